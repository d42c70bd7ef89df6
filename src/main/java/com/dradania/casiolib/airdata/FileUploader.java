/*
 * Fetches versioned data sets (DST rules, leap seconds, DST ids, watch software, map and firmware
 * packages) from an S3 bucket or from plain server URLs. It installs them in app-local directories
 * only when the server copy is newer and every file passes its check. The static entry points hand
 * work to one single-thread executor through run, which calls update on the worker and posts the
 * combined Result back through a Handler made on the calling thread. Each updater stages files in
 * a tmp subfolder, fetching version, setting, data, then version again, before deleting the old
 * files and renaming the staged ones into place.
 */
package com.dradania.casiolib.airdata;

import android.content.Context;
import android.os.Handler;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.dradania.casiolib.airdata.blefirmware.BleFirmSetting;
import com.dradania.casiolib.airdata.blefirmware.BleFirmVersion;
import com.dradania.casiolib.airdata.dstinfo.CityInfo;
import com.dradania.casiolib.airdata.dstinfo.DstHistory;
import com.dradania.casiolib.airdata.dstinfo.DstIdSetting;
import com.dradania.casiolib.airdata.dstinfo.DstIdVersion;
import com.dradania.casiolib.airdata.dstinfo.DstInfo;
import com.dradania.casiolib.airdata.dstinfo.DstRamadan;
import com.dradania.casiolib.airdata.dstinfo.DstRules;
import com.dradania.casiolib.airdata.dstinfo.DstSelections;
import com.dradania.casiolib.airdata.dstinfo.DstVersion;
import com.dradania.casiolib.airdata.dstinfo.LeapSecond;
import com.dradania.casiolib.airdata.dstinfo.LeapSecondVersion;
import com.dradania.casiolib.airdata.gpsfirmware.CasioFirmSetting;
import com.dradania.casiolib.airdata.gpsfirmware.CasioFirmVersion;
import com.dradania.casiolib.airdata.gpsfirmware.SonyFirmSetting;
import com.dradania.casiolib.airdata.gpsfirmware.SonyFirmVersion;
import com.dradania.casiolib.airdata.gpsmap.MapSetting;
import com.dradania.casiolib.airdata.gpsmap.MapVersion;
import com.dradania.casiolib.airdata.sotbwatchsoft.SotbWatchSoftSetting;
import com.dradania.casiolib.airdata.sotbwatchsoft.SotbWatchSoftVersion;
import com.dradania.casiolib.airdata.watchsoft.WatchSoftSetting;
import com.dradania.casiolib.airdata.watchsoft.WatchSoftVersion;
import com.dradania.casiolib.application.CasioLib;
import com.dradania.casiolib.application.WatchInfo;
import com.dradania.casiolib.ble.client.RemoteCasioWatchFeaturesService;
import com.dradania.casiolib.ble.common.BleConstants;
import com.dradania.casiolib.gts.TimeCorrectInfo;
import com.dradania.casiolib.util.CasioLibPrefs;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.Log;
import com.dradania.casiolib.util.ServerUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Every public entry point is static. uploadAsync and uploadForceAsync route work to the single
 * INSTANCE, while the two delete methods act directly on disk and on DstInfo without touching
 * instance state.
 */
public final class FileUploader {

	/**
	 * Upper bound for each latch wait: 20 seconds in milliseconds, that is 20000. When it runs out
	 * with no terminal callback, the step goes on and reads the success flag. That flag was reset
	 * to false before the download, so the step then reports FAILED.
	 */
	private static final long TIMEOUT_TIME = TimeUnit.SECONDS.toMillis(20);

	/**
	 * Name of the staging subfolder made inside each destination directory. Every updater deletes
	 * and recreates it before downloading, so files left by an earlier unfinished run never mix
	 * with the new set. The staged files leave it only by rename at the end of a successful
	 * install.
	 */
	private static final String OUTPUT_TEMP_FOLDER_NAME = "tmp";

	/**
	 * update reduces the outcomes of its updaters with a fixed precedence: any FAILED wins,
	 * otherwise any SUCCESS_UPDATE, otherwise SUCCESS_NO_UPDATE. SUCCESS_NO_UPDATE is also the
	 * result when no updater ran at all.
	 */
	public enum Result {

		/**
		 * 更新失敗なし（更新なし）
		 */
		SUCCESS_NO_UPDATE,

		/**
		 * 更新成功あり（一つでもファイルを新しくして成功した場合）
		 */
		SUCCESS_UPDATE,

		/**
		 * 更新失敗あり（一つでもファイルの更新に失敗した場合）
		 */
		FAILED
		;

	}

	/**
	 * Called once per request on the thread that owns the Handler created in the static entry
	 * point. The exception is the disabled-preference path of uploadAsync, which calls it directly
	 * on the caller's thread. The second argument is true only when the DST rule set itself was
	 * replaced.
	 */
	public interface IOnFileUploadedListener {

		void onFileUploaded(Result aResult, boolean aIsUpdateDstRule);

	}

	/**
	 * Created eagerly with the class. Its executor, downloader and success flag are shared by
	 * every caller of the static methods.
	 */
	private static final FileUploader INSTANCE = new FileUploader();

	/**
	 * Written by AWSTransferListener callbacks and read by the waiting updater after its latch
	 * wait. Each S3 step sets it to false before starting, so a true left by an earlier step
	 * cannot be taken as success of the current one.
	 */
	private boolean mIsAWSS3DownloadSuccessed = false;

	/**
	 * One worker thread: requests queue in submission order and each update pass finishes before
	 * the next starts. Two passes therefore never use the tmp folders or the success flag at the
	 * same time.
	 */
	private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
	/**
	 * Reused for every fetch. The five-argument overload starts an S3 transfer that reports
	 * through a TransferListener, and its return value is not used. The two-argument overload
	 * fetches a URL into a file and returns whether it succeeded.
	 */
	private final ServerUtil.Downloader mDownloader = new ServerUtil.Downloader();

	/**
	 * Respects the auto-download preference. The no-argument Handler binds to the current thread's
	 * Looper, so the caller must be on a thread that has one; on Android this constructor throws
	 * otherwise. The listener later runs on that thread.
	 */
	public static void uploadAsync(Context aContext, Set<AirData.Type> aUpdateTypes, IOnFileUploadedListener aListener) {

		if (CasioLibPrefs.isAirDataAutoDownloadEnabled(aContext)) {
			INSTANCE.run(aContext, aUpdateTypes, aListener, new Handler());
		} else {
			// With the preference disabled it answers at once, on the caller's thread, with FAILED
			// and no DST rule change, and nothing is queued. aListener must be non-null here
			// because it is called directly, unlike the posted callback in run, which skips a null
			// listener.
			aListener.onFileUploaded(Result.FAILED, false);
		}

	}

	/**
	 * 自動ダウンロード設定に関わらず、指定ファイルのダウンロードを試み、結果をコールバックで通知する。
	 */
	public static void uploadForceAsync(Context aContext, Set<AirData.Type> aUpdateTypes, IOnFileUploadedListener aListener) {
		// Same queuing and callback path as uploadAsync but with no preference check, so the
		// listener always arrives through the Handler.
		INSTANCE.run(aContext, aUpdateTypes, aListener, new Handler());
	}

	/**
	 * Removes the downloaded files of one data type. For DST_INFO and LEAP_SECOND the files are
	 * deleted while holding the DstInfo file lock, and DstInfo is then reloaded so its in-memory
	 * data follows the disk. Other types only delete directories. aDeviceType selects the
	 * per-device directories and is not used by the LEAP_SECOND branch; a type with no branch
	 * deletes nothing.
	 */
	public static void deleteDownloadData(Context aContext, AirData.Type aAirDataType, CasioLibUtil.DeviceType aDeviceType) {
		Log.d(Log.Tag.OTHER, "FileUploader.deleteDownloadData() start airdata-type=" + aAirDataType + ", device-type=" + aDeviceType);

		if (aAirDataType == AirData.Type.DST_INFO) {
			CasioLib lib = CasioLib.getInstance();
			// The same lock guards the swap step in updateDstRule and updateLeapSecond, so a
			// deletion here and an install there cannot interleave on the rule files.
			synchronized (lib.getAirData().getDstInfo().getDstFileLockObject()) {
				for (AirDataConfig.DstInfoFiles.DstRule rule : AirDataConfig.DstInfoFiles.DstRule.sortFiles()) {
					// MAP_POINT is left out here just as in updateDstRule, so neither the delete
					// nor the update ever touches that file.
					if (rule!=AirDataConfig.DstInfoFiles.DstRule.MAP_POINT) {
						CasioLibUtil.deleteFile(rule.getLocalFile(aContext, false));
					}
				}
			}

			// The reload runs after the lock is released, so DstInfo rebuilds its rule data from
			// the directory that was just emptied.
			lib.getAirData().getDstInfo().loadDstRuleData(aContext);
			// The DST id directory is kept per device type and is deleted outside the lock; no DST
			// id data is reloaded afterwards.
			CasioLibUtil.deleteFile(AirDataConfig.DstInfoFiles.DstId.getLocalDir(aContext, false, aDeviceType));
		} else if (aAirDataType == AirData.Type.LEAP_SECOND) {
			CasioLib lib = CasioLib.getInstance();
			synchronized (lib.getAirData().getDstInfo().getDstFileLockObject()) {
				// Removes the whole leap-second directory, both the data file and the version
				// file.
				CasioLibUtil.deleteFile(AirDataConfig.DstInfoFiles.LeapSecond.getLocalDir(aContext, false));
			}

			lib.getAirData().getDstInfo().loadLeapSecondData(aContext);

		} else {
			List<File> dirs = new ArrayList<File>();

			if (aAirDataType == AirData.Type.WATCH_SOFT) {
				// Watch software is stored per protect version, so each version that has data for
				// this device type adds its own directory to the list. An empty array deletes
				// nothing.
				int []protectVersions = AirDataConfig.WatchSoftFiles.WatchSoft.getHasDataProtectVersions(aContext, aDeviceType);

				for (int v : protectVersions) {
					dirs.add(AirDataConfig.WatchSoftFiles.WatchSoft.getLocalDir(aContext, false, aDeviceType, v));
				}
			} else if (aAirDataType == AirData.Type.MAP) {
				dirs.add(AirDataConfig.GpsMapDataFiles.Map.getLocalDir(aContext, false, aDeviceType));
			} else if (aAirDataType == AirData.Type.SONY_FIRM) {
				dirs.add(AirDataConfig.GpsFirmwareDataFiles.SonyFirm.getLocalDir(aContext, false, aDeviceType));
			} else if (aAirDataType == AirData.Type.CASIO_FIRM) {
				dirs.add(AirDataConfig.GpsFirmwareDataFiles.CasioFirm.getLocalDir(aContext, false, aDeviceType));
			}else if (aAirDataType == AirData.Type.BLE_FIRM) {
				dirs.add(AirDataConfig.BleFirmwareDataFiles.BleFirm.getLocalDir(aContext, false, aDeviceType));
			}else if (aAirDataType == AirData.Type.SOTB_WATCH_SOFT) {
				dirs.add(AirDataConfig.SotbWatchSoftFiles.SotbWatchSoft.getLocalDir(aContext, false, aDeviceType));

			}

			// For a type without a branch above, the list stays empty and this loop does nothing.
			for (File d : dirs) {
				CasioLibUtil.deleteFile(d);
			}
		}

		Log.d(Log.Tag.OTHER, "FileUploader.deleteDownloadData() end");

	}

	/**
	 * Removes the root air-data directory, with every type and device below it. It then reloads
	 * the DST rule and leap-second data held by DstInfo so that they match the emptied disk.
	 */
	public static void deleteAllData(Context aContext) {
		Log.d(Log.Tag.OTHER, "FileUploader.deleteAllData()");

		CasioLibUtil.deleteFile(AirDataConfig.getLocalDir(aContext, false));

		DstInfo dstInfo = CasioLib.getInstance().getAirData().getDstInfo();
		dstInfo.loadDstRuleData(aContext);
		dstInfo.loadLeapSecondData(aContext);

	}

	/**
	 * Private, so INSTANCE is the only instance.
	 */
	private FileUploader() {

		// uninstantiable
	}

	/**
	 * Queues one update pass on the single worker. The finally block guarantees a callback even
	 * when update throws: the default ResultInfo (FAILED, false) is posted first, and the
	 * exception then still leaves the Runnable. Example: the RuntimeException in updateDstRule for
	 * an unhandled file reaches the listener as FAILED with aIsUpdateDstRule false.
	 */
	private void run(final Context aContext, final Set<AirData.Type> aUpdateTypes, final IOnFileUploadedListener aListener, final Handler aHandler) {
		mExecutor.execute(new Runnable() {

			@Override
			public void run() {
				// Default instance, so the finally block has a value to post when update throws
				// before returning.
				ResultInfo resultInfo = new ResultInfo();
				try {
					resultInfo = update(aContext, aUpdateTypes);
				} finally {
					// Copied into a final local so the posted anonymous Runnable can capture it.
					final ResultInfo fResultInfo = resultInfo;
					aHandler.post(new Runnable() {

						@Override
						public void run() {
							// Runs on the Handler's thread; a null listener simply gets no
							// callback.
							if (aListener != null) {
								aListener.onFileUploaded(fResultInfo.mResult, fResultInfo.mUpdateDstRule);
							}
						}

					});
				}
			}
		});

	}

