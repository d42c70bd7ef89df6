/*
 * Builds one JSON string for a 3D map view from either a recorded activity or a saved custom
 * route, and passes it to a callback. loadData picks a data source by the isActivity flag and
 * passes this object to it as the source's output. The two set methods build JSON of the same
 * shape: groupTitle, unitSetting, isActivity (1 or 0), a path array of points and a timeline array
 * of marked events. Activity points carry real elevation and local time, while route nodes carry
 * zero elevation and an empty time.
 */
package com.dradania.gshockplus2.ext.rangeman.domain.usecase.threed;

import android.location.Location;

import com.dradania.gshockplus2.ext.common.util.DateFormatManager;
import com.dradania.gshockplus2.ext.common.util.GDateFormat;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWActivitySource;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.RMWSettingSource;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.myactivity.detail.RMWMyActivityDetailSource;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.myactivity.detail.RMWMyActivityDetailSourceOutput;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.route.detail.RMWRouteDetailSource;
import com.dradania.gshockplus2.ext.rangeman.data.datasource.route.detail.RMWRouteDetailSourceOutput;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWActivityEntity;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWCustomRouteEntity;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWNodeEntity;
import com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPointEntity;
import com.dradania.gshockplus2.ext.rangeman.domain.model.ActivityDetailPointModel;
import com.dradania.gshockplus2.ext.rangeman.domain.model.MyActivityDetailModel;
import com.dradania.gshockplus2.ext.rangeman.domain.model.MyActivityTimeLineModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThreeDMapUseCase implements RMWMyActivityDetailSourceOutput,RMWRouteDetailSourceOutput {

    /**
     * Receiver of the finished JSON; it may be null, and both builders check it before calling
     * setJson.
     */
    private ThreeDMapUseCaseOutput callback;


    public ThreeDMapUseCase(ThreeDMapUseCaseOutput threeDMapUseCaseOutput) {
        this.callback = threeDMapUseCaseOutput;
    }

    /**
     * Returns nothing; the result reaches the callback only after the chosen source reports back
     * to this object.
     */
    public void loadData(int id,boolean isActivity){
        _Log.d("loadData:id:" + id + ",isActivityData:" + isActivity);
        if(isActivity){
            new RMWMyActivityDetailSource(this).loadData(id);
        }else{
            new RMWRouteDetailSource(this).loadData(id);
        }
    }

    /**
     * Route JSON is marked isActivity 0; its path lists every course node, and its timeline runs
     * first course node, each transit node, then last course node.
     */
    @Override
    public void setRMWCustomRouteEntity(RMWCustomRouteEntity rmwCustomRouteEntity) {
        _Log.d("setRMWCustomRouteEntity");
        String title = rmwCustomRouteEntity.getTitle();
        // rootJson is assigned before any put can throw, so if a JSONException occurs, the partly
        // built object is still sent to the callback.
        JSONObject rootJson = null;
        try{
            rootJson = new JSONObject();
            rootJson.put("groupTitle",title);
            JSONObject unitSettingJson = new JSONObject();
            // Unit names come from the shared settings and are lowercased before being written.
            unitSettingJson.put("distance",RMWSettingSource.getInstance().getGpsUnit().toLowerCase());
            unitSettingJson.put("pressure",RMWSettingSource.getInstance().getBaroUnit().toLowerCase());
            unitSettingJson.put("altitude",RMWSettingSource.getInstance().getAltiUnit().toLowerCase());
            rootJson.put("unitSetting",unitSettingJson);
            rootJson.put("isActivity",0);
            JSONArray pathJsonArray = new JSONArray();
            // The array is attached before it is filled, because the JSONObject keeps a reference
            // to it, so later puts still appear in the output.
            rootJson.put("path",pathJsonArray);
            List<RMWNodeEntity> courseList = rmwCustomRouteEntity.getCourse();
            long currentTimeMillis = System.currentTimeMillis();
            List<ActivityDetailPointModel> activityDetailPointModelList = new ArrayList<>();
                int count = 0;
                for(int i = 0 ; i < courseList.size(); i++){
                    _Log.d("i:" + i);
                    RMWNodeEntity rmwNodeEntity = courseList.get(i);
                    // Each course node becomes a path point with elevation 0.0 and an empty time
                    // string.
                    pathJsonArray.put(getLocationJsonObject(rmwNodeEntity));
                }
            List<RMWNodeEntity> transitList = rmwCustomRouteEntity.getTransit();
            JSONArray timelinelJsonArray = new JSONArray();
            rootJson.put("timeline",timelinelJsonArray);

            int modelListSize = courseList.size();
            // An empty course makes get(0) throw IndexOutOfBoundsException, which the
            // JSONException handler does not catch.
            RMWNodeEntity firstRmwNodeEntity = courseList.get(0);
            timelinelJsonArray.put(getTimeLineJsonObject(firstRmwNodeEntity,1,1));

            // With two transit nodes, the timeline ends up as ids 1, 3, 3, 2, and count reaches 3
            // before the last entry.
            count = 1;
            for(RMWNodeEntity rmwNodeEntity : transitList){

                JSONObject jsonObject = getTimeLineJsonObject(rmwNodeEntity, 3, count);
                count++;
                timelinelJsonArray.put(jsonObject);
            }
            // For a one-node course, the same node is written as both the start (id 1) and the end
            // (id 2).
            RMWNodeEntity lastRmwNodeEntity = courseList.get(modelListSize - 1);
            timelinelJsonArray.put(getTimeLineJsonObject(lastRmwNodeEntity,2,count));
            _Log.d(""+timelinelJsonArray.toString());
        }catch(JSONException e){
            e.printStackTrace();
            _Log.d("error:" + e.getMessage());
        }
        if(callback != null){
            callback.setJson(rootJson.toString());
        }

    }

    /**
     * Location.distanceBetween fills results[0] with the distance in metres, and the later slots
     * with bearings, so only the first slot is returned.
     */
    public float getDistance(double srcLatitude,
                             double srcLongitude,
                             double dstLatitude,
                             double dstLongitude) {
        float distanceList[] = new float[3];
        Location.distanceBetween(srcLatitude,srcLongitude,dstLatitude,dstLongitude,distanceList);
        return distanceList[0];
    }

    /**
     * Activity JSON is marked isActivity 1; its path and timeline come from the model built from
     * the entity and its stored points.
     */
    @Override
    public void setRMWActivityEntity(RMWActivityEntity rmwActivityEntity) {
        List<RMWPointEntity> rmwPointEntityList = RMWActivitySource.getPointEntityList(rmwActivityEntity);
        MyActivityDetailModel activityDetailModel = new MyActivityDetailModel(rmwActivityEntity,rmwPointEntityList,true);
        JSONObject rootJson = null;
        try {
            rootJson = new JSONObject();
            rootJson.put("groupTitle",rmwActivityEntity.getTitle());
            JSONObject unitSettingJson = new JSONObject();
            unitSettingJson.put("distance",RMWSettingSource.getInstance().getGpsUnit().toLowerCase());
            unitSettingJson.put("pressure",RMWSettingSource.getInstance().getBaroUnit().toLowerCase());
            unitSettingJson.put("altitude",RMWSettingSource.getInstance().getAltiUnit().toLowerCase());
            rootJson.put("unitSetting",unitSettingJson);

            rootJson.put("isActivity",1);
            JSONArray pathJsonArray = new JSONArray();
            rootJson.put("path",pathJsonArray);
            List<ActivityDetailPointModel> activityDetailPointModelList = activityDetailModel.getActivityDetailPointModelList();
            for(ActivityDetailPointModel activityDetailPointModel : activityDetailPointModelList){
                // Disabled points are dropped from the path but still feed the model used for the
                // timeline.
                if(activityDetailPointModel.isDisablePoint()){
                    continue;
                }
                pathJsonArray.put(getLocationJsonObject(activityDetailPointModel));
            }
            JSONArray timelinelJsonArray = new JSONArray();
            rootJson.put("timeline",timelinelJsonArray);
            List<MyActivityTimeLineModel> myActivityTimeLineModelList = activityDetailModel.getMyActivityTimeLineModelList();

            // events 4 and 6 are left out of the timeline
            for(MyActivityTimeLineModel model : myActivityTimeLineModelList){
                if(model.getEvent() != 4 && model.getEvent() != 6){
                    JSONObject jsonObject = getTimeLineJsonObject(model);
                    timelinelJsonArray.put(jsonObject);
                }
            }
        } catch (JSONException e) {
            // Unlike the route builder, the error is only printed here, and whatever JSON was
            // built so far is still delivered.
            e.printStackTrace();
        }
        if(callback != null){
            callback.setJson(rootJson.toString());
        }
    }



    /**
     * Adds the model's time-zone offset to the location's UTC time before formatting, so a fix at
     * 1000 ms with an offset of 3600000 is formatted as Date(3601000). highest is written as 1 or
     * 0, and icon is passed through.
     */
    private JSONObject getTimeLineJsonObject(MyActivityTimeLineModel model){
        GDateFormat threeDMapDateFormat = DateFormatManager.getInstance().getThreed();
        double lat = model.getLocation().getLatitude();
        double lng = model.getLocation().getLongitude();
        double ele = model.getLocation().getAltitude();
        double press = model.getPressure();
        long time = model.getLocation().getTime() + model.getTimeZone();
        int highest = model.isHighest() ? 1 : 0;
        int icon = model.getIcon();
        int event = model.getEvent();
        String mypointTitle = "";
        // event 3 carries a my-point title; event 5 is reported as 3
        if(event == 3) {
            mypointTitle = model.getMypointTitle();
        }else if(event == 5) {
            event = 3;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id",event);
            jsonObject.put("lat",lat);
            jsonObject.put("lon",lng);
            jsonObject.put("ele",ele);
            jsonObject.put("time",threeDMapDateFormat.format(new Date(time),false));
            jsonObject.put("title",mypointTitle);
            jsonObject.put("press", press);
            jsonObject.put("highest",highest);
            jsonObject.put("icon",icon);
        } catch (JSONException e){
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Activity path point, time-shifted by the point's own zone offset in the same way as timeline
     * entries; it has no title, pressure or icon keys.
     */
    private JSONObject getLocationJsonObject(ActivityDetailPointModel activityDetailPointModel){
        GDateFormat threeDMapDateFormat = DateFormatManager.getInstance().getThreed();
        double lat = activityDetailPointModel.getLocation().getLatitude();
        double lng = activityDetailPointModel.getLocation().getLongitude();
        double ele = activityDetailPointModel.getLocation().getAltitude();
        JSONObject jsonObject = new JSONObject();
        long locationTime = activityDetailPointModel.getLocation().getTime() + activityDetailPointModel.getTimeZone();
        try {
            jsonObject.put("lat",lat);
            jsonObject.put("lon",lng);
            jsonObject.put("ele",ele);
            jsonObject.put("time",threeDMapDateFormat.format(new Date(locationTime),false));
        } catch (JSONException e){
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Route nodes have no elevation or timestamp, so fixed values are written in their place; any
     * other exception is logged and the partial object is returned.
     */
    private JSONObject getLocationJsonObject(RMWNodeEntity rmwNodeEntity){
        double lat = rmwNodeEntity.getLat();
        double lng = rmwNodeEntity.getLng();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lat",lat);
            jsonObject.put("lon",lng);
            jsonObject.put("ele",0.0);
            jsonObject.put("time","");
        } catch (JSONException e){
            e.printStackTrace();
        }catch(Exception e){
            _Log.d("Exception:" + e.getMessage());
        }
        return jsonObject;
    }
    /**
     * Route timeline entry with fixed zero pressure, elevation and highest, and no icon key; only
     * transit entries (event 3) get the "---" title.
     */
    private JSONObject getTimeLineJsonObject(RMWNodeEntity node,int event,int count){

        double lat = node.getLat();
        double lng = node.getLng();
        String mypointTitle = "";
        if(event == 3) {
            mypointTitle = "---";
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id",event);
            jsonObject.put("lat",lat);
            jsonObject.put("lon",lng);
            jsonObject.put("ele",0.0);
            jsonObject.put("time","");
            jsonObject.put("title",mypointTitle);
            jsonObject.put("press", 0.0);
            jsonObject.put("highest",0);
        } catch (JSONException e){
            e.printStackTrace();
        }
        return jsonObject;
    }
}
