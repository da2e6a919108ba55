package launcher95.fvsoft.com.launcher95;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Space;
import android.widget.TextView;

//Launcher Settings allows user to save, load and delete settings profiles and to change the pixelizer settings.
public class LauncherSettings extends LauncherView {
    private SeekBar sPixel, sColor;
    private LauncherSwitch pixelizerDefToggle;
    private LauncherSwitch pixelizerSystemIconsDefToggle;
    SharedPreferences prefs;
    private ImageView pixelPreview;

    //loads settings with name, then restarts the app to apply them
    private void loadSettings(String name){
        // Everything is reset first, so any key the profile lacks falls back to whatever resetAll
        // leaves rather than keeping the current value. Each profile entry is then copied to its
        // live key, and the app restarts at the end.
        resetAll();
        Integer realColor = 0;

        // An empty string marks an entry the profile does not hold, so that live key is left
        // untouched. Theme keys are read as "SETTINGS_" + name + "_..." and written under
        // HomeActivity.THEME + "_...".
        String to = prefs.getString("SETTINGS_" + name + "_ICON_TEXT_COLOR","");
        if(!to.isEmpty()){
            prefs.edit().putString(HomeActivity.THEME + "_ICON_TEXT_COLOR",to).commit();
        }

        to = prefs.getString("SETTINGS_" + name + "_ICON_TEXT_SHADOW_DISABLE","");
        if(!to.isEmpty()){
            prefs.edit().putString(HomeActivity.THEME + "_ICON_TEXT_SHADOW_DISABLE",to).commit();
        }
        to = prefs.getString("SETTINGS_" + name + "_ICON_TEXT_SHADOW","");
        if(!to.isEmpty()){
            prefs.edit().putString(HomeActivity.THEME + "_ICON_TEXT_SHADOW",to).commit();
        }
        to = prefs.getString("SETTINGS_" + name + "_ICON_TEXT_BACKGROUND","");
        if(!to.isEmpty()){
            prefs.edit().putString(HomeActivity.THEME + "_ICON_TEXT_BACKGROUND",to).commit();
        }

        to = prefs.getString("SETTINGS_" + name + "_THEME_FILTER_COLOR","");
        if(!to.isEmpty()){
            prefs.edit().putString(HomeActivity.THEME + "_THEME_FILTER_COLOR",to).commit();
        }

        to = prefs.getString("SETTINGS_" + name + "_THEME_MENUS","");
        if(!to.isEmpty()){
            prefs.edit().putString(HomeActivity.THEME + "_THEME_MENUS",to).commit();
        }

        to = prefs.getString("SETTINGS_" + name + "_THEME_WINDOWS","");
        if(!to.isEmpty()){
            prefs.edit().putString(HomeActivity.THEME + "_THEME_WINDOWS",to).commit();
        }


        to = prefs.getString("SETTINGS_" + name + "_BAR_FILTER_COLOR","");
        if(!to.isEmpty()){
            prefs.edit().putString(HomeActivity.THEME + "_BAR_FILTER_COLOR",to).commit();
        }

        to = prefs.getString("SETTINGS_" + name + "_ICON_COLOR_FILTER_DISABLE","");
        if(!to.isEmpty()){
            prefs.edit().putString(HomeActivity.THEME + "_ICON_COLOR_FILTER_DISABLE",to).commit();
        }

        to = prefs.getString("SETTINGS_" + name + "_ICON_COLOR_FILTER","");
        if(!to.isEmpty()){
            prefs.edit().putString(HomeActivity.THEME + "_ICON_COLOR_FILTER",to).commit();
        }

        to = prefs.getString("SETTINGS_" + name + "_LIST_SEP_COLOR_DISABLE","");
        if(!to.isEmpty()){
            prefs.edit().putString(HomeActivity.THEME + "_LIST_SEP_COLOR_DISABLE",to).commit();
        }

        to = prefs.getString("SETTINGS_" + name + "_BADGE_COLOR","");
        if(!to.isEmpty()){
            prefs.edit().putString(HomeActivity.THEME + "_BADGE_COLOR",to).commit();
        }

        to = prefs.getString("SETTINGS_" + name + "_BADGE_TEXT","");
        if(!to.isEmpty()){
            prefs.edit().putString(HomeActivity.THEME + "_BADGE_TEXT",to).commit();
        }

        // From here on, global keys join the profile name with no underscore, e.g. "SETTINGS_work"
        // + "LANGUAGE" gives "SETTINGS_workLANGUAGE". The live key has no theme prefix. These read
        // keys must stay exactly as the profile entries are named, or the entry reads as missing.
        to = prefs.getString("SETTINGS_" + name + "LANGUAGE","");
        if(!to.isEmpty()){
            prefs.edit().putString("LANGUAGE",to).commit();
        }

        to = prefs.getString("SETTINGS_" + name + "PIXELIZER","");
        if(!to.isEmpty()){
            prefs.edit().putString("PIXELIZER",to).commit();
        }

        to = prefs.getString("SETTINGS_" + name + "_CUSTOM_FONT","");
        if(!to.isEmpty()){
            prefs.edit().putString(HomeActivity.THEME + "_CUSTOM_FONT",to).commit();
        }

        to = prefs.getString("SETTINGS_" + name + "AMPM","");
        if(!to.isEmpty()){
            prefs.edit().putString("AMPM",to).commit();
        }

        to = prefs.getString("SETTINGS_" + name + "WIFI","");
        if(!to.isEmpty()){
            prefs.edit().putString("WIFI",to).commit();
        }

        to = prefs.getString("SETTINGS_" + name + "CELL","");
        if(!to.isEmpty()){
            prefs.edit().putString("CELL",to).commit();
        }

        to = prefs.getString("SETTINGS_" + name + "PIXELIZER_SYSTEM_ICONS","");
        if(!to.isEmpty()){
            prefs.edit().putString("PIXELIZER_SYSTEM_ICONS",to).commit();
        }

        to = prefs.getString("SETTINGS_" + name + "ENABLE_NOTIFICATIONS","");
        if(!to.isEmpty()){
            prefs.edit().putString("ENABLE_NOTIFICATIONS",to).commit();
        }

        to = prefs.getString("SETTINGS_" + name + "ROTATION","");
        if(!to.isEmpty()){
            prefs.edit().putString("ROTATION",to).commit();
        }

        to = prefs.getString("SETTINGS_" + name + "BAR_CHANGE","");
        if(!to.isEmpty()){
            prefs.edit().putString("BAR_CHANGE",to).commit();
        }

        to = prefs.getString("SETTINGS_" + name + "HIDE_SECONDS","");
        if(!to.isEmpty()){
            prefs.edit().putString("HIDE_SECONDS",to).commit();
        }

        // Integer entries use -1 as the missing marker, so a stored value of -1 is skipped the
        // same way as an absent one.
        realColor = prefs.getInt("SETTINGS_" + name + "_CUSTOM_FONT_COLOR",-1);
        if(realColor != -1){
            prefs.edit().putInt(HomeActivity.THEME + "_CUSTOM_FONT_COLOR",realColor).commit();
        }

        realColor = prefs.getInt("SETTINGS_" + name + "_CUSTOM_FONT_SHADOW",-1);
        if(realColor != -1){
            prefs.edit().putInt(HomeActivity.THEME + "_CUSTOM_FONT_SHADOW",realColor).commit();
        }

        realColor = prefs.getInt("SETTINGS_" + name + "_LIST_SEP_COLOR",-1);
        if(realColor != -1){
            prefs.edit().putInt(HomeActivity.THEME + "_LIST_SEP_COLOR",realColor).commit();
        }

        realColor = prefs.getInt("SETTINGS_" + name + "_CUSTOM_FONT_BOLD_ITALIC",-1);
        if(realColor != -1){
            prefs.edit().putInt(HomeActivity.THEME + "_CUSTOM_FONT_BOLD_ITALIC",realColor).commit();
        }

        realColor = prefs.getInt("SETTINGS_" + name + "_CUSTOM_FONT_SIZE",-1);
        if(realColor != -1){
            prefs.edit().putInt(HomeActivity.THEME + "_CUSTOM_FONT_SIZE",realColor).commit();
        }

        realColor = prefs.getInt("SETTINGS_" + name + "_SHADOW_TYPE",-1);
        if(realColor != -1){
            prefs.edit().putInt(HomeActivity.THEME + "_SHADOW_TYPE",realColor).commit();
        }

        realColor = prefs.getInt("SETTINGS_" + name + "_SHADOW_COLOR",-1);
        if(realColor != -1){
            prefs.edit().putInt(HomeActivity.THEME + "_SHADOW_COLOR",realColor).commit();
        }

        realColor = prefs.getInt("SETTINGS_" + name + "_ANIMATION_ICON",-1);
        if(realColor != -1){
            prefs.edit().putInt(HomeActivity.THEME + "_ANIMATION_ICON",realColor).commit();
        }

        realColor = prefs.getInt("SETTINGS_" + name + "_ANIMATION",-1);
        if(realColor != -1){
            prefs.edit().putInt(HomeActivity.THEME + "_ANIMATION",realColor).commit();
        }

        // A saved PIXELIZER_FACTOR is expected to be one of 32, 24 or 16 and LOW_COLORS_FACTOR one
        // of 0, 1, 2 or 4. pixelizer() maps only those values back onto its sliders.
        realColor = prefs.getInt("SETTINGS_" + name + "PIXELIZER_FACTOR",-1);
        if(realColor != -1){
            prefs.edit().putInt("PIXELIZER_FACTOR",realColor).commit();
        }

        realColor = prefs.getInt("SETTINGS_" + name + "LOW_COLORS_FACTOR",-1);
        if(realColor != -1){
            prefs.edit().putInt("LOW_COLORS_FACTOR",realColor).commit();
        }

        realColor = prefs.getInt("SETTINGS_" + name + "NOTIFICATION_STYLE",-1);
        if(realColor != -1){
            prefs.edit().putInt("NOTIFICATION_STYLE",realColor).commit();
        }

        // commit() writes synchronously, so every copied value is stored before the restart that
        // applies them.
        HelperUtil.getMe().restartMethod2();
    }

