/*
 * A singleton facade through which a host drives this extension, passing value objects and
 * observers across one boundary. Its public methods log a label and forward to static methods of
 * WatchIFReceptorInternal; the show, find, update and didSend methods first call
 * CommonApplication.initialize with the given context. The nested value classes carry unit,
 * profile, altitude, exercise, mission-log, location and step-tracker data, and each compares and
 * hashes all of its fields. setupLibrary takes the observer group that lets internal code call
 * back to the host. initService hands back a presenter wrapped in an MDWLocalManager.
 */
package com.dradania.gshockplus2.ext.mudmaster.xamarin;

import android.content.Context;

import com.dradania.gshockplus2.ext.common.util.CommonApplication;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.mudmaster.util.MudMasterApplication;
import com.dradania.gshockplus2.ext.mudmaster.util.WatchIFReceptorInternal;
import com.dradania.gshockplus2.ext.steptracker.presentation.presenter.service.LocationCollectionPresenter;

import java.util.ArrayList;
import java.util.List;

public class WatchIFReceptor {
    /**
     * Lazily created single instance; only getInstance reads or assigns it, and that method is
     * synchronized.
     */
    private static WatchIFReceptor self;
    public static MudMasterApplication mudmasterApplication = null;
    /**
     * Each action constant's value is exactly its own name, so the string and the identifier can
     * be matched interchangeably.
     */
    public static final String MDW_UNIT_DATA_RESULT_ACTION = "MDW_UNIT_DATA_RESULT_ACTION";
    public static final String MDW_PROFILE_DATA_RESULT_ACTION = "MDW_PROFILE_DATA_RESULT_ACTION";
    public static final String MDW_LOG_DATA_RESULT_ACTION = "MDW_LOG_DATA_RESULT_ACTION";
    public static final String MDW_WATCH_STATUS_RESULT_ACTION = "MDW_WATCH_STATUS_RESULT_ACTION";
    public static final String MDW_WATCH_CHANGE_STATUS_RESULT_ACTION = "MDW_WATCH_CHANGE_STATUS_RESULT_ACTION";
    public static final String MDW_LOCATION_POINT_CLEAR_RESULT_ACTION = "MDW_LOCATION_POINT_CLEAR_RESULT_ACTION";
    /**
     * Holds its own name as its value, like the action constants above it.
     */
    public static final String DEMO_DEVICE_ID = "DEMO_DEVICE_ID";

    /**
     * Wraps the presenter returned by WatchIFReceptorInternal.initService. The type is written
     * fully qualified because the imported LocationCollectionPresenter is a different class from
     * the steptracker package. Equality and hash depend only on this presenter.
     */
    public static class MDWLocalManager {
        /**
         * Fully qualified mudmaster presenter; null until setPresenter is called, and a null value
         * is handled by equals and hashCode.
         */
        private com.dradania.gshockplus2.ext.mudmaster.presentation.service.LocationCollectionPresenter presenter;

        @Override
        public String toString() {
            return "WatchIFReceptor.MDWLocalManager(presenter=" + this.getPresenter() + ")";
        }

        public com.dradania.gshockplus2.ext.mudmaster.presentation.service.LocationCollectionPresenter getPresenter() {
            return this.presenter;
        }
        /**
         * Part of a symmetric equals scheme: a subclass can override this to refuse equality with
         * plain instances, and equals asks the other object's canEqual as well as checking its
         * type.
         */
        protected boolean canEqual(final Object other) {
            return other instanceof MDWLocalManager;
        }

        @Override
        public boolean equals(final Object o) {
            if (o == this) return true;
            if (!(o instanceof MDWLocalManager)) return false;
            final MDWLocalManager other = (MDWLocalManager)o;
            // Asking the other side's canEqual, not just this instanceof check, keeps a.equals(b)
            // and b.equals(a) in agreement when a subclass is involved.
            if (!other.canEqual(this)) return false;
            final Object this$presenter = this.getPresenter();
            final Object other$presenter = other.getPresenter();
            // Null-safe comparison: two null presenters are equal, a null and a non-null presenter
            // are not.
            if (this$presenter == null ? other$presenter != null : !this$presenter.equals(other$presenter)) return false;
            return true;
        }

        @Override
        public int hashCode() {
            // Starts at 1 and folds each field in as result * 59 + fieldHash. A null presenter
            // contributes 43, so a manager without a presenter hashes to 1 * 59 + 43 = 102.
            final int PRIME = 59;
            int result = 1;
            final Object $presenter = this.getPresenter();
            result = result * PRIME + ($presenter == null ? 43 : $presenter.hashCode());
            return result;
        }

        public void setPresenter(final com.dradania.gshockplus2.ext.mudmaster.presentation.service.LocationCollectionPresenter presenter) {
            this.presenter = presenter;
        }
    }

    /**
     * Unit choices exchanged with the internal layer, for example as the return value of
     * sendNowUnitSetting. Fields are public and also reachable through the getters and setters.
     */
    public static class UnitSetting {
        public long distance;
        public long barometer;
        public long temperature;

