/*
 * Lists input data files, each with a checkbox, and lets the user check at most one. The checked
 * file's model is held in selectedModel and the holder showing it in lastChecked. Each bind
 * derives both again from the model, so recycled rows show the right state. Row taps toggle the
 * selection and report it through DataSelectCallback, and selectRoute hands the selected model to
 * the caller.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.route.create.inputdata;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.rangeman.domain.model.InputDataModel;

import java.util.List;

public class RouteCreateFromInputDataAdapter extends RecyclerView.Adapter<RouteCreateFromInputDataAdapter.ItemViewHolder> {

    private List<InputDataModel> mData;

    private DataSelectCallback callback;

    //カードの情報
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout inputData;
        TextView inputDataTitle;
        TextView inputDataDate;
        CheckBox inputDataCheck;

        InputDataModel model;

        public ItemViewHolder(View itemView) {
            super(itemView);
            inputData = itemView.findViewById(R.id.input_data);
            inputDataTitle = itemView.findViewById(R.id.input_data_title);
            inputDataDate = itemView.findViewById(R.id.input_data_date);
            inputDataCheck = itemView.findViewById(R.id.checkbox_input_data);
            // The checkbox ignores taps, so only the row layout's listener changes the selection.
            inputDataCheck.setClickable(false);

        }

    }

    /**
     * Static, so one value is shared by every instance of this adapter.
     */
    private static ItemViewHolder lastChecked;
    InputDataModel selectedModel;
    private LayoutInflater mInflater;
    private Context mContext;

    public RouteCreateFromInputDataAdapter(Context pContext) {
        mInflater = (LayoutInflater) pContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mContext = pContext;
    }

    public void setInputDataModelList(List<InputDataModel> models) {
        // Nothing is notified here; the RecyclerView shows the new list only after the caller
        // refreshes it.
        mData = models;
    }

    @Override
    public RouteCreateFromInputDataAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rm_route_create_input_data_row, parent, false);

        return new RouteCreateFromInputDataAdapter.ItemViewHolder(v);
    }

    //カードに情報をセット
    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        // The holder keeps the model it is bound to. The checked row's model is kept in
        // selectedModel, which is what selectRoute returns.
        final InputDataModel models = holder.model = mData.get(position);
        holder.inputDataTitle.setText((models.getFileName()));
        holder.inputDataDate.setText((holder.model.getDate()));
        // Selection is matched by equals on the model, not by position, so a row keeps its mark
        // when it scrolls out and back.
        boolean checked = models.equals(selectedModel);
        holder.inputDataCheck.setChecked(checked);
        holder.inputDataTitle.setSelected(checked);
        holder.inputDataDate.setSelected(checked);
        if (checked) {
            lastChecked = holder;
        } else if (holder.equals(lastChecked)) {
            lastChecked = null;
        }

        holder.inputData.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                    // setCallback must be called before any tap, because both branches call the
                    // callback. Example with rows A and B: tapping A checks it and calls
                    // onCheckedChanged; tapping B unchecks A's views, checks B and calls
                    // onCheckedChanged; tapping B again clears the selection and calls
                    // onNotChecked.
                    if(lastChecked != null){
                        if(lastChecked.equals(holder)){
                            holder.inputDataCheck.setChecked(false);
                            holder.inputDataTitle.setSelected(false);
                            holder.inputDataDate.setSelected(false);
                            lastChecked = null;
                            selectedModel = null;
                            callback.onNotChecked();
                            return;
                        }
                        // The previous row's views are unchecked directly rather than by rebinding
                        // that row.
                        lastChecked.inputDataCheck.setChecked(false);
                        lastChecked.inputDataTitle.setSelected(false);
                        lastChecked.inputDataDate.setSelected(false);
                    }
                    holder.inputDataCheck.setChecked(true);
                    holder.inputDataTitle.setSelected(true);
                    holder.inputDataDate.setSelected(true);

                    lastChecked = holder;
                    selectedModel = models;
                    callback.onCheckedChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is bound before setInputDataModelList.
        if (mData != null) {
            return mData.size();
        } else {
            return 0;
        }
    }
    /**
     * Call only while a row is checked. selectedModel is null before the first tap and after
     * deselection.
     */
    public InputDataModel selectRoute(){
        return selectedModel;
    }

    public void setCallback(DataSelectCallback callback) {
        this.callback = callback;
    }

    public interface DataSelectCallback {
        void onNotChecked();
        void onCheckedChanged();
    }
}
