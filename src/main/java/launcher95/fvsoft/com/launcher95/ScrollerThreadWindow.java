/*
 * Scrolls the launcher window's scroll view vertically on a background thread, moving
 * scrollDistance times scrollDirection pixels every 10 ms until interrupted. setScrollDirection
 * sets the multiplier, and 0 leaves the view still while the thread keeps running. start() creates
 * a thread only while none is recorded, and stop() interrupts the recorded thread and clears the
 * field so that start() can follow at once.
 */
package launcher95.fvsoft.com.launcher95;

public class ScrollerThreadWindow implements Runnable {
    private Thread backgroundThread;

    /**
     * 3 dp converted to pixels; with direction 1 each tick scrolls down 3 dp, and with -1 it
     * scrolls up by the same amount.
     */
    private int scrollDistance = HelperUtil.getMe().dpToPx(3);
    private int scrollDirection = 0;
    private HomeActivity homeActivity;

    public ScrollerThreadWindow(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    public void run() {
        try {
            while (!Thread.interrupted()) {
                // When no window exists the tick is skipped but the loop keeps running, so
                // scrolling starts as soon as a window appears.
                if (this.homeActivity.getLauncherWindow() != null)
                    this.homeActivity.getLauncherWindow().getScrollView().scrollBy(0, this.scrollDistance * this.scrollDirection);

                Thread.sleep(10);
            }
        } catch (InterruptedException e) {
        } finally {
            // Only the thread still recorded here clears the field, so an older thread that ends
            // late does not erase a successor started after stop().
            if (this.backgroundThread == Thread.currentThread())
                this.backgroundThread = null;
        }
    }

    public void setScrollDirection(int i) {
        this.scrollDirection = i;
    }

    public void start() {
        if (this.backgroundThread == null) {
            this.backgroundThread = new Thread(this);
            this.backgroundThread.start();
        }
    }

    public void stop() {
        // local copy: run() clears the field when the thread ends
        Thread backgroundThread = this.backgroundThread;
        if (backgroundThread != null) {
            backgroundThread.interrupt();
        }
        // A start() right after this gets a new thread instead of the ending one.
        this.backgroundThread = null;
    }
}
