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

// Settings view of the launcher. The rows built here edit the shadow color, the text color and
// the text shadow color, and each row is wired to the shared colour picker.
public class LauncherSettings extends LauncherView {

    /**
     * Builds the shadow color row: label, on/off switch, color button and a bordered preview,
     * loaded from the saved shadow color.
     */
    private LinearLayout shadowColor() {

        LinearLayout shadowColorLayout = new LinearLayout(getContext());
        shadowColorLayout.setOrientation(LinearLayout.HORIZONTAL);
        final TextView shadowColorText = new TextView(getContext());
        shadowColorText.setText(getContext().getString(R.string.edit));
        HelperUtil.getMe().styleText(shadowColorText, "promptfont.txt");

        // Toggle for shadow color
        shadowColorDefToggle = new LauncherSwitch(getContext());
        final LauncherButton shadowColorButton = new LauncherButton(getContext(), getContext().getString(R.string.color));

        // set up the prev shadow color
        shadowColor = new TextView(getContext());
        shadowColor.setLayoutParams(new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(15), HelperUtil.getMe().dpToPx(15)));
        final LauncherBorderedView shadowColorBorder = new LauncherBorderedView(getContext());
        LinearLayout.LayoutParams layoutParamsShad = new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20), HelperUtil.getMe().dpToPx(20));
        layoutParamsShad.gravity = Gravity.CENTER_VERTICAL;
        shadowColorBorder.setLayoutParams(layoutParamsShad);
        shadowColorBorder.setBackgroundColor(fontColor);
        shadowColorBorder.addView(shadowColor);
        // The 20dp box minus 2dp padding on each side leaves 16dp, which holds the 15dp preview
        // with the fontColor fill showing as a frame.
        shadowColorBorder.setPadding(HelperUtil.getMe().dpToPx(2), HelperUtil.getMe().dpToPx(2), HelperUtil.getMe().dpToPx(2), HelperUtil.getMe().dpToPx(2));

        shadowColorButton.setCallback(new Runnable() {
            @Override
            public void run() {
                // The picker is set up only after the settings list has faded out over 500 ms, so
                // the swap never shows both panels at once.
                settings.animate().alpha(0f).setDuration(500).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // set up the color changing menu
                        curOption = "_SHADOW_COLOR";
                        // These rows have no disable option, so the picker's disable controls stay
                        // hidden.
                        disableElementSwitch.setVisibility(INVISIBLE);
                        disableElementText.setVisibility(INVISIBLE);
                        // Only the shadow row shows the alpha bar; the text and text shadow rows
                        // hide it.
                        alphaBar.setVisibility(VISIBLE);
                        // The 255 is overwritten below by the alpha of curCol, which is 255
                        // whenever no color was set.
                        sAlpha.setProgress(255);

                        sRed.setEnabled(true); sGreen.setEnabled(true); sBlue.setEnabled(true);
                        redText.setAlpha(1f); greenText.setAlpha(1f); blueText.setAlpha(1f);

                        // update the colors
                        if (shadowColor.getBackground() != null) {
                            // The cast holds because the preview's background is only ever set
                            // through setBackgroundColor, which installs a ColorDrawable.
                            curCol = ((ColorDrawable) shadowColor.getBackground()).getColor();
                            colorBorder.setVisibility(VISIBLE);
                        } else {
                            // With no color set, the picker starts from opaque black and the
                            // picker's swatch border stays hidden.
                            curCol = Color.argb(255, 0, 0, 0);
                            colorBorder.setVisibility(INVISIBLE);
                        }

                        // These shared fields record which row's preview and border the picker is
                        // currently editing.
                        curColView = shadowColor;
                        // The cast holds because the preview was added to shadowColorBorder when
                        // the row was built, so its parent is always that bordered view.
                        curColBorder = (LauncherBorderedView) shadowColor.getParent();
                        colorView.setBackgroundColor(curCol);

                        // hide the main settings bar
                        settings.setVisibility(INVISIBLE);

                        //set the color
                        sRed.setProgress(Color.red(curCol));
                        sGreen.setProgress(Color.green(curCol));
                        sBlue.setProgress(Color.blue(curCol));
                        sAlpha.setProgress(Color.alpha(curCol));

                        // hide other unneeded stuff
                        themeMenusDesc.setVisibility(View.INVISIBLE);
                        themeMenusSwitch.setVisibility(View.INVISIBLE);
                        themeWindowsDesc.setVisibility(View.INVISIBLE);
                        themeWindowsSwitch.setVisibility(View.INVISIBLE);

                        // go to the color picker
                        colorPicker.setVisibility(VISIBLE);
                        // Start fully transparent so the 500 ms fade-in mirrors the fade-out of
                        // the settings list.
                        colorPicker.setAlpha(0f);
                        colorPicker.animate().alpha(1f).setDuration(500);
                    }
                });
            }
        });
        shadowColorDefToggle.setCallback(new Runnable() {
            @Override
            public void run() {
                // Switching off disables the color button and hides the preview, but leaves the
                // preview's background and the stored pref as they are.
                if (!shadowColorDefToggle.isChecked()) {
                    shadowColorButton.setEnabled(false);
                    shadowColorBorder.setVisibility(INVISIBLE);
                } else {
                    shadowColorButton.setEnabled(true);
                    // The preview reappears only if a color exists; otherwise a switched-on row
                    // shows no swatch.
                    if (shadowColor.getBackground() != null) {
                        shadowColorBorder.setVisibility(VISIBLE);
                    }
                }
            }
        });
        // get the shadow color (0 means none is set)
        int col = prefs.getInt(HomeActivity.THEME + "_SHADOW_COLOR", 0);
        // Three 10dp spacers separate the four items in the row.
        Space fillWidth1 = new Space(getContext()); fillWidth1.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(10), HelperUtil.getMe().dpToPx(10)));
        Space fillWidth2 = new Space(getContext()); fillWidth2.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(10), HelperUtil.getMe().dpToPx(10)));
        Space fillWidth3 = new Space(getContext()); fillWidth3.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(10), HelperUtil.getMe().dpToPx(10)));

        if (col == 0) {
            shadowColorDefToggle.off();
            // The picker and the toggle both treat a null background as "no color", so clearing it
            // here keeps the preview empty and the picker starting from black.
            shadowColor.setBackground(null);
        } else {
            shadowColorDefToggle.on();
            shadowColor.setBackgroundColor(col);
        }

        // Row order: label, spacer, switch, spacer, button, spacer, preview.
        shadowColorLayout.addView(shadowColorText);
        shadowColorLayout.addView(fillWidth1);
        shadowColorLayout.addView(shadowColorDefToggle);
        shadowColorLayout.addView(fillWidth2);
        shadowColorLayout.addView(shadowColorButton);
        shadowColorLayout.addView(fillWidth3);
        shadowColorLayout.addView(shadowColorBorder);

        return shadowColorLayout;
    }

    // color of font
    private LinearLayout textColor() {
        // Color of font
        LinearLayout textColorLayout = new LinearLayout(getContext());
        textColorLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Builds the text color row, laid out and wired like the shadow row but with a fixed alpha
        // in the picker.
        final TextView textColorText = new TextView(getContext());
        textColorText.setText(getContext().getResources().getString(R.string.edit));
        HelperUtil.getMe().styleText(textColorText, "promptfont.txt");


        // Toggle for text color
        textColorDefToggle = new LauncherSwitch(getContext());
        final LauncherButton textColorButton = new LauncherButton(getContext(), getContext().getString(R.string.color));

        // set up the prev text color
        textColor = new TextView(getContext());
        textColor.setLayoutParams(new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(15), HelperUtil.getMe().dpToPx(15)));
        final LauncherBorderedView textPrevColorBorder = new LauncherBorderedView(getContext());
        LinearLayout.LayoutParams layoutParamsText = new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20), HelperUtil.getMe().dpToPx(20));
        layoutParamsText.gravity = Gravity.CENTER_VERTICAL;
        textPrevColorBorder.setLayoutParams(layoutParamsText);
        textPrevColorBorder.setBackgroundColor(fontColor);
        textPrevColorBorder.addView(textColor);
        textPrevColorBorder.setPadding(HelperUtil.getMe().dpToPx(2), HelperUtil.getMe().dpToPx(2), HelperUtil.getMe().dpToPx(2), HelperUtil.getMe().dpToPx(2));

        textColorButton.setCallback(new Runnable() {
            @Override
            public void run() {
                settings.animate().alpha(0f).setDuration(500).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // update the colors
                        if (textColor.getBackground() != null) {
                            curCol = ((ColorDrawable) textColor.getBackground()).getColor();
                            colorBorder.setVisibility(VISIBLE);
                        } else {
                            curCol = Color.argb(255, 0, 0, 0);
                            colorBorder.setVisibility(INVISIBLE);
                        }

                        curColView = textColor;
                        curColBorder = (LauncherBorderedView) textColor.getParent();
                        // The alpha bar is hidden for the text color, but sAlpha is still loaded
                        // from curCol below.
                        alphaBar.setVisibility(INVISIBLE);
                        sAlpha.setProgress(255);

                        // Must match the "_CUSTOM_FONT_COLOR" key suffix read when this row is
                        // built.
                        curOption = "_CUSTOM_FONT_COLOR";
                        disableElementSwitch.setVisibility(INVISIBLE);
                        disableElementText.setVisibility(INVISIBLE);

                        sRed.setEnabled(true); sGreen.setEnabled(true); sBlue.setEnabled(true); sAlpha.setEnabled(true);
                        redText.setAlpha(1f); greenText.setAlpha(1f); blueText.setAlpha(1f); alphaBar.setAlpha(1f);

                        // hide the main settings bar
                        settings.setVisibility(INVISIBLE);

                        //set the color
                        sRed.setProgress(Color.red(curCol));
                        sGreen.setProgress(Color.green(curCol));
                        sBlue.setProgress(Color.blue(curCol));
                        sAlpha.setProgress(Color.alpha(curCol));
                        colorView.setBackgroundColor(curCol);

                        // hide other unneeded stuff
                        themeMenusDesc.setVisibility(View.INVISIBLE);
                        themeMenusSwitch.setVisibility(View.INVISIBLE);
                        themeWindowsDesc.setVisibility(View.INVISIBLE);
                        themeWindowsSwitch.setVisibility(View.INVISIBLE);

                        // go to the color picker
                        colorPicker.setVisibility(VISIBLE);
                        colorPicker.setAlpha(0f);
                        colorPicker.animate().alpha(1f).setDuration(500);
                    }
                });
            }
        });

        textColorDefToggle.setCallback(new Runnable() {
            @Override
            public void run() {
                if (!textColorDefToggle.isChecked()) {
                    textColorButton.setEnabled(false);
                    textPrevColorBorder.setVisibility(INVISIBLE);
                } else {
                    textColorButton.setEnabled(true);
                    if (textColor.getBackground() != null) {
                        textPrevColorBorder.setVisibility(VISIBLE);
                    }
                }
            }
        });
        // get the text color (0 means none is set)
        int col = prefs.getInt(HomeActivity.THEME + "_CUSTOM_FONT_COLOR", 0);
        Space fillWidth1 = new Space(getContext()); fillWidth1.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(10), HelperUtil.getMe().dpToPx(10)));
        Space fillWidth2 = new Space(getContext()); fillWidth2.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(10), HelperUtil.getMe().dpToPx(10)));
        Space fillWidth3 = new Space(getContext()); fillWidth3.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(10), HelperUtil.getMe().dpToPx(10)));

        if (col == 0) {
            textColorDefToggle.off();
        } else {
            textColorDefToggle.on();
            textColor.setBackgroundColor(col);
        }

        textColorLayout.addView(textColorText);
        textColorLayout.addView(fillWidth1);
        textColorLayout.addView(textColorDefToggle);
        textColorLayout.addView(fillWidth2);
        textColorLayout.addView(textColorButton);
        textColorLayout.addView(fillWidth3);
        textColorLayout.addView(textPrevColorBorder);

        return textColorLayout;
    }

    // shadow of the font
    private LinearLayout textShadow() {
        // color of text shadow
        LinearLayout fontShadow = new LinearLayout(getContext());
        fontShadow.setOrientation(LinearLayout.HORIZONTAL);
        // Builds the text shadow row, laid out and wired like the text color row.
        final TextView textShadowText = new TextView(getContext());
        textShadowText.setText(getContext().getResources().getString(R.string.edit));
        HelperUtil.getMe().styleText(textShadowText, "promptfont.txt");

        // Toggle for text shadow
        textShadowDefToggle = new LauncherSwitch(getContext());
        final LauncherButton textShadowButton = new LauncherButton(getContext(), getContext().getString(R.string.color));

        // set up the prev text shadow color
        textShadow = new TextView(getContext());
        textShadow.setLayoutParams(new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(15), HelperUtil.getMe().dpToPx(15)));
        final LauncherBorderedView textShadowBorder = new LauncherBorderedView(getContext());
        LinearLayout.LayoutParams layoutParamsTextShadow = new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20), HelperUtil.getMe().dpToPx(20));
        layoutParamsTextShadow.gravity = Gravity.CENTER_VERTICAL;
        textShadowBorder.setLayoutParams(layoutParamsTextShadow);
        textShadowBorder.setBackgroundColor(fontColor);
        textShadowBorder.addView(textShadow);
        textShadowBorder.setPadding(HelperUtil.getMe().dpToPx(2), HelperUtil.getMe().dpToPx(2), HelperUtil.getMe().dpToPx(2), HelperUtil.getMe().dpToPx(2));

        textShadowButton.setCallback(new Runnable() {
            @Override
            public void run() {
                settings.animate().alpha(0f).setDuration(500).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // update the colors
                        if (textShadow.getBackground() != null) {
                            curCol = ((ColorDrawable) textShadow.getBackground()).getColor();
                            colorBorder.setVisibility(VISIBLE);
                        } else {
                            curCol = Color.argb(255, 0, 0, 0);
                            colorBorder.setVisibility(INVISIBLE);
                        }

                        // set up the variables according to the currents
                        curColView = textShadow;
                        curColBorder = (LauncherBorderedView) textShadow.getParent();
                        alphaBar.setVisibility(INVISIBLE);
                        sAlpha.setProgress(255);

                        // Must match the "_CUSTOM_FONT_SHADOW" key suffix read when this row is
                        // built.
                        curOption = "_CUSTOM_FONT_SHADOW";
                        disableElementSwitch.setVisibility(INVISIBLE);
                        disableElementText.setVisibility(INVISIBLE);

                        sRed.setEnabled(true); sGreen.setEnabled(true); sBlue.setEnabled(true); sAlpha.setEnabled(true);
                        redText.setAlpha(1f); greenText.setAlpha(1f); blueText.setAlpha(1f); alphaBar.setAlpha(1f);

                        // hide the main settings bar
                        settings.setVisibility(INVISIBLE);

                        //set the color
                        sRed.setProgress(Color.red(curCol));
                        sGreen.setProgress(Color.green(curCol));
                        sBlue.setProgress(Color.blue(curCol));
                        sAlpha.setProgress(Color.alpha(curCol));
                        colorView.setBackgroundColor(curCol);

                        // hide other unneeded stuff
                        themeMenusDesc.setVisibility(View.INVISIBLE);
                        themeMenusSwitch.setVisibility(View.INVISIBLE);
                        themeWindowsDesc.setVisibility(View.INVISIBLE);
                        themeWindowsSwitch.setVisibility(View.INVISIBLE);

                        // go to the color picker
                        colorPicker.setVisibility(VISIBLE);
                        colorPicker.setAlpha(0f);
                        colorPicker.animate().alpha(1f).setDuration(500);
                    }
                });
            }
        });
        textShadowDefToggle.setCallback(new Runnable() {
            @Override
            public void run() {
                if (!textShadowDefToggle.isChecked()) {
                    textShadowButton.setEnabled(false);
                    textShadowBorder.setVisibility(INVISIBLE);
                } else {
                    textShadowButton.setEnabled(true);
                    if (textShadow.getBackground() != null) {
                        textShadowBorder.setVisibility(VISIBLE);
                    }
                }
            }
        });
        // get the text shadow color (0 means none is set)
        int col = prefs.getInt(HomeActivity.THEME + "_CUSTOM_FONT_SHADOW", 0);
        Space fillWidth1 = new Space(getContext()); fillWidth1.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(10), HelperUtil.getMe().dpToPx(10)));
        Space fillWidth2 = new Space(getContext()); fillWidth2.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(10), HelperUtil.getMe().dpToPx(10)));
        Space fillWidth3 = new Space(getContext()); fillWidth3.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(10), HelperUtil.getMe().dpToPx(10)));

        if (col == 0) {
            textShadowDefToggle.off();
        } else {
            textShadowDefToggle.on();
            textShadow.setBackgroundColor(col);
        }

        fontShadow.addView(textShadowText);
        fontShadow.addView(fillWidth1);
        fontShadow.addView(textShadowDefToggle);
        fontShadow.addView(fillWidth2);
        fontShadow.addView(textShadowButton);
        fontShadow.addView(fillWidth3);
        fontShadow.addView(textShadowBorder);

        return fontShadow;
    }


    /**
     * Main-list theme controls, hidden whenever a color row opens the picker.
     */
    LauncherSwitch themeWindowsSwitch;
    TextView themeWindowsDesc;
    LauncherSwitch themeMenusSwitch;
    TextView themeMenusDesc;

    private TextView greenText;
    private TextView redText;
    private TextView blueText;

    private SeekBar sAlpha;
    private SeekBar sRed;
    private SeekBar sGreen;
    private SeekBar sBlue;
    private LauncherSwitch shadowColorDefToggle;
    private LauncherSwitch textColorDefToggle;
    private LauncherSwitch textShadowDefToggle;

    // color picker
    int curCol;
    /**
     * Key suffix appended to HomeActivity.THEME that names the option being edited.
     */
    String curOption;

    // launcher settings
    LinearLayout alphaBar;

    /**
     * Colors are stored as ints under HomeActivity.THEME plus a suffix, with 0 meaning unset.
     */
    SharedPreferences prefs;
    /**
     * Fill color of the preview borders, seen as the frame around each swatch.
     */
    int fontColor;



    private LinearLayout settings;
    private LinearLayout colorPicker;
    LauncherBorderedView colorBorder;

    // color settings
    TextView shadowColor;
    TextView textColor;
    TextView textShadow;
    TextView colorView;
    /**
     * Preview of the row currently open in the picker.
     */
    TextView curColView;
    /**
     * Bordered parent of curColView, cast from its parent view.
     */
    LauncherBorderedView curColBorder;


    /**
     * Disable controls of the picker, hidden for the three color rows.
     */
    LauncherSwitch disableElementSwitch;
    TextView disableElementText;

}
