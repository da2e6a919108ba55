/*
 * Builds and reads a set of themes kept under the app's private files directory, where each theme
 * is a subfolder holding images, a font and small text settings files. The constructor makes the
 * themes root; init then fills five built-in theme folders from packaged resources and fixed
 * strings; and the static checkThemes scans the root and returns each subfolder whose version.txt
 * parses as an integer, keyed by folder name in sorted order. init writes only when the windows95
 * folder is absent or one of two static flags on HomeActivity is set, and each write also clears
 * the APP_CACHE preference. checkThemes is static and shares no fields with the instance, so the
 * two meet only through the files on disk under the same "/themes/" path.
 */
package launcher95.fvsoft.com.launcher95;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

/**
 * An instance owns the one-time setup: constructing it guarantees the themes root exists, and
 * init, which needs both fields, may then populate it. Listing themes needs no instance and goes
 * through the static method, which only needs a Context to find the files directory.
 */
public class LauncherThemes {
    /**
     * Used to resolve getFilesDir() for every path built here, both in the constructor and in
     * init; never replaced after construction.
     */
    private Context context;
    /**
     * Touched only in init, where the APP_CACHE key is removed before theme files are rewritten;
     * nothing else in this class reads or writes preferences.
     */
    private SharedPreferences prefs;

    /**
     * Making the root here is what lets init call mkdir on each theme subfolder directly, since
     * File.mkdir creates only the last path element and fails when its parent is missing. Because
     * init is an instance method, this constructor has always run before it.
     */
    public LauncherThemes(Context context, SharedPreferences prefs) {
        this.context = context;
        this.prefs = prefs;

        //for theme support
        File dir = new File(context.getFilesDir() + "/themes/");
        // The existence check avoids a redundant call; on later starts the folder is already
        // present and nothing happens. The boolean result of mkdir is ignored, so if the folder
        // cannot be made the constructor still returns normally and the failure surfaces only when
        // something tries to use the folder.
        if (!dir.exists()) {
            dir.mkdir();
        }
    }

    /**
     * Returns a map from theme folder name to the integer in that folder's version.txt. Example:
     * with folders tron and windows95 each holding version.txt containing "1", the result is
     * {tron=1, windows95=1}. A plain file sitting directly in the themes root is ignored, and a
     * folder whose version file is missing or not a whole number is left out instead of failing
     * the whole scan.
     */
    public static Map<String, Integer> checkThemes(Context context) {
        // A TreeMap orders keys by String natural order, so the five built-in folders come back as
        // kitty, matrix, tron, windows95, windowsxp regardless of the order the file system lists
        // them in.
        Map<String, Integer> themes = new TreeMap<String, Integer>();
        File dirs = new File(context.getFilesDir() + "/themes/");
        // File.listFiles gives entries in no guaranteed order; the sorted map above is what gives
        // callers a stable order.
        File[] themeDirs = dirs.listFiles();
        for (File themeDir : themeDirs) {
            // Only directories count as themes; a plain file in the root, for example a stray
            // notes.txt, is passed over without reading anything.
            if (!themeDir.isFile()) {
                try {
                    // The version file path is rebuilt from the files directory and the folder
                    // name; it points at the same place as themeDir plus "/version.txt". Reading
                    // goes through the HelperUtil helper, and any exception it throws, such as for
                    // a missing file, lands in the catch below and only drops this folder.
                    String versionString = HelperUtil.getMe().convertStreamToString(new File(context.getFilesDir() + "/themes/" + themeDir.getName() + "/version.txt"));
                    // Only line feeds are stripped. Example: "1\n" becomes "1" and parses to 1,
                    // while "1\r\n" keeps its carriage return and "1 " keeps its space, and both
                    // then fail in Integer.valueOf and leave the folder out.
                    versionString = versionString.replaceAll("\n", "");
                    // Integer.valueOf throws NumberFormatException for any text that is not a
                    // plain decimal integer, including an empty file, so such folders never reach
                    // the map. Folder names within one directory are distinct, so no entry
                    // replaces another here.
                    themes.put(themeDir.getName(), Integer.valueOf(versionString));
                } catch (Exception e) {
                    // The whole loop body is guarded by catch Exception, so one broken theme
                    // folder is logged and skipped while the scan carries on with the remaining
                    // folders.
                    e.printStackTrace();
                }
            }
        }

        // The map is empty when the root holds no folder with a parsable version file, for example
        // before init has written any theme.
        return themes;
    }

