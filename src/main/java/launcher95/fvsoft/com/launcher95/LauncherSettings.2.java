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

/**
 * Settings screen that switches between the settings list and one shared color picker. Colors are
 * stored in prefs as decimal int strings under HomeActivity.THEME plus an option suffix, and saved
 * settings sets are stored under "SETTINGS_" plus the set's key.
 */
public class LauncherSettings extends LauncherView {

    private LinearLayout settings;
    int fontColor;


    SharedPreferences prefs;
    private LinearLayout colorPicker;
    private SeekBar sRed, sGreen, sBlue, sAlpha;
    private TextView redText, greenText, blueText;
    LinearLayout alphaBar;

    /**
     * Color being edited in the shared picker, as packed ARGB. It is loaded from the chosen swatch
     * before the seek bars are set from it.
     */
    int curCol;

    /**
     * Prefs suffix of the option the picker is editing, such as "_BADGE_TEXT". Each color button
     * overwrites it, so the last button pressed decides which key the picker writes to.
     */
    String curOption;
    LauncherBorderedView colorBorder;
    TextView colorView;


    /**
     * Swatch and border of the option being edited. Like curOption, these are reassigned by every
     * color button.
     */
    LauncherBorderedView curColBorder;
    TextView curColView;



    LauncherSwitch disableElementSwitch;
    TextView disableElementText;

    TextView barFilterColor, badgeTextColor;
    private LauncherSwitch barColorFilterDefToggle, badgeTextDefToggle;

    LauncherSwitch themeMenusSwitch, themeWindowsSwitch;
    TextView themeMenusDesc, themeWindowsDesc;

