/*
 * Shows a list of suggestion strings in a RecyclerView, one inflated row per string, and reports
 * taps on a row's text to a single registered listener with the string and its position. The list
 * is swapped in through setSuggestionList, and a null list is treated as empty.
 */
package com.dradania.gshockplus2.ext.qxgv1.presentation.view.timeplace.detail;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.R;

import java.util.List;

public class GVWSuggestionRecyclerAdapter extends RecyclerView.Adapter<GVWSuggestionRecyclerAdapter.ItemViewHolder> {

    /**
     * Receives the tapped string and the adapter position it had when its row was last bound.
     */
    public interface OnItemClickListener {
        void onItemClick(String item, int index);
    }

    Context mContext;
    List<String> mDataset;
    OnItemClickListener mListener;


    /**
     * Public method used to set the list of suggestions.
     *
     * @param list
     */
    public void setSuggestionList(List<String> list) {
        // Stores the given list by reference, without copying, and redraws every row; passing null
        // empties the list because getItemCount then returns 0.
        mDataset = list;
        notifyDataSetChanged();
    }

    /**
     * Public method used to set the OnItemClickListener to this adapter.
     *
     * @param listener
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.gvw_time_place_suggestion_list_row, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {

        // Guards against a null list, matching getItemCount, which reports 0 rows in that case.
        if (mDataset == null) return;


        // The row's click listener is replaced on every bind, so the data and position captured
        // here come from the latest bind; rebinding row 3 after a new list is set reports the new
        // third string with index 3.
        String data = mDataset.get(position);
        _Log.d("position:" + position);
        holder.mSuggestionText.setText(data);
        holder.mSuggestionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onItemClick(data, position);
                }

            }
        });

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
        if (mDataset == null) return 0;

        return mDataset.size();
    }

    /**
     * Inner class to define the views row.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public TextView distance;
        public TextView mSuggestionText;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mSuggestionText = (TextView) itemView.findViewById(R.id.suggestion_text);
        }

    }

}
