/*
 * Common parent of the stamp list fragments: it registers as View.OnClickListener with an empty
 * onClick and an onCreate that only calls super, so subclasses that don't override them ignore
 * clicks.
 */
package com.dradania.gshockplus2.ext.gravitymaster.presentation.view.list;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

/**
 * スタンプリスト画面Baseクラス<br>
 *
 * スタンプリストのフラグメントの親クラスとなる<br>
 */

public class StampListBaseFragment extends Fragment implements View.OnClickListener {

    /**
     * フラグメント作成時の処理<br>
     *
     * ライフサイクルのOSから入ってくる順番が確定していないため、注意して実装すること<br>
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * クリックイベント<br>
     */
    @Override
    public void onClick(final View view) {

    }
}
