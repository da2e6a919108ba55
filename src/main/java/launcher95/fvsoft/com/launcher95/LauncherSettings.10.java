package launcher95.fvsoft.com.launcher95;

import android.content.SharedPreferences;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

/**
 * Settings panel that builds the screen-rotation toggle and the list of named saved settings,
 * backed by prefs.
 */
public class LauncherSettings extends LauncherView {

    LauncherSwitch rotateSwitch;
    SharedPreferences prefs;

    private void initRotation(ScrollView clock) {

        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        LinearLayout rotateArea = new LinearLayout(getContext());
        rotateArea.setOrientation(LinearLayout.HORIZONTAL);
        rotateArea.setLayoutParams(new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(300), HelperUtil.getMe().dpToPx(60)));
        rotateSwitch = new LauncherSwitch(getContext());
        TextView promptText = new TextView(getContext());
        HelperUtil.getMe().styleText(promptText, "promptfont.txt");
        ImageView icon = new ImageView(getContext());
        icon.setImageDrawable(getContext().getDrawable(R.drawable.rotation));
        icon.setScaleType(ImageView.ScaleType.FIT_XY);

        rotateArea.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(5), HelperUtil.getMe().dpToPx(5)));
        rotateArea.addView(icon, new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(50), HelperUtil.getMe().dpToPx(50)));
        rotateArea.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20), HelperUtil.getMe().dpToPx(5)));
        rotateArea.addView(rotateSwitch);
        rotateArea.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20), HelperUtil.getMe().dpToPx(5)));
        rotateArea.addView(promptText);
        // A system auto-rotate value other than 1, including the default 0 when it cannot be read,
        // disables the switch and forces it off without reading prefs.
        if (Settings.System.getInt(homeActivity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) != 1) {
            rotateSwitch.setEnabled(false);
            promptText.setText("Android " + getResources().getText(R.string.disable));
            rotateSwitch.off(false);
        } else {
            // Only a stored "NO" leaves the switch untouched; a missing "ROTATION" value counts as
            // on.
            if (!prefs.getString("ROTATION", "").equals("NO")) {
                rotateSwitch.on(false);
            }
        }

        list.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(290), HelperUtil.getMe().dpToPx(10)));
        list.addView(rotateArea);
        clock.setLayoutParams(new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(290), HelperUtil.getMe().dpToPx(185)));
        clock.addView(list);
    }

    private void initSaveSettings(LauncherBorderedScroll settingList) {
        LinearLayout setSave = new LinearLayout(getContext());
        setSave.setOrientation(LinearLayout.VERTICAL);
        LinearLayout saveLay = new LinearLayout(getContext());
        saveLay.setOrientation(LinearLayout.HORIZONTAL);

        LauncherTextfield txtName = new LauncherTextfield(getContext());

        LauncherButton btnSave = new LauncherButton(getContext(), getContext().getString(R.string.save));

        saveLay.addView(txtName, new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(160), HelperUtil.getMe().dpToPx(20)));
        saveLay.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20), HelperUtil.getMe().dpToPx(20)));
        saveLay.addView(btnSave);

        btnSave.setCallback(new Runnable() {
            @Override
            public void run() {
                String list = prefs.getString("SETTINGS_LIST", "");
                // "§" separates names in SETTINGS_LIST (e.g. "Home§Work§"), so it is stripped from
                // input to keep one name from splitting into two.
                String name = txtName.getText().replaceAll("§", "").trim();
                if (name.isEmpty()) return;
                String currentName = "";
                // Matching ignores case, so typing "work" finds the stored "Work", and the stored
                // spelling is the one overwritten.
                for (String i : list.split("§")) {
                    if (i.toLowerCase().equals(name.toLowerCase())) {
                        currentName = i;
                        break;
                    }
                }
                if (!currentName.isEmpty()) {
                    // One prompt is created on first need and shared on homeActivity.
                    if (homeActivity.prompt == null) {
                        homeActivity.prompt = new LauncherPrompt(getContext(), homeActivity);
                    }
                    final String nameToSave = currentName;
                    // Replacing keeps SETTINGS_LIST and the rows as they are, because the name is
                    // already listed.
                    homeActivity.prompt.setOkButtonCallback(new Runnable() {
                        @Override
                        public void run() {
                            saveSettings(nameToSave);
                            homeActivity.prompt.hide(true);
                            txtName.setText("");
                        }
                    });
                    homeActivity.prompt.showQuestion(getContext().getString(R.string.replace));
                } else {
                    // Each name is followed by "§", so the list always ends with a separator.
                    list += name + "§";
                    // commit() writes synchronously, so the list is stored before the settings are
                    // saved.
                    prefs.edit().putString("SETTINGS_LIST", list).commit();
                    saveSettings(name);
                    setSave.addView(newSetting(name, setSave));
                    txtName.setText("");
                }
            }
        });

        setSave.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20), HelperUtil.getMe().dpToPx(20)));
        setSave.addView(saveLay);
        setSave.addView(new Space(getContext()), new LinearLayout.LayoutParams(HelperUtil.getMe().dpToPx(20), HelperUtil.getMe().dpToPx(30)));

        String list = prefs.getString("SETTINGS_LIST", "");
        for (String i : list.split("§")) {
            // Splitting an empty list gives one empty string, which must not become a row.
            if (i != null && !i.isEmpty()) {
                setSave.addView(newSetting(i, setSave));
            }
        }
        settingList.setLayoutParams(new RelativeLayout.LayoutParams(HelperUtil.getMe().dpToPx(290), HelperUtil.getMe().dpToPx(185)));
        settingList.addView(setSave);
    }

}
