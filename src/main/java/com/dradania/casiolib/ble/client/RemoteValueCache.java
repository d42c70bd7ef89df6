/*
 * Keeps GATT values read from or written to a watch in memory and turns them into a single byte
 * array and back. Values arrive through put, which sends ten watch-feature characteristics to
 * per-record maps keyed by the value's first byte and stores all others in one map keyed by a
 * 64-bit id built from both UUIDs. Getters hand out copies, getData writes the maps in a fixed
 * order, and replaceData reads them back in that same order. copyDstDataIfEmpty fills this cache's
 * DST and location maps from another cache when they are missing here.
 */
package com.dradania.casiolib.ble.client;

import com.dradania.casiolib.ble.common.BleConstants.GattUuid;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.Log;

import java.util.Arrays;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

/**
 * GATT で読み書きした値のキャッシュ。<br>
 * byte 配列データとの相互変換を行う。<br>
 */
public class RemoteValueCache {
	/**
	 * Values for characteristics that put does not route elsewhere, keyed by
	 * Characteristic.getId(): service UUID prefix in the upper 32 bits and characteristic prefix
	 * in the lower 32. DST watch state is also stored here (see put).
	 */
	private final Map<Long, byte[]> mCache = new ConcurrentHashMap<>();

	/**
	 * This map and the ones below hold one value per record, keyed by the first byte of the value
	 * (watch number or unit). A later put whose value has the same first byte replaces the earlier
	 * one.
	 */
	private final Map<Byte, byte[]> mDstWatchStateCache = new ConcurrentHashMap<>();

    private final Map<Byte, byte[]> mDstSettingCache = new ConcurrentHashMap<>();

	private final Map<Byte, byte[]> mLocationAndRadioInformationCache = new ConcurrentHashMap<>();

    private final Map<Byte, byte[]> mCityNameCache = new ConcurrentHashMap<>();

    private final Map<Byte, byte[]> mReminderNameCache = new ConcurrentHashMap<>();
    private final Map<Byte, byte[]> mSettingForReminderCache = new ConcurrentHashMap<>();

    private final Map<Byte, byte[]> mCountDownAlarmNameCache = new ConcurrentHashMap<>();
    private final Map<Byte, byte[]> mSettingForCountDownAlarmCache = new ConcurrentHashMap<>();
    private final Map<Byte, byte[]> mTimerNameCache = new ConcurrentHashMap<>();
    private final Map<Byte, byte[]> mTideDataCache = new ConcurrentHashMap<>();

    /**
     * コンストラクタ
     */
    public RemoteValueCache() {
	}

    /**
     * コンストラクタ
     * @param data キャッシュデータ
     */
    public RemoteValueCache(byte[] data) {
        // replaceData clears first, so a null or empty array gives an empty cache instead of an
        // error.
        this.replaceData(data);
    }

	/**
	 * キャッシュを全て削除する
	 */
	public void clear() {
        mCache.clear();

        mDstWatchStateCache.clear();
        mDstSettingCache.clear();
        mLocationAndRadioInformationCache.clear();
        mCityNameCache.clear();

        mReminderNameCache.clear();
        mSettingForReminderCache.clear();
        mCountDownAlarmNameCache.clear();
        mSettingForCountDownAlarmCache.clear();
        mTimerNameCache.clear();
        mTideDataCache.clear();
	}

