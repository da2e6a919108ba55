/*
 * Builds a desktop-search menu window that lists the launchable apps placed on the desktop or
 * inside folders, filters the list as the user types, and launches the tapped app or the top
 * match. The constructor only lays out a transparent window whose list sits off-screen. init()
 * must then run fillList(), which gathers package names from iconList and, through scanFolder(),
 * from folder contents stored in the activity's private preferences, and then slides the list in.
 * Until init() has built adapter, the typing and enter handlers do nothing. Both launch paths
 * record the package as last used and show the desktop before starting it.
 */
package launcher95.fvsoft.com.launcher95;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LauncherDeskSearch extends LauncherView {
    /**
     * Desktop icons whose getAppName() is used as a package name, unless it begins with tel: or
     * web:.
     */
    private List<DesktopIcon> iconList;
    /**
     * Folder icons; each one's id and title form the preference key that holds its contents.
     */
    private List<DesktopIcon> folderList;
    private ListView apps;
    private LauncherTextfield search;
    private RelativeLayout content;
    /**
     * Package names collected by fillList(), rebuilt on every call and kept free of duplicates.
     */
    private List<String> appStrings;
    /**
     * Null until fillList() runs, which is why the text and editor listeners check for null.
     */
    AppItemAdapter adapter;

    public LauncherDeskSearch(final Context context, List<DesktopIcon> iconList, List<DesktopIcon> folderList, final HomeActivity homeActivityParam){
        super(context, homeActivityParam);

        content = new RelativeLayout(context);
        this.iconList=iconList;
        this.folderList=folderList;

        // The window is 200x400 dp. The 310 dp list starts at 90 dp, below the label at 5 dp and
        // the 30 dp search field at 50 dp.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(200), HelperUtil.getMe().dpToPx(400));
        RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(200), HelperUtil.getMe().dpToPx(310));
        RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(180), HelperUtil.getMe().dpToPx(60));
        RelativeLayout.LayoutParams searchParams = new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(180), HelperUtil.getMe().dpToPx(30));
        RelativeLayout.LayoutParams contentPos = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        listParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        searchParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        setLayoutParams(params);
        styleWindow(LauncherView.WindowType.MENU);
        setW(HelperUtil.getMe().dpToPx(200));
        setH(HelperUtil.getMe().dpToPx(400));
        // Centres the 200 dp window: half the screen width minus half the window width.
        setX(HelperUtil.getMe().getDimensionsX()/2 - HelperUtil.getMe().dpToPx(100));
        int[] pad = HelperUtil.getMe().getPaddingsFromFile("menupadding.txt");
        content.setPadding(pad[0],pad[1],pad[2],pad[3]);

        //Listview and Searchfield
        apps = new ListView(context);
        apps.setY(HelperUtil.getMe().dpToPx(90));
        apps.setLayoutParams(listParams);

        apps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // Items are AppDetail objects whose name holds the package name used for
                // launching.
                AppDetail app = (AppDetail)parent.getItemAtPosition(pos);

                //Set last used application
                HelperUtil.getMe().addLastUsed(app.name.toString());

                homeActivityParam.showDesktop();
                PackageManager manager = context.getPackageManager();
                Intent i = manager.getLaunchIntentForPackage(app.name.toString());
                // getLaunchIntentForPackage returns null for a package with no launcher activity;
                // then nothing starts, but the desktop has already been shown.
                if(i!=null) context.startActivity(i);
            }
        });



        this.setY(0);
        this.setAlpha(0);
        // The list starts one window-width to the left, out of view; init() animates it to the
        // left padding.
        apps.setX(-HelperUtil.getMe().dpToPx(200));

        //TEXTFIELD

        label = new TextView(context);
        label.setText(getContext().getResources().getString(R.string.loading));
        label.setLayoutParams(headerParams);
        HelperUtil.getMe().styleText(label,"menufont.txt");
        label.setY(HelperUtil.getMe().dpToPx(5));
        label.setX(HelperUtil.getMe().dpToPx(5));

        search = new LauncherTextfield(context);
        search.setY(HelperUtil.getMe().dpToPx(50));
        search.setLayoutParams(searchParams);
        search.getTextField().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(adapter!=null) {
                    // Refilters the list on every change to the text, so the list and getCount()
                    // follow the current query.
                    adapter.getFilter().filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        search.getTextField().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts any hardware key release, such as Enter, or the keyboard's Done or Next
                // action. Other actions are ignored but still consumed, because true is returned
                // either way.
                if ((event != null && (event.getAction() == KeyEvent.ACTION_UP)) ||
                        (actionId == EditorInfo.IME_ACTION_DONE) ||
                        (actionId == EditorInfo.IME_ACTION_NEXT)) {
                    if(adapter!=null){
                        if(adapter.getCount()>0){
                            // With an empty field the list is unfiltered, and item 0 would just be
                            // the first app by label, so the launch requires typed text.
                            if(!search.getText().isEmpty()) {
                                //WE HAVE A NAME > OPEN APPLICATION
                                AppDetail topMatch = (AppDetail) apps.getAdapter().getItem(0);

                                HelperUtil.getMe().hideKeyboard();

                                //Set last used application
                                HelperUtil.getMe().addLastUsed(topMatch.name.toString());

                                //START
                                homeActivityParam.showDesktop();
                                PackageManager manager = context.getPackageManager();
                                Intent i = manager.getLaunchIntentForPackage(topMatch.name.toString());
                                if(i!=null) context.startActivity(i);
                            }
                        }
                    }
                }
                return true;
            }
        });

        content.addView(label);
        content.addView(search);
        content.addView(apps);
        addView(content, contentPos);

        apps.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Raises the window when the list is touched, but returns false so the list still
                // scrolls and receives item clicks.
                bringToFront();
                return false;
            }
        });


        int[] separatorAttribs = HelperUtil.getMe().getFontAttribsFromFile("listseparator.txt");
        // A custom separator colour of 0 counts as unset. Otherwise its red, green and blue
        // replace the first three values read from listseparator.txt; the fourth value is the
        // divider height in dp.
        if(HelperUtil.CUSTOM_SEP_COLOR!=0){
            separatorAttribs[0] = Color.red(HelperUtil.CUSTOM_SEP_COLOR);
            separatorAttribs[1] = Color.green(HelperUtil.CUSTOM_SEP_COLOR);
            separatorAttribs[2] = Color.blue(HelperUtil.CUSTOM_SEP_COLOR);
        }
        // The divider is removed only when the flag is exactly the string TRUE.
        if(!HelperUtil.CUSTOM_SEP_COLOR_DISABLED.equals("TRUE")) {
            apps.setDivider(new ColorDrawable(Color.rgb(separatorAttribs[0], separatorAttribs[1], separatorAttribs[2])));
            apps.setDividerHeight(HelperUtil.getMe().dpToPx(separatorAttribs[3]));
        }
        else {
            apps.setDivider(null);
            apps.setDividerHeight(0);
        }

        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                bringToFront();
                // Consumes touches on the window itself so they don't reach views behind it.
                return true;
            }
        });
    }




    /**
     * Rebuilds everything from scratch. It collects package names from desktop icons, then from
     * each folder recursively, resolves each name to an AppDetail, sorts the results by label and
     * installs a new adapter.
     */
    private void fillList(){
        appStrings = new ArrayList<String>();
        final List<AppDetail> appDetails = new ArrayList<>();

        for(DesktopIcon icon:iconList){
            // Phone and web shortcuts are not packages, so they are left out.
            if(!icon.getAppName().startsWith("tel:") && !icon.getAppName().startsWith("web:")) {
                if (!appStrings.contains(icon.getAppName())) {
                    appStrings.add(icon.getAppName());
                }
            }
        }

        for(DesktopIcon icon:folderList)
        {
            // Folder contents live under the preference key FOLDER_<id>_<title>; for example, id 3
            // titled Games gives FOLDER_3_Games.
            String folderString = "FOLDER_"+icon.getFolderId()+"_"+icon.getTitle();
            scanFolder(folderString);
        }

        //now we have a full applist with no doublettes -> Get Appdetails
        for(String s:appStrings){
            AppDetail newDetail = new AppDetail();
            ApplicationInfo appInfo=null;
            try {
                appInfo = getContext().getPackageManager().getApplicationInfo(s, 0);
            } catch (PackageManager.NameNotFoundException e) {
            }
            // A package whose application info can't be found gets the label (?).
            newDetail.label = appInfo!=null?getContext().getPackageManager().getApplicationLabel(appInfo).toString():"(?)";
            newDetail.name = s;
            // If the icon lookup fails the entry is skipped, so names that are not installed
            // packages never reach the list.
            try{
                newDetail.icon = getContext().getPackageManager().getApplicationIcon(s);
            }
            catch(PackageManager.NameNotFoundException e)
            {
                //MAY HAPPEN!
                continue;
            }

            appDetails.add(newDetail);
        }


        // Sort the applications by their labels.
        Collections.sort(appDetails, new Comparator<AppDetail>() {
            @Override
            public int compare(AppDetail lhs, AppDetail rhs) {
                // Null labels compare as equal. Otherwise the comparison uses plain String order,
                // which is case-sensitive, so uppercase labels sort before lowercase ones.
                if(lhs.label == null || rhs.label==null){
                    return 0;
                }
                return lhs.label.toString().compareTo(rhs.label.toString());
            }
        });

        // Display a list of apps in a listview

        adapter = new AppItemAdapter(this.getContext(), appDetails,this.getContext().getResources(),
                this.getContext().getAssets(), homeActivity.getPreferences(Context.MODE_PRIVATE),false);

        apps.setAdapter(adapter);
    }

    /**
     * Folder content is a §-separated list of app entries (name$customIcon$customTitle) and nested
     * folder keys. Each unseen package name is appended to appStrings, and keys containing
     * _backfolder_ are not read.
     */
    private void scanFolder(String folderPref){
        String folder = homeActivity.getPreferences(Context.MODE_PRIVATE).getString(folderPref, "");
        if(folder.isEmpty()) return;

        if(folderPref.contains("_backfolder_")) return;

        String[] entries = folder.split("§");
        for(String icon:entries){
            if(icon.startsWith("tel:") || icon.startsWith("web:")) continue;
            if(icon.startsWith("FOLDER_"))
            {
                //FOLDER ICON->steps deeper!
                scanFolder(icon);
                continue;
            }
            // Keeps the text before the first $; for example, com.example.app$icon$Title yields
            // com.example.app.
            if(!appStrings.contains(icon.split("\\$")[0])) appStrings.add(icon.split("\\$")[0]);
        }
    }

    /**
     * Must run before search works. It builds the list, slides it from its off-screen start to the
     * left padding over 500 ms and, when the slide ends, replaces the loading text with the search
     * title.
     */
    public void init(){
        fillList();
        // Only the left padding is used, the same value applied to content in the constructor.
        int[] pos = HelperUtil.getMe().getPaddingsFromFile("menupadding.txt");
        apps.animate().x(pos[0]).setDuration(500).withEndAction(new Runnable() {
            @Override
            public void run() {
                label.setText(getContext().getString(R.string.desktopSearch));
            }
        });
    }
}
