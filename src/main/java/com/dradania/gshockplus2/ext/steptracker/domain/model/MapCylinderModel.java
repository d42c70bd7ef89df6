/*
 * Summarizes location points and step data for map display: a latitude/longitude bounding box, its
 * midpoint, a radius of half its corner-to-corner distance, steps per level 1 to 5 with their
 * total, calories, the highest level with steps and two data flags. Two constructors build it from
 * a location list and an hour model of different types, a third merges two instances into one
 * covering both, and a fourth copies one. Setters write single fields and recompute nothing.
 */
package com.dradania.gshockplus2.ext.steptracker.domain.model;

import com.dradania.gshockplus2.ext.steptracker.domain.model.shared.SharedStepTrackerModel;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.service.LocationCollectionUseCase;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

public class MapCylinderModel implements Serializable {
    private double lat; // かさ上げ中心地点緯度
    private double lon; // かさ上げ中心地点経度
    private long lv1;   // レベル1の歩数
    private long lv2;   // レベル2の歩数
    private long lv3;   // レベル3の歩数
    private long lv4;   // レベル4の歩数
    private long lv5;   // レベル5の歩数
    /**
     * Set to half of getMovingDistance between the box's minimum and maximum corners, so it spans
     * half the box diagonal.
     */
    private float radius; // かさ上げ半径(円状に、という意味ではない)
    private long steps;    // 合計歩数
    private int kcal;   // 有効カロリー
    private boolean interval; // インターバルデータがあるか
    private boolean watch; // ウォッチデータがあるか
    private double minLat;  // かさ上げ始点緯度
    private double minLon;  // かさ上げ始点経度
    private double maxLat;  // かさ上げ終点緯度
    private double maxLon;  // かさ上げ終点経度
    /**
     * Zero when no level has steps, because it is only assigned when a level count is positive;
     * otherwise 1 to 5.
     */
    private int maxMets;    // 最大MET



    /**
     * Builds the box from every location and the level counts from getStepCounts; calories are
     * formatted with "%.0f" in Locale.US and parsed back, which rounds half up (87.5 becomes 88)
     * and yields digits parseInt can read, though a value beyond the int range would make parseInt
     * throw.
     */
    public MapCylinderModel(List<LocationModel> locationModels, ActivityHourModel hourModel) {

        // Starting the minimums at the largest double and the maximums at its negation lets the
        // first location replace all four; Double.MIN_VALUE is positive, so negative coordinates
        // could never replace it. With an empty list the sentinels stay and the center computes to
        // 0.0.
        minLat = Double.MAX_VALUE;
        minLon = Double.MAX_VALUE;
        maxLat = -Double.MAX_VALUE;
        maxLon = -Double.MAX_VALUE;

        for (LocationModel location : locationModels){
            // 始点緯度を更新
            if (minLat > location.getLatitude()){
                minLat = location.getLatitude();
            }
            // 終点緯度を更新
            if (maxLat < location.getLatitude()){
                maxLat = location.getLatitude();
            }
            // 始点経度を更新
            if (minLon > location.getLongitude()){
                minLon = location.getLongitude();
            }
            // 終点経度を更新
            if (maxLon < location.getLongitude()){
                maxLon = location.getLongitude();
            }
        }
        // 中心地点を計算
        lat = (maxLat + minLat) / 2;
        lon = (maxLon + minLon) / 2;
        // レベル歩数を取得
        long[] stepData = hourModel.getStepCounts();

        // 歩数のある最も高いレベルを最大METsとする
        lv1 = stepData[0];
        // Each later level with steps overwrites maxMets, so the order 1 to 5 leaves the highest:
        // counts {120, 0, 40, 0, 0} give 3. The array must hold at least five entries.
        if (lv1 > 0) maxMets = 1;

        lv2 = stepData[1];
        if (lv2 > 0) maxMets = 2;

        lv3 = stepData[2];
        if (lv3 > 0) maxMets = 3;

        lv4 = stepData[3];
        if (lv4 > 0) maxMets = 4;

        lv5 = stepData[4];
        if (lv5 > 0) maxMets = 5;

        // 半径を設定
        radius = LocationCollectionUseCase.getMovingDistance(minLat, minLon, maxLat, maxLon) / 2;
        // 合計歩数
        steps = lv1 + lv2 + lv3 + lv4 + lv5;
        // 有効カロリー
        kcal = Integer.parseInt(String.format(Locale.US, "%.0f",hourModel.getCalorieConsumed()));
        // インターバル
        interval = hourModel.isInterval();
        // ウォッチ
        watch = hourModel.isStopwatch();
    }

    /**
     * Same box and level logic, reading getStep1 to getStep5; calories are cast to int, which
     * truncates (87.9 becomes 87) unlike the rounding above, and interval and watch are set false.
     */
    public MapCylinderModel(List<LocationModel> locationModels, SharedStepTrackerModel.HourModel hourModel) {

        minLat = Double.MAX_VALUE;
        minLon = Double.MAX_VALUE;
        maxLat = -Double.MAX_VALUE;
        maxLon = -Double.MAX_VALUE;

        for (LocationModel location : locationModels){
            // 始点緯度を更新
            if (minLat > location.getLatitude()){
                minLat = location.getLatitude();
            }
            // 終点緯度を更新
            if (maxLat < location.getLatitude()){
                maxLat = location.getLatitude();
            }
            // 始点経度を更新
            if (minLon > location.getLongitude()){
                minLon = location.getLongitude();
            }
            // 終点経度を更新
            if (maxLon < location.getLongitude()){
                maxLon = location.getLongitude();
            }
        }
        // 中心地点を計算
        lat = (maxLat + minLat) / 2;
        lon = (maxLon + minLon) / 2;

        // 歩数のある最も高いレベルを最大METsとする
        lv1 = hourModel.getStep1();
        if (lv1 > 0) maxMets = 1;

        lv2 = hourModel.getStep2();
        if (lv2 > 0) maxMets = 2;

        lv3 = hourModel.getStep3();
        if (lv3 > 0) maxMets = 3;

        lv4 = hourModel.getStep4();
        if (lv4 > 0) maxMets = 4;

        lv5 = hourModel.getStep5();
        if (lv5 > 0) maxMets = 5;

        // 半径を設定
        radius = LocationCollectionUseCase.getMovingDistance(minLat, minLon, maxLat, maxLon) / 2;
        // 合計歩数
        steps = lv1 + lv2 + lv3 + lv4 + lv5;
        // 有効カロリー
        kcal = (int) hourModel.getCalorie();
        // インターバル
        interval = false;
        // ウォッチ
        watch = false;
    }

