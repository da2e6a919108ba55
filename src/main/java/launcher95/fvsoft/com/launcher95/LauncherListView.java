/*
 * A ListView whose scrolling can be switched off with setScrollingEnabled; scrolling is on by
 * default. While it is disabled, the list neither takes touches away from its rows nor handles
 * move events itself, but taps and other non-move events still reach ListView.
 */
package launcher95.fvsoft.com.launcher95;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

class LauncherListView extends ListView {
    private boolean mScrollable = true;

    @SuppressWarnings("unused")
    public LauncherListView(Context context) {
        super(context);
    }

    @SuppressWarnings("unused")
    public LauncherListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unused")
    public LauncherListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @SuppressWarnings("unused")
    public LauncherListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false while disabled leaves the gesture with the child rows instead of the
        // list claiming it for a scroll.
        return mScrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            // Only move events are blocked while scrolling is disabled
            case MotionEvent.ACTION_MOVE:
                return mScrollable && super.onTouchEvent(ev);
            default:
                return super.onTouchEvent(ev);
        }
    }

    public void setScrollingEnabled(boolean enabled) {
        mScrollable = enabled;
    }

}
