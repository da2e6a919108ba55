package launcher95.fvsoft.com.launcher95;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.UpdateAvailability;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

// This file shows part 3 of the HomeActivity class. It deals with adding widgets and folders to the
// desktop, favourites, the start menu, theme and update checks, and clearing stored data.
// Members used here but declared elsewhere in the class:
//   public boolean addDesktopIcon(final String appName, final float x, final float y, final String folderId)
//   public void clearFolders()
//   public void createWidget(Intent data)
//   public void saveFoldersInDevice()
//   public void saveWidgetsInDevice()
//   public void showDesktop()
public class HomeActivity extends Activity {

    public static int ORIENTATION = 0;
    public static boolean rasterMode = false;
    public static String THEME = null;
    private float X, Y;
    LauncherScrollView scrollView;
    private LauncherWindow window;
    RelativeLayout homeScreen;
    private List<DesktopIcon> iconList;
    List<DesktopIcon> folderList;
    private List<LauncherWindow> windows;
    private List<LauncherWidget> widgetList;
    LauncherMenu contextMenu;
    private LauncherView startMenu, appsMenu, settingsMenu, desktopsMenu, contactsMenu, themesMenu;
    private List<AppDetail> favItems;
    LauncherBroadcastReceiver receiver;
    public static boolean fullVersion = true;
    LauncherPrompt prompt;
    private float deltaY;
    LauncherWidgetHost mAppWidgetHost;
    AppWidgetManager mAppWidgetManager;
    LauncherResizer resizer;

