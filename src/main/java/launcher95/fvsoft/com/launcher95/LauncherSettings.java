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

/**
 * Floating 300dp settings window. It can be dragged by its top 35dp strip, and its content area
 * holds both the settings list and a colour picker stacked on top of each other.
 */
public class LauncherSettings extends LauncherView {

    private LinearLayout settings;
    private LinearLayout colorPicker;

    private TextView redText;
    private TextView greenText;
    private TextView blueText;

    LinearLayout alphaBar;

    private SeekBar sRed;
    private SeekBar sGreen;
    private SeekBar sBlue;
    private SeekBar sAlpha;
    private SeekBar sColor;

    private RelativeLayout content;
    private RelativeLayout closeButton;

    private ImageView closeImage;

    private static int FONT_SIZE_ADD = 4;

    int curCol;
    String curOption;

    TextView themeWindowsDesc;
    LauncherSwitch themeWindowsSwitch;

    TextView themeMenusDesc;
    LauncherSwitch themeMenusSwitch;

    private LauncherSwitch themeColorFilterDefToggle;

    private SeekBar sPixel;

    private LauncherSwitch pixelizerDefToggle;
    private LauncherSwitch pixelizerSystemIconsDefToggle;

    LauncherBorderedScroll shadowScroll;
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

    LauncherBorderedScroll animationScroll;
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

    LauncherBorderedScroll clockScroll;
    LauncherSwitch clockSecondsSwitch;
    LauncherSwitch clockAmPmSwitch;
    LauncherSwitch clockWifiSwitch;
    LauncherSwitch clockCellSwitch;

    LauncherBorderedScroll fontScroll;
    List<LauncherSwitch> fontSwitches;
    private String curFontString;
    private Typeface curFont;

    LauncherBorderedScroll saveSettingsScroll;
    LauncherBorderedScroll barScroll;

    LauncherSwitch barDarkSwitch;
    LauncherSwitch barLightSwitch;

    private LauncherSwitch barColorFilterDefToggle;

    LauncherBorderedScroll colorScroll;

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

    List<LauncherSwitch> switches;

    LauncherSwitch disableElementSwitch;

    TextView textColor;
    TextView shadowColor;

    TextView listSepColor;

    TextView badgeTextColor;
    TextView badgeColor;
    TextView textShadow;

    TextView iconTextColorColor;

    TextView iconTextShadowColor;

    TextView iconTextBackgroundColor;

    TextView colorView;

    private ImageView pixelPreview;

    private TextView alphaText;

    LauncherBorderedView colorBorder;

    TextView themeFilterColor;

    LauncherBorderedScroll rotationScroll;

    LauncherSwitch rotateSwitch;

    TextView disableElementText;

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

    LauncherBorderedView curColBorder;
    int[] attribs;
    int fontColor;

    private int boldItalic = Typeface.NORMAL;

    LauncherBorderedScroll languagesScroll;

    TextView curColView;
    private int curFontSize;
    LauncherMenu contextMenu;
    SharedPreferences prefs;

    LauncherBorderedScroll notificationsScroll;
    LauncherSwitch notificationsSwitch;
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

    LauncherButton needSettingsButton;

    LinearLayout iconStyleBars;
    LinearLayout enableNotificationsBar;

    private boolean allowWindowMove;

    private float initY;
    private float initX;

    public LauncherSettings(Context ctx, LauncherMenu cm, SharedPreferences p, final HomeActivity a) {
        super(ctx, a);
        contextMenu = cm;
        prefs = p;

        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                bringToFront();

                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    // Each new press cancels any drag state left over from the previous gesture.
                    allowWindowMove = false;

                    // only move window whenever the press
                    // was made in the top 35dp area

                    if (motionEvent.getY() <= HelperUtil.getMe().dpToPx(35)) {
                        initX = motionEvent.getX();
                        initY = motionEvent.getY();
                    } else
                        initY = -1;
                    }

                if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    // setup moving
                    if (!allowWindowMove && initY>0 &&
                            (Math.abs( motionEvent.getX() - initX ) > HelperUtil.getMe() .dpToPx(25) ||
                            Math.abs( motionEvent.getY() - initY ) > HelperUtil.getMe() .dpToPx(25)))
                    {
                        allowWindowMove = true;
                        // While dragging, only a bitmap snapshot of the window moves and the real
                        // window stays hidden. An existing moveView on the activity is reused
                        // instead of being redrawn.
                        if (a.moveView==null) {
                            a.moveView = new ImageView(getContext());
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getWidth(), getHeight());
                            a.moveView.setLayoutParams(params);
                            // createBitmap throws if the current width or height is 0.
                            Bitmap bitmap = Bitmap.createBitmap(a.moveView.getLayoutParams().width, a.moveView.getLayoutParams().height, Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(bitmap);
                            LauncherSettings.this.draw(canvas);

                            a.moveView.setBackground(new BitmapDrawable(getContext().getResources(), bitmap));
                            a.mainScreen.addView(a.moveView);
                        }
                        setVisibility(View.INVISIBLE);
                    }

