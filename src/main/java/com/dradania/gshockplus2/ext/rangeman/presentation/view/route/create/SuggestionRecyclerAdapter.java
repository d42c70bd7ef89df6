/*
 * Lists text suggestions in a RecyclerView and reports a tapped suggestion to the listener set
 * through setOnItemClickListener. setSuggestionModelList swaps in the whole list and redraws every
 * row, and a null list shows no rows. Only the last row shows its bottom spacer image.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.route.create;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.rangeman.domain.model.SuggestionModel;

import java.util.List;

public class SuggestionRecyclerAdapter extends RecyclerView.Adapter<SuggestionRecyclerAdapter.ItemViewHolder> {

    List<SuggestionModel> mDataset;
    SuggestionRecyclerAdapter.OnItemClickListener mListener;
    Context mContext;

    public void setSuggestionModelList(List<SuggestionModel> suggestionModels) {
        // The caller's list is kept by reference, so later changes the caller makes to it appear
        // after the next refresh.
        mDataset = suggestionModels;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(SuggestionModel routeModel);
    }

    public void setOnItemClickListener(SuggestionRecyclerAdapter.OnItemClickListener listener) {
        mListener = listener;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public TextView distance;
        public TextView mSuggestionText;
        public ImageView mBottomSpace;

        public ItemViewHolder(View v) {
            super(v);
            mSuggestionText = v.findViewById(R.id.suggestion_text);
            mBottomSpace = v.findViewById(R.id.suggestion_bottom_space);
        }
    }

    @Override
    public SuggestionRecyclerAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rm_suggestion_list_row, parent, false);

        return new SuggestionRecyclerAdapter.ItemViewHolder(v);
    }

    @Override
    public void onViewAttachedToWindow(SuggestionRecyclerAdapter.ItemViewHolder holder) {
        Log.d("onViewAttachedToWindow", " onViewAttachedToWindow:");
    }

    @Override
    public void onViewDetachedFromWindow(SuggestionRecyclerAdapter.ItemViewHolder holder) {
    }

    @Override
    public void onBindViewHolder(SuggestionRecyclerAdapter.ItemViewHolder holder, int position) {
        if (mDataset == null) {
            return;
        }
        final SuggestionModel data = mDataset.get(position);

        _Log.d("position:" + position);

        holder.mSuggestionText.setText(data.getSuggestiontext());

        // Only the text view takes taps, so taps elsewhere in the row do nothing. The listener is
        // read at click time, so one set after binding still receives clicks.
        holder.mSuggestionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(data);
                }
            }
        });

        // Only the final row shows the spacer: with 3 suggestions, only position 2 shows it. The
        // else branch hides it again on recycled holders that were once the last row.
        if ((getItemCount() > 0) && (position == (getItemCount()-1))) {
            holder.mBottomSpace.setVisibility(View.VISIBLE);
        } else {
            holder.mBottomSpace.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is not reached before the first
        // setSuggestionModelList.
        if (mDataset == null) {
            return 0;
        } else {
            return mDataset.size();
        }
    }
}
