/*
 * Lets single-finger touches scroll the content horizontally, unless scrolling is disabled, and
 * turns multi-finger drags into four swipe gestures. ACTION_DOWN records the origin and arms
 * allowAction. A multi-finger move that travels more than LARGE_MOVE on one axis while staying
 * within SMALL_MOVE on the other runs the matching callback once, until up, cancel or pointer-up
 * re-arm it. It also drives the static HomeActivity.allowContext flag: false while several fingers
 * are down, true otherwise or once a gesture fires.
 */
package launcher95.fvsoft.com.launcher95;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * Gives us our multi-finger swipe up/down/left/right gestures
 */

class LauncherScrollView extends HorizontalScrollView {
    /**
     * Computed once when the class loads, so HelperUtil must already be usable at that point.
     */
    private static int SMALL_MOVE = HelperUtil.getMe().dpToPx(50);
    private static int LARGE_MOVE = HelperUtil.getMe().dpToPx(100);

    private float downX;
    private float downY;
    private boolean allowAction;

    private Runnable upCallback;
    private Runnable downCallback;
    private Runnable leftCallback;
    private Runnable rightCallback;

    private boolean mScrollable = true;

    public LauncherScrollView(Context ctx) {
        super(ctx);
    }

    public boolean isScrollable() {
        return mScrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The origin is the first finger's down point; later pointers do not reset it.
        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            downX = ev.getX();
            downY = ev.getY();
            allowAction = true;
        }
        if (ev.getPointerCount()==1){
            HomeActivity.allowContext = true;
            // When scrolling is disabled, single-finger events are never intercepted and pass to
            // the children.
            if (!mScrollable) return false;
            return super.onInterceptTouchEvent(ev);
        }else {
            HomeActivity.allowContext = false;
            if (ev.getAction()==MotionEvent.ACTION_MOVE){
                // A positive downY - y means the finger moved up the screen.
                if (downY - ev.getY()>LARGE_MOVE&&Math.abs(downX-ev.getX())<SMALL_MOVE&&allowAction){
                    // Clearing allowAction makes each armed gesture fire at most one callback,
                    // even across later move events.
                    allowAction = false;
                    HomeActivity.allowContext = true;
                    if (upCallback!=null)upCallback.run();
                }
                if (downY - ev.getY()<-LARGE_MOVE&&Math.abs(downX-ev.getX())<SMALL_MOVE&&allowAction){
                    HomeActivity.allowContext = true;
                    allowAction = false;
                    if (downCallback!=null)downCallback.run();
                }
                if (downX - ev.getX()>LARGE_MOVE&&Math.abs(downY-ev.getY())<SMALL_MOVE&&allowAction){
                    HomeActivity.allowContext = true;
                    allowAction = false;
                    if (leftCallback!=null)leftCallback.run();
                }
                if (downX - ev.getX()<-LARGE_MOVE&&Math.abs(downY-ev.getY())<SMALL_MOVE&&allowAction){
                    HomeActivity.allowContext = true;
                    allowAction = false;
                    if (rightCallback!=null)rightCallback.run();
                }
            }
            if (ev.getAction()==MotionEvent.ACTION_UP){
                HomeActivity.allowContext = true;
                allowAction = true;
            }
            if (ev.getAction()==MotionEvent.ACTION_CANCEL){
                HomeActivity.allowContext = true;
                allowAction = true;
            }
            // Masked action is needed because pointer-up events carry the pointer index in the raw
            // action value.
            if (ev.getActionMasked()==MotionEvent.ACTION_POINTER_UP){
                HomeActivity.allowContext = true;
                allowAction = true;
            }
            // Multi-finger events are never intercepted, so children keep receiving them while
            // gestures are detected.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // When scrolling is disabled, returning false on down declines the whole touch
            // sequence.
            return mScrollable && super.onTouchEvent(ev);
        }
        return super.onTouchEvent(ev);
    }

    public void setDownCallback(Runnable downCallback) {
        this.downCallback = downCallback;
    }

    public void setLeftCallback(Runnable leftCallback) {
        this.leftCallback = leftCallback;
    }

    public void setRightCallback(Runnable rightCallback) {
        this.rightCallback = rightCallback;
    }

    public void setScrollingEnabled(boolean enabled) {
        mScrollable = enabled;
    }

    public void setUpCallback(Runnable upCallback) {
        this.upCallback = upCallback;
    }

}