    //returns setting layout that can be used in the settings profiles window. Allows to user to load, save or delete saved settings.
    private LinearLayout newSetting(final String name, final LinearLayout parent){
        // Builds one profile row: the name plus use, save and delete buttons. Every action asks
        // for confirmation through the single shared homeActivity.prompt.
        LinearLayout ret = new LinearLayout(getContext());
        ret.setContentDescription(name);
        ret.setOrientation(LinearLayout.HORIZONTAL);
        TextView t = new TextView(getContext());
        HelperUtil.getMe().styleText(t,"promptfont.txt");
        t.setY(HelperUtil.getMe().dpToPx(10));
        t.setText(name);
        ret.addView(t,new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(140),HelperUtil.getMe().dpToPx(40)));
        LauncherButton use = new LauncherButton(getContext(),getContext().getDrawable(R.drawable.use));
        LauncherButton save = new LauncherButton(getContext(),getContext().getDrawable(R.drawable.save));
        LauncherButton delete = new LauncherButton(getContext(),getContext().getDrawable(R.drawable.delete));
        use.setCallback(new Runnable() {
            @Override
            public void run() {
                // The prompt is created lazily and then reused. Each button replaces its OK
                // callback, so the prompt runs only the action opened most recently.
                if(homeActivity.prompt == null){
                    homeActivity.prompt = new LauncherPrompt(getContext(),homeActivity);
                }
                homeActivity.prompt.setOkButtonCallback(new Runnable() {
                    @Override
                    public void run() {
                            // loadSettings ends by restarting the app.
                            loadSettings(name);
                        homeActivity.prompt.hide(true);
                    }
                });
                homeActivity.prompt.showQuestion(name + "?");
            }
        });
        save.setCallback(new Runnable() {
            @Override
            public void run() {
                if(homeActivity.prompt == null){
                    homeActivity.prompt = new LauncherPrompt(getContext(),homeActivity);
                }
                homeActivity.prompt.setOkButtonCallback(new Runnable() {
                    @Override
                    public void run() {
                        saveSettings(name);
                        homeActivity.prompt.hide(true);
                    }
                });
                homeActivity.prompt.showQuestion(getContext().getString(R.string.replace));
            }
        });
        delete.setCallback(new Runnable() {
            @Override
            public void run() {
                if(homeActivity.prompt == null){
                    homeActivity.prompt = new LauncherPrompt(getContext(),homeActivity);
                }
                homeActivity.prompt.setOkButtonCallback(new Runnable() {
                    @Override
                    public void run() {
                        // The row is removed from its list only after the stored profile has been
                        // deleted.
                        deleteSettings(name);
                        parent.removeView(ret);
                        homeActivity.prompt.hide(true);
                    }
                });
                homeActivity.prompt.showQuestion(getContext().getString(R.string.delete) + "?");
            }
        });
        ret.addView(use);
        ret.addView(save);
        ret.addView(delete);
        ret.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,HelperUtil.getMe().dpToPx(60)));
        return ret;
    }

     //applies pixelizer to local resource and gets the result for the current pixelizer level.
    private void pixelPreview(){
        // Shows the sample drawable unprocessed while pixelizing is off.
        if(pixelizerDefToggle.isChecked() == false){
            pixelPreview.setImageDrawable(getContext().getDrawable(R.drawable.pixelpreview));
            return;
        }

        // Level slider progress 0, 1, 2 maps to a pixel size of 32, 24, 16. Any other progress
        // keeps 32.
        int pixel = 32;

        if(sPixel.getProgress() == 1){
            pixel = 24;
        }

        if(sPixel.getProgress() == 2){
            pixel = 16;
        }

        // Colour slider progress 0, 1, 2, 3 maps to 0, 1, 2, 4; 3 becomes 4, not 3. Any other
        // progress keeps 0. These are the values stored as LOW_COLORS_FACTOR.
        int color = 0;

        if(sColor.getProgress() == 1){
            color = 1;
        }

        if(sColor.getProgress() == 2){
            color = 2;
        }

        if(sColor.getProgress() == 3){
            color = 4;
        }

        pixelPreview.setImageDrawable(HelperUtil.getMe().pixelize(getContext().getDrawable(R.drawable.pixelpreview),pixel,color));
        // Turns off bitmap filtering so the pixelized image keeps hard pixel edges when scaled
        // into the 50dp preview, instead of being blurred.
        pixelPreview.getDrawable().setFilterBitmap(false);
    }

    //creates the layout that shows item pixelizer settings - level and color, in addition to a toggle for system icons
    private LinearLayout pixelizer(){
        // Builds the pixelizer panel and sets its sliders and switches from the live preferences.
        // This also assigns the fields pixelPreview() reads, so it must run before any preview
        // refresh.
        pixelizerDefToggle = new LauncherSwitch(getContext());
        pixelizerSystemIconsDefToggle = new LauncherSwitch(getContext());

        final LinearLayout otherOptionsLayout = new LinearLayout(getContext());

        pixelPreview = new ImageView(getContext());

        otherOptionsLayout.setOrientation(LinearLayout.VERTICAL);
        // INVISIBLE rather than GONE keeps the options' space reserved, so the layout does not
        // shift when the switch toggles them.
        otherOptionsLayout.setVisibility(View.INVISIBLE);

        LinearLayout defaultLayout = new LinearLayout(getContext());
        defaultLayout.setOrientation(LinearLayout.HORIZONTAL);

        TextView pixel = new TextView(getContext());
        pixel.setText(getContext().getResources().getString(R.string.pixelIcons));
        HelperUtil.getMe().styleText(pixel,"promptfont.txt");
        defaultLayout.addView(pixel);
        defaultLayout.addView(new Space(getContext()),new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(10),HelperUtil.getMe().dpToPx(10)));
        defaultLayout.addView(pixelizerDefToggle);

        LinearLayout layoutSize = new LinearLayout(getContext());
        layoutSize.setOrientation(LinearLayout.VERTICAL);
        TextView size = new TextView(getContext());
        HelperUtil.getMe().styleText(size,"promptfont.txt");
        size.setText(getContext().getResources().getString(R.string.level) + ":");
        layoutSize.addView(size);
        layoutSize.addView(new Space(getContext()),new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(10),HelperUtil.getMe().dpToPx(10)));
        sPixel = new SeekBar(getContext());
        initSlider(sPixel, 2, 200, 18);
        // The preview is rebuilt only when a drag ends, not on every progress step.
        sPixel.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                pixelPreview();
            }
        });
        layoutSize.addView(sPixel);

        LinearLayout layoutCOlor = new LinearLayout(getContext());
        layoutCOlor.setOrientation(LinearLayout.VERTICAL);
        TextView color = new TextView(getContext());
        HelperUtil.getMe().styleText(color,"promptfont.txt");
        color.setText(getContext().getResources().getString(R.string.color) + ":");
        layoutCOlor.addView(color);
        layoutCOlor.addView(new Space(getContext()),new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(10),HelperUtil.getMe().dpToPx(10)));
        sColor = new SeekBar(getContext());
        initSlider(sColor,3,200,18);
        sColor.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                pixelPreview();
            }
        });
        layoutCOlor.addView(sColor);

        LinearLayout layoutSystemIcons = new LinearLayout(getContext());
        layoutSystemIcons.setOrientation(LinearLayout.HORIZONTAL);
        TextView colorSi = new TextView(getContext());
        colorSi.setText(getContext().getResources().getString(R.string.systemIcons));
        HelperUtil.getMe().styleText(colorSi,"promptfont.txt");
        layoutSystemIcons.addView(colorSi);
        layoutSystemIcons.addView(new Space(getContext()),new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(10),HelperUtil.getMe().dpToPx(10)));
        layoutSystemIcons.addView(pixelizerSystemIconsDefToggle);

        otherOptionsLayout.addView(layoutSize);
        otherOptionsLayout.addView(new Space(getContext()),new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),HelperUtil.getMe().dpToPx(10)));
        otherOptionsLayout.addView(layoutCOlor);
        otherOptionsLayout.addView(new Space(getContext()),new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),HelperUtil.getMe().dpToPx(20)));
        otherOptionsLayout.addView(layoutSystemIcons);

        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(defaultLayout);
        root.addView(new Space(getContext()),new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),HelperUtil.getMe().dpToPx(20)));
        root.addView(pixelPreview,new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(50),HelperUtil.getMe().dpToPx(50)));
        root.addView(new Space(getContext()),new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),HelperUtil.getMe().dpToPx(20)));
        root.addView(otherOptionsLayout);

        // The defaults 32 and 0 match slider position 0 and the defaults pixelPreview() falls back
        // to. A stored value outside the mapped sets leaves the slider where initSlider put it.
        int initPixel = prefs.getInt("PIXELIZER_FACTOR", 32);
        int initColor = prefs.getInt("LOW_COLORS_FACTOR",0);

        if(initPixel == 32){
            sPixel.setProgress(0);
        }

        if(initPixel == 24){
            sPixel.setProgress(1);
        }

        if(initPixel == 16){
            sPixel.setProgress(2);
        }

        // This is the inverse of the colour mapping in pixelPreview(): 4 goes to position 3.
        if(initColor == 4){
            sColor.setProgress(3);
        }

        if(initColor == 2){
            sColor.setProgress(2);
        }

        if(initColor == 1){
            sColor.setProgress(1);
        }

        if(initColor == 0){
            sColor.setProgress(0);
        }

        // Toggling shows or hides the level, colour and system icon options, then refreshes the
        // preview to match the new state.
        pixelizerDefToggle.setCallback(new Runnable() {
            @Override
            public void run() {
            if(pixelizerDefToggle.isChecked()){
                otherOptionsLayout.setVisibility(View.VISIBLE);
            }else{
                otherOptionsLayout.setVisibility(View.INVISIBLE);

            }
            pixelPreview();
            }
        });
        // PIXELIZER is a string flag: any non-empty value counts as on and an empty or absent
        // value as off. The on/off call comes after the callback is attached.
        if(prefs.getString("PIXELIZER","").isEmpty()){
            pixelizerDefToggle.off();
        }else{
            pixelizerDefToggle.on();
        }

        // PIXELIZER_SYSTEM_ICONS uses the same rule, non-empty for on.
        if(prefs.getString("PIXELIZER_SYSTEM_ICONS","").isEmpty()){
            pixelizerSystemIconsDefToggle.off();
        }else{
            pixelizerSystemIconsDefToggle.on();
        }
        return root;
    }

}
