/*
 * Checks, on a freshly started module, three things: the validity rules for reminder data, how the
 * reminder list use case lays reminders into fixed slots, and the length limits Validation applies
 * to point titles and memos. Each test builds its inputs directly and reads the results without
 * any host round trip.
 */
package com.dradania.gshockplus2.ext.qxgv1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.dradania.gshockplus2.ext.qxgv1.domain.usecase.reminder.list.GVWReminderListUseCase;
import com.dradania.gshockplus2.ext.qxgv1.presentation.presenter.reminder.GVWReminderUtil;
import com.dradania.gshockplus2.ext.qxgv1.util.GVWError;
import com.dradania.gshockplus2.ext.qxgv1.util.Validation;
import com.dradania.gshockplus2.ext.qxgv1.xamarin.WatchIFReceptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the reminder and time & place screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class Qxgv1RulesTest {

    @Before
    public void setUp() throws Exception {
        Qxgv1Host.start(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds a reminder with only an id and a notification kind set; kinds 0, 1 and 2 are checked
     * below as one-off, term and weekly.
     */
    private static WatchIFReceptor.RMData reminder(int id, int kind) {
        WatchIFReceptor.RMData data = new WatchIFReceptor.RMData();
        data.rmId = id;
        data.notificationSetting = kind;
        return data;
    }

    @Test
    public void reminderDatesMustFitTheirKind() {
        // A one-off reminder needs a date; repeat value 2 is accepted, while 3 is not.
        WatchIFReceptor.RMData once = reminder(1, 0);
        assertFalse(GVWReminderUtil.isEnableData(once));
        once.dDate = new Date();
        once.dRepeat = 2;
        assertTrue(GVWReminderUtil.isEnableData(once));
        once.dRepeat = 3;
        assertFalse(GVWReminderUtil.isEnableData(once));

        // A term may end on its start instant, but not before it.
        WatchIFReceptor.RMData term = reminder(2, 1);
        term.tStart = new Date(2000);
        term.tEnd = new Date(1000);
        assertFalse(GVWReminderUtil.isEnableData(term));
        term.tEnd = new Date(2000);
        assertTrue(GVWReminderUtil.isEnableData(term));

        // A weekly reminder needs at least one day.
        WatchIFReceptor.RMData weekly = reminder(3, 2);
        weekly.wDays = new int[0];
        assertFalse(GVWReminderUtil.isEnableData(weekly));
        weekly.wDays = new int[]{2};
        assertTrue(GVWReminderUtil.isEnableData(weekly));

        // Kind -1, the marker the list use case gives empty slots, is rejected.
        assertFalse(GVWReminderUtil.isEnableData(reminder(4, -1)));
    }

    @Test
    public void reminderListFillsFiveSlotsByIdKeepingTheFirstOfEach() {
        List<List<WatchIFReceptor.RMData>> got = new ArrayList<>();
        GVWReminderListUseCase useCase = new GVWReminderListUseCase(got::add);
        WatchIFReceptor.RMData third = reminder(3, 0);
        WatchIFReceptor.RMData thirdAgain = reminder(3, 1);
        // Id 3 goes into index 2, its duplicate is dropped in favour of the first, and id 9 finds
        // no slot among the five.
        useCase.setReminderList(Arrays.asList(third, thirdAgain, reminder(9, 0)));
        List<WatchIFReceptor.RMData> slots = got.get(0);
        assertEquals(5, slots.size());
        assertEquals(third, slots.get(2));
        // Unfilled slots are placeholders numbered by position, index i holding id i + 1, with
        // kind -1 and no title.
        for (int i : new int[]{0, 1, 3, 4}) {
            assertEquals(i + 1, slots.get(i).rmId);
            assertEquals(-1, slots.get(i).notificationSetting);
            assertNull(slots.get(i).title);
        }
        // A null list still yields five placeholder slots.
        useCase.setReminderList(null);
        assertEquals(5, got.get(1).size());
    }

    @Test
    public void pointTitleAndMemoLimits() {
        // ERR300_001_1 flips from false to true between 50 and 51, ERR300_001_2 between 255 and
        // 256, and ERR300_002 from true at 0 to false at 1.
        Validation valid = new Validation((androidx.fragment.app.FragmentManager) null);
        assertFalse(valid.valid(GVWError.ERR300_001_1, 50));
        assertTrue(valid.valid(GVWError.ERR300_001_1, 51));
        assertFalse(valid.valid(GVWError.ERR300_001_2, 255));
        assertTrue(valid.valid(GVWError.ERR300_001_2, 256));
        assertTrue(valid.valid(GVWError.ERR300_002, 0));
        assertFalse(valid.valid(GVWError.ERR300_002, 1));
    }
}
