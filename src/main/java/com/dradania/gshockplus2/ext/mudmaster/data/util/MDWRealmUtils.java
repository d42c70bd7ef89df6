/*
 * Reads the largest value of a numeric field across all stored objects of a Realm class, to derive
 * primary key values. Each method opens its own default Realm instance and closes it in finally.
 * Any exception during the query is swallowed and treated the same as having no rows.
 */
package com.dradania.gshockplus2.ext.mudmaster.data.util;

import io.realm.Realm;

public class MDWRealmUtils {

    public static int getPrimaryNextId(Class clazz, String fieldName) {
        Realm realm = null;
        int nextId;
        Number number = null;
        try {
            realm = Realm.getDefaultInstance();
            number = realm.where(clazz).max(fieldName);
        } catch (Exception e) {

        } finally {
            if (realm != null) {
                realm.close();
            }
        }

        // An empty table or a failed query gives 1, so numbering starts at 1. Otherwise the result
        // is the maximum plus one; for example, a maximum of 7 gives 8.
        if (number != null) {
            nextId = number.intValue() + 1;
        } else {
            nextId = 1;
        }
        return nextId;
    }

    public static Integer getPrimaryLastId(Class clazz, String fieldName) {
        Realm realm = null;
        Number number = null;
        try {
            realm = Realm.getDefaultInstance();
            number = realm.where(clazz).max(fieldName);
        } catch (Exception e) {

        } finally {
            if (realm != null) {
                realm.close();
            }
        }

        // Null here covers both an empty table and a failed query, so callers must handle a null
        // Integer before unboxing it.
        if (number != null) {
            return number.intValue();
        } else {
            return null;
        }
    }
}
