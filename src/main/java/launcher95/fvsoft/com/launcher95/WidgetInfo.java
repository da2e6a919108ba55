/*
 * Mutable record that pairs an AppWidgetProviderInfo with the app name, label and description
 * stored with it. The constructor sets all four fields, and each field has a plain getter and
 * setter. Nothing is validated or copied, so null values and shared references are stored as
 * given.
 */
package launcher95.fvsoft.com.launcher95;

import android.appwidget.AppWidgetProviderInfo;

public class WidgetInfo {
    private String appName; // APP name
    private String label;
    private String description;
    private AppWidgetProviderInfo providerInfo;

    public WidgetInfo(String appName, String label, String description, AppWidgetProviderInfo providerInfo) {
        this.appName = appName;
        this.label = label;
        this.description = description;
        this.providerInfo = providerInfo;
    }

    public String getAppName() {
        return appName;
    }

    public String getDescription() {
        return description;
    }

    public String getLabel() {
        return label;
    }

    public AppWidgetProviderInfo getProviderInfo() {
        return providerInfo;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setProviderInfo(AppWidgetProviderInfo providerInfo) {
        this.providerInfo = providerInfo;
    }
}
