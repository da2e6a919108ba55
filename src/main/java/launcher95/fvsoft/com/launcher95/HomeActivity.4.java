package launcher95.fvsoft.com.launcher95;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HomeActivity extends Activity {

    public static String THEME;
    public static boolean rasterMode;
    public static boolean pixelizeSystemIcons;
    public static int ORIENTATION;
    /**
     * Name of the item currently being dragged from a menu; "" when no drag is pending.
     */
    public static String numberToCall = "";
    public static int icon_filter_color;
    List<DesktopIcon> folderList;
    private boolean startMenuVisible = false;
    private boolean contactsMenuVisible = false;
    private EditText filterContacts;
    private EditText filterApps;
    RelativeLayout homeScreen;
    RelativeLayout mainScreen;
    LauncherMenu contextMenu;
    private List<LauncherWindow> windows;
    private LauncherWindow window;
    boolean favMode;
    DesktopIcon dragIcon;
    LauncherView dragIconImage;
    private String dragFolderId = "";
    private String dragFolderTitle = "";
    AppItemAdapter favItemAdapter;
    AppItemAdapter desktopItemAdapter;
    AppItemAdapter appItemAdapter;
    PhoneItemAdapter phoneItemAdapter;
    LauncherScrollView scrollView;
    ScrollerThread scrollerThread;
    ScrollerThreadWindow scrollerThreadWindow;
    private LauncherHelp help;
    boolean allowDrag;
    boolean allowExecute = false;
    private float deltaX;
    private float deltaY;
    private LauncherView appsMenu;
    private LauncherListView appsMenuList;
    private LauncherView contactsMenu;
    private LauncherListView contactsMenuList;
    private List<AppDetail> desktopItems;
    private LauncherView desktopsMenu;
    private ListView desktopsMenuList;
    private PackageManager manager;
    private LauncherView settingsMenu;
    private ImageButton startButton;
    private LauncherView startMenu;
    private LauncherView themesMenu;


    private void dragMenuItemToDesktop(MotionEvent event)
    {
        boolean dragIntoFolder = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            deltaX = event.getX();
            deltaY = event.getY();
            allowDrag = false;
            allowExecute = true;
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Dragging starts only after horizontal movement of more than 150dp, so vertical
            // swipes still scroll the list. Once started, it continues on every move until
            // release.
            if(allowDrag || Math.abs(deltaX - event.getX()) > HelperUtil.getMe().dpToPx(150)) {
                // A drag cancels execution, so releasing the finger does not launch the item.
                allowExecute = false;
                appsMenuList.setScrollingEnabled(false);
                contactsMenuList.setScrollingEnabled(false);
                contextMenu.hideFast();
                alphaOutMenu();
                dragIcon.setVisibility(View.VISIBLE);
                // Touch coordinates are relative to the apps menu; adding its position converts
                // them to screen space. The 35/40dp offsets place the icon's centre near the
                // finger.
                dragIcon.setX(event.getX() + appsMenu.getX()-HelperUtil.getMe().dpToPx(35));
                dragIcon.setY(event.getY()+ appsMenu.getY()-HelperUtil.getMe().dpToPx(40));
                allowDrag = true;
                // Reset on every move so that a folder hovered earlier is not kept as the target.
                dragFolderId = "";
                checkDesktopScroll();

                boolean windowSelected = false;
                int maxzIndex = 0;
                for(LauncherWindow window: windows)
                {
                    // A window is a candidate only when the drag icon's centre lies inside it. The
                    // window at the top z position (zCounter) wins at once; otherwise the highest
                    // z among the overlapping windows wins.
                    if(dragIcon.getX() + dragIcon.getWidth()/2 >= window.getX() && dragIcon.getX() <= window.getX() + window.getWidth()-dragIcon.getWidth()/2 && dragIcon.getY() + dragIcon.getHeight()/2 >= window.getY() && dragIcon.getY() <= window.getY() + window.getHeight()-dragIcon.getHeight()/2)
                    {
                        if(window.getzPosition() == LauncherWindow.zCounter)
                        {
                            this.window = window;
                            windowSelected = true;
                            break;
                        }
                        else if(window.getzPosition() > maxzIndex) {
                            this.window = window;
                            maxzIndex = window.getzPosition();
                            windowSelected = true;
                        }
                    }
                }

                // ***************** WINDOW
                if(windowSelected)
                {
                    for (DesktopIcon icon : folderList)
                    {
                        icon.setScaleY(1f);
                        icon.setScaleX(1f);
                        icon.setAlpha(1f);
                    }

                    if(window.getzPosition() != LauncherWindow.zCounter) {
                        window.bringToFront();
                    }
                    dragFolderId = window.getFolderId();
                    dragFolderTitle = window.getFolderName();

                    // Holding the icon at a window's top or bottom edge scrolls that window;
                    // anywhere else stops the scrolling.
                    if (dragIcon.getY() <= this.window.getY()) // scroll up
                    {
                        scrollerThreadWindow.setScrollDirection(-1);
                        scrollerThreadWindow.start();
                    } else if (dragIcon.getY() >= this.window.getY() + this.window.getHeight() - dragIcon.getHeight()) // scroll down
                    {
                        scrollerThreadWindow.setScrollDirection(1);
                        scrollerThreadWindow.start();
                    } else {
                        scrollerThreadWindow.stop();
                    }

                    // Icons inside a window are laid out relative to the window, hence the
                    // window.getX()/getY() offsets. Only the first icon hit is highlighted, after
                    // every icon is reset.
                    for (DesktopIcon icon : window.getFolders())
                    {
                        icon.setScaleY(1f);
                        icon.setScaleX(1f);
                        icon.setAlpha(1f);
                        if(dragIcon.getX()+ dragIcon.getWidth()/2 >= window.getX() + icon.getX() && dragIcon.getX()+ dragIcon.getWidth()/2 <= window.getX() + icon.getX() + icon.getWidth() && dragIcon.getY() >= window.getY() + icon.getY() && dragIcon.getY()+ dragIcon.getHeight()/2 <= window.getY() + icon.getY() + icon.getHeight())
                        {
                            for (DesktopIcon iconReset : window.getFolders()) {
                                iconReset.setScaleY(1f);
                                iconReset.setScaleX(1f);
                                iconReset.setAlpha(1f);
                            }
                            icon.setScaleY(1.5f);
                            icon.setScaleX(1.5f);
                            icon.setAlpha(0.5f);
                            dragFolderId = icon.getFolderId();
                            dragFolderTitle = icon.getTitle();
                            break;
                        }
                    }
                }
                else
                {
                    // This clears the field, not the loop variable, so no stale window stays
                    // targeted once the icon leaves every window.
                    window = null;
                }

                // ***************** DESKTOP
                if(!windowSelected)
                {
                    for (DesktopIcon icon : folderList)
                    {
                        // Desktop icons sit in scrolled content, so the scroll offset is added to
                        // the screen-space drag position.
                        if(dragIcon.getX()+scrollView.getScrollX() + dragIcon.getWidth()/2 >= icon.getX() && dragIcon.getX()+scrollView.getScrollX() <= icon.getX() + icon.getWidth()/2 && dragIcon.getY()+ dragIcon.getHeight()/2 >= icon.getY() && dragIcon.getY() <= icon.getY() + icon.getHeight()/2)
                        {
                            icon.setScaleY(1.5f);
                            icon.setScaleX(1.5f);
                            icon.setAlpha(0.5f);
                        }
                        else
                        {
                            icon.setScaleY(1f);
                            icon.setScaleX(1f);
                            icon.setAlpha(1f);
                        }
                    }
                }

            }
            // Keeps the drag image above windows brought to the front during the move.
            dragIcon.bringToFront();
        }
        // Cleanup and drop handling run only if a drag actually started. Plain taps fall through
        // untouched.
        if(allowDrag && event.getAction() == MotionEvent.ACTION_UP)
        {
            allowDrag = false;
            alphaInMenu();
            dragIcon.setVisibility(View.INVISIBLE);
            scrollerThreadWindow.stop();
            scrollerThread.stop();
            homeScreen.setBackground(null);
            homeScreen.setAlpha(1);
            appsMenuList.setScrollingEnabled(true);
            contactsMenuList.setScrollingEnabled(true);

            if(dragFolderId != null && !dragFolderId.isEmpty())
            {
                // "backfolder" is the up entry inside a window. Dropping on it files the item into
                // that window's parent folder. It is only reachable while a window is selected, so
                // window is non-null here.
                if(dragFolderId.equals("backfolder"))
                {
                    dragFolderId = window.getParentId();
                    dragFolderTitle = window.getParentName();
                }
                for (LauncherWindow window : getWindows()) {
                    for (DesktopIcon icon : window.getFolders()) {
                        icon.setScaleY(1f);
                        icon.setScaleX(1f);
                        icon.setAlpha(1f);
                    }
                }
                // numberToCall holds the dragged item's name. It is cleared after every completed
                // drop.
                draggedItemIntoFolder(numberToCall, dragFolderTitle, dragFolderId);
                dragIntoFolder = true;
            }

            // Desktop folder icons are checked only when no window target was found.
            if(!dragIntoFolder)
            {
                for (DesktopIcon icon : folderList)
                {

                    icon.setScaleY(1f);
                    icon.setScaleX(1f);
                    icon.setAlpha(1f);
                    if(dragIcon.getX()+scrollView.getScrollX() + dragIcon.getWidth()/2 >= icon.getX() && dragIcon.getX()+scrollView.getScrollX() <= icon.getX() + icon.getWidth()/2 && dragIcon.getY()+ dragIcon.getHeight()/2 >= icon.getY() && dragIcon.getY() <= icon.getY() + icon.getHeight()/2)
                    {
                        draggedItemIntoFolder(numberToCall, icon.getTitle(), icon.getFolderId());
                        dragIntoFolder = true;
                    }
                }
            }

            if(!dragIntoFolder)
            {
                float x, y;
                if(rasterMode)
                {
                    int distX;
                    int distY;
                    distX = HelperUtil.getMe().dpToPx(80);
                    if(ORIENTATION == Configuration.ORIENTATION_PORTRAIT)
                        distY = HelperUtil.getMe().dpToPx(100);
                    else
                        distY = HelperUtil.getMe().dpToPx(75);

                    // Raster mode snaps the icon centre down to a grid cell. For example, with
                    // distX 80 and a centre at x 250 (scroll included), (int)(250/80) = 3, giving
                    // x 240.
                    x = ((int)((dragIcon.getX()+ dragIcon.getWidth()/2+scrollView.getScrollX())/distX))*distX;
                    y = ((int)((dragIcon.getY()+ dragIcon.getHeight()/2)/distY))*distY;

                    // In landscape this +5dp is undone by the -5dp at the addDesktopIcon call
                    // below, so snapped icons keep the grid x. Free placement ends up shifted 5dp
                    // left.
                    if(ORIENTATION == Configuration.ORIENTATION_LANDSCAPE)
                    {
                        x = x + HelperUtil.getMe().dpToPx(5);
                    }
                }
                else
                {
                    x = dragIcon.getX()+scrollView.getScrollX();
                    y = dragIcon.getY();
                }
                if(ORIENTATION == Configuration.ORIENTATION_PORTRAIT)
                    addDesktopIcon(numberToCall, x, y, "");
                else
                    addDesktopIcon(numberToCall, x-HelperUtil.getMe().dpToPx(5), y, "");
                saveIconsInDevice();
            }
            numberToCall = "";
        }
    }

    private void draggedItemIntoFolder(String appName, String folderName, String folderId)
    {
        draggedItemIntoFolder(appName, folderName, folderId, "");
    }
    private void draggedItemIntoFolder(String appName, String folderName, String folderId, String customIcon)
    {
        draggedItemIntoFolder(appName, folderName, folderId, customIcon, "");
    }
    /**
     * Appends one entry to the folder stored under "FOLDER_<folderId>_<folderName>". Entries end
     * with "§"; app entries are "name$customIcon$customTitle§", while a nested folder (appName
     * starting "FOLDER_") is stored as its bare key.
     */
    private void draggedItemIntoFolder(String appName, String folderName, String folderId, String customIcon, String customTitle)
    {
        SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsedit = prefs.edit();
        String folderContent = prefs.getString("FOLDER_"+folderId+"_"+folderName, "");
        if(appName.startsWith("FOLDER_"))
            folderContent = folderContent.concat(appName).concat("§");
        else
            folderContent = folderContent.concat(appName).concat("$").concat(customIcon).concat("$").concat(customTitle).concat("§");

        Log.i("L95", "new folder contents: " + folderContent);
        prefsedit.putString("FOLDER_"+folderId+"_"+folderName, folderContent);

        if(appName.startsWith("FOLDER_"))
        {
            // Writes the moved folder's history as "parentId§parentName§rootId§rootName", keyed by
            // the text between the first and second underscore of appName. A parent with no
            // history becomes its own root; otherwise its fields 2 and 3 are reused, so a
            // non-empty parent history needs at least four "§" fields or this throws.
            String history = prefs.getString("FOLDERHISTORY_"+folderId, "");
            if(history.isEmpty())
                prefsedit.putString("FOLDERHISTORY_"+appName.split("_")[1], folderId+"§"+folderName+"§"+folderId+"§"+folderName);
            else
                prefsedit.putString("FOLDERHISTORY_"+appName.split("_")[1], folderId+"§"+folderName+"§"+history.split("§")[2]+"§"+history.split("§")[3]);
        }

        // Commits synchronously so that the saves and the reload below read the new folder
        // content.
        prefsedit.commit();

        saveIconsInDevice();
        saveFoldersInDevice();
        reloadFolderContent(folderId, folderName);
    }



    private void firstRun()
    {
        SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
        // Any value other than "NO", including an absent key, counts as a first run. The flag is
        // committed before the help is shown, so it appears only once.
        if(!prefs.getString("FIRST_RUN", "").equals("NO"))
        {
            prefs.edit().putString("FIRST_RUN", "NO").commit();
            help = new LauncherHelp(getApplicationContext(), this);
            help.setCloseButtonCallback(new Runnable() {
                @Override
                public void run() {
                    // Nulling help makes repeated close presses do nothing.
                    if(help != null)
                    {
                        help.hide(true);
                        help = null;
                    }
                }
            });
            help.show();
        }
    }

    /**
     * Returns the package names of launcher activities, sorted case-insensitively, each followed
     * by ";". For example "a.b;c.d;". A package with several launcher activities appears several
     * times, and the result is "" when none are found. This call also sets the manager field.
     */
    private String getAppsList()
    {
        manager = getPackageManager();
        List<ResolveInfo> installedApps = null;

        Intent i = new Intent(Intent.ACTION_MAIN, null);
        i.addCategory(Intent.CATEGORY_LAUNCHER);

        installedApps = manager.queryIntentActivities(i, 0);

        List<String> appList = new ArrayList<>();

        for (ResolveInfo info : installedApps) {
            appList.add(info.activityInfo.packageName);
        }

        Collections.sort(
                appList,
                new Comparator<String>() {
                    public int compare(String a, String b) {
                        return a.compareToIgnoreCase(b);
                    }
                });

        String appString = "";

        for(String app: appList)
        {
            appString = appString.concat(app + ";");
        }

        return appString;
    }




    private void hideStartMenuFast()
    {
        // Does nothing unless the start menu is showing, and then hides every submenu without
        // animation.
        if(startMenu.getVisibility() == View.VISIBLE) {
            startMenu.hideFast();
            appsMenu.hideFast();
            contactsMenu.hideFast();
            settingsMenu.hideFast();
            themesMenu.hideFast();
            desktopsMenu.hideFast();
            startMenuVisible = false;
            contactsMenuVisible = false;
            // The theme's startnotext.png is preferred when present; start.png is the fallback.
            if (new File(getFilesDir() + "/themes/" + THEME + "/startnotext.png").exists())
                startButton.setImageDrawable(HelperUtil.getMe().createDrawableFromPath(getFilesDir() + "/themes/" + THEME + "/startnotext.png"));
            else
                startButton.setImageDrawable(HelperUtil.getMe().createDrawableFromPath(getFilesDir() + "/themes/" + THEME + "/start.png"));
        }
    }



    /**
     * Rebuilds the list of exactly four desktops named "1" to "4". A non-empty DESKTOPn preference
     * overrides the default "Desktop n" label.
     */
    private void initDesktopsMenuAdapter()
    {
        desktopItems = new ArrayList<>();

        AppDetail appDetail = new AppDetail();
        String customMyICon = getPreferences(Context.MODE_PRIVATE).getString("CUSTOM_START_3_"+THEME, "");
        // The custom icon from CUSTOM_START_3_<THEME> is used only if set and its file exists;
        // otherwise the theme's mycomputer.png is used.
        if(!customMyICon.isEmpty() && new File(getFilesDir() + "/icons/" + customMyICon).exists())
            appDetail.icon = HelperUtil.getMe().createDrawableFromPath(getFilesDir() + "/icons/" + customMyICon);
        else
            appDetail.icon = HelperUtil.getMe().createDrawableFromPath(getFilesDir() + "/themes/" + THEME + "/mycomputer.png");
        if(!getPreferences(Context.MODE_PRIVATE).getString("DESKTOP1", "").isEmpty())
            appDetail.label = getPreferences(Context.MODE_PRIVATE).getString("DESKTOP1", "");
        else
            appDetail.label = getString(R.string.desktop) + " 1";
        appDetail.name = "1";
        desktopItems.add(appDetail);

        appDetail = new AppDetail();
        if(!customMyICon.isEmpty() && new File(getFilesDir() + "/icons/" + customMyICon).exists())
            appDetail.icon = HelperUtil.getMe().createDrawableFromPath(getFilesDir() + "/icons/" + customMyICon);
        else
            appDetail.icon = HelperUtil.getMe().createDrawableFromPath(getFilesDir() + "/themes/" + THEME + "/mycomputer.png");
        if(!getPreferences(Context.MODE_PRIVATE).getString("DESKTOP2", "").isEmpty())
            appDetail.label = getPreferences(Context.MODE_PRIVATE).getString("DESKTOP2", "");
        else
            appDetail.label = getString(R.string.desktop) + " 2";
        appDetail.name = "2";
        desktopItems.add(appDetail);

        appDetail = new AppDetail();
        if(!customMyICon.isEmpty() && new File(getFilesDir() + "/icons/" + customMyICon).exists())
            appDetail.icon = HelperUtil.getMe().createDrawableFromPath(getFilesDir() + "/icons/" + customMyICon);
        else
            appDetail.icon = HelperUtil.getMe().createDrawableFromPath(getFilesDir() + "/themes/" + THEME + "/mycomputer.png");
        if(!getPreferences(Context.MODE_PRIVATE).getString("DESKTOP3", "").isEmpty())
            appDetail.label = getPreferences(Context.MODE_PRIVATE).getString("DESKTOP3", "");
        else
            appDetail.label = getString(R.string.desktop) + " 3";
        appDetail.name = "3";
        desktopItems.add(appDetail);

        appDetail = new AppDetail();
        if(!customMyICon.isEmpty() && new File(getFilesDir() + "/icons/" + customMyICon).exists())
            appDetail.icon = HelperUtil.getMe().createDrawableFromPath(getFilesDir() + "/icons/" + customMyICon);
        else
            appDetail.icon = HelperUtil.getMe().createDrawableFromPath(getFilesDir() + "/themes/" + THEME + "/mycomputer.png");
        if(!getPreferences(Context.MODE_PRIVATE).getString("DESKTOP4", "").isEmpty())
            appDetail.label = getPreferences(Context.MODE_PRIVATE).getString("DESKTOP4", "");
        else
            appDetail.label = getString(R.string.desktop) + " 4";
        appDetail.name = "4";
        desktopItems.add(appDetail);

        desktopItemAdapter = new AppItemAdapter(getApplicationContext(), desktopItems, getResources(), getAssets(), getPreferences(Context.MODE_PRIVATE), true, null, pixelizeSystemIcons);
        desktopsMenuList.setAdapter(desktopItemAdapter);
    }

    /**
     * The drag image uses the orientation's icon layout with a blank title. It starts invisible
     * and translucent, with its background multiplied by icon_filter_color.
     */
    private void initDragIcon()
    {
        if(ORIENTATION == Configuration.ORIENTATION_PORTRAIT)
            dragIcon = (DesktopIcon) View.inflate(this, R.layout.desktop_icon, null);
        else
            dragIcon = (DesktopIcon) View.inflate(this, R.layout.desktop_icon_hor, null);
        dragIconImage = (LauncherView) dragIcon.findViewById(R.id.desktop_entry_icon);
        TextView title = (TextView) dragIcon.findViewById(R.id.desktop_entry_text);
        dragIconImage.setBackground(getResources().getDrawable(R.drawable.drag95, null));
        dragIconImage.getBackground().setColorFilter(icon_filter_color, PorterDuff.Mode.MULTIPLY);
        title.setText("");
        dragIcon.setVisibility(View.INVISIBLE);
        // Added to mainScreen so it can move over both the menus and the desktop.
        mainScreen.addView(dragIcon);
        dragIcon.setAlpha(0.4f);
    }


    private void initFilters()
    {
        filterContacts.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke hides the context menu because the filtered list it belongs to
                // is about to change.
                if (phoneItemAdapter != null) {
                    contextMenu.hide();
                    phoneItemAdapter.getFilter().filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        filterApps.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // favMode selects whether the favourites list or the full app list is filtered.
                if (favMode) {
                    if(favItemAdapter != null && favItemAdapter.getFilter() != null) {
                        contextMenu.hide();
                        favItemAdapter.getFilter().filter(s.toString());
                    }
                }
                else
                {
                    if(appItemAdapter != null && appItemAdapter.getFilter() != null) {
                        contextMenu.hide();
                        appItemAdapter.getFilter().filter(s.toString());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

}
