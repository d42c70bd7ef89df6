/*
 * Shows the empty-group screen, with a create-group button that asks the host StampListActivity to
 * start group creation. onAttach binds the activity, and onCreateView inflates the layout, wires
 * the click and reads the SearchMode argument. When that argument is true, the button and its plus
 * icon are disabled and drawn at half opacity.
 */
package com.dradania.gshockplus2.ext.gravitymaster.presentation.view.list;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.common.QuickClickChecker;

/**
 * グループデータなし表示のFragmentクラス<br>
 *
 */

public class StampListNoGroupDataFragment extends Fragment {
    /**
     * 検索モードのキー
     */
    private static final String SEARCH_MODE = "SearchMode";

    /**
     * 非活性状態の透過率
     */
    private static final float inactiveAlpha = (float) 0.5;

    /**
     * フラグメント本体
     */
    private View mView;

    /**
     * クリックイベント関連のオブジェクト
     */
    private LinearLayout createGroup;
    /**
     * The plus icon is disabled and faded together with createGroup in search mode.
     */
    private ImageView createGroupPlus;

    /**
     * 	StampListActivity
     */
    private StampListActivity stampListActivity;

    /**
     * 	検索有無
     */
    private boolean isSearchMode;


    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        // Inflates without attaching to container; the framework adds the returned view itself.
        this.mView = inflater.inflate(R.layout.fragment_no_group_data, container, false);

        this.createGroup = (LinearLayout) this.mView.findViewById(R.id.create_group_nodata);
        this.createGroup.setVisibility(View.VISIBLE);
        this.createGroupPlus = (ImageView) this.mView.findViewById(R.id.create_group_plus_nodata);

        this.createGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Ignores taps that QuickClickChecker flags as quick; otherwise it relies on
                // stampListActivity being set during attach.
                if(QuickClickChecker.isQuickClick()){
                    return;
                }
                // グループ作成
                stampListActivity.startCreateGroupActivity();
            }
        });

        // 検索モード時はグループ作成を非活性にする
        final Bundle bundle = this.getArguments();
        // Without arguments, isSearchMode keeps its default false and the button stays active; a
        // missing key also reads as false.
        if (bundle != null) {
            this.isSearchMode = bundle.getBoolean(SEARCH_MODE, false);
            if(this.isSearchMode){
                // Disables both views so taps do nothing, and sets alpha 0.5 so they look
                // inactive.
                this.createGroup.setEnabled(false);
                this.createGroupPlus.setEnabled(false);
                this.createGroup.setAlpha(inactiveAlpha);
                this.createGroupPlus.setAlpha(inactiveAlpha);
            }
        }

        return this.mView;
    }

    /**
     * ActivityとFragmentの関連付けをする<br>
     *
     */
    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // API 23以上ではonAttach(Context)で処理するため無視する
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            return;
        } else {
            onAttachContext(activity);
        }
    }

    /**
     * ActivityとFragmentの関連付けをする<br>
     *
     * API 23以上で対応
     */
    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        onAttachContext(context);
    }

    /**
     * StampListActivityの参照をフィールド変数にバインドする
     * @param context コンテキストオブジェクト
     */
    private void onAttachContext(final Context context){
        Log.d("GroupListFragment", "onAttach");
        try {
            // A ClassCastException is swallowed, leaving stampListActivity null.
            this.stampListActivity = (StampListActivity) context;
        } catch (ClassCastException e) {
            // アクティビティインスタンスの参照取得失敗
        }
    }
}
