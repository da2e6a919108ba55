/*
 * Shows a draggable 300dp theme window whose list is filled and paged by a LauncherBilling object,
 * with prev/next buttons and a close button. The constructor builds the views and wires the
 * buttons to billing. show() re-reads the installed themes and passes them to billing.init each
 * time the window appears. A drag that starts in the top strip hides the window and moves a bitmap
 * snapshot of it on the activity's main screen through the shared activity.moveView. On release
 * the window jumps to the snapshot's position.
 */
package launcher95.fvsoft.com.launcher95;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import java.util.Map;

public class LauncherThemeExplorer extends LauncherView{
    ScrollView scrollView;
    RelativeLayout content;
    LauncherBilling billing;
    Map<String, Integer> installedThemes;
    ImageView ivLarge = new ImageView(getContext());


    private ImageView                       closeImage;
    private RelativeLayout                  closeButton;
    private LauncherButton                  prevButton;
    private LauncherButton                  nextButton;

    private boolean                         allowWindowMove;
    private float                           initX, initY;

    public LauncherThemeExplorer(final Context context, SharedPreferences sharedPrefs, final HomeActivity activity) {
        super(context, activity);

        // Puts the top of the window at 30% of the screen height, less half the 300dp window
        // height, and clamps it at 0. With a 2000px screen and 150dp = 300px this gives 600 - 300
        // = 300px. With a 1000px screen it gives 0.
        float centerY = HelperUtil.getMe().getDimensionsY() * 0.3f - HelperUtil.getMe().dpToPx(150);
        if (centerY < 0) { centerY = 0; }

        this.setY(centerY);
        this.setVisibility(INVISIBLE);

        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(70), HelperUtil.getMe().dpToPx(70));
        RelativeLayout.LayoutParams closeImageParams = new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(35), HelperUtil.getMe().dpToPx(35));

        closeImage = new ImageView(getContext());
        closeImage.setVisibility(INVISIBLE);
        // The close image comes from the current theme's folder under the app's files directory.
        // It is shown only for the brief fade after the close area is tapped.
        closeImage.setImageDrawable(HelperUtil.getMe().createDrawableFromPath(getContext().getFilesDir() + "/themes/" + HomeActivity.THEME + "/close.png"));
        // Turning off bitmap filtering keeps the theme's pixel art sharp when it is scaled instead
        // of blurring it.
        closeImage.getDrawable().setFilterBitmap(false);
        closeImage.setColorFilter(HomeActivity.theme_filter_color, PorterDuff.Mode.MULTIPLY);
        closeImage.setX(HelperUtil.getMe().dpToPx(265));
        closeImage.setLayoutParams(closeImageParams);

        closeButton = new RelativeLayout(context);
        closeButton.setLayoutParams(closeParams);
        // The 70dp touch area at x = 250dp covers the top-right corner of the 300dp window. The
        // 35dp image at x = 265dp sits inside it.
        closeButton.setX(HelperUtil.getMe().dpToPx(250));

        // A tap fades the close image in over 100ms and then out over 100ms. Only after both
        // fades, about 200ms, is the window hidden and the activity's explorer reference cleared.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeImage.setVisibility(VISIBLE);
                closeImage.setAlpha(0.0f);
                closeImage.animate()
                        .alpha(1.0f)
                        .setDuration(100)
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                closeImage.animate()
                                        .alpha(0.0f)
                                        .setDuration(100)
                                        .withEndAction(new Runnable() {
                                            @Override
                                            public void run() {
                                                hide(true);
                                                activity.setThemeExplorer(null);
                                            }
                                        });
                            }
                        });
            }
        });

        prevButton = new LauncherButton(context, "<<");
        nextButton = new LauncherButton(context, ">>");

        prevButton.setX(HelperUtil.getMe().dpToPx(5));prevButton.setY(HelperUtil.getMe().dpToPx(8));
        nextButton.setX(HelperUtil.getMe().dpToPx(70));nextButton.setY(HelperUtil.getMe().dpToPx(8));

        prevButton.setCallback(new Runnable() {
            @Override
            public void run() {
                // Pages start at 1, so "<<" does nothing on the first page. Otherwise it clears
                // the current list before loading the previous page.
                if(billing.getPage() > 1) {
                    billing.clear();
                    billing.setPage(billing.getPage() - 1);
                    billing.load();
                }
            }
        });
        nextButton.setCallback(new Runnable() {
            @Override
            public void run() {
                // ">>" stops at LauncherBilling.maxPages inclusive.
                if(billing.getPage() < LauncherBilling.maxPages) {
                    billing.clear();
                    billing.setPage(billing.getPage() + 1);
                    billing.load();
                }
            }
        });

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(300), HelperUtil.getMe().dpToPx(300));
        RelativeLayout.LayoutParams paramsScroll = new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(295), HelperUtil.getMe().dpToPx(300));
        // The 40dp top margin keeps the scrolling list below the row of page buttons (y = 8dp) and
        // the close area.
        paramsScroll.setMargins(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(40), HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5));

        RelativeLayout.LayoutParams paramsPrev = new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(50), HelperUtil.getMe().dpToPx(20));
        RelativeLayout.LayoutParams paramsNext = new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(50), HelperUtil.getMe().dpToPx(20));

        this.setW ( HelperUtil.getMe().dpToPx(300f) );
        this.setH(HelperUtil.getMe().dpToPx(300f));
        // Centres the window horizontally: half the screen width minus half the 300dp width.
        this.setX(HelperUtil.getMe().getDimensionsX() / 2 - HelperUtil.getMe().dpToPx(150));
        this.setLayoutParams(params);
        styleWindow(WindowType.WINDOW);

        scrollView = new ScrollView(context);
        // content is the scroll view's only child, and billing fills it with theme entries.
        scrollView.addView(content = new RelativeLayout(context));
        this.addView(scrollView, paramsScroll);
        this.addView(closeButton);
        // Added after closeButton so the image draws above the touch area.
        this.addView(closeImage);
        this.addView(prevButton, paramsPrev);
        this.addView(nextButton, paramsNext);
        // This one listener handles raising the window and dragging it by its top strip.
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the window raises it above the other views.
                LauncherThemeExplorer.this.bringToFront();

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    allowWindowMove = false;
                    // Only a press in the top 35dp strip can start a drag. Elsewhere initY = -1
                    // marks the gesture as not draggable. Because the move check needs initY > 0,
                    // a press at exactly y = 0 cannot drag either.
                    if(event.getY() <= HelperUtil.getMe().dpToPx(35)) {
                        initX = event.getX(); initY = event.getY();
                    } else {
                        initY = -1;
                    }
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // The drag begins once the finger moves more than 25dp from the press point on
                    // either axis.
                    if(allowWindowMove == false && initY > 0 && (Math.abs(event.getX() - initX) > HelperUtil.getMe().dpToPx(25) || Math.abs(event.getY() - initY) > HelperUtil.getMe().dpToPx(25))) {
                        //start drag
                        allowWindowMove = true;
                        // The snapshot view is shared through the activity. It is built only when
                        // none exists, at the window's current size, by drawing the window into an
                        // ARGB_8888 bitmap.
                        if (activity.moveView == null) {
                            activity.moveView = new ImageView(getContext());
                            LayoutParams l = new LayoutParams(LauncherThemeExplorer.this.getWidth(), LauncherThemeExplorer.this.getHeight());
                            activity.moveView.setLayoutParams(l);
                            Bitmap b = Bitmap.createBitmap(activity.moveView.getLayoutParams().width, activity.moveView.getLayoutParams().height, Bitmap.Config.ARGB_8888);
                            Canvas canv = new Canvas(b);
                            LauncherThemeExplorer.this.draw(canv);
                            activity.moveView.setBackground(new BitmapDrawable(LauncherThemeExplorer.this.getContext().getResources(), b));
                            activity.mainScreen.addView(activity.moveView);
                        }
                        // The real window is hidden while its snapshot moves.
                        LauncherThemeExplorer.this.setVisibility(INVISIBLE);
                    }
                    if(allowWindowMove) {
                        activity.moveView.bringToFront();
                        // The window has not moved and the event coordinates stay relative to it.
                        // So the snapshot goes to the window position plus the finger's offset
                        // from the press point. Example: window x 100, initX 50, finger at 90
                        // gives snapshot x 140.
                        activity.moveView.setX(LauncherThemeExplorer.this.getX() + event.getX() - initX);
                        activity.moveView.setY(LauncherThemeExplorer.this.getY() + event.getY() - initY);

                        // The shadow follows the snapshot, offset by the theme's entry in the
                        // shadow coordinate tables.
                        if(shadow != null) {
                            shadow.setX(activity.moveView.getX() + HomeActivity.shadowCoordsX[HomeActivity.shadow]);
                            shadow.setY(activity.moveView.getY() + HomeActivity.shadowCoordsY[HomeActivity.shadow]);
                        }
                    }
                }
                // On release, or when the gesture is cancelled, the window takes the snapshot's
                // position, truncated to whole pixels, and becomes visible again. The snapshot is
                // removed and nulled so the next drag builds a fresh one.
                if(allowWindowMove && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
                    allowWindowMove = false;
                    LauncherThemeExplorer.this.setX((int) activity.moveView.getX());
                    LauncherThemeExplorer.this.setY((int) activity.moveView.getY());
                    LauncherThemeExplorer.this.setVisibility(VISIBLE);
                    //end drag
                    activity.mainScreen.removeView(activity.moveView);
                    activity.moveView = null;
                }
                // Consuming every event keeps the rest of the gesture coming to this listener.
                return true;
            }
        });

        // Billing is created last because it needs content and scrollView. The page buttons read
        // the billing field only when pressed, after construction has finished.
        billing = new LauncherBilling(activity, content, scrollView);
    }

    private void showGooglePayment() {
        billing.init(installedThemes);
    }

    @Override
    public void show() {
        super.show();
        // Refreshed on every show, so billing always starts from the themes installed at that
        // moment.
        installedThemes = LauncherThemes.checkThemes(homeActivity.getApplicationContext());
        showGooglePayment();
    }
}
