/*
 * Robolectric tests drive the launcher's home activity through its start menu and the program,
 * favourites, contacts, settings, desktops, themes and help lists it opens, along with its
 * two-finger swipes, taskbar clock, signal icons and rotation. Before each test, setUp resets
 * static fields of HomeActivity and installs two fake launchable apps in the shadow package
 * manager; most tests then call start(), and the help test builds the activity itself. Helpers
 * turn list rows into real touch events, advance the main looper so posted work runs, and read
 * results from the started-activity queue, the "HomeActivity" shared preferences and the visible
 * views. started() drains the queue, so each check sees only activities started since the previous
 * drain.
 */
package launcher95.fvsoft.com.launcher95;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.database.MatrixCursor;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.SignalStrengthBuilder;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The qualifiers fix a 400 by 780 dp portrait screen at mdpi, where one dp is one pixel, so the
 * pixel widths asserted later equal dp values; the rotation tests swap these to landscape.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h780dp-port-mdpi")
public class StartMenuTest {
    /**
     * Kept so tests can pause, stop and destroy the activity and deliver configuration changes;
     * home is reassigned on every start().
     */
    ActivityController<HomeActivity> controller;
    HomeActivity home;

    /** Phone rows as the contacts provider gives them: name, number. */
    public static class ContactsStub extends ContentProvider {
        /**
         * Static so a test can swap the rows before registering the provider; setUp restores these
         * two, and a null name is allowed.
         */
        static String[][] rows = {{"Zoe", "555-0101"}, {"adam", "555-0202"}};
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String sel, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            for (String[] row : rows)
                c.addRow(projection[0].equals(ContactsContract.Contacts.DISPLAY_NAME) ? row : new Object[]{row[1], row[0]});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Labels are set on the package, its application info and the activity, so the same label
     * comes back whichever one the launcher reads. The MAIN and LAUNCHER filter makes pkg.Main
     * show up in queries for launchable activities.
     */
    static void installApp(String pkg, String label) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setApplicationIcon(pkg, new ColorDrawable(Color.BLUE));
        ComponentName cn = new ComponentName(pkg, pkg + ".Main");
        ActivityInfo ai = shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(cn);
        ai.nonLocalizedLabel = label;
        ai.applicationInfo.nonLocalizedLabel = label;
        IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
        f.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(cn, f);
    }

