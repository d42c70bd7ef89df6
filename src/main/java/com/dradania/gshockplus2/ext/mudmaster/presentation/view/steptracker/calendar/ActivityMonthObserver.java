/*
 * Callback for a tapped calendar day; the implementation's boolean is returned to the caller.
 */
package com.dradania.gshockplus2.ext.mudmaster.presentation.view.steptracker.calendar;

import com.dradania.gshockplus2.ext.mudmaster.domain.model.ActivityDayModel;

public interface ActivityMonthObserver {
    boolean onClickCalendarDay(final ActivityDayModel model);
}
