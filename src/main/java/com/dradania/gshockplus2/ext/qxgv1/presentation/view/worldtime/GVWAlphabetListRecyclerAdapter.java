/*
 * Shows a one-character index built from place models and, on a tap, reports the tapped model to a
 * listener and scrolls a separate city list to it. setPlaceModelList supplies two lists:
 * alphabetList drives the rows here, and filterList is searched for the row to scroll to. That row
 * belongs to the list whose LinearLayoutManager is given through
 * setDotCityListLinearLayoutManager. Each label comes from the first character of the city name,
 * passed through getTopAlpha, sortCtNum and getTopKana.
 */
package com.dradania.gshockplus2.ext.qxgv1.presentation.view.worldtime;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.qxgv1.domain.model.GVWPlaceModel;

import java.util.List;

public class GVWAlphabetListRecyclerAdapter extends RecyclerView.Adapter<GVWAlphabetListRecyclerAdapter.ItemViewHolder>{

    /**
     * Models of the list being scrolled; the index found here goes straight to the city list's
     * layout manager, so positions only line up when this is the same sequence that list shows.
     */
    List<GVWPlaceModel> filterList;
    /**
     * One index row per entry; null means an empty index, which both getItemCount and
     * onBindViewHolder check.
     */
    List<GVWPlaceModel> alphabetList;
    Context mContext;

    /**
     * Replaces both lists together and rebinds every row; passing null for alphabetList empties
     * the index.
     */
    public void setPlaceModelList(List<GVWPlaceModel> alphabetList, List<GVWPlaceModel> filterList) {
        this.alphabetList = alphabetList;
        this.filterList = filterList;
        notifyDataSetChanged();
    }

    OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(GVWPlaceModel data);
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView alphabet;

        public ItemViewHolder(View view) {
            super(view);
            alphabet = (TextView) view.findViewById(R.id.alphabet);
        }

    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gvw_world_time_dot_map_alphabet_list_row, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {

        if (alphabetList == null) {
            return;
        }

        GVWPlaceModel data = alphabetList.get(position);
        _Log.d("position:" + position);

        String city = "";
        city = data.getCityName();
        // The city name must be non-null and non-empty here, because substring(0, 1) throws before
        // sortCtNum's own empty check is reached.
        city = city.substring(0, 1);

        String lowerCity = getTopAlpha(city);

        holder.alphabet.setText(lowerCity);

        final GVWPlaceModel finalData = data;
        holder.alphabet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 親にクリックされた場所のPlaceModelを渡す
                if (mListener != null) {
                    mListener.onItemClick(finalData);
                }
                // Scrolling is skipped until a layout manager is supplied; offset 0 puts the
                // matched row at the top edge of that list.
                if (dotCityListLinearLayoutManager != null) {
                    int pos = getFilterModelPosition(finalData);
                    _Log.d("getScrollPos:" + pos);
                    dotCityListLinearLayoutManager.scrollToPositionWithOffset(pos, 0);
                }
            }
        });
    }

    /**
     * Finds the first filterList entry equal to data and returns its index; indexOf also compares
     * with equals, so it returns that same first match. A null list, null data or no match gives
     * 0, so the city list scrolls to its top.
     */
    private int getFilterModelPosition(GVWPlaceModel data) {
        if (filterList != null && data != null) {
            for (GVWPlaceModel pl : filterList) {
                if (data.equals(pl)) {
                    return filterList.indexOf(pl);
                }
            }
        }
        return 0;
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
        if (alphabetList == null) {
            return 0;
        } else {
            return alphabetList.size();
        }
    }

    LinearLayoutManager dotCityListLinearLayoutManager;

    public void setDotCityListLinearLayoutManager(LinearLayoutManager manager) {
        dotCityListLinearLayoutManager = manager;
    }


    /**
     * Turns a one-character string into the index label, for example "k" gives "K", "7" stays "7"
     * because toUpperCase leaves digits alone, and an accented Latin letter gives "#".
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
     * Classifies the first character: 1 for an ASCII letter or digit, 2 for the U+FF61 to U+FF9F
     * range, and 0 for null, empty or anything else. The second class also lists a literal '+', so
     * "+" is sent to getTopKana and ends in its last branch.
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
     * Maps one character to the first code point of its group; most groups span five consecutive
     * code points, and U+FF94 to U+FF96 spans three. For example U+FF78 falls in U+FF76 to U+FF7A
     * and returns U+FF76.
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
            // Reached by U+FF9C to U+FF9F, by U+FF61 to U+FF70 and by '+', so all of them share
            // this label.
            return "\uFF9C";
        }
    }
}
