/*
 * First wizard step: pages through saved activities and lets the user choose one to seed a new
 * route. onCreateView builds the views, registers itself as the close handler, links the adapter's
 * selection to switching between the pager and the select button, and then assigns a fresh
 * CreateRouteModel at step 1. Each page is loaded by a new presenter created in the ListPager
 * callback. Results come back through setMyActivityDetailModelList and are applied on the UI
 * thread. Tapping the select button copies the chosen activity's enabled points into the shared
 * model as start, goal and intermediate points, sets step 2 and opens the point fragment.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.route.create.myactivity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradania.gshockplus2.ext.common.presentation.view.dialog.CommonOkCancelDialogFragment;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWSettingSource;
import com.dradania.gshockplus2.ext.rangeman.domain.model.ActivityDetailPointModel;
import com.dradania.gshockplus2.ext.rangeman.domain.model.CreateRouteModel;
import com.dradania.gshockplus2.ext.rangeman.domain.model.CreateRoutePointModel;
import com.dradania.gshockplus2.ext.rangeman.domain.model.MyActivityDetailModel;
import com.dradania.gshockplus2.ext.rangeman.presentation.presenter.myactivity.list.MyActivityListOutput;
import com.dradania.gshockplus2.ext.rangeman.presentation.presenter.myactivity.list.MyActivityListPresenter;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.BaseRangemanActivity;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.common.ListPager;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.route.create.RouteCreateBaseFragment;
import com.dradania.gshockplus2.ext.rangeman.xamarin.WatchIFReceptor;
import com.esri.arcgisruntime.geometry.Point;

import java.util.ArrayList;
import java.util.List;

public class RouteCreateFromMyActivityFragment extends RouteCreateBaseFragment implements MyActivityListOutput, RouteCreateFromMyActivity.CloseCallback,BaseRangemanActivity.RangemanActivityCallback {
    /**
     * Passed to setStatus in setUI.
     */
    public static final int SET_START_POINT = 1;
    private LinearLayout pager;
    private ListPager mListPager;
    private TextView textRouteCount;
    private LinearLayout layoutCreateRouteBase;
    private LinearLayout layoutNoData;
    private TextView textSelectData;
    private RouteCreateFromMyActivityAdapter routeCreateFromMyActivityAdapter;
    /**
     * Assigned in onAttachContext and left null if the host is some other activity; onCreateView
     * uses it without a check.
     */
    private RouteCreateFromMyActivity routeCreateFromMyActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.rm_fragment_route_create_from_data,
                container, false);
        // Must come first, because it creates the adapter and textSelectData used below.
        setUI();
        routeCreateFromMyActivity.setCloseCallback(this);
        Log.d("class","RouteCreateFromMyActivityFragment");
        routeCreateFromMyActivityAdapter.setCallback(new RouteCreateFromMyActivityAdapter.RouteCheckCallback() {
            @Override
            public void onCheckedChanged() {
                Log.d("___", "onCheckedChanged");
                // While a row is checked, the pager is hidden and the select button is shown;
                // unchecking reverses this.
                pager.setVisibility(View.GONE);
                textSelectData.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNotChecked() {
                pager.setVisibility(View.VISIBLE);
                textSelectData.setVisibility(View.GONE);
                Log.d("___", "onNotChecked");
            }
        });
        textSelectData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is visible only while a row is checked, so this expects a non-null
                // selection.
                MyActivityDetailModel selectedModel = routeCreateFromMyActivityAdapter.selectRoute();
                _Log.d("setOnClickListener:id:" + selectedModel.getId());
                CreateRouteModel createRouteModel = routeCreateFromMyActivity.getCreateRouteModel();
                // ActivityDetail から CreateRoute に詰め直し
                List<ActivityDetailPointModel> activityDetailPointModelList = selectedModel.getActivityDetailPointModelList();
                List<CreateRoutePointModel> sampleRoutes = new ArrayList<>();
                for (int i = 0; i < activityDetailPointModelList.size(); i++) {
                    ActivityDetailPointModel detailPointModel = activityDetailPointModelList.get(i);
                    // Points flagged as disabled are left out of the route entirely.
                    if (detailPointModel.isDisablePoint()) {
                        continue;
                    }
                    CreateRoutePointModel createRoutePointModel;

                    // 国コードが CN または 99 の場合は Lat, Lng から Point を作る
                    if( RMWSettingSource.getInstance().getLocationCountryCode().equals("CN") ||
                        RMWSettingSource.getInstance().getLocationCountryCode().equals("99")){
                        createRoutePointModel = new CreateRoutePointModel(new Point(detailPointModel.getLocation().getLatitude(),detailPointModel.getLocation().getLongitude()));
                    }else {
                        createRoutePointModel = new CreateRoutePointModel(detailPointModel.getMapPoint(), detailPointModel.getIcon());
                    }
                    _Log.d("event:" + detailPointModel.getEvent());
                    // 1: スタート, 2: ゴール, それ以外: 経由点
                    switch (detailPointModel.getEvent()) {
                        case 1:
                            createRouteModel.setStart(createRoutePointModel);
                            break;
                        case 2:
                            createRouteModel.setGoal(createRoutePointModel);
                            break;
                        default:
                            sampleRoutes.add(createRoutePointModel);
                            break;
                    }
                }
                // Intermediate points keep the order in which they appear in the activity.
                createRouteModel.setSampleRoutes(sampleRoutes);
                // The step is written straight to the model rather than through setStatus, so the
                // step bar is not moved here.
                createRouteModel.setStep(2);
                routeCreateFromMyActivity.startRouteCreateFromMyActivityPointFragment();
            }
        });
        // Replaces any earlier model each time this view is created, including when the wizard
        // returns here from the point fragment.
        routeCreateFromMyActivity.setCreateRouteModel(new CreateRouteModel(1));
        return mView;
    }


    public void setUI() {
        textTitle = mView.findViewById(R.id.create_route_wizard_title);
        textRouteCount = mView.findViewById(R.id.create_route_count);
        pager = mView.findViewById(R.id.pager_layout_include);
        layoutNoData = mView.findViewById(R.id.layout_no_data);
        // Each page request creates its own presenter, with this fragment as its output.
        mListPager = new ListPager(mView, new ListPager.LoadDataCallback() {
            @Override
            public void loadData(int currentPage) {
                Log.d("___", "currentPage:" + currentPage);
                MyActivityListPresenter presenter = new MyActivityListPresenter(RouteCreateFromMyActivityFragment.this);
                presenter.loadData(currentPage);
            }
        }, 3);
        textSelectData = mView.findViewById(R.id.create_route_select_data);
        layoutCreateRouteBase = mView.findViewById(R.id.base_group_layout);
        routeCreateFromMyActivityAdapter = new RouteCreateFromMyActivityAdapter(getActivity(), layoutCreateRouteBase);
        countRouteData();
        textTitle.setText(getResources().getString(R.string.rmw_route_create_wizard_title_1_ma));
        textSelectData.setText(getResources().getString(R.string.rmw_route_create_select_my_activity));
        textSelectData.setVisibility(View.GONE);
        // On first entry the model is not yet set (that happens at the end of onCreateView), so
        // this call changes nothing.
        routeCreateFromMyActivity.setStatus(SET_START_POINT);
    }

    public void countRouteData() {
        // For example, with routeCount 0 the no-data layout is shown and the pager is hidden.
        if (routeCount == 0) {
            pager.setVisibility(View.GONE);
            layoutNoData.setVisibility(View.VISIBLE);
        } else {
            // The pager comes back only when the select button is hidden, so an active selection
            // keeps it hidden.
            if (textSelectData.getVisibility() == View.GONE) {
                pager.setVisibility(View.VISIBLE);
            }
            layoutNoData.setVisibility(View.GONE);
        }
        // The count text is updated in both cases, zero included.
        textRouteCount.setText(getResources().getString(
                R.string.rm_route_data_count, routeCount));
    }


    @Override
    public void onResume() {
        super.onResume();
        // Maps resume first, then the current page is reloaded, so the list is refreshed every
        // time the fragment resumes.
        if (routeCreateFromMyActivityAdapter != null) {
            routeCreateFromMyActivityAdapter.mapUnPause();
        }
        if(mListPager != null){
            mListPager.loadData();
        }
        WatchIFReceptor.sendGoogleAnalyticsScreenName("RMWRouteCreateActivityDataSelect");
    }

    @Override
    public void onAttachContext(Context context) {
        Log.d("RouteCreateFragment", "onAttach");
        // A ClassCastException is swallowed, leaving routeCreateFromMyActivity null.
        try {
            routeCreateFromMyActivity = (RouteCreateFromMyActivity) context;
        } catch (ClassCastException e) {

        }
    }

    @Override
    public void setMyActivityDetailModelList(final List<MyActivityDetailModel> myActivityDetailModelList, final int total) {
        // Posted to the UI thread so the list, page count and visibility updates run on the main
        // thread, whatever thread the presenter calls from.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                routeCreateFromMyActivityAdapter.setMyActivityDetailModelList(myActivityDetailModelList);
                routeCount = total;
                // The pager is given the total count so it can work out its pages, and
                // countRouteData then switches between the list and the no-data view.
                mListPager.setPages(routeCount);
                countRouteData();
            }
        });
    }

    @Override
    public void onPause() {
        Log.d("___", "onPause");
        super.onPause();
        if (routeCreateFromMyActivityAdapter != null) {
            // Keeps the row maps paused while the fragment is not visible.
            routeCreateFromMyActivityAdapter.mapPause();
        }
    }

    @Override
    public void onDestroyView() {
        Log.d("___", "onDestroyView");
        super.onDestroyView();
        // Releases the row maps when the view is torn down.
        routeCreateFromMyActivityAdapter.mapDestroy();
    }

    @Override
    public boolean onClosePressed() {
        // Asks for confirmation; only the positive button finishes the host activity, and
        // cancelling leaves the wizard open.
        CommonOkCancelDialogFragment.show(getFragmentManager(),
                R.string.rmw_route_create_finish,
                R.string.rmw_msg_100_005,
                new CommonOkCancelDialogFragment.PositiveOnClickListener() {
                    @Override
                    public void onClick() {
                        routeCreateFromMyActivity.finish();
                    }
                });
        return false;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean onHomePressed() {
        return false;
    }
}
