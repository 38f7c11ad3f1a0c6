/*
 * Bound to the main looper, so messages sent from a worker thread do their UI work here; the
 * activity is kept only for its static accessors. Codes other than 0 and 2 fall through to default
 * and do nothing.
 */
package app.drawing;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.soldevio.MainActivity;

/**
 * Main-thread handler. Message 0: info.txt has been read, so the grid gets its adapter and lesson
 * 0 is loaded. Message 2: the interstitial ad is shown.
 */
public final class MessageHandler extends Handler {

	private MainActivity activity;

	public MessageHandler(MainActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// ThumbnailAdapter is an inner class, so it is created on this activity instance.
			MainActivity.ThumbnailAdapter adapter = activity.new ThumbnailAdapter();
			MainActivity.setAdapter(activity, adapter);
			MainActivity.getLeftList(activity).setAdapter(adapter);
			MainActivity.loadCategory(activity, 0);
			break;
		case 2:
			MainActivity.getInterstitialAd(activity).display();
			break;
		default:
			break;
		}
	}
}