	/**
	 * Runs the requested updaters in a fixed order: DST rules, DST id, leap second, then, for each
	 * paired watch, each enabled firmware or data type. Every updater runs even after an earlier
	 * one failed, and each outcome goes into resultList for the final reduction. The two
	 * preferences read here gate the per-watch part, while the updaters read the S3 preference
	 * again at each step.
	 */
	private ResultInfo update(Context aContext, Set<AirData.Type> aUpdateTypes) {
		ResultInfo result = new ResultInfo();

		boolean awsServerEnabled = CasioLibPrefs.isUseAirDataAWSServer(aContext);
		boolean existsTestServer = CasioLibPrefs.isUseAirDataTestServer(aContext);
		Log.d(Log.Tag.OTHER, "FileUploader - update() useAWSServer=" + awsServerEnabled + ", useTestServer=" + existsTestServer + ", updateTypes=" + aUpdateTypes);

		List<Result> resultList = new ArrayList<Result>();
		// Starts as SUCCESS_NO_UPDATE so that mUpdateDstRule ends up false when DST_INFO is not
		// requested.
		Result dstRuleStatus = Result.SUCCESS_NO_UPDATE;

		if (aUpdateTypes.contains(AirData.Type.DST_INFO)) {
			// Its status is kept apart from resultList because only this updater decides the DST
			// rule flag in the callback.
			dstRuleStatus = updateDstRule(aContext, existsTestServer);
			resultList.add(dstRuleStatus);
			Log.d(Log.Tag.OTHER, "update status DstRule=" + resultList.get(resultList.size() - 1));

			// DST id data is fetched for one fixed device type, not for the paired watches. It
			// runs even when the rule update above failed.
			Result dstIdStatus = updateDstId(aContext, existsTestServer, CasioLibUtil.DeviceType.GPW_2000);
			resultList.add(dstIdStatus);
			Log.d(Log.Tag.OTHER, "update status DstId=" + resultList.get(resultList.size() - 1));
		}

		// Like the DST part, the leap-second update does not depend on paired watches or on the
		// server preferences that gate the loop below.
		if (aUpdateTypes.contains(AirData.Type.LEAP_SECOND)) {
			Result leapSecondStatus = updateLeapSecond(aContext, existsTestServer);
			resultList.add(leapSecondStatus);
			Log.d(Log.Tag.OTHER, "update status LeapSecond=" + resultList.get(resultList.size() - 1));
		}


		// Shared by every per-watch updater in this pass. Each updater adds its destination
		// directory on its first visit and returns SUCCESS_NO_UPDATE, with no fetch, on a repeat.
		// Example: two paired watches of the same device type reach the same map directory, so the
		// map files are fetched only for the first watch.
		Set<File> checkedFWDirs = new HashSet<File>();
		for (WatchInfo wi : CasioLib.getInstance().getDBHelper().getPairedWatchInfoList()) {
			// An unknown device name gives null, and that watch is skipped entirely.
			CasioLibUtil.DeviceType dt = CasioLibUtil.DeviceType.getDeviceType(wi.getDeviceName());
			// Per-watch updates need a device type that uses all air-data files, and at least one
			// of the S3 or test-server preferences turned on. With both off, the requested
			// per-watch types are skipped and add nothing to resultList.
			if (dt!=null&&dt.isUseAirDataAllFile() && (awsServerEnabled || existsTestServer)) {
				if (aUpdateTypes.contains(AirData.Type.WATCH_SOFT) && AirData.isEnableAirDataForDeviceType(AirData.Type.WATCH_SOFT, dt)) {
					// The protect version comes from that watch's cached BLE version-information
					// characteristic, not from a live read.
					byte[] buf=wi.getRemoteValueCache().get(BleConstants.GattUuid.CASIO_WATCH_FEATURES_SERVICE, BleConstants.GattUuid.CASIO_VERSION_INFORMATION);

					int protectVersion= RemoteCasioWatchFeaturesService.VersionInformation.PROTECT_WATCH_SOFT.getVersion(buf);
					// A negative protect version skips watch software for this watch without
					// adding a result, so it counts neither as a failure nor as an update.
					if (protectVersion >= 0) {
						Result watchSoftStatus = updateWatchSoft(aContext, existsTestServer, dt, protectVersion, checkedFWDirs);
						resultList.add(watchSoftStatus);
						Log.d(Log.Tag.OTHER, "update status WatchSoft=" + resultList.get(resultList.size() - 1));
					}
				}

				// Each remaining type needs both conditions: it was requested, and AirData enables
				// it for this device type. Both updates and failures land in the same resultList.
				if (aUpdateTypes.contains(AirData.Type.MAP) && AirData.isEnableAirDataForDeviceType(AirData.Type.MAP, dt)) {
					Result mapStatus = updateMap(aContext, existsTestServer, dt, checkedFWDirs);
					resultList.add(mapStatus);
					Log.d(Log.Tag.OTHER, "update status Map=" + resultList.get(resultList.size() - 1));
				}

				if (aUpdateTypes.contains(AirData.Type.SONY_FIRM) && AirData.isEnableAirDataForDeviceType(AirData.Type.SONY_FIRM, dt)) {
					Result sonyFwStatus = updateSonyFirm(aContext, existsTestServer, dt, checkedFWDirs);
					resultList.add(sonyFwStatus);
					Log.d(Log.Tag.OTHER, "update status SonyFirm=" + resultList.get(resultList.size() - 1));
				}

				if (aUpdateTypes.contains(AirData.Type.CASIO_FIRM) && AirData.isEnableAirDataForDeviceType(AirData.Type.CASIO_FIRM, dt)) {
					Result casioFwStatus = updateCasioFirm(aContext, existsTestServer, dt, checkedFWDirs);
					resultList.add(casioFwStatus);
					Log.d(Log.Tag.OTHER, "update status CasioFirm=" + resultList.get(resultList.size() - 1));
				}

				if (aUpdateTypes.contains(AirData.Type.BLE_FIRM) && AirData.isEnableAirDataForDeviceType(AirData.Type.BLE_FIRM, dt)) {
					Result bleFwStatus = updateBleFirm(aContext, existsTestServer, dt, checkedFWDirs);
					resultList.add(bleFwStatus);
					Log.d(Log.Tag.OTHER, "update status BleFirm=" + resultList.get(resultList.size() - 1));
				}

				if (aUpdateTypes.contains(AirData.Type.SOTB_WATCH_SOFT) && AirData.isEnableAirDataForDeviceType(AirData.Type.SOTB_WATCH_SOFT, dt)) {
					Result sotbWatchSoftStatus = updateSotbWatchSoft(aContext, existsTestServer, dt, checkedFWDirs);
					resultList.add(sotbWatchSoftStatus);
					Log.d(Log.Tag.OTHER, "update status SotbWatchSoft=" + resultList.get(resultList.size() - 1));
				}
			}
		}

		// Example: [SUCCESS_NO_UPDATE, SUCCESS_UPDATE, FAILED] gives FAILED; [SUCCESS_NO_UPDATE,
		// SUCCESS_UPDATE] gives SUCCESS_UPDATE; an empty list gives SUCCESS_NO_UPDATE.
		if (resultList.contains(Result.FAILED)) {
			result.mResult = Result.FAILED;
		} else if (resultList.contains(Result.SUCCESS_UPDATE)) {
			result.mResult = Result.SUCCESS_UPDATE;
		} else {
			result.mResult = Result.SUCCESS_NO_UPDATE;
		}

		// Only the DST rule updater sets this flag. A replaced DST id, leap-second or firmware set
		// leaves it false.
		result.mUpdateDstRule = (dstRuleStatus == Result.SUCCESS_UPDATE) ? true : false;

		Log.d(Log.Tag.OTHER, "FileUploader - update() return result=" + result.mResult + ", updateDstRule=" + result.mUpdateDstRule);
		return result;
	}

