/*
 * Callback pair for a short and a long press of home.
 */
package launcher95.fvsoft.com.launcher95;

public interface OnHomePressedListener {
    void onHomePressed();
    void onHomeLongPressed();
}
