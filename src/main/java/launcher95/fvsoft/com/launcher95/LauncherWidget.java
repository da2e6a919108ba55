/*
 * Hosts an app widget and detects its own long press. A down event posts a check that runs after
 * one second, while movement beyond 10px, up or cancel removes the check and turns the activity's
 * scroll view back on. After the long press fires, the next event seen by onInterceptTouchEvent is
 * taken from the widget's content.
 */
package launcher95.fvsoft.com.launcher95;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;

public class LauncherWidget extends AppWidgetHostView {
    private boolean mHasPerformedLongPress;
    private CheckForLongPress mPendingCheckForLongPress;
    HomeActivity activity;
    float downX, downY;
    private int widgetId;

    public LauncherWidget(Context context, HomeActivity activity) {
        super(context);
        this.activity = activity;
    }

    private void postCheckForLongClick() {
        mHasPerformedLongPress = false;

        if (mPendingCheckForLongPress == null) {
            mPendingCheckForLongPress = new CheckForLongPress();
        }
        // Recording the attach count lets the check skip a press that began before the view was
        // detached and re-attached.
        mPendingCheckForLongPress.rememberWindowAttachCount();

        postDelayed(mPendingCheckForLongPress, 1000);
    }

    @Override
    public void cancelLongPress() {
        super.cancelLongPress();

        mHasPerformedLongPress = false;

        if (mPendingCheckForLongPress != null) {
            removeCallbacks(mPendingCheckForLongPress);
        }
    }

    @Override
    public int getDescendantFocusability() {
        // Keeps focus away from the widget's child views.
        return ViewGroup.FOCUS_BLOCK_DESCENDANTS;
    }

    public int getWidgetId() {
        return widgetId;
    }

    public boolean isLongPressed() { return mHasPerformedLongPress; }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {


        if(ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        }
        // Moving more than 10 raw pixels from the down point, before a long press has fired,
        // cancels the pending long press and re-enables scrolling.
        if(ev.getAction() == MotionEvent.ACTION_MOVE && !mHasPerformedLongPress && (Math.abs(ev.getX() - downX) > 10 || Math.abs(ev.getY() - downY) > 10)) {
            upCancel();
        }
        // The flag is cleared as soon as the stolen event is returned. So isLongPressed() stays
        // true only until the next event reaches this method.
        if (mHasPerformedLongPress) {
            mHasPerformedLongPress = false;
            return true;
        } else {
            final int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    postCheckForLongClick();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    upCancel();
                    break;
            }
            return false;
        }
    }

    public void setWidgetId(int widgetId) {
        this.widgetId = widgetId;
    }

    public void upCancel() {
        mHasPerformedLongPress = false;

        if (mPendingCheckForLongPress != null) {
            removeCallbacks(mPendingCheckForLongPress);
        }

        // Called on every up, cancel or large move, so the activity's scroll view is re-enabled
        // whenever a press ends.
        activity.scrollView.setScrollingEnabled(true);
    }

    class CheckForLongPress implements Runnable {
        private int mOriginalWindowAttachCount;

        public void rememberWindowAttachCount() {
            mOriginalWindowAttachCount = getWindowAttachCount();
        }

        @Override
        public void run() {
            // The long click runs only if the view is still attached with window focus and has not
            // been re-attached. The flag is set only when performLongClick reports that the click
            // was handled.
            if ((getParent() != null) && hasWindowFocus()
                    && mOriginalWindowAttachCount == getWindowAttachCount()
                    && !mHasPerformedLongPress) {
                if (performLongClick()) {
                    mHasPerformedLongPress = true;
                }
            }
        }
    }
}
