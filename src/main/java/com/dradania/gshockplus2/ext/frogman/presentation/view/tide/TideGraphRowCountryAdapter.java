/*
 * Adapts a list of FMTideCountryModel into rows that hide the header and show only the country
 * name. It also keeps a letter index for the side bar. Each time the list is assigned, in the
 * constructor or in updateListView, updateSideBar rebuilds marks and the letters in SideBar.b from
 * the first characters of the names. getPosition then turns a touched letter into the first row
 * starting with it. Only the first occurrence of each letter is recorded, so the jumps land
 * correctly only when the list is sorted by name.
 */
package com.dradania.gshockplus2.ext.frogman.presentation.view.tide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradania.gshockplus2.ext.frogman.domain.model.FMTideCountryModel;
import com.dradania.gshockplus2.ext.gravitymaster.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TideGraphRowCountryAdapter extends BaseAdapter {
    private ArrayList<FMTideCountryModel> list = null;
    private Context mContext;

    // Used to record the initial position of the index
    private Map<String, Integer> marks = new HashMap<String, Integer>();


    public TideGraphRowCountryAdapter(Context mContext, ArrayList<FMTideCountryModel> list) {
        this.mContext = mContext;
        this.list = list;
        updateSideBar();
    }

    /*
     *The method of updating list data
     */
    public void updateListView(ArrayList<FMTideCountryModel> list) {
        this.list = list;
        // notifyDataSetChanged comes before the index rebuild, but both finish within this call,
        // so the next getPosition already sees the new list.
        notifyDataSetChanged();
        updateSideBar();
    }

    public ArrayList<FMTideCountryModel> getList() {
        return list;
    }

    public int getCount() {
        return this.list.size();
    }


    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever the list is replaced or filtered.
        return position;
    }


    public View getView(int position, View view, ViewGroup arg2) {

        FMTideCountryModel mContent = list.get(position);

        ViewHolder viewHolder = null;
        // If there is no cached view, generate; otherwise, reuse the cached view
        if (view == null) {
            viewHolder = new ViewHolder();
            // Inflating with a null parent means the row's root layout parameters are not resolved
            // against the list.
            view = LayoutInflater.from(mContext).inflate(R.layout.tide_choose_list_row_for_head, null);
            viewHolder.tvHead = view.findViewById(R.id.choose_row_country_head);
            viewHolder.tvName = view.findViewById(R.id.choose_row_name);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // A recycled row may come from any earlier position, so the header is hidden on every bind
        // and not only when the row is first inflated.
        viewHolder.tvHead.setVisibility(View.GONE);
        viewHolder.tvName.setText(this.list.get(position).getCountryName());

        return view;
    }

    public Integer getPosition(String word) {
        Integer result = -1;
        // marks stores one more than the first index, and this subtracts it back. For Canada,
        // Chile and Fiji, marks holds C=1 and F=3, so F gives 2. Any letter not in marks,
        // including a lower-case one, gives -1.
        Integer mark = marks.get(word);
        if (mark != null) {
            result = mark - 1;
        }
        return result;
    }

    /**
     * Collects the first letter of each country name for the side bar
     */
    private void updateSideBar() {
        // Clear data first
        SideBar.b.clear();
        // SideBar.b is reached through the class and the point adapter clears it too, so whichever
        // adapter ran updateSideBar last decides its contents.
        marks.clear();

        int count = list.size();
        for (int i = 0; i < count; i++) {
            // Upper-casing makes canada and Chile share the key C.
            String word = String.valueOf(list.get(i).getCountryName().toUpperCase().charAt(0));
            if (marks.get(word) == null) {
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
