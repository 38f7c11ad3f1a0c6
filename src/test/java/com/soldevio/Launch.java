/*
 * Nothing posted to the main looper, such as the handler's code 0, runs until idle is called by
 * hand, so the run idles it while it waits and once more before reading the screen.
 */
package com.soldevio;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The app's start (mvn test -Dtest=Launch): mounts the storage, launches MainActivity, prints
 * what the screen shows and renders it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch
{
	@Test
	public void launch() throws Exception
	{
		// Must come before setup: with storage not mounted, the activity shows the no-storage
		// dialog instead.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		GridView grid = (GridView) activity.findViewById(R.id.gv_left_list);
		// Polls up to 500 times, 10 ms apart (about 5 s), until info.txt has been read, code 0 has
		// been handled and the adapter is installed.
		for (int i = 0; i < 500 && grid.getAdapter() == null; i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// One more pass runs anything queued behind the adapter, such as the work of loading
		// lesson 0.
		shadowOf(Looper.getMainLooper()).idle();

		ListAdapter adapter = grid.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
		{
			// Each row view is built fresh, with no view to recycle.
			View item = adapter.getView(i, null, grid);
			System.out.println("Lesson " + i + ": " + ((TextView) item.findViewById(R.id.tv_name)).getText());
		}
		System.out.println("Page: " + ((TextView) activity.findViewById(R.id.tv_step)).getText());

		View screen = activity.getWindow().getDecorView();
		// Sized to the laid-out decor view; draw renders the window into the bitmap with no real
		// screen.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png"))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: target/screen.png");
	}
}
