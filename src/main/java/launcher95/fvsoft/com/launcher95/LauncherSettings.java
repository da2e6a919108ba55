/*
 * Shows a movable settings window and turns its controls into SharedPreferences entries. The
 * constructor sizes and places the window, then builds the category pages through initSettings and
 * one shared colour picker through initColorPicker. Each colour row opens that picker by filling
 * curOption, curCol, curColView and curColBorder, and the picker's OK button writes the result
 * back into the recorded swatch. Apply reads every control, commits the live keys (many prefixed
 * with HomeActivity.THEME) and restarts the process. saveSettings, loadSettings and deleteSettings
 * handle the same values under SETTINGS_<name> keys for named profiles.
 */
package launcher95.fvsoft.com.launcher95;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Space;
import android.widget.TextView;
import java.io.File;
import java.util.List;
import java.util.ArrayList;
import android.widget.ScrollView;
import android.widget.FrameLayout;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import androidx.core.content.res.ResourcesCompat;
import java.lang.reflect.Field;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import java.util.Arrays;
import android.widget.Toast;
import android.content.ComponentName;

/**
 * The window keeps every control it later reads as a field, because the Apply button, saveSettings
 * and the colour picker all run long after the builder methods return. The fields fall into three
 * groups: the picker's working state (curCol, curOption, curColView, curColBorder), the preview
 * swatches and their toggles, and the switch groups for languages, shadows, animations, fonts and
 * notification styles. Builders fill them in a fixed order inside the constructor. A field
 * belonging to a full-version-only row stays null when that row is never built, which is why
 * several checks further down test for null first.
 */
public class LauncherSettings extends LauncherView {

    /**
     * The category panel returned by initSettings. It shares the content area with colorPicker,
     * and the two swap places: a colour button fades this one out, sets it INVISIBLE and shows the
     * picker, while OK or Cancel in the picker reverses the swap. Neither view is ever removed.
     */
    private LinearLayout settings;
    /**
     * The colour editor returned by initColorPicker. It starts INVISIBLE and is only shown by one
     * of the colour rows after they have set curOption, curCol, curColView and curColBorder, since
     * the OK callback uses those fields without checking them.
     */
    private LinearLayout colorPicker;

    /**
     * The red, green and blue slider labels. Their alpha drops to 0.5 while the picked element is
     * marked disabled and returns to 1 when sliders become usable again, so they act as the visual
     * cue for the disabled state.
     */
    private TextView redText;
    private TextView greenText;
    private TextView blueText;

    // launcher settings
    LinearLayout alphaBar;

    /**
     * The four colour channels of the picker. initSlider gives each a range of 0 to 255, matching
     * one byte of an ARGB int, so Color.argb over their progress values always yields a valid
     * colour.
     */
    private SeekBar sRed;
    private SeekBar sGreen;
    private SeekBar sBlue;
    private SeekBar sAlpha;
    /**
     * Colour-depth slider of the pixelizer, range 0 to 3. Its position is not stored directly;
     * Apply maps 0, 1, 2, 3 to a LOW_COLORS_FACTOR of 0, 1, 2 and 4, and pixelizer() maps the
     * stored value back to a position.
     */
    private SeekBar sColor;

    /**
     * The RelativeLayout that holds both settings and colorPicker inside the window frame, sized
     * by the margins worked out in the constructor. getContent exposes it.
     */
    private RelativeLayout content;
    private RelativeLayout closeButton;

    private ImageView closeImage;

    /**
     * Offset between the font-size slider and the stored size. The slider runs 0 to 20, so sizes
     * run 4 to 24: a progress of 10 gives 14, and a stored size of 14 puts the slider back at 10.
     */
    private static int FONT_SIZE_ADD = 4;

    /**
     * The colour the picker opens with. Each colour row sets it from its swatch, or to opaque
     * black when the swatch is empty or disabled, before the sliders are positioned from its four
     * channels.
     */
    int curCol;
    /**
     * Key suffix of the element the picker is editing, such as "_BADGE_COLOR". OK appends it to
     * HomeActivity.THEME and "_DISABLE" to build the disable flag key, and the disable switch
     * compares it against a fixed list of options it supports.
     */
    String curOption;

    /**
     * Label and switch shown in the picker only for the theme filter colour; every other colour
     * row hides them. Their states map to the THEME_MENUS and THEME_WINDOWS keys, with the switch
     * off meaning the stored value "NO".
     */
    TextView themeWindowsDesc;
    LauncherSwitch themeWindowsSwitch;

    TextView themeMenusDesc;
    LauncherSwitch themeMenusSwitch;

    /**
     * Toggle of the theme filter row. It stays null unless themeColorFilter() runs, which only
     * happens in the full version, so Apply and saveSettings check it before reading.
     */
    private LauncherSwitch themeColorFilterDefToggle;

    /**
     * Pixel-size slider of the pixelizer, range 0 to 2. Positions 0, 1 and 2 stand for
     * PIXELIZER_FACTOR values 32, 24 and 16; pixelPreview and Apply both use this mapping.
     */
    private SeekBar sPixel;

    /**
     * The pixelizer on/off toggle and its system-icons toggle. Turning the first on reveals the
     * level, colour and system-icons controls; Apply only writes pixelizer keys while it is on and
     * removes them all when it is off.
     */
    private LauncherSwitch pixelizerDefToggle;
    private LauncherSwitch pixelizerSystemIconsDefToggle;

    /**
     * The shadow page and its switches. Together they work as one exclusive group: the content
     * descriptions are "off" and "shadow0" to "shadow7", and Apply and saveSettings strip the word
     * "shadow" to get the stored shadow type.
     */
    LauncherBorderedScroll shadowScroll;
    /**
     * Holds the shadow switches in the order off, shadow0 … shadow7. The exclusive-group callbacks
     * in initShadow and the save code walk this list, so any new shadow switch has to be added
     * here as well as to the layout.
     */
    List<LauncherSwitch> shadowSwitches;
    LauncherSwitch shadowSwitchOff;
    LauncherSwitch shadowSwitch0;
    LauncherSwitch shadowSwitch1;
    LauncherSwitch shadowSwitch2;
    LauncherSwitch shadowSwitch3;
    LauncherSwitch shadowSwitch4;
    LauncherSwitch shadowSwitch5;
    LauncherSwitch shadowSwitch6;
    LauncherSwitch shadowSwitch7;

    /**
     * The animation page and its switches. Content descriptions run "animation0" to "animation15";
     * the number after the prefix is the value stored in THEME_ANIMATION and also picks which
     * preview animation plays.
     */
    LauncherBorderedScroll animationScroll;
    /**
     * Exclusive group for the animation styles, in order off, 1 … 15. animationSwitchIcons is
     * deliberately left out, since it is an independent on/off option rather than a style.
     */
    List<LauncherSwitch> animationSwitches;
    LauncherSwitch animationSwitchOff;
    LauncherSwitch animationSwitch1;
    LauncherSwitch animationSwitch2;
    LauncherSwitch animationSwitch3;
    LauncherSwitch animationSwitch4;
    LauncherSwitch animationSwitch5;
    LauncherSwitch animationSwitch6;
    LauncherSwitch animationSwitch7;
    LauncherSwitch animationSwitch8;
    LauncherSwitch animationSwitch9;
    LauncherSwitch animationSwitch10;
    LauncherSwitch animationSwitch11;
    LauncherSwitch animationSwitch12;
    LauncherSwitch animationSwitch13;
    LauncherSwitch animationSwitch14;
    LauncherSwitch animationSwitch15;
    LauncherSwitch animationSwitchIcons;

    /**
     * Clock page switches. Seconds is inverted in storage: the switch on means HIDE_SECONDS is
     * absent, off writes HIDE_SECONDS "TRUE". The others write "TRUE" under AMPM, WIFI and CELL
     * when on.
     */
    LauncherBorderedScroll clockScroll;
    LauncherSwitch clockSecondsSwitch;
    LauncherSwitch clockAmPmSwitch;
    LauncherSwitch clockWifiSwitch;
    LauncherSwitch clockCellSwitch;

    LauncherBorderedScroll fontScroll;
    /**
     * Exclusive group of font choices: the default entry "def-Default" first, then one switch per
     * bundled font whose content description is the font resource name. The selection callbacks
     * resolve that name back to a resource id.
     */
    List<LauncherSwitch> fontSwitches;
    /**
     * Resource name of the selected bundled font, stored as THEME_CUSTOM_FONT on Apply. It is only
     * meaningful while curFont is non-null.
     */
    private String curFontString;
    /**
     * Typeface of the selected bundled font, or null when the theme's own font is in use. Null is
     * the signal Apply and saveSettings use to remove the custom font keys instead of writing
     * them.
     */
    private Typeface curFont;

    /**
     * Pages for saved profiles and status bar style. Each is one of the ten pages stacked in the
     * same RelativeLayout and shown one at a time by the category buttons.
     */
    LauncherBorderedScroll saveSettingsScroll;
    LauncherBorderedScroll barScroll;

    /**
     * The light and dark status bar switches. initBar wires them as a pair, so turning one off
     * turns the other on, and Apply writes BAR_CHANGE as "LIGHT" or "DARK" from whichever is
     * checked.
     */
    LauncherSwitch barDarkSwitch;
    LauncherSwitch barLightSwitch;

    /**
     * Toggle of the bar colour row. barColorFilter() always runs in the full version even when the
     * row is not added to the panel, so this can be non-null while the row is invisible to the
     * user.
     */
    private LauncherSwitch barColorFilterDefToggle;

    /**
     * The colour page, the only page visible when the window opens, because it is never set
     * INVISIBLE while the others are.
     */
    LauncherBorderedScroll colorScroll;

    /**
     * Swatches for the bar filter and icon colour filter. Each swatch is a small TextView whose
     * background is a ColorDrawable holding the chosen colour, or null when nothing is chosen, or
     * the disabled drawable for options that allow disabling.
     */
    TextView barFilterColor;
    TextView iconColorFilter;

    private LauncherSwitch iconColorFilterDefToggle;
    private LauncherSwitch badgeColorDefToggle;
    private LauncherSwitch textColorDefToggle;
    private LauncherSwitch shadowColorDefToggle;
    private LauncherSwitch listSepDefToggle;

    private LauncherSwitch badgeTextDefToggle;

    private LauncherSwitch textShadowDefToggle;

    private LauncherSwitch iconTextColorDefToggle;

    private LauncherSwitch iconTextShadowDefToggle;

    private LauncherSwitch iconTextBackgroundDefToggle;

    /**
     * Language switches in display order, each tagged "code-Name". Apply and saveSettings take the
     * code of the first checked switch; "def" means remove the LANGUAGE key.
     */
    List<LauncherSwitch> switches;

    /**
     * Picker switch that marks the current element as disabled. It is only shown for the icon text
     * shadow, icon colour filter and list separator rows, and OK only honours it while it is
     * visible.
     */
    LauncherSwitch disableElementSwitch;

    /**
     * Swatch for the custom font colour. Unlike most rows this one is stored as an int key,
     * THEME_CUSTOM_FONT_COLOR, where 0 reads as unset.
     */
    TextView textColor;
    // color settings
    TextView shadowColor;

    TextView listSepColor;

    TextView badgeTextColor;
    TextView badgeColor;
    TextView textShadow;

    TextView iconTextColorColor;

    TextView iconTextShadowColor;

    TextView iconTextBackgroundColor;

    /**
     * The picker's preview square. Slider releases and the disable switch repaint it, and OK
     * copies the slider values, not this view, into the target swatch.
     */
    TextView colorView;

    /**
     * Small image that shows a sample icon passed through the current pixelizer settings,
     * refreshed by pixelPreview whenever the pixel or colour slider is released or the toggle
     * changes.
     */
    private ImageView pixelPreview;

    private TextView alphaText;

    /**
     * Frame around colorView, painted in fontColor. It stays hidden while the element being edited
     * has no colour yet and appears on the first slider release.
     */
    LauncherBorderedView colorBorder;

    /**
     * Swatch for the theme filter colour, stored as a decimal string under
     * THEME_THEME_FILTER_COLOR.
     */
    TextView themeFilterColor;

    LauncherBorderedScroll rotationScroll;

    /**
     * Screen rotation switch. It is disabled and forced off when the system auto-rotate setting is
     * not 1; otherwise it reflects whether ROTATION holds "NO".
     */
    LauncherSwitch rotateSwitch;

    /**
     * The "disable:" label that sits next to disableElementSwitch; colour rows show and hide the
     * two together.
     */
    TextView disableElementText;

    /**
     * Font size slider, range 0 to 20, read together with FONT_SIZE_ADD when a custom font is
     * saved.
     */
    private SeekBar fontSize;

    LauncherSwitch lngDef;
    LauncherSwitch lngPolish;
    LauncherSwitch lngEnglish;
    LauncherSwitch lngFrench;
    LauncherSwitch lngSpanish;
    LauncherSwitch lngTurkish;
    LauncherSwitch lngItalian;
    LauncherSwitch lngGerman;
    LauncherSwitch lngGreek;
    LauncherSwitch lngRussian;

    /**
     * Frame around the swatch being edited. OK makes it VISIBLE, because a row whose colour was
     * unset keeps its frame hidden until a colour is chosen.
     */
    LauncherBorderedView curColBorder;
    /**
     * Font attributes read from promptfont.txt; the first three entries are used as red, green and
     * blue.
     */
    int[] attribs;
    /**
     * Tint used for slider drawables and swatch frames. It comes from promptfont.txt unless the
     * theme's custom font colour is stored and non-zero.
     */
    int fontColor;

    /**
     * Current Typeface style of the custom font. It is one of NORMAL, BOLD, ITALIC or BOLD_ITALIC,
     * set from the bold and italic switches and stored as THEME_CUSTOM_FONT_BOLD_ITALIC.
     */
    private int boldItalic = Typeface.NORMAL;

    LauncherBorderedScroll languagesScroll;

    /**
     * The swatch TextView whose background OK will overwrite. Each colour row sets it before
     * showing the picker.
     */
    TextView curColView;
    /**
     * Font size in sp used for the preview; it starts from the stored custom size and changes when
     * the size slider is released.
     */
    private int curFontSize;
    LauncherMenu contextMenu;
    /**
     * The preference store all settings are read from and written to. Every write here uses
     * commit(), which saves to disk before returning, so the values are in place before
     * restartProcess runs.
     */
    SharedPreferences prefs;

    LauncherBorderedScroll notificationsScroll;
    LauncherSwitch notificationsSwitch;
    /**
     * Exclusive group of the 24 notification badge styles, tagged "notification1" to
     * "notification24". The number after the prefix is what NOTIFICATION_STYLE stores.
     */
    List<LauncherSwitch> notificationSwitches;
    LauncherSwitch notification1Switch;
    LauncherSwitch notification2Switch;
    LauncherSwitch notification3Switch;
    LauncherSwitch notification4Switch;
    LauncherSwitch notification5Switch;
    LauncherSwitch notification6Switch;
    LauncherSwitch notification7Switch;
    LauncherSwitch notification8Switch;
    LauncherSwitch notification9Switch;
    LauncherSwitch notification10Switch;
    LauncherSwitch notification11Switch;
    LauncherSwitch notification12Switch;
    LauncherSwitch notification13Switch;
    LauncherSwitch notification14Switch;
    LauncherSwitch notification15Switch;
    LauncherSwitch notification16Switch;
    LauncherSwitch notification17Switch;
    LauncherSwitch notification18Switch;
    LauncherSwitch notification19Switch;
    LauncherSwitch notification20Switch;
    LauncherSwitch notification21Switch;
    LauncherSwitch notification22Switch;
    LauncherSwitch notification23Switch;
    LauncherSwitch notification24Switch;

    /**
     * Button shown instead of the enable switch while notification access is not granted; it opens
     * the system settings screen for notification listeners.
     */
    LauncherButton needSettingsButton;

    /**
     * Grid of badge style previews and their switches. It is shown only while notificationsSwitch
     * is on.
     */
    LinearLayout iconStyleBars;
    /**
     * Row holding the notifications enable switch, visible only when this app's notification
     * listener is granted access.
     */
    LinearLayout enableNotificationsBar;

    /**
     * True once a drag has passed the movement threshold. It decides whether MOVE events
     * reposition the floating copy and whether UP or CANCEL must drop the copy and commit the
     * position.
     */
    private boolean allowWindowMove;

    /**
     * Touch position at ACTION_DOWN, relative to this window. initY is set to -1 for presses below
     * the title band, which the MOVE check treats as "no drag allowed".
     */
    private float initY;
    private float initX;

    /**
     * Takes the activity both as the base class host and as a final local, because the touch and
     * close listeners use its moveView, mainScreen, loading and setSettings members. Construction
     * leaves the window invisible; showing it is left to show().
     */
    public LauncherSettings(Context ctx, LauncherMenu cm, SharedPreferences p, final HomeActivity a) {
        super(ctx, a);
        contextMenu = cm;
        prefs = p;

        // Dragging moves a bitmap copy of the window rather than the window itself. The real
        // window goes invisible, stays at its old place while the finger moves, and is moved once,
        // on release, to where the copy ended.
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Every touch raises the window above its siblings, so pressing anywhere on a
                // partly hidden window brings it to the top before any drag starts.
                bringToFront();

                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    // Each new press starts with dragging off; movement has to pass the threshold
                    // again before the window follows the finger.
                    allowWindowMove = false;

                    // only move window whenever the press
                    // was made in the top 35dp area

                    if (motionEvent.getY() <= HelperUtil.getMe().dpToPx(35)) {
                        // The press point is kept in view coordinates. Since the real window does
                        // not move during the drag, later MOVE coordinates stay relative to the
                        // same origin, which keeps the offset arithmetic simple.
                        initX = motionEvent.getX();
                        initY = motionEvent.getY();
                    } else
                        initY = -1;
                    }

                // A drag starts only once the finger has moved more than dpToPx(25) on either axis
                // from the press. Small jitters on a title tap therefore never hide the window or
                // create the floating copy.
                if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    // setup moving
                    if (!allowWindowMove && initY>0 &&
                            (Math.abs( motionEvent.getX() - initX ) > HelperUtil.getMe() .dpToPx(25) ||
                            Math.abs( motionEvent.getY() - initY ) > HelperUtil.getMe() .dpToPx(25)))
                    {
                        allowWindowMove = true;
                        // The copy is only built when the activity has no moveView yet, so one
                        // drag never adds two copies to mainScreen.
                        if (a.moveView==null) {
                            a.moveView = new ImageView(getContext());
                            // The copy gets exactly this window's current width and height, so the
                            // snapshot bitmap and the floating view line up pixel for pixel.
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getWidth(), getHeight());
                            a.moveView.setLayoutParams(params);
                            // An ARGB_8888 bitmap keeps the window's transparency. Its size comes
                            // from the layout params just set, which are the window's own getWidth
                            // and getHeight.
                            Bitmap bitmap = Bitmap.createBitmap(a.moveView.getLayoutParams().width, a.moveView.getLayoutParams().height, Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(bitmap);
                            // Drawing this window into the canvas captures its current look,
                            // including open pages and the picker, into the bitmap that will be
                            // dragged.
                            LauncherSettings.this.draw(canvas);

                            a.moveView.setBackground(new BitmapDrawable(getContext().getResources(), bitmap));
                            // The copy is added to the activity's main screen, not to this window,
                            // so it can move freely while this window is hidden.
                            a.mainScreen.addView(a.moveView);
                        }
                        // The real window is hidden rather than removed, so its state, listeners
                        // and the remaining touch stream all stay with it.
                        setVisibility(View.INVISIBLE);
                    }

