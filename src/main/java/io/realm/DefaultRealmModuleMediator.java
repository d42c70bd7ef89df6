/*
 * Routes each per-class persistence operation for a fixed set of 46 model classes to the static
 * helpers of that class's RealmProxy companion in this package. A static initializer freezes the
 * registered classes into MODEL_CLASSES. Every other method is a chain of Class.equals tests, in
 * that same registration order, that ends in a throw for anything unmatched. Schema, validation,
 * field-name, table-name, construction and JSON methods take the model class as an argument; copy,
 * insert and detach methods read it off the object, taking the superclass when the object is
 * already a proxy. newInstance is the one method that writes shared state: it fills BaseRealm's
 * object context before a proxy is built and clears it afterwards.
 */
package io.realm;

import android.util.JsonReader;

import io.realm.annotations.RealmModule;
import io.realm.internal.ColumnInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Row;
import io.realm.internal.SharedRealm;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The RealmModule annotation comes from the Realm library. The class keeps no instance fields, so
 * each method's result depends only on its arguments, the static MODEL_CLASSES and, in
 * newInstance, BaseRealm's object context.
 */
@RealmModule
class DefaultRealmModuleMediator extends RealmProxyMediator {

    /**
     * Registered model classes, built once when the class loads and not changed afterwards. The
     * set feeds getModelClasses only; the dispatch chains below repeat the same 46 classes by hand
     * rather than reading it. A class added here therefore also needs a branch in every chain, and
     * a branch with no entry here is never reported by getModelClasses.
     */
    private static final Set<Class<? extends RealmModel>> MODEL_CLASSES;
    static {
        // The set is filled as a plain local HashSet first, so the final field can be assigned
        // once with a read-only view. A HashSet keeps no insertion order, so callers iterating
        // getModelClasses see no particular sequence, even though the adds below run in a fixed
        // order.
        Set<Class<? extends RealmModel>> modelClasses = new HashSet<Class<? extends RealmModel>>();
        // The order of these adds matches the order every dispatch chain tests. RMWPointEntity,
        // added first, is also the first equals check in each method, so it resolves after one
        // comparison.
        modelClasses.add(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPointEntity.class);
        modelClasses.add(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWDeviceEntity.class);
        modelClasses.add(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWNodeEntity.class);
        modelClasses.add(com.dradania.gshockplus2.ext.frogman.data.entity.FMDeviceEntity.class);
        modelClasses.add(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWCustomRouteEntity.class);
        modelClasses.add(com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmMissionStampEntity.class);
        modelClasses.add(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWDeviceEntity.class);
        modelClasses.add(com.dradania.gshockplus2.ext.steptracker.data.entity.LocationEntity.class);
        modelClasses.add(com.dradania.gshockplus2.ext.steptracker.data.entity.UnitEntity.class);
        modelClasses.add(com.dradania.gshockplus2.ext.steptracker.data.entity.StepTrackerDailyEntity.class);
        modelClasses.add(com.dradania.gshockplus2.ext.steptracker.data.entity.IntervalEntity.class);
        modelClasses.add(com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWPointEntity.class);
        modelClasses.add(com.dradania.gshockplus2.ext.steptracker.data.entity.ProfileEntity.class);
        modelClasses.add(com.dradania.gshockplus2.ext.steptracker.data.entity.StopWatchDetailEntity.class);
        modelClasses.add(com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWDeviceEntity.class);
        modelClasses.add(com.dradania.gshockplus2.ext.steptracker.data.entity.GCardEntity.class);
        modelClasses.add(com.dradania.gshockplus2.ext.steptracker.data.entity.DeviceEntity.class);
        modelClasses.add(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWLocationTimeEntity.class);
        modelClasses.add(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWProfileEntity.class);
        modelClasses.add(com.dradania.gshockplus2.ext.frogman.data.entity.FMDivingPointEntity.class);
        modelClasses.add(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWActivityEntity.class);
        modelClasses.add(com.dradania.gshockplus2.ext.frogman.data.entity.FMPhotoEntity.class);
        modelClasses.add(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWNodeEntity.class);
        modelClasses.add(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWUnitEntity.class);
        modelClasses.add(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity.class);
        modelClasses.add(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPointEntity.class);
        // WatchIntervalData and WatchStopWatchData lack the Entity suffix, but their proxies still
        // follow the pattern used in every chain: the model's simple name plus RealmProxy, in
        // package io.realm.
        modelClasses.add(com.dradania.gshockplus2.ext.steptracker.data.entity.WatchIntervalData.class);
        modelClasses.add(com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmDeviceEntity.class);
        modelClasses.add(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWLogGroupHeaderEntity.class);
        modelClasses.add(com.dradania.gshockplus2.ext.steptracker.data.entity.StopWatchEntity.class);
        modelClasses.add(com.dradania.gshockplus2.ext.steptracker.data.entity.WatchStopWatchData.class);
        modelClasses.add(com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmGroupStampEntity.class);
        modelClasses.add(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWAltitudeEntity.class);
        modelClasses.add(com.dradania.gshockplus2.ext.frogman.data.entity.FMWPortEntity.class);
        // steptracker's StepTrackerEntity and mudmaster's MDWStepTrackerEntity are separate
        // classes with separate proxies. They are the 35th and 46th cases in each chain, and
        // because matching is by exact Class, neither catches the other's requests.
        modelClasses.add(com.dradania.gshockplus2.ext.steptracker.data.entity.StepTrackerEntity.class);
        modelClasses.add(com.dradania.gshockplus2.ext.steptracker.data.entity.TargetTimeEntity.class);
        modelClasses.add(com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWHistoryEntity.class);
        modelClasses.add(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWActivityEntity.class);
        modelClasses.add(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWStepTrackerDailyEntity.class);
        modelClasses.add(com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmMissionGroupEntity.class);
        modelClasses.add(com.dradania.gshockplus2.ext.frogman.data.entity.FMLocationEntity.class);
        modelClasses.add(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPortEntity.class);
        modelClasses.add(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPhotoEntity.class);
        modelClasses.add(com.dradania.gshockplus2.ext.frogman.data.entity.FMDivingLogEntity.class);
        modelClasses.add(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWAltitudeEntity.class);
        // This is the last of the 46 registrations. It is also the final branch of every chain,
        // reached only after 45 failed comparisons.
        modelClasses.add(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWStepTrackerEntity.class);
        // Collections.unmodifiableSet makes add or remove through getModelClasses throw
        // UnsupportedOperationException. The builder set is a local, so nothing else keeps a
        // writable reference to it.
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    /**
     * Asks the proxy of clazz to describe its schema inside realmSchema and returns the
     * RealmObjectSchema that proxy produces. A class that matches none of the 46 tests ends in the
     * exception from getMissingProxyClassException.
     */
    @Override
    public RealmObjectSchema createRealmObjectSchema(Class<? extends RealmModel> clazz, RealmSchema realmSchema) {
        // checkClass from the base class runs before any comparison. The same call opens
        // validateTable, getFieldNames, getTableName, newInstance and both JSON methods. The
        // object-based methods (copyOrUpdate, the inserts and createDetachedCopy) do not call it.
        checkClass(clazz);

        // Class does not override equals, so this test is identity and only the exact model class
        // matches. A subclass of RMWPointEntity would skip this branch and every other, and land
        // on the throw.
        if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPointEntity.class)) {
            return io.realm.RMWPointEntityRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWDeviceEntity.class)) {
            return io.realm.RMWDeviceEntityRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWNodeEntity.class)) {
            return io.realm.MDWNodeEntityRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMDeviceEntity.class)) {
            return io.realm.FMDeviceEntityRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWCustomRouteEntity.class)) {
            return io.realm.RMWCustomRouteEntityRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmMissionStampEntity.class)) {
            return io.realm.GmMissionStampEntityRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWDeviceEntity.class)) {
            return io.realm.MDWDeviceEntityRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.LocationEntity.class)) {
            // steptracker's LocationEntity (8th), mudmaster's MDWLocationTimeEntity (18th) and
            // frogman's FMLocationEntity (41st) each get their schema from their own proxy. The
            // chain compares Class objects, not names, so it cannot merge them.
            return io.realm.LocationEntityRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.UnitEntity.class)) {
            return io.realm.UnitEntityRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.StepTrackerDailyEntity.class)) {
            return io.realm.StepTrackerDailyEntityRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.IntervalEntity.class)) {
            return io.realm.IntervalEntityRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWPointEntity.class)) {
            return io.realm.GVWPointEntityRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.ProfileEntity.class)) {
            return io.realm.ProfileEntityRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.StopWatchDetailEntity.class)) {
            return io.realm.StopWatchDetailEntityRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWDeviceEntity.class)) {
            return io.realm.GVWDeviceEntityRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.GCardEntity.class)) {
            return io.realm.GCardEntityRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.DeviceEntity.class)) {
            return io.realm.DeviceEntityRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWLocationTimeEntity.class)) {
            return io.realm.MDWLocationTimeEntityRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWProfileEntity.class)) {
            return io.realm.MDWProfileEntityRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMDivingPointEntity.class)) {
            return io.realm.FMDivingPointEntityRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWActivityEntity.class)) {
            return io.realm.RMWActivityEntityRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMPhotoEntity.class)) {
            return io.realm.FMPhotoEntityRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWNodeEntity.class)) {
            return io.realm.RMWNodeEntityRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWUnitEntity.class)) {
            return io.realm.MDWUnitEntityRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity.class)) {
            return io.realm.MDWPhotoEntityRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPointEntity.class)) {
            return io.realm.MDWPointEntityRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.WatchIntervalData.class)) {
            return io.realm.WatchIntervalDataRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmDeviceEntity.class)) {
            return io.realm.GmDeviceEntityRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWLogGroupHeaderEntity.class)) {
            return io.realm.RMWLogGroupHeaderEntityRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.StopWatchEntity.class)) {
            return io.realm.StopWatchEntityRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.WatchStopWatchData.class)) {
            return io.realm.WatchStopWatchDataRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmGroupStampEntity.class)) {
            return io.realm.GmGroupStampEntityRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWAltitudeEntity.class)) {
            return io.realm.MDWAltitudeEntityRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMWPortEntity.class)) {
            return io.realm.FMWPortEntityRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.StepTrackerEntity.class)) {
            return io.realm.StepTrackerEntityRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.TargetTimeEntity.class)) {
            return io.realm.TargetTimeEntityRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWHistoryEntity.class)) {
            return io.realm.GVWHistoryEntityRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWActivityEntity.class)) {
            return io.realm.MDWActivityEntityRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWStepTrackerDailyEntity.class)) {
            return io.realm.MDWStepTrackerDailyEntityRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmMissionGroupEntity.class)) {
            return io.realm.GmMissionGroupEntityRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMLocationEntity.class)) {
            return io.realm.FMLocationEntityRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPortEntity.class)) {
            return io.realm.RMWPortEntityRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPhotoEntity.class)) {
            return io.realm.RMWPhotoEntityRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMDivingLogEntity.class)) {
            return io.realm.FMDivingLogEntityRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWAltitudeEntity.class)) {
            return io.realm.RMWAltitudeEntityRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWStepTrackerEntity.class)) {
            return io.realm.MDWStepTrackerEntityRealmProxy.createRealmObjectSchema(realmSchema);
        } else {
            // Reached for any class that is not one of the 46 registered ones.
            // getMissingProxyClassException supplies the exception and this line throws it, so an
            // unknown class always ends in an exception rather than a default value.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Checks the stored table for clazz against the model and returns the ColumnInfo the proxy
     * builds for it. allowExtraColumns is forwarded untouched, so whether table columns absent
     * from the model are tolerated is decided by the proxy, not here.
     */
    @Override
    public ColumnInfo validateTable(Class<? extends RealmModel> clazz, SharedRealm sharedRealm, boolean allowExtraColumns) {
        checkClass(clazz);

        // sharedRealm is handed straight to the proxy. This method neither opens nor closes it, so
        // its lifetime stays with the caller.
        if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPointEntity.class)) {
            // For RMWPointEntity the ColumnInfo comes from RMWPointEntityRealmProxy.validateTable.
            // Nothing here catches a validation failure inside the proxy, so it propagates to the
            // caller as thrown.
            return io.realm.RMWPointEntityRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWDeviceEntity.class)) {
            return io.realm.RMWDeviceEntityRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWNodeEntity.class)) {
            return io.realm.MDWNodeEntityRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMDeviceEntity.class)) {
            return io.realm.FMDeviceEntityRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWCustomRouteEntity.class)) {
            return io.realm.RMWCustomRouteEntityRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmMissionStampEntity.class)) {
            return io.realm.GmMissionStampEntityRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWDeviceEntity.class)) {
            return io.realm.MDWDeviceEntityRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.LocationEntity.class)) {
            return io.realm.LocationEntityRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.UnitEntity.class)) {
            return io.realm.UnitEntityRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.StepTrackerDailyEntity.class)) {
            return io.realm.StepTrackerDailyEntityRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.IntervalEntity.class)) {
            return io.realm.IntervalEntityRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWPointEntity.class)) {
            return io.realm.GVWPointEntityRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.ProfileEntity.class)) {
            return io.realm.ProfileEntityRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.StopWatchDetailEntity.class)) {
            return io.realm.StopWatchDetailEntityRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWDeviceEntity.class)) {
            return io.realm.GVWDeviceEntityRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.GCardEntity.class)) {
            return io.realm.GCardEntityRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.DeviceEntity.class)) {
            return io.realm.DeviceEntityRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWLocationTimeEntity.class)) {
            return io.realm.MDWLocationTimeEntityRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWProfileEntity.class)) {
            return io.realm.MDWProfileEntityRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMDivingPointEntity.class)) {
            return io.realm.FMDivingPointEntityRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWActivityEntity.class)) {
            return io.realm.RMWActivityEntityRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMPhotoEntity.class)) {
            return io.realm.FMPhotoEntityRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWNodeEntity.class)) {
            return io.realm.RMWNodeEntityRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWUnitEntity.class)) {
            return io.realm.MDWUnitEntityRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity.class)) {
            return io.realm.MDWPhotoEntityRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPointEntity.class)) {
            return io.realm.MDWPointEntityRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.WatchIntervalData.class)) {
            return io.realm.WatchIntervalDataRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmDeviceEntity.class)) {
            return io.realm.GmDeviceEntityRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWLogGroupHeaderEntity.class)) {
            return io.realm.RMWLogGroupHeaderEntityRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.StopWatchEntity.class)) {
            return io.realm.StopWatchEntityRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.WatchStopWatchData.class)) {
            return io.realm.WatchStopWatchDataRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmGroupStampEntity.class)) {
            return io.realm.GmGroupStampEntityRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWAltitudeEntity.class)) {
            return io.realm.MDWAltitudeEntityRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMWPortEntity.class)) {
            return io.realm.FMWPortEntityRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.StepTrackerEntity.class)) {
            return io.realm.StepTrackerEntityRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.TargetTimeEntity.class)) {
            return io.realm.TargetTimeEntityRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWHistoryEntity.class)) {
            return io.realm.GVWHistoryEntityRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWActivityEntity.class)) {
            return io.realm.MDWActivityEntityRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWStepTrackerDailyEntity.class)) {
            return io.realm.MDWStepTrackerDailyEntityRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmMissionGroupEntity.class)) {
            return io.realm.GmMissionGroupEntityRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMLocationEntity.class)) {
            return io.realm.FMLocationEntityRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPortEntity.class)) {
            return io.realm.RMWPortEntityRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPhotoEntity.class)) {
            return io.realm.RMWPhotoEntityRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMDivingLogEntity.class)) {
            return io.realm.FMDivingLogEntityRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWAltitudeEntity.class)) {
            return io.realm.RMWAltitudeEntityRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWStepTrackerEntity.class)) {
            return io.realm.MDWStepTrackerEntityRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else {
            // An unregistered class ends here in the same way as in createRealmObjectSchema,
            // before any proxy sees sharedRealm.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Returns the field-name list exposed by the proxy of clazz. The list is passed back as
     * received, so its ordering and mutability are the proxy's; this method adds neither.
     */
    @Override
    public List<String> getFieldNames(Class<? extends RealmModel> clazz) {
        checkClass(clazz);

        // The proxy name in every branch is the model's simple name plus RealmProxy in package
        // io.realm. Two registered models could therefore not share a simple name, because both
        // would need the same proxy class.
        if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPointEntity.class)) {
            return io.realm.RMWPointEntityRealmProxy.getFieldNames();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWDeviceEntity.class)) {
            return io.realm.RMWDeviceEntityRealmProxy.getFieldNames();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWNodeEntity.class)) {
            return io.realm.MDWNodeEntityRealmProxy.getFieldNames();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMDeviceEntity.class)) {
            return io.realm.FMDeviceEntityRealmProxy.getFieldNames();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWCustomRouteEntity.class)) {
            return io.realm.RMWCustomRouteEntityRealmProxy.getFieldNames();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmMissionStampEntity.class)) {
            return io.realm.GmMissionStampEntityRealmProxy.getFieldNames();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWDeviceEntity.class)) {
            return io.realm.MDWDeviceEntityRealmProxy.getFieldNames();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.LocationEntity.class)) {
            return io.realm.LocationEntityRealmProxy.getFieldNames();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.UnitEntity.class)) {
            return io.realm.UnitEntityRealmProxy.getFieldNames();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.StepTrackerDailyEntity.class)) {
            return io.realm.StepTrackerDailyEntityRealmProxy.getFieldNames();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.IntervalEntity.class)) {
            return io.realm.IntervalEntityRealmProxy.getFieldNames();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWPointEntity.class)) {
            return io.realm.GVWPointEntityRealmProxy.getFieldNames();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.ProfileEntity.class)) {
            return io.realm.ProfileEntityRealmProxy.getFieldNames();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.StopWatchDetailEntity.class)) {
            return io.realm.StopWatchDetailEntityRealmProxy.getFieldNames();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWDeviceEntity.class)) {
            return io.realm.GVWDeviceEntityRealmProxy.getFieldNames();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.GCardEntity.class)) {
            return io.realm.GCardEntityRealmProxy.getFieldNames();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.DeviceEntity.class)) {
            return io.realm.DeviceEntityRealmProxy.getFieldNames();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWLocationTimeEntity.class)) {
            return io.realm.MDWLocationTimeEntityRealmProxy.getFieldNames();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWProfileEntity.class)) {
            return io.realm.MDWProfileEntityRealmProxy.getFieldNames();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMDivingPointEntity.class)) {
            return io.realm.FMDivingPointEntityRealmProxy.getFieldNames();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWActivityEntity.class)) {
            return io.realm.RMWActivityEntityRealmProxy.getFieldNames();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMPhotoEntity.class)) {
            return io.realm.FMPhotoEntityRealmProxy.getFieldNames();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWNodeEntity.class)) {
            return io.realm.RMWNodeEntityRealmProxy.getFieldNames();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWUnitEntity.class)) {
            return io.realm.MDWUnitEntityRealmProxy.getFieldNames();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity.class)) {
            return io.realm.MDWPhotoEntityRealmProxy.getFieldNames();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPointEntity.class)) {
            return io.realm.MDWPointEntityRealmProxy.getFieldNames();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.WatchIntervalData.class)) {
            return io.realm.WatchIntervalDataRealmProxy.getFieldNames();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmDeviceEntity.class)) {
            return io.realm.GmDeviceEntityRealmProxy.getFieldNames();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWLogGroupHeaderEntity.class)) {
            return io.realm.RMWLogGroupHeaderEntityRealmProxy.getFieldNames();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.StopWatchEntity.class)) {
            return io.realm.StopWatchEntityRealmProxy.getFieldNames();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.WatchStopWatchData.class)) {
            return io.realm.WatchStopWatchDataRealmProxy.getFieldNames();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmGroupStampEntity.class)) {
            return io.realm.GmGroupStampEntityRealmProxy.getFieldNames();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWAltitudeEntity.class)) {
            return io.realm.MDWAltitudeEntityRealmProxy.getFieldNames();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMWPortEntity.class)) {
            // FMWPortEntity (frogman) and RMWPortEntity (rangeman) are distinct classes, tested
            // 34th and 42nd. Each resolves only to its own proxy, FMWPortEntityRealmProxy or
            // RMWPortEntityRealmProxy.
            return io.realm.FMWPortEntityRealmProxy.getFieldNames();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.StepTrackerEntity.class)) {
            return io.realm.StepTrackerEntityRealmProxy.getFieldNames();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.TargetTimeEntity.class)) {
            return io.realm.TargetTimeEntityRealmProxy.getFieldNames();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWHistoryEntity.class)) {
            return io.realm.GVWHistoryEntityRealmProxy.getFieldNames();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWActivityEntity.class)) {
            return io.realm.MDWActivityEntityRealmProxy.getFieldNames();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWStepTrackerDailyEntity.class)) {
            return io.realm.MDWStepTrackerDailyEntityRealmProxy.getFieldNames();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmMissionGroupEntity.class)) {
            return io.realm.GmMissionGroupEntityRealmProxy.getFieldNames();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMLocationEntity.class)) {
            return io.realm.FMLocationEntityRealmProxy.getFieldNames();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPortEntity.class)) {
            return io.realm.RMWPortEntityRealmProxy.getFieldNames();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPhotoEntity.class)) {
            return io.realm.RMWPhotoEntityRealmProxy.getFieldNames();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMDivingLogEntity.class)) {
            return io.realm.FMDivingLogEntityRealmProxy.getFieldNames();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWAltitudeEntity.class)) {
            return io.realm.RMWAltitudeEntityRealmProxy.getFieldNames();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWStepTrackerEntity.class)) {
            return io.realm.MDWStepTrackerEntityRealmProxy.getFieldNames();
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Resolves the stored table name for clazz through its proxy. The string is whatever the proxy
     * reports; this method does no formatting or caching of its own.
     */
    @Override
    public String getTableName(Class<? extends RealmModel> clazz) {
        checkClass(clazz);

        if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPointEntity.class)) {
            return io.realm.RMWPointEntityRealmProxy.getTableName();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWDeviceEntity.class)) {
            return io.realm.RMWDeviceEntityRealmProxy.getTableName();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWNodeEntity.class)) {
            return io.realm.MDWNodeEntityRealmProxy.getTableName();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMDeviceEntity.class)) {
            return io.realm.FMDeviceEntityRealmProxy.getTableName();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWCustomRouteEntity.class)) {
            return io.realm.RMWCustomRouteEntityRealmProxy.getTableName();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmMissionStampEntity.class)) {
            return io.realm.GmMissionStampEntityRealmProxy.getTableName();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWDeviceEntity.class)) {
            return io.realm.MDWDeviceEntityRealmProxy.getTableName();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.LocationEntity.class)) {
            return io.realm.LocationEntityRealmProxy.getTableName();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.UnitEntity.class)) {
            return io.realm.UnitEntityRealmProxy.getTableName();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.StepTrackerDailyEntity.class)) {
            return io.realm.StepTrackerDailyEntityRealmProxy.getTableName();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.IntervalEntity.class)) {
            return io.realm.IntervalEntityRealmProxy.getTableName();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWPointEntity.class)) {
            return io.realm.GVWPointEntityRealmProxy.getTableName();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.ProfileEntity.class)) {
            return io.realm.ProfileEntityRealmProxy.getTableName();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.StopWatchDetailEntity.class)) {
            return io.realm.StopWatchDetailEntityRealmProxy.getTableName();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWDeviceEntity.class)) {
            return io.realm.GVWDeviceEntityRealmProxy.getTableName();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.GCardEntity.class)) {
            return io.realm.GCardEntityRealmProxy.getTableName();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.DeviceEntity.class)) {
            return io.realm.DeviceEntityRealmProxy.getTableName();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWLocationTimeEntity.class)) {
            return io.realm.MDWLocationTimeEntityRealmProxy.getTableName();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWProfileEntity.class)) {
            return io.realm.MDWProfileEntityRealmProxy.getTableName();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMDivingPointEntity.class)) {
            return io.realm.FMDivingPointEntityRealmProxy.getTableName();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWActivityEntity.class)) {
            return io.realm.RMWActivityEntityRealmProxy.getTableName();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMPhotoEntity.class)) {
            return io.realm.FMPhotoEntityRealmProxy.getTableName();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWNodeEntity.class)) {
            return io.realm.RMWNodeEntityRealmProxy.getTableName();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWUnitEntity.class)) {
            return io.realm.MDWUnitEntityRealmProxy.getTableName();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity.class)) {
            return io.realm.MDWPhotoEntityRealmProxy.getTableName();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPointEntity.class)) {
            return io.realm.MDWPointEntityRealmProxy.getTableName();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.WatchIntervalData.class)) {
            return io.realm.WatchIntervalDataRealmProxy.getTableName();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmDeviceEntity.class)) {
            return io.realm.GmDeviceEntityRealmProxy.getTableName();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWLogGroupHeaderEntity.class)) {
            return io.realm.RMWLogGroupHeaderEntityRealmProxy.getTableName();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.StopWatchEntity.class)) {
            return io.realm.StopWatchEntityRealmProxy.getTableName();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.WatchStopWatchData.class)) {
            return io.realm.WatchStopWatchDataRealmProxy.getTableName();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmGroupStampEntity.class)) {
            return io.realm.GmGroupStampEntityRealmProxy.getTableName();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWAltitudeEntity.class)) {
            return io.realm.MDWAltitudeEntityRealmProxy.getTableName();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMWPortEntity.class)) {
            return io.realm.FMWPortEntityRealmProxy.getTableName();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.StepTrackerEntity.class)) {
            return io.realm.StepTrackerEntityRealmProxy.getTableName();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.TargetTimeEntity.class)) {
            return io.realm.TargetTimeEntityRealmProxy.getTableName();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWHistoryEntity.class)) {
            // Example trace: getTableName(GVWHistoryEntity.class) passes checkClass, fails the
            // first 36 comparisons, and returns here at the 37th with GVWHistoryEntityRealmProxy's
            // table name.
            return io.realm.GVWHistoryEntityRealmProxy.getTableName();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWActivityEntity.class)) {
            return io.realm.MDWActivityEntityRealmProxy.getTableName();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWStepTrackerDailyEntity.class)) {
            return io.realm.MDWStepTrackerDailyEntityRealmProxy.getTableName();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmMissionGroupEntity.class)) {
            return io.realm.GmMissionGroupEntityRealmProxy.getTableName();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMLocationEntity.class)) {
            return io.realm.FMLocationEntityRealmProxy.getTableName();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPortEntity.class)) {
            return io.realm.RMWPortEntityRealmProxy.getTableName();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPhotoEntity.class)) {
            return io.realm.RMWPhotoEntityRealmProxy.getTableName();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMDivingLogEntity.class)) {
            return io.realm.FMDivingLogEntityRealmProxy.getTableName();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWAltitudeEntity.class)) {
            return io.realm.RMWAltitudeEntityRealmProxy.getTableName();
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWStepTrackerEntity.class)) {
            return io.realm.MDWStepTrackerEntityRealmProxy.getTableName();
        } else {
            // An unknown class throws here, so callers never receive a null or empty table name
            // from this method for an unregistered model.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Builds an object of type E bound to a row. It publishes baseRealm, row, columnInfo,
     * acceptDefaultValue and excludeFields in BaseRealm's object context, then calls the proxy's
     * no-argument constructor. The constructor call passes none of those values, so the context is
     * the only place this method puts them.
     */
    @SuppressWarnings("cast")
    @Override
    public <E extends RealmModel> E newInstance(Class<E> clazz, Object baseRealm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
        // The context object is fetched once and used for both set and clear, so the clear in
        // finally acts on the same instance that was filled.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The try starts right after the fetch. Every later step, including the cast in set,
        // checkClass and the throw for an unknown class, is therefore covered by the clear in
        // finally.
        try {
            // The context is filled before any proxy is constructed, so the values are in place
            // for the whole construction. baseRealm arrives as Object and is cast to BaseRealm
            // here; any other type throws ClassCastException, and finally still clears the
            // context.
            objectContext.set((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            // checkClass sits inside the try, so a class it rejects still leaves the context
            // cleared on the way out.
            checkClass(clazz);

            // Each branch creates a fresh proxy instance. clazz.cast turns it into E without an
            // unchecked cast and throws ClassCastException only if the proxy is not an instance of
            // clazz.
            if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPointEntity.class)) {
                // For RMWPointEntity.class this yields a new RMWPointEntityRealmProxy typed as
                // RMWPointEntity. A second call with the same row yields a second, separate
                // object, because this method caches no instances.
                return clazz.cast(new io.realm.RMWPointEntityRealmProxy());
            } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWDeviceEntity.class)) {
                return clazz.cast(new io.realm.RMWDeviceEntityRealmProxy());
            } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWNodeEntity.class)) {
                return clazz.cast(new io.realm.MDWNodeEntityRealmProxy());
            } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMDeviceEntity.class)) {
                return clazz.cast(new io.realm.FMDeviceEntityRealmProxy());
            } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWCustomRouteEntity.class)) {
                return clazz.cast(new io.realm.RMWCustomRouteEntityRealmProxy());
            } else if (clazz.equals(com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmMissionStampEntity.class)) {
                return clazz.cast(new io.realm.GmMissionStampEntityRealmProxy());
            } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWDeviceEntity.class)) {
                return clazz.cast(new io.realm.MDWDeviceEntityRealmProxy());
            } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.LocationEntity.class)) {
                return clazz.cast(new io.realm.LocationEntityRealmProxy());
            } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.UnitEntity.class)) {
                return clazz.cast(new io.realm.UnitEntityRealmProxy());
            } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.StepTrackerDailyEntity.class)) {
                return clazz.cast(new io.realm.StepTrackerDailyEntityRealmProxy());
            } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.IntervalEntity.class)) {
                return clazz.cast(new io.realm.IntervalEntityRealmProxy());
            } else if (clazz.equals(com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWPointEntity.class)) {
                return clazz.cast(new io.realm.GVWPointEntityRealmProxy());
            } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.ProfileEntity.class)) {
                return clazz.cast(new io.realm.ProfileEntityRealmProxy());
            } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.StopWatchDetailEntity.class)) {
                return clazz.cast(new io.realm.StopWatchDetailEntityRealmProxy());
            } else if (clazz.equals(com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWDeviceEntity.class)) {
                return clazz.cast(new io.realm.GVWDeviceEntityRealmProxy());
            } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.GCardEntity.class)) {
                return clazz.cast(new io.realm.GCardEntityRealmProxy());
            } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.DeviceEntity.class)) {
                return clazz.cast(new io.realm.DeviceEntityRealmProxy());
            } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWLocationTimeEntity.class)) {
                return clazz.cast(new io.realm.MDWLocationTimeEntityRealmProxy());
            } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWProfileEntity.class)) {
                return clazz.cast(new io.realm.MDWProfileEntityRealmProxy());
            } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMDivingPointEntity.class)) {
                return clazz.cast(new io.realm.FMDivingPointEntityRealmProxy());
            } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWActivityEntity.class)) {
                return clazz.cast(new io.realm.RMWActivityEntityRealmProxy());
            } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMPhotoEntity.class)) {
                return clazz.cast(new io.realm.FMPhotoEntityRealmProxy());
            } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWNodeEntity.class)) {
                return clazz.cast(new io.realm.RMWNodeEntityRealmProxy());
            } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWUnitEntity.class)) {
                return clazz.cast(new io.realm.MDWUnitEntityRealmProxy());
            } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity.class)) {
                return clazz.cast(new io.realm.MDWPhotoEntityRealmProxy());
            } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPointEntity.class)) {
                return clazz.cast(new io.realm.MDWPointEntityRealmProxy());
            } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.WatchIntervalData.class)) {
                return clazz.cast(new io.realm.WatchIntervalDataRealmProxy());
            } else if (clazz.equals(com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmDeviceEntity.class)) {
                return clazz.cast(new io.realm.GmDeviceEntityRealmProxy());
            } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWLogGroupHeaderEntity.class)) {
                return clazz.cast(new io.realm.RMWLogGroupHeaderEntityRealmProxy());
            } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.StopWatchEntity.class)) {
                return clazz.cast(new io.realm.StopWatchEntityRealmProxy());
            } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.WatchStopWatchData.class)) {
                return clazz.cast(new io.realm.WatchStopWatchDataRealmProxy());
            } else if (clazz.equals(com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmGroupStampEntity.class)) {
                return clazz.cast(new io.realm.GmGroupStampEntityRealmProxy());
            } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWAltitudeEntity.class)) {
                return clazz.cast(new io.realm.MDWAltitudeEntityRealmProxy());
            } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMWPortEntity.class)) {
                return clazz.cast(new io.realm.FMWPortEntityRealmProxy());
            } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.StepTrackerEntity.class)) {
                return clazz.cast(new io.realm.StepTrackerEntityRealmProxy());
            } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.TargetTimeEntity.class)) {
                return clazz.cast(new io.realm.TargetTimeEntityRealmProxy());
            } else if (clazz.equals(com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWHistoryEntity.class)) {
                return clazz.cast(new io.realm.GVWHistoryEntityRealmProxy());
            } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWActivityEntity.class)) {
                return clazz.cast(new io.realm.MDWActivityEntityRealmProxy());
            } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWStepTrackerDailyEntity.class)) {
                return clazz.cast(new io.realm.MDWStepTrackerDailyEntityRealmProxy());
            } else if (clazz.equals(com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmMissionGroupEntity.class)) {
                return clazz.cast(new io.realm.GmMissionGroupEntityRealmProxy());
            } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMLocationEntity.class)) {
                return clazz.cast(new io.realm.FMLocationEntityRealmProxy());
            } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPortEntity.class)) {
                return clazz.cast(new io.realm.RMWPortEntityRealmProxy());
            } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPhotoEntity.class)) {
                return clazz.cast(new io.realm.RMWPhotoEntityRealmProxy());
            } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMDivingLogEntity.class)) {
                return clazz.cast(new io.realm.FMDivingLogEntityRealmProxy());
            } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWAltitudeEntity.class)) {
                return clazz.cast(new io.realm.RMWAltitudeEntityRealmProxy());
            } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWStepTrackerEntity.class)) {
                // Last of the 46 constructor branches. An MDWStepTrackerEntity object is built
                // only after 45 failed comparisons, all run while the context is already set.
                return clazz.cast(new io.realm.MDWStepTrackerEntityRealmProxy());
            } else {
                // An unknown class throws from inside the try, so the context set above is still
                // cleared before the exception leaves.
                throw getMissingProxyClassException(clazz);
            }
        } finally {
            // clear runs on every exit, normal return or exception, so values meant for one row do
            // not stay in the context for a later construction to pick up.
            objectContext.clear();
        }
    }

    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        // Returns the shared read-only set itself, not a copy. Repeated calls are cheap and every
        // caller sees the same 46 classes.
        return MODEL_CLASSES;
    }

    /**
     * Copies obj into realm, or updates the existing object when update is true, through the proxy
     * for obj's model class, and returns the proxy's result as E. cache is handed to the proxy
     * unchanged, so the caller's map of already handled objects reaches it. The class comes from
     * the object itself, and checkClass is not called.
     */
    @Override
    public <E extends RealmModel> E copyOrUpdate(Realm realm, E obj, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<E> clazz = (obj instanceof RealmObjectProxy) ? (Class<E>) obj.getClass().getSuperclass() : (Class<E>) obj.getClass();

        // Worked case: for an RMWPointEntityRealmProxy instance, the line above takes its
        // superclass, RMWPointEntity, and this first test matches. For a plain RMWPointEntity made
        // with new, getClass already gives RMWPointEntity. Managed and unmanaged objects therefore
        // reach the same proxy method.
        if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPointEntity.class)) {
            // The cast to RMWPointEntity fits the proxy's parameter type. clazz.cast then narrows
            // the returned object to E and throws only if the proxy hands back something not
            // assignable to the model class.
            return clazz.cast(RMWPointEntityRealmProxy.copyOrUpdate(realm, (com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPointEntity) obj, update, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWDeviceEntity.class)) {
            return clazz.cast(RMWDeviceEntityRealmProxy.copyOrUpdate(realm, (com.dradania.gshockplus2.ext.rangeman.data.entity.RMWDeviceEntity) obj, update, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWNodeEntity.class)) {
            return clazz.cast(MDWNodeEntityRealmProxy.copyOrUpdate(realm, (com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWNodeEntity) obj, update, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMDeviceEntity.class)) {
            return clazz.cast(FMDeviceEntityRealmProxy.copyOrUpdate(realm, (com.dradania.gshockplus2.ext.frogman.data.entity.FMDeviceEntity) obj, update, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWCustomRouteEntity.class)) {
            return clazz.cast(RMWCustomRouteEntityRealmProxy.copyOrUpdate(realm, (com.dradania.gshockplus2.ext.rangeman.data.entity.RMWCustomRouteEntity) obj, update, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmMissionStampEntity.class)) {
            return clazz.cast(GmMissionStampEntityRealmProxy.copyOrUpdate(realm, (com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmMissionStampEntity) obj, update, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWDeviceEntity.class)) {
            return clazz.cast(MDWDeviceEntityRealmProxy.copyOrUpdate(realm, (com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWDeviceEntity) obj, update, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.LocationEntity.class)) {
            return clazz.cast(LocationEntityRealmProxy.copyOrUpdate(realm, (com.dradania.gshockplus2.ext.steptracker.data.entity.LocationEntity) obj, update, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.UnitEntity.class)) {
            return clazz.cast(UnitEntityRealmProxy.copyOrUpdate(realm, (com.dradania.gshockplus2.ext.steptracker.data.entity.UnitEntity) obj, update, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.StepTrackerDailyEntity.class)) {
            return clazz.cast(StepTrackerDailyEntityRealmProxy.copyOrUpdate(realm, (com.dradania.gshockplus2.ext.steptracker.data.entity.StepTrackerDailyEntity) obj, update, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.IntervalEntity.class)) {
            return clazz.cast(IntervalEntityRealmProxy.copyOrUpdate(realm, (com.dradania.gshockplus2.ext.steptracker.data.entity.IntervalEntity) obj, update, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWPointEntity.class)) {
            return clazz.cast(GVWPointEntityRealmProxy.copyOrUpdate(realm, (com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWPointEntity) obj, update, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.ProfileEntity.class)) {
            return clazz.cast(ProfileEntityRealmProxy.copyOrUpdate(realm, (com.dradania.gshockplus2.ext.steptracker.data.entity.ProfileEntity) obj, update, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.StopWatchDetailEntity.class)) {
            return clazz.cast(StopWatchDetailEntityRealmProxy.copyOrUpdate(realm, (com.dradania.gshockplus2.ext.steptracker.data.entity.StopWatchDetailEntity) obj, update, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWDeviceEntity.class)) {
            return clazz.cast(GVWDeviceEntityRealmProxy.copyOrUpdate(realm, (com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWDeviceEntity) obj, update, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.GCardEntity.class)) {
            return clazz.cast(GCardEntityRealmProxy.copyOrUpdate(realm, (com.dradania.gshockplus2.ext.steptracker.data.entity.GCardEntity) obj, update, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.DeviceEntity.class)) {
            return clazz.cast(DeviceEntityRealmProxy.copyOrUpdate(realm, (com.dradania.gshockplus2.ext.steptracker.data.entity.DeviceEntity) obj, update, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWLocationTimeEntity.class)) {
            return clazz.cast(MDWLocationTimeEntityRealmProxy.copyOrUpdate(realm, (com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWLocationTimeEntity) obj, update, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWProfileEntity.class)) {
            return clazz.cast(MDWProfileEntityRealmProxy.copyOrUpdate(realm, (com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWProfileEntity) obj, update, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMDivingPointEntity.class)) {
            return clazz.cast(FMDivingPointEntityRealmProxy.copyOrUpdate(realm, (com.dradania.gshockplus2.ext.frogman.data.entity.FMDivingPointEntity) obj, update, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWActivityEntity.class)) {
            return clazz.cast(RMWActivityEntityRealmProxy.copyOrUpdate(realm, (com.dradania.gshockplus2.ext.rangeman.data.entity.RMWActivityEntity) obj, update, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMPhotoEntity.class)) {
            return clazz.cast(FMPhotoEntityRealmProxy.copyOrUpdate(realm, (com.dradania.gshockplus2.ext.frogman.data.entity.FMPhotoEntity) obj, update, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWNodeEntity.class)) {
            return clazz.cast(RMWNodeEntityRealmProxy.copyOrUpdate(realm, (com.dradania.gshockplus2.ext.rangeman.data.entity.RMWNodeEntity) obj, update, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWUnitEntity.class)) {
            return clazz.cast(MDWUnitEntityRealmProxy.copyOrUpdate(realm, (com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWUnitEntity) obj, update, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity.class)) {
            return clazz.cast(MDWPhotoEntityRealmProxy.copyOrUpdate(realm, (com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity) obj, update, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPointEntity.class)) {
            return clazz.cast(MDWPointEntityRealmProxy.copyOrUpdate(realm, (com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPointEntity) obj, update, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.WatchIntervalData.class)) {
            return clazz.cast(WatchIntervalDataRealmProxy.copyOrUpdate(realm, (com.dradania.gshockplus2.ext.steptracker.data.entity.WatchIntervalData) obj, update, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmDeviceEntity.class)) {
            return clazz.cast(GmDeviceEntityRealmProxy.copyOrUpdate(realm, (com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmDeviceEntity) obj, update, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWLogGroupHeaderEntity.class)) {
            return clazz.cast(RMWLogGroupHeaderEntityRealmProxy.copyOrUpdate(realm, (com.dradania.gshockplus2.ext.rangeman.data.entity.RMWLogGroupHeaderEntity) obj, update, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.StopWatchEntity.class)) {
            // StopWatchDetailEntity (14th) and StopWatchEntity (30th) are tested separately.
            // Because the match is on the exact Class, neither branch takes the other's objects.
            return clazz.cast(StopWatchEntityRealmProxy.copyOrUpdate(realm, (com.dradania.gshockplus2.ext.steptracker.data.entity.StopWatchEntity) obj, update, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.WatchStopWatchData.class)) {
            return clazz.cast(WatchStopWatchDataRealmProxy.copyOrUpdate(realm, (com.dradania.gshockplus2.ext.steptracker.data.entity.WatchStopWatchData) obj, update, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmGroupStampEntity.class)) {
            return clazz.cast(GmGroupStampEntityRealmProxy.copyOrUpdate(realm, (com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmGroupStampEntity) obj, update, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWAltitudeEntity.class)) {
            return clazz.cast(MDWAltitudeEntityRealmProxy.copyOrUpdate(realm, (com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWAltitudeEntity) obj, update, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMWPortEntity.class)) {
            return clazz.cast(FMWPortEntityRealmProxy.copyOrUpdate(realm, (com.dradania.gshockplus2.ext.frogman.data.entity.FMWPortEntity) obj, update, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.StepTrackerEntity.class)) {
            return clazz.cast(StepTrackerEntityRealmProxy.copyOrUpdate(realm, (com.dradania.gshockplus2.ext.steptracker.data.entity.StepTrackerEntity) obj, update, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.TargetTimeEntity.class)) {
            return clazz.cast(TargetTimeEntityRealmProxy.copyOrUpdate(realm, (com.dradania.gshockplus2.ext.steptracker.data.entity.TargetTimeEntity) obj, update, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWHistoryEntity.class)) {
            return clazz.cast(GVWHistoryEntityRealmProxy.copyOrUpdate(realm, (com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWHistoryEntity) obj, update, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWActivityEntity.class)) {
            return clazz.cast(MDWActivityEntityRealmProxy.copyOrUpdate(realm, (com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWActivityEntity) obj, update, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWStepTrackerDailyEntity.class)) {
            return clazz.cast(MDWStepTrackerDailyEntityRealmProxy.copyOrUpdate(realm, (com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWStepTrackerDailyEntity) obj, update, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmMissionGroupEntity.class)) {
            return clazz.cast(GmMissionGroupEntityRealmProxy.copyOrUpdate(realm, (com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmMissionGroupEntity) obj, update, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMLocationEntity.class)) {
            return clazz.cast(FMLocationEntityRealmProxy.copyOrUpdate(realm, (com.dradania.gshockplus2.ext.frogman.data.entity.FMLocationEntity) obj, update, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPortEntity.class)) {
            return clazz.cast(RMWPortEntityRealmProxy.copyOrUpdate(realm, (com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPortEntity) obj, update, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPhotoEntity.class)) {
            return clazz.cast(RMWPhotoEntityRealmProxy.copyOrUpdate(realm, (com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPhotoEntity) obj, update, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMDivingLogEntity.class)) {
            return clazz.cast(FMDivingLogEntityRealmProxy.copyOrUpdate(realm, (com.dradania.gshockplus2.ext.frogman.data.entity.FMDivingLogEntity) obj, update, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWAltitudeEntity.class)) {
            return clazz.cast(RMWAltitudeEntityRealmProxy.copyOrUpdate(realm, (com.dradania.gshockplus2.ext.rangeman.data.entity.RMWAltitudeEntity) obj, update, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWStepTrackerEntity.class)) {
            return clazz.cast(MDWStepTrackerEntityRealmProxy.copyOrUpdate(realm, (com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWStepTrackerEntity) obj, update, cache));
        } else {
            // An object whose class is not registered reaches this throw. That includes an
            // instance of a plain subclass of a model, since it is not a RealmObjectProxy and
            // getClass() gives the subclass.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Writes one object into realm through its proxy's insert and returns nothing. The caller's
     * cache map is passed through unchanged, so a caller that reuses one map across calls keeps
     * whatever earlier calls recorded in it.
     */
    @Override
public void insert(Realm realm, RealmModel object, Map<RealmModel, Long> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<RealmModel> clazz = (object instanceof RealmObjectProxy) ? (Class<RealmModel>) object.getClass().getSuperclass() : (Class<RealmModel>) object.getClass();

        // Class resolution is the same as in copyOrUpdate: a proxy object is routed by its
        // superclass and anything else by its own class, and the first exact match in registration
        // order wins.
        if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPointEntity.class)) {
            RMWPointEntityRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPointEntity) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWDeviceEntity.class)) {
            RMWDeviceEntityRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.rangeman.data.entity.RMWDeviceEntity) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWNodeEntity.class)) {
            MDWNodeEntityRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWNodeEntity) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMDeviceEntity.class)) {
            FMDeviceEntityRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.frogman.data.entity.FMDeviceEntity) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWCustomRouteEntity.class)) {
            RMWCustomRouteEntityRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.rangeman.data.entity.RMWCustomRouteEntity) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmMissionStampEntity.class)) {
            GmMissionStampEntityRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmMissionStampEntity) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWDeviceEntity.class)) {
            MDWDeviceEntityRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWDeviceEntity) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.LocationEntity.class)) {
            LocationEntityRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.steptracker.data.entity.LocationEntity) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.UnitEntity.class)) {
            UnitEntityRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.steptracker.data.entity.UnitEntity) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.StepTrackerDailyEntity.class)) {
            StepTrackerDailyEntityRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.steptracker.data.entity.StepTrackerDailyEntity) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.IntervalEntity.class)) {
            IntervalEntityRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.steptracker.data.entity.IntervalEntity) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWPointEntity.class)) {
            GVWPointEntityRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWPointEntity) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.ProfileEntity.class)) {
            ProfileEntityRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.steptracker.data.entity.ProfileEntity) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.StopWatchDetailEntity.class)) {
            StopWatchDetailEntityRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.steptracker.data.entity.StopWatchDetailEntity) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWDeviceEntity.class)) {
            GVWDeviceEntityRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWDeviceEntity) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.GCardEntity.class)) {
            GCardEntityRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.steptracker.data.entity.GCardEntity) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.DeviceEntity.class)) {
            // steptracker's DeviceEntity is separate from FMDeviceEntity, MDWDeviceEntity,
            // GVWDeviceEntity, GmDeviceEntity and RMWDeviceEntity. Each routes to its own proxy,
            // so device objects of one family never pass through another family's insert.
            DeviceEntityRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.steptracker.data.entity.DeviceEntity) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWLocationTimeEntity.class)) {
            MDWLocationTimeEntityRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWLocationTimeEntity) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWProfileEntity.class)) {
            MDWProfileEntityRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWProfileEntity) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMDivingPointEntity.class)) {
            FMDivingPointEntityRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.frogman.data.entity.FMDivingPointEntity) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWActivityEntity.class)) {
            RMWActivityEntityRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.rangeman.data.entity.RMWActivityEntity) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMPhotoEntity.class)) {
            FMPhotoEntityRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.frogman.data.entity.FMPhotoEntity) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWNodeEntity.class)) {
            RMWNodeEntityRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.rangeman.data.entity.RMWNodeEntity) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWUnitEntity.class)) {
            MDWUnitEntityRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWUnitEntity) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity.class)) {
            MDWPhotoEntityRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPointEntity.class)) {
            MDWPointEntityRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPointEntity) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.WatchIntervalData.class)) {
            WatchIntervalDataRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.steptracker.data.entity.WatchIntervalData) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmDeviceEntity.class)) {
            GmDeviceEntityRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmDeviceEntity) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWLogGroupHeaderEntity.class)) {
            RMWLogGroupHeaderEntityRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.rangeman.data.entity.RMWLogGroupHeaderEntity) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.StopWatchEntity.class)) {
            StopWatchEntityRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.steptracker.data.entity.StopWatchEntity) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.WatchStopWatchData.class)) {
            WatchStopWatchDataRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.steptracker.data.entity.WatchStopWatchData) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmGroupStampEntity.class)) {
            GmGroupStampEntityRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmGroupStampEntity) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWAltitudeEntity.class)) {
            MDWAltitudeEntityRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWAltitudeEntity) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMWPortEntity.class)) {
            FMWPortEntityRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.frogman.data.entity.FMWPortEntity) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.StepTrackerEntity.class)) {
            StepTrackerEntityRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.steptracker.data.entity.StepTrackerEntity) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.TargetTimeEntity.class)) {
            TargetTimeEntityRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.steptracker.data.entity.TargetTimeEntity) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWHistoryEntity.class)) {
            GVWHistoryEntityRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWHistoryEntity) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWActivityEntity.class)) {
            MDWActivityEntityRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWActivityEntity) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWStepTrackerDailyEntity.class)) {
            MDWStepTrackerDailyEntityRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWStepTrackerDailyEntity) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmMissionGroupEntity.class)) {
            GmMissionGroupEntityRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmMissionGroupEntity) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMLocationEntity.class)) {
            FMLocationEntityRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.frogman.data.entity.FMLocationEntity) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPortEntity.class)) {
            RMWPortEntityRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPortEntity) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPhotoEntity.class)) {
            RMWPhotoEntityRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPhotoEntity) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMDivingLogEntity.class)) {
            FMDivingLogEntityRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.frogman.data.entity.FMDivingLogEntity) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWAltitudeEntity.class)) {
            RMWAltitudeEntityRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.rangeman.data.entity.RMWAltitudeEntity) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWStepTrackerEntity.class)) {
            MDWStepTrackerEntityRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWStepTrackerEntity) object, cache);
        } else {
            // Only the object's runtime class decides this outcome; an unregistered one throws
            // before anything is written for it.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Inserts every element of objects, routing the whole collection by the class of its first
     * element. That element goes to the proxy's single-object insert; the rest go to the same
     * proxy's iterator-based insert, which takes over the iterator already advanced past the
     * first. Elements are therefore expected to share one model class. An empty collection does
     * nothing and throws nothing.
     */
    @Override
    public void insert(Realm realm, Collection<? extends RealmModel> objects) {
        // One iterator serves both stages. The first element is consumed with next() below, so the
        // bulk call later resumes at the second element and never sees the first one twice.
        Iterator<? extends RealmModel> iterator = objects.iterator();
        // Starts as null and gets a value only when the collection has at least one element; it is
        // used only inside that branch.
        RealmModel object = null;
        // A fresh map is made for each call, pre-sized to the collection's size, and shared by the
        // first-element insert and the bulk insert so both stages write into the same cache.
        // HashMap accepts an initial capacity of 0, so an empty collection is fine here.
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        // With no elements this whole block is skipped, and the method returns without touching
        // realm.
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            // This cast is correct because obj is either
            // generated by RealmProxy or the original type extending directly from RealmObject
            @SuppressWarnings("unchecked") Class<RealmModel> clazz = (object instanceof RealmObjectProxy) ? (Class<RealmModel>) object.getClass().getSuperclass() : (Class<RealmModel>) object.getClass();

        // Example: for a list of three RMWPointEntity objects, the first goes through
        // RMWPointEntityRealmProxy.insert(realm, object, cache) here. The check below then sees
        // two remaining and passes the iterator to the same proxy's bulk insert.
        if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPointEntity.class)) {
            RMWPointEntityRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPointEntity)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWDeviceEntity.class)) {
            RMWDeviceEntityRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.rangeman.data.entity.RMWDeviceEntity)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWNodeEntity.class)) {
            MDWNodeEntityRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWNodeEntity)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMDeviceEntity.class)) {
            FMDeviceEntityRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.frogman.data.entity.FMDeviceEntity)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWCustomRouteEntity.class)) {
            RMWCustomRouteEntityRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.rangeman.data.entity.RMWCustomRouteEntity)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmMissionStampEntity.class)) {
            GmMissionStampEntityRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmMissionStampEntity)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWDeviceEntity.class)) {
            MDWDeviceEntityRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWDeviceEntity)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.LocationEntity.class)) {
            LocationEntityRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.steptracker.data.entity.LocationEntity)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.UnitEntity.class)) {
            UnitEntityRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.steptracker.data.entity.UnitEntity)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.StepTrackerDailyEntity.class)) {
            StepTrackerDailyEntityRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.steptracker.data.entity.StepTrackerDailyEntity)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.IntervalEntity.class)) {
            IntervalEntityRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.steptracker.data.entity.IntervalEntity)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWPointEntity.class)) {
            GVWPointEntityRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWPointEntity)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.ProfileEntity.class)) {
            ProfileEntityRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.steptracker.data.entity.ProfileEntity)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.StopWatchDetailEntity.class)) {
            StopWatchDetailEntityRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.steptracker.data.entity.StopWatchDetailEntity)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWDeviceEntity.class)) {
            GVWDeviceEntityRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWDeviceEntity)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.GCardEntity.class)) {
            GCardEntityRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.steptracker.data.entity.GCardEntity)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.DeviceEntity.class)) {
            DeviceEntityRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.steptracker.data.entity.DeviceEntity)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWLocationTimeEntity.class)) {
            MDWLocationTimeEntityRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWLocationTimeEntity)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWProfileEntity.class)) {
            MDWProfileEntityRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWProfileEntity)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMDivingPointEntity.class)) {
            FMDivingPointEntityRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.frogman.data.entity.FMDivingPointEntity)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWActivityEntity.class)) {
            RMWActivityEntityRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.rangeman.data.entity.RMWActivityEntity)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMPhotoEntity.class)) {
            FMPhotoEntityRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.frogman.data.entity.FMPhotoEntity)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWNodeEntity.class)) {
            RMWNodeEntityRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.rangeman.data.entity.RMWNodeEntity)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWUnitEntity.class)) {
            MDWUnitEntityRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWUnitEntity)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity.class)) {
            MDWPhotoEntityRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPointEntity.class)) {
            MDWPointEntityRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPointEntity)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.WatchIntervalData.class)) {
            WatchIntervalDataRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.steptracker.data.entity.WatchIntervalData)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmDeviceEntity.class)) {
            GmDeviceEntityRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmDeviceEntity)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWLogGroupHeaderEntity.class)) {
            RMWLogGroupHeaderEntityRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.rangeman.data.entity.RMWLogGroupHeaderEntity)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.StopWatchEntity.class)) {
            StopWatchEntityRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.steptracker.data.entity.StopWatchEntity)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.WatchStopWatchData.class)) {
            WatchStopWatchDataRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.steptracker.data.entity.WatchStopWatchData)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmGroupStampEntity.class)) {
            GmGroupStampEntityRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmGroupStampEntity)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWAltitudeEntity.class)) {
            MDWAltitudeEntityRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWAltitudeEntity)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMWPortEntity.class)) {
            FMWPortEntityRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.frogman.data.entity.FMWPortEntity)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.StepTrackerEntity.class)) {
            StepTrackerEntityRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.steptracker.data.entity.StepTrackerEntity)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.TargetTimeEntity.class)) {
            TargetTimeEntityRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.steptracker.data.entity.TargetTimeEntity)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWHistoryEntity.class)) {
            GVWHistoryEntityRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWHistoryEntity)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWActivityEntity.class)) {
            MDWActivityEntityRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWActivityEntity)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWStepTrackerDailyEntity.class)) {
            MDWStepTrackerDailyEntityRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWStepTrackerDailyEntity)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmMissionGroupEntity.class)) {
            GmMissionGroupEntityRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmMissionGroupEntity)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMLocationEntity.class)) {
            FMLocationEntityRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.frogman.data.entity.FMLocationEntity)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPortEntity.class)) {
            RMWPortEntityRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPortEntity)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPhotoEntity.class)) {
            RMWPhotoEntityRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPhotoEntity)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMDivingLogEntity.class)) {
            FMDivingLogEntityRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.frogman.data.entity.FMDivingLogEntity)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWAltitudeEntity.class)) {
            RMWAltitudeEntityRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.rangeman.data.entity.RMWAltitudeEntity)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWStepTrackerEntity.class)) {
            MDWStepTrackerEntityRealmProxy.insert(realm, (com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWStepTrackerEntity)object, cache);
        } else {
            // An unregistered first element throws before the bulk stage, so nothing else from the
            // collection is handed on. The first element's class alone decides this, whatever the
            // later elements are.
            throw getMissingProxyClassException(clazz);
        }
            // A single-element collection stops after the first insert; only collections of two or
            // more elements reach the bulk call.
            if (iterator.hasNext()) {
                // clazz still names the first element's class and has not changed, so this second
                // chain picks the same proxy as the first. Later elements are not examined one by
                // one here.
                if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPointEntity.class)) {
                    // The bulk form takes the iterator and the shared cache instead of a single
                    // object and continues from the second element onward.
                    RMWPointEntityRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWDeviceEntity.class)) {
                    RMWDeviceEntityRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWNodeEntity.class)) {
                    MDWNodeEntityRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMDeviceEntity.class)) {
                    FMDeviceEntityRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWCustomRouteEntity.class)) {
                    RMWCustomRouteEntityRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmMissionStampEntity.class)) {
                    GmMissionStampEntityRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWDeviceEntity.class)) {
                    MDWDeviceEntityRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.LocationEntity.class)) {
                    LocationEntityRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.UnitEntity.class)) {
                    UnitEntityRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.StepTrackerDailyEntity.class)) {
                    StepTrackerDailyEntityRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.IntervalEntity.class)) {
                    IntervalEntityRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWPointEntity.class)) {
                    GVWPointEntityRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.ProfileEntity.class)) {
                    ProfileEntityRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.StopWatchDetailEntity.class)) {
                    StopWatchDetailEntityRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWDeviceEntity.class)) {
                    GVWDeviceEntityRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.GCardEntity.class)) {
                    GCardEntityRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.DeviceEntity.class)) {
                    DeviceEntityRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWLocationTimeEntity.class)) {
                    MDWLocationTimeEntityRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWProfileEntity.class)) {
                    MDWProfileEntityRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMDivingPointEntity.class)) {
                    FMDivingPointEntityRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWActivityEntity.class)) {
                    RMWActivityEntityRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMPhotoEntity.class)) {
                    FMPhotoEntityRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWNodeEntity.class)) {
                    RMWNodeEntityRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWUnitEntity.class)) {
                    MDWUnitEntityRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity.class)) {
                    MDWPhotoEntityRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPointEntity.class)) {
                    MDWPointEntityRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.WatchIntervalData.class)) {
                    WatchIntervalDataRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmDeviceEntity.class)) {
                    GmDeviceEntityRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWLogGroupHeaderEntity.class)) {
                    RMWLogGroupHeaderEntityRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.StopWatchEntity.class)) {
                    StopWatchEntityRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.WatchStopWatchData.class)) {
                    WatchStopWatchDataRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmGroupStampEntity.class)) {
                    GmGroupStampEntityRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWAltitudeEntity.class)) {
                    MDWAltitudeEntityRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMWPortEntity.class)) {
                    FMWPortEntityRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.StepTrackerEntity.class)) {
                    StepTrackerEntityRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.TargetTimeEntity.class)) {
                    TargetTimeEntityRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWHistoryEntity.class)) {
                    GVWHistoryEntityRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWActivityEntity.class)) {
                    MDWActivityEntityRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWStepTrackerDailyEntity.class)) {
                    MDWStepTrackerDailyEntityRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmMissionGroupEntity.class)) {
                    GmMissionGroupEntityRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMLocationEntity.class)) {
                    FMLocationEntityRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPortEntity.class)) {
                    RMWPortEntityRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPhotoEntity.class)) {
                    RMWPhotoEntityRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMDivingLogEntity.class)) {
                    FMDivingLogEntityRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWAltitudeEntity.class)) {
                    RMWAltitudeEntityRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWStepTrackerEntity.class)) {
                    MDWStepTrackerEntityRealmProxy.insert(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Single-object insert-or-update. It routes object by class exactly as insert does and calls
     * the proxy's insertOrUpdate, which decides between adding a row and changing an existing one.
     * cache comes from the caller and is passed through unchanged.
     */
    @Override
public void insertOrUpdate(Realm realm, RealmModel object, Map<RealmModel, Long> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<RealmModel> clazz = (object instanceof RealmObjectProxy) ? (Class<RealmModel>) object.getClass().getSuperclass() : (Class<RealmModel>) object.getClass();

        // The resolved class must match exactly. As in the other object-based methods, a proxy is
        // routed by its superclass, so managed and unmanaged RMWPointEntity objects both land
        // here.
        if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPointEntity.class)) {
            RMWPointEntityRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPointEntity) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWDeviceEntity.class)) {
            RMWDeviceEntityRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.rangeman.data.entity.RMWDeviceEntity) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWNodeEntity.class)) {
            MDWNodeEntityRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWNodeEntity) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMDeviceEntity.class)) {
            FMDeviceEntityRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.frogman.data.entity.FMDeviceEntity) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWCustomRouteEntity.class)) {
            RMWCustomRouteEntityRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.rangeman.data.entity.RMWCustomRouteEntity) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmMissionStampEntity.class)) {
            GmMissionStampEntityRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmMissionStampEntity) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWDeviceEntity.class)) {
            MDWDeviceEntityRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWDeviceEntity) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.LocationEntity.class)) {
            LocationEntityRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.steptracker.data.entity.LocationEntity) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.UnitEntity.class)) {
            UnitEntityRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.steptracker.data.entity.UnitEntity) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.StepTrackerDailyEntity.class)) {
            StepTrackerDailyEntityRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.steptracker.data.entity.StepTrackerDailyEntity) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.IntervalEntity.class)) {
            IntervalEntityRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.steptracker.data.entity.IntervalEntity) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWPointEntity.class)) {
            GVWPointEntityRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWPointEntity) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.ProfileEntity.class)) {
            ProfileEntityRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.steptracker.data.entity.ProfileEntity) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.StopWatchDetailEntity.class)) {
            StopWatchDetailEntityRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.steptracker.data.entity.StopWatchDetailEntity) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWDeviceEntity.class)) {
            GVWDeviceEntityRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWDeviceEntity) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.GCardEntity.class)) {
            GCardEntityRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.steptracker.data.entity.GCardEntity) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.DeviceEntity.class)) {
            DeviceEntityRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.steptracker.data.entity.DeviceEntity) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWLocationTimeEntity.class)) {
            MDWLocationTimeEntityRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWLocationTimeEntity) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWProfileEntity.class)) {
            MDWProfileEntityRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWProfileEntity) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMDivingPointEntity.class)) {
            FMDivingPointEntityRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.frogman.data.entity.FMDivingPointEntity) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWActivityEntity.class)) {
            RMWActivityEntityRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.rangeman.data.entity.RMWActivityEntity) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMPhotoEntity.class)) {
            FMPhotoEntityRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.frogman.data.entity.FMPhotoEntity) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWNodeEntity.class)) {
            RMWNodeEntityRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.rangeman.data.entity.RMWNodeEntity) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWUnitEntity.class)) {
            MDWUnitEntityRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWUnitEntity) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity.class)) {
            MDWPhotoEntityRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPointEntity.class)) {
            MDWPointEntityRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPointEntity) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.WatchIntervalData.class)) {
            WatchIntervalDataRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.steptracker.data.entity.WatchIntervalData) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmDeviceEntity.class)) {
            GmDeviceEntityRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmDeviceEntity) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWLogGroupHeaderEntity.class)) {
            RMWLogGroupHeaderEntityRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.rangeman.data.entity.RMWLogGroupHeaderEntity) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.StopWatchEntity.class)) {
            StopWatchEntityRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.steptracker.data.entity.StopWatchEntity) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.WatchStopWatchData.class)) {
            WatchStopWatchDataRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.steptracker.data.entity.WatchStopWatchData) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmGroupStampEntity.class)) {
            GmGroupStampEntityRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmGroupStampEntity) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWAltitudeEntity.class)) {
            MDWAltitudeEntityRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWAltitudeEntity) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMWPortEntity.class)) {
            FMWPortEntityRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.frogman.data.entity.FMWPortEntity) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.StepTrackerEntity.class)) {
            StepTrackerEntityRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.steptracker.data.entity.StepTrackerEntity) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.TargetTimeEntity.class)) {
            TargetTimeEntityRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.steptracker.data.entity.TargetTimeEntity) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWHistoryEntity.class)) {
            GVWHistoryEntityRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWHistoryEntity) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWActivityEntity.class)) {
            MDWActivityEntityRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWActivityEntity) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWStepTrackerDailyEntity.class)) {
            MDWStepTrackerDailyEntityRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWStepTrackerDailyEntity) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmMissionGroupEntity.class)) {
            GmMissionGroupEntityRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmMissionGroupEntity) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMLocationEntity.class)) {
            FMLocationEntityRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.frogman.data.entity.FMLocationEntity) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPortEntity.class)) {
            RMWPortEntityRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPortEntity) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPhotoEntity.class)) {
            RMWPhotoEntityRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPhotoEntity) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMDivingLogEntity.class)) {
            FMDivingLogEntityRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.frogman.data.entity.FMDivingLogEntity) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWAltitudeEntity.class)) {
            RMWAltitudeEntityRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.rangeman.data.entity.RMWAltitudeEntity) object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWStepTrackerEntity.class)) {
            MDWStepTrackerEntityRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWStepTrackerEntity) object, cache);
        } else {
            // An unregistered object throws here before any proxy method runs for it.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Collection form of insertOrUpdate, with the same two-stage shape as the collection insert.
     * The first element chooses the proxy and is written alone; the remaining elements are
     * streamed through the same iterator to that proxy's bulk insertOrUpdate. One cache sized to
     * the collection spans both stages.
     */
    @Override
    public void insertOrUpdate(Realm realm, Collection<? extends RealmModel> objects) {
        // The iterator is advanced once here for the first element and then handed, partly
        // consumed, to the bulk call, so each element is processed once.
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        // A new map per call means nothing recorded in one batch carries into the next. This
        // differs from the single-object overload, which uses whatever map the caller passes.
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        // An empty collection skips everything, so no proxy method runs and realm is left
        // untouched.
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            // This cast is correct because obj is either
            // generated by RealmProxy or the original type extending directly from RealmObject
            @SuppressWarnings("unchecked") Class<RealmModel> clazz = (object instanceof RealmObjectProxy) ? (Class<RealmModel>) object.getClass().getSuperclass() : (Class<RealmModel>) object.getClass();

        // Example: given [GCardEntity a, GCardEntity b], a matches the GCardEntity branch of this
        // chain, the 16th test, and is written first. b is then written by GCardEntityRealmProxy's
        // iterator form below.
        if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPointEntity.class)) {
            RMWPointEntityRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPointEntity)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWDeviceEntity.class)) {
            RMWDeviceEntityRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.rangeman.data.entity.RMWDeviceEntity)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWNodeEntity.class)) {
            MDWNodeEntityRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWNodeEntity)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMDeviceEntity.class)) {
            FMDeviceEntityRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.frogman.data.entity.FMDeviceEntity)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWCustomRouteEntity.class)) {
            RMWCustomRouteEntityRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.rangeman.data.entity.RMWCustomRouteEntity)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmMissionStampEntity.class)) {
            GmMissionStampEntityRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmMissionStampEntity)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWDeviceEntity.class)) {
            MDWDeviceEntityRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWDeviceEntity)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.LocationEntity.class)) {
            LocationEntityRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.steptracker.data.entity.LocationEntity)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.UnitEntity.class)) {
            UnitEntityRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.steptracker.data.entity.UnitEntity)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.StepTrackerDailyEntity.class)) {
            StepTrackerDailyEntityRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.steptracker.data.entity.StepTrackerDailyEntity)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.IntervalEntity.class)) {
            IntervalEntityRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.steptracker.data.entity.IntervalEntity)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWPointEntity.class)) {
            GVWPointEntityRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWPointEntity)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.ProfileEntity.class)) {
            ProfileEntityRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.steptracker.data.entity.ProfileEntity)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.StopWatchDetailEntity.class)) {
            StopWatchDetailEntityRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.steptracker.data.entity.StopWatchDetailEntity)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWDeviceEntity.class)) {
            GVWDeviceEntityRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWDeviceEntity)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.GCardEntity.class)) {
            GCardEntityRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.steptracker.data.entity.GCardEntity)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.DeviceEntity.class)) {
            DeviceEntityRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.steptracker.data.entity.DeviceEntity)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWLocationTimeEntity.class)) {
            MDWLocationTimeEntityRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWLocationTimeEntity)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWProfileEntity.class)) {
            MDWProfileEntityRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWProfileEntity)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMDivingPointEntity.class)) {
            FMDivingPointEntityRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.frogman.data.entity.FMDivingPointEntity)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWActivityEntity.class)) {
            RMWActivityEntityRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.rangeman.data.entity.RMWActivityEntity)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMPhotoEntity.class)) {
            FMPhotoEntityRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.frogman.data.entity.FMPhotoEntity)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWNodeEntity.class)) {
            RMWNodeEntityRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.rangeman.data.entity.RMWNodeEntity)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWUnitEntity.class)) {
            MDWUnitEntityRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWUnitEntity)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity.class)) {
            MDWPhotoEntityRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPointEntity.class)) {
            MDWPointEntityRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPointEntity)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.WatchIntervalData.class)) {
            WatchIntervalDataRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.steptracker.data.entity.WatchIntervalData)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmDeviceEntity.class)) {
            GmDeviceEntityRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmDeviceEntity)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWLogGroupHeaderEntity.class)) {
            RMWLogGroupHeaderEntityRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.rangeman.data.entity.RMWLogGroupHeaderEntity)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.StopWatchEntity.class)) {
            StopWatchEntityRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.steptracker.data.entity.StopWatchEntity)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.WatchStopWatchData.class)) {
            WatchStopWatchDataRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.steptracker.data.entity.WatchStopWatchData)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmGroupStampEntity.class)) {
            GmGroupStampEntityRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmGroupStampEntity)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWAltitudeEntity.class)) {
            MDWAltitudeEntityRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWAltitudeEntity)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMWPortEntity.class)) {
            FMWPortEntityRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.frogman.data.entity.FMWPortEntity)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.StepTrackerEntity.class)) {
            StepTrackerEntityRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.steptracker.data.entity.StepTrackerEntity)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.TargetTimeEntity.class)) {
            TargetTimeEntityRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.steptracker.data.entity.TargetTimeEntity)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWHistoryEntity.class)) {
            GVWHistoryEntityRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWHistoryEntity)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWActivityEntity.class)) {
            MDWActivityEntityRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWActivityEntity)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWStepTrackerDailyEntity.class)) {
            MDWStepTrackerDailyEntityRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWStepTrackerDailyEntity)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmMissionGroupEntity.class)) {
            GmMissionGroupEntityRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmMissionGroupEntity)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMLocationEntity.class)) {
            FMLocationEntityRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.frogman.data.entity.FMLocationEntity)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPortEntity.class)) {
            RMWPortEntityRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPortEntity)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPhotoEntity.class)) {
            RMWPhotoEntityRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPhotoEntity)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMDivingLogEntity.class)) {
            FMDivingLogEntityRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.frogman.data.entity.FMDivingLogEntity)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWAltitudeEntity.class)) {
            RMWAltitudeEntityRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.rangeman.data.entity.RMWAltitudeEntity)object, cache);
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWStepTrackerEntity.class)) {
            MDWStepTrackerEntityRealmProxy.insertOrUpdate(realm, (com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWStepTrackerEntity)object, cache);
        } else {
            // If the first element's class is unknown, the exception leaves before the iterator is
            // used again, so none of the other elements are processed.
            throw getMissingProxyClassException(clazz);
        }
            // Skipped for a one-element collection, whose only element was already written above.
            if (iterator.hasNext()) {
                // clazz still refers to the first element, so later elements are handed to the
                // chosen proxy without a class check of their own here.
                if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPointEntity.class)) {
                    RMWPointEntityRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWDeviceEntity.class)) {
                    RMWDeviceEntityRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWNodeEntity.class)) {
                    MDWNodeEntityRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMDeviceEntity.class)) {
                    FMDeviceEntityRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWCustomRouteEntity.class)) {
                    RMWCustomRouteEntityRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmMissionStampEntity.class)) {
                    GmMissionStampEntityRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWDeviceEntity.class)) {
                    MDWDeviceEntityRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.LocationEntity.class)) {
                    LocationEntityRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.UnitEntity.class)) {
                    UnitEntityRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.StepTrackerDailyEntity.class)) {
                    StepTrackerDailyEntityRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.IntervalEntity.class)) {
                    IntervalEntityRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWPointEntity.class)) {
                    GVWPointEntityRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.ProfileEntity.class)) {
                    ProfileEntityRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.StopWatchDetailEntity.class)) {
                    StopWatchDetailEntityRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWDeviceEntity.class)) {
                    GVWDeviceEntityRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.GCardEntity.class)) {
                    GCardEntityRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.DeviceEntity.class)) {
                    DeviceEntityRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWLocationTimeEntity.class)) {
                    MDWLocationTimeEntityRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWProfileEntity.class)) {
                    MDWProfileEntityRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMDivingPointEntity.class)) {
                    FMDivingPointEntityRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWActivityEntity.class)) {
                    RMWActivityEntityRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMPhotoEntity.class)) {
                    FMPhotoEntityRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWNodeEntity.class)) {
                    RMWNodeEntityRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWUnitEntity.class)) {
                    MDWUnitEntityRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity.class)) {
                    MDWPhotoEntityRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPointEntity.class)) {
                    MDWPointEntityRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.WatchIntervalData.class)) {
                    WatchIntervalDataRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmDeviceEntity.class)) {
                    GmDeviceEntityRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWLogGroupHeaderEntity.class)) {
                    RMWLogGroupHeaderEntityRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.StopWatchEntity.class)) {
                    StopWatchEntityRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.WatchStopWatchData.class)) {
                    WatchStopWatchDataRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmGroupStampEntity.class)) {
                    GmGroupStampEntityRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWAltitudeEntity.class)) {
                    MDWAltitudeEntityRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMWPortEntity.class)) {
                    FMWPortEntityRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.StepTrackerEntity.class)) {
                    StepTrackerEntityRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.TargetTimeEntity.class)) {
                    TargetTimeEntityRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWHistoryEntity.class)) {
                    GVWHistoryEntityRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWActivityEntity.class)) {
                    MDWActivityEntityRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWStepTrackerDailyEntity.class)) {
                    MDWStepTrackerDailyEntityRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmMissionGroupEntity.class)) {
                    GmMissionGroupEntityRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMLocationEntity.class)) {
                    FMLocationEntityRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPortEntity.class)) {
                    RMWPortEntityRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPhotoEntity.class)) {
                    RMWPhotoEntityRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMDivingLogEntity.class)) {
                    FMDivingLogEntityRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWAltitudeEntity.class)) {
                    RMWAltitudeEntityRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWStepTrackerEntity.class)) {
                    MDWStepTrackerEntityRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Creates an object of clazz in realm from a JSONObject, or updates a matching one when update
     * is true, by deferring to the proxy's createOrUpdateUsingJsonObject. A JSONException from the
     * proxy's parsing passes straight out; this method adds no handling.
     */
    @Override
    public <E extends RealmModel> E createOrUpdateUsingJsonObject(Class<E> clazz, Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Unlike copyOrUpdate, the class is given explicitly here, because a JSONObject carries no
        // Java type to read it from.
        checkClass(clazz);

        if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPointEntity.class)) {
            // clazz.cast narrows the proxy's result to E, so for RMWPointEntity.class the value
            // comes back typed as RMWPointEntity.
            return clazz.cast(RMWPointEntityRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWDeviceEntity.class)) {
            return clazz.cast(RMWDeviceEntityRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWNodeEntity.class)) {
            return clazz.cast(MDWNodeEntityRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMDeviceEntity.class)) {
            return clazz.cast(FMDeviceEntityRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWCustomRouteEntity.class)) {
            return clazz.cast(RMWCustomRouteEntityRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmMissionStampEntity.class)) {
            return clazz.cast(GmMissionStampEntityRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWDeviceEntity.class)) {
            return clazz.cast(MDWDeviceEntityRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.LocationEntity.class)) {
            return clazz.cast(LocationEntityRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.UnitEntity.class)) {
            return clazz.cast(UnitEntityRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.StepTrackerDailyEntity.class)) {
            return clazz.cast(StepTrackerDailyEntityRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.IntervalEntity.class)) {
            return clazz.cast(IntervalEntityRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWPointEntity.class)) {
            return clazz.cast(GVWPointEntityRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.ProfileEntity.class)) {
            return clazz.cast(ProfileEntityRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.StopWatchDetailEntity.class)) {
            return clazz.cast(StopWatchDetailEntityRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWDeviceEntity.class)) {
            return clazz.cast(GVWDeviceEntityRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.GCardEntity.class)) {
            return clazz.cast(GCardEntityRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.DeviceEntity.class)) {
            return clazz.cast(DeviceEntityRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWLocationTimeEntity.class)) {
            return clazz.cast(MDWLocationTimeEntityRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWProfileEntity.class)) {
            return clazz.cast(MDWProfileEntityRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMDivingPointEntity.class)) {
            return clazz.cast(FMDivingPointEntityRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWActivityEntity.class)) {
            return clazz.cast(RMWActivityEntityRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMPhotoEntity.class)) {
            return clazz.cast(FMPhotoEntityRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWNodeEntity.class)) {
            return clazz.cast(RMWNodeEntityRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWUnitEntity.class)) {
            return clazz.cast(MDWUnitEntityRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity.class)) {
            return clazz.cast(MDWPhotoEntityRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPointEntity.class)) {
            return clazz.cast(MDWPointEntityRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.WatchIntervalData.class)) {
            return clazz.cast(WatchIntervalDataRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmDeviceEntity.class)) {
            return clazz.cast(GmDeviceEntityRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWLogGroupHeaderEntity.class)) {
            return clazz.cast(RMWLogGroupHeaderEntityRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.StopWatchEntity.class)) {
            return clazz.cast(StopWatchEntityRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.WatchStopWatchData.class)) {
            return clazz.cast(WatchStopWatchDataRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmGroupStampEntity.class)) {
            return clazz.cast(GmGroupStampEntityRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWAltitudeEntity.class)) {
            return clazz.cast(MDWAltitudeEntityRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMWPortEntity.class)) {
            return clazz.cast(FMWPortEntityRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.StepTrackerEntity.class)) {
            return clazz.cast(StepTrackerEntityRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.TargetTimeEntity.class)) {
            return clazz.cast(TargetTimeEntityRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWHistoryEntity.class)) {
            return clazz.cast(GVWHistoryEntityRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWActivityEntity.class)) {
            return clazz.cast(MDWActivityEntityRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWStepTrackerDailyEntity.class)) {
            return clazz.cast(MDWStepTrackerDailyEntityRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmMissionGroupEntity.class)) {
            return clazz.cast(GmMissionGroupEntityRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMLocationEntity.class)) {
            return clazz.cast(FMLocationEntityRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPortEntity.class)) {
            return clazz.cast(RMWPortEntityRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPhotoEntity.class)) {
            return clazz.cast(RMWPhotoEntityRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMDivingLogEntity.class)) {
            return clazz.cast(FMDivingLogEntityRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWAltitudeEntity.class)) {
            return clazz.cast(RMWAltitudeEntityRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWStepTrackerEntity.class)) {
            return clazz.cast(MDWStepTrackerEntityRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else {
            // An unregistered class throws before the JSON is read at all, so json is left
            // unconsumed.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Reads one object of clazz from an android.util.JsonReader and creates it in realm through
     * the proxy's createUsingJsonStream. This form has no update flag, unlike the JSONObject path.
     * IOException from reading propagates unchanged.
     */
    @Override
    public <E extends RealmModel> E createUsingJsonStream(Class<E> clazz, Realm realm, JsonReader reader)
        throws IOException {
        // This method never advances or closes the reader itself, so the reader's position before
        // the call and its closing stay with the caller.
        checkClass(clazz);

        if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPointEntity.class)) {
            // Example: createUsingJsonStream(RMWPointEntity.class, realm, reader) matches at the
            // first comparison and returns the proxy's object narrowed to RMWPointEntity.
            return clazz.cast(RMWPointEntityRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWDeviceEntity.class)) {
            return clazz.cast(RMWDeviceEntityRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWNodeEntity.class)) {
            return clazz.cast(MDWNodeEntityRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMDeviceEntity.class)) {
            return clazz.cast(FMDeviceEntityRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWCustomRouteEntity.class)) {
            return clazz.cast(RMWCustomRouteEntityRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmMissionStampEntity.class)) {
            return clazz.cast(GmMissionStampEntityRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWDeviceEntity.class)) {
            return clazz.cast(MDWDeviceEntityRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.LocationEntity.class)) {
            return clazz.cast(LocationEntityRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.UnitEntity.class)) {
            return clazz.cast(UnitEntityRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.StepTrackerDailyEntity.class)) {
            return clazz.cast(StepTrackerDailyEntityRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.IntervalEntity.class)) {
            return clazz.cast(IntervalEntityRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWPointEntity.class)) {
            return clazz.cast(GVWPointEntityRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.ProfileEntity.class)) {
            return clazz.cast(ProfileEntityRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.StopWatchDetailEntity.class)) {
            return clazz.cast(StopWatchDetailEntityRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWDeviceEntity.class)) {
            return clazz.cast(GVWDeviceEntityRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.GCardEntity.class)) {
            return clazz.cast(GCardEntityRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.DeviceEntity.class)) {
            return clazz.cast(DeviceEntityRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWLocationTimeEntity.class)) {
            return clazz.cast(MDWLocationTimeEntityRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWProfileEntity.class)) {
            return clazz.cast(MDWProfileEntityRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMDivingPointEntity.class)) {
            return clazz.cast(FMDivingPointEntityRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWActivityEntity.class)) {
            return clazz.cast(RMWActivityEntityRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMPhotoEntity.class)) {
            return clazz.cast(FMPhotoEntityRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWNodeEntity.class)) {
            return clazz.cast(RMWNodeEntityRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWUnitEntity.class)) {
            return clazz.cast(MDWUnitEntityRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity.class)) {
            return clazz.cast(MDWPhotoEntityRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPointEntity.class)) {
            return clazz.cast(MDWPointEntityRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.WatchIntervalData.class)) {
            return clazz.cast(WatchIntervalDataRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmDeviceEntity.class)) {
            return clazz.cast(GmDeviceEntityRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWLogGroupHeaderEntity.class)) {
            return clazz.cast(RMWLogGroupHeaderEntityRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.StopWatchEntity.class)) {
            return clazz.cast(StopWatchEntityRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.WatchStopWatchData.class)) {
            return clazz.cast(WatchStopWatchDataRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmGroupStampEntity.class)) {
            return clazz.cast(GmGroupStampEntityRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWAltitudeEntity.class)) {
            return clazz.cast(MDWAltitudeEntityRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMWPortEntity.class)) {
            return clazz.cast(FMWPortEntityRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.StepTrackerEntity.class)) {
            return clazz.cast(StepTrackerEntityRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.TargetTimeEntity.class)) {
            return clazz.cast(TargetTimeEntityRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWHistoryEntity.class)) {
            return clazz.cast(GVWHistoryEntityRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWActivityEntity.class)) {
            return clazz.cast(MDWActivityEntityRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWStepTrackerDailyEntity.class)) {
            return clazz.cast(MDWStepTrackerDailyEntityRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmMissionGroupEntity.class)) {
            return clazz.cast(GmMissionGroupEntityRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMLocationEntity.class)) {
            return clazz.cast(FMLocationEntityRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPortEntity.class)) {
            return clazz.cast(RMWPortEntityRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPhotoEntity.class)) {
            return clazz.cast(RMWPhotoEntityRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMDivingLogEntity.class)) {
            return clazz.cast(FMDivingLogEntityRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWAltitudeEntity.class)) {
            return clazz.cast(RMWAltitudeEntityRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWStepTrackerEntity.class)) {
            return clazz.cast(MDWStepTrackerEntityRealmProxy.createUsingJsonStream(realm, reader));
        } else {
            // For an unknown class the reader is left untouched, because the throw comes before
            // any proxy call.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Builds a detached copy of an object by calling the proxy's createDetachedCopy, starting at
     * depth 0 with maxDepth as the limit. The cache of per-object CacheData entries is passed
     * through, giving the proxy one map for the whole copy.
     */
    @Override
    public <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // realmObject is a generated proxy, so its superclass is the model class
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) realmObject.getClass().getSuperclass();

        // There is no instanceof test here, unlike copyOrUpdate. An object that is not a proxy has
        // its own parent as superclass: RealmObject for a model extending it, Object for one that
        // only implements RealmModel. Either matches nothing and ends at the throw, unless that
        // parent is itself a registered model.
        if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPointEntity.class)) {
            // Depth starts at 0 for the object passed in. The proxy receives both the current
            // depth and maxDepth, so the limit is applied there, not here.
            return clazz.cast(RMWPointEntityRealmProxy.createDetachedCopy((com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPointEntity) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWDeviceEntity.class)) {
            return clazz.cast(RMWDeviceEntityRealmProxy.createDetachedCopy((com.dradania.gshockplus2.ext.rangeman.data.entity.RMWDeviceEntity) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWNodeEntity.class)) {
            return clazz.cast(MDWNodeEntityRealmProxy.createDetachedCopy((com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWNodeEntity) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMDeviceEntity.class)) {
            return clazz.cast(FMDeviceEntityRealmProxy.createDetachedCopy((com.dradania.gshockplus2.ext.frogman.data.entity.FMDeviceEntity) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWCustomRouteEntity.class)) {
            return clazz.cast(RMWCustomRouteEntityRealmProxy.createDetachedCopy((com.dradania.gshockplus2.ext.rangeman.data.entity.RMWCustomRouteEntity) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmMissionStampEntity.class)) {
            return clazz.cast(GmMissionStampEntityRealmProxy.createDetachedCopy((com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmMissionStampEntity) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWDeviceEntity.class)) {
            return clazz.cast(MDWDeviceEntityRealmProxy.createDetachedCopy((com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWDeviceEntity) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.LocationEntity.class)) {
            return clazz.cast(LocationEntityRealmProxy.createDetachedCopy((com.dradania.gshockplus2.ext.steptracker.data.entity.LocationEntity) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.UnitEntity.class)) {
            return clazz.cast(UnitEntityRealmProxy.createDetachedCopy((com.dradania.gshockplus2.ext.steptracker.data.entity.UnitEntity) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.StepTrackerDailyEntity.class)) {
            return clazz.cast(StepTrackerDailyEntityRealmProxy.createDetachedCopy((com.dradania.gshockplus2.ext.steptracker.data.entity.StepTrackerDailyEntity) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.IntervalEntity.class)) {
            return clazz.cast(IntervalEntityRealmProxy.createDetachedCopy((com.dradania.gshockplus2.ext.steptracker.data.entity.IntervalEntity) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWPointEntity.class)) {
            return clazz.cast(GVWPointEntityRealmProxy.createDetachedCopy((com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWPointEntity) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.ProfileEntity.class)) {
            return clazz.cast(ProfileEntityRealmProxy.createDetachedCopy((com.dradania.gshockplus2.ext.steptracker.data.entity.ProfileEntity) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.StopWatchDetailEntity.class)) {
            return clazz.cast(StopWatchDetailEntityRealmProxy.createDetachedCopy((com.dradania.gshockplus2.ext.steptracker.data.entity.StopWatchDetailEntity) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWDeviceEntity.class)) {
            return clazz.cast(GVWDeviceEntityRealmProxy.createDetachedCopy((com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWDeviceEntity) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.GCardEntity.class)) {
            return clazz.cast(GCardEntityRealmProxy.createDetachedCopy((com.dradania.gshockplus2.ext.steptracker.data.entity.GCardEntity) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.DeviceEntity.class)) {
            return clazz.cast(DeviceEntityRealmProxy.createDetachedCopy((com.dradania.gshockplus2.ext.steptracker.data.entity.DeviceEntity) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWLocationTimeEntity.class)) {
            return clazz.cast(MDWLocationTimeEntityRealmProxy.createDetachedCopy((com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWLocationTimeEntity) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWProfileEntity.class)) {
            return clazz.cast(MDWProfileEntityRealmProxy.createDetachedCopy((com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWProfileEntity) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMDivingPointEntity.class)) {
            return clazz.cast(FMDivingPointEntityRealmProxy.createDetachedCopy((com.dradania.gshockplus2.ext.frogman.data.entity.FMDivingPointEntity) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWActivityEntity.class)) {
            return clazz.cast(RMWActivityEntityRealmProxy.createDetachedCopy((com.dradania.gshockplus2.ext.rangeman.data.entity.RMWActivityEntity) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMPhotoEntity.class)) {
            return clazz.cast(FMPhotoEntityRealmProxy.createDetachedCopy((com.dradania.gshockplus2.ext.frogman.data.entity.FMPhotoEntity) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWNodeEntity.class)) {
            return clazz.cast(RMWNodeEntityRealmProxy.createDetachedCopy((com.dradania.gshockplus2.ext.rangeman.data.entity.RMWNodeEntity) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWUnitEntity.class)) {
            return clazz.cast(MDWUnitEntityRealmProxy.createDetachedCopy((com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWUnitEntity) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity.class)) {
            return clazz.cast(MDWPhotoEntityRealmProxy.createDetachedCopy((com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPointEntity.class)) {
            return clazz.cast(MDWPointEntityRealmProxy.createDetachedCopy((com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPointEntity) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.WatchIntervalData.class)) {
            return clazz.cast(WatchIntervalDataRealmProxy.createDetachedCopy((com.dradania.gshockplus2.ext.steptracker.data.entity.WatchIntervalData) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmDeviceEntity.class)) {
            return clazz.cast(GmDeviceEntityRealmProxy.createDetachedCopy((com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmDeviceEntity) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWLogGroupHeaderEntity.class)) {
            return clazz.cast(RMWLogGroupHeaderEntityRealmProxy.createDetachedCopy((com.dradania.gshockplus2.ext.rangeman.data.entity.RMWLogGroupHeaderEntity) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.StopWatchEntity.class)) {
            return clazz.cast(StopWatchEntityRealmProxy.createDetachedCopy((com.dradania.gshockplus2.ext.steptracker.data.entity.StopWatchEntity) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.WatchStopWatchData.class)) {
            return clazz.cast(WatchStopWatchDataRealmProxy.createDetachedCopy((com.dradania.gshockplus2.ext.steptracker.data.entity.WatchStopWatchData) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmGroupStampEntity.class)) {
            return clazz.cast(GmGroupStampEntityRealmProxy.createDetachedCopy((com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmGroupStampEntity) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWAltitudeEntity.class)) {
            return clazz.cast(MDWAltitudeEntityRealmProxy.createDetachedCopy((com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWAltitudeEntity) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMWPortEntity.class)) {
            return clazz.cast(FMWPortEntityRealmProxy.createDetachedCopy((com.dradania.gshockplus2.ext.frogman.data.entity.FMWPortEntity) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.StepTrackerEntity.class)) {
            return clazz.cast(StepTrackerEntityRealmProxy.createDetachedCopy((com.dradania.gshockplus2.ext.steptracker.data.entity.StepTrackerEntity) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.steptracker.data.entity.TargetTimeEntity.class)) {
            return clazz.cast(TargetTimeEntityRealmProxy.createDetachedCopy((com.dradania.gshockplus2.ext.steptracker.data.entity.TargetTimeEntity) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWHistoryEntity.class)) {
            return clazz.cast(GVWHistoryEntityRealmProxy.createDetachedCopy((com.dradania.gshockplus2.ext.qxgv1.data.entity.GVWHistoryEntity) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWActivityEntity.class)) {
            return clazz.cast(MDWActivityEntityRealmProxy.createDetachedCopy((com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWActivityEntity) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWStepTrackerDailyEntity.class)) {
            return clazz.cast(MDWStepTrackerDailyEntityRealmProxy.createDetachedCopy((com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWStepTrackerDailyEntity) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmMissionGroupEntity.class)) {
            return clazz.cast(GmMissionGroupEntityRealmProxy.createDetachedCopy((com.dradania.gshockplus2.ext.gravitymaster.data.entity.GmMissionGroupEntity) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMLocationEntity.class)) {
            return clazz.cast(FMLocationEntityRealmProxy.createDetachedCopy((com.dradania.gshockplus2.ext.frogman.data.entity.FMLocationEntity) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPortEntity.class)) {
            return clazz.cast(RMWPortEntityRealmProxy.createDetachedCopy((com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPortEntity) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPhotoEntity.class)) {
            return clazz.cast(RMWPhotoEntityRealmProxy.createDetachedCopy((com.dradania.gshockplus2.ext.rangeman.data.entity.RMWPhotoEntity) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.frogman.data.entity.FMDivingLogEntity.class)) {
            return clazz.cast(FMDivingLogEntityRealmProxy.createDetachedCopy((com.dradania.gshockplus2.ext.frogman.data.entity.FMDivingLogEntity) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.rangeman.data.entity.RMWAltitudeEntity.class)) {
            return clazz.cast(RMWAltitudeEntityRealmProxy.createDetachedCopy((com.dradania.gshockplus2.ext.rangeman.data.entity.RMWAltitudeEntity) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWStepTrackerEntity.class)) {
            // The last branch of the chain. MDWStepTrackerEntity copies go through 45 failed
            // comparisons before reaching their proxy.
            return clazz.cast(MDWStepTrackerEntityRealmProxy.createDetachedCopy((com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWStepTrackerEntity) realmObject, 0, maxDepth, cache));
        } else {
            // An unregistered class, including an object that is not a proxy of a registered
            // model, ends here with no copy made.
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public boolean transformerApplied() {
        // This is a constant: every call returns true, and nothing in this class computes or
        // changes it.
        return true;
    }
}
