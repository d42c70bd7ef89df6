/*
 * Loads a DST-ID table from a text dump in which each line is an address token followed by
 * space-separated hex bytes, and joins all the bytes into one array. The line whose address
 * matches TZ_LIB_DST_ID_CONVERT_ADDRESS marks where a conversion table starts, and
 * getDstIdFromTzLibDstId reads entries at an offset from there. The two-argument load takes the
 * preset-or-downloaded choice from DstIdVersion and the file name from DstIdSetting.
 */
package com.dradania.casiolib.airdata.dstinfo;

import android.content.Context;

import com.dradania.casiolib.airdata.AirDataConfig;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.FileReader;
import com.dradania.casiolib.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Zone-ID(DST-ID)ファイルをLoadするクラス
 */
public final class DstIdData {
	private static final String TZ_LIB_DST_ID_CONVERT_ADDRESS = "71260";
	private final byte[] mData;
	/**
	 * Offset in mData where the conversion block begins, or -1 when no marker line was read.
	 */
	private final int mTzLibDstIdConvertStartIndex;

	private DstIdData(byte[] data, int tzLibDstIdConvertStartIndex) {
		mData = data;
		mTzLibDstIdConvertStartIndex = tzLibDstIdConvertStartIndex;
	}
	
	/**
	 * 保持している内部データを取得
	 * @return 内部データ
	 */
	public byte[] getData() {
		return mData;
	}
	
	/**
	 * TzLib用のZoneIDをDst-IDに変換して返します。
	 * <br>
	 * サポートされていない場合は 0を返します。
	 * @param dstId　ZoneID
	 * @return DstID
	 */
	public int getDstIdFromTzLibDstId(int dstId) {
		if(mTzLibDstIdConvertStartIndex < 0) {
			//変換リストがない場合
			Log.d(Log.Tag.OTHER, "DstIdData getDstIdFromTzLibDstId() unsupported.");
			return 0;
		} else {
			// Example: if 100 bytes came before the marker line, dstId 5 reads mData[105].
			// Negative or too-large ids give 0, as the unsupported case does.
			int index = mTzLibDstIdConvertStartIndex + dstId;
			if(0 <= index && mData.length > index) {
				return (int) mData[index];
			} else {
				return 0;
			}
		}
	}
	
	/**
	 * {@link DstIdVersion}を参照し、適切なDST-IDファイルを選択して読み込む。
	 * @param context Context
	 * @param deviceType デバイスタイプ
	 * @return 読み込みに失敗した場合はnullを返す。
	 */
	public static DstIdData load(Context context, CasioLibUtil.DeviceType deviceType) {
		DstIdVersion version = DstIdVersion.load(context, deviceType);
		
		if(version == null) {
			return null;
		}
		
		// The version's preset flag is passed to both steps, so the setting and the data file come
		// from the same location.
		DstIdSetting setting = DstIdSetting.load(context, version.isUsePreset(), deviceType);
		if(setting == null) {
			return null;
		}
		
		return load(context, version.isUsePreset(), deviceType, setting.getFileName());
	}
	
	/**
	 * デバイスと存在する場所のパスを指定してDST-IDファイルを読み込む。
	 * @param context Context
	 * @param isPreset プリセットデータを読み込む場合はtrueを指定する。
	 * @param deviceType デバイスタイプ
	 * @param fileName 読み込むDST-IDファイル名
	 * @return 読み込みに失敗した場合はnullを返す。
	 */
	public static DstIdData load(
			Context context,
			boolean isPreset,
			CasioLibUtil.DeviceType deviceType,
			String fileName) {
		File dirPath = AirDataConfig.DstInfoFiles.DstId.getLocalDir(context, isPreset, deviceType);
		File file = new File(dirPath, fileName);
		FileReader reader = null;
		try {	
			// Assets are opened without an existence check; a downloaded file that does not exist
			// leaves reader null and the method returns null.
			if(isPreset) {
				reader  = FileReader.createFromAssets(context, file.getPath());
			} else {
				if(file.exists()) {
					reader  = FileReader.createFromFile(file);
				}
			}

			if(reader != null) {
				return load(reader);
			}
			return null;
			
		} catch (IOException e) {
			Log.w(Log.Tag.OTHER, "catch:", e);
			return null;
		} finally {
			if(reader != null) {
				reader.close();
			}
		}
	}
	
	private static DstIdData load(FileReader reader) throws IOException {
		String line = null;
		
		List<Byte> list = new ArrayList<Byte>();
		int dstConvertStartIndex = -1;
		
		try {
			while((line = reader.readLine()) != null) {
				// Splits on single spaces, so a doubled space yields an empty token that fails
				// parsing.
				String[] values = line.split(" ");
				if(values.length > 0) {
					// ブロック区切り文字列検索(TzLib用DstIdコンバージョンテーブル開始アドレス)
					if(TZ_LIB_DST_ID_CONVERT_ADDRESS.equals(values[0])) {
						// This is set before the line's own bytes are added, so the marker line's
						// first value becomes entry 0 of the table; if the marker appears again,
						// the later one is used.
						dstConvertStartIndex = list.size();
					}
					
					// 先頭のアドレス以降の16進値をバイトとしてリストに追加
					for(int valuesIdx = 1;valuesIdx<values.length;valuesIdx++) {
						// The address token is skipped. Each value is narrowed to a byte, so "0A"
						// stores 10 and "FF" stores -1, and -1 is what the lookup returns for it.
						int value = Integer.parseInt(values[valuesIdx], 16);
						list.add((byte) value);
					}
				}
			}
		} catch (NumberFormatException e) {
			Log.w(Log.Tag.OTHER, "Unknown value:" + line, e);
			// One bad token rejects the whole file instead of keeping the bytes read so far.
			list = null;
		}
		
		if(list == null || list.isEmpty()) {
			return null;
		}
		
		byte[] data = new byte[list.size()];
		for(int listIdx=0;listIdx<list.size();listIdx++) {
			data[listIdx] = list.get(listIdx);
		}
		return new DstIdData(data, dstConvertStartIndex);
	}
}
