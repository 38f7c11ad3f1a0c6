/*
 * Attaches the grid's item click listener, then creates the interstitial, starts its fetch and
 * stores it in the activity, where QuitListener, WarmupTask and MessageHandler's code 2 later call
 * it.
 */
package app.drawing;

import com.millennialmedia.android.MMInterstitial;
import com.soldevio.MainActivity;

/**
 * Runs on the UI thread once onCreate has returned: hooks up the lesson grid and prepares the
 * interstitial ad.
 */
public final class InitTask implements Runnable {

    private MainActivity activity;

    public InitTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        MainActivity.getLeftList(activity).setOnItemClickListener(MainActivity.getItemClickListener(activity));
        MMInterstitial interstitialAd = new MMInterstitial(activity);
        interstitialAd.setApid("YOUR_APID");
        interstitialAd.fetch();
        MainActivity.setInterstitialAd(activity, interstitialAd);
    }
}
