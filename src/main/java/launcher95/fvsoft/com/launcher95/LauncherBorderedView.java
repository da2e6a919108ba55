/*
 * Draws a bevelled frame as the view's own background each time its layout params are set. A
 * bitmap the size of the params gets three stacked lines along each edge in one colour, with a
 * different transparency for each edge. The view is then padded so its children sit inside the
 * frame. The colour comes from promptfont.txt unless HelperUtil.CUSTOM_SEP_COLOR is non-zero, and
 * the bitmap is rebuilt on every setLayoutParams call.
 */
package launcher95.fvsoft.com.launcher95;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class LauncherBorderedView extends RelativeLayout {
    public LauncherBorderedView(Context context) {
        super(context);

    }

    /**
     * Reads pixel sizes straight from params, so MATCH_PARENT (-1) and WRAP_CONTENT (-2) are
     * clamped to 1, because createBitmap rejects sizes below 1. The result is a 1-pixel bitmap
     * that the background drawable stretches to the view's bounds.
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);

        Bitmap bp = Bitmap.createBitmap(params.width < 1 ? 1 : params.width, params.height < 1 ? 1 : params.height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bp);
        Paint p = new Paint();
        p.setStrokeWidth(HelperUtil.getMe().dpToPx(1));
        p.setStyle(Paint.Style.FILL);

        // Indices 0 to 2 are read as red, green and blue, so the array must hold at least three
        // values. The override below replaces them in place and keeps the alpha chosen for each
        // edge.
        int[] color = HelperUtil.getMe().getFontAttribsFromFile("promptfont.txt");

        if (HelperUtil.CUSTOM_SEP_COLOR != 0) {
            color[0] = Color.red(HelperUtil.CUSTOM_SEP_COLOR);
            color[1] = Color.green(HelperUtil.CUSTOM_SEP_COLOR);
            color[2] = Color.blue(HelperUtil.CUSTOM_SEP_COLOR);
        }

        // Top edge: three lines at alpha 180 of 255, each one dp further down and further in. With
        // left at 120, right at 100 and bottom at 70, the top is the most opaque edge and the
        // bottom the least.
        p.setColor(Color.argb(180, color[0], color[1], color[2]));
        canvas.drawLine(0, HelperUtil.getMe().dpToPx(0.5F), params.width, HelperUtil.getMe().dpToPx(0.5F), p);
        p.setColor(Color.argb(180, color[0], color[1], color[2]));
        canvas.drawLine(HelperUtil.getMe().dpToPx(1), HelperUtil.getMe().dpToPx(1.5F), params.width - HelperUtil.getMe().dpToPx(0.5F), HelperUtil.getMe().dpToPx(1.5F), p);
        p.setColor(Color.argb(180, color[0], color[1], color[2]));
        canvas.drawLine(HelperUtil.getMe().dpToPx(2), HelperUtil.getMe().dpToPx(2.5F), params.width - HelperUtil.getMe().dpToPx(2), HelperUtil.getMe().dpToPx(2.5F), p);

        p.setColor(Color.argb(120, color[0], color[1], color[2]));
        canvas.drawLine(HelperUtil.getMe().dpToPx(0.5F), HelperUtil.getMe().dpToPx(1), HelperUtil.getMe().dpToPx(0.5F), params.height, p);
        p.setColor(Color.argb(120, color[0], color[1], color[2]));
        canvas.drawLine(HelperUtil.getMe().dpToPx(1.5F), HelperUtil.getMe().dpToPx(2), HelperUtil.getMe().dpToPx(1.5F), params.height - HelperUtil.getMe().dpToPx(1), p);
        p.setColor(Color.argb(120, color[0], color[1], color[2]));
        canvas.drawLine(HelperUtil.getMe().dpToPx(2.5F), HelperUtil.getMe().dpToPx(3), HelperUtil.getMe().dpToPx(2.5F), params.height - HelperUtil.getMe().dpToPx(2), p);

        p.setColor(Color.argb(70, color[0], color[1], color[2]));
        canvas.drawLine(HelperUtil.getMe().dpToPx(1), params.height - HelperUtil.getMe().dpToPx(0.5F), params.width, params.height - HelperUtil.getMe().dpToPx(0.5F), p);
        p.setColor(Color.argb(70, color[0], color[1], color[2]));
        canvas.drawLine(HelperUtil.getMe().dpToPx(2), params.height - HelperUtil.getMe().dpToPx(1.5F), params.width - HelperUtil.getMe().dpToPx(1), params.height - HelperUtil.getMe().dpToPx(1.5F), p);
        p.setColor(Color.argb(70, color[0], color[1], color[2]));
        canvas.drawLine(HelperUtil.getMe().dpToPx(3), params.height - HelperUtil.getMe().dpToPx(2.5F), params.width - HelperUtil.getMe().dpToPx(2), params.height - HelperUtil.getMe().dpToPx(2.5F), p);

        p.setColor(Color.argb(100, color[0], color[1], color[2]));
        canvas.drawLine(params.width - HelperUtil.getMe().dpToPx(0.5F),HelperUtil.getMe().dpToPx(1), params.width -  HelperUtil.getMe().dpToPx(0.5F), params.height - HelperUtil.getMe().dpToPx(1), p);
        p.setColor(Color.argb(100, color[0], color[1], color[2]));
        canvas.drawLine(params.width - HelperUtil.getMe().dpToPx(1.5F), HelperUtil.getMe().dpToPx(2), params.width - HelperUtil.getMe().dpToPx(1.5F), params.height - HelperUtil.getMe().dpToPx(2), p);
        p.setColor(Color.argb(100, color[0], color[1], color[2]));
        canvas.drawLine(params.width - HelperUtil.getMe().dpToPx(2.5F), HelperUtil.getMe().dpToPx(3), params.width - HelperUtil.getMe().dpToPx(2.5F), params.height - HelperUtil.getMe().dpToPx(3), p);

        // The 3 dp padding sits just past the innermost lines, which are drawn 2.5 dp in from each
        // edge, so children start inside the frame.
        this.setBackground(new BitmapDrawable(getContext().getResources(), bp));
        this.setPadding(HelperUtil.getMe().dpToPx(3), HelperUtil.getMe().dpToPx(3), HelperUtil.getMe().dpToPx(3), HelperUtil.getMe().dpToPx(3));
    }
}