    /**
     * Merges two instances: the union of their boxes, summed level counts, steps and calories, the
     * larger maxMets and each flag ORed, with center and radius recomputed from the merged box.
     * Steps come from the stored totals, not the new level counts.
     */
    public MapCylinderModel(MapCylinderModel start, MapCylinderModel end){
        // Smaller minimums and larger maximums win; a tie gives the same value either way.
        // Latitudes 35.0 to 35.1 and 35.05 to 35.2 merge to 35.0 to 35.2, centered at 35.1.
        if (start.minLat < end.minLat)
            minLat = start.minLat;
        else
            minLat = end.minLat;
        if (start.minLon < end.minLon)
            minLon = start.minLon;
        else
            minLon = end.minLon;
        if (start.maxLat > end.maxLat)
            maxLat = start.maxLat;
        else
            maxLat = end.maxLat;
        if (start.maxLon > end.maxLon)
            maxLon = start.maxLon;
        else
            maxLon = end.maxLon;
        // 中心地点を計算
        lat = (maxLat + minLat) / 2;
        lon = (maxLon + minLon) / 2;

        lv1 = start.lv1 + end.lv1;
        lv2 = start.lv2 + end.lv2;
        lv3 = start.lv3 + end.lv3;
        lv4 = start.lv4 + end.lv4;
        lv5 = start.lv5 + end.lv5;
        if (start.maxMets < end.maxMets)
            maxMets = end.maxMets;
        else
            maxMets = start.maxMets;

        // 半径を設定
        radius = LocationCollectionUseCase.getMovingDistance(minLat, minLon, maxLat, maxLon) / 2;
        // 合計歩数
        steps = start.steps + end.steps;
        // 有効カロリー
        kcal = start.kcal + end.kcal;
        // インターバル
        interval = start.interval || end.interval;
        // ウォッチ
        watch = start.watch || end.watch;
    }

    /**
     * Copies all 17 fields as stored, so a new field must be added here too.
     */
    public MapCylinderModel (MapCylinderModel model){
        this.minLat = model.minLat;
        this.minLon = model.minLon;
        this.maxLat = model.maxLat;
        this.maxLon = model.maxLon;
        this.lat = model.lat;
        this.lon = model.lon;
        this.lv1 = model.lv1;
        this.lv2 = model.lv2;
        this.lv3 = model.lv3;
        this.lv4 = model.lv4;
        this.lv5 = model.lv5;
        this.radius = model.radius;
        this.steps = model.steps;
        this.kcal = model.kcal;
        this.interval = model.interval;
        this.watch = model.watch;
        this.maxMets = model.maxMets;
    }

    public void setInterval(boolean interval) {
        this.interval = interval;
    }

    public void setKcal(int kcal) {
        this.kcal = kcal;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    /**
     * Setters assign one field only: a level count change does not update steps or maxMets, and a
     * bound change does not update lat, lon or radius.
     */
    public void setLv1(long lv1) {
        this.lv1 = lv1;
    }

    public void setLv2(long lv2) {
        this.lv2 = lv2;
    }

    public void setLv3(long lv3) {
        this.lv3 = lv3;
    }

    public void setLv4(long lv4) {
        this.lv4 = lv4;
    }

    public void setLv5(long lv5) {
        this.lv5 = lv5;
    }

    public void setMaxLat(double maxLat) {
        this.maxLat = maxLat;
    }

    public void setMaxLon(double maxLon) {
        this.maxLon = maxLon;
    }

    public void setMaxMets(int maxMets) {
        this.maxMets = maxMets;
    }

    public void setMinLat(double minLat) {
        this.minLat = minLat;
    }

    public void setMinLon(double minLon) {
        this.minLon = minLon;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setSteps(long steps) {
        this.steps = steps;
    }

    public void setWatch(boolean watch) {
        this.watch = watch;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public long getLv1() {
        return lv1;
    }

    public long getLv2() {
        return lv2;
    }

    public long getLv3() {
        return lv3;
    }

    public long getLv4() {
        return lv4;
    }

    public long getLv5() {
        return lv5;
    }

    public float getRadius() {
        return radius;
    }

    public long getSteps() {
        return steps;
    }

    public int getKcal() {
        return kcal;
    }

    public boolean isInterval() {
        return interval;
    }

    public boolean isWatch() {
        return watch;
    }

    public int getMaxMets() {
        return maxMets;
    }

    public double getMinLat() {
        return minLat;
    }

    public double getMinLon() {
        return minLon;
    }

    public double getMaxLat() {
        return maxLat;
    }

    public double getMaxLon() {
        return maxLon;
    }

}
