/*
 * Turns the system's close-dialogs broadcast into Home key callbacks: reason "homekey" calls
 * onHomePressed and "recentapps" calls onHomeLongPressed. The receiver is built only in
 * setOnHomePressedListener, so that call must come before startWatch; stopWatch then unregisters
 * the same receiver.
 */
package launcher95.fvsoft.com.launcher95;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells an OnHomePressedListener when the Home key is pressed or held. The system closes its
 * dialogs with a reason when either happens, and that broadcast is watched here.
 */
public class HomeWatcher {
    private final Context context;
    private final IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    private OnHomePressedListener listener;
    private BroadcastReceiver receiver;

    public HomeWatcher(Context context) {
        this.context = context;
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        this.listener = listener;
        // Each call builds a new receiver; one that is already registered stays registered, so
        // call stopWatch before replacing the listener.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String reason = intent.getStringExtra("reason");
                // Broadcasts without a reason, and any that arrive while the listener is null, are
                // dropped; reasons other than the two below are ignored.
                if (reason == null || HomeWatcher.this.listener == null)
                    return;
                if (reason.equals("homekey"))
                    HomeWatcher.this.listener.onHomePressed();
                else if (reason.equals("recentapps"))
                    HomeWatcher.this.listener.onHomeLongPressed();
            }
        };
    }

    public void startWatch() {
        // Does nothing until a listener has been set.
        if (receiver != null)
            context.registerReceiver(receiver, filter);
    }

    public void stopWatch() {
        if (receiver != null)
            context.unregisterReceiver(receiver);
    }
}
