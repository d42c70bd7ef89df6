/*
 * Finds images that MediaStore added within a time range and mirrors each one in Realm as an
 * MDWPhotoEntity, creating rows that are missing. It also picks up to three representative photos
 * for an activity. list scans one range and getPhotoActivity uses it for a new activity.
 * updateActivityPhotos repeats the scan for each activity in one transaction and then saves them.
 * Photos flagged by delete stay in Realm but are left out of later results.
 */
package com.dradania.gshockplus2.ext.mudmaster.data.datasource;

import android.Manifest;
import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.ContextCompat;

import com.dradania.gshockplus2.ext.common.util.CommonApplication;
import com.dradania.gshockplus2.ext.common.util._Log;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWActivityEntity;
import com.dradania.gshockplus2.ext.mudmaster.data.entity.MDWPhotoEntity;
import com.dradania.gshockplus2.ext.mudmaster.xamarin.WatchIFReceptor;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MDWPhotoSource {

	/**
	 * When true, list ignores the given range, queries from zero to now and replaces each row's
	 * time.
	 */
	public static boolean debugmode = false;

	/**
	 * Returns the photos added between start and end (milliseconds) that are not flagged deleted,
	 * ordered newest taken first. Rows created here are managed objects written in this
	 * transaction.
	 */
	public static RealmList<MDWPhotoEntity> list(final long start, final long end) {
		_Log.d("start : " + start + ",end : " + end);
		long queryStart = start;
		long queryEnd = end;
		if (debugmode) {
			queryStart = 0;
			queryEnd = System.currentTimeMillis();
		}
		final ContentResolver cr = CommonApplication.getInstance().getApplicationContext()
		    .getContentResolver();
		final Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		// DATE_ADDED is in seconds, so the millisecond bounds are divided by 1000. Integer
		// division truncates, so 1,999 ms becomes "1". Both bounds are inclusive.
		final String[] selectionArgs = new String[] { queryStart / 1000 + "", queryEnd / 1000 + "" };
		final Cursor cursor = cr.query(uri, null, "date_added>=? and date_added<=?", selectionArgs, MediaStore.Images.Media.DATE_TAKEN + " DESC");
		final Realm realm = Realm.getDefaultInstance();
		final RealmList<MDWPhotoEntity> result = new RealmList<MDWPhotoEntity>();

		// With no cursor there is nothing to write, so the Realm is closed and an empty list is
		// returned.
		if (cursor == null) {
			realm.close();
			return result;
		}
		final int idIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
		int timeIndex = cursor
		    .getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
		final int dataIndex = cursor
		    .getColumnIndex(MediaStore.Images.Media.DATA);
		realm.beginTransaction();
		int i = 0;
		while (cursor.moveToNext()) {
			final long imageId = cursor.getLong(idIndex);
			final String path = cursor.getString(dataIndex);

			// The loop stops once the made-up time start + i·60,000 ms passes end; for example,
			// i=3 gives start+180,000.
			if (debugmode) {
				final long time = start + i * 1000 * 60;
				if (time > end) {
					break;
				}
				timeIndex = (int) time;
			}
			// A match needs id, path and taken time together, so an image whose path or time
			// changed gets a new entity.
			MDWPhotoEntity photoEntity = realm.where(MDWPhotoEntity.class).equalTo("id", imageId)
			    .equalTo("path", path).equalTo("time", cursor.getLong(timeIndex))
			    .findFirst();

			if (photoEntity == null) {
				photoEntity = realm.createObject(MDWPhotoEntity.class);
				photoEntity.setId(imageId);
				photoEntity.setPath(path);
				photoEntity.setTime(cursor.getLong(timeIndex));
				result.add(photoEntity);
			} else {
				// An existing entity flagged deleted is skipped, so a deletion holds across
				// rescans.
				if (!photoEntity.isDeleted()) {
					result.add(photoEntity);
				}
			}
			i++;
		}
		cursor.close();
		realm.commitTransaction();
		_Log.d("getMediaImages:" + result.size());

		return result;
	}

	/**
	 * Flags the matching rows deleted instead of removing them. Returns false for an empty list or
	 * on failure, and true even when no id matched.
	 */
	public static boolean delete(final List<Long> idList) {

		if (idList.size() == 0) {
			return false;
		}
		Realm realm = null;
		try {
			realm = Realm.getDefaultInstance();
			realm.beginTransaction();
			// The sized array gives the Long[] that in() expects.
			final Long[] array = new Long[idList.size()];
			final RealmResults<MDWPhotoEntity> entities = realm.where(MDWPhotoEntity.class).in("id", idList.toArray(array))
			    .findAll();
			for (final MDWPhotoEntity e : entities) {
				_Log.d("entity id:" + e.getId() + ",size:" + entities.size());
				e.setDeleted(true);
			}

			realm.commitTransaction();
		} catch (final Exception e) {
			if (realm != null) {
				realm.cancelTransaction();
			}
			return false;
		} finally {
			if (realm != null) {
				realm.close();
			}
		}

		return true;
	}

	/**
	 * Sorts the given list by time, oldest first, and returns detached copies from copyFromRealm.
	 * Returns an empty list if sorting or copying throws.
	 */
	public static List<MDWPhotoEntity> getSortedPhotoList(final RealmList<MDWPhotoEntity> list) {
		final List<MDWPhotoEntity> ret = new ArrayList<MDWPhotoEntity>();
		Realm realm = null;

		try {
			realm = Realm.getDefaultInstance();
			final RealmResults<MDWPhotoEntity> photoList = list.sort("time", Sort.ASCENDING);
			ret.addAll(realm.copyFromRealm(photoList));
		} catch (final Exception e) {
			e.printStackTrace();
		} finally {
			if (realm != null) {
				realm.close();
			}
		}

		return ret;
	}

	/**
	 * Creates an activity and, only if storage permission is granted, attaches every photo in the
	 * range. Without permission both lists stay empty.
	 */
	synchronized public static MDWActivityEntity getPhotoActivity(final Date startTime, final Date endTime) {
		final MDWActivityEntity entity = MDWActivitySource.create();
		final long start = startTime.getTime();
		final long end = endTime.getTime();
		final RealmList<MDWPhotoEntity> fiveList = new RealmList<MDWPhotoEntity>();

		if (checkStoragePermission()) {

			final RealmList<MDWPhotoEntity> photoEntityRealmList = MDWPhotoSource.list(start, end);
			entity.setPhotos(photoEntityRealmList);

			final int size = photoEntityRealmList.size();

			// The picks are first, middle (size/2) and last; size 5 gives indices 0, 2, 4, size 2
			// gives 0, 1, and size 1 gives 0. Index 0 is the newest taken.
			if (size > 0) {
				fiveList.add(photoEntityRealmList.get(0));

				if (size > 1) {
					if (size > 2) {
						fiveList.add(photoEntityRealmList.get(size / 2));
						fiveList.add(photoEntityRealmList.get(size - 1));
					} else {
						fiveList.add(photoEntityRealmList.get(1));
					}
				}
			}
		}

		entity.setSelectedPhotos(fiveList);

		return entity;
	}

	public static boolean checkStoragePermission() {
		final int checkResult = ContextCompat.checkSelfPermission(CommonApplication.getInstance()
		    .getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

		return (checkResult == PackageManager.PERMISSION_GRANTED);
	}

	/**
	 * For each activity, rescans its range and replaces its photos and selected photos, then saves
	 * the whole list in one transaction. Any exception cancels everything, so no activity is
	 * updated.
	 */
	synchronized public static void updateActivityPhotos(final List<MDWActivityEntity> activityList) {

		Realm realm = null;
		try {

			realm = Realm.getDefaultInstance();
			realm.beginTransaction();

			for (final MDWActivityEntity entity : activityList) {
				final long start = entity.getStart_time().getTime();

				long endTime;
				// START and CONTINUE activities have no end time yet, so their range ends at
				// getGTSDate; other activities use their end_time.
				if (entity.getNowStatus() == WatchIFReceptor.MissionLogStatus.START.getId()
				    || entity.getNowStatus() == WatchIFReceptor.MissionLogStatus.CONTINUE
				        .getId()) {
					endTime = MDWHomeSettingSource.getGTSDate().getTime();
				} else {
					endTime = entity.getEnd_time().getTime();
				}

				final ContentResolver cr = CommonApplication.getInstance().getApplicationContext()
				    .getContentResolver();
				final Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				final String[] selectionArgs = new String[] { start / 1000 + "", endTime / 1000 + "" };
				final Cursor cursor = cr.query(uri, null, "date_added>=? and date_added<=?", selectionArgs, MediaStore.Images.Media.DATE_TAKEN + " DESC");

				final RealmList<MDWPhotoEntity> result = new RealmList<MDWPhotoEntity>();
				// Without a cursor the activity keeps its previous photos.
				if (cursor == null) {
					continue;
				}

				final int idIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
				final int timeIndex = cursor
				    .getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
				final int dataIndex = cursor
				    .getColumnIndex(MediaStore.Images.Media.DATA);
				while (cursor.moveToNext()) {
					final long imageId = cursor.getLong(idIndex);
					final String path = cursor.getString(dataIndex);

					MDWPhotoEntity photoEntity = realm.where(MDWPhotoEntity.class).equalTo("id", imageId)
					    .equalTo("path", path).equalTo("time", cursor.getLong(timeIndex))
					    .findFirst();

					if (photoEntity == null) {
						photoEntity = realm.createObject(MDWPhotoEntity.class);
						photoEntity.setId(imageId);
						photoEntity.setPath(path);
						photoEntity.setTime(cursor.getLong(timeIndex));
						result.add(photoEntity);
					} else {
						if (!photoEntity.isDeleted()) {
							result.add(photoEntity);
						}
					}
				}

				cursor.close();
				entity.setPhotos(result);

				final RealmList<MDWPhotoEntity> fiveList = new RealmList<MDWPhotoEntity>();
				int size = result.size();
				if (size > 0) {
					fiveList.add(result.get(0));

					if (size > 1) {
						if (size > 2) {
							fiveList.add(result.get(size / 2));
							// After the decrement, size is the last index; for example, size 4
							// picks indices 0, 2, 3.
							size--;
							fiveList.add(result.get(size));
						} else {
							fiveList.add(result.get(1));
						}
					}
				}
				entity.setSelectedPhotos(fiveList);
			}
			// Runs after the loop so all the changed activities are written in the same commit.
			realm.copyToRealmOrUpdate(activityList);
			realm.commitTransaction();

		} catch (final Exception e) {
			if (realm != null) {
				realm.cancelTransaction();
			}
			e.printStackTrace();

		} finally {
			if (realm != null) {
				realm.close();
			}
		}

	}
}
