/*
 * Sets up the walkthrough screen: the skip/start label, the back button, the page indicator dots
 * and the ViewPager. The constructor attaches the caller's click and page-change listeners and
 * builds the indicator array. It has four dots for the special watch name and three otherwise,
 * matching the page tables in WalkThroughPagePresenter. initializeViews must be called after
 * construction to attach the pager adapter and set page 0. onPageSelected keeps the selected dot
 * and the skip/start label in line with a page position. selectItem and onBackPressed turn clicks
 * and back presses into skip, page-back or finish.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.walkthrough;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.mudmaster.domain.usecase.util.FontUtil;
import com.dradania.gshockplus2.ext.mudmaster.domain.usecase.util.LockUtil;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.walkthrough.WalkThroughActivity;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.walkthrough.WalkThroughPagerAdapter;

public class WalkThroughPresenter {
	private ViewPager mViewPager;
	private View[] mPreviewRadios;
	private View mRadioButton4;
	private TextView mSkip;
	private String mWatchName;

	/**
	 * Skip and back both send clicks to the same clickListener, and selectItem tells them apart by
	 * view id. When isShowBack is false the back button is hidden but keeps its listener.
	 */
	public WalkThroughPresenter(
			View view, View.OnClickListener clickListener, ViewPager.OnPageChangeListener pageChangeListener, boolean isShowBack, String watchName) {
		mSkip = (TextView) getTargetView(view, R.id.mdw_fragment_walk_through_skip, clickListener);
		mRadioButton4 = view.findViewById(R.id.mdw_fragment_walk_through_preview_radio_4);
		mWatchName = watchName;
		FontUtil.setFont(mSkip, FontUtil.OSWALD_REGULAR);

		ImageButton backButton = (ImageButton) view.findViewById(R.id.back);
		backButton.setOnClickListener(clickListener);

		if (!isShowBack) {
			backButton.setVisibility(View.GONE);
		}

		// The length of mPreviewRadios also decides which position counts as the last page in
		// onPageSelected.
		if ("GR-B200".equals(watchName)) {
			mRadioButton4.setVisibility(View.VISIBLE);
			mPreviewRadios = new View[]{
					view.findViewById(R.id.mdw_fragment_walk_through_preview_radio_1),
					view.findViewById(R.id.mdw_fragment_walk_through_preview_radio_2),
					view.findViewById(R.id.mdw_fragment_walk_through_preview_radio_3),
					mRadioButton4
			};
		}
		else {
			mRadioButton4.setVisibility(View.GONE);
			mPreviewRadios = new View[]{
					view.findViewById(R.id.mdw_fragment_walk_through_preview_radio_1),
					view.findViewById(R.id.mdw_fragment_walk_through_preview_radio_2),
					view.findViewById(R.id.mdw_fragment_walk_through_preview_radio_3)
			};
		}

		mViewPager = (ViewPager) view.findViewById(R.id.mdw_fragment_walk_through_pager);
		mViewPager.addOnPageChangeListener(pageChangeListener);
	}

	/**
	 * The adapter gets the same watch name, so its page count matches the indicator count built in
	 * the constructor. setCurrentItem with false jumps to page 0 without animation.
	 */
	public void initializeViews(FragmentManager fragmentManager ) {
		WalkThroughPagerAdapter pagerAdapter = new WalkThroughPagerAdapter(fragmentManager, mWatchName);
		mViewPager.setAdapter(pagerAdapter);
		mViewPager.setCurrentItem(0, false);
		// skip, start の表示を反映させるため onPageSelected(0) を呼ぶ.
		onPageSelected(0);
	}

	/**
	 * Skip only acts when the activity is a WalkThroughActivity. Back always finishes the
	 * activity, and any other id is ignored.
	 */
	public void selectItem(View view, FragmentActivity activity) {
		int id = view.getId();
		if (id == R.id.mdw_fragment_walk_through_skip) {
			if(activity instanceof WalkThroughActivity){
				((WalkThroughActivity)activity).skip();
			}
		}
		else if (id == R.id.back) {
			activity.finish();
		}
	}

	/**
	 * Exactly one dot is selected when pos is in range. For example, with three dots, pos 2
	 * selects the third dot and the label becomes start, while pos 0 shows skip. A pos outside the
	 * array selects no dot.
	 */
	public void onPageSelected(int pos) {
		for (int i = 0, len = mPreviewRadios.length; i < len; i++) {
			if (i == pos) {
				mPreviewRadios[i].setSelected(true);
			} else {
				mPreviewRadios[i].setSelected(false);
			}
		}

		// 最後のシートを表示するときはスキップ⇒スタートへ変更する
		if(pos == mPreviewRadios.length - 1){
			mSkip.setText(R.string.mdw_walk_through_start);
		}else{
			mSkip.setText(R.string.mdw_walk_through_skip);
		}

	}

	/**
	 * Away from the first page, back moves one page left with animation. On page 0 it finishes the
	 * activity, guarded by LockUtil; the lock taken here is not released in this class.
	 */
	public void onBackPressed(FragmentActivity activity){
		int nextItem = mViewPager.getCurrentItem() - 1;
		if(nextItem < 0){
			// 二重タップ防止用
			if(LockUtil.isLocked()){
				return;
			}else{
				LockUtil.lock();
			}
			activity.finish();
		}else{
			mViewPager.setCurrentItem(nextItem, true);
		}
	}

	/**
	 * Looks up a child view, attaches the listener and returns the view for the caller to cast.
	 */
	private static View getTargetView(View view, int viewId, View.OnClickListener listener) {
		View targetView = view.findViewById(viewId);
		targetView.setOnClickListener(listener);
		return targetView;
	}
}
