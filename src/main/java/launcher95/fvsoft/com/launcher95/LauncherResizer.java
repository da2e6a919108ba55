/*
 * Shows an editing frame over one LauncherWidget, with 25dp handle images for resize, move, ok and
 * delete, and applies the user's drags to that widget. setWidget binds the frame to a widget,
 * copies its size into params, places the frame over it and lays out the handles. Dragging the
 * resize handle grows the frame live, clamped between 75dp and the screen dimensions. On release,
 * that size goes to the widget, the handles are re-laid and the layout is saved. Dragging the move
 * handle steers the activity's phantom frame, scrolls the home screen near the edges, and on
 * release slides the frame and then the widget to the phantom's spot.
 */
package launcher95.fvsoft.com.launcher95;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class LauncherResizer extends RelativeLayout {
    /**
     * Created in setWidget and null until then, so the resize handle must not be touched before a
     * widget is bound.
     */
    RelativeLayout.LayoutParams params;

    private HomeActivity homeActivity;
    private LauncherWidget widget;
    private ImageView resize;
    private ImageView move;
    private ImageView delete;
    private ImageView ok;

    public LauncherResizer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LauncherResizer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LauncherResizer(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    /**
     * With phantom true the handles are still built and get listeners but are never added, so only
     * the frame background shows; the activity uses such an instance as the drag preview for the
     * move handle.
     */
    public LauncherResizer(Context ctx, boolean phantom, HomeActivity activity) {
        super(ctx);

        this.homeActivity = activity;

        // Layout params shared by the 25dp control buttons.
        RelativeLayout.LayoutParams handleParams = new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(25), HelperUtil.getMe().dpToPx(25));

        resize = new ImageView(getContext());
        resize.setImageDrawable(ctx.getDrawable(R.drawable.resizeright));
        move = new ImageView(getContext());
        move.setImageDrawable(ctx.getDrawable(R.drawable.resizemove));
        delete = new ImageView(getContext());
        delete.setImageDrawable(ctx.getDrawable(R.drawable.resizedelete));
        ok = new ImageView(getContext());
        ok.setImageDrawable(ctx.getDrawable(R.drawable.resizeok));

        if (!phantom) {
            this.addView(resize, handleParams);
            this.addView(move, handleParams);
            this.addView(ok, handleParams);
            this.addView(delete, handleParams);
        }

        this.setBackground(ctx.getDrawable(R.drawable.resize));
        // Starts hidden; the activity is expected to show it after setWidget.
        this.setVisibility(INVISIBLE);
        initListeners();
    }

    // Set up the listeners that perform the resize logic
    private void initListeners(){
        // Consuming every touch on the frame keeps it from reaching the widget or home screen
        // underneath.
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                homeActivity.removeWidget(widget);

                homeActivity.hideResizer();
            }
        });
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                homeActivity.hideResizer();
            }
        });
        resize.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // event.getX() is relative to the resize handle, which stays at its original
                // corner during the drag, so the new size is the widget's size plus the finger's
                // offset past the handle's centre. Example with 2px per dp: widget 300px, handle
                // 50px at x=250, finger at handle x=45 gives 300+45-25=320, putting the handle
                // centre under the finger at 295.
                params.width = (int) (widget.getWidth() + event.getX() - HelperUtil.getMe().dpToPx(12.5f));
                params.height = (int) (widget.getHeight() + event.getY() - HelperUtil.getMe().dpToPx(12.5f));

                // Handles fade while dragging because their positions are only refreshed on
                // release.
                resize.animate().alpha(0).setDuration(100);
                move.animate().alpha(0).setDuration(100);
                delete.animate().alpha(0).setDuration(100);
                ok.animate().alpha(0).setDuration(100);

                // Upper bounds are the screen size; the 75dp minimum is applied last, so it wins
                // if the two conflict.
                if(params.width > HelperUtil.getMe().getDimensionsX()){
                    params.width = HelperUtil.getMe().getDimensionsX();
                }
                if(params.height > HelperUtil.getMe().getDimensionsY()) {
                    params.height = HelperUtil.getMe().getDimensionsY();
                }
                if(params.width <= HelperUtil.getMe().dpToPx(75)){
                    params.width = HelperUtil.getMe().dpToPx(75);
                }
                if(params.height <= HelperUtil.getMe().dpToPx(75)){
                    params.height = HelperUtil.getMe().dpToPx(75);
                }

                // Only the frame follows the finger; the widget keeps its old size until
                // ACTION_UP.
                setLayoutParams(params);

                if (event.getAction()==MotionEvent.ACTION_UP){
                    RelativeLayout.LayoutParams newParams = new RelativeLayout.LayoutParams(params.width, params.height);
                    // A fresh LayoutParams is given to the widget, so later edits to params during
                    // the next drag do not resize it.
                    widget.setLayoutParams(newParams);

                    // The widget host takes sizes in dp.
                    int w = HelperUtil.getMe().pxToDp(params.width), h = HelperUtil.getMe().pxToDp(params.height);
                    // The same dp size is passed as both minimum and maximum, with no options
                    // bundle.
                    widget.updateAppWidgetSize(null, w, h, w, h);

                    // Re-lays the handles for the new size: resize in the bottom-right corner,
                    // move centred, ok top-right, delete still at the top-left.
                    resize.setX(params.width - HelperUtil.getMe().dpToPx(25));
                    resize.setY(params.height - HelperUtil.getMe().dpToPx(25));

                    move.setX(params.width/2-HelperUtil.getMe().dpToPx(12.5f));
                    move.setY(params.height/2-HelperUtil.getMe().dpToPx(12.5f));

                    ok.setX(params.width-HelperUtil.getMe().dpToPx(25));
                    ok.setY(0);

                    // The new size is saved before the handles fade back in.
                    homeActivity.saveWidgetsInDevice();
                    resize.animate().alpha(1).setDuration(100);
                    move.animate().alpha(1).setDuration(100);
                    delete.animate().alpha(1).setDuration(100);
                    ok.animate().alpha(1).setDuration(100);
                }

                return true;
            }
        });
        this.move.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction()==MotionEvent.ACTION_DOWN){
                    // The move handle does not move during the drag, so the phantom shifts by the
                    // finger's distance from the handle centre. Example with 2px per dp: a finger
                    // 100px right of the centre has offset 125 and gives phantom X = frame X + 125
                    // - 25 = frame X + 100.
                    homeActivity.getResizerPhantom().setX(getX() + motionEvent.getX() - HelperUtil.getMe().dpToPx(12.5f));
                    homeActivity.getResizerPhantom().setY(getY() + motionEvent.getY() - HelperUtil.getMe().dpToPx(12.5f));
                    homeActivity.getResizerPhantom().setAlpha(0f);
                    homeActivity.getResizerPhantom().setVisibility(VISIBLE);
                    homeActivity.getResizerPhantom().animate().alpha(1).setDuration(100);

                    // The real frame fades out so only the phantom is seen while dragging.
                    animate().alpha(0).setDuration(100);
                }
                if(motionEvent.getAction()==MotionEvent.ACTION_MOVE){
                    homeActivity.getResizerPhantom().setX(getX() + motionEvent.getX() - HelperUtil.getMe().dpToPx(12.5f));
                    homeActivity.getResizerPhantom().setY(getY() + motionEvent.getY() - HelperUtil.getMe().dpToPx(12.5f));
                    // Uses the frame's X plus the touch offset plus half the frame width. Reaching
                    // the screen width scrolls with direction 1, falling to 100px or less scrolls
                    // with direction -1, and anywhere between stops scrolling and clears the home
                    // screen's scroll hint.
                    if (getX() + motionEvent.getX() + (getWidth()) / 2 >= HelperUtil.getMe().getDimensionsX()) {
                        homeActivity.homeScreen.setBackground(getContext().getDrawable(R.drawable.homescroll));
                        homeActivity.homeScreen.setAlpha(0.1f);
                        homeActivity.scrollerThread.setScrollDirection(1);
                        homeActivity.scrollerThread.start();
                    } else if (getX() + motionEvent.getX() + (getWidth()) / 2 <= 100) {
                        homeActivity.homeScreen.setBackground(getContext().getDrawable(R.drawable.homescroll));
                        homeActivity.homeScreen.setAlpha(0.1f);
                        homeActivity.scrollerThread.setScrollDirection(-1);
                        homeActivity.scrollerThread.start();
                    } else {
                        homeActivity.homeScreen.setBackground(null);
                        homeActivity.homeScreen.setAlpha(1);
                        homeActivity.scrollerThread.setScrollDirection(0);
                        homeActivity.scrollerThread.stop();
                    }
                }
                // On release, the edge-scroll state is reset first so the home screen stops moving
                // before the frame and widget settle.
                if(motionEvent.getAction()==MotionEvent.ACTION_UP){
                    homeActivity.homeScreen.setBackground(null);
                    homeActivity.homeScreen.setAlpha(1);
                    homeActivity.scrollerThread.setScrollDirection(0);
                    homeActivity.scrollerThread.stop();
                    // The frame reappears, then slides to the phantom; only after that does the
                    // widget follow.
                    setAlpha(1);
                    animate().x(homeActivity.getResizerPhantom().getX()).y(homeActivity.getResizerPhantom().getY()).setDuration(500).withEndAction(
                            new Runnable() {
                                @Override
                                public void run() {
                                    // The frame and phantom are placed in screen coordinates, but
                                    // the widget lives in the scrolled content, so the scroll
                                    // offset is added back, the inverse of the subtraction in
                                    // setWidget.
                                    widget.animate().x(homeActivity.getResizerPhantom().getX()+homeActivity.scrollView.getScrollX()).y(homeActivity.getResizerPhantom().getY()).setDuration(500).withEndAction(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Saving waits until the widget has reached its new
                                                    // position; the phantom is hidden only then.
                                                    homeActivity.saveWidgetsInDevice();
                                                    homeActivity.getResizerPhantom().setVisibility(INVISIBLE);
                                                }
                                            }
                                    );
                                }
                            }
                    );
                }
                return true;
            }
        });
    }

    // Set the widget
    public void setWidget(LauncherWidget widget){
        this.widget = widget;
        // Size comes from the widget's current laid-out width and height, so a widget not yet laid
        // out would give 0x0.
        params = new RelativeLayout.LayoutParams(widget.getWidth(), widget.getHeight());
        setLayoutParams(params);
        // The phantom gets the same params, so it starts out the same size as the frame.
        homeActivity.getResizerPhantom().setLayoutParams(params);
        // Converts the widget's content X to screen X by subtracting the current horizontal
        // scroll.
        setX(widget.getX() -homeActivity.scrollView.getScrollX());
        setY(widget.getY());
        resize.setX(params.width - HelperUtil.getMe().dpToPx(25));
        resize.setY(params.height - HelperUtil.getMe().dpToPx(25));
        move.setX(params.width/2-HelperUtil.getMe().dpToPx(12.5f));
        move.setY(params.height/2-HelperUtil.getMe().dpToPx(12.5f));
        ok.setX(params.width-HelperUtil.getMe().dpToPx(25));
        ok.setY(0);
    }
}
