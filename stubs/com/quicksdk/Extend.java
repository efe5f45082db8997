// Stand-in for QuickSDK's Extend: names the stand-in channel.
package com.quicksdk;

public class Extend {
    private static final Extend INSTANCE = new Extend();

    public static Extend getInstance() {
        return INSTANCE;
    }

    /**
     * Always 0 here; QuickSDK returns the type of the channel the game runs under.
     */
    public int getChannelType() {
        return 0;
    }
}
