/*
 * Gives a host app one entry point into the library. Through it the app initializes the library
 * with a consent observer, wipes stored watch data after a GDPR consent message, and starts,
 * cancels and observes creation of a data-transfer temp file. GDPR handling is synchronous:
 * sendGdprConsent clears every listed Realm table in one transaction and reports the true or false
 * outcome to the observer kept by GdprApplication. Temp-file creation runs on a new background
 * thread that hands the watch list to DataTransferTempFileSource. The test region imports sample
 * watch data from CSV and sets a display flag on the temp-file source.
 */
package com.dradania.gshockplus2.ext.common.gdpr.xamarin;

import android.content.Context;

import com.dradania.gshockplus2.ext.common.datatransfer.DataTransferCsvFileSource;
import com.dradania.gshockplus2.ext.common.datatransfer.DataTransferTempFileSource;
import com.dradania.gshockplus2.ext.common.gdpr.util.GdprApplication;
import com.dradania.gshockplus2.ext.common.util.CommonApplication;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.frogman.data.entity.FMDeviceEntity;
import com.dradania.gshockplus2.ext.frogman.data.entity.FMDivingLogEntity;
import com.dradania.gshockplus2.ext.frogman.data.entity.FMDivingPointEntity;
import com.dradania.gshockplus2.ext.frogman.data.entity.FMLocationEntity;
import com.dradania.gshockplus2.ext.frogman.data.entity.FMPhotoEntity;
import com.dradania.gshockplus2.ext.frogman.data.entity.FMWPortEntity;
import com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmDeviceEntity;
import com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmGroupStampEntity;
import com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmMissionGroupEntity;
import com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmMissionStampEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWActivityEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWAltitudeEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWDeviceEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWLocationTimeEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWNodeEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPointEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWProfileEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWStepTrackerDailyEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWStepTrackerEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWUnitEntity;
import com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWDeviceEntity;
import com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWHistoryEntity;
import com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWPointEntity;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWActivityEntity;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWAltitudeEntity;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWCustomRouteEntity;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWDeviceEntity;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWLogGroupHeaderEntity;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWNodeEntity;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPhotoEntity;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPointEntity;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPortEntity;
import com.dradania.gshockplus2.ext.steptracker.data.entity.DeviceEntity;
import com.dradania.gshockplus2.ext.steptracker.data.entity.GCardEntity;
import com.dradania.gshockplus2.ext.steptracker.data.entity.IntervalEntity;
import com.dradania.gshockplus2.ext.steptracker.data.entity.LocationEntity;
import com.dradania.gshockplus2.ext.steptracker.data.entity.ProfileEntity;
import com.dradania.gshockplus2.ext.steptracker.data.entity.StepTrackerDailyEntity;
import com.dradania.gshockplus2.ext.steptracker.data.entity.StepTrackerEntity;
import com.dradania.gshockplus2.ext.steptracker.data.entity.StopWatchDetailEntity;
import com.dradania.gshockplus2.ext.steptracker.data.entity.StopWatchEntity;
import com.dradania.gshockplus2.ext.steptracker.data.entity.TargetTimeEntity;
import com.dradania.gshockplus2.ext.steptracker.data.entity.UnitEntity;
import com.dradania.gshockplus2.ext.steptracker.data.entity.WatchIntervalData;
import com.dradania.gshockplus2.ext.steptracker.data.entity.WatchStopWatchData;

import io.realm.Realm;

import java.util.List;

public class WatchIFReceptor {
    /**
     * Created lazily by getInstance under the class lock; package-private, so only this package
     * can read or replace it.
     */
    static WatchIFReceptor self;
    /**
     * Static, so every instance and other classes share one observer; it stays null until
     * setDataTransferTempFileCreateObserver assigns it.
     */
    public static EXTDataTransferTempFileCreateObserver eXTDataTransferTempFileCreateObserver;

    public static synchronized WatchIFReceptor getInstance() {
        if (self == null) {
            self = new WatchIFReceptor();
        }
        return self;
    }

    //region GDPR
    public static class GdprConsentData {
        /**
         * sendGdprConsent only logs these three flags, so data is cleared whatever values they
         * hold.
         */
        public boolean gdprConsent;
        public boolean sendGoogleAnalytics;
        public boolean sendAdobeAnalytics;
    }

