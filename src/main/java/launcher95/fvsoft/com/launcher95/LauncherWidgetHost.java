/*
 * Makes every widget view this host creates a LauncherWidget linked to the activity, so hosted
 * widgets get its long-press handling.
 */
package launcher95.fvsoft.com.launcher95;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;

public class LauncherWidgetHost extends AppWidgetHost {
    private HomeActivity activity;
    public LauncherWidgetHost(Context context, int hostId, HomeActivity activity) {
        super(context, hostId);
        this.activity = activity;
    }

    @Override
    protected AppWidgetHostView onCreateView(Context context, int appWidgetId, AppWidgetProviderInfo appWidget) {
        return new LauncherWidget(context, activity);
    }
}
