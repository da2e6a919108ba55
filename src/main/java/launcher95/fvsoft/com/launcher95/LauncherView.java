/*
 * Builds and shows a themed launcher window from image and text files in the app's theme folder,
 * and keeps an optional shadow view in step with it. styleWindow clears earlier pieces and picks
 * file prefixes for the window type. If that type's key image is missing, it paints one background
 * with oldSchoolTheme. Otherwise it builds a three-by-three frame grid with bar overlays, tinted
 * by colour filters, and then adds a label and applies windowrules.txt. show and hide attach or
 * fade the view inside homeActivity.mainScreen, with the hide animation chosen by
 * HomeActivity.animation. The transform overrides and the y field keep the shadow, a sibling view,
 * placed behind the window as it moves.
 */
package launcher95.fvsoft.com.launcher95;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * The plain View constructors leave homeActivity null and addAndRemove false. Such a view needs
 * setHomeActivity before show, addShadow, addLabel's font load or checkWindowRules, because all of
 * them read homeActivity.
 */
public class LauncherView extends RelativeLayout {

    /**
     * The shadow is a sibling added to homeActivity.mainScreen, not a child of this view, so it
     * has to be moved, scaled and removed by hand. It is null until addShadow creates it, and show
     * (when shadows are allowed) and hideFast drop it again.
     */
    LauncherView shadow;
    /**
     * Grid pieces: w1 to w3 form the top row, w4 and w6 the side edges, and w7 to w9 the bottom
     * row. w5 is the centre image, which is added to this view directly, beneath the grid.
     */
    ImageView w1, w2, w3, w4, w6, w7, w8, w9, w5;
    /**
     * Bar overlays stack on the matching frame cell and are tinted with bar_filter_color. w1bar to
     * w3bar are always built; w4bar and the rest only when the type's middle-left bar image
     * exists.
     */
    ImageView w1bar, w2bar, w3bar, w4bar, w6bar, w7bar, w8bar, w9bar;
    /**
     * Sizes come from each piece's bitmap pixel size passed through dpToPx. w5p is rebuilt later
     * in styleWindow and may be shrunk by a content-padding rule.
     */
    RelativeLayout.LayoutParams w5p, w1p, w2p, w3p, w4p, w6p, w7p, w8p, w9p;
    protected TextView label;
    /**
     * addAndRemove is true only through the HomeActivity constructors, and it selects GONE over
     * INVISIBLE in hideFast and is passed to every animateOut variant. allowShadow is false on the
     * shadow itself, so a shadow never gets its own shadow.
     */
    private boolean addAndRemove = false, allowShadow = true, active = false;
    private WindowType type;
    /**
     * The value -1 means no override: getW and getH then fall back to the laid-out width and
     * height.
     */
    private int customWidth = -1, customHeight = -1;
    protected ImageView windowIcon;
    /**
     * The frame grid that holds the pieces w1-w9; null until styleWindow builds one.
     */
    private LinearLayout frame;
    /**
     * Last value given to setY. Shadow placement and getInitY read this instead of getY.
     */
    protected float y;

    public LauncherView(Context context) {
        super(context);
    }

    public LauncherView(Context context, AttributeSet as) {
        super(context, as);
    }

    public LauncherView(Context context, AttributeSet as, int defStyleAttr) {
        super(context, as, defStyleAttr);
    }

    public LauncherView(Context context, AttributeSet as, int defStyleAttr, int defStyleRes) {
        super(context, as, defStyleAttr, defStyleRes);
    }

    protected HomeActivity homeActivity;

    public LauncherView(Context context, HomeActivity homeActivity) {
        this(context, homeActivity, true);
    }

    /**
     * With shadow set to false, show never calls addShadow for this view.
     */
    public LauncherView(Context context, HomeActivity homeActivity, boolean shadow) {
        this(context);
        this.homeActivity = homeActivity;
        addAndRemove = true;
        allowShadow = shadow;
    }

    public void setHomeActivity(HomeActivity h) {
        this.homeActivity = h;
    }

    /**
     * Creates the shadow once and then resizes and repositions it on every call, using the current
     * HomeActivity.shadow index into the shadow tables. For example, a 300x200 window with
     * shadowWidths entry 12 gets a 312x212 shadow at getX() plus shadowCoordsX and y plus
     * shadowCoordsY. The size comes from getWidth and getHeight, so it is 0-based until the window
     * has been laid out.
     */
    public void addShadow() {
        if (shadow == null) {
            // The new shadow starts INVISIBLE with shadows disallowed, and addShadow itself never
            // makes it visible.
            shadow = new LauncherView(getContext(), homeActivity);
            shadow.setAllowShadow(false);
            shadow.setVisibility(View.INVISIBLE);
            homeActivity.mainScreen.addView(shadow);
        }

        shadow.setLayoutParams(new RelativeLayout.LayoutParams(getWidth() + HomeActivity.shadowWidths[HomeActivity.shadow], getHeight() + HomeActivity.shadowWidths[HomeActivity.shadow]));
        shadow.setBackground(getContext().getDrawable(HomeActivity.shadows[HomeActivity.shadow]));
        // MULTIPLY darkens the shadow drawable by HomeActivity.shadowColor instead of replacing
        // its colours.
        shadow.getBackground().setColorFilter(HomeActivity.shadowColor, PorterDuff.Mode.MULTIPLY);
        shadow.setX(getX() + HomeActivity.shadowCoordsX[HomeActivity.shadow]);
        shadow.setY(y + HomeActivity.shadowCoordsY[HomeActivity.shadow]);
        // The overridden bringToFront raises the shadow first and then this view, leaving the
        // window drawn above its shadow.
        bringToFront();
    }

    /**
     * Order matters here: raising the shadow second would draw it over the window.
     */
    @Override
    public void bringToFront() {
        if (shadow != null)
            shadow.bringToFront();
        super.bringToFront();
    }

    public void show() {
        show(null);
    }

