/*
 * Reads the largest value of a numeric column from the default Realm to produce next or last ids.
 * Each query opens its own Realm and closes it in finally. It also reinterprets a Date's GMT
 * wall-clock time as local time.
 */
package com.dradania.gshockplus2.ext.frogman.util;

import io.realm.Realm;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class FMRealmUtils {
    /**
     * If the table is empty or the query throws, max stays null and the next id is 1; a max of 7
     * gives 8.
     */
    public static int getPrimaryNextId(Class clazz, String columnName) {
        Realm realm = null;
        Number primaryKey = null;
        try {
            realm = Realm.getDefaultInstance();
            primaryKey = realm.where(clazz).max(columnName);
        } catch (Exception e) {

        } finally {
            if (realm != null) {
                realm.close();
            }
        }
        return primaryKey !=null ? primaryKey.intValue() + 1 : 1;
    }

    /**
     * Returns the current max as-is, or null for an empty table or a failed query.
     */
    public static Integer getPrimaryLastId(Class clazz, String columnName) {
        Realm realm = null;
        Number primaryKey = null;
        try {
            realm = Realm.getDefaultInstance();
            primaryKey = realm.where(clazz).max(columnName);
        } catch (Exception e) {

        } finally {
            if (realm != null) {
                realm.close();
            }
        }
        return primaryKey !=null ? primaryKey.intValue() : null;
    }

    /**
     * Formats the instant in GMT, then parses that text in the default zone; in UTC+9, 00:00 GMT
     * becomes 00:00 local, nine hours earlier. Milliseconds are dropped, and a parse failure
     * returns null.
     */
    public static Date GMTTimeCovertToLocalTime(Date date) {
        DateFormat gmtFormat = new SimpleDateFormat("MMM dd, yyyy HH:mm:ss", Locale.US);
        TimeZone gmtTime = TimeZone.getTimeZone("GMT");
        gmtFormat.setTimeZone(gmtTime);
        String strDate = gmtFormat.format(date);

        DateFormat localFormat = new SimpleDateFormat("MMM dd, yyyy HH:mm:ss", Locale.US);
        Date parsedDate = null;
        try {
            parsedDate = localFormat.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return parsedDate;
    }
}
