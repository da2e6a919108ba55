/*
 * Runs a themed home screen: a horizontally scrolling desktop of app, phone, web and folder icons
 * plus app widgets, a taskbar with a start button and clock, and a set of start submenus for
 * programs, favourites, settings, desktops, contacts and themes. onCreate reads preferences into
 * the static fields shared with the rest of the program, builds the scroll view and overlays,
 * wires the listeners and starts a 500 ms clock tick; initLayoutChanges then sizes the menus for
 * ORIENTATION and rebuilds the desktop from preferences. Desktop state lives in iconList,
 * folderList and widgetList. The save methods write it back as separator-joined strings under
 * per-desktop keys after every move, add or delete. Drags and popups share the X, Y, allowDrag,
 * dragIcon, dragFolderId and window fields, so a touch listener must record the position before a
 * menu or drop reads it, and results from pickers, uninstall screens and permission requests
 * return through onActivityResult and onRequestPermissionsResult.
 */
package launcher95.fvsoft.com.launcher95;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.text.SimpleDateFormat;
import java.util.List;
import android.accounts.AccountManager;
import android.animation.ObjectAnimator;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;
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
import java.util.ArrayList;
import java.util.Date;
import android.content.pm.ResolveInfo;
import android.graphics.PorterDuff;
import android.text.Editable;
import android.text.TextWatcher;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import java.io.IOException;
import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.UserHandle;
import java.util.Map;
import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import java.io.InputStream;
import java.util.Iterator;
import android.graphics.Typeface;
import android.util.TypedValue;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.TextViewCompat;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetHost;
import android.graphics.Shader;
import android.os.Bundle;
import android.content.ContentUris;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.provider.CalendarContract;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Most theme and desktop settings are public static fields that onCreate reassigns from
 * preferences each time it runs, so a recreated activity reloads them rather than keeping values
 * from an earlier instance.
 */
public class HomeActivity extends Activity {

    /**
     * Request code passed to ActivityCompat.requestPermissions in requestPermissionContacts;
     * onRequestPermissionsResult matches it and, when the permission is granted, opens the
     * contacts menu directly.
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 0;
    /**
     * Matched in onRequestPermissionsResult; when the permission is granted there, an ACTION_CALL
     * intent is started for numberToCall, which is then cleared.
     */
    public static final int MY_PERMISSIONS_REQUEST_PHONE = 1;

    /**
     * Pixel width of homeScreen for the current desktop. onCreate and switchDesktop read it from
     * DESKTOP + "_HOME_WIDTH" with a 1500dp default. Extend desktop adds 500dp up to a 6000dp cap,
     * and Cut desktop sets it to the right edge of the visible area. Edge auto-scrolling in
     * checkDesktopScroll stops at this width.
     */
    public static int HOME_WIDTH;

    /**
     * Last touch position, used to place context menus, new folders, websites and widgets. List
     * listeners store the menu's offset plus the event point, the homeScreen listener stores the
     * event minus the scroll offset, and icon long-clicks store the icon's own desktop x and y, so
     * each reader adds the scroll back where it needs desktop coordinates.
     */
    private float X, Y;
    /**
     * Down positions for gesture thresholds: bringStartMenuToFront hides the context menu once the
     * finger has moved more than 50dp vertically from deltaY, and dragMenuItemToDesktop starts a
     * drag only after a horizontal move of more than 150dp from deltaX.
     */
    private float deltaY, deltaX;
    /**
     * Set in onCreate to 35dp and 100dp. They are subtracted from the finger position while a
     * desktop icon is dragged, so the floating drag icon sits up and to the left of the finger
     * instead of under it.
     */
    public static int dragXCorrect = 0;
    public static int dragYCorrect = 0;
    // current desktop and theme
    public static String DESKTOP;
    /**
     * Folder name under files/themes that every image, font and padding lookup in this class reads
     * from. onCreate loads it from MY_THEME, defaulting to windows95, and it also prefixes
     * per-theme preference keys such as THEME + "_ICON_COLOR_FILTER", so changing it changes which
     * stored colours apply.
     */
    public static String THEME;
    /**
     * Holds a Configuration orientation constant, though not always the device's own. onCreate and
     * onConfigurationChanged force portrait when the screen is taller than 700dp and landscape
     * when it is shorter than 600dp, so only between 600 and 700dp does the measured or reported
     * orientation decide. Icon layouts, grid row height and menu sizes all branch on it.
     */
    public static int ORIENTATION = 0;
    /**
     * Replaced in onCreate by THEME + "_ANIMATION", or 0 when that key is missing, before any view
     * is built.
     */
    public static int animation = 2;
    /**
     * Set in onCreate when the CELL or WIFI preference is non-empty. showWifi makes the clock tick
     * refresh the wifi image every tenth tick, and showCell makes onResume register a
     * StateListener for signal strength.
     */
    public static boolean showCell = false;
    public static boolean showWifi = false;

    /**
     * Three parallel arrays of eight entries, filled in onCreate alongside shadows and sharing its
     * index. Only indices 5, 6 and 7 get non-zero offsets; the other offsets keep the 0 they get
     * when the arrays are created.
     */
    public static int[] shadowCoordsX;
    public static int[] shadowCoordsY;
    public static int[] shadowWidths;

    // theme colour filters
    public static int bar_filter_color;
    /**
     * Colours applied with PorterDuff MULTIPLY and set by setFilterColor. Multiplying by white
     * leaves an image unchanged, so white is the fallback whenever no theme file or preference
     * supplies a colour.
     */
    public static int icon_filter_color;
    public static int theme_filter_color;
    /**
     * Read from THEME + "_SHADOW_TYPE" in onCreate, -1 when the key is missing.
     */
    public static int shadow;
    public static boolean pixelize = false;
    /**
     * Overwritten in onCreate from PIXELIZER_FACTOR, whose default there is 32, so this initial
     * value only holds before onCreate runs.
     */
    public static int pixelFactor = 24;
    /**
     * Grid mode. When true, drops, new folders and placed icons snap to cells 80dp wide and 100dp
     * tall in portrait or 75dp tall otherwise. It is persisted as the presence of the RASTER_MODE
     * preference and toggled from the desktop long-press menu.
     */
    public static boolean rasterMode = false;
    public static boolean pixelizeSystemIcons = false;
    /**
     * Replaced in onCreate by LOW_COLORS_FACTOR, 0 when that key is missing.
     */
    public static int lowColorsFactor = 2;
    public static int[] shadows;
    public static boolean debug = false;
    /**
     * onCreate overwrites this with THEME + "_SHADOW_COLOR", using -1 when that key is missing.
     */
    public static int shadowColor = Color.argb(128,20,20,20);
    /**
     * Shared scratch value, whatever its name: a phone number waiting for Call or Message, the
     * item being dragged out of the apps or contacts menu, or the package handed to the uninstall
     * screen so onActivityResult can check whether it is gone. An empty string means nothing is
     * pending, and each path clears it once it has used it.
     */
    public static String numberToCall = "";

    /**
     * Gates desktop switching, Extend and Cut desktop, and the ten-entry limit on favourites;
     * where it is false, those paths open a go-pro LauncherWindow instead of acting.
     */
    public static boolean fullVersion = true;
    /**
     * Only the desktop long-press handler reads this; while it is false, long presses on the empty
     * desktop open no menu.
     */
    public static boolean allowContext = true;

    /**
     * Cleared in onCreate when THEME + "_THEME_WINDOWS" or THEME + "_THEME_MENUS" is NO; onCreate
     * never sets them back to true.
     */
    public static boolean theme_windows = true;
    public static boolean theme_menus = true;

    /**
     * True when the stored VERSION_NAME differs from the installed version name; onCreate then
     * migrates folder ids through HelperUtil and shows the what's-new panel at the end of startup.
     */
    public static boolean themeUpdate = false;

    /**
     * Set when THEME + "_ANIMATION_ICON" is 1. Icon and folder clicks then run
     * HelperUtil.animateIn before opening, instead of the 1.2x scale bounce.
     */
    public static boolean animateIcons = false;
    /**
     * Mirrors ENABLE_NOTIFICATIONS being non-empty. onActivityResult turns it on after the user
     * returns from system settings with this app's notification listener enabled.
     */
    public static boolean allowNotifications = false;

    //menu windows
    private LauncherView desktopsMenu, startMenu, settingsMenu, themesMenu, appsMenu, contactsMenu;
    ImageView cell;
    TextView clock;
    ImageView clockImage;
    ImageView wifi;
    /**
     * Clock format chosen in onCreate: 12-hour with AM/PM when AMPM is set, otherwise 24-hour with
     * or without seconds according to HIDE_SECONDS.
     */
    SimpleDateFormat sdfDate;
    // layers of start menus and apps menu list
    private ListView desktopsMenuList, startMenuList, settingsMenuList, themesMenuList;
    /**
     * LauncherListView rather than ListView because a drag out of these two lists turns their
     * scrolling off while the item is moved and back on at release.
     */
    private LauncherListView appsMenuList, contactsMenuList;
    // our lists of installed apps
    private List<AppDetail> desktopItems, appItems, startMenuItems, themesItems, settingsItems, favItems, contactsItems;
    private EditText filterApps, filterContacts;
    //UI elements
    RelativeLayout mainScreen;
    // relate back to xml
    private ImageButton startButton;
    /**
     * Resize frame shown over a widget after it is placed or long-pressed; desktop scrolling stays
     * off until hideResizer or showDesktop hides it again.
     */
    LauncherResizer resizer;
    /**
     * Second LauncherResizer, built with true. In this file it only serves as the full-screen
     * flash confirming a stored home position.
     */
    private LauncherResizer resizerPhantom;
    //vars
    private List<DesktopIcon> iconList;
    /**
     * Icon whose long-press menu was opened last. The menu's Delete item and the UNINSTALL_PACKAGE
     * result act on it, so it is set just before contextMenu.show.
     */
    private DesktopIcon deleteIcon;
    List<DesktopIcon> folderList;
    // our list of widgets
    private List<LauncherWidget> widgetList;
    /**
     * Open folder windows, most recent last. showDesktop hides and clears them and resets
     * LauncherWindow.zCounter to 0.
     */
    private List<LauncherWindow> windows;
    /**
     * Folder window under the current drag, or null while the drag is over bare desktop;
     * checkDesktopScroll only auto-scrolls the desktop while it is null.
     */
    private LauncherWindow window;
    //view vars
    private RelativeLayout appsMenuContent, desktopsMenuContent, startMenuContent, settingsMenuContent, contactsMenuContent, themesMenuContent, setCoords, taskBar;
    /**
     * startMenuVisible is flipped by showStartMenu. contactsMenuVisible is flipped by
     * requestPermissionContacts, which makes the Contacts entry act as a toggle.
     */
    private boolean startMenuVisible = false, contactsMenuVisible = false;
    private TextView startText;
    private PackageManager manager;
    AppItemAdapter appItemAdapter;
    AppItemAdapter desktopItemAdapter;
    AppItemAdapter settingsItemAdapter;
    StartItemAdapter startItemAdapter;
    AppItemAdapter themeItemAdapter;
    // custom adapters for menu lists
    AppItemAdapter favItemAdapter;
    PhoneItemAdapter phoneItemAdapter;
    // the scrollview we are in
    LauncherScrollView scrollView;
    /**
     * Helpers started and stopped with a direction of -1, 0 or 1: scrollerThread scrolls the
     * desktop when a drag reaches a screen edge, and scrollerThreadWindow scrolls a folder window
     * when a drag reaches its top or bottom.
     */
    ScrollerThread scrollerThread;
    ScrollerThreadWindow scrollerThreadWindow;
    private LauncherThemes themer;
    /**
     * Count of finished sort or arrange animations. When it equals the number of folders plus
     * icons, the new positions are saved.
     */
    private int itemMoved;
    public LauncherIconExplorer iconExplorer;
    private LauncherThemeExplorer themeExplorer;
    /**
     * One shared popup. Each caller runs init, adds its items and calls show, so only the items of
     * the most recent menu exist at any time.
     */
    LauncherMenu contextMenu;

    /**
     * Folder chosen as the drop target during a drag. Empty means the drop goes to the desktop;
     * the id "backfolder" is replaced at drop time by the parent of the window being dragged over.
     */
    private String dragFolderId = "", dragFolderTitle = "";

    private LauncherSettings settings;
    private WifiManager wifiManager;
    private LauncherHelp help;
    LauncherQuickBar quickBar;

    private HomeWatcher mHomeWatcher;
    // Runs the taskbar clock tick; its callbacks are dropped at destroy.
    private final Handler clockHandler = new Handler();

    RelativeLayout homeScreen;
    /**
     * allowDrag is set by a long press or by a 150dp horizontal move in a menu, and cleared on
     * ACTION_UP. dragIcon is the one translucent floating icon reused by every drag; it lives on
     * mainScreen, so drops add the scroll offset to turn its position into a desktop position.
     */
    boolean allowDrag;
    DesktopIcon dragIcon;
    // the drag icon object
    LauncherView dragIconImage;
    ImageView moveView;
    private LauncherDeskSearch deskSearch;

    /**
     * Signal listener registered in onResume when showCell is set and detached in onPause.
     */
    private StateListener stateListener;
    /**
     * Badge source: receiver.getValues() maps app names to badge text, read by updateBadges and
     * passed to new folder windows.
     */
    LauncherBroadcastReceiver receiver;
    LauncherLoading loading;
    /**
     * Created lazily and set to null when hidden, so every user checks for null and may reuse a
     * prompt another flow left open; whichever OK and Cancel callbacks were set last are the ones
     * that fire.
     */
    LauncherPrompt prompt;

    /**
     * Widget host started in onCreate and stopped in onDestroy. Ids are allocated from it in
     * selectWidget and released by removeWidget or by a cancelled result in onActivityResult.
     */
    LauncherWidgetHost mAppWidgetHost;
    AppWidgetManager mAppWidgetManager;
    // whether we are listing / dropping favourites
    boolean favMode;

    /**
     * Asks whether the pending addToDesktopApp item should go into the tapped folder. OK files it
     * into the folder's stored content; Cancel instead places a plain icon at the folder's own x
     * and y, on top of it. Both clear the pending item and drop the prompt.
     */
    private void addAppToDesktopFolder(final DesktopIcon folder){
        if (prompt == null){
            prompt = new LauncherPrompt(this.getApplicationContext(),this);
        }
        prompt.setOkButtonCallback(new Runnable() {
            @Override
            public void run() {
                draggedItemIntoFolder(addToDesktopApp,folder.getTitle(),folder.getFolderId());
                addToDesktopApp = "";
                prompt.hide(true);
                prompt = null;
            }
        });
        prompt.setCancelButtonCallback(new Runnable() {
            @Override
            public void run() {
                addDesktopIcon(addToDesktopApp,folder.getX(),folder.getY(),"");
                saveIconsInDevice();
                addToDesktopApp = "";
                prompt.hide(true);
                prompt = null;
            }
        });
        prompt.showQuestion(getString(R.string.addToFolder) + folder.getTitle() + "\" ?");
    }

    /**
     * Guards menu row clicks. A down event sets it true and a move that turns into a drag sets it
     * false, so lifting a dragged row does not also launch it.
     */
    boolean allowExecute = false;

    /**
     * Item waiting for a desktop position, set by addItemToDesktop. While it is non-empty, the
     * next homeScreen touch places it, a tap on an icon places it at that icon, and a tap on a
     * folder offers to file it there.
     */
    private String addToDesktopApp = "";

    /**
     * Counts 500 ms clock ticks; every tenth tick, about every five seconds, badges and the wifi
     * image are refreshed.
     */
    private int badgeCounter = 0;

    /**
     * Scroll offset the home button returns to, stored per desktop under DESKTOP + "_HOME_X" and
     * loaded again by switchDesktop.
     */
    private int homeX = 0;

