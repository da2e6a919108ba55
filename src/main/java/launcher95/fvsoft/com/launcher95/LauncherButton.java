/*
 * Builds a theme-skinned push button from two stacked images, normal and pressed, plus a centred
 * one-line label or an icon. A click fades the pressed image in over 100 ms. If no group is set,
 * it then fades back out and the callback runs. If a group is set through setUncheckButtons, every
 * button in it is unchecked and the callback runs with this one left pressed, like a radio choice.
 * The enabled flag gates clicks and halves the view's opacity.
 */
package launcher95.fvsoft.com.launcher95;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import java.util.List;

public class LauncherButton extends RelativeLayout {
    /**
     * Kept apart from View's own enabled state: the click handler reads this field, and setEnabled
     * below does not pass the value to the superclass.
     */
    private boolean enabled = true;
    private ImageView button;
    private ImageView buttonClicked;
    private TextView label;
    private Runnable callback;

    public void setCallback(Runnable callback) {
        this.callback = callback;
    }

    public void setUncheckButtons(List<LauncherButton> uncheckButtons) {
        this.uncheckButtons = uncheckButtons;
    }

    /**
     * If the group includes this button, it is unchecked along with the others before the callback
     * runs.
     */
    List<LauncherButton> uncheckButtons;

    private ImageView icon;

    public LauncherButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setText(String text) {
        label.setText(text);
    }

    public String getText() {
        return label.getText().toString();
    }

    public LauncherButton(Context context, String text) {
        this(context, text, true);

    }

    public void check() {
        buttonClicked.animate().alpha(1.0f).setDuration(100);
    }

    public void uncheck() {
        buttonClicked.animate().alpha(0.0f).setDuration(100);
    }

    public LauncherButton(Context context, String text, boolean useColorFilter) {
        super(context);

        // The same params object is given to this view and to both images, so later changes to it,
        // as in the icon constructor, resize all three.
        RelativeLayout.LayoutParams layoutParameters
                = new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(75), HelperUtil.getMe().dpToPx(23));

        RelativeLayout.LayoutParams labelParameters
                = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        labelParameters.addRule(RelativeLayout.CENTER_IN_PARENT);

        this.setLayoutParams(layoutParameters);

        this.button = new ImageView(context);
        this.buttonClicked = new ImageView(context);
        this.button.setScaleType(ImageView.ScaleType.FIT_XY);
        this.buttonClicked.setScaleType(ImageView.ScaleType.FIT_XY);

        this.label = new TextView(context);
        this.label.setMaxLines(1);
        // Shrink the label text once it no longer fits the button
        this.label.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Compares pixel widths. For example, in a 200 px wide button the label switches
                // to uniform autosizing between 1 and 17 dip once it is wider than 180 px.
                if (getWidth() * 0.9 < label.getWidth())
                    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(label, 1, 17, 1, TypedValue.COMPLEX_UNIT_DIP);
            }
        });

        this.label.setText(text);
        this.label.setGravity(Gravity.CENTER);

        // Starts hidden so only the normal image shows; check and uncheck animate this alpha
        // rather than swapping drawables.
        this.buttonClicked.setAlpha(0.0f);

        this.addView(this.button, layoutParameters);
        this.addView(this.buttonClicked, layoutParameters);
        this.addView(this.label, labelParameters);

        this.button.setImageDrawable(HelperUtil.getMe().createDrawableFromPath(context.getFilesDir() + "/themes/" + HomeActivity.THEME + "/buttonnormal.png"));
        this.buttonClicked.setImageDrawable(HelperUtil.getMe().createDrawableFromPath(context.getFilesDir() + "/themes/" + HomeActivity.THEME + "/buttonpressed.png"));

        // Disabling bitmap filtering keeps hard pixel edges when FIT_XY stretches the theme images
        // to the button size.
        this.button.getDrawable().setFilterBitmap(false);
        this.buttonClicked.getDrawable().setFilterBitmap(false);

        // Multiplies both theme images by theme_filter_color. The inverted flag is then passed to
        // styleText.
        if (useColorFilter) {
            button.setColorFilter(HomeActivity.theme_filter_color, PorterDuff.Mode.MULTIPLY);
            buttonClicked.setColorFilter(HomeActivity.theme_filter_color, PorterDuff.Mode.MULTIPLY);
        }

        HelperUtil.getMe().styleText(label, "buttonfont.txt", !useColorFilter, false);

        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (enabled)
                    buttonClicked.animate().alpha(1.0f).setDuration(100).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            if (uncheckButtons == null)
                                buttonClicked.animate().alpha(0.0f).setDuration(100).withEndAction(callback);
                            else {
                                for (LauncherButton button : uncheckButtons)
                                    button.uncheck();
                                callback.run();
                            }
                        }
                    });
            }
        });
    }

    public LauncherButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LauncherButton(Context context, Drawable icon) {
        this(context, "", true);
        this.icon = new ImageView(getContext());
        this.icon.setImageDrawable(icon);
        this.icon.getDrawable().setFilterBitmap(false);
        // Writes into the shared params from the text constructor, so the two images grow to 40 dp
        // along with the button. The icon sits centred above them at 35 dp, and the empty label
        // adds no text.
        this.getLayoutParams().width = HelperUtil.getMe().dpToPx(40);
        this.getLayoutParams().height = HelperUtil.getMe().dpToPx(40);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(35),HelperUtil.getMe().dpToPx(35));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.addView(this.icon, params);
    }

    public LauncherButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only changes the local flag and the alpha. A disabled button still receives clicks as a
     * view, but its click handler does nothing.
     */
    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;

        if (enabled)
            this.setAlpha(1.0f);
        else
            this.setAlpha(0.5f);
    }
}
