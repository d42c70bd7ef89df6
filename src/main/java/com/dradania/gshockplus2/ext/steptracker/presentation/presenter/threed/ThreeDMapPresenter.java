/*
 * Builds a JSON text from a Map3DModel by joining strings and hands it to a ThreeDMapOutput.
 * loadData calls createJson and passes the result to the callback. The object holds a "path" array
 * of points, a "cylinders" array with per-point values and 0/1 flags, a "term" string taken from
 * the model title and a "kcal_unit" string read from resources. The model and callback are fixed
 * at construction, and the Context is used only to read that unit string.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.presenter.threed;

import android.content.Context;

import com.dradania.gshockplus2.ext.gravitymaster.R;
import com.dradania.gshockplus2.ext.steptracker.domain.model.LocationModel;
import com.dradania.gshockplus2.ext.steptracker.domain.model.Map3DModel;
import com.dradania.gshockplus2.ext.steptracker.domain.model.MapCylinderModel;

public class ThreeDMapPresenter {
    /**
     * May be null, in which case loadData builds nothing.
     */
    private ThreeDMapOutput mCallback;
    /**
     * The reference is kept and read anew on each createJson call, so the JSON reflects the model
     * as it is at that call; a null model makes createJson throw.
     */
    private Map3DModel mMap3DModel;

    /**
     * Each tag already holds the quoted key and the colon, so the value is appended right after
     * it; JSON_TAG_UNIT_KCAL also opens the quote of its string value.
     */
    private static final String JSON_TAG_LAT = "\"lat\":";
    private static final String JSON_TAG_LON = "\"lon\":";
    private static final String JSON_TAG_LV1 = "\"lv1\":";
    private static final String JSON_TAG_LV2 = "\"lv2\":";
    private static final String JSON_TAG_LV3 = "\"lv3\":";
    private static final String JSON_TAG_LV4 = "\"lv4\":";
    private static final String JSON_TAG_LV5 = "\"lv5\":";
    private static final String JSON_TAG_STEPS = "\"steps\":";
    private static final String JSON_TAG_KCAL = "\"kcal\":";
    private static final String JSON_TAG_UNIT_KCAL = "\"kcal_unit\":\"";
    private static final String JSON_TAG_TERM = "\"term\":";
    private static final String JSON_TAG_INTERVAL = "\"interval\":";
    private static final String JSON_TAG_STOP_WATCH = "\"watch\":";

    private static final String JSON_TAG_CYLINDERS = "\"cylinders\":";

    private static final String JSON_TAG_RADIUS = "\"radius\":";
    private static final String JSON_TAG_COLOR = "\"color\":";


    public ThreeDMapPresenter(ThreeDMapOutput callback, Map3DModel map3DModel) {
        mCallback = callback;
        mMap3DModel = map3DModel;
    }

    // データの読み込み処理
    public void loadData(Context context) {
        // JSONデータ作成
        if (mCallback != null) {
            mCallback.setJson(createJson(context));
        }
    }

    // mMap3DModelからJSON文字列を作成
    public String createJson(Context context) {
        // Opens the outer object and the path array; an empty location list gives "path":[].
        String json = "{\"path\":[";

        // The comma goes before every element but the first, so three points give {..},{..},{..}
        // with no trailing comma.
        boolean isFirst = true;
        for (LocationModel location : mMap3DModel.getLocationList()) {
            if (isFirst) {
                isFirst = false;
            } else {
                json += ",";
            }

            String path_str = "{";
            // Values are written through String.valueOf, so they appear as unquoted numbers.
            path_str += JSON_TAG_LAT + String.valueOf(location.getLatitude()) + ",";
            path_str += JSON_TAG_LON + String.valueOf(location.getLongitude()) + ",";
            // Every path point gets the same color value of 1.
            path_str += JSON_TAG_COLOR + 1;
            path_str += "}";

            json += path_str;
        }
        // Closes the path array; the comma is needed because the cylinders key follows.
        json += "],";

        json += JSON_TAG_CYLINDERS;
        json += "[";

        // Reset so the cylinder list gets the same comma rule as the path list.
        isFirst = true;
        for (MapCylinderModel mapCylinderModel : mMap3DModel.getCylinderList()) {
            if (isFirst) {
                isFirst = false;
            } else {
                json += ",";
            }

            String cylinder_str = "{";
            cylinder_str += JSON_TAG_LAT + String.valueOf(mapCylinderModel.getLat()) + ",";
            cylinder_str += JSON_TAG_LON + String.valueOf(mapCylinderModel.getLon()) + ",";
            cylinder_str += JSON_TAG_LV1 + String.valueOf(mapCylinderModel.getLv1()) + ",";
            cylinder_str += JSON_TAG_LV2 + String.valueOf(mapCylinderModel.getLv2()) + ",";
            cylinder_str += JSON_TAG_LV3 + String.valueOf(mapCylinderModel.getLv3()) + ",";
            cylinder_str += JSON_TAG_LV4 + String.valueOf(mapCylinderModel.getLv4()) + ",";
            cylinder_str += JSON_TAG_LV5 + String.valueOf(mapCylinderModel.getLv5()) + ",";
            cylinder_str += JSON_TAG_RADIUS + String.valueOf(mapCylinderModel.getRadius()) + ",";
            cylinder_str += JSON_TAG_STEPS + String.valueOf(mapCylinderModel.getSteps()) + ",";
            cylinder_str += JSON_TAG_KCAL + String.valueOf(mapCylinderModel.getKcal()) + ",";
            // The boolean flags are written as 1 or 0 rather than true/false; a cylinder with
            // interval set and watch not set ends with "interval":1,"watch":0}.
            cylinder_str += JSON_TAG_INTERVAL;
            if (mapCylinderModel.isInterval()) {
                cylinder_str += 1;
            } else {
                cylinder_str += 0;
            }
            cylinder_str += ",";
            cylinder_str += JSON_TAG_STOP_WATCH;
            if (mapCylinderModel.isWatch()) {
                cylinder_str += 1;
            } else {
                cylinder_str += 0;
            }
            cylinder_str += "}";

            json += cylinder_str;
        }

        // Closes the cylinders array and separates it from the term entry.
        json += "],";

        // The title is placed between quotes exactly as returned; a null title becomes the text
        // null inside the quotes.
        json += JSON_TAG_TERM + "\"" + mMap3DModel.getTitle() + "\"";
        json += ",";
        // Closes the unit string and then the outer object, which ends the JSON.
        json += JSON_TAG_UNIT_KCAL + context.getString(R.string.stw_activity_detail_map_unit_calorie) + "\"}";

        return json;
    }
}
