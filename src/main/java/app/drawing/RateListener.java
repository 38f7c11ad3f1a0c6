package app.drawing;

import android.content.DialogInterface;

import com.soldevio.MainActivity;

/**
 * Rate in the quit dialog: opens the app's store page.
 */
public final class RateListener implements DialogInterface.OnClickListener {
	
	private MainActivity activity;
	
	public RateListener(MainActivity activity) {
		this.activity = activity;
	}

    @Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		MainActivity.openUrl(activity, "market://details?id=" + activity.getPackageName());
	}
}
