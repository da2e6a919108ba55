package launcher95.fvsoft.com.launcher95;

import android.content.ComponentName;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Space;
import android.widget.TextView;
import java.util.List;

public class LauncherSettings extends LauncherView {
    private LinearLayout settings;
    private LinearLayout colorPicker;
    private RelativeLayout content;
    private SeekBar sRed;
    private SeekBar sGreen;
    private SeekBar sBlue;
    private SeekBar sAlpha;
    private TextView redText;
    private TextView greenText;
    private TextView blueText;
    LinearLayout alphaBar;
    TextView themeMenusDesc;
    LauncherSwitch themeMenusSwitch;
    TextView themeWindowsDesc;
    LauncherSwitch themeWindowsSwitch;
    TextView themeFilterColor;
    int curCol;
    LauncherBorderedView colorBorder;
    TextView colorView;
    String curOption;
    LauncherBorderedView curColBorder;
    TextView curColView;
    LauncherSwitch disableElementSwitch;
    TextView disableElementText;
    LauncherButton needSettingsButton;
    LauncherSwitch notificationsSwitch;
    LinearLayout enableNotificationsBar;
    List<LauncherSwitch> notificationSwitches;
    SharedPreferences prefs;
    int fontColor;
    private LauncherSwitch themeColorFilterDefToggle;

    private LinearLayout themeColorFilter() {
        LinearLayout ret = new LinearLayout(getContext());
        ret.setOrientation(LinearLayout.HORIZONTAL);

        TextView edit = new TextView(getContext());
        edit.setText(getContext().getResources().getString(R.string.edit));
        HelperUtil.getMe().styleText(edit, "promptfont.txt");

        themeColorFilterDefToggle = new LauncherSwitch(getContext());
        final LauncherButton themeColorFilterButton = new LauncherButton(getContext(), getContext().getString(R.string.color));

        themeFilterColor = new TextView(getContext());
        // A 15dp swatch sits inside a 20dp border with 2dp padding, leaving 16dp of room inside.
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(15), HelperUtil.getMe().dpToPx(15));
        themeFilterColor.setLayoutParams(p);
        final LauncherBorderedView themeFilterColorBorder = new LauncherBorderedView(getContext());
        LinearLayout.LayoutParams bp2 = new LinearLayout.LayoutParams(
                HelperUtil.getMe().dpToPx(20), HelperUtil.getMe().dpToPx(20));
        bp2.gravity = Gravity.CENTER_VERTICAL;
        themeFilterColorBorder.setLayoutParams(bp2);
        themeFilterColorBorder.setBackgroundColor(fontColor);
        themeFilterColorBorder.addView(themeFilterColor);
        themeFilterColorBorder.setPadding(HelperUtil.getMe().dpToPx(2), HelperUtil.getMe().dpToPx(2),
                HelperUtil.getMe().dpToPx(2), HelperUtil.getMe().dpToPx(2));

