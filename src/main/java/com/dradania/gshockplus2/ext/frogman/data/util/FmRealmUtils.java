/*
 * Derives integer ids from the largest value of a primary-key field in the default Realm.
 * getPrimaryNextId returns that maximum plus one, or 1 when the table is empty or the query
 * throws. getPrimaryLastId returns the maximum itself, or null in those cases. Each call opens and
 * closes its own Realm instance.
 */
package com.dradania.gshockplus2.ext.frogman.data.util;

import io.realm.Realm;

public class FmRealmUtils {
    public static int getPrimaryNextId(Class tableClass, String primaryKey){
        int result = 1;
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            Number id = realm.where(tableClass).max(primaryKey);
            if(id != null) {
                // For example, a stored maximum of 41 yields 42 as the next id.
                result = id.intValue() + 1;
            }
        } catch (Exception e) {
            // fall back to the first id
        }finally {
            // realm stays null when getDefaultInstance itself threw, so there is nothing to close.
            if(realm!=null) {
                realm.close();
            }
        }
        return result;
    }


    public static Integer getPrimaryLastId(Class tableClass, String primaryKey) {
        Integer result = null;
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            Number id = realm.where(tableClass).max(primaryKey);
            if(id != null) {
                result = id.intValue();
            }
        } catch (Exception e) {
            // no id available
        }finally {
            if(realm!=null) {
                realm.close();
            }
        }
        return result;
    }
}
