/*
 * Couples a 0 to 255 seek bar to the alpha of the activity's template image: the bar starts full,
 * and its listener copies each progress value straight onto the image.
 */
package app.drawing;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.soldevio.MainActivity;

/**
 * Seek bar for the template's alpha, from 0 to 255, starting opaque.
 */
public class AlphaSeekBar extends SeekBar {

	public AlphaSeekBar(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		setMax(255);
		setProgress(255);
	}

	public static final class AlphaChangeListener implements SeekBar.OnSeekBarChangeListener {

		private MainActivity activity;

		public AlphaChangeListener(MainActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// fromUser is not checked, so a setProgress call from code changes the image alpha as
			// well.
			MainActivity.getBgImage(activity).setImageAlpha(progress);
		}

		@Override
		public final void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public final void onStopTrackingTouch(SeekBar seekBar) {
		}
	}
}
