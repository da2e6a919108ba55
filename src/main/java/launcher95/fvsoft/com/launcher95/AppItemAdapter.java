/*
 * Feeds start menu rows to a list view from a list of AppDetail entries, and narrows that list by
 * typed text. The constructors keep the given list twice: filterList is the source every search
 * reads, and menuItems is the list shown. performFiltering builds a new shown list from the
 * source, and publishResults swaps it in and redraws. getView reads HomeActivity's static
 * orientation, icon tint and pixelize settings on each call, so a change to them shows at the next
 * redraw. When a drag view is given, touching a row also sets that view's picture and
 * HomeActivity.numberToCall for a drag.
 */
package launcher95.fvsoft.com.launcher95;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Filterable list of apps, desktops, themes or settings, shown in start menu rows. filterList
 * holds the full source, and menuItems holds what is currently shown.
 */
public class AppItemAdapter extends BaseAdapter implements Filterable {
    /**
     * Used only to get the layout inflater in getView.
     */
    Context context;
    /**
     * Created on the first getFilter call and reused after that.
     */
    CustomFilter filter;
    /**
     * getCount, getItem and getView all read this list; it starts as the same object as filterList
     * and is replaced by each published filter result.
     */
    List<AppDetail> menuItems;
    /**
     * Never reassigned after construction, so each filter pass searches the full list passed in,
     * not the last result.
     */
    List<AppDetail> filterList;
    boolean readColorFilter;
    boolean pixelize;
    /**
     * Null for plain lists; when set, each bound row gets a touch listener that prepares this view
     * for dragging.
     */
    private LauncherView dragView;

    /**
     * Defaults to no drag view and, through the next constructor, to allowing pixelization.
     */
    public AppItemAdapter(Context c, List<AppDetail> menuItems, Resources res, AssetManager assets, SharedPreferences prefs, boolean readColorFilter) {
        this(c, menuItems, res, assets, prefs, readColorFilter, null);
    }

    /**
     * Pixelization stays allowed; only the eight-argument form can turn it off.
     */
    public AppItemAdapter(Context c, List<AppDetail> menuItems, Resources res, AssetManager assets, SharedPreferences prefs, boolean readColorFilter, LauncherView dragView) {
        this(c, menuItems, res, assets, prefs, readColorFilter, dragView, true);
    }

    /**
     * readColorFilter tints the icons with the theme's icon colour filter, as for the theme's own
     * icons; pixelize lets the pixelizer, when it is on, apply to these icons.
     */
    public AppItemAdapter(Context c, List<AppDetail> menuItems, Resources res, AssetManager assets, SharedPreferences prefs, boolean readColorFilter, LauncherView dragView, boolean pixelize) {
        this.context = c;
        // Both fields hold the caller's list object itself, so until a filter result arrives,
        // changes the caller makes to that list show in both.
        this.menuItems = menuItems;
        this.filterList = menuItems;
        this.readColorFilter = readColorFilter;
        this.dragView = dragView;
        this.pixelize = pixelize;
    }

    @Override
    public int getCount() {
        return menuItems.size();
    }

    @Override
    public Filter getFilter() {
        if (filter == null)
            filter = new CustomFilter();
        return filter;
    }

    @Override
    public Object getItem(int pos) {
        return menuItems.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // The row index is the id, so the same entry gets a different id once filtering changes
        // its position.
        return pos;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        // Any orientation value other than portrait, undefined included, gets the horizontal row
        // layout.
        int layout = (HomeActivity.ORIENTATION != Configuration.ORIENTATION_PORTRAIT) ? R.layout.start_menu_item_hor : R.layout.start_menu_item;
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated only when the list has none to recycle; everything below is set
        // again on both paths, because a recycled row still holds another entry's icon, tint and
        // text.
        if (convertView == null) {
            convertView = mInflater.inflate(layout, null);
        }

        ImageView imgView = (ImageView) convertView.findViewById(R.id.start_menu_entry_icon);
        // The tint is set or cleared on every bind, since a recycled row may carry the opposite
        // state.
        if (readColorFilter)
            imgView.setColorFilter(HomeActivity.icon_filter_color, PorterDuff.Mode.MULTIPLY);
        else
            imgView.clearColorFilter();

        // Pixelized only when HomeActivity's switch and this adapter's own flag are both on.
        if (HomeActivity.pixelize && pixelize)
            imgView.setImageDrawable(HelperUtil.getMe().pixelize(menuItems.get(pos).icon));
        else
            imgView.setImageDrawable(menuItems.get(pos).icon);
        // Bitmap filtering is turned off so scaled icons keep hard pixel edges; the null check
        // covers entries with no icon.
        if (imgView.getDrawable() != null)
            imgView.getDrawable().setFilterBitmap(false);

        TextView txtView = (TextView) convertView.findViewById(R.id.start_menu_entry_text);
        TextView textViewArrow = (TextView) convertView.findViewById(R.id.start_menu_entry_text_arrow);
        txtView.setText(menuItems.get(pos).label);
        // Only the start menu's own rows lead on to a submenu.
        textViewArrow.setText("");
        // The menufont.txt text style is applied on every bind.
        HelperUtil.getMe().styleText(txtView, "menufont.txt");

        if (dragView != null) {
            // Returning false lets the touch carry on to the list's own handlers.
            convertView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Every touch sets the drag picture and numberToCall, not only one that
                    // becomes a drag; pos is the value captured at this bind, and each bind
                    // installs a fresh listener, so it matches the row's current entry.
                    dragView.setBackground(menuItems.get(pos).icon);
                    // A phone favourite is dragged as "tel:<number>%<label>", as the contacts list does.
                    AppDetail item = menuItems.get(pos);
                    // For name "tel:5551234" and label "Bob" this gives "tel:5551234%Bob"; an app
                    // entry gives just its package name.
                    HomeActivity.numberToCall = item.name.toString().startsWith("tel:") ? item.name + "%" + item.label : item.name.toString();
                    return false;
                }
            });
        }
        return convertView;
    }

    /**
     * The platform Filter runs performFiltering on a worker thread and publishResults on the UI
     * thread; only publishResults changes menuItems.
     */
    class CustomFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // Case-insensitive match on the label; an empty constraint restores the full list.
            if (constraint != null && constraint.length() > 0) {
                // Both sides are upper-cased with the default locale, so the constraint "not"
                // becomes "NOT" and matches the label "Notes" through "NOTES".
                String upper = constraint.toString().toUpperCase();
                List<AppDetail> filters = new ArrayList<>();
                for (AppDetail item : filterList) {
                    // Entries with a null label never match a non-empty constraint.
                    if (item.label != null && item.label.toString().toUpperCase().contains(upper))
                        filters.add(item);
                }
                results.count = filters.size();
                results.values = filters;
            } else {
                // The empty case hands back the source list object itself, so the full list is
                // shown again.
                results.count = filterList.size();
                results.values = filterList;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The unchecked cast holds because both branches of performFiltering put a
            // List<AppDetail> in values.
            menuItems = (List<AppDetail>) results.values;
            notifyDataSetChanged();
        }
    }
}