	/**
	 * キャッシュにデータを設定する
	 * @param serviceUuid サービスUUID
	 * @param charUuid キャラクタリスティックUUID
	 * @param data データ
	 */
	public void put(final GattUuid serviceUuid, final GattUuid charUuid, final byte[] data) {
        // This test is not part of the else-if chain below, so a DST watch state value lands both
        // in mDstWatchStateCache and, through the final else, in mCache. copyDstDataIfEmpty relies
        // on finding it in mCache.
        if (serviceUuid == GattUuid.CASIO_WATCH_FEATURES_SERVICE
                && charUuid == GattUuid.CASIO_DST_WATCH_STATE) {
            // Null or empty data is ignored rather than removing anything, because there is no
            // first byte to use as the key; the same holds for every per-record branch.
            if (data != null && data.length > 0) {
                mDstWatchStateCache.put(data[0], Arrays.copyOf(data, data.length));
            }
        }

        if (serviceUuid == GattUuid.CASIO_WATCH_FEATURES_SERVICE
                && charUuid == GattUuid.CASIO_DST_SETTING) {
            if (data != null && data.length > 0) {
                mDstSettingCache.put(data[0], Arrays.copyOf(data, data.length));
            }
        } else if (serviceUuid == GattUuid.CASIO_WATCH_FEATURES_SERVICE
                && charUuid == GattUuid.CASIO_LOCATION_AND_RADIO_INFORMATION) {
            if (data != null && data.length > 0) {
                mLocationAndRadioInformationCache.put(data[0], Arrays.copyOf(data, data.length));
            }
        } else if (serviceUuid == GattUuid.CASIO_WATCH_FEATURES_SERVICE
                && charUuid == GattUuid.CASIO_CITY_NAME) {
            if (data != null && data.length > 0) {
                mCityNameCache.put(data[0], Arrays.copyOf(data, data.length));
            }
        } else if (serviceUuid == GattUuid.CASIO_WATCH_FEATURES_SERVICE
                && charUuid == GattUuid.CASIO_REMINDER_NAME) {
            if (data != null && data.length > 0) {
                mReminderNameCache.put(data[0], Arrays.copyOf(data, data.length));
            }
        } else if (serviceUuid == GattUuid.CASIO_WATCH_FEATURES_SERVICE
                && charUuid == GattUuid.CASIO_SETTING_FOR_REMINDER) {
            if (data != null && data.length > 0) {
                mSettingForReminderCache.put(data[0], Arrays.copyOf(data, data.length));
            }
        } else if (serviceUuid == GattUuid.CASIO_WATCH_FEATURES_SERVICE
                && charUuid == GattUuid.CASIO_COUNT_DOWN_ALARM_NAME) {
            if (data != null && data.length > 0) {
                mCountDownAlarmNameCache.put(data[0], Arrays.copyOf(data, data.length));
            }
        } else if (serviceUuid == GattUuid.CASIO_WATCH_FEATURES_SERVICE
                && charUuid == GattUuid.CASIO_SETTING_FOR_COUNT_DOWN_ALARM) {
            if (data != null && data.length > 0) {
                mSettingForCountDownAlarmCache.put(data[0], Arrays.copyOf(data, data.length));
            }
        } else if (serviceUuid == GattUuid.CASIO_WATCH_FEATURES_SERVICE
                && charUuid == GattUuid.CASIO_TIMER_NAME) {
            if (data != null && data.length > 0) {
                mTimerNameCache.put(data[0], Arrays.copyOf(data, data.length));
            }
        } else if (serviceUuid == GattUuid.CASIO_WATCH_FEATURES_SERVICE
                && charUuid == GattUuid.CASIO_TIDE_DATA) {
            if (data != null && data.length > 0) {
                mTideDataCache.put(data[0], Arrays.copyOf(data, data.length));
            }
        } else {
			// Only getId() of this pair is used; it is the key in mCache.
			final Characteristic characteristic = new Characteristic(serviceUuid, charUuid);

			// For the general map, null removes the entry, while an empty array is kept as a
			// zero-length value.
			if (data == null) {
				mCache.remove(characteristic.getId());
			} else {
				mCache.put(characteristic.getId(), Arrays.copyOf(data, data.length));
			}
		}
	}

