package launcher95.fvsoft.com.launcher95;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import java.util.List;

/**
 * Settings screen whose colour pickers show their chosen colour as a ColorDrawable background.
 * saveSettings reads those backgrounds and the switch states back out.
 */
public class LauncherSettings extends LauncherView {

    TextView textColor;
    TextView textShadow;
    TextView listSepColor;
    TextView iconColorFilter;
    TextView iconTextShadowColor;
    TextView iconTextColorColor;
    TextView iconTextBackgroundColor;
    TextView barFilterColor;
    TextView themeFilterColor;
    TextView badgeColor;
    TextView badgeTextColor;
    TextView shadowColor;



    private LauncherSwitch textColorDefToggle;
    private LauncherSwitch textShadowDefToggle;
    private LauncherSwitch pixelizerSystemIconsDefToggle;
    private LauncherSwitch pixelizerDefToggle;
    private LauncherSwitch listSepDefToggle;
    private LauncherSwitch iconTextShadowDefToggle;
    private LauncherSwitch iconTextColorDefToggle;
    private LauncherSwitch iconTextBackgroundDefToggle;
    private LauncherSwitch barColorFilterDefToggle;
    private LauncherSwitch themeColorFilterDefToggle;
    private LauncherSwitch iconColorFilterDefToggle;

    private LauncherSwitch badgeColorDefToggle;
    private LauncherSwitch badgeTextDefToggle;
    private LauncherSwitch shadowColorDefToggle;

    /**
     * Added to the font size seek bar progress so position 0 maps to size 4.
     */
    private static int FONT_SIZE_ADD = 4;

    List<LauncherSwitch> switches;

    LauncherSwitch clockWifiSwitch;
    LauncherSwitch clockCellSwitch;
    LauncherSwitch notificationsSwitch;
    LauncherSwitch clockAmPmSwitch;
    LauncherSwitch clockSecondsSwitch;
    LauncherSwitch shadowSwitchOff;
    List<LauncherSwitch> shadowSwitches;

    LauncherSwitch rotateSwitch;

    LauncherSwitch barLightSwitch;
    LauncherSwitch barDarkSwitch;
    LauncherSwitch animationSwitchIcons;
    List<LauncherSwitch> animationSwitches;
    LauncherSwitch themeWindowsSwitch;
    LauncherSwitch themeMenusSwitch;

    List<LauncherSwitch> notificationSwitches;

    private SeekBar fontSize;
    private SeekBar sPixel;
    private SeekBar sColor;



    /**
     * Null means no custom font is chosen, and saveSettings then removes the font keys.
     */
    private Typeface curFont = null;
    private String curFontString;
    private int boldItalic = 0;

    SharedPreferences prefs;

