package launcher95.fvsoft.com.launcher95;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HomeActivity extends Activity {
    //view vars
    private RelativeLayout taskBar;
    //menu windows
    private LauncherView startMenu,appsMenu,contactsMenu,settingsMenu,themesMenu,desktopsMenu;
    //menu contents
    private RelativeLayout startMenuContent,appsMenuContent,contactsMenuContent,settingsMenuContent,themesMenuContent,desktopsMenuContent;
    private ListView settingsMenuList;
    private LauncherListView appsMenuList,contactsMenuList;
    private EditText filterContacts;
    private List<AppDetail> appItems;
    private List<AppDetail> contactsItems;
    private List<AppDetail> settingsItems;

    private LauncherDeskSearch deskSearch;
    LauncherQuickBar quickBar;

    //vars
    private List<DesktopIcon> iconList;
    List<DesktopIcon> folderList;
    private PackageManager manager;
    public static String THEME;
    public static int ORIENTATION;
    LauncherView dragIconImage;
    LauncherLoading loading;
    public static boolean pixelizeSystemIcons;
    LauncherBroadcastReceiver receiver;
    LauncherScrollView scrollView;
    AppItemAdapter appItemAdapter;
    AppItemAdapter settingsItemAdapter;
    PhoneItemAdapter phoneItemAdapter;


    private void initLayoutChanges(){
        showDesktop();
        initDragIcon();

        if(HomeActivity.ORIENTATION==Configuration.ORIENTATION_PORTRAIT) {
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)startMenu.getLayoutParams();
            param.width=(int)HelperUtil.getMe().dpToPx(200f);
            param.height=(int)HelperUtil.getMe().dpToPx(400f);
            // The start menu's top edge sits one menu height above the task bar, clamped at 0 so
            // it never starts above the screen. For example, a task bar at y=900 px with 400dp
            // resolving to 1200 px gives -300, which is clamped to 0.
            startMenu.setY((taskBar.getY()-HelperUtil.getMe().dpToPx(400f))<0f?0f:(taskBar.getY()-HelperUtil.getMe().dpToPx(400f)));
            param = (RelativeLayout.LayoutParams)appsMenu.getLayoutParams();
            param.width=(int)HelperUtil.getMe().dpToPx(200f);
            param.height=(int)HelperUtil.getMe().dpToPx(400f);
            // The start margin equals the start menu's 200dp width, so each submenu opens beside
            // the start menu instead of over it.
            param.setMarginStart((int)HelperUtil.getMe().dpToPx(200f));
            param = (RelativeLayout.LayoutParams)contactsMenu.getLayoutParams();
            param.width=(int)HelperUtil.getMe().dpToPx(200f);
            param.height=(int)HelperUtil.getMe().dpToPx(400f);
            param.setMarginStart((int)HelperUtil.getMe().dpToPx(200f));
            param = (RelativeLayout.LayoutParams)settingsMenu.getLayoutParams();
            param.width=(int)HelperUtil.getMe().dpToPx(200f);
            param.height=(int)HelperUtil.getMe().dpToPx(400f);
            param.setMarginStart((int)HelperUtil.getMe().dpToPx(200f));
            param = (RelativeLayout.LayoutParams)desktopsMenu.getLayoutParams();
            param.width=(int)HelperUtil.getMe().dpToPx(200f);
            param.height=(int)HelperUtil.getMe().dpToPx(400f);
            param.setMarginStart((int)HelperUtil.getMe().dpToPx(200f));
            param = (RelativeLayout.LayoutParams)themesMenu.getLayoutParams();
            param.width=(int)HelperUtil.getMe().dpToPx(200f);
            param.height=(int)HelperUtil.getMe().dpToPx(400f);
            param.setMarginStart((int)HelperUtil.getMe().dpToPx(200f));

        }
        if(HomeActivity.ORIENTATION==Configuration.ORIENTATION_LANDSCAPE) {
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)startMenu.getLayoutParams();
            param.width=(int)HelperUtil.getMe().dpToPx(175f);
            param.height=(int)HelperUtil.getMe().dpToPx(300f);
            startMenu.setY((taskBar.getY()-HelperUtil.getMe().dpToPx(300f))<0f?0f:(taskBar.getY()-HelperUtil.getMe().dpToPx(300f)));
            param = (RelativeLayout.LayoutParams)appsMenu.getLayoutParams();
            param.width=(int)HelperUtil.getMe().dpToPx(175f);
            param.height=(int)HelperUtil.getMe().dpToPx(300f);
            // Landscape uses the same layout as portrait, but with 175dp-wide, 300dp-high menus.
            param.setMarginStart((int)HelperUtil.getMe().dpToPx(175f));
            param = (RelativeLayout.LayoutParams)contactsMenu.getLayoutParams();
            param.width=(int)HelperUtil.getMe().dpToPx(175f);
            param.height=(int)HelperUtil.getMe().dpToPx(300f);
            param.setMarginStart((int)HelperUtil.getMe().dpToPx(175f));
            param = (RelativeLayout.LayoutParams)settingsMenu.getLayoutParams();
            param.width=(int)HelperUtil.getMe().dpToPx(175f);
            param.height=(int)HelperUtil.getMe().dpToPx(300f);
            param.setMarginStart((int)HelperUtil.getMe().dpToPx(175f));
            param = (RelativeLayout.LayoutParams)desktopsMenu.getLayoutParams();
            param.width=(int)HelperUtil.getMe().dpToPx(175f);
            param.height=(int)HelperUtil.getMe().dpToPx(300f);
            param.setMarginStart((int)HelperUtil.getMe().dpToPx(175f));
            param = (RelativeLayout.LayoutParams)themesMenu.getLayoutParams();
            param.width=(int)HelperUtil.getMe().dpToPx(175f);
            param.height=(int)HelperUtil.getMe().dpToPx(300f);
            param.setMarginStart((int)HelperUtil.getMe().dpToPx(175f));
        }

        clearDesktop();
        loadIcons();
        loadFolders();
        loadWidgets();
        // The receiver gets the icon list only after loadIcons has rebuilt it for this layout.
        receiver.setIcons(iconList);

        int padding[];


        if(HomeActivity.ORIENTATION==Configuration.ORIENTATION_PORTRAIT) {
            padding=HelperUtil.getMe().getPaddingsFromFile("startmenupadding.txt");
        }
        else {
            // Landscape prefers a theme-specific horizontal padding file and falls back to the
            // portrait file with the flag set to true.
            if(new File(this.getApplicationContext().getFilesDir()+"/themes/"+THEME+"/startmenupadding_hor.txt").exists()) padding=HelperUtil.getMe().getPaddingsFromFile("startmenupadding_hor.txt", false);
            else padding=HelperUtil.getMe().getPaddingsFromFile("startmenupadding.txt", true);
        }


        // The padding array is read as left, top, right, bottom, so it must hold at least four
        // entries.
        startMenuContent.setPadding(padding[0],padding[1],padding[2],padding[3]);

        if(HomeActivity.ORIENTATION==Configuration.ORIENTATION_PORTRAIT) padding= HelperUtil.getMe().getPaddingsFromFile("menupadding.txt");
        else padding= HelperUtil.getMe().getPaddingsFromFile("menupadding.txt", true);

        appsMenuContent.setPadding(padding[0],padding[1],padding[2],padding[3]);
        contactsMenuContent.setPadding(padding[0],padding[1],padding[2],padding[3]);
        themesMenuContent.setPadding(padding[0],padding[1],padding[2],padding[3]);
        desktopsMenuContent.setPadding(padding[0],padding[1],padding[2],padding[3]);
        settingsMenuContent.setPadding(padding[0],padding[1],padding[2],padding[3]);


        startMenu.styleWindow(LauncherView.WindowType.START_MENU);

        appsMenu.styleWindow(LauncherView.WindowType.MENU);
        contactsMenu.styleWindow(LauncherView.WindowType.MENU);
        settingsMenu.styleWindow(LauncherView.WindowType.MENU);
        themesMenu.styleWindow(LauncherView.WindowType.MENU);
        desktopsMenu.styleWindow(LauncherView.WindowType.MENU);

        // Each content view is raised after its window is styled, so the content sits above the
        // window's other children.
        startMenuContent.bringToFront();
        appsMenuContent.bringToFront();
        contactsMenuContent.bringToFront();
        themesMenuContent.bringToFront();
        desktopsMenuContent.bringToFront();
        settingsMenuContent.bringToFront();
    }


    private void initSettingsMenuAdapter(){
        settingsItems = new ArrayList<AppDetail>();
        AppDetail appDetail = new AppDetail();

        appDetail.icon=getDrawable(R.drawable.logo);
        appDetail.label=getString(R.string.launcherSettings);
        // For these fixed entries, name holds an id string rather than a package name.
        appDetail.name="1";
        settingsItems.add(appDetail);

        appDetail = new AppDetail();

        appDetail.icon=getDrawable(R.mipmap.ic_launcher);
        appDetail.label=getString(R.string.androidSettings);
        appDetail.name="2";
        settingsItems.add(appDetail);


        settingsItemAdapter = new AppItemAdapter(getApplicationContext(),settingsItems,getResources(),getAssets(),getPreferences(Context.MODE_PRIVATE),false,null,pixelizeSystemIcons);
        settingsMenuList.setAdapter(settingsItemAdapter);
    }

    private void initStartMenu(){
        loadInstalledThemes();
    }

    private void initTwoFingerSwipes(){
        scrollView.setDownCallback(new Runnable() {
            @Override
            public void run() {
                // Only one desk search exists at a time, and repeated swipes are ignored while it
                // is set.
                if(deskSearch==null) {
                    deskSearch = new LauncherDeskSearch(HomeActivity.this.getApplicationContext(), iconList,folderList, HomeActivity.this);
                    deskSearch.show(new Runnable() {
                        @Override
                        public void run() {
                            // This checks for null again because the field may be cleared before
                            // show finishes and runs this callback.
                            if (deskSearch != null) deskSearch.init();
                        }
                    });
                }
            }
        });

        scrollView.setUpCallback(new Runnable() {
            @Override
            public void run() {
                if(quickBar==null) {
                    // The quick bar is placed 150dp above the top of the task bar.
                    quickBar = new LauncherQuickBar(HomeActivity.this.getApplicationContext(), HomeActivity.this, false, taskBar.getY() - HelperUtil.getMe().dpToPx(150f));
                    quickBar.show(new Runnable() {
                        @Override
                        public void run() {
                            if (quickBar != null) quickBar.init();
                        }
                    });
                }
            }
        });

        scrollView.setLeftCallback(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
                // Devices without a camera app throw here, so the user sees a toast instead of a
                // crash.
                try {
                    startActivity(intent);
                }
                catch (ActivityNotFoundException e){
                    Toast.makeText(getApplicationContext(),"Activity not found!",Toast.LENGTH_LONG).show();
                }
            }
        });

        scrollView.setRightCallback(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("about:blank"));
                try {
                    startActivity(intent);
                }
                catch (ActivityNotFoundException e){
                    Toast.makeText(getApplicationContext(),"Activity not found!",Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    //apps menu functions

    private void loadApps(){
        // The cached list is reused only when the stored package string equals the current one.
        // Otherwise the device is queried again behind a loading screen.
        if(getPreferences(MODE_PRIVATE).getString("APP_CACHE","").equals(getAppsList())){
            // Items already in memory are kept, and the disk cache is read only when the list is
            // empty.
            if(appItems==null||appItems.isEmpty())loadAppsFromCache();
            appItemAdapter = new AppItemAdapter(getApplicationContext(),appItems,getResources(),getAssets(),getPreferences(MODE_PRIVATE),false,dragIconImage);
            appsMenuList.setAdapter(appItemAdapter);
            setAppsLongClicker();
            appsMenu.bringToFront();
            appsMenu.show();
        }
        else{
            if(loading==null)loading=new LauncherLoading(getApplicationContext(),HomeActivity.this);
            loading.show(new Runnable()  {
                @Override
                public void run() {
                    loadAppsFromDevice();
                }
            });
        }


    }

    private void loadAppsFromCache(){
        appItems = new ArrayList<AppDetail>();
        String dir = getFilesDir()+"/cache";
        String[] apps = new File(dir).list();
        for(String str:apps){
            // Cache directory names are package + "_launcher95_" + label. Entries that do not
            // split into exactly two parts are skipped, including labels that contain the
            // separator.
            String pkg[]=str.split("_launcher95_");
            AppDetail appDetail = new AppDetail();
            if(pkg.length==2){
                appDetail.name=pkg[0];
                appDetail.label=pkg[1];
                // A theme's appicon.png replaces every app's cached icon.
                if(new File(getFilesDir()+"/themes/"+THEME+"/appicon.png").exists())appDetail.icon=HelperUtil.getMe().createDrawableFromPath(getFilesDir()+"/themes/"+THEME+"/appicon.png");
                else appDetail.icon=HelperUtil.getMe().createDrawableFromPath(getFilesDir()+"/cache/"+str+"/icon.png");
                appItems.add(appDetail);
            }
        }
        Collections.sort(appItems, new Comparator<AppDetail>() {
            public int compare(AppDetail a, AppDetail b) {
                // This uses the same case-insensitive label order as loadAppsFromDevice, so both
                // paths list apps in the same order.
                return a.label.toString().compareToIgnoreCase(b.label.toString());
            }
        });
    }

    private void loadAppsFromDevice(){
        if(!new File(getFilesDir()+"/cache").exists())new File(getFilesDir()+"/cache").mkdir();
        manager = getPackageManager();
        appItems = new ArrayList<AppDetail>();
        Intent i = new Intent(Intent.ACTION_MAIN,null);
        i.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> availableActivities = manager.queryIntentActivities(i,0);
        List<String> cache=new ArrayList<String>();
        // The old cache is cleared before new directories are written, so entries for apps that
        // are no longer present do not reappear on the next cache load.
        clearCache();
        for(ResolveInfo ri:availableActivities){
            AppDetail app = new AppDetail();
            app.label=ri.loadLabel(manager);
            app.name=ri.activityInfo.packageName;
            app.icon=ri.activityInfo.loadIcon(manager);

            appItems.add(app);
            // Only package names go into APP_CACHE, so a label change alone does not trigger a
            // reload. A package with several launcher activities appears once for each activity.
            cache.add(app.name.toString());
            File userDir = new File(getFilesDir()+"/cache/"+app.name+"_launcher95_"+app.label);
            userDir.mkdir();
            try{
            HelperUtil.getMe().saveDrawable(app.icon,userDir+"/icon.png");}catch (IOException e){e.printStackTrace();}
        }

        Collections.sort(appItems, new Comparator<AppDetail>() {
            public int compare(AppDetail a, AppDetail b) {
                return a.label.toString().compareToIgnoreCase(b.label.toString());
            }
        });

        // Sorting makes the string independent of query order. For example, ["com.b","com.a"]
        // becomes "com.a;com.b;".
        Collections.sort(cache, new Comparator<String>() {
            public int compare(String a, String b) {
                return a.compareToIgnoreCase(b);
            }
        });

        String appCache="";
        for(String str:cache){
            appCache+=str+";";
        }
        // commit writes synchronously, so the new key is stored before the menu is shown.
        getPreferences(MODE_PRIVATE).edit().putString("APP_CACHE",appCache).commit();

        if(loading!=null){loading.hide(true,new Runnable() {
                @Override
                public void run() {
                    loading=null;
                appItemAdapter = new AppItemAdapter(getApplicationContext(),appItems,getResources(),getAssets(),getPreferences(MODE_PRIVATE),false,dragIconImage);
                appsMenuList.setAdapter(appItemAdapter);
                    setAppsLongClicker();
                    appsMenu.bringToFront();
                    appsMenu.show();
                }
            });
        // The field is cleared right after hide is requested, so the next loadApps creates a fresh
        // loading view.
        loading=null;}

    }



    private void loadContactsList(){
        // The filter is reset first so the rebuilt list is not shown filtered by old text.
        filterContacts.setText("");
        contactsItems = new ArrayList<AppDetail>();
        Drawable contactsIcon,phoneIcon;
        // Custom icon choices are stored per theme. If the pref is empty or its file is missing,
        // the theme's default image is used.
        String contactsIconName=getPreferences(MODE_PRIVATE).getString("CUSTOM_START_0_"+THEME,"");
        String phoneIconName=getPreferences(MODE_PRIVATE).getString("CUSTOM_START_4_"+THEME,"");
        if(!contactsIconName.isEmpty()&&new File(getFilesDir()+"/icons/"+contactsIconName).exists()){
            contactsIcon=HelperUtil.getMe().createDrawableFromPath(getFilesDir()+"/icons/"+contactsIconName);
        } else{
            contactsIcon=HelperUtil.getMe().createDrawableFromPath(getFilesDir()+"/themes/"+THEME+"/apps.png");
        }
        AppDetail appDetail = new AppDetail();
        appDetail.icon=contactsIcon;
        appDetail.label=getResources().getString(R.string.contactsApp);
        // The three fixed entries have an empty name. Contact rows carry the phone number in name
        // instead.
        appDetail.name="";
        contactsItems.add(appDetail);

        appDetail = new AppDetail();
        appDetail.icon=contactsIcon;
        appDetail.label=getResources().getString(R.string.phoneApp);
        appDetail.name="";
        contactsItems.add(appDetail);

        appDetail = new AppDetail();
        appDetail.icon=contactsIcon;
        appDetail.label=getResources().getString(R.string.messageApp);
        appDetail.name="";
        contactsItems.add(appDetail);



        if(!phoneIconName.isEmpty()&&new File(getFilesDir()+"/icons/"+phoneIconName).exists()){
            phoneIcon=HelperUtil.getMe().createDrawableFromPath(getFilesDir()+"/icons/"+phoneIconName);
        } else{
            phoneIcon=HelperUtil.getMe().createDrawableFromPath(getFilesDir()+"/themes/"+THEME+"/phone.png");
        }


        // Contacts are added after the three fixed entries, in the order getContactList returns
        // them.
        for(Contact contact:HelperUtil.getMe().getContactList(getContentResolver())){
            appDetail = new AppDetail();
            appDetail.icon=phoneIcon;
            appDetail.label=contact.getName();
            appDetail.name=contact.getNumber();
            contactsItems.add(appDetail);
        }


        phoneItemAdapter = new PhoneItemAdapter(getApplicationContext(),contactsItems,phoneIcon,getResources(),dragIconImage);

        HelperUtil.getMe().styleText(filterContacts,"menufont.txt");

        contactsMenuList.setAdapter(phoneItemAdapter);
        // Other menus are hidden and the contacts menu is shown only when a loading view is
        // active. Without one, the adapter is set but the menu is not opened here.
        if(loading!=null){loading.hide(true,new Runnable() {
            @Override
            public void run() {
                loading=null;
                appsMenu.hide();
                desktopsMenu.hide();
                themesMenu.hide();
                settingsMenu.hide();

                contactsMenu.bringToFront();
                contactsMenu.show();


            }
        });
        loading=null;}
    }
}
