/*
 * Shows a 200dp window with the localized "loading" text, centred horizontally and placed about
 * 30% down the screen in menu style. Only the (Context, HomeActivity) constructor builds this
 * content; the others pass their arguments straight to LauncherView.
 */
package launcher95.fvsoft.com.launcher95;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class LauncherLoading extends LauncherView {

    @SuppressWarnings("unused")
    public LauncherLoading(Context context) {
        super(context);
    }

    @SuppressWarnings("unused")
    public LauncherLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unused")
    public LauncherLoading(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressWarnings("unused")
    public LauncherLoading(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    public LauncherLoading(Context context, HomeActivity homeActivity) {
        super(context, homeActivity);

        setLayoutParams(new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(200), HelperUtil.getMe().dpToPx(200)));

        TextView text = new TextView(getContext());
        text.setText(getContext().getString(R.string.loading));
        // The text is styled from menufont.txt, matching the MENU window style applied below.
        HelperUtil.getMe().styleText(text, "menufont.txt");

        styleWindow(WindowType.MENU);

        LayoutParams params = new LayoutParams(HelperUtil.getMe().dpToPx(200), HelperUtil.getMe().dpToPx(200));
        text.setGravity(Gravity.CENTER);
        setGravity(Gravity.CENTER);
        addView(text, params);

        // 30% of screen height minus half the 200dp window, clamped to zero. A 2000px screen at
        // density 3 gives 600 - 300 = 300px.
        float yLoc = HelperUtil.getMe().getDimensionsY() * 0.3f - HelperUtil.getMe().dpToPx(100);
        if (yLoc < 0) yLoc = 0;

        setY(yLoc);
        // Half the screen width minus half the window width centres it horizontally.
        setX(HelperUtil.getMe().getDimensionsX() / 2 - HelperUtil.getMe().dpToPx(100));

        setW(HelperUtil.getMe().dpToPx(200));
        setH(HelperUtil.getMe().dpToPx(200));
    }

    /**
     * This constructor forwards allowShadow but adds no text, size or position.
     */
    public LauncherLoading(Context context, HomeActivity homeActivity, boolean allowShadow) {
        super(context, homeActivity, allowShadow);
    }

}
