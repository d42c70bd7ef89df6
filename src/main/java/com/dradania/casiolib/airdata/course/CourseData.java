/*
 * Keeps each group's course and POI data as files in one output folder under external storage. A
 * group is named with a "Course-" prefix and owns -header.bin, -data.bin and -length.txt files,
 * plus a matching "POI-" set. Group names are derived from the folder listing. A group's files are
 * found by exact name, read into a DataInfo or deleted. Listing a group's files, reading them and
 * deleting them all synchronize on the shared DATA_LOCK so these steps do not interleave.
 */
package com.dradania.casiolib.airdata.course;

import android.os.Environment;

import com.dradania.casiolib.application.CasioLib;
import com.dradania.casiolib.application.CasioLibConfig;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.FileReader;
import com.dradania.casiolib.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
* コースデータ管理クラス
*/
public class CourseData {
	/** 同期ロック用オブジェクト */
	static final Object DATA_LOCK = new Object();
	/** ファイル名の接頭辞・接尾辞 */
	private static final String COURSE_FILE_PREFIX = "Course-";
	private static final String POI_FILE_PREFIX = "POI-";
	private static final String HEADER_FILE_SUFFIX = "-header.bin";
	private static final String DATA_FILE_SUFFIX = "-data.bin";
	private static final String LENGTH_FILE_SUFFIX = "-length.txt";

	/**
	 * データ出力フォルダ
	 * @return ディレクトリを返す。出力ディレクトリ名が設定されていない場合はnull。
	 */
	public static File getDir() {
		// The path is rebuilt from the current config on every call and is not created here, so
		// callers check exists(); a null folder name makes every list, read and delete do nothing.
		CasioLibConfig config = CasioLib.getInstance().getConfig();
		if (config.mWatchDataOutputDirName == null) {
			return null;
		}

		File baseDir = new File(Environment.getExternalStorageDirectory(), "casiolib");
		return new File(baseDir, config.mWatchDataOutputDirName);
	}
	
	/**
	 * データ管理対象の取得
	 * @return グループ文字列を返す。取得に失敗した場合はサイズ０のListを返す。(nullは返却されない)
	 */
	public static List<String> getGroupList (){
		List<String> ret = new ArrayList<String>();
		File file = getDir();
		if (file == null || !file.exists()) {
			return ret;	
		}
		File[] files = file.listFiles();
		if (files == null) {
			return ret;
		}
		
		for (File rawFile : files) {
			String name = rawFile.getName();
			if (name.startsWith(COURSE_FILE_PREFIX)) {
				// Cutting at the last dash drops the suffix: "Course-abc-header.bin" gives
				// "Course-abc", and its -data.bin and -length.txt siblings give the same name,
				// which the contains check keeps once.
				int idxFileName = name.lastIndexOf("-");
				if (idxFileName > 0) {
					String groupName = name.substring(0, idxFileName);
					if (! ret.contains(groupName)) {
						ret.add(groupName);
					}
				} 
			}
		}
		Collections.sort(ret);
			
		return ret;
	}
	/**
	 * コースファイル名からPOIファイル名を生成する
	 * @param course コースファイル名
	 * @return POIファイル名を返す。
	 * @see #getPOIDataInfo(String)
	 */
	private static String getPOIFileNamePrefix(String course) {
		// Replaces everything up to the first dash: for "Course-abc" the index is 7, giving
		// "POI-abc".
		int idxStartDate = course.indexOf("-") + 1;
		return POI_FILE_PREFIX+ course.substring(idxStartDate);
	}

	/**
	 * ファイル名が指定の接頭辞のheader/data/lengthファイルか判定する
	 */
	private static boolean isGroupFile(String name, String prefix) {
		// Names are compared exactly, so "Course-ab" never picks up the files of "Course-abc".
		return name.equals(prefix + HEADER_FILE_SUFFIX) || name.equals(prefix + DATA_FILE_SUFFIX)
				|| name.equals(prefix + LENGTH_FILE_SUFFIX);
	}
	
	/**
	 * コース(Course-***)ファイルとPOI(POI-***)ファイルを取得する。
	 * @param group 対象グループ
	 * @return グループに属するファイルリストを返す。属するファイルがない場合はサイズ0のListを返す。(nullは返却されない)
	 */
	public static List<File> getCourseAndPOIFiles (String group){
		synchronized (DATA_LOCK) {
			List<File> ret = new ArrayList<File>();
			if (group == null || !group.startsWith(COURSE_FILE_PREFIX)) {
				return ret;
			}
			File file = getDir();
			if (file == null || !file.exists()) {
				return ret;
			}
			File[] files = file.listFiles();
			if (files == null) {
				return ret;
			}
			
			String poiPrefix = getPOIFileNamePrefix(group);
			for (File rawFile : files) {
				String name = rawFile.getName();
				// A file counts if it belongs to the course set or to the POI set that shares the
				// group's suffix, so up to six files are returned.
				if (isGroupFile(name, group) || isGroupFile(name, poiPrefix)) {
					ret.add(rawFile);
				}
			}
			Collections.sort(ret);
				
			return ret;
		}
	}
	/**
	 * CourseData情報
	 */
	public static class DataInfo {
		/**
		 * Header and data byte counts taken from the first and second lines of the -length.txt
		 * file; 0 means not read.
		 */
		public int mHeaderDataLength = 0;
		public int mDataLength = 0;
		public byte[] mHeaderData = null;
		public byte[] mData = null;
		
