/*
 * Lets the user pick one saved point from a paged list and stores it in the activity's route model
 * as the start, the goal or an added route point, depending on the activity's current status. It
 * then hands control back to the route creation screen. The hosting activity arrives through
 * onAttachContext, and setUI and onCreateView both use it, so attachment must come first. Each
 * page request builds a fresh presenter with this fragment as its output, and the result comes
 * back through setMyPointModelList, which updates the adapter, pager and count label on the UI
 * thread.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.route.create.newroute;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWSettingSource;
import com.dradania.gshockplus2.ext.rangeman.domain.model.CreateRouteModel;
import com.dradania.gshockplus2.ext.rangeman.domain.model.CreateRoutePointModel;
import com.dradania.gshockplus2.ext.rangeman.domain.model.MyPointModel;
import com.dradania.gshockplus2.ext.rangeman.presentation.presenter.route.create.newroute.RouteCreateFromSpotOutput;
import com.dradania.gshockplus2.ext.rangeman.presentation.presenter.route.create.newroute.RouteCreateFromSpotPresenter;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.BaseRangemanActivity;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.common.ListPager;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.route.create.RouteCreateBaseFragment;
import com.dradania.gshockplus2.ext.rangeman.xamarin.WatchIFReceptor;
import com.esri.arcgisruntime.geometry.Point;

import java.util.List;

public class RouteCreateFromSpotFragment extends RouteCreateBaseFragment implements RouteCreateFromSpotOutput, BaseRangemanActivity.RangemanActivityCallback, RouteCreateActivity.CloseCallback {

    /**
     * Matched against routeCreateActivity.getStatus() in the select handler; for any other status
     * nothing is stored, but the fragment still returns to the creation screen.
     */
    private static final int SET_START_POINT = 1;
    private static final int SET_GOAL_POINT  = 2;
    private static final int SET_ROUTE_POINT = 3;

    private int currentStep;
    private TextView textRouteCount;
    private LinearLayout pager;
    private LinearLayout layoutNoData;
    private ListPager mListPager;

    private TextView textSelectData;
    /**
     * Created in setUI and reused for every page, and it holds the selection that the select
     * button reads.
     */
    protected RouteCreateAdapter routeCreateAdapter;
    private LinearLayout layoutCreateRouteBase;

    /**
     * Set only in onAttachContext, and it stays null if the context is not a RouteCreateActivity.
     */
    private RouteCreateActivity routeCreateActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("class", "RouteCreateFromSpotFragment");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.rm_fragment_route_create_new_route_from_data, container, false);
        // Inflate the layout for this fragment
        setUI();

        // setUI must run before this line, because it creates routeCreateAdapter; checking an item
        // hides the pager and shows the select button, and clearing the check restores the pager.
        routeCreateAdapter.setCallback(new RouteCreateAdapter.ItemCheckCallback() {
            @Override
            public void onCheckedChanged() {
                pager.setVisibility(View.GONE);
                textSelectData.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNotChecked() {
                pager.setVisibility(View.VISIBLE);
                textSelectData.setVisibility(View.GONE);
            }
        });

        textSelectData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectRoute supplies the spot chosen in the adapter; its id, location, map point
                // and icon feed the route point built below.
                MyPointModel spot = routeCreateAdapter.selectRoute();

                _Log.d("setOnClickListener:id:"+spot.getId());

                CreateRouteModel createRouteModel = routeCreateActivity.getCreateRouteModel();
                CreateRoutePointModel createRoutePointModel;
                //国コードがCNまたは99の時は緯度経度からPointを作成する
                if (RMWSettingSource.getInstance().getLocationCountryCode().equals("CN") || RMWSettingSource.getInstance().getLocationCountryCode().equals("99")) {
                    // For CN or 99 the point is built from the raw location's latitude and
                    // longitude and carries no icon; otherwise the spot's stored map point and its
                    // icon are used.
                    Point point = new Point(spot.getLocation().getLatitude(), spot.getLocation().getLongitude());
                    createRoutePointModel = new CreateRoutePointModel(point);

                } else {
                    createRoutePointModel = new CreateRoutePointModel(spot.getMapPoint(), spot.getIcon());
                }

                // The status picks the slot: setStart and setGoal fill a single slot, while
                // addRoutes appends to the route point list.
                switch (routeCreateActivity.getStatus()) {
                    case SET_START_POINT:
                        // A null point is only logged here and is still stored as the start.
                        if (createRoutePointModel.getPoint() == null) {
                            _Log.d("crpm.getPoint() is null");
                        }
                        createRouteModel.setStart(createRoutePointModel);
                        break;
                    case SET_GOAL_POINT:
                        createRouteModel.setGoal(createRoutePointModel);
                        break;
                    case SET_ROUTE_POINT:
                        createRouteModel.addRoutes(createRoutePointModel);
                        break;
                }

                // Whatever the status, the fragment returns to the route creation screen after
                // storing the point.
                routeCreateActivity.startCreateRouteFragment();
            }
        });

        // Registering both callbacks sends the activity's close, back and home events to the
        // handlers at the end of this class.
        routeCreateActivity.setCloseCallback(this);
        routeCreateActivity.setRangemanActivityCallback(this);
        return mView;
    }

    public void setUI() {
        textRouteCount = mView.findViewById(R.id.create_route_count);
        pager = mView.findViewById(R.id.pager_layout_include);
        // Runs for each page the pager asks for; a new presenter is made on every call and reports
        // back through setMyPointModelList.
        mListPager = new ListPager(mView, new ListPager.LoadDataCallback() {
            @Override
            public void loadData(int page) {
                Log.d("___", "currentPage:" + page);
                RouteCreateFromSpotPresenter presenter = new RouteCreateFromSpotPresenter(RouteCreateFromSpotFragment.this);
                presenter.loadData(page);
            }
        }, 6);

        textSelectData = mView.findViewById(R.id.create_route_select_data);
        layoutNoData = mView.findViewById(R.id.layout_no_data);

        layoutCreateRouteBase = mView.findViewById(R.id.base_group_layout);

        routeCreateAdapter = new RouteCreateAdapter(getActivity(), layoutCreateRouteBase);

        // The step bar stays hidden while this list is shown.
        routeCreateActivity.setStepBarVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the list on every resume, so returning to the fragment refreshes the data.
        mListPager.loadData();
        WatchIFReceptor.sendGoogleAnalyticsScreenName("RMWRouteCreateSelectMypoint");
    }

    @Override
    public void setMyPointModelList(List<MyPointModel> myPointModelList, int total) {

        //UIの表示処理はUIスレッドで実行する
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With a total of 0 the list is still passed to the adapter, the no-data panel
                // shows and the pager hides; any other total hides the panel but leaves the
                // pager's visibility unchanged.
                if (total == 0) {
                    routeCreateAdapter.setMyPointModelList(myPointModelList);
                    mListPager.setPages(total);
                    layoutNoData.setVisibility(View.VISIBLE);
                    pager.setVisibility(View.GONE);
                } else {
                    routeCreateAdapter.setMyPointModelList(myPointModelList);
                    mListPager.setPages(total);
                    layoutNoData.setVisibility(View.GONE);
                }
                // The label shows the total passed in, not the size of the page list.
                textRouteCount.setText(String.valueOf(getResources().getString(R.string.rm_route_data_count, total)));
            }
        });

    }

    @Override
    public void onAttachContext(Context context) {
        Log.d("RouteCreateFragment", "onAttach");
        try {
            // A failed cast is caught silently, which leaves routeCreateActivity null.
            routeCreateActivity = (RouteCreateActivity) context;
        } catch (ClassCastException e) {

        }
    }

    @Override
    public boolean onClosePressed() {
        // Closing returns to the creation screen and reports false to the activity.
        routeCreateActivity.startCreateRouteFragment();
        return false;
    }

    @Override
    public boolean onBackPressed() {
        // Back does the same work as close but returns true.
        onClosePressed();
        return true;
    }

    @Override
    public boolean onHomePressed() {
        // Home is not handled here and returns false.
        return false;
    }

}
