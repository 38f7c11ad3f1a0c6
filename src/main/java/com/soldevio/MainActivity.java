/*
 * Runs a paint-over-picture screen. Category thumbnails are listed from picdata/info.txt in a
 * slide-out grid, and the pages of the chosen category are shown as background images behind a
 * DrawingView. Static accessors give helper objects in app.drawing access to the activity's
 * private state. Categories listed as locked are dimmed until the "isRateMe" preference is set.
 * Saved drawings are composed onto a white canvas with a logo and can be passed to the media
 * scanner, which walks a directory tree over one connection.
 */
package com.soldevio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldevio.tools.MApplication;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMInterstitial;
import com.millennialmedia.android.MMSDK;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import app.drawing.ActivityRunnable;
import app.drawing.AlphaSeekBar;
import app.drawing.BitmapUtils;
import app.drawing.CloseListener;
import app.drawing.DrawingView;
import app.drawing.FinishOnClickListener;
import app.drawing.GalleryItemClickListener;
import app.drawing.InitTask;
import app.drawing.MainActivityClickListener;
import app.drawing.MessageHandler;
import app.drawing.QuitListener;
import app.drawing.RateDialogListener;
import app.drawing.RateListener;
import app.drawing.SlidePanel;
import app.drawing.UnlockCloseListener;
import app.drawing.WarmupTask;

public class MainActivity extends Activity
{
	/**
	 * Directory that the next scanner connection walks. startScan sets it and MediaScanCallback
	 * resets it to null when done.
	 */
	private File                        scanDir;

	/**
	 * Created when the class is initialized, so it is bound to that thread's looper and shared by
	 * every instance of the activity.
	 */
	private static final Handler        uiHandler      = new Handler();
	private SharedPreferences           prefs;

	private DrawingView                 drawView;
	private ImageView                   bgImage;
	private GridView                    leftList;
	/**
	 * Current stroke color, reset to black in each onCreate.
	 */
	private int                         color;
	private ImageView                   saveButton;
	private ImageView                   menuButton;
	private ImageView                   cleanButton;
	private ImageView                   sizeButton;
	private ImageView                   colorButton;
	private ImageView                   tukuButton;
	private ImageView                   shareButton;
	private ImageView                   prevButton;
	private ImageView                   undoButton;
	private ImageView                   redoButton;
	private ImageView                   nextButton;
	private LinearLayout                bottomLayout;
	private TextView                    stepText;
	private AlphaSeekBar                alphaSeekBar;
	private LinearLayout                rightSeekbarLayout;

	private ThumbnailAdapter            adapter;

	private SlidePanel                  leftPanel;
	private ImageView                   listDescImage;

	private PopupWindow                 popupWindow;

	/**
	 * Folder number under picdata/ whose pages pageNames lists; set by loadCategory.
	 */
	private int                         categoryIndex;
	/**
	 * Page shown, as an index into pageNames. Position 0 is never shown as a page, so valid values
	 * run from 1 to pageNames.size() - 1.
	 */
	private int                         currentIndex;
	/**
	 * Asset file names in the current category folder, in the order AssetManager.list returns
	 * them; null until loadCategory succeeds.
	 */
	private ArrayList                   pageNames;
	private boolean                     popupShowing;
	private int                         selectedIndex;

	// Millennial Ad variables
	private MMAdView                    adView;
	private MMInterstitial              interstitialAd;
	private boolean                     rateMeDone;

	private String[]                    categoryNames = null;
	private int                         categoryCount; // picdata/info.txt

	/**
	 * Category positions drawn dimmed while rateMeDone is false. Stays null until loadPicInfo
	 * parses the first line of info.txt.
	 */
	private ArrayList                   lockedIndices   = null;

	/**
	 * These helpers are built at field initialization with a reference to this activity, before
	 * onCreate has assigned any view field.
	 */
	private InitTask                    initTask        = new InitTask(this);
	private MessageHandler              messageHandler  = new MessageHandler(this);

	private MainActivityClickListener   buttonClickListener = new MainActivityClickListener(this);

	private AssetManager                assets;
	
	private GalleryItemClickListener    itemClickListener = new GalleryItemClickListener(this);
	private AlphaSeekBar.AlphaChangeListener  seekBarListener = new AlphaSeekBar.AlphaChangeListener(this);
	private MediaScanCallback           scanClient;
	private MediaScannerConnection      scanner;

