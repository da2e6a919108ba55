/*
 * Keeps, for each package, the set of notification keys it currently shows, and after every post
 * or removal sends that set's size in a broadcast limited to this app's own package. A set of
 * keys, not a counter, means a repost or update of the same notification is counted once. For
 * example, posting ids 1 and 2 gives a count of 2, and removing both gives 0.
 */
package launcher95.fvsoft.com.launcher95;

import android.content.Intent;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Counts the notifications each app shows and tells the launcher, through the
 * com.fvsoft.BADGE_NOTIFICATION broadcast, how many an app has whenever its count changes.
 */
public class Launcher95Listener extends NotificationListenerService {
    /**
     * Maps a package name to its active notification keys; emptied sets are kept, so later counts
     * read 0 instead of missing.
     */
    private final Map<String, Set<String>> notifications = new HashMap<>();

    /** Notifications already showing when the listener connects are counted too. */
    @Override
    public void onListenerConnected() {
        StatusBarNotification[] active = getActiveNotifications();
        // The null check guards the loop when no array is returned.
        if (active != null)
            for (StatusBarNotification sbn : active)
                onNotificationPosted(sbn);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        String app = sbn.getPackageName();
        if (!notifications.containsKey(app))
            notifications.put(app, new HashSet<String>());
        // An update to a notification keeps its key, so the count does not rise.
        notifications.get(app).add(sbn.getKey());
        sendBadge(app);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        String app = sbn.getPackageName();
        // A removal for a package never seen still broadcasts, with count 0 from sendBadge.
        if (notifications.containsKey(app))
            notifications.get(app).remove(sbn.getKey());
        sendBadge(app);
    }

    private void sendBadge(String app) {
        Set<String> keys = notifications.get(app);
        Intent intent = new Intent("com.fvsoft.BADGE_NOTIFICATION");
        // Limits the broadcast to this app's own receivers.
        intent.setPackage(getPackageName());
        intent.putExtra("com.fvsoft.badge_app", app);
        intent.putExtra("com.fvsoft.badge_count", keys == null ? 0 : keys.size());
        sendBroadcast(intent);
    }
}
