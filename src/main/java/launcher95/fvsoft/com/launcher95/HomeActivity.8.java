package launcher95.fvsoft.com.launcher95;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.TextViewCompat;

import java.io.File;
import java.util.List;

public class HomeActivity extends Activity {
    private LauncherSettings settings;
    /**
     * An empty string means the current drag has no folder as its drop target.
     */
    private String dragFolderId = "";
    private String dragFolderTitle = "";
    List<DesktopIcon> folderList;

    private List<DesktopIcon> iconList;
    StartItemAdapter startItemAdapter;
    /**
     * Set from the long-pressed icon's desktop position; the touch handler measures drags from it.
     */
    private float X;
    private float Y;
    private LauncherWindow window;
    private List<LauncherWindow> windows;
    private String addToDesktopApp = "";
    private RelativeLayout setCoords;
    boolean allowDrag;
    public LauncherIconExplorer iconExplorer;
    LauncherPrompt prompt;
    private DesktopIcon deleteIcon;
    DesktopIcon dragIcon;
    LauncherView dragIconImage;
    public static boolean animateIcons = false;
    public static boolean rasterMode = false;
    public static int dragXCorrect = 0;
    public static int dragYCorrect = 0;
    public static int icon_filter_color;
    RelativeLayout homeScreen;
    LauncherMenu contextMenu;
    RelativeLayout mainScreen;
    ScrollerThread scrollerThread;
    ScrollerThreadWindow scrollerThreadWindow;
    LauncherScrollView scrollView;
    public static String numberToCall = "";
    public static String THEME;
    public static int ORIENTATION;
    public static String DESKTOP;