		@Override
		public String toString() {
			return "DataInfo {HeaderLen="+mHeaderDataLength +", DataLen="+ mDataLength + ", HeaderData.Len=" + (mHeaderData == null? -1 : mHeaderData.length) + ", Data.Len=" + (mData == null ? -1 : mData.length) + "}" ;
		}
	}
	
	/**
	 * コースデータ情報を取得する
	 * 
	 * @param group 対象グループ
	 * @return CourseData情報
	 * @see #getDataInfo(String)
	 */
	public static DataInfo getCourseDataInfo(String group) {
		if (group == null || !group.startsWith(COURSE_FILE_PREFIX)) {
			return null;
		}
		return getDataInfo(group);
	}
	/**
	 * POIデータ情報を取得する
	 * 
	 * @param group 対象グループ (Course-***)
	 * @return POI情報
	 * @see #getDataInfo(String)
	 */
	public static DataInfo getPOIDataInfo(String group) {
		if (group == null || !group.startsWith(COURSE_FILE_PREFIX)) {
			return null;
		}
		String poiPrefix = getPOIFileNamePrefix(group);
		return getDataInfo(poiPrefix);
	}
	/**
	 * データ情報を取得する
	 * 
	 * @param startWith ファイルの開始文字列
	 * @return CourseData情報
	 */
	private static DataInfo getDataInfo(String startWith) {
		// Scans the whole folder under the lock, and each suffix fills its own field, so the
		// listing order of the three files does not matter.
		synchronized (DATA_LOCK) {
			File dir = getDir();
			if (dir == null || !dir.exists()) {
				return null;
			}
			File[] files = dir.listFiles();
			if (files == null) {
				return null;
			}
			DataInfo ret = new DataInfo();
			
			for (File f : files) {
				String name = f.getName();
				if (isGroupFile(name, startWith)) {
					try {
						if (name.endsWith(HEADER_FILE_SUFFIX)) {
							ret.mHeaderData = FileReader.readAllDataFromFile(f);
						} else if (name.endsWith(DATA_FILE_SUFFIX)) {
							ret.mData = FileReader.readAllDataFromFile(f);
						} else if (name.endsWith(LENGTH_FILE_SUFFIX)) {
							FileReader fr = null;
							try {
								fr = FileReader.createFromFile(f);
								String str = fr.readLine();
								// A missing line breaks out of the loop over files after finally
								// closes the reader, so files listed later are not read; the check
								// at the end then decides the result.
								if (str == null) {
									break;
								}
								// Lengths are hexadecimal text: a line "1A0" yields 416. A non-hex
								// line throws NumberFormatException, which is caught below and
								// turns the whole read into null.
								ret.mHeaderDataLength = Integer.parseInt(str, 16);
								
								str = fr.readLine();
								if (str == null) {
									break;
								}
								ret.mDataLength = Integer.parseInt(str, 16);
								
							} finally {
								if (fr != null) {
									fr.close();
								}
							}
						}
					} catch (Exception e) {
						// headerファイル、dataファイル読み込みに失敗、lengthファイル読み込みに失敗。どの場合でも呼び出し元でのnullチェックに任される。
						Log.w(Log.Tag.FILE, "catch:", e);
						return null;
					}
		
				}
			}
			Log.d(Log.Tag.OTHER, "CourseData getCourseDataInfo() startWith="+startWith+", ret=" + ret);
			// All four parts are required: a group whose length file is absent or holds 0 gives
			// null even if both .bin files were read.
			if (ret.mData == null || ret.mDataLength <= 0 || ret.mHeaderData == null || ret.mHeaderDataLength <= 0) {
				return null;
			} else {
				return ret;
			}
		}
	}
	
	/**
	 * コースに属するすべてのデータを削除する(-data.bin, -header.bin, -length.txt) <br>
	 * ただし、削除対象は現在のCasioLibConfig.mWatchDataOutputDirName以下のみ<br>
	 * 
	 * @param group 対象グループ
	 */
	public static void deleteAllData(String group) {
		Log.d(Log.Tag.OTHER, "CourseData deleteAllData() group=" + group);
		synchronized (DATA_LOCK) {
			// Listing and deleting happen under one hold of DATA_LOCK, so other locked reads never
			// see a half-deleted group; the nested lock in getCourseAndPOIFiles is allowed because
			// Java monitors are reentrant.
			List<File> dataFiles = getCourseAndPOIFiles(group);
			for (File f : dataFiles) {
				CasioLibUtil.deleteFile(f);
			}
		}
	}

	/**
	 * ファイルを削除する(-data.bin, -header.bin, -length.txt)<br>
	 * ただし、削除対象は現在のCasioLibConfig.mWatchDataOutputDirName以下のみ<br>
	 * 
	 * @param file 削除対象のファイル
	 */
	public static void deleteData(File file) {
		Log.d(Log.Tag.OTHER, "CourseData deleteData() file=" + file);
		synchronized (DATA_LOCK) {
			// The parent check compares abstract path names, so a file in a subfolder, or one
			// given by a path that differs from getDir(), is left in place.
			File dir = getDir();
			// 現在選択中のディレクトリ以下のファイルのみ削除可能とする。
			if (dir != null && dir.equals(file.getParentFile()) &&
					(file.getName().startsWith(COURSE_FILE_PREFIX) || file.getName().startsWith(POI_FILE_PREFIX))
					) {
				CasioLibUtil.deleteFile(file);
			}
		}
	}
	
	/**
	 * インスタンスを作成させない
	 */
	private CourseData() {}
	
}