    /**
     * Writes the five built-in themes (windows95, windowsxp, matrix, tron, kitty) when needed.
     * Each theme gets a folder, then images copied from drawable resources, then text settings
     * strings, then a font. Nearly all steps sit in one try, so the first IOException ends the
     * writing; the catch then removes the windows95 folder so the check at the top fires again on
     * the next call.
     */
    public void init() {
        // The OR short-circuits: on a fresh install the windows95 folder is absent and the flags
        // are not read. On a normal later start the folder exists and both HomeActivity flags are
        // false, so the whole block is skipped and init does nothing. Either flag being true
        // forces a full rewrite even when the folder is already there.
        if (!new File(context.getFilesDir() + "/themes/windows95").exists() || HomeActivity.debug || HomeActivity.themeUpdate) {
            // Removing the key before any theme file changes means nothing stored under APP_CACHE
            // survives a rewrite. commit writes synchronously on the calling thread, unlike apply,
            // and its boolean result is ignored.
            prefs.edit().remove("APP_CACHE").commit();
            // The windows95 folder is made first among the five. mkdir on a folder that already
            // exists returns false without touching its contents, and that result is ignored, so a
            // forced rewrite proceeds into the existing folders.
            new File(context.getFilesDir() + "/themes/windows95").mkdir();
            // These folders sit next to windows95 under the root the constructor made; mkdir needs
            // that parent to exist, since it creates no missing parents.
            new File(context.getFilesDir() + "/themes/windowsxp").mkdir();
            new File(context.getFilesDir() + "/themes/matrix").mkdir();
            new File(context.getFilesDir() + "/themes/tron").mkdir();
            new File(context.getFilesDir() + "/themes/kitty").mkdir();

            // All copies and writes share this one try, so the first IOException skips every later
            // step in it, including the version.txt files and the fonts near the end. checkThemes
            // needs a numeric version.txt to list a folder, so a theme whose version.txt is never
            // reached is not listed until a later start writes the themes again.
            try {
                //copy all needed drawables into the theme folders
                HelperUtil.getMe().copyResource(R.drawable.folder95, "/themes/windows95", "folder.png");
                // In this first group each image name is written once per theme. matrix, tron and
                // kitty receive the same folderwhite resource, while windows95 and windowsxp each
                // get a resource of their own. So a file of this name exists in all five folders
                // when the copies succeed.
                HelperUtil.getMe().copyResource(R.drawable.folderxp, "/themes/windowsxp", "folder.png");
                HelperUtil.getMe().copyResource(R.drawable.folderwhite, "/themes/matrix", "folder.png");
                HelperUtil.getMe().copyResource(R.drawable.folderwhite, "/themes/tron", "folder.png");
                HelperUtil.getMe().copyResource(R.drawable.folderwhite, "/themes/kitty", "folder.png");
                // RESIZE_WINDOW_ICON.png is copied only into windows95 and windowsxp; the matrix,
                // tron and kitty folders get no file of this name here.
                HelperUtil.getMe().copyResource(R.drawable.windowicon95, "/themes/windows95", "RESIZE_WINDOW_ICON.png");
                HelperUtil.getMe().copyResource(R.drawable.windowiconxp, "/themes/windowsxp", "RESIZE_WINDOW_ICON.png");
                // Same split as folder.png: one shared appswhite image goes into the three
                // non-Windows folders under the name apps.png.
                HelperUtil.getMe().copyResource(R.drawable.apps95, "/themes/windows95", "apps.png");
                HelperUtil.getMe().copyResource(R.drawable.appsxp, "/themes/windowsxp", "apps.png");
                HelperUtil.getMe().copyResource(R.drawable.appswhite, "/themes/matrix", "apps.png");
                HelperUtil.getMe().copyResource(R.drawable.appswhite, "/themes/tron", "apps.png");
                HelperUtil.getMe().copyResource(R.drawable.appswhite, "/themes/kitty", "apps.png");
                // background.png and the start.png group below use a different resource for every
                // one of the five themes; none is shared.
                HelperUtil.getMe().copyResource(R.drawable.background95, "/themes/windows95", "background.png");
                HelperUtil.getMe().copyResource(R.drawable.backgroundxp, "/themes/windowsxp", "background.png");
                HelperUtil.getMe().copyResource(R.drawable.backgroundmatrix, "/themes/matrix", "background.png");
                HelperUtil.getMe().copyResource(R.drawable.backgroundtron, "/themes/tron", "background.png");
                HelperUtil.getMe().copyResource(R.drawable.backgroundkitty, "/themes/kitty", "background.png");
                HelperUtil.getMe().copyResource(R.drawable.button95, "/themes/windows95", "start.png");
                HelperUtil.getMe().copyResource(R.drawable.buttonxp, "/themes/windowsxp", "start.png");
                HelperUtil.getMe().copyResource(R.drawable.buttonmatrix, "/themes/matrix", "start.png");
                HelperUtil.getMe().copyResource(R.drawable.buttontron, "/themes/tron", "start.png");
                HelperUtil.getMe().copyResource(R.drawable.buttonkitty, "/themes/kitty", "start.png");
                // startnotext.png is written for all five themes, but startnotextpressed.png only
                // for windows95 and windowsxp.
                HelperUtil.getMe().copyResource(R.drawable.button95notext, "/themes/windows95", "startnotext.png");
                HelperUtil.getMe().copyResource(R.drawable.button95notextpressed, "/themes/windows95", "startnotextpressed.png");
                HelperUtil.getMe().copyResource(R.drawable.buttonxpnotext, "/themes/windowsxp", "startnotext.png");
                HelperUtil.getMe().copyResource(R.drawable.buttonxpnotextpressed, "/themes/windowsxp", "startnotextpressed.png");
                HelperUtil.getMe().copyResource(R.drawable.buttonmatrixnotext, "/themes/matrix", "startnotext.png");
                HelperUtil.getMe().copyResource(R.drawable.buttontronnotext, "/themes/tron", "startnotext.png");
                HelperUtil.getMe().copyResource(R.drawable.buttonkittynotext, "/themes/kitty", "startnotext.png");
                // buttonnormal.png and buttonpressed.png each get their own resource for every
                // theme, so all five folders hold both names after a full run.
                HelperUtil.getMe().copyResource(R.drawable.buttonnormal95, "/themes/windows95", "buttonnormal.png");
                HelperUtil.getMe().copyResource(R.drawable.buttonnormalxp, "/themes/windowsxp", "buttonnormal.png");
                HelperUtil.getMe().copyResource(R.drawable.buttonnormalmatrix, "/themes/matrix", "buttonnormal.png");
                HelperUtil.getMe().copyResource(R.drawable.buttonnormaltron, "/themes/tron", "buttonnormal.png");
                HelperUtil.getMe().copyResource(R.drawable.buttonnormalkittie, "/themes/kitty", "buttonnormal.png");
                HelperUtil.getMe().copyResource(R.drawable.buttonpressed95, "/themes/windows95", "buttonpressed.png");
                HelperUtil.getMe().copyResource(R.drawable.buttonpressedxp, "/themes/windowsxp", "buttonpressed.png");
                HelperUtil.getMe().copyResource(R.drawable.buttonpressedmatrix, "/themes/matrix", "buttonpressed.png");
                HelperUtil.getMe().copyResource(R.drawable.buttonpressedtron, "/themes/tron", "buttonpressed.png");
                HelperUtil.getMe().copyResource(R.drawable.buttonpressedkittie, "/themes/kitty", "buttonpressed.png");
                // textfield.png follows the one-resource-per-theme pattern across all five
                // folders.
                HelperUtil.getMe().copyResource(R.drawable.textfield95, "/themes/windows95", "textfield.png");
                HelperUtil.getMe().copyResource(R.drawable.textfieldxp, "/themes/windowsxp", "textfield.png");
                HelperUtil.getMe().copyResource(R.drawable.textfieldmatrix, "/themes/matrix", "textfield.png");
                HelperUtil.getMe().copyResource(R.drawable.textfieldtron, "/themes/tron", "textfield.png");
                HelperUtil.getMe().copyResource(R.drawable.textfieldkitty, "/themes/kitty", "textfield.png");
                // clock.png goes to every theme; clockbar.png, written in the middle of this
                // group, goes to windowsxp only.
                HelperUtil.getMe().copyResource(R.drawable.clock, "/themes/windows95", "clock.png");
                HelperUtil.getMe().copyResource(R.drawable.clockxp, "/themes/windowsxp", "clock.png");
                HelperUtil.getMe().copyResource(R.drawable.clockxpbar, "/themes/windowsxp", "clockbar.png");
                HelperUtil.getMe().copyResource(R.drawable.clockmatrix, "/themes/matrix", "clock.png");
                HelperUtil.getMe().copyResource(R.drawable.clocktron, "/themes/tron", "clock.png");
                HelperUtil.getMe().copyResource(R.drawable.clockkitty, "/themes/kitty", "clock.png");
                // close.png and context.png each come from a separate resource per theme, written
                // in the fixed order windows95, windowsxp, matrix, tron, kitty.
                HelperUtil.getMe().copyResource(R.drawable.close95, "/themes/windows95", "close.png");
                HelperUtil.getMe().copyResource(R.drawable.closexp, "/themes/windowsxp", "close.png");
                HelperUtil.getMe().copyResource(R.drawable.closematrix, "/themes/matrix", "close.png");
                HelperUtil.getMe().copyResource(R.drawable.closetron, "/themes/tron", "close.png");
                HelperUtil.getMe().copyResource(R.drawable.closekittie, "/themes/kitty", "close.png");
                HelperUtil.getMe().copyResource(R.drawable.context, "/themes/windows95", "context.png");
                HelperUtil.getMe().copyResource(R.drawable.contextxp, "/themes/windowsxp", "context.png");
                HelperUtil.getMe().copyResource(R.drawable.contextmatrix, "/themes/matrix", "context.png");
                HelperUtil.getMe().copyResource(R.drawable.contexttron, "/themes/tron", "context.png");
                HelperUtil.getMe().copyResource(R.drawable.contextkitty, "/themes/kitty", "context.png");
                // favourites.png returns to the shared pattern: windows95 and windowsxp have their
                // own images and the other three share favouriteswhite.
                HelperUtil.getMe().copyResource(R.drawable.favourites95, "/themes/windows95", "favourites.png");
                HelperUtil.getMe().copyResource(R.drawable.favouritesxp, "/themes/windowsxp", "favourites.png");
                HelperUtil.getMe().copyResource(R.drawable.favouriteswhite, "/themes/matrix", "favourites.png");
                HelperUtil.getMe().copyResource(R.drawable.favouriteswhite, "/themes/tron", "favourites.png");
                HelperUtil.getMe().copyResource(R.drawable.favouriteswhite, "/themes/kitty", "favourites.png");
                // menu.png is written with a separate resource for each of the five themes.
                HelperUtil.getMe().copyResource(R.drawable.menu95, "/themes/windows95", "menu.png");
                HelperUtil.getMe().copyResource(R.drawable.menuxp, "/themes/windowsxp", "menu.png");
                HelperUtil.getMe().copyResource(R.drawable.menumatrix, "/themes/matrix", "menu.png");
                HelperUtil.getMe().copyResource(R.drawable.menutron, "/themes/tron", "menu.png");
                HelperUtil.getMe().copyResource(R.drawable.menukitty, "/themes/kitty", "menu.png");
                // The numbered windows95 set written here and below is 16 w-files (w1 to w9, w1bar
                // to w3bar, sw5 and w7nobar to w9nobar) plus p1 to p9. The source call order does
                // not follow the numbers, which is harmless because each copy is independent of
                // the others.
                HelperUtil.getMe().copyResource(R.drawable.w951, "/themes/windows95", "w1.png");
                HelperUtil.getMe().copyResource(R.drawable.w951bar, "/themes/windows95", "w1bar.png");
                HelperUtil.getMe().copyResource(R.drawable.w952bar, "/themes/windows95", "w2bar.png");
                HelperUtil.getMe().copyResource(R.drawable.w953bar, "/themes/windows95", "w3bar.png");
                HelperUtil.getMe().copyResource(R.drawable.w952, "/themes/windows95", "w2.png");
                HelperUtil.getMe().copyResource(R.drawable.w953, "/themes/windows95", "w3.png");
                HelperUtil.getMe().copyResource(R.drawable.w954, "/themes/windows95", "w4.png");
                HelperUtil.getMe().copyResource(R.drawable.w955, "/themes/windows95", "w5.png");
                HelperUtil.getMe().copyResource(R.drawable.sw955, "/themes/windows95", "sw5.png");
                HelperUtil.getMe().copyResource(R.drawable.w956, "/themes/windows95", "w6.png");
                HelperUtil.getMe().copyResource(R.drawable.w957, "/themes/windows95", "w7.png");
                HelperUtil.getMe().copyResource(R.drawable.w958, "/themes/windows95", "w8.png");
                HelperUtil.getMe().copyResource(R.drawable.w959, "/themes/windows95", "w9.png");
                HelperUtil.getMe().copyResource(R.drawable.w957nobar, "/themes/windows95", "w7nobar.png");
                HelperUtil.getMe().copyResource(R.drawable.w958nobar, "/themes/windows95", "w8nobar.png");
                HelperUtil.getMe().copyResource(R.drawable.w959nobar, "/themes/windows95", "w9nobar.png");
                HelperUtil.getMe().copyResource(R.drawable.p951, "/themes/windows95", "p1.png");
                HelperUtil.getMe().copyResource(R.drawable.p952, "/themes/windows95", "p2.png");
                HelperUtil.getMe().copyResource(R.drawable.p953, "/themes/windows95", "p3.png");
                HelperUtil.getMe().copyResource(R.drawable.p954, "/themes/windows95", "p4.png");
                HelperUtil.getMe().copyResource(R.drawable.p955, "/themes/windows95", "p5.png");
                HelperUtil.getMe().copyResource(R.drawable.p956, "/themes/windows95", "p6.png");
                HelperUtil.getMe().copyResource(R.drawable.p957, "/themes/windows95", "p7.png");
                HelperUtil.getMe().copyResource(R.drawable.p958, "/themes/windows95", "p8.png");
                HelperUtil.getMe().copyResource(R.drawable.p959, "/themes/windows95", "p9.png");
                // matrix receives exactly the same 16 w-file names and p1 to p9 as windows95, each
                // from a matrix-specific resource.
                HelperUtil.getMe().copyResource(R.drawable.wmatrix1, "/themes/matrix", "w1.png");
                HelperUtil.getMe().copyResource(R.drawable.wmatrix1bar, "/themes/matrix", "w1bar.png");
                HelperUtil.getMe().copyResource(R.drawable.wmatrix2bar, "/themes/matrix", "w2bar.png");
                HelperUtil.getMe().copyResource(R.drawable.wmatrix3bar, "/themes/matrix", "w3bar.png");
                HelperUtil.getMe().copyResource(R.drawable.wmatrix2, "/themes/matrix", "w2.png");
                HelperUtil.getMe().copyResource(R.drawable.wmatrix3, "/themes/matrix", "w3.png");
                HelperUtil.getMe().copyResource(R.drawable.wmatrix4, "/themes/matrix", "w4.png");
                HelperUtil.getMe().copyResource(R.drawable.wmatrix5, "/themes/matrix", "w5.png");
                HelperUtil.getMe().copyResource(R.drawable.swmatrix5, "/themes/matrix", "sw5.png");
                HelperUtil.getMe().copyResource(R.drawable.wmatrix6, "/themes/matrix", "w6.png");
                HelperUtil.getMe().copyResource(R.drawable.wmatrix7, "/themes/matrix", "w7.png");
                HelperUtil.getMe().copyResource(R.drawable.wmatrix7nobar, "/themes/matrix", "w7nobar.png");
                HelperUtil.getMe().copyResource(R.drawable.wmatrix8, "/themes/matrix", "w8.png");
                HelperUtil.getMe().copyResource(R.drawable.wmatrix8nobar, "/themes/matrix", "w8nobar.png");
                HelperUtil.getMe().copyResource(R.drawable.wmatrix9, "/themes/matrix", "w9.png");
                HelperUtil.getMe().copyResource(R.drawable.wmatrix9nobar, "/themes/matrix", "w9nobar.png");
                HelperUtil.getMe().copyResource(R.drawable.pmatrix1, "/themes/matrix", "p1.png");
                HelperUtil.getMe().copyResource(R.drawable.pmatrix2, "/themes/matrix", "p2.png");
                HelperUtil.getMe().copyResource(R.drawable.pmatrix3, "/themes/matrix", "p3.png");
                HelperUtil.getMe().copyResource(R.drawable.pmatrix4, "/themes/matrix", "p4.png");
                HelperUtil.getMe().copyResource(R.drawable.pmatrix5, "/themes/matrix", "p5.png");
                HelperUtil.getMe().copyResource(R.drawable.pmatrix6, "/themes/matrix", "p6.png");
                HelperUtil.getMe().copyResource(R.drawable.pmatrix7, "/themes/matrix", "p7.png");
                HelperUtil.getMe().copyResource(R.drawable.pmatrix8, "/themes/matrix", "p8.png");
                HelperUtil.getMe().copyResource(R.drawable.pmatrix9, "/themes/matrix", "p9.png");
                // windowsxp gets a larger w set than the other themes: w1 to w9, a bar file for
                // each number except 5, sw5 and w7nobar to w9nobar, 21 files in all, followed by
                // p1 to p9.
                HelperUtil.getMe().copyResource(R.drawable.wxp1, "/themes/windowsxp", "w1.png");
                HelperUtil.getMe().copyResource(R.drawable.wxp1bar, "/themes/windowsxp", "w1bar.png");
                HelperUtil.getMe().copyResource(R.drawable.wxp2, "/themes/windowsxp", "w2.png");
                HelperUtil.getMe().copyResource(R.drawable.wxp2bar, "/themes/windowsxp", "w2bar.png");
                HelperUtil.getMe().copyResource(R.drawable.wxp3, "/themes/windowsxp", "w3.png");
                HelperUtil.getMe().copyResource(R.drawable.wxp3bar, "/themes/windowsxp", "w3bar.png");
                HelperUtil.getMe().copyResource(R.drawable.wxp4, "/themes/windowsxp", "w4.png");
                HelperUtil.getMe().copyResource(R.drawable.wxp4bar, "/themes/windowsxp", "w4bar.png");
                HelperUtil.getMe().copyResource(R.drawable.wxp5, "/themes/windowsxp", "w5.png");
                HelperUtil.getMe().copyResource(R.drawable.swxp5, "/themes/windowsxp", "sw5.png");
                HelperUtil.getMe().copyResource(R.drawable.wxp6, "/themes/windowsxp", "w6.png");
                HelperUtil.getMe().copyResource(R.drawable.wxp6bar, "/themes/windowsxp", "w6bar.png");
                HelperUtil.getMe().copyResource(R.drawable.wxp7, "/themes/windowsxp", "w7.png");
                HelperUtil.getMe().copyResource(R.drawable.wxp7bar, "/themes/windowsxp", "w7bar.png");
                HelperUtil.getMe().copyResource(R.drawable.wxp7nobar, "/themes/windowsxp", "w7nobar.png");
                HelperUtil.getMe().copyResource(R.drawable.wxp8, "/themes/windowsxp", "w8.png");
                HelperUtil.getMe().copyResource(R.drawable.wxp8bar, "/themes/windowsxp", "w8bar.png");
                HelperUtil.getMe().copyResource(R.drawable.wxp8nobar, "/themes/windowsxp", "w8nobar.png");
                HelperUtil.getMe().copyResource(R.drawable.wxp9, "/themes/windowsxp", "w9.png");
                HelperUtil.getMe().copyResource(R.drawable.wxp9bar, "/themes/windowsxp", "w9bar.png");
                HelperUtil.getMe().copyResource(R.drawable.wxp9nobar, "/themes/windowsxp", "w9nobar.png");
                HelperUtil.getMe().copyResource(R.drawable.pxp1, "/themes/windowsxp", "p1.png");
                HelperUtil.getMe().copyResource(R.drawable.pxp2, "/themes/windowsxp", "p2.png");
                HelperUtil.getMe().copyResource(R.drawable.pxp3, "/themes/windowsxp", "p3.png");
                HelperUtil.getMe().copyResource(R.drawable.pxp4, "/themes/windowsxp", "p4.png");
                HelperUtil.getMe().copyResource(R.drawable.pxp5, "/themes/windowsxp", "p5.png");
                HelperUtil.getMe().copyResource(R.drawable.pxp6, "/themes/windowsxp", "p6.png");
                HelperUtil.getMe().copyResource(R.drawable.pxp7, "/themes/windowsxp", "p7.png");
                HelperUtil.getMe().copyResource(R.drawable.pxp8, "/themes/windowsxp", "p8.png");
                HelperUtil.getMe().copyResource(R.drawable.pxp9, "/themes/windowsxp", "p9.png");
                // The m-series (m1 to m9, with a bar file for every number except 5) exists only
                // in windowsxp; no other folder is given m-files here.
                HelperUtil.getMe().copyResource(R.drawable.mxp1, "/themes/windowsxp", "m1.png");
                HelperUtil.getMe().copyResource(R.drawable.mxp1bar, "/themes/windowsxp", "m1bar.png");
                HelperUtil.getMe().copyResource(R.drawable.mxp2, "/themes/windowsxp", "m2.png");
                HelperUtil.getMe().copyResource(R.drawable.mxp2bar, "/themes/windowsxp", "m2bar.png");
                HelperUtil.getMe().copyResource(R.drawable.mxp3, "/themes/windowsxp", "m3.png");
                HelperUtil.getMe().copyResource(R.drawable.mxp3bar, "/themes/windowsxp", "m3bar.png");
                HelperUtil.getMe().copyResource(R.drawable.mxp4, "/themes/windowsxp", "m4.png");
                HelperUtil.getMe().copyResource(R.drawable.mxp4bar, "/themes/windowsxp", "m4bar.png");
                HelperUtil.getMe().copyResource(R.drawable.mxp5, "/themes/windowsxp", "m5.png");
                HelperUtil.getMe().copyResource(R.drawable.mxp6, "/themes/windowsxp", "m6.png");
                HelperUtil.getMe().copyResource(R.drawable.mxp6bar, "/themes/windowsxp", "m6bar.png");
                HelperUtil.getMe().copyResource(R.drawable.mxp7, "/themes/windowsxp", "m7.png");
                HelperUtil.getMe().copyResource(R.drawable.mxp7bar, "/themes/windowsxp", "m7bar.png");
                HelperUtil.getMe().copyResource(R.drawable.mxp8, "/themes/windowsxp", "m8.png");
                HelperUtil.getMe().copyResource(R.drawable.mxp8bar, "/themes/windowsxp", "m8bar.png");
                HelperUtil.getMe().copyResource(R.drawable.mxp9, "/themes/windowsxp", "m9.png");
                HelperUtil.getMe().copyResource(R.drawable.mxp9bar, "/themes/windowsxp", "m9bar.png");
                // The s-series mirrors the m-series, s1 to s9 with bar files for every number
                // except 5, and is likewise written only into windowsxp.
                HelperUtil.getMe().copyResource(R.drawable.sxp1, "/themes/windowsxp", "s1.png");
                HelperUtil.getMe().copyResource(R.drawable.sxp1bar, "/themes/windowsxp", "s1bar.png");
                HelperUtil.getMe().copyResource(R.drawable.sxp2, "/themes/windowsxp", "s2.png");
                HelperUtil.getMe().copyResource(R.drawable.sxp2bar, "/themes/windowsxp", "s2bar.png");
                HelperUtil.getMe().copyResource(R.drawable.sxp3, "/themes/windowsxp", "s3.png");
                HelperUtil.getMe().copyResource(R.drawable.sxp3bar, "/themes/windowsxp", "s3bar.png");
                HelperUtil.getMe().copyResource(R.drawable.sxp4, "/themes/windowsxp", "s4.png");
                HelperUtil.getMe().copyResource(R.drawable.sxp4bar, "/themes/windowsxp", "s4bar.png");
                HelperUtil.getMe().copyResource(R.drawable.sxp5, "/themes/windowsxp", "s5.png");
                HelperUtil.getMe().copyResource(R.drawable.sxp6, "/themes/windowsxp", "s6.png");
                HelperUtil.getMe().copyResource(R.drawable.sxp6bar, "/themes/windowsxp", "s6bar.png");
                HelperUtil.getMe().copyResource(R.drawable.sxp7, "/themes/windowsxp", "s7.png");
                HelperUtil.getMe().copyResource(R.drawable.sxp7bar, "/themes/windowsxp", "s7bar.png");
                HelperUtil.getMe().copyResource(R.drawable.sxp8, "/themes/windowsxp", "s8.png");
                HelperUtil.getMe().copyResource(R.drawable.sxp8bar, "/themes/windowsxp", "s8bar.png");
                HelperUtil.getMe().copyResource(R.drawable.sxp9, "/themes/windowsxp", "s9.png");
                HelperUtil.getMe().copyResource(R.drawable.sxp9bar, "/themes/windowsxp", "s9bar.png");
                // tron gets the same 16 w-file names as windows95 and matrix, plus p1 to p9,
                // though its calls are ordered number by number rather than grouped by kind.
                HelperUtil.getMe().copyResource(R.drawable.wtron1, "/themes/tron", "w1.png");
                HelperUtil.getMe().copyResource(R.drawable.wtron1bar, "/themes/tron", "w1bar.png");
                HelperUtil.getMe().copyResource(R.drawable.wtron2, "/themes/tron", "w2.png");
                HelperUtil.getMe().copyResource(R.drawable.wtron2bar, "/themes/tron", "w2bar.png");
                HelperUtil.getMe().copyResource(R.drawable.wtron3, "/themes/tron", "w3.png");
                HelperUtil.getMe().copyResource(R.drawable.wtron3bar, "/themes/tron", "w3bar.png");
                HelperUtil.getMe().copyResource(R.drawable.wtron4, "/themes/tron", "w4.png");
                HelperUtil.getMe().copyResource(R.drawable.wtron5, "/themes/tron", "w5.png");
                HelperUtil.getMe().copyResource(R.drawable.swtron5, "/themes/tron", "sw5.png");
                HelperUtil.getMe().copyResource(R.drawable.wtron6, "/themes/tron", "w6.png");
                HelperUtil.getMe().copyResource(R.drawable.wtron7, "/themes/tron", "w7.png");
                HelperUtil.getMe().copyResource(R.drawable.wtron7nobar, "/themes/tron", "w7nobar.png");
                HelperUtil.getMe().copyResource(R.drawable.wtron8, "/themes/tron", "w8.png");
                HelperUtil.getMe().copyResource(R.drawable.wtron8nobar, "/themes/tron", "w8nobar.png");
                HelperUtil.getMe().copyResource(R.drawable.wtron9, "/themes/tron", "w9.png");
                HelperUtil.getMe().copyResource(R.drawable.wtron9nobar, "/themes/tron", "w9nobar.png");
                HelperUtil.getMe().copyResource(R.drawable.ptron1, "/themes/tron", "p1.png");
                HelperUtil.getMe().copyResource(R.drawable.ptron2, "/themes/tron", "p2.png");
                HelperUtil.getMe().copyResource(R.drawable.ptron3, "/themes/tron", "p3.png");
                HelperUtil.getMe().copyResource(R.drawable.ptron4, "/themes/tron", "p4.png");
                HelperUtil.getMe().copyResource(R.drawable.ptron5, "/themes/tron", "p5.png");
                HelperUtil.getMe().copyResource(R.drawable.ptron6, "/themes/tron", "p6.png");
                HelperUtil.getMe().copyResource(R.drawable.ptron7, "/themes/tron", "p7.png");
                HelperUtil.getMe().copyResource(R.drawable.ptron8, "/themes/tron", "p8.png");
                HelperUtil.getMe().copyResource(R.drawable.ptron9, "/themes/tron", "p9.png");
                // kitty follows the same 16 w-file plus p1 to p9 layout as tron, written in the
                // same number-by-number order.
                HelperUtil.getMe().copyResource(R.drawable.wkitty1, "/themes/kitty", "w1.png");
                HelperUtil.getMe().copyResource(R.drawable.wkitty1bar, "/themes/kitty", "w1bar.png");
                HelperUtil.getMe().copyResource(R.drawable.wkitty2, "/themes/kitty", "w2.png");
                HelperUtil.getMe().copyResource(R.drawable.wkitty2bar, "/themes/kitty", "w2bar.png");
                HelperUtil.getMe().copyResource(R.drawable.wkitty3, "/themes/kitty", "w3.png");
                HelperUtil.getMe().copyResource(R.drawable.wkitty3bar, "/themes/kitty", "w3bar.png");
                HelperUtil.getMe().copyResource(R.drawable.wkitty4, "/themes/kitty", "w4.png");
                HelperUtil.getMe().copyResource(R.drawable.wkitty5, "/themes/kitty", "w5.png");
                HelperUtil.getMe().copyResource(R.drawable.swkitty5, "/themes/kitty", "sw5.png");
                HelperUtil.getMe().copyResource(R.drawable.wkitty6, "/themes/kitty", "w6.png");
                HelperUtil.getMe().copyResource(R.drawable.wkitty7, "/themes/kitty", "w7.png");
                HelperUtil.getMe().copyResource(R.drawable.wkitty7nobar, "/themes/kitty", "w7nobar.png");
                HelperUtil.getMe().copyResource(R.drawable.wkitty8, "/themes/kitty", "w8.png");
                HelperUtil.getMe().copyResource(R.drawable.wkitty8nobar, "/themes/kitty", "w8nobar.png");
                HelperUtil.getMe().copyResource(R.drawable.wkitty9, "/themes/kitty", "w9.png");
                HelperUtil.getMe().copyResource(R.drawable.wkitty9nobar, "/themes/kitty", "w9nobar.png");
                HelperUtil.getMe().copyResource(R.drawable.pkitty1, "/themes/kitty", "p1.png");
                HelperUtil.getMe().copyResource(R.drawable.pkitty2, "/themes/kitty", "p2.png");
                HelperUtil.getMe().copyResource(R.drawable.pkitty3, "/themes/kitty", "p3.png");
                HelperUtil.getMe().copyResource(R.drawable.pkitty4, "/themes/kitty", "p4.png");
                HelperUtil.getMe().copyResource(R.drawable.pkitty5, "/themes/kitty", "p5.png");
                HelperUtil.getMe().copyResource(R.drawable.pkitty6, "/themes/kitty", "p6.png");
                HelperUtil.getMe().copyResource(R.drawable.pkitty7, "/themes/kitty", "p7.png");
                HelperUtil.getMe().copyResource(R.drawable.pkitty8, "/themes/kitty", "p8.png");
                HelperUtil.getMe().copyResource(R.drawable.pkitty9, "/themes/kitty", "p9.png");
                // mycomputer.png, phone.png and settings.png below all use the shared pattern: two
                // Windows-specific images and one white image copied to matrix, tron and kitty.
                HelperUtil.getMe().copyResource(R.drawable.mycomputer95, "/themes/windows95", "mycomputer.png");
                HelperUtil.getMe().copyResource(R.drawable.mycomputerxp, "/themes/windowsxp", "mycomputer.png");
                HelperUtil.getMe().copyResource(R.drawable.mycomputerwhite, "/themes/matrix", "mycomputer.png");
                HelperUtil.getMe().copyResource(R.drawable.mycomputerwhite, "/themes/tron", "mycomputer.png");
                HelperUtil.getMe().copyResource(R.drawable.mycomputerwhite, "/themes/kitty", "mycomputer.png");
                HelperUtil.getMe().copyResource(R.drawable.phone95, "/themes/windows95", "phone.png");
                HelperUtil.getMe().copyResource(R.drawable.phonexp, "/themes/windowsxp", "phone.png");
                HelperUtil.getMe().copyResource(R.drawable.phonewhite, "/themes/matrix", "phone.png");
                HelperUtil.getMe().copyResource(R.drawable.phonewhite, "/themes/tron", "phone.png");
                HelperUtil.getMe().copyResource(R.drawable.phonewhite, "/themes/kitty", "phone.png");
                // prompt.png uses a separate resource for each theme, including a distinct kitty
                // image.
                HelperUtil.getMe().copyResource(R.drawable.prompt95, "/themes/windows95", "prompt.png");
                HelperUtil.getMe().copyResource(R.drawable.promptxp, "/themes/windowsxp", "prompt.png");
                HelperUtil.getMe().copyResource(R.drawable.promptmatrix, "/themes/matrix", "prompt.png");
                HelperUtil.getMe().copyResource(R.drawable.prompttron, "/themes/tron", "prompt.png");
                HelperUtil.getMe().copyResource(R.drawable.promptkittie, "/themes/kitty", "prompt.png");
                HelperUtil.getMe().copyResource(R.drawable.settings95, "/themes/windows95", "settings.png");
                HelperUtil.getMe().copyResource(R.drawable.settingsxp, "/themes/windowsxp", "settings.png");
                HelperUtil.getMe().copyResource(R.drawable.settingswhite, "/themes/matrix", "settings.png");
                HelperUtil.getMe().copyResource(R.drawable.settingswhite, "/themes/tron", "settings.png");
                HelperUtil.getMe().copyResource(R.drawable.settingswhite, "/themes/kitty", "settings.png");
                // taskbar.png is written for all five themes; the extra taskbarbar.png is written
                // for windowsxp only.
                HelperUtil.getMe().copyResource(R.drawable.taskbar, "/themes/windows95", "taskbar.png");
                HelperUtil.getMe().copyResource(R.drawable.taskbarxp, "/themes/windowsxp", "taskbar.png");
                HelperUtil.getMe().copyResource(R.drawable.taskbarxpbar, "/themes/windowsxp", "taskbarbar.png");
                HelperUtil.getMe().copyResource(R.drawable.taskbarmatrix, "/themes/matrix", "taskbar.png");
                HelperUtil.getMe().copyResource(R.drawable.taskbartron, "/themes/tron", "taskbar.png");
                HelperUtil.getMe().copyResource(R.drawable.taskbarkitty, "/themes/kitty", "taskbar.png");
                // themes.png and help.png use the shared white image for matrix, tron and kitty,
                // as with folder.png.
                HelperUtil.getMe().copyResource(R.drawable.themes95, "/themes/windows95", "themes.png");
                HelperUtil.getMe().copyResource(R.drawable.themesxp, "/themes/windowsxp", "themes.png");
                HelperUtil.getMe().copyResource(R.drawable.themeswhite, "/themes/matrix", "themes.png");
                HelperUtil.getMe().copyResource(R.drawable.themeswhite, "/themes/tron", "themes.png");
                HelperUtil.getMe().copyResource(R.drawable.themeswhite, "/themes/kitty", "themes.png");
                // window.png has a separate resource for each of the five folders.
                HelperUtil.getMe().copyResource(R.drawable.window95, "/themes/windows95", "window.png");
                HelperUtil.getMe().copyResource(R.drawable.windowxp, "/themes/windowsxp", "window.png");
                HelperUtil.getMe().copyResource(R.drawable.windowmatrix, "/themes/matrix", "window.png");
                HelperUtil.getMe().copyResource(R.drawable.windowtron, "/themes/tron", "window.png");
                HelperUtil.getMe().copyResource(R.drawable.windowkitty, "/themes/kitty", "window.png");
                // settingswindow.png is copied only for windows95 and windowsxp.
                HelperUtil.getMe().copyResource(R.drawable.settingswindow95, "/themes/windows95", "settingswindow.png");
                HelperUtil.getMe().copyResource(R.drawable.settingswindowxp, "/themes/windowsxp", "settingswindow.png");
                // menuselector.png is copied for windows95, windowsxp and kitty only; matrix and
                // tron get none.
                HelperUtil.getMe().copyResource(R.drawable.menuselector95, "/themes/windows95", "menuselector.png");
                HelperUtil.getMe().copyResource(R.drawable.menuselectorxp, "/themes/windowsxp", "menuselector.png");
                HelperUtil.getMe().copyResource(R.drawable.menuselectorkittie, "/themes/kitty", "menuselector.png");
                // wallpaper.png is written per theme from five different resources, separate from
                // background.png above.
                HelperUtil.getMe().copyResource(R.drawable.wallpaper95, "/themes/windows95", "wallpaper.png");
                HelperUtil.getMe().copyResource(R.drawable.wallpaperxp, "/themes/windowsxp", "wallpaper.png");
                HelperUtil.getMe().copyResource(R.drawable.wallpapermatrix, "/themes/matrix", "wallpaper.png");
                HelperUtil.getMe().copyResource(R.drawable.wallpapertron, "/themes/tron", "wallpaper.png");
                HelperUtil.getMe().copyResource(R.drawable.wallpaperkitty, "/themes/kitty", "wallpaper.png");
                HelperUtil.getMe().copyResource(R.drawable.help95, "/themes/windows95", "help.png");
                HelperUtil.getMe().copyResource(R.drawable.helpxp, "/themes/windowsxp", "help.png");
                HelperUtil.getMe().copyResource(R.drawable.helpwhite, "/themes/matrix", "help.png");
                HelperUtil.getMe().copyResource(R.drawable.helpwhite, "/themes/tron", "help.png");
                HelperUtil.getMe().copyResource(R.drawable.helpwhite, "/themes/kitty", "help.png");

                //initialize ALL THE THEME SETTINGS!
                HelperUtil.getMe().writeStringAsFile("27,2,7,0", "/themes/windows95", "startbuttonpadding.txt");
                // The settings files from here on are plain strings written as given; nothing in
                // this method parses or checks their format. startbuttonpadding.txt is written for
                // windowsxp on this line and for windows95 on the line just above.
                HelperUtil.getMe().writeStringAsFile("27,3,7,0", "/themes/windowsxp", "startbuttonpadding.txt");
                // startbuttonfont.txt is written for windows95, matrix and windowsxp, with
                // windows95 receiving two writes in this group; tron and kitty get no such file
                // here.
                HelperUtil.getMe().writeStringAsFile("0,0,0,size:14-1", "/themes/windows95", "startbuttonfont.txt");
                HelperUtil.getMe().writeStringAsFile("0,255,0,size:14-1", "/themes/matrix", "startbuttonfont.txt");
                HelperUtil.getMe().writeStringAsFile("0,0,0,size:16-1", "/themes/windows95", "startbuttonfont.txt");
                HelperUtil.getMe().writeStringAsFile("255,255,255,size:14-3,shadowWidth:10,shadowX:4,shadowY:4,shadowR:50,shadowG:50,shadowB:50", "/themes/windowsxp", "startbuttonfont.txt");
                // startmenupadding.txt goes to every theme, while startmenupadding_hor.txt goes
                // only to windowsxp.
                HelperUtil.getMe().writeStringAsFile("31,2,2,2", "/themes/windows95", "startmenupadding.txt");
                HelperUtil.getMe().writeStringAsFile("3,70,3,3", "/themes/windowsxp", "startmenupadding.txt");
                HelperUtil.getMe().writeStringAsFile("3,70,3,3", "/themes/windowsxp", "startmenupadding_hor.txt");
                HelperUtil.getMe().writeStringAsFile("31,2,2,2", "/themes/matrix", "startmenupadding.txt");
                HelperUtil.getMe().writeStringAsFile("30,5,5,5", "/themes/tron", "startmenupadding.txt");
                HelperUtil.getMe().writeStringAsFile("31,2,1,2", "/themes/kitty", "startmenupadding.txt");
                // startmenutext.txt is written only for windowsxp; no other folder gets this file.
                HelperUtil.getMe().writeStringAsFile("LauncherXP,255,255,255,50,50,50,15,65,20,0,0", "/themes/windowsxp", "startmenutext.txt");
                // menupadding.txt, iconfilter.txt and barfilter.txt below are each written once
                // for all five themes, each value given as comma-separated numbers.
                HelperUtil.getMe().writeStringAsFile("2,2,2,2", "/themes/windows95", "menupadding.txt");
                HelperUtil.getMe().writeStringAsFile("3,3,3,3", "/themes/windowsxp", "menupadding.txt");
                HelperUtil.getMe().writeStringAsFile("2,2,2,2", "/themes/matrix", "menupadding.txt");
                HelperUtil.getMe().writeStringAsFile("5,5,5,5", "/themes/tron", "menupadding.txt");
                HelperUtil.getMe().writeStringAsFile("2,2,2,2", "/themes/kitty", "menupadding.txt");
                HelperUtil.getMe().writeStringAsFile("255,255,255", "/themes/windows95", "iconfilter.txt");
                HelperUtil.getMe().writeStringAsFile("255,255,255", "/themes/windowsxp", "iconfilter.txt");
                HelperUtil.getMe().writeStringAsFile("0,255,0", "/themes/matrix", "iconfilter.txt");
                HelperUtil.getMe().writeStringAsFile("0,197,213", "/themes/tron", "iconfilter.txt");
                HelperUtil.getMe().writeStringAsFile("255,80,255", "/themes/kitty", "iconfilter.txt");
                // barfilter.txt is written in the order windows95, matrix, windowsxp, tron, kitty;
                // order does not matter since each call names its own target folder.
                HelperUtil.getMe().writeStringAsFile("0,0,140", "/themes/windows95", "barfilter.txt");
                HelperUtil.getMe().writeStringAsFile("0,0,0", "/themes/matrix", "barfilter.txt");
                HelperUtil.getMe().writeStringAsFile("0,100,255", "/themes/windowsxp", "barfilter.txt");
                HelperUtil.getMe().writeStringAsFile("0,0,0", "/themes/tron", "barfilter.txt");
                HelperUtil.getMe().writeStringAsFile("220,130,200", "/themes/kitty", "barfilter.txt");
                // windowrules.txt exists only for windowsxp among the five folders.
                HelperUtil.getMe().writeStringAsFile("START_MENU_CONTENT_PADDING,0,10,0,0", "/themes/windowsxp", "windowrules.txt");
                // The font settings files from here down to clockfont.txt and folderitemsfont.txt
                // are each written for all five themes; only the windows95 and windowsxp
                // folderfont and startbuttonfont values carry the longer shadow fields.
                HelperUtil.getMe().writeStringAsFile("255,255,255,size:14", "/themes/windows95", "folderfont.txt");
                HelperUtil.getMe().writeStringAsFile("255,255,255,size:14,shadowWidth:10,shadowX:4,shadowY:4,shadowR:30,shadowG:30,shadowB:30", "/themes/windowsxp", "folderfont.txt");
                HelperUtil.getMe().writeStringAsFile("0,255,0,size:14", "/themes/matrix", "folderfont.txt");
                HelperUtil.getMe().writeStringAsFile("100,200,235,size:14", "/themes/tron", "folderfont.txt");
                HelperUtil.getMe().writeStringAsFile("160,70,165,size:13", "/themes/kitty", "folderfont.txt");
                HelperUtil.getMe().writeStringAsFile("0,0,0,size:14", "/themes/windows95", "menufont.txt");
                HelperUtil.getMe().writeStringAsFile("54,54,54,size:14", "/themes/windowsxp", "menufont.txt");
                HelperUtil.getMe().writeStringAsFile("0,255,0,size:12", "/themes/matrix", "menufont.txt");
                HelperUtil.getMe().writeStringAsFile("100,200,235,size:12", "/themes/tron", "menufont.txt");
                HelperUtil.getMe().writeStringAsFile("160,70,165,size:12", "/themes/kitty", "menufont.txt");
                HelperUtil.getMe().writeStringAsFile("0,0,0,size:14", "/themes/windows95", "buttonfont.txt");
                HelperUtil.getMe().writeStringAsFile("54,54,54,size:14", "/themes/windowsxp", "buttonfont.txt");
                HelperUtil.getMe().writeStringAsFile("0,255,0,size:12", "/themes/matrix", "buttonfont.txt");
                HelperUtil.getMe().writeStringAsFile("100,200,235,size:12", "/themes/tron", "buttonfont.txt");
                HelperUtil.getMe().writeStringAsFile("210,125,195,size:12", "/themes/kitty", "buttonfont.txt");
                HelperUtil.getMe().writeStringAsFile("0,0,0,size:14", "/themes/windows95", "promptfont.txt");
                HelperUtil.getMe().writeStringAsFile("54,54,54,size:14", "/themes/windowsxp", "promptfont.txt");
                HelperUtil.getMe().writeStringAsFile("0,255,0,size:12", "/themes/matrix", "promptfont.txt");
                HelperUtil.getMe().writeStringAsFile("100,200,235,size:12", "/themes/tron", "promptfont.txt");
                HelperUtil.getMe().writeStringAsFile("160,70,165,size:12", "/themes/kitty", "promptfont.txt");
                HelperUtil.getMe().writeStringAsFile("0,0,0,size:14", "/themes/windows95", "promptinput.txt");
                HelperUtil.getMe().writeStringAsFile("54,54,54,size:14", "/themes/windowsxp", "promptinput.txt");
                HelperUtil.getMe().writeStringAsFile("0,255,0,size:12", "/themes/matrix", "promptinput.txt");
                HelperUtil.getMe().writeStringAsFile("100,200,235,size:12", "/themes/tron", "promptinput.txt");
                HelperUtil.getMe().writeStringAsFile("160,70,165,size:12", "/themes/kitty", "promptinput.txt");
                HelperUtil.getMe().writeStringAsFile("255,255,255,size:16-1", "/themes/windows95", "windowfont.txt");
                HelperUtil.getMe().writeStringAsFile("255,255,255,size:14", "/themes/windowsxp", "windowfont.txt");
                HelperUtil.getMe().writeStringAsFile("0,255,0,size:14", "/themes/matrix", "windowfont.txt");
                HelperUtil.getMe().writeStringAsFile("100,200,235,size:14", "/themes/tron", "windowfont.txt");
                HelperUtil.getMe().writeStringAsFile("160,70,165,size:14", "/themes/kitty", "windowfont.txt");
                HelperUtil.getMe().writeStringAsFile("0,0,0,size:14", "/themes/windows95", "clockfont.txt");
                HelperUtil.getMe().writeStringAsFile("255,255,255,size:13", "/themes/windowsxp", "clockfont.txt");
                HelperUtil.getMe().writeStringAsFile("0,255,0,size:10-1", "/themes/matrix", "clockfont.txt");
                HelperUtil.getMe().writeStringAsFile("100,200,235,size:13", "/themes/tron", "clockfont.txt");
                HelperUtil.getMe().writeStringAsFile("160,70,165,size:13", "/themes/kitty", "clockfont.txt");
                HelperUtil.getMe().writeStringAsFile("0,0,0,size:14", "/themes/windows95", "folderitemsfont.txt");
                HelperUtil.getMe().writeStringAsFile("54,54,54,size:14", "/themes/windowsxp", "folderitemsfont.txt");
                HelperUtil.getMe().writeStringAsFile("0,255,0,size:14", "/themes/matrix", "folderitemsfont.txt");
                HelperUtil.getMe().writeStringAsFile("100,200,235,size:14", "/themes/tron", "folderitemsfont.txt");
                HelperUtil.getMe().writeStringAsFile("160,70,165,size:13", "/themes/kitty", "folderitemsfont.txt");
                // themename.txt holds a readable label per folder. checkThemes does not read it;
                // its map keys are the folder names such as windows95, not labels like "Theme 95".
                HelperUtil.getMe().writeStringAsFile("Theme 95", "/themes/windows95", "themename.txt");
                HelperUtil.getMe().writeStringAsFile("Theme XP", "/themes/windowsxp", "themename.txt");
                HelperUtil.getMe().writeStringAsFile("Matrix", "/themes/matrix", "themename.txt");
                HelperUtil.getMe().writeStringAsFile("Tron", "/themes/tron", "themename.txt");
                HelperUtil.getMe().writeStringAsFile("Kitty", "/themes/kitty", "themename.txt");
                // Each version.txt gets "1" with no trailing newline, so checkThemes parses it
                // directly. Example: after a full run it returns kitty=1, matrix=1, tron=1,
                // windows95=1, windowsxp=1.
                HelperUtil.getMe().writeStringAsFile("1", "/themes/windows95", "version.txt");
                HelperUtil.getMe().writeStringAsFile("1", "/themes/windowsxp", "version.txt");
                HelperUtil.getMe().writeStringAsFile("1", "/themes/matrix", "version.txt");
                HelperUtil.getMe().writeStringAsFile("1", "/themes/tron", "version.txt");
                HelperUtil.getMe().writeStringAsFile("1", "/themes/kitty", "version.txt");
                // listseparator.txt is written for every theme; windows95 and windowsxp get
                // size:0, the other three size:1.
                HelperUtil.getMe().writeStringAsFile("100,100,100,size:0", "/themes/windows95", "listseparator.txt");
                HelperUtil.getMe().writeStringAsFile("100,100,100,size:0", "/themes/windowsxp", "listseparator.txt");
                HelperUtil.getMe().writeStringAsFile("0,255,0,size:1", "/themes/matrix", "listseparator.txt");
                HelperUtil.getMe().writeStringAsFile("100,200,235,size:1", "/themes/tron", "listseparator.txt");
                HelperUtil.getMe().writeStringAsFile("160,70,165,size:1", "/themes/kitty", "listseparator.txt");
                // The last five steps copy R.font resources instead of drawables through the same
                // copyResource helper, each saved as font.ttf in its theme folder.
                HelperUtil.getMe().copyResource(R.font.font95, "/themes/windows95", "font.ttf");
                HelperUtil.getMe().copyResource(R.font.fontxp, "/themes/windowsxp", "font.ttf");
                HelperUtil.getMe().copyResource(R.font.couriernew, "/themes/matrix", "font.ttf");
                HelperUtil.getMe().copyResource(R.font.tron, "/themes/tron", "font.ttf");
                HelperUtil.getMe().copyResource(R.font.hand, "/themes/kitty", "font.ttf");
            } catch (IOException e) {
                // The stack trace is printed and nothing signals the failure to the caller.
                e.printStackTrace();
                // The windows95 folder marks a finished install, so it is removed to have the
                // next start write the themes again.
                File marker = new File(context.getFilesDir() + "/themes/windows95");
                // listFiles returns null when the path is not a readable directory, which is why
                // the null check guards the loop.
                File[] files = marker.listFiles();
                if (files != null)
                    for (File file : files) file.delete();
                // File.delete removes a directory only when it is empty, so the files are deleted
                // first. Neither delete's result is checked.
                marker.delete();
            }
        }
    }
}
