// Stand-in for the Millennial Media ad SDK's full-screen ad: an ad service is not rebuilt here.
// With no ad server, nothing is fetched and nothing is shown.
package com.millennialmedia.android;

import android.content.Context;

public class MMInterstitial {
    public MMInterstitial(Context context) {
    }

    /**
     * Ignores the placement id the real SDK sends with requests.
     */
    public void setApid(String apid) {
    }

    public void fetch() {
    }

    public void display() {
    }
}
