/*
 * Screen for changing which stamps belong to a group and for renaming it. On resume it registers
 * with the activity. The delivered group model seeds the adapter's selection and the title fields,
 * and only then starts the paged stamp list, whose presenter hands pages back through
 * setMissionStampListModel. Committing validates the title and the selection count and saves
 * through the adapter. On success it clears the group's map cache, reloads the activity's data and
 * pops back to the detail.
 */
package com.dradania.gshockplus2.ext.gravitymaster.presentation.view.stampdetail;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.domain.model.GroupDetailModel;
import com.dradania.gshockplus2.ext.gravitymaster.domain.model.MissionStampListModel;
import com.dradania.gshockplus2.ext.gravitymaster.domain.model.MissionStampModel;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.presenter.stampdetail.GroupDetailPresenter;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.presenter.stamplist.StampListOutput;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.presenter.stamplist.StampListPresenter;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common.InputChecker;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common.ListPager;
import com.dradania.gshockplus2.ext.gravitymaster.util.GMError;
import com.dradania.gshockplus2.ext.gravitymaster.util.Validation;

import java.util.List;
import java.util.Locale;

/**
 *　スタンプ組み合わせ変更
 */
public class GroupDetailChangeCombinationFragment extends GroupDetailBaseFragment implements
    StampListOutput, GroupDetailActivity.GroupDetailFragmentOutput {
  protected LinearLayout baseGroupLayout;
  private ListPager mListPager;
  private GroupDetailChangeCombinationAdapter groupDetailChangeCombinationAdapter;
  /**
   * State bundle from onCreateView, passed on to the adapter with each page of stamps.
   */
  public Bundle savedInstanceStateAMap;

  public GroupDetailChangeCombinationFragment() {
    super();
  }

  /**
   * onCreate
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  /**
   * Viewが作成された時
   */
  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceStateAMap) {
    //new map 用
    this.savedInstanceStateAMap = savedInstanceStateAMap;
    // Arabic uses a separate layout; every other language gets the default one.
    language = Locale.getDefault().getLanguage();
    if ("ar".equals(language)) {
      groupCombinationView = inflater.inflate(R.layout.fragment_group_select_stamp_arabia, container, false);
    } else {
      groupCombinationView = inflater.inflate(R.layout.fragment_group_select_stamp, container, false);
    }
    setChangeGroupCombinationAction();
    baseGroupLayout = (LinearLayout) groupCombinationView.findViewById(R.id.base_group_layout);
    baseGroupLayout.setVisibility(View.VISIBLE);
    //リストページャーの生成
    mListPager = new ListPager(groupCombinationView, new StampListPresenter(this, getActivity()));
    //アダプターの生成
    groupDetailChangeCombinationAdapter = new GroupDetailChangeCombinationAdapter(groupDetailActivity, baseGroupLayout);
    // Any touch-down on the background closes the title input, and returning true consumes the
    // event.
    groupCombinationView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
          closeGroupCombinationInput();
        }
        return true;
      }
    });
    //リスナーの登録
    mListPager.setCallback(new ListPager.PageChangedCallback() {

      // Empty handler: nothing extra happens on a page change.
      @Override
      public void onPageChanged() {
      }
    });
    groupDetailChangeCombinationAdapter.setCallback(new GroupDetailChangeCombinationAdapter.OverloadCallback() {
      @Override
      public void onOverload() {
        // Shown when the adapter refuses a tap that would exceed 100 selected stamps.
        new Validation(getFragmentManager()).showErrorDialog(GMError.ERR400_008);
      }
    });
    return groupCombinationView;
  }

  /**
   *  データの読み込み
   */
  private void loadData() {
    // Fetches stamp pages through the pager's presenter; the results arrive in
    // setMissionStampListModel.
    mListPager.loadData();
  }

  /**
   * Fragmentが再開された時
   */
  @Override
  public void onResume() {
    super.onResume();
    if (this.newMap != null) {
      this.newMap.resume();
    }
    //データの読み込み
    this.groupDetailActivity.loadData(this);
  }

  /**
   *  モデルの設定
   * @param missionStampListModel MISSION_STAMPリストのModel
   */
  @Override
  public void setMissionStampListModel(final MissionStampListModel missionStampListModel) {
    // Binding the list and setting the page count are posted to the UI thread, since views may
    // only be touched there.
    getActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        List<MissionStampModel> missionStampModels = missionStampListModel.get();
        groupDetailChangeCombinationAdapter.setMissionStampListModel(missionStampModels,savedInstanceStateAMap);
        mListPager.setPages(missionStampListModel.getTotal());
      }
    });
  }

  /**
   * 　Group詳細のモデルの設定
   */
  @Override
  public void setGroupDetailModel(GroupDetailModel model) {
    //スタンプグループの設定
    groupDetailChangeCombinationAdapter.setGroupStampListModel(model.getModel());
    // Both the read-only title and the editable input start with the saved title. The stamp pages
    // load only after this, so the selection is seeded before any row is bound.
    groupCombinationTitleOutput.setText(model.getTitle());
    groupCombinationTitleInput.setText(model.getTitle());
    //データの読み込み
    loadData();
  }

  /**
   * Commit スタンプグルーピング
   */
  @Override
  protected void groupEditCommit() {
    Log.d("GroupDetailChange","groupEditCommit");
    int groupId = this.groupDetailActivity.getGroupId();
    // Three forms of the title feed the checks: the raw text, the trimmed text, and the text with
    // every half-width and full-width space removed. For example, a full-width space followed by
    // "a " gives raw length 3, trimmed length 2 (trim keeps the full-width space) and length 1
    // without spaces.
    String groupTitle = groupCombinationTitleInput.getText().toString().trim();
    String groupTitleWithoutSpaces = groupCombinationTitleInput
        .getText()
        .toString()
        .replaceAll("[ 　]", "");
    Validation validation = new Validation(getFragmentManager());
    // Saving goes ahead only if none of the four valid calls returns true. The || stops at the
    // first true, and that case shows the dialog through showErrorDialog() with no explicit code.
    if (!(validation.valid(GMError.ERR400_002, groupCombinationTitleInput.getText().toString().length()) ||
        validation.valid(GMError.ERR400_001_1, groupTitle.length()) ||
        validation.valid(GMError.ERR400_003, groupTitleWithoutSpaces.length()) ||
        validation.valid(GMError.ERR400_005, groupDetailChangeCombinationAdapter.getSelectedCount()))) {
      // Titles that contain emoji are refused with ERR400_004 before anything is written.
      if (InputChecker.containsEmoji(groupTitle)) {
        validation.showErrorDialog(GMError.ERR400_004);
        return;
      }
      int result = groupDetailChangeCombinationAdapter.saveGroupStamps(groupId, groupTitle);
      // Result 0 clears the map cache, reloads the activity's data and pops back. Results 1 and 2
      // show their own errors, and any other value shows nothing.
      if (result == 0) {
        //マップキャッシュを削除して再読み込み
        GroupDetailPresenter.deleteMapCache(groupId);
        //groupListを更新してGroup詳細表示へ
        groupDetailActivity.loadData();
        getFragmentManager().popBackStack();
      } else if (result == 1) {
        validation.showErrorDialog(GMError.ERR999_997);
      } else if (result == 2) {
        validation.showErrorDialog(GMError.ERR100_002);
      }
    } else {
      validation.showErrorDialog();
    }
  }
}
