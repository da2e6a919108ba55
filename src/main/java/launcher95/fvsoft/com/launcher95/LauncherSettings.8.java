package launcher95.fvsoft.com.launcher95;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Space;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Settings view that builds the custom font panel and the language list. Both lists act as radio
 * groups keyed by each switch's content description.
 */
public class LauncherSettings extends LauncherView {

    /**
     * The seek bar runs 0..20 and the text size in sp is progress plus this offset, so sizes span
     * 4..24 sp. For example, progress 10 gives 14 sp.
     */
    private static int FONT_SIZE_ADD = 4;

    /**
     * Holds an Android Typeface style: 0 NORMAL, 1 BOLD, 2 ITALIC, 3 BOLD_ITALIC. Bit 1 means bold
     * and bit 2 means italic, which the switch setup below relies on.
     */
    private int boldItalic = 0;

    private SeekBar fontSize;

    private LinearLayout settings;

    SharedPreferences prefs;
    int fontColor;


    /**
     * Index 0 is always the "def-Default" entry. Bundled fonts follow in field order.
     */
    List<LauncherSwitch> fontSwitches;
    private Typeface curFont;
    private int curFontSize;
    private String curFontString;

    /**
     * Display order of the language rows follows insertion order.
     */
    List<LauncherSwitch> switches;

    LauncherSwitch lngDef;
    LauncherSwitch lngGerman;
    LauncherSwitch lngEnglish;
    LauncherSwitch lngGreek;
    LauncherSwitch lngSpanish;
    LauncherSwitch lngFrench;
    LauncherSwitch lngItalian;
    LauncherSwitch lngPolish;
    LauncherSwitch lngRussian;
    LauncherSwitch lngTurkish;