        @Override
        public String toString() {
            return "WatchIFReceptor.UnitSetting(distance=" + this.getDistance() + ", barometer=" + this.getBarometer() + ", temperature=" + this.getTemperature() + ")";
        }

        public long getDistance() {
            return this.distance;
        }

        public long getBarometer() {
            return this.barometer;
        }

        public long getTemperature() {
            return this.temperature;
        }
        protected boolean canEqual(final Object other) {
            return other instanceof UnitSetting;
        }

        @Override
        public boolean equals(final Object o) {
            if (o == this) return true;
            if (!(o instanceof UnitSetting)) return false;
            final UnitSetting other = (UnitSetting)o;
            if (!other.canEqual(this)) return false;
            // Fields are compared as exact long values in declaration order; the first mismatch
            // returns false.
            if (this.getDistance() != other.getDistance()) return false;
            if (this.getBarometer() != other.getBarometer()) return false;
            if (this.getTemperature() != other.getTemperature()) return false;
            return true;
        }

        @Override
        public int hashCode() {
            // Each long is folded to an int by XOR of its high and low 32 bits before the
            // multiply-and-add step. With all three fields zero the hash is ((1 * 59) * 59) * 59 =
            // 205379.
            final int PRIME = 59;
            int result = 1;
            final long $distance = this.getDistance();
            // For distance = 1 the fold gives (0 ^ 1) = 1, so after this line result is 1 * 59 + 1
            // = 60.
            result = result * PRIME + (int)($distance >>> 32 ^ $distance);
            final long $barometer = this.getBarometer();
            result = result * PRIME + (int)($barometer >>> 32 ^ $barometer);
            final long $temperature = this.getTemperature();
            result = result * PRIME + (int)($temperature >>> 32 ^ $temperature);
            return result;
        }

        public void setDistance(final long distance) {
            this.distance = distance;
        }

        public void setBarometer(final long barometer) {
            this.barometer = barometer;
        }

        public void setTemperature(final long temperature) {
            this.temperature = temperature;
        }
    }

    /**
     * One remembered point: a date string, an altitude and three time-zone related longs. It is
     * kept in the pointMemoryList of AltPointHeadData.
     */
    public static class PointMemory {
        public String memoDate;
        public long memoAlt;
        public long dst;
        public long dstDiff;
        public long tzone;

        @Override
        public String toString() {
            return "WatchIFReceptor.PointMemory(memoDate=" + this.getMemoDate() + ", memoAlt=" + this.getMemoAlt() + ", dst=" + this.getDst() + ", dstDiff=" + this.getDstDiff() + ", tzone=" + this.getTzone() + ")";
        }

        public String getMemoDate() {
            return this.memoDate;
        }

        public long getMemoAlt() {
            return this.memoAlt;
        }

        public long getDst() {
            return this.dst;
        }

        public long getDstDiff() {
            return this.dstDiff;
        }

        public long getTzone() {
            return this.tzone;
        }
        protected boolean canEqual(final Object other) {
            return other instanceof PointMemory;
        }

        @Override
        public boolean equals(final Object o) {
            if (o == this) return true;
            if (!(o instanceof PointMemory)) return false;
            final PointMemory other = (PointMemory)o;
            if (!other.canEqual(this)) return false;
            // The primitive fields are checked before the string, so the null-safe string
            // comparison only runs when all numbers already match.
            if (this.getMemoAlt() != other.getMemoAlt()) return false;
            if (this.getDst() != other.getDst()) return false;
            if (this.getDstDiff() != other.getDstDiff()) return false;
            if (this.getTzone() != other.getTzone()) return false;
            final Object this$memoDate = this.getMemoDate();
            final Object other$memoDate = other.getMemoDate();
            if (this$memoDate == null ? other$memoDate != null : !this$memoDate.equals(other$memoDate)) return false;
            return true;
        }

        @Override
        public int hashCode() {
            // Same 59-based fold as the other value classes. Longs are XOR-folded, and a null
            // memoDate adds 43 instead of a string hash.
            final int PRIME = 59;
            int result = 1;
            final long $memoAlt = this.getMemoAlt();
            result = result * PRIME + (int)($memoAlt >>> 32 ^ $memoAlt);
            final long $dst = this.getDst();
            result = result * PRIME + (int)($dst >>> 32 ^ $dst);
            final long $dstDiff = this.getDstDiff();
            result = result * PRIME + (int)($dstDiff >>> 32 ^ $dstDiff);
            final long $tzone = this.getTzone();
            result = result * PRIME + (int)($tzone >>> 32 ^ $tzone);
            final Object $memoDate = this.getMemoDate();
            result = result * PRIME + ($memoDate == null ? 43 : $memoDate.hashCode());
            return result;
        }

        public void setMemoDate(final String memoDate) {
            this.memoDate = memoDate;
        }

        public void setMemoAlt(final long memoAlt) {
            this.memoAlt = memoAlt;
        }

        public void setDst(final long dst) {
            this.dst = dst;
        }

        public void setDstDiff(final long dstDiff) {
            this.dstDiff = dstDiff;
        }

        public void setTzone(final long tzone) {
            this.tzone = tzone;
        }
    }

