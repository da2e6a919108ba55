/*
 * Adapts a list of AppDetail entries (label, name, icon) into phone contact rows and filters them
 * by text. menuItems is the list shown, and filterList keeps the full source. The filter publishes
 * matching copies, or the full list when the text is empty. When a drag view is supplied, touching
 * a row copies its icon to the drag view and stores a dial string in HomeActivity.numberToCall.
 */
package launcher95.fvsoft.com.launcher95;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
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

public class PhoneItemAdapter extends BaseAdapter implements Filterable {
    Drawable icon;
    Context context;
    Resources res;
    CustomFilter filter;
    List<AppDetail> menuItems;
    List<AppDetail> filterList;
    private LauncherView dragView;

    public PhoneItemAdapter(Context ctx, List<AppDetail> menuItems, Drawable icon, Resources res, LauncherView dragView) {
        this.icon = icon;
        this.res = res;
        this.context = ctx;
        this.menuItems = menuItems;
        // Both start as the same list. Filtering only replaces menuItems, so filterList stays the
        // unfiltered source.
        this.filterList = menuItems;
        this.dragView = dragView;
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
        // indexOf returns the first entry that compares equal. This is pos unless an earlier entry
        // is equal to it.
        return menuItems.indexOf(getItem(pos));
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        LayoutInflater mInflater;
        // The row layout follows the orientation stored in HomeActivity.
        int layout = (HomeActivity.ORIENTATION == Configuration.ORIENTATION_PORTRAIT) ? R.layout.contact_menu_item : R.layout.contact_menu_item_hor;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = mInflater.inflate(layout, null);
        }
        TextView header = convertView.findViewById(R.id.contact_menu_entry_name);
        TextView name = convertView.findViewById(R.id.contact_menu_entry_number);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.contact_menu_entry_icon);
        imageView.setColorFilter(HomeActivity.icon_filter_color, PorterDuff.Mode.MULTIPLY);

        HelperUtil.getMe().styleText(header, "menufont.txt");
        HelperUtil.getMe().styleText(name, "menufont.txt");

        // Labels and names are trimmed, and null becomes empty text.
        header.setText(menuItems.get(pos).label != null ? menuItems.get(pos).label.toString().trim() : "");
        name.setText(menuItems.get(pos).name != null ? menuItems.get(pos).name.toString().trim() : "");


        // Icons are pixelized only when both pixelize flags are on.
        if(HomeActivity.pixelize && HomeActivity.pixelizeSystemIcons)
            imageView.setImageDrawable(HelperUtil.getMe().pixelize(menuItems.get(pos).icon));
        else
            imageView.setImageDrawable(menuItems.get(pos).icon);

        imageView.getDrawable().setFilterBitmap(false);

        // Compared after trimming, so a name equal to its label, such as "Alice" for both, is
        // shown only once.
        if(name.getText().equals(header.getText())) {
            name.setText("");
        }
        if(dragView != null) {
            // A new listener is set on every bind so that it captures this row's pos, including on
            // a recycled view. Returning false lets the row's normal touch handling continue.
            convertView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    dragView.setBackground(menuItems.get(pos).icon);
                    // Stored as "tel:" + name + "%" + label, e.g. name "123" and label "Home" give
                    // "tel:123%Home". A null name or label is stored as empty text.
                    HomeActivity.numberToCall = "tel:" + (menuItems.get(pos).name != null ? menuItems.get(pos).name.toString() : "") + "%"
                            + (menuItems.get(pos).label != null ? menuItems.get(pos).label.toString() : "");
                    return false;
                }
            });
        }
        return convertView;
    }
    class CustomFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            if (constraint != null && constraint.length() > 0) {
                // Both the constraint and the fields are uppercased, so matching ignores case:
                // "al" matches the label "Alice".
                constraint = constraint.toString().toUpperCase();
                ArrayList<AppDetail> filters = new ArrayList<AppDetail>();

                for (int i = 0; i < filterList.size(); i++) {

                    // Entries whose label equals the contacts, phone or message app names never
                    // match non-empty text, though they still appear in the unfiltered list.
                    if (((filterList.get(i).label != null && filterList.get(i).label.toString().toUpperCase().contains(constraint)) || ((filterList.get(i).name != null && filterList.get(i).name.toString().toUpperCase().contains(constraint))))
                            && (res.getString(R.string.contactsApp).equals(filterList.get(i).label) == false && res.getString(R.string.phoneApp).equals(filterList.get(i).label) == false && res.getString(R.string.messageApp).equals(filterList.get(i).label) == false))
                    {
                        // Matches are new AppDetail objects holding the same label, name and icon,
                        // so the filtered list holds no source entries.
                        AppDetail match = new AppDetail();
                        match.label = filterList.get(i).label;
                        match.name = filterList.get(i).name;
                        match.icon = filterList.get(i).icon;
                        filters.add(match);
                    }
                }

                results.count = filters.size();
                results.values = filters;
            } else {
                results.count = filterList.size();
                results.values = filterList;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the displayed list with the published one and redraws the rows.
            menuItems = (ArrayList<AppDetail>) results.values;
            notifyDataSetChanged();
        }
    }
}
