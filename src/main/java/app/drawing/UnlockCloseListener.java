/*
 * Inherits CloseListener's dismiss unchanged; only the type differs, giving the unlock dialog a
 * listener of its own.
 */
package app.drawing;

import com.soldevio.MainActivity;

/**
 * Close in the unlock dialog: closes the dialog.
 */
public final class UnlockCloseListener extends CloseListener {
	
	public UnlockCloseListener(MainActivity activity) {
		super(activity);
	}
}
