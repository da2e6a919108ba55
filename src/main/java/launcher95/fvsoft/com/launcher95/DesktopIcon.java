package launcher95.fvsoft.com.launcher95;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Root of the desktop_icon layouts: an icon on the desktop or in a folder window. It carries the
 * app, contact or web link it opens, the folder it lies in and the user's custom icon and title.
 */
public class DesktopIcon extends RelativeLayout {
    private String title = "";
    private String folderId = "";
    private String appName = "";
    private String customIcon = "";
    private String customTitle = "";

    public DesktopIcon(Context context) {
        super(context);
    }

    public DesktopIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getCustomIcon() {
        return customIcon;
    }

    public void setCustomIcon(String customIcon) {
        this.customIcon = customIcon;
    }

    public String getCustomTitle() {
        return customTitle;
    }

    public void setCustomTitle(String customTitle) {
        this.customTitle = customTitle;
    }

    /**
     * Shows the notification count on the icon; null, "" or "0" hides the badge.
     */
    public void setBadge(String badge) {
        TextView badgeView = findViewById(R.id.desktop_entry_badge);
        if (badge == null || badge.isEmpty() || badge.equals("0")) {
            badgeView.setVisibility(View.INVISIBLE);
        } else {
            badgeView.setText(badge);
            badgeView.setVisibility(View.VISIBLE);
        }
    }
}