    /**
     * Clears the live settings, not the saved profiles. Theme-specific keys carry the
     * HomeActivity.THEME prefix, while language, clock, rotation, pixelizer and notification keys
     * are global and apply to every theme.
     */
    private void resetAll() {
        prefs.edit().remove(HomeActivity.THEME + "_ICON_TEXT_COLOR").commit();
        prefs.edit().remove(HomeActivity.THEME + "_ICON_TEXT_SHADOW_DISABLE").commit();
        prefs.edit().remove(HomeActivity.THEME + "_ICON_TEXT_SHADOW").commit();
        prefs.edit().remove(HomeActivity.THEME + "_ICON_TEXT_BACKGROUND").commit();
        prefs.edit().remove(HomeActivity.THEME + "_THEME_FILTER_COLOR").commit();
        prefs.edit().remove(HomeActivity.THEME + "_THEME_MENUS").commit();
        prefs.edit().remove(HomeActivity.THEME + "_THEME_WINDOWS").commit();
        prefs.edit().remove(HomeActivity.THEME + "_BAR_FILTER_COLOR").commit();
        prefs.edit().remove(HomeActivity.THEME + "_ICON_COLOR_FILTER_DISABLE").commit();
        prefs.edit().remove(HomeActivity.THEME + "_ICON_COLOR_FILTER").commit();
        prefs.edit().remove(HomeActivity.THEME + "_LIST_SEP_COLOR_DISABLE").commit();
        prefs.edit().remove(HomeActivity.THEME + "_BADGE_COLOR").commit();
        prefs.edit().remove(HomeActivity.THEME + "_BADGE_TEXT").commit();

        prefs.edit().remove("LANGUAGE").commit();
        prefs.edit().remove("PIXELIZER").commit();
        prefs.edit().remove(HomeActivity.THEME + "_CUSTOM_FONT").commit();
        prefs.edit().remove("AMPM").commit();
        prefs.edit().remove("WIFI").commit();
        prefs.edit().remove("CELL").commit();
        prefs.edit().remove("PIXELIZER_SYSTEM_ICONS").commit();
        prefs.edit().remove("ENABLE_NOTIFICATIONS").commit();
        prefs.edit().remove("ROTATION").commit();
        prefs.edit().remove("BAR_CHANGE").commit();
        prefs.edit().remove("HIDE_SECONDS").commit();
        prefs.edit().remove(HomeActivity.THEME + "_CUSTOM_FONT_COLOR").commit();
        prefs.edit().remove(HomeActivity.THEME + "_CUSTOM_FONT_SHADOW").commit();
        prefs.edit().remove(HomeActivity.THEME + "_LIST_SEP_COLOR").commit();
        prefs.edit().remove(HomeActivity.THEME + "_CUSTOM_FONT_BOLD_ITALIC").commit();
        prefs.edit().remove(HomeActivity.THEME + "_CUSTOM_FONT_SIZE").commit();
        prefs.edit().remove(HomeActivity.THEME + "_SHADOW_TYPE").commit();
        prefs.edit().remove(HomeActivity.THEME + "_SHADOW_COLOR").commit();
        prefs.edit().remove(HomeActivity.THEME + "_ANIMATION_ICON").commit();
        prefs.edit().remove(HomeActivity.THEME + "_ANIMATION").commit();
        prefs.edit().remove("LOW_COLORS_FACTOR").commit();
        prefs.edit().remove("PIXELIZER_FACTOR").commit();
        prefs.edit().remove("NOTIFICATION_STYLE").commit();
    }


