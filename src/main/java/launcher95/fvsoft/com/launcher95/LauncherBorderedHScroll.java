package launcher95.fvsoft.com.launcher95;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * The bevelled frame of LauncherBorderedView around a horizontally scrolling child.
 */
public class LauncherBorderedHScroll extends LauncherBorderedView {
    public LauncherBorderedHScroll(Context context, RelativeLayout.LayoutParams params) {
        super(context);
        setLayoutParams(params);
    }
}