	/**
	 * キャッシュにデータを取得する
	 * @param serviceUuid サービスUUID
	 * @param charUuid キャラクタリスティックUUID
	 * @return データ
	 */
	public byte[] get(final GattUuid serviceUuid, final GattUuid charUuid) {
		// Reads mCache only. The routed characteristics other than DST watch state are never
		// stored there by put, so for them this returns null; use the per-record getters instead.
		final Characteristic characteristic = new Characteristic(serviceUuid, charUuid);

		final byte[] data = mCache.get(characteristic.getId());
		// A copy is returned so that callers cannot change the cached array; the per-record
		// getters do the same.
		return data == null ? null : Arrays.copyOf(data, data.length);
	}

	/**
	 * キャッシュに設定された CASIO watch Watch State を取得します。
	 * @param watchNo watch 番号
	 * @return DST Watch State
	 * @see #put(GattUuid, GattUuid, byte[])
	 */
    public byte[] getDstWatchStateValue(byte watchNo) {
        // The key is the first byte of the stored value. Example: after put of {0x01, 0x05, ...}
        // as DST watch state, getDstWatchStateValue((byte) 1) returns a copy of that array.
        final byte[] data = mDstWatchStateCache.get(watchNo);
        return data == null ? null : Arrays.copyOf(data, data.length);
    }

    /**
     * キャッシュに設定された CASIO watch DST Setting を取得します。
     * @param watchNo watch 番号
     * @return DST 時間に関わる項目設定情報
     * @see #put(GattUuid, GattUuid, byte[])
     */
    public byte[] getDstSettingValue(byte watchNo) {
        final byte[] data = mDstSettingCache.get(watchNo);
        return data == null ? null : Arrays.copyOf(data, data.length);
    }

    /**
     * キャッシュに設定された CASIO watch Location and Radio Information を取得します。
     * @param watchNo watch 番号
     * @return Location 情報
     * @see #put(GattUuid, GattUuid, byte[])
     */
	public byte[] getLocationAndRadioInformationValue(byte watchNo) {
	    final byte[] data = mLocationAndRadioInformationCache.get(watchNo);
		return data == null ? null : Arrays.copyOf(data, data.length);
	}

    /**
     * キャッシュに設定された CASIO watch City名を取得します。
     * @param unit 都市情報のユニット番号
     * @return 都市情報
     * @see #put(GattUuid, GattUuid, byte[])
     */
    public byte[] getCityNameValue(byte unit) {
        final byte[] data = mCityNameCache.get(unit);
        return data == null ? null : Arrays.copyOf(data, data.length);
    }

    /**
     * This getter and the five after it follow the same pattern: unit is the first byte of the
     * value passed to put, and null means nothing is cached for it.
     */
    public byte[] getReminderNameValue(byte unit) {
        final byte[] data = mReminderNameCache.get(unit);
        return data == null ? null : Arrays.copyOf(data, data.length);
    }

    public byte[] getSettingForReminderValue(byte unit) {
        final byte[] data = mSettingForReminderCache.get(unit);
        return data == null ? null : Arrays.copyOf(data, data.length);
    }

    public byte[] getCountDownAlarmNameValue(byte unit) {
        final byte[] data = mCountDownAlarmNameCache.get(unit);
        return data == null ? null : Arrays.copyOf(data, data.length);
    }

    public byte[] getSettingForCountDownAlarmValue(byte unit) {
        final byte[] data = mSettingForCountDownAlarmCache.get(unit);
        return data == null ? null : Arrays.copyOf(data, data.length);
    }

    public byte[] getTimerNameValue(byte unit) {
        final byte[] data = mTimerNameCache.get(unit);
        return data == null ? null : Arrays.copyOf(data, data.length);
    }

    public byte[] getTideDataValue(byte unit) {
        final byte[] data = mTideDataCache.get(unit);
        return data == null ? null : Arrays.copyOf(data, data.length);
    }

