package com.dradania.casiolib.airdata;

/**
 * エアデータファイルのバージョン情報を定義するインターフェース。
 */
public interface IAirDataVersion {

    /**
     * 表示用のバージョンテキストを返す。
     */
    public String getDisplayVersion();

    /**
     * ファイル名を返す。
     */
    public String getFileName();
}
