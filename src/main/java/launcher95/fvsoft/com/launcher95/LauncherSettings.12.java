package launcher95.fvsoft.com.launcher95;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Space;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;

/**
 * Used to handle changing launcher settings. Value stored in SharedPreferences
 */
public class LauncherSettings extends LauncherView {

    int fontColor;

    private LinearLayout settings;
    private LinearLayout colorPicker;

    LauncherSwitch shadowSwitch0;
    LauncherSwitch shadowSwitch1;
    LauncherSwitch shadowSwitch2;
    LauncherSwitch shadowSwitch3;
    LauncherSwitch shadowSwitch4;
    LauncherSwitch shadowSwitch5;
    LauncherSwitch shadowSwitch6;
    LauncherSwitch shadowSwitch7;
    LauncherSwitch shadowSwitchOff;
    List<LauncherSwitch> shadowSwitches;

    private SeekBar sRed;
    private SeekBar sGreen;
    private SeekBar sBlue;
    private SeekBar sAlpha;

    LinearLayout alphaBar;

    LauncherBorderedView colorBorder;

    TextView colorView;
    TextView listSepColor;

    private LauncherSwitch listSepDefToggle;

    private TextView redText;
    private TextView greenText;
    private TextView blueText;

    TextView curColView;
    LauncherBorderedView curColBorder;

    int curCol;
    String curOption;

    LauncherSwitch disableElementSwitch;
    TextView disableElementText;

    TextView shadowColor;

    SharedPreferences prefs;

