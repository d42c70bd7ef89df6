/*
 * Hosts the group detail screen: it swaps detail, map-deploy and combination fragments in one
 * container, caches the group model, and routes the Back key through a set of mode flags. On each
 * resume it asks the presenter to load the group for groupId. The presenter answers through
 * setGroupDetailModel, which caches the model and forwards it to whichever fragment last
 * registered through loadData(callback). A fragment that registers after the model arrived gets
 * the cached copy at once, so the fragment and the presenter may finish in either order. GPX
 * export goes through the system document picker and returns via onActivityResult and
 * finishOutputGPXfile.
 */
package com.dradania.gshockplus2.ext.gravitymaster.presentation.view.stampdetail;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.domain.model.GroupDetailModel;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.presenter.stampdetail.GroupDetailOutput;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.presenter.stampdetail.GroupDetailPresenter;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.BaseMissionActivity;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common.ShowShareView;
import com.dradania.gshockplus2.ext.gravitymaster.util.GMError;
import com.dradania.gshockplus2.ext.gravitymaster.util.Validation;

/**
 * スタンプグループ 詳細
 */
public class GroupDetailActivity extends BaseMissionActivity implements GroupDetailOutput {
  //group id のkeyName
  public final static String GROUP_ID_NAME = "groupId";
  public final static String DEMO_MODE = "DemoMode";

  GroupDetailPresenter groupDetailPresenter;
  /**
   * Latest model from the presenter. It is null until the first load completes, and it is handed
   * to fragments that register later.
   */
  GroupDetailModel groupDetailModel;
  int groupId = -1;

  private InputMethodManager inputMethodManager;
  /**
   * Only one fragment is registered at a time; each loadData(callback) call replaces the previous
   * one.
   */
  GroupDetailFragmentOutput callback;
  private LinearLayout mainLayout;
  private GroupDetailFragment groupDetailFragment;
  private GroupDetailMapDeployFragment groupDetailMapDeployFragment;
  private GroupDetailChangeCombinationFragment groupDetailChangeCombinationFragment;
  /**
   * Request code that ties the document-creation result in onActivityResult back to outputGPXfile.
   */
  public static final int CREATE_FILE = 10;

