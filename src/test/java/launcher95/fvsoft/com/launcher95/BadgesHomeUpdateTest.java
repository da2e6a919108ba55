/*
 * Robolectric tests of HomeActivity's notification badges, Home key handling and update check.
 * setUp seeds the activity's preferences with one installed mail app, placed both on desktop 1 and
 * inside folder "Work". Each test then starts the activity and drains the main looper. Several
 * tests advance the looper by some seconds before asserting, so that delayed work has run; badges
 * are checked by their text, visibility and the resource their background came from.
 */
package launcher95.fvsoft.com.launcher95;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A fixed portrait screen of 400 by 780 dp gives every test the same layout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h780dp-port-mdpi")
public class BadgesHomeUpdateTest {
    /**
     * The one package that is installed, placed on the desktop and in the folder, and badged.
     */
    private static final String MAIL = "com.example.mail";
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // Set statically before any start, so theme-scoped keys such as windows95_BADGE_COLOR are
        // the ones read.
        HomeActivity.THEME = "windows95";
        app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = MAIL;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = MAIL;
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setApplicationIcon(MAIL, new ColorDrawable(0xff00ff00));
        // HomeActivity's getPreferences file; a mail icon on desktop 1 and in folder "Work" (id 7)
        prefs = app.getSharedPreferences("HomeActivity", Context.MODE_PRIVATE);
        // Entries use the stored formats: a desktop icon is name§x§y and a folder is title§x§y§id,
        // each ended by $, and the folder's content sits under FOLDER_<id>_<title>.
        prefs.edit().putString("FIRST_RUN", "NO").putString("VERSION_NAME", "1.0")
                .putString("DESKTOP_ICONS1", MAIL + "§10.0§10.0$")
                .putString("DESKTOP_FOLDERS1", "Work§150.0§10.0§7$")
                .putString("FOLDER_7_Work", MAIL).commit();
    }

    private HomeActivity start() {
        // setup runs the activity through create, start and resume; idling afterwards runs work
        // posted during startup.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private static TextView badge(DesktopIcon icon) {
        return icon.findViewById(R.id.desktop_entry_badge);
    }

    private static StatusBarNotification sbn(int id) {
        // Only the id differs, so ids 1 and 2 give two distinct keys for the same package.
        return new StatusBarNotification(MAIL, MAIL, id, null, 0, 0, new Notification(), Process.myUserHandle(), null, 0);
    }

    @Test
    public void listenerCountsShowOnDesktopAndFolderIconsInChosenStyleAndClearAtZero() {
        // Notifications on with style 5, which this test expects to show as the badge5 background.
        prefs.edit().putString("ENABLE_NOTIFICATIONS", "TRUE").putInt("NOTIFICATION_STYLE", 5).commit();
        HomeActivity home = start();
        home.openFolder(home.folderList.get(0));
        DesktopIcon desk = home.getIconList().get(0);
        DesktopIcon inFolder = home.getWindows().get(0).getIcons().get(0);
        Launcher95Listener listener = Robolectric.buildService(Launcher95Listener.class).create().get();

        // One notification is active before connecting and one is posted after, so a count of 2
        // proves the active one was counted on connect.
        shadowOf(listener).addActiveNotification(sbn(1));
        listener.onListenerConnected();
        listener.onNotificationPosted(sbn(2));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // The desktop icon and its copy in the open folder window must both show the count.
        for (DesktopIcon icon : new DesktopIcon[]{desk, inFolder}) {
            assertEquals("2", badge(icon).getText().toString());
            assertEquals(View.VISIBLE, badge(icon).getVisibility());
            assertEquals(R.drawable.badge5, shadowOf(badge(icon).getBackground()).getCreatedFromResId());
        }

        // Removing both keys brings the count to 0, which must hide both badges.
        listener.onNotificationRemoved(sbn(1));
        listener.onNotificationRemoved(sbn(2));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, badge(desk).getVisibility());
        assertEquals(View.INVISIBLE, badge(inFolder).getVisibility());
    }

    @Test
    public void homeKeyClosesOpenWindowElseScrollsHomeAndStopsWithActivity() {
        // Home position 200 for desktop 1 is where the second Home press must scroll.
        prefs.edit().putInt("1_HOME_X", 200).commit();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        // The broadcast HomeWatcher listens for, with the Home key reason.
        Intent homeKey = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey");

        // With a window open, the first press only closes it and leaves the scroll at 500.
        home.openFolder(home.folderList.get(0));
        home.scrollView.setScrollX(500);
        app.sendBroadcast(homeKey);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(home.getWindows().isEmpty());
        assertEquals(500, home.scrollView.getScrollX());

        // With nothing open, the next press scrolls back to the stored home position.
        app.sendBroadcast(homeKey);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(200, home.scrollView.getScrollX());

        // After destroy, no receiver matches the broadcast, so the watcher was unregistered with
        // the activity.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(app).getReceiversForIntent(homeKey).isEmpty());
    }

    @Test
    public void updateCheckWithoutStoreEndsQuietly() {
        // Clearing the log first lets the last assertion see only this start's messages.
        ShadowLog.clear();
        HomeActivity first = start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // No prompt appears and ASKED_FOR_UPDATE_VERSION stays unset, so a check that cannot reach
        // a store asks nothing.
        assertNull(first.prompt);
        assertEquals(-1, prefs.getInt("ASKED_FOR_UPDATE_VERSION", -1));
        // A log line under the update library's tag shows the check did run.
        assertFalse(ShadowLog.getLogsForTag("PlayCore").isEmpty());
    }

    @Test
    public void restartRestoresSavedBadgesInThemeBadgeColours() {
        // Saved badge 3 for the mail app; the text colour "-16776961" is the signed int form of
        // 0xff0000ff, the value asserted below.
        prefs.edit().putString("ENABLE_NOTIFICATIONS", "TRUE").putString("BADGES", MAIL + "§3$")
                .putInt("NOTIFICATION_STYLE", 5).putString("windows95_BADGE_COLOR", "-65536")
                .putString("windows95_BADGE_TEXT", "-16776961").commit();
        HomeActivity home = start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        TextView badge = badge(home.getIconList().get(0));
        assertEquals("3", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());
        // style 5 % 3 = 2 picks badge26, tinted with the theme's badge colour
        assertEquals(R.drawable.badge26, shadowOf(badge.getBackground()).getCreatedFromResId());
        assertEquals(0xff0000ff, badge.getCurrentTextColor());
        // Saved badges are read once at start and then removed.
        assertFalse(prefs.contains("BADGES"));
    }

    @Test
    public void otherBadgeBroadcastsShowButStayOnlyOnceNotificationAccessIsGranted() {
        // Without notification access, a badge from another app's broadcast shows at once but is
        // hidden again after six seconds.
        HomeActivity home = start();
        TextView badge = badge(home.getIconList().get(0));
        app.sendBroadcast(new Intent("android.intent.action.BADGE_COUNT_UPDATE")
                .putExtra("badge_count_package_name", MAIL).putExtra("badge_count", "4"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("4", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.INVISIBLE, badge.getVisibility());

        // Listing Launcher95Listener among enabled listeners grants access, and the return from
        // settings lets the activity notice it.
        android.provider.Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new android.content.ComponentName(app, Launcher95Listener.class).flattenToString());
        home.onActivityResult(R.integer.RETURN_FROM_SETTINGS, 0, null);
        // A second broadcast format, with package and message extras; with access granted, the
        // count must stay after six seconds.
        app.sendBroadcast(new Intent("com.sonyericsson.home.action.UPDATE_BADGE")
                .putExtra("com.sonyericsson.home.intent.extra.badge.PACKAGE_NAME", MAIL)
                .putExtra("com.sonyericsson.home.intent.extra.badge.MESSAGE", "5"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("5", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());

        // A third format, matched to the mail icon through a component name of the form
        // package/class.
        app.sendBroadcast(new Intent("android.intent.action.APPLICATION_MESSAGE_UPDATE")
                .putExtra("android.intent.extra.update_application_component_name", MAIL + "/" + MAIL + ".Main")
                .putExtra("android.intent.extra.update_application_message_text", "6"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("6", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());
        // Granting access also stores ENABLE_NOTIFICATIONS as TRUE.
        assertEquals("TRUE", prefs.getString("ENABLE_NOTIFICATIONS", ""));
    }
}
