/*
 * Shows one launcher folder as a window of icons that can be dragged, and resized when the theme
 * allows it, and edits that folder's stored data. Folder contents live in SharedPreferences as
 * §-separated entries under FOLDER_<id>_<name>. Window geometry is stored under
 * FOLDER_COORDS_<id>, and parent and root links under FOLDERHISTORY_<id>. The constructor builds
 * the frame and the window's touch handling, show loads the folder's history, and addItems lays
 * out entries through addIcon, which attaches the click, drag and long-press menus. Drops, renames
 * and deletes rewrite the preference strings and ask HomeActivity to reload each affected window,
 * and the static zCounter decides which window is in front.
 */
package launcher95.fvsoft.com.launcher95;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.TextViewCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Element that shows a list of files. Like a folder view popup or a window.
 */
public class LauncherWindow extends LauncherView {

    /**
     * Folder entries laid out by the last addItems call, the back-folder entry included; addItems
     * replaces the list, and drag targeting and the menu rebuilds read it.
     */
    private List<DesktopIcon> folders;

    /**
     * Non-folder entries (apps, tel: and web: items) from the last addItems call; the rename and
     * change-icon menus rebuild the stored folder string from this list.
     */
    private List<DesktopIcon> icons;

    /**
     * Holds the icon views at absolute x/y positions; addItems sets its height so the scroll view
     * can scroll past the visible part of the window.
     */
    private RelativeLayout content;

    private LauncherVerticalScrollView scrollView;

    private RelativeLayout closeButton;

    private ImageView closeImage;

    /**
     * Together with folderName this forms the preference key FOLDER_<id>_<name>, so renaming a
     * folder means moving its stored list to a new key.
     */
    private String folderId;

    private String folderName;

    /**
     * True once a title-bar drag has passed the 25dp threshold; cleared on each ACTION_DOWN and
     * after the drop position is applied.
     */
    private boolean allowWindowMove;

    LauncherMenu contextMenu;

    /**
     * Badge text per entry name, looked up in addIcon; null means no badges are shown.
     */
    Map<String, String> badgeValues;

    /**
     * First stage of icon dragging, set by an icon long-press and never for the back-folder entry;
     * the drag only starts when the finger then also moves more than 25dp.
     */
    private boolean allowDrag1 = false;

    /**
     * Second stage: a drag is under way, so each move places the shared drag icon and searches for
     * a drop target; cleared on release.
     */
    private boolean allowDrag2 = false;

    /**
     * Touch start in the touched view's coordinates, shared by title-bar moves and icon drags;
     * initY -1 marks a press below the title bar, so no move can start.
     */
    private float initX;

    private float initY;

    /**
     * Touch start used as the resize anchor: the new size is the layout size plus the finger's
     * travel away from these coordinates.
     */
    private float initW;

    private float initH;

    /**
     * Folder icon under the dragged icon, scaled up as a highlight; recomputed on each move and
     * reset on release.
     */
    private DesktopIcon dragFolder;

    /**
     * Set when ACTION_DOWN lands in the bottom-right grip of a resizable window; blocks the
     * content long-press menu and scrolling until release.
     */
    private boolean resizeMode;

    /**
     * True only when the theme ships w1.png and the window is not the upgrade window; turns on the
     * grip, the bottom count label and the larger default size.
     */
    private boolean allowResize = false;

    /**
     * Shows the file and folder counts; added to the window only when resizing is allowed, and
     * moved to the new bottom edge by layoutBackground.
     */
    private TextView labelBottom;

    public List<DesktopIcon> getIcons() {
        return icons;
    }

    public List<DesktopIcon> getFolders() {
        return folders;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public void setWindowName(String name) {
        label.setText(name);
    }

    public RelativeLayout getContent() {
        return content;
    }

    public String getFolderId() {
        return folderId;
    }

    public String getFolderName() {
        return folderName;
    }

    public LauncherVerticalScrollView getScrollView() {
        return scrollView;
    }

    SharedPreferences prefs;

    /**
     * Last touch position on the content, turned into the parent's coordinates by adding
     * getX/getY; the background long-press menu opens there, less the scroll offset.
     */
    private float x;

    private float y;

    /**
     * Stacking order taken from zCounter on each bringToFront; the highest value is the front
     * window.
     */
    private int zPosition;

    /**
     * Id and name of the folder that holds this one, read from FOLDERHISTORY in show; empty for a
     * root folder, which then gets no back-folder entry.
     */
    private String parentId = "";
    private String parentName = "";

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    /**
     * Id and name of the top folder of this chain; deleting or dragging a folder also affects
     * windows whose root is that folder.
     */
    private String rootId = "";
    private String rootName = "";

    public void setRootId(String rootId) {
        this.rootId = rootId;
    }

    public void setRootName(String rootName) {
        this.rootName = rootName;
    }

    /**
     * Passed to HomeActivity when a folder entry is opened in place; null until set.
     */
    private Long windowUniqueId = null;

    public void setWindowUniqueId(Long windowUniqueId) {
        this.windowUniqueId = windowUniqueId;
    }

    public int getzPosition() {
        return zPosition;
    }

    public String getParentId() {
        return parentId;
    }

    public String getParentName() {
        return parentName;
    }

    public String getRootId() {
        return rootId;
    }

    public String getRootName() {
        return rootName;
    }

    public Long getWindowUniqueId() {
        return windowUniqueId;
    }

    /**
     * Shared by all windows; each bringToFront takes the next value, so the window raised last
     * holds zPosition == zCounter.
     */
    public static int zCounter = 0;

    @Override
    public void bringToFront() {
        // Incrementing first puts the new value above every other window's value; the drop-target
        // search uses equality with zCounter to spot the front window at once.
        zPosition = ++zCounter;

        super.bringToFront();
    }

    public LauncherWindow(Context context, final LauncherMenu menu, final SharedPreferences prefs, final HomeActivity homeActivity, final Map<String, String> badgeValues) {
        this(context, menu, prefs,homeActivity, badgeValues,false, "");
    }

    /**
     * Folder window that restores its size and position from FOLDER_COORDS_<fID> when that key is
     * set.
     */
    public LauncherWindow(Context context, final LauncherMenu menu, final SharedPreferences prefs, final HomeActivity homeActivity, final Map<String, String> badgeValues, String fID) {
        this(context, menu, prefs,homeActivity, badgeValues,false, fID);
    }

    public LauncherWindow(Context context, final LauncherMenu menu, final SharedPreferences prefs, final HomeActivity homeActivity, final Map<String, String> badgeValues, boolean goPro) {
        this(context, menu, prefs,homeActivity, badgeValues, false, "");
    }

    /**
     * Builds the frame: sizes and places the window, restores saved geometry when fID is given,
     * creates the close button, the title and count labels, the scroll view with the content
     * layout, and the touch handlers. show or showGoPro makes it visible later.
     */
    public LauncherWindow(final Context context, final LauncherMenu menu, final SharedPreferences prefs, final HomeActivity homeActivity, final Map<String, String> badgeValues, boolean goPro, String fID) {
        super(context, homeActivity);

        contextMenu = menu;

        this.badgeValues = badgeValues;

        folders = new ArrayList<>();
        icons = new ArrayList<>();

        this.prefs = prefs;

        setVisibility(View.INVISIBLE);

        closeImage = new ImageView(getContext());
        closeImage.setVisibility(View.INVISIBLE);

        // put in the screen center (y):
        float yCalc = ((float)HelperUtil.getMe().getDimensionsY() * 0.3F) - (float)HelperUtil.getMe().dpToPx(150);
        // Places the top at 30% of the screen height less 150dp. Example: a 1920px screen at
        // density 3 gives 576 - 450 = 126px; negative results are clamped to the top edge.
        setY(yCalc < 0 ? 0 : yCalc);

        setGravity(RelativeLayout.CENTER_HORIZONTAL);

        int w, h;
        // A resizable theme starts at half the screen in each direction, at least 300dp, and then
        // takes the smaller side so the window is square. Example: 1080x1920px at density 3: w =
        // max(540, 900) = 900, h = max(960, 900) = 960, and both become 900.
        if (!goPro && new File(getContext().getFilesDir() + "/themes/" + homeActivity.THEME + "/w1.png").exists()) {
            allowResize = true;
            w = HelperUtil.getMe().getDimensionsX() / 2 < HelperUtil.getMe().dpToPx(300) ? HelperUtil.getMe().dpToPx(300) : HelperUtil.getMe().getDimensionsX() / 2;
            h = HelperUtil.getMe().getDimensionsY() / 2 < HelperUtil.getMe().dpToPx(300) ? HelperUtil.getMe().dpToPx(300) : HelperUtil.getMe().getDimensionsY() / 2;
            if (w > h)
                w = h;
            else
                h = w;
        }
        else {
            w = HelperUtil.getMe().dpToPx(300);
            h = HelperUtil.getMe().dpToPx(300);
        }

        // Saved geometry is stored as x?y?w?h. Only the width and height fields are used here; the
        // position is applied after the default centering below.
        if (!fID.isEmpty()) {
            String coords = prefs.getString("FOLDER_COORDS_" + fID, "");
            if (!coords.isEmpty()) {
                String[] members = coords.split("\\?");

                w = Integer.parseInt(members[2]);
                h = Integer.parseInt(members[3]);
            }
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
        setLayoutParams(params);

        closeImage.setImageDrawable(HelperUtil.getMe().createDrawableFromPath(getContext().getFilesDir() + "/themes/" + homeActivity.THEME + "/close.png"));
        closeImage.setColorFilter(homeActivity.theme_filter_color, PorterDuff.Mode.MULTIPLY);
        closeImage.getDrawable().setFilterBitmap(false);

        // put the window in the screen center (x):
        int xC = HelperUtil.getMe().getDimensionsX() / 2;
        // Half the screen width less 150dp, which centers a window of the default 300dp width.
        xC -= HelperUtil.getMe().dpToPx(150);
        setW(getLayoutParams().width);
        setH(getLayoutParams().height);
        setX(xC);

        if (!fID.isEmpty()) {
            String coords = prefs.getString("FOLDER_COORDS_" + fID, "");
            if (!coords.isEmpty()) {
                String[] members = coords.split("\\?");
                float x = Float.parseFloat(members[0]);
                float y = Float.parseFloat(members[1]);

                // A saved coordinate past the screen width or height is moved to 100dp inside that
                // edge; coordinates below zero are not changed.
                if (x > HelperUtil.getMe().getDimensionsX())
                    x = HelperUtil.getMe().getDimensionsX() - HelperUtil.getMe().dpToPx(100);
                if (y > HelperUtil.getMe().getDimensionsY())
                    y = HelperUtil.getMe().getDimensionsY() - HelperUtil.getMe().dpToPx(100);
                setX(x);
                setY(y);
            }
        }

        // bring close button:
        RelativeLayout.LayoutParams paramsClose = new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(40), HelperUtil.getMe().dpToPx(40));
        // The close button is a 40dp touch area and the close image is 35dp; both sit 35dp from
        // the right edge, and layoutBackground repeats this after a resize.
        RelativeLayout.LayoutParams paramsCloseImage = new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(35), HelperUtil.getMe().dpToPx(35));
        RelativeLayout.LayoutParams paramsLabel = new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(250), HelperUtil.getMe().dpToPx(35));

        closeImage.setX(getLayoutParams().width - HelperUtil.getMe().dpToPx(35));
        closeImage.setLayoutParams(paramsCloseImage);

        closeButton = new RelativeLayout(context);
        closeButton.setLayoutParams(paramsClose);
        closeButton.setX(getLayoutParams().width - HelperUtil.getMe().dpToPx(35));
        // Fades the close image in and then out over 100ms each. Only after both animations does
        // it hide the window, clear HomeActivity's current window and remove this window from
        // HomeActivity's window list.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // make boopboop:
                closeImage.setVisibility(VISIBLE);
                closeImage.setAlpha(0);
                closeImage.animate().alpha(1).setDuration(100).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        closeImage.animate().alpha(0).setDuration(100).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                // hide window
                                closeImage.setVisibility(INVISIBLE);
                                contextMenu.hide();
                                hide(true);

