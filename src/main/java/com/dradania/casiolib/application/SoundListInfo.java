package com.dradania.casiolib.application;

/**
 * サウンドリストのデータオブジェクト。
 * 以下のフィールドを保持する
 * <ul>
 * <li>着信音のタイトル
 * <li>着信音のファイル名
 * <li>チェックの状態
 * </ul>
 */
public final class SoundListInfo
{
    public static final int DEFAULT_SOUND_POSITION = 0;

    /**
     * 着信音のタイトル
     */
    private final String mTitle;

    /**
     * 着信音のファイル名
     */
    private final String mFileName;

    /**
     * チェックの状態
     */
    private boolean mChecked = false;

    /**
     * コンストラクタ.
     * @param aTitle 着信音のタイトル
     * @param aFileName 着信音のファイル名
     */
    public SoundListInfo(String aTitle, String aFileName)
    {
        // The title and file name are kept as given and never change. The checked state starts
        // false and is the only field that can be modified.
        mTitle = aTitle;
        mFileName = aFileName;
    }

    /**
     * 着信音のタイトルを取得する。
     * @return 着信音のタイトル
     */
    public String getTitle()
    {
        return mTitle;
    }

    /**
     * 着信音のファイル名を取得する。
     * @return 着信音のファイル名
     */
    public String getFileName()
    {
        return mFileName;
    }

    /**
     * チェックの状態を変更する。
     * @param aChecked チェックの状態
     */
    public void setChecked(boolean aChecked)
    {
        mChecked = aChecked;
    }

    /**
     * チェックの状態を取得する。
     * @return チェックの状態
     */
    public boolean isChecked()
    {
        return mChecked;
    }
}
