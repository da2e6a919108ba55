package launcher95.fvsoft.com.launcher95;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Space;
import android.widget.TextView;

/**
 * Settings screen for the icon color options. Each option row opens one shared color picker, which
 * replaces the settings list while it is open.
 */
public class LauncherSettings extends LauncherView{

    LauncherSwitch themeMenusSwitch;
    LauncherSwitch themeWindowsSwitch;
    SharedPreferences prefs;

    private LinearLayout settings;
    String curOption;
    TextView colorView;
    TextView curColView;
    TextView iconColorFilter;
    LauncherBorderedView curColBorder;
    TextView iconTextBackgroundColor;
    TextView iconTextColorColor;
    LauncherSwitch disableElementSwitch;
    TextView disableElementText;
    int fontColor;
    LinearLayout alphaBar;


    LauncherBorderedView colorBorder;

    private SeekBar sRed;
    private SeekBar sBlue;
    private SeekBar sGreen;
    private SeekBar sAlpha;

    private LinearLayout colorPicker;

    private TextView redText;
    private TextView greenText;
    private TextView blueText;

    private LauncherSwitch iconColorFilterDefToggle;
    private LauncherSwitch iconTextBackgroundDefToggle;
    private LauncherSwitch iconTextColorDefToggle;


    /**
     * This is the ARGB color currently being edited in the shared picker. It is set when an
     * option's picker opens.
     */
    int curCol;

    TextView themeWindowsDesc;
    TextView themeMenusDesc;

    /**
     * Builds the row for the icon color filter: label, on/off toggle, a button that opens the
     * shared color picker, and a framed swatch of the current color. This is the only option that
     * can also be marked disabled.
     */
    private LinearLayout iconColorFilter(){
        LinearLayout temp = new LinearLayout(getContext());
        temp.setOrientation(LinearLayout.HORIZONTAL);

        TextView editText = new TextView(getContext());
        editText.setText(getContext().getResources().getString(R.string.edit));
        HelperUtil.getMe().styleText(editText,"promptfont.txt");

        iconColorFilterDefToggle = new LauncherSwitch(getContext());
        final LauncherButton iconColorFilterButton = new LauncherButton(getContext(),getContext().getString(R.string.color));
        iconColorFilter = new TextView(getContext());
        // The 15dp swatch sits inside a 20dp frame with 2dp padding on each side, which leaves
        // 16dp. The frame's fontColor background shows around the swatch as a border.
        iconColorFilter.setLayoutParams(new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(15),HelperUtil.getMe().dpToPx(15)));

