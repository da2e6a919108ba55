package launcher95.fvsoft.com.launcher95;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Space;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Settings panel of the launcher. Choices stay in the widgets until Apply writes them to prefs,
 * under HomeActivity.THEME for theme-bound keys, and then restarts.
 */
public class LauncherSettings extends LauncherView {
    LauncherBorderedScroll languagesScroll;
    LauncherBorderedScroll clockScroll;
    LauncherBorderedScroll shadowScroll;
    LauncherBorderedScroll animationScroll;
    LauncherBorderedScroll notificationsScroll;
    LauncherBorderedScroll rotationScroll;
    LauncherBorderedScroll colorScroll;
    LauncherBorderedScroll fontScroll;
    LauncherBorderedScroll saveSettingsScroll;
    LauncherBorderedScroll barScroll;
    private Typeface curFont;
    private String curFontString;

    List<LauncherSwitch> switches;
    List<LauncherSwitch> shadowSwitches;
    List<LauncherSwitch> notificationSwitches;
    List<LauncherSwitch> animationSwitches;

    LauncherSwitch animationSwitchIcons;
    LauncherSwitch barDarkSwitch;
    LauncherSwitch barLightSwitch;
    LauncherSwitch clockAmPmSwitch;
    LauncherSwitch clockCellSwitch;
    LauncherSwitch clockSecondsSwitch;
    LauncherSwitch clockWifiSwitch;
    LauncherSwitch notificationsSwitch;
    LauncherSwitch rotateSwitch;
    LauncherSwitch shadowSwitchOff;
    LauncherSwitch themeMenusSwitch;
    LauncherSwitch themeWindowsSwitch;

    private LauncherSwitch badgeColorDefToggle;
    private LauncherSwitch badgeTextDefToggle;
    private LauncherSwitch barColorFilterDefToggle;
    private LauncherSwitch iconColorFilterDefToggle;
    private LauncherSwitch iconTextBackgroundDefToggle;
    private LauncherSwitch iconTextColorDefToggle;
    private LauncherSwitch iconTextShadowDefToggle;
    private LauncherSwitch listSepDefToggle;
    private LauncherSwitch pixelizerDefToggle;
    private LauncherSwitch pixelizerSystemIconsDefToggle;
    private LauncherSwitch shadowColorDefToggle;
    private LauncherSwitch textColorDefToggle;
    private LauncherSwitch textShadowDefToggle;
    private LauncherSwitch themeColorFilterDefToggle;

    TextView shadowColor;
    TextView textColor;
    TextView textShadow;
    TextView listSepColor;
    TextView barFilterColor;
    TextView themeFilterColor;
    TextView iconTextColorColor;
    TextView iconTextShadowColor;
    TextView iconTextBackgroundColor;
    TextView iconColorFilter;
    TextView badgeColor;
    TextView badgeTextColor;

    private SeekBar fontSize;

    /**
     * This value is written to _CUSTOM_FONT_BOLD_ITALIC, but only when a custom font is set.
     */
    private int boldItalic = 0;

    SharedPreferences prefs;

    /**
     * The offset is added to the font size slider's progress before saving, so progress 0 stores
     * size 4.
     */
    static private int FONT_SIZE_ADD = 4;
    private SeekBar sPixel;
    private SeekBar sColor;


