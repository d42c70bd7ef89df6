/*
 * Maps the FMDivingPointEntity model onto an eleven-column Realm table keyed by the integer id.
 * Each proxy reads and writes one stored row through the column positions held in
 * FMDivingPointEntityColumnInfo and through its ProxyState. That state must already have been
 * filled by realm$injectObjectContext, from the thread's object context, by the time the
 * constructor body runs. The static methods check or build the schema, turn JSON objects and
 * streams into managed rows, copy unmanaged objects in, write rows straight through native table
 * calls for bulk inserts, and make detached copies back out. Setters work in two modes: during
 * construction they write only when defaults are accepted, and afterwards they check the Realm and
 * then write to the row.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import com.dradania.gshockplus2.ext.frogman.data.entity.FMDivingPointEntity;

import io.realm.exceptions.RealmException;
import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.SharedRealm;
import io.realm.internal.Table;
import io.realm.internal.android.JsonUtils;
import io.realm.log.RealmLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Managed form of FMDivingPointEntity: every overridden accessor goes to the stored row and never
 * to the inherited fields, and equality and hashing depend on where the row lives, not on its
 * values. The same accessors are reached through FMDivingPointEntityRealmProxyInterface, which the
 * static helpers below use to read both managed and unmanaged objects.
 */
public class FMDivingPointEntityRealmProxy extends FMDivingPointEntity
        implements RealmObjectProxy, FMDivingPointEntityRealmProxyInterface {

    /**
     * Holds the column position of each of the eleven fields within one table. Positions are
     * looked up by name, so the accessors do not depend on the physical column order. Any new
     * index field must be added to both the table-reading constructor and copy(src, dst). A field
     * left out of either keeps Java's default of 0 and so addresses the first column.
     */
    static final class FMDivingPointEntityColumnInfo extends ColumnInfo {
        long idIndex;
        long groupNumIndex;
        long logTypeIndex;
        long latlngaltIndex;
        long deviceidIndex;
        long timeIndex;
        long memoIndex;
        long startIndex;
        long endIndex;
        long countryCodeIndex;
        long deleteFlgIndex;

        /**
         * Resolves every field name against the given table; super(11) sizes the base for exactly
         * eleven entries. Each name is passed with the type the field is expected to have: INTEGER
         * for the four int fields, STRING for latlngalt, memo and countryCode, DATE for time,
         * start and end, and BOOLEAN for deleteFlg. The type variables are reused across calls, so
         * the order of declarations here only matters for readability.
         */
        FMDivingPointEntityColumnInfo(SharedRealm realm, Table table) {
            super(11);
            RealmFieldType integerType = RealmFieldType.INTEGER;
            this.idIndex = addColumnDetails(table, "id", integerType);
            this.groupNumIndex = addColumnDetails(table, "groupNum", integerType);
            this.logTypeIndex = addColumnDetails(table, "logType", integerType);
            RealmFieldType stringType = RealmFieldType.STRING;
            this.latlngaltIndex = addColumnDetails(table, "latlngalt", stringType);
            this.deviceidIndex = addColumnDetails(table, "deviceid", integerType);
            RealmFieldType dateType = RealmFieldType.DATE;
            this.timeIndex = addColumnDetails(table, "time", dateType);
            this.memoIndex = addColumnDetails(table, "memo", stringType);
            this.startIndex = addColumnDetails(table, "start", dateType);
            this.endIndex = addColumnDetails(table, "end", dateType);
            this.countryCodeIndex = addColumnDetails(table, "countryCode", stringType);
            this.deleteFlgIndex = addColumnDetails(table, "deleteFlg", RealmFieldType.BOOLEAN);
        }

        /**
         * Copy constructor: passes mutable to the base class and then takes all eleven positions
         * from src through copy(src, this). src must be an FMDivingPointEntityColumnInfo, or the
         * cast inside copy throws ClassCastException.
         */
        FMDivingPointEntityColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new FMDivingPointEntityColumnInfo(this, mutable);
        }

        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final FMDivingPointEntityColumnInfo src = (FMDivingPointEntityColumnInfo) rawSrc;
            final FMDivingPointEntityColumnInfo dst = (FMDivingPointEntityColumnInfo) rawDst;
            dst.idIndex = src.idIndex;
            dst.groupNumIndex = src.groupNumIndex;
            dst.logTypeIndex = src.logTypeIndex;
            dst.latlngaltIndex = src.latlngaltIndex;
            dst.deviceidIndex = src.deviceidIndex;
            dst.timeIndex = src.timeIndex;
            dst.memoIndex = src.memoIndex;
            dst.startIndex = src.startIndex;
            dst.endIndex = src.endIndex;
            dst.countryCodeIndex = src.countryCodeIndex;
            dst.deleteFlgIndex = src.deleteFlgIndex;
        }
    }

    /**
     * Field names in the same order as the schema built by createRealmObjectSchema. The list is
     * wrapped unmodifiable, so callers of getFieldNames share it but cannot change it.
     */
    private static final List<String> FIELD_NAMES;
    static {
        ArrayList<String> fieldNames = new ArrayList<String>();
        fieldNames.add("id");
        fieldNames.add("groupNum");
        fieldNames.add("logType");
        fieldNames.add("latlngalt");
        fieldNames.add("deviceid");
        fieldNames.add("time");
        fieldNames.add("memo");
        fieldNames.add("start");
        fieldNames.add("end");
        fieldNames.add("countryCode");
        fieldNames.add("deleteFlg");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Column positions for this proxy's table, taken once from the thread's object context by
     * realm$injectObjectContext; every accessor reads its index from here.
     */
    private FMDivingPointEntityColumnInfo columnInfo;
    /**
     * Binds this proxy to its Realm, its row, the accept-default flag and the excluded fields. It
     * stays null until realm$injectObjectContext runs, and every accessor, hashCode and equals
     * dereference it.
     */
    private ProxyState<FMDivingPointEntity> proxyState;

    /**
     * The body calls a method on proxyState, so realm$injectObjectContext must already have filled
     * it when this runs. Callers in this class set BaseRealm.objectContext just before new and
     * clear it in a finally block. Marking construction finished switches the setters from
     * default-value mode to normal writes, and from then on realmSet$id throws.
     */
    FMDivingPointEntityRealmProxy() {
        this.proxyState.setConstructionFinished();
    }

    /**
     * Copies the realm, row, column info, accept-default flag and excluded fields from the
     * thread-local context into a fresh ProxyState. The null check makes repeated calls harmless:
     * once proxyState is set, a later call returns at once and the proxy stays bound to its first
     * row, whatever the context holds at that time.
     */
    public void realm$injectObjectContext() {
        if (this.proxyState != null) {
            return;
        } else {
            BaseRealm.RealmObjectContext context = (BaseRealm.RealmObjectContext) BaseRealm.objectContext.get();
            this.columnInfo = (FMDivingPointEntityColumnInfo) context.getColumnInfo();
            // The ProxyState is created for this proxy before its parts are filled in. The
            // accept-default flag and the excluded fields copied here are what the setters consult
            // while construction is still in progress.
            this.proxyState = new ProxyState<FMDivingPointEntity>(this);
            this.proxyState.setRealm$realm(context.getRealm());
            this.proxyState.setRow$realm(context.getRow());
            this.proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
            this.proxyState.setExcludeFields$realm(context.getExcludeFields());
        }
    }

    /**
     * Reads the stored 64-bit value and narrows it to int. Values written by this class always
     * come from int, so nothing is lost on that path. checkIfValid runs first, so a read through a
     * Realm that can no longer be used fails before the row is touched.
     */
    @SuppressWarnings("cast")
    public int realmGet$id() {
        this.proxyState.getRealm$realm().checkIfValid();
        return (int) this.proxyState.getRow$realm().getLong(this.columnInfo.idIndex);
    }

    /**
     * Once construction is finished, every call throws, even one passing the key the row already
     * has, so the key of a stored row cannot change through the proxy. The key is supplied when
     * the row is created instead, as copy, the insert methods and createOrUpdateUsingJsonObject
     * do. Update paths therefore skip id and copy only the other ten fields.
     */
    public void realmSet$id(int value) {
        if (this.proxyState.isUnderConstruction()) {
            // default value of the primary key is always ignored.
        } else {
            this.proxyState.getRealm$realm().checkIfValid();
            throw new RealmException("Primary key field 'id' cannot be changed after object was created.");
        }
    }

    /**
     * Non-nullable INTEGER column, read the same way as id: the row value is narrowed to int after
     * the Realm is checked.
     */
    @SuppressWarnings("cast")
    public int realmGet$groupNum() {
        this.proxyState.getRealm$realm().checkIfValid();
        return (int) this.proxyState.getRow$realm().getLong(this.columnInfo.groupNumIndex);
    }

    /**
     * During construction, the value is written only when the context accepts default values;
     * otherwise it is dropped and the cell keeps whatever the row was created with. The
     * construction-time write goes through the table with the row index and a trailing true. A
     * normal write goes through the row after checkIfValid. The int is widened to long, so any int
     * value fits.
     */
    public void realmSet$groupNum(int value) {
        if (this.proxyState.isUnderConstruction()) {
            if (!this.proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = this.proxyState.getRow$realm();
            row.getTable().setLong(this.columnInfo.groupNumIndex, row.getIndex(), (long) value, true);
            return;
        }
        this.proxyState.getRealm$realm().checkIfValid();
        this.proxyState.getRow$realm().setLong(this.columnInfo.groupNumIndex, (long) value);
    }

    @SuppressWarnings("cast")
    public int realmGet$logType() {
        this.proxyState.getRealm$realm().checkIfValid();
        return (int) this.proxyState.getRow$realm().getLong(this.columnInfo.logTypeIndex);
    }

    /**
     * Follows the groupNum setter: dropped during construction unless defaults are accepted,
     * otherwise checked and written as a long.
     */
    public void realmSet$logType(int value) {
        if (this.proxyState.isUnderConstruction()) {
            if (!this.proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = this.proxyState.getRow$realm();
            row.getTable().setLong(this.columnInfo.logTypeIndex, row.getIndex(), (long) value, true);
            return;
        }
        this.proxyState.getRealm$realm().checkIfValid();
        this.proxyState.getRow$realm().setLong(this.columnInfo.logTypeIndex, (long) value);
    }

    /**
     * latlngalt is a nullable STRING column (validateTable demands that it be nullable), so
     * callers must be ready for a missing value here.
     */
    public String realmGet$latlngalt() {
        this.proxyState.getRealm$realm().checkIfValid();
        return this.proxyState.getRow$realm().getString(this.columnInfo.latlngaltIndex);
    }

    /**
     * Null goes through setNull instead of setString, both on the construction-time table path and
     * on the normal row path. Example: realmSet$latlngalt(null) after construction checks the
     * Realm, clears the cell and returns before setString is reached.
     */
    public void realmSet$latlngalt(String value) {
        if (this.proxyState.isUnderConstruction()) {
            if (!this.proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = this.proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(this.columnInfo.latlngaltIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(this.columnInfo.latlngaltIndex, row.getIndex(), value, true);
            }
            return;
        }
        this.proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            this.proxyState.getRow$realm().setNull(this.columnInfo.latlngaltIndex);
            return;
        }
        this.proxyState.getRow$realm().setString(this.columnInfo.latlngaltIndex, value);
    }

    @SuppressWarnings("cast")
    public int realmGet$deviceid() {
        this.proxyState.getRealm$realm().checkIfValid();
        return (int) this.proxyState.getRow$realm().getLong(this.columnInfo.deviceidIndex);
    }

    /**
     * Same two-mode write as the other int setters. The cast to long is exact for every int, so
     * negative values keep their sign.
     */
    public void realmSet$deviceid(int value) {
        if (this.proxyState.isUnderConstruction()) {
            if (!this.proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = this.proxyState.getRow$realm();
            row.getTable().setLong(this.columnInfo.deviceidIndex, row.getIndex(), (long) value, true);
            return;
        }
        this.proxyState.getRealm$realm().checkIfValid();
        this.proxyState.getRow$realm().setLong(this.columnInfo.deviceidIndex, (long) value);
    }

    /**
     * isNull is checked before getDate, so an empty cell comes back as Java null instead of being
     * read as a date value.
     */
    public Date realmGet$time() {
        this.proxyState.getRealm$realm().checkIfValid();
        if (this.proxyState.getRow$realm().isNull(this.columnInfo.timeIndex)) {
            return null;
        }
        return this.proxyState.getRow$realm().getDate(this.columnInfo.timeIndex);
    }

    /**
     * Null clears the nullable DATE column; otherwise the Date is handed to the table or the row
     * as it is. During construction, nothing is written unless defaults are accepted, so an
     * initial field value in the entity may never reach the row.
     */
    public void realmSet$time(Date value) {
        if (this.proxyState.isUnderConstruction()) {
            if (!this.proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = this.proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(this.columnInfo.timeIndex, row.getIndex(), true);
            } else {
                row.getTable().setDate(this.columnInfo.timeIndex, row.getIndex(), value, true);
            }
            return;
        }
        this.proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            this.proxyState.getRow$realm().setNull(this.columnInfo.timeIndex);
            return;
        }
        this.proxyState.getRow$realm().setDate(this.columnInfo.timeIndex, value);
    }

    /**
     * Nullable STRING column, read directly after the validity check.
     */
    public String realmGet$memo() {
        this.proxyState.getRealm$realm().checkIfValid();
        return this.proxyState.getRow$realm().getString(this.columnInfo.memoIndex);
    }

    /**
     * Same null handling as realmSet$latlngalt: setNull for null, setString otherwise, and dropped
     * during construction when defaults are not accepted.
     */
    public void realmSet$memo(String value) {
        if (this.proxyState.isUnderConstruction()) {
            if (!this.proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = this.proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(this.columnInfo.memoIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(this.columnInfo.memoIndex, row.getIndex(), value, true);
            }
            return;
        }
        this.proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            this.proxyState.getRow$realm().setNull(this.columnInfo.memoIndex);
            return;
        }
        this.proxyState.getRow$realm().setString(this.columnInfo.memoIndex, value);
    }

    /**
     * Nullable DATE column; the isNull test comes first for the same reason as in realmGet$time.
     */
    public Date realmGet$start() {
        this.proxyState.getRealm$realm().checkIfValid();
        if (this.proxyState.getRow$realm().isNull(this.columnInfo.startIndex)) {
            return null;
        }
        return this.proxyState.getRow$realm().getDate(this.columnInfo.startIndex);
    }

    /**
     * Two-mode write for start: construction-time writes go through the table and are skipped
     * without the accept-default flag, while normal writes check the Realm and then set either
     * null or the date.
     */
    public void realmSet$start(Date value) {
        if (this.proxyState.isUnderConstruction()) {
            if (!this.proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = this.proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(this.columnInfo.startIndex, row.getIndex(), true);
            } else {
                row.getTable().setDate(this.columnInfo.startIndex, row.getIndex(), value, true);
            }
            return;
        }
        this.proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            this.proxyState.getRow$realm().setNull(this.columnInfo.startIndex);
            return;
        }
        this.proxyState.getRow$realm().setDate(this.columnInfo.startIndex, value);
    }

    /**
     * Nullable DATE column read with the same null guard as time and start.
     */
    public Date realmGet$end() {
        this.proxyState.getRealm$realm().checkIfValid();
        if (this.proxyState.getRow$realm().isNull(this.columnInfo.endIndex)) {
            return null;
        }
        return this.proxyState.getRow$realm().getDate(this.columnInfo.endIndex);
    }

    /**
     * Two-mode write for end, identical in shape to realmSet$start; null always becomes setNull
     * and never reaches setDate.
     */
    public void realmSet$end(Date value) {
        if (this.proxyState.isUnderConstruction()) {
            if (!this.proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = this.proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(this.columnInfo.endIndex, row.getIndex(), true);
            } else {
                row.getTable().setDate(this.columnInfo.endIndex, row.getIndex(), value, true);
            }
            return;
        }
        this.proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            this.proxyState.getRow$realm().setNull(this.columnInfo.endIndex);
            return;
        }
        this.proxyState.getRow$realm().setDate(this.columnInfo.endIndex, value);
    }

    /**
     * Nullable STRING column; the value is returned as stored after the validity check.
     */
    public String realmGet$countryCode() {
        this.proxyState.getRealm$realm().checkIfValid();
        return this.proxyState.getRow$realm().getString(this.columnInfo.countryCodeIndex);
    }

    /**
     * Same two-mode write as the other String setters: null is routed to setNull and anything else
     * to setString.
     */
    public void realmSet$countryCode(String value) {
        if (this.proxyState.isUnderConstruction()) {
            if (!this.proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = this.proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(this.columnInfo.countryCodeIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(this.columnInfo.countryCodeIndex, row.getIndex(), value, true);
            }
            return;
        }
        this.proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            this.proxyState.getRow$realm().setNull(this.columnInfo.countryCodeIndex);
            return;
        }
        this.proxyState.getRow$realm().setString(this.columnInfo.countryCodeIndex, value);
    }

    /**
     * Non-nullable BOOLEAN column; validateTable rejects a nullable one, so the row always holds a
     * true or false to return.
     */
    public boolean realmGet$deleteFlg() {
        this.proxyState.getRealm$realm().checkIfValid();
        return this.proxyState.getRow$realm().getBoolean(this.columnInfo.deleteFlgIndex);
    }

    /**
     * Two-mode write for the boolean flag: during construction it is written through the table
     * only when defaults are accepted, and afterwards through the row once the Realm is checked.
     */
    public void realmSet$deleteFlg(boolean value) {
        if (this.proxyState.isUnderConstruction()) {
            if (!this.proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = this.proxyState.getRow$realm();
            row.getTable().setBoolean(this.columnInfo.deleteFlgIndex, row.getIndex(), value, true);
            return;
        }
        this.proxyState.getRealm$realm().checkIfValid();
        this.proxyState.getRow$realm().setBoolean(this.columnInfo.deleteFlgIndex, value);
    }

    /**
     * Returns the existing definition when the schema already has FMDivingPointEntity, so calling
     * this twice does not add the class twice. Otherwise it adds the eleven fields in FIELD_NAMES
     * order, with three flags after each type. Only id has all three set. The int and boolean
     * fields set just the last flag, and the String and Date fields set none, matching
     * validateTable: id is the indexed primary key, int and boolean fields are non-nullable, and
     * String and Date fields are nullable.
     */
    public static RealmObjectSchema createRealmObjectSchema(RealmSchema realmSchema) {
        RealmObjectSchema realmObjectSchema;
        if (realmSchema.contains("FMDivingPointEntity")) {
            return realmSchema.get("FMDivingPointEntity");
        }
        realmObjectSchema = realmSchema.create("FMDivingPointEntity");
        RealmFieldType integerType = RealmFieldType.INTEGER;
        realmObjectSchema.add("id", integerType, true, true, true);
        realmObjectSchema.add("groupNum", integerType, false, false, true);
        realmObjectSchema.add("logType", integerType, false, false, true);
        RealmFieldType stringType = RealmFieldType.STRING;
        realmObjectSchema.add("latlngalt", stringType, false, false, false);
        realmObjectSchema.add("deviceid", integerType, false, false, true);
        RealmFieldType dateType2 = RealmFieldType.DATE;
        realmObjectSchema.add("time", dateType2, false, false, false);
        realmObjectSchema.add("memo", stringType, false, false, false);
        realmObjectSchema.add("start", dateType2, false, false, false);
        realmObjectSchema.add("end", dateType2, false, false, false);
        realmObjectSchema.add("countryCode", stringType, false, false, false);
        realmObjectSchema.add("deleteFlg", RealmFieldType.BOOLEAN, false, false, true);
        return realmObjectSchema;
    }

    /**
     * Compares the stored table with this model and returns the column positions only when
     * everything matches; any mismatch throws RealmMigrationNeededException carrying the Realm
     * path. Checks run in a fixed order: table presence, column count, primary key, then presence,
     * type and nullability for each field in schema order. The first mismatch found is the only
     * one reported.
     */
    public static FMDivingPointEntityColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        if (!sharedRealm.hasTable("class_FMDivingPointEntity")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "The 'FMDivingPointEntity' class is missing from the schema for this Realm.");
        }
        Table table = sharedRealm.getTable("class_FMDivingPointEntity");
        // Fewer than eleven columns always fails. More are tolerated only when allowExtraColumns
        // is true, and then only logged. Example: a table with twelve columns throws "expected 11
        // but was 12" when allowExtraColumns is false, and logs the same count and goes on when it
        // is true.
        long columnCount = table.getColumnCount();
        if (columnCount != 11) {
            if (columnCount < 11) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is less than expected - expected 11 but was " + columnCount);
            }
            if (allowExtraColumns) {
                RealmLog.debug("Field count is more than expected - expected 11 but was %1$d", Long.valueOf(columnCount));
            } else {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is more than expected - expected 11 but was " + columnCount);
            }
        }
        // Name-to-type map over every column, extra ones included, used below for the presence and
        // type checks of each field.
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }
        // Positions are resolved before the per-field checks, because the primary-key and
        // nullability tests below address columns by position.
        FMDivingPointEntityColumnInfo columnInfo = new FMDivingPointEntityColumnInfo(sharedRealm, table);
        // The table must have a primary key and it must sit on id's column. A key on any other
        // column is reported by that column's name, so a changed key field shows up here before
        // any type error.
        if (!table.hasPrimaryKey()) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Primary key not defined for field 'id' in existing Realm file. @PrimaryKey was added.");
        } else if (table.getPrimaryKey() != columnInfo.idIndex) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Primary Key annotation definition was changed, from field " + table.getColumnName(table.getPrimaryKey()) + " to field id");
        } else if (!columnTypes.containsKey("id")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'id' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        } else {
            // From here each field is checked in turn for presence, type and nullability. The rule
            // follows the Java type: int and boolean fields must not be nullable, while String and
            // Date fields must be nullable. id must also carry a search index.
            if (columnTypes.get("id") != RealmFieldType.INTEGER) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'id' in existing Realm file.");
            } else if (table.isColumnNullable(columnInfo.idIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'id' does support null values in the existing Realm file. Use corresponding boxed type for field 'id' or migrate using RealmObjectSchema.setNullable().");
            } else if (!table.hasSearchIndex(table.getColumnIndex("id"))) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Index not defined for field 'id' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
            } else if (!columnTypes.containsKey("groupNum")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'groupNum' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            } else if (((RealmFieldType) columnTypes.get("groupNum")) != RealmFieldType.INTEGER) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'groupNum' in existing Realm file.");
            } else if (table.isColumnNullable(columnInfo.groupNumIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'groupNum' does support null values in the existing Realm file. Use corresponding boxed type for field 'groupNum' or migrate using RealmObjectSchema.setNullable().");
            } else if (!columnTypes.containsKey("logType")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'logType' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            } else if (((RealmFieldType) columnTypes.get("logType")) != RealmFieldType.INTEGER) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'logType' in existing Realm file.");
            } else if (table.isColumnNullable(columnInfo.logTypeIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'logType' does support null values in the existing Realm file. Use corresponding boxed type for field 'logType' or migrate using RealmObjectSchema.setNullable().");
            } else if (!columnTypes.containsKey("latlngalt")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'latlngalt' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            } else if (columnTypes.get("latlngalt") != RealmFieldType.STRING) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'latlngalt' in existing Realm file.");
            } else if (!table.isColumnNullable(columnInfo.latlngaltIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'latlngalt' is required. Either set @Required to field 'latlngalt' or migrate using RealmObjectSchema.setNullable().");
            } else if (!columnTypes.containsKey("deviceid")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'deviceid' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            } else if (((RealmFieldType) columnTypes.get("deviceid")) != RealmFieldType.INTEGER) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'deviceid' in existing Realm file.");
            } else if (table.isColumnNullable(columnInfo.deviceidIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'deviceid' does support null values in the existing Realm file. Use corresponding boxed type for field 'deviceid' or migrate using RealmObjectSchema.setNullable().");
            } else if (!columnTypes.containsKey("time")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'time' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            } else if (columnTypes.get("time") != RealmFieldType.DATE) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Date' for field 'time' in existing Realm file.");
            } else if (!table.isColumnNullable(columnInfo.timeIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'time' is required. Either set @Required to field 'time' or migrate using RealmObjectSchema.setNullable().");
            } else if (!columnTypes.containsKey("memo")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'memo' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            } else if (((RealmFieldType) columnTypes.get("memo")) != RealmFieldType.STRING) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'memo' in existing Realm file.");
            } else if (!table.isColumnNullable(columnInfo.memoIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'memo' is required. Either set @Required to field 'memo' or migrate using RealmObjectSchema.setNullable().");
            } else if (!columnTypes.containsKey("start")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'start' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            } else if (columnTypes.get("start") != RealmFieldType.DATE) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Date' for field 'start' in existing Realm file.");
            } else if (!table.isColumnNullable(columnInfo.startIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'start' is required. Either set @Required to field 'start' or migrate using RealmObjectSchema.setNullable().");
            } else if (!columnTypes.containsKey("end")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'end' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            } else if (columnTypes.get("end") != RealmFieldType.DATE) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Date' for field 'end' in existing Realm file.");
            } else if (!table.isColumnNullable(columnInfo.endIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'end' is required. Either set @Required to field 'end' or migrate using RealmObjectSchema.setNullable().");
            } else if (!columnTypes.containsKey("countryCode")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'countryCode' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            } else if (((RealmFieldType) columnTypes.get("countryCode")) != RealmFieldType.STRING) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'countryCode' in existing Realm file.");
            } else if (!table.isColumnNullable(columnInfo.countryCodeIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'countryCode' is required. Either set @Required to field 'countryCode' or migrate using RealmObjectSchema.setNullable().");
            } else if (!columnTypes.containsKey("deleteFlg")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'deleteFlg' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            } else if (((RealmFieldType) columnTypes.get("deleteFlg")) != RealmFieldType.BOOLEAN) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'boolean' for field 'deleteFlg' in existing Realm file.");
            } else if (table.isColumnNullable(columnInfo.deleteFlgIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'deleteFlg' does support null values in the existing Realm file. Use corresponding boxed type for field 'deleteFlg' or migrate using RealmObjectSchema.setNullable().");
            } else {
                // Reached only when all eleven fields have passed; the info built above is
                // returned unchanged.
                return columnInfo;
            }
        }
    }

    /**
     * Table name for this model: the class name with the class_ prefix, the same literal
     * validateTable looks up.
     */
    public static String getTableName() {
        return "class_FMDivingPointEntity";
    }

    /**
     * Returns the shared unmodifiable list itself, not a copy, so every caller sees the same
     * instance.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * When update is true, this first looks for a row whose key equals the JSON id and, if one is
     * found, wraps it in a proxy; otherwise a new object is created with the JSON id as its key.
     * Each field present in the JSON is then written, and absent fields are left untouched, so an
     * update changes only the keys that appear. A JSON null for groupNum, logType, deviceid or
     * deleteFlg throws IllegalArgumentException.
     */
    @SuppressWarnings("cast")
    public static FMDivingPointEntity createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) throws JSONException {
        List<String> excludeFields = Collections.emptyList();
        FMDivingPointEntityRealmProxy obj = null;
        if (update) {
            Table table = realm.getTable(FMDivingPointEntity.class);
            long pkColumnIndex = table.getPrimaryKey();
            // -1 is the not-found value of findFirstLong; a null JSON id skips the lookup and
            // leaves it at -1, which sends control to the create branch below.
            long rowIndex = -1;
            if (!json.isNull("id")) {
                rowIndex = table.findFirstLong(pkColumnIndex, json.getLong("id"));
            }
            if (rowIndex != -1) {
                // The proxy constructor reads the thread-local context, so the context is filled
                // just before new and cleared in finally. A failure therefore cannot leave this
                // row in the context for whatever is constructed next. The false argument makes
                // the setters drop construction-time defaults.
                BaseRealm.RealmObjectContext objectContext = (BaseRealm.RealmObjectContext) BaseRealm.objectContext.get();
                try {
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.schema.getColumnInfo(FMDivingPointEntity.class), false, Collections.emptyList());
                    obj = new FMDivingPointEntityRealmProxy();
                } finally {
                    objectContext.clear();
                }
            }
        }
        if (obj == null) {
            // A missing id key is an error even in update mode. An explicit null id is passed on
            // as a null key value, and a number is narrowed with getInt.
            if (!json.has("id")) {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'id'.");
            } else if (json.isNull("id")) {
                // The true argument is the accept-default flag for the new object, so setters
                // called while it is still under construction may write their values.
                obj = (FMDivingPointEntityRealmProxy) realm.createObjectInternal(FMDivingPointEntity.class, null, true, excludeFields);
            } else {
                obj = (FMDivingPointEntityRealmProxy) realm.createObjectInternal(FMDivingPointEntity.class, Integer.valueOf(json.getInt("id")), true, excludeFields);
            }
        }
        // Non-nullable fields follow one pattern: an absent key is skipped, a JSON null throws,
        // and any other value is read with getInt or getBoolean.
        if (json.has("groupNum")) {
            if (json.isNull("groupNum")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'groupNum' to null.");
            }
            obj.realmSet$groupNum((int) json.getInt("groupNum"));
        }
        if (json.has("logType")) {
            if (json.isNull("logType")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'logType' to null.");
            }
            obj.realmSet$logType((int) json.getInt("logType"));
        }
        // Nullable String fields map a JSON null to a cleared cell and any other value to its
        // string form from getString.
        if (json.has("latlngalt")) {
            if (json.isNull("latlngalt")) {
                obj.realmSet$latlngalt(null);
            } else {
                obj.realmSet$latlngalt(json.getString("latlngalt"));
            }
        }
        if (json.has("deviceid")) {
            if (json.isNull("deviceid")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'deviceid' to null.");
            }
            obj.realmSet$deviceid((int) json.getInt("deviceid"));
        }
        if (json.has("time")) {
            if (json.isNull("time")) {
                obj.realmSet$time(null);
            } else {
                // Dates accept either a string, parsed with JsonUtils.stringToDate, or anything
                // else read through getLong as milliseconds since the epoch. Example: "time": 0
                // becomes the Date at the epoch, and "time": 1000 one second after it. Negative
                // numbers are converted here too, unlike in createUsingJsonStream.
                Object timestamp = json.get("time");
                if (timestamp instanceof String) {
                    obj.realmSet$time(JsonUtils.stringToDate((String) timestamp));
                } else {
                    obj.realmSet$time(new Date(json.getLong("time")));
                }
            }
        }
        if (json.has("memo")) {
            if (json.isNull("memo")) {
                obj.realmSet$memo(null);
            } else {
                obj.realmSet$memo(json.getString("memo"));
            }
        }
        // start is handled exactly like time: null clears it, a string is parsed, and anything
        // else goes through getLong as milliseconds.
        if (json.has("start")) {
            if (json.isNull("start")) {
                obj.realmSet$start(null);
            } else {
                Object timestamp = json.get("start");
                if (timestamp instanceof String) {
                    obj.realmSet$start(JsonUtils.stringToDate((String) timestamp));
                } else {
                    obj.realmSet$start(new Date(json.getLong("start")));
                }
            }
        }
        // end uses the same string-or-milliseconds rule as time and start.
        if (json.has("end")) {
            if (json.isNull("end")) {
                obj.realmSet$end(null);
            } else {
                Object timestamp = json.get("end");
                if (timestamp instanceof String) {
                    obj.realmSet$end(JsonUtils.stringToDate((String) timestamp));
                } else {
                    obj.realmSet$end(new Date(json.getLong("end")));
                }
            }
        }
        if (json.has("countryCode")) {
            if (json.isNull("countryCode")) {
                obj.realmSet$countryCode(null);
            } else {
                obj.realmSet$countryCode(json.getString("countryCode"));
            }
        }
        // deleteFlg must be a JSON boolean when present; a null throws, as for the int fields.
        if (json.has("deleteFlg")) {
            if (json.isNull("deleteFlg")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'deleteFlg' to null.");
            }
            obj.realmSet$deleteFlg((boolean) json.getBoolean("deleteFlg"));
        }
        // Returns the proxy that was written to, whether it wrapped an existing row or was newly
        // created.
        return obj;
    }

    /**
     * Reads one JSON object into a new unmanaged FMDivingPointEntity and copies it into the Realm
     * in a single step, so no managed row exists until the whole object has been read. Names it
     * does not know are skipped. id must appear somewhere in the object; otherwise
     * IllegalArgumentException is thrown after the object has been fully consumed.
     */
    @TargetApi(11)
    public static FMDivingPointEntity createUsingJsonStream(Realm realm, JsonReader reader) throws IOException {
        FMDivingPointEntity obj = new FMDivingPointEntity();
        boolean jsonHasPrimaryKey = false;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("id")) {
                // The null is consumed with skipValue before the throw, so the reader is left past
                // the offending value.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'id' to null.");
                } else {
                    obj.realmSet$id((int) reader.nextInt());
                    // Records that an id value was read; if the key appears twice, the later value
                    // replaces the earlier one and the flag stays set.
                    jsonHasPrimaryKey = true;
                }
            } else if (name.equals("groupNum")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'groupNum' to null.");
                } else {
                    obj.realmSet$groupNum((int) reader.nextInt());
                }
            } else if (name.equals("logType")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'logType' to null.");
                } else {
                    obj.realmSet$logType((int) reader.nextInt());
                }
            } else if (name.equals("latlngalt")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.realmSet$latlngalt(null);
                } else {
                    obj.realmSet$latlngalt(reader.nextString());
                }
            } else if (name.equals("deviceid")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'deviceid' to null.");
                } else {
                    obj.realmSet$deviceid((int) reader.nextInt());
                }
            } else if (name.equals("time")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.realmSet$time(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        obj.realmSet$time(new Date(timestamp));
                    }
                } else {
                    obj.realmSet$time(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("memo")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.realmSet$memo(null);
                } else {
                    obj.realmSet$memo(reader.nextString());
                }
            } else if (name.equals("start")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.realmSet$start(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        obj.realmSet$start(new Date(timestamp));
                    }
                } else {
                    obj.realmSet$start(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("end")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.realmSet$end(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        obj.realmSet$end(new Date(timestamp));
                    }
                } else {
                    obj.realmSet$end(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("countryCode")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.realmSet$countryCode(null);
                } else {
                    obj.realmSet$countryCode(reader.nextString());
                }
            } else if (name.equals("deleteFlg")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'deleteFlg' to null.");
                } else {
                    obj.realmSet$deleteFlg((boolean) reader.nextBoolean());
                }
            } else {
                // Any other name is skipped together with its whole value, nested objects
                // included, so extra keys do not break parsing.
                reader.skipValue();
            }
        }
        reader.endObject();
        // copyToRealm builds the managed row from the filled object; the managed copy it returns
        // is what comes back, not the unmanaged obj.
        if (jsonHasPrimaryKey) {
            return (FMDivingPointEntity) realm.copyToRealm(obj);
        }
        throw new IllegalArgumentException("JSON object doesn't have the primary key field 'id'.");
    }

    /**
     * Returns a managed FMDivingPointEntity for object, choosing in this order: the object itself
     * if it already lives in a Realm with this path, a cached result if this source was handled
     * earlier in the same operation, the existing row updated when update is true and a row with
     * the same id exists, and otherwise a fresh copy.
     */
    public static FMDivingPointEntity copyOrUpdate(Realm realm, FMDivingPointEntity object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            // An object tied to a Realm on another thread is refused; unmanaged objects, whose
            // realm is null, and objects from this thread pass through.
            if (!(proxy.realmGet$proxyState().getRealm$realm() == null || proxy.realmGet$proxyState().getRealm$realm().threadId == realm.threadId)) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other" + " threads cannot be copied into this Realm instance.");
            }
        }
        // A matching path means the object already belongs to this Realm file, so it is returned
        // without any copy or update.
        if ((object instanceof RealmObjectProxy) && (((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null) && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return object;
        }
        BaseRealm.RealmObjectContext objectContext = (BaseRealm.RealmObjectContext) BaseRealm.objectContext.get();
        // The cache maps each source object to its managed counterpart, so the same source reached
        // twice within one operation yields one row.
        RealmModel cachedRealmObject = (RealmModel) cache.get(object);
        if (cachedRealmObject != null) {
            return (FMDivingPointEntity) cachedRealmObject;
        } else {
            FMDivingPointEntityRealmProxy realmObject = null;
            boolean canUpdate = update;
            if (canUpdate) {
                Table table = realm.getTable(FMDivingPointEntity.class);
                long pkColumnIndex = table.getPrimaryKey();
                long rowIndex = table.findFirstLong(pkColumnIndex, ((FMDivingPointEntityRealmProxyInterface) object).realmGet$id());
                // No row with this id exists, so control falls through to copy, which creates one.
                if (rowIndex == -1) {
                    canUpdate = false;
                } else {
                    try {
                        // The context is filled only around the constructor call and cleared in
                        // finally, as in createOrUpdateUsingJsonObject; the false flag keeps
                        // construction from writing defaults over the stored row.
                        objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.schema.getColumnInfo(FMDivingPointEntity.class), false, Collections.emptyList());
                        realmObject = new FMDivingPointEntityRealmProxy();
                        // The mapping is stored before update runs, so a later lookup of the same
                        // source finds this proxy rather than creating another.
                        cache.put(object, realmObject);
                    } finally {
                        objectContext.clear();
                    }
                }
            }
            if (canUpdate) {
                return update(realm, realmObject, object, cache);
            } else {
                return copy(realm, object, update, cache);
            }
        }
    }

    /**
     * Creates a new row keyed by the source's id and copies the other ten fields across through
     * the proxy setters. A cached result for the same source is returned at once. The false flag
     * means no defaults are accepted at creation, so every stored value comes from the source.
     */
    public static FMDivingPointEntity copy(Realm realm, FMDivingPointEntity newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmModel realmObject = (RealmModel) cache.get(newObject);
        if (realmObject != null) {
            return (FMDivingPointEntity) realmObject;
        } else {
            FMDivingPointEntity realmObject2 = (FMDivingPointEntity) realm.createObjectInternal(FMDivingPointEntity.class, Integer.valueOf(((FMDivingPointEntityRealmProxyInterface) newObject).realmGet$id()), false, Collections.emptyList());
            // The cache entry is made before the fields are copied, so it records the managed
            // object even while it is being filled.
            cache.put(newObject, (RealmObjectProxy) realmObject2);
            ((FMDivingPointEntityRealmProxyInterface) realmObject2).realmSet$groupNum(((FMDivingPointEntityRealmProxyInterface) newObject).realmGet$groupNum());
            ((FMDivingPointEntityRealmProxyInterface) realmObject2).realmSet$logType(((FMDivingPointEntityRealmProxyInterface) newObject).realmGet$logType());
            ((FMDivingPointEntityRealmProxyInterface) realmObject2).realmSet$latlngalt(((FMDivingPointEntityRealmProxyInterface) newObject).realmGet$latlngalt());
            ((FMDivingPointEntityRealmProxyInterface) realmObject2).realmSet$deviceid(((FMDivingPointEntityRealmProxyInterface) newObject).realmGet$deviceid());
            ((FMDivingPointEntityRealmProxyInterface) realmObject2).realmSet$time(((FMDivingPointEntityRealmProxyInterface) newObject).realmGet$time());
            ((FMDivingPointEntityRealmProxyInterface) realmObject2).realmSet$memo(((FMDivingPointEntityRealmProxyInterface) newObject).realmGet$memo());
            ((FMDivingPointEntityRealmProxyInterface) realmObject2).realmSet$start(((FMDivingPointEntityRealmProxyInterface) newObject).realmGet$start());
            ((FMDivingPointEntityRealmProxyInterface) realmObject2).realmSet$end(((FMDivingPointEntityRealmProxyInterface) newObject).realmGet$end());
            ((FMDivingPointEntityRealmProxyInterface) realmObject2).realmSet$countryCode(((FMDivingPointEntityRealmProxyInterface) newObject).realmGet$countryCode());
            ((FMDivingPointEntityRealmProxyInterface) realmObject2).realmSet$deleteFlg(((FMDivingPointEntityRealmProxyInterface) newObject).realmGet$deleteFlg());
            return realmObject2;
        }
    }

    /**
     * Writes object as a new row straight through native table calls, without building a proxy,
     * and returns the row index. An object already managed by a Realm at this path is not written
     * again; its current row index is returned instead. If a row with the same id already exists,
     * throwDuplicatePrimaryKeyException throws, so insert never overwrites a row.
     */
    public static long insert(Realm realm, FMDivingPointEntity object, Map<RealmModel, Long> cache) {
        if (!(object instanceof RealmObjectProxy) || ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() == null || !((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            Table table = realm.getTable(FMDivingPointEntity.class);
            long tableNativePtr = table.getNativePtr();
            FMDivingPointEntityColumnInfo columnInfo = (FMDivingPointEntityColumnInfo) realm.schema.getColumnInfo(FMDivingPointEntity.class);
            long pkColumnIndex = table.getPrimaryKey();
            Integer primaryKeyValue = Integer.valueOf(((FMDivingPointEntityRealmProxyInterface) object).realmGet$id());
            // nativeFindFirstInt returns -1 when no row holds this id; a new row is then created
            // already carrying the key.
            long rowIndex = primaryKeyValue != null ? Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((FMDivingPointEntityRealmProxyInterface) object).realmGet$id()) : -1;
            if (rowIndex == -1) {
                rowIndex = OsObject.createRowWithPrimaryKey(realm.sharedRealm, table, ((FMDivingPointEntityRealmProxyInterface) object).realmGet$id());
            } else {
                Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
            }
            // The cache records which row each source object went to, for the caller's later use.
            cache.put(object, Long.valueOf(rowIndex));
            Table.nativeSetLong(tableNativePtr, columnInfo.groupNumIndex, rowIndex, (long) ((FMDivingPointEntityRealmProxyInterface) object).realmGet$groupNum(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.logTypeIndex, rowIndex, (long) ((FMDivingPointEntityRealmProxyInterface) object).realmGet$logType(), false);
            // Null strings and dates are simply not written: the row is new, so the cell keeps the
            // value it was created with.
            String latlngalt = ((FMDivingPointEntityRealmProxyInterface) object).realmGet$latlngalt();
            if (latlngalt != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.latlngaltIndex, rowIndex, latlngalt, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.deviceidIndex, rowIndex, (long) ((FMDivingPointEntityRealmProxyInterface) object).realmGet$deviceid(), false);
            Date time = ((FMDivingPointEntityRealmProxyInterface) object).realmGet$time();
            if (time != null) {
                // Dates are stored as their millisecond value from getTime(), written as a
                // timestamp.
                Table.nativeSetTimestamp(tableNativePtr, columnInfo.timeIndex, rowIndex, time.getTime(), false);
            }
            String memo = ((FMDivingPointEntityRealmProxyInterface) object).realmGet$memo();
            if (memo != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.memoIndex, rowIndex, memo, false);
            }
            Date start = ((FMDivingPointEntityRealmProxyInterface) object).realmGet$start();
            if (start != null) {
                Table.nativeSetTimestamp(tableNativePtr, columnInfo.startIndex, rowIndex, start.getTime(), false);
            }
            Date end = ((FMDivingPointEntityRealmProxyInterface) object).realmGet$end();
            if (end != null) {
                Table.nativeSetTimestamp(tableNativePtr, columnInfo.endIndex, rowIndex, end.getTime(), false);
            }
            String countryCode = ((FMDivingPointEntityRealmProxyInterface) object).realmGet$countryCode();
            if (countryCode != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.countryCodeIndex, rowIndex, countryCode, false);
            }
            // deleteFlg is always written, since a boolean has no null case to skip.
            Table.nativeSetBoolean(tableNativePtr, columnInfo.deleteFlgIndex, rowIndex, ((FMDivingPointEntityRealmProxyInterface) object).realmGet$deleteFlg(), false);
            return rowIndex;
        } else {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
        }
    }

    /**
     * Bulk form of insert: the table, native pointer, column info and key column are looked up
     * once for the whole iterator. Objects already in the cache are skipped, so a source appearing
     * twice is written only once. Objects managed by a Realm at this path just have their row
     * index cached.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(FMDivingPointEntity.class);
        long tableNativePtr = table.getNativePtr();
        FMDivingPointEntityColumnInfo columnInfo = (FMDivingPointEntityColumnInfo) realm.schema.getColumnInfo(FMDivingPointEntity.class);
        long pkColumnIndex = table.getPrimaryKey();
        while (objects.hasNext()) {
            // Every element is cast to FMDivingPointEntity, so the iterator must yield only this
            // type or a ClassCastException is thrown.
            RealmModel object = (FMDivingPointEntity) objects.next();
            if (!cache.containsKey(object)) {
                if (!(object instanceof RealmObjectProxy) || ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() == null || !((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    FMDivingPointEntityRealmProxyInterface proxy = (FMDivingPointEntityRealmProxyInterface) object;
                    long rowIndex;
                    Integer primaryKeyValue = Integer.valueOf(proxy.realmGet$id());
                    if (primaryKeyValue != null) {
                        rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, proxy.realmGet$id());
                    } else {
                        rowIndex = -1;
                    }
                    if (rowIndex == -1) {
                        rowIndex = OsObject.createRowWithPrimaryKey(realm.sharedRealm, table, proxy.realmGet$id());
                    } else {
                        // An existing row with this id stops the whole batch with an exception;
                        // rows written for earlier elements stay written.
                        Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                    }
                    cache.put(object, Long.valueOf(rowIndex));
                    Table.nativeSetLong(tableNativePtr, columnInfo.groupNumIndex, rowIndex, (long) proxy.realmGet$groupNum(), false);
                    Table.nativeSetLong(tableNativePtr, columnInfo.logTypeIndex, rowIndex, (long) proxy.realmGet$logType(), false);
                    String latlngalt = proxy.realmGet$latlngalt();
                    if (latlngalt != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.latlngaltIndex, rowIndex, latlngalt, false);
                    }
                    Table.nativeSetLong(tableNativePtr, columnInfo.deviceidIndex, rowIndex, (long) proxy.realmGet$deviceid(), false);
                    Date time = proxy.realmGet$time();
                    if (time != null) {
                        Table.nativeSetTimestamp(tableNativePtr, columnInfo.timeIndex, rowIndex, time.getTime(), false);
                    }
                    String memo = proxy.realmGet$memo();
                    if (memo != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.memoIndex, rowIndex, memo, false);
                    }
                    Date start = proxy.realmGet$start();
                    if (start != null) {
                        Table.nativeSetTimestamp(tableNativePtr, columnInfo.startIndex, rowIndex, start.getTime(), false);
                    }
                    Date end = proxy.realmGet$end();
                    if (end != null) {
                        Table.nativeSetTimestamp(tableNativePtr, columnInfo.endIndex, rowIndex, end.getTime(), false);
                    }
                    String countryCode = proxy.realmGet$countryCode();
                    if (countryCode != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.countryCodeIndex, rowIndex, countryCode, false);
                    }
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.deleteFlgIndex, rowIndex, proxy.realmGet$deleteFlg(), false);
                } else {
                    // Already-managed objects are not copied; only their current row index is
                    // recorded.
                    cache.put(object, Long.valueOf(((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex()));
                }
            }
        }
    }

    /**
     * Like insert, but a row that already has this id is reused and overwritten instead of causing
     * an error. Because that row may hold older values, null strings and dates are written as
     * explicit nulls rather than skipped; otherwise a field that is cleared in the object would
     * keep its old stored value.
     */
    public static long insertOrUpdate(Realm realm, FMDivingPointEntity object, Map<RealmModel, Long> cache) {
        if (!(object instanceof RealmObjectProxy) || ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() == null || !((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            Table table = realm.getTable(FMDivingPointEntity.class);
            long tableNativePtr = table.getNativePtr();
            FMDivingPointEntityColumnInfo columnInfo = (FMDivingPointEntityColumnInfo) realm.schema.getColumnInfo(FMDivingPointEntity.class);
            long pkColumnIndex = table.getPrimaryKey();
            // Looks for the row by id, with -1 meaning none; in that case a new row is created
            // with the key.
            long rowIndex = Integer.valueOf(((FMDivingPointEntityRealmProxyInterface) object).realmGet$id()) != null ? Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, (long) ((FMDivingPointEntityRealmProxyInterface) object).realmGet$id()) : -1;
            if (rowIndex == -1) {
                rowIndex = OsObject.createRowWithPrimaryKey(realm.sharedRealm, table, Integer.valueOf(((FMDivingPointEntityRealmProxyInterface) object).realmGet$id()));
            }
            // The cache gets the row index whether the row was found or created.
            cache.put(object, Long.valueOf(rowIndex));
            Table.nativeSetLong(tableNativePtr, columnInfo.groupNumIndex, rowIndex, (long) ((FMDivingPointEntityRealmProxyInterface) object).realmGet$groupNum(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.logTypeIndex, rowIndex, (long) ((FMDivingPointEntityRealmProxyInterface) object).realmGet$logType(), false);
            String latlngalt = ((FMDivingPointEntityRealmProxyInterface) object).realmGet$latlngalt();
            if (latlngalt != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.latlngaltIndex, rowIndex, latlngalt, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.latlngaltIndex, rowIndex, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.deviceidIndex, rowIndex, (long) ((FMDivingPointEntityRealmProxyInterface) object).realmGet$deviceid(), false);
            Date time = ((FMDivingPointEntityRealmProxyInterface) object).realmGet$time();
            if (time != null) {
                Table.nativeSetTimestamp(tableNativePtr, columnInfo.timeIndex, rowIndex, time.getTime(), false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.timeIndex, rowIndex, false);
            }
            String memo = ((FMDivingPointEntityRealmProxyInterface) object).realmGet$memo();
            if (memo != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.memoIndex, rowIndex, memo, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.memoIndex, rowIndex, false);
            }
            Date start = ((FMDivingPointEntityRealmProxyInterface) object).realmGet$start();
            if (start != null) {
                Table.nativeSetTimestamp(tableNativePtr, columnInfo.startIndex, rowIndex, start.getTime(), false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.startIndex, rowIndex, false);
            }
            Date end = ((FMDivingPointEntityRealmProxyInterface) object).realmGet$end();
            if (end != null) {
                Table.nativeSetTimestamp(tableNativePtr, columnInfo.endIndex, rowIndex, end.getTime(), false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.endIndex, rowIndex, false);
            }
            String countryCode = ((FMDivingPointEntityRealmProxyInterface) object).realmGet$countryCode();
            if (countryCode != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.countryCodeIndex, rowIndex, countryCode, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.countryCodeIndex, rowIndex, false);
            }
            // The flag is written unconditionally, as in insert.
            Table.nativeSetBoolean(tableNativePtr, columnInfo.deleteFlgIndex, rowIndex, ((FMDivingPointEntityRealmProxyInterface) object).realmGet$deleteFlg(), false);
            return rowIndex;
        } else {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
        }
    }

    /**
     * Bulk form of insertOrUpdate, with the same one-time lookups and cache skipping as the bulk
     * insert. Each element either overwrites the row sharing its id or gets a new row, and null
     * fields are written as nulls.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(FMDivingPointEntity.class);
        long tableNativePtr = table.getNativePtr();
        FMDivingPointEntityColumnInfo columnInfo = (FMDivingPointEntityColumnInfo) realm.schema.getColumnInfo(FMDivingPointEntity.class);
        long pkColumnIndex = table.getPrimaryKey();
        while (objects.hasNext()) {
            RealmModel object = (FMDivingPointEntity) objects.next();
            if (!cache.containsKey(object)) {
                if (!(object instanceof RealmObjectProxy) || ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() == null || !((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    FMDivingPointEntityRealmProxyInterface proxy = (FMDivingPointEntityRealmProxyInterface) object;
                    // Same lookup as the single-object form: -1 means no row with this id yet.
                    long rowIndex = Integer.valueOf(proxy.realmGet$id()) != null ? Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, (long) proxy.realmGet$id()) : -1;
                    if (rowIndex == -1) {
                        rowIndex = OsObject.createRowWithPrimaryKey(realm.sharedRealm, table, proxy.realmGet$id());
                    }
                    cache.put(object, Long.valueOf(rowIndex));
                    Table.nativeSetLong(tableNativePtr, columnInfo.groupNumIndex, rowIndex, (long) proxy.realmGet$groupNum(), false);
                    Table.nativeSetLong(tableNativePtr, columnInfo.logTypeIndex, rowIndex, (long) proxy.realmGet$logType(), false);
                    String latlngalt = proxy.realmGet$latlngalt();
                    if (latlngalt != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.latlngaltIndex, rowIndex, latlngalt, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.latlngaltIndex, rowIndex, false);
                    }
                    Table.nativeSetLong(tableNativePtr, columnInfo.deviceidIndex, rowIndex, (long) proxy.realmGet$deviceid(), false);
                    Date time = proxy.realmGet$time();
                    if (time != null) {
                        Table.nativeSetTimestamp(tableNativePtr, columnInfo.timeIndex, rowIndex, time.getTime(), false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.timeIndex, rowIndex, false);
                    }
                    String memo = proxy.realmGet$memo();
                    if (memo != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.memoIndex, rowIndex, memo, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.memoIndex, rowIndex, false);
                    }
                    Date start = proxy.realmGet$start();
                    if (start != null) {
                        Table.nativeSetTimestamp(tableNativePtr, columnInfo.startIndex, rowIndex, start.getTime(), false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.startIndex, rowIndex, false);
                    }
                    Date end = proxy.realmGet$end();
                    if (end != null) {
                        Table.nativeSetTimestamp(tableNativePtr, columnInfo.endIndex, rowIndex, end.getTime(), false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.endIndex, rowIndex, false);
                    }
                    String countryCode = proxy.realmGet$countryCode();
                    if (countryCode != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.countryCodeIndex, rowIndex, countryCode, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.countryCodeIndex, rowIndex, false);
                    }
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.deleteFlgIndex, rowIndex, proxy.realmGet$deleteFlg(), false);
                } else {
                    // Objects already managed by a Realm at this path are left as they are and
                    // only have their row index cached.
                    cache.put(object, Long.valueOf(((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex()));
                }
            }
        }
    }

    /**
     * Returns an unmanaged copy of a managed object, or null when realmObject is null or
     * currentDepth is past maxDepth. The cache, keyed by the source, keeps each copy with the
     * smallest depth it was made at. Example with maxDepth 1: depth 2 returns null. A source
     * cached at minDepth 1 and reached again at depth 1 or deeper returns the cached copy. Reached
     * at depth 0, the same copy is refilled and its minDepth lowered to 0.
     */
    public static FMDivingPointEntity createDetachedCopy(FMDivingPointEntity realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        if (currentDepth <= maxDepth && realmObject != null) {
            CacheData<RealmModel> cachedObject = (CacheData) cache.get(realmObject);
            FMDivingPointEntity unmanagedObject;
            if (cachedObject != null) {
                if (currentDepth >= cachedObject.minDepth) {
                    return (FMDivingPointEntity) cachedObject.object;
                }
                unmanagedObject = (FMDivingPointEntity) cachedObject.object;
                // Refilling at a shallower depth updates the same copy object, so every earlier
                // reference to it sees the new values.
                cachedObject.minDepth = currentDepth;
            } else {
                unmanagedObject = new FMDivingPointEntity();
                // The cache entry goes in before the fields are read, recording the depth this
                // copy was first made at.
                cache.put(realmObject, new CacheData<>(currentDepth, unmanagedObject));
            }
            // All eleven fields, id included, are copied as plain values. There are no links to
            // other objects, so currentDepth is not increased for anything here.
            unmanagedObject.realmSet$id(((FMDivingPointEntityRealmProxyInterface) realmObject).realmGet$id());
            unmanagedObject.realmSet$groupNum(((FMDivingPointEntityRealmProxyInterface)realmObject).realmGet$groupNum());
            unmanagedObject.realmSet$logType(((FMDivingPointEntityRealmProxyInterface)realmObject).realmGet$logType());
            unmanagedObject.realmSet$latlngalt(((FMDivingPointEntityRealmProxyInterface)realmObject).realmGet$latlngalt());
            unmanagedObject.realmSet$deviceid(((FMDivingPointEntityRealmProxyInterface)realmObject).realmGet$deviceid());
            unmanagedObject.realmSet$time(((FMDivingPointEntityRealmProxyInterface)realmObject).realmGet$time());
            unmanagedObject.realmSet$memo(((FMDivingPointEntityRealmProxyInterface)realmObject).realmGet$memo());
            unmanagedObject.realmSet$start(((FMDivingPointEntityRealmProxyInterface)realmObject).realmGet$start());
            unmanagedObject.realmSet$end(((FMDivingPointEntityRealmProxyInterface)realmObject).realmGet$end());
            unmanagedObject.realmSet$countryCode(((FMDivingPointEntityRealmProxyInterface)realmObject).realmGet$countryCode());
            unmanagedObject.realmSet$deleteFlg(((FMDivingPointEntityRealmProxyInterface)realmObject).realmGet$deleteFlg());
            return unmanagedObject;
        } else {
            return null;
        }
    }

    /**
     * Overwrites the ten non-key fields of the managed realmObject with the values from newObject
     * and returns realmObject. id is left alone because the proxy setter throws for it once
     * construction is done. Each write goes through the normal setter path, checking the Realm
     * first.
     */
    static FMDivingPointEntity update(Realm realm, FMDivingPointEntity realmObject, FMDivingPointEntity newObject, Map<RealmModel, RealmObjectProxy> cache) {
        realmObject.realmSet$groupNum(((FMDivingPointEntityRealmProxyInterface)newObject).realmGet$groupNum());
        realmObject.realmSet$logType(((FMDivingPointEntityRealmProxyInterface)newObject).realmGet$logType());
        realmObject.realmSet$latlngalt(((FMDivingPointEntityRealmProxyInterface)newObject).realmGet$latlngalt());
        realmObject.realmSet$deviceid(((FMDivingPointEntityRealmProxyInterface)newObject).realmGet$deviceid());
        realmObject.realmSet$time(((FMDivingPointEntityRealmProxyInterface)newObject).realmGet$time());
        realmObject.realmSet$memo(((FMDivingPointEntityRealmProxyInterface)newObject).realmGet$memo());
        realmObject.realmSet$start(((FMDivingPointEntityRealmProxyInterface)newObject).realmGet$start());
        realmObject.realmSet$end(((FMDivingPointEntityRealmProxyInterface)newObject).realmGet$end());
        realmObject.realmSet$countryCode(((FMDivingPointEntityRealmProxyInterface)newObject).realmGet$countryCode());
        realmObject.realmSet$deleteFlg(((FMDivingPointEntityRealmProxyInterface)newObject).realmGet$deleteFlg());
        return realmObject;
    }

    /**
     * Returns "Invalid object" when the object is no longer valid, instead of reading the row.
     * Otherwise it lists each field in schema order inside braces, with empty nullable fields
     * shown as null. Example: FMDivingPointEntity =
     * proxy[{id:3},{groupNum:1},...,{deleteFlg:false}].
     */
    public String toString() {
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder builder;
        builder = new StringBuilder("FMDivingPointEntity = proxy[");
        builder.append("{id:");
        builder.append(realmGet$id());
        builder.append("}");
        builder.append(",");
        builder.append("{groupNum:");
        builder.append(realmGet$groupNum());
        builder.append("}");
        builder.append(",");
        builder.append("{logType:");
        builder.append(realmGet$logType());
        builder.append("}");
        builder.append(",");
        builder.append("{latlngalt:");
        builder.append(realmGet$latlngalt() != null ? realmGet$latlngalt() : "null");
        builder.append("}");
        builder.append(",");
        builder.append("{deviceid:");
        builder.append(realmGet$deviceid());
        builder.append("}");
        builder.append(",");
        builder.append("{time:");
        builder.append(realmGet$time() != null ? realmGet$time() : "null");
        builder.append("}");
        builder.append(",");
        builder.append("{memo:");
        builder.append(realmGet$memo() != null ? realmGet$memo() : "null");
        builder.append("}");
        builder.append(",");
        builder.append("{start:");
        builder.append(realmGet$start() != null ? realmGet$start() : "null");
        builder.append("}");
        builder.append(",");
        builder.append("{end:");
        builder.append(realmGet$end() != null ? realmGet$end() : "null");
        builder.append("}");
        builder.append(",");
        builder.append("{countryCode:");
        builder.append(realmGet$countryCode() != null ? realmGet$countryCode() : "null");
        builder.append("}");
        builder.append(",");
        builder.append("{deleteFlg:");
        builder.append(realmGet$deleteFlg());
        builder.append("}");
        builder.append("]");
        return builder.toString();
    }

    /**
     * Exposes the ProxyState through RealmObjectProxy; the static methods above use it to find the
     * owning Realm and row of an object they are given.
     */
    public ProxyState<?> realmGet$proxyState() {
        return this.proxyState;
    }

    /**
     * Hashes the Realm path, the table name and the row index, the same three things equals
     * compares, so equal proxies hash equally. Example: with path hash p and table hash t, result
     * is (527 + p) * 31 + t. The final value is result * 31 + i, where i folds the 64-bit row
     * index as rowIndex ^ (rowIndex >>> 32). For row 5, i is 5, and row 0 gives 0 either way.
     */
    public int hashCode() {
        String realmName = this.proxyState.getRealm$realm().getPath();
        String tableName = this.proxyState.getRow$realm().getTable().getName();
        long rowIndex = this.proxyState.getRow$realm().getIndex();
        int i = 0;
        int result = ((527 + (realmName != null ? realmName.hashCode() : 0)) * 31) + (tableName != null ? tableName.hashCode() : 0);
        if (rowIndex != 0) {
            i = (int) (rowIndex ^ (rowIndex >>> 32));
        }
        return (result * 31) + i;
    }

    /**
     * Two proxies are equal when they point at the same row: same Realm path, same table name and
     * same row index. Field values are not compared. An object of any other class, including an
     * unmanaged FMDivingPointEntity, is never equal to a proxy.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o == null || getClass() != o.getClass()) {
            return false;
        } else {
            FMDivingPointEntityRealmProxy aFMDivingPointEntity = (FMDivingPointEntityRealmProxy) o;
            String path = this.proxyState.getRealm$realm().getPath();
            String otherPath = aFMDivingPointEntity.proxyState.getRealm$realm().getPath();
            // A null path is equal only to another null path; the table names below follow the
            // same rule.
            if (path != null) {
                if (!path.equals(otherPath)) {
                    return false;
                }
            } else if (otherPath != null) {
                return false;
            }
            String tableName = this.proxyState.getRow$realm().getTable().getName();
            String otherTableName = aFMDivingPointEntity.proxyState.getRow$realm().getTable().getName();
            if (tableName != null) {
                if (!tableName.equals(otherTableName)) {
                    return false;
                }
            } else if (otherTableName != null) {
                return false;
            }
            // The row index is the last test; two rows in the same table of the same file differ
            // only here.
            if (this.proxyState.getRow$realm().getIndex() != aFMDivingPointEntity.proxyState.getRow$realm().getIndex()) {
                return false;
            }
            return true;
        }
    }
}