    /**
     * A single altitude value; AltPointHeadData keeps a list of these in altitudeHourList.
     */
    public static class AltitudeHourLog {
        public long alt;

        @Override
        public String toString() {
            return "WatchIFReceptor.AltitudeHourLog(alt=" + this.getAlt() + ")";
        }

        public long getAlt() {
            return this.alt;
        }
        protected boolean canEqual(final Object other) {
            return other instanceof AltitudeHourLog;
        }

        @Override
        public boolean equals(final Object o) {
            if (o == this) return true;
            if (!(o instanceof AltitudeHourLog)) return false;
            final AltitudeHourLog other = (AltitudeHourLog)o;
            if (!other.canEqual(this)) return false;
            if (this.getAlt() != other.getAlt()) return false;
            return true;
        }

        @Override
        public int hashCode() {
            // Because of the XOR fold, alt = -1 and alt = 0 hash the same. For -1 the fold is
            // 0xFFFFFFFF00000000, whose low 32 bits are 0, so both hash to 1 * 59 + 0 = 59; equals
            // still tells them apart.
            final int PRIME = 59;
            int result = 1;
            final long $alt = this.getAlt();
            result = result * PRIME + (int)($alt >>> 32 ^ $alt);
            return result;
        }

        public void setAlt(final long alt) {
            this.alt = alt;
        }
    }

    /**
     * Groups a start date, a count and two lists of altitude and point records. count is an
     * independent field and is not computed from the list sizes anywhere in this class.
     */
    public static class AltPointHeadData {
        public String startDate;
        public long count;
        public ArrayList<AltitudeHourLog> altitudeHourList;
        public ArrayList<PointMemory> pointMemoryList;

        @Override
        public String toString() {
            return "WatchIFReceptor.AltPointHeadData(startDate=" + this.getStartDate() + ", count=" + this.getCount() + ", altitudeHourList=" + this.getAltitudeHourList() + ", pointMemoryList=" + this.getPointMemoryList() + ")";
        }

        public String getStartDate() {
            return this.startDate;
        }

        public long getCount() {
            return this.count;
        }

        public ArrayList<AltitudeHourLog> getAltitudeHourList() {
            return this.altitudeHourList;
        }

        public ArrayList<PointMemory> getPointMemoryList() {
            return this.pointMemoryList;
        }
        protected boolean canEqual(final Object other) {
            return other instanceof AltPointHeadData;
        }

        @Override
        public boolean equals(final Object o) {
            if (o == this) return true;
            if (!(o instanceof AltPointHeadData)) return false;
            final AltPointHeadData other = (AltPointHeadData)o;
            if (!other.canEqual(this)) return false;
            // count is compared first. The lists are then compared with ArrayList.equals, which
            // checks size and then each element with its own equals, so nested logs are compared
            // by value.
            if (this.getCount() != other.getCount()) return false;
            final Object this$startDate = this.getStartDate();
            final Object other$startDate = other.getStartDate();
            if (this$startDate == null ? other$startDate != null : !this$startDate.equals(other$startDate)) return false;
            final Object this$altitudeHourList = this.getAltitudeHourList();
            final Object other$altitudeHourList = other.getAltitudeHourList();
            if (this$altitudeHourList == null ? other$altitudeHourList != null : !this$altitudeHourList.equals(other$altitudeHourList)) return false;
            final Object this$pointMemoryList = this.getPointMemoryList();
            final Object other$pointMemoryList = other.getPointMemoryList();
            if (this$pointMemoryList == null ? other$pointMemoryList != null : !this$pointMemoryList.equals(other$pointMemoryList)) return false;
            return true;
        }

        @Override
        public int hashCode() {
            final int PRIME = 59;
            int result = 1;
            // The list hashes come from ArrayList.hashCode, which combines element hashes in
            // order, so reordering the same records changes the result.
            final long $count = this.getCount();
            result = result * PRIME + (int)($count >>> 32 ^ $count);
            final Object $startDate = this.getStartDate();
            result = result * PRIME + ($startDate == null ? 43 : $startDate.hashCode());
            final Object $altitudeHourList = this.getAltitudeHourList();
            result = result * PRIME + ($altitudeHourList == null ? 43 : $altitudeHourList.hashCode());
            final Object $pointMemoryList = this.getPointMemoryList();
            result = result * PRIME + ($pointMemoryList == null ? 43 : $pointMemoryList.hashCode());
            return result;
        }

        public void setStartDate(final String startDate) {
            this.startDate = startDate;
        }

        public void setCount(final long count) {
            this.count = count;
        }

        /**
         * Stores the caller's list reference as given, so later changes the caller makes to that
         * list are seen through this object.
         */
        public void setAltitudeHourList(final ArrayList<AltitudeHourLog> altitudeHourList) {
            this.altitudeHourList = altitudeHourList;
        }

        /**
         * Also stores the reference directly; a null list is accepted and is handled by equals and
         * hashCode.
         */
        public void setPointMemoryList(final ArrayList<PointMemory> pointMemoryList) {
            this.pointMemoryList = pointMemoryList;
        }
    }

