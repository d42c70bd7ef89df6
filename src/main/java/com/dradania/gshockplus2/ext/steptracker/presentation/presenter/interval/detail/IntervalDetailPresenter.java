/*
 * Drives an interval-workout detail screen, binding a fixed layout to one IntervalEntity and
 * routing its button taps. The constructor looks up every view once and attaches the given click
 * listener to the back, edit, share and send buttons. initializeViews then fills the views from
 * the entity and keeps it in mIntervalData, which the edit, share and send actions read, so it
 * must run before those taps are handled. The send button's selected state is shared: onReceive
 * sets it from connection reports, and sendWatch reads it to choose between the connection guide
 * and the transfer screen. recycle passes the same listener to removeWatchConnectedListener.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.presenter.interval.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dradania.gshockplus2.ext.common.view.ObbImageView;
import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.data.datasource.DemoDataSource;
import com.dradania.gshockplus2.ext.steptracker.data.entity.IntervalEntity;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.DataConverter;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.FontUtil;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.ImageLayoutUtil;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.LockUtil;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.interval.IntervalPieChartView;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.interval.detail.EditIntervalDetailActivity;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.interval.dialog.IntervalConnectGuideDialogActivity;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.share.create.ShareCreateImageActivity;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.share.dialog.ShareGuideDialogActivity;
import com.dradania.gshockplus2.ext.steptracker.presentation.view.transfer.ActivityListTransferActivity;
import com.dradania.gshockplus2.ext.steptracker.util.StepTrackerApplication;

import java.util.Locale;

/**
 * Holds views for its whole life but no Activity; each action method takes the FragmentActivity it
 * should start screens from or finish.
 */
public class IntervalDetailPresenter {

    /**
     * タイム＋セット
     */
    private static final String[] TIME_SET_IMAGE_RESOURCE_IDS = {
            "qx_sa8_interval_number_00.png",
            "qx_sa8_interval_number_01.png",
            "qx_sa8_interval_number_02.png",
            "qx_sa8_interval_number_03.png",
            "qx_sa8_interval_number_04.png",
            "qx_sa8_interval_number_05.png",
            "qx_sa8_interval_number_06.png",
            "qx_sa8_interval_number_07.png",
            "qx_sa8_interval_number_08.png",
            "qx_sa8_interval_number_09.png"
    };

    /**
     * インターバル種類アイコン
     */
    private static final int[] INTERVAL_LABEL_RESOURCE_IDS = {
            0,
            R.drawable.stw_interval_icon_work_a,
            R.drawable.stw_interval_icon_work_b,
            R.drawable.stw_interval_icon_rush,
            R.drawable.stw_interval_icon_rest
    };

    /**
     * 扇グラフ表示
     */
    private final IntervalPieChartView mPieChart;

    /**
     * 全体タイム
     */
    private final TextView mTotalTimeView;

    /**
     * タイム設定
     */
    private final ImageLayoutUtil mTimeLabelLayoutUtil;

    /**
     * セット設定
     */
    private final ImageLayoutUtil mSetLabelLayoutUtil;

    /**
     * 時計送信情報アイコン
     */
    private final View mWatchLabel;

    /**
     * カード取り込みアイコン
     */
    private final View mCardLabel;

    /**
     * 種類アイコン ITEM1～5
     */
    private final ImageView[] mItemTypeImageView;

    /**
     * 種類名 ITEM1～5
     */
    private final TextView[] mItemTypeName;

    /**
     * 時間設定 ITEM1～5
     */
    private final TextView[] mItemTime;

    /**
     * SKIP設定 ITEM1～5
     */
    private final View[] mSkipLabel;

    /**
     * インターバル種類表示名称
     */
    private final String[] mIntervalTypeNames;

    /**
     * タイトル
     */
    private final TextView mTitleView;

    /**
     * 時計送信ボタン
     */
    private final View mSendWatch;

    /**
     * Itemsデータ
     */
    private IntervalEntity mIntervalData = null;

