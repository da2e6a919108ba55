/*
 * Shows a draggable 300dp window that lays out the image files of the app's "icons" folder in a
 * grid of four per row. Tapping an icon marks it as selected, long-pressing one offers to delete
 * it through the shared context menu, and Add opens the system picker to bring in more images. The
 * constructor builds the close button, the scrolling grid area and the OK, Add and Reset buttons.
 * It then calls refreshContent to fill the grid, unless the window only shows a text message
 * through setWhatsNewMessage. Callers read the choice with getSelectedIcon and attach button
 * actions through the set...Callback methods.
 */
package launcher95.fvsoft.com.launcher95;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.Arrays;

public class LauncherIconExplorer extends LauncherView {
    RelativeLayout content, iconList;
    LauncherButton okButton, addButton, resetButton;
    /**
     * allowWindowMove becomes true only after a press in the title strip has travelled more than
     * 25dp. initY is -1 when the press started below the strip, and that value blocks dragging for
     * the whole gesture.
     */
    private boolean allowWindowMove;
    private float initX, initY;
    private ImageView closeImage;
    private RelativeLayout closeButton;

    LauncherBorderedScroll iconContent;
    ImageView selector;
    /**
     * Holds a file name inside the icons folder; it stays an empty string until an icon is tapped.
     */
    String selectedIcon = "";

    public LauncherIconExplorer(Context context, SharedPreferences settings, HomeActivity homeActivity) {
        this(context, settings, homeActivity, false);
    }

