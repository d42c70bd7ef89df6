/*
 * Shows the first wizard step for building a route from an imported GPX file, and picks that file
 * in one of two ways depending on the Android version. Below API 30, a presenter loads stored
 * input files into an adapter-backed list. Next stays disabled until the adapter reports a checked
 * row, and then it hands that row's path to the host activity. From API 30 the list is hidden and
 * Next is always enabled; it opens the system content picker, and onActivityResult copies the
 * picked file with FileUtil.copyGpxFile. Either way the host activity, captured in
 * onAttachContext, receives the path and starts the point step.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.view.route.create.inputdata;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradania.gshockplus2.ext.common.presentation.view.dialog.CommonOkCancelDialogFragment;
import com.dradania.gshockplus2.ext.frogman.util.FileUtil;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.rangeman.domain.model.CreateRouteModel;
import com.dradania.gshockplus2.ext.rangeman.domain.model.InputDataModel;
import com.dradania.gshockplus2.ext.rangeman.presentation.presenter.route.create.inputdata.RouteCreateFromInputDataOutput;
import com.dradania.gshockplus2.ext.rangeman.presentation.presenter.route.create.inputdata.RouteCreateFromInputDataPresenter;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.route.create.RouteCreateBaseFragment;
import com.dradania.gshockplus2.ext.rangeman.xamarin.WatchIFReceptor;

import java.util.List;

public class RouteCreateFromInputDataFragment extends RouteCreateBaseFragment implements RouteCreateFromInputDataOutput, RouteCreateFromInputDataActivity.CloseCallback {
    /**
     * Status passed to the host activity from setUI each time the view is built.
     */
    public static final int SET_START_POINT = 1;
    private RouteCreateFromInputDataAdapter routeCreateFromInputDataAdapter;
    private RecyclerView inputDataList;
    private LinearLayout layoutNoData;
    private TextView textTitleAboveApi30;
    private List<InputDataModel> dataList;

    /**
     * Set in onAttachContext; onCreateView, setUI, the result handler and the close handler all
     * call it, so it must be attached before the view is created.
     */
    private RouteCreateFromInputDataActivity routeCreateFromInputDataActivity;
    /**
     * Created only below API 30, so loadData does nothing on newer versions.
     */
    private RouteCreateFromInputDataPresenter routeCreateFromInputDataPresenter;
    // UI Control
    private LinearLayout layoutButtonNext;

    public RouteCreateFromInputDataFragment() {
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.rm_fragment_route_create_from_input_data, container, false);

        // setUI must run first because it finds the views that the adapter setup and the click
        // listener below rely on.
        setUI();
        // Registers this fragment so the activity's close action goes through onClosePressed.
        routeCreateFromInputDataActivity.setCloseCallback(this);
        Log.d("class", "RouteCreateFromInputDataFragment");

        if (Build.VERSION.SDK_INT < 30) {
            routeCreateFromInputDataAdapter = new RouteCreateFromInputDataAdapter(getActivity());
            inputDataList.setAdapter(routeCreateFromInputDataAdapter);
            // The adapter drives Next: checking a row enables it at full alpha, and clearing the
            // choice disables and dims it again.
            routeCreateFromInputDataAdapter.setCallback(new RouteCreateFromInputDataAdapter.DataSelectCallback() {
                @Override
                public void onCheckedChanged() {
                    layoutButtonNext.setEnabled(true);
                    layoutButtonNext.setAlpha(activeAlpha);
                }

                @Override
                public void onNotChecked() {
                    layoutButtonNext.setEnabled(false);
                    layoutButtonNext.setAlpha(inactiveAlpha);
                }
            });

            routeCreateFromInputDataPresenter = new RouteCreateFromInputDataPresenter(this);
        }

        layoutButtonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT < 30) {
                    InputDataModel inputDataModel = routeCreateFromInputDataAdapter.selectRoute();
                    routeCreateFromInputDataActivity.setGpxFilePath(inputDataModel.getPath());
                    routeCreateFromInputDataActivity.startRouteCreateFromInputDataPointFragment();
                } else {
                    Intent intent = new Intent();
                    intent.setType("application/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    // The request code 1 is not checked on return; onActivityResult treats any OK
                    // result with data as the picked GPX file.
                    startActivityForResult(Intent.createChooser(intent, "Select GPX File"), 1);
                }
            }

        });

        // Each newly built view gives the activity a fresh CreateRouteModel constructed with 1.
        routeCreateFromInputDataActivity.setCreateRouteModel(new CreateRouteModel(1));
        return mView;
    }

    // 设置UI
    public void setUI() {
        textTitle = mView.findViewById(R.id.create_route_wizard_title);
        textTitleAboveApi30 = mView.findViewById(R.id.create_route_wizard_title_aboveApi30);
        layoutNoData = mView.findViewById(R.id.layout_no_data);
        inputDataList = mView.findViewById(R.id.input_data_list);
        layoutButtonNext = mView.findViewById(R.id.create_route_next);

        // Below API 30 the standard title shows and Next starts disabled until a row is checked.
        // Otherwise the separate API 30 title is used, Next starts enabled, and both the list and
        // the no-data layout are hidden.
        if (Build.VERSION.SDK_INT < 30) {
            textTitle.setText(getResources().getString(R.string.rmw_route_create_wizard_title_1_id));
            textTitleAboveApi30.setVisibility(View.GONE);

            layoutButtonNext.setEnabled(false);
            layoutButtonNext.setAlpha(inactiveAlpha);

            inputDataList.setLayoutManager(new LinearLayoutManager(getActivity()));
        } else {
            textTitleAboveApi30.setText(getResources().getString(R.string.rmw_route_create_wizard_title_1_id));
            layoutButtonNext.setEnabled(true);
            layoutButtonNext.setAlpha(activeAlpha);

            layoutNoData.setVisibility(View.GONE);
            inputDataList.setVisibility(View.GONE);
        }

        routeCreateFromInputDataActivity.setStatus(SET_START_POINT);
    }

    private void loadData() {
        if (this.routeCreateFromInputDataPresenter != null)
            this.routeCreateFromInputDataPresenter.loadData();
    }

    private void setData(List<InputDataModel> inputDataModelList) {
        routeCreateFromInputDataAdapter = new RouteCreateFromInputDataAdapter(getActivity());
        inputDataList.setAdapter(routeCreateFromInputDataAdapter);
    }

    @Override
    public void onResume() {
        // loadData runs on every resume below API 30, so the list is requested again each time the
        // user comes back to this step.
        super.onResume();

        // Request the input data list
        if (Build.VERSION.SDK_INT < 30)
            loadData();

        WatchIFReceptor.sendGoogleAnalyticsScreenName("RMWRouteCreateExternalDataSelect");
    }

    @Override
    public void onAttachContext(Context context) {
        Log.d("RouteCreateFragment", "onAttach");

        try {
            // If the context is not a RouteCreateFromInputDataActivity, the cast throws, the
            // exception is ignored and the field keeps its previous value.
            routeCreateFromInputDataActivity = (RouteCreateFromInputDataActivity) context;
        } catch (ClassCastException e) {
        }
    }

    @Override
    public void setInputDataModelList(List<InputDataModel> inputDataModelList) {
        // Posted to the UI thread so the presenter can call this from any thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null or empty list shows the no-data layout. Otherwise the adapter, if one
                // exists, receives the list and is refreshed before the layout is hidden.
                if (inputDataModelList != null && inputDataModelList.size() > 0) {
                    if (routeCreateFromInputDataAdapter != null) {
                        routeCreateFromInputDataAdapter.setInputDataModelList(inputDataModelList);
                        routeCreateFromInputDataAdapter.notifyDataSetChanged();
                    }
                    layoutNoData.setVisibility(View.GONE);
                } else {
                    layoutNoData.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Any exception from the copy or the activity calls is logged and swallowed, leaving the
        // user on this step.
        try {
            Log.d("onActivityResult", " requestCode: " + requestCode + " resultCode: " + resultCode);

            // A cancel, or an OK result without data or without a URI, is only logged and the
            // wizard stays on this step.
            if (resultCode == Activity.RESULT_OK && data != null) {
                if (data.getData() != null) {
                    Uri mGpxFileUri = data.getData();

                    // Copies the picked content into a file the app can open by path. The log line
                    // below runs only when a path came back, but the path is handed to the
                    // activity either way.
                    String filePathByUri = FileUtil.copyGpxFile(routeCreateFromInputDataActivity, mGpxFileUri);

                    if (filePathByUri != null)
                        Log.d("onActivityResult", "mGpxFileUri.toString():" + mGpxFileUri.toString() + "filePathByUri : " + filePathByUri);

                    routeCreateFromInputDataActivity.setGpxFilePath(filePathByUri);
                    routeCreateFromInputDataActivity.startRouteCreateFromInputDataPointFragment();

                } else {
                    Log.i("onActivityResult", "data.getData() is null");
                }
            } else {
                Log.i("onActivityResult", "You haven't picked gpx file");
            }
        } catch (Exception e) {
            Log.i("onActivityResult", "Something went wrong");
            Log.i("onActivityResult", e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public boolean onClosePressed() {
        // Asks for confirmation before leaving; the activity finishes only when the positive
        // button is pressed, and this method always returns false.
        CommonOkCancelDialogFragment.show(getFragmentManager()
                , R.string.rmw_route_create_finish
                , R.string.rmw_msg_100_005
                , new CommonOkCancelDialogFragment.PositiveOnClickListener() {
                    @Override
                    public void onClick() {
                        routeCreateFromInputDataActivity.finish();
                    }
                });
        return false;
    }
}
