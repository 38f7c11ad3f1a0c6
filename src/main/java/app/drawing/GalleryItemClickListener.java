/*
 * Handles taps on the gallery's category list. Tapping the category already selected only toggles
 * the left panel. Any other tap loads that category, records it as selected and closes the panel.
 * The unlock dialog is shown first when the category is locked and rating is not done.
 */
package app.drawing;

import android.view.View;
import android.widget.AdapterView;

import com.soldevio.MainActivity;

public final class GalleryItemClickListener implements AdapterView.OnItemClickListener {
	
	private MainActivity activity;
	
	public GalleryItemClickListener(MainActivity activity) {
		this.activity = activity;
	}

    @Override
	public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
	    Runtime.getRuntime().gc();
	    // Comparing with the stored index lets a repeat tap only close the panel instead of
	    // reloading the category.
	    if (position == MainActivity.getSelectedIndex(activity)) {
			MainActivity.getLeftPanel(activity).toggle();
			return;
		} else {
			// 如果当前点击的是未解锁的分类，那么弹出解锁对话框
			if (!MainActivity.isRateMeDone(activity) && MainActivity.getLockedIndices(activity).contains(position)) {
				MainActivity.showUnlockDialog(activity);
			}
			// 加载当前点击的分类
			MainActivity.loadCategory(activity, position);
			MainActivity.setSelectedIndex(activity, position);
			MainActivity.getLeftPanel(activity).toggle();
		}
	}
}
