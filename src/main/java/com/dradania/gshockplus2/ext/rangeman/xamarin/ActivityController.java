/*
 * Opens the activity-detail, spot-list and route-list screens from one shared instance; each
 * method builds an explicit Intent naming a single activity class and starts it through the
 * caller's Context.
 */
package com.dradania.gshockplus2.ext.rangeman.xamarin;

import android.content.Context;
import android.content.Intent;

import com.dradania.gshockplus2.ext.rangeman.presentation.view.myactivity.detail.ActivityDetailActivity;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.myactivity.list.SpotListActivity;
import com.dradania.gshockplus2.ext.rangeman.presentation.view.route.list.RouteListActivity;

/**
 * The class to handle the View transition.
 */
public class ActivityController {
  static ActivityController self;

  /**
   * Creates the instance on the first call and hands back that same object on later calls.
   */
  public static ActivityController getInstance() {
    if (self == null) {
      self = new ActivityController();
    }
    return self;
  }

  /**
   * Package-private, so code outside this package gets the instance through getInstance.
   */
  ActivityController() {
  }


  public void startMyActivityDetail(final Context context) {
    context.startActivity(new Intent(context, ActivityDetailActivity.class));
  }

  public void startSpotList(final Context context) {
    context.startActivity(new Intent(context, SpotListActivity.class));
  }

  public void startRouteList(final Context context) {
    context.startActivity(new Intent(context, RouteListActivity.class));
  }

}
