/*
 * Fills a shared interval detail screen from a SharedIntervalModel and lets the user copy that
 * interval into local storage. The constructor looks up every view once and attaches the caller's
 * click listener to the back and take-in actions. initializeViews then fills the title, pie chart,
 * time and set digit images and five item rows, and it must run before any take-in tap, because
 * takeInWatch reads the model it stores. The host forwards clicks to selectItem, which goes back
 * or saves a copy of the model and shows a confirmation dialog.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.presenter.shared;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dradania.gshockplus2.ext.common.view.ObbImageView;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.data.datasource.DeviceDataSource;
import com.dradania.gshockplus2.ext.steptracker.data.entity.IntervalEntity;
import com.dradania.gshockplus2.ext.steptracker.domain.model.shared.SharedIntervalModel;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.interval.IntervalSettingUseCase;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.DataConverter;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.FontUtil;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.ImageLayoutUtil;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.interval.IntervalPieChartView;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.shared.SavedSharedIntervalDialogFragment;

import java.util.Locale;

/**
 * Holds the views of one detail screen, the model last passed to initializeViews, and a flag that
 * stops the same interval from being saved twice.
 */
public class SharedIntervalDetailPresenter {

	/*--------------------------------------------*/
	/** メンバ変数宣言                               */
	/*--------------------------------------------*/
	/** 経過時間に使用するイメージリソースID */
	private static final String[] TIME_SET_IMAGE_RESOURCE_IDS = {
		"qx_sa8_interval_number_00.png", //数字0
		"qx_sa8_interval_number_01.png", //数字1
		"qx_sa8_interval_number_02.png", //数字2
		"qx_sa8_interval_number_03.png", //数字3
		"qx_sa8_interval_number_04.png", //数字4
		"qx_sa8_interval_number_05.png", //数字5
		"qx_sa8_interval_number_06.png", //数字6
		"qx_sa8_interval_number_07.png", //数字7
		"qx_sa8_interval_number_08.png", //数字8
		"qx_sa8_interval_number_09.png", //数字9
	};

	/** アイテムのラベルイメージID */
	private static final int[] INTERVAL_LABEL_RESOURCE_IDS = {
			0, //ダミー
			R.drawable.stw_interval_icon_work_a, //作業A
			R.drawable.stw_interval_icon_work_b, //作業B
			R.drawable.stw_interval_icon_rush,
			R.drawable.stw_interval_icon_rest
	};

	/** インターバルの詳細データ */
	private SharedIntervalModel mIntervalData = null;

	/** 種別アイテム名 */
	private final String[] mIntervalTypeNames;

	/**
	 * Receives the model's title in initializeViews.
	 */
	private final TextView mTitleView;

	/** Pie表示 */
	private final IntervalPieChartView mPieChart;

	/** Set合計 */
	private final TextView mTotalTimeView;

	/** 経過時間表示レイアウト管理オブジェクト */
	private final ImageLayoutUtil mTimeLabelLayoutUtil;

	/** Set数値表示レイアウト管理オブジェクト */
	private final ImageLayoutUtil mSetLabelLayoutUtil;

	/** カードに登録ラベル */
	private final View mCardLabel;

	/** 種別アイテムImage */
	private final ImageView[] mItemTypeImageView;

	/** 種別アイテム名 */
	private final TextView[] mItemTypeName;

	/** 時間表示 */
	private final TextView[] mItemTime;

	/** スキップ */
	private final View[] mSkipLabel;

	/**
	 * Its selected state also works as the enabled flag for saving: initializeViews selects it
	 * only when a device is registered, and takeInWatch does nothing while it is unselected.
	 */
	private final View mTakeIn;

	/**
	 * Set on the first accepted take-in and never cleared, so each presenter instance inserts at
	 * most one entity.
	 */
	private boolean mTookIn = false;

