package launcher95.fvsoft.com.launcher95;

import android.accounts.AccountManager;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Home screen activity. The static fields hold state shared by every instance and can be read
 * without one.
 */
public class HomeActivity extends Activity {
    public static String THEME;
    public static String DESKTOP;
    /**
     * Desktop width in pixels, at most 6000dp once extended.
     */
    public static int HOME_WIDTH = 0;
    /**
     * Compared with Configuration.ORIENTATION_PORTRAIT to choose a cell height of 100dp or 75dp.
     */
    public static int ORIENTATION;
    /**
     * When true, icons placed by touch snap to the 80dp-wide grid.
     */
    public static boolean rasterMode = false;
    private int homeX = 0;
    private List<DesktopIcon> iconList = null;
    private List<LauncherWidget> widgetList = null;
    boolean allowExecute = false;
    /**
     * Empty means no number is pending. Otherwise it holds the number used by call and message,
     * and it also marks a list touch as a drag.
     */
    public static String numberToCall = "";
    /**
     * Gates the desktop long-press menu.
     */
    public static boolean allowContext = true;
    /**
     * Gates desktop switching, extending and cutting.
     */
    public static boolean fullVersion = true;

    /**
     * The last touch position, used to place the context menu and new website icons.
     */
    private float X;
    private float Y;

    private LauncherWindow window;
    private List<LauncherWindow> windows;
    private boolean startMenuVisible = false;

    //UI elements
    RelativeLayout mainScreen;
    RelativeLayout homeScreen;
    private ImageButton startButton;
    private RelativeLayout setCoords;
    private LauncherView startMenu;
    private ListView startMenuList;
    private ListView desktopsMenuList;
    private ListView themesMenuList;
    private LauncherView appsMenu;
    private LauncherListView appsMenuList;
    private LauncherView contactsMenu;
    private LauncherListView contactsMenuList;
    private ListView settingsMenuList;
    private LauncherView desktopsMenu;
    private LauncherDeskSearch deskSearch;
    LauncherMenu contextMenu;
    LauncherPrompt prompt;
    LauncherBroadcastReceiver receiver;
    LauncherLoading loading;
    private LauncherHelp help;
    private LauncherResizer resizerPhantom;
    private LauncherView themesMenu;
    private LauncherSettings settings;
    private TextView startText;
    /**
     * Counts finished sort or arrange animations so saving waits for the last one.
     */
    private int itemMoved;
    /**
     * Empty when no item is waiting to be placed on the desktop.
     */
    private String addToDesktopApp = "";

    List<DesktopIcon> folderList;
    LauncherScrollView scrollView;