                    if (allowWindowMove) {
                        // Raising the copy on every move keeps it above windows that were brought
                        // forward since the drag began.
                        a.moveView.bringToFront();
                        // New position equals window origin plus the finger's travel. Example:
                        // window at x 100, press at x 50, finger now at x 130, so the copy sits at
                        // 100 + 130 − 50 = 180.
                        a.moveView.setX(getX() + motionEvent.getX() - initX);
                        a.moveView.setY(getY() + motionEvent.getY() - initY);
                        // The window's shadow view, held by the base class, follows the copy using
                        // the per-style offsets from HomeActivity, keeping the shadow attached
                        // while dragging.
                        if (shadow!=null) {
                            shadow.setX(a.moveView.getX()+HomeActivity.shadowCoordsX[HomeActivity.shadow]);
                            shadow.setY(a.moveView.getY()+HomeActivity.shadowCoordsY[HomeActivity.shadow]);
                        }
                    }
                }

                // The window is committed only if a drag was actually running; a plain tap on the
                // title band ends here with nothing to do.
                if (allowWindowMove && (motionEvent.getAction()==MotionEvent.ACTION_UP || motionEvent.getAction()==MotionEvent.ACTION_CANCEL)) {
                    allowWindowMove = false;
                    // The window jumps to where the copy ended, truncated to whole pixels, then
                    // becomes visible again in its new place.
                    setX((int) a.moveView.getX());
                    setY((int) a.moveView.getY());
                    setVisibility(View.VISIBLE);
                    // The copy is removed and the activity's reference cleared, so the next drag
                    // builds a fresh snapshot of the window's current contents.
                    a.mainScreen.removeView(a.moveView);
                    a.moveView = null;
                }

                // Returning true claims the whole gesture; without it the MOVE and UP events would
                // not reach this listener after ACTION_DOWN.
                return true;
            }
        });

        // Only the first three entries are used here, as red, green and blue of the default tint.
        attribs = HelperUtil.getMe().getFontAttribsFromFile("promptfont.txt");
        fontColor = Color.rgb(attribs[0], attribs[1], attribs[2]);

        // The activity's own private preferences are read here, not prefs. A stored value of 0
        // counts as unset, so the theme font colour is kept.
        int customFontColor = a.getPreferences(Context.MODE_PRIVATE).getInt(HomeActivity.THEME + "_CUSTOM_FONT_COLOR", 0);

        if (customFontColor!=0)
            fontColor = customFontColor;

        // Starts hidden; the window only appears when show() is called.
        setVisibility(View.INVISIBLE);

        // Vertical position is 30% down the screen minus half the window height, clamped at the
        // top edge. Example: screen height 2000 and dpToPx(150) = 450 give 600 − 450 = 150; on a
        // short screen a negative result becomes 0.
        float posy = HelperUtil.getMe().getDimensionsY()*0.3f-HelperUtil.getMe().dpToPx(150);

        setY(posy<0 ? 0 : posy);

        closeImage = new ImageView(getContext());
        closeImage.setVisibility(INVISIBLE);
        // The close icon comes from the active theme's folder in app-private storage, so each
        // theme can ship its own close picture.
        closeImage.setImageDrawable(HelperUtil.getMe().createDrawableFromPath(getContext().getFilesDir()+"/themes/"+HomeActivity.THEME+"/close.png"));
        // MULTIPLY tints the close icon with the theme filter colour; white areas take the colour
        // and black stays black.
        closeImage.setColorFilter(HomeActivity.theme_filter_color, PorterDuff.Mode.MULTIPLY);
        // Turning off bitmap filtering keeps the scaled icon's pixels hard-edged instead of
        // blurred.
        closeImage.getDrawable().setFilterBitmap(false);

        setLayoutParams(new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(300), HelperUtil.getMe().dpToPx(300)));

        setW(HelperUtil.getMe().dpToPx(300));
        setH(HelperUtil.getMe().dpToPx(300));

        // Centres the 300-wide window horizontally: half the screen width minus dpToPx(150).
        setX(HelperUtil.getMe().getDimensionsX()/2-HelperUtil.getMe().dpToPx(150));

        // Fills the window; its margins are set below and give the frame around the content area.
        RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(40), HelperUtil.getMe().dpToPx(40));
        RelativeLayout.LayoutParams p4 = new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(35), HelperUtil.getMe().dpToPx(35));
        RelativeLayout.LayoutParams p5 = new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(250), HelperUtil.getMe().dpToPx(35));

        // The icon sits 5 units right of the button's left edge, so the 35-wide icon lies inside
        // the 40-wide touch area.
        closeImage.setX(HelperUtil.getMe().dpToPx(265));
        closeImage.setLayoutParams(p4);
        closeButton = new RelativeLayout(ctx);

        closeButton.setLayoutParams(p2);
        closeButton.setX(HelperUtil.getMe().dpToPx(260));

        // The close button is an empty touch area over the theme's title bar; the icon only
        // appears briefly as feedback when pressed.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeImage.setVisibility(VISIBLE);
                closeImage.setAlpha(0);
                // The icon flashes in over 100 ms and out over 100 ms. Only after the fade-out
                // does the window hide and unregister from the activity, so the feedback is seen
                // before the window goes.
                closeImage.animate().alpha(1).setDuration(100).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        closeImage.animate().alpha(0).setDuration(100).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                hide(true);
                                // Clearing the activity's settings reference lets it create a
                                // fresh window the next time settings are opened.
                                a.setSettings(null);
                            }
                        });
                    }
                });
            }
        });

        // The title text of the window, a field held by the base class; it is limited to one line
        // and ends with an ellipsis when too long.
        label = new TextView(ctx);
        label.setLayoutParams(p5);
        label.setX(HelperUtil.getMe().dpToPx(10));
        label.setGravity(Gravity.CENTER_VERTICAL);
        label.setSingleLine(true);
        label.setEllipsize(TextUtils.TruncateAt.END);
        HelperUtil.getMe().styleText(label, "windowfont.txt");

        // Applies the theme's window decoration for a settings window before the content is laid
        // in.
        styleWindow(LauncherView.WindowType.SETTINGS_WINDOW);

        // Without a windowpadding.txt in the theme, the content keeps margins of dpToPx(10) left,
        // right and bottom and dpToPx(35) at the top, leaving room for the title band the drag
        // handler uses.
        if (!new File(getContext().getFilesDir()+"/themes/"+ HomeActivity.THEME+"/windowpadding.txt").exists())
            p1.setMargins(HelperUtil.getMe().dpToPx(10), HelperUtil.getMe().dpToPx(35), HelperUtil.getMe().dpToPx(10), HelperUtil.getMe().dpToPx(10));
        else {
            // The file's four numbers are passed to setMargins in its order: left, top, right,
            // bottom.
            int[] paddings = HelperUtil.getMe().getPaddingsFromFile("windowpadding.txt");
            p1.setMargins(paddings[0], paddings[1], paddings[2], paddings[3]);
        }

        // initSettings runs before initColorPicker. The colour rows built inside it only touch
        // picker fields such as sRed or colorView from their callbacks, which cannot run until
        // construction has finished and the picker exists.
        settings = initSettings();
        colorPicker = initColorPicker();
        // The picker stays hidden until a colour row opens it.
        colorPicker.setVisibility(INVISIBLE);
        content = new RelativeLayout(ctx);
        content.setLayoutParams(p1);
        // Children are added in drawing order: content first, then the close button, title and
        // close icon on top of it.
        addView(content);
        addView(closeButton);
        addView(label);
        addView(closeImage);
        content.addView(settings);
        content.addView(colorPicker);
        // If a loading indicator was shown while this window was being built, it is dismissed and
        // dropped now that construction is complete.
        if (a.loading != null) {
            a.loading.hide(true);
            a.loading = null;
        }
    }

    /**
     * Builds the notification badge colour row: an "edit" label, a toggle, a colour button and a
     * framed swatch. The swatch background is the row's value, and Apply reads it later. The
     * stored value is a decimal string under THEME_BADGE_COLOR.
     */
    private LinearLayout badgeColor() {
        LinearLayout l = new LinearLayout(getContext());
        l.setOrientation(LinearLayout.HORIZONTAL);
        TextView tvEdit = new TextView(getContext());
        tvEdit.setText(getContext().getString(R.string.edit));
        HelperUtil.getMe().styleText(tvEdit, "promptfont.txt");
        badgeColorDefToggle = new LauncherSwitch(getContext());
        final LauncherButton edit = new LauncherButton(getContext(), getContext().getString(R.string.color));
        badgeColor = new TextView(getContext());
        // The swatch is 15 square inside a 20 square frame with 2 units of padding per side, so a
        // band of fontColor shows around the chosen colour.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(15), HelperUtil.getMe().dpToPx(15));
        badgeColor.setLayoutParams(layoutParams);
        final LauncherBorderedView b = new LauncherBorderedView(getContext());
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20), HelperUtil.getMe().dpToPx(20));
        p.gravity = Gravity.CENTER_VERTICAL;
        b.setLayoutParams(p);
        b.setBackgroundColor(fontColor);
        b.addView(badgeColor);
        b.setPadding(HelperUtil.getMe().dpToPx(2), HelperUtil.getMe().dpToPx(2), HelperUtil.getMe().dpToPx(2), HelperUtil.getMe().dpToPx(2));
        edit.setCallback(new Runnable() {
            @Override
            public void run() {
                // Settings fade out over 500 ms first; the picker is set up only in the end
                // action, after the settings panel is fully transparent.
                settings.animate().alpha(0).setDuration(500).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // Badge colour does not offer the disable switch, so the picker is shown
                        // with it hidden and the RGB sliders and labels enabled.
                        curOption = "_BADGE_COLOR";

                        disableElementSwitch.setVisibility(INVISIBLE);
                        disableElementText.setVisibility(INVISIBLE);

                        sRed.setEnabled(true);
                        sGreen.setEnabled(true);
                        sBlue.setEnabled(true);

                        redText.setAlpha(1f);
                        blueText.setAlpha(1f);
                        greenText.setAlpha(1f);

                        // The alpha slider is shown here, so a badge colour may be partly
                        // transparent. Its progress is first reset to 255 and then set again from
                        // curCol below.
                        alphaBar.setVisibility(VISIBLE);
                        sAlpha.setProgress(255);

                        // An empty swatch opens the picker at opaque black, Color.argb(255, 0, 0,
                        // 0) or -16777216, with the preview frame hidden until a slider is
                        // released.
                        if (badgeColor.getBackground() != null) {
                            curCol = ((ColorDrawable) badgeColor.getBackground()).getColor();
                            colorBorder.setVisibility(VISIBLE);
                        } else {
                            curCol = Color.argb(255, 0, 0, 0);
                            colorBorder.setVisibility(INVISIBLE);
                        }

                        // Records where OK must write: the swatch and its frame. The frame is the
                        // swatch's direct parent, which is why the cast is valid.
                        curColView = badgeColor;
                        curColBorder = (LauncherBorderedView) ((View) badgeColor.getParent());
                        colorView.setBackgroundColor(curCol);
                        settings.setVisibility(INVISIBLE);
                        sRed.setProgress(Color.red(curCol));
                        sGreen.setProgress(Color.green(curCol));
                        sBlue.setProgress(Color.blue(curCol));
                        sAlpha.setProgress(Color.alpha(curCol));

                        // The theme menus and windows switches belong only to the theme filter
                        // colour and are hidden for every other row.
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

        // Turning the toggle off disables the colour button and hides the swatch; Apply then
        // removes the stored key. Turning it on only shows the swatch again if a colour already
        // exists.
        badgeColorDefToggle.setCallback(new Runnable() {
            @Override
            public void run() {
                if (!badgeColorDefToggle.isChecked()) {
                    edit.setEnabled(false);
                    b.setVisibility(INVISIBLE);
                } else {
                    edit.setEnabled(true);
                    if (badgeColor.getBackground() != null)
                        b.setVisibility(VISIBLE);
                }
            }
        });

        // The stored value is an ARGB int written with Integer.toString, so opaque red 0xFFFF0000
        // appears as "-65536" and parses back to the same int.
        String color = prefs.getString(HomeActivity.THEME + "_BADGE_COLOR", "");

        Space s1 = new Space(getContext());
        s1.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(10), HelperUtil.getMe().dpToPx(10)));

        Space s2 = new Space(getContext());
        s2.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(10), HelperUtil.getMe().dpToPx(10)));

        Space s3 = new Space(getContext());
        s3.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(10), HelperUtil.getMe().dpToPx(10)));

        // An empty string means no custom badge colour: the toggle starts off and the swatch has
        // no background.
        if (color.isEmpty()) {
            badgeColorDefToggle.off();
            badgeColor.setBackground(null);
        } else {
            badgeColorDefToggle.on();
            badgeColor.setBackgroundColor(Integer.parseInt(color));
        }
        l.addView(tvEdit);
        l.addView(s1);
        l.addView(badgeColorDefToggle);
        l.addView(s2);
        l.addView(edit);
        l.addView(s3);
        l.addView(b);
        return l;
    }

    /**
     * Builds the badge text colour row, stored as a decimal string under THEME_BADGE_TEXT. It
     * follows the badge colour row, except the picker opens with the alpha slider hidden.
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
        badgeTextColorBorder.setBackgroundColor(fontColor);
        badgeTextColorBorder.addView(badgeTextColor);
        badgeTextColorBorder.setPadding(HelperUtil.getMe().dpToPx(2), HelperUtil.getMe().dpToPx(2), HelperUtil.getMe().dpToPx(2), HelperUtil.getMe().dpToPx(2));

        pickBadgeTextColor.setCallback(new Runnable() {
            @Override
            public void run() {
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
                        // The alpha bar is hidden, but sAlpha still feeds OK. It is set from
                        // curCol's alpha below, so the text colour keeps the alpha it already had,
                        // 255 for a new colour.
                        alphaBar.setVisibility(INVISIBLE);
                        sAlpha.setProgress(255);

                        if (badgeTextColor.getBackground()!=null) {
                            curCol = ((ColorDrawable)badgeTextColor.getBackground()).getColor();
                            colorBorder.setVisibility(VISIBLE);

                        } else
                        {
                            curCol = Color.argb(255,0,0,0);
                            colorBorder.setVisibility(INVISIBLE);
                        }

                        curColView=badgeTextColor;
                        // The cast relies on the swatch being the only child of its bordered
                        // frame.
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
                        colorPicker.setAlpha(0);
                        colorPicker.animate().alpha(1).setDuration(500);
                    }
                });
            }
        });
        // Turning the toggle off greys the button and hides the swatch without clearing the
        // background, so turning it back on restores the previous colour.
        badgeTextDefToggle.setCallback(new Runnable() {
            @Override
            public void run() {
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
        // An empty string means the theme's default badge text colour is used.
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
     * Builds the status bar colour filter row, stored as a decimal string under
     * THEME_BAR_FILTER_COLOR. The caller only adds this row to the panel when the theme has a bar
     * image.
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

                        // The swatch colour is read before the picker state is set; an empty
                        // swatch opens at opaque black.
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
                        // Every slider and label is re-enabled and the alpha bar made opaque. This
                        // undoes any greyed state left by an earlier option that was disabled.
                        sAlpha.setEnabled(true);
                        redText.setAlpha(1);
                        greenText.setAlpha(1);
                        blueText.setAlpha(1);
                        alphaBar.setAlpha(1);
                        // The alpha bar is hidden, so the bar filter keeps the alpha of the
                        // current colour through OK.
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

        // Off greys the colour button and hides the swatch; Apply then removes the bar filter key
        // because this toggle is unchecked.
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
        // Unlike the badge rows, an empty value does not clear the swatch background here; the
        // swatch is new, so it has none yet.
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
     * Removes one named profile: first its entry in SETTINGS_LIST, then every SETTINGS_<key>
     * entry. The list of keys matches what saveSettings writes, including the keys that join the
     * name straight to the suffix, such as "SETTINGS_" + key + "LANGUAGE". Adding a new profile
     * field means adding its removal here.
     */
    private void  deleteSettings(String key) {
        // SETTINGS_LIST holds keys, each followed by '§'. With a '§' put in front, only the whole
        // entry "§"+key+"§" is cut, so "HomeWork§Work§" keeps "HomeWork§".
        String saveList = prefs.getString("SETTINGS_LIST","");

        // Trace with list "A§B§" and key "A": "§A§B§" becomes "§B§", and substring(1) drops the
        // added marker, leaving "B§". An empty list gives "§", no match, then "" again.
        saveList = ("§" + saveList).replace("§" + key + "§", "§").substring(1);

        prefs.edit().putString("SETTINGS_LIST",saveList).commit();



        Integer def = 0;


        // Each key is removed with its own commit, so every removal is saved to disk before the
        // next one starts.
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

        // These keys join the name and suffix with no underscore, as "SETTINGS_WorkLANGUAGE" for
        // profile "Work". They have to match the spelling used in saveSettings exactly.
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

    /**
     * Builds the icon colour filter row, stored as a decimal string under THEME_ICON_COLOR_FILTER.
     * Unlike the plain colour rows it also supports a disabled state, kept in
     * THEME_ICON_COLOR_FILTER_DISABLE as "TRUE".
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
                settings.animate().alpha(0f).setDuration(500).withEndAction(new Runnable() {
                    @Override
                    public void run() {

                        // When the disable flag is set, the swatch holds the disabled drawable
                        // rather than a ColorDrawable. The flag is checked first, so a colour is
                        // read only from a plain colour swatch.
                        if(iconColorFilter.getBackground() !=null)
                        {
                            if(!prefs.getString(HomeActivity.THEME+"_ICON_COLOR_FILTER_DISABLE","").equals("TRUE")) {
                                curCol = ((ColorDrawable)iconColorFilter.getBackground()).getColor();
                                colorBorder.setVisibility(View.VISIBLE);
                            }
                            else {
                                curCol = Color.argb(255, 0, 0, 0);
                                // The preview shows the disabled drawable.
                                colorBorder.setVisibility(View.VISIBLE);
                            }
                        }
                        else
                        {
                            curCol = Color.argb(255,0,0,0);
                            colorBorder.setVisibility(View.INVISIBLE);
                        }

                        // This option shows the disable switch; OK will write or remove
                        // THEME_ICON_COLOR_FILTER_DISABLE depending on it.
                        curOption = "_ICON_COLOR_FILTER";
                        disableElementSwitch.setVisibility(View.VISIBLE);
                        disableElementText.setVisibility(View.VISIBLE);
                        alphaBar.setVisibility(View.INVISIBLE);

                        // With the flag stored, the picker opens in its disabled look: RGB sliders
                        // off, labels at half alpha, switch on and the preview showing the
                        // disabled drawable.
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
                            // Without the flag, the sliders are live and the preview shows curCol.
                            sRed.setEnabled(true);
                            sGreen.setEnabled(true);
                            sBlue.setEnabled(true);

                            redText.setAlpha(1f);
                            greenText.setAlpha(1f);
                            blueText.setAlpha(1f);

                            disableElementSwitch.off();
                            colorView.setBackgroundColor(curCol);
                        }

                        // OK writes into this swatch, either a colour or the disabled drawable.
                        curColView = iconColorFilter;
                        curColBorder = (LauncherBorderedView)iconColorFilter.getParent();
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

        // Same enable logic as the other rows: the colour button follows the toggle, and the
        // swatch reappears only when it has a background.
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

        // Read before the disable check so that a colour and a disabled flag can both be stored;
        // the flag then overrides the swatch below.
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

        // A stored disable flag replaces the swatch with the disabled drawable and forces the
        // toggle on. Without that, Apply would take the toggle-off branch and remove the flag.
        if(prefs.getString(HomeActivity.THEME+"_ICON_COLOR_FILTER_DISABLE","").equals("TRUE")) {
            iconColorFilter.setBackground(getContext().getDrawable(R.drawable.disabled));
            iconColorFilterBorder.setVisibility(View.VISIBLE);
            iconColorFilterDefToggle.on();
        }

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
     * Builds the row for the background colour behind desktop icon text, stored as a decimal
     * string under THEME_ICON_TEXT_BACKGROUND. The picker opens with the alpha bar visible, so the
     * background may be partly transparent.
     */
    private LinearLayout iconTextBackground(){
        LinearLayout temp = new LinearLayout(getContext());
        temp.setOrientation(LinearLayout.HORIZONTAL);

        TextView editText = new TextView(getContext());
        editText.setText(getContext().getResources().getString(R.string.edit));
        HelperUtil.getMe().styleText(editText,"promptfont.txt");

        iconTextBackgroundDefToggle = new LauncherSwitch(getContext());
        final LauncherButton iconTextBackgroundButton = new LauncherButton(getContext(),getContext().getString(R.string.color));
        iconTextBackgroundColor = new TextView(getContext());
        iconTextBackgroundColor.setLayoutParams(new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(15),HelperUtil.getMe().dpToPx(15)));

        final LauncherBorderedView iconTextBackgroundColorBorder = new LauncherBorderedView(getContext());
        LinearLayout.LayoutParams iconTextBackgroundColorBorderParams = new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),HelperUtil.getMe().dpToPx(20));
        iconTextBackgroundColorBorderParams.gravity = Gravity.CENTER_VERTICAL;
        iconTextBackgroundColorBorder.setLayoutParams(iconTextBackgroundColorBorderParams);
        iconTextBackgroundColorBorder.setBackgroundColor(fontColor);
        iconTextBackgroundColorBorder.addView(iconTextBackgroundColor);
        iconTextBackgroundColorBorder.setPadding(HelperUtil.getMe().dpToPx(2),HelperUtil.getMe().dpToPx(2),HelperUtil.getMe().dpToPx(2),HelperUtil.getMe().dpToPx(2));

        iconTextBackgroundButton.setCallback(new Runnable() {
            @Override
            public void run() {
                settings.animate().alpha(0f).setDuration(500).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // An empty swatch opens at opaque black with the preview frame hidden.
                        if(iconTextBackgroundColor.getBackground() !=null)
                        {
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

                        // The alpha bar becomes visible after the sliders are set, so it shows the
                        // current colour's alpha, not the 255 other rows force.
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

        // When turned back on, the previous swatch colour reappears because the background is
        // never cleared when toggling off.
        iconTextBackgroundDefToggle.setCallback(new Runnable() {
            @Override
            public void run() {
                if(iconTextBackgroundDefToggle.isChecked())
                {
                    iconTextBackgroundButton.setEnabled(true);
                    if(iconTextBackgroundColor.getBackground() !=null)
                        iconTextBackgroundColorBorder.setVisibility(View.VISIBLE);
                }
                else
                {
                    iconTextBackgroundButton.setEnabled(false);
                    iconTextBackgroundColorBorder.setVisibility(View.INVISIBLE);
                }
            }
        });

        // An empty string leaves the toggle off and the swatch bare; Apply then removes the key.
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
        temp.addView(iconTextBackgroundButton);
        temp.addView(space3);
        temp.addView(iconTextBackgroundColorBorder);

        return temp;
    }

    /**
     * Builds the desktop icon text colour row, stored as a decimal string under
     * THEME_ICON_TEXT_COLOR. The picker hides the alpha bar for this option.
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
                        // sAlpha is set to 255 here and then to curCol's alpha below, so the
                        // stored alpha is kept through OK.
                        alphaBar.setVisibility(View.INVISIBLE);
                        sAlpha.setProgress(255);

                        sRed.setEnabled(true);
                        sGreen.setEnabled(true);
                        sBlue.setEnabled(true);

                        redText.setAlpha(1f);
                        greenText.setAlpha(1f);
                        blueText.setAlpha(1f);

                        // An existing swatch colour seeds the picker; otherwise it starts from
                        // opaque black with the frame hidden.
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

        // The toggle only controls the button and swatch visibility; the key itself changes on
        // Apply.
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

        // An empty value also clears the swatch background explicitly, so a fresh row reads as
        // unset.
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

    /**
     * Builds the desktop icon text shadow row, stored as a decimal string under
     * THEME_ICON_TEXT_SHADOW. Like the icon colour filter it supports a disabled state through
     * THEME_ICON_TEXT_SHADOW_DISABLE.
     */
    private LinearLayout iconTextShadow()
    {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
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
                settings.animate().alpha(0f).setDuration(500).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // The disable flag is checked before the colour is read, because a
                        // disabled swatch shows the disabled drawable instead of a ColorDrawable.
                        // In that case the picker starts from opaque black with the frame shown.
                        if (iconTextShadowColor.getBackground() != null)
                        {
                            if (!prefs.getString(HomeActivity.THEME + "_ICON_TEXT_SHADOW_DISABLE", "").equals("TRUE")) {
                                curCol = ((ColorDrawable) iconTextShadowColor.getBackground()).getColor();
                                colorBorder.setVisibility(VISIBLE);
                            }
                            else
                            {
                                curCol = Color.argb(255, 0, 0, 0);
                                colorBorder.setVisibility(VISIBLE);
                            }
                        }
                        else
                        {
                            curCol = Color.argb(255, 0, 0, 0);
                            colorBorder.setVisibility(INVISIBLE);
                        }
                        // The disable switch is visible for this option, and OK uses its state to
                        // write or remove the _DISABLE key.
                        curOption = "_ICON_TEXT_SHADOW";
                        disableElementSwitch.setVisibility(VISIBLE);
                        disableElementText.setVisibility(VISIBLE);
                        alphaBar.setVisibility(INVISIBLE);

                        // A stored flag opens the picker greyed out with the disable switch on;
                        // otherwise the sliders are live and the switch off.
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
                        // curColView and its frame tell OK which swatch to paint.
                        curColView = iconTextShadowColor;

                        curColBorder = (LauncherBorderedView) iconTextShadowColor.getParent();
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
                        colorPicker.setAlpha(0f);
                        colorPicker.animate().alpha(1).setDuration(500);
                    }
                });
            }
        });

        // Off disables the colour button and hides the swatch; on restores the swatch if it has a
        // background.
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

        // An empty string leaves the toggle off; a non-empty one is parsed as the stored ARGB int.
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

        // A stored disable flag wins over any colour: the swatch shows the disabled drawable and
        // the toggle is forced on, so Apply keeps the flag instead of removing it.
        if (prefs.getString(HomeActivity.THEME + "_ICON_TEXT_SHADOW_DISABLE", "").equals("TRUE")) {
            iconTextShadowColor.setBackground(getContext().getDrawable(R.drawable.disabled));
            iconTextShadowColorBorder.setVisibility(VISIBLE);
            iconTextShadowDefToggle.on();
        }

        row.addView(iconTextShadowText);
        row.addView(spacer4);
        row.addView(iconTextShadowDefToggle);
        row.addView(spacer5);
        row.addView(iconTextShadowButton);
        row.addView(spacer6);
        row.addView(iconTextShadowColorBorder);
        return row;
    }

    /**
     * Builds the animation page: a 35-square preview view on top and a scrollable list of sixteen
     * styles plus an icon animation switch below. Selecting a style plays that animation on the
     * preview; Apply stores the number in THEME_ANIMATION.
     */
    private void initAnimation(final LauncherBorderedScroll animation)
    {
        animation.setLayoutParams(new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(280), HelperUtil.getMe().dpToPx(200)));
        RelativeLayout previewLayout = new RelativeLayout(getContext());
        // The preview is a plain LauncherView showing the logo; the animateInN helpers run on it
        // so the user sees each style before applying it.
        final LauncherView animationTest = new LauncherView(getContext(), homeActivity, false);
        animationTest.setBackground(getContext().getDrawable(R.drawable.logo));
        previewLayout.addView(animationTest);
        animationTest.setLayoutParams(new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(35), HelperUtil.getMe().dpToPx(35)));

        // The inner scroll holds the option list so the preview stays in place while scrolling.
        LauncherBorderedScroll scroll = new LauncherBorderedScroll(getContext(), false, new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(265), HelperUtil.getMe().dpToPx(115)));
        animationSwitches = new ArrayList<>();

        final LinearLayout optionList = new LinearLayout(getContext());
        optionList.setOrientation(LinearLayout.VERTICAL);

		LinearLayout offAnimationLayout = new LinearLayout(getContext());
		offAnimationLayout.setOrientation(LinearLayout.HORIZONTAL);
        animationSwitchOff = new LauncherSwitch(getContext());
        // The content description is the style's identity: "animation" followed by its number. The
        // group callbacks compare descriptions, and Apply parses the number out of it.
        animationSwitchOff.setContentDescription("animation0");
		ImageView switchOffPreview = new ImageView(getContext());
		switchOffPreview.setImageDrawable(getContext().getDrawable(R.drawable.disabled));
		switchOffPreview.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20), HelperUtil.getMe().dpToPx(20)));
		offAnimationLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5)));
        offAnimationLayout.addView(animationSwitchOff);
		offAnimationLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5)));
        offAnimationLayout.addView(switchOffPreview);

		LinearLayout switch1AnimationLayout = new LinearLayout(getContext());
		switch1AnimationLayout.setOrientation(LinearLayout.HORIZONTAL);
        animationSwitch1 = new LauncherSwitch(getContext());
        animationSwitch1.setContentDescription("animation1");
		ImageView switch1Preview = new ImageView(getContext());
		switch1Preview.setImageDrawable(getContext().getDrawable(R.drawable.animation1));
		switch1Preview.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(50), HelperUtil.getMe().dpToPx(50)));
		switch1AnimationLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5)));
        switch1AnimationLayout.addView(animationSwitch1);
		switch1AnimationLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5)));
        switch1AnimationLayout.addView(switch1Preview);

		LinearLayout switch2AnimationLayout = new LinearLayout(getContext());
		switch2AnimationLayout.setOrientation(LinearLayout.HORIZONTAL);
        animationSwitch2 = new LauncherSwitch(getContext());
        animationSwitch2.setContentDescription("animation2");
		ImageView switch2Preview = new ImageView(getContext());
		switch2Preview.setImageDrawable(getContext().getDrawable(R.drawable.animation2));
		switch2Preview.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(50), HelperUtil.getMe().dpToPx(50)));
		switch2AnimationLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5)));
        switch2AnimationLayout.addView(animationSwitch2);
		switch2AnimationLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5)));
        switch2AnimationLayout.addView(switch2Preview);

		LinearLayout switch3AnimationLayout = new LinearLayout(getContext());
		switch3AnimationLayout.setOrientation(LinearLayout.HORIZONTAL);
        animationSwitch3 = new LauncherSwitch(getContext());
        animationSwitch3.setContentDescription("animation3");
		ImageView switch3Preview = new ImageView(getContext());
		switch3Preview.setImageDrawable(getContext().getDrawable(R.drawable.animation3));
		switch3Preview.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(50), HelperUtil.getMe().dpToPx(50)));
		switch3AnimationLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5)));
        switch3AnimationLayout.addView(animationSwitch3);
		switch3AnimationLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5)));
        switch3AnimationLayout.addView(switch3Preview);

		LinearLayout switch4AnimationLayout = new LinearLayout(getContext());
		switch4AnimationLayout.setOrientation(LinearLayout.HORIZONTAL);
        animationSwitch4 = new LauncherSwitch(getContext());
        animationSwitch4.setContentDescription("animation4");
		ImageView switch4Preview = new ImageView(getContext());
		switch4Preview.setImageDrawable(getContext().getDrawable(R.drawable.animation4));
		switch4Preview.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(50), HelperUtil.getMe().dpToPx(50)));
		switch4AnimationLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5)));
        switch4AnimationLayout.addView(animationSwitch4);
		switch4AnimationLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5)));
        switch4AnimationLayout.addView(switch4Preview);

		LinearLayout switch5AnimationLayout = new LinearLayout(getContext());
		switch5AnimationLayout.setOrientation(LinearLayout.HORIZONTAL);
        animationSwitch5 = new LauncherSwitch(getContext());
        animationSwitch5.setContentDescription("animation5");
		ImageView switch5Preview = new ImageView(getContext());
		switch5Preview.setImageDrawable(getContext().getDrawable(R.drawable.animation5));
		switch5Preview.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(50), HelperUtil.getMe().dpToPx(50)));
		switch5AnimationLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5)));
        switch5AnimationLayout.addView(animationSwitch5);
		switch5AnimationLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5)));
		switch5AnimationLayout.addView(switch5Preview);

        LinearLayout switch6AnimationLayout = new LinearLayout(getContext());
        switch6AnimationLayout.setOrientation(LinearLayout.HORIZONTAL);
        animationSwitch6 = new LauncherSwitch(getContext());
        animationSwitch6.setContentDescription("animation6");
        ImageView switch6Preview = new ImageView(getContext());
        switch6Preview.setImageDrawable(getContext().getDrawable(R.drawable.animation6));
        switch6Preview.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(50), HelperUtil.getMe().dpToPx(50)));
        switch6AnimationLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5)));
        switch6AnimationLayout.addView(animationSwitch6);
        switch6AnimationLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5)));
        switch6AnimationLayout.addView(switch6Preview);

        LinearLayout switch7AnimationLayout = new LinearLayout(getContext());
        switch7AnimationLayout.setOrientation(LinearLayout.HORIZONTAL);
        animationSwitch7 = new LauncherSwitch(getContext());
        animationSwitch7.setContentDescription("animation7");
        ImageView switch7Preview = new ImageView(getContext());
        switch7Preview.setImageDrawable(getContext().getDrawable(R.drawable.animation7));
        switch7Preview.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(50), HelperUtil.getMe().dpToPx(50)));
        switch7AnimationLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5)));
        switch7AnimationLayout.addView(animationSwitch7);
        switch7AnimationLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5)));
        switch7AnimationLayout.addView(switch7Preview);

        LinearLayout switch8AnimationLayout = new LinearLayout(getContext());
        switch8AnimationLayout.setOrientation(LinearLayout.HORIZONTAL);
        animationSwitch8 = new LauncherSwitch(getContext());
        animationSwitch8.setContentDescription("animation8");
        ImageView switch8Preview = new ImageView(getContext());
        switch8Preview.setImageDrawable(getContext().getDrawable(R.drawable.animation8));
        switch8Preview.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(50), HelperUtil.getMe().dpToPx(50)));
        switch8AnimationLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5)));
        switch8AnimationLayout.addView(animationSwitch8);
        switch8AnimationLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5)));
        switch8AnimationLayout.addView(switch8Preview);

        LinearLayout switch9AnimationLayout = new LinearLayout(getContext());
        switch9AnimationLayout.setOrientation(LinearLayout.HORIZONTAL);
        animationSwitch9 = new LauncherSwitch(getContext());
        animationSwitch9.setContentDescription("animation9");
        ImageView switch9Preview = new ImageView(getContext());
        switch9Preview.setImageDrawable(getContext().getDrawable(R.drawable.animation9));
        switch9Preview.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(50), HelperUtil.getMe().dpToPx(50)));
        switch9AnimationLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5)));
        switch9AnimationLayout.addView(animationSwitch9);
        switch9AnimationLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5)));
        switch9AnimationLayout.addView(switch9Preview);

        LinearLayout switch10AnimationLayout = new LinearLayout(getContext());
        switch10AnimationLayout.setOrientation(LinearLayout.HORIZONTAL);
        animationSwitch10 = new LauncherSwitch(getContext());
        animationSwitch10.setContentDescription("animation10");
        ImageView switch10Preview = new ImageView(getContext());
        switch10Preview.setImageDrawable(getContext().getDrawable(R.drawable.animation10));
        switch10Preview.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(50), HelperUtil.getMe().dpToPx(50)));
        switch10AnimationLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5)));
        switch10AnimationLayout.addView(animationSwitch10);
        switch10AnimationLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5)));
        switch10AnimationLayout.addView(switch10Preview);

        LinearLayout switch11AnimationLayout = new LinearLayout(getContext());
        switch11AnimationLayout.setOrientation(LinearLayout.HORIZONTAL);
        animationSwitch11 = new LauncherSwitch(getContext());
        animationSwitch11.setContentDescription("animation11");
        ImageView switch11Preview = new ImageView(getContext());
        switch11Preview.setImageDrawable(getContext().getDrawable(R.drawable.animation11));
        switch11Preview.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(50), HelperUtil.getMe().dpToPx(50)));
        switch11AnimationLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5)));
        switch11AnimationLayout.addView(animationSwitch11);
        switch11AnimationLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5)));
        switch11AnimationLayout.addView(switch11Preview);

        LinearLayout switch12AnimationLayout = new LinearLayout(getContext());
        switch12AnimationLayout.setOrientation(LinearLayout.HORIZONTAL);
        animationSwitch12 = new LauncherSwitch(getContext());
        animationSwitch12.setContentDescription("animation12");
        ImageView switch12Preview = new ImageView(getContext());
        switch12Preview.setImageDrawable(getContext().getDrawable(R.drawable.animation12));
        switch12Preview.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(50), HelperUtil.getMe().dpToPx(50)));
        switch12AnimationLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5)));
        switch12AnimationLayout.addView(animationSwitch12);
        switch12AnimationLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5)));
        switch12AnimationLayout.addView(switch12Preview);

        LinearLayout switch13AnimationLayout = new LinearLayout(getContext());
        switch13AnimationLayout.setOrientation(LinearLayout.HORIZONTAL);
        animationSwitch13 = new LauncherSwitch(getContext());
        animationSwitch13.setContentDescription("animation13");
        ImageView switch13Preview = new ImageView(getContext());
        switch13Preview.setImageDrawable(getContext().getDrawable(R.drawable.animation13));
        switch13Preview.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(50), HelperUtil.getMe().dpToPx(50)));
        switch13AnimationLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5)));
        switch13AnimationLayout.addView(animationSwitch13);
        switch13AnimationLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5)));
        switch13AnimationLayout.addView(switch13Preview);

        LinearLayout switch14AnimationLayout = new LinearLayout(getContext());
        switch14AnimationLayout.setOrientation(LinearLayout.HORIZONTAL);
        animationSwitch14 = new LauncherSwitch(getContext());
        animationSwitch14.setContentDescription("animation14");
        ImageView switch14Preview = new ImageView(getContext());
        switch14Preview.setImageDrawable(getContext().getDrawable(R.drawable.animation14));
        switch14Preview.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(50), HelperUtil.getMe().dpToPx(50)));
        switch14AnimationLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5)));
        switch14AnimationLayout.addView(animationSwitch14);
        switch14AnimationLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5)));
        switch14AnimationLayout.addView(switch14Preview);

        LinearLayout switch15AnimationLayout = new LinearLayout(getContext());
        switch15AnimationLayout.setOrientation(LinearLayout.HORIZONTAL);
        animationSwitch15 = new LauncherSwitch(getContext());
        animationSwitch15.setContentDescription("animation15");
        ImageView switch15Preview = new ImageView(getContext());
        switch15Preview.setImageDrawable(getContext().getDrawable(R.drawable.animation15));
        switch15Preview.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(50), HelperUtil.getMe().dpToPx(50)));
        switch15AnimationLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5)));
        switch15AnimationLayout.addView(animationSwitch15);
        switch15AnimationLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5)));
        switch15AnimationLayout.addView(switch15Preview);

        // The icon animation switch is independent of the style group and is stored separately as
        // THEME_ANIMATION_ICON = 1.
        LinearLayout animationIconsLayout = new LinearLayout(getContext());
        animationIconsLayout.setOrientation(LinearLayout.HORIZONTAL);
        animationSwitchIcons = new LauncherSwitch(getContext());
        TextView animationTextIcons = new TextView(getContext());
        animationTextIcons.setText(getContext().getResources().getString(R.string.animateIcons));
        HelperUtil.getMe().styleText(animationTextIcons, "promptfont.txt");
        animationIconsLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5)));
        animationIconsLayout.addView(animationSwitchIcons);
        animationIconsLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5)));
        animationIconsLayout.addView(animationTextIcons);

        optionList.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(280), HelperUtil.getMe().dpToPx(20)));
        optionList.addView(offAnimationLayout);
        optionList.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(280), HelperUtil.getMe().dpToPx(20)));
        optionList.addView(switch1AnimationLayout);
        optionList.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(280), HelperUtil.getMe().dpToPx(20)));
        optionList.addView(switch2AnimationLayout);
        optionList.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(280), HelperUtil.getMe().dpToPx(20)));
        optionList.addView(switch3AnimationLayout);
        optionList.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(280), HelperUtil.getMe().dpToPx(20)));
        optionList.addView(switch4AnimationLayout);
        optionList.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(280), HelperUtil.getMe().dpToPx(20)));
        optionList.addView(switch5AnimationLayout);
        optionList.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(280), HelperUtil.getMe().dpToPx(20)));
        optionList.addView(switch6AnimationLayout);
        optionList.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(280), HelperUtil.getMe().dpToPx(20)));
        optionList.addView(switch7AnimationLayout);
        optionList.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(280), HelperUtil.getMe().dpToPx(20)));
        optionList.addView(switch8AnimationLayout);
        optionList.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(280), HelperUtil.getMe().dpToPx(20)));
        optionList.addView(switch9AnimationLayout);
        optionList.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(280), HelperUtil.getMe().dpToPx(20)));
        optionList.addView(switch10AnimationLayout);
        optionList.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(280), HelperUtil.getMe().dpToPx(20)));
        optionList.addView(switch11AnimationLayout);
        optionList.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(280), HelperUtil.getMe().dpToPx(20)));
        optionList.addView(switch12AnimationLayout);
        optionList.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(280), HelperUtil.getMe().dpToPx(20)));
        optionList.addView(switch13AnimationLayout);
        optionList.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(280), HelperUtil.getMe().dpToPx(20)));
        optionList.addView(switch14AnimationLayout);
        optionList.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(280), HelperUtil.getMe().dpToPx(20)));
        optionList.addView(switch15AnimationLayout);
        optionList.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(280), HelperUtil.getMe().dpToPx(20)));
        optionList.addView(animationIconsLayout);
        optionList.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(280), HelperUtil.getMe().dpToPx(20)));
        scroll.addView(optionList);

        LinearLayout contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(280), HelperUtil.getMe().dpToPx(10)));
        contentLayout.addView(previewLayout);
        contentLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(280), HelperUtil.getMe().dpToPx(10)));
        contentLayout.addView(scroll);
        animation.addView(contentLayout);

        // Read from the activity's private preferences, not prefs; a value of 1 turns the switch
        // on.
        if(homeActivity.getPreferences(Context.MODE_PRIVATE).getInt(HomeActivity.THEME+"_ANIMATION_ICON", 0) == 1)
        {
            animationSwitchIcons.on(false);
        }

        // Order here decides nothing in the logic, but every style switch must be in this list to
        // take part in the exclusive group and in Apply.
        animationSwitches.add(animationSwitchOff);
        animationSwitches.add(animationSwitch1);
        animationSwitches.add(animationSwitch2);
        animationSwitches.add(animationSwitch3);
        animationSwitches.add(animationSwitch4);
        animationSwitches.add(animationSwitch5);
        animationSwitches.add(animationSwitch6);
        animationSwitches.add(animationSwitch7);
        animationSwitches.add(animationSwitch8);
        animationSwitches.add(animationSwitch9);
        animationSwitches.add(animationSwitch10);
        animationSwitches.add(animationSwitch11);
        animationSwitches.add(animationSwitch12);
        animationSwitches.add(animationSwitch13);
        animationSwitches.add(animationSwitch14);
        animationSwitches.add(animationSwitch15);

		// The animation switches act as one exclusive group; turning one off falls back to "animation0"
		for(final LauncherSwitch sw : animationSwitches)
		{
            // The initial style comes from HomeActivity.animation rather than from prefs; the
            // switch whose number matches is turned on.
            if(sw.getContentDescription().equals("animation" + HomeActivity.animation))
			{
                sw.on(false);
			}
            sw.setCallback(new Runnable()
			{
				@Override
				public void run()
				{
					if (sw.isChecked())
					{
						// Checking a style turns off every other style, so only one remains
						// checked.
						for (LauncherSwitch ls : animationSwitches)
						{
							if (!ls.getContentDescription().equals(sw.getContentDescription()))
							{
								ls.off(false);
							}
						}

						// Each style number maps to one animateIn helper; style 0 has no preview
						// animation, so choosing "off" plays nothing.
						if(sw.getContentDescription().equals("animation1"))
						{
							HelperUtil.getMe().animateIn1(animationTest, null);
						}
						if(sw.getContentDescription().equals("animation2"))
						{
							HelperUtil.getMe().animateIn2(animationTest, null);
						}
						if(sw.getContentDescription().equals("animation3"))
						{
							HelperUtil.getMe().animateIn3(animationTest, null);
						}
						if(sw.getContentDescription().equals("animation4"))
						{
							HelperUtil.getMe().animateIn4(animationTest, null);
						}
						if(sw.getContentDescription().equals("animation5"))
						{
							HelperUtil.getMe().animateIn5(animationTest, null);
						}
						if(sw.getContentDescription().equals("animation6"))
						{
                            HelperUtil.getMe().animateIn6(animationTest, null);
						}
						if(sw.getContentDescription().equals("animation7"))
						{
                            HelperUtil.getMe().animateIn7(animationTest, null);
						}
						if(sw.getContentDescription().equals("animation8"))
						{
                            HelperUtil.getMe().animateIn8(animationTest, null);
						}
						if(sw.getContentDescription().equals("animation9"))
						{
                            HelperUtil.getMe().animateIn9(animationTest, null);
						}
						if(sw.getContentDescription().equals("animation10"))
						{
                            HelperUtil.getMe().animateIn10(animationTest, null);
						}
						if(sw.getContentDescription().equals("animation11"))
						{
                            HelperUtil.getMe().animateIn11(animationTest, null);
						}
						if(sw.getContentDescription().equals("animation12"))
						{
                            HelperUtil.getMe().animateIn12(animationTest, null);
						}
						if(sw.getContentDescription().equals("animation13"))
						{
                            HelperUtil.getMe().animateIn13(animationTest, null);
						}
						if(sw.getContentDescription().equals("animation14"))
						{
                            HelperUtil.getMe().animateIn14(animationTest, null);
						}
						if(sw.getContentDescription().equals("animation15"))
						{
                            HelperUtil.getMe().animateIn15(animationTest, null);
						}
					}
					else
					{
                        // Unchecking the active style selects "animation0", so the group never
                        // ends up with no selection.
                        for(LauncherSwitch ls : animationSwitches)
						{
							if(!ls.getContentDescription().equals("animation0"))
							{
                                ls.off(false);
							}
							else
							{
                                ls.on(false);
							}
						}
					}
				}
			});
		}
	}


    /**
     * Builds the status bar style page with a light and a dark switch, each next to a sample
     * picture. The two behave as a pair, and Apply writes BAR_CHANGE from whichever is checked.
     */
    private void initBar(LauncherBorderedScroll l){
        l.setLayoutParams(new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(280),HelperUtil.getMe().dpToPx(200)));
        LinearLayout switches = new LinearLayout(getContext());
        switches.setOrientation(LinearLayout.VERTICAL);
        barLightSwitch = new LauncherSwitch(getContext());
        barDarkSwitch = new LauncherSwitch(getContext());
        LinearLayout barLightLabel = new LinearLayout(getContext());
        barLightLabel.setOrientation(LinearLayout.HORIZONTAL);
        ImageView imageView1 = new ImageView(getContext());
        imageView1.setImageDrawable(getContext().getDrawable(R.drawable.barlight));
        barLightLabel.addView(barLightSwitch);
        barLightLabel.addView(new Space(getContext()),new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),HelperUtil.getMe().dpToPx(20)));
        barLightLabel.addView(imageView1);
        LinearLayout barDarkLabel = new LinearLayout(getContext());
        barDarkLabel.setOrientation(LinearLayout.HORIZONTAL);
        ImageView imageView2 = new ImageView(getContext());
        imageView2.setImageDrawable(getContext().getDrawable(R.drawable.bardark));
        barDarkLabel.addView(barDarkSwitch);
        barDarkLabel.addView(new Space(getContext()),new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),HelperUtil.getMe().dpToPx(20)));
        barDarkLabel.addView(imageView2);

        switches.addView(new Space(getContext()),new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),HelperUtil.getMe().dpToPx(20)));
        switches.addView(barLightLabel);
        switches.addView(new Space(getContext()),new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),HelperUtil.getMe().dpToPx(20)));
        switches.addView(barDarkLabel);

        // Whenever dark changes, light takes the opposite state, so once either is chosen exactly
        // one stays on.
        barDarkSwitch.setCallback(new Runnable() {
            @Override
            public void run() {
                //toggle Light
                if (barDarkSwitch.isChecked())
                    barLightSwitch.off(false);
                else
                    barLightSwitch.on(false);
            }
        });

        barLightSwitch.setCallback(new Runnable() {
            @Override
            public void run() {
                //toggle Dark
                if (barLightSwitch.isChecked())
                    barDarkSwitch.off(false);
                else
                    barDarkSwitch.on(false);
            }
        });

        // BAR_CHANGE is a global key, not prefixed with the theme. Any value other than "DARK" or
        // "LIGHT" leaves both switches off, and Apply then leaves the key as it is.
        String barChange = prefs.getString("BAR_CHANGE","");
        if (!barChange.isEmpty()) {
            if(barChange.equals("DARK")) {
                barDarkSwitch.on(false);
                barLightSwitch.off(false);
            }
            if(barChange.equals("LIGHT"))
            {
                barDarkSwitch.off(false);
                barLightSwitch.on(false);
            }
        }


        l.addView(switches);
    }

    /**
     * Builds the clock page: AM/PM, show seconds, and Wi-Fi and cell signal switches. Each switch
     * is read later by Apply and saved as a global key.
     */
    private void initClock(ScrollView l){
        LinearLayout switches = new LinearLayout(getContext());
        switches.setOrientation(LinearLayout.VERTICAL);

        LinearLayout ampmLabel = new LinearLayout(getContext());
        ampmLabel.setOrientation(LinearLayout.HORIZONTAL);
        ampmLabel.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(300),HelperUtil.getMe().dpToPx(30)));
        LinearLayout secondsLabel = new LinearLayout(getContext());
        secondsLabel.setOrientation(LinearLayout.HORIZONTAL);
        secondsLabel.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(300),HelperUtil.getMe().dpToPx(30)));
        LinearLayout cellLabel = new LinearLayout(getContext());
        cellLabel.setOrientation(LinearLayout.HORIZONTAL);
        cellLabel.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(300),HelperUtil.getMe().dpToPx(30)));
        LinearLayout wifiLabel = new LinearLayout(getContext());
        wifiLabel.setOrientation(LinearLayout.HORIZONTAL);
        wifiLabel.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(300),HelperUtil.getMe().dpToPx(30)));
        clockAmPmSwitch = new LauncherSwitch(getContext());
        clockSecondsSwitch = new LauncherSwitch(getContext());
        clockWifiSwitch = new LauncherSwitch(getContext());
        clockCellSwitch = new LauncherSwitch(getContext());
        // HIDE_SECONDS is stored inverted: an empty value means seconds are shown, so the switch
        // starts on.
        String hideSeconds = prefs.getString("HIDE_SECONDS","");

        if(hideSeconds.isEmpty()) {
            clockSecondsSwitch.on(false);
        }

        // While AM/PM is on, the seconds row is hidden, so the two options do not appear together.
        clockAmPmSwitch.setCallback(new Runnable() {
            @Override
            public void run() {
                if(clockAmPmSwitch.isChecked()) {
                    secondsLabel.setVisibility(View.INVISIBLE);
                }
                else
                {
                    secondsLabel.setVisibility(View.VISIBLE);
                }
            }
        });


        // A non-empty AMPM, WIFI or CELL value turns the matching switch on; Apply writes "TRUE"
        // for checked switches.
        String amPm = prefs.getString("AMPM","");
        if(!amPm.isEmpty()) {
            clockAmPmSwitch.on(true);
        }
        String wifi = prefs.getString("WIFI","");
        if(!wifi.isEmpty()) {
            clockWifiSwitch.on(false);
        }
        String cell = prefs.getString("CELL","");
        if(!cell.isEmpty()) {
            clockCellSwitch.on(false);
        }
        TextView amLbl = new TextView(getContext());
        HelperUtil.getMe().styleText(amLbl,"promptfont.txt");
        amLbl.setText("AM/PM");
        TextView sLbl = new TextView(getContext());
        HelperUtil.getMe().styleText(sLbl,"promptfont.txt");
        sLbl.setText(getContext().getString(R.string.showSeconds));

        ImageView wi = new ImageView(getContext());
        wi.setImageDrawable(getContext().getDrawable(R.drawable.wifi3));
        // The signal icons are tinted with the prompt font colour, or with the stored custom
        // colour when there is one, so they match the text on this page.
        int colors[] = HelperUtil.getMe().getFontAttribsFromFile("promptfont.txt");
        // A custom colour of 0 counts as unset, so fully transparent black can never override the
        // font file's colour. The colors array must hold at least three entries (red, green, blue).
        if(HelperUtil.CUSTOM_FONT_COLOR != 0)
        {
            colors[0] = Color.red(HelperUtil.CUSTOM_FONT_COLOR);
            colors[1] = Color.green(HelperUtil.CUSTOM_FONT_COLOR);
            colors[2] = Color.blue(HelperUtil.CUSTOM_FONT_COLOR);
        }

        // MULTIPLY keeps the icon's shape and shades it with the text colour.
        wi.setColorFilter(Color.rgb(colors[0],colors[1],colors[2]), PorterDuff.Mode.MULTIPLY);

        ImageView ci = new ImageView(getContext());
        ci.setColorFilter(Color.rgb(colors[0],colors[1],colors[2]), PorterDuff.Mode.MULTIPLY);
        ci.setImageDrawable(getContext().getDrawable(R.drawable.cell4));

        ampmLabel.addView(new Space(getContext()),new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5),HelperUtil.getMe().dpToPx(5)));
        ampmLabel.addView(clockAmPmSwitch);
        ampmLabel.addView(new Space(getContext()),new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(10),HelperUtil.getMe().dpToPx(5)));
        ampmLabel.addView(amLbl);
        secondsLabel.addView(new Space(getContext()),new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5),HelperUtil.getMe().dpToPx(5)));
        secondsLabel.addView(clockSecondsSwitch);
        secondsLabel.addView(new Space(getContext()),new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(10),HelperUtil.getMe().dpToPx(5)));
        secondsLabel.addView(sLbl);
        wifiLabel.addView(new Space(getContext()),new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5),HelperUtil.getMe().dpToPx(5)));
        wifiLabel.addView(clockWifiSwitch);
        wifiLabel.addView(new Space(getContext()),new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(10),HelperUtil.getMe().dpToPx(5)));
        wifiLabel.addView(wi,new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),HelperUtil.getMe().dpToPx(20)));

        cellLabel.addView(new Space(getContext()),new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5),HelperUtil.getMe().dpToPx(5)));
        cellLabel.addView(clockCellSwitch);
        cellLabel.addView(new Space(getContext()),new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(10),HelperUtil.getMe().dpToPx(5)));
        cellLabel.addView(ci,new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),HelperUtil.getMe().dpToPx(20)));

        switches.addView(new Space(getContext()),new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(290),HelperUtil.getMe().dpToPx(10)));
        switches.addView(ampmLabel);
        switches.addView(new Space(getContext()),new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(290),HelperUtil.getMe().dpToPx(10)));
        switches.addView(secondsLabel);
        switches.addView(new Space(getContext()),new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(290),HelperUtil.getMe().dpToPx(10)));
        switches.addView(wifiLabel);
        switches.addView(new Space(getContext()),new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(290),HelperUtil.getMe().dpToPx(10)));
        switches.addView(cellLabel);

        // The clock page is sized 290 by 185 to fit inside the 280 by 185 page area; it is
        // scrollable, so extra rows stay reachable.
        l.setLayoutParams(new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(290),HelperUtil.getMe().dpToPx(185)));
        l.addView(switches);
    }

    /**
     * Builds the colour picker: four labelled sliders, a preview swatch, the theme menus and
     * windows switches, and an OK, Cancel and disable row. All colour rows share this one picker,
     * which works on the state they set in curOption, curCol, curColView and curColBorder.
     */
    private LinearLayout initColorPicker() {
        LinearLayout cpHolder = new LinearLayout(getContext());
        cpHolder.setOrientation(LinearLayout.VERTICAL);
        ScrollView cp = new ScrollView(getContext());
        LinearLayout cpLayout = new LinearLayout(getContext());
        cpLayout.setOrientation(LinearLayout.VERTICAL);
        cp.addView(cpLayout);
        // The slider area scrolls inside a 290 by 210 box, so the button row below it stays
        // visible.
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

        // initSlider gives each channel a range of 0 to 255 and repaints the preview when the
        // finger lifts.
        initSlider(sRed);
        initSlider(sGreen);
        initSlider(sBlue);
        initSlider(sAlpha);

        LauncherButton ok = new LauncherButton(getContext(), getContext().getString(R.string.ok));
        LauncherButton cancel = new LauncherButton(getContext(), getContext().getString(R.string.cancel));

        disableElementSwitch = new LauncherSwitch(getContext());
        disableElementSwitch.setCallback(new Runnable() {
            @Override
            public void run() {
                // Only these four options react to the disable switch. For any other option
                // toggling it changes nothing, and OK ignores it because the switch is hidden.
                if (curOption.equals("_ICON_TEXT_SHADOW") || curOption.equals("_ICON_COLOR_FILTER") || curOption.equals("_LIST_SEP_COLOR") || curOption.equals("_BADGE_COLOR")) {
                    // Disabling greys every slider and label, including alpha, and shows the
                    // disabled drawable in the preview; nothing is stored until OK.
                    if (disableElementSwitch.isChecked()) {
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
                        // Re-enabling repaints the preview from red, green and blue only, so it is
                        // opaque until the next slider release brings alpha back in.
                        colorView.setBackgroundColor(Color.rgb(sRed.getProgress(), sGreen.getProgress(), sBlue.getProgress()));
                    }
                }
            }
        });

        ok.setCallback(new Runnable() {
            @Override
            public void run() {
                // The picker fades out first; the swatch and preferences change only in the end
                // action.
                colorPicker.animate().alpha(0).setDuration(500).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // The target frame is shown, since a row that had no colour kept its frame
                        // hidden.
                        curColBorder.setVisibility(VISIBLE);
                        // The disable state counts only when the switch is visible, that is for
                        // options that offer disabling; elsewhere a leftover checked state is
                        // ignored.
                        if (disableElementSwitch.getVisibility() == VISIBLE && disableElementSwitch.isChecked()) {
                            curColView.setBackground(getContext().getDrawable(R.drawable.disabled));
                            // The disable flag is committed immediately, unlike colours, which
                            // wait for Apply. The Apply and profile code read this flag, so it
                            // matches the swatch as soon as OK is pressed.
                            prefs.edit().putString(HomeActivity.THEME + curOption + "_DISABLE", "TRUE").commit();
                        } else {
                            // The swatch takes all four slider values. Options with a hidden alpha
                            // bar still pass their stored alpha, since sAlpha was set from curCol
                            // when the picker opened.
                            curColView.setBackgroundColor(Color.argb(sAlpha.getProgress(), sRed.getProgress(), sGreen.getProgress(), sBlue.getProgress()));
                            prefs.edit().remove(HomeActivity.THEME + curOption + "_DISABLE").commit();
                        }
                        colorPicker.setVisibility(INVISIBLE);
                        settings.setVisibility(VISIBLE);
                        settings.setAlpha(0);
                        settings.animate().alpha(1).setDuration(500);
                    }
                });
            }
        });
        // Cancel leaves the swatch and every preference untouched and just swaps the panels back.
        cancel.setCallback(new Runnable() {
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
        // Frame of the preview, tinted fontColor and hidden until a colour exists; it has no
        // padding, unlike the row swatches.
        colorBorder = new LauncherBorderedView(getContext());
        colorBorder.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20f), HelperUtil.getMe().dpToPx(20f)));
        colorBorder.setBackgroundColor(fontColor);
        colorBorder.addView(colorView);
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
        butts.addView(cancel);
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

        // Any value other than "NO", including no value, turns these switches on; Apply writes
        // "NO" only when one is off.
        if (prefs.getString(HomeActivity.THEME + "_THEME_MENUS", "").equals("NO"))
            themeMenusSwitch.off();
        else
            themeMenusSwitch.on();

        if (prefs.getString(HomeActivity.THEME + "_THEME_WINDOWS", "").equals("NO"))
            themeWindowsSwitch.off();
        else
            themeWindowsSwitch.on();

        // The preview frame and the theme switches share one row; the theme switches are shown
        // only for the theme filter colour.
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
     * Builds the font page: a live preview line, a size slider, bold and italic switches and a
     * list of fonts. The list holds a default entry using the theme's font.ttf, plus one entry per
     * bundled font resource whose name starts with the custom prefix. The choice is kept in
     * curFont, curFontString, boldItalic and curFontSize until Apply.
     */
    private void initFonts(LauncherBorderedScroll scroll) {
        fontSwitches = new ArrayList<>();


        String THEME_CUSTOM_FONT = HomeActivity.THEME+"_CUSTOM_FONT";

        // A stored resource name restores the previous choice. Style and size come from
        // HelperUtil's CUSTOM_BOLD_ITALIC and CUSTOM_FONT_SIZE values, not from prefs.
        String ttf = prefs.getString(THEME_CUSTOM_FONT, "");
        if(!ttf.isEmpty()) {
            // getIdentifier turns the stored name back into a resource id for
            // ResourcesCompat.getFont.
            int id = getResources().getIdentifier(ttf,
                    "font", homeActivity.getPackageName());
            boldItalic = HelperUtil.CUSTOM_BOLD_ITALIC;
            curFont = ResourcesCompat.getFont(homeActivity, id);

            curFontString = ttf;
            curFontSize = HelperUtil.CUSTOM_FONT_SIZE;
        }

        LinearLayout fontList = new LinearLayout(getContext());
        fontList.setOrientation(LinearLayout.VERTICAL);

        LinearLayout conSwitch = new LinearLayout(getContext());
        conSwitch.setOrientation(LinearLayout.HORIZONTAL);

        LauncherSwitch fontSwitch = new LauncherSwitch(getContext());
        // "def-Default" is not a font resource name, so resolving it later gives id 0, which is
        // how the callbacks tell the default entry apart.
        fontSwitch.setContentDescription("def-Default");
        TextView text = new TextView(getContext());
        HelperUtil.getMe().styleText(text, "promptfont.txt");
        // The default entry's label is drawn in the theme's own font file from app storage, so it
        // looks like what it selects.
        text.setTypeface(Typeface.createFromFile(homeActivity.getFilesDir()+"/themes/"+HomeActivity.THEME+"/font.ttf"));
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        text.setText(getContext().getResources().getString(R.string.def));

        TextView fontText = new TextView(getContext());
        // Under the ru locale the preview label gains the translated word for font; elsewhere it
        // shows only the fixed name.
        if(HelperUtil.getMe().getLocale().equals("ru"))
            fontText.setText("Launcher95 "+getContext().getResources().getString(R.string.font));
        else
            fontText.setText("Launcher95");

        RelativeLayout fontRel = new RelativeLayout(getContext());
        fontRel.addView(fontText);

        HelperUtil.getMe().styleText(fontText, "promptfont.txt");
        // With a custom font active, the preview starts in that font, style and size.
        if(curFont!=null) {
            fontText.setTypeface(curFont, boldItalic);
            fontText.setTextSize(TypedValue.COMPLEX_UNIT_SP, curFontSize);
        }

        conSwitch.addView(fontSwitch);
        conSwitch.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5)));
        conSwitch.addView(text);


        fontSize = new SeekBar(getContext());
        // Range 0 to 20 plus FONT_SIZE_ADD gives sizes 4 to 24; the starting value 10 stands for
        // 14.
        fontSize.setMax(20);
        fontSize.setProgress(10);
        fontSize.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(250), HelperUtil.getMe().dpToPx(25)));
        fontSize.getProgressDrawable().setColorFilter(fontColor, PorterDuff.Mode.SRC_IN);
        fontSize.getThumb().setColorFilter(fontColor, PorterDuff.Mode.SRC_IN);

        TextView sizeText = new TextView(getContext());
        HelperUtil.getMe().styleText(sizeText, "promptfont.txt");
        sizeText.setText(getContext().getResources().getString(R.string.size));

        if(curFont!=null) {
            // A stored size of 14 sets the slider to 10.
            fontSize.setProgress(curFontSize-FONT_SIZE_ADD);
        }

        LinearLayout boldLayout = new LinearLayout(getContext());
        boldLayout.setOrientation(LinearLayout.HORIZONTAL);

        TextView boldLbl = new TextView(getContext());
        HelperUtil.getMe().styleText(boldLbl, "promptfont.txt");
        boldLbl.setText(getContext().getResources().getString(R.string.bold));

        LauncherSwitch boldSwitch = new LauncherSwitch(getContext());

        boldLayout.addView(boldSwitch);
        boldLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5)));
        boldLayout.addView(boldLbl);

        // Bold is on for BOLD and BOLD_ITALIC, italic for ITALIC and BOLD_ITALIC, so both switches
        // come back from the one stored style value.
        if(boldItalic==Typeface.BOLD||boldItalic==Typeface.BOLD_ITALIC) {
            boldSwitch.on(false);
        }

        LinearLayout italicLayout = new LinearLayout(getContext());
        italicLayout.setOrientation(LinearLayout.HORIZONTAL);

        TextView italicLbl = new TextView(getContext());
        HelperUtil.getMe().styleText(italicLbl, "promptfont.txt");
        italicLbl.setText(getContext().getResources().getString(R.string.italic));

        LauncherSwitch italicSwitch = new LauncherSwitch(getContext());

        italicLayout.addView(italicSwitch);
        italicLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5)));
        italicLayout.addView(italicLbl);

        if(boldItalic==Typeface.ITALIC||boldItalic==Typeface.BOLD_ITALIC) {
            italicSwitch.on(false);
        }

        // boldItalic holds a Typeface style derived from the two switches
        boldSwitch.setCallback(new Runnable() {
            @Override
            public void run() {
                // The four checks cover all bold and italic combinations, so exactly one style is
                // set. For example bold on and italic off gives BOLD.
                if(!boldSwitch.isChecked()&&!italicSwitch.isChecked())
                    boldItalic = Typeface.NORMAL;

                if(boldSwitch.isChecked()&&!italicSwitch.isChecked())
                    boldItalic = Typeface.BOLD;

                if(!boldSwitch.isChecked()&&italicSwitch.isChecked())
                    boldItalic = Typeface.ITALIC;

                if(boldSwitch.isChecked()&&italicSwitch.isChecked())
                    boldItalic = Typeface.BOLD_ITALIC;

                // Only the typeface style is applied; when curFont is null the preview shows the
                // platform's default family in that style.
                fontText.setTypeface(curFont, boldItalic);
            }
        });

        italicSwitch.setCallback(new Runnable() {
            @Override
            public void run() {
                if(!boldSwitch.isChecked()&&!italicSwitch.isChecked())
                    boldItalic = Typeface.NORMAL;

                if(boldSwitch.isChecked()&&!italicSwitch.isChecked())
                    boldItalic = Typeface.BOLD;

                if(!boldSwitch.isChecked()&&italicSwitch.isChecked())
                    boldItalic = Typeface.ITALIC;

                if(boldSwitch.isChecked()&&italicSwitch.isChecked())
                    boldItalic = Typeface.BOLD_ITALIC;

                fontText.setTypeface(curFont, boldItalic);
            }
        });

        fontSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // The size is taken when the finger lifts, not while dragging: progress 12 gives 16
            // sp.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                curFontSize = seekBar.getProgress() + FONT_SIZE_ADD;
                fontText.setTextSize(TypedValue.COMPLEX_UNIT_SP, curFontSize);
            }
        });

        fontList.addView(sizeText, new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(300), HelperUtil.getMe().dpToPx(20)));
        fontList.addView(fontSize);
        fontList.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(300), HelperUtil.getMe().dpToPx(15)));

        fontList.addView(boldLayout, new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(300), HelperUtil.getMe().dpToPx(40)));
        fontList.addView(italicLayout, new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(300), HelperUtil.getMe().dpToPx(40)));

        TextView firstRel = new TextView(getContext());
        firstRel.setText(getContext().getResources().getString(R.string.fonts));
        HelperUtil.getMe().styleText(firstRel, "promptfont.txt");

        fontList.addView(firstRel, new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(300), HelperUtil.getMe().dpToPx(40)));

        fontList.addView(conSwitch, new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(300), HelperUtil.getMe().dpToPx(40)));

        fontSwitches.add(fontSwitch);

        // No custom font means the default entry is checked and the size, bold and italic controls
        // are disabled, since they only apply to bundled fonts.
        if(curFont==null) {
            fontSwitch.on(false);
            fontSize.setEnabled(false);
            boldSwitch.setEnabled(false);
            italicSwitch.setEnabled(false);
        }

        // Under the ru locale only fonts named with the "ru_custom_" prefix are listed.
        String pre = "";
        if(HelperUtil.getMe().getLocale().equals("ru"))
            pre="ru_";

        // bundled custom fonts are found by their resource name prefix
        Field[] fields = R.font.class.getFields();
        // Fonts are found by reflection over the generated R.font class, so adding a font resource
        // with the prefix is enough to list it.
        for (Field field : fields) {

            if(field.getName().startsWith(pre+"custom_")) {

                LinearLayout layout = new LinearLayout(getContext());
                layout.setOrientation(LinearLayout.HORIZONTAL);

                LauncherSwitch fontSwitch2 = new LauncherSwitch(getContext());

                if(curFont!=null) {
                    // The stored font's switch starts on when its resource name matches.
                    if (field.getName().equals(curFontString))
                        fontSwitch2.on(false);
                }

                fontSwitch2.setContentDescription(field.getName());
                TextView text2 = new TextView(getContext());
                HelperUtil.getMe().styleText(text2, "promptfont.txt");
                text2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

                int id2 = getResources().getIdentifier(field.getName(),
                        "font", homeActivity.getPackageName());

                text2.setTypeface(ResourcesCompat.getFont(homeActivity, id2), boldItalic);
                // The label drops the prefix and turns underscores into spaces, so
                // "custom_pixel_sans" reads "pixel sans".
                text2.setText(field.getName().replace(pre+"custom_", "").replaceAll("_", " "));

                layout.addView(fontSwitch2);
                layout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5)));
                layout.addView(text2);

                fontList.addView(layout, new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(300), HelperUtil.getMe().dpToPx(40)));

                fontSwitches.add(fontSwitch2);
            }
        }

        for(LauncherSwitch fs:fontSwitches) {
            fs.setCallback(new Runnable() {
                @Override
                public void run() {

                    // Checking a font turns off every other entry, then resolves its description
                    // to a resource id.
                    if(fs.isChecked()){
                        for(LauncherSwitch fs2:fontSwitches){
                            if(!fs2.getContentDescription().equals(fs.getContentDescription()))
                                fs2.off(false);
                        }
                        String ttf = fs.getContentDescription().toString();
                        int id = getResources()
                                .getIdentifier(ttf, "font", homeActivity.getPackageName());

                        // A non-zero id is a bundled font: it becomes curFont and the preview, and
                        // the size and style controls are enabled. The preview uses the slider's
                        // value so the current size carries over.
                        if(id!=0) {
                            curFont = ResourcesCompat.getFont(homeActivity, id);

                            curFontString = fs.getContentDescription().toString();

                            fontText.setTypeface(curFont, boldItalic);
                            fontText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize.getProgress() + FONT_SIZE_ADD);

                            fontSize.setEnabled(true);
                            boldSwitch.setEnabled(true);
                            italicSwitch.setEnabled(true);
                        }else{
                            // Reverting to the theme font clears the style and the custom font, so
                            // the preview and the next bundled font start NORMAL.
                            boldItalic = Typeface.NORMAL;
                            curFont = null;
                            HelperUtil.getMe().styleText(fontText, "promptfont.txt");
                            fontText.setTypeface(Typeface.createFromFile(
                                    homeActivity.getFilesDir()+"/themes/"+HomeActivity.THEME+"/font.ttf"), boldItalic);

                            fontSize.setEnabled(false);
                            italicSwitch.off(false);

                            boldSwitch.off(false);
                            boldSwitch.setEnabled(false);
                            italicSwitch.setEnabled(false);
                        }

                    }else{
                        // Unchecking any font falls back to the default entry, clears the custom
                        // font and style, and disables the size and style controls again.
                        for(LauncherSwitch fs2:fontSwitches){
                            if(!fs2.getContentDescription().equals("def-Default"))
                                fs2.off(false);
                            else{
                                fs2.on(false);
                                boldSwitch.off(false); italicSwitch.off(false);
                                boldItalic = Typeface.NORMAL; curFont = null; curFontString = null;

                                HelperUtil.getMe().styleText(fontText, "promptfont.txt");
                                fontText.setTypeface(Typeface.createFromFile(
                                        homeActivity.getFilesDir()+"/themes/"+HomeActivity.THEME+"/font.ttf"), boldItalic);

                                fontSize.setEnabled(false);
                                boldSwitch.setEnabled(false);
                                italicSwitch.setEnabled(false);
                            }
                        }
                    }
                }
            });
        }



        // This local scroll shadows the fontScroll field. It is only the inner 265 by 125 list;
        // the field is the outer page passed in as scroll.
        LauncherBorderedScroll fontScroll = new LauncherBorderedScroll(getContext(), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(265), HelperUtil.getMe().dpToPx(125)));
        fontScroll.addView(fontList);


        LinearLayout font = new LinearLayout(getContext());
        font.setOrientation(LinearLayout.VERTICAL);
        font.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20), HelperUtil.getMe().dpToPx(10)));
        font.addView(fontRel, new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(300), HelperUtil.getMe().dpToPx(25)));
        font.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20), HelperUtil.getMe().dpToPx(10)));
        font.addView(fontScroll);

        scroll.setLayoutParams(new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(300), HelperUtil.getMe().dpToPx(200)));
        scroll.addView(font);
    }


    /**
     * Builds the language page: one row per switch with a flag, the switch and the language name.
     * The switches form an exclusive group, and Apply stores the selected code under LANGUAGE.
     */
    private void initLanguages(ScrollView scroll) {
        LinearLayout lng = new LinearLayout(getContext());
        lng.setOrientation(LinearLayout.VERTICAL);

        // Order here is the display order; the default entry stays first so the fallback logic
        // finds it.
        switches = new ArrayList<>();


        lngDef = new LauncherSwitch(getContext());
        lngDef.setContentDescription("def-Default");
        switches.add(lngDef);

        lngGerman = new LauncherSwitch(getContext());
        lngGerman.setContentDescription("de-German");
        switches.add(lngGerman);

        lngEnglish = new LauncherSwitch(getContext());
        lngEnglish.setContentDescription("en-English");
        switches.add(lngEnglish);

        lngGreek = new LauncherSwitch(getContext());
        lngGreek.setContentDescription("el-Greek");
        switches.add(lngGreek);

        lngSpanish = new LauncherSwitch(getContext());
        lngSpanish.setContentDescription("es-Spanish");
        switches.add(lngSpanish);

        lngFrench = new LauncherSwitch(getContext());
        lngFrench.setContentDescription("fr-French");
        switches.add(lngFrench);

        lngItalian = new LauncherSwitch(getContext());
        lngItalian.setContentDescription("it-Italian");
        switches.add(lngItalian);

        lngPolish = new LauncherSwitch(getContext());
        lngPolish.setContentDescription("pl-Polish");
        switches.add(lngPolish);

        lngRussian = new LauncherSwitch(getContext());
        lngRussian.setContentDescription("ru-Russian");
        switches.add(lngRussian);

        lngTurkish = new LauncherSwitch(getContext());
        lngTurkish.setContentDescription("tr-Turkish");
        switches.add(lngTurkish);

        TextView txtScrollDown = new TextView(getContext());
        txtScrollDown.setText(getContext().getResources().getString(R.string.scrollDown));
        HelperUtil.getMe().styleText(txtScrollDown, "promptfont.txt");

        lng.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(290), HelperUtil.getMe().dpToPx(5)));
        lng.addView(txtScrollDown);

        for(LauncherSwitch sw:switches) {
            LinearLayout layout = new LinearLayout(getContext());
            layout.setOrientation(LinearLayout.HORIZONTAL);

            TextView text = new TextView(getContext());
            HelperUtil.getMe().styleText(text, "promptfont.txt");
            // content description is "<code>-<name>"; the code also names the flag drawable
            String cont = sw.getContentDescription().toString();
            // "de-German" splits into "de", used for the flag drawable and the stored value, and
            // "German", used as the label.
            String[] conts = cont.split("-");
            text.setText(conts[1]);
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_VERTICAL;
            text.setLayoutParams(params);

            ImageView icon = new ImageView(getContext());
            icon.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(60), HelperUtil.getMe().dpToPx(40)));
            sw.setLayoutParams(params);


            // The flag drawable is found by the language code as its resource name.
            Drawable flag = getContext().getResources().getDrawable(
                    getContext().getResources().getIdentifier(conts[0],
                    "drawable", getContext().getPackageName()), null);


            if(flag!=null)
                icon.setImageDrawable(flag);

            layout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5)));
            layout.addView(icon);
            layout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5)));
            layout.addView(sw);
            layout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5)));
            layout.addView(text);

            lng.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(290), HelperUtil.getMe().dpToPx(10)));
            lng.addView(layout);

            // An empty LANGUAGE selects the default entry; otherwise the switch whose code equals
            // the stored value is turned on.
            String prefCode = prefs.getString("LANGUAGE", "");
            if(prefCode.isEmpty()) {
                if (sw.getContentDescription().equals("def-Default"))
                    sw.on(false);
            }

            if(!prefCode.isEmpty())
                if(sw.getContentDescription().toString().split("-")[0].equals(prefCode))
                    sw.on(false);

            sw.setCallback(new Runnable() {
                @Override
                public void run() {
                    // Checking a language turns off all others; unchecking one returns to the
                    // default entry.
                    if(sw.isChecked()) {
                        for(LauncherSwitch ls:switches) {
                            if (!ls.getContentDescription().equals(sw.getContentDescription()))
                                ls.off(false);
                        }
                    } else {
                        for (LauncherSwitch ls : switches) {
                            if (!ls.getContentDescription().equals("def-Default"))
                                ls.off(false);
                            else
                                ls.on(false);
                        }
                    }
                }
            });
        }
        lng.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(290), HelperUtil.getMe().dpToPx(10)));

        scroll.addView(lng);
    }

    /**
     * Builds the notifications page: a bell icon with either an access button or an enable switch,
     * then eight rows of three badge previews, each row above its three style switches.
     * enableNotifications sets the initial states once the controls exist.
     */
    private void initNotifications(LauncherBorderedScroll notifications)
    {
        notifications.setLayoutParams(new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(280),
                HelperUtil.getMe().dpToPx(200)));


        notificationSwitches = new ArrayList<>();

        LinearLayout mainLayout = new LinearLayout(getContext());
        mainLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout topRow = new LinearLayout(getContext());
        topRow.setOrientation(LinearLayout.HORIZONTAL);
        ImageView notificationIcon = new ImageView(getContext());
        notificationIcon.setImageDrawable(getContext().getDrawable(R.drawable.notification));
        enableNotificationsBar = new LinearLayout(getContext());
        enableNotificationsBar.setOrientation(LinearLayout.HORIZONTAL);

        notificationsSwitch = new LauncherSwitch(getContext());
        // This switch is not part of any group, so its description is never compared with the
        // style switches.
        notificationsSwitch.setContentDescription("animation2");

        notification1Switch = new LauncherSwitch(getContext());
        notification1Switch.setContentDescription("notification1");
        notification2Switch = new LauncherSwitch(getContext());
        notification2Switch.setContentDescription("notification2");
        notification3Switch = new LauncherSwitch(getContext());
        notification3Switch.setContentDescription("notification3");
        notification4Switch = new LauncherSwitch(getContext());
        notification4Switch.setContentDescription("notification4");
        notification5Switch = new LauncherSwitch(getContext());
        notification5Switch.setContentDescription("notification5");
        notification6Switch = new LauncherSwitch(getContext());
        notification6Switch.setContentDescription("notification6");
        notification7Switch = new LauncherSwitch(getContext());
        notification7Switch.setContentDescription("notification7");
        notification8Switch = new LauncherSwitch(getContext());
        notification8Switch.setContentDescription("notification8");
        notification9Switch = new LauncherSwitch(getContext());
        notification9Switch.setContentDescription("notification9");
        notification10Switch = new LauncherSwitch(getContext());
        notification10Switch.setContentDescription("notification10");
        notification11Switch = new LauncherSwitch(getContext());
        notification11Switch.setContentDescription("notification11");
        notification12Switch = new LauncherSwitch(getContext());
        notification12Switch.setContentDescription("notification12");
        notification13Switch = new LauncherSwitch(getContext());
        notification13Switch.setContentDescription("notification13");
        notification14Switch = new LauncherSwitch(getContext());
        notification14Switch.setContentDescription("notification14");
        notification15Switch = new LauncherSwitch(getContext());
        notification15Switch.setContentDescription("notification15");
        notification16Switch = new LauncherSwitch(getContext());
        notification16Switch.setContentDescription("notification16");
        notification17Switch = new LauncherSwitch(getContext());
        notification17Switch.setContentDescription("notification17");
        notification18Switch = new LauncherSwitch(getContext());
        notification18Switch.setContentDescription("notification18");
        notification19Switch = new LauncherSwitch(getContext());
        notification19Switch.setContentDescription("notification19");
        notification20Switch = new LauncherSwitch(getContext());
        notification20Switch.setContentDescription("notification20");
        notification21Switch = new LauncherSwitch(getContext());
        notification21Switch.setContentDescription("notification21");
        notification22Switch = new LauncherSwitch(getContext());
        notification22Switch.setContentDescription("notification22");
        notification23Switch = new LauncherSwitch(getContext());
        notification23Switch.setContentDescription("notification23");
        notification24Switch = new LauncherSwitch(getContext());
        notification24Switch.setContentDescription("notification24");

        // Styles are listed 1 to 24 in the same order as the preview grid; each switch's number is
        // what NOTIFICATION_STYLE stores.
        notificationSwitches.add(notification1Switch);
        notificationSwitches.add(notification2Switch);
        notificationSwitches.add(notification3Switch);
        notificationSwitches.add(notification4Switch);
        notificationSwitches.add(notification5Switch);
        notificationSwitches.add(notification6Switch);
        notificationSwitches.add(notification7Switch);
        notificationSwitches.add(notification8Switch);
        notificationSwitches.add(notification9Switch);
        notificationSwitches.add(notification10Switch);
        notificationSwitches.add(notification11Switch);
        notificationSwitches.add(notification12Switch);
        notificationSwitches.add(notification13Switch);
        notificationSwitches.add(notification14Switch);
        notificationSwitches.add(notification15Switch);
        notificationSwitches.add(notification16Switch);
        notificationSwitches.add(notification17Switch);
        notificationSwitches.add(notification18Switch);
        notificationSwitches.add(notification19Switch);
        notificationSwitches.add(notification20Switch);
        notificationSwitches.add(notification21Switch);
        notificationSwitches.add(notification22Switch);
        notificationSwitches.add(notification23Switch);
        notificationSwitches.add(notification24Switch);


        TextView enableLabel = new TextView(getContext());
        enableLabel.setText(getContext().getString(R.string.enable));
        HelperUtil.getMe().styleText(enableLabel, "promptfont.txt");

        iconStyleBars = new LinearLayout(getContext());
        iconStyleBars.setOrientation(LinearLayout.VERTICAL);

        LinearLayout badgeStyle1 = new LinearLayout(getContext());
        LinearLayout badgeChoice1 = new LinearLayout(getContext());
        LinearLayout badgeStyle2 = new LinearLayout(getContext());
        LinearLayout badgeChoice2 = new LinearLayout(getContext());
        LinearLayout badgeStyle3 = new LinearLayout(getContext());
        LinearLayout badgeChoice3 = new LinearLayout(getContext());

        LinearLayout badgeStyle4 = new LinearLayout(getContext());
        LinearLayout badgeChoice4 = new LinearLayout(getContext());
        LinearLayout badgeStyle5 = new LinearLayout(getContext());
        LinearLayout badgeChoice5 = new LinearLayout(getContext());
        LinearLayout badgeStyle6 = new LinearLayout(getContext());
        LinearLayout badgeChoice6 = new LinearLayout(getContext());

        LinearLayout badgeStyle7 = new LinearLayout(getContext());
        LinearLayout badgeChoice7 = new LinearLayout(getContext());
        LinearLayout badgeStyle8 = new LinearLayout(getContext());
        LinearLayout badgeChoice8 = new LinearLayout(getContext());

        needSettingsButton = new LauncherButton(getContext(), getContext().getString(R.string.enable));
        needSettingsButton.setCallback(new Runnable()
        {
            @Override
            public void run()
            {
                // Tries the notification listener settings screen first; if no activity handles
                // it, the general settings screen opens instead.
                Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);

                try {
                    homeActivity.startActivityForResult(intent, R.integer.RETURN_FROM_SETTINGS);
                }
                catch (ActivityNotFoundException e) {
                    intent = new Intent(Settings.ACTION_SETTINGS);
                    homeActivity.startActivityForResult(intent, R.integer.RETURN_FROM_SETTINGS);
                }
            }
        });  //needSettings

        for(final LauncherSwitch sw : notificationSwitches)
        {
            sw.setCallback(new Runnable()
            {
                @Override
                public void run()
                {
                    // Checking a style turns off every other style.
                    if( sw.isChecked() )
                    {
                        // make sure other switches are off
                        for(LauncherSwitch ls : notificationSwitches)
                        {
                            if( !sw.getContentDescription().equals(ls.getContentDescription()) ) ls.off(false);
                        }
                    }
                    else
                    {
                        // don't allow all off
                        notification1Switch.on(false);
                    }
                }
            });
        }

        notificationsSwitch.setCallback(new Runnable()
        {
            @Override
            public void run()
            {
                // The badge style grid is visible only while notifications are enabled.
                if (notificationsSwitch.isChecked()) iconStyleBars.setVisibility(View.VISIBLE);
                else iconStyleBars.setVisibility(View.INVISIBLE);
            }
        });



        LinearLayout rows = new LinearLayout(getContext());
        rows.setOrientation(LinearLayout.VERTICAL);
        rows.addView(needSettingsButton);



        rows.addView(enableNotificationsBar);
        enableNotificationsBar.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5),
                HelperUtil.getMe().dpToPx(5)));
        enableNotificationsBar.addView(enableLabel);
        enableNotificationsBar.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5),
                HelperUtil.getMe().dpToPx(5)));
        enableNotificationsBar.addView(notificationsSwitch);

        topRow.addView(notificationIcon, new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(50),
                HelperUtil.getMe().dpToPx(50)));

        topRow.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),
                HelperUtil.getMe().dpToPx(20)));
        topRow.addView(rows, new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(200),
                HelperUtil.getMe().dpToPx(40)));

        ImageView imageView = new ImageView(getContext());
        imageView.setImageDrawable(getContext().getDrawable(R.drawable.badgesetting1));
        ImageView imageView2 = new ImageView(getContext());
        imageView2.setImageDrawable(getContext().getDrawable(R.drawable.badgesetting2));
        ImageView imageView3 = new ImageView(getContext());
        imageView3.setImageDrawable(getContext().getDrawable(R.drawable.badgesetting3));
        ImageView imageView4 = new ImageView(getContext());
        imageView4.setImageDrawable(getContext().getDrawable(R.drawable.badgesetting4));
        ImageView imageView5 = new ImageView(getContext());
        imageView5.setImageDrawable(getContext().getDrawable(R.drawable.badgesetting5));
        ImageView imageView6 = new ImageView(getContext());
        imageView6.setImageDrawable(getContext().getDrawable(R.drawable.badgesetting6));
        ImageView imageView7 = new ImageView(getContext());
        imageView7.setImageDrawable(getContext().getDrawable(R.drawable.badgesetting7));
        ImageView imageView8 = new ImageView(getContext());
        imageView8.setImageDrawable(getContext().getDrawable(R.drawable.badgesetting8));
        ImageView imageView9 = new ImageView(getContext());
        imageView9.setImageDrawable(getContext().getDrawable(R.drawable.badgesetting9));
        ImageView imageView10 = new ImageView(getContext());
        imageView10.setImageDrawable(getContext().getDrawable(R.drawable.badgesetting10));
        ImageView imageView11 = new ImageView(getContext());
        imageView11.setImageDrawable(getContext().getDrawable(R.drawable.badgesetting11));
        ImageView imageView12 = new ImageView(getContext());
        imageView12.setImageDrawable(getContext().getDrawable(R.drawable.badgesetting12));
        ImageView imageView13 = new ImageView(getContext());
        imageView13.setImageDrawable(getContext().getDrawable(R.drawable.badgesetting13));
        ImageView imageView14 = new ImageView(getContext());
        imageView14.setImageDrawable(getContext().getDrawable(R.drawable.badgesetting14));
        ImageView imageView15 = new ImageView(getContext());
        imageView15.setImageDrawable(getContext().getDrawable(R.drawable.badgesetting15));
        ImageView imageView16 = new ImageView(getContext());
        imageView16.setImageDrawable(getContext().getDrawable(R.drawable.badgesetting16));
        ImageView imageView17 = new ImageView(getContext());
        imageView17.setImageDrawable(getContext().getDrawable(R.drawable.badgesetting17));
        ImageView imageView18 = new ImageView(getContext());
        imageView18.setImageDrawable(getContext().getDrawable(R.drawable.badgesetting18));
        ImageView imageView19 = new ImageView(getContext());
        imageView19.setImageDrawable(getContext().getDrawable(R.drawable.badgesetting19));
        ImageView imageView20 = new ImageView(getContext());
        imageView20.setImageDrawable(getContext().getDrawable(R.drawable.badgesetting20));
        ImageView imageView21 = new ImageView(getContext());
        imageView21.setImageDrawable(getContext().getDrawable(R.drawable.badgesetting21));
        ImageView imageView22 = new ImageView(getContext());
        imageView22.setImageDrawable(getContext().getDrawable(R.drawable.badgesetting22));
        ImageView imageView23 = new ImageView(getContext());
        imageView23.setImageDrawable(getContext().getDrawable(R.drawable.badgesetting23));
        ImageView imageView24 = new ImageView(getContext());
        imageView24.setImageDrawable(getContext().getDrawable(R.drawable.badgesetting24));

        // Each preview row is a 5-unit lead space, then three 20-square images separated by
        // 45-unit gaps, lining each image up above its switch in the row below.
        badgeStyle1.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5),
                HelperUtil.getMe().dpToPx(10)));
        badgeStyle1.addView(imageView, new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),
                HelperUtil.getMe().dpToPx(20)));
        badgeStyle1.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(45),
                HelperUtil.getMe().dpToPx(10)));
        badgeStyle1.addView(imageView2, new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),
                HelperUtil.getMe().dpToPx(20)));

        badgeStyle1.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(45),
                HelperUtil.getMe().dpToPx(10)));

        badgeStyle1.addView(imageView3, new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),
                HelperUtil.getMe().dpToPx(20)));

        badgeChoice1.addView(notification1Switch);
        badgeChoice1.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(30),
                HelperUtil.getMe().dpToPx(10)));
        badgeChoice1.addView(notification2Switch);
        badgeChoice1.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(30),
                HelperUtil.getMe().dpToPx(10)));
        badgeChoice1.addView(notification3Switch);
        badgeChoice1.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(30),
                HelperUtil.getMe().dpToPx(10)));
        badgeStyle2.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5),
                HelperUtil.getMe().dpToPx(10)));
        badgeStyle2.addView(imageView4, new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),
                HelperUtil.getMe().dpToPx(20)));
        badgeStyle2.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(45),
                HelperUtil.getMe().dpToPx(10)));
        badgeStyle2.addView(imageView5, new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),
                HelperUtil.getMe().dpToPx(20)));

        badgeStyle2.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(45),
                HelperUtil.getMe().dpToPx(10)));

        badgeStyle2.addView(imageView6, new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),
                HelperUtil.getMe().dpToPx(20)));

        badgeChoice2.addView(notification4Switch);
        badgeChoice2.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(30),
                HelperUtil.getMe().dpToPx(10)));
        badgeChoice2.addView(notification5Switch);
        badgeChoice2.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(30),
                HelperUtil.getMe().dpToPx(10)));
        badgeChoice2.addView(notification6Switch);
        badgeChoice2.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(30),
                HelperUtil.getMe().dpToPx(10)));

        badgeStyle3.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5),
                HelperUtil.getMe().dpToPx(10)));
        badgeStyle3.addView(imageView7, new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),
                HelperUtil.getMe().dpToPx(20)));
        badgeStyle3.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(45),
                HelperUtil.getMe().dpToPx(10)));
        badgeStyle3.addView(imageView8, new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),
                HelperUtil.getMe().dpToPx(20)));

        badgeStyle3.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(45),
                HelperUtil.getMe().dpToPx(10)));

        badgeStyle3.addView(imageView9, new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),
                HelperUtil.getMe().dpToPx(20)));

        badgeChoice3.addView(notification7Switch);
        badgeChoice3.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(30),
                HelperUtil.getMe().dpToPx(10)));
        badgeChoice3.addView(notification8Switch);
        badgeChoice3.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(30),
                HelperUtil.getMe().dpToPx(10)));
        badgeChoice3.addView(notification9Switch);
        badgeChoice3.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(30),
                HelperUtil.getMe().dpToPx(10)));


        badgeStyle4.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5),
                HelperUtil.getMe().dpToPx(10)));
        badgeStyle4.addView(imageView10, new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),
                HelperUtil.getMe().dpToPx(20)));
        badgeStyle4.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(45),
                HelperUtil.getMe().dpToPx(10)));
        badgeStyle4.addView(imageView11, new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),
                HelperUtil.getMe().dpToPx(20)));

        badgeStyle4.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(45),
                HelperUtil.getMe().dpToPx(10)));

        badgeStyle4.addView(imageView12, new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),
                HelperUtil.getMe().dpToPx(20)));

        badgeChoice4.addView(notification10Switch);
        badgeChoice4.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(30),
                HelperUtil.getMe().dpToPx(10)));
        badgeChoice4.addView(notification11Switch);
        badgeChoice4.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(30),
                HelperUtil.getMe().dpToPx(10)));
        badgeChoice4.addView(notification12Switch);
        badgeChoice4.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(30),
                HelperUtil.getMe().dpToPx(10)));


        badgeStyle5.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5),
                HelperUtil.getMe().dpToPx(10)));
        badgeStyle5.addView(imageView13, new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),
                HelperUtil.getMe().dpToPx(20)));
        badgeStyle5.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(45),
                HelperUtil.getMe().dpToPx(10)));
        badgeStyle5.addView(imageView14, new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),
                HelperUtil.getMe().dpToPx(20)));

        badgeStyle5.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(45),
                HelperUtil.getMe().dpToPx(10)));

        badgeStyle5.addView(imageView15, new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),
                HelperUtil.getMe().dpToPx(20)));

        badgeChoice5.addView(notification13Switch);
        badgeChoice5.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(30),
                HelperUtil.getMe().dpToPx(10)));
        badgeChoice5.addView(notification14Switch);
        badgeChoice5.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(30),
                HelperUtil.getMe().dpToPx(10)));
        badgeChoice5.addView(notification15Switch);
        badgeChoice5.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(30),
                HelperUtil.getMe().dpToPx(10)));


        badgeStyle6.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5),
                HelperUtil.getMe().dpToPx(10)));
        badgeStyle6.addView(imageView16, new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),
                HelperUtil.getMe().dpToPx(20)));
        badgeStyle6.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(45),
                HelperUtil.getMe().dpToPx(10)));
        badgeStyle6.addView(imageView17, new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),
                HelperUtil.getMe().dpToPx(20)));

        badgeStyle6.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(45),
                HelperUtil.getMe().dpToPx(10)));

        badgeStyle6.addView(imageView18, new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),
                HelperUtil.getMe().dpToPx(20)));

        badgeChoice6.addView(notification16Switch);
        badgeChoice6.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(30),
                HelperUtil.getMe().dpToPx(10)));
        badgeChoice6.addView(notification17Switch);
        badgeChoice6.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(30),
                HelperUtil.getMe().dpToPx(10)));
        badgeChoice6.addView(notification18Switch);
        badgeChoice6.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(30),
                HelperUtil.getMe().dpToPx(10)));


        badgeStyle7.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5),
                HelperUtil.getMe().dpToPx(10)));
        badgeStyle7.addView(imageView19, new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),
                HelperUtil.getMe().dpToPx(20)));
        badgeStyle7.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(45),
                HelperUtil.getMe().dpToPx(10)));
        badgeStyle7.addView(imageView20, new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),
                HelperUtil.getMe().dpToPx(20)));

        badgeStyle7.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(45),
                HelperUtil.getMe().dpToPx(10)));

        badgeStyle7.addView(imageView21, new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),
                HelperUtil.getMe().dpToPx(20)));

        badgeChoice7.addView(notification19Switch);
        badgeChoice7.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(30),
                HelperUtil.getMe().dpToPx(10)));
        badgeChoice7.addView(notification20Switch);
        badgeChoice7.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(30),
                HelperUtil.getMe().dpToPx(10)));
        badgeChoice7.addView(notification21Switch);
        badgeChoice7.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(30),
                HelperUtil.getMe().dpToPx(10)));


        badgeStyle8.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5),
                HelperUtil.getMe().dpToPx(10)));
        badgeStyle8.addView(imageView22, new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),
                HelperUtil.getMe().dpToPx(20)));
        badgeStyle8.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(45),
                HelperUtil.getMe().dpToPx(10)));
        badgeStyle8.addView(imageView23, new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),
                HelperUtil.getMe().dpToPx(20)));

        badgeStyle8.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(45),
                HelperUtil.getMe().dpToPx(10)));

        badgeStyle8.addView(imageView24, new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),
                HelperUtil.getMe().dpToPx(20)));

        badgeChoice8.addView(notification22Switch);
        badgeChoice8.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(30),
                HelperUtil.getMe().dpToPx(10)));
        badgeChoice8.addView(notification23Switch);
        badgeChoice8.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(30),
                HelperUtil.getMe().dpToPx(10)));
        badgeChoice8.addView(notification24Switch);
        badgeChoice8.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(30),
                HelperUtil.getMe().dpToPx(10)));

        iconStyleBars.addView(badgeStyle1);
        iconStyleBars.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),
                HelperUtil.getMe().dpToPx(10)));
        iconStyleBars.addView(badgeChoice1);
        iconStyleBars.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),
                HelperUtil.getMe().dpToPx(30)));
        iconStyleBars.addView(badgeStyle2);
        iconStyleBars.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),
                HelperUtil.getMe().dpToPx(10)));
        iconStyleBars.addView(badgeChoice2);
        iconStyleBars.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),
                HelperUtil.getMe().dpToPx(30)));
        iconStyleBars.addView(badgeStyle3);
        iconStyleBars.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),
                HelperUtil.getMe().dpToPx(10)));
        iconStyleBars.addView(badgeChoice3);
        iconStyleBars.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),
                HelperUtil.getMe().dpToPx(30)));
        iconStyleBars.addView(badgeStyle4);
        iconStyleBars.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),
                HelperUtil.getMe().dpToPx(10)));
        iconStyleBars.addView(badgeChoice4);
        iconStyleBars.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),
                HelperUtil.getMe().dpToPx(30)));

        iconStyleBars.addView(badgeStyle5);
        iconStyleBars.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),
                HelperUtil.getMe().dpToPx(10)));
        iconStyleBars.addView(badgeChoice5);
        iconStyleBars.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),
                HelperUtil.getMe().dpToPx(30)));

        iconStyleBars.addView(badgeStyle6);
        iconStyleBars.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),
                HelperUtil.getMe().dpToPx(10)));
        iconStyleBars.addView(badgeChoice6);
        iconStyleBars.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),
                HelperUtil.getMe().dpToPx(30)));

        iconStyleBars.addView(badgeStyle7);
        iconStyleBars.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),
                HelperUtil.getMe().dpToPx(10)));
        iconStyleBars.addView(badgeChoice7);
        iconStyleBars.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),
                HelperUtil.getMe().dpToPx(30)));

        iconStyleBars.addView(badgeStyle8);
        iconStyleBars.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),
                HelperUtil.getMe().dpToPx(10)));
        iconStyleBars.addView(badgeChoice8);
        iconStyleBars.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),
                HelperUtil.getMe().dpToPx(30)));

        mainLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),
                HelperUtil.getMe().dpToPx(10)));
        mainLayout.addView(topRow);
        mainLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),
                HelperUtil.getMe().dpToPx(30)));

        mainLayout.addView(iconStyleBars);

        // Runs after all switches and bars exist, because it sets their visibility and checked
        // states.
        enableNotifications();

        notifications.addView(mainLayout);

    }

    /**
     * Builds the rotation page with an icon, the rotation switch and a status label. Its state
     * depends on the system auto-rotate setting as well as on the ROTATION preference.
     */
    private void initRotation(ScrollView rotation) {

        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        LinearLayout rotateArea = new LinearLayout(getContext());
        rotateArea.setOrientation(LinearLayout.HORIZONTAL);
        rotateArea.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(300), HelperUtil.getMe().dpToPx(60)));
        rotateSwitch = new LauncherSwitch(getContext());
        TextView promptText = new TextView(getContext());
        HelperUtil.getMe().styleText(promptText, "promptfont.txt");
        ImageView icon = new ImageView(getContext());
        icon.setImageDrawable(getContext().getDrawable(R.drawable.rotation));
        icon.setScaleType(ImageView.ScaleType.FIT_XY);

        rotateArea.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5)));
        rotateArea.addView(icon, new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(50), HelperUtil.getMe().dpToPx(50)));
        rotateArea.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20), HelperUtil.getMe().dpToPx(5)));
        rotateArea.addView(rotateSwitch);
        rotateArea.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20), HelperUtil.getMe().dpToPx(5)));
        rotateArea.addView(promptText);
        // With system auto-rotate not set to 1, the switch is disabled and off, and the label
        // reports it. Apply then stores ROTATION "NO", because the switch is unchecked.
        if (Settings.System.getInt(homeActivity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) != 1) {
            rotateSwitch.setEnabled(false);
            promptText.setText("Android " + getResources().getText(R.string.disable));
            rotateSwitch.off(false);
        } else {
            // Rotation is on unless ROTATION holds "NO"; Apply removes the key when the switch is
            // on.
            if (!prefs.getString("ROTATION", "").equals("NO")) {
                rotateSwitch.on(false);
            }
        }

        list.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(290), HelperUtil.getMe().dpToPx(10)));
        list.addView(rotateArea);
        rotation.setLayoutParams(new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(290), HelperUtil.getMe().dpToPx(185)));
        rotation.addView(list);
    }

    /**
     * Builds the profiles page: a name field with a save button, then one row per saved profile
     * from SETTINGS_LIST. Saving a new name adds it to the list and appends its row; saving an
     * existing name asks before overwriting.
     */
    private void initSaveSettings(LauncherBorderedScroll settingList) {
        LinearLayout setSave = new LinearLayout(getContext());
        setSave.setOrientation(LinearLayout.VERTICAL);
        LinearLayout saveLay = new LinearLayout(getContext());
        saveLay.setOrientation(LinearLayout.HORIZONTAL);

        LauncherTextfield txtName = new LauncherTextfield(getContext());

        LauncherButton btnSave = new LauncherButton(getContext(), getContext().getString(R.string.save));

        saveLay.addView(txtName, new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(160), HelperUtil.getMe().dpToPx(20)));
        saveLay.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20), HelperUtil.getMe().dpToPx(20)));
        saveLay.addView(btnSave);

        btnSave.setCallback(new Runnable() {
            @Override
            public void run() {
                String list = prefs.getString("SETTINGS_LIST", "");
                // "§" separates names in SETTINGS_LIST, so it is removed from the typed name.
                // Spaces at the ends are trimmed, and a name that ends up empty is ignored.
                String name = txtName.getText().replaceAll("§", "").trim();
                if (name.isEmpty()) return;
                String currentName = "";
                // The lookup ignores case: typing "work" while "Work" exists targets "Work", and
                // the profile is saved under the existing spelling.
                for (String i : list.split("§")) {
                    if (i.toLowerCase().equals(name.toLowerCase())) {
                        currentName = i;
                        break;
                    }
                }
                if (!currentName.isEmpty()) {
                    // The activity's prompt is shared and created once; each use sets its OK
                    // callback again.
                    if (homeActivity.prompt == null) {
                        homeActivity.prompt = new LauncherPrompt(getContext(), homeActivity);
                    }
                    final String nameToSave = currentName;
                    homeActivity.prompt.setOkButtonCallback(new Runnable() {
                        @Override
                        public void run() {
                            saveSettings(nameToSave);
                            homeActivity.prompt.hide(true);
                            txtName.setText("");
                        }
                    });
                    homeActivity.prompt.showQuestion(getContext().getString(R.string.replace));
                } else {
                    // A new name is appended with its trailing "§" and the list committed before
                    // saving, so the list and the profile keys exist together.
                    list += name + "§";
                    prefs.edit().putString("SETTINGS_LIST", list).commit();
                    saveSettings(name);
                    setSave.addView(newSetting(name, setSave));
                    txtName.setText("");
                }
            }
        });

        setSave.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20), HelperUtil.getMe().dpToPx(20)));
        setSave.addView(saveLay);
        setSave.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20), HelperUtil.getMe().dpToPx(30)));

        // Splitting "A§B§" gives "A" and "B"; empty pieces from a blank list are skipped.
        String list = prefs.getString("SETTINGS_LIST", "");
        for (String i : list.split("§")) {
            if (i != null && !i.isEmpty()) {
                setSave.addView(newSetting(i, setSave));
            }
        }
        settingList.setLayoutParams(new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(290), HelperUtil.getMe().dpToPx(185)));
        settingList.addView(setSave);
    }


    // Builds the settings panel: a row of category buttons, the scrollable pages behind them,
    // and the apply and reset controls.
    private LinearLayout initSettings(){
        LinearLayout hZone=new LinearLayout(getContext());
        hZone.setOrientation(LinearLayout.HORIZONTAL);

        // Ten category buttons. In the full version all of them are shown; otherwise font, shadow
        // and animation are left out of the button row, though their pages are still built.
        LauncherButton colorButton = new LauncherButton(getContext(), getContext().getString(R.string.color));
        final LauncherButton languageButton = new LauncherButton(getContext(), getContext().getString(R.string.language));
        final LauncherButton clockButton = new LauncherButton(getContext(), getContext().getString(R.string.clock));
        final LauncherButton rotationButton = new LauncherButton(getContext(), getContext().getString(R.string.rotation));
        final LauncherButton fontButton = new LauncherButton(getContext(), getContext().getString(R.string.font));
        final LauncherButton shadowButton = new LauncherButton(getContext(), getContext().getString(R.string.shadow));
        final LauncherButton animationButton = new LauncherButton(getContext(), getContext().getString(R.string.animation));
        final LauncherButton notificationsButton = new LauncherButton(getContext(), getContext().getString(R.string.notifications));
        final LauncherButton statusBarButton = new LauncherButton(getContext(), getContext().getString(R.string.statusBar));
        final LauncherButton saveSettingsButton = new LauncherButton(getContext(), getContext().getString(R.string.save));

        // Colour starts selected to match the colour page being the only visible page.
        colorButton.check();
        // Every button gets the other nine as its uncheck list, keeping the row's selection in
        // step with the single visible page.
        colorButton.setUncheckButtons(Arrays.asList(languageButton, clockButton, fontButton, shadowButton, animationButton, notificationsButton, statusBarButton, rotationButton, saveSettingsButton));
        languageButton.setUncheckButtons(Arrays.asList(clockButton, colorButton, fontButton, shadowButton, animationButton, notificationsButton, statusBarButton, rotationButton, saveSettingsButton));
        clockButton.setUncheckButtons(Arrays.asList(languageButton, colorButton, fontButton, shadowButton, animationButton, notificationsButton, statusBarButton, rotationButton, saveSettingsButton));
        rotationButton.setUncheckButtons(Arrays.asList(languageButton, colorButton, clockButton, fontButton, shadowButton, animationButton, notificationsButton, statusBarButton, saveSettingsButton));
        fontButton.setUncheckButtons(Arrays.asList(languageButton, colorButton, clockButton, shadowButton, animationButton, notificationsButton, statusBarButton, rotationButton, saveSettingsButton));
        shadowButton.setUncheckButtons(Arrays.asList(languageButton, colorButton, clockButton, fontButton, animationButton, notificationsButton, statusBarButton, rotationButton, saveSettingsButton));
        animationButton.setUncheckButtons(Arrays.asList(languageButton, colorButton, clockButton, fontButton, shadowButton, notificationsButton, statusBarButton, rotationButton, saveSettingsButton));
        notificationsButton.setUncheckButtons(Arrays.asList(languageButton, colorButton, clockButton, fontButton, shadowButton, animationButton, statusBarButton, rotationButton, saveSettingsButton));
        statusBarButton.setUncheckButtons(Arrays.asList(notificationsButton, languageButton, colorButton, clockButton, fontButton, shadowButton, animationButton, rotationButton, saveSettingsButton));
        saveSettingsButton.setUncheckButtons(Arrays.asList(notificationsButton, languageButton, colorButton, clockButton, fontButton, shadowButton, animationButton,statusBarButton, rotationButton));

        // Each category callback hides all other pages and fades its own page in from transparent
        // over 500 ms.
        colorButton.setCallback(new Runnable() {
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
                colorScroll.setAlpha(0);
                colorScroll.setVisibility(VISIBLE);
                colorScroll.animate().alpha(1).setDuration(500);
            }
        });

        languageButton.setCallback(new Runnable() {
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
        clockButton.setCallback(new Runnable() {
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
        fontButton.setCallback(new Runnable() {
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

        shadowButton.setCallback(new Runnable() {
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

        animationButton.setCallback(new Runnable() {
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


        notificationsButton.setCallback(new Runnable() {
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

        statusBarButton.setCallback(new Runnable() {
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

        rotationButton.setCallback(new Runnable() {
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

        saveSettingsButton.setCallback(new Runnable() {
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

        hZone.addView(colorButton);
        hZone.addView(s1);
        hZone.addView(languageButton);
        hZone.addView(s2);
        hZone.addView(clockButton);
        hZone.addView(s3);
        hZone.addView(rotationButton);
        hZone.addView(s4);
        hZone.addView(notificationsButton);
        hZone.addView(s5);
        hZone.addView(statusBarButton);
        // Font, shadow and animation are only reachable in the full version; Apply and
        // saveSettings check fullVersion again before storing animation settings.
        if(HomeActivity.fullVersion) {
            hZone.addView(s6);
            hZone.addView(fontButton);
            hZone.addView(s7);
            hZone.addView(shadowButton);
            hZone.addView(s8);
            hZone.addView(animationButton);
        }
        hZone.addView(s9);
        hZone.addView(saveSettingsButton);

        //Create the panels, hidden until their button is pressed

        languagesScroll = new LauncherBorderedScroll(getContext(), new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(300), HelperUtil.getMe().dpToPx(200)));
        // All pages start hidden except the colour page, which is created below and never hidden
        // here.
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

        // Each init method fills its page and assigns the switch fields that Apply and
        // saveSettings read later; they must all run before either of those can be used.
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
        Space gap1 = new Space(getContext());
        gap1.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(400), HelperUtil.getMe().dpToPx(10)));
        Space gap2 = new Space(getContext());
        gap2.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(400), HelperUtil.getMe().dpToPx(10)));
        Space gap3 = new Space(getContext());
        gap3.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(400), HelperUtil.getMe().dpToPx(10)));
        Space gap4 = new Space(getContext());
        gap4.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(400), HelperUtil.getMe().dpToPx(10)));
        Space gap5 = new Space(getContext());
        gap5.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(400), HelperUtil.getMe().dpToPx(10)));
        Space gap8 = new Space(getContext());
        gap8.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(400), HelperUtil.getMe().dpToPx(10)));
        Space gap6 = new Space(getContext());
        gap6.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(400), HelperUtil.getMe().dpToPx(10)));
        Space gap7 = new Space(getContext());
        gap7.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(400), HelperUtil.getMe().dpToPx(10)));
        Space gap9 = new Space(getContext());
        gap9.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(400), HelperUtil.getMe().dpToPx(10)));
        Space gap10 = new Space(getContext());
        gap10.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(400), HelperUtil.getMe().dpToPx(10)));
        Space gap11 = new Space(getContext());
        gap11.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(400), HelperUtil.getMe().dpToPx(10)));
        Space s10 = new Space(getContext());
        s10.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(400), HelperUtil.getMe().dpToPx(30)));

        LauncherButton saveButton = new LauncherButton(getContext(), getContext().getString(R.string.apply));
        // The reset button removes every live setting and restarts; saved profiles are left alone.
        final LauncherButton default_Button = new LauncherButton(getContext(), getContext().getString(R.string.reset), false);
        default_Button.setX(HelperUtil.getMe().dpToPx(130));
        default_Button.setCallback(new Runnable() {
            @Override
            public void run() {
                resetAll();
                HelperUtil.getMe().restartProcess();
            }
        });

        // Apply: each option is written from its control to the live preference, or removed when
        // its toggle is off, and then the process restarts so the new values take effect.
        saveButton.setCallback(new Runnable() {
            @Override
            public void run() {
                // With the toggle on but an empty swatch, the stored key is neither written nor
                // removed, so an earlier value stays.
                if (iconTextColorDefToggle.isChecked()) {
                    if (iconTextColorColor.getBackground() != null) {
                        int c = ((ColorDrawable) iconTextColorColor.getBackground()).getColor();
                        prefs.edit().putString(HomeActivity.THEME + "_ICON_TEXT_COLOR", Integer.toString(c)).commit();
                    }
                } else {
                    prefs.edit().remove(HomeActivity.THEME + "_ICON_TEXT_COLOR").commit();
                }


                if (iconTextShadowDefToggle.isChecked()) {
                    // A disabled shadow keeps its flag from OK and no colour is written, since the
                    // swatch holds the disabled drawable.
                    if (iconTextShadowColor.getBackground() != null && !prefs.getString(HomeActivity.THEME+"_ICON_TEXT_SHADOW_DISABLE", "").equals("TRUE")) {
                        int c = ((ColorDrawable) iconTextShadowColor.getBackground()).getColor();
                        prefs.edit().putString(HomeActivity.THEME + "_ICON_TEXT_SHADOW", Integer.toString(c)).commit();
                    }
                } else {
                    // Turning the toggle off clears the colour and the disable flag together.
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

                // The theme, bar, text and list separator rows exist only in the full version, so
                // their toggles are checked for null before use.
                if(themeColorFilterDefToggle != null) {
                    if (themeColorFilterDefToggle.isChecked()) {
                        if (themeFilterColor.getBackground() != null) {
                            int c = ((ColorDrawable) themeFilterColor.getBackground()).getColor();
                            prefs.edit().putString(HomeActivity.THEME + "_THEME_FILTER_COLOR", Integer.toString(c)).commit();
                            // The menus and windows choices are saved only when a theme colour
                            // exists; "NO" is stored for a switch that is off, and the key is
                            // removed for one that is on.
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

                        if(pixelizerSystemIconsDefToggle.isChecked()){
                            prefs.edit().putString("PIXELIZER_SYSTEM_ICONS", "YES").commit();
                        }else{
                            prefs.edit().remove("PIXELIZER_SYSTEM_ICONS").commit();
                        }

                        prefs.edit().putString("PIXELIZER", "YES").commit();

                        // Slider positions map to stored values: pixel 0, 1, 2 → 32, 24, 16;
                        // colour 0, 1, 2, 3 → 0, 1, 2, 4. pixelizer() reverses the same mapping.
                        if (sPixel.getProgress() == 0) {
                            prefs.edit().putInt("PIXELIZER_FACTOR", 32).commit();
                        }
                        if (sPixel.getProgress() == 1) {
                            prefs.edit().putInt("PIXELIZER_FACTOR", 24).commit();
                        }
                        if (sPixel.getProgress() == 2) {
                            prefs.edit().putInt("PIXELIZER_FACTOR", 16).commit();
                        }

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
                        // When the separator is disabled, the stored colour is removed and no new
                        // one is written; the disable flag stays from OK.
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


                // Only the first checked language counts; "def" removes LANGUAGE so the default
                // language applies.
                for(LauncherSwitch ls : switches){
                    if(ls.isChecked()){
                        String lang = ls.getContentDescription().toString().split("-")[0];
                        if(lang.equals("def")) {
                            prefs.edit().remove("LANGUAGE").commit();
                        }else{
                            prefs.edit().putString("LANGUAGE", lang).commit();
                        }
                        break;
                    }
                }

                // A custom font saves its name, style and slider size; no custom font removes all
                // three keys.
                if(curFont != null){
                    prefs.edit().putString(HomeActivity.THEME+"_CUSTOM_FONT", curFontString).commit();
                    prefs.edit().putInt(HomeActivity.THEME+"_CUSTOM_FONT_BOLD_ITALIC", boldItalic).commit();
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
                if (rotateSwitch.isChecked()) {
                    prefs.edit().remove("ROTATION").commit();
                } else {
                    prefs.edit().putString("ROTATION", "NO").commit();
                }

                // BAR_CHANGE is written only when one switch is checked; with neither checked the
                // previous value stays.
                if(barLightSwitch.isChecked()){
                    prefs.edit().putString("BAR_CHANGE", "LIGHT").commit();
                }
                if(barDarkSwitch.isChecked()){
                    prefs.edit().putString("BAR_CHANGE", "DARK").commit();
                }

                // Stored inverted: seconds shown removes HIDE_SECONDS, seconds hidden writes
                // "TRUE".
                if (clockSecondsSwitch.isChecked()) {
                    prefs.edit().remove("HIDE_SECONDS").commit();
                } else {
                    prefs.edit().putString("HIDE_SECONDS","TRUE").commit();
                }

                for(LauncherSwitch ls : notificationSwitches){
                    if(ls.isChecked()){
                        // The style number is parsed from the description: "notification7" gives
                        // 7.
                        prefs.edit().putInt("NOTIFICATION_STYLE", Integer.parseInt(ls.getContentDescription().toString().replace("notification", ""))).commit();
                        break;
                    }
                }

                if(shadowColorDefToggle != null){

                    // The default shadow colour is Color.argb(128, 20, 20, 20), a half-transparent
                    // dark grey, used unless a custom colour is chosen and its toggle is on.
                    int sCol = Color.argb(128, 20, 20, 20);

                    if(shadowColor.getBackground()!=null && shadowColorDefToggle.isChecked()) {
                        sCol = ((ColorDrawable) shadowColor.getBackground()).getColor();
                    }

                    // "off" is handled before the loop; with off unchecked, its switch is skipped
                    // in the loop because it is unchecked, so parseInt only sees "shadow0" to
                    // "shadow7".
                    if(shadowSwitchOff.isChecked()){
                        prefs.edit().remove(HomeActivity.THEME+"_SHADOW_TYPE").commit();
                        prefs.edit().remove(HomeActivity.THEME+"_SHADOW_COLOR").commit();
                    }else{
                        for(LauncherSwitch ls : shadowSwitches){
                            if(ls.isChecked()){
                                int t = Integer.parseInt(ls.getContentDescription().toString().replace("shadow", ""));
                                prefs.edit().putInt(HomeActivity.THEME+"_SHADOW_TYPE", t).commit();
                                // Type 7 is the only type above 6; without a custom colour it is
                                // saved as opaque white instead of the dark default.
                                if(t>6){
                                    if(!shadowColorDefToggle.isChecked()) {
                                        sCol = Color.rgb(255, 255, 255);
                                    }
                                }
                                prefs.edit().putInt(HomeActivity.THEME+"_SHADOW_COLOR", sCol).commit();
                            }
                        }
                    }
                }

                if(HomeActivity.fullVersion) {
                    if (animationSwitchIcons.isChecked()) {
                        prefs.edit().putInt(HomeActivity.THEME + "_ANIMATION_ICON", 1).commit();
                    } else {
                        prefs.edit().remove(HomeActivity.THEME + "_ANIMATION_ICON").commit();
                    }
                    for (LauncherSwitch ls : animationSwitches) {
                        if (ls.isChecked()) {
                            // Every checked style is written; the exclusive group leaves only one,
                            // so the stored number is that style.
                            prefs.edit().putInt(HomeActivity.THEME + "_ANIMATION", Integer.parseInt(ls.getContentDescription().toString().replace("animation", ""))).commit();
                        }
                    }
                }
                // All writes above used commit(), so they are on disk before the process restarts.
                HelperUtil.getMe().restartProcess();
            }
        });

        colorSubPanel.addView(sp);
        colorSubPanel.addView(textD);
        colorSubPanel.addView(gap1);
        colorSubPanel.addView(textD2);
        colorSubPanel.addView(iconTextColor());
        colorSubPanel.addView(gap2);
        colorSubPanel.addView(textD8);
        colorSubPanel.addView(iconTextShadow());
        colorSubPanel.addView(gap4);
        colorSubPanel.addView(textD3);
        colorSubPanel.addView(iconTextBackground());
        colorSubPanel.addView(gap10);
        colorSubPanel.addView(textD7);
        colorSubPanel.addView(iconColorFilter());
        colorSubPanel.addView(gap5);
        colorSubPanel.addView(textD4);
        colorSubPanel.addView(badgeColor());
        colorSubPanel.addView(gap6);
        colorSubPanel.addView(textD5);
        colorSubPanel.addView(badgeText());
        // The extra rows exist only in the full version, which is why their toggles can be null in
        // Apply and saveSettings.
        if(HomeActivity.fullVersion) {
            colorSubPanel.addView(gap11);
            colorSubPanel.addView(listSep);
            colorSubPanel.addView(listSeparator());
            colorSubPanel.addView(gap8);
            colorSubPanel.addView(textD9);
            colorSubPanel.addView(themeColorFilter());
            colorSubPanel.addView(gap9);
            // The bar row is built even when not shown, so its toggle exists and Apply still reads
            // it.
            LinearLayout lbar = barColorFilter();
            // The bar color option only shows when the theme has a bar image
            if (new File(getContext().getFilesDir() + "/themes/" + HomeActivity.THEME + "/w1bar.png").exists()) {
                colorSubPanel.addView(textD10);
                colorSubPanel.addView(lbar);
                colorSubPanel.addView(gap3);
            }
            colorSubPanel.addView(textC);
            colorSubPanel.addView(textColor());
            colorSubPanel.addView(gap7);
            colorSubPanel.addView(textS);
            colorSubPanel.addView(textShadow());
        }
        colorSubPanel.addView(s10);

        // The pixelizer row comes last and is built in every version.
        colorSubPanel.addView(pixelizer());
        colorSubPanel.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20), HelperUtil.getMe().dpToPx(20)));

        colorScroll.addView(colorSubPanel);

        // All ten pages are stacked in one RelativeLayout; only the visibility decides which one
        // is seen.
        RelativeLayout r = new RelativeLayout(getContext());
        r.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(280), HelperUtil.getMe().dpToPx(185)));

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
        // The category buttons scroll sideways inside a 280 by 30 strip, since ten buttons are
        // wider than the window.
        HorizontalScrollView zoneHor = new HorizontalScrollView(getContext());
        LinearLayout.LayoutParams lp;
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

    /**
     * Builds the shadow page: an "off" entry, eight shadow styles with preview pictures, and the
     * shadow colour row. The switches form an exclusive group, and the stored THEME_SHADOW_TYPE
     * picks the initial choice.
     */
    private void initShadow(LauncherBorderedScroll parent) {
        shadowSwitches = new ArrayList<>();
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout offLayout = new LinearLayout(getContext());
        offLayout.setOrientation(LinearLayout.HORIZONTAL);
        shadowSwitchOff = new LauncherSwitch(getContext());
        shadowSwitchOff.setContentDescription("off");
        ImageView offPic = new ImageView(getContext());
        offPic.setImageDrawable(getContext().getDrawable(R.drawable.disabled));
        offPic.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20.0F), HelperUtil.getMe().dpToPx(20.0F)));
        offLayout.addView(shadowSwitchOff);
        offLayout.addView(offPic);

        LinearLayout shadow0 = new LinearLayout(getContext());
        shadow0.setOrientation(LinearLayout.HORIZONTAL);
        shadowSwitch0 = new LauncherSwitch(getContext());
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
        shadowSwitches.add(shadowSwitchOff);
        shadowSwitches.add(shadowSwitch0);
        shadowSwitches.add(shadowSwitch1);
        shadowSwitches.add(shadowSwitch2);
        shadowSwitches.add(shadowSwitch3);
        shadowSwitches.add(shadowSwitch4);
        shadowSwitches.add(shadowSwitch5);
        shadowSwitches.add(shadowSwitch6);
        shadowSwitches.add(shadowSwitch7);

        for(final LauncherSwitch ls : shadowSwitches) {
            ls.setCallback(new Runnable() {
                @Override
                public void run() {
                    // Checking a style turns off the others; unchecking returns to "off", so one
                    // entry stays on.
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

        // "off" is turned on first so the page shows "off" when no type is stored, which reads as
        // -1.
        shadowSwitchOff.on(false);

        int shadow = prefs.getInt((HomeActivity.THEME + "_SHADOW_TYPE"), -1);
        // A stored type turns on the switch named "shadow" plus that number, such as "shadow3" for
        // 3.
        if(shadow >= 0) {
            for(LauncherSwitch ls : shadowSwitches) {
                if(ls.getContentDescription().equals("shadow" + String.valueOf(shadow))) {
                    ls.on(true);
                }
            }
        }
    }

    /**
     * Sets up a colour channel slider: 150 by 25, tinted with fontColor, range 0 to 255. It
     * repaints the preview when the finger lifts.
     */
    private void initSlider(SeekBar seekBar) {
        seekBar.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(150.0F), HelperUtil.getMe().dpToPx(25.0F)));
        seekBar.getProgressDrawable().setColorFilter(fontColor, PorterDuff.Mode.SRC_IN);
        seekBar.getThumb().setColorFilter(fontColor, PorterDuff.Mode.SRC_IN);
        seekBar.setMax(255);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The preview uses all four channels, so the alpha slider's value shows here as
                // well.
                colorView.setBackgroundColor(Color.argb(sAlpha.getProgress(), sRed.getProgress(), sGreen.getProgress(), sBlue.getProgress()));
                colorBorder.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Variant for the pixelizer sliders: it takes its own range and size and attaches no listener,
     * so callers set one.
     */
    private void initSlider(SeekBar seekBar, int max, int width, int height) {
        seekBar.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(width), HelperUtil.getMe().dpToPx(height)));
        seekBar.getProgressDrawable().setColorFilter(fontColor, PorterDuff.Mode.SRC_IN);
        seekBar.getThumb().setColorFilter(fontColor, PorterDuff.Mode.SRC_IN);
        seekBar.setMax(max);
    }

    /**
     * Builds the list separator colour row. Unlike most rows it is stored as an int under
     * THEME_LIST_SEP_COLOR, where 0 means unset, and it supports a disabled flag under
     * THEME_LIST_SEP_COLOR_DISABLE.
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
        listSepColorBorder.setBackgroundColor(fontColor);
        listSepColorBorder.addView(listSepColor);
        listSepColorBorder.setPadding(HelperUtil.getMe().dpToPx(2.0F), HelperUtil.getMe().dpToPx(2.0F),
                HelperUtil.getMe().dpToPx(2.0F), HelperUtil.getMe().dpToPx(2.0F));
        listSepButton.setCallback(new Runnable() {
            @Override
            public void run() {
                settings.animate().alpha(0.0f).setDuration(500L).withEndAction(new Runnable() {
                    @Override
                    public void run() {

                        // A disabled swatch holds the disabled drawable, so the flag is checked
                        // before any colour is read from it.
                        if (listSepColor.getBackground() != null) {
                            if (!prefs.getString((HomeActivity.THEME + "_LIST_SEP_COLOR_DISABLE"), "").equals("TRUE")) {
                                curCol = ((ColorDrawable) listSepColor.getBackground()).getColor();
                                colorBorder.setVisibility(View.VISIBLE);
                            } else {
                                curCol = Color.argb(255, 0, 0, 0);
                                colorBorder.setVisibility(View.VISIBLE);
                            }

                        } else {
                            curCol = Color.argb(255, 0, 0, 0);
                            colorBorder.setVisibility(View.INVISIBLE);
                        }

                        curOption = "_LIST_SEP_COLOR";
                        disableElementSwitch.setVisibility(View.VISIBLE);
                        disableElementText.setVisibility(View.VISIBLE);
                        alphaBar.setVisibility(View.INVISIBLE);

                        // A stored flag opens the picker greyed out with the disable switch on.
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
                        curColBorder = (LauncherBorderedView) listSepColor.getParent();

                        settings.setVisibility(View.INVISIBLE);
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
        // Read as an int with 0 as the unset value, so fully transparent black can never be kept
        // as a separator colour.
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

        // The disable flag overrides the swatch and forces the toggle on, so Apply keeps the flag.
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

    //loads settings with name, then restarts the app to apply them
    private void loadSettings(String name){
        // Clearing first means every setting missing from the profile falls back to its default
        // instead of keeping the current value.
        resetAll();
        Integer value = 0;

        // Each string entry is copied only when present, from "SETTINGS_<name>…" to the live key;
        // theme-prefixed keys go to the current theme.
        String to = prefs.getString("SETTINGS_" + name + "_ICON_TEXT_COLOR","");
        if(!to.isEmpty()){
            prefs.edit().putString(HomeActivity.THEME + "_ICON_TEXT_COLOR",to).commit();
        }

        to = prefs.getString("SETTINGS_" + name + "_ICON_TEXT_SHADOW_DISABLE","");
        if(!to.isEmpty()){
            prefs.edit().putString(HomeActivity.THEME + "_ICON_TEXT_SHADOW_DISABLE",to).commit();
        }
        to = prefs.getString("SETTINGS_" + name + "_ICON_TEXT_SHADOW","");
        if(!to.isEmpty()){
            prefs.edit().putString(HomeActivity.THEME + "_ICON_TEXT_SHADOW",to).commit();
        }
        to = prefs.getString("SETTINGS_" + name + "_ICON_TEXT_BACKGROUND","");
        if(!to.isEmpty()){
            prefs.edit().putString(HomeActivity.THEME + "_ICON_TEXT_BACKGROUND",to).commit();
        }

        to = prefs.getString("SETTINGS_" + name + "_THEME_FILTER_COLOR","");
        if(!to.isEmpty()){
            prefs.edit().putString(HomeActivity.THEME + "_THEME_FILTER_COLOR",to).commit();
        }

        to = prefs.getString("SETTINGS_" + name + "_THEME_MENUS","");
        if(!to.isEmpty()){
            prefs.edit().putString(HomeActivity.THEME + "_THEME_MENUS",to).commit();
        }

        to = prefs.getString("SETTINGS_" + name + "_THEME_WINDOWS","");
        if(!to.isEmpty()){
            prefs.edit().putString(HomeActivity.THEME + "_THEME_WINDOWS",to).commit();
        }


        to = prefs.getString("SETTINGS_" + name + "_BAR_FILTER_COLOR","");
        if(!to.isEmpty()){
            prefs.edit().putString(HomeActivity.THEME + "_BAR_FILTER_COLOR",to).commit();
        }

        to = prefs.getString("SETTINGS_" + name + "_ICON_COLOR_FILTER_DISABLE","");
        if(!to.isEmpty()){
            prefs.edit().putString(HomeActivity.THEME + "_ICON_COLOR_FILTER_DISABLE",to).commit();
        }

        to = prefs.getString("SETTINGS_" + name + "_ICON_COLOR_FILTER","");
        if(!to.isEmpty()){
            prefs.edit().putString(HomeActivity.THEME + "_ICON_COLOR_FILTER",to).commit();
        }

        to = prefs.getString("SETTINGS_" + name + "_LIST_SEP_COLOR_DISABLE","");
        if(!to.isEmpty()){
            prefs.edit().putString(HomeActivity.THEME + "_LIST_SEP_COLOR_DISABLE",to).commit();
        }

        to = prefs.getString("SETTINGS_" + name + "_BADGE_COLOR","");
        if(!to.isEmpty()){
            prefs.edit().putString(HomeActivity.THEME + "_BADGE_COLOR",to).commit();
        }

        to = prefs.getString("SETTINGS_" + name + "_BADGE_TEXT","");
        if(!to.isEmpty()){
            prefs.edit().putString(HomeActivity.THEME + "_BADGE_TEXT",to).commit();
        }

        to = prefs.getString("SETTINGS_" + name + "LANGUAGE","");
        if(!to.isEmpty()){
            prefs.edit().putString("LANGUAGE",to).commit();
        }

        to = prefs.getString("SETTINGS_" + name + "PIXELIZER","");
        if(!to.isEmpty()){
            prefs.edit().putString("PIXELIZER",to).commit();
        }

        to = prefs.getString("SETTINGS_" + name + "_CUSTOM_FONT","");
        if(!to.isEmpty()){
            prefs.edit().putString(HomeActivity.THEME + "_CUSTOM_FONT",to).commit();
        }

        to = prefs.getString("SETTINGS_" + name + "AMPM","");
        if(!to.isEmpty()){
            prefs.edit().putString("AMPM",to).commit();
        }

        to = prefs.getString("SETTINGS_" + name + "WIFI","");
        if(!to.isEmpty()){
            prefs.edit().putString("WIFI",to).commit();
        }

        to = prefs.getString("SETTINGS_" + name + "CELL","");
        if(!to.isEmpty()){
            prefs.edit().putString("CELL",to).commit();
        }

        to = prefs.getString("SETTINGS_" + name + "PIXELIZER_SYSTEM_ICONS","");
        if(!to.isEmpty()){
            prefs.edit().putString("PIXELIZER_SYSTEM_ICONS",to).commit();
        }

        to = prefs.getString("SETTINGS_" + name + "ENABLE_NOTIFICATIONS","");
        if(!to.isEmpty()){
            prefs.edit().putString("ENABLE_NOTIFICATIONS",to).commit();
        }

        to = prefs.getString("SETTINGS_" + name + "ROTATION","");
        if(!to.isEmpty()){
            prefs.edit().putString("ROTATION",to).commit();
        }

        to = prefs.getString("SETTINGS_" + name + "BAR_CHANGE","");
        if(!to.isEmpty()){
            prefs.edit().putString("BAR_CHANGE",to).commit();
        }

        to = prefs.getString("SETTINGS_" + name + "HIDE_SECONDS","");
        if(!to.isEmpty()){
            prefs.edit().putString("HIDE_SECONDS",to).commit();
        }

        // The three colours are copied whenever their key is there, since -1 is opaque white. The
        // other integer entries use -1 as the missing marker, so a stored -1 is skipped there.
        value = prefs.getInt("SETTINGS_" + name + "_CUSTOM_FONT_COLOR",-1);
        if(prefs.contains("SETTINGS_" + name + "_CUSTOM_FONT_COLOR")){
            prefs.edit().putInt(HomeActivity.THEME + "_CUSTOM_FONT_COLOR",value).commit();
        }

        value = prefs.getInt("SETTINGS_" + name + "_CUSTOM_FONT_SHADOW",-1);
        if(prefs.contains("SETTINGS_" + name + "_CUSTOM_FONT_SHADOW")){
            prefs.edit().putInt(HomeActivity.THEME + "_CUSTOM_FONT_SHADOW",value).commit();
        }

        value = prefs.getInt("SETTINGS_" + name + "_LIST_SEP_COLOR",-1);
        if(prefs.contains("SETTINGS_" + name + "_LIST_SEP_COLOR")){
            prefs.edit().putInt(HomeActivity.THEME + "_LIST_SEP_COLOR",value).commit();
        }

        // Here -1 doubles as "missing": a stored style, size, shadow type, animation or factor of
        // -1 is not copied.
        value = prefs.getInt("SETTINGS_" + name + "_CUSTOM_FONT_BOLD_ITALIC",-1);
        if(value != -1){
            prefs.edit().putInt(HomeActivity.THEME + "_CUSTOM_FONT_BOLD_ITALIC",value).commit();
        }

        value = prefs.getInt("SETTINGS_" + name + "_CUSTOM_FONT_SIZE",-1);
        if(value != -1){
            prefs.edit().putInt(HomeActivity.THEME + "_CUSTOM_FONT_SIZE",value).commit();
        }

        value = prefs.getInt("SETTINGS_" + name + "_SHADOW_TYPE",-1);
        if(value != -1){
            prefs.edit().putInt(HomeActivity.THEME + "_SHADOW_TYPE",value).commit();
        }

        value = prefs.getInt("SETTINGS_" + name + "_SHADOW_COLOR",-1);
        if(value != -1){
            prefs.edit().putInt(HomeActivity.THEME + "_SHADOW_COLOR",value).commit();
        }

        value = prefs.getInt("SETTINGS_" + name + "_ANIMATION_ICON",-1);
        if(value != -1){
            prefs.edit().putInt(HomeActivity.THEME + "_ANIMATION_ICON",value).commit();
        }

        value = prefs.getInt("SETTINGS_" + name + "_ANIMATION",-1);
        if(value != -1){
            prefs.edit().putInt(HomeActivity.THEME + "_ANIMATION",value).commit();
        }

        value = prefs.getInt("SETTINGS_" + name + "PIXELIZER_FACTOR",-1);
        if(value != -1){
            prefs.edit().putInt("PIXELIZER_FACTOR",value).commit();
        }

        value = prefs.getInt("SETTINGS_" + name + "LOW_COLORS_FACTOR",-1);
        if(value != -1){
            prefs.edit().putInt("LOW_COLORS_FACTOR",value).commit();
        }

        value = prefs.getInt("SETTINGS_" + name + "NOTIFICATION_STYLE",-1);
        if(value != -1){
            prefs.edit().putInt("NOTIFICATION_STYLE",value).commit();
        }

        // The copied values take effect after the restart.
        HelperUtil.getMe().restartProcess();
    }

    //returns setting layout that can be used in the settings profiles window. Allows to user to load, save or delete saved settings.
    private LinearLayout newSetting(final String name, final LinearLayout parent){
        // Builds one profile row: the name, then use, save and delete icon buttons, each confirmed
        // through the shared prompt.
        LinearLayout ret = new LinearLayout(getContext());
        // The row carries the profile name in its content description.
        ret.setContentDescription(name);
        ret.setOrientation(LinearLayout.HORIZONTAL);
        TextView t = new TextView(getContext());
        HelperUtil.getMe().styleText(t,"promptfont.txt");
        t.setY(HelperUtil.getMe().dpToPx(10));
        t.setText(name);
        ret.addView(t,new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(140),HelperUtil.getMe().dpToPx(40)));
        LauncherButton use = new LauncherButton(getContext(),getContext().getDrawable(R.drawable.use));
        LauncherButton save = new LauncherButton(getContext(),getContext().getDrawable(R.drawable.save));
        LauncherButton delete = new LauncherButton(getContext(),getContext().getDrawable(R.drawable.delete));
        // Use asks "<name>?" and then loads the profile, which also restarts the process.
        use.setCallback(new Runnable() {
            @Override
            public void run() {
                if(homeActivity.prompt == null){
                    homeActivity.prompt = new LauncherPrompt(getContext(),homeActivity);
                }
                homeActivity.prompt.setOkButtonCallback(new Runnable() {
                    @Override
                    public void run() {
                            loadSettings(name);
                        homeActivity.prompt.hide(true);
                    }
                });
                homeActivity.prompt.showQuestion(name + "?");
            }
        });
        // Save overwrites the profile with the current controls after confirmation.
        save.setCallback(new Runnable() {
            @Override
            public void run() {
                if(homeActivity.prompt == null){
                    homeActivity.prompt = new LauncherPrompt(getContext(),homeActivity);
                }
                homeActivity.prompt.setOkButtonCallback(new Runnable() {
                    @Override
                    public void run() {
                        saveSettings(name);
                        homeActivity.prompt.hide(true);
                    }
                });
                homeActivity.prompt.showQuestion(getContext().getString(R.string.replace));
            }
        });
        // Delete removes the profile's keys and its list entry, then removes this row from the
        // page.
        delete.setCallback(new Runnable() {
            @Override
            public void run() {
                if(homeActivity.prompt == null){
                    homeActivity.prompt = new LauncherPrompt(getContext(),homeActivity);
                }
                homeActivity.prompt.setOkButtonCallback(new Runnable() {
                    @Override
                    public void run() {
                        deleteSettings(name);
                        parent.removeView(ret);
                        homeActivity.prompt.hide(true);
                    }
                });
                homeActivity.prompt.showQuestion(getContext().getString(R.string.delete) + "?");
            }
        });
        ret.addView(use);
        ret.addView(save);
        ret.addView(delete);
        ret.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,HelperUtil.getMe().dpToPx(60)));
        return ret;
    }

     //applies pixelizer to local resource and gets the result for the current pixelizer level.
    private void pixelPreview(){
        // With the pixelizer off, the preview shows the plain sample picture.
        if(pixelizerDefToggle.isChecked() == false){
            pixelPreview.setImageDrawable(getContext().getDrawable(R.drawable.pixelpreview));
            return;
        }

        // Same mapping as Apply: pixel position 0, 1, 2 → 32, 24, 16; colour position 0, 1, 2, 3 →
        // 0, 1, 2, 4.
        int pixel = 32;

        if(sPixel.getProgress() == 1){
            pixel = 24;
        }

        if(sPixel.getProgress() == 2){
            pixel = 16;
        }

        int color = 0;

        if(sColor.getProgress() == 1){
            color = 1;
        }

        if(sColor.getProgress() == 2){
            color = 2;
        }

        if(sColor.getProgress() == 3){
            color = 4;
        }

        pixelPreview.setImageDrawable(HelperUtil.getMe().pixelize(getContext().getDrawable(R.drawable.pixelpreview),pixel,color));
        // Filtering off keeps the pixelized image blocky when scaled into the 50-square preview.
        pixelPreview.getDrawable().setFilterBitmap(false);
    }

    //creates the layout that shows item pixelizer settings - level and color, in addition to a toggle for system icons
    private LinearLayout pixelizer(){
        // Builds the pixelizer section: the on/off toggle, the preview image and, shown only while
        // on, the level, colour and system-icons controls.
        pixelizerDefToggle = new LauncherSwitch(getContext());
        pixelizerSystemIconsDefToggle = new LauncherSwitch(getContext());

        final LinearLayout otherOptionsLayout = new LinearLayout(getContext());

        pixelPreview = new ImageView(getContext());

        otherOptionsLayout.setOrientation(LinearLayout.VERTICAL);
        otherOptionsLayout.setVisibility(View.INVISIBLE);

        LinearLayout defaultLayout = new LinearLayout(getContext());
        defaultLayout.setOrientation(LinearLayout.HORIZONTAL);

        TextView pixel = new TextView(getContext());
        pixel.setText(getContext().getResources().getString(R.string.pixelIcons));
        HelperUtil.getMe().styleText(pixel,"promptfont.txt");
        defaultLayout.addView(pixel);
        defaultLayout.addView(new Space(getContext()),new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(10),HelperUtil.getMe().dpToPx(10)));
        defaultLayout.addView(pixelizerDefToggle);

        LinearLayout layoutSize = new LinearLayout(getContext());
        layoutSize.setOrientation(LinearLayout.VERTICAL);
        TextView size = new TextView(getContext());
        HelperUtil.getMe().styleText(size,"promptfont.txt");
        size.setText(getContext().getResources().getString(R.string.level) + ":");
        layoutSize.addView(size);
        layoutSize.addView(new Space(getContext()),new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(10),HelperUtil.getMe().dpToPx(10)));
        sPixel = new SeekBar(getContext());
        // Level range 0 to 2 and colour range 0 to 3 cover the positions used by the mapping.
        initSlider(sPixel, 2, 200, 18);
        sPixel.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                pixelPreview();
            }
        });
        layoutSize.addView(sPixel);

        LinearLayout layoutColor = new LinearLayout(getContext());
        layoutColor.setOrientation(LinearLayout.VERTICAL);
        TextView color = new TextView(getContext());
        HelperUtil.getMe().styleText(color,"promptfont.txt");
        color.setText(getContext().getResources().getString(R.string.color) + ":");
        layoutColor.addView(color);
        layoutColor.addView(new Space(getContext()),new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(10),HelperUtil.getMe().dpToPx(10)));
        sColor = new SeekBar(getContext());
        initSlider(sColor,3,200,18);
        sColor.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                pixelPreview();
            }
        });
        layoutColor.addView(sColor);

        LinearLayout layoutSystemIcons = new LinearLayout(getContext());
        layoutSystemIcons.setOrientation(LinearLayout.HORIZONTAL);
        TextView colorSi = new TextView(getContext());
        colorSi.setText(getContext().getResources().getString(R.string.systemIcons));
        HelperUtil.getMe().styleText(colorSi,"promptfont.txt");
        layoutSystemIcons.addView(colorSi);
        layoutSystemIcons.addView(new Space(getContext()),new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(10),HelperUtil.getMe().dpToPx(10)));
        layoutSystemIcons.addView(pixelizerSystemIconsDefToggle);

        otherOptionsLayout.addView(layoutSize);
        otherOptionsLayout.addView(new Space(getContext()),new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),HelperUtil.getMe().dpToPx(10)));
        otherOptionsLayout.addView(layoutColor);
        otherOptionsLayout.addView(new Space(getContext()),new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),HelperUtil.getMe().dpToPx(20)));
        otherOptionsLayout.addView(layoutSystemIcons);

        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(defaultLayout);
        root.addView(new Space(getContext()),new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),HelperUtil.getMe().dpToPx(20)));
        root.addView(pixelPreview,new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(50),HelperUtil.getMe().dpToPx(50)));
        root.addView(new Space(getContext()),new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),HelperUtil.getMe().dpToPx(20)));
        root.addView(otherOptionsLayout);

        // Stored factors are mapped back to slider positions; an unlisted value leaves the slider
        // at 0.
        int initPixel = prefs.getInt("PIXELIZER_FACTOR", 32);
        int initColor = prefs.getInt("LOW_COLORS_FACTOR",0);

        if(initPixel == 32){
            sPixel.setProgress(0);
        }

        if(initPixel == 24){
            sPixel.setProgress(1);
        }

        if(initPixel == 16){
            sPixel.setProgress(2);
        }

        if(initColor == 4){
            sColor.setProgress(3);
        }

        if(initColor == 2){
            sColor.setProgress(2);
        }

        if(initColor == 1){
            sColor.setProgress(1);
        }

        if(initColor == 0){
            sColor.setProgress(0);
        }

        // The toggle shows or hides the extra controls and refreshes the preview.
        pixelizerDefToggle.setCallback(new Runnable() {
            @Override
            public void run() {
            if(pixelizerDefToggle.isChecked()){
                otherOptionsLayout.setVisibility(View.VISIBLE);
            }else{
                otherOptionsLayout.setVisibility(View.INVISIBLE);

            }
            pixelPreview();
            }
        });
        // PIXELIZER and PIXELIZER_SYSTEM_ICONS are global keys; any non-empty value turns the
        // switch on.
        if(prefs.getString("PIXELIZER","").isEmpty()){
            pixelizerDefToggle.off();
        }else{
            pixelizerDefToggle.on();
        }

        if(prefs.getString("PIXELIZER_SYSTEM_ICONS","").isEmpty()){
            pixelizerSystemIconsDefToggle.off();
        }else{
            pixelizerSystemIconsDefToggle.on();
        }
        return root;
    }

    /**
     * Removes every live setting the window writes, leaving SETTINGS_LIST and saved profiles
     * untouched. The key list matches loadSettings and deleteSettings.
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
     * Writes the current controls to "SETTINGS_<profileName>…" keys, mirroring Apply, then shows a
     * toast. It does not touch SETTINGS_LIST; the caller adds new names there.
     */
    private void saveSettings(String profileName) {

        if (iconTextColorDefToggle.isChecked()) {
            if (iconTextColorColor.getBackground() != null) {
                int color = ((ColorDrawable) iconTextColorColor.getBackground()).getColor();
                prefs.edit().putString("SETTINGS_" + profileName + "_ICON_TEXT_COLOR", Integer.toString(color)).commit();
            }
        } else {
            prefs.edit().remove("SETTINGS_" + profileName + "_ICON_TEXT_COLOR").commit();
        }

        // Must run before the check below. Once the live theme disables the icon text shadow, the
        // profile keeps the disable flag and no shadow colour is written. Without the live flag,
        // the profile's flag is removed as well.
        if (prefs.getString(HomeActivity.THEME + "_ICON_TEXT_SHADOW_DISABLE", "").equals("TRUE"))
            prefs.edit().putString("SETTINGS_" + profileName + "_ICON_TEXT_SHADOW_DISABLE", "TRUE").commit();
        else
            prefs.edit().remove("SETTINGS_" + profileName + "_ICON_TEXT_SHADOW_DISABLE").commit();

        // With the profile's disable flag copied above, a disabled shadow saves no colour; an
        // existing profile colour stays as it was.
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


        if (themeColorFilterDefToggle != null) {
            if (themeColorFilterDefToggle.isChecked()) {
                if (themeFilterColor.getBackground() != null) {
                    int color = ((ColorDrawable) themeFilterColor.getBackground()).getColor();
                    prefs.edit().putString("SETTINGS_" + profileName + "_THEME_FILTER_COLOR", Integer.toString(color)).commit();
                    if (themeMenusSwitch != null) {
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

        // Same slider mapping as Apply: pixel 0, 1, 2 → 32, 24, 16; colour 0 to 3 → 0, 1, 2, 4.
        if (pixelizerDefToggle != null)
            if (pixelizerDefToggle.isChecked()) {
                if (pixelizerSystemIconsDefToggle.isChecked()) {
                    prefs.edit().putString("SETTINGS_" + profileName + "PIXELIZER_SYSTEM_ICONS", "YES").commit();
                } else {
                    prefs.edit().remove("SETTINGS_" + profileName + "PIXELIZER_SYSTEM_ICONS").commit();
                }
                prefs.edit().putString("SETTINGS_" + profileName + "PIXELIZER", "YES").commit();
                if (sPixel.getProgress() == 0) {
                    prefs.edit().putInt("SETTINGS_" + profileName + "PIXELIZER_FACTOR", 32).commit();
                }
                if (sPixel.getProgress() == 1) {
                    prefs.edit().putInt("SETTINGS_" + profileName + "PIXELIZER_FACTOR", 24).commit();
                }
                if (sPixel.getProgress() == 2) {
                    prefs.edit().putInt("SETTINGS_" + profileName + "PIXELIZER_FACTOR", 16).commit();
                }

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


        // The live disable flag is copied before the colour check, which then skips a disabled
        // filter.
        if (prefs.getString(HomeActivity.THEME + "_ICON_COLOR_FILTER_DISABLE", "").equals("TRUE"))
            prefs.edit().putString("SETTINGS_" + profileName + "_ICON_COLOR_FILTER_DISABLE", "TRUE").commit();
        else
            prefs.edit().remove("SETTINGS_" + profileName + "_ICON_COLOR_FILTER_DISABLE").commit();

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


        // Copied before the separator colour, so a disabled separator removes the profile's colour
        // instead of writing one.
        if (prefs.getString(HomeActivity.THEME + "_LIST_SEP_COLOR_DISABLE", "").equals("TRUE"))
            prefs.edit().putString("SETTINGS_" + profileName + "_LIST_SEP_COLOR_DISABLE", "TRUE").commit();
        else
            prefs.edit().remove("SETTINGS_" + profileName + "_LIST_SEP_COLOR_DISABLE").commit();

        if (listSepDefToggle != null)
            if (listSepDefToggle.isChecked()) {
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

        if (curFont != null) {
            prefs.edit().putString("SETTINGS_" + profileName + "_CUSTOM_FONT", curFontString).commit();
            prefs.edit().putInt("SETTINGS_" + profileName + "_CUSTOM_FONT_BOLD_ITALIC", boldItalic).commit();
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

        // BAR_CHANGE is written only when one switch is checked; otherwise the profile keeps its
        // old value.
        if (barLightSwitch.isChecked()) {
            prefs.edit().putString("SETTINGS_" + profileName + "BAR_CHANGE", "LIGHT").commit();
        }

        if (barDarkSwitch.isChecked()) {
            prefs.edit().putString("SETTINGS_" + profileName + "BAR_CHANGE", "DARK").commit();
        }

        if (clockSecondsSwitch.isChecked()) {
            prefs.edit().remove("SETTINGS_" + profileName + "HIDE_SECONDS").commit();
        } else {
            prefs.edit().putString("SETTINGS_" + profileName + "HIDE_SECONDS", "TRUE").commit();
        }


        for (LauncherSwitch switchx : notificationSwitches) {
            if (switchx.isChecked()) {
                prefs.edit().putInt("SETTINGS_" + profileName + "NOTIFICATION_STYLE", Integer.parseInt(switchx.getContentDescription().toString().replace("notification", ""))).commit();
                break;
            }
        }

        if (shadowColorDefToggle != null) {
            // Same rules as Apply: dark default, custom colour when toggled, and white for type 7
            // when no custom colour is set.
            int shadowColorInt = Color.argb(128, 20, 20, 20);
            if (shadowColor.getBackground() != null)
                if (shadowColorDefToggle.isChecked()) {
                    shadowColorInt = ((ColorDrawable) shadowColor.getBackground()).getColor();
                }

            if (shadowSwitchOff.isChecked()) {
                prefs.edit().remove("SETTINGS_" + profileName + "_SHADOW_TYPE").commit();
                prefs.edit().remove("SETTINGS_" + profileName + "_SHADOW_COLOR").commit();
            } else {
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

    /**
     * Builds the shadow colour row, stored as an int under THEME_SHADOW_COLOR, where 0 means
     * unset. The picker opens with the alpha bar visible.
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
        shadowColorBorder.setPadding(HelperUtil.getMe().dpToPx(2), HelperUtil.getMe().dpToPx(2), HelperUtil.getMe().dpToPx(2), HelperUtil.getMe().dpToPx(2));

        shadowColorButton.setCallback(new Runnable() {
            @Override
            public void run() {
                settings.animate().alpha(0f).setDuration(500).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // set up the color changing menu
                        curOption = "_SHADOW_COLOR";
                        disableElementSwitch.setVisibility(INVISIBLE);
                        disableElementText.setVisibility(INVISIBLE);
                        alphaBar.setVisibility(VISIBLE);
                        sAlpha.setProgress(255);

                        sRed.setEnabled(true); sGreen.setEnabled(true); sBlue.setEnabled(true);
                        redText.setAlpha(1f); greenText.setAlpha(1f); blueText.setAlpha(1f);

                        // update the colors
                        if (shadowColor.getBackground() != null) {
                            curCol = ((ColorDrawable) shadowColor.getBackground()).getColor();
                            colorBorder.setVisibility(VISIBLE);
                        } else {
                            curCol = Color.argb(255, 0, 0, 0);
                            colorBorder.setVisibility(INVISIBLE);
                        }

                        curColView = shadowColor;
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
                        colorPicker.setAlpha(0f);
                        colorPicker.animate().alpha(1f).setDuration(500);
                    }
                });
            }
        });
        shadowColorDefToggle.setCallback(new Runnable() {
            @Override
            public void run() {
                if (!shadowColorDefToggle.isChecked()) {
                    shadowColorButton.setEnabled(false);
                    shadowColorBorder.setVisibility(INVISIBLE);
                } else {
                    shadowColorButton.setEnabled(true);
                    if (shadowColor.getBackground() != null) {
                        shadowColorBorder.setVisibility(VISIBLE);
                    }
                }
            }
        });
        // get the shadow color (0 means none is set)
        int col = prefs.getInt(HomeActivity.THEME + "_SHADOW_COLOR", 0);
        Space fillWidth1 = new Space(getContext()); fillWidth1.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(10), HelperUtil.getMe().dpToPx(10)));
        Space fillWidth2 = new Space(getContext()); fillWidth2.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(10), HelperUtil.getMe().dpToPx(10)));
        Space fillWidth3 = new Space(getContext()); fillWidth3.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(10), HelperUtil.getMe().dpToPx(10)));

        // 0 turns the toggle off and clears the swatch; any other value shows it.
        if (col == 0) {
            shadowColorDefToggle.off();
            shadowColor.setBackground(null);
        } else {
            shadowColorDefToggle.on();
            shadowColor.setBackgroundColor(col);
        }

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
                        // The alpha bar is hidden and the slider set from curCol, so the text
                        // colour keeps its alpha.
                        alphaBar.setVisibility(INVISIBLE);
                        sAlpha.setProgress(255);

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
                        // Like the text colour, the shadow keeps curCol's alpha because the alpha
                        // bar is hidden.
                        alphaBar.setVisibility(INVISIBLE);
                        sAlpha.setProgress(255);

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
     * Builds the theme filter colour row, stored as a decimal string under
     * THEME_THEME_FILTER_COLOR. It is the only row whose picker shows the menus and windows
     * switches.
     */
    private LinearLayout themeColorFilter() {
        LinearLayout ret = new LinearLayout(getContext());
        ret.setOrientation(LinearLayout.HORIZONTAL);

        TextView edit = new TextView(getContext());
        edit.setText(getContext().getResources().getString(R.string.edit));
        HelperUtil.getMe().styleText(edit, "promptfont.txt");

        themeColorFilterDefToggle = new LauncherSwitch(getContext());
        final LauncherButton themeColorFilterButton = new LauncherButton(getContext(), getContext().getString(R.string.color));

        themeFilterColor = new TextView(getContext());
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
                settings.animate().alpha(0).setDuration(500L).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (themeFilterColor.getBackground() != null) {
                            curCol = ((ColorDrawable) themeFilterColor.getBackground()).getColor();
                            colorBorder.setVisibility(View.VISIBLE);
                        } else {
                            curCol = Color.argb(255, 0, 0, 0);
                            colorBorder.setVisibility(View.INVISIBLE);
                        }

                        curColView = themeFilterColor;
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
                        alphaBar.setVisibility(View.INVISIBLE);

                        settings.setVisibility(View.INVISIBLE);

                        sRed.setProgress(Color.red(curCol));
                        sGreen.setProgress(Color.green(curCol));
                        sBlue.setProgress(Color.blue(curCol));
                        sAlpha.setProgress(Color.alpha(curCol));

                        colorView.setBackgroundColor(curCol);

                        // Only this option shows the menus and windows switches; every other row
                        // hides them.
                        themeMenusDesc.setVisibility(View.VISIBLE);
                        themeMenusSwitch.setVisibility(View.VISIBLE);
                        themeWindowsDesc.setVisibility(View.VISIBLE);
                        themeWindowsSwitch.setVisibility(View.VISIBLE);

                        colorPicker.setVisibility(View.VISIBLE);
                        colorPicker.setAlpha(0.0f);
                        colorPicker.animate().alpha(1.0f).setDuration(500L);
                    }
                });
            }
        });

        themeColorFilterDefToggle.setCallback(new Runnable() {
            @Override
            public void run() {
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
     * Rebuilds the notification page state from scratch, so running it again refreshes the
     * controls.
     */
    public void enableNotifications() {
        ComponentName cn = new ComponentName(getContext(), Launcher95Listener.class);
        // The secure setting lists the granted notification listeners as flattened component
        // names.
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
        // Notifications start on only when access is granted and ENABLE_NOTIFICATIONS is set.
        if (enabled && !prefs.getString("ENABLE_NOTIFICATIONS", "").isEmpty()) notificationsSwitch.on(true);
        else notificationsSwitch.off(true);

        // The stored style, default 1, turns on its switch and turns off all others.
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

    /**
     * Sets the title text held by the base class, then shows the window through the base show().
     */
    public void show(String label) {
        this.label.setText(label);
        show();
    }

}
