package app.display;

import app.image.Flagged;

/** Display settings: with the blur flag on, product images show the blur image instead. */
public class DisplaySettings {
    /**
     * volatile, so a change made on any thread is seen by the next read through blurFlag.
     */
    public static volatile boolean blurEnabled;

    public static final Flagged blurFlag = () -> blurEnabled;
}
