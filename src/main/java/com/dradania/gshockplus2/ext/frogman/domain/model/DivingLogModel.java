/*
 * A diving log entry with title, time, memo, country code, address, device id, a selection flag
 * and lists of points and photos. It can be built from a stored FMDivingLogEntity, from explicit
 * values, or from a Parcel. The Parcelable path carries only the int, String and boolean fields,
 * so time and all three lists come back null after a round trip. Lombok @Data supplies accessors,
 * equals and hashCode.
 */
package com.dradania.gshockplus2.ext.frogman.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dradania.gshockplus2.ext.frogman.data.entity.FMDivingLogEntity;

import java.util.Date;
import java.util.List;

import lombok.Data;

@Data
public class DivingLogModel implements Parcelable, Cloneable {
    private int logId;
    private int groupNum;
    private String title;
    private Date time;
    private String memo;
    private String countryCode;
    private String address;
    private int deviceid;
    private boolean isSelected;

    private List<DivingPointModel> pointModels;
    private List<PhotoModel> selectedPhotos;
    private List<PhotoModel> allPhotos;

    /**
     * The time comes from the entity's updated date; address and the lists stay null.
     */
    public DivingLogModel(FMDivingLogEntity entity) {
        this.logId = entity.getLogId();
        this.groupNum = entity.getGroupNum();
        this.title = entity.getTitle();

        this.deviceid = entity.getDeviceid();
        this.time = entity.getUpdated();
        this.memo = entity.getMemo();
        this.countryCode = entity.getCountryCode();
    }

    public DivingLogModel(int logId, int groupNum, String title, int deviceid, Date time, String memo,
            String countryCode, String address, List<DivingPointModel> pointModels) {
        this.logId = logId;
        this.groupNum = groupNum;
        this.title = title;
        this.deviceid = deviceid;
        this.time = time;
        this.memo = memo;
        this.countryCode = countryCode;
        this.address = address;
        this.pointModels = pointModels;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side alone shifts
     * every later value into the wrong field.
     */
    protected DivingLogModel(Parcel in) {
        logId = in.readInt();
        groupNum = in.readInt();
        title = in.readString();
        memo = in.readString();
        countryCode = in.readString();
        address = in.readString();
        deviceid = in.readInt();
        // The boolean travels as one byte: 1 for true, 0 for false.
        isSelected = in.readByte() != 0;
    }

    /**
     * Android uses this static CREATOR to rebuild instances and arrays when unparceling.
     */
    public static final Creator<DivingLogModel> CREATOR = new Creator<DivingLogModel>() {
        @Override
        public DivingLogModel createFromParcel(Parcel in) {
            return new DivingLogModel(in);
        }

        @Override
        public DivingLogModel[] newArray(int size) {
            return new DivingLogModel[size];
        }
    };


    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy, so the clone shares the same list and Date instances.
        return super.clone();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(logId);
        dest.writeInt(groupNum);
        dest.writeString(title);
        dest.writeString(memo);
        dest.writeString(countryCode);
        dest.writeString(address);
        dest.writeInt(deviceid);
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors.
        return 0;
    }
}