    /**
     * Wires the click, touch and long-press handlers for the start button, every menu list and the
     * desktop. It must run after onCreate has found the list views and created homeScreen,
     * scrollView and contextMenu, because the handlers capture those fields directly.
     */
    private void addClickListener() {

        final PackageManager pm = getPackageManager();
        startButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A theme with a pressed image swaps it in and opens the menu at once; otherwise
                // the button and its text scale to 1.2x and back in two 50 ms steps, and the menu
                // opens only when the bounce ends.
                if(new File(getFilesDir() + "/themes/" + THEME + "/startnotextpressed.png").exists()) {
                    startButton.setImageDrawable(HelperUtil.getMe().createDrawableFromPath(getFilesDir() + "/themes/"
                            + THEME + "/startnotextpressed.png"));
                    showStartMenu();
                } else {
                    startText.animate().scaleX(1.2f).scaleY(1.2f).setDuration(50);
                    startButton.animate().scaleX(1.2f).scaleY(1.2f).setDuration(50).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            startText.animate().scaleX(1.0f).scaleY(1.0f).setDuration(50);
                            startButton.animate().scaleX(1.0f).scaleY(1.0f).setDuration(50).withEndAction(new Runnable() {
                                @Override
                                public void run() {
                                    showStartMenu();
                                }
                            });
                        }
                    });
                }
            }
        });

        startMenuList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false so the list still scrolls and clicks; the handler only raises the
                // menus and records X and Y in mainScreen coordinates for a later long-press menu.
                bringStartMenuToFront(event);
                X = startMenu.getX() + event.getX();
                Y = startMenu.getY() + event.getY();
                return false;
            }

        });

        startMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
                contextMenu.hide();

                // Positions follow the order built in loadStartMenuItems: 0 programs, 1
                // favourites, 2 settings, 3 desktops, 4 contacts, 5 themes, 6 help.
                if(pos == 0) {
                    openAppsMenu(false);
                }

                if(pos == 1) {
                    openAppsMenu(true);
                }

                if(pos == 2) {
                    openSettingsMenu();
                }

                if(pos == 3) {
                    openDesktopsMenu();
                }

                // Contacts goes through the permission check, which either asks for READ_CONTACTS
                // or toggles the contacts menu.
                if(pos == 4) {
                    requestPermissionContacts();
                }

                if(pos == 5) {
                    openThemesMenu();
                }

                if(pos == 6) {
                    hideStartMenuFast();
                    // Only one help panel exists at a time. A second tap brings it forward, and
                    // its close callback hides it and clears the field so the next tap builds a
                    // new one.
                    if(help == null) {
                        help = new LauncherHelp(getApplicationContext(), HomeActivity.this);
                        help.setCloseButtonCallback(new Runnable() {
                            @Override
                            public void run() {

                                if (help != null) {
                                    help.hide(true);
                                    help = null;
                                }
                            }
                        });
                        help.show();
                    } else {
                        help.bringToFront();
                    }
                }
            }
        });

        desktopsMenuList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                bringStartMenuToFront(event);
                X = desktopsMenu.getX() + event.getX();
                // Unlike the other menus, Y is taken 35dp higher here, so the rename menu opens
                // above the finger.
                Y = desktopsMenu.getY() + event.getY() - HelperUtil.getMe().dpToPx(35.0f);
                return false;
            }

        });


        desktopsMenuList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(final AdapterView<?> av, View arg1, final int pos, long arg3) {
                // Passing null raises the menus without touching the gesture state in deltaY.
                bringStartMenuToFront(null);
                contextMenu.init();

                contextMenu.addItem(getString(R.string.renameDesktop), new Runnable() {
                    public void run() {
                        final AppDetail d = (AppDetail) av.getItemAtPosition(pos);
                        if (prompt == null) {
                            prompt = new LauncherPrompt(getApplicationContext(), HomeActivity.this);

                        }
                        prompt.setOkButtonCallback(new Runnable() {
                            @Override
                            public void run() {
                                // An empty name leaves the prompt open. The name is stored under
                                // DESKTOP plus position plus 1, the same DESKTOP1 to DESKTOP4 keys
                                // initDesktopsMenuAdapter reads, and the adapter is rebuilt so the
                                // new label shows at once.
                                if (!prompt.getText().isEmpty()) {
                                    d.label = prompt.getText();
                                    getPreferences(MODE_PRIVATE).edit().putString("DESKTOP" + (pos + 1), prompt.getText()).commit();
                                    prompt.hide(true);
                                    prompt = null;
                                    initDesktopsMenuAdapter();
                                }
                            }
                        });
                        prompt.setCancelButtonCallback(new Runnable() {
                            @Override
                            public void run() {
                                prompt.hide(true);
                                prompt = null;
                            }
                        });
                        prompt.show(getString(R.string.newDesktopName), d.label.toString());
                        prompt.bringToFront();
                        contextMenu.hide();
                    }
                });
                contextMenu.show(X, Y);
                return true;
            }
        });

        appsMenuList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                bringStartMenuToFront(event);
                X = appsMenu.getX() + event.getX();
                Y = appsMenu.getY() + event.getY();
                // A drag out of this list is only tracked while numberToCall holds an item; with
                // it empty the touch just raises the menus and records X and Y.
                if(!numberToCall.isEmpty()) {
                    dragMenuItemToDesktop(event);
                }

                return false;

            }
        });

        appsMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
                // dragMenuItemToDesktop sets this false once a touch has become a drag, so the
                // click that follows that lift is ignored.
                if(!allowExecute) {
                    return;
                }

                // Favourites can hold phone entries stored with a "tel:" name; those get the Call
                // and Message menu, while every other row is a package to launch.
                if(((AppDetail)av.getItemAtPosition(pos)).name.toString().startsWith("tel:")) {
                    if(((AppDetail)av.getItemAtPosition(pos)).name != null) {
                        // Stores the bare number: the favourite name "tel:555" becomes "555". Call
                        // goes through HelperUtil.requestPermissionPhone, and
                        // onRequestPermissionsResult places the call when
                        // MY_PERMISSIONS_REQUEST_PHONE is granted.
                        numberToCall = ((AppDetail)av.getItemAtPosition(pos)).name.toString().replace("tel:", "");
                        contextMenu.init();
                        contextMenu.addItem(getText(R.string.call).toString(), new Runnable() {
                            @Override
                            public void run() {
                                showDesktop();
                                HelperUtil.getMe().requestPermissionPhone();
                            }
                        });
                        contextMenu.addItem(getText(R.string.message).toString(), new Runnable() {
                            @Override
                            public void run() {
                                showDesktop();
                                // Message clears numberToCall right after starting the SMS view;
                                // Call leaves it set for onRequestPermissionsResult to use and
                                // then clear.
                                Intent j = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + numberToCall));
                                startActivity(j);
                                numberToCall = "";
                            }
                        });
                        contextMenu.show(X, Y);
                    }
                } else {
                    showDesktop();
                    String packageName = ((AppDetail)av.getItemAtPosition(pos)).name.toString();
                    // The package is recorded as last used even when it has no launch intent, in
                    // which case nothing starts.
                    HelperUtil.getMe().addLastUsed(packageName);

                    Intent i = pm.getLaunchIntentForPackage(packageName);
                    if (i != null) {
                        startActivity(i);
                    }
                }
            }
        });

        contactsMenuList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                bringStartMenuToFront(event);
                X = contactsMenu.getX() + event.getX();
                Y = contactsMenu.getY() + event.getY();

                //the built-in phone, messages and contacts entries are not dragged to the desktop
                if(!numberToCall.isEmpty() && !numberToCall.equals("tel:%" + getString(R.string.phoneApp)) &&
                        !numberToCall.equals("tel:%" + getString(R.string.messageApp)) &&
                        !numberToCall.equals("tel:%" + getString(R.string.contactsApp))
                        ) {
                    dragMenuItemToDesktop(event);
                } else {
                    // Touches on the phone, messages and contacts entries, or with nothing
                    // pending, re-enable row clicks instead of starting a drag.
                    allowExecute = true;
                }
                return false;
            }
        });

        contactsMenuList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(final AdapterView<?> av, View arg1, final int pos, long arg3) {
                bringStartMenuToFront(null);
                contextMenu.init();
                contextMenu.addItem(getString(R.string.addToDesktop), new Runnable() {
                    public void run() {
                        contextMenu.hide();
                        // Builds "tel:" + number + "%" + label, the form addDesktopIcon and
                        // loadFavs split on "%"; number 555 and label Ann give "tel:555%Ann". A
                        // null number or label becomes an empty part.
                        String name = (((AppDetail)av.getItemAtPosition(pos)).name != null) ? ((AppDetail)av.getItemAtPosition(pos)).name.toString() : "";
                        String label = (((AppDetail)av.getItemAtPosition(pos)).label != null) ? ((AppDetail)av.getItemAtPosition(pos)).label.toString() : "";
                        String finalName = "tel:" + name + "%" + label;
                        addItemToDesktop(finalName);
                    }
                });

                contextMenu.addItem(getString(R.string.addToFavourites), new Runnable() {
                    public void run() {
                        contextMenu.hide();
                        String name = (((AppDetail)av.getItemAtPosition(pos)).name != null) ? ((AppDetail)av.getItemAtPosition(pos)).name.toString() : "";
                        String label = (((AppDetail)av.getItemAtPosition(pos)).label != null) ? ((AppDetail)av.getItemAtPosition(pos)).label.toString() : "";
                        String finalName = "tel:" + name + "%" + label;
                        addItemToFavourites(finalName);
                    }
                });

                // The menu is shown only for real contacts; the three built-in rows have empty
                // numbers and cannot be added. The long press is consumed either way.
                if(((AppDetail)av.getItemAtPosition(pos)).label != null &&
                        !((AppDetail)av.getItemAtPosition(pos)).label.equals(getString(R.string.contactsApp)) &&
                        !((AppDetail)av.getItemAtPosition(pos)).label.equals(getString(R.string.phoneApp)) &&
                        !((AppDetail)av.getItemAtPosition(pos)).label.equals(getString(R.string.messageApp))) {
                    contextMenu.show(X, Y);
                }
                return true;
            }
        });

        contactsMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(final AdapterView<?> av, View v, final int pos, long id) {
                if(!allowExecute) {
                    return;
                }

                // Contact rows hold the raw number as name, so no "tel:" prefix needs stripping
                // here; the built-in rows have an empty name.
                numberToCall = (((AppDetail)av.getItemAtPosition(pos)).name != null) ? ((AppDetail)av.getItemAtPosition(pos)).name.toString() : "";
                contextMenu.init();
                contextMenu.addItem(getString(R.string.call), new Runnable() {
                    @Override
                    public void run() {
                        showDesktop();
                        HelperUtil.getMe().requestPermissionPhone();
                    }
                });
                contextMenu.addItem(getString(R.string.message), new Runnable() {
                    @Override
                    public void run() {
                        showDesktop();
                        Intent j = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + numberToCall));
                        startActivity(j);
                        numberToCall = "";
                    }
                });
                // The three built-in rows, matched by their label strings, open the contacts app,
                // the dialer and the default messaging app; any other row shows the Call and
                // Message menu at X and Y.
                if(((AppDetail)av.getItemAtPosition(pos)).label != null &&
                        ((AppDetail)av.getItemAtPosition(pos)).label.equals(getResources().getString(R.string.contactsApp))) {
                        showDesktop();
                        Intent i = new Intent(Intent.ACTION_VIEW, ContactsContract.Contacts.CONTENT_URI);
                        startActivity(i);
                } else if(((AppDetail)av.getItemAtPosition(pos)).label != null &&
                        ((AppDetail)av.getItemAtPosition(pos)).label.equals(getResources().getString(R.string.phoneApp))) {
                        showDesktop();
                        Intent i = new Intent(Intent.ACTION_DIAL, null);
                        startActivity(i);
                } else if(((AppDetail)av.getItemAtPosition(pos)).label != null &&
                        ((AppDetail)av.getItemAtPosition(pos)).label.equals(getResources().getString(R.string.messageApp))) {
                        showDesktop();
                        Intent i = new Intent(Intent.ACTION_MAIN);
                        i.addCategory(Intent.CATEGORY_APP_MESSAGING);
                        startActivity(i);
                } else {
                    contextMenu.show(X, Y);
                }

            }
        });

        desktopsMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
                // Switching desktops needs the full version; otherwise a go-pro window is opened
                // and added to windows, so showDesktop closes it with the folder windows.
                if(HomeActivity.fullVersion) {
                    showDesktop();
                    String name = (((AppDetail)av.getItemAtPosition(pos)).name != null) ? ((AppDetail)av.getItemAtPosition(pos)).name.toString() : "";
                    switchDesktop(name);
                } else {
                    LauncherWindow window = new LauncherWindow(getApplicationContext(), contextMenu, getPreferences(MODE_PRIVATE), HomeActivity.this, receiver.getValues(), true);
                    windows.add(window);
                    window.showGoPro();
                }
            }
        });

        settingsMenuList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                bringStartMenuToFront(event);
                return false;

            }
        });


        settingsMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
                // Settings rows are keyed by the fixed names set in initSettingsMenuAdapter: "1"
                // opens this launcher's settings window behind a loading screen, and "2" opens the
                // system settings.
                String name = (((AppDetail)av.getItemAtPosition(pos)).name != null) ? ((AppDetail)av.getItemAtPosition(pos)).name.toString() : "";
                if(name.equals("1")) {
                    hideStartMenuFast();
                    if(loading == null) {
                        loading = new LauncherLoading(getApplicationContext(), HomeActivity.this);
                    }
                    loading.show(new Runnable() {
                        @Override
                        public void run() {
                            // A settings window that already exists is raised and the loading
                            // screen is dismissed here; otherwise a new window is created and
                            // shown.
                            if(settings == null) {
                                settings = new LauncherSettings(getApplicationContext(), contextMenu, getPreferences(MODE_PRIVATE), HomeActivity.this);
                                settings.show(getText(R.string.settings).toString());
                            } else {
                                settings.bringToFront();
                                if(loading != null) {
                                    loading.hide(true);
                                    loading = null;
                                }
                            }
                        }
                    });
                }
                if(name.equals("2")) {
                    showDesktop();
                    try {
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        // Started for a result so that on return onActivityResult can check
                        // whether this app's notification listener was enabled meanwhile.
                        startActivityForResult(intent, R.integer.RETURN_FROM_SETTINGS);
                    } catch(ActivityNotFoundException e) {
                        if(prompt == null) {
                            prompt = new LauncherPrompt(getApplicationContext(), HomeActivity.this);
                        }
                        prompt.showError(e.getMessage());
                    }
                }
            }
        });

        themesMenuList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                bringStartMenuToFront(event);
                X = themesMenu.getX() + event.getX();
                Y = themesMenu.getY() + event.getY();
                return false;
            }
        });

        themesMenuList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(final AdapterView<?> av, View view, final int pos, long id) {
                bringStartMenuToFront(null);
                final String name = (((AppDetail)av.getItemAtPosition(pos)).name != null) ? ((AppDetail)av.getItemAtPosition(pos)).name.toString() : "";
                // The browse entry, the five bundled themes and the theme in use cannot be
                // deleted; a long press on them only closes the menu.
                if(name.equals("browse_themes") || name.equals("windows95") || name.equals("windowsxp") ||
                   name.equals("matrix") || name.equals("tron") || name.equals("kitty") || name.equals(THEME)) {
                    contextMenu.hide();
                } else {
                    contextMenu.init();
                    contextMenu.addItem(getText(R.string.delete).toString(), new Runnable() {
                        @Override
                        public void run() {
                            contextMenu.hide();
                            // Files are deleted first because File.delete only removes an empty
                            // directory; the themes list is rebuilt afterwards so the entry
                            // disappears.
                            File dir = new File(getFilesDir() + "/themes/" + name);
                            File[] files = dir.listFiles();
                            // null when the folder is missing or unreadable
                            if (files != null) {
                                for (File file : files) {
                                    file.delete();
                                }
                            }
                            dir.delete();
                            openThemesMenu();
                        }
                    });
                    contextMenu.show(X, Y);
                }
                return true;
            }
        });

        themesMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            public void onItemClick(AdapterView<?> av, View v, int pos, long id) {

                hideStartMenuFast();
                String name = (((AppDetail)av.getItemAtPosition(pos)).name != null) ? ((AppDetail)av.getItemAtPosition(pos)).name.toString() : "";
                // Browsing starts an account chooser limited to the com.google account type;
                // onActivityResult stores the chosen account and opens the theme explorer.
                if(name.equals("browse_themes")) {
                    Intent intent = AccountManager.newChooseAccountIntent(null, null,
                            new String[]{"com.google"}, null, null, null, null);
                    startActivityForResult(intent, R.integer.RETURN_FROM_SELECT_ACCOUNT);
                } else {
                    showDesktop();

                    //the theme folder no longer exists
                    if(!new File(getApplicationContext().getFilesDir() + "/themes/" + name).exists()) {
                        showDesktop();
                        return;
                    }

                    // Picking the theme already in use passes false as the second argument of
                    // switchThemeAndWallpaper, and any other theme passes true.
                    if(name.equals(THEME)) {
                        HelperUtil.getMe().switchThemeAndWallpaper(name, false);
                    } else {
                        HelperUtil.getMe().switchThemeAndWallpaper(name, true);
                    }
                }
            }
        });

        homeScreen.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Event coordinates on homeScreen already include the scroll offset, so
                // subtracting it stores screen coordinates in X and Y.
                X = event.getX() - scrollView.getScrollX();
                Y = event.getY();

                // A down anywhere on the desktop closes the context menu, the desk search and the
                // start menu.
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    if(contextMenu != null && contextMenu.getVisibility() == View.VISIBLE) {
                        contextMenu.hide();
                    }

                    if(deskSearch != null) {
                        deskSearch.hide(true);
                        deskSearch = null;
                    }

                    if(startMenuVisible) {
                        hideStartMenuFast();
                    }
                }
                // A pending addItemToDesktop placement is consumed by the first touch event. In
                // grid mode the point snaps down to its cell: at 3 px per dp the cell is 240 by
                // 300 px in portrait, so a touch at 500, 650 lands at 480, 600. Otherwise the
                // icon's corner goes 35dp left and 40dp above the finger. No scroll is added
                // because these event coordinates are already desktop ones.
                if(!addToDesktopApp.isEmpty()) {
                    float xDPX;
                    float yDPX;
                    if(rasterMode) {
                        //snap to the grid cell under the touch point
                        int dpiX = HelperUtil.getMe().dpToPx(80.0f);
                        int dpiY = (ORIENTATION == Configuration.ORIENTATION_PORTRAIT) ?
                                HelperUtil.getMe().dpToPx(100.0f) : HelperUtil.getMe().dpToPx(75.0f);
                        xDPX = ((int)(event.getX() / dpiX)) * dpiX;
                        yDPX = ((int)(event.getY() / dpiY) * dpiY);
                    } else {
                        xDPX = event.getX() - HelperUtil.getMe().dpToPx(35.0f);
                        yDPX = event.getY() - HelperUtil.getMe().dpToPx(40.0f);
                    }

                    addDesktopIcon(addToDesktopApp, xDPX, yDPX, "");
                    saveIconsInDevice();
                    mainScreen.removeView(setCoords);
                    addToDesktopApp = "";
                }

                // Returns false so the long-click listener below can still fire.
                return false;
            }
        });

        homeScreen.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The menu is built only when no placement is pending and allowContext is on; the
                // full-version items are added conditionally further down.
                if(addToDesktopApp.isEmpty() && allowContext) {
                    contextMenu.init();
                    contextMenu.addItem(getString(R.string.addFolder), new Runnable() {
                        @Override
                        public void run() {
                            contextMenu.hide();
                            if(prompt == null) {
                                prompt = new LauncherPrompt(getApplicationContext(), HomeActivity.this);
                            }
                            prompt.setOkButtonCallback(new Runnable() {
                                @Override
                                public void run() {
                                    // An empty name makes addFolderToDesktop choose the next free
                                    // default name.
                                    addFolderToDesktop((prompt != null) ? prompt.getText() : "?");
                                    prompt.hide(true);
                                    prompt = null;
                                    HelperUtil.getMe().hideKeyboard();
                                }
                            });
                            prompt.show(getString(R.string.folderName));
                        }
                    });

                    contextMenu.addItem(getString(R.string.addWidget), new Runnable() {
                        @Override
                        public void run() {
                            contextMenu.hide();
                            selectWidget();
                        }
                    });

                    contextMenu.addItem(getString(R.string.addWebsite), new Runnable() {
                        @Override
                        public void run() {
                            contextMenu.hide();
                            if(prompt == null) {
                                prompt = new LauncherPrompt(getApplicationContext(), HomeActivity.this);
                            }
                            prompt.setOkButtonCallback(new Runnable() {
                                @Override
                                public void run() {
                                    // The same prompt is reused for a second step: its OK callback
                                    // is replaced, so the next OK reads the name, and the stored
                                    // item becomes "web:" + url + "%" + name.
                                    final String url = prompt.getText();
                                    prompt.getPrompt().setText(getResources().getString(R.string.name));
                                    prompt.getTextfield().setText("Google");
                                    prompt.setOkButtonCallback(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The website icon goes at the last recorded touch
                                            // position X, Y, offset by the horizontal scroll.
                                            addDesktopIcon("web:" + url + "%" + prompt.getText(), X + scrollView.getScrollX(), Y, "");
                                            saveIconsInDevice();
                                            prompt.hide(true);
                                            prompt = null;
                                        }
                                    });
                                }
                            });
                            prompt.show("URL:", "https://www.google.com/");
                        }
                    });

                    contextMenu.addItem(getString(R.string.sortItems), new Runnable() {
                        @Override
                        public void run() {
                            contextMenu.hide();
                            // Lays folders, then icons, in name order down columns from the
                            // desktop's left edge. Each item goes one row lower until the next row
                            // would reach the screen height minus 120dp, then a new column 80dp to
                            // the right starts. At 3 px per dp on a 2400 px screen, rows are 300
                            // px and the limit is 2040 px, so seven items fit per column at y 0 to
                            // 1800.
                            int dpiX = HelperUtil.getMe().dpToPx(80.0f);
                            int dpiY = HelperUtil.getMe().dpToPx((ORIENTATION == Configuration.ORIENTATION_PORTRAIT) ? 100.0f : 75.0f);
                            int maxHeight = HelperUtil.getMe().getDimensionsY() - HelperUtil.getMe().dpToPx(120.0f);
                            float currentX = 0.0f;
                            float currentY = 0.0f;
                            final int itemCount = folderList.size() + iconList.size();
                            itemMoved = 0;
                            Collections.sort(folderList, new Comparator<DesktopIcon>() {
                                @Override
                                public int compare(DesktopIcon a, DesktopIcon b) {
                                    return a.getTitle().compareToIgnoreCase(b.getTitle());
                                }
                            });
                            for (final DesktopIcon icon : folderList) {
                                final float useX = currentX;
                                final float useY = currentY;
                                // Each item fades to half alpha for 500 ms, moves for 1000 ms and
                                // fades back for 500 ms; the last one to finish saves icons and
                                // folders, so positions are stored only after every animation has
                                // ended.
                                icon.animate().alpha(0.5f).setDuration(500).withEndAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        icon.animate().x(useX).y(useY).setDuration(1000).withEndAction(new Runnable() {
                                            @Override
                                            public void run() {
                                                icon.animate().alpha(1.0f).setDuration(500).withEndAction(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        itemMoved++;
                                                        if (itemMoved == itemCount) {
                                                            saveIconsInDevice();
                                                            saveFoldersInDevice();
                                                        }
                                                    }
                                                });
                                            }
                                        });
                                    }
                                });
                                // The target was captured in useX and useY before this advance, so
                                // each animation keeps its own slot.
                                currentY += dpiY;
                                if (currentY >= maxHeight) {
                                    currentY = 0.0f;
                                    currentX += dpiX;
                                }
                            }
                            Collections.sort(iconList, new Comparator<DesktopIcon>() {
                                @Override
                                public int compare(DesktopIcon a, DesktopIcon b) {
                                    return a.getTitle().compareToIgnoreCase(b.getTitle());
                                }
                            });
                            // Icons continue from the slot after the last folder, so folders
                            // always come first in the layout.
                            for (final DesktopIcon icon : iconList) {
                                final float useX = currentX;
                                final float useY = currentY;
                                icon.animate().alpha(0.5f).setDuration(500).withEndAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        icon.animate().x(useX).y(useY).setDuration(1000).withEndAction(new Runnable() {
                                            @Override
                                            public void run() {
                                                icon.animate().alpha(1.0f).setDuration(500).withEndAction(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        itemMoved++;
                                                        if (itemMoved == itemCount) {
                                                            saveIconsInDevice();
                                                            saveFoldersInDevice();
                                                        }
                                                    }
                                                });
                                            }
                                        });
                                    }
                                });
                                currentY += dpiY;
                                if (currentY >= maxHeight) {
                                    currentY = 0.0f;
                                    currentX += dpiX;
                                }
                            }

                        }
                    });

                    contextMenu.addItem(getString(R.string.arrangeItems), new Runnable() {
                        @Override
                        public void run() {
                            contextMenu.hide();
                            // Snaps each item to the grid cell nearest its position: 40dp is added
                            // before the integer division, so at 3 px per dp an x of 370 gives
                            // (370 + 120) / 240 = 2 and lands at 480. y is capped at the screen
                            // height minus 120dp, a value that may fall between rows.
                            final int itemCount = folderList.size() + iconList.size();
                            int maxHeight = HelperUtil.getMe().getDimensionsY() - HelperUtil.getMe().dpToPx(120.0f);
                            itemMoved = 0;
                            int dpiX = HelperUtil.getMe().dpToPx(80.0f);
                            int dpiY = (ORIENTATION == Configuration.ORIENTATION_PORTRAIT) ?
                                    HelperUtil.getMe().dpToPx(100.0f) : HelperUtil.getMe().dpToPx(75.0f);
                            for (final DesktopIcon icon : folderList) {
                                float useX = ((int) (icon.getX() + HelperUtil.getMe().dpToPx(40.0f)) / dpiX) * dpiX;
                                float useY = ((int) (icon.getY() + HelperUtil.getMe().dpToPx(40.0f)) / dpiY) * dpiY;
                                if (useY >= maxHeight) {
                                    useY = maxHeight;
                                }
                                final float finalUseX = useX;
                                final float finalUseY = useY;
                                icon.animate().alpha(0.5f).setDuration(500).withEndAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        icon.animate().x(finalUseX).y(finalUseY).setDuration(1000).withEndAction(new Runnable() {
                                            @Override
                                            public void run() {
                                                icon.animate().alpha(1.0f).setDuration(500).withEndAction(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        itemMoved++;
                                                        if (itemMoved == itemCount) {
                                                            saveIconsInDevice();
                                                            saveFoldersInDevice();
                                                        }
                                                    }
                                                });
                                            }
                                        });
                                    }
                                });
                            }
                            for (final DesktopIcon icon : iconList) {
                                float useX = ((int) (icon.getX() + HelperUtil.getMe().dpToPx(40.0f)) / dpiX) * dpiX;
                                float useY = ((int) (icon.getY() + HelperUtil.getMe().dpToPx(40.0f)) / dpiY) * dpiY;
                                if (useY >= maxHeight) {
                                    useY = maxHeight;
                                }
                                final float finalUseX = useX;
                                final float finalUseY = useY;
                                icon.animate().alpha(0.5f).setDuration(500).withEndAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        icon.animate().x(finalUseX).y(finalUseY).setDuration(1000).withEndAction(new Runnable() {
                                            @Override
                                            public void run() {
                                                icon.animate().alpha(1.0f).setDuration(500).withEndAction(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        itemMoved++;
                                                        if (itemMoved == itemCount) {
                                                            saveIconsInDevice();
                                                            saveFoldersInDevice();
                                                        }
                                                    }
                                                });
                                            }
                                        });
                                    }
                                });
                            }
                        }
                    });

                    contextMenu.addItem(getString(R.string.setWallpaper), new Runnable() {
                        @Override
                        public void run() {
                            // Cancel re-applies the theme's own wallpaper through HelperUtil; OK
                            // opens the system wallpaper chooser, and when no chooser exists its
                            // error is shown in a prompt.
                            contextMenu.hide();
                             if(prompt == null) {
                                 prompt = new LauncherPrompt(getApplicationContext(), HomeActivity.this);
                            }
                            prompt.setCancelButtonCallback(new Runnable() {
                                @Override
                                public void run() {
                                    prompt.hide(true);
                                    prompt = null;
                                    HelperUtil.getMe().setThemeWallpaper(false, THEME);
                                }
                            });
                            prompt.setOkButtonCallback(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Intent wall = new Intent(Intent.ACTION_SET_WALLPAPER);
                                        startActivity(Intent.createChooser(wall, getString(R.string.setWallpaper)));
                                        prompt.hide(true);
                                        prompt = null;
                                    } catch (ActivityNotFoundException e) {
                                        if(prompt == null) {
                                            prompt = new LauncherPrompt(getApplicationContext(), HomeActivity.this);
                                        }
                                        prompt.showError(e.getMessage());
                                    }
                                }
                            });
                            prompt.showCustom(getString(R.string.setWallpaper), getString(R.string.search), getString(R.string.theme));
                        }
                    });

                    contextMenu.addItem(getString(R.string.setHomePos), new Runnable() {
                        @Override
                        public void run() {
                            contextMenu.hide();

                            if (prompt == null) {
                                prompt = new LauncherPrompt(getApplicationContext(), HomeActivity.this);

                            }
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

                                    //store home pos in prefs
                                    homeX = scrollView.getScrollX();
                                    getPreferences(MODE_PRIVATE).edit().putInt(DESKTOP + "_HOME_X", homeX).commit();
                                    // resizerPhantom is stretched over the visible desktop and
                                    // flashed in and out over 500 ms each way as confirmation,
                                    // then hidden with its alpha reset to 1 for its next use.
                                    resizerPhantom.setLayoutParams(new RelativeLayout.LayoutParams(HelperUtil.getMe().getDimensionsX(), scrollView.getHeight()));
                                    resizerPhantom.setVisibility(View.VISIBLE);
                                    resizerPhantom.setX(0.0f);
                                    resizerPhantom.setY(0.0f);
                                    resizerPhantom.setAlpha(0.0f);
                                        resizerPhantom.animate().alpha(1.0f).setDuration(500).withEndAction(new Runnable() {
                                            @Override
                                            public void run() {
                                                resizerPhantom.animate().alpha(0.0f).setDuration(500).withEndAction(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        resizerPhantom.setVisibility(View.INVISIBLE);
                                                        resizerPhantom.setAlpha(1.0f);
                                                    }
                                                });
                                            }
                                        });
                                }
                            });
                            prompt.showQuestion(getString(R.string.setHomePos) + "?");
                        }
                    });

                    // The label reflects rasterMode when the menu is built. The state is stored as
                    // the presence of RASTER_MODE, which onCreate only tests for being non-empty.
                    contextMenu.addItem(rasterMode ? getString(R.string.disableGrid) : getString(R.string.enableGrid), new Runnable() {
                        @Override
                        public void run() {
                            contextMenu.hide();
                            if(rasterMode) {
                                rasterMode = false;
                                getPreferences(MODE_PRIVATE).edit().remove("RASTER_MODE").commit();
                            } else {
                                rasterMode = true;
                                getPreferences(MODE_PRIVATE).edit().putString("RASTER_MODE", "TRUE").commit();
                            }
                        }
                    });

                    // Offered only in the full version and while the desktop is under 6000dp wide.
                    // Each confirmation adds 500dp, caps at 6000dp, saves the width for this
                    // desktop and animates the scroll toward the new right end over one second; at
                    // 3 px per dp a 4500 px desktop becomes 6000 px.
                    if (HomeActivity.fullVersion && (HOME_WIDTH < HelperUtil.getMe().dpToPx(6000.0f))) {
                        contextMenu.addItem(getString(R.string.extendDesktop), new Runnable() {
                            @Override
                            public void run() {
                                contextMenu.hide();
                                if (prompt == null) {
                                    prompt = new LauncherPrompt(getApplicationContext(), HomeActivity.this);
                                }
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
                                        HOME_WIDTH += HelperUtil.getMe().dpToPx(500.0f);
                                        if (HOME_WIDTH > HelperUtil.getMe().dpToPx(6000.0f)) {
                                            HOME_WIDTH = HelperUtil.getMe().dpToPx(6000.0f);
                                        }
                                        getPreferences(MODE_PRIVATE).edit().putInt(DESKTOP + "_HOME_WIDTH", HOME_WIDTH).commit();
                                        homeScreen.setLayoutParams(new FrameLayout.LayoutParams(HOME_WIDTH, RelativeLayout.LayoutParams.MATCH_PARENT));
                                        final ObjectAnimator anim = ObjectAnimator.ofInt(scrollView, "scrollX", HOME_WIDTH);
                                        anim.setDuration(1000);
                                        anim.start();
                                    }
                                });
                                prompt.showQuestion(getString(R.string.extendDesktop) + "?");
                            }
                        });
                    }

                    if(HomeActivity.fullVersion) {
                        contextMenu.addItem(getString(R.string.cutDesktop), new Runnable() {
                            @Override
                            public void run() {
                                contextMenu.hide();
                                if (prompt == null) {
                                    prompt = new LauncherPrompt(getApplicationContext(), HomeActivity.this);
                                }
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
                                        // The new width is the right edge of the visible area, so
                                        // everything right of the screen is cut: scroll 3000 and
                                        // view width 1080 give 4080. Icons, folders and widgets
                                        // reaching past it are pulled left to end at the edge, an
                                        // icon 225 px wide at 4000 moving to 3855, and all three
                                        // lists are saved.
                                        HOME_WIDTH = scrollView.getScrollX() + scrollView.getWidth();
                                        getPreferences(MODE_PRIVATE).edit().putInt(DESKTOP + "_HOME_WIDTH", HOME_WIDTH).commit();
                                        homeScreen.setLayoutParams(new FrameLayout.LayoutParams(HOME_WIDTH, RelativeLayout.LayoutParams.MATCH_PARENT));
                                        for (DesktopIcon icon : iconList) {
                                            if (icon.getX() + icon.getWidth() >= HOME_WIDTH) {
                                                icon.setX(HOME_WIDTH - icon.getWidth());
                                            }
                                        }
                                        for (DesktopIcon icon : folderList) {
                                            if (icon.getX() + icon.getWidth() >= HOME_WIDTH) {
                                                icon.setX(HOME_WIDTH - icon.getWidth());
                                            }
                                        }
                                        for (LauncherWidget widget : widgetList) {
                                            if (widget.getX() + widget.getWidth() >= HOME_WIDTH) {
                                                widget.setX(HOME_WIDTH - widget.getWidth());
                                            }
                                        }
                                        saveIconsInDevice();
                                        saveFoldersInDevice();
                                        saveWidgetsInDevice();
                                    }
                                });
                                prompt.showQuestion(getString(R.string.cutDesktop) + "?");
                            }
                        });
                    }

                    // The menu opens at the long-press point recorded in X and Y by the touch
                    // listener above.
                    contextMenu.show(X, Y);
                }
                return false;
            }
        });
    }

    /**
     * Required by the BillingClient builder; purchase updates are not acted on, because
     * checkRefundThemes only reads the list returned by its purchase query.
     */
    private class Purchases implements PurchasesUpdatedListener {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {

        }
    }

    /**
     * Deletes installed themes that were not bought. It connects to the billing service, queries
     * in-app purchases, and builds the allowed set from the five bundled theme names plus every
     * purchased product id; each theme folder reported by LauncherThemes.checkThemes outside that
     * set is deleted file by file. Nothing happens when setup does not return OK.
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
                                    List<String> pIds = new ArrayList<String>();
                                    pIds.add("windows95");
                                    pIds.add("windowsxp");
                                    pIds.add("matrix");
                                    pIds.add("tron");
                                    pIds.add("kitty");
                                    for (Purchase p : purchases) {
                                        for (String pr : p.getProducts()) {
                                            if (!pIds.contains(pr))
                                                pIds.add(pr);
                                        }
                                    }
                                    for (String theme : LauncherThemes.checkThemes(getApplicationContext()).keySet()) {
                                        if (!pIds.contains(theme)) {
                                            Log.d("L95", "deleting theme " + theme + " -> not bought !");
                                            File dir = new File(getFilesDir() + "/themes/" + theme);
                                            for (File f : dir.listFiles())
                                                f.delete();
                                            dir.delete();
                                        }
                                    }
                                    // The check runs after the deletions, so a deleted theme that
                                    // was in use falls back to windows95.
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

    /**
     * Hosts a bound widget at x, y on homeScreen with w by h pixels, or a 200dp square when w is
     * -1. save is true for a newly added widget, which then opens the resizer and is saved;
     * loadWidgets passes false.
     */
    private void addDesktopWidget(final int appWidgetId, float x, float y, int w, int h, final boolean save) {
        // In landscape, a widget whose bottom would pass the screen height is scaled by height
        // over width. With getDimensionsY 1080 and getDimensionsX 2400, y 900 becomes 405 and a
        // 600 by 600 widget becomes 270 by 270, keeping its aspect ratio.
        if (ORIENTATION == Configuration.ORIENTATION_LANDSCAPE && y + h > HelperUtil.getMe().getDimensionsY()) {
            // scale the widget down to fit the landscape screen height
            y = y * HelperUtil.getMe().getDimensionsY() / HelperUtil.getMe().getDimensionsX();
            int scaledH = h * HelperUtil.getMe().getDimensionsY() / HelperUtil.getMe().getDimensionsX();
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
        // -1 marks a new widget from createWidget, which starts as a 200dp square.
        if (w == -1)
            params = new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(200), HelperUtil.getMe().dpToPx(200));
        hostView.setAlpha(0f);
        homeScreen.addView(hostView, params);
        // Gives the provider the same min and max size in dp, so it lays out for exactly this box.
        int dpW = HelperUtil.getMe().pxToDp(params.width), dpH = HelperUtil.getMe().pxToDp(params.height);
        hostView.updateAppWidgetSize(null, dpW, dpH, dpW, dpH);
        // Fades in over 100 ms. A new widget then opens the resizer on itself and disables desktop
        // scrolling until hideResizer; restored widgets skip that and are not saved again.
        hostView.animate().alpha(1f).setDuration(100).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (save) {
                    resizer.setWidget(hostView);
                    resizer.setScaleX(2f);
                    resizer.setScaleY(2f);
                    resizer.setAlpha(0f);
                    resizer.setVisibility(View.VISIBLE);
                    resizer.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(250);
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
                // Returns false so the widget keeps its own touch handling; upCancel is called on
                // every up and move.
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_MOVE) {
                    hostView.upCancel();
                }
                return false;
            }
        });
        // A long press opens the resizer on this widget with the same zoom-in as a newly placed
        // one, and consumes the press.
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

    /**
     * Runs on every onResume. When the store reports an update, the prompt appears once per
     * available version code: the code is saved in ASKED_FOR_UPDATE_VERSION before asking, so a
     * declined update is not offered again until a newer version appears.
     */
    private void checkUpdateAvailable() {
        Log.i("L95", "Checking Launcher Update...");
        AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(getApplicationContext());
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                int askedVer = getPreferences(Context.MODE_PRIVATE).getInt("ASKED_FOR_UPDATE_VERSION", -1);
                if (askedVer != -1 && askedVer == appUpdateInfo.availableVersionCode())
                    return;
                getPreferences(Context.MODE_PRIVATE).edit().putInt("ASKED_FOR_UPDATE_VERSION", appUpdateInfo.availableVersionCode()).commit();
                Log.i("L95", "Launcher Update available! (" + appUpdateInfo.availableVersionCode() + ")");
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
                        // The store page opened depends on fullVersion; the market: scheme is
                        // tried first and the https page is the fallback when no app handles it.
                        String appPackageName;
                        if (!fullVersion)
                            appPackageName = "launcher95.fvsoft.com.launcher95";
                        else
                            appPackageName = "launcher95.fvsoft.com.launcher95pro";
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

    /**
     * Adds a folder at the last touch position. $ and § are removed from the title because they
     * separate entries and fields in the saved strings. The folder id is the current time in
     * milliseconds, which also becomes part of its FOLDER_ content key.
     */
    private void addFolderToDesktop(String title) {
        title = title.replaceAll("\\$", "").replaceAll("§", "");
        boolean available = false;
        int i = 0;
        // With no title the first free default name is used: if New folder and New folder (1) both
        // exist, i ends at 2 and the folder becomes New folder (2).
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
        // scroll offset is then added to x, and y is not shifted.
        if (rasterMode) {
            int w = HelperUtil.getMe().dpToPx(80);
            int h;
            if (ORIENTATION == Configuration.ORIENTATION_PORTRAIT)
                h = HelperUtil.getMe().dpToPx(100);
            else
                h = HelperUtil.getMe().dpToPx(75);
            x = ((int) (this.X / w)) * w;
            x += scrollView.getScrollX();
            y = ((int) (this.Y / h)) * h;
        } else {
            // Free placement centres a 75 by 100 dp box on the touch point and adds the scroll
            // offset, since X is screen-relative.
            x = this.X - HelperUtil.getMe().dpToPx(75) / 2 + scrollView.getScrollX();
            y = this.Y - HelperUtil.getMe().dpToPx(100) / 2;
        }
        if (title.isEmpty())
            addDesktopIcon(i == 0 ? "New folder" : "New folder (" + i + ")", x, y, String.valueOf(new Date().getTime()));
        else
            addDesktopIcon(title, x, y, String.valueOf(new Date().getTime()));
        saveFoldersInDevice();
    }

    /**
     * Favourites are one §-terminated string under FAVOURITE_APPS. In the free version the limit
     * is checked against favItems, the list last built by loadFavs, which must hold fewer than ten
     * entries; otherwise a toast and a go-pro window appear instead.
     */
    private void addItemToFavourites(String appToAdd) {
        if (!fullVersion && favItems == null)
            favItems = new ArrayList<>();
        if (!fullVersion && (favItems == null || favItems.size() < 10) || fullVersion) {
            SharedPreferences prefs = getPreferences(MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            String apps = prefs.getString("FAVOURITE_APPS", "");
            // Prefixing § lets only whole entries match: for "com.a§com.bb§", adding com.b looks
            // for "§com.b§" in "§com.a§com.bb§", finds nothing, and appends "com.b§".
            if (!("§" + apps).contains("§" + appToAdd + "§")) {
                apps = apps.concat(appToAdd).concat("§");
                editor.putString("FAVOURITE_APPS", apps);
                editor.commit();
            }
        } else {
            showDesktop();
            Toast.makeText(getApplicationContext(), getString(R.string.onlyTenItems), Toast.LENGTH_LONG).show();

            LauncherWindow window = new LauncherWindow(getApplicationContext(), contextMenu, getPreferences(MODE_PRIVATE), HomeActivity.this, receiver.getValues(), true);
            windows.add(window);
            window.showGoPro();
        }
    }

    /**
     * Raises the start menu, then each submenu above it, then the context menu if visible, so the
     * z-order always reads start menu, submenu, popup. With an event it also hides the popup once
     * the finger has moved more than 50dp vertically since down, so scrolling a list dismisses it.
     */
    private void bringStartMenuToFront(MotionEvent event) {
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
            if (event.getAction() == MotionEvent.ACTION_MOVE && Math.abs(event.getY() - deltaY) > HelperUtil.getMe().dpToPx(50)) {
                contextMenu.hide();
            }
        }
    }

    /**
     * Called once the widget id is bound. createWidget places the widget first; if the provider
     * declares a configure activity it is then launched, through the host on Lollipop and later or
     * with an explicit ACTION_APPWIDGET_CONFIGURE intent before. Only the cancel path of
     * onActivityResult acts on REQUEST_APPWIDGET_CONFIGURED, removing the placed widget when the
     * cancel returns its id.
     */
    private void configureAppWidget(Intent data) {
        int appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        AppWidgetProviderInfo appWidgetInfo = mAppWidgetManager.getAppWidgetInfo(appWidgetId);

        createWidget(data);

        if (appWidgetInfo.configure != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mAppWidgetHost.startAppWidgetConfigureActivityForResult(HomeActivity.this, appWidgetId, 0, R.integer.REQUEST_APPWIDGET_CONFIGURED, null);
            } else {
                Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
                intent.setComponent(appWidgetInfo.configure);
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                try {
                    startActivityForResult(intent, R.integer.REQUEST_APPWIDGET_CONFIGURED);
                } catch (SecurityException ex) {
                    // Without permission the widget stays placed and only a toast is shown.
                    Toast.makeText(getApplicationContext(), "No permission to add widget!", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Puts empty custom-info and custom-extras lists on a picker intent, so the picker receives
     * both extras with no entries.
     */
    private void addEmptyData(Intent pickIntent) {
        ArrayList customInfo = new ArrayList();
        pickIntent.putParcelableArrayListExtra(AppWidgetManager.EXTRA_CUSTOM_INFO, customInfo);
        ArrayList customExtras = new ArrayList();
        pickIntent.putParcelableArrayListExtra(AppWidgetManager.EXTRA_CUSTOM_EXTRAS, customExtras);
    }

    /**
     * Removes folder, icon and widget views from homeScreen but leaves the lists in place; callers
     * reload right after, and the load methods build fresh lists.
     */
    private void clearDesktop() {
        clearFolders();
        if (iconList != null)
            for (DesktopIcon icon : iconList)
                homeScreen.removeView(icon);
        if (widgetList != null)
            for (LauncherWidget w : widgetList)
                homeScreen.removeView(w);
    }

    /**
     * Removes the stored theme, the icon, folder and widget strings for the unsuffixed key and for
     * desktops 1 to 4, the favourites and the last-used list. Folder contents under FOLDER_ keys
     * and per-desktop widths and home positions are left in place.
     */
    private void clearMemory() {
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

    /**
     * Empties files/cache, which loadAppsFromDevice fills with one directory per app; files are
     * deleted before each directory because File.delete only removes empty ones.
     */
    private void clearCache() {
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


    /**
     * Drag of a row out of the apps or contacts menu, fed every touch event by the list's touch
     * listener while numberToCall holds the item. Down records the start; a move that has gone
     * 150dp sideways, or continues a drag, dims the menus and moves the drag icon; up drops the
     * item into a folder window, a desktop folder, or onto the desktop.
     */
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
            // Sideways movement over 150dp starts the drag, so vertical list scrolling never does;
            // once started, allowDrag keeps it going whatever the direction.
            if(allowDrag || Math.abs(deltaX - event.getX()) > HelperUtil.getMe().dpToPx(150)) {
                allowExecute = false;
                appsMenuList.setScrollingEnabled(false);
                contactsMenuList.setScrollingEnabled(false);
                contextMenu.hideFast();
                alphaOutMenu();
                dragIcon.setVisibility(View.VISIBLE);
                // The drag icon is placed from the apps menu's origin with the same 35dp and 40dp
                // offsets used for free placement.
                dragIcon.setX(event.getX() + appsMenu.getX()-HelperUtil.getMe().dpToPx(35));
                dragIcon.setY(event.getY()+ appsMenu.getY()-HelperUtil.getMe().dpToPx(40));
                allowDrag = true;
                dragFolderId = "";
                checkDesktopScroll();

                boolean windowSelected = false;
                int maxzIndex = 0;
                // Picks the folder window under the drag icon's centre: a window at the top z
                // position, equal to LauncherWindow.zCounter, wins at once; otherwise the one with
                // the highest z position seen so far.
                for(LauncherWindow window: windows)
                {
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
                    // Over a window, desktop folder highlights are cleared, the window is raised,
                    // and the drop target defaults to that window's folder until a folder icon
                    // inside it is hit.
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

                    // Reaching the window's top or bottom scrolls its content through
                    // scrollerThreadWindow; anywhere between stops it.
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

                    for (DesktopIcon icon : window.getFolders())
                    {
                        icon.setScaleY(1f);
                        icon.setScaleX(1f);
                        icon.setAlpha(1f);
                        // A folder icon inside the window counts as hit when the drag icon's
                        // horizontal centre lies within it and its top and vertical centre are
                        // inside; the hit folder is enlarged 1.5x at half alpha and becomes the
                        // target.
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
                    window = null;
                }

                // ***************** DESKTOP
                if(!windowSelected)
                {
                    for (DesktopIcon icon : folderList)
                    {
                        // On bare desktop, each folder is highlighted while the drag icon overlaps
                        // its upper-left quarter, with the scroll offset added so both sides
                        // compare in desktop coordinates.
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
            // Kept above everything after each move so windows raised during the drag do not cover
            // it.
            dragIcon.bringToFront();
        }
        // Lift after a drag: menus are restored, the drag icon hidden, both scrollers stopped, the
        // desktop tint reset and list scrolling re-enabled.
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

            // Window folder icons lose their drag highlight on every drop.
            for (LauncherWindow window : getWindows()) {
                for (DesktopIcon icon : window.getFolders()) {
                    icon.setScaleY(1f);
                    icon.setScaleX(1f);
                    icon.setAlpha(1f);
                }
            }
            if(dragFolderId != null && !dragFolderId.isEmpty())
            {
                // backfolder stands for the level above the window's folder, so the drop goes to
                // the window's parent.
                if(dragFolderId.equals("backfolder"))
                {
                    dragFolderId = window.getParentId();
                    dragFolderTitle = window.getParentName();
                }
                draggedItemIntoFolder(numberToCall, dragFolderTitle, dragFolderId);
                dragIntoFolder = true;
            }

            // With no window target, a desktop folder hit by the same overlap test as during the
            // move receives the item.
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
                // Otherwise a desktop icon is placed. Grid mode snaps the drag icon's centre: with
                // 240 px cells, no scroll and a 225 px icon at x 500, (500 + 112) / 240 = 2 gives
                // 480.
                if(rasterMode)
                {
                    int distX;
                    int distY;
                    distX = HelperUtil.getMe().dpToPx(80);
                    if(ORIENTATION == Configuration.ORIENTATION_PORTRAIT)
                        distY = HelperUtil.getMe().dpToPx(100);
                    else
                        distY = HelperUtil.getMe().dpToPx(75);

                    x = ((int)((dragIcon.getX()+ dragIcon.getWidth()/2+scrollView.getScrollX())/distX))*distX;
                    y = ((int)((dragIcon.getY()+ dragIcon.getHeight()/2)/distY))*distY;

                    // In landscape this +5dp is undone by the -5dp at the addDesktopIcon call
                    // below, so snapped icons keep the grid x. Free placement takes neither.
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
                if(ORIENTATION == Configuration.ORIENTATION_PORTRAIT || !rasterMode)
                    addDesktopIcon(numberToCall, x, y, "");
                else
                    addDesktopIcon(numberToCall, x-HelperUtil.getMe().dpToPx(5), y, "");
                saveIconsInDevice();
            }
            // Cleared after every completed drag so the next touch does not start a stale one.
            numberToCall = "";
        }
    }

    /**
     * These overloads fill the custom icon and the custom title with empty strings.
     */
    private void draggedItemIntoFolder(String appName, String folderName, String folderId)
    {
        draggedItemIntoFolder(appName, folderName, folderId, "");
    }
    private void draggedItemIntoFolder(String appName, String folderName, String folderId, String customIcon)
    {
        draggedItemIntoFolder(appName, folderName, folderId, customIcon, "");
    }
    /**
     * Appends an item to a folder's stored content under FOLDER_ + id + _ + name and refreshes any
     * open window on it. A nested folder is stored as its own FOLDER_ key token; any other item as
     * name$icon$title, for example "com.x$$" for an app with no customisation, each followed by §.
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

        // A moved folder gets a FOLDERHISTORY entry of parentId§parentName§rootId§rootName keyed
        // by its own id, taken from the token's second _ part. If the parent has no history it is
        // its own root: dropping 200 into 100 named A gives "100§A§100§A"; if A's history names
        // root 50 Root, it gives "100§A§50§Root".
        if(appName.startsWith("FOLDER_"))
        {
            String history = prefs.getString("FOLDERHISTORY_"+folderId, "");
            if(history.isEmpty())
                prefsedit.putString("FOLDERHISTORY_"+appName.split("_")[1], folderId+"§"+folderName+"§"+folderId+"§"+folderName);
            else
                prefsedit.putString("FOLDERHISTORY_"+appName.split("_")[1], folderId+"§"+folderName+"§"+history.split("§")[2]+"§"+history.split("§")[3]);
        }

        prefsedit.commit();

        // Desktop lists are saved too; for an item dragged off the desktop, the caller has already
        // removed it from its list, so the save drops it there.
        saveIconsInDevice();
        saveFoldersInDevice();
        reloadFolderContent(folderId, folderName);
    }



    /**
     * Shows help on the first launch only. FIRST_RUN is set to NO before the panel opens; debug
     * mode rewrites it in onCreate so help appears on every launch.
     */
    private void firstRun()
    {
        SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
        if(!prefs.getString("FIRST_RUN", "").equals("NO"))
        {
            prefs.edit().putString("FIRST_RUN", "NO").commit();
            help = new LauncherHelp(getApplicationContext(), this);
            help.setCloseButtonCallback(new Runnable() {
                @Override
                public void run() {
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
     * Builds the sorted, ;-terminated list of packages with a launcher activity, for example
     * "com.a;com.b;". loadApps compares it with APP_CACHE to decide whether the icon cache is
     * still valid; a package with two launcher activities appears twice here, as it does in the
     * stored cache string.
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




    /**
     * Acts only while the start menu is visible: hides every menu without animation and restores
     * the unpressed start button image.
     */
    private void hideStartMenuFast()
    {
        if(startMenu.getVisibility() == View.VISIBLE) {
            startMenu.hideFast();
            appsMenu.hideFast();
            contactsMenu.hideFast();
            settingsMenu.hideFast();
            themesMenu.hideFast();
            desktopsMenu.hideFast();
            startMenuVisible = false;
            contactsMenuVisible = false;
            if (new File(getFilesDir() + "/themes/" + THEME + "/startnotext.png").exists())
                startButton.setImageDrawable(HelperUtil.getMe().createDrawableFromPath(getFilesDir() + "/themes/" + THEME + "/startnotext.png"));
            else
                startButton.setImageDrawable(HelperUtil.getMe().createDrawableFromPath(getFilesDir() + "/themes/" + THEME + "/start.png"));
        }
    }



    /**
     * Rebuilds the four fixed desktop entries named "1" to "4", the values DESKTOP takes. Labels
     * come from DESKTOP1 to DESKTOP4 when renamed, otherwise the desktop string plus the number;
     * all share the custom icon of start row 3 when its file exists, or the theme's
     * mycomputer.png.
     */
    private void initDesktopsMenuAdapter()
    {
        desktopItems = new ArrayList<>();

        AppDetail appDetail = new AppDetail();
        String customMyICon = getPreferences(Context.MODE_PRIVATE).getString("CUSTOM_START_3_"+THEME, "");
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
     * Builds the translucent floating icon used by every drag, with the portrait or horizontal
     * layout. It is added to mainScreen rather than homeScreen, so it stays put while the desktop
     * scrolls underneath. initLayoutChanges calls this again so the layout matches a new
     * orientation.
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
        mainScreen.addView(dragIcon);
        dragIcon.setAlpha(0.4f);
    }


    /**
     * Typing filters the matching adapter and closes the context menu, whose position would no
     * longer match a row. The apps box filters favourites or all apps according to favMode.
     */
    private void initFilters()
    {
        filterContacts.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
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


    /**
     * Re-lays out for ORIENTATION; called at the end of onCreate and on every configuration
     * change. It closes all overlays, rebuilds the drag icon, sizes the start menu and submenus,
     * reloads the current desktop from preferences, then applies theme paddings and window styles.
     */
    private void initLayoutChanges(){
        showDesktop();
        initDragIcon();

        // Portrait menus are 200 by 400 dp and landscape ones 175 by 300 dp; each submenu's start
        // margin equals the start menu width, so it opens beside it. The start menu sits its own
        // height above the taskbar, clamped at 0: a taskbar at 2000 px with 400dp at 1200 px puts
        // it at 800.
        if(HomeActivity.ORIENTATION==Configuration.ORIENTATION_PORTRAIT) {
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)startMenu.getLayoutParams();
            param.width=HelperUtil.getMe().dpToPx(200f);
            param.height=HelperUtil.getMe().dpToPx(400f);
            startMenu.setY((taskBar.getY()-HelperUtil.getMe().dpToPx(400f))<0f?0f:(taskBar.getY()-HelperUtil.getMe().dpToPx(400f)));
            param = (RelativeLayout.LayoutParams)appsMenu.getLayoutParams();
            param.width=HelperUtil.getMe().dpToPx(200f);
            param.height=HelperUtil.getMe().dpToPx(400f);
            param.setMarginStart(HelperUtil.getMe().dpToPx(200f));
            param = (RelativeLayout.LayoutParams)contactsMenu.getLayoutParams();
            param.width=HelperUtil.getMe().dpToPx(200f);
            param.height=HelperUtil.getMe().dpToPx(400f);
            param.setMarginStart(HelperUtil.getMe().dpToPx(200f));
            param = (RelativeLayout.LayoutParams)settingsMenu.getLayoutParams();
            param.width=HelperUtil.getMe().dpToPx(200f);
            param.height=HelperUtil.getMe().dpToPx(400f);
            param.setMarginStart(HelperUtil.getMe().dpToPx(200f));
            param = (RelativeLayout.LayoutParams)desktopsMenu.getLayoutParams();
            param.width=HelperUtil.getMe().dpToPx(200f);
            param.height=HelperUtil.getMe().dpToPx(400f);
            param.setMarginStart(HelperUtil.getMe().dpToPx(200f));
            param = (RelativeLayout.LayoutParams)themesMenu.getLayoutParams();
            param.width=HelperUtil.getMe().dpToPx(200f);
            param.height=HelperUtil.getMe().dpToPx(400f);
            param.setMarginStart(HelperUtil.getMe().dpToPx(200f));

        }
        if(HomeActivity.ORIENTATION==Configuration.ORIENTATION_LANDSCAPE) {
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)startMenu.getLayoutParams();
            param.width=HelperUtil.getMe().dpToPx(175f);
            param.height=HelperUtil.getMe().dpToPx(300f);
            startMenu.setY((taskBar.getY()-HelperUtil.getMe().dpToPx(300f))<0f?0f:(taskBar.getY()-HelperUtil.getMe().dpToPx(300f)));
            param = (RelativeLayout.LayoutParams)appsMenu.getLayoutParams();
            param.width=HelperUtil.getMe().dpToPx(175f);
            param.height=HelperUtil.getMe().dpToPx(300f);
            param.setMarginStart(HelperUtil.getMe().dpToPx(175f));
            param = (RelativeLayout.LayoutParams)contactsMenu.getLayoutParams();
            param.width=HelperUtil.getMe().dpToPx(175f);
            param.height=HelperUtil.getMe().dpToPx(300f);
            param.setMarginStart(HelperUtil.getMe().dpToPx(175f));
            param = (RelativeLayout.LayoutParams)settingsMenu.getLayoutParams();
            param.width=HelperUtil.getMe().dpToPx(175f);
            param.height=HelperUtil.getMe().dpToPx(300f);
            param.setMarginStart(HelperUtil.getMe().dpToPx(175f));
            param = (RelativeLayout.LayoutParams)desktopsMenu.getLayoutParams();
            param.width=HelperUtil.getMe().dpToPx(175f);
            param.height=HelperUtil.getMe().dpToPx(300f);
            param.setMarginStart(HelperUtil.getMe().dpToPx(175f));
            param = (RelativeLayout.LayoutParams)themesMenu.getLayoutParams();
            param.width=HelperUtil.getMe().dpToPx(175f);
            param.height=HelperUtil.getMe().dpToPx(300f);
            param.setMarginStart(HelperUtil.getMe().dpToPx(175f));
        }

        // The desktop is reloaded from preferences because icon layouts differ by orientation, and
        // the receiver is handed the new iconList.
        clearDesktop();
        loadIcons();
        loadFolders();
        loadWidgets();
        receiver.setIcons(iconList);

        int padding[];


        if(HomeActivity.ORIENTATION==Configuration.ORIENTATION_PORTRAIT) {
            padding=HelperUtil.getMe().getPaddingsFromFile("startmenupadding.txt");
        }
        else {
            // Landscape uses startmenupadding_hor.txt when the theme has one; otherwise the
            // portrait file is read with true as the second argument.
            if(new File(this.getApplicationContext().getFilesDir()+"/themes/"+THEME+"/startmenupadding_hor.txt").exists()) padding=HelperUtil.getMe().getPaddingsFromFile("startmenupadding_hor.txt", false);
            else padding=HelperUtil.getMe().getPaddingsFromFile("startmenupadding.txt", true);
        }


        startMenuContent.setPadding(padding[0],padding[1],padding[2],padding[3]);

        if(HomeActivity.ORIENTATION==Configuration.ORIENTATION_PORTRAIT) padding= HelperUtil.getMe().getPaddingsFromFile("menupadding.txt");
        else padding= HelperUtil.getMe().getPaddingsFromFile("menupadding.txt", true);

        appsMenuContent.setPadding(padding[0],padding[1],padding[2],padding[3]);
        contactsMenuContent.setPadding(padding[0],padding[1],padding[2],padding[3]);
        themesMenuContent.setPadding(padding[0],padding[1],padding[2],padding[3]);
        desktopsMenuContent.setPadding(padding[0],padding[1],padding[2],padding[3]);
        settingsMenuContent.setPadding(padding[0],padding[1],padding[2],padding[3]);


        startMenu.styleWindow(LauncherView.WindowType.START_MENU);

        appsMenu.styleWindow(LauncherView.WindowType.MENU);
        contactsMenu.styleWindow(LauncherView.WindowType.MENU);
        settingsMenu.styleWindow(LauncherView.WindowType.MENU);
        themesMenu.styleWindow(LauncherView.WindowType.MENU);
        desktopsMenu.styleWindow(LauncherView.WindowType.MENU);

        startMenuContent.bringToFront();
        appsMenuContent.bringToFront();
        contactsMenuContent.bringToFront();
        themesMenuContent.bringToFront();
        desktopsMenuContent.bringToFront();
        settingsMenuContent.bringToFront();
    }


    /**
     * Two fixed entries named "1" and "2", the codes the settings click handler matches.
     */
    private void initSettingsMenuAdapter(){
        settingsItems = new ArrayList<AppDetail>();
        AppDetail appDetail = new AppDetail();

        appDetail.icon=getDrawable(R.drawable.logo);
        appDetail.label=getString(R.string.launcherSettings);
        appDetail.name="1";
        settingsItems.add(appDetail);

        appDetail = new AppDetail();

        appDetail.icon=getDrawable(R.mipmap.ic_launcher);
        appDetail.label=getString(R.string.androidSettings);
        appDetail.name="2";
        settingsItems.add(appDetail);


        settingsItemAdapter = new AppItemAdapter(getApplicationContext(),settingsItems,getResources(),getAssets(),getPreferences(Context.MODE_PRIVATE),false,null,pixelizeSystemIcons);
        settingsMenuList.setAdapter(settingsItemAdapter);
    }

    private void initStartMenu(){
        loadInstalledThemes();
    }

    /**
     * Registers four callbacks on LauncherScrollView: down opens the desk search, up opens the
     * quick bar 150dp above the taskbar, left starts the camera and right a blank browser page.
     * Search and quick bar stay single instances until their field is cleared, and their init runs
     * in the callback passed to show.
     */
    private void initTwoFingerSwipes(){
        scrollView.setDownCallback(new Runnable() {
            @Override
            public void run() {
                if(deskSearch==null) {
                    deskSearch = new LauncherDeskSearch(HomeActivity.this.getApplicationContext(), iconList,folderList, HomeActivity.this);
                    deskSearch.show(new Runnable() {
                        @Override
                        public void run() {
                            if (deskSearch != null) deskSearch.init();
                        }
                    });
                }
            }
        });

        scrollView.setUpCallback(new Runnable() {
            @Override
            public void run() {
                if(quickBar==null) {
                    quickBar = new LauncherQuickBar(HomeActivity.this.getApplicationContext(), HomeActivity.this, false, taskBar.getY() - HelperUtil.getMe().dpToPx(150f));
                    quickBar.show(new Runnable() {
                        @Override
                        public void run() {
                            if (quickBar != null) quickBar.init();
                        }
                    });
                }
            }
        });

        scrollView.setLeftCallback(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
                try {
                    startActivity(intent);
                }
                catch (ActivityNotFoundException e){
                    Toast.makeText(getApplicationContext(),"Activity not found!",Toast.LENGTH_LONG).show();
                }
            }
        });

        scrollView.setRightCallback(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("about:blank"));
                try {
                    startActivity(intent);
                }
                catch (ActivityNotFoundException e){
                    Toast.makeText(getApplicationContext(),"Activity not found!",Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    //apps menu functions

    private void loadApps(){
        // The icon cache is used only when APP_CACHE equals the current package list; rows then
        // come from files/cache without querying icons, and are only reread when appItems is
        // empty. Any change in installed apps triggers a full reload behind a loading screen.
        if(getPreferences(MODE_PRIVATE).getString("APP_CACHE","").equals(getAppsList())){
            if(appItems==null||appItems.isEmpty())loadAppsFromCache();
            appItemAdapter = new AppItemAdapter(getApplicationContext(),appItems,getResources(),getAssets(),getPreferences(MODE_PRIVATE),false,dragIconImage);
            appsMenuList.setAdapter(appItemAdapter);
            setAppsLongClicker();
            appsMenu.bringToFront();
            appsMenu.show();
        }
        else{
            if(loading==null)loading=new LauncherLoading(getApplicationContext(),HomeActivity.this);
            loading.show(new Runnable()  {
                @Override
                public void run() {
                    loadAppsFromDevice();
                }
            });
        }


    }

    /**
     * Rebuilds rows from files/cache. Each directory is named package plus a fixed marker plus
     * label, so splitting on the marker returns both; a name that does not split into exactly two
     * parts, such as a label containing the marker, is skipped. A theme appicon.png replaces every
     * cached icon.
     */
    private void loadAppsFromCache(){
        appItems = new ArrayList<AppDetail>();
        String dir = getFilesDir()+"/cache";
        String[] apps = new File(dir).list();
        for(String str:apps){
            String pkg[]=str.split("_launcher95_");
            AppDetail appDetail = new AppDetail();
            if(pkg.length==2){
                appDetail.name=pkg[0];
                appDetail.label=pkg[1];
                if(new File(getFilesDir()+"/themes/"+THEME+"/appicon.png").exists())appDetail.icon=HelperUtil.getMe().createDrawableFromPath(getFilesDir()+"/themes/"+THEME+"/appicon.png");
                else appDetail.icon=HelperUtil.getMe().createDrawableFromPath(getFilesDir()+"/cache/"+str+"/icon.png");
                appItems.add(appDetail);
            }
        }
        Collections.sort(appItems, new Comparator<AppDetail>() {
            public int compare(AppDetail a, AppDetail b) {
                return a.label.toString().compareToIgnoreCase(b.label.toString());
            }
        });
    }

    /**
     * Rebuilds the icon cache from the package manager: the old cache is wiped, each launcher
     * activity gets a directory holding its icon, and the sorted package list goes to APP_CACHE in
     * the getAppsList format so the next loadApps can reuse the files. The menu opens when the
     * loading screen finishes hiding.
     */
    private void loadAppsFromDevice(){
        if(!new File(getFilesDir()+"/cache").exists())new File(getFilesDir()+"/cache").mkdir();
        manager = getPackageManager();
        appItems = new ArrayList<AppDetail>();
        Intent i = new Intent(Intent.ACTION_MAIN,null);
        i.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> availableActivities = manager.queryIntentActivities(i,0);
        List<String> cache=new ArrayList<String>();
        clearCache();
        for(ResolveInfo ri:availableActivities){
            AppDetail app = new AppDetail();
            app.label=ri.loadLabel(manager);
            app.name=ri.activityInfo.packageName;
            app.icon=ri.activityInfo.loadIcon(manager);

            appItems.add(app);
            cache.add(app.name.toString());
            // The directory name joins package and label with the marker that loadAppsFromCache
            // splits on.
            File userDir = new File(getFilesDir()+"/cache/"+app.name+"_launcher95_"+app.label);
            userDir.mkdir();
            try{
            HelperUtil.getMe().saveDrawable(app.icon,userDir+"/icon.png");}catch (IOException e){e.printStackTrace();
                // Left out of APP_CACHE, so the next load rebuilds the cache.
                cache.remove(app.name.toString());}
        }

        Collections.sort(appItems, new Comparator<AppDetail>() {
            public int compare(AppDetail a, AppDetail b) {
                return a.label.toString().compareToIgnoreCase(b.label.toString());
            }
        });

        Collections.sort(cache, new Comparator<String>() {
            public int compare(String a, String b) {
                return a.compareToIgnoreCase(b);
            }
        });

        String appCache="";
        for(String str:cache){
            appCache+=str+";";
        }
        getPreferences(MODE_PRIVATE).edit().putString("APP_CACHE",appCache).commit();

        // The menu is only shown through the loading screen's hide callback, so this path relies
        // on loadApps having created the loading screen.
        if(loading!=null){loading.hide(true,new Runnable() {
                @Override
                public void run() {
                    loading=null;
                appItemAdapter = new AppItemAdapter(getApplicationContext(),appItems,getResources(),getAssets(),getPreferences(MODE_PRIVATE),false,dragIconImage);
                appsMenuList.setAdapter(appItemAdapter);
                    setAppsLongClicker();
                    appsMenu.bringToFront();
                    appsMenu.show();
                }
            });
        loading=null;}

    }



    /**
     * Three built-in rows come first, with empty names and the contacts, phone and messages labels
     * the click handlers match; every contact follows with its number as name. The menu opens in
     * the loading screen's hide callback, which also closes the other submenus.
     */
    private void loadContactsList(){
        filterContacts.setText("");
        contactsItems = new ArrayList<AppDetail>();
        Drawable contactsIcon,phoneIcon;
        String contactsIconName=getPreferences(MODE_PRIVATE).getString("CUSTOM_START_0_"+THEME,"");
        String phoneIconName=getPreferences(MODE_PRIVATE).getString("CUSTOM_START_4_"+THEME,"");
        if(!contactsIconName.isEmpty()&&new File(getFilesDir()+"/icons/"+contactsIconName).exists()){
            contactsIcon=HelperUtil.getMe().createDrawableFromPath(getFilesDir()+"/icons/"+contactsIconName);
        } else{
            contactsIcon=HelperUtil.getMe().createDrawableFromPath(getFilesDir()+"/themes/"+THEME+"/apps.png");
        }
        AppDetail appDetail = new AppDetail();
        appDetail.icon=contactsIcon;
        appDetail.label=getResources().getString(R.string.contactsApp);
        appDetail.name="";
        contactsItems.add(appDetail);

        appDetail = new AppDetail();
        appDetail.icon=contactsIcon;
        appDetail.label=getResources().getString(R.string.phoneApp);
        appDetail.name="";
        contactsItems.add(appDetail);

        appDetail = new AppDetail();
        appDetail.icon=contactsIcon;
        appDetail.label=getResources().getString(R.string.messageApp);
        appDetail.name="";
        contactsItems.add(appDetail);



        if(!phoneIconName.isEmpty()&&new File(getFilesDir()+"/icons/"+phoneIconName).exists()){
            phoneIcon=HelperUtil.getMe().createDrawableFromPath(getFilesDir()+"/icons/"+phoneIconName);
        } else{
            phoneIcon=HelperUtil.getMe().createDrawableFromPath(getFilesDir()+"/themes/"+THEME+"/phone.png");
        }


        // Every contact row shares the phone icon, the custom start row 4 image when its file
        // exists or the theme's phone.png.
        for(Contact contact:HelperUtil.getMe().getContactList(getContentResolver())){
            appDetail = new AppDetail();
            appDetail.icon=phoneIcon;
            appDetail.label=contact.getName();
            appDetail.name=contact.getNumber();
            contactsItems.add(appDetail);
        }


        phoneItemAdapter = new PhoneItemAdapter(getApplicationContext(),contactsItems,phoneIcon,getResources(),dragIconImage);

        HelperUtil.getMe().styleText(filterContacts,"menufont.txt");

        contactsMenuList.setAdapter(phoneItemAdapter);
        if(loading!=null){loading.hide(true,new Runnable() {
            @Override
            public void run() {
                loading=null;
                appsMenu.hide();
                desktopsMenu.hide();
                themesMenu.hide();
                settingsMenu.hide();

                contactsMenu.bringToFront();
                contactsMenu.show();


            }
        });
        loading=null;}
    }

    /**
     * Rebuilds favItems from FAVOURITE_APPS. Phone entries "tel:num%label" split into the name
     * "tel:num" and the label; packages no longer installed are collected and removed from the
     * stored string, and the rest are sorted by label ignoring case.
     */
    private void loadFavs() {
        favItems = new ArrayList<>();
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        String packstring = prefs.getString("FAVOURITE_APPS", "");
        List<String> todo = new ArrayList<String>();
        // check if there are any apps to show
        if (packstring.isEmpty()) {
            // nothing to do
        } else {
            // split each app package name and add to our detail object and add to list
            for (String pack : packstring.split("§")) {
                AppDetail newFav = new AppDetail();
                if (pack.startsWith("tel:")) {
                    // see if user has set custom icon
                    String iconName = getPreferences(MODE_PRIVATE).getString("CUSTOM_START_4_" + THEME, "");
                    if (!iconName.isEmpty() && new File(getFilesDir() + "/icons/" + iconName).exists()) {
                        // user custom
                        newFav.icon = HelperUtil.getMe().createDrawableFromPath(this.getFilesDir() + "/icons/" + iconName);
                    } else {
                        // theme default
                        newFav.icon = HelperUtil.getMe().createDrawableFromPath(this.getFilesDir() + "/themes/" + THEME + "/phone.png");
                    }
                    newFav.name = pack.split("%")[0];
                    newFav.label = pack.split("%")[1];
                    favItems.add(newFav);
                } else {
                    try {
                        ApplicationInfo info = getPackageManager().getApplicationInfo(pack, 0);
                        newFav.label = (info != null) ? getPackageManager().getApplicationLabel(info) : "(?)";
                        newFav.name = pack;
                        // check if the theme defines an app icon
                        if (new File(getFilesDir() + "/themes/" + THEME + "/appicon.png").exists()) {
                            // themed
                            newFav.icon = HelperUtil.getMe().createDrawableFromPath(this.getFilesDir() + "/themes/" + THEME + "/appicon.png");
                        } else {
                            // default
                            newFav.icon = getPackageManager().getApplicationIcon(pack);
                        }
                        favItems.add(newFav);
                    } catch (NameNotFoundException e) {
                        todo.add(pack);
                    }
                }
            }
        }
        // if we found items to remove
        if (!todo.isEmpty()) {
            // loop through
            for (String item : todo) {
                // Removal keeps whole entries: "a§gone§b§" is prefixed to "§a§gone§b§", "§gone§"
                // becomes "§", and dropping the first character gives "a§b§". An entry at the very
                // end without its § is cut by the second test.
                if (("§" + packstring).contains("§" + item + "§")) {
                    packstring = ("§" + packstring).replace("§" + item + "§", "§").substring(1);
                }
                if (("§" + packstring).endsWith("§" + item)) {
                    packstring = packstring.substring(0, packstring.length() - item.length());
                }
            }
            // commit new faves
            prefs.edit().putString("FAVOURITE_APPS", packstring).commit();
        }
        // sort alphabetically
        Collections.sort(favItems, new Comparator<AppDetail>() {
            @Override
            public int compare(AppDetail lhs, AppDetail rhs) {
                return lhs.label.toString().compareToIgnoreCase(rhs.label.toString());
            }
        });
    }

    /**
     * Rebuilds iconList for DESKTOP from DESKTOP_ICONS + DESKTOP. Entries end in $ and fields are
     * §-separated; String.split drops trailing empty fields, so "com.x§480.0§600.0§§" has three
     * fields, one with a custom icon four, and one with a custom title five. Entries of other
     * lengths are skipped.
     */
    private void loadIcons() {
        // load icons
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        String iconstring = prefs.getString("DESKTOP_ICONS" + DESKTOP, "");
        // initialize list
        iconList = new ArrayList<>();
        List<String> todo = new ArrayList<String>();
        // check if there are any icons to show
        if (iconstring.isEmpty()) {
            // nothing to do
        } else {
            // split each icon
            for (String icon : iconstring.split("\\$")) {
                String[] detail = icon.split("§");
                if (detail.length == 3) {
                    boolean success = addDesktopIcon(detail[0], Float.valueOf(detail[1]), Float.valueOf(detail[2]), "");
                    // addDesktopIcon returns false when the package icon cannot be found; those
                    // entries are pruned from the stored string below.
                    if (!success) {
                        todo.add(icon);
                    }
                }
                if (detail.length == 4) {
                    boolean success = addDesktopIcon(detail[0], Float.valueOf(detail[1]), Float.valueOf(detail[2]), "", detail[3]);
                    if (!success) {
                        todo.add(icon);
                    }
                }
                if (detail.length == 5) {
                    boolean success = addDesktopIcon(detail[0], Float.valueOf(detail[1]), Float.valueOf(detail[2]), "", detail[3], detail[4]);
                    if (!success) {
                        todo.add(icon);
                    }
                }
            }
        }
        // remove icons that could not be added
        if (!todo.isEmpty()) {
            // loop through
            for (String item : todo) {
                // Removes the entry together with its $ first, then any bare remainder, and saves
                // the shorter string.
                if (iconstring.contains(item + "$")) {
                    iconstring = iconstring.replace(item + "$", "");
                }
                if (iconstring.contains(item)) {
                    iconstring = iconstring.replace(item, "");
                }
            }
            // commit
            prefs.edit().putString("DESKTOP_ICONS" + DESKTOP, iconstring).commit();
            Log.i("L95", "remove uninstalled apps " + iconstring);
        }
    }

    /**
     * Rebuilds themesItems: a browse entry named browse_themes first, then every theme folder from
     * LauncherThemes.checkThemes with its label from themename.txt, sorted case-sensitively,
     * unlike the other lists. Any exception shows its message in a prompt and leaves the list as
     * built so far.
     */
    private void loadInstalledThemes() {
        // empty list
        themesItems = new ArrayList<>();
        // list to sort only installed themes (not including browse item)
        List<AppDetail> themesItemsList = new ArrayList<>();
        try {
            Map<String, Integer> themes = LauncherThemes.checkThemes(getApplicationContext());
            // first install item is always browse
            AppDetail additem = new AppDetail();
            // set the label to be browse themes
            additem.label = getString(R.string.browseThemes);
            // set icons via theme or customized in settings menu
            String customStart = getPreferences(MODE_PRIVATE).getString("CUSTOM_START_0_" + THEME, "");
            String customThemes = getPreferences(MODE_PRIVATE).getString("CUSTOM_START_5_" + THEME, "");
            // The browse row uses the custom icon of start row 0 and the theme rows that of row 5,
            // each falling back to the theme's own image.
            if (!customStart.isEmpty() && new File(getFilesDir() + "/icons/" + customStart).exists()) {
                // user custom icon
                additem.icon = HelperUtil.getMe().createDrawableFromPath(this.getFilesDir() + "/icons/" + customStart);
            } else {
                // theme preconfigured
                additem.icon = HelperUtil.getMe().createDrawableFromPath(this.getFilesDir() + "/themes/" + THEME + "/apps.png");
            }
            additem.name = "browse_themes";
            themesItems.add(additem);
            for (String theme : themes.keySet()) {
                AppDetail newtheme = new AppDetail();
                newtheme.label = HelperUtil.getMe().convertStreamToString(new File(this.getFilesDir() + "/themes/" + theme + "/themename.txt")).trim();
                if (!customThemes.isEmpty() && new File(getFilesDir() + "/icons/" + customThemes).exists()) {
                    // user custom
                    newtheme.icon = HelperUtil.getMe().createDrawableFromPath(this.getFilesDir() + "/icons/" + customThemes);
                } else {
                    // theme preconfigured
                    newtheme.icon = HelperUtil.getMe().createDrawableFromPath(this.getFilesDir() + "/themes/" + THEME + "/themes.png");
                }
                newtheme.name = theme;
                themesItemsList.add(newtheme);
            }
            // sort alphabetically
            Collections.sort(themesItemsList, new Comparator<AppDetail>() {
                @Override
                public int compare(AppDetail lhs, AppDetail rhs) {
                    return lhs.label.toString().compareTo(rhs.label.toString());
                }
            });
            // add these sorted items after the browse theme item
            themesItems.addAll(themesItemsList);

        } catch (Exception e) {
            // show error to user
            if (prompt == null) {
                prompt = new LauncherPrompt(this.getApplicationContext(), this);
            }
            prompt.showError(e.getMessage());
        }
    }

    /**
     * Builds the seven start menu rows. Their order is relied on by the click handler's positions
     * and by the CUSTOM_START_ + index keys; row 4 is the phone icon shared with phone desktop
     * icons.
     */
    private void loadStartMenuItems() {
        // initialize list
        startMenuItems = new ArrayList<>();
        // programs
        AppDetail adddetail = new AppDetail();
        adddetail.icon = HelperUtil.getMe().createDrawableFromPath(this.getFilesDir() + "/themes/" + THEME + "/apps.png");
        adddetail.label = getString(R.string.programs);
        startMenuItems.add(adddetail);
        // favourites
        adddetail = new AppDetail();
        adddetail.icon = HelperUtil.getMe().createDrawableFromPath(this.getFilesDir() + "/themes/" + THEME + "/favourites.png");
        adddetail.label = getString(R.string.favourites);
        startMenuItems.add(adddetail);
        // settings
        adddetail = new AppDetail();
        adddetail.icon = HelperUtil.getMe().createDrawableFromPath(this.getFilesDir() + "/themes/" + THEME + "/settings.png");
        adddetail.label = getString(R.string.settings);
        startMenuItems.add(adddetail);
        // desktops
        adddetail = new AppDetail();
        adddetail.icon = HelperUtil.getMe().createDrawableFromPath(this.getFilesDir() + "/themes/" + THEME + "/mycomputer.png");
        adddetail.label = getString(R.string.desktops);
        startMenuItems.add(adddetail);
        // contacts
        adddetail = new AppDetail();
        adddetail.icon = HelperUtil.getMe().createDrawableFromPath(this.getFilesDir() + "/themes/" + THEME + "/phone.png");
        adddetail.label = getString(R.string.contacts);
        startMenuItems.add(adddetail);
        // themes
        adddetail = new AppDetail();
        adddetail.icon = HelperUtil.getMe().createDrawableFromPath(this.getFilesDir() + "/themes/" + THEME + "/themes.png");
        adddetail.label = getString(R.string.themes);
        startMenuItems.add(adddetail);
        // help
        adddetail = new AppDetail();
        adddetail.icon = HelperUtil.getMe().createDrawableFromPath(this.getFilesDir() + "/themes/" + THEME + "/help.png");
        adddetail.label = getString(R.string.help);
        startMenuItems.add(adddetail);
    }

    /**
     * Applies the theme's images to the start button, clock, taskbar and filter boxes. Optional
     * files change the layout: startnotext.png shows a separate text label styled by
     * startbuttonfont.txt or menufont.txt, and clockbar.png or taskbarbar.png take
     * bar_filter_color while the plain images take theme_filter_color.
     */
    private void loadThemeImages() {
        if (new File(this.getFilesDir() + "/themes/" + THEME + "/startnotext.png").exists()) {
            // if start menu does not have text
            startButton.setImageDrawable(HelperUtil.getMe().createDrawableFromPath(this.getFilesDir() + "/themes/" + THEME + "/startnotext.png"));
            // style the start text
            if (new File(this.getFilesDir() + "/themes/" + THEME + "/startbuttonfont.txt").exists()) {
            HelperUtil.getMe().styleText(startText, "startbuttonfont.txt");
            } else {
                HelperUtil.getMe().styleText(startText, "menufont.txt");
            }
            // set visibility
            startText.setVisibility(View.VISIBLE);
            // use padding if exists otherwise default
            if (new File(this.getFilesDir() + "/themes/" + THEME + "/startbuttonpadding.txt").exists()) {
                // left, top, right, bottom
                int[] padding = HelperUtil.getMe().getPaddingsFromFile("startbuttonpadding.txt");
                startText.setPadding(padding[0], padding[1], padding[2], padding[3]);
            } else {
                startText.setPadding(HelperUtil.getMe().dpToPx(0), HelperUtil.getMe().dpToPx(4), HelperUtil.getMe().dpToPx(0), 0);
            }
        } else {
            startButton.setImageDrawable(HelperUtil.getMe().createDrawableFromPath(this.getFilesDir() + "/themes/" + THEME + "/start.png"));
        }
        // Turning off bitmap filtering keeps scaled theme images hard-edged instead of smoothed.
        startButton.getDrawable().setFilterBitmap(false);
        clock.setPadding(HelperUtil.getMe().dpToPx(0), HelperUtil.getMe().dpToPx(4), HelperUtil.getMe().dpToPx(0), 0);
        // apply filter
        startButton.setColorFilter(theme_filter_color, PorterDuff.Mode.MULTIPLY);
        // set selector
        startMenuList.setSelector(makeSelector());
        // Each list gets its own selector built by makeSelector, and the theme colour is
        // multiplied into it.
        startMenuList.getSelector().setColorFilter(theme_filter_color, PorterDuff.Mode.MULTIPLY);
        // set selector
        settingsMenuList.setSelector(makeSelector());
        settingsMenuList.getSelector().setColorFilter(theme_filter_color, PorterDuff.Mode.MULTIPLY);
        // set selector
        appsMenuList.setSelector(makeSelector());
        appsMenuList.getSelector().setColorFilter(theme_filter_color, PorterDuff.Mode.MULTIPLY);
        // set selector
        contactsMenuList.setSelector(makeSelector());
        contactsMenuList.getSelector().setColorFilter(theme_filter_color, PorterDuff.Mode.MULTIPLY);
        // set selector
        themesMenuList.setSelector(makeSelector());
        themesMenuList.getSelector().setColorFilter(theme_filter_color, PorterDuff.Mode.MULTIPLY);
        // set selector
        desktopsMenuList.setSelector(makeSelector());
        desktopsMenuList.getSelector().setColorFilter(theme_filter_color, PorterDuff.Mode.MULTIPLY);
        // set clock
        if (new File(this.getFilesDir() + "/themes/" + THEME + "/clockbar.png").exists()) {
            clockImage.setImageDrawable(HelperUtil.getMe().createDrawableFromPath(this.getFilesDir() + "/themes/" + THEME + "/clockbar.png"));
            clockImage.setColorFilter(bar_filter_color, PorterDuff.Mode.MULTIPLY);
        } else {
            clockImage.setImageDrawable(HelperUtil.getMe().createDrawableFromPath(this.getFilesDir() + "/themes/" + THEME + "/clock.png"));
            clockImage.setColorFilter(theme_filter_color, PorterDuff.Mode.MULTIPLY);
        }
        clockImage.getDrawable().setFilterBitmap(false);
        // style the clock
        HelperUtil.getMe().styleText(clock, "clockfont.txt");
        // set signal icon color
        wifi.setColorFilter(HelperUtil.SIGNAL_COLOR, PorterDuff.Mode.MULTIPLY);
        // set signal icon color
        cell.setColorFilter(HelperUtil.SIGNAL_COLOR, PorterDuff.Mode.MULTIPLY);
        // set taskbar
        if (new File(this.getFilesDir() + "/themes/" + THEME + "/taskbarbar.png").exists()) {
            taskBar.setBackground(HelperUtil.getMe().createDrawableFromPath(this.getFilesDir() + "/themes/" + THEME + "/taskbarbar.png"));
            taskBar.getBackground().setColorFilter(bar_filter_color, PorterDuff.Mode.MULTIPLY);
        } else {
            taskBar.setBackground(HelperUtil.getMe().createDrawableFromPath(this.getFilesDir() + "/themes/" + THEME + "/taskbar.png"));
            taskBar.getBackground().setColorFilter(theme_filter_color, PorterDuff.Mode.MULTIPLY);
        }
        taskBar.getBackground().setFilterBitmap(false);
        // set apps textbox
        filterApps.setBackground(HelperUtil.getMe().createDrawableFromPath(this.getFilesDir() + "/themes/" + THEME + "/textfield.png"));
        filterApps.getBackground().setFilterBitmap(false);
        // style the text
        HelperUtil.getMe().styleText(filterApps, "promptfont.txt");
        // set contacts textbox
        filterContacts.setBackground(HelperUtil.getMe().createDrawableFromPath(this.getFilesDir() + "/themes/" + THEME + "/textfield.png"));
        filterContacts.getBackground().setFilterBitmap(false);
        // style the text
        HelperUtil.getMe().styleText(filterContacts, "promptfont.txt");
    }

    /**
     * Restores widgets from id§x§y§w§h entries; save is false, so no resizer opens and nothing is
     * written back.
     */
    private void loadWidgets() {
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        String widgetstring = prefs.getString("DESKTOP_WIDGETS" + DESKTOP, "");
        widgetList = new ArrayList<LauncherWidget>();
        // check if there are any widgets to show
        if (widgetstring.isEmpty()) {
            // nothing to do
        } else {
            // split for each item
            String[] widgets = widgetstring.split("\\$");
            for (String entry : widgets) {
                // split each component
                String[] items = entry.split("§");
                this.addDesktopWidget(Integer.parseInt(items[0]), Float.parseFloat(items[1]), Float.parseFloat(items[2]), Integer.parseInt(items[3]), Integer.parseInt(items[4]), false);
            }
        }
    }

    /**
     * Builds a pressed-state drawable from menuselector.png, or from buttonpressed.png when the
     * theme lacks it, fading out over 400 ms on release.
     */
    private StateListDrawable makeSelector() {
        StateListDrawable res = new StateListDrawable();
        res.setExitFadeDuration(400);
        // use the theme's menu selector if it has one
        if (new File(this.getFilesDir() + "/themes/" + THEME + "/menuselector.png").exists()) {
            res.addState(new int[]{android.R.attr.state_pressed}, HelperUtil.getMe().createDrawableFromPath(this.getFilesDir() + "/themes/" + THEME + "/menuselector.png"));
        } else {
            res.addState(new int[]{android.R.attr.state_pressed}, HelperUtil.getMe().createDrawableFromPath(this.getFilesDir() + "/themes/" + THEME + "/buttonpressed.png"));
        }
        return res;
    }

    /**
     * Opens a desktop item by the prefix of its name. tel: shows Call and Message beside the icon,
     * web: opens the URL before the first %, and anything else is launched as a package; a package
     * with no launch intent shows an error, and its icon is faded out, removed and the desktop
     * saved.
     */
    private void openApp(String packageName, final DesktopIcon icon) {
        if (packageName != null && !packageName.isEmpty()) {
            // check if this is a phone
            if (packageName.startsWith("tel:")) {
                numberToCall = packageName.split("%")[0].replace("tel:", "");
                // show the context menu
                contextMenu.init();
                contextMenu.addItem(getText(R.string.call).toString(), new Runnable() {
                    @Override
                    public void run() {
                        showDesktop();
                        HelperUtil.getMe().requestPermissionPhone();
                    }
                });
                contextMenu.addItem(getText(R.string.message).toString(), new Runnable() {
                    @Override
                    public void run() {
                        showDesktop();
                        Intent smsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + numberToCall));
                        startActivity(smsIntent);
                        numberToCall = "";
                    }
                });
                // The menu is placed 60dp right of and below the icon, minus the scroll, because
                // icon positions are desktop coordinates and the menu uses screen ones.
                contextMenu.show(icon.getX() + HelperUtil.getMe().dpToPx(60) - scrollView.getScrollX(), icon.getY() + HelperUtil.getMe().dpToPx(60));
                return;
            } else if (packageName.startsWith("web:")) {
                String url = packageName.split("%")[0].replace("web:", "");
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(browserIntent);
                } catch (Exception e) {
                    if (prompt == null) {
                        prompt = new LauncherPrompt(this.getApplicationContext(), this);
                    }
                    prompt.showError(e.getMessage());
                }
            } else {
                // add to last used collection
                HelperUtil.getMe().addLastUsed(packageName);
                // launch the app
                manager = getPackageManager();
                Intent i = manager.getLaunchIntentForPackage(packageName);
                if (i != null) {
                    startActivity(i);
                } else {
                    if (prompt == null) {
                        prompt = new LauncherPrompt(this.getApplicationContext(), this);
                    }
                    prompt.showError(getString(R.string.appNotFound));
                    icon.animate().alpha(0.0f).setDuration(500).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            homeScreen.removeView(icon);
                        }
                    });
                    iconList.remove(icon);
                    saveIconsInDevice();
                }
            }
        }
    }

    /**
     * Shows all apps or the favourites in the same list. favMode tells the filter box which
     * adapter to filter, and the long-press handler is replaced to match.
     */
    private void openAppsMenu(boolean fav) {
        contactsMenu.hide();
        settingsMenu.hide();
        desktopsMenu.hide();
        themesMenu.hide();
        contactsMenuVisible = false;
        // clear filter
        filterApps.setText("");
        // remember whether we are listing favourites
        favMode = fav;
        if (!fav) {
            // load all apps
            loadApps();
        } else {
            loadFavs();
            // load custom adapter for the favourites list
            favItemAdapter = new AppItemAdapter(this.getApplicationContext(), favItems, getResources(), getAssets(), getPreferences(MODE_PRIVATE), false, dragIconImage);
            appsMenuList.setAdapter(favItemAdapter);
            setFavsLongClicker();
            // set on top
            appsMenu.bringToFront();
            appsMenu.show();
        }
    }

    /**
     * Contacts are read inside the loading screen's show callback; loadContactsList then opens the
     * menu.
     */
    private void openContactsMenu() {
        if (loading == null) {
            loading = new LauncherLoading(this.getApplicationContext(), this);
        }
        // spawn a loading dialog
        loading.show(new Runnable() {
            @Override
            public void run() {
                // load the contacts
                loadContactsList();
            }
        });
    }

    /**
     * Each open method rebuilds its adapter first, so renames, new themes and custom icons show,
     * then hides the sibling submenus.
     */
    private void openDesktopsMenu() {
        // refresh menu
        initDesktopsMenuAdapter();
        appsMenu.hide();
        contactsMenu.hide();
        themesMenu.hide();
        settingsMenu.hide();
        contactsMenuVisible = false;
        desktopsMenu.bringToFront();
        desktopsMenu.show();
    }

    private void openSettingsMenu() {
        // fill the settings menu
        initSettingsMenuAdapter();
        // close other menus
        appsMenu.hide();
        contactsMenu.hide();
        themesMenu.hide();
        settingsMenu.hide();
        desktopsMenu.hide();
        contactsMenuVisible = false;
        settingsMenu.bringToFront();
        settingsMenu.show();
    }

    private void openThemesMenu() {
        // load installed themes into list
        loadInstalledThemes();
        // load custom adapter for the themes list
        themeItemAdapter = new AppItemAdapter(this.getApplicationContext(), themesItems, getResources(), getAssets(), getPreferences(MODE_PRIVATE), true, null, pixelizeSystemIcons);
        themesMenuList.setAdapter(themeItemAdapter);
        // close others
        appsMenu.hide();
        contactsMenu.hide();
        desktopsMenu.hide();
        settingsMenu.hide();
        contactsMenuVisible = false;
        // bring to front
        themesMenu.bringToFront();
        themesMenu.show();
    }

    /**
     * Deletes name + § wherever it occurs in FAVOURITE_APPS; phone entries are passed in their
     * stored "tel:num%label" form.
     */
    private void removeItemFromFavourites(String name) {
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("FAVOURITE_APPS", prefs.getString("FAVOURITE_APPS", "").replace(name + "§", ""));
        editor.commit();
    }

    /**
     * Asks the user to allow binding the picked provider to the allocated id. The request goes out
     * after 500 ms with the id, provider and, on Lollipop and later, the profile; its result
     * returns as REQUEST_APPWIDGET_BOUND.
     */
    private static void requestBindWidget(final Activity activity, Intent data) {
        int appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        final ComponentName provider = data.getParcelableExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER);
        final UserHandle profile = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? (UserHandle) data.getParcelableExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER_PROFILE) : null;
        // need to wait for a bit before request
        Handler h = new Handler();
        h.postDelayed(() -> {
            Log.d("L95", "asking for permission");
            Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_BIND);

            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, provider);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER_PROFILE, profile);
            }
            activity.startActivityForResult(intent, R.integer.REQUEST_APPWIDGET_BOUND);
        }, 500);
    }

    /**
     * Without READ_CONTACTS the permission is requested, the rationale branch asking the same way,
     * and onRequestPermissionsResult opens the menu when it is granted. With it,
     * contactsMenuVisible is flipped: false becomes true and opens the menu, true becomes false
     * and hides it.
     */
    private void requestPermissionContacts() {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_CONTACTS},
                        MY_PERMISSIONS_REQUEST_READ_CONTACTS);
            } else {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_CONTACTS},
                        MY_PERMISSIONS_REQUEST_READ_CONTACTS);
            }
        } else if (contactsMenuVisible ^= true) {

            openContactsMenu();
        } else {
            contactsMenu.hide();
        }
    }

    /**
     * Copies a picked image into files/icons as the current millisecond count plus .png. Images
     * wider or taller than 128 px are scaled to exactly 128 by 128, so a 256 by 128 image is
     * squeezed square. Any failure shows its message in a prompt.
     */
    private void saveSelectedIcon(Uri selectedImage) {

        try {

            InputStream imageStream = getContentResolver().openInputStream(selectedImage);
            Bitmap yourSelectedImage = BitmapFactory.decodeStream(imageStream);
            imageStream.close();
            if (yourSelectedImage.getWidth() > 128 || yourSelectedImage.getHeight() > 128) {
                yourSelectedImage = Bitmap.createScaledBitmap(yourSelectedImage, 128, 128, false);
            }
            File folder = new File(getFilesDir() + "/icons");
            if (!folder.exists()) {
                folder.mkdir();
            }
            Drawable d = new BitmapDrawable(getResources(), yourSelectedImage);
            HelperUtil.getMe().saveDrawable(d, getFilesDir() + "/icons/" + new Date().getTime() + ".png");
            if (iconExplorer != null) iconExplorer.refreshContent();

        } catch (Exception e) {
            if (prompt == null) prompt = new LauncherPrompt(getApplicationContext(), this);
            prompt.showError(e.getMessage());
        }
    }

    /**
     * Installed each time the full app list is shown, because setFavsLongClicker replaces the
     * long-press handler on the same list. Uninstall stores the package in numberToCall so
     * onActivityResult can check whether it is gone.
     */
    private void setAppsLongClicker() {

        appsMenuList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int i, long l) {
                bringStartMenuToFront(null);
                contextMenu.init();
                final String name = ((AppDetail) appsMenuList.getAdapter().getItem(i)).name.toString();
                contextMenu.addItem(getResources().getString(R.string.addToDesktop), new Runnable() {
                    @Override
                    public void run() {
                        addItemToDesktop(name);
                        contextMenu.hide();
                    }
                });
                contextMenu.addItem(getResources().getString(R.string.addToFavourites), new Runnable() {
                    @Override
                    public void run() {
                        if (appsMenuList.getAdapter() != null) {
                            addItemToFavourites(name);
                        }
                        contextMenu.hide();
                    }
                });
                contextMenu.addItem(getString(R.string.uninstall), new Runnable() {
                    @Override
                    public void run() {
                        numberToCall = name;
                        Intent intent = new Intent(Intent.ACTION_DELETE);
                        intent.setData(Uri.parse("package:" + numberToCall));
                        startActivityForResult(intent, R.integer.UNINSTALL_PACKAGE_FROM_MENU);
                        contextMenu.hide();
                    }
                });
                contextMenu.addItem(getString(R.string.settings), new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + name));
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException ex) {
                            Toast.makeText(getApplicationContext(), "App settings not available!", Toast.LENGTH_SHORT).show();
                        }
                        contextMenu.hide();
                    }
                });
                contextMenu.show(X, Y);
                return true;
            }
        });
    }

    /**
     * Delete rebuilds the stored form of the row: phone rows become name + % + label, matching
     * what loadFavs split, and the list is re-adapted without the row. Uninstall and Settings are
     * offered only for packages.
     */
    private void setFavsLongClicker() {

        appsMenuList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int i, long l) {
                bringStartMenuToFront(null);
                final String name = ((AppDetail) appsMenuList.getAdapter().getItem(i)).name.toString();
                contextMenu.init();
                contextMenu.addItem(getString(R.string.delete), new Runnable() {
                    @Override
                    public void run() {
                        contextMenu.hide();
                        if (((AppDetail) appsMenuList.getAdapter().getItem(i)).name.toString().startsWith("tel:")) {
                            String label = "";
                            if (((AppDetail) appsMenuList.getAdapter().getItem(i)).label != null)
                                label = ((AppDetail) appsMenuList.getAdapter().getItem(i)).label.toString();
                            String number = "";
                            if (((AppDetail) appsMenuList.getAdapter().getItem(i)).name != null)
                                number = ((AppDetail) appsMenuList.getAdapter().getItem(i)).name.toString();
                            removeItemFromFavourites(number + "%" + label);
                        } else {
                            removeItemFromFavourites(((AppDetail) appsMenuList.getAdapter().getItem(i)).name.toString());
                        }
                        AppDetail appDetail = (AppDetail) appsMenuList.getAdapter().getItem(i);
                        if (favItems.contains(appDetail))
                            favItems.remove(appDetail);
                        favItemAdapter = new AppItemAdapter(getApplicationContext(), favItems, getResources(), getAssets(), HomeActivity.this.getPreferences(Context.MODE_PRIVATE), false, dragIconImage);
                        appsMenuList.setAdapter(favItemAdapter);
                    }
                });
                if (!name.startsWith("tel:") && !name.startsWith("web:")) {
                    contextMenu.addItem(getString(R.string.uninstall), new Runnable() {
                        @Override
                        public void run() {
                            numberToCall = name;
                            Intent intent = new Intent(Intent.ACTION_DELETE);
                            intent.setData(Uri.parse("package:" + numberToCall));
                            startActivityForResult(intent, R.integer.UNINSTALL_PACKAGE_FROM_FAVS);
                            contextMenu.hide();
                        }
                    });
                }
                if (!name.startsWith("tel:") && !name.startsWith("web:")) {
                    contextMenu.addItem(getString(R.string.settings), new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.parse("package:" + name));
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException ex) {
                                Toast.makeText(getApplicationContext(), "App settings not available!", Toast.LENGTH_SHORT).show();
                            }
                            contextMenu.hide();
                        }
                    });
                }
                contextMenu.show(X, Y);
                return true;
            }
        });
    }

    /**
     * Resolves the three filter colours in priority order. Icons: iconfilter.txt, then a stored
     * colour, then white when disabled. Theme: stored colour or white. Bar: stored colour, else
     * barfilter.txt, else white. Stored colours are decimal int strings.
     */
    private void setFilterColor() {
        // read the default color for icons from iconfilter.txt
        int[] rgbArr = HelperUtil.getMe().getFontAttribsFromFile("iconfilter.txt");
        icon_filter_color = Color.rgb(rgbArr[0], rgbArr[1], rgbArr[2]);
        // read color from preferences
        if (!getPreferences(Context.MODE_PRIVATE).getString(HomeActivity.THEME + "_ICON_COLOR_FILTER", "").isEmpty()) {
            icon_filter_color = Integer.parseInt(getPreferences(Context.MODE_PRIVATE).getString(HomeActivity.THEME + "_ICON_COLOR_FILTER", ""));
        }
        if (!getPreferences(Context.MODE_PRIVATE).getString(HomeActivity.THEME + "_ICON_COLOR_FILTER_DISABLE", "").isEmpty()) {
            icon_filter_color = Color.rgb(255, 255, 255);
        }
        if (!getPreferences(Context.MODE_PRIVATE).getString(HomeActivity.THEME + "_THEME_FILTER_COLOR", "").isEmpty()) {
            theme_filter_color = Integer.parseInt(getPreferences(Context.MODE_PRIVATE).getString(HomeActivity.THEME + "_THEME_FILTER_COLOR", ""));
        } else theme_filter_color = Color.argb(255, 255, 255, 255);
        if (!getPreferences(Context.MODE_PRIVATE).getString(HomeActivity.THEME + "_BAR_FILTER_COLOR", "").isEmpty()) {
            bar_filter_color = Integer.parseInt(getPreferences(Context.MODE_PRIVATE).getString(HomeActivity.THEME + "_BAR_FILTER_COLOR", ""));
        } else {
            // read the default color for barfilter.txt
            File barfilter = new File(getFilesDir() + "/themes/" + THEME + "/barfilter.txt");
            if (barfilter.exists()) {
                // read color from barfilter.txt
                rgbArr = HelperUtil.getMe().getFontAttribsFromFile("barfilter.txt");
                bar_filter_color = Color.rgb(rgbArr[0], rgbArr[1], rgbArr[2]);
            } else
                bar_filter_color = Color.rgb(255, 255, 255);
        }
    }

    /**
     * Animates a card flip between desktops: shrink to 0.2 over a second, turn edge-on to -90
     * degrees, then jump to 90, clear the desktop, load the new desktop's width, home position,
     * icons, folders and widgets, and turn back to 0 and grow. The swap happens while the view is
     * edge-on, so it is not seen.
     */
    private void switchDesktop(final String number) {

        // close context as well
        contextMenu.hide();
        scrollView.setBackgroundColor(Color.LTGRAY);
        scrollView.setAlpha(0.5f);
        scrollView.animate().scaleX(0.2f).scaleY(0.2f).setDuration(1000).withEndAction(new Runnable() {
            @Override
            public void run() {
                scrollView.animate().rotationY(-90.0f).scaleY(0.2f).setDuration(1000).withEndAction(new Runnable() {
                    @Override
                    public void run() {

                        scrollView.setRotationY(90.0f);
                        clearDesktop();
                        DESKTOP = number;
                        SharedPreferences preferences = HomeActivity.this.getPreferences(Context.MODE_PRIVATE);
                        HomeActivity.HOME_WIDTH = preferences.getInt(DESKTOP + "_HOME_WIDTH", HelperUtil.getMe().dpToPx(1500.0f));
                        HomeActivity.this.homeX = preferences.getInt(DESKTOP + "_HOME_X", 0);
                        // MY_DESKTOP makes onCreate start on this desktop next time.
                        preferences.edit().putString("MY_DESKTOP", number).commit();
                        HomeActivity.this.homeScreen.setLayoutParams(new FrameLayout.LayoutParams(HomeActivity.HOME_WIDTH, FrameLayout.LayoutParams.MATCH_PARENT));
                        loadIcons();
                        loadFolders();
                        loadWidgets();
                        receiver.setIcons(iconList);
                        scrollView.setScrollX(homeX);
                        scrollView.animate().rotationY(0.0f).setDuration(1000).withEndAction(new Runnable() {
                            @Override
                            public void run() {

                                scrollView.animate().scaleX(1.0f).scaleY(1.0f).setDuration(1000).withEndAction(new Runnable() {
                                    @Override
                                    public void run() {

                                        scrollView.setBackgroundColor(Color.TRANSPARENT);
                                        scrollView.setAlpha(1.0f);
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Called after an uninstall screen when the package in numberToCall has no launch intent.
     * Refreshes an open apps or favourites list, removes and saves desktop icons for it, and
     * reloads each open folder window that showed it, so addItems can report the entry and
     * reloadFolderContent drop it from storage.
     */
    private void uninstalledPackage() {
        List<DesktopIcon> removedIcons = new ArrayList<>();
        if (appsMenu.getVisibility() == LauncherView.VISIBLE) {
            if (favMode == true) {
                openAppsMenu(true);
            } else {
                loadApps();
            }
        }// remove icons from desktop & iconlist
        for (DesktopIcon icon : iconList) {
            if (icon.getAppName().equals(numberToCall)) {
                removedIcons.add(icon);
                homeScreen.removeView(icon);
            }
        }
        iconList.removeAll(removedIcons);
        saveIconsInDevice();
        // reload the folders that contain the uninstalled app
        for (LauncherWindow window : windows) {
            boolean toReload = false;
            for (DesktopIcon targetIcon : window.getIcons()) {
                if (targetIcon.getAppName().equals(numberToCall)) {
                    toReload = true;
                    break;
                }
            }
            if (toReload) {
                reloadFolderContent(window.getFolderId(), window.getFolderName());
            }
        }
    }

    /**
     * Badge text comes from receiver.getValues() keyed by app name; icons with no entry have their
     * badge cleared. Icons inside open folder windows are updated the same way.
     */
    private void updateBadges() {
        // desktop icons
        for (DesktopIcon icon : iconList) {
            String badge = receiver.getValues().get(icon.getAppName());
            if (badge != null) {
                icon.setBadge(badge);
                continue;
            }
            icon.setBadge(null);
        }
        // icons inside folders
        Iterator<LauncherWindow> iterator = windows.iterator();
        while (iterator.hasNext()) {
            for (DesktopIcon icon : iterator.next().getIcons()) {
                String badge = receiver.getValues().get(icon.getAppName());
                if (badge != null) {
                    icon.setBadge(badge);
                    continue;
                }
                icon.setBadge(null);
            }
        }
    }

    /**
     * Maps the RSSI to four levels, 0 to 3, and shows the matching wifi image.
     */
    private void updateWifiStrength() {
        if (this.wifiManager == null) {
            this.wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        }
        WifiManager wifiManager = this.wifiManager;
        if (wifiManager != null) {
            int level = WifiManager.calculateSignalLevel(wifiManager.getConnectionInfo().getRssi(), 4);
            if (level == 3) {
                wifi.setImageDrawable(getDrawable(R.drawable.wifi3));
            }
            if (level == 2) {
                wifi.setImageDrawable(getDrawable(R.drawable.wifi2));
            }
            if (level == 1) {
                wifi.setImageDrawable(getDrawable(R.drawable.wifi1));
            }
            if (level == 0) {
                wifi.setImageDrawable(getDrawable(R.drawable.wifi0));
            }
        }
    }

    /**
     * These overloads fill customIcon and customTitle with empty strings.
     */
    public boolean addDesktopIcon(final String appName, final float x, final float y, final String folderId) {
        return addDesktopIcon(appName, x, y, folderId, "", "");
    }

    public boolean addDesktopIcon(final String appName, final float x, final float y, final String folderId, final String customIcon) {
        return addDesktopIcon(appName, x, y, folderId, customIcon, "");
    }

    /**
     * Builds one desktop icon or folder, adds it to homeScreen and to folderList or iconList, and
     * wires its click, long-press and drag handling. A non-empty folderId makes a folder unless
     * the name starts with web:. It returns false only when an app's icon cannot be found, which
     * loadIcons uses to prune stored entries; every other path returns true.
     */
    public boolean addDesktopIcon(final String appName, final float x, final float y, final String folderId, final String customIcon, final String customTitle) {
        final boolean isFolder = (!folderId.isEmpty()) && (!appName.startsWith("web:"));
        final boolean isWebLink = appName.startsWith("web:");
        DesktopIcon desktopIcon;
        TextView desktopEntryText;
                int id;
                // Landscape uses the horizontal icon layout.
                if (ORIENTATION == Configuration.ORIENTATION_LANDSCAPE) {
                    id = R.layout.desktop_icon_hor;
                } else {
                    id = R.layout.desktop_icon;
                }
                float fY = y;
                // y is capped 150dp above the screen bottom: on a 2400 px screen at 3 px per dp an
                // icon at 2200 moves up to 1950.
                if (fY > HelperUtil.getMe().getDimensionsY() - HelperUtil.getMe().dpToPx(150.0F)) {
                    fY = HelperUtil.getMe().getDimensionsY() - HelperUtil.getMe().dpToPx(150.0F);
                }
                desktopIcon = (DesktopIcon) View.inflate(this, id, null);
                desktopIcon.setClipChildren(false);

                LauncherView desktopEntryIcon = desktopIcon.findViewById(R.id.desktop_entry_icon);
                desktopEntryIcon.setActive(true);
                desktopEntryIcon.setAllowShadow(false);
                desktopIcon.setCustomIcon(customIcon);

                desktopEntryText = desktopIcon.findViewById(R.id.desktop_entry_text);

                TextView desktopEntryBadge = desktopIcon.findViewById(R.id.desktop_entry_badge);
                HelperUtil.getMe().styleText(desktopEntryText, "folderfont.txt", true);
                // The badge uses the theme's font.ttf in bold, replaced by the custom font
                // resource when one is set.
                desktopEntryBadge.setTypeface(Typeface.createFromFile(getFilesDir() + "/themes/" + THEME + "/font.ttf"), Typeface.BOLD);

                if (HelperUtil.CUSTOM_FONT_RESOURCE_ID != 0) {
                    desktopEntryBadge.setTypeface(ResourcesCompat.getFont(HomeActivity.this, HelperUtil.CUSTOM_FONT_RESOURCE_ID), HelperUtil.CUSTOM_BOLD_ITALIC);
                }
                
                // Per-theme text colour, shadow and background are stored as decimal colour ints.
                if (!getPreferences(MODE_PRIVATE).getString(THEME + "_ICON_TEXT_COLOR", "").isEmpty()) {
                    desktopEntryText.setTextColor(Integer.parseInt(getPreferences(MODE_PRIVATE).getString(THEME + "_ICON_TEXT_COLOR", "")));
                }

                if (!getPreferences(MODE_PRIVATE).getString(THEME + "_BADGE_COLOR", "").isEmpty()) {
                    HelperUtil.getMe().badgeColor(desktopEntryBadge, getPreferences(MODE_PRIVATE).getString(THEME + "_BADGE_COLOR", ""));
                } else {
                    // Without a theme badge colour, the badge uses the drawable named badge plus
                    // NOTIFICATION_STYLE, badge1 by default.
                    int n = getPreferences(MODE_PRIVATE).getInt("NOTIFICATION_STYLE", 1);
                    desktopEntryBadge.setBackground(getResources().getDrawable(getResources().getIdentifier("badge" + n, "drawable", getPackageName()), null));
                }
                
                if (!getPreferences(MODE_PRIVATE).getString(THEME + "_BADGE_TEXT", "").isEmpty()) {
                    HelperUtil.getMe().badgeText(desktopEntryBadge, getPreferences(MODE_PRIVATE).getString(THEME + "_BADGE_TEXT", ""));
                }

                // The text shadow is applied only when a colour is stored and the shadow is not
                // disabled.
                if ((!getPreferences(MODE_PRIVATE).getString(THEME + "_ICON_TEXT_SHADOW_DISABLE", "").equals("TRUE")) && (!getPreferences(MODE_PRIVATE).getString(THEME + "_ICON_TEXT_SHADOW", "").isEmpty())) {
                    desktopEntryText.setShadowLayer(1.0F, 4.0F, 4.0F, Integer.parseInt(getPreferences(MODE_PRIVATE).getString(THEME + "_ICON_TEXT_SHADOW", "")));
                }

                if (!getPreferences(MODE_PRIVATE).getString(THEME + "_ICON_TEXT_BACKGROUND", "").isEmpty()) {
                    int textBackground = Integer.parseInt(getPreferences(MODE_PRIVATE).getString(THEME + "_ICON_TEXT_BACKGROUND", ""));
                    desktopEntryText.setBackgroundColor(Color.argb(Color.alpha(textBackground), Color.red(textBackground), Color.green(textBackground), Color.blue(textBackground)));
                }

                // Folder image: the global custom folder icon when its file exists, else the
                // theme's folder.png; a per-folder custom icon then overrides either.
                if (isFolder) {
                    String customIconGlobal = getPreferences(MODE_PRIVATE).getString("CUSTOM_FOLDER_" + THEME, "");
                    if (!customIconGlobal.isEmpty() && new File(getFilesDir() + "/icons/" + customIconGlobal).exists()) {
                        desktopEntryIcon.setBackgroundIcon(HelperUtil.getMe().createDrawableFromPath(getFilesDir() + "/icons/" + customIconGlobal), true);
                    } else {
                        desktopEntryIcon.setBackgroundIcon(HelperUtil.getMe().createDrawableFromPath(getFilesDir() + "/themes/" + THEME + "/folder.png"), true);
                    }
                    String customIconPrivate = getPreferences(MODE_PRIVATE).getString("CUSTOM_FOLDER_" + folderId + "_" + THEME, "");
                    if (!customIconPrivate.isEmpty()) {
                        desktopEntryIcon.setBackgroundIcon(HelperUtil.getMe().createDrawableFromPath(getFilesDir() + "/icons/" + customIconPrivate), true);
                    }
                    desktopEntryText.setText(appName);
                    desktopIcon.setTitle(appName);
                    desktopIcon.setFolderId(folderId);
                } else {
                    desktopEntryBadge.setPadding(HelperUtil.getMe().dpToPx(2F), 0, HelperUtil.getMe().dpToPx(2F), 0);
                    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(desktopEntryBadge, 1, HelperUtil.CUSTOM_FONT_SIZE - 1, 1, TypedValue.COMPLEX_UNIT_DIP);
                    // Phone items arrive as "tel:num%label": the part before % becomes the app
                    // name and the label the title, while a custom title only changes the shown
                    // text.
                    if (appName.startsWith("tel:")) {
                        String startIcon4 = getPreferences(MODE_PRIVATE).getString("CUSTOM_START_4_" + THEME, "");
                        if (!startIcon4.isEmpty() && new File(getFilesDir() + "/icons/" + startIcon4).exists()) {
                            desktopEntryIcon.setBackgroundIcon(HelperUtil.getMe().createDrawableFromPath(getFilesDir() + "/icons/" + startIcon4), true);
                        } else {
                            desktopEntryIcon.setBackgroundIcon(HelperUtil.getMe().createDrawableFromPath(getFilesDir() + "/themes/" + THEME + "/phone.png"), true);
                        }
                        desktopIcon.setAppName(appName.split("%")[0]);
                        if ((customTitle != null) && (!customTitle.isEmpty())) {
                            desktopEntryText.setText(customTitle);
                            desktopIcon.setCustomTitle(customTitle);
                        } else {
                            desktopEntryText.setText(appName.split("%")[1]);
                        }
                        desktopIcon.setTitle(appName.split("%")[1]);
                    } else if (appName.startsWith("web:")) {
                        // Web items use the URL part as app name and the text after % as both
                        // title and shown text, so renaming a web link changes its title rather
                        // than a custom title.
                        if (!customIcon.isEmpty() && new File(getFilesDir() + "/icons/" + customIcon).exists()) {
                            desktopEntryIcon.setBackgroundIcon(HelperUtil.getMe().createDrawableFromPath(getFilesDir() + "/icons/" + customIcon));
                        } else {
                            desktopEntryIcon.setBackgroundIcon(getDrawable(R.drawable.web), false);
                        }
                        desktopIcon.setAppName(appName.split("%")[0]);
                        desktopEntryText.setText(appName.split("%")[1]);
                        desktopIcon.setTitle(appName.split("%")[1]);
                    } else {
                        try {
                            // A theme appicon.png replaces every app icon, then a custom icon,
                            // then the package's own; a missing package throws here and the method
                            // returns false.
                            if (new File(getFilesDir() + "/themes/" + THEME + "/appicon.png").exists()) {
                                desktopEntryIcon.setBackgroundIcon(HelperUtil.getMe().createDrawableFromPath(getFilesDir() + "/themes/" + THEME + "/appicon.png"), true);
                            } else if (!customIcon.isEmpty() && new File(getFilesDir() + "/icons/" + customIcon).exists()) {
                                desktopEntryIcon.setBackgroundIcon(HelperUtil.getMe().createDrawableFromPath(getFilesDir() + "/icons/" + customIcon));
                            } else {
                                desktopEntryIcon.setBackgroundIcon(getPackageManager().getApplicationIcon(appName));
                            }
                            ApplicationInfo applicationInfo = null;
                            try {
                                applicationInfo = getPackageManager().getApplicationInfo(appName, 0);
                            } catch (final PackageManager.NameNotFoundException e) {
                                if (prompt == null) {
                                    prompt = new LauncherPrompt(getApplicationContext(), HomeActivity.this);
                                }
                                prompt.showError(e.getMessage());
                            }
                            // A failed label lookup shows an error and uses (?) as the title, but
                            // the icon is still created.
                            final String title = applicationInfo != null ? getPackageManager().getApplicationLabel(applicationInfo).toString() : "(?)";
                            if (customTitle != null && !customTitle.isEmpty()) {
                                desktopEntryText.setText(customTitle);
                                desktopIcon.setCustomTitle(customTitle);
                            } else {
                                desktopEntryText.setText(title);
                            }
                            desktopIcon.setTitle(title);
                            desktopIcon.setAppName(appName);
                        } catch (PackageManager.NameNotFoundException nn) {
                            Log.e("L95", nn.getMessage());
                            return false;
                        }
                    }
                }
                // The icon filter colour is applied unless the theme's filter preference is NO.
                if (!getPreferences(MODE_PRIVATE).getString(THEME + "_ICON_COLOR_FILTER", "").equals("NO")) {
                    desktopEntryIcon.getBackground().setColorFilter(icon_filter_color, PorterDuff.Mode.MULTIPLY);
                }
                // Width is 75dp; the height wraps its content.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(75F), RelativeLayout.LayoutParams.WRAP_CONTENT);
                desktopIcon.setX(x);
                desktopIcon.setY(fY);
                homeScreen.addView(desktopIcon, layoutParams);                  // add an element to the desktop
                if (isFolder) {
                    folderList.add(desktopIcon);
                } else {
                    iconList.add(desktopIcon);
                }
                desktopIcon.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        // Also runs on plain taps: every lift resets the icon's alpha, the desktop
                        // tint and the window scroller.
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            desktopIcon.setAlpha(1.0F);
                            homeScreen.setBackground(null);
                            homeScreen.setAlpha(1.0F);
                            scrollerThreadWindow.setScrollDirection(0);
                            scrollerThreadWindow.stop();
                        }

                        // Drag tracking runs only after the long press set allowDrag and a move
                        // made the drag icon visible. X and Y hold the icon's desktop position
                        // from the long press, so event plus X minus scroll is the finger in
                        // screen coordinates.
                        if (allowDrag && dragIcon.getVisibility() == View.VISIBLE) {
                            dragFolderId = "";
                            boolean foundWindow = false;

                            int windowZ = 0;

                            // find the topmost open window under the dragged icon; a folder is not dropped into its own window
                            for (LauncherWindow launcherWindow: windows) {
                                // A folder is never dropped into its own window or one whose root
                                // is this folder, which would nest it inside itself. Among the
                                // rest, the window at the top z position wins at once, else the
                                // highest seen so far.
                                if (!isFolder || !(launcherWindow.getFolderId().equals(desktopIcon.getFolderId()) || (launcherWindow.getRootId().equals(desktopIcon.getFolderId())))) {
                                    if (event.getX() - scrollView.getScrollX() + X - dragXCorrect < (launcherWindow.getX() + launcherWindow.getWidth() - desktopEntryIcon.getWidth())) {
                                        if (event.getX() - scrollView.getScrollX() + X - dragXCorrect > (launcherWindow.getX() - desktopEntryIcon.getWidth())) {
                                            if (event.getY() + Y - dragYCorrect < (launcherWindow.getY() + launcherWindow.getHeight() - desktopEntryIcon.getHeight())) {
                                                if (event.getY() + Y - dragYCorrect > (launcherWindow.getY() - desktopEntryIcon.getHeight())) {
                                                    if (launcherWindow.getzPosition() == LauncherWindow.zCounter) {
                                                        window = launcherWindow;
                                                        foundWindow = true;
                                                        break;
                                                    } else if (launcherWindow.getzPosition() > windowZ) {
                                                        window = launcherWindow;
                                                        windowZ = launcherWindow.getzPosition();
                                                        foundWindow = true;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            DesktopIcon otherFolder = null;
                            if (foundWindow) {
                                for (DesktopIcon folder: folderList) {
                                    folder.setScaleX(1f);
                                    folder.setScaleY(1f);
                                    folder.setAlpha(1f);
                                }

                                if (window.getzPosition() != LauncherWindow.zCounter) {
                                    window.bringToFront();
                                }
                                // Within the chosen window, a finger above its top scrolls the
                                // content up, and one within two icon heights of the bottom
                                // scrolls it down.
                                if (event.getY() + Y - dragYCorrect < window.getY()) {
                                    // scroll up, when touching the beginning of the window
                                    scrollerThreadWindow.setScrollDirection(-1);
                                    scrollerThreadWindow.start();
                                } else if (event.getY() + Y - dragYCorrect > (window.getY() + window.getHeight() - desktopEntryIcon.getHeight() * 2)) {
                                    // scroll down, when touching the end of the window
                                    scrollerThreadWindow.setScrollDirection(1);
                                    scrollerThreadWindow.start();
                                } else {
                                    scrollerThreadWindow.stop();
                                }

                                dragFolderId = window.getFolderId();
                                dragFolderTitle = window.getFolderName();
                                for (DesktopIcon folder: window.getFolders()) {
                                    folder.setScaleX(1f);
                                    folder.setScaleY(1f);
                                    folder.setAlpha(1f);
                                    if ((dragIcon.getX() + dragIcon.getWidth()/2) >= (window.getX() + folder.getX())
                                            && (dragIcon.getX() + dragIcon.getWidth()/2) <= (window.getX() + folder.getX() + folder.getWidth())
                                            && dragIcon.getY() >= (window.getY() + folder.getY())
                                            && (dragIcon.getY() + dragIcon.getHeight()/2) <= (window.getY() + folder.getY() + folder.getHeight())) {
                                        for (DesktopIcon folder2: window.getFolders()) {
                                            folder2.setScaleX(1f);
                                            folder2.setScaleY(1f);
                                            folder2.setAlpha(1f);
                                        }
                                        folder.setScaleX(1.5f);
                                        folder.setScaleY(1.5f);
                                        folder.setAlpha(.5f);
                                        dragFolderId = folder.getFolderId();
                                        dragFolderTitle = folder.getTitle();
                                        otherFolder = folder;
                                        break;
                                    }
                                }
                            } else {
                                window = null;
                            }
                            if (!foundWindow) {
                                for (DesktopIcon folder: folderList) {
                                    folder.setScaleX(1f);
                                    folder.setScaleY(1f);
                                    folder.setAlpha(1f);
                                    dragFolderId = "";
                                    // On bare desktop, folders other than the dragged one are
                                    // tested against the drag icon's centre; the hit folder is
                                    // enlarged at half alpha and becomes the target.
                                    if (!folder.getFolderId().equals(folderId) && dragIcon.getX() + scrollView.getScrollX() + dragIcon.getWidth() / 2 >= folder.getX() && dragIcon.getX() + scrollView.getScrollX() + dragIcon.getWidth() / 2 <= folder.getX() + folder.getWidth() && dragIcon.getY() + dragIcon.getHeight() / 2 >= folder.getY() && dragIcon.getY() + dragIcon.getHeight() / 2 <= folder.getY() + folder.getHeight()) {
                                        for (DesktopIcon folder2 : folderList) {
                                            folder2.setScaleX(1f);
                                            folder2.setScaleY(1f);
                                            folder2.setAlpha(1f);
                                        }
                                        folder.setScaleX(1.5f);
                                        folder.setScaleY(1.5f);
                                        folder.setAlpha(.5f);
                                        dragFolderId = folder.getFolderId();
                                        dragFolderTitle = folder.getTitle();
                                        otherFolder = folder;
                                        break;
                                    }
                                }
                            }
                            // below: calculate the position icons
                            if(rasterMode){
                                // Grid mode snaps the finger's desktop point to its cell and
                                // shifts it back to screen coordinates, adding 5dp in landscape
                                // that the drop takes off again. Free mode offsets by dragXCorrect
                                // and dragYCorrect.
                                int elementWidth = HelperUtil.getMe().dpToPx(80f);
                                int elementHeight = HelperUtil.getMe().dpToPx(75f);
                                if(ORIENTATION == Configuration.ORIENTATION_PORTRAIT){
                                    elementHeight = HelperUtil.getMe().dpToPx(100f);
                                }
                                dragIcon.setX((((int) (event.getX() + X))/elementWidth)*elementWidth - scrollView.getScrollX() + (ORIENTATION == Configuration.ORIENTATION_PORTRAIT? 0: HelperUtil.getMe().dpToPx(5f)));
                                dragIcon.setY((((int) (event.getY() + Y - dragYCorrect))/elementHeight)*elementHeight);
                            }else{
                                dragIcon.setX(event.getX() - scrollView.getScrollX() + X - dragXCorrect);
                                dragIcon.setY(event.getY() + Y - dragYCorrect);
                            }
                            // The finger's screen x decides whether the desktop auto-scrolls.
                            checkDesktopScroll(rasterMode, desktopIcon.getX() + event.getX() - scrollView.getScrollX());
                            
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                homeScreen.setBackground(null);
                                homeScreen.setAlpha(1.0F);
                                scrollerThread.setScrollDirection(0);
                                scrollerThread.stop();
                                desktopIcon.setAlpha(1.0F);
                                dragIcon.setVisibility(View.INVISIBLE);

                                // With no target, the icon takes the drag icon's position plus the
                                // scroll, and both desktop lists are saved.
                                if (dragFolderId.isEmpty()) {
                                    if (ORIENTATION == Configuration.ORIENTATION_PORTRAIT || !rasterMode) {
                                        desktopIcon.setX(dragIcon.getX() + scrollView.getScrollX());
                                    } else {
                                        // In landscape the 5dp added while snapping is taken off
                                        // again. Free mode adds no such offset.
                                        desktopIcon.setX(dragIcon.getX() + scrollView.getScrollX() - HelperUtil.getMe().dpToPx(5f));
                                    }
                                    desktopIcon.setY(dragIcon.getY());
                                    allowDrag = false;
                                    //Override Icon Positions
                                    saveIconsInDevice();
                                    saveFoldersInDevice();
                                } else {
                                    // With a target, the icon leaves the desktop and its list and
                                    // is stored into the folder in a form chosen by type: folders
                                    // as a FOLDER_ token, web and phone items as name % title with
                                    // custom icon and title, apps by package.
                                    desktopIcon.animate().alpha(0f).setDuration(500);
                                    homeScreen.removeView(desktopIcon);
                                    if (isFolder) {
                                        folderList.remove(desktopIcon);
                                    } else {
                                        iconList.remove(desktopIcon);
                                    }
                                    if (otherFolder != null) {
                                        otherFolder.setScaleX(1f);
                                        otherFolder.setScaleY(1f);
                                        otherFolder.setAlpha(1f);
                                        if (otherFolder.getFolderId().equals("backfolder")) {
                                            dragFolderId = window.getParentId();
                                            dragFolderTitle = window.getParentName();
                                        }
                                    }
                                    if (isFolder) {
                                        draggedItemIntoFolder("FOLDER_" + desktopIcon.getFolderId() + "_" + desktopIcon.getTitle(), dragFolderTitle, dragFolderId);
                                    }  else {
                                        if (desktopIcon.getAppName().startsWith("web:")) {
                                            draggedItemIntoFolder(desktopIcon.getAppName() + "%" + desktopIcon.getTitle(), dragFolderTitle , dragFolderId, desktopIcon.getCustomIcon(), desktopIcon.getCustomTitle());
                                        } else if (desktopIcon.getAppName().startsWith("tel:")) {
                                            draggedItemIntoFolder(desktopIcon.getAppName() + "%" + desktopIcon.getTitle(), dragFolderTitle, dragFolderId, desktopIcon.getCustomIcon(), desktopIcon.getCustomTitle());
                                        } else {
                                            draggedItemIntoFolder(desktopIcon.getAppName(), dragFolderTitle , dragFolderId, desktopIcon.getCustomIcon(), desktopIcon.getCustomTitle());
                                        }
                                    }
                                    // A moved folder's open window is reloaded so it picks up the
                                    // parent history just written.
                                    if (isFolder) {
                                        reloadFolderContent(desktopIcon.getFolderId(), desktopIcon.getTitle());
                                    }
                                }
                            }
                        }
                        if (allowDrag && event.getAction() == MotionEvent.ACTION_MOVE) {
                            // The drag icon appears only once the finger leaves the icon's 0 to
                            // 75dp box, so a long press without moving shows just the menu.
                            if ((event.getX() < 0) || (event.getY() < 0) || (event.getX() > HelperUtil.getMe().dpToPx(75f)) || (event.getY() > HelperUtil.getMe().dpToPx(75f))) {
                                dragIcon.setVisibility(View.VISIBLE);
                                contextMenu.hideFast();
                                alphaOutMenu();
                            }
                        }
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            scrollView.setScrollingEnabled(true);
                            allowDrag = false;
                            alphaInMenu();
                        }
                        dragIcon.bringToFront();
                        return false;
                    }
                });
        if (isFolder) {
            final DesktopIcon finalDesktopIcon1 = desktopIcon;
            final LauncherView desktopEntryIcon1 = desktopIcon.findViewById(R.id.desktop_entry_icon);
            desktopIcon.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // With a placement pending, tapping a folder offers to file the item there
                    // instead of opening it.
                    if (!addToDesktopApp.isEmpty()) {
                        addAppToDesktopFolder(finalDesktopIcon1);
                        mainScreen.removeView(setCoords);
                        return;
                    }
                    if(animateIcons){
                        HelperUtil.getMe().animateIn(desktopEntryIcon1, new Runnable() {
                            public void run() {
                                openFolder(finalDesktopIcon1);
                            }
                        });
                    }else{
                        finalDesktopIcon1.animate().scaleX(1.2f).scaleY(1.2f).setDuration(50).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                finalDesktopIcon1.animate().scaleX(1f).scaleY(1f).setDuration(50).withEndAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        openFolder(finalDesktopIcon1);
                                    }
                                });
                            }
                        });
                    }
                }
            });
            final DesktopIcon finalDesktopIcon = desktopIcon;
            desktopIcon.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View v) {
                    if (!addToDesktopApp.isEmpty()) {
                        return false;
                    }
                    // A long press arms a drag from the folder's position and opens its menu 60dp
                    // right of and below it; deleteIcon is set so Delete acts on this folder.
                    X = finalDesktopIcon.getX();
                    Y = finalDesktopIcon.getY();
                    dragFolderId = "";
                    dragFolderTitle = "";
                    scrollView.setScrollingEnabled(false);
                    allowDrag = true;
                    dragIcon.setX(X - scrollView.getScrollX());
                    dragIcon.setY(Y);
                    dragIconImage.setBackground(desktopEntryIcon1.getBackground());
                    contextMenu.init();
                    contextMenu.addItem(getString(R.string.rename), new Runnable() {
                        public void run() {
                            contextMenu.hide();
                            if (prompt == null) {
                                prompt = new LauncherPrompt(getApplicationContext(), HomeActivity.this);
                            }
                            prompt.setOkButtonCallback(new Runnable() {
                                public void run() {
                                    // The new name must be non-empty and unused by any desktop
                                    // folder. The content moves from the old FOLDER_ key to one
                                    // with the new name, parent records are updated through
                                    // HelperUtil, and open windows of this folder or its children
                                    // reload.
                                    boolean nameAlreadyInUse = false;
                                    for (DesktopIcon otherFolder: folderList) {
                                        if (otherFolder.getTitle().equals(prompt.getText())) {
                                            nameAlreadyInUse = true;
                                        }
                                    }
                                    if(prompt.getText().isEmpty()){
                                        nameAlreadyInUse = true;
                                    }

                                    if (!nameAlreadyInUse) {
                                        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
                                        TextView desktopEntryText = finalDesktopIcon1.findViewById(R.id.desktop_entry_text);
                                        String oldName = desktopEntryText.getText().toString();
                                        String oldKey = "FOLDER_" + finalDesktopIcon1.getFolderId() + "_" + finalDesktopIcon1.getTitle();
                                        String content = prefs.getString(oldKey, "");
                                        // $ and § are stripped from the new name because they
                                        // separate saved fields.
                                        String newName = prompt.getText().replaceAll("\\$", "").replaceAll("§", "");
                                        desktopEntryText.setText(newName);
                                        finalDesktopIcon1.setTitle(newName);
                                        saveFoldersInDevice();
                                        prefs.edit().remove("FOLDER_" + folderId + "_" + oldName).commit();
                                        prefs.edit().putString("FOLDER_" + folderId + "_" + newName, content).commit();
                                        HelperUtil.getMe().updateFolderParents(folderId, newName, folderId, oldName, newName);
                                        prompt.hide(true);
                                        prompt = null;
                                        HelperUtil.getMe().hideKeyboard();
                                        for (LauncherWindow launcherWindow: windows) {
                                            if (launcherWindow.getParentId().equals(folderId)) {
                                                reloadFolderContent(launcherWindow.getFolderId(), launcherWindow.getFolderName());
                                            }
                                            if (launcherWindow.getFolderId().equals(folderId)) {
                                                reloadFolderContent(folderId, newName, folderId);
                                            }
                                        }
                                    } else {
                                        Toast.makeText(getApplicationContext(), getString(R.string.folderNameEmptyOrExist), Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                            prompt.show(getText(R.string.folderName).toString(), finalDesktopIcon.getTitle());
                        }
                    });
                    contextMenu.addItem(getText(R.string.changeIconSingle).toString(), new Runnable() {
                        public void run() {
                            if (iconExplorer == null) {
                                iconExplorer = new LauncherIconExplorer(getApplicationContext(), getPreferences(MODE_PRIVATE), HomeActivity.this);
                            }
                            iconExplorer.setOkButtonCallback(new Runnable (){
                                public void run() {
                                    if(iconExplorer.getSelectedIcon() != null && !iconExplorer.getSelectedIcon().isEmpty()){
                                        // The per-folder icon is stored as CUSTOM_FOLDER_ + id + _
                                        // + THEME; reset falls back to the global custom icon,
                                        // then folder.png.
                                        getPreferences(MODE_PRIVATE).edit().putString("CUSTOM_FOLDER_" + folderId + "_" + THEME, iconExplorer.getSelectedIcon()).commit();
                                        desktopEntryIcon1.setBackgroundIcon(HelperUtil.getMe().createDrawableFromPath(getFilesDir() + "/icons/" + iconExplorer.getSelectedIcon()), true);
                                        iconExplorer.hide(true);
                                        setIconExplorer(null);
                                    }
                                }
                            });
                            iconExplorer.setResetButtonCallback(new Runnable (){
                                public void run() {
                                    getPreferences(MODE_PRIVATE).edit().remove("CUSTOM_FOLDER_" + folderId + "_" + THEME).commit();
                                    String globalCustomIcon = getPreferences(MODE_PRIVATE).getString("CUSTOM_FOLDER_" + THEME, "");
                                    if (!globalCustomIcon.isEmpty() && new File(getFilesDir() + "/icons/" + globalCustomIcon).exists()) {
                                        desktopEntryIcon1.setBackgroundIcon(HelperUtil.getMe().createDrawableFromPath(getFilesDir() + "/icons/" + globalCustomIcon), true);
                                    } else {
                                        desktopEntryIcon1.setBackgroundIcon(HelperUtil.getMe().createDrawableFromPath(getFilesDir() + "/themes/" + THEME + "/folder.png"), true);
                                    }
                                    iconExplorer.hide(true);
                                    setIconExplorer(null);
                                }
                            });
                            iconExplorer.show();
                            contextMenu.hide();
                        }
                    });
                    contextMenu.addItem(getText(R.string.changeIconAll).toString(), new Runnable() {
                        public void run() {
                            if (iconExplorer == null) {
                                iconExplorer = new LauncherIconExplorer(getApplicationContext(), getPreferences(MODE_PRIVATE), HomeActivity.this);
                            }
                            iconExplorer.setOkButtonCallback(new Runnable (){
                                public void run() {
                                    if(iconExplorer.getSelectedIcon() != null && !iconExplorer.getSelectedIcon().isEmpty()){
                                        // The global folder icon applies to desktop and window
                                        // folders that have no icon of their own.
                                        getPreferences(MODE_PRIVATE).edit().putString("CUSTOM_FOLDER_" + THEME, iconExplorer.getSelectedIcon()).commit();
                                        for (DesktopIcon folder2: folderList) {
                                            if (getPreferences(MODE_PRIVATE).getString("CUSTOM_FOLDER_" + folder2.getFolderId() + "_" + THEME, "").isEmpty()) {
                                                LauncherView desktopEntryIcon = folder2.findViewById(R.id.desktop_entry_icon);
                                                desktopEntryIcon.setBackgroundIcon(HelperUtil.getMe().createDrawableFromPath(getFilesDir() + "/icons/" + iconExplorer.getSelectedIcon()), true);
                                            }
                                        }
                                        for (LauncherWindow launcherWindow: getWindows()) {
                                            for (DesktopIcon folder2: launcherWindow.getFolders()) {
                                                if (getPreferences(MODE_PRIVATE).getString("CUSTOM_FOLDER_" + folder2.getFolderId() + "_" + THEME, "").isEmpty()) {
                                                    LauncherView desktopEntryIcon = folder2.findViewById(R.id.desktop_entry_icon);
                                                    desktopEntryIcon.setBackgroundIcon(HelperUtil.getMe().createDrawableFromPath(getFilesDir() + "/icons/" + iconExplorer.getSelectedIcon()), true);
                                                }
                                            }
                                        }
                                        iconExplorer.hide(true);
                                        setIconExplorer(null);
                                    }
                                }
                            });
                            iconExplorer.setResetButtonCallback(new Runnable (){
                                public void run() {
                                    getPreferences(MODE_PRIVATE).edit().remove("CUSTOM_FOLDER_" + THEME).commit();
                                    for (DesktopIcon folder2: folderList) {
                                        if (getPreferences(MODE_PRIVATE).getString("CUSTOM_FOLDER_" + folder2.getFolderId() + "_" + THEME, "").isEmpty()) {
                                            LauncherView desktopEntryIcon = folder2.findViewById(R.id.desktop_entry_icon);
                                            desktopEntryIcon.setBackgroundIcon(HelperUtil.getMe().createDrawableFromPath(getFilesDir() + "/themes/" + THEME + "/folder.png"), true);
                                        }
                                    }
                                    for (LauncherWindow launcherWindow: getWindows()) {
                                        for (DesktopIcon folder2: launcherWindow.getFolders()) {
                                            if (getPreferences(MODE_PRIVATE).getString("CUSTOM_FOLDER_" + folder2.getFolderId() + "_" + THEME, "").isEmpty()) {
                                                LauncherView desktopEntryIcon = folder2.findViewById(R.id.desktop_entry_icon);
                                                desktopEntryIcon.setBackgroundIcon(HelperUtil.getMe().createDrawableFromPath(getFilesDir() + "/themes/" + THEME + "/folder.png"), true);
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
                    // Delete closes windows of this folder or any whose root it is, removes the
                    // folder, saves, and has HelperUtil delete the stored contents.
                    contextMenu.addItem(getText(R.string.delete).toString(), new Runnable() {
                        public void run() {
                            deleteIcon.animate().alpha(0f).setDuration(500);
                            homeScreen.removeView(deleteIcon);
                            folderList.remove(finalDesktopIcon);
                            //Override Icon Positions
                            saveFoldersInDevice();
                            contextMenu.hide();
                            for (LauncherWindow launcherWindow: new ArrayList<>(windows)) {
                                if (launcherWindow.getFolderId().equals(folderId) || launcherWindow.getRootId().equals(folderId)) {
                                    launcherWindow.hide(true);
                                    windows.remove(launcherWindow);
                                }
                            }
                            HelperUtil.getMe().deleteFolderAndContents("FOLDER_" + folderId + "_" + finalDesktopIcon.getTitle());
                            
                        }
                    });
                    deleteIcon = finalDesktopIcon;
                    contextMenu.show(finalDesktopIcon.getX() + HelperUtil.getMe().dpToPx(60f) - scrollView.getScrollX(), finalDesktopIcon.getY() + HelperUtil.getMe().dpToPx(60f));
                    return true;
                }
            });
        } else {
            final DesktopIcon finalDesktopIcon2 = desktopIcon;
            final LauncherView finalDesktopEntryIcon1 = desktopIcon.findViewById(R.id.desktop_entry_icon);
            final TextView finalDesktopEntryText = desktopIcon.findViewById(R.id.desktop_entry_text);
            desktopIcon.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        // With a placement pending, tapping an icon places the new
                                        // item at that icon's position and ends the placement.
                                        if (!addToDesktopApp.isEmpty()) {
                                            mainScreen.removeView(setCoords);
                                            addDesktopIcon(addToDesktopApp, finalDesktopIcon2.getX(), finalDesktopIcon2.getY(), "");
                                            saveIconsInDevice();
                                            addToDesktopApp = "";
                                            if (prompt != null) {
                                                prompt.hide(true);
                                                prompt = null;
                                            }
                                            return;
                                        }
                                        showDesktop();
                                        if(animateIcons){
                                            HelperUtil.getMe().animateIn(finalDesktopEntryIcon1, new Runnable() {
                                                public void run() {
                                                    openApp(appName, finalDesktopIcon2);
                                                }
                                            });
                                        }else{
                                            finalDesktopIcon2.animate().scaleX(1.2f).scaleY(1.2f).setDuration(50).withEndAction(new Runnable() {
                                                @Override
                                                public void run() {
                                                    finalDesktopIcon2.animate().scaleX(1f).scaleY(1f).setDuration(50).withEndAction(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            openApp(appName, finalDesktopIcon2);
                                                        }
                                                    });
                                                }
                                            });
                                        }
                                    }
            });
            final String finalAppName = appName;
            final DesktopIcon finalDesktopIcon = desktopIcon;
            desktopIcon.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View v) {
                    if (!addToDesktopApp.isEmpty()) {
                        return false;
                    }
                    X = finalDesktopIcon.getX();
                    Y = finalDesktopIcon.getY();
                    scrollView.setScrollingEnabled(false);
                    allowDrag = true;
                    dragIcon.setX(X - scrollView.getScrollX());
                    dragIcon.setY(Y);
                    dragIconImage.setBackground(finalDesktopEntryIcon1.getBackground());
                    contextMenu.init();
                    // Web links are renamed through their title, which is saved inside the name;
                    // other items through customTitle, which is saved as its own field.
                    contextMenu.addItem(getString(R.string.rename), new Runnable() {
                        public void run() {
                            contextMenu.hide();
                            if (prompt == null) {
                                prompt = new LauncherPrompt(getApplicationContext(), HomeActivity.this);
                            }
                            prompt.setOkButtonCallback(new Runnable() {
                                public void run() {
                                    if (!prompt.getText().isEmpty()) {
                                        String newName = prompt.getText().replaceAll("\\$", "").replaceAll("§", "");
                                        if (finalDesktopIcon.getAppName().startsWith("web:")) {
                                            finalDesktopIcon.setTitle(newName);
                                        } else {
                                            finalDesktopIcon.setCustomTitle(newName);
                                        }
                                        finalDesktopEntryText.setText(newName);
                                        saveIconsInDevice();
                                        prompt.hide(true);
                                        prompt = null;
                                    }
                                }
                            });
                            prompt.show(getString(R.string.rename) + ":", !finalDesktopIcon.getCustomTitle().isEmpty() ? finalDesktopIcon.getCustomTitle() : finalDesktopIcon.getTitle());
                        }
                    });
                    if (!finalAppName.startsWith("tel:") && !finalAppName.startsWith("web:")) {
                        contextMenu.addItem(getString(R.string.uninstall), new Runnable() {
                            public void run() {
                                numberToCall = finalAppName;
                                Intent intent = new Intent(Intent.ACTION_DELETE);
                                intent.setData(Uri.parse("package:" + finalAppName));
                                startActivityForResult(intent, R.integer.UNINSTALL_PACKAGE);
                                contextMenu.hide();
                            }
                        });
                    }
                    if (finalAppName.startsWith("tel:")) {
                        // Phone icons share one custom icon, CUSTOM_START_4_ + THEME, so changing
                        // it updates start menu row 4 and every phone icon on the desktop and in
                        // open windows.
                        contextMenu.addItem(getString(R.string.changeIcon), new Runnable() {
                            public void run() {
                                if (iconExplorer == null) {
                                    iconExplorer = new LauncherIconExplorer(getApplicationContext(), getPreferences(MODE_PRIVATE), HomeActivity.this);
                                }
                                iconExplorer.setOkButtonCallback(new Runnable() {
                                    public void run() {
                                        if (iconExplorer.getSelectedIcon() != null && !iconExplorer.getSelectedIcon().isEmpty() && (new File(getFilesDir() + "/icons/" + iconExplorer.getSelectedIcon()).exists())) {
                                            getPreferences(MODE_PRIVATE).edit().putString("CUSTOM_START_4_" + THEME, iconExplorer.getSelectedIcon()).commit();
                                            if (startItemAdapter != null) {
                                                ImageView iconView = startItemAdapter.getIconList().get(4);
                                                iconView.setImageDrawable(Drawable.createFromPath(getFilesDir() + "/icons/" + iconExplorer.getSelectedIcon()));
                                            }
                                            for (DesktopIcon icon : iconList) {
                                                if (icon.getAppName().startsWith("tel:")) {
                                                    LauncherView desktopEntryIcon = icon.findViewById(R.id.desktop_entry_icon);
                                                    desktopEntryIcon.setBackgroundIcon(HelperUtil.getMe().createDrawableFromPath(getFilesDir() + "/icons/" + iconExplorer.getSelectedIcon()), true);
                                                }
                                            }
                                            for (LauncherWindow launcherWindow : getWindows()) {
                                                for (DesktopIcon icon : launcherWindow.getIcons()) {
                                                    if (icon.getAppName().startsWith("tel:")) {
                                                        LauncherView desktopEntryIcon = icon.findViewById(R.id.desktop_entry_icon);
                                                        desktopEntryIcon.setBackgroundIcon(HelperUtil.getMe().createDrawableFromPath(getFilesDir() + "/icons/" + iconExplorer.getSelectedIcon()), true);
                                                    }
                                                }
                                            }
                                            iconExplorer.hide(true);
                                            setIconExplorer(null);
                                        }
                                    }
                                });
                                iconExplorer.setResetButtonCallback(new Runnable() {
                                    public void run() {
                                        getPreferences(MODE_PRIVATE).edit().remove("CUSTOM_START_4_" + THEME).commit();
                                        if (startItemAdapter != null) {
                                            ImageView iconView = startItemAdapter.getIconList().get(4);
                                            AppDetail app = startItemAdapter.getMenuItems().get(4);
                                            iconView.setImageDrawable(app.icon);
                                        }
                                        for (DesktopIcon icon : iconList) {
                                            if (icon.getAppName().startsWith("tel:")) {
                                                LauncherView desktopEntryIcon = icon.findViewById(R.id.desktop_entry_icon);
                                                desktopEntryIcon.setBackgroundIcon(HelperUtil.getMe().createDrawableFromPath(getFilesDir() + "/themes/" + THEME + "/phone.png"), true);
                                            }
                                        }
                                        for (LauncherWindow launcherWindow : getWindows()) {
                                            for (DesktopIcon icon : launcherWindow.getIcons()) {
                                                if (icon.getAppName().startsWith("tel:")) {
                                                    LauncherView desktopEntryIcon = icon.findViewById(R.id.desktop_entry_icon);
                                                    desktopEntryIcon.setBackgroundIcon(HelperUtil.getMe().createDrawableFromPath(getFilesDir() + "/themes/" + THEME + "/phone.png"), true);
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
                    }
                    if (!finalAppName.startsWith("tel:")) {
                        // Other items keep their own custom icon, saved in the desktop icon
                        // string.
                        contextMenu.addItem(getString(R.string.changeIcon), new Runnable() {
                            public void run() {
                                if (iconExplorer == null) {
                                    iconExplorer = new LauncherIconExplorer(getApplicationContext(), getPreferences(MODE_PRIVATE), HomeActivity.this);
                                }
                                iconExplorer.setOkButtonCallback(new Runnable() {
                                    public void run() {
                                        if (iconExplorer.getSelectedIcon() != null && !iconExplorer.getSelectedIcon().isEmpty()) {
                                            finalDesktopIcon.setCustomIcon(iconExplorer.getSelectedIcon());
                                            saveIconsInDevice();
                                            finalDesktopEntryIcon1.setBackgroundIcon(Drawable.createFromPath(getFilesDir() + "/icons/" + iconExplorer.getSelectedIcon()));
                                            iconExplorer.hide(true);
                                            setIconExplorer(null);
                                        }
                                    }
                                });
                                iconExplorer.setResetButtonCallback(new Runnable() {
                                    public void run() {
                                        // Reset edits the saved string directly, replacing the
                                        // entry with its custom-icon field emptied:
                                        // "com.x§480.0§600.0§a.png§" becomes
                                        // "com.x§480.0§600.0§§". It then restores the web or
                                        // package icon and clears customIcon.
                                        if (!finalDesktopIcon.getCustomIcon().isEmpty()) {
                                            String oldEntry = "";
                                            String newEntry = "";
                                            if (finalDesktopIcon.getAppName().startsWith("web:")) {
                                                oldEntry = finalDesktopIcon.getAppName() + "%"+ finalDesktopIcon.getTitle() + "§" + finalDesktopIcon.getX() + "§" + finalDesktopIcon.getY() + "§" + finalDesktopIcon.getCustomIcon() + "§" + finalDesktopIcon.getCustomTitle();
                                                newEntry = finalDesktopIcon.getAppName() + "%"+ finalDesktopIcon.getTitle() + "§" + finalDesktopIcon.getX() + "§" + finalDesktopIcon.getY() + "§§" + finalDesktopIcon.getCustomTitle();
                                            } else {
                                                oldEntry = finalDesktopIcon.getAppName() + "§" + finalDesktopIcon.getX() + "§" + finalDesktopIcon.getY() + "§" + finalDesktopIcon.getCustomIcon() + "§" + finalDesktopIcon.getCustomTitle();
                                                newEntry = finalDesktopIcon.getAppName() + "§" + finalDesktopIcon.getX() + "§" + finalDesktopIcon.getY() + "§§" + finalDesktopIcon.getCustomTitle();
                                            }
                                            String all = getPreferences(MODE_PRIVATE).getString("DESKTOP_ICONS" + DESKTOP, "");
                                            all = all.replace(oldEntry, newEntry);
                                            getPreferences(MODE_PRIVATE).edit().putString("DESKTOP_ICONS" + DESKTOP, all).commit();
                                            if (finalAppName.startsWith("web:")) {
                                                finalDesktopEntryIcon1.setBackgroundIcon(getDrawable(R.drawable.web), false);
                                            } else {
                                                try {
                                                    finalDesktopEntryIcon1.setBackgroundIcon(getPackageManager().getApplicationIcon(finalDesktopIcon.getAppName()));
                                                } catch (final PackageManager.NameNotFoundException e) {
                                                    ;
                                                }
                                            }
                                            finalDesktopIcon.setCustomIcon("");
                                            iconExplorer.hide(true);
                                            setIconExplorer(null);
                                        }
                                    }
                                });
                                iconExplorer.show();
                                contextMenu.hide();
                            }
                        });
                    }
                    contextMenu.addItem(getString(R.string.delete), new Runnable() {
                        public void run() {
                            contextMenu.hide();
                            // The view is removed and the list saved only once the 500 ms fade
                            // ends.
                            deleteIcon.animate().alpha(0f).setDuration(500).withEndAction(new Runnable() {
                                @Override
                                public void run() {
                                    homeScreen.removeView(deleteIcon);
                                    iconList.remove(deleteIcon);
                                    //Override Icon Positions
                                    saveIconsInDevice();
                                }
                            });
                        }
                    });
                    if (!finalAppName.startsWith("tel:") && !finalAppName.startsWith("web:")) {
                        contextMenu.addItem(getString(R.string.settings), new Runnable() {
                            public void run() {
                                // open the system settings page of the app
                                final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.parse("package:" + finalAppName));
                                try {
                                    startActivity(intent);
                                } catch (final ActivityNotFoundException e) {
                                    Toast.makeText(getApplicationContext(), "App settings not available!", Toast.LENGTH_SHORT).show();
                                }
                                contextMenu.hide();
                            }
                        });
                    }
                    deleteIcon = finalDesktopIcon;
                    contextMenu.show(finalDesktopIcon.getX() + HelperUtil.getMe().dpToPx(60f) - scrollView.getScrollX(), finalDesktopIcon.getY() + HelperUtil.getMe().dpToPx(60f));
                    return true;
                }
            });
        }
        return true;
    }

    /**
     * Dispatches by request code. Uninstall codes act whatever the result code, checking only that
     * the package lost its launch intent; widget, wallpaper, icon and account codes act only on
     * RESULT_OK; any cancel carrying a widget id releases it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == R.integer.RETURN_FROM_SETTINGS) {
            if (settings != null)
                settings.enableNotifications();
            else {
                // Without an open settings window, the listener state is read from the
                // enabled_notification_listeners secure setting, which lists flattened component
                // names.
                ComponentName cn = new ComponentName(getApplicationContext(), Launcher95Listener.class);
                String flat = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
                boolean enabled = flat != null && flat.contains(cn.flattenToString());
                if (!allowNotifications && enabled) {
                    getPreferences(MODE_PRIVATE).edit().putString("ENABLE_NOTIFICATIONS", "TRUE").commit();
                    allowNotifications = true;
                    receiver.setAllowed(true);
                }
            }
        }

        if (requestCode == R.integer.UNINSTALL_PACKAGE) {
            // A package that still has a launch intent was not uninstalled, so nothing changes.
            if (getPackageManager().getLaunchIntentForPackage(numberToCall) == null) {
                if (deleteIcon != null) {
                    // The desktop icon fades out first, then uninstalledPackage removes every icon
                    // for the package.
                    deleteIcon.animate().alpha(0.0f).setDuration(500).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            uninstalledPackage();
                        }
                    });
                }
            }
        }

        if (requestCode == R.integer.UNINSTALL_PACKAGE_FROM_MENU) {
            if (getPackageManager().getLaunchIntentForPackage(numberToCall) == null) {
                uninstalledPackage();
            }
        }

        if (requestCode == R.integer.UNINSTALL_PACKAGE_FROM_FAVS) {
            if (getPackageManager().getLaunchIntentForPackage(numberToCall) == null) {
                uninstalledPackage();
                }
            }

        if (requestCode == R.integer.UNINSTALL_PACKAGE_FROM_FOLDER) {
            if (getPackageManager().getLaunchIntentForPackage(numberToCall) == null) {
                uninstalledPackage();
            }
        }

        if (resultCode == RESULT_OK) {

            if (requestCode == R.integer.REQUEST_APPWIDGET_PICKET) {
                if (data != null) {
                    // The picker reports widgetBindAllowed; if binding was not already allowed the
                    // system bind dialog is requested, otherwise the widget is configured at once.
                    boolean is_allowed = data.getBooleanExtra("widgetBindAllowed", false);
                    if (!is_allowed) {
                        requestBindWidget(this,data);
                    } else {
                       configureAppWidget(data);
                    }
                } else {
                    Log.i("L95","Widget picker failed");
                }
            }

            if (requestCode == R.integer.REQUEST_APPWIDGET_BOUND) {
                if (data != null) {
                    configureAppWidget(data);
                } else {
                    Log.i("L95","Widget bind failed");
                }
            }

            if (requestCode == R.integer.REQUEST_PICK_APPWIDGET) {
                configureWidget(data);
            }

            if (requestCode == R.integer.REQUEST_CONFIGURE_APPWIDGET) {
                configureWidget(data);
            }
            if (requestCode == R.integer.REQUEST_CREATE_APPWIDGET) {
                createWidget(data);
            }
            // The picked image becomes the system wallpaper, and its estimated brightness over a
            // bitmap of screen width by 20dp picks the bar text colour, above 200 choosing dark
            // text. BAR_CHANGE keeps the choice for the next onCreate.
            if (requestCode == R.integer.REQUEST_SET_WALLPAPER) {
                final Uri imageUri = data.getData();
                try {
                    final InputStream imageStream = getContentResolver().openInputStream(imageUri);
                    final Bitmap selectedImage = BitmapFactory.decodeStream(imageStream);
                    imageStream.close();
                    WallpaperManager myWallpaperManager = WallpaperManager.getInstance(this);
                    myWallpaperManager.setBitmap(selectedImage);
                    BitmapDrawable d = new BitmapDrawable(getResources(),selectedImage);
                    int brightness = HelperUtil.getMe().calculateBrightnessEstimate(HelperUtil.getMe().drawableToBitmap(d,
                            HelperUtil.getMe().getDimensionsX(),HelperUtil.getMe().dpToPx(20)),1);
                    if (brightness > 200) {
                        HelperUtil.getMe().changeBarTextColor(false);
                        getPreferences(MODE_PRIVATE).edit().putString("BAR_CHANGE","DARK").commit();
                    } else {
                        HelperUtil.getMe().changeBarTextColor(true);
                        getPreferences(MODE_PRIVATE).edit().putString("BAR_CHANGE","LIGHT").commit();
                    }
                } catch (Exception e) {
                    if (prompt == null) {
                        prompt = new LauncherPrompt(getApplicationContext(), HomeActivity.this);
                    }
                    prompt.showError(e.getMessage());
                }
            }
            if (requestCode == R.integer.RETURN_FROM_ICON_PICKER) {
                // A single pick arrives as data and several as clip data; each image is saved
                // separately.
                if (data.getClipData() == null) {
                    saveSelectedIcon(data.getData());
                } else {
                    for (int i =0;i < data.getClipData().getItemCount();i++) {
                        saveSelectedIcon(data.getClipData().getItemAt(i).getUri());
                    }
                }
            }
            if (requestCode == R.integer.RETURN_FROM_SELECT_ACCOUNT) {
                // The account name returned under authAccount is stored as USER_MAIL before the
                // theme explorer opens.
                String email = data.getStringExtra("authAccount");
                Log.i("L95","User Mail: " + email);
                getPreferences(MODE_PRIVATE).edit().putString("USER_MAIL",email).commit();
                if (themeExplorer == null) {
                    themeExplorer = new LauncherThemeExplorer(getApplicationContext(), getPreferences(MODE_PRIVATE), this);
                    themeExplorer.show();
                } else {
                    themeExplorer.bringToFront();
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            // On cancel, the widget id carried back is released so it does not stay allocated, and
            // a widget already placed under it is removed; -1 marks that no id was sent.
            if (data != null) {
                int appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
                if (appWidgetId != -1) {
                    LauncherWidget placed = null;
                    for (LauncherWidget w : widgetList)
                        if (w.getWidgetId() == appWidgetId)
                            placed = w;
                    if (placed != null) {
                        // As the resizer's delete does: removeWidget also releases the id.
                        removeWidget(placed);
                        hideResizer();
                    } else {
                        getmAppWidgetHost().deleteAppWidgetId(appWidgetId);
                    }
                }
            }
        }
        }

    /**
     * Reapplies the same height rule as onCreate, over 700dp portrait and under 600dp landscape,
     * then rebuilds the layout.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        ORIENTATION = newConfig.orientation;
        if (HelperUtil.getMe().getDimensionsY() > HelperUtil.getMe().dpToPx(700)) {
                ORIENTATION = Configuration.ORIENTATION_PORTRAIT;
        }
        if (HelperUtil.getMe().getDimensionsY() < HelperUtil.getMe().dpToPx(600)) {
                ORIENTATION = Configuration.ORIENTATION_LANDSCAPE;
        }
        initLayoutChanges();
    }

    /**
     * Mostra o desktop com uma camada semi-transparente onde o utilizador toca
     * para escolher a posicao do novo icone
     * @param name, packageName da aplicacao a adicionar
     */
    public void addItemToDesktop(final String name) {
        addToDesktopApp = name;
        HelperUtil.getMe().hideKeyboard();
        showDesktop();
        setCoords = new RelativeLayout(getApplicationContext());
        setCoords.setBackgroundColor(getColor(R.color.colorBlack));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        TextView text = new TextView(getApplicationContext());
        HelperUtil.getMe().styleText(text, "folderfont.txt");
        text.setTextColor(getColor(R.color.colorWhite));
        setCoords.addView(text);
        text.setText(getString(R.string.touchWhereIcon));
        setCoords.setAlpha(0.5f);
        mainScreen.addView(setCoords, params);
        // Returning false lets the touch fall through to the desktop below, whose listener places
        // the pending item.
        setCoords.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    /**
     * Menus are dimmed to 0.25 while a drag is under way and restored on release, so the desktop
     * below stays visible.
     */
    public void alphaInMenu() {
        startMenu.setAlpha(1.0f);
        appsMenu.setAlpha(1.0f);
        settingsMenu.setAlpha(1.0f);
        desktopsMenu.setAlpha(1.0f);
        contactsMenu.setAlpha(1.0f);
        themesMenu.setAlpha(1.0f);
    }

    public void alphaOutMenu() {
        startMenu.setAlpha(0.25f);
        appsMenu.setAlpha(0.25f);
        settingsMenu.setAlpha(0.25f);
        desktopsMenu.setAlpha(0.25f);
        contactsMenu.setAlpha(0.25f);
        themesMenu.setAlpha(0.25f);
    }

    public void checkDesktopScroll() {
        checkDesktopScroll(false,0);
    }

    /**
     * Starts or stops desktop edge scrolling while no folder window is under the drag. With
     * addOnlyIcon, x is the finger's screen x and the edges are 25dp wide; otherwise the drag
     * icon's right edge passing the screen, or its left edge within a sixth of its width of 0,
     * counts. Scrolling right stops at HOME_WIDTH and left at 0, and a tiled homescroll image
     * tints the desktop meanwhile.
     */
    public void checkDesktopScroll(boolean addOnlyIcon, float x) {

        if (addOnlyIcon) {
            if (window == null && (scrollView.getScrollX() + scrollView.getWidth()) < HOME_WIDTH
                    && x >= (HelperUtil.getMe().getDimensionsX() - HelperUtil.getMe().dpToPx(25))) {
                Drawable sh = getResources().getDrawable(R.drawable.homescroll,null);
                BitmapDrawable s = new BitmapDrawable(getResources(),HelperUtil.getMe().drawableToBitmap(sh));
                s.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                s.setColorFilter(icon_filter_color, PorterDuff.Mode.MULTIPLY);
                homeScreen.setBackground(s);
                homeScreen.setAlpha(0.5f);
                scrollerThread.setScrollDirection(1);
                scrollerThread.start();
            } else if (window == null && scrollView.getScrollX() > 0 && x <= HelperUtil.getMe().dpToPx(25)) {
                Drawable sh = getResources().getDrawable(R.drawable.homescroll, null);
                BitmapDrawable s = new BitmapDrawable(getResources(),HelperUtil.getMe().drawableToBitmap(sh));
                s.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                s.setColorFilter(icon_filter_color, PorterDuff.Mode.MULTIPLY);
                homeScreen.setBackground(s);
                homeScreen.setAlpha(0.5f);
                scrollerThread.setScrollDirection(-1);
                scrollerThread.start();
            } else {
                homeScreen.setBackground(null);
                homeScreen.setAlpha(1.0f);
                scrollerThread.setScrollDirection(0);
                scrollerThread.stop();
            }
        } else {
            if (window == null && (scrollView.getScrollX() + scrollView.getWidth()) < HOME_WIDTH
                    && dragIcon.getX() + dragIcon.getWidth() >= HelperUtil.getMe().getDimensionsX()) {
                Drawable sh = getResources().getDrawable(R.drawable.homescroll, null);
                BitmapDrawable s = new BitmapDrawable(getResources(), HelperUtil.getMe().drawableToBitmap(sh));
                s.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                s.setColorFilter(icon_filter_color, PorterDuff.Mode.MULTIPLY);
                homeScreen.setBackground(s);
                homeScreen.setAlpha(0.5f);
                scrollerThread.setScrollDirection(1);
                scrollerThread.start();
            } else if (window == null && scrollView.getScrollX() > 0 && (dragIcon.getX() - (dragIcon.getWidth() / 6)) <= 0) {
                Drawable sh = getResources().getDrawable(R.drawable.homescroll, null);
                BitmapDrawable s = new BitmapDrawable(getResources(), HelperUtil.getMe().drawableToBitmap(sh));
                s.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                s.setColorFilter(icon_filter_color, PorterDuff.Mode.MULTIPLY);
                homeScreen.setBackground(s);
                homeScreen.setAlpha(0.5f);
                scrollerThread.setScrollDirection(-1);
                scrollerThread.start();
            } else {
                homeScreen.setBackground(null);
                homeScreen.setAlpha(1.0f);
                scrollerThread.setScrollDirection(0);
                scrollerThread.stop();
            }
        }
    }

    public void clearFolders() {
        if (folderList != null) {
            for (DesktopIcon icon : folderList) {
                homeScreen.removeView(icon);
            }
        }
    }

    public void configureWidget(Intent data) {
        // Refuses one vendor's providers, matched by name, with a message; launches a provider's
        // configure activity with REQUEST_CREATE_APPWIDGET, so createWidget runs on its result;
        // and otherwise creates the widget at once.
        if (data == null) {
            Log.e("L95","Data is NULL!");
            return;
        }
        Bundle extras = data.getExtras();
        int appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,-1);
        Log.d("L95","Widget ID: " + appWidgetId);
        AppWidgetProviderInfo appWidgetInfo = mAppWidgetManager.getAppWidgetInfo(appWidgetId);
        if ((appWidgetInfo.provider != null) && appWidgetInfo.provider.toString().contains("huawei")) {
            Toast.makeText(getApplicationContext(),getString(R.string.noHuaweiWidgets),Toast.LENGTH_LONG).show();
        } else if (appWidgetInfo.configure != null) {
            Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
            intent.setComponent(appWidgetInfo.configure);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,appWidgetId);
            try {
                startActivityForResult(intent, R.integer.REQUEST_CREATE_APPWIDGET);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(),"Error creating widget!",Toast.LENGTH_LONG).show();
            }
        } else {
            createWidget(data);
        }
    }

    /**
     * Places the widget as a 200dp square centred on the last touch: 100dp is taken from X and Y,
     * and the scroll is added to X.
     */
    public void createWidget(Intent data) {
        if (data == null) {
            if (prompt == null) {
                prompt = new LauncherPrompt(getApplicationContext(),HomeActivity.this);
            }
            prompt.showError("Unknown error creating widget !");
            return;
        }
        Bundle extras = data.getExtras();
        int appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,-1);
        Log.d("L95","creating widget with ID: " + appWidgetId);
        addDesktopWidget(appWidgetId, (X-HelperUtil.getMe().dpToPx(100)) + scrollView.getScrollX(),(Y-HelperUtil.getMe().dpToPx(100)),-1,-1,true);
    }

    public List<DesktopIcon> getIconList() {
        return iconList;
    }

    public LauncherWindow getLauncherWindow() {
        return window;
    }

    public LauncherResizer getResizerPhantom() { return resizerPhantom; }

    public List<LauncherWindow> getWindows() {
        return windows;
    }
    public AppWidgetHost getmAppWidgetHost() {
        return mAppWidgetHost;
    }

    /**
     * Hides both resizers and lets the desktop scroll again.
     */
    public void hideResizer() {
        resizer.setVisibility(View.INVISIBLE);
        resizerPhantom.setVisibility(View.INVISIBLE);
        scrollView.setScrollingEnabled(true);
    }

    /**
     * Rebuilds folderList for DESKTOP from title§x§y§id entries.
     */
    public void loadFolders() {
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        String folders = prefs.getString("DESKTOP_FOLDERS" + DESKTOP,"");
        folderList = new ArrayList<>();
        if (!folders.isEmpty()) {
            String[] icons = folders.split("\\$");
            String[] icon_info;
            for (String ic : icons) {
                icon_info = ic.split("§");
                if (icon_info.length == 4) { // toda esta info tem de estar aqui... senao... gorou !
                    addDesktopIcon(icon_info[0], Float.parseFloat(icon_info[1]), Float.parseFloat(icon_info[2]), icon_info[3]);
                }
            }
        }
    }

    /**
     * Back is consumed without calling super, so it never closes the home screen.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Order matters: preferences fill the shared static fields and HelperUtil is initialised
     * before super.onCreate and before any dpToPx call, views are built next, listeners are wired
     * once the lists exist, and initLayoutChanges loads the desktop last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The badge receiver is registered before anything else and unregistered in onDestroy; it
        // listens to several badge broadcast actions.
        receiver = new LauncherBroadcastReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.BADGE_COUNT_UPDATE");
        intentFilter.addAction("com.sonyericsson.home.action.UPDATE_BADGE");
        intentFilter.addAction("android.intent.action.APPLICATION_MESSAGE_UPDATE");
        intentFilter.addAction("com.fvsoft.BADGE_NOTIFICATION");
        intentFilter.addAction(Intent.ACTION_MAIN);
        registerReceiver(receiver, intentFilter);

        windows = new ArrayList<LauncherWindow>();

        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        THEME = prefs.getString("MY_THEME", "windows95");
        DESKTOP = prefs.getString("MY_DESKTOP", "1");

        shadow = prefs.getInt(THEME + "_SHADOW_TYPE", -1);
        shadowColor = prefs.getInt(THEME + "_SHADOW_COLOR", -1);
        animation = prefs.getInt(THEME + "_ANIMATION", 0);

        homeX = prefs.getInt(DESKTOP + "_HOME_X", 0);

        if (getPreferences(MODE_PRIVATE).getString(THEME + "_THEME_WINDOWS", "").equals("NO"))
            theme_windows = false;

        if (getPreferences(MODE_PRIVATE).getString(THEME + "_THEME_MENUS", "").equals("NO"))
            theme_menus = false;

        if (getPreferences(MODE_PRIVATE).getString("PIXELIZER", "").equals("YES"))
            pixelize = true;

        if (getPreferences(MODE_PRIVATE).getString("PIXELIZER_SYSTEM_ICONS", "").equals("YES"))
            pixelizeSystemIcons = true;

        pixelFactor = getPreferences(MODE_PRIVATE).getInt("PIXELIZER_FACTOR", 32);
        lowColorsFactor = getPreferences(MODE_PRIVATE).getInt("LOW_COLORS_FACTOR", 0);

        if (prefs.getString("ENABLE_NOTIFICATIONS", "").isEmpty()) {
            allowNotifications = false;
        } else {
            allowNotifications = true;
        }

        // The sensor decides orientation only when system auto-rotate is on and ROTATION is not
        // NO; otherwise portrait is locked. The clock tick repeats this check.
        if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1
                && !getPreferences(MODE_PRIVATE).getString("ROTATION", "").equals("NO"))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        else
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                Log.d("L95","ROTATION LOCKED!!!");
            }

        if (prefs.getInt(THEME + "_ANIMATION_ICON", 0) == 1)
            animateIcons = true;

        HelperUtil.getMe().init(getResources(), this);
        // HOME_WIDTH for the saved desktop, 1500dp when never set.
        HOME_WIDTH = prefs.getInt(DESKTOP + "_HOME_WIDTH", HelperUtil.getMe().dpToPx(1500));

        // ORIENTATION starts from the longer screen side, then the height thresholds override it.
        if (HelperUtil.getMe().getDimensionsY() > HelperUtil.getMe().getDimensionsX())
            ORIENTATION = Configuration.ORIENTATION_PORTRAIT;
        else
            ORIENTATION = Configuration.ORIENTATION_LANDSCAPE;
        if (HelperUtil.getMe().getDimensionsY() > HelperUtil.getMe().dpToPx(700))
            ORIENTATION = Configuration.ORIENTATION_PORTRAIT;
        if (HelperUtil.getMe().getDimensionsY() < HelperUtil.getMe().dpToPx(600))
            ORIENTATION = Configuration.ORIENTATION_LANDSCAPE;
        dragXCorrect = HelperUtil.getMe().dpToPx(35);
        dragYCorrect = HelperUtil.getMe().dpToPx(100);

        scrollerThread = new ScrollerThread(this);
        scrollerThreadWindow = new ScrollerThreadWindow(this);

        // Eight shadow styles: drawable, width in dp and offsets share each index.
        shadows = new int[8];
        shadowWidths = new int[8];
        shadowCoordsX = new int[8];
        shadowCoordsY = new int[8];

        shadows[0] = R.drawable.shadow1;
        shadows[1] = R.drawable.shadow2;
        shadows[2] = R.drawable.shadow3;
        shadows[3] = R.drawable.shadow4;
        shadows[4] = R.drawable.shadow5;
        shadows[5] = R.drawable.shadow6;
        shadows[6] = R.drawable.shadow7;
        shadows[7] = R.drawable.shadow8;

        shadowWidths[0] = HelperUtil.getMe().dpToPx(2);
        shadowWidths[1] = HelperUtil.getMe().dpToPx(6);
        shadowWidths[2] = HelperUtil.getMe().dpToPx(12);
        shadowWidths[3] = HelperUtil.getMe().dpToPx(21);
        shadowWidths[4] = HelperUtil.getMe().dpToPx(17);
        shadowWidths[5] = HelperUtil.getMe().dpToPx(36);
        shadowWidths[6] = HelperUtil.getMe().dpToPx(36);
        shadowWidths[7] = HelperUtil.getMe().dpToPx(20);

        shadowCoordsY[5] = HelperUtil.getMe().dpToPx(-18);
        shadowCoordsX[5] = HelperUtil.getMe().dpToPx(-18);

        shadowCoordsY[6] = HelperUtil.getMe().dpToPx(-18);
        shadowCoordsX[6] = HelperUtil.getMe().dpToPx(-18);

        shadowCoordsY[7] = HelperUtil.getMe().dpToPx(-20);

        String lang = getPreferences(MODE_PRIVATE).getString("LANGUAGE", "");

        if (!lang.isEmpty()) {
            HelperUtil.getMe().changeLocale(lang, getApplicationContext());
        }

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            // A changed version name marks themeUpdate and migrates folder ids; the new name is
            // stored either way.
            if (!prefs.getString("VERSION_NAME", "").equals(version)) {
                themeUpdate = true;
                HelperUtil.getMe().updateFolderIds();
            } else
                themeUpdate = false;
            prefs.edit().putString("VERSION_NAME", version).commit();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // AMPM takes priority over HIDE_SECONDS.
        if (!getPreferences(MODE_PRIVATE).getString("AMPM", "").isEmpty()) {
            sdfDate = new SimpleDateFormat("hh:mm a");
        } else {
            if (prefs.getString("HIDE_SECONDS", "").equals("TRUE"))
                sdfDate = new SimpleDateFormat("HH:mm");
            else
                sdfDate = new SimpleDateFormat("HH:mm:ss");
        }

        themer = new LauncherThemes(getApplicationContext(), prefs);
        themer.init();

        if (debug)
            prefs.edit().putString("FIRST_RUN", "BLUBBER").commit();

        setFilterColor();

        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_home);

        mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(new OnHomePressedListener() {

            @Override
            public void onHomePressed() {
                // Home closes whatever overlay is open; with nothing open, it scrolls back to
                // homeX over one second.
                if (windows.size() > 0 || startMenu.getVisibility() == View.VISIBLE || prompt != null || resizer.getVisibility() == View.VISIBLE ||
                    resizerPhantom.getVisibility() == View.VISIBLE || themeExplorer != null || iconExplorer != null || help != null || quickBar != null ||
                    deskSearch != null || settings != null || contextMenu != null && contextMenu.getVisibility() == View.VISIBLE)
                    {
                        showDesktop();
                    } else {
                    ObjectAnimator anim = ObjectAnimator.ofInt(scrollView, "scrollX", homeX);
                    anim.setDuration(1000);
                    anim.start();
                }
            }

            @Override
            public void onHomeLongPressed() {
            }
        });
        mHomeWatcher.startWatch();

        mainScreen = (RelativeLayout) findViewById(R.id.mainScreen);
        scrollView = new LauncherScrollView(getApplicationContext());
        contextMenu = new LauncherMenu(getApplicationContext(), this);
        homeScreen = new RelativeLayout(getApplicationContext());

        mainScreen.setClipChildren(false);
        // homeScreen is HOME_WIDTH wide inside the scroll view, whose 30dp bottom margin leaves a
        // strip at the bottom of the screen.
        homeScreen.setLayoutParams(new FrameLayout.LayoutParams(HOME_WIDTH, ViewGroup.LayoutParams.MATCH_PARENT));

        scrollView.setScrollingEnabled(true);
        scrollView.addView(homeScreen);
        homeScreen.setClipChildren(true);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.bottomMargin = HelperUtil.getMe().dpToPx(30);
        scrollView.setLayoutParams(params);

        mainScreen.addView(scrollView);
        mainScreen.addView(contextMenu);
        resizer = new LauncherResizer(getApplicationContext(), false, this);
        mainScreen.addView(resizer);
        resizerPhantom = new LauncherResizer(getApplicationContext(), true, this);
        mainScreen.addView(resizerPhantom);

        initTwoFingerSwipes();

        wifi = (ImageView) findViewById(R.id.wifi);
        cell = (ImageView) findViewById(R.id.cell);
        clock = (TextView) findViewById(R.id.clockText);
        clockImage = (ImageView) findViewById(R.id.clock);

        startButton = (ImageButton) findViewById(R.id.btnMenu);
        startText = (TextView) findViewById(R.id.txtMenu);

        clock.setMaxLines(1);
        startText.setMaxLines(1);

        // One visible status icon widens the clock image to 95 dp and two
        // to 120 dp; with none the layout width stays.
        int visibleStatusIcons = 0;

        if (!prefs.getString("WIFI", "").isEmpty()) {
            showWifi = true;
            wifi.setVisibility(View.VISIBLE);
            visibleStatusIcons++;
        }

        if (!prefs.getString("CELL", "").isEmpty()) {
            showCell = true;
            cell.setVisibility(View.VISIBLE);
            visibleStatusIcons++;
            if (!showWifi) {
                RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) cell.getLayoutParams();
                params1.setMarginEnd(HelperUtil.getMe().dpToPx(67));
            }
        }


        if (!prefs.getString("RASTER_MODE", "").isEmpty()) {
            rasterMode = true;
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) clockImage.getLayoutParams();

        if (visibleStatusIcons == 1)
            layoutParams.width = HelperUtil.getMe().dpToPx(95);
        if (visibleStatusIcons == 2)
            layoutParams.width = HelperUtil.getMe().dpToPx(120);

        appsMenuList = (LauncherListView) findViewById(R.id.lstApps);
        settingsMenuList = (ListView) findViewById(R.id.lstSettings);
        startMenuList = (ListView) findViewById(R.id.lstMenu);
        contactsMenuList = (LauncherListView) findViewById(R.id.lstContacts);
        desktopsMenuList = (ListView) findViewById(R.id.lstDesktops);
        themesMenuList = (ListView) findViewById(R.id.lstThemes);


        // Tapping the clock opens the calendar at the current time; when no calendar app exists
        // the tap does nothing.
        clockImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long startMillis = new Date().getTime();
                Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon();
                builder.appendPath("time");
                ContentUris.appendId(builder, startMillis);
                Intent i = new Intent(Intent.ACTION_VIEW).setData(builder.build());
                if (i != null) {
                    try {
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {

                    }
                }
            }
        });

        // listseparator.txt gives red, green, blue and height in dp; a non-zero custom colour
        // replaces the colour and sets the height to 1dp, and a disabled separator removes the
        // dividers from all six lists.
        int[] attribs = HelperUtil.getMe().getFontAttribsFromFile("listseparator.txt");

        if (HelperUtil.CUSTOM_SEP_COLOR != 0) {
            attribs[0] = Color.red(HelperUtil.CUSTOM_SEP_COLOR);
            attribs[1] = Color.green(HelperUtil.CUSTOM_SEP_COLOR);
            attribs[2] = Color.blue(HelperUtil.CUSTOM_SEP_COLOR);
            attribs[3] = 1;
        }

        if (!HelperUtil.CUSTOM_SEP_COLOR_DISABLED.equals("TRUE")) {
            startMenuList.setDivider(new ColorDrawable(Color.rgb(attribs[0], attribs[1], attribs[2])));
            appsMenuList.setDivider(new ColorDrawable(Color.rgb(attribs[0], attribs[1], attribs[2])));
            contactsMenuList.setDivider(new ColorDrawable(Color.rgb(attribs[0], attribs[1], attribs[2])));
            desktopsMenuList.setDivider(new ColorDrawable(Color.rgb(attribs[0], attribs[1], attribs[2])));
            themesMenuList.setDivider(new ColorDrawable(Color.rgb(attribs[0], attribs[1], attribs[2])));
            settingsMenuList.setDivider(new ColorDrawable(Color.rgb(attribs[0], attribs[1], attribs[2])));
            startMenuList.setDividerHeight(HelperUtil.getMe().dpToPx(attribs[3]));
            appsMenuList.setDividerHeight(HelperUtil.getMe().dpToPx(attribs[3]));
            contactsMenuList.setDividerHeight(HelperUtil.getMe().dpToPx(attribs[3]));
            desktopsMenuList.setDividerHeight(HelperUtil.getMe().dpToPx(attribs[3]));
            themesMenuList.setDividerHeight(HelperUtil.getMe().dpToPx(attribs[3]));
            settingsMenuList.setDividerHeight(HelperUtil.getMe().dpToPx(attribs[3]));
        } else {
            startMenuList.setDivider(null);
            appsMenuList.setDivider(null);
            contactsMenuList.setDivider(null);
            desktopsMenuList.setDivider(null);
            themesMenuList.setDivider(null);
            settingsMenuList.setDivider(null);
            startMenuList.setDividerHeight(0);
            appsMenuList.setDividerHeight(0);
            contactsMenuList.setDividerHeight(0);
            desktopsMenuList.setDividerHeight(0);
            themesMenuList.setDividerHeight(0);
            settingsMenuList.setDividerHeight(0);
        }

        taskBar = (RelativeLayout) findViewById(R.id.taskBar);
        taskBar.bringToFront();
        startMenu = (LauncherView) findViewById(R.id.startMenu);
        startMenuContent = (RelativeLayout) findViewById(R.id.startMenuContent);
        appsMenu = (LauncherView) findViewById(R.id.appsMenu);
        appsMenuContent = (RelativeLayout) findViewById(R.id.appsMenuContent);
        contactsMenu = (LauncherView) findViewById(R.id.contactsMenu);
        contactsMenuContent = (RelativeLayout) findViewById(R.id.contactsMenuContent);
        desktopsMenu = (LauncherView) findViewById(R.id.desktopsMenu);
        desktopsMenuContent = (RelativeLayout) findViewById(R.id.desktopsMenuContent);
        settingsMenu = (LauncherView) findViewById(R.id.settingsMenu);
        settingsMenuContent = (RelativeLayout) findViewById(R.id.settingsMenuContent);
        themesMenu = (LauncherView) findViewById(R.id.themesMenu);
        themesMenuContent = (RelativeLayout) findViewById(R.id.themesMenuContent);

        startMenu.setHomeActivity(this);
        appsMenu.setHomeActivity(this);
        contactsMenu.setHomeActivity(this);
        desktopsMenu.setHomeActivity(this);
        settingsMenu.setHomeActivity(this);
        themesMenu.setHomeActivity(this);

        startMenu.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                bringStartMenuToFront(motionEvent);
                return true;
            }
        });

        filterApps = (EditText) findViewById(R.id.txtFilterApps);
        filterApps.setOnEditorActionListener(
                new TextView.OnEditorActionListener() {
                    public boolean onEditorAction(TextView view, int action, KeyEvent key) {

                        // Enter or Done launches the first row of the filtered list when the box
                        // is not empty; a phone row shows Call and Message at the top-left
                        // instead. The action is always consumed.
                        if ((key != null && key.getAction() == KeyEvent.ACTION_UP) || action == EditorInfo.IME_ACTION_DONE || action == EditorInfo.IME_ACTION_NEXT)
                        {
                            if (appsMenuList.getAdapter().getCount() > 0 && !filterApps.getText().toString().isEmpty()) {
                                final AppDetail app = (AppDetail) appsMenuList.getAdapter().getItem(0);
                                HelperUtil.getMe().hideKeyboard();
                                if (app.name.toString().startsWith("tel:")) {
                                    if (app.name != null) {
                                        numberToCall = app.name.toString().replace("tel:", "");
                                        contextMenu.init();
                                        contextMenu.addItem(getText(R.string.call).toString(), new Runnable() {
                                            @Override
                                            public void run() {
                                                showDesktop();
                                                HelperUtil.getMe().requestPermissionPhone();
                                            }
                                        });
                                        contextMenu.addItem(getText(R.string.message).toString(), new Runnable() {
                                            @Override
                                            public void run() {
                                                showDesktop();
                                                Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + numberToCall));
                                                startActivity(sendIntent);
                                                numberToCall = "";
                                            }
                                        });
                                        contextMenu.show(0, 0);
                                    }
                                } else {
                                    manager = getPackageManager();
                                    Intent i = manager.getLaunchIntentForPackage(app.name.toString());
                                    if (i != null)
                                        startActivity(i);
                                }
                            }
                            return true;
                        }
                        return true;
                    }
                });
        filterContacts = (EditText) findViewById(R.id.txtFilterContacts);
        filterContacts.setOnEditorActionListener(
                new TextView.OnEditorActionListener() {
                    public boolean onEditorAction(TextView view, int action, KeyEvent key) {
                        if ((key != null && key.getAction() == KeyEvent.ACTION_UP) || action == EditorInfo.IME_ACTION_DONE || action == EditorInfo.IME_ACTION_NEXT) {
                            // The contacts box does the same for the first filtered contact,
                            // offering Call and Message for its number.
                            if (contactsMenuList.getAdapter().getCount() > 0 && !filterContacts.getText().toString().isEmpty()) {
                                final AppDetail app = (AppDetail) contactsMenuList.getAdapter().getItem(0);
                                HelperUtil.getMe().hideKeyboard();
                                if (app.name != null) {
                                    numberToCall = app.name.toString().replace("tel:", "");
                                    contextMenu.init();
                                    contextMenu.addItem(getText(R.string.call).toString(), new Runnable() {
                                        @Override
                                        public void run() {
                                            showDesktop();
                                            HelperUtil.getMe().requestPermissionPhone();
                                        }
                                    });
                                    contextMenu.addItem(getText(R.string.message).toString(), new Runnable() {
                                        @Override
                                        public void run() {
                                            showDesktop();
                                            Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + numberToCall));
                                            startActivity(sendIntent);
                                            numberToCall = "";
                                        }
                                    });
                                    contextMenu.show(0, 0);
                                }
                            }
                            return true;
                        }
                        return true;
                    }
                });

        mAppWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
        // Listening starts here and stops in onDestroy.
        mAppWidgetHost = new LauncherWidgetHost(getApplicationContext(), getResources().getInteger(R.integer.APPWIDGET_HOST_ID), this);
        mAppWidgetHost.startListening();

        filterApps.setMaxLines(1);
        filterApps.setInputType(InputType.TYPE_CLASS_TEXT);
        filterContacts.setMaxLines(1);
        filterContacts.setInputType(InputType.TYPE_CLASS_TEXT);

        // Theme images and start menu rows load before addClickListener wires the lists;
        // initDragIcon runs here too, and initLayoutChanges builds the drag icon again.
        loadThemeImages();
        loadStartMenuItems();
        initStartMenu();
        addClickListener();
        initFilters();
        initDragIcon();

        final Handler handler = clockHandler;

        // Ticks every 500 ms: clock each tick, badges and wifi every 10th tick
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                Date now = new Date();
                String time = sdfDate.format(now);

                clock.setText(time);
                badgeCounter++;
                if (badgeCounter >= 10) {
                    badgeCounter = 0;
                    if (receiver.getValues() != null)
                        updateBadges();
                    if (showWifi)
                        updateWifiStrength();
                }
                // Rechecked every tick, so a change of the system auto-rotate setting takes effect
                // within half a second.
                if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1)
                {
                    if (!getPreferences(MODE_PRIVATE).getString("ROTATION", "").equals("NO"))
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
                else
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                // Reposts itself; onDestroy removes every callback from clockHandler, which stops
                // the loop.
                handler.postDelayed(this, 500);
            }
        }, 500);

        receiver.setIcons(iconList);
        initLayoutChanges();

        String barChange = getPreferences(MODE_PRIVATE).getString("BAR_CHANGE", "");

        if (barChange.equals("DARK"))
            HelperUtil.getMe().changeBarTextColor(false);
        if (barChange.equals("LIGHT"))
            HelperUtil.getMe().changeBarTextColor(true);

        // Posted so the saved home scroll and the first-run help are applied after the view
        // hierarchy is attached rather than during onCreate.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.setScrollX(homeX);
                firstRun();
            }
        });

        // Badge values saved under BADGES as package§count entries separated by $ are loaded into
        // the receiver once, then the key is removed.
        String badges = getPreferences(MODE_PRIVATE).getString("BADGES", "");
        if (!badges.isEmpty()) {
            String[] strings = badges.split("\\$");
            for (String data : strings) {
                String[] innerstrings = data.split("\u00a7");
                if (innerstrings.length == 2) {
                    receiver.getValues().put(innerstrings[0], innerstrings[1]);
                }
            }
            getPreferences(MODE_PRIVATE).edit().remove("BADGES").commit();
            updateBadges();
        }

        // After an update, the icon explorer, opened with true, shows a what's-new message with a
        // single OK that closes it.
        if (themeUpdate) {
            if (iconExplorer == null)
                iconExplorer = new LauncherIconExplorer(getApplicationContext(), getPreferences(MODE_PRIVATE), this, true);

            iconExplorer.setOkButtonCallback(new Runnable() {
                @Override
                public void run() {
                    iconExplorer.hide(true);
                    setIconExplorer(null);
                }
            });

            iconExplorer.setWhatsNewMessage("\n" +
                    "  Launcher95 v2.6.1\n" +
                    "\n" +
                    "  Recently added:\n" +
                    "\n" +
                    "    - Billing Library 6 Update\n" +
                    "\n" +
                    "    - Close opened folders on icon click\n" +
                    "\n" +
                    "    - Custom Widget picker\n" +
                    "\n" +
                    "\n" +
                    "  Go to \n" +
                    "\n" +
                    "  www.launcher-help.example\n" +
                    "\n" +
                    "  for help, contact and tutorials!\n" +
                    "\n" +
                    "\n" +
                    "\n");

            iconExplorer.show();
        }
    }

    /**
     * Stops the clock loop, widget host, home watcher and badge receiver started in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        clockHandler.removeCallbacksAndMessages(null);
        if (mAppWidgetHost != null)
            mAppWidgetHost.stopListening();
        if (mHomeWatcher != null)
            mHomeWatcher.stopWatch();
        if (receiver != null)
            unregisterReceiver(receiver);
    }

    /**
     * The signal listener registered in onResume is detached here, so it only runs while the
     * activity is in front.
     */
    @Override
    protected void onPause() {
        super.onPause();
        TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
        if(telephonyManager != null && stateListener != null)
            telephonyManager.listen(stateListener,PhoneStateListener.LISTEN_NONE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // A granted contacts permission opens the contacts menu directly and marks it visible,
            // so the next tap closes it.
            case MY_PERMISSIONS_REQUEST_READ_CONTACTS: {
                // If request is cancelled, the result arrays are empty.

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    contactsMenuVisible = true;
                    HomeActivity.this.openContactsMenu();
                }
                return;
            }
            // A granted phone permission calls numberToCall, then clears it.
            case MY_PERMISSIONS_REQUEST_PHONE: {
                // If request is cancelled, the result arrays are empty.

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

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

        // A new StateListener is made on each resume to update the cell image.
        if(showCell) {
            TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
            stateListener = new StateListener(getApplicationContext(), cell);
            if (telephonyManager != null)
                telephonyManager.listen(stateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        }
        checkUpdateAvailable();
    }

    /**
     * Opens a folder's window, or closes it if already open. Each window already open shifts the
     * new one 35dp right and down, x wrapping to 0 at 105dp: with three open, x goes 35, 70, then
     * 0 and y ends at 105. Parent and root come from FOLDERHISTORY, and entries that could not be
     * shown are stripped from the stored content.
     */
    public void openFolder(DesktopIcon iconView) {
        float x = 0;
        float y = 0;

        float desiredIncrX = HelperUtil.getMe().dpToPx(35);
        float desiredIncrY = HelperUtil.getMe().dpToPx(35);

        for (LauncherWindow w : windows) {

            x += desiredIncrX;
            y += desiredIncrY;
            if (x >= HelperUtil.getMe().dpToPx(105)) {
                x = 0;
            }

            // Returning right after the removal keeps the loop from continuing over the changed
            // list.
            if(w.getFolderId().equals(iconView.getFolderId())) {
                windows.remove(w);
                w.hide(true);
                return;
            }


        }

        SharedPreferences sharedPrefs = getPreferences(Context.MODE_PRIVATE);


        String allIcons = sharedPrefs.getString("FOLDER_" + iconView.getFolderId() + "_" + iconView.getTitle(), "");
        LauncherWindow dw = new LauncherWindow(getApplicationContext(), contextMenu, getPreferences(Context.MODE_PRIVATE), this, receiver.getValues(),
                iconView.getFolderId());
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

        // addItems returns entries it could not show; each is removed with its § separator, or
        // bare if last, and the cleaned string is saved.
        List<String> orphans = dw.addItems(allIcons.split("§"));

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

            sharedPrefs.edit().putString("FOLDER_" + iconView.getFolderId() + "_" + iconView.getTitle(), allIcons).commit();
        }

        dw.setX(dw.getX() + x);
        dw.setY(dw.getY() + y);



        dw.show(iconView.getTitle(), iconView.getFolderId());
        // The unique id lets reloadFolderContent target one window among several showing the same
        // folder.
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
     * Refreshes every visible window showing folderId, or oldFolderId after a rename, optionally
     * limited to one window id. History fields, title and id are updated first, then the content
     * fades out for 100 ms, items reload, orphans are stripped from storage, and the content fades
     * back in.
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
                if(!folderHistory.isEmpty())
                {
                    // -1 keeps empty trailing fields, such as an empty root name.
                    String[] arr = folderHistory.split("§", -1);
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

    /**
     * Releases the id from the host, removes the view and list entry, and saves.
     */
    public void removeWidget(LauncherWidget launcherWidget) {
        mAppWidgetHost.deleteAppWidgetId(launcherWidget.getWidgetId());
        homeScreen.removeView(launcherWidget);
        widgetList.remove(launcherWidget);
        saveWidgetsInDevice();
    }

    /**
     * Writes folderList as title§x§y§id entries, each ending in $, under DESKTOP_FOLDERS +
     * DESKTOP.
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
     * Writes iconList under DESKTOP_ICONS + DESKTOP, each entry ending in $. Apps save
     * package§x§y§icon§title, phone items tel:num%title§x§y§icon§title, and web items
     * web:url%title§x§y§icon§ with no custom title, since their title already holds the name.
     * Icons with no app name are skipped.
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
     * Writes id§x§y§width§height entries ending in $, the sizes being layout pixels.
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


    /**
     * Allocates the id before the picker opens; onActivityResult then binds and configures it, or
     * releases it on cancel.
     */
    public void selectWidget() {
        int appWidgetId = this.mAppWidgetHost.allocateAppWidgetId();
        Intent pickIntent = new Intent(getApplicationContext(), PickAppWidgetActivity.class);
        pickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        startActivityForResult(pickIntent, R.integer.REQUEST_APPWIDGET_PICKET);
    }

    /**
     * Setters let other classes replace or clear these references; showDesktop and the home
     * handler treat a non-null reference as an open overlay.
     */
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

    /**
     * Returns to the bare desktop: closes the keyboard, popup, prompt, every folder window, all
     * menus, resizers, the drag icon and every overlay, removes the placement overlay, and
     * re-enables scrolling.
     */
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
        // Reset because the window list is now empty; new windows count up from 0 again.
        LauncherWindow.zCounter = 0;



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

        resizer.setVisibility(View.INVISIBLE);
        resizerPhantom.setVisibility(View.INVISIBLE);



        dragIcon.setVisibility(View.INVISIBLE);

        if (settings != null) {
            settings.hide(true);
            settings = null;
        }
        if (loading != null) {
            loading.hide(true);
            loading = null;
        }

        if (themeExplorer != null) {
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
     * Toggles the start menu, rebuilding its adapter and long-press handler each time. The menu
     * sits 400dp above the taskbar in portrait and 300dp in landscape, and submenus 200dp or 150dp
     * above the menu's top, all clamped at 0: a taskbar at 2000 px with 3 px per dp puts the menu
     * at 800 and the submenus at 200.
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
                                if (iconExplorer.getSelectedIcon() != null &&
                                        !iconExplorer.getSelectedIcon().isEmpty() &&
                                        new File(getFilesDir() + "/icons/" + iconExplorer.getSelectedIcon()).exists()) {
                                    // Row icons are stored as CUSTOM_START_ + row + _ + THEME; row
                                    // 4 also drives every phone icon, so those are updated too.
                                    getPreferences(MODE_PRIVATE).edit().putString("CUSTOM_START_"+i + "_" +THEME,
                                    iconExplorer.getSelectedIcon()).commit();
                                    if(startItemAdapter != null)
                                    {
                                        startItemAdapter.getIconList().get(i).
                                                setImageDrawable(Drawable.createFromPath(getFilesDir() + "/icons/" + iconExplorer.getSelectedIcon()));
                                    }

                                    if(i == 4) {
                                        for (DesktopIcon icon : iconList) {
                                            if (icon.getAppName() != null && icon.getAppName().startsWith("tel:"))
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
                                    startItemAdapter.getIconList().get(i).setImageDrawable(startItemAdapter.getMenuItems().get(i).icon);
                                }

                                if(i == 4) {
                                    for (DesktopIcon icon : iconList) {
                                        if (icon.getAppName() != null && icon.getAppName().startsWith("tel:"))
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

                                                ((LauncherView) icon.findViewById(R.id.desktop_entry_icon)).setBackgroundIcon(HelperUtil.getMe().createDrawableFromPath(getFilesDir() + "/themes/" + THEME + "/phone.png"), true);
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
                contextMenu.show(X, Y);

                return true;
            }
        });


        if (ORIENTATION == Configuration.ORIENTATION_PORTRAIT) {
            startMenu.setY(taskBar.getY() - HelperUtil.getMe().dpToPx(400) < 0 ? 0 : taskBar.getY() - HelperUtil.getMe().dpToPx(400));
        } else {
            startMenu.setY(taskBar.getY() - HelperUtil.getMe().dpToPx(300) < 0 ? 0 : taskBar.getY() - HelperUtil.getMe().dpToPx(300));
        }

        float submenuY = 0;
        if (ORIENTATION == Configuration.ORIENTATION_PORTRAIT) {
            submenuY = startMenu.getY() - HelperUtil.getMe().dpToPx(200) < 0 ? 0 : startMenu.getY() - HelperUtil.getMe().dpToPx(200);
        } else {
            submenuY = startMenu.getY() - HelperUtil.getMe().dpToPx(150) < 0 ? 0 : startMenu.getY() - HelperUtil.getMe().dpToPx(150);
        }

        appsMenu.setY(submenuY);
        contactsMenu.setY(submenuY);
        settingsMenu.setY(submenuY);
        desktopsMenu.setY(submenuY);
        themesMenu.setY(submenuY);
        // Closing also hides every submenu and restores the start button image.
        startMenuVisible = !startMenuVisible;
        if (startMenuVisible) {
            startMenu.bringToFront();
            startMenu.show();
        } else {
            startMenu.hide();
            appsMenu.hide();
            contactsMenu.hide();
            contactsMenuVisible = false;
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
