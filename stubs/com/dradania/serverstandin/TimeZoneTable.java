// Stand-in for the country lookup of the geoplugin.net server: the system's time-zone database (zone.tab).
package com.dradania.serverstandin;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/** Countries of the places listed in /usr/share/zoneinfo/zone.tab. */
final class TimeZoneTable {

    private TimeZoneTable() {
    }

    private static List<String[]> rows() throws IOException {
        List<String[]> rows = new java.util.ArrayList<>();
        for (String line : Files.readAllLines(Paths.get("/usr/share/zoneinfo/zone.tab"))) {
            if (!line.startsWith("#")) {
                rows.add(line.split("\t"));
            }
        }
        return rows;
    }

    /** Country of a time zone id; "" if it is not listed. */
    static String countryOf(String aTimeZoneId) throws IOException {
        for (String[] row : rows()) {
            if (row[2].equals(aTimeZoneId)) {
                return row[0];
            }
        }
        return "";
    }

    /** Country of the listed place nearest to a latitude/longitude. */
    static String countryAt(double aLatitude, double aLongitude) throws IOException {
        String country = "";
        double nearest = Double.MAX_VALUE;
        for (String[] row : rows()) {
            int split = Math.max(row[1].lastIndexOf('+'), row[1].lastIndexOf('-'));
            double latitude = degrees(row[1].substring(0, split), 2);
            double longitude = degrees(row[1].substring(split), 3);
            double dLat = Math.toRadians(latitude - aLatitude);
            double dLon = Math.toRadians(longitude - aLongitude);
            double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(aLatitude))
                    * Math.cos(Math.toRadians(latitude)) * Math.pow(Math.sin(dLon / 2), 2);
            if (a < nearest) {
                nearest = a;
                country = row[0];
            }
        }
        return country;
    }

    /** "+DDMM[SS]" or "+DDDMM[SS]" in degrees */
    private static double degrees(String aText, int aDegreeDigits) {
        double value = Integer.parseInt(aText.substring(1, 1 + aDegreeDigits))
                + Integer.parseInt(aText.substring(1 + aDegreeDigits, 3 + aDegreeDigits)) / 60.0;
        if (aText.length() > 3 + aDegreeDigits) {
            value += Integer.parseInt(aText.substring(3 + aDegreeDigits, 5 + aDegreeDigits)) / 3600.0;
        }
        return aText.startsWith("-") ? -value : value;
    }
}
