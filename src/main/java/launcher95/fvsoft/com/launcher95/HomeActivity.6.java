package launcher95.fvsoft.com.launcher95;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.PorterDuff;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.UserHandle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class HomeActivity extends Activity {

    // current desktop and theme
    public static String DESKTOP;
    public static String THEME;
    // theme colour filters
    public static int bar_filter_color;
    public static int theme_filter_color;

    // variables for app and contact label/number
    public static String numberToCall = "";
    public static boolean pixelizeSystemIcons;

    // our list of desktop icons
    private List<DesktopIcon> iconList;
    // our list of widgets
    private List<LauncherWidget> widgetList;
    // the scrollview we are in
    LauncherScrollView scrollView;
    // the drag icon object
    LauncherView dragIconImage;

    // whether we are listing / dropping favourites
    boolean favMode;

    private boolean contactsMenuVisible = false;
    // our lists of installed apps
    private List<AppDetail> startMenuItems;
    private List<AppDetail> themesItems;
    private List<AppDetail> favItems;

    private PackageManager manager;

    // layers of start menus and apps menu list
    private ListView startMenuList;
    private LauncherView appsMenu;
    private LauncherView themesMenu;
    private LauncherView contactsMenu;
    private LauncherView settingsMenu;
    private LauncherView desktopsMenu;
    private LauncherListView appsMenuList;
    private LauncherListView contactsMenuList;
    private ListView themesMenuList;
    private ListView settingsMenuList;
    private ListView desktopsMenuList;

    // custom adapters for menu lists
    AppItemAdapter favItemAdapter;
    AppItemAdapter themeItemAdapter;

    // relate back to xml
    private ImageButton startButton;
    private TextView startText;
    TextView clock;
    ImageView clockImage;
    ImageView wifi;
    ImageView cell;
    private EditText filterApps;
    private EditText filterContacts;
    RelativeLayout homeScreen;
    private RelativeLayout taskBar;
    LauncherMenu contextMenu;
    LauncherPrompt prompt;
    LauncherLoading loading;

    private void loadFavs() {
        favItems = new ArrayList<>();
        SharedPreferences prefs = getPreferences(android.content.Context.MODE_PRIVATE);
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
                    String iconName = getPreferences(android.content.Context.MODE_PRIVATE).getString("CUSTOM_START_4_" + THEME, "");
                    if (!iconName.isEmpty() && new File(getFilesDir() + "/icons/" + iconName).exists()) {
                        // user custom
                        newFav.icon = HelperUtil.getMe().createDrawableFromPath(this.getFilesDir() + "/icons/" + iconName);
                    } else {
                        // theme default
                        newFav.icon = HelperUtil.getMe().createDrawableFromPath(this.getFilesDir() + "/themes/" + THEME + "/phone.png");
                    }
                    // A phone favourite is stored as "tel:<number>%<label>". The part before "%"
                    // keeps the "tel:" prefix so openApp can recognise it later. The entry must
                    // contain "%", otherwise index 1 throws.
                    newFav.name = pack.split("%")[0];
                    newFav.label = pack.split("%")[1];
                    favItems.add(newFav);
                } else {
                    try {
                        // Throws NameNotFoundException for uninstalled packages. That is handled
                        // below by pruning the package.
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
                        // Packages that are no longer installed are collected here and pruned from
                        // the stored string after the loop, so the string is not modified while it
                        // is being split.
                        todo.add(pack);
                    }
                }
            }
        }
        // if we found items to remove
        if (!todo.isEmpty()) {
            // loop through
            for (String item : todo) {
                // The entry is stripped together with its trailing "§" first. The bare match that
                // follows covers the last package in the string, which has no separator after it.
                if (packstring.contains(item + "§")) {
                    packstring = packstring.replace(item + "§", "");
                }
                if (packstring.contains(item)) {
                    packstring = packstring.replace(item, "");
                }
            }
            // commit new faves
            prefs.edit().putString("FAVOURITE_APPS", packstring).commit();
        }
        // sort alphabetically
        Collections.sort(favItems, new Comparator<AppDetail>() {
            @Override
            public int compare(AppDetail lhs, AppDetail rhs) {
                // The sort ignores case, so "camera" and "Calendar" sort together. The themes list
                // below uses a case-sensitive compare instead.
                return lhs.label.toString().compareToIgnoreCase(rhs.label.toString());
            }
        });
    }

    private void loadIcons() {
        // load icons
        SharedPreferences prefs = getPreferences(android.content.Context.MODE_PRIVATE);
        // The desktop id is appended to the key, so each desktop keeps its own icon layout.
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
                // Three fields are name, x and y. A fourth and a fifth field choose the longer
                // addDesktopIcon overloads. Any other field count is skipped without being loaded
                // or removed. A non-numeric x or y throws NumberFormatException.
                String[] detail = icon.split("§");
                if (detail.length == 3) {
                    boolean success = addDesktopIcon(detail[0], Float.valueOf(detail[1]), Float.valueOf(detail[2]), "");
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
                // The entry is stripped together with its trailing "$" first. The bare match that
                // follows covers the last entry, which has no separator after it.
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
            String customStart = getPreferences(android.content.Context.MODE_PRIVATE).getString("CUSTOM_START_0_" + THEME, "");
            String customThemes = getPreferences(android.content.Context.MODE_PRIVATE).getString("CUSTOM_START_5_" + THEME, "");
            if (!customStart.isEmpty() && new File(getFilesDir() + "/icons/" + customStart).exists()) {
                // user custom icon
                additem.icon = HelperUtil.getMe().createDrawableFromPath(this.getFilesDir() + "/icons/" + customStart);
            } else {
                // theme preconfigured
                additem.icon = HelperUtil.getMe().createDrawableFromPath(this.getFilesDir() + "/themes/" + THEME + "/apps.png");
            }
            additem.name = "browse_themes";
            // The browse entry is added before the sort so that it always stays at position 0.
            themesItems.add(additem);
            for (String theme : themes.keySet()) {
                AppDetail newtheme = new AppDetail();
                // The label comes from themename.txt in each theme's own folder, but the icon
                // comes from the current THEME's folder. A missing name file throws and ends the
                // loop.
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
                // The prompt is created lazily the first time an error has to be shown. The same
                // instance is reused afterwards.
                prompt = new LauncherPrompt(this.getApplicationContext(), this);
            }
            prompt.showError(e.getMessage());
        }
    }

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

    private void loadThemeImages() {
        // A start image without text means the label is drawn by startText, so it is styled, shown
        // and padded. A plain start.png carries its own text and startText is left as it is.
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
                // The file must yield four values in left, top, right, bottom order.
                startText.setPadding(padding[0], padding[1], padding[2], padding[3]);
            } else {
                startText.setPadding(HelperUtil.getMe().dpToPx(0), HelperUtil.getMe().dpToPx(4), HelperUtil.getMe().dpToPx(0), 0);
            }
        } else {
            startButton.setImageDrawable(HelperUtil.getMe().createDrawableFromPath(this.getFilesDir() + "/themes/" + THEME + "/start.png"));
        }
        // Disabling bitmap filtering keeps scaled theme images pixel-sharp instead of smoothed.
        startButton.getDrawable().setFilterBitmap(false);
        clock.setPadding(HelperUtil.getMe().dpToPx(0), HelperUtil.getMe().dpToPx(4), HelperUtil.getMe().dpToPx(0), 0);
        // apply filter
        startButton.setColorFilter(theme_filter_color, PorterDuff.Mode.MULTIPLY);
        // set selector
        startMenuList.setSelector(makeSelector());
        // Each list gets its own selector from makeSelector(), so tinting one does not affect the
        // others.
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
            // The dedicated bar image is tinted with the bar colour. The fallback clock.png below
            // uses the theme colour.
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
            // Same rule as the clock: taskbarbar.png takes the bar colour and taskbar.png takes
            // the theme colour.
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

    private void loadWidgets() {
        SharedPreferences prefs = getPreferences(android.content.Context.MODE_PRIVATE);
        // Widgets are stored per desktop in the same way as icons.
        String widgetstring = prefs.getString("DESKTOP_WIDGETS" + DESKTOP, "");
        widgetList = new ArrayList<LauncherWidget>();
        // check if there are any widgets to show
        if (widgetstring.isEmpty()) {
            // nothing to do
        } else {
            // split for each item
            String[] widgets = widgetstring.split("\\$");
            for (String wig : widgets) {
                // split each component
                String[] items = wig.split("§");
                // Each widget entry needs five "§" fields: an integer id, float x and y, then two
                // integers. Fewer fields throw ArrayIndexOutOfBoundsException, and a malformed
                // number aborts the whole loop.
                this.addDesktopWidget(Integer.parseInt(items[0]), Float.parseFloat(items[1]), Float.parseFloat(items[2]), Integer.parseInt(items[3]), Integer.parseInt(items[4]), false);
            }
        }
    }

    private StateListDrawable makeSelector() {
        StateListDrawable res = new StateListDrawable();
        // The pressed highlight fades out over 400 ms after release.
        res.setExitFadeDuration(400);
        // use the theme's menu selector if it has one
        if (new File(this.getFilesDir() + "/themes/" + THEME + "/menuselector.png").exists()) {
            // Only the pressed state is defined, so the selector draws nothing when a row is not
            // pressed.
            res.addState(new int[]{android.R.attr.state_pressed}, HelperUtil.getMe().createDrawableFromPath(this.getFilesDir() + "/themes/" + THEME + "/menuselector.png"));
        } else {
            res.addState(new int[]{android.R.attr.state_pressed}, HelperUtil.getMe().createDrawableFromPath(this.getFilesDir() + "/themes/" + THEME + "/buttonpressed.png"));
        }
        return res;
    }

    private void openApp(String packageName, final DesktopIcon icon) {
        if (packageName != null && !packageName.isEmpty()) {
            // check if this is a phone
            if (packageName.startsWith("tel:")) {
                // The number is kept in a static field because the call happens later, after the
                // phone permission request returns. The "%label" suffix and "tel:" prefix are
                // stripped here.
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
                        // The number is cleared after the SMS is sent so a later permission
                        // callback cannot reuse it.
                        numberToCall = "";
                    }
                });
                // The icon's x is in scrolled content coordinates, so the scroll offset is
                // subtracted to place the menu on screen. The menu opens 60dp right of and below
                // the icon's origin.
                contextMenu.show(icon.getX() + HelperUtil.getMe().dpToPx(60) - scrollView.getScrollX(), icon.getY() + HelperUtil.getMe().dpToPx(60));
                // A phone icon only opens the menu. Nothing is launched until the user picks an
                // item.
                return;
            } else if (packageName.startsWith("web:")) {
                // A web entry has the form "web:<url>%<label>". Only the URL part is passed to the
                // browser.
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
                // Returns null when the package has no launcher activity or is gone. In that case
                // the icon is faded, removed from the screen and the list, and the saved layout is
                // rewritten without it.
                Intent i = manager.getLaunchIntentForPackage(packageName);
                if (i != null) {
                    startActivity(i);
                } else {
                    if (prompt == null) {
                        prompt = new LauncherPrompt(this.getApplicationContext(), this);
                    }
                    prompt.showError(getString(R.string.appNotFound));
                    icon.animate().alpha(0.0f).setDuration(500);
                    homeScreen.removeView(icon);
                    iconList.remove(icon);
                    saveIconsInDevice();
                }
            }
        }
    }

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
        // favMode is set before loading so later drop and long-click handling knows which list is
        // shown.
        if (!fav) {
            // load all apps
            loadApps();
        } else {
            loadFavs();
            // load custom adapter for the favourites list
            favItemAdapter = new AppItemAdapter(this.getApplicationContext(), favItems, getResources(), getAssets(), getPreferences(android.content.Context.MODE_PRIVATE), false, dragIconImage);
            appsMenuList.setAdapter(favItemAdapter);
            // The favourites adapter is replaced on every open, so long-click handlers are
            // attached to the new adapter again.
            setFavsLongClicker();
            // set on top
            appsMenu.bringToFront();
            appsMenu.show();
        }
    }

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

    private void openDesktopsMenu() {
        // refresh menu
        initDesktopsMenuAdapter();
        appsMenu.hide();
        contactsMenu.hide();
        themesMenu.hide();
        settingsMenu.hide();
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
        // settingsMenu is hidden along with the others and then shown again on top.
        desktopsMenu.hide();
        settingsMenu.bringToFront();
        settingsMenu.show();
    }

    private void openThemesMenu() {
        // load installed themes into list
        loadInstalledThemes();
        // load custom adapter for the themes list
        themeItemAdapter = new AppItemAdapter(this.getApplicationContext(), themesItems, getResources(), getAssets(), getPreferences(android.content.Context.MODE_PRIVATE), true, null, pixelizeSystemIcons);
        themesMenuList.setAdapter(themeItemAdapter);
        // close others
        appsMenu.hide();
        contactsMenu.hide();
        desktopsMenu.hide();
        settingsMenu.hide();
        // bring to front
        themesMenu.bringToFront();
        themesMenu.show();
    }

    private void removeItemFromFavourites(String name) {
        SharedPreferences prefs = getPreferences(android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Only the entry followed by "§" is matched here.
        editor.putString("FAVOURITE_APPS", prefs.getString("FAVOURITE_APPS", "").replace(name + "§", ""));
        editor.commit();
    }

    private static void requestBindWidget(final Activity a, Intent data) {
        // Defaults to id 0 if the extra is absent.
        int appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        final ComponentName provider = data.getParcelableExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER);
        // The provider profile extra exists only from Lollipop on, so older versions pass null and
        // leave it out of the request.
        final UserHandle profile = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? (UserHandle) data.getParcelableExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER_PROFILE) : null;
        // need to wait for a bit before request
        Handler h = new Handler();
        // new Handler() binds to the calling thread's looper, so this must be called from a thread
        // that has one. The request is sent 500 ms later.
        h.postDelayed(() -> {
            Log.d("L95", "asking for permission");
            Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_BIND);

            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, provider);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER_PROFILE, profile);
            }
            // The outcome arrives in onActivityResult under this request code.
            a.startActivityForResult(intent, R.integer.REQUEST_APPWIDGET_BOUND);
        }, 500);
    }

}
