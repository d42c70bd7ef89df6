/*
 * Binds one row of a vertical roll list. Padding rows above and below the data keep blank text, so
 * the first and last items can reach the middle of the view. getViewType decides whether a
 * position holds data or padding. refreshView sets the text, row height and alpha from values read
 * through the list's Observer.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.presenter.interval.dialog;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.custom.SettingSelectData;

/**
 * アイテムリストアイテムのPresenterクラス
 *
 */
public class SelectPageItemPresenter extends RecyclerView.ViewHolder {
    private static final int VIEW_TYPE_NONE = 0;
    private static final int VIEW_TYPE_NORMAL = 1;

    private final int mViewType;
    private final TextView mView;
    private final Observer mObserver;


    /**
     * アダプター設定用のViewType取得
     * @param position      開始位置
     * @param dataSize      データサイズ
     * @return              ViewType VIEW_TYPE_NONE/VIEW_TYPE_NORMAL
     */
    public static int getViewType(int position, int dataSize, int maxDispSize) {
        // With 3 visible rows the offset is 1, so for 60 items positions 1 to 60 hold data and
        // positions 0 and 61 are blank.
        int offset = maxDispSize / 2;
        return ((position >= offset) && (position < (dataSize + offset)))
                ? VIEW_TYPE_NORMAL : VIEW_TYPE_NONE;
    }

    /**
     * コンストラクタ
     *
     * @param viewType
     * @param view
     * @param observer
     */
    public SelectPageItemPresenter(int viewType, TextView view, Observer observer) {
        super(view);

        this.mViewType = viewType;
        this.mView = view;
        this.mObserver = observer;
    }

    /**
     * 表示更新
     *
     * @param position 　表示位置
     * @param alpha    　透明度
     */
    public void refreshView(int position, float alpha) {
        int maxDispSize = mObserver.getMaxDisplayItems();

        switch (this.mViewType) {
            case VIEW_TYPE_NONE:
                mView.setText("");
                break;

            case VIEW_TYPE_NORMAL:
                int offset = maxDispSize / 2;
                // Subtracts the same offset to get the data index, so position 1 shows item 0.
                mView.setText(mObserver.getItem(position - offset).getDisplay());
                break;

            default:
                break;
        }

        // Tags the row with its adapter position, padding rows included.
        mView.setTag(position);

        // 表示エリアの高さを調整
        int viewHeight = mObserver.getParentHeight() / maxDispSize;
        // 均等割で余りが出る場合は高さを1加算する
        if ((mObserver.getParentHeight() % maxDispSize) > 0) {
            viewHeight++;
        }

        // The height is the parent height over the row count, rounded up. A parent height of 100
        // over 3 rows gives 33 with a remainder, so each row is 34 high and the rows fill the
        // parent.
        mView.setHeight(viewHeight);

        mView.setAlpha(alpha);
    }

    /**
     * リストアイテム表示に必要な情報を提供するObserverインターフェース
     *
     */
    public interface Observer {
        /**
         * 表示エリアの最大値を取得する
         *
         * @return 表示エリアの最大値
         */
        int getMaxDisplayItems();

        /**
         * 表示エリアの高さを取得する
         *
         * @return 表示エリアの高さ
         */
        int getParentHeight();

        /**
         * 指定された位置のアイテムを取得する
         *
         * @param index 対象アイテムのindex
         * @return 設定データ
         */
        SettingSelectData getItem(int index);
    }
}