    private class Purchases implements PurchasesUpdatedListener {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        }
    }

    /**
     * Queries in-app purchases and deletes every installed theme that is neither built in nor
     * bought. If the active theme is gone, it switches to "windows95". Any setup result other than
     * OK leaves the themes untouched.
     */
    private void checkRefundThemes() {
        final BillingClient mBillingClient = BillingClient
                .newBuilder(getApplicationContext())
                .enablePendingPurchases()
                .setListener(new Purchases()).build();

        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                System.out.println("Disconnected");
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready. You can query purchases here.
                    mBillingClient.queryPurchasesAsync(
                            QueryPurchasesParams.newBuilder().setProductType(BillingClient.SkuType.INAPP).build(),
                            new PurchasesResponseListener() {
                                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                                    // These five names are kept whatever was bought, so their
                                    // theme folders are never deleted.
                                    List<String> pIds = new ArrayList<String>();
                                    pIds.add("windows95");
                                    pIds.add("windowsxp");
                                    pIds.add("matrix");
                                    pIds.add("tron");
                                    pIds.add("kitty");
                                    // A purchase can cover several products, and each product id
                                    // is added once. A theme folder survives only when its name
                                    // equals one of these ids.
                                    for (Purchase p : purchases) {
                                        for (String pr : p.getProducts()) {
                                            if (!pIds.contains(pr))
                                                pIds.add(pr);
                                        }
                                    }
                                    for (String theme : LauncherThemes.checkThemes(getApplicationContext()).keySet()) {
                                        if (!pIds.contains(theme)) {
                                            Log.d("L95", "deleting theme " + theme + " -> not bought !");
                                            // File.delete does not remove a non-empty directory,
                                            // so the files inside go first.
                                            File dir = new File(getFilesDir() + "/themes/" + theme);
                                            for (File f : dir.listFiles())
                                                f.delete();
                                            dir.delete();
                                        }
                                    }
                                    // This also switches when THEME is null, because the list
                                    // never holds null.
                                    if (!pIds.contains(HomeActivity.THEME))
                                        HelperUtil.getMe().switchTheme("windows95");
                                    return;
                                }
                            }
                    );
                }
            }
        });
    }

    private void addDesktopWidget(final int appWidgetId, float x, float y, int w, int h, final boolean save) {
        // In landscape (ORIENTATION 2), a widget that would reach past the screen height has y and
        // height scaled by the ratio of the Y to X dimension, and its width by the same factor as
        // its height. Example: with X 1920 and Y 1080, y 1000 becomes 562.5, h 400 becomes 225,
        // and w 300 becomes 168.
        if (ORIENTATION == 2 && y + h > HelperUtil.getMe().getDimensionsY()) {
            // scale the widget down to fit the landscape screen height
            y = y * HelperUtil.getMe().getDimensionsY() / HelperUtil.getMe().getDimensionsX();
            int scaledH = h * HelperUtil.getMe().getDimensionsY() / HelperUtil.getMe().getDimensionsX();
            // Multiply before dividing, so the integer division does not truncate the ratio to
            // zero.
            w = w * scaledH / h;
            h = scaledH;
        }
        final AppWidgetProviderInfo appWidgetInfo = mAppWidgetManager.getAppWidgetInfo(appWidgetId);
        final LauncherWidget hostView = (LauncherWidget) mAppWidgetHost.createView(getApplicationContext(), appWidgetId, appWidgetInfo);
        hostView.setAppWidget(appWidgetId, appWidgetInfo);
        hostView.setWidgetId(appWidgetId);
        hostView.setX(x);
        hostView.setY(y);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
        // A width of -1 turns into a 200dp square regardless of h.
        if (w == -1)
            params = new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(200), HelperUtil.getMe().dpToPx(200));
        hostView.setAlpha(0f);
        homeScreen.addView(hostView, params);
        // Gives the provider the same min and max size, so it lays out for exactly this box.
        hostView.updateAppWidgetSize(null, params.width, params.height, params.width, params.height);
        hostView.animate().alpha(1f).setDuration(100).withEndAction(new Runnable() {
            @Override
            public void run() {
                // Only newly placed widgets (save true) open the resizer after the 100 ms fade-in.
                // Restored widgets do not.
                if (save) {
                    resizer.setWidget(hostView);
                    resizer.setScaleX(2f);
                    resizer.setScaleY(2f);
                    resizer.setAlpha(0f);
                    resizer.setVisibility(View.VISIBLE);
                    resizer.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(250);
                    // Page scrolling is turned off while the resizer is shown.
                    scrollView.setScrollingEnabled(false);
                }
            }
        });
        widgetList.add(hostView);
        if (save)
            saveWidgetsInDevice();
        hostView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_MOVE) {
                    hostView.upCancel();
                }
                // Returning false lets the widget and the long-click detection still receive the
                // event.
                return false;
            }
        });
        hostView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                resizer.setWidget(hostView);
                resizer.setScaleX(2f);
                resizer.setScaleY(2f);
                resizer.setAlpha(0f);
                resizer.setVisibility(View.VISIBLE);
                resizer.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(250);
                scrollView.setScrollingEnabled(false);
                return true;
            }
        });
    }

    private void checkUpdateAvailable() {
        Log.i("L95", "Checking Launcher Update...");
        AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(getApplicationContext());
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                int askedVer = getPreferences(Context.MODE_PRIVATE).getInt("ASKED_FOR_UPDATE_VERSION", -1);
                // -1 is the default and means no version was asked about yet.
                if (askedVer != -1 && askedVer == appUpdateInfo.availableVersionCode())
                    return;
                // The version is stored before the prompt shows, so cancelling or accepting both
                // suppress further prompts for that version code.
                getPreferences(Context.MODE_PRIVATE).edit().putInt("ASKED_FOR_UPDATE_VERSION", appUpdateInfo.availableVersionCode()).commit();
                Log.i("L95", "Launcher Update available! (" + appUpdateInfo.availableVersionCode() + ")");
                // Both callbacks null the prompt after hiding it, so the next check builds a new
                // one.
                if (prompt == null)
                    prompt = new LauncherPrompt(getApplicationContext(), HomeActivity.this);
                prompt.setCancelButtonCallback(new Runnable() {
                    @Override
                    public void run() {
                        prompt.hide(true);
                        prompt = null;
                    }
                });
                prompt.setOkButtonCallback(new Runnable() {
                    @Override
                    public void run() {
                        prompt.hide(true);
                        prompt = null;
                        String appPackageName;
                        if (!fullVersion)
                            appPackageName = "launcher95.fvsoft.com.launcher95";
                        else
                            appPackageName = "launcher95.fvsoft.com.launcher95pro";
                        // Tries the market scheme first and falls back to the web listing when no
                        // app handles it.
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                        Log.i("L95", "Update accepted!");
                    }
                });
                String msg = getResources().getString(R.string.update);
                if (fullVersion)
                    msg += " Launcher95 PRO?";
                else
                    msg += " Launcher95?";
                prompt.showQuestion(msg);
            } else
                Log.i("L95", "NO Launcher Update available!");
        });
    }

    private void addFolderToDesktop(String title) {
        // "$" and "§" are stripped, so a title made only of them counts as empty.
        title = title.replaceAll("\\$", "").replaceAll("§", "");
        boolean available = false;
        int i = 0;
        if (title.isEmpty())
            while (!available) {
                boolean found = false;
                for (DesktopIcon f : folderList) {
                    if ((i == 0 && f.getTitle().equals("New folder")) || (i != 0 && f.getTitle().equals("New folder (" + i + ")"))) {
                        found = true;
                        break;
                    }
                }
                if (!found)
                    available = true;
                else
                    i++;
            }
        float x, y;
        // Raster mode snaps the touch point down to a grid of 80dp cells, 100dp tall when
        // ORIENTATION is 1 and 75dp otherwise. Example: X 250 with 240px cells gives 240. The
        // scroll offset is then subtracted from x, and y is not shifted.
        if (rasterMode) {
            int w = HelperUtil.getMe().dpToPx(80);
            int h;
            if (ORIENTATION == 1)
                h = HelperUtil.getMe().dpToPx(100);
            else
                h = HelperUtil.getMe().dpToPx(75);
            x = ((int) (this.X / w)) * w;
            x -= scrollView.getScrollX();
            y = ((int) (this.Y / h)) * h;
        } else {
            // Free placement centres a 75 by 100 dp icon on the touch point, offset by the
            // horizontal scroll.
            x = this.X - HelperUtil.getMe().dpToPx(75) / 2 + scrollView.getScrollX();
            y = this.Y - HelperUtil.getMe().dpToPx(100) / 2;
        }
        // The folder id is the creation time in milliseconds.
        if (title.isEmpty())
            addDesktopIcon(i == 0 ? "New folder" : "New folder (" + i + ")", x, y, String.valueOf(new Date().getTime()));
        else
            addDesktopIcon(title, x, y, String.valueOf(new Date().getTime()));
        saveFoldersInDevice();
    }

    private void addItemToFavourites(String appToAdd) {
        if (!fullVersion && favItems == null)
            favItems = new ArrayList<>();
        // The full version always adds. The free version adds only while favItems holds fewer than
        // 10 entries, and a null list counts as empty.
        if (!fullVersion && (favItems == null || favItems.size() < 10) || fullVersion) {
            SharedPreferences prefs = getPreferences(MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            String apps = prefs.getString("FAVOURITE_APPS", "");
            if (!apps.contains(appToAdd)) {
                // Favourites are one string with each name followed by "§". A name already in the
                // string is not added again.
                apps = apps.concat(appToAdd).concat("§");
                editor.putString("FAVOURITE_APPS", apps);
                editor.commit();
            }
        } else {
            // At the free limit, this shows the desktop, a toast and a window offering the full
            // version.
            showDesktop();
            Toast.makeText(getApplicationContext(), getString(R.string.onlyTenItems), Toast.LENGTH_LONG).show();

            LauncherWindow window = new LauncherWindow(getApplicationContext(), contextMenu, getPreferences(MODE_PRIVATE), HomeActivity.this, receiver.getValues(), true);
            windows.add(window);
            window.showGoPro();
        }
    }

    private void bringStartMenuToFront(MotionEvent event) {
        // The order of these calls decides stacking, and themesMenu ends topmost among the menus.
        // The context menu goes above them only when visible.
        startMenu.bringToFront();
        appsMenu.bringToFront();
        settingsMenu.bringToFront();
        desktopsMenu.bringToFront();
        contactsMenu.bringToFront();
        themesMenu.bringToFront();
        if (contextMenu.getVisibility() == View.VISIBLE)
            contextMenu.bringToFront();
        if (event != null) {
            if (event.getAction() == MotionEvent.ACTION_DOWN)
                deltaY = event.getY();
            // A vertical drag of more than 50dp from the ACTION_DOWN point hides the context menu.
            if (event.getAction() == MotionEvent.ACTION_MOVE && Math.abs(event.getY() - deltaY) > HelperUtil.getMe().dpToPx(50)) {
                contextMenu.hide();
            }
        }
    }

    private void configureAppWidget(Intent data) {
        // A missing id extra yields -1.
        int appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        AppWidgetProviderInfo appWidgetInfo = mAppWidgetManager.getAppWidgetInfo(appWidgetId);

        // The widget is created before any configure activity starts.
        createWidget(data);

        if (appWidgetInfo.configure != null) {
            // Lollipop and later launch the provider's configure screen through the host. Older
            // builds start it directly, and a SecurityException there shows a toast.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mAppWidgetHost.startAppWidgetConfigureActivityForResult(HomeActivity.this, appWidgetId, 0, R.integer.REQUEST_APPWIDGET_CONFIGURED, null);
            } else {
                Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
                intent.setComponent(appWidgetInfo.configure);
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                try {
                    startActivityForResult(intent, R.integer.REQUEST_APPWIDGET_CONFIGURED);
                } catch (SecurityException ex) {
                    Toast.makeText(getApplicationContext(), "No permission to add widget!", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    private void addEmptyData(Intent pickIntent) {
        // The picker receives both custom-item extras as empty lists.
        ArrayList customInfo = new ArrayList();
        pickIntent.putParcelableArrayListExtra(AppWidgetManager.EXTRA_CUSTOM_INFO, customInfo);
        ArrayList customExtras = new ArrayList();
        pickIntent.putParcelableArrayListExtra(AppWidgetManager.EXTRA_CUSTOM_EXTRAS, customExtras);
    }

    private void clearDesktop() {
        // Only the views are removed here, and iconList and widgetList keep their entries.
        clearFolders();
        if (iconList != null)
            for (DesktopIcon icon : iconList)
                homeScreen.removeView(icon);
        if (widgetList != null)
            for (LauncherWidget w : widgetList)
                homeScreen.removeView(w);
    }

    private void clearMemory() {
        // Drops the theme, the favourites, the last-used entry, and the icon, folder and widget
        // keys with no suffix and with suffixes 1 to 4. Each removal is committed on its own.
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        prefs.edit().remove("MY_THEME").commit();
        prefs.edit().remove("DESKTOP_ICONS").commit();
        prefs.edit().remove("DESKTOP_ICONS1").commit();
        prefs.edit().remove("DESKTOP_ICONS2").commit();
        prefs.edit().remove("DESKTOP_ICONS3").commit();
        prefs.edit().remove("DESKTOP_ICONS4").commit();
        prefs.edit().remove("DESKTOP_FOLDERS").commit();
        prefs.edit().remove("DESKTOP_FOLDERS1").commit();
        prefs.edit().remove("DESKTOP_FOLDERS2").commit();
        prefs.edit().remove("DESKTOP_FOLDERS3").commit();
        prefs.edit().remove("DESKTOP_FOLDERS4").commit();
        prefs.edit().remove("DESKTOP_WIDGETS").commit();
        prefs.edit().remove("DESKTOP_WIDGETS1").commit();
        prefs.edit().remove("DESKTOP_WIDGETS2").commit();
        prefs.edit().remove("DESKTOP_WIDGETS3").commit();
        prefs.edit().remove("DESKTOP_WIDGETS4").commit();
        prefs.edit().remove("FAVOURITE_APPS").commit();
        prefs.edit().remove("LAST_USED").commit();
    }

    private void clearCache() {
        // Deletes the files in each subfolder of files/cache and then the subfolder itself, one
        // level deep.
        if (new File(getFilesDir() + "/cache").exists()) {
            String[] dirs = new File(getFilesDir() + "/cache").list();
            for (String d : dirs) {
                String[] files = new File(getFilesDir() + "/cache/" + d).list();
                for (String f : files)
                    new File(getFilesDir() + "/cache/" + d + "/" + f).delete();
                new File(getFilesDir() + "/cache/" + d).delete();
            }
        }
    }
}