    /**
     * Undoes installApp, removing the activity before its package.
     */
    static void uninstall(String pkg) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removeActivity(new ComponentName(pkg, pkg + ".Main"));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage(pkg);
    }

    /**
     * setText fires the field's text watchers; idling then runs any filtering they post.
     */
    static void type(EditText field, String text) {
        field.setText(text);
        idle();
    }

    /**
     * Runs every main-looper task due within the next two seconds of looper time, delayed posts
     * included; tests that need longer call idleFor directly.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Static fields of HomeActivity can outlive a test, so they and the stub rows are put back to
     * known values first.
     */
    @Before
    public void setUp() {
        ContactsStub.rows = new String[][]{{"Zoe", "555-0101"}, {"adam", "555-0202"}};
        HomeActivity.fullVersion = true;
        HomeActivity.numberToCall = "";
        HomeActivity.pixelize = false;
        installApp("com.example.notes", "Notes");
        installApp("com.example.atlas", "Atlas");
    }

    /**
     * setup() runs the activity through create, start and resume. showDesktop closes whatever
     * opened on first launch, and the final started() drains intents fired during startup so they
     * are not mistaken for a test's first launch.
     */
    void start() {
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        idle();
        home.showDesktop();
        idle();
        started();
    }

    /**
     * The same preferences file the activity uses: tests seed values before start() and read back
     * what the activity saved.
     */
    SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("HomeActivity", Context.MODE_PRIVATE);
    }

    int visibility(int id) {
        return home.findViewById(id).getVisibility();
    }

    /** The last activity started since the previous call, or null; earlier ones are dropped. */
    static Intent started() {
        Intent last = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Dropping the remaining intents keeps stale launches from answering a later call.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return last;
    }

    /** Package of the last app started since the previous call. */
    static String launched() {
        Intent i = started();
        // Explicit intents name the package through their component, others through setPackage;
        // null means nothing was started.
        return i == null ? null : i.getComponent() != null ? i.getComponent().getPackageName() : i.getPackage();
    }

    /**
     * Depth-first and in child order, with the root itself included when it matches, so the first
     * hit is the topmost one in the tree.
     */
    static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
        return found;
    }

    /**
     * Clicks the first LauncherButton in find order whose text matches, and fails the test when
     * none does.
     */
    static void press(View root, String text) {
        for (LauncherButton b : find(root, LauncherButton.class))
            if (b.getText().equals(text)) { b.performClick(); idle(); return; }
        throw new AssertionError("no button " + text);
    }

    /**
     * Each context-menu row is a ViewGroup whose first child is the TextView carrying the entry's
     * text; the first row that matches is clicked.
     */
    void menu(String text) {
        for (View row : home.contextMenu.items)
            if (((TextView) ((ViewGroup) row).getChildAt(0)).getText().toString().equals(text)) {
                row.performClick(); idle(); return;
            }
        throw new AssertionError("no menu item " + text);
    }

    List<String> menuItems() {
        List<String> l = new ArrayList<>();
        for (View row : home.contextMenu.items) l.add(((TextView) ((ViewGroup) row).getChildAt(0)).getText().toString());
        return l;
    }

    /**
     * Down time and event time are the same instant; coordinates are local to v. The event is
     * recycled once dispatched.
     */
    static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * A ListView keeps child views only for visible rows, so setSelection first scrolls pos into
     * view, and the child index is then offset by the first visible position, e.g. pos 6 with row
     * 4 at the top is child 2.
     */
    static View row(ListView list, int pos) {
        list.setSelection(pos);
        idle();
        return list.getChildAt(pos - list.getFirstVisiblePosition());
    }

    /**
     * A down and an up five pixels in from the row's left edge, at its vertical middle, go through
     * the list's own touch handling, so its item click listener fires as it would for a finger.
     */
    static void tap(ListView list, int pos) {
        View r = row(list, pos);
        touch(list, MotionEvent.ACTION_DOWN, r.getLeft() + 5, r.getTop() + r.getHeight() / 2f);
        touch(list, MotionEvent.ACTION_UP, r.getLeft() + 5, r.getTop() + r.getHeight() / 2f);
        idle();
    }

    /**
     * Holding one second of looper time between down and up is longer than the default long-press
     * timeout, so the list's long-click listener fires instead of a tap.
     */
    static void longPress(ListView list, int pos) {
        View r = row(list, pos);
        touch(list, MotionEvent.ACTION_DOWN, r.getLeft() + 5, r.getTop() + r.getHeight() / 2f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(list, MotionEvent.ACTION_UP, r.getLeft() + 5, r.getTop() + r.getHeight() / 2f);
        idle();
    }

    /**
     * Reads adapter items rather than views, so rows scrolled out of sight are counted too; every
     * item must be an AppDetail.
     */
    static List<String> labels(ListView list) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) l.add(((AppDetail) list.getAdapter().getItem(i)).label.toString());
        return l;
    }

    ListView list(int id) {
        return home.findViewById(id);
    }

    /**
     * The Start button toggles the menu, so it is clicked only while the menu is hidden; clicking
     * while it is shown would close it.
     */
    void openRow(int pos) {
        if (visibility(R.id.startMenu) != View.VISIBLE) {
            home.findViewById(R.id.btnMenu).performClick();
            idle();
        }
        tap(list(R.id.lstMenu), pos);
    }

    @Test
    public void startButtonTogglesMenuAndRowsOpenTheirMenus() {
        start();
        home.findViewById(R.id.btnMenu).performClick();
        idle();
        assertEquals(View.VISIBLE, visibility(R.id.startMenu));
        assertEquals(Arrays.asList("Programs", "Favourites", "Settings", "Desktops", "Contacts", "Themes", "Help"), labels(list(R.id.lstMenu)));
        // Panel expected for each start-menu row by index; 0 marks the Contacts row, skipped
        // because without the contacts permission it asks for it instead of opening. Help, row 6,
        // lies past the array and is checked on its own.
        int[] menus = {R.id.appsMenu, R.id.appsMenu, R.id.settingsMenu, R.id.desktopsMenu, 0, R.id.themesMenu};
        for (int pos = 0; pos < menus.length; pos++) {
            if (menus[pos] == 0) continue;
            tap(list(R.id.lstMenu), pos);
            assertEquals("row " + pos, View.VISIBLE, visibility(menus[pos]));
        }
        // No permission has been granted here, so tapping Contacts only requests READ_CONTACTS.
        tap(list(R.id.lstMenu), 4);
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        // Help opens its own view in the main screen and hides the start menu.
        tap(list(R.id.lstMenu), 6);
        assertEquals(1, find(home.mainScreen, LauncherHelp.class).size());
        assertFalse(visibility(R.id.startMenu) == View.VISIBLE);
        home.findViewById(R.id.btnMenu).performClick();
        idle();
        assertEquals(View.VISIBLE, visibility(R.id.startMenu));
        home.findViewById(R.id.btnMenu).performClick();
        idle();
        assertFalse(visibility(R.id.startMenu) == View.VISIBLE);
    }

    @Test
    public void programsListsLaunchesFiltersAndEnterLaunchesFirstMatch() {
        start();
        openRow(0);
        ListView apps = list(R.id.lstApps);
        // Sorted by label, with the launcher's own entry among the fake apps; row 2 is therefore
        // Notes.
        assertEquals(Arrays.asList("Atlas", "Launcher 95", "Notes"), labels(apps));
        tap(apps, 2);
        assertEquals("com.example.notes", launched());
        // A launch from Programs is recorded under LAST_USED.
        assertEquals("com.example.notes", prefs().getString("LAST_USED", ""));
        openRow(0);
        EditText filter = home.findViewById(R.id.txtFilterApps);
        // "tla" matches inside "Atlas", so the filter matches substrings, not just prefixes.
        type(filter, "tla");
        assertEquals(Arrays.asList("Atlas"), labels(apps));
        // The Done action on the filter field launches the first remaining match.
        filter.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        assertEquals("com.example.atlas", launched());
    }

    @Test
    public void appLongPressAddsToDesktopAndFavouritesUninstallsAndOpensAppInfo() {
        start();
        openRow(0);
        ListView apps = list(R.id.lstApps);
        longPress(apps, 2);
        assertEquals(Arrays.asList("Add to desktop", "Add to favourites", "Uninstall", "Settings"), menuItems());
        menu("Add to favourites");
        // Favourites are kept as one string, each entry followed by §.
        assertEquals("com.example.notes§", prefs().getString("FAVOURITE_APPS", ""));
        longPress(apps, 2);
        menu("Settings");
        Intent info = started();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.getAction());
        assertEquals("package:com.example.notes", info.getDataString());
        longPress(apps, 0);
        menu("Add to desktop");
        // After Add to desktop, the next touch on the home screen places the icon; the saved entry
        // begins with the package and a §.
        touch(home.homeScreen, MotionEvent.ACTION_DOWN, 200, 200);
        idle();
        assertTrue(prefs().getString("DESKTOP_ICONS1", "").startsWith("com.example.atlas§"));
        assertEquals(1, home.getIconList().size());
        openRow(0);
        longPress(apps, 0);
        menu("Uninstall");
        // Uninstall is started for a result with the Programs request code. The delete intent is
        // not carried out here, so the test removes the package itself before delivering
        // RESULT_OK, after which the desktop icon and the list row are gone.
        ShadowActivity.IntentForResult uninstall = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_DELETE, uninstall.intent.getAction());
        assertEquals("package:com.example.atlas", uninstall.intent.getDataString());
        assertEquals(R.integer.UNINSTALL_PACKAGE_FROM_MENU, uninstall.requestCode);
        uninstall("com.example.atlas");
        shadowOf(home).receiveResult(uninstall.intent, Activity.RESULT_OK, null);
        idle();
        assertEquals(0, home.getIconList().size());
        assertEquals(Arrays.asList("Launcher 95", "Notes"), labels(apps));
    }

    @Test
    public void favouritesAreListedLaunchedRemovedAndUninstalled() {
        // Seeds two apps, a contact entry written as tel:number%name, and a package that is not
        // installed; loading drops the missing one from the saved string while keeping the rest in
        // order.
        prefs().edit().putString("FAVOURITE_APPS", "com.example.notes§tel:555-0101%Zoe§com.example.atlas§com.example.gone§").commit();
        start();
        openRow(1);
        ListView apps = list(R.id.lstApps);
        // Rows are sorted by label, and the contact shows its name.
        assertEquals(Arrays.asList("Atlas", "Notes", "Zoe"), labels(apps));
        assertEquals("com.example.notes§tel:555-0101%Zoe§com.example.atlas§", prefs().getString("FAVOURITE_APPS", ""));
        tap(apps, 1);
        assertEquals("com.example.notes", launched());
        openRow(1);
        // Row 2 is the contact Zoe, whose menu offers only Delete; the entry leaves both the list
        // and the saved string.
        longPress(apps, 2);
        assertEquals(Arrays.asList("Delete"), menuItems());
        menu("Delete");
        assertEquals(Arrays.asList("Atlas", "Notes"), labels(apps));
        assertEquals("com.example.notes§com.example.atlas§", prefs().getString("FAVOURITE_APPS", ""));
        longPress(apps, 0);
        menu("Uninstall");
        ShadowActivity.IntentForResult uninstall = shadowOf(home).getNextStartedActivityForResult();
        // Uninstalling from Favourites uses its own request code, distinct from the one used by
        // Programs.
        assertEquals(R.integer.UNINSTALL_PACKAGE_FROM_FAVS, uninstall.requestCode);
        uninstall("com.example.atlas");
        shadowOf(home).receiveResult(uninstall.intent, Activity.RESULT_OK, null);
        idle();
        assertEquals(Arrays.asList("Notes"), labels(apps));
    }

    @Test
    public void contactsAskPermissionThenListFilterCallMessageAndAddToDesktopOrFavourites() {
        // Permission is requested first; the test grants it and then calls
        // onRequestPermissionsResult with request code 0, as the system would, before the list
        // loads.
        Robolectric.setupContentProvider(ContactsStub.class, ContactsContract.AUTHORITY);
        start();
        openRow(4);
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        home.onRequestPermissionsResult(0, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        ListView contacts = list(R.id.lstContacts);
        assertEquals(View.VISIBLE, visibility(R.id.contactsMenu));
        // Three fixed rows come before the contacts, which are sorted ignoring case: "adam" before
        // "Zoe", whereas plain string order would put "Zoe" first.
        assertEquals(Arrays.asList("Contacts", "Phone", "Messages", "adam", "Zoe"), labels(contacts));
        // Tapping the Contacts row again closes the open panel; a third tap reopens it.
        tap(list(R.id.lstMenu), 4);
        assertFalse(visibility(R.id.contactsMenu) == View.VISIBLE);
        tap(list(R.id.lstMenu), 4);
        assertEquals(View.VISIBLE, visibility(R.id.contactsMenu));
        EditText filter = home.findViewById(R.id.txtFilterContacts);
        // Filtering matches digits in the number as well as the name, ignoring case ("ADA" finds
        // "adam").
        type(filter, "0101");
        assertEquals(Arrays.asList("Zoe"), labels(contacts));
        type(filter, "ADA");
        assertEquals(Arrays.asList("adam"), labels(contacts));
        // An empty filter restores every row; row 1 is Phone, which starts the dialer.
        type(filter, "");
        tap(contacts, 1);
        assertEquals(Intent.ACTION_DIAL, started().getAction());
        openRow(4);
        // Row 4 is Zoe; a tap opens her menu, and Message starts an sms: intent with her number.
        tap(contacts, 4);
        menu("Message");
        assertEquals("sms:555-0101", started().getDataString());
        openRow(4);
        // Row 3 is adam; Call asks for CALL_PHONE, and the result with request code 1 starts
        // ACTION_CALL to his tel: number.
        tap(contacts, 3);
        menu("Call");
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        home.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = started();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:555-0202", call.getDataString());
        openRow(4);
        longPress(contacts, 4);
        assertEquals(Arrays.asList("Add to desktop", "Add to favourites"), menuItems());
        menu("Add to favourites");
        // A contact favourite is saved as tel:number%name followed by §.
        assertEquals("tel:555-0101%Zoe§", prefs().getString("FAVOURITE_APPS", ""));
        longPress(contacts, 4);
        menu("Add to desktop");
        touch(home.homeScreen, MotionEvent.ACTION_DOWN, 200, 200);
        idle();
        // A contact icon on the desktop takes the tel: URI as its app name and the contact's name
        // as its title.
        assertEquals("tel:555-0101", home.getIconList().get(0).getAppName());
        assertEquals("Zoe", home.getIconList().get(0).getTitle());
    }

    @Test
    public void settingsMenuOpensLauncherSettingsAndAndroidSettings() {
        start();
        openRow(2);
        assertEquals(Arrays.asList("Launcher settings", "Android settings"), labels(list(R.id.lstSettings)));
        tap(list(R.id.lstSettings), 0);
        // Launcher settings opens a LauncherSettings view in the main screen; showDesktop closes
        // it before the menu is reopened.
        assertEquals(1, find(home.mainScreen, LauncherSettings.class).size());
        home.showDesktop();
        idle();
        openRow(2);
        tap(list(R.id.lstSettings), 1);
        // Android settings is started for a result with its own return code.
        ShadowActivity.IntentForResult system = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_SETTINGS, system.intent.getAction());
        assertEquals(R.integer.RETURN_FROM_SETTINGS, system.requestCode);
    }

    @Test
    public void desktopsMenuSwitchesDesktopLoadingItsIconsAndRenames() {
        // Entries use § between fields and $ after each entry: an icon is package, x, y; a folder
        // is title, x, y and a further number.
        prefs().edit().putString("DESKTOP_ICONS2", "com.example.notes§10.0§10.0$").putString("DESKTOP_FOLDERS2", "Tools§100.0§10.0§42$").commit();
        start();
        openRow(3);
        ListView desktops = list(R.id.lstDesktops);
        assertEquals(Arrays.asList("Desktop 1", "Desktop 2", "Desktop 3", "Desktop 4"), labels(desktops));
        // Desktop 1, shown at start, has nothing saved, so it is empty.
        assertEquals(0, home.getIconList().size());
        tap(desktops, 1);
        // The switch gets five seconds of looper time, more than idle() gives, before its results
        // are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Desktops are numbered from 1 as strings, so row 1 selects "2", which is also saved as
        // MY_DESKTOP.
        assertEquals("2", HomeActivity.DESKTOP);
        assertEquals("2", prefs().getString("MY_DESKTOP", ""));
        assertEquals("com.example.notes", home.getIconList().get(0).getAppName());
        assertEquals("Tools", home.folderList.get(0).getTitle());
        openRow(3);
        longPress(desktops, 2);
        // The new name from the prompt is saved under DESKTOP plus the desktop's number, here row
        // 2 as DESKTOP3, and replaces the row label.
        menu("Rename desktop");
        home.prompt.getTextfield().setText("Games");
        press(home.prompt, "OK");
        assertEquals("Games", prefs().getString("DESKTOP3", ""));
        assertEquals("Games", labels(desktops).get(2));
    }

    @Test
    public void themesMenuListsAppliesAndDeletesThemes() throws Exception {
        start();
        // Each folder under files/themes that holds version.txt and themename.txt is listed under
        // the name in themename.txt.
        File mine = new File(home.getFilesDir(), "themes/mine");
        mine.mkdirs();
        Files.write(new File(mine, "version.txt").toPath(), "1".getBytes());
        Files.write(new File(mine, "themename.txt").toPath(), "Aaa mine".getBytes());
        File gone = new File(home.getFilesDir(), "themes/gone");
        gone.mkdirs();
        Files.write(new File(gone, "version.txt").toPath(), "1".getBytes());
        Files.write(new File(gone, "themename.txt").toPath(), "Aab gone".getBytes());
        openRow(5);
        ListView themes = list(R.id.lstThemes);
        List<String> names = labels(themes);
        assertEquals("Browse themes", names.get(0));
        assertEquals("Aaa mine", names.get(1));
        // Browse themes comes first and "Aaa mine" directly after; the eight rows include the two
        // folders added here.
        assertEquals(8, names.size());
        // Long-pressing Theme 95 opens no context menu.
        longPress(themes, names.indexOf("Theme 95"));
        assertFalse(home.contextMenu.getVisibility() == View.VISIBLE);
        longPress(themes, 1);
        menu("Delete");
        assertFalse(mine.exists());
        assertEquals(7, labels(themes).size());
        // A listed theme whose folder has gone meanwhile is deleted without a crash.
        longPress(themes, 1);
        for (File f : gone.listFiles()) f.delete();
        gone.delete();
        menu("Delete");
        assertEquals(6, labels(themes).size());
        // Row 1 is now the first theme after Browse themes; tapping it asks about the wallpaper
        // before applying.
        tap(themes, 1);
        assertNotNull(home.prompt);
        assertEquals("Use the theme's wallpaper?", home.prompt.getPrompt().getText().toString());
        // Applying ends in the app's restart (System.exit), which is kept from ending this JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(java.security.Permission perm) { }
            @Override public void checkExit(int status) { throw new SecurityException("exit"); }
        });
        try {
            press(home.prompt, "No");
            fail("the theme switch restarts the app");
        } catch (SecurityException restart) {
            // The chosen theme is saved before the exit is reached.
            assertEquals("kitty", prefs().getString("MY_THEME", ""));
        } finally {
            System.setSecurityManager(null);
        }
    }

    @Test
    public void helpOpensOnFirstStartAndFromTheMenuAndPagesThroughItsPages() {
        // Built without start(), so the help that opens on a first launch stays on screen.
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        idle();
        LauncherHelp help = find(home.mainScreen, LauncherHelp.class).get(0);
        assertTrue(find(help, TextView.class).stream().anyMatch(t -> t.getText().toString().equals("Welcome")));
        assertTrue(find(help, TextView.class).stream().anyMatch(t -> t.getText().toString().equals(home.getString(R.string.helpDesc1))));
        // ">>" pages forward and "<<" back; "OK" removes the help view.
        press(help, ">>");
        assertTrue(find(help, TextView.class).stream().anyMatch(t -> t.getText().toString().equals("The start menu")));
        press(help, "<<");
        assertTrue(find(help, TextView.class).stream().anyMatch(t -> t.getText().toString().equals("Welcome")));
        press(help, "OK");
        assertEquals(0, find(home.mainScreen, LauncherHelp.class).size());
        controller.pause().stop().destroy();
        // A second launch within the same test shows no help until the Help row is tapped.
        start();
        assertEquals(0, find(home.mainScreen, LauncherHelp.class).size());
        openRow(6);
        assertEquals(1, find(home.mainScreen, LauncherHelp.class).size());
    }

    @Test
    public void startMenuLabelFollowsThemeRulesAndRotationReplacesItsFrame() throws Exception {
        start();
        // Files.write creates no directories, so this relies on the themes/windowsxp folder
        // existing after the first start(). START_MENU_CENTER_LABEL in the rules file centres the
        // start-menu label.
        Files.write(new File(home.getFilesDir(), "themes/windowsxp/windowrules.txt").toPath(), "START_MENU_CENTER_LABEL".getBytes());
        prefs().edit().putString("MY_THEME", "windowsxp").commit();
        // The activity is rebuilt so the saved theme is loaded.
        controller.pause().stop().destroy();
        start();
        TextView label = ((LauncherView) home.findViewById(R.id.startMenu)).label;
        assertEquals("LauncherXP", label.getText().toString());
        assertEquals(android.view.Gravity.CENTER, label.getGravity());
        // Child count before rotation, compared with the count after restyling.
        int children = ((ViewGroup) home.findViewById(R.id.startMenu)).getChildCount();
        RuntimeEnvironment.setQualifiers("w780dp-h400dp-land-mdpi");
        controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        idle();
        // Restyling replaces the frame and the label instead of stacking new ones on the old.
        assertEquals(children, ((ViewGroup) home.findViewById(R.id.startMenu)).getChildCount());
        assertEquals(android.view.Gravity.CENTER, ((LauncherView) home.findViewById(R.id.startMenu)).label.getGravity());
    }

    @Test
    public void startRowLongPressChangesItsIcon() throws Exception {
        start();
        new File(home.getFilesDir(), "icons").mkdirs();
        // Copies a theme image into files/icons so the icon picker has a custom icon to offer.
        Files.copy(new File(home.getFilesDir(), "themes/windows95/apps.png").toPath(), new File(home.getFilesDir(), "icons/mine.png").toPath());
        home.findViewById(R.id.btnMenu).performClick();
        idle();
        // Row 3 is Desktops; its long-press menu offers Change icon.
        longPress(list(R.id.lstMenu), 3);
        menu("Change icon");
        assertNotNull(home.iconExplorer);
        // Clicking the first clickable image in the picker selects that icon.
        find(home.iconExplorer, ImageView.class).stream().filter(v -> v.hasOnClickListeners()).findFirst().get().performClick();
        android.graphics.drawable.Drawable was = ((ImageView) row(list(R.id.lstMenu), 3).findViewById(R.id.start_menu_entry_icon)).getDrawable();
        press(home.iconExplorer, "OK");
        // The choice is saved under a key built from the row index and the theme name, the row's
        // drawable is replaced, and the picker reference is cleared.
        assertEquals("mine.png", prefs().getString("CUSTOM_START_3_windows95", ""));
        assertTrue(was != ((ImageView) row(list(R.id.lstMenu), 3).findViewById(R.id.start_menu_entry_icon)).getDrawable());
        assertNull(home.iconExplorer);
    }

    /**
     * Two fingers start 100 px apart at y 300 on the scroll view and move together by dx and dy in
     * one step; e.g. swipe(0, -300) ends both at y 0, an upward swipe. The pointer index is packed
     * into the action bits with ACTION_POINTER_INDEX_SHIFT, and the zeros and ones passed after
     * the coordinates are meta state, button state, x and y precision, device, edge flags, source
     * and flags.
     */
    void swipe(float dx, float dy) {
        View v = home.scrollView;
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] pp = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        pp[1].id = 1;
        MotionEvent.PointerCoords a = new MotionEvent.PointerCoords(), b = new MotionEvent.PointerCoords();
        a.x = 150; a.y = 300; b.x = 250; b.y = 300;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, pp, new MotionEvent.PointerCoords[]{a}, 0, 0, 1, 1, 0, 0, 0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, pp, new MotionEvent.PointerCoords[]{a, b}, 0, 0, 1, 1, 0, 0, 0, 0));
        a.x += dx; a.y += dy; b.x += dx; b.y += dy;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 2, pp, new MotionEvent.PointerCoords[]{a, b}, 0, 0, 1, 1, 0, 0, 0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, pp, new MotionEvent.PointerCoords[]{a, b}, 0, 0, 1, 1, 0, 0, 0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 1, pp, new MotionEvent.PointerCoords[]{a}, 0, 0, 1, 1, 0, 0, 0, 0));
        idle();
    }

    @Test
    public void twoFingerSwipesOpenQuickBarDeskSearchCameraAndBrowser() {
        // LAST_USED lists an installed and a missing package; the quick bar shows only the
        // installed one.
        prefs().edit().putString("LAST_USED", "com.example.atlas§com.example.gone")
                .putString("DESKTOP_ICONS1", "com.example.notes§10.0§10.0$")
                .putString("DESKTOP_FOLDERS1", "Tools§100.0§10.0§42$")
                .putString("FOLDER_42_Tools", "com.example.atlas$$§tel:1%Bob$$§").commit();
        start();
        swipe(0, -300);
        assertNotNull(home.quickBar);
        List<DesktopIcon> recent = find(home.quickBar, DesktopIcon.class);
        assertEquals(1, recent.size());
        // Launching from the quick bar also closes it.
        recent.get(0).performClick();
        idle();
        assertEquals("com.example.atlas", launched());
        assertNull(home.quickBar);
        swipe(0, 300);
        LauncherDeskSearch search = find(home.mainScreen, LauncherDeskSearch.class).get(0);
        ListView found = find(search, ListView.class).get(0);
        // Desk search lists Atlas and Notes; item 1 is Notes.
        assertEquals(Arrays.asList("Atlas", "Notes"), labels(found));
        found.performItemClick(null, 1, 1);
        idle();
        assertEquals("com.example.notes", launched());
        // A left swipe starts the still-image camera; a right swipe opens about:blank in a
        // browser.
        swipe(-300, 0);
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, started().getAction());
        swipe(300, 0);
        assertEquals("about:blank", started().getDataString());
    }

    @Test
    public void taskbarClockTicksInChosenFormatOpensCalendarAndSignalIconsFollowWifiAndCell() {
        // AMPM switches the clock to 12-hour text with a suffix; WIFI and CELL show the signal
        // icons. The Wi-Fi link is set to -50 dBm before start.
        prefs().edit().putString("AMPM", "TRUE").putString("WIFI", "TRUE").putString("CELL", "TRUE").commit();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setRssi(-50);
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        start();
        TextView clock = home.findViewById(R.id.clockText);
        // Two-digit hours and minutes, a space, then a suffix without spaces.
        assertTrue(clock.getText().toString(), clock.getText().toString().matches("\\d\\d:\\d\\d \\S+"));
        home.findViewById(R.id.clock).performClick();
        Intent calendar = started();
        assertEquals(Intent.ACTION_VIEW, calendar.getAction());
        assertTrue(calendar.getDataString().startsWith("content://com.android.calendar/time/"));
        assertEquals(View.VISIBLE, visibility(R.id.wifi));
        assertEquals(View.VISIBLE, visibility(R.id.cell));
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // A signal strength built with defaults makes the cell icon cell0.
        shadowOf(tm).setSignalStrength(SignalStrengthBuilder.newBuilder().build());
        idle();
        assertEquals(R.drawable.cell0, shadowOf(((ImageView) home.findViewById(R.id.cell)).getDrawable()).getCreatedFromResId());
        // Six seconds of looper time let the Wi-Fi icon refresh; at -50 dBm it shows wifi3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(R.drawable.wifi3, shadowOf(((ImageView) home.findViewById(R.id.wifi)).getDrawable()).getCreatedFromResId());
        // The clock stops ticking once the launcher is destroyed.
        controller.pause().stop().destroy();
        clock.setText("stopped");
        idle();
        assertEquals("stopped", clock.getText().toString());
    }

    @Test
    public void rotationRelaysOutMenusAndDesktopWithHorLayouts() {
        prefs().edit().putString("DESKTOP_ICONS1", "com.example.notes§10.0§10.0$").commit();
        start();
        // In portrait at mdpi, the start menu is 200 px wide.
        assertEquals(200, home.findViewById(R.id.startMenu).getLayoutParams().width);
        DesktopIcon before = home.getIconList().get(0);
        RuntimeEnvironment.setQualifiers("w780dp-h400dp-land-mdpi");
        controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        idle();
        // 2 is Configuration.ORIENTATION_LANDSCAPE.
        assertEquals(2, HomeActivity.ORIENTATION);
        assertEquals(175, home.findViewById(R.id.startMenu).getLayoutParams().width);
        assertEquals(300, home.findViewById(R.id.appsMenu).getLayoutParams().height);
        assertEquals(1, home.getIconList().size());
        // Icons are rebuilt rather than moved: the count stays the same, the icon is a new object,
        // and it sits in the home screen.
        assertTrue(home.getIconList().get(0) != before && home.getIconList().get(0).getParent() == home.homeScreen);
        openRow(0);
        // Rows in landscape use 24 px icons.
        assertEquals(24, row(list(R.id.lstApps), 0).findViewById(R.id.start_menu_entry_icon).getLayoutParams().width);
    }

    @Test
    public void programsComeFromTheCacheUntilTheInstalledAppsChange() {
        start();
        openRow(0);
        // Opening Programs caches each app in a folder named package_launcher95_label, holding
        // icon.png.
        File cached = new File(home.getFilesDir(), "cache/com.example.notes_launcher95_Notes");
        assertTrue(new File(cached, "icon.png").exists());
        // Renaming the cached folder to another label shows whether a restart reads the cache or
        // the package manager.
        assertTrue(cached.renameTo(new File(home.getFilesDir(), "cache/com.example.notes_launcher95_Memo")));
        controller.pause().stop().destroy();
        start();
        openRow(0);
        // While the installed apps are unchanged, the label comes from the cache.
        assertEquals(Arrays.asList("Atlas", "Launcher 95", "Memo"), labels(list(R.id.lstApps)));
        installApp("com.example.zebra", "Zebra");
        home.showDesktop();
        idle();
        openRow(0);
        // Installing another app makes the list rebuild from the package manager, so Notes returns
        // and Zebra appears.
        assertEquals(Arrays.asList("Atlas", "Launcher 95", "Notes", "Zebra"), labels(list(R.id.lstApps)));
    }

    @Test
    public void contactsRowOpensAgainAfterAnotherListWasOpened() {
        Robolectric.setupContentProvider(ContactsStub.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        start();
        // Rows 2, 3 and 5 open other panels; -1 stands for closing the menu with the Start button.
        // Each must hide contacts and still let the Contacts row reopen it.
        for (int other : new int[]{2, 3, 5, -1}) {
            openRow(4);
            assertEquals(View.VISIBLE, visibility(R.id.contactsMenu));
            if (other < 0) home.findViewById(R.id.btnMenu).performClick();
            else tap(list(R.id.lstMenu), other);
            idle();
            assertFalse(visibility(R.id.contactsMenu) == View.VISIBLE);
        }
        openRow(4);
        assertEquals(View.VISIBLE, visibility(R.id.contactsMenu));
    }

    @Test
    public void contactWithoutNameIsFoundByNumber() {
        // The second contact has a null name.
        ContactsStub.rows = new String[][]{{"Zoe", "555-0101"}, {null, "555-0303"}};
        Robolectric.setupContentProvider(ContactsStub.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        start();
        openRow(4);
        ListView contacts = list(R.id.lstContacts);
        // Three fixed rows plus the two contacts.
        assertEquals(5, contacts.getAdapter().getCount());
        type(home.findViewById(R.id.txtFilterContacts), "0303");
        assertEquals(1, contacts.getAdapter().getCount());
        // A nameless contact takes its number as its name.
        assertEquals("555-0303", ((AppDetail) contacts.getAdapter().getItem(0)).name);
        // The down is sent to the row itself; the number saved for calling ends in a bare %
        // because there is no name after it.
        touch(row(contacts, 0), MotionEvent.ACTION_DOWN, 5, 5);
        assertEquals("tel:555-0303%", HomeActivity.numberToCall);
    }
}
