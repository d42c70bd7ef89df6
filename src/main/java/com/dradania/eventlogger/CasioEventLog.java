/*
 * Holds one logged event. Source, target, their detail strings and any extra info share a single
 * string map, alongside a list of watch records, a fixed level and a timestamp taken at
 * construction. serialize writes one tab-separated line: timestamp, level, source, target, a JSON
 * object of the remaining map entries and, when watches exist, a JSON array of them.
 * createFromString reads that layout back with the same date pattern, so the timestamp
 * round-trips. Every key and value stored in the map first passes through cutTabCr, and nulls are
 * replaced or dropped because the concurrent map rejects them.
 */
package com.dradania.eventlogger;

import android.text.TextUtils;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 <pre>
 ログのデータ
 </pre>
 */
public class CasioEventLog {
	/**
	 * Source and target get their own columns in serialize, while the detail keys travel inside
	 * the info JSON. putInfo with any of these four names overwrites the matching field.
	 */
	private static final String KEY_SOURCE = "source";
	private static final String KEY_SOURCE_DETAIL = "source_detail";
	private static final String KEY_TARGET = "target";
	private static final String KEY_TARGET_DETAIL = "target_detail";
	/**
	 イベントのレベル
	 */
	public enum LogLevel {
		VERBOSE(Log.VERBOSE),
		DEBUG(Log.DEBUG),
		INFO(Log.INFO),
		WARN(Log.WARN),
		ERROR(Log.ERROR);

		private final int mValue;

		LogLevel(int value) {
			this.mValue = value;
		}

		public int getLevel() {
			return this.mValue;
		}

		/**
		 * Maps an android.util.Log priority back to its constant and throws
		 * IllegalArgumentException for any other number.
		 */
		public static LogLevel fromValue(int value) {
			switch (value) {
				case Log.VERBOSE:
					return VERBOSE;
				case Log.DEBUG:
					return DEBUG;
				case Log.INFO:
					return INFO;
				case Log.WARN:
					return WARN;
				case Log.ERROR:
					return ERROR;
			}
			throw new IllegalArgumentException();
		}

		/**
		 * Matches the constant names that serialize writes for the level. Null or an unknown name
		 * falls back to VERBOSE instead of failing.
		 */
		public static LogLevel fromValue(String value) {
			if (value != null) {
				if (value.equals("VERBOSE")) return VERBOSE;
				if (value.equals("DEBUG")) return DEBUG;
				if (value.equals("INFO")) return INFO;
				if (value.equals("WARN")) return WARN;
				if (value.equals("ERROR")) return ERROR;
			}
			return VERBOSE;
		}
	}

	/**
	 * コンストラクタ
	 *
	 * @param source 操作やイベントの発生元オブジェクト（クラス名など）
	 * @param target 操作やイベントの種類
	 * @param level  ログのレベル
	 */
	public CasioEventLog(String source, String target, LogLevel level) {
		// TextUtils.isEmpty covers both null and "", so the source is non-empty past this check.
		// Target and level are not checked: a null target becomes "", and a null level is stored
		// as is.
		if (TextUtils.isEmpty(source)) {
			throw new IllegalArgumentException("source name must not be null");
		}

		// mData is declared below, but field initializers run before the constructor body, so the
		// map already exists here.
		this.setSource(source);
		this.setTarget(target);
		this.mLevel = level;
		this.mTimestamp = new Date();
	}

	/**
	 * 操作やイベントの発生元オブジェクト（クラス名など）を設定します。
	 */
	private void setSource(String source) {
		if (source == null) {
			source = "";
		}

		this.mData.put(KEY_SOURCE, CasioEventLoggerUtils.cutTabCr(source));
	}

	/**
	 * 操作やイベントの発生元オブジェクト（クラス名など）を取得します。
	 */
	public String getSource() {
		// Returns "" rather than null when the key is absent, unlike getInfo.
		if (this.mData.containsKey(KEY_SOURCE)) {
			return this.mData.get(KEY_SOURCE);
		} else {
			return "";
		}
	}

