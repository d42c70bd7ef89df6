/*
 * A ViewHolder for one row of a vertical selection list. The list is padded with blank rows,
 * maxDisplayItems / 2 before the data and the same after it. getViewType sorts positions into
 * blank or data rows, and refreshView fills the text from the Observer, tags the row with its
 * position and sets its height and alpha.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.interval.dialog;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradania.gshockplus2.ext.mudmaster.presentation.presenter.custom.SettingSelectData;

/**
 * 選択ダイアログ項目 Presenter
 */
public class SelectPageItemPresenter extends RecyclerView.ViewHolder {
    /**
     * Example with maxDisplayItems 5 and listCount 3: frontEmptyCount is 2, so positions 0–1 are
     * NONE, 2–4 are NORMAL and 5 onward are NONE.
     */
    public static int getViewType(int pos, int listCount, int maxDisplayItems) {
        int frontEmptyCount = maxDisplayItems / 2;
        if (pos < frontEmptyCount) {
            return VIEW_TYPE_NONE;
        }
        if (pos >= frontEmptyCount + listCount) {
            return VIEW_TYPE_NONE;
        }
        return VIEW_TYPE_NORMAL;
    }

    private static final int VIEW_TYPE_NONE = 0;    // 空データ
    private static final int VIEW_TYPE_NORMAL = 1;  // 通常データ
    private final int mViewType;
    private final Observer mObserver;
    private final TextView mView;

    /**
     * コンストラクタ
     *
     * @param viewType アイテムViewタイプ
     * @param view     アイテムView
     * @param observer アイテムView監査
     */
    public SelectPageItemPresenter(int viewType, TextView view, Observer observer) {
        super(view);
        mViewType = viewType;
        mView = view;
        mObserver = observer;
    }

    /**
     * View更新
     *
     * @param pos   Position
     * @param alpha Alpha
     */
    public void refreshView(int pos, float alpha) {
        int maxDisplayItems = mObserver.getMaxDisplayItems();

        // 項目表示設定
        switch (mViewType) {
            case VIEW_TYPE_NONE:
                mView.setText("");
                break;
            case VIEW_TYPE_NORMAL:
                // Removes the front padding to get the data index. With 5 visible rows, position 2
                // maps to item 0.
                int dataIndex = pos - maxDisplayItems / 2;
                SettingSelectData item = mObserver.getItem(dataIndex);
                mView.setText(item.getDisplay());
                break;
        }

        // タグ情報設定
        mView.setTag(pos);

        // View構成
        int cellHeight = mObserver.getParentHeight() / maxDisplayItems;
        // Rounds the cell height up so the cells fill the parent. A height of 500 over 5 rows
        // gives 100; 502 over 5 gives 100 with remainder 2, so the cell becomes 101.
        // maxDisplayItems must be positive here.
        if (mObserver.getParentHeight() % maxDisplayItems > 0) {
            cellHeight++;
        }
        mView.setHeight(cellHeight);
        mView.setAlpha(alpha);
    }

    public interface Observer {
        int getParentHeight();       //Viewエリアの高さ
        int getMaxDisplayItems();    //最大表示数
        SettingSelectData getItem(int position);    //項目
    }
}
