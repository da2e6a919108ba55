package launcher95.fvsoft.com.launcher95;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

/**
 * Settings panel that builds the bar style and clock switches and loads their state from prefs.
 * prefs must be assigned before initBar or initClock runs, because both read it directly.
 */
public class LauncherSettings extends LauncherView {
    SharedPreferences prefs;

    LauncherSwitch barDarkSwitch;
    LauncherSwitch barLightSwitch;
    LauncherSwitch clockAmPmSwitch;
    LauncherSwitch clockSecondsSwitch;
    LauncherSwitch clockWifiSwitch;
    LauncherSwitch clockCellSwitch;


    private void initBar(LauncherBorderedScroll l){
        // This fixes the bar panel at 280 × 200dp. That leaves room for two switch rows, each with
        // a 20dp spacer above it.
        l.setLayoutParams(new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(280),HelperUtil.getMe().dpToPx(200)));
        LinearLayout switches = new LinearLayout(getContext());
        switches.setOrientation(LinearLayout.VERTICAL);
        barLightSwitch = new LauncherSwitch(getContext());
        barDarkSwitch = new LauncherSwitch(getContext());
        LinearLayout barLightLabel = new LinearLayout(getContext());
        barLightLabel.setOrientation(LinearLayout.HORIZONTAL);
        ImageView imageView1 = new ImageView(getContext());
        imageView1.setImageDrawable(getContext().getDrawable(R.drawable.barlight));
        barLightLabel.addView(barLightSwitch);
        barLightLabel.addView(new Space(getContext()),new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),HelperUtil.getMe().dpToPx(20)));
        barLightLabel.addView(imageView1);
        LinearLayout barDarkLabel = new LinearLayout(getContext());
        barDarkLabel.setOrientation(LinearLayout.HORIZONTAL);
        ImageView imageView2 = new ImageView(getContext());
        imageView2.setImageDrawable(getContext().getDrawable(R.drawable.bardark));
        barDarkLabel.addView(barDarkSwitch);
        barDarkLabel.addView(new Space(getContext()),new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),HelperUtil.getMe().dpToPx(20)));
        barDarkLabel.addView(imageView2);

        switches.addView(new Space(getContext()),new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),HelperUtil.getMe().dpToPx(20)));
        switches.addView(barLightLabel);
        switches.addView(new Space(getContext()),new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),HelperUtil.getMe().dpToPx(20)));
        switches.addView(barDarkLabel);

        // The dark and light switches are kept mutually exclusive. Changing either one sets the
        // other to the opposite state.
        barDarkSwitch.setCallback(new Runnable() {
            @Override
            public void run() {
                //toggle Light
                if (barDarkSwitch.isChecked())
                    barLightSwitch.off(false);
                else
                    barLightSwitch.on(false);
            }
        });

        barLightSwitch.setCallback(new Runnable() {
            @Override
            public void run() {
                //toggle Dark
                if (barLightSwitch.isChecked())
                    barDarkSwitch.off(false);
                else
                    barDarkSwitch.on(false);
            }
        });

        // Only the exact values "DARK" and "LIGHT" change the switches. An empty or any other
        // value leaves both switches in their default state.
        String lch = prefs.getString("BAR_CHANGE","");
        if (!lch.isEmpty()) {
            if(lch.equals("DARK")) {
                barDarkSwitch.on(false);
                barLightSwitch.off(false);
            }
            if(lch.equals("LIGHT"))
            {
                barDarkSwitch.off(false);
                barLightSwitch.on(false);
            }
        }


        l.addView(switches);
    }

    private void initClock(ScrollView l){
        LinearLayout switches = new LinearLayout(getContext());
        switches.setOrientation(LinearLayout.VERTICAL);

        LinearLayout ampmLabel = new LinearLayout(getContext());
        ampmLabel.setOrientation(LinearLayout.HORIZONTAL);
        ampmLabel.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(300),HelperUtil.getMe().dpToPx(30)));
        LinearLayout secondsLabel = new LinearLayout(getContext());
        secondsLabel.setOrientation(LinearLayout.HORIZONTAL);
        secondsLabel.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(300),HelperUtil.getMe().dpToPx(30)));
        LinearLayout cellLabel = new LinearLayout(getContext());
        cellLabel.setOrientation(LinearLayout.HORIZONTAL);
        cellLabel.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(300),HelperUtil.getMe().dpToPx(30)));
        LinearLayout wifiLabel = new LinearLayout(getContext());
        wifiLabel.setOrientation(LinearLayout.HORIZONTAL);
        wifiLabel.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(300),HelperUtil.getMe().dpToPx(30)));
        clockAmPmSwitch = new LauncherSwitch(getContext());
        clockSecondsSwitch = new LauncherSwitch(getContext());
        clockWifiSwitch = new LauncherSwitch(getContext());
        clockCellSwitch = new LauncherSwitch(getContext());
        // An empty or missing HIDE_SECONDS means seconds are shown, so the switch starts on. Any
        // non-empty value leaves it off, whatever the text is.
        String ver = prefs.getString("HIDE_SECONDS","");

        if(ver.isEmpty()) {
            clockSecondsSwitch.on(false);
        }

        // The callback is registered before the saved AM/PM state is applied below. When AM/PM is
        // checked, the seconds row becomes INVISIBLE rather than GONE, so it keeps its 30dp slot
        // and the rows below do not shift.
        clockAmPmSwitch.setCallback(new Runnable() {
            @Override
            public void run() {
                if(clockAmPmSwitch.isChecked()) {
                    secondsLabel.setVisibility(View.INVISIBLE);
                }
                else
                {
                    secondsLabel.setVisibility(View.VISIBLE);
                }
            }
        });


        // For AMPM, WIFI and CELL, any non-empty value turns the switch on. The stored text itself
        // is never compared.
        String amVer = prefs.getString("AMPM","");
        if(!amVer.isEmpty()) {
            clockAmPmSwitch.on(true);
        }
        String wifiVer = prefs.getString("WIFI","");
        if(!wifiVer.isEmpty()) {
            clockWifiSwitch.on(false);
        }
        String cellVer = prefs.getString("CELL","");
        if(!cellVer.isEmpty()) {
            clockCellSwitch.on(false);
        }
        TextView amLbl = new TextView(getContext());
        HelperUtil.getMe().styleText(amLbl,"promptfont.txt");
        amLbl.setText("AM/PM");
        TextView sLbl = new TextView(getContext());
        HelperUtil.getMe().styleText(sLbl,"promptfont.txt");
        sLbl.setText(getContext().getString(R.string.showSeconds));

        ImageView wi = new ImageView(getContext());
        wi.setImageDrawable(getContext().getDrawable(R.drawable.wifi3));
        int cnl[] = HelperUtil.getMe().getFontAttribsFromFile("promptfont.txt");
        // A custom colour of 0 counts as unset, so fully transparent black can never override the
        // font file's colour. The cnl array must hold at least three entries (red, green, blue).
        if(HelperUtil.CUSTOM_FONT_COLOR != 0)
        {
            cnl[0] = Color.red(HelperUtil.CUSTOM_FONT_COLOR);
            cnl[1] = Color.green(HelperUtil.CUSTOM_FONT_COLOR);
            cnl[2] = Color.blue(HelperUtil.CUSTOM_FONT_COLOR);
        }

        // Color.rgb forces alpha to opaque, and MULTIPLY tints the icon toward the prompt font
        // colour. For example, white pixels become exactly that colour.
        wi.setColorFilter(Color.rgb(cnl[0],cnl[1],cnl[2]), PorterDuff.Mode.MULTIPLY);

        ImageView ci = new ImageView(getContext());
        // ImageView keeps this filter and applies it to the drawable set on the next line, so the
        // order of the two calls does not matter.
        ci.setColorFilter(Color.rgb(cnl[0],cnl[1],cnl[2]), PorterDuff.Mode.MULTIPLY);
        ci.setImageDrawable(getContext().getDrawable(R.drawable.cell4));

        // Each row is laid out as a 5dp lead, the switch, a 10dp gap, and then the label or a 20 ×
        // 20dp icon.
        ampmLabel.addView(new Space(getContext()),new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5),HelperUtil.getMe().dpToPx(5)));
        ampmLabel.addView(clockAmPmSwitch);
        ampmLabel.addView(new Space(getContext()),new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(10),HelperUtil.getMe().dpToPx(5)));
        ampmLabel.addView(amLbl);
        secondsLabel.addView(new Space(getContext()),new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5),HelperUtil.getMe().dpToPx(5)));
        secondsLabel.addView(clockSecondsSwitch);
        secondsLabel.addView(new Space(getContext()),new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(10),HelperUtil.getMe().dpToPx(5)));
        secondsLabel.addView(sLbl);
        wifiLabel.addView(new Space(getContext()),new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5),HelperUtil.getMe().dpToPx(5)));
        wifiLabel.addView(clockWifiSwitch);
        wifiLabel.addView(new Space(getContext()),new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(10),HelperUtil.getMe().dpToPx(5)));
        wifiLabel.addView(wi,new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),HelperUtil.getMe().dpToPx(20)));

        cellLabel.addView(new Space(getContext()),new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5),HelperUtil.getMe().dpToPx(5)));
        cellLabel.addView(clockCellSwitch);
        cellLabel.addView(new Space(getContext()),new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(10),HelperUtil.getMe().dpToPx(5)));
        cellLabel.addView(ci,new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20),HelperUtil.getMe().dpToPx(20)));

        // The four rows are 30dp high, each with a 10dp spacer above it: 4 × (30 + 10) = 160dp.
        // This fits inside the 185dp height set below.
        switches.addView(new Space(getContext()),new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(290),HelperUtil.getMe().dpToPx(10)));
        switches.addView(ampmLabel);
        switches.addView(new Space(getContext()),new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(290),HelperUtil.getMe().dpToPx(10)));
        switches.addView(secondsLabel);
        switches.addView(new Space(getContext()),new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(290),HelperUtil.getMe().dpToPx(10)));
        switches.addView(wifiLabel);
        switches.addView(new Space(getContext()),new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(290),HelperUtil.getMe().dpToPx(10)));
        switches.addView(cellLabel);

        l.setLayoutParams(new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(290),HelperUtil.getMe().dpToPx(185)));
        l.addView(switches);
    }



}
