package launcher95.fvsoft.com.launcher95;
import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class HomeActivity extends Activity {

    public static int HOME_WIDTH;
    AppItemAdapter favItemAdapter;

    public static String THEME;
    public static String DESKTOP;

    RelativeLayout homeScreen;

    private LauncherView appsMenu;
    LauncherMenu contextMenu;
    private LauncherView contactsMenu;
    private LauncherListView appsMenuList;
    LauncherView dragIconImage;
    LauncherPrompt prompt;
    LauncherScrollView scrollView;

    private List<AppDetail> favItems;
    boolean favMode;
    private float X, Y;
    public static String numberToCall = "";
    private boolean contactsMenuVisible = false;
    private int homeX = 0;

    private LauncherSettings settings;

    private LauncherWindow window;
    private List<LauncherWindow> windows;
    public LauncherIconExplorer iconExplorer;
    private List<DesktopIcon> iconList;

    private WifiManager wifiManager;
    ImageView wifi;

    LauncherBroadcastReceiver receiver;

    private void requestPermissionContacts() {

        // Without the permission no flag is toggled and no menu opens on this call. Both branches
        // below send the same request, so the rationale check changes nothing.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_CONTACTS},
                        0);
            } else {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_CONTACTS},
                        0);
            }
        } else if (contactsMenuVisible ^= true) {

            // The else-if above flips contactsMenuVisible and tests its new value. Calls made with
            // the permission granted therefore alternate between opening and hiding the contacts
            // menu.
            openContactsMenu();
        } else {
            contactsMenu.hide();
        }
    }

    private void saveSelectedIcon(Uri selectedImage) {

        try {

            InputStream imageStream = getContentResolver().openInputStream(selectedImage);
            Bitmap yourSelectedImage = BitmapFactory.decodeStream(imageStream);
            // Any image wider or taller than 128 px is forced to exactly 128x128, with no aspect
            // kept: 256x128 becomes 128x128. Smaller images are saved at their own size.
            if (yourSelectedImage.getWidth() > 128 || yourSelectedImage.getHeight() > 128) {
                yourSelectedImage = Bitmap.createScaledBitmap(yourSelectedImage, 128, 128, false);
            }
            // mkdir creates only this last level, which is enough because the files directory
            // already exists.
            File folder = new File(getFilesDir() + "/icons");
            if (!folder.exists()) {
                folder.mkdir();
            }
            Drawable d = new BitmapDrawable(getResources(), yourSelectedImage);
            // The file name is the current time in milliseconds, so two saves in the same
            // millisecond would write to the same file.
            HelperUtil.getMe().saveDrawable(d, getFilesDir() + "/icons/" + new Date().getTime() + ".png");
            if (iconExplorer != null) iconExplorer.refreshContent();

        } catch (Exception e) {
            if (prompt == null) prompt = new LauncherPrompt(getApplicationContext(), this);
            prompt.showError(e.getMessage());
        }
    }

    private void setAppsLongClicker() {

        appsMenuList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int i, long l) {
                bringStartMenuToFront(null);
                contextMenu.init();
                // The name is read once at long-press time, so every action below acts on the item
                // that was pressed.
                final String name = ((AppDetail) appsMenuList.getAdapter().getItem(i)).name.toString();
                contextMenu.addItem(getResources().getString(R.string.addToDesktop), new Runnable() {
                    @Override
                    public void run() {
                        addItemToDesktop(name);
                        contextMenu.hide();
                    }
                });
                contextMenu.addItem(getResources().getString(R.string.addToFavourites), new Runnable() {
                    @Override
                    public void run() {
                        if (appsMenuList.getAdapter() != null) {
                            addItemToFavourites(name);
                        }
                        contextMenu.hide();
                    }
                });
                contextMenu.addItem(getString(R.string.uninstall), new Runnable() {
                    @Override
                    public void run() {
                        // numberToCall carries the package name until the uninstall result
                        // arrives, where uninstalledPackage matches icons against it.
                        numberToCall = name;
                        Intent intent = new Intent(Intent.ACTION_DELETE);
                        intent.setData(Uri.parse("package:" + numberToCall));
                        // The request code marks this uninstall as started from the apps list; the
                        // favourites path uses a different code.
                        startActivityForResult(intent, R.integer.UNINSTALL_PACKAGE_FROM_MENU);
                        contextMenu.hide();
                    }
                });
                contextMenu.addItem(getString(R.string.settings), new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + name));
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException ex) {
                            Toast.makeText(getApplicationContext(), "App settings not available!", Toast.LENGTH_SHORT).show();
                        }
                        contextMenu.hide();
                    }
                });
                contextMenu.show(X, Y);
                return true;
            }
        });
    }

    /**
     * This replaces the listener set by setAppsLongClicker on the same list; only the last one set
     * is active.
     */
    private void setFavsLongClicker() {

        appsMenuList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int i, long l) {
                bringStartMenuToFront(null);
                final String name = ((AppDetail) appsMenuList.getAdapter().getItem(i)).name.toString();
                contextMenu.init();
                contextMenu.addItem(getString(R.string.delete), new Runnable() {
                    @Override
                    public void run() {
                        contextMenu.hide();
                        // Favourite phone entries are stored under "number%label", so they are
                        // removed by that key rather than by name alone.
                        if (((AppDetail) appsMenuList.getAdapter().getItem(i)).name.toString().startsWith("tel:")) {
                            String label = "";
                            if (((AppDetail) appsMenuList.getAdapter().getItem(i)).label != null)
                                label = ((AppDetail) appsMenuList.getAdapter().getItem(i)).label.toString();
                            String number = "";
                            if (((AppDetail) appsMenuList.getAdapter().getItem(i)).name != null)
                                number = ((AppDetail) appsMenuList.getAdapter().getItem(i)).name.toString();
                            removeItemFromFavourites(number + "%" + label);
                        } else {
                            removeItemFromFavourites(((AppDetail) appsMenuList.getAdapter().getItem(i)).name.toString());
                        }
                        AppDetail appDetail = (AppDetail) appsMenuList.getAdapter().getItem(i);
                        if (favItems.contains(appDetail))
                            favItems.remove(appDetail);
                        // A new adapter is built from the updated favItems so the removed entry
                        // disappears from the list.
                        favItemAdapter = new AppItemAdapter(getApplicationContext(), favItems, getResources(), getAssets(), HomeActivity.this.getPreferences(Context.MODE_PRIVATE), false, dragIconImage);
                        appsMenuList.setAdapter(favItemAdapter);
                    }
                });
                // Entries starting with "tel:" or "web:" are not packages, so they get no
                // uninstall or settings action.
                if (!name.startsWith("tel:") && !name.startsWith("web:")) {
                    contextMenu.addItem(getString(R.string.uninstall), new Runnable() {
                        @Override
                        public void run() {
                            numberToCall = name;
                            Intent intent = new Intent(Intent.ACTION_DELETE);
                            intent.setData(Uri.parse("package:" + numberToCall));
                            startActivityForResult(intent, R.integer.UNINSTALL_PACKAGE_FROM_FAVS);
                            contextMenu.hide();
                        }
                    });
                }
                if (!name.startsWith("tel:") && !name.startsWith("web:")) {
                    contextMenu.addItem(getString(R.string.settings), new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.parse("package:" + name));
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException ex) {
                                Toast.makeText(getApplicationContext(), "App settings not available!", Toast.LENGTH_SHORT).show();
                            }
                            contextMenu.hide();
                        }
                    });
                }
                contextMenu.show(X, Y);
                return true;
            }
        });
    }

    public static int icon_filter_color;
    public static int theme_filter_color;
    public static int bar_filter_color;

    private void setFilterColor() {
        // read the default color for icons from iconfilter.txt
        int[] rgbArr = HelperUtil.getMe().getFontAttribsFromFile("iconfilter.txt");
        // Order matters: the file default comes first, a stored colour overrides it, and the
        // disable flag below overrides both with white.
        icon_filter_color = Color.rgb(rgbArr[0], rgbArr[1], rgbArr[2]);
        // read color from preferences
        if (!getPreferences(Context.MODE_PRIVATE).getString(HomeActivity.THEME + "_ICON_COLOR_FILTER", "").isEmpty()) {
            // Colours are stored as decimal strings of the packed ARGB int. A negative value such
            // as "-1" parses fine; any non-numeric text throws.
            icon_filter_color = Integer.parseInt(getPreferences(Context.MODE_PRIVATE).getString(HomeActivity.THEME + "_ICON_COLOR_FILTER", ""));
        }
        if (!getPreferences(Context.MODE_PRIVATE).getString(HomeActivity.THEME + "_ICON_COLOR_FILTER_DISABLE", "").isEmpty()) {
            icon_filter_color = Color.rgb(255, 255, 255);
        }
        if (!getPreferences(Context.MODE_PRIVATE).getString(HomeActivity.THEME + "_THEME_FILTER_COLOR", "").isEmpty()) {
            theme_filter_color = Integer.parseInt(getPreferences(Context.MODE_PRIVATE).getString(HomeActivity.THEME + "_THEME_FILTER_COLOR", ""));
        } else theme_filter_color = Color.argb(255, 255, 255, 255);
        if (!getPreferences(Context.MODE_PRIVATE).getString(HomeActivity.THEME + "_BAR_FILTER_COLOR", "").isEmpty()) {
            bar_filter_color = Integer.parseInt(getPreferences(Context.MODE_PRIVATE).getString(HomeActivity.THEME + "_BAR_FILTER_COLOR", ""));
        } else {
            // read the default color for barfilter.txt
            File barfilter = new File(getFilesDir() + "/themes/" + THEME + "/barfilter.txt");
            // Bar colour falls back from the stored value, to barfilter.txt in the current theme
            // folder, to white.
            if (barfilter.exists()) {
                // read color from barfilter.txt
                rgbArr = HelperUtil.getMe().getFontAttribsFromFile("barfilter.txt");
                bar_filter_color = Color.rgb(rgbArr[0], rgbArr[1], rgbArr[2]);
            } else
                bar_filter_color = Color.rgb(255, 255, 255);
        }
    }

    private void switchDesktop(final String number) {

        // close context as well
        contextMenu.hide();
        scrollView.setBackgroundColor(Color.LTGRAY);
        scrollView.setAlpha(0.5f);
        // The switch runs four chained 1-second steps: shrink, turn edge-on, swap content and turn
        // back, then grow. Content changes only while the view is edge-on.
        scrollView.animate().scaleX(0.2f).scaleY(0.2f).setDuration(1000).withEndAction(new Runnable() {
            @Override
            public void run() {
                scrollView.animate().rotationY(-90.0f).scaleY(0.2f).setDuration(1000).withEndAction(new Runnable() {
                    @Override
                    public void run() {

                        // Jumping from -90 to 90 makes the second half of the turn come in from
                        // the other side, like a card flip.
                        scrollView.setRotationY(90.0f);
                        // The old desktop must be cleared while DESKTOP still names it.
                        clearDesktop();
                        DESKTOP = number;
                        SharedPreferences preferences = HomeActivity.this.getPreferences(Context.MODE_PRIVATE);
                        // Each desktop stores its width and scroll offset under keys prefixed with
                        // its number. The default width is 1500 dp in pixels.
                        HomeActivity.HOME_WIDTH = preferences.getInt(DESKTOP + "_HOME_WIDTH", HelperUtil.getMe().dpToPx(1500.0f));
                        HomeActivity.this.homeX = preferences.getInt(DESKTOP + "_HOME_X", 0);
                        // commit writes synchronously, so the chosen desktop is stored before the
                        // reload below.
                        preferences.edit().putString("MY_DESKTOP", number).commit();
                        HomeActivity.this.homeScreen.setLayoutParams(new FrameLayout.LayoutParams(HomeActivity.HOME_WIDTH, FrameLayout.LayoutParams.MATCH_PARENT));
                        loadIcons();
                        loadFolders();
                        loadWidgets();
                        // The receiver is given the list that loadIcons just rebuilt.
                        receiver.setIcons(iconList);
                        // The saved scroll offset is applied only after the width has been set.
                        scrollView.setScrollX(homeX);
                        scrollView.animate().rotationY(0.0f).setDuration(1000).withEndAction(new Runnable() {
                            @Override
                            public void run() {

                                scrollView.animate().scaleX(1.0f).scaleY(1.0f).setDuration(1000).withEndAction(new Runnable() {
                                    @Override
                                    public void run() {

                                        scrollView.setBackgroundColor(Color.TRANSPARENT);
                                        scrollView.setAlpha(1.0f);
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
    }

    private void uninstalledPackage() {
        // Matches are collected first and removed afterwards, because removing from iconList while
        // iterating over it would throw.
        List<DesktopIcon> industryItemLists = new ArrayList<>();
        // An open apps menu is rebuilt in whichever mode it is showing, so the removed app
        // disappears from it.
        if (appsMenu.getVisibility() == LauncherView.VISIBLE) {
            if (favMode == true) {
                openAppsMenu(true);
            } else {
                loadApps();
            }
        }// remove icons from desktop & iconlist
        for (DesktopIcon icon : iconList) {
            // This relies on numberToCall still holding the package name set by the uninstall
            // action.
            if (icon.getAppName().equals(numberToCall)) {
                industryItemLists.add(icon);
                homeScreen.removeView(icon);
            }
        }
        iconList.removeAll(industryItemLists);
        saveIconsInDevice();
        // reload the folders that contain the uninstalled app
        for (LauncherWindow window : windows) {
            // Each folder is reloaded at most once, however many of its icons match.
            boolean toReload = false;
            for (DesktopIcon targetIcon : window.getIcons()) {
                if (targetIcon.getAppName().equals(numberToCall)) {
                    toReload = true;
                    break;
                }
            }
            if (toReload) {
                reloadFolderContent(window.getFolderId(), window.getFolderName());
            }
        }
    }

    private void updateBadges() {
        // desktop icons
        for (DesktopIcon icon : iconList) {
            String badge = (String) receiver.getValues().get(icon.getAppName());
            // Icons with no entry in the receiver's values have any old badge cleared.
            if (badge != null) {
                icon.setBadge(badge);
                continue;
            }
            icon.setBadge(null);
        }
        // icons inside folders
        Iterator<LauncherWindow> iterator = windows.iterator();
        while (iterator.hasNext()) {
            for (DesktopIcon icon : iterator.next().getIcons()) {
                String badge = (String) receiver.getValues().get(icon.getAppName());
                if (badge != null) {
                    icon.setBadge(badge);
                    continue;
                }
                icon.setBadge(null);
            }
        }
    }

    private void updateWifiStrength() {
        if (this.wifiManager == null) {
            this.wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        }
        WifiManager wifiManager = this.wifiManager;
        if (wifiManager != null) {
            // With 4 levels the result is 0 to 3, and each level maps to its own drawable.
            int level = WifiManager.calculateSignalLevel(wifiManager.getConnectionInfo().getRssi(), 4);
            if (level == 3) {
                wifi.setImageDrawable(getDrawable(R.drawable.wifi3));
            }
            if (level == 2) {
                wifi.setImageDrawable(getDrawable(R.drawable.wifi2));
            }
            if (level == 1) {
                wifi.setImageDrawable(getDrawable(R.drawable.wifi1));
            }
            if (level == 0) {
                wifi.setImageDrawable(getDrawable(R.drawable.wifi0));
            }
        }
    }

    public boolean addDesktopIcon(final String appName, final float x, final float y, final String folderId) {
        // Short form with an empty customIcon and an empty last argument.
        return addDesktopIcon(appName, x, y, folderId, "", "");
    }

    public boolean addDesktopIcon(final String appName, final float x, final float y, final String folderId, final String customIcon) {
        // Same as the full form, with an empty last argument.
        return addDesktopIcon(appName, x, y, folderId, customIcon, "");
    }

}
