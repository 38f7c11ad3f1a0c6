/*
 * Dialog button listener that finishes the given MainActivity on any button, whichever index is
 * passed.
 */
package app.drawing;

import android.content.DialogInterface;

import com.soldevio.MainActivity;

public final class FinishOnClickListener implements DialogInterface.OnClickListener {
	
	private MainActivity activity;
	
	public FinishOnClickListener(MainActivity activity) {
		this.activity = activity;
	}

    @Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		this.activity.finish();
	}
}
