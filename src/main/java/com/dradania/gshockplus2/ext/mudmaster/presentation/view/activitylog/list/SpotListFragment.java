/*
 * Shows the saved spots in a RecyclerView and lets the user delete the ones they select.
 * onCreateView builds the list and the presenter and registers this fragment as the activity
 * callback. onResume asks the presenter to load data, and the result comes back through
 * setMyPointModelList: an empty result is handed to the activity, otherwise setUI builds a new
 * adapter. Delete mode is switched by the activity through setDeleteMode, and a confirmed delete
 * runs deleteData, which reloads through the presenter. The adapter and the delete bar are only
 * assigned in setUI, so setDeleteMode and clearSelect assume a non-empty load has already
 * happened.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.view.activitylog.list;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradania.gshockplus2.ext.common.presentation.view.dialog.CommonOkCancelDialogFragment;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.mudmaster.domain.model.MyPointModel;
import com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.activitylog.list.SpotListOutput;
import com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.activitylog.list.SpotListPresenter;
import com.dradania.gshockplus2.ext.mudmaster.presentation.view.common.QuickClickChecker;
import com.dradania.gshockplus2.ext.mudmaster.util.MudMasterApplication;
import com.dradania.gshockplus2.ext.mudmaster.util.Validation;

import java.util.List;

/**
 * リスト表示画面のFragmentクラス
 */
public class SpotListFragment extends ListBaseFragment implements SpotListOutput, SpotListActivity.SpotListActivityCallback {
    /**
     * Created anew in setUI on every non-empty load, so any selection or delete-mode flag it held
     * is not carried over.
     */
    protected SpotListAdapter spotListAdapter;
    protected RecyclerView spotListRecyclerView;
    protected Button deleteBtn;
    protected SpotListPresenter spotListPresenter;

    @Override
    public void setDeleteMode(boolean isDeleteMode) {
        // 削除ボタンの表示非表示を切り替える。
        spotListAdapter.setDeleteMode(isDeleteMode);
        // Needed so rows that are already on screen rebind and show or hide their delete controls
        // in the new mode.
        spotListAdapter.notifyDataSetChanged();
        if (isDeleteMode) {
            // Entering delete mode always starts with nothing selected.
            clearSelect();
            dataDeleteButtonBar.setVisibility(View.VISIBLE);
        } else {
            dataDeleteButtonBar.setVisibility(View.GONE);
        }
    }

    /**
     * The arguments bundle is empty, so the fragment reads no arguments.
     */
    public static SpotListFragment newInstance() {
        SpotListFragment fragment = new SpotListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("class", "SpotListFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.mdw_fragment_spot_list, container, false);
        // リストの一覧を表示するためのrecyclerviewを設定
        spotListRecyclerView = mView.findViewById(R.id.mdw_point_list_recycler_view);
        spotListRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // spotListActivity is inherited and must already be set here, because delete-mode changes
        // reach this fragment through this registration.
        spotListActivity.setSpotListActivityCallback(this);
        // The presenter is given this fragment as its output, so loadData results arrive in
        // setMyPointModelList.
        spotListPresenter = new SpotListPresenter(this);
        return mView;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Replaces the adapter and the delete button listener on every call, then clears the selection
     * on the new adapter.
     */
    public void setUI(List<MyPointModel> pointModelList) {
        spotListAdapter = new SpotListAdapter(getActivity(), pointModelList);
        spotListRecyclerView.setAdapter(spotListAdapter);
        dataDeleteButtonBar = mView.findViewById(R.id.mdw_point_list_delete_btn_footer);
        deleteBtn = mView.findViewById(R.id.delete_selected_item);
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 連続処理を防ぐ
                if (QuickClickChecker.isQuickClick()) return;
                // 1件も選択されていない時の場合
                if (spotListAdapter.getSelectedItemCount() < 1) {
                    return;
                } else {
                    // Nothing is deleted until the user confirms, and deleteData runs only on the
                    // positive button.
                    CommonOkCancelDialogFragment.show(getFragmentManager(), R.string.delete_dialog_action_ok,
                            R.string.rmw_msg_100_008,
                            new CommonOkCancelDialogFragment.PositiveOnClickListener() {
                                @Override
                                public void onClick() {
                                    deleteData();
                                }
                            });
                }
            }
        });
        // 選択状態のクリア
        clearSelect();
    }

    /**
     * If the adapter reports a successful delete, the list is reloaded and delete mode is set on
     * again, which also clears the selection. If it reports failure, only an error dialog is shown
     * and the list is left as it is.
     */
    public void deleteData() {
        Validation validation = new Validation(getFragmentManager());
        if (spotListAdapter.deleteData()) {
            // データ読み込み
            spotListPresenter.loadData();
            setDeleteMode(true);
        } else {
            // 削除エラーの場合
            validation.showErrorDialog(R.string.mdw_validation_data_delete_failed);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MudMasterApplication.shouldSendAnalyticsWithScreenName("MMWPointList");
        // Reloads every time the fragment resumes, so the list and the count reflect changes made
        // while it was in the background.
        spotListPresenter.loadData();
    }

    private void clearSelect() {
        spotListAdapter.clearSelected();
    }

    @Override
    public void setMyPointModelList(List<MyPointModel> myPointModelList, int totalCount) {
        Log.d("SpotListFragment", "setMyPointModelList");
        // The activity receives the total count both for its count display and to decide whether
        // the delete button is enabled.
        spotListActivity.setSingleCount(totalCount);
        // ボタンの表示非表示
        spotListActivity.setDeletePointBtnEnabled(totalCount);
        // 0件の場合
        if (totalCount == 0) {
            // 選択データ削除モードを解除する
            spotListActivity.setDeleteMode(false);
            // 蓄積データがない場合はNoSingleDataFragment表示
            spotListActivity.startNoSingleDataFragment();
        } else {
            setUI(myPointModelList);
        }
    }
}
