/*
 * Reads the DST history table, a comma-separated text file whose first line is skipped and whose
 * other lines become rows of six fields. loadDstHistory reads the downloaded copy when the current
 * DST version allows it, and reads the bundled asset copy whenever that yields no rows.
 * checkDstHistoryFile separately validates a candidate file by comparing the per-column character
 * counts declared on its first line with the next two lines.
 */
package com.dradania.casiolib.airdata.dstinfo;

import android.content.Context;

import com.dradania.casiolib.airdata.AirDataConfig;
import com.dradania.casiolib.application.CasioLib;
import com.dradania.casiolib.util.FileReader;
import com.dradania.casiolib.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * DSTヒストリーデータの読込みを行うクラス。
 */
public final class DstHistory {
	/**
	 * load keeps only rows with exactly this many fields, while checkDstHistoryFile accepts rows
	 * with at least this many.
	 */
	private static final int DST_HISTORY_VALUE_LENGTH = 6;
	private final List<String[]> mData;
	
	private DstHistory(List<String[]> data) {
		mData = data;
	}
	
	/**
	 * 読み込んだデータ量を取得します。
	 * @return データ量
	 */
	public int getSize() {
		return mData.size();
	}
		
	/**
	 * 引数で指定された行の１行分の情報を読み込みデータを取得します。
	 * @param index 行インデックス
	 * @return 1行分の各項目
	 */
	public String[] getData(int index) {
		return mData.get(index);
	}
	
	/**
	 * DSTヒストリーデータ読み込み。<br> 
	 * 自動更新データを使用する設定の場合は自動更新データを読み込み、読み込めなかった場合はプリセットを読み込む。<br>
	 * いずれの場合も、本メソッド呼び出し時にファイルからデータを読み込むため、
	 * ファイル削除など注意すること。
	 * 
	 * @param context Context
	 * @return DSTヒストリーデータ。読み込みに失敗した場合は空のデータとなる。
	 */
	public static DstHistory loadDstHistory(Context context) {
		List<String[]> historyList = new ArrayList<String[]>();
		
		if(CasioLib.getInstance().getAirData().getDstInfo().getDstVersion().isUseDownloadFile()) {
			File file = AirDataConfig.DstInfoFiles.DstRule.HISTORY.getLocalFile(context, false);
			if(file.exists()) {
				FileReader reader = null;
				try {
					reader = FileReader.createFromFile(file);
					load(reader, historyList);
				} catch (IOException e) {
					Log.w(Log.Tag.OTHER, "catch:", e);
				} finally {
					if(reader != null) {
						// ロードに失敗してもクローズは行う。
						reader.close();
					}
				}
			}
		}
		
		// This also runs when the downloaded file existed but gave no valid rows. If that read
		// threw after adding some rows, those rows are kept and the preset is not read.
		if (historyList.isEmpty()) {
			// 自動更新データが無い場合はプリセットから読込み
			FileReader reader = null;
			try {
				reader  = FileReader.createFromAssets(context, AirDataConfig.DstInfoFiles.DstRule.HISTORY.getLocalFile(context, true).getPath());
				load(reader, historyList);
			} catch (IOException e) {
				Log.w(Log.Tag.OTHER, "catch:", e);
			} finally {
				if(reader != null) {
					// ロードに失敗してもクローズは行う。
					reader.close();
				}
			}
		}
		
		return new DstHistory(historyList);
	}

	/**
	 * The first line is dropped as a header whatever it holds. String.split drops trailing empty
	 * strings, so "a,b,c,d,," yields four values and that row is logged and skipped.
	 */
	private static void load(FileReader reader, List<String[]> out) throws IOException {
		String line;
		boolean isHeader = true;
		while((line = reader.readLine()) != null) {
			if(isHeader) {
				isHeader = false;
			} else {
				String[] values = line.split(",");
				if(values.length == DST_HISTORY_VALUE_LENGTH) {
					out.add(values);
				} else {
					Log.w(Log.Tag.OTHER, "Unknown DST History data:" + line);
				}
			}
		}
	}
	
	
	/**
	 * Dstヒストリーデータファイルの正しさを判定する。データ内容の正しさまでは判定しない。
	 * @param file 確認対象ファイル
	 * @return 正しい場合は {@code true}
	 */
	public static boolean checkDstHistoryFile(File file) {
		if(!file.exists()) {
			Log.w(Log.Tag.OTHER, "checkDstHistoryFile() file is not found.");
			return false;
		}
		
		AirDataConfig.CheckFileResult result = AirDataConfig.CheckFileResult.NO_DATA;
		FileReader reader = null;
		String line = null;
		try {
			reader = FileReader.createFromFile(file);

			int[] size = new int[DST_HISTORY_VALUE_LENGTH]; // 先頭行に記載された各列の文字数
			int[] count = new int[DST_HISTORY_VALUE_LENGTH]; // 2行目以降で読み込んだ各列の文字数の合計

			Arrays.fill(size, -1);
			Arrays.fill(count, 0);

			// The counter is incremented after each line: 0, 1 and 2 continue and 3 stops, so only
			// the header and two data lines are examined.
			int line_num = 0;
			do {
				line = reader.readLine();
				if(line == null) {
					break ;
				}
				String[] values = line.split(",");
				if(values.length < DST_HISTORY_VALUE_LENGTH) {
					Log.w(Log.Tag.OTHER, "Unknown value:" + line);
					result = AirDataConfig.CheckFileResult.FORMAT_ERR;
					break;
				}

				if(line_num == 0) {
					for(int i=0;i<size.length;i++) {
						size[i] = Integer.parseInt(values[i]);
					}
				} else {
					for(int i=0;i<count.length;i++) {
						// Example: data rows starting "ab," and "cde," add 5 to count[0], which
						// must equal the first header value.
						count[i] += values[i] == null ? 0 : values[i].length();
					}
				}
			} while(++line_num <= 2);

			// size[0] is still -1 only when no header was parsed, such as for an empty file, which
			// leaves NO_DATA. With a header but no data lines every count is 0.
			if(size[0] != -1 && result != AirDataConfig.CheckFileResult.FORMAT_ERR) {
				boolean results = true;
				for(int i=0;i<count.length;i++) {
					results = results & (size[i] == count[i]);
				}
				result = (results) ? AirDataConfig.CheckFileResult.SUCCESS : AirDataConfig.CheckFileResult.SIZE_CHECK_ERR;
				if (!results) {
					Log.w(Log.Tag.OTHER, "checkDstRuleFile size=" + Arrays.toString(size) + ", count=" + Arrays.toString(count));
				}
			}
		} catch (NumberFormatException e) {
			Log.w(Log.Tag.OTHER, "Unknown value:" + line, e);
			result = AirDataConfig.CheckFileResult.FORMAT_ERR;
		} catch (IOException e) {
			// An I/O error leaves result at a value other than SUCCESS, so the file is reported
			// invalid.
			Log.w(Log.Tag.OTHER, "catch:", e);
		} finally {
			if(reader != null) {
				reader.close();
			}
		}
		
		boolean ret = result == AirDataConfig.CheckFileResult.SUCCESS;
		Log.d(Log.Tag.OTHER, "checkDstHistoryFile() ret=" + ret);
		Log.d(Log.Tag.OTHER, "[VALD] "+file.getName()+", result=" + result);
		return ret;
	}

}
