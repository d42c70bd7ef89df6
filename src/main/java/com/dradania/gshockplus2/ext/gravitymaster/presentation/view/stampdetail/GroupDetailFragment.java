/*
 * Shows a group's detail: its map, its title and memo fields, and a one-column list of its stamps.
 * On resume it installs a fresh list adapter and registers with the activity, which hands over the
 * group model. setGroupDetailModel then fills the map, text fields and list on the UI thread. An
 * argument flag can open the screen straight in edit mode, demo mode adjusts it after setup, and
 * groupEditCommit saves the edited title and memo through the presenter.
 */
package com.dradania.gshockplus2.ext.gravitymaster.presentation.view.stampdetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.domain.model.GroupDetailModel;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.presenter.stampdetail.GroupDetailPresenter;
import com.dradania.gshockplus2.ext.gravitymaster.util.GMError;
import com.dradania.gshockplus2.ext.gravitymaster.util.Validation;
import com.dradania.gshockplus2.ext.gravitymaster.xamarin.WatchIFReceptor;

import java.util.Locale;

public class GroupDetailFragment extends GroupDetailBaseFragment implements
    GroupDetailActivity.GroupDetailFragmentOutput {
  protected boolean isDemoMode;
  public final static String DEMO_MODE = "DemoMode";

  private Bundle mSavedInstanceState;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Kept for the map, which is set up later, when the model arrives, rather than here.
    mSavedInstanceState = savedInstanceState;
  }

  /**
   * Viewが作成された時
   */
  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    language = Locale.getDefault().getLanguage();
    // Arabic gets its own layout.
    if ("ar".equals(language)) {
      mView  = inflater.inflate(R.layout.fragment_group_detail_arabia, container, false);
    } else {
      mView  = inflater.inflate(R.layout.fragment_group_detail, container, false);
    }

    mRecyclerView = (RecyclerView) mView.findViewById(R.id.group_stamp_list);
    // A GridLayoutManager with span 1 lays the rows out as a single column.
    mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
    // A touch-down anywhere on the background closes the input, and the event is consumed.
    mView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
          closeInput();
        }
        return true;
      }
    });

    setTextView(); //View定義処理
    setDetailAction(); //ボタン配置の処理
    mAdapter = new GroupDetailStampListAdapter();
    mRecyclerView.setAdapter(mAdapter);
    Bundle args = getArguments();
    if (args != null) {
      // Example: startFragment passes an empty bundle, so groupEdit defaults to false.
      // backToDetail sets no arguments, so args is null and the check is skipped.
      boolean groupEdit = args.getBoolean("groupEdit",false);
      if (groupEdit) {
        setEditAction();
      }
    }
    isDemoMode = WatchIFReceptor.getInstance().isDemoMode();
    if (isDemoMode) {
      setDemoMode();
    }
    return mView;
  }

  /**
   * Fragmentが再開された時
   */
  @Override
  public void onResume() {

    super.onResume();
    //Analytics 用
    WatchIFReceptor.sendGoogleAnalyticsScreenName("FlightLogGroupDetail");
    // A new adapter on every resume discards the old rows; they are filled again when the activity
    // delivers the model.
    mAdapter = new GroupDetailStampListAdapter();
    mRecyclerView.setAdapter(mAdapter);
    if (this.newMap != null) {
      this.newMap.resume();
    }
    //データの読み込みとリスナーへの登録
    groupDetailActivity.loadData(this);
  }

  /**
   *  モデルの設定
   * @param model Group詳細のモデル
   */
  @Override
  public void setGroupDetailModel(GroupDetailModel model) {
    getActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // Map, text fields and list are all filled from the same model in one UI-thread pass,
        // followed by a full list refresh.
        setMapData(model.getModel(), mSavedInstanceState);
        setTextInputData(model);
        mAdapter.setGroupStampListModel(model.getModel());
        mAdapter.notifyDataSetChanged();
        if (newMap != null) {
          newMap.resume();
        }
      }
    });
  }

  /**
   * スタンプグルーピング titleとmemoの保存
   */
  @Override
  protected void groupEditCommit() {
    int groupId = this.groupDetailActivity.getGroupId();
    // Concatenating with "" turns the edited text into a String.
    String title = "" + this.titleInput.getText();
    String memo="" + this.memoInput.getText();
    // A false result from saveData shows ERR100_008; on success nothing more is done here.
    if (!GroupDetailPresenter.saveData(groupId, title,memo)) {
      new Validation(getFragmentManager()).showErrorDialog(GMError.ERR100_008);
    }
  }
}