    /**
     * 引数のキャッシュに設定された情報から state を確認してcacheに情報をコピーする
     * @param other キャッシュ
     */
    public void copyDstDataIfEmpty(RemoteValueCache other) {
        // 現状のCASIO WatchにDST情報Stateが存在する
        if (this.get(GattUuid.CASIO_WATCH_FEATURES_SERVICE,
                GattUuid.CASIO_DST_WATCH_STATE) != null
                && !mDstSettingCache.isEmpty()) {
            // Nothing is copied when this cache already has a DST watch state in mCache and at
            // least one DST setting record.
            return;
        }

        // other の CASIO WatchにDST情報stateが存在する場合
        byte[] otherDstWatchState = other.get(GattUuid.CASIO_WATCH_FEATURES_SERVICE,
                GattUuid.CASIO_DST_WATCH_STATE);
        // Copying only happens when other has both parts; if it lacks either, this cache stays as
        // it is.
        if (otherDstWatchState != null && !other.mDstSettingCache.isEmpty()) {
            // Storing through put also adds an entry to mDstWatchStateCache, which the clear just
            // below then discards.
            put(GattUuid.CASIO_WATCH_FEATURES_SERVICE,
                    GattUuid.CASIO_DST_WATCH_STATE, other.get(GattUuid.CASIO_WATCH_FEATURES_SERVICE,
                    GattUuid.CASIO_DST_WATCH_STATE));
            // Each map is cleared and then filled from other, so these four maps end up equal to
            // other's. putAll copies references, so the byte arrays are shared with other rather
            // than duplicated. The reminder, timer and tide maps are left as they are.
            mDstWatchStateCache.clear();
            mDstWatchStateCache.putAll(other.mDstWatchStateCache);
            mDstSettingCache.clear();
            mDstSettingCache.putAll(other.mDstSettingCache);
            mLocationAndRadioInformationCache.clear();
            mLocationAndRadioInformationCache.putAll(other.mLocationAndRadioInformationCache);
            mCityNameCache.clear();
            mCityNameCache.putAll(other.mCityNameCache);
        }

    }

    /**
     * キャッシュを削除し、byte 配列データから読み込み直す
     * @param data キャッシュデータ
     */
    public void replaceData(byte[] data) {
        // Clearing first means that a parse failure part way through leaves only the entries read
        // before the failure.
        this.clear();

        if (data == null || data.length == 0) {
            return;
        }

        try {
            int index = 0;
            // Layout is little-endian throughout. Header: 2-byte entry count (0 to 65535); each
            // entry has an 8-byte id, a 2-byte length and the value bytes. Example: {0x01, 0x00,
            // eight id bytes, 0x02, 0x00, 0xAA, 0xBB} gives one mCache entry whose value is {0xAA,
            // 0xBB}.
            final int size = (data[index++] & 0xFF) | ((data[index++] & 0xFF) << 8);
            for (int i = 0; i < size; i++) {
                final long id = (data[index++] & 0xFF)
                        | (((long) (data[index++] & 0xFF)) << 8)
                        | (((long) (data[index++] & 0xFF)) << 16)
                        | (((long) (data[index++] & 0xFF)) << 24)
                        | (((long) (data[index++] & 0xFF)) << 32)
                        | (((long) (data[index++] & 0xFF)) << 40)
                        | (((long) (data[index++] & 0xFF)) << 48)
                        | (((long) (data[index++] & 0xFF)) << 56);

                final int cacheSize = (data[index++] & 0xFF)
                        | ((data[index++] & 0xFF) << 8);

                final byte[] value = new byte[cacheSize];
                // If the declared length runs past the end of data, this throws
                // IndexOutOfBoundsException, which the catch below logs.
                System.arraycopy(data, index, value, 0, cacheSize);
                index += cacheSize;

                mCache.put(id, value);
            }

            // The section order here must match the setCacheToData calls in getData exactly;
            // reordering one side without the other loads records into the wrong maps.
            index = loadCacheFromData(data, index, mDstSettingCache);
            index = loadCacheFromData(data, index, mLocationAndRadioInformationCache);
            index = loadCacheFromData(data, index, mCityNameCache);
            index = loadCacheFromData(data, index, mDstWatchStateCache);

            index = loadCacheFromData(data, index, mReminderNameCache);
            index = loadCacheFromData(data, index, mSettingForReminderCache);
            index = loadCacheFromData(data, index, mCountDownAlarmNameCache);
            index = loadCacheFromData(data, index, mSettingForCountDownAlarmCache);
            index = loadCacheFromData(data, index, mTimerNameCache);
            index = loadCacheFromData(data, index, mTideDataCache);
        } catch (RuntimeException e) {
            // Truncated or malformed input ends up here, so replaceData never throws on bad data;
            // whatever was parsed before the failure stays in the maps.
            Log.w(Log.Tag.OTHER, "catch:", e);
        }
    }

