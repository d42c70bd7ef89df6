/*
 * Lists the countries of the area chosen on the host FMWTideGraphChooseActivity, with letter-index
 * jumping and text filtering. getAreaList builds a deduplicated, case-insensitively sorted country
 * list from the host's portModelList for ports in that area, and wraps it in
 * TideGraphRowCountryAdapter. updateAdapter gives the adapter either the full list or a filtered
 * copy, while fmTideCountryModels always keeps the full set. Tapping a row stores the country on
 * the host and moves on to the point list.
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

import com.dradania.gshockplus2.ext.frogman.domain.model.FMTideCountryModel;
import com.dradania.gshockplus2.ext.frogman.domain.model.FMWPortModel;
import com.dradania.gshockplus2.ext.gravitymaster.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TideGraphCountryFragment extends Fragment {

    private View mView;
    private TextView areaName;
    private ListView listView;
    private SideBar sideBar;
    private ArrayList<FMTideCountryModel> fmTideCountryModels;
    private TideGraphRowCountryAdapter adapter;
    /**
     * Set in onAttach; both onCreate and onCreateView depend on it.
     */
    private FMWTideGraphChooseActivity tideGraphChooseActivity;

    public TideGraphCountryFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // In the fragment lifecycle onAttach runs before onCreate, so the host reference is
        // already set when this line runs.
        tideGraphChooseActivity.setSearchEditText(R.string.tide_graph_point_setting_list_country);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fm_fragment_tide_graph_country, container, false);

        areaName = (TextView) mView.findViewById(R.id.choose_area_name);
        listView = (ListView) mView.findViewById(R.id.tide_country_listView);
        sideBar = (SideBar) mView.findViewById(R.id.tide_country_sideBar);

        // Shows the area the host stored before this fragment was started.
        areaName.setText(tideGraphChooseActivity.getAreaChoose());

        // Runs after listView is found because it installs the adapter on that view.
        getAreaList();

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // scroll to the country for the touched letter, or to the top if none
                int postion = adapter.getPosition(s);

                if (postion != -1) {
                    listView.setSelection(postion);
                } else {
                    listView.setSelection(0);
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
                // Reads from the adapter's current list rather than fmTideCountryModels because
                // filtering can change what is shown. For example, after filtering to "Japan"
                // only, position 0 means Japan, while fmTideCountryModels.get(0) could be another
                // country.
                FMTideCountryModel fmTideCountryModel = adapter.getList().get(position);
                tideGraphChooseActivity.setCountryChoose(fmTideCountryModel.getCountryName());

                tideGraphChooseActivity.startTideGraphPointFragment();
            }
        });

        return mView;
    }

    /**
     * Callable only after onCreateView, since adapter and sideBar are assigned there.
     */
    public void updateAdapter(String input) {
        if ("".equals(input)) {
            // empty search text shows the full list
            adapter.updateListView(fmTideCountryModels);
        } else {
            ArrayList<FMTideCountryModel> fmrmTideCountryModels = new ArrayList<>();
            for (FMTideCountryModel fmrmTideCountryModel : fmTideCountryModels) {
                String name = fmrmTideCountryModel.getCountryName();
                // Both sides are upper-cased, making this a case-insensitive substring match: "an"
                // matches "Japan" and "Canada".
                if (name.toUpperCase().contains(input.toUpperCase())) {
                    fmrmTideCountryModels.add(fmrmTideCountryModel);
                }
            }

            adapter.updateListView(fmrmTideCountryModels);
            // The side bar is redrawn only when a filter is applied; the empty-input branch leaves
            // it as it is.
            sideBar.invalidate();
        }
    }

    /**
     * Builds the country list for the chosen area, despite the method's name.
     */
    private void getAreaList() {
        List<FMWPortModel> portModelList = tideGraphChooseActivity.portModelList;
        fmTideCountryModels = new ArrayList<>();

        for (FMWPortModel fmwPortModel : portModelList) {
            // Area names are matched case-sensitively against the host's stored choice.
            if (tideGraphChooseActivity.getAreaChoose().equals(fmwPortModel.getAreaName())) {
                boolean isExist = false;

                for (FMTideCountryModel tideCountryModel : fmTideCountryModels) {
                    if (tideCountryModel.getCountryName().equals(fmwPortModel.getCountory())) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    FMTideCountryModel countryModel = new FMTideCountryModel();

                    String portName = fmwPortModel.getName();
                    String country = fmwPortModel.getCountory();

                    // This check runs only for countries not yet in the list. A port named Unknown
                    // whose country is also empty adds no row, while an Unknown port that has a
                    // real country still adds that country.
                    if ("Unknown".equals(portName) && "".equals(country)) {
                        continue;
                    }

                    countryModel.setCountryName(country);
                    fmTideCountryModels.add(countryModel);
                }
            }
        }

        // Sorted ignoring case so that the order matches what a letter index expects, whatever
        // case the names arrive in.
        Collections.sort(fmTideCountryModels, new Comparator<FMTideCountryModel>() {
            @Override
            public int compare(FMTideCountryModel fmCountryModel, FMTideCountryModel other) {
                //sorting
                return fmCountryModel.getCountryName().compareToIgnoreCase(other.getCountryName());
            }
        });

        adapter = new TideGraphRowCountryAdapter(getActivity(), fmTideCountryModels);
        listView.setAdapter(adapter);

        Log.i("setFMWPortModelList", "fmTideCountryModels:" + fmTideCountryModels.size());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // onAttach precedes onCreate and onCreateView, which is why both can use the host
            // without checking it.
            tideGraphChooseActivity = (FMWTideGraphChooseActivity) context;
        } catch (ClassCastException e) {
        }
    }
}
