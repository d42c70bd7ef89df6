/*
 * Checks the three stages of getCountryType at fixed coordinates. Points that TzLib settles alone
 * need no server. A point it leaves open goes to the country server started from a temporary
 * folder. With the server address set to an unreachable port, the JVM default time zone decides.
 * The default zone is saved when the test instance is built and restored after each test, because
 * the last stage changes it.
 */
package com.dradania.casiolib.location;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.dradania.casiolib.TestCasioLib;
import com.dradania.casiolib.location.CountryJudgmentServer.CountryType;
import com.dradania.casiolib.util.ServerUtil;
import com.dradania.serverstandin.LocalServers;
import com.dradania.testing.AppTestRunner;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;

/** The country of a place: TzLib first, then the country server, then the phone's time zone. */
@RunWith(AppTestRunner.class)
public class CountryJudgmentServerTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    /**
     * Captured when JUnit builds the instance before each test, so tearDown restores the zone that
     * this test found.
     */
    private final TimeZone mDefaultTimeZone = TimeZone.getDefault();

    @After
    public void tearDown() {
        TimeZone.setDefault(mDefaultTimeZone);
    }

    @Test
    public void tzLibThenCountryServerThenOsTimeZone() throws Exception {
        Context context = TestCasioLib.start();
        // TzLib decides where its radio region tells the country
        assertEquals(CountryType.CN, CountryJudgmentServer.getCountryType(context, 31.23, 121.47));
        assertEquals(CountryType.TW, CountryJudgmentServer.getCountryType(context, 25.03, 121.56));
        assertEquals(CountryType.OTH, CountryJudgmentServer.getCountryType(context, 35.68, 139.69));

        // UTC+9 in the East Asian region: the country server answers
        try (LocalServers servers = LocalServers.start(mFolder.newFolder())) {
            // These same coordinates are asked again below without a server; here the running
            // server gives the answer.
            assertEquals(CountryType.KR, CountryJudgmentServer.getCountryType(context, 37.56, 126.97));
        }

        // no server: the phone's time zone decides
        System.setProperty(ServerUtil.PROPERTY_SERVER, "127.0.0.1:1");
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Seoul"));
        // The point is the same in both calls and only the default zone differs, so the zone alone
        // decides KR or OTH.
        assertEquals(CountryType.KR, CountryJudgmentServer.getCountryType(context, 37.56, 126.97));
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
        assertEquals(CountryType.OTH, CountryJudgmentServer.getCountryType(context, 37.56, 126.97));
    }
}
