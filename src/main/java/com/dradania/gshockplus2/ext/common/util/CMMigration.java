/*
 * Upgrades the app's Realm database schema, one stored version at a time, until it matches version
 * 6 (CURRENT_VERSION). migrate is a chain of if-blocks, one per stored version. Each block creates
 * or patches classes through the dynamic RealmSchema, then raises the local oldVersion by one so
 * the next block runs in the same call. A file stored at version 0 therefore passes through all
 * six blocks. Most blocks look a class up with get and create it only when it is absent. equals
 * and hashCode make every instance of this class interchangeable when Realm compares
 * configurations.
 */
package com.dradania.gshockplus2.ext.common.util;

import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;
import io.realm.FieldAttribute;
import io.realm.RealmFieldType;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

import java.util.Date;

/**
 * マイグレーションクラス
 */
public class CMMigration implements RealmMigration {

    // DBのバージョン。0から始める
    public final static int CURRENT_VERSION = 6;

    /**
     * Realm calls this while opening a file whose stored schema version is lower than the
     * configured one. It passes a DynamicRealm, so classes and fields are handled by name string
     * rather than through model classes. Only oldVersion drives which steps run; newVersion is
     * used only in the log line. Example: a file at version 3 skips the 0, 1 and 2 blocks and then
     * runs the 3, 4 and 5 blocks in order, because each block raises oldVersion before the next
     * equality test.
     */
    @Override
    public void migrate(final DynamicRealm realm, long oldVersion, long newVersion) {
        // Logs the starting and target versions before any schema change is made.
        _Log.d("oldVersion:" + oldVersion + ",newVersion:" + newVersion);
        // Every step reads and changes this one schema object. A class created in an earlier block
        // is therefore found by get in the later blocks of the same call.
        RealmSchema schema = realm.getSchema();

        // Version 0 step, covering the RMW classes and the app-wide classes. Classes that link to
        // others are built after their targets, because addRealmObjectField and addRealmListField
        // need the target RealmObjectSchema in hand.
        if (oldVersion == 0){
            _Log.d("migrete");

            // 既にテーブルが存在する場合でも新規に追加するようにSchemaを取得し null の場合のみ作成している
            // 作成した場合には .transform(new RealmObjectSchema.Function()){} を呼び出して初期値を設定している

            RealmObjectSchema deviceSchema = null;
            // Each of these four is filled either by get or by create below. All four must be
            // non-null before the activity, point, header, port, altitude and route classes are
            // built, since those classes take them as link targets.
            RealmObjectSchema nodeSchema = null;
            RealmObjectSchema photoSchema = null;
            RealmObjectSchema activitySchema = null;

            // デバイス
            deviceSchema = schema.get("RMWDeviceEntity");
            // If the file already has this class, the existing schema is reused as a link target
            // and its fields are left untouched. The id primary key rules out two devices with the
            // same id, and REQUIRED keeps time from holding null.
            if (deviceSchema == null) {
                deviceSchema = schema.create("RMWDeviceEntity")
                        .addField("id", int.class, FieldAttribute.PRIMARY_KEY)
                        .addField("name", String.class)
                        .addField("time", Date.class, FieldAttribute.REQUIRED)
                ;
            }

            // 位置情報
            nodeSchema = schema.get("RMWNodeEntity");
            // The node class has no primary key, so its objects work only as list elements or
            // single links held by other classes. The transform writes zero into each coordinate,
            // the sensor values and time of every object already stored in the class.
            if (nodeSchema == null) {
                nodeSchema = schema.create("RMWNodeEntity")
                        .addField("lng", double.class)
                        .addField("lat", double.class)
                        .addField("alt", double.class)
                        .addField("ele", double.class)
                        .addField("press", double.class)
                        .addField("temp", double.class)
                        .addField("time", long.class)
                        .transform(new RealmObjectSchema.Function() {
                            @Override
                            public void apply(DynamicRealmObject obj) {
                                obj.setDouble("lng", 0);
                                obj.setDouble("lat", 0);
                                obj.setDouble("alt", 0);
                                obj.setDouble("ele", 0);
                                obj.setDouble("press", 0);
                                obj.setDouble("temp", 0);
                                obj.setLong("time", 0);
                            }
                        })
                ;
            }

            // フォト
            photoSchema = schema.get("RMWPhotoEntity");
            // Photos carry no primary key, and id is an ordinary long, so the schema does not
            // reject two photos with the same id. This one class backs both the photos list and
            // the selectedPhotos list of an activity.
            if (photoSchema == null) {
                photoSchema = schema.create("RMWPhotoEntity")
                        .addField("id", long.class)
                        .addField("deleted", boolean.class)
                        .addField("path", String.class)
                        .addField("time", long.class)
                        .transform(new RealmObjectSchema.Function() {
                            @Override
                            public void apply(DynamicRealmObject obj) {
                                obj.setDouble("id", 0);
                                obj.setBoolean("deleted", false);
                                obj.setDouble("time", 0);
                            }
                        })
                ;
            }

            // アクティビティ
            activitySchema = schema.get("RMWActivityEntity");
            // Two paths start here. If the activity class is absent, it is created with links to
            // the device, node and photo schemas resolved above. If it is present, its rows and
            // any point rows are deleted, and only missing date fields are added.
            if (activitySchema == null) {
                activitySchema = schema.create("RMWActivityEntity")
                    .addField("id", int.class, FieldAttribute.PRIMARY_KEY)
                    .addRealmObjectField("device", deviceSchema)
                    .addField("title", String.class)
                    .addRealmListField("course", nodeSchema)
                    .addRealmListField("photos", photoSchema)
                    .addRealmListField("selectedPhotos", photoSchema)
                    .addField("countryCode", String.class)
                    .addField("logHeaderdate", Date.class)
                    .addField("date", Date.class)
                    .addField("timeZone", long.class)
                ;
            }
            else {
                // 今まで入っていたデータは全部削除しておく
                realm.delete("RMWActivityEntity");
                // On this path the point class may not exist yet, so its rows are deleted only
                // when get finds it.
                if (schema.get("RMWPointEntity") != null) {
                    realm.delete("RMWPointEntity");
                }

                // The hasField check comes first because Realm rejects addField for a name the
                // class already holds. The rows were deleted just above, so the new date column
                // lands on an empty table and no old row needs a value for it.
                if (!activitySchema.hasField("date")) {
                    activitySchema
                        .addField("date", Date.class)
                        ;
                }
                // The activity class existed. If the point class exists too, "date" is added only
                // when missing, after the rows were already cleared.
                RealmObjectSchema existingPointSchema = schema.get("RMWPointEntity");
                if (existingPointSchema != null && !existingPointSchema.hasField("date")) {
                    existingPointSchema.addField("date", Date.class);
                }
            }

            // ポイントデータ
            if (schema.get("RMWPointEntity") == null) {
                // This runs only when no point class exists. When one does exist, the else branch
                // above has already cleared its rows and added its date field. A point links to
                // one device and a single node, while an activity holds a whole node list.
                schema.create("RMWPointEntity")
                    .addField("id", int.class, FieldAttribute.PRIMARY_KEY)
                    .addRealmObjectField("device", deviceSchema)
                    .addField("title", String.class)
                    .addField("memo", String.class)
                    .addRealmObjectField("point", nodeSchema)
                    .addField("date", Date.class)
                    .addField("icon", int.class)
                    .addField("countryCode", String.class)
                    .addField("timeZone", long.class)
                    .transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            // Only icon and timeZone get explicit zeros. The String fields, the
                            // links and date are not set by this transform.
                            obj.setInt("icon", 0);
                            obj.setLong("timeZone", 0);
                        }
                    })
                ;
            }

            // ロググループヘッダ
            if (schema.get("RMWLogGroupHeaderEntity") == null) {
                // Log group headers link back to the device schema resolved above. datetime is a
                // raw long here, not a Date, so readers must apply their own time unit.
                schema.create("RMWLogGroupHeaderEntity")
                    .addField("dataEnableFlag", int.class)
                    .addField("dataCount", int.class)
                    .addField("datetime", long.class)
                    .addRealmObjectField("device", deviceSchema)
                    .transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            obj.setInt("dataEnableFlag", 0);
                            obj.setInt("dataCount", 0);
                            obj.setLong("datetime", 0);
                            obj.setBoolean("transferred", false);

                        }
                    })
                ;
            }

            // 親機ポート情報
            if (schema.get("RMWPortEntity") == null) {
                // Port rows have no primary key, so the same portId can appear in more than one
                // row. Each stored row reached by the transform gets zero ids, zero st and
                // transferred false.
                schema.create("RMWPortEntity")
                    .addField("portId", int.class)
                    .addField("portListId", int.class)
                    .addField("datetime", Date.class)
                    .addRealmObjectField("device", deviceSchema)
                    .addField("st", int.class)
                    .addField("transferred", boolean.class)
                    .transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            obj.setInt("portId", 0);
                            obj.setInt("portListId", 0);
                            obj.setInt("st", 0);
                            obj.setBoolean("transferred", false);
                        }
                    })
                ;
            }

            // 親機GPSログ
            if (schema.get("RMWAltitudeEntity") == null) {
                // Each altitude sample pairs one double with a Date and a device link. Only
                // altitude gets a transform value; time and the device link are left unset.
                schema.create("RMWAltitudeEntity")
                        .addField("altitude", double.class)
                        .addField("time", Date.class)
                        .addRealmObjectField("device", deviceSchema)
                        .transform(new RealmObjectSchema.Function() {
                            @Override
                            public void apply(DynamicRealmObject obj) {
                                obj.setDouble("altitude", 0);
                            }
                        })
                ;
            }

            // カスタムルート
            if (schema.get("RMWCustomRouteEntity") == null) {
                // A custom route keeps two separate node lists, course and transit, both typed by
                // the same node schema. One node class therefore serves both list roles. status
                // defaults to 0 for stored rows.
                schema.create("RMWCustomRouteEntity")
                        .addField("id", int.class, FieldAttribute.PRIMARY_KEY)
                        .addField("title", String.class)
                        .addRealmObjectField("device", deviceSchema)
                        .addRealmListField("course", nodeSchema)
                        .addRealmListField("transit", nodeSchema)
                        .addField("status", int.class)
                        .addField("time", Date.class)
                        .transform(new RealmObjectSchema.Function() {
                            @Override
                            public void apply(DynamicRealmObject obj) {
                                obj.setInt("status", 0);
                            }
                        })
                ;
            }
            // デバイスエンティティ
            if (schema.get("DeviceEntity") == null) {
                // This device class is separate from RMWDeviceEntity: its key is deviceId, and
                // both dates are REQUIRED. The app-wide classes that follow refer to a device only
                // through a plain int deviceId field, with no object link, so the schema itself
                // does not tie their rows to a row of this class.
                schema.create("DeviceEntity")
                    .addField("deviceId", int.class, FieldAttribute.PRIMARY_KEY)
                    .addField("name", String.class)
                    .addField("updated", Date.class, FieldAttribute.REQUIRED)
                    .addField("created", Date.class, FieldAttribute.REQUIRED)
                ;
            }
            // Gカードテンプレートエンティティ
            if (schema.get("GCardEntity") == null) {
                // A card can keep its image both as a file path string and as raw bytes in
                // imageData. updated and created are REQUIRED, while the transform gives deviceId
                // and cardType zero.
                schema.create("GCardEntity")
                    .addField("cardId", int.class, FieldAttribute.PRIMARY_KEY)
                    .addField("cardType", int.class)
                    .addField("imagePath", String.class)
                    .addField("imageData", byte[].class)
                    .addField("deviceId", int.class)
                    .addField("updated", Date.class, FieldAttribute.REQUIRED)
                    .addField("created", Date.class, FieldAttribute.REQUIRED)
                    .transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            obj.setInt("deviceId", 0);
                            obj.setInt("cardType", 0);
                        }
                    })
                ;
            }
            // インターバルエンティティ
            if (schema.get("IntervalEntity") == null) {
                // An interval stores up to five items as parallel fields rather than as a list:
                // itemNId pairs with itemNVal for N from 1 to 5. totalTime and grossTime are
                // Strings. updated and created are not REQUIRED here, unlike the device and card
                // classes, so they may hold null.
                schema.create("IntervalEntity")
                    .addField("intervalId", int.class, FieldAttribute.PRIMARY_KEY)
                    .addField("title", String.class)
                    .addField("setCount", int.class)
                    .addField("countdownFlag", boolean.class)
                    .addField("item1Id", int.class)
                    .addField("item2Id", int.class)
                    .addField("item3Id", int.class)
                    .addField("item4Id", int.class)
                    .addField("item5Id", int.class)
                    .addField("item1Val", String.class)
                    .addField("item2Val", String.class)
                    .addField("item3Val", String.class)
                    .addField("item4Val", String.class)
                    .addField("item5Val", String.class)
                    .addField("totalTime", String.class)
                    .addField("grossTime", String.class)
                    .addField("sortId", int.class)
                    .addField("sendDataFlag", boolean.class)
                    .addField("sendDataDate", Date.class)
                    .addField("cardFlag", boolean.class)
                    .addField("iconType", String.class)
                    .addField("deviceId", int.class)
                    .addField("editDataFlag", boolean.class)
                    .addField("delete", boolean.class)
                    .addField("updated", Date.class)
                    .addField("created", Date.class)
                    .transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            // Each int and boolean field gets an explicit zero or false. title,
                            // the value strings, iconType and the dates are not touched by this
                            // transform.
                            obj.setInt("setCount", 0);
                            obj.setBoolean("countdownFlag", false);
                            obj.setInt("item1Id", 0);
                            obj.setInt("item2Id", 0);
                            obj.setInt("item3Id", 0);
                            obj.setInt("item4Id", 0);
                            obj.setInt("item5Id", 0);
                            obj.setInt("sortId", 0);
                            obj.setBoolean("sendDataFlag", false);
                            obj.setBoolean("cardFlag", false);
                            obj.setBoolean("editDataFlag", false);
                            obj.setBoolean("delete", false);
                        }
                    })
                ;
            }
            // 位置情報エンティティ
            if (schema.get("LocationEntity") == null) {
                // Coordinates here are Strings, unlike the double fields of the node classes, so
                // reading them as numbers takes a parse step. endPoint and demo start false.
                schema.create("LocationEntity")
                    .addField("locationId", int.class, FieldAttribute.PRIMARY_KEY)
                    .addField("date", Date.class)
                    .addField("latitude", String.class)
                    .addField("longitude", String.class)
                    .addField("altitude", String.class)
                    .addField("countryCode", String.class)
                    .addField("endPoint", boolean.class)
                    .addField("demo", boolean.class)
                    .transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            obj.setBoolean("endPoint", false);
                            obj.setBoolean("demo", false);
                        }
                    })
                ;
            }
            // プロフィールエンティティ
            if (schema.get("ProfileEntity") == null) {
                // gender and targetSteps are declared as Integer, so Realm makes them nullable
                // columns. deviceId is a primitive int and cannot hold null. Height, weight and
                // birthday are kept as Strings.
                schema.create("ProfileEntity")
                    .addField("profileId", int.class, FieldAttribute.PRIMARY_KEY)
                    .addField("deviceId", int.class)
                    .addField("height", String.class)
                    .addField("weight", String.class)
                    .addField("birthday", String.class)
                    .addField("gender", Integer.class)
                    .addField("targetSteps", Integer.class)
                    .transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            obj.setInt("deviceId", 0);
                        }
                    })
                ;
            }
            // ステップトラッカーデイリーエンティティ
            if (schema.get("StepTrackerDailyEntity") == null) {
                // One row per daily step total. steps and exValue are longs, and both timestamps
                // are REQUIRED.
                schema.create("StepTrackerDailyEntity")
                    .addField("stepTrackerId", int.class, FieldAttribute.PRIMARY_KEY)
                    .addField("measureDate", Date.class)
                    .addField("deviceId", int.class)
                    .addField("countryCode", String.class)
                    .addField("steps", long.class)
                    .addField("exValue", long.class)
                    .addField("updated", Date.class, FieldAttribute.REQUIRED)
                    .addField("created", Date.class, FieldAttribute.REQUIRED)
                    .transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            obj.setInt("deviceId", 0);
                            obj.setLong("steps", 0);
                            obj.setLong("exValue", 0);
                        }
                    })
                ;
            }
            // ステップトラッカーエンティティ
            if (schema.get("StepTrackerEntity") == null) {
                // This tracker class splits a measurement into step1 to step5 and refers to an
                // interval by the plain int intervalId. The interval and stopwatch flags sit on
                // the same row. Both timestamps are REQUIRED.
                schema.create("StepTrackerEntity")
                        .addField("stepTrackerId", int.class, FieldAttribute.PRIMARY_KEY)
                        .addField("measureDate", Date.class)
                        .addField("deviceId", int.class)
                        .addField("countryCode", String.class)
                        .addField("step1", long.class)
                        .addField("step2", long.class)
                        .addField("step3", long.class)
                        .addField("step4", long.class)
                        .addField("step5", long.class)
                        .addField("exValue", long.class)
                        .addField("intervalId", int.class)
                        .addField("interval", boolean.class)
                        .addField("stopwatch", boolean.class)
                        .addField("updated", Date.class, FieldAttribute.REQUIRED)
                        .addField("created", Date.class, FieldAttribute.REQUIRED)
                        .transform(new RealmObjectSchema.Function() {
                            @Override
                            public void apply(DynamicRealmObject obj) {
                                obj.setInt("deviceId", 0);
                                obj.setInt("step1", 0);
                                obj.setInt("step2", 0);
                                obj.setInt("step3", 0);
                                obj.setInt("step4", 0);
                                obj.setInt("step5", 0);
                                obj.setLong("exValue", 0);
                                obj.setInt("intervalId", 0);
                                obj.setBoolean("interval", false);
                                obj.setBoolean("stopwatch", false);
                            }
                        })
                ;
            }
            // ストップウォッチ詳細データエンティティ
            if (schema.get("StopWatchDetailEntity") == null) {
                // A lap detail points at its stopwatch only through the int stopwatchId value. No
                // link field joins it to StopWatchEntity, so deleting a stopwatch leaves its
                // details in place unless callers remove them.
                schema.create("StopWatchDetailEntity")
                    .addField("stopWatchDetailNo", int.class, FieldAttribute.PRIMARY_KEY)
                    .addField("stopwatchId", int.class)
                    .addField("lapVal", String.class)
                    .addField("deviceId", int.class)
                    .transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            obj.setInt("deviceId", 0);
                            obj.setInt("stopwatchId", 0);
                        }
                    })
                ;
            }
            // ストップウォッチエンティティ
            if (schema.get("StopWatchEntity") == null) {
                // startTime is a Date but endTime is a String. The transform starts lapCount at
                // zero and the flags at false for stored rows. updated and created are REQUIRED.
                schema.create("StopWatchEntity")
                    .addField("stopwatchId", int.class, FieldAttribute.PRIMARY_KEY)
                    .addField("countdownFlag", boolean.class)
                    .addField("startTime", Date.class)
                    .addField("lapCount", int.class)
                    .addField("endTime", String.class)
                    .addField("sendDataFlag", boolean.class)
                    .addField("cardFlag", boolean.class)
                    .addField("deviceId", int.class)
                    .addField("countryCode", String.class)
                    .addField("delete", boolean.class)
                    .addField("updated", Date.class, FieldAttribute.REQUIRED)
                    .addField("created", Date.class, FieldAttribute.REQUIRED)
                    .transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            obj.setBoolean("countdownFlag", false);
                            obj.setBoolean("sendDataFlag", false);
                            obj.setBoolean("cardFlag", false);
                            obj.setInt("deviceId", 0);
                            obj.setBoolean("delete", false);
                            obj.setInt("lapCount", 0);
                        }
                    })
                ;
            }
            // ターゲットタイムエンティティ
            if (schema.get("TargetTimeEntity") == null) {
                // A target time holds ten itemNVal strings with no matching id fields, unlike the
                // five id/value pairs of IntervalEntity. targetNothing and editDataFlag start
                // false.
                schema.create("TargetTimeEntity")
                    .addField("targetId", int.class, FieldAttribute.PRIMARY_KEY)
                    .addField("countdownFlag", boolean.class)
                    .addField("item1Val", String.class)
                    .addField("item2Val", String.class)
                    .addField("item3Val", String.class)
                    .addField("item4Val", String.class)
                    .addField("item5Val", String.class)
                    .addField("item6Val", String.class)
                    .addField("item7Val", String.class)
                    .addField("item8Val", String.class)
                    .addField("item9Val", String.class)
                    .addField("item10Val", String.class)
                    .addField("totalTime", String.class)
                    .addField("deviceId", int.class)
                    .addField("targetNothing", boolean.class)
                    .addField("editDataFlag", boolean.class)
                    .addField("updated", Date.class)
                    .addField("created", Date.class)
                    .transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            obj.setInt("deviceId", 0);
                            obj.setBoolean("countdownFlag", false);
                            obj.setBoolean("targetNothing", false);
                            obj.setBoolean("editDataFlag", false);
                        }
                    })
                ;
            }
            // 単位設定エンティティ
            if (schema.get("UnitEntity") == null) {
                // Unit settings are keyed by unitId and tied to a device only through the int
                // deviceId. measure, weight and height are stored as Strings.
                schema.create("UnitEntity")
                    .addField("unitId", int.class, FieldAttribute.PRIMARY_KEY)
                    .addField("deviceId", int.class)
                    .addField("measure", String.class)
                    .addField("weight", String.class)
                    .addField("height", String.class)
                    .transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            obj.setInt("deviceId", 0);
                        }
                    })
                ;
            }
            // インターバルデータエンティティ
            if (schema.get("WatchIntervalData") == null) {
                // Same item layout as IntervalEntity, with five id/value pairs, totalTime and
                // grossTime. It lacks that class's countdown, sort, send, card, icon, edit, delete
                // and timestamp fields. The transform zeroes deviceId, the item ids and setCount.
                schema.create("WatchIntervalData")
                    .addField("intervalId", int.class, FieldAttribute.PRIMARY_KEY)
                    .addField("title", String.class)
                    .addField("setCount", int.class)
                    .addField("item1Id", int.class)
                    .addField("item2Id", int.class)
                    .addField("item3Id", int.class)
                    .addField("item4Id", int.class)
                    .addField("item5Id", int.class)
                    .addField("item1Val", String.class)
                    .addField("item2Val", String.class)
                    .addField("item3Val", String.class)
                    .addField("item4Val", String.class)
                    .addField("item5Val", String.class)
                    .addField("totalTime", String.class)
                    .addField("grossTime", String.class)
                    .addField("deviceId", int.class)
                    .transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            obj.setInt("deviceId", 0);
                            obj.setInt("item1Id", 0);
                            obj.setInt("item2Id", 0);
                            obj.setInt("item3Id", 0);
                            obj.setInt("item4Id", 0);
                            obj.setInt("item5Id", 0);
                            obj.setInt("setCount", 0);
                        }
                    })
                ;
            }
            // ストップウォッチデータエンティティ
            if (schema.get("WatchStopWatchData") == null) {
                // The primary key here is spelled stopWatchId with a capital W, while
                // StopWatchEntity uses stopwatchId. Dynamic access matches field names exactly, so
                // the two spellings cannot be swapped.
                schema.create("WatchStopWatchData")
                    .addField("stopWatchId", int.class, FieldAttribute.PRIMARY_KEY)
                    .addField("item1Val", String.class)
                    .addField("item2Val", String.class)
                    .addField("item3Val", String.class)
                    .addField("item4Val", String.class)
                    .addField("item5Val", String.class)
                    .addField("item6Val", String.class)
                    .addField("item7Val", String.class)
                    .addField("item8Val", String.class)
                    .addField("item9Val", String.class)
                    .addField("item10Val", String.class)
                    .addField("totalTime", String.class)
                    .addField("enable", boolean.class)
                    .addField("deviceId", int.class)
                    .transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            obj.setInt("deviceId", 0);
                            obj.setBoolean("enable", false);
                        }
                    })
                ;
            }
            // 次のバージョンのマイグレーションへ進める
            oldVersion++;
        }

        // Version 1 step, covering the GVW device, history and point classes. Each class is
        // created directly, without a get check first, so this step expects a file at this version
        // to hold none of them; Realm's create refuses a class name that is already present. The
        // device schema is kept in a variable as the link target for the other two.
        if (oldVersion == 1) {
            // デバイス
            RealmObjectSchema GVWDeviceSchema = schema.create("GVWDeviceEntity")
                    .addField("id", int.class, FieldAttribute.PRIMARY_KEY)
                    .addField("name", String.class)
                    .addField("time", Date.class, FieldAttribute.REQUIRED)
            ;

            // GVW履歴エンティティ
            schema.create("GVWHistoryEntity")
                    .addField("id", int.class, FieldAttribute.PRIMARY_KEY)
                    .addField("name", byte[].class)
                    .addField("lat", double.class)
                    .addField("lng", double.class)
                    .addField("cityNo", int.class)
                    .addField("status", int.class)
                    .addField("transferred", boolean.class)
                    .addField("modified", Date.class)
                    .addRealmObjectField("device", GVWDeviceSchema)
                    .addField("wtId", int.class)
                    .addField("dstSetting", int.class)
                    .transform(new RealmObjectSchema.Function() {
                        // History entries keep name as raw bytes rather than a String, and they
                        // link to the GVW device. Each stored row gets zero coordinates, cityNo,
                        // wtId and dstSetting, and transferred false.
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            obj.setBoolean("transferred", false);
                            obj.setDouble("lat", 0.0);
                            obj.setDouble("lng", 0.0);
                            obj.setInt("cityNo", 0);
                            obj.setInt("wtId", 0);
                            obj.setInt("dstSetting", 0);
                        }
                    })
            ;
            // GVWログポイントエンティティ
            schema.create("GVWPointEntity")
                    .addField("id", int.class, FieldAttribute.PRIMARY_KEY)
                    .addField("title", String.class)
                    .addField("datetime", Date.class)
                    .addRealmObjectField("device", GVWDeviceSchema)
                    .addField("lat", double.class)
                    .addField("lng", double.class)
                    .addField("memo", String.class)
                    .addField("countryCode", String.class)
                    .addField("address", String.class)
                    .transform(new RealmObjectSchema.Function() {
                        // GVW points store coordinates as doubles, which start at 0.0. title,
                        // memo, countryCode and address are free Strings.
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            obj.setDouble("lat", 0.0);
                            obj.setDouble("lng", 0.0);
                        }
                    })
            ;

            // 次のバージョンのマイグレーションへ進める
            oldVersion++;
        }

        // 測定データ
        if (oldVersion == 2) {
            // デバイスエンティティ
            RealmObjectSchema mdwDeviceSchema = null;
            // Version 2 step, covering the MDW classes. The device schema comes from get or create
            // and is kept because the activity class further down links to it.
            mdwDeviceSchema = schema.get("MDWDeviceEntity");
            if (mdwDeviceSchema == null) {
                mdwDeviceSchema = schema.create("MDWDeviceEntity")
                        .addField("deviceId", int.class, FieldAttribute.PRIMARY_KEY)
                        .addField("name", String.class)
                        .addField("updated", Date.class, FieldAttribute.REQUIRED)
                        .addField("created", Date.class, FieldAttribute.REQUIRED)
                ;
            }
            // 単位設定エンティティ
            if (schema.get("MDWUnitEntity") == null) {
                // The MDW unit class adds pressure and temperature to the fields of UnitEntity.
                // All of them are Strings apart from the two ints.
                schema.create("MDWUnitEntity")
                        .addField("unitId", int.class, FieldAttribute.PRIMARY_KEY)
                        .addField("deviceId", int.class)
                        .addField("measure", String.class)
                        .addField("pressure", String.class)
                        .addField("temperature", String.class)
                        .addField("weight", String.class)
                        .addField("height", String.class)
                        .transform(new RealmObjectSchema.Function() {
                            @Override
                            public void apply(DynamicRealmObject obj) {
                                obj.setInt("deviceId", 0);
                            }
                        })
                ;
            }
            // プロフィールエンティティ
            if (schema.get("MDWProfileEntity") == null) {
                // Same shape as ProfileEntity: boxed Integer gender and targetSteps, so those two
                // may be null.
                schema.create("MDWProfileEntity")
                        .addField("profileId", int.class, FieldAttribute.PRIMARY_KEY)
                        .addField("deviceId", int.class)
                        .addField("height", String.class)
                        .addField("weight", String.class)
                        .addField("birthday", String.class)
                        .addField("gender", Integer.class)
                        .addField("targetSteps", Integer.class)
                        .transform(new RealmObjectSchema.Function() {
                            @Override
                            public void apply(DynamicRealmObject obj) {
                                obj.setInt("deviceId", 0);
                            }
                        })
                ;
            }
            // ステップトラッカーデイリーエンティティ
            if (schema.get("MDWStepTrackerDailyEntity") == null) {
                // Daily totals with the same fields as StepTrackerDailyEntity. Both timestamps are
                // REQUIRED.
                schema.create("MDWStepTrackerDailyEntity")
                        .addField("stepTrackerId", int.class, FieldAttribute.PRIMARY_KEY)
                        .addField("measureDate", Date.class)
                        .addField("deviceId", int.class)
                        .addField("countryCode", String.class)
                        .addField("steps", long.class)
                        .addField("exValue", long.class)
                        .addField("updated", Date.class, FieldAttribute.REQUIRED)
                        .addField("created", Date.class, FieldAttribute.REQUIRED)
                        .transform(new RealmObjectSchema.Function() {
                            @Override
                            public void apply(DynamicRealmObject obj) {
                                obj.setInt("deviceId", 0);
                                obj.setLong("steps", 0);
                                obj.setLong("exValue", 0);
                            }
                        })
                ;
            }
            // ステップトラッカーエンティティ
            if (schema.get("MDWStepTrackerEntity") == null) {
                // Unlike StepTrackerEntity, this class holds a single step count plus an
                // activityLog flag that starts false.
                schema.create("MDWStepTrackerEntity")
                        .addField("stepTrackerId", int.class, FieldAttribute.PRIMARY_KEY)
                        .addField("measureDate", Date.class)
                        .addField("deviceId", int.class)
                        .addField("countryCode", String.class)
                        .addField("step", long.class)
                        .addField("exValue", long.class)
                        .addField("activityLog", boolean.class)
                        .addField("updated", Date.class, FieldAttribute.REQUIRED)
                        .addField("created", Date.class, FieldAttribute.REQUIRED)
                        .transform(new RealmObjectSchema.Function() {
                            @Override
                            public void apply(DynamicRealmObject obj) {
                                obj.setInt("deviceId", 0);
                                obj.setInt("step", 0);
                                obj.setLong("exValue", 0);
                                obj.setBoolean("activityLog", false);
                            }
                        })
                ;
            }
            // 位置情報タイムエンティティ
            RealmObjectSchema locationSchema = null;
            // An existing location class is reshaped rather than skipped. Its rows are deleted
            // first, and then a String date column is dropped and added again as Date. Because the
            // table is empty before the type change, no stored string has to be converted.
            // Example: a class whose date is STRING ends up empty with a Date-typed date; one
            // whose date is already Date only loses its rows.
            locationSchema = schema.get("MDWLocationTimeEntity");
            if (locationSchema == null) {
                schema.create("MDWLocationTimeEntity")
                        .addField("locationId", int.class, FieldAttribute.PRIMARY_KEY)
                        .addField("date", Date.class)
                        .addField("latitude", String.class)
                        .addField("longitude", String.class)
                        .addField("demo", boolean.class)
                        .transform(new RealmObjectSchema.Function() {
                            @Override
                            public void apply(DynamicRealmObject obj) {
                                obj.setBoolean("demo", false);
                            }
                        })
                ;
            } else {
                realm.delete("MDWLocationTimeEntity");     // 一旦移行時全データ削除
                if (locationSchema.getFieldType("date") == RealmFieldType.STRING) {
                    locationSchema.removeField("date").addField("date", Date.class);       // dateフィールドをDate型にするため削除、追加。
                }
            }

            // アルティチュードエンティティ
            if (schema.get("MDWAltitudeEntity") == null) {
                schema.create("MDWAltitudeEntity")
                        .addField("altitudeId", int.class, FieldAttribute.PRIMARY_KEY)
                        .addField("measureDate", Date.class)
                        .addField("deviceId", int.class)
                        .addField("altitude", long.class)
                        .addField("updated", Date.class, FieldAttribute.REQUIRED)
                        .addField("created", Date.class, FieldAttribute.REQUIRED)
                        .transform(new RealmObjectSchema.Function() {
                            @Override
                            public void apply(DynamicRealmObject obj) {
                                obj.setInt("deviceId", 0);
                                obj.setLong("altitude", 0);
                            }
                        })
                ;
            }

            // node
            RealmObjectSchema node_mdwSchema = null;
            // The MDW node class has only lng, lat, alt and time; it has no ele, press or temp as
            // RMWNodeEntity does. It is kept in a variable as the link target for the point and
            // activity classes below.
            node_mdwSchema = schema.get("MDWNodeEntity");
            if (node_mdwSchema == null) {
                node_mdwSchema = schema.create("MDWNodeEntity")
                        .addField("lng", double.class)
                        .addField("lat", double.class)
                        .addField("alt", double.class)
                        .addField("time", long.class)
                        .transform(new RealmObjectSchema.Function() {
                            @Override
                            public void apply(DynamicRealmObject obj) {
                                obj.setDouble("lng", 0);
                                obj.setDouble("lat", 0);
                                obj.setDouble("alt", 0);
                                obj.setLong("time", 0);
                            }
                        })
                ;
            }

            // ポイントデータ
            RealmObjectSchema pointSchema = null;
            // If the point class is absent, it is created with both flags already in place. If it
            // is present, only the missing flags are added. Either way, rows reached by the
            // transforms get isMissionLog true and deleteFlg false, so each point stored before
            // this step counts as a mission log and as not deleted.
            pointSchema = schema.get("MDWPointEntity");
            if (pointSchema == null) {
                schema.create("MDWPointEntity")
                        .addField("id", int.class, FieldAttribute.PRIMARY_KEY)
                        .addField("deviceId", int.class)
                        .addField("title", String.class)
                        .addField("memo", String.class)
                        .addRealmObjectField("point", node_mdwSchema)
                        .addField("date", Date.class)
                        .addField("icon", int.class)
                        .addField("countryCode", String.class)
                        .addField("timeZone", long.class)
                        .addField("dst", long.class)
                        .addField("dstDiff", long.class)
                        .addField("isMissionLog", boolean.class)
                        .addField("deleteFlg", boolean.class)
                        .transform(new RealmObjectSchema.Function() {
                            @Override
                            public void apply(DynamicRealmObject obj) {
                                obj.setBoolean("isMissionLog", true);
                                obj.setBoolean("deleteFlg", false);
                            }
                        })
                ;
            } else {
                // The two hasField checks are independent, so a class that already has one flag
                // gets only the other. The transform after each addField visits every stored
                // point, so the new column is filled for all of them.
                if (!pointSchema.hasField("isMissionLog")) {
                    pointSchema
                            .addField("isMissionLog", boolean.class)
                            .transform(new RealmObjectSchema.Function() {
                                @Override
                                public void apply(DynamicRealmObject obj) {
                                    obj.setBoolean("isMissionLog", true);
                                }
                            });
                }
                if (!pointSchema.hasField("deleteFlg")) {
                    pointSchema
                            .addField("deleteFlg", boolean.class)
                            .transform(new RealmObjectSchema.Function() {
                                @Override
                                public void apply(DynamicRealmObject obj) {
                                    obj.setBoolean("deleteFlg", false);
                                }
                            });
                }
            }

            // フォトデータ
            RealmObjectSchema photoSchema = null;
            // MDW photos mirror RMWPhotoEntity: no primary key, and one class backs both photo
            // lists of an activity.
            photoSchema = schema.get("MDWPhotoEntity");
            if (photoSchema == null) {
                photoSchema = schema.create("MDWPhotoEntity")
                        .addField("id", long.class)
                        .addField("deleted", boolean.class)
                        .addField("path", String.class)
                        .addField("time", long.class)
                        .transform(new RealmObjectSchema.Function() {
                            @Override
                            public void apply(DynamicRealmObject obj) {
                                obj.setDouble("id", 0);
                                obj.setBoolean("deleted", false);
                                obj.setDouble("time", 0);
                            }
                        })
                ;
            }

            // アクティビティ
            RealmObjectSchema activitySchema = null;
            // If the activity class is absent, it is created with links to the MDW device, node
            // and photo schemas resolved above. If it is present, only GPSSaved is added when
            // missing, and it is set to true on every stored activity. An existing class that
            // already has GPSSaved is not changed.
            activitySchema = schema.get("MDWActivityEntity");
            if (activitySchema == null) {
                activitySchema = schema.create("MDWActivityEntity")
                        .addField("id", int.class, FieldAttribute.PRIMARY_KEY)
                        .addRealmObjectField("device", mdwDeviceSchema)
                        .addField("title", String.class)
                        .addRealmListField("course", node_mdwSchema)
                        .addRealmListField("photos", photoSchema)
                        .addRealmListField("selectedPhotos", photoSchema)
                        .addField("countryCode", String.class)
                        .addField("start_time", Date.class)
                        .addField("end_time", Date.class)
                        .addField("time", Date.class)
                        .addField("timeZone", long.class)
                        .addField("nowStatus", long.class)
                        .addField("changeDate", boolean.class)
                        .addField("GPSSaved", boolean.class)
                        .transform(new RealmObjectSchema.Function() {
                            @Override
                            public void apply(DynamicRealmObject obj) {
                                obj.setDouble("id", 0);
                                obj.setDouble("timeZone", 0);
                                obj.setDouble("nowStatus", 0);
                                obj.setBoolean("changeDate", false);
                                obj.setBoolean("GPSSaved", true);
                            }
                        })
                ;
            } else if (!activitySchema.hasField("GPSSaved")) {          // GPSSavedがなければ
                activitySchema.addField("GPSSaved", boolean.class)
                        .transform(new RealmObjectSchema.Function() {
                            @Override
                            public void apply(DynamicRealmObject obj) {
                                obj.setBoolean("GPSSaved", true);
                            }
                        });
            }

            // 次のバージョンのマイグレーションへ進める
            oldVersion++;
        }

        // Version 3 step: adds deleteFlg to the MDW point class when it is missing. A file that
        // started below 3 already got the field in the version 2 step, so hasField is true here
        // and nothing changes. A file stored at 3 whose point class lacks it gets the column, with
        // false in every row. A file with no point class is skipped.
        if (oldVersion == 3) {
            RealmObjectSchema pointSchema = null;
            pointSchema = schema.get("MDWPointEntity");
            if (pointSchema != null) {
                if (!pointSchema.hasField("deleteFlg")) {
                    pointSchema
                            .addField("deleteFlg", boolean.class)
                            .transform(new RealmObjectSchema.Function() {
                                @Override
                                public void apply(DynamicRealmObject obj) {
                                    obj.setBoolean("deleteFlg", false);
                                }
                            });
                }
            }
            // 次のバージョンのマイグレーションへ進める
            oldVersion++;
        }

        // Version 4 step, covering the FM classes. The photo schema is resolved first because the
        // diving log's two photo lists link to it.
        if (oldVersion == 4) {
            // フォトデータ
            RealmObjectSchema fmPhotoSchema = null;
            fmPhotoSchema = schema.get("FMPhotoEntity");
            if (fmPhotoSchema == null) {
                fmPhotoSchema = schema.create("FMPhotoEntity")
                        .addField("id", long.class)
                        .addField("deleted", boolean.class)
                        .addField("path", String.class)
                        .addField("time", long.class)
                        .addField("createTime", String.class)
                        .transform(new RealmObjectSchema.Function() {
                            // Besides zero id and time and deleted false, each stored photo gets
                            // an empty createTime string, so the field reads as empty rather than
                            // null.
                            @Override
                            public void apply(DynamicRealmObject obj) {
                                obj.setDouble("id", 0);
                                obj.setBoolean("deleted", false);
                                obj.setDouble("time", 0);
                                obj.setString("createTime", "");
                            }
                        })
                ;
            }

            // The diving log has no transform, so its ints start as Realm fills them. The device
            // field is spelled deviceid in lower case, unlike deviceId in most other classes, and
            // dynamic lookups must match that spelling.
            if (schema.get("FMDivingLogEntity") == null) {
                schema.create("FMDivingLogEntity")
                        .addField("logId", int.class, FieldAttribute.PRIMARY_KEY)
                        .addField("groupNum", int.class)
                        .addField("deviceid", int.class)
                        .addField("title", String.class)
                        .addField("memo", String.class)
                        .addField("startTime", Date.class)
                        .addField("endTime", Date.class)
                        .addField("countryCode", String.class)
                        .addField("updated", Date.class)
                        .addField("created", Date.class)
                        .addRealmListField("photos", fmPhotoSchema)
                        .addRealmListField("selectedPhotos", fmPhotoSchema)
                ;
            }

            // A diving point packs latitude, longitude and altitude into the single latlngalt
            // String. groupNum matches it to a diving log by value, with no link field, and
            // deleteFlg starts false.
            if (schema.get("FMDivingPointEntity") == null) {
                schema.create("FMDivingPointEntity")
                        .addField("id", int.class, FieldAttribute.PRIMARY_KEY)
                        .addField("groupNum", int.class)
                        .addField("deviceid", int.class)
                        .addField("logType", int.class)
                        .addField("latlngalt", String.class)
                        .addField("start", Date.class)
                        .addField("end", Date.class)
                        .addField("countryCode", String.class)
                        .addField("time", Date.class)
                        .addField("memo", String.class)
                        .addField("deleteFlg", boolean.class)
                        .transform(new RealmObjectSchema.Function() {
                            @Override
                            public void apply(DynamicRealmObject obj) {
                                obj.setBoolean("deleteFlg", false);
                            }
                        })
                ;
            }

            // デバイスエンティティ
            RealmObjectSchema fmDeviceSchema = null;
            // The device schema is resolved before the port class is built, because the port links
            // to it through addRealmObjectField.
            fmDeviceSchema = schema.get("FMDeviceEntity");
            if(fmDeviceSchema == null) {
                fmDeviceSchema = schema.create("FMDeviceEntity")
                        .addField("deviceId", int.class, FieldAttribute.PRIMARY_KEY)
                        .addField("name", String.class)
                        .addField("updated", Date.class, FieldAttribute.REQUIRED)
                        .addField("created", Date.class, FieldAttribute.REQUIRED)
                ;
            }

            // The FM port extends the older port shape with area, city, time difference, DST,
            // coordinate and tide fields. The transform sets only the original four fields; the
            // new Strings, doubles and Dates are left as created.
            if (schema.get("FMWPortEntity") == null) {
                 schema.create("FMWPortEntity")
                         .addField("portId", int.class)
                         .addField("portListId", int.class)
                         .addField("datetime", Date.class)
                         .addRealmObjectField("device", fmDeviceSchema)
                         .addField("st", int.class)
                         .addField("transferred", boolean.class)
                         .addField("areaName", String.class)
                         .addField("countryName", String.class)
                         .addField("cityName", String.class)
                         .addField("timeDiff", int.class)
                         .addField("dstDiff", int.class)
                         .addField("dstRule", int.class)
                         .addField("dstStatus", boolean.class)
                         .addField("latitude", double.class)
                         .addField("longitude", double.class)
                         .addField("tideHour", String.class)
                         .addField("tideMinute", String.class)
                         .addField("tideDate", String.class)
                         .addField("updateDatetime", Date.class)
                         .transform(new RealmObjectSchema.Function() {
                             @Override
                             public void apply(DynamicRealmObject obj) {
                                 obj.setInt("portId", 0);
                                 obj.setInt("portListId", 0);
                                 obj.setInt("st", 0);
                                 obj.setBoolean("transferred", false);
                             }
                         })
                 ;
            }

            // 位置情報エンティティ
            if (schema.get("FMLocationEntity") == null) {
                // Location rows keep the date as a Date and the coordinates as Strings, and they
                // have no device link.
                schema.create("FMLocationEntity")
                        .addField("locationId", int.class, FieldAttribute.PRIMARY_KEY)
                        .addField("date", Date.class)
                        .addField("latitude", String.class)
                        .addField("longitude", String.class)
                        .transform(new RealmObjectSchema.Function() {
                            // The transform body is empty, so stored rows keep whatever values
                            // Realm gave the new columns.
                            @Override
                            public void apply(DynamicRealmObject obj) {

                            }
                        })
                ;
            }

            // 次のバージョンのマイグレーションへ進める
            oldVersion++;
        }

        // Version 5 step: brings the file up to CURRENT_VERSION 6 by adding pointSettedByUser to
        // the FM port class. A file that passed through the version 4 step has that class; one
        // without it is skipped.
        if (oldVersion == 5) {
            RealmObjectSchema fmPortSchema = null;
            fmPortSchema = schema.get("FMWPortEntity");
            // The hasField check keeps addField from being asked for a name the class already has.
            // No transform follows, so existing ports keep the value Realm gives a new int column.
            if (fmPortSchema != null && !fmPortSchema.hasField("pointSettedByUser")) {
                fmPortSchema.addField("pointSettedByUser", int.class);
            }
        }
    }

    /**
     * This agrees with equals: every CMMigration, including any subclass instance, returns the
     * hash of the class object, so instances that compare equal share one hash code.
     */
    @Override
    public int hashCode() {
        return CMMigration.class.hashCode();
    }

    /**
     * Realm compares configurations, including their migration, when the same file is opened
     * again. Treating every CMMigration as equal keeps two configurations built with separate
     * instances of this class from counting as different.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        // Any object of this class or a subclass counts as equal, whatever its identity. Objects
        // of other types never do.
        return o instanceof CMMigration;
    }
}
