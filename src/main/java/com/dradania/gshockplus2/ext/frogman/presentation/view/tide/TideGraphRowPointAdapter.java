/*
 * Adapts a list of FMTidePointModel into name rows for TideGraphPointFragment, with the header of
 * each row hidden. It keeps marks, an index from upper-cased first letter to first row, together
 * with the letters in SideBar.b. Both are rebuilt whenever a list is assigned, so the fragment's
 * side bar jumps follow whichever list, full or filtered, is currently displayed.
 */
package com.dradania.gshockplus2.ext.frogman.presentation.view.tide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradania.gshockplus2.ext.frogman.domain.model.FMTidePointModel;
import com.dradania.gshockplus2.ext.gravitymaster.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TideGraphRowPointAdapter extends BaseAdapter {
    private ArrayList<FMTidePointModel> list = null;
    private Context mContext;

    // Used to record the initial position of the index
    private Map<String, Integer> marks = new HashMap<String, Integer>();

    public TideGraphRowPointAdapter(Context mContext, ArrayList<FMTidePointModel> list) {
        this.mContext = mContext;
        this.list = list;
        // Building the index here lets the side bar work before any search has run.
        updateSideBar();
    }

    /*
     *The method of updating list data
     */
    public void updateListView(ArrayList<FMTidePointModel> list) {
        this.list = list;
        // The index is rebuilt from the list passed in, so after a search getPosition returns
        // positions within the filtered rows.
        notifyDataSetChanged();
        updateSideBar();
    }

    public int getCount() {
        return this.list.size();
    }

    public ArrayList<FMTidePointModel> getList() {
        return list;
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }


    public View getView(int position, View view, ViewGroup arg2) {

        FMTidePointModel mContent = list.get(position);

        ViewHolder viewHolder = null;
        // If there is no cached view, generate; otherwise, reuse the cached view
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.tide_choose_list_row_for_head, null);
            viewHolder.tvHead = view.findViewById(R.id.choose_row_country_head);
            viewHolder.tvName = view.findViewById(R.id.choose_row_name);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.tvHead.setVisibility(View.GONE);
        // Rows are recycled, so the header stays hidden and the name is rebound on every call.
        viewHolder.tvName.setText(this.list.get(position).getName());
        return view;

    }

    public Integer getPosition(String word) {
        Integer result = -1;
        Integer mark = marks.get(word);
        // For Apia, Avarua and Bay, marks holds A=1 and B=3, so A gives 0 and B gives 2. A letter
        // with no matching name gives -1.
        if (mark != null) {
            result = mark - 1;
        }
        return result;
    }

    /**
     * Collects the first letter of each point name for the side bar
     */
    private void updateSideBar() {
        // Clear data first
        SideBar.b.clear();
        // This also clears letters that the country adapter may have put in SideBar.b.
        marks.clear();

        int count = list.size();
        for (int i = 0; i < count; i++) {
            // Upper-casing groups apia and Avarua under A, matching the case-insensitive sort in
            // TideGraphPointFragment.
            String word = String.valueOf(list.get(i).getName().toUpperCase().charAt(0));
            if (marks.get(word) == null) {
                // Only the first row for each letter is recorded, and it is stored plus one.
                marks.put(word, i + 1);
                SideBar.b.add(word);
            }
        }
    }

    static final class ViewHolder {
        TextView tvHead;
        TextView tvName;
    }
}