    /**
     * Every findViewById result is cast and kept without a null check, so the layout under root
     * must contain each id used here. getTargetView calls setOnClickListener on the found view, so
     * a missing button id fails with a NullPointerException during construction.
     */
    public IntervalDetailPresenter(View root, View.OnClickListener listener) {
        Context context = root.getContext();
        mIntervalTypeNames = context.getResources().getStringArray(R.array.stw_interval_type_names);

        // タイトル
        mTitleView = (TextView) root.findViewById(R.id.stw_fragment_interval_detail_title);

        // ヘッダーボタン（戻る / 編集）
        getTargetView(root, R.id.stw_fragment_interval_detail_action_back, listener);
        getTargetView(root, R.id.stw_fragment_interval_detail_action_edit, listener);

        // 扇グラフ表示
        mPieChart = (IntervalPieChartView) root.findViewById(R.id.stw_fragment_interval_detail_pie_chart);

        // 全体タイム
        mTotalTimeView = (TextView) root.findViewById(R.id.stw_fragment_interval_detail_total_time);
        FontUtil.setFont(mTotalTimeView, 1);

        // タイム
        mTimeLabelLayoutUtil = new ImageLayoutUtil(new ObbImageView[]{
                (ObbImageView) root.findViewById(R.id.stw_fragment_interval_detail_time_hour_1),
                (ObbImageView) root.findViewById(R.id.stw_fragment_interval_detail_time_minute_10),
                (ObbImageView) root.findViewById(R.id.stw_fragment_interval_detail_time_minute_1),
                (ObbImageView) root.findViewById(R.id.stw_fragment_interval_detail_time_second_10),
                (ObbImageView) root.findViewById(R.id.stw_fragment_interval_detail_time_second_1)
        }, new Integer[]{0, 2, 3, 5, 6}, TIME_SET_IMAGE_RESOURCE_IDS);

        // セット
        mSetLabelLayoutUtil = new ImageLayoutUtil(new ObbImageView[]{
                (ObbImageView) root.findViewById(R.id.stw_fragment_interval_detail_set_10),
                (ObbImageView) root.findViewById(R.id.stw_fragment_interval_detail_set_1)
        }, new Integer[]{0, 1}, TIME_SET_IMAGE_RESOURCE_IDS);

        FontUtil.setFont(root.findViewById(R.id.stw_fragment_interval_detail_set_unit), 4);

        // ボタン（シェア）
        View actionShare = getTargetView(root, R.id.stw_fragment_interval_detail_action_share, listener);
        FontUtil.setFont(actionShare, 4);

        // インテーバル情報表示
        mWatchLabel = root.findViewById(R.id.stw_fragment_interval_detail_label_watch);
        mCardLabel = root.findViewById(R.id.stw_fragment_interval_detail_label_card);

        // 中国の時「共有」を非表示
        if (StepTrackerApplication.isChina()) {
            actionShare.setVisibility(View.INVISIBLE);
        }

        // 種類アイコン
        mItemTypeImageView = new ImageView[]{
                (ImageView) root.findViewById(R.id.stw_interval_detail_item1_type_image),
                (ImageView) root.findViewById(R.id.stw_interval_detail_item2_type_image),
                (ImageView) root.findViewById(R.id.stw_interval_detail_item3_type_image),
                (ImageView) root.findViewById(R.id.stw_interval_detail_item4_type_image),
                (ImageView) root.findViewById(R.id.stw_interval_detail_item5_type_image)
        };

        // 種類名
        mItemTypeName = new TextView[]{
                (TextView) root.findViewById(R.id.stw_interval_detail_item1_type_name),
                (TextView) root.findViewById(R.id.stw_interval_detail_item2_type_name),
                (TextView) root.findViewById(R.id.stw_interval_detail_item3_type_name),
                (TextView) root.findViewById(R.id.stw_interval_detail_item4_type_name),
                (TextView) root.findViewById(R.id.stw_interval_detail_item5_type_name)
        };
        for (TextView tv : mItemTypeName) {
            FontUtil.setFont(tv, 1);
        }

        // 時間設定
        mItemTime = new TextView[]{
                (TextView) root.findViewById(R.id.stw_interval_detail_item1_set_time),
                (TextView) root.findViewById(R.id.stw_interval_detail_item2_set_time),
                (TextView) root.findViewById(R.id.stw_interval_detail_item3_set_time),
                (TextView) root.findViewById(R.id.stw_interval_detail_item4_set_time),
                (TextView) root.findViewById(R.id.stw_interval_detail_item5_set_time)
        };
        for (TextView tv : mItemTime) {
            FontUtil.setFont(tv, 4);
        }

        // SKIP設定
        mSkipLabel = new View[]{
                root.findViewById(R.id.stw_interval_detail_item1_label_skip),
                root.findViewById(R.id.stw_interval_detail_item2_label_skip),
                root.findViewById(R.id.stw_interval_detail_item3_label_skip),
                root.findViewById(R.id.stw_interval_detail_item4_label_skip),
                root.findViewById(R.id.stw_interval_detail_item5_label_skip)
        };

        // ボタン（時計に同期）
        mSendWatch = getTargetView(root, R.id.stw_fragment_interval_detail_action_send_watch, listener);
    }