    /**
     * When isOnlyAnnouncement is true, Add and Reset are never added and the grid is not filled,
     * so the list area is free for setWhatsNewMessage.
     */
    public LauncherIconExplorer(Context context, final SharedPreferences settings, final HomeActivity homeActivity,
                                boolean isOnlyAnnouncement) {
        super(context, homeActivity);

        // The top edge sits at 30% of screen height minus half the 300dp window height, clamped to
        // 0. For example, a 2000px screen at density 2 gives 600 - 300 = 300px.
        float yLoc = HelperUtil.getMe().getDimensionsY() * 0.3f - HelperUtil.getMe().dpToPx(150);
        if (yLoc < 0) yLoc = 0;

        setY(yLoc);

        setVisibility(INVISIBLE);

        selector = new ImageView(getContext());
        selector.setImageDrawable(context.getDrawable(R.drawable.windowresize));

        // The selection frame is tinted with the RGB values held in the first three entries read
        // from promptfont.txt.
        int[] fontAttribs = HelperUtil.getMe().getFontAttribsFromFile("promptfont.txt");
        selector.setColorFilter(Color.rgb(fontAttribs[0], fontAttribs[1], fontAttribs[2]), PorterDuff.Mode.MULTIPLY);

        final RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(70), HelperUtil.getMe().dpToPx(70));
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(35), HelperUtil.getMe().dpToPx(35));

        closeImage = new ImageView(getContext());
        // The close image stays hidden and only flashes when the close area is tapped.
        closeImage.setVisibility(INVISIBLE);
        closeImage.setImageDrawable(HelperUtil.getMe().createDrawableFromPath(getContext().getFilesDir() + "/themes/" +
                HomeActivity.THEME + "/close.png"));
        //noinspection ConstantConditions
        closeImage.getDrawable().setFilterBitmap(false);
        closeImage.setColorFilter(HomeActivity.theme_filter_color, PorterDuff.Mode.MULTIPLY);
        closeImage.setX(HelperUtil.getMe().dpToPx(265));

        closeImage.setLayoutParams(imageParams);

        closeButton = new RelativeLayout(context);
        closeButton.setLayoutParams(closeButtonParams);

        // The 70dp touch area at x=250dp covers the 35dp close image at x=265dp, so taps near the
        // corner still register.
        closeButton.setX(HelperUtil.getMe().dpToPx(250));

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeImage.setVisibility(VISIBLE);
                closeImage.setAlpha(0);
                // The close image fades in over 100ms and out over 100ms. Only then is the window
                // hidden and the activity's reference to this explorer cleared.
                closeImage.animate().alpha(1).setDuration(100).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        closeImage.animate().alpha(0).setDuration(100).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                hide(true);
                                homeActivity.setIconExplorer(null);
                            }
                        });

                    }
                });
            }
        });

        RelativeLayout.LayoutParams windowParams = new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(300),
                HelperUtil.getMe().dpToPx(300));

        LayoutParams boxParams = new LayoutParams(HelperUtil.getMe().dpToPx(295),
                HelperUtil.getMe().dpToPx(300));
        // The 40dp top margin leaves a strip above the content for the title bar, and the top 35dp
        // of it is the drag zone.
        boxParams.setMargins(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(40), HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5));

        setW(HelperUtil.getMe().dpToPx(300));
        setH(HelperUtil.getMe().dpToPx(300));
        // Centres the window horizontally: half the screen width minus half of 300dp.
        setX(HelperUtil.getMe().getDimensionsX() / 2 - HelperUtil.getMe().dpToPx(150));

        setLayoutParams(windowParams);

        styleWindow(WindowType.SETTINGS_WINDOW);

        content = new RelativeLayout(context);
        addView(content, boxParams);

        addView(closeButton);
        addView(closeImage);

        // Every touch raises the window and hides the context menu. Returning true consumes the
        // events, so this listener receives the whole gesture from DOWN through UP.
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LauncherIconExplorer.this.bringToFront();
                homeActivity.contextMenu.hide();

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    allowWindowMove = false;
                    // Only presses within the top 35dp can start a drag. Because the move check
                    // needs initY > 0, a press at exactly y=0 also cannot start one.
                    if (event.getY() <= HelperUtil.getMe().dpToPx(35)) {
                        initX = event.getX();
                        initY = event.getY();
                    } else {
                        initY = -1;
                    }
                }
                //Move the window if there's an initY.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    //Don't do anything if we haven't started the initial move yet.
                    if (!allowWindowMove && initY > 0
                            //Require a movement of 25dp before allowing window move
                            && (Math.abs(event.getX() - initX) > HelperUtil.getMe().dpToPx(25)
                            || Math.abs(event.getY() - initY) > HelperUtil.getMe().dpToPx(25))) {
                        allowWindowMove = true;
                        //Create and display the move view
                        if (homeActivity.moveView == null) {
                            // The snapshot is drawn from this view at its current size into an
                            // ARGB bitmap and added to mainScreen. If a moveView already exists,
                            // it is reused as is.
                            homeActivity.moveView = new ImageView(getContext());
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getWidth(), getHeight());
                            homeActivity.moveView.setLayoutParams(params);

                            Bitmap b = Bitmap.createBitmap(homeActivity.moveView.getLayoutParams().width
                                    , homeActivity.moveView.getLayoutParams().height, Bitmap.Config.ARGB_8888);
                            Canvas c = new Canvas(b);
                            draw(c);
                            homeActivity.moveView.setBackground(new BitmapDrawable(getContext().getResources(), b));
                            homeActivity.mainScreen.addView(homeActivity.moveView);
                        }
                        //Hide this view - it gets repositioned once we release.
                        //  we simply display and move the img view at the moment.
                        setVisibility(INVISIBLE);

                    }
                    if (allowWindowMove) {
                        homeActivity.moveView.bringToFront();
                        // The window stays hidden and unmoved during the drag, so getX() is still
                        // its starting position. Adding the finger's offset from the press point
                        // gives the new spot: window at 100, press at 20, finger at 70 puts the
                        // snapshot at 150.
                        homeActivity.moveView.setX(getX() + event.getX() - initX);
                        homeActivity.moveView.setY(getY() + event.getY() - initY);
                        if (shadow != null) {
                            // The shadow follows the snapshot, using the per-theme offsets
                            // selected by HomeActivity.shadow.
                            shadow.setX(homeActivity.moveView.getX() + HomeActivity.shadowCoordsX[HomeActivity.shadow]);
                            shadow.setY(homeActivity.moveView.getY() + HomeActivity.shadowCoordsY[HomeActivity.shadow]);
                        }
                    }
                }
                // On release, or when the gesture is cancelled, the window takes the snapshot's
                // position and becomes visible again. The snapshot is removed and nulled so the
                // next drag builds a fresh one.
                if (allowWindowMove && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
                    allowWindowMove = false;
                    setX((int) homeActivity.moveView.getX());
                    setY((int) homeActivity.moveView.getY());
                    setVisibility(VISIBLE);
                    homeActivity.mainScreen.removeView(homeActivity.moveView);
                    homeActivity.moveView = null;
                }
                return true;
            }
        });

        // The grid area scrolls inside 280x220dp. Its touch listener and iconList's listener
        // return false, so scrolling and icon clicks still happen after the window is raised.
        iconContent = new LauncherBorderedScroll(context, false,
                new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(280), HelperUtil.getMe().dpToPx(220)));

        iconContent.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LauncherIconExplorer.this.bringToFront();
                homeActivity.contextMenu.hide();
                return false;
            }
        });

        iconList = new RelativeLayout(getContext());

        iconList.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LauncherIconExplorer.this.bringToFront();
                homeActivity.contextMenu.hide();
                return false;
            }
        });

        // The 100dp height here is only a starting value; refreshContent replaces it with the
        // height of the filled rows.
        iconContent.addView(iconList,
                new ViewGroup.LayoutParams(HelperUtil.getMe().dpToPx(280), HelperUtil.getMe().dpToPx(100)));

        okButton = new LauncherButton(context, getContext().getString(R.string.ok));

        addButton = new LauncherButton(context, getContext().getString(R.string.add));
        resetButton = new LauncherButton(context, getContext().getString(R.string.reset));


        // By default Add opens the picker, and setAddButtonCallback replaces this action.
        addButton.setCallback(new Runnable() {
            @Override
            public void run() {
                LauncherIconExplorer.this.bringToFront();
                homeActivity.contextMenu.hide();
                showFileChooser();
            }
        });

        // All three buttons share one row at y=225dp, just below the 220dp grid area.
        okButton.setX(HelperUtil.getMe().dpToPx(210));
        okButton.setY(HelperUtil.getMe().dpToPx(225));
        addButton.setX(HelperUtil.getMe().dpToPx(5));
        addButton.setY(HelperUtil.getMe().dpToPx(225));
        resetButton.setX(HelperUtil.getMe().dpToPx(85));
        resetButton.setY(HelperUtil.getMe().dpToPx(225));

        iconContent.setX(HelperUtil.getMe().dpToPx(5));

        content.addView(iconContent);
        content.addView(okButton);
        // OK is always added, including in announcement mode.
        if (!isOnlyAnnouncement) {
            content.addView(addButton);
            content.addView(resetButton);
            refreshContent();
        }
    }

    private void showFileChooser() {
        Intent chooseFile;
        Intent intent;
        chooseFile = new Intent(Intent.ACTION_GET_CONTENT);
        chooseFile.setType("image/*");
        // Multiple images may be picked. The result comes back to homeActivity under the request
        // code R.integer.RETURN_FROM_ICON_PICKER, and a toast is shown if no app can handle the
        // chooser.
        chooseFile.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        chooseFile.addCategory(Intent.CATEGORY_OPENABLE);
        intent = Intent.createChooser(chooseFile, getContext().getString(R.string.selectFile));
        try {
            homeActivity.startActivityForResult(
                    intent, R.integer.RETURN_FROM_ICON_PICKER);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(homeActivity, "Please install a File Manager.", Toast.LENGTH_SHORT).show();
        }
    }

    public String getSelectedIcon() {
        return selectedIcon;
    }

    public void refreshContent() {
        // Rebuilds the grid from scratch, first creating the icons folder if it does not exist.
        if (!(new File(homeActivity.getFilesDir() + "/icons").exists()))
            new File(homeActivity.getFilesDir() + "/icons").mkdir();

        int distanceBetweenIcons = HelperUtil.getMe().dpToPx(65);

        // removeAllViews also drops the selector, so it is added back and hidden. The highlight
        // disappears while selectedIcon keeps its old value.
        iconList.removeAllViews();
        iconList.addView(selector,
                new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(55), HelperUtil.getMe().dpToPx(55)));
        selector.setVisibility(INVISIBLE);
        String[] files = new File(homeActivity.getFilesDir() + "/icons").list();
        // File.list() returns null if the folder cannot be listed. In that case the grid stays
        // empty and its height is not updated.
        if (files == null) return;
        // Sorting by file name keeps the grid order stable between refreshes.
        Arrays.sort(files);

        int iconsInCurrentRow = 0;
        int yLocation = 0;

        for (final String icon : files) {
            Drawable iconBackground = HelperUtil.getMe().createDrawableFromPath(homeActivity.getFilesDir() + "/icons/" + icon);
            final ImageView iconView = new ImageView(getContext());
            iconView.setImageDrawable(iconBackground);
            // Icons sit on a 65dp grid with a quarter-step inset, computed in pixels with integer
            // division. At density 2 the step is 130px and the inset 32px, so the fifth icon
            // (column 0, row 1) lands at (32, 162).
            iconView.setX(distanceBetweenIcons * iconsInCurrentRow + distanceBetweenIcons / 4);
            iconView.setY(distanceBetweenIcons * (yLocation) + distanceBetweenIcons / 4);

            iconsInCurrentRow++;
            if (iconsInCurrentRow == 4) {
                yLocation++;
                iconsInCurrentRow = 0;
            }

            // A tap stores the file name and places the 55dp frame 8dp up and left of the 40dp
            // icon, so the frame surrounds it.
            iconView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    LauncherIconExplorer.this.bringToFront();
                    homeActivity.contextMenu.hide();
                    selectedIcon = icon;
                    selector.setVisibility(VISIBLE);
                    selector.setX(iconView.getX() - HelperUtil.getMe().dpToPx(8));
                    selector.setY(iconView.getY() - HelperUtil.getMe().dpToPx(8));
                    selector.bringToFront();
                }
            });

            iconView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press rebuilds the shared context menu with a single Delete item.
                    // That item removes the file and rebuilds the grid.
                    homeActivity.contextMenu.init();
                    homeActivity.contextMenu.addItem(getContext().getString(R.string.delete), new Runnable() {
                        @Override
                        public void run() {
                            new File(homeActivity.getFilesDir() + "/icons/" + icon).delete();
                            refreshContent();
                            homeActivity.contextMenu.hide();
                        }
                    });

                    // The menu is placed at the window origin plus the icon's position in the list
                    // plus 60dp, minus the current scroll offset, so it appears next to the
                    // visible icon.
                    homeActivity.contextMenu.show(LauncherIconExplorer.this.getX() +
                                    iconView.getX() + HelperUtil.getMe().dpToPx(60) - iconContent.getScrollX(),
                            LauncherIconExplorer.this.getY() + iconView.getY() + HelperUtil.getMe().dpToPx(60) - iconContent.getScrollY()
                    );
                    return true;
                }
            });

            iconList.addView(iconView,
                    new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(40), HelperUtil.getMe().dpToPx(40)));
        }
        // The height covers full rows at 65dp each, plus one more row when the last row is partly
        // filled. Eight icons give 2 rows (130dp); nine give 3.
        if (iconsInCurrentRow == 0) {
            iconList.getLayoutParams().height = distanceBetweenIcons * (yLocation);
        } else {
            iconList.getLayoutParams().height = distanceBetweenIcons * (yLocation + 1);
        }
    }

    public void setAddButtonCallback(Runnable callback) {
        addButton.setCallback(callback);
    }

    public void setOkButtonCallback(Runnable callback) {
        okButton.setCallback(callback);
    }

    public void setResetButtonCallback(Runnable runnable) {
        resetButton.setCallback(runnable);
    }

    /**
     * Adds a styled text view to the list area and lets that area wrap its height, so long
     * messages scroll inside iconContent.
     */
    public void setWhatsNewMessage(String message) {
        TextView text = new TextView(getContext());
        HelperUtil.getMe().styleText(text, "promptfont.txt");
        text.setText(message);
        iconList.addView(text);
        iconList.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
