/*
 * Builds a debug data set for the Rangeman screens, logs what is stored in Realm, and wipes it
 * again. dataInsert turns the paired loc2 and times2 arrays into nodes through makeRMWNodeEntity,
 * wraps them with the other make factories into spots, activities and custom routes, and retimes
 * photos from RMWPhotoSource through modPhotoTime. All of it is written in one Realm transaction.
 * viewDataResult reads the same entity classes back to the log, and delete removes their exported
 * cache files and then all rows. Each public entry point calls
 * CommonApplication.initialize(context) before it touches settings or Realm, and dataInsert sets
 * the setting-source device name before it looks that device up.
 */
package com.dradania.gshockplus2.ext.rangeman.util;

import android.content.Context;

import com.dradania.gshockplus2.ext.common.util.CommonApplication;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWDeviceSource;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWPhotoSource;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWSettingSource;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWActivityEntity;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWCustomRouteEntity;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWDeviceEntity;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWLogGroupHeaderEntity;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWNodeEntity;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPhotoEntity;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPointEntity;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPortEntity;
import com.dradania.gshockplus2.ext.rangeman.domain.model.ExportTileCacheModel;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Holds no instance state; callers use the static arrays and methods directly.
 */
public class DummyUtil2 {

    public static boolean isNodata;

    /**
     * Has thirteen titles, the same count as loc, times and memos, so one index picks one entry
     * from each array.
     */
    final public static String[] titles = {
            "６月５日のデータ1",
            "６月５日のデータ2",
            "６月５日のデータ3",
            "６月５日のデータ4",
            "６月５日のデータ5",
            "６月５日のデータ6",
            "６月５日のデータ7",
            "６月５日のデータ8",
            "６月５日のデータ9",
            "６月５日のデータ10",
            "６月５日のデータ11",
            "６月５日のデータ12",
            "６月５日のデータ13",
    };

    /**
     * Each entry is "lat,lng,alt" in the comma form that makeRMWNodeEntity splits; the first gives
     * lat 35.691102, lng 139.706763 and alt 10.2988.
     */
    final public static String[] loc = {
            "35.691102,139.706763,10.2988",
            "35.699888,139.747923,20.2988",
            "35.698353,139.773114,30.2988",
            "35.666401,139.754207,40.2988",
            "35.686153,139.730218,100.2988",
            "35.691102,139.706763,10.2988",
            "35.691102,139.706763,10.2988",
            "35.699888,139.747923,10.2988",
            "35.698353,139.773114,10.2988",
            "35.666401,139.754207,10.2988",
            "35.686153,139.730218,20.2988",
            "35.699888,139.747923,20.2988",
            "35.698353,139.773114,30.2988",
    };

    /**
     * Has two positions in the same lat,lng,alt form, matching the two entries of mytimes.
     */
    final public static String[] myloc = {
            "35.698353,139.773114,30.2988",
            "35.686153,139.730218,20.2988",
    };

    /**
     * Uses the pattern that makeRMWNodeEntity and modPhotoTime parse. There the trailing Z is a
     * quoted literal, so the parsed instant is read in the device's default time zone, not as UTC.
     */
    final public static String[] times = {
            "2016-01-03T12:00:40.000Z",
            "2016-02-04T13:00:40.000Z",
            "2016-03-05T14:00:40.000Z",
            "2016-05-05T15:00:40.000Z",
            "2016-05-05T16:00:40.000Z",
            "2016-05-05T17:00:40.000Z",
            "2016-05-05T18:00:40.000Z",
            "2016-05-06T13:00:40.000Z",
            "2016-05-06T14:00:40.000Z",
            "2016-05-06T15:00:40.000Z",
            "2016-05-06T16:00:40.000Z",
            "2016-05-06T17:00:40.000Z",
            "2016-05-07T18:00:40.000Z",
    };

    final public static String[] mytimes = {
            "2016-05-05T14:00:50.000Z",
            "2016-05-06T16:00:50.000Z",
    };

    /**
     * Has thirteen memos, one per title.
     */
    final public static String[] memos = {
            "６月５日のメモ1",
            "６月５日のメモ2",
            "６月５日のメモ3",
            "６月５日のメモ4",
            "６月５日のメモ5",
            "６月５日のメモ6",
            "６月５日のメモ7",
            "６月５日のメモ8",
            "６月５日のメモ9",
            "６月５日のメモ10",
            "６月５日のメモ11",
            "６月５日のメモ12",
            "６月５日のメモ13",
    };