    /**
     * Stores data before touching any view, so later edit, share and send taps pass this entity
     * on. Calling it again with another entity refreshes every view and starts a new connection
     * check.
     */
    public void initializeViews(IntervalEntity data,
                                final StepTrackerApplication.SendWatchRequestListener connectReceiver) {
        mIntervalData = data;

        // タイトル
        mTitleView.setText(data.getTitle());

        // 扇グラフ
        mPieChart.setIntervalData(
                data.getItem1Id(),
                data.getItem2Id(),
                data.getItem3Id(),
                data.getItem4Id(),
                data.getItem5Id(),
                DataConverter.getTime(data.getItem1Val()),
                DataConverter.getTime(data.getItem2Val()),
                DataConverter.getTime(data.getItem3Val()),
                DataConverter.getTime(data.getItem4Val()),
                DataConverter.getTime(data.getItem5Val()),
                mIntervalTypeNames);

        // The text view shows getGrossTime as a plain string, while the digit images below are
        // built from getTotalTime.
        mTotalTimeView.setText(data.getGrossTime());

        // タイム
        mTimeLabelLayoutUtil.setImages(data.getTotalTime());

        // セット
        mSetLabelLayoutUtil.setImages(String.format(Locale.US, "%2d", data.getSetCount()));

        // 送信＆カード
        if (data.isSendDataFlag()) {
            // Both flags use INVISIBLE rather than GONE, so the icon slots keep their place
            // whether shown or not.
            mWatchLabel.setVisibility(View.VISIBLE);
        } else {
            mWatchLabel.setVisibility(View.INVISIBLE);
        }

        if (data.isCardFlag()) {
            mCardLabel.setVisibility(View.VISIBLE);
        } else {
            mCardLabel.setVisibility(View.INVISIBLE);
        }

        // ITEM1～5生成
        int[] id = new int[]{
                data.getItem1Id(),
                data.getItem2Id(),
                data.getItem3Id(),
                data.getItem4Id(),
                data.getItem5Id()
        };
        // These strings feed the item rows; when DataConverter returns "----" for an item,
        // setItems draws that row as skipped.
        String[] value = new String[]{
                DataConverter.getIntervalTimeToMs(data.getItem1Val()),
                DataConverter.getIntervalTimeToMs(data.getItem2Val()),
                DataConverter.getIntervalTimeToMs(data.getItem3Val()),
                DataConverter.getIntervalTimeToMs(data.getItem4Val()),
                DataConverter.getIntervalTimeToMs(data.getItem5Val())
        };
        // The loop is fixed at five rows, matching the five-element view arrays and the five
        // entity items.
        for (int i = 0; i < 5; i++) {
            setItems(i, id[i], value[i]);
        }

        // Starts unselected so the send button acts as not connected until onReceive reports a
        // connection.
        mSendWatch.setSelected(false);

        // デモの場合は除外
        if (DemoDataSource.isDemoMode() == false) {
            // In demo mode no check is made, so the button stays unselected; sendWatch returns
            // early in demo mode anyway.
            StepTrackerApplication.checkWatchConnected(connectReceiver);
        }
    }

    /**
     * Must receive the same listener instance that was passed to initializeViews for
     * removeWatchConnectedListener to match it.
     */
    public void recycle(final StepTrackerApplication.SendWatchRequestListener connectReceiver) {
        // 通信受信リスナー
        StepTrackerApplication.removeWatchConnectedListener(connectReceiver);
    }

