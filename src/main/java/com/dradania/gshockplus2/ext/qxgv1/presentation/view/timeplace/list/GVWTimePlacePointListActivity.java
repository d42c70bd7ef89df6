/*
 * Hosts the point list fragment and connects it to GVWTimePlacePointListPresenter. onCreate reads
 * an optional search request (query, start date and end date) from an intent built by
 * createIntent, creates the presenter, passes the watch name to the fragment and shows a
 * walkthrough once. loadData asks the presenter for either the filtered list or the full list.
 * Results return through setGVWPointModelList, which in search mode first builds a readable
 * condition string. They are then forwarded to the ActivityCallback given to setActivityCallback,
 * or dropped when none is set.
 */
package com.dradania.gshockplus2.ext.qxgv1.presentation.view.timeplace.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.qxgv1.data.datasource.GVWSettingSource;
import com.dradania.gshockplus2.ext.qxgv1.domain.model.GVWPointModel;
import com.dradania.gshockplus2.ext.qxgv1.presentation.presenter.timeplace.list.GVWTimePlacePointListOutput;
import com.dradania.gshockplus2.ext.qxgv1.presentation.presenter.timeplace.list.GVWTimePlacePointListPresenter;
import com.dradania.gshockplus2.ext.qxgv1.presentation.presenter.xamarin.GVWWatchIFReceptorPresenter;
import com.dradania.gshockplus2.ext.qxgv1.presentation.view.BaseQxgv1Activity;
import com.dradania.gshockplus2.ext.qxgv1.presentation.view.timeplace.search.GVWTimePlacePointSearchActivity;
import com.dradania.gshockplus2.ext.qxgv1.xamarin.WatchIFReceptor;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * ポイント一覧画面
 */
