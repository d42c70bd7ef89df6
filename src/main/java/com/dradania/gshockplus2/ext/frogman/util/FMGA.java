/*
 * Holds only string constants, one tag per screen or action, numbered GA_MSG001 to GA_MSG050 with
 * no gaps. Every value starts with "FMW" and no two values repeat. The class has no methods or
 * state. The constants group by feature area in the order activities, points, my routes, route
 * creation, then watch connection, backup, tide and walkthrough. Inside each group the list or
 * entry screen comes first, then the detail screen, then actions started from that detail screen.
 */
package com.dradania.gshockplus2.ext.frogman.util;

/**
 * GA定数IF
 */
public class FMGA {
	/** GoogleAnalyticsタグ　一覧 */
	public static final String GA_MSG001 = "FMWActivityList";						// アクティビティ一覧
	/**
	 * Activity tags: 004 to 009 are all actions reached from the detail screen logged by 003.
	 */
	public static final String GA_MSG002 = "FMWActivityDelete";					// アクティビティ削除
	public static final String GA_MSG003 = "FMWActivityDetail";					// アクティビティ詳細
	public static final String GA_MSG004 = "FMWActivitySelectThumbnail";			// アクティビティ詳細からサムネイル切り替え
	public static final String GA_MSG005 = "FMWActivityChangeTitle";				// アクティビティ詳細からタイトル編集
	public static final String GA_MSG006 = "FMWActivityMorePicture";				// アクティビティ詳細からもっと見る
	public static final String GA_MSG007 = "FMWActivityDeletePicture";			// アクティビティ詳細から写真を削除
	public static final String GA_MSG008 = "FMWActivityMapAll";					// アクティビティ詳細からマップ全体
	public static final String GA_MSG009 = "FMWActivity3DMap";					// アクティビティ詳細から3Dマップ閲覧
	public static final String GA_MSG010 = "FMWActivityAlbum";					// アクティビティアルバム

	/**
	 * Point tags follow the same list, delete, detail pattern as the activity group, with 014 to
	 * 016 reached from detail.
	 */
	public static final String GA_MSG011 = "FMWPointList";							// ポイント一覧
	public static final String GA_MSG012 = "FMWPointDelete";						// ポイント削除
	public static final String GA_MSG013 = "FMWPointDetail";						// ポイント詳細
	public static final String GA_MSG014 = "FMWPointChangeTitle";					// ポイント詳細から名前編集
	public static final String GA_MSG015 = "FMWPointChangeMemo";					// ポイント詳細からメモ編集
	public static final String GA_MSG016 = "FMWPointMapAll";						// ポイント詳細からマップ全体

	/**
	 * 017 and 018 cover the first-time coaching flow; 019 onward are the normal list and detail
	 * screens.
	 */
	public static final String GA_MSG017 = "FMWRouteListFirstCoaching";			// 初めてのマイルート（初めてマイルートボタンをタップ）
	public static final String GA_MSG018 = "FMWRouteListSelectNewCreate";			// 初めてのマイルート（新規作成）
	public static final String GA_MSG019 = "FMWRouteList";							// マイルート一覧
	public static final String GA_MSG020 = "FMWRouteDetail";						// マイルート詳細
	public static final String GA_MSG021 = "FMWRouteDetailMapDownLoad";			// マイルート詳細からマップ読み込み
	public static final String GA_MSG022 = "FMWRouteDetailMapAll";				// マイルート詳細からマップ全体
	public static final String GA_MSG023 = "FMWRouteDetail3DMap";					// マイルート詳細から3Dマップ
	public static final String GA_MSG024 = "FMWRouteDelete";						// マイルート詳細から削除

	/**
	 * Creation tags cover three paths: manual point entry (025–034), from activity data (035–038)
	 * and from external data (039–042). Each of the last two has entry, stopover and finish tags.
	 */
	public static final String GA_MSG025 = "FMWRouteCreateFirstDialog";			// マイルート作成（始点、中継点ともない）
	public static final String GA_MSG026 = "FMWRouteCreateStartPoint";				// マイルート作成（始点設定ボタンをタップ）
	public static final String GA_MSG027 = "FMWRouteCreateSelectMypoint";			// マイルート作成（自分で選択）
	public static final String GA_MSG028 = "FMWRouteCreateGoalPoint";				// マイルート作成（ゴール地点を設定）
	public static final String GA_MSG029 = "FMWRouteCreateRouteDetail";			// マイルート作成（ルート詳細画面で編集完了をタップ）
	public static final String GA_MSG030 = "FMWRouteCreateStopoverFirstDialog";	// マイルート作成（始点あり、中継点なし）
	public static final String GA_MSG031 = "FMWRouteCreateStopover";				// マイルート作成（＋ボタンをタップ）
	public static final String GA_MSG032 = "FMWRouteCreateFinish";					// マイルート作成（編集完了ボタンをタップ）
	public static final String GA_MSG033 = "FMWRouteCreateWatchTransfer";			// マイルート作成（ルート詳細画面で時計転送ボタンをタップ）
	public static final String GA_MSG034 = "FMWRouteCreate3DMap";					// マイルート作成（3Dマップ閲覧）
	public static final String GA_MSG035 = "FMWRouteCreateActivityDataSelect";		// マイルート作成（アクティビティデータから作成）
	public static final String GA_MSG036 = "FMWRouteCreateActivity";				// マイルート作成（アクティビティデータから作成をタップ）
	public static final String GA_MSG037 = "FMWRouteCreateActivityStopover";		// マイルート作成（アクティビティデータから作成で経由点追加をタップ）
	public static final String GA_MSG038 = "FMWRouteCreateActivityFinish";			// マイルート作成（アクティビティデータから作成で編集完了をタップ）
	public static final String GA_MSG039 = "FMWRouteCreateExternalDataSelect";		// マイルート作成（外部データから作成）
	public static final String GA_MSG040 = "FMWRouteCreateExternal";				// マイルート作成（外部データから作成をタップ）
	public static final String GA_MSG041 = "FMWRouteCreateExternalStopover";		// マイルート作成（外部データから作成で経由点追加をタップ）
	public static final String GA_MSG042 = "FMWRouteCreateExternalFinish";			// マイルート作成（外部データから作成で編集完了をタップ）

	/**
	 * Remaining tags cover watch link and data uptake, backup, export and restore, tide list and
	 * detail, and the walkthrough.
	 */
	public static final String GA_MSG043 = "FMWWatchConnection";					// 時計本体との接続
	public static final String GA_MSG044 = "FMWWatchDataUptake";					// 時計本体データ吸い上げ
	public static final String GA_MSG045 = "FMWBackUp";							// バックアップ
	public static final String GA_MSG046 = "FMWBackUpDataExport";					// データのエクスポート
	public static final String GA_MSG047 = "FMWRestorationData";					// データ復元
	public static final String GA_MSG048 = "FMWTideList";							// 潮汐一覧
	public static final String GA_MSG049 = "FMWTideDetail";						// 潮汐詳細
	public static final String GA_MSG050 = "FMWWalkThrough";						// ウォークスルー
}
