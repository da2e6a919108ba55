package launcher95.fvsoft.com.launcher95;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.io.File;
import java.util.Date;
import java.util.List;

public class HomeActivity extends Activity {

    private HomeWatcher mHomeWatcher;
    RelativeLayout mainScreen, homeScreen;
    private List<LauncherWidget> widgetList;
    List<DesktopIcon> folderList;
    private List<DesktopIcon> iconList;
    public static String DESKTOP;
    public static String THEME;
    LauncherScrollView scrollView;
    private float X, Y;
    LauncherMenu contextMenu;
    DesktopIcon dragIcon;
    StartItemAdapter startItemAdapter;
    LauncherResizer resizer;
    private List<LauncherWindow> windows;
    private LauncherWindow window;

    public static boolean showCell;

    LauncherQuickBar quickBar;
    private LauncherResizer resizerPhantom;

    LauncherBroadcastReceiver receiver;

    private ListView startMenuList;
    private List<AppDetail> startMenuItems;
    private LauncherView startMenu;
    private LauncherView desktopsMenu;
    private LauncherView themesMenu;
    private LauncherView appsMenu;
    private LauncherView contactsMenu;
    private LauncherView settingsMenu;
    private ImageButton startButton;
    private boolean startMenuVisible = false;
    private boolean contactsMenuVisible = false;

    private RelativeLayout taskBar;

    LauncherWidgetHost mAppWidgetHost;
    
    private LauncherSettings settings;
    private LauncherThemeExplorer themeExplorer;
    private LauncherHelp help;
    public LauncherIconExplorer iconExplorer;

    private LauncherDeskSearch deskSearch;

    LauncherPrompt prompt;

    LauncherLoading loading;

    private RelativeLayout setCoords;

    ImageView cell;

    public static int ORIENTATION;

    private StateListener stateListener;

    /**
     * Holds a number across the permission request so the call can be placed after it is granted.
     */
    public static String numberToCall = "";

