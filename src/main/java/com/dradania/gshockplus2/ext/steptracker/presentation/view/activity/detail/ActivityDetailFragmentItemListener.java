/*
 * Callbacks that detail list items use to report share, deploy map and 3D map taps.
 * ActivityDetailMonthListAdapter calls the two map methods with the item's location and cylinder
 * lists.
 */
package com.dradania.gshockplus2.ext.steptracker.presentation.view.activity.detail;

import com.dradania.gshockplus2.ext.steptracker.domain.model.LocationModel;
import com.dradania.gshockplus2.ext.steptracker.domain.model.MapCylinderModel;
import com.dradania.gshockplus2.ext.steptracker.domain.model.shared.SharedStepTrackerModel;

import java.util.ArrayList;

/**
 * 活動詳細画面のリストアイテム関連操作を受けるインターフェース
 */
public interface ActivityDetailFragmentItemListener {

    void onShareClicked(int displayType, String date, long steps, ArrayList<LocationModel> locationList, SharedStepTrackerModel sharedComment);

    void onDeployMapClicked(ArrayList<LocationModel> modelList, ArrayList<MapCylinderModel> cylinderList);

    void on3dMapClicked(String date, ArrayList<LocationModel> modelList, ArrayList<MapCylinderModel> cylinderList);
}
