package launcher95.fvsoft.com.launcher95;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * A vertical scroll area drawn with the bevelled frame of LauncherBorderedView. The frame is
 * redrawn whenever new layout params are set, so it matches the latest size.
 */
public class LauncherBorderedScroll extends ScrollView {
    private final boolean bordered;

    public LauncherBorderedScroll(Context context, ViewGroup.LayoutParams params) {
        this(context, true, params);
    }

    public LauncherBorderedScroll(Context context, boolean bordered, ViewGroup.LayoutParams params) {
        super(context);
        this.bordered = bordered;
        setLayoutParams(params);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // The field is still unset while the super constructor runs.
        if (bordered) {
            LauncherBorderedView frame = new LauncherBorderedView(getContext());
            frame.setLayoutParams(params);
            setBackground(frame.getBackground());
            setPadding(frame.getPaddingLeft(), frame.getPaddingTop(), frame.getPaddingRight(), frame.getPaddingBottom());
        }
    }
}
