/*
 * Feeds a SelectPageVerticalRollView with rows for a list of SettingSelectData, adding
 * (maxDisplayItems / 2) × 2 positions beyond the data. Each row is a TextView held by a
 * SelectPageItemPresenter. The adapter serves as that presenter's Observer, supplying the display
 * count, the parent height and the data items. Row alpha follows the parent view's enabled state.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.custom;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.FontUtil;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.custom.SettingSelectData;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.interval.dialog.SelectPageItemPresenter;

import java.util.List;

class SelectPageAdapter extends RecyclerView.Adapter<SelectPageItemPresenter> implements SelectPageItemPresenter.Observer {

    private final List<SettingSelectData> mList;
    private final int mMaxDisplayItems;
    private final Integer mGravity;

    private final SelectPageVerticalRollView mParentView;

    /**
     * The list is kept as given, not copied; a null gravity leaves the layout's own gravity in
     * place.
     */
    SelectPageAdapter(SelectPageVerticalRollView parentView, List<SettingSelectData> list, int maxDisplayItems, Integer gravity) {
        mParentView = parentView;
        mList = list;
        mMaxDisplayItems = maxDisplayItems;
        mGravity = gravity;
    }

    @Override
    public int getItemViewType(int position) {
        return SelectPageItemPresenter.getViewType(position, mList.size(), mMaxDisplayItems);
    }

    @Override
    public SelectPageItemPresenter onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final TextView view = (TextView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.stw_view_select_page_vertical_roll_item, parent, false);
        if (mGravity != null) {
            view.setGravity(mGravity);
        }
        FontUtil.setFont(view, 4);
        // New rows take the parent's current alpha, so rows created after setEnabled match the
        // rows it already faded.
        view.setAlpha(mParentView.getAlpha(mParentView.isEnabled()));
        return new SelectPageItemPresenter(viewType, view, this);
    }

    @Override
    public void onBindViewHolder(final SelectPageItemPresenter presenter, final int position) {
        presenter.refreshView(position, mParentView.getAlpha(mParentView.isEnabled()));
    }

    @Override
    public int getItemCount() {
        // Integer division drops odd remainders: 3 or 2 display items add 2 positions, and 5 or 4
        // add 4.
        int additionItemCount = (mMaxDisplayItems / 2) * 2;
        return mList.size() + additionItemCount;
    }

    // Observer

    @Override
    public int getMaxDisplayItems() {
        return mMaxDisplayItems;
    }

    @Override
    public int getParentHeight() {
        return mParentView.getMeasuredHeight();
    }

    /**
     * Indexes the list directly, so the position must be a data index from 0 to size − 1; a
     * position past the end throws IndexOutOfBoundsException.
     */
    @Override
    public SettingSelectData getItem(int position) {
        return mList.get(position);
    }

}
