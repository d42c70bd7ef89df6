/*
 * Adapter that lays out share images four to a row, from either camera images or background
 * images, with each row's views driven by a ShareImageListItemPresenter. The constructor fixes the
 * display type and image count, and getCount turns that count into rows. getView reuses a row's
 * presenter through the view tag and refreshes it with the row position, total image count and
 * selected index.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.share.create;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.share.create.ShareImageListItemPresenter;

public class ShareImageListAdapter extends BaseAdapter {

    /**
     * Display types passed to each row presenter; which constructor is used decides the type for
     * the adapter's whole life.
     */
    public static final int DISPLAY_TYPE_CAMERA = 0;
    public static final int DISPLAY_TYPE_BACKGROUND = 1;

    private final int mType;
    private int mCount;
    private View.OnClickListener mOnClickListener;

    /**
     * Starts at -1 in both constructors; setSelected only stores a new value, which rows pick up
     * the next time getView runs for them.
     */
    private int mSelectedImageIndex;

    /*--------------------------------------------------------------------------------*
     * Create method
     *--------------------------------------------------------------------------------*/

    public ShareImageListAdapter(int cameraImageCount, View.OnClickListener listener) {

        mType = DISPLAY_TYPE_CAMERA;

        mCount = cameraImageCount;
        mOnClickListener = listener;

        mSelectedImageIndex = -1;
    }

    public ShareImageListAdapter(View.OnClickListener listener) {

        mType = DISPLAY_TYPE_BACKGROUND;

        mCount = ShareImageListItemPresenter.getBackgroundImageCount();
        mOnClickListener = listener;

        mSelectedImageIndex = -1;
    }

    /*--------------------------------------------------------------------------------*
     * Setter method
     *--------------------------------------------------------------------------------*/

    public void setSelected(int index) {
        mSelectedImageIndex = index;
    }

    /*--------------------------------------------------------------------------------*
     * Override method (BaseAdapter)
     *--------------------------------------------------------------------------------*/

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getCount() {

        // Rows of four, rounded up: 10 images give 10 / 4 = 2, plus one for the remainder of 2, so
        // 3 rows; 0 images give 0 rows.
        int count = mCount / 4;
        if (mCount % 4 > 0) {
            count ++;
        }

        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ShareImageListItemPresenter presenter = null;

        // A new row stores its presenter in the tag and a recycled row takes it back, so each row
        // view keeps a single presenter.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.stw_view_share_image_list_item, parent, false);

            presenter = new ShareImageListItemPresenter(mType, convertView, mOnClickListener);
            convertView.setTag(presenter);

        } else {
            presenter = (ShareImageListItemPresenter) convertView.getTag();
        }

        // The refresh runs on every call, because a recycled view may have been showing a
        // different row.
        presenter.refreshView(convertView.getContext(), position, mCount, mSelectedImageIndex);

        return convertView;
    }
}
