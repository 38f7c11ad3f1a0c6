// Stand-in for the Millennial Media ad SDK's banner view: an ad service is not rebuilt here.
// It shows a plain grey strip of banner height and asks no ad server for anything.
package com.millennialmedia.android;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class MMAdView extends View {
    public MMAdView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int bannerHeight = (int) (50 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), resolveSize(bannerHeight, heightMeasureSpec));
    }

    /**
     * Ignores the placement id, which the real SDK keeps for its ad requests.
     */
    public void setApid(String apid) {
    }

    /** Loads nothing: there is no ad server. */
    public void getAd() {
    }
}
