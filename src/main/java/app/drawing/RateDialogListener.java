/*
 * Sets the isRateMe preference, then passes the click on to a new RateListener, so both dialogs
 * open the same store page.
 */
package app.drawing;

import android.content.DialogInterface;

import com.soldevio.MainActivity;

/**
 * Rate in the unlock dialog: records the rating, which unlocks every lesson on resume, then does
 * what Rate in the quit dialog does.
 */
public final class RateDialogListener implements DialogInterface.OnClickListener {
	
	private MainActivity activity;
	
	public RateDialogListener(MainActivity activity) {
		this.activity = activity;
	}

    @Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		// commit writes synchronously, so the flag is already stored when the store page opens and
		// the activity pauses.
		MainActivity.getPrefs(activity).edit().putBoolean("isRateMe", true).commit();
		new RateListener(activity).onClick(dialogInterface, i);
	}
}