	/**
	 * Grid adapter for the categories. The count is categoryCount, names come from categoryNames, and
	 * the thumbnail of item n is picdata/n/0.data. Thumbnails are cached per position for the
	 * adapter's lifetime and never evicted.
	 */
	public final class ThumbnailAdapter extends BaseAdapter
	{
		private HashMap<Integer, Bitmap> bitmapCache;
		private MainActivity   com;
		private ImageView      itemImage;
		private TextView       itemName;

		{
			com = MainActivity.this;
			bitmapCache = new HashMap<Integer, Bitmap>();
			itemImage = null;
			itemName = null;
		}

		@Override
		public final int getCount()
		{
			return getCategoryCount(com);
		}

		@Override
		public final Object getItem(int position)
		{
			return position;
		}

		@Override
		public final long getItemId(int position)
		{
			return position;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent)
		{
			View view = convertView;

			if (view == null)
			{
				view = View.inflate(com, R.layout.list_item, null);
			}

			// The shared itemImage and itemName fields are overwritten on every call and only hold
			// the views of the row being bound.
			itemImage = (ImageView) view.findViewById(R.id.iv_item_img);
			itemName = (TextView) view.findViewById(R.id.tv_name);

			// categoryNames must hold at least categoryCount entries; loadPicInfo sizes it to exactly
			// categoryCount.
			itemName.setText(com.categoryNames[position]);

			// A position loaded once is served from the map from then on, even if its bitmap is
			// later recycled or the asset changes.
			if (bitmapCache.containsKey(position))
			{
				itemImage.setImageBitmap(bitmapCache.get(position));
			}
			else
			{
				Bitmap bitmap = BitmapUtils.loadAssetBitmap("picdata/" + position + "/0.data");
				bitmapCache.put(position, bitmap);
				itemImage.setImageBitmap(bitmap);
			}

			// Before rating, lockedIndices must be non-null here. Alpha 100 of 255 dims a locked
			// thumbnail, and every other case resets to fully opaque, because a recycled row may
			// carry the dimmed alpha of its previous position.
			if (!isRateMeDone(com))
			{
				if (getLockedIndices(com).contains(position))
				{
					itemImage.setAlpha(100);
				}
				else
				{
					itemImage.setAlpha(255);
				}
			}
			else
			{
				itemImage.setAlpha(255);
			}

			return view;
		}
	}

	/**
	 * Once the connection is up, scans every file under scanDir. Each subdirectory is scanned the
	 * same way on the same connection, which closes once every queued file has completed. scanDir
	 * is reset to null afterwards, so a connection opened without startScan scans nothing.
	 */
	public final class MediaScanCallback implements MediaScannerConnection.MediaScannerConnectionClient
	{
		private MainActivity com = MainActivity.this;
		/**
		 * Counts the open units of work: one for each running onMediaScannerConnected call and one
		 * for each scanFile still waiting for onScanCompleted.
		 */
		private int pending;

		@Override
		public final void onMediaScannerConnected()
		{
			// Held until the loop ends, so a scan that completes early cannot close the connection.
			synchronized (this) { pending++; }

			if (com.scanDir != null && com.scanDir.isDirectory())
			{
				File[] files = com.scanDir.listFiles();

				if (files != null)
				{
					for (int i = 0; i < files.length; i++)
					{
						if (files[i].isDirectory())
						{
							com.scanDir = files[i];
							// The recursive call adds and removes its own unit, so the count stays
							// balanced. For example, a folder with two files reaches 3 during the
							// loop, drops to 2 at its own onScanDone, and the two completions
							// bring it to 0 and disconnect.
							onMediaScannerConnected();
						}
						else
						{
							synchronized (this) { pending++; }
							com.scanner.scanFile(files[i].getAbsolutePath(), null);
						}
					}
				}
			}

			com.scanDir = null;
			onScanDone();
		}

		@Override
		public final void onScanCompleted(String path, final Uri uri)
		{
			// Each call matches one scanFile queued above.
			onScanDone();
			System.out.println("onScanCompleted");
		}

		private synchronized void onScanDone()
		{
			if (--pending == 0)
			{
				com.scanner.disconnect();
			}
		}
	}

	/**
	 * Static accessors let code outside this class read and write the activity's private fields by
	 * taking the activity as an argument.
	 */
	public static DrawingView getDrawView(MainActivity com)
	{
		return com.drawView;
	}

	public static ImageView getBgImage(MainActivity com)
	{
		return com.bgImage;
	}

	public static GridView getLeftList(MainActivity com)
	{
		return com.leftList;
	}