    /**
     * Marks the view active and rebuilds the shadow so it matches the current size and shadow
     * settings. It attaches the view to mainScreen if it has no parent, resets visibility and
     * alpha, then hands the view and onFinish to animateIn.
     */
    public void show(Runnable onFinish) {
        active = true;

        // An old shadow is discarded only when shadows are allowed, because only then does
        // addShadow below create a replacement.
        if(shadow != null && allowShadow) {
            homeActivity.mainScreen.removeView(shadow);
            shadow = null;
        }

        // A view that already has a parent is not re-added, which would otherwise throw; only
        // detached views are attached to mainScreen.
        if (getParent() == null)
            homeActivity.mainScreen.addView(this);

        setVisibility(View.VISIBLE);
        setAlpha(1);

        // A negative HomeActivity.shadow turns shadows off, and the check keeps that negative
        // value from indexing the shadow arrays in addShadow.
        if (allowShadow && HomeActivity.shadow >= 0)
            addShadow();

        HelperUtil.getMe().animateIn(this, onFinish);
    }

    public void hide() {
        hide(false);
    }

    public void hide(boolean destroy) {
        hide(destroy, null);
    }

    /**
     * The exit animation is chosen by HomeActivity.animation from 0 to 15, with this view,
     * addAndRemove, destroy and onFinish passed on. Any other value starts no animation: the view
     * stays visible with active false, and onFinish is not called from here.
     */
    public void hide(boolean destroy, Runnable onFinish) {
        active = false;

        // A view that is already INVISIBLE or GONE only has active cleared, so calling hide twice
        // does not run the animation twice.
        if (getVisibility() == View.VISIBLE) {
            if (HomeActivity.animation == 0)
                HelperUtil.getMe().animateOut0(this, addAndRemove, destroy, onFinish);
            if (HomeActivity.animation == 1)
                HelperUtil.getMe().animateOut1(this, addAndRemove, destroy, onFinish);
            if (HomeActivity.animation == 2)
                HelperUtil.getMe().animateOut2(this, addAndRemove, destroy, onFinish);
            if (HomeActivity.animation == 3)
                HelperUtil.getMe().animateOut3(this, addAndRemove, destroy, onFinish);
            if (HomeActivity.animation == 4)
                HelperUtil.getMe().animateOut4(this, addAndRemove, destroy, onFinish);
            if (HomeActivity.animation == 5)
                HelperUtil.getMe().animateOut5(this, addAndRemove, destroy, onFinish);
            if (HomeActivity.animation == 6)
                HelperUtil.getMe().animateOut6(this, addAndRemove, destroy, onFinish);
            if (HomeActivity.animation == 7)
                HelperUtil.getMe().animateOut7(this, addAndRemove, destroy, onFinish);
            if (HomeActivity.animation == 8)
                HelperUtil.getMe().animateOut8(this, addAndRemove, destroy, onFinish);
            if (HomeActivity.animation == 9)
                HelperUtil.getMe().animateOut9(this, addAndRemove, destroy, onFinish);
            if (HomeActivity.animation == 10)
                HelperUtil.getMe().animateOut10(this, addAndRemove, destroy, onFinish);
            if(HomeActivity.animation == 11)
                HelperUtil.getMe().animateOut11(this, addAndRemove, destroy, onFinish);
            if(HomeActivity.animation == 12)
                HelperUtil.getMe().animateOut12(this, addAndRemove, destroy, onFinish);
            if(HomeActivity.animation == 13)
                HelperUtil.getMe().animateOut13(this, addAndRemove, destroy, onFinish);
            if(HomeActivity.animation == 14)
                HelperUtil.getMe().animateOut14(this, addAndRemove, destroy, onFinish);
            if(HomeActivity.animation == 15)
                HelperUtil.getMe().animateOut15(this, addAndRemove, destroy, onFinish);
        }
    }

