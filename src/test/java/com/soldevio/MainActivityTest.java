/*
 * Drives MainActivity under Robolectric through its user-visible features: the lesson grid and
 * paging, the slide panel, strokes with undo and redo backed by cache files, brush size and
 * colour, template alpha, the menu bars, save, share, the gallery, and the quit and unlock
 * dialogs. Every test begins with launch, which sets the storage state and waits for the grid
 * adapter. UI actions go through helpers that idle the main looper afterwards, so posted work has
 * run before anything is asserted. The expected names and pixels rest on three lessons in the
 * assets: Circle, Square and Triangle, the last one locked.
 */
package com.soldevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.drawing.BitmapUtils;
import app.drawing.DrawingView;
import app.drawing.SlidePanel;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	/**
	 * Kept so that a test can pause and resume the same activity.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	private void launch(String storageState) throws InterruptedException
	{
		// Set before setup, because the activity checks storage while starting; MEDIA_REMOVED
		// leads to the no-storage dialog.
		ShadowEnvironment.setExternalStorageState(storageState);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// Polls up to 500 times, 10 ms apart (about 5 s), for message 0 to install the adapter;
		// each pass idles the main looper so that the posted message can run.
		for (int i = 0; i < 500 && MainActivity.getAdapter(activity) == null; i++)
		{
			idle();
			Thread.sleep(10);
		}
		// A final pass runs anything still queued once the adapter is in place.
		idle();
	}

	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	private View view(int id)
	{
		return activity.findViewById(id);
	}

	private void click(int id)
	{
		view(id).performClick();
		// Idling after the click runs whatever the click handler posted.
		idle();
	}

	private String step()
	{
		return ((TextView) view(R.id.tv_step)).getText().toString();
	}

	/** Whether the template page has its shape at this point. */
	private boolean templateShapeAt(int x, int y)
	{
		// A pixel value of 0 is fully transparent, and anything else counts as part of the shape;
		// the template drawable must be a BitmapDrawable.
		return ((BitmapDrawable) ((ImageView) view(R.id.iv_bg)).getDrawable()).getBitmap().getPixel(x, y) != 0;
	}

	private void tapLesson(int position)
	{
		GridView grid = (GridView) view(R.id.gv_left_list);
		// No item view is passed; the grid's listener gets the position as both position and id.
		grid.performItemClick(null, position, position);
		idle();
	}

	private static void touch(View target, int action, float x, float y)
	{
		// Down time 0 and meta state 0; the event is recycled once dispatched.
		MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
		target.dispatchTouchEvent(event);
		event.recycle();
	}

	private static void tap(View target, float x, float y)
	{
		touch(target, MotionEvent.ACTION_DOWN, x, y);
		touch(target, MotionEvent.ACTION_UP, x, y);
	}

	/** A horizontal stroke; returns its cache name once the cache file can be read. */
	private String stroke(int y) throws InterruptedException
	{
		// Down at x 150, moves to 200 and 250, and up at 250, all on row y, so x 200 lies
		// mid-stroke, where drawnPixel samples.
		DrawingView drawView = MainActivity.getDrawView(activity);
		touch(drawView, MotionEvent.ACTION_DOWN, 150, y);
		touch(drawView, MotionEvent.ACTION_MOVE, 200, y);
		touch(drawView, MotionEvent.ACTION_MOVE, 250, y);
		touch(drawView, MotionEvent.ACTION_UP, 250, y);
		// Right after a stroke, the newest history entry sits at historyIndex - 1.
		String name = drawView.history.get(drawView.historyIndex - 1);
		// The cache file is written asynchronously; this polls for up to about 5 s until
		// BitmapUtils.load can decode it.
		for (int i = 0; i < 500 && BitmapUtils.load(name) == null; i++)
		{
			Thread.sleep(10);
		}
		Thread.sleep(2);
		return name;
	}

	private int drawnPixel(int y)
	{
		// Always samples column 200, the middle of every stroke drawn by stroke.
		return MainActivity.getDrawView(activity).bitmap.getPixel(200, y);
	}

	private AlertDialog latestAlert()
	{
		// The most recent AlertDialog shown anywhere, not only one shown by this test's last step.
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	private void press(AlertDialog dialog, int button)
	{
		dialog.getButton(button).performClick();
		idle();
	}

	/** Records the files it is asked to scan; like a device's, it ignores connect while connected. */
	private static final class RecordingScanner extends MediaScannerConnection
	{
		/**
		 * Kept so that connect can call the client back directly, with no service bound.
		 */
		private final MediaScannerConnectionClient client;
		/**
		 * Paths in the order scanFile received them.
		 */
		private final List<String> scanned = new ArrayList<String>();
		private boolean connected;

		RecordingScanner(MainActivity activity, MediaScannerConnectionClient client)
		{
			super(activity, client);
			this.client = client;
		}

		@Override
		public void connect()
		{
			// A repeated connect while connected is dropped, so onMediaScannerConnected fires once
			// per connection.
			if (!connected)
			{
				connected = true;
				// Called synchronously, so the client's scanning runs inside connect.
				client.onMediaScannerConnected();
			}
		}

		@Override
		public void scanFile(String path, String mimeType)
		{
			scanned.add(path);
		}

		@Override
		public void disconnect()
		{
			connected = false;
		}
	}

	private File udraw()
	{
		// Root folder of the app's saved, shared, cached and scanned files.
		return new File(Environment.getExternalStorageDirectory(), "UDraw");
	}

	@Test
	public void launchFillsGridFromInfoAndShowsLessonZero() throws Exception
	{
		launch(Environment.MEDIA_MOUNTED);

		GridView grid = (GridView) view(R.id.gv_left_list);
		// Three lessons, with only index 2 locked.
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals(Arrays.asList(2), MainActivity.getLockedIndices(activity));
		String[] names = { "Circle", "Square", "Triangle" };
		// The locked lesson's thumbnail is dimmed to alpha 100; unlocked ones stay at 255.
		int[] alphas = { 255, 255, 100 };
		for (int i = 0; i < 3; i++)
		{
			View item = grid.getAdapter().getView(i, null, grid);
			assertEquals(names[i], ((TextView) item.findViewById(R.id.tv_name)).getText().toString());
			assertEquals(alphas[i], ((ImageView) item.findViewById(R.id.iv_item_img)).getImageAlpha());
		}
		// The page label reads current page / page count, so a fresh lesson shows 1/3.
		assertEquals("1/3", step());
		// Lesson 0 is the circle: filled at (160, 200), blank at the corner (40, 80).
		assertTrue(templateShapeAt(160, 200));
		assertFalse(templateShapeAt(40, 80));
		// The first page has no previous page, so its button is hidden.
		assertEquals(View.INVISIBLE, view(R.id.btn_prev).getVisibility());
		// The ad container holds exactly one view, the banner.
		assertEquals(1, ((ViewGroup) view(R.id.layout_ad)).getChildCount());
	}

	@Test
	public void noStorageDialogClosesTheApp() throws Exception
	{
		launch(Environment.MEDIA_REMOVED);

		AlertDialog dialog = latestAlert();
		assertEquals(activity.getString(R.string.dialog_nosdcard_message), shadowOf(dialog).getMessage().toString());
		// The positive button ends the activity.
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void choosingALessonLoadsItAndTogglesThePanel() throws Exception
	{
		launch(Environment.MEDIA_MOUNTED);
		SlidePanel panel = (SlidePanel) view(R.id.p_left);
		// The grid column is child 0, and its width is how far toggle shifts the panel.
		int columnWidth = panel.getChildAt(0).getWidth();

		tapLesson(1);
		// Lesson 1 is the square: its corner is grey where the circle's page is blank.
		assertTrue(templateShapeAt(40, 80));
		// A newly loaded lesson starts again at page 1.
		assertEquals("1/3", step());
		assertEquals(-columnWidth, panel.getTranslationX(), 0);
		assertEquals(0, ShadowDialog.getShownDialogs().size());

		// Choosing the same lesson again still toggles, so the panel opens.
		tapLesson(1);
		assertEquals(0, panel.getTranslationX(), 0);

		tapLesson(2);
		// A locked lesson raises the unlock dialog instead of loading, yet the panel still toggles
		// closed.
		assertEquals("Unlock all of the lessons?", shadowOf(latestAlert()).getTitle().toString());
		assertEquals(-columnWidth, panel.getTranslationX(), 0);

		// A touch on the panel's bar toggles it, and the first one hides the hint.
		tap(panel, columnWidth + 5, 10);
		assertEquals(0, panel.getTranslationX(), 0);
		assertEquals(View.GONE, view(R.id.iv_list_desc).getVisibility());
		tap(panel, columnWidth + 5, 10);
		assertEquals(-columnWidth, panel.getTranslationX(), 0);
	}

	@Test
	public void prevAndNextPageThroughTheLesson() throws Exception
	{
		launch(Environment.MEDIA_MOUNTED);

		// Next is hidden on the last page (3/3), and previous on the first (1/3); each button
		// returns when a step away from its end.
		click(R.id.btn_next);
		assertEquals("2/3", step());
		assertEquals(View.VISIBLE, view(R.id.btn_prev).getVisibility());
		click(R.id.btn_next);
		assertEquals("3/3", step());
		assertEquals(View.INVISIBLE, view(R.id.btn_next).getVisibility());
		click(R.id.btn_prev);
		assertEquals("2/3", step());
		assertEquals(View.VISIBLE, view(R.id.btn_next).getVisibility());
		click(R.id.btn_prev);
		assertEquals("1/3", step());
		assertEquals(View.INVISIBLE, view(R.id.btn_prev).getVisibility());
	}

	@Test
	public void showPageIgnoresPagesOutOfRange() throws Exception
	{
		launch(Environment.MEDIA_MOUNTED);

		MainActivity.showPageFor(activity, 0);
		assertEquals(1, MainActivity.getCurrentIndex(activity));
		MainActivity.showPageFor(activity, 4);
		assertEquals(3, MainActivity.getCurrentIndex(activity));
		// The page shown stays on 1/3 through both calls.
		assertEquals("1/3", step());
	}

	@Test
	public void strokeIsPaintedRecordedAndCached() throws Exception
	{
		launch(Environment.MEDIA_MOUNTED);
		DrawingView drawView = MainActivity.getDrawView(activity);

		// The default brush paints opaque black on row 200, and row 100 stays transparent.
		String name = stroke(200);
		assertEquals(0xFF000000, drawnPixel(200));
		assertEquals(0, drawnPixel(100));
		// One stroke leaves one cache name, and the index points just past it.
		assertEquals(Arrays.asList(name), drawView.history);
		assertEquals(1, drawView.historyIndex);
		// The stroke's cache file is stored under UDraw/cache.
		assertTrue(new File(udraw(), "cache/" + name).isFile());
	}

	@Test
	public void undoRedoAndClean() throws Exception
	{
		launch(Environment.MEDIA_MOUNTED);
		DrawingView drawView = MainActivity.getDrawView(activity);
		// Two strokes, on rows 100 and 200.
		stroke(100);
		stroke(200);

		// Undo removes only the newest stroke; the older one on row 100 stays painted.
		click(R.id.btn_undo);
		assertEquals(0xFF000000, drawnPixel(100));
		assertEquals(0, drawnPixel(200));
		click(R.id.btn_redo);
		assertEquals(0xFF000000, drawnPixel(200));

		// Clean blanks the bitmap and empties the history.
		click(R.id.btn_clean);
		assertEquals(0, drawnPixel(100));
		assertTrue(drawView.history.isEmpty());
	}

	@Test
	public void redoStopsAtNewestAndUndoEndsBlank() throws Exception
	{
		launch(Environment.MEDIA_MOUNTED);
		DrawingView drawView = MainActivity.getDrawView(activity);
		stroke(100);

		// Redo at the newest entry changes nothing.
		click(R.id.btn_redo);
		assertEquals(1, drawView.historyIndex);
		assertEquals(0xFF000000, drawnPixel(100));

		// Undoing the only stroke leaves a blank bitmap that is still as wide as the display.
		click(R.id.btn_undo);
		assertEquals(0, drawView.historyIndex);
		assertEquals(0, drawnPixel(100));
		assertEquals(activity.getWindowManager().getDefaultDisplay().getWidth(), drawView.bitmap.getWidth());
	}

	@Test
	public void sizePopupSetsTheBrushSize() throws Exception
	{
		launch(Environment.MEDIA_MOUNTED);

		// The size button toggles the popup, and choosing a size also closes it.
		click(R.id.btn_size);
		PopupWindow popup = MainActivity.getPopupWindow(activity);
		assertTrue(popup.isShowing());
		click(R.id.btn_size);
		assertFalse(popup.isShowing());
		click(R.id.btn_size);
		popup.getContentView().findViewById(R.id.iv_size_3).performClick();
		assertFalse(popup.isShowing());

		// Width 20 reaches 8 px from the stroke's line; the default 10 does not.
		stroke(200);
		assertEquals(0xFF000000, drawnPixel(208));
	}

	@Test
	public void pickedColourBecomesTheBrushColour() throws Exception
	{
		launch(Environment.MEDIA_MOUNTED);

		click(R.id.btn_color);
		Dialog dialog = ShadowDialog.getLatestDialog();
		View wheel = ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		android.view.Display display = activity.getWindowManager().getDefaultDisplay();
		// The tap points assume the colour dialog's geometry: the wheel is 70% of the display
		// width and half its height less 36, its centre sits 50 px above the middle, and the
		// ring's radius is 70% of the half-width less 25. width / 2 is integer division.
		int width = (int) (display.getWidth() * 0.7F);
		int height = (int) (display.getHeight() * 0.5F) - 36;
		float centreX = width / 2, centreY = height / 2 - 50, ring = width / 2 * 0.7F - 25;

		// The ring at angle 0 is red; the centre circle confirms.
		tap(wheel, centreX + ring, centreY);
		tap(wheel, centreX, centreY);
		idle();
		assertFalse(dialog.isShowing());
		// Opaque red in ARGB.
		assertEquals(0xFFFF0000, MainActivity.getColor(activity));

		stroke(200);
		assertEquals(0xFFFF0000, drawnPixel(200));
	}

	@Test
	public void alphaBarSetsTheTemplateAlpha() throws Exception
	{
		launch(Environment.MEDIA_MOUNTED);

		((android.widget.SeekBar) view(R.id.sb_alpha)).setProgress(100);
		assertEquals(100, ((ImageView) view(R.id.iv_bg)).getImageAlpha());
	}

	@Test
	public void menuTogglesTheBars() throws Exception
	{
		launch(Environment.MEDIA_MOUNTED);
		assertEquals(View.VISIBLE, view(R.id.layout_bottom).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.layout_right_seekbar).getVisibility());

		// The bottom bar becomes INVISIBLE and keeps its space, while the seek bar column becomes
		// GONE; a second click shows them again.
		click(R.id.btn_menu);
		assertEquals(View.INVISIBLE, view(R.id.layout_bottom).getVisibility());
		assertEquals(View.GONE, view(R.id.layout_right_seekbar).getVisibility());
		click(R.id.btn_menu);
		assertEquals(View.VISIBLE, view(R.id.layout_bottom).getVisibility());
	}

	@Test
	public void saveWritesTheDrawingOnWhiteWithTheLogo() throws Exception
	{
		launch(Environment.MEDIA_MOUNTED);
		stroke(200);

		// Save writes exactly one PNG straight into UDraw and toasts its path.
		click(R.id.btn_save);
		File[] files = udraw().listFiles((dir, name) -> name.endsWith(".png"));
		assertEquals(1, files.length);
		assertEquals("Saved to " + files[0].getPath(), ShadowToast.getTextOfLatestToast());
		Bitmap saved = BitmapFactory.decodeFile(files[0].getPath());
		// The saved image has the full display height, and its corner is white where nothing was
		// drawn.
		assertEquals(activity.getWindowManager().getDefaultDisplay().getHeight(), saved.getHeight());
		assertEquals(0xFFFFFFFF, saved.getPixel(0, 0));
		// The drawing view is 50 px shorter than the screen (the banner) and the logo 60 px high:
		// the drawing lands 5 px higher.
		assertEquals(0xFF000000, saved.getPixel(200, 195));
		// The logo sits near the bottom right, so this point, 190 px from the right and 35 px from
		// the bottom, is not white.
		assertNotEquals(0xFFFFFFFF, saved.getPixel(saved.getWidth() - 190, saved.getHeight() - 35));

		// The scan keeps its connection until every queued file is done.
		File folder = new File(udraw(), "scan");
		folder.mkdirs();
		new File(folder, "a.png").createNewFile();
		new File(folder, "b.png").createNewFile();
		// MediaScanCallback is an inner class, so it is created on the activity.
		MainActivity.MediaScanCallback client = activity.new MediaScanCallback();
		RecordingScanner scanner = new RecordingScanner(activity, client);
		MainActivity.setScanner(activity, scanner);
		MainActivity.startScan(activity, folder);
		// Both queued files were handed to the scanner during connect.
		assertEquals(2, scanner.scanned.size());
		// After the first of two completions the connection stays open; after the last it is
		// closed.
		client.onScanCompleted(scanner.scanned.get(0), null);
		assertTrue(scanner.connected);
		client.onScanCompleted(scanner.scanned.get(1), null);
		assertFalse(scanner.connected);
	}

	@Test
	public void shareOpensTheChooserWithTheSavedFile() throws Exception
	{
		launch(Environment.MEDIA_MOUNTED);

		// Share wraps a send intent in a chooser, and its stream points at a file written under
		// UDraw/share.
		click(R.id.btn_share);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
		assertTrue(new File(stream.getPath()).isFile());
		assertEquals(new File(udraw(), "share"), new File(stream.getPath()).getParentFile());
	}

	@Test
	public void galleryWithoutImagesSaysSo() throws Exception
	{
		launch(Environment.MEDIA_MOUNTED);

		// Nothing has been saved yet, so the gallery only toasts No Images.
		click(R.id.btn_tuku);
		assertEquals("No Images", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backDialogQuitsRatesOrCloses() throws Exception
	{
		launch(Environment.MEDIA_MOUNTED);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

		// Back is consumed and raises the quit dialog; negative closes it and leaves the activity
		// running.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		AlertDialog dialog = latestAlert();
		press(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		// Neutral is Rate, which opens the store page.
		press(latestAlert(), AlertDialog.BUTTON_NEUTRAL);
		assertEquals(Uri.parse("market://details?id=com.soldevio"), shadowOf(activity).getNextStartedActivity().getData());

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		// Positive is Quit, which ends the activity.
		press(latestAlert(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void rateInUnlockDialogUnlocksEveryLessonOnResume() throws Exception
	{
		launch(Environment.MEDIA_MOUNTED);

		tapLesson(2);
		AlertDialog unlock = latestAlert();
		// Rate in the unlock dialog opens the same store page and stores the flag.
		press(unlock, AlertDialog.BUTTON_NEUTRAL);
		assertEquals(Uri.parse("market://details?id=com.soldevio"), shadowOf(activity).getNextStartedActivity().getData());
		// The unlock is applied on resume, so pausing and resuming is needed before the grid
		// changes.
		controller.pause().resume();
		idle();

		GridView grid = (GridView) view(R.id.gv_left_list);
		View item = grid.getAdapter().getView(2, null, grid);
		// The once-locked thumbnail is now at full alpha.
		assertEquals(255, ((ImageView) item.findViewById(R.id.iv_item_img)).getImageAlpha());
		tapLesson(0);
		tapLesson(2);
		// Choosing lesson 2 again raised no new dialog; the latest is still the old unlock one.
		assertEquals(unlock, latestAlert());
	}
}
