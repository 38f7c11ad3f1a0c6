/*
 * Static bitmap helpers: decode lesson images from the assets through MApplication.instance, write
 * PNGs under the external storage root, and read stroke caches back from UDraw/cache. I/O failures
 * end in a printed stack trace and either an early return or null.
 */
package app.drawing;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.Toast;

import com.soldevio.tools.MApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the lesson images from the assets and reads and writes PNG files on external storage.
 */
public final class BitmapUtils {

	/**
	 * The asset at path, decoded; null when it can't be read.
	 */
	public static Bitmap loadAssetBitmap(String path) {
		// MApplication.instance is set in the application's onCreate, so this works only after
		// that has run.
		try (InputStream in = MApplication.instance.getAssets().open(path)) {
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Writes the bitmap as PNG to <external storage>/<dir>/<fileName>. With showToast, the user
	 * is told where.
	 */
	public static void saveBitmap(Bitmap bitmap, String dir, String fileName, boolean showToast) {
		File folder = new File(Environment.getExternalStorageDirectory(), dir);
		// The result of mkdirs is not checked; if the folder is still missing, the
		// FileOutputStream throws, the method returns, and no toast is shown.
		folder.mkdirs();
		File file = new File(folder, fileName);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		if (showToast) {
			Toast.makeText(MApplication.instance, "Saved to " + file.getPath(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The stroke that CacheSaveTask wrote under this name, as a mutable bitmap; null when it
	 * can't be read.
	 */
	public static Bitmap load(String name) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// inMutable makes the decoded bitmap writable, so a Canvas can draw onto it.
		options.inMutable = true;
		File file = new File(Environment.getExternalStorageDirectory(), "UDraw/cache/" + name);
		return BitmapFactory.decodeFile(file.getPath(), options);
	}
}