    /**
     * Hides at once without animation. The shadow is detached from mainScreen and dropped, while
     * the view itself stays attached, as GONE when made through the HomeActivity constructors and
     * INVISIBLE otherwise.
     */
    public void hideFast() {
        active = false;

        if (shadow != null) {
            homeActivity.mainScreen.removeView(shadow);
            shadow = null;
        }

        if (addAndRemove) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only START_MENU windows get a label, and only when the theme has startmenutext.txt. Any
     * other type leaves the label field as it was.
     */
    private void addLabel() {

        if (type == WindowType.START_MENU && new File(getContext().getFilesDir() + "/themes/" + HomeActivity.THEME + "/startmenutext.txt").exists()) {

            boolean hasHor = new File(getContext().getFilesDir() + "/themes/" + HomeActivity.THEME + "/startmenutext_hor.txt").exists();

            try {
                // Portrait always reads startmenutext.txt; other orientations prefer
                // startmenutext_hor.txt when it exists. Newlines are stripped before splitting, so
                // the file may wrap, but a comma inside the text shifts every later field.
                String[] data = (
                        HomeActivity.ORIENTATION == Configuration.ORIENTATION_PORTRAIT ?
                                HelperUtil.getMe().convertStreamToString(new File(getContext().getFilesDir() + "/themes/" + HomeActivity.THEME + "/startmenutext.txt")) :
                                (
                                        hasHor ?
                                                HelperUtil.getMe().convertStreamToString(new File(getContext().getFilesDir() + "/themes/" + HomeActivity.THEME + "/startmenutext_hor.txt")) :
                                                HelperUtil.getMe().convertStreamToString(new File(getContext().getFilesDir() + "/themes/" + HomeActivity.THEME + "/startmenutext.txt"))
                                )
                )
                        .replaceAll("\n", "").split(",");
                // Fields by index: 0 text, 1 to 3 text RGB, 4 to 6 shadow RGB (4 set to -1 means
                // no shadow layer), 7 size in sp, 8 and 9 x and y in dp, 10 rotation in degrees,
                // 11 set to 1 for HTML. For example "Start,255,255,255,-1,0,0,14,10,5,270,0" gives
                // plain white 14sp text at 10dp,5dp turned 270 degrees. Fields 5 and 6 must still
                // be present when 4 is -1, since the later indexes are fixed.
                label = new TextView(getContext());
                // The label uses the theme's font.ttf in bold. The file is loaded through
                // homeActivity, so homeActivity must be set.
                label.setTypeface(Typeface.createFromFile(homeActivity.getFilesDir() + "/themes/" + HomeActivity.THEME + "/font.ttf"), Typeface.BOLD);
                label.setTextColor(Color.rgb(Integer.parseInt(data[1]), Integer.parseInt(data[2]), Integer.parseInt(data[3])));
                if (Integer.parseInt(data[4]) != -1)
                    label.setShadowLayer(1, 4, 4, Color.rgb(Integer.parseInt(data[4]), Integer.parseInt(data[5]), Integer.parseInt(data[6])));
                label.setTextSize(TypedValue.COMPLEX_UNIT_SP, Integer.parseInt(data[7]));
                // The box is a fixed 250x35 dp, single-line and vertically centred. Longer text is
                // cut to one line, not wrapped.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(250), HelperUtil.getMe().dpToPx(35));
                label.setLayoutParams(params);
                label.setX(HelperUtil.getMe().dpToPx(Integer.parseInt(data[8])));
                label.setY(HelperUtil.getMe().dpToPx(Integer.parseInt(data[9])));
                label.setGravity(Gravity.CENTER_VERTICAL);
                label.setSingleLine(true);
                label.setRotation(Float.parseFloat(data[10]));
                if(Integer.parseInt(data[11]) == 1){
                    label.setText(Html.fromHtml(data[0]));
                } else {
                    label.setText(data[0]);
                }
                addView(label);
            } catch (Exception e) {
                Log.e("L95", "styleWindow: ", e);
            }
        }
    }

    /**
     * Each comma-separated line is a rule whose first field is a key. The CLOSE and TITLE rules
     * compare the brightness of bar_filter_color against the threshold in field 1: DARKMODE
     * matches below it, LIGHTMODE above it, and a value equal to the threshold matches neither.
     * Rules run in file order, so a later match overrides an earlier one. A failing rule throws,
     * skips the remaining lines, and leaves handling to the caller.
     */
    protected void checkWindowRules() throws Exception {
        File rules = new File(homeActivity.getFilesDir() + "/themes/" + HomeActivity.THEME + "/windowrules.txt");
        if (rules.exists()) {
            // The reader is closed however the loop ends, a failing rule included.
            try (BufferedReader reader = new BufferedReader(new FileReader(rules))) {
                String line;
                String[] split;
                while ((line = reader.readLine()) != null) {
                    split = line.split(",");
                    // Field 2 is an image file name inside the theme folder. It replaces the
                    // top-right piece w3, for example "DARKMODE_CLOSE,100,close_light.png".
                    if (split[0].equals("DARKMODE_CLOSE")) {
                        if (HelperUtil.getMe().calculateBrightnessFromIntColor(HomeActivity.bar_filter_color) < Integer.parseInt(split[1]))
                            w3.setImageDrawable(HelperUtil.getMe().createDrawableFromPath(homeActivity.getFilesDir() + "/themes/" + HomeActivity.THEME + "/" + split[2]));
                    }
                    if (split[0].equals("LIGHTMODE_CLOSE")) {
                        if (HelperUtil.getMe().calculateBrightnessFromIntColor(HomeActivity.bar_filter_color) > Integer.parseInt(split[1]))
                            w3.setImageDrawable(HelperUtil.getMe().createDrawableFromPath(homeActivity.getFilesDir() + "/themes/" + HomeActivity.THEME + "/" + split[2]));
                    }
                    if (split[0].equals("DARKMODE_TITLE")) {
                        if (HelperUtil.getMe().calculateBrightnessFromIntColor(HomeActivity.bar_filter_color) < Integer.parseInt(split[1])) {
                            // The title colour is forced only while CUSTOM_FONT_COLOR is 0 and a
                            // label exists, so a user-chosen font colour wins over these rules.
                            if (HelperUtil.CUSTOM_FONT_COLOR == 0 && label != null)
                                label.setTextColor(Color.WHITE);
                        }
                    }
                    if (split[0].equals("LIGHTMODE_TITLE")) {
                        if (HelperUtil.getMe().calculateBrightnessFromIntColor(HomeActivity.bar_filter_color) > Integer.parseInt(split[1])) {
                            if (HelperUtil.CUSTOM_FONT_COLOR == 0 && label != null)
                                label.setTextColor(Color.BLACK);
                        }
                    }
                    // Type-specific keys start with the enum constant's name, such as
                    // "PROMPT_CONTENT_PADDING,left,top,right,bottom" in dp. This rule needs the
                    // window's layout params and a built w5.
                    if (split[0].equals(type + "_CONTENT_PADDING")) {
                        int[] paddings = new int[]{Integer.parseInt(split[1]), Integer.parseInt(split[2]), Integer.parseInt(split[3]), Integer.parseInt(split[4])};
                        w5.setX(HelperUtil.getMe().dpToPx(paddings[0]));
                        w5.setY(HelperUtil.getMe().dpToPx(paddings[1]));
                        // The centre loses top plus bottom padding in height and left plus right
                        // in width. With paddings 4,30,4,4, w5 sits at 4dp,30dp and is 34dp
                        // shorter and 8dp narrower than the window's layout params.
                        w5p.height = getLayoutParams().height - HelperUtil.getMe().dpToPx(paddings[3] + paddings[1]);
                        w5p.width = getLayoutParams().width - HelperUtil.getMe().dpToPx(paddings[2] + paddings[0]);
                    }
                    if (split[0].equals(type + "_CENTER_LABEL")) {
                        if (label != null) {
                            // The centred label spans the window width minus 80dp and starts 40dp
                            // in, leaving an equal 40dp margin on each side.
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getLayoutParams().width - HelperUtil.getMe().dpToPx(40 * 2), HelperUtil.getMe().dpToPx(35));
                            label.setGravity(Gravity.CENTER);
                            label.setLayoutParams(params);
                            label.setX(HelperUtil.getMe().dpToPx(40));
                        }
                    }
                }
            }
        }
    }

