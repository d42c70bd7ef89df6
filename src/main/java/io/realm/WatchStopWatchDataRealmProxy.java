/*
 * Binds WatchStopWatchData objects to rows of the class_WatchStopWatchData table in a Realm
 * database. The row holds the int primary key stopWatchId, eleven nullable strings (item1Val to
 * item10Val and totalTime), a non-null boolean enable and a non-null int deviceId. A nested
 * column-info type maps each field name to a column index, and the accessors use it to read or
 * write the row held in proxyState. Static helpers build or validate the table schema, create
 * objects from JSON, copy or insert plain objects into the Realm, and detach managed ones back
 * into plain instances.
 */
package io.realm;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import com.dradania.gshockplus2.ext.steptracker.data.entity.WatchStopWatchData;

import io.realm.exceptions.RealmException;
import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.SharedRealm;
import io.realm.internal.Table;
import io.realm.log.RealmLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("all")
public class WatchStopWatchDataRealmProxy extends WatchStopWatchData
    implements RealmObjectProxy, WatchStopWatchDataRealmProxyInterface {

    /**
     * Holds the column index of each of the 14 persisted fields, so accessors can address cells by
     * number instead of looking names up on every read or write. Instances are looked up per Realm
     * through realm.schema.getColumnInfo and through the thread's object context. The copy methods
     * let a snapshot be taken and later refreshed by replacing all 14 indices at once.
     */
    static final class WatchStopWatchDataColumnInfo extends ColumnInfo {
        /**
         * Each index field is a column position inside class_WatchStopWatchData. Every getter,
         * setter and native insert call in this file passes one of them. If a field is added, it
         * needs an index here, a line in both constructors' paths, a line in copy, and a schema
         * entry, or reads will hit the wrong column.
         */
        long stopWatchIdIndex;
        long item1ValIndex;
        long item2ValIndex;
        long item3ValIndex;
        long item4ValIndex;
        long item5ValIndex;
        long item6ValIndex;
        long item7ValIndex;
        long item8ValIndex;
        long item9ValIndex;
        long item10ValIndex;
        long totalTimeIndex;
        long enableIndex;
        long deviceIdIndex;

        /**
         * Resolves every field's column from the live table by name and expected type.
         * validateTable builds this only after confirming the table exists and has enough columns,
         * so the lookups have something to find.
         */
        WatchStopWatchDataColumnInfo(SharedRealm realm, Table table) {
            // The 14 passed to the base constructor is the number of column details registered
            // below. It must match the count of addColumnDetails calls and the 14 entries in
            // FIELD_NAMES.
            super(14);
            // addColumnDetails records the name and type in the base class and returns the index
            // found in the table. The order of these calls does not need to follow the physical
            // column order, because each lookup is by name.
            this.stopWatchIdIndex = addColumnDetails(table, "stopWatchId", RealmFieldType.INTEGER);
            this.item1ValIndex = addColumnDetails(table, "item1Val", RealmFieldType.STRING);
            this.item2ValIndex = addColumnDetails(table, "item2Val", RealmFieldType.STRING);
            this.item3ValIndex = addColumnDetails(table, "item3Val", RealmFieldType.STRING);
            this.item4ValIndex = addColumnDetails(table, "item4Val", RealmFieldType.STRING);
            this.item5ValIndex = addColumnDetails(table, "item5Val", RealmFieldType.STRING);
            this.item6ValIndex = addColumnDetails(table, "item6Val", RealmFieldType.STRING);
            this.item7ValIndex = addColumnDetails(table, "item7Val", RealmFieldType.STRING);
            this.item8ValIndex = addColumnDetails(table, "item8Val", RealmFieldType.STRING);
            this.item9ValIndex = addColumnDetails(table, "item9Val", RealmFieldType.STRING);
            this.item10ValIndex = addColumnDetails(table, "item10Val", RealmFieldType.STRING);
            this.totalTimeIndex = addColumnDetails(table, "totalTime", RealmFieldType.STRING);
            this.enableIndex = addColumnDetails(table, "enable", RealmFieldType.BOOLEAN);
            this.deviceIdIndex = addColumnDetails(table, "deviceId", RealmFieldType.INTEGER);
        }

        /**
         * Copy constructor used by copy(boolean). The base class receives the mutable flag, and
         * the index values are then taken from src through the two-argument copy.
         */
        WatchStopWatchDataColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            // Without this call the new instance would keep every index at 0, the default value of
            // a long field. Every accessor would then read and write the first column, whatever
            // the field.
            copy(src, this);
        }

        /**
         * Returns a fresh instance carrying the same indices. The mutable flag is handed to the
         * base class untouched, which decides whether later copy calls into it are allowed.
         */
        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new WatchStopWatchDataColumnInfo(this, mutable);
        }

        /**
         * Overwrites all 14 indices of dst with those of src. Both arguments are cast to this
         * type, so a ColumnInfo of any other model class passed here throws ClassCastException
         * before any field is touched.
         */
        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final WatchStopWatchDataColumnInfo src = (WatchStopWatchDataColumnInfo) rawSrc;
            final WatchStopWatchDataColumnInfo dst = (WatchStopWatchDataColumnInfo) rawDst;
            dst.stopWatchIdIndex = src.stopWatchIdIndex;
            dst.item1ValIndex = src.item1ValIndex;
            dst.item2ValIndex = src.item2ValIndex;
            dst.item3ValIndex = src.item3ValIndex;
            dst.item4ValIndex = src.item4ValIndex;
            dst.item5ValIndex = src.item5ValIndex;
            dst.item6ValIndex = src.item6ValIndex;
            dst.item7ValIndex = src.item7ValIndex;
            dst.item8ValIndex = src.item8ValIndex;
            dst.item9ValIndex = src.item9ValIndex;
            dst.item10ValIndex = src.item10ValIndex;
            dst.totalTimeIndex = src.totalTimeIndex;
            dst.enableIndex = src.enableIndex;
            dst.deviceIdIndex = src.deviceIdIndex;
        }
    }

    /**
     * Set only by realm$injectObjectContext, from the thread's object context. Every getter and
     * setter dereferences it, so an instance whose context was never injected fails with a
     * NullPointerException on first field access.
     */
    private WatchStopWatchDataColumnInfo columnInfo;
    /**
     * Carries the Realm, the row, the accept-default-values flag, the excluded field list and the
     * under-construction state for this managed object. equals-style identity in hashCode also
     * comes from its Realm path and row.
     */
    private ProxyState<WatchStopWatchData> proxyState;
    /**
     * Fixed field order for callers that list the model's persisted properties. It is wrapped
     * unmodifiable so callers cannot change the shared list.
     */
    private static final List<String> FIELD_NAMES;
    static {
        // Entries are added in the same order the column-info constructor registers them. Keep the
        // two in step when fields change, since both describe the same 14 columns.
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("stopWatchId");
        fieldNames.add("item1Val");
        fieldNames.add("item2Val");
        fieldNames.add("item3Val");
        fieldNames.add("item4Val");
        fieldNames.add("item5Val");
        fieldNames.add("item6Val");
        fieldNames.add("item7Val");
        fieldNames.add("item8Val");
        fieldNames.add("item9Val");
        fieldNames.add("item10Val");
        fieldNames.add("totalTime");
        fieldNames.add("enable");
        fieldNames.add("deviceId");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Proxies are built with no arguments. The row and Realm come from the thread-local object
     * context, which the creating code in this file fills through objectContext.set before calling
     * new and empties in a finally block.
     */
    WatchStopWatchDataRealmProxy() {
        // Needs proxyState to exist already, because the field has no initializer. Once this runs,
        // setters stop taking the under-construction branch and write straight into the row.
        proxyState.setConstructionFinished();
    }

    /**
     * Copies the current thread's object context into this proxy: the column info, a new
     * ProxyState, and the context's Realm, row, default-value flag and excluded fields. It has to
     * run before any accessor, since they all depend on columnInfo and proxyState.
     */
    @SuppressWarnings("cast")
    public void realm$injectObjectContext() {
        // A second call is ignored, so a proxy keeps the row it was first bound to. Without this
        // guard, a later call could swap in whatever row the thread's context holds at that
        // moment.
        if (this.proxyState != null) {
            return;
        }
        // The context is per thread. It holds meaningful data only between an objectContext.set
        // call and the matching clear, such as the ones around each new
        // WatchStopWatchDataRealmProxy() further down.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (WatchStopWatchDataColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<WatchStopWatchData>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // This flag decides whether writes made before construction finishes are stored as column
        // defaults or dropped. The update paths in this file pass false when binding to an
        // existing row.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * checkIfValid runs first, so reading from a closed Realm, or from another thread, fails here
     * instead of inside the native row call.
     */
    @Override
    @SuppressWarnings("cast")
    public int realmGet$stopWatchId() {
        proxyState.getRealm$realm().checkIfValid();
        // The column stores a long, and the cast keeps only the low 32 bits. A stored value of
        // 4294967301 (2^32 + 5) would come back as 5.
        return (int) proxyState.getRow$realm().getLong(columnInfo.stopWatchIdIndex);
    }

    /**
     * Rejects every change to the key of a live object. The key is set only when the row is
     * created, through createObjectInternal or OsObject.createRowWithPrimaryKey elsewhere in this
     * file.
     */
    @Override
    public void realmSet$stopWatchId(int value) {
        // During construction the write returns quietly. This lets the model's own constructor
        // assign a key value without throwing, while the row keeps the key it was created with.
        if (proxyState.isUnderConstruction()) {
            // default value of the primary key is always ignored.
            return;
        }

        // The primary key of a managed object cannot be changed.
        proxyState.getRealm$realm().checkIfValid();
        // checkIfValid above runs first, so a closed or wrong-thread Realm reports that problem
        // instead of this one.
        throw new RealmException("Primary key field 'stopWatchId' cannot be changed after object was created.");
    }

    /**
     * Returns null when the cell is null. The column is created nullable in
     * createRealmObjectSchema and validateTable insists that it still is.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$item1Val() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.item1ValIndex);
    }

    /**
     * Has two paths. While the object is still under construction, the write goes through the
     * Table with the row index. After that, it goes through the Row after a validity check. A null
     * value clears the cell in both paths instead of storing an empty string.
     */
    @Override
    public void realmSet$item1Val(String value) {
        if (proxyState.isUnderConstruction()) {
            // When the context was set with acceptDefaultValue false, as in the update paths that
            // bind to an existing row, any value assigned during construction is dropped. The
            // stored cell is then left as it was.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // The Table-level calls take an explicit row index and a trailing true. Table treats
            // that last argument as a default-value flag, which the Row-level calls below do not
            // take.
            final io.realm.internal.Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.item1ValIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.item1ValIndex, row.getIndex(), value, true);
            }
            return;
        }

        // Outside construction, every write first checks that the Realm is open and used on its
        // own thread. Writing still needs an open write transaction, which this method does not
        // start.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            // Null is written as a real null, so a later realmGet$item1Val returns null and not an
            // empty string.
            proxyState.getRow$realm().setNull(columnInfo.item1ValIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.item1ValIndex, value);
        }
    }

    /**
     * Same read pattern as item1Val, addressed through item2ValIndex. Swapping index fields
     * between accessors would silently cross the data of two columns without any error.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$item2Val() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.item2ValIndex);
    }

    /**
     * Follows the item1Val setter step for step on item2ValIndex, including the dropped write when
     * default values are not accepted during construction.
     */
    @Override
    public void realmSet$item2Val(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final io.realm.internal.Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.item2ValIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.item2ValIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.item2ValIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.item2ValIndex, value);
        }
    }

    /**
     * Reads item3Val from its own column index. Like the other string getters, it yields null for
     * an unset cell.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$item3Val() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.item3ValIndex);
    }

    /**
     * Writes item3Val. A null argument becomes a null cell in both the construction and the normal
     * path.
     */
    @Override
    public void realmSet$item3Val(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final io.realm.internal.Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.item3ValIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.item3ValIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.item3ValIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.item3ValIndex, value);
        }
    }

    /**
     * Reads item4Val. The cast on the result only restates the String type returned by the row.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$item4Val() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.item4ValIndex);
    }

    /**
     * Writes item4Val through the same two paths. Outside construction, a closed Realm makes
     * checkIfValid throw before any change is made.
     */
    @Override
    public void realmSet$item4Val(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final io.realm.internal.Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.item4ValIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.item4ValIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.item4ValIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.item4ValIndex, value);
        }
    }

    /**
     * Reads item5Val from item5ValIndex after the validity check.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$item5Val() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.item5ValIndex);
    }

    /**
     * Writes item5Val. When it is called from copy or update, the value comes straight from the
     * source object's getter, null included.
     */
    @Override
    public void realmSet$item5Val(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final io.realm.internal.Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.item5ValIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.item5ValIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.item5ValIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.item5ValIndex, value);
        }
    }

    /**
     * Reads item6Val from item6ValIndex after the validity check.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$item6Val() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.item6ValIndex);
    }

    /**
     * Writes item6Val. The construction branch stores the value only when the context accepts
     * default values.
     */
    @Override
    public void realmSet$item6Val(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final io.realm.internal.Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.item6ValIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.item6ValIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.item6ValIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.item6ValIndex, value);
        }
    }

    /**
     * Reads item7Val from item7ValIndex after the validity check.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$item7Val() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.item7ValIndex);
    }

    /**
     * Writes item7Val. This is the same null-to-null-cell mapping used by every string field in
     * this type.
     */
    @Override
    public void realmSet$item7Val(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final io.realm.internal.Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.item7ValIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.item7ValIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.item7ValIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.item7ValIndex, value);
        }
    }

    /**
     * Reads item8Val from item8ValIndex after the validity check.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$item8Val() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.item8ValIndex);
    }

    /**
     * Writes item8Val using the two-path construction scheme described for item1Val.
     */
    @Override
    public void realmSet$item8Val(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final io.realm.internal.Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.item8ValIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.item8ValIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.item8ValIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.item8ValIndex, value);
        }
    }

    /**
     * Reads item9Val from item9ValIndex after the validity check.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$item9Val() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.item9ValIndex);
    }

    /**
     * Writes item9Val. After construction the Row-level setter is used, with no default-value
     * flag.
     */
    @Override
    public void realmSet$item9Val(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final io.realm.internal.Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.item9ValIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.item9ValIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.item9ValIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.item9ValIndex, value);
        }
    }

    /**
     * Reads item10Val, the last of the ten numbered string columns.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$item10Val() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.item10ValIndex);
    }

    /**
     * Writes item10Val. Its column is registered under the name item10Val, distinct from item1Val,
     * so the lookups by name do not collide.
     */
    @Override
    public void realmSet$item10Val(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final io.realm.internal.Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.item10ValIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.item10ValIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.item10ValIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.item10ValIndex, value);
        }
    }

    /**
     * Reads totalTime, which is stored as a nullable string column like the item fields and not as
     * a number.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$totalTime() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.totalTimeIndex);
    }

    /**
     * Writes totalTime as text. No parsing or format check happens here, so any string, or null,
     * is stored unchanged.
     */
    @Override
    public void realmSet$totalTime(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final io.realm.internal.Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.totalTimeIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.totalTimeIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.totalTimeIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.totalTimeIndex, value);
        }
    }

    /**
     * The enable column is non-nullable (validateTable rejects a nullable one), so a plain boolean
     * can always be returned.
     */
    @Override
    @SuppressWarnings("cast")
    public boolean realmGet$enable() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.enableIndex);
    }

    /**
     * Has no null branch, because a primitive boolean cannot be null. Null input from JSON is
     * rejected earlier, in the JSON creators.
     */
    @Override
    public void realmSet$enable(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final io.realm.internal.Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.enableIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.enableIndex, value);
    }

    /**
     * The long read from the row is narrowed to int. For example, a stored 4294967301 would be
     * returned as 5.
     */
    @Override
    @SuppressWarnings("cast")
    public int realmGet$deviceId() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.deviceIdIndex);
    }

    /**
     * The int value widens to long without loss, so any int written here reads back unchanged
     * through realmGet$deviceId.
     */
    @Override
    public void realmSet$deviceId(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final io.realm.internal.Row row = proxyState.getRow$realm();
            // During construction, deviceId is stored only as a default value and only if the
            // context accepts default values, just like the string fields.
            row.getTable().setLong(columnInfo.deviceIdIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.deviceIdIndex, value);
    }

    /**
     * Returns the schema entry for WatchStopWatchData, creating it with all 14 fields if the
     * schema lacks it. A schema that already holds the class is returned without checking its
     * fields.
     */
    public static RealmObjectSchema createRealmObjectSchema(RealmSchema realmSchema) {
        if (!realmSchema.contains("WatchStopWatchData")) {
            RealmObjectSchema realmObjectSchema = realmSchema.create("WatchStopWatchData");
            // arguments: primary key, indexed, required
            realmObjectSchema.add("stopWatchId", RealmFieldType.INTEGER, true, true, true);
            // The item strings are not primary, not indexed and not required, so they accept null.
            // This matches the null branches in their setters.
            realmObjectSchema.add("item1Val", RealmFieldType.STRING, false, false, false);
            realmObjectSchema.add("item2Val", RealmFieldType.STRING, false, false, false);
            realmObjectSchema.add("item3Val", RealmFieldType.STRING, false, false, false);
            realmObjectSchema.add("item4Val", RealmFieldType.STRING, false, false, false);
            realmObjectSchema.add("item5Val", RealmFieldType.STRING, false, false, false);
            realmObjectSchema.add("item6Val", RealmFieldType.STRING, false, false, false);
            realmObjectSchema.add("item7Val", RealmFieldType.STRING, false, false, false);
            realmObjectSchema.add("item8Val", RealmFieldType.STRING, false, false, false);
            realmObjectSchema.add("item9Val", RealmFieldType.STRING, false, false, false);
            realmObjectSchema.add("item10Val", RealmFieldType.STRING, false, false, false);
            realmObjectSchema.add("totalTime", RealmFieldType.STRING, false, false, false);
            // enable and deviceId are required, because their Java types are primitives with no
            // null value to map to.
            realmObjectSchema.add("enable", RealmFieldType.BOOLEAN, false, false, true);
            realmObjectSchema.add("deviceId", RealmFieldType.INTEGER, false, false, true);
            return realmObjectSchema;
        }
        // An existing definition is returned as it is. Any difference from the fields listed above
        // is reported later by validateTable, not here.
        return realmSchema.get("WatchStopWatchData");
    }

    /**
     * Checks an existing Realm file's table against this model and returns the resolved column
     * indices. Every mismatch throws RealmMigrationNeededException carrying the file path. The
     * checks cover the table, the column count, the primary key, and then each field's presence,
     * type, nullability and, for stopWatchId, its search index.
     */
    public static WatchStopWatchDataColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        // Tables are named with a class_ prefix, the same name getTableName returns at the end of
        // this type.
        if (!sharedRealm.hasTable("class_WatchStopWatchData")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "The 'WatchStopWatchData' class is missing from the schema for this Realm.");
        }
        Table table = sharedRealm.getTable("class_WatchStopWatchData");
        final long columnCount = table.getColumnCount();
        // With 15 columns and allowExtraColumns true, the count is only logged and validation
        // continues. With 15 and false it throws. With 13 it always throws, since a column the
        // model needs must be missing.
        if (columnCount != 14) {
            if (columnCount < 14) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is less than expected - expected 14 but was " + columnCount);
            }
            if (allowExtraColumns) {
                RealmLog.debug("Field count is more than expected - expected 14 but was %1$d", columnCount);
            } else {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is more than expected - expected 14 but was " + columnCount);
            }
        }
        // Maps column name to type, so the per-field checks below can test presence and type by
        // name whatever the physical column order. A duplicate name would keep only the last type
        // seen.
        Map<String,RealmFieldType> columnTypes = new HashMap<String,RealmFieldType>();
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Built before the per-field checks, because the nullability checks below need its
        // indices. A name missing from the table is caught by the containsKey checks that follow.
        final WatchStopWatchDataColumnInfo columnInfo = new WatchStopWatchDataColumnInfo(sharedRealm, table);

        // The table must declare a primary key, and it must be the stopWatchId column. Any other
        // key column is reported by name, using getColumnName on the table's current key.
        if (!table.hasPrimaryKey()) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Primary key not defined for field 'stopWatchId' in existing Realm file. @PrimaryKey was added.");
        } else {
            if (table.getPrimaryKey() != columnInfo.stopWatchIdIndex) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Primary Key annotation definition was changed, from field " + table.getColumnName(table.getPrimaryKey()) + " to field stopWatchId");
            }
        }

        // stopWatchId must be present, stored as INTEGER, non-nullable (it maps to a primitive
        // int), and backed by a search index, in that order of checks.
        if (!columnTypes.containsKey("stopWatchId")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'stopWatchId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("stopWatchId") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'stopWatchId' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.stopWatchIdIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'stopWatchId' does support null values in the existing Realm file. Use corresponding boxed type for field 'stopWatchId' or migrate using RealmObjectSchema.setNullable().");
        }
        // The index check looks the column up by name again, rather than using
        // columnInfo.stopWatchIdIndex. Both refer to the same column once the presence check above
        // has passed.
        if (!table.hasSearchIndex(table.getColumnIndex("stopWatchId"))) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Index not defined for field 'stopWatchId' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }

        // Each string field gets three checks in turn: present, of type STRING, and nullable. A
        // non-nullable string column fails even when the name and type match.
        if (!columnTypes.containsKey("item1Val")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'item1Val' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("item1Val") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'item1Val' in existing Realm file.");
        }
        // This check throws when the column does not allow null, because the model's item1Val
        // setter and the JSON paths store null.
        if (!table.isColumnNullable(columnInfo.item1ValIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'item1Val' is required. Either set @Required to field 'item1Val' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("item2Val")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'item2Val' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("item2Val") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'item2Val' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.item2ValIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'item2Val' is required. Either set @Required to field 'item2Val' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("item3Val")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'item3Val' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("item3Val") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'item3Val' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.item3ValIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'item3Val' is required. Either set @Required to field 'item3Val' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("item4Val")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'item4Val' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("item4Val") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'item4Val' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.item4ValIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'item4Val' is required. Either set @Required to field 'item4Val' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("item5Val")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'item5Val' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("item5Val") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'item5Val' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.item5ValIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'item5Val' is required. Either set @Required to field 'item5Val' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("item6Val")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'item6Val' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("item6Val") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'item6Val' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.item6ValIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'item6Val' is required. Either set @Required to field 'item6Val' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("item7Val")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'item7Val' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("item7Val") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'item7Val' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.item7ValIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'item7Val' is required. Either set @Required to field 'item7Val' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("item8Val")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'item8Val' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("item8Val") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'item8Val' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.item8ValIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'item8Val' is required. Either set @Required to field 'item8Val' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("item9Val")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'item9Val' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("item9Val") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'item9Val' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.item9ValIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'item9Val' is required. Either set @Required to field 'item9Val' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("item10Val")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'item10Val' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("item10Val") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'item10Val' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.item10ValIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'item10Val' is required. Either set @Required to field 'item10Val' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("totalTime")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'totalTime' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("totalTime") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'totalTime' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.totalTimeIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'totalTime' is required. Either set @Required to field 'totalTime' or migrate using RealmObjectSchema.setNullable().");
        }

        // enable must be a BOOLEAN column that does not allow null, since realmGet$enable returns
        // a primitive.
        if (!columnTypes.containsKey("enable")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'enable' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("enable") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'boolean' for field 'enable' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.enableIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'enable' does support null values in the existing Realm file. Use corresponding boxed type for field 'enable' or migrate using RealmObjectSchema.setNullable().");
        }

        // deviceId gets the same three checks as enable, with INTEGER as the expected type.
        if (!columnTypes.containsKey("deviceId")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'deviceId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("deviceId") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'deviceId' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.deviceIdIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'deviceId' does support null values in the existing Realm file. Use corresponding boxed type for field 'deviceId' or migrate using RealmObjectSchema.setNullable().");
        }

        // Reaching here means every check passed. The returned indices are the ones all accessors
        // will use for this Realm.
        return columnInfo;
    }

    /**
     * Returns the shared unmodifiable list filled in the static block.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Builds or updates a managed object from a JSONObject. With update true, an existing row with
     * the same stopWatchId is reused. Otherwise a new row is created, and that requires the key to
     * be present in the JSON. Only keys present in the JSON are written afterwards, so absent
     * fields keep their current or default values.
     */
    @SuppressWarnings("cast")
    public static WatchStopWatchData createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Passed to createObjectInternal as an empty exclusion list, so no fields are skipped
        // while the new object is being set up.
        final List<String> excludeFields = Collections.emptyList();
        WatchStopWatchData obj = null;
        // In update mode the key lookup runs first. If no row matches, or the key is null in the
        // JSON, obj stays null and creation below takes over.
        if (update) {
            Table table = realm.getTable(WatchStopWatchData.class);
            long pkColumnIndex = table.getPrimaryKey();
            long rowIndex = -1;
            // A JSON null key skips the lookup and leaves rowIndex at -1, the value findFirstLong
            // uses for "not found".
            if (!json.isNull("stopWatchId")) {
                rowIndex = table.findFirstLong(pkColumnIndex, json.getLong("stopWatchId"));
            }
            if (rowIndex != -1) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    // Binds the proxy about to be constructed to the found row, with
                    // acceptDefaultValue false. Values assigned during construction therefore
                    // cannot overwrite what the row already holds.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.schema.getColumnInfo(WatchStopWatchData.class), false, Collections.<String> emptyList());
                    obj = new io.realm.WatchStopWatchDataRealmProxy();
                } finally {
                    // Clearing in finally keeps a stale row out of the thread's context even when
                    // construction throws, so it cannot leak into the next proxy built on this
                    // thread.
                    objectContext.clear();
                }
            }
        }
        // Reached when not updating or when no row matched. The JSON must carry stopWatchId, or
        // the call ends with IllegalArgumentException before anything is written.
        if (obj == null) {
            if (json.has("stopWatchId")) {
                if (json.isNull("stopWatchId")) {
                    // A JSON null key is passed on as a null primary key. What happens with that
                    // for an int key column is decided inside createObjectInternal.
                    obj = (io.realm.WatchStopWatchDataRealmProxy) realm.createObjectInternal(WatchStopWatchData.class, null, true, excludeFields);
                } else {
                    // The third argument, true, makes the new object accept default values while
                    // it is being constructed, unlike the update path above.
                    obj = (io.realm.WatchStopWatchDataRealmProxy) realm.createObjectInternal(WatchStopWatchData.class, json.getInt("stopWatchId"), true, excludeFields);
                }
            } else {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'stopWatchId'.");
            }
        }
        // Each string field follows the same three cases. A missing key leaves the field alone, a
        // JSON null stores null, and anything else is read with getString.
        if (json.has("item1Val")) {
            if (json.isNull("item1Val")) {
                ((WatchStopWatchDataRealmProxyInterface) obj).realmSet$item1Val(null);
            } else {
                ((WatchStopWatchDataRealmProxyInterface) obj).realmSet$item1Val((String) json.getString("item1Val"));
            }
        }
        if (json.has("item2Val")) {
            if (json.isNull("item2Val")) {
                ((WatchStopWatchDataRealmProxyInterface) obj).realmSet$item2Val(null);
            } else {
                ((WatchStopWatchDataRealmProxyInterface) obj).realmSet$item2Val((String) json.getString("item2Val"));
            }
        }
        if (json.has("item3Val")) {
            if (json.isNull("item3Val")) {
                ((WatchStopWatchDataRealmProxyInterface) obj).realmSet$item3Val(null);
            } else {
                ((WatchStopWatchDataRealmProxyInterface) obj).realmSet$item3Val((String) json.getString("item3Val"));
            }
        }
        if (json.has("item4Val")) {
            if (json.isNull("item4Val")) {
                ((WatchStopWatchDataRealmProxyInterface) obj).realmSet$item4Val(null);
            } else {
                ((WatchStopWatchDataRealmProxyInterface) obj).realmSet$item4Val((String) json.getString("item4Val"));
            }
        }
        if (json.has("item5Val")) {
            if (json.isNull("item5Val")) {
                ((WatchStopWatchDataRealmProxyInterface) obj).realmSet$item5Val(null);
            } else {
                ((WatchStopWatchDataRealmProxyInterface) obj).realmSet$item5Val((String) json.getString("item5Val"));
            }
        }
        if (json.has("item6Val")) {
            if (json.isNull("item6Val")) {
                ((WatchStopWatchDataRealmProxyInterface) obj).realmSet$item6Val(null);
            } else {
                ((WatchStopWatchDataRealmProxyInterface) obj).realmSet$item6Val((String) json.getString("item6Val"));
            }
        }
        if (json.has("item7Val")) {
            if (json.isNull("item7Val")) {
                ((WatchStopWatchDataRealmProxyInterface) obj).realmSet$item7Val(null);
            } else {
                ((WatchStopWatchDataRealmProxyInterface) obj).realmSet$item7Val((String) json.getString("item7Val"));
            }
        }
        if (json.has("item8Val")) {
            if (json.isNull("item8Val")) {
                ((WatchStopWatchDataRealmProxyInterface) obj).realmSet$item8Val(null);
            } else {
                ((WatchStopWatchDataRealmProxyInterface) obj).realmSet$item8Val((String) json.getString("item8Val"));
            }
        }
        if (json.has("item9Val")) {
            if (json.isNull("item9Val")) {
                ((WatchStopWatchDataRealmProxyInterface) obj).realmSet$item9Val(null);
            } else {
                ((WatchStopWatchDataRealmProxyInterface) obj).realmSet$item9Val((String) json.getString("item9Val"));
            }
        }
        if (json.has("item10Val")) {
            if (json.isNull("item10Val")) {
                ((WatchStopWatchDataRealmProxyInterface) obj).realmSet$item10Val(null);
            } else {
                ((WatchStopWatchDataRealmProxyInterface) obj).realmSet$item10Val((String) json.getString("item10Val"));
            }
        }
        if (json.has("totalTime")) {
            if (json.isNull("totalTime")) {
                ((WatchStopWatchDataRealmProxyInterface) obj).realmSet$totalTime(null);
            } else {
                ((WatchStopWatchDataRealmProxyInterface) obj).realmSet$totalTime((String) json.getString("totalTime"));
            }
        }
        // enable and deviceId cannot hold null, so a JSON null for either throws. Fields written
        // before this point stay changed on obj.
        if (json.has("enable")) {
            if (json.isNull("enable")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'enable' to null.");
            } else {
                ((WatchStopWatchDataRealmProxyInterface) obj).realmSet$enable((boolean) json.getBoolean("enable"));
            }
        }
        // getInt in org.json converts numeric strings and doubles to int. The value "7", for
        // example, would store 7.
        if (json.has("deviceId")) {
            if (json.isNull("deviceId")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'deviceId' to null.");
            } else {
                ((WatchStopWatchDataRealmProxyInterface) obj).realmSet$deviceId((int) json.getInt("deviceId"));
            }
        }
        // The returned object is managed, whether it came from an existing row or a new one.
        // Callers need an open write transaction for the writes above.
        return obj;
    }

    /**
     * Reads one JSON object from a stream into a plain, unmanaged WatchStopWatchData, then copies
     * it into the Realm. Unlike the JSONObject path, this never updates an existing row, and the
     * key must appear with a non-null value.
     */
    @SuppressWarnings("cast")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static WatchStopWatchData createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        boolean jsonHasPrimaryKey = false;
        // A plain instance, so the setters called below are the model's own, not the row-writing
        // ones of this proxy.
        final WatchStopWatchData obj = new WatchStopWatchData();
        // Consumes the opening brace. The loop then reads name and value pairs until the object
        // ends.
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("stopWatchId")) {
                // peek looks at the next token without consuming it, so the null case and the
                // value case can each read it in their own way.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    // The null token is consumed before throwing, which leaves the reader
                    // positioned after the value for any caller that handles the exception.
                    throw new IllegalArgumentException("Trying to set non-nullable field 'stopWatchId' to null.");
                } else {
                    ((WatchStopWatchDataRealmProxyInterface) obj).realmSet$stopWatchId((int) reader.nextInt());
                    // The flag becomes true only for a non-null key. It is what the check after
                    // the loop relies on.
                    jsonHasPrimaryKey = true;
                }
            } else if (name.equals("item1Val")) {
                // A null string value is consumed with skipValue and stored as null. A non-null
                // value must be a string or a number, since nextString accepts both.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((WatchStopWatchDataRealmProxyInterface) obj).realmSet$item1Val(null);
                } else {
                    ((WatchStopWatchDataRealmProxyInterface) obj).realmSet$item1Val((String) reader.nextString());
                }
            } else if (name.equals("item2Val")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((WatchStopWatchDataRealmProxyInterface) obj).realmSet$item2Val(null);
                } else {
                    ((WatchStopWatchDataRealmProxyInterface) obj).realmSet$item2Val((String) reader.nextString());
                }
            } else if (name.equals("item3Val")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((WatchStopWatchDataRealmProxyInterface) obj).realmSet$item3Val(null);
                } else {
                    ((WatchStopWatchDataRealmProxyInterface) obj).realmSet$item3Val((String) reader.nextString());
                }
            } else if (name.equals("item4Val")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((WatchStopWatchDataRealmProxyInterface) obj).realmSet$item4Val(null);
                } else {
                    ((WatchStopWatchDataRealmProxyInterface) obj).realmSet$item4Val((String) reader.nextString());
                }
            } else if (name.equals("item5Val")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((WatchStopWatchDataRealmProxyInterface) obj).realmSet$item5Val(null);
                } else {
                    ((WatchStopWatchDataRealmProxyInterface) obj).realmSet$item5Val((String) reader.nextString());
                }
            } else if (name.equals("item6Val")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((WatchStopWatchDataRealmProxyInterface) obj).realmSet$item6Val(null);
                } else {
                    ((WatchStopWatchDataRealmProxyInterface) obj).realmSet$item6Val((String) reader.nextString());
                }
            } else if (name.equals("item7Val")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((WatchStopWatchDataRealmProxyInterface) obj).realmSet$item7Val(null);
                } else {
                    ((WatchStopWatchDataRealmProxyInterface) obj).realmSet$item7Val((String) reader.nextString());
                }
            } else if (name.equals("item8Val")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((WatchStopWatchDataRealmProxyInterface) obj).realmSet$item8Val(null);
                } else {
                    ((WatchStopWatchDataRealmProxyInterface) obj).realmSet$item8Val((String) reader.nextString());
                }
            } else if (name.equals("item9Val")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((WatchStopWatchDataRealmProxyInterface) obj).realmSet$item9Val(null);
                } else {
                    ((WatchStopWatchDataRealmProxyInterface) obj).realmSet$item9Val((String) reader.nextString());
                }
            } else if (name.equals("item10Val")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((WatchStopWatchDataRealmProxyInterface) obj).realmSet$item10Val(null);
                } else {
                    ((WatchStopWatchDataRealmProxyInterface) obj).realmSet$item10Val((String) reader.nextString());
                }
            } else if (name.equals("totalTime")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((WatchStopWatchDataRealmProxyInterface) obj).realmSet$totalTime(null);
                } else {
                    ((WatchStopWatchDataRealmProxyInterface) obj).realmSet$totalTime((String) reader.nextString());
                }
            } else if (name.equals("enable")) {
                // A null enable throws as in the JSONObject path, after its token has been
                // consumed.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'enable' to null.");
                } else {
                    ((WatchStopWatchDataRealmProxyInterface) obj).realmSet$enable((boolean) reader.nextBoolean());
                }
            } else if (name.equals("deviceId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'deviceId' to null.");
                } else {
                    ((WatchStopWatchDataRealmProxyInterface) obj).realmSet$deviceId((int) reader.nextInt());
                }
            } else {
                // Unknown names are skipped with their whole value, nested objects included, so
                // extra JSON fields do not break parsing.
                reader.skipValue();
            }
        }
        // Consumes the closing brace. This must happen before the key check, so the reader is
        // positioned after the whole object even when that check throws.
        reader.endObject();
        // A JSON object without stopWatchId, or one whose only key entry was null, never reaches
        // copyToRealm.
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'stopWatchId'.");
        }
        // copyToRealm stores the unmanaged object and returns the managed copy. The plain obj
        // itself stays unmanaged.
        return realm.copyToRealm(obj);
    }

    /**
     * Returns the managed object for object, with the cache as the first place to look. An object
     * that belongs to this same Realm is returned as it is. With update true, a row with the same
     * key is overwritten through update. Otherwise copy creates a new row.
     */
    public static WatchStopWatchData copyOrUpdate(Realm realm, WatchStopWatchData object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // A managed object bound to a Realm instance of another thread is refused. It cannot be
        // read safely from this thread.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // Same Realm file and, after the check above, same thread: the object is already managed
        // here and needs no copy.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return object;
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps source objects to their managed copies. An object met twice in one
        // operation yields the same copy and is not inserted twice.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (WatchStopWatchData) cachedRealmObject;
        } else {
            WatchStopWatchData realmObject = null;
            // canUpdate starts as update and is cleared when no row with this key exists, sending
            // the call down the copy path.
            boolean canUpdate = update;
            if (canUpdate) {
                Table table = realm.getTable(WatchStopWatchData.class);
                long pkColumnIndex = table.getPrimaryKey();
                // Reads the key from the source object, whichever kind it is, and looks for a row
                // holding it.
                long rowIndex = table.findFirstLong(pkColumnIndex, ((WatchStopWatchDataRealmProxyInterface) object).realmGet$stopWatchId());
                if (rowIndex == -1) {
                    canUpdate = false;
                } else {
                    try {
                        // Binds the proxy to the existing row without accepting default values, so
                        // the row's current cells survive construction until update overwrites
                        // them.
                        objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.schema.getColumnInfo(WatchStopWatchData.class), false, Collections.<String> emptyList());
                        realmObject = new io.realm.WatchStopWatchDataRealmProxy();
                        // Cached before update runs, so later lookups of the same source within
                        // this operation find this managed object.
                        cache.put(object, (RealmObjectProxy) realmObject);
                    } finally {
                        objectContext.clear();
                    }
                }
            }
            // update copies every non-key field from object into the existing row. copy creates a
            // new row with object's key.
            if (canUpdate) {
                return update(realm, realmObject, object, cache);
            } else {
                return copy(realm, object, update, cache);
            }
        }
    }

    /**
     * Creates a new managed row keyed by newObject's stopWatchId, then copies the other 13 fields
     * across through the setters. A cached copy is returned instead when newObject was already
     * handled in this operation.
     */
    public static WatchStopWatchData copy(Realm realm, WatchStopWatchData newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (WatchStopWatchData) cachedRealmObject;
        } else {
            // The key is fixed at creation and the third argument, false, turns off default
            // values. The setter calls that follow set every field explicitly.
            WatchStopWatchData realmObject = realm.createObjectInternal(WatchStopWatchData.class, ((WatchStopWatchDataRealmProxyInterface) newObject).realmGet$stopWatchId(), false, Collections.<String>emptyList());
            // Cached right after creation and before the field copies. A repeat lookup of the same
            // source while these copies run then finds the new row and does not create another.
            cache.put(newObject, (RealmObjectProxy) realmObject);
            ((WatchStopWatchDataRealmProxyInterface) realmObject).realmSet$item1Val(((WatchStopWatchDataRealmProxyInterface) newObject).realmGet$item1Val());
            ((WatchStopWatchDataRealmProxyInterface) realmObject).realmSet$item2Val(((WatchStopWatchDataRealmProxyInterface) newObject).realmGet$item2Val());
            ((WatchStopWatchDataRealmProxyInterface) realmObject).realmSet$item3Val(((WatchStopWatchDataRealmProxyInterface) newObject).realmGet$item3Val());
            ((WatchStopWatchDataRealmProxyInterface) realmObject).realmSet$item4Val(((WatchStopWatchDataRealmProxyInterface) newObject).realmGet$item4Val());
            ((WatchStopWatchDataRealmProxyInterface) realmObject).realmSet$item5Val(((WatchStopWatchDataRealmProxyInterface) newObject).realmGet$item5Val());
            ((WatchStopWatchDataRealmProxyInterface) realmObject).realmSet$item6Val(((WatchStopWatchDataRealmProxyInterface) newObject).realmGet$item6Val());
            ((WatchStopWatchDataRealmProxyInterface) realmObject).realmSet$item7Val(((WatchStopWatchDataRealmProxyInterface) newObject).realmGet$item7Val());
            ((WatchStopWatchDataRealmProxyInterface) realmObject).realmSet$item8Val(((WatchStopWatchDataRealmProxyInterface) newObject).realmGet$item8Val());
            ((WatchStopWatchDataRealmProxyInterface) realmObject).realmSet$item9Val(((WatchStopWatchDataRealmProxyInterface) newObject).realmGet$item9Val());
            ((WatchStopWatchDataRealmProxyInterface) realmObject).realmSet$item10Val(((WatchStopWatchDataRealmProxyInterface) newObject).realmGet$item10Val());
            ((WatchStopWatchDataRealmProxyInterface) realmObject).realmSet$totalTime(((WatchStopWatchDataRealmProxyInterface) newObject).realmGet$totalTime());
            ((WatchStopWatchDataRealmProxyInterface) realmObject).realmSet$enable(((WatchStopWatchDataRealmProxyInterface) newObject).realmGet$enable());
            ((WatchStopWatchDataRealmProxyInterface) realmObject).realmSet$deviceId(((WatchStopWatchDataRealmProxyInterface) newObject).realmGet$deviceId());
            // The returned object is the managed proxy, not newObject, which stays unmanaged.
            return realmObject;
        }
    }

    /**
     * Writes object into a new row through native table calls, without building a proxy, and
     * returns the row index. A row that already holds the same key makes it throw instead of
     * overwriting. An object already managed in this Realm just returns its row index.
     */
    public static long insert(Realm realm, WatchStopWatchData object, Map<RealmModel, Long> cache) {
        // An object already managed in this same Realm file has a row. Its index is returned and
        // nothing is written.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(WatchStopWatchData.class);
        // The native pointer is fetched once and used by the static Table calls below, which skip
        // the per-call checks a Row object makes.
        long tableNativePtr = table.getNativePtr();
        WatchStopWatchDataColumnInfo columnInfo = (WatchStopWatchDataColumnInfo) realm.schema.getColumnInfo(WatchStopWatchData.class);
        long pkColumnIndex = table.getPrimaryKey();
        long rowIndex = -1;
        // The key is read as a boxed value, so it can be passed to
        // throwDuplicatePrimaryKeyException when a row with that key is found.
        Object primaryKeyValue = ((WatchStopWatchDataRealmProxyInterface) object).realmGet$stopWatchId();
        if (primaryKeyValue != null) {
            // nativeFindFirstInt returns -1 when no row holds this key, which selects the create
            // branch below.
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((WatchStopWatchDataRealmProxyInterface)object).realmGet$stopWatchId());
        }
        if (rowIndex == -1) {
            // Creates a row that has only the key set. The other cells keep whatever values the
            // table gives a new row until the calls below write them.
            rowIndex = OsObject.createRowWithPrimaryKey(realm.sharedRealm, table, ((WatchStopWatchDataRealmProxyInterface)object).realmGet$stopWatchId());
        } else {
            // An existing row with the same key ends the insert here, before the cache entry or
            // any other field is written.
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // Records which row this object went to, so the bulk insert below can skip objects it has
        // already handled.
        cache.put(object, rowIndex);
        String realmGet$item1Val = ((WatchStopWatchDataRealmProxyInterface)object).realmGet$item1Val();
        // Null strings are skipped, leaving the new row's cell unset. insertOrUpdate instead
        // writes an explicit null, because it may reuse a row that already holds a value.
        if (realmGet$item1Val != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.item1ValIndex, rowIndex, realmGet$item1Val, false);
        }
        String realmGet$item2Val = ((WatchStopWatchDataRealmProxyInterface)object).realmGet$item2Val();
        if (realmGet$item2Val != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.item2ValIndex, rowIndex, realmGet$item2Val, false);
        }
        String realmGet$item3Val = ((WatchStopWatchDataRealmProxyInterface)object).realmGet$item3Val();
        if (realmGet$item3Val != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.item3ValIndex, rowIndex, realmGet$item3Val, false);
        }
        String realmGet$item4Val = ((WatchStopWatchDataRealmProxyInterface)object).realmGet$item4Val();
        if (realmGet$item4Val != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.item4ValIndex, rowIndex, realmGet$item4Val, false);
        }
        String realmGet$item5Val = ((WatchStopWatchDataRealmProxyInterface)object).realmGet$item5Val();
        if (realmGet$item5Val != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.item5ValIndex, rowIndex, realmGet$item5Val, false);
        }
        String realmGet$item6Val = ((WatchStopWatchDataRealmProxyInterface)object).realmGet$item6Val();
        if (realmGet$item6Val != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.item6ValIndex, rowIndex, realmGet$item6Val, false);
        }
        String realmGet$item7Val = ((WatchStopWatchDataRealmProxyInterface)object).realmGet$item7Val();
        if (realmGet$item7Val != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.item7ValIndex, rowIndex, realmGet$item7Val, false);
        }
        String realmGet$item8Val = ((WatchStopWatchDataRealmProxyInterface)object).realmGet$item8Val();
        if (realmGet$item8Val != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.item8ValIndex, rowIndex, realmGet$item8Val, false);
        }
        String realmGet$item9Val = ((WatchStopWatchDataRealmProxyInterface)object).realmGet$item9Val();
        if (realmGet$item9Val != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.item9ValIndex, rowIndex, realmGet$item9Val, false);
        }
        String realmGet$item10Val = ((WatchStopWatchDataRealmProxyInterface)object).realmGet$item10Val();
        if (realmGet$item10Val != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.item10ValIndex, rowIndex, realmGet$item10Val, false);
        }
        String realmGet$totalTime = ((WatchStopWatchDataRealmProxyInterface)object).realmGet$totalTime();
        if (realmGet$totalTime != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.totalTimeIndex, rowIndex, realmGet$totalTime, false);
        }
        // Primitives have no null case, so enable and deviceId are always written. The trailing
        // false marks these as ordinary writes, not defaults.
        Table.nativeSetBoolean(tableNativePtr, columnInfo.enableIndex, rowIndex, ((WatchStopWatchDataRealmProxyInterface)object).realmGet$enable(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.deviceIdIndex, rowIndex, ((WatchStopWatchDataRealmProxyInterface)object).realmGet$deviceId(), false);
        return rowIndex;
    }

    /**
     * Bulk form of insert. The table, column info and key column are resolved once, then each
     * object not yet in the cache is written as in the single-object version. A duplicate key
     * throws partway through, leaving the earlier rows of this call in place.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(WatchStopWatchData.class);
        long tableNativePtr = table.getNativePtr();
        WatchStopWatchDataColumnInfo columnInfo = (WatchStopWatchDataColumnInfo) realm.schema.getColumnInfo(WatchStopWatchData.class);
        long pkColumnIndex = table.getPrimaryKey();
        WatchStopWatchData object = null;
        while (objects.hasNext()) {
            object = (WatchStopWatchData) objects.next();
            // Objects already in the cache are skipped, so the same instance listed twice is
            // inserted once and does not raise a duplicate-key error.
            if(!cache.containsKey(object)) {
                // Objects managed by this Realm are not copied. Their existing row index is cached
                // and the loop moves on.
                if(object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = -1;
                Object primaryKeyValue = ((WatchStopWatchDataRealmProxyInterface)object).realmGet$stopWatchId();
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((WatchStopWatchDataRealmProxyInterface)object).realmGet$stopWatchId());
                }
                if (rowIndex == -1) {
                    rowIndex = OsObject.createRowWithPrimaryKey(realm.sharedRealm, table, ((WatchStopWatchDataRealmProxyInterface)object).realmGet$stopWatchId());
                } else {
                    Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                }
                // The cache entry is written before the field values, so the object counts as
                // handled even while its cells are still being filled.
                cache.put(object, rowIndex);
                String realmGet$item1Val = ((WatchStopWatchDataRealmProxyInterface)object).realmGet$item1Val();
                if (realmGet$item1Val != null) {
                  Table.nativeSetString(tableNativePtr, columnInfo.item1ValIndex, rowIndex, realmGet$item1Val, false);
                }
                String realmGet$item2Val = ((WatchStopWatchDataRealmProxyInterface)object).realmGet$item2Val();
                if (realmGet$item2Val != null) {
                  Table.nativeSetString(tableNativePtr, columnInfo.item2ValIndex, rowIndex, realmGet$item2Val, false);
                }
                String realmGet$item3Val = ((WatchStopWatchDataRealmProxyInterface)object).realmGet$item3Val();
                if (realmGet$item3Val != null) {
                  Table.nativeSetString(tableNativePtr, columnInfo.item3ValIndex, rowIndex, realmGet$item3Val, false);
                }
                String realmGet$item4Val = ((WatchStopWatchDataRealmProxyInterface)object).realmGet$item4Val();
                if (realmGet$item4Val != null) {
                  Table.nativeSetString(tableNativePtr, columnInfo.item4ValIndex, rowIndex, realmGet$item4Val, false);
                }
                String realmGet$item5Val = ((WatchStopWatchDataRealmProxyInterface)object).realmGet$item5Val();
                if (realmGet$item5Val != null) {
                  Table.nativeSetString(tableNativePtr, columnInfo.item5ValIndex, rowIndex, realmGet$item5Val, false);
                }
                String realmGet$item6Val = ((WatchStopWatchDataRealmProxyInterface)object).realmGet$item6Val();
                if (realmGet$item6Val != null) {
                  Table.nativeSetString(tableNativePtr, columnInfo.item6ValIndex, rowIndex, realmGet$item6Val, false);
                }
                String realmGet$item7Val = ((WatchStopWatchDataRealmProxyInterface)object).realmGet$item7Val();
                if (realmGet$item7Val != null) {
                  Table.nativeSetString(tableNativePtr, columnInfo.item7ValIndex, rowIndex, realmGet$item7Val, false);
                }
                String realmGet$item8Val = ((WatchStopWatchDataRealmProxyInterface)object).realmGet$item8Val();
                if (realmGet$item8Val != null) {
                  Table.nativeSetString(tableNativePtr, columnInfo.item8ValIndex, rowIndex, realmGet$item8Val, false);
                }
                String realmGet$item9Val = ((WatchStopWatchDataRealmProxyInterface)object).realmGet$item9Val();
                if (realmGet$item9Val != null) {
                  Table.nativeSetString(tableNativePtr, columnInfo.item9ValIndex, rowIndex, realmGet$item9Val, false);
                }
                String realmGet$item10Val = ((WatchStopWatchDataRealmProxyInterface)object).realmGet$item10Val();
                if (realmGet$item10Val != null) {
                  Table.nativeSetString(tableNativePtr, columnInfo.item10ValIndex, rowIndex, realmGet$item10Val, false);
                }
                String realmGet$totalTime = ((WatchStopWatchDataRealmProxyInterface)object).realmGet$totalTime();
                if (realmGet$totalTime != null) {
                  Table.nativeSetString(tableNativePtr, columnInfo.totalTimeIndex, rowIndex, realmGet$totalTime, false);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.enableIndex, rowIndex, ((WatchStopWatchDataRealmProxyInterface)object).realmGet$enable(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.deviceIdIndex, rowIndex, ((WatchStopWatchDataRealmProxyInterface)object).realmGet$deviceId(), false);
            }
        }
    }

    /**
     * Like insert, but a row with the same key is reused and overwritten instead of causing an
     * error. Every field, null included, is rewritten, so the row ends up matching object exactly
     * apart from its key.
     */
    public static long insertOrUpdate(Realm realm, WatchStopWatchData object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(WatchStopWatchData.class);
        long tableNativePtr = table.getNativePtr();
        WatchStopWatchDataColumnInfo columnInfo = (WatchStopWatchDataColumnInfo) realm.schema.getColumnInfo(WatchStopWatchData.class);
        long pkColumnIndex = table.getPrimaryKey();
        long rowIndex = -1;
        Object primaryKeyValue = ((WatchStopWatchDataRealmProxyInterface) object).realmGet$stopWatchId();
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((WatchStopWatchDataRealmProxyInterface)object).realmGet$stopWatchId());
        }
        // A missing key creates a new row. A found key keeps rowIndex and falls through to
        // overwrite that row.
        if (rowIndex == -1) {
            rowIndex = OsObject.createRowWithPrimaryKey(realm.sharedRealm, table, ((WatchStopWatchDataRealmProxyInterface)object).realmGet$stopWatchId());
        }
        // Cached with the row that was found or created, which the bulk form checks to avoid
        // handling the same object twice.
        cache.put(object, rowIndex);
        String realmGet$item1Val = ((WatchStopWatchDataRealmProxyInterface)object).realmGet$item1Val();
        if (realmGet$item1Val != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.item1ValIndex, rowIndex, realmGet$item1Val, false);
        } else {
          // Null writes an explicit null cell. Otherwise a value stored earlier in a reused row
          // would remain where the object now holds null.
          Table.nativeSetNull(tableNativePtr, columnInfo.item1ValIndex, rowIndex, false);
        }
        String realmGet$item2Val = ((WatchStopWatchDataRealmProxyInterface)object).realmGet$item2Val();
        if (realmGet$item2Val != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.item2ValIndex, rowIndex, realmGet$item2Val, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.item2ValIndex, rowIndex, false);
        }
        String realmGet$item3Val = ((WatchStopWatchDataRealmProxyInterface)object).realmGet$item3Val();
        if (realmGet$item3Val != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.item3ValIndex, rowIndex, realmGet$item3Val, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.item3ValIndex, rowIndex, false);
        }
        String realmGet$item4Val = ((WatchStopWatchDataRealmProxyInterface)object).realmGet$item4Val();
        if (realmGet$item4Val != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.item4ValIndex, rowIndex, realmGet$item4Val, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.item4ValIndex, rowIndex, false);
        }
        String realmGet$item5Val = ((WatchStopWatchDataRealmProxyInterface)object).realmGet$item5Val();
        if (realmGet$item5Val != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.item5ValIndex, rowIndex, realmGet$item5Val, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.item5ValIndex, rowIndex, false);
        }
        String realmGet$item6Val = ((WatchStopWatchDataRealmProxyInterface)object).realmGet$item6Val();
        if (realmGet$item6Val != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.item6ValIndex, rowIndex, realmGet$item6Val, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.item6ValIndex, rowIndex, false);
        }
        String realmGet$item7Val = ((WatchStopWatchDataRealmProxyInterface)object).realmGet$item7Val();
        if (realmGet$item7Val != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.item7ValIndex, rowIndex, realmGet$item7Val, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.item7ValIndex, rowIndex, false);
        }
        String realmGet$item8Val = ((WatchStopWatchDataRealmProxyInterface)object).realmGet$item8Val();
        if (realmGet$item8Val != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.item8ValIndex, rowIndex, realmGet$item8Val, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.item8ValIndex, rowIndex, false);
        }
        String realmGet$item9Val = ((WatchStopWatchDataRealmProxyInterface)object).realmGet$item9Val();
        if (realmGet$item9Val != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.item9ValIndex, rowIndex, realmGet$item9Val, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.item9ValIndex, rowIndex, false);
        }
        String realmGet$item10Val = ((WatchStopWatchDataRealmProxyInterface)object).realmGet$item10Val();
        if (realmGet$item10Val != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.item10ValIndex, rowIndex, realmGet$item10Val, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.item10ValIndex, rowIndex, false);
        }
        String realmGet$totalTime = ((WatchStopWatchDataRealmProxyInterface)object).realmGet$totalTime();
        if (realmGet$totalTime != null) {
          Table.nativeSetString(tableNativePtr, columnInfo.totalTimeIndex, rowIndex, realmGet$totalTime, false);
        } else {
          Table.nativeSetNull(tableNativePtr, columnInfo.totalTimeIndex, rowIndex, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.enableIndex, rowIndex, ((WatchStopWatchDataRealmProxyInterface)object).realmGet$enable(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.deviceIdIndex, rowIndex, ((WatchStopWatchDataRealmProxyInterface)object).realmGet$deviceId(), false);
        return rowIndex;
    }

    /**
     * Bulk form of insertOrUpdate. Tables and indices are resolved once, and each uncached object
     * is upserted by key with every field rewritten. Managed objects of this Realm are recorded by
     * their row index without writing.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(WatchStopWatchData.class);
        long tableNativePtr = table.getNativePtr();
        WatchStopWatchDataColumnInfo columnInfo = (WatchStopWatchDataColumnInfo) realm.schema.getColumnInfo(WatchStopWatchData.class);
        long pkColumnIndex = table.getPrimaryKey();
        WatchStopWatchData object = null;
        while (objects.hasNext()) {
            object = (WatchStopWatchData) objects.next();
            // The cache check lets the same instance appear several times in the iterator at the
            // cost of one write.
            if(!cache.containsKey(object)) {
                if(object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = -1;
                Object primaryKeyValue = ((WatchStopWatchDataRealmProxyInterface)object).realmGet$stopWatchId();
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((WatchStopWatchDataRealmProxyInterface)object).realmGet$stopWatchId());
                }
                if (rowIndex == -1) {
                    rowIndex = OsObject.createRowWithPrimaryKey(realm.sharedRealm, table, ((WatchStopWatchDataRealmProxyInterface)object).realmGet$stopWatchId());
                }
                // Stores the final row index for this object before its cells are written, as in
                // the single-object version.
                cache.put(object, rowIndex);
                String realmGet$item1Val = ((WatchStopWatchDataRealmProxyInterface)object).realmGet$item1Val();
                if (realmGet$item1Val != null) {
                  Table.nativeSetString(tableNativePtr, columnInfo.item1ValIndex, rowIndex, realmGet$item1Val, false);
                } else {
                  Table.nativeSetNull(tableNativePtr, columnInfo.item1ValIndex, rowIndex, false);
                }
                String realmGet$item2Val = ((WatchStopWatchDataRealmProxyInterface)object).realmGet$item2Val();
                if (realmGet$item2Val != null) {
                  Table.nativeSetString(tableNativePtr, columnInfo.item2ValIndex, rowIndex, realmGet$item2Val, false);
                } else {
                  Table.nativeSetNull(tableNativePtr, columnInfo.item2ValIndex, rowIndex, false);
                }
                String realmGet$item3Val = ((WatchStopWatchDataRealmProxyInterface)object).realmGet$item3Val();
                if (realmGet$item3Val != null) {
                  Table.nativeSetString(tableNativePtr, columnInfo.item3ValIndex, rowIndex, realmGet$item3Val, false);
                } else {
                  Table.nativeSetNull(tableNativePtr, columnInfo.item3ValIndex, rowIndex, false);
                }
                String realmGet$item4Val = ((WatchStopWatchDataRealmProxyInterface)object).realmGet$item4Val();
                if (realmGet$item4Val != null) {
                  Table.nativeSetString(tableNativePtr, columnInfo.item4ValIndex, rowIndex, realmGet$item4Val, false);
                } else {
                  Table.nativeSetNull(tableNativePtr, columnInfo.item4ValIndex, rowIndex, false);
                }
                String realmGet$item5Val = ((WatchStopWatchDataRealmProxyInterface)object).realmGet$item5Val();
                if (realmGet$item5Val != null) {
                  Table.nativeSetString(tableNativePtr, columnInfo.item5ValIndex, rowIndex, realmGet$item5Val, false);
                } else {
                  Table.nativeSetNull(tableNativePtr, columnInfo.item5ValIndex, rowIndex, false);
                }
                String realmGet$item6Val = ((WatchStopWatchDataRealmProxyInterface)object).realmGet$item6Val();
                if (realmGet$item6Val != null) {
                  Table.nativeSetString(tableNativePtr, columnInfo.item6ValIndex, rowIndex, realmGet$item6Val, false);
                } else {
                  Table.nativeSetNull(tableNativePtr, columnInfo.item6ValIndex, rowIndex, false);
                }
                String realmGet$item7Val = ((WatchStopWatchDataRealmProxyInterface)object).realmGet$item7Val();
                if (realmGet$item7Val != null) {
                  Table.nativeSetString(tableNativePtr, columnInfo.item7ValIndex, rowIndex, realmGet$item7Val, false);
                } else {
                  Table.nativeSetNull(tableNativePtr, columnInfo.item7ValIndex, rowIndex, false);
                }
                String realmGet$item8Val = ((WatchStopWatchDataRealmProxyInterface)object).realmGet$item8Val();
                if (realmGet$item8Val != null) {
                  Table.nativeSetString(tableNativePtr, columnInfo.item8ValIndex, rowIndex, realmGet$item8Val, false);
                } else {
                  Table.nativeSetNull(tableNativePtr, columnInfo.item8ValIndex, rowIndex, false);
                }
                String realmGet$item9Val = ((WatchStopWatchDataRealmProxyInterface)object).realmGet$item9Val();
                if (realmGet$item9Val != null) {
                  Table.nativeSetString(tableNativePtr, columnInfo.item9ValIndex, rowIndex, realmGet$item9Val, false);
                } else {
                  Table.nativeSetNull(tableNativePtr, columnInfo.item9ValIndex, rowIndex, false);
                }
                String realmGet$item10Val = ((WatchStopWatchDataRealmProxyInterface)object).realmGet$item10Val();
                if (realmGet$item10Val != null) {
                  Table.nativeSetString(tableNativePtr, columnInfo.item10ValIndex, rowIndex, realmGet$item10Val, false);
                } else {
                  Table.nativeSetNull(tableNativePtr, columnInfo.item10ValIndex, rowIndex, false);
                }
                String realmGet$totalTime = ((WatchStopWatchDataRealmProxyInterface)object).realmGet$totalTime();
                if (realmGet$totalTime != null) {
                  Table.nativeSetString(tableNativePtr, columnInfo.totalTimeIndex, rowIndex, realmGet$totalTime, false);
                } else {
                  Table.nativeSetNull(tableNativePtr, columnInfo.totalTimeIndex, rowIndex, false);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.enableIndex, rowIndex, ((WatchStopWatchDataRealmProxyInterface)object).realmGet$enable(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.deviceIdIndex, rowIndex, ((WatchStopWatchDataRealmProxyInterface)object).realmGet$deviceId(), false);
            }
        }
    }

    /**
     * Builds a plain, unmanaged copy of a managed object, copying all 14 fields including the key.
     * Depth limits and the cache follow the scheme shared with nested objects, though this model
     * holds no links, so only the top level is ever copied.
     */
    public static WatchStopWatchData createDetachedCopy(WatchStopWatchData realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        // Returns null past the depth limit. For example, currentDepth 2 with maxDepth 1 yields
        // null, as does a null object.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        // The cache is keyed by the managed object and records the shallowest depth at which it
        // was copied.
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        WatchStopWatchData unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new WatchStopWatchData();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                // For example, an object cached at depth 1 and met again at depth 2 returns the
                // existing copy as it is.
                return (WatchStopWatchData)cachedObject.object;
            }
            unmanagedObject = (WatchStopWatchData)cachedObject.object;
            // Met again at a lower depth, for example at 0 after being cached at 1: the same plain
            // instance is filled again and minDepth drops to 0.
            cachedObject.minDepth = currentDepth;
        }
        ((WatchStopWatchDataRealmProxyInterface) unmanagedObject).realmSet$stopWatchId(((WatchStopWatchDataRealmProxyInterface) realmObject).realmGet$stopWatchId());
        ((WatchStopWatchDataRealmProxyInterface) unmanagedObject).realmSet$item1Val(((WatchStopWatchDataRealmProxyInterface) realmObject).realmGet$item1Val());
        ((WatchStopWatchDataRealmProxyInterface) unmanagedObject).realmSet$item2Val(((WatchStopWatchDataRealmProxyInterface) realmObject).realmGet$item2Val());
        ((WatchStopWatchDataRealmProxyInterface) unmanagedObject).realmSet$item3Val(((WatchStopWatchDataRealmProxyInterface) realmObject).realmGet$item3Val());
        ((WatchStopWatchDataRealmProxyInterface) unmanagedObject).realmSet$item4Val(((WatchStopWatchDataRealmProxyInterface) realmObject).realmGet$item4Val());
        ((WatchStopWatchDataRealmProxyInterface) unmanagedObject).realmSet$item5Val(((WatchStopWatchDataRealmProxyInterface) realmObject).realmGet$item5Val());
        ((WatchStopWatchDataRealmProxyInterface) unmanagedObject).realmSet$item6Val(((WatchStopWatchDataRealmProxyInterface) realmObject).realmGet$item6Val());
        ((WatchStopWatchDataRealmProxyInterface) unmanagedObject).realmSet$item7Val(((WatchStopWatchDataRealmProxyInterface) realmObject).realmGet$item7Val());
        ((WatchStopWatchDataRealmProxyInterface) unmanagedObject).realmSet$item8Val(((WatchStopWatchDataRealmProxyInterface) realmObject).realmGet$item8Val());
        ((WatchStopWatchDataRealmProxyInterface) unmanagedObject).realmSet$item9Val(((WatchStopWatchDataRealmProxyInterface) realmObject).realmGet$item9Val());
        ((WatchStopWatchDataRealmProxyInterface) unmanagedObject).realmSet$item10Val(((WatchStopWatchDataRealmProxyInterface) realmObject).realmGet$item10Val());
        ((WatchStopWatchDataRealmProxyInterface) unmanagedObject).realmSet$totalTime(((WatchStopWatchDataRealmProxyInterface) realmObject).realmGet$totalTime());
        ((WatchStopWatchDataRealmProxyInterface) unmanagedObject).realmSet$enable(((WatchStopWatchDataRealmProxyInterface) realmObject).realmGet$enable());
        ((WatchStopWatchDataRealmProxyInterface) unmanagedObject).realmSet$deviceId(((WatchStopWatchDataRealmProxyInterface) realmObject).realmGet$deviceId());
        // The copy no longer refers to the Realm, so it can be read after the Realm closes.
        // Changes to it do not reach the database.
        return unmanagedObject;
    }

    /**
     * Overwrites every non-key field of the managed realmObject with newObject's values, nulls
     * included. The key is left alone, since the setter for a managed key throws. The cache
     * argument is not consulted.
     */
    static WatchStopWatchData update(Realm realm, WatchStopWatchData realmObject, WatchStopWatchData newObject, Map<RealmModel, RealmObjectProxy> cache) {
        ((WatchStopWatchDataRealmProxyInterface) realmObject).realmSet$item1Val(((WatchStopWatchDataRealmProxyInterface) newObject).realmGet$item1Val());
        ((WatchStopWatchDataRealmProxyInterface) realmObject).realmSet$item2Val(((WatchStopWatchDataRealmProxyInterface) newObject).realmGet$item2Val());
        ((WatchStopWatchDataRealmProxyInterface) realmObject).realmSet$item3Val(((WatchStopWatchDataRealmProxyInterface) newObject).realmGet$item3Val());
        ((WatchStopWatchDataRealmProxyInterface) realmObject).realmSet$item4Val(((WatchStopWatchDataRealmProxyInterface) newObject).realmGet$item4Val());
        ((WatchStopWatchDataRealmProxyInterface) realmObject).realmSet$item5Val(((WatchStopWatchDataRealmProxyInterface) newObject).realmGet$item5Val());
        ((WatchStopWatchDataRealmProxyInterface) realmObject).realmSet$item6Val(((WatchStopWatchDataRealmProxyInterface) newObject).realmGet$item6Val());
        ((WatchStopWatchDataRealmProxyInterface) realmObject).realmSet$item7Val(((WatchStopWatchDataRealmProxyInterface) newObject).realmGet$item7Val());
        ((WatchStopWatchDataRealmProxyInterface) realmObject).realmSet$item8Val(((WatchStopWatchDataRealmProxyInterface) newObject).realmGet$item8Val());
        ((WatchStopWatchDataRealmProxyInterface) realmObject).realmSet$item9Val(((WatchStopWatchDataRealmProxyInterface) newObject).realmGet$item9Val());
        ((WatchStopWatchDataRealmProxyInterface) realmObject).realmSet$item10Val(((WatchStopWatchDataRealmProxyInterface) newObject).realmGet$item10Val());
        ((WatchStopWatchDataRealmProxyInterface) realmObject).realmSet$totalTime(((WatchStopWatchDataRealmProxyInterface) newObject).realmGet$totalTime());
        ((WatchStopWatchDataRealmProxyInterface) realmObject).realmSet$enable(((WatchStopWatchDataRealmProxyInterface) newObject).realmGet$enable());
        ((WatchStopWatchDataRealmProxyInterface) realmObject).realmSet$deviceId(((WatchStopWatchDataRealmProxyInterface) newObject).realmGet$deviceId());
        // Returns the same managed object that was passed in, now holding newObject's values.
        return realmObject;
    }

    /**
     * Formats all 14 fields as {name:value} pairs inside "WatchStopWatchData = proxy[...]", with
     * null strings shown as "null".
     */
    @Override
    public String toString() {
        // An invalid object, for instance one whose row was deleted or whose Realm was closed,
        // returns a fixed string instead of reaching the getters, which would throw.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        // For example, key 3, enable true, deviceId 9 and all strings null give
        // "WatchStopWatchData =
        // proxy[{stopWatchId:3},{item1Val:null},…,{enable:true},{deviceId:9}]".
        StringBuilder stringBuilder = new StringBuilder("WatchStopWatchData = proxy[");
        stringBuilder.append("{stopWatchId:");
        stringBuilder.append(realmGet$stopWatchId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{item1Val:");
        // Each string getter is called twice, once for the null test and once for the value. Each
        // call repeats the validity check and the row read.
        stringBuilder.append(realmGet$item1Val() != null ? realmGet$item1Val() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{item2Val:");
        stringBuilder.append(realmGet$item2Val() != null ? realmGet$item2Val() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{item3Val:");
        stringBuilder.append(realmGet$item3Val() != null ? realmGet$item3Val() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{item4Val:");
        stringBuilder.append(realmGet$item4Val() != null ? realmGet$item4Val() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{item5Val:");
        stringBuilder.append(realmGet$item5Val() != null ? realmGet$item5Val() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{item6Val:");
        stringBuilder.append(realmGet$item6Val() != null ? realmGet$item6Val() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{item7Val:");
        stringBuilder.append(realmGet$item7Val() != null ? realmGet$item7Val() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{item8Val:");
        stringBuilder.append(realmGet$item8Val() != null ? realmGet$item8Val() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{item9Val:");
        stringBuilder.append(realmGet$item9Val() != null ? realmGet$item9Val() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{item10Val:");
        stringBuilder.append(realmGet$item10Val() != null ? realmGet$item10Val() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{totalTime:");
        stringBuilder.append(realmGet$totalTime() != null ? realmGet$totalTime() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{enable:");
        // The primitives are appended directly. They have no null case and need no fallback text.
        stringBuilder.append(realmGet$enable());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{deviceId:");
        stringBuilder.append(realmGet$deviceId());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Exposes the state set by realm$injectObjectContext. The copy and insert helpers use it to
     * find an object's Realm and row.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Hashes the object's identity, meaning the Realm path, table name and row index, and not its
     * field values. Two proxies on the same row therefore hash alike, and changing a field does
     * not change the hash.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        // Standard 17 and 31 combination. Each part is folded in as result = 31 × result + part,
        // with a null string counting as 0.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index into 32 bits. Index 5 contributes 5, and index 4294967297 (2^32 +
        // 1) gives 1 XOR 2^32, whose low 32 bits are 0.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * The table name used in validateTable, built as class_ followed by the model's simple name.
     */
    public static String getTableName() {
        return "class_WatchStopWatchData";
    }
}
