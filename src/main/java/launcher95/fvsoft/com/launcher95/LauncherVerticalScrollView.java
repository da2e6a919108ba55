/*
 * A ScrollView whose scrolling can be switched off. When off, it never takes touches from its
 * children and refuses the down event, so no scroll gesture can begin. All other events still
 * reach ScrollView's own handling.
 */
package launcher95.fvsoft.com.launcher95;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

class LauncherVerticalScrollView extends ScrollView {

    private boolean mScrollable = true;

    public LauncherVerticalScrollView(Context context) {
        super(context);
    }

    public LauncherVerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LauncherVerticalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LauncherVerticalScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When scrolling is off this returns false without consulting ScrollView, so children keep
        // the whole gesture.
        return mScrollable && super.onInterceptTouchEvent(ev);
    }

    /*
     * Only the initial down event is blocked while scrolling is disabled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {

            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN: return mScrollable && super.onTouchEvent(ev);

            }
            return super.onTouchEvent(ev);
    }

    public boolean isScrollable() {
        return mScrollable;
    }

    public void setScrollingEnabled(boolean enabled) {
        mScrollable = enabled;
    }
}