    /**
     * Receives the single true or false outcome of a table wipe, on the same thread that called
     * sendGdprConsent.
     */
    public interface EXTGdprConsentObserver {
        void sendDatabaseClearResults(boolean clearDbResult);
    }

    /**
     * The first argument is stored as the consent observer by GdprApplication, which keeps an
     * earlier observer when given null and stores the application Context of appContext.
     */
    public void libraryInitialize(EXTGdprConsentObserver extDataTransferTempFileCreateObserver, Context appContext) {
        _Log.d("libraryInitialize:");
        GdprApplication.libraryInitialize(appContext, extDataTransferTempFileCreateObserver);
    }

    /**
     * The caller blocks until the Realm transaction has finished and the observer has been told
     * the result, because deleteTableAllData runs on this thread.
     */
    public void sendGdprConsent(GdprConsentData gdprConsentData) {
        _Log.d("sendGdprConsent:gdprConsent:" + gdprConsentData.gdprConsent + " sendGoogleAnalytics:"
                + gdprConsentData.sendGoogleAnalytics + " sendAdobeAnalytics:" + gdprConsentData.sendAdobeAnalytics);
        deleteTableAllData();
    }

    private void deleteTableAllData() {
        // The one-element holder starts at false, so a wipe that throws is reported as false.
        boolean[] clearDbResult = { false };
        GdprApplication gdprApplication = GdprApplication.getInstance();
        // CommonApplication.initialize runs again here with the Context stored by
        // libraryInitialize, before GdprRealm opens the default Realm instance.
        CommonApplication.initialize(gdprApplication.getApplicationContext());
        clearDbResult[0] = GdprRealm.deleteData();
        // The observer is the one registered through libraryInitialize with a non-null argument.
        gdprApplication.getEXTGdprConsentObserver().sendDatabaseClearResults(clearDbResult[0]);
    }

