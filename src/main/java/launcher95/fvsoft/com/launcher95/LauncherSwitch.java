/*
 * Draws a toggle switch as a 35x18dp bitmap background: a faint track line, a solid knob, and a
 * lighter copy of the knob offset 2dp right and down. The knob sits at the left when off and at
 * the right when on. Colours come from promptfont.txt, or from CUSTOM_FONT_COLOR when it is
 * nonzero. Alpha signals state: 0.5 off, 1 on, 0.2 disabled. Clicking flips the state, and
 * on()/off() run the callback unless passed false.
 */
package launcher95.fvsoft.com.launcher95;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.RelativeLayout;

public class LauncherSwitch extends RelativeLayout {
    /**
     * Runs after each state change made through on()/off() with the default argument, which
     * includes clicks and setChecked.
     */
    Runnable callback;

    private boolean enabled = true;
    private boolean checked;

    public LauncherSwitch(Context ctx) {
        super(ctx);

        // No callback is set yet, so the initial off state notifies nobody.
        this.off();

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A disabled switch still receives clicks, but on()/off() return early, so nothing
                // changes.
                if (checked)
                    off();
                else
                    on();
            }
        });
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    public void off() {
        off(true);
    }

    public void off(boolean runCallback) {
        // Disabled: neither state, look nor callback changes.
        if (!enabled) return;

        checked = false;

        animate().alpha(0.5f).setDuration(500);

        Bitmap toggle = Bitmap.createBitmap(HelperUtil.getMe().dpToPx(35), HelperUtil.getMe().dpToPx(18), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(toggle);
        Paint paint = new Paint();
        paint.setStrokeWidth(HelperUtil.getMe().dpToPx(2));
        paint.setStyle(Paint.Style.FILL);
        // The first three entries are used as red, green and blue; a CUSTOM_FONT_COLOR of 0 counts
        // as unset.
        int[] colors = HelperUtil.getMe().getFontAttribsFromFile("promptfont.txt");
        if (HelperUtil.CUSTOM_FONT_COLOR!=0){
            colors[0]= Color.red(HelperUtil.CUSTOM_FONT_COLOR);
            colors[1]=Color.green(HelperUtil.CUSTOM_FONT_COLOR);
            colors[2]=Color.blue(HelperUtil.CUSTOM_FONT_COLOR);
        }
        paint.setAntiAlias(true);
        // Track at alpha 120, knob at 255, and a shadow-like circle at alpha 100.
        paint.setColor(Color.argb(120, colors[0], colors[1], colors[2]));
        canvas.drawLine(0,HelperUtil.getMe().dpToPx(9), HelperUtil.getMe().dpToPx(30), HelperUtil.getMe().dpToPx(9), paint);
        paint.setColor(Color.argb(255, colors[0], colors[1], colors[2]));
        // Knob centred 6dp from the left edge, so with its 6dp radius it touches the left side.
        canvas.drawCircle(HelperUtil.getMe().dpToPx(6),HelperUtil.getMe().dpToPx(9),HelperUtil.getMe().dpToPx(6), paint);
        paint.setColor(Color.argb(100, colors[0], colors[1], colors[2]));
        canvas.drawCircle(HelperUtil.getMe().dpToPx(8),HelperUtil.getMe().dpToPx(11),HelperUtil.getMe().dpToPx(6), paint);


        setBackground(new BitmapDrawable(getContext().getResources(), toggle));

        // Passing false lets a caller redraw the state without notifying.
        if (this.callback != null && runCallback)
            this.callback.run();
    }

    public void on() {
        on(true);
    }

    public void on(boolean runCallback) {
        if (!enabled) return;

        checked = true;

        // Full alpha marks the on state, in contrast to 0.5 for off.
        animate().alpha(1).setDuration(500);

        Bitmap toggle = Bitmap.createBitmap(HelperUtil.getMe().dpToPx(35), HelperUtil.getMe().dpToPx(18), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(toggle);
        Paint paint = new Paint();
        paint.setStrokeWidth(HelperUtil.getMe().dpToPx(2));
        paint.setStyle(Paint.Style.FILL);
        int[] colors = HelperUtil.getMe().getFontAttribsFromFile("promptfont.txt");
        if (HelperUtil.CUSTOM_FONT_COLOR!=0){
            colors[0]= Color.red(HelperUtil.CUSTOM_FONT_COLOR);
            colors[1]=Color.green(HelperUtil.CUSTOM_FONT_COLOR);
            colors[2]=Color.blue(HelperUtil.CUSTOM_FONT_COLOR);
        }
        paint.setAntiAlias(true);
        paint.setColor(Color.argb(120, colors[0], colors[1], colors[2]));
        canvas.drawLine(0,HelperUtil.getMe().dpToPx(9), HelperUtil.getMe().dpToPx(30), HelperUtil.getMe().dpToPx(9), paint);
        paint.setColor(Color.argb(255, colors[0], colors[1], colors[2]));
        // Knob centred at 25dp, the right end of the 30dp track.
        canvas.drawCircle(HelperUtil.getMe().dpToPx(25),HelperUtil.getMe().dpToPx(9),HelperUtil.getMe().dpToPx(6), paint);
        paint.setColor(Color.argb(100, colors[0], colors[1], colors[2]));
        canvas.drawCircle(HelperUtil.getMe().dpToPx(27),HelperUtil.getMe().dpToPx(11),HelperUtil.getMe().dpToPx(6), paint);

        setBackground(new BitmapDrawable(getContext().getResources(), toggle));

        if (this.callback != null && runCallback)
            this.callback.run();
    }

    public void setCallback(Runnable callback) {
        this.callback = callback;
    }

    public void setChecked(boolean checked) {
        // Like on() and off(), a disabled switch keeps its state.
        if (!enabled) return;
        // on()/off() set checked again and also run the callback, so setChecked notifies like a
        // click.
        this.checked = checked;

        if (checked)
            this.on();
        else
            this.off();
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;

        // Enabled, the switch shows its state: full alpha when on, half when off.
        if (enabled) this.setAlpha(checked ? 1 : 0.5f);

        // Disabled overrides the state alpha with 0.2; re-enabling restores 1 or 0.5 from checked.
        if (!enabled) this.setAlpha(0.2f);
    }
}
