/*
 * Robolectric tests that drive HomeActivity as a user would: tapping, long-pressing, dragging with
 * synthetic touch events, picking context menu rows and answering prompts. They check icon places
 * and the preference strings that store the desktop and its folders. setUp resets static
 * HomeActivity switches, installs a launchable notes app and starts the activity as the home
 * screen. Every helper action idles the looper, so posted work ends before assertions. Desktop
 * icons are stored as name§x§y§custom icon§custom title$; folder contents are §-ended entries, an
 * app as name$icon$ and a subfolder as its FOLDER_<id>_<title> key.
 */
package launcher95.fvsoft.com.launcher95;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static launcher95.fvsoft.com.launcher95.StartMenuTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Wallpaper shadow replaces the platform WallpaperManager, so the bitmap the activity sets can
 * be checked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h780dp-port-mdpi", shadows = DesktopIconsTest.Wallpaper.class)
public class DesktopIconsTest {
    /**
     * The app every test can place; install makes it launchable.
     */
    private static final String PKG = "com.example.notes";
    private HomeActivity home;

    @Before
    public void setUp() {
        // These switches are static and outlive each activity, so rasterMode, animateIcons,
        // fullVersion, allowContext and numberToCall are reset for every test.
        HomeActivity.rasterMode = false;
        HomeActivity.animateIcons = false;
        HomeActivity.fullVersion = true;
        HomeActivity.allowContext = true;
        HomeActivity.numberToCall = "";
        install(PKG, "Notes", true);
        home = start();
    }