        themeColorFilterButton.setCallback(new Runnable() {
            @Override
            public void run() {
                // The picker is swapped in only after the settings list has finished fading out
                // over 500 ms.
                settings.animate().alpha(0).setDuration(500L).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // A null background means no filter color has been picked yet, so the
                        // picker starts at opaque black with its preview border hidden.
                        if (themeFilterColor.getBackground() != null) {
                            // The cast relies on the background having been set through
                            // setBackgroundColor, which installs a ColorDrawable.
                            curCol = ((ColorDrawable) themeFilterColor.getBackground()).getColor();
                            colorBorder.setVisibility(View.VISIBLE);
                        } else {
                            curCol = Color.argb(255, 0, 0, 0);
                            colorBorder.setVisibility(View.INVISIBLE);
                        }

                        // These three fields tell the shared color picker which swatch, border and
                        // option it is editing.
                        curColView = themeFilterColor;
                        // The parent is themeFilterColorBorder, to which the swatch was added when
                        // this row was built.
                        curColBorder = (LauncherBorderedView) themeFilterColor.getParent();
                        curOption = "_THEME_FILTER_COLOR";

                        disableElementSwitch.setVisibility(View.INVISIBLE);
                        disableElementText.setVisibility(View.INVISIBLE);

                        sRed.setEnabled(true);
                        sGreen.setEnabled(true);
                        sBlue.setEnabled(true);
                        sAlpha.setEnabled(true);

                        redText.setAlpha(1.0f);
                        greenText.setAlpha(1.0f);
                        blueText.setAlpha(1.0f);
                        alphaBar.setAlpha(1.0f);
                        // The alpha row is reset to opaque but kept hidden for this option, while
                        // sAlpha still gets the current alpha below.
                        alphaBar.setVisibility(View.INVISIBLE);

                        // A view at alpha 0 still takes touches, so the faded list must also be
                        // made invisible.
                        settings.setVisibility(View.INVISIBLE);

                        // Each channel is in 0..255, e.g. 0xFF336699 gives 51, 102, 153 and alpha
                        // 255.
                        sRed.setProgress(Color.red(curCol));
                        sGreen.setProgress(Color.green(curCol));
                        sBlue.setProgress(Color.blue(curCol));
                        sAlpha.setProgress(Color.alpha(curCol));

                        colorView.setBackgroundColor(curCol);

                        themeMenusDesc.setVisibility(View.VISIBLE);
                        themeMenusSwitch.setVisibility(View.VISIBLE);
                        themeWindowsDesc.setVisibility(View.VISIBLE);
                        themeWindowsSwitch.setVisibility(View.VISIBLE);

                        colorPicker.setVisibility(View.VISIBLE);
                        // Alpha is reset to 0 first so the fade-in starts from transparent
                        // whatever it was left at.
                        colorPicker.setAlpha(0.0f);
                        colorPicker.animate().alpha(1.0f).setDuration(500L);
                    }
                });
            }
        });

        themeColorFilterDefToggle.setCallback(new Runnable() {
            @Override
            public void run() {
                // Unchecked disables editing and hides the swatch; checking again shows the swatch
                // only if a color exists.
                if (!themeColorFilterDefToggle.isChecked()) {
                    themeColorFilterButton.setEnabled(false);
                    themeFilterColorBorder.setVisibility(View.INVISIBLE);
                } else {
                    themeColorFilterButton.setEnabled(true);
                    if (themeFilterColor.getBackground() != null) {
                        themeFilterColorBorder.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // The filter color is stored under the theme-prefixed key as a decimal ARGB int string,
        // e.g. "-16777216" for opaque black; an empty string means no filter is set.
        String currFilterColor = prefs.getString(HomeActivity.THEME + "_THEME_FILTER_COLOR", "");
        Space s1 = new Space(getContext());
        s1.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(10),
                HelperUtil.getMe().dpToPx(10)));
        Space s2 = new Space(getContext());
        s2.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(10),
                HelperUtil.getMe().dpToPx(10)));
        Space s3 = new Space(getContext());
        s3.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(10),
                HelperUtil.getMe().dpToPx(10)));

        if (currFilterColor.isEmpty()) themeColorFilterDefToggle.off();
        else {
            themeColorFilterDefToggle.on();
            // parseInt expects the signed decimal form written for this key; any other text throws
            // here.
            themeFilterColor.setBackgroundColor(Integer.parseInt(currFilterColor));
        }

        ret.addView(edit);
        ret.addView(s1);
        ret.addView(themeColorFilterDefToggle);
        ret.addView(s2);
        ret.addView(themeColorFilterButton);
        ret.addView(s3);
        ret.addView(themeFilterColorBorder);

        return ret;
    }

    /**
     * Brings the notification section in line with whether the system has granted listener access.
     */
    public void enableNotifications() {
        ComponentName cn = new ComponentName(getContext(), Launcher95Listener.class);
        String flat = Settings.Secure.getString(getContext().getContentResolver(), "enabled_notification_listeners");
        // true when this app's notification listener has been granted access
        final boolean enabled = flat != null && flat.contains(cn.flattenToString());
        if (enabled) {
            enableNotificationsBar.setVisibility(View.VISIBLE);
            needSettingsButton.setVisibility(View.INVISIBLE);
        } else {
            enableNotificationsBar.setVisibility(View.INVISIBLE);
            needSettingsButton.setVisibility(View.VISIBLE);
        }
        // The switch shows on only if access is granted and ENABLE_NOTIFICATIONS holds any
        // non-empty value.
        if (enabled && !prefs.getString("ENABLE_NOTIFICATIONS", "").isEmpty()) notificationsSwitch.on(true);
        else notificationsSwitch.off(true);

        // Style defaults to 1; only the switch described as "notification" plus the style, e.g.
        // "notification1", is turned on, and if none match all stay off.
        int style = prefs.getInt("NOTIFICATION_STYLE", 1);
        for (LauncherSwitch notificationSwitch : notificationSwitches) {
            if (notificationSwitch.getContentDescription().equals("notification" + style)) {
                notificationSwitch.on(false);
            } else {
                notificationSwitch.off(false);
            }
        }
    }

    public RelativeLayout getContent() { return content; }

    public void show(String label) {
        this.label.setText(label);
        show();
    }
}