    /**
     * Purchase updates are accepted and ignored; nothing in this class reacts to them.
     */
    private class Purchases implements PurchasesUpdatedListener {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHomeWatcher != null)
            mHomeWatcher.stopWatch();
        if (receiver != null)
            unregisterReceiver(receiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This undoes the signal-strength listener that onResume registers.
        TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
        if(telephonyManager != null && stateListener != null)
            telephonyManager.listen(stateListener,PhoneStateListener.LISTEN_NONE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 0: {
                // If request is cancelled, the result arrays are empty.

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Request code 0 opens the contacts menu only when the first permission was
                    // granted.
                    HomeActivity.this.openContactsMenu();
                }
                return;
            }
            case 1: {
                // If request is cancelled, the result arrays are empty.

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Request code 1 closes all overlays, then places the pending call once. The
                    // number is cleared so the call is not repeated.
                    HomeActivity.this.showDesktop();
                    if(HomeActivity.numberToCall != null && !HomeActivity.numberToCall.isEmpty()) {
                        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + numberToCall));
                        startActivity(callIntent);
                        numberToCall = "";
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A new listener is created on every resume and stopped again in onPause.
        if(showCell) {
            TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
            stateListener = new StateListener(getApplicationContext(), cell);
            if (telephonyManager != null)
                telephonyManager.listen(stateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        }
        checkUpdateAvailable();
    }

    public void openFolder(DesktopIcon iconView) {
        float x = 0;
        float y = 0;

        float desiredIncrX = HelperUtil.getMe().dpToPx(35);
        float desiredIncrY = HelperUtil.getMe().dpToPx(35);

        // Each open window pushes the new one 35dp right and down, so they cascade. X wraps to 0
        // once it reaches 105dp, but Y keeps growing. With three open windows the offset is x = 0
        // and y = 105dp.
        for (LauncherWindow w : windows) {

            x += desiredIncrX;
            y += desiredIncrY;
            if (x >= HelperUtil.getMe().dpToPx(105)) {
                x = 0;
            }

            // Opening a folder that already has a window closes that window instead. Removing from
            // the list inside the for-each is tolerated only because the method returns at once.
            if(w.getFolderId().equals(iconView.getFolderId())) {
                windows.remove(w);
                w.hide(true);
                return;
            }


        }

        SharedPreferences sharedPrefs = getPreferences(Context.MODE_PRIVATE);


        // Folder contents are keyed by both folder id and title, so a folder saved under another
        // title reads back as empty.
        String allIcons = sharedPrefs.getString("FOLDER_" + iconView.getFolderId() + "_" + iconView.getTitle(), "");
        // The window is built before the stored contents are read into it, and it is registered in
        // windows before addItems so later reloads can find it.
        LauncherWindow dw = new LauncherWindow(getApplicationContext(), contextMenu, getPreferences(Context.MODE_PRIVATE), this, receiver.getValues(),
                iconView.getFolderId());
        // Folder history holds four fields separated by "§": parent id, parent name, root id, root
        // name. It is applied only when all four are present.
        String folderHistory = getPreferences(Context.MODE_PRIVATE).getString("FOLDERHISTORY_" + iconView.getFolderId(), "");
        String[] arr = folderHistory.split("§");
        if(!folderHistory.isEmpty() && arr.length == 4)
        {
            dw.setParentId(arr[0]);
            dw.setParentName(arr[1]);
            dw.setRootId(arr[2]);
            dw.setRootName(arr[3]);
        }
        windows.add(dw);

        // addItems returns the entries it could not place. They are stripped from the stored
        // string and the cleaned string is written back, so they are not retried next time.
        List<String> orphans = dw.addItems(allIcons.split("§"));

        if(!orphans.isEmpty())
        {
            for(String s : orphans)
            {
                // The entry is removed with its trailing separator first. The bare form covers the
                // last entry, which has no trailing "§".
                if (allIcons.contains(s+"§")) {
                    allIcons = allIcons.replace(s + "§", "");
                }
                if (allIcons.contains(s)) {
                    allIcons = allIcons.replace(s, "");
                }
            }

            sharedPrefs.edit().putString("FOLDER_" + iconView.getFolderId() + "_" + iconView.getTitle(), allIcons).commit();
        }

        dw.setX(dw.getX() + x);
        dw.setY(dw.getY() + y);



        dw.show(iconView.getTitle(), iconView.getFolderId());
        // The current time in milliseconds tags this window so reloadFolderContent can target one
        // instance out of several showing the same folder.
        dw.setWindowUniqueId(new Date().getTime());
        contextMenu.hide();
    }


    public void reloadFolderContent(final String folderId, final String folderName)
    {
        reloadFolderContent(folderId, folderName, folderId, null);
    }



    public void reloadFolderContent(final String folderId, final String folderName, final String oldFolderId)
    {
        reloadFolderContent(folderId, folderName, oldFolderId, null);
    }

    /**
     * Refreshes every visible window showing folderId or oldFolderId, so windows still open on a
     * renamed or moved folder follow it. A null uniqueWindowId matches all of those windows;
     * otherwise only the window with that id is refreshed.
     */
    public void reloadFolderContent(final String folderId, final String folderName, final String oldFolderId, final Long uniqueWindowId)
    {
        final SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
        String folderHistory = sharedPref.getString("FOLDERHISTORY_" + folderId, "");
        for(final LauncherWindow w : windows)
        {
            if(w.getFolderId() == null) continue;
            if(w.getVisibility() == View.VISIBLE && (w.getFolderId().equals(folderId) || w.getFolderId().equals(oldFolderId)) &&
                    (uniqueWindowId == null ||
                            (w.getWindowUniqueId() != null && w.getWindowUniqueId().equals(uniqueWindowId))))
            {
                // Empty history means a top-level folder, so the parent and root fields are
                // cleared rather than kept from the old folder.
                if(!folderHistory.isEmpty())
                {
                    String[] arr = folderHistory.split("§");
                    w.setParentId(arr[0]);
                    w.setParentName(arr[1]);
                    w.setRootId(arr[2]);
                    w.setRootName(arr[3]);
                }
                else
                {
                    w.setParentId("");
                    w.setParentName("");
                    w.setRootId("");
                    w.setRootName("");
                }
                w.setWindowName(folderName);
                w.setFolderId(folderId);
                w.setFolderName(folderName);
                // The content fades out over 100ms, is refilled at the end of the fade, and then
                // fades back in. The preference read is deferred until the fade ends.
                w.getContent().animate().alpha(0).setDuration(100).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        String allIcons = sharedPref.getString("FOLDER_" + folderId + "_" + folderName, "");
                        List<String> orphans = w.addItems(allIcons.split("§"));
                        if(!orphans.isEmpty())
                        {
                            for(String s : orphans)
                            {
                                if (allIcons.contains(s+"§")) {
                                    allIcons = allIcons.replace(s + "§", "");
                                }
                                if (allIcons.contains(s)) {
                                    allIcons = allIcons.replace(s, "");
                                }
                            }

                            sharedPref.edit().putString("FOLDER_" + folderId + "_" + folderName, allIcons).commit();
                        }
                        w.getContent().animate().alpha(1f).setDuration(100);
                    }
                });
            }
        }
    }

    public void removeWidget(LauncherWidget launcherWidget) {
        // The widget id is released from the host before the view is dropped and the list is saved
        // again without it.
        mAppWidgetHost.deleteAppWidgetId(launcherWidget.getWidgetId());
        homeScreen.removeView(launcherWidget);
        widgetList.remove(launcherWidget);
        saveWidgetsInDevice();
    }

    /**
     * Each folder record is title§x§y§folderId and ends with "$". The key carries the DESKTOP
     * suffix, so each desktop keeps its own list.
     */
    public void saveFoldersInDevice() {
        SharedPreferences sharedPreferences = getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String allFolders = "";
        for (DesktopIcon iv : folderList) {

            allFolders += iv.getTitle() + "§" + iv.getX() + "§" + iv.getY() + "§"
                    + iv.getFolderId()
                    + "$";
        }
        editor.putString("DESKTOP_FOLDERS" + DESKTOP, allFolders);
        editor.commit();
        Log.i("L95", "saving folders "+allFolders);
    }

    /**
     * Record layout depends on the app name prefix. "web:" gives name%title§x§y§icon§ with an
     * empty last field. "tel:" gives name%title§x§y§icon§customTitle. Anything else gives
     * name§x§y§icon§customTitle. Every record ends with "$". Icons without an app name are
     * skipped.
     */
    public void saveIconsInDevice() {
        SharedPreferences sharedPreferences = getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String allIcons = "";
        for (DesktopIcon iv : iconList) {
            if(iv.getAppName() == null) continue;
            if(iv.getAppName().startsWith("web:"))
            {
                allIcons += iv.getAppName() + "%" + iv.getTitle() + "§" + iv.getX() + "§" + iv.getY() + "§" + iv.getCustomIcon() + "§"
                        + "$";
            }
            else
            {

                if(iv.getAppName().startsWith("tel:"))
                    allIcons += iv.getAppName() + "%" + iv.getTitle() + "§" + iv.getX() + "§" + iv.getY() + "§" + iv.getCustomIcon() + "§" + iv.getCustomTitle()
                            + "$";
                else
                allIcons += iv.getAppName() + "§" + iv.getX() + "§" + iv.getY() + "§" + iv.getCustomIcon() + "§" + iv.getCustomTitle()
                        + "$";
            }

        }
        editor.putString("DESKTOP_ICONS" + DESKTOP, allIcons);
        editor.commit();
        Log.i("L95", "saving icons "+allIcons);
    }

    /**
     * Each widget record is id§x§y§width§height, taken from the current layout params, and ends
     * with "$".
     */
    public void saveWidgetsInDevice() {
        SharedPreferences sharedPreferences = getPreferences(Context.MODE_PRIVATE);
        String allWidgets = "";
        for (LauncherWidget iv : widgetList) {
            allWidgets += iv.getWidgetId() + "§" + iv.getX() + "§" + iv.getY() + "§" + iv.getLayoutParams().width +
                    "§" + iv.getLayoutParams().height + "$";
        }
        sharedPreferences.edit().putString("DESKTOP_WIDGETS" + DESKTOP, allWidgets).commit();
    }


    public void selectWidget() {
        // The widget id is allocated before the picker starts and travels to it in the intent
        // extra.
        int appWidgetId = this.mAppWidgetHost.allocateAppWidgetId();
        Intent pickIntent = new Intent(getApplicationContext(), PickAppWidgetActivity.class);
        pickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        startActivityForResult(pickIntent, R.integer.REQUEST_APPWIDGET_PICKET);
    }

    public void setHelp(LauncherHelp launcherHelp) {
        help = launcherHelp;
    }

    public void setIconExplorer(LauncherIconExplorer iconExplorer) {
        this.iconExplorer = iconExplorer;
    }

    public void setPrompt(LauncherPrompt prompt) {
        this.prompt = prompt;
    }

    public void setQuickBar(LauncherQuickBar launcherQuickBar) {
        quickBar = launcherQuickBar;
    }

    public void setSettings(LauncherSettings launcherSettings) {
        settings = launcherSettings;
    }

    public void setThemeExplorer(LauncherThemeExplorer themeExplorer) {
        this.themeExplorer = themeExplorer;
    }

    public void setWindow(LauncherWindow window) {
        this.window = window;
    }

    public void showDesktop() {

        HelperUtil.getMe().hideKeyboard();

        contextMenu.hide();

        if(prompt != null)
        {
            prompt.hide(true);
            prompt = null;
        }

        for (LauncherWindow w : windows) {
            w.hide(true);
        }
        windows.clear();
        // The window stacking counter restarts only after every window has been hidden and the
        // list emptied.
        LauncherWindow.zCounter = 0;



        startMenu.hide();
        appsMenu.hide();
        contactsMenu.hide();
        settingsMenu.hide();
        desktopsMenu.hide();
        themesMenu.hide();
        // A theme may supply startnotext.png; otherwise start.png is used for the idle start
        // button.
        if(new File(getFilesDir() + "/themes/" + THEME + "/startnotext.png").exists()) {
            startButton.setImageDrawable(HelperUtil.getMe().createDrawableFromPath(getFilesDir() + "/themes/" +
                    THEME + "/startnotext.png"));
        }
        else
        {
            startButton.setImageDrawable(HelperUtil.getMe().createDrawableFromPath(getFilesDir() + "/themes/" +
                    THEME + "/start.png"));
        }

        resizer.setVisibility(View.INVISIBLE);
        resizerPhantom.setVisibility(View.INVISIBLE);



        dragIcon.setVisibility(View.INVISIBLE);

        // Overlays are hidden and their references dropped, so the next use builds a fresh
        // instance.
        if (settings != null) {
            settings.hide(true);
            settings = null;
        }
        if (loading != null) {
            loading.hide(true);
            loading = null;
        }

        if (themeExplorer != null) {
            // The large preview belongs to mainScreen, so it is removed from there separately from
            // the explorer itself.
            mainScreen.removeView(themeExplorer.ivLarge);
            themeExplorer.hide(true);
            themeExplorer = null;
        }
        if (help != null) {
            help.hide(true);
            help = null;
        }

        if(deskSearch != null)
        {
            deskSearch.hide(true);
            deskSearch = null;
        }

        if (quickBar != null) {
            quickBar.hide(true);
            quickBar = null;
        }

        if (iconExplorer != null) {
            iconExplorer.hide(true);
            iconExplorer = null;
        }

        contactsMenuVisible = false;
        startMenuVisible = false;

        if(setCoords != null)
        {
            mainScreen.removeView(setCoords);
            setCoords = null;
        }

        scrollView.setScrollingEnabled(true);
    }


    /**
     * Each call toggles the start menu and rebuilds its adapter from startMenuItems.
     */
    public void showStartMenu() {
        contextMenu.hide();

        startItemAdapter = new StartItemAdapter(getApplicationContext(), startMenuItems, false, getPreferences(MODE_PRIVATE));
        startMenuList.setAdapter(startItemAdapter);
        startMenuList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int i, long l) {
                bringStartMenuToFront(null);
                contextMenu.init();
                // A custom start icon is stored per item position and per theme under
                // CUSTOM_START_<position>_<THEME>.
                contextMenu.addItem(getResources().getString(R.string.changeIcon), new Runnable() {
                    @Override
                    public void run() {
                        if (iconExplorer == null) {
                            iconExplorer = new LauncherIconExplorer(
                                    getApplicationContext(), getPreferences(MODE_PRIVATE),
                                    HomeActivity.this);
                        }
                        iconExplorer.setOkButtonCallback(new Runnable() {
                            @Override
                            public void run() {
                                // The choice is applied only when the selected file exists under
                                // the files "icons" folder.
                                if (iconExplorer.getSelectedIcon() != null &&
                                        !iconExplorer.getSelectedIcon().isEmpty() &&
                                        new File(getFilesDir() + "/icons/" + iconExplorer.getSelectedIcon()).exists()) {
                                    getPreferences(MODE_PRIVATE).edit().putString("CUSTOM_START_"+i + "_" +THEME,
                                    iconExplorer.getSelectedIcon()).commit();
                                    if(startItemAdapter != null)
                                    {
                                        ((ImageView) startItemAdapter.getIconList().get(i)).
                                                setImageDrawable(Drawable.createFromPath(getFilesDir() + "/icons/" + iconExplorer.getSelectedIcon()));
                                    }

                                    // Position 4 shares its icon with "tel:" shortcuts, so the new
                                    // icon is also applied to those shortcuts on the desktop and
                                    // in open windows.
                                    if(i == 4) {
                                        for (DesktopIcon icon : iconList) {
                                            if (icon.getAppName().startsWith("tel:"))
                                            {
                                                ((LauncherView) icon.findViewById(R.id.desktop_entry_icon)).
                                                        setBackgroundIcon(HelperUtil.getMe().createDrawableFromPath(getFilesDir() + "/icons/" + iconExplorer.getSelectedIcon()), true);
                                            }
                                        }
                                        for (LauncherWindow window : getWindows()) {
                                            List<DesktopIcon> icons = window.getIcons();
                                            for(DesktopIcon icon : icons) {
                                                if(icon.getAppName().startsWith("tel:"))

                                                        ((LauncherView) icon.findViewById(R.id.desktop_entry_icon)).setBackgroundIcon(HelperUtil.getMe()
                                                                            .createDrawableFromPath(getFilesDir() + "/icons/" + iconExplorer.getSelectedIcon()), true);
                                                    }

                                            }
                                        }

                                    iconExplorer.hide(true);
                                    setIconExplorer(null);
                                }
                            }
                        });
                        iconExplorer.setResetButtonCallback(new Runnable() {
                            @Override
                            public void run() {
                                getPreferences(MODE_PRIVATE).edit().remove("CUSTOM_START_"+i + "_" +THEME).commit();
                                if(startItemAdapter != null)
                                {
                                    ((ImageView)startItemAdapter.getIconList().get(i)).setImageDrawable(((AppDetail) startItemAdapter.getMenuItems().get(i)).icon);
                                }

                                // On reset, "tel:" shortcuts on the desktop go back to the theme's
                                // phone.png.
                                if(i == 4) {
                                    for (DesktopIcon icon : iconList) {
                                        if (icon.getAppName().startsWith("tel:"))
                                        {
                                            ((LauncherView) icon.findViewById(R.id.desktop_entry_icon)).
                                                    setBackgroundIcon(HelperUtil.getMe().createDrawableFromPath(getFilesDir() + "/themes/" + THEME + "/phone.png"), true);
                                        }
                                    }
                                    //Reset icon in windows too
                                    for (LauncherWindow window : getWindows()) {
                                        List<DesktopIcon> icons = window.getIcons();
                                        for(DesktopIcon icon : icons) {
                                            if(icon.getAppName().startsWith("tel:"))

                                                ((LauncherView) icon.findViewById(R.id.desktop_entry_icon)).setBackgroundIcon(getDrawable(R.drawable.web), false);
                                        }

                                    }
                                }

                                iconExplorer.hide(true);
                                setIconExplorer(null);
                            }
                        });
                        iconExplorer.show();
                        contextMenu.hide();
                    }
                });
                // The menu opens at the coordinates held in X and Y.
                contextMenu.show(X, Y);

                return true;
            }
        });


        // The start menu sits 400dp above the task bar in portrait and 300dp in landscape, clamped
        // at 0. With a density of 2 and the task bar at 1800px, it lands at 1000px.
        if (ORIENTATION == Configuration.ORIENTATION_PORTRAIT) {
            startMenu.setY(taskBar.getY() - HelperUtil.getMe().dpToPx(400) < 0 ? 0 : taskBar.getY() - HelperUtil.getMe().dpToPx(400));
        } else {
            startMenu.setY(taskBar.getY() - HelperUtil.getMe().dpToPx(300) < 0 ? 0 : taskBar.getY() - HelperUtil.getMe().dpToPx(300));
        }

        float contactsY = 0;
        // Submenus share one Y, 200dp (portrait) or 150dp (landscape) above the start menu,
        // clamped at 0. Continuing the example above, they land at 600px.
        if (ORIENTATION == Configuration.ORIENTATION_PORTRAIT) {
            contactsY = startMenu.getY() - HelperUtil.getMe().dpToPx(200) < 0 ? 0 : startMenu.getY() - HelperUtil.getMe().dpToPx(200);
        } else {
            contactsY = startMenu.getY() - HelperUtil.getMe().dpToPx(150) < 0 ? 0 : startMenu.getY() - HelperUtil.getMe().dpToPx(150);
        }

        appsMenu.setY(contactsY);
        contactsMenu.setY(contactsY);
        settingsMenu.setY(contactsY);
        desktopsMenu.setY(contactsY);
        themesMenu.setY(contactsY);
        startMenuVisible = !startMenuVisible;
        if (startMenuVisible) {
            startMenu.bringToFront();
            startMenu.show();
        } else {
            startMenu.hide();
            appsMenu.hide();
            contactsMenu.hide();
            settingsMenu.hide();
            desktopsMenu.hide();
            themesMenu.hide();
            if(new File(getFilesDir() + "/themes/" + THEME + "/startnotext.png").exists()) {
                startButton.setImageDrawable(HelperUtil.getMe().createDrawableFromPath(getFilesDir() + "/themes/" +
                        THEME + "/startnotext.png"));
            }
            else
            {
                startButton.setImageDrawable(HelperUtil.getMe().createDrawableFromPath(getFilesDir() + "/themes/" +
                        THEME + "/start.png"));
            }
        }
    }

}
