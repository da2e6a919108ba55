package launcher95.fvsoft.com.launcher95;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Space;
import android.widget.TextView;

/*
 * Launcher settings view. iconTextShadow() builds the icon text shadow
 * settings row and wires its toggle, colour button and colour preview to
 * the shared colour picker panel.
 */
public class LauncherSettings extends LauncherView {

    SharedPreferences prefs;

    private LinearLayout settings;
    private LinearLayout colorPicker;
    LinearLayout alphaBar;
    private SeekBar sRed;
    private SeekBar sGreen;
    private SeekBar sBlue;
    private SeekBar sAlpha;
    LauncherBorderedView curColBorder;
    private TextView blueText;
    private TextView greenText;
    private TextView redText;
    String curOption;
    private LauncherSwitch iconTextShadowDefToggle;

    /**
     * Builds the icon text shadow row and stores the toggle and colour preview in fields as it
     * goes. prefs must already be set, since the stored option is read here.
     */
    private LinearLayout iconTextShadow()
    {
        LinearLayout lll = new LinearLayout(getContext());
        lll.setOrientation(LinearLayout.HORIZONTAL);
        TextView iconTextShadowText = new TextView(getContext());
        iconTextShadowText.setText(getContext().getResources().getString(R.string.edit));
        HelperUtil.getMe().styleText(iconTextShadowText, "promptfont.txt");
        iconTextShadowDefToggle = new LauncherSwitch(getContext());

        LauncherButton iconTextShadowButton = new LauncherButton(getContext(), getContext().getString(R.string.color));
        iconTextShadowColor = new TextView(getContext());
        iconTextShadowColor.setLayoutParams(new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(15f), HelperUtil.getMe().dpToPx(15f)));
        LauncherBorderedView iconTextShadowColorBorder = new LauncherBorderedView(getContext());
        LinearLayout.LayoutParams iconTextShadowColorBorderLayoutParams = new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20f), HelperUtil.getMe().dpToPx(20f));
        iconTextShadowColorBorderLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        iconTextShadowColorBorder.setLayoutParams(iconTextShadowColorBorderLayoutParams);
        iconTextShadowColorBorder.setBackgroundColor(fontColor);
        iconTextShadowColorBorder.addView(iconTextShadowColor);
        iconTextShadowColorBorder.setPadding(HelperUtil.getMe().dpToPx(2f), HelperUtil.getMe().dpToPx(2f), HelperUtil.getMe().dpToPx(2f), HelperUtil.getMe().dpToPx(2f));

        iconTextShadowButton.setCallback(new Runnable() {
            @Override
            public void run() {
                // The picker is set up in the end action, so it only appears once the settings
                // list has faded out over 500 ms.
                settings.animate().alpha(0f).setDuration(500).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // A null background means no shadow colour was ever stored, so the picker
                        // starts from opaque black with its preview border hidden.
                        if (iconTextShadowColor.getBackground() != null)
                        {
                            // When disabled, the background is the disabled drawable rather than a
                            // ColorDrawable, so the flag must be checked before the cast below.
                            if (!prefs.getString(HomeActivity.THEME + "_ICON_TEXT_SHADOW_DISABLE", "").equals("TRUE")) {
                                curCol = ((ColorDrawable) iconTextShadowColor.getBackground()).getColor();
                                colorBorder.setVisibility(VISIBLE);
                            }
                            else
                            {
                                curCol = Color.argb(255, 0, 0, 0);
                            }
                        }
                        else
                        {
                            curCol = Color.argb(255, 0, 0, 0);
                            colorBorder.setVisibility(INVISIBLE);
                        }
                        // This matches the key suffix read for this row, after HomeActivity.THEME.
                        curOption = "_ICON_TEXT_SHADOW";
                        disableElementSwitch.setVisibility(VISIBLE);
                        disableElementText.setVisibility(VISIBLE);
                        // Only red, green and blue are edited for the shadow. sAlpha is still set
                        // from curCol below, which is 255 for the black default.
                        alphaBar.setVisibility(INVISIBLE);

                        // While disabled, the RGB sliders are locked, their labels are dimmed to
                        // half alpha and the preview shows the disabled drawable.
                        if (prefs.getString(HomeActivity.THEME + "_ICON_TEXT_SHADOW_DISABLE", "").equals("TRUE"))
                        {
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
                        curColView = iconTextShadowColor;

                        // The parent is always iconTextShadowColorBorder, since the preview is
                        // added to it when the row is built, so the cast holds.
                        curColBorder = (LauncherBorderedView) iconTextShadowColor.getParent();
                        settings.setVisibility(INVISIBLE);
                        // Each slider takes one 0–255 channel; opaque black gives 0, 0, 0 and
                        // alpha 255.
                        sRed.setProgress(Color.red(curCol));
                        sGreen.setProgress(Color.green(curCol));
                        sBlue.setProgress(Color.blue(curCol));
                        sAlpha.setProgress(Color.alpha(curCol));
                        themeMenusDesc.setVisibility(INVISIBLE);
                        themeMenusSwitch.setVisibility(INVISIBLE);
                        themeWindowsDesc.setVisibility(INVISIBLE);
                        themeWindowsSwitch.setVisibility(INVISIBLE);

                        colorPicker.setVisibility(VISIBLE);
                        // Alpha is reset to 0 first, so the fade-in starts from invisible even
                        // after an earlier picker session.
                        colorPicker.setAlpha(0f);
                        colorPicker.animate().alpha(1).setDuration(500);
                    }
                });
            }
        });

        // Turning the toggle off disables the colour button and hides the preview. Turning it on
        // shows the preview again only if a colour background exists.
        iconTextShadowDefToggle.setCallback(new Runnable() {
            @Override
            public void run() {
                if (!iconTextShadowDefToggle.isChecked()) {
                    iconTextShadowButton.setEnabled(false);
                    iconTextShadowColorBorder.setVisibility(INVISIBLE);
                }
                else
                {
                    iconTextShadowButton.setEnabled(true);
                    if (iconTextShadowColor.getBackground() != null) {
                        iconTextShadowColorBorder.setVisibility(VISIBLE);
                    }
                }
            }
        });

        // An empty value means no shadow colour is stored. Otherwise it is a decimal int colour,
        // so opaque black is stored as "-16777216". A malformed value makes Integer.parseInt
        // throw.
        String iconTextShadowOption = prefs.getString(HomeActivity.THEME + "_ICON_TEXT_SHADOW", "");
        Space spacer4 = new Space(getContext());
        spacer4.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(10f), HelperUtil.getMe().dpToPx(10f)));
        Space spacer5 = new Space(getContext());
        spacer5.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(10f), HelperUtil.getMe().dpToPx(10f)));
        Space spacer6 = new Space(getContext());
        spacer6.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(10f), HelperUtil.getMe().dpToPx(10f)));

        if (iconTextShadowOption.isEmpty())
        {
            iconTextShadowDefToggle.off();
        }
        else
        {
            iconTextShadowDefToggle.on();
            iconTextShadowColor.setBackgroundColor(Integer.parseInt(iconTextShadowOption));
        }

        // This must run after the stored colour is applied: the disable flag overrides it with the
        // disabled drawable and forces the toggle on.
        if (prefs.getString(HomeActivity.THEME + "_ICON_TEXT_SHADOW_DISABLE", "").equals("TRUE")) {
            iconTextShadowColor.setBackground(getContext().getDrawable(R.drawable.disabled));
            iconTextShadowColorBorder.setVisibility(VISIBLE);
            iconTextShadowDefToggle.on();
        }

        lll.addView(iconTextShadowText);
        lll.addView(spacer4);
        lll.addView(iconTextShadowDefToggle);
        lll.addView(spacer5);
        lll.addView(iconTextShadowButton);
        lll.addView(spacer6);
        lll.addView(iconTextShadowColorBorder);
        return lll;
    }

    int fontColor;

    TextView iconTextShadowColor;
    LauncherSwitch disableElementSwitch;
    TextView disableElementText;
    int curCol;
    TextView curColView;
    TextView colorView;
    LauncherBorderedView colorBorder;
    TextView themeMenusDesc;
    LauncherSwitch themeMenusSwitch;
    TextView themeWindowsDesc;
    LauncherSwitch themeWindowsSwitch;
}
