package jp.co.dradania.crc;

/**
 * 外部共有CRC-API呼び出しクラス
 */
public class CalcCrcApi {
    static {
        // Loaded in the static initializer, so if the library is missing, the first use of crc
        // fails with an error.
        System.loadLibrary("crc_api");
    }

    private CalcCrcApi() {}

    /**
     * CRC演算
     * @param initial 初期値(1回目の場合は0, それ以外は前回計算値)
     * @param data デバイスから取得したデータ(バイト配列)
     * @return CRC演算値
     */
    public static int crc(int initial, byte[] data) {
        return nCrc(initial, data);
    }

    /**
     * CRC演算
     * @param initial 初期値(1回目の場合は0, それ以外は前回計算値)
     * @param data デバイスから取得したデータ(バイト配列)
     * @return CRC演算値
     */
    private static native int nCrc(int initial, byte[] data);
}