    private static HomeActivity start() {
        // Started with MAIN and HOME, as the system starts a launcher; showDesktop is called and
        // the looper drained again before use.
        HomeActivity a = Robolectric.buildActivity(HomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
        idle();
        a.showDesktop();
        idle();
        return a;
    }

    private static void idle() {
        // Three seconds of looper time covers each action's posted work; real threads are not
        // advanced by it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** Installs a package; only a launchable one has a launch intent. */
    private static void install(String pkg, String label, boolean launchable) {
        ShadowPackageManager spm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.nonLocalizedLabel = label;
        spm.installPackage(pi);
        spm.setApplicationIcon(pkg, new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(),
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        if (!launchable) return;
        // A MAIN/LAUNCHER activity named pkg.Main is what the tap test expects to be started.
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        spm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        spm.addIntentFilterForActivity(main, filter);
    }

    /** Clicks the context menu row with this label. */
    private void menu(int label) {
        String text = home.getString(label);
        for (RelativeLayout row : home.contextMenu.items) {
            // Rows are matched by the text of their first child.
            if (((TextView) row.getChildAt(0)).getText().toString().equals(text)) {
                row.performClick();
                idle();
                return;
            }
        }
        fail("no menu item " + text);
    }

    /** Types text (when given) into the open prompt and presses OK (or Yes), its first button. */
    private void answer(String text) {
        if (text != null) home.prompt.getTextfield().setText(text);
        // The first LauncherButton child is taken as OK or Yes, so this depends on the prompt's
        // button order.
        for (int i = 0; i < home.prompt.getChildCount(); i++) {
            if (home.prompt.getChildAt(i) instanceof LauncherButton) {
                home.prompt.getChildAt(i).performClick();
                idle();
                return;
            }
        }
        fail("no prompt button");
    }

    private static void tap(View v) {
        v.performClick();
        idle();
    }

    /** Presses down on a view and holds until the long-press fires. */
    private static void longPress(View v) {
        // Only ACTION_DOWN is sent; the long-press fires while the looper idles afterwards.
        touch(v, MotionEvent.ACTION_DOWN, 10, 10);
        idle();
    }

    /** Drags a long-pressed desktop icon so the drag image's corner lands at desktop point (x, y). */
    private void dragIconTo(DesktopIcon icon, float x, float y) {
        // Touch points are relative to the icon, so its place is subtracted and HomeActivity's
        // drag offsets added; an icon at (20, 100) sent to (120, 250) gets a move to (100 +
        // dragXCorrect, 150 + dragYCorrect).
        float ex = x - icon.getX() + HomeActivity.dragXCorrect;
        float ey = y - icon.getY() + HomeActivity.dragYCorrect;
        touch(icon, MotionEvent.ACTION_MOVE, ex, ey);
        touch(icon, MotionEvent.ACTION_MOVE, ex, ey);
        touch(icon, MotionEvent.ACTION_UP, ex, ey);
        idle();
    }

    private DesktopIcon icon(String appName) {
        for (DesktopIcon i : home.getIconList()) if (i.getAppName().equals(appName)) return i;
        fail("no icon " + appName);
        return null;
    }

    /** Puts one picture in files/icons, as the icon explorer's Add does, and returns its name. */
    private String iconFile() throws Exception {
        File dir = new File(home.getFilesDir(), "icons");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "star.png"))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return "star.png";
    }

    /** Selects the first picture in the open icon explorer and presses OK. */
    private void pickIcon() {
        home.iconExplorer.refreshContent();
        home.iconExplorer.iconList.getChildAt(1).performClick();
        home.iconExplorer.okButton.performClick();
        idle();
    }

    private String pref(String key) {
        return home.getPreferences(0).getString(key, "");
    }

    private DesktopIcon folder(String title) {
        for (DesktopIcon f : home.folderList) if (f.getTitle().equals(title)) return f;
        fail("no folder " + title);
        return null;
    }

    /** Long-presses the desktop at a screen point and picks "Add folder". */
    private DesktopIcon addFolder(String title, float x, float y) {
        // The down point is given in desktop coordinates, screen x plus the current scroll; the
        // long click that follows opens the desktop menu, and the new folder goes at that point.
        touch(home.homeScreen, MotionEvent.ACTION_DOWN, x + home.scrollView.getScrollX(), y);
        home.homeScreen.performLongClick();
        menu(R.string.addFolder);
        answer(title);
        return folder(title);
    }


    /** Drags the apps list row of PKG so the drag image's corner lands at screen point (x, y). */
    private void dragFromAppsList(float x, float y) {
        ListView apps = home.findViewById(R.id.lstApps);
        // The notes app is row 0 or row 1; the row whose name is PKG is the one dragged.
        dragFromAppsList(((AppDetail) apps.getItemAtPosition(0)).name.toString().equals(PKG) ? 0 : 1, x, y);
    }

    private void dragFromAppsList(int pos, float x, float y) {
        ListView apps = home.findViewById(R.id.lstApps);
        View menuView = home.findViewById(R.id.appsMenu);
        // The press is 10 pixels into the row, a move to x -60 leaves the list sideways, and the
        // last move and release go to the target shifted by the apps menu's position and fixed
        // offsets.
        float rowY = apps.getChildAt(pos).getTop() + 10;
        float ex = x - menuView.getX() + 35, ey = y - menuView.getY() + 40;
        touch(apps, MotionEvent.ACTION_DOWN, 150, rowY);
        touch(apps, MotionEvent.ACTION_MOVE, -60, rowY);
        touch(apps, MotionEvent.ACTION_MOVE, ex, ey);
        touch(apps, MotionEvent.ACTION_UP, ex, ey);
        idle();
    }

    private LauncherWindow window() {
        // Fails unless exactly one window is open.
        assertEquals(1, home.getWindows().size());
        return home.getWindows().get(0);
    }

    private DesktopIcon entry(LauncherWindow w, String appName) {
        for (DesktopIcon i : w.getIcons()) if (i.getAppName().equals(appName)) return i;
        for (DesktopIcon i : w.getFolders()) if (i.getAppName().equals(appName)) return i;
        fail("no entry " + appName);
        return null;
    }

    @Test
    public void appDraggedFromTheAppsListLandsOnTheDesktopOrInAFolder() {
        DesktopIcon box = addFolder("Box", 300, 500);
        tap(home.findViewById(R.id.btnMenu));
        ListView start = home.findViewById(R.id.lstMenu);
        // Start menu row 0 opens the apps list.
        start.performItemClick(start.getChildAt(0), 0, 0);
        idle();

        dragFromAppsList(100, 150);
        // A drop on empty desktop stores the drop point, with empty icon and title fields.
        assertEquals(PKG + "§100.0§150.0§§$", pref("DESKTOP_ICONS1"));

        // A drop on the folder's corner puts the app inside it, and the desktop keeps only the
        // first copy.
        dragFromAppsList(box.getX(), box.getY());
        assertEquals(PKG + "$$§", pref("FOLDER_" + box.getFolderId() + "_Box"));
        assertEquals(1, home.getIconList().size());
    }

    @Test
    public void phoneFavouriteDraggedFromFavouritesLandsOnTheDesktopWithItsName() {
        // A favourite stored as tel:number%label§; start menu row 1 opens the favourites list.
        home.getPreferences(0).edit().putString("FAVOURITE_APPS", "tel:5551234%Bob§").commit();
        tap(home.findViewById(R.id.btnMenu));
        ListView start = home.findViewById(R.id.lstMenu);
        start.performItemClick(start.getChildAt(1), 1, 1);
        idle();

        dragFromAppsList(0, 100, 150);
        // The label after % becomes the desktop icon's title.
        assertEquals("Bob", icon("tel:5551234").getTitle());
    }

    @Test
    public void touchToPlaceModePutsTheItemUnderTheTapOrAsksForTheTappedFolder() {
        // addItemToDesktop waits for a desktop touch; a touch at (200, 300) places the item at
        // (165, 260), 35 left of and 40 above the finger.
        home.addItemToDesktop("tel:5551234%Bob");
        touch(home.homeScreen, MotionEvent.ACTION_DOWN, 200, 300);
        DesktopIcon bob = icon("tel:5551234");
        assertEquals(165, bob.getX(), 0);
        assertEquals(260, bob.getY(), 0);
        assertEquals("Bob", bob.getTitle());

        DesktopIcon box = addFolder("Box", 300, 500);
        home.addItemToDesktop(PKG);
        // In that mode, tapping a folder asks first, and confirming puts the app inside instead of
        // on the desktop.
        tap(box);
        answer(null);
        assertEquals(PKG + "$$§", pref("FOLDER_" + box.getFolderId() + "_Box"));
        assertEquals(1, home.getIconList().size());
    }

    @Test
    public void tappingDesktopIconsOpensTheAppOffersCallAndMessageOpensTheBrowserAndDropsAGoneApp() {
        // Installed without a launcher activity, so it cannot be opened.
        install("com.example.gone", "Gone", false);
        home.addDesktopIcon(PKG, 10, 10, "");
        home.addDesktopIcon("tel:5551234%Bob", 100, 10, "");
        home.addDesktopIcon("web:https://example.com/%Example", 190, 10, "");
        home.addDesktopIcon("com.example.gone", 280, 10, "");
        home.saveIconsInDevice();

        // Tapping an app starts its launcher activity.
        tap(icon(PKG));
        assertEquals(new ComponentName(PKG, PKG + ".Main"), shadowOf(home).getNextStartedActivity().getComponent());
        // Tapping a phone icon opens a menu; Message starts an sms: intent for the number alone.
        tap(icon("tel:5551234"));
        menu(R.string.message);
        assertEquals(Uri.parse("sms:5551234"), shadowOf(home).getNextStartedActivity().getData());
        // Tapping a website icon opens its address, without the title after %.
        tap(icon("web:https://example.com/"));
        assertEquals(Uri.parse("https://example.com/"), shadowOf(home).getNextStartedActivity().getData());

        // Tapping the app that cannot be opened removes its icon and its stored entry.
        tap(icon("com.example.gone"));
        assertEquals(3, home.getIconList().size());
        assertFalse(pref("DESKTOP_ICONS1").contains("com.example.gone"));
    }

    @Test
    public void iconMenuRenamesChangesAndResetsTheIconOpensAppInfoUninstallsAndDeletes() throws Exception {
        install("com.example.gone", "Gone", false);
        home.addDesktopIcon(PKG, 50, 50, "");
        home.addDesktopIcon("com.example.gone", 150, 50, "");
        DesktopIcon notes = icon(PKG);
        // performLongClick opens the icon's context menu without any touch.
        notes.performLongClick();
        menu(R.string.rename);
        answer("Memo");
        assertEquals("Memo", ((TextView) notes.findViewById(R.id.desktop_entry_text)).getText().toString());
        // After a rename, the Home key still scrolls back to the home position, 0 here.
        home.scrollView.setScrollX(300);
        home.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        idle();
        assertEquals(0, home.scrollView.getScrollX());

        notes.performLongClick();
        menu(R.string.changeIcon);
        tap(home.iconExplorer.addButton);
        // The 300 by 200 picture returned by the chooser is saved once in files/icons and scaled
        // to 128 wide.
        Intent chooser = shadowOf(home).getNextStartedActivityForResult().intent;
        File picture = new File(home.getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        String[] saved = new File(home.getFilesDir(), "icons").list();
        assertEquals(1, saved.length);
        assertEquals(128, BitmapFactory.decodeFile(home.getFilesDir() + "/icons/" + saved[0]).getWidth());
        pickIcon();
        assertEquals(saved[0], notes.getCustomIcon());
        // The custom icon and title fields now hold the saved file name and Memo.
        assertTrue(pref("DESKTOP_ICONS1").startsWith(PKG + "§50.0§50.0§" + saved[0] + "§Memo$"));

        notes.performLongClick();
        menu(R.string.changeIcon);
        // Reset clears only the icon field; the title stays.
        tap(home.iconExplorer.resetButton);
        assertTrue(pref("DESKTOP_ICONS1").startsWith(PKG + "§50.0§50.0§§Memo$"));

        notes.performLongClick();
        menu(R.string.settings);
        Intent info = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.getAction());
        assertEquals(Uri.parse("package:" + PKG), info.getData());

        icon("com.example.gone").performLongClick();
        // Uninstall starts ACTION_DELETE, and an OK result removes the gone app's icon, leaving
        // only the notes icon.
        menu(R.string.uninstall);
        Intent delete = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        shadowOf(home).receiveResult(delete, Activity.RESULT_OK, null);
        idle();
        assertEquals(1, home.getIconList().size());

        notes.performLongClick();
        menu(R.string.delete);
        assertTrue(home.getIconList().isEmpty());
        // Deleting the last icon leaves the stored list empty.
        assertEquals("", pref("DESKTOP_ICONS1"));
    }

    @Test
    public void iconDraggedAfterLongPressMovesOnTheDesktopOrIntoAFolder() {
        DesktopIcon box = addFolder("Box", 300, 500);
        home.addDesktopIcon(PKG, 20, 100, "");
        DesktopIcon notes = icon(PKG);
        // A long press starts the drag; the drop sets the new place on the view and in the stored
        // string.
        longPress(notes);
        dragIconTo(notes, 120, 250);
        assertEquals(120, notes.getX(), 0);
        assertEquals(250, notes.getY(), 0);
        assertEquals(PKG + "§120.0§250.0§§$", pref("DESKTOP_ICONS1"));

        longPress(notes);
        // Dropping onto the folder's corner moves the icon into the folder and off the desktop.
        dragIconTo(notes, box.getX(), box.getY());
        assertTrue(home.getIconList().isEmpty());
        assertEquals(PKG + "$$§", pref("FOLDER_" + box.getFolderId() + "_Box"));
    }

    @Test
    public void desktopMenuAddsAWebsiteTogglesTheGridSetsHomeExtendsAndCutsTheDesktop() {
        home.scrollView.scrollTo(100, 0);
        // The touch is in desktop coordinates: scroll 100 plus screen x 120 gives 220, the x the
        // new website icon stores.
        touch(home.homeScreen, MotionEvent.ACTION_DOWN, 100 + 120, 200);
        home.homeScreen.performLongClick();
        menu(R.string.addWebsite);
        // The first prompt takes the address, the second the title.
        answer("https://example.com/");
        answer("Example");
        DesktopIcon web = icon("web:https://example.com/");
        assertEquals("Example", web.getTitle());
        assertEquals("web:https://example.com/%Example§220.0§200.0§§$", pref("DESKTOP_ICONS1"));

        home.homeScreen.performLongClick();
        menu(R.string.enableGrid);
        assertTrue(HomeActivity.rasterMode);
        assertEquals("TRUE", pref("RASTER_MODE"));
        home.homeScreen.performLongClick();
        menu(R.string.disableGrid);
        assertFalse(HomeActivity.rasterMode);

        home.homeScreen.performLongClick();
        // Extend grows HOME_WIDTH to 2000 and stores it as 1_HOME_WIDTH.
        menu(R.string.extendDesktop);
        answer(null);
        assertEquals(2000, HomeActivity.HOME_WIDTH);
        assertEquals(2000, home.getPreferences(0).getInt("1_HOME_WIDTH", 0));

        home.scrollView.scrollTo(100, 0);
        // Set home stores the current scroll, 100, as 1_HOME_X.
        home.homeScreen.performLongClick();
        menu(R.string.setHomePos);
        answer(null);
        assertEquals(100, home.getPreferences(0).getInt("1_HOME_X", 0));

        home.homeScreen.performLongClick();
        menu(R.string.cutDesktop);
        answer(null);
        // Cut brings the width back to 500.
        assertEquals(500, HomeActivity.HOME_WIDTH);
    }

    @Test
    public void desktopMenuSortsAndArrangesItemsAndSetsTheWallpaper() throws Exception {
        DesktopIcon box = addFolder("Box", 300, 500);
        home.addDesktopIcon(PKG, 130, 130, "");
        home.addDesktopIcon("web:https://example.com/%Alpha", 10, 10, "");
        home.homeScreen.performLongClick();
        // Arrange moves the notes icon from (130, 130) to (160, 100).
        menu(R.string.arrangeItems);
        assertEquals(160, icon(PKG).getX(), 0);
        assertEquals(100, icon(PKG).getY(), 0);

        home.homeScreen.performLongClick();
        // Sort stacks the items 100 apart in one column: folder first, then the website titled
        // Alpha, then Notes.
        menu(R.string.sortItems);
        assertEquals(0, box.getY(), 0);
        assertEquals(100, icon("web:https://example.com/").getY(), 0);
        assertEquals(200, icon(PKG).getY(), 0);
        assertTrue(pref("DESKTOP_FOLDERS1").startsWith("Box§0.0§0.0§"));

        home.homeScreen.performLongClick();
        menu(R.string.setWallpaper);
        // The prompt's first button opens the system chooser for a picture.
        answer(null);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(home).getNextStartedActivity().getAction());

        // The Theme button sets the theme's wallpaper bitmap, 64 wide here, and stores LIGHT for
        // BAR_CHANGE.
        setThemeWallpaper();
        assertEquals(64, Wallpaper.bitmap.getWidth());
        assertEquals("LIGHT", pref("BAR_CHANGE"));

        // A bright wallpaper of over three million pixels still counts as bright.
        Bitmap white = Bitmap.createBitmap(1800, 1800, Bitmap.Config.ARGB_8888);
        white.eraseColor(android.graphics.Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(new File(home.getFilesDir(), "themes/windows95/wallpaper.png"))) {
            white.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        setThemeWallpaper();
        // An all-white theme picture gives DARK instead.
        assertEquals("DARK", pref("BAR_CHANGE"));
    }

    /** Desktop menu, Set wallpaper, Theme. */
    private void setThemeWallpaper() {
        home.homeScreen.performLongClick();
        menu(R.string.setWallpaper);
        // The prompt's buttons are scanned for the one labelled with the theme string.
        for (int i = 0; i < home.prompt.getChildCount(); i++) {
            View b = home.prompt.getChildAt(i);
            if (b instanceof LauncherButton && ((LauncherButton) b).getText().equals(home.getString(R.string.theme))) b.performClick();
        }
        idle();
    }

    /** Robolectric's own WallpaperManager shadow fails to load on SDK 35; this one keeps the bitmap set. */
    @Implements(WallpaperManager.class)
    public static class Wallpaper {
        /**
         * Static, so the test can read the bitmap after the activity has set it.
         */
        static Bitmap bitmap;

        @Implementation
        protected void setBitmap(Bitmap b) {
            bitmap = b;
        }
    }

    @Test
    public void folderTapTogglesItsWindowAndLongPressRenamesReIconsNestsAndDeletesIt() throws Exception {
        DesktopIcon box = addFolder("Box", 100, 200);
        DesktopIcon bag = addFolder("Bag", 300, 500);
        // A tap on the folder opens its window; the second tap below closes it.
        tap(box);
        assertEquals("Box", window().getFolderName());
        // A stored history with an empty root name is read with all four fields.
        home.getPreferences(0).edit().putString("FOLDERHISTORY_" + box.getFolderId(), "1§Top§1§").commit();
        home.reloadFolderContent(box.getFolderId(), "Box");
        // The second field of the stored history becomes the window's parent name.
        assertEquals("Top", window().getParentName());
        tap(box);
        assertTrue(home.getWindows().isEmpty());

        box.performLongClick();
        menu(R.string.rename);
        answer("Crate");
        assertEquals("Crate", box.getTitle());
        // The stored folder entry keeps its place under the new title.
        assertTrue(pref("DESKTOP_FOLDERS1").contains("Crate§" + box.getX()));

        String star = iconFile();
        box.performLongClick();
        // Changing one folder's icon stores it under CUSTOM_FOLDER_<id>_<theme>; changing all
        // stores it under CUSTOM_FOLDER_<theme>.
        menu(R.string.changeIconSingle);
        pickIcon();
        assertEquals(star, pref("CUSTOM_FOLDER_" + box.getFolderId() + "_windows95"));
        bag.performLongClick();
        menu(R.string.changeIconAll);
        pickIcon();
        assertEquals(star, pref("CUSTOM_FOLDER_windows95"));

        // Dropping one folder on another nests it: the desktop keeps one folder, and the target's
        // content lists the nested folder's key.
        longPress(box);
        dragIconTo(box, bag.getX(), bag.getY());
        assertEquals(1, home.folderList.size());
        assertEquals("FOLDER_" + box.getFolderId() + "_Crate§", pref("FOLDER_" + bag.getFolderId() + "_Bag"));
        // Content is given to the nested folder so the delete below can be shown to remove its key
        // too.
        home.getPreferences(0).edit().putString("FOLDER_" + box.getFolderId() + "_Crate", PKG + "$$§").commit();

        tap(bag);
        // Deleting the open folder closes its window and removes its key and the nested folder's
        // key.
        bag.performLongClick();
        menu(R.string.delete);
        assertTrue(home.getWindows().isEmpty());
        assertTrue(home.folderList.isEmpty());
        assertFalse(home.getPreferences(0).contains("FOLDER_" + bag.getFolderId() + "_Bag"));
        assertFalse(home.getPreferences(0).contains("FOLDER_" + box.getFolderId() + "_Crate"));
    }

    @Test
    public void folderWindowListsEntriesOpensASubfolderAndBackAddsAFolderRenamesMovesResizesAndCloses() {
        DesktopIcon box = addFolder("Box", 100, 200);
        String key = "FOLDER_" + box.getFolderId() + "_Box";
        home.getPreferences(0).edit().putString(key, PKG + "$$§").commit();
        tap(box);
        LauncherWindow w = window();
        w.getContent().performLongClick();
        menu(R.string.addFolder);
        // The separator characters § and $ are dropped from the typed name, as the opened
        // subfolder's name To_Do shows.
        answer("To_§Do$");
        assertEquals(1, w.getFolders().size());
        assertTrue(pref(key).startsWith(PKG + "$$§FOLDER_"));
        // The status line must read one file and one folder.
        boolean counted = false;
        for (int i = 0; i < w.getChildCount(); i++)
            if (w.getChildAt(i) instanceof TextView && ((TextView) w.getChildAt(i)).getText().toString().equals("Files: 1 / Folders: 1"))
                counted = true;
        assertTrue(counted);

        tap(w.getFolders().get(0));
        assertEquals("To_Do", w.getFolderName());
        // Inside a subfolder the first folder entry is a back entry, FOLDER_backfolder_<parent
        // title>; tapping it returns to Box.
        assertEquals("FOLDER_backfolder_Box", w.getFolders().get(0).getAppName());
        tap(w.getFolders().get(0));
        assertEquals("Box", w.getFolderName());
        w.getContent().performLongClick();
        menu(R.string.rename);
        answer("Case");
        assertEquals("Case", w.getFolderName());
        assertEquals("Case", home.folderList.get(0).getTitle());
        // Renaming the window's folder also renames the desktop folder and moves its content to
        // the key with the new title.
        assertTrue(pref("FOLDER_" + box.getFolderId() + "_Case").startsWith(PKG + "$$§FOLDER_"));

        float x = w.getX(), y = w.getY();
        // Dragging from (100, 10) to (150, 60) moves the window 50 each way; FOLDER_COORDS stores
        // x?y?width?height, the place truncated to whole numbers, the size here 300 by 300.
        touch(w, MotionEvent.ACTION_DOWN, 100, 10);
        touch(w, MotionEvent.ACTION_MOVE, 150, 60);
        touch(w, MotionEvent.ACTION_UP, 150, 60);
        String place = (float) (int) (x + 50) + "?" + (float) (int) (y + 50);
        assertEquals(place + "?300?300", pref("FOLDER_COORDS_" + box.getFolderId()));
        // A press at (280, 280) released at (330, 320) resizes the window by 50 and 40, to 350 by
        // 340.
        touch(w, MotionEvent.ACTION_DOWN, 280, 280);
        touch(w, MotionEvent.ACTION_UP, 330, 320);
        assertEquals(place + "?350?340", pref("FOLDER_COORDS_" + box.getFolderId()));

        w.getFolders().get(0).performLongClick();
        // New window opens the subfolder in a second window.
        menu(R.string.newWindow);
        assertEquals("To_Do", home.getWindows().get(1).getFolderName());
        w.getFolders().get(0).performLongClick();
        // Deleting the subfolder closes the window that showed it.
        menu(R.string.delete);
        assertEquals(1, home.getWindows().size());
        // Every child with a click listener is clicked, and afterwards no window is left open.
        for (int i = 0; i < w.getChildCount(); i++)
            if (w.getChildAt(i).hasOnClickListeners()) w.getChildAt(i).performClick();
        idle();
        assertTrue(home.getWindows().isEmpty());
    }

    @Test
    public void iconsFoldersAndWindowPlacesComeBackAfterARestart() {
        home.addDesktopIcon(PKG, 30, 40, "");
        home.saveIconsInDevice();
        DesktopIcon box = addFolder("Box", 200, 300);
        // The window place is written in the same format the move test reads back.
        home.getPreferences(0).edit().putString("FOLDER_COORDS_" + box.getFolderId(), "60.0?90.0?300?300").commit();

        // A fresh activity must read icons, folders and window places back from preferences.
        home = start();
        assertEquals(30, icon(PKG).getX(), 0);
        assertEquals(40, icon(PKG).getY(), 0);
        DesktopIcon again = folder("Box");
        assertEquals(box.getX(), again.getX(), 0);
        assertEquals(box.getFolderId(), again.getFolderId());
        tap(again);
        assertEquals(60, window().getX(), 0);
        assertEquals(90, window().getY(), 0);
    }

    @Test
    public void draggingAnIconToTheRightEdgeScrollsTheDesktopAndReleasingStops() throws Exception {
        home.addDesktopIcon(PKG, 20, 100, "");
        DesktopIcon notes = icon(PKG);
        longPress(notes);
        // Moves that stay near the start do not scroll.
        touch(notes, MotionEvent.ACTION_MOVE, 150, 150);
        touch(notes, MotionEvent.ACTION_MOVE, 150, 150);
        Thread.sleep(200);
        assertEquals(0, home.scrollView.getScrollX());
        // A move 400 pixels to the right reaches the right edge of the 400-wide screen and starts
        // the scroller.
        touch(notes, MotionEvent.ACTION_MOVE, 400, 150);
        // The scroller is a real thread: wait for it, up to a few seconds on a busy machine.
        for (int i = 0; i < 500 && home.scrollView.getScrollX() == 0; i++) Thread.sleep(10);
        assertTrue(home.scrollView.getScrollX() > 0);
        touch(notes, MotionEvent.ACTION_UP, 400, 150);
        // After the release, two reads 100 ms apart must match, so the scroller has stopped.
        Thread.sleep(300);
        int stopped = home.scrollView.getScrollX();
        Thread.sleep(100);
        assertEquals(stopped, home.scrollView.getScrollX());
    }

    @Test
    public void folderAddedInGridModeOnAScrolledDesktopLandsInTheCellUnderTheTap() {
        // Scrolled by 160 with the grid on, a tap at screen (100, 250) is desktop (260, 250), and
        // the folder lands in the cell at (240, 200).
        home.scrollView.scrollTo(160, 0);
        HomeActivity.rasterMode = true;
        DesktopIcon box = addFolder("Box", 100, 250);
        assertEquals(240, box.getX(), 0);
        assertEquals(200, box.getY(), 0);
    }

    @Test
    public void resettingTheStartMenuPhoneIconGivesPhoneEntriesInWindowsThePhonePicture() throws Exception {
        DesktopIcon box = addFolder("Box", 100, 200);
        home.getPreferences(0).edit().putString("FOLDER_" + box.getFolderId() + "_Box", "tel:5551234%Bob$$§").commit();
        tap(box);
        iconFile();
        tap(home.findViewById(R.id.btnMenu));
        ListView start = home.findViewById(R.id.lstMenu);
        // Long-pressing start menu row 4 opens its menu, and Change icon then Reset gives that row
        // the theme's phone picture.
        start.getOnItemLongClickListener().onItemLongClick(start, start.getChildAt(4), 4, 4);
        menu(R.string.changeIcon);
        tap(home.iconExplorer.resetButton);
        Bitmap shown = ((BitmapDrawable) entry(window(), "tel:5551234%Bob").findViewById(R.id.desktop_entry_icon).getBackground()).getBitmap();
        // The phone entry in the open window must now show the theme's phone.png.
        assertTrue(shown.sameAs(BitmapFactory.decodeFile(home.getFilesDir() + "/themes/windows95/phone.png")));
    }

    @Test
    public void changingTheIconOfAnAppInAFolderWindowKeepsTheSubfolders() throws Exception {
        DesktopIcon box = addFolder("Box", 100, 200);
        String key = "FOLDER_" + box.getFolderId() + "_Box";
        home.getPreferences(0).edit().putString(key, PKG + "$$§FOLDER_77_Sub§").commit();
        tap(box);
        String star = iconFile();
        entry(window(), PKG).performLongClick();
        menu(R.string.changeIcon);
        pickIcon();
        // Only the app's icon field changes; the subfolder entry after it stays.
        assertEquals(PKG + "$" + star + "$§FOLDER_77_Sub§", pref(key));
        assertEquals(1, window().getFolders().size());
    }

    @Test
    public void callMenuOfAPhoneEntryInAWindowOpensBesideTheEntry() {
        DesktopIcon box = addFolder("Box", 100, 200);
        home.getPreferences(0).edit().putString("FOLDER_" + box.getFolderId() + "_Box", "tel:5551234%Bob$$§").commit();
        tap(box);
        LauncherWindow w = window();
        DesktopIcon bob = entry(w, "tel:5551234%Bob");
        tap(bob);
        // The call menu opens 60 right of and 60 below the entry's corner, in screen coordinates
        // that add the window's place.
        assertEquals(w.getX() + bob.getX() + 60, home.contextMenu.getX(), 0);
        assertEquals(w.getY() + bob.getY() + 60, home.contextMenu.getY(), 0);
        menu(R.string.call);
        // Call stores the number alone, without the label.
        assertEquals("5551234", HomeActivity.numberToCall);
    }

    /** Drags a long-pressed window entry so the drag image's corner lands at screen point (x, y). */
    private void dragEntryTo(LauncherWindow w, DesktopIcon entry, float x, float y) {
        // Entry coordinates are relative to the window, so both the window's and the entry's
        // places are subtracted.
        float ex = x - w.getX() - entry.getX() + HomeActivity.dragXCorrect;
        float ey = y - w.getY() - entry.getY() + HomeActivity.dragYCorrect;
        longPress(entry);
        touch(entry, MotionEvent.ACTION_MOVE, ex, ey);
        touch(entry, MotionEvent.ACTION_MOVE, ex, ey);
        touch(entry, MotionEvent.ACTION_UP, ex, ey);
        idle();
    }

    @Test
    public void folderWindowEntryDragsIntoASubfolderAndOutToTheDesktop() {
        DesktopIcon box = addFolder("Box", 100, 200);
        String key = "FOLDER_" + box.getFolderId() + "_Box";
        home.getPreferences(0).edit().putString(key, PKG + "$$§FOLDER_77_Sub§").commit();
        tap(box);
        LauncherWindow w = window();
        DesktopIcon sub = entry(w, "FOLDER_77_Sub");
        // Dropping the app on the subfolder moves it there: Box keeps only the subfolder and
        // FOLDER_77_Sub holds the app.
        dragEntryTo(w, entry(w, PKG), w.getX() + sub.getX(), w.getY() + sub.getY());
        assertEquals("FOLDER_77_Sub§", pref(key));
        assertEquals(PKG + "$$§", pref("FOLDER_77_Sub"));

        tap(entry(w, "FOLDER_77_Sub"));
        // A drop on the desktop asks first; Yes places the app at (50, 500) and empties the
        // subfolder.
        dragEntryTo(w, entry(w, PKG), 50, 500);
        answer(null);
        assertEquals(50, icon(PKG).getX(), 0);
        assertEquals(500, icon(PKG).getY(), 0);
        assertEquals("", pref("FOLDER_77_Sub"));
    }
}
