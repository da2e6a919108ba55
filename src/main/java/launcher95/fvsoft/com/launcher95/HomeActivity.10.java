package launcher95.fvsoft.com.launcher95;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This is the launcher's home screen. Settings read in onCreate are kept in static fields so other
 * launcher classes can read them.
 */
public class HomeActivity extends Activity {

    private int badgeCounter = 0;
    private int homeX = 0;
    public static String DESKTOP;
    public static int HOME_WIDTH;
    public static int ORIENTATION;
    public static String THEME;
    public static int animation = 2;
    public static boolean debug;
    public static int dragXCorrect;
    public static int dragYCorrect;
    public static int lowColorsFactor = 2;
    public static String numberToCall = "";
    public static int pixelFactor = 24;
    public static boolean pixelize;
    public static boolean pixelizeSystemIcons;
    public static boolean rasterMode;
    public static int shadow;
    public static int[] shadowCoordsX;
    public static int[] shadowCoordsY;
    public static int[] shadowWidths;
    public static int[] shadows;
    public static boolean showCell;
    public static boolean showWifi;
    public static boolean themeUpdate;
    public static int shadowColor = Color.argb(128, 20, 20, 20);
    public static boolean theme_windows = true;
    public static boolean theme_menus = true;
    public static boolean animateIcons = false;
    public static boolean allowNotifications = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // One receiver collects badge-count broadcasts of several actions plus ACTION_MAIN.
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

        // Theme settings are keyed by the theme name, so THEME must be read first; theme
        // "windows95" reads "windows95_SHADOW_TYPE". The stored value replaces the field
        // initialiser, defaulting to -1 for shadow and colour and 0 for animation.
        shadow = prefs.getInt(THEME + "_SHADOW_TYPE", -1);
        shadowColor = prefs.getInt(THEME + "_SHADOW_COLOR", -1);
        animation = prefs.getInt(THEME + "_ANIMATION", 0);

        // Desktop settings are keyed by the desktop id; desktop "1" reads "1_HOME_X".
        homeX = prefs.getInt(DESKTOP + "_HOME_X", 0);

        // Only the exact string "NO" clears the flag. A missing key reads as "" and leaves the
        // static value unchanged.
        if (getPreferences(MODE_PRIVATE).getString(THEME + "_THEME_WINDOWS", "").equals("NO"))
            theme_windows = false;

        if (getPreferences(MODE_PRIVATE).getString(THEME + "_THEME_MENUS", "").equals("NO"))
            theme_menus = false;

        // These flags are only ever set to true here; any other stored value leaves the static
        // field as it was.
        if (getPreferences(MODE_PRIVATE).getString("PIXELIZER", "").equals("YES"))
            pixelize = true;

        if (getPreferences(MODE_PRIVATE).getString("PIXELIZER_SYSTEM_ICONS", "").equals("YES"))
            pixelizeSystemIcons = true;

        // The stored values replace the field initialisers, defaulting to 32 and 0 when the keys
        // are absent.
        pixelFactor = getPreferences(MODE_PRIVATE).getInt("PIXELIZER_FACTOR", 32);
        lowColorsFactor = getPreferences(MODE_PRIVATE).getInt("LOW_COLORS_FACTOR", 0);

        // Any non-empty stored string enables notifications.
        if (prefs.getString("ENABLE_NOTIFICATIONS", "").isEmpty()) {
            allowNotifications = false;
        } else {
            allowNotifications = true;
        }

        // The sensor decides orientation only when system auto-rotate is on and ROTATION is not
        // "NO"; otherwise portrait is locked.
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

        // HelperUtil is initialised ahead of every HelperUtil call that follows in this method.
        HelperUtil.getMe().init(getResources(), this);
        HOME_WIDTH = prefs.getInt(DESKTOP + "_HOME_WIDTH", HelperUtil.getMe().dpToPx(1500));