    /**
     * Keeps the Realm open, transaction and close together in one static helper that returns only
     * a success flag.
     */
    private static class GdprRealm {
        static boolean deleteData() {
            boolean isSuccess = false;
            // A Realm instance from getDefaultInstance must be closed on the same thread; the
            // finally block does this whether the transaction succeeds or throws.
            final Realm realm = Realm.getDefaultInstance();
            try {
                // executeTransaction commits when the block returns normally, and cancels the
                // transaction and rethrows if it throws, so either every listed table is emptied
                // or none are.
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        // Each model class is emptied in turn, across the Gm, RMW, step-tracker,
                        // GVW, MDW and FM entity groups. A newly added stored entity class needs
                        // its own line here, or its rows survive the wipe.
                        realm.delete(GmDeviceEntity.class);
                        realm.delete(GmGroupStampEntity.class);
                        realm.delete(GmMissionGroupEntity.class);
                        realm.delete(GmMissionStampEntity.class);
                        realm.delete(RMWActivityEntity.class);
                        realm.delete(RMWAltitudeEntity.class);
                        realm.delete(RMWCustomRouteEntity.class);
                        realm.delete(RMWDeviceEntity.class);
                        realm.delete(RMWLogGroupHeaderEntity.class);
                        realm.delete(RMWNodeEntity.class);
                        realm.delete(RMWPhotoEntity.class);
                        realm.delete(RMWPointEntity.class);
                        realm.delete(RMWPortEntity.class);
                        realm.delete(DeviceEntity.class);
                        realm.delete(GCardEntity.class);
                        realm.delete(IntervalEntity.class);
                        realm.delete(LocationEntity.class);
                        realm.delete(ProfileEntity.class);
                        realm.delete(StepTrackerDailyEntity.class);
                        realm.delete(StepTrackerEntity.class);
                        realm.delete(StopWatchDetailEntity.class);
                        realm.delete(StopWatchEntity.class);
                        realm.delete(TargetTimeEntity.class);
                        realm.delete(UnitEntity.class);
                        realm.delete(WatchIntervalData.class);
                        realm.delete(WatchStopWatchData.class);
                        realm.delete(GVWDeviceEntity.class);
                        realm.delete(GVWHistoryEntity.class);
                        realm.delete(GVWPointEntity.class);
                        realm.delete(MDWActivityEntity.class);
                        realm.delete(MDWAltitudeEntity.class);
                        realm.delete(MDWDeviceEntity.class);
                        realm.delete(MDWLocationTimeEntity.class);
                        realm.delete(MDWNodeEntity.class);
                        realm.delete(MDWPhotoEntity.class);
                        realm.delete(MDWPointEntity.class);
                        realm.delete(MDWProfileEntity.class);
                        realm.delete(MDWStepTrackerDailyEntity.class);
                        realm.delete(MDWStepTrackerEntity.class);
                        realm.delete(MDWUnitEntity.class);
                        realm.delete(FMDeviceEntity.class);
                        realm.delete(FMDivingLogEntity.class);
                        realm.delete(FMDivingPointEntity.class);
                        realm.delete(FMLocationEntity.class);
                        realm.delete(FMPhotoEntity.class);
                        realm.delete(FMWPortEntity.class);
                    }
                });
                // Reached only when the transaction committed without throwing; any exception
                // skips this and leaves the result false.
                isSuccess = true;
            } catch (Exception e) {
                // deletion failed; result stays false
            } finally {
                realm.close();
            }
            return isSuccess;
        }
    }
    //endregion

    //region 共通
    public void createDataTransferTempFile(List<WatchInfo> lWatachInfo, Context context) {
        _Log.d("createDataTransferTempFile:");
        // A plain new thread lets the caller return at once, so no result or exception from the
        // work comes back through this method.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The source is initialized with the given Context on the worker thread before
                // getInstance is used; the same Context and watch list are then passed on.
                DataTransferTempFileSource.libraryInitialize(context);
                DataTransferTempFileSource fileSource = DataTransferTempFileSource.getInstance();
                fileSource.createDataTransferTempFile(context, lWatachInfo);
            }
        }).start();
    }

    public void setDataTransferTempFileCreateObserver(EXTDataTransferTempFileCreateObserver extDataTransferTempFileCreateObserver) {
        // Because the field is static, this replaces any earlier observer for every instance; set
        // it before createDataTransferTempFile so it is in place when the worker starts.
        eXTDataTransferTempFileCreateObserver = extDataTransferTempFileCreateObserver;
    }

    public void cancelDataTransferTempFileCreate() {
        _Log.d("cancelDataTransferTempFileCreate:");
        DataTransferTempFileSource fileSource = DataTransferTempFileSource.getInstance();
        // Cancellation only sets an end flag on the shared source instance; the worker thread is
        // not interrupted from here.
        fileSource.setEndFlag(true);
    }

    /**
     * Plain holder for one watch, with public fields filled by the caller and passed unchanged to
     * DataTransferTempFileSource.
     */
    public static class WatchInfo {
        public int id;
        public String QWCode;
        public String Identifier;
        public String NickName;
    }

    public interface EXTDataTransferTempFileCreateObserver {
        /**
         * Carries a function name, a mode and a mail string at the start of creation.
         */
        void onTempFileCreateStart(String functionName, String mode, String mail);

        /**
         * Reports progress as a total count and a current count, together with a start time value.
         */
        void onTempFileCreating(long countTotal, long countCurrent, long startDateIncludeMiliSec);

        /**
         * Delivers a single success flag when creation ends.
         */
        void onTempFileCreateEnd(boolean result);

        /**
         * Carries a function name and an error message text.
         */
        void onCreateTempFileError(String functionName, String errorMessage);
    }
    //endregion

    //region テスト用
    public static class DataTransferTestDataInfo {
        /**
         * Filled by DataTransferCsvFileSource when test data is imported.
         */
        public List<WatchInfo> mWatchInfo;
    }

    /**
     * Runs the CSV import on the calling thread, unlike createDataTransferTempFile, and returns
     * its result directly.
     */
    public DataTransferTestDataInfo importDataTransferTestData(Context context) {
        _Log.d("importDataTransferTestData:");
        DataTransferCsvFileSource fileSource = DataTransferCsvFileSource.getInstance();
        return fileSource.importDataTransferTestData(context);
    }

    /**
     * The boxed Boolean is forwarded unchanged to the shared temp-file source.
     */
    public void setActivityMapDisplayFlag(Boolean isActivityMapDisplayFlag) {
        _Log.d("setActivityMapDisplayFlag:");
        DataTransferTempFileSource fileSource = DataTransferTempFileSource.getInstance();
        fileSource.setActivityMapDisplayFlag(isActivityMapDisplayFlag);
    }
    // endregion
}