    private void initFonts(LauncherBorderedScroll scroll) {
        fontSwitches = new ArrayList<>();


        // The key carries the theme name, so each theme keeps its own custom font.
        String THEME_CUSTOM_FONT = HomeActivity.THEME+"_CUSTOM_FONT";

        // An empty value means no custom font. In that case curFont stays null and the panel
        // starts on the theme font.
        String ttf = prefs.getString(THEME_CUSTOM_FONT, "");
        if(!ttf.isEmpty()) {
            int id = getResources().getIdentifier(ttf,
                    "font", homeActivity.getPackageName());
            // Style and size of an existing custom font come from HelperUtil, not from this
            // preference.
            boldItalic = HelperUtil.CUSTOM_BOLD_ITALIC;
            curFont = ResourcesCompat.getFont(homeActivity, id);

            curFontString = ttf;
            curFontSize = HelperUtil.CUSTOM_FONT_SIZE;
        }

        LinearLayout lng = new LinearLayout(getContext());
        lng.setOrientation(LinearLayout.VERTICAL);

        LinearLayout conSwitch = new LinearLayout(getContext());
        conSwitch.setOrientation(LinearLayout.HORIZONTAL);

        LauncherSwitch fontSwitch = new LauncherSwitch(getContext());
        // This exact string marks the default entry, and the callbacks compare against it. A
        // hyphen is not allowed in resource names, so looking it up as a font yields 0 and takes
        // the theme-font branch.
        fontSwitch.setContentDescription("def-Default");
        TextView text = new TextView(getContext());
        HelperUtil.getMe().styleText(text, "promptfont.txt");
        // The default preview uses the theme's font file at files/themes/<THEME>/font.ttf.
        text.setTypeface(Typeface.createFromFile(homeActivity.getFilesDir()+"/themes/"+HomeActivity.THEME+"/font.ttf"));
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        text.setText(getContext().getResources().getString(R.string.def));

        TextView fontText = new TextView(getContext());
        if(HelperUtil.getMe().getLocale().equals("ru"))
            fontText.setText("Launcher95 "+getContext().getResources().getString(R.string.font));
        else
            fontText.setText("Launcher95");

        RelativeLayout fontRel = new RelativeLayout(getContext());
        fontRel.addView(fontText);

        HelperUtil.getMe().styleText(fontText, "promptfont.txt");
        if(curFont!=null) {
            fontText.setTypeface(curFont, boldItalic);
            fontText.setTextSize(TypedValue.COMPLEX_UNIT_SP, curFontSize);
        }

        conSwitch.addView(fontSwitch);
        conSwitch.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5)));
        conSwitch.addView(text);


        fontSize = new SeekBar(getContext());
        fontSize.setMax(20);
        // Progress 10 is the starting point when no custom font is set, which is 14 sp.
        fontSize.setProgress(10);
        fontSize.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(250), HelperUtil.getMe().dpToPx(25)));
        fontSize.getProgressDrawable().setColorFilter(fontColor, PorterDuff.Mode.SRC_IN);
        fontSize.getThumb().setColorFilter(fontColor, PorterDuff.Mode.SRC_IN);

        TextView sizeText = new TextView(getContext());
        HelperUtil.getMe().styleText(sizeText, "promptfont.txt");
        sizeText.setText(getContext().getResources().getString(R.string.size));

        if(curFont!=null) {
            // Inverse of the size mapping: a stored size of 16 becomes progress 12. SeekBar clamps
            // values outside 0..20.
            fontSize.setProgress(curFontSize-FONT_SIZE_ADD);
        }

        LinearLayout boldLayout = new LinearLayout(getContext());
        boldLayout.setOrientation(LinearLayout.HORIZONTAL);

        TextView boldLbl = new TextView(getContext());
        HelperUtil.getMe().styleText(boldLbl, "promptfont.txt");
        boldLbl.setText(getContext().getResources().getString(R.string.bold));

        LauncherSwitch boldSwitch = new LauncherSwitch(getContext());

        boldLayout.addView(boldSwitch);
        boldLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5)));
        boldLayout.addView(boldLbl);

        // Styles 1 and 3 include bold.
        if(boldItalic==1||boldItalic==3) {
            boldSwitch.on(false);
        }

        LinearLayout italicLayout = new LinearLayout(getContext());
        italicLayout.setOrientation(LinearLayout.HORIZONTAL);

        TextView italicLbl = new TextView(getContext());
        HelperUtil.getMe().styleText(italicLbl, "promptfont.txt");
        italicLbl.setText(getContext().getResources().getString(R.string.italic));

        LauncherSwitch italicSwitch = new LauncherSwitch(getContext());

        italicLayout.addView(italicSwitch);
        italicLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5)));
        italicLayout.addView(italicLbl);

        // Styles 2 and 3 include italic.
        if(boldItalic==2||boldItalic==3) {
            italicSwitch.on(false);
        }

        // boldItalic holds a Typeface style derived from the two switches
        boldSwitch.setCallback(new Runnable() {
            @Override
            public void run() {
                // Exactly one of the four cases matches, so boldItalic is always reassigned. The
                // italic callback repeats this mapping, and the two must stay identical.
                if(!boldSwitch.isChecked()&&!italicSwitch.isChecked())
                    boldItalic = Typeface.NORMAL;

                if(boldSwitch.isChecked()&&!italicSwitch.isChecked())
                    boldItalic = Typeface.BOLD;

                if(!boldSwitch.isChecked()&&italicSwitch.isChecked())
                    boldItalic = Typeface.ITALIC;

                if(boldSwitch.isChecked()&&italicSwitch.isChecked())
                    boldItalic = Typeface.BOLD_ITALIC;

                fontText.setTypeface(curFont, boldItalic);
            }
        });

        // Same mapping as the bold callback, so either switch yields the same style.
        italicSwitch.setCallback(new Runnable() {
            @Override
            public void run() {
                if(!boldSwitch.isChecked()&&!italicSwitch.isChecked())
                    boldItalic = Typeface.NORMAL;

                if(boldSwitch.isChecked()&&!italicSwitch.isChecked())
                    boldItalic = Typeface.BOLD;

                if(!boldSwitch.isChecked()&&italicSwitch.isChecked())
                    boldItalic = Typeface.ITALIC;

                if(boldSwitch.isChecked()&&italicSwitch.isChecked())
                    boldItalic = Typeface.BOLD_ITALIC;

                fontText.setTypeface(curFont, boldItalic);
            }
        });

        fontSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The size is applied only when the thumb is released. Dragging alone does not
                // change the preview.
                curFontSize = seekBar.getProgress() + FONT_SIZE_ADD;
                fontText.setTextSize(TypedValue.COMPLEX_UNIT_SP, curFontSize);
            }
        });

        lng.addView(sizeText, new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(300), HelperUtil.getMe().dpToPx(20)));
        lng.addView(fontSize);
        lng.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(300), HelperUtil.getMe().dpToPx(15)));

        lng.addView(boldLayout, new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(300), HelperUtil.getMe().dpToPx(40)));
        lng.addView(italicLayout, new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(300), HelperUtil.getMe().dpToPx(40)));

        TextView firstRel = new TextView(getContext());
        firstRel.setText(getContext().getResources().getString(R.string.fonts));
        HelperUtil.getMe().styleText(firstRel, "promptfont.txt");

        lng.addView(firstRel, new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(300), HelperUtil.getMe().dpToPx(40)));

        lng.addView(conSwitch, new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(300), HelperUtil.getMe().dpToPx(40)));

        // Added first so it sits at index 0, ahead of the bundled fonts.
        fontSwitches.add(fontSwitch);

        // Without a custom font, the default entry is selected and size and style controls are
        // locked.
        if(curFont==null) {
            fontSwitch.on(false);
            fontSize.setEnabled(false);
            boldSwitch.setEnabled(false);
            italicSwitch.setEnabled(false);
        }

        // The Russian locale lists only fonts named "ru_custom_…". Other locales list only
        // "custom_…", which never matches the "ru_" ones.
        String pre = "";
        if(HelperUtil.getMe().getLocale().equals("ru"))
            pre="ru_";

        // bundled custom fonts are found by their resource name prefix
        Field[] fields = R.font.class.getFields();
        for (Field field : fields) {

            if(field.getName().startsWith(pre+"custom_")) {

                LinearLayout layout = new LinearLayout(getContext());
                layout.setOrientation(LinearLayout.HORIZONTAL);

                LauncherSwitch fontSwitch2 = new LauncherSwitch(getContext());

                if(curFont!=null) {
                    // Preselect the bundled font whose resource name equals the saved one.
                    if (field.getName().equals(curFontString))
                        fontSwitch2.on(false);
                }

                // The resource name is stored here because the callbacks look up the font by this
                // text.
                fontSwitch2.setContentDescription(field.getName());
                TextView text2 = new TextView(getContext());
                HelperUtil.getMe().styleText(text2, "promptfont.txt");
                text2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

                int id2 = getResources().getIdentifier(field.getName(),
                        "font", homeActivity.getPackageName());

                // The preview uses the style that is current while the list is built.
                text2.setTypeface(ResourcesCompat.getFont(homeActivity, id2), boldItalic);
                // The label drops the prefix and turns underscores into spaces. For example,
                // "custom_my_font" becomes "my font".
                text2.setText(field.getName().replace(pre+"custom_", "").replaceAll("_", " "));

                layout.addView(fontSwitch2);
                layout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5)));
                layout.addView(text2);

                lng.addView(layout, new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(300), HelperUtil.getMe().dpToPx(40)));

                fontSwitches.add(fontSwitch2);
            }
        }

        // All font switches form one radio group. Content descriptions must be unique because they
        // are the identity compared below.
        for(LauncherSwitch fs:fontSwitches) {
            fs.setCallback(new Runnable() {
                @Override
                public void run() {

                    if(fs.isChecked()){
                        for(LauncherSwitch fs2:fontSwitches){
                            if(!fs2.getContentDescription().equals(fs.getContentDescription()))
                                fs2.off(false);
                        }
                        String ttf = fs.getContentDescription().toString();
                        int id = getResources()
                                .getIdentifier(ttf, "font", homeActivity.getPackageName());

                        // Only the default entry yields 0 here. It falls back to the theme font
                        // and resets the style.
                        if(id!=0) {
                            curFont = ResourcesCompat.getFont(homeActivity, id);

                            curFontString = fs.getContentDescription().toString();

                            fontText.setTypeface(curFont, boldItalic);
                            // The size is taken from the current seek bar position, using the same
                            // plus-4 mapping.
                            fontText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize.getProgress() + FONT_SIZE_ADD);

                            fontSize.setEnabled(true);
                            boldSwitch.setEnabled(true);
                            italicSwitch.setEnabled(true);
                        }else{
                            HelperUtil.getMe().styleText(fontText, "promptfont.txt");
                            fontText.setTypeface(Typeface.createFromFile(
                                    homeActivity.getFilesDir()+"/themes/"+HomeActivity.THEME+"/font.ttf"), boldItalic);

                            fontSize.setEnabled(false);
                            italicSwitch.off(false);

                            boldSwitch.off(false);
                            boldSwitch.setEnabled(false);
                            italicSwitch.setEnabled(false);
                            // Reverting to the theme font clears the style and the custom font, so
                            // the next bundled font starts NORMAL.
                            boldItalic = 0;
                            curFont = null;
                        }

                    }else{
                        // Turning a switch off never leaves the group empty: the default entry is
                        // switched back on.
                        for(LauncherSwitch fs2:fontSwitches){
                            if(!fs2.getContentDescription().equals("def-Default"))
                                fs2.off(false);
                            else{
                                fs2.on(false);

                                HelperUtil.getMe().styleText(fontText, "promptfont.txt");
                                fontText.setTypeface(Typeface.createFromFile(
                                        homeActivity.getFilesDir()+"/themes/"+HomeActivity.THEME+"/font.ttf"), boldItalic);

                                fontSize.setEnabled(false);
                                boldSwitch.setEnabled(false);
                                italicSwitch.setEnabled(false);
                            }
                        }
                    }
                }
            });
        }



        // A fixed 265 x 125 dp viewport. The font list scrolls inside it.
        LauncherBorderedScroll fontScroll = new LauncherBorderedScroll(getContext(), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(265), HelperUtil.getMe().dpToPx(125)));
        fontScroll.addView(lng);


        LinearLayout font = new LinearLayout(getContext());
        font.setOrientation(LinearLayout.VERTICAL);
        font.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20), HelperUtil.getMe().dpToPx(10)));
        font.addView(fontRel, new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(300), HelperUtil.getMe().dpToPx(25)));
        font.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20), HelperUtil.getMe().dpToPx(10)));
        font.addView(fontScroll);

        // The outer scroll is sized here, so the caller's layout params are replaced.
        scroll.setLayoutParams(new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(300), HelperUtil.getMe().dpToPx(200)));
        scroll.addView(font);
    }


    /**
     * Builds one row per language with a flag, a switch and a name. It preselects the switch whose
     * code matches the LANGUAGE preference, or the default entry when that preference is empty.
     */
    private void initLanguages(ScrollView scroll) {
        LinearLayout lng = new LinearLayout(getContext());
        lng.setOrientation(LinearLayout.VERTICAL);

        switches = new ArrayList<>();


        // Each description is "<code>-<name>". The code before the hyphen is matched against the
        // preference and used as the flag drawable name.
        lngDef = new LauncherSwitch(getContext());
        lngDef.setContentDescription("def-Default");
        switches.add(lngDef);

        lngGerman = new LauncherSwitch(getContext());
        lngGerman.setContentDescription("de-German");
        switches.add(lngGerman);

        lngEnglish = new LauncherSwitch(getContext());
        lngEnglish.setContentDescription("en-English");
        switches.add(lngEnglish);

        lngGreek = new LauncherSwitch(getContext());
        lngGreek.setContentDescription("el-Greek");
        switches.add(lngGreek);

        lngSpanish = new LauncherSwitch(getContext());
        lngSpanish.setContentDescription("es-Spanish");
        switches.add(lngSpanish);

        lngFrench = new LauncherSwitch(getContext());
        lngFrench.setContentDescription("fr-French");
        switches.add(lngFrench);

        lngItalian = new LauncherSwitch(getContext());
        lngItalian.setContentDescription("it-Italian");
        switches.add(lngItalian);

        lngPolish = new LauncherSwitch(getContext());
        lngPolish.setContentDescription("pl-Polish");
        switches.add(lngPolish);

        lngRussian = new LauncherSwitch(getContext());
        lngRussian.setContentDescription("ru-Russian");
        switches.add(lngRussian);

        lngTurkish = new LauncherSwitch(getContext());
        lngTurkish.setContentDescription("tr-Turkish");
        switches.add(lngTurkish);

        TextView txtScrollDown = new TextView(getContext());
        txtScrollDown.setText(getContext().getResources().getString(R.string.scrollDown));
        HelperUtil.getMe().styleText(txtScrollDown, "promptfont.txt");

        lng.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(290), HelperUtil.getMe().dpToPx(5)));
        lng.addView(txtScrollDown);

        for(LauncherSwitch sw:switches) {
            LinearLayout layout = new LinearLayout(getContext());
            layout.setOrientation(LinearLayout.HORIZONTAL);

            TextView text = new TextView(getContext());
            HelperUtil.getMe().styleText(text, "promptfont.txt");
            // content description is "<code>-<name>"; the code also names the flag drawable
            String cont = sw.getContentDescription().toString();
            // Each description must contain a hyphen, or conts[1] fails. A name containing another
            // hyphen would be cut at it.
            String[] conts = cont.split("-");
            text.setText(conts[1]);
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_VERTICAL;
            text.setLayoutParams(params);

            ImageView icon = new ImageView(getContext());
            icon.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(60), HelperUtil.getMe().dpToPx(40)));
            sw.setLayoutParams(params);


            // Every code, including "def", needs a drawable of that name. A missing one gives id
            // 0, which getDrawable rejects with an exception before the null check below.
            Drawable flag = getContext().getResources().getDrawable(
                    getContext().getResources().getIdentifier(conts[0],
                    "drawable", getContext().getPackageName()), null);


            if(flag!=null)
                icon.setImageDrawable(flag);

            layout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5)));
            layout.addView(icon);
            layout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5)));
            layout.addView(sw);
            layout.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5)));
            layout.addView(text);

            lng.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(290), HelperUtil.getMe().dpToPx(10)));
            lng.addView(layout);

            // Read once per row. An empty value selects only the default entry.
            String prefCode = prefs.getString("LANGUAGE", "");
            if(prefCode.isEmpty()) {
                if (sw.getContentDescription().equals("def-Default"))
                    sw.on(false);
            }

            // Only the code part is compared, so "de" selects "de-German".
            if(!prefCode.isEmpty())
                if(sw.getContentDescription().toString().split("-")[0].equals(prefCode))
                    sw.on(false);

            // Radio behaviour: checking one switch turns the others off, and turning one off falls
            // back to the default entry.
            sw.setCallback(new Runnable() {
                @Override
                public void run() {
                    if(sw.isChecked()) {
                        for(LauncherSwitch ls:switches) {
                            if (!ls.getContentDescription().equals(sw.getContentDescription()))
                                ls.off(false);
                        }
                    } else {
                        for (LauncherSwitch ls : switches) {
                            if (!ls.getContentDescription().equals("def-Default"))
                                ls.off(false);
                            else
                                ls.on(false);
                        }
                    }
                }
            });
        }
        lng.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(290), HelperUtil.getMe().dpToPx(10)));

        scroll.addView(lng);
    }
}