public class GVWTimePlacePointListActivity extends BaseQxgv1Activity implements
                                                                     GVWTimePlacePointListOutput {
  /**
   * The extra keys and request types below are shared by createIntent, which writes them, and
   * onCreate, which reads them.
   */
  private static final String INTENT_EXTRA_REQUEST_TYPE = "REQUEST_TYPE";
  private static final int REQUEST_TYPE_TIME_PLACE_SEARCH_POINT = 0;
  private static final int REQUEST_TYPE_NONE = -1;
  private static final String INTENT_EXTRA_SEARCH_QUERY = "SEARCH_QUERY";
  private static final String INTENT_EXTRA_SEARCH_START_DATE = "SEARCH_START_DATE";
  private static final String INTENT_EXTRA_SEARCH_END_DATE = "SEARCH_END_DATE";

  private GVWTimePlacePointListPresenter gVWTimePlacePointListPresenter;
  private ActivityCallback activityCallback;
  /**
   * Set only when the intent carries the search request type; it chooses both the presenter call
   * and the condition summary.
   */
  private boolean isSearch = false;

  private String searchQuery = null;
  private Date startDate = null;
  private Date endDate = null;

  /**
   * Taken from the "WatchName" extra, which is null when that extra is absent, and handed on to
   * the fragment's arguments.
   */
  private String nowWatchName = "";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.gvw_activity_time_place_point_list);
    Intent intent = getIntent();
    // An intent without a request type yields -1, which falls through the switch and leaves the
    // screen in full-list mode.
    int type = intent.getIntExtra(INTENT_EXTRA_REQUEST_TYPE, REQUEST_TYPE_NONE);
    _Log.d("type:" + type);
    switch(type) {
      case REQUEST_TYPE_TIME_PLACE_SEARCH_POINT:
        startDate = (Date)getIntent().getSerializableExtra(INTENT_EXTRA_SEARCH_START_DATE);
        endDate = (Date)getIntent().getSerializableExtra(INTENT_EXTRA_SEARCH_END_DATE);
        searchQuery = (String)getIntent().getSerializableExtra(INTENT_EXTRA_SEARCH_QUERY);
        isSearch = true;
        break;
    }
    // The presenter is created before the fragment transaction is committed, so the fragment's
    // later loadData call finds it in place.
    gVWTimePlacePointListPresenter = new GVWTimePlacePointListPresenter(this);

    Intent watchNameIntent = getIntent();
    nowWatchName = watchNameIntent.getStringExtra("WatchName");
    startTimePlacePointListFragment();

    // The flag is cleared before the walkthrough is shown, so the walkthrough appears at most
    // once.
    if(GVWSettingSource.getInstance().isTimeAndPlaceFirstWalkTrough()) {
      GVWSettingSource.getInstance().setTimeAndPlaceFirstWalkTrough(false);
      WatchIFReceptor.getInstance()
                     .showWalkThrough(this, false, WatchIFReceptor.nowWatchName);
    }
  }

  /**
   * ポイント一覧Fragmentを表示する
   */
  public void startTimePlacePointListFragment() {
    Fragment fragment = new GVWTimePlacePointListFragment();
    Bundle args = new Bundle();
    args.putString("WatchName", nowWatchName);
    fragment.setArguments(args);
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    // replace removes any fragment already in the container before adding the new one.
    transaction.replace(R.id.fragment_container, fragment).commit();
  }

  /**
   * 検索画面へ
   */
  public void startTimePlacePointSearchActivity() {
    Intent intent = new Intent(this, GVWTimePlacePointSearchActivity.class);
    // CLEAR_TOP reuses an existing search screen in the task and closes the activities above it
    // instead of stacking a new copy.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(intent);
  }

  /**
   * 指定条件でポイントリストを作成するためのIntentを作成する
   *
   * @param context   コンテキスト
   * @param query     検索文字列
   * @param startDate 検索開始日時
   * @param endDate   検索終了日時
   * @return 指定条件でポイントリストを作成するIntent
   */
  public static Intent createIntent(final Context context,
                                    final String query,
                                    final Date startDate,
                                    final Date endDate) {
    // Marks the intent as a search request so that onCreate reads the three search extras; null
    // dates or a null query are passed along as they are.
    Intent intent = new Intent(context, GVWTimePlacePointListActivity.class);
    intent.putExtra(INTENT_EXTRA_REQUEST_TYPE, REQUEST_TYPE_TIME_PLACE_SEARCH_POINT);
    intent.putExtra(INTENT_EXTRA_SEARCH_QUERY, query);
    intent.putExtra(INTENT_EXTRA_SEARCH_START_DATE, startDate);
    intent.putExtra(INTENT_EXTRA_SEARCH_END_DATE, endDate);
    return intent;
  }

  public void setActivityCallback(ActivityCallback activityCallback) {
    this.activityCallback = activityCallback;
    // Also registered with the base activity, so one object receives both the list callbacks and
    // the base callbacks.
    this.setQxgv1ActivityCallback(activityCallback);
  }

  /**
   * Viewのデータ読み込みを開始する
   */
  public void loadData() {
    // The screen name reported and the presenter overload called both depend on whether the screen
    // was opened as a search.
    if(isSearch) {
      // GoogleAnalyticsScreenName通知
      GVWWatchIFReceptorPresenter
          .sendGoogleAnalyticsScreenName("QXGV1TimeAndPlaceSearchResult");
      gVWTimePlacePointListPresenter.loadData(searchQuery, startDate, endDate);
    } else {
      // GoogleAnalyticsScreenName通知
      GVWWatchIFReceptorPresenter
          .sendGoogleAnalyticsScreenName("QXGV1TimeAndPlaceList");
      gVWTimePlacePointListPresenter.loadData();
    }
  }

  /**
   * リスト項目を設定する
   *
   * @param gVWPointModelList List内容
   * @param count             件数
   */
  @Override
  public void setGVWPointModelList(List<GVWPointModel> gVWPointModelList, int count) {
    _Log.d("isSearch:" + isSearch);
    if(activityCallback != null) {
      if(isSearch) {
        StringBuilder builder = new StringBuilder();
        SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.gvw_search_date),
                                                    Locale.US);
        TimeZone utc = TimeZone.getTimeZone("UTC");
        // The formatter's zone is UTC with its raw offset replaced by the stored time zone offset
        // in milliseconds, so the dates are shown shifted by that setting.
        utc.setRawOffset((int)GVWSettingSource.getInstance().getTimeZoneMilliseconds());
        sdf.setTimeZone(utc);
        if(startDate != null) {
          builder.append(getResources().getString(R.string.gvw_search_enclose, sdf.format(
              startDate)));
        }
        if(startDate != null || endDate != null) {
          builder.append(" \uff5e ");
        }
        if(endDate != null) {
          builder.append(getResources().getString(R.string.gvw_search_enclose, sdf.format(endDate)));
        }
        if(searchQuery != null && searchQuery.length() > 0) {
          if(startDate != null || endDate != null) {
            builder.append("\u3001");
          }
          builder.append(
              getResources().getString(R.string.gvw_search_enclose, searchQuery));
        }
        // The condition summary is delivered before the list itself.
        activityCallback.onSearchResult(builder.toString(), count);
      }
      activityCallback.setGVWPointModelList(gVWPointModelList,  count);
    }
  }

  @Override
  public void onChangeCountryCode() {
    // Reloads because, for empty titles, the list rows choose between the date and the location
    // text by country code.
    loadData();
  }

  public String getFromAssets(String fileName){
    try {
      InputStreamReader inputReader = new InputStreamReader( getResources().getAssets().open(fileName) );
      BufferedReader bufReader = new BufferedReader(inputReader);
      String line = "";
      String Result = "";
      while((line = bufReader.readLine()) != null)
        Result += line;
      return Result;
    } catch (Exception e) {
      e.printStackTrace();
      // On any exception the exception's text is returned in place of the file content.
      return e.toString();
    }
  }


  /**
   * Activityのコールバック
   */
  public interface ActivityCallback extends Qxgv1ActivityCallback {
    /**
     * リスト項目を設定する
     *
     * @param gVWPointModelList List内容
     * @param count             件数
     */
    void setGVWPointModelList(List<GVWPointModel> gVWPointModelList, int count);

    /**
     * 検索結果を設定する
     *
     * @param condition 条件
     * @param count     件数
     */
    void onSearchResult(String condition, int count);
  }
}