    /**
     * Step and exercise values for one entry; appendStepTrackerHourDataLog receives a list of
     * these.
     */
    public static class ExerciseHourLog {
        public long step;
        public long exercise;

        @Override
        public String toString() {
            return "WatchIFReceptor.ExerciseHourLog(step=" + this.getStep() + ", exercise=" + this.getExercise() + ")";
        }

        public long getStep() {
            return this.step;
        }

        public long getExercise() {
            return this.exercise;
        }
        protected boolean canEqual(final Object other) {
            return other instanceof ExerciseHourLog;
        }

        @Override
        public boolean equals(final Object o) {
            if (o == this) return true;
            if (!(o instanceof ExerciseHourLog)) return false;
            final ExerciseHourLog other = (ExerciseHourLog)o;
            if (!other.canEqual(this)) return false;
            if (this.getStep() != other.getStep()) return false;
            if (this.getExercise() != other.getExercise()) return false;
            return true;
        }

        @Override
        public int hashCode() {
            // Two XOR-folded longs combined as ((1 * 59 + fold(step)) * 59 + fold(exercise)); with
            // both at zero the hash is 3481.
            final int PRIME = 59;
            int result = 1;
            final long $step = this.getStep();
            result = result * PRIME + (int)($step >>> 32 ^ $step);
            final long $exercise = this.getExercise();
            result = result * PRIME + (int)($exercise >>> 32 ^ $exercise);
            return result;
        }

        public void setStep(final long step) {
            this.step = step;
        }

        public void setExercise(final long exercise) {
            this.exercise = exercise;
        }
    }

    /**
     * Daily totals passed alongside the hourly list to appendStepTrackerHourDataLog.
     */
    public static class ExerciseDailyLog {
        public long stepDaily;
        public long exerciseDaily;

        @Override
        public String toString() {
            return "WatchIFReceptor.ExerciseDailyLog(stepDaily=" + this.getStepDaily() + ", exerciseDaily=" + this.getExerciseDaily() + ")";
        }

        public long getStepDaily() {
            return this.stepDaily;
        }

        public long getExerciseDaily() {
            return this.exerciseDaily;
        }
        protected boolean canEqual(final Object other) {
            return other instanceof ExerciseDailyLog;
        }

        @Override
        public boolean equals(final Object o) {
            if (o == this) return true;
            if (!(o instanceof ExerciseDailyLog)) return false;
            final ExerciseDailyLog other = (ExerciseDailyLog)o;
            if (!other.canEqual(this)) return false;
            if (this.getStepDaily() != other.getStepDaily()) return false;
            if (this.getExerciseDaily() != other.getExerciseDaily()) return false;
            return true;
        }

        @Override
        public int hashCode() {
            final int PRIME = 59;
            int result = 1;
            final long $stepDaily = this.getStepDaily();
            result = result * PRIME + (int)($stepDaily >>> 32 ^ $stepDaily);
            final long $exerciseDaily = this.getExerciseDaily();
            result = result * PRIME + (int)($exerciseDaily >>> 32 ^ $exerciseDaily);
            return result;
        }

        public void setStepDaily(final long stepDaily) {
            this.stepDaily = stepDaily;
        }

        public void setExerciseDaily(final long exerciseDaily) {
            this.exerciseDaily = exerciseDaily;
        }
    }

    /**
     * Each of the four constants carries an explicit id from 0 to 3 that matches its declaration
     * order.
     */
    public enum MissionLogStatus {
        NOFUNCTION(0),
        START(1),
        CONTINUE(2),
        STOP(3);

        private final int id;

        /**
         * Returns the constant's explicit id, for example 3 for STOP. This is the int form that
         * MissionLogData.status holds.
         */
        public int getId() {
            return id;
        }

        private MissionLogStatus(int Id) {
            this.id = Id;
        }
    }

    /**
     * Status travels as a plain int, not as the enum, so any int is accepted; getId of a
     * MissionLogStatus constant supplies the values 0 to 3.
     */
    public static class MissionLogData {
        public int status;
        public String date;

        @Override
        public String toString() {
            return "WatchIFReceptor.MissionLogData(status=" + this.getStatus() + ", date=" + this.getDate() + ")";
        }

        public int getStatus() {
            return this.status;
        }

        public String getDate() {
            return this.date;
        }
        protected boolean canEqual(final Object other) {
            return other instanceof MissionLogData;
        }

        @Override
        public boolean equals(final Object o) {
            if (o == this) return true;
            if (!(o instanceof MissionLogData)) return false;
            final MissionLogData other = (MissionLogData)o;
            if (!other.canEqual(this)) return false;
            if (this.getStatus() != other.getStatus()) return false;
            final Object this$date = this.getDate();
            final Object other$date = other.getDate();
            if (this$date == null ? other$date != null : !this$date.equals(other$date)) return false;
            return true;
        }

        @Override
        public int hashCode() {
            final int PRIME = 59;
            int result = 1;
            // The int status is added directly with no folding, so status 2 with a null date gives
            // (1 * 59 + 2) * 59 + 43 = 3642.
            result = result * PRIME + this.getStatus();
            final Object $date = this.getDate();
            result = result * PRIME + ($date == null ? 43 : $date.hashCode());
            return result;
        }

