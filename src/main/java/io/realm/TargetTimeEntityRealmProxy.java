/*
 * Backs each TargetTimeEntity field with a cell in the Realm table class_TargetTimeEntity, so
 * reads and writes on a managed object go to its row and not to Java fields.
 * TargetTimeEntityColumnInfo holds the column index of each of the 18 fields. The
 * realmGet$/realmSet$ accessors combine those indexes with the Realm and row that
 * realm$injectObjectContext takes from the per-thread BaseRealm.objectContext. The static methods
 * describe and check the table schema, bring data in (from a JSONObject, a JsonReader stream,
 * unmanaged objects via copyOrUpdate/copy/update, or straight into native columns via insert and
 * insertOrUpdate), and createDetachedCopy fills a plain TargetTimeEntity from a managed one. Code
 * that constructs a proxy must set the thread's object context first and clear it afterwards, as
 * the try/finally blocks here do; targetId is the integer primary key and cannot change once the
 * object exists.
 */
package io.realm;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import com.dradania.gshockplus2.ext.steptracker.data.entity.TargetTimeEntity;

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

public class TargetTimeEntityRealmProxy extends TargetTimeEntity
    implements RealmObjectProxy, TargetTimeEntityRealmProxyInterface {

    /**
     * Column indexes for one table, one per persisted field. Each index comes from
     * addColumnDetails, called with the column's name and expected type, so the accessors never
     * rely on the order of the columns in the file.
     */
    static final class TargetTimeEntityColumnInfo extends ColumnInfo {
        /**
         * Index of the integer primary-key column; validateTable compares it with
         * table.getPrimaryKey() to confirm the file's key is on targetId.
         */
        long targetIdIndex;
        long countdownFlagIndex;
        /**
         * item1Val through item10Val are ten nullable String columns that every method here treats
         * identically; each one needs its own index field, and mixing two of them up would write
         * one item's value into another's column.
         */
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
        /**
         * totalTime is kept as a nullable String column, not a numeric one.
         */
        long totalTimeIndex;
        /**
         * deviceId is a non-nullable integer column mapped to a Java int.
         */
        long deviceIdIndex;
        /**
         * targetNothing and editDataFlag, like countdownFlag, are non-nullable boolean columns.
         */
        long targetNothingIndex;
        long editDataFlagIndex;
        /**
         * updated and created are nullable DATE columns, read and written as java.util.Date.
         */
        long updatedIndex;
        long createdIndex;

        /**
         * Builds the index set for a live table. super(18) sizes the info for the 18 columns
         * registered below. A new persisted field has to be added here, to FIELD_NAMES, to
         * createRealmObjectSchema and to validateTable, including its count of 18.
         */
        TargetTimeEntityColumnInfo(SharedRealm sharedRealm, Table table) {
            super(18);
            this.targetIdIndex = addColumnDetails(table, "targetId", RealmFieldType.INTEGER);
            this.countdownFlagIndex = addColumnDetails(table, "countdownFlag", RealmFieldType.BOOLEAN);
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
            this.deviceIdIndex = addColumnDetails(table, "deviceId", RealmFieldType.INTEGER);
            this.targetNothingIndex = addColumnDetails(table, "targetNothing", RealmFieldType.BOOLEAN);
            this.editDataFlagIndex = addColumnDetails(table, "editDataFlag", RealmFieldType.BOOLEAN);
            this.updatedIndex = addColumnDetails(table, "updated", RealmFieldType.DATE);
            this.createdIndex = addColumnDetails(table, "created", RealmFieldType.DATE);
        }

        /**
         * Copy constructor used by copy(boolean). The base constructor handles the shared state,
         * and copy(src, this) then moves the 18 index fields, which only this subclass knows
         * about.
         */
        TargetTimeEntityColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        /**
         * Returns a fresh instance with the requested mutability and the same indexes, by way of
         * the copy constructor.
         */
        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new TargetTimeEntityColumnInfo(this, mutable);
        }

        /**
         * Both arguments are cast to this subclass, so only TargetTimeEntityColumnInfo instances
         * may be passed; any other ColumnInfo fails with ClassCastException before a single index
         * is copied.
         */
        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final TargetTimeEntityColumnInfo src = (TargetTimeEntityColumnInfo) rawSrc;
            final TargetTimeEntityColumnInfo dst = (TargetTimeEntityColumnInfo) rawDst;
            dst.targetIdIndex = src.targetIdIndex;
            dst.countdownFlagIndex = src.countdownFlagIndex;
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
            dst.deviceIdIndex = src.deviceIdIndex;
            dst.targetNothingIndex = src.targetNothingIndex;
            dst.editDataFlagIndex = src.editDataFlagIndex;
            dst.updatedIndex = src.updatedIndex;
            dst.createdIndex = src.createdIndex;
        }
    }

    /**
     * Persisted field names in the same order as the columns in the info constructor and the
     * schema. The list is wrapped unmodifiable, so getFieldNames can hand out this one shared
     * instance without callers changing it.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("targetId");
        fieldNames.add("countdownFlag");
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
        fieldNames.add("deviceId");
        fieldNames.add("targetNothing");
        fieldNames.add("editDataFlag");
        fieldNames.add("updated");
        fieldNames.add("created");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Column indexes for the row's table, taken from the object context when the proxy is
     * injected; null until realm$injectObjectContext has run, so any accessor called before that
     * fails.
     */
    private TargetTimeEntityColumnInfo columnInfo;
    /**
     * Links this proxy to its Realm and its row and tracks whether construction is still in
     * progress. Every accessor dereferences it, so it must be set before any getter or setter
     * runs.
     */
    private ProxyState<TargetTimeEntity> proxyState;

    /**
     * The body calls proxyState.setConstructionFinished, so proxyState must already be non-null
     * here; realm$injectObjectContext therefore has to have run before this body executes. Until
     * this call, every setter takes its under-construction branch.
     */
    TargetTimeEntityRealmProxy() {
        proxyState.setConstructionFinished();
    }

    /**
     * Binds the proxy from the per-thread BaseRealm.objectContext: column info, Realm, row, the
     * accept-default-value flag and the excluded fields. The methods in this class fill that
     * context with objectContext.set just before `new TargetTimeEntityRealmProxy()` and clear it
     * in a finally block.
     */
    @Override
    public void realm$injectObjectContext() {
        // Returns early once injected, so a later call cannot rebind the proxy to whatever row the
        // thread's context holds at that moment.
        if (this.proxyState != null) {
            return;
        }
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        // The cast assumes the context carries info for this class; the callers in this class pass
        // realm.schema.getColumnInfo(TargetTimeEntity.class).
        this.columnInfo = (TargetTimeEntityColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<TargetTimeEntity>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * checkIfValid runs before the read, so an unusable Realm fails here and the row is never
     * touched. The column is stored as a long and narrowed to int by the cast, so a stored
     * 4294967297 would come back as 1.
     */
    @SuppressWarnings("cast")
    public int realmGet$targetId() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.targetIdIndex);
    }

    /**
     * While under construction this call does nothing, because the key was already supplied when
     * the row was created (createObjectInternal and createRowWithPrimaryKey take it up front).
     * After construction every call throws RealmException, even when the value equals the current
     * key.
     */
    public void realmSet$targetId(int value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the primary key is always ignored.
            return;
        }

        // Validity is checked before throwing, so an unusable Realm reports that problem and not
        // the primary-key message.
        proxyState.getRealm$realm().checkIfValid();
        throw new RealmException("Primary key field 'targetId' cannot be changed after object was created.");
    }

    /**
     * Non-nullable boolean column, so it is read directly without an isNull check.
     */
    public boolean realmGet$countdownFlag() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getBoolean(columnInfo.countdownFlagIndex);
    }

    /**
     * Shared pattern of the non-key setters. Under construction, the value is kept only when
     * acceptDefaultValue is set and is then written through the table with a final argument of
     * true. Once construction has finished, it is written to the row after a validity check.
     */
    public void realmSet$countdownFlag(boolean value) {
        if (proxyState.isUnderConstruction()) {
            // With acceptDefaultValue off, any value assigned during construction is dropped, and
            // the row keeps the cell it was created with.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            // The table-level setter addresses the cell by column index and row.getIndex(), not
            // through the row object used after construction.
            row.getTable().setBoolean(columnInfo.countdownFlagIndex, row.getIndex(), value, true);
            return;
        }

        // Normal path: checks validity, then writes straight into the managed row.
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.countdownFlagIndex, value);
    }

    /**
     * Nullable String column; a null cell comes back as null.
     */
    public String realmGet$item1Val() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.item1ValIndex);
    }

    /**
     * Null and non-null values go through separate native calls, setNull or setString, in both the
     * construction path and the normal path, because setString is not called with null anywhere in
     * this class.
     */
    public void realmSet$item1Val(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            // Null during construction becomes an explicit null cell, marked the same way as any
            // other default write.
            if (value == null) {
                row.getTable().setNull(columnInfo.item1ValIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.item1ValIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        // After construction a null assignment clears the cell with setNull instead of calling
        // setString.
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.item1ValIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.item1ValIndex, value);
    }

    /**
     * Same nullable String read as item1Val, but from item2ValIndex.
     */
    public String realmGet$item2Val() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.item2ValIndex);
    }

    /**
     * Same null-aware pattern as realmSet$item1Val, on item2ValIndex; each of these setters must
     * keep its own index, or one item would overwrite another.
     */
    public void realmSet$item2Val(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.item2ValIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.item2ValIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.item2ValIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.item2ValIndex, value);
    }

    /**
     * Nullable String read from item3ValIndex.
     */
    public String realmGet$item3Val() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.item3ValIndex);
    }

    /**
     * Null-aware setter for item3ValIndex; the construction branch and the normal branch both have
     * to use the same index.
     */
    public void realmSet$item3Val(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.item3ValIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.item3ValIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.item3ValIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.item3ValIndex, value);
    }

    /**
     * Nullable String read from item4ValIndex.
     */
    public String realmGet$item4Val() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.item4ValIndex);
    }

    /**
     * Null-aware setter for item4ValIndex, with the same acceptDefaultValue gate during
     * construction.
     */
    public void realmSet$item4Val(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.item4ValIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.item4ValIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.item4ValIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.item4ValIndex, value);
    }

    /**
     * Nullable String read from item5ValIndex.
     */
    public String realmGet$item5Val() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.item5ValIndex);
    }

    /**
     * Null-aware setter for item5ValIndex.
     */
    public void realmSet$item5Val(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.item5ValIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.item5ValIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.item5ValIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.item5ValIndex, value);
    }

    /**
     * Nullable String read from item6ValIndex.
     */
    public String realmGet$item6Val() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.item6ValIndex);
    }

    /**
     * Null-aware setter for item6ValIndex.
     */
    public void realmSet$item6Val(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.item6ValIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.item6ValIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.item6ValIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.item6ValIndex, value);
    }

    /**
     * Nullable String read from item7ValIndex.
     */
    public String realmGet$item7Val() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.item7ValIndex);
    }

    /**
     * Null-aware setter for item7ValIndex.
     */
    public void realmSet$item7Val(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.item7ValIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.item7ValIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.item7ValIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.item7ValIndex, value);
    }

    /**
     * Nullable String read from item8ValIndex.
     */
    public String realmGet$item8Val() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.item8ValIndex);
    }

    /**
     * Null-aware setter for item8ValIndex.
     */
    public void realmSet$item8Val(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.item8ValIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.item8ValIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.item8ValIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.item8ValIndex, value);
    }

    /**
     * Nullable String read from item9ValIndex.
     */
    public String realmGet$item9Val() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.item9ValIndex);
    }

    /**
     * Null-aware setter for item9ValIndex.
     */
    public void realmSet$item9Val(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.item9ValIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.item9ValIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.item9ValIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.item9ValIndex, value);
    }

    /**
     * Nullable String read from item10ValIndex, the last of the ten item columns.
     */
    public String realmGet$item10Val() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.item10ValIndex);
    }

    /**
     * Null-aware setter for item10ValIndex.
     */
    public void realmSet$item10Val(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.item10ValIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.item10ValIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.item10ValIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.item10ValIndex, value);
    }

    /**
     * Returns the stored text as is; nothing here parses totalTime as a number or a duration.
     */
    public String realmGet$totalTime() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.totalTimeIndex);
    }

    /**
     * Null-aware setter for totalTime, following the item setters' pattern.
     */
    public void realmSet$totalTime(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.totalTimeIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.totalTimeIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.totalTimeIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.totalTimeIndex, value);
    }

    /**
     * The long cell is narrowed to int; a value written through realmSet$deviceId always fits,
     * since that setter only accepts an int.
     */
    @SuppressWarnings("cast")
    public int realmGet$deviceId() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.deviceIdIndex);
    }

    /**
     * The int is widened to long for setLong. The column is non-nullable, so unlike the String
     * setters there is no null branch.
     */
    public void realmSet$deviceId(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.deviceIdIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.deviceIdIndex, value);
    }

    /**
     * Non-nullable boolean read with no null check.
     */
    public boolean realmGet$targetNothing() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getBoolean(columnInfo.targetNothingIndex);
    }

    /**
     * Boolean setter: construction writes go through the table only when acceptDefaultValue is
     * set, later writes go to the row.
     */
    public void realmSet$targetNothing(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.targetNothingIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.targetNothingIndex, value);
    }

    /**
     * Non-nullable boolean read with no null check.
     */
    public boolean realmGet$editDataFlag() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getBoolean(columnInfo.editDataFlagIndex);
    }

    /**
     * Boolean setter following the same two-phase pattern as countdownFlag.
     */
    public void realmSet$editDataFlag(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.editDataFlagIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.editDataFlagIndex, value);
    }

    /**
     * isNull is tested first, so a null cell yields null instead of being read as a Date.
     */
    public Date realmGet$updated() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.updatedIndex)) {
            return null;
        }
        return proxyState.getRow$realm().getDate(columnInfo.updatedIndex);
    }

    /**
     * Null-aware Date setter: null uses setNull, anything else setDate, both during and after
     * construction.
     */
    public void realmSet$updated(Date value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.updatedIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setDate(columnInfo.updatedIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.updatedIndex);
            return;
        }
        proxyState.getRow$realm().setDate(columnInfo.updatedIndex, value);
    }

    /**
     * Same null-first read as realmGet$updated, on createdIndex.
     */
    public Date realmGet$created() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.createdIndex)) {
            return null;
        }
        return proxyState.getRow$realm().getDate(columnInfo.createdIndex);
    }

    /**
     * Null-aware Date setter for createdIndex.
     */
    public void realmSet$created(Date value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.createdIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setDate(columnInfo.createdIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.createdIndex);
            return;
        }
        proxyState.getRow$realm().setDate(columnInfo.createdIndex, value);
    }

    /**
     * Creates the class schema only when none is registered yet. An existing schema is returned
     * untouched, so the field list below does not change or check a schema that already exists.
     */
    public static RealmObjectSchema createRealmObjectSchema(RealmSchema realmSchema) {
        if (!realmSchema.contains("TargetTimeEntity")) {
            RealmObjectSchema realmObjectSchema = realmSchema.create("TargetTimeEntity");
            // flags: primary key, indexed, required
            realmObjectSchema.add("targetId", RealmFieldType.INTEGER, true, true, true);
            realmObjectSchema.add("countdownFlag", RealmFieldType.BOOLEAN, false, false, true);
            // The ten item columns and totalTime are optional, so they can hold null.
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
            realmObjectSchema.add("deviceId", RealmFieldType.INTEGER, false, false, true);
            realmObjectSchema.add("targetNothing", RealmFieldType.BOOLEAN, false, false, true);
            realmObjectSchema.add("editDataFlag", RealmFieldType.BOOLEAN, false, false, true);
            // Both Date columns are optional as well, matching the null checks in their getters.
            realmObjectSchema.add("updated", RealmFieldType.DATE, false, false, false);
            realmObjectSchema.add("created", RealmFieldType.DATE, false, false, false);
            return realmObjectSchema;
        }
        // Reached only when the schema already contains TargetTimeEntity.
        return realmSchema.get("TargetTimeEntity");
    }

    /**
     * Checks an existing file's table against this class and returns the column info used by the
     * accessors. It throws RealmMigrationNeededException at the first mismatch, in this order:
     * table exists, column count, primary key, then for each field its presence, type and
     * nullability.
     */
    public static TargetTimeEntityColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        if (!sharedRealm.hasTable("class_TargetTimeEntity")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "The 'TargetTimeEntity' class is missing from the schema for this Realm.");
        }
        Table table = sharedRealm.getTable("class_TargetTimeEntity");
        // Examples: 17 columns throws at once; 19 columns logs a debug message and continues when
        // allowExtraColumns is true and throws when it is false; exactly 18 skips both branches.
        final long columnCount = table.getColumnCount();
        if (columnCount != 18) {
            if (columnCount < 18) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is less than expected - expected 18 but was " + columnCount);
            }
            if (allowExtraColumns) {
                RealmLog.debug("Field count is more than expected - expected 18 but was %1$d", columnCount);
            } else {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is more than expected - expected 18 but was " + columnCount);
            }
        }
        // Maps the name of every column present to its type, extra columns included, so each field
        // check below works by name and not by position.
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // The column info is built before the per-field presence checks; the primary-key
        // comparison that follows needs its targetIdIndex.
        final TargetTimeEntityColumnInfo columnInfo = new TargetTimeEntityColumnInfo(sharedRealm, table);

        // The table must have a primary key, and it must be on the targetId column. When the key
        // is on another column, the message names that column via getColumnName.
        if (!table.hasPrimaryKey()) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Primary key not defined for field 'targetId' in existing Realm file. @PrimaryKey was added.");
        } else {
            if (table.getPrimaryKey() != columnInfo.targetIdIndex) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Primary Key annotation definition was changed, from field " + table.getColumnName(table.getPrimaryKey()) + " to field targetId");
            }
        }

        // Each field is then checked in three steps: the name must be present, the type must
        // match, and nullability must fit the Java type. Columns for int and boolean fields must
        // not be nullable; columns for String and Date fields must be nullable.
        if (!columnTypes.containsKey("targetId")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'targetId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("targetId") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'targetId' in existing Realm file.");
        }
        // A nullable targetId column is rejected because it maps to a primitive int, which cannot
        // hold null.
        if (table.isColumnNullable(columnInfo.targetIdIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'targetId' does support null values in the existing Realm file. Use corresponding boxed type for field 'targetId' or migrate using RealmObjectSchema.setNullable().");
        }
        // targetId must also carry a search index, matching the indexed flag set in
        // createRealmObjectSchema.
        if (!table.hasSearchIndex(table.getColumnIndex("targetId"))) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Index not defined for field 'targetId' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        // countdownFlag must exist as a BOOLEAN column that is not nullable.
        if (!columnTypes.containsKey("countdownFlag")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'countdownFlag' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("countdownFlag") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'boolean' for field 'countdownFlag' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.countdownFlagIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'countdownFlag' does support null values in the existing Realm file. Use corresponding boxed type for field 'countdownFlag' or migrate using RealmObjectSchema.setNullable().");
        }
        // For String fields the nullability test is the reverse of the primitive one: a column
        // that is not nullable is rejected, because the Java field can hold null.
        if (!columnTypes.containsKey("item1Val")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'item1Val' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("item1Val") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'item1Val' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.item1ValIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'item1Val' is required. Either set @Required to field 'item1Val' or migrate using RealmObjectSchema.setNullable().");
        }
        // item2Val: present, STRING, nullable.
        if (!columnTypes.containsKey("item2Val")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'item2Val' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("item2Val") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'item2Val' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.item2ValIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'item2Val' is required. Either set @Required to field 'item2Val' or migrate using RealmObjectSchema.setNullable().");
        }
        // item3Val: present, STRING, nullable.
        if (!columnTypes.containsKey("item3Val")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'item3Val' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("item3Val") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'item3Val' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.item3ValIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'item3Val' is required. Either set @Required to field 'item3Val' or migrate using RealmObjectSchema.setNullable().");
        }
        // item4Val: present, STRING, nullable.
        if (!columnTypes.containsKey("item4Val")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'item4Val' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("item4Val") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'item4Val' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.item4ValIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'item4Val' is required. Either set @Required to field 'item4Val' or migrate using RealmObjectSchema.setNullable().");
        }
        // item5Val: present, STRING, nullable.
        if (!columnTypes.containsKey("item5Val")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'item5Val' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("item5Val") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'item5Val' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.item5ValIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'item5Val' is required. Either set @Required to field 'item5Val' or migrate using RealmObjectSchema.setNullable().");
        }
        // item6Val: present, STRING, nullable.
        if (!columnTypes.containsKey("item6Val")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'item6Val' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("item6Val") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'item6Val' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.item6ValIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'item6Val' is required. Either set @Required to field 'item6Val' or migrate using RealmObjectSchema.setNullable().");
        }
        // item7Val: present, STRING, nullable.
        if (!columnTypes.containsKey("item7Val")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'item7Val' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("item7Val") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'item7Val' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.item7ValIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'item7Val' is required. Either set @Required to field 'item7Val' or migrate using RealmObjectSchema.setNullable().");
        }
        // item8Val: present, STRING, nullable.
        if (!columnTypes.containsKey("item8Val")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'item8Val' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("item8Val") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'item8Val' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.item8ValIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'item8Val' is required. Either set @Required to field 'item8Val' or migrate using RealmObjectSchema.setNullable().");
        }
        // item9Val: present, STRING, nullable.
        if (!columnTypes.containsKey("item9Val")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'item9Val' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("item9Val") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'item9Val' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.item9ValIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'item9Val' is required. Either set @Required to field 'item9Val' or migrate using RealmObjectSchema.setNullable().");
        }
        // item10Val: present, STRING, nullable.
        if (!columnTypes.containsKey("item10Val")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'item10Val' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("item10Val") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'item10Val' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.item10ValIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'item10Val' is required. Either set @Required to field 'item10Val' or migrate using RealmObjectSchema.setNullable().");
        }
        // totalTime follows the String rules: present, STRING, nullable.
        if (!columnTypes.containsKey("totalTime")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'totalTime' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("totalTime") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'totalTime' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.totalTimeIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'totalTime' is required. Either set @Required to field 'totalTime' or migrate using RealmObjectSchema.setNullable().");
        }
        // deviceId follows the int rules, like targetId but without the index requirement:
        // present, INTEGER, not nullable.
        if (!columnTypes.containsKey("deviceId")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'deviceId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("deviceId") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'deviceId' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.deviceIdIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'deviceId' does support null values in the existing Realm file. Use corresponding boxed type for field 'deviceId' or migrate using RealmObjectSchema.setNullable().");
        }
        // targetNothing: present, BOOLEAN, not nullable.
        if (!columnTypes.containsKey("targetNothing")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'targetNothing' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("targetNothing") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'boolean' for field 'targetNothing' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.targetNothingIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'targetNothing' does support null values in the existing Realm file. Use corresponding boxed type for field 'targetNothing' or migrate using RealmObjectSchema.setNullable().");
        }
        // editDataFlag: present, BOOLEAN, not nullable.
        if (!columnTypes.containsKey("editDataFlag")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'editDataFlag' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("editDataFlag") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'boolean' for field 'editDataFlag' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.editDataFlagIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'editDataFlag' does support null values in the existing Realm file. Use corresponding boxed type for field 'editDataFlag' or migrate using RealmObjectSchema.setNullable().");
        }
        // The Date fields must be DATE columns that accept null, since their getters and setters
        // handle null.
        if (!columnTypes.containsKey("updated")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'updated' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("updated") != RealmFieldType.DATE) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Date' for field 'updated' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.updatedIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'updated' is required. Either set @Required to field 'updated' or migrate using RealmObjectSchema.setNullable().");
        }
        // created gets the same checks as updated.
        if (!columnTypes.containsKey("created")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'created' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("created") != RealmFieldType.DATE) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Date' for field 'created' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.createdIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'created' is required. Either set @Required to field 'created' or migrate using RealmObjectSchema.setNullable().");
        }
        // Reached only after all 18 fields have passed; the accessors use this info for their
        // column indexes.
        return columnInfo;
    }

    /**
     * Same name that validateTable looks up; the two literals have to change together.
     */
    public static String getTableName() {
        return "class_TargetTimeEntity";
    }

    /**
     * Returns the shared unmodifiable list, so callers cannot change it.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Builds or updates a managed object from a JSONObject. With update true and a non-null
     * targetId that matches a row, that row is wrapped in a new proxy; otherwise a new object is
     * created with the key. After that, only the keys present in the JSON are written, so fields
     * absent from the JSON keep their current or default values.
     */
    @SuppressWarnings("cast")
    public static TargetTimeEntity createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        final List<String> excludeFields = Collections.<String> emptyList();
        TargetTimeEntity obj = null;
        // The update path looks the row up by primary key before anything is created.
        if (update) {
            Table table = realm.getTable(TargetTimeEntity.class);
            long pkColumnIndex = table.getPrimaryKey();
            long rowIndex = Table.NO_MATCH;
            // A JSON null key skips the lookup and leaves rowIndex at NO_MATCH, so the create path
            // below runs.
            if (!json.isNull("targetId")) {
                rowIndex = table.findFirstLong(pkColumnIndex, json.getLong("targetId"));
            }
            if (rowIndex != Table.NO_MATCH) {
                // The context is filled only for the constructor call and cleared in finally, so
                // an exception during construction cannot leave this thread's context pointing at
                // the row.
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.schema.getColumnInfo(TargetTimeEntity.class), false, Collections.<String> emptyList());
                    obj = new io.realm.TargetTimeEntityRealmProxy();
                } finally {
                    objectContext.clear();
                }
            }
        }
        // Reached when update is false or when no existing row matched the key.
        if (obj == null) {
            // A missing key throws before any object is created.
            if (!json.has("targetId")) {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'targetId'.");
            }
            // A JSON null key is passed to createObjectInternal as a null primary key. The third
            // argument, true, differs from copy, which passes false.
            if (json.isNull("targetId")) {
                obj = (io.realm.TargetTimeEntityRealmProxy) realm.createObjectInternal(TargetTimeEntity.class, null, true, excludeFields);
            } else {
                obj = (io.realm.TargetTimeEntityRealmProxy) realm.createObjectInternal(TargetTimeEntity.class, json.getInt("targetId"), true, excludeFields);
            }
        }
        // The non-nullable fields reject an explicit JSON null with IllegalArgumentException. The
        // object has already been created or located above when that happens, and any fields
        // earlier in this sequence have already been written.
        if (json.has("countdownFlag")) {
            if (json.isNull("countdownFlag")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'countdownFlag' to null.");
            } else {
                obj.realmSet$countdownFlag((boolean) json.getBoolean("countdownFlag"));
            }
        }
        // The nullable String fields map JSON null to a null cell and any other value to the
        // string read from the JSON.
        if (json.has("item1Val")) {
            if (json.isNull("item1Val")) {
                obj.realmSet$item1Val(null);
            } else {
                obj.realmSet$item1Val((String) json.getString("item1Val"));
            }
        }
        // The same null-or-string handling applies to item2Val through item10Val and to totalTime.
        if (json.has("item2Val")) {
            if (json.isNull("item2Val")) {
                obj.realmSet$item2Val(null);
            } else {
                obj.realmSet$item2Val((String) json.getString("item2Val"));
            }
        }
        if (json.has("item3Val")) {
            if (json.isNull("item3Val")) {
                obj.realmSet$item3Val(null);
            } else {
                obj.realmSet$item3Val((String) json.getString("item3Val"));
            }
        }
        if (json.has("item4Val")) {
            if (json.isNull("item4Val")) {
                obj.realmSet$item4Val(null);
            } else {
                obj.realmSet$item4Val((String) json.getString("item4Val"));
            }
        }
        if (json.has("item5Val")) {
            if (json.isNull("item5Val")) {
                obj.realmSet$item5Val(null);
            } else {
                obj.realmSet$item5Val((String) json.getString("item5Val"));
            }
        }
        if (json.has("item6Val")) {
            if (json.isNull("item6Val")) {
                obj.realmSet$item6Val(null);
            } else {
                obj.realmSet$item6Val((String) json.getString("item6Val"));
            }
        }
        if (json.has("item7Val")) {
            if (json.isNull("item7Val")) {
                obj.realmSet$item7Val(null);
            } else {
                obj.realmSet$item7Val((String) json.getString("item7Val"));
            }
        }
        if (json.has("item8Val")) {
            if (json.isNull("item8Val")) {
                obj.realmSet$item8Val(null);
            } else {
                obj.realmSet$item8Val((String) json.getString("item8Val"));
            }
        }
        if (json.has("item9Val")) {
            if (json.isNull("item9Val")) {
                obj.realmSet$item9Val(null);
            } else {
                obj.realmSet$item9Val((String) json.getString("item9Val"));
            }
        }
        if (json.has("item10Val")) {
            if (json.isNull("item10Val")) {
                obj.realmSet$item10Val(null);
            } else {
                obj.realmSet$item10Val((String) json.getString("item10Val"));
            }
        }
        if (json.has("totalTime")) {
            if (json.isNull("totalTime")) {
                obj.realmSet$totalTime(null);
            } else {
                obj.realmSet$totalTime((String) json.getString("totalTime"));
            }
        }
        // deviceId takes getInt and, like the boolean fields, rejects JSON null.
        if (json.has("deviceId")) {
            if (json.isNull("deviceId")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'deviceId' to null.");
            } else {
                obj.realmSet$deviceId((int) json.getInt("deviceId"));
            }
        }
        // targetNothing: the boolean is read with getBoolean, and JSON null is rejected.
        if (json.has("targetNothing")) {
            if (json.isNull("targetNothing")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'targetNothing' to null.");
            } else {
                obj.realmSet$targetNothing((boolean) json.getBoolean("targetNothing"));
            }
        }
        // editDataFlag: same handling as targetNothing.
        if (json.has("editDataFlag")) {
            if (json.isNull("editDataFlag")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'editDataFlag' to null.");
            } else {
                obj.realmSet$editDataFlag((boolean) json.getBoolean("editDataFlag"));
            }
        }
        // A date may arrive as a string, parsed by JsonUtils.stringToDate, or as a number, read
        // with getLong as milliseconds since the epoch; for example, 1500 becomes a Date 1.5
        // seconds after the epoch. JSON null clears the field.
        if (json.has("updated")) {
            if (json.isNull("updated")) {
                obj.realmSet$updated(null);
            } else {
                Object timestamp = json.get("updated");
                if (timestamp instanceof String) {
                    obj.realmSet$updated(JsonUtils.stringToDate((String) timestamp));
                } else {
                    obj.realmSet$updated(new Date(json.getLong("updated")));
                }
            }
        }
        // created accepts the same three forms as updated: null, string or number.
        if (json.has("created")) {
            if (json.isNull("created")) {
                obj.realmSet$created(null);
            } else {
                Object timestamp = json.get("created");
                if (timestamp instanceof String) {
                    obj.realmSet$created(JsonUtils.stringToDate((String) timestamp));
                } else {
                    obj.realmSet$created(new Date(json.getLong("created")));
                }
            }
        }
        // Returns the proxy; every write above went through its realmSet$ methods.
        return obj;
    }

    /**
     * Reads one JSON object from a streaming android.util.JsonReader (the annotation marks the API
     * level it needs) into an unmanaged object, then stores it with copyToRealm. Nothing is
     * written to the Realm until the whole object has been read and the key has been seen. Unknown
     * names are skipped.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static TargetTimeEntity createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // Records whether targetId appeared at all; it is checked only after the closing brace.
        boolean jsonHasPrimaryKey = false;
        // An unmanaged instance gathers the values, so a parse error midway leaves the Realm
        // untouched.
        TargetTimeEntity obj = new TargetTimeEntity();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("targetId")) {
                // skipValue consumes the null token before the exception, so the reader sits after
                // the value and not on it.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'targetId' to null.");
                } else {
                    obj.realmSet$targetId((int) reader.nextInt());
                }
                // Set after a successful read; a JSON null key has already thrown, so the flag
                // means a usable key was read.
                jsonHasPrimaryKey = true;
            } else if (name.equals("countdownFlag")) {
                // countdownFlag refuses JSON null, as the JSONObject path does.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'countdownFlag' to null.");
                } else {
                    obj.realmSet$countdownFlag((boolean) reader.nextBoolean());
                }
            } else if (name.equals("item1Val")) {
                // For the nullable String fields a JSON null is consumed with skipValue and stored
                // as null; anything else is read with nextString.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.realmSet$item1Val(null);
                } else {
                    obj.realmSet$item1Val((String) reader.nextString());
                }
            } else if (name.equals("item2Val")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.realmSet$item2Val(null);
                } else {
                    obj.realmSet$item2Val((String) reader.nextString());
                }
            } else if (name.equals("item3Val")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.realmSet$item3Val(null);
                } else {
                    obj.realmSet$item3Val((String) reader.nextString());
                }
            } else if (name.equals("item4Val")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.realmSet$item4Val(null);
                } else {
                    obj.realmSet$item4Val((String) reader.nextString());
                }
            } else if (name.equals("item5Val")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.realmSet$item5Val(null);
                } else {
                    obj.realmSet$item5Val((String) reader.nextString());
                }
            } else if (name.equals("item6Val")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.realmSet$item6Val(null);
                } else {
                    obj.realmSet$item6Val((String) reader.nextString());
                }
            } else if (name.equals("item7Val")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.realmSet$item7Val(null);
                } else {
                    obj.realmSet$item7Val((String) reader.nextString());
                }
            } else if (name.equals("item8Val")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.realmSet$item8Val(null);
                } else {
                    obj.realmSet$item8Val((String) reader.nextString());
                }
            } else if (name.equals("item9Val")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.realmSet$item9Val(null);
                } else {
                    obj.realmSet$item9Val((String) reader.nextString());
                }
            } else if (name.equals("item10Val")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.realmSet$item10Val(null);
                } else {
                    obj.realmSet$item10Val((String) reader.nextString());
                }
            } else if (name.equals("totalTime")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.realmSet$totalTime(null);
                } else {
                    obj.realmSet$totalTime((String) reader.nextString());
                }
            } else if (name.equals("deviceId")) {
                // deviceId refuses JSON null and otherwise reads with nextInt.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'deviceId' to null.");
                } else {
                    obj.realmSet$deviceId((int) reader.nextInt());
                }
            } else if (name.equals("targetNothing")) {
                // targetNothing and editDataFlag refuse JSON null and read with nextBoolean.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'targetNothing' to null.");
                } else {
                    obj.realmSet$targetNothing((boolean) reader.nextBoolean());
                }
            } else if (name.equals("editDataFlag")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'editDataFlag' to null.");
                } else {
                    obj.realmSet$editDataFlag((boolean) reader.nextBoolean());
                }
            } else if (name.equals("updated")) {
                // A null token clears updated.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.realmSet$updated(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        obj.realmSet$updated(new Date(timestamp));
                    }
                } else {
                    // Any other token is read as a string and parsed by JsonUtils.stringToDate.
                    obj.realmSet$updated((Date) JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("created")) {
                // created follows the same rules: null clears it, a number must be greater than
                // -1, and a string is parsed.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.realmSet$created(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        obj.realmSet$created(new Date(timestamp));
                    }
                } else {
                    obj.realmSet$created((Date) JsonUtils.stringToDate(reader.nextString()));
                }
            } else {
                // Unknown names have their values skipped, so extra properties in the JSON do not
                // cause a failure.
                reader.skipValue();
            }
        }
        // Consumes the closing brace, so the reader is positioned after this object.
        reader.endObject();
        // A missing key fails only after the whole object has been consumed.
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'targetId'.");
        }
        // The parsed object goes to the Realm through copyToRealm, and the managed result is
        // returned.
        return realm.copyToRealm(obj);
    }

    /**
     * Turns any TargetTimeEntity into a managed object of the given Realm. A proxy already in the
     * same file on the same thread is returned as is. With update set, an existing row with the
     * same targetId is overwritten through update; otherwise copy creates a new row.
     */
    public static TargetTimeEntity copyOrUpdate(Realm realm, TargetTimeEntity object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            // A proxy with no Realm attached gets no special handling and goes through the same
            // path as an unmanaged object.
            if (proxy.realmGet$proxyState().getRealm$realm() != null) {
                BaseRealm otherRealm = proxy.realmGet$proxyState().getRealm$realm();
                // The thread check comes before the path check, so an object from another thread
                // is refused even when it belongs to the same file.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                // Same thread and same file means the object is already managed here. A different
                // file falls through and is copied.
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps source objects to the proxies created during this operation, so a source
        // object met twice yields the same managed object.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (TargetTimeEntity) cachedRealmObject;
        }
        TargetTimeEntity realmObject = null;
        // canUpdate drops to false when no row has the key, so a new row is created instead.
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(TargetTimeEntity.class);
            long pkColumnIndex = table.getPrimaryKey();
            // The lookup uses the source's targetId, read through the proxy interface, which works
            // for managed and unmanaged objects alike.
            long rowIndex = table.findFirstLong(pkColumnIndex, ((TargetTimeEntityRealmProxyInterface) object).realmGet$targetId());
            if (rowIndex == Table.NO_MATCH) {
                canUpdate = false;
            } else {
                try {
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.schema.getColumnInfo(TargetTimeEntity.class), false, Collections.<String> emptyList());
                    realmObject = new io.realm.TargetTimeEntityRealmProxy();
                    // The proxy is cached before its fields are overwritten, so any later
                    // reference to the same source object gets this proxy.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    objectContext.clear();
                }
            }
        }
        // The existing row goes to update; otherwise copy gets the caller's original update flag,
        // which is not the lowered canUpdate.
        return (canUpdate) ? update(realm, realmObject, object, cache) : copy(realm, object, update, cache);
    }

    /**
     * Creates a row keyed by the source's targetId and copies the other 17 fields through the
     * proxy setters. The proxy's constructor has already finished, so each setter takes its normal
     * path and writes directly to the row.
     */
    public static TargetTimeEntity copy(Realm realm, TargetTimeEntity newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        // A source already copied during this operation returns its earlier proxy instead of
        // creating a second row.
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (TargetTimeEntity) cachedRealmObject;
        }
        // The key is given at creation, acceptDefaultValue is false and no fields are excluded.
        TargetTimeEntity realmObject = realm.createObjectInternal(TargetTimeEntity.class, ((TargetTimeEntityRealmProxyInterface) newObject).realmGet$targetId(), false, Collections.<String>emptyList());
        // The cache entry is made before the field copies, matching copyOrUpdate.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        TargetTimeEntityRealmProxyInterface realmObjectSource = (TargetTimeEntityRealmProxyInterface) newObject;
        TargetTimeEntityRealmProxyInterface realmObjectCopy = (TargetTimeEntityRealmProxyInterface) realmObject;

        // targetId is left out of the copies because it was set at row creation and its setter
        // throws once construction has finished.
        realmObjectCopy.realmSet$countdownFlag(realmObjectSource.realmGet$countdownFlag());
        realmObjectCopy.realmSet$item1Val(realmObjectSource.realmGet$item1Val());
        realmObjectCopy.realmSet$item2Val(realmObjectSource.realmGet$item2Val());
        realmObjectCopy.realmSet$item3Val(realmObjectSource.realmGet$item3Val());
        realmObjectCopy.realmSet$item4Val(realmObjectSource.realmGet$item4Val());
        realmObjectCopy.realmSet$item5Val(realmObjectSource.realmGet$item5Val());
        realmObjectCopy.realmSet$item6Val(realmObjectSource.realmGet$item6Val());
        realmObjectCopy.realmSet$item7Val(realmObjectSource.realmGet$item7Val());
        realmObjectCopy.realmSet$item8Val(realmObjectSource.realmGet$item8Val());
        realmObjectCopy.realmSet$item9Val(realmObjectSource.realmGet$item9Val());
        realmObjectCopy.realmSet$item10Val(realmObjectSource.realmGet$item10Val());
        realmObjectCopy.realmSet$totalTime(realmObjectSource.realmGet$totalTime());
        realmObjectCopy.realmSet$deviceId(realmObjectSource.realmGet$deviceId());
        realmObjectCopy.realmSet$targetNothing(realmObjectSource.realmGet$targetNothing());
        realmObjectCopy.realmSet$editDataFlag(realmObjectSource.realmGet$editDataFlag());
        realmObjectCopy.realmSet$updated(realmObjectSource.realmGet$updated());
        realmObjectCopy.realmSet$created(realmObjectSource.realmGet$created());
        return realmObject;
    }

    /**
     * Writes one object into the table through native calls without building a proxy, and returns
     * its row index. A managed object from the same Realm file just returns its current index. An
     * existing row with the same key raises a duplicate-primary-key exception instead of being
     * overwritten.
     */
    public static long insert(Realm realm, TargetTimeEntity object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            // Only the Realm file path is compared, not the thread.
            if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return proxy.realmGet$proxyState().getRow$realm().getIndex();
            }
        }
        Table table = realm.getTable(TargetTimeEntity.class);
        // The native table pointer, column info and key column index are fetched once and used for
        // every write below.
        long tableNativePtr = table.getNativePtr();
        TargetTimeEntityColumnInfo columnInfo = (TargetTimeEntityColumnInfo) realm.schema.getColumnInfo(TargetTimeEntity.class);
        long pkColumnIndex = table.getPrimaryKey();
        TargetTimeEntityRealmProxyInterface realmObjectSource = (TargetTimeEntityRealmProxyInterface) object;
        // The int key is boxed so it can be passed to throwDuplicatePrimaryKeyException if the key
        // already exists.
        Object primaryKeyValue = realmObjectSource.realmGet$targetId();
        long rowIndex = Table.NO_MATCH;
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, realmObjectSource.realmGet$targetId());
        }
        // No match creates a row that already holds the key; a match goes to the duplicate
        // exception.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(realm.sharedRealm, table, realmObjectSource.realmGet$targetId());
        } else {
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // The row index is cached right after the row is created, so the batch insert skips this
        // object if it appears again.
        cache.put(object, rowIndex);
        // Every native write passes false as its last argument, where the table setters used
        // during construction pass true.
        Table.nativeSetBoolean(tableNativePtr, columnInfo.countdownFlagIndex, rowIndex, realmObjectSource.realmGet$countdownFlag(), false);
        String realmGet$item1Val = realmObjectSource.realmGet$item1Val();
        // A null String is skipped rather than written as null, so the cell of the new row stays
        // as it was created; insertOrUpdate differs here.
        if (realmGet$item1Val != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.item1ValIndex, rowIndex, realmGet$item1Val, false);
        }
        String realmGet$item2Val = realmObjectSource.realmGet$item2Val();
        if (realmGet$item2Val != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.item2ValIndex, rowIndex, realmGet$item2Val, false);
        }
        String realmGet$item3Val = realmObjectSource.realmGet$item3Val();
        if (realmGet$item3Val != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.item3ValIndex, rowIndex, realmGet$item3Val, false);
        }
        String realmGet$item4Val = realmObjectSource.realmGet$item4Val();
        if (realmGet$item4Val != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.item4ValIndex, rowIndex, realmGet$item4Val, false);
        }
        String realmGet$item5Val = realmObjectSource.realmGet$item5Val();
        if (realmGet$item5Val != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.item5ValIndex, rowIndex, realmGet$item5Val, false);
        }
        String realmGet$item6Val = realmObjectSource.realmGet$item6Val();
        if (realmGet$item6Val != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.item6ValIndex, rowIndex, realmGet$item6Val, false);
        }
        String realmGet$item7Val = realmObjectSource.realmGet$item7Val();
        if (realmGet$item7Val != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.item7ValIndex, rowIndex, realmGet$item7Val, false);
        }
        String realmGet$item8Val = realmObjectSource.realmGet$item8Val();
        if (realmGet$item8Val != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.item8ValIndex, rowIndex, realmGet$item8Val, false);
        }
        String realmGet$item9Val = realmObjectSource.realmGet$item9Val();
        if (realmGet$item9Val != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.item9ValIndex, rowIndex, realmGet$item9Val, false);
        }
        String realmGet$item10Val = realmObjectSource.realmGet$item10Val();
        if (realmGet$item10Val != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.item10ValIndex, rowIndex, realmGet$item10Val, false);
        }
        String realmGet$totalTime = realmObjectSource.realmGet$totalTime();
        if (realmGet$totalTime != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.totalTimeIndex, rowIndex, realmGet$totalTime, false);
        }
        // deviceId and the two booleans have no null case and are always written.
        Table.nativeSetLong(tableNativePtr, columnInfo.deviceIdIndex, rowIndex, realmObjectSource.realmGet$deviceId(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.targetNothingIndex, rowIndex, realmObjectSource.realmGet$targetNothing(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.editDataFlagIndex, rowIndex, realmObjectSource.realmGet$editDataFlag(), false);
        java.util.Date realmGet$updated = realmObjectSource.realmGet$updated();
        if (realmGet$updated != null) {
            // Dates are stored as getTime() milliseconds through nativeSetTimestamp, and only when
            // non-null.
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.updatedIndex, rowIndex, realmGet$updated.getTime(), false);
        }
        java.util.Date realmGet$created = realmObjectSource.realmGet$created();
        if (realmGet$created != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.createdIndex, rowIndex, realmGet$created.getTime(), false);
        }
        return rowIndex;
    }

    /**
     * Batch form of insert. The table, pointer, column info and key index are fetched once for the
     * whole iterator, and each object is processed as in the single insert. Objects already in the
     * cache are skipped, so an iterator yielding A, B, A inserts A once instead of hitting the
     * duplicate-key check with it.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(TargetTimeEntity.class);
        long tableNativePtr = table.getNativePtr();
        TargetTimeEntityColumnInfo columnInfo = (TargetTimeEntityColumnInfo) realm.schema.getColumnInfo(TargetTimeEntity.class);
        long pkColumnIndex = table.getPrimaryKey();
        TargetTimeEntity object = null;
        while (objects.hasNext()) {
            // Every element is cast to TargetTimeEntity, so the iterator may only yield objects of
            // this class.
            object = (TargetTimeEntity) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy) {
                    RealmObjectProxy proxy = (RealmObjectProxy) object;
                    // A managed object from the same file is recorded with its existing index and
                    // not written again.
                    if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                        cache.put(object, proxy.realmGet$proxyState().getRow$realm().getIndex());
                        continue;
                    }
                }
                Object primaryKeyValue = ((TargetTimeEntityRealmProxyInterface) object).realmGet$targetId();
                long rowIndex = Table.NO_MATCH;
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((TargetTimeEntityRealmProxyInterface) object).realmGet$targetId());
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(realm.sharedRealm, table, ((TargetTimeEntityRealmProxyInterface) object).realmGet$targetId());
                } else {
                    // A key that already exists in the table throws here and stops the loop; rows
                    // written for earlier elements stay in the table.
                    Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                }
                cache.put(object, rowIndex);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.countdownFlagIndex, rowIndex, ((TargetTimeEntityRealmProxyInterface) object).realmGet$countdownFlag(), false);
                // Null Strings and Dates are skipped, as in the single insert, since the row is
                // new.
                String realmGet$item1Val = ((TargetTimeEntityRealmProxyInterface) object).realmGet$item1Val();
                if (realmGet$item1Val != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.item1ValIndex, rowIndex, realmGet$item1Val, false);
                }
                String realmGet$item2Val = ((TargetTimeEntityRealmProxyInterface) object).realmGet$item2Val();
                if (realmGet$item2Val != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.item2ValIndex, rowIndex, realmGet$item2Val, false);
                }
                String realmGet$item3Val = ((TargetTimeEntityRealmProxyInterface) object).realmGet$item3Val();
                if (realmGet$item3Val != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.item3ValIndex, rowIndex, realmGet$item3Val, false);
                }
                String realmGet$item4Val = ((TargetTimeEntityRealmProxyInterface) object).realmGet$item4Val();
                if (realmGet$item4Val != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.item4ValIndex, rowIndex, realmGet$item4Val, false);
                }
                String realmGet$item5Val = ((TargetTimeEntityRealmProxyInterface) object).realmGet$item5Val();
                if (realmGet$item5Val != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.item5ValIndex, rowIndex, realmGet$item5Val, false);
                }
                String realmGet$item6Val = ((TargetTimeEntityRealmProxyInterface) object).realmGet$item6Val();
                if (realmGet$item6Val != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.item6ValIndex, rowIndex, realmGet$item6Val, false);
                }
                String realmGet$item7Val = ((TargetTimeEntityRealmProxyInterface) object).realmGet$item7Val();
                if (realmGet$item7Val != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.item7ValIndex, rowIndex, realmGet$item7Val, false);
                }
                String realmGet$item8Val = ((TargetTimeEntityRealmProxyInterface) object).realmGet$item8Val();
                if (realmGet$item8Val != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.item8ValIndex, rowIndex, realmGet$item8Val, false);
                }
                String realmGet$item9Val = ((TargetTimeEntityRealmProxyInterface) object).realmGet$item9Val();
                if (realmGet$item9Val != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.item9ValIndex, rowIndex, realmGet$item9Val, false);
                }
                String realmGet$item10Val = ((TargetTimeEntityRealmProxyInterface) object).realmGet$item10Val();
                if (realmGet$item10Val != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.item10ValIndex, rowIndex, realmGet$item10Val, false);
                }
                String realmGet$totalTime = ((TargetTimeEntityRealmProxyInterface) object).realmGet$totalTime();
                if (realmGet$totalTime != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.totalTimeIndex, rowIndex, realmGet$totalTime, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.deviceIdIndex, rowIndex, ((TargetTimeEntityRealmProxyInterface) object).realmGet$deviceId(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.targetNothingIndex, rowIndex, ((TargetTimeEntityRealmProxyInterface) object).realmGet$targetNothing(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.editDataFlagIndex, rowIndex, ((TargetTimeEntityRealmProxyInterface) object).realmGet$editDataFlag(), false);
                java.util.Date realmGet$updated = ((TargetTimeEntityRealmProxyInterface) object).realmGet$updated();
                if (realmGet$updated != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.updatedIndex, rowIndex, realmGet$updated.getTime(), false);
                }
                java.util.Date realmGet$created = ((TargetTimeEntityRealmProxyInterface) object).realmGet$created();
                if (realmGet$created != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.createdIndex, rowIndex, realmGet$created.getTime(), false);
                }
            }
        }
    }

    /**
     * Like insert, but a row whose targetId already exists is overwritten instead of raising a
     * duplicate error. Nullable fields are written even when null, so an update clears cells that
     * the source holds as null.
     */
    public static long insertOrUpdate(Realm realm, TargetTimeEntity object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            // A managed object of the same file returns its index without writing, as in insert.
            if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return proxy.realmGet$proxyState().getRow$realm().getIndex();
            }
        }
        Table table = realm.getTable(TargetTimeEntity.class);
        long tableNativePtr = table.getNativePtr();
        TargetTimeEntityColumnInfo columnInfo = (TargetTimeEntityColumnInfo) realm.schema.getColumnInfo(TargetTimeEntity.class);
        long pkColumnIndex = table.getPrimaryKey();
        TargetTimeEntityRealmProxyInterface realmObjectSource = (TargetTimeEntityRealmProxyInterface) object;
        long rowIndex = Table.NO_MATCH;
        Object primaryKeyValue = realmObjectSource.realmGet$targetId();
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((TargetTimeEntityRealmProxyInterface) object).realmGet$targetId());
        }
        // Only a missing key creates a row; a found row is reused and never reported as a
        // duplicate.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(realm.sharedRealm, table, ((TargetTimeEntityRealmProxyInterface) object).realmGet$targetId());
        }
        // The cache entry is made before the fields are written, as in insert.
        cache.put(object, rowIndex);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.countdownFlagIndex, rowIndex, realmObjectSource.realmGet$countdownFlag(), false);
        String realmGet$item1Val = realmObjectSource.realmGet$item1Val();
        if (realmGet$item1Val != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.item1ValIndex, rowIndex, realmGet$item1Val, false);
        } else {
            // The explicit null is needed because the row may already exist; skipping it, as
            // insert does, would leave an old value in place.
            Table.nativeSetNull(tableNativePtr, columnInfo.item1ValIndex, rowIndex, false);
        }
        String realmGet$item2Val = realmObjectSource.realmGet$item2Val();
        if (realmGet$item2Val != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.item2ValIndex, rowIndex, realmGet$item2Val, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.item2ValIndex, rowIndex, false);
        }
        String realmGet$item3Val = realmObjectSource.realmGet$item3Val();
        if (realmGet$item3Val != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.item3ValIndex, rowIndex, realmGet$item3Val, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.item3ValIndex, rowIndex, false);
        }
        String realmGet$item4Val = realmObjectSource.realmGet$item4Val();
        if (realmGet$item4Val != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.item4ValIndex, rowIndex, realmGet$item4Val, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.item4ValIndex, rowIndex, false);
        }
        String realmGet$item5Val = realmObjectSource.realmGet$item5Val();
        if (realmGet$item5Val != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.item5ValIndex, rowIndex, realmGet$item5Val, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.item5ValIndex, rowIndex, false);
        }
        String realmGet$item6Val = realmObjectSource.realmGet$item6Val();
        if (realmGet$item6Val != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.item6ValIndex, rowIndex, realmGet$item6Val, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.item6ValIndex, rowIndex, false);
        }
        String realmGet$item7Val = realmObjectSource.realmGet$item7Val();
        if (realmGet$item7Val != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.item7ValIndex, rowIndex, realmGet$item7Val, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.item7ValIndex, rowIndex, false);
        }
        String realmGet$item8Val = realmObjectSource.realmGet$item8Val();
        if (realmGet$item8Val != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.item8ValIndex, rowIndex, realmGet$item8Val, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.item8ValIndex, rowIndex, false);
        }
        String realmGet$item9Val = realmObjectSource.realmGet$item9Val();
        if (realmGet$item9Val != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.item9ValIndex, rowIndex, realmGet$item9Val, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.item9ValIndex, rowIndex, false);
        }
        String realmGet$item10Val = realmObjectSource.realmGet$item10Val();
        if (realmGet$item10Val != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.item10ValIndex, rowIndex, realmGet$item10Val, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.item10ValIndex, rowIndex, false);
        }
        String realmGet$totalTime = realmObjectSource.realmGet$totalTime();
        if (realmGet$totalTime != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.totalTimeIndex, rowIndex, realmGet$totalTime, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.totalTimeIndex, rowIndex, false);
        }
        // The non-nullable columns are always written from the source's values.
        Table.nativeSetLong(tableNativePtr, columnInfo.deviceIdIndex, rowIndex, realmObjectSource.realmGet$deviceId(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.targetNothingIndex, rowIndex, realmObjectSource.realmGet$targetNothing(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.editDataFlagIndex, rowIndex, realmObjectSource.realmGet$editDataFlag(), false);
        java.util.Date realmGet$updated = realmObjectSource.realmGet$updated();
        if (realmGet$updated != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.updatedIndex, rowIndex, realmGet$updated.getTime(), false);
        } else {
            // A null Date clears the cell, for the same reason as the String fields.
            Table.nativeSetNull(tableNativePtr, columnInfo.updatedIndex, rowIndex, false);
        }
        java.util.Date realmGet$created = realmObjectSource.realmGet$created();
        if (realmGet$created != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.createdIndex, rowIndex, realmGet$created.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.createdIndex, rowIndex, false);
        }
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate with the same per-object rules. Objects already in the cache
     * are skipped, so each distinct object is written at most once per call.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(TargetTimeEntity.class);
        long tableNativePtr = table.getNativePtr();
        TargetTimeEntityColumnInfo columnInfo = (TargetTimeEntityColumnInfo) realm.schema.getColumnInfo(TargetTimeEntity.class);
        long pkColumnIndex = table.getPrimaryKey();
        TargetTimeEntity object = null;
        while (objects.hasNext()) {
            object = (TargetTimeEntity) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy) {
                    RealmObjectProxy proxy = (RealmObjectProxy) object;
                    // A managed object of the same file is cached with its index and left
                    // unwritten.
                    if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                        cache.put(object, proxy.realmGet$proxyState().getRow$realm().getIndex());
                        continue;
                    }
                }
                long rowIndex = Table.NO_MATCH;
                Object primaryKeyValue = ((TargetTimeEntityRealmProxyInterface) object).realmGet$targetId();
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((TargetTimeEntityRealmProxyInterface) object).realmGet$targetId());
                }
                // An existing key reuses its row; otherwise a new row holding the key is created.
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(realm.sharedRealm, table, ((TargetTimeEntityRealmProxyInterface) object).realmGet$targetId());
                }
                cache.put(object, rowIndex);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.countdownFlagIndex, rowIndex, ((TargetTimeEntityRealmProxyInterface) object).realmGet$countdownFlag(), false);
                String realmGet$item1Val = ((TargetTimeEntityRealmProxyInterface) object).realmGet$item1Val();
                if (realmGet$item1Val != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.item1ValIndex, rowIndex, realmGet$item1Val, false);
                } else {
                    // Null values are written explicitly so an existing row does not keep stale
                    // values.
                    Table.nativeSetNull(tableNativePtr, columnInfo.item1ValIndex, rowIndex, false);
                }
                String realmGet$item2Val = ((TargetTimeEntityRealmProxyInterface) object).realmGet$item2Val();
                if (realmGet$item2Val != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.item2ValIndex, rowIndex, realmGet$item2Val, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.item2ValIndex, rowIndex, false);
                }
                String realmGet$item3Val = ((TargetTimeEntityRealmProxyInterface) object).realmGet$item3Val();
                if (realmGet$item3Val != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.item3ValIndex, rowIndex, realmGet$item3Val, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.item3ValIndex, rowIndex, false);
                }
                String realmGet$item4Val = ((TargetTimeEntityRealmProxyInterface) object).realmGet$item4Val();
                if (realmGet$item4Val != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.item4ValIndex, rowIndex, realmGet$item4Val, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.item4ValIndex, rowIndex, false);
                }
                String realmGet$item5Val = ((TargetTimeEntityRealmProxyInterface) object).realmGet$item5Val();
                if (realmGet$item5Val != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.item5ValIndex, rowIndex, realmGet$item5Val, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.item5ValIndex, rowIndex, false);
                }
                String realmGet$item6Val = ((TargetTimeEntityRealmProxyInterface) object).realmGet$item6Val();
                if (realmGet$item6Val != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.item6ValIndex, rowIndex, realmGet$item6Val, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.item6ValIndex, rowIndex, false);
                }
                String realmGet$item7Val = ((TargetTimeEntityRealmProxyInterface) object).realmGet$item7Val();
                if (realmGet$item7Val != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.item7ValIndex, rowIndex, realmGet$item7Val, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.item7ValIndex, rowIndex, false);
                }
                String realmGet$item8Val = ((TargetTimeEntityRealmProxyInterface) object).realmGet$item8Val();
                if (realmGet$item8Val != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.item8ValIndex, rowIndex, realmGet$item8Val, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.item8ValIndex, rowIndex, false);
                }
                String realmGet$item9Val = ((TargetTimeEntityRealmProxyInterface) object).realmGet$item9Val();
                if (realmGet$item9Val != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.item9ValIndex, rowIndex, realmGet$item9Val, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.item9ValIndex, rowIndex, false);
                }
                String realmGet$item10Val = ((TargetTimeEntityRealmProxyInterface) object).realmGet$item10Val();
                if (realmGet$item10Val != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.item10ValIndex, rowIndex, realmGet$item10Val, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.item10ValIndex, rowIndex, false);
                }
                String realmGet$totalTime = ((TargetTimeEntityRealmProxyInterface) object).realmGet$totalTime();
                if (realmGet$totalTime != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.totalTimeIndex, rowIndex, realmGet$totalTime, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.totalTimeIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.deviceIdIndex, rowIndex, ((TargetTimeEntityRealmProxyInterface) object).realmGet$deviceId(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.targetNothingIndex, rowIndex, ((TargetTimeEntityRealmProxyInterface) object).realmGet$targetNothing(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.editDataFlagIndex, rowIndex, ((TargetTimeEntityRealmProxyInterface) object).realmGet$editDataFlag(), false);
                java.util.Date realmGet$updated = ((TargetTimeEntityRealmProxyInterface) object).realmGet$updated();
                if (realmGet$updated != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.updatedIndex, rowIndex, realmGet$updated.getTime(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.updatedIndex, rowIndex, false);
                }
                java.util.Date realmGet$created = ((TargetTimeEntityRealmProxyInterface) object).realmGet$created();
                if (realmGet$created != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.createdIndex, rowIndex, realmGet$created.getTime(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.createdIndex, rowIndex, false);
                }
            }
        }
    }

    /**
     * Copies a managed object into a new plain TargetTimeEntity, honouring a depth limit and a
     * cache that records the shallowest depth at which each source has been copied so far. It
     * returns null when the depth exceeds maxDepth or the source is null.
     */
    public static TargetTimeEntity createDetachedCopy(TargetTimeEntity realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // currentDepth equal to maxDepth is still copied; for example, maxDepth 0 copies only at
        // depth 0.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        // The cache may already hold a copy made during the same detach, possibly at a different
        // depth.
        CacheData<RealmModel> cachedObject = (CacheData) cache.get(realmObject);
        TargetTimeEntity unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new TargetTimeEntity();
            // A new copy is registered before its fields are filled, with minDepth set to the
            // current depth.
            cache.put(realmObject, new RealmObjectProxy.CacheData(currentDepth, unmanagedObject));
        } else {
            // The cached copy is reused when it was made at the same depth or a shallower one. For
            // example, a copy with minDepth 1 is returned as is when reached again at depth 3, but
            // one with minDepth 2 reached at depth 1 is filled again and its minDepth lowered to
            // 1.
            if (currentDepth >= cachedObject.minDepth) {
                return (TargetTimeEntity)cachedObject.object;
            }
            unmanagedObject = (TargetTimeEntity)cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        TargetTimeEntityRealmProxyInterface unmanagedCopy = (TargetTimeEntityRealmProxyInterface) unmanagedObject;
        TargetTimeEntityRealmProxyInterface realmSource = (TargetTimeEntityRealmProxyInterface) realmObject;
        // targetId is copied here, unlike in copy and update, because the target is not a managed
        // proxy.
        unmanagedCopy.realmSet$targetId(realmSource.realmGet$targetId());
        unmanagedCopy.realmSet$countdownFlag(realmSource.realmGet$countdownFlag());
        unmanagedCopy.realmSet$item1Val(realmSource.realmGet$item1Val());
        unmanagedCopy.realmSet$item2Val(realmSource.realmGet$item2Val());
        unmanagedCopy.realmSet$item3Val(realmSource.realmGet$item3Val());
        unmanagedCopy.realmSet$item4Val(realmSource.realmGet$item4Val());
        unmanagedCopy.realmSet$item5Val(realmSource.realmGet$item5Val());
        unmanagedCopy.realmSet$item6Val(realmSource.realmGet$item6Val());
        unmanagedCopy.realmSet$item7Val(realmSource.realmGet$item7Val());
        unmanagedCopy.realmSet$item8Val(realmSource.realmGet$item8Val());
        unmanagedCopy.realmSet$item9Val(realmSource.realmGet$item9Val());
        unmanagedCopy.realmSet$item10Val(realmSource.realmGet$item10Val());
        unmanagedCopy.realmSet$totalTime(realmSource.realmGet$totalTime());
        unmanagedCopy.realmSet$deviceId(realmSource.realmGet$deviceId());
        unmanagedCopy.realmSet$targetNothing(realmSource.realmGet$targetNothing());
        unmanagedCopy.realmSet$editDataFlag(realmSource.realmGet$editDataFlag());
        unmanagedCopy.realmSet$updated(realmSource.realmGet$updated());
        unmanagedCopy.realmSet$created(realmSource.realmGet$created());
        return unmanagedObject;
    }

    /**
     * Overwrites the 17 non-key fields of an existing managed object with the source's values,
     * nulls included. targetId is left alone because its setter throws after construction.
     */
    static TargetTimeEntity update(Realm realm, TargetTimeEntity realmObject, TargetTimeEntity newObject, Map<RealmModel, RealmObjectProxy> cache) {
        TargetTimeEntityRealmProxyInterface realmObjectTarget = (TargetTimeEntityRealmProxyInterface) realmObject;
        TargetTimeEntityRealmProxyInterface realmObjectSource = (TargetTimeEntityRealmProxyInterface) newObject;
        // Each write goes through the target proxy's normal setter path, so a validity check
        // precedes each one.
        realmObjectTarget.realmSet$countdownFlag(realmObjectSource.realmGet$countdownFlag());
        realmObjectTarget.realmSet$item1Val(realmObjectSource.realmGet$item1Val());
        realmObjectTarget.realmSet$item2Val(realmObjectSource.realmGet$item2Val());
        realmObjectTarget.realmSet$item3Val(realmObjectSource.realmGet$item3Val());
        realmObjectTarget.realmSet$item4Val(realmObjectSource.realmGet$item4Val());
        realmObjectTarget.realmSet$item5Val(realmObjectSource.realmGet$item5Val());
        realmObjectTarget.realmSet$item6Val(realmObjectSource.realmGet$item6Val());
        realmObjectTarget.realmSet$item7Val(realmObjectSource.realmGet$item7Val());
        realmObjectTarget.realmSet$item8Val(realmObjectSource.realmGet$item8Val());
        realmObjectTarget.realmSet$item9Val(realmObjectSource.realmGet$item9Val());
        realmObjectTarget.realmSet$item10Val(realmObjectSource.realmGet$item10Val());
        realmObjectTarget.realmSet$totalTime(realmObjectSource.realmGet$totalTime());
        realmObjectTarget.realmSet$deviceId(realmObjectSource.realmGet$deviceId());
        realmObjectTarget.realmSet$targetNothing(realmObjectSource.realmGet$targetNothing());
        realmObjectTarget.realmSet$editDataFlag(realmObjectSource.realmGet$editDataFlag());
        realmObjectTarget.realmSet$updated(realmObjectSource.realmGet$updated());
        realmObjectTarget.realmSet$created(realmObjectSource.realmGet$created());
        // Returns the same managed object it was given.
        return realmObject;
    }

    /**
     * Formats every field as {name:value} within "TargetTimeEntity = proxy[...]", in the same
     * order as FIELD_NAMES.
     */
    @Override
    public String toString() {
        // An invalid object returns a fixed string instead of reading from an unusable row.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("TargetTimeEntity = proxy[");
        stringBuilder.append("{targetId:");
        stringBuilder.append(realmGet$targetId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{countdownFlag:");
        stringBuilder.append(realmGet$countdownFlag());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{item1Val:");
        // Nullable fields print the text "null" when empty; the getter is called twice, once for
        // the test and once for the value.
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
        stringBuilder.append("{deviceId:");
        stringBuilder.append(realmGet$deviceId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{targetNothing:");
        stringBuilder.append(realmGet$targetNothing());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{editDataFlag:");
        stringBuilder.append(realmGet$editDataFlag());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{updated:");
        // The Dates are appended through Date's own string form when non-null.
        stringBuilder.append(realmGet$updated() != null ? realmGet$updated() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{created:");
        stringBuilder.append(realmGet$created() != null ? realmGet$created() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Exposes the binding that copyOrUpdate, insert and insertOrUpdate inspect to find out
     * whether, and where, an object is managed.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * The hash combines Realm path, table name and row index in the usual 17/31 scheme, so it
     * matches equals. With both names null and row 5: 17 becomes 527, then 16337, then 16337*31+5
     * = 506452. The row index is folded as rowIndex ^ (rowIndex >>> 32), so for 4294967297 the
     * result is 4294967296, which casts to 0.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they are of the same class and point at the same row: equal Realm
     * path, equal table name and equal row index. Field values are never compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass() is compared, so a plain TargetTimeEntity never equals a proxy, even with
        // identical values.
        if (o == null || getClass() != o.getClass()) return false;

        TargetTimeEntityRealmProxy aTargetTimeEntity = (TargetTimeEntityRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aTargetTimeEntity.proxyState.getRealm$realm().getPath();
        // The null-aware comparison treats two null paths as equal.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aTargetTimeEntity.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // With path and table equal, the row index decides equality.
        if (proxyState.getRow$realm().getIndex() != aTargetTimeEntity.proxyState.getRow$realm().getIndex()) {
            return false;
        }

        return true;
    }

}
