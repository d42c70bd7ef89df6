package com.dradania.gshockplus2.ext.common.datatransfer;

import android.content.Context;
import android.util.Log;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.data.datasource.HomeSettingSource;
import com.dradania.gshockplus2.ext.steptracker.data.entity.DeviceEntity;
import com.dradania.gshockplus2.ext.steptracker.data.entity.StepTrackerDailyEntity;
import com.dradania.gshockplus2.ext.steptracker.data.entity.StepTrackerEntity;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * DataIE(CSVデータインポート・エクスポート)機能
 * LifeLog(CSVデータ) <<<<< → >>>>> Realm(アプリ内データ)
 *   テーブル
 *     ・デバイスリスト
 *     ・歩数データ
 *     ・歩数日別データ
 */
public class LifeLogCsvFileSource {
    private static LifeLogCsvFileSource sInstance;

    /***************************************************************************
     * DBとの共通キー定義
     **************************************************************************/
    /* デバイスリストテーブル */
    private class DeviceEntityKey{
        public static final int deviceId = 0;
        public static final int name = 1;
    }

    /* デバイスリストテーブルキー */
    private static final String DB_KEY_DEVICE_ID = "deviceId";
    private static final String DB_KEY_DEVICE_NAME = "name";

    /* 歩数データテーブル */
    private class StepTrackerEntityKey{
        public static final int countryCode = 0;
        public static final int created = 1;
        public static final int deviceId = 2;
        public static final int exValue = 3;
        public static final int interval = 4;
        public static final int intervalId = 5;
        public static final int measureDate = 6;
        public static final int step1 = 7;
        public static final int step2 = 8;
        public static final int step3 = 9;
        public static final int step4 = 10;
        public static final int step5 = 11;
        public static final int stopwatch = 12;
        public static final int updated = 13;
    }
    /* 歩数データテーブルキー */
    private static final String STM_KEY_STEP_TRACKER_ID = "stepTrackerId";
    private static final String STM_KEY_DEVICE_ID = "deviceId";
    private static final String STM_KEY_MEASURE_DATE = "measureDate";

    /* 歩数日別データテーブル */
    private class StepTrackerDailyEntityKey{
        public static final int countryCode = 0;
        public static final int created = 1;
        public static final int deviceId = 2;
        public static final int exValue = 3;
        public static final int measureDate = 4;
        public static final int steps = 5;
        public static final int updated = 6;
    }


    /***************************************************************************
     * Instanceの生成
     **************************************************************************/
    public static synchronized LifeLogCsvFileSource getInstance() {
        if (sInstance == null) {
            sInstance = new LifeLogCsvFileSource();
        }
        return sInstance;
    }


    /***************************************************************************
     *  インポート処理
     **************************************************************************/
    /************************************
     * インポート処理
     * @param context
     * @return デバイスリストのインポート結果
     ***********************************/
    public boolean importLifeLog5554Data(Context context){
        DataTransferCsvFileSource mDataTransferCsvFileSource = DataTransferCsvFileSource.getInstance();
        boolean bImport = true;
        List<List<String>>lDeviceData = new ArrayList<>();
        List<List<String>>lStepTrackerData = new ArrayList<>();
        List<List<String>>lStepTrackerDailyData = new ArrayList<>();
        int iRow = 0;

        /**
         *  CSVファイルの読み込み（先頭行はヘッダのため読み飛ばす）
         */
        /* 読み込み対象のデバイスリストCSVの読み込み */
        lDeviceData = mDataTransferCsvFileSource.readCSVFile(context,context.getString(R.string.device_list_csv_filename));
        iRow = 0;
        for (List<String> lDeviceRecords : lDeviceData) {
            if (iRow != 0) {
                bImport = setDeviceData(lDeviceRecords);
            }
            iRow++;
        }

        /* 読み込み対象の歩数CSVの読み込み */
        lStepTrackerData = mDataTransferCsvFileSource.readCSVFile(context,context.getString(R.string.step_tracker_csv_filename));
        iRow = 0;
        for (List<String> lStepTrackerRecords : lStepTrackerData) {
            if (iRow != 0) {
                setStepTrackerData(lStepTrackerRecords);
            }
            iRow++;
        }

        /* 読み込み対象の歩数日別CSVの読み込み */
        lStepTrackerDailyData = mDataTransferCsvFileSource.readCSVFile(context,context.getString(R.string.step_tracker_daily_csv_filename));
        iRow = 0;
        for (List<String> lStepTrackerDailyRecords : lStepTrackerDailyData) {
            if (iRow != 0) {
                setStepTrackerDailyData(lStepTrackerDailyRecords);
            }
            iRow++;
        }
        return bImport;
    }