    /**
     * Uses the same pattern as the formats built inside the methods below, which make their own
     * instance on each call instead of using this shared one.
     */
    final public static DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");


    //DEBUG
    final public static String[] loc2 = {
            "35.272195,139.012127,647",
            "35.272964,139.011481,652",
            "35.274028,139.010264,658",
            "35.274522,139.009446,676",
            "35.274662,139.009551,677",
            "35.274853,139.009796,678",
            "35.275198,139.009873,681",
            "35.275607,139.009903,685",
            "35.276066,139.009995,689",
            "35.276219,139.010118,691",
            "35.276768,139.01021,697",
            "35.277355,139.01024,701",
            "35.278261,139.010332,718",
            "35.278683,139.010363,733",
            "35.278786,139.010256,738",
            "35.278925,139.010347,743",
            "35.279206,139.010347,751",
            "35.279346,139.010332,756",
            "35.279525,139.010286,764",
            "35.279653,139.010485,765",
            "35.27978,139.010347,774",
            "35.279857,139.010209,778",
            "35.280023,139.010363,786",
            "35.28024,139.010393,796",
            "35.280508,139.010332,810",
            "35.280699,139.010409,815",
            "35.280865,139.010531,818",
            "35.281031,139.0105,825",
            "35.281427,139.010638,845",
            "35.281797,139.0107,868",
            "35.281964,139.010747,875",
            "35.282397,139.010776,888",
            "35.282818,139.010669,900",
            "35.283188,139.010255,924",
            "35.283252,139.010133,923",
            "35.284069,139.010071,949",
            "35.284452,139.010071,963",
            "35.285065,139.00998,995",
            "35.285218,139.009934,999",
            "35.285384,139.009597,1003",
            "35.28555,139.009076,1012",
            "35.285945,139.008662,1007",
            "35.286392,139.008233,1040",
            "35.286672,139.007728,1058",
            "35.287235,139.007345,1087",
            "35.287937,139.007084,1107",
            "35.288562,139.006717,1124",
            "35.288983,139.006334,1152",
            "35.289404,139.005645,1190",
            "35.289667,139.004889,1212",
            "35.289762,139.004649,1221",
            "35.289621,139.004281,1212",
            "35.289366,139.003454,1185",
            "35.289238,139.00229,1149",
            "35.289175,139.001539,1133",
            "35.289251,139.00131,1139",
            "35.289251,139.00108,1140",
            "35.2892,139.000789,1139",
            "35.289417,139.00036,1159",
            "35.289481,138.999839,1160",
            "35.289315,138.999058,1162",
            "35.28906,138.998277,1161",
            "35.288804,138.997526,1153",
            "35.288434,138.996975,1138",
            "35.288217,138.996852,1125",
            "35.287936,138.996607,1122",
            "35.287451,138.996087,1103",
            "35.286711,138.995551,1100",
            "35.286494,138.995397,1115",
            "35.286149,138.995198,1125",
            "35.285996,138.994785,1142",
            "35.285945,138.99457,1147",
            "35.285453,138.994475,1151",
            "35.285281,138.994417,1151",
            "35.285115,138.994203,1155",
            "35.284937,138.99382,1151",
            "35.284694,138.993146,1150",
            "35.284286,138.992763,1142",
            "35.283852,138.992319,1122",
            "35.283481,138.991966,1110",
            "35.28315,138.991706,1100",
            "35.282843,138.991185,1088",
            "35.282307,138.99071,1069",
            "35.281924,138.990082,1048",
            "35.281631,138.989684,1033",
            "35.281264,138.989231,1018",
            "35.280914,138.989061,1015",
            "35.280774,138.989181,1007",
            "35.280801,138.989654,986",
            "35.280571,138.989746,971",
            "35.280482,138.990159,940",
            "35.280418,138.990282,928",
            "35.280163,138.990603,906",
            "35.280112,138.990879,896",
            "35.279946,138.991139,887",
            "35.279691,138.991216,871",
            "35.279588,138.9914,866",
            "35.279499,138.991645,859",
            "35.279218,138.991737,842",
            "35.279091,138.99189,836",
            "35.279091,138.992135,836",
            "35.278899,138.992205,822",
            "35.278606,138.992564,808",
            "35.27835,138.992641,801",
            "35.278358,138.992987,796",
            "35.278221,138.993571,787",
            "35.278329,138.993999,787",
            "35.278288,138.994286,782",
            "35.27804,138.994537,772",
            "35.277684,138.99463,759",
            "35.277216,138.994614,749",
            "35.277018,138.99478,744",
            "35.277112,138.99521,743",
            "35.277176,138.99601,739",
            "35.277176,138.997175,736",
            "35.276921,138.997726,734",
            "35.27691,138.99828,728",
            "35.277087,138.998599,727",
            "35.278019,138.999028,725",
            "35.278274,138.999472,722",
            "35.278325,139.000069,719",
            "35.278185,139.000713,719",
            "35.277802,139.001571,706",
            "35.277214,139.002703,700",
            "35.27627,139.004343,694",
            "35.275836,139.005216,688",
            "35.275683,139.005599,686",
            "35.275543,139.006242,682",
            "35.275441,139.007162,677",
            "35.275351,139.00756,676",
            "35.274943,139.008463,675",
            "35.274726,139.008969,676",
            "35.274522,139.009446,676",
            "35.274029,139.01026,658",
            "35.272963,139.011481,652",
            "35.272216,139.012102,648",
    };