	/**
	 * 操作やイベントの発生元オブジェクトの値（ボタンの名前やメニュー名など）を取得します。
	 */
	public String getSourceDetail() {
		if (this.mData.containsKey(KEY_SOURCE_DETAIL)) {
			return this.mData.get(KEY_SOURCE_DETAIL);
		} else {
			return "";
		}
	}

	/**
	 * 操作やイベントの発生元オブジェクトの値（ボタンの名前やメニュー名など）を設定します。
	 *
	 * @param sourceDetail イベントの発生元オブジェクト値（ボタンの名前やメニュー名など）
	 */
	public void setSourceDetail(String sourceDetail) {
		if (sourceDetail == null) {
			sourceDetail = "";
		}
		this.mData.put(KEY_SOURCE_DETAIL, CasioEventLoggerUtils.cutTabCr(sourceDetail));
	}

	/**
	 * 操作やイベントの種類を設定します。
	 */
	private void setTarget(String target) {
		if (target == null) {
			target = "";
		}
		this.mData.put(KEY_TARGET, CasioEventLoggerUtils.cutTabCr(target));
	}

	/**
	 * 操作やイベントの種類を取得します。
	 */
	public String getTarget() {
		if (this.mData.containsKey(KEY_TARGET)) {
			return this.mData.get(KEY_TARGET);
		} else {
			return "";
		}
	}

	/**
	 * 操作やイベントの種類の値（スクロール時の座標など）を取得します。
	 */
	public String getTargetDetail() {
		if (this.mData.containsKey(KEY_TARGET_DETAIL)) {
			return this.mData.get(KEY_TARGET_DETAIL);
		} else {
			return "";
		}
	}

	/**
	 * 操作やイベントの種類の値（スクロール時の座標など）を設定します。
	 */
	public void setTargetDetail(String targetDetail) {
		if (targetDetail == null) {
			targetDetail = "";
		}
		this.mData.put(KEY_TARGET_DETAIL, CasioEventLoggerUtils.cutTabCr(targetDetail));
	}

	/**
	 * ログイベントのログレベル
	 */
	public LogLevel getLevel() {
		return this.mLevel;
	}

	/**
	 * ログイベントの発生時刻
	 */
	public Date getTimestamp() {
		return this.mTimestamp;
	}

	/**
	 * タイムスタンプの設定
	 *
	 * @param date タイムスタンプ
	 */
	void setTimestamp(Date date) {
		this.mTimestamp = date;
	}

	/**
	 * ウォッチの一覧
	 */
	public Iterable<CasioEventLogWatchInfo> getWatches() {
		return this.mWatches;
	}

	/**
	 * ウォッチ情報の追加
	 *
	 * @param info ウォッチ情報
	 */
	public void addWatchInfo(CasioEventLogWatchInfo info) {
		// Null watches are ignored; duplicates are kept.
		if (info != null) this.mWatches.add(info);
	}

	/**
	 * 開発者・アプリ利用者向け情報を追加します。
	 *
	 * @param key   情報識別用キー
	 * @param value 値
	 */
	public void putInfo(String key, String value) {
		if (key == null || value == null) return;

		// The key is stored after cutTabCr, so getInfo finds it only under its converted form.
		this.mData.put(CasioEventLoggerUtils.cutTabCr(key), CasioEventLoggerUtils.cutTabCr(value));
	}

	/**
	 * 開発者・アプリ利用者向け情報のキーリスト
	 */
	public Set<String> getInfoKeys() {
		// This is the live key set of the map. It includes source, target and any detail keys, not
		// only entries added through putInfo.
		return this.mData.keySet();
	}

	/**
	 * 開発者・アプリ利用者向け情報
	 *
	 * @param key キー
	 * @return 値
	 */
	public String getInfo(String key) {
		// ConcurrentHashMap rejects a null key, so getInfo(null) throws NullPointerException
		// instead of returning null.
		if (this.mData.containsKey(key)) {
			return this.mData.get(key);
		} else {
			return null;
		}
	}

	/**
	 * 短い説明文
	 */
	public String getDescription() {
		// Uses Date.toString and the default locale, so this text is meant for display and is not
		// parsed back.
		return String.format("%s %s %s", this.getTimestamp(), this.getSource(), this.getTarget());
	}

