/*
 * Starts the library and checks the size of both port tide lists it exposes; each must hold
 * exactly two entries, so a load that drops or repeats a row fails.
 */
package com.dradania.casiolib.portdata;

import static org.junit.Assert.assertEquals;

import com.dradania.casiolib.TestCasioLib;
import com.dradania.casiolib.application.CasioLib;
import com.dradania.testing.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Tide ports for the watch come from the bundled port tables. */
@RunWith(AppTestRunner.class)
public class PortComponentTideInfoTest {

    @Test
    public void portTablesLoad() throws Exception {
        TestCasioLib.start();
        assertEquals(2, CasioLib.getInstance().getPort4ComponentTideInfoList().size());
        assertEquals(2, CasioLib.getInstance().getPort60ComponentTideInfoList().size());
    }
}
