// Stand-in for the Millennial Media ad SDK's entry class: an ad service is not rebuilt here.
package com.millennialmedia.android;

public final class MMSDK {
    /** The view id given to the banner. */
    public static int getDefaultAdId() {
        return 1;
    }
}
