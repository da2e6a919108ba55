/*
 * Listens for four badge broadcast actions, each carrying a package key and a badge text or count
 * in its own extras. For each match it sets the badge on the desktop icons handed in through
 * setIcons and on the icons in every window of the HomeActivity. It then records or clears the
 * badge in the values map that getValues exposes. Icons are updated whether or not notifications
 * are allowed; only the map depends on the allowed flag, which starts from the
 * ENABLE_NOTIFICATIONS preference and can be changed later with setAllowed.
 */
package launcher95.fvsoft.com.launcher95;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LauncherBroadcastReceiver extends BroadcastReceiver {
    List<DesktopIcon> icons;
    HomeActivity homeActivity;
    private boolean allowed = false;

    /**
     * Any non-empty stored value of ENABLE_NOTIFICATIONS turns recording on. A missing preference
     * reads as the empty default and leaves recording off.
     */
    public LauncherBroadcastReceiver(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
        String allow = homeActivity.getPreferences(Context.MODE_PRIVATE).getString("ENABLE_NOTIFICATIONS", "");
        if (!allow.isEmpty())
            allowed = true;
    }

    public void setAllowed(boolean allowed) {
        this.allowed = allowed;
    }

    /**
     * Maps a package key to its last badge text. An entry exists only while recording is allowed
     * and the badge is non-empty and not "0", so readers can treat a present key as a badge to
     * show.
     */
    Map<String, String> values = new HashMap<>();

    public Map<String, String> getValues() {
        return values;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null)
            return;

        Log.d("L95", action);
        if (action.equals("com.sonyericsson.home.action.UPDATE_BADGE")) {
            String key = intent.getStringExtra("com.sonyericsson.home.intent.extra.badge.PACKAGE_NAME");
            String value = intent.getStringExtra("com.sonyericsson.home.intent.extra.badge.MESSAGE");
            boolean show = intent.getBooleanExtra("com.sonyericsson.home.intent.extra.badge.SHOW_MESSAGE", true);

            // Nothing is updated, not even window icons, until setIcons has supplied a list.
            // Matching is by substring: an icon is badged when the broadcast key contains its
            // getAppName() value, so one key can match several icons.
            if (icons != null) {
                for (DesktopIcon icon : icons) {
                    if (key != null && key.contains(icon.getAppName()) && show)
                        icon.setBadge(value);
                }

                for (LauncherWindow window : homeActivity.getWindows()) {
                    for (DesktopIcon icon : window.getIcons()) {
                        if (key != null && key.contains(icon.getAppName()) && show)
                            icon.setBadge(value);
                    }
                }
            }

            Log.d("L95", "putting " + key + " - " + value + " - show: " + show);

            if (allowed && value != null && !value.isEmpty() && !value.equals("0") && show)
                values.put(key, value);
            else
                values.remove(key);
        }

        if (action.equals("com.fvsoft.BADGE_NOTIFICATION")) {
            String key = intent.getStringExtra("com.fvsoft.badge_app");
            // getIntExtra yields 0 when the count is missing, so the value is never null, and a
            // missing count reaches the removal branch below as "0".
            String value = String.valueOf(intent.getIntExtra("com.fvsoft.badge_count", 0));

            if (icons != null) {
                for (DesktopIcon icon : icons) {
                    if (key != null && key.contains(icon.getAppName()))
                        icon.setBadge(value);
                }

                for (LauncherWindow window : homeActivity.getWindows()) {
                    for (DesktopIcon icon : window.getIcons()) {
                        if (key != null && key.contains(icon.getAppName()))
                            icon.setBadge(value);
                    }
                }
            }

            Log.d("L95", "putting " + key + " - " + value + " allowed: " + allowed);

            // This branch checks the key for null rather than the value, since the value here is
            // never null.
            if (allowed && key != null && !value.isEmpty() && !value.equals("0"))
                values.put(key, value);
            else
                values.remove(key);
        }

        // Unlike the first action, no show flag is read, so any value, including null, goes
        // straight to the matching icons.
        if (action.equals("android.intent.action.BADGE_COUNT_UPDATE")) {
            String key = intent.getStringExtra("badge_count_package_name");
            String value = intent.getStringExtra("badge_count");

            if (icons != null) {
                for (DesktopIcon icon : icons) {
                    if (key != null && key.contains(icon.getAppName()))
                        icon.setBadge(value);
                }

                for (LauncherWindow window : homeActivity.getWindows()) {
                    for (DesktopIcon icon : window.getIcons()) {
                        if (key != null && key.contains(icon.getAppName()))
                            icon.setBadge(value);
                    }
                }
            }

            if (allowed && value != null && !value.isEmpty() && !value.equals("0"))
                values.put(key, value);
            else
                values.remove(key);
        }

        if (action.equals("android.intent.action.APPLICATION_MESSAGE_UPDATE")) {
            String key = intent.getStringExtra("android.intent.extra.update_application_component_name");
            // Badges are looked up by package name, so a component name keeps only its package.
            if (key != null)
                key = key.split("/")[0];
            String value = intent.getStringExtra("android.intent.extra.update_application_message_text");

            if (icons != null) {
                for (DesktopIcon icon : icons) {
                    if (key != null && key.contains(icon.getAppName()))
                        icon.setBadge(value);
                }

                for (LauncherWindow window : homeActivity.getWindows()) {
                    for (DesktopIcon icon : window.getIcons()) {
                        if (key != null && key.contains(icon.getAppName()))
                            icon.setBadge(value);
                    }
                }
            }

            Log.d("L95", "putting " + key + " - " + value);

            // Example: with recording allowed, text "3" stores key to "3". A later "0" or empty
            // text removes the entry, while the icons still receive that text.
            if (allowed && value != null && !value.isEmpty() && !value.equals("0")) {
                values.put(key, value);
                Log.d("L95", "putting " + key + " - " + value);
            } else
                values.remove(key);
        }
    }

    /**
     * Stores the list itself, so icons added to it later are also badged by later broadcasts.
     */
    public void setIcons(List<DesktopIcon> icons) {
        this.icons = icons;
    }
}
