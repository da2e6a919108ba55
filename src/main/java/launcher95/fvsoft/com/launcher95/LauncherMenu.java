/*
 * Shows a popup menu of tappable rows, 200dp wide and 35dp per row, skinned from files in the
 * current theme folder. Callers reset it with init, add rows with addItem, then call show with a
 * screen point. show moves that point so the menu stays on screen. Tapping a row fades in a
 * highlight overlay and runs the row's callback when the fade ends. Each row is kept both in the
 * content layout and in the items list, and the list's size sets the menu height.
 */
package launcher95.fvsoft.com.launcher95;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LauncherMenu extends LauncherView {

    /**
     * Mirrors the rows in content. Its size drives the height in addItem and the clamp in show,
     * and init clears both together.
     */
    List<RelativeLayout> items = new ArrayList<>();
    private LinearLayout content = new LinearLayout(getContext());

    public LauncherMenu(Context context, final HomeActivity homeActivity) {
        super(context, homeActivity);

        content.setOrientation(LinearLayout.VERTICAL);

        addView(content);

        content.setLayoutParams(new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(200), ViewGroup.LayoutParams.WRAP_CONTENT));
        // If the theme has contextfull.9.png, that nine-patch is the background for the whole
        // menu. Otherwise addItem gives each row its own context.png background.
        if (new File(getContext().getFilesDir() + "/themes/" + HomeActivity.THEME + "/contextfull.9.png").exists())
            setBackground(Drawable.createFromPath(getContext().getFilesDir() + "/themes/" + HomeActivity.THEME + "/contextfull.9.png"));
    }

    //Add menu items.
    public void addItem(String text, final Runnable callback) {
        final RelativeLayout row;

        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, HelperUtil.getMe().dpToPx(35));

        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        row = new RelativeLayout(getContext());
        final RelativeLayout overlay = new RelativeLayout(getContext());

        // The highlight uses menuselector.png when the theme has it, otherwise buttonpressed.png.
        // It is tinted with the theme colour and hidden until the row is tapped.
        if (new File(getContext().getFilesDir() + "/themes/" + HomeActivity.THEME + "/menuselector.png").exists())
            overlay.setBackground(HelperUtil.getMe().createDrawableFromPath(getContext().getFilesDir() + "/themes/" + HomeActivity.THEME + "/menuselector.png"));
        else
            overlay.setBackground(HelperUtil.getMe().createDrawableFromPath(getContext().getFilesDir() + "/themes/" + HomeActivity.THEME + "/buttonpressed.png"));
        //noinspection ConstantConditions
        overlay.getBackground().setFilterBitmap(false);

        overlay.getBackground().setColorFilter(HomeActivity.theme_filter_color, PorterDuff.Mode.MULTIPLY);

        overlay.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        overlay.setVisibility(INVISIBLE);

        row.setLayoutParams(rowParams);
        TextView itemText = new TextView(getContext());
        itemText.setText(text);
        itemText.setGravity(Gravity.CENTER_VERTICAL);
        textParams.setMargins(HelperUtil.getMe().dpToPx(10), 0, 0, 0);
        textParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        itemText.setLayoutParams(textParams);
        row.addView(itemText);
        // The overlay is added after the text, so it draws on top of it across the whole row.
        row.addView(overlay);


        if (!(new File(getContext().getFilesDir() + "/themes/" + HomeActivity.THEME + "/contextfull.9.png").exists())) {
            row.setBackground(HelperUtil.getMe().createDrawableFromPath(getContext().getFilesDir() + "/themes/" + HomeActivity.THEME + "/context.png"));
            //noinspection ConstantConditions
            row.getBackground().setColorFilter(HomeActivity.theme_filter_color, PorterDuff.Mode.MULTIPLY);
            //noinspection ConstantConditions
            row.getBackground().setFilterBitmap(false);
        }

        // contextfont.txt is used when the theme provides it; otherwise the text falls back to
        // menufont.txt.
        if (new File(getContext().getFilesDir() + "/themes/" + HomeActivity.THEME + "/contextfont.txt").exists())
            HelperUtil.getMe().styleText(itemText, "contextfont.txt");
        else
            HelperUtil.getMe().styleText(itemText, "menufont.txt");

        content.addView(row);
        items.add(row);

        row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                overlay.setAlpha(0);
                overlay.setVisibility(VISIBLE);
                // The callback runs through withEndAction, so it starts after the 250ms fade to
                // half opacity, not at the moment of the tap.
                overlay.animate().alpha(0.5f).setDuration(250).withEndAction(callback);
            }
        });

        setW(HelperUtil.getMe().dpToPx(200));
        // The height grows with each row: three items give 3 × 35dp = 105dp.
        setH(HelperUtil.getMe().dpToPx(35) * (items.size()));
    }

    /**
     * Hides the menu and drops every row; call it before adding the items of a new menu.
     */
    public void init() {
        content.removeAllViews();
        items.clear();
        setVisibility(INVISIBLE);
    }

    public void show(float x, float y) {
        // The y field receives the requested value before the clamping below changes it.
        this.y = y;
        if (x < 0) x = 0;
        // x is kept between 0 and screen width minus the 200dp menu width.
        if (x > HelperUtil.getMe().getDimensionsX() - HelperUtil.getMe().dpToPx(200))
            x = HelperUtil.getMe().getDimensionsX() - HelperUtil.getMe().dpToPx(200);
        if (y < 0) y = 0;
        // y is limited so the menu's bottom stays 50dp above the screen bottom. At density 2 on a
        // 1920px screen with three rows, y can be at most 1920 - 100 - 210 = 1610.
        if (y > HelperUtil.getMe().getDimensionsY() - HelperUtil.getMe().dpToPx(50) - HelperUtil.getMe().dpToPx(35) * (items.size()))
            y = HelperUtil.getMe().getDimensionsY() - HelperUtil.getMe().dpToPx(50) - HelperUtil.getMe().dpToPx(35) * (items.size());

        setX(x);
        setY(y);

        bringToFront();
        this.show();
    }
}
