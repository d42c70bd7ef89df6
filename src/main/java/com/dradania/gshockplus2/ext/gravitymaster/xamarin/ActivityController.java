/*
 * Entry points that open the mission screens from outside the module. Each method either starts an
 * activity directly with an explicit Intent or hands off to the WatchIFReceptor singleton, which
 * chooses between the walkthrough and the map views. Every method except the walkthrough one first
 * sets BaseMissionActivity's static slide-up/down flag to false, so the next screen sees it as
 * false.
 */
package com.dradania.gshockplus2.ext.gravitymaster.xamarin;

import android.content.Context;
import android.content.Intent;

import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.BaseMissionActivity;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.stampdetail.GroupDetailActivity;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.threed.ThreeDMapActivity;
import com.dradania.gshockplus2.ext.gravitymaster.presentation.view.tutorial.TutorialActivity;

/*
Activity 遷移のインターフェイス
 */
public class ActivityController {
    static ActivityController self;
    /**
     * Created lazily on first use; the package-private constructor keeps outside code going
     * through this accessor.
     */
    public static ActivityController getInstance() {
        if (self == null) self = new ActivityController();
        return self;
    }
    ActivityController() {
    }

//    アプリ軌跡のチュートリアル

    public void startTutorialActivity(Context context) {
        BaseMissionActivity.setIsSlideUpDown(false);
        Intent intent = new Intent(context, TutorialActivity.class);
        context.startActivity(intent);
    }

    //    アプリ軌跡のスタンプ画面表示
    public void startMissionStampList(Context context,String walkThroughDeviceId) {
        BaseMissionActivity.setIsSlideUpDown(false);
        // This literal id does not equal WatchIFReceptor.DEMO_DEVICE_ID, so checkDemoDeviceId
        // switches demo mode off. walkThroughDeviceId is used only if the first-time branch shows
        // the walkthrough.
        WatchIFReceptor.getInstance().showMissionAllData(context, "DEBUG_DEVICE_ID",walkThroughDeviceId);

    }

    public void startMissionStampDetail(Context context) {
        BaseMissionActivity.setIsSlideUpDown(false);
        WatchIFReceptor.getInstance().showMissionDetail(context,"DEBUG_DEVICE_ID");

    }

    public void startDebugLocationActivity(Context context,String walkThroughDeviceId) {
        BaseMissionActivity.setIsSlideUpDown(false);
        // Follows the same route as startMissionStampList but passes the demo id, so demo mode is
        // switched on and demo data is initialized again before the map or walkthrough opens.
        WatchIFReceptor.getInstance().showMissionAllData(context, WatchIFReceptor.DEMO_DEVICE_ID,walkThroughDeviceId);

    }

    //    グループスタンプ
    public void startGroupDetailActivity(Context context) {
        BaseMissionActivity.setIsSlideUpDown(false);
        Intent intent = new Intent(context, GroupDetailActivity.class);
        context.startActivity(intent);

    }

    //    3dMap
    public void startThreeDMapActivity(Context context) {
        BaseMissionActivity.setIsSlideUpDown(false);
        Intent intent = new Intent(context, ThreeDMapActivity.class);
        context.startActivity(intent);
    }

    //    ウォークスルー
    public void  startWalkThroughPagerActivity(Context context,String walkThroughDeviceId){
        // Passes true, so the slide-up/down flag is left set, unlike every other method here.
        WatchIFReceptor.getInstance().showWalkThrough(context,true,walkThroughDeviceId);
    }

}