    /**
     * Builds one desktop icon, styles it from the current theme's preferences, places it, adds it
     * to folderList or iconList, and attaches touch, click and long-click handlers. It returns
     * false only when the installed-app icon lookup fails; then nothing is added. "tel:" and
     * "web:" entries must contain "%" followed by a title.
     */
    public boolean addDesktopIcon(final String appName, final float x, final float y, final String folderId, final String customIcon, final String customTitle) {
        // A "web:" entry is never a folder, even when a folderId is passed. Any other entry with a
        // non-empty folderId is treated as a folder.
        final boolean isFolder = (!folderId.isEmpty()) && (!appName.startsWith("web:"));
        final boolean isWebLink = appName.startsWith("web:");
        DesktopIcon desktopIcon;
        TextView desktopEntryText;
                int id;
                // 2 is Configuration.ORIENTATION_LANDSCAPE, which uses the horizontal icon layout.
                if (ORIENTATION == 2) {
                    id = R.layout.desktop_icon_hor;
                } else {
                    id = R.layout.desktop_icon;
                }
                float fY = y;
                // Only the lower edge is limited: the icon's top may be at most 150dp above the
                // screen bottom. If dpToPx(150) is 300 on a 2000 px screen, y = 1900 becomes 1700.
                // Negative y and x are left unchanged.
                if (fY > HelperUtil.getMe().getDimensionsY() - HelperUtil.getMe().dpToPx(150.0F)) {
                    fY = HelperUtil.getMe().getDimensionsY() - HelperUtil.getMe().dpToPx(150.0F);
                }
                desktopIcon = (DesktopIcon) View.inflate(this, id, null);
                desktopIcon.setClipChildren(false);

                LauncherView desktopEntryIcon = desktopIcon.findViewById(R.id.desktop_entry_icon);
                desktopEntryIcon.setActive(true);
                desktopEntryIcon.setAllowShadow(false);
                desktopIcon.setCustomIcon(customIcon);

                desktopEntryText = desktopIcon.findViewById(R.id.desktop_entry_text);

                TextView desktopEntryBadge = desktopIcon.findViewById(R.id.desktop_entry_badge);
                HelperUtil.getMe().styleText(desktopEntryText, "folderfont.txt", true);
                desktopEntryBadge.setTypeface(Typeface.createFromFile(getFilesDir() + "/themes/" + THEME + "/font.ttf"), Typeface.BOLD);

                // A custom font resource, when set, replaces the theme's font.ttf on the badge.
                if (HelperUtil.CUSTOM_FONT_RESOURCE_ID != 0) {
                    desktopEntryBadge.setTypeface(ResourcesCompat.getFont(HomeActivity.this, HelperUtil.CUSTOM_FONT_RESOURCE_ID), HelperUtil.CUSTOM_BOLD_ITALIC);
                }
                
                // Colour preferences are stored as decimal int strings. For example, opaque black
                // is "-16777216". A non-numeric value makes Integer.parseInt throw.
                if (!getPreferences(0).getString(THEME + "_ICON_TEXT_COLOR", "").isEmpty()) {
                    desktopEntryText.setTextColor(Integer.parseInt(getPreferences(0).getString(THEME + "_ICON_TEXT_COLOR", "")));
                }

                if (!getPreferences(0).getString(THEME + "_BADGE_COLOR", "").isEmpty()) {
                    HelperUtil.getMe().badgeColor(desktopEntryBadge, getPreferences(0).getString(THEME + "_BADGE_COLOR", ""));
                } else {
                    // Without a theme badge colour, the badge uses the drawable "badge<n>" for the
                    // chosen style, "badge1" by default. A missing drawable gives id 0, and
                    // getDrawable then throws.
                    int n = getPreferences(0).getInt("NOTIFICATION_STYLE", 1);
                    desktopEntryBadge.setBackground(getResources().getDrawable(getResources().getIdentifier("badge" + n, "drawable", getPackageName()), null));
                }
                
                if (!getPreferences(0).getString(THEME + "_BADGE_TEXT", "").isEmpty()) {
                    HelperUtil.getMe().badgeText(desktopEntryBadge, getPreferences(0).getString(THEME + "_BADGE_TEXT", ""));
                }

                // The text shadow needs a colour and must not be disabled with "TRUE". It uses
                // radius 1 and a 4/4 offset.
                if ((!getPreferences(0).getString(THEME + "_ICON_TEXT_SHADOW_DISABLE", "").equals("TRUE")) && (!getPreferences(0).getString(THEME + "_ICON_TEXT_SHADOW", "").isEmpty())) {
                    desktopEntryText.setShadowLayer(1.0F, 4.0F, 4.0F, Integer.parseInt(getPreferences(0).getString(THEME + "_ICON_TEXT_SHADOW", "")));
                }

                if (!getPreferences(0).getString(THEME + "_ICON_TEXT_BACKGROUND", "").isEmpty()) {
                    int textBackground = Integer.parseInt(getPreferences(0).getString(THEME + "_ICON_TEXT_BACKGROUND", ""));
                    desktopEntryText.setBackgroundColor(Color.argb(Color.alpha(textBackground), Color.red(textBackground), Color.green(textBackground), Color.blue(textBackground)));
                }

                // Folder icon priority: a per-folder CUSTOM_FOLDER_<id>_<THEME> wins over a global
                // CUSTOM_FOLDER_<THEME>, which wins over the theme's folder.png. The global icon
                // is used only if its file exists.
                if (isFolder) {
                    String customIconGlobal = getPreferences(0).getString("CUSTOM_FOLDER_" + THEME, "");
                    if (!customIconGlobal.isEmpty() && new File(getFilesDir() + "/icons/" + customIconGlobal).exists()) {
                        desktopEntryIcon.setBackgroundIcon(HelperUtil.getMe().createDrawableFromPath(getFilesDir() + "/icons/" + customIconGlobal), true);
                    } else {
                        desktopEntryIcon.setBackgroundIcon(HelperUtil.getMe().createDrawableFromPath(getFilesDir() + "/themes/" + THEME + "/folder.png"), true);
                    }
                    String customIconPrivate = getPreferences(0).getString("CUSTOM_FOLDER_" + folderId + "_" + THEME, "");
                    if (!customIconPrivate.isEmpty()) {
                        desktopEntryIcon.setBackgroundIcon(HelperUtil.getMe().createDrawableFromPath(getFilesDir() + "/icons/" + customIconPrivate), true);
                    }
                    desktopEntryText.setText(appName);
                    desktopIcon.setTitle(appName);
                    desktopIcon.setFolderId(folderId);
                } else {
                    desktopEntryBadge.setPadding(HelperUtil.getMe().dpToPx(2F), 0, HelperUtil.getMe().dpToPx(2F), 0);
                    // Only app, phone and web icons get a padded badge that auto-sizes from 1 to
                    // CUSTOM_FONT_SIZE - 1 dip in steps of 1.
                    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(desktopEntryBadge, 1, HelperUtil.CUSTOM_FONT_SIZE - 1, 1, TypedValue.COMPLEX_UNIT_DIP);
                    if (appName.startsWith("tel:")) {
                        // The phone icon shares its custom-icon key CUSTOM_START_4_<THEME> with
                        // start menu item 4. It is used only if the file exists; otherwise the
                        // theme's phone.png is used.
                        String startIcon4 = getPreferences(0).getString("CUSTOM_START_4_" + THEME, "");
                        if (!startIcon4.isEmpty() && new File(getFilesDir() + "/icons/" + startIcon4).exists()) {
                            desktopEntryIcon.setBackgroundIcon(HelperUtil.getMe().createDrawableFromPath(getFilesDir() + "/icons/" + startIcon4), true);
                        } else {
                            desktopEntryIcon.setBackgroundIcon(HelperUtil.getMe().createDrawableFromPath(getFilesDir() + "/themes/" + THEME + "/phone.png"), true);
                        }
                        // Phone and web entries use the form "<target>%<title>". For example,
                        // "tel:123%Office" gives appName "tel:123" and title "Office".
                        desktopIcon.setAppName(appName.split("%")[0]);
                        if ((customTitle != null) && (!customTitle.isEmpty())) {
                            desktopEntryText.setText(customTitle);
                            desktopIcon.setCustomTitle(customTitle);
                        } else {
                            desktopEntryText.setText(appName.split("%")[1]);
                        }
                        // The stored title always comes from the entry. A custom title changes
                        // only the visible label.
                        desktopIcon.setTitle(appName.split("%")[1]);
                    } else if (appName.startsWith("web:")) {
                        if (!customIcon.isEmpty() && new File(getFilesDir() + "/icons/" + customIcon).exists()) {
                            desktopEntryIcon.setBackgroundIcon(HelperUtil.getMe().createDrawableFromPath(getFilesDir() + "/icons/" + customIcon));
                        } else {
                            desktopEntryIcon.setBackgroundIcon(getDrawable(R.drawable.web), false);
                        }
                        desktopIcon.setAppName(appName.split("%")[0]);
                        desktopEntryText.setText(appName.split("%")[1]);
                        desktopIcon.setTitle(appName.split("%")[1]);
                    } else {
                        try {
                            // Icon priority for installed apps: the theme's appicon.png, then the
                            // icon's own custom file if it exists, then the package icon.
                            if (new File(getFilesDir() + "/themes/" + THEME + "/appicon.png").exists()) {
                                desktopEntryIcon.setBackgroundIcon(HelperUtil.getMe().createDrawableFromPath(getFilesDir() + "/themes/" + THEME + "/appicon.png"), true);
                            } else if (!customIcon.isEmpty() && new File(getFilesDir() + "/icons/" + customIcon).exists()) {
                                desktopEntryIcon.setBackgroundIcon(HelperUtil.getMe().createDrawableFromPath(getFilesDir() + "/icons/" + customIcon));
                            } else {
                                // An unknown package throws here, which leads to the outer catch,
                                // so the icon is not added and false is returned.
                                desktopEntryIcon.setBackgroundIcon(getPackageManager().getApplicationIcon(appName));
                            }
                            ApplicationInfo applicationInfo = null;
                            try {
                                // This lookup runs only when a file-based icon was found. If the
                                // package is missing, an error prompt is shown and the icon is
                                // still added with the title "(?)".
                                applicationInfo = getPackageManager().getApplicationInfo(appName, 0);
                            } catch (final PackageManager.NameNotFoundException e) {
                                // One prompt is created lazily and reused by all handlers until
                                // one sets it back to null.
                                if (prompt == null) {
                                    prompt = new LauncherPrompt(getApplicationContext(), HomeActivity.this);
                                }
                                prompt.showError(e.getMessage());
                            }
                            final String title = applicationInfo != null ? getPackageManager().getApplicationLabel(applicationInfo).toString() : "(?)";
                            if (customTitle != null && !customTitle.isEmpty()) {
                                desktopEntryText.setText(customTitle);
                                desktopIcon.setCustomTitle(customTitle);
                            } else {
                                desktopEntryText.setText(title);
                            }
                            desktopIcon.setTitle(title);
                            desktopIcon.setAppName(appName);
                        } catch (PackageManager.NameNotFoundException nn) {
                            Log.e("L95", nn.getMessage());
                            return false;
                        }
                    }
                }
                // Unless the theme sets "NO", the icon background is multiplied by
                // icon_filter_color, so the background must already be set at this point.
                if (!getPreferences(0).getString(THEME + "_ICON_COLOR_FILTER", "").equals("NO")) {
                    desktopEntryIcon.getBackground().setColorFilter(icon_filter_color, PorterDuff.Mode.MULTIPLY);
                }
                // Width is 75dp; -2 is WRAP_CONTENT for the height.
                android.widget.RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(75F), -2);
                desktopIcon.setX(x);
                desktopIcon.setY(fY);
                homeScreen.addView(desktopIcon, layoutParams);                  // add an element to the desktop
                // List membership decides which save routine includes the icon and which folder
                // hit tests see it.
                if (isFolder) {
                    folderList.add(desktopIcon);
                } else {
                    iconList.add(desktopIcon);
                }
                desktopIcon.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        // Every release restores the icon and home screen alpha and stops window
                        // auto-scroll first, even when no drag happened.
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            desktopIcon.setAlpha(1.0F);
                            homeScreen.setBackground(null);
                            homeScreen.setAlpha(1.0F);
                            scrollerThreadWindow.setScrollDirection(0);
                            scrollerThreadWindow.stop();
                        }

                        // Dragging runs only after a long-press set allowDrag and the finger has
                        // left the icon's box, which makes dragIcon visible.
                        if (allowDrag && dragIcon.getVisibility() == View.VISIBLE) {
                            dragFolderId = "";
                            boolean foundWindow = false;

                            int windowZ = 0;

                            // find the topmost open window under the dragged icon; a folder is not dropped into its own window
                            for (LauncherWindow launcherWindow: windows) {
                                // A dragged folder ignores any window that shows that folder or is
                                // rooted at it, so it can never be dropped into itself or its own
                                // subtree.
                                if (!isFolder || !(launcherWindow.getFolderId().equals(desktopIcon.getFolderId()) || (launcherWindow.getRootId().equals(desktopIcon.getFolderId())))) {
                                    // X is the icon's desktop x at long-press and event.getX() is
                                    // the finger offset inside the icon, so this is the finger's
                                    // screen x. For example, X = 900, offset 40, scroll 600 and
                                    // dragXCorrect 0 give 340. Each window's hit box is shifted
                                    // left and up by one icon size.
                                    if (event.getX() - scrollView.getScrollX() + X - dragXCorrect < (launcherWindow.getX() + launcherWindow.getWidth() - desktopEntryIcon.getWidth())) {
                                        if (event.getX() - scrollView.getScrollX() + X - dragXCorrect > (launcherWindow.getX() - desktopEntryIcon.getWidth())) {
                                            if (event.getY() + Y - dragYCorrect < (launcherWindow.getY() + launcherWindow.getHeight() - desktopEntryIcon.getHeight())) {
                                                if (event.getY() + Y - dragYCorrect > (launcherWindow.getY() - desktopEntryIcon.getHeight())) {
                                                    // A window whose z equals LauncherWindow.zCounter is
                                                    // taken at once and ends the search. Otherwise the
                                                    // highest z above 0 wins, so a window with z 0 is
                                                    // picked only when it matches zCounter.
                                                    if (launcherWindow.getzPosition() == LauncherWindow.zCounter) {
                                                        window = launcherWindow;
                                                        foundWindow = true;
                                                        break;
                                                    } else if (launcherWindow.getzPosition() > windowZ) {
                                                        window = launcherWindow;
                                                        windowZ = launcherWindow.getzPosition();
                                                        foundWindow = true;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            DesktopIcon otherFolder = null;
                            if (foundWindow) {
                                for (DesktopIcon folder: folderList) {
                                    folder.setScaleX(1f);
                                    folder.setScaleY(1f);
                                    folder.setAlpha(1f);
                                }

                                // A window under the finger that is not already topmost is raised
                                // so the drop target is visible.
                                if (window.getzPosition() != LauncherWindow.zCounter) {
                                    window.bringToFront();
                                }
                                // Window auto-scroll: above the window's top edge it scrolls up
                                // (-1); within two icon heights of its bottom it scrolls down (1);
                                // anywhere else it stops.
                                if (event.getY() + Y - dragYCorrect < window.getY()) {
                                    // scroll up, when touching the beginning of the window
                                    scrollerThreadWindow.setScrollDirection(-1);
                                    scrollerThreadWindow.start();
                                } else if (event.getY() + Y - dragYCorrect > (window.getY() + window.getHeight() - desktopEntryIcon.getHeight() * 2)) {
                                    // scroll down, when touching the end of the window
                                    scrollerThreadWindow.setScrollDirection(1);
                                    scrollerThreadWindow.start();
                                } else {
                                    scrollerThreadWindow.stop();
                                }

                                // Over a window, the default drop target is that window's folder.
                                // It is replaced only when the finger is also over one of the
                                // window's folder icons.
                                dragFolderId = window.getFolderId();
                                dragFolderTitle = window.getFolderName();
                                for (DesktopIcon folder: window.getFolders()) {
                                    folder.setScaleX(1f);
                                    folder.setScaleY(1f);
                                    folder.setAlpha(1f);
                                    // Folder icons inside a window are positioned relative to the
                                    // window, so the window's x and y are added. Horizontally the
                                    // drag image's centre must fall inside the folder; vertically
                                    // its top must be at or below the folder's top and its centre
                                    // at or above its bottom.
                                    if ((dragIcon.getX() + dragIcon.getWidth()/2) >= (window.getX() + folder.getX())
                                            && (dragIcon.getX() + dragIcon.getWidth()/2) <= (window.getX() + folder.getX() + folder.getWidth())
                                            && dragIcon.getY() >= (window.getY() + folder.getY())
                                            && (dragIcon.getY() + dragIcon.getHeight()/2) <= (window.getY() + folder.getY() + folder.getHeight())) {
                                        for (DesktopIcon folder2: window.getFolders()) {
                                            folder2.setScaleX(1f);
                                            folder2.setScaleY(1f);
                                            folder2.setAlpha(1f);
                                        }
                                        // The hovered folder is shown at 1.5x scale and half
                                        // alpha. All other folders are reset first, so at most one
                                        // looks highlighted.
                                        folder.setScaleX(1.5f);
                                        folder.setScaleY(1.5f);
                                        folder.setAlpha(.5f);
                                        dragFolderId = folder.getFolderId();
                                        dragFolderTitle = folder.getTitle();
                                        otherFolder = folder;
                                        break;
                                    }
                                }
                            } else {
                                // With no window under the finger, window is null. Any later use
                                // of window depends on foundWindow having been true.
                                window = null;
                            }
                            if (!foundWindow) {
                                for (DesktopIcon folder: folderList) {
                                    folder.setScaleX(1f);
                                    folder.setScaleY(1f);
                                    folder.setAlpha(1f);
                                    // The target is cleared on every pass, so it stays empty
                                    // unless a match sets it and breaks out of the loop.
                                    dragFolderId = "";
                                    // The desktop folder test uses desktop coordinates, so scroll
                                    // is added to the drag image's screen x. A folder whose id
                                    // equals this icon's folderId is skipped; for a plain icon
                                    // folderId is "", so only folders with an empty id are
                                    // skipped.
                                    if (!folder.getFolderId().equals(folderId) && dragIcon.getX() + scrollView.getScrollX() + dragIcon.getWidth() / 2 >= folder.getX() && dragIcon.getX() + scrollView.getScrollX() + dragIcon.getWidth() / 2 <= folder.getX() + folder.getWidth() && dragIcon.getY() + dragIcon.getHeight() / 2 >= folder.getY() && dragIcon.getY() + dragIcon.getHeight() / 2 <= folder.getY() + folder.getHeight()) {
                                        for (DesktopIcon folder2 : folderList) {
                                            folder2.setScaleX(1f);
                                            folder2.setScaleY(1f);
                                            folder2.setAlpha(1f);
                                        }
                                        folder.setScaleX(1.5f);
                                        folder.setScaleY(1.5f);
                                        folder.setAlpha(.5f);
                                        dragFolderId = folder.getFolderId();
                                        dragFolderTitle = folder.getTitle();
                                        otherFolder = folder;
                                        break;
                                    }
                                }
                            }
                            // below: calculate the position icons
                            if(rasterMode){
                                // Grid cells are 80dp wide and 75dp tall, or 100dp tall in
                                // portrait (ORIENTATION 1). Raster mode ignores dragXCorrect but
                                // still subtracts dragYCorrect.
                                int elementWidth = HelperUtil.getMe().dpToPx(80f);
                                int elementHeight = HelperUtil.getMe().dpToPx(75f);
                                if(ORIENTATION ==1){
                                    elementHeight = HelperUtil.getMe().dpToPx(100f);
                                }
                                // Grid snapping uses integer division. With 80dp = 160 px, a
                                // desktop x of 350 snaps to (350 / 160) * 160 = 320 before the
                                // scroll is subtracted. Landscape adds 5dp, and the drop handler
                                // removes it again.
                                dragIcon.setX((((int) (event.getX() + X))/elementWidth)*elementWidth - scrollView.getScrollX() + (ORIENTATION ==1? 0: HelperUtil.getMe().dpToPx(5f)));
                                dragIcon.setY((((int) (event.getY() + Y - dragYCorrect))/elementHeight)*elementHeight);
                            }else{
                                dragIcon.setX(event.getX() - scrollView.getScrollX() + X - dragXCorrect);
                                dragIcon.setY(event.getY() + Y - dragYCorrect);
                            }
                            checkDesktopScroll(rasterMode, desktopIcon.getX() + event.getX() - scrollView.getScrollX());
                            
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                homeScreen.setBackground(null);
                                homeScreen.setAlpha(1.0F);
                                scrollerThread.setScrollDirection(0);
                                scrollerThread.stop();
                                desktopIcon.setAlpha(1.0F);
                                dragIcon.setVisibility(View.INVISIBLE);

                                // An empty dragFolderId means no folder or window was under the
                                // finger, so the icon keeps its new desktop position. Both icons
                                // and folders are saved because both lists may have changed.
                                if (dragFolderId.isEmpty()) {
                                    if (ORIENTATION == Configuration.ORIENTATION_PORTRAIT) {
                                        desktopIcon.setX(dragIcon.getX() + scrollView.getScrollX());
                                    } else {
                                        // In landscape the 5dp added while snapping is taken off
                                        // again. Free mode has no such offset, so there the icon
                                        // lands 5dp left of the drag image.
                                        desktopIcon.setX(dragIcon.getX() + scrollView.getScrollX() - HelperUtil.getMe().dpToPx(5f));
                                    }
                                    desktopIcon.setY(dragIcon.getY());
                                    allowDrag = false;
                                    //Override Icon Positions
                                    saveIconsInDevice();
                                    saveFoldersInDevice();
                                } else {
                                    desktopIcon.animate().alpha(0f).setDuration(500);
                                    // The icon is removed from the desktop view and from its list
                                    // before the move, so it no longer takes part in later hit
                                    // tests or saves.
                                    homeScreen.removeView(desktopIcon);
                                    if (isFolder) {
                                        folderList.remove(desktopIcon);
                                    } else {
                                        iconList.remove(desktopIcon);
                                    }
                                    if (otherFolder != null) {
                                        otherFolder.setScaleX(1f);
                                        otherFolder.setScaleY(1f);
                                        otherFolder.setAlpha(1f);
                                        // The "backfolder" icon inside a window sends the item one
                                        // level up, to the parent of the open window rather than
                                        // into a folder with that id.
                                        if (otherFolder.getFolderId().equals("backfolder")) {
                                            dragFolderId = window.getParentId();
                                            dragFolderTitle = window.getParentName();
                                        }
                                    }
                                    if (isFolder) {
                                        // A folder is passed on under its preference key
                                        // "FOLDER_<id>_<title>", the same form the rename handler
                                        // reads and writes.
                                        draggedItemIntoFolder("FOLDER_" + desktopIcon.getFolderId() + "_" + desktopIcon.getTitle(), dragFolderTitle, dragFolderId);
                                    }  else {
                                        if (desktopIcon.getAppName().startsWith("web:")) {
                                            // Web and tel entries were split at "%" when created.
                                            // The title is appended again so the target folder
                                            // gets the same "<appName>%<title>" form.
                                            draggedItemIntoFolder(desktopIcon.getAppName() + "%" + desktopIcon.getTitle(), dragFolderTitle , dragFolderId, desktopIcon.getCustomIcon(), desktopIcon.getCustomTitle());
                                        } else if (desktopIcon.getAppName().startsWith("tel:")) {
                                            draggedItemIntoFolder(desktopIcon.getAppName() + "%" + desktopIcon.getTitle(), dragFolderTitle, dragFolderId, desktopIcon.getCustomIcon(), desktopIcon.getCustomTitle());
                                        } else {
                                            draggedItemIntoFolder(desktopIcon.getAppName(), dragFolderTitle , dragFolderId, desktopIcon.getCustomIcon(), desktopIcon.getCustomTitle());
                                        }
                                    }
                                    // The moved folder's content is reloaded under its current id
                                    // and title.
                                    if (isFolder) {
                                        reloadFolderContent(desktopIcon.getFolderId(), desktopIcon.getTitle());
                                    }
                                }
                            }
                        }
                        if (allowDrag && event.getAction() == MotionEvent.ACTION_MOVE) {
                            // The drag image appears only once the finger leaves the icon's 75dp
                            // box. Small movements during a long-press keep the context menu
                            // usable.
                            if ((event.getX() < 0) || (event.getY() < 0) || (event.getX() > HelperUtil.getMe().dpToPx(75f)) || (event.getY() > HelperUtil.getMe().dpToPx(75f))) {
                                dragIcon.setVisibility(View.VISIBLE);
                                contextMenu.hideFast();
                                alphaOutMenu();
                            }
                        }
                        // Scrolling is re-enabled and allowDrag cleared on every release, ending
                        // any drag.
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            scrollView.setScrollingEnabled(true);
                            allowDrag = false;
                            alphaInMenu();
                        }
                        // Returning false lets the view still detect click and long-click from
                        // this touch stream.
                        dragIcon.bringToFront();
                        return false;
                    }
                });
        if (isFolder) {
            final DesktopIcon finalDesktopIcon1 = desktopIcon;
            final LauncherView desktopEntryIcon1 = desktopIcon.findViewById(R.id.desktop_entry_icon);
            desktopIcon.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // While an app is waiting to be added to the desktop, tapping a folder puts
                    // the app into it instead of opening the folder.
                    if (!addToDesktopApp.isEmpty()) {
                        addAppToDesktopFolder(finalDesktopIcon1);
                        mainScreen.removeView(setCoords);
                        return;
                    }
                    if(animateIcons){
                        HelperUtil.getMe().animateIn(desktopEntryIcon1, new Runnable() {
                            public void run() {
                                openFolder(finalDesktopIcon1);
                            }
                        });
                    }else{
                        // Without the configured animation, a 50 ms grow-and-shrink plays before
                        // the folder opens.
                        finalDesktopIcon1.animate().scaleX(1.2f).scaleY(1.2f).setDuration(50).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                finalDesktopIcon1.animate().scaleX(1f).scaleY(1f).setDuration(50).withEndAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        openFolder(finalDesktopIcon1);
                                    }
                                });
                            }
                        });
                    }
                }
            });
            final DesktopIcon finalDesktopIcon = desktopIcon;
            desktopIcon.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View v) {
                    // Long-press is ignored while an app is waiting to be placed.
                    if (!addToDesktopApp.isEmpty()) {
                        return false;
                    }
                    // The start position in desktop coordinates is recorded here; the touch
                    // handler measures the drag from it.
                    X = finalDesktopIcon.getX();
                    Y = finalDesktopIcon.getY();
                    dragFolderId = "";
                    dragFolderTitle = "";
                    scrollView.setScrollingEnabled(false);
                    allowDrag = true;
                    dragIcon.setX(X - scrollView.getScrollX());
                    dragIcon.setY(Y);
                    dragIconImage.setBackground(desktopEntryIcon1.getBackground());
                    contextMenu.init();
                    contextMenu.addItem(getString(R.string.rename), new Runnable() {
                        public void run() {
                            contextMenu.hide();
                            if (prompt == null) {
                                prompt = new LauncherPrompt(getApplicationContext(), HomeActivity.this);
                            }
                            prompt.setOkButtonCallback(new Runnable() {
                                public void run() {
                                    // A rename is rejected if it is empty or equals any desktop
                                    // folder's title, including this folder's current title.
                                    // Folders inside windows are not compared.
                                    boolean nameAlreadyInUse = false;
                                    for (DesktopIcon otherFolder: folderList) {
                                        if (otherFolder.getTitle().equals(prompt.getText())) {
                                            nameAlreadyInUse = true;
                                        }
                                    }
                                    if(prompt.getText().isEmpty()){
                                        nameAlreadyInUse = true;
                                    }

                                    if (!nameAlreadyInUse) {
                                        SharedPreferences prefs = getPreferences(0);
                                        TextView desktopEntryText = finalDesktopIcon1.findViewById(R.id.desktop_entry_text);
                                        String oldName = desktopEntryText.getText().toString();
                                        String oldKey = "FOLDER_" + finalDesktopIcon1.getFolderId() + "_" + finalDesktopIcon1.getTitle();
                                        // The content is read under the old key before the title
                                        // changes, then stored under the new key, so the folder
                                        // keeps its items.
                                        String content = prefs.getString(oldKey, "");
                                        // "§" separates fields in stored icon entries (see the
                                        // custom icon reset below), so it is removed from names
                                        // together with "$".
                                        String newName = prompt.getText().replaceAll("\\$", "").replaceAll("§", "");
                                        desktopEntryText.setText(newName);
                                        finalDesktopIcon1.setTitle(newName);
                                        saveFoldersInDevice();
                                        prefs.edit().remove("FOLDER_" + folderId + "_" + oldName).commit();
                                        prefs.edit().putString("FOLDER_" + folderId + "_" + newName, content).commit();
                                        HelperUtil.getMe().updateFolderParents(folderId, newName, folderId, oldName, newName);
                                        prompt.hide(true);
                                        prompt = null;
                                        HelperUtil.getMe().hideKeyboard();
                                        // Windows whose parent is this folder are reloaded so they
                                        // show the new parent name. A window showing this folder
                                        // is reloaded under the new name.
                                        for (LauncherWindow launcherWindow: windows) {
                                            if (launcherWindow.getParentId().equals(folderId)) {
                                                reloadFolderContent(launcherWindow.getFolderId(), launcherWindow.getFolderName());
                                            }
                                            if (launcherWindow.getFolderId().equals(folderId)) {
                                                reloadFolderContent(folderId, newName, folderId);
                                            }
                                        }
                                    } else {
                                        Toast.makeText(getApplicationContext(), getString(R.string.folderNameEmptyOrExist), Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                            prompt.show(getText(R.string.folderName).toString(), finalDesktopIcon.getTitle());
                        }
                    });
                    contextMenu.addItem(getText(R.string.changeIconSingle).toString(), new Runnable() {
                        public void run() {
                            if (iconExplorer == null) {
                                iconExplorer = new LauncherIconExplorer(getApplicationContext(), getPreferences(0), HomeActivity.this);
                            }
                            iconExplorer.setOkButtonCallback(new Runnable (){
                                public void run() {
                                    if(iconExplorer.getSelectedIcon() != null && !iconExplorer.getSelectedIcon().isEmpty()){
                                        // The per-folder key matches the one read when the icon is
                                        // built. An empty selection keeps the explorer open.
                                        getPreferences(0).edit().putString("CUSTOM_FOLDER_" + folderId + "_" + THEME, iconExplorer.getSelectedIcon()).commit();
                                        desktopEntryIcon1.setBackgroundIcon(HelperUtil.getMe().createDrawableFromPath(getFilesDir() + "/icons/" + iconExplorer.getSelectedIcon()), true);
                                        iconExplorer.hide(true);
                                        setIconExplorer(null);
                                    }
                                }
                            });
                            iconExplorer.setResetButtonCallback(new Runnable (){
                                public void run() {
                                    // The reset falls back in the same order as at build time: the
                                    // global folder icon if its file exists, then the theme's
                                    // folder.png.
                                    getPreferences(0).edit().remove("CUSTOM_FOLDER_" + folderId + "_" + THEME).commit();
                                    String globalCustomIcon = getPreferences(0).getString("CUSTOM_FOLDER_" + THEME, "");
                                    if (!globalCustomIcon.isEmpty() && new File(getFilesDir() + "/icons/" + globalCustomIcon).exists()) {
                                        desktopEntryIcon1.setBackgroundIcon(HelperUtil.getMe().createDrawableFromPath(getFilesDir() + "/icons/" + globalCustomIcon), true);
                                    } else {
                                        desktopEntryIcon1.setBackgroundIcon(HelperUtil.getMe().createDrawableFromPath(getFilesDir() + "/themes/" + THEME + "/folder.png"), true);
                                    }
                                    iconExplorer.hide(true);
                                    setIconExplorer(null);
                                }
                            });
                            iconExplorer.show();
                            contextMenu.hide();
                        }
                    });
                    contextMenu.addItem(getText(R.string.changeIconAll).toString(), new Runnable() {
                        public void run() {
                            if (iconExplorer == null) {
                                iconExplorer = new LauncherIconExplorer(getApplicationContext(), getPreferences(0), HomeActivity.this);
                            }
                            iconExplorer.setOkButtonCallback(new Runnable (){
                                public void run() {
                                    if(iconExplorer.getSelectedIcon() != null && !iconExplorer.getSelectedIcon().isEmpty()){
                                        // A global folder icon is applied to desktop and window
                                        // folders that have no per-folder icon of their own.
                                        getPreferences(0).edit().putString("CUSTOM_FOLDER_" + THEME, iconExplorer.getSelectedIcon()).commit();
                                        for (DesktopIcon folder2: folderList) {
                                            if (getPreferences(0).getString("CUSTOM_FOLDER_" + folder2.getFolderId() + "_" + THEME, "").isEmpty()) {
                                                LauncherView desktopEntryIcon = folder2.findViewById(R.id.desktop_entry_icon);
                                                desktopEntryIcon.setBackgroundIcon(HelperUtil.getMe().createDrawableFromPath(getFilesDir() + "/icons/" + iconExplorer.getSelectedIcon()), true);
                                            }
                                        }
                                        for (LauncherWindow launcherWindow: getWindows()) {
                                            for (DesktopIcon folder2: launcherWindow.getFolders()) {
                                                if (getPreferences(0).getString("CUSTOM_FOLDER_" + folder2.getFolderId() + "_" + THEME, "").isEmpty()) {
                                                    LauncherView desktopEntryIcon = folder2.findViewById(R.id.desktop_entry_icon);
                                                    desktopEntryIcon.setBackgroundIcon(HelperUtil.getMe().createDrawableFromPath(getFilesDir() + "/icons/" + iconExplorer.getSelectedIcon()), true);
                                                }
                                            }
                                        }
                                        iconExplorer.hide(true);
                                        setIconExplorer(null);
                                    }
                                }
                            });
                            iconExplorer.setResetButtonCallback(new Runnable (){
                                public void run() {
                                    getPreferences(0).edit().remove("CUSTOM_FOLDER_" + THEME).commit();
                                    for (DesktopIcon folder2: folderList) {
                                        if (getPreferences(0).getString("CUSTOM_FOLDER_" + folder2.getFolderId() + "_" + THEME, "").isEmpty()) {
                                            LauncherView desktopEntryIcon = folder2.findViewById(R.id.desktop_entry_icon);
                                            desktopEntryIcon.setBackgroundIcon(HelperUtil.getMe().createDrawableFromPath(getFilesDir() + "/themes/" + THEME + "/folder.png"), true);
                                        }
                                    }
                                    for (LauncherWindow launcherWindow: getWindows()) {
                                        for (DesktopIcon folder2: launcherWindow.getFolders()) {
                                            if (getPreferences(0).getString("CUSTOM_FOLDER_" + folder2.getFolderId() + "_" + THEME, "").isEmpty()) {
                                                LauncherView desktopEntryIcon = folder2.findViewById(R.id.desktop_entry_icon);
                                                desktopEntryIcon.setBackgroundIcon(HelperUtil.getMe().createDrawableFromPath(getFilesDir() + "/themes/" + THEME + "/folder.png"), true);
                                            }
                                        }
                                    }
                                    iconExplorer.hide(true);
                                    setIconExplorer(null);
                                }
                            });
                            iconExplorer.show();
                            contextMenu.hide();
                        }
                    });
                    contextMenu.addItem(getText(R.string.delete).toString(), new Runnable() {
                        public void run() {
                            // deleteIcon is the icon last long-pressed. Windows for this folder,
                            // or rooted at it, are closed before its stored contents are deleted.
                            deleteIcon.animate().alpha(0f).setDuration(500);
                            homeScreen.removeView(deleteIcon);
                            folderList.remove(finalDesktopIcon);
                            //Override Icon Positions
                            saveFoldersInDevice();
                            contextMenu.hide();
                            for (LauncherWindow launcherWindow: windows) {
                                if (launcherWindow.getFolderId().equals(folderId) || launcherWindow.getRootId().equals(folderId)) {
                                    launcherWindow.hide(true);
                                }
                            }
                            HelperUtil.getMe().deleteFolderAndContents("FOLDER_" + folderId + "_" + finalDesktopIcon.getTitle());
                            
                        }
                    });
                    deleteIcon = finalDesktopIcon;
                    // The menu opens 60dp right of and below the icon, converted to screen x by
                    // subtracting the scroll.
                    contextMenu.show(finalDesktopIcon.getX() + HelperUtil.getMe().dpToPx(60f) - scrollView.getScrollX(), finalDesktopIcon.getY() + HelperUtil.getMe().dpToPx(60f));
                    return true;
                }
            });
        } else {
            final DesktopIcon finalDesktopIcon2 = desktopIcon;
            final LauncherView finalDesktopEntryIcon1 = desktopIcon.findViewById(R.id.desktop_entry_icon);
            final TextView finalDesktopEntryText = desktopIcon.findViewById(R.id.desktop_entry_text);
            desktopIcon.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        if (!addToDesktopApp.isEmpty()) {
                                            mainScreen.removeView(setCoords);
                                            // In add-to-desktop mode, tapping an app icon places
                                            // the waiting app at this icon's coordinates, saves,
                                            // and leaves the mode.
                                            addDesktopIcon(addToDesktopApp, finalDesktopIcon2.getX(), finalDesktopIcon2.getY(), "");
                                            saveIconsInDevice();
                                            addToDesktopApp = "";
                                            if (prompt != null) {
                                                prompt.hide(true);
                                                prompt = null;
                                            }
                                            return;
                                        }
                                        showDesktop();
                                        if(animateIcons){
                                            HelperUtil.getMe().animateIn(finalDesktopEntryIcon1, new Runnable() {
                                                public void run() {
                                                    openApp(appName, finalDesktopIcon2);
                                                }
                                            });
                                        }else{
                                            finalDesktopIcon2.animate().scaleX(1.2f).scaleY(1.2f).setDuration(50).withEndAction(new Runnable() {
                                                @Override
                                                public void run() {
                                                    finalDesktopIcon2.animate().scaleX(1f).scaleY(1f).setDuration(50).withEndAction(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            openApp(appName, finalDesktopIcon2);
                                                        }
                                                    });
                                                }
                                            });
                                        }
                                    }
            });
            final String finalAppName = appName;
            final DesktopIcon finalDesktopIcon = desktopIcon;
            desktopIcon.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View v) {
                    if (!addToDesktopApp.isEmpty()) {
                        return false;
                    }
                    X = finalDesktopIcon.getX();
                    Y = finalDesktopIcon.getY();
                    scrollView.setScrollingEnabled(false);
                    allowDrag = true;
                    dragIcon.setX(X - scrollView.getScrollX());
                    dragIcon.setY(Y);
                    dragIconImage.setBackground(finalDesktopEntryIcon1.getBackground());
                    contextMenu.init();
                    contextMenu.addItem(getString(R.string.rename), new Runnable() {
                        public void run() {
                            contextMenu.hide();
                            if (prompt == null) {
                                prompt = new LauncherPrompt(getApplicationContext(), HomeActivity.this);
                            }
                            prompt.setOkButtonCallback(new Runnable() {
                                public void run() {
                                    // An empty name leaves the prompt open. A web entry's title is
                                    // part of its stored "%" form, so it is replaced; other
                                    // entries get a custom title and keep their package label.
                                    if (!prompt.getText().isEmpty()) {
                                        String newName = prompt.getText().replaceAll("\\$", "").replaceAll("§", "");
                                        if (finalDesktopIcon.getAppName().startsWith("web:")) {
                                            finalDesktopIcon.setTitle(newName);
                                        } else {
                                            finalDesktopIcon.setCustomTitle(newName);
                                        }
                                        finalDesktopEntryText.setText(newName);
                                        saveIconsInDevice();
                                        prompt.hide(true);
                                    }
                                }
                            });
                            prompt.show(getString(R.string.rename) + ":", !finalDesktopIcon.getCustomTitle().isEmpty() ? finalDesktopIcon.getCustomTitle() : finalDesktopIcon.getTitle());
                        }
                    });
                    if (!finalAppName.startsWith("tel:") && !finalAppName.startsWith("web:")) {
                        contextMenu.addItem(getString(R.string.uninstall), new Runnable() {
                            public void run() {
                                // numberToCall receives the package name before the uninstall
                                // screen starts.
                                numberToCall = finalAppName;
                                Intent intent = new Intent(Intent.ACTION_DELETE);
                                intent.setData(Uri.parse("package:" + finalAppName));
                                // The request code is the resource id R.integer.UNINSTALL_PACKAGE
                                // itself, so a result must be matched against that id.
                                startActivityForResult(intent, R.integer.UNINSTALL_PACKAGE);
                                contextMenu.hide();
                            }
                        });
                    }
                    // Changing the phone icon is global. It updates the shared key, start menu
                    // item 4 (the adapter must hold at least five items) and every "tel:" icon on
                    // the desktop and in open windows.
                    if (finalAppName.startsWith("tel:")) {
                        contextMenu.addItem(getString(R.string.changeIcon), new Runnable() {
                            public void run() {
                                if (iconExplorer == null) {
                                    iconExplorer = new LauncherIconExplorer(getApplicationContext(), getPreferences(0), HomeActivity.this);
                                }
                                iconExplorer.setOkButtonCallback(new Runnable() {
                                    public void run() {
                                        if (iconExplorer.getSelectedIcon() != null && !iconExplorer.getSelectedIcon().isEmpty() && (new File(getFilesDir() + "/icons/" + iconExplorer.getSelectedIcon()).exists())) {
                                            getPreferences(0).edit().putString("CUSTOM_START_4_" + THEME, iconExplorer.getSelectedIcon()).commit();
                                            if (startItemAdapter != null) {
                                                ImageView iconView = startItemAdapter.getIconList().get(4);
                                                iconView.setImageDrawable(Drawable.createFromPath(getFilesDir() + "/icons/" + iconExplorer.getSelectedIcon()));
                                            }
                                            for (DesktopIcon folder2 : iconList) {
                                                if (folder2.getAppName().startsWith("tel:")) {
                                                    LauncherView desktopEntryIcon = folder2.findViewById(R.id.desktop_entry_icon);
                                                    desktopEntryIcon.setBackgroundIcon(HelperUtil.getMe().createDrawableFromPath(getFilesDir() + "/icons/" + iconExplorer.getSelectedIcon()), true);
                                                }
                                            }
                                            for (LauncherWindow launcherWindow : getWindows()) {
                                                for (DesktopIcon folder2 : launcherWindow.getIcons()) {
                                                    if (folder2.getAppName().startsWith("tel:")) {
                                                        LauncherView desktopEntryIcon = folder2.findViewById(R.id.desktop_entry_icon);
                                                        desktopEntryIcon.setBackgroundIcon(HelperUtil.getMe().createDrawableFromPath(getFilesDir() + "/icons/" + iconExplorer.getSelectedIcon()), true);
                                                    }
                                                }
                                            }
                                            iconExplorer.hide(true);
                                            setIconExplorer(null);
                                        }
                                    }
                                });
                                iconExplorer.setResetButtonCallback(new Runnable() {
                                    public void run() {
                                        getPreferences(0).edit().remove("CUSTOM_START_4_" + THEME).commit();
                                        if (startItemAdapter != null) {
                                            // The reset restores start item 4's own app icon and
                                            // the theme's phone.png for every phone icon.
                                            ImageView iconView = startItemAdapter.getIconList().get(4);
                                            AppDetail app = startItemAdapter.getMenuItems().get(4);
                                            iconView.setImageDrawable(app.icon);
                                        }
                                        for (DesktopIcon folder2 : iconList) {
                                            if (folder2.getAppName().startsWith("tel:")) {
                                                LauncherView desktopEntryIcon = folder2.findViewById(R.id.desktop_entry_icon);
                                                desktopEntryIcon.setBackgroundIcon(HelperUtil.getMe().createDrawableFromPath(getFilesDir() + "/themes/" + THEME + "/phone.png"), true);
                                            }
                                        }
                                        for (LauncherWindow launcherWindow : getWindows()) {
                                            for (DesktopIcon folder2 : launcherWindow.getIcons()) {
                                                if (folder2.getAppName().startsWith("tel:")) {
                                                    LauncherView desktopEntryIcon = folder2.findViewById(R.id.desktop_entry_icon);
                                                    desktopEntryIcon.setBackgroundIcon(HelperUtil.getMe().createDrawableFromPath(getFilesDir() + "/themes/" + THEME + "/phone.png"), true);
                                                }
                                            }
                                        }
                                        iconExplorer.hide(true);
                                        setIconExplorer(null);
                                    }
                                });
                                iconExplorer.show();
                                contextMenu.hide();
                            }
                        });
                    }
                    if (!finalAppName.startsWith("tel:")) {
                        contextMenu.addItem(getString(R.string.changeIcon), new Runnable() {
                            public void run() {
                                if (iconExplorer == null) {
                                    iconExplorer = new LauncherIconExplorer(getApplicationContext(), getPreferences(0), HomeActivity.this);
                                }
                                iconExplorer.setOkButtonCallback(new Runnable() {
                                    public void run() {
                                        if (iconExplorer.getSelectedIcon() != null && !iconExplorer.getSelectedIcon().isEmpty()) {
                                            finalDesktopIcon.setCustomIcon(iconExplorer.getSelectedIcon());
                                            saveIconsInDevice();
                                            finalDesktopEntryIcon1.setBackgroundIcon(Drawable.createFromPath(getFilesDir() + "/icons/" + iconExplorer.getSelectedIcon()));
                                            iconExplorer.hide(true);
                                            setIconExplorer(null);
                                        }
                                    }
                                });
                                iconExplorer.setResetButtonCallback(new Runnable() {
                                    public void run() {
                                        // Stored desktop entries have the form
                                        // "<app>[%<title>]§x§y§<customIcon>§<customTitle>". The
                                        // reset clears the icon field in place:
                                        // "com.example.app§120.0§300.0§star.png§" becomes
                                        // "com.example.app§120.0§300.0§§". This replacement works
                                        // only if x, y and the titles print exactly as they were
                                        // saved.
                                        if (!finalDesktopIcon.getCustomIcon().isEmpty()) {
                                            String oldEntry = "";
                                            String newEntry = "";
                                            if (finalDesktopIcon.getAppName().startsWith("web:")) {
                                                oldEntry = finalDesktopIcon.getAppName() + "%"+ finalDesktopIcon.getTitle() + "§" + finalDesktopIcon.getX() + "§" + finalDesktopIcon.getY() + "§" + finalDesktopIcon.getCustomIcon() + "§" + finalDesktopIcon.getCustomTitle();
                                                newEntry = finalDesktopIcon.getAppName() + "%"+ finalDesktopIcon.getTitle() + "§" + finalDesktopIcon.getX() + "§" + finalDesktopIcon.getY() + "§§" + finalDesktopIcon.getCustomTitle();
                                            } else {
                                                oldEntry = finalDesktopIcon.getAppName() + "§" + finalDesktopIcon.getX() + "§" + finalDesktopIcon.getY() + "§" + finalDesktopIcon.getCustomIcon() + "§" + finalDesktopIcon.getCustomTitle();
                                                newEntry = finalDesktopIcon.getAppName() + "§" + finalDesktopIcon.getX() + "§" + finalDesktopIcon.getY() + "§§" + finalDesktopIcon.getCustomTitle();
                                            }
                                            String all = getPreferences(0).getString("DESKTOP_ICONS" + DESKTOP, "");
                                            all = all.replace(oldEntry, newEntry);
                                            getPreferences(0).edit().putString("DESKTOP_ICONS" + DESKTOP, all).commit();
                                            if (finalAppName.startsWith("web:")) {
                                                finalDesktopEntryIcon1.setBackgroundIcon(getDrawable(R.drawable.web), false);
                                            } else {
                                                try {
                                                    finalDesktopEntryIcon1.setBackgroundIcon(getPackageManager().getApplicationIcon(finalDesktopIcon.getAppName()));
                                                } catch (final PackageManager.NameNotFoundException e) {
                                                    // If the package is gone, the current image stays.
                                                    // The custom icon is still cleared below.
                                                    ;
                                                }
                                            }
                                            finalDesktopIcon.setCustomIcon("");
                                            iconExplorer.hide(true);
                                            setIconExplorer(null);
                                        }
                                    }
                                });
                                iconExplorer.show();
                                contextMenu.hide();
                            }
                        });
                    }
                    contextMenu.addItem(getString(R.string.delete), new Runnable() {
                        public void run() {
                            contextMenu.hide();
                            // The view is removed and the list saved only after the 500 ms
                            // fade-out ends.
                            deleteIcon.animate().alpha(0f).setDuration(500).withEndAction(new Runnable() {
                                @Override
                                public void run() {
                                    homeScreen.removeView(deleteIcon);
                                    iconList.remove(deleteIcon);
                                    //Override Icon Positions
                                    saveIconsInDevice();
                                }
                            });
                        }
                    });
                    if (!finalAppName.startsWith("tel:") && !finalAppName.startsWith("web:")) {
                        contextMenu.addItem(getString(R.string.settings), new Runnable() {
                            public void run() {
                                // open the system settings page of the app
                                final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.parse("package:" + finalAppName));
                                try {
                                    startActivity(intent);
                                } catch (final ActivityNotFoundException e) {
                                    Toast.makeText(getApplicationContext(), "App settings not available!", Toast.LENGTH_SHORT).show();
                                }
                                contextMenu.hide();
                            }
                        });
                    }
                    // deleteIcon is shared. The delete action removes whichever icon was
                    // long-pressed last.
                    deleteIcon = finalDesktopIcon;
                    contextMenu.show(finalDesktopIcon.getX() + HelperUtil.getMe().dpToPx(60f) - scrollView.getScrollX(), finalDesktopIcon.getY() + HelperUtil.getMe().dpToPx(60f));
                    return true;
                }
            });
        }
        return true;
    }
}
