/*
 * Turns a list of AppDetail entries into start-menu rows, choosing a portrait or horizontal row
 * layout from HomeActivity.ORIENTATION. Each row shows the entry's label and icon. The icon is
 * tinted with HomeActivity.icon_filter_color and can be pixelized. It is replaced by a stored file
 * when preferences hold a custom name for that position and the current theme. The ImageView bound
 * to each position is kept in iconList, so getIconList gives callers the icons shown most
 * recently.
 */
package launcher95.fvsoft.com.launcher95;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StartItemAdapter extends BaseAdapter {

    /**
     * Indexed by row position; a slot is null until that row has been bound.
     */
    List<ImageView> iconList = new ArrayList<>();

    Context context;
    List<AppDetail> menuItems;
    boolean useDefaultColorFilter;
    SharedPreferences prefs;

    public StartItemAdapter(Context c, List<AppDetail> menuItems, boolean readColorFilter, SharedPreferences prefs) {
        this.context = c;
        this.menuItems = menuItems;
        this.useDefaultColorFilter = readColorFilter;
        this.prefs = prefs;
    }

    @Override
    public int getCount() {
        return this.menuItems.size();
    }

    public List<ImageView> getIconList() {
        return iconList;
    }

    @Override
    public Object getItem(int pos) {
        return this.menuItems.get(pos);
    }

    @Override
    public long getItemId(int pos) {

        // indexOf returns the first equal entry, so a duplicate entry gets the id of its first
        // occurrence rather than its own position.
        return this.menuItems.indexOf(getItem(pos));
    }

    public List<AppDetail> getMenuItems() {
        return menuItems;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {

        int layout = R.layout.start_menu_item;

        // Any ORIENTATION other than portrait selects the _hor layout.
        if (HomeActivity.ORIENTATION != Configuration.ORIENTATION_PORTRAIT) {
            layout = R.layout.start_menu_item_hor;
        }

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = convertView;
        // A recycled row is reused without inflating again, so the layout choice above only
        // affects newly created rows.
        if (v == null) {
            v = mInflater.inflate(layout, null);
        }

        ImageView imgView = (ImageView) v.findViewById(R.id.start_menu_entry_icon);
        imgView.setColorFilter(HomeActivity.icon_filter_color, android.graphics.PorterDuff.Mode.MULTIPLY);

        Drawable drawable = this.menuItems.get(pos).icon;
        String dir = context.getFilesDir() + "/icons/";
        // user-chosen icon for this slot and theme, if one is stored
        String value = prefs.getString("CUSTOM_START_" + pos + "_" + HomeActivity.THEME, "");


        // An empty value, or a name whose file no longer exists, keeps the app's own icon.
        if (!value.isEmpty()) {
            File f = new File(dir + value);
            if (f.exists()) {
                drawable = HelperUtil.getMe().createDrawableFromPath(dir + value);
            }
        }

        if (HomeActivity.pixelize && HomeActivity.pixelizeSystemIcons) {
            imgView.setImageDrawable(HelperUtil.getMe().pixelize(drawable));
        } else {
            imgView.setImageDrawable(drawable);
        }

        // Turns off bitmap filtering so that scaled icons keep hard pixel edges instead of being
        // smoothed.
        imgView.getDrawable().setFilterBitmap(false);
        // One entry per position, so a rebound row replaces its old view instead of adding one.
        while (iconList.size() <= pos) iconList.add(null);
        // For example, binding position 3 first on an empty list adds null at 0 to 2 before
        // storing the view at 3.
        iconList.set(pos, imgView);

        TextView txtView = (TextView) v.findViewById(R.id.start_menu_entry_text);
        TextView textViewArrow = (TextView) v.findViewById(R.id.start_menu_entry_text_arrow);

        txtView.setText(this.menuItems.get(pos).label);

        // The label and the arrow text get the same menu font style.
        HelperUtil.getMe().styleText(txtView, "menufont.txt");
        HelperUtil.getMe().styleText(textViewArrow, "menufont.txt");

        return v;
    }
}
