/*
 * RecyclerView adapter that shows one text row per suggestion. The caller supplies the list with
 * setSuggestionModelList, which rebinds every row, and registers a click listener. Tapping a row's
 * text passes that row's model to the listener. Only the last row shows a bottom spacer.
 */
package com.dradania.gshockplus2.ext.frogman.presentation.view.route.create;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.frogman.domain.model.SuggestionModel;
import com.dradania.gshockplus2.ext.gravitymaster.R;

import java.util.List;

public class SuggestionRecyclerAdapter extends RecyclerView.Adapter<SuggestionRecyclerAdapter.ItemViewHolder> {

    /**
     * Held by reference and not copied. Null counts as an empty list.
     */
    List<SuggestionModel> mDataset;
    Context mContext;
    OnItemClickListener mListener;

    public SuggestionRecyclerAdapter() {
        super();
    }

    public void setSuggestionModelList(List<SuggestionModel> datas) {
        // notifyDataSetChanged rebinds all rows. Later changes made to the same list object show
        // only after another call here or another notify.
        mDataset = datas;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fm_suggestion_list_row, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        if (mDataset == null) {
            return;
        }
        final SuggestionModel data = mDataset.get(position);
        _Log.d("position:" + position);
        //suggestion
        final String suggestion = data.getSuggestiontext();
        holder.mSuggestionText.setText(suggestion);

        // The listener is looked up at click time, so one set after binding still receives clicks.
        // A null listener makes taps do nothing.
        holder.mSuggestionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(data);
                }
            }
        });

        // Only the final row gets the spacer. With 5 items, position 4 is VISIBLE and positions
        // 0–3 are GONE.
        if (getItemCount() > 0 && position == getItemCount() - 1) {
            holder.mBottomSpace.setVisibility(View.VISIBLE);
        } else {
            holder.mBottomSpace.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewAttachedToWindow(ItemViewHolder holder) {
        Log.d("onViewAttachedToWindow", " onViewAttachedToWindow:");
    }

    @Override
    public void onViewDetachedFromWindow(ItemViewHolder holder) {

    }

    @Override
    public int getItemCount() {
        // Returns 0 when no list has been set, so onBindViewHolder is not called for a null list.
        return mDataset == null ? 0 : mDataset.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView mSuggestionText;
        public ImageView mBottomSpace;
        public TextView distance;

        public ItemViewHolder(View v) {
            super(v);

            mSuggestionText = (TextView) v.findViewById(R.id.suggestion_text);
            mBottomSpace = (ImageView) v.findViewById(R.id.suggestion_bottom_space);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(SuggestionModel model);
    }
}
