/*
 * Lists the distinct area names found in the host activity's port list so the user can pick one.
 * onAttach keeps a reference to the host FMWTideGraphChooseActivity. onCreateView then reads the
 * host's portModelList and builds a deduplicated, case-insensitively sorted list of at most nine
 * areas. Tapping a row stores the chosen area on the host and switches to the country list.
 */
package com.dradania.gshockplus2.ext.frogman.presentation.view.tide;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dradania.gshockplus2.ext.frogman.domain.model.FMTideAreaModel;
import com.dradania.gshockplus2.ext.frogman.domain.model.FMWPortModel;
import com.dradania.gshockplus2.ext.gravitymaster.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TideGraphAreaFragment extends Fragment {

    private View mView;
    private ListView listView;
    private ArrayList<FMTideAreaModel> fmTideAreaModels;
    private TideGraphRowAdapter adapter;
    /**
     * Set in onAttach, which runs before onCreateView reads portModelList from it.
     */
    private FMWTideGraphChooseActivity tideGraphChooseActivity;

    public TideGraphAreaFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fm_fragment_tide_graph_area, container, false);

        listView = (ListView) mView.findViewById(R.id.tide_area_listView);

        getAreaList();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
                // position indexes fmTideAreaModels, which is the same list handed to the adapter,
                // so the rows and the model stay aligned after sorting.
                FMTideAreaModel fmTideAreaModel = fmTideAreaModels.get(position);
                // The area must be stored before switching screens because the country fragment
                // reads getAreaChoose when it builds its view.
                tideGraphChooseActivity.setAreaChoose(fmTideAreaModel.getAreaName());
                tideGraphChooseActivity.startTideGraphCountryFragment();
            }
        });

        return mView;
    }

    /**
     * Deduplicates by a linear scan of the areas collected so far; ports in areas A, B, A, C yield
     * A, B, C.
     */
    private void getAreaList() {
        List<FMWPortModel> portModelList = tideGraphChooseActivity.portModelList;
        fmTideAreaModels = new ArrayList<>();

        for (FMWPortModel fmwPortModel : portModelList) {
            // The size is checked before each port, and the scan stops once nine areas exist. The
            // nine kept are therefore the first nine met in port order, not the alphabetically
            // first, because sorting happens afterwards.
            if (fmTideAreaModels.size() < 9) {
                boolean isExist = false;
                for (FMTideAreaModel tideAreaModel : fmTideAreaModels) {
                    // The comparison is case-sensitive, so two names differing only in case become
                    // separate rows.
                    if (tideAreaModel.getAreaName().equals(fmwPortModel.getAreaName())) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    FMTideAreaModel tideAreaModel = new FMTideAreaModel();
                    tideAreaModel.setAreaName(fmwPortModel.getAreaName());
                    fmTideAreaModels.add(tideAreaModel);
                }
            } else {
                break;
            }
        }

        // Sorting ignores case, so for example "bay" sorts before "Coast".
        Collections.sort(fmTideAreaModels, new Comparator<FMTideAreaModel>() {
            @Override
            public int compare(FMTideAreaModel fmTideAreaModel, FMTideAreaModel other) {
                //sorting
                return fmTideAreaModel.getAreaName().compareToIgnoreCase(other.getAreaName());
            }
        });

        adapter = new TideGraphRowAdapter(fmTideAreaModels);
        listView.setAdapter(adapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            tideGraphChooseActivity = (FMWTideGraphChooseActivity) context;
        } catch (ClassCastException e) {
        }
    }
}
