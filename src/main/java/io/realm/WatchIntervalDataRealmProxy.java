/*
 * Maps the WatchIntervalData model onto a Realm table named class_WatchIntervalData that has
 * sixteen columns and is keyed by the integer intervalId. A managed instance reads and writes its
 * fields directly on a table row through a ProxyState, which holds the owning Realm and that row,
 * and uses WatchIntervalDataColumnInfo for the column indexes. Static helpers build or check the
 * schema, turn JSON objects and JSON streams into rows, copy or update plain objects into a Realm,
 * bulk-insert them through native table calls, and make detached copies back out.
 * realm$injectObjectContext must run before any accessor, because every accessor dereferences the
 * state it sets.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import com.dradania.gshockplus2.ext.steptracker.data.entity.WatchIntervalData;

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

/**
 * Subclasses the model so that a managed row can be handed out wherever a WatchIntervalData is
 * expected. It implements the accessor interface, so each realmGet$/realmSet$ call goes to the
 * table row instead of to a Java field. Static helpers elsewhere in this class cast instances to
 * WatchIntervalDataRealmProxyInterface so that plain and managed objects are read and written the
 * same way.
 */
public class WatchIntervalDataRealmProxy extends WatchIntervalData
    implements RealmObjectProxy, WatchIntervalDataRealmProxyInterface {

    /**
     * Caches the table column index of each of the sixteen persisted fields, looked up once by
     * name, so that accessors never search columns by name on each read or write. The indexes come
     * from the actual table, so they follow the file's column order and not the order of
     * FIELD_NAMES or of these declarations.
     */
    static final class WatchIntervalDataColumnInfo extends ColumnInfo {
        long intervalIdIndex;
        long titleIndex;
        long setCountIndex;
        long item1IdIndex;
        long item2IdIndex;
        long item3IdIndex;
        long item4IdIndex;
        long item5IdIndex;
        long item1ValIndex;
        long item2ValIndex;
        long item3ValIndex;
        long item4ValIndex;
        long item5ValIndex;
        long totalTimeIndex;
        long grossTimeIndex;
        long deviceIdIndex;

        WatchIntervalDataColumnInfo(SharedRealm realm, Table table) {
            // The capacity passed to the base class is the number of addColumnDetails calls below.
            // Adding or removing a persisted field means changing this count, adding a lookup here
            // and a copy line in copy(ColumnInfo, ColumnInfo), and updating FIELD_NAMES, the
            // schema builder and the validation checks.
            super(16);
            // Each lookup pairs the field name with the RealmFieldType it must have and stores the
            // returned index. Integer fields use INTEGER and text fields use STRING. The same
            // pairing is checked again in validateTable and declared in createRealmObjectSchema.
            this.intervalIdIndex = addColumnDetails(table, "intervalId", RealmFieldType.INTEGER);
            this.titleIndex = addColumnDetails(table, "title", RealmFieldType.STRING);
            this.setCountIndex = addColumnDetails(table, "setCount", RealmFieldType.INTEGER);
            this.item1IdIndex = addColumnDetails(table, "item1Id", RealmFieldType.INTEGER);
            this.item2IdIndex = addColumnDetails(table, "item2Id", RealmFieldType.INTEGER);
            this.item3IdIndex = addColumnDetails(table, "item3Id", RealmFieldType.INTEGER);
            this.item4IdIndex = addColumnDetails(table, "item4Id", RealmFieldType.INTEGER);
            this.item5IdIndex = addColumnDetails(table, "item5Id", RealmFieldType.INTEGER);
            this.item1ValIndex = addColumnDetails(table, "item1Val", RealmFieldType.STRING);
            this.item2ValIndex = addColumnDetails(table, "item2Val", RealmFieldType.STRING);
            this.item3ValIndex = addColumnDetails(table, "item3Val", RealmFieldType.STRING);
            this.item4ValIndex = addColumnDetails(table, "item4Val", RealmFieldType.STRING);
            this.item5ValIndex = addColumnDetails(table, "item5Val", RealmFieldType.STRING);
            this.totalTimeIndex = addColumnDetails(table, "totalTime", RealmFieldType.STRING);
            this.grossTimeIndex = addColumnDetails(table, "grossTime", RealmFieldType.STRING);
            this.deviceIdIndex = addColumnDetails(table, "deviceId", RealmFieldType.INTEGER);
        }

        /**
         * Copy constructor used by copy(boolean). The base class receives the source and the
         * mutability flag, and then every index is pulled across by the copy(src, this) call
         * below.
         */
        WatchIntervalDataColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final ColumnInfo copy(boolean mutable) {
            // Produces a snapshot with identical indexes; the mutable flag decides whether the
            // base class treats the snapshot as changeable.
            return new WatchIntervalDataColumnInfo(this, mutable);
        }

        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            // Both casts assume each argument is a WatchIntervalDataColumnInfo. A ColumnInfo of
            // any other model passed here would fail with ClassCastException before any index is
            // copied.
            final WatchIntervalDataColumnInfo src = (WatchIntervalDataColumnInfo) rawSrc;
            final WatchIntervalDataColumnInfo dst = (WatchIntervalDataColumnInfo) rawDst;
            // Each of the sixteen indexes has to be listed here. A field left out keeps the long
            // default of 0 in the destination, so its accessor would silently read and write
            // column 0 instead of its own column.
            dst.intervalIdIndex = src.intervalIdIndex;
            dst.titleIndex = src.titleIndex;
            dst.setCountIndex = src.setCountIndex;
            dst.item1IdIndex = src.item1IdIndex;
            dst.item2IdIndex = src.item2IdIndex;
            dst.item3IdIndex = src.item3IdIndex;
            dst.item4IdIndex = src.item4IdIndex;
            dst.item5IdIndex = src.item5IdIndex;
            dst.item1ValIndex = src.item1ValIndex;
            dst.item2ValIndex = src.item2ValIndex;
            dst.item3ValIndex = src.item3ValIndex;
            dst.item4ValIndex = src.item4ValIndex;
            dst.item5ValIndex = src.item5ValIndex;
            dst.totalTimeIndex = src.totalTimeIndex;
            dst.grossTimeIndex = src.grossTimeIndex;
            dst.deviceIdIndex = src.deviceIdIndex;
        }
    }

    /**
     * Assigned only by realm$injectObjectContext. The getters and setters use it without a null
     * check, so they all depend on injection having happened first.
     */
    private WatchIntervalDataColumnInfo columnInfo;
    /**
     * Stays null until realm$injectObjectContext runs. Injection returns early once this is set,
     * so the first context seen by an instance is the one it keeps for its life.
     */
    private ProxyState<WatchIntervalData> proxyState;
    /**
     * Holds the persisted field names in declaration order. It is built once in the static block
     * and handed out by getFieldNames.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("intervalId");
        fieldNames.add("title");
        fieldNames.add("setCount");
        fieldNames.add("item1Id");
        fieldNames.add("item2Id");
        fieldNames.add("item3Id");
        fieldNames.add("item4Id");
        fieldNames.add("item5Id");
        fieldNames.add("item1Val");
        fieldNames.add("item2Val");
        fieldNames.add("item3Val");
        fieldNames.add("item4Val");
        fieldNames.add("item5Val");
        fieldNames.add("totalTime");
        fieldNames.add("grossTime");
        fieldNames.add("deviceId");
        // Wrapped as unmodifiable because getFieldNames returns this same shared list to every
        // caller. An add or remove through the returned list throws UnsupportedOperationException
        // instead of corrupting the field list for everyone else.
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    WatchIntervalDataRealmProxy() {
        // Ends the construction phase. After this, isUnderConstruction is false, so the setters
        // skip their default-value branch, check the Realm's validity and write through the Row.
        proxyState.setConstructionFinished();
    }

    @SuppressWarnings("cast")
    @Override
    public void realm$injectObjectContext() {
        // Makes injection idempotent: a second call does not replace the realm, row or column info
        // already bound to this instance.
        if (this.proxyState != null) {
            return;
        }

        // Reads the thread-local context that the caller filled in just before building the proxy.
        // In createOrUpdateUsingJsonObject and copyOrUpdate, that setup sits inside try/finally
        // with objectContext.clear(), so each proxy picks up only the row meant for it.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        // The cast requires the context to carry this model's column info. The callers shown pass
        // realm.schema.getColumnInfo(WatchIntervalData.class).
        this.columnInfo = (WatchIntervalDataColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<WatchIntervalData>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // This flag controls the setters' construction-time branch. When it is false, values
        // assigned while the object is still being built are dropped; when it is true, they are
        // written to the row.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        // The excluded field names travel with the proxy state. Every caller shown here passes an
        // empty list.
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @Override
    public int realmGet$intervalId() {
        proxyState.getRealm$realm().checkIfValid();
        // The column stores a long, and the cast narrows it to int. Values written through the int
        // setters always fit, so for them the round trip is exact. For example, writing 42 stores
        // 42L, which reads back as 42.
        return (int) proxyState.getRow$realm().getLong(columnInfo.intervalIdIndex);
    }

    @Override
    public void realmSet$intervalId(int value) {
        // While construction is in progress this returns silently, because the key was already
        // fixed when the row was created by createObjectInternal or
        // OsObject.createRowWithPrimaryKey.
        if (proxyState.isUnderConstruction()) {
            // default value of the primary key is always ignored.
            return;
        }

        // This is a primary key field, and it cannot be changed after an object is managed.
        proxyState.getRealm$realm().checkIfValid();
        // Once the object is managed, any call throws, but only after the validity check has run.
        // update and copy therefore never call this setter; the key only reaches a row through
        // createObjectInternal or createRowWithPrimaryKey.
        throw new RealmException("Primary key field 'intervalId' cannot be changed after object was created.");
    }

    @Override
    public String realmGet$title() {
        proxyState.getRealm$realm().checkIfValid();
        // The column is nullable, so this can return null. toString and the insert helpers test
        // for that before using the value.
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.titleIndex);
    }

    @Override
    public void realmSet$title(String value) {
        // This branch runs only while the proxy is being built. The value reaches the row only if
        // the context accepted default values; otherwise it is ignored and the row keeps what it
        // already holds.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // The write goes through the row's Table using the row index, with true as the final
            // argument. The managed path below uses Row setters instead, and the bulk insert
            // helpers pass false in that position.
            Row row = proxyState.getRow$realm();
            if (value == null) {
                // A null value becomes an explicit null cell, which the nullable STRING column
                // permits.
                row.getTable().setNull(columnInfo.titleIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.titleIndex, row.getIndex(), value, true);
            }
            return;
        }

        // The Realm is checked for validity before anything is written, so a closed or invalid
        // instance fails here without touching the row.
        proxyState.getRealm$realm().checkIfValid();
        // Null and non-null values take different Row calls because setString expects a string
        // value; setNull is the route for clearing this nullable column.
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.titleIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.titleIndex, value);
        }
    }

    @Override
    public int realmGet$setCount() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.setCountIndex);
    }

    @Override
    public void realmSet$setCount(int value) {
        // The integer setters have the same two phases as title, but no null branch, because a
        // primitive int can never be null. The value is widened to long for storage.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            // The construction-time write uses the same table-and-row-index route with the true
            // flag as the title setter, differing only in calling setLong.
            row.getTable().setLong(columnInfo.setCountIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.setCountIndex, value);
    }

    /**
     * The getters and setters for item1Id through item5Id repeat the setCount pattern, each using
     * its own cached column index.
     */
    @Override
    public int realmGet$item1Id() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.item1IdIndex);
    }

    @Override
    public void realmSet$item1Id(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            // This copies setCount's construction-time write; only the column index differs.
            row.getTable().setLong(columnInfo.item1IdIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        // The managed write validates the Realm first, like the other setters.
        proxyState.getRow$realm().setLong(columnInfo.item1IdIndex, value);
    }

    @Override
    public int realmGet$item2Id() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.item2IdIndex);
    }

    @Override
    public void realmSet$item2Id(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.item2IdIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.item2IdIndex, value);
    }

    @Override
    public int realmGet$item3Id() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.item3IdIndex);
    }

    @Override
    public void realmSet$item3Id(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.item3IdIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.item3IdIndex, value);
    }

    @Override
    public int realmGet$item4Id() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.item4IdIndex);
    }

    @Override
    public void realmSet$item4Id(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.item4IdIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.item4IdIndex, value);
    }

    @Override
    public int realmGet$item5Id() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.item5IdIndex);
    }

    @Override
    public void realmSet$item5Id(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.item5IdIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.item5IdIndex, value);
    }

    /**
     * The getters and setters for item1Val through item5Val, totalTime and grossTime repeat
     * title's null-aware pattern, each using its own cached column index.
     */
    @Override
    public String realmGet$item1Val() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.item1ValIndex);
    }

    @Override
    public void realmSet$item1Val(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                // A null value clears the cell even during construction, provided default values
                // are accepted.
                row.getTable().setNull(columnInfo.item1ValIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.item1ValIndex, row.getIndex(), value, true);
            }
            return;
        }

        // The managed path mirrors title: validate first, then either setNull or setString.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.item1ValIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.item1ValIndex, value);
        }
    }

    @Override
    public String realmGet$item2Val() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.item2ValIndex);
    }

    @Override
    public void realmSet$item2Val(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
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

    @Override
    public String realmGet$item3Val() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.item3ValIndex);
    }

    @Override
    public void realmSet$item3Val(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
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

    @Override
    public String realmGet$item4Val() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.item4ValIndex);
    }

    @Override
    public void realmSet$item4Val(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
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

    @Override
    public String realmGet$item5Val() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.item5ValIndex);
    }

    @Override
    public void realmSet$item5Val(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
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

    @Override
    public String realmGet$totalTime() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.totalTimeIndex);
    }

    @Override
    public void realmSet$totalTime(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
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

    @Override
    public String realmGet$grossTime() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.grossTimeIndex);
    }

    @Override
    public void realmSet$grossTime(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.grossTimeIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.grossTimeIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.grossTimeIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.grossTimeIndex, value);
        }
    }

    /**
     * deviceId is the last persisted field. It is a required int column handled like setCount, so
     * it also has no null branch.
     */
    @Override
    public int realmGet$deviceId() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.deviceIdIndex);
    }

    @Override
    public void realmSet$deviceId(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            // The construction-time write is the same table-level setLong with the true flag.
            row.getTable().setLong(columnInfo.deviceIdIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.deviceIdIndex, value);
    }

    /**
     * Returns the object schema for WatchIntervalData, creating it when the schema has no such
     * class. The add calls list fields in the same order as FIELD_NAMES.
     */
    public static RealmObjectSchema createRealmObjectSchema(RealmSchema realmSchema) {
        // An existing class is returned as is; its fields are neither re-added nor compared here.
        // Checking an existing table against the expected layout is done separately by
        // validateTable.
        if (!realmSchema.contains("WatchIntervalData")) {
            RealmObjectSchema realmObjectSchema = realmSchema.create("WatchIntervalData");
            // flags: primary key, indexed, required
            realmObjectSchema.add("intervalId", RealmFieldType.INTEGER, true, true, true);
            // title and the other STRING fields pass false for all three flags: they are not the
            // key, not indexed, and may be null.
            realmObjectSchema.add("title", RealmFieldType.STRING, false, false, false);
            // The non-key INTEGER fields pass only the last flag. That makes them required
            // (non-null), which matches the primitive int accessors that cannot carry a null.
            realmObjectSchema.add("setCount", RealmFieldType.INTEGER, false, false, true);
            realmObjectSchema.add("item1Id", RealmFieldType.INTEGER, false, false, true);
            realmObjectSchema.add("item2Id", RealmFieldType.INTEGER, false, false, true);
            realmObjectSchema.add("item3Id", RealmFieldType.INTEGER, false, false, true);
            realmObjectSchema.add("item4Id", RealmFieldType.INTEGER, false, false, true);
            realmObjectSchema.add("item5Id", RealmFieldType.INTEGER, false, false, true);
            realmObjectSchema.add("item1Val", RealmFieldType.STRING, false, false, false);
            realmObjectSchema.add("item2Val", RealmFieldType.STRING, false, false, false);
            realmObjectSchema.add("item3Val", RealmFieldType.STRING, false, false, false);
            realmObjectSchema.add("item4Val", RealmFieldType.STRING, false, false, false);
            realmObjectSchema.add("item5Val", RealmFieldType.STRING, false, false, false);
            realmObjectSchema.add("totalTime", RealmFieldType.STRING, false, false, false);
            realmObjectSchema.add("grossTime", RealmFieldType.STRING, false, false, false);
            // deviceId closes the list; it is required and not indexed, like the other int fields.
            realmObjectSchema.add("deviceId", RealmFieldType.INTEGER, false, false, true);
            return realmObjectSchema;
        }
        return realmSchema.get("WatchIntervalData");
    }

    /**
     * Checks an opened file's table against the sixteen expected columns and returns the resolved
     * column indexes. Any mismatch throws RealmMigrationNeededException carrying the file path.
     * The checks run in order: table present, column count, primary key, and then each field's
     * presence, type and nullability.
     */
    public static WatchIntervalDataColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        // The table name is the class name with the class_ prefix, the same string getTableName
        // returns.
        if (!sharedRealm.hasTable("class_WatchIntervalData")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "The 'WatchIntervalData' class is missing from the schema for this Realm.");
        }
        Table table = sharedRealm.getTable("class_WatchIntervalData");
        long columnCount = table.getColumnCount();
        // Fewer than sixteen columns is always fatal. More is tolerated only when
        // allowExtraColumns is true. For example, 15 columns throws; 17 columns with
        // allowExtraColumns true only logs a debug message and continues; 17 columns with it false
        // throws.
        if (columnCount != 16) {
            if (columnCount < 16) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is less than expected - expected 16 but was " + columnCount);
            }
            if (allowExtraColumns) {
                RealmLog.debug("Field count is more than expected - expected 16 but was %1$d", columnCount);
            } else {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is more than expected - expected 16 but was " + columnCount);
            }
        }
        // Builds a name-to-type map of the columns that actually exist, extras included, so the
        // per-field checks below can look up each field by name whatever its position.
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Resolves every index by name before the checks, because the nullability and primary key
        // checks below compare against these indexes.
        final WatchIntervalDataColumnInfo columnInfo = new WatchIntervalDataColumnInfo(sharedRealm, table);

        // The table must declare a primary key, and it must sit on the intervalId column. A key on
        // any other column throws and names the column that currently holds it.
        if (!table.hasPrimaryKey()) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Primary key not defined for field 'intervalId' in existing Realm file. @PrimaryKey was added.");
        } else {
            if (table.getPrimaryKey() != columnInfo.intervalIdIndex) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Primary Key annotation definition was changed, from field " + table.getColumnName(table.getPrimaryKey()) + " to field intervalId");
            }
        }

        // Each field goes through the same three checks, and the first failure throws: the column
        // exists, it has the expected type, and its nullability matches. int fields must be
        // non-nullable; String fields must be nullable.
        if (!columnTypes.containsKey("intervalId")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'intervalId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("intervalId") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'intervalId' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.intervalIdIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'intervalId' does support null values in the existing Realm file. Use corresponding boxed type for field 'intervalId' or migrate using RealmObjectSchema.setNullable().");
        }
        // intervalId also has to carry a search index, which matches the indexed flag given to it
        // in createRealmObjectSchema.
        if (!table.hasSearchIndex(table.getColumnIndex("intervalId"))) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Index not defined for field 'intervalId' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        // title is checked as a nullable STRING, following the same rules as the other text
        // fields.
        if (!columnTypes.containsKey("title")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'title' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("title") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'title' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.titleIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'title' is required. Either set @Required to field 'title' or migrate using RealmObjectSchema.setNullable().");
        }
        // setCount must be a non-nullable INTEGER, like the other int fields.
        if (!columnTypes.containsKey("setCount")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'setCount' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("setCount") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'setCount' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.setCountIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'setCount' does support null values in the existing Realm file. Use corresponding boxed type for field 'setCount' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("item1Id")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'item1Id' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("item1Id") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'item1Id' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.item1IdIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'item1Id' does support null values in the existing Realm file. Use corresponding boxed type for field 'item1Id' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("item2Id")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'item2Id' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("item2Id") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'item2Id' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.item2IdIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'item2Id' does support null values in the existing Realm file. Use corresponding boxed type for field 'item2Id' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("item3Id")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'item3Id' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("item3Id") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'item3Id' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.item3IdIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'item3Id' does support null values in the existing Realm file. Use corresponding boxed type for field 'item3Id' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("item4Id")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'item4Id' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("item4Id") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'item4Id' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.item4IdIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'item4Id' does support null values in the existing Realm file. Use corresponding boxed type for field 'item4Id' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("item5Id")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'item5Id' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("item5Id") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'item5Id' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.item5IdIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'item5Id' does support null values in the existing Realm file. Use corresponding boxed type for field 'item5Id' or migrate using RealmObjectSchema.setNullable().");
        }
        // item1Val through item5Val, totalTime and grossTime each repeat the nullable STRING
        // checks used for title.
        if (!columnTypes.containsKey("item1Val")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'item1Val' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("item1Val") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'item1Val' in existing Realm file.");
        }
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
        if (!columnTypes.containsKey("totalTime")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'totalTime' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("totalTime") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'totalTime' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.totalTimeIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'totalTime' is required. Either set @Required to field 'totalTime' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("grossTime")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'grossTime' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("grossTime") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'grossTime' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.grossTimeIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'grossTime' is required. Either set @Required to field 'grossTime' or migrate using RealmObjectSchema.setNullable().");
        }
        // deviceId is checked last, as a non-nullable INTEGER.
        if (!columnTypes.containsKey("deviceId")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'deviceId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("deviceId") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'deviceId' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.deviceIdIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'deviceId' does support null values in the existing Realm file. Use corresponding boxed type for field 'deviceId' or migrate using RealmObjectSchema.setNullable().");
        }
        // The returned column info holds indexes read from this table, so it stays correct even if
        // the file orders its columns differently from FIELD_NAMES.
        return columnInfo;
    }

    public static List<String> getFieldNames() {
        // Returns the shared unmodifiable list itself rather than a fresh copy on each call.
        return FIELD_NAMES;
    }

    /**
     * Creates, or with update set finds and overwrites, a managed row from an org.json object and
     * returns the managed object. Only keys present in the JSON are applied, so on an update any
     * absent field keeps its stored value.
     */
    @SuppressWarnings("cast")
    public static WatchIntervalData createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // The empty exclude list is passed on when a new object is created.
        final List<String> excludeFields = Collections.<String>emptyList();
        WatchIntervalDataRealmProxy obj = null;
        // On update, the primary key value is looked up first; any existing row with that key is
        // reused instead of creating a new one.
        if (update) {
            Table table = realm.getTable(WatchIntervalData.class);
            long pkColumnIndex = table.getPrimaryKey();
            long rowIndex = Table.NO_MATCH;
            // With org.json, isNull is true both for an explicit null and for a missing key, so in
            // either case no lookup happens and rowIndex stays NO_MATCH.
            if (!json.isNull("intervalId")) {
                rowIndex = table.findFirstLong(pkColumnIndex, json.getLong("intervalId"));
            }
            // A matching row is wrapped in a new proxy through the thread-local context, with
            // default values rejected. The finally block clears the context even if construction
            // fails, so a later proxy on this thread cannot pick up this row.
            if (rowIndex != Table.NO_MATCH) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.schema.getColumnInfo(WatchIntervalData.class), false, Collections.<String> emptyList());
                    obj = new WatchIntervalDataRealmProxy();
                } finally {
                    objectContext.clear();
                }
            }
        }
        // This branch runs when update was false or no row matched. A new row is created, and
        // default values are accepted during its construction.
        if (obj == null) {
            // The key is mandatory in this branch. Its absence throws IllegalArgumentException
            // before any row is created; an explicit JSON null is passed on as a null key.
            if (json.has("intervalId")) {
                if (json.isNull("intervalId")) {
                    obj = (WatchIntervalDataRealmProxy) realm.createObjectInternal(WatchIntervalData.class, null, true, excludeFields);
                } else {
                    // The JSON key value is read with getInt and passed on as the new row's
                    // primary key.
                    obj = (WatchIntervalDataRealmProxy) realm.createObjectInternal(WatchIntervalData.class, json.getInt("intervalId"), true, excludeFields);
                }
            } else {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'intervalId'.");
            }
        }
        // Each field is written only when its key is present. The nullable text fields accept a
        // JSON null and clear the cell.
        if (json.has("title")) {
            if (json.isNull("title")) {
                ((WatchIntervalDataRealmProxyInterface) obj).realmSet$title(null);
            } else {
                ((WatchIntervalDataRealmProxyInterface) obj).realmSet$title((String) json.getString("title"));
            }
        }
        // The int fields reject a JSON null with IllegalArgumentException. Fields handled earlier
        // in this method have already been written when that happens.
        if (json.has("setCount")) {
            if (json.isNull("setCount")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'setCount' to null.");
            } else {
                ((WatchIntervalDataRealmProxyInterface) obj).realmSet$setCount((int) json.getInt("setCount"));
            }
        }
        // item1Id through item5Id follow the setCount rule: a present non-null value is written,
        // and a null throws.
        if (json.has("item1Id")) {
            if (json.isNull("item1Id")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'item1Id' to null.");
            } else {
                ((WatchIntervalDataRealmProxyInterface) obj).realmSet$item1Id((int) json.getInt("item1Id"));
            }
        }
        if (json.has("item2Id")) {
            if (json.isNull("item2Id")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'item2Id' to null.");
            } else {
                ((WatchIntervalDataRealmProxyInterface) obj).realmSet$item2Id((int) json.getInt("item2Id"));
            }
        }
        if (json.has("item3Id")) {
            if (json.isNull("item3Id")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'item3Id' to null.");
            } else {
                ((WatchIntervalDataRealmProxyInterface) obj).realmSet$item3Id((int) json.getInt("item3Id"));
            }
        }
        if (json.has("item4Id")) {
            if (json.isNull("item4Id")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'item4Id' to null.");
            } else {
                ((WatchIntervalDataRealmProxyInterface) obj).realmSet$item4Id((int) json.getInt("item4Id"));
            }
        }
        if (json.has("item5Id")) {
            if (json.isNull("item5Id")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'item5Id' to null.");
            } else {
                ((WatchIntervalDataRealmProxyInterface) obj).realmSet$item5Id((int) json.getInt("item5Id"));
            }
        }
        // item1Val and the remaining text fields follow the title rule: a null clears the cell,
        // and anything else is read with getString.
        if (json.has("item1Val")) {
            if (json.isNull("item1Val")) {
                ((WatchIntervalDataRealmProxyInterface) obj).realmSet$item1Val(null);
            } else {
                ((WatchIntervalDataRealmProxyInterface) obj).realmSet$item1Val((String) json.getString("item1Val"));
            }
        }
        if (json.has("item2Val")) {
            if (json.isNull("item2Val")) {
                ((WatchIntervalDataRealmProxyInterface) obj).realmSet$item2Val(null);
            } else {
                ((WatchIntervalDataRealmProxyInterface) obj).realmSet$item2Val((String) json.getString("item2Val"));
            }
        }
        if (json.has("item3Val")) {
            if (json.isNull("item3Val")) {
                ((WatchIntervalDataRealmProxyInterface) obj).realmSet$item3Val(null);
            } else {
                ((WatchIntervalDataRealmProxyInterface) obj).realmSet$item3Val((String) json.getString("item3Val"));
            }
        }
        if (json.has("item4Val")) {
            if (json.isNull("item4Val")) {
                ((WatchIntervalDataRealmProxyInterface) obj).realmSet$item4Val(null);
            } else {
                ((WatchIntervalDataRealmProxyInterface) obj).realmSet$item4Val((String) json.getString("item4Val"));
            }
        }
        if (json.has("item5Val")) {
            if (json.isNull("item5Val")) {
                ((WatchIntervalDataRealmProxyInterface) obj).realmSet$item5Val(null);
            } else {
                ((WatchIntervalDataRealmProxyInterface) obj).realmSet$item5Val((String) json.getString("item5Val"));
            }
        }
        if (json.has("totalTime")) {
            if (json.isNull("totalTime")) {
                ((WatchIntervalDataRealmProxyInterface) obj).realmSet$totalTime(null);
            } else {
                ((WatchIntervalDataRealmProxyInterface) obj).realmSet$totalTime((String) json.getString("totalTime"));
            }
        }
        if (json.has("grossTime")) {
            if (json.isNull("grossTime")) {
                ((WatchIntervalDataRealmProxyInterface) obj).realmSet$grossTime(null);
            } else {
                ((WatchIntervalDataRealmProxyInterface) obj).realmSet$grossTime((String) json.getString("grossTime"));
            }
        }
        // deviceId is handled last under the same non-null rule as the other ints.
        if (json.has("deviceId")) {
            if (json.isNull("deviceId")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'deviceId' to null.");
            } else {
                ((WatchIntervalDataRealmProxyInterface) obj).realmSet$deviceId((int) json.getInt("deviceId"));
            }
        }
        // What is returned is the managed proxy, either the reused row or the newly created one,
        // not a detached copy.
        return obj;
    }

    /**
     * Builds a new managed row from a streaming JSON object. android.util.JsonReader needs API
     * level 11. Values go into a plain WatchIntervalData first, which copyToRealm then stores, so
     * this path always creates rather than updates.
     */
    @TargetApi(11)
    @SuppressWarnings("cast")
    public static WatchIntervalData createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        boolean jsonHasPrimaryKey = false;
        // The object being filled is a plain model instance, not a proxy, so no Realm row exists
        // until the final copyToRealm.
        final WatchIntervalData obj = new WatchIntervalData();
        // The reader must be positioned at the start of a JSON object; the loop then reads
        // name/value pairs until that object ends.
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("intervalId")) {
                // A null key is consumed and then rejected, because intervalId is a required int.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'intervalId' to null.");
                } else {
                    ((WatchIntervalDataRealmProxyInterface) obj).realmSet$intervalId((int) reader.nextInt());
                }
                // The flag is set only after a key value was actually read, so a stream without
                // intervalId fails the check after the loop.
                jsonHasPrimaryKey = true;
            } else if (name.equals("title")) {
                // Nullable text fields consume the null token with skipValue before storing null,
                // which keeps the reader in step for the next name.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((WatchIntervalDataRealmProxyInterface) obj).realmSet$title(null);
                } else {
                    ((WatchIntervalDataRealmProxyInterface) obj).realmSet$title((String) reader.nextString());
                }
            } else if (name.equals("setCount")) {
                // setCount and the other int fields, item1Id through item5Id and deviceId, consume
                // a null token and then throw IllegalArgumentException, abandoning the object
                // part-way through the stream.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'setCount' to null.");
                } else {
                    ((WatchIntervalDataRealmProxyInterface) obj).realmSet$setCount((int) reader.nextInt());
                }
            } else if (name.equals("item1Id")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'item1Id' to null.");
                } else {
                    ((WatchIntervalDataRealmProxyInterface) obj).realmSet$item1Id((int) reader.nextInt());
                }
            } else if (name.equals("item2Id")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'item2Id' to null.");
                } else {
                    ((WatchIntervalDataRealmProxyInterface) obj).realmSet$item2Id((int) reader.nextInt());
                }
            } else if (name.equals("item3Id")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'item3Id' to null.");
                } else {
                    ((WatchIntervalDataRealmProxyInterface) obj).realmSet$item3Id((int) reader.nextInt());
                }
            } else if (name.equals("item4Id")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'item4Id' to null.");
                } else {
                    ((WatchIntervalDataRealmProxyInterface) obj).realmSet$item4Id((int) reader.nextInt());
                }
            } else if (name.equals("item5Id")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'item5Id' to null.");
                } else {
                    ((WatchIntervalDataRealmProxyInterface) obj).realmSet$item5Id((int) reader.nextInt());
                }
            } else if (name.equals("item1Val")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((WatchIntervalDataRealmProxyInterface) obj).realmSet$item1Val(null);
                } else {
                    ((WatchIntervalDataRealmProxyInterface) obj).realmSet$item1Val((String) reader.nextString());
                }
            } else if (name.equals("item2Val")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((WatchIntervalDataRealmProxyInterface) obj).realmSet$item2Val(null);
                } else {
                    ((WatchIntervalDataRealmProxyInterface) obj).realmSet$item2Val((String) reader.nextString());
                }
            } else if (name.equals("item3Val")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((WatchIntervalDataRealmProxyInterface) obj).realmSet$item3Val(null);
                } else {
                    ((WatchIntervalDataRealmProxyInterface) obj).realmSet$item3Val((String) reader.nextString());
                }
            } else if (name.equals("item4Val")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((WatchIntervalDataRealmProxyInterface) obj).realmSet$item4Val(null);
                } else {
                    ((WatchIntervalDataRealmProxyInterface) obj).realmSet$item4Val((String) reader.nextString());
                }
            } else if (name.equals("item5Val")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((WatchIntervalDataRealmProxyInterface) obj).realmSet$item5Val(null);
                } else {
                    ((WatchIntervalDataRealmProxyInterface) obj).realmSet$item5Val((String) reader.nextString());
                }
            } else if (name.equals("totalTime")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((WatchIntervalDataRealmProxyInterface) obj).realmSet$totalTime(null);
                } else {
                    ((WatchIntervalDataRealmProxyInterface) obj).realmSet$totalTime((String) reader.nextString());
                }
            } else if (name.equals("grossTime")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((WatchIntervalDataRealmProxyInterface) obj).realmSet$grossTime(null);
                } else {
                    ((WatchIntervalDataRealmProxyInterface) obj).realmSet$grossTime((String) reader.nextString());
                }
            } else if (name.equals("deviceId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'deviceId' to null.");
                } else {
                    ((WatchIntervalDataRealmProxyInterface) obj).realmSet$deviceId((int) reader.nextInt());
                }
            } else {
                // Unknown names have their values skipped, so extra JSON keys are ignored instead
                // of failing the read.
                reader.skipValue();
            }
        }
        // The whole object is read before the primary key check. A missing key is therefore
        // reported only after the stream has moved past the object's closing brace.
        reader.endObject();
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'intervalId'.");
        }
        // copyToRealm turns the filled plain instance into a managed row and returns the managed
        // object.
        return realm.copyToRealm(obj);
    }

    /**
     * Makes object managed in realm, reusing or updating rows as needed. If object already lives
     * in a Realm with the same path, it is returned unchanged. If update is set and a row with the
     * same intervalId exists, that row is overwritten via update; otherwise copy creates a new
     * row. cache maps source objects to proxies already made during the same operation.
     */
    public static WatchIntervalData copyOrUpdate(Realm realm, WatchIntervalData object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        // Objects without a Realm, and proxies whose state has no Realm, skip this block and are
        // treated as plain data to copy.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null) {
            final BaseRealm otherRealm = ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm();
            // A managed source from another thread is rejected outright, since its row cannot be
            // read from this Realm's thread.
            if (otherRealm.threadId != realm.threadId) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
            }
            // When the paths match, the object is already stored in this Realm, so it is returned
            // unchanged. A managed object from a different file on the same thread falls through
            // and is copied.
            if (otherRealm.getPath().equals(realm.getPath())) {
                return object;
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // A source already handled in this operation returns its proxy, so the same source is
        // never written twice.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (WatchIntervalData) cachedRealmObject;
        }

        WatchIntervalData realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(WatchIntervalData.class);
            long pkColumnIndex = table.getPrimaryKey();
            // The key is read through the accessor interface, which works for both plain and
            // managed sources.
            long rowIndex = table.findFirstLong(pkColumnIndex, ((WatchIntervalDataRealmProxyInterface) object).realmGet$intervalId());
            // No row with that key means there is nothing to update, so control drops to the copy
            // path. For example, update true with intervalId 7 absent creates row 7, while update
            // true with 7 present overwrites row 7.
            if (rowIndex == Table.NO_MATCH) {
                canUpdate = false;
            } else {
                try {
                    // The existing row is wrapped with default values rejected, and the context is
                    // cleared in finally as in createOrUpdateUsingJsonObject.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.schema.getColumnInfo(WatchIntervalData.class), false, Collections.<String> emptyList());
                    realmObject = new WatchIntervalDataRealmProxy();
                    // The new proxy is cached before its fields are overwritten, so any later
                    // lookup of this source during the same operation reuses it.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    objectContext.clear();
                }
            }
        }

        // canUpdate is true only when update was requested and a matching row was found.
        return (canUpdate) ? update(realm, realmObject, object, cache) : copy(realm, object, update, cache);
    }

    /**
     * Creates a new row keyed by the source's intervalId and copies the other fifteen fields into
     * it with the managed setters. A source already in cache returns its earlier proxy instead.
     */
    public static WatchIntervalData copy(Realm realm, WatchIntervalData newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (WatchIntervalData) cachedRealmObject;
        }

        // default values are not accepted for the new object.
        WatchIntervalData realmObject = realm.createObjectInternal(WatchIntervalData.class, ((WatchIntervalDataRealmProxyInterface) newObject).realmGet$intervalId(), false, Collections.<String>emptyList());
        // The new proxy is registered before any field is copied, so a repeat lookup of newObject
        // in the same operation returns this row instead of creating another.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        ((WatchIntervalDataRealmProxyInterface) realmObject).realmSet$title(((WatchIntervalDataRealmProxyInterface) newObject).realmGet$title());
        ((WatchIntervalDataRealmProxyInterface) realmObject).realmSet$setCount(((WatchIntervalDataRealmProxyInterface) newObject).realmGet$setCount());
        ((WatchIntervalDataRealmProxyInterface) realmObject).realmSet$item1Id(((WatchIntervalDataRealmProxyInterface) newObject).realmGet$item1Id());
        ((WatchIntervalDataRealmProxyInterface) realmObject).realmSet$item2Id(((WatchIntervalDataRealmProxyInterface) newObject).realmGet$item2Id());
        ((WatchIntervalDataRealmProxyInterface) realmObject).realmSet$item3Id(((WatchIntervalDataRealmProxyInterface) newObject).realmGet$item3Id());
        ((WatchIntervalDataRealmProxyInterface) realmObject).realmSet$item4Id(((WatchIntervalDataRealmProxyInterface) newObject).realmGet$item4Id());
        ((WatchIntervalDataRealmProxyInterface) realmObject).realmSet$item5Id(((WatchIntervalDataRealmProxyInterface) newObject).realmGet$item5Id());
        ((WatchIntervalDataRealmProxyInterface) realmObject).realmSet$item1Val(((WatchIntervalDataRealmProxyInterface) newObject).realmGet$item1Val());
        ((WatchIntervalDataRealmProxyInterface) realmObject).realmSet$item2Val(((WatchIntervalDataRealmProxyInterface) newObject).realmGet$item2Val());
        ((WatchIntervalDataRealmProxyInterface) realmObject).realmSet$item3Val(((WatchIntervalDataRealmProxyInterface) newObject).realmGet$item3Val());
        ((WatchIntervalDataRealmProxyInterface) realmObject).realmSet$item4Val(((WatchIntervalDataRealmProxyInterface) newObject).realmGet$item4Val());
        ((WatchIntervalDataRealmProxyInterface) realmObject).realmSet$item5Val(((WatchIntervalDataRealmProxyInterface) newObject).realmGet$item5Val());
        ((WatchIntervalDataRealmProxyInterface) realmObject).realmSet$totalTime(((WatchIntervalDataRealmProxyInterface) newObject).realmGet$totalTime());
        ((WatchIntervalDataRealmProxyInterface) realmObject).realmSet$grossTime(((WatchIntervalDataRealmProxyInterface) newObject).realmGet$grossTime());
        ((WatchIntervalDataRealmProxyInterface) realmObject).realmSet$deviceId(((WatchIntervalDataRealmProxyInterface) newObject).realmGet$deviceId());
        // By this point the setters have taken the managed path, because construction had finished
        // when createObjectInternal returned.
        return realmObject;
    }

    /**
     * Writes object into a new row through native table calls without building a proxy, and
     * returns the row index. A managed object from the same file only reports its existing index.
     * An existing row with the same key throws a duplicate primary key exception instead of being
     * overwritten.
     */
    public static long insert(Realm realm, WatchIntervalData object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(WatchIntervalData.class);
        // The native table pointer and column info are fetched once and reused for every write
        // below.
        long tableNativePtr = table.getNativePtr();
        WatchIntervalDataColumnInfo columnInfo = (WatchIntervalDataColumnInfo) realm.schema.getColumnInfo(WatchIntervalData.class);
        long pkColumnIndex = table.getPrimaryKey();
        // The int key is boxed, so primaryKeyValue holds the same number as the object's
        // intervalId.
        Integer primaryKeyValue = ((WatchIntervalDataRealmProxyInterface)object).realmGet$intervalId();
        long rowIndex = Table.NO_MATCH;
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((WatchIntervalDataRealmProxyInterface)object).realmGet$intervalId());
        }
        // No match creates a row that already carries the key. A match throws, so for example
        // inserting intervalId 5 twice fails on the second call.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(realm.sharedRealm, table, ((WatchIntervalDataRealmProxyInterface)object).realmGet$intervalId());
        } else {
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // The row index is recorded against the source before the fields are written.
        cache.put(object, rowIndex);
        // A null text value is simply not written here, whereas insertOrUpdate writes an explicit
        // null in the same situation.
        String realmGet$title = ((WatchIntervalDataRealmProxyInterface)object).realmGet$title();
        if (realmGet$title != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.titleIndex, rowIndex, realmGet$title, false);
        }
        // The int fields are written unconditionally, with false as the final flag, as in every
        // native write in this method.
        Table.nativeSetLong(tableNativePtr, columnInfo.setCountIndex, rowIndex, ((WatchIntervalDataRealmProxyInterface)object).realmGet$setCount(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.item1IdIndex, rowIndex, ((WatchIntervalDataRealmProxyInterface)object).realmGet$item1Id(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.item2IdIndex, rowIndex, ((WatchIntervalDataRealmProxyInterface)object).realmGet$item2Id(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.item3IdIndex, rowIndex, ((WatchIntervalDataRealmProxyInterface)object).realmGet$item3Id(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.item4IdIndex, rowIndex, ((WatchIntervalDataRealmProxyInterface)object).realmGet$item4Id(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.item5IdIndex, rowIndex, ((WatchIntervalDataRealmProxyInterface)object).realmGet$item5Id(), false);
        String realmGet$item1Val = ((WatchIntervalDataRealmProxyInterface)object).realmGet$item1Val();
        if (realmGet$item1Val != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.item1ValIndex, rowIndex, realmGet$item1Val, false);
        }
        String realmGet$item2Val = ((WatchIntervalDataRealmProxyInterface)object).realmGet$item2Val();
        if (realmGet$item2Val != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.item2ValIndex, rowIndex, realmGet$item2Val, false);
        }
        String realmGet$item3Val = ((WatchIntervalDataRealmProxyInterface)object).realmGet$item3Val();
        if (realmGet$item3Val != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.item3ValIndex, rowIndex, realmGet$item3Val, false);
        }
        String realmGet$item4Val = ((WatchIntervalDataRealmProxyInterface)object).realmGet$item4Val();
        if (realmGet$item4Val != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.item4ValIndex, rowIndex, realmGet$item4Val, false);
        }
        String realmGet$item5Val = ((WatchIntervalDataRealmProxyInterface)object).realmGet$item5Val();
        if (realmGet$item5Val != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.item5ValIndex, rowIndex, realmGet$item5Val, false);
        }
        String realmGet$totalTime = ((WatchIntervalDataRealmProxyInterface)object).realmGet$totalTime();
        if (realmGet$totalTime != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.totalTimeIndex, rowIndex, realmGet$totalTime, false);
        }
        String realmGet$grossTime = ((WatchIntervalDataRealmProxyInterface)object).realmGet$grossTime();
        if (realmGet$grossTime != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.grossTimeIndex, rowIndex, realmGet$grossTime, false);
        }
        // deviceId is the last column written; the new row index is then returned to the caller.
        Table.nativeSetLong(tableNativePtr, columnInfo.deviceIdIndex, rowIndex, ((WatchIntervalDataRealmProxyInterface)object).realmGet$deviceId(), false);
        return rowIndex;
    }

    /**
     * The batch form of insert. The table, native pointer, column info and primary key index are
     * resolved once for the whole iterator. A duplicate key throws part-way through, and rows
     * written for earlier objects in the batch remain.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(WatchIntervalData.class);
        long tableNativePtr = table.getNativePtr();
        WatchIntervalDataColumnInfo columnInfo = (WatchIntervalDataColumnInfo) realm.schema.getColumnInfo(WatchIntervalData.class);
        long pkColumnIndex = table.getPrimaryKey();
        WatchIntervalData object = null;
        while (objects.hasNext()) {
            // Every element must be a WatchIntervalData; any other RealmModel fails this cast with
            // ClassCastException.
            object = (WatchIntervalData) objects.next();
            // Objects already in cache are skipped, so an object that appears twice in the
            // iterator is inserted only once.
            if(!cache.containsKey(object)) {
                // A managed object from the same file is recorded with its current row index and
                // left untouched.
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                Integer primaryKeyValue = ((WatchIntervalDataRealmProxyInterface)object).realmGet$intervalId();
                long rowIndex = Table.NO_MATCH;
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((WatchIntervalDataRealmProxyInterface)object).realmGet$intervalId());
                }
                // The key lookup and duplicate rule match the single-object insert.
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(realm.sharedRealm, table, ((WatchIntervalDataRealmProxyInterface)object).realmGet$intervalId());
                } else {
                    Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                }
                cache.put(object, rowIndex);
                // The field writes repeat the single-object insert, where null strings are left
                // unwritten.
                String realmGet$title = ((WatchIntervalDataRealmProxyInterface)object).realmGet$title();
                if (realmGet$title != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.titleIndex, rowIndex, realmGet$title, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.setCountIndex, rowIndex, ((WatchIntervalDataRealmProxyInterface)object).realmGet$setCount(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.item1IdIndex, rowIndex, ((WatchIntervalDataRealmProxyInterface)object).realmGet$item1Id(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.item2IdIndex, rowIndex, ((WatchIntervalDataRealmProxyInterface)object).realmGet$item2Id(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.item3IdIndex, rowIndex, ((WatchIntervalDataRealmProxyInterface)object).realmGet$item3Id(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.item4IdIndex, rowIndex, ((WatchIntervalDataRealmProxyInterface)object).realmGet$item4Id(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.item5IdIndex, rowIndex, ((WatchIntervalDataRealmProxyInterface)object).realmGet$item5Id(), false);
                String realmGet$item1Val = ((WatchIntervalDataRealmProxyInterface)object).realmGet$item1Val();
                if (realmGet$item1Val != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.item1ValIndex, rowIndex, realmGet$item1Val, false);
                }
                String realmGet$item2Val = ((WatchIntervalDataRealmProxyInterface)object).realmGet$item2Val();
                if (realmGet$item2Val != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.item2ValIndex, rowIndex, realmGet$item2Val, false);
                }
                String realmGet$item3Val = ((WatchIntervalDataRealmProxyInterface)object).realmGet$item3Val();
                if (realmGet$item3Val != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.item3ValIndex, rowIndex, realmGet$item3Val, false);
                }
                String realmGet$item4Val = ((WatchIntervalDataRealmProxyInterface)object).realmGet$item4Val();
                if (realmGet$item4Val != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.item4ValIndex, rowIndex, realmGet$item4Val, false);
                }
                String realmGet$item5Val = ((WatchIntervalDataRealmProxyInterface)object).realmGet$item5Val();
                if (realmGet$item5Val != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.item5ValIndex, rowIndex, realmGet$item5Val, false);
                }
                String realmGet$totalTime = ((WatchIntervalDataRealmProxyInterface)object).realmGet$totalTime();
                if (realmGet$totalTime != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.totalTimeIndex, rowIndex, realmGet$totalTime, false);
                }
                String realmGet$grossTime = ((WatchIntervalDataRealmProxyInterface)object).realmGet$grossTime();
                if (realmGet$grossTime != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.grossTimeIndex, rowIndex, realmGet$grossTime, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.deviceIdIndex, rowIndex, ((WatchIntervalDataRealmProxyInterface)object).realmGet$deviceId(), false);
            }
        }
    }

    /**
     * Like insert, but an existing row with the same intervalId is reused and fully overwritten
     * instead of raising a duplicate error. Returns the row index that was written.
     */
    public static long insertOrUpdate(Realm realm, WatchIntervalData object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(WatchIntervalData.class);
        long tableNativePtr = table.getNativePtr();
        WatchIntervalDataColumnInfo columnInfo = (WatchIntervalDataColumnInfo) realm.schema.getColumnInfo(WatchIntervalData.class);
        long pkColumnIndex = table.getPrimaryKey();
        Integer primaryKeyValue = ((WatchIntervalDataRealmProxyInterface)object).realmGet$intervalId();
        long rowIndex = Table.NO_MATCH;
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((WatchIntervalDataRealmProxyInterface)object).realmGet$intervalId());
        }
        // Only a missing key creates a new row; a found row keeps its index and is overwritten
        // below.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(realm.sharedRealm, table, ((WatchIntervalDataRealmProxyInterface)object).realmGet$intervalId());
        }
        cache.put(object, rowIndex);
        // Every field is written, including nulls, so a value stored earlier cannot survive. For
        // example, if the stored title is "A" and the object's title is null, the cell is cleared.
        String realmGet$title = ((WatchIntervalDataRealmProxyInterface)object).realmGet$title();
        if (realmGet$title != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.titleIndex, rowIndex, realmGet$title, false);
        }
        else {
            Table.nativeSetNull(tableNativePtr, columnInfo.titleIndex, rowIndex, false);
        }
        // The int fields are overwritten unconditionally, as in insert.
        Table.nativeSetLong(tableNativePtr, columnInfo.setCountIndex, rowIndex, ((WatchIntervalDataRealmProxyInterface)object).realmGet$setCount(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.item1IdIndex, rowIndex, ((WatchIntervalDataRealmProxyInterface)object).realmGet$item1Id(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.item2IdIndex, rowIndex, ((WatchIntervalDataRealmProxyInterface)object).realmGet$item2Id(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.item3IdIndex, rowIndex, ((WatchIntervalDataRealmProxyInterface)object).realmGet$item3Id(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.item4IdIndex, rowIndex, ((WatchIntervalDataRealmProxyInterface)object).realmGet$item4Id(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.item5IdIndex, rowIndex, ((WatchIntervalDataRealmProxyInterface)object).realmGet$item5Id(), false);
        String realmGet$item1Val = ((WatchIntervalDataRealmProxyInterface)object).realmGet$item1Val();
        if (realmGet$item1Val != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.item1ValIndex, rowIndex, realmGet$item1Val, false);
        }
        else {
            Table.nativeSetNull(tableNativePtr, columnInfo.item1ValIndex, rowIndex, false);
        }
        String realmGet$item2Val = ((WatchIntervalDataRealmProxyInterface)object).realmGet$item2Val();
        if (realmGet$item2Val != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.item2ValIndex, rowIndex, realmGet$item2Val, false);
        }
        else {
            Table.nativeSetNull(tableNativePtr, columnInfo.item2ValIndex, rowIndex, false);
        }
        String realmGet$item3Val = ((WatchIntervalDataRealmProxyInterface)object).realmGet$item3Val();
        if (realmGet$item3Val != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.item3ValIndex, rowIndex, realmGet$item3Val, false);
        }
        else {
            Table.nativeSetNull(tableNativePtr, columnInfo.item3ValIndex, rowIndex, false);
        }
        String realmGet$item4Val = ((WatchIntervalDataRealmProxyInterface)object).realmGet$item4Val();
        if (realmGet$item4Val != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.item4ValIndex, rowIndex, realmGet$item4Val, false);
        }
        else {
            Table.nativeSetNull(tableNativePtr, columnInfo.item4ValIndex, rowIndex, false);
        }
        String realmGet$item5Val = ((WatchIntervalDataRealmProxyInterface)object).realmGet$item5Val();
        if (realmGet$item5Val != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.item5ValIndex, rowIndex, realmGet$item5Val, false);
        }
        else {
            Table.nativeSetNull(tableNativePtr, columnInfo.item5ValIndex, rowIndex, false);
        }
        String realmGet$totalTime = ((WatchIntervalDataRealmProxyInterface)object).realmGet$totalTime();
        if (realmGet$totalTime != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.totalTimeIndex, rowIndex, realmGet$totalTime, false);
        }
        else {
            Table.nativeSetNull(tableNativePtr, columnInfo.totalTimeIndex, rowIndex, false);
        }
        String realmGet$grossTime = ((WatchIntervalDataRealmProxyInterface)object).realmGet$grossTime();
        if (realmGet$grossTime != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.grossTimeIndex, rowIndex, realmGet$grossTime, false);
        }
        else {
            Table.nativeSetNull(tableNativePtr, columnInfo.grossTimeIndex, rowIndex, false);
        }
        // After deviceId, all fifteen non-key columns of the row hold the object's values.
        Table.nativeSetLong(tableNativePtr, columnInfo.deviceIdIndex, rowIndex, ((WatchIntervalDataRealmProxyInterface)object).realmGet$deviceId(), false);
        return rowIndex;
    }

    /**
     * The batch form of insertOrUpdate, with the table lookups resolved once. When two objects in
     * the iterator share an intervalId, both map to the same row and the later one's values are
     * what remain.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(WatchIntervalData.class);
        long tableNativePtr = table.getNativePtr();
        WatchIntervalDataColumnInfo columnInfo = (WatchIntervalDataColumnInfo) realm.schema.getColumnInfo(WatchIntervalData.class);
        long pkColumnIndex = table.getPrimaryKey();
        WatchIntervalData object = null;
        while (objects.hasNext()) {
            object = (WatchIntervalData) objects.next();
            // As in the batch insert, objects already in cache are skipped, and managed objects
            // from the same file are only recorded.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                Integer primaryKeyValue = ((WatchIntervalDataRealmProxyInterface)object).realmGet$intervalId();
                long rowIndex = Table.NO_MATCH;
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((WatchIntervalDataRealmProxyInterface)object).realmGet$intervalId());
                }
                // A found row is reused without error, unlike the batch insert.
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(realm.sharedRealm, table, ((WatchIntervalDataRealmProxyInterface)object).realmGet$intervalId());
                }
                cache.put(object, rowIndex);
                // Nulls are written explicitly here, matching the single-object insertOrUpdate.
                String realmGet$title = ((WatchIntervalDataRealmProxyInterface)object).realmGet$title();
                if (realmGet$title != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.titleIndex, rowIndex, realmGet$title, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.titleIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.setCountIndex, rowIndex, ((WatchIntervalDataRealmProxyInterface)object).realmGet$setCount(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.item1IdIndex, rowIndex, ((WatchIntervalDataRealmProxyInterface)object).realmGet$item1Id(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.item2IdIndex, rowIndex, ((WatchIntervalDataRealmProxyInterface)object).realmGet$item2Id(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.item3IdIndex, rowIndex, ((WatchIntervalDataRealmProxyInterface)object).realmGet$item3Id(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.item4IdIndex, rowIndex, ((WatchIntervalDataRealmProxyInterface)object).realmGet$item4Id(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.item5IdIndex, rowIndex, ((WatchIntervalDataRealmProxyInterface)object).realmGet$item5Id(), false);
                String realmGet$item1Val = ((WatchIntervalDataRealmProxyInterface)object).realmGet$item1Val();
                if (realmGet$item1Val != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.item1ValIndex, rowIndex, realmGet$item1Val, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.item1ValIndex, rowIndex, false);
                }
                String realmGet$item2Val = ((WatchIntervalDataRealmProxyInterface)object).realmGet$item2Val();
                if (realmGet$item2Val != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.item2ValIndex, rowIndex, realmGet$item2Val, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.item2ValIndex, rowIndex, false);
                }
                String realmGet$item3Val = ((WatchIntervalDataRealmProxyInterface)object).realmGet$item3Val();
                if (realmGet$item3Val != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.item3ValIndex, rowIndex, realmGet$item3Val, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.item3ValIndex, rowIndex, false);
                }
                String realmGet$item4Val = ((WatchIntervalDataRealmProxyInterface)object).realmGet$item4Val();
                if (realmGet$item4Val != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.item4ValIndex, rowIndex, realmGet$item4Val, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.item4ValIndex, rowIndex, false);
                }
                String realmGet$item5Val = ((WatchIntervalDataRealmProxyInterface)object).realmGet$item5Val();
                if (realmGet$item5Val != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.item5ValIndex, rowIndex, realmGet$item5Val, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.item5ValIndex, rowIndex, false);
                }
                String realmGet$totalTime = ((WatchIntervalDataRealmProxyInterface)object).realmGet$totalTime();
                if (realmGet$totalTime != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.totalTimeIndex, rowIndex, realmGet$totalTime, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.totalTimeIndex, rowIndex, false);
                }
                String realmGet$grossTime = ((WatchIntervalDataRealmProxyInterface)object).realmGet$grossTime();
                if (realmGet$grossTime != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.grossTimeIndex, rowIndex, realmGet$grossTime, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.grossTimeIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.deviceIdIndex, rowIndex, ((WatchIntervalDataRealmProxyInterface)object).realmGet$deviceId(), false);
            }
        }
    }

    /**
     * Builds a plain, unmanaged WatchIntervalData holding the values of realmObject. cache maps
     * each source to the copy already made and the shallowest depth at which it was made. A null
     * source, or a depth beyond maxDepth, yields null.
     */
    public static WatchIntervalData createDetachedCopy(WatchIntervalData realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // For example, currentDepth 3 with maxDepth 2 returns null, so nothing deeper than
        // maxDepth is copied.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        WatchIntervalData unmanagedObject;
        // The first visit creates the copy and records the current depth as its minimum.
        if (cachedObject == null) {
            unmanagedObject = new WatchIntervalData();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (WatchIntervalData)cachedObject.object;
            }
            // The cached instance is refilled in place, so references to it handed out earlier see
            // the refreshed values.
            unmanagedObject = (WatchIntervalData)cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        ((WatchIntervalDataRealmProxyInterface) unmanagedObject).realmSet$intervalId(((WatchIntervalDataRealmProxyInterface) realmObject).realmGet$intervalId());
        ((WatchIntervalDataRealmProxyInterface) unmanagedObject).realmSet$title(((WatchIntervalDataRealmProxyInterface) realmObject).realmGet$title());
        ((WatchIntervalDataRealmProxyInterface) unmanagedObject).realmSet$setCount(((WatchIntervalDataRealmProxyInterface) realmObject).realmGet$setCount());
        ((WatchIntervalDataRealmProxyInterface) unmanagedObject).realmSet$item1Id(((WatchIntervalDataRealmProxyInterface) realmObject).realmGet$item1Id());
        ((WatchIntervalDataRealmProxyInterface) unmanagedObject).realmSet$item2Id(((WatchIntervalDataRealmProxyInterface) realmObject).realmGet$item2Id());
        ((WatchIntervalDataRealmProxyInterface) unmanagedObject).realmSet$item3Id(((WatchIntervalDataRealmProxyInterface) realmObject).realmGet$item3Id());
        ((WatchIntervalDataRealmProxyInterface) unmanagedObject).realmSet$item4Id(((WatchIntervalDataRealmProxyInterface) realmObject).realmGet$item4Id());
        ((WatchIntervalDataRealmProxyInterface) unmanagedObject).realmSet$item5Id(((WatchIntervalDataRealmProxyInterface) realmObject).realmGet$item5Id());
        ((WatchIntervalDataRealmProxyInterface) unmanagedObject).realmSet$item1Val(((WatchIntervalDataRealmProxyInterface) realmObject).realmGet$item1Val());
        ((WatchIntervalDataRealmProxyInterface) unmanagedObject).realmSet$item2Val(((WatchIntervalDataRealmProxyInterface) realmObject).realmGet$item2Val());
        ((WatchIntervalDataRealmProxyInterface) unmanagedObject).realmSet$item3Val(((WatchIntervalDataRealmProxyInterface) realmObject).realmGet$item3Val());
        ((WatchIntervalDataRealmProxyInterface) unmanagedObject).realmSet$item4Val(((WatchIntervalDataRealmProxyInterface) realmObject).realmGet$item4Val());
        ((WatchIntervalDataRealmProxyInterface) unmanagedObject).realmSet$item5Val(((WatchIntervalDataRealmProxyInterface) realmObject).realmGet$item5Val());
        ((WatchIntervalDataRealmProxyInterface) unmanagedObject).realmSet$totalTime(((WatchIntervalDataRealmProxyInterface) realmObject).realmGet$totalTime());
        ((WatchIntervalDataRealmProxyInterface) unmanagedObject).realmSet$grossTime(((WatchIntervalDataRealmProxyInterface) realmObject).realmGet$grossTime());
        ((WatchIntervalDataRealmProxyInterface) unmanagedObject).realmSet$deviceId(((WatchIntervalDataRealmProxyInterface) realmObject).realmGet$deviceId());
        // Every field has been copied, including intervalId, because the plain target does not
        // reject key changes the way a proxy does.
        return unmanagedObject;
    }

    /**
     * Overwrites the fifteen non-key fields of the managed realmObject with newObject's values
     * through the managed setters, and returns the same realmObject. intervalId is left out
     * because the proxy setter throws on any key change once the object is managed.
     */
    static WatchIntervalData update(Realm realm, WatchIntervalData realmObject, WatchIntervalData newObject, Map<RealmModel, RealmObjectProxy> cache) {
        ((WatchIntervalDataRealmProxyInterface) realmObject).realmSet$title(((WatchIntervalDataRealmProxyInterface) newObject).realmGet$title());
        ((WatchIntervalDataRealmProxyInterface) realmObject).realmSet$setCount(((WatchIntervalDataRealmProxyInterface) newObject).realmGet$setCount());
        ((WatchIntervalDataRealmProxyInterface) realmObject).realmSet$item1Id(((WatchIntervalDataRealmProxyInterface) newObject).realmGet$item1Id());
        ((WatchIntervalDataRealmProxyInterface) realmObject).realmSet$item2Id(((WatchIntervalDataRealmProxyInterface) newObject).realmGet$item2Id());
        ((WatchIntervalDataRealmProxyInterface) realmObject).realmSet$item3Id(((WatchIntervalDataRealmProxyInterface) newObject).realmGet$item3Id());
        ((WatchIntervalDataRealmProxyInterface) realmObject).realmSet$item4Id(((WatchIntervalDataRealmProxyInterface) newObject).realmGet$item4Id());
        ((WatchIntervalDataRealmProxyInterface) realmObject).realmSet$item5Id(((WatchIntervalDataRealmProxyInterface) newObject).realmGet$item5Id());
        ((WatchIntervalDataRealmProxyInterface) realmObject).realmSet$item1Val(((WatchIntervalDataRealmProxyInterface) newObject).realmGet$item1Val());
        ((WatchIntervalDataRealmProxyInterface) realmObject).realmSet$item2Val(((WatchIntervalDataRealmProxyInterface) newObject).realmGet$item2Val());
        ((WatchIntervalDataRealmProxyInterface) realmObject).realmSet$item3Val(((WatchIntervalDataRealmProxyInterface) newObject).realmGet$item3Val());
        ((WatchIntervalDataRealmProxyInterface) realmObject).realmSet$item4Val(((WatchIntervalDataRealmProxyInterface) newObject).realmGet$item4Val());
        ((WatchIntervalDataRealmProxyInterface) realmObject).realmSet$item5Val(((WatchIntervalDataRealmProxyInterface) newObject).realmGet$item5Val());
        ((WatchIntervalDataRealmProxyInterface) realmObject).realmSet$totalTime(((WatchIntervalDataRealmProxyInterface) newObject).realmGet$totalTime());
        ((WatchIntervalDataRealmProxyInterface) realmObject).realmSet$grossTime(((WatchIntervalDataRealmProxyInterface) newObject).realmGet$grossTime());
        ((WatchIntervalDataRealmProxyInterface) realmObject).realmSet$deviceId(((WatchIntervalDataRealmProxyInterface) newObject).realmGet$deviceId());
        // The same managed instance that was passed in is returned; no new row or proxy is
        // created.
        return realmObject;
    }

    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        // A deleted or closed object returns a fixed string instead of touching the row, which
        // would fail the validity check in each getter.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        // The output looks like WatchIntervalData =
        // proxy[{intervalId:3},{title:null},...,{deviceId:1}], with null text fields shown as the
        // word null.
        StringBuilder stringBuilder = new StringBuilder("WatchIntervalData = proxy[");
        stringBuilder.append("{intervalId:");
        stringBuilder.append(realmGet$intervalId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{title:");
        // Each text getter is called twice, once for the null test and once for the value, and
        // each call checks the Realm and reads the row.
        stringBuilder.append(realmGet$title() != null ? realmGet$title() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{setCount:");
        stringBuilder.append(realmGet$setCount());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{item1Id:");
        stringBuilder.append(realmGet$item1Id());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{item2Id:");
        stringBuilder.append(realmGet$item2Id());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{item3Id:");
        stringBuilder.append(realmGet$item3Id());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{item4Id:");
        stringBuilder.append(realmGet$item4Id());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{item5Id:");
        stringBuilder.append(realmGet$item5Id());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{item1Val:");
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
        stringBuilder.append("{totalTime:");
        stringBuilder.append(realmGet$totalTime() != null ? realmGet$totalTime() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{grossTime:");
        stringBuilder.append(realmGet$grossTime() != null ? realmGet$grossTime() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{deviceId:");
        stringBuilder.append(realmGet$deviceId());
        stringBuilder.append("}");
        // Fields appear in FIELD_NAMES order, separated by commas, with no comma after the last
        // one.
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        // This is null until realm$injectObjectContext has run on this instance.
        return proxyState;
    }

    /**
     * The hash is derived from the file path, the table name and the row index, not from field
     * values. Two proxies for the same row in the same file therefore hash alike, and editing a
     * field does not change the hash.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        // The standard 17/31 combination: result = 31 * (31 * (31 * 17 + pathHash) + tableHash) +
        // foldedRow.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into 32 bits by XOR-ing its high half into its low half. For
        // example, row 5 contributes 5, and row 4294967296 (high bit 32 set) contributes 1.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    public static String getTableName() {
        // This must stay equal to the name validateTable looks up, class_ followed by the model
        // name, or the table will not be found.
        return "class_WatchIntervalData";
    }
}
