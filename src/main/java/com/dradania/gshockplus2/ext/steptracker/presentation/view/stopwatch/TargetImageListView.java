/*
 * A RelativeLayout that hands all of its behaviour to a TargetImageListPresenter, passing itself
 * as both the view and the click listener. Size changes, target sizing and selection, clicks, and
 * queries for the clicked target IDs are all forwarded to that presenter. The presenter is created
 * only in init(), so init() must run before layout or any other public method, because every
 * delegate dereferences mPresenter.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.stopwatch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.stopwatch.target.TargetImageListPresenter;

import java.util.List;

/**
 * クラス名 : ターゲット画像リストビュー
 * 機能概要 : ターゲット画像リストビュー。
 */
public class TargetImageListView extends RelativeLayout implements View.OnClickListener{

    /**
     * ターゲット画像リストビューのプレゼンタ。
     */
    private TargetImageListPresenter mPresenter = null;


    /**
     * コンストラクタ。
     */
    public TargetImageListView(Context context) {
        // None of the constructors creates the presenter, so the owner has to call init() after
        // construction.
        super(context);
    }

    /**
     * コンストラクタ。
     */
    public TargetImageListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * コンストラクタ。
     */
    public TargetImageListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 初期化。
     */
    public void init() {
        // プレゼンタ
        mPresenter = new TargetImageListPresenter(TargetImageListView.this, this);
    }


    /**
     * OnClick時のリスナを追加する。
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // super is not called, so the listener is not registered on this layout itself; it is
        // stored by the presenter. Calling this before init() throws a NullPointerException.
        mPresenter.setListener(l);
    }

    /**
     * クリックしたターゲットの ID のリストを取得する。
     * @return クリック順のターゲットID リスト
     */
    public List<Integer> getClickTargetIdList() {
        return mPresenter.getClickTargetIdList();
    }


    /**
     * ターゲットサイズの配列とターゲット数を設定する。
     */
    public void setTargetSizes(int[] targetSizes, int targetCount){
        mPresenter.setTargetSizes(TargetImageListView.this, targetSizes, targetCount);
    }

    /**
     * ターゲットサイズを変更する。
     * @param unselectIndex 変更をしたくないターゲットのポジション
     * @param targetIndex 変更するターゲットのポジション
     * @param toSize 変更後のターゲットのサイズ
     */
    public void changeTargetSize(int unselectIndex, int targetIndex, int toSize){
        // The presenter changes the target first, and the following invalidate() makes the new
        // size visible.
        mPresenter.changeTargetSize(this, unselectIndex, targetIndex, toSize);

        // 再描画
        invalidate();
    }

    /**
     * 指定した位置のターゲットを選択状態にする。
     * @param selectIndex 選択したいターゲットのポジション
     */
    public void selectTargetView(int selectIndex){
        mPresenter.selectTargetView(selectIndex);
    }


    /**
     * Viewのサイズが決定された時に呼ばれる。
     * @param w 決定後の横幅
     * @param h 決定後の高さ
     * @param oldw 決定前の横幅
     * @param oldh 決定前の高さ
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The new width and height are passed on after the base class has recorded them; a layout
        // pass before init() would fail here.
        mPresenter.onSizeChanged(TargetImageListView.this, w, h);
    }


    /**
     * ICON Selected
     */
    @Override
    public void onClick(View view) {
        // init() gives this view to the presenter as an OnClickListener, so clicks on whatever the
        // presenter wires it to arrive here and go back to the presenter to pick the item.
        mPresenter.selectItem(view);
    }
}
