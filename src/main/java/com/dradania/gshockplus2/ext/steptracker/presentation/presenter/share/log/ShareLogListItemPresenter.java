/*
 * Presents one row of a two-column grid of G-card thumbnails. Row r shows list items 2r and 2r+1.
 * Each image view carries its list index as a tag, and onClick uses that tag to find the model. In
 * mode 1, a tap toggles the model's delete flag and shows or hides the selector overlay for that
 * slot. In any other mode, taps are ignored and selectors stay hidden.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.presenter.share.log;

import android.content.Context;
import android.view.View;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.data.cache.MediaImageDataCache;
import com.dradania.gshockplus2.ext.steptracker.data.cache.ResourceImageCache;
import com.dradania.gshockplus2.ext.steptracker.data.datasource.DemoDataSource;
import com.dradania.gshockplus2.ext.steptracker.domain.model.GCardModel;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.custom.SquareImageView;

import java.util.List;

/**
 * ログシェアのＧカードリスト表示用プレゼンタ
 */
public class ShareLogListItemPresenter implements View.OnClickListener {

	/**
	 * 1 turns on the delete-selection behavior; refreshView and onClick both check it.
	 */
	private int mMode;
	private SquareImageView[] mImage;
	private View[] mSelector;
	/**
	 * Set by refreshView and read by onClick, so clicks before the first refresh would find no
	 * list.
	 */
	private List<GCardModel> mList = null;

	public ShareLogListItemPresenter(int mode, View view) {
		mMode = mode;
		mImage = new SquareImageView[2];
		mImage[0] = (SquareImageView)view.findViewById(R.id.stw_view_share_log_list_item_1);
		mImage[1] = (SquareImageView)view.findViewById(R.id.stw_view_share_log_list_item_2);
		mSelector = new View[2];
		mSelector[0] = view.findViewById(R.id.stw_view_share_log_list_item_1_selector);
		mSelector[1] = view.findViewById(R.id.stw_view_share_log_list_item_2_selector);
		for (SquareImageView image : mImage) {
			image.setOnClickListener(this);
		}
	}

	/**
	 * For row 3 with a list of 7 items, slot 0 gets index 6 and is shown, while index 7 is out of
	 * range. Slot 1 is therefore hidden and its tag is cleared.
	 */
	public void refreshView(Context context, int row, List<GCardModel> list) {
		mList = list;
		int listIndex = (row * 2);
		for (int i = 0; i < mImage.length; i++, listIndex++) {
			if (listIndex < list.size()) {
				mImage[i].setVisibility(View.VISIBLE);
				// デモモード時はリソース画像を使う
				if (DemoDataSource.isDemoMode()){
					mImage[i].setImageBitmap(ResourceImageCache.get(context, list.get(listIndex).getEntity().getImagePath()));
				} else {
					mImage[i].setTag(R.id.stw_share_item_tag_image_select_item_index, listIndex);
					MediaImageDataCache.setImage(context, mImage[i], list.get(listIndex).getEntity().getImagePath());
				}
				mImage[i].setTag(R.id.stw_share_item_tag_image_select_item_index, listIndex);

				// Selector visibility follows each model's delete flag, so selections survive
				// scrolling and row reuse.
				if (mMode == 1) {
					if (list.get(listIndex).isDelete()) {
						mSelector[i].setVisibility(View.VISIBLE);
					} else {
						mSelector[i].setVisibility(View.INVISIBLE);
					}
				} else {
					mSelector[i].setVisibility(View.INVISIBLE);
				}
			} else {
				mImage[i].setVisibility(View.INVISIBLE);
				// A null tag fails the Integer check in onClick, so taps on an empty slot do
				// nothing.
				mImage[i].setTag(R.id.stw_share_item_tag_image_select_item_index, null);
				mSelector[i].setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (mMode == 1) {
			Object object = v.getTag(R.id.stw_share_item_tag_image_select_item_index);
			if (object instanceof Integer) {
				int listIndex = (Integer)object;
				// listIndex is row*2 plus the slot, so the remainder by 2 gives back the slot:
				// index 6 maps to selector 0 and index 7 to selector 1.
				int selectorIndex = listIndex % mSelector.length;
				toggleSelector(mSelector[selectorIndex], mList.get(listIndex));
			}
		}
	}

	/**
	 * Flips the delete flag and sets the overlay to match, keeping the model and the view in
	 * agreement.
	 */
	private void toggleSelector(View selector, GCardModel list) {
		if (!list.isDelete()) {
			list.setDelete(true);
			selector.setVisibility(View.VISIBLE);
		} else {
			list.setDelete(false);
			selector.setVisibility(View.INVISIBLE);
		}
	}
}
