/*
 * Robolectric tests that drive the launcher settings window through the start menu and check what
 * its choices store and show. start() builds HomeActivity after resetting two static theme flags.
 * open() clicks start, Settings and Launcher settings, then finds the window by walking the view
 * tree with all(). Most tests change choices, press Apply inside expectRestart, and call start()
 * again to stand for the restarted process. They then assert on preferences, on static fields of
 * HomeActivity and HelperUtil that stay set across starts in the test JVM, and on the rebuilt
 * views.
 */
package launcher95.fvsoft.com.launcher95;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowValueAnimator;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static launcher95.fvsoft.com.launcher95.StartMenuTest.touch;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h780dp-port-mdpi")
public class LauncherSettingsTest {
    /**
     * Set by start() and reused by open(), so later windows open inside the same activity.
     */
    private HomeActivity home;

    /**
     * Advances the main looper by 1.5 s of fake time, so posted work and animations started by a
     * click finish before any assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    private static void click(View v) {
        v.performClick();
        idle();
    }

    /**
     * theme_menus and theme_windows are static, so a test that unticks one would otherwise leak
     * its value into the next activity.
     */
    private HomeActivity start() {
        HomeActivity.theme_menus = true;
        HomeActivity.theme_windows = true;
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        return home;
    }

    /** Start button, Settings, Launcher settings. */
    private LauncherSettings open() {
        // Starts an activity only when none exists; a second open() call opens another window in
        // the current one.
        if (home == null) start();
        click(home.findViewById(R.id.btnMenu));
        ((ListView) home.findViewById(R.id.lstMenu)).performItemClick(null, 2, 2);
        idle();
        ((ListView) home.findViewById(R.id.lstSettings)).performItemClick(null, 0, 0);
        idle();
        List<LauncherSettings> s = all(home.mainScreen, LauncherSettings.class);
        // Takes the last match in tree order; null means no window was added.
        return s.isEmpty() ? null : s.get(s.size() - 1);
    }

    /**
     * Pre-order depth-first walk that includes the root itself. Results follow child order, which
     * the index-based lookups below (get(0), rows by index) depend on.
     */
    private static <T extends View> List<T> all(View root, Class<T> c) {
        List<T> out = new ArrayList<>();
        if (c.isInstance(root)) out.add(c.cast(root));
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                out.addAll(all(((ViewGroup) root).getChildAt(i), c));
        return out;
    }

    /**
     * Matches the exact localized text of the string resource and returns the first hit in tree
     * order.
     */
    private LauncherButton button(View root, int text) {
        for (LauncherButton b : all(root, LauncherButton.class))
            if (b.getText().equals(home.getString(text))) return b;
        throw new AssertionError("no button " + home.getString(text));
    }