	/**
	 * シリアライズ
	 */
	String serialize() {
		// The copy drops source and target because they are written as separate columns. Removing
		// them from mData itself would lose them.
		Map<String, String> data = new HashMap<String, String>();
		data.putAll(this.mData);
		data.remove(KEY_SOURCE);
		data.remove(KEY_TARGET);

		JSONObject info = new JSONObject();
		// JSONObject.put declares a checked JSONException. On failure the trace is printed, and
		// the line is still written with whatever entries were added.
		try {
			for (String key : data.keySet()) {
				info.put(key, data.get(key));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		String s = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss.SSS", Locale.JAPAN).format(this.mTimestamp)
		           + "\t" + this.mLevel
		           + "\t" + this.getSource()
		           + "\t" + this.getTarget()
		           + "\t" + CasioEventLoggerUtils.cutTabCr(info.toString());

		// Watches form a sixth column written as a JSON array literal, each element produced by
		// the watch's own serialize. With no watches, the column is left out entirely.
		if (this.mWatches.size() > 0) {
			s += "\t[";
			for (int pos = 0; pos < this.mWatches.size(); pos++) {
				if (pos > 0) {
					s += ",";
				}
				s += this.mWatches.get(pos).serialize();
			}
			s += "]";
		}

		return s;
	}

	/**
	 * 文字列から個別情報を復元します。
	 *
	 * @param value 復元元の文字列
	 * @return 復元した個別情報。復元に失敗したときは null。
	 */
	static CasioEventLog createFromString(String value) {
		if (value != null) {
			// Limit -1 keeps trailing empty fields. Fewer than five fields gives null. An empty
			// source field also makes the constructor throw.
			String[] source = value.split("\t", -1);
			if (source.length < 5) {
				return null;
			}
			String timestamp = source[0];
			String level = source[1];
			String log = source[2];
			String detail = source[3];
			String info = source[4];
			String watches = "";
			if (source.length > 5) {
				// The sixth column is a bare array, so it is wrapped in an object to be parsed
				// with JSONObject.
				watches = String.format("{\"watches\": %s}", source[5]);
			}

			// Column 2 becomes the source and column 3 the target, matching the order serialize
			// writes. The level lookup never throws and falls back to VERBOSE.
			CasioEventLog ret = new CasioEventLog(log, detail, CasioEventLog.LogLevel.fromValue(level));
			try {
				// Any failure while parsing the timestamp or the JSON is caught below, and the
				// whole line yields null rather than a partial event.
				ret.setTimestamp(new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss.SSS", Locale.JAPAN).parse(timestamp));
				if (info.length() > 0) {
					JSONObject infoJson = new JSONObject(info);
					Iterator<String> it = infoJson.keys();
					while (it.hasNext()) {
						String key = it.next();
						ret.putInfo(key, infoJson.getString(key));
					}
				}

				if (watches.length() > 0) {
					JSONObject watchesJson = new JSONObject(watches);
					JSONArray watchesArray = watchesJson.getJSONArray("watches");
					for (int pos = 0; pos < watchesArray.length(); pos++) {
						// A watch entry that fromJson cannot read comes back null and is skipped,
						// while the rest are kept.
						CasioEventLogWatchInfo watch = CasioEventLogWatchInfo.fromJson(watchesArray.getJSONObject(pos));
						if (watch != null) ret.addWatchInfo(watch);
					}
				}

				return ret;
			} catch (Exception e) {
			}
		}
		return null;
	}

	// mData, mWatches
	private final Map<String, String> mData = new ConcurrentHashMap<String, String>();
	/**
	 * CopyOnWriteArrayList lets getWatches hand out the live list for iteration while watches are
	 * added; each iterator sees a snapshot.
	 */
	private final CopyOnWriteArrayList<CasioEventLogWatchInfo> mWatches =
			new CopyOnWriteArrayList<CasioEventLogWatchInfo>();

	// mLevel, mTimestamp
	private final LogLevel mLevel;
	/**
	 * Not final, because createFromString replaces the construction-time value through
	 * setTimestamp.
	 */
	private Date mTimestamp;
}
