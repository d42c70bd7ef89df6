/*
 * Callback through which a detail presenter hands a loaded MyActivityDetailModel to its view.
 */
package com.dradania.gshockplus2.ext.rangeman.presentation.presenter.myactivity.detail;

import com.dradania.gshockplus2.ext.rangeman.domain.model.MyActivityDetailModel;

public interface MyActivityDetailOutput {
    void setMyActivityModel(MyActivityDetailModel activityModel);
}
