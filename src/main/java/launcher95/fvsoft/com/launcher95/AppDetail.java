package launcher95.fvsoft.com.launcher95;

import android.graphics.drawable.Drawable;

/**
 * One row of a launcher list: the text shown, the package name, number or key behind it, and its
 * icon.
 */
public class AppDetail {
    public CharSequence label;
    public CharSequence name;
    public Drawable icon;
}