    /**
     * Holds 136 timestamps ten seconds apart, exactly as many as loc2 has positions. dataInsert
     * reads times2[i] for every i below loc2.length, so times2 must be at least as long as loc2,
     * or those loops throw ArrayIndexOutOfBoundsException.
     */
    final public static String[] times2 = {
            "2011-10-04T10:12:03.000Z",
            "2011-10-04T10:12:13.000Z",
            "2011-10-04T10:12:23.000Z",
            "2011-10-04T10:12:33.000Z",
            "2011-10-04T10:12:43.000Z",
            "2011-10-04T10:12:53.000Z",
            "2011-10-04T10:13:03.000Z",
            "2011-10-04T10:13:13.000Z",
            "2011-10-04T10:13:23.000Z",
            "2011-10-04T10:13:33.000Z",
            "2011-10-04T10:13:43.000Z",
            "2011-10-04T10:13:53.000Z",
            "2011-10-04T10:14:03.000Z",
            "2011-10-04T10:14:13.000Z",
            "2011-10-04T10:14:23.000Z",
            "2011-10-04T10:14:33.000Z",
            "2011-10-04T10:14:43.000Z",
            "2011-10-04T10:14:53.000Z",
            "2011-10-04T10:15:03.000Z",
            "2011-10-04T10:15:13.000Z",
            "2011-10-04T10:15:23.000Z",
            "2011-10-04T10:15:33.000Z",
            "2011-10-04T10:15:43.000Z",
            "2011-10-04T10:15:53.000Z",
            "2011-10-04T10:16:03.000Z",
            "2011-10-04T10:16:13.000Z",
            "2011-10-04T10:16:23.000Z",
            "2011-10-04T10:16:33.000Z",
            "2011-10-04T10:16:43.000Z",
            "2011-10-04T10:16:53.000Z",
            "2011-10-04T10:17:03.000Z",
            "2011-10-04T10:17:13.000Z",
            "2011-10-04T10:17:23.000Z",
            "2011-10-04T10:17:33.000Z",
            "2011-10-04T10:17:43.000Z",
            "2011-10-04T10:17:53.000Z",
            "2011-10-04T10:18:03.000Z",
            "2011-10-04T10:18:13.000Z",
            "2011-10-04T10:18:23.000Z",
            "2011-10-04T10:18:33.000Z",
            "2011-10-04T10:18:43.000Z",
            "2011-10-04T10:18:53.000Z",
            "2011-10-04T10:19:03.000Z",
            "2011-10-04T10:19:13.000Z",
            "2011-10-04T10:19:23.000Z",
            "2011-10-04T10:19:33.000Z",
            "2011-10-04T10:19:43.000Z",
            "2011-10-04T10:19:53.000Z",
            "2011-10-04T10:20:03.000Z",
            "2011-10-04T10:20:13.000Z",
            "2011-10-04T10:20:23.000Z",
            "2011-10-04T10:20:33.000Z",
            "2011-10-04T10:20:43.000Z",
            "2011-10-04T10:20:53.000Z",
            "2011-10-04T10:21:03.000Z",
            "2011-10-04T10:21:13.000Z",
            "2011-10-04T10:21:23.000Z",
            "2011-10-04T10:21:33.000Z",
            "2011-10-04T10:21:43.000Z",
            "2011-10-04T10:21:53.000Z",
            "2011-10-04T10:22:03.000Z",
            "2011-10-04T10:22:13.000Z",
            "2011-10-04T10:22:23.000Z",
            "2011-10-04T10:22:33.000Z",
            "2011-10-04T10:22:43.000Z",
            "2011-10-04T10:22:53.000Z",
            "2011-10-04T10:23:03.000Z",
            "2011-10-04T10:23:13.000Z",
            "2011-10-04T10:23:23.000Z",
            "2011-10-04T10:23:33.000Z",
            "2011-10-04T10:23:43.000Z",
            "2011-10-04T10:23:53.000Z",
            "2011-10-04T10:24:03.000Z",
            "2011-10-04T10:24:13.000Z",
            "2011-10-04T10:24:23.000Z",
            "2011-10-04T10:24:33.000Z",
            "2011-10-04T10:24:43.000Z",
            "2011-10-04T10:24:53.000Z",
            "2011-10-04T10:25:03.000Z",
            "2011-10-04T10:25:13.000Z",
            "2011-10-04T10:25:23.000Z",
            "2011-10-04T10:25:33.000Z",
            "2011-10-04T10:25:43.000Z",
            "2011-10-04T10:25:53.000Z",
            "2011-10-04T10:26:03.000Z",
            "2011-10-04T10:26:13.000Z",
            "2011-10-04T10:26:23.000Z",
            "2011-10-04T10:26:33.000Z",
            "2011-10-04T10:26:43.000Z",
            "2011-10-04T10:26:53.000Z",
            "2011-10-04T10:27:03.000Z",
            "2011-10-04T10:27:13.000Z",
            "2011-10-04T10:27:23.000Z",
            "2011-10-04T10:27:33.000Z",
            "2011-10-04T10:27:43.000Z",
            "2011-10-04T10:27:53.000Z",
            "2011-10-04T10:28:03.000Z",
            "2011-10-04T10:28:13.000Z",
            "2011-10-04T10:28:23.000Z",
            "2011-10-04T10:28:33.000Z",
            "2011-10-04T10:28:43.000Z",
            "2011-10-04T10:28:53.000Z",
            "2011-10-04T10:29:03.000Z",
            "2011-10-04T10:29:13.000Z",
            "2011-10-04T10:29:23.000Z",
            "2011-10-04T10:29:33.000Z",
            "2011-10-04T10:29:43.000Z",
            "2011-10-04T10:29:53.000Z",
            "2011-10-04T10:30:03.000Z",
            "2011-10-04T10:30:13.000Z",
            "2011-10-04T10:30:23.000Z",
            "2011-10-04T10:30:33.000Z",
            "2011-10-04T10:30:43.000Z",
            "2011-10-04T10:30:53.000Z",
            "2011-10-04T10:31:03.000Z",
            "2011-10-04T10:31:13.000Z",
            "2011-10-04T10:31:23.000Z",
            "2011-10-04T10:31:33.000Z",
            "2011-10-04T10:31:43.000Z",
            "2011-10-04T10:31:53.000Z",
            "2011-10-04T10:32:03.000Z",
            "2011-10-04T10:32:13.000Z",
            "2011-10-04T10:32:23.000Z",
            "2011-10-04T10:32:33.000Z",
            "2011-10-04T10:32:43.000Z",
            "2011-10-04T10:32:53.000Z",
            "2011-10-04T10:33:03.000Z",
            "2011-10-04T10:33:13.000Z",
            "2011-10-04T10:33:23.000Z",
            "2011-10-04T10:33:33.000Z",
            "2011-10-04T10:33:43.000Z",
            "2011-10-04T10:33:53.000Z",
            "2011-10-04T10:34:03.000Z",
            "2011-10-04T10:34:13.000Z",
            "2011-10-04T10:34:23.000Z",
            "2011-10-04T10:34:33.000Z",
    };
    /**
     * Builds one unmanaged node from a "lat,lng,alt" string and a timestamp; the caller decides
     * whether it reaches Realm. Inside this method the parameter loc hides the static loc array.
     */
    public static RMWNodeEntity makeRMWNodeEntity(
            String loc, String time) {

        // A new format on each call means no SimpleDateFormat state is shared between callers.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

        // The -1 limit keeps trailing empty fields, so "1,2," gives three parts and fails in
        // parseDouble with NumberFormatException. Fewer than three fields throws
        // ArrayIndexOutOfBoundsException, and fields after the third are ignored.
        String[] locs = loc.split(",", -1);
        // Example: "35.272195,139.012127,647" gives lat 35.272195, lng 139.012127 and alt 647.0.
        double lat = Double.parseDouble(locs[0]);
        double lng = Double.parseDouble(locs[1]);
        double alt = Double.parseDouble(locs[2]);

        Date d = null;

        try {
            // If parsing fails, the stack trace is printed and d stays null, so d.getTime() below
            // throws NullPointerException instead of storing a node without a time.
            d = format.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        RMWNodeEntity rne = new RMWNodeEntity();
        rne.setLng(lng);
        rne.setLat(lat);
        rne.setAlt(alt);
        // Every node gets the same fixed temp and press values; only position and time differ from
        // node to node.
        rne.setTemp(24);
        rne.setPress(1015.8);
        // Stores the time as epoch milliseconds from the parsed Date.
        rne.setTime(d.getTime());

        return rne;
    };

    /**
     * Fills an unmanaged spot from the arguments. dataInsert passes a null countryCode and a node
     * built from one course position.
     */
    public static RMWPointEntity makeRMWPointEntity(int id, RMWDeviceEntity device, String title, String memo, RMWNodeEntity node, int icon, String countryCode) {
        RMWPointEntity rpe = new RMWPointEntity();
        rpe.setId(id);
        rpe.setDevice(device);
        rpe.setTitle(title);
        rpe.setMemo(memo);
        rpe.setPoint(node);
        rpe.setIcon(icon);
        rpe.setCountryCode(countryCode);
        return rpe;
    }

    /**
     * Sets the course and transit lists as they are passed in, so several routes can be given the
     * same list objects, as dataInsert does for all six routes.
     */
    public static RMWCustomRouteEntity makeRMWCustomRouteEntity(
            int id, String title, RMWDeviceEntity device, RealmList<RMWNodeEntity> course, RealmList<RMWNodeEntity> transit, int status, Date time) {

        RMWCustomRouteEntity rmwCustomRouteEntity = new RMWCustomRouteEntity();
        rmwCustomRouteEntity.setId(id);
        rmwCustomRouteEntity.setTitle(title);
        rmwCustomRouteEntity.setDevice(device);
        rmwCustomRouteEntity.setCourse(course);
        rmwCustomRouteEntity.setTransit(transit);
        rmwCustomRouteEntity.setStatus(status);
        rmwCustomRouteEntity.setTime(time);
        return rmwCustomRouteEntity;
    }


    public static RMWDeviceEntity makeRMWDeviceEntity(int id, String name, Date time) {
        RMWDeviceEntity rmwDeviceEntity = new RMWDeviceEntity();
        rmwDeviceEntity.setId(id);
        rmwDeviceEntity.setName(name);
        rmwDeviceEntity.setTime(time);
        return rmwDeviceEntity;
    }

    /**
     * Fills an unmanaged activity with its device, title, course, both photo lists and country
     * code. dataInsert hands the same course and photo lists to all nine activities it makes.
     */
    public static RMWActivityEntity makeRMWActivityEntity(int id, RMWDeviceEntity rmwDeviceEntity, String title, RealmList<RMWNodeEntity> course, RealmList<RMWPointEntity> point, RealmList<RMWPhotoEntity> photos, RealmList<RMWPhotoEntity> selectedPhoto, String countryCode) {

        RMWActivityEntity rmwActivityEntity = new RMWActivityEntity();
        rmwActivityEntity.setId(id);
        rmwActivityEntity.setDevice(rmwDeviceEntity);
        rmwActivityEntity.setTitle(title);
        rmwActivityEntity.setCourse(course);
        rmwActivityEntity.setPhotos(photos);
        rmwActivityEntity.setSelectedPhotos(selectedPhoto);
        rmwActivityEntity.setCountryCode(countryCode);

        return rmwActivityEntity;
    }


    /**
     * Writes one debug data set inside a single Realm transaction: nine activities, five spots and
     * six custom routes, all tied to the device looked up as DEBUG_DEVICE_ID. A failure part way
     * stores none of them.
     */
    public static void dataInsert(final Context context) {
        // Runs first, before the settings singleton or Realm is touched, as in every entry point
        // of this class.
        CommonApplication.initialize(context);

        //Singleton
        RMWSettingSource metaDataSource = RMWSettingSource.getInstance();

        //この値を元にselfDeviceを作成
        metaDataSource.setDeviceName("DEBUG_DEVICE_ID");

        // Opened before the transaction and closed in the finally block, so the instance is
        // released even when the transaction throws.
        Realm realm = Realm.getDefaultInstance();


        try {

            // executeTransaction commits when execute returns; if execute throws, it cancels every
            // write made in it and rethrows.
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    //SelfDeviceを準備
                    RMWDeviceEntity rmwDeviceEntity = new RMWDeviceSource().getDevice("DEBUG_DEVICE_ID");

                    //ActivityEntityにの入れるCourse生成
                    RealmList<RMWNodeEntity> nodes = new RealmList<>();

                    // Builds a course of one node per loc2 entry, 136 in all, each with the
                    // timestamp at the same index.
                    for (int i = 0; i < loc2.length; i++) {
                        nodes.add(makeRMWNodeEntity(loc2[i],times2[i]));
                    }

                    //RMWPointEntity
                    RMWPointEntity point1 = makeRMWPointEntity(1, rmwDeviceEntity, "title1", "memo1", makeRMWNodeEntity(loc2[2],times2[2]), 1, null);
                    // The five spots sit at course indices 2, 10, 20, 40 and 80, so each spot lies
                    // on a course node. Ids and icons both run from 1 to 5.
                    RMWPointEntity point2 = makeRMWPointEntity(2, rmwDeviceEntity, "title2", "memo2", makeRMWNodeEntity(loc2[10],times2[10]), 2, null);
                    RMWPointEntity point3 = makeRMWPointEntity(3, rmwDeviceEntity, "title3", "memo3", makeRMWNodeEntity(loc2[20],times2[20]), 3, null);
                    RMWPointEntity point4 = makeRMWPointEntity(4, rmwDeviceEntity, "title4", "memo4", makeRMWNodeEntity(loc2[40],times2[40]), 4, null);
                    RMWPointEntity point5 = makeRMWPointEntity(5, rmwDeviceEntity, "title5", "memo5", makeRMWNodeEntity(loc2[80],times2[80]), 5, null);

                    RealmList<RMWPointEntity> points = new RealmList<>();

                    points.add(point1);
                    points.add(point2);
                    points.add(point3);
                    points.add(point4);
                    points.add(point5);
                    // An activity keeps no spot list, so the spots are written on their own.
                    realm.copyToRealmOrUpdate(points);

                    // Gives the time window, in epoch milliseconds, that RMWPhotoSource.list is
                    // asked for; only photos it returns for this range are used.
                    long startDate = 130837345000L;
                    long endDate = 1439646946000L;

                    // Retimes the returned photos to one minute apart, starting at times2[0], so
                    // they line up with the start of the course whatever their original times
                    // were.
                    RealmList<RMWPhotoEntity> photos = modPhotoTime(RMWPhotoSource.list(startDate, endDate), times2[0]);

                    RealmList<RMWPhotoEntity> photoAll = new RealmList<>();
                    // photoAll takes at most the first 100 photos: 250 photos give indices 0 to
                    // 99, and 7 photos give all 7. With no photos, the else branch adds the empty
                    // list.
                    if(photos.size()>0){
                        photoAll.addAll(photos.subList(0, Math.min(100, photos.size())));
                    } else {
                        photoAll.addAll(photos);
                    };

                    RealmList<RMWPhotoEntity> photo = new RealmList<>();
                    // photo takes at most indices 1 to 3: 5 photos give subList(1,4), which is
                    // three photos, and 2 photos give one. With a single photo, Math.max holds the
                    // end at 1, so subList(1,1) is empty instead of throwing.
                    if(photos.size()>0){
                        photo.addAll(photos.subList(1, Math.max(1, Math.min(4, photos.size()))));
                    } else {
                        photo.addAll(photos);
                    };

                    //ActivityData生成
                    for (int a = 0, i = 1; a < 9; a++, i++) {
                        // Creates nine activities with ids and titles 1 to 9, because i runs one
                        // ahead of the counter a. copyToRealmOrUpdate requires the entity to
                        // declare a primary key and replaces a stored row with the same key.
                        RMWActivityEntity rwActivity = makeRMWActivityEntity(i, rmwDeviceEntity, "title" + i, nodes, points, photoAll, photo, null);
                        realm.copyToRealmOrUpdate(rwActivity);
                    }

                    //CustomRouteData生成
                    RealmList<RMWNodeEntity> test_courseList = new RealmList<>();
                    // The routes get node objects of their own, built again from loc2 and times2
                    // rather than taken from the activity course list.
                    for (int i = 0; i < loc2.length; i++) {

                        RMWNodeEntity rmaNodeEntity = makeRMWNodeEntity(loc2[i], times2[i]);
                        realm.copyToRealm(rmaNodeEntity);
                        test_courseList.add(rmaNodeEntity);
                    }

                    RealmList<RMWNodeEntity> test_transitList = new RealmList<>();

                    // With 136 positions, index is 13, so the eight transit nodes come from
                    // indices 13, 26 and so on up to 104. 8 * index stays below loc2.length for
                    // any length; with fewer than 10 entries, index is 0 and every transit node
                    // repeats entry 0.
                    int index = loc2.length/10;

                    for(int i = 1; i < 9; i++){
                        RMWNodeEntity rnNodeEntity = makeRMWNodeEntity(loc2[i*index], times2[i*index]);
                        realm.copyToRealm(rnNodeEntity);
                        test_transitList.add(rnNodeEntity);
                    }

                    for (int a = 0, i = 1; a < 6; a++, i++) {
                        int status = 0;
                        // Only the first route, where a is 0, gets status 1; the other five keep
                        // 0.
                        if(a == 0 ) status = 1;
                        // Gives routes ids 1 to 6 with titles タイトル1 to タイトル6. All six share the
                        // same course and transit lists and are stamped with the current time.
                        RMWCustomRouteEntity rcEntity = makeRMWCustomRouteEntity(i ,"タイトル" + i, rmwDeviceEntity, test_courseList, test_transitList, status, new java.util.Date());
                        // copyToRealm inserts rather than updates. For an entity with a primary
                        // key, it throws when that key is already stored, which cancels the whole
                        // transaction.
                        realm.copyToRealm(rcEntity);
                    }

                    // Logged inside execute, so this line appears before the transaction commits.
                    _Log.d("Insert Completed");
                }
            });
        } finally {
            realm.close();
        }
    }


    /**
     * 現在の登録データをログに出力する。
     */
    public static void viewDataResult(final Context context) {
        CommonApplication.initialize(context);
        Realm realm = Realm.getDefaultInstance();
        RealmResults<RMWActivityEntity> timeAt = realm.where(RMWActivityEntity.class)
                .findAll();
        _Log.d("viewData:start:");
        if (timeAt != null) {

            for (RMWActivityEntity data : timeAt) {
                // Logs each activity's id, title, device name and country code, then one line per
                // course node. An activity whose device is null would throw NullPointerException
                // at getDevice().getName().
                _Log.d("RMWActivityEntity id:" + data.getId() + ",title:"
                        + data.getTitle() + ",device:" + data.getDevice().getName()+ ",CountryCode:" + data.getCountryCode());
                for (RMWNodeEntity node : data.getCourse()) {
                    _Log.d("RMWActivityEntity id:" + data.getId()
                            + ",Course:lng:" + node.getLng()
                            + ",lat:" + node.getLat()
                            + ",alt:" + node.getAlt()
                            + ",time:" + node.getTime());
                }
                for (RMWPhotoEntity photo : data.getPhotos()) {
                }
                for (RMWPhotoEntity photo : data.getSelectedPhotos()) {
                }
            }
        }
        RealmResults<RMWPointEntity> points = realm.where(RMWPointEntity.class)
                .findAll();
        if (points != null) {
            for (RMWPointEntity point : points) {
                // Logs spots by id, title and device name; a spot with a null device throws the
                // same way.
                _Log.d("RMWPointEntity id:" + point.getId() + ",title:"
                        + point.getTitle() + ",device:" + point.getDevice().getName());
            }
        }
        RealmResults<RMWCustomRouteEntity> routes = realm.where(RMWCustomRouteEntity.class)
                .findAll();
        if (points != null) {
            for (RMWCustomRouteEntity route : routes) {
            }
        }
        RealmResults<RMWNodeEntity> nodes = realm.where(RMWNodeEntity.class)
                .findAll();
        if (nodes != null) {
            for (RMWNodeEntity node : nodes) {
            }
        }

        RealmResults<RMWPortEntity> ports = realm.where(RMWPortEntity.class)
                .findAll();
        if (ports != null) {
            for (RMWPortEntity port : ports) {
                // Logs ports by port id only.
                _Log.d("RMWPortEntity:" + port.getPortId());
            }
        }

    }

    /**
     * 登録データを全て削除する。
     */
    public static void delete(final Context context) {
        CommonApplication.initialize(context);
        Realm realm = Realm.getDefaultInstance();
        // Cache files are removed first because their paths are built from the ids of the rows
        // deleted at the end of this transaction. The file deletions happen outside Realm, so they
        // stay done even if the transaction is cancelled.
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                ExportTileCacheModel exportTileCacheModel = null;

                RealmResults<RMWActivityEntity> activitys = realm.where(RMWActivityEntity.class).findAll();

                if(activitys != null){
                    for (RMWActivityEntity data: activitys) {
                        // Each kind passes its own tag with the row id: rmactivity for activities,
                        // rmspot for spots and rmroute for routes.
                        exportTileCacheModel = new ExportTileCacheModel(data.getId(), "rmactivity");
                        _Log.d("RMWActivityEntity:" +  exportTileCacheModel.getCachePath());
                        // Deletes only caches that exist. A failed delete is logged and the loop
                        // goes on, so one file that cannot be removed does not stop the rest.
                        if(exportTileCacheModel.existCache()){
                            if(!new File(exportTileCacheModel.getCachePath()).delete()){
                                _Log.d("RMWActivityEntity delete error");
                            }
                        }
                    }
                }

                RealmResults<RMWPointEntity> points = realm.where(RMWPointEntity.class).findAll();

                if(activitys != null){
                    for (RMWPointEntity data: points) {
                        exportTileCacheModel = new ExportTileCacheModel(data.getId(), "rmspot");
                        if(exportTileCacheModel.existCache()){
                            if(!new File(exportTileCacheModel.getCachePath()).delete()){
                                _Log.d("RMWActivityEntity delete error");
                            }
                        }
                    }
                }

                RealmResults<RMWCustomRouteEntity> routes = realm.where(RMWCustomRouteEntity.class).findAll();

                if(activitys != null){
                    for (RMWCustomRouteEntity data: routes) {
                        exportTileCacheModel = new ExportTileCacheModel(data.getId(), "rmroute");
                        if(exportTileCacheModel.existCache()){
                            if(!new File(exportTileCacheModel.getCachePath()).delete()){
                                _Log.d("RMWActivityEntity delete error");
                            }
                        }
                    }
                }

                // Removes every row of eight entity classes, including the nodes, devices, photos,
                // log group headers and ports that the loops above did not touch.
                realm.delete(RMWActivityEntity.class);
                realm.delete(RMWNodeEntity.class);
                realm.delete(RMWDeviceEntity.class);
                realm.delete(RMWPhotoEntity.class);
                realm.delete(RMWPointEntity.class);
                realm.delete(RMWCustomRouteEntity.class);
                realm.delete(RMWLogGroupHeaderEntity.class);
                realm.delete(RMWPortEntity.class);
                _Log.d("deleted...");
            }
        });
    }


    /**
     * Rewrites each photo's time in list order to the parsed start plus one minute per position.
     * It changes the given entities in place, returns the same list, and logs the time before and
     * after each change.
     */
    public static RealmList<RMWPhotoEntity> modPhotoTime(RealmList<RMWPhotoEntity> list, String times) {

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        Date d = null;

        try {
            // If times does not parse, d stays null and startTime below throws
            // NullPointerException. This happens even for an empty list, because the start is read
            // before the loop.
            d = format.parse(times);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        long startTime = d.getTime();
        int i = 0;
        for (RMWPhotoEntity pe : list) {
            long before = pe.getTime();
            // i * 1000 * 60 is computed as an int and widened to long when added to startTime; for
            // the third photo, i = 2 gives startTime + 120000 ms.
            long after = startTime + i * 1000 * 60;
            _Log.d("before:" + before + ",after:" + after);
            pe.setTime(after);
            i++;
        }

        return list;
    }
}
