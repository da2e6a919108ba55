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

// This file shows part 1 of 11 of the HomeActivity class. It holds the shared static settings,
// the fields for the desktop, menus, widgets and drag state, and a method that asks the user
// what to do with an app dragged onto a folder. The other parts declare the members listed below.
// Members used here and declared elsewhere:
//   private void draggedItemIntoFolder(String appName, final String folderName, final String folderId)
//   public boolean addDesktopIcon(final String appName, final float x, final float y, final String folderId)
//   public void saveIconsInDevice()
public class HomeActivity extends Activity {

    /**
     * Distinct request codes let the permission result callback tell the contacts request from the
     * phone request.
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 0;
    public static final int MY_PERMISSIONS_REQUEST_PHONE = 1;

    public static int HOME_WIDTH;

    private float X, Y;
    private float deltaY, deltaX;
    public static int dragXCorrect = 0;
    public static int dragYCorrect = 0;
    public static String DESKTOP;
    public static String THEME;
    public static int ORIENTATION = 0;
    public static int animation = 2;
    public static boolean showCell = false;
    public static boolean showWifi = false;

    public static int[] shadowCoordsX;
    public static int[] shadowCoordsY;
    public static int[] shadowWidths;

    public static int bar_filter_color;
    public static int icon_filter_color;
    public static int theme_filter_color;
    public static int shadow;
    public static boolean pixelize = false;
    public static int pixelFactor = 24;
    public static boolean rasterMode = false;
    public static boolean pixelizeSystemIcons = false;
    public static int lowColorsFactor = 2;
    public static int[] shadows;
    public static boolean debug = false;
    /**
     * An alpha of 128 out of 255 makes the dark grey shadow about half transparent.
     */
    public static int shadowColor = Color.argb(128,20,20,20);
    public static String numberToCall = "";

    public static boolean fullVersion = true;
    public static boolean allowContext = true;

    public static boolean theme_windows = true;
    public static boolean theme_menus = true;

    public static boolean themeUpdate = false;

    public static boolean animateIcons = false;
    public static boolean allowNotifications = false;

    private LauncherView desktopsMenu, startMenu, settingsMenu, themesMenu, appsMenu, contactsMenu;
    ImageView cell;
    TextView clock;
    ImageView clockImage;
    ImageView wifi;
    SimpleDateFormat sdfDate;
    private ListView desktopsMenuList, startMenuList, settingsMenuList, themesMenuList;
    private LauncherListView appsMenuList, contactsMenuList;
    private List<AppDetail> desktopItems, appItems, startMenuItems, themesItems, settingsItems, favItems, contactsItems;
    private EditText filterApps, filterContacts;
    RelativeLayout mainScreen;
    private ImageButton startButton;
    LauncherResizer resizer;
    private LauncherResizer resizerPhantom;
    private List<DesktopIcon> iconList;
    private DesktopIcon deleteIcon;
    List<DesktopIcon> folderList;
    private List<LauncherWidget> widgetList;
    private List<LauncherWindow> windows;
    private LauncherWindow window;
    private RelativeLayout appsMenuContent, desktopsMenuContent, startMenuContent, settingsMenuContent, contactsMenuContent, themesMenuContent, setCoords, taskBar;
    private boolean startMenuVisible = false, contactsMenuVisible = false;
    private TextView startText;
    private PackageManager manager;
    AppItemAdapter appItemAdapter;
    AppItemAdapter desktopItemAdapter;
    AppItemAdapter settingsItemAdapter;
    StartItemAdapter startItemAdapter;
    AppItemAdapter themeItemAdapter;
    AppItemAdapter favItemAdapter;
    PhoneItemAdapter phoneItemAdapter;
    LauncherScrollView scrollView;
    ScrollerThread scrollerThread;
    ScrollerThreadWindow scrollerThreadWindow;
    private LauncherThemes themer;
    private int itemMoved;
    public LauncherIconExplorer iconExplorer;
    private LauncherThemeExplorer themeExplorer;
    LauncherMenu contextMenu;

    /**
     * These start as empty strings rather than null, so they can be compared and concatenated
     * without null checks.
     */
    private String dragFolderId = "", dragFolderTitle = "";

    private LauncherSettings settings;
    private WifiManager wifiManager;
    private LauncherHelp help;
    LauncherQuickBar quickBar;

    private HomeWatcher mHomeWatcher;

    RelativeLayout homeScreen;
    boolean allowDrag;
    DesktopIcon dragIcon;
    LauncherView dragIconImage;
    ImageView moveView;
    private LauncherDeskSearch deskSearch;

    private StateListener stateListener;
    LauncherBroadcastReceiver receiver;
    LauncherLoading loading;
    LauncherPrompt prompt;

    LauncherWidgetHost mAppWidgetHost;
    AppWidgetManager mAppWidgetManager;
    boolean favMode;

    /**
     * Asks whether the app in addToDesktopApp goes into the given folder. Both answers clear
     * addToDesktopApp and drop the prompt.
     */
    private void addAppToDesktopFolder(final DesktopIcon folder){
        // The prompt is created only when none exists. Setting the callbacks again below replaces
        // any left over from an earlier question.
        if (prompt == null){
            prompt = new LauncherPrompt(this.getApplicationContext(),this);
        }
        prompt.setOkButtonCallback(new Runnable() {
            @Override
            public void run() {
                // addToDesktopApp is read when the button is pressed, not when the callback is
                // set. It must therefore still hold the dragged app's name at that moment.
                draggedItemIntoFolder(addToDesktopApp,folder.getTitle(),folder.getFolderId());
                addToDesktopApp = "";
                prompt.hide(true);
                // Nulling the prompt after hiding makes the next call build a fresh one.
                prompt = null;
            }
        });
        prompt.setCancelButtonCallback(new Runnable() {
            @Override
            public void run() {
                // When the user declines, the app becomes a desktop icon at the folder's own
                // coordinates with an empty folder id. That placement is then saved.
                addDesktopIcon(addToDesktopApp,folder.getX(),folder.getY(),"");
                saveIconsInDevice();
                addToDesktopApp = "";
                prompt.hide(true);
                prompt = null;
            }
        });
        // The folder title is inserted between the resource text and a closing quote and question
        // mark.
        prompt.showQuestion(getString(R.string.addToFolder) + folder.getTitle() + "\" ?");
    }

    boolean allowExecute = false;

    /**
     * An empty string means no app is waiting for the folder question.
     */
    private String addToDesktopApp = "";

    private int badgeCounter = 0;

    private int homeX = 0;

}