        public void setStatus(final int status) {
            this.status = status;
        }

        public void setDate(final String date) {
            this.date = date;
        }
    }

    /**
     * Height, weight and step goal as longs; this is the value handed to the profile-setting
     * observer together with a device id.
     */
    public static class ProfileSetting {

        public long height;
        public long weight;
        public long goalStep;

        @Override
        public String toString() {
            return "WatchIFReceptor.ProfileSetting(height=" + this.getHeight() + ", weight=" + this.getWeight() + ", goalStep=" + this.getGoalStep() + ")";
        }

        public long getHeight() {
            return this.height;
        }

        public long getWeight() {
            return this.weight;
        }

        public long getGoalStep() {
            return this.goalStep;
        }
        protected boolean canEqual(final Object other) {
            return other instanceof ProfileSetting;
        }

        @Override
        public boolean equals(final Object o) {
            if (o == this) return true;
            if (!(o instanceof ProfileSetting)) return false;
            final ProfileSetting other = (ProfileSetting)o;
            if (!other.canEqual(this)) return false;
            if (this.getHeight() != other.getHeight()) return false;
            if (this.getWeight() != other.getWeight()) return false;
            if (this.getGoalStep() != other.getGoalStep()) return false;
            return true;
        }

        @Override
        public int hashCode() {
            final int PRIME = 59;
            int result = 1;
            final long $height = this.getHeight();
            result = result * PRIME + (int)($height >>> 32 ^ $height);
            final long $weight = this.getWeight();
            result = result * PRIME + (int)($weight >>> 32 ^ $weight);
            final long $goalStep = this.getGoalStep();
            result = result * PRIME + (int)($goalStep >>> 32 ^ $goalStep);
            return result;
        }

        public void setHeight(final long height) {
            this.height = height;
        }

        public void setWeight(final long weight) {
            this.weight = weight;
        }

        public void setGoalStep(final long goalStep) {
            this.goalStep = goalStep;
        }
    }

    /**
     * A dated latitude/longitude pair, passed to showLocationPoint.
     */
    public static class LocationPointData {
        public String date;
        public double latitude;
        public double longitude;

        @Override
        public String toString() {
            return "WatchIFReceptor.LocationPointData(date=" + this.getDate() + ", latitude=" + this.getLatitude() + ", longitude=" + this.getLongitude() + ")";
        }

        public String getDate() {
            return this.date;
        }

        public double getLatitude() {
            return this.latitude;
        }

        public double getLongitude() {
            return this.longitude;
        }
        protected boolean canEqual(final Object other) {
            return other instanceof LocationPointData;
        }

        @Override
        public boolean equals(final Object o) {
            if (o == this) return true;
            if (!(o instanceof LocationPointData)) return false;
            final LocationPointData other = (LocationPointData)o;
            if (!other.canEqual(this)) return false;
            // Double.compare rather than == makes NaN equal to NaN and treats 0.0 and -0.0 as
            // different, which matches the bit-based hash below.
            if (Double.compare(this.getLatitude(), other.getLatitude()) != 0) return false;
            if (Double.compare(this.getLongitude(), other.getLongitude()) != 0) return false;
            final Object this$date = this.getDate();
            final Object other$date = other.getDate();
            if (this$date == null ? other$date != null : !this$date.equals(other$date)) return false;
            return true;
        }

        @Override
        public int hashCode() {
            final int PRIME = 59;
            int result = 1;
            // doubleToLongBits makes the hash agree with the Double.compare equality above, then
            // the 64 bits are XOR-folded like the long fields.
            final long $latitude = Double.doubleToLongBits(this.getLatitude());
            result = result * PRIME + (int)($latitude >>> 32 ^ $latitude);
            final long $longitude = Double.doubleToLongBits(this.getLongitude());
            result = result * PRIME + (int)($longitude >>> 32 ^ $longitude);
            final Object $date = this.getDate();
            result = result * PRIME + ($date == null ? 43 : $date.hashCode());
            return result;
        }

        public void setDate(final String date) {
            this.date = date;
        }

        public void setLatitude(final double latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(final double longitude) {
            this.longitude = longitude;
        }
    }

    /**
     * One day's date, step count and calorie total; passed to the step tracker observer as the
     * daily record.
     */
    public static class StepTrackerDailyData {
        public String date;
        public int stepCount;
        public float calorie;

        @Override
        public String toString() {
            return "WatchIFReceptor.StepTrackerDailyData(date=" + this.getDate() + ", stepCount=" + this.getStepCount() + ", calorie=" + this.getCalorie() + ")";
        }

        public String getDate() {
            return this.date;
        }

        public int getStepCount() {
            return this.stepCount;
        }

        public float getCalorie() {
            return this.calorie;
        }
        protected boolean canEqual(final Object other) {
            return other instanceof StepTrackerDailyData;
        }