    /**
     * Shows the sent icon, then finishes with RESULT_OK and a "result_finish" extra set to true,
     * so the screen that opened this one can tell a successful send from a plain back.
     */
    public void successSendWatch(FragmentActivity activity) {
        // 時計送信時にインテーバル情報表示更新
        mWatchLabel.setVisibility(View.VISIBLE);
        Intent intent = new Intent();
        intent.putExtra("result_finish", true);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    /**
     * Clears the selected state first so the next send tap opens the connection guide instead of
     * the transfer screen.
     */
    public void disconnectedWatch(FragmentActivity activity) {
        mSendWatch.setSelected(false);
        activity.startActivity(IntervalConnectGuideDialogActivity.createIntent(activity));
    }

    /**
     * Dispatches on the id of the tapped view; ids other than the four registered buttons are
     * ignored.
     */
    public void selectItem(final View view, FragmentActivity activity) {
        int id = view.getId();
        if(id == R.id.stw_fragment_interval_detail_action_back){
            back(activity);
        } else if(id == R.id.stw_fragment_interval_detail_action_edit){
            startEditIntervalSettings(activity);
        } else if(id == R.id.stw_fragment_interval_detail_action_share){
            startShare(activity);
        } else if(id == R.id.stw_fragment_interval_detail_action_send_watch){
            sendWatch(view, activity);
        }
    }

    /**
     * Finds the view, attaches the listener and returns it, so callers that need the button
     * afterwards, such as share and send, keep the reference.
     */
    private static View getTargetView(View parent, int id, View.OnClickListener listener) {
        View view = parent.findViewById(id);
        view.setOnClickListener(listener);
        return view;
    }

    /**
     * Both branches set the same icon and type name; they differ only in the enabled state, the
     * time text and the SKIP label. The id indexes INTERVAL_LABEL_RESOURCE_IDS and
     * mIntervalTypeNames directly, so it must be within both arrays; INTERVAL_LABEL_RESOURCE_IDS
     * allows 0 to 4, and id 0 maps to resource 0.
     */
    private void setItems(int index, int id, String value) {
        // "----" marks an item as skipped. An item with value "----" gets disabled views, a
        // literal "----" time and a visible SKIP label, while any other value is shown as given
        // with the label hidden.
        if ("----".equals(value)) {
            mItemTypeImageView[index].setImageResource(INTERVAL_LABEL_RESOURCE_IDS[id]);
            mItemTypeImageView[index].setEnabled(false);
            mItemTypeName[index].setText(mIntervalTypeNames[id]);
            mItemTypeName[index].setEnabled(false);
            mItemTime[index].setText("----");
            mItemTime[index].setEnabled(false);
            mSkipLabel[index].setVisibility(View.VISIBLE);
        } else {
            mItemTypeImageView[index].setImageResource(INTERVAL_LABEL_RESOURCE_IDS[id]);
            mItemTypeImageView[index].setEnabled(true);
            mItemTypeName[index].setText(mIntervalTypeNames[id]);
            mItemTypeName[index].setEnabled(true);
            mItemTime[index].setText(value);
            mItemTime[index].setEnabled(true);
            mSkipLabel[index].setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A tap while LockUtil is locked does nothing. Otherwise the lock is taken before finish, so a
     * second quick tap cannot trigger another action on the closing screen.
     */
    private void back(final FragmentActivity activity) {
        if (LockUtil.isLocked()) {
            return;
        }
        LockUtil.lock();

        activity.finish();
    }

    /**
     * The demo check runs before the lock check, so a demo-mode tap returns without taking the
     * lock. The edit screen is opened for a result with request code 100 and receives the current
     * mIntervalData.
     */
    private void startEditIntervalSettings(final FragmentActivity activity) {
        // デモモード
        if (DemoDataSource.isDemoMode()) {
            return;
        }
        if (LockUtil.isLocked()) {
            return;
        }
        LockUtil.lock();

        Intent intent = EditIntervalDetailActivity.createIntent(activity, false, mIntervalData);
        activity.startActivityForResult(intent, 100);
    }

    /**
     * When ShareGuideDialogActivity returns an intent, the guide opens for a result with request
     * code 101. When it returns null, the image-creation screen opens directly for the current
     * entity, and no result is expected.
     */
    private void startShare(final FragmentActivity activity) {
        // デモモード
        if (DemoDataSource.isDemoMode()) {
            return;
        }
        if (LockUtil.isLocked()) {
            return;
        }
        LockUtil.lock();

        Intent openShareAppIntent = ShareGuideDialogActivity.createIntent(
                activity, 4);
        if (openShareAppIntent != null) {
            activity.startActivityForResult(openShareAppIntent, 101);
        } else {
            Intent createShareImageIntent = ShareCreateImageActivity.createIntent(
                    activity, mIntervalData, false);
            activity.startActivity(createShareImageIntent);
        }
    }

    /**
     * The lock is taken before the connection is checked, so it is held even when the tap only
     * opens the connection guide. An unselected button means no connection has been reported, and
     * the guide is shown. Otherwise the transfer screen opens for a result with request code 102.
     */
    private void sendWatch(final View view, final FragmentActivity activity) {
        // デモモード
        if (DemoDataSource.isDemoMode()) {
            return;
        }
        if (LockUtil.isLocked()) {
            return;
        }
        LockUtil.lock();

        if (!view.isSelected()) {
            activity.startActivity(IntervalConnectGuideDialogActivity.createIntent(activity));
            return;
        }

        activity.startActivityForResult(ActivityListTransferActivity.createIntent(activity, mIntervalData),
                102);
    }

    /**
     * The connection report may arrive off the main thread, so the selected-state change is posted
     * through runOnUiThread, where views must be changed. The state it sets is what sendWatch
     * checks on the next tap.
     */
    public void onReceive(final boolean isConnected, FragmentActivity activity){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isConnected) {
                    mSendWatch.setSelected(true);
                } else {
                    mSendWatch.setSelected(false);
                }
            }
        });
    }
}