	/*--------------------------------------------*/
	/** コンストラクタ                               */
	/*--------------------------------------------*/
	public SharedIntervalDetailPresenter( View rootView, View.OnClickListener listener) {
		//-----------------------------------------
		//表示アイテム初期化
		//-----------------------------------------
		//種別表示アイテムを取得
		mIntervalTypeNames = rootView.getContext().getResources().getStringArray(R.array.stw_interval_type_names);

		//-----------------------------------------
		//UI生成
		//-----------------------------------------
		mTitleView = rootView.findViewById(R.id.stw_fragment_interval_detail_title);

		//戻る
		getTargetView(rootView, R.id.stw_fragment_interval_detail_action_back, listener);

		//円グラフ
		mPieChart = rootView.findViewById(R.id.stw_fragment_interval_detail_pie_chart);

		//Total
		mTotalTimeView = rootView.findViewById(R.id.stw_fragment_interval_detail_total_time);
		// Five digit images for the elapsed time. The indices 0, 2, 3, 5 and 6 match the digit
		// positions of a string such as 0:12'34" that initializeViews builds (hour, minute tens
		// and ones, second tens and ones), skipping the separator characters.
		FontUtil.setFont(mTotalTimeView, 1);
		//経過時間
		mTimeLabelLayoutUtil = new ImageLayoutUtil(
			new ObbImageView[]{
				rootView.findViewById(R.id.stw_fragment_interval_detail_time_hour_1),
				rootView.findViewById(R.id.stw_fragment_interval_detail_time_minute_10),
				rootView.findViewById(R.id.stw_fragment_interval_detail_time_minute_1),
				rootView.findViewById(R.id.stw_fragment_interval_detail_time_second_10),
				rootView.findViewById(R.id.stw_fragment_interval_detail_time_second_1)
			},

			//時、分、秒の各桁に対応するイメージビューのインデックス
			new Integer[]{
				0,
				2,
				3,
				5,
				6,
			},

			//イメージリソースID
			TIME_SET_IMAGE_RESOURCE_IDS);



		//SET
		mSetLabelLayoutUtil = new ImageLayoutUtil(
			new ObbImageView[]{
				rootView.findViewById(R.id.stw_fragment_interval_detail_set_10),
				rootView.findViewById(R.id.stw_fragment_interval_detail_set_1),
			},
			new Integer[]{
				0,
				1,
			},
			TIME_SET_IMAGE_RESOURCE_IDS);

		// The set count is formatted with %2d, so positions 0 and 1 are the tens and ones; for
		// example, 5 becomes " 5" with a blank tens place.
		FontUtil.setFont(rootView.findViewById(R.id.stw_fragment_interval_detail_set_unit), 4);

		// Made visible on every initializeViews call.
		mCardLabel = rootView.findViewById(R.id.stw_fragment_interval_detail_label_card);

		// The five-row arrays below are indexed by item slot 0 to 4 in setItems, so all four must
		// keep five entries in the same order.
		mItemTypeImageView = new ImageView[]{
			rootView.findViewById(R.id.stw_interval_detail_item1_type_image),
			rootView.findViewById(R.id.stw_interval_detail_item2_type_image),
			rootView.findViewById(R.id.stw_interval_detail_item3_type_image),
			rootView.findViewById(R.id.stw_interval_detail_item4_type_image),
			rootView.findViewById(R.id.stw_interval_detail_item5_type_image),
		};

		mItemTypeName = new TextView[]{
			rootView.findViewById(R.id.stw_interval_detail_item1_type_name),
			rootView.findViewById(R.id.stw_interval_detail_item2_type_name),
			rootView.findViewById(R.id.stw_interval_detail_item3_type_name),
			rootView.findViewById(R.id.stw_interval_detail_item4_type_name),
			rootView.findViewById(R.id.stw_interval_detail_item5_type_name),
		};
		for (int i = 0; i < mItemTypeName.length; i++) {
			FontUtil.setFont(mItemTypeName[i], 1);
		}

		mItemTime = new TextView[]{
			rootView.findViewById(R.id.stw_interval_detail_item1_set_time),
			rootView.findViewById(R.id.stw_interval_detail_item2_set_time),
			rootView.findViewById(R.id.stw_interval_detail_item3_set_time),
			rootView.findViewById(R.id.stw_interval_detail_item4_set_time),
			rootView.findViewById(R.id.stw_interval_detail_item5_set_time),
		};
		for (int i = 0; i < mItemTime.length; i++) {
			FontUtil.setFont(mItemTime[i], 4);
		}

		mSkipLabel = new View[]{
			rootView.findViewById(R.id.stw_interval_detail_item1_label_skip),
			rootView.findViewById(R.id.stw_interval_detail_item2_label_skip),
			rootView.findViewById(R.id.stw_interval_detail_item3_label_skip),
			rootView.findViewById(R.id.stw_interval_detail_item4_label_skip),
			rootView.findViewById(R.id.stw_interval_detail_item5_label_skip),
		};


		//Take In
		mTakeIn = getTargetView(rootView, R.id.stw_fragment_interval_detail_action_take_in, listener);
	}

