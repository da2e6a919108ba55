package launcher95.fvsoft.com.launcher95;
import android.app.Activity;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends Activity {

    /**
     * Variaveis globais (static)
     */
    public static int icon_filter_color, ORIENTATION, HOME_WIDTH;
    public static String numberToCall = "";  //ai preencho o nr do botao (pode ser chamada, mas tb pode ser o packagename de um apk !)
    public static String DESKTOP;
    public static boolean allowNotifications = false;

    private LauncherView startMenu;
    private LauncherView appsMenu;
    private LauncherSettings settings;
    private LauncherView settingsMenu;
    private LauncherView contactsMenu;
    private LauncherView themesMenu;
    private LauncherView desktopsMenu;
    RelativeLayout mainScreen;
    RelativeLayout homeScreen;
    private RelativeLayout setCoords;
    private List<LauncherWindow> windows;
    private List<DesktopIcon> iconList;
    List<DesktopIcon> folderList;
    private DesktopIcon deleteIcon;
    LauncherScrollView scrollView;
    AppWidgetManager mAppWidgetManager;
    LauncherWidgetHost mAppWidgetHost;
    LauncherResizer resizer;
    private LauncherResizer resizerPhantom;
    private LauncherWindow window;
    private LauncherThemeExplorer themeExplorer;
    DesktopIcon dragIcon;
    private String addToDesktopApp = "";
    LauncherPrompt prompt;
    private float X, Y;
    LauncherBroadcastReceiver receiver;
    ScrollerThread scrollerThread;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request codes are resource ids compared in separate ifs, so each must be distinct or
        // several blocks would run for one result.
        if (requestCode == R.integer.RETURN_FROM_SETTINGS) {
            if (settings != null)
                settings.enableNotifications();
            else {
                ComponentName cn = new ComponentName(getApplicationContext(), Launcher95Listener.class);
                String flat = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
                // A null setting counts as not enabled. The contains test looks for this
                // listener's flattened component name anywhere in the stored list.
                boolean enabled = flat != null && flat.contains(cn.flattenToString());
                // Acts only on the change from off to on, so the preference is written once. When
                // settings is null, receiver must already exist here.
                if (!allowNotifications && enabled) {
                    getPreferences(MODE_PRIVATE).edit().putString("ENABLE_NOTIFICATIONS", "TRUE").commit();
                    allowNotifications = true;
                    receiver.setAllowed(true);
                }
            }
        }

        if (requestCode == R.integer.UNINSTALL_PACKAGE) {
            // The result code is not used. The package named in numberToCall counts as removed
            // only when it no longer has a launch intent, so a cancelled uninstall leaves the icon
            // in place.
            if (getPackageManager().getLaunchIntentForPackage(numberToCall) == null) {
                if (deleteIcon != null) {
                    // Fades the icon over 500 ms and removes it only once the fade ends.
                    deleteIcon.animate().alpha(0.0f).setDuration(500).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            uninstalledPackage();
                        }
                    });
                }
            }
        }

        if (requestCode == R.integer.UNINSTALL_PACKAGE_FROM_MENU) {
            if (getPackageManager().getLaunchIntentForPackage(numberToCall) == null) {
                uninstalledPackage();
            }
        }

        if (requestCode == R.integer.UNINSTALL_PACKAGE_FROM_FAVS) {
            if (getPackageManager().getLaunchIntentForPackage(numberToCall) == null) {
                uninstalledPackage();
                }
            }

        if (requestCode == R.integer.UNINSTALL_PACKAGE_FROM_FOLDER) {
            if (getPackageManager().getLaunchIntentForPackage(numberToCall) == null) {
                uninstalledPackage();
            }
        }

        if (resultCode == RESULT_OK) {

            if (requestCode == R.integer.REQUEST_APPWIDGET_PICKET) {
                if (data != null) {
                    // A missing extra counts as not allowed, so the bind permission is requested
                    // before configuring.
                    boolean is_allowed = data.getBooleanExtra("widgetBindAllowed", false);
                    if (!is_allowed) {
                        requestBindWidget(this,data);
                    } else {
                       configureAppWidget(data);
                    }
                } else {
                    Log.i("L95","Widget picker failed");
                }
            }

            if (requestCode == R.integer.REQUEST_APPWIDGET_BOUND) {
                if (data != null) {
                    configureAppWidget(data);
                } else {
                    Log.i("L95","Widget bind failed");
                }
            }

            if (requestCode == R.integer.REQUEST_PICK_APPWIDGET) {
                configureWidget(data);
            }

            if (requestCode == R.integer.REQUEST_CONFIGURE_APPWIDGET) {
                configureWidget(data);
            }
            if (requestCode == R.integer.REQUEST_CREATE_APPWIDGET) {
                createWidget(data);
            }
            if (requestCode == R.integer.REQUEST_SET_WALLPAPER) {
                final Uri imageUri = data.getData();
                try {
                    final InputStream imageStream = getContentResolver().openInputStream(imageUri);
                    final Bitmap selectedImage = BitmapFactory.decodeStream(imageStream);
                    WallpaperManager myWallpaperManager = WallpaperManager.getInstance(this);
                    myWallpaperManager.setBitmap(selectedImage);
                    BitmapDrawable d = new BitmapDrawable(getResources(),selectedImage);
                    int c = HelperUtil.getMe().calculateBrightnessEstimate(HelperUtil.getMe().drawableToBitmap(d,
                            HelperUtil.getMe().getDimensionsX(),HelperUtil.getMe().dpToPx(20)),1);
                    // A brightness estimate above 200 means a bright wallpaper, so dark bar text
                    // is chosen. The choice is stored so it outlasts this result.
                    if (c > 200) {
                        HelperUtil.getMe().changeBarTextColor(false);
                        getPreferences(MODE_PRIVATE).edit().putString("BAR_CHANGE","DARK").commit();
                    } else {
                        HelperUtil.getMe().changeBarTextColor(true);
                        getPreferences(MODE_PRIVATE).edit().putString("BAR_CHANGE","LIGHT").commit();
                    }
                } catch (Exception e) {
                    if (prompt == null) {
                        prompt = new LauncherPrompt(getApplicationContext(), HomeActivity.this);
                    }
                    prompt.showError(e.getMessage());
                }
            }
            if (requestCode == R.integer.RETURN_FROM_ICON_PICKER) {
                // A single pick arrives in getData; a multiple pick arrives as ClipData, with each
                // URI saved in turn.
                if (data.getClipData() == null) {
                    saveSelectedIcon(data.getData());
                } else {
                    for (int i =0;i < data.getClipData().getItemCount();i++) {
                        saveSelectedIcon(data.getClipData().getItemAt(i).getUri());
                    }
                }
            }
            if (requestCode == R.integer.RETURN_FROM_SELECT_ACCOUNT) {
                String email = data.getStringExtra("authAccount");
                Log.i("L95","User Mail: " + email);
                getPreferences(MODE_PRIVATE).edit().putString("USER_MAIL",email).commit();
                if (themeExplorer == null) {
                    themeExplorer = new LauncherThemeExplorer(getApplicationContext(), getPreferences(MODE_PRIVATE), this);
                    themeExplorer.show();
                } else {
                    themeExplorer.bringToFront();
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            // On cancel, the widget id carried back is released so it does not stay allocated; -1
            // marks that no id was sent.
            if (data != null) {
                int appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
                if (appWidgetId != -1) {
                    getmAppWidgetHost().deleteAppWidgetId(appWidgetId);
                }
            }
        }
        }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        // A height above 700dp forces portrait and one below 600dp forces landscape, whatever the
        // device reports; only between the two does the reported orientation stand. For example,
        // an 800dp-tall screen held sideways still counts as portrait.
        ORIENTATION = newConfig.orientation;
        if (HelperUtil.getMe().getDimensionsY() > HelperUtil.getMe().dpToPx(700)) {
                ORIENTATION = Configuration.ORIENTATION_PORTRAIT;
        }
        if (HelperUtil.getMe().getDimensionsY() < HelperUtil.getMe().dpToPx(600)) {
                ORIENTATION = Configuration.ORIENTATION_LANDSCAPE;
        }
        initLayoutChanges();
    }

    /**
     * Mostra o desktop com uma camada semi-transparente onde o utilizador toca
     * para escolher a posicao do novo icone
     * @param name, packageName da aplicacao a adicionar
     */
    public void addItemToDesktop(final String name) {
        addToDesktopApp = name;
        HelperUtil.getMe().hideKeyboard();
        showDesktop();
        setCoords = new RelativeLayout(getApplicationContext());
        setCoords.setBackgroundColor(getColor(R.color.colorBlack));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        TextView text = new TextView(getApplicationContext());
        HelperUtil.getMe().styleText(text, "folderfont.txt");
        text.setTextColor(getColor(R.color.colorWhite));
        setCoords.addView(text);
        text.setText(getString(R.string.touchWhereIcon));
        // A black layer at half alpha dims the desktop while keeping it visible for choosing a
        // spot.
        setCoords.setAlpha(0.5f);
        mainScreen.addView(setCoords, params);
        setCoords.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed by this listener.
                return false;
            }
        });
    }

    public void alphaInMenu() {
        startMenu.setAlpha(1.0f);
        appsMenu.setAlpha(1.0f);
        settingsMenu.setAlpha(1.0f);
        desktopsMenu.setAlpha(1.0f);
        contactsMenu.setAlpha(1.0f);
        themesMenu.setAlpha(1.0f);
    }

    public void alphaOutMenu() {
        // Menus are dimmed to a quarter alpha; alphaInMenu restores full alpha.
        startMenu.setAlpha(0.25f);
        appsMenu.setAlpha(0.25f);
        settingsMenu.setAlpha(0.25f);
        desktopsMenu.setAlpha(0.25f);
        contactsMenu.setAlpha(0.25f);
        themesMenu.setAlpha(0.25f);
    }

    public void checkDesktopScroll() {
        checkDesktopScroll(false,0);
    }

    public void checkDesktopScroll(boolean addOnlyIcon, float x) {

        // With addOnlyIcon, the touch x decides, using 25dp edge zones. Otherwise the dragged
        // icon's bounds decide. No scrolling happens while a window is open.
        if (addOnlyIcon) {
            // Scrolls right only while content remains past the right edge (scrollX + width <
            // HOME_WIDTH), and left only while scrollX > 0.
            if (window == null && (scrollView.getScrollX() + scrollView.getWidth()) < HOME_WIDTH
                    && x >= (HelperUtil.getMe().getDimensionsX() - HelperUtil.getMe().dpToPx(25))) {
                Drawable sh = getResources().getDrawable(R.drawable.homescroll,null);
                BitmapDrawable s = new BitmapDrawable(getResources(),HelperUtil.getMe().drawableToBitmap(sh));
                s.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                s.setColorFilter(icon_filter_color, PorterDuff.Mode.MULTIPLY);
                homeScreen.setBackground(s);
                homeScreen.setAlpha(0.5f);
                scrollerThread.setScrollDirection(1);
                scrollerThread.start();
            } else if (window == null && scrollView.getScrollX() > 0 && x <= HelperUtil.getMe().dpToPx(25)) {
                Drawable sh = getResources().getDrawable(R.drawable.homescroll, null);
                BitmapDrawable s = new BitmapDrawable(getResources(),HelperUtil.getMe().drawableToBitmap(sh));
                s.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                s.setColorFilter(icon_filter_color, PorterDuff.Mode.MULTIPLY);
                homeScreen.setBackground(s);
                homeScreen.setAlpha(0.5f);
                scrollerThread.setScrollDirection(-1);
                scrollerThread.start();
            } else {
                homeScreen.setBackground(null);
                homeScreen.setAlpha(1.0f);
                scrollerThread.setScrollDirection(0);
                scrollerThread.stop();
            }
        } else {
            // This branch reads dragIcon, so a drag must be in progress.
            if (window == null && (scrollView.getScrollX() + scrollView.getWidth()) < HOME_WIDTH
                    && dragIcon.getX() + dragIcon.getWidth() >= HelperUtil.getMe().getDimensionsX()) {
                Drawable sh = getResources().getDrawable(R.drawable.homescroll, null);
                BitmapDrawable s = new BitmapDrawable(getResources(), HelperUtil.getMe().drawableToBitmap(sh));
                s.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                s.setColorFilter(icon_filter_color, PorterDuff.Mode.MULTIPLY);
                homeScreen.setBackground(s);
                homeScreen.setAlpha(0.5f);
                scrollerThread.setScrollDirection(1);
                scrollerThread.start();
            } else if (window == null && scrollView.getScrollX() > 0 && (dragIcon.getX() - (dragIcon.getWidth() / 6)) <= 0) {
                Drawable sh = getResources().getDrawable(R.drawable.homescroll, null);
                BitmapDrawable s = new BitmapDrawable(getResources(), HelperUtil.getMe().drawableToBitmap(sh));
                s.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                s.setColorFilter(icon_filter_color, PorterDuff.Mode.MULTIPLY);
                homeScreen.setBackground(s);
                homeScreen.setAlpha(0.5f);
                scrollerThread.setScrollDirection(-1);
                scrollerThread.start();
            } else {
                homeScreen.setBackground(null);
                homeScreen.setAlpha(1.0f);
                scrollerThread.setScrollDirection(0);
                scrollerThread.stop();
            }
        }
    }

    public void clearFolders() {
        // Removes folder views from the screen but keeps folderList; loadFolders rebuilds it.
        if (folderList != null) {
            for (DesktopIcon icon : folderList) {
                homeScreen.removeView(icon);
            }
        }
    }

    public void configureWidget(Intent data) {
        if (data == null) {
            Log.e("L95","Data is NULL!");
            return;
        }
        Bundle extras = data.getExtras();
        int appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,-1);
        Log.d("L95","Widget ID: " + appWidgetId);
        AppWidgetProviderInfo appWidgetInfo = mAppWidgetManager.getAppWidgetInfo(appWidgetId);
        // Widgets whose provider name contains "huawei" are refused with a message and not added.
        if ((appWidgetInfo.provider != null) && appWidgetInfo.provider.toString().contains("huawei")) {
            Toast.makeText(getApplicationContext(),getString(R.string.noHuaweiWidgets),Toast.LENGTH_LONG).show();;
        } else if (appWidgetInfo.configure != null) {
            Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
            intent.setComponent(appWidgetInfo.configure);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,appWidgetId);
            try {
                startActivityForResult(intent, R.integer.REQUEST_CREATE_APPWIDGET);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(),"Error creating widget!",Toast.LENGTH_LONG).show();
            }
        } else {
            createWidget(data);
        }
    }

    public void createWidget(Intent data) {
        if (data == null) {
            if (prompt == null) {
                prompt = new LauncherPrompt(getApplicationContext(),HomeActivity.this);
            }
            prompt.showError("Unknown error creating widget !");
            return;
        }
        Bundle extras = data.getExtras();
        int appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,-1);
        Log.d("L95","creating widget with ID: " + appWidgetId);
        // Shifts the widget up and left by 100dp from the stored touch point and adds scrollX to
        // turn screen X into desktop X. At density 3 with X = 500px, that is 500 - 300 + scrollX.
        // Passing -1, -1 leaves the size to addDesktopWidget.
        addDesktopWidget(appWidgetId, (X-HelperUtil.getMe().dpToPx(100)) + scrollView.getScrollX(),(Y-HelperUtil.getMe().dpToPx(100)),-1,-1,true);
    }

    public List<DesktopIcon> getIconList() {
        return iconList;
    }

    public LauncherWindow getLauncherWindow() {
        return window;
    }

    public LauncherResizer getResizerPhantom() { return resizerPhantom; }

    public List<LauncherWindow> getWindows() {
        return windows;
    }
    public AppWidgetHost getmAppWidgetHost() {
        return mAppWidgetHost;
    }

    public void hideResizer() {
        resizer.setVisibility(View.INVISIBLE);
        resizerPhantom.setVisibility(View.INVISIBLE);
        // Scrolling is re-enabled together with hiding, so the two go as a pair.
        scrollView.setScrollingEnabled(true);
    }

    public void loadFolders() {
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        // The key is per desktop, so each DESKTOP value keeps its own folders. A missing key gives
        // "", which leaves folderList empty.
        String folders = prefs.getString("DESKTOP_FOLDERS" + DESKTOP,"");
        folderList = new ArrayList<>();
        if (!folders.isEmpty()) {
            // Records are split on '$' (escaped because split takes a regex) and fields on '§'. A
            // record without exactly four fields is skipped silently, but a malformed number in
            // fields 1 or 2 throws from Float.parseFloat.
            String[] icons = folders.split("\\$");
            String[] icon_info;
            for (String ic : icons) {
                icon_info = ic.split("§");
                if (icon_info.length == 4) { // toda esta info tem de estar aqui... senao... gorou !
                    addDesktopIcon(icon_info[0], Float.parseFloat(icon_info[1]), Float.parseFloat(icon_info[2]), icon_info[3]);
                }
            }
        }
    }

    /**
     * Back is ignored and super is not called, so the launcher is not finished.
     */
    @Override
    public void onBackPressed() {
    }
    }