    /**
     * byte 配列データをキャッシュに読み込む
     * @param data データ
     * @param index 進行中のindex
     * @param targetCache 格納先キャッシュ
     * @return 進行後のindex
     */
    private static int loadCacheFromData(byte[] data, int index, Map<Byte, byte[]> targetCache) {
        // With no bytes left, the section is treated as absent and its map stays empty. Data that
        // ends before the later sections still loads.
        if (data.length <= index) {
            return index;
        }

        // Section layout: 2-byte little-endian record count, then for each record one key byte, a
        // 2-byte little-endian length and the value bytes.
        final int cacheSize = (data[index++] & 0xFF)
                | ((data[index++] & 0xFF) << 8);

        for (int i = 0; i < cacheSize; i++) {
            // The key is kept as a signed byte, the same type put takes from data[0], so keys
            // match after a round trip.
            byte cacheNo = data[index++];

            final int dataSize = (data[index++] & 0xFF)
                    | ((data[index++] & 0xFF) << 8);

            final byte[] value = new byte[dataSize];
            System.arraycopy(data, index, value, 0, dataSize);
            index += dataSize;

            targetCache.put(cacheNo, value);
        }

        return index;
    }

    /**
     * キャッシュを byte 配列データに変換する
     * @return キャッシュデータ
     */
    public byte[] getData() {
        // Count header as read by replaceData; only the low 16 bits of the size are written.
        byte[] data = new byte[] {
                (byte) (mCache.size() & 0xFF),
                (byte) ((mCache.size() >> 8) & 0xFF)
        };

        int index = data.length;
        for (Entry<Long, byte[]> entry : mCache.entrySet()) {
            final long id = entry.getKey();
            final byte[] value = entry.getValue();
            // Each entry grows the array by its value length plus 10 bytes: 8 for the id and 2 for
            // the length. Example: one entry with a 3-byte value gives 2 + 13 = 15 bytes, and the
            // ten empty sections after it add 2 bytes each, for 35 in total.
            data = Arrays.copyOf(data, data.length
                    + value.length
                    + 6
                    + 4);

            data[index++] = (byte) (id & 0xFF);
            data[index++] = (byte) ((id >> 8) & 0xFF);
            data[index++] = (byte) ((id >> 16) & 0xFF);
            data[index++] = (byte) ((id >> 24) & 0xFF);
            data[index++] = (byte) ((id >> 32) & 0xFF);
            data[index++] = (byte) ((id >> 40) & 0xFF);
            data[index++] = (byte) ((id >> 48) & 0xFF);
            data[index++] = (byte) ((id >> 56) & 0xFF);
            // The value length is written in 16 bits, the same width replaceData reads back.
            data[index++] = (byte) (value.length & 0xFF);
            data[index++] = (byte) ((value.length >> 8) & 0xFF);
            System.arraycopy(value, 0, data, index, value.length);
            index += value.length;
        }

        // The order of these ten calls sets the file layout and has to stay in step with
        // replaceData.
        data = setCacheToData(mDstSettingCache, data);
        data = setCacheToData(mLocationAndRadioInformationCache, data);
        data = setCacheToData(mCityNameCache, data);
        data = setCacheToData(mDstWatchStateCache, data);

        data = setCacheToData(mReminderNameCache, data);
        data = setCacheToData(mSettingForReminderCache, data);
        data = setCacheToData(mCountDownAlarmNameCache, data);
        data = setCacheToData(mSettingForCountDownAlarmCache, data);
        data = setCacheToData(mTimerNameCache, data);
        data = setCacheToData(mTideDataCache, data);
        return data;
    }

