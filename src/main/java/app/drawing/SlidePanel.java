/*
 * A horizontal layout that slides itself rather than its children. toggle flips the open flag and
 * sets the translation to zero or to minus the first child's width. Touches that the children
 * don't consume reach onTouchEvent, which toggles on lift and then lets the callback hide the
 * activity's hint image.
 */
package app.drawing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.soldevio.MainActivity;

/**
 * Left panel holding the lesson grid. It starts open; closed, its first child (the grid's column)
 * slides out to the left and the children after it stay visible, to be touched.
 */
public class SlidePanel extends LinearLayout {

	/**
	 * Starts open, which matches a translation of 0.
	 */
	private boolean open = true;
	private PanelTouchCallback panelTouchCallback;

	public SlidePanel(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public void setPanelTouchCallback(PanelTouchCallback callback) {
		this.panelTouchCallback = callback;
	}

	public void toggle() {
		open = !open;
		// The width is read at each toggle, so it follows layout; before the first layout it is 0,
		// and closing moves nothing.
		setTranslationX(open ? 0 : -getChildAt(0).getWidth());
	}

	/**
	 * Touches that the grid does not take toggle the panel when the finger is lifted.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			toggle();
			// The callback must be set before the first lifted touch; otherwise this call throws
			// NullPointerException.
			panelTouchCallback.onPanelTouch();
		}
		// Consuming ACTION_DOWN as well keeps the gesture on this view, so its ACTION_UP arrives
		// here.
		return true;
	}

	public static final class PanelTouchCallback {

		private MainActivity activity;

		public PanelTouchCallback(MainActivity activity) {
			this.activity = activity;
		}

		/**
		 * The first touch hides the description hint for good.
		 */
		public final void onPanelTouch() {
			ImageView listDescImage = MainActivity.getListDescImage(activity);
			if (listDescImage != null) {
				listDescImage.setVisibility(View.GONE);
				MainActivity.clearListDescImage(activity);
			}
		}
	}
}