	/**
	 * Replaces the DST rule file set, every file from sortFiles except MAP_POINT, as one unit. It
	 * fetches the version file first and stops unless the cloud version differs from the loaded
	 * one. It then fetches every file into tmp, checks each one and cross-checks the Ramadan data
	 * against the rules. Only then does it swap the set under the DstInfo lock and reload DstInfo.
	 */
	private Result updateDstRule(Context aContext, boolean aExistsTestServer) {
		Log.d(Log.Tag.OTHER, "FileUploader - updateDstRule()");
		Log.d(Log.Tag.OTHER, "[ACCS] " + AirDataConfig.toTimeString(TimeCorrectInfo.getInstance().currentTimeMillis(), AirDataConfig.TIMEZONE_UTC));

		CasioLib lib = CasioLib.getInstance();

		// 一時フォルダの作成
		File dstDir = AirDataConfig.DstInfoFiles.DstRule.getLocalDir(aContext, false);
		// The staging folder sits inside the rule directory itself.
		File tempDir = new File(dstDir, OUTPUT_TEMP_FOLDER_NAME);
		// tmp is cleared first so that the later rename loop only ever moves files fetched in this
		// call.
		CasioLibUtil.deleteFile(tempDir);

		// mkdirs also returns false when the folder still exists, so a tmp folder that could not
		// be removed also ends here as FAILED.
		if (!tempDir.mkdirs()) {
			Log.w(Log.Tag.OTHER, "failed create tmp directory. dir=" + tempDir);
			return Result.FAILED;
		}

		// Taken from the data DstInfo holds in memory, not read from disk.
		DstVersion dstVersion = lib.getAirData().getDstInfo().getDstVersion();

		//// Version
		AirDataConfig.DstInfoFiles.DstRule targetConfig = AirDataConfig.DstInfoFiles.DstRule.VERSION;
		File targetFile = new File(tempDir, targetConfig.getFileName());
		// The preference is read again at each step instead of using update's copy, so every fetch
		// follows the value the preference has at that moment.
		if ( CasioLibPrefs.isUseAirDataAWSServer(aContext) ) {
			// A count of one: the listener counts down exactly once, on COMPLETED, FAILED or
			// CANCELED, which releases this thread.
			CountDownLatch latck = new CountDownLatch(1);
			AWSTransferListener listener = new AWSTransferListener(latck);
			// Reset before the transfer starts, so only a COMPLETED callback for this transfer can
			// make the check below pass.
			setAWSSDownloadResult(false);
			Log.d(Log.Tag.OTHER, "updateDstRule version check key=" + targetConfig.getAWSS3DownloadKey(aExistsTestServer) + ", bucket=" + AirDataConfig.DstInfoFiles.DstRule.getAWSS3Bucket(aExistsTestServer));
			// Both the S3 key and the bucket switch on the test-server flag, so test and
			// production data never share a location.
			mDownloader.download(aContext, targetConfig.getAWSS3DownloadKey(aExistsTestServer), AirDataConfig.DstInfoFiles.DstRule.getAWSS3Bucket(aExistsTestServer), targetFile, listener);

			try {
				// Returns on the countdown or after 20 seconds. The return value is not used and
				// an interrupt is only printed, so in every case the flag decides the outcome.
				latck.await(TIMEOUT_TIME, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if ( !isAWSSS3DownloadSuccessed() ) {
				return Result.FAILED;
			}

		} else {
			Log.d(Log.Tag.OTHER, "updateDstRule version check url=" + targetConfig.getServerUrl(aExistsTestServer));
			// The URL overload reports success directly, so no latch is needed on this path.
			if (!mDownloader.download(targetConfig.getServerUrl(aExistsTestServer), targetFile)) {
				return Result.FAILED;
			}
		}


		// A negative value means the version file failed its check.
		int version = DstVersion.checkDstVersionFile(targetFile);
		if (version<0) {
			return Result.FAILED;
		}
		// Compares for equality, not ordering: any differing cloud version, a lower one included,
		// starts an install. Example: local 12 and cloud 12 returns SUCCESS_NO_UPDATE, while local
		// 12 and cloud 11 proceeds. On the no-update return the version file stays in tmp until
		// the next call clears it.
		if (version== dstVersion.getAppVersion()) {
			Log.d(Log.Tag.OTHER, "[VALD] no update cloud-app-ver=" + version + ", local-app-ver=" + dstVersion.getAppVersion());
			return Result.SUCCESS_NO_UPDATE;
		}

		// The probe copy is dropped. The loop below has a VERSION branch, so the version file is
		// fetched again together with the rest of the set.
		CasioLibUtil.deleteFile(targetFile);


		/////// checkfile
		for (AirDataConfig.DstInfoFiles.DstRule f : AirDataConfig.DstInfoFiles.DstRule.sortFiles()) {
			// The download results are not read in this loop. Each file's own check below decides
			// whether the set is usable, and the first failing check ends the call with the
			// installed set untouched.
			if (f==AirDataConfig.DstInfoFiles.DstRule.MAP_POINT) continue;

			targetFile = new File(tempDir, f.getFileName());

			if ( CasioLibPrefs.isUseAirDataAWSServer(aContext)) {
				CountDownLatch latck = new CountDownLatch(1);
				AWSTransferListener listener = new AWSTransferListener(latck);
				setAWSSDownloadResult(false);
				Log.d(Log.Tag.OTHER, "updateDstRule file=" + f+", key=" + f.getAWSS3DownloadKey(aExistsTestServer) + ", bucket=" + AirDataConfig.DstInfoFiles.DstRule.getAWSS3Bucket(aExistsTestServer));
				mDownloader.download(aContext, f.getAWSS3DownloadKey(aExistsTestServer), AirDataConfig.DstInfoFiles.DstRule.getAWSS3Bucket(aExistsTestServer), targetFile, listener);

				try {
					latck.await(TIMEOUT_TIME, TimeUnit.MILLISECONDS);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else {
				Log.d(Log.Tag.OTHER, "updateDstRule file=" + f+", url=" + f.getServerUrl(aExistsTestServer));
				mDownloader.download(f.getServerUrl(aExistsTestServer), targetFile);
			}

			// Each file type has its own checker. RULE and RULE_2 share one, which receives the
			// constant to tell them apart.
			if (f==AirDataConfig.DstInfoFiles.DstRule.CITY_HT) {
				if (!CityInfo.Loader.checkCityHtFile(targetFile)) {
					return Result.FAILED;
				}
			} else if (f==AirDataConfig.DstInfoFiles.DstRule.CITY_HTADD) {
				if (!CityInfo.Loader.checkCityHtAddFile(targetFile)) {
					return Result.FAILED;
				}
			} else if (f==AirDataConfig.DstInfoFiles.DstRule.CITY_WT) {
				if (!CityInfo.Loader.checkCityWtFile(targetFile)) {
					return Result.FAILED;
				}
			} else if (f==AirDataConfig.DstInfoFiles.DstRule.RULE||f==AirDataConfig.DstInfoFiles.DstRule.RULE_2) {
				if (!DstRules.checkDstRuleFile(targetFile, f)) {
					return Result.FAILED;
				}
			} else if (f==AirDataConfig.DstInfoFiles.DstRule.SELECTION) {
				if (!DstSelections.checkDstSlectionFile(targetFile)) {
					return Result.FAILED;
				}
			} else if (f==AirDataConfig.DstInfoFiles.DstRule.RAMADAN) {
				if (!DstRamadan.checkDstRamadanFile(targetFile)) {
					return Result.FAILED;
				}
			} else if (f==AirDataConfig.DstInfoFiles.DstRule.HISTORY) {
				if (!DstHistory.checkDstHistoryFile(targetFile)) {
					return Result.FAILED;
				}
			} else if (f==AirDataConfig.DstInfoFiles.DstRule.VERSION) {
				if (DstVersion.checkDstVersionFile(targetFile)<0) {
					return Result.FAILED;
				}
			} else {
				// Any other constant returned by sortFiles throws, and run still posts FAILED.
				// Adding a DstRule constant needs either a branch here or a skip like MAP_POINT
				// above.
				throw new RuntimeException("uncheck file. file=" + f);
			}
		}

		// Both files are read from tmp, so the cross-check uses the new set, not the installed
		// one.
		DstRules rule = DstRules.loadDstRulesFromFile(new File(tempDir, AirDataConfig.DstInfoFiles.DstRule.RULE.getFileName()));
		DstRamadan ramaData = DstRamadan.loadDstRamadanFromFile(new File(tempDir, AirDataConfig.DstInfoFiles.DstRule.RAMADAN.getFileName()));

		// The new Ramadan periods must agree with the new rules. A mismatch rejects the whole set
		// before anything installed is touched.
		if (!ramaData.checkDstRamadanPeriod(rule)) {
			return Result.FAILED;
		}

		// Every old file is deleted before any rename, so each target path is free when renameTo
		// runs. Holding the lock keeps deleteDownloadData and other holders of this lock from
		// acting on the directory in the middle of the swap.
		synchronized (lib.getAirData().getDstInfo().getDstFileLockObject()) {
			for (AirDataConfig.DstInfoFiles.DstRule f : AirDataConfig.DstInfoFiles.DstRule.sortFiles()) {
				// Skipped on both the delete and the rename pass, so MAP_POINT is left exactly as
				// it was.
				if (f==AirDataConfig.DstInfoFiles.DstRule.MAP_POINT) continue;
				CasioLibUtil.deleteFile(f.getLocalFile(aContext, false));
			}

			for (AirDataConfig.DstInfoFiles.DstRule f : AirDataConfig.DstInfoFiles.DstRule.sortFiles()) {
				if (f==AirDataConfig.DstInfoFiles.DstRule.MAP_POINT) continue;
				File newFile = new File(tempDir, f.getFileName());

				// The first failed rename returns FAILED right away, so the reload below runs only
				// after every file has moved.
				if (!newFile.renameTo(f.getLocalFile(aContext, false))) {
					Log.w(Log.Tag.FILE, "failed to rename " + f.getFileName());
					return Result.FAILED;
				}
			}
		}

		// Reloads after the lock is released, so the in-memory rules and version match the files
		// just installed.
		lib.getAirData().getDstInfo().loadDstRuleData(aContext);

		Log.d(Log.Tag.OTHER, "[ADEF] new app-ver=" + lib.getAirData().getDstInfo().getDstVersion().getAppVersion());

		return Result.SUCCESS_UPDATE;
	}

	/**
	 * Installs the leap-second data file and its version file as a pair. Unlike updateDstRule, it
	 * proceeds only when the cloud version is strictly greater than the loaded one, or when
	 * nothing is loaded. The version file is fetched twice: once to decide, and once after the
	 * data passes, and that second copy is the one installed.
	 */
	private Result updateLeapSecond(Context aContext, boolean aExistsTestServer) {
		Log.d(Log.Tag.OTHER, "FileUploader - updateLeapSecond()");

		Log.d(Log.Tag.OTHER, "[ACCS] " + AirDataConfig.toTimeString(TimeCorrectInfo.getInstance().currentTimeMillis(), AirDataConfig.TIMEZONE_UTC));

		CasioLib lib = CasioLib.getInstance();

		// 一時フォルダの作成
		File dstDir = AirDataConfig.DstInfoFiles.LeapSecond.getLocalDir(aContext, false);
		File tempDir = new File(dstDir, OUTPUT_TEMP_FOLDER_NAME);
		CasioLibUtil.deleteFile(tempDir);

		if (!tempDir.mkdirs()) {
			Log.w(Log.Tag.OTHER, "failed create tmp directory. dir=" + tempDir);
			return Result.FAILED;
		}

		// May be null; the check below treats that as nothing installed, which always allows an
		// install.
		LeapSecondVersion version = lib.getAirData().getDstInfo().getLeapSecondVersion();

		//// Version
		AirDataConfig.DstInfoFiles.LeapSecond targetConfig = AirDataConfig.DstInfoFiles.LeapSecond.VERSION;
		File targetFile = new File(tempDir, targetConfig.getFileName());

		if ( CasioLibPrefs.isUseAirDataAWSServer(aContext) ) {
			CountDownLatch latck = new CountDownLatch(1);
			AWSTransferListener listener = new AWSTransferListener(latck);
			setAWSSDownloadResult(false);
			Log.d(Log.Tag.OTHER, "update LeapSecond version check key=" + targetConfig.getAWSS3DownloadKey(aExistsTestServer) + ", bucket=" + AirDataConfig.DstInfoFiles.LeapSecond.getAWSS3Bucket(aExistsTestServer));
			mDownloader.download(aContext, targetConfig.getAWSS3DownloadKey(aExistsTestServer), AirDataConfig.DstInfoFiles.LeapSecond.getAWSS3Bucket(aExistsTestServer), targetFile, listener);

			try {
				latck.await(TIMEOUT_TIME, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			if ( !isAWSSS3DownloadSuccessed() ) {
				return Result.FAILED;
			}
		} else {
			Log.d(Log.Tag.OTHER, "update LeapSecond version check url=" + targetConfig.getServerUrl(aExistsTestServer));
			if (!mDownloader.download(targetConfig.getServerUrl(aExistsTestServer), targetFile)) {
				return Result.FAILED;
			}
		}


		int cloudVersion = LeapSecondVersion.checkFile(targetFile);
		if (cloudVersion<0) {
			return Result.FAILED;
		}
		// Example: local 5 and cloud 5 returns SUCCESS_NO_UPDATE, as does cloud 4; cloud 6
		// proceeds.
		if (version!=null&&cloudVersion<=version.getAppVersion()) {
			Log.d(Log.Tag.OTHER, "[VALD] no update cloud-app-ver=" + cloudVersion + ", local-app-ver=" + version.getAppVersion());
			return Result.SUCCESS_NO_UPDATE;
		}

		// The probe copy is removed. The version is fetched again only after the data file passes,
		// so a staged version exists only alongside good data.
		CasioLibUtil.deleteFile(targetFile);

		/////// LeapSecond
		targetConfig = AirDataConfig.DstInfoFiles.LeapSecond.LEAPSECOND;
		// The data file is staged next to where the probe version was.
		targetFile = new File(tempDir, targetConfig.getFileName());
		boolean isDownloadSuccess = false;
		if ( CasioLibPrefs.isUseAirDataAWSServer(aContext) ) {
			CountDownLatch latck = new CountDownLatch(1);
			AWSTransferListener listener = new AWSTransferListener(latck);
			setAWSSDownloadResult(false);
			Log.d(Log.Tag.OTHER, "update LeapSecond key=" + targetConfig.getAWSS3DownloadKey(aExistsTestServer) + ", bucket=" + AirDataConfig.DstInfoFiles.LeapSecond.getAWSS3Bucket(aExistsTestServer));
			mDownloader.download(aContext, targetConfig.getAWSS3DownloadKey(aExistsTestServer), AirDataConfig.DstInfoFiles.LeapSecond.getAWSS3Bucket(aExistsTestServer), targetFile, listener);

			try {
				latck.await(TIMEOUT_TIME, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			isDownloadSuccess = isAWSSS3DownloadSuccessed();
		} else {
			Log.d(Log.Tag.OTHER, "update LeapSecond url=" + targetConfig.getServerUrl(aExistsTestServer));
			isDownloadSuccess = mDownloader.download(targetConfig.getServerUrl(aExistsTestServer), targetFile);
		}

		// A failed transfer and a file that fails LeapSecond.checkFile both end as FAILED.
		if ( isDownloadSuccess ) {
			if (!LeapSecond.checkFile(targetFile)) {
				return Result.FAILED;
			}
		} else {
			return Result.FAILED;
		}

		//////// Version
		targetConfig = AirDataConfig.DstInfoFiles.LeapSecond.VERSION;
		// Second fetch of the version file. This copy is checked only for a non-negative version
		// and is the one moved into place.
		targetFile = new File(tempDir, targetConfig.getFileName());
		boolean isSuccess = false;
		if ( CasioLibPrefs.isUseAirDataAWSServer(aContext) ) {
			CountDownLatch latck = new CountDownLatch(1);
			AWSTransferListener listener = new AWSTransferListener(latck);
			setAWSSDownloadResult(false);
			Log.d(Log.Tag.OTHER, "update LeapSecond version key=" + targetConfig.getAWSS3DownloadKey(aExistsTestServer) + ", bucket=" + AirDataConfig.DstInfoFiles.LeapSecond.getAWSS3Bucket(aExistsTestServer));
			mDownloader.download(aContext, targetConfig.getAWSS3DownloadKey(aExistsTestServer), AirDataConfig.DstInfoFiles.LeapSecond.getAWSS3Bucket(aExistsTestServer), targetFile, listener);


			try {
				latck.await(TIMEOUT_TIME, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			isSuccess = isAWSSS3DownloadSuccessed();

		} else {
			Log.d(Log.Tag.OTHER, "update LeapSecond version url=" + targetConfig.getServerUrl(aExistsTestServer));
			isSuccess = mDownloader.download(targetConfig.getServerUrl(aExistsTestServer), targetFile);
		}

		if (isSuccess) {
			if (LeapSecondVersion.checkFile(targetFile)<0) {
				return Result.FAILED;
			}
		} else {
			return Result.FAILED;
		}

		// Same lock as the DST rule swap. Both targets are deleted first and then moved. The
		// HashMap gives no fixed order for the two renames, and a failed rename returns at once,
		// before the reload.
		synchronized (lib.getAirData().getDstInfo().getDstFileLockObject()) {
			File dstLeapSecondFile = AirDataConfig.DstInfoFiles.LeapSecond.LEAPSECOND.getLocalFile(aContext, false);
			File dstVersionFile = AirDataConfig.DstInfoFiles.LeapSecond.VERSION.getLocalFile(aContext, false);

			CasioLibUtil.deleteFile(dstLeapSecondFile);
			CasioLibUtil.deleteFile(dstVersionFile);

			Map<File, File> moveList = new HashMap<>();
			moveList.put(new File(tempDir, AirDataConfig.DstInfoFiles.LeapSecond.LEAPSECOND.getFileName()), dstLeapSecondFile);
			moveList.put(new File(tempDir, AirDataConfig.DstInfoFiles.LeapSecond.VERSION.getFileName()), dstVersionFile);

			for (Map.Entry<File, File> f : moveList.entrySet()) {
				if (!f.getKey().renameTo(f.getValue())) {
					Log.w(Log.Tag.FILE, "failed to rename " + f.getKey().getName());
					return Result.FAILED;
				}
			}
		}

		// Reloads DstInfo's leap-second data from the files just moved.
		lib.getAirData().getDstInfo().loadLeapSecondData(aContext);

		Log.d(Log.Tag.OTHER, "[ADEF] new app-ver=" + lib.getAirData().getDstInfo().getLeapSecondVersion().getAppVersion());

		return Result.SUCCESS_UPDATE;
	}

	/**
	 * Installs the DST id set for one device type: a version file, a setting file, and a data file
	 * whose name and MD5 checksum are read from that setting. It uses the same strictly-newer rule
	 * as updateLeapSecond. The files are swapped without the DstInfo lock and nothing is reloaded
	 * into DstInfo; the new version is read back only for the log.
	 */
	private Result updateDstId(Context aContext, boolean aExistsTestServer, CasioLibUtil.DeviceType aDeviceType) {
		Log.d(Log.Tag.OTHER, "FileUploader - updateDstId() device-type=" + aDeviceType);

		Log.d(Log.Tag.OTHER, "[ACCS] " + AirDataConfig.toTimeString(TimeCorrectInfo.getInstance().currentTimeMillis(), AirDataConfig.TIMEZONE_UTC));

		// 一時フォルダの作成
		File dstDir = AirDataConfig.DstInfoFiles.DstId.getLocalDir(aContext, false, aDeviceType);
		File tempDir = new File(dstDir, OUTPUT_TEMP_FOLDER_NAME);
		CasioLibUtil.deleteFile(tempDir);

		if (!tempDir.mkdirs()) {
			Log.w(Log.Tag.OTHER, "failed create tmp directory. dir=" + tempDir);
			return Result.FAILED;
		}

		// - version
		DstIdVersion version = DstIdVersion.load(aContext, aDeviceType);
		// The local version is read from the installed files on disk; null means nothing is
		// installed, which always allows an install.
		AirDataConfig.DstInfoFiles.DstId targetConfig = AirDataConfig.DstInfoFiles.DstId.VERSION;
		File targetFile = new File(tempDir, targetConfig.getFileName(aDeviceType));

		if ( CasioLibPrefs.isUseAirDataAWSServer(aContext) ) {
			CountDownLatch latck = new CountDownLatch(1);
			AWSTransferListener listener = new AWSTransferListener(latck);
			setAWSSDownloadResult(false);
			Log.d(Log.Tag.OTHER, "update DstId version check key=" + targetConfig.getAWSS3DownloadKey(aExistsTestServer, aDeviceType) + ", bucket=" + AirDataConfig.DstInfoFiles.DstId.getAWSS3Bucket(aExistsTestServer));
			mDownloader.download(aContext, targetConfig.getAWSS3DownloadKey(aExistsTestServer, aDeviceType), AirDataConfig.DstInfoFiles.DstId.getAWSS3Bucket(aExistsTestServer), targetFile, listener);

			try {
				latck.await(TIMEOUT_TIME, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			if ( !isAWSSS3DownloadSuccessed() ) {
				return Result.FAILED;
			}

		} else {
			Log.d(Log.Tag.OTHER, "update DstId version check url=" + targetConfig.getServerUrl(aExistsTestServer, aDeviceType));
			if (!mDownloader.download(targetConfig.getServerUrl(aExistsTestServer, aDeviceType), targetFile)) {
				return Result.FAILED;
			}
		}

		// The version file check returns the cloud version, or a negative value when the file is
		// unusable.
		int cloudVersion = DstIdVersion.checkFile(targetFile);
		if (cloudVersion<0) {
			return Result.FAILED;
		}
		// Example: local 3 and cloud 4 proceeds; local 3 and cloud 3 stops with SUCCESS_NO_UPDATE.
		if (version!=null&&cloudVersion<=version.getAppVersion()) {
			Log.d(Log.Tag.OTHER, "[VALD] no update cloud-app-ver=" + cloudVersion + ", local-app-ver=" + version.getAppVersion());
			return Result.SUCCESS_NO_UPDATE;
		}

		CasioLibUtil.deleteFile(targetFile);

		// - id setting
		targetConfig = AirDataConfig.DstInfoFiles.DstId.SETTING;
		// The setting file name also depends on the device type.
		targetFile = new File(tempDir, targetConfig.getFileName(aDeviceType));

		boolean isDownloadSuccess = false;
		if ( CasioLibPrefs.isUseAirDataAWSServer(aContext) ) {
			CountDownLatch latck = new CountDownLatch(1);
			AWSTransferListener listener = new AWSTransferListener(latck);
			setAWSSDownloadResult(false);
			Log.d(Log.Tag.OTHER, "update DstId setting key=" + targetConfig.getAWSS3DownloadKey(aExistsTestServer, aDeviceType) + ", bucket=" + AirDataConfig.DstInfoFiles.DstId.getAWSS3Bucket(aExistsTestServer));
			mDownloader.download(aContext, targetConfig.getAWSS3DownloadKey(aExistsTestServer, aDeviceType), AirDataConfig.DstInfoFiles.DstId.getAWSS3Bucket(aExistsTestServer), targetFile, listener);

			try {
				latck.await(TIMEOUT_TIME, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			isDownloadSuccess = isAWSSS3DownloadSuccessed();

		} else {
			Log.d(Log.Tag.OTHER, "update DstId setting url=" + targetConfig.getServerUrl(aExistsTestServer, aDeviceType));
			isDownloadSuccess = mDownloader.download(targetConfig.getServerUrl(aExistsTestServer, aDeviceType), targetFile);
		}

		if(isDownloadSuccess) {
			if (!DstIdSetting.checkFile(targetFile)) {
				return Result.FAILED;
			}
		} else {
			return Result.FAILED;
		}

		// Parsed from the staged copy after its check, giving the data file name and the expected
		// checksum used in the next step.
		DstIdSetting idSetting = DstIdSetting.load(targetFile);

		// - id data
		targetFile = new File(tempDir, idSetting.getFileName());
		// The data file's name comes from the new setting, so it may differ from the installed
		// one; the staged copy keeps that name, and so does its installed path.
		boolean targetSuccess=false;
		if ( CasioLibPrefs.isUseAirDataAWSServer(aContext) ) {
			CountDownLatch latck = new CountDownLatch(1);
			AWSTransferListener listener = new AWSTransferListener(latck);
			setAWSSDownloadResult(false);
			Log.d(Log.Tag.OTHER, "update DstId data key=" + AirDataConfig.DstInfoFiles.DstId.getAWSS3DownloadKey(aExistsTestServer, aDeviceType, idSetting.getFileName()) + ", bucket=" + AirDataConfig.DstInfoFiles.DstId.getAWSS3Bucket(aExistsTestServer));
			mDownloader.download(aContext, AirDataConfig.DstInfoFiles.DstId.getAWSS3DownloadKey(aExistsTestServer, aDeviceType, idSetting.getFileName()), AirDataConfig.DstInfoFiles.DstId.getAWSS3Bucket(aExistsTestServer), targetFile, listener);

			try {
				latck.await(TIMEOUT_TIME, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			targetSuccess = isAWSSS3DownloadSuccessed();
		} else {
			Log.d(Log.Tag.OTHER, "update DstId data url=" + AirDataConfig.DstInfoFiles.DstId.getServerUrl(aExistsTestServer, aDeviceType, idSetting.getFileName()));
			targetSuccess = mDownloader.download(AirDataConfig.DstInfoFiles.DstId.getServerUrl(aExistsTestServer, aDeviceType, idSetting.getFileName()), targetFile);
		}

		// A data file counts only when its transfer succeeded and its MD5 checksum equals the one
		// in the setting.
		if (!targetSuccess) {
			return Result.FAILED;
		} else if ( targetFile!=null&&targetFile.exists()) {
			String sum = CasioLibUtil.getMD5CheckSum(targetFile);
			if (!CasioLibUtil.isEqualsMD5CheckSum(idSetting.getCheckSum(), sum)) {
				Log.d(Log.Tag.OTHER, "mismatch checksum. checksum1=" + idSetting.getCheckSum() + ", checksum2=" + sum);
				return Result.FAILED;
			}
		} else {
			return Result.FAILED;
		}

		// - version
		targetConfig = AirDataConfig.DstInfoFiles.DstId.VERSION;
		// The version is fetched again so that the copy installed is one fetched after the data
		// passed its checksum.
		targetFile = new File(tempDir, targetConfig.getFileName(aDeviceType));
		if ( CasioLibPrefs.isUseAirDataAWSServer(aContext) ) {
			CountDownLatch latck = new CountDownLatch(1);
			AWSTransferListener listener = new AWSTransferListener(latck);
			setAWSSDownloadResult(false);
			Log.d(Log.Tag.OTHER, "update DstId version key=" + targetConfig.getAWSS3DownloadKey(aExistsTestServer, aDeviceType) + ", bucket=" + AirDataConfig.DstInfoFiles.DstId.getAWSS3Bucket(aExistsTestServer));
			mDownloader.download(aContext, targetConfig.getAWSS3DownloadKey(aExistsTestServer, aDeviceType), AirDataConfig.DstInfoFiles.DstId.getAWSS3Bucket(aExistsTestServer), targetFile, listener);

			try {
				latck.await(TIMEOUT_TIME, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			isDownloadSuccess = isAWSSS3DownloadSuccessed();
		} else {
			Log.d(Log.Tag.OTHER, "update DstId version url=" + targetConfig.getServerUrl(aExistsTestServer, aDeviceType));
			isDownloadSuccess = mDownloader.download(targetConfig.getServerUrl(aExistsTestServer, aDeviceType), targetFile);
		}

		if ( isDownloadSuccess ) {
			if (DstIdVersion.checkFile(targetFile)<0) {
				return Result.FAILED;
			}
		} else {
			return Result.FAILED;
		}

		File dstSettingFile = AirDataConfig.DstInfoFiles.DstId.SETTING.getLocalFile(aContext, false, aDeviceType);
		// Loaded from disk before the old setting file is deleted, because its data file name is
		// needed to delete the old data file, whose name may differ from the new one.
		DstIdSetting oldSetting = DstIdSetting.load(aContext, false, aDeviceType);
		File dstVersionFile = AirDataConfig.DstInfoFiles.DstId.VERSION.getLocalFile(aContext, false, aDeviceType);

		CasioLibUtil.deleteFile(dstSettingFile);
		if (oldSetting!=null) {
			CasioLibUtil.deleteFile(new File(dstDir, oldSetting.getFileName()));
		}
		CasioLibUtil.deleteFile(dstVersionFile);


		// Maps each staged file in tmp to its destination in the device directory, three entries
		// in all. The renames run in HashMap order, and the first failure returns FAILED.
		Map<File, File> moveList = new HashMap<>();
		moveList.put(new File(tempDir, AirDataConfig.DstInfoFiles.DstId.SETTING.getFileName(aDeviceType)), dstSettingFile);
		moveList.put(new File(tempDir, idSetting.getFileName()), new File(dstDir, idSetting.getFileName()));
		moveList.put(new File(tempDir, AirDataConfig.DstInfoFiles.DstId.VERSION.getFileName(aDeviceType)), dstVersionFile);

		for (Map.Entry<File, File> f : moveList.entrySet()) {
			if (!f.getKey().renameTo(f.getValue())) {
				Log.w(Log.Tag.FILE, "failed to rename " + f.getKey().getName());
				return Result.FAILED;
			}
		}

		// Read back only for the log, which prints -1 when nothing loads.
		DstIdVersion newVersion = DstIdVersion.load(aContext, aDeviceType);
		Log.d(Log.Tag.OTHER, "[ADEF] new app-ver=" + (newVersion==null?-1:newVersion.getAppVersion()));

		return Result.SUCCESS_UPDATE;
	}


	/**
	 * Same three-file install as updateDstId, with the watch's protect version as an extra key in
	 * every directory, file name, S3 key and URL. Directories are tracked in aCheckedDirs, so each
	 * pair of device type and protect version is handled once per update pass.
	 */
	private Result updateWatchSoft(Context aContext, boolean aExistsTestServer, CasioLibUtil.DeviceType aDeviceType, int aProtectVersion, Set<File> aCheckedDirs) {
		Log.d(Log.Tag.OTHER, "FileUploader - updateWatchSoft() device-type=" + aDeviceType+", protect-version="+aProtectVersion);

		Log.d(Log.Tag.OTHER, "[ACCS] " + AirDataConfig.toTimeString(TimeCorrectInfo.getInstance().currentTimeMillis(), AirDataConfig.TIMEZONE_UTC));

		// 一時フォルダの作成
		File dstDir = AirDataConfig.WatchSoftFiles.WatchSoft.getLocalDir(aContext, false, aDeviceType, aProtectVersion);
		// Example: two paired watches of one device type, both reporting protect version 3, map to
		// the same directory, so the second call returns SUCCESS_NO_UPDATE without any fetch.
		if (aCheckedDirs.contains(dstDir)) {
			Log.d(Log.Tag.OTHER, "already checked. dir=" + dstDir);
			return Result.SUCCESS_NO_UPDATE;
		}

		// Recorded before any fetch, so a directory whose attempt failed is not retried later in
		// the same pass.
		aCheckedDirs.add(dstDir);

		File tempDir = new File(dstDir, OUTPUT_TEMP_FOLDER_NAME);
		CasioLibUtil.deleteFile(tempDir);

		if (!tempDir.mkdirs()) {
			Log.w(Log.Tag.OTHER, "failed create tmp directory. dir=" + tempDir);
			return Result.FAILED;
		}

		// - version
		WatchSoftVersion version = WatchSoftVersion.load(aContext, aDeviceType, aProtectVersion);
		// The local version is read for this device type and protect version; null allows an
		// install.
		AirDataConfig.WatchSoftFiles.WatchSoft targetConfig = AirDataConfig.WatchSoftFiles.WatchSoft.VERSION;
		File targetFile = new File(tempDir, targetConfig.getFileName(aDeviceType, aProtectVersion));

		if ( CasioLibPrefs.isUseAirDataAWSServer(aContext) ) {
			CountDownLatch latck = new CountDownLatch(1);
			AWSTransferListener listener = new AWSTransferListener(latck);
			setAWSSDownloadResult(false);
			Log.d(Log.Tag.OTHER, "update WatchSoft version check key=" + targetConfig.getAWSS3DownloadKey(aExistsTestServer, aDeviceType, aProtectVersion) + ", bucket=" + AirDataConfig.WatchSoftFiles.WatchSoft.getAWSS3Bucket(aExistsTestServer));
			mDownloader.download(aContext, targetConfig.getAWSS3DownloadKey(aExistsTestServer, aDeviceType, aProtectVersion), AirDataConfig.WatchSoftFiles.WatchSoft.getAWSS3Bucket(aExistsTestServer), targetFile, listener);

			try {
				latck.await(TIMEOUT_TIME, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			if ( !isAWSSS3DownloadSuccessed() ) {
				return Result.FAILED;
			}

		} else {
			Log.d(Log.Tag.OTHER, "update WatchSoft version check url=" + targetConfig.getServerUrl(aExistsTestServer, aDeviceType, aProtectVersion));
			if (!mDownloader.download(targetConfig.getServerUrl(aExistsTestServer, aDeviceType, aProtectVersion), targetFile)) {
				return Result.FAILED;
			}
		}

		int cloudVersion = WatchSoftVersion.checkFile(targetFile);
		if (cloudVersion<0) {
			return Result.FAILED;
		}
		// Installs only when the cloud version is greater than the local one.
		if (version!=null&&cloudVersion<=version.getAppVersion()) {
			Log.d(Log.Tag.OTHER, "[VALD] no update cloud-app-ver=" + cloudVersion + ", local-app-ver=" + version.getAppVersion());
			return Result.SUCCESS_NO_UPDATE;
		}

		CasioLibUtil.deleteFile(targetFile);

		// - setting
		targetConfig = AirDataConfig.WatchSoftFiles.WatchSoft.SETTING;
		targetFile = new File(tempDir, targetConfig.getFileName(aDeviceType, aProtectVersion));

		boolean isDownloadSuccess = false;
		if ( CasioLibPrefs.isUseAirDataAWSServer(aContext) ) {
			CountDownLatch latck = new CountDownLatch(1);
			AWSTransferListener listener = new AWSTransferListener(latck);
			setAWSSDownloadResult(false);
			Log.d(Log.Tag.OTHER, "update WatchSoft setting key=" + targetConfig.getAWSS3DownloadKey(aExistsTestServer, aDeviceType, aProtectVersion) + ", bucket=" + AirDataConfig.WatchSoftFiles.WatchSoft.getAWSS3Bucket(aExistsTestServer));
			mDownloader.download(aContext, targetConfig.getAWSS3DownloadKey(aExistsTestServer, aDeviceType, aProtectVersion), AirDataConfig.WatchSoftFiles.WatchSoft.getAWSS3Bucket(aExistsTestServer), targetFile, listener);

			try {
				latck.await(TIMEOUT_TIME, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			isDownloadSuccess = isAWSSS3DownloadSuccessed();

		} else {
			Log.d(Log.Tag.OTHER, "update WatchSoft setting url=" + targetConfig.getServerUrl(aExistsTestServer, aDeviceType, aProtectVersion));
			isDownloadSuccess = mDownloader.download(targetConfig.getServerUrl(aExistsTestServer, aDeviceType, aProtectVersion), targetFile);
		}

		if(isDownloadSuccess) {
			if (!WatchSoftSetting.checkFile(targetFile)) {
				return Result.FAILED;
			}
		} else {
			return Result.FAILED;
		}

		// Parsed after its check to get the data file name and its expected MD5 checksum.
		WatchSoftSetting idSetting = WatchSoftSetting.load(targetFile);

		// - data
		targetFile = new File(tempDir, idSetting.getFileName());
		// This data key and URL getter takes the setting's file name before the protect version,
		// while the version and setting getters are called on the enum constants.
		boolean targetSuccess=false;
		if ( CasioLibPrefs.isUseAirDataAWSServer(aContext) ) {
			CountDownLatch latck = new CountDownLatch(1);
			AWSTransferListener listener = new AWSTransferListener(latck);
			setAWSSDownloadResult(false);
			Log.d(Log.Tag.OTHER, "update WatchSoft data key=" + AirDataConfig.WatchSoftFiles.WatchSoft.getAWSS3DownloadKey(aExistsTestServer, aDeviceType, idSetting.getFileName(), aProtectVersion) + ", bucket=" + AirDataConfig.WatchSoftFiles.WatchSoft.getAWSS3Bucket(aExistsTestServer));
			mDownloader.download(aContext, AirDataConfig.WatchSoftFiles.WatchSoft.getAWSS3DownloadKey(aExistsTestServer, aDeviceType, idSetting.getFileName(), aProtectVersion), AirDataConfig.WatchSoftFiles.WatchSoft.getAWSS3Bucket(aExistsTestServer), targetFile, listener);

			try {
				latck.await(TIMEOUT_TIME, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			targetSuccess = isAWSSS3DownloadSuccessed();
		} else {
			Log.d(Log.Tag.OTHER, "update WatchSoft data url=" + AirDataConfig.WatchSoftFiles.WatchSoft.getServerUrl(aExistsTestServer, aDeviceType, idSetting.getFileName(), aProtectVersion));
			targetSuccess = mDownloader.download(AirDataConfig.WatchSoftFiles.WatchSoft.getServerUrl(aExistsTestServer, aDeviceType, idSetting.getFileName(), aProtectVersion), targetFile);
		}

		if (!targetSuccess) {
			return Result.FAILED;
		} else if ( targetFile!=null&&targetFile.exists()) {
			String sum = CasioLibUtil.getMD5CheckSum(targetFile);
			if (!CasioLibUtil.isEqualsMD5CheckSum(idSetting.getCheckSum(), sum)) {
				Log.d(Log.Tag.OTHER, "mismatch checksum. checksum1=" + idSetting.getCheckSum() + ", checksum2=" + sum);
				return Result.FAILED;
			}
		} else {
			return Result.FAILED;
		}

		// - version
		targetConfig = AirDataConfig.WatchSoftFiles.WatchSoft.VERSION;
		targetFile = new File(tempDir, targetConfig.getFileName(aDeviceType, aProtectVersion));
		if ( CasioLibPrefs.isUseAirDataAWSServer(aContext) ) {
			CountDownLatch latck = new CountDownLatch(1);
			AWSTransferListener listener = new AWSTransferListener(latck);
			setAWSSDownloadResult(false);
			Log.d(Log.Tag.OTHER, "update WatchSoft version key=" + targetConfig.getAWSS3DownloadKey(aExistsTestServer, aDeviceType, aProtectVersion) + ", bucket=" + AirDataConfig.WatchSoftFiles.WatchSoft.getAWSS3Bucket(aExistsTestServer));
			mDownloader.download(aContext, targetConfig.getAWSS3DownloadKey(aExistsTestServer, aDeviceType, aProtectVersion), AirDataConfig.WatchSoftFiles.WatchSoft.getAWSS3Bucket(aExistsTestServer), targetFile, listener);

			try {
				latck.await(TIMEOUT_TIME, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			isDownloadSuccess = isAWSSS3DownloadSuccessed();
		} else {
			Log.d(Log.Tag.OTHER, "update WatchSoft version url=" + targetConfig.getServerUrl(aExistsTestServer, aDeviceType, aProtectVersion));
			isDownloadSuccess = mDownloader.download(targetConfig.getServerUrl(aExistsTestServer, aDeviceType, aProtectVersion), targetFile);
		}

		if ( isDownloadSuccess ) {
			if (WatchSoftVersion.checkFile(targetFile)<0) {
				return Result.FAILED;
			}
		} else {
			return Result.FAILED;
		}

		// These are the installed setting and version paths inside this protect-version directory.
		File dstSettingFile = AirDataConfig.WatchSoftFiles.WatchSoft.SETTING.getLocalFile(aContext, false, aDeviceType, aProtectVersion);
		// Loaded before the deletes so the previous data file can still be found by name.
		WatchSoftSetting oldSetting = WatchSoftSetting.load(aContext, false, aDeviceType, aProtectVersion);
		File dstVersionFile = AirDataConfig.WatchSoftFiles.WatchSoft.VERSION.getLocalFile(aContext, false, aDeviceType, aProtectVersion);

		CasioLibUtil.deleteFile(dstSettingFile);
		if (oldSetting!=null) {
			CasioLibUtil.deleteFile(new File(dstDir, oldSetting.getFileName()));
		}
		CasioLibUtil.deleteFile(dstVersionFile);

		// The three staged files move into the protect-version directory.
		Map<File, File> moveList = new HashMap<>();
		moveList.put(new File(tempDir, AirDataConfig.WatchSoftFiles.WatchSoft.SETTING.getFileName(aDeviceType, aProtectVersion)), dstSettingFile);
		moveList.put(new File(tempDir, idSetting.getFileName()), new File(dstDir, idSetting.getFileName()));
		moveList.put(new File(tempDir, AirDataConfig.WatchSoftFiles.WatchSoft.VERSION.getFileName(aDeviceType, aProtectVersion)), dstVersionFile);

		for (Map.Entry<File, File> f : moveList.entrySet()) {
			if (!f.getKey().renameTo(f.getValue())) {
				Log.w(Log.Tag.FILE, "failed to rename " + f.getKey().getName());
				return Result.FAILED;
			}
		}

		// Read back only for the log.
		WatchSoftVersion newVersion = WatchSoftVersion.load(aContext, aDeviceType, aProtectVersion);
		Log.d(Log.Tag.OTHER, "[ADEF] new app-ver=" + (newVersion==null?-1:newVersion.getAppVersion()));

		return Result.SUCCESS_UPDATE;
	}


	/**
	 * Installs the map set for one device type: version, setting, one data file with an MD5 check,
	 * then version again. Its version file carries two numbers, a map version and a time-zone DST
	 * table version, and both take part in the comparison.
	 */
	private Result updateMap(Context aContext, boolean aExistsTestServer, CasioLibUtil.DeviceType aDeviceType, Set<File> aCheckedDirs) {
		Log.d(Log.Tag.OTHER, "FileUploader - updateMap() device-type=" + aDeviceType);

		Log.d(Log.Tag.OTHER, "[ACCS] " + AirDataConfig.toTimeString(TimeCorrectInfo.getInstance().currentTimeMillis(), AirDataConfig.TIMEZONE_UTC));

		// 一時フォルダの作成
		File dstDir = AirDataConfig.GpsMapDataFiles.Map.getLocalDir(aContext, false, aDeviceType);

		// Shared set: a later watch of the same device type that reaches this directory in the
		// same pass returns here.
		if (aCheckedDirs.contains(dstDir)) {
			Log.d(Log.Tag.OTHER, "already checked. dir=" + dstDir);
			return Result.SUCCESS_NO_UPDATE;
		}

		aCheckedDirs.add(dstDir);

		File tempDir = new File(dstDir, OUTPUT_TEMP_FOLDER_NAME);
		CasioLibUtil.deleteFile(tempDir);

		if (!tempDir.mkdirs()) {
			Log.w(Log.Tag.OTHER, "failed create tmp directory. dir=" + tempDir);
			return Result.FAILED;
		}

		// - version
		MapVersion version = MapVersion.load(aContext, aDeviceType);
		// The local map version may be null when no map set is installed.
		AirDataConfig.GpsMapDataFiles.Map targetConfig = AirDataConfig.GpsMapDataFiles.Map.VERSION;
		File targetFile = new File(tempDir, targetConfig.getFileName(aDeviceType));

		if ( CasioLibPrefs.isUseAirDataAWSServer(aContext) ) {
			CountDownLatch latck = new CountDownLatch(1);
			AWSTransferListener listener = new AWSTransferListener(latck);
			setAWSSDownloadResult(false);
			Log.d(Log.Tag.OTHER, "update GpsMapDataFiles version check key=" + targetConfig.getAWSS3DownloadKey(aExistsTestServer, aDeviceType) + ", bucket=" + AirDataConfig.GpsMapDataFiles.Map.getAWSS3Bucket(aExistsTestServer));
			mDownloader.download(aContext, targetConfig.getAWSS3DownloadKey(aExistsTestServer, aDeviceType), AirDataConfig.GpsMapDataFiles.Map.getAWSS3Bucket(aExistsTestServer), targetFile, listener);

			try {
				latck.await(TIMEOUT_TIME, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			if ( !isAWSSS3DownloadSuccessed() ) {
				return Result.FAILED;
			}


		} else {
			Log.d(Log.Tag.OTHER, "update GpsMapDataFiles version check url=" + targetConfig.getServerUrl(aExistsTestServer, aDeviceType));
			if (!mDownloader.download(targetConfig.getServerUrl(aExistsTestServer, aDeviceType), targetFile)) {
				return Result.FAILED;
			}
		}

		// Here checkFile returns a boolean, and the file is then parsed separately; a parse that
		// yields null also fails.
		if (!MapVersion.checkFile(targetFile)) {
			return Result.FAILED;
		}

		MapVersion cloudVersion = MapVersion.load(targetFile);
		if (cloudVersion==null) {
			return Result.FAILED;
		}
		// There is no update only when neither number rose. Example: local map 4 and table 7 with
		// cloud 4 and 7 stops; cloud 4 and 8 proceeds; cloud 5 and 6 also proceeds, since an
		// increase in either number is enough.
		if (version!=null&&cloudVersion.getMapVersion()<=version.getMapVersion() && cloudVersion.getTzDstTblVersion()<=version.getTzDstTblVersion()) {
			Log.d(Log.Tag.OTHER, "[VALD] no update cloud-app [map-ver="+ cloudVersion.getMapVersion() +", tz-dst-tbl-ver="+ cloudVersion.getTzDstTblVersion() +"], local-app [map-ver="+ version.getMapVersion() +", tz-dst-tbl-ver="+ version.getTzDstTblVersion() +"]");
			return Result.SUCCESS_NO_UPDATE;
		}

		CasioLibUtil.deleteFile(targetFile);

		// - setting
		targetConfig = AirDataConfig.GpsMapDataFiles.Map.SETTING;
		targetFile = new File(tempDir, targetConfig.getFileName(aDeviceType));

		boolean isDownloadSuccess = false;
		if ( CasioLibPrefs.isUseAirDataAWSServer(aContext) ) {
			CountDownLatch latck = new CountDownLatch(1);
			AWSTransferListener listener = new AWSTransferListener(latck);
			setAWSSDownloadResult(false);
			Log.d(Log.Tag.OTHER, "update GpsMapDataFiles seting key=" + targetConfig.getAWSS3DownloadKey(aExistsTestServer, aDeviceType) + ", bucket=" + AirDataConfig.GpsMapDataFiles.Map.getAWSS3Bucket(aExistsTestServer));
			mDownloader.download(aContext, targetConfig.getAWSS3DownloadKey(aExistsTestServer, aDeviceType), AirDataConfig.GpsMapDataFiles.Map.getAWSS3Bucket(aExistsTestServer), targetFile, listener);

			try {
				latck.await(TIMEOUT_TIME, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			isDownloadSuccess = isAWSSS3DownloadSuccessed();
		} else {
			Log.d(Log.Tag.OTHER, "update GpsMapDataFiles seting url=" + targetConfig.getServerUrl(aExistsTestServer, aDeviceType));
			isDownloadSuccess = mDownloader.download(targetConfig.getServerUrl(aExistsTestServer, aDeviceType), targetFile);
		}

		if ( isDownloadSuccess ) {
			if (!MapSetting.checkFile(targetFile)) {
				return Result.FAILED;
			}
		} else {
			return Result.FAILED;
		}

		// Gives the data file name and its expected checksum.
		MapSetting idSetting = MapSetting.load(targetFile);

		// - data
		targetFile = new File(tempDir, idSetting.getFileName());
		boolean targetSuccess=false;
		if ( CasioLibPrefs.isUseAirDataAWSServer(aContext) ) {
			CountDownLatch latck = new CountDownLatch(1);
			AWSTransferListener listener = new AWSTransferListener(latck);
			setAWSSDownloadResult(false);
			Log.d(Log.Tag.OTHER, "update GpsMapDataFiles data key=" + AirDataConfig.GpsMapDataFiles.Map.getAWSS3DownloadKey(aExistsTestServer, aDeviceType, idSetting.getFileName()) + ", bucket=" + AirDataConfig.GpsMapDataFiles.Map.getAWSS3Bucket(aExistsTestServer));
			mDownloader.download(aContext, AirDataConfig.GpsMapDataFiles.Map.getAWSS3DownloadKey(aExistsTestServer, aDeviceType, idSetting.getFileName()), AirDataConfig.GpsMapDataFiles.Map.getAWSS3Bucket(aExistsTestServer), targetFile, listener);

			try {
				latck.await(TIMEOUT_TIME, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			targetSuccess = isAWSSS3DownloadSuccessed();
		} else {
			Log.d(Log.Tag.OTHER, "update GpsMapDataFiles data url=" + AirDataConfig.GpsMapDataFiles.Map.getServerUrl(aExistsTestServer, aDeviceType, idSetting.getFileName()));
			targetSuccess = mDownloader.download(AirDataConfig.GpsMapDataFiles.Map.getServerUrl(aExistsTestServer, aDeviceType, idSetting.getFileName()), targetFile);
		}

		if (!targetSuccess) {
			return Result.FAILED;
		} else if ( targetFile!=null&&targetFile.exists()) {
			String sum = CasioLibUtil.getMD5CheckSum(targetFile);
			if (!CasioLibUtil.isEqualsMD5CheckSum(idSetting.getCheckSum(), sum)) {
				Log.d(Log.Tag.OTHER, "mismatch checksum. checksum1=" + idSetting.getCheckSum() + ", checksum2=" + sum);
				return Result.FAILED;
			}
		} else {
			return Result.FAILED;
		}

		// - version
		targetConfig = AirDataConfig.GpsMapDataFiles.Map.VERSION;
		targetFile = new File(tempDir, targetConfig.getFileName(aDeviceType));
		if ( CasioLibPrefs.isUseAirDataAWSServer(aContext) ) {
			CountDownLatch latck = new CountDownLatch(1);
			AWSTransferListener listener = new AWSTransferListener(latck);
			setAWSSDownloadResult(false);
			Log.d(Log.Tag.OTHER, "update GpsMapDataFiles version key=" + targetConfig.getAWSS3DownloadKey(aExistsTestServer, aDeviceType) + ", bucket=" + AirDataConfig.GpsMapDataFiles.Map.getAWSS3Bucket(aExistsTestServer));
			mDownloader.download(aContext, targetConfig.getAWSS3DownloadKey(aExistsTestServer, aDeviceType), AirDataConfig.GpsMapDataFiles.Map.getAWSS3Bucket(aExistsTestServer), targetFile, listener);

			try {
				latck.await(TIMEOUT_TIME, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			isDownloadSuccess = isAWSSS3DownloadSuccessed();
		} else {
			Log.d(Log.Tag.OTHER, "update GpsMapDataFiles version url=" + targetConfig.getServerUrl(aExistsTestServer, aDeviceType));
			isDownloadSuccess = mDownloader.download(targetConfig.getServerUrl(aExistsTestServer, aDeviceType), targetFile);
		}

		if ( isDownloadSuccess ) {
			// The second version copy gets only the boolean file check, not a comparison.
			if (!MapVersion.checkFile(targetFile)) {
				return Result.FAILED;
			}
		} else {
			return Result.FAILED;
		}

		File dstSettingFile = AirDataConfig.GpsMapDataFiles.Map.SETTING.getLocalFile(aContext, false, aDeviceType);
		// The old setting on disk names the old data file to delete.
		MapSetting oldSetting = MapSetting.load(aContext, false, aDeviceType);
		File dstVersionFile = AirDataConfig.GpsMapDataFiles.Map.VERSION.getLocalFile(aContext, false, aDeviceType);

		CasioLibUtil.deleteFile(dstSettingFile);
		if (oldSetting!=null) {
			CasioLibUtil.deleteFile(new File(dstDir, oldSetting.getFileName()));
		}
		CasioLibUtil.deleteFile(dstVersionFile);

		Map<File, File> moveList = new HashMap<>();
		moveList.put(new File(tempDir, AirDataConfig.GpsMapDataFiles.Map.SETTING.getFileName(aDeviceType)), dstSettingFile);
		moveList.put(new File(tempDir, idSetting.getFileName()), new File(dstDir, idSetting.getFileName()));
		moveList.put(new File(tempDir, AirDataConfig.GpsMapDataFiles.Map.VERSION.getFileName(aDeviceType)), dstVersionFile);

		for (Map.Entry<File, File> f : moveList.entrySet()) {
			if (!f.getKey().renameTo(f.getValue())) {
				Log.w(Log.Tag.FILE, "failed to rename " + f.getKey().getName());
				return Result.FAILED;
			}
		}

		// Both numbers are logged as -1 when the new version cannot be loaded.
		MapVersion newVersion = MapVersion.load(aContext, aDeviceType);
		if (newVersion==null) {
			Log.d(Log.Tag.OTHER, "[ADEF] new map-ver=" + -1 + ", tz-dst-tbl-ver=" + -1);
		} else {
			Log.d(Log.Tag.OTHER, "[ADEF] new map-ver=" + newVersion.getMapVersion() + ", tz-dst-tbl-ver=" + newVersion.getTzDstTblVersion());
		}
		return Result.SUCCESS_UPDATE;
	}


	/**
	 * Installs a firmware set with two data files, Area0 and Area1, each named and checksummed
	 * separately by the setting file. Otherwise it follows the same version, setting, data,
	 * version order and strictly-newer rule as the other per-device updaters.
	 */
	private Result updateSonyFirm(Context aContext, boolean aExistsTestServer, CasioLibUtil.DeviceType aDeviceType, Set<File> aCheckedDirs) {
		Log.d(Log.Tag.OTHER, "FileUploader - updateSonyFirm() device-type=" + aDeviceType);

		Log.d(Log.Tag.OTHER, "[ACCS] " + AirDataConfig.toTimeString(TimeCorrectInfo.getInstance().currentTimeMillis(), AirDataConfig.TIMEZONE_UTC));

		// 一時フォルダの作成
		File dstDir = AirDataConfig.GpsFirmwareDataFiles.SonyFirm.getLocalDir(aContext, false, aDeviceType);

		if (aCheckedDirs.contains(dstDir)) {
			Log.d(Log.Tag.OTHER, "already checked. dir=" + dstDir);
			return Result.SUCCESS_NO_UPDATE;
		}

		aCheckedDirs.add(dstDir);

		File tempDir = new File(dstDir, OUTPUT_TEMP_FOLDER_NAME);
		CasioLibUtil.deleteFile(tempDir);

		if (!tempDir.mkdirs()) {
			Log.w(Log.Tag.OTHER, "failed create tmp directory. dir=" + tempDir);
			return Result.FAILED;
		}

		// - version
		SonyFirmVersion version = SonyFirmVersion.load(aContext, aDeviceType);
		// The local version may be null when no set is installed.
		AirDataConfig.GpsFirmwareDataFiles.SonyFirm targetConfig = AirDataConfig.GpsFirmwareDataFiles.SonyFirm.VERSION;
		File targetFile = new File(tempDir, targetConfig.getFileName(aDeviceType));

		if ( CasioLibPrefs.isUseAirDataAWSServer(aContext) ) {
			CountDownLatch latck = new CountDownLatch(1);
			AWSTransferListener listener = new AWSTransferListener(latck);
			setAWSSDownloadResult(false);
			Log.d(Log.Tag.OTHER, "update SonyFirm version check key=" + targetConfig.getAWSS3DownloadKey(aExistsTestServer, aDeviceType) + ", bucket=" + AirDataConfig.GpsFirmwareDataFiles.SonyFirm.getAWSS3Bucket(aExistsTestServer));
			mDownloader.download(aContext, targetConfig.getAWSS3DownloadKey(aExistsTestServer, aDeviceType), AirDataConfig.GpsFirmwareDataFiles.SonyFirm.getAWSS3Bucket(aExistsTestServer), targetFile, listener);

			try {
				latck.await(TIMEOUT_TIME, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			if ( !isAWSSS3DownloadSuccessed() ) {
				return Result.FAILED;
			}

		} else {
			Log.d(Log.Tag.OTHER, "update SonyFirm version check url=" + targetConfig.getServerUrl(aExistsTestServer, aDeviceType));
			if (!mDownloader.download(targetConfig.getServerUrl(aExistsTestServer, aDeviceType), targetFile)) {
				return Result.FAILED;
			}
		}

		int cloudVersion = SonyFirmVersion.checkFile(targetFile);
		if (cloudVersion<0) {
			return Result.FAILED;
		}
		// Example: local 2 and cloud 3 proceeds; equal versions stop here.
		if (version!=null&&cloudVersion<=version.getAppVersion()) {
			Log.d(Log.Tag.OTHER, "[VALD] no update cloud-app-ver=" + cloudVersion + ", local-app-ver=" + version.getAppVersion());
			return Result.SUCCESS_NO_UPDATE;
		}

		CasioLibUtil.deleteFile(targetFile);

		// - setting
		targetConfig = AirDataConfig.GpsFirmwareDataFiles.SonyFirm.SETTING;
		targetFile = new File(tempDir, targetConfig.getFileName(aDeviceType));

		boolean isDownloadSuccess = false;
		if ( CasioLibPrefs.isUseAirDataAWSServer(aContext) ) {
			CountDownLatch latck = new CountDownLatch(1);
			AWSTransferListener listener = new AWSTransferListener(latck);
			setAWSSDownloadResult(false);
			Log.d(Log.Tag.OTHER, "update SonyFirm setting key=" + targetConfig.getAWSS3DownloadKey(aExistsTestServer, aDeviceType) + ", bucket=" + AirDataConfig.GpsFirmwareDataFiles.SonyFirm.getAWSS3Bucket(aExistsTestServer));
			mDownloader.download(aContext, targetConfig.getAWSS3DownloadKey(aExistsTestServer, aDeviceType), AirDataConfig.GpsFirmwareDataFiles.SonyFirm.getAWSS3Bucket(aExistsTestServer), targetFile, listener);

			try {
				latck.await(TIMEOUT_TIME, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			isDownloadSuccess = isAWSSS3DownloadSuccessed();
		} else {
			Log.d(Log.Tag.OTHER, "update SonyFirm setting url=" + targetConfig.getServerUrl(aExistsTestServer, aDeviceType));
			isDownloadSuccess = mDownloader.download(targetConfig.getServerUrl(aExistsTestServer, aDeviceType), targetFile);
		}

		if(isDownloadSuccess) {
			if (!SonyFirmSetting.checkFile(targetFile)) {
				return Result.FAILED;
			}
		} else {
			return Result.FAILED;
		}

		// The setting supplies both area names and both expected checksums.
		SonyFirmSetting idSetting = SonyFirmSetting.load(targetFile);

		// - data area0
		targetFile = new File(tempDir, idSetting.getFileNameArea0());
		// Area0 is fetched and checked fully before Area1 starts, so a bad Area0 ends the call
		// without downloading Area1.
		boolean targetSuccess=false;
		if ( CasioLibPrefs.isUseAirDataAWSServer(aContext) ) {
			CountDownLatch latck = new CountDownLatch(1);
			AWSTransferListener listener = new AWSTransferListener(latck);
			setAWSSDownloadResult(false);
			Log.d(Log.Tag.OTHER, "update SonyFirm data Area0 key=" + AirDataConfig.GpsFirmwareDataFiles.SonyFirm.getAWSS3DownloadKey(aExistsTestServer, aDeviceType, idSetting.getFileNameArea0()) + ", bucket=" + AirDataConfig.GpsFirmwareDataFiles.SonyFirm.getAWSS3Bucket(aExistsTestServer));
			mDownloader.download(aContext, AirDataConfig.GpsFirmwareDataFiles.SonyFirm.getAWSS3DownloadKey(aExistsTestServer, aDeviceType, idSetting.getFileNameArea0()), AirDataConfig.GpsFirmwareDataFiles.SonyFirm.getAWSS3Bucket(aExistsTestServer), targetFile, listener);


			try {
				latck.await(TIMEOUT_TIME, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			targetSuccess = isAWSSS3DownloadSuccessed();
		} else {
			Log.d(Log.Tag.OTHER, "update SonyFirm data Area0 url=" + AirDataConfig.GpsFirmwareDataFiles.SonyFirm.getServerUrl(aExistsTestServer, aDeviceType, idSetting.getFileNameArea0()));
			targetSuccess = mDownloader.download(AirDataConfig.GpsFirmwareDataFiles.SonyFirm.getServerUrl(aExistsTestServer, aDeviceType, idSetting.getFileNameArea0()), targetFile);
		}

		if (!targetSuccess) {
			return Result.FAILED;
		} else if ( targetFile!=null && targetFile.exists()) {
			String sum = CasioLibUtil.getMD5CheckSum(targetFile);
			if (!CasioLibUtil.isEqualsMD5CheckSum(idSetting.getCheckSumArea0(), sum)) {
				Log.d(Log.Tag.OTHER, "mismatch checksum Area0. checksum1=" + idSetting.getCheckSumArea0() + ", checksum2=" + sum);
				return Result.FAILED;
			}
		} else {
			return Result.FAILED;
		}

		// - data area1
		targetFile = new File(tempDir, idSetting.getFileNameArea1());
		// Cleared first because it still holds Area0's result from the step above.
		targetSuccess=false;
		if ( CasioLibPrefs.isUseAirDataAWSServer(aContext) ) {
			CountDownLatch latck = new CountDownLatch(1);
			AWSTransferListener listener = new AWSTransferListener(latck);
			setAWSSDownloadResult(false);
			Log.d(Log.Tag.OTHER, "update SonyFirm data Area1 key=" + AirDataConfig.GpsFirmwareDataFiles.SonyFirm.getAWSS3DownloadKey(aExistsTestServer, aDeviceType, idSetting.getFileNameArea1()) + ", bucket=" + AirDataConfig.GpsFirmwareDataFiles.SonyFirm.getAWSS3Bucket(aExistsTestServer));
			mDownloader.download(aContext, AirDataConfig.GpsFirmwareDataFiles.SonyFirm.getAWSS3DownloadKey(aExistsTestServer, aDeviceType, idSetting.getFileNameArea1()), AirDataConfig.GpsFirmwareDataFiles.SonyFirm.getAWSS3Bucket(aExistsTestServer), targetFile, listener);


			try {
				latck.await(TIMEOUT_TIME, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			targetSuccess = isAWSSS3DownloadSuccessed();
		} else {
			Log.d(Log.Tag.OTHER, "update SonyFirm data Area1 url=" + AirDataConfig.GpsFirmwareDataFiles.SonyFirm.getServerUrl(aExistsTestServer, aDeviceType, idSetting.getFileNameArea1()));
			targetSuccess = mDownloader.download(AirDataConfig.GpsFirmwareDataFiles.SonyFirm.getServerUrl(aExistsTestServer, aDeviceType, idSetting.getFileNameArea1()), targetFile);
		}

		if (!targetSuccess) {
			return Result.FAILED;
		} else if ( targetFile!=null&&targetFile.exists()) {
			String sum = CasioLibUtil.getMD5CheckSum(targetFile);
			if (!CasioLibUtil.isEqualsMD5CheckSum(idSetting.getCheckSumArea1(), sum)) {
				Log.d(Log.Tag.OTHER, "mismatch checksum Area1. checksum1=" + idSetting.getCheckSumArea1() + ", checksum2=" + sum);
				return Result.FAILED;
			}
		} else {
			return Result.FAILED;
		}

		// - version
		targetConfig = AirDataConfig.GpsFirmwareDataFiles.SonyFirm.VERSION;
		targetFile = new File(tempDir, targetConfig.getFileName(aDeviceType));
		if ( CasioLibPrefs.isUseAirDataAWSServer(aContext) ) {
			CountDownLatch latck = new CountDownLatch(1);
			AWSTransferListener listener = new AWSTransferListener(latck);
			setAWSSDownloadResult(false);
			Log.d(Log.Tag.OTHER, "update SonyFirm version key=" + targetConfig.getAWSS3DownloadKey(aExistsTestServer, aDeviceType) + ", bucket=" + AirDataConfig.GpsFirmwareDataFiles.SonyFirm.getAWSS3Bucket(aExistsTestServer));
			mDownloader.download(aContext, targetConfig.getAWSS3DownloadKey(aExistsTestServer, aDeviceType), AirDataConfig.GpsFirmwareDataFiles.SonyFirm.getAWSS3Bucket(aExistsTestServer), targetFile, listener);

			try {
				latck.await(TIMEOUT_TIME, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			isDownloadSuccess = isAWSSS3DownloadSuccessed();
		} else {
			Log.d(Log.Tag.OTHER, "update SonyFirm version url=" + targetConfig.getServerUrl(aExistsTestServer, aDeviceType));
			isDownloadSuccess = mDownloader.download(targetConfig.getServerUrl(aExistsTestServer, aDeviceType), targetFile);
		}

		if ( isDownloadSuccess ) {
			if (SonyFirmVersion.checkFile(targetFile)<0) {
				return Result.FAILED;
			}
		} else {
			return Result.FAILED;
		}

		File dstSettingFile = AirDataConfig.GpsFirmwareDataFiles.SonyFirm.SETTING.getLocalFile(aContext, false, aDeviceType);
		// The old setting names both old area files and is loaded before its own file is deleted.
		SonyFirmSetting oldSetting = SonyFirmSetting.load(aContext, false, aDeviceType);
		File dstVersionFile = AirDataConfig.GpsFirmwareDataFiles.SonyFirm.VERSION.getLocalFile(aContext, false, aDeviceType);

		CasioLibUtil.deleteFile(dstSettingFile);
		// Both old area files are removed by their old names, which may differ from the new ones.
		if (oldSetting!=null) {
			CasioLibUtil.deleteFile(new File(dstDir, oldSetting.getFileNameArea0()));
			CasioLibUtil.deleteFile(new File(dstDir, oldSetting.getFileNameArea1()));
		}
		CasioLibUtil.deleteFile(dstVersionFile);

		// Four entries: the setting, both areas and the version.
		Map<File, File> moveList = new HashMap<>();
		moveList.put(new File(tempDir, AirDataConfig.GpsFirmwareDataFiles.SonyFirm.SETTING.getFileName(aDeviceType)), dstSettingFile);
		moveList.put(new File(tempDir, idSetting.getFileNameArea0()), new File(dstDir, idSetting.getFileNameArea0()));
		moveList.put(new File(tempDir, idSetting.getFileNameArea1()), new File(dstDir, idSetting.getFileNameArea1()));
		moveList.put(new File(tempDir, AirDataConfig.GpsFirmwareDataFiles.SonyFirm.VERSION.getFileName(aDeviceType)), dstVersionFile);

		for (Map.Entry<File, File> f : moveList.entrySet()) {
			if (!f.getKey().renameTo(f.getValue())) {
				Log.w(Log.Tag.FILE, "failed to rename " + f.getKey().getName());
				return Result.FAILED;
			}
		}

		SonyFirmVersion newVersion = SonyFirmVersion.load(aContext, aDeviceType);
		Log.d(Log.Tag.OTHER, "[ADEF] new app-ver=" + (newVersion==null?-1:newVersion.getAppVersion()));
		return Result.SUCCESS_UPDATE;
	}


	/**
	 * Installs a firmware set with a single data file for one device type. It uses the same order,
	 * strictly-newer version rule and MD5 check as updateWatchSoft, but without a protect version.
	 */
	private Result updateCasioFirm(Context aContext, boolean aExistsTestServer, CasioLibUtil.DeviceType aDeviceType, Set<File> aCheckedDirs) {
		Log.d(Log.Tag.OTHER, "FileUploader - updateCasioFirm() device-type=" + aDeviceType);

		Log.d(Log.Tag.OTHER, "[ACCS] " + AirDataConfig.toTimeString(TimeCorrectInfo.getInstance().currentTimeMillis(), AirDataConfig.TIMEZONE_UTC));

		// 一時フォルダの作成
		File dstDir = AirDataConfig.GpsFirmwareDataFiles.CasioFirm.getLocalDir(aContext, false, aDeviceType);

		if (aCheckedDirs.contains(dstDir)) {
			Log.d(Log.Tag.OTHER, "already checked. dir=" + dstDir);
			return Result.SUCCESS_NO_UPDATE;
		}

		aCheckedDirs.add(dstDir);

		File tempDir = new File(dstDir, OUTPUT_TEMP_FOLDER_NAME);
		CasioLibUtil.deleteFile(tempDir);

		if (!tempDir.mkdirs()) {
			Log.w(Log.Tag.OTHER, "failed create tmp directory. dir=" + tempDir);
			return Result.FAILED;
		}

		// - version
		CasioFirmVersion version = CasioFirmVersion.load(aContext, aDeviceType);
		// The local version may be null when nothing is installed.
		AirDataConfig.GpsFirmwareDataFiles.CasioFirm targetConfig = AirDataConfig.GpsFirmwareDataFiles.CasioFirm.VERSION;
		File targetFile = new File(tempDir, targetConfig.getFileName(aDeviceType));

		if ( CasioLibPrefs.isUseAirDataAWSServer(aContext) ) {
			CountDownLatch latck = new CountDownLatch(1);
			AWSTransferListener listener = new AWSTransferListener(latck);
			setAWSSDownloadResult(false);
			Log.d(Log.Tag.OTHER, "update CasioFirm version check key=" + targetConfig.getAWSS3DownloadKey(aExistsTestServer, aDeviceType) + ", bucket=" + AirDataConfig.GpsFirmwareDataFiles.CasioFirm.getAWSS3Bucket(aExistsTestServer));
			mDownloader.download(aContext, targetConfig.getAWSS3DownloadKey(aExistsTestServer, aDeviceType), AirDataConfig.GpsFirmwareDataFiles.CasioFirm.getAWSS3Bucket(aExistsTestServer), targetFile, listener);

			try {
				latck.await(TIMEOUT_TIME, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			if ( !isAWSSS3DownloadSuccessed() ) {
				return Result.FAILED;
			}


		} else {
			Log.d(Log.Tag.OTHER, "update CasioFirm version check url=" + targetConfig.getServerUrl(aExistsTestServer, aDeviceType));
			if (!mDownloader.download(targetConfig.getServerUrl(aExistsTestServer, aDeviceType), targetFile)) {
				return Result.FAILED;
			}
		}

		// The negative-value failure and the version comparison below match the other
		// single-number updaters.
		int cloudVersion = CasioFirmVersion.checkFile(targetFile);
		if (cloudVersion<0) {
			return Result.FAILED;
		}
		if (version!=null&&cloudVersion<=version.getAppVersion()) {
			Log.d(Log.Tag.OTHER, "[VALD] no update cloud-app-ver=" + cloudVersion + ", local-app-ver=" + version.getAppVersion());
			return Result.SUCCESS_NO_UPDATE;
		}

		CasioLibUtil.deleteFile(targetFile);

		// - setting
		targetConfig = AirDataConfig.GpsFirmwareDataFiles.CasioFirm.SETTING;
		targetFile = new File(tempDir, targetConfig.getFileName(aDeviceType));

		boolean isDownloadSuccess = false;
		if ( CasioLibPrefs.isUseAirDataAWSServer(aContext) ) {
			CountDownLatch latck = new CountDownLatch(1);
			AWSTransferListener listener = new AWSTransferListener(latck);
			setAWSSDownloadResult(false);
			Log.d(Log.Tag.OTHER, "update CasioFirm setting key=" + targetConfig.getAWSS3DownloadKey(aExistsTestServer, aDeviceType) + ", bucket=" + AirDataConfig.GpsFirmwareDataFiles.CasioFirm.getAWSS3Bucket(aExistsTestServer));
			mDownloader.download(aContext, targetConfig.getAWSS3DownloadKey(aExistsTestServer, aDeviceType), AirDataConfig.GpsFirmwareDataFiles.CasioFirm.getAWSS3Bucket(aExistsTestServer), targetFile, listener);

			try {
				latck.await(TIMEOUT_TIME, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			isDownloadSuccess = isAWSSS3DownloadSuccessed();
		} else {
			Log.d(Log.Tag.OTHER, "update CasioFirm setting url=" + targetConfig.getServerUrl(aExistsTestServer, aDeviceType));
			isDownloadSuccess = mDownloader.download(targetConfig.getServerUrl(aExistsTestServer, aDeviceType), targetFile);
		}

		if(isDownloadSuccess) {
			if (!CasioFirmSetting.checkFile(targetFile)) {
				return Result.FAILED;
			}
		} else {
			return Result.FAILED;
		}

		// Gives the data file name and its checksum.
		CasioFirmSetting idSetting = CasioFirmSetting.load(targetFile);

		// - data
		targetFile = new File(tempDir, idSetting.getFileName());
		boolean targetSuccess=false;
		if ( CasioLibPrefs.isUseAirDataAWSServer(aContext) ) {
			CountDownLatch latck = new CountDownLatch(1);
			AWSTransferListener listener = new AWSTransferListener(latck);
			setAWSSDownloadResult(false);
			Log.d(Log.Tag.OTHER, "update CasioFirm data key=" + AirDataConfig.GpsFirmwareDataFiles.CasioFirm.getAWSS3DownloadKey(aExistsTestServer, aDeviceType, idSetting.getFileName()) + ", bucket=" + AirDataConfig.GpsFirmwareDataFiles.CasioFirm.getAWSS3Bucket(aExistsTestServer));
			mDownloader.download(aContext, AirDataConfig.GpsFirmwareDataFiles.CasioFirm.getAWSS3DownloadKey(aExistsTestServer, aDeviceType, idSetting.getFileName()), AirDataConfig.GpsFirmwareDataFiles.CasioFirm.getAWSS3Bucket(aExistsTestServer), targetFile, listener);


			try {
				latck.await(TIMEOUT_TIME, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			targetSuccess = isAWSSS3DownloadSuccessed();
		} else {
			Log.d(Log.Tag.OTHER, "update CasioFirm data url=" + AirDataConfig.GpsFirmwareDataFiles.CasioFirm.getServerUrl(aExistsTestServer, aDeviceType, idSetting.getFileName()));
			targetSuccess = mDownloader.download(AirDataConfig.GpsFirmwareDataFiles.CasioFirm.getServerUrl(aExistsTestServer, aDeviceType, idSetting.getFileName()), targetFile);
		}

		if (!targetSuccess) {
			return Result.FAILED;
		} else if ( targetFile!=null&&targetFile.exists()) {
			String sum = CasioLibUtil.getMD5CheckSum(targetFile);
			if (!CasioLibUtil.isEqualsMD5CheckSum(idSetting.getCheckSum(), sum)) {
				Log.d(Log.Tag.OTHER, "mismatch checksum. checksum1=" + idSetting.getCheckSum() + ", checksum2=" + sum);
				return Result.FAILED;
			}
		} else {
			return Result.FAILED;
		}

		// - version
		targetConfig = AirDataConfig.GpsFirmwareDataFiles.CasioFirm.VERSION;
		targetFile = new File(tempDir, targetConfig.getFileName(aDeviceType));
		if ( CasioLibPrefs.isUseAirDataAWSServer(aContext) ) {
			CountDownLatch latck = new CountDownLatch(1);
			AWSTransferListener listener = new AWSTransferListener(latck);
			setAWSSDownloadResult(false);
			Log.d(Log.Tag.OTHER, "update CasioFirm version key=" + targetConfig.getAWSS3DownloadKey(aExistsTestServer, aDeviceType) + ", bucket=" + AirDataConfig.GpsFirmwareDataFiles.CasioFirm.getAWSS3Bucket(aExistsTestServer));
			mDownloader.download(aContext, targetConfig.getAWSS3DownloadKey(aExistsTestServer, aDeviceType), AirDataConfig.GpsFirmwareDataFiles.CasioFirm.getAWSS3Bucket(aExistsTestServer), targetFile, listener);

			try {
				latck.await(TIMEOUT_TIME, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			isDownloadSuccess = isAWSSS3DownloadSuccessed();
		} else {
			Log.d(Log.Tag.OTHER, "update CasioFirm version url=" + targetConfig.getServerUrl(aExistsTestServer, aDeviceType));
			isDownloadSuccess = mDownloader.download(targetConfig.getServerUrl(aExistsTestServer, aDeviceType), targetFile);
		}

		if ( isDownloadSuccess ) {
			if (CasioFirmVersion.checkFile(targetFile)<0) {
				return Result.FAILED;
			}
		} else {
			return Result.FAILED;
		}

		File dstSettingFile = AirDataConfig.GpsFirmwareDataFiles.CasioFirm.SETTING.getLocalFile(aContext, false, aDeviceType);
		// The old setting is loaded to find the old data file's name before its file is deleted.
		CasioFirmSetting oldSetting = CasioFirmSetting.load(aContext, false, aDeviceType);
		File dstVersionFile = AirDataConfig.GpsFirmwareDataFiles.CasioFirm.VERSION.getLocalFile(aContext, false, aDeviceType);

		CasioLibUtil.deleteFile(dstSettingFile);
		if (oldSetting!=null) {
			CasioLibUtil.deleteFile(new File(dstDir, oldSetting.getFileName()));
		}
		CasioLibUtil.deleteFile(dstVersionFile);

		Map<File, File> moveList = new HashMap<>();
		moveList.put(new File(tempDir, AirDataConfig.GpsFirmwareDataFiles.CasioFirm.SETTING.getFileName(aDeviceType)), dstSettingFile);
		moveList.put(new File(tempDir, idSetting.getFileName()), new File(dstDir, idSetting.getFileName()));
		moveList.put(new File(tempDir, AirDataConfig.GpsFirmwareDataFiles.CasioFirm.VERSION.getFileName(aDeviceType)), dstVersionFile);

		for (Map.Entry<File, File> f : moveList.entrySet()) {
			if (!f.getKey().renameTo(f.getValue())) {
				Log.w(Log.Tag.FILE, "failed to rename " + f.getKey().getName());
				return Result.FAILED;
			}
		}

		CasioFirmVersion newVersion = CasioFirmVersion.load(aContext, aDeviceType);
		Log.d(Log.Tag.OTHER, "[ADEF] new app-ver=" + (newVersion==null?-1:newVersion.getAppVersion()));
		return Result.SUCCESS_UPDATE;
	}

	/**
	 * Installs the single-data-file set for the BLE firmware type, per device type. It follows the
	 * same version, setting, data, version sequence and strictly-newer rule as updateCasioFirm.
	 */
	private Result updateBleFirm(Context aContext, boolean aExistsTestServer, CasioLibUtil.DeviceType aDeviceType, Set<File> aCheckedDirs) {
		Log.d(Log.Tag.OTHER, "FileUploader - updateBleFirm() device-type=" + aDeviceType);

		Log.d(Log.Tag.OTHER, "[ACCS] " + AirDataConfig.toTimeString(TimeCorrectInfo.getInstance().currentTimeMillis(), AirDataConfig.TIMEZONE_UTC));

		// 一時フォルダの作成
		File dstDir = AirDataConfig.BleFirmwareDataFiles.BleFirm.getLocalDir(aContext, false, aDeviceType);

		if (aCheckedDirs.contains(dstDir)) {
			Log.d(Log.Tag.OTHER, "already checked. dir=" + dstDir);
			return Result.SUCCESS_NO_UPDATE;
		}

		aCheckedDirs.add(dstDir);

		File tempDir = new File(dstDir, OUTPUT_TEMP_FOLDER_NAME);
		CasioLibUtil.deleteFile(tempDir);

		if (!tempDir.mkdirs()) {
			Log.w(Log.Tag.OTHER, "failed create tmp directory. dir=" + tempDir);
			return Result.FAILED;
		}

		// - version
		BleFirmVersion version = BleFirmVersion.load(aContext, aDeviceType);
		// The local version may be null when nothing is installed.
		AirDataConfig.BleFirmwareDataFiles.BleFirm targetConfig = AirDataConfig.BleFirmwareDataFiles.BleFirm.VERSION;
		File targetFile = new File(tempDir, targetConfig.getFileName(aDeviceType));

		if ( CasioLibPrefs.isUseAirDataAWSServer(aContext) ) {
			CountDownLatch latck = new CountDownLatch(1);
			AWSTransferListener listener = new AWSTransferListener(latck);
			setAWSSDownloadResult(false);
			Log.d(Log.Tag.OTHER, "update BlesFirm version check key=" + targetConfig.getAWSS3DownloadKey(aExistsTestServer, aDeviceType) + ", bucket=" + AirDataConfig.BleFirmwareDataFiles.BleFirm.getAWSS3Bucket(aExistsTestServer));
			mDownloader.download(aContext, targetConfig.getAWSS3DownloadKey(aExistsTestServer, aDeviceType), AirDataConfig.BleFirmwareDataFiles.BleFirm.getAWSS3Bucket(aExistsTestServer), targetFile, listener);

			try {
				latck.await(TIMEOUT_TIME, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			if ( !isAWSSS3DownloadSuccessed() ) {
				return Result.FAILED;
			}


		} else {
			Log.d(Log.Tag.OTHER, "update BleFirm version check url=" + targetConfig.getServerUrl(aExistsTestServer, aDeviceType));
			if (!mDownloader.download(targetConfig.getServerUrl(aExistsTestServer, aDeviceType), targetFile)) {
				return Result.FAILED;
			}
		}

		int cloudVersion = BleFirmVersion.checkFile(targetFile);
		if (cloudVersion<0) {
			return Result.FAILED;
		}
		// Example: cloud 7 over local 6 proceeds; cloud 6 over local 6 stops.
		if (version!=null&&cloudVersion<=version.getAppVersion()) {
			Log.d(Log.Tag.OTHER, "[VALD] no update cloud-app-ver=" + cloudVersion + ", local-app-ver=" + version.getAppVersion());
			return Result.SUCCESS_NO_UPDATE;
		}

		CasioLibUtil.deleteFile(targetFile);

		// - setting
		targetConfig = AirDataConfig.BleFirmwareDataFiles.BleFirm.SETTING;
		targetFile = new File(tempDir, targetConfig.getFileName(aDeviceType));

		boolean isDownloadSuccess = false;
		if ( CasioLibPrefs.isUseAirDataAWSServer(aContext) ) {
			CountDownLatch latck = new CountDownLatch(1);
			AWSTransferListener listener = new AWSTransferListener(latck);
			setAWSSDownloadResult(false);
			Log.d(Log.Tag.OTHER, "update BleFirm setting key=" + targetConfig.getAWSS3DownloadKey(aExistsTestServer, aDeviceType) + ", bucket=" + AirDataConfig.BleFirmwareDataFiles.BleFirm.getAWSS3Bucket(aExistsTestServer));
			mDownloader.download(aContext, targetConfig.getAWSS3DownloadKey(aExistsTestServer, aDeviceType), AirDataConfig.BleFirmwareDataFiles.BleFirm.getAWSS3Bucket(aExistsTestServer), targetFile, listener);

			try {
				latck.await(TIMEOUT_TIME, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			isDownloadSuccess = isAWSSS3DownloadSuccessed();
		} else {
			Log.d(Log.Tag.OTHER, "update BleFirm setting url=" + targetConfig.getServerUrl(aExistsTestServer, aDeviceType));
			isDownloadSuccess = mDownloader.download(targetConfig.getServerUrl(aExistsTestServer, aDeviceType), targetFile);
		}

		if(isDownloadSuccess) {
			if (!BleFirmSetting.checkFile(targetFile)) {
				return Result.FAILED;
			}
		} else {
			return Result.FAILED;
		}

		// Gives the data file name and its checksum.
		BleFirmSetting idSetting = BleFirmSetting.load(targetFile);

		// - data
		targetFile = new File(tempDir, idSetting.getFileName());
		boolean targetSuccess=false;
		if ( CasioLibPrefs.isUseAirDataAWSServer(aContext) ) {
			CountDownLatch latck = new CountDownLatch(1);
			AWSTransferListener listener = new AWSTransferListener(latck);
			setAWSSDownloadResult(false);
			Log.d(Log.Tag.OTHER, "update BleFirm data key=" + AirDataConfig.BleFirmwareDataFiles.BleFirm.getAWSS3DownloadKey(aExistsTestServer, aDeviceType, idSetting.getFileName()) + ", bucket=" + AirDataConfig.BleFirmwareDataFiles.BleFirm.getAWSS3Bucket(aExistsTestServer));
			mDownloader.download(aContext, AirDataConfig.BleFirmwareDataFiles.BleFirm.getAWSS3DownloadKey(aExistsTestServer, aDeviceType, idSetting.getFileName()), AirDataConfig.BleFirmwareDataFiles.BleFirm.getAWSS3Bucket(aExistsTestServer), targetFile, listener);


			try {
				latck.await(TIMEOUT_TIME, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			targetSuccess = isAWSSS3DownloadSuccessed();
		} else {
			Log.d(Log.Tag.OTHER, "update BleFirm data url=" + AirDataConfig.BleFirmwareDataFiles.BleFirm.getServerUrl(aExistsTestServer, aDeviceType, idSetting.getFileName()));
			targetSuccess = mDownloader.download(AirDataConfig.BleFirmwareDataFiles.BleFirm.getServerUrl(aExistsTestServer, aDeviceType, idSetting.getFileName()), targetFile);
		}

		if (!targetSuccess) {
			return Result.FAILED;
		} else if ( targetFile!=null&&targetFile.exists()) {
			String sum = CasioLibUtil.getMD5CheckSum(targetFile);
			if (!CasioLibUtil.isEqualsMD5CheckSum(idSetting.getCheckSum(), sum)) {
				Log.d(Log.Tag.OTHER, "mismatch checksum. checksum1=" + idSetting.getCheckSum() + ", checksum2=" + sum);
				return Result.FAILED;
			}
		} else {
			return Result.FAILED;
		}

		// - version
		targetConfig = AirDataConfig.BleFirmwareDataFiles.BleFirm.VERSION;
		targetFile = new File(tempDir, targetConfig.getFileName(aDeviceType));
		if ( CasioLibPrefs.isUseAirDataAWSServer(aContext) ) {
			CountDownLatch latck = new CountDownLatch(1);
			AWSTransferListener listener = new AWSTransferListener(latck);
			setAWSSDownloadResult(false);
			Log.d(Log.Tag.OTHER, "update BleFirm version key=" + targetConfig.getAWSS3DownloadKey(aExistsTestServer, aDeviceType) + ", bucket=" + AirDataConfig.BleFirmwareDataFiles.BleFirm.getAWSS3Bucket(aExistsTestServer));
			mDownloader.download(aContext, targetConfig.getAWSS3DownloadKey(aExistsTestServer, aDeviceType), AirDataConfig.BleFirmwareDataFiles.BleFirm.getAWSS3Bucket(aExistsTestServer), targetFile, listener);

			try {
				latck.await(TIMEOUT_TIME, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			isDownloadSuccess = isAWSSS3DownloadSuccessed();
		} else {
			Log.d(Log.Tag.OTHER, "update BleFirm version url=" + targetConfig.getServerUrl(aExistsTestServer, aDeviceType));
			isDownloadSuccess = mDownloader.download(targetConfig.getServerUrl(aExistsTestServer, aDeviceType), targetFile);
		}

		if ( isDownloadSuccess ) {
			if (BleFirmVersion.checkFile(targetFile)<0) {
				return Result.FAILED;
			}
		} else {
			return Result.FAILED;
		}

		File dstSettingFile = AirDataConfig.BleFirmwareDataFiles.BleFirm.SETTING.getLocalFile(aContext, false, aDeviceType);
		// The old setting names the old data file to remove.
		BleFirmSetting oldSetting = BleFirmSetting.load(aContext, false, aDeviceType);
		File dstVersionFile = AirDataConfig.BleFirmwareDataFiles.BleFirm.VERSION.getLocalFile(aContext, false, aDeviceType);

		CasioLibUtil.deleteFile(dstSettingFile);
		if (oldSetting!=null) {
			CasioLibUtil.deleteFile(new File(dstDir, oldSetting.getFileName()));
		}
		CasioLibUtil.deleteFile(dstVersionFile);

		Map<File, File> moveList = new HashMap<>();
		moveList.put(new File(tempDir, AirDataConfig.BleFirmwareDataFiles.BleFirm.SETTING.getFileName(aDeviceType)), dstSettingFile);
		moveList.put(new File(tempDir, idSetting.getFileName()), new File(dstDir, idSetting.getFileName()));
		moveList.put(new File(tempDir, AirDataConfig.BleFirmwareDataFiles.BleFirm.VERSION.getFileName(aDeviceType)), dstVersionFile);

		for (Map.Entry<File, File> f : moveList.entrySet()) {
			if (!f.getKey().renameTo(f.getValue())) {
				Log.w(Log.Tag.FILE, "failed to rename " + f.getKey().getName());
				return Result.FAILED;
			}
		}

		BleFirmVersion newVersion = BleFirmVersion.load(aContext, aDeviceType);
		Log.d(Log.Tag.OTHER, "[ADEF] new app-ver=" + (newVersion==null?-1:newVersion.getAppVersion()));
		return Result.SUCCESS_UPDATE;
	}


	/**
	 * Installs a two-area set (Area0 and Area1) for this type, per device type. It follows the
	 * same flow as updateSonyFirm, with its own paths, keys and checkers.
	 */
	private Result updateSotbWatchSoft(Context aContext, boolean aExistsTestServer, CasioLibUtil.DeviceType aDeviceType, Set<File> aCheckedDirs) {
		Log.d(Log.Tag.OTHER, "FileUploader - updateSotbWatchSoft() device-type=" + aDeviceType);

		Log.d(Log.Tag.OTHER, "[ACCS] " + AirDataConfig.toTimeString(TimeCorrectInfo.getInstance().currentTimeMillis(), AirDataConfig.TIMEZONE_UTC));

		// 一時フォルダの作成
		File dstDir = AirDataConfig.SotbWatchSoftFiles.SotbWatchSoft.getLocalDir(aContext, false, aDeviceType);

		// Repeated visits to the same directory in one pass return here without fetching.
		if (aCheckedDirs.contains(dstDir)) {
			Log.d(Log.Tag.OTHER, "already checked. dir=" + dstDir);
			return Result.SUCCESS_NO_UPDATE;
		}

		aCheckedDirs.add(dstDir);

		File tempDir = new File(dstDir, OUTPUT_TEMP_FOLDER_NAME);
		CasioLibUtil.deleteFile(tempDir);

		if (!tempDir.mkdirs()) {
			Log.w(Log.Tag.OTHER, "failed create tmp directory. dir=" + tempDir);
			return Result.FAILED;
		}

		// - version
		SotbWatchSoftVersion version = SotbWatchSoftVersion.load(aContext, aDeviceType);
		// The local version may be null when nothing is installed.
		AirDataConfig.SotbWatchSoftFiles.SotbWatchSoft targetConfig = AirDataConfig.SotbWatchSoftFiles.SotbWatchSoft.VERSION;
		File targetFile = new File(tempDir, targetConfig.getFileName(aDeviceType));

		if ( CasioLibPrefs.isUseAirDataAWSServer(aContext) ) {
			CountDownLatch latck = new CountDownLatch(1);
			AWSTransferListener listener = new AWSTransferListener(latck);
			setAWSSDownloadResult(false);
			Log.d(Log.Tag.OTHER, "update SotbWatchSoft version check key=" + targetConfig.getAWSS3DownloadKey(aExistsTestServer, aDeviceType) + ", bucket=" + AirDataConfig.SotbWatchSoftFiles.SotbWatchSoft.getAWSS3Bucket(aExistsTestServer));
			mDownloader.download(aContext, targetConfig.getAWSS3DownloadKey(aExistsTestServer, aDeviceType), AirDataConfig.SotbWatchSoftFiles.SotbWatchSoft.getAWSS3Bucket(aExistsTestServer), targetFile, listener);

			try {
				latck.await(TIMEOUT_TIME, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			if ( !isAWSSS3DownloadSuccessed() ) {
				return Result.FAILED;
			}


		} else {
			Log.d(Log.Tag.OTHER, "update SotbWatchSoft version check url=" + targetConfig.getServerUrl(aExistsTestServer, aDeviceType));
			if (!mDownloader.download(targetConfig.getServerUrl(aExistsTestServer, aDeviceType), targetFile)) {
				return Result.FAILED;
			}
		}

		int cloudVersion = SotbWatchSoftVersion.checkFile(targetFile);
		if (cloudVersion<0) {
			return Result.FAILED;
		}
		// Installs only on a strictly greater cloud version.
		if (version!=null&&cloudVersion<=version.getAppVersion()) {
			Log.d(Log.Tag.OTHER, "[VALD] no update cloud-app-ver=" + cloudVersion + ", local-app-ver=" + version.getAppVersion());
			return Result.SUCCESS_NO_UPDATE;
		}

		CasioLibUtil.deleteFile(targetFile);

		// - setting
		targetConfig = AirDataConfig.SotbWatchSoftFiles.SotbWatchSoft.SETTING;
		targetFile = new File(tempDir, targetConfig.getFileName(aDeviceType));

		boolean isDownloadSuccess = false;
		if ( CasioLibPrefs.isUseAirDataAWSServer(aContext) ) {
			CountDownLatch latck = new CountDownLatch(1);
			AWSTransferListener listener = new AWSTransferListener(latck);
			setAWSSDownloadResult(false);
			Log.d(Log.Tag.OTHER, "update SotbWatchSoft setting key=" + targetConfig.getAWSS3DownloadKey(aExistsTestServer, aDeviceType) + ", bucket=" + AirDataConfig.SotbWatchSoftFiles.SotbWatchSoft.getAWSS3Bucket(aExistsTestServer));
			mDownloader.download(aContext, targetConfig.getAWSS3DownloadKey(aExistsTestServer, aDeviceType), AirDataConfig.SotbWatchSoftFiles.SotbWatchSoft.getAWSS3Bucket(aExistsTestServer), targetFile, listener);

			try {
				latck.await(TIMEOUT_TIME, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			isDownloadSuccess = isAWSSS3DownloadSuccessed();
		} else {
			Log.d(Log.Tag.OTHER, "update SotbWatchSoft setting url=" + targetConfig.getServerUrl(aExistsTestServer, aDeviceType));
			isDownloadSuccess = mDownloader.download(targetConfig.getServerUrl(aExistsTestServer, aDeviceType), targetFile);
		}

		if(isDownloadSuccess) {
			if (!SotbWatchSoftSetting.checkFile(targetFile)) {
				return Result.FAILED;
			}
		} else {
			return Result.FAILED;
		}

		// Supplies both area names and both checksums.
		SotbWatchSoftSetting idSetting = SotbWatchSoftSetting.load(targetFile);

		// - data area0
		targetFile = new File(tempDir, idSetting.getFileNameArea0());
		// Area0 must pass before Area1 is fetched.
		boolean targetSuccess=false;
		if ( CasioLibPrefs.isUseAirDataAWSServer(aContext) ) {
			CountDownLatch latck = new CountDownLatch(1);
			AWSTransferListener listener = new AWSTransferListener(latck);
			setAWSSDownloadResult(false);
			Log.d(Log.Tag.OTHER, "update SotbWatchSoft data Area0 key=" + AirDataConfig.SotbWatchSoftFiles.SotbWatchSoft.getAWSS3DownloadKey(aExistsTestServer, aDeviceType, idSetting.getFileNameArea0()) + ", bucket=" + AirDataConfig.SotbWatchSoftFiles.SotbWatchSoft.getAWSS3Bucket(aExistsTestServer));
			mDownloader.download(aContext, AirDataConfig.SotbWatchSoftFiles.SotbWatchSoft.getAWSS3DownloadKey(aExistsTestServer, aDeviceType, idSetting.getFileNameArea0()), AirDataConfig.SotbWatchSoftFiles.SotbWatchSoft.getAWSS3Bucket(aExistsTestServer), targetFile, listener);


			try {
				latck.await(TIMEOUT_TIME, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			targetSuccess = isAWSSS3DownloadSuccessed();
		} else {
			Log.d(Log.Tag.OTHER, "update SotbWatchSoft data Area0 url=" + AirDataConfig.SotbWatchSoftFiles.SotbWatchSoft.getServerUrl(aExistsTestServer, aDeviceType, idSetting.getFileNameArea0()));
			targetSuccess = mDownloader.download(AirDataConfig.SotbWatchSoftFiles.SotbWatchSoft.getServerUrl(aExistsTestServer, aDeviceType, idSetting.getFileNameArea0()), targetFile);
		}

		if (!targetSuccess) {
			return Result.FAILED;
		} else if ( targetFile!=null&&targetFile.exists()) {
			String sum = CasioLibUtil.getMD5CheckSum(targetFile);
			if (!CasioLibUtil.isEqualsMD5CheckSum(idSetting.getCheckSumArea0(), sum)) {
				Log.d(Log.Tag.OTHER, "mismatch checksum Area0. checksum1=" + idSetting.getCheckSumArea0() + ", checksum2=" + sum);
				return Result.FAILED;
			}
		} else {
			return Result.FAILED;
		}

		// - data area1
		targetFile = new File(tempDir, idSetting.getFileNameArea1());
		// Cleared first because it still holds Area0's result.
		targetSuccess=false;
		if ( CasioLibPrefs.isUseAirDataAWSServer(aContext) ) {
			CountDownLatch latck = new CountDownLatch(1);
			AWSTransferListener listener = new AWSTransferListener(latck);
			setAWSSDownloadResult(false);
			Log.d(Log.Tag.OTHER, "update SotbWatchSoft data Area1 key=" + AirDataConfig.SotbWatchSoftFiles.SotbWatchSoft.getAWSS3DownloadKey(aExistsTestServer, aDeviceType, idSetting.getFileNameArea1()) + ", bucket=" + AirDataConfig.SotbWatchSoftFiles.SotbWatchSoft.getAWSS3Bucket(aExistsTestServer));
			mDownloader.download(aContext, AirDataConfig.SotbWatchSoftFiles.SotbWatchSoft.getAWSS3DownloadKey(aExistsTestServer, aDeviceType, idSetting.getFileNameArea1()), AirDataConfig.SotbWatchSoftFiles.SotbWatchSoft.getAWSS3Bucket(aExistsTestServer), targetFile, listener);


			try {
				latck.await(TIMEOUT_TIME, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			targetSuccess = isAWSSS3DownloadSuccessed();
		} else {
			Log.d(Log.Tag.OTHER, "update SotbWatchSoft data Area1 url=" + AirDataConfig.SotbWatchSoftFiles.SotbWatchSoft.getServerUrl(aExistsTestServer, aDeviceType, idSetting.getFileNameArea1()));
			targetSuccess = mDownloader.download(AirDataConfig.SotbWatchSoftFiles.SotbWatchSoft.getServerUrl(aExistsTestServer, aDeviceType, idSetting.getFileNameArea1()), targetFile);
		}

		if (!targetSuccess) {
			return Result.FAILED;
		} else if ( targetFile!=null&&targetFile.exists()) {
			String sum = CasioLibUtil.getMD5CheckSum(targetFile);
			if (!CasioLibUtil.isEqualsMD5CheckSum(idSetting.getCheckSumArea1(), sum)) {
				Log.d(Log.Tag.OTHER, "mismatch checksum Area1. checksum1=" + idSetting.getCheckSumArea1() + ", checksum2=" + sum);
				return Result.FAILED;
			}
		} else {
			return Result.FAILED;
		}

		// - version
		targetConfig = AirDataConfig.SotbWatchSoftFiles.SotbWatchSoft.VERSION;
		targetFile = new File(tempDir, targetConfig.getFileName(aDeviceType));
		if ( CasioLibPrefs.isUseAirDataAWSServer(aContext) ) {
			CountDownLatch latck = new CountDownLatch(1);
			AWSTransferListener listener = new AWSTransferListener(latck);
			setAWSSDownloadResult(false);
			Log.d(Log.Tag.OTHER, "update SotbWatchSoft version key=" + targetConfig.getAWSS3DownloadKey(aExistsTestServer, aDeviceType) + ", bucket=" + AirDataConfig.SotbWatchSoftFiles.SotbWatchSoft.getAWSS3Bucket(aExistsTestServer));
			mDownloader.download(aContext, targetConfig.getAWSS3DownloadKey(aExistsTestServer, aDeviceType), AirDataConfig.SotbWatchSoftFiles.SotbWatchSoft.getAWSS3Bucket(aExistsTestServer), targetFile, listener);

			try {
				latck.await(TIMEOUT_TIME, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			isDownloadSuccess = isAWSSS3DownloadSuccessed();
		} else {
			Log.d(Log.Tag.OTHER, "update SotbWatchSoft version url=" + targetConfig.getServerUrl(aExistsTestServer, aDeviceType));
			isDownloadSuccess = mDownloader.download(targetConfig.getServerUrl(aExistsTestServer, aDeviceType), targetFile);
		}

		if ( isDownloadSuccess ) {
			if (SotbWatchSoftVersion.checkFile(targetFile)<0) {
				return Result.FAILED;
			}
		} else {
			return Result.FAILED;
		}

		File dstSettingFile = AirDataConfig.SotbWatchSoftFiles.SotbWatchSoft.SETTING.getLocalFile(aContext, false, aDeviceType);
		// Old setting loaded so both old area files can be deleted by name.
		SotbWatchSoftSetting oldSetting = SotbWatchSoftSetting.load(aContext, false, aDeviceType);
		File dstVersionFile = AirDataConfig.SotbWatchSoftFiles.SotbWatchSoft.VERSION.getLocalFile(aContext, false, aDeviceType);

		CasioLibUtil.deleteFile(dstSettingFile);
		if (oldSetting!=null) {
			CasioLibUtil.deleteFile(new File(dstDir, oldSetting.getFileNameArea0()));
			CasioLibUtil.deleteFile(new File(dstDir, oldSetting.getFileNameArea1()));
		}
		CasioLibUtil.deleteFile(dstVersionFile);

		// Four staged files move into the device directory.
		Map<File, File> moveList = new HashMap<>();
		moveList.put(new File(tempDir, AirDataConfig.SotbWatchSoftFiles.SotbWatchSoft.SETTING.getFileName(aDeviceType)), dstSettingFile);
		moveList.put(new File(tempDir, idSetting.getFileNameArea0()), new File(dstDir, idSetting.getFileNameArea0()));
		moveList.put(new File(tempDir, idSetting.getFileNameArea1()), new File(dstDir, idSetting.getFileNameArea1()));
		moveList.put(new File(tempDir, AirDataConfig.SotbWatchSoftFiles.SotbWatchSoft.VERSION.getFileName(aDeviceType)), dstVersionFile);

		for (Map.Entry<File, File> f : moveList.entrySet()) {
			if (!f.getKey().renameTo(f.getValue())) {
				Log.w(Log.Tag.FILE, "failed to rename " + f.getKey().getName());
				return Result.FAILED;
			}
		}

		SotbWatchSoftVersion newVersion = SotbWatchSoftVersion.load(aContext, aDeviceType);
		Log.d(Log.Tag.OTHER, "[ADEF] new app-ver=" + (newVersion==null?-1:newVersion.getAppVersion()));
		return Result.SUCCESS_UPDATE;
	}


	/**
	 * Writer of the shared flag. Each S3 step uses it to reset the flag, and the listener uses it
	 * to report a terminal state.
	 */
	private void setAWSSDownloadResult(boolean aFlag) {
		mIsAWSS3DownloadSuccessed = aFlag;
	}

	/**
	 * Read by the waiting updater after its latch wait.
	 */
	private boolean isAWSSS3DownloadSuccessed() {
		return mIsAWSS3DownloadSuccessed;
	}

	/**
	 * Non-static, so its callbacks can write the enclosing instance's success flag. One is made
	 * per transfer, together with its own latch.
	 */
	private class AWSTransferListener implements TransferListener {

		private CountDownLatch mLatck;

		public AWSTransferListener(CountDownLatch aLatck) {
			mLatck = aLatck;
		}

		@Override
		public void onStateChanged(int id, TransferState state) {
			// Only terminal states act: CANCELED and FAILED store false, COMPLETED stores true,
			// and each releases the latch. Other states fall through, so the waiter keeps blocking
			// until a terminal state arrives or the timeout ends.
			switch (state) {
			case CANCELED:
			case FAILED:
				setAWSSDownloadResult(false);
				mLatck.countDown();
				break;
			case COMPLETED:
				setAWSSDownloadResult(true);
				mLatck.countDown();
				break;
			default:
				break;
			}
		}

		/**
		 * Progress is not reported anywhere.
		 */
		@Override
		public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {

		}

		/**
		 * Does nothing. The waiting step learns of a failure only through a FAILED or CANCELED
		 * state or, without one, through the timeout with the flag still false.
		 */
		@Override
		public void onError(int id, Exception ex) {

		}

	}

	/**
	 * Its defaults, FAILED and false, are what run posts when update throws before returning.
	 */
	private static class ResultInfo {

		/**
		 * FAILED by default, so a pass that never reaches the reduction in update cannot read as
		 * success.
		 */
		public Result mResult = Result.FAILED;
		/**
		 * False unless update sees the DST rule updater return SUCCESS_UPDATE.
		 */
		public boolean mUpdateDstRule = false;

	}

}