        // ORIENTATION is 1 when the screen is taller than wide and 2 otherwise. A height above 700
        // dp then forces 1 and below 600 dp forces 2, so only heights between 600 and 700 dp keep
        // the aspect result. For example, 640 dp stays as computed, and 720 dp gives 1 even in
        // landscape.
        if (HelperUtil.getMe().getDimensionsY() > HelperUtil.getMe().getDimensionsX())
            ORIENTATION = 1;
        else
            ORIENTATION = 2;
        if (HelperUtil.getMe().getDimensionsY() > HelperUtil.getMe().dpToPx(700))
            ORIENTATION = 1;
        if (HelperUtil.getMe().getDimensionsY() < HelperUtil.getMe().dpToPx(600))
            ORIENTATION = 2;
        dragXCorrect = HelperUtil.getMe().dpToPx(35);
        dragYCorrect = HelperUtil.getMe().dpToPx(100);

        scrollerThread = new ScrollerThread(this);
        scrollerThreadWindow = new ScrollerThreadWindow(this);

        // Eight shadow types share one index across drawable, width and offset arrays. Offsets not
        // set below stay 0.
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

        // An empty LANGUAGE keeps the device locale.
        String lang = getPreferences(MODE_PRIVATE).getString("LANGUAGE", "");

        if (!lang.isEmpty()) {
            HelperUtil.getMe().changeLocale(lang, getApplicationContext());
        }

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            // A changed or first-seen version name sets themeUpdate and runs updateFolderIds. The
            // current name is stored on every start, so the "what's new" dialog below appears once
            // per version. If the package lookup fails, themeUpdate keeps its previous static
            // value.
            if (!prefs.getString("VERSION_NAME", "").equals(version)) {
                themeUpdate = true;
                HelperUtil.getMe().updateFolderIds();
            } else
                themeUpdate = false;
            prefs.edit().putString("VERSION_NAME", version).commit();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // A non-empty AMPM takes precedence over HIDE_SECONDS. The formats give "03:07 PM",
        // "15:07" or "15:07:09" for the same time.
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

        // While debug is set, FIRST_RUN is overwritten on every start.
        if (debug)
            prefs.edit().putString("FIRST_RUN", "BLUBBER").commit();

        setFilterColor();

