/*
 * Implements the cache callback that builds one day's 48 half-hour activity slots. createHourList
 * reads the day's StepTrackerEntity records in order and advances a slot index alongside them. A
 * slot that has no record gets an empty ActivityHourModel stamped at midnight plus 30 minutes per
 * slot. A slot that has a record gets a filled model built from that record. Once the records run
 * out, the remaining slots up to 47 are padded with empty models.
 */
package com.dradania.gshockplus2.ext.steptracker.domain.usecase.activity;

import com.dradania.gshockplus2.ext.steptracker.data.cache.ActivityDataCache;
import com.dradania.gshockplus2.ext.steptracker.data.datasource.StepTrackerDataSource;
import com.dradania.gshockplus2.ext.steptracker.data.entity.StepTrackerEntity;
import com.dradania.gshockplus2.ext.steptracker.domain.model.ActivityHourModel;
import com.dradania.gshockplus2.ext.steptracker.domain.model.StopwatchModel;
import com.dradania.gshockplus2.ext.steptracker.domain.usecase.util.CalendarUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ActivityDataCacheObserver implements ActivityDataCache.ActivityCacheObserver
{
		// 一日の時間帯数(30分毎)
		private static final int HOUR_DATA_NUM = 48;

		public ActivityDataCacheObserver() {
		}

		@Override
		public List<ActivityHourModel> createHourList(Calendar cal, float bmr, float kcalPerMet, long calorieCountLastTime) {
			// 時間帯毎のアクティビティデータを作成する
			List<ActivityHourModel> values = new ArrayList<ActivityHourModel>();

			// StepTrackerデータを取得
			List<StepTrackerEntity> vlist = StepTrackerDataSource.getDayStepTracker(cal);

			// ストップウォッチデータを取得
			List<StopwatchModel> stList = getDayStopwatchList(cal);

			// Cloned so the caller's Calendar is not modified; the clone is moved back to local
			// midnight, which is the base for the timestamps of empty slots.
			Calendar startDayTime = (Calendar)cal.clone();
			startDayTime.set(Calendar.HOUR_OF_DAY, 0);
			startDayTime.set(Calendar.MINUTE, 0);
			startDayTime.set(Calendar.SECOND, 0);
			startDayTime.set(Calendar.MILLISECOND, 0);
			long startTime = startDayTime.getTimeInMillis();
			// Reused scratch Calendar that turns each record's date into a slot index through
			// CalendarUtil.getHourIndex.
			Calendar cal2 = (Calendar)cal.clone();

			int valueIndex = 0;
			// A null result from the data source counts as no records, so the main loop is skipped
			// and the padding loop builds all 48 empty slots.
			int valueSize = vlist == null ? 0: vlist.size();

			int hourIndex = 0;
			// Worked case, records in slots 2, 2 and 5: slots 0 and 1 are padded and slot 2 is
			// built from the first record. The second slot-2 record is skipped because 2 <
			// hourIndex 3. Slots 3 and 4 are padded and slot 5 is filled, then padding covers
			// slots 6 to 47.
			for ( ; hourIndex < HOUR_DATA_NUM && valueIndex < valueSize; hourIndex++) {
				// データが存在する
				StepTrackerEntity svalue = vlist.get(valueIndex);
				Date date = svalue.getMeasureDate();
				cal2.setTime(date);

				int recordHourIndex = CalendarUtil.getHourIndex(cal2);
				// Skips records whose slot has already been passed, so only the first record for a
				// slot is used. The pre-increment also moves past the record that was just
				// consumed.
				for ( ; recordHourIndex < hourIndex && ++valueIndex < valueSize; ) {
					// 該当hourIndexでないので次のデータを取得
					svalue = vlist.get(valueIndex);
					date = svalue.getMeasureDate();
					cal2.setTime(date);
					recordHourIndex = CalendarUtil.getHourIndex(cal2);
				}
				// The skip loop used up every record. hourIndex is left unchanged because the
				// current slot has not been filled, so padding starts with it.
				if (valueIndex >= valueSize) {
					// データ終了
					break;
				}

				// recordHourIndex >= hourIndex
				// 合っていない時間帯を処理
				for ( ; recordHourIndex > hourIndex && hourIndex < HOUR_DATA_NUM; hourIndex++) {
					// 30 * 60 * 1000 is 1,800,000 ms per slot. Slot 3 gives midnight plus
					// 5,400,000 ms, which is 01:30. The largest product, 47 * 1,800,000, fits in
					// an int.
					date = new Date(startTime + (hourIndex * 30 * 60 * 1000));
					ActivityHourModel hm = new ActivityHourModel(
														date,
														hourIndex,
														null,
														stList,
														 bmr,
														 kcalPerMet,
														false,
														calorieCountLastTime);
					values.add(hm);
				}
				// Reached when the record's slot index is 48 or more. The record is dropped, and
				// the padding loop below then adds nothing.
				if (hourIndex >= HOUR_DATA_NUM) {
					// 一日終了
					break;
				}
				date = svalue.getMeasureDate();
				// recordHourIndex == hourIndex
				ActivityHourModel vhm = new ActivityHourModel(
																		date,
																		recordHourIndex,
																		svalue,
																		stList,
																		 bmr,
																		 kcalPerMet,
																		 true,
																		 calorieCountLastTime);

				// 日にちが異なる可能性があるので、正しいhourIndexのものが存在するか確認する
				boolean isFind = false;
				for (ActivityHourModel tm: values) {
					if (tm.getHourIndex() == recordHourIndex) {
						// すでにデータが存在する
						values.remove(tm);

						// データを追加する
						tm = tm.add(date, recordHourIndex, vhm);
						values.add(tm);
						isFind = true;
						break;
					}
				}
				if (!isFind) {
					// 新しく追加する
					values.add(vhm);
				}

				// A break skips the for-loop's own increment, so hourIndex is advanced here by
				// hand. Without it the slot just filled would be padded a second time.
				valueIndex++;
				if ((valueIndex) >= valueSize) {
					hourIndex++;
					break;
				}
			}

			// 足りない時間帯を補う
			for ( ; hourIndex < HOUR_DATA_NUM; hourIndex++) {
				Date date = new Date(startTime + (hourIndex * 30 * 60 * 1000));
				ActivityHourModel hm = new ActivityHourModel(
													date,
													hourIndex,
													null,
													stList,
													 bmr,
													 kcalPerMet,
													false,
													calorieCountLastTime);
				values.add(hm);
			}
			return values;
		}

	 /**
	  * Returns a new empty list for any date, so every ActivityHourModel built above receives no
	  * stopwatch entries.
	  */
	 private static List<StopwatchModel> getDayStopwatchList(Calendar calendar){
		 return new ArrayList<>();
	 }
}
