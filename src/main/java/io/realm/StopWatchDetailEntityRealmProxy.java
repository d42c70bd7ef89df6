/*
 * Maps StopWatchDetailEntity records onto a Realm table named class_StopWatchDetailEntity. The
 * table has an int primary key stopWatchDetailNo, two required int columns stopwatchId and
 * deviceId, and a nullable String column lapVal. A proxy instance is bound to one table row
 * through the thread-local object context: realm$injectObjectContext copies the realm, row and
 * column indexes from it, and each accessor then reads or writes that row by cached column index.
 * Static helpers build or check the schema, create rows from JSON or from unmanaged objects
 * (copyOrUpdate, copy, update), bulk-write rows through native table calls (insert,
 * insertOrUpdate) and make detached copies. Code that constructs a proxy sets the object context
 * first and clears it afterward in a finally block, as the helpers here do.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import com.dradania.gshockplus2.ext.steptracker.data.entity.StopWatchDetailEntity;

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

public class StopWatchDetailEntityRealmProxy extends StopWatchDetailEntity
    implements RealmObjectProxy, StopWatchDetailEntityRealmProxyInterface {

    /**
     * Holds the column index of each of the four fields for one table, so accessors address cells
     * by position instead of by name. The indexes are looked up once from the table and are then
     * copied whole between instances.
     */
    static final class StopWatchDetailEntityColumnInfo extends ColumnInfo {
        /**
         * Each index is the table's column position for the matching field, filled by
         * addColumnDetails and read by every getter, setter and native write below.
         */
        long stopWatchDetailNoIndex;
        long stopwatchIdIndex;
        long lapValIndex;
        long deviceIdIndex;

        /**
         * Looks up each column by name in the given table. super(4) sizes the base for exactly
         * four columns, which matches the four addColumnDetails calls that follow.
         */
        StopWatchDetailEntityColumnInfo(SharedRealm realm, Table table) {
            super(4);
            RealmFieldType integerType = RealmFieldType.INTEGER;
            this.stopWatchDetailNoIndex = this.addColumnDetails(table, "stopWatchDetailNo", integerType);
            this.stopwatchIdIndex = this.addColumnDetails(table, "stopwatchId", integerType);
            this.lapValIndex = this.addColumnDetails(table, "lapVal", RealmFieldType.STRING);
            this.deviceIdIndex = this.addColumnDetails(table, "deviceId", integerType);
        }

        /**
         * Copy constructor: the base class receives src and the mutable flag, then copy fills the
         * four indexes from src.
         */
        StopWatchDetailEntityColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            this.copy(src, this);
        }

        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new StopWatchDetailEntityRealmProxy.StopWatchDetailEntityColumnInfo(this, mutable);
        }

        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            StopWatchDetailEntityRealmProxy.StopWatchDetailEntityColumnInfo src = (StopWatchDetailEntityRealmProxy.StopWatchDetailEntityColumnInfo)rawSrc;
            StopWatchDetailEntityRealmProxy.StopWatchDetailEntityColumnInfo dst = (StopWatchDetailEntityRealmProxy.StopWatchDetailEntityColumnInfo)rawDst;
            dst.stopWatchDetailNoIndex = src.stopWatchDetailNoIndex;
            dst.stopwatchIdIndex = src.stopwatchIdIndex;
            dst.lapValIndex = src.lapValIndex;
            dst.deviceIdIndex = src.deviceIdIndex;
        }
    }

    /**
     * Column indexes for this proxy's table, taken from the object context in
     * realm$injectObjectContext.
     */
    private StopWatchDetailEntityRealmProxy.StopWatchDetailEntityColumnInfo columnInfo;
    /**
     * Binds the proxy to its realm and row. It stays null until realm$injectObjectContext runs,
     * and each accessor, hashCode and equals dereference it.
     */
    private ProxyState<StopWatchDetailEntity> proxyState;
    /**
     * Field names in schema order, wrapped as unmodifiable in the static block at the end.
     */
    private static final List<String> FIELD_NAMES;

    /**
     * Marks construction as finished. From then on the setters write straight to the row instead
     * of taking their under-construction branch.
     */
    StopWatchDetailEntityRealmProxy() {
        proxyState.setConstructionFinished();
    }

    @Override
    public void realm$injectObjectContext() {
        if (this.proxyState == null) {
            BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
            this.columnInfo = (StopWatchDetailEntityRealmProxy.StopWatchDetailEntityColumnInfo)context.getColumnInfo();
            this.proxyState = new ProxyState<>(this);
            this.proxyState.setRealm$realm(context.getRealm());
            this.proxyState.setRow$realm(context.getRow());
            this.proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
            this.proxyState.setExcludeFields$realm(context.getExcludeFields());
        }
    }

    @Override
    public int realmGet$stopWatchDetailNo() {
        this.proxyState.getRealm$realm().checkIfValid();
        return (int)this.proxyState.getRow$realm().getLong(this.columnInfo.stopWatchDetailNoIndex);
    }

    @Override
    public void realmSet$stopWatchDetailNo(int value) {
        // The primary key can only be set while the object is being constructed.
        if (!this.proxyState.isUnderConstruction()) {
            // checkIfValid runs before the throw, so an invalid realm reports its own error
            // instead of the primary-key message. While construction is still under way the call
            // does nothing, because the key is fixed when the row is made, as in copy, which
            // passes it to createObjectInternal.
            this.proxyState.getRealm$realm().checkIfValid();
            throw new RealmException("Primary key field 'stopWatchDetailNo' cannot be changed after object was created.");
        }
    }

    @Override
    public int realmGet$stopwatchId() {
        this.proxyState.getRealm$realm().checkIfValid();
        return (int)this.proxyState.getRow$realm().getLong(this.columnInfo.stopwatchIdIndex);
    }

    @Override
    public void realmSet$stopwatchId(int value) {
        if (!this.proxyState.isUnderConstruction()) {
            this.proxyState.getRealm$realm().checkIfValid();
            this.proxyState.getRow$realm().setLong(this.columnInfo.stopwatchIdIndex, (long)value);
        } else if (this.proxyState.getAcceptDefaultValue$realm()) {
            Row row = this.proxyState.getRow$realm();
            row.getTable().setLong(this.columnInfo.stopwatchIdIndex, row.getIndex(), (long)value, true);
        }
    }

    @Override
    public String realmGet$lapVal() {
        this.proxyState.getRealm$realm().checkIfValid();
        return this.proxyState.getRow$realm().getString(this.columnInfo.lapValIndex);
    }

    @Override
    public void realmSet$lapVal(String value) {
        if (!this.proxyState.isUnderConstruction()) {
            this.proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                this.proxyState.getRow$realm().setNull(this.columnInfo.lapValIndex);
            } else {
                this.proxyState.getRow$realm().setString(this.columnInfo.lapValIndex, value);
            }
        } else if (this.proxyState.getAcceptDefaultValue$realm()) {
            Row row = this.proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(this.columnInfo.lapValIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(this.columnInfo.lapValIndex, row.getIndex(), value, true);
            }
        }
    }

    @Override
    public int realmGet$deviceId() {
        this.proxyState.getRealm$realm().checkIfValid();
        return (int)this.proxyState.getRow$realm().getLong(this.columnInfo.deviceIdIndex);
    }

    @Override
    public void realmSet$deviceId(int value) {
        if (!this.proxyState.isUnderConstruction()) {
            this.proxyState.getRealm$realm().checkIfValid();
            this.proxyState.getRow$realm().setLong(this.columnInfo.deviceIdIndex, (long)value);
        } else if (this.proxyState.getAcceptDefaultValue$realm()) {
            Row row = this.proxyState.getRow$realm();
            row.getTable().setLong(this.columnInfo.deviceIdIndex, row.getIndex(), (long)value, true);
        }
    }

    /**
     * Returns the existing schema entry if one is already registered, and otherwise creates it.
     * The three flags after each type are primary key, indexed and required. stopWatchDetailNo
     * sets all three, the other two ints are required only, and lapVal sets none, so it accepts
     * null.
     */
    public static RealmObjectSchema createRealmObjectSchema(RealmSchema realmSchema) {
        if (realmSchema.contains("StopWatchDetailEntity")) {
            return realmSchema.get("StopWatchDetailEntity");
        } else {
            RealmObjectSchema realmObjectSchema = realmSchema.create("StopWatchDetailEntity");
            RealmFieldType fieldType = RealmFieldType.INTEGER;
            realmObjectSchema.add("stopWatchDetailNo", fieldType, true, true, true);
            realmObjectSchema.add("stopwatchId", fieldType, false, false, true);
            realmObjectSchema.add("lapVal", RealmFieldType.STRING, false, false, false);
            realmObjectSchema.add("deviceId", fieldType, false, false, true);
            return realmObjectSchema;
        }
    }

    /**
     * Compares an existing file's table against the expected layout and returns the resolved
     * column indexes when everything matches. Any mismatch throws RealmMigrationNeededException
     * carrying the file path. The checks run in a fixed order, so only the first mismatch is
     * reported.
     */
    public static StopWatchDetailEntityRealmProxy.StopWatchDetailEntityColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        if (!sharedRealm.hasTable("class_StopWatchDetailEntity")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "The 'StopWatchDetailEntity' class is missing from the schema for this Realm.");
        } else {
            Table table = sharedRealm.getTable("class_StopWatchDetailEntity");
            long columnCount = table.getColumnCount();
            // Exactly four columns are expected. Fewer columns always fail. More columns fail
            // unless allowExtraColumns is true, in which case the method only logs: for example, 5
            // columns logs "expected 4 but was 5" and validation continues.
            if (columnCount != 4L) {
                if (columnCount < 4L) {
                    throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is less than expected - expected 4 but was " + columnCount);
                }

                if (allowExtraColumns) {
                    RealmLog.debug("Field count is more than expected - expected 4 but was %1$d", new Object[]{columnCount});
                } else {
                    throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is more than expected - expected 4 but was " + columnCount);
                }
            }

            // Maps every column name to its type, so the checks below can test each field's
            // presence and type without further table lookups.
            HashMap<String, RealmFieldType> columnTypes = new HashMap<>();

            long i;
            for(i = 0L; i < columnCount; ++i) {
                columnTypes.put(table.getColumnName(i), table.getColumnType(i));
            }

            // The indexes are resolved before the field checks, because the primary-key and
            // nullability checks compare against them.
            StopWatchDetailEntityRealmProxy.StopWatchDetailEntityColumnInfo columnInfo = new StopWatchDetailEntityRealmProxy.StopWatchDetailEntityColumnInfo(sharedRealm, table);
            // The checks run in this order. First, a primary key must exist and sit on
            // stopWatchDetailNo. Then, for each field, the column must be present, have the right
            // type and have the right nullability. stopWatchDetailNo must also carry a search
            // index. The three int columns must be non-nullable, while lapVal must be nullable.
            if (!table.hasPrimaryKey()) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Primary key not defined for field 'stopWatchDetailNo' in existing Realm file. @PrimaryKey was added.");
            } else if (table.getPrimaryKey() != columnInfo.stopWatchDetailNoIndex) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Primary Key annotation definition was changed, from field " + table.getColumnName(table.getPrimaryKey()) + " to field stopWatchDetailNo");
            } else if (!columnTypes.containsKey("stopWatchDetailNo")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'stopWatchDetailNo' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            } else if (columnTypes.get("stopWatchDetailNo") != RealmFieldType.INTEGER) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'stopWatchDetailNo' in existing Realm file.");
            } else if (table.isColumnNullable(columnInfo.stopWatchDetailNoIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'stopWatchDetailNo' does support null values in the existing Realm file. Use corresponding boxed type for field 'stopWatchDetailNo' or migrate using RealmObjectSchema.setNullable().");
            } else if (!table.hasSearchIndex(table.getColumnIndex("stopWatchDetailNo"))) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Index not defined for field 'stopWatchDetailNo' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
            } else if (!columnTypes.containsKey("stopwatchId")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'stopwatchId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            } else if (columnTypes.get("stopwatchId") != RealmFieldType.INTEGER) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'stopwatchId' in existing Realm file.");
            } else if (table.isColumnNullable(columnInfo.stopwatchIdIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'stopwatchId' does support null values in the existing Realm file. Use corresponding boxed type for field 'stopwatchId' or migrate using RealmObjectSchema.setNullable().");
            } else if (!columnTypes.containsKey("lapVal")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'lapVal' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            } else if (columnTypes.get("lapVal") != RealmFieldType.STRING) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'lapVal' in existing Realm file.");
            } else if (!table.isColumnNullable(columnInfo.lapValIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'lapVal' is required. Either set @Required to field 'lapVal' or migrate using RealmObjectSchema.setNullable().");
            } else if (!columnTypes.containsKey("deviceId")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'deviceId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            } else if (columnTypes.get("deviceId") != RealmFieldType.INTEGER) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'deviceId' in existing Realm file.");
            } else if (table.isColumnNullable(columnInfo.deviceIdIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'deviceId' does support null values in the existing Realm file. Use corresponding boxed type for field 'deviceId' or migrate using RealmObjectSchema.setNullable().");
            } else {
                // Reached only when every check above has passed.
                return columnInfo;
            }
        }
    }

    /**
     * Returns the shared unmodifiable list, so callers cannot add or remove names.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Builds or refreshes a managed object from a JSONObject. With update true, it first looks for
     * a row whose key equals the JSON stopWatchDetailNo and, if one is found, wraps it in a proxy.
     * Otherwise it creates a new row, which needs stopWatchDetailNo present in the JSON or an
     * IllegalArgumentException is thrown. Fields missing from the JSON are left untouched.
     */
    public static StopWatchDetailEntity createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) throws JSONException {
        // Nothing is excluded when a new row is created here.
        List<String> excludeFields = Collections.emptyList();
        StopWatchDetailEntityRealmProxy obj = null;
        if (update) {
            Table table = realm.getTable(StopWatchDetailEntity.class);
            long pkColumnIndex = table.getPrimaryKey();
            // -1 means no matching row. It also stays -1 when the key is missing or null in the
            // JSON, which leads to the creation branch below.
            long rowIndex = -1L;
            if (!json.isNull("stopWatchDetailNo")) {
                rowIndex = table.findFirstLong(pkColumnIndex, json.getLong("stopWatchDetailNo"));
            }

            if (rowIndex != -1L) {
                // The context is set only for the proxy constructor and cleared in finally, so an
                // exception cannot leave a stale row in the thread-local context for the next
                // proxy built on this thread.
                BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();

                try {
                    // The false flag becomes the proxy's accept-default-value setting, which the
                    // setters read while construction is under way.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.schema.getColumnInfo(StopWatchDetailEntity.class), false, Collections.<String>emptyList());
                    obj = new StopWatchDetailEntityRealmProxy();
                } finally {
                    objectContext.clear();
                }
            }
        }

        if (obj == null) {
            if (json.has("stopWatchDetailNo")) {
                if (json.isNull("stopWatchDetailNo")) {
                    // A JSON null key is handed to createObjectInternal as null instead of being
                    // rejected here.
                    obj = (StopWatchDetailEntityRealmProxy)realm.createObjectInternal(StopWatchDetailEntity.class, (Object)null, true, excludeFields);
                } else {
                    obj = (StopWatchDetailEntityRealmProxy)realm.createObjectInternal(StopWatchDetailEntity.class, json.getInt("stopWatchDetailNo"), true, excludeFields);
                }
            } else {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'stopWatchDetailNo'.");
            }
        }

        // The int fields reject an explicit JSON null because their columns are required, while
        // lapVal below accepts it. For {"stopWatchDetailNo":3,"stopwatchId":null}, the row for key
        // 3 has already been found or created by the time this throws.
        if (json.has("stopwatchId")) {
            if (json.isNull("stopwatchId")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'stopwatchId' to null.");
            }

            obj.realmSet$stopwatchId(json.getInt("stopwatchId"));
        }

        if (json.has("lapVal")) {
            if (json.isNull("lapVal")) {
                obj.realmSet$lapVal((String)null);
            } else {
                obj.realmSet$lapVal(json.getString("lapVal"));
            }
        }

        if (json.has("deviceId")) {
            if (json.isNull("deviceId")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'deviceId' to null.");
            }

            obj.realmSet$deviceId(json.getInt("deviceId"));
        }

        return obj;
    }

    @TargetApi(11)
    public static StopWatchDetailEntity createUsingJsonStream(Realm realm, JsonReader reader) throws IOException {
        StopWatchDetailEntity obj = new StopWatchDetailEntity();
        // Records whether stopWatchDetailNo was read. The setter takes a plain int, so the object
        // itself cannot show whether the key was present.
        boolean jsonHasPrimaryKey = false;
        reader.beginObject();

        while(reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("stopWatchDetailNo")) {
                if (reader.peek() == JsonToken.NULL) {
                    // skipValue consumes the null token before the throw.
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'stopWatchDetailNo' to null.");
                }

                obj.realmSet$stopWatchDetailNo(reader.nextInt());
                jsonHasPrimaryKey = true;
            } else if (name.equals("stopwatchId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'stopwatchId' to null.");
                }

                obj.realmSet$stopwatchId(reader.nextInt());
            } else if (name.equals("lapVal")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.realmSet$lapVal((String)null);
                } else {
                    obj.realmSet$lapVal(reader.nextString());
                }
            } else if (name.equals("deviceId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'deviceId' to null.");
                }

                obj.realmSet$deviceId(reader.nextInt());
            } else {
                // Skips the values of unknown names whole, including nested objects or arrays, so
                // the reader stays aligned on the next name.
                reader.skipValue();
            }
        }

        reader.endObject();
        if (jsonHasPrimaryKey) {
            return realm.copyToRealm(obj);
        } else {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'stopWatchDetailNo'.");
        }
    }

    /**
     * Returns a managed object for the given entity, handling cases in this order. An object bound
     * to a realm on another thread is rejected. An object already managed by a realm with this
     * path is returned unchanged. A source already in the cache returns its earlier result. With
     * update true and a row holding the same key, that row is updated; otherwise the object is
     * copied into a new row.
     */
    public static StopWatchDetailEntity copyOrUpdate(Realm realm, StopWatchDetailEntity object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        boolean isProxy = object instanceof RealmObjectProxy;
        if (isProxy) {
            RealmObjectProxy objectProxy = (RealmObjectProxy)object;

            // The thread check runs before the same-path check, so an object from the same file
            // but another thread still throws.
            if (objectProxy.realmGet$proxyState().getRealm$realm() != null
                    && objectProxy.realmGet$proxyState().getRealm$realm().threadId != realm.threadId) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
            }
        }

        if (isProxy) {
            RealmObjectProxy objectProxy = (RealmObjectProxy)object;

            if (objectProxy.realmGet$proxyState().getRealm$realm() != null
                    && objectProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return object;
            }
        }

        BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps source objects to their managed counterparts, so an object reached twice
        // in one call tree is copied once.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (StopWatchDetailEntity)cachedRealmObject;
        } else {
            boolean canUpdate = false;
            StopWatchDetailEntityRealmProxy realmObject = null;
            if (update) {
                Table table = realm.getTable(StopWatchDetailEntity.class);
                long pkColumnIndex = table.getPrimaryKey();
                // Looks up the row whose key equals the object's stopWatchDetailNo. -1 means no
                // such row exists.
                long rowIndex = table.findFirstLong(pkColumnIndex, object.realmGet$stopWatchDetailNo());
                if (rowIndex != -1L) {
                    try {
                        objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.schema.getColumnInfo(StopWatchDetailEntity.class), false, Collections.<String>emptyList());
                        realmObject = new StopWatchDetailEntityRealmProxy();
                        // The proxy is cached before update writes its fields.
                        cache.put(object, realmObject);
                    } finally {
                        objectContext.clear();
                    }

                    // canUpdate is set to update here, so it is true only when update was
                    // requested and the key matched an existing row.
                    canUpdate = update;
                }
            }

            if (canUpdate) {
                return update(realm, realmObject, object, cache);
            } else {
                // Reached when no row matched or when update was false, in which case the lookup
                // was skipped; copy then asks createObjectInternal for a new row with this key.
                return copy(realm, object, update, cache);
            }
        }
    }

    /**
     * Creates a row keyed by newObject's stopWatchDetailNo and registers it in the cache before
     * setting any fields. It then copies the other three fields through the managed setters. On a
     * cache hit it returns the earlier copy without writing anything.
     */
    public static StopWatchDetailEntity copy(Realm realm, StopWatchDetailEntity newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (StopWatchDetailEntity)cachedRealmObject;
        } else {
            StopWatchDetailEntity realmObject = realm.createObjectInternal(StopWatchDetailEntity.class, newObject.realmGet$stopWatchDetailNo(), false, Collections.<String>emptyList());
            cache.put(newObject, (RealmObjectProxy)realmObject);
            realmObject.realmSet$stopwatchId(newObject.realmGet$stopwatchId());
            realmObject.realmSet$lapVal(newObject.realmGet$lapVal());
            realmObject.realmSet$deviceId(newObject.realmGet$deviceId());
            return realmObject;
        }
    }

    /**
     * Writes one object straight into the table with native calls and returns its row index,
     * without building a proxy. An object already managed by this realm just returns its current
     * row index. A key that already exists makes throwDuplicatePrimaryKeyException throw, so this
     * path does not overwrite rows.
     */
    public static long insert(Realm realm, StopWatchDetailEntity object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy objectProxy = (RealmObjectProxy)object;

            if (objectProxy.realmGet$proxyState().getRealm$realm() != null
                    && objectProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return objectProxy.realmGet$proxyState().getRow$realm().getIndex();
            }
        }

        Table table = realm.getTable(StopWatchDetailEntity.class);
        long tableNativePtr = table.getNativePtr();
        StopWatchDetailEntityRealmProxy.StopWatchDetailEntityColumnInfo columnInfo = (StopWatchDetailEntityRealmProxy.StopWatchDetailEntityColumnInfo)realm.schema.getColumnInfo(StopWatchDetailEntity.class);
        long pkColumnIndex = table.getPrimaryKey();
        Integer primaryKeyValue = object.realmGet$stopWatchDetailNo();
        long rowIndex;
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, (long)object.realmGet$stopWatchDetailNo());
        } else {
            rowIndex = -1L;
        }

        // -1 means no row has this key yet, so a new row is created with it.
        if (rowIndex == -1L) {
            rowIndex = OsObject.createRowWithPrimaryKey(realm.sharedRealm, table, object.realmGet$stopWatchDetailNo());
        } else {
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }

        // The object is mapped to its row index before the field writes.
        cache.put(object, rowIndex);
        // The final false marks these as ordinary writes, not default values.
        Table.nativeSetLong(tableNativePtr, columnInfo.stopwatchIdIndex, rowIndex, (long)object.realmGet$stopwatchId(), false);
        String lapVal = object.realmGet$lapVal();
        // A null lapVal is not written, so the new row keeps its initial value for that column.
        if (lapVal != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.lapValIndex, rowIndex, lapVal, false);
        }

        Table.nativeSetLong(tableNativePtr, columnInfo.deviceIdIndex, rowIndex, (long)object.realmGet$deviceId(), false);
        return rowIndex;
    }

    @SuppressWarnings("unchecked")
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(StopWatchDetailEntity.class);
        long tableNativePtr = table.getNativePtr();
        StopWatchDetailEntityRealmProxy.StopWatchDetailEntityColumnInfo columnInfo = (StopWatchDetailEntityRealmProxy.StopWatchDetailEntityColumnInfo)realm.schema.getColumnInfo(StopWatchDetailEntity.class);
        long pkColumnIndex = table.getPrimaryKey();

        while(objects.hasNext()) {
            // Every element must be a StopWatchDetailEntity, or the cast throws
            // ClassCastException.
            StopWatchDetailEntityRealmProxyInterface object = (StopWatchDetailEntity)objects.next();
            if (cache.containsKey(object)) {
                continue;
            }

            if (object instanceof RealmObjectProxy) {
                RealmObjectProxy objectProxy = (RealmObjectProxy)object;
                if (objectProxy.realmGet$proxyState().getRealm$realm() != null
                        && objectProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    ((Map)cache).put(object, objectProxy.realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
            }

            Integer primaryKeyValue = object.realmGet$stopWatchDetailNo();
            long rowIndex;
            if (primaryKeyValue != null) {
                rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, (long)object.realmGet$stopWatchDetailNo());
            } else {
                rowIndex = -1L;
            }

            if (rowIndex == -1L) {
                rowIndex = OsObject.createRowWithPrimaryKey(realm.sharedRealm, table, object.realmGet$stopWatchDetailNo());
            } else {
                // Throwing here ends the loop, and rows written for earlier objects stay in the
                // table.
                Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
            }

            ((Map)cache).put(object, rowIndex);
            Table.nativeSetLong(tableNativePtr, columnInfo.stopwatchIdIndex, rowIndex, (long)object.realmGet$stopwatchId(), false);
            String lapVal = object.realmGet$lapVal();
            if (lapVal != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.lapValIndex, rowIndex, lapVal, false);
            }

            Table.nativeSetLong(tableNativePtr, columnInfo.deviceIdIndex, rowIndex, (long)object.realmGet$deviceId(), false);
        }
    }

    /**
     * Works like insert, but a matching key reuses the existing row and overwrites its fields
     * instead of throwing. Either way the row index is cached and returned.
     */
    public static long insertOrUpdate(Realm realm, StopWatchDetailEntity object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy objectProxy = (RealmObjectProxy)object;

            if (objectProxy.realmGet$proxyState().getRealm$realm() != null
                    && objectProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return objectProxy.realmGet$proxyState().getRow$realm().getIndex();
            }
        }

        Table table = realm.getTable(StopWatchDetailEntity.class);
        long tableNativePtr = table.getNativePtr();
        StopWatchDetailEntityRealmProxy.StopWatchDetailEntityColumnInfo columnInfo = (StopWatchDetailEntityRealmProxy.StopWatchDetailEntityColumnInfo)realm.schema.getColumnInfo(StopWatchDetailEntity.class);
        long pkColumnIndex = table.getPrimaryKey();
        Integer primaryKeyValue = object.realmGet$stopWatchDetailNo();
        long foundRowIndex;
        if (primaryKeyValue != null) {
            foundRowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, (long)object.realmGet$stopWatchDetailNo());
        } else {
            foundRowIndex = -1L;
        }

        long rowIndex;
        if (foundRowIndex == -1L) {
            rowIndex = OsObject.createRowWithPrimaryKey(realm.sharedRealm, table, object.realmGet$stopWatchDetailNo());
        } else {
            rowIndex = foundRowIndex;
        }

        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.stopwatchIdIndex, rowIndex, (long)object.realmGet$stopwatchId(), false);
        String lapVal = object.realmGet$lapVal();
        if (lapVal != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.lapValIndex, rowIndex, lapVal, false);
        } else {
            // The explicit null is needed because the row may be an existing one that still holds
            // an earlier lapVal, which would otherwise survive the update.
            Table.nativeSetNull(tableNativePtr, columnInfo.lapValIndex, rowIndex, false);
        }

        Table.nativeSetLong(tableNativePtr, columnInfo.deviceIdIndex, rowIndex, (long)object.realmGet$deviceId(), false);
        return rowIndex;
    }

    @SuppressWarnings("unchecked")
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(StopWatchDetailEntity.class);
        long tableNativePtr = table.getNativePtr();
        StopWatchDetailEntityRealmProxy.StopWatchDetailEntityColumnInfo columnInfo = (StopWatchDetailEntityRealmProxy.StopWatchDetailEntityColumnInfo)realm.schema.getColumnInfo(StopWatchDetailEntity.class);
        long pkColumnIndex = table.getPrimaryKey();

        while(objects.hasNext()) {
            StopWatchDetailEntityRealmProxyInterface object = (StopWatchDetailEntity)objects.next();
            // Objects already in the cache were handled earlier in this call and are skipped.
            if (!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy) {
                    RealmObjectProxy objectProxy = (RealmObjectProxy)object;
                    if (objectProxy.realmGet$proxyState().getRealm$realm() != null
                            && objectProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                        ((Map)cache).put(object, objectProxy.realmGet$proxyState().getRow$realm().getIndex());
                        continue;
                    }
                }

                Integer primaryKeyValue = object.realmGet$stopWatchDetailNo();
                long foundRowIndex;
                if (primaryKeyValue != null) {
                    foundRowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, (long)object.realmGet$stopWatchDetailNo());
                } else {
                    foundRowIndex = -1L;
                }

                long rowIndex;
                if (foundRowIndex == -1L) {
                    rowIndex = OsObject.createRowWithPrimaryKey(realm.sharedRealm, table, object.realmGet$stopWatchDetailNo());
                } else {
                    rowIndex = foundRowIndex;
                }

                ((Map)cache).put(object, rowIndex);
                Table.nativeSetLong(tableNativePtr, columnInfo.stopwatchIdIndex, rowIndex, (long)object.realmGet$stopwatchId(), false);
                String lapVal = object.realmGet$lapVal();
                if (lapVal != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.lapValIndex, rowIndex, lapVal, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.lapValIndex, rowIndex, false);
                }

                Table.nativeSetLong(tableNativePtr, columnInfo.deviceIdIndex, rowIndex, (long)object.realmGet$deviceId(), false);
            }
        }

    }

    /**
     * Builds an unmanaged copy of realmObject, returning null when realmObject is null or
     * currentDepth exceeds maxDepth. The cache records the smallest depth at which each source was
     * copied. A later visit at the same or a greater depth reuses the copy as is, while a
     * shallower visit lowers minDepth and rewrites the fields. For example, an object copied at
     * depth 2 and met again at depth 1 has its fields copied again, and minDepth becomes 1.
     */
    public static StopWatchDetailEntity createDetachedCopy(StopWatchDetailEntity realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        if (currentDepth <= maxDepth && realmObject != null) {
            RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
            StopWatchDetailEntity unmanagedObject;
            if (cachedObject == null) {
                unmanagedObject = new StopWatchDetailEntity();
                cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
            } else {
                if (currentDepth >= cachedObject.minDepth) {
                    return (StopWatchDetailEntity)cachedObject.object;
                }

                unmanagedObject = (StopWatchDetailEntity)cachedObject.object;
                cachedObject.minDepth = currentDepth;
            }

            // All four fields are copied, including the key, since the unmanaged object has no row
            // to supply it.
            unmanagedObject.realmSet$stopWatchDetailNo(realmObject.realmGet$stopWatchDetailNo());
            unmanagedObject.realmSet$stopwatchId(realmObject.realmGet$stopwatchId());
            unmanagedObject.realmSet$lapVal(realmObject.realmGet$lapVal());
            unmanagedObject.realmSet$deviceId(realmObject.realmGet$deviceId());
            return unmanagedObject;
        } else {
            return null;
        }
    }

    /**
     * Copies every field except the primary key onto the managed object, which already holds the
     * matching key from the lookup in copyOrUpdate.
     */
    static StopWatchDetailEntity update(Realm realm, StopWatchDetailEntity realmObject, StopWatchDetailEntity newObject, Map<RealmModel, RealmObjectProxy> cache) {
        realmObject.realmSet$stopwatchId(newObject.realmGet$stopwatchId());
        realmObject.realmSet$lapVal(newObject.realmGet$lapVal());
        realmObject.realmSet$deviceId(newObject.realmGet$deviceId());
        return realmObject;
    }

    @Override
    public String toString() {
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        } else {
            StringBuilder stringBuilder = new StringBuilder("StopWatchDetailEntity = proxy[");
            stringBuilder.append("{stopWatchDetailNo:");
            stringBuilder.append(this.realmGet$stopWatchDetailNo());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{stopwatchId:");
            stringBuilder.append(this.realmGet$stopwatchId());
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{lapVal:");
            stringBuilder.append(this.realmGet$lapVal() != null ? this.realmGet$lapVal() : "null");
            stringBuilder.append("}");
            stringBuilder.append(",");
            stringBuilder.append("{deviceId:");
            stringBuilder.append(this.realmGet$deviceId());
            stringBuilder.append("}");
            stringBuilder.append("]");
            return stringBuilder.toString();
        }
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return this.proxyState;
    }

    @Override
    public int hashCode() {
        String realmName = this.proxyState.getRealm$realm().getPath();
        String tableName = this.proxyState.getRow$realm().getTable().getName();
        long rowIndex = this.proxyState.getRow$realm().getIndex();
        int result = 17;
        result = 31 * result + (realmName != null ? realmName.hashCode() : 0);
        result = 31 * result + (tableName != null ? tableName.hashCode() : 0);
        result = 31 * result + (int)(rowIndex ^ rowIndex >>> 32);
        return result;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other == null || this.getClass() != other.getClass()) {
            return false;
        } else {
            StopWatchDetailEntityRealmProxy otherProxy = (StopWatchDetailEntityRealmProxy)other;
            String path = this.proxyState.getRealm$realm().getPath();
            String otherPath = otherProxy.proxyState.getRealm$realm().getPath();
            if (path != null ? !path.equals(otherPath) : otherPath != null) {
                return false;
            }

            String tableName = this.proxyState.getRow$realm().getTable().getName();
            String otherTableName = otherProxy.proxyState.getRow$realm().getTable().getName();
            if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) {
                return false;
            }

            return this.proxyState.getRow$realm().getIndex() == otherProxy.proxyState.getRow$realm().getIndex();
        }
    }

    /**
     * The internal table name is the class name prefixed with "class_", the same name that
     * validateTable looks up.
     */
    public static String getTableName() {
        return "class_StopWatchDetailEntity";
    }

    static {
        // The order matches the column order used by the schema and the column info.
        List<String> fieldNames = new ArrayList<>();
        fieldNames.add("stopWatchDetailNo");
        fieldNames.add("stopwatchId");
        fieldNames.add("lapVal");
        fieldNames.add("deviceId");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }
}
