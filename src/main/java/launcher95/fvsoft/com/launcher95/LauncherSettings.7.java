package launcher95.fvsoft.com.launcher95;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Space;
import android.widget.TextView;

public class LauncherSettings extends LauncherView {
    String curOption;

    private LinearLayout settings;
    private LinearLayout colorPicker;
    LauncherSwitch disableElementSwitch;
    LauncherBorderedView curColBorder;
    TextView curColView;
    SharedPreferences prefs;

    int fontColor;

    /**
     * Builds the colour picker panel: a scrolling area of RGBA sliders and theme switches, then a
     * row of OK, Cancel and the disable switch. prefs and fontColor must be set before this runs,
     * since both are read here.
     */
    private LinearLayout initColorPicker() {
        LinearLayout cpHolder = new LinearLayout(getContext());
        cpHolder.setOrientation(LinearLayout.VERTICAL);
        ScrollView cp = new ScrollView(getContext());
        LinearLayout cpLayout = new LinearLayout(getContext());
        cpLayout.setOrientation(LinearLayout.VERTICAL);
        cp.addView(cpLayout);
        cp.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(290f), HelperUtil.getMe().dpToPx(210f)));
        cpLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        sRed = new SeekBar(getContext());
        sGreen = new SeekBar(getContext());
        sBlue = new SeekBar(getContext());
        sAlpha = new SeekBar(getContext());
        redText = new TextView(getContext());
        redText.setText(getContext().getString(R.string.red));
        greenText = new TextView(getContext());
        greenText.setText(getContext().getString(R.string.green));
        blueText = new TextView(getContext());
        blueText.setText(getContext().getString(R.string.blue));
        alphaText = new TextView(getContext());
        alphaText.setText(getContext().getString(R.string.alpha));
        HelperUtil.getMe().styleText(redText, "promptfont.txt");
        HelperUtil.getMe().styleText(greenText, "promptfont.txt");
        HelperUtil.getMe().styleText(blueText, "promptfont.txt");
        HelperUtil.getMe().styleText(alphaText, "promptfont.txt");

        initSlider(sRed);
        initSlider(sGreen);
        initSlider(sBlue);
        initSlider(sAlpha);

        LauncherButton ok = new LauncherButton(getContext(), getContext().getString(R.string.ok));
        LauncherButton cn = new LauncherButton(getContext(), getContext().getString(R.string.cancel));

        disableElementSwitch = new LauncherSwitch(getContext());
        disableElementSwitch.setCallback(new Runnable() {
            @Override
            public void run() {
                // Only these four options honour the disable switch. For any other option,
                // toggling it changes nothing in the picker. curOption must be non-null before the
                // switch is touched.
                if (curOption.equals("_ICON_TEXT_SHADOW") || curOption.equals("_ICON_COLOR_FILTER") || curOption.equals("_LIST_SEP_COLOR") || curOption.equals("_BADGE_COLOR")) {
                    if (disableElementSwitch.isChecked()) {
                        // The preview border is shown on disable but not hidden again on
                        // re-enable.
                        colorBorder.setVisibility(VISIBLE);
                        sRed.setEnabled(false);
                        sGreen.setEnabled(false);
                        sBlue.setEnabled(false);
                        sAlpha.setEnabled(false);
                        redText.setAlpha(0.5f);
                        greenText.setAlpha(0.5f);
                        blueText.setAlpha(0.5f);
                        alphaText.setAlpha(0.5f);
                        colorView.setBackground(getContext().getDrawable(R.drawable.disabled));
                    } else {
                        sRed.setEnabled(true);
                        sGreen.setEnabled(true);
                        sBlue.setEnabled(true);
                        sAlpha.setEnabled(true);
                        redText.setAlpha(1f);
                        greenText.setAlpha(1f);
                        blueText.setAlpha(1f);
                        alphaText.setAlpha(1f);
                        // The preview uses only the RGB sliders, so it always shows the opaque
                        // colour even when alpha is lowered.
                        colorView.setBackgroundColor(Color.rgb(sRed.getProgress(), sGreen.getProgress(), sBlue.getProgress()));
                    }
                }
            }
        });

        ok.setCallback(new Runnable() {
            @Override
            public void run() {
                colorPicker.animate().alpha(0).setDuration(500).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        curColBorder.setVisibility(VISIBLE);
                        // The visibility check lets a switch left checked from an earlier option,
                        // now hidden, be ignored rather than disabling the current one.
                        if (disableElementSwitch.getVisibility() == VISIBLE && disableElementSwitch.isChecked()) {
                            curColView.setBackground(getContext().getDrawable(R.drawable.disabled));
                            // Disabled state is stored as its own key, THEME + curOption +
                            // "_DISABLE" = "TRUE". commit() writes synchronously before the view
                            // swaps back.
                            prefs.edit().putString(HomeActivity.THEME + curOption + "_DISABLE", "TRUE").commit();
                        } else {
                            // Color.argb takes alpha first, unlike the RGB preview, so the saved
                            // swatch keeps the alpha slider's value.
                            curColView.setBackgroundColor(Color.argb(sAlpha.getProgress(), sRed.getProgress(), sGreen.getProgress(), sBlue.getProgress()));
                            // An absent key means enabled, so re-enabling deletes the key instead
                            // of writing a false value.
                            prefs.edit().remove(HomeActivity.THEME + curOption + "_DISABLE").commit();
                        }
                        colorPicker.setVisibility(INVISIBLE);
                        settings.setVisibility(VISIBLE);
                        // Alpha is reset to 0 so the fade-in always starts from transparent,
                        // whatever alpha the settings view was left at.
                        settings.setAlpha(0);
                        settings.animate().alpha(1).setDuration(500);
                    }
                });
            }
        });
        // Cancel only swaps the views back. No preference is written and curColView keeps its
        // previous colour.
        cn.setCallback(new Runnable() {
            @Override
            public void run() {
                colorPicker.animate().alpha(0).setDuration(500).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        colorPicker.setVisibility(INVISIBLE);
                        settings.setVisibility(VISIBLE);
                        settings.setAlpha(0);
                        settings.animate().alpha(1).setDuration(500);
                    }
                });
            }
        });
        colorView = new TextView(getContext());
        colorView.setLayoutParams(new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(15f), HelperUtil.getMe().dpToPx(15f)));
        colorBorder = new LauncherBorderedView(getContext());
        colorBorder.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20f), HelperUtil.getMe().dpToPx(20f)));
        // The border shows in fontColor around the 15dp swatch, leaving a 5dp frame inside the
        // 20dp box.
        colorBorder.setBackgroundColor(fontColor);
        colorBorder.addView(colorView);
        // Hidden until the disable switch is turned on for a supported option.
        colorBorder.setVisibility(INVISIBLE);
        colorBorder.setX(HelperUtil.getMe().dpToPx(10f));
        colorBorder.setPadding(0, 0, 0, 0);

        Space spc = new Space(getContext());
        spc.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20f), HelperUtil.getMe().dpToPx(20f)));
        Space spc2 = new Space(getContext());
        spc2.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5f), HelperUtil.getMe().dpToPx(5f)));
        Space spc3 = new Space(getContext());
        spc3.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20f), HelperUtil.getMe().dpToPx(20f)));
        Space spcv3 = new Space(getContext());
        spcv3.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5f), HelperUtil.getMe().dpToPx(10f)));
        Space spcv4 = new Space(getContext());
        spcv4.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5f), HelperUtil.getMe().dpToPx(10f)));
        Space spcv5 = new Space(getContext());
        spcv5.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5f), HelperUtil.getMe().dpToPx(10f)));

        LinearLayout butts = new LinearLayout(getContext());
        butts.setOrientation(LinearLayout.HORIZONTAL);

        disableElementText = new TextView(getContext());
        disableElementText.setText(getContext().getString(R.string.disable) + ":");
        HelperUtil.getMe().styleText(disableElementText, "promptfont.txt");

        butts.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(300f), HelperUtil.getMe().dpToPx(30f)));
        butts.addView(ok);
        butts.addView(spcv3);
        butts.addView(cn);
        butts.addView(spcv4);
        butts.addView(disableElementText);
        butts.addView(spcv5);
        butts.addView(disableElementSwitch);

        LinearLayout redBar = new LinearLayout(getContext());
        redText.setMinWidth(HelperUtil.getMe().dpToPx(140f));
        redBar.setMinimumHeight(HelperUtil.getMe().dpToPx(35f));
        redBar.setOrientation(LinearLayout.HORIZONTAL);
        redBar.addView(redText);
        redBar.addView(sRed);
        LinearLayout greenBar = new LinearLayout(getContext());
        greenText.setMinWidth(HelperUtil.getMe().dpToPx(140f));
        greenBar.setMinimumHeight(HelperUtil.getMe().dpToPx(35f));
        greenBar.setOrientation(LinearLayout.HORIZONTAL);
        greenBar.addView(greenText);
        greenBar.addView(sGreen);
        LinearLayout blueBar = new LinearLayout(getContext());
        blueText.setMinWidth(HelperUtil.getMe().dpToPx(140f));
        blueBar.setMinimumHeight(HelperUtil.getMe().dpToPx(35f));
        blueBar.setOrientation(LinearLayout.HORIZONTAL);
        blueBar.addView(blueText);
        blueBar.addView(sBlue);
        // Kept in a field, unlike the red, green and blue bars, so it stays reachable after this
        // method returns.
        alphaBar = new LinearLayout(getContext());
        alphaText.setMinWidth(HelperUtil.getMe().dpToPx(140f));
        alphaBar.setMinimumHeight(HelperUtil.getMe().dpToPx(35f));
        alphaBar.setOrientation(LinearLayout.HORIZONTAL);
        alphaBar.addView(alphaText);
        alphaBar.addView(sAlpha);

        themeMenusDesc = new TextView(getContext());
        themeMenusDesc.setText(getContext().getString(R.string.menus));
        HelperUtil.getMe().styleText(themeMenusDesc, "promptfont.txt");
        themeWindowsDesc = new TextView(getContext());
        themeWindowsDesc.setText(getContext().getString(R.string.windows));
        HelperUtil.getMe().styleText(themeWindowsDesc, "promptfont.txt");

        themeMenusSwitch = new LauncherSwitch(getContext());
        themeWindowsSwitch = new LauncherSwitch(getContext());

        // Only the exact string "NO" turns theming off. A missing key reads as "" and leaves the
        // switch on, so theming is on by default.
        if (prefs.getString(HomeActivity.THEME + "_THEME_MENUS", "").equals("NO"))
            themeMenusSwitch.off();
        else
            themeMenusSwitch.on();

        if (prefs.getString(HomeActivity.THEME + "_THEME_WINDOWS", "").equals("NO"))
            themeWindowsSwitch.off();
        else
            themeWindowsSwitch.on();

        LinearLayout prevConf = new LinearLayout(getContext());
        prevConf.setOrientation(LinearLayout.HORIZONTAL);

        prevConf.addView(colorBorder);
        prevConf.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20f), 0));
        prevConf.addView(themeMenusSwitch);
        prevConf.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5f), 0));
        prevConf.addView(themeMenusDesc);
        prevConf.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20f), 0));
        prevConf.addView(themeWindowsSwitch);
        prevConf.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5f), 0));
        prevConf.addView(themeWindowsDesc);

        cpLayout.addView(spc);
        cpLayout.addView(redBar);
        cpLayout.addView(greenBar);
        cpLayout.addView(blueBar);
        cpLayout.addView(alphaBar);
        cpLayout.addView(spc2);
        cpLayout.addView(prevConf);
        cpHolder.addView(cp);
        cpHolder.addView(spc3);
        cpHolder.addView(butts);
        return cpHolder;
    }

    /**
     * These are all assigned in initColorPicker and stay null until it has run, which includes the
     * callbacks above.
     */
    private SeekBar sRed, sGreen, sBlue, sAlpha;
    private TextView redText, greenText, blueText, alphaText;
    TextView colorView, disableElementText;
    LauncherBorderedView colorBorder;

    LinearLayout alphaBar;

    TextView themeMenusDesc, themeWindowsDesc;

    LauncherSwitch themeMenusSwitch, themeWindowsSwitch;

}