    /** Runs the Apply/use/reset action; HelperUtil.restartProcess ends it with System.exit. */
    private static void expectRestart(View v) {
        // The replacement manager allows every permission but turns System.exit into a
        // SecurityException with message "exit", so the restart ends the click instead of the JVM.
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission p) { }
            @Override public void checkPermission(Permission p, Object context) { }
            @Override public void checkExit(int status) { throw new SecurityException("exit"); }
        });
        try {
            click(v);
            // fail throws an AssertionError, which the SecurityException catch does not take, so a
            // click that never exits fails the test.
            fail("no restart");
        } catch (SecurityException e) {
            assertEquals("exit", e.getMessage());
        } finally {
            System.setSecurityManager(old);
            // The exit was thrown inside an animation frame, which leaves the frame callbacks
            // stalled; a restarted process would start with fresh ones.
            ShadowValueAnimator.reset();
        }
    }

    @Test
    public void windowOpensMovesSwitchesTabsAndCloses() {
        LauncherSettings s = open();
        assertEquals(View.VISIBLE, s.getVisibility());
        // The drag is from (50,10) to (90,70), so the window must move by 40 and 60, within one
        // pixel.
        float x = s.getX(), y = s.getY();
        touch(s, MotionEvent.ACTION_DOWN, 50, 10);
        touch(s, MotionEvent.ACTION_MOVE, 90, 70);
        touch(s, MotionEvent.ACTION_UP, 90, 70);
        assertEquals(x + 40, s.getX(), 1);
        assertEquals(y + 60, s.getY(), 1);

        // Tabs show one scroll at a time; the colour tab is the one open at first.
        click(button(s, R.string.language));
        assertEquals(View.VISIBLE, s.languagesScroll.getVisibility());
        assertEquals(View.INVISIBLE, s.colorScroll.getVisibility());
        click(button(s, R.string.save));
        assertEquals(View.VISIBLE, s.saveSettingsScroll.getVisibility());
        assertEquals(View.INVISIBLE, s.languagesScroll.getVisibility());

        // Relies on the close button being the third-to-last child of the window.
        click(s.getChildAt(s.getChildCount() - 3)); // close button
        // Closing detaches the window, so opening again must build a new instance.
        assertNull(s.getParent());
        LauncherSettings again = open();
        assertNotNull(again);
        assertNotSame(s, again);
    }

    /** The colour rows of the colour tab, in order, each with its key suffix. */
    private static final String[] ROWS = {"_ICON_TEXT_COLOR", "_ICON_TEXT_SHADOW", "_ICON_TEXT_BACKGROUND",
            "_ICON_COLOR_FILTER", "_BADGE_COLOR", "_BADGE_TEXT", "_LIST_SEP_COLOR", "_THEME_FILTER_COLOR",
            "_BAR_FILTER_COLOR", "_CUSTOM_FONT_COLOR", "_CUSTOM_FONT_SHADOW"};

    /**
     * Each row is found as the parent of its button, in tree order, so row i lines up with
     * ROWS[i].
     */
    private static List<ViewGroup> colorRows(LauncherSettings s) {
        List<ViewGroup> rows = new ArrayList<>();
        for (LauncherButton b : all(s.colorScroll, LauncherButton.class)) rows.add((ViewGroup) b.getParent());
        return rows;
    }

    /** Opens the picker from a colour row, sets red, green and blue and presses OK. */
    private int pick(LauncherSettings s, ViewGroup row, int r, int g, int b, boolean disable) {
        // Ticks the row's switch first if needed, so the picked colour is stored as a value rather
        // than left unset.
        LauncherSwitch toggle = all(row, LauncherSwitch.class).get(0);
        if (!toggle.isChecked()) click(toggle);
        click(all(row, LauncherButton.class).get(0));
        // The picker is the second child of the window content; it stays invisible until a row
        // button opens it.
        View picker = ((ViewGroup) s.getContent()).getChildAt(1);
        assertEquals(View.VISIBLE, picker.getVisibility());
        // Bars 0 to 2 are red, green and blue; bar 3, left as it is, supplies alpha.
        List<SeekBar> bars = all(picker, SeekBar.class);
        bars.get(0).setProgress(r);
        bars.get(1).setProgress(g);
        bars.get(2).setProgress(b);
        if (disable) click(s.disableElementSwitch);
        click(button(picker, R.string.ok));
        assertEquals(View.INVISIBLE, picker.getVisibility());
        // For example, r=10, g=20, b=30 with bar 3 at 255 returns Color.argb(255,10,20,30), the
        // value the row and preferences must then hold.
        return Color.argb(bars.get(3).getProgress(), r, g, b);
    }

    @Test
    public void colorPickerSetsAndDisablesRowsAndApplyShowsThem() {
        start();
        // Seeds one desktop icon so that a DesktopIcon exists after the restart for the text and
        // badge checks.
        home.getPreferences(0).edit().putString("DESKTOP_ICONS1", "web:http://a.b%Ab§10§10").commit();
        LauncherSettings s = open();
        List<ViewGroup> rows = colorRows(s);
        assertEquals(ROWS.length, rows.size());
        int[] c = new int[ROWS.length];
        for (int i = 0; i < ROWS.length; i++) {
            // Unticks the theme menus switch before the theme filter row; the restart must then
            // report theme_menus false while theme_windows stays true.
            if (i == 7) click(s.themeMenusSwitch);
            // Red is 10+i, so every row gets a distinct colour and a value stored under the wrong
            // key would show.
            c[i] = pick(s, rows.get(i), 10 + i, 20, 30, false);
            List<TextView> t = all(rows.get(i), TextView.class);
            // The row's last TextView is its swatch, whose background shows the picked colour
            // straight away.
            assertEquals(c[i], ((ColorDrawable) t.get(t.size() - 1).getBackground()).getColor());
        }
        // Re-picks the list separator row with the disable switch on; the DISABLE flag is written
        // at once, before Apply.
        pick(s, rows.get(6), 1, 2, 3, true);
        assertEquals("TRUE", home.getPreferences(0).getString("windows95_LIST_SEP_COLOR_DISABLE", ""));
        expectRestart(button(s, R.string.apply));

        // The disabled row 6 must read 0, so it has no stored int. Rows 6, 9 and 10 are read as
        // ints; the others are stored as strings and parsed.
        for (int i = 0; i < ROWS.length; i++)
            assertEquals(ROWS[i], i == 6 ? 0 : c[i], i == 6 || i >= 9 ? home.getPreferences(0).getInt("windows95" + ROWS[i], 0)
                    : Integer.parseInt(home.getPreferences(0).getString("windows95" + ROWS[i], "0")));

        // Static colour fields and views are rebuilt from the stored preferences by this new
        // activity.
        HomeActivity after = start(); // the restart
        TextView text = all(after.mainScreen, DesktopIcon.class).get(0).findViewById(R.id.desktop_entry_text);
        TextView badge = all(after.mainScreen, DesktopIcon.class).get(0).findViewById(R.id.desktop_entry_badge);
        assertEquals(c[0], text.getCurrentTextColor());
        assertEquals(c[1], text.getShadowColor());
        assertEquals(c[2], ((ColorDrawable) text.getBackground()).getColor());
        assertEquals(c[3], HomeActivity.icon_filter_color);
        // The badge colour is applied as a MULTIPLY filter on the badge background, not as a plain
        // background colour.
        assertEquals(new PorterDuffColorFilter(c[4], PorterDuff.Mode.MULTIPLY), badge.getBackground().getColorFilter());
        assertEquals(c[5], badge.getCurrentTextColor());
        // The disabled separator colour leaves the start menu list with no divider at all.
        assertNull(((ListView) after.findViewById(R.id.lstMenu)).getDivider());
        assertEquals(c[7], HomeActivity.theme_filter_color);
        assertFalse(HomeActivity.theme_menus);
        assertTrue(HomeActivity.theme_windows);
        assertEquals(c[8], HomeActivity.bar_filter_color);
        TextView clock = after.findViewById(R.id.clockText);
        assertEquals(c[9], clock.getCurrentTextColor());
        assertEquals(c[10], clock.getShadowColor());
    }

    /**
     * Finds the label by exact text and returns the first switch in the same parent.
     */
    private static LauncherSwitch switchBy(View root, String label) {
        for (TextView t : all(root, TextView.class))
            if (t.getText().toString().equals(label))
                return all((View) t.getParent(), LauncherSwitch.class).get(0);
        throw new AssertionError("no switch " + label);
    }

    /**
     * setProgress alone does not call onStopTrackingTouch, so the listener is called by hand to
     * run the code that acts on release.
     */
    private static void stopTracking(SeekBar bar, int progress) {
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        idle();
    }

    @Test
    public void sectionsStoreTheirChoicesAndTheRestartShowsThem() {
        start();
        // Auto-rotation is turned on first, so the restart showing a fixed portrait orientation
        // comes from rotateSwitch.
        Settings.System.putInt(home.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        // Set false so that clicking the switches, which toggle, must turn each of them on.
        HomeActivity.pixelize = HomeActivity.pixelizeSystemIcons = HomeActivity.animateIcons = false;
        LauncherSettings s = open();

        click(switchBy(s.colorScroll, home.getString(R.string.pixelIcons)));
        click(switchBy(s.colorScroll, home.getString(R.string.systemIcons)));
        List<SeekBar> pixel = all(s.colorScroll, SeekBar.class);
        // Per the checks after the restart, bar progress 2 gives pixelFactor 16 and progress 3
        // gives lowColorsFactor 4.
        stopTracking(pixel.get(0), 2);
        stopTracking(pixel.get(1), 3);
        // The preview image is the third child three levels above the first bar; its bitmap width
        // follows the pixel factor.
        ImageView preview = (ImageView) ((ViewGroup) pixel.get(0).getParent().getParent().getParent()).getChildAt(2);
        assertEquals(16, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());

        // The numbered switches select fixed values: shadowSwitch7 gives shadow 7 and
        // animationSwitch5 gives animation 5.
        click(s.shadowSwitch7);
        int shadow = pick(s, (ViewGroup) all(s.shadowScroll, LauncherButton.class).get(0).getParent(), 40, 50, 60, false);
        click(s.animationSwitch5);
        click(s.animationSwitchIcons);

        // Font switches carry the font name as content description, which is what
        // HelperUtil.CUSTOM_FONT must hold after the restart.
        click(s.fontSwitches.get(1));
        assertEquals("custom_mono", s.fontSwitches.get(1).getContentDescription());
        click(switchBy(s.fontScroll, home.getString(R.string.bold)));
        // The font size bar at 12 is expected to give the clock a 16 px text size on this mdpi
        // screen.
        stopTracking(all(s.fontScroll, SeekBar.class).get(0), 12);

        click(s.lngGerman);
        click(s.clockAmPmSwitch);
        click(s.clockSecondsSwitch);
        click(s.clockWifiSwitch);
        click(s.clockCellSwitch);
        click(s.rotateSwitch);
        // Dark and light bar switches exclude each other, so ticking dark unticks light.
        click(s.barDarkSwitch);
        assertFalse(s.barLightSwitch.isChecked());
        expectRestart(button(s, R.string.apply));

        HomeActivity after = start();
        assertTrue(HomeActivity.pixelize && HomeActivity.pixelizeSystemIcons);
        assertEquals(16, HomeActivity.pixelFactor);
        assertEquals(4, HomeActivity.lowColorsFactor);
        assertEquals(7, HomeActivity.shadow);
        assertEquals(shadow, HomeActivity.shadowColor);
        assertEquals(5, HomeActivity.animation);
        assertTrue(HomeActivity.animateIcons);
        assertEquals("custom_mono", HelperUtil.CUSTOM_FONT);
        assertEquals(Typeface.BOLD, HelperUtil.CUSTOM_BOLD_ITALIC);
        TextView clock = after.findViewById(R.id.clockText);
        assertEquals(16f, clock.getTextSize(), 0.1f);
        assertEquals("de", Locale.getDefault().getLanguage());
        click(after.findViewById(R.id.btnMenu));
        ListView menu = after.findViewById(R.id.lstMenu);
        assertEquals("Programme", all(menu.getChildAt(0), TextView.class).get(0).getText().toString());
        assertEquals("Einstellungen", all(menu.getChildAt(2), TextView.class).get(0).getText().toString());
        // Two-digit hours and minutes followed by a space and a marker; the message shows the
        // actual clock text if the match fails.
        assertTrue(clock.getText().toString(), clock.getText().toString().matches("\\d\\d:\\d\\d \\S+"));
        assertEquals(View.VISIBLE, after.findViewById(R.id.wifi).getVisibility());
        assertEquals(View.VISIBLE, after.findViewById(R.id.cell).getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, after.getRequestedOrientation());
        assertNotEquals(0, after.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    @Test
    public void notificationsAskForListenerAccessAndEnableOnReturn() {
        LauncherSettings s = open();
        // The notifications bar stays hidden until listener access is granted; needSettingsButton
        // asks for it.
        assertEquals(View.INVISIBLE, s.enableNotificationsBar.getVisibility());
        click(s.needSettingsButton);
        Intent asked = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, asked.getAction());
        // Grants access by listing the launcher's listener in the secure setting before the result
        // comes back, so the check that runs on return finds it.
        Settings.Secure.putString(home.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(home, Launcher95Listener.class).flattenToString());
        shadowOf(home).receiveResult(asked, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, s.enableNotificationsBar.getVisibility());
        assertEquals(View.INVISIBLE, s.needSettingsButton.getVisibility());

        click(s.notificationsSwitch);
        // Style 5 and style 1 exclude each other.
        click(s.notification5Switch);
        assertFalse(s.notification1Switch.isChecked());
        expectRestart(button(s, R.string.apply));
        assertEquals("TRUE", home.getPreferences(0).getString("ENABLE_NOTIFICATIONS", ""));
        assertEquals(5, home.getPreferences(0).getInt("NOTIFICATION_STYLE", 0));
        // Cleared so that the check after start proves the new activity read ENABLE_NOTIFICATIONS
        // back.
        HomeActivity.allowNotifications = false;
        start();
        assertTrue(HomeActivity.allowNotifications);
    }

    @Test
    public void applyRestartsThroughAlarmAndResetKeepsSavedSets() {
        start();
        SharedPreferences prefs = home.getPreferences(0);
        // Seeds current values plus a saved set named Home; SETTINGS_LIST holds each name followed
        // by §.
        prefs.edit().putString("AMPM", "TRUE").putString("windows95_BADGE_TEXT", "-65536")
                .putString("SETTINGS_LIST", "Home§").putString("SETTINGS_HomeAMPM", "TRUE").commit();
        LauncherSettings s = open();
        expectRestart(button(s, R.string.apply));
        // Before exiting, Apply schedules an alarm whose intent starts HomeActivity again.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(home.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(HomeActivity.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertEquals("TRUE", prefs.getString("AMPM", ""));
        assertEquals("-65536", prefs.getString("windows95_BADGE_TEXT", ""));
        // Apply also writes NOTIFICATION_STYLE 1 without any choice being made.
        assertEquals(1, prefs.getInt("NOTIFICATION_STYLE", 0));

        // Reset removes the current settings keys but keeps SETTINGS_LIST and every SETTINGS_ key,
        // and it also restarts.
        expectRestart(button(s, R.string.reset));
        assertFalse(prefs.contains("AMPM") || prefs.contains("windows95_BADGE_TEXT") || prefs.contains("NOTIFICATION_STYLE"));
        assertEquals("Home§", prefs.getString("SETTINGS_LIST", ""));
        assertEquals("TRUE", prefs.getString("SETTINGS_HomeAMPM", ""));
        assertNotNull(shadowOf(home.getSystemService(AlarmManager.class)).getNextScheduledAlarm());
    }

    /**
     * A saved set's row has the set name as content description; its buttons in order are use,
     * replace and delete. Returns null when the row is gone.
     */
    private List<LauncherButton> setRow(LauncherSettings s, String name) {
        for (ViewGroup g : all(s.saveSettingsScroll, ViewGroup.class))
            if (name.equals(g.getContentDescription())) return all(g, LauncherButton.class);
        return null;
    }

    /** Answers the shared prompt's question with yes. */
    private void yes(String question) {
        // Checks the prompt text first, so a yes never lands on the wrong question.
        assertEquals(question, home.prompt.getPrompt().getText().toString());
        click(button(home.prompt, R.string.yes));
    }

    @Test
    public void namedSetsSaveUseReplaceAndDelete() {
        start();
        SharedPreferences prefs = home.getPreferences(0);
        prefs.edit().putString("AMPM", "TRUE").putInt("windows95_CUSTOM_FONT_COLOR", Color.WHITE).commit();
        LauncherSettings s = open();
        // Saving includes choices made in the window but not applied, such as WIFI here.
        click(s.clockWifiSwitch);
        LauncherTextfield name = all(s.saveSettingsScroll, LauncherTextfield.class).get(0);
        LauncherButton save = button(s.saveSettingsScroll, R.string.save);
        name.setText("Work");
        click(save);
        // Save appends "Work§" to the list and copies each current key under SETTINGS_Work, for
        // example AMPM as SETTINGS_WorkAMPM.
        assertEquals("Work§", prefs.getString("SETTINGS_LIST", ""));
        assertEquals("TRUE", prefs.getString("SETTINGS_WorkAMPM", ""));
        assertEquals("TRUE", prefs.getString("SETTINGS_WorkWIFI", ""));

        click(s.clockAmPmSwitch);
        // The name differs only in case, so it is treated as the existing set. The prompt asks to
        // replace, and the list keeps the spelling "Work".
        name.setText("work");
        click(save);
        yes(home.getString(R.string.replace));
        assertEquals("Work§", prefs.getString("SETTINGS_LIST", ""));
        // AMPM was unticked, so the replaced set drops its key instead of storing a false value.
        assertFalse(prefs.contains("SETTINGS_WorkAMPM"));

        // Using a set asks "Work?" and restarts after copying its keys back: AMPM is removed, WIFI
        // is TRUE, and the font colour stays white.
        click(setRow(s, "Work").get(0));
        assertEquals("Work?", home.prompt.getPrompt().getText().toString());
        expectRestart(button(home.prompt, R.string.yes));
        assertFalse(prefs.contains("AMPM"));
        assertEquals("TRUE", prefs.getString("WIFI", ""));
        assertEquals(Color.WHITE, prefs.getInt("windows95_CUSTOM_FONT_COLOR", 0));

        // Delete removes the list entry, all the set's keys and its row.
        click(setRow(s, "Work").get(2));
        yes(home.getString(R.string.delete) + "?");
        assertEquals("", prefs.getString("SETTINGS_LIST", ""));
        assertFalse(prefs.contains("SETTINGS_WorkWIFI"));
        assertNull(setRow(s, "Work"));
    }

    @Test
    public void untickingTheChosenFontStoresNoFont() {
        LauncherSettings s = open();
        // Bold is ticked while the second font is chosen; unticking that font then falls back to
        // the first switch.
        click(s.fontSwitches.get(1));
        click(switchBy(s.fontScroll, home.getString(R.string.bold)));
        click(s.fontSwitches.get(1));
        assertTrue(s.fontSwitches.get(0).isChecked());
        all(s.saveSettingsScroll, LauncherTextfield.class).get(0).setText("Plain");
        click(button(s.saveSettingsScroll, R.string.save));
        expectRestart(button(s, R.string.apply));
        SharedPreferences prefs = home.getPreferences(0);
        // With no font chosen, neither the current settings nor the saved set keep a font or bold
        // key.
        assertFalse(prefs.contains("windows95_CUSTOM_FONT") || prefs.contains("windows95_CUSTOM_FONT_BOLD_ITALIC"));
        assertFalse(prefs.contains("SETTINGS_Plain_CUSTOM_FONT") || prefs.contains("SETTINGS_Plain_CUSTOM_FONT_BOLD_ITALIC"));
    }

    @Test
    public void replacingASetDropsAStaleDisableFlagAndDeletingKeepsSimilarNames() {
        start();
        SharedPreferences prefs = home.getPreferences(0);
        // HomeWork contains Work as part of its name. Deleting Work must leave HomeWork's list
        // entry and keys alone.
        prefs.edit().putString("windows95_ICON_COLOR_FILTER", "-65536").putString("SETTINGS_LIST", "HomeWork§Work§")
                .putString("SETTINGS_HomeWork_ICON_COLOR_FILTER_DISABLE", "TRUE").putString("SETTINGS_WorkWIFI", "TRUE").commit();
        LauncherSettings s = open();
        // Replacing HomeWork copies the current theme keys, so windows95_ICON_COLOR_FILTER becomes
        // SETTINGS_HomeWork_ICON_COLOR_FILTER. The old DISABLE flag goes because the current
        // settings have none.
        click(setRow(s, "HomeWork").get(1));
        yes(home.getString(R.string.replace));
        assertFalse(prefs.contains("SETTINGS_HomeWork_ICON_COLOR_FILTER_DISABLE"));
        assertEquals("-65536", prefs.getString("SETTINGS_HomeWork_ICON_COLOR_FILTER", ""));

        click(setRow(s, "Work").get(2));
        yes(home.getString(R.string.delete) + "?");
        assertEquals("HomeWork§", prefs.getString("SETTINGS_LIST", ""));
        assertFalse(prefs.contains("SETTINGS_WorkWIFI"));
        assertNotNull(setRow(s, "HomeWork"));
    }
}
