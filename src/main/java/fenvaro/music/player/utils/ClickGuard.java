package fenvaro.music.player.utils;

public class ClickGuard {
    /**
     * Shared by every caller, so a click anywhere in the app counts against the next click
     * anywhere else.
     */
    private static long lastClickTime;

    /**
      Checking for fast-clicking.
     Returns true if this click came within 500 ms of the previous one, otherwise returns false.
     */
    public synchronized static boolean isRapidClick() {
        long currentTime = System.currentTimeMillis();
        boolean isRapid = (currentTime - lastClickTime) <= 500;
        lastClickTime = currentTime;
        return isRapid;
    }
}
