/*
 * Maps the activity model onto a Realm table. It does this through a proxy subclass whose
 * realmGet$/realmSet$ accessors read and write one native row, using column indexes cached in
 * MDWActivityEntityColumnInfo. Static helpers build and check the schema and move data in from
 * JSON objects, JSON streams, plain Java objects and native bulk inserts, and out again through
 * createDetachedCopy. Nested device, course and photo objects go to the matching proxy classes,
 * with identity maps passed along so an object reached twice becomes one row. A proxy only works
 * once the thread-local object context has been set for it before `new` and cleared afterwards.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWActivityEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWDeviceEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWNodeEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity;

import io.realm.exceptions.RealmException;
import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.LinkView;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each managed activity object is one of these. Every accessor first calls checkIfValid on the
 * owning Realm, then reads or writes the row held in proxyState, so one proxy stays bound to one
 * row of one Realm instance for its whole life.
 */
public class MDWActivityEntityRealmProxy extends com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWActivityEntity
        implements RealmObjectProxy, MDWActivityEntityRealmProxyInterface {

    /**
     * Holds the column index of each of the 14 fields as found in the opened table. Accessors
     * address columns by these numbers rather than by name, and the numbers come from the file
     * itself, so they need not follow the declaration order used here.
     */
    static final class MDWActivityEntityColumnInfo extends ColumnInfo {
        /**
         * One index per field. The same 14 fields are filled by the table constructor and copied
         * in copy(ColumnInfo, ColumnInfo), and they also appear in FIELD_NAMES,
         * createRealmObjectSchema and validateTable, so a field added here must be added in all of
         * those places.
         */
        long idIndex;
        long deviceIndex;
        long titleIndex;
        long courseIndex;
        long photosIndex;
        long selectedPhotosIndex;
        long countryCodeIndex;
        long start_timeIndex;
        long end_timeIndex;
        long timeIndex;
        long timeZoneIndex;
        long nowStatusIndex;
        long changeDateIndex;
        long GPSSavedIndex;

        /**
         * Looks up each column by name in the given table, recording the type it is expected to
         * have. The base constructor receives the count 14, matching the number of
         * addColumnDetails calls that follow.
         */
        MDWActivityEntityColumnInfo(SharedRealm realm, Table table) {
            super(14);
            this.idIndex = this.addColumnDetails(table, "id", RealmFieldType.INTEGER);
            this.deviceIndex = this.addColumnDetails(table, "device", RealmFieldType.OBJECT);
            this.titleIndex = this.addColumnDetails(table, "title", RealmFieldType.STRING);
            this.courseIndex = this.addColumnDetails(table, "course", RealmFieldType.LIST);
            this.photosIndex = this.addColumnDetails(table, "photos", RealmFieldType.LIST);
            this.selectedPhotosIndex = this.addColumnDetails(table, "selectedPhotos", RealmFieldType.LIST);
            this.countryCodeIndex = this.addColumnDetails(table, "countryCode", RealmFieldType.STRING);
            this.start_timeIndex = this.addColumnDetails(table, "start_time", RealmFieldType.DATE);
            this.end_timeIndex = this.addColumnDetails(table, "end_time", RealmFieldType.DATE);
            this.timeIndex = this.addColumnDetails(table, "time", RealmFieldType.DATE);
            this.timeZoneIndex = this.addColumnDetails(table, "timeZone", RealmFieldType.INTEGER);
            this.nowStatusIndex = this.addColumnDetails(table, "nowStatus", RealmFieldType.INTEGER);
            this.changeDateIndex = this.addColumnDetails(table, "changeDate", RealmFieldType.BOOLEAN);
            this.GPSSavedIndex = this.addColumnDetails(table, "GPSSaved", RealmFieldType.BOOLEAN);
        }

        /**
         * Copy constructor used by copy(boolean). The base copies its own state from src with the
         * requested mutability, and then copy(src, this) fills in the per-field indexes that the
         * base class does not hold.
         */
        MDWActivityEntityColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        /**
         * Returns a new snapshot of these indexes. The mutable flag is handed to the base class,
         * which decides whether the copy may be overwritten later.
         */
        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new MDWActivityEntityColumnInfo(this, mutable);
        }

        /**
         * Copies all 14 index fields from one instance to another. Both arguments must really be
         * MDWActivityEntityColumnInfo, or the casts throw ClassCastException before anything is
         * copied.
         */
        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final MDWActivityEntityColumnInfo src = (MDWActivityEntityColumnInfo) rawSrc;
            final MDWActivityEntityColumnInfo dst = (MDWActivityEntityColumnInfo) rawDst;
            dst.idIndex = src.idIndex;
            dst.deviceIndex = src.deviceIndex;
            dst.titleIndex = src.titleIndex;
            dst.courseIndex = src.courseIndex;
            dst.photosIndex = src.photosIndex;
            dst.selectedPhotosIndex = src.selectedPhotosIndex;
            dst.countryCodeIndex = src.countryCodeIndex;
            dst.start_timeIndex = src.start_timeIndex;
            dst.end_timeIndex = src.end_timeIndex;
            dst.timeIndex = src.timeIndex;
            dst.timeZoneIndex = src.timeZoneIndex;
            dst.nowStatusIndex = src.nowStatusIndex;
            dst.changeDateIndex = src.changeDateIndex;
            dst.GPSSavedIndex = src.GPSSavedIndex;
        }
    }

    /**
     * Set once by realm$injectObjectContext from the thread-local context. Every accessor reads
     * its column numbers through this field, so it must be filled before the first get or set.
     */
    private MDWActivityEntityColumnInfo columnInfo;
    /**
     * Binds this proxy to its Realm, its row, the default-value flag and the excluded fields. It
     * stays null until realm$injectObjectContext runs, and the constructor already dereferences
     * it.
     */
    private ProxyState<com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWActivityEntity> proxyState;
    /**
     * Built lazily by realmGet$course on first use and then reused, so repeated calls hand back
     * the same RealmList over the same link column.
     */
    private RealmList<com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWNodeEntity> courseRealmList;
    /**
     * Lazily built wrapper for the photos link column, created on the first realmGet$photos call
     * and returned unchanged after that.
     */
    private RealmList<com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity> photosRealmList;
    /**
     * Lazily built wrapper for the selectedPhotos link column; it is separate from photosRealmList
     * even though both lists point at the same photo table.
     */
    private RealmList<com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity> selectedPhotosRealmList;

    /**
     * Field names in the same order as the column info, returned by getFieldNames. The list is
     * wrapped as unmodifiable so callers cannot alter this shared static list.
     */
    private static final List<String> FIELD_NAMES;

    static {
        List<String> fielnames = new ArrayList<>();
        fielnames.add("id");
        fielnames.add("device");
        fielnames.add("title");
        fielnames.add("course");
        fielnames.add("photos");
        fielnames.add("selectedPhotos");
        fielnames.add("countryCode");
        fielnames.add("start_time");
        fielnames.add("end_time");
        fielnames.add("time");
        fielnames.add("timeZone");
        fielnames.add("nowStatus");
        fielnames.add("changeDate");
        fielnames.add("GPSSaved");
        FIELD_NAMES = Collections.unmodifiableList(fielnames);
    }

    /**
     * Dereferences proxyState, so realm$injectObjectContext must already have filled it from
     * BaseRealm.objectContext. The static helpers set that context just before `new` and clear it
     * in a finally block afterwards. Marking construction finished switches every setter from its
     * default-value branch to the normal checked write path.
     */
    MDWActivityEntityRealmProxy() {
        proxyState.setConstructionFinished();
    }

    /**
     * Injects only once. A second call returns at once and keeps the first Realm and row. The
     * context supplies the Realm, row, column info, whether default values may be written, and
     * which link fields to leave untouched during construction.
     */
    @Override
    public void realm$injectObjectContext() {
        if (this.proxyState != null) {
            return;
        }
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (MDWActivityEntityColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWActivityEntity>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Reads the integer column as a 64-bit long and narrows it to int with a plain cast, after
     * confirming the Realm is still valid.
     */
    @SuppressWarnings("cast")
    public int realmGet$id() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.idIndex);
    }

    /**
     * Never changes a stored key. While the object is under construction the call is dropped, so
     * the key already given to createObjectInternal stays in place. Once construction is over, the
     * call throws RealmException after the validity check.
     */
    public void realmSet$id(int value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the primary key is always ignored.
            return;
        }

        // This is a primary key field, don't replace.
        proxyState.getRealm$realm().checkIfValid();
        throw new RealmException("Primary key field 'id' cannot be changed after object was created.");
    }

    /**
     * Returns null when the link cell is empty. Otherwise it asks the Realm for an MDWDeviceEntity
     * bound to the linked row index, with default values turned off and no excluded fields.
     */
    @SuppressWarnings("cast")
    public com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWDeviceEntity realmGet$device() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNullLink(columnInfo.deviceIndex)) {
            return null;
        }
        return proxyState.getRealm$realm().get(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWDeviceEntity.class, proxyState.getRow$realm().getLink(columnInfo.deviceIndex), false, Collections.<String>emptyList());
    }

    /**
     * Has two modes. During construction a value is written only if the context accepts defaults
     * and device is not excluded, and an unmanaged device is first copied into this Realm. After
     * construction the value must already be a valid managed object of the same Realm, or
     * IllegalArgumentException is thrown. In both modes, null clears the link.
     */
    public void realmSet$device(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWDeviceEntity value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // createOrUpdateUsingJsonObject excludes device when its JSON carries that key.
            // Skipping here avoids copying a default device into the Realm when the JSON will set
            // the link right afterwards.
            if (proxyState.getExcludeFields$realm().contains("device")) {
                return;
            }
            // An unmanaged default device must become a managed row before it can be linked. The
            // cast to Realm throws ClassCastException if the proxy belongs to some other kind of
            // BaseRealm.
            if (value != null && !RealmObject.isManaged(value)) {
                value = ((Realm) proxyState.getRealm$realm()).copyToRealm(value);
            }

            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.nullifyLink(columnInfo.deviceIndex);
                return;
            } else {
                // Even a device that has just been copied in is checked, so a deleted or closed
                // managed object is rejected rather than linked.
                if (!RealmObject.isValid(value)) {
                    throw new IllegalArgumentException("'value' is not a valid managed object.");
                }
                // The comparison is by identity, so an object from a different Realm instance is
                // rejected even if that instance points at the same file.
                if (((RealmObjectProxy) value).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                    throw new IllegalArgumentException("'value' belongs to a different Realm.");
                }
                // Writes through the table with the source row index and the target's row index,
                // passing true as the last flag, whereas later writes use the plain Row.setLink.
                row.getTable().setLink(columnInfo.deviceIndex, row.getIndex(), ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex(), true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        // Outside construction a null value clears the link at once and skips the managed and
        // same-Realm checks.
        if (value == null) {
            proxyState.getRow$realm().nullifyLink(columnInfo.deviceIndex);
            return;
        }
        // Nothing is copied automatically here: an unmanaged device fails this check instead of
        // being added to the Realm as it would be during construction.
        if (!RealmObject.isManaged(value) || !RealmObject.isValid(value)) {
            throw new IllegalArgumentException("'value' is not a valid managed object.");
        }
        if (((RealmObjectProxy) value).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
            throw new IllegalArgumentException("'value' belongs to a different Realm.");
        }
        // Stores only the target's row index; the device row itself is shared, not copied.
        proxyState.getRow$realm().setLink(columnInfo.deviceIndex, ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex());
    }

    /**
     * Returns the stored string as is, and null when the cell is null, since the title column is
     * nullable.
     */
    @SuppressWarnings("cast")
    public String realmGet$title() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.titleIndex);
    }

    /**
     * Strings are nullable in this table, and validateTable insists on that, so null is stored as
     * a null cell instead of being rejected. During construction the write goes through the table
     * with the trailing true flag. Unlike the link setters, this one does not consult
     * excludeFields.
     */
    public void realmSet$title(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.titleIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.titleIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.titleIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.titleIndex, value);
    }

    /**
     * Wraps the row's link list in a RealmList once and keeps it in courseRealmList. Because the
     * wrapper sits over the link list itself, changes made later through realmSet$course or the
     * link list are seen through the same object.
     */
    @SuppressWarnings("cast")
    public RealmList<com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWNodeEntity> realmGet$course() {
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (courseRealmList != null) {
            return courseRealmList;
        } else {
            LinkView linkView = proxyState.getRow$realm().getLinkList(columnInfo.courseIndex);
            courseRealmList = new RealmList<com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWNodeEntity>(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWNodeEntity.class, linkView, proxyState.getRealm$realm());
            return courseRealmList;
        }
    }

    /**
     * Replaces the whole course list. During construction an unmanaged list is rebuilt into a new
     * one in which unmanaged items are copied into this Realm and managed or null items are kept
     * as they are. Unlike the scalar setters there is no return at the end of that branch, so
     * construction falls through to the same clear-and-relink code used afterwards.
     */
    public void realmSet$course(RealmList<com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWNodeEntity> value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // course is excluded when JSON input supplies it, leaving the list for the JSON loop
            // to fill and so avoiding a copy of a default list that would be discarded.
            if (proxyState.getExcludeFields$realm().contains("course")) {
                return;
            }
            // A list that is already managed is used as it stands, so its items are linked
            // directly by row index without any copying.
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWNodeEntity> original = value;
                value = new RealmList<com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWNodeEntity>();
                for (com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWNodeEntity item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        proxyState.getRealm$realm().checkIfValid();
        LinkView linkView = proxyState.getRow$realm().getLinkList(columnInfo.courseIndex);
        // Clearing first means the result holds exactly the items of value, in order, and a null
        // value leaves the list empty instead of keeping old links. Example: stored [A, B] set to
        // [C] ends as [C]; set to null it ends as [].
        linkView.clear();
        if (value == null) {
            return;
        }
        RealmModel linkedObject;
        for (com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWNodeEntity linkedObjectUntyped : (RealmList<com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWNodeEntity>) value) {
            linkedObject = (RealmModel) linkedObjectUntyped;
            // Each element must be managed and valid, or IllegalArgumentException is thrown. Items
            // linked before the failing element remain in the list, which has already been
            // cleared.
            if (!(RealmObject.isManaged(linkedObject) && RealmObject.isValid(linkedObject))) {
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            }
            // Items from another Realm instance are refused, because a row index only has meaning
            // inside the Realm that owns it.
            if (((RealmObjectProxy) linkedObject).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            }
            // Appends by target row index, so duplicates are kept: the same node given twice
            // produces two links.
            linkView.add(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
        }
    }

    /**
     * Same lazy caching as realmGet$course, kept in photosRealmList and built over the photos link
     * column.
     */
    @SuppressWarnings("cast")
    public RealmList<com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity> realmGet$photos() {
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (photosRealmList != null) {
            return photosRealmList;
        } else {
            LinkView linkView = proxyState.getRow$realm().getLinkList(columnInfo.photosIndex);
            photosRealmList = new RealmList<com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity>(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity.class, linkView, proxyState.getRealm$realm());
            return photosRealmList;
        }
    }

    /**
     * Follows the same steps as realmSet$course for the photos column. Defaults are copied in
     * during construction, then the list is cleared and relinked with the managed, validity and
     * same-Realm checks.
     */
    public void realmSet$photos(RealmList<com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity> value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // photos is listed in excludeFields when the JSON input carries it, so its default is
            // not copied into the Realm first.
            if (proxyState.getExcludeFields$realm().contains("photos")) {
                return;
            }
            // Only unmanaged items are copied. Items already managed, even by another Realm, pass
            // through here untouched and are then refused by the same-Realm check below.
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity> original = value;
                value = new RealmList<com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity>();
                for (com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        proxyState.getRealm$realm().checkIfValid();
        LinkView linkView = proxyState.getRow$realm().getLinkList(columnInfo.photosIndex);
        // Cleared before refilling, so the photos column ends with exactly the items of value, and
        // with none for a null value.
        linkView.clear();
        if (value == null) {
            return;
        }
        RealmModel linkedObject;
        for (com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity linkedObjectUntyped : (RealmList<com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity>) value) {
            linkedObject = (RealmModel) linkedObjectUntyped;
            // A photo that is deleted or still unmanaged at this point stops the loop with
            // IllegalArgumentException.
            if (!(RealmObject.isManaged(linkedObject) && RealmObject.isValid(linkedObject))) {
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            }
            if (((RealmObjectProxy) linkedObject).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                // The photo must belong to this very Realm instance, since only its row index is
                // stored.
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            }
            // Photos are linked in the order of value, and a repeated photo is linked twice.
            linkView.add(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
        }
    }

    /**
     * Lazy wrapper for selectedPhotos. It is independent of the photos wrapper, although both hold
     * rows of the same photo table.
     */
    @SuppressWarnings("cast")
    public RealmList<com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity> realmGet$selectedPhotos() {
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (selectedPhotosRealmList != null) {
            return selectedPhotosRealmList;
        } else {
            LinkView linkView = proxyState.getRow$realm().getLinkList(columnInfo.selectedPhotosIndex);
            selectedPhotosRealmList = new RealmList<com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity>(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity.class, linkView, proxyState.getRealm$realm());
            return selectedPhotosRealmList;
        }
    }

    /**
     * selectedPhotos links to the same MDWPhotoEntity table as photos, so one photo row may appear
     * in both lists. The two columns are independent, and clearing one leaves the other untouched;
     * otherwise this setter repeats the steps of realmSet$photos.
     */
    public void realmSet$selectedPhotos(RealmList<com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity> value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // selectedPhotos is excluded under the same rule as photos, when the JSON input
            // supplies the key.
            if (proxyState.getExcludeFields$realm().contains("selectedPhotos")) {
                return;
            }
            // Unmanaged selected photos are copied into this Realm one at a time; managed and null
            // items are kept as given.
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity> original = value;
                value = new RealmList<com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity>();
                for (com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        proxyState.getRealm$realm().checkIfValid();
        LinkView linkView = proxyState.getRow$realm().getLinkList(columnInfo.selectedPhotosIndex);
        // Clears only the selectedPhotos column; links held in photos stay as they are.
        linkView.clear();
        if (value == null) {
            return;
        }
        RealmModel linkedObject;
        for (com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity linkedObjectUntyped : (RealmList<com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity>) value) {
            linkedObject = (RealmModel) linkedObjectUntyped;
            // Every item must be a valid managed object, exactly as for photos.
            if (!(RealmObject.isManaged(linkedObject) && RealmObject.isValid(linkedObject))) {
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            }
            if (((RealmObjectProxy) linkedObject).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            }
            // Linked by row index in the order given, so the selection keeps the caller's order.
            linkView.add(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
        }
    }

    /**
     * Returns null for a null cell, since countryCode is a nullable string column.
     */
    @SuppressWarnings("cast")
    public String realmGet$countryCode() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.countryCodeIndex);
    }

    /**
     * Stores null as a null cell. The construction branch writes through the table with the
     * trailing true flag, and later writes go through the row after the validity check.
     */
    public void realmSet$countryCode(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.countryCodeIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.countryCodeIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.countryCodeIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.countryCodeIndex, value);
    }

    /**
     * Checks for null first because the date column is nullable; getDate is read only when a value
     * is present.
     */
    @SuppressWarnings("cast")
    public Date realmGet$start_time() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.start_timeIndex)) {
            return null;
        }
        return (java.util.Date) proxyState.getRow$realm().getDate(columnInfo.start_timeIndex);
    }

    /**
     * A null Date is stored as a null cell. Any other value is written as a date, during
     * construction through the table and afterwards through the row.
     */
    public void realmSet$start_time(Date value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.start_timeIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setDate(columnInfo.start_timeIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.start_timeIndex);
            return;
        }
        proxyState.getRow$realm().setDate(columnInfo.start_timeIndex, value);
    }

    /**
     * Same null-first read as start_time, for the end_time column.
     */
    @SuppressWarnings("cast")
    public Date realmGet$end_time() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.end_timeIndex)) {
            return null;
        }
        return (java.util.Date) proxyState.getRow$realm().getDate(columnInfo.end_timeIndex);
    }

    /**
     * Writes end_time with the same two-mode rule as start_time, including null.
     */
    public void realmSet$end_time(Date value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.end_timeIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setDate(columnInfo.end_timeIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.end_timeIndex);
            return;
        }
        proxyState.getRow$realm().setDate(columnInfo.end_timeIndex, value);
    }

    /**
     * Returns null or the stored date for the time column.
     */
    @SuppressWarnings("cast")
    public Date realmGet$time() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.timeIndex)) {
            return null;
        }
        return (java.util.Date) proxyState.getRow$realm().getDate(columnInfo.timeIndex);
    }

    /**
     * Same rule as the other date setters: null clears the cell and a Date is written as is.
     */
    public void realmSet$time(Date value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.timeIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setDate(columnInfo.timeIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.timeIndex);
            return;
        }
        proxyState.getRow$realm().setDate(columnInfo.timeIndex, value);
    }

    /**
     * The timeZone column is a non-nullable integer, and validateTable rejects a nullable one, so
     * the raw long is returned with no null check.
     */
    @SuppressWarnings("cast")
    public long realmGet$timeZone() {
        proxyState.getRealm$realm().checkIfValid();
        return (long) proxyState.getRow$realm().getLong(columnInfo.timeZoneIndex);
    }

    /**
     * A primitive value cannot be null, so there is no null branch. During construction, whatever
     * value the model assigned is written only when defaults are accepted.
     */
    public void realmSet$timeZone(long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.timeZoneIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.timeZoneIndex, value);
    }

    /**
     * Non-nullable integer column, so the getter returns the stored long directly.
     */
    @SuppressWarnings("cast")
    public long realmGet$nowStatus() {
        proxyState.getRealm$realm().checkIfValid();
        return (long) proxyState.getRow$realm().getLong(columnInfo.nowStatusIndex);
    }

    /**
     * Same two-mode write as timeZone, for nowStatus.
     */
    public void realmSet$nowStatus(long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.nowStatusIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.nowStatusIndex, value);
    }

    /**
     * Non-nullable boolean column, so the stored value is returned with no null case.
     */
    @SuppressWarnings("cast")
    public boolean realmGet$changeDate() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.changeDateIndex);
    }

    /**
     * Writes a primitive boolean, so no null handling is needed.
     */
    public void realmSet$changeDate(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.changeDateIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.changeDateIndex, value);
    }

    /**
     * Reads the non-nullable GPSSaved boolean.
     */
    @SuppressWarnings("cast")
    public boolean realmGet$GPSSaved() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.GPSSavedIndex);
    }

    /**
     * Same two-mode write as changeDate, for GPSSaved.
     */
    public void realmSet$GPSSaved(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.GPSSavedIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.GPSSavedIndex, value);
    }

    /**
     * Creates the MDWActivityEntity schema only once; if it already exists, the existing one is
     * returned. Target classes are created first when missing, because each link or list field
     * needs the target's schema object from realmSchema.get.
     */
    public static RealmObjectSchema createRealmObjectSchema(RealmSchema realmSchema) {
        if (!realmSchema.contains("MDWActivityEntity")) {
            RealmObjectSchema realmObjectSchema = realmSchema.create("MDWActivityEntity");
            // id is declared as primary key, indexed and required, which is exactly what
            // validateTable later demands: a non-nullable, search-indexed integer that is the
            // table's primary key.
            realmObjectSchema.add("id", RealmFieldType.INTEGER, true, true, true);
            // MDWDeviceEntity must exist before the device link can name it as its target.
            if (!realmSchema.contains("MDWDeviceEntity")) {
                MDWDeviceEntityRealmProxy.createRealmObjectSchema(realmSchema);
            }
            realmObjectSchema.add("device", RealmFieldType.OBJECT, realmSchema.get("MDWDeviceEntity"));
            // Strings and dates pass false for required, so they accept null; the four primitive
            // fields further down pass true.
            realmObjectSchema.add("title", RealmFieldType.STRING, false, false, false);
            if (!realmSchema.contains("MDWNodeEntity")) {
                MDWNodeEntityRealmProxy.createRealmObjectSchema(realmSchema);
            }
            realmObjectSchema.add("course", RealmFieldType.LIST, realmSchema.get("MDWNodeEntity"));
            if (!realmSchema.contains("MDWPhotoEntity")) {
                MDWPhotoEntityRealmProxy.createRealmObjectSchema(realmSchema);
            }
            realmObjectSchema.add("photos", RealmFieldType.LIST, realmSchema.get("MDWPhotoEntity"));
            // The photos step above has already ensured MDWPhotoEntity exists, so on this path the
            // check finds it present and adds nothing.
            if (!realmSchema.contains("MDWPhotoEntity")) {
                MDWPhotoEntityRealmProxy.createRealmObjectSchema(realmSchema);
            }
            realmObjectSchema.add("selectedPhotos", RealmFieldType.LIST, realmSchema.get("MDWPhotoEntity"));
            realmObjectSchema.add("countryCode", RealmFieldType.STRING, false, false, false);
            realmObjectSchema.add("start_time", RealmFieldType.DATE, false, false, false);
            realmObjectSchema.add("end_time", RealmFieldType.DATE, false, false, false);
            realmObjectSchema.add("time", RealmFieldType.DATE, false, false, false);
            // timeZone, nowStatus, changeDate and GPSSaved are required, matching their primitive
            // Java types.
            realmObjectSchema.add("timeZone", RealmFieldType.INTEGER, false, false, true);
            realmObjectSchema.add("nowStatus", RealmFieldType.INTEGER, false, false, true);
            realmObjectSchema.add("changeDate", RealmFieldType.BOOLEAN, false, false, true);
            realmObjectSchema.add("GPSSaved", RealmFieldType.BOOLEAN, false, false, true);
            return realmObjectSchema;
        }
        return realmSchema.get("MDWActivityEntity");
    }

    /**
     * Checks an opened file against this class before use and returns the column indexes if every
     * check passes. Any mismatch throws RealmMigrationNeededException naming the file path. Checks
     * run in a fixed order: table, column count, primary key, then each field in declaration
     * order, so the first difference found is the one reported.
     */
    public static MDWActivityEntityColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        if (!sharedRealm.hasTable("class_MDWActivityEntity")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "The 'MDWActivityEntity' class is missing from the schema for this Realm.");
        }
        Table table = sharedRealm.getTable("class_MDWActivityEntity");
        final long columnCount = table.getColumnCount();
        // Example: 13 columns always fail. 15 columns pass only when allowExtraColumns is true, in
        // which case the extra column is merely logged, since indexes are looked up by name.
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
        // Name-to-type map over every column, extras included, used by the per-field existence and
        // type checks below.
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Indexes are resolved by name here, before the per-field existence checks further down.
        final MDWActivityEntityColumnInfo columnInfo = new MDWActivityEntityColumnInfo(sharedRealm, table);

        // The table must have a primary key, and it must be exactly the id column; otherwise the
        // message names the column the file uses instead.
        if (!table.hasPrimaryKey()) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Primary key not defined for field 'id' in existing Realm file. @PrimaryKey was added.");
        } else {
            if (table.getPrimaryKey() != columnInfo.idIndex) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Primary Key annotation definition was changed, from field " + table.getColumnName(table.getPrimaryKey()) + " to field id");
            }
        }

        if (!columnTypes.containsKey("id")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'id' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("id") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'id' in existing Realm file.");
        }
        // A primitive int must not be nullable; the message points to a boxed type or to a
        // migration.
        if (table.isColumnNullable(columnInfo.idIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'id' does support null values in the existing Realm file. Use corresponding boxed type for field 'id' or migrate using RealmObjectSchema.setNullable().");
        }
        // id must carry a search index, matching the indexed flag set in createRealmObjectSchema.
        if (!table.hasSearchIndex(table.getColumnIndex("id"))) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Index not defined for field 'id' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        if (!columnTypes.containsKey("device")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'device' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("device") != RealmFieldType.OBJECT) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'MDWDeviceEntity' for field 'device'");
        }
        // For a link, the target table must exist and have the same schema as the table the device
        // column actually points to.
        if (!sharedRealm.hasTable("class_MDWDeviceEntity")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing class 'class_MDWDeviceEntity' for field 'device'");
        }
        Table table_2 = sharedRealm.getTable("class_MDWDeviceEntity");
        if (!table.getLinkTarget(columnInfo.deviceIndex).hasSameSchema(table_2)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid RealmObject for field 'device': '" + table.getLinkTarget(columnInfo.deviceIndex).getName() + "' expected - was '" + table_2.getName() + "'");
        }
        if (!columnTypes.containsKey("title")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'title' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("title") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'title' in existing Realm file.");
        }
        // The opposite rule for strings: title is nullable in Java, so the column must allow null
        // too.
        if (!table.isColumnNullable(columnInfo.titleIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'title' is required. Either set @Required to field 'title' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("course")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'course'");
        }
        if (columnTypes.get("course") != RealmFieldType.LIST) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'MDWNodeEntity' for field 'course'");
        }
        // Each list field needs its target table to exist as well as the LIST column type.
        if (!sharedRealm.hasTable("class_MDWNodeEntity")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing class 'class_MDWNodeEntity' for field 'course'");
        }
        Table table_3 = sharedRealm.getTable("class_MDWNodeEntity");
        // Compares the schema of the table the course column links to with the node table looked
        // up by name.
        if (!table.getLinkTarget(columnInfo.courseIndex).hasSameSchema(table_3)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid RealmList type for field 'course': '" + table.getLinkTarget(columnInfo.courseIndex).getName() + "' expected - was '" + table_3.getName() + "'");
        }
        if (!columnTypes.containsKey("photos")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'photos'");
        }
        if (columnTypes.get("photos") != RealmFieldType.LIST) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'MDWPhotoEntity' for field 'photos'");
        }
        if (!sharedRealm.hasTable("class_MDWPhotoEntity")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing class 'class_MDWPhotoEntity' for field 'photos'");
        }
        Table table_4 = sharedRealm.getTable("class_MDWPhotoEntity");
        if (!table.getLinkTarget(columnInfo.photosIndex).hasSameSchema(table_4)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid RealmList type for field 'photos': '" + table.getLinkTarget(columnInfo.photosIndex).getName() + "' expected - was '" + table_4.getName() + "'");
        }
        if (!columnTypes.containsKey("selectedPhotos")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'selectedPhotos'");
        }
        if (columnTypes.get("selectedPhotos") != RealmFieldType.LIST) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'MDWPhotoEntity' for field 'selectedPhotos'");
        }
        // selectedPhotos repeats the lookup of the photo table on its own, so both list columns
        // must point at a table with the photo schema.
        if (!sharedRealm.hasTable("class_MDWPhotoEntity")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing class 'class_MDWPhotoEntity' for field 'selectedPhotos'");
        }
        Table table_5 = sharedRealm.getTable("class_MDWPhotoEntity");
        if (!table.getLinkTarget(columnInfo.selectedPhotosIndex).hasSameSchema(table_5)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid RealmList type for field 'selectedPhotos': '" + table.getLinkTarget(columnInfo.selectedPhotosIndex).getName() + "' expected - was '" + table_5.getName() + "'");
        }
        if (!columnTypes.containsKey("countryCode")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'countryCode' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("countryCode") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'countryCode' in existing Realm file.");
        }
        // countryCode must be nullable, like title.
        if (!table.isColumnNullable(columnInfo.countryCodeIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'countryCode' is required. Either set @Required to field 'countryCode' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("start_time")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'start_time' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("start_time") != RealmFieldType.DATE) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Date' for field 'start_time' in existing Realm file.");
        }
        // Date columns must be nullable, because the Java fields are Date objects that may be
        // null.
        if (!table.isColumnNullable(columnInfo.start_timeIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'start_time' is required. Either set @Required to field 'start_time' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("end_time")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'end_time' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("end_time") != RealmFieldType.DATE) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Date' for field 'end_time' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.end_timeIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'end_time' is required. Either set @Required to field 'end_time' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("time")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'time' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("time") != RealmFieldType.DATE) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Date' for field 'time' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.timeIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'time' is required. Either set @Required to field 'time' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("timeZone")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'timeZone' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("timeZone") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'long' for field 'timeZone' in existing Realm file.");
        }
        // timeZone is a primitive long, so a nullable column fails.
        if (table.isColumnNullable(columnInfo.timeZoneIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'timeZone' does support null values in the existing Realm file. Use corresponding boxed type for field 'timeZone' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("nowStatus")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'nowStatus' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("nowStatus") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'long' for field 'nowStatus' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.nowStatusIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'nowStatus' does support null values in the existing Realm file. Use corresponding boxed type for field 'nowStatus' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("changeDate")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'changeDate' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("changeDate") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'boolean' for field 'changeDate' in existing Realm file.");
        }
        // Boolean fields are primitive, so both boolean columns must be non-nullable.
        if (table.isColumnNullable(columnInfo.changeDateIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'changeDate' does support null values in the existing Realm file. Use corresponding boxed type for field 'changeDate' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("GPSSaved")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'GPSSaved' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("GPSSaved") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'boolean' for field 'GPSSaved' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.GPSSavedIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'GPSSaved' does support null values in the existing Realm file. Use corresponding boxed type for field 'GPSSaved' or migrate using RealmObjectSchema.setNullable().");
        }
        // Returned only after all 14 fields pass; the result supplies the indexes every proxy of
        // this class then uses.
        return columnInfo;
    }

    /**
     * Table names carry the class_ prefix, matching the names checked in validateTable.
     */
    public static String getTableName() {
        return "class_MDWActivityEntity";
    }

    /**
     * Returns the shared unmodifiable list, in the order of the column info.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Applies a JSON object to a managed activity. With update true it reuses the row whose id
     * matches; otherwise, or when no row matches, it creates a new row keyed by id. Only keys
     * present in the JSON are written, so absent fields keep their current or default value.
     * Nested device, course and photo objects go through their own proxies with the same update
     * flag.
     */
    @SuppressWarnings("cast")
    public static com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWActivityEntity createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
            throws JSONException {
        // Collects the link fields that the JSON supplies, so construction does not write their
        // defaults first. There are four at most, hence the initial capacity.
        final List<String> excludeFields = new ArrayList<String>(4);
        com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWActivityEntity obj = null;
        if (update) {
            Table table = realm.getTable(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWActivityEntity.class);
            long pkColumnIndex = table.getPrimaryKey();
            long rowIndex = Table.NO_MATCH;
            // org.json's isNull is true both for an explicit null and for a missing key, so
            // without a usable id no lookup runs and rowIndex stays NO_MATCH.
            if (!json.isNull("id")) {
                rowIndex = table.findFirstLong(pkColumnIndex, json.getLong("id"));
            }
            if (rowIndex != Table.NO_MATCH) {
                // The proxy constructor reads its Realm and row from this thread-local context. It
                // is cleared in finally, so a failed construction does not leave it set for the
                // next object on this thread.
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.schema.getColumnInfo(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWActivityEntity.class), false, Collections.<String>emptyList());
                    obj = new io.realm.MDWActivityEntityRealmProxy();
                } finally {
                    objectContext.clear();
                }
            }
        }
        // Reached when update is false or no row matched. The exclude list matters only here, for
        // a newly created object.
        if (obj == null) {
            if (json.has("device")) {
                excludeFields.add("device");
            }
            if (json.has("course")) {
                excludeFields.add("course");
            }
            if (json.has("photos")) {
                excludeFields.add("photos");
            }
            if (json.has("selectedPhotos")) {
                excludeFields.add("selectedPhotos");
            }
            // Example: {"id": 7} creates a row with key 7, and {"id": null} creates one with a
            // null key. An object with no id key at all throws, even though isNull above had
            // treated it as null.
            if (json.has("id")) {
                if (json.isNull("id")) {
                    obj = (io.realm.MDWActivityEntityRealmProxy) realm.createObjectInternal(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWActivityEntity.class, null, true, excludeFields);
                } else {
                    obj = (io.realm.MDWActivityEntityRealmProxy) realm.createObjectInternal(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWActivityEntity.class, json.getInt("id"), true, excludeFields);
                }
            } else {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'id'.");
            }
        }
        // Every field follows the same rule: an absent key leaves the value alone, null clears it
        // where the column allows null, and anything else is written.
        if (json.has("device")) {
            if (json.isNull("device")) {
                ((MDWActivityEntityRealmProxyInterface) obj).realmSet$device(null);
            } else {
                // The nested device is created or updated first and then linked; passing update
                // lets a device whose key already exists be reused.
                com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWDeviceEntity deviceObj = MDWDeviceEntityRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("device"), update);
                ((MDWActivityEntityRealmProxyInterface) obj).realmSet$device(deviceObj);
            }
        }
        if (json.has("title")) {
            if (json.isNull("title")) {
                ((MDWActivityEntityRealmProxyInterface) obj).realmSet$title(null);
            } else {
                ((MDWActivityEntityRealmProxyInterface) obj).realmSet$title((String) json.getString("title"));
            }
        }
        // The course list was cleared just before refilling, so the JSON array replaces the old
        // course instead of adding to it.
        if (json.has("course")) {
            if (json.isNull("course")) {
                ((MDWActivityEntityRealmProxyInterface) obj).realmSet$course(null);
            } else {
                ((MDWActivityEntityRealmProxyInterface) obj).realmGet$course().clear();
                // Every array element must be a JSON object; each becomes or updates a node
                // through MDWNodeEntityRealmProxy and is appended in array order.
                JSONArray array = json.getJSONArray("course");
                for (int i = 0; i < array.length(); i++) {
                    com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWNodeEntity item = MDWNodeEntityRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    ((MDWActivityEntityRealmProxyInterface) obj).realmGet$course().add(item);
                }
            }
        }
        // Photos follow the course pattern: null clears the list, and an array replaces its
        // contents.
        if (json.has("photos")) {
            if (json.isNull("photos")) {
                ((MDWActivityEntityRealmProxyInterface) obj).realmSet$photos(null);
            } else {
                ((MDWActivityEntityRealmProxyInterface) obj).realmGet$photos().clear();
                // Each element is passed to MDWPhotoEntityRealmProxy with the same update flag, so
                // a photo id that already exists may be reused.
                JSONArray array = json.getJSONArray("photos");
                for (int i = 0; i < array.length(); i++) {
                    com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity item = MDWPhotoEntityRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    ((MDWActivityEntityRealmProxyInterface) obj).realmGet$photos().add(item);
                }
            }
        }
        // selectedPhotos is filled separately, so the same photo id can appear in both arrays and
        // link the same row twice.
        if (json.has("selectedPhotos")) {
            if (json.isNull("selectedPhotos")) {
                ((MDWActivityEntityRealmProxyInterface) obj).realmSet$selectedPhotos(null);
            } else {
                ((MDWActivityEntityRealmProxyInterface) obj).realmGet$selectedPhotos().clear();
                JSONArray array = json.getJSONArray("selectedPhotos");
                for (int i = 0; i < array.length(); i++) {
                    com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity item = MDWPhotoEntityRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    ((MDWActivityEntityRealmProxyInterface) obj).realmGet$selectedPhotos().add(item);
                }
            }
        }
        if (json.has("countryCode")) {
            if (json.isNull("countryCode")) {
                ((MDWActivityEntityRealmProxyInterface) obj).realmSet$countryCode(null);
            } else {
                ((MDWActivityEntityRealmProxyInterface) obj).realmSet$countryCode((String) json.getString("countryCode"));
            }
        }
        // Dates accept either a string parsed by JsonUtils.stringToDate or a number taken as
        // milliseconds since the epoch; for example, 1500 gives a Date 1.5 seconds after it.
        if (json.has("start_time")) {
            if (json.isNull("start_time")) {
                ((MDWActivityEntityRealmProxyInterface) obj).realmSet$start_time(null);
            } else {
                Object timestamp = json.get("start_time");
                if (timestamp instanceof String) {
                    ((MDWActivityEntityRealmProxyInterface) obj).realmSet$start_time(JsonUtils.stringToDate((String) timestamp));
                } else {
                    ((MDWActivityEntityRealmProxyInterface) obj).realmSet$start_time(new Date(json.getLong("start_time")));
                }
            }
        }
        // Same string-or-number handling as start_time.
        if (json.has("end_time")) {
            if (json.isNull("end_time")) {
                ((MDWActivityEntityRealmProxyInterface) obj).realmSet$end_time(null);
            } else {
                Object timestamp = json.get("end_time");
                if (timestamp instanceof String) {
                    ((MDWActivityEntityRealmProxyInterface) obj).realmSet$end_time(JsonUtils.stringToDate((String) timestamp));
                } else {
                    ((MDWActivityEntityRealmProxyInterface) obj).realmSet$end_time(new Date(json.getLong("end_time")));
                }
            }
        }
        // Same date rule for time; a non-string value is read with getLong and so must be numeric.
        if (json.has("time")) {
            if (json.isNull("time")) {
                ((MDWActivityEntityRealmProxyInterface) obj).realmSet$time(null);
            } else {
                Object timestamp = json.get("time");
                if (timestamp instanceof String) {
                    ((MDWActivityEntityRealmProxyInterface) obj).realmSet$time(JsonUtils.stringToDate((String) timestamp));
                } else {
                    ((MDWActivityEntityRealmProxyInterface) obj).realmSet$time(new Date(json.getLong("time")));
                }
            }
        }
        // Primitive columns cannot hold null, so an explicit null is an error rather than a reset
        // to zero.
        if (json.has("timeZone")) {
            if (json.isNull("timeZone")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'timeZone' to null.");
            } else {
                ((MDWActivityEntityRealmProxyInterface) obj).realmSet$timeZone((long) json.getLong("timeZone"));
            }
        }
        if (json.has("nowStatus")) {
            if (json.isNull("nowStatus")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'nowStatus' to null.");
            } else {
                ((MDWActivityEntityRealmProxyInterface) obj).realmSet$nowStatus((long) json.getLong("nowStatus"));
            }
        }
        // A JSON null for a boolean is rejected in the same way as for the integer fields.
        if (json.has("changeDate")) {
            if (json.isNull("changeDate")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'changeDate' to null.");
            } else {
                ((MDWActivityEntityRealmProxyInterface) obj).realmSet$changeDate((boolean) json.getBoolean("changeDate"));
            }
        }
        if (json.has("GPSSaved")) {
            if (json.isNull("GPSSaved")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'GPSSaved' to null.");
            } else {
                ((MDWActivityEntityRealmProxyInterface) obj).realmSet$GPSSaved((boolean) json.getBoolean("GPSSaved"));
            }
        }
        // Returns the proxy, which for an update with a matching row is a new proxy over the
        // existing row.
        return obj;
    }

    /**
     * Reads one JSON object from a stream into a new unmanaged activity and then copies it in with
     * copyToRealm, so tokens are read once, in order, and no existing row is looked up first.
     * Nested objects are read from the same reader by the other proxies' stream methods, which
     * leaves the reader positioned after them.
     */
    @SuppressWarnings("cast")
    @TargetApi(11)
    public static com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWActivityEntity createUsingJsonStream(Realm realm, JsonReader reader)
            throws IOException {
        // The key may appear anywhere in the object, so its presence can only be checked after the
        // whole object has been read.
        boolean jsonHasPrimaryKey = false;
        com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWActivityEntity obj = new com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWActivityEntity();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("id")) {
                // The null token is consumed before throwing. Unlike
                // createOrUpdateUsingJsonObject, this path rejects a null id.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'id' to null.");
                } else {
                    ((MDWActivityEntityRealmProxyInterface) obj).realmSet$id((int) reader.nextInt());
                }
                // Set only after a non-null id has been read, because a null id has already
                // thrown.
                jsonHasPrimaryKey = true;
            } else if (name.equals("device")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((MDWActivityEntityRealmProxyInterface) obj).realmSet$device(null);
                } else {
                    // Consumes the nested object from the reader and links the device it returns
                    // on the unmanaged activity.
                    com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWDeviceEntity deviceObj = MDWDeviceEntityRealmProxy.createUsingJsonStream(realm, reader);
                    ((MDWActivityEntityRealmProxyInterface) obj).realmSet$device(deviceObj);
                }
            } else if (name.equals("title")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((MDWActivityEntityRealmProxyInterface) obj).realmSet$title(null);
                } else {
                    ((MDWActivityEntityRealmProxyInterface) obj).realmSet$title((String) reader.nextString());
                }
            } else if (name.equals("course")) {
                // A null list is set as null on the unmanaged object; an array starts a fresh list
                // that replaces any default course.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((MDWActivityEntityRealmProxyInterface) obj).realmSet$course(null);
                } else {
                    ((MDWActivityEntityRealmProxyInterface) obj).realmSet$course(new RealmList<com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWNodeEntity>());
                    // Items are read until the array ends; each element must be an object that the
                    // node proxy can read.
                    reader.beginArray();
                    while (reader.hasNext()) {
                        com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWNodeEntity item = MDWNodeEntityRealmProxy.createUsingJsonStream(realm, reader);
                        ((MDWActivityEntityRealmProxyInterface) obj).realmGet$course().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("photos")) {
                // Photos use the same array handling as course.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((MDWActivityEntityRealmProxyInterface) obj).realmSet$photos(null);
                } else {
                    ((MDWActivityEntityRealmProxyInterface) obj).realmSet$photos(new RealmList<com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity item = MDWPhotoEntityRealmProxy.createUsingJsonStream(realm, reader);
                        ((MDWActivityEntityRealmProxyInterface) obj).realmGet$photos().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("selectedPhotos")) {
                // selectedPhotos gets its own fresh list, separate from photos.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((MDWActivityEntityRealmProxyInterface) obj).realmSet$selectedPhotos(null);
                } else {
                    ((MDWActivityEntityRealmProxyInterface) obj).realmSet$selectedPhotos(new RealmList<com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity item = MDWPhotoEntityRealmProxy.createUsingJsonStream(realm, reader);
                        ((MDWActivityEntityRealmProxyInterface) obj).realmGet$selectedPhotos().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("countryCode")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((MDWActivityEntityRealmProxyInterface) obj).realmSet$countryCode(null);
                } else {
                    ((MDWActivityEntityRealmProxyInterface) obj).realmSet$countryCode((String) reader.nextString());
                }
            } else if (name.equals("start_time")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((MDWActivityEntityRealmProxyInterface) obj).realmSet$start_time(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    // Numeric dates are milliseconds. Only values above -1 are stored, so -1 or
                    // -500 leave the field as it was, while 0 is stored.
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        ((MDWActivityEntityRealmProxyInterface) obj).realmSet$start_time(new Date(timestamp));
                    }
                } else {
                    ((MDWActivityEntityRealmProxyInterface) obj).realmSet$start_time(JsonUtils.stringToDate((String) reader.nextString()));
                }
            } else if (name.equals("end_time")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((MDWActivityEntityRealmProxyInterface) obj).realmSet$end_time(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    // Same numeric rule for end_time: a negative number is read and then dropped.
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        ((MDWActivityEntityRealmProxyInterface) obj).realmSet$end_time(new Date(timestamp));
                    }
                } else {
                    ((MDWActivityEntityRealmProxyInterface) obj).realmSet$end_time(JsonUtils.stringToDate((String) reader.nextString()));
                }
            } else if (name.equals("time")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((MDWActivityEntityRealmProxyInterface) obj).realmSet$time(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    // Same numeric rule for time; a string goes through JsonUtils.stringToDate
                    // instead.
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        ((MDWActivityEntityRealmProxyInterface) obj).realmSet$time(new Date(timestamp));
                    }
                } else {
                    ((MDWActivityEntityRealmProxyInterface) obj).realmSet$time(JsonUtils.stringToDate((String) reader.nextString()));
                }
            } else if (name.equals("timeZone")) {
                // A null for the primitive timeZone is consumed and then rejected.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'timeZone' to null.");
                } else {
                    ((MDWActivityEntityRealmProxyInterface) obj).realmSet$timeZone((long) reader.nextLong());
                }
            } else if (name.equals("nowStatus")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'nowStatus' to null.");
                } else {
                    ((MDWActivityEntityRealmProxyInterface) obj).realmSet$nowStatus((long) reader.nextLong());
                }
            } else if (name.equals("changeDate")) {
                // The same rule applies to both boolean fields.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'changeDate' to null.");
                } else {
                    ((MDWActivityEntityRealmProxyInterface) obj).realmSet$changeDate((boolean) reader.nextBoolean());
                }
            } else if (name.equals("GPSSaved")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'GPSSaved' to null.");
                } else {
                    ((MDWActivityEntityRealmProxyInterface) obj).realmSet$GPSSaved((boolean) reader.nextBoolean());
                }
            } else {
                // Unknown keys are skipped whole, nested objects and arrays included, so extra
                // JSON data does not break parsing.
                reader.skipValue();
            }
        }
        reader.endObject();
        // An object without an id is refused only here, after all of its fields have been read
        // from the stream.
        if (jsonHasPrimaryKey) {
            // The unmanaged object is copied only once the whole object has been read, so a
            // failure part-way through writes nothing of this activity.
            return realm.copyToRealm(obj);
        } else {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'id'.");
        }
    }

    /**
     * Returns a managed activity for object in this Realm. A proxy already in a Realm with the
     * same path comes back unchanged, and one from another thread is rejected. Otherwise the cache
     * is consulted, then, when update is true, a lookup by id chooses between update on the
     * existing row and copy into a new one.
     */
    public static com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWActivityEntity copyOrUpdate(Realm realm, com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWActivityEntity object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy cachedRealmObject = (RealmObjectProxy) object;
            if (cachedRealmObject.realmGet$proxyState().getRealm$realm() != null) {
                final BaseRealm realm$realm = cachedRealmObject.realmGet$proxyState().getRealm$realm();
                // Compared before the path check, so an object from another thread fails even when
                // it points at the same file.
                if (realm$realm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                if (realm$realm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // cache maps source objects to their managed counterparts for the whole operation, so an
        // object reached twice through links is handled once.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWActivityEntity) cachedRealmObject;
        } else {
            com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWActivityEntity realmObject = null;
            boolean canUpdate = update;
            if (canUpdate) {
                Table table = realm.getTable(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWActivityEntity.class);
                long pkColumnIndex = table.getPrimaryKey();
                // Looks up the source's id. No match turns the call into a plain copy even though
                // update was requested.
                long rowIndex = table.findFirstLong(pkColumnIndex, ((MDWActivityEntityRealmProxyInterface) object).realmGet$id());
                if (rowIndex == Table.NO_MATCH) {
                    canUpdate = false;
                } else {
                    try {
                        objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.schema.getColumnInfo(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWActivityEntity.class), false, Collections.<String>emptyList());
                        realmObject = new io.realm.MDWActivityEntityRealmProxy();
                        // Cached before update runs, so a link back to this activity found while
                        // updating resolves to this proxy instead of recursing.
                        cache.put(object, (RealmObjectProxy) realmObject);
                    } finally {
                        objectContext.clear();
                    }
                }
            }
            return (canUpdate) ? update(realm, realmObject, object, cache)
                    : copy(realm, object, update, cache);
        }
    }

    /**
     * Creates a new row keyed by the source's id and copies each field in turn. Nested objects are
     * taken from cache when possible and otherwise passed to the other proxies' copyOrUpdate with
     * the same update flag.
     */
    public static com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWActivityEntity copy(Realm realm, com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWActivityEntity newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWActivityEntity) cachedRealmObject;
        } else {
            // The false argument asks for no default values, since every field is overwritten
            // below anyway.
            com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWActivityEntity realmObject = realm.createObjectInternal(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWActivityEntity.class, ((MDWActivityEntityRealmProxyInterface) newObject).realmGet$id(), false, Collections.<String>emptyList());
            // Registered before links are followed, so a cycle back to newObject finds this row in
            // the cache.
            cache.put(newObject, (RealmObjectProxy) realmObject);
            com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWDeviceEntity realmGet$device = ((MDWActivityEntityRealmProxyInterface) newObject).realmGet$device();
            if (realmGet$device == null) {
                ((MDWActivityEntityRealmProxyInterface) realmObject).realmSet$device(null);
            } else {
                // A cache hit means this device was already handled in the current operation;
                // reusing it keeps one row per source object.
                com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWDeviceEntity cachedadevice = (com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWDeviceEntity) cache.get(realmGet$device);
                if (cachedadevice != null) {
                    ((MDWActivityEntityRealmProxyInterface) realmObject).realmSet$device(cachedadevice);
                } else {
                    ((MDWActivityEntityRealmProxyInterface) realmObject).realmSet$device(MDWDeviceEntityRealmProxy.copyOrUpdate(realm, realmGet$device, update, cache));
                }
            }

            ((MDWActivityEntityRealmProxyInterface) realmObject).realmSet$title(((MDWActivityEntityRealmProxyInterface) newObject).realmGet$title());

            // A null source list leaves the new row's list empty; otherwise items are appended in
            // source order.
            RealmList<com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWNodeEntity> courseList = ((MDWActivityEntityRealmProxyInterface) newObject).realmGet$course();
            if (courseList != null) {
                RealmList<com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWNodeEntity> course = ((MDWActivityEntityRealmProxyInterface) realmObject).realmGet$course();
                for (int i = 0; i < courseList.size(); i++) {
                    com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWNodeEntity course_item = courseList.get(i);
                    com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWNodeEntity cachedcourse = (com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWNodeEntity) cache.get(course_item);
                    if (cachedcourse != null) {
                        course.add(cachedcourse);
                    } else {
                        // Nested nodes go through copyOrUpdate with the caller's update flag, so
                        // when it is true an existing node is updated rather than created again.
                        course.add(MDWNodeEntityRealmProxy.copyOrUpdate(realm, course_item, update, cache));
                    }
                }
            }

            // Photos come from cache or copyOrUpdate in the same way as course items.
            RealmList<com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity> photosList = ((MDWActivityEntityRealmProxyInterface) newObject).realmGet$photos();
            if (photosList != null) {
                RealmList<com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity> photos = ((MDWActivityEntityRealmProxyInterface) realmObject).realmGet$photos();
                for (int i = 0; i < photosList.size(); i++) {
                    com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity photos_item = photosList.get(i);
                    com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity cachedphotos = (com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity) cache.get(photos_item);
                    if (cachedphotos != null) {
                        photos.add(cachedphotos);
                    } else {
                        photos.add(MDWPhotoEntityRealmProxy.copyOrUpdate(realm, photos_item, update, cache));
                    }
                }
            }

            // A photo present in both photos and selectedPhotos is copied once and linked from
            // both lists, because the second lookup hits the cache.
            RealmList<com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity> selectedPhotosList = ((MDWActivityEntityRealmProxyInterface) newObject).realmGet$selectedPhotos();
            if (selectedPhotosList != null) {
                RealmList<com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity> selectedPhotos = ((MDWActivityEntityRealmProxyInterface) realmObject).realmGet$selectedPhotos();
                for (int i = 0; i < selectedPhotosList.size(); i++) {
                    com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity selectedPhotos_item = selectedPhotosList.get(i);
                    com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity cachedselectedPhotos = (com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity) cache.get(selectedPhotos_item);
                    if (cachedselectedPhotos != null) {
                        selectedPhotos.add(cachedselectedPhotos);
                    } else {
                        selectedPhotos.add(MDWPhotoEntityRealmProxy.copyOrUpdate(realm, selectedPhotos_item, update, cache));
                    }
                }
            }

            ((MDWActivityEntityRealmProxyInterface) realmObject).realmSet$countryCode(((MDWActivityEntityRealmProxyInterface) newObject).realmGet$countryCode());
            ((MDWActivityEntityRealmProxyInterface) realmObject).realmSet$start_time(((MDWActivityEntityRealmProxyInterface) newObject).realmGet$start_time());
            ((MDWActivityEntityRealmProxyInterface) realmObject).realmSet$end_time(((MDWActivityEntityRealmProxyInterface) newObject).realmGet$end_time());
            ((MDWActivityEntityRealmProxyInterface) realmObject).realmSet$time(((MDWActivityEntityRealmProxyInterface) newObject).realmGet$time());
            ((MDWActivityEntityRealmProxyInterface) realmObject).realmSet$timeZone(((MDWActivityEntityRealmProxyInterface) newObject).realmGet$timeZone());
            ((MDWActivityEntityRealmProxyInterface) realmObject).realmSet$nowStatus(((MDWActivityEntityRealmProxyInterface) newObject).realmGet$nowStatus());
            ((MDWActivityEntityRealmProxyInterface) realmObject).realmSet$changeDate(((MDWActivityEntityRealmProxyInterface) newObject).realmGet$changeDate());
            ((MDWActivityEntityRealmProxyInterface) realmObject).realmSet$GPSSaved(((MDWActivityEntityRealmProxyInterface) newObject).realmGet$GPSSaved());
            return realmObject;
        }
    }

    /**
     * Writes object into a new row straight through native table pointers, without creating
     * proxies, and returns its row index. Unlike insertOrUpdate, an existing row with the same id
     * makes it throw, and null fields are simply not written. cache records the row index of every
     * object written, so nested or repeated objects are inserted only once.
     */
    public static long insert(Realm realm, com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWActivityEntity object, Map<RealmModel, Long> cache) {
        // An object already managed by a Realm at the same path is not written again; its current
        // row index is returned instead.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWActivityEntity.class);
        long tableNativePtr = table.getNativePtr();
        MDWActivityEntityColumnInfo columnInfo = (MDWActivityEntityColumnInfo) realm.schema.getColumnInfo(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWActivityEntity.class);
        long pkColumnIndex = table.getPrimaryKey();
        long rowIndex = Table.NO_MATCH;
        Object primaryKeyValue = ((Object) ((MDWActivityEntityRealmProxyInterface) object).realmGet$id());

        if (primaryKeyValue != null) {
            // Searches the primary key column for the id; a hit means the key is a duplicate.
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((MDWActivityEntityRealmProxyInterface) object).realmGet$id());
        }
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(realm.sharedRealm, table, ((MDWActivityEntityRealmProxyInterface) object).realmGet$id());
        } else {
            // Throws for an id that is already present; inserting id 7 twice fails on the second
            // call.
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // Stored before links are followed, so recursive inserts that lead back to this object
        // reuse this row index.
        cache.put(object, rowIndex);

        com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWDeviceEntity realmGet$adevice = ((MDWActivityEntityRealmProxyInterface) object).realmGet$device();
        if (realmGet$adevice != null) {
            Long cacheadevice = cache.get(realmGet$adevice);
            if (cacheadevice == null) {
                // The nested device is inserted on demand, and the row index it returns is what
                // the link stores.
                cacheadevice = MDWDeviceEntityRealmProxy.insert(realm, realmGet$adevice, cache);
            }
            // The trailing false is a normal write, unlike the true used by the setters during
            // construction.
            Table.nativeSetLink(tableNativePtr, columnInfo.deviceIndex, rowIndex, cacheadevice, false);
        }

        String realmGet$title = ((MDWActivityEntityRealmProxyInterface) object).realmGet$title();
        // Null strings are skipped, leaving the new row's cell as it was when the row was created.
        if (realmGet$title != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.titleIndex, rowIndex, realmGet$title, false);
        }

        RealmList<com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWNodeEntity> courseList = ((MDWActivityEntityRealmProxyInterface) object).realmGet$course();
        if (courseList != null) {
            // The link list pointer is fetched once and reused for each item added.
            long courseNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.courseIndex, rowIndex);
            for (com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWNodeEntity courseItem : courseList) {
                Long cacheItemIndexcourse = cache.get(courseItem);
                if (cacheItemIndexcourse == null) {
                    cacheItemIndexcourse = MDWNodeEntityRealmProxy.insert(realm, courseItem, cache);
                }
                // Items are appended by row index; nested items inserted earlier in this call are
                // found in cache.
                LinkView.nativeAdd(courseNativeLinkViewPtr, cacheItemIndexcourse);
            }
        }

        RealmList<com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity> photosList = ((MDWActivityEntityRealmProxyInterface) object).realmGet$photos();
        if (photosList != null) {
            long photosNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.photosIndex, rowIndex);
            for (com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity photosItem : photosList) {
                Long cacheItemIndexphotos = cache.get(photosItem);
                if (cacheItemIndexphotos == null) {
                    cacheItemIndexphotos = MDWPhotoEntityRealmProxy.insert(realm, photosItem, cache);
                }
                LinkView.nativeAdd(photosNativeLinkViewPtr, cacheItemIndexphotos);
            }
        }

        RealmList<com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity> selectedPhotosList = ((MDWActivityEntityRealmProxyInterface) object).realmGet$selectedPhotos();
        if (selectedPhotosList != null) {
            long selectedPhotosNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.selectedPhotosIndex, rowIndex);
            for (com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity selectedPhotosItem : selectedPhotosList) {
                Long cacheItemIndexselectedPhotos = cache.get(selectedPhotosItem);
                if (cacheItemIndexselectedPhotos == null) {
                    cacheItemIndexselectedPhotos = MDWPhotoEntityRealmProxy.insert(realm, selectedPhotosItem, cache);
                }
                LinkView.nativeAdd(selectedPhotosNativeLinkViewPtr, cacheItemIndexselectedPhotos);
            }
        }

        String realmGet$countryCode = ((MDWActivityEntityRealmProxyInterface) object).realmGet$countryCode();
        if (realmGet$countryCode != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.countryCodeIndex, rowIndex, realmGet$countryCode, false);
        }

        java.util.Date realmGet$start_time = ((MDWActivityEntityRealmProxyInterface) object).realmGet$start_time();
        if (realmGet$start_time != null) {
            // Dates are stored as millisecond timestamps taken from getTime.
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.start_timeIndex, rowIndex, realmGet$start_time.getTime(), false);
        }

        java.util.Date realmGet$end_time = ((MDWActivityEntityRealmProxyInterface) object).realmGet$end_time();
        if (realmGet$end_time != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.end_timeIndex, rowIndex, realmGet$end_time.getTime(), false);
        }

        java.util.Date realmGet$time = ((MDWActivityEntityRealmProxyInterface) object).realmGet$time();
        if (realmGet$time != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.timeIndex, rowIndex, realmGet$time.getTime(), false);
        }
        // Primitive fields are written every time, since they have no null case.
        Table.nativeSetLong(tableNativePtr, columnInfo.timeZoneIndex, rowIndex, ((MDWActivityEntityRealmProxyInterface) object).realmGet$timeZone(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.nowStatusIndex, rowIndex, ((MDWActivityEntityRealmProxyInterface) object).realmGet$nowStatus(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.changeDateIndex, rowIndex, ((MDWActivityEntityRealmProxyInterface) object).realmGet$changeDate(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.GPSSavedIndex, rowIndex, ((MDWActivityEntityRealmProxyInterface) object).realmGet$GPSSaved(), false);
        return rowIndex;
    }

    /**
     * Bulk form of insert, sharing one table pointer, one column info and one cache across all
     * objects. Objects already in cache are skipped, and managed objects of the same Realm are
     * only recorded with their row index.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWActivityEntity.class);
        long tableNativePtr = table.getNativePtr();
        MDWActivityEntityColumnInfo columnInfo = (MDWActivityEntityColumnInfo) realm.schema.getColumnInfo(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWActivityEntity.class);
        long pkColumnIndex = table.getPrimaryKey();
        com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWActivityEntity object = null;
        while (objects.hasNext()) {
            object = (com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWActivityEntity) objects.next();
            // Skips an object seen earlier in this call, or one already inserted as a nested
            // object of another activity.
            if (!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    // Records the existing row, so later links to this object use it instead of
                    // inserting a copy.
                    cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = Table.NO_MATCH;
                Object primaryKeyValue = ((Object) ((MDWActivityEntityRealmProxyInterface) object).realmGet$id());

                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((MDWActivityEntityRealmProxyInterface) object).realmGet$id());
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(realm.sharedRealm, table, ((MDWActivityEntityRealmProxyInterface) object).realmGet$id());
                } else {
                    // Same duplicate rule as the single insert: a repeated id stops the loop with
                    // an exception.
                    Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                }
                cache.put(object, rowIndex);

                com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWDeviceEntity realmGet$adevice = ((MDWActivityEntityRealmProxyInterface) object).realmGet$device();
                if (realmGet$adevice != null) {
                    Long cacheadevice = cache.get(realmGet$adevice);
                    if (cacheadevice == null) {
                        cacheadevice = MDWDeviceEntityRealmProxy.insert(realm, realmGet$adevice, cache);
                    }
                    // Uses Table.setLink where the single insert uses nativeSetLink; both store
                    // the device's row index.
                    table.setLink(columnInfo.deviceIndex, rowIndex, cacheadevice, false);
                }
                String realmGet$title = ((MDWActivityEntityRealmProxyInterface) object).realmGet$title();
                if (realmGet$title != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.titleIndex, rowIndex, realmGet$title, false);
                }

                RealmList<com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWNodeEntity> courseList = ((MDWActivityEntityRealmProxyInterface) object).realmGet$course();
                if (courseList != null) {
                    // Each activity gets its own link list pointer for course.
                    long courseNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.courseIndex, rowIndex);
                    for (com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWNodeEntity courseItem : courseList) {
                        Long cacheItemIndexcourse = cache.get(courseItem);
                        if (cacheItemIndexcourse == null) {
                            cacheItemIndexcourse = MDWNodeEntityRealmProxy.insert(realm, courseItem, cache);
                        }
                        // A node shared by several activities in the batch is inserted once and
                        // linked from each of them through cache.
                        LinkView.nativeAdd(courseNativeLinkViewPtr, cacheItemIndexcourse);
                    }
                }

                RealmList<com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity> photosList = ((MDWActivityEntityRealmProxyInterface) object).realmGet$photos();
                if (photosList != null) {
                    long photosNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.photosIndex, rowIndex);
                    for (com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity photosItem : photosList) {
                        Long cacheItemIndexphotos = cache.get(photosItem);
                        if (cacheItemIndexphotos == null) {
                            cacheItemIndexphotos = MDWPhotoEntityRealmProxy.insert(realm, photosItem, cache);
                        }
                        // Appends each photo's row index in list order.
                        LinkView.nativeAdd(photosNativeLinkViewPtr, cacheItemIndexphotos);
                    }
                }

                RealmList<com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity> selectedPhotosList = ((MDWActivityEntityRealmProxyInterface) object).realmGet$selectedPhotos();
                if (selectedPhotosList != null) {
                    long selectedPhotosNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.selectedPhotosIndex, rowIndex);
                    for (com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity selectedPhotosItem : selectedPhotosList) {
                        Long cacheItemIndexselectedPhotos = cache.get(selectedPhotosItem);
                        if (cacheItemIndexselectedPhotos == null) {
                            cacheItemIndexselectedPhotos = MDWPhotoEntityRealmProxy.insert(realm, selectedPhotosItem, cache);
                        }
                        // Appends selected photos, which may also appear in photos, by row index.
                        LinkView.nativeAdd(selectedPhotosNativeLinkViewPtr, cacheItemIndexselectedPhotos);
                    }
                }

                String realmGet$countryCode = ((MDWActivityEntityRealmProxyInterface) object).realmGet$countryCode();
                if (realmGet$countryCode != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.countryCodeIndex, rowIndex, realmGet$countryCode, false);
                }

                java.util.Date realmGet$start_time = ((MDWActivityEntityRealmProxyInterface) object).realmGet$start_time();
                if (realmGet$start_time != null) {
                    // Null dates are skipped as in the single insert.
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.start_timeIndex, rowIndex, realmGet$start_time.getTime(), false);
                }

                java.util.Date realmGet$end_time = ((MDWActivityEntityRealmProxyInterface) object).realmGet$end_time();
                if (realmGet$end_time != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.end_timeIndex, rowIndex, realmGet$end_time.getTime(), false);
                }

                java.util.Date realmGet$time = ((MDWActivityEntityRealmProxyInterface) object).realmGet$time();
                if (realmGet$time != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.timeIndex, rowIndex, realmGet$time.getTime(), false);
                }
                // Primitive fields are written for every object with the false flag.
                Table.nativeSetLong(tableNativePtr, columnInfo.timeZoneIndex, rowIndex, ((MDWActivityEntityRealmProxyInterface) object).realmGet$timeZone(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.nowStatusIndex, rowIndex, ((MDWActivityEntityRealmProxyInterface) object).realmGet$nowStatus(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.changeDateIndex, rowIndex, ((MDWActivityEntityRealmProxyInterface) object).realmGet$changeDate(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.GPSSavedIndex, rowIndex, ((MDWActivityEntityRealmProxyInterface) object).realmGet$GPSSaved(), false);
            }
        }
    }

    /**
     * Like insert, but an existing row with the same id is overwritten instead of rejected. Every
     * field is written, nulls included, and all three lists are cleared before relinking, so the
     * row ends as an exact image of object.
     */
    public static long insertOrUpdate(Realm realm, com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWActivityEntity object, Map<RealmModel, Long> cache) {
        // A managed object of the same Realm returns its row index and is not rewritten.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWActivityEntity.class);
        long tableNativePtr = table.getNativePtr();
        MDWActivityEntityColumnInfo columnInfo = (MDWActivityEntityColumnInfo) realm.schema.getColumnInfo(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWActivityEntity.class);
        long pkColumnIndex = table.getPrimaryKey();
        long rowIndex = Table.NO_MATCH;
        Object primaryKeyValue = ((Object) ((MDWActivityEntityRealmProxyInterface) object).realmGet$id());

        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((MDWActivityEntityRealmProxyInterface) object).realmGet$id());
        }
        // The row is created only when no row has this id; otherwise the row found is reused.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(realm.sharedRealm, table, ((MDWActivityEntityRealmProxyInterface) object).realmGet$id());
        }
        cache.put(object, rowIndex);

        com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWDeviceEntity realmGet$adevice = ((MDWActivityEntityRealmProxyInterface) object).realmGet$device();
        if (realmGet$adevice != null) {
            Long cacheadevice = cache.get(realmGet$adevice);
            if (cacheadevice == null) {
                // Nested objects also go through insertOrUpdate, so a device with an existing key
                // is updated in place.
                cacheadevice = MDWDeviceEntityRealmProxy.insertOrUpdate(realm, realmGet$adevice, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.deviceIndex, rowIndex, cacheadevice, false);
        } else {
            // A null device clears any old link, which insert never needs to do on a fresh row.
            Table.nativeNullifyLink(tableNativePtr, columnInfo.deviceIndex, rowIndex);
        }

        String realmGet$title = ((MDWActivityEntityRealmProxyInterface) object).realmGet$title();
        if (realmGet$title != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.titleIndex, rowIndex, realmGet$title, false);
        } else {
            // Null is written explicitly, so an old title does not survive the update.
            Table.nativeSetNull(tableNativePtr, columnInfo.titleIndex, rowIndex, false);
        }

        long courseNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.courseIndex, rowIndex);
        // Clearing first makes the list match courseList: stored [n1, n2] with new [n3] ends as
        // [n3], and a null list ends empty.
        LinkView.nativeClear(courseNativeLinkViewPtr);
        RealmList<com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWNodeEntity> courseList = ((MDWActivityEntityRealmProxyInterface) object).realmGet$course();
        if (courseList != null) {
            for (com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWNodeEntity courseItem : courseList) {
                Long cacheItemIndexcourse = cache.get(courseItem);
                if (cacheItemIndexcourse == null) {
                    cacheItemIndexcourse = MDWNodeEntityRealmProxy.insertOrUpdate(realm, courseItem, cache);
                }
                LinkView.nativeAdd(courseNativeLinkViewPtr, cacheItemIndexcourse);
            }
        }

        long photosNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.photosIndex, rowIndex);
        // Photos are cleared and relinked the same way, so removed photos lose their link while
        // their rows remain.
        LinkView.nativeClear(photosNativeLinkViewPtr);
        RealmList<com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity> photosList = ((MDWActivityEntityRealmProxyInterface) object).realmGet$photos();
        if (photosList != null) {
            for (com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity photosItem : photosList) {
                Long cacheItemIndexphotos = cache.get(photosItem);
                if (cacheItemIndexphotos == null) {
                    cacheItemIndexphotos = MDWPhotoEntityRealmProxy.insertOrUpdate(realm, photosItem, cache);
                }
                LinkView.nativeAdd(photosNativeLinkViewPtr, cacheItemIndexphotos);
            }
        }

        long selectedPhotosNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.selectedPhotosIndex, rowIndex);
        // selectedPhotos is cleared independently of photos.
        LinkView.nativeClear(selectedPhotosNativeLinkViewPtr);
        RealmList<com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity> selectedPhotosList = ((MDWActivityEntityRealmProxyInterface) object).realmGet$selectedPhotos();
        if (selectedPhotosList != null) {
            for (com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity selectedPhotosItem : selectedPhotosList) {
                Long cacheItemIndexselectedPhotos = cache.get(selectedPhotosItem);
                if (cacheItemIndexselectedPhotos == null) {
                    cacheItemIndexselectedPhotos = MDWPhotoEntityRealmProxy.insertOrUpdate(realm, selectedPhotosItem, cache);
                }
                LinkView.nativeAdd(selectedPhotosNativeLinkViewPtr, cacheItemIndexselectedPhotos);
            }
        }

        String realmGet$countryCode = ((MDWActivityEntityRealmProxyInterface) object).realmGet$countryCode();
        if (realmGet$countryCode != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.countryCodeIndex, rowIndex, realmGet$countryCode, false);
        } else {
            // countryCode is also reset to null when the object holds no value.
            Table.nativeSetNull(tableNativePtr, columnInfo.countryCodeIndex, rowIndex, false);
        }

        java.util.Date realmGet$start_time = ((MDWActivityEntityRealmProxyInterface) object).realmGet$start_time();
        if (realmGet$start_time != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.start_timeIndex, rowIndex, realmGet$start_time.getTime(), false);
        } else {
            // Date fields are reset to null as well, keeping the row in step with the object.
            Table.nativeSetNull(tableNativePtr, columnInfo.start_timeIndex, rowIndex, false);
        }

        java.util.Date realmGet$end_time = ((MDWActivityEntityRealmProxyInterface) object).realmGet$end_time();
        if (realmGet$end_time != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.end_timeIndex, rowIndex, realmGet$end_time.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.end_timeIndex, rowIndex, false);
        }

        java.util.Date realmGet$time = ((MDWActivityEntityRealmProxyInterface) object).realmGet$time();
        if (realmGet$time != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.timeIndex, rowIndex, realmGet$time.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.timeIndex, rowIndex, false);
        }
        // Primitive fields are overwritten for each call.
        Table.nativeSetLong(tableNativePtr, columnInfo.timeZoneIndex, rowIndex, ((MDWActivityEntityRealmProxyInterface) object).realmGet$timeZone(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.nowStatusIndex, rowIndex, ((MDWActivityEntityRealmProxyInterface) object).realmGet$nowStatus(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.changeDateIndex, rowIndex, ((MDWActivityEntityRealmProxyInterface) object).realmGet$changeDate(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.GPSSavedIndex, rowIndex, ((MDWActivityEntityRealmProxyInterface) object).realmGet$GPSSaved(), false);
        return rowIndex;
    }

    /**
     * Bulk form of insertOrUpdate. Each object goes through the same steps as the single method;
     * objects already in cache are skipped, and managed objects of this Realm are only recorded.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWActivityEntity.class);
        long tableNativePtr = table.getNativePtr();
        MDWActivityEntityColumnInfo columnInfo = (MDWActivityEntityColumnInfo) realm.schema.getColumnInfo(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWActivityEntity.class);
        long pkColumnIndex = table.getPrimaryKey();
        com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWActivityEntity object = null;
        while (objects.hasNext()) {
            object = (com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWActivityEntity) objects.next();
            // An activity reached earlier in this call, directly or as a nested object, is not
            // written twice.
            if (!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = Table.NO_MATCH;
                Object primaryKeyValue = ((Object) ((MDWActivityEntityRealmProxyInterface) object).realmGet$id());

                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((MDWActivityEntityRealmProxyInterface) object).realmGet$id());
                }
                if (rowIndex == Table.NO_MATCH) {
                    // A new row is made only for an id not yet in the table; a found row is
                    // overwritten.
                    rowIndex = OsObject.createRowWithPrimaryKey(realm.sharedRealm, table, ((MDWActivityEntityRealmProxyInterface) object).realmGet$id());
                }
                cache.put(object, rowIndex);

                com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWDeviceEntity realmGet$adevice = ((MDWActivityEntityRealmProxyInterface) object).realmGet$device();
                if (realmGet$adevice != null) {
                    Long cacheadevice = cache.get(realmGet$adevice);
                    if (cacheadevice == null) {
                        // Nested devices are inserted or updated through the device proxy and then
                        // linked.
                        cacheadevice = MDWDeviceEntityRealmProxy.insertOrUpdate(realm, realmGet$adevice, cache);
                    }
                    Table.nativeSetLink(tableNativePtr, columnInfo.deviceIndex, rowIndex, cacheadevice, false);
                } else {
                    // Clears a stale device link when the object has none.
                    Table.nativeNullifyLink(tableNativePtr, columnInfo.deviceIndex, rowIndex);
                }

                String realmGet$title = ((MDWActivityEntityRealmProxyInterface) object).realmGet$title();
                if (realmGet$title != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.titleIndex, rowIndex, realmGet$title, false);
                } else {
                    // Writes null for a missing title so the row matches the object.
                    Table.nativeSetNull(tableNativePtr, columnInfo.titleIndex, rowIndex, false);
                }

                long courseNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.courseIndex, rowIndex);
                // Course links are cleared before the new ones are appended, as in the single
                // method.
                LinkView.nativeClear(courseNativeLinkViewPtr);
                RealmList<com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWNodeEntity> courseList = ((MDWActivityEntityRealmProxyInterface) object).realmGet$course();
                if (courseList != null) {
                    for (com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWNodeEntity courseItem : courseList) {
                        Long cacheItemIndexcourse = cache.get(courseItem);
                        if (cacheItemIndexcourse == null) {
                            cacheItemIndexcourse = MDWNodeEntityRealmProxy.insertOrUpdate(realm, courseItem, cache);
                        }
                        LinkView.nativeAdd(courseNativeLinkViewPtr, cacheItemIndexcourse);
                    }
                }

                long photosNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.photosIndex, rowIndex);
                // Photos list cleared, then refilled from the object.
                LinkView.nativeClear(photosNativeLinkViewPtr);
                RealmList<com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity> photosList = ((MDWActivityEntityRealmProxyInterface) object).realmGet$photos();
                if (photosList != null) {
                    for (com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity photosItem : photosList) {
                        Long cacheItemIndexphotos = cache.get(photosItem);
                        if (cacheItemIndexphotos == null) {
                            cacheItemIndexphotos = MDWPhotoEntityRealmProxy.insertOrUpdate(realm, photosItem, cache);
                        }
                        LinkView.nativeAdd(photosNativeLinkViewPtr, cacheItemIndexphotos);
                    }
                }

                long selectedPhotosNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.selectedPhotosIndex, rowIndex);
                // Selected photos cleared, then refilled from the object.
                LinkView.nativeClear(selectedPhotosNativeLinkViewPtr);
                RealmList<com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity> selectedPhotosList = ((MDWActivityEntityRealmProxyInterface) object).realmGet$selectedPhotos();
                if (selectedPhotosList != null) {
                    for (com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity selectedPhotosItem : selectedPhotosList) {
                        Long cacheItemIndexselectedPhotos = cache.get(selectedPhotosItem);
                        if (cacheItemIndexselectedPhotos == null) {
                            cacheItemIndexselectedPhotos = MDWPhotoEntityRealmProxy.insertOrUpdate(realm, selectedPhotosItem, cache);
                        }
                        LinkView.nativeAdd(selectedPhotosNativeLinkViewPtr, cacheItemIndexselectedPhotos);
                    }
                }

                String realmGet$countryCode = ((MDWActivityEntityRealmProxyInterface) object).realmGet$countryCode();
                if (realmGet$countryCode != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.countryCodeIndex, rowIndex, realmGet$countryCode, false);
                } else {
                    // countryCode is set to null when absent.
                    Table.nativeSetNull(tableNativePtr, columnInfo.countryCodeIndex, rowIndex, false);
                }

                java.util.Date realmGet$start_time = ((MDWActivityEntityRealmProxyInterface) object).realmGet$start_time();
                if (realmGet$start_time != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.start_timeIndex, rowIndex, realmGet$start_time.getTime(), false);
                } else {
                    // Each date field is nulled when the object holds no value.
                    Table.nativeSetNull(tableNativePtr, columnInfo.start_timeIndex, rowIndex, false);
                }

                java.util.Date realmGet$end_time = ((MDWActivityEntityRealmProxyInterface) object).realmGet$end_time();
                if (realmGet$end_time != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.end_timeIndex, rowIndex, realmGet$end_time.getTime(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.end_timeIndex, rowIndex, false);
                }

                java.util.Date realmGet$time = ((MDWActivityEntityRealmProxyInterface) object).realmGet$time();
                if (realmGet$time != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.timeIndex, rowIndex, realmGet$time.getTime(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.timeIndex, rowIndex, false);
                }
                // Primitives are overwritten for each object processed.
                Table.nativeSetLong(tableNativePtr, columnInfo.timeZoneIndex, rowIndex, ((MDWActivityEntityRealmProxyInterface) object).realmGet$timeZone(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.nowStatusIndex, rowIndex, ((MDWActivityEntityRealmProxyInterface) object).realmGet$nowStatus(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.changeDateIndex, rowIndex, ((MDWActivityEntityRealmProxyInterface) object).realmGet$changeDate(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.GPSSavedIndex, rowIndex, ((MDWActivityEntityRealmProxyInterface) object).realmGet$GPSSaved(), false);
            }
        }
    }

    /**
     * Builds an unmanaged copy of a managed activity, following links down to maxDepth. Depth
     * counts from this object at currentDepth. Objects beyond maxDepth come back as null, and at
     * maxDepth itself the lists are set to null rather than copied. cache keeps one copy per
     * managed object, together with the shallowest depth at which it was reached.
     */
    public static com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWActivityEntity createDetachedCopy(com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWActivityEntity realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // Example with maxDepth 1: the activity at depth 0 copies its device at depth 1, and that
        // device's own links, at depth 2, become null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWActivityEntity unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWActivityEntity();
            // Cached before its fields are filled, so a link cycle back here returns this same
            // copy instead of recursing.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, (RealmModel) unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                // An object met again at the same depth or deeper is returned as it is, already
                // filled at least as deeply.
                return (com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWActivityEntity) cachedObject.object;
            }
            // Example: an object first copied at depth 2 and met again at depth 1 is refilled from
            // depth 1, which gives its links one more level.
            unmanagedObject = (com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWActivityEntity) cachedObject.object;
            // Recording the shallower depth means later visits at that depth or deeper reuse the
            // copy.
            cachedObject.minDepth = currentDepth;
        }
        ((MDWActivityEntityRealmProxyInterface) unmanagedObject).realmSet$id(((MDWActivityEntityRealmProxyInterface) realmObject).realmGet$id());

        // Deep copy of device
        ((MDWActivityEntityRealmProxyInterface) unmanagedObject).realmSet$device(MDWDeviceEntityRealmProxy.createDetachedCopy(((MDWActivityEntityRealmProxyInterface) realmObject).realmGet$device(), currentDepth + 1, maxDepth, cache));
        ((MDWActivityEntityRealmProxyInterface) unmanagedObject).realmSet$title(((MDWActivityEntityRealmProxyInterface) realmObject).realmGet$title());

        // Deep copy of course
        if (currentDepth == maxDepth) {
            ((MDWActivityEntityRealmProxyInterface) unmanagedObject).realmSet$course(null);
        } else {
            // Below maxDepth each item is copied at the next depth into a new unmanaged list,
            // which is set on the copy before it is filled.
            RealmList<com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWNodeEntity> managedcourseList = ((MDWActivityEntityRealmProxyInterface) realmObject).realmGet$course();
            RealmList<com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWNodeEntity> unmanagedcourseList = new RealmList<com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWNodeEntity>();
            ((MDWActivityEntityRealmProxyInterface) unmanagedObject).realmSet$course(unmanagedcourseList);
            int nextDepth = currentDepth + 1;
            // The size is read once before the loop, and items are fetched by index in the managed
            // list's order.
            int size = managedcourseList.size();
            for (int i = 0; i < size; i++) {
                com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWNodeEntity item = MDWNodeEntityRealmProxy.createDetachedCopy(managedcourseList.get(i), nextDepth, maxDepth, cache);
                unmanagedcourseList.add(item);
            }
        }

        // Deep copy of photos
        if (currentDepth == maxDepth) {
            ((MDWActivityEntityRealmProxyInterface) unmanagedObject).realmSet$photos(null);
        } else {
            // Photos are copied the same way, each at depth currentDepth + 1.
            RealmList<com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity> managedphotosList = ((MDWActivityEntityRealmProxyInterface) realmObject).realmGet$photos();
            RealmList<com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity> unmanagedphotosList = new RealmList<com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity>();
            ((MDWActivityEntityRealmProxyInterface) unmanagedObject).realmSet$photos(unmanagedphotosList);
            int nextDepth = currentDepth + 1;
            int size = managedphotosList.size();
            for (int i = 0; i < size; i++) {
                com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity item = MDWPhotoEntityRealmProxy.createDetachedCopy(managedphotosList.get(i), nextDepth, maxDepth, cache);
                unmanagedphotosList.add(item);
            }
        }

        // Deep copy of selectedPhotos
        if (currentDepth == maxDepth) {
            ((MDWActivityEntityRealmProxyInterface) unmanagedObject).realmSet$selectedPhotos(null);
        } else {
            // selectedPhotos share the cache with photos, so a photo in both lists maps to one
            // unmanaged object.
            RealmList<com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity> managedselectedPhotosList = ((MDWActivityEntityRealmProxyInterface) realmObject).realmGet$selectedPhotos();
            RealmList<com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity> unmanagedselectedPhotosList = new RealmList<com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity>();
            ((MDWActivityEntityRealmProxyInterface) unmanagedObject).realmSet$selectedPhotos(unmanagedselectedPhotosList);
            int nextDepth = currentDepth + 1;
            int size = managedselectedPhotosList.size();
            for (int i = 0; i < size; i++) {
                com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity item = MDWPhotoEntityRealmProxy.createDetachedCopy(managedselectedPhotosList.get(i), nextDepth, maxDepth, cache);
                unmanagedselectedPhotosList.add(item);
            }
        }

        ((MDWActivityEntityRealmProxyInterface) unmanagedObject).realmSet$countryCode(((MDWActivityEntityRealmProxyInterface) realmObject).realmGet$countryCode());
        ((MDWActivityEntityRealmProxyInterface) unmanagedObject).realmSet$start_time(((MDWActivityEntityRealmProxyInterface) realmObject).realmGet$start_time());
        ((MDWActivityEntityRealmProxyInterface) unmanagedObject).realmSet$end_time(((MDWActivityEntityRealmProxyInterface) realmObject).realmGet$end_time());
        ((MDWActivityEntityRealmProxyInterface) unmanagedObject).realmSet$time(((MDWActivityEntityRealmProxyInterface) realmObject).realmGet$time());
        ((MDWActivityEntityRealmProxyInterface) unmanagedObject).realmSet$timeZone(((MDWActivityEntityRealmProxyInterface) realmObject).realmGet$timeZone());
        ((MDWActivityEntityRealmProxyInterface) unmanagedObject).realmSet$nowStatus(((MDWActivityEntityRealmProxyInterface) realmObject).realmGet$nowStatus());
        ((MDWActivityEntityRealmProxyInterface) unmanagedObject).realmSet$changeDate(((MDWActivityEntityRealmProxyInterface) realmObject).realmGet$changeDate());
        ((MDWActivityEntityRealmProxyInterface) unmanagedObject).realmSet$GPSSaved(((MDWActivityEntityRealmProxyInterface) realmObject).realmGet$GPSSaved());
        // Scalar fields are copied at every depth; only links are limited by maxDepth.
        return unmanagedObject;
    }

    /**
     * Overwrites every field of the managed realmObject with the values of newObject, leaving only
     * id untouched. Links are resolved through cache first and otherwise through copyOrUpdate with
     * update forced to true, so nested objects with existing keys are updated too.
     */
    static com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWActivityEntity update(Realm realm, com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWActivityEntity realmObject, com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWActivityEntity newObject, Map<RealmModel, RealmObjectProxy> cache) {
        com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWDeviceEntity adeviceObj = ((MDWActivityEntityRealmProxyInterface) newObject).realmGet$device();
        if (adeviceObj == null) {
            ((MDWActivityEntityRealmProxyInterface) realmObject).realmSet$device(null);
        } else {
            // A device already handled in this operation is linked from cache rather than
            // processed again.
            com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWDeviceEntity cachedadevice = (com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWDeviceEntity) cache.get(adeviceObj);
            if (cachedadevice != null) {
                ((MDWActivityEntityRealmProxyInterface) realmObject).realmSet$device(cachedadevice);
            } else {
                ((MDWActivityEntityRealmProxyInterface) realmObject).realmSet$device(MDWDeviceEntityRealmProxy.copyOrUpdate(realm, adeviceObj, true, cache));
            }
        }
        ((MDWActivityEntityRealmProxyInterface) realmObject).realmSet$title(((MDWActivityEntityRealmProxyInterface) newObject).realmGet$title());
        RealmList<com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWNodeEntity> courseList = ((MDWActivityEntityRealmProxyInterface) newObject).realmGet$course();
        RealmList<com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWNodeEntity> courseRealmList = ((MDWActivityEntityRealmProxyInterface) realmObject).realmGet$course();
        // Cleared before refilling: the managed list ends with exactly newObject's items, and a
        // null source list leaves it empty.
        courseRealmList.clear();
        if (courseList != null) {
            for (int i = 0; i < courseList.size(); i++) {
                com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWNodeEntity courseItem = courseList.get(i);
                com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWNodeEntity cachecourse = (com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWNodeEntity) cache.get(courseItem);
                if (cachecourse != null) {
                    courseRealmList.add(cachecourse);
                } else {
                    // update is forced to true here, regardless of the flag the top-level call
                    // received.
                    courseRealmList.add(MDWNodeEntityRealmProxy.copyOrUpdate(realm, courseItem, true, cache));
                }
            }
        }
        RealmList<com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity> photosList = ((MDWActivityEntityRealmProxyInterface) newObject).realmGet$photos();
        RealmList<com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity> photosRealmList = ((MDWActivityEntityRealmProxyInterface) realmObject).realmGet$photos();
        // Photos are cleared and rebuilt from newObject in the same way.
        photosRealmList.clear();
        if (photosList != null) {
            for (int i = 0; i < photosList.size(); i++) {
                com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity photosItem = photosList.get(i);
                com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity cachephotos = (com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity) cache.get(photosItem);
                if (cachephotos != null) {
                    photosRealmList.add(cachephotos);
                } else {
                    photosRealmList.add(MDWPhotoEntityRealmProxy.copyOrUpdate(realm, photosItem, true, cache));
                }
            }
        }
        RealmList<com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity> selectedPhotosList = ((MDWActivityEntityRealmProxyInterface) newObject).realmGet$selectedPhotos();
        RealmList<com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity> selectedPhotosRealmList = ((MDWActivityEntityRealmProxyInterface) realmObject).realmGet$selectedPhotos();
        // selectedPhotos is rebuilt independently of photos.
        selectedPhotosRealmList.clear();
        if (selectedPhotosList != null) {
            for (int i = 0; i < selectedPhotosList.size(); i++) {
                com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity selectedPhotosItem = selectedPhotosList.get(i);
                com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity cacheselectedPhotos = (com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity) cache.get(selectedPhotosItem);
                if (cacheselectedPhotos != null) {
                    selectedPhotosRealmList.add(cacheselectedPhotos);
                } else {
                    selectedPhotosRealmList.add(MDWPhotoEntityRealmProxy.copyOrUpdate(realm, selectedPhotosItem, true, cache));
                }
            }
        }
        ((MDWActivityEntityRealmProxyInterface) realmObject).realmSet$countryCode(((MDWActivityEntityRealmProxyInterface) newObject).realmGet$countryCode());
        ((MDWActivityEntityRealmProxyInterface) realmObject).realmSet$start_time(((MDWActivityEntityRealmProxyInterface) newObject).realmGet$start_time());
        ((MDWActivityEntityRealmProxyInterface) realmObject).realmSet$end_time(((MDWActivityEntityRealmProxyInterface) newObject).realmGet$end_time());
        ((MDWActivityEntityRealmProxyInterface) realmObject).realmSet$time(((MDWActivityEntityRealmProxyInterface) newObject).realmGet$time());
        ((MDWActivityEntityRealmProxyInterface) realmObject).realmSet$timeZone(((MDWActivityEntityRealmProxyInterface) newObject).realmGet$timeZone());
        ((MDWActivityEntityRealmProxyInterface) realmObject).realmSet$nowStatus(((MDWActivityEntityRealmProxyInterface) newObject).realmGet$nowStatus());
        ((MDWActivityEntityRealmProxyInterface) realmObject).realmSet$changeDate(((MDWActivityEntityRealmProxyInterface) newObject).realmGet$changeDate());
        ((MDWActivityEntityRealmProxyInterface) realmObject).realmSet$GPSSaved(((MDWActivityEntityRealmProxyInterface) newObject).realmGet$GPSSaved());
        // Returns the same managed object that was passed in, now holding the new values.
        return realmObject;
    }

    /**
     * Shows scalar fields by value, the device only as its type name or null, and each list only
     * as its size, so nested objects are never expanded. An invalid object yields a fixed text
     * without touching its row.
     */
    @Override
    public String toString() {
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("MDWActivityEntity = proxy[");
        stringBuilder.append("{id:");
        stringBuilder.append(realmGet$id());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{device:");
        // Only the type name is printed, which also avoids reading the linked row.
        stringBuilder.append(realmGet$device() != null ? "MDWDeviceEntity" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{title:");
        stringBuilder.append(realmGet$title() != null ? realmGet$title() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{course:");
        // Lists appear as their size only; for example, three nodes print as
        // RealmList<MDWNodeEntity>[3].
        stringBuilder.append("RealmList<MDWNodeEntity>[").append(realmGet$course().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{photos:");
        stringBuilder.append("RealmList<MDWPhotoEntity>[").append(realmGet$photos().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{selectedPhotos:");
        stringBuilder.append("RealmList<MDWPhotoEntity>[").append(realmGet$selectedPhotos().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{countryCode:");
        stringBuilder.append(realmGet$countryCode() != null ? realmGet$countryCode() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{start_time:");
        stringBuilder.append(realmGet$start_time() != null ? realmGet$start_time() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{end_time:");
        stringBuilder.append(realmGet$end_time() != null ? realmGet$end_time() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{time:");
        stringBuilder.append(realmGet$time() != null ? realmGet$time() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{timeZone:");
        stringBuilder.append(realmGet$timeZone());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{nowStatus:");
        stringBuilder.append(realmGet$nowStatus());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{changeDate:");
        stringBuilder.append(realmGet$changeDate());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{GPSSaved:");
        stringBuilder.append(realmGet$GPSSaved());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Gives other proxies and Realm helpers this object's Realm and row, as used by the same-Realm
     * checks in the setters above.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Combines file path, table name and row index using the usual 17 and 31 scheme, so two
     * proxies of the same row hash alike, consistent with equals. The 64-bit index is folded:
     * 0x100000002 becomes (0x100000002 ^ 0x1) cast to int, which is 3.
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
     * Two proxies are equal when they share the class, the file path, the table name and the row
     * index. Field values are not compared, so two different rows with identical contents are not
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MDWActivityEntityRealmProxy aMDWActivityEntity = (MDWActivityEntityRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aMDWActivityEntity.proxyState.getRealm$realm().getPath();
        // Null-aware comparison in which two null paths count as equal.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aMDWActivityEntity.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Row indexes are compared last, after the cheaper path and table tests have passed.
        if (proxyState.getRow$realm().getIndex() != aMDWActivityEntity.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}
