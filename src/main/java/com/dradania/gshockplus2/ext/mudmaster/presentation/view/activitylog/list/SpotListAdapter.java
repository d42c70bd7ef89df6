/*
 * Binds a list of MyPointModel into rows showing title, date/time, altitude with a unit suffix,
 * and a mission-log flag. In normal mode a row tap opens the spot detail through
 * SpotListPresenter. In delete mode a tap toggles the row's model id in selectedIds and its
 * checkbox. deleteData hands the collected ids to the presenter. The feet-or-metres choice is
 * fixed when the adapter is built.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.view.activitylog.list;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common.QuickClickChecker;
import com.dradania.gshockplus2.ext.mudmaster.data.datasource.MDWUnitDataSource;
import com.dradania.gshockplus2.ext.mudmaster.domain.model.MyPointModel;
import com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.activitylog.list.SpotListPresenter;

import java.util.ArrayList;
import java.util.List;

public class SpotListAdapter extends RecyclerView.Adapter<SpotListAdapter.ItemViewHolder> {

    private Context mContext;

    /**
     * Holds model ids, not row positions. It is cleared when delete mode ends and replaced with a
     * new empty list by clearSelected.
     */
    private List<Integer> selectedIds;

    private LayoutInflater mInflater;

    private List<MyPointModel> pointModelList;

    /**
     * Decided once in the constructor, so a later unit change needs a new adapter to take effect.
     */
    private boolean isAltitudeFT;

    private boolean isDeleteMode = false;

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView mDateTime;
        public TextView mAltitude;
        public TextView mTitle;
        /**
         * Stays -1 until onBindViewHolder binds a valid item to this holder.
         */
        public int id_2 = -1;
        public ImageView mActivityFlagImageView;
        public ImageView mNextBtnImageView;
        public CheckBox mCheckBox;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mDateTime = (TextView) itemView.findViewById(R.id.mdw_spot_list_item_datetime);
            mTitle = (TextView) itemView.findViewById(R.id.mdw_spot_list_item_title);
            mAltitude = (TextView) itemView.findViewById(R.id.mdw_spot_list_item_altitude);
            mCheckBox = (CheckBox) itemView.findViewById(R.id.mdw_point_list_item_checkbox);
            // The checkbox ignores taps, so every toggle goes through the row listener, which
            // updates the checkbox and selectedIds together.
            mCheckBox.setClickable(false);
            mActivityFlagImageView = (ImageView) itemView.findViewById(R.id.mdw_point_list_item_activity_flag);
            mNextBtnImageView = (ImageView) itemView.findViewById(R.id.mdw_point_list_item_next_btn);
        }
    }

    public SpotListAdapter(Context context, List<MyPointModel> data) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        pointModelList = data;

        // Only the measure "Miles" selects feet. Any other value selects metres.
        if ("Miles".equals(MDWUnitDataSource.getUnit().getMeasure())) {
            isAltitudeFT = true;
        } else {
            isAltitudeFT = false;
        }

        selectedIds = new ArrayList<Integer>();
    }

    public boolean deleteData() {
        // Returns whatever SpotListPresenter.deleteData reports for the currently selected ids.
        return SpotListPresenter.deleteData(selectedIds);
    }

    public void setDeleteMode(boolean deleteMode) {
        // Repeating the current mode is ignored, so a repeated setDeleteMode(true) keeps the
        // existing selection.
        if (isDeleteMode == deleteMode) {
            return;
        }
        isDeleteMode = deleteMode;
        if (!isDeleteMode) {
            selectedIds.clear();
        }
    }

    /**
     * Drops the selection without leaving delete mode and returns whether delete mode is on.
     */
    public boolean clearSelected() {
        selectedIds = new ArrayList<Integer>();
        return isDeleteMode;
    }

    int getSelectedItemCount() {
        if (selectedIds == null) {
            return 0;
        }
        return selectedIds.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(mInflater.inflate(R.layout.mdw_my_spot_list_row, parent, false));
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        // Binding is skipped for a null list, an out-of-range position or a null item. The click
        // listener below is still attached in every case.
        if (pointModelList != null && pointModelList.size() > position && pointModelList.get(position) != null) {
            MyPointModel item = pointModelList.get(position);

            holder.id_2 = item.getId();
            holder.mTitle.setText(item.getTitle());
            holder.mDateTime.setText(item.getDateTime());

            // Only a unit suffix is added to the model's text. For example, a text of 12.3 shows
            // as 12.3ft in feet mode and 12.3m otherwise.
            String altitude = item.getAltitudeTextPointOneDigit(isAltitudeFT);
            if (isAltitudeFT) {
                altitude = altitude + "ft";

            } else {
                altitude = altitude + "m";
            }
            holder.mAltitude.setText(altitude);

            if (item.isMissionLog()) {
                holder.mActivityFlagImageView.setVisibility(View.VISIBLE);
            } else {
                holder.mActivityFlagImageView.setVisibility(View.GONE);
            }

            if (isDeleteMode) {
                holder.mNextBtnImageView.setVisibility(View.GONE);
                holder.mCheckBox.setVisibility(View.VISIBLE);

                // Matches ids by Integer equality, so a recycled holder shows the tick state of
                // the item it is now bound to.
                if (selectedIds.contains(item.getId())) {
                    holder.mCheckBox.setChecked(true);
                } else {
                    holder.mCheckBox.setChecked(false);
                }
            } else {
                holder.mNextBtnImageView.setVisibility(View.VISIBLE);
                holder.mCheckBox.setVisibility(View.GONE);
                // Unticked outside delete mode so a recycled row never carries a stale tick.
                holder.mCheckBox.setChecked(false);
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (QuickClickChecker.isQuickClick()) return;
                // The id is read from the list at the position captured when the row was bound.
                int selectedId = pointModelList.get(position).getId();
                if (isDeleteMode) {
                    Log.d("setUpdateView", "is DeleteMode click:" + selectedId);
                    if (selectedIds.contains(selectedId)) {
                        holder.mCheckBox.setChecked(false);
                        // Removes by the index found with indexOf. Passing the int id directly to
                        // remove would treat it as an index rather than an element.
                        selectedIds.remove(selectedIds.indexOf(selectedId));
                        Log.d("setUpdateView", "is DeleteMode click:selectedIds:" + selectedIds.size());
                    } else {
                        holder.mCheckBox.setChecked(true);
                        selectedIds.add(selectedId);
                        Log.d("setUpdateView", "is DeleteMode click:selectedIds:" + selectedIds.size());
                    }
                } else {
                    SpotListPresenter.goSpotDetail(mContext, selectedId);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        if (pointModelList != null) {
            return pointModelList.size();
        } else {
            return 0;
        }
    }

}