                    if (allowWindowMove) {
                        a.moveView.bringToFront();
                        // The window itself does not move during the drag, so event coordinates
                        // stay in its frame. The snapshot sits at the window's position plus the
                        // finger's offset from the press.
                        a.moveView.setX(getX() + motionEvent.getX() - initX);
                        a.moveView.setY(getY() + motionEvent.getY() - initY);
                        if (shadow!=null) {
                            // The shadow follows the snapshot, offset by the current theme's
                            // shadow entry.
                            shadow.setX(a.moveView.getX()+HomeActivity.shadowCoordsX[HomeActivity.shadow]);
                            shadow.setY(a.moveView.getY()+HomeActivity.shadowCoordsY[HomeActivity.shadow]);
                        }
                    }
                }

                // On release the snapshot's position is truncated to whole pixels and given to the
                // window. The snapshot is removed and moveView is cleared, so the next drag
                // redraws the current contents.
                if (allowWindowMove && motionEvent.getAction()==MotionEvent.ACTION_UP) {
                    allowWindowMove = false;
                    setX((int) a.moveView.getX());
                    setY((int) a.moveView.getY());
                    setVisibility(View.VISIBLE);
                    a.mainScreen.removeView(a.moveView);
                    a.moveView = null;
                }

                // Every event is consumed. Without this the ACTION_DOWN would not be kept, and the
                // move and up events would never arrive here.
                return true;
            }
        });

        attribs = HelperUtil.getMe().getFontAttribsFromFile("promptfont.txt");
        // The default text colour comes from the first three values of promptfont.txt, used as
        // red, green and blue.
        fontColor = Color.rgb(attribs[0], attribs[1], attribs[2]);

        int integer = a.getPreferences(Context.MODE_PRIVATE).getInt(HomeActivity.THEME + "_CUSTOM_FONT_COLOR", 0);

        // A stored 0 counts as "no custom colour", so fully transparent black can never be kept as
        // a custom font colour.
        if (integer!=0)
            fontColor = integer;

        setVisibility(View.INVISIBLE);

        // The window starts at 30% of the screen height minus half its 300dp height, clamped to 0.
        // At a height of 2000px and 3px per dp this gives 600 - 450 = 150px.
        float posy = HelperUtil.getMe().getDimensionsY()*0.3f-HelperUtil.getMe().dpToPx(150);

        setY(posy<0 ? 0 : posy);

        closeImage = new ImageView(getContext());
        closeImage.setVisibility(INVISIBLE);
        closeImage.setImageDrawable(HelperUtil.getMe().createDrawableFromPath(getContext().getFilesDir()+"/themes/"+HomeActivity.THEME+"/close.png"));
        closeImage.setColorFilter(HomeActivity.theme_filter_color, PorterDuff.Mode.MULTIPLY);
        closeImage.getDrawable().setFilterBitmap(false);

        setLayoutParams(new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(300), HelperUtil.getMe().dpToPx(300)));

        setW(HelperUtil.getMe().dpToPx(300));
        setH(HelperUtil.getMe().dpToPx(300));

        // Horizontally centred: half the screen width minus half the 300dp window width.
        setX(HelperUtil.getMe().getDimensionsX()/2-HelperUtil.getMe().dpToPx(150));

        RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(40), HelperUtil.getMe().dpToPx(40));
        RelativeLayout.LayoutParams p4 = new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(35), HelperUtil.getMe().dpToPx(35));
        RelativeLayout.LayoutParams p5 = new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(250), HelperUtil.getMe().dpToPx(35));

        // The 35dp close icon at 265dp ends at the window's 300dp right edge.
        closeImage.setX(HelperUtil.getMe().dpToPx(265));
        closeImage.setLayoutParams(p4);
        closeButton = new RelativeLayout(ctx);

        closeButton.setLayoutParams(p2);
        // The 40dp touch area at 260dp also ends at 300dp, so it slightly overlaps the icon.
        closeButton.setX(HelperUtil.getMe().dpToPx(260));

        // Closing flashes the icon in and out over 100ms each. Only then is the window hidden and
        // the activity's settings reference cleared.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeImage.setVisibility(VISIBLE);
                closeImage.setAlpha(0);
                closeImage.animate().alpha(1).setDuration(100).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        closeImage.animate().alpha(0).setDuration(100).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                hide(true);
                                a.setSettings(null);
                            }
                        });
                    }
                });
            }
        });

        label = new TextView(ctx);
        label.setLayoutParams(p5);
        label.setX(HelperUtil.getMe().dpToPx(10));
        label.setGravity(Gravity.CENTER_VERTICAL);
        label.setSingleLine(true);
        label.setEllipsize(TextUtils.TruncateAt.END);
        HelperUtil.getMe().styleText(label, "windowfont.txt");

        styleWindow(LauncherView.WindowType.SETTINGS_WINDOW);

        // Without a windowpadding.txt the content gets 10dp margins, with 35dp on top to leave the
        // title strip free. The file's values are used in setMargins order: left, top, right,
        // bottom.
        if (!new File(getContext().getFilesDir()+"/themes/"+ HomeActivity.THEME+"/windowpadding.txt").exists())
            p1.setMargins(HelperUtil.getMe().dpToPx(10), HelperUtil.getMe().dpToPx(35), HelperUtil.getMe().dpToPx(10), HelperUtil.getMe().dpToPx(10));
        else {
            int[] paddings = HelperUtil.getMe().getPaddingsFromFile("windowpadding.txt");
            p1.setMargins(paddings[0], paddings[1], paddings[2], paddings[3]);
        }

        settings = initSettings();
        colorPicker = initColorPicker();
        colorPicker.setVisibility(INVISIBLE);
        // Children added later are drawn above earlier ones. The close button, title and close
        // icon therefore sit over the content and receive touches before it does.
        content = new RelativeLayout(ctx);
        content.setLayoutParams(p1);
        addView(content);
        addView(closeButton);
        addView(label);
        addView(closeImage);
        content.addView(settings);
        content.addView(colorPicker);
        // The loading overlay is dismissed only once the whole window has been built.
        if (a.loading != null) {
            a.loading.hide(true);
            a.loading = null;
        }
    }

    /**
     * Builds the badge colour row: label, enable toggle, edit button and swatch. An empty THEME +
     * "_BADGE_COLOR" preference means the default is used. Any other value is a signed decimal
     * ARGB int, for example "-65536" for opaque red.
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
                // The settings list fades out over 500ms, and the picker is set up only after
                // that, so the two never show at the same time.
                settings.animate().alpha(0).setDuration(500).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // The colour picker writes its result to the preference with this suffix.
                        curOption = "_BADGE_COLOR";

                        disableElementSwitch.setVisibility(INVISIBLE);
                        disableElementText.setVisibility(INVISIBLE);

                        sRed.setEnabled(true);
                        sGreen.setEnabled(true);
                        sBlue.setEnabled(true);

                        redText.setAlpha(1f);
                        blueText.setAlpha(1f);
                        greenText.setAlpha(1f);

                        alphaBar.setVisibility(VISIBLE);
                        sAlpha.setProgress(255);

                        // A swatch background means a custom colour was chosen. It is read as a
                        // ColorDrawable because setBackgroundColor stores one. With no background,
                        // editing starts from opaque black and the preview border stays hidden.
                        if (badgeColor.getBackground() != null) {
                            curCol = ((ColorDrawable) badgeColor.getBackground()).getColor();
                            colorBorder.setVisibility(VISIBLE);
                        } else {
                            curCol = Color.argb(255, 0, 0, 0);
                            colorBorder.setVisibility(INVISIBLE);
                        }

                        curColView = badgeColor;
                        // The swatch's parent is the bordered view b, since badgeColor was added
                        // to it.
                        curColBorder = (LauncherBorderedView) ((View) badgeColor.getParent());
                        colorView.setBackgroundColor(curCol);
                        settings.setVisibility(INVISIBLE);
                        sRed.setProgress(Color.red(curCol));
                        sGreen.setProgress(Color.green(curCol));
                        sBlue.setProgress(Color.blue(curCol));
                        // This overwrites the 255 set above with the current colour's own alpha.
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

        badgeColorDefToggle.setCallback(new Runnable() {
            @Override
            public void run() {
                // Switching the toggle off disables editing and hides the swatch. Switching it on
                // shows the swatch again only if a colour has already been chosen.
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

        String color = prefs.getString(HomeActivity.THEME + "_BADGE_COLOR", "");

        Space s1 = new Space(getContext());
        s1.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(10), HelperUtil.getMe().dpToPx(10)));

        Space s2 = new Space(getContext());
        s2.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(10), HelperUtil.getMe().dpToPx(10)));

        Space s3 = new Space(getContext());
        s3.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(10), HelperUtil.getMe().dpToPx(10)));

        if (color.isEmpty()) {
            badgeColorDefToggle.off();
            badgeColor.setBackground(null);
        } else {
            badgeColorDefToggle.on();
            // parseInt throws NumberFormatException on a non-numeric stored value.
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

}