                                homeActivity.setWindow(null);
                                homeActivity.getWindows().remove(LauncherWindow.this);
                            }
                        });
                    }
                });
            }
        });

        // Title label, 250dp wide at first; layoutBackground later sets its width from the window
        // width.
        label = new TextView(context);
        label.setLayoutParams(paramsLabel);
        label.setX(HelperUtil.getMe().dpToPx(10));
        label.setGravity(Gravity.CENTER_VERTICAL);
        label.setSingleLine(true);
        label.setEllipsize(TextUtils.TruncateAt.END);

        labelBottom = new TextView(context);
        labelBottom.setX(HelperUtil.getMe().dpToPx(10));
        labelBottom.setY(getLayoutParams().height - HelperUtil.getMe().dpToPx(25));
        labelBottom.setText("Files: " + 0 + " Folders: " + 0);

        HelperUtil.getMe().styleText(label, "windowfont.txt");
        // The bottom label uses the theme's own font file when there is one, else the menu font.
        if (new File(getContext().getFilesDir() + "/themes/" + homeActivity.THEME + "/windowbottomfont.txt").exists())
            HelperUtil.getMe().styleText(labelBottom, "windowbottomfont.txt");
        else
            HelperUtil.getMe().styleText(labelBottom, "menufont.txt");

        // The upgrade window gets the plain frame style, every other window the resizable one.
        if (goPro)
            styleWindow(LauncherView.WindowType.WINDOW);
        else
            styleWindow(LauncherView.WindowType.RESIZE_WINDOW);

        if (windowIcon != null) {
            // A theme turns off icon tinting by storing NO under <THEME>_ICON_COLOR_FILTER; any
            // other value, or no value, tints with the icon filter color.
            if (!prefs.getString(homeActivity.THEME + "_ICON_COLOR_FILTER", "").equals("NO"))
                windowIcon.setColorFilter(homeActivity.icon_filter_color, PorterDuff.Mode.MULTIPLY);
        }

        RelativeLayout.LayoutParams paramsContent = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Resizable windows keep 35dp at the bottom for the count label. Other windows use the
        // theme's windowpadding.txt if present, else only 5dp at the bottom. The fallback margins
        // keep 35dp on top for the title bar.
        if (allowResize)
            paramsContent.setMargins(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(35), HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(35));
        else if (new File(getContext().getFilesDir() + "/themes/" + homeActivity.THEME + "/windowpadding.txt").exists()) {
            int[] paddings = HelperUtil.getMe().getPaddingsFromFile("windowpadding.txt");
            paramsContent.setMargins(paddings[0], paddings[1], paddings[2], paddings[3]);
        } else
            paramsContent.setMargins(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(35), HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5));

        content = new RelativeLayout(context);

        scrollView = new LauncherVerticalScrollView(context);
        scrollView.setLayoutParams(paramsContent);
        scrollView.addView(content);

        // Children are added in drawing order: the scroll view first, then the close button and
        // labels, and the close image last so its flash draws above everything.
        addView(scrollView);

        addView(closeButton);

        addView(label);
        if (allowResize)
            addView(labelBottom);

        addView(closeImage);

        // Handles moving by the title bar and resizing by the bottom-right grip. Both gestures act
        // on a separate image view, HomeActivity.moveView, while the window itself is hidden, and
        // the result is applied to the window on release.
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                contextMenu.hideFast();       // hide context menu, if it is made visible after window move

                // Runs on every event of the gesture, so zCounter grows with each move event too.
                bringToFront();

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    allowWindowMove = false;

                    // Only a press within the top 35dp can start a move; initY -1 fails the initY
                    // > 0 check below.
                    if (event.getY() <= HelperUtil.getMe().dpToPx(35)) {
                        initX = event.getX();
                        initY = event.getY();
                    } else
                        initY = -1;

                    // The grip is the last 60dp of width and the last 100dp of height. Example: a
                    // 900x900px window at density 3 has its grip at x > 720 and y > 600.
                    if (event.getX() > getLayoutParams().width - HelperUtil.getMe().dpToPx(60) &&
                            event.getY() > getLayoutParams().height - HelperUtil.getMe().dpToPx(100) &&
                            allowResize) {
                        if (shadow != null)
                            shadow.setVisibility(INVISIBLE);
                        resizeMode = true;
                        initW = event.getX();
                        initH = event.getY();
                        scrollView.setScrollingEnabled(false);

                        // The resize outline is the tinted windowresize drawable stretched over an
                        // image view of the window's current size, added to the main screen at the
                        // window's position.
                        homeActivity.moveView = new ImageView(getContext());
                        homeActivity.moveView.setScaleType(ImageView.ScaleType.FIT_XY);
                        RelativeLayout.LayoutParams paramsRes = new RelativeLayout.LayoutParams(
                                getWidth(),
                                getHeight());
                        homeActivity.moveView.setLayoutParams(paramsRes);
                        homeActivity.moveView.setImageDrawable(context.getDrawable(R.drawable.windowresize));
                        homeActivity.moveView.setColorFilter(HelperUtil.SIGNAL_COLOR, PorterDuff.Mode.MULTIPLY);
                        homeActivity.mainScreen.addView(homeActivity.moveView);
                        homeActivity.moveView.setX(getX());
                        homeActivity.moveView.setY(getY());

                        // The window stays hidden until release, where the resize branch shows it
                        // again.
                        setVisibility(INVISIBLE);
                    }
                }

                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (!allowWindowMove) {
                        // A move starts once the finger leaves the press point by more than 25dp
                        // on either axis.
                        if (initY > 0 && (Math.abs(event.getX() - initX) > HelperUtil.getMe().dpToPx(25) || Math.abs(event.getY() - initY) > HelperUtil.getMe().dpToPx(25))) {
                            allowWindowMove = true;

                            // A moveView already present is reused rather than replaced.
                            if (homeActivity.moveView == null) {
                                // draw the window into a bitmap that is moved instead of the window:
                                homeActivity.moveView = new ImageView(getContext());
                                RelativeLayout.LayoutParams paramsImg = new RelativeLayout.LayoutParams(getWidth(), getHeight());
                                homeActivity.moveView.setLayoutParams(paramsImg);
                                // The snapshot is as large as the window in pixels at ARGB_8888,
                                // four bytes per pixel, so a 900x900 window needs 3,240,000 bytes
                                // while being moved.
                                Bitmap bmp = Bitmap.createBitmap(homeActivity.moveView.getLayoutParams().width,
                                        homeActivity.moveView.getLayoutParams().height,
                                        Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(bmp);
                                draw(canvas);
                                homeActivity.moveView.setBackground(new BitmapDrawable(getContext().getResources(), bmp));
                                homeActivity.mainScreen.addView(homeActivity.moveView);
                            }

                            setVisibility(INVISIBLE);
                        }
                    }

                    if (allowWindowMove) {
                        homeActivity.moveView.bringToFront();
                        // The image follows the finger: the window position plus the offset from
                        // the press point. This works because the hidden window keeps its old
                        // position until release.
                        homeActivity.moveView.setX(getX() + event.getX() - initX);
                        homeActivity.moveView.setY(getY() + event.getY() - initY);

                        if (shadow != null) {
                            // The shadow keeps the theme's per-style offset from the moving image.
                            shadow.setX(homeActivity.moveView.getX() + HomeActivity.shadowCoordsX[HomeActivity.shadow]);
                            shadow.setY(homeActivity.moveView.getY() + HomeActivity.shadowCoordsY[HomeActivity.shadow]);
                        }
                    }

                    if (resizeMode) {
                        // The new size is the layout size plus the finger's travel from the grip
                        // press, with a floor of 200dp. Example at density 3: 900px plus 150px
                        // travel gives 1050px; a travel of -400px gives 500px, which is raised to
                        // the 600px floor.
                        int wN =(int)(getLayoutParams().width + event.getX() - initW);
                        int hN =(int)(getLayoutParams().height + event.getY() - initH);

                        if (wN < HelperUtil.getMe().dpToPx(200))
                            wN = HelperUtil.getMe().dpToPx(200);

                        if (hN < HelperUtil.getMe().dpToPx(200))
                            hN = HelperUtil.getMe().dpToPx(200);

                        // Only the outline's layout params change during the move; the window
                        // keeps its size until release.
                        homeActivity.moveView.getLayoutParams().width = wN;
                        homeActivity.moveView.getLayoutParams().height = hN;
                    }
                }

                // A cancelled gesture ends a move or resize as a release does.
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // On release the size is computed again from the final finger position, and
                    // this time it is also capped at the screen size.
                    if (resizeMode) {
                        resizeMode = false;

                        int wN =(int)(getLayoutParams().width + event.getX() - initW);
                        int hN =(int)(getLayoutParams().height + event.getY() - initH);

                        if (wN < HelperUtil.getMe().dpToPx(200))
                            wN = HelperUtil.getMe().dpToPx(200);

                        if (hN < HelperUtil.getMe().dpToPx(200))
                            hN = HelperUtil.getMe().dpToPx(200);

                        if (wN > HelperUtil.getMe().getDimensionsX())
                            wN = HelperUtil.getMe().getDimensionsX();

                        if (hN > HelperUtil.getMe().getDimensionsY())
                            hN = HelperUtil.getMe().getDimensionsY();

                        // The new layout params are set before addItems, because addItems takes
                        // its column count and content height from getLayoutParams().
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(wN, hN);
                        setLayoutParams(params);

                        // Reloads the stored entries so the icons are laid out again for the new
                        // width.
                        String folderContents = prefs.getString("FOLDER_" + folderId + "_" + folderName, "");
                        addItems(folderContents.split("§"));

                        // Stores geometry as x?y?w?h, the format the constructor parses for this
                        // folder id.
                        prefs.edit().putString("FOLDER_COORDS_" + folderId, getX() + "?" + getY() + "?" + params.width + "?" + params.height).commit();

                        // Moves the labels and close controls to the new edges and sizes the frame
                        // images to match.
                        layoutBackground();

                        homeActivity.mainScreen.removeView(homeActivity.moveView);
                        homeActivity.moveView = null;

                        setVisibility(VISIBLE);

                        scrollView.setScrollingEnabled(true);

                        if (shadow != null) {
                            shadow.setVisibility(VISIBLE);
                            // The shadow grows with the window plus the theme's per-style margin.
                            shadow.getLayoutParams().width = wN + HomeActivity.shadowWidths[HomeActivity.shadow];
                            shadow.getLayoutParams().height = hN + HomeActivity.shadowWidths[HomeActivity.shadow];
                        }
                    }

                    // The window jumps to where the image was dropped, cut to whole pixels, and
                    // the position is saved with the unchanged size.
                    if (allowWindowMove) {
                        allowWindowMove = false;

                        setX((int) homeActivity.moveView.getX());
                        setY((int) homeActivity.moveView.getY());

                        setVisibility(VISIBLE);

                        homeActivity.mainScreen.removeView(homeActivity.moveView);
                        homeActivity.moveView = null;

                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)getLayoutParams();
                        prefs.edit().putString("FOLDER_COORDS_" + folderId, getX() + "?" + getY() + "?" + params.width + "?" + params.height).commit();
                    }
                }

                // Consumes every event so the window receives the whole gesture.
                return true;
            }
        });

        // On press it closes any open context menu and raises the window. On every event it
        // records the touch position for the background long-press menu.
        content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    contextMenu.hide();
                    bringToFront();
                }

                x = motionEvent.getX() + getX();
                y = motionEvent.getY() + getY();

                return false;  // we also want the child to react
            }
        });
    }

    /**
     * Fills the window with the given items, folders first, each group sorted by name.
     * @param itemsUnsorted The items of the folder
     * @return the items that could not be added
     */
    public List<String> addItems(String... itemsUnsorted) {
        // Lists and views are rebuilt from scratch on each call, so the same stored string can be
        // passed again after a resize.
        folders = new ArrayList<>();
        icons = new ArrayList<>();

        content.removeAllViews();

        List<String> items = new ArrayList<>();

        List<String> foldersLocal = new ArrayList<>();
        List<String> iconsLocal = new ArrayList<>();

        // Entries starting with FOLDER_ go to the folder group; everything else goes to the icon
        // group, including the empty entry that splitting an empty string yields.
        for (String item : itemsUnsorted) {
            if (item.startsWith("FOLDER_"))
                foldersLocal.add(item);
            else
                iconsLocal.add(item);
        }

        // Both groups sort case-insensitively on the whole stored string. A folder therefore sorts
        // by the id right after FOLDER_, not by its title, and an app sorts by its package name or
        // its tel:/web: prefix.
        Collections.sort(foldersLocal, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareToIgnoreCase(rhs);
            }
        });

        Collections.sort(iconsLocal, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareToIgnoreCase(rhs);
            }
        });

        // add backfolder item, if this is not a root folder (parentId not empty)
        if (!parentId.isEmpty())
            items.add("FOLDER_backfolder_" + parentName);

        items.addAll(foldersLocal);
        items.addAll(iconsLocal);

        // Columns = (width + 40dp) / 75dp - 1 in integer division. Example at density 1: a 300dp
        // window gives 340 / 75 = 4, minus 1 = 3 columns, each 75dp wide.
        int columns = (getLayoutParams().width + HelperUtil.getMe().dpToPx(40)) / HelperUtil.getMe().dpToPx(75) - 1;
        // Every cell is offset by 20dp from the content's top-left corner.
        int offsetY = HelperUtil.getMe().dpToPx(20);
        int offsetX = HelperUtil.getMe().dpToPx(20);
        int count = 0;
        int row = 0;

        List<String> overflow = new ArrayList<>();

        int iconsCount = 0;
        int foldersCount = 0;

        // Folders are counted with the back-folder entry included; empty entries count as neither.
        for (String appName : items) {
            if (appName.startsWith("FOLDER_"))
                foldersCount++;
            else if (!appName.isEmpty())
                iconsCount++;

            boolean created = true;
            // Entries with $ carry extra fields as name$customIcon$customTitle, and missing
            // trailing fields become empty strings. Example: pkg$icon.png gives the custom icon
            // icon.png and no custom title.
            if (appName.contains("$")) {
                String[] elements = appName.split("\\$");
                String app = elements[0];
                // Cell (count, row) sits at count*75dp and row*100dp plus the 20dp offsets; the
                // multiplication happens before the dp conversion, so each cell is rounded once.
                created = addIcon(app,
                        HelperUtil.getMe().dpToPx(count * 75) + offsetX,
                        HelperUtil.getMe().dpToPx(row * 100) + offsetY,
                        elements.length > 1 ? elements[1] : "",
                        elements.length > 2 ? elements[2] : "");
            } else
                created = addIcon(appName,
                        HelperUtil.getMe().dpToPx(count * 75) + offsetX,
                        HelperUtil.getMe().dpToPx(row * 100) + offsetY);
            // An entry whose app is not installed returns false, takes no cell and is handed back
            // to the caller. Any other entry, an empty one included, advances the cursor and wraps
            // after the last column.
            if (!created)
                overflow.add(appName);
            else {
                count++;

                if (count == columns) {
                    row++;
                    count = 0;
                }
            }
        }

        // The count label uses the localized words for files and folders.
        labelBottom.setText(getContext().getResources().getString(R.string.files) + ": " + iconsCount + " / " + getContext().getResources().getString(R.string.folders) + ": " + foldersCount);

        // A partly filled last row counts as a row. Example: 7 entries in 3 columns end with row 2
        // and count 1, so rows = 3 and the height is 20dp + 300dp = 320dp. Shorter content is
        // raised to the window height minus 80dp, so it fills the visible area.
        int rows = count > 0 ? row + 1 : row;
        int contentHeight = HelperUtil.getMe().dpToPx(20) + HelperUtil.getMe().dpToPx(rows * 100);
        if (contentHeight < getLayoutParams().height - HelperUtil.getMe().dpToPx(80))
            contentHeight = getLayoutParams().height - HelperUtil.getMe().dpToPx(80);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, contentHeight);
        content.setLayoutParams(params);

        // Offers a new folder and a rename of this window's folder, unless a resize is under way;
        // returning false leaves the long press unconsumed.
        content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (resizeMode)
                    return false;

                contextMenu.init();
                contextMenu.addItem(getContext().getString(R.string.addFolder), new Runnable() {
                    @Override
                    public void run() {
                        contextMenu.hide();

                        // The prompt is shared through HomeActivity and created on first use; its
                        // ok callback is replaced each time because other menus reuse the same
                        // prompt.
                        if (homeActivity.prompt == null)
                            homeActivity.prompt = new LauncherPrompt(getContext(), homeActivity);

                        homeActivity.prompt.setOkButtonCallback(new Runnable() {
                            @Override
                            public void run() {
                                addNewFolder();
                            }
                        });

                        homeActivity.prompt.show(getContext().getString(R.string.folderName));
                    }
                });
                contextMenu.addItem(getContext().getString(R.string.rename), new Runnable() {
                    @Override
                    public void run() {
                        contextMenu.hide();

                        if (homeActivity.prompt == null)
                            homeActivity.prompt = new LauncherPrompt(getContext(), homeActivity);

                        homeActivity.prompt.setOkButtonCallback(new Runnable() {
                            @Override
                            public void run() {
                                // Empty input leaves the prompt open. § and $ are removed because
                                // they separate entries and fields in the stored strings.
                                if (homeActivity.prompt.getText().isEmpty())
                                    return;

                                homeActivity.prompt.hide(true);

                                String cleaned = homeActivity.prompt.getText().replaceAll("§", "").replaceAll("\\$", "");

                                // doReload true: this window reloads under the new title, and its
                                // parent reloads as well.
                                renameFolder(getFolderId(), getFolderName(), cleaned, true);
                            }
                        });

                        homeActivity.prompt.show(getContext().getString(R.string.folderName), getFolderName());
                    }
                });
                // Opens at the last content touch, already in parent coordinates, less the scroll
                // offset.
                contextMenu.show(x - scrollView.getScrollX(), y - scrollView.getScrollY());

                return false;
            }
        });

        return overflow;
    }

    private boolean addIcon(final String appName, int posX, int posY) {
        return addIcon(appName, posX, posY, "");
    }

    private boolean addIcon(final String appName, int posX, int posY, String customIconPath) {
        return addIcon(appName, posX, posY, customIconPath, "");
    }

    // add a new icon to folder. Returns FALSE, if the app of the icon could not be found
    private boolean addIcon(final String appName, int posX, int posY, String customIconPath, final String customIconTitle) {
        // short return, if appName is empty (empty folder)
        if (appName.isEmpty())
            return true;

        // Each entry inflates its own desktop_icon layout, which supplies the symbol, text, badge
        // and back-arrow views used below.
        final DesktopIcon icon = (DesktopIcon) inflate(getContext(), R.layout.desktop_icon, null);
        icon.setClipChildren(false);

        // Folder entries are FOLDER_<id>_<title>. Splitting with a limit of 3 keeps underscores in
        // the title. Example: FOLDER_17_my_stuff gives id 17 and title my_stuff.
        if (appName.startsWith("FOLDER_")) {
            if (appName.split("_").length < 3)
                Log.e("L95", "Trying add icon: " + appName);

            icon.setFolderId(appName.split("_")[1]);
            icon.setTitle(appName.split("_", 3)[2]);
        }

        final LauncherView symbol = (LauncherView)icon.findViewById(R.id.desktop_entry_icon);
        LauncherView backArrow = (LauncherView)icon.findViewById(R.id.desktop_entry_backarrow);

        symbol.setActive(true);
        symbol.setAllowShadow(false);

        final TextView text = (TextView)icon.findViewById(R.id.desktop_entry_text);

        final TextView badge = (TextView)icon.findViewById(R.id.desktop_entry_badge);

        icon.setAppName(appName);

        if (badgeValues != null && badgeValues.containsKey(appName))
            icon.setBadge(badgeValues.get(appName));

        HelperUtil.getMe().styleText(text, "folderitemsfont.txt");

        // The badge font comes from the theme's font.ttf, or from the bundled custom font when its
        // resource id is set. The text auto-sizes from 1 up to one less than the custom font size.
        badge.setTypeface(Typeface.createFromFile(getContext().getFilesDir() + "/themes/" + homeActivity.THEME + "/font.ttf"), Typeface.BOLD);
        badge.setPadding(HelperUtil.getMe().dpToPx(2), 0, HelperUtil.getMe().dpToPx(2), 0);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(badge, 1, HelperUtil.CUSTOM_FONT_SIZE - 1, 1, TypedValue.COMPLEX_UNIT_DIP);

        if (HelperUtil.CUSTOM_FONT_RESOURCE_ID != 0)
            badge.setTypeface(ResourcesCompat.getFont(homeActivity, HelperUtil.CUSTOM_FONT_RESOURCE_ID), HelperUtil.CUSTOM_BOLD_ITALIC);

        // A theme badge color replaces the built-in background. Without one, the drawable badge<N>
        // is picked by NOTIFICATION_STYLE, default 1, which gives badge1.
        if (!prefs.getString(homeActivity.THEME + "_BADGE_COLOR", "").isEmpty())
            HelperUtil.getMe().badgeColor(badge, prefs.getString(homeActivity.THEME + "_BADGE_COLOR", ""));
        else {
            int style = prefs.getInt("NOTIFICATION_STYLE", 1);
            badge.setBackground(getResources().getDrawable(getContext().getResources().getIdentifier("badge" + style, "drawable", getContext().getPackageName()), null));
        }

        if (!prefs.getString(homeActivity.THEME + "_BADGE_TEXT", "").isEmpty())
            HelperUtil.getMe().badgeText(badge, prefs.getString(homeActivity.THEME + "_BADGE_TEXT", ""));

        // custom phone number icon, standard phone icon or icon from device image
        if (appName.startsWith("tel:")) {
            // tel: entries are tel:<number>%<name>. The icon is the custom icon of start-menu slot
            // 4 if that file exists, else the theme's phone.png.
            String phonePath = prefs.getString("CUSTOM_START_4_" + homeActivity.THEME, "");
            if (!phonePath.isEmpty() && new File(getContext().getFilesDir() + "/icons/" + phonePath).exists())
                symbol.setBackgroundIcon(HelperUtil.getMe().createDrawableFromPath(getContext().getFilesDir() + "/icons/" + phonePath));
            else
                symbol.setBackgroundIcon(HelperUtil.getMe().createDrawableFromPath(getContext().getFilesDir() + "/themes/" + homeActivity.THEME + "/phone.png"), true);

            // Without a custom title, the part after % is shown and the entry keeps no custom
            // title.
            if (customIconTitle.isEmpty())
                text.setText(appName.split("%")[1]);
            else {
                text.setText(customIconTitle);

                icon.setCustomTitle(customIconTitle);
            }
        }
        // custom web link, standard web icon
        else if (appName.startsWith("web:")) {
            // web: entries are web:<url>%<title>. A custom icon is drawn only if its file exists,
            // but its name is kept on the icon either way, so it is written back when the folder
            // is saved.
            if (!customIconPath.isEmpty() && new File(homeActivity.getFilesDir() + "/icons/" + customIconPath).exists())
                symbol.setBackgroundIcon(HelperUtil.getMe().createDrawableFromPath(homeActivity.getFilesDir() + "/icons/" + customIconPath));
            else
                symbol.setBackgroundIcon(getContext().getDrawable(R.drawable.web), false);

            icon.setCustomIcon(customIconPath);

            text.setText(appName.split("%").length > 1 ? appName.split("%")[1] : "");
        }
        // custom directory icon, standard directory icon
        else if (appName.startsWith("FOLDER_")) {
            // A per-folder icon CUSTOM_FOLDER_<id>_<THEME> is applied last and wins. Otherwise the
            // theme-wide CUSTOM_FOLDER_<THEME> is used if its file exists, else the theme's
            // folder.png.
            String folderPath = prefs.getString("CUSTOM_FOLDER_" + homeActivity.THEME, "");
            if (!folderPath.isEmpty() && new File(getContext().getFilesDir() + "/icons/" + folderPath).exists())
                symbol.setBackgroundIcon(HelperUtil.getMe().createDrawableFromPath(getContext().getFilesDir() + "/icons/" + folderPath), true);
            else
                symbol.setBackgroundIcon(HelperUtil.getMe().createDrawableFromPath(getContext().getFilesDir() + "/themes/" + homeActivity.THEME + "/folder.png"), true);

            String customFolderPath = prefs.getString("CUSTOM_FOLDER_" + appName.split("_")[1] + "_" + homeActivity.THEME, "");
            if (!customFolderPath.isEmpty())
                symbol.setBackgroundIcon(HelperUtil.getMe().createDrawableFromPath(getContext().getFilesDir() + "/icons/" + customFolderPath), true);

            text.setText(appName.split("_", 3)[2]);

            // The back-folder entry shows an extra arrow over the folder icon.
            if (appName.contains("_backfolder_"))
                backArrow.setVisibility(View.VISIBLE);
        }
        // device icon
        else {
            // getApplicationIcon throws NameNotFoundException for a package that is not installed.
            // That lands in the outer catch and returns false, so the entry is reported as
            // overflow and never added.
            try {
                // A theme appicon.png replaces every app icon. The installed app is then never
                // looked up for an icon, so a missing app still gets an entry labelled (?).
                if (new File(getContext().getFilesDir() + "/themes/" + homeActivity.THEME + "/appicon.png").exists())
                    symbol.setBackgroundIcon(HelperUtil.getMe().createDrawableFromPath(getContext().getFilesDir() + "/themes/" + homeActivity.THEME + "/appicon.png"), true);
                else {
                    if (!customIconPath.isEmpty() && new File(homeActivity.getFilesDir() + "/icons/" + customIconPath).exists())
                        symbol.setBackgroundIcon(HelperUtil.getMe().createDrawableFromPath(homeActivity.getFilesDir() + "/icons/" + customIconPath));
                    else
                        symbol.setBackgroundIcon(getContext().getPackageManager().getApplicationIcon(appName));

                    icon.setCustomIcon(customIconPath);
                }

                symbol.setTransitionName(Long.toString(1));
                text.setTransitionName(appName);

                // The label lookup has its own catch, so a missing app only loses its label here
                // instead of failing the entry.
                ApplicationInfo ai = null;
                try {
                    ai = getContext().getPackageManager().getApplicationInfo(appName, 0);
                } catch (final PackageManager.NameNotFoundException e) {
                    ai = null;
                }
                if (customIconTitle.isEmpty())
                    text.setText(ai != null ? getContext().getPackageManager().getApplicationLabel(ai) : "(?)");
                else {
                    text.setText(customIconTitle);

                    icon.setCustomTitle(customIconTitle);
                }
            } catch (final PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        // The same NO switch as the window icon decides whether the symbol is tinted.
        if (!prefs.getString(homeActivity.THEME + "_ICON_COLOR_FILTER", "").equals("NO"))
            symbol.getBackground().setColorFilter(homeActivity.icon_filter_color, PorterDuff.Mode.MULTIPLY);

        // The 75x100dp cell matches the grid steps addItems uses.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(75), HelperUtil.getMe().dpToPx(100));
        icon.setX(posX);
        icon.setY(posY);
        icon.setLayoutParams(params);

        content.addView(icon);

        // A tap raises the window, plays either the shared icon animation or a 50ms pop to 1.2x
        // and back, and then opens the entry.
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                bringToFront();

                if (HomeActivity.animateIcons) {
                    HelperUtil.getMe().animateIn(symbol, new Runnable() {
                        @Override
                        public void run() {
                            itemClicked(appName, icon);
                        }
                    });
                } else {
                    icon.animate().scaleX(1.2F).scaleY(1.2F).setDuration(50).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            icon.animate().scaleX(1.0F).scaleY(1.0F).setDuration(50).withEndAction(new Runnable() {
                                @Override
                                public void run() {
                                    itemClicked(appName, icon);
                                }
                            });
                        }
                    });
                }
            }
        });

        // Drives drag and drop of this entry. The drag only begins after a long press set
        // allowDrag1 and the finger then moved over 25dp. Returning false lets the click and
        // long-press listeners still run.
        icon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    initX = event.getX();
                    initY = event.getY();

                    // The shared drag image takes this entry's symbol background at press time,
                    // before it is known whether a drag follows.
                    homeActivity.dragIconImage.setBackground(symbol.getBackground());

                    allowDrag1 = false;

                    bringToFront();

                    contextMenu.hideFast();
                }

                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // allowDrag2 stays set for the rest of the gesture once the threshold is
                    // crossed.
                    if (allowDrag1 && (Math.abs(event.getX() - initX) > HelperUtil.getMe().dpToPx(25) || Math.abs(event.getY() - initY) > HelperUtil.getMe().dpToPx(25))) {
                        allowDrag2 = true;

                        homeActivity.alphaOutMenu();
                    }

                    if (allowDrag2) {
                        contextMenu.hideFast();

                        homeActivity.dragIcon.setVisibility(View.VISIBLE);
                        // The drag icon is placed on screen from the window position plus the
                        // icon's place in the content plus the touch offset, less the content
                        // scroll and HomeActivity's correction offsets.
                        homeActivity.dragIcon.setX(LauncherWindow.this.getX() + event.getX() + icon.getX() - HomeActivity.dragXCorrect);
                        homeActivity.dragIcon.setY(LauncherWindow.this.getY() - scrollView.getScrollY() + event.getY() + icon.getY() - HomeActivity.dragYCorrect);
                        homeActivity.checkDesktopScroll();

                        // Targets are recomputed on every move: first the front-most window under
                        // the drag, then a folder inside it, and otherwise a desktop folder.
                        dragFolder = null;
                        dragFolderId = "";
                        dragFolderTitle = "";
                        boolean setWindow = false;
                        int currentZ = 0;
                        // The drag icon's top-left must lie more than one symbol size right of and
                        // below the window's left and top edges, and more than one symbol size
                        // inside its right and bottom edges.
                        for (LauncherWindow w : homeActivity.getWindows()) {
                            // Skips the window showing the dragged folder and windows rooted at
                            // it; an app entry has no folder id and skips none. The window edges
                            // are pulled in by one icon size.
                            if (!w.getFolderId().equals(icon.getFolderId()) &&
                                    (icon.getFolderId().isEmpty() || !w.getRootId().equals(icon.getFolderId())) &&
                                    homeActivity.dragIcon.getX() < (w.getX() + w.getWidth() - symbol.getWidth()) &&
                                    homeActivity.dragIcon.getX() > (w.getX() - symbol.getWidth()) &&
                                    homeActivity.dragIcon.getY() < (w.getY() + w.getHeight() - symbol.getHeight()) &&
                                    homeActivity.dragIcon.getY() > (w.getY() - symbol.getHeight())) {
                                // the window with the highest z position should react
                                if (w.getzPosition() == LauncherWindow.zCounter) {
                                    setWindow = true;
                                    homeActivity.setWindow(w);

                                    break;
                                }

                                // Otherwise the highest z seen so far wins. Example: windows with
                                // z 3 and 5 lie under the drag while zCounter is 7 for a window
                                // elsewhere, so the z 5 window becomes the target.
                                if (w.getzPosition() > currentZ) {
                                    setWindow = true;
                                    homeActivity.setWindow(w);
                                    currentZ = w.getzPosition();
                                }
                            }
                        }

                        if (setWindow) {
                            // Desktop folder highlights are cleared, and the target window is
                            // raised if it is not already in front.
                            for (DesktopIcon desktopIcon : homeActivity.folderList) {
                                desktopIcon.setScaleX(1);
                                desktopIcon.setScaleY(1);
                                desktopIcon.setAlpha(1);
                            }

                            if (homeActivity.getLauncherWindow().getzPosition() != zCounter)
                                homeActivity.getLauncherWindow().bringToFront();

                            // With no folder icon under the drag, the drop goes into the target
                            // window's own folder.
                            dragFolderId = homeActivity.getLauncherWindow().getFolderId();
                            dragFolderTitle = homeActivity.getLauncherWindow().getFolderName();

                            // auto scroll, if you go to border:
                            if (homeActivity.dragIcon.getY() < homeActivity.getLauncherWindow().getY()) {
                                homeActivity.scrollerThreadWindow.setScrollDirection(-1);
                                homeActivity.scrollerThreadWindow.start();
                            } else if (homeActivity.dragIcon.getY() > homeActivity.getLauncherWindow().getY() + homeActivity.getLauncherWindow().getHeight() - symbol.getHeight() * 2) {
                                homeActivity.scrollerThreadWindow.setScrollDirection(1);
                                homeActivity.scrollerThreadWindow.start();
                            } else
                                homeActivity.scrollerThreadWindow.stop();

                            DesktopIcon foundFolder = null;
                            // A folder is hit when the drag icon's center lies within the folder
                            // icon's box shifted by the window position; the dragged folder itself
                            // is skipped.
                            for (DesktopIcon desktopIcon : homeActivity.getLauncherWindow().getFolders()) {
                                desktopIcon.setScaleX(1);
                                desktopIcon.setScaleY(1);
                                desktopIcon.setAlpha(1);

                                // don't go looking for myself in the folderList
                                if (desktopIcon.getFolderId().equals(icon.getFolderId()))
                                    continue;

                                if (homeActivity.dragIcon.getX() + homeActivity.dragIcon.getWidth() / 2 >= homeActivity.getLauncherWindow().getX() + desktopIcon.getX() &&
                                        homeActivity.dragIcon.getX() + homeActivity.dragIcon.getWidth() / 2 <= homeActivity.getLauncherWindow().getX() + desktopIcon.getX() + desktopIcon.getWidth() &&
                                        homeActivity.dragIcon.getY() + homeActivity.dragIcon.getHeight() / 2 >= homeActivity.getLauncherWindow().getY() + desktopIcon.getY() &&
                                        homeActivity.dragIcon.getY() + homeActivity.dragIcon.getHeight() / 2 <= homeActivity.getLauncherWindow().getY() + desktopIcon.getY() + desktopIcon.getHeight()) {
                                    foundFolder = desktopIcon;
                                    break;
                                }
                            }

                            // The found folder is scaled to 1.5x at half alpha after all others
                            // are reset.
                            if (foundFolder != null) {
                                for (DesktopIcon desktopIcon : homeActivity.getLauncherWindow().getFolders()) {
                                    desktopIcon.setScaleX(1);
                                    desktopIcon.setScaleY(1);
                                    desktopIcon.setAlpha(1);
                                }

                                foundFolder.setScaleX(1.5F);
                                foundFolder.setScaleY(1.5F);
                                foundFolder.setAlpha(0.5F);

                                dragFolder = foundFolder;

                                dragFolderId = foundFolder.getFolderId();
                                dragFolderTitle = foundFolder.getTitle();
                            }

                        } else {
                            homeActivity.setWindow(null);
                        }

                        // When a window is the target, desktop folders are only reset, not
                        // searched. Otherwise the desktop scroll is added to the drag center
                        // before comparing with each folder's box, and the folder shown in this
                        // window is skipped.
                        if (dragFolder == null) {
                            for (DesktopIcon desktopIcon : homeActivity.folderList) {
                                desktopIcon.setScaleX(1);
                                desktopIcon.setScaleY(1);
                                desktopIcon.setAlpha(1);

                                if (setWindow)      // if drop target is a LauncherWindow, the drop target can't be on the desktop
                                    continue;

                                // don't go looking for myself in the folderList
                                if (desktopIcon.getFolderId().equals(folderId))
                                    continue;

                                if (homeActivity.dragIcon.getX() + homeActivity.scrollView.getScrollX() + homeActivity.dragIcon.getWidth() / 2 >= desktopIcon.getX() &&
                                        homeActivity.dragIcon.getX() + homeActivity.scrollView.getScrollX() + homeActivity.dragIcon.getWidth() / 2 <= desktopIcon.getX() + desktopIcon.getWidth() &&
                                        homeActivity.dragIcon.getY() + homeActivity.dragIcon.getHeight() / 2 >= desktopIcon.getY() &&
                                        homeActivity.dragIcon.getY() + homeActivity.dragIcon.getHeight() / 2 <= desktopIcon.getY() + desktopIcon.getHeight()) {
                                    // folder found, put scale on folder:
                                    desktopIcon.setScaleX(1.5F);
                                    desktopIcon.setScaleY(1.5F);
                                    desktopIcon.setAlpha(0.5F);

                                    dragFolder = desktopIcon;

                                    dragFolderId = desktopIcon.getFolderId();
                                    dragFolderTitle = desktopIcon.getTitle();

                                    break;
                                }
                            }
                        }
                    }

                    // The drag icon is raised each move so it draws above the windows.
                    homeActivity.dragIcon.bringToFront();
                }

                // Any release restores scrolling, the menu and all folder highlights, even when no
                // drag took place.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    scrollView.setScrollingEnabled(true);

                    homeActivity.alphaInMenu();

                    for (DesktopIcon desktopIcon : folders) {
                        desktopIcon.setScaleX(1);
                        desktopIcon.setScaleY(1);
                        desktopIcon.setAlpha(1);
                    }
                    for (DesktopIcon desktopIcon : homeActivity.folderList) {
                        desktopIcon.setScaleX(1);
                        desktopIcon.setScaleY(1);
                        desktopIcon.setAlpha(1);
                    }
                }

                // Only a started drag applies a drop. It stops both scrollers and resets the home
                // screen, then acts on dragFolderId: the same folder does nothing, another folder
                // moves the entry, and an empty id asks to place the entry on the desktop.
                if (allowDrag2 && event.getAction() == MotionEvent.ACTION_UP) {
                    homeActivity.dragIcon.setVisibility(View.INVISIBLE);
                    homeActivity.alphaInMenu();

                    allowDrag1 = false;
                    allowDrag2 = false;

                    homeActivity.scrollerThreadWindow.stop();
                    homeActivity.scrollerThread.stop();

                    homeActivity.homeScreen.setBackground(null);
                    homeActivity.homeScreen.setAlpha(1);

                    if (dragFolder != null)
                        dragFolder.setScaleX(1);
                    if (dragFolder != null)
                        dragFolder.setScaleY(1);
                    if (dragFolder != null)
                        dragFolder.setAlpha(1);

                    if (!dragFolderId.isEmpty()) {
                        if (dragFolderId.equals(folderId)) {
                            // no further action, just the normal click behaviour
                        } else {
                            // move window contexts:
                            if (appName.startsWith("FOLDER_")) {
                                // delete folder history before actual moving, the moved folder gets a new history below
                                prefs.edit().remove("FOLDERHISTORY_" + icon.getFolderId()).commit();

                                // Dropping on a back-folder entry puts the folder into the target
                                // window's parent. Its history becomes that parent plus the
                                // parent's own root, or the parent as its own root when the parent
                                // has no history.
                                if (dragFolderId.equals("backfolder")) {
                                    String historyParent = prefs.getString("FOLDERHISTORY_" + homeActivity.getLauncherWindow().parentId, "");
                                    if (historyParent.isEmpty())
                                        prefs.edit().putString("FOLDERHISTORY_" + icon.getFolderId(),
                                                homeActivity.getLauncherWindow().parentId + "§" + homeActivity.getLauncherWindow().parentName + "§" +
                                                        homeActivity.getLauncherWindow().parentId + "§" + homeActivity.getLauncherWindow().parentName)
                                                .commit();
                                    else
                                        prefs.edit().putString("FOLDERHISTORY_" + icon.getFolderId(),
                                                homeActivity.getLauncherWindow().parentId + "§" + homeActivity.getLauncherWindow().parentName + "§" +
                                                        historyParent.split("§")[2] + "§" + historyParent.split("§")[3])
                                                .commit();
                                } else {
                                    if (homeActivity.getLauncherWindow() != null) {
                                        // if drop target was not the desktop, the dragged folder gets a root: this folder,
                                        // or the root of the drop target window, if that has one
                                        if (homeActivity.getLauncherWindow().rootId.isEmpty())
                                            prefs.edit().putString("FOLDERHISTORY_" + icon.getFolderId(),
                                                    dragFolderId + "§" + dragFolderTitle + "§" + folderId + "§" + folderName)
                                                    .commit();
                                        else
                                            prefs.edit().putString("FOLDERHISTORY_" + icon.getFolderId(),
                                                    dragFolderId + "§" + dragFolderTitle + "§" + homeActivity.getLauncherWindow().rootId + "§" + homeActivity.getLauncherWindow().rootName)
                                                    .commit();
                                    } else {
                                        // With no target window, a desktop folder was hit, so that
                                        // folder is both parent and root.
                                        prefs.edit().putString("FOLDERHISTORY_" + icon.getFolderId(),
                                                dragFolderId + "§" + dragFolderTitle + "§" + dragFolderId + "§" + dragFolderTitle)
                                                .commit();
                                    }
                                }
                            }

                            // dropped on the backfolder item: the real target is the parent folder of the target window
                            if (homeActivity.getLauncherWindow() != null &&
                                    dragFolderId.equals("backfolder")) {
                                dragFolderId = homeActivity.getLauncherWindow().getParentId();
                                dragFolderTitle = homeActivity.getLauncherWindow().getParentName();
                            }

                            // The source list is read after the history is written; the move
                            // itself is a removal from the source string followed by an append to
                            // the destination string.
                            String folderContent = prefs.getString("FOLDER_" + folderId + "_" + folderName, "");

                            // remove drag element from current folder
                            String folderContentNew = "";
                            // A folder entry is removed by plain text replacement of every
                            // occurrence of its entry followed by §.
                            if (appName.startsWith("FOLDER_")) {
                                if (icon.getCustomIcon() == null || icon.getCustomIcon().isEmpty())
                                    folderContentNew = folderContent.replace(appName + "§", "");
                                else
                                    folderContentNew = folderContent.replace(appName + "\\$" + icon.getCustomIcon() + "§", "");

                                Log.i("L95", "new folder contents: " + folderContentNew);
                            } else {
                                // App entries are removed by walking the split list and dropping
                                // only the first item equal to the plain name, name$icon or
                                // name$icon$title. The rest are rejoined, each ending with §.
                                // Example: a§b$i§b with custom icon i drops b$i and gives a§b§.
                                String[] items = folderContent.split("§");

                                boolean itemFound = false;
                                for (String item : items) {
                                    if (!itemFound && item.equals(icon.getAppName()))
                                        // only remove the first match
                                        itemFound = true;
                                    else {
                                        if ((!itemFound && item.equals(icon.getAppName() + "$" + icon.getCustomIcon())) ||
                                                (!itemFound && item.equals(icon.getAppName() + "$" + icon.getCustomIcon() + "$" + icon.getCustomTitle())))
                                            itemFound = true;
                                        else
                                            folderContentNew += item + "§";
                                    }
                                }
                            }

                            prefs.edit().putString("FOLDER_" + folderId + "_" + folderName, folderContentNew).commit();

                            // The moved entry goes to the end of the destination list. Apps are
                            // always written with both extra fields, as
                            // name$customIcon$customTitle.
                            if (appName.startsWith("FOLDER_")) {
                                // add the folder at the end of the destination folder:
                                folderContentNew = prefs.getString("FOLDER_" + dragFolderId + "_" + dragFolderTitle, "");
                                if (icon.getCustomIcon() == null || icon.getCustomIcon().isEmpty())
                                    folderContentNew = folderContentNew.concat(appName + "§");
                                else
                                    folderContentNew = folderContentNew.concat(appName + "\\$" + icon.getCustomIcon() + "§");

                                Log.i("L95", "new folder contents: " + folderContentNew);
                            } else {
                                // put icon in destination folder:
                                folderContentNew = prefs.getString("FOLDER_" + dragFolderId + "_" + dragFolderTitle, "");
                                String item = appName + "$" + icon.getCustomIcon() + "$" + icon.getCustomTitle();
                                folderContentNew = folderContentNew.concat(item + "§");
                            }

                            Log.i("L95", "new content in folder " + dragFolderTitle + ": " + folderContentNew);

                            // put new items in the sharedprefs
                            prefs.edit().putString("FOLDER_" + dragFolderId + "_" + dragFolderTitle, folderContentNew).commit();

                            // reload current folder windows:
                            homeActivity.reloadFolderContent(folderId, folderName);
                            // The destination is reloaded only when it differs from the source; a
                            // moved folder's own windows reload too, since its history changed.
                            if (!dragFolderId.equals(folderId))
                                homeActivity.reloadFolderContent(dragFolderId, dragFolderTitle);

                            if (appName.startsWith("FOLDER_")) {
                                homeActivity.reloadFolderContent(appName.split("_")[1], appName.split("_", 3)[2]);
                            }
                        }
                    } else {
                        // move to desktop:
                        if (homeActivity.prompt == null)
                            homeActivity.prompt = new LauncherPrompt(getContext(), homeActivity);

                        // The move to the desktop waits for a yes in the question prompt. The drop
                        // position is read from the drag icon when the prompt is answered.
                        homeActivity.prompt.setOkButtonCallback(new Runnable() {
                            @Override
                            public void run() {
                                homeActivity.prompt.hide(true);
                                homeActivity.setPrompt(null);

                                String _folderContent = "";
                                if (appName.startsWith("FOLDER_")) {
                                    // move folder to desktop
                                    // remove item from current folder
                                    String folderContentNew2 = prefs.getString("FOLDER_" + folderId + "_" + folderName, "");
                                    // The folder entry is removed from this folder by text
                                    // replacement, and this window reloads before the desktop
                                    // record is written.
                                    folderContentNew2 = folderContentNew2.replace(appName + "§", "");
                                    prefs.edit().putString("FOLDER_" + folderId + "_" + folderName, folderContentNew2).commit();

                                    homeActivity.reloadFolderContent(folderId, folderName);

                                    // add item to desktop_folders
                                    String desktopFolderData = prefs.getString("DESKTOP_FOLDERS" + homeActivity.DESKTOP, "");

                                    float X;
                                    float Y;
                                    // Raster mode snaps the drag center to an 80dp-wide grid and a
                                    // 100dp (portrait) or 75dp (landscape) tall grid, rounding
                                    // down to the cell's corner. Example at density 3: center x
                                    // 500px on the 240px grid gives 2*240 = 480px.
                                    if (HomeActivity.rasterMode) {
                                        int wd = HelperUtil.getMe().dpToPx(80);
                                        int hd = HomeActivity.ORIENTATION == Configuration.ORIENTATION_PORTRAIT ? HelperUtil.getMe().dpToPx(100) : HelperUtil.getMe().dpToPx(75);
                                        X = (int)((homeActivity.dragIcon.getX() + homeActivity.dragIcon.getWidth() / 2 + homeActivity.scrollView.getScrollX()) / wd) * wd;
                                        Y = (int)((homeActivity.dragIcon.getY() + homeActivity.dragIcon.getHeight() / 2) / hd) * hd;
                                    } else {
                                        X = homeActivity.dragIcon.getX() + homeActivity.scrollView.getScrollX();
                                        Y = homeActivity.dragIcon.getY();
                                    }

                                    // Desktop folder records are title§X§Y§id, each ending with $;
                                    // the id and title come from the FOLDER_ entry.
                                    desktopFolderData += appName.split("_", 3)[2] + "§" + X + "§" + Y + "§" +
                                            appName.split("_")[1] + "$";
                                    prefs.edit().putString("DESKTOP_FOLDERS" + homeActivity.DESKTOP, desktopFolderData).commit();

                                    // A folder on the desktop has no parent, so its history is
                                    // removed, and the desktop folders are rebuilt from prefs.
                                    prefs.edit().remove("FOLDERHISTORY_" + icon.getFolderId()).commit();
                                    if (appName.startsWith("FOLDER_"))
                                        homeActivity.reloadFolderContent(appName.split("_")[1], appName.split("_", 3)[2]);

                                    homeActivity.clearFolders();
                                    homeActivity.loadFolders();
                                } else {
                                    // add icon to desktop:
                                    float X;
                                    float Y;
                                    if (HomeActivity.rasterMode) {
                                        int wd = HelperUtil.getMe().dpToPx(80);
                                        int hd = HomeActivity.ORIENTATION == Configuration.ORIENTATION_PORTRAIT ? HelperUtil.getMe().dpToPx(100) : HelperUtil.getMe().dpToPx(75);
                                        X = (int)((homeActivity.dragIcon.getX() + homeActivity.dragIcon.getWidth() / 2 + homeActivity.scrollView.getScrollX()) / wd) * wd;
                                        Y = (int)((homeActivity.dragIcon.getY() + homeActivity.dragIcon.getHeight() / 2) / hd) * hd;

                                        // shift icon in landscape view:
                                        if (homeActivity.ORIENTATION == Configuration.ORIENTATION_LANDSCAPE)
                                            X += HelperUtil.getMe().dpToPx(5);
                                    } else {
                                        X = homeActivity.dragIcon.getX() + homeActivity.scrollView.getScrollX();
                                        Y = homeActivity.dragIcon.getY();
                                    }

                                    // In landscape, raster mode added 5dp above and subtracts 5dp
                                    // here, so the icon lands on the grid value; free placement in
                                    // landscape ends 5dp left of the drop point.
                                    if (homeActivity.ORIENTATION == Configuration.ORIENTATION_PORTRAIT)
                                        homeActivity.addDesktopIcon(appName, X, Y, "", icon.getCustomIcon(), icon.getCustomTitle());
                                    else
                                        homeActivity.addDesktopIcon(appName, X - HelperUtil.getMe().dpToPx(5), Y, "", icon.getCustomIcon(), icon.getCustomTitle());

                                    // remove item from current folder at last, so we cannot loose data, if somehow we cannot add icon
                                    // to home screen
                                    String folderContent = prefs.getString("FOLDER_" + folderId + "_" + folderName, "");
                                    String[] items = folderContent.split("§");

                                    boolean itemFound = false;
                                    for (String item : items) {
                                        if (!itemFound && item.equals(icon.getAppName()))
                                            // only remove the first match
                                            itemFound = true;
                                        else {
                                            if ((!itemFound && item.equals(icon.getAppName() + "$" + icon.getCustomIcon())) ||
                                                    (!itemFound && item.equals(icon.getAppName() + "$" + icon.getCustomIcon() + "$" + icon.getCustomTitle())))
                                                itemFound = true;
                                            else
                                                _folderContent += item + "§";
                                        }
                                    }

                                    prefs.edit().putString("FOLDER_" + folderId + "_" + folderName, _folderContent).commit();

                                    homeActivity.reloadFolderContent(folderId, folderName);

                                    // Stores the desktop icons after the folder has been updated.
                                    homeActivity.saveIconsInDevice();
                                }
                            }
                        });

                        homeActivity.prompt.showQuestion(getContext().getText(R.string.addToDesktop) + "?");
                    }
                }

                // Returns false so the click and long-press listeners also see the events.
                return false;
            }
        });

        // A long press arms dragging and builds a context menu whose entries depend on the kind of
        // entry: folder, back-folder, tel:, web: or app. Scrolling stays off until the next
        // release re-enables it.
        icon.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                scrollView.setScrollingEnabled(false);

                contextMenu.init();

                // the backfolder item cannot be dragged
                if (!appName.contains("_backfolder_"))
                    allowDrag1 = true;

                // new window
                if (appName.startsWith("FOLDER_"))
                    contextMenu.addItem(getContext().getString(R.string.newWindow), new Runnable() {
                        @Override
                        public void run() {
                            contextMenu.hide();

                            // A fresh DesktopIcon carries only the folder id and title needed to
                            // open a second window; the back-folder entry opens this window's
                            // parent.
                            DesktopIcon icon = new DesktopIcon(getContext());
                            if (appName.contains("_backfolder"))
                            {
                                // open the parent folder in the new window
                                icon.setFolderId(getParentId());
                                icon.setTitle(getParentName());
                            }
                            else
                            {
                                // folder name is third element
                                icon.setFolderId(appName.split("_")[1]);
                                icon.setTitle(appName.split("_", 3)[2]);
                            }

                            homeActivity.openFolder(icon);
                        }
                    });

                if (appName.startsWith("FOLDER_") && !appName.contains("_backfolder"))
                    contextMenu.addItem(getContext().getString(R.string.rename), new Runnable() {
                        @Override
                        public void run() {
                            contextMenu.hide();

                            if (homeActivity.prompt == null)
                                homeActivity.prompt = new LauncherPrompt(getContext(), homeActivity);

                            // The ok callback is set after show here. The text is stripped of §
                            // and $, and doReload false refreshes this window and the renamed
                            // folder.
                            homeActivity.prompt.show(getContext().getString(R.string.folderName), icon.getTitle());

                            homeActivity.prompt.setOkButtonCallback(new Runnable() {
                                @Override
                                public void run() {
                                    if (homeActivity.prompt.getText().isEmpty())
                                        return;

                                    homeActivity.prompt.hide(true);

                                    renameFolder(icon.getFolderId(), icon.getTitle(), homeActivity.prompt.getText().replaceAll("§", "").replaceAll("\\$",""), false);
                                }
                            });
                        }
                    });

                if (!appName.startsWith("FOLDER_"))
                    contextMenu.addItem(getContext().getString(R.string.rename), new Runnable() {
                        @Override
                        public void run() {
                            contextMenu.hide();

                            if (homeActivity.prompt == null)
                                homeActivity.prompt = new LauncherPrompt(getContext(), homeActivity);
                            homeActivity.prompt.setOkButtonCallback(new Runnable() {
                                @Override
                                public void run() {
                                    homeActivity.prompt.hide(true);

                                    if (homeActivity.prompt.getText().isEmpty())
                                        return;

                                    // After the separators are stripped, the custom title is set
                                    // and the whole folder string is rebuilt from the in-memory
                                    // lists, apps first and then folders. The stored order
                                    // changes, but addItems sorts again on load.
                                    String cleaned = homeActivity.prompt.getText().replaceAll("\\$", "").replaceAll("§", "");
                                    icon.setCustomTitle(cleaned);

                                    // set content for folder
                                    String foldercontent = "";
                                    for (DesktopIcon desktopIcon : icons) {
                                        // web: entries are written as web:<url>%<title>$<icon>$,
                                        // with the title moved into the % part and the
                                        // custom-title field left empty. Other entries are written
                                        // as name$icon$title.
                                        if (desktopIcon.getAppName().startsWith("web:"))
                                            foldercontent = foldercontent.concat(desktopIcon.getAppName().split("%")[0] + "%" + (desktopIcon.getCustomTitle().isEmpty() ? desktopIcon.getAppName().split("%")[1] : desktopIcon.getCustomTitle()) + "$" + desktopIcon.getCustomIcon() + "$§");
                                        else
                                            foldercontent = foldercontent.concat(desktopIcon.getAppName() + "$" + desktopIcon.getCustomIcon() + "$" + desktopIcon.getCustomTitle() + "§");
                                    }

                                    // check for folders, too:
                                    for (DesktopIcon desktopIcon : folders) {
                                        // The back-folder entry is not stored; folders are written
                                        // as FOLDER_<id>_<title> without extras.
                                        if (!desktopIcon.getAppName().contains("_backfolder_"))
                                            foldercontent = foldercontent.concat("FOLDER_" + desktopIcon.getFolderId() + "_" + desktopIcon.getTitle() + "§");     // no icon and title needed, because it's a folder, they are generic (from theme for folders)
                                    }

                                    prefs.edit().putString("FOLDER_" + folderId + "_" + folderName, foldercontent).commit();

                                    // update folderWindow:
                                    homeActivity.reloadFolderContent(folderId, folderName);
                                }
                            });

                            homeActivity.prompt.show(getContext().getString(R.string.rename), text.getText() != null ? text.getText().toString() : "");
                        }
                    });

                if (!appName.startsWith("tel:") && !appName.startsWith("web:") && !appName.startsWith("FOLDER_"))
                    contextMenu.addItem(getContext().getString(R.string.uninstall), new Runnable() {
                        @Override
                        public void run() {
                            // The package is kept in HomeActivity.numberToCall while the system
                            // uninstall screen runs; the request code is the resource id
                            // R.integer.UNINSTALL_PACKAGE_FROM_FOLDER.
                            HomeActivity.numberToCall = appName;

                            Intent intent = new Intent(Intent.ACTION_DELETE);
                            intent.setData(Uri.parse("package:" + HomeActivity.numberToCall));
                            homeActivity.startActivityForResult(intent, R.integer.UNINSTALL_PACKAGE_FROM_FOLDER);

                            contextMenu.hide();
                        }
                    });

                // Creating a new folder is offered for every kind of entry.
                contextMenu.addItem(getContext().getString(R.string.addFolder), new Runnable() {
                    @Override
                    public void run() {
                        contextMenu.hide();

                        if (homeActivity.prompt == null)
                            homeActivity.prompt = new LauncherPrompt(getContext(), homeActivity);

                        homeActivity.prompt.setOkButtonCallback(new Runnable() {
                            @Override
                            public void run() {
                                addNewFolder();
                            }
                        });

                        homeActivity.prompt.show(getContext().getString(R.string.folderName));
                    }
                });

                if (appName.startsWith("FOLDER_") && !appName.contains("_backfolder"))
                    contextMenu.addItem(getContext().getString(R.string.changeIconSingle), new Runnable() {
                        @Override
                        public void run() {
                            if (homeActivity.iconExplorer == null)
                                homeActivity.iconExplorer = new LauncherIconExplorer(getContext(), prefs, homeActivity);

                            // set the ok button. This has to be done everytime, because we also have multiple callbacks here
                            // (change icon, change all folder icons)
                            homeActivity.iconExplorer.setOkButtonCallback(new Runnable() {
                                @Override
                                public void run() {
                                    if (homeActivity.iconExplorer.getSelectedIcon() == null ||
                                            homeActivity.iconExplorer.getSelectedIcon().isEmpty())
                                        return;

                                    // Saved per folder and theme; the symbol updates at once
                                    // without a reload.
                                    prefs.edit().putString("CUSTOM_FOLDER_" + appName.split("_")[1] + "_" + homeActivity.THEME, homeActivity.iconExplorer.getSelectedIcon()).commit();
                                    symbol.setBackgroundIcon(HelperUtil.getMe().createDrawableFromPath(getContext().getFilesDir() + "/icons/" + homeActivity.iconExplorer.getSelectedIcon()), true);

                                    homeActivity.iconExplorer.hide(true);
                                    homeActivity.setIconExplorer(null);
                                }
                            });

                            // set reset button too. This also needs to be done on every show(), because we
                            // have one time the "change folder icon" at the top and one time the "change all
                            // folder icons"
                            homeActivity.iconExplorer.setResetButtonCallback(new Runnable() {
                                @Override
                                public void run() {
                                    // remove custom icon from prefs
                                    prefs.edit().remove("CUSTOM_FOLDER_" + appName.split("_")[1] + "_" + homeActivity.THEME).commit();

                                    // show standard or custom folder icon
                                    String folderPath = prefs.getString("CUSTOM_FOLDER_" + homeActivity.THEME, "");
                                    if (!folderPath.isEmpty() && new File(getContext().getFilesDir() + "/icons/" + folderPath).exists())
                                        symbol.setBackgroundIcon(HelperUtil.getMe().createDrawableFromPath(getContext().getFilesDir() + "/icons/" + folderPath), true);
                                    else
                                        symbol.setBackgroundIcon(HelperUtil.getMe().createDrawableFromPath(getContext().getFilesDir() + "/themes/" + homeActivity.THEME + "/folder.png"), true);

                                    homeActivity.iconExplorer.hide(true);
                                    homeActivity.setIconExplorer(null);
                                }
                            });

                            homeActivity.iconExplorer.show();

                            contextMenu.hide();
                        }
                    });

                if (appName.startsWith("FOLDER_") && !appName.contains("_backfolder"))
                    contextMenu.addItem(getContext().getString(R.string.changeIconAll), new Runnable() {
                        @Override
                        public void run() {
                            if (homeActivity.iconExplorer == null)
                                homeActivity.iconExplorer = new LauncherIconExplorer(getContext(), prefs, homeActivity);

                            // set the ok button. This has to be done everytime, because we also have multiple callbacks here
                            // (change icon, change all folder icons)
                            homeActivity.iconExplorer.setOkButtonCallback(new Runnable() {
                                @Override
                                public void run() {
                                    if (homeActivity.iconExplorer.getSelectedIcon() == null ||
                                            homeActivity.iconExplorer.getSelectedIcon().isEmpty())
                                        return;

                                    // The theme-wide folder icon is stored and applied to every
                                    // folder icon, in open windows and on the desktop, that has no
                                    // icon of its own.
                                    prefs.edit().putString("CUSTOM_FOLDER_" + homeActivity.THEME, homeActivity.iconExplorer.getSelectedIcon()).commit();
                                    for (LauncherWindow lw : homeActivity.getWindows()) {
                                        for (DesktopIcon icon : lw.getFolders()) {
                                            String folderPath = prefs.getString("CUSTOM_FOLDER_" + icon.getFolderId() + "_" + homeActivity.THEME, "");
                                            if (folderPath.isEmpty())
                                                ((LauncherView)icon.findViewById(R.id.desktop_entry_icon)).
                                                        setBackgroundIcon(HelperUtil.getMe().createDrawableFromPath(homeActivity.getFilesDir() + "/icons/" + homeActivity.iconExplorer.getSelectedIcon()), true);
                                        }
                                    }
                                    for (DesktopIcon icon : homeActivity.folderList) {
                                        String folderPath = prefs.getString("CUSTOM_FOLDER_" + icon.getFolderId() + "_" + homeActivity.THEME, "");
                                        if (folderPath.isEmpty())
                                            ((LauncherView)icon.findViewById(R.id.desktop_entry_icon)).
                                                    setBackgroundIcon(HelperUtil.getMe().createDrawableFromPath(homeActivity.getFilesDir() + "/icons/" + homeActivity.iconExplorer.getSelectedIcon()), true);
                                    }

                                    homeActivity.iconExplorer.hide(true);
                                    homeActivity.setIconExplorer(null);
                                }
                            });

                            // set reset button too. This also needs to be done on every show(), because we
                            // have one time the "change folder icon" at the top and one time the "change all
                            // folder icons"
                            homeActivity.iconExplorer.setResetButtonCallback(new Runnable() {
                                @Override
                                public void run() {
                                    // remove custom icon from prefs
                                    prefs.edit().remove("CUSTOM_FOLDER_" + homeActivity.THEME).commit();

                                    // Folders without their own icon fall back to the theme's
                                    // folder.png.
                                    for (LauncherWindow lw : homeActivity.getWindows()) {
                                        for (DesktopIcon icon : lw.getFolders()) {
                                            String folderPath = prefs.getString("CUSTOM_FOLDER_" + icon.getFolderId() + "_" + homeActivity.THEME, "");
                                            if (folderPath.isEmpty())
                                                ((LauncherView) icon.findViewById(R.id.desktop_entry_icon)).
                                                        setBackgroundIcon(HelperUtil.getMe().createDrawableFromPath(homeActivity.getFilesDir() + "/themes/" + homeActivity.THEME + "/folder.png"), true);
                                        }
                                    }
                                    for (DesktopIcon icon : homeActivity.folderList) {
                                        String folderPath = prefs.getString("CUSTOM_FOLDER_" + icon.getFolderId() + "_" + homeActivity.THEME, "");
                                        if (folderPath.isEmpty())
                                            ((LauncherView) icon.findViewById(R.id.desktop_entry_icon)).
                                                    setBackgroundIcon(HelperUtil.getMe().createDrawableFromPath(homeActivity.getFilesDir() + "/themes/" + homeActivity.THEME + "/folder.png"), true);
                                    }

                                    homeActivity.iconExplorer.hide(true);
                                    homeActivity.setIconExplorer(null);
                                }
                            });

                            homeActivity.iconExplorer.show();

                            contextMenu.hide();
                        }
                    });

                if (appName.startsWith("tel:"))
                    contextMenu.addItem(getContext().getString(R.string.changeIcon), new Runnable() {
                        @Override
                        public void run() {
                            if (homeActivity.iconExplorer == null)
                                homeActivity.iconExplorer = new LauncherIconExplorer(getContext(), prefs, homeActivity);

                            // Applied only when the chosen file exists under icons/. It becomes
                            // start-menu slot 4 and the icon of every tel: entry on the desktop
                            // and in open windows, and only then does the explorer close.
                            homeActivity.iconExplorer.setOkButtonCallback(new Runnable() {
                                @Override
                                public void run() {
                                    if (homeActivity.iconExplorer.getSelectedIcon() == null ||
                                            homeActivity.iconExplorer.getSelectedIcon().isEmpty())
                                        return;

                                    if (new File(homeActivity.getFilesDir() + "/icons/" + homeActivity.iconExplorer.getSelectedIcon()).exists()) {
                                        prefs.edit().putString("CUSTOM_START_4_" + homeActivity.THEME, homeActivity.iconExplorer.getSelectedIcon()).commit();
                                        if (homeActivity.startItemAdapter != null)
                                            homeActivity.startItemAdapter.getIconList().get(4).setImageDrawable(Drawable.createFromPath(homeActivity.getFilesDir() + "/icons/" + homeActivity.iconExplorer.getSelectedIcon()));
                                        for (DesktopIcon icon : homeActivity.getIconList()) {
                                            if (!icon.getAppName().startsWith("tel:"))
                                                continue;

                                            ((LauncherView)icon.findViewById(R.id.desktop_entry_icon)).
                                                    setBackgroundIcon(HelperUtil.getMe().createDrawableFromPath(homeActivity.getFilesDir() + "/icons/" + homeActivity.iconExplorer.getSelectedIcon()), true);
                                        }
                                        for (LauncherWindow lw : homeActivity.getWindows()) {
                                            for (DesktopIcon icon : lw.getIcons()) {
                                                if (!icon.getAppName().startsWith("tel:"))
                                                    continue;

                                                ((LauncherView)icon.findViewById(R.id.desktop_entry_icon)).
                                                        setBackgroundIcon(HelperUtil.getMe().createDrawableFromPath(homeActivity.getFilesDir() + "/icons/" + homeActivity.iconExplorer.getSelectedIcon()), true);
                                            }
                                        }

                                        homeActivity.iconExplorer.hide(true);
                                        homeActivity.setIconExplorer(null);
                                    }
                                }
                            });

                            homeActivity.iconExplorer.setResetButtonCallback(new Runnable() {
                                @Override
                                public void run() {
                                    // remove custom icon from prefs
                                    prefs.edit().remove("CUSTOM_START_4_" + homeActivity.THEME).commit();
                                    // Reset restores slot 4's menu icon and gives every tel: entry
                                    // the theme's phone.png again.
                                    if (homeActivity.startItemAdapter != null)
                                        homeActivity.startItemAdapter.getIconList().get(4).setImageDrawable(homeActivity.startItemAdapter.getMenuItems().get(4).icon);
                                    for (DesktopIcon icon : homeActivity.getIconList()) {
                                        if (!icon.getAppName().startsWith("tel:"))
                                            continue;

                                        ((LauncherView)icon.findViewById(R.id.desktop_entry_icon)).
                                                setBackgroundIcon(HelperUtil.getMe().createDrawableFromPath(homeActivity.getFilesDir() + "/themes/" + homeActivity.THEME + "/phone.png"), true);
                                    }
                                    for (LauncherWindow lw : homeActivity.getWindows()) {
                                        for (DesktopIcon icon : lw.getIcons()) {
                                            if (!icon.getAppName().startsWith("tel:"))
                                                continue;

                                            ((LauncherView)icon.findViewById(R.id.desktop_entry_icon)).
                                                    setBackgroundIcon(HelperUtil.getMe().createDrawableFromPath(homeActivity.getFilesDir() + "/themes/" + homeActivity.THEME + "/phone.png"), true);
                                        }
                                    }

                                    homeActivity.iconExplorer.hide(true);
                                    homeActivity.setIconExplorer(null);
                                }
                            });

                            homeActivity.iconExplorer.show();

                            contextMenu.hide();
                        }
                    });

                if (!appName.startsWith("FOLDER_") && !appName.startsWith("tel:"))
                    contextMenu.addItem(getContext().getString(R.string.changeIcon), new Runnable() {
                        @Override
                        public void run() {
                            if (homeActivity.iconExplorer == null)
                                homeActivity.iconExplorer = new LauncherIconExplorer(getContext(), prefs, homeActivity);

                            homeActivity.iconExplorer.setOkButtonCallback(new Runnable() {
                                @Override
                                public void run() {
                                    // set icon
                                    if (homeActivity.iconExplorer.getSelectedIcon() == null ||
                                            homeActivity.iconExplorer.getSelectedIcon().isEmpty())
                                        return;

                                    // Sets the new icon on the entry, rewrites this folder from
                                    // the in-memory lists (apps as name$icon$title, then folders)
                                    // and reloads the window to show it.
                                    icon.setCustomIcon(homeActivity.iconExplorer.getSelectedIcon());

                                    // set content for folder
                                    String _folderContent = "";
                                    for (DesktopIcon desktopIcon : icons) {
                                        _folderContent = _folderContent.concat(desktopIcon.getAppName() + "$" + desktopIcon.getCustomIcon() + "$" + desktopIcon.getCustomTitle() + "§");
                                    }
                                    for (DesktopIcon desktopIcon : folders) {
                                        if (!desktopIcon.getAppName().contains("_backfolder_"))
                                            _folderContent = _folderContent.concat("FOLDER_" + desktopIcon.getFolderId() + "_" + desktopIcon.getTitle() + "§");
                                    }

                                    prefs.edit().putString("FOLDER_" + folderId + "_" + folderName, _folderContent).commit();

                                    // update folderWindow:
                                    homeActivity.reloadFolderContent(folderId, folderName);

                                    homeActivity.iconExplorer.hide(true);
                                    homeActivity.setIconExplorer(null);
                                }
                            });

                            // Acts only when the entry has a custom icon. The first stored
                            // name$icon$title record becomes the plain name, so any custom title
                            // is dropped from storage too. The symbol falls back to the web
                            // drawable or the installed app's icon.
                            homeActivity.iconExplorer.setResetButtonCallback(new Runnable() {
                                @Override
                                public void run() {
                                    // rebuild icon, if we have a custom icon
                                    if (icon.getCustomIcon() != null && !icon.getCustomIcon().isEmpty()) {
                                        // replace the item in the folder list by the plain app name
                                        String folderContent = prefs.getString("FOLDER_" + folderId + "_" + folderName, "");
                                        String oldItem = icon.getAppName() + "$" + icon.getCustomIcon() + "$" + icon.getCustomTitle();
                                        String[] items = folderContent.split("§");

                                        folderContent = "";
                                        boolean itemReconverted = false;
                                        for (String item : items) {
                                            if (!itemReconverted && item.equals(oldItem)) {
                                                itemReconverted = true;
                                                item = icon.getAppName();
                                            }

                                            folderContent = folderContent.concat(item + "§");
                                        }

                                        prefs.edit().putString("FOLDER_" + folderId + "_" + folderName, folderContent).commit();

                                        // set standard icon to device icon
                                        try {
                                            if (icon.getAppName().startsWith("web:"))
                                                symbol.setBackgroundIcon(getContext().getDrawable(R.drawable.web), false);
                                            else
                                                symbol.setBackgroundIcon(homeActivity.getPackageManager().getApplicationIcon(icon.getAppName()));

                                        } catch (final PackageManager.NameNotFoundException e) { }

                                        icon.setCustomIcon("");

                                        homeActivity.iconExplorer.hide(true);

                                        homeActivity.setIconExplorer(null);
                                    }
                                }
                            });

                            homeActivity.iconExplorer.show();

                            contextMenu.hide();
                        }
                    });

                if (!appName.contains("_backfolder_"))
                    contextMenu.addItem(getContext().getString(R.string.delete), new Runnable() {
                        @Override
                        public void run() {
                            contextMenu.hide();

                            String _folderContent = "";

                            String folderContent = prefs.getString("FOLDER_" + folderId + "_" + folderName, "");
                            Log.i("L95", "folder content: " + folderContent);

                            // Deleting a folder removes its entry text, closes every window that
                            // shows the folder or has it as root, and has HelperUtil delete the
                            // folder's stored contents. The loop runs over a copy because windows
                            // are removed from the list inside it.
                            if (appName.startsWith("FOLDER_")) {
                                // remove item from current folder
                                _folderContent = folderContent.replace(icon.getAppName() + "§", "");

                                // hide all windows of this folder and its subfolders:
                                for (LauncherWindow w : new ArrayList<>(homeActivity.getWindows())) {
                                    if (w.getFolderId().equals(appName.split("_")[1]) ||
                                            w.getRootId().equals(appName.split("_")[1])) {
                                        w.hide(true);
                                        homeActivity.getWindows().remove(w);
                                    }
                                }

                                Log.i("L95", "delete folder " + appName);

                                // remove folder items
                                HelperUtil.getMe().deleteFolderAndContents(appName);
                            } else {
                                // remove item from current folder
                                String[] items = folderContent.split("§");

                                boolean itemFound = false;
                                for (String item : items) {
                                    if (!itemFound && item.equals(icon.getAppName()))
                                        // only remove the first match
                                        itemFound = true;
                                    else {
                                        if ((!itemFound && item.equals(icon.getAppName() + "$" + icon.getCustomIcon())) ||
                                                (!itemFound && item.equals(icon.getAppName() + "$" + icon.getCustomIcon() + "$" + icon.getCustomTitle())))
                                            itemFound = true;
                                        else
                                            _folderContent += item + "§";
                                    }
                                }
                            }

                            // Both kinds of delete save the rebuilt string and reload this window.
                            prefs.edit().putString("FOLDER_" + folderId + "_" + folderName, _folderContent).commit();

                            // update folderWindow:
                            homeActivity.reloadFolderContent(folderId, folderName);
                        }
                    });

                // settings if normal app
                if (!appName.startsWith("tel:") && !appName.startsWith("FOLDER_") && !appName.startsWith("web:"))
                    contextMenu.addItem(getContext().getString(R.string.settings), new Runnable() {
                        @Override
                        public void run() {
                            // Opens the system app details page for the package; if no activity
                            // handles it, a toast is shown instead.
                            Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            i.setData(Uri.parse("package:" + appName));

                            try {
                                homeActivity.startActivity(i);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(getContext(), "App settings not available!", Toast.LENGTH_SHORT).show();
                            }

                            contextMenu.hide();
                        }
                    });

                // The menu opens 60dp right of and below the icon's top-left, in parent
                // coordinates, less the content scroll.
                contextMenu.show(LauncherWindow.this.getX() + icon.getX() + HelperUtil.getMe().dpToPx(60) - scrollView.getScrollX(), LauncherWindow.this.getY() + icon.getY() + HelperUtil.getMe().dpToPx(60) - scrollView.getScrollY());

                // Returns true to consume the long press, so no click follows it.
                return true;
            }
        });

        // The entry joins a list only after full setup, so an entry whose app is missing is in
        // neither list.
        if (appName.startsWith("FOLDER_"))
            folders.add(icon);
        else
            icons.add(icon);

        return true;
    }

    /**
     * Opens an entry: tel: shows a call and message menu, web: opens the link, a folder loads in
     * place in this window, and anything else is launched as an installed app.
     */
    private void itemClicked(String appName, DesktopIcon desktopItem) {
        if (appName.startsWith("tel:")) {
            // The number is the part before % with tel: removed, so tel:123%Home gives 123. It is
            // kept in HomeActivity.numberToCall for the call and message actions, and the message
            // action clears it afterwards.
            HomeActivity.numberToCall = appName.split("%")[0].replace("tel:", "");

            contextMenu.init();
            contextMenu.addItem(getContext().getString(R.string.call), new Runnable() {
                @Override
                public void run() {
                    // The call goes through HelperUtil's phone-permission request, with the number
                    // still held in numberToCall.
                    HelperUtil.getMe().requestPermissionPhone();

                    contextMenu.hide();
                }
            });
            contextMenu.addItem(getContext().getString(R.string.message), new Runnable() {
                @Override
                public void run() {
                    Intent smsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + HomeActivity.numberToCall));
                    homeActivity.startActivity(smsIntent);

                    contextMenu.hide();

                    HomeActivity.numberToCall = "";
                }
            });
            contextMenu.show(LauncherWindow.this.getX() + desktopItem.getX() + HelperUtil.getMe().dpToPx(60) - scrollView.getScrollX(),
                    LauncherWindow.this.getY() + desktopItem.getY() + HelperUtil.getMe().dpToPx(60) - scrollView.getScrollY());
        } else if (appName.startsWith("web:")) {
            // The URL is the part before %, without the web: prefix; any failure to start an
            // activity shows its message in an error prompt.
            String link = appName.split("%")[0].replace("web:", "");

            Intent weblink = new Intent(Intent.ACTION_VIEW, Uri.parse(link));

            try {
                homeActivity.startActivity(weblink);
            } catch (Exception e) {
                if (homeActivity.prompt == null)
                    homeActivity.prompt = new LauncherPrompt(getContext(), homeActivity);

                homeActivity.prompt.showError(e.getMessage());
            }
        } else if (appName.startsWith("FOLDER_")) {
            // Folder entries load into this window, and HomeActivity receives this window's folder
            // id and unique id; the back-folder entry loads the parent.
            if (appName.contains("_backfolder_"))
                homeActivity.reloadFolderContent(parentId, parentName, folderId, windowUniqueId);
            else {
                // folder name is third element
                homeActivity.reloadFolderContent(appName.split("_")[1], appName.split("_", 3)[2], folderId, windowUniqueId);
            }
        } else {
            contextMenu.hide();

            // The app is added to the last-used list before launch; a package without a launch
            // intent shows an error prompt.
            HelperUtil.getMe().addLastUsed(appName);

            // launch application
            Intent launchIntent = getContext().getPackageManager().getLaunchIntentForPackage(appName);
            if (launchIntent != null) {
                getContext().startActivity(launchIntent);

            } else {
                if (homeActivity.prompt == null)
                    homeActivity.prompt = new LauncherPrompt(getContext(), homeActivity);

                homeActivity.prompt.showError(getContext().getString(R.string.appNotFound));
            }
        }
    }

    private void addNewFolder() {
        // Reads the name from the shared prompt, which the menu callbacks show before calling
        // this; an empty name leaves the prompt open.
        if (homeActivity.prompt.getText().isEmpty())
            return;

        // put new folder id in the current folder
        long id = (new Date()).getTime();

        // The new folder's id is the current time in milliseconds. The entry FOLDER_<id>_<name>§
        // is appended to this window's list, with § and $ removed from the name.
        String folderContent = prefs.getString("FOLDER_" + getFolderId() + "_" + getFolderName(), "");
        String content = "FOLDER_" + id + "_" + homeActivity.prompt.getText().replaceAll("§", "").replaceAll("\\$", "") + "§";
        folderContent = folderContent.concat(content);
        Log.i("L95", "new folder " + content);
        prefs.edit().putString("FOLDER_" + getFolderId() + "_" + getFolderName(), folderContent).commit();

        // History is parent§parentName§root§rootName. A window without a parent is its own root;
        // otherwise the new folder shares this window's root. Example: inside root folder 5 named
        // A, the record is 5§A§5§A.
        prefs.edit().putString("FOLDERHISTORY_" + id, parentId.isEmpty() ? getFolderId() + "§" + getFolderName() + "§" + getFolderId() + "§"  + getFolderName() :
                                                                       getFolderId() + "§" + getFolderName() + "§" + getRootId() + "§"  + getRootName()).commit();

        // new folder is inside the folder currently open. Get current folder contents and
        // show new folder contents
        homeActivity.reloadFolderContent(getFolderId(), getFolderName());
        homeActivity.prompt.hide(true);
        homeActivity.setPrompt(null);
    }

    // layout the background images of window according to the size of the window
    private void layoutBackground() {
        w5.getLayoutParams().width = getLayoutParams().width;
        w5.getLayoutParams().height = getLayoutParams().height - w1.getLayoutParams().height;

        // The bottom label sits 25dp above the bottom edge and the close controls 35dp from the
        // right, the same offsets the constructor uses.
        labelBottom.setY(getLayoutParams().height - HelperUtil.getMe().dpToPx(25));
        float x = getLayoutParams().width - HelperUtil.getMe().dpToPx(35);
        closeImage.setX(x);
        closeButton.setX(x);

        // The title width leaves 70dp free when a window icon is shown, else 50dp.
        if (windowIcon != null)
            label.getLayoutParams().width = getLayoutParams().width - HelperUtil.getMe().dpToPx(70);
        else
            label.getLayoutParams().width = getLayoutParams().width - HelperUtil.getMe().dpToPx(50);

        // Errors from checkWindowRules are printed and ignored, so the resize still completes.
        try {
            checkWindowRules();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Id and title of the current drop target, which together form the destination key
     * FOLDER_<id>_<title>. An empty id means no folder target, so release offers the desktop; the
     * id backfolder marks a back-folder entry.
     */
    private String dragFolderId = "";
    private String dragFolderTitle = "";

    /**
     * Moves the stored list to the new key and rewrites the reference in the parent's list, or the
     * desktop folder title when the folder has no history. doReload true is for renaming this
     * window's own folder, false for a child entry, and it decides which windows reload.
     */
    private void renameFolder(String folderId, String oldTitle, String newTitle, boolean doReload) {
        // Both values are read before the old key is removed.
        String records = prefs.getString("FOLDER_" + folderId + "_" + oldTitle, "");
        String history = prefs.getString("FOLDERHISTORY_" + folderId, "");

        // rename folder in windows
        prefs.edit().remove("FOLDER_" + folderId + "_" + oldTitle).commit();
        prefs.edit().putString("FOLDER_" + folderId + "_" + newTitle, records).commit();

        if (!history.isEmpty()) {
            // rename folder in parent folder
            String parentRecords = prefs.getString("FOLDER_" + history.split("§")[0] + "_" + history.split("§")[1], "");
            if (!parentRecords.isEmpty()) {
                parentRecords = parentRecords.replace("FOLDER_" + folderId + "_" + oldTitle, "FOLDER_" + folderId + "_" + newTitle);
                prefs.edit().putString("FOLDER_" + history.split("§")[0] + "_" + history.split("§")[1], parentRecords).commit();
            }
        } else {
            // rename folder on desktop
            for (DesktopIcon icon : homeActivity.folderList) {
                // Desktop folders are matched by id, so the title change reaches every matching
                // icon before the desktop is saved and rebuilt.
                if (icon.getFolderId().equals(folderId))
                    icon.setTitle(newTitle);
            }

            // save folders in prefs and rebuild the desktop folders
            homeActivity.saveFoldersInDevice();

            homeActivity.clearFolders();
            homeActivity.loadFolders();
        }

        // check renaming in subfolders of the old folder
        HelperUtil.getMe().updateFolderParents(folderId, newTitle, folderId, oldTitle, newTitle);

        // check renaming in different windows
        for (LauncherWindow window : homeActivity.getWindows()) {
            // Windows whose parent is the renamed folder are reloaded.
            if (window.getParentId().equals(folderId))
                homeActivity.reloadFolderContent(window.getFolderId(), window.getFolderName());
        }

        // rebuild contents in both folders of new folder
        if (doReload) {
            // This window reloads under the new title, and its parent reloads so its entry shows
            // the new name.
            homeActivity.reloadFolderContent(getFolderId(), newTitle);

            if (parentId != null)
                homeActivity.reloadFolderContent(parentId, parentName);
        } else
        {
            // This window reloads to show the renamed child, and the child folder reloads under
            // its new title.
            homeActivity.reloadFolderContent(getFolderId(), getFolderName());

            homeActivity.reloadFolderContent(folderId, newTitle, folderId);
        }
    }

    private LinearLayout goProContent;

    /**
     * Builds the upgrade page: a button at the top, then headings each followed by a smaller
     * description, and rows of preview images, all in a vertical layout with 10dp side padding.
     * Spaces of 30dp separate sections, and 10dp separate a heading from its text.
     */
    public void initGoProContent() {
        goProContent = new LinearLayout(getContext());
        goProContent.setPadding(HelperUtil.getMe().dpToPx(10), 0, HelperUtil.getMe().dpToPx(10), 0);
        goProContent.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout frl = new RelativeLayout(getContext());
        frl.setMinimumHeight(HelperUtil.getMe().dpToPx(75));

        LauncherButton goPro = new LauncherButton(getContext(), "Go Pro !");
        goPro.setGravity(RelativeLayout.CENTER_HORIZONTAL);
        goPro.setY(HelperUtil.getMe().dpToPx(20));
        frl.addView(goPro);
        // Closes and unregisters this window like the close button, then opens the store listing
        // through the store app, with a browser link as fallback when no activity handles the
        // first intent.
        goPro.setCallback(new Runnable() {
            @Override
            public void run() {
                hide(true);

                homeActivity.setWindow(null);
                homeActivity.getWindows().remove(LauncherWindow.this);

                try {
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=launcher95.fvsoft.com.launcher95pro")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (ActivityNotFoundException e) {
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=launcher95.fvsoft.com.launcher95pro")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
        });

        LinearLayout marketingLayout = new LinearLayout(getContext());
        marketingLayout.setOrientation(LinearLayout.VERTICAL);

        TextView proLabel = new TextView(getContext());
        HelperUtil.getMe().styleText(proLabel, "promptfont.txt");
        proLabel.setText("Launcher95 PRO:");

        TextView proLabelHeading1 = new TextView(getContext());
        HelperUtil.getMe().styleText(proLabelHeading1, "promptfont.txt");
        proLabelHeading1.setText("- Expand your desktop");
        TextView proLabelContent1 = new TextView(getContext());
        HelperUtil.getMe().styleText(proLabelContent1, "promptfont.txt");
        proLabelContent1.setText("increase the size of your desktop. Take all the space you need for your apps!");
        // The unit is pixels, and getTextSize returns pixels, so each body text is 15px smaller than
        // the heading style.
        proLabelContent1.setTextSize(TypedValue.COMPLEX_UNIT_PX, proLabelContent1.getTextSize() - 15);

        TextView proLabelHeading5 = new TextView(getContext());
        HelperUtil.getMe().styleText(proLabelHeading5, "promptfont.txt");
        proLabelHeading5.setText("- Access to 4 Desktops");
        TextView proLabelContent5 = new TextView(getContext());
        HelperUtil.getMe().styleText(proLabelContent5, "promptfont.txt");
        proLabelContent5.setText("free version is limited to 1 Desktop. Need more space? Extend to 4 Desktops!");
        proLabelContent5.setTextSize(TypedValue.COMPLEX_UNIT_PX, proLabelContent5.getTextSize() - 15);

        TextView proLabelHeading4 = new TextView(getContext());
        HelperUtil.getMe().styleText(proLabelHeading4, "promptfont.txt");
        proLabelHeading4.setText("- Add unlimited favourites");
        TextView proLabelContent4 = new TextView(getContext());
        HelperUtil.getMe().styleText(proLabelContent4, "promptfont.txt");
        proLabelContent4.setText("Only 10 items are allowed in free version. Unlock the option to have unlimited favourites in the PRO version.");
        proLabelContent4.setTextSize(TypedValue.COMPLEX_UNIT_PX, proLabelContent4.getTextSize() - 15);

        TextView proLabelHeading2 = new TextView(getContext());
        HelperUtil.getMe().styleText(proLabelHeading2, "promptfont.txt");
        proLabelHeading2.setText("- Customize themes");
        TextView proLabelContent2 = new TextView(getContext());
        HelperUtil.getMe().styleText(proLabelContent2, "promptfont.txt");
        proLabelContent2.setText("Change the colors of every theme and customize them to your liking! Change fonts, font size, font colors!");
        proLabelContent2.setTextSize(TypedValue.COMPLEX_UNIT_PX, proLabelContent2.getTextSize() - 15);
        // Preview images have fixed dp sizes: 120x230dp pairs in one row with a 20dp gap, and
        // 80x170dp triples with 10dp gaps.
        ImageView proImage5 = new ImageView(getContext());
        proImage5.setImageDrawable(getContext().getDrawable(R.drawable.pro5));
        proImage5.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(120), HelperUtil.getMe().dpToPx(230)));
        ImageView proImage6 = new ImageView(getContext());
        proImage6.setImageDrawable(getContext().getDrawable(R.drawable.pro6));
        proImage6.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(120), HelperUtil.getMe().dpToPx(230)));
        LinearLayout imageRow1 = new LinearLayout(getContext());
        imageRow1.setOrientation(LinearLayout.HORIZONTAL);
        imageRow1.addView(proImage5);
        imageRow1.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20), HelperUtil.getMe().dpToPx(20)));
        imageRow1.addView(proImage6);
        ImageView proImage7 = new ImageView(getContext());
        proImage7.setImageDrawable(getContext().getDrawable(R.drawable.pro7));
        proImage7.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(80), HelperUtil.getMe().dpToPx(170)));
        ImageView proImage8 = new ImageView(getContext());
        proImage8.setImageDrawable(getContext().getDrawable(R.drawable.pro8));
        proImage8.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(80), HelperUtil.getMe().dpToPx(170)));
        ImageView proImage9 = new ImageView(getContext());
        proImage9.setImageDrawable(getContext().getDrawable(R.drawable.pro9));
        proImage9.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(80), HelperUtil.getMe().dpToPx(170)));
        LinearLayout imageRow2 = new LinearLayout(getContext());
        imageRow2.setOrientation(LinearLayout.HORIZONTAL);
        imageRow2.addView(proImage7);
        imageRow2.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(10), HelperUtil.getMe().dpToPx(10)));
        imageRow2.addView(proImage8);
        imageRow2.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(10), HelperUtil.getMe().dpToPx(10)));
        imageRow2.addView(proImage9);

        TextView proLabelHeading3 = new TextView(getContext());
        HelperUtil.getMe().styleText(proLabelHeading3, "promptfont.txt");
        proLabelHeading3.setText("- Add shadow effects");
        ImageView proImage10 = new ImageView(getContext());
        proImage10.setImageDrawable(getContext().getDrawable(R.drawable.pro10));
        proImage10.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(200), HelperUtil.getMe().dpToPx(200)));
        ImageView proImage11 = new ImageView(getContext());
        proImage11.setImageDrawable(getContext().getDrawable(R.drawable.pro11));
        proImage11.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(200), HelperUtil.getMe().dpToPx(200)));

        TextView proLabelHeading6 = new TextView(getContext());
        HelperUtil.getMe().styleText(proLabelHeading6, "promptfont.txt");
        proLabelHeading6.setText("- Add animations");
        ImageView proImage12 = new ImageView(getContext());
        proImage12.setImageDrawable(getContext().getDrawable(R.drawable.pro12));
        proImage12.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(120), HelperUtil.getMe().dpToPx(230)));
        ImageView proImage13 = new ImageView(getContext());
        proImage13.setImageDrawable(getContext().getDrawable(R.drawable.pro13));
        proImage13.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(120), HelperUtil.getMe().dpToPx(230)));
        LinearLayout imageRow3 = new LinearLayout(getContext());
        imageRow3.setOrientation(LinearLayout.HORIZONTAL);
        imageRow3.addView(proImage12);
        imageRow3.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20), HelperUtil.getMe().dpToPx(20)));
        imageRow3.addView(proImage13);
        ImageView proImage14 = new ImageView(getContext());
        proImage14.setImageDrawable(getContext().getDrawable(R.drawable.pro14));
        proImage14.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(120), HelperUtil.getMe().dpToPx(230)));
        ImageView proImage15 = new ImageView(getContext());
        proImage15.setImageDrawable(getContext().getDrawable(R.drawable.pro15));
        proImage15.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(120), HelperUtil.getMe().dpToPx(230)));
        LinearLayout imageRow4 = new LinearLayout(getContext());
        imageRow4.setOrientation(LinearLayout.HORIZONTAL);
        imageRow4.addView(proImage14);
        imageRow4.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20), HelperUtil.getMe().dpToPx(20)));
        imageRow4.addView(proImage15);

        // Order on the page: title, four heading and description pairs, two image rows, the shadow
        // heading with two square images, and the animation heading with two image rows.
        marketingLayout.addView(proLabel);
        marketingLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(300), HelperUtil.getMe().dpToPx(30)));
        marketingLayout.addView(proLabelHeading1);
        marketingLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(300), HelperUtil.getMe().dpToPx(10)));
        marketingLayout.addView(proLabelContent1);
        marketingLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(300), HelperUtil.getMe().dpToPx(30)));
        marketingLayout.addView(proLabelHeading5);
        marketingLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(300), HelperUtil.getMe().dpToPx(10)));
        marketingLayout.addView(proLabelContent5);
        marketingLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(300), HelperUtil.getMe().dpToPx(30)));
        marketingLayout.addView(proLabelHeading4);
        marketingLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(300), HelperUtil.getMe().dpToPx(10)));
        marketingLayout.addView(proLabelContent4);
        marketingLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(300), HelperUtil.getMe().dpToPx(30)));
        marketingLayout.addView(proLabelHeading2);
        marketingLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(300), HelperUtil.getMe().dpToPx(10)));
        marketingLayout.addView(proLabelContent2);
        marketingLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(300), HelperUtil.getMe().dpToPx(10)));
        marketingLayout.addView(imageRow1);
        marketingLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(300), HelperUtil.getMe().dpToPx(10)));
        marketingLayout.addView(imageRow2);
        marketingLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(300), HelperUtil.getMe().dpToPx(30)));
        marketingLayout.addView(proLabelHeading3);
        marketingLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(300), HelperUtil.getMe().dpToPx(30)));
        marketingLayout.addView(proImage10);
        marketingLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(300), HelperUtil.getMe().dpToPx(10)));
        marketingLayout.addView(proImage11);
        marketingLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(300), HelperUtil.getMe().dpToPx(30)));
        marketingLayout.addView(proLabelHeading6);
        marketingLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(300), HelperUtil.getMe().dpToPx(30)));
        marketingLayout.addView(imageRow3);
        marketingLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(300), HelperUtil.getMe().dpToPx(10)));
        marketingLayout.addView(imageRow4);

        goProContent.addView(frl);
        goProContent.addView(marketingLayout);
    }

    /**
     * Records the folder, loads its parent and root from FOLDERHISTORY, names the window, raises
     * it and makes it visible. Only a history of exactly four §-separated fields replaces parent
     * and root; otherwise the earlier values stay.
     */
    public void show(String folderName, String folderId) {
        // set parent and root by history, if available:
        String folderHistory = prefs.getString("FOLDERHISTORY_" + folderId, "");
        String[] records = folderHistory.split("§");
        if (!folderHistory.isEmpty() &&
                records.length == 4) {
            parentId = records[0];
            parentName = records[1];
            rootId = records[2];
            rootName = records[3];
        }

        setWindowName(folderName);

        this.folderName = folderName;
        this.folderId = folderId;

        // bringToFront takes the next z value, so this window is in front for drop targeting.
        bringToFront();

        show();
    }

    /**
     * Turns this window into the upgrade page. It uses the theme's settingswindow.png as
     * background when present, replaces the content with freshly built upgrade views, and shows
     * the window on top.
     */
    public void showGoPro() {
        if (new File(getContext().getFilesDir() + "/themes/" + homeActivity.THEME + "/settingswindow.png").exists())
            setBackground(HelperUtil.getMe().createDrawableFromPath(getContext().getFilesDir() + "/themes/" + homeActivity.THEME + "/settingswindow.png"));

        content.removeAllViews();

        initGoProContent();
        goProContent.setVisibility(View.VISIBLE);

        setWindowName("Go Pro!");

        content.addView(goProContent);

        bringToFront();

        show();
    }
}
