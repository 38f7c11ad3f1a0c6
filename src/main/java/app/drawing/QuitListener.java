/*
 * Displays the interstitial that InitTask stored and WarmupTask refetches, then calls finish on
 * the activity, for any button index.
 */
package app.drawing;

import android.content.DialogInterface;

import com.soldevio.MainActivity;

/**
 * Quit in the quit dialog: shows the interstitial ad, then ends the activity.
 */
public final class QuitListener implements DialogInterface.OnClickListener {
	
	private MainActivity activity;
	
	public QuitListener(MainActivity activity) {
		this.activity = activity;
	}

    @Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		MainActivity.getInterstitialAd(activity).display();
		activity.finish();
	}
}