	/**
	 * Stores the model and fills every view from it. Stored item ids start at 0 while the label
	 * tables reserve slot 0 as a dummy, so every id is shifted by one before use.
	 */
	public void initializeViews(SharedIntervalModel intervalData) {
		mIntervalData = intervalData;

		mTitleView.setText(mIntervalData.getTitle());

		//----------------------------
		//円グラフ
		//----------------------------
		//引数が1から始まり、保存データが0から始まっているのでずらす
		mPieChart.setIntervalData(
			intervalData.getItem1Id() + 1,
			intervalData.getItem2Id() + 1,
			intervalData.getItem3Id() + 1,
			intervalData.getItem4Id() + 1,
			intervalData.getItem5Id() + 1,
			DataConverter.getTime(intervalData.getItem1Val()),
			DataConverter.getTime(intervalData.getItem2Val()),
			DataConverter.getTime(intervalData.getItem3Val()),
			DataConverter.getTime(intervalData.getItem4Val()),
			DataConverter.getTime(intervalData.getItem5Val()),
			mIntervalTypeNames);

		// The total label shows the model's gross time, while the digit images below show its
		// total time.
		mTotalTimeView.setText(getTotalGrossShowText(intervalData.getGrossTime()));

		// Converts a value such as 000:12:34 into 000:12'34" before the leading zeros are trimmed.
		String grossTime = getTotalGrossShowText(intervalData.getTotalTime());

		// Trims the hour part to one digit so the string lines up with the five digit images:
		// 000:12'34" loses two characters and 00:12'34" loses one, both giving 0:12'34". A
		// single-digit hour is left as it is.
		if(grossTime.startsWith("000:")) {
			grossTime = grossTime.substring(2);
		} else if(grossTime.startsWith("00:")){
			grossTime = grossTime.substring(1);
		}

		mTimeLabelLayoutUtil.setImages(grossTime);
		mSetLabelLayoutUtil.setImages(String.format(Locale.US, "%2d", intervalData.getSetCount()));
		mCardLabel.setVisibility(View.VISIBLE);

		// A stored id of 0 becomes 1, the first real entry in INTERVAL_LABEL_RESOURCE_IDS and the
		// second in the type-name array. A stored id above 3 would go past the end of the label
		// table and throw.
		int[] resArray = new int[]{
			intervalData.getItem1Id() + 1,
			intervalData.getItem2Id() + 1,
			intervalData.getItem3Id() + 1,
			intervalData.getItem4Id() + 1,
			intervalData.getItem5Id() + 1
		};
		String[] timeArray = new String[] {
			DataConverter.getIntervalTimeToMs(intervalData.getItem1Val()),
			DataConverter.getIntervalTimeToMs(intervalData.getItem2Val()),
			DataConverter.getIntervalTimeToMs(intervalData.getItem3Val()),
			DataConverter.getIntervalTimeToMs(intervalData.getItem4Val()),
			DataConverter.getIntervalTimeToMs(intervalData.getItem5Val())
		};

		// Five matches the number of item slots in the model and in the row view arrays.
		for (int i = 0; i < 5 ; i++) {
			setItems(i, resArray[i], timeArray[i]);
		}

		// Saving is offered only when at least one device id is stored; the selected state is read
		// back in takeInWatch.
		if (DeviceDataSource.getDeviceIdList().size() <= 0) {
			mTakeIn.setSelected(false);
		} else {
			mTakeIn.setSelected(true);
		}
	}

	/**
	 * Splits a colon-separated time and rebuilds it with ' after the minutes and " after the
	 * seconds; for example, 1:02:03 becomes 1:02'03". Input with fewer than two colons throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private String getTotalGrossShowText(String time) {
		String[] splitTime = time.split(":");

		return splitTime[0] + ":" + splitTime[1] + "'" + splitTime[2] + "\"";
	}

	/**
	 * Routes clicks from the two views given the listener in the constructor. Any other view id is
	 * ignored.
	 */
	public void selectItem(final View v, FragmentActivity activity) {
		int id = v.getId();

		if (id == R.id.stw_fragment_interval_detail_action_back) {
			back(activity);
		} else if (id == R.id.stw_fragment_interval_detail_action_take_in) {
			takeInWatch(v, activity);

		}
	}


