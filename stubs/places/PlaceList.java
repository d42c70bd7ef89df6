/* Part of the map stand-ins (ArcGIS LocatorTask, AMap PoiSearch and GeocodeSearch): the place list they answer from. */
package places;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The place list, read from places.txt on the class path. Each line: name;other names;latitude;longitude
 * (WGS 84);country code;country;province;city.
 */
public final class PlaceList {
    private static final double EARTH_RADIUS = 6371008.8;

    public static final class Place {
        public final String name;
        public final double latitude;
        public final double longitude;
        public final String countryCode;
        public final String country;
        public final String province;
        public final String city;
        private final List<String> keys = new ArrayList<>();

        Place(String[] f) {
            name = f[0];
            latitude = Double.parseDouble(f[2]);
            longitude = Double.parseDouble(f[3]);
            countryCode = f[4];
            country = f[5];
            province = f[6];
            city = f[7];
            keys.add(name.toLowerCase(Locale.ROOT));
            keys.add(label().toLowerCase(Locale.ROOT));
            for (String alias : f[1].split(",")) {
                if (!alias.trim().isEmpty()) {
                    keys.add(alias.trim().toLowerCase(Locale.ROOT));
                }
            }
        }

        /** "name, province, country", leaving out parts equal to the one before. */
        public String label() {
            StringBuilder b = new StringBuilder(name);
            if (!province.isEmpty() && !province.equals(name)) {
                b.append(", ").append(province);
            }
            return b.append(", ").append(country).toString();
        }

        /** 0 when a name equals the text, 1 when one starts with it, 2 when one contains it, else -1. */
        int match(String text) {
            int best = -1;
            for (String key : keys) {
                int m = key.equals(text) ? 0 : key.startsWith(text) ? 1 : key.contains(text) ? 2 : -1;
                if (m >= 0 && (best < 0 || m < best)) {
                    best = m;
                }
            }
            return best;
        }
    }

    private static List<Place> places;

    private PlaceList() {}

    public static synchronized List<Place> all() {
        if (places == null) {
            List<Place> list = new ArrayList<>();
            try (InputStream in = PlaceList.class.getResourceAsStream("places.txt");
                 BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                for (String line; (line = r.readLine()) != null; ) {
                    if (!line.isEmpty() && !line.startsWith("#")) {
                        list.add(new Place(line.split(";", -1)));
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            places = Collections.unmodifiableList(list);
        }
        return places;
    }

    /** The places whose name, other name or label holds the text (case ignored): exact matches first, then prefixes, then the rest, in list order. */
    public static List<Place> search(String text, int max) {
        String t = text == null ? "" : text.trim().toLowerCase(Locale.ROOT);
        List<Place> found = new ArrayList<>();
        if (t.isEmpty()) {
            return found;
        }
        for (int rank = 0; rank <= 2; rank++) {
            for (Place p : all()) {
                if (found.size() < max && p.match(t) == rank) {
                    found.add(p);
                }
            }
        }
        return found;
    }

    /** The place nearest to the point within the given distance in metres, or null. */
    public static Place nearest(double latitude, double longitude, double withinMetres) {
        Place best = null;
        double bestDistance = withinMetres;
        for (Place p : all()) {
            double d = distance(latitude, longitude, p.latitude, p.longitude);
            if (d <= bestDistance) {
                best = p;
                bestDistance = d;
            }
        }
        return best;
    }

    /** Great-circle distance in metres. */
    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(a)));
    }
}