    // Builds the settings panel: a row of category buttons, the scrollable pages behind them,
    // and the apply and reset controls.
    private LinearLayout initSettings(){
        LinearLayout hZone=new LinearLayout(getContext());
        hZone.setOrientation(LinearLayout.HORIZONTAL);

        LauncherButton langButton = new LauncherButton(getContext(), getContext().getString(R.string.color));
        final LauncherButton l2Button = new LauncherButton(getContext(), getContext().getString(R.string.language));
        final LauncherButton l3Button = new LauncherButton(getContext(), getContext().getString(R.string.clock));
        final LauncherButton l8Button = new LauncherButton(getContext(), getContext().getString(R.string.rotation));
        final LauncherButton l4Button = new LauncherButton(getContext(), getContext().getString(R.string.font));
        final LauncherButton l5Button = new LauncherButton(getContext(), getContext().getString(R.string.shadow));
        final LauncherButton l6Button = new LauncherButton(getContext(), getContext().getString(R.string.animation));
        final LauncherButton l7Button = new LauncherButton(getContext(), getContext().getString(R.string.notifications));
        final LauncherButton l9Button = new LauncherButton(getContext(), getContext().getString(R.string.statusBar));
        final LauncherButton l10Button = new LauncherButton(getContext(), getContext().getString(R.string.save));

        // The color tab starts checked, and colorScroll is the only page not hidden when created,
        // so the color page is what first shows.
        langButton.check();
        // Each button lists every other tab button, so checking one unchecks the rest. A new tab
        // must be added to all of these lists and to every callback below.
        langButton.setUncheckButtons(Arrays.asList(l2Button, l3Button, l4Button, l5Button, l6Button, l7Button, l9Button, l8Button, l10Button));
        l2Button.setUncheckButtons(Arrays.asList(l3Button, langButton, l4Button, l5Button, l6Button, l7Button, l9Button, l8Button, l10Button));
        l3Button.setUncheckButtons(Arrays.asList(l2Button, langButton, l4Button, l5Button, l6Button, l7Button, l9Button, l8Button, l10Button));
        l8Button.setUncheckButtons(Arrays.asList(l2Button, langButton, l3Button, l4Button, l5Button, l6Button, l7Button, l9Button, l10Button));
        l4Button.setUncheckButtons(Arrays.asList(l2Button, langButton, l3Button, l5Button, l6Button, l7Button, l9Button, l8Button, l10Button));
        l5Button.setUncheckButtons(Arrays.asList(l2Button, langButton, l3Button, l4Button, l6Button, l7Button, l9Button, l8Button, l10Button));
        l6Button.setUncheckButtons(Arrays.asList(l2Button, langButton, l3Button, l4Button, l5Button, l7Button, l9Button, l8Button, l10Button));
        l7Button.setUncheckButtons(Arrays.asList(l2Button, langButton, l3Button, l4Button, l5Button, l6Button, l9Button, l8Button, l10Button));
        l9Button.setUncheckButtons(Arrays.asList(l7Button, l2Button, langButton, l3Button, l4Button, l5Button, l6Button, l8Button, l10Button));
        l10Button.setUncheckButtons(Arrays.asList(l7Button, l2Button, langButton, l3Button, l4Button, l5Button, l6Button,l9Button, l8Button));

        // The callbacks read the page fields when clicked, not now, so the pages being created
        // further down this method is fine.
        langButton.setCallback(new Runnable() {
            @Override
            public void run() {
                languagesScroll.setVisibility(INVISIBLE);
                saveSettingsScroll.setVisibility(INVISIBLE);
                clockScroll.setVisibility(INVISIBLE);
                fontScroll.setVisibility(INVISIBLE);
                shadowScroll.setVisibility(INVISIBLE);
                animationScroll.setVisibility(INVISIBLE);
                notificationsScroll.setVisibility(INVISIBLE);
                barScroll.setVisibility(INVISIBLE);
                rotationScroll.setVisibility(INVISIBLE);
                // Alpha is set to 0 before the page becomes visible, so it fades in over 500 ms
                // instead of flashing at full opacity. Every other page is hidden first, because
                // all pages share one spot.
                colorScroll.setAlpha(0);
                colorScroll.setVisibility(VISIBLE);
                colorScroll.animate().alpha(1).setDuration(500);
            }
        });

        l2Button.setCallback(new Runnable() {
            @Override
            public void run() {
                colorScroll.setVisibility(INVISIBLE);
                clockScroll.setVisibility(INVISIBLE);
                fontScroll.setVisibility(INVISIBLE);
                shadowScroll.setVisibility(INVISIBLE);
                animationScroll.setVisibility(INVISIBLE);
                notificationsScroll.setVisibility(INVISIBLE);
                rotationScroll.setVisibility(INVISIBLE);
                barScroll.setVisibility(INVISIBLE);
                saveSettingsScroll.setVisibility(INVISIBLE);
                languagesScroll.setAlpha(0);
                languagesScroll.setVisibility(VISIBLE);
                languagesScroll.animate().alpha(1).setDuration(500);
            }
        });
        l3Button.setCallback(new Runnable() {
            @Override
            public void run() {
                colorScroll.setVisibility(INVISIBLE);
                languagesScroll.setVisibility(INVISIBLE);
                fontScroll.setVisibility(INVISIBLE);
                shadowScroll.setVisibility(INVISIBLE);
                animationScroll.setVisibility(INVISIBLE);
                notificationsScroll.setVisibility(INVISIBLE);
                rotationScroll.setVisibility(INVISIBLE);
                barScroll.setVisibility(INVISIBLE);
                saveSettingsScroll.setVisibility(INVISIBLE);
                clockScroll.setAlpha(0);
                clockScroll.setVisibility(VISIBLE);
                clockScroll.animate().alpha(1).setDuration(500);
            }
        });
        l4Button.setCallback(new Runnable() {
            @Override
            public void run() {
                colorScroll.setVisibility(INVISIBLE);
                languagesScroll.setVisibility(INVISIBLE);
                clockScroll.setVisibility(INVISIBLE);
                shadowScroll.setVisibility(INVISIBLE);
                animationScroll.setVisibility(INVISIBLE);
                notificationsScroll.setVisibility(INVISIBLE);
                rotationScroll.setVisibility(INVISIBLE);
                barScroll.setVisibility(INVISIBLE);
                saveSettingsScroll.setVisibility(INVISIBLE);
                fontScroll.setAlpha(0);
                fontScroll.setVisibility(VISIBLE);
                fontScroll.animate().alpha(1).setDuration(500);
            }
        });

        l5Button.setCallback(new Runnable() {
            @Override
            public void run() {
                colorScroll.setVisibility(INVISIBLE);
                languagesScroll.setVisibility(INVISIBLE);
                clockScroll.setVisibility(INVISIBLE);
                animationScroll.setVisibility(INVISIBLE);
                fontScroll.setVisibility(INVISIBLE);
                notificationsScroll.setVisibility(INVISIBLE);
                barScroll.setVisibility(INVISIBLE);
                rotationScroll.setVisibility(INVISIBLE);
                saveSettingsScroll.setVisibility(INVISIBLE);
                shadowScroll.setAlpha(0);
                shadowScroll.setVisibility(VISIBLE);
                shadowScroll.animate().alpha(1).setDuration(500);
            }
        });

        l6Button.setCallback(new Runnable() {
            @Override
            public void run() {
                colorScroll.setVisibility(INVISIBLE);
                languagesScroll.setVisibility(INVISIBLE);
                clockScroll.setVisibility(INVISIBLE);
                shadowScroll.setVisibility(INVISIBLE);
                fontScroll.setVisibility(INVISIBLE);
                notificationsScroll.setVisibility(INVISIBLE);
                rotationScroll.setVisibility(INVISIBLE);
                saveSettingsScroll.setVisibility(INVISIBLE);
                barScroll.setVisibility(INVISIBLE);
                animationScroll.setAlpha(0);
                animationScroll.setVisibility(VISIBLE);
                animationScroll.animate().alpha(1).setDuration(500);
            }
        });


        l7Button.setCallback(new Runnable() {
            @Override
            public void run() {
                colorScroll.setVisibility(INVISIBLE);
                languagesScroll.setVisibility(INVISIBLE);
                clockScroll.setVisibility(INVISIBLE);
                shadowScroll.setVisibility(INVISIBLE);
                fontScroll.setVisibility(INVISIBLE);
                animationScroll.setVisibility(INVISIBLE);
                barScroll.setVisibility(INVISIBLE);
                rotationScroll.setVisibility(INVISIBLE);
                saveSettingsScroll.setVisibility(INVISIBLE);
                notificationsScroll.setAlpha(0);
                notificationsScroll.setVisibility(VISIBLE);
                notificationsScroll.animate().alpha(1).setDuration(500);
            }
        });

        l9Button.setCallback(new Runnable() {
            @Override
            public void run() {
                colorScroll.setVisibility(INVISIBLE);
                languagesScroll.setVisibility(INVISIBLE);
                clockScroll.setVisibility(INVISIBLE);
                shadowScroll.setVisibility(INVISIBLE);
                fontScroll.setVisibility(INVISIBLE);
                animationScroll.setVisibility(INVISIBLE);
                notificationsScroll.setVisibility(INVISIBLE);
                rotationScroll.setVisibility(INVISIBLE);
                saveSettingsScroll.setVisibility(INVISIBLE);
                barScroll.setAlpha(0);
                barScroll.setVisibility(VISIBLE);
                barScroll.animate().alpha(1).setDuration(500);
            }
        });

        l8Button.setCallback(new Runnable() {
            @Override
            public void run() {
                colorScroll.setVisibility(INVISIBLE);
                languagesScroll.setVisibility(INVISIBLE);
                clockScroll.setVisibility(INVISIBLE);
                shadowScroll.setVisibility(INVISIBLE);
                fontScroll.setVisibility(INVISIBLE);
                animationScroll.setVisibility(INVISIBLE);
                notificationsScroll.setVisibility(INVISIBLE);
                barScroll.setVisibility(INVISIBLE);
                saveSettingsScroll.setVisibility(INVISIBLE);
                rotationScroll.setAlpha(0);
                rotationScroll.setVisibility(VISIBLE);
                rotationScroll.animate().alpha(1).setDuration(500);
            }
        });

        l10Button.setCallback(new Runnable() {
            @Override
            public void run() {
                colorScroll.setVisibility(INVISIBLE);
                languagesScroll.setVisibility(INVISIBLE);
                clockScroll.setVisibility(INVISIBLE);
                shadowScroll.setVisibility(INVISIBLE);
                fontScroll.setVisibility(INVISIBLE);
                animationScroll.setVisibility(INVISIBLE);
                notificationsScroll.setVisibility(INVISIBLE);
                barScroll.setVisibility(INVISIBLE);
                rotationScroll.setVisibility(INVISIBLE);
                saveSettingsScroll.setAlpha(0);
                saveSettingsScroll.setVisibility(VISIBLE);
                saveSettingsScroll.animate().alpha(1).setDuration(500);
            }
        });

        //Put the buttons on the horizontal zone
        Space s1=new Space(getContext());
        s1.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(4), HelperUtil.getMe().dpToPx(4)));
        Space s2=new Space(getContext());
        s2.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(4), HelperUtil.getMe().dpToPx(4)));
        Space s3=new Space(getContext());
        s3.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(4), HelperUtil.getMe().dpToPx(4)));
        Space s4=new Space(getContext());
        s4.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(4), HelperUtil.getMe().dpToPx(4)));
        Space s5=new Space(getContext());
        s5.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(4), HelperUtil.getMe().dpToPx(4)));
        Space s6=new Space(getContext());
        s6.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(4), HelperUtil.getMe().dpToPx(4)));
        Space s7=new Space(getContext());
        s7.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(4), HelperUtil.getMe().dpToPx(4)));
        Space s8=new Space(getContext());
        s8.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(4), HelperUtil.getMe().dpToPx(4)));
        Space s9=new Space(getContext());
        s9.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(4), HelperUtil.getMe().dpToPx(4)));

        hZone.addView(langButton);
        hZone.addView(s1);
        hZone.addView(l2Button);
        hZone.addView(s2);
        hZone.addView(l3Button);
        hZone.addView(s3);
        hZone.addView(l8Button);
        hZone.addView(s4);
        hZone.addView(l7Button);
        hZone.addView(s5);
        hZone.addView(l9Button);
        // Font, shadow and animation tabs are added only in the full version. Their pages are
        // still built and stacked, but stay hidden.
        if(HomeActivity.fullVersion) {
            hZone.addView(s6);
            hZone.addView(l4Button);
            hZone.addView(s7);
            hZone.addView(l5Button);
            hZone.addView(s8);
            hZone.addView(l6Button);
        }
        hZone.addView(s9);
        hZone.addView(l10Button);

        //Create the panels, hidden until their button is pressed

        languagesScroll = new LauncherBorderedScroll(getContext(), new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(300), HelperUtil.getMe().dpToPx(200)));
        languagesScroll.setVisibility(INVISIBLE);
        clockScroll = new LauncherBorderedScroll(getContext(), new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(300), HelperUtil.getMe().dpToPx(200)));
        clockScroll.setVisibility(INVISIBLE);
        rotationScroll = new LauncherBorderedScroll(getContext(), new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(300), HelperUtil.getMe().dpToPx(200)));
        rotationScroll.setVisibility(INVISIBLE);
        fontScroll = new LauncherBorderedScroll(getContext(), new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(300), HelperUtil.getMe().dpToPx(200)));
        fontScroll.setVisibility(INVISIBLE);
        shadowScroll = new LauncherBorderedScroll(getContext(), new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(300), HelperUtil.getMe().dpToPx(200)));
        shadowScroll.setVisibility(INVISIBLE);
        animationScroll = new LauncherBorderedScroll(getContext(), new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(300), HelperUtil.getMe().dpToPx(200)));
        animationScroll.setVisibility(INVISIBLE);
        notificationsScroll = new LauncherBorderedScroll(getContext(), new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(300), HelperUtil.getMe().dpToPx(200)));
        notificationsScroll.setVisibility(INVISIBLE);
        barScroll = new LauncherBorderedScroll(getContext(), new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(300), HelperUtil.getMe().dpToPx(200)));
        barScroll.setVisibility(INVISIBLE);
        saveSettingsScroll = new LauncherBorderedScroll(getContext(), new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(300), HelperUtil.getMe().dpToPx(200)));
        saveSettingsScroll.setVisibility(INVISIBLE);

        // Each page must exist before its init call fills it. These calls also set the switch
        // fields that Apply reads.
        initLanguages(languagesScroll);
        initClock(clockScroll);
        initRotation(rotationScroll);
        initFonts(fontScroll);
        initShadow(shadowScroll);
        initAnimation(animationScroll);
        initNotifications(notificationsScroll);
        initBar(barScroll);
        initSaveSettings(saveSettingsScroll);

        colorScroll = new LauncherBorderedScroll(getContext(), new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(300), HelperUtil.getMe().dpToPx(200)));
        LinearLayout colorPanel = new LinearLayout(getContext());
        colorPanel.setOrientation(LinearLayout.VERTICAL);

        LinearLayout colorSubPanel = new LinearLayout(getContext());
        colorSubPanel.setOrientation(LinearLayout.VERTICAL);
        colorSubPanel.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView textD = new TextView(getContext());
        textD.setText(getContext().getResources().getString(R.string.scrollDown));

        TextView textD2 = new TextView(getContext());
        textD2.setText(getContext().getResources().getString(R.string.desktopIconTextColor));

        TextView listSep = new TextView(getContext());
        listSep.setText(getContext().getResources().getString(R.string.listSepColor));

        TextView textD8 = new TextView(getContext());
        textD8.setText(getContext().getResources().getString(R.string.desktopIconTextShadow));

        TextView textD3 = new TextView(getContext());
        textD3.setText(getContext().getResources().getString(R.string.desktopIconBackColor));

        TextView textD7 = new TextView(getContext());
        textD7.setText(getContext().getResources().getString(R.string.iconColorFilter));

        TextView textD4 = new TextView(getContext());
        textD4.setText(getContext().getResources().getString(R.string.notificationBackColor));

        TextView textD5 = new TextView(getContext());
        textD5.setText(getContext().getResources().getString(R.string.notificationTextColor));

        TextView textD9 = new TextView(getContext());
        textD9.setText(getContext().getResources().getString(R.string.themeColor));

        TextView textD10 = new TextView(getContext());
        textD10.setText(getContext().getResources().getString(R.string.barColor));

        TextView textC = new TextView(getContext());
        textC.setText(getContext().getResources().getString(R.string.textColor));
        TextView textS = new TextView(getContext());
        textS.setText(getContext().getResources().getString(R.string.textShadow));

        HelperUtil.getMe().styleText(textD2, "promptfont.txt");
        HelperUtil.getMe().styleText(textD8, "promptfont.txt");
        HelperUtil.getMe().styleText(listSep, "promptfont.txt");
        HelperUtil.getMe().styleText(textD3, "promptfont.txt");
        HelperUtil.getMe().styleText(textD, "promptfont.txt");
        HelperUtil.getMe().styleText(textD4, "promptfont.txt");
        HelperUtil.getMe().styleText(textD5, "promptfont.txt");
        HelperUtil.getMe().styleText(textD9, "promptfont.txt");
        HelperUtil.getMe().styleText(textD10, "promptfont.txt");
        HelperUtil.getMe().styleText(textC, "promptfont.txt");
        HelperUtil.getMe().styleText(textS, "promptfont.txt");
        HelperUtil.getMe().styleText(textD7, "promptfont.txt");

        Space sp = new Space(getContext());
        sp.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(400), HelperUtil.getMe().dpToPx(10)));
        Space efusguihsa = new Space(getContext());
        efusguihsa.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(400), HelperUtil.getMe().dpToPx(10)));
        Space efusgufpehsa2 = new Space(getContext());
        efusgufpehsa2.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(400), HelperUtil.getMe().dpToPx(10)));
        Space efusgufpehsa3 = new Space(getContext());
        efusgufpehsa3.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(400), HelperUtil.getMe().dpToPx(10)));
        Space efusgufpehsa4 = new Space(getContext());
        efusgufpehsa4.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(400), HelperUtil.getMe().dpToPx(10)));
        Space efusgufpehsa5 = new Space(getContext());
        efusgufpehsa5.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(400), HelperUtil.getMe().dpToPx(10)));
        Space efusgufpehsa8 = new Space(getContext());
        efusgufpehsa8.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(400), HelperUtil.getMe().dpToPx(10)));
        Space efusgufpehsa6 = new Space(getContext());
        efusgufpehsa6.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(400), HelperUtil.getMe().dpToPx(10)));
        Space efusgufpehsa7 = new Space(getContext());
        efusgufpehsa7.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(400), HelperUtil.getMe().dpToPx(10)));
        Space efusgufpehsa9 = new Space(getContext());
        efusgufpehsa9.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(400), HelperUtil.getMe().dpToPx(10)));
        Space efusgufpehsa10 = new Space(getContext());
        efusgufpehsa10.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(400), HelperUtil.getMe().dpToPx(10)));
        Space efusgufpehsa11 = new Space(getContext());
        efusgufpehsa11.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(400), HelperUtil.getMe().dpToPx(10)));
        Space s10 = new Space(getContext());
        s10.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(400), HelperUtil.getMe().dpToPx(30)));

        LauncherButton saveButton = new LauncherButton(getContext(), getContext().getString(R.string.apply));
        final LauncherButton default_Button = new LauncherButton(getContext(), getContext().getString(R.string.reset), false);
        // The reset button is offset 130 dp so it sits apart from the apply button in the same
        // row.
        default_Button.setX(HelperUtil.getMe().dpToPx(130));
        default_Button.setCallback(new Runnable() {
            @Override
            public void run() {
                // The reset clears the settings through resetAll and then restarts. It does not
                // read any of the widgets on this panel.
                resetAll();
                HelperUtil.getMe().restartMethod2();
            }
        });

        saveButton.setCallback(new Runnable() {
            @Override
            public void run() {
                // For each color row, a checked toggle means the swatch color is saved. An
                // unchecked toggle removes the key, so the theme's own value applies again.
                if (iconTextColorDefToggle.isChecked()) {
                    // A swatch with no background leaves the stored value unchanged. It is neither
                    // written nor removed.
                    if (iconTextColorColor.getBackground() != null) {
                        // The swatch background must be a ColorDrawable, or this cast throws
                        // ClassCastException and nothing after it is saved.
                        int c = ((ColorDrawable) iconTextColorColor.getBackground()).getColor();
                        // Colors for icon text, icon filter, badge and theme/bar filters are
                        // stored as decimal strings. Font color, font shadow and list separator
                        // use putInt. Readers must use the matching getter, since
                        // SharedPreferences throws ClassCastException on a type mismatch.
                        prefs.edit().putString(HomeActivity.THEME + "_ICON_TEXT_COLOR", Integer.toString(c)).commit();
                    }
                } else {
                    prefs.edit().remove(HomeActivity.THEME + "_ICON_TEXT_COLOR").commit();
                }


                if (iconTextShadowDefToggle.isChecked()) {
                    // When _ICON_TEXT_SHADOW_DISABLE is "TRUE", the shadow color is not written
                    // even with the toggle on. Turning the toggle off clears both keys.
                    if (iconTextShadowColor.getBackground() != null && !prefs.getString(HomeActivity.THEME+"_ICON_TEXT_SHADOW_DISABLE", "").equals("TRUE")) {
                        int c = ((ColorDrawable) iconTextShadowColor.getBackground()).getColor();
                        prefs.edit().putString(HomeActivity.THEME + "_ICON_TEXT_SHADOW", Integer.toString(c)).commit();
                    }
                } else {
                    prefs.edit().remove(HomeActivity.THEME + "_ICON_TEXT_SHADOW").commit();
                    prefs.edit().remove(HomeActivity.THEME + "_ICON_TEXT_SHADOW_DISABLE").commit();
                }
                if (iconTextBackgroundDefToggle.isChecked()) {
                    if (iconTextBackgroundColor.getBackground() != null) {
                        int c = ((ColorDrawable) iconTextBackgroundColor.getBackground()).getColor();
                        prefs.edit().putString(HomeActivity.THEME + "_ICON_TEXT_BACKGROUND", Integer.toString(c)).commit();
                    }
                } else {
                    prefs.edit().remove(HomeActivity.THEME + "_ICON_TEXT_BACKGROUND").commit();
                }

                // These toggles may be null, and then their keys are left as they are. Only the
                // icon text, icon filter and badge toggles are used without a null check, so they
                // must always exist.
                if(themeColorFilterDefToggle != null) {
                    if (themeColorFilterDefToggle.isChecked()) {
                        if (themeFilterColor.getBackground() != null) {
                            int c = ((ColorDrawable) themeFilterColor.getBackground()).getColor();
                            prefs.edit().putString(HomeActivity.THEME + "_THEME_FILTER_COLOR", Integer.toString(c)).commit();
                            // The menu and window options are saved only when a filter color is
                            // actually written. Checked means the default, so the key is removed;
                            // unchecked stores "NO".
                            if(themeMenusSwitch != null){
                                if(themeMenusSwitch.isChecked()) {
                                    prefs.edit().remove(HomeActivity.THEME + "_THEME_MENUS").commit();
                                } else {
                                    prefs.edit().putString(HomeActivity.THEME + "_THEME_MENUS", "NO").commit();
                                }
                            }
                            if(themeWindowsSwitch != null){
                                if(themeWindowsSwitch.isChecked()) {
                                    prefs.edit().remove(HomeActivity.THEME + "_THEME_WINDOWS").commit();
                                } else {
                                    prefs.edit().putString(HomeActivity.THEME + "_THEME_WINDOWS", "NO").commit();
                                }
                            }
                        }
                    } else {
                        // Dropping the theme filter also drops the menu and window options that
                        // depend on it.
                        prefs.edit().remove(HomeActivity.THEME + "_THEME_FILTER_COLOR").commit();
                        prefs.edit().remove(HomeActivity.THEME + "_THEME_MENUS").commit();
                        prefs.edit().remove(HomeActivity.THEME + "_THEME_WINDOWS").commit();
                    }
                }

                if(barColorFilterDefToggle != null) {
                    if (barColorFilterDefToggle.isChecked()) {
                        if (barFilterColor.getBackground() != null) {
                            int c = ((ColorDrawable) barFilterColor.getBackground()).getColor();
                            prefs.edit().putString(HomeActivity.THEME + "_BAR_FILTER_COLOR", Integer.toString(c)).commit();
                        }
                    } else {
                        prefs.edit().remove(HomeActivity.THEME + "_BAR_FILTER_COLOR").commit();
                    }
                }

                if(textColorDefToggle != null) {
                    if (textColorDefToggle.isChecked()) {
                        if (textColor.getBackground() != null) {
                            int c = ((ColorDrawable) textColor.getBackground()).getColor();
                            prefs.edit().putInt(HomeActivity.THEME + "_CUSTOM_FONT_COLOR", c).commit();
                        }
                    } else {
                        prefs.edit().remove(HomeActivity.THEME + "_CUSTOM_FONT_COLOR").commit();
                    }
                }

                if(textShadowDefToggle != null) {
                    if (textShadowDefToggle.isChecked()) {
                        if (textShadow.getBackground() != null) {
                            int c = ((ColorDrawable) textShadow.getBackground()).getColor();
                            prefs.edit().putInt(HomeActivity.THEME + "_CUSTOM_FONT_SHADOW", c).commit();
                        }
                    } else {
                        prefs.edit().remove(HomeActivity.THEME + "_CUSTOM_FONT_SHADOW").commit();
                    }
                }

                if(pixelizerDefToggle != null) {
                    if (pixelizerDefToggle.isChecked()) {

                        // The system-icons choice is kept only while the pixelizer itself is on.
                        // Turning the pixelizer off clears it along with both factors.
                        if(pixelizerSystemIconsDefToggle.isChecked()){
                            prefs.edit().putString("PIXELIZER_SYSTEM_ICONS", "YES").commit();
                        }else{
                            prefs.edit().remove("PIXELIZER_SYSTEM_ICONS").commit();
                        }

                        prefs.edit().putString("PIXELIZER", "YES").commit();

                        // The slider position maps to a factor that shrinks as it rises: 0→32,
                        // 1→24, 2→16. Any other progress leaves PIXELIZER_FACTOR as it was.
                        if (sPixel.getProgress() == 0) {
                            prefs.edit().putInt("PIXELIZER_FACTOR", 32).commit();
                        }
                        if (sPixel.getProgress() == 1) {
                            prefs.edit().putInt("PIXELIZER_FACTOR", 24).commit();
                        }
                        if (sPixel.getProgress() == 2) {
                            prefs.edit().putInt("PIXELIZER_FACTOR", 16).commit();
                        }

                        // Position maps to the stored factor as 0→0, 1→1, 2→2, 3→4. Any other
                        // progress writes nothing.
                        if (sColor.getProgress() == 0) {
                            prefs.edit().putInt("LOW_COLORS_FACTOR", 0).commit();
                        }
                        if (sColor.getProgress() == 1) {
                            prefs.edit().putInt("LOW_COLORS_FACTOR", 1).commit();
                        }
                        if (sColor.getProgress() == 2) {
                            prefs.edit().putInt("LOW_COLORS_FACTOR", 2).commit();
                        }
                        if (sColor.getProgress() == 3) {
                            prefs.edit().putInt("LOW_COLORS_FACTOR", 4).commit();
                        }


                    } else {
                        prefs.edit().remove("PIXELIZER").commit();
                        prefs.edit().remove("PIXELIZER_SYSTEM_ICONS").commit();
                        prefs.edit().remove("PIXELIZER_FACTOR").commit();
                        prefs.edit().remove("LOW_COLORS_FACTOR").commit();

                    }
                }

                if (iconColorFilterDefToggle.isChecked()) {
                    // This follows the same rule as the icon text shadow. The _DISABLE flag blocks
                    // writing, and unchecking removes both the color and the flag.
                    if (iconColorFilter.getBackground() != null && !prefs.getString(HomeActivity.THEME+"_ICON_COLOR_FILTER_DISABLE", "").equals("TRUE")) {
                        int c = ((ColorDrawable) iconColorFilter.getBackground()).getColor();
                        prefs.edit().putString(HomeActivity.THEME + "_ICON_COLOR_FILTER", Integer.toString(c)).commit();
                    }
                } else {
                    prefs.edit().remove(HomeActivity.THEME + "_ICON_COLOR_FILTER").commit();
                    prefs.edit().remove(HomeActivity.THEME + "_ICON_COLOR_FILTER_DISABLE").commit();
                }

                if(listSepDefToggle != null) {
                    if (listSepDefToggle.isChecked()) {
                        // With the separator disabled, any stored color is removed first, and the
                        // write below is skipped. So checked plus disabled leaves no
                        // _LIST_SEP_COLOR at all.
                        if (prefs.getString(HomeActivity.THEME + "_LIST_SEP_COLOR_DISABLE", "").equals("TRUE")) {
                            prefs.edit().remove(HomeActivity.THEME + "_LIST_SEP_COLOR").commit();
                        }

                        if (listSepColor.getBackground() != null && !prefs.getString(HomeActivity.THEME + "_LIST_SEP_COLOR_DISABLE", "").equals("TRUE")) {
                            int c = ((ColorDrawable) listSepColor.getBackground()).getColor();
                            prefs.edit().putInt(HomeActivity.THEME + "_LIST_SEP_COLOR", c).commit();
                        }

                    } else {
                        prefs.edit().remove(HomeActivity.THEME + "_LIST_SEP_COLOR").commit();
                        prefs.edit().remove(HomeActivity.THEME + "_LIST_SEP_COLOR_DISABLE").commit();
                    }
                }

                if (badgeColorDefToggle.isChecked()) {
                    if (badgeColor.getBackground() != null) {
                        int c = ((ColorDrawable) badgeColor.getBackground()).getColor();
                        prefs.edit().putString(HomeActivity.THEME + "_BADGE_COLOR", Integer.toString(c)).commit();
                    }
                } else {
                    prefs.edit().remove(HomeActivity.THEME + "_BADGE_COLOR").commit();
                }

                if (badgeTextDefToggle.isChecked()) {
                    if (badgeTextColor.getBackground() != null) {
                        int c = ((ColorDrawable) badgeTextColor.getBackground()).getColor();
                        prefs.edit().putString(HomeActivity.THEME + "_BADGE_TEXT", Integer.toString(c)).commit();
                    }
                } else {
                    prefs.edit().remove(HomeActivity.THEME + "_BADGE_TEXT").commit();
                }


                // Only the first checked language switch counts, because of the break below. If
                // none is checked, LANGUAGE is left as it was.
                for(LauncherSwitch ls : switches){
                    if(ls.isChecked()){
                        // The switch's content description is expected to be of the form
                        // "code-label". Only the part before the first "-" is stored, so
                        // "fr-Français" saves "fr". The code "def" removes LANGUAGE instead of
                        // storing it. A description without "-" is stored whole.
                        String l = ls.getContentDescription().toString().split("-")[0];
                        if(l.equals("def")) {
                            prefs.edit().remove("LANGUAGE").commit();
                        }else{
                            prefs.edit().putString("LANGUAGE", l).commit();
                        }
                        break;
                    }
                }

                // All three font keys are written or removed together, depending on whether a font
                // has been picked. The saved name is curFontString, which has to be set alongside
                // curFont.
                if(curFont != null){
                    prefs.edit().putString(HomeActivity.THEME+"_CUSTOM_FONT", curFontString).commit();
                    prefs.edit().putInt(HomeActivity.THEME+"_CUSTOM_FONT_BOLD_ITALIC", boldItalic).commit();
                    // The slider's progress is offset by FONT_SIZE_ADD, so progress 10 is saved as
                    // size 14. Anything that reads the slider back from this key must subtract the
                    // same amount.
                    prefs.edit().putInt(HomeActivity.THEME+"_CUSTOM_FONT_SIZE", fontSize.getProgress()+FONT_SIZE_ADD).commit();
                }else{
                    prefs.edit().remove(HomeActivity.THEME+"_CUSTOM_FONT").commit();
                    prefs.edit().remove(HomeActivity.THEME+"_CUSTOM_FONT_BOLD_ITALIC").commit();
                    prefs.edit().remove(HomeActivity.THEME+"_CUSTOM_FONT_SIZE").commit();
                }

                if (clockAmPmSwitch.isChecked()) {
                    prefs.edit().putString("AMPM","TRUE").commit();
                } else {
                    prefs.edit().remove("AMPM").commit();
                }

                if (clockWifiSwitch.isChecked()) {
                    prefs.edit().putString("WIFI","TRUE").commit();
                } else {
                    prefs.edit().remove("WIFI").commit();
                }

                if (clockCellSwitch.isChecked()) {
                    prefs.edit().putString("CELL","TRUE").commit();
                } else {
                    prefs.edit().remove("CELL").commit();
                }

                if (notificationsSwitch.isChecked()) {
                    prefs.edit().putString("ENABLE_NOTIFICATIONS","TRUE").commit();
                } else {
                    prefs.edit().remove("ENABLE_NOTIFICATIONS").commit();
                }
                // This switch is inverted in storage. Checked removes ROTATION, and unchecked
                // stores "NO".
                if (rotateSwitch.isChecked()) {
                    prefs.edit().remove("ROTATION").commit();
                } else {
                    prefs.edit().putString("ROTATION", "NO").commit();
                }

                // The two checks run in turn, so if both switches are checked, DARK is what stays.
                // If neither is checked, BAR_CHANGE is not touched, so a light or dark choice
                // can't be cleared from here.
                if(barLightSwitch.isChecked()){
                    prefs.edit().putString("BAR_CHANGE", "LIGHT").commit();
                }
                if(barDarkSwitch.isChecked()){
                    prefs.edit().putString("BAR_CHANGE", "DARK").commit();
                }

                // This is also inverted. Showing seconds removes HIDE_SECONDS, and hiding them
                // stores "TRUE".
                if (clockSecondsSwitch.isChecked()) {
                    prefs.edit().remove("HIDE_SECONDS").commit();
                } else {
                    prefs.edit().putString("HIDE_SECONDS","TRUE").commit();
                }

                for(LauncherSwitch ls : notificationSwitches){
                    if(ls.isChecked()){
                        // The style number comes from the content description with "notification"
                        // removed, so "notification3" stores 3. Any description that leaves a
                        // non-numeric rest makes Integer.parseInt throw NumberFormatException. The
                        // first checked switch wins; if none is checked, NOTIFICATION_STYLE keeps
                        // its old value.
                        prefs.edit().putInt("NOTIFICATION_STYLE", Integer.parseInt(ls.getContentDescription().toString().replace("notification", ""))).commit();
                        break;
                    }
                }

                if(shadowColorDefToggle != null){

                    // This is the fallback shadow color: alpha 128 of 255 over a dark grey
                    // (20,20,20). It is replaced by the swatch only when the custom toggle is on
                    // and the swatch has a background.
                    int sCol = Color.argb(128, 20, 20, 20);

                    if(shadowColor.getBackground()!=null && shadowColorDefToggle.isChecked()) {
                        sCol = ((ColorDrawable) shadowColor.getBackground()).getColor();
                    }

                    // With the off switch checked, both shadow keys are removed and the type
                    // switches are ignored.
                    if(shadowSwitchOff.isChecked()){
                        prefs.edit().remove(HomeActivity.THEME+"_SHADOW_TYPE").commit();
                        prefs.edit().remove(HomeActivity.THEME+"_SHADOW_COLOR").commit();
                    }else{
                        for(LauncherSwitch ls : shadowSwitches){
                            if(ls.isChecked()){
                                // The shadow type is the content description with "shadow"
                                // removed, so "shadow7" gives 7. It must parse as an int or the
                                // save stops with NumberFormatException.
                                int t = Integer.parseInt(ls.getContentDescription().toString().replace("shadow", ""));
                                prefs.edit().putInt(HomeActivity.THEME+"_SHADOW_TYPE", t).commit();
                                // Types above 6 switch the fallback color to opaque white, but
                                // only when no custom shadow color is chosen. A chosen color is
                                // kept for every type.
                                if(t>6){
                                    if(!shadowColorDefToggle.isChecked()) {
                                        sCol = Color.rgb(255, 255, 255);
                                    }
                                }
                                // sCol is decided once before the loop and may be set to white
                                // inside it. Every checked type writes both keys, so the last
                                // checked switch in list order is what stays.
                                prefs.edit().putInt(HomeActivity.THEME+"_SHADOW_COLOR", sCol).commit();
                            }
                        }
                    }
                }

                // Icon animation and animation style are written only in the full version.
                // Otherwise their stored values are left untouched.
                if(HomeActivity.fullVersion) {
                    if (animationSwitchIcons.isChecked()) {
                        prefs.edit().putInt(HomeActivity.THEME + "_ANIMATION_ICON", 1).commit();
                    } else {
                        prefs.edit().remove(HomeActivity.THEME + "_ANIMATION_ICON").commit();
                    }
                    // Every checked animation switch writes _ANIMATION, so the last checked one in
                    // list order wins. The number is the description with "animation" removed and
                    // must parse as an int.
                    for (LauncherSwitch ls : animationSwitches) {
                        if (ls.isChecked()) {
                            prefs.edit().putInt(HomeActivity.THEME + "_ANIMATION", Integer.parseInt(ls.getContentDescription().toString().replace("animation", ""))).commit();
                        }
                    }
                }
                // The restart must stay last so that every commit above has already been written.
                // commit() writes synchronously, one key per call.
                HelperUtil.getMe().restartMethod2();
            }
        });

        colorSubPanel.addView(sp);
        colorSubPanel.addView(textD);
        colorSubPanel.addView(efusguihsa);
        colorSubPanel.addView(textD2);
        colorSubPanel.addView(iconTextColor());
        colorSubPanel.addView(efusgufpehsa2);
        colorSubPanel.addView(textD8);
        colorSubPanel.addView(iconTextShadow());
        colorSubPanel.addView(efusgufpehsa4);
        colorSubPanel.addView(textD3);
        colorSubPanel.addView(iconTextBackground());
        colorSubPanel.addView(efusgufpehsa10);
        colorSubPanel.addView(textD7);
        colorSubPanel.addView(iconColorFilter());
        colorSubPanel.addView(efusgufpehsa5);
        colorSubPanel.addView(textD4);
        colorSubPanel.addView(badgeColor());
        colorSubPanel.addView(efusgufpehsa6);
        colorSubPanel.addView(textD5);
        colorSubPanel.addView(badgeText());
        // List separator, theme filter, bar filter and text color and shadow rows exist only in
        // the full version. Their toggles are the null-guarded ones in the Apply handler.
        if(HomeActivity.fullVersion) {
            colorSubPanel.addView(efusgufpehsa11);
            colorSubPanel.addView(listSep);
            colorSubPanel.addView(listSeparator());
            colorSubPanel.addView(efusgufpehsa8);
            colorSubPanel.addView(textD9);
            colorSubPanel.addView(themeColorFilter());
            colorSubPanel.addView(efusgufpehsa9);
            // The bar filter row is built even when it isn't shown, so its toggle and swatch
            // fields exist when Apply reads them.
            LinearLayout lbar = barColorFilter();
            // The bar color option only shows when the theme has a bar image
            if (new File(getContext().getFilesDir() + "/themes/" + HomeActivity.THEME + "/w1bar.png").exists()) {
                colorSubPanel.addView(textD10);
                colorSubPanel.addView(lbar);
                colorSubPanel.addView(efusgufpehsa3);
            }
            colorSubPanel.addView(textC);
            colorSubPanel.addView(textColor());
            colorSubPanel.addView(efusgufpehsa7);
            colorSubPanel.addView(textS);
            colorSubPanel.addView(textShadow());
        }
        colorSubPanel.addView(s10);

        colorSubPanel.addView(pixelizer());
        colorSubPanel.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20), HelperUtil.getMe().dpToPx(20)));

        colorScroll.addView(colorSubPanel);

        RelativeLayout r = new RelativeLayout(getContext());
        r.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(280), HelperUtil.getMe().dpToPx(185)));

        // All pages are stacked in the same RelativeLayout. Later ones draw above colorScroll,
        // which is why only one may be visible at a time.
        r.addView(colorScroll);
        r.addView(languagesScroll);
        r.addView(clockScroll);
        r.addView(rotationScroll);
        r.addView(fontScroll);
        r.addView(shadowScroll);
        r.addView(animationScroll);
        r.addView(notificationsScroll);
        r.addView(barScroll);
        r.addView(saveSettingsScroll);
        HorizontalScrollView zoneHor = new HorizontalScrollView(getContext());
        LinearLayout.LayoutParams lp;
        // This layout sets the tab row to 280 by 30 dp. The HorizontalScrollView lets the wider
        // row of buttons scroll sideways within it.
        lp = new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(280), HelperUtil.getMe().dpToPx(30));


        zoneHor.addView(hZone);
        LinearLayout defLay = new LinearLayout(getContext());
        defLay.setOrientation(LinearLayout.HORIZONTAL);
        defLay.addView(saveButton);
        defLay.addView(default_Button);

        colorPanel.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5)));

        colorPanel.addView(zoneHor, lp);

        colorPanel.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5)));

        colorPanel.addView(r);
        colorPanel.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5)));
        colorPanel.addView(defLay);

        return colorPanel;
    }

}