	public static void setColor(MainActivity com, int color)
	{
		com.color = color;
	}

	public static int getColor(MainActivity com)
	{
		return com.color;
	}

	public static int getCategoryCount(MainActivity com)
	{
		return com.categoryCount;
	}

	public static ArrayList getLockedIndices(MainActivity com)
	{
		return com.lockedIndices;
	}

	public static void setCurrentIndex(MainActivity com, int index)
	{
		com.currentIndex = index;
	}

	public static int getCurrentIndex(MainActivity com)
	{
		return com.currentIndex;
	}

	public static void setPopupWindow(MainActivity com, PopupWindow window)
	{
		com.popupWindow = window;
	}

	public static PopupWindow getPopupWindow(MainActivity com)
	{
		return com.popupWindow;
	}

	public static void setPopupShowing(MainActivity com, boolean showing)
	{
		com.popupShowing = showing;
	}

	public static boolean isPopupShowing(MainActivity com)
	{
		return com.popupShowing;
	}

	public static SlidePanel getLeftPanel(MainActivity com)
	{
		return com.leftPanel;
	}

	public static ImageView getListDescImage(MainActivity com)
	{
		return com.listDescImage;
	}

	public static void clearListDescImage(MainActivity com)
	{
		com.listDescImage = null;
	}

	public static void setScanner(MainActivity com, MediaScannerConnection scanner)
	{
		com.scanner = scanner;
	}

	public static MediaScanCallback getScanClient(MainActivity com)
	{
		return com.scanClient;
	}

	public static void setScanClient(MainActivity com, MediaScanCallback scan)
	{
		com.scanClient = scan;
	}

	public static ImageView getSizeButton(MainActivity com)
	{
		return com.sizeButton;
	}

	public static int getSelectedIndex(MainActivity com)
	{
		return com.selectedIndex;
	}

	public static void setSelectedIndex(MainActivity com, int index)
	{
		com.selectedIndex = index;
	}

	public static void setAdapter(MainActivity com, ThumbnailAdapter adapter)
	{
		com.adapter = adapter;
	}

	public static ThumbnailAdapter getAdapter(MainActivity com)
	{
		return com.adapter;
	}

	public static boolean isRateMeDone(MainActivity com)
	{
		return com.rateMeDone;
	}

	public static MMAdView getAdView(MainActivity com)
	{
		return com.adView;
	}

	public static MMInterstitial getInterstitialAd(MainActivity com)
	{
		return com.interstitialAd;
	}

	public static void setInterstitialAd(MainActivity com, MMInterstitial interAd)
	{
		com.interstitialAd = interAd;
	}

	public static SharedPreferences getPrefs(MainActivity com)
	{
		return com.prefs;
	}

	public static Handler getUiHandler()
	{
		return uiHandler;
	}

