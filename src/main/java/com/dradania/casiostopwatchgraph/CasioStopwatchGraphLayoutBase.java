package com.dradania.casiostopwatchgraph;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dradania.casiostopwatchgraph.CasioStopwatchGraphData.DisplayType;

public abstract class CasioStopwatchGraphLayoutBase extends RelativeLayout {
    /**
     * A default data object lets the getters and hasTargetTime work before setStopwatchData is
     * called.
     */
    private CasioStopwatchGraphData mCasioStopwatchGraphData = new CasioStopwatchGraphData();
    /**
     * The default is not passed to the graph view until setDisplayType is called.
     */
    private DisplayType mDisplayType = DisplayType.TARGET_TIME;
    private boolean mIsLongDigitsEnabled = false;

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     */
    public CasioStopwatchGraphLayoutBase(final Context context) {
        super(context);
    }

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param attrs ビューグループの属性定義
     */
    public CasioStopwatchGraphLayoutBase(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param attrs ビューグループの属性定義
     * @param defStyleAttr デフォルトのスタイル定義
     */
    public CasioStopwatchGraphLayoutBase(final Context context,
                                         final AttributeSet attrs,
                                         final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * ストップウォッチデータを設定する
     *
     * @param data ストップウォッチデータ
     */
    public void setStopwatchData(final CasioStopwatchGraphData data) {
        // The same instance is shared with the graph view, so later changes to the data show in
        // both. getStopwatchGraphView must already return a view here.
        mCasioStopwatchGraphData = data;

        // グラフビューにもデータを設定する
        getStopwatchGraphView().setStopwatchData(data);
    }

    /**
     * ストップウォッチデータを取得する
     *
     * @return ストップウォッチデータ
     */
    public CasioStopwatchGraphData getStopwatchData() {
        return mCasioStopwatchGraphData;
    }

    /**
     * 表示情報を設定する
     *
     * @param type 表示情報
     */
    public void setDisplayType(final DisplayType type) {
        mDisplayType = type;
        getStopwatchGraphView().setDisplayType(type);
    }

    /**
     * 表示情報を取得する
     *
     * @return 表示情報
     */
    public DisplayType getDisplayType() {
        return mDisplayType;
    }

    /**
     * 長い桁数の表示を有効にするかどうかを設定する
     *
     * @param enable 有効にする場合true
     */
    public void setIsLongDigitsEnabled(final boolean enable) {
        // The flag is only stored here and is not passed to the graph view.
        mIsLongDigitsEnabled = enable;
    }

    /**
     * 長い桁数の表示が有効かどうかを取得する
     *
     * @return true : 有効 false : 無効
     */
    public boolean isLongDigitsEnabled() {
        return mIsLongDigitsEnabled;
    }

    /**
     * 目標タイムが設定されているかどうかを取得する
     *
     * @return true : 目標タイムが0より大きく設定されている
     */
    public boolean hasTargetTime() {
        // A target time of zero or less counts as not set.
        return 0 < mCasioStopwatchGraphData.getTargetTime();
    }

    /**
     * ストップウォッチグラフビューを取得する
     *
     * @return ストップウォッチグラフビュー
     */
    public abstract CasioStopwatchGraphView getStopwatchGraphView();

    /**
     * Subclasses may override this. The base class ignores it.
     */
    public void setShowSplit(boolean isShow) {
        // nop
    }
}