        // super.onCreate runs only after all preferences, theme and locale are set up.
        // setContentView and every findViewById below must stay after it.
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_home);

        mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(new OnHomePressedListener() {

            @Override
            public void onHomePressed() {
                // && binds tighter than ||, so the context menu counts only while visible, while
                // every other overlay counts just by being non-null. If any of them is open, Home
                // closes everything through showDesktop; otherwise it scrolls back to the saved
                // home position.
                if (windows.size() > 0 || startMenu.getVisibility() == View.VISIBLE || prompt != null || resizer.getVisibility() == View.VISIBLE ||
                    resizerPhantom.getVisibility() == View.VISIBLE || themeExplorer != null || iconExplorer != null || help != null || quickBar != null ||
                    deskSearch != null || settings != null || contextMenu != null && contextMenu.getVisibility() == View.VISIBLE)
                    {
                        showDesktop();
                    } else {
                    // The animator drives setScrollX, moving back to homeX over one second.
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
        // The home screen is HOME_WIDTH wide, 1500 dp by default, inside a horizontal scroll view.
        // homeX is a scroll offset within that width.
        homeScreen.setLayoutParams(new FrameLayout.LayoutParams(HOME_WIDTH, ViewGroup.LayoutParams.MATCH_PARENT));

        scrollView.setScrollingEnabled(true);
        scrollView.addView(homeScreen);
        homeScreen.setClipChildren(true);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // This keeps the scroll view clear of the bottom 30 dp of mainScreen.
        params.bottomMargin = HelperUtil.getMe().dpToPx(30);
        scrollView.setLayoutParams(params);

        // Add order sets drawing order: the resizers sit above the context menu, which sits above
        // the scroll view.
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

        // texts counts the visible status icons. One icon widens the clock image to 95 dp and two
        // to 120 dp; with none the layout width stays.
        int texts = 0;

        if (!prefs.getString("WIFI", "").isEmpty()) {
            showWifi = true;
            wifi.setVisibility(View.VISIBLE);
            texts++;
        }

        if (!prefs.getString("CELL", "").isEmpty()) {
            showCell = true;
            cell.setVisibility(View.VISIBLE);
            texts++;
            // With wifi hidden, the cell icon gets a 67 dp end margin.
            if (!showWifi) {
                RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) cell.getLayoutParams();
                params1.setMarginEnd(HelperUtil.getMe().dpToPx(67));
            }
        }


        if (!prefs.getString("RASTER_MODE", "").isEmpty()) {
            rasterMode = true;
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) clockImage.getLayoutParams();

        if (texts == 1)
            layoutParams.width = HelperUtil.getMe().dpToPx(95);
        if (texts == 2)
            layoutParams.width = HelperUtil.getMe().dpToPx(120);

        appsMenuList = (LauncherListView) findViewById(R.id.lstApps);
        settingsMenuList = (ListView) findViewById(R.id.lstSettings);
        startMenuList = (ListView) findViewById(R.id.lstMenu);
        contactsMenuList = (LauncherListView) findViewById(R.id.lstContacts);
        desktopsMenuList = (ListView) findViewById(R.id.lstDesktops);
        themesMenuList = (ListView) findViewById(R.id.lstThemes);


        clockImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long startMillis = new Date().getTime();
                // This builds the calendar provider's time URI for the current moment, opening the
                // calendar at now.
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

        int[] attribs = HelperUtil.getMe().getFontAttribsFromFile("listseparator.txt");

        // A non-zero custom colour replaces the RGB read from listseparator.txt and forces the
        // divider height to 1 dp. attribs holds red, green, blue and then the height in dp.
        if (HelperUtil.CUSTOM_SEP_COLOR != 0) {
            attribs[0] = Color.red(HelperUtil.CUSTOM_SEP_COLOR);
            attribs[1] = Color.green(HelperUtil.CUSTOM_SEP_COLOR);
            attribs[2] = Color.blue(HelperUtil.CUSTOM_SEP_COLOR);
            attribs[3] = 1;
        }

        // Only the exact string "TRUE" removes the dividers from all six lists. Null divider and
        // height 0 are both set so no gap remains.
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
        // This lifts the task bar above the views added to mainScreen in code just before.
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

        // Consuming every touch keeps it from reaching the views underneath the start menu.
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

                        // This fires on key-up or the Done/Next IME action and always returns
                        // true, so the editor never handles the key itself. Only the first
                        // filtered entry is used, and only when the list is non-empty and the
                        // filter text is not.
                        if ((key != null && key.getAction() == KeyEvent.ACTION_UP) || action == EditorInfo.IME_ACTION_DONE || action == EditorInfo.IME_ACTION_NEXT)
                        {
                            if (appsMenuList.getAdapter().getCount() > 0 && !filterApps.getText().toString().isEmpty()) {
                                final AppDetail app = (AppDetail) appsMenuList.getAdapter().getItem(0);
                                HelperUtil.getMe().hideKeyboard();
                                // Entries whose name starts with "tel:" are phone numbers and get
                                // a call/message menu. Any other name is taken as a package and
                                // launched through its launch intent, doing nothing when the
                                // package has none.
                                if (app.name.toString().startsWith("tel:")) {
                                    if (app.name != null) {
                                        // The number is held in the static numberToCall for the
                                        // menu actions. The message action clears it after
                                        // starting the SMS view; the call action leaves it set.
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
                            if (contactsMenuList.getAdapter().getCount() > 0 && !filterContacts.getText().toString().isEmpty()) {
                                final AppDetail app = (AppDetail) contactsMenuList.getAdapter().getItem(0);
                                HelperUtil.getMe().hideKeyboard();
                                if (app.name != null) {
                                    // A "tel:" prefix is stripped if present. A name without one
                                    // is used unchanged as the number.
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
        mAppWidgetHost = new LauncherWidgetHost(getApplicationContext(), R.integer.APPWIDGET_HOST_ID, this);
        // The widget host must listen for hosted widgets to receive updates.
        mAppWidgetHost.startListening();

        filterApps.setMaxLines(1);
        filterApps.setInputType(InputType.TYPE_CLASS_TEXT);
        filterContacts.setMaxLines(1);
        filterContacts.setInputType(InputType.TYPE_CLASS_TEXT);

        loadThemeImages();
        loadStartMenuItems();
        initStartMenu();
        addClickListener();
        initFilters();
        initDragIcon();

        final Handler handler = new Handler();

        // Ticks every 500 ms: clock each tick, badges and wifi every 10th tick
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                java.util.Date noteTS = new java.util.Date();
                String time = sdfDate.format(noteTS);

                clock.setText(time);
                badgeCounter++;
                // Ten ticks of 500 ms means badges and wifi strength refresh every 5 seconds.
                if (badgeCounter >= 10) {
                    badgeCounter = 0;
                    if (receiver.getValues() != null)
                        updateBadges();
                    if (showWifi)
                        updateWifiStrength();
                }
                // This is re-checked every tick so a change of the system auto-rotate setting is
                // picked up within 500 ms. Unlike onCreate, auto-rotate on with ROTATION "NO"
                // leaves the current request as it is.
                if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1)
                {
                    if (!getPreferences(MODE_PRIVATE).getString("ROTATION", "").equals("NO"))
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
                else
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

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

        // Posting defers this until the scroll view has been laid out. setScrollX on the still
        // unmeasured home screen would have nothing to scroll, so the saved position is restored
        // first and then firstRun follows.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.setScrollX(homeX);
                firstRun();
            }
        });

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

        // On a version change the icon explorer shows the "what's new" text. OK hides it and
        // clears the reference, which the Home handler treats as closed.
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
     * Overlay fields are null while closed; the Home handler checks them for non-null to decide
     * whether anything is open.
     */
    public LauncherIconExplorer iconExplorer;
    LauncherBroadcastReceiver receiver;
    private ListView desktopsMenuList;
    private LauncherView appsMenu;
    private LauncherView contactsMenu;
    private LauncherView settingsMenu;
    private LauncherView desktopsMenu;
    private LauncherView themesMenu;
    private LauncherView startMenu;
    private RelativeLayout appsMenuContent;
    private RelativeLayout contactsMenuContent;
    private RelativeLayout settingsMenuContent;
    private RelativeLayout startMenuContent;
    private RelativeLayout desktopsMenuContent;
    private RelativeLayout themesMenuContent;
    private RelativeLayout taskBar;
    private ListView themesMenuList;
    RelativeLayout mainScreen;
    RelativeLayout homeScreen;
    LauncherScrollView scrollView;
    LauncherResizer resizer;
    private LauncherResizer resizerPhantom;
    private ListView startMenuList;
    private EditText filterApps;
    private EditText filterContacts;
    private LauncherListView appsMenuList;
    private PackageManager manager;
    private LauncherListView contactsMenuList;
    private ListView settingsMenuList;
    private ImageButton startButton;
    private TextView startText;
    private LauncherDeskSearch deskSearch;
    private LauncherSettings settings;
    LauncherQuickBar quickBar;
    LauncherMenu contextMenu;
    LauncherPrompt prompt;
    private List<DesktopIcon> iconList;
    ImageView wifi;
    ImageView cell;
    TextView clock;
    ImageView clockImage;
    AppWidgetManager mAppWidgetManager;
    LauncherWidgetHost mAppWidgetHost;
    ScrollerThread scrollerThread;
    ScrollerThreadWindow scrollerThreadWindow;

    private LauncherHelp help;
    private List<LauncherWindow> windows;
    SimpleDateFormat sdfDate;
    private LauncherThemeExplorer themeExplorer;
    private LauncherThemes themer;
    private HomeWatcher mHomeWatcher;
}
