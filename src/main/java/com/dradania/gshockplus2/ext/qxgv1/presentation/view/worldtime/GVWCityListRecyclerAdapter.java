/*
 * Lists place models as rows of city and country name, each optionally preceded by a one-character
 * section header, and reports a tapped row's model to a listener. Each bind writes the row's
 * adapter position back into its model with setScrollPos. A header appears only when sections are
 * enabled and the model is flagged as the first of its group. Its label follows the same character
 * rules as the alphabet index, and the divider under a row is hidden at the end of each group.
 */
package com.dradania.gshockplus2.ext.qxgv1.presentation.view.worldtime;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.qxgv1.domain.model.GVWPlaceModel;

import java.util.List;

public class GVWCityListRecyclerAdapter extends RecyclerView.Adapter<GVWCityListRecyclerAdapter.ItemViewHolder> {

    private List<GVWPlaceModel> mDataset;
    private Context mContext;
    /**
     * Off by default; when false no row shows a header even if it is flagged, though dividers
     * still follow the group flags.
     */
    private boolean enableSection = false;

    /**
     * Sets the list and the header mode together and rebinds every row; a null list shows nothing.
     */
    public void setPlaceModelList(List<GVWPlaceModel> mDataset, boolean section) {
        enableSection = section;
        this.mDataset = mDataset;
        notifyDataSetChanged();
    }

    private OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(GVWPlaceModel data);
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView alphabet;
        public LinearLayout cityLayout;
        public TextView city;
        public TextView countory;
        public ImageView underLine;

        public ItemViewHolder(View view) {
            super(view);
            alphabet = (TextView) view.findViewById(R.id.alphabet);
            cityLayout = (LinearLayout) view.findViewById(R.id.city_layout);
            city = (TextView) view.findViewById(R.id.city);
            countory = (TextView) view.findViewById(R.id.countory);
            underLine = (ImageView) view.findViewById(R.id.under_line);
        }

    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gvw_world_time_dot_map_city_list_row, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {

        if (mDataset == null) {
            return;
        }

        GVWPlaceModel data = mDataset.get(position);
        // Mutates the shared model on every bind, including rebinds during scrolling; a position
        // is recorded only for rows that have been bound at least once.
        data.setScrollPos(position);
        _Log.d("position:" + position);
        // Holders are recycled, so both branches must set visibility; GONE collapses the header so
        // a row without one takes no header space.
        if (data.isAlphaTop() && enableSection) {
            String city = data.getCityName();
            // A shown header needs a non-empty city name, since substring(0, 1) throws on an empty
            // string.
            city = city.substring(0, 1);
            String lowerCity = getTopAlpha(city);
            holder.alphabet.setText(lowerCity);
            holder.alphabet.setVisibility(View.VISIBLE);
        } else {
            holder.alphabet.setVisibility(View.GONE);
        }

        final GVWPlaceModel finalData = data;
        // A fresh listener is set on every bind, because a recycled holder would otherwise report
        // the model of the row it showed before.
        holder.cityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _Log.d("onClick");
                // 親にクリックされた場所のPlaceModelを渡す
                if (mListener != null) {
                    mListener.onItemClick(finalData);
                }
            }
        });

        holder.city.setText(data.getCityName());
        holder.countory.setText(data.getCountryName());

        // Hides the divider after the last row and before the first row of the next group. For
        // rows [A1 (first of group), A2, B1 (first of group)], position 0 shows it, position 1
        // hides it because B1 starts a group, and position 2 hides it as the last row. The bounds
        // check keeps get(position + 1) inside the list.
        boolean toBeHide = (position == mDataset.size() - 1) ||
                ((position < mDataset.size() - 1) && (mDataset.get(position + 1).isAlphaTop()));

        // INVISIBLE rather than GONE keeps the divider's space, so rows keep the same height
        // whether or not their divider shows.
        holder.underLine.setVisibility(toBeHide ? View.INVISIBLE : View.VISIBLE);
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
        if (mDataset == null) {
            return 0;
        } else {
            return mDataset.size();
        }
    }

    /**
     * Same mapping as the alphabet index: ASCII letters and digits are upper-cased, the U+FF61 to
     * U+FF9F range is grouped by getTopKana, and anything else becomes "#".
     */
    private String getTopAlpha(String inputString) {
        int ct = sortCtNum(inputString);
        switch (ct) {
            case 2:
                return getTopKana(inputString);
            case 1:
                return inputString.toUpperCase();
            case 0:
            default:
                return "#";
        }
    }

    /**
     * Returns 1 for an ASCII letter or digit, 2 for U+FF61 to U+FF9F or a literal '+', and 0 for
     * null, empty or any other first character.
     */
    private int sortCtNum(String str) {
        if (str == null || str.length() < 1) {
            return 0;
        }
        String firstCh = str.substring(0, 1);
        if (firstCh.matches("[a-zA-Z0-9]")) {
            return 1;
        } else if (firstCh.matches("[\uFF61-\uFF9F+]")) {
            return 2;
        }
        return 0;
    }

    /**
     * Returns the first code point of the group containing c, for example U+FF8C gives U+FF8A;
     * U+FF61 to U+FF70, U+FF9C to U+FF9F and '+' all fall through to U+FF9C.
     */
    private String getTopKana(String c) {
        if (c.matches("[\uFF71\uFF72\uFF73\uFF74\uFF75]")) {
            return "\uFF71";
        } else if (c.matches("[\uFF76\uFF77\uFF78\uFF79\uFF7A]")) {
            return "\uFF76";
        } else if (c.matches("[\uFF7B\uFF7C\uFF7D\uFF7E\uFF7F]")) {
            return "\uFF7B";
        } else if (c.matches("[\uFF80\uFF81\uFF82\uFF83\uFF84]")) {
            return "\uFF80";
        } else if (c.matches("[\uFF85\uFF86\uFF87\uFF88\uFF89]")) {
            return "\uFF85";
        } else if (c.matches("[\uFF8A\uFF8B\uFF8C\uFF8D\uFF8E]")) {
            return "\uFF8A";
        } else if (c.matches("[\uFF8F\uFF90\uFF91\uFF92\uFF93]")) {
            return "\uFF8F";
        } else if (c.matches("[\uFF94\uFF95\uFF96]")) {
            return "\uFF94";
        } else if (c.matches("[\uFF97\uFF98\uFF99\uFF9A\uFF9B]")) {
            return "\uFF97";
        } else {
            return "\uFF9C";
        }
    }
}
