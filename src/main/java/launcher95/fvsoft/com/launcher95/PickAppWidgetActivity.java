/*
 * Shows every installed widget provider as "app name: widget label" and returns the choice as the
 * activity result. The widget id arrives as an extra, and both results carry it back. On a pick,
 * the activity tries to bind that id and reports in widgetBindAllowed whether it could. If it
 * could not, it adds the provider and its profile, so the caller can ask the user for bind
 * permission. Leaving without a pick gives RESULT_CANCELED with the id.
 */
package launcher95.fvsoft.com.launcher95;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the installed widget providers. The chosen one is bound to the widget id the launcher
 * sent, where the system allows it, and handed back; otherwise the launcher asks for the bind
 * permission with the provider returned here.
 */
public class PickAppWidgetActivity extends Activity {
    private int appWidgetId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to -1 when the caller sent no id; that value is returned and tried as is.
        appWidgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        // Without a choice the id goes back, so the launcher can free it.
        setResult(RESULT_CANCELED, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId));

        final AppWidgetManager manager = AppWidgetManager.getInstance(this);
        final List<WidgetInfo> widgets = new ArrayList<>();
        List<String> rows = new ArrayList<>();
        // rows and widgets are filled in the same order, so a clicked list position indexes
        // straight into widgets.
        for (AppWidgetProviderInfo info : manager.getInstalledProviders()) {
            String appName = info.provider.getPackageName();
            // If the package label can't be read, the row keeps the package name.
            try {
                appName = getPackageManager().getApplicationLabel(getPackageManager().getApplicationInfo(appName, 0)).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A provider with no description gets an empty string.
            WidgetInfo widget = new WidgetInfo(appName, info.loadLabel(getPackageManager()), info.loadDescription(this) == null ? "" : info.loadDescription(this).toString(), info);
            widgets.add(widget);
            rows.add(widget.getAppName() + ": " + widget.getLabel());
        }

        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppWidgetProviderInfo info = widgets.get(position).getProviderInfo();
                // Binds in the provider's own user profile with no options; false means the system
                // needs the user's permission first.
                boolean allowed = manager.bindAppWidgetIdIfAllowed(appWidgetId, info.getProfile(), info.provider, null);
                Intent data = new Intent();
                data.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                data.putExtra("widgetBindAllowed", allowed);
                if (!allowed) {
                    data.putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, info.provider);
                    data.putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER_PROFILE, info.getProfile());
                }
                // RESULT_OK replaces the cancel result even when binding was refused; the caller
                // tells the two cases apart by widgetBindAllowed.
                setResult(RESULT_OK, data);
                finish();
            }
        });
        setContentView(list);
    }
}
