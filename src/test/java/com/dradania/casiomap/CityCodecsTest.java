/*
 * Checks city lookup, time-zone text and map drawing with small hand-built cities.
 * findSameNameWTCity and getMapScale are driven by the city-number ranges the assertions cover.
 * Time-zone minutes become signed "h:mm" strings, which getTimezone maps to band marks. A map
 * model from MapModelLoader is drawn into a byte buffer and sampled at each city's coordinate, and
 * the watch name bytes are decoded to text.
 */
package com.dradania.casiomap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Point;
import android.graphics.PointF;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CityCodecsTest {

    /**
     * Every city gets a one-letter name and zero coordinates, so only the number, tag and zone
     * differ between them.
     */
    private static CityInfo city(int no, String tag, int timezone) {
        CityInfo city = new CityInfo(no, new byte[] {'A'}, timezone, new CityInfo.LatLng(0, 0), 0);
        city.setTag(tag);
        return city;
    }

    @Test
    public void findSameNameWTCityMatchesNumberThenTagThenUserCityZone() {
        CityInfo tokyo = city(1, "TYO", 540);
        CityInfo userTokyo = city(9001, "TYO", 540);
        CityInfo london = city(2, "LON", 0);
        // The user city comes first, so a tag search that did not skip user cities would return it
        // instead of tokyo.
        CityInfo[] cities = {userTokyo, tokyo, london};

        // A number below 10000 matches by number alone, with no tag; number 0 finds nothing even
        // though the tag and zone match.
        assertSame(london, CityUtils.findSameNameWTCity(cities, 2, null, 0));
        assertNull(CityUtils.findSameNameWTCity(cities, 0, "TYO", 540));
        // 10000-39999 search by tag, skipping user cities, then by the user cities' zone
        assertSame(tokyo, CityUtils.findSameNameWTCity(cities, 10001, "TYO", 0));
        // Tag XXX matches no city, so the search falls back to the user city whose zone 540 equals
        // the given zone.
        assertSame(userTokyo, CityUtils.findSameNameWTCity(cities, 10001, "XXX", 540));
        // 40000 lies past the tag range, so the matching tag and zone give nothing.
        assertNull(CityUtils.findSameNameWTCity(cities, 40000, "TYO", 540));

        // The scale follows how the city was found: 5 for a number match, 1 for a user-city zone
        // match, and 2 when nothing matched.
        assertEquals(5f, CityUtils.getMapScale(cities, 1, null, 0), 0f);
        assertEquals(1f, CityUtils.getMapScale(cities, 10001, "XXX", 540), 0f);
        assertEquals(2f, CityUtils.getMapScale(cities, 0, null, 0), 0f);
    }

    @Test
    public void timezoneStringsCarryTheirSignAndMapToBands() {
        // 345 minutes is 5 h 45 min and -210 is -3 h 30 min; whole hours drop the minutes, as "+0"
        // and "-5" show, and -30 keeps its minus sign even though the hours are 0.
        assertEquals("+5:45", MapData.getTimezoneString(345));
        assertEquals("-3:30", MapData.getTimezoneString(-210));
        assertEquals("-0:30", MapData.getTimezoneString(-30));
        assertEquals("+0", MapData.getTimezoneString(0));
        assertEquals("-5", MapData.getTimezoneString(-300));

        assertEquals(MapData.MARK_TZ_5_3Q, MapData.getTimezone(MapData.getTimezoneString(345)));
        assertEquals(MapData.MARK_TZ_N3_H, MapData.getTimezone("-3:30"));
        // "-0:30" has no band and maps to unknown, as null does.
        assertEquals(MapData.MARK_UNKNOWN, MapData.getTimezone("-0:30"));
        assertEquals(MapData.MARK_UNKNOWN, MapData.getTimezone(null));
    }

    @Test
    public void highlightedZoneLightsTheBandThatHoldsEachCity() {
        List<CityInfo> cities = Arrays.asList(
                new CityInfo(1, "PARIS".getBytes(StandardCharsets.US_ASCII), 60, new CityInfo.LatLng(48.8566, 2.3522), 0),
                new CityInfo(2, "DELHI".getBytes(StandardCharsets.US_ASCII), 330, new CityInfo.LatLng(28.6139, 77.209), 0),
                new CityInfo(3, "KATHMANDU".getBytes(StandardCharsets.US_ASCII), 345, new CityInfo.LatLng(27.7172, 85.324), 0));
        MapModel model = new MapModel(MapModelLoader.loadMapModelData(RuntimeEnvironment.getApplication(), 0), cities);
        int w = model.getWidth();
        int h = model.getHeight();
        // One byte per pixel over the whole model, so pixel (x, y) sits at index y × w + x.
        byte[] buff = new byte[w * h];
        PointF p = new PointF();
        for (CityInfo city : cities) {
            // Lights the band of this city's zone before drawing, so only that city's pixel should
            // read 0x65.
            model.setTimezone(MapData.getTimezone(MapData.getTimezoneString(city.getTimeZone())));
            // Draws the whole map at full size; no map of shown cities is wanted here, so null is
            // passed.
            model.getMap(0, 0, w, h, buff, w, h, null, new int[3]);
            for (CityInfo other : cities) {
                // Turns latitude and longitude into model pixel coordinates in p, which are
                // truncated to index the buffer.
                model.convertLocationToCoord(other.getLatLng().latitude, other.getLatLng().longitude, p);
                // 0x65: the lit band; 0x64: land of another zone
                assertEquals(city.getCityName(), other == city ? 0x65 : 0x64, buff[(int) p.y * w + (int) p.x]);
            }
        }
    }

    @Test
    public void aViewAsWideAsTheMapShowsEveryCity() {
        List<CityInfo> cities = Arrays.asList(
                new CityInfo(1, "PARIS".getBytes(StandardCharsets.US_ASCII), 60, new CityInfo.LatLng(48.8566, 2.3522), 0),
                new CityInfo(2, "DELHI".getBytes(StandardCharsets.US_ASCII), 330, new CityInfo.LatLng(28.6139, 77.209), 0));
        MapModel model = new MapModel(MapModelLoader.loadMapModelData(RuntimeEnvironment.getApplication(), 0), cities);
        Map<CityInfo, Point> shown = new HashMap<>();
        // The full map area is drawn into a 10 × 10 output of 100 bytes; every city inside the
        // view goes into shown, and both must be there.
        model.getMap(0, 0, model.getWidth(), model.getHeight(), new byte[100], 10, 10, shown, new int[3]);
        assertEquals(2, shown.size());
    }

    @Test
    public void watchCharsetDecodesAsciiKanaAndSpecialsAndDropsTheRest() {
        byte[] name = {'T', 'O', 0x01, (byte) 0xB1, (byte) 0x81, (byte) 0xE0, 'K'};
        // Seven input bytes give five characters, so two bytes are dropped.
        assertEquals("TOｱ:K", CityInfo.convertBytesToString(name));
        // A byte with no mapping gives an empty string, and null input gives an empty string
        // instead of throwing.
        assertEquals("", CityInfo.convertBytesToString(new byte[] {0x7f}));
        assertEquals("", CityInfo.convertBytesToString(null));
    }
}
