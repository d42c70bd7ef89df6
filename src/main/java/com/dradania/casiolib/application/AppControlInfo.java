package com.dradania.casiolib.application;

/**
 * アプリ制御情報クラス
 */
final public class AppControlInfo {
	
	private String mPackageName = null;
	private String mAppName = null;
	/**
	 * A new instance is owned by the user until setOwner is called.
	 */
	private int mOwner = OWNER_USER;

	/**
	 * ユーザ設定
	 */
	public static final int OWNER_USER = 0;
	
	/**
	 * 本アプリの設定
	 */
	public static final int OWNER_THIS = 1;
	
	/**
	 * コンストラクタ
	 */
	public AppControlInfo() {
		super();
	}

	/**
	 * コンストラクタ
	 * @param aInfo コピー対象
	 */
	public AppControlInfo(AppControlInfo aInfo) {
		super();
		mPackageName	= aInfo.mPackageName;
		mAppName		= aInfo.mAppName;
		mOwner			= aInfo.mOwner;
	}
	
	/**
	 * パッケージ名設定
	 * @param aPackageName パッケージ名
	 */
	public void setPackageName(String aPackageName) {
		mPackageName = aPackageName;
	}
	
	/**
	 * パッケージ名取得
	 * @return パッケージ名
	 */
	public String getPackageName() { 
		return mPackageName;
	}
	
	/**
	 * アプリ名設定
	 * @param aAppName アプリ名
	 */
	public void setAppName(String aAppName) {
		mAppName = aAppName;
	}
	
	/**
	 * アプリ名取得
	 * @return アプリ名
	 */
	public String getAppName() { 
		return mAppName;
	}

	/**
	 * 所有者設定
	 * @param aOwner 所有者
	 */
	public void setOwner(int aOwner) {
		// Expected values are OWNER_USER (0) or OWNER_THIS (1); other values are stored without
		// any check.
		mOwner = aOwner;
	}
	
	/**
	 * 所有者取得<br>
	 * <ul>
	 * <li>{@link AppControlInfo#OWNER_USER}
	 * <li>{@link AppControlInfo#OWNER_THIS}
	 * </ul>
	 * @return 所有者
	 */
	public int getOwner() {
		return mOwner;
	}
}