    /**
     * キャッシュデータをbyte 配列データに変換する
     * @param cache キャッシュ
     * @param targetData 変換するデータ
     * @return 変換済みデータ
     */
    private static byte[] setCacheToData(Map<Byte, byte[]> cache, byte[] targetData) {
        // The new section starts at the current end of targetData; the array first grows by 2 for
        // the count.
        int index = targetData.length;
        byte[] data = Arrays.copyOf(targetData, targetData.length + 2);

        final int cacheSize = cache.size();
        data[index++] = (byte) (cacheSize & 0xFF);
        data[index++] = (byte) (cacheSize >> 8 & 0xFF);
        for (Entry<Byte, byte[]> entry : cache.entrySet()) {
            final byte cacheNo = entry.getKey();
            final byte[] value = entry.getValue();
            // Each record adds its value length plus 3 bytes: 1 key byte and 2 length bytes.
            data = Arrays.copyOf(data, data.length
                    + value.length
                    + 3);

            data[index++] = cacheNo;
            data[index++] = (byte) (value.length & 0xFF);
            data[index++] = (byte) (value.length >> 8 & 0xFF);
            System.arraycopy(value, 0, data, index, value.length);
            index += value.length;
        }
        return data;
    }

    /**
     * デバッグ用
     */
    public void dump() {
        // Logs every map at debug level, one line per entry with its key and value in hex.
        Log.d(Log.Tag.OTHER, "RemoteValueCache#dump()");
        Log.d(Log.Tag.OTHER, "cache.size=" + mCache.size());
        for (final Entry<Long, byte[]> entry : mCache.entrySet()) {
            // The id is printed as 16 hex digits, so the upper 8 show the service prefix and the
            // lower 8 the characteristic prefix.
            Log.d(Log.Tag.OTHER, "    id=" + String.format("%016x", entry.getKey())
                    + ", value=" + CasioLibUtil.toHaxString(entry.getValue()));
        }

        Log.d(Log.Tag.OTHER, "DstSettingCache.size=" + mDstSettingCache.size());
        for (final Entry<Byte, byte[]> entry : mDstSettingCache.entrySet()) {
            Log.d(Log.Tag.OTHER, "    watchNo=" + entry.getKey()
                    + ", value=" + CasioLibUtil.toHaxString(entry.getValue()));
        }

        Log.d(Log.Tag.OTHER, "LocationAndRadioInformationCache.size=" + mLocationAndRadioInformationCache.size());
        for (final Entry<Byte, byte[]> entry : mLocationAndRadioInformationCache.entrySet()) {
            Log.d(Log.Tag.OTHER, "    watchNo=" + entry.getKey()
                    + ", value=" + CasioLibUtil.toHaxString(entry.getValue()));
        }

        Log.d(Log.Tag.OTHER, "CityNameCache.size=" + mCityNameCache.size());
        for (final Entry<Byte, byte[]> entry : mCityNameCache.entrySet()) {
            Log.d(Log.Tag.OTHER, "    watchNo=" + entry.getKey()
                    + ", value=" + CasioLibUtil.toHaxString(entry.getValue()));
        }

        Log.d(Log.Tag.OTHER, "ReminderNameCache.size=" + mReminderNameCache.size());
        for (final Entry<Byte, byte[]> entry : mReminderNameCache.entrySet()) {
            Log.d(Log.Tag.OTHER, "    unit=" + entry.getKey()
                    + ", value=" + CasioLibUtil.toHaxString(entry.getValue()));
        }

        Log.d(Log.Tag.OTHER, "SettingForReminderCache.size=" + mSettingForReminderCache.size());
        for (final Entry<Byte, byte[]> entry : mSettingForReminderCache.entrySet()) {
            Log.d(Log.Tag.OTHER, "    unit=" + entry.getKey()
                    + ", value=" + CasioLibUtil.toHaxString(entry.getValue()));
        }

        Log.d(Log.Tag.OTHER, "CountDownAlarmNameCache.size=" + mCountDownAlarmNameCache.size());
        for (final Entry<Byte, byte[]> entry : mCountDownAlarmNameCache.entrySet()) {
            Log.d(Log.Tag.OTHER, "    unit=" + entry.getKey()
                    + ", value=" + CasioLibUtil.toHaxString(entry.getValue()));
        }

        Log.d(Log.Tag.OTHER, "SettingForCountDownAlarmCache.size=" + mSettingForCountDownAlarmCache.size());
        for (final Entry<Byte, byte[]> entry : mSettingForCountDownAlarmCache.entrySet()) {
            Log.d(Log.Tag.OTHER, "    unit=" + entry.getKey()
                    + ", value=" + CasioLibUtil.toHaxString(entry.getValue()));
        }

        Log.d(Log.Tag.OTHER, "TimerNameCache.size=" + mTimerNameCache.size());
        for (final Entry<Byte, byte[]> entry : mTimerNameCache.entrySet()) {
            Log.d(Log.Tag.OTHER, "    unit=" + entry.getKey()
                    + ", value=" + CasioLibUtil.toHaxString(entry.getValue()));
        }

        Log.d(Log.Tag.OTHER, "TideDataCache.size=" + mTideDataCache.size());
        for (final Entry<Byte, byte[]> entry : mTideDataCache.entrySet()) {
            Log.d(Log.Tag.OTHER, "    unit=" + entry.getKey()
                    + ", value=" + CasioLibUtil.toHaxString(entry.getValue()));
        }
	}

