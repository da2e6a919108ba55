package launcher95.fvsoft.com.launcher95;

/**
 * Scrolls the home scroll view sideways by scrollDistance times scrollDirection every 10 ms until
 * interrupted. A direction of 0 keeps the thread looping without moving anything.
 */
public class ScrollerThread implements Runnable {
    private Thread backgroundThread;

    private int scrollDistance = HelperUtil.getMe().dpToPx(5);
    private int scrollDirection = 0;
    private HomeActivity homeActivity;

    public ScrollerThread(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    public void run() {
        try {
            while (!Thread.interrupted()) {
                this.homeActivity.scrollView.scrollBy(this.scrollDistance * this.scrollDirection, 0);
                Thread.sleep(10);
            }
        } catch (InterruptedException e) {
        } finally {
            // Clearing the field here lets a later start() create a fresh thread once this one has
            // ended; a thread that stop() already let go leaves the field to its successor.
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
