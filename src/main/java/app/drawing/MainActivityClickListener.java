/*
 * Single click handler for the drawing screen's buttons, choosing its action by view id. Its
 * actions cover the menu panel, paging, opening a saved image, the brush-size popup, the color
 * picker, undo, redo and clear on the DrawingView history, and share and save. All shared state is
 * read and written on MainActivity through its static accessors. The size popup's items are wired
 * back to the activity's click listener, so their taps come back as the iv_size cases below.
 */
package app.drawing;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.soldevio.MainActivity;
import com.soldevio.R;
import com.soldevio.tools.MApplication;

import java.io.File;

public final class MainActivityClickListener implements View.OnClickListener {
	
	// 创建一个内部成员activity,用于存储该匿名内部类对应的Activity
	private MainActivity activity;
	
	// 定义一个构造器，执行构造该类时指定该类对应的Activity
	public MainActivityClickListener(MainActivity activity) {
		this.activity = activity;
	}

	/**
	 * Gives code holding only a listener, such as the ColorHolder built below, a way to reach its
	 * activity.
	 */
	public static MainActivity getActivity(MainActivityClickListener listener) {
		return listener.activity;
	}
	
	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_menu:
			MainActivity.togglePanel(activity);
			break;
		case R.id.btn_prev:
			// 显示上一页的塗鸦图片
			int prevIndex = MainActivity.getCurrentIndex(activity) - 1;
			// The new index is stored before showPageFor is called with it.
			MainActivity.setCurrentIndex(activity, prevIndex);
			MainActivity.showPageFor(activity, prevIndex);
			break;
		case R.id.btn_next:
			// 显示下一页的塗鸦图片
			int nextIndex = MainActivity.getCurrentIndex(activity) + 1;
			MainActivity.setCurrentIndex(activity, nextIndex);
			MainActivity.showPageFor(activity, nextIndex);
			break;
		case R.id.btn_tuku:
			Cursor cursor = null;
			try {
				// Opens the first .png in the UDraw folder in an image viewer, found through a
				// MediaStore lookup by display name.
				File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/" + "UDraw" + "/");
				File[] files = dir.listFiles();
				String fileName = "";
				if (files != null && files.length > 0) {
					for (int i = 0; i < files.length; i++) {
						if (files[i].getPath().endsWith(".png")) {
							fileName = files[i].getName();
							break;
						}
					}
					String projection[] = { MediaStore.Images.ImageColumns._ID,// _id 
					        MediaStore.Images.ImageColumns.DISPLAY_NAME};// _display_name
					cursor =activity.getContentResolver()
							   .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
							   "_display_name= ?", new String[] { fileName }, null);	
					// 调用系统管理相册的程序装载你存放的图片
					if (cursor != null && cursor.getCount() > 0) {
						// The first matching row gives the _id, which is appended to the media
						// content URI to form the viewer's data.
						cursor.moveToNext();
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setDataAndType(Uri.parse("content://media/external/images/media/" + cursor.getInt(0)), "image/*");
						// The cursor is closed before the activity starts, since only the id was
						// needed from it.
						cursor.close();
						activity.startActivity(intent);
					} else {
						if (cursor != null) cursor.close();
						Toast.makeText(MApplication.instance, "No Images", Toast.LENGTH_SHORT).show();
					}
		        } else {
		        	Toast.makeText(MApplication.instance, "No Images", Toast.LENGTH_SHORT).show();
		        }
			} catch (Exception e) {
				// Any failure while listing, querying or starting the viewer closes the cursor and
				// shows a toast instead of propagating.
				if (cursor != null) cursor.close();
				Toast.makeText(MApplication.instance, "Open the image failed",Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
			break;
		case R.id.btn_size:
			// 显示线条粗细选择器
			if (MainActivity.getPopupWindow(activity) != null) {
				// A tap shows the popup if hidden and hides it if shown.
				if (!MainActivity.isPopupShowing(activity)) {
					MainActivity.getPopupWindow(activity).showAsDropDown(MainActivity.getSizeButton(activity));
					MainActivity.setPopupShowing(activity, true);
				} else {
					MainActivity.getPopupWindow(activity).dismiss();
					MainActivity.setPopupShowing(activity, false);
				}
			} else {
				View view = View.inflate(activity, R.layout.popupwindow, null);
				// The popup is built on the first tap only, at 180 by 800 pixels; later taps reuse
				// it.
				MainActivity.setPopupWindow(activity, new PopupWindow(view, 180, 800));
				// A background drawable plus outside-touchable lets a tap outside the popup
				// dismiss it.
				MainActivity.getPopupWindow(activity).setBackgroundDrawable(new BitmapDrawable());
				MainActivity.getPopupWindow(activity).setOutsideTouchable(true);
				MainActivity.getPopupWindow(activity).showAsDropDown(MainActivity.getSizeButton(activity));
				MainActivity.setPopupShowing(activity, true);
				// The five size items route to the activity's click listener and are handled by
				// the iv_size cases.
				view.findViewById(R.id.iv_size_1).setOnClickListener(MainActivity.getClickListener(activity));
				view.findViewById(R.id.iv_size_2).setOnClickListener(MainActivity.getClickListener(activity));
				view.findViewById(R.id.iv_size_3).setOnClickListener(MainActivity.getClickListener(activity));
				view.findViewById(R.id.iv_size_4).setOnClickListener(MainActivity.getClickListener(activity));
				view.findViewById(R.id.iv_size_5).setOnClickListener(MainActivity.getClickListener(activity));
			}
			break;
		case R.id.btn_color:
			// 显示颜色选择器
			ColorPickerDialog colorPickerDialog = new ColorPickerDialog(activity, MainActivity.getColor(activity), new ColorPickerDialog.ColorHolder(this));
			colorPickerDialog.setCanceledOnTouchOutside(true);
			colorPickerDialog.show();
			break;
		case R.id.btn_redo:
			// 恢复下一步操作
			DrawingView drawingView = MainActivity.getDrawView(activity);
			// historyIndex counts steps shown, and step n is history[n-1]. With 3 entries and
			// index 3, redo stays at 3; from index 1 it moves to 2 and loads history[1].
			if (drawingView.historyIndex + 1 > drawingView.history.size()) {
				drawingView.historyIndex = drawingView.history.size();
			} else {
				drawingView.historyIndex++;
				drawingView.bitmap = BitmapUtils.load(drawingView.history.get(drawingView.historyIndex - 1));
				if (drawingView.bitmap == null) {
					// If the stored step cannot be loaded, the index steps back so it still
					// matches the bitmap on screen.
					drawingView.historyIndex--;
				} else {
					drawingView.canvas = new Canvas(drawingView.bitmap);
					drawingView.invalidate();
				}
			}
			break;
		case R.id.btn_undo:
			// 回退上一步操作
			DrawingView drawingView2 = MainActivity.getDrawView(activity);
			// From index 2 undo goes to 1 and loads history[0]. From index 1 it goes to 0 and
			// shows a blank bitmap instead.
			drawingView2.historyIndex--;
			if (drawingView2.historyIndex > 0) {
				drawingView2.bitmap = BitmapUtils.load(drawingView2.history.get(drawingView2.historyIndex - 1));
				drawingView2.canvas = new Canvas(drawingView2.bitmap);
				drawingView2.invalidate();
			} else {
				// A blank screen-sized ARGB_8888 bitmap is swapped into the existing canvas. The
				// index is then set to 0, so repeated undos never leave it below zero.
				drawingView2.bitmap = Bitmap.createBitmap(MApplication.instance.screenWidth, MApplication.instance.screenHeight, Bitmap.Config.ARGB_8888);
				drawingView2.canvas.setBitmap(drawingView2.bitmap);
				drawingView2.invalidate();
				drawingView2.historyIndex = 0;
			}
			break;
		case R.id.btn_clean:
			// 清空所有操作
			DrawingView drawingView3 = MainActivity.getDrawView(activity);
			drawingView3.bitmap = Bitmap.createBitmap(MApplication.instance.screenWidth, MApplication.instance.screenHeight, Bitmap.Config.ARGB_8888);
			drawingView3.canvas.setBitmap(drawingView3.bitmap);
			drawingView3.invalidate();
			drawingView3.historyIndex = 0;
			// Unlike undo, clear also empties history, so nothing is left to redo.
			drawingView3.history.clear();
			break;
		case R.id.btn_share:
			// 分享
			String fileName = MainActivity.saveDrawing(activity, "UDraw/share", false);
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/*");
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Share");
			shareIntent.putExtra(Intent.EXTRA_TEXT, "I have successfully share my message through my app."
					+ "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
			shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath() + "/" + "UDraw" + "/"
					+ "share" + "/" + fileName)));
			shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(Intent.createChooser(shareIntent, activity.getTitle()));
			break;
		case R.id.btn_save:
			// 保存图片
			MainActivity.saveDrawing(activity, "UDraw/", true);
			// The scan callback must be set before the scanner is built, because the scanner is
			// created with it.
			MainActivity.setScanClient(activity, activity.new MediaScanCallback());
			MainActivity.setScanner(activity, new MediaScannerConnection(activity, MainActivity.getScanClient(activity)));
			MainActivity.startScan(activity, new File("/mnt/sdcard/UDraw"));
			break;
		case R.id.iv_size_1:
			// Sizes run from 40 for item 1 down to 3 for item 5. Each choice closes the popup and
			// clears the showing flag, so the next size-button tap shows it again.
			MainActivity.getDrawView(activity).setPaintSize(40);
			MainActivity.getPopupWindow(activity).dismiss();
			MainActivity.setPopupShowing(activity, false);
			break;
		case R.id.iv_size_2:
			MainActivity.getDrawView(activity).setPaintSize(30);
			MainActivity.getPopupWindow(activity).dismiss();
			MainActivity.setPopupShowing(activity, false);
			break;
		case R.id.iv_size_3:
			MainActivity.getDrawView(activity).setPaintSize(20);
			MainActivity.getPopupWindow(activity).dismiss();
			MainActivity.setPopupShowing(activity, false);
			break;
		case R.id.iv_size_4:
			MainActivity.getDrawView(activity).setPaintSize(10);
			MainActivity.getPopupWindow(activity).dismiss();
			MainActivity.setPopupShowing(activity, false);
			break;
		case R.id.iv_size_5:
			MainActivity.getDrawView(activity).setPaintSize(3);
			MainActivity.getPopupWindow(activity).dismiss();
			MainActivity.setPopupShowing(activity, false);
			break;
		default:
			break;
		}
	}
}
