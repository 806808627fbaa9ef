/*
 * Static helpers that let the activity turn the screen on and appear over the lock screen.
 */
package app.ui;

import com.tortara.app.ui.MainActivity;

public abstract class WindowFlags {

    public static void turnScreenOn(MainActivity mainActivity) {
        mainActivity.setTurnScreenOn(true);
    }
    public static void showOverLockScreen(MainActivity mainActivity) {
        mainActivity.setShowWhenLocked(true);
    }
}