    /************************************
     *  デバイスリストインポート処理
     * @param lDeviceData
     * @return bool
     ***********************************/
    // CHECKSTYLE:OFF AnonymousInnerLength
    private boolean setDeviceData(final List<String>lDeviceData){
        boolean bExecuted = true;
        Realm mRealm = null;
        try {
            mRealm = Realm.getDefaultInstance();
            mRealm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm bgRealm) {
                    /* 既存のデータ存在チェック<重複データ保存防止> */
                    DeviceEntity mDeviceEntityExistData = bgRealm.where(DeviceEntity.class).
                            equalTo(DB_KEY_DEVICE_NAME, lDeviceData.get(DeviceEntityKey.name)).
                            findFirst();

                    if (mDeviceEntityExistData == null) {
                        DeviceEntity mDeviceEntity = new DeviceEntity();

                        /* デバイスID(既存最大値＋1) */
                        Number mCurrentIdNum = bgRealm.where(DeviceEntity.class).max(DB_KEY_DEVICE_ID);
                        int iNextId;
                        if (mCurrentIdNum == null) {
                            iNextId = 1;
                        } else {
                            iNextId = mCurrentIdNum.intValue() + 1;
                        }
                        mDeviceEntity.setDeviceId(iNextId);
                        /* デバイス名 */
                        mDeviceEntity.setName(lDeviceData.get(DeviceEntityKey.name));
                        /* 更新日時 */
                        Date date = new Date(System.currentTimeMillis() - HomeSettingSource.getDiffTime());
                        mDeviceEntity.setUpdated(date);
                        /* 作成日時 */
                        mDeviceEntity.setCreated(date);

                        /* CSVからDBへ保存 */
                        bgRealm.copyToRealmOrUpdate(mDeviceEntity);

                    }
                }
            });
        }catch (IllegalArgumentException e){
            if(mRealm != null) {
                mRealm.cancelTransaction();
            }
            bExecuted = false;
        }finally {
            if(mRealm != null) {
                mRealm.close();
            }
        }
        return bExecuted;
    }
    // CHECKSTYLE:ON


    /************************************
     *  歩数日別データインポート処理
     * @param stepTrackerDailyData
     * @return bool
     ***********************************/
    // CHECKSTYLE:OFF AnonymousInnerLength
    private boolean setStepTrackerDailyData(final List<String>stepTrackerDailyData){
        boolean bExecuted = true;
        Realm mRealm = null;
        DataTransferCsvFileSource mDataTransferCsvFileSource = DataTransferCsvFileSource.getInstance();
        try {
            mRealm = Realm.getDefaultInstance();
            mRealm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm bgRealm) {
                    /* デバイス存在チェック(不整合チェック) */
                    DeviceEntity mDeviceEntityExistData = bgRealm.where(DeviceEntity.class).
                            equalTo(DB_KEY_DEVICE_NAME,stepTrackerDailyData.get(StepTrackerDailyEntityKey.deviceId)).
                            findFirst();
                    if(mDeviceEntityExistData !=null) {
                        /* 既存のデータ存在チェック<重複データ保存防止> */
                        StepTrackerDailyEntity mExistData = bgRealm.where(StepTrackerDailyEntity.class).
                                equalTo(STM_KEY_DEVICE_ID,mDeviceEntityExistData.getDeviceId()).
                                equalTo(STM_KEY_MEASURE_DATE, mDataTransferCsvFileSource.stringToDate(stepTrackerDailyData.get(StepTrackerDailyEntityKey.measureDate))).
                                findFirst();

                        if(mExistData == null) {
                            /* 歩数日別ID(既存最大値＋1) */
                            Number mCurrentIdNum = bgRealm.where(StepTrackerDailyEntity.class).max(STM_KEY_STEP_TRACKER_ID);
                            int iNextId;
                            if (mCurrentIdNum == null) {
                                iNextId = 1;
                            } else {
                                iNextId = mCurrentIdNum.intValue() + 1;
                            }

                            StepTrackerDailyEntity mStepTrackerDailyEntity = new StepTrackerDailyEntity();
                            mStepTrackerDailyEntity.setStepTrackerId(iNextId);
                            mStepTrackerDailyEntity.setCountryCode(stepTrackerDailyData.get(StepTrackerDailyEntityKey.countryCode));
                            mStepTrackerDailyEntity.setCreated(mDataTransferCsvFileSource.stringToDate(stepTrackerDailyData.get(StepTrackerDailyEntityKey.created)));
                            mStepTrackerDailyEntity.setDeviceId(mDeviceEntityExistData.getDeviceId());
                            mStepTrackerDailyEntity.setExValue(Long.valueOf(stepTrackerDailyData.get(StepTrackerDailyEntityKey.exValue)));
                            mStepTrackerDailyEntity.setMeasureDate(mDataTransferCsvFileSource.stringToDate(stepTrackerDailyData.get(StepTrackerDailyEntityKey.measureDate)));
                            mStepTrackerDailyEntity.setSteps(Long.valueOf(stepTrackerDailyData.get(StepTrackerDailyEntityKey.steps)));
                            mStepTrackerDailyEntity.setUpdated(mDataTransferCsvFileSource.stringToDate(stepTrackerDailyData.get(StepTrackerDailyEntityKey.updated)));
                            bgRealm.copyToRealmOrUpdate(mStepTrackerDailyEntity);
                            Log.d("setMDWStepTrackerDaily","ImportData: [deviceId:" + stepTrackerDailyData.get(StepTrackerDailyEntityKey.deviceId) + "][measureDate:" + stepTrackerDailyData.get(StepTrackerDailyEntityKey.measureDate) + "]");
                        } else {
                            Log.d("setMDWStepTrackerDaily","ExistMDWStepTrackerDailyData: [deviceId:" + stepTrackerDailyData.get(StepTrackerDailyEntityKey.deviceId) + "][measureDate:" + stepTrackerDailyData.get(StepTrackerDailyEntityKey.measureDate) + "]");
                        }

                    }
                }
            });
        }catch (IllegalArgumentException e){
            if(mRealm != null && mRealm.isInTransaction()) {
                mRealm.cancelTransaction();
            }
            bExecuted = false;
        }finally {
            if(mRealm != null) {
                mRealm.close();
            }
        }
        return bExecuted;
    }
    // CHECKSTYLE:ON


    /************************************
     *  歩数データインポート処理
     * @param stepTrackerData
     * @return bool
     ***********************************/
    // CHECKSTYLE:OFF AnonymousInnerLength
    private boolean setStepTrackerData(final List<String>stepTrackerData){
        boolean bExecuted = true;
        Realm mRealm = null;
        DataTransferCsvFileSource mDataTransferCsvFileSource = DataTransferCsvFileSource.getInstance();
        try {
            mRealm = Realm.getDefaultInstance();
            mRealm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm bgRealm) {
                    /* デバイス存在チェック(不整合チェック) */
                    DeviceEntity mDeviceEntityExistData = bgRealm.where(DeviceEntity.class).
                            equalTo(DB_KEY_DEVICE_NAME,stepTrackerData.get(StepTrackerEntityKey.deviceId)).
                            findFirst();

                    if(mDeviceEntityExistData !=null) {
                        /* 既存のデータ存在チェック<重複データ保存防止> */
                        StepTrackerEntity mExistData = bgRealm.where(StepTrackerEntity.class).
                                equalTo(STM_KEY_DEVICE_ID,mDeviceEntityExistData.getDeviceId()).
                                equalTo(STM_KEY_MEASURE_DATE, mDataTransferCsvFileSource.stringToDate(stepTrackerData.get(StepTrackerEntityKey.measureDate))).
                                findFirst();

                        if(mExistData == null) {
                            /* 歩数データID(既存最大値＋1) */
                            Number mCurrentIdNum = bgRealm.where(StepTrackerEntity.class).max(STM_KEY_STEP_TRACKER_ID);
                            int iNextId;
                            if (mCurrentIdNum == null) {
                                iNextId = 1;
                            } else {
                                iNextId = mCurrentIdNum.intValue() + 1;
                            }

                            StepTrackerEntity mStepTrackerEntity = new StepTrackerEntity();
                            mStepTrackerEntity.setStepTrackerId(iNextId);
                            mStepTrackerEntity.setUpdated(mDataTransferCsvFileSource.stringToDate(stepTrackerData.get(StepTrackerEntityKey.updated)));
                            mStepTrackerEntity.setCreated(mDataTransferCsvFileSource.stringToDate(stepTrackerData.get(StepTrackerEntityKey.created)));
                            mStepTrackerEntity.setCountryCode(stepTrackerData.get(StepTrackerEntityKey.countryCode));
                            mStepTrackerEntity.setDeviceId(mDeviceEntityExistData.getDeviceId());
                            mStepTrackerEntity.setExValue(Long.valueOf(stepTrackerData.get(StepTrackerEntityKey.exValue)));
                            mStepTrackerEntity.setInterval(mDataTransferCsvFileSource.stringToBoolean(stepTrackerData.get(StepTrackerEntityKey.interval)));
                            mStepTrackerEntity.setIntervalId(mDataTransferCsvFileSource.stringToint(stepTrackerData.get(StepTrackerEntityKey.intervalId)));
                            mStepTrackerEntity.setMeasureDate(mDataTransferCsvFileSource.stringToDate(stepTrackerData.get(StepTrackerEntityKey.measureDate)));
                            mStepTrackerEntity.setStep1(Long.valueOf(stepTrackerData.get(StepTrackerEntityKey.step1)));
                            mStepTrackerEntity.setStep2(Long.valueOf(stepTrackerData.get(StepTrackerEntityKey.step2)));
                            mStepTrackerEntity.setStep3(Long.valueOf(stepTrackerData.get(StepTrackerEntityKey.step3)));
                            mStepTrackerEntity.setStep4(Long.valueOf(stepTrackerData.get(StepTrackerEntityKey.step4)));
                            mStepTrackerEntity.setStep5(Long.valueOf(stepTrackerData.get(StepTrackerEntityKey.step5)));
                            mStepTrackerEntity.setStopwatch(mDataTransferCsvFileSource.stringToBoolean(stepTrackerData.get(StepTrackerEntityKey.stopwatch)));
                            bgRealm.copyToRealmOrUpdate(mStepTrackerEntity);
                            Log.d("setStepTrackerData","ImportData: [deviceId:" + stepTrackerData.get(StepTrackerEntityKey.deviceId) + "][measureDate:" + stepTrackerData.get(StepTrackerEntityKey.measureDate) + "]");
                        } else {
                            Log.d("setStepTrackerData","ExistStepTrackerData: [deviceId:" + stepTrackerData.get(StepTrackerEntityKey.deviceId) + "][measureDate:" + stepTrackerData.get(StepTrackerEntityKey.measureDate) + "]");
                        }

                    }
                }
            });
        }catch (IllegalArgumentException e){
            if(mRealm != null && mRealm.isInTransaction()) {
                mRealm.cancelTransaction();
            }
            bExecuted = false;
        }finally {
            if(mRealm != null) {
                mRealm.close();
            }
        }
        return bExecuted;
    }
    // CHECKSTYLE:ON
}