    /**
     * Copies the on-screen choices into keys prefixed "SETTINGS_" plus the profile name, leaving
     * the live theme keys alone. Some keys follow the name directly with no underscore (PIXELIZER,
     * LANGUAGE, AMPM and others), so they must be read back with exactly the same spelling. Each
     * commit is a separate synchronous write, so a throw partway through leaves a partly saved
     * profile.
     */
    private void saveSettings(String profileName) {

        if (iconTextColorDefToggle.isChecked()) {
            if (iconTextColorColor.getBackground() != null) {
                // Only null is checked; a background that is not a ColorDrawable throws
                // ClassCastException here and in every similar cast below.
                int color = ((ColorDrawable) iconTextColorColor.getBackground()).getColor();
                // This colour is stored as a decimal string, while font colour, font shadow and
                // list separator colour use putInt. SharedPreferences getInt on a string value
                // throws ClassCastException, so a key's type cannot change without changing every
                // reader.
                prefs.edit().putString("SETTINGS_" + profileName + "_ICON_TEXT_COLOR", Integer.toString(color)).commit();
            }
        } else {
            prefs.edit().remove("SETTINGS_" + profileName + "_ICON_TEXT_COLOR").commit();
        }

        // Must run before the check below. Once the live theme disables the icon text shadow, the
        // profile keeps the disable flag and no shadow colour is written. The flag is only cleared
        // in the unchecked branch.
        if (prefs.getString(HomeActivity.THEME + "_ICON_TEXT_SHADOW_DISABLE", "").equals("TRUE"))
            prefs.edit().putString("SETTINGS_" + profileName + "_ICON_TEXT_SHADOW_DISABLE", "TRUE").commit();

        if (iconTextShadowDefToggle.isChecked()) {
            if (iconTextShadowColor.getBackground() != null) {
                if (!prefs.getString("SETTINGS_" + profileName + "_ICON_TEXT_SHADOW_DISABLE", "").equals("TRUE")) {
                    int color = ((ColorDrawable) iconTextShadowColor.getBackground()).getColor();
                    prefs.edit().putString("SETTINGS_" + profileName + "_ICON_TEXT_SHADOW", Integer.toString(color)).commit();
                }
            }
        } else {
            prefs.edit().remove("SETTINGS_" + profileName + "_ICON_TEXT_SHADOW").commit();
            prefs.edit().remove("SETTINGS_" + profileName + "_ICON_TEXT_SHADOW_DISABLE").commit();
        }

        if (iconTextBackgroundDefToggle.isChecked()) {
            if (iconTextBackgroundColor.getBackground() != null) {
                int color = ((ColorDrawable) iconTextBackgroundColor.getBackground()).getColor();
                prefs.edit().putString("SETTINGS_" + profileName + "_ICON_TEXT_BACKGROUND", Integer.toString(color)).commit();
            }
        } else {
            prefs.edit().remove("SETTINGS_" + profileName + "_ICON_TEXT_BACKGROUND").commit();
        }


        // This toggle and several below may be null and are then skipped entirely, keeping the
        // profile's earlier keys. The icon text, icon filter and badge toggles are dereferenced
        // without a check.
        if (themeColorFilterDefToggle != null) {
            if (themeColorFilterDefToggle.isChecked()) {
                if (themeFilterColor.getBackground() != null) {
                    int color = ((ColorDrawable) themeFilterColor.getBackground()).getColor();
                    prefs.edit().putString("SETTINGS_" + profileName + "_THEME_FILTER_COLOR", Integer.toString(color)).commit();
                    if (themeMenusSwitch != null) {
                        // Stored inverted: an absent key means menus are themed, and "NO" means
                        // they are not. The same applies to THEME_WINDOWS and ROTATION.
                        if (themeMenusSwitch.isChecked())
                            prefs.edit().remove("SETTINGS_" + profileName + "_THEME_MENUS").commit();
                        else
                            prefs.edit().putString("SETTINGS_" + profileName + "_THEME_MENUS", "NO").commit();
                    }
                    if (themeWindowsSwitch != null) {
                        if (themeWindowsSwitch.isChecked())
                            prefs.edit().remove("SETTINGS_" + profileName + "_THEME_WINDOWS").commit();
                        else
                            prefs.edit().putString("SETTINGS_" + profileName + "_THEME_WINDOWS", "NO").commit();
                    }

                }
            } else {
                prefs.edit().remove("SETTINGS_" + profileName + "_THEME_FILTER_COLOR").commit();
                prefs.edit().remove("SETTINGS_" + profileName + "_THEME_MENUS").commit();
                prefs.edit().remove("SETTINGS_" + profileName + "_THEME_WINDOWS").commit();
            }
        }

        if (barColorFilterDefToggle != null) {
            if (barColorFilterDefToggle.isChecked()) {
                if (barFilterColor.getBackground() != null) {
                    int color = ((ColorDrawable) barFilterColor.getBackground()).getColor();
                    prefs.edit().putString("SETTINGS_" + profileName + "_BAR_FILTER_COLOR", Integer.toString(color)).commit();
                }
            } else {
                prefs.edit().remove("SETTINGS_" + profileName + "_BAR_FILTER_COLOR").commit();
            }

        }

        if (textColorDefToggle != null)
            if (textColorDefToggle.isChecked()) {
                if (textColor.getBackground() != null) {
                    int color = ((ColorDrawable) textColor.getBackground()).getColor();
                    prefs.edit().putInt("SETTINGS_" + profileName + "_CUSTOM_FONT_COLOR", color).commit();
                }
            } else {
                prefs.edit().remove("SETTINGS_" + profileName + "_CUSTOM_FONT_COLOR").commit();
            }



        if (textShadowDefToggle != null)
            if (textShadowDefToggle.isChecked()) {
                if (textShadow.getBackground() != null) {
                    int color = ((ColorDrawable) textShadow.getBackground()).getColor();
                    prefs.edit().putInt("SETTINGS_" + profileName + "_CUSTOM_FONT_SHADOW", color).commit();
                }
            } else {
                prefs.edit().remove("SETTINGS_" + profileName + "_CUSTOM_FONT_SHADOW").commit();
            }

        if (pixelizerDefToggle != null)
            if (pixelizerDefToggle.isChecked()) {
                // This toggle is used without a null check, so it must exist whenever
                // pixelizerDefToggle does.
                if (pixelizerSystemIconsDefToggle.isChecked()) {
                    prefs.edit().putString("SETTINGS_" + profileName + "PIXELIZER_SYSTEM_ICONS", "YES").commit();
                } else {
                    prefs.edit().remove("SETTINGS_" + profileName + "PIXELIZER_SYSTEM_ICONS").commit();
                }
                prefs.edit().putString("SETTINGS_" + profileName + "PIXELIZER", "YES").commit();
                // Seek bar position maps to a factor: 0 gives 32, 1 gives 24, 2 gives 16. Any
                // other position writes nothing and keeps the previously saved factor.
                if (sPixel.getProgress() == 0) {
                    prefs.edit().putInt("SETTINGS_" + profileName + "PIXELIZER_FACTOR", 32).commit();
                }
                if (sPixel.getProgress() == 1) {
                    prefs.edit().putInt("SETTINGS_" + profileName + "PIXELIZER_FACTOR", 24).commit();
                }
                if (sPixel.getProgress() == 2) {
                    prefs.edit().putInt("SETTINGS_" + profileName + "PIXELIZER_FACTOR", 16).commit();
                }

                // Positions 0, 1 and 2 store the same number, but position 3 stores 4, not 3.
                if (sColor.getProgress() == 0) {
                    prefs.edit().putInt("SETTINGS_" + profileName + "LOW_COLORS_FACTOR", 0).commit();
                }
                if (sColor.getProgress() == 1) {
                    prefs.edit().putInt("SETTINGS_" + profileName + "LOW_COLORS_FACTOR", 1).commit();
                }
                if (sColor.getProgress() == 2) {
                    prefs.edit().putInt("SETTINGS_" + profileName + "LOW_COLORS_FACTOR", 2).commit();
                }
                if (sColor.getProgress() == 3) {
                    prefs.edit().putInt("SETTINGS_" + profileName + "LOW_COLORS_FACTOR", 4).commit();
                }



            } else {
                prefs.edit().remove("SETTINGS_" + profileName + "PIXELIZER").commit();
                prefs.edit().remove("SETTINGS_" + profileName + "PIXELIZER_SYSTEM_ICONS").commit();
                prefs.edit().remove("SETTINGS_" + profileName + "PIXELIZER_FACTOR").commit();
                prefs.edit().remove("SETTINGS_" + profileName + "LOW_COLORS_FACTOR").commit();
            }


        if (prefs.getString(HomeActivity.THEME + "_ICON_COLOR_FILTER_DISABLE", "").equals("TRUE"))
            prefs.edit().putString("SETTINGS_" + profileName + "_ICON_COLOR_FILTER_DISABLE", "TRUE").commit();

        if (iconColorFilterDefToggle.isChecked()) {
            if (iconColorFilter.getBackground() != null) {
                if (!prefs.getString("SETTINGS_" + profileName + "_ICON_COLOR_FILTER_DISABLE", "").equals("TRUE")) {
                    int color = ((ColorDrawable) iconColorFilter.getBackground()).getColor();
                    prefs.edit().putString("SETTINGS_" + profileName + "_ICON_COLOR_FILTER", Integer.toString(color)).commit();
                }
            }
        } else {
            prefs.edit().remove("SETTINGS_" + profileName + "_ICON_COLOR_FILTER").commit();
            prefs.edit().remove("SETTINGS_" + profileName + "_ICON_COLOR_FILTER_DISABLE").commit();
        }


        if (prefs.getString(HomeActivity.THEME + "_LIST_SEP_COLOR_DISABLE", "").equals("TRUE"))
            prefs.edit().putString("SETTINGS_" + profileName + "_LIST_SEP_COLOR_DISABLE", "TRUE").commit();

        if (listSepDefToggle != null)
            if (listSepDefToggle.isChecked()) {
                // When separators are disabled, any stored separator colour is dropped first, and
                // the guard below stops a new one from being written.
                if (prefs.getString("SETTINGS_" + profileName + "_LIST_SEP_COLOR_DISABLE", "").equals("TRUE")) {
                    prefs.edit().remove("SETTINGS_" + profileName + "_LIST_SEP_COLOR").commit();
                }
                if (listSepColor.getBackground() != null) {
                    if (!prefs.getString("SETTINGS_" + profileName + "_LIST_SEP_COLOR_DISABLE", "").equals("TRUE")) {
                        int color = ((ColorDrawable) listSepColor.getBackground()).getColor();
                        prefs.edit().putInt("SETTINGS_" + profileName + "_LIST_SEP_COLOR", color).commit();
                    }
                }
            } else {
                prefs.edit().remove("SETTINGS_" + profileName + "_LIST_SEP_COLOR").commit();
                prefs.edit().remove("SETTINGS_" + profileName + "_LIST_SEP_COLOR_DISABLE").commit();
            }

        if (badgeColorDefToggle.isChecked()) {
            if (badgeColor.getBackground() != null) {
                int color = ((ColorDrawable) badgeColor.getBackground()).getColor();
                prefs.edit().putString("SETTINGS_" + profileName + "_BADGE_COLOR", Integer.toString(color)).commit();
            }
        } else {
            prefs.edit().remove("SETTINGS_" + profileName + "_BADGE_COLOR").commit();
        }

        if (badgeTextDefToggle.isChecked()) {
            if (badgeTextColor.getBackground() != null) {
                int color = ((ColorDrawable) badgeTextColor.getBackground()).getColor();
                prefs.edit().putString("SETTINGS_" + profileName + "_BADGE_TEXT", Integer.toString(color)).commit();
            }
        } else {
            prefs.edit().remove("SETTINGS_" + profileName + "_BADGE_TEXT").commit();
        }


        // A content description such as "xx-yy" saves "xx", and "def" means no language override.
        // The first checked switch wins. If none is checked, the saved language stays as it was.
        for (LauncherSwitch switchx : switches) {
            if (switchx.isChecked()) {
                String lang = switchx.getContentDescription().toString().split("-")[0];
                if (lang.equals("def")) {
                    prefs.edit().remove("SETTINGS_" + profileName + "LANGUAGE").commit();
                } else {
                    prefs.edit().putString("SETTINGS_" + profileName + "LANGUAGE", lang).commit();
                }
                break;
            }
        }

        // Font name, style and size are saved only with a custom font. Without one, the size key
        // is removed too, even if the seek bar moved.
        if (curFont != null) {
            prefs.edit().putString("SETTINGS_" + profileName + "_CUSTOM_FONT", curFontString).commit();
            prefs.edit().putInt("SETTINGS_" + profileName + "_CUSTOM_FONT_BOLD_ITALIC", boldItalic).commit();
            // The seek bar starts at 0, so the stored size is offset, e.g. progress 10 saves 14.
            prefs.edit().putInt("SETTINGS_" + profileName + "_CUSTOM_FONT_SIZE", fontSize.getProgress() + FONT_SIZE_ADD).commit();
        } else {
            prefs.edit().remove("SETTINGS_" + profileName + "_CUSTOM_FONT").commit();
            prefs.edit().remove("SETTINGS_" + profileName + "_CUSTOM_FONT_BOLD_ITALIC").commit();
            prefs.edit().remove("SETTINGS_" + profileName + "_CUSTOM_FONT_SIZE").commit();
        }


        if (clockAmPmSwitch.isChecked()) {
            prefs.edit().putString("SETTINGS_" + profileName + "AMPM", "TRUE").commit();
        } else {
            prefs.edit().remove("SETTINGS_" + profileName + "AMPM").commit();
        }


        if (clockWifiSwitch.isChecked()) {
            prefs.edit().putString("SETTINGS_" + profileName + "WIFI", "TRUE").commit();
        } else {
            prefs.edit().remove("SETTINGS_" + profileName + "WIFI").commit();
        }


        if (clockCellSwitch.isChecked()) {
            prefs.edit().putString("SETTINGS_" + profileName + "CELL", "TRUE").commit();
        } else {
            prefs.edit().remove("SETTINGS_" + profileName + "CELL").commit();
        }

        if (notificationsSwitch.isChecked()) {
            prefs.edit().putString("SETTINGS_" + profileName + "ENABLE_NOTIFICATIONS", "TRUE").commit();
        } else {
            prefs.edit().remove("SETTINGS_" + profileName + "ENABLE_NOTIFICATIONS").commit();
        }

        if (rotateSwitch.isChecked()) {
            prefs.edit().remove("SETTINGS_" + profileName + "ROTATION").commit();
        } else {
            prefs.edit().putString("SETTINGS_" + profileName + "ROTATION", "NO").commit();
        }

        // BAR_CHANGE is written only when a light or dark switch is on, so with neither on the old
        // value remains. If both are on, DARK is written last and wins.
        if (barLightSwitch.isChecked()) {
            prefs.edit().putString("SETTINGS_" + profileName + "BAR_CHANGE", "LIGHT").commit();
        }

        if (barDarkSwitch.isChecked()) {
            prefs.edit().putString("SETTINGS_" + profileName + "BAR_CHANGE", "DARK").commit();
        }

        // Inverted as well: seconds shown removes the key, seconds hidden writes HIDE_SECONDS =
        // "TRUE".
        if (clockSecondsSwitch.isChecked()) {
            prefs.edit().remove("SETTINGS_" + profileName + "HIDE_SECONDS").commit();
        } else {
            prefs.edit().putString("SETTINGS_" + profileName + "HIDE_SECONDS", "TRUE").commit();
        }


        for (LauncherSwitch switchx : notificationSwitches) {
            if (switchx.isChecked()) {
                // "notification3" saves 3. Text that does not reduce to an integer throws
                // NumberFormatException. The first checked switch wins, and with none checked the
                // old style stays.
                prefs.edit().putInt("SETTINGS_" + profileName + "NOTIFICATION_STYLE", Integer.parseInt(switchx.getContentDescription().toString().replace("notification", ""))).commit();
                break;
            }
        }

        if (shadowColorDefToggle != null) {
            // Half-transparent dark grey, used unless the custom shadow colour toggle is on and a
            // colour is shown.
            int shadowColorInt = Color.argb(128, 20, 20, 20);
            if (shadowColor.getBackground() != null)
                if (shadowColorDefToggle.isChecked()) {
                    shadowColorInt = ((ColorDrawable) shadowColor.getBackground()).getColor();
                }

            // The off switch removes both shadow keys. Otherwise, with no shadow switch checked,
            // the earlier type and colour remain.
            if (shadowSwitchOff.isChecked()) {
                prefs.edit().remove("SETTINGS_" + profileName + "_SHADOW_TYPE").commit();
                prefs.edit().remove("SETTINGS_" + profileName + "_SHADOW_COLOR").commit();
            } else {
                // There is no break here, unlike the language and notification loops. Every
                // checked switch writes, so the last checked one in list order wins. The animation
                // loop below behaves the same way.
                for (LauncherSwitch switchx : shadowSwitches) {
                    if (switchx.isChecked()) {
                        int shadowType = Integer.parseInt(switchx.getContentDescription().toString().replace("shadow", ""));
                        prefs.edit().putInt("SETTINGS_" + profileName + "_SHADOW_TYPE", shadowType).commit();


                        // Shadow types above 6 default to white unless a custom shadow color is set
                        if (shadowType > 6) {
                            if (!shadowColorDefToggle.isChecked()) {
                                shadowColorInt = Color.rgb(255, 255, 255);
                            }
                        }

                        prefs.edit().putInt("SETTINGS_" + profileName + "_SHADOW_COLOR", shadowColorInt).commit();
                    }
                }
            }
        }


        // Animation keys are touched only in the full version. Otherwise any animation values
        // already saved in the profile are left unchanged.
        if (HomeActivity.fullVersion) {
            if (animationSwitchIcons.isChecked()) {
                prefs.edit().putInt("SETTINGS_" + profileName + "_ANIMATION_ICON", 1).commit();
            } else {
                prefs.edit().remove("SETTINGS_" + profileName + "_ANIMATION_ICON").commit();
            }


            for (LauncherSwitch switchx : animationSwitches) {
                if (switchx.isChecked()) {
                    prefs.edit().putInt("SETTINGS_" + profileName + "_ANIMATION", Integer.parseInt(switchx.getContentDescription().toString().replace("animation", ""))).commit();
                }
            }
        }
        Toast.makeText(getContext(), "Settings saved!", Toast.LENGTH_LONG).show();

    }


}
