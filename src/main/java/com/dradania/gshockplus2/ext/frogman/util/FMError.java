package com.dradania.gshockplus2.ext.frogman.util;

import com.dradania.gshockplus2.ext.gravitymaster.R;

/**
 * @brief FrogMMan エラー定義
 */
public enum FMError {
	//■アクティビティ■
		//－アクティビティタイトル編集－
		/** 空欄チェックエラー（アクティビティタイトル編集） */
		ERR100_001(R.string.error_100_001),

		//－マルチピクチャー編集－
		/** ファイルサイズオーバー（マルチピクチャー編集） */
		ERR100_002(R.string.error_100_002),
		/** 読み込みエラー（マルチピクチャー編集） */
		ERR100_003(R.string.error_100_003),
		/** 上限値オーバー（マルチピクチャー編集） */
		ERR100_004(R.string.error_100_004),
		/** 書き込みエラー（マルチピクチャー編集） */
		ERR100_005(R.string.error_100_005),
		/** 読み込みエラー（ピクチャーキャプチャ編集） */
		ERR100_006(R.string.error_100_006),
		/** 書き込みエラー（ピクチャーキャプチャ編集） */
		ERR100_007(R.string.error_100_007),
		/** 書き込みエラー（ピクチャーデータ編集） */
		ERR100_008(R.string.error_100_008),
		/** 読み込みエラー（ピクチャーデータ編集） */
		ERR100_009(R.string.error_100_009),
		//－アルバム表示－
		/** データ最大値チェックエラー（マルチピクチャー編集） */
		ERR200_001(R.string.error_200_001),
		/** 画像読み込みエラー */
		ERR100_011(R.string.rmw_error_100_011),

	//■ポイント■
		//－ポイント名編集－
		/** ポイント名文字数エラー（ポイント名編集） */
		ERR300_001_1(R.string.rmw_error_300_001_1),
		/**
		 * Same point-name check as ERR300_001_1, but Validation applies a limit of 255 instead of
		 * 50.
		 */
		ERR300_001_2(R.string.rmw_error_300_001_2),
		//－メモ編集－
		/** メモ文字数エラー（メモ編集） */
		ERR300_002(R.string.rmw_error_300_002),
		//－位置調整（マップ個別）－
		/** ポイント名空欄チェックエラー */
		ERR300_003(R.string.rmw_error_300_003),
		/** 位置調整範囲外エラー（国内） */
		ERR300_004(R.string.rmw_error_300_004),
		/** 位置調整範囲外エラー（国外） */
		ERR300_005(R.string.rmw_error_300_005),
		/** 緯度経度フォーマットエラー */
		ERR300_006(R.string.rmw_error_300_006),

	//■マイルート■
		//－マイルート詳細－
		/** マップ画像ダウンロードエラー */
		ERR400_001(R.string.rmw_error_400_001),
		/** AccessToken取得エラー */
		ERR400_001_1(R.string.error_400_001_1),
		/** マップタイル作成エラー */
		ERR400_001_2(R.string.error_400_001_2),

		/** マップ画像ダウンロードエラー */
		ERR400_002(R.string.error_400_002),
		/** 潮汐ポイント設定タイトルエラー */
		ERR400_002_01(R.string.tide_graph_point_setting_title_errorMessage),
		/** 潮汐ポイント設定満潮時刻エラー */
		ERR400_002_02(R.string.tide_graph_point_setting_highTime_errorMessage),
		/** AccessToken取得エラー */
		ERR400_003(R.string.error_400_003),
		/** マップタイル作成エラー */
		ERR400_004(R.string.error_400_004),

		//－マイルート作成－
		/** 100%まで端末用ファイル出力エラー */
		ERR400_005(R.string.error_400_005),
		/** 20ポイント転写エラー */
		ERR400_006(R.string.error_400_006),
		/** 3Dマップ生成エラー */
		ERR400_007(R.string.error_400_007),
		/** 本線ルート検索エラー */
		ERR400_008(R.string.error_400_008),

		//－3Dマップ表示－
		/** データ束サイズオーバー，または読み込みエラー */
		ERR500_001(R.string.error_500_001),

	//■時計本体との接続■
		//－データ吸い上げ・－データ書き戻し－
		/** 時刻取得エラー */
		ERR600_001(R.string.error_600_001),
		/** 位置情報取得エラー */
		ERR600_002(R.string.error_600_002),
		/** GPS未測位エラー */
		ERR600_003(R.string.error_600_003),

	//■共通■
		/** 管理ファイル読み込みエラー（固有エラー） */
		ERR999_996(R.string.error_999_996),
		/** 必須項目チェックエラー */
		ERR999_997(R.string.error_999_997),
		/** ストレージ空き容量エラー */
		ERR999_998(R.string.error_999_998),
		/** 通信エラー（タイムアウト等） */
		ERR999_999(R.string.error_999_999),
	/**
	 * The lone semicolon ends the constant list, so every constant above can keep its trailing
	 * comma.
	 */
	;

	private final int messageId;

	/**
	 * id is a string resource; Validation passes it to CommonOkDialogFragment as the dialog
	 * message.
	 */
	private FMError(int id) {
		messageId = id;
	}

	/**
	 * Constants that share a message resource, such as ERR400_001_1 and ERR400_003, differ only by
	 * name.
	 */
	public int getMessageId() {
		return messageId;
	}
};
