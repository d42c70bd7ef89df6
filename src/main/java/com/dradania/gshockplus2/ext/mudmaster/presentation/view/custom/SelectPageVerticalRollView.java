/*
 * Vertical RecyclerView drum roll for picking a page. setDataList installs a SelectPageAdapter,
 * and the SelectPageVerticalRollPresenter added as a scroll listener in initialize passes page
 * changes on to the listener set here. Disabling the view scrolls it to a preset position, dims
 * the visible rows and swallows touches; enabling it again restores full alpha. onSizeChanged sets
 * each row's height to the view height divided by the display count.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.custom.SelectPageVerticalRollPresenter;
import com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.custom.SettingSelectData;

import java.util.List;

/**
 * 表示ページの選択を表す縦のドラムロール
 */
public class SelectPageVerticalRollView extends RecyclerView {

    /**
     * 一度に表示可能な最大数（currentPageが中央に該当するアイテムを指す）
     */
    private int mMaxDisplayItems = 3;
    /**
     * 無効状態のポジション
     */
    private int mDisabledPosition = 0;
    /**
     * プレゼンター
     */
    private SelectPageVerticalRollPresenter mPresenter = null;

    /**
     * Supplied by the caller and handed to the presenter; this view never calls it itself.
     */
    public interface OnChangedPageListener {
        /**
         * ページが変更されたタイミングで呼び出される
         *
         * @param page 現在のページ
         */
        void onChangedPage(int page);
    }

    /**
     * コンストラクタ
     * @param context コンテキスト
     */
    public SelectPageVerticalRollView(Context context) {
        super(context);

        initialize();
    }

    /**
     * コンストラクタ
     * @param context コンテキスト
     * @param attrs 属性
     */
    public SelectPageVerticalRollView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initialize();
    }

    /**
     * コンストラクタ
     * @param context コンテキスト
     * @param attrs 属性
     * @param defStyleAttr スタイル
     */
    public SelectPageVerticalRollView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initialize();
    }

    /**
     * 無効状態のポジションを設定
     *
     * @param pos ポジション
     */
    public void setDisabledPosition(int pos){
        // Used only when enabled later changes from true to false; setting it while already
        // disabled does not scroll.
        mDisabledPosition = pos;
    }

    /**
     * セットコールバック
     * @param listener リスナー
     */
    public void setOnChangedPageListener(OnChangedPageListener listener){

        // The presenter is created in every constructor, so this can be called before setDataList.
        mPresenter.setOnChangedPageListener(listener);
    }

    /**
     * ロール表示データを設定
     *
     * @param list 表示データ
     * @param maxDisplayItems 一度に表示可能な最大数（currentPageが中央に該当するアイテムを指す）
     */
    public void setDataList(List<SettingSelectData> list, int maxDisplayItems){
        // Stored so onSizeChanged divides by the same count the adapter pads with.
        mMaxDisplayItems = maxDisplayItems;

        // Each call installs a new adapter; null gravity keeps the layout's gravity.
        setAdapter(new SelectPageAdapter(this, list, maxDisplayItems, null));
    }

    /**
     * ロール表示データを設定
     *
     * @param list 表示データ
     * @param maxDisplayItems 一度に表示可能な最大数（currentPageが中央に該当するアイテムを指す）
     * @param gravity テキストの配置
     */
    public void setDataList(List<SettingSelectData> list, int maxDisplayItems, Integer gravity){
        mMaxDisplayItems = maxDisplayItems;

        setAdapter(new SelectPageAdapter(this, list, maxDisplayItems, gravity));
    }

    /**
     * 最初のスクロール位置をセット
     *
     * @param pos ポジション
     */
    public void setFirstScrollPosition(int pos){
        // Searches only the attached children and expects each child's tag to hold an Integer
        // position; any other tag makes the unboxing cast throw.
        int childMax = getChildCount();
        for(int idx = 0; idx < childMax; ++idx) {
            View child = getChildAt(idx);

            if((int)child.getTag() == pos){
                // Scrolls by the child's y offset so its top reaches the view's top; a child at
                // y=120 moves up 120 px to y=0.
                scrollBy(0, (int)child.getY());
                return;
            }
        }

        // The target is not attached, so scrollToPosition jumps to it and LinearLayoutManager
        // chooses the alignment.
        scrollToPosition(pos);
    }

    @Override
    public void setEnabled(boolean enabled){
        // The old state is read before super changes it, so the work below runs only on a real
        // change.
        boolean flg = isEnabled();

        super.setEnabled(enabled);

        if(flg != enabled){
            if(!enabled){
                // On disabling, the roll snaps to mDisabledPosition before the rows are dimmed.
                setFirstScrollPosition(mDisabledPosition);
            }

            float alpha = getAlpha(enabled);
            int childMax = getChildCount();
            // Only attached rows are updated here; rows created later get their alpha from the
            // adapter.
            for(int idx = 0; idx < childMax; ++idx){
                getChildAt(idx).setAlpha(alpha);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e){
        // Returning true consumes the event, so no drag or fling starts.
        if(!isEnabled()){
            // 無効時はタッチ動作なし
            return true;
        }

        return super.onTouchEvent(e);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh){
        super.onSizeChanged(w, h, oldw, oldh);

        int childMax = getChildCount();
        // Must be nonzero. With h=300 and a count of 3, each row is 100 px; integer division drops
        // the remainder, so 310/3 gives 103.
        int childHeight = h / mMaxDisplayItems;
        for (int idx = 0; idx < childMax; ++idx) {
            // Assumes every child is a TextView, as the adapter inflates them.
            TextView child = (TextView)getChildAt(idx);
            if (child.getHeight() != childHeight) {
                child.setHeight(childHeight);
            }
        }
    }

    /**
     * [初期化処理]
     */
    private void initialize() {

        // Every constructor path runs this; the null check keeps the presenter to a single scroll
        // listener.
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        if (mPresenter == null) {
            mPresenter = new SelectPageVerticalRollPresenter();

            this.addOnScrollListener(mPresenter);
        }
    }

    /**
     * α値を取得
     *
     * @param enabled 有効？
     * @return α値
     */
    public float getAlpha(boolean enabled){
        // An overload of View.getAlpha chosen by its argument: 0.45 when disabled, 1.0 when
        // enabled. The adapter uses it too, so old and new rows match.
        if(!enabled) {
            return 0.45f;
        }
        else{
            return 1.f;
        }
    }
}
