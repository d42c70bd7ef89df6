/*
 * Shows suggestion strings one per row and hands the tapped string to a registered listener.
 * setSuggestionList swaps the list and rebinds everything, and a null list yields no rows. Only
 * the last row reveals its bottom spacer, so the extra space appears once, below the list.
 */
package com.dradania.gshockplus2.ext.qxgv1.presentation.view.worldtime;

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

import java.util.List;

public class GVWEsriSuggestionRecyclerAdapter extends RecyclerView.Adapter<GVWEsriSuggestionRecyclerAdapter.ItemViewHolder> {

    List<String> mDataset;
    Context mContext;

    /**
     * Keeps the caller's list reference and reads it at every bind and count.
     */
    public void setSuggestionList(List<String> mDataset) {
        this.mDataset = mDataset;
        notifyDataSetChanged();
    }

    OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(String address);
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView mSuggestionText;
        public TextView distance;
        public ImageView mBottomSpace;
        public ItemViewHolder(View view) {
            super(view);
            mSuggestionText = (TextView) view.findViewById(R.id.suggestion_text);
            mBottomSpace = view.findViewById(R.id.suggestion_bottom_space);
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gvw_suggestion_list_row, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {

        if (mDataset == null) {
            return;
        }

        String data = mDataset.get(position);
        _Log.d("position:" + position);
        holder.mSuggestionText.setText(data);
        final String finalData = data;
        // Set again on every bind, so a recycled holder passes on the string of the row it now
        // shows.
        holder.mSuggestionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 親にクリックされた候補文字列を渡す
                if (mListener != null) {
                    mListener.onItemClick(finalData);
                }
            }
        });
        // Both branches set visibility because holders are recycled: a holder that was once the
        // last row must hide its spacer when it is rebound elsewhere. With 3 suggestions, only
        // position 2 shows it.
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
        // Counts 0 for a null list, matching the early return in onBindViewHolder.
        if (mDataset == null) {
            return 0;
        } else {
            return mDataset.size();
        }
    }
}
