/*
 * Shows a floating window with a horizontal strip of recently launched apps. The user can tap an
 * app to open it, drag the window by its title area, or dismiss it with the close button. The
 * constructor builds the view tree and the touch handling, and init() must then be called to fill
 * the strip through fillContent and slide it into view. fillContent turns each stored package name
 * into an icon through getAppItem, drops names whose package no longer resolves, and writes the
 * shortened list back to preferences. While the window is dragged, it stays hidden and a bitmap
 * copy held in the activity's moveView field moves in its place.
 */
package launcher95.fvsoft.com.launcher95;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class LauncherQuickBar extends LauncherView {
    private ImageView closeImage;
    private HorizontalScrollView scrollView;
    private RelativeLayout content;
    private LauncherBorderedHScroll scrollBorder;
    private RelativeLayout closeButton;
    /**
     * Touch-down point in this view's coordinates. initY is set to -1 when the touch began below
     * the title area, which stops that gesture from starting a drag.
     */
    private float initX, initY;
    /**
     * True only from the moment a move passes the drag threshold until the matching up or cancel
     * event.
     */
    private boolean allowWindowMove;
    /**
     * When true, icons always get the theme's icon tint, whatever the per-theme preference says.
     */
    private boolean useDefaultColorFilter;

    /**
     * y is the window's starting top position. The window starts at alpha 0, so it stays invisible
     * until something animates its alpha.
     */
    public LauncherQuickBar(Context context, final HomeActivity activity, boolean defaultColorFilter, float y) {
        super(context, activity);
        useDefaultColorFilter = defaultColorFilter;

        closeImage = new ImageView(getContext());
        // The close image stays hidden except during the short flash played when the close button
        // is tapped.
        closeImage.setVisibility(View.INVISIBLE);
        closeImage.setImageDrawable(HelperUtil.getMe().createDrawableFromPath(getContext().getFilesDir() + "/themes/" + HomeActivity.THEME + "/close.png"));
        closeImage.setColorFilter(HomeActivity.theme_filter_color, PorterDuff.Mode.MULTIPLY);
        // Turning off bitmap filtering keeps the scaled close image sharp instead of smoothing it.
        closeImage.getDrawable().setFilterBitmap(false);

        setLayoutParams(new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(300), HelperUtil.getMe().dpToPx(150)));
        RelativeLayout.LayoutParams closeLayout = new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(50), HelperUtil.getMe().dpToPx(50));
        RelativeLayout.LayoutParams closeINLayout = new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(35), HelperUtil.getMe().dpToPx(35));
        RelativeLayout.LayoutParams paramsLabel = new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(250), HelperUtil.getMe().dpToPx(35));
        RelativeLayout.LayoutParams paramsScroll = new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(280), HelperUtil.getMe().dpToPx(100));
        // This 500dp width holds only until fillContent swaps in params sized to the number of
        // icons.
        FrameLayout.LayoutParams paramsContent = new FrameLayout.LayoutParams(HelperUtil.getMe().dpToPx(500), HelperUtil.getMe().dpToPx(105));

        closeImage.setX(HelperUtil.getMe().dpToPx(265));

        label = new TextView(context);
        label.setText(getResources().getString(R.string.loading));
        label.setX(HelperUtil.getMe().dpToPx(10));
        label.setGravity(Gravity.CENTER_VERTICAL);
        label.setLayoutParams(paramsLabel);

        scrollView = new HorizontalScrollView(getContext());
        content = new RelativeLayout(getContext());
        content.setLayoutParams(paramsContent);
        scrollView.addView(content);

        scrollBorder = new LauncherBorderedHScroll(getContext(), paramsScroll);
        scrollBorder.setX(HelperUtil.getMe().dpToPx(10));
        scrollBorder.setY(HelperUtil.getMe().dpToPx(40));
        scrollBorder.setPadding(HelperUtil.getMe().dpToPx(3), HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(3), HelperUtil.getMe().dpToPx(5));
        scrollBorder.addView(scrollView);

        // The scroll view starts 200dp down, outside the 100dp-high border, so it is hidden until
        // init animates it up to 5dp.
        scrollView.setY(HelperUtil.getMe().dpToPx(200));
        // Returning false raises the window but still lets the scroll view and the icons handle
        // the touch.
        content.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                bringToFront();
                return false;
            }
        });

        // Centres the 300dp window horizontally by subtracting half its width (150dp) from half
        // the screen width.
        setX(HelperUtil.getMe().getDimensionsX() / 2 - HelperUtil.getMe().dpToPx(150));
        setY(y);
        setW(HelperUtil.getMe().dpToPx(300));
        setH(HelperUtil.getMe().dpToPx(150));
        setAlpha(0.0f);


        HelperUtil.getMe().styleText(label, "windowfont.txt");
        styleWindow(WindowType.PROMPT);

        closeButton = new RelativeLayout(context);
        closeButton.setLayoutParams(closeLayout);
        closeButton.setX(HelperUtil.getMe().dpToPx(250));

        // The close image fades in over 100ms and out over 100ms. Only then is the window hidden
        // and the activity's quick bar reference cleared.
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                closeImage.setAlpha(0.0f);
                closeImage.setVisibility(View.VISIBLE);
                closeImage.animate().alpha(1.0f).setDuration(100).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        closeImage.animate().alpha(0.0f).setDuration(100).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                closeImage.setVisibility(View.INVISIBLE);
                                hide(true);
                                activity.setQuickBar(null);
                            }
                        });
                    }
                });
            }
        });


        // The order of these calls sets the stacking order, so the close image, added last, draws
        // on top of the close button area.
        addView(closeButton, closeLayout);
        addView(label);
        addView(scrollBorder);
        addView(closeImage, closeINLayout);

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                bringToFront();
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    allowWindowMove = false;
                    // Only a press within the top 35dp, the label's height, can start a drag.
                    if (motionEvent.getY() <= HelperUtil.getMe().dpToPx(35)) {
                        initX = motionEvent.getX();
                        initY = motionEvent.getY();
                    } else {
                        initY = -1;
                    }
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    // A drag starts once the finger moves more than 25dp on either axis. For
                    // example, pressing at x=40dp and moving to x=70dp (30dp) starts it. Because
                    // the test is initY > 0, a press exactly at y=0 never starts a drag.
                    if (!allowWindowMove && initY > 0 && (Math.abs(motionEvent.getX() - initX) > HelperUtil.getMe().dpToPx(25) || Math.abs(motionEvent.getY() - initY) > HelperUtil.getMe().dpToPx(25))) {
                        allowWindowMove = true;

                        // The snapshot is made only if the activity has none yet. It is this
                        // window drawn into a bitmap the size of the window.
                        if (activity.moveView == null) {
                            activity.moveView = new ImageView(getContext());
                            RelativeLayout.LayoutParams moveViewParams = new RelativeLayout.LayoutParams(getWidth(), getHeight());
                            activity.moveView.setLayoutParams(moveViewParams);
                            Bitmap b = Bitmap.createBitmap(activity.moveView.getLayoutParams().width, activity.moveView.getLayoutParams().height, Bitmap.Config.ARGB_8888);
                            Canvas c = new Canvas(b);
                            draw(c);
                            activity.moveView.setBackground(new BitmapDrawable(getContext().getResources(), b));
                            activity.mainScreen.addView(activity.moveView);
                        }

                        // The real window stays hidden while the snapshot follows the finger.
                        setVisibility(View.INVISIBLE);
                    }

                    if (allowWindowMove) {
                        activity.moveView.bringToFront();
                        // The copy's position is the window's position plus the finger's offset
                        // from where it first pressed.
                        activity.moveView.setX(getX() + motionEvent.getX() - initX);
                        activity.moveView.setY(getY() + motionEvent.getY() - initY);

                        // The shadow keeps the theme's offset, taken from the coordinate arrays at
                        // the current shadow index.
                        if (shadow != null) {
                            shadow.setX(activity.moveView.getX() + HomeActivity.shadowCoordsX[HomeActivity.shadow]);
                            shadow.setY(activity.moveView.getY() + HomeActivity.shadowCoordsY[HomeActivity.shadow]);
                        }
                    }

                }
                // On release or cancel, the window takes the copy's position (cut to whole
                // pixels), becomes visible again, and the copy is removed and cleared.
                if (allowWindowMove && (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL)) {
                    allowWindowMove = false;
                    setX((int) activity.moveView.getX());
                    setY((int) activity.moveView.getY());
                    setVisibility(View.VISIBLE);

                    activity.mainScreen.removeView(activity.moveView);
                    activity.moveView = null;
                }

                // Consuming every event keeps the move and up events coming to this listener.
                return true;
            }
        });
    }

    /**
     * lastUsed is a list of package names separated by "§". Empty pieces, such as one left by a
     * trailing separator, are skipped.
     */
    private void fillContent() {
        String lastUsed = HelperUtil.getMe().getLastUsed();
        List<String> remove = new ArrayList<>();

        int count = 0;
        String names[] = lastUsed.split("§");
        for (String name : names) {
            if (name.isEmpty()) continue;
            DesktopIcon icon = getAppItem(name);

            if (icon == null) {
                remove.add(name);
            } else {
                // Icons are 75dp wide and placed 80dp apart. For three resolved apps, x is 0, 80
                // and 160dp, and the content becomes 240dp wide.
                icon.setX(count * (HelperUtil.getMe().dpToPx(80)));
                icon.setLayoutParams(new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(75), RelativeLayout.LayoutParams.WRAP_CONTENT));
                count++;
                content.addView(icon);
            }
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(count * (HelperUtil.getMe().dpToPx(80)), HelperUtil.getMe().dpToPx(200));
        content.setLayoutParams(params);

        if (!remove.isEmpty()) {
            for (String name : remove) {
                // Putting "§" in front lets the first entry match like a middle one. Removing "b"
                // from "a§b§c" gives "§a§c", then "a§c".
                if (("§" + lastUsed).contains("§" + name + "§")) {
                    lastUsed = ("§" + lastUsed).replace("§" + name + "§", "§").substring(1);
                }
                // Handles a name at the end of the list. Removing "c" from "a§c" leaves "a§", and
                // the empty piece after it is skipped on the next read.
                if (("§" + lastUsed).endsWith("§" + name)) {
                    lastUsed = lastUsed.substring(0, lastUsed.length() - name.length());
                }
            }

            // commit() writes the shortened list to the LAST_USED key straight away.
            homeActivity.getPreferences(Context.MODE_PRIVATE).edit().putString("LAST_USED", lastUsed).commit();
        }
    }

    /**
     * Returns null when the package cannot be found, and fillContent then treats that name as
     * stale. Otherwise it returns an icon whose click launches the package.
     */
    private DesktopIcon getAppItem(final String name) {
        LayoutInflater mInflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final DesktopIcon convertView = (DesktopIcon) mInflater.inflate(R.layout.desktop_icon, null);
        convertView.setClipChildren(false);

        TextView textView = (TextView) convertView.findViewById(R.id.desktop_entry_text);
        convertView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                bringToFront();
                return false;
            }
        });

        final LauncherView img = (LauncherView) convertView.findViewById(R.id.desktop_entry_icon);
        img.setActive(true);
        img.setAllowShadow(false);

        HelperUtil.getMe().styleText(textView, "promptfont.txt");

        try {
            Drawable icon = homeActivity.getPackageManager().getApplicationIcon(name);
            ApplicationInfo ai = homeActivity.getPackageManager().getApplicationInfo(name, 0);
            // Falls back to "(?)" as the title if no application info is returned.
            textView.setText(ai != null ? homeActivity.getPackageManager().getApplicationLabel(ai).toString() : "(?)");
            img.setBackgroundIcon(icon);

            if (useDefaultColorFilter)
                img.getBackground().setColorFilter(HomeActivity.icon_filter_color, PorterDuff.Mode.MULTIPLY);
            else if (!homeActivity.getPreferences(Context.MODE_PRIVATE).getString(HomeActivity.THEME + "_ICON_COLOR_FILTER", "")
                    .equals("NO"))
                img.getBackground().setColorFilter(HomeActivity.icon_filter_color, PorterDuff.Mode.MULTIPLY);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }

        // The click first plays either the shared icon animation or a 50ms grow to 1.2x and a 50ms
        // shrink back, and launches the app only after that finishes.
        convertView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (HomeActivity.animateIcons) {
                    HelperUtil.getMe().animateIn(img, new Runnable() {
                        @Override
                        public void run() {
                            itemClicked(name);
                        }
                    });
                } else {
                    convertView.animate().scaleX(1.2f).scaleY(1.2f).setDuration(50).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            convertView.animate().scaleX(1.0f).scaleY(1.0f).setDuration(50).withEndAction(new Runnable() {
                                @Override
                                public void run() {
                                    itemClicked(name);
                                }
                            });
                        }
                    });
                }
            }
        });

        return convertView;
    }

    /**
     * Records the launch, returns to the desktop, and starts the app only if its package has a
     * launch intent.
     */
    private void itemClicked(String name) {
        HelperUtil.getMe().addLastUsed(name);
        homeActivity.showDesktop();

        Intent launchIntent = homeActivity.getPackageManager().getLaunchIntentForPackage(name);
        if (launchIntent != null) {
            homeActivity.startActivity(launchIntent);//null pointer check in case package name was not found
        }
    }

    /**
     * Fills the strip and slides it up over 500ms. The label switches from the loading text to the
     * recent-apps title only when the slide ends.
     */
    public void init() {
        fillContent();
        scrollView.animate().y(HelperUtil.getMe().dpToPx(5)).setDuration(500).withEndAction(new Runnable() {
            @Override
            public void run() {
                label.setText(getContext().getString(R.string.recentApps));
            }
        });
    }
}
