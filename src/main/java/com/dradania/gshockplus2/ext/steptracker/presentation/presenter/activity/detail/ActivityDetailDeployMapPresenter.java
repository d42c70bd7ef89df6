/*
 * Sets up the full-screen map view and its step and calorie labels, and handles its return button.
 * The constructor finds the root layout and the step and calorie value and unit views, gives each
 * the same FontUtil setting, and passes them with the UI handler to a DeployMapViewPresenter,
 * which it keeps. It also attaches the caller's click listener to the return view. displayMap
 * passes the location and cylinder lists stored at construction to that presenter, and selectItem
 * turns a click on the return view into a back press.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.presenter.activity.detail;

import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.domain.model.LocationModel;
import com.dradania.gshockplus2.ext.steptracker.domain.model.MapCylinderModel;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.FontUtil;

import java.util.ArrayList;

public class ActivityDetailDeployMapPresenter {

    /** 位置モデルのリスト */
    private final ArrayList<LocationModel> mModelList;
    /** マップ表示用円柱のリスト */
    private final ArrayList<MapCylinderModel> mCylinderList;

    /** マップ表示＆関連 表示更新を行う {@link DeployMapViewPresenter} */
    private DeployMapViewPresenter mMapViewPresenter;

    /**
     * コンストラクタ
     *
     * @param layout          アクティビティ詳細のレイアウト
     * @param modelList       位置モデルのリスト
     * @param cylinderList    マップ表示用円柱のリスト
     * @param listener        OnClickListener
     * @param uiHandler       ＵＩプロセスのハンドラ
     */
    public ActivityDetailDeployMapPresenter(final View layout,
                                            final ArrayList<LocationModel> modelList,
                                            final ArrayList<MapCylinderModel> cylinderList,
                                            final View.OnClickListener listener,
                                            final Handler uiHandler) {
        // Only references are stored, so whatever the lists hold when displayMap runs is what gets
        // drawn, not their contents at construction.
        mModelList = modelList;
        mCylinderList = cylinderList;

        final RelativeLayout rootLayout;
        final TextView stepTextView, calorieTextView;
        final View stepUnitLabel, calorieUnitLabel;

        rootLayout = (RelativeLayout) layout.findViewById(R.id.stw_activity_detail_deploy_map_layout);

        stepTextView = (TextView) layout.findViewById(R.id.stw_activity_detail_deploy_map_steps);
        FontUtil.setFont(stepTextView, 1);
        stepUnitLabel = layout.findViewById(R.id.stw_activity_detail_deploy_map_steps_unit);
        FontUtil.setFont(stepUnitLabel, 1);

        calorieTextView = (TextView) layout.findViewById(R.id.stw_activity_detail_deploy_map_calorie);
        FontUtil.setFont(calorieTextView, 1);
        calorieUnitLabel = layout.findViewById(R.id.stw_activity_detail_deploy_map_calorie_unit);
        FontUtil.setFont(calorieUnitLabel, 1);

        // The one DeployMapViewPresenter is built here and reused by every displayMap call on this
        // instance.
        mMapViewPresenter = new DeployMapViewPresenter(layout.getContext(), rootLayout,
                                 stepTextView, stepUnitLabel, calorieTextView, calorieUnitLabel,
                                 uiHandler);

        // The returned view is discarded; the call only registers the listener, so clicks on the
        // return view reach the caller, which can pass them to selectItem.
        getTargetView(layout, R.id.stw_activity_detail_deploy_map_return, listener);
    }

    /**
     * 表示/更新
     */
    public void displayMap() {
        mMapViewPresenter.createActivityMapView(mModelList, mCylinderList);
    }

    /**
     * タップしたＵＩアイテムのＩＤに応じた動作を行う。
     *
     * @param view     click イベントを受け取った View
     * @param activity コンテキスト
     */
    public void selectItem(final View view, final FragmentActivity activity) {
        // Clicks from any other view ID are ignored.
        if (view.getId() == R.id.stw_activity_detail_deploy_map_return) {
            back(activity);
        }
    }

    /**
     * 管理 View 取得処理
     *
     * @param baseLayout レイアウト
     * @param targetId   取得したい View の ID
     * @param listener   OnClickListener オブジェクト
     * @return 取得した View
     */
    private static View getTargetView(final View baseLayout, final int targetId,
                final View.OnClickListener listener) {
        // If the layout has no view with this ID, findViewById returns null and the next line
        // throws a NullPointerException during construction.
        final View targetView = baseLayout.findViewById(targetId);
        targetView.setOnClickListener(listener);
        return targetView;
    }

    /**
     * アクティビティにバックキー操作を通知する。
     *
     * @param activity コンテキスト
     */
    private void back(final FragmentActivity activity) {
        // Reuses the activity's normal back handling instead of finishing anything directly.
        activity.onBackPressed();
    }

}