	/**
	 * Each step here assumes the layout is set. The view fields are assigned later in this method,
	 * which is safe for initTask because a post to the main-looper handler only runs after
	 * onCreate returns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Store the screen size
		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Screen size is recorded first because saveDrawing sizes its output bitmap from these
		// values.
		MApplication.instance.screenWidth = metrics.widthPixels;
		MApplication.instance.screenHeight = metrics.heightPixels;

		setContentView(R.layout.layout_main);

		prefs = getSharedPreferences("gs.p", MODE_PRIVATE);

		String sdcardState = Environment.getExternalStorageState();

		// Without mounted external storage, the user can only dismiss this non-cancelable dialog
		// through FinishOnClickListener; setup below still runs meanwhile.
		if (!sdcardState.equals(Environment.MEDIA_MOUNTED))
		{
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
			dialogBuilder.setIcon(R.drawable.ico);
			dialogBuilder.setTitle(R.string.dialog_nosdcard_title);
			dialogBuilder.setMessage(R.string.dialog_nosdcard_message);
			dialogBuilder.setPositiveButton(R.string.dialog_nosdcard_button,
					new FinishOnClickListener(this));

			dialogBuilder.setCancelable(false);
			dialogBuilder.show();
		}

		adView = new MMAdView(this);

		adView.setApid("YOUR_APID");

		LinearLayout adLayout = (LinearLayout) findViewById(R.id.layout_ad);
		RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		adLayout.addView(adView, adParams);
		adView.getAd();
		adView.setId(MMSDK.getDefaultAdId());

		uiHandler.post(initTask);

		// (int)(Math.random() * 100) yields 0 to 99, so 80 of the 100 values send message 2 after
		// a 10-second delay.
		if ((int)(Math.random() * 100) < 80)
		{
			messageHandler.sendMessageDelayed(messageHandler.obtainMessage(2), 10000);
		}

		drawView = (DrawingView) findViewById(R.id.v_drawview);
		bgImage = (ImageView) findViewById(R.id.iv_bg);
		leftList = (GridView) findViewById(R.id.gv_left_list);

		color = Color.BLACK;

		cleanButton =  (ImageView) findViewById(R.id.btn_clean);
		colorButton =  (ImageView) findViewById(R.id.btn_color);
		sizeButton =   (ImageView) findViewById(R.id.btn_size);
		menuButton =   (ImageView) findViewById(R.id.btn_menu);
		tukuButton =   (ImageView) findViewById(R.id.btn_tuku);
		prevButton =   (ImageView) findViewById(R.id.btn_prev);
		undoButton =   (ImageView) findViewById(R.id.btn_undo);
		shareButton =  (ImageView) findViewById(R.id.btn_share);
		saveButton =   (ImageView) findViewById(R.id.btn_save);
		redoButton =   (ImageView) findViewById(R.id.btn_redo);
		nextButton =   (ImageView) findViewById(R.id.btn_next);

		leftPanel =    (SlidePanel) findViewById(R.id.p_left);
		listDescImage =(ImageView) findViewById(R.id.iv_list_desc);

		shareButton.setOnClickListener(buttonClickListener);
		saveButton.setOnClickListener(buttonClickListener);
		menuButton.setOnClickListener(buttonClickListener);
		sizeButton.setOnClickListener(buttonClickListener);
		tukuButton.setOnClickListener(buttonClickListener);
		prevButton.setOnClickListener(buttonClickListener);
		cleanButton.setOnClickListener(buttonClickListener);
		colorButton.setOnClickListener(buttonClickListener);
		undoButton.setOnClickListener(buttonClickListener);
		redoButton.setOnClickListener(buttonClickListener);
		nextButton.setOnClickListener(buttonClickListener);

		stepText =     (TextView) findViewById(R.id.tv_step);
		bottomLayout = (LinearLayout) findViewById(R.id.layout_bottom);
		rightSeekbarLayout = (LinearLayout) findViewById(R.id.layout_right_seekbar);

		alphaSeekBar =           (AlphaSeekBar) findViewById(R.id.sb_alpha);

		alphaSeekBar.setOnSeekBarChangeListener(seekBarListener);

		leftPanel.setPanelTouchCallback(new SlidePanel.PanelTouchCallback(this));

		new Thread(new ActivityRunnable(this)).start();

		// Locks apply until the "isRateMe" preference becomes true; onResume rechecks it.
		rateMeDone = prefs.getBoolean("isRateMe", false);

		popupWindow = null;

		pageNames = null;
		categoryIndex = 0;
		currentIndex = 0;
		popupShowing = false;

		// Inverts the bottom bar's initial layout visibility, so a bar declared visible starts
		// hidden, along with the seek bar column.
		togglePanel();
	}

	/**
	 * Reads picdata/info.txt. The first line is "count,ids", where ids are integers separated by
	 * single spaces. For example, "12,3 5 7" gives categoryCount 12, locked indices [3, 5, 7] and a
	 * 12-slot categoryNames. Each later line supplies the name for slot (line - 1) from its second
	 * comma field, so there may be at most categoryCount such lines. Only IOException is caught, so a
	 * non-numeric id, a doubled space or a line without a comma throws.
	 */
	public static void loadPicInfo(MainActivity com)
	{
		InputStream inputStream = null;
		BufferedReader reader = null;

		// Kept in a field because loadCategory uses it, so loadPicInfo must run before any
		// category is opened.
		com.assets = com.getAssets();

		try
		{
			inputStream = com.assets.open("picdata/info.txt");
		}
		catch (IOException e1)
		{
			e1.printStackTrace();
		}
		// A missing or unreadable info.txt leaves inputStream null, and parsing is skipped
		// entirely.
		if (inputStream != null)
		{
			reader = new BufferedReader(new InputStreamReader(inputStream));

			try
			{
				String line = null;
				String data[] = null;
				String ids[] = null;
				int i = 0;

				// First line: item count and the space-separated locked indices; each further line names one item
				while ((line = reader.readLine()) != null)
				{
					data = line.split(",");

					if (i == 0)
					{
						com.categoryCount = Integer.parseInt(data[0]);

						ids = data[1].split(" ");

						com.lockedIndices = new ArrayList<Integer>();

						for (String id : ids)
						{
							com.lockedIndices.add(Integer.parseInt(id));
						}

						com.categoryNames = new String[com.categoryCount];
					}
					else
					{
						// For example, the line "x,Animals" read as the third line (i == 2) fills
						// categoryNames[1] with "Animals"; any fields after the second are
						// ignored.
						com.categoryNames[i - 1] = data[1];
					}

					i++;
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			finally
			{
				try
				{
					reader.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}

		// This is sent even when the file could not be opened. In that case categoryCount stays 0 and
		// lockedIndices stays null.
		com.messageHandler.sendEmptyMessage(0);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// No menu items are added; returning true still lets the menu be shown.
		return true;
	}

	public static MainActivityClickListener getClickListener(MainActivity com)
	{
		return com.buttonClickListener;
	}

	public static GalleryItemClickListener getItemClickListener(MainActivity com)
	{
		return com.itemClickListener;
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// The rate flow stores the preference while the activity is in the background. Clearing
		// the shared list unlocks every category in place, and notifying the adapter redraws the
		// dimmed thumbnails at full opacity.
		if (prefs.getBoolean("isRateMe", false) && lockedIndices != null)
		{
			lockedIndices.clear();
			rateMeDone = true;

			if (adapter != null)
			{
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Composes the current drawing onto a screen-sized white bitmap and saves it under dir. The
	 * returned name is the millisecond timestamp followed by ".png".
	 */
	public static String saveDrawing(MainActivity com, String dir, boolean showToast)
	{
		Bitmap bigBitmap = Bitmap.createBitmap(
				MApplication.instance.screenWidth,
				MApplication.instance.screenHeight,
				Bitmap.Config.ARGB_8888);

		com.drawView.setDrawingCacheEnabled(true);

		Bitmap lineBitmap = com.drawView.getDrawingCache();

		Canvas canvas = new Canvas(bigBitmap);
		// Fills the whole bitmap white so transparent parts of the drawing cache save as white
		// rather than as clear pixels.
		canvas.drawColor(Color.WHITE);

		String timestamp = System.currentTimeMillis() + ".png";

		if (!bigBitmap.isMutable())
		{
			bigBitmap = bigBitmap.copy(Bitmap.Config.ARGB_8888, true);
		}

		Paint paint = new Paint();
		canvas = new Canvas(bigBitmap);

		Bitmap logoBitmap = BitmapFactory.decodeResource(
				MApplication.instance.getResources(),
				R.drawable.pic_shuiyin);

		int screenW = bigBitmap.getWidth();
		int screenH = bigBitmap.getHeight();

		int lineW = lineBitmap.getWidth();
		int lineH = lineBitmap.getHeight();

		int logoW = logoBitmap.getWidth();
		int logoH = logoBitmap.getHeight();

		// The drawing is centered horizontally and vertically within the space above the logo. For
		// example, on a 1080x1920 screen with a 1080x1700 drawing and an 80-pixel-high logo, y is
		// (1920 - 1700 - 80) / 2 = 70.
		canvas.drawBitmap(
				lineBitmap,
				(screenW - lineW) / 2,
				(screenH - lineH - logoH) / 2,
				paint);

		// The logo sits flush against the right edge, 5 pixels above the bottom; a 200x80 logo on
		// 1080x1920 lands at (880, 1835).
		canvas.drawBitmap(logoBitmap, screenW - logoW, screenH - logoH - 5, paint);

		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		lineBitmap.recycle();
		logoBitmap.recycle();

		BitmapUtils.saveBitmap(bigBitmap, dir, timestamp, showToast);

		// Turning the cache off after saving stops the view from keeping a cache while the user
		// goes on drawing.
		com.drawView.setDrawingCacheEnabled(false);

		return timestamp;
	}

	public static void loadCategory(MainActivity com, int i)
	{
		try
		{
			// If listing fails, pageNames keeps its previous value, while categoryIndex still
			// changes below.
			String[] list = com.assets.list("picdata/" + i);
			com.pageNames = new ArrayList(Arrays.asList(list));
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		com.categoryIndex = i;

		// Every category opens on page 1, since position 0 of the listing is not treated as a
		// page.
		showPageFor(com, 1);
	}

	public static void showPageFor(MainActivity com, int i)
	{
		com.showPage(i);
	}

	private void showPage(int i)
	{
		this.currentIndex = i;

		// Out-of-range requests only clamp currentIndex and return, so the image, buttons and step
		// text stay on the last valid page. For example, asking for page 7 with 6 names sets
		// currentIndex to 5 and shows nothing new.
		if (currentIndex <= 0)
		{
			currentIndex = 1;
			return;
		}
		else if (currentIndex >= pageNames.size())
		{
			currentIndex = pageNames.size() - 1;
			return;
		}
		else if (currentIndex == 1)
		{
			// The first and last pages hide their arrow and make it unclickable. The checks below
			// show it again once the index moves away from that end.
			if (prevButton.getVisibility() == View.VISIBLE)
			{
				prevButton.setVisibility(View.INVISIBLE);
				prevButton.setClickable(false);
			}
		}
		else if (currentIndex == pageNames.size() - 1)
		{
			if (nextButton.getVisibility() == View.VISIBLE)
			{
				nextButton.setVisibility(View.INVISIBLE);
				nextButton.setClickable(false);
			}
		}

		String bmpName = (String) pageNames.get(i);
		Bitmap showBitmap = BitmapUtils.loadAssetBitmap("picdata/" + categoryIndex + "/" + bmpName);

		bgImage.setImageBitmap(showBitmap);

		if (prevButton.getVisibility() == View.INVISIBLE && currentIndex != 1)
		{
			prevButton.setVisibility(View.VISIBLE);
			prevButton.setClickable(true);
		}

		if (nextButton.getVisibility() == View.INVISIBLE && currentIndex != pageNames.size() - 1)
		{
			nextButton.setVisibility(View.VISIBLE);
			nextButton.setClickable(true);
		}

		// For example, page 3 of a folder listing 6 names reads "3/5", because position 0 is not
		// counted.
		stepText.setText(i + "/" + (pageNames.size() - 1));
	}

	public static void togglePanel(MainActivity com)
	{
		com.togglePanel();
	}

	/**
	 * The bottom bar decides the new state, and the seek bar column follows it, using GONE rather
	 * than INVISIBLE so it gives up its layout space.
	 */
	private void togglePanel()
	{
		if (bottomLayout.getVisibility() == View.VISIBLE)
		{
			bottomLayout.setVisibility(View.INVISIBLE);
			bottomLayout.setClickable(false);
			rightSeekbarLayout.setVisibility(View.GONE);
			rightSeekbarLayout.setClickable(false);
		}
		else
		{
			bottomLayout.setVisibility(View.VISIBLE);
			bottomLayout.setClickable(true);
			rightSeekbarLayout.setVisibility(View.VISIBLE);
			rightSeekbarLayout.setClickable(true);
		}
	}

	@Override
	public void onPrepareDialog(int id, Dialog dialog)
	{
		// Removing the managed dialog makes the next showDialog for this id build a new one,
		// instead of reusing the earlier instance.
		removeDialog(id);
	}

	public static void openUrl(MainActivity com, String url)
	{
		Uri uri = Uri.parse(url);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);

		// Throws ActivityNotFoundException if no installed app handles ACTION_VIEW for the URI.
		com.startActivity(it);
	}

	/**
	 * setScanner must have been called first. connect() leads to
	 * MediaScanCallback.onMediaScannerConnected, which reads scanDir, so scanDir is set before
	 * connecting.
	 */
	public static void startScan(MainActivity com, File scan)
	{
		com.scanDir = scan;
		com.scanner.connect();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back shows a Quit/Rate/Close dialog, and returning true keeps the default back handling
		// from finishing the activity. A WarmupTask thread starts each time the key is pressed.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			new Thread(new WarmupTask(this)).start();

			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

			dialogBuilder
					.setTitle(getString(R.string.app_name))
					.setMessage("Are you sure you quit?")
					.setPositiveButton("Quit", new QuitListener(this))
					.setNeutralButton("Rate", new RateListener(this))
					.setNegativeButton("Close", new CloseListener(this));

			AlertDialog dialog = dialogBuilder.create();
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Offers a Rate button that leads toward the "isRateMe" unlock and a Close button; tapping
	 * outside also dismisses the dialog.
	 */
	public static void showUnlockDialog(MainActivity com)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(com);

		builder.setTitle("Unlock all of the lessons?")
		       .setMessage("After all the Rating will be unlocked!")
		       .setNeutralButton("Rate", new RateDialogListener(com))
		       .setNegativeButton("Close", new UnlockCloseListener(com));

		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
}