        @Override
        public boolean equals(final Object o) {
            if (o == this) return true;
            if (!(o instanceof StepTrackerDailyData)) return false;
            final StepTrackerDailyData other = (StepTrackerDailyData)o;
            if (!other.canEqual(this)) return false;
            if (this.getStepCount() != other.getStepCount()) return false;
            // Float.compare gives the same NaN and signed-zero behaviour as the double comparison
            // in LocationPointData.
            if (Float.compare(this.getCalorie(), other.getCalorie()) != 0) return false;
            final Object this$date = this.getDate();
            final Object other$date = other.getDate();
            if (this$date == null ? other$date != null : !this$date.equals(other$date)) return false;
            return true;
        }

        @Override
        public int hashCode() {
            final int PRIME = 59;
            int result = 1;
            result = result * PRIME + this.getStepCount();
            // floatToIntBits keeps the hash consistent with Float.compare; a float already fits in
            // an int, so no folding is needed.
            result = result * PRIME + Float.floatToIntBits(this.getCalorie());
            final Object $date = this.getDate();
            result = result * PRIME + ($date == null ? 43 : $date.hashCode());
            return result;
        }

        public void setDate(final String date) {
            this.date = date;
        }

        public void setStepCount(final int stepCount) {
            this.stepCount = stepCount;
        }

        public void setCalorie(final float calorie) {
            this.calorie = calorie;
        }
    }

    /**
     * One week entry with the same fields as the daily record plus an enable flag; a list of these
     * reaches the step tracker observer.
     */
    public static class StepTrackerWeekData {
        public String date;
        public int stepCount;
        public float calorie;
        public boolean enable;

        @Override
        public String toString() {
            return "WatchIFReceptor.StepTrackerWeekData(date=" + this.getDate() + ", stepCount=" + this.getStepCount() + ", calorie=" + this.getCalorie() + ", enable=" + this.isEnable() + ")";
        }

        public String getDate() {
            return this.date;
        }

        public int getStepCount() {
            return this.stepCount;
        }

        public float getCalorie() {
            return this.calorie;
        }

        public boolean isEnable() {
            return this.enable;
        }
        protected boolean canEqual(final Object other) {
            return other instanceof StepTrackerWeekData;
        }

        @Override
        public boolean equals(final Object o) {
            if (o == this) return true;
            if (!(o instanceof StepTrackerWeekData)) return false;
            final StepTrackerWeekData other = (StepTrackerWeekData)o;
            if (!other.canEqual(this)) return false;
            if (this.getStepCount() != other.getStepCount()) return false;
            if (Float.compare(this.getCalorie(), other.getCalorie()) != 0) return false;
            if (this.isEnable() != other.isEnable()) return false;
            final Object this$date = this.getDate();
            final Object other$date = other.getDate();
            if (this$date == null ? other$date != null : !this$date.equals(other$date)) return false;
            return true;
        }

        @Override
        public int hashCode() {
            final int PRIME = 59;
            int result = 1;
            result = result * PRIME + this.getStepCount();
            result = result * PRIME + Float.floatToIntBits(this.getCalorie());
            // The boolean contributes 79 when true and 97 when false, so flipping enable alone
            // changes the hash.
            result = result * PRIME + (this.isEnable() ? 79 : 97);
            final Object $date = this.getDate();
            result = result * PRIME + ($date == null ? 43 : $date.hashCode());
            return result;
        }

        public void setDate(final String date) {
            this.date = date;
        }

        public void setStepCount(final int stepCount) {
            this.stepCount = stepCount;
        }

        public void setCalorie(final float calorie) {
            this.calorie = calorie;
        }

        public void setEnable(final boolean enable) {
            this.enable = enable;
        }
    }

    //For adopt WatchIF.
    public interface WatchIF {
    }

    //For adopt Observer.
    public interface EXTMudMasterWatchIFObserver {
        /**
         * Receives a screen name from the internal side. showWalkThrough also forwards a
         * screen-name argument, nextAnalyticsScreenName.
         */
        void shouldSendAnalyticsWithScreenName(String screenName);
    }
    public interface EXTMudMasterWatchConnectionObserver {
        void shouldKeepConnectionToWatch();
    }
    public interface EXTMudMasterWatchCountObserver {
        /**
         * Not part of EXTMudMasterObserverGroup; it is passed separately to initService instead.
         */
        void shouldUpdateRegisteredWatchCountInLibrary();
    }
    public interface EXTMudMasterUpdateWatchStatusObserver {
        /**
         * Called with the device id whose status should be refreshed; updateWatchStatus is the
         * host-to-library direction for status.
         */
        void shouldUpdateWatchStatusInLibrary(String deviceId);
    }
    public interface EXTMudMasterProfileSettingObserver {
        /**
         * Carries the profile to send. The host reports the outcome back through
         * didSendProfileSettingToWatchWithSuccess.
         */
        void shouldSendProfileSettingToWatch(ProfileSetting profile, String deviceId);
    }
    public interface EXTMudMasterUnitSettingObserver {
        /**
         * Carries the units to send. The host reports the outcome back through
         * didSendUnitSettingToWatchWithSuccess.
         */
        void shouldSendUnitSettingToWatch(UnitSetting unit, String deviceId);
    }
    public interface EXTMudMasterClearLocationPointObserver {
        void shouldClearLocationPoint(String deviceId);
    }

