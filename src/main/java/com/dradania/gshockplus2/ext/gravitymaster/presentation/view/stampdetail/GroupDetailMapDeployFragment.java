/*
 * Shows only a group's map. It registers with the activity on resume and redraws the map from each
 * group model it receives, using the state bundle saved in onCreateView.
 */
package com.dradania.gshockplus2.ext.gravitymaster.presentation.view.stampdetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.domain.model.GroupDetailModel;

/**
 *　Group詳細 マップ展開
 */
public class GroupDetailMapDeployFragment extends GroupDetailBaseFragment implements
    GroupDetailActivity.GroupDetailFragmentOutput {

  private Bundle mSavedInstanceState;
  public GroupDetailMapDeployFragment() {
    super();
  }

  /**
   * Viewが作成された時
   */
  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    // Kept so the map can be restored when the model arrives, which happens later than view
    // creation.
    mSavedInstanceState = savedInstanceState;
    mView  = inflater.inflate(R.layout.fragment_group_detail_mapdeploy, container, false);
    setMapdeployAction();
    return mView;
  }

  /**
   * Fragmentが再開された時。onResumeで、データ読み込み。
   */
  @Override
  public void onResume() {
    super.onResume();
    //データをロード
    groupDetailActivity.loadData(this);
    if (this.newMap != null) {
      this.newMap.resume();
    }
  }

  /**
   * 　Group詳細のモデルの設定
   */
  @Override
  public void setGroupDetailModel(GroupDetailModel model) {
    // Map setup is posted to the UI thread because it touches views.
    getActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        //マップの設定
        setMapData(model.getModel(), mSavedInstanceState);
      }
    });
  }
}