    /**
     * Builds the badge text row: label, default toggle, color button and a bordered 15dp swatch.
     * An empty stored value means no custom color, so the toggle starts off and the swatch has no
     * background.
     */
    private LinearLayout badgeText() {

        LinearLayout res = new LinearLayout(getContext());

        res.setOrientation(LinearLayout.HORIZONTAL);

        TextView editBadge = new TextView(getContext());
        editBadge.setText(getContext().getString(R.string.edit));
        HelperUtil.getMe().styleText(editBadge,"promptfont.txt");
        badgeTextDefToggle = new LauncherSwitch(getContext());
        final LauncherButton pickBadgeTextColor = new LauncherButton(getContext(), getContext().getString(R.string.color));
        badgeTextColor = new TextView(getContext());
        badgeTextColor.setLayoutParams(new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(15),HelperUtil.getMe().dpToPx(15)));
        final LauncherBorderedView badgeTextColorBorder = new LauncherBorderedView(getContext());
        LinearLayout.LayoutParams colorViewLp = new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),HelperUtil.getMe().dpToPx(20));
        colorViewLp.gravity = Gravity.CENTER_VERTICAL;
        badgeTextColorBorder.setLayoutParams(colorViewLp);
        // The border takes the font color and shows through the 2dp padding around the swatch.
        badgeTextColorBorder.setBackgroundColor(fontColor);
        badgeTextColorBorder.addView(badgeTextColor);
        badgeTextColorBorder.setPadding(HelperUtil.getMe().dpToPx(2), HelperUtil.getMe().dpToPx(2), HelperUtil.getMe().dpToPx(2), HelperUtil.getMe().dpToPx(2));

        pickBadgeTextColor.setCallback(new Runnable() {
            @Override
            public void run() {
                // The picker is set up only after the 500ms fade-out ends, so the settings list
                // never shows partly changed state.
                settings.animate().alpha(0).setDuration(500).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        curOption = "_BADGE_TEXT";
                        disableElementSwitch.setVisibility(INVISIBLE);
                        disableElementText.setVisibility(INVISIBLE);

                        sRed.setEnabled(true);
                        sGreen.setEnabled(true);
                        sBlue.setEnabled(true);
                        redText.setAlpha(1);
                        greenText.setAlpha(1);
                        blueText.setAlpha(1);
                        // Badge text has no alpha control. The bar is hidden and alpha is reset to
                        // 255, so the picker starts fully opaque.
                        alphaBar.setVisibility(INVISIBLE);
                        sAlpha.setProgress(255);

                        // A swatch without a background means no color has been picked yet. The
                        // picker then starts at opaque black (argb 255,0,0,0 = -16777216) and the
                        // preview border stays hidden.
                        if (badgeTextColor.getBackground()!=null) {
                            curCol = ((ColorDrawable)badgeTextColor.getBackground()).getColor();
                            colorBorder.setVisibility(VISIBLE);

                        } else
                        {
                            curCol = Color.argb(255,0,0,0);
                            colorBorder.setVisibility(INVISIBLE);
                        }

                        curColView=badgeTextColor;
                        // This cast holds only while the swatch is the direct child of its
                        // LauncherBorderedView, as added in the row builder. Moving it to another
                        // parent throws ClassCastException.
                        curColBorder =(LauncherBorderedView) badgeTextColor.getParent();

                        colorView.setBackgroundColor((curCol));

                        settings.setVisibility(INVISIBLE);
                        sRed.setProgress(Color.red(curCol));
                        sGreen.setProgress(Color.green(curCol));
                        sBlue.setProgress(Color.blue(curCol));
                        sAlpha.setProgress(Color.alpha(curCol));


                        themeMenusDesc.setVisibility(INVISIBLE);
                        themeMenusSwitch.setVisibility(INVISIBLE);
                        themeWindowsDesc.setVisibility(INVISIBLE);
                        themeWindowsSwitch.setVisibility(INVISIBLE);

                        colorPicker.setVisibility(VISIBLE);
                        // Alpha is reset to 0 before the animation so the picker fades in from
                        // transparent, whatever alpha was left from its last use.
                        colorPicker.setAlpha(0);
                        colorPicker.animate().alpha(1).setDuration(500);
                    }
                });
            }
        });
        badgeTextDefToggle.setCallback(new Runnable() {
            @Override
            public void run() {
                // Unchecked means use the default: the color button is disabled and the swatch
                // hidden. Checking again shows the swatch only if a color has already been picked.
                if(!badgeTextDefToggle.isChecked()) {

                    pickBadgeTextColor.setEnabled(false);
                    badgeTextColorBorder.setVisibility(INVISIBLE);

                } else {
                    pickBadgeTextColor.setEnabled(true);
                    if(badgeTextColor.getBackground()!=null)
                        badgeTextColorBorder.setVisibility(VISIBLE);
                }

            }
        });
        String currentBadgeColor = prefs.getString(HomeActivity.THEME + "_BADGE_TEXT", "");
        Space space1 = new Space(getContext());
        LinearLayout.LayoutParams spaceLp = new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(10),HelperUtil.getMe().dpToPx(10));
        space1.setLayoutParams(spaceLp);
        Space space2 = new Space(getContext());
        LinearLayout.LayoutParams spaceLp2 = new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(10),HelperUtil.getMe().dpToPx(10));
        space2.setLayoutParams(spaceLp2);
        Space space3 = new Space(getContext());
        LinearLayout.LayoutParams spaceLp3 = new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(10),HelperUtil.getMe().dpToPx(10));
        space3.setLayoutParams(spaceLp3);


        // Empty means unset. Otherwise the value is parsed as a signed decimal int, so "-16777216"
        // gives opaque black. A non-numeric value throws NumberFormatException here.
        if(currentBadgeColor.isEmpty()) {
            badgeTextDefToggle.off();
            badgeTextColor.setBackground(null);
        } else {
            badgeTextDefToggle.on();

            badgeTextColor.setBackgroundColor(Integer.parseInt(currentBadgeColor));
        }
        res.addView(editBadge);
        res.addView(space1);
        res.addView(badgeTextDefToggle);
        res.addView(space2);
        res.addView(pickBadgeTextColor);
        res.addView(space3);
        res.addView(badgeTextColorBorder);

        return res;
    }
    /**
     * Builds the bar color filter row, with the same layout and prefs rules as badgeText but under
     * the "_BAR_FILTER_COLOR" suffix.
     */
    private LinearLayout barColorFilter() {

        LinearLayout res = new LinearLayout(getContext());

        res.setOrientation(LinearLayout.HORIZONTAL);

        TextView editBar = new TextView(getContext());
        editBar.setText(getContext().getResources().getString(R.string.edit));
        HelperUtil.getMe().styleText(editBar,"promptfont.txt");
        barColorFilterDefToggle = new LauncherSwitch(getContext());
        final LauncherButton pickBarFilterColor = new LauncherButton(getContext(),getContext().getString(R.string.color));
        barFilterColor = new TextView(getContext());
        barFilterColor.setLayoutParams(new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(15),HelperUtil.getMe().dpToPx(15)));
        final LauncherBorderedView barFilterColorBorder = new LauncherBorderedView(getContext());
        LinearLayout.LayoutParams colorViewLp = new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),HelperUtil.getMe().dpToPx(20));
        colorViewLp.gravity = Gravity.CENTER_VERTICAL;
        barFilterColorBorder.setLayoutParams(colorViewLp);
        barFilterColorBorder.setBackgroundColor(fontColor);
        barFilterColorBorder.addView(barFilterColor);
        barFilterColorBorder.setPadding(HelperUtil.getMe().dpToPx(2), HelperUtil.getMe().dpToPx(2), HelperUtil.getMe().dpToPx(2), HelperUtil.getMe().dpToPx(2));


        pickBarFilterColor.setCallback(new Runnable() {
            @Override
            public void run() {
                settings.animate().alpha(0).setDuration(500).withEndAction(new Runnable() {
                    @Override
                    public void run() {

                        if (barFilterColor.getBackground()!=null) {
                            curCol = ((ColorDrawable)barFilterColor.getBackground()).getColor();
                            colorBorder.setVisibility(VISIBLE);

                        } else
                        {
                            curCol = Color.argb(255,0,0,0);
                            colorBorder.setVisibility(INVISIBLE);
                        }
                        curColView=barFilterColor;
                        curColBorder =(LauncherBorderedView) barFilterColor.getParent();

                        curOption =  "_BAR_FILTER_COLOR";
                        disableElementSwitch.setVisibility(INVISIBLE);
                        disableElementText.setVisibility(INVISIBLE);

                        sRed.setEnabled(true);
                        sGreen.setEnabled(true);
                        sBlue.setEnabled(true);
                        // The alpha seek bar is enabled and its bar reset to full opacity, but the
                        // bar itself stays hidden. The filter's alpha therefore comes only from
                        // the stored color via the progress set below.
                        sAlpha.setEnabled(true);
                        redText.setAlpha(1);
                        greenText.setAlpha(1);
                        blueText.setAlpha(1);
                        alphaBar.setAlpha(1);
                        alphaBar.setVisibility(INVISIBLE);

                        settings.setVisibility(INVISIBLE);
                        sRed.setProgress(Color.red(curCol));
                        sGreen.setProgress(Color.green(curCol));
                        sBlue.setProgress(Color.blue(curCol));
                        sAlpha.setProgress(Color.alpha(curCol));
                        colorView.setBackgroundColor(curCol);
                        themeMenusDesc.setVisibility(INVISIBLE);
                        themeMenusSwitch.setVisibility(INVISIBLE);
                        themeWindowsDesc.setVisibility(INVISIBLE);
                        themeWindowsSwitch.setVisibility(INVISIBLE);

                        colorPicker.setVisibility(VISIBLE);
                        colorPicker.setAlpha(0);
                        colorPicker.animate().alpha(1).setDuration(500);
                    }
                });
            }
        });

        barColorFilterDefToggle.setCallback(new Runnable() {
            @Override
            public void run() {
                if(!barColorFilterDefToggle.isChecked()) {

                    pickBarFilterColor.setEnabled(false);
                    barFilterColorBorder.setVisibility(INVISIBLE);

                } else {
                    pickBarFilterColor.setEnabled(true);
                    if(barFilterColor.getBackground()!=null)
                        barFilterColorBorder.setVisibility(VISIBLE);
                }
            }
        });
        String currentFilterColor = prefs.getString(HomeActivity.THEME + "_BAR_FILTER_COLOR", "");
        Space space1 = new Space(getContext());
        LinearLayout.LayoutParams spaceLp = new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(10),HelperUtil.getMe().dpToPx(10));
        space1.setLayoutParams(spaceLp);
        Space space2 = new Space(getContext());
        LinearLayout.LayoutParams spaceLp2 = new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(10),HelperUtil.getMe().dpToPx(10));
        space2.setLayoutParams(spaceLp2);
        Space space3 = new Space(getContext());
        LinearLayout.LayoutParams spaceLp3 = new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(10),HelperUtil.getMe().dpToPx(10));
        space3.setLayoutParams(spaceLp3);


        // Unlike badgeText, an empty value here does not clear the swatch background.
        if(currentFilterColor.isEmpty()) {
            barColorFilterDefToggle.off();
        } else {
            barColorFilterDefToggle.on();
            barFilterColor.setBackgroundColor(Integer.parseInt(currentFilterColor));
        }
        res.addView(editBar);
        res.addView(space1);
        res.addView(barColorFilterDefToggle);
        res.addView(space2);
        res.addView(pickBarFilterColor);
        res.addView(space3);
        res.addView(barFilterColorBorder);


        return res;
    }

    /**
     * Deletes a saved settings set: its entry in SETTINGS_LIST, then every per-set key. Each
     * remove is committed on its own, synchronously.
     */
    private void  deleteSettings(String key) {
        // SETTINGS_LIST holds keys, each followed by '§'. Removing key+"§" drops every occurrence
        // of that text.
        String saveList = prefs.getString("SETTINGS_LIST","");

        saveList = saveList.replace(key+"§","");

        // The list is committed before the per-set keys are cleared, so the set is already
        // unlisted while its keys are being removed.
        prefs.edit().putString("SETTINGS_LIST",saveList).commit();



        Integer def = 0;


        prefs.edit().remove("SETTINGS_" + key + "_ICON_TEXT_COLOR").commit();

        prefs.edit().remove("SETTINGS_" + key + "_ICON_TEXT_SHADOW_DISABLE").commit();
        prefs.edit().remove("SETTINGS_" + key + "_ICON_TEXT_SHADOW").commit();
        prefs.edit().remove("SETTINGS_" + key + "_ICON_TEXT_BACKGROUND").commit();

        prefs.edit().remove("SETTINGS_" + key + "_THEME_FILTER_COLOR").commit();

        prefs.edit().remove("SETTINGS_"  + key + "_THEME_MENUS").commit();
        prefs.edit().remove("SETTINGS_"  + key + "_THEME_WINDOWS").commit();
        prefs.edit().remove("SETTINGS_"  + key + "_BAR_FILTER_COLOR").commit();

        prefs.edit().remove(("SETTINGS_"  + key + "_ICON_COLOR_FILTER_DISABLE")).commit();
        prefs.edit().remove(("SETTINGS_"  + key + "_ICON_COLOR_FILTER")).commit();
        prefs.edit().remove(("SETTINGS_"  + key + "_LIST_SEP_COLOR_DISABLE")).commit();
        prefs.edit().remove(("SETTINGS_"  + key + "_BADGE_COLOR")).commit();
        prefs.edit().remove(("SETTINGS_"  + key + "_BADGE_TEXT")).commit();

        // These names have no underscore between the key and the suffix. Removal matches only the
        // exact stored name, so each must stay spelled as it was saved.
        prefs.edit().remove("SETTINGS_" + key + "LANGUAGE").commit();
        prefs.edit().remove("SETTINGS_" + key + "PIXELIZER").commit();
        prefs.edit().remove("SETTINGS_" +  key +  "_CUSTOM_FONT").commit();
        prefs.edit().remove("SETTINGS_" + key + "AMPM").commit();
        prefs.edit().remove("SETTINGS_" + key + "WIFI").commit();
        prefs.edit().remove("SETTINGS_" + key + "CELL").commit();
        prefs.edit().remove("SETTINGS_" + key + "PIXELIZER_SYSTEM_ICONS").commit();
        prefs.edit().remove("SETTINGS_" + key + "ENABLE_NOTIFICATIONS").commit();
        prefs.edit().remove("SETTINGS_" + key + "ROTATION").commit();
        prefs.edit().remove("SETTINGS_" + key + "BAR_CHANGE").commit();
        prefs.edit().remove("SETTINGS_" + key + "HIDE_SECONDS").commit();
        prefs.edit().remove("SETTINGS_" + key + "_CUSTOM_FONT_COLOR").commit();
        prefs.edit().remove("SETTINGS_" + key + "_CUSTOM_FONT_SHADOW").commit();
        prefs.edit().remove("SETTINGS_" + key + "_LIST_SEP_COLOR").commit();
        prefs.edit().remove("SETTINGS_" + key + "_CUSTOM_FONT_BOLD_ITALIC").commit();
        prefs.edit().remove("SETTINGS_" + key + "_CUSTOM_FONT_SIZE").commit();
        prefs.edit().remove("SETTINGS_" + key + "_SHADOW_TYPE").commit();
        prefs.edit().remove("SETTINGS_" + key + "_SHADOW_COLOR").commit();
        prefs.edit().remove("SETTINGS_" + key + "_ANIMATION_ICON").commit();
        prefs.edit().remove("SETTINGS_" + key + "_ANIMATION").commit();
        prefs.edit().remove("SETTINGS_" + key + "LOW_COLORS_FACTOR").commit();
        prefs.edit().remove("SETTINGS_" + key + "PIXELIZER_FACTOR").commit();
        prefs.edit().remove("SETTINGS_" + key + "NOTIFICATION_STYLE").commit();
    }
}