    public interface EXTMudMasterLocationIndicatorGuideObserver {
        /**
         * dontShow is a flag passed along with the device id for the guide request.
         */
        void shouldShowLocationIndicatorGuide(String deviceId, boolean dontShow);
    }

    public interface EXTMudMasterStepTrackerTopObserver {
        /**
         * Receives the daily record, the week list, a display date and a long state value; it is
         * supplied per call to findStepTrackerLogAtDate, not through the group.
         */
        void didFindStepTrackerLog(StepTrackerDailyData dailyData, List<StepTrackerWeekData> weeklyData, String displayDate, long logState);
    }

    /**
     * Bundles seven observers for setupLibrary. The watch-count and step-tracker-top observers are
     * left out and are supplied to initService and findStepTrackerLogAtDate instead.
     */
    public interface EXTMudMasterObserverGroup {
        EXTMudMasterWatchIFObserver getWatchIFObserver();
        EXTMudMasterWatchConnectionObserver getWatchConnectionObserver();
        EXTMudMasterUpdateWatchStatusObserver getUpdateWatchStatusObserver();
        EXTMudMasterProfileSettingObserver getProfileSettingObserver();
        EXTMudMasterUnitSettingObserver getUnitSettingObserver();
        EXTMudMasterClearLocationPointObserver getClearLocationPointObserver();
        EXTMudMasterLocationIndicatorGuideObserver getLocationIndicatorGuideObserver();
    }

    /**
     * Synchronized on the class, so concurrent first calls still create exactly one instance.
     * Later calls return that same object, and it is never replaced.
     */
    public synchronized static WatchIFReceptor getInstance() {
        if (self == null) {
            self = new WatchIFReceptor();
        }
        return self;
    }

    /**
     * Hands the context and observer group to internal setup first, then makes three static
     * presenter calls in fixed order. The first stopQuit targets the imported steptracker
     * presenter, the second the frogman one, and requestWatchCountCheck the mudmaster one.
     */
    public void setupLibrary(Context context, EXTMudMasterObserverGroup observers) {
        _Log.d("setupLibrary");
        WatchIFReceptorInternal.setupLibrary(context, observers);

        LocationCollectionPresenter.stopQuit();
        com.dradania.gshockplus2.ext.frogman.presentation.presenter.service.LocationCollectionPresenter.stopQuit();
        // Runs after WatchIFReceptorInternal.setupLibrary, so any state that setup stores is
        // already in place when the count check is requested.
        com.dradania.gshockplus2.ext.mudmaster.presentation.service.LocationCollectionPresenter.requestWatchCountCheck();
    }

    /**
     * Builds a fresh MDWLocalManager on every call instead of caching one. The presenter is
     * whatever the internal initService returns for this context and count observer.
     */
    public MDWLocalManager initService(Context context, EXTMudMasterWatchCountObserver observers) {
        _Log.d("initService");
        MDWLocalManager localMgr = new MDWLocalManager();
        localMgr.setPresenter(WatchIFReceptorInternal.initService(context, observers));

        return localMgr;
    }

    /**
     * Logs under the label sendAppDate, both to the debug log and through saveLog, then forwards
     * the device id and diff unchanged.
     */
    public void changeGlobalTimeSyncDiff(String DeviceId, double diff) {
        _Log.d("sendAppDate" + DeviceId+"/"+diff);
        _Log.saveLog("sendAppDate>" + DeviceId+"/"+diff);
        WatchIFReceptorInternal.changeGlobalTimeSyncDiff(DeviceId, diff);
    }

    /**
     * Only logs and forwards; the hourly list, the daily totals, the device id and the context go
     * to the internal method as given.
     */
    public void appendStepTrackerHourDataLog(List<ExerciseHourLog> exerciseHourLogList, List<ExerciseDailyLog> sumExerciseDailyLog, String DeviceId, Context context) {
        _Log.d("appendStepTrackerHourDataLog");
        WatchIFReceptorInternal.appendStepTrackerHourDataLog(exerciseHourLogList, sumExerciseDailyLog, DeviceId, context);
    }

    /**
     * Forwards the altitude and point container as is. Because AltPointHeadData holds list
     * references, the internal side sees the caller's own lists.
     */
    public void appendAltitudeLog(AltPointHeadData altPointHeadData, String DeviceId, Context context) {
        _Log.d("appendAltitudeLog");
        WatchIFReceptorInternal.appendAltitudeLog(altPointHeadData, DeviceId, context);
    }

    /**
     * Forwards the mission status record; unlike the show methods, no CommonApplication.initialize
     * call comes first.
     */
    public void updateMissionLogStatus(MissionLogData missionLogData, String DeviceId, Context context) {
        _Log.d("updateMissionLogStatus");
        WatchIFReceptorInternal.updateMissionLogStatus(missionLogData, DeviceId, context);
    }

    /**
     * Returns the boolean the internal method produces, with no change.
     */
    public boolean sendNowMissionLogStatus(String DeviceId, Context context) {
        _Log.d("sendNowMissionLogStatus");
        return WatchIFReceptorInternal.sendNowMissionLogStatus(DeviceId, context);
    }

