/*
 * Reads the current maximum of a numeric field over all stored objects of a class from the default
 * Realm, closing the instance in finally; one method turns that maximum into the next id to
 * assign, the other returns it unchanged.
 */
package com.dradania.gshockplus2.ext.steptracker.data.util;

import io.realm.Realm;

public class StwRealmUtils {
    public static int getPrimaryNextId(Class c, String primaryName) {
        Realm realm = null;
        Number nextId = null;
        try {
            realm = Realm.getDefaultInstance();
            nextId = realm.where(c).max(primaryName);
        } catch (Exception e) {
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
        // An empty table or any caught exception leaves nextId null, so the first id is 1; a
        // stored maximum of 41 gives 42.
        return (nextId != null ? nextId.intValue() + 1 : 1);
    }

    public static Integer getPrimaryLastId(Class c, String primaryName) {
        Realm realm = null;
        Number nextId = null;
        try {
            realm = Realm.getDefaultInstance();
            nextId = realm.where(c).max(primaryName);
        } catch (Exception e) {
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
        // Returns null instead of a number when there are no rows or the query threw.
        return (nextId != null ? nextId.intValue() : null);
    }
}
