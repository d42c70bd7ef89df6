/*
 * RecyclerView adapter for world-time history rows, each showing a place name, a my-point icon and
 * a favorite checkbox. Preset cities take their name from the place list by cityNo, and other
 * entries decode their own binary name. Toggling the checkbox saves to GVWHistorySource at once,
 * and a row tap goes to the registered OnItemClickListener. Only setGVWHistoryModelList refreshes
 * the rows, so the place list should be set before it.
 */
package com.dradania.gshockplus2.ext.qxgv1.presentation.view.worldtime;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.qxgv1.data.datasource.GVWHistorySource;
import com.dradania.gshockplus2.ext.qxgv1.domain.model.GVWHistoryModel;
import com.dradania.gshockplus2.ext.qxgv1.domain.model.GVWPlaceModel;
import com.dradania.casiokeyboard_droid.WatchStringUtil;
import com.dradania.gshockplus2.ext.rangeman.domain.model.InputDataModel;

import java.util.List;

public class GVWWorldTimeHistoryListAdapter extends RecyclerView.Adapter<GVWWorldTimeHistoryListAdapter.ItemViewHolder>{

    private LayoutInflater mInflater;
    private Context mContext;
    private static ItemViewHolder lastChecked;
    private OnItemClickListener callback;

    InputDataModel selectedModel;
    private List<GVWPlaceModel>   gVWPlaceModelList;
    private List<GVWHistoryModel> gVWHistoryModelList;

    public interface OnItemClickListener {
        void onItemClick(GVWHistoryModel model);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        CheckBox  favorite;
        TextView  placeName;
        ImageView myIcon;

        public ItemViewHolder(View itemView) {
            super(itemView);
            favorite = (CheckBox) itemView.findViewById(R.id.favorite);
            placeName = (TextView) itemView.findViewById(R.id.place_name);
            myIcon    = (ImageView) itemView.findViewById(R.id.my_icon);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        callback = onItemClickListener;
    }

    public GVWWorldTimeHistoryListAdapter(Context context) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
    }

    /**
     * Does not notify the RecyclerView; rows already bound keep their names until the next
     * refresh.
     */
    public void setGVWPlaceModelList(List<GVWPlaceModel> gvwPlaceModelList) {
        this.gVWPlaceModelList = gvwPlaceModelList;
    }

    public void setGVWHistoryModelList(List<GVWHistoryModel> gvwHistoryModelList) {
        this.gVWHistoryModelList = gvwHistoryModelList;
        this.notifyDataSetChanged();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gvw_world_time_history_list_row, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        final GVWHistoryModel model = gVWHistoryModelList.get(position);

        _Log.d("onBindViewHolder:");

        // A cityNo of zero or more is looked up in the place list, and the first match gives the
        // name; with no match or a null list the text is not set on this bind.
        if(model.getCityNo() >= 0) {
            holder.myIcon.setVisibility(View.GONE);
            if(gVWPlaceModelList != null) {
                for (GVWPlaceModel gVWPlaceModel : gVWPlaceModelList) {
                    if (gVWPlaceModel.getCityNo() == model.getCityNo()) {
                        holder.placeName.setText(gVWPlaceModel.getCityName());
                        break;
                    }
                }
            }
        } else {
            holder.myIcon.setVisibility(View.VISIBLE);
            // Entries with a negative cityNo show the icon and decode their own name; a null name
            // leaves the text unset.
            if(model.getName() != null) {
                holder.placeName.setText(WatchStringUtil.getTexts(model.getName()));
            }
        }

        // The checkbox is checked only when status equals 2; any other value unchecks it.
        if(model.getStatus() == 2) {
            holder.favorite.setChecked(true);
        } else {
            holder.favorite.setChecked(false);
        }

        // Listeners are set again on every bind so a recycled holder acts on the model now bound
        // to it; the click reads the state after the toggle and saves it under the model's id.
        holder.favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                boolean isChecked = ((CheckBox)v).isChecked();
                GVWHistorySource.save(model.getId(), isChecked);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                _Log.d("onClick");
                if(callback != null) {
                    callback.onItemClick(model);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null history list gives zero rows.
        if(gVWHistoryModelList != null) {
            return gVWHistoryModelList.size();
        }

        return 0;
    }
}
