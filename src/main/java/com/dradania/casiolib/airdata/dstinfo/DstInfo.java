/*
 * Holds the loaded DST rule files and leap second files behind one lock object. Each of the two
 * load methods replaces its group of fields inside the lock, and every getter reads under the same
 * lock. A getter therefore never returns a value from the middle of a group reload. Code outside
 * this class can take the same lock through getDstFileLockObject.
 */
package com.dradania.casiolib.airdata.dstinfo;

import android.content.Context;

import com.dradania.casiolib.airdata.AirDataConfig;

import java.util.List;

/**
 * 夏時刻(AirData)の情報を集約するクラス。
 * <br>保持する項目は以下。
 * <ul>
 * <li>DSTのファイル群。</li>
 * <li>閏秒のファイル群。</li>
 * </ul>
 */
public class DstInfo {
	/**
	 * 排他用のオブジェクト。
	 */
	private final Object mDstFileLock = new Object();

	/**
	 * 各ロードメソッド側で排他用のオブジェクトを取得することができるようにするもの。
	 */
	public Object getDstFileLockObject() {
		return mDstFileLock;
	}

	//ロードするDSTのファイル群。
	/**
	 * バージョン情報。
	 */
	private DstVersion mDstVersion = null;
	/**
	 * 都市リスト。
	 */
	private CityInfo.Loader mCityListLoader = null;
	/**
	 * ルール。
	 */
	private DstRules mDstRules = null;
	/**
	 * 都市ごとの選択、AdvAirのDST選択画面の順番を保持するもの。
	 */
	private DstSelections mDstSelections = null;
	/**
	 * ラマダーン機能。
	 */
	private DstRamadan mDstRamadan = null;

	//ロードする閏秒のファイル群。
	/**
	 * バージョン情報。
	 */
	private LeapSecondVersion mLeapSecondVersion = null;
	/**
	 * 閏秒情報。
	 */
	private LeapSecond mLeapSecond = null;

	/**
	 * DSTのファイル群を読み込む。
	 * @param context コンテキスト(【重要】Activityなど生存期間が長いと判断されるものを渡すと解放されずメモリリーク発生の可能性があるため注意)。
	 */
	public void loadDstRuleData(Context context) {
		// All five DST sources are reloaded together while the lock is held; the city list loader
		// is created afresh and filled before the rules are read.
		synchronized (mDstFileLock) {
			mDstVersion = DstVersion.loadDstVersion(context);

			mCityListLoader = new CityInfo.Loader(context);
			mCityListLoader.loadCityList();

			mDstRules = DstRules.loadDstRules(context, AirDataConfig.DstInfoFiles.DstRule.RULE);

			mDstSelections = DstSelections.loadDstSelections(context);

			mDstRamadan = DstRamadan.loadDstRamadan(context);
		}
	}

	/**
	 * 閏秒のファイル群を読み込む。
	 * @param context コンテキスト(【重要】Activityなど生存期間が長いと判断されるものを渡すと解放されずメモリリーク発生の可能性があるため注意)。
	 */
	public void loadLeapSecondData(Context context) {
		synchronized (mDstFileLock) {
			mLeapSecondVersion = LeapSecondVersion.load(context);
			// The version must load first because its isUsePreset flag is passed into
			// LeapSecond.load, so this call order is required.
			mLeapSecond = LeapSecond.load(context, mLeapSecondVersion.isUsePreset());
		}
	}

	/**
	 * DSTのバージョン情報を取得する。<br>
	 * @return バージョン情報。
	 */
	public DstVersion getDstVersion() {
		synchronized (mDstFileLock) {
			return mDstVersion;
		}
	}

	/**
	 * 都市リストを取得する。<br>
	 * @return 都市リスト。
	 */
	public List<CityInfo> getCityInfoList() {
		synchronized (mDstFileLock) {
			// Delegates to the loader created in loadDstRuleData; this class keeps no city list of
			// its own.
			return mCityListLoader.getCityInfoList();
		}
	}

	/**
	 * UTC都市を取得する。<br>
	 * @return UTC都市。
	 */
	public CityInfo getUtcCityInfo() {
		synchronized (mDstFileLock) {
			// Also answered by the loader, under the same lock as the list.
			return mCityListLoader.getUtcCityInfo();
		}
	}

	/**
	 * ルールを取得する。<br>
	 * @return ルール。
	 */
	public DstRules getDstRules() {
		synchronized (mDstFileLock) {
			return mDstRules;
		}
	}

	/**
	 * 都市ごとの選択、AdvAirのDST選択画面の順番を保持するものを取得する。<br>
	 * @return 選択、リスト保持クラス。
	 */
	public DstSelections getDstSelections() {
		synchronized (mDstFileLock) {
			return mDstSelections;
		}
	}

	/**
	 * ラマダーン機能を取得する。<br>
	 * @return ラマダーン機能。
	 */
	public DstRamadan getDstRamadan() {
		synchronized (mDstFileLock) {
			return mDstRamadan;
		}
	}

	/**
	 * 閏秒のバージョンを取得する。<br>
	 * @return 閏秒のバージョン。
	 */
	public LeapSecondVersion getLeapSecondVersion() {
		synchronized (mDstFileLock) {
			return mLeapSecondVersion;
		}
	}

	/**
	 * 閏秒の情報を取得する。<br>
	 * @return 閏秒。
	 */
	public LeapSecond getLeapSecond() {
		synchronized (mDstFileLock) {
			return mLeapSecond;
		}
	}

}
