/*
 * Dismisses the dialog for any button index; the activity argument is not stored, so the listener
 * keeps no reference to it.
 */
package app.drawing;

import android.content.DialogInterface;

import com.soldevio.MainActivity;

/**
 * Close in the quit dialog: closes the dialog.
 */
public class CloseListener implements DialogInterface.OnClickListener {
	
	public CloseListener(MainActivity activity) {
	}

    @Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.dismiss();
	}
}