    /**
     * Builds the shadow picker: an "off" row and eight preview rows, each with a switch that acts
     * as one option of a single-choice group.
     */
    private void initShadow(LauncherBorderedScroll parent) {
        shadowSwitches = new ArrayList<>();
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout offLayout = new LinearLayout(getContext());
        offLayout.setOrientation(LinearLayout.HORIZONTAL);
        shadowSwitchOff = new LauncherSwitch(getContext());
        // Content descriptions are the switch identities. The group logic and the
        // stored-preference lookup compare them as strings, so they must stay unique. "off" is the
        // literal the fallback branch looks for.
        shadowSwitchOff.setContentDescription("off");
        ImageView offPic = new ImageView(getContext());
        offPic.setImageDrawable(getContext().getDrawable(R.drawable.disabled));
        offPic.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20.0F), HelperUtil.getMe().dpToPx(20.0F)));
        offLayout.addView(shadowSwitchOff);
        offLayout.addView(offPic);

        LinearLayout shadow0 = new LinearLayout(getContext());
        shadow0.setOrientation(LinearLayout.HORIZONTAL);
        shadowSwitch0 = new LauncherSwitch(getContext());
        // The digit after "shadow" must equal the integer stored under THEME + "_SHADOW_TYPE",
        // because the saved selection is found by building "shadow" + value.
        shadowSwitch0.setContentDescription("shadow0");
        ImageView sc;
        sc = new ImageView(getContext());
        sc.setImageDrawable(getContext().getDrawable(R.drawable.shadowpic1));
        sc.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(100.0F), HelperUtil.getMe().dpToPx(100.0F)));
        shadow0.addView(shadowSwitch0);
        shadow0.addView(sc);

        LinearLayout shadow1 = new LinearLayout(getContext());
        shadow1.setOrientation(LinearLayout.HORIZONTAL);
        shadowSwitch1 = new LauncherSwitch(getContext());
        shadowSwitch1.setContentDescription("shadow1");
        ImageView sc2;
        sc2 = new ImageView(getContext());
        sc2.setImageDrawable(getContext().getDrawable(R.drawable.shadowpic2));
        sc2.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(100.0F), HelperUtil.getMe().dpToPx(100.0F)));
        shadow1.addView(shadowSwitch1);
        shadow1.addView(sc2);

        LinearLayout shadow2 = new LinearLayout(getContext());
        shadow2.setOrientation(LinearLayout.HORIZONTAL);
        shadowSwitch2 = new LauncherSwitch(getContext());
        shadowSwitch2.setContentDescription("shadow2");
        ImageView sc3;
        sc3 = new ImageView(getContext());
        sc3.setImageDrawable(getContext().getDrawable(R.drawable.shadowpic3));
        sc3.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(100.0F), HelperUtil.getMe().dpToPx(100.0F)));
        shadow2.addView(shadowSwitch2);
        shadow2.addView(sc3);

        LinearLayout shadow3 = new LinearLayout(getContext());
        shadow3.setOrientation(LinearLayout.HORIZONTAL);
        shadowSwitch3 = new LauncherSwitch(getContext());
        shadowSwitch3.setContentDescription("shadow3");
        ImageView sc4;
        sc4 = new ImageView(getContext());
        sc4.setImageDrawable(getContext().getDrawable(R.drawable.shadowpic4));
        sc4.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(100.0F), HelperUtil.getMe().dpToPx(100.0F)));
        shadow3.addView(shadowSwitch3);
        shadow3.addView(sc4);

        LinearLayout shadow4 = new LinearLayout(getContext());
        shadow4.setOrientation(LinearLayout.HORIZONTAL);
        shadowSwitch4 = new LauncherSwitch(getContext());
        shadowSwitch4.setContentDescription("shadow4");
        ImageView sc5;
        sc5 = new ImageView(getContext());
        sc5.setImageDrawable(getContext().getDrawable(R.drawable.shadowpic5));
        sc5.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(100.0F), HelperUtil.getMe().dpToPx(100.0F)));
        shadow4.addView(shadowSwitch4);
        shadow4.addView(sc5);

        LinearLayout shadow5 = new LinearLayout(getContext());
        shadow5.setOrientation(LinearLayout.HORIZONTAL);
        shadowSwitch5 = new LauncherSwitch(getContext());
        shadowSwitch5.setContentDescription("shadow5");
        ImageView sc6;
        sc6 = new ImageView(getContext());
        sc6.setImageDrawable(getContext().getDrawable(R.drawable.shadowpic6));
        sc6.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(100.0F), HelperUtil.getMe().dpToPx(100.0F)));
        shadow5.addView(shadowSwitch5);
        shadow5.addView(sc6);

        LinearLayout shadow6 = new LinearLayout(getContext());
        shadow6.setOrientation(LinearLayout.HORIZONTAL);
        shadowSwitch6 = new LauncherSwitch(getContext());
        shadowSwitch6.setContentDescription("shadow6");
        ImageView sc7;
        sc7 = new ImageView(getContext());
        sc7.setImageDrawable(getContext().getDrawable(R.drawable.shadowpic7));
        sc7.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(100.0F), HelperUtil.getMe().dpToPx(100.0F)));
        shadow6.addView(shadowSwitch6);
        shadow6.addView(sc7);

        LinearLayout shadow7 = new LinearLayout(getContext());
        shadow7.setOrientation(LinearLayout.HORIZONTAL);
        shadowSwitch7 = new LauncherSwitch(getContext());
        shadowSwitch7.setContentDescription("shadow7");
        ImageView sc8;
        sc8 = new ImageView(getContext());
        sc8.setImageDrawable(getContext().getDrawable(R.drawable.shadowpic8));
        sc8.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(100.0F), HelperUtil.getMe().dpToPx(100.0F)));
        shadow7.addView(shadowSwitch7);
        shadow7.addView(sc8);

        TextView shadowTitle = new TextView(getContext());
        shadowTitle.setText(getContext().getResources().getString(R.string.shadowColor));
        HelperUtil.getMe().styleText(shadowTitle, "promptfont.txt");

        layout.addView(new Space(getContext()),
                new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(280.0F), HelperUtil.getMe().dpToPx(20.0F)));
        layout.addView(offLayout);
        layout.addView(new Space(getContext()),
                new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(280.0F), HelperUtil.getMe().dpToPx(20.0F)));
        layout.addView(shadow0);
        layout.addView(new Space(getContext()),
                new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(280.0F), HelperUtil.getMe().dpToPx(20.0F)));
        layout.addView(shadow1);
        layout.addView(new Space(getContext()),
                new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(280.0F), HelperUtil.getMe().dpToPx(20.0F)));
        layout.addView(shadow2);
        layout.addView(new Space(getContext()),
                new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(280.0F), HelperUtil.getMe().dpToPx(20.0F)));
        layout.addView(shadow3);
        layout.addView(new Space(getContext()),
                new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(280.0F), HelperUtil.getMe().dpToPx(20.0F)));
        layout.addView(shadow4);
        layout.addView(new Space(getContext()),
                new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(280.0F), HelperUtil.getMe().dpToPx(20.0F)));
        layout.addView(shadow5);
        layout.addView(new Space(getContext()),
                new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(280.0F), HelperUtil.getMe().dpToPx(20.0F)));
        layout.addView(shadow6);
        layout.addView(new Space(getContext()),
                new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(280.0F), HelperUtil.getMe().dpToPx(20.0F)));
        layout.addView(shadow7);
        layout.addView(new Space(getContext()),
                new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(280.0F), HelperUtil.getMe().dpToPx(20.0F)));
        layout.addView(shadowTitle);
        layout.addView(shadowColor());
        layout.addView(new Space(getContext()),
                new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(280.0F), HelperUtil.getMe().dpToPx(20.0F)));

        parent.addView(layout);
        // The list order here only sets the order the group is walked in. Matching always goes by
        // content description, not by index.
        shadowSwitches.add(shadowSwitchOff);
        shadowSwitches.add(shadowSwitch0);
        shadowSwitches.add(shadowSwitch1);
        shadowSwitches.add(shadowSwitch2);
        shadowSwitches.add(shadowSwitch3);
        shadowSwitches.add(shadowSwitch4);
        shadowSwitches.add(shadowSwitch5);
        shadowSwitches.add(shadowSwitch6);
        shadowSwitches.add(shadowSwitch7);

        // Single-choice rule. Checking one switch turns every other switch off. Unchecking any
        // switch turns them all off except "off", which is turned on. So the group never ends up
        // with nothing selected.
        for(final LauncherSwitch ls : shadowSwitches) {
            ls.setCallback(new Runnable() {
                @Override
                public void run() {
                    if(ls.isChecked()) {
                        for(LauncherSwitch ls2 : shadowSwitches) {
                            if(!ls2.getContentDescription().equals(ls.getContentDescription())) {
                                ls2.off(false);
                            }
                        }
                    } else {
                        for(LauncherSwitch ls2 : shadowSwitches) {
                            if(!ls2.getContentDescription().equals("off")) {
                                ls2.off(false);
                            } else {
                                ls2.on(false);
                            }
                        }
                    }
                }
            });
        }

        // "off" is the default selection. It stays on when no shadow type was saved, or when the
        // saved value matches no switch (for example 8).
        shadowSwitchOff.on(false);

        // -1 is the "never saved" marker, so only values of 0 and above are looked up.
        int shadow = prefs.getInt((HomeActivity.THEME + "_SHADOW_TYPE"), -1);
        if(shadow >= 0) {
            for(LauncherSwitch ls : shadowSwitches) {
                if(ls.getContentDescription().equals("shadow" + String.valueOf(shadow))) {
                    ls.on(true);
                }
            }
        }
    }

    /**
     * Slider for one 8-bit colour channel. fontColor must already be set, because the tint is read
     * here. colorView, colorBorder and all four channel sliders must exist before the first touch.
     */
    private void initSlider(SeekBar seekBar) {
        seekBar.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(150.0F), HelperUtil.getMe().dpToPx(25.0F)));
        seekBar.getProgressDrawable().setColorFilter(fontColor, PorterDuff.Mode.SRC_IN);
        seekBar.getThumb().setColorFilter(fontColor, PorterDuff.Mode.SRC_IN);
        // 255 matches the 0..255 range that Color.red/green/blue/alpha return and Color.argb
        // accepts.
        seekBar.setMax(255);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // The preview updates only when the finger is lifted, not while dragging. It is
            // rebuilt from all four sliders at once.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Color.argb takes alpha first. For example, sliders at a=255, r=255, g=0, b=0
                // give opaque red.
                colorView.setBackgroundColor(Color.argb(sAlpha.getProgress(), sRed.getProgress(), sGreen.getProgress(), sBlue.getProgress()));
                colorBorder.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Same sizing and tint as the other overload, but with a caller-chosen range and no change
     * listener. width and height are in dp.
     */
    private void initSlider(SeekBar seekBar, int max, int width, int height) {
        seekBar.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(width), HelperUtil.getMe().dpToPx(height)));
        seekBar.getProgressDrawable().setColorFilter(fontColor, PorterDuff.Mode.SRC_IN);
        seekBar.getThumb().setColorFilter(fontColor, PorterDuff.Mode.SRC_IN);
        seekBar.setMax(max);
    }

    /**
     * Builds the list-separator row. It has an enable toggle, a button that opens the shared
     * colour picker, and a small swatch. The state comes from THEME + "_LIST_SEP_COLOR" (an int)
     * and THEME + "_LIST_SEP_COLOR_DISABLE" (the string "TRUE").
     */
    private LinearLayout listSeparator() {
        LinearLayout listSep = new LinearLayout(getContext());
        listSep.setOrientation(LinearLayout.HORIZONTAL);
        TextView listSepTitle = new TextView(getContext());
        listSepTitle.setText(getContext().getResources().getString(R.string.edit));
        HelperUtil.getMe().styleText(listSepTitle, "promptfont.txt");
        listSepDefToggle = new LauncherSwitch(getContext());
        final LauncherButton listSepButton = new LauncherButton(getContext(), getContext().getString(R.string.color));
        listSepColor = new TextView(getContext());
        listSepColor.setLayoutParams(new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(15.0F), HelperUtil.getMe().dpToPx(15.0F)));
        final LauncherBorderedView listSepColorBorder = new LauncherBorderedView(getContext());
        LinearLayout.LayoutParams sepParams = new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20.0F), HelperUtil.getMe().dpToPx(20.0F));
        sepParams.gravity = Gravity.CENTER_VERTICAL;
        listSepColorBorder.setLayoutParams(sepParams);
        // The border's fontColor background shows through the 2dp padding as a frame around the
        // 15dp swatch inside the 20dp box.
        listSepColorBorder.setBackgroundColor(fontColor);
        listSepColorBorder.addView(listSepColor);
        listSepColorBorder.setPadding(HelperUtil.getMe().dpToPx(2.0F), HelperUtil.getMe().dpToPx(2.0F),
                HelperUtil.getMe().dpToPx(2.0F), HelperUtil.getMe().dpToPx(2.0F));
        listSepButton.setCallback(new Runnable() {
            @Override
            public void run() {
                // The settings panel fades out over 500 ms. The picker is configured and faded in
                // only in the end action, so the two panels are never both visible at full alpha.
                settings.animate().alpha(0.0f).setDuration(500L).withEndAction(new Runnable() {
                    @Override
                    public void run() {

                        if (listSepColor.getBackground() != null) {
                            // When the disable flag is set, the swatch background is the
                            // "disabled" drawable, not a ColorDrawable. The flag is therefore
                            // checked before the cast, and opaque black is used instead.
                            if (!prefs.getString((HomeActivity.THEME + "_LIST_SEP_COLOR_DISABLE"), "").equals("TRUE")) {
                                curCol = ((ColorDrawable) listSepColor.getBackground()).getColor();
                                colorBorder.setVisibility(View.VISIBLE);
                            } else {
                                curCol = Color.argb(255, 0, 0, 0);
                            }

                        } else {
                            // With no colour chosen yet, the picker starts at opaque black and the
                            // preview border stays hidden.
                            curCol = Color.argb(255, 0, 0, 0);
                            colorBorder.setVisibility(View.INVISIBLE);
                        }

                        // The preference-key suffix of the setting being edited, which tells the
                        // shared picker which option it is working on.
                        curOption = "_LIST_SEP_COLOR";
                        disableElementSwitch.setVisibility(View.VISIBLE);
                        disableElementText.setVisibility(View.VISIBLE);
                        // The separator colour is picked without an alpha slider. sAlpha is still
                        // set from curCol below and is read when the preview is rebuilt.
                        alphaBar.setVisibility(View.INVISIBLE);

                        if (prefs.getString((HomeActivity.THEME + "_LIST_SEP_COLOR_DISABLE"), "")
                                .equals("TRUE")) {
                            sRed.setEnabled(false);
                            sGreen.setEnabled(false);
                            sBlue.setEnabled(false);
                            redText.setAlpha(0.5f);
                            greenText.setAlpha(0.5f);
                            blueText.setAlpha(0.5f);
                            disableElementSwitch.on();
                            colorView.setBackground(getContext().getDrawable(R.drawable.disabled));
                        } else {
                            sRed.setEnabled(true);
                            sGreen.setEnabled(true);
                            sBlue.setEnabled(true);
                            redText.setAlpha(1);
                            greenText.setAlpha(1);
                            blueText.setAlpha(1);
                            disableElementSwitch.off();
                            colorView.setBackgroundColor(curCol);
                        }

                        curColView = listSepColor;
                        // listSepColor was added to listSepColorBorder, so its parent is always
                        // that LauncherBorderedView and the cast holds.
                        curColBorder = (LauncherBorderedView) listSepColor.getParent();

                        settings.setVisibility(View.INVISIBLE);
                        // The sliders are set after curCol is settled, so the picker opens on the
                        // swatch's current colour or on the black default.
                        sRed.setProgress(Color.red(curCol));
                        sGreen.setProgress(Color.green(curCol));
                        sBlue.setProgress(Color.blue(curCol));
                        sAlpha.setProgress(Color.alpha(curCol));
                        colorPicker.setVisibility(View.VISIBLE);
                        colorPicker.setAlpha(0.0f);
                        colorPicker.animate().alpha(1.0f).setDuration(500L);
                    }
                });
            }
        });
        // Turning the toggle off disables the colour button and hides the swatch. Turning it on
        // shows the swatch again only if it has a background to show.
        listSepDefToggle.setCallback(new Runnable() {
            @Override
            public void run() {
                if (!listSepDefToggle.isChecked()) {
                    listSepButton.setEnabled(false);
                    listSepColorBorder.setVisibility(View.INVISIBLE);
                } else {
                    listSepButton.setEnabled(true);
                    if (listSepColor.getBackground() != null) {
                        listSepColorBorder.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // 0 means no separator colour was saved. A stored value of Color.argb(0,0,0,0) would read
        // the same as unset.
        int listSepColorValue = prefs.getInt((HomeActivity.THEME + "_LIST_SEP_COLOR"), 0);
        Space listSepSpace0 = new Space(getContext());
        listSepSpace0.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(10.0F), HelperUtil.getMe().dpToPx(10.0F)));
        Space listSepSpace1 = new Space(getContext());
        listSepSpace1.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(10.0F), HelperUtil.getMe().dpToPx(10.0F)));
        Space listSepSpace2 = new Space(getContext());
        listSepSpace2.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(10.0F), HelperUtil.getMe().dpToPx(10.0F)));
        if (listSepColorValue == 0) {
            listSepDefToggle.off();
        } else {
            listSepDefToggle.on();
            listSepColor.setBackgroundColor(listSepColorValue);
        }

        // The disable flag overrides the stored colour. The toggle is forced on and the swatch
        // shows the "disabled" drawable, even if no colour value was saved.
        if(prefs.getString((HomeActivity.THEME + "_LIST_SEP_COLOR_DISABLE"), "").equals("TRUE")) {
            listSepColor.setBackground(getContext().getDrawable(R.drawable.disabled));
            listSepColorBorder.setVisibility(View.VISIBLE);
            listSepDefToggle.on();
        }
        listSep.addView(listSepTitle);
        listSep.addView(listSepSpace0);
        listSep.addView(listSepDefToggle);
        listSep.addView(listSepSpace1);
        listSep.addView(listSepButton);
        listSep.addView(listSepSpace2);
        listSep.addView(listSepColorBorder);
        return listSep;
    }
}