	/**
	 * 指定したIDのActionViewを取得します。
	 * @param rootView     Fragmentのルートビュー
	 * @param targetId     ID
	 * @param listener     タップ時のリスナー
	 */
	private static View getTargetView(View rootView, int targetId, View.OnClickListener listener) {
		// Throws if the layout lacks the id, because the listener is set without a null check.
		final View target = rootView.findViewById(targetId);
		target.setOnClickListener(listener);
		return target;
	}


	/**
	 * Shows one item row. A time of exactly ---- marks a skipped item: its views are disabled and
	 * the skip label is shown. Otherwise the views are enabled and the label is hidden with
	 * INVISIBLE, which keeps its layout space so rows do not shift.
	 */
	private void setItems(int index, int indexArrayNum, String time) {
		if ("----".equals(time)) {
			mItemTypeImageView[index].setImageResource(INTERVAL_LABEL_RESOURCE_IDS[indexArrayNum]);
			mItemTypeImageView[index].setEnabled(false);
			mItemTypeName[index].setText(mIntervalTypeNames[indexArrayNum]);
			mItemTypeName[index].setEnabled(false);
			mItemTime[index].setText("----");
			mItemTime[index].setEnabled(false);
			mSkipLabel[index].setVisibility(View.VISIBLE);

		} else {
			mItemTypeImageView[index].setImageResource(INTERVAL_LABEL_RESOURCE_IDS[indexArrayNum]);
			mItemTypeImageView[index].setEnabled(true);
			mItemTypeName[index].setText(mIntervalTypeNames[indexArrayNum]);
			mItemTypeName[index].setEnabled(true);
			mItemTime[index].setText(time);
			mItemTime[index].setEnabled(true);
			mSkipLabel[index].setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Leaves the screen by passing the back press to the activity, which lets its back stack
	 * decide where to go.
	 */
	private void back(FragmentActivity activity) {
		//backStack
		activity.onBackPressed();
	}

	/**
	 * Copies the displayed interval into a new entity and inserts it. The two guards mean nothing
	 * happens without a registered device or after one successful copy.
	 */
	private void takeInWatch(final View v, FragmentActivity activity) {

		if (!mTakeIn.isSelected()){
			return;
		}

		if (mTookIn) {
			return;
		}
		// Set before the insert, so repeated taps are ignored even if the insert fails.
		mTookIn = true;

		IntervalEntity intervalEntity = IntervalSettingUseCase.createSharedIntervalData();

		intervalEntity.setTitle(mIntervalData.getTitle());
		intervalEntity.setSetCount(mIntervalData.getSetCount());
		// インターバル種別の0番目は必ずダミーデータなので、保存する時に+1を行う。
		intervalEntity.setItem1Id(mIntervalData.getItem1Id() + 1);
		// Item ids are shifted the same way as for display, while the item values are copied
		// unconverted.
		intervalEntity.setItem2Id(mIntervalData.getItem2Id() + 1);
		intervalEntity.setItem3Id(mIntervalData.getItem3Id() + 1);
		intervalEntity.setItem4Id(mIntervalData.getItem4Id() + 1);
		intervalEntity.setItem5Id(mIntervalData.getItem5Id() + 1);
		intervalEntity.setItem1Val(mIntervalData.getItem1Val());
		intervalEntity.setItem2Val(mIntervalData.getItem2Val());
		intervalEntity.setItem3Val(mIntervalData.getItem3Val());
		intervalEntity.setItem4Val(mIntervalData.getItem4Val());
		intervalEntity.setItem5Val(mIntervalData.getItem5Val());
		// Total and gross time are stored in the display form built by getTotalGrossShowText, not
		// in the model's colon form.
		intervalEntity.setTotalTime(getTotalGrossShowText(mIntervalData.getTotalTime()));
		intervalEntity.setGrossTime(getTotalGrossShowText(mIntervalData.getGrossTime()));

		IntervalSettingUseCase.insertSharedIntervalData(intervalEntity);

		// The confirmation dialog appears only after the insert call returns.
		SavedSharedIntervalDialogFragment.newInstance().show(activity.getSupportFragmentManager(), "dialog");
	}
}