    /**
     * サービスUUIDとキャラクタリスティックUUIDの組
     */
	private static final class Characteristic {
		/**
		 * Seed and multiplier for the combining step in hashCode.
		 */
		private static final int HASHCODE_DEFAULT_VALUE = 17;
		private static final int HASHCODE_TIMES_NUMBER = 31;

		private final GattUuid mServiceUuid;
		private final GattUuid mCharacteristicUuid;

		public Characteristic(final GattUuid serviceUuid, final GattUuid characteristicUuid) {
			mServiceUuid = serviceUuid;
			mCharacteristicUuid = characteristicUuid;
		}

		public long getId() {
			// The service prefix fills the upper 32 bits. The characteristic prefix is masked to
			// its low 32 bits, so sign extension cannot reach the service half. Example: service
			// prefix 0x1 and characteristic prefix 0x2 give 0x0000000100000002.
			return (((long) mServiceUuid.getUuidPrefix()) << 32)
					| (mCharacteristicUuid.getUuidPrefix() & 0xFFFFFFFFL);
		}

		@Override
		public boolean equals(final Object obj) {
			if (this == obj) {
				return true;
			}
			if (!(obj instanceof Characteristic)) {
				return false;
			}
			final Characteristic compare = (Characteristic) obj;
			// Equal when both UUID fields refer to the same objects. This agrees with hashCode,
			// though the maps in this class key by getId rather than by this object.
			return mServiceUuid == compare.mServiceUuid
					&& mCharacteristicUuid == compare.mCharacteristicUuid;
		}

		@Override
		public int hashCode() {
			int result = HASHCODE_DEFAULT_VALUE;
			final GattUuid[] members = new GattUuid[] {
				mServiceUuid,
				mCharacteristicUuid,
			};

			for (final GattUuid member : members) {
				// Each field is folded in as result * 31 + hash, and a null field counts as 0, so
				// swapping service and characteristic gives a different hash.
				result = HASHCODE_TIMES_NUMBER * result + (member == null ? 0 : member.hashCode());
			}

			return result;
		}
	}
}