  /**
   * Mode flags set by the fragments; onBackPressed checks them in a fixed order so the innermost
   * open mode is closed first.
   */
  protected boolean isInputMode;
  protected boolean isEditMode;
  protected boolean isMapDeployMode;
  protected boolean isChangeCombinationMode;
  protected boolean isChangeCombinationInputMode;
  protected boolean is3dMapMode;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_group_detail);
    // calls parents setTitle
    setTitle("");
    // get group id
    groupId = getIntent().getIntExtra(GROUP_ID_NAME, 1);
    //↓↓↓ フラグメントを登録する ↓↓↓
    if (savedInstanceState == null) {
      // On recreation the framework restores the existing fragment itself, so adding one again
      // here would stack a second copy in the container.
      startFragment();
    }

    mainLayout = (LinearLayout) findViewById(R.id.group_detail_mainLayout);
    inputMethodManager = (InputMethodManager) getApplicationContext()
        .getSystemService(Context.INPUT_METHOD_SERVICE);
    //presenterの生成
    groupDetailPresenter = new GroupDetailPresenter(this);
  }

  public void outputGPXfile(){
    // Opens the system file-creation picker; the chosen destination comes back to onActivityResult
    // under CREATE_FILE.
    Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
    intent.addCategory(Intent.CATEGORY_OPENABLE);
    intent.setType("text/gpx");
    intent.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.GPX_GROUP_FILENAME));
    startActivityForResult(intent, CREATE_FILE);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
    super.onActivityResult(requestCode, resultCode, resultData);
    if (requestCode == CREATE_FILE && resultCode == RESULT_OK) {
      if (resultData.getData() != null) {
        Uri uri = resultData.getData();
        // Writes the currently cached model to the chosen Uri; the presenter reports the outcome
        // through finishOutputGPXfile.
        groupDetailPresenter.outPutMissionStampModelGPXFile(groupDetailModel, uri);
      }
    }
  }

  @Override
  public void finishOutputGPXfile(boolean successFlag, Uri uri) {
    // A failed write or a missing Uri shows ERR500_001 instead of the share sheet.
    if (successFlag && uri != null) {
      ShowShareView.showShare(uri);
    } else {
      new Validation(getFragmentManager()).showErrorDialog(GMError.ERR500_001);
    }
  }

  /**
   * フラグメントを登録する
   */
  public void startFragment() {
    // The first detail fragment is added without a back-stack entry, and its empty argument bundle
    // leaves the groupEdit flag false.
    Fragment newFirstFragment = new GroupDetailFragment();
    Bundle args = new Bundle();
    newFirstFragment.setArguments(args);
    getFragmentManager().beginTransaction()
        .add(R.id.fragment_container_group_detail, newFirstFragment).commit();
  }

  /**
   * Groupの詳細に戻る
   */
  public void backToDetail() {
    // Replaces whatever is in the container and sets no arguments, so the new detail fragment
    // opens in plain view mode.
    Fragment newFirstFragment = new GroupDetailFragment();
    getFragmentManager().beginTransaction().replace(R.id.fragment_container_group_detail,
        newFirstFragment).addToBackStack(null).commit();
  }

  /**
   * Implemented by each fragment that shows group data; setGroupDetailModel may be called again
   * each time the presenter reloads.
   */
  public interface GroupDetailFragmentOutput {
    void setGroupDetailModel(GroupDetailModel model);
  }

  @Override
  public void setGroupDetailModel(GroupDetailModel model) {
    this.groupDetailModel = model;
    if (callback != null) {
      callback.setGroupDetailModel(model);
    }
  }

  /**
   * 入力フォームを終了する
   */
  @Override
  public void closeInput() {
    // Only the plain detail fragment has an input form to close; with a map or combination
    // fragment in the container this does nothing.
    if (getFragmentManager().findFragmentById(
        R.id.fragment_container_group_detail) instanceof GroupDetailFragment) {
      groupDetailFragment =
          (GroupDetailFragment) getFragmentManager().findFragmentById(
              R.id.fragment_container_group_detail);
      groupDetailFragment.closeInput();
    }
  }

  public GroupDetailModel getGroupDetailModel() {
    return groupDetailModel;
  }

  public void loadData(GroupDetailFragmentOutput callback) {
    Log.d("StampDetail", "StampDetailActivity loadData");
    this.callback = callback;
    // If the model is already loaded, it is delivered at once so a fragment resumed after the
    // presenter finished still receives data.
    if (groupDetailModel != null) {
      callback.setGroupDetailModel(groupDetailModel);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // The group is reloaded on every resume, not only on creation.
    loadData();
  }

  /**
   * Presenter
   * @return GroupDetailPresenter
   */
  public GroupDetailPresenter getGroupDetailPresenter() {
    return groupDetailPresenter;
  }

  /**
   * Group id from the launching intent, or 1 when the intent carries no group id extra.
   */
  public int getGroupId() {
    return groupId;
  }

  public void loadData() {
    try {
      groupDetailPresenter.loadData(groupId);
    } catch (Exception e) {
      new Validation(getFragmentManager()).showErrorDialog(GMError.ERR100_001);
    }
  }

  public void setInputMode(boolean inputMode) {
    isInputMode = inputMode;
  }

  public void setEditMode(boolean inputMode) {
    isEditMode = inputMode;
  }

  public void setMapDeployMode(boolean inputMode) {
    isMapDeployMode = inputMode;
  }

  public void setChangeCombinationMode(boolean inputMode) {
    isChangeCombinationMode = inputMode;
  }

  public void setChangeCombinationInputMode(boolean inputMode) {
    isChangeCombinationInputMode = inputMode;
  }

  public void set3dMapMode(boolean inputMode) {
    is3dMapMode = inputMode;
  }

  @Override
  public void onBackPressed() {
    // Each branch clears one flag. For example, with both isChangeCombinationMode and
    // isChangeCombinationInputMode true, the first Back clears only the input flag and the second
    // closes the combination fragment. Only when every flag is false does the activity finish.
    if (is3dMapMode) {
      set3dMapMode(false);
    } else if (isMapDeployMode) {
      setMapDeployMode(false);
      // The cast relies on the container holding the map-deploy fragment whenever isMapDeployMode
      // is set.
      groupDetailMapDeployFragment =
          (GroupDetailMapDeployFragment) getFragmentManager().findFragmentById(
              R.id.fragment_container_group_detail);
      groupDetailMapDeployFragment.backToDetailFromMapDeploy();
    } else if (isChangeCombinationInputMode) {
      setChangeCombinationInputMode(false);
    } else if (isChangeCombinationMode) {
      setChangeCombinationMode(false);
      groupDetailChangeCombinationFragment =
          (GroupDetailChangeCombinationFragment) getFragmentManager().findFragmentById(
              R.id.fragment_container_group_detail);
      // The title input is closed before navigating back to the detail.
      groupDetailChangeCombinationFragment.closeGroupCombinationInput();
      groupDetailChangeCombinationFragment.backToDetail();
    } else if (isInputMode) {
      setInputMode(false);
    } else if (isEditMode) {
      setEditMode(false);
      // Leaving edit mode closes the input, restores the detail buttons and then ends edit mode on
      // the detail fragment.
      groupDetailFragment =
          (GroupDetailFragment) getFragmentManager().findFragmentById(
              R.id.fragment_container_group_detail);
      groupDetailFragment.closeInput();
      groupDetailFragment.setDetailAction();
      groupDetailFragment.endEditMode();
    } else {
      this.finish();
    }
  }
}
