/*
 * Calls fetch on the interstitial the activity holds; InitTask must have stored one first.
 */
package app.drawing;

import com.soldevio.MainActivity;

/**
 * Fetches the interstitial ad again, so that Quit in the quit dialog can show it.
 */
public final class WarmupTask implements Runnable {

    private MainActivity activity;

    public WarmupTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        MainActivity.getInterstitialAd(activity).fetch();
    }
}
