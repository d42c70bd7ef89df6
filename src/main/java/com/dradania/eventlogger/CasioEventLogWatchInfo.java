/*
 * Holds one watch's identifier, name, connection state and optional connection reason in a
 * concurrent map. serialize writes them as a single JSON object, which CasioEventLog embeds in its
 * serialized line. fromJson rebuilds an instance from such an object, reading the state back
 * through its description text.
 */
package com.dradania.eventlogger;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 <pre>
 ログに記録するウォッチの情報を保持するクラス
 </pre>
 */
public class CasioEventLogWatchInfo {
	private static final String KEY_IDENTIFIER = "identifier";
	private static final String KEY_NAME = "name";
	private static final String KEY_CONNECTION_STATE = "connection_state";
	private static final String KEY_CONNECTION_REASON = "connection_reason";

	/**
	 ウォッチとの接続状態
	 */
	public enum ConnectionState {
		UNKNOWN(-1, "Unknown"),
		DISCONNECTED(0, "Disconnected"),
		CONNECTING(1, "Connecting"),
		CONNECTED(2, "Connected");

		private final int mValue;
		private final String mDesc;

		ConnectionState(int value, String desc) {
			this.mValue = value;
			this.mDesc = desc;
		}

		public int getValue() {
			return this.mValue;
		}

		public String getDesc() {
			return this.mDesc;
		}

		/**
		 * Throws IllegalArgumentException for any number outside -1 to 2.
		 */
		public static ConnectionState fromValue(int value) {
			switch (value) {
				case -1:
					return UNKNOWN;
				case 0:
					return DISCONNECTED;
				case 1:
					return CONNECTING;
				case 2:
					return CONNECTED;
			}
			throw new IllegalArgumentException();
		}

		/**
		 * Matches the desc strings that serialize writes, not the constant names. Null or any
		 * other text gives UNKNOWN.
		 */
		public static ConnectionState fromValue(String value) {
			if (value != null) {
				if (value.equals(UNKNOWN.getDesc())) return UNKNOWN;
				if (value.equals(DISCONNECTED.getDesc())) return DISCONNECTED;
				if (value.equals(CONNECTING.getDesc())) return CONNECTING;
				if (value.equals(CONNECTED.getDesc())) return CONNECTED;
			}
			return UNKNOWN;
		}
	}

	/**
	 コンストラクタ
	 @param identifier ウォッチの識別子
	 @param name ウォッチの名前
	 */
	public CasioEventLogWatchInfo(String identifier, String name) {
		// The map rejects nulls, so a missing identifier or name is stored as "". mInfo is
		// initialized before this body runs, even though it is declared below.
		this.mInfo.put(KEY_IDENTIFIER, identifier == null ? "" : identifier);
		this.mInfo.put(KEY_NAME, name == null ? "" : name);
		// A null state passed later makes the map throw NullPointerException, so a state is always
		// present for serialize to describe.
		this.setConnectionState(ConnectionState.UNKNOWN);
	}

	// mInfo
	private final ConcurrentHashMap<String, Object> mInfo = new ConcurrentHashMap<String, Object>();

	/**
	 ウォッチの識別子
	 */
	public String getIdentifier() {
		return (String) this.mInfo.get(KEY_IDENTIFIER);
	}

	/**
	 ウォッチの名前
	 */
	public String getName() {
		return (String) this.mInfo.get(KEY_NAME);
	}

	/**
	 ウォッチとの接続状態
	 */
	public ConnectionState getConnectionState() {
		return (ConnectionState) this.mInfo.get(KEY_CONNECTION_STATE);
	}

	/**
	 ウォッチとの接続状態
	 */
	public void setConnectionState(ConnectionState state) {
		this.mInfo.put(KEY_CONNECTION_STATE, state);
	}

	/**
	 ウォッチとの接続状態の理由
	 */
	public String getConnectionReason() {
		return (String) this.mInfo.get(KEY_CONNECTION_REASON);
	}

	/**
	 ウォッチとの接続状態の理由
	 */
	public void setConnectionReason(String reason) {
		// Null is ignored, so once set the reason can be replaced but never cleared.
		if (reason != null) {
			this.mInfo.put(KEY_CONNECTION_REASON, reason);
		}
	}

	/**
	 ウォッチ情報のシリアライズ
	 @return シリアライズされたテキスト
	 */
	public String serialize() {
		JSONObject info = new JSONObject();
		try {
			info.put(KEY_IDENTIFIER, this.getIdentifier());
			info.put(KEY_NAME, this.getName());
			// The state is written as its desc text, for example CONNECTED as "Connected", which
			// fromValue(String) reads back.
			info.put(KEY_CONNECTION_STATE, this.getConnectionState().getDesc());
			// The reason key is omitted entirely when no reason was ever set.
			if (this.mInfo.containsKey(KEY_CONNECTION_REASON)) {
				info.put(KEY_CONNECTION_REASON, this.getConnectionReason());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return CasioEventLoggerUtils.cutTabCr(info.toString());
	}

	/**
	 JSONからの復元
	 @return 個別情報
	 */
	static CasioEventLogWatchInfo fromJson(JSONObject json) {
		try {
			if (json != null) {
				// getString throws when identifier, name or state is missing, and the catch turns
				// that into a null result.
				String identifier = json.getString(KEY_IDENTIFIER);
				String name = json.getString(KEY_NAME);
				CasioEventLogWatchInfo info = new CasioEventLogWatchInfo(identifier, name);
				info.setConnectionState(ConnectionState.fromValue(json.getString(KEY_CONNECTION_STATE)));
				// isNull is true for both an absent key and a JSON null, so the reason stays unset
				// in either case.
				if (!json.isNull(KEY_CONNECTION_REASON)) {
					info.setConnectionReason(json.getString(KEY_CONNECTION_REASON));
				}
				return info;
			}
		} catch (Exception e) {
		}
		return null;
	}
}