    /**
     * Needs layout params with a concrete width and height set beforehand, because the centre
     * sizing, the icon step and the padding rule all read getLayoutParams. It can be called again
     * to restyle, since earlier pieces are detached first and every piece is rebuilt.
     */
    protected void styleWindow(WindowType type) {
        removeView(w1);
        removeView(w1bar);
        removeView(w2);
        removeView(w2bar);
        removeView(w3);
        removeView(w3bar);
        removeView(w4);
        removeView(w5);
        removeView(w6);
        removeView(w7);
        removeView(w8);
        removeView(w9);
        if (label != null)
            removeView(label);
        // The pieces sit inside the frame grid, so the grid and the window icon are removed too.
        removeView(frame);
        removeView(windowIcon);

        // The stored type drives addLabel and the type-prefixed rule keys in checkWindowRules.
        this.type = type;

        File p1 = new File(getContext().getFilesDir() + "/themes/" + HomeActivity.THEME + "/w1.png");
        File prompt = new File(getContext().getFilesDir() + "/themes/" + HomeActivity.THEME + "/p1.png");
        // The middle-left bar file differs by type (s4bar for START_MENU, m4bar for MENU, w4bar
        // otherwise). Only its existence decides whether the side and bottom bar overlays are
        // built further down.
        File middleLeftBar = type == WindowType.START_MENU ? new File(getContext().getFilesDir() + "/themes/" + HomeActivity.THEME + "/s4bar.png") : (type == WindowType.MENU ? new File(getContext().getFilesDir() + "/themes/" + HomeActivity.THEME + "/m4bar.png") : new File(getContext().getFilesDir() + "/themes/" + HomeActivity.THEME + "/w4bar.png"));
        File nobar = new File(getContext().getFilesDir() + "/themes/" + HomeActivity.THEME + "/w7nobar.png");
        File startmenu = new File(getContext().getFilesDir() + "/themes/" + HomeActivity.THEME + "/s1.png");
        File menu = new File(getContext().getFilesDir() + "/themes/" + HomeActivity.THEME + "/m1.png");

        // extra: suffix of the bottom row images
        String extra = "", framePrefix = "", barPrefix = "";

        // Each type picks the prefix for its frame images and its bar overlays. If the type's key
        // image is missing, it falls back to oldSchoolTheme and returns before any piece exists.
        // For example, PROMPT with p1.png present reads frame pieces p1 to p9 and bars w1bar to
        // w3bar.
        if (type == WindowType.RESIZE_WINDOW) {
            System.out.println("RESIZE_WINDOW");
            if (!p1.exists()) {
                System.out.println("NO w1.png");
                oldSchoolTheme(type);
                return;
            }
            framePrefix = "w";
            barPrefix = "w";
        }

        if (type == WindowType.WINDOW) {
            System.out.println("WINDOW");
            // WINDOW is keyed on w7nobar.png rather than w1.png, and the "nobar" suffix set below
            // switches its whole bottom row to the nobar images.
            if (!nobar.exists()) {
                System.out.println("NO NO_BAR BOTTOM GRAPHICS");
                oldSchoolTheme(type);
                return;
            }
            framePrefix = "w";
            barPrefix = "w";
            extra = "nobar";
        }

        if (type == WindowType.SETTINGS_WINDOW) {
            System.out.println("SETTINGS_WINDOW");
            if (!prompt.exists()) {
                System.out.println("NO PROMPT GRAPHICS");
                oldSchoolTheme(type);
                return;
            }
            framePrefix = "p";
            barPrefix = "w";
        }

        if (type == WindowType.PROMPT) {
            System.out.println("PROMPT");
            if (!prompt.exists()) {
                System.out.println("NO PROMPT GRAPHICS");
                oldSchoolTheme(type);
                return;
            }
            barPrefix = "w";
            framePrefix = "p";
        }

        if (type == WindowType.START_MENU) {
            System.out.println("START MENU");
            if (!startmenu.exists()) {
                System.out.println("NO START MENU GRAPHICS");
                oldSchoolTheme(type);
                // This early return skips the addLabel call at the end, so the fallback start menu
                // adds its label here.
                addLabel();
                return;
            }
            barPrefix = "s";
            framePrefix = "s";
        }

        if (type == WindowType.MENU) {
            System.out.println("APPS MENU");
            if (!menu.exists()) {
                System.out.println("NO APPS MENU GRAPHICS");
                oldSchoolTheme(type);
                return;
            }
            barPrefix = "m";
            framePrefix = "m";
        }

        // Fresh ImageViews are made on every call, so the views detached above are never reused.
        w1bar = new ImageView(getContext());
        w2bar = new ImageView(getContext());
        w3bar = new ImageView(getContext());

        w1 = new ImageView(getContext());
        w2 = new ImageView(getContext());
        w3 = new ImageView(getContext());

        w4 = new ImageView(getContext());
        w5 = new ImageView(getContext());
        w6 = new ImageView(getContext());

        w7 = new ImageView(getContext());
        w8 = new ImageView(getContext());
        w9 = new ImageView(getContext());

        // Only stretching pieces (the top and bottom edges, the sides and the centre) use FIT_XY.
        // The corners keep their natural size.
        w2bar.setScaleType(ImageView.ScaleType.FIT_XY);
        w2.setScaleType(ImageView.ScaleType.FIT_XY);
        w4.setScaleType(ImageView.ScaleType.FIT_XY);
        w5.setScaleType(ImageView.ScaleType.FIT_XY);
        w6.setScaleType(ImageView.ScaleType.FIT_XY);
        w8.setScaleType(ImageView.ScaleType.FIT_XY);

        // Every frame bitmap decoded here must exist for the chosen prefix. Their widths and
        // heights are read further down to size the layout params.
        Bitmap top1 = BitmapFactory.decodeFile(getContext().getFilesDir() + "/themes/" + HomeActivity.THEME + "/" + framePrefix + "1.png");
        w1.setImageDrawable(new BitmapDrawable(getContext().getResources(), top1));

        Bitmap top1bar = BitmapFactory.decodeFile(getContext().getFilesDir() + "/themes/" + HomeActivity.THEME + "/" + barPrefix + "1bar.png");
        w1bar.setImageDrawable(new BitmapDrawable(getContext().getResources(), top1bar));

        Bitmap top2 = BitmapFactory.decodeFile(getContext().getFilesDir() + "/themes/" + HomeActivity.THEME + "/" + framePrefix + "2.png");
        w2.setImageDrawable(new BitmapDrawable(getContext().getResources(), top2));

        Bitmap top2bar = BitmapFactory.decodeFile(getContext().getFilesDir() + "/themes/" + HomeActivity.THEME + "/" + barPrefix + "2bar.png");
        w2bar.setImageDrawable(new BitmapDrawable(getContext().getResources(), top2bar));

        Bitmap top3 = BitmapFactory.decodeFile(getContext().getFilesDir() + "/themes/" + HomeActivity.THEME + "/" + framePrefix + "3.png");
        w3.setImageDrawable(new BitmapDrawable(getContext().getResources(), top3));

        Bitmap top3bar = BitmapFactory.decodeFile(getContext().getFilesDir() + "/themes/" + HomeActivity.THEME + "/" + barPrefix + "3bar.png");
        w3bar.setImageDrawable(new BitmapDrawable(getContext().getResources(), top3bar));

        Bitmap middle4 = BitmapFactory.decodeFile(getContext().getFilesDir() + "/themes/" + HomeActivity.THEME + "/" + framePrefix + "4.png");
        w4.setImageDrawable(new BitmapDrawable(getContext().getResources(), middle4));

        // The centre image goes by type rather than prefix: w5.png for both window types, p5 for
        // PROMPT, sw5 for SETTINGS_WINDOW, s5 for START_MENU and m5 for MENU.
        if (type == WindowType.RESIZE_WINDOW)
            w5.setImageDrawable(HelperUtil.getMe().createDrawableFromPath(getContext().getFilesDir() + "/themes/" + HomeActivity.THEME + "/w5.png"));
        if (type == WindowType.WINDOW)
            w5.setImageDrawable(HelperUtil.getMe().createDrawableFromPath(getContext().getFilesDir() + "/themes/" + HomeActivity.THEME + "/w5.png"));
        if (type == WindowType.PROMPT)
            w5.setImageDrawable(HelperUtil.getMe().createDrawableFromPath(getContext().getFilesDir() + "/themes/" + HomeActivity.THEME + "/p5.png"));
        if (type == WindowType.SETTINGS_WINDOW)
            w5.setImageDrawable(HelperUtil.getMe().createDrawableFromPath(getContext().getFilesDir() + "/themes/" + HomeActivity.THEME + "/sw5.png"));
        if (type == WindowType.START_MENU)
            w5.setImageDrawable(HelperUtil.getMe().createDrawableFromPath(getContext().getFilesDir() + "/themes/" + HomeActivity.THEME + "/s5.png"));
        if (type == WindowType.MENU)
            w5.setImageDrawable(HelperUtil.getMe().createDrawableFromPath(getContext().getFilesDir() + "/themes/" + HomeActivity.THEME + "/m5.png"));

        Bitmap middle6 = BitmapFactory.decodeFile(getContext().getFilesDir() + "/themes/" + HomeActivity.THEME + "/" + framePrefix + "6.png");
        w6.setImageDrawable(new BitmapDrawable(getContext().getResources(), middle6));

        // Only the bottom row takes the suffix. For WINDOW this reads w7nobar.png, w8nobar.png and
        // w9nobar.png.
        Bitmap bottom7 = BitmapFactory.decodeFile(getContext().getFilesDir() + "/themes/" + HomeActivity.THEME + "/" + framePrefix + "7" + extra + ".png");
        w7.setImageDrawable(new BitmapDrawable(getContext().getResources(), bottom7));

        Bitmap bottom8 = BitmapFactory.decodeFile(getContext().getFilesDir() + "/themes/" + HomeActivity.THEME + "/" + framePrefix + "8" + extra + ".png");
        w8.setImageDrawable(new BitmapDrawable(getContext().getResources(), bottom8));

        Bitmap bottom9 = BitmapFactory.decodeFile(getContext().getFilesDir() + "/themes/" + HomeActivity.THEME + "/" + framePrefix + "9" + extra + ".png");
        w9.setImageDrawable(new BitmapDrawable(getContext().getResources(), bottom9));

        // The grid is a vertical stack of three rows, and each row holds a left cell, a stretching
        // centre cell and a right cell. It is also stored in frame so the next styleWindow call
        // can detach it.
        LinearLayout main = frame = new LinearLayout(getContext());
        main.setOrientation(LinearLayout.VERTICAL);

        LinearLayout row1 = new LinearLayout(getContext());
        LinearLayout row2 = new LinearLayout(getContext());
        LinearLayout row3 = new LinearLayout(getContext());
        row1.setOrientation(LinearLayout.HORIZONTAL);
        row2.setOrientation(LinearLayout.HORIZONTAL);
        row3.setOrientation(LinearLayout.HORIZONTAL);

        RelativeLayout.LayoutParams mainParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams row1Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams row2Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams row3Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Weight 1 with MATCH_PARENT lets the middle row take whatever height the top and bottom
        // rows leave.
        row2Params.weight = 1;
        main.addView(row1, row1Params);
        main.addView(row2, row2Params);
        main.addView(row3, row3Params);

        // Corner sizes treat the bitmap's pixel count as dp: a 4x20 pixel w1.png becomes dpToPx(4)
        // by dpToPx(20). Edges match their parent in the direction they stretch.
        w1p = new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(top1.getWidth()), HelperUtil.getMe().dpToPx(top1.getHeight()));
        w2p = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, HelperUtil.getMe().dpToPx(top2.getHeight()));
        w3p = new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(top3.getWidth()), HelperUtil.getMe().dpToPx(top3.getHeight()));

        w4p = new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(middle4.getWidth()), LinearLayout.LayoutParams.MATCH_PARENT);
        w5p = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        w6p = new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(middle6.getWidth()), LinearLayout.LayoutParams.MATCH_PARENT);

        w7p = new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(bottom7.getWidth()), HelperUtil.getMe().dpToPx(bottom7.getHeight()));
        w8p = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, HelperUtil.getMe().dpToPx(bottom8.getHeight()));
        w9p = new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(bottom9.getWidth()), HelperUtil.getMe().dpToPx(bottom9.getHeight()));


        LinearLayout.LayoutParams row1MidParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams row2MidParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams row3MidParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // With weight 1, each centre cell takes the width left after the two corner cells, which
        // wrap their content.
        row1MidParams.weight = 1;
        row2MidParams.weight = 1;
        row3MidParams.weight = 1;

        RelativeLayout ll1 = new RelativeLayout(getContext());
        RelativeLayout lc1 = new RelativeLayout(getContext());
        RelativeLayout lr1 = new RelativeLayout(getContext());
        RelativeLayout ll2 = new RelativeLayout(getContext());
        RelativeLayout lc2 = new RelativeLayout(getContext());
        RelativeLayout lr2 = new RelativeLayout(getContext());
        RelativeLayout ll3 = new RelativeLayout(getContext());
        RelativeLayout lc3 = new RelativeLayout(getContext());
        RelativeLayout lr3 = new RelativeLayout(getContext());

        // Each bar overlay is added after its frame piece in the same cell with the same params,
        // so it draws exactly on top of it.
        ll1.addView(w1, w1p);
        ll1.addView(w1bar, w1p);
        lc1.addView(w2, w2p);
        lc1.addView(w2bar, w2p);
        lr1.addView(w3, w3p);
        lr1.addView(w3bar, w3p);

        ll2.addView(w4, w4p);
        lr2.addView(w6, w6p);
        ll3.addView(w7, w7p);
        lc3.addView(w8, w8p);
        lr3.addView(w9, w9p);

        row1.addView(ll1);
        row1.addView(lc1, row1MidParams);
        row1.addView(lr1);

        row2.addView(ll2);
        row2.addView(lc2, row2MidParams);
        row2.addView(lr2);

        row3.addView(ll3);
        row3.addView(lc3, row3MidParams);
        row3.addView(lr3);


        // This replaces the w5p made above. Menus cover the whole window. Other types lose the top
        // corner's height, so a 400px-tall window with a 60px top row gets a 340px centre.
        if (type == WindowType.MENU || type == WindowType.START_MENU) {
            w5p = new RelativeLayout.LayoutParams(getLayoutParams().width, getLayoutParams().height);
        } else {
            w5p = new RelativeLayout.LayoutParams(getLayoutParams().width, getLayoutParams().height - w1p.height);
        }
        if (type != WindowType.MENU && type != WindowType.START_MENU)
            w5.setY(HelperUtil.getMe().dpToPx(top1.getHeight() - 1));
        // w5 is added before the grid, so the grid draws over the centre image.
        addView(w5, w5p);
        addView(main, mainParams);

        // MULTIPLY tinting: bars take bar_filter_color and frame pieces take theme_filter_color.
        // The centre is tinted always for PROMPT and SETTINGS_WINDOW, for window types only when
        // theme_windows is set, and for menus only when theme_menus is set.
        w1bar.setColorFilter(HomeActivity.bar_filter_color, PorterDuff.Mode.MULTIPLY);
        w2bar.setColorFilter(HomeActivity.bar_filter_color, PorterDuff.Mode.MULTIPLY);
        w3bar.setColorFilter(HomeActivity.bar_filter_color, PorterDuff.Mode.MULTIPLY);

        w1.setColorFilter(HomeActivity.theme_filter_color, PorterDuff.Mode.MULTIPLY);
        w2.setColorFilter(HomeActivity.theme_filter_color, PorterDuff.Mode.MULTIPLY);
        w3.setColorFilter(HomeActivity.theme_filter_color, PorterDuff.Mode.MULTIPLY);

        w4.setColorFilter(HomeActivity.theme_filter_color, PorterDuff.Mode.MULTIPLY);
        if (type == WindowType.PROMPT || type == WindowType.SETTINGS_WINDOW)
            w5.setColorFilter(HomeActivity.theme_filter_color, PorterDuff.Mode.MULTIPLY);
        if ((type == WindowType.RESIZE_WINDOW || type == WindowType.WINDOW) && HomeActivity.theme_windows)
            w5.setColorFilter(HomeActivity.theme_filter_color, PorterDuff.Mode.MULTIPLY);
        if ((type == WindowType.START_MENU || type == WindowType.MENU) && HomeActivity.theme_menus)
            w5.setColorFilter(HomeActivity.theme_filter_color, PorterDuff.Mode.MULTIPLY);
        w6.setColorFilter(HomeActivity.theme_filter_color, PorterDuff.Mode.MULTIPLY);

        w7.setColorFilter(HomeActivity.theme_filter_color, PorterDuff.Mode.MULTIPLY);
        w8.setColorFilter(HomeActivity.theme_filter_color, PorterDuff.Mode.MULTIPLY);
        w9.setColorFilter(HomeActivity.theme_filter_color, PorterDuff.Mode.MULTIPLY);

        // These overlays use barPrefix for their images even though the existence check above used
        // the type's own file name.
        if (middleLeftBar.exists()) {
            System.out.println("Bar 4 exists -> style whole");
            w4bar = new ImageView(getContext());
            w6bar = new ImageView(getContext());
            w7bar = new ImageView(getContext());
            w8bar = new ImageView(getContext());
            w9bar = new ImageView(getContext());

            w4bar.setScaleType(ImageView.ScaleType.FIT_XY);
            w6bar.setScaleType(ImageView.ScaleType.FIT_XY);
            w8bar.setScaleType(ImageView.ScaleType.FIT_XY);

            Bitmap middle4bar = BitmapFactory.decodeFile(getContext().getFilesDir() + "/themes/" + HomeActivity.THEME + "/" + barPrefix + "4bar.png");
            w4bar.setImageDrawable(new BitmapDrawable(getContext().getResources(), middle4bar));

            Bitmap middle6bar = BitmapFactory.decodeFile(getContext().getFilesDir() + "/themes/" + HomeActivity.THEME + "/" + barPrefix + "6bar.png");
            w6bar.setImageDrawable(new BitmapDrawable(getContext().getResources(), middle6bar));

            Bitmap bottom7bar = BitmapFactory.decodeFile(getContext().getFilesDir() + "/themes/" + HomeActivity.THEME + "/" + barPrefix + "7bar.png");
            w7bar.setImageDrawable(new BitmapDrawable(getContext().getResources(), bottom7bar));

            Bitmap bottom8bar = BitmapFactory.decodeFile(getContext().getFilesDir() + "/themes/" + HomeActivity.THEME + "/" + barPrefix + "8bar.png");
            w8bar.setImageDrawable(new BitmapDrawable(getContext().getResources(), bottom8bar));

            Bitmap bottom9bar = BitmapFactory.decodeFile(getContext().getFilesDir() + "/themes/" + HomeActivity.THEME + "/" + barPrefix + "9bar.png");
            w9bar.setImageDrawable(new BitmapDrawable(getContext().getResources(), bottom9bar));

            w4bar.setColorFilter(HomeActivity.bar_filter_color, PorterDuff.Mode.MULTIPLY);
            w6bar.setColorFilter(HomeActivity.bar_filter_color, PorterDuff.Mode.MULTIPLY);
            w7bar.setColorFilter(HomeActivity.bar_filter_color, PorterDuff.Mode.MULTIPLY);
            w8bar.setColorFilter(HomeActivity.bar_filter_color, PorterDuff.Mode.MULTIPLY);
            w9bar.setColorFilter(HomeActivity.bar_filter_color, PorterDuff.Mode.MULTIPLY);

            // The frame piece's params are reused, so each overlay matches its piece's size.
            ll2.addView(w4bar, w4p);
            lr2.addView(w6bar, w6p);
            ll3.addView(w7bar, w7p);
            lc3.addView(w8bar, w8p);
            lr3.addView(w9bar, w9p);

            // Turning off bitmap filtering keeps the scaled theme images sharp-edged instead of
            // blurred.
            w4bar.getDrawable().setFilterBitmap(false);
            w6bar.getDrawable().setFilterBitmap(false);
            w7bar.getDrawable().setFilterBitmap(false);
            w8bar.getDrawable().setFilterBitmap(false);
            w9bar.getDrawable().setFilterBitmap(false);
        }

        // The optional icon file is named after the type, for example "PROMPT_ICON.png". It is
        // placed as a 35dp square at the top-left of the window.
        File windowIcon = new File(getContext().getFilesDir() + "/themes/" + HomeActivity.THEME + "/" + type + "_ICON.png");
        if (windowIcon.exists()) {
            this.windowIcon = new ImageView(getContext());
            this.windowIcon.setImageDrawable(HelperUtil.getMe().createDrawableFromPath(getContext().getFilesDir() + "/themes/" + HomeActivity.THEME + "/" + type + "_ICON.png"));
            this.windowIcon.getDrawable().setFilterBitmap(false);
            addView(this.windowIcon, new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(35), HelperUtil.getMe().dpToPx(35)));
            if (label != null) {
                // When a label is held, it is shifted right by the icon's 35dp and narrowed by
                // 70dp.
                label.getLayoutParams().width = getLayoutParams().width - HelperUtil.getMe().dpToPx(70);
                label.setX(HelperUtil.getMe().dpToPx(35));
            }
        }

        // Rules run once every piece and the label exist, since they replace w3's image, resize
        // w5p and style the label. A failing rule file leaves the default styling in place.
        addLabel();
        try {
            checkWindowRules();
        } catch (Exception t) {
            t.printStackTrace();
        }

        // This runs after the rules so that a w3 image swapped in by a rule also loses filtering.
        w1.getDrawable().setFilterBitmap(false);
        w1bar.getDrawable().setFilterBitmap(false);
        w2.getDrawable().setFilterBitmap(false);
        w2bar.getDrawable().setFilterBitmap(false);
        w3.getDrawable().setFilterBitmap(false);
        w3bar.getDrawable().setFilterBitmap(false);
        w4.getDrawable().setFilterBitmap(false);
        w5.getDrawable().setFilterBitmap(false);
        w6.getDrawable().setFilterBitmap(false);
        w7.getDrawable().setFilterBitmap(false);
        w8.getDrawable().setFilterBitmap(false);
        w9.getDrawable().setFilterBitmap(false);
    }

    /**
     * Paints one background image per type: window.png for both window types, settingswindow.png
     * (or window.png if it is absent) for SETTINGS_WINDOW, prompt.png, menu.png for START_MENU and
     * background.png for MENU. The tint depends only on theme_menus, for every type.
     */
    private void oldSchoolTheme(WindowType type) {

        if (type == WindowType.WINDOW)
            setBackground(HelperUtil.getMe().createDrawableFromPath(getContext().getFilesDir() + "/themes/" + HomeActivity.THEME + "/window.png"));
        if (type == WindowType.RESIZE_WINDOW)
            setBackground(HelperUtil.getMe().createDrawableFromPath(getContext().getFilesDir() + "/themes/" + HomeActivity.THEME + "/window.png"));
        if (type == WindowType.SETTINGS_WINDOW)
            if (new File(getContext().getFilesDir() + "/themes/" + HomeActivity.THEME + "/settingswindow.png").exists()) {
                setBackground(HelperUtil.getMe().createDrawableFromPath(getContext().getFilesDir() + "/themes/" + HomeActivity.THEME + "/settingswindow.png"));
            } else {
                setBackground(HelperUtil.getMe().createDrawableFromPath(getContext().getFilesDir() + "/themes/" + HomeActivity.THEME + "/window.png"));
            }
        if (type == WindowType.PROMPT)
            setBackground(HelperUtil.getMe().createDrawableFromPath(getContext().getFilesDir() + "/themes/" + HomeActivity.THEME + "/prompt.png"));
        if (type == WindowType.START_MENU)
            setBackground(HelperUtil.getMe().createDrawableFromPath(getContext().getFilesDir() + "/themes/" + HomeActivity.THEME + "/menu.png"));
        if (type == WindowType.MENU)
            setBackground(HelperUtil.getMe().createDrawableFromPath(getContext().getFilesDir() + "/themes/" + HomeActivity.THEME + "/background.png"));

        getBackground().setFilterBitmap(false);
        if (HomeActivity.theme_menus)
            getBackground().setColorFilter(HomeActivity.theme_filter_color, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * A value of -1 restores the laid-out width for getW.
     */
    public void setW(int w) {
        customWidth = w;
    }

    public void setH(int h) {
        customHeight = h;
    }

    /**
     * Unlike addShadow, this sizes the shadow from getW and getH so custom sizes apply, and it
     * makes the shadow visible. For example, getW 300 with a shadowWidths entry of 8 gives a
     * 308-wide shadow. It needs an existing shadow and a non-negative HomeActivity.shadow.
     */
    public void setShadow() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getW(), getH());
        params.width += HomeActivity.shadowWidths[HomeActivity.shadow];
        params.height += HomeActivity.shadowWidths[HomeActivity.shadow];
        shadow.setLayoutParams(params);
        shadow.setX(getX() + HomeActivity.shadowCoordsX[HomeActivity.shadow]);
        shadow.setY(y + HomeActivity.shadowCoordsY[HomeActivity.shadow]);
        shadow.setVisibility(VISIBLE);
    }

    public int getW() {
        return customWidth == -1 ? getWidth() : customWidth;
    }

    public int getH() {
        return customHeight == -1 ? getHeight() : customHeight;
    }

    /**
     * True from show until hide, hideFast or setActive(false).
     */
    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isAllowShadow() {
        return allowShadow;
    }

    public void setAllowShadow(boolean allowShadow) {
        this.allowShadow = allowShadow;
    }

    public void setBackgroundIcon(Drawable background) {
        setBackgroundIcon(background, false);
    }

    /**
     * Pixelizes when HomeActivity.pixelize is on. A system drawable additionally needs
     * pixelizeSystemIcons, so with pixelize on and pixelizeSystemIcons off, system icons are used
     * as they are.
     */
    public void setBackgroundIcon(Drawable background, boolean system) {
        if (HomeActivity.pixelize) {
            if (!system) {
                super.setBackground(HelperUtil.getMe().pixelize(background));
            } else {
                if (HomeActivity.pixelizeSystemIcons) {
                    super.setBackground(HelperUtil.getMe().pixelize(background));
                } else {
                    super.setBackground(background);
                }
            }
        } else {
            super.setBackground(background);
        }
        // The null check covers a null drawable passed in, which leaves the view with no
        // background.
        if (getBackground() != null)
            getBackground().setFilterBitmap(false);
    }

    /**
     * These overrides pass each transform to the shadow first, so animations run on this view move
     * the shadow with it.
     */
    @Override
    public void setScaleX(float x) {
        if (shadow != null)
            shadow.setScaleX(x);
        super.setScaleX(x);
    }

    @Override
    public void setScaleY(float x) {
        if (shadow != null)
            shadow.setScaleY(x);
        super.setScaleY(x);
    }

    @Override
    public void setRotationX(float x) {
        if (shadow != null)
            shadow.setRotationX(x);
        super.setRotationX(x);
    }

    @Override
    public void setRotationY(float x) {
        if (shadow != null)
            shadow.setRotationY(x);
        super.setRotationY(x);
    }

    /**
     * The shadow gets the same translation plus the current shadowCoordsY offset. A translation of
     * 50 with an offset of 6 puts the shadow at 56.
     */
    @Override
    public void setTranslationY(float y) {
        if (shadow != null)
            shadow.setTranslationY(HomeActivity.shadowCoordsY[HomeActivity.shadow] + y);
        super.setTranslationY(y);
    }

    @Override
    public void setRotation(float x) {
        if (shadow != null)
            shadow.setRotation(x);
        super.setRotation(x);
    }

    @Override
    public void setAlpha(float x) {
        if (shadow != null)
            shadow.setAlpha(x);
        super.setAlpha(x);
    }

    /**
     * View.setY works by calling setTranslationY(y - top), which reaches the override above, so
     * the shadow moves too. The raw y is kept for addShadow, setShadow and getInitY.
     */
    @Override
    public void setY(float y) {
        super.setY(y);
        this.y = y;
    }

    public float getInitY() {
        return y;
    }

    /**
     * The constant names are used as text in theme file names and rule keys ("_ICON.png",
     * "_CONTENT_PADDING", "_CENTER_LABEL"). Renaming a constant changes which files and rules
     * match.
     */
    public enum WindowType {
        WINDOW,
        RESIZE_WINDOW,
        SETTINGS_WINDOW,
        PROMPT,
        START_MENU,
        MENU
    }
}