    /**
     * Wires every touch, click and long-click handler. It needs the views, lists and contextMenu
     * created before it is called.
     */
    private void addClickListener() {

        final PackageManager pm = getPackageManager();
        startButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // When the theme has a pressed-start image, the image is swapped and the menu
                // opens at once. Otherwise the button and its text pulse to 1.2x and back over 50
                // + 50 ms, and the menu opens only after that.
                if(new File(getFilesDir() + "/themes/" + THEME + "/startnotextpressed.png").exists()) {
                    startButton.setImageDrawable(HelperUtil.getMe().createDrawableFromPath(getFilesDir() + "/themes/"
                            + THEME + "/startnotextpressed.png"));
                    showStartMenu();
                } else {
                    startText.animate().scaleX(1.2f).scaleY(1.2f).setDuration(50);
                    startButton.animate().scaleX(1.2f).scaleY(1.2f).setDuration(50).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            startText.animate().scaleX(1.0f).scaleY(1.0f).setDuration(50);
                            startButton.animate().scaleX(1.0f).scaleY(1.0f).setDuration(50).withEndAction(new Runnable() {
                                @Override
                                public void run() {
                                    showStartMenu();
                                }
                            });
                        }
                    });
                }
            }
        });

        startMenuList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                bringStartMenuToFront(event);
                X = startMenu.getX() + event.getX();
                Y = startMenu.getY() + event.getY();
                // Returning false leaves the touch unconsumed, so the list still scrolls and
                // delivers item clicks.
                return false;
            }

        });

        startMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
                contextMenu.hide();

                // These indices follow the order of the start menu adapter's rows. Reordering
                // those rows changes which action each row runs.
                if(pos == 0) {
                    openAppsMenu(false);
                }

                if(pos == 1) {
                    openAppsMenu(true);
                }

                if(pos == 2) {
                    openSettingsMenu();
                }

                if(pos == 3) {
                    openDesktopsMenu();
                }

                if(pos == 4) {
                    requestPermissionContacts();
                }

                if(pos == 5) {
                    openThemesMenu();
                }

                if(pos == 6) {
                    hideStartMenuFast();
                    // Only one help view exists at a time. Its close callback sets it back to
                    // null, so the next tap builds a new one; otherwise the existing one is
                    // brought forward.
                    if(help == null) {
                        help = new LauncherHelp(getApplicationContext(), HomeActivity.this);
                        help.setCloseButtonCallback(new Runnable() {
                            @Override
                            public void run() {

                                if (help != null) {
                                    help.hide(true);
                                    help = null;
                                }
                            }
                        });
                        help.show();
                    } else {
                        help.bringToFront();
                    }
                }
            }
        });

        desktopsMenuList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                bringStartMenuToFront(event);
                X = desktopsMenu.getX() + event.getX();
                // Unlike the other menus, the context menu for desktops is anchored 35dp above the
                // touch point.
                Y = desktopsMenu.getY() + event.getY() - HelperUtil.getMe().dpToPx(35.0f);
                return false;
            }

        });


        desktopsMenuList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(final AdapterView<?> av, View arg1, final int pos, long arg3) {
                bringStartMenuToFront(null);
                contextMenu.init();

                contextMenu.addItem(getString(R.string.renameDesktop), new Runnable() {
                    public void run() {
                        // Renaming writes the label under "DESKTOP" + (pos + 1), so the first row
                        // is stored as "DESKTOP1". When the text is empty, OK does nothing and the
                        // prompt stays open.
                        final AppDetail d = (AppDetail) av.getItemAtPosition(pos);
                        // An existing prompt is reused and its callbacks are replaced, so only the
                        // latest handlers fire.
                        if (prompt == null) {
                            prompt = new LauncherPrompt(getApplicationContext(), HomeActivity.this);

                        }
                        prompt.setOkButtonCallback(new Runnable() {
                            @Override
                            public void run() {
                                if (!prompt.getText().isEmpty()) {
                                    d.label = prompt.getText();
                                    getPreferences(MODE_PRIVATE).edit().putString("DESKTOP" + (pos + 1), prompt.getText()).commit();
                                    prompt.hide(true);
                                    prompt = null;
                                    initDesktopsMenuAdapter();
                                }
                            }
                        });
                        prompt.setCancelButtonCallback(new Runnable() {
                            @Override
                            public void run() {
                                prompt.hide(true);
                                prompt = null;
                            }
                        });
                        prompt.show(getString(R.string.newDesktopName), d.label.toString());
                        prompt.bringToFront();
                        contextMenu.hide();
                    }
                });
                contextMenu.show(X, Y);
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });

        appsMenuList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                bringStartMenuToFront(event);
                X = appsMenu.getX() + event.getX();
                Y = appsMenu.getY() + event.getY();
                // A pending number while touching this list is handled as a drag of the item onto
                // the desktop.
                if(!numberToCall.isEmpty()) {
                    dragMenuItemToDesktop(event);
                }

                return false;

            }
        });

        appsMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
                // Item clicks are ignored until allowExecute has been set.
                if(!allowExecute) {
                    return;
                }

                // Names starting with "tel:" are phone entries and get a call/message menu. Any
                // other name is treated as a package to launch.
                if(((AppDetail)av.getItemAtPosition(pos)).name.toString().startsWith("tel:")) {
                    if(((AppDetail)av.getItemAtPosition(pos)).name != null) {
                        // Every "tel:" is removed, so "tel:5551234" becomes "5551234".
                        numberToCall = ((AppDetail)av.getItemAtPosition(pos)).name.toString().replace("tel:", "");
                        contextMenu.init();
                        contextMenu.addItem(getText(R.string.call).toString(), new Runnable() {
                            @Override
                            public void run() {
                                showDesktop();
                                // numberToCall stays set on this branch, while the message branch
                                // clears it after use.
                                HelperUtil.getMe().requestPermissionPhone();
                            }
                        });
                        contextMenu.addItem(getText(R.string.message).toString(), new Runnable() {
                            @Override
                            public void run() {
                                showDesktop();
                                Intent j = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + numberToCall));
                                startActivity(j);
                                // Clearing the number stops later touches on the lists from being
                                // taken as drags.
                                numberToCall = "";
                            }
                        });
                        contextMenu.show(X, Y);
                    }
                } else {
                    showDesktop();
                    String packageName = ((AppDetail)av.getItemAtPosition(pos)).name.toString();
                    HelperUtil.getMe().addLastUsed(packageName);

                    // A package without a launchable activity yields null, and the tap then only
                    // records it as last used and shows the desktop.
                    Intent i = pm.getLaunchIntentForPackage(packageName);
                    if (i != null) {
                        startActivity(i);
                    }
                }
            }
        });

        contactsMenuList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                bringStartMenuToFront(event);
                X = contactsMenu.getX() + event.getX();
                Y = contactsMenu.getY() + event.getY();

                //the built-in phone, messages and contacts entries are not dragged to the desktop
                if(!numberToCall.isEmpty() && !numberToCall.equals("tel:%" + getString(R.string.phoneApp)) &&
                        !numberToCall.equals("tel:%" + getString(R.string.messageApp)) &&
                        !numberToCall.equals("tel:%" + getString(R.string.contactsApp))
                        ) {
                    dragMenuItemToDesktop(event);
                } else {
                    // Built-in entries, and touches with no pending number, enable item clicks
                    // instead of starting a drag.
                    allowExecute = true;
                }
                return false;
            }
        });

        contactsMenuList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(final AdapterView<?> av, View argl, final int pos, long arg3) {
                bringStartMenuToFront(null);
                contextMenu.init();
                contextMenu.addItem(getString(R.string.addToDesktop), new Runnable() {
                    public void run() {
                        contextMenu.hide();
                        String name = (((AppDetail)av.getItemAtPosition(pos)).name != null) ? ((AppDetail)av.getItemAtPosition(pos)).name.toString() : "";
                        String label = (((AppDetail)av.getItemAtPosition(pos)).label != null) ? ((AppDetail)av.getItemAtPosition(pos)).label.toString() : "";
                        // The desktop and favourite entry format is "tel:<name>%<label>", for
                        // example "tel:5551234%Office". A missing name or label becomes an empty
                        // part.
                        String finalName = "tel:" + name + "%" + label;
                        addItemToDesktop(finalName);
                    }
                });

                contextMenu.addItem(getString(R.string.addToFavourites), new Runnable() {
                    public void run() {
                        contextMenu.hide();
                        String name = (((AppDetail)av.getItemAtPosition(pos)).name != null) ? ((AppDetail)av.getItemAtPosition(pos)).name.toString() : "";
                        String label = (((AppDetail)av.getItemAtPosition(pos)).label != null) ? ((AppDetail)av.getItemAtPosition(pos)).label.toString() : "";
                        String finalName = "tel:" + name + "%" + label;
                        addItemToFavourites(finalName);
                    }
                });

                // The built-in contacts, phone and messages entries, and entries without a label,
                // get no long-press menu.
                if(((AppDetail)av.getItemAtPosition(pos)).label != null &&
                        !((AppDetail)av.getItemAtPosition(pos)).label.equals(getString(R.string.contactsApp)) &&
                        !((AppDetail)av.getItemAtPosition(pos)).label.equals(getString(R.string.phoneApp)) &&
                        !((AppDetail)av.getItemAtPosition(pos)).label.equals(getString(R.string.messageApp))) {
                    contextMenu.show(X, Y);
                }
                return true;
            }
        });

        contactsMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(final AdapterView<?> av, View v, final int pos, long id) {
                if(!allowExecute) {
                    return;
                }

                // The call and message items are built for every entry, but they are shown only
                // when the entry is not one of the three built-ins.
                numberToCall = (((AppDetail)av.getItemAtPosition(pos)).name != null) ? ((AppDetail)av.getItemAtPosition(pos)).name.toString() : "";
                contextMenu.init();
                contextMenu.addItem(getString(R.string.call), new Runnable() {
                    @Override
                    public void run() {
                        showDesktop();
                        HelperUtil.getMe().requestPermissionPhone();
                    }
                });
                contextMenu.addItem(getString(R.string.message), new Runnable() {
                    @Override
                    public void run() {
                        showDesktop();
                        Intent j = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + numberToCall));
                        startActivity(j);
                        numberToCall = "";
                    }
                });
                // The three built-in labels open the system contacts list, the dialer or the
                // default messaging app directly.
                if(((AppDetail)av.getItemAtPosition(pos)).label != null &&
                        ((AppDetail)av.getItemAtPosition(pos)).label.equals(getResources().getString(R.string.contactsApp))) {
                        showDesktop();
                        Intent i = new Intent(Intent.ACTION_VIEW, ContactsContract.Contacts.CONTENT_URI);
                        startActivity(i);
                } else if(((AppDetail)av.getItemAtPosition(pos)).label != null &&
                        ((AppDetail)av.getItemAtPosition(pos)).label.equals(getResources().getString(R.string.phoneApp))) {
                        showDesktop();
                        Intent i = new Intent(Intent.ACTION_DIAL, null);
                        startActivity(i);
                } else if(((AppDetail)av.getItemAtPosition(pos)).label != null &&
                        ((AppDetail)av.getItemAtPosition(pos)).label.equals(getResources().getString(R.string.messageApp))) {
                        showDesktop();
                        Intent i = new Intent(Intent.ACTION_MAIN);
                        i.addCategory(Intent.CATEGORY_APP_MESSAGING);
                        startActivity(i);
                } else {
                    contextMenu.show(X, Y);
                }

            }
        });

        desktopsMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
                // Switching desktops needs fullVersion. Otherwise a window is opened with
                // showGoPro instead.
                if(HomeActivity.fullVersion) {
                    showDesktop();
                    String name = (((AppDetail)av.getItemAtPosition(pos)).name != null) ? ((AppDetail)av.getItemAtPosition(pos)).name.toString() : "";
                    switchDesktop(name);
                } else {
                    LauncherWindow window = new LauncherWindow(getApplicationContext(), contextMenu, getPreferences(MODE_PRIVATE), HomeActivity.this, receiver.getValues(), true);
                    windows.add(window);
                    window.showGoPro();
                }
            }
        });

        settingsMenuList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                bringStartMenuToFront(event);
                return false;

            }
        });


        settingsMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
                String name = (((AppDetail)av.getItemAtPosition(pos)).name != null) ? ((AppDetail)av.getItemAtPosition(pos)).name.toString() : "";
                // Settings row "1" opens the launcher's own settings behind a loading view, and
                // row "2" opens the system settings.
                if(name.equals("1")) {
                    hideStartMenuFast();
                    if(loading == null) {
                        loading = new LauncherLoading(getApplicationContext(), HomeActivity.this);
                    }
                    loading.show(new Runnable() {
                        @Override
                        public void run() {
                            if(settings == null) {
                                settings = new LauncherSettings(getApplicationContext(), contextMenu, getPreferences(MODE_PRIVATE), HomeActivity.this);
                                settings.show(getText(R.string.settings).toString());
                            } else {
                                settings.bringToFront();
                                if(loading != null) {
                                    loading.hide(true);
                                    loading = null;
                                }
                            }
                        }
                    });
                }
                if(name.equals("2")) {
                    showDesktop();
                    try {
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        // The request code is the resource id of RETURN_FROM_SETTINGS, so the
                        // result handler has to compare against that same id.
                        startActivityForResult(intent, R.integer.RETURN_FROM_SETTINGS);
                    } catch(ActivityNotFoundException e) {
                        if(prompt == null) {
                            prompt = new LauncherPrompt(getApplicationContext(), HomeActivity.this);
                        }
                        prompt.showError(e.getMessage());
                    }
                }
            }
        });

        themesMenuList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                bringStartMenuToFront(event);
                X = themesMenu.getX() + event.getX();
                Y = themesMenu.getY() + event.getY();
                return false;
            }
        });

        themesMenuList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(final AdapterView<?> av, View view, final int pos, long id) {
                bringStartMenuToFront(null);
                final String name = (((AppDetail)av.getItemAtPosition(pos)).name != null) ? ((AppDetail)av.getItemAtPosition(pos)).name.toString() : "";
                // The built-in themes, the browse entry and the theme in use cannot be deleted. A
                // long press on them only closes the menu.
                if(name.equals("browse_themes") || name.equals("windows95") || name.equals("windowsxp") ||
                   name.equals("matrix") || name.equals("tron") || name.equals("kitty") || name.equals(THEME)) {
                    contextMenu.hide();
                } else {
                    contextMenu.init();
                    contextMenu.addItem(getText(R.string.delete).toString(), new Runnable() {
                        @Override
                        public void run() {
                            contextMenu.hide();
                            File dir = new File(getFilesDir() + "/themes/" + name);
                            File[] files = dir.listFiles();
                            for (File file : files) {
                                file.delete();
                            }
                            dir.delete();
                            // Reopening the themes menu rebuilds the list without the deleted
                            // theme.
                            openThemesMenu();
                        }
                    });
                    contextMenu.show(X, Y);
                }
                return true;
            }
        });

        themesMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            public void onItemClick(AdapterView<?> av, View v, int pos, long id) {

                hideStartMenuFast();
                String name = (((AppDetail)av.getItemAtPosition(pos)).name != null) ? ((AppDetail)av.getItemAtPosition(pos)).name.toString() : "";
                if(name.equals("browse_themes")) {
                    // Browsing themes first asks the user to pick a Google account. The answer
                    // returns under RETURN_FROM_SELECT_ACCOUNT.
                    Intent intent = AccountManager.newChooseAccountIntent(null, null,
                            new String[]{"com.google"}, null, null, null, null);
                    startActivityForResult(intent, R.integer.RETURN_FROM_SELECT_ACCOUNT);
                } else {
                    showDesktop();

                    //the theme folder no longer exists
                    if(!new File(getApplicationContext().getFilesDir() + "/themes/" + name).exists()) {
                        showDesktop();
                        return;
                    }

                    // The flag is true only when a different theme from the current one is chosen.
                    if(name.equals(THEME)) {
                        HelperUtil.getMe().switchThemeAndWallpaper(name, false);
                    } else {
                        HelperUtil.getMe().switchThemeAndWallpaper(name, true);
                    }
                }
            }
        });

        homeScreen.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // X is the touch point minus the horizontal scroll, so the context menu is
                // positioned relative to the visible part of the desktop.
                X = event.getX() - scrollView.getScrollX();
                Y = event.getY();

                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    if(contextMenu != null && contextMenu.getVisibility() == View.VISIBLE) {
                        contextMenu.hide();
                    }

                    if(deskSearch != null) {
                        deskSearch.hide(true);
                        deskSearch = null;
                    }

                    if(startMenuVisible) {
                        hideStartMenuFast();
                    }
                }
                // A non-empty addToDesktopApp means an item is waiting to be placed. This touch,
                // of any action, places it, saves it, removes the setCoords overlay and ends
                // placement mode.
                if(!addToDesktopApp.isEmpty()) {
                    float xDPX;
                    float yDPX;
                    // The coordinates here are the homeScreen's own event coordinates, without the
                    // scroll offset subtracted from X above.
                    if(rasterMode) {
                        //snap to the grid cell under the touch point
                        int dpiX = HelperUtil.getMe().dpToPx(80.0f);
                        int dpiY = (ORIENTATION == Configuration.ORIENTATION_PORTRAIT) ?
                                HelperUtil.getMe().dpToPx(100.0f) : HelperUtil.getMe().dpToPx(75.0f);
                        // For example, if dpToPx(80) = 160 and the touch is at x = 350, then
                        // (int)(350 / 160) = 2 and the icon goes to x = 320. Cell height is 100dp
                        // in portrait and 75dp otherwise.
                        xDPX = ((int)(event.getX() / dpiX)) * dpiX;
                        yDPX = ((int)(event.getY() / dpiY) * dpiY);
                    } else {
                        // Without the grid, the icon's top-left is set 35dp left of and 40dp above
                        // the finger.
                        xDPX = event.getX() - HelperUtil.getMe().dpToPx(35.0f);
                        yDPX = event.getY() - HelperUtil.getMe().dpToPx(40.0f);
                    }

                    addDesktopIcon(addToDesktopApp, xDPX, yDPX, "");
                    saveIconsInDevice();
                    mainScreen.removeView(setCoords);
                    addToDesktopApp = "";
                }

                return false;
            }
        });

        // The desktop menu opens only when no item is waiting to be placed and allowContext is
        // set.
        homeScreen.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(addToDesktopApp.isEmpty() && allowContext) {
                    contextMenu.init();
                    contextMenu.addItem(getString(R.string.addFolder), new Runnable() {
                        @Override
                        public void run() {
                            contextMenu.hide();
                            if(prompt == null) {
                                prompt = new LauncherPrompt(getApplicationContext(), HomeActivity.this);
                            }
                            prompt.setOkButtonCallback(new Runnable() {
                                @Override
                                public void run() {
                                    // "?" is used as the folder name if the prompt has already
                                    // been cleared.
                                    addFolderToDesktop((prompt != null) ? prompt.getText() : "?");
                                    prompt.hide(true);
                                    prompt = null;
                                    HelperUtil.getMe().hideKeyboard();
                                }
                            });
                            prompt.show(getString(R.string.folderName));
                        }
                    });

                    contextMenu.addItem(getString(R.string.addWidget), new Runnable() {
                        @Override
                        public void run() {
                            contextMenu.hide();
                            selectWidget();
                        }
                    });

                    contextMenu.addItem(getString(R.string.addWebsite), new Runnable() {
                        @Override
                        public void run() {
                            contextMenu.hide();
                            if(prompt == null) {
                                prompt = new LauncherPrompt(getApplicationContext(), HomeActivity.this);
                            }
                            prompt.setOkButtonCallback(new Runnable() {
                                @Override
                                public void run() {
                                    final String url = prompt.getText();
                                    prompt.getPrompt().setText(getResources().getString(R.string.name));
                                    prompt.getTextfield().setText("Google");
                                    prompt.setOkButtonCallback(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The website icon goes at the last recorded touch
                                            // position X, Y.
                                            addDesktopIcon("web:" + url + "%" + prompt.getText(), X, Y, "");
                                            saveIconsInDevice();
                                            prompt.hide(true);
                                            prompt = null;
                                        }
                                    });
                                }
                            });
                            prompt.show("URL:", "https://www.google.com/");
                        }
                    });

                    contextMenu.addItem(getString(R.string.sortItems), new Runnable() {
                        @Override
                        public void run() {
                            contextMenu.hide();
                            int dpiX = HelperUtil.getMe().dpToPx(80.0f);
                            int dpiY = HelperUtil.getMe().dpToPx((ORIENTATION == Configuration.ORIENTATION_PORTRAIT) ? 100.0f : 75.0f);
                            int maxHeight = HelperUtil.getMe().getDimensionsY() - HelperUtil.getMe().dpToPx(120.0f);
                            float currentX = 0.0f;
                            float currentY = 0.0f;
                            // The sort places folders first and plain icons after them, each group
                            // A–Z ignoring case, filling one column top to bottom. A new column
                            // starts once currentY reaches maxHeight, which is the screen height
                            // minus 120dp. For example, with dpiY = 200px and maxHeight = 1000px,
                            // items go to y = 0, 200, 400, 600 and 800, and the next item moves to
                            // y = 0 one column to the right.
                            final int itemCount = folderList.size() + iconList.size();
                            // itemMoved is a shared field, so starting another sort or arrange
                            // resets the count of the one still running. Each item's fade, move
                            // and fade takes 500 + 1000 + 500 ms.
                            itemMoved = 0;
                            Collections.sort(folderList, new Comparator<DesktopIcon>() {
                                @Override
                                public int compare(DesktopIcon a, DesktopIcon b) {
                                    return a.getTitle().compareToIgnoreCase(b.getTitle());
                                }
                            });
                            for (final DesktopIcon icon : folderList) {
                                final float useX = currentX;
                                final float useY = currentY;
                                icon.animate().alpha(0.5f).setDuration(500).withEndAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        icon.animate().x(useX).y(useY).setDuration(1000).withEndAction(new Runnable() {
                                            @Override
                                            public void run() {
                                                icon.animate().alpha(1.0f).setDuration(500).withEndAction(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        itemMoved++;
                                                        // The state is saved once, only after the last of
                                                        // the itemCount animations has finished. If both
                                                        // lists are empty, no animation runs and nothing is
                                                        // saved.
                                                        if (itemMoved == itemCount) {
                                                            saveIconsInDevice();
                                                            saveFoldersInDevice();
                                                        }
                                                    }
                                                });
                                            }
                                        });
                                    }
                                });
                                currentY += dpiY;
                                if (currentY >= maxHeight) {
                                    currentY = 0.0f;
                                    currentX += dpiX;
                                }
                            }
                            Collections.sort(iconList, new Comparator<DesktopIcon>() {
                                @Override
                                public int compare(DesktopIcon a, DesktopIcon b) {
                                    return a.getTitle().compareToIgnoreCase(b.getTitle());
                                }
                            });
                            for (final DesktopIcon icon : iconList) {
                                final float useX = currentX;
                                final float useY = currentY;
                                icon.animate().alpha(0.5f).setDuration(500).withEndAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        icon.animate().x(useX).y(useY).setDuration(1000).withEndAction(new Runnable() {
                                            @Override
                                            public void run() {
                                                icon.animate().alpha(1.0f).setDuration(500).withEndAction(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        itemMoved++;
                                                        if (itemMoved == itemCount) {
                                                            saveIconsInDevice();
                                                            saveFoldersInDevice();
                                                        }
                                                    }
                                                });
                                            }
                                        });
                                    }
                                });
                                currentY += dpiY;
                                if (currentY >= maxHeight) {
                                    currentY = 0.0f;
                                    currentX += dpiX;
                                }
                            }

                        }
                    });

                    contextMenu.addItem(getString(R.string.arrangeItems), new Runnable() {
                        @Override
                        public void run() {
                            contextMenu.hide();
                            // Arrange snaps each item to the grid cell that holds a point 40dp
                            // right of and below its top-left corner. For example, with dpiX =
                            // 160px and 40dp = 80px, an icon at x = 250 gives (250 + 80) / 160 =
                            // 2, so it lands at x = 320.
                            final int itemCount = folderList.size() + iconList.size();
                            int maxHeight = HelperUtil.getMe().getDimensionsY() - HelperUtil.getMe().dpToPx(120.0f);
                            itemMoved = 0;
                            int dpiX = HelperUtil.getMe().dpToPx(80.0f);
                            int dpiY = (ORIENTATION == Configuration.ORIENTATION_PORTRAIT) ?
                                    HelperUtil.getMe().dpToPx(100.0f) : HelperUtil.getMe().dpToPx(75.0f);
                            for (final DesktopIcon icon : folderList) {
                                float useX = ((int) (icon.getX() + HelperUtil.getMe().dpToPx(40.0f)) / dpiX) * dpiX;
                                float useY = ((int) (icon.getY() + HelperUtil.getMe().dpToPx(40.0f)) / dpiY) * dpiY;
                                // Items far down are clamped to maxHeight. That value is not a
                                // multiple of dpiY, so a clamped item can sit off the grid.
                                if (useY >= maxHeight) {
                                    useY = maxHeight;
                                }
                                final float finalUseX = useX;
                                final float finalUseY = useY;
                                icon.animate().alpha(0.5f).setDuration(500).withEndAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        icon.animate().x(finalUseX).y(finalUseY).setDuration(1000).withEndAction(new Runnable() {
                                            @Override
                                            public void run() {
                                                icon.animate().alpha(1.0f).setDuration(500).withEndAction(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        itemMoved++;
                                                        if (itemMoved == itemCount) {
                                                            saveIconsInDevice();
                                                            saveFoldersInDevice();
                                                        }
                                                    }
                                                });
                                            }
                                        });
                                    }
                                });
                            }
                            for (final DesktopIcon icon : iconList) {
                                float useX = ((int) (icon.getX() + HelperUtil.getMe().dpToPx(40.0f)) / dpiX) * dpiX;
                                float useY = ((int) (icon.getY() + HelperUtil.getMe().dpToPx(40.0f)) / dpiY) * dpiY;
                                if (useY >= maxHeight) {
                                    useY = maxHeight;
                                }
                                final float finalUseX = useX;
                                final float finalUseY = useY;
                                icon.animate().alpha(0.5f).setDuration(500).withEndAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        icon.animate().x(finalUseX).y(finalUseY).setDuration(1000).withEndAction(new Runnable() {
                                            @Override
                                            public void run() {
                                                icon.animate().alpha(1.0f).setDuration(500).withEndAction(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        itemMoved++;
                                                        if (itemMoved == itemCount) {
                                                            saveIconsInDevice();
                                                            saveFoldersInDevice();
                                                        }
                                                    }
                                                });
                                            }
                                        });
                                    }
                                });
                            }
                        }
                    });

                    contextMenu.addItem(getString(R.string.setWallpaper), new Runnable() {
                        @Override
                        public void run() {
                            contextMenu.hide();
                             if(prompt == null) {
                                 prompt = new LauncherPrompt(getApplicationContext(), HomeActivity.this);
                            }
                            // Cancel puts back the current theme's own wallpaper, and OK opens the
                            // system wallpaper chooser.
                            prompt.setCancelButtonCallback(new Runnable() {
                                @Override
                                public void run() {
                                    prompt.hide(true);
                                    prompt = null;
                                    HelperUtil.getMe().setThemeWallpaper(false, THEME);
                                }
                            });
                            prompt.setOkButtonCallback(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Intent wall = new Intent(Intent.ACTION_SET_WALLPAPER);
                                        startActivity(Intent.createChooser(wall, getString(R.string.setWallpaper)));
                                    } catch (ActivityNotFoundException e) {
                                        if(prompt == null) {
                                            prompt = new LauncherPrompt(getApplicationContext(), HomeActivity.this);
                                        }
                                        prompt.showError(e.getMessage());
                                    }
                                    prompt.hide(true);
                                    prompt = null;
                                }
                            });
                            prompt.showCustom(getString(R.string.setWallpaper), getString(R.string.search), getString(R.string.theme));
                        }
                    });

                    contextMenu.addItem(getString(R.string.setHomePos), new Runnable() {
                        @Override
                        public void run() {
                            contextMenu.hide();

                            if (prompt == null) {
                                prompt = new LauncherPrompt(getApplicationContext(), HomeActivity.this);

                            }
                            prompt.setCancelButtonCallback(new Runnable() {
                                @Override
                                public void run() {
                                    prompt.hide(true);
                                    prompt = null;
                                }
                            });
                            prompt.setOkButtonCallback(new Runnable() {
                                @Override
                                public void run() {
                                    prompt.hide(true);
                                    prompt = null;

                                    //store home pos in prefs
                                    homeX = scrollView.getScrollX();
                                    getPreferences(MODE_PRIVATE).edit().putInt(DESKTOP + "_HOME_X", homeX).commit();
                                    // The phantom covers the visible screen and fades in and out
                                    // over 500 + 500 ms to confirm the save. Its alpha is reset to
                                    // 1 once it is hidden.
                                    resizerPhantom.setLayoutParams(new RelativeLayout.LayoutParams(HelperUtil.getMe().getDimensionsX(), scrollView.getHeight()));
                                    resizerPhantom.setVisibility(View.VISIBLE);
                                    resizerPhantom.setX(0.0f);
                                    resizerPhantom.setY(0.0f);
                                    resizerPhantom.setAlpha(0.0f);
                                        resizerPhantom.animate().alpha(1.0f).setDuration(500).withEndAction(new Runnable() {
                                            @Override
                                            public void run() {
                                                resizerPhantom.animate().alpha(0.0f).setDuration(500).withEndAction(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        resizerPhantom.setVisibility(View.INVISIBLE);
                                                        resizerPhantom.setAlpha(1.0f);
                                                    }
                                                });
                                            }
                                        });
                                }
                            });
                            prompt.showQuestion(getString(R.string.setHomePos) + "?");
                        }
                    });

                    contextMenu.addItem(rasterMode ? getString(R.string.disableGrid) : getString(R.string.enableGrid), new Runnable() {
                        @Override
                        public void run() {
                            contextMenu.hide();
                            // Grid mode is off whenever the RASTER_MODE key is absent, and on when
                            // it holds "TRUE".
                            if(rasterMode) {
                                rasterMode = false;
                                getPreferences(MODE_PRIVATE).edit().remove("RASTER_MODE").commit();
                            } else {
                                rasterMode = true;
                                getPreferences(MODE_PRIVATE).edit().putString("RASTER_MODE", "TRUE").commit();
                            }
                        }
                    });

                    // Extending is offered only while the desktop is narrower than 6000dp.
                    if (HomeActivity.fullVersion && (HOME_WIDTH < HelperUtil.getMe().dpToPx(6000.0f))) {
                        contextMenu.addItem(getString(R.string.extendDesktop), new Runnable() {
                            @Override
                            public void run() {
                                contextMenu.hide();
                                if (prompt == null) {
                                    prompt = new LauncherPrompt(getApplicationContext(), HomeActivity.this);
                                }
                                prompt.setCancelButtonCallback(new Runnable() {
                                    @Override
                                    public void run() {
                                        prompt.hide(true);
                                        prompt = null;
                                    }
                                });
                                prompt.setOkButtonCallback(new Runnable() {
                                    @Override
                                    public void run() {
                                        prompt.hide(true);
                                        prompt = null;
                                        // Each extension adds 500dp, capped at 6000dp. For
                                        // example, at 2px per dp the cap is 12000px, so 11500 +
                                        // 1000 becomes 12000.
                                        HOME_WIDTH += HelperUtil.getMe().dpToPx(500.0f);
                                        if (HOME_WIDTH > HelperUtil.getMe().dpToPx(6000.0f)) {
                                            HOME_WIDTH = HelperUtil.getMe().dpToPx(6000.0f);
                                        }
                                        // The width is stored per desktop, under the desktop name
                                        // followed by "_HOME_WIDTH".
                                        getPreferences(MODE_PRIVATE).edit().putInt(DESKTOP + "_HOME_WIDTH", HOME_WIDTH).commit();
                                        homeScreen.setLayoutParams(new FrameLayout.LayoutParams(HOME_WIDTH, RelativeLayout.LayoutParams.MATCH_PARENT));
                                        // The scroll animates to the new width to show the added
                                        // area. The scroll view itself limits scrollX to its
                                        // maximum.
                                        final ObjectAnimator anim = ObjectAnimator.ofInt(scrollView, "scrollX", HOME_WIDTH);
                                        anim.setDuration(1000);
                                        anim.start();
                                    }
                                });
                                prompt.showQuestion(getString(R.string.extendDesktop) + "?");
                            }
                        });
                    }

                    if(HomeActivity.fullVersion) {
                        contextMenu.addItem(getString(R.string.cutDesktop), new Runnable() {
                            @Override
                            public void run() {
                                contextMenu.hide();
                                if (prompt == null) {
                                    prompt = new LauncherPrompt(getApplicationContext(), HomeActivity.this);
                                }
                                prompt.setCancelButtonCallback(new Runnable() {
                                    @Override
                                    public void run() {
                                        prompt.hide(true);
                                        prompt = null;
                                    }
                                });
                                prompt.setOkButtonCallback(new Runnable() {
                                    @Override
                                    public void run() {
                                        prompt.hide(true);
                                        prompt = null;
                                        // The desktop is cut at the right edge of the visible
                                        // area. For example, scrollX = 400 and width = 1080 give
                                        // HOME_WIDTH = 1480.
                                        HOME_WIDTH = scrollView.getScrollX() + scrollView.getWidth();
                                        getPreferences(MODE_PRIVATE).edit().putInt(DESKTOP + "_HOME_WIDTH", HOME_WIDTH).commit();
                                        homeScreen.setLayoutParams(new FrameLayout.LayoutParams(HOME_WIDTH, RelativeLayout.LayoutParams.MATCH_PARENT));
                                        // Any item that reaches or crosses the new right edge is
                                        // pulled left so its right edge sits at HOME_WIDTH. For
                                        // example, an icon at x = 1450 with width 100 moves to x =
                                        // 1380. All three lists are then saved, because positions
                                        // may have changed.
                                        for (DesktopIcon icon : iconList) {
                                            if (icon.getX() + icon.getWidth() >= HOME_WIDTH) {
                                                icon.setX(HOME_WIDTH - icon.getWidth());
                                            }
                                        }
                                        for (DesktopIcon icon : folderList) {
                                            if (icon.getX() + icon.getWidth() >= HOME_WIDTH) {
                                                icon.setX(HOME_WIDTH - icon.getWidth());
                                            }
                                        }
                                        for (LauncherWidget widget : widgetList) {
                                            if (widget.getX() + widget.getWidth() >= HOME_WIDTH) {
                                                widget.setX(HOME_WIDTH - widget.getWidth());
                                            }
                                        }
                                        saveIconsInDevice();
                                        saveFoldersInDevice();
                                        saveWidgetsInDevice();
                                    }
                                });
                                prompt.showQuestion(getString(R.string.cutDesktop) + "?");
                            }
                        });
                    }

                    contextMenu.show(X, Y);
                }
                return false;
            }
        });
    }

}