    /**
     * Returns the UnitSetting the internal method produces, unchanged; this class adds no null
     * handling.
     */
    public UnitSetting sendNowUnitSetting(String DeviceId, Context context) {
        _Log.d("sendNowUnitSetting");
        return WatchIFReceptorInternal.sendNowUnitSetting(DeviceId, context);
    }

    /**
     * From here on, every method calls CommonApplication.initialize with the given context before
     * forwarding.
     */
    public void showStepTrackerCalendarAtDate(Context context, String DeviceId, String date) {
        _Log.d("showStepTrackerCalendarAtDate");
        CommonApplication.initialize(context);
        WatchIFReceptorInternal.showStepTrackerCalendarAtDate(context, DeviceId, date);
    }

    public void showStepTrackerTodayDetail(Context context, String DeviceId) {
        _Log.d("showStepTrackerTodayDetail");
        CommonApplication.initialize(context);
        WatchIFReceptorInternal.showStepTrackerTodayDetail(context, DeviceId);
    }

    public void showActivityList(Context context, String DeviceId, String date) {
        _Log.d("showActivityList");
        CommonApplication.initialize(context);
        WatchIFReceptorInternal.showActivityList(context, DeviceId, date);
    }

    public void showWalkThrough(Context context, String DeviceId, boolean showStartButton, boolean showFinishButton, String nextAnalyticsScreenName) {
        _Log.d("showWalkThrough");
        CommonApplication.initialize(context);
        WatchIFReceptorInternal.showWalkThrough(context, DeviceId, showStartButton, showFinishButton, nextAnalyticsScreenName);
    }

    /**
     * The internal call takes the device id before the point data, so the two arguments are
     * swapped relative to this method's signature.
     */
    public void showLocationPoint(Context context, LocationPointData pointData, String DeviceId) {
        _Log.d("showLocationPoint");
        CommonApplication.initialize(context);
        WatchIFReceptorInternal.showLocationPoint(context, DeviceId, pointData);
    }

    public void showLocationIndicatorDialog(Context context, String DeviceId) {
        _Log.d("showLocationIndicatorDialog");
        CommonApplication.initialize(context);
        WatchIFReceptorInternal.showLocationIndicatorDialog(context, DeviceId);
    }

    /**
     * The two flags are passed straight through with the context and device id.
     */
    public void showUnitSetting(Context context, String DeviceId, boolean showBackButton, boolean showSaveButton) {
        _Log.d("showUnitSetting");
        CommonApplication.initialize(context);
        WatchIFReceptorInternal.showUnitSetting(context, DeviceId, showBackButton, showSaveButton);
    }

    public void showProfileSetting(Context context, String DeviceId) {
        _Log.d("showProfileSetting");
        CommonApplication.initialize(context);
        WatchIFReceptorInternal.showProfileSetting(context, DeviceId);
    }

    public void showDisplayMapSetting(Context context, String DeviceId) {
        _Log.d("showDisplayMapSetting");
        CommonApplication.initialize(context);
        WatchIFReceptorInternal.showDisplayMapSetting(context, DeviceId);
    }

    /**
     * The context is used only for CommonApplication.initialize and is not forwarded. This method
     * returns nothing; the observer is handed to the internal call together with the device id and
     * date.
     */
    public void findStepTrackerLogAtDate(Context context, String DeviceId, EXTMudMasterStepTrackerTopObserver observer, String date) {
        _Log.d("findStepTrackerLogAtDate");
        CommonApplication.initialize(context);
        WatchIFReceptorInternal.findStepTrackerLogAtDate(DeviceId, observer, date);
    }

    /**
     * Forwards the count and the context after initialization; the name is used as spelled here.
     */
    public void updateRegisterdWatchCount(int count, Context context) {
        _Log.d("updateRegisterdWatchCount");
        CommonApplication.initialize(context);
        WatchIFReceptorInternal.updateRegisterdWatchCount(count, context);
    }

    /**
     * The status is a plain int and is passed on unchanged with the device id.
     */
    public void updateWatchStatus(int status, String DeviceId, Context context) {
        _Log.d("updateWatchStatus");
        CommonApplication.initialize(context);
        WatchIFReceptorInternal.updateWatchStatus(status, DeviceId, context);
    }

    /**
     * Reports to the library whether the profile send requested through
     * EXTMudMasterProfileSettingObserver succeeded.
     */
    public void didSendProfileSettingToWatchWithSuccess(boolean result, String DeviceId, Context context) {
        _Log.d("didSendProfileSettingToWatchWithSuccess");
        CommonApplication.initialize(context);
        WatchIFReceptorInternal.didSendProfileSettingToWatchWithSuccess(result, DeviceId, context);
    }

    /**
     * Reports to the library whether the unit send requested through
     * EXTMudMasterUnitSettingObserver succeeded.
     */
    public void didSendUnitSettingToWatchWithSuccess(boolean result, String DeviceId, Context context) {
        _Log.d("didSendUnitSettingToWatchWithSuccess");
        CommonApplication.initialize(context);
        WatchIFReceptorInternal.didSendUnitSettingToWatchWithSuccess(result, DeviceId, context);
    }
}