        final LauncherBorderedView iconColorFilterBorder = new LauncherBorderedView(getContext());
        LinearLayout.LayoutParams iconColorFilterBorderParams = new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),HelperUtil.getMe().dpToPx(20));
        iconColorFilterBorderParams.gravity = Gravity.CENTER_VERTICAL;
        iconColorFilterBorder.setLayoutParams(iconColorFilterBorderParams);
        iconColorFilterBorder.setBackgroundColor(fontColor);
        iconColorFilterBorder.addView(iconColorFilter);
        iconColorFilterBorder.setPadding(HelperUtil.getMe().dpToPx(2),HelperUtil.getMe().dpToPx(2),HelperUtil.getMe().dpToPx(2),HelperUtil.getMe().dpToPx(2));

        iconColorFilterButton.setCallback(new Runnable() {
            @Override
            public void run() {
                // The settings list fades out over 500 ms first. The picker is swapped in only in
                // the end action, so the two views are never both visible.
                settings.animate().alpha(0f).setDuration(500).withEndAction(new Runnable() {
                    @Override
                    public void run() {

                        // A null background means no color has been saved for this option, so the
                        // picker starts at opaque black, Color.argb(255,0,0,0) = 0xFF000000, and
                        // the preview frame is hidden.
                        if(iconColorFilter.getBackground() !=null)
                        {
                            if(!prefs.getString(HomeActivity.THEME+"_ICON_COLOR_FILTER_DISABLE","").equals("TRUE")) {
                                curCol = ((ColorDrawable)iconColorFilter.getBackground()).getColor();
                                colorBorder.setVisibility(View.VISIBLE);
                            }
                            else {
                                curCol = Color.argb(255, 0, 0, 0);
                            }
                        }
                        else
                        {
                            curCol = Color.argb(255,0,0,0);
                            colorBorder.setVisibility(View.INVISIBLE);
                        }

                        curOption = "_ICON_COLOR_FILTER";
                        disableElementSwitch.setVisibility(View.VISIBLE);
                        disableElementText.setVisibility(View.VISIBLE);
                        alphaBar.setVisibility(View.INVISIBLE);

                        // While the disable flag is set, the RGB sliders are locked, their labels
                        // are dimmed to half opacity, and the preview shows the disabled drawable
                        // instead of a color.
                        if(prefs.getString(HomeActivity.THEME+"_ICON_COLOR_FILTER_DISABLE","").equals("TRUE")) {
                            sRed.setEnabled(false);
                            sGreen.setEnabled(false);
                            sBlue.setEnabled(false);

                            redText.setAlpha(0.5f);
                            greenText.setAlpha(0.5f);
                            blueText.setAlpha(0.5f);

                            disableElementSwitch.on();

                            colorView.setBackground(getContext().getDrawable(R.drawable.disabled));
                        }
                        else
                        {
                            sRed.setEnabled(true);
                            sGreen.setEnabled(true);
                            sBlue.setEnabled(true);

                            redText.setAlpha(1f);
                            greenText.setAlpha(1f);
                            blueText.setAlpha(1f);

                            disableElementSwitch.off();
                            colorView.setBackgroundColor(curCol);
                        }

                        curColView = iconColorFilter;
                        curColBorder = (LauncherBorderedView)iconColorFilter.getParent();
                        settings.setVisibility(View.INVISIBLE);

                        // Each component of curCol is 0..255. For example, 0xFF336699 gives red
                        // 51, green 102, blue 153 and alpha 255.
                        sRed.setProgress(Color.red(curCol));
                        sGreen.setProgress(Color.green(curCol));
                        sBlue.setProgress(Color.blue(curCol));
                        sAlpha.setProgress(Color.alpha(curCol));

                        // The theme switches and their descriptions share the screen with the
                        // picker, so they are hidden while it is shown.
                        themeMenusDesc.setVisibility(View.INVISIBLE);
                        themeMenusSwitch.setVisibility(View.INVISIBLE);
                        themeWindowsDesc.setVisibility(View.INVISIBLE);
                        themeWindowsSwitch.setVisibility(View.INVISIBLE);

                        // Alpha is reset to 0 before the fade-in, so the picker fades up from
                        // fully transparent each time it opens.
                        colorPicker.setVisibility(View.VISIBLE);
                        colorPicker.setAlpha(0f);
                        colorPicker.animate().alpha(1f).setDuration(500);
                    }
                });
            }
        });

        // Turning the toggle on enables the color button. The frame appears only if the swatch
        // already has a background, so an empty swatch is never framed. Turning the toggle off
        // always hides the frame.
        iconColorFilterDefToggle.setCallback(new Runnable() {
            @Override
            public void run() {
                if(iconColorFilterDefToggle.isChecked())
                {
                    iconColorFilterButton.setEnabled(true);
                    if(iconColorFilter.getBackground() !=null)
                        iconColorFilterBorder.setVisibility(View.VISIBLE);
                }
                else
                {
                    iconColorFilterButton.setEnabled(false);
                    iconColorFilterBorder.setVisibility(View.INVISIBLE);
                }
            }
        });

        String tempColor2 = prefs.getString(HomeActivity.THEME+"_ICON_COLOR_FILTER","");

        Space space = new Space(getContext());
        space.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(10),HelperUtil.getMe().dpToPx(10)));
        Space space2 = new Space(getContext());
        space2.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(10),HelperUtil.getMe().dpToPx(10)));
        Space space3 = new Space(getContext());
        space3.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(10),HelperUtil.getMe().dpToPx(10)));

        if(tempColor2.isEmpty())
            iconColorFilterDefToggle.off();
        else {
            iconColorFilterDefToggle.on();
            iconColorFilter.setBackgroundColor(Integer.parseInt(tempColor2));

        }

        // This runs after the saved-color step so the disabled drawable replaces any saved color.
        // It also forces the toggle on and the frame visible even when no color was saved.
        if(prefs.getString(HomeActivity.THEME+"_ICON_COLOR_FILTER_DISABLE","").equals("TRUE")) {
            iconColorFilter.setBackground(getContext().getDrawable(R.drawable.disabled));
            iconColorFilterBorder.setVisibility(View.VISIBLE);
            iconColorFilterDefToggle.on();
        }

        // The order in which children are added sets the left-to-right order: label, toggle, color
        // button, swatch.
        temp.addView(editText);
        temp.addView(space);
        temp.addView(iconColorFilterDefToggle);
        temp.addView(space2);
        temp.addView(iconColorFilterButton);
        temp.addView(space3);
        temp.addView(iconColorFilterBorder);

        return temp;
    }

    /**
     * Builds the row for the icon text background. It has the same layout as the color filter row
     * but no disable state, and its color is edited with alpha.
     */
    private LinearLayout iconTextBackground(){
        LinearLayout temp = new LinearLayout(getContext());
        temp.setOrientation(LinearLayout.HORIZONTAL);

        TextView editText = new TextView(getContext());
        editText.setText(getContext().getResources().getString(R.string.edit));
        HelperUtil.getMe().styleText(editText,"promptfont.txt");

        iconTextBackgroundDefToggle = new LauncherSwitch(getContext());
        final LauncherButton iconTextColorButton = new LauncherButton(getContext(),getContext().getString(R.string.color));
        iconTextBackgroundColor = new TextView(getContext());
        iconTextBackgroundColor.setLayoutParams(new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(15),HelperUtil.getMe().dpToPx(15)));

        final LauncherBorderedView iconTextBackgroundColorBorder = new LauncherBorderedView(getContext());
        LinearLayout.LayoutParams iconTextBackgroundColorBorderParams = new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),HelperUtil.getMe().dpToPx(20));
        iconTextBackgroundColorBorderParams.gravity = Gravity.CENTER_VERTICAL;
        iconTextBackgroundColorBorder.setLayoutParams(iconTextBackgroundColorBorderParams);
        iconTextBackgroundColorBorder.setBackgroundColor(fontColor);
        iconTextBackgroundColorBorder.addView(iconTextBackgroundColor);
        iconTextBackgroundColorBorder.setPadding(HelperUtil.getMe().dpToPx(2),HelperUtil.getMe().dpToPx(2),HelperUtil.getMe().dpToPx(2),HelperUtil.getMe().dpToPx(2));

        iconTextColorButton.setCallback(new Runnable() {
            @Override
            public void run() {
                settings.animate().alpha(0f).setDuration(500).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if(iconTextBackgroundColor.getBackground() !=null)
                        {
                            // This option has no disable flag, so any non-null background here was
                            // set from a color and is read directly.
                            curCol = ((ColorDrawable)iconTextBackgroundColor.getBackground()).getColor();
                            colorBorder.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            curCol = Color.argb(255,0,0,0);
                            colorBorder.setVisibility(View.INVISIBLE);
                        }

                        curColView = iconTextBackgroundColor;
                        curColBorder = (LauncherBorderedView)iconTextBackgroundColor.getParent();
                        curOption = "_ICON_TEXT_BACKGROUND";
                        disableElementSwitch.setVisibility(View.INVISIBLE);
                        disableElementText.setVisibility(View.INVISIBLE);

                        sRed.setEnabled(true);
                        sGreen.setEnabled(true);
                        sBlue.setEnabled(true);

                        redText.setAlpha(1f);
                        greenText.setAlpha(1f);
                        blueText.setAlpha(1f);

                        settings.setVisibility(View.INVISIBLE);

                        sRed.setProgress(Color.red(curCol));
                        sGreen.setProgress(Color.green(curCol));
                        sBlue.setProgress(Color.blue(curCol));
                        sAlpha.setProgress(Color.alpha(curCol));

                        // The icon text background keeps its alpha, so the alpha slider is shown
                        // only for this option.
                        alphaBar.setVisibility(View.VISIBLE);
                        colorView.setBackgroundColor(curCol);

                        themeMenusDesc.setVisibility(View.INVISIBLE);
                        themeMenusSwitch.setVisibility(View.INVISIBLE);
                        themeWindowsDesc.setVisibility(View.INVISIBLE);
                        themeWindowsSwitch.setVisibility(View.INVISIBLE);

                        colorPicker.setVisibility(View.VISIBLE);
                        colorPicker.setAlpha(0f);
                        colorPicker.animate().alpha(1f).setDuration(500);
                    }
                });
            }
        });

        iconTextBackgroundDefToggle.setCallback(new Runnable() {
            @Override
            public void run() {
                if(iconTextBackgroundDefToggle.isChecked())
                {
                    iconTextColorButton.setEnabled(true);
                    if(iconTextBackgroundColor.getBackground() !=null)
                        iconTextBackgroundColorBorder.setVisibility(View.VISIBLE);
                }
                else
                {
                    iconTextColorButton.setEnabled(false);
                    iconTextBackgroundColorBorder.setVisibility(View.INVISIBLE);
                }
            }
        });

        String tempColor2 = prefs.getString(HomeActivity.THEME+"_ICON_TEXT_BACKGROUND","");

        Space space = new Space(getContext());
        space.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(10),HelperUtil.getMe().dpToPx(10)));
        Space space2 = new Space(getContext());
        space2.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(10),HelperUtil.getMe().dpToPx(10)));
        Space space3 = new Space(getContext());
        space3.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(10),HelperUtil.getMe().dpToPx(10)));

        if(tempColor2.isEmpty())
            iconTextBackgroundDefToggle.off();
        else {
            iconTextBackgroundDefToggle.on();
            iconTextBackgroundColor.setBackgroundColor(Integer.parseInt(tempColor2));

        }

        temp.addView(editText);
        temp.addView(space);
        temp.addView(iconTextBackgroundDefToggle);
        temp.addView(space2);
        temp.addView(iconTextColorButton);
        temp.addView(space3);
        temp.addView(iconTextBackgroundColorBorder);

        return temp;
    }

    /**
     * Builds the row for the icon text color. The alpha slider is hidden when editing this color.
     */
    private LinearLayout iconTextColor(){
        LinearLayout temp = new LinearLayout(getContext());
        temp.setOrientation(LinearLayout.HORIZONTAL);

        TextView editText = new TextView(getContext());
        editText.setText(getContext().getString(R.string.edit));
        HelperUtil.getMe().styleText(editText,"promptfont.txt");

        iconTextColorDefToggle = new LauncherSwitch(getContext());
        final LauncherButton iconTextColorButton = new LauncherButton(getContext(),getContext().getString(R.string.color));
        iconTextColorColor = new TextView(getContext());
        iconTextColorColor.setLayoutParams(new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(15),HelperUtil.getMe().dpToPx(15)));

        final LauncherBorderedView iconTextColorBorder = new LauncherBorderedView(getContext());
        LinearLayout.LayoutParams iconTextColorBorderParams = new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),HelperUtil.getMe().dpToPx(20));
        iconTextColorBorderParams.gravity = Gravity.CENTER_VERTICAL;
        iconTextColorBorder.setLayoutParams(iconTextColorBorderParams);
        iconTextColorBorder.setBackgroundColor(fontColor);
        iconTextColorBorder.addView(iconTextColorColor);
        iconTextColorBorder.setPadding(HelperUtil.getMe().dpToPx(2),HelperUtil.getMe().dpToPx(2),HelperUtil.getMe().dpToPx(2),HelperUtil.getMe().dpToPx(2));

        iconTextColorButton.setCallback(new Runnable() {
            @Override
            public void run() {
                settings.animate().alpha(0f).setDuration(500).withEndAction(new Runnable() {
                    @Override
                    public void run() {

                        curOption = "_ICON_TEXT_COLOR";
                        disableElementSwitch.setVisibility(View.INVISIBLE);
                        disableElementText.setVisibility(View.INVISIBLE);
                        alphaBar.setVisibility(View.INVISIBLE);
                        sAlpha.setProgress(255);

                        sRed.setEnabled(true);
                        sGreen.setEnabled(true);
                        sBlue.setEnabled(true);

                        redText.setAlpha(1f);
                        greenText.setAlpha(1f);
                        blueText.setAlpha(1f);

                        // As in the other rows, a missing background starts the picker at opaque
                        // black with the preview frame hidden.
                        if(iconTextColorColor.getBackground() !=null)
                        {
                            curCol = ((ColorDrawable)iconTextColorColor.getBackground()).getColor();
                            colorBorder.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            curCol = Color.argb(255,0,0,0);
                            colorBorder.setVisibility(View.INVISIBLE);
                        }

                        curColView = iconTextColorColor;
                        curColBorder = (LauncherBorderedView) iconTextColorColor.getParent();
                        colorView.setBackgroundColor(curCol);
                        settings.setVisibility(View.INVISIBLE);

                        sRed.setProgress(Color.red(curCol));
                        sGreen.setProgress(Color.green(curCol));
                        sBlue.setProgress(Color.blue(curCol));
                        sAlpha.setProgress(Color.alpha(curCol));

                        themeMenusDesc.setVisibility(View.INVISIBLE);
                        themeMenusSwitch.setVisibility(View.INVISIBLE);
                        themeWindowsDesc.setVisibility(View.INVISIBLE);
                        themeWindowsSwitch.setVisibility(View.INVISIBLE);

                        colorPicker.setVisibility(View.VISIBLE);
                        colorPicker.setAlpha(0f);
                        colorPicker.animate().alpha(1f).setDuration(500);
                    }
                });
            }
        });

        iconTextColorDefToggle.setCallback(new Runnable() {
            @Override
            public void run() {
                if(iconTextColorDefToggle.isChecked())
                {
                    iconTextColorButton.setEnabled(true);
                    if(iconTextColorColor.getBackground() !=null)
                        iconTextColorBorder.setVisibility(View.VISIBLE);
                }
                else
                {
                    iconTextColorButton.setEnabled(false);
                    iconTextColorBorder.setVisibility(View.INVISIBLE);
                }
            }
        });

        String tempColor = prefs.getString(HomeActivity.THEME+"_ICON_TEXT_COLOR","");

        Space space = new Space(getContext());
        space.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(10),HelperUtil.getMe().dpToPx(10)));
        Space space2 = new Space(getContext());
        space2.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(10),HelperUtil.getMe().dpToPx(10)));
        Space space3 = new Space(getContext());
        space3.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(10),HelperUtil.getMe().dpToPx(10)));

        if(tempColor.isEmpty()) {
            iconTextColorDefToggle.off();
            iconTextColorColor.setBackground(null);
        }
        else {
            iconTextColorDefToggle.on();
            iconTextColorColor.setBackgroundColor(Integer.parseInt(tempColor));

        }

        temp.addView(editText);
        temp.addView(space);
        temp.addView(iconTextColorDefToggle);
        temp.addView(space2);
        temp.addView(iconTextColorButton);
        temp.addView(space3);
        temp.addView(iconTextColorBorder);

        return temp;
    }


}
