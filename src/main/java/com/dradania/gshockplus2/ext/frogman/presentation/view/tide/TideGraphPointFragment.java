/*
 * Lists the tide points of the country chosen in the host FMWTideGraphChooseActivity and returns
 * the tapped point's coordinates to that activity. onAttach captures the host, onCreate sets the
 * host's search hint, and onCreateView builds the list from the host's portModelList through
 * getAreaList. The full sorted list stays in fmTidePointModels, while the adapter holds whatever
 * is on screen. updateAdapter swaps filtered copies into the adapter. The side bar jump and the
 * item click both read positions from the adapter's current list, so they still match the rows
 * after a search.
 */
package com.dradania.gshockplus2.ext.frogman.presentation.view.tide;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dradania.gshockplus2.ext.frogman.domain.model.FMTidePointModel;
import com.dradania.gshockplus2.ext.frogman.domain.model.FMWPortModel;
import com.dradania.gshockplus2.ext.gravitymaster.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TideGraphPointFragment extends Fragment {
    private View mView;
    private TextView countryName;
    private ListView listView;
    private TideGraphRowPointAdapter adapter;
    private SideBar sideBar;
    private FMWTideGraphChooseActivity tideGraphChooseActivity;

    private ArrayList<FMTidePointModel> fmTidePointModels;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // onAttach runs before onCreate in the fragment lifecycle, so tideGraphChooseActivity is
        // already assigned when the hint is set here.
        super.onCreate(savedInstanceState);
        // Set the search hint
        tideGraphChooseActivity.setSearchEditText(R.string.tide_point);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fm_fragment_tide_graph_point, container, false);
        countryName = mView.findViewById(R.id.choose_country_name);
        listView = mView.findViewById(R.id.tide_point_listView);
        sideBar = mView.findViewById(R.id.tide_point_sideBar);
        countryName.setText(tideGraphChooseActivity.getCountryChoose());

        // getAreaList installs the adapter on listView, so it has to run after the findViewById
        // calls above and before the listeners below use the adapter.
        getAreaList();

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // Jump to the first item starting with the touched letter

                int position = adapter.getPosition(s);
                // getPosition returns -1 when no shown name starts with the touched letter, and in
                // that case the list is left where it is.
                if (position != -1) {
                    listView.setSelection(position);
                }

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes the adapter's current list, which after a search is the
                // filtered copy and not fmTidePointModels.
                FMTidePointModel fmTideChoosePointModel = adapter.getList().get(i);
                // The arguments go longitude first, then latitude.
                tideGraphChooseActivity.setResultBack(fmTideChoosePointModel.getLocation().getLongitude(), fmTideChoosePointModel.getLocation().getLatitude());

            }
        });

        return mView;
    }

    private void getAreaList() {
        List<FMWPortModel> portModels = null;
        portModels = tideGraphChooseActivity.portModelList;
        // Create list data source
        fmTidePointModels = new ArrayList<>();
        // Get data point
        for (FMWPortModel portModel : portModels) {
            // Only ports whose getCountory value exactly equals the chosen country string are
            // kept; the comparison is case-sensitive.
            if (tideGraphChooseActivity.getCountryChoose().equals(portModel.getCountory())) {
                // Ports are deduplicated by name, so the first port with a given name supplies the
                // portId and coordinates. For ports A (id 1), B (id 2) and A (id 3), the list gets
                // A with id 1 and B.
                boolean isExist = false;
                //Determine whether a point has been added
                for (FMTidePointModel model : fmTidePointModels) {
                    if (model.getName().equals(portModel.getName())) {
                        isExist = true;
                        break;
                    }
                }

                //Just add if you have not added
                if (!isExist) {
                    FMTidePointModel fmTidePointModel = new FMTidePointModel();
                    fmTidePointModel.setName(portModel.getName());
                    fmTidePointModel.setPortId(portModel.getPortId());
                    fmTidePointModel.setLongitude(portModel.getLocation().getLongitude());
                    fmTidePointModel.setLatitude(portModel.getLocation().getLatitude());
                    fmTidePointModels.add(fmTidePointModel);
                }
            }
        }

        // Sort the data points
        Collections.sort(fmTidePointModels, new Comparator<FMTidePointModel>() {
            @Override
            public int compare(FMTidePointModel fmTidePointModel, FMTidePointModel other) {
                // The case-insensitive order matches the adapter's upper-cased first letters, so
                // names with the same initial sit together and the first index per letter is the
                // jump target. For example, apia, Avarua and Bay give A at 0 and B at 2.
                return fmTidePointModel.getName().compareToIgnoreCase(other.getName());
            }
        });

        // Creating the adapter also rebuilds the side bar letters from this list.
        adapter = new TideGraphRowPointAdapter(getActivity(), fmTidePointModels);
        listView.setAdapter(adapter);
        Log.i("setFMWPortModelList", "fmTideCountryModels:" + fmTidePointModels.size());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be FMWTideGraphChooseActivity, because this fragment reads its
        // portModelList and chosen country and calls its hint and result methods.
        try {
            tideGraphChooseActivity = (FMWTideGraphChooseActivity) context;
        } catch (ClassCastException e) {
        }
    }

    /**
     * An empty query restores the full list. Any other query keeps the names that contain it,
     * ignoring case, so bay matches Tokyo Bay. Through updateListView, the side bar letters are
     * recomputed against whichever list is passed.
     */
    public void updateAdapter(String query) {
        if ("".equals(query)) {
            adapter.updateListView(fmTidePointModels);
        } else {
            ArrayList<FMTidePointModel> fmTidePointModelsSearchList = new ArrayList<>();
            for (FMTidePointModel item : fmTidePointModels) {
                if (item.getName().toUpperCase().contains(query.toUpperCase())) {
                    fmTidePointModelsSearchList.add(item);
                }
            }
            adapter.updateListView(fmTidePointModelsSearchList);
            // Requests a redraw of the side bar after the filtered list has replaced its letters.
            sideBar.invalidate();
        }
    }
}
