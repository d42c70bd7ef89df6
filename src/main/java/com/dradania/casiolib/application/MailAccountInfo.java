package com.dradania.casiolib.application;

/**
 * メールアカウント情報.<br>
 * 新着・未読メールを通知するのに必要なメール情報となる.
 */
public final class MailAccountInfo {

    /**
     * 状態なし.
     */
    public static final long NEWEST_DATA_NO_DATA = 0;

    /**
     * 未更新 or 未通知.
     */
    public static final long NEWEST_DATA_NO_UPDATE = -1;

    // メールアカウント
    private String mAddress = null;
    // ユーザ名
    private String mAccountName = null;
    // パスワード
    private String mAccountPassword = null;
    // アカウント名
    private String mDescription = null;
    // メールサーバ
    private String mServerName = null;
    // SSL通信可否
    private boolean mUseSSL = false;
    // ポート
    private int mServerPort = 0;
    // 通信プロトコルタイプ
    private boolean mIsImap = false;
    // 取得設定
    private boolean mIsEnabled = false;

    // 最新更新データ
    private long mNewestData = NEWEST_DATA_NO_UPDATE;

    /**
     * コンストラクタ(デフォルトコンストラクタとなる).
     */
    public MailAccountInfo() {
    }

    /**
     * コピーコンストラクタ.
     *
     * @param aOriginal コピー元のオブジェクト
     */
    public MailAccountInfo(final MailAccountInfo aOriginal) {
        // Every field must be copied here; a field left out would take its default value in
        // copies. The String fields are shared, which is harmless because String is immutable.
        mAddress = aOriginal.mAddress;
        mAccountName = aOriginal.mAccountName;
        mAccountPassword = aOriginal.mAccountPassword;
        mDescription = aOriginal.mDescription;
        mServerName = aOriginal.mServerName;
        mUseSSL = aOriginal.mUseSSL;
        mServerPort = aOriginal.mServerPort;
        mIsImap = aOriginal.mIsImap;
        mIsEnabled = aOriginal.mIsEnabled;
        mNewestData = aOriginal.mNewestData;
    }

    /**
     * set AccountAddress.
     *
     * @param aAddress AccountAddress
     */
    public void setAddress(final String aAddress) {
        mAddress = aAddress;
    }

    /**
     * get AccountAddress.
     *
     * @return address
     */
    public String getAddress() {
        return mAddress;
    }

    /**
     * set AccountName.
     *
     * @param aAccountName AccountName
     */
    public void setAccountName(final String aAccountName) {
        mAccountName = aAccountName;
    }

    /**
     * get AccountName.
     *
     * @return AccountName
     */
    public String getAccountName() {
        return mAccountName;
    }

    /**
     * set AccountPassword.
     *
     * @param aAccountPassword AccountPassword
     */
    public void setAccountPassword(final String aAccountPassword) {
        mAccountPassword = aAccountPassword;
    }

    /**
     * get AccountPassword.
     *
     * @return AccountPassword
     */
    public String getAccountPassword() {
        return mAccountPassword;
    }

    /**
     * set Description.
     *
     * @param aDescription Description
     */
    public void setDescription(final String aDescription) {
        mDescription = aDescription;
    }

    /**
     * get Description.
     *
     * @return Description
     */
    public String getDescription() {
        return mDescription;
    }

    /**
     * set ServerName.
     *
     * @param aServerName ServerName
     */
    public void setServerName(final String aServerName) {
        mServerName = aServerName;
    }

    /**
     * get ServerName.
     *
     * @return ServerName
     */
    public String getServerName() {
        return mServerName;
    }

    /**
     * set UseSSL.
     *
     * @param aUseSSL UseSSL
     */
    public void setUseSSL(final boolean aUseSSL) {
        mUseSSL = aUseSSL;
    }

    /**
     * get UseSSL.
     *
     * @return UseSSL
     */
    public boolean getUseSSL() {
        return mUseSSL;
    }

    /**
     * set Port.
     *
     * @param aServerPort Port
     */
    public void setServerPort(final int aServerPort) {
        // Stays 0 until set.
        mServerPort = aServerPort;
    }

    /**
     * get Port.
     *
     * @return Port
     */
    public int getServerPort() {
        return mServerPort;
    }

    /**
     * set imapflg.
     *
     * @param aIsImap imapflg
     */
    public void setIsImap(final boolean aIsImap) {
        mIsImap = aIsImap;
    }

    /**
     * get imapflg.<br>
     * trueの場合はimapになる
     * falseの場合はpop3になる
     *
     * @return imapflg
     */
    public boolean isImap() {
        return mIsImap;
    }

    /**
     * set IsEnabled.
     *
     * @param aIsEnabled IsEnabled
     */
    public void setIsEnabled(final boolean aIsEnabled) {
        // Defaults to false, so a new account stays disabled until this is called.
        mIsEnabled = aIsEnabled;
    }

    /**
     * get IsEnabled.
     *
     * @return IsEnabled
     */
    public boolean isEnabled() {
        return mIsEnabled;
    }

    /**
     * set newestdata.
     *
     * @param aNewestData newestdata
     */
    public void setNewestData(final long aNewestData) {
        // Any long is stored as given. NEWEST_DATA_NO_DATA (0) and NEWEST_DATA_NO_UPDATE (-1) are
        // the special states, and a new instance starts at NEWEST_DATA_NO_UPDATE.
        mNewestData = aNewestData;
    }

    /**
     * get newestdata.
     *
     * @return newestdata
     */
    public long getNewestData() {
        // Returns NEWEST_DATA_NO_UPDATE until a value is set or copied in.
        return mNewestData;
    }
}
