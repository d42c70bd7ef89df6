/*
 * Holds a table of daylight-saving rules, one 12-byte row per rule, read from a comma-separated
 * file whose first line is a header, and answers whether an instant is in summer time for a rule
 * number. Rule numbers 41 to 45 are computed by dedicated code and are never looked up in the
 * table. Any other number selects a row whose BCD fields fill in start and end Calendars for the
 * year of the instant being tested. A weekly scan followed by a minute-precision binary search
 * finds switch instants; these give a city's current or next period and are used to guess a rule
 * number from a platform TimeZone or from given start and end Calendars. Static loaders build
 * instances from a downloaded file or a bundled asset, and a validator checks a rule file's field
 * ranges and column sums.
 */
package com.dradania.casiolib.airdata.dstinfo;

import android.content.Context;
import android.text.format.DateFormat;

import com.dradania.casiolib.airdata.AirDataConfig.CheckFileResult;
import com.dradania.casiolib.airdata.AirDataConfig.DstInfoFiles.DstRule;
import com.dradania.casiolib.application.CasioLib;
import com.dradania.casiolib.ble.common.BleUtil;
import com.dradania.casiolib.gts.TimeCorrectInfo;
import com.dradania.casiolib.util.CasioLibUtil;
import com.dradania.casiolib.util.CasioLibUtil.DeviceType;
import com.dradania.casiolib.util.FileReader;
import com.dradania.casiolib.util.Log;
import com.dradania.casiolib.util.Log.Tag;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * DST Rule を保持するクラスです。
 * <p>
 */
public final class DstRules {

  // ============================================================
  // Constant values
  // ============================================================
  public static final boolean ENABLE_LOG = false;

  /**
   * Rule number meaning summer time is forced on. isSummerTime returns true for it, and getDstRule
   * returns {0, 0} for it without consulting the table.
   */
  public static final int DST_RULE_DST_ON = -1;

  /**
   * Highest rule number tried when guessing a rule. The guessing loops run from 0 up to and
   * including this value, so 46 numbers are tested.
   */
  private static final int DST_DEFINE_SIZE = 45;

  /**
   * Number of fields in a row. load skips rows with any other count, and the validator requires at
   * least this many.
   */
  private static final int DST_RULE_VALUE_LENGTH = 12;

  /**
   * Column positions inside each row: the rule number, then five start fields (BCD month, BCD day,
   * week byte, BCD hour, BCD minute), then the same five end fields, then a flag byte.
   */
  private static final int INDEX_NO = 0;

  private static final int INDEX_START_MONTH = 1;
  private static final int INDEX_START_DAY = 2;
  private static final int INDEX_START_WEEK = 3;
  private static final int INDEX_START_HOUR = 4;
  private static final int INDEX_START_MINUTE = 5;

  private static final int INDEX_END_MONTH = 6;
  private static final int INDEX_END_DAY = 7;
  private static final int INDEX_END_WEEK = 8;
  private static final int INDEX_END_HOUR = 9;
  private static final int INDEX_END_MINUTE = 10;

  private static final int INDEX_FLAG = 11;

  /**
   * A week byte packs the week of the month in its high nibble and the day of the week (0 to 6) in
   * its low nibble. For example, 0x20 reads as week 2 and day value 0, which becomes Calendar day
   * 1 (Sunday) after the +1.
   */
  private static final int BCD_BIT_SHIFT = 4;
  private static final int BCD_BIT_MASK = 0xF;

  /**
   * Byte value marking an unset field. A file value of 255 becomes this after the cast to byte,
   * and a row containing it anywhere counts as undefined.
   */
  private static final byte UNDEFINE_DATA = -1;

  /**
   * Day byte meaning the date is given by week and weekday instead of a day of month. A file value
   * of 254 becomes this after the byte cast.
   */
  private static final byte UNUSE_DAY_DATA = -2;

  /**
   * High nibble that selects the last such weekday of the month. It is turned into -1 for
   * DAY_OF_WEEK_IN_MONTH, so 0xE0 means the last Sunday.
   */
  private static final int LAST_WEEK_VALUE = 0xE;

  /**
   * Reads the rule-number byte as unsigned, so a stored 200 compares as 200 rather than -56.
   */
  private static final int NO_MASK = 0xFF;

  /**
   * Flag bit 0: evaluate start and end in UTC instead of the city's zone, and do not shift the end
   * by the DST difference.
   */
  private static final int FLAG_USE_UTC_MASK = 1 << 0;
  /**
   * Flag bit 1: the period wraps over the new year, so summer time is every instant outside the
   * span from end to start.
   */
  private static final int FLAG_OVER_YEAR_MASK = 1 << 1;

  /**
   * Pattern used only by the debug log lines in checkDstRamadanPeriod.
   */
  private static final CharSequence FORMAT = "yyyy年MM月dd日 E曜日 HH:mm z";

  /**
   * Fixed one-hour end shift used by the dedicated rules 41 to 45, regardless of the city's DST
   * difference.
   */
  private static final long DST_OFFSET_ONE_HOUR = TimeUnit.HOURS.toMillis(1);

  /** UTC timezone */
  private static final TimeZone TIME_ZONE_UTC = TimeCorrectInfo.getCommonTimeZoneUTC();

  // ============================================================
  // Member values
  // ============================================================
  private final List<byte[]> mData;

  // コンストラクタ
  private DstRules(List<byte[]> aData) {
    // Keeps the caller's list of rows as given; instances come only from the static loaders.
    // Lookups scan the list in order, so when rule numbers are duplicated the first row wins.
    mData = aData;
  }

  // ============================================================
  // Sub end classes
  // ============================================================
  private interface IDstCheckable {
    /**
     * Predicate over an instant. It lets the same switch-time search run against either a table
     * rule of this class or a platform TimeZone.
     */
    public boolean isSummerTime(long currentTimeMillis);
  }

  // ============================================================
  // Public methods
  // ============================================================
  /**
   * 夏時間の判定を行います。
   * 
   * @param aCityInfo 都市情報
   * @param aDeviceType デバイスタイプ
   * @return 夏時間ならtrue
   * @deprecated {@link #isSummerTime(CityInfo, DeviceType, long)} をご利用下さい.
   */
  @Deprecated
  public boolean isSummerTime(CityInfo aCityInfo, DeviceType aDeviceType) {
    // Takes the time from TimeCorrectInfo instead of a caller-supplied time; otherwise it behaves
    // like the three-argument overload.
    return this.isSummerTime(aCityInfo, aDeviceType, TimeCorrectInfo.getInstance()
        .currentTimeMillis());
  }

  /**
   * 夏時間の判定を行います。
   * 
   * @param aCityInfo 都市情報
   * @param aDeviceType デバイスタイプ
   * @param aCurrentTimeMillis システム時刻(ミリ秒)
   * @return 夏時間ならtrue
   */
  public boolean isSummerTime(CityInfo aCityInfo, DeviceType aDeviceType, long aCurrentTimeMillis) {
    // Public checks always apply the Ramadan exception. Only the switch-time search in getDstRule
    // turns it off.
    return isSummerTime(aCityInfo, aDeviceType, aCurrentTimeMillis, true);
  }

  private boolean isSummerTime(CityInfo aCityInfo,
                               DeviceType aDeviceType,
                               long aCurrentTimeMillis,
                               boolean aCheckRamadan) {
    // Rule number, zone and DST difference are all read for the given device type, so the same
    // city can evaluate differently per device.
    final int dstRuleNo = aCityInfo.getDstRule(aDeviceType);
    final TimeZone defaultTimeZone = TimeCorrectInfo.getCommonTimeZoneGMT(aCityInfo
        .getTimeZoneString(aDeviceType));
    final int dstDiff = aCityInfo.getDstDiff(aDeviceType);
    return isSummerTime(dstRuleNo, defaultTimeZone, dstDiff, aCurrentTimeMillis, aCheckRamadan);
  }

  /**
   * 夏時間の判定を行います。
   * 
   * @param aDstRuleNo 夏時間ルールNO
   * @param aDefaultTimeZone デフォルトタイムゾーン
   * @param aDstDiff 夏時間の時間差
   * @param aCurrentTimeMillis システム時刻(ミリ秒)
   * @param aCheckRamadan ラマダーン期間チェックするならtrue
   * @return 夏時間ならtrue
   */
  private boolean isSummerTime(int aDstRuleNo,
                               TimeZone aDefaultTimeZone,
                               int aDstDiff,
                               long aCurrentTimeMillis,
                               boolean aCheckRamadan) {
    // DSTオン
    if (aDstRuleNo == DST_RULE_DST_ON) {
      // Forced-on is decided before any table lookup, so no Ramadan check applies to it.
      return true;
    }

    // 個別処理
    if (aDstRuleNo == 41) {
      // Rules 41 to 45 ignore both the DST difference and the Ramadan exception; their switch
      // dates are built in code with a fixed one-hour shift.
      return isSummerTimeOnDstRule41(aDefaultTimeZone, aCurrentTimeMillis);

    } else if (aDstRuleNo == 42) {
      return isSummerTimeOnDstRule42(aDefaultTimeZone, aCurrentTimeMillis);

    } else if (aDstRuleNo == 43) {
      return isSummerTimeOnDstRule43(aDefaultTimeZone, aCurrentTimeMillis);

    } else if (aDstRuleNo == 44) {
      return isSummerTimeOnDstRule44(aDefaultTimeZone, aCurrentTimeMillis);

    } else if (aDstRuleNo == 45) {
      return isSummerTimeOnDstRule45(aDefaultTimeZone, aCurrentTimeMillis);
    }

    // 汎用処理
    int size = getSize();
    // Linear search by rule number. A number missing from the table falls through to false after
    // the loop.
    for (int i = 0; i < size; i++) {
      if (getNo(i) == aDstRuleNo) {
        // A row holding any 255 field cannot be evaluated, so it is treated as never in summer
        // time.
        if (isUndefine(i)) {
          // undefine
          return false;
        }
        // Ramadan is checked before the rule is evaluated. During Ramadan the answer is false even
        // when the instant lies inside the rule's period.
        if (aCheckRamadan && CasioLib.getInstance()
                                     .getAirData()
                                     .getDstInfo()
                                     .getDstRamadan()
                                     .isRamadan(aDstRuleNo,
                                                aDefaultTimeZone,
                                                aCurrentTimeMillis,
                                                aDstDiff)) {
          return false;
        }
        // Reached only for a defined row outside Ramadan; the row's bytes drive the calendars
        // built in the static overload.
        return isSummerTime(aDefaultTimeZone, aCurrentTimeMillis, aDstDiff, getData(i));
      }
    }
    // DST Ruleが未定義
    return false;
  }

  /**
   * 夏時間のルールがあるかどうかを返します。
   * <p>
   * 
   * @param aDstRuleNo 夏時間ルールNo
   * @return 夏時間のルールがあるならtrue
   */
  private boolean hasSummerTime(int aDstRuleNo) {

    // 個別処理
    if (aDstRuleNo == 41 || aDstRuleNo == 42) {
      // Dedicated rules always count as having summer time. isAlwaysSummerTime never reports them
      // as fixed, because it reads only the table.
      return true;
    } else if (aDstRuleNo == 43) {
      return true;
    } else if (aDstRuleNo == 44) {
      return true;
    } else if (aDstRuleNo == 45) {
      return true;
    }

    int size = getSize();
    for (int i = 0; i < size; i++) {
      if (getNo(i) == aDstRuleNo) {
        // The first row with the number decides. If that row is undefined, there is no rule, even
        // if a later row with the same number is defined.
        return !isUndefine(i);
      }
    }
    return false;
  }

  /**
   * 夏時間固定のルールかどうかを返します。
   * <p>
   * 
   * @param aDstRuleNo 夏時間ルールNo
   * @return 夏時間のみの場合はtrue
   */
  private boolean isAlwaysSummerTime(int aDstRuleNo) {

    int size = getSize();
    byte[] rule = null;
    for (int i = 0; i < size; i++) {
      if (getNo(i) == aDstRuleNo) {
        if (isUndefine(i)) {
          // 未定義
          return false;
        }
        rule = getData(i);
        break;
      }
    }

    if (rule == null) {
      return false;
    }

    // A row whose five start fields equal its five end fields has no switch; the static evaluator
    // treats such a row as permanently on. The flag byte is not compared.
    boolean isAlways = true;
    isAlways &= rule[INDEX_START_MONTH] == rule[INDEX_END_MONTH];
    isAlways &= rule[INDEX_START_DAY] == rule[INDEX_END_DAY];
    isAlways &= rule[INDEX_START_WEEK] == rule[INDEX_END_WEEK];
    isAlways &= rule[INDEX_START_HOUR] == rule[INDEX_END_HOUR];
    isAlways &= rule[INDEX_START_MINUTE] == rule[INDEX_END_MINUTE];
    return isAlways;
  }

  /**
   * 夏時間情報を取得します。
   * 
   * @param aCityInfo 都市情報
   * @param aDeviceType デバイスタイプ
   * @return [0] : 夏時間の開始時刻(ミリ秒)。 [1] : 夏時間の終了時刻(ミリ秒)。<br>
   *         夏時間のみの場合は、それぞれ0が返ります。<br>
   *         null : 夏時間なし
   */
  public long[] getDstRule(final CityInfo aCityInfo, final DeviceType aDeviceType) {
    // Returns null when there is no rule or a search fails, and {0, 0} when summer time never
    // switches off. Otherwise it returns the current or next period's start and end in
    // milliseconds, each one millisecond past a whole minute.
    if (aCityInfo == null) {
      return null;
    }

    // 夏時間のルールがあるか確認
    int dstRuleno = aCityInfo.getDstRule(aDeviceType);
    // Forced-on is checked before hasSummerTime because -1 has no table row.
    if (dstRuleno == DST_RULE_DST_ON) {
      return new long[] { 0, 0 };
    }
    if (!hasSummerTime(dstRuleno)) {
      return null;
    }

    // 夏時間固定のルールかどうかを判定
    if (isAlwaysSummerTime(dstRuleno)) {
      // A fixed rule has no switch instants to search for, so zeros are returned instead.
      return new long[] { 0, 0 };
    }

    // 切り替わり時刻算出
    IDstCheckable dstChecker = new IDstCheckable() {
      @Override
      public boolean isSummerTime(long aCurrentTimeMillis) {
        // Ramadan is ignored during the search, so a Ramadan break inside the period is not found
        // as the period's start or end.
        return DstRules.this.isSummerTime(aCityInfo, aDeviceType, aCurrentTimeMillis, false);
      }
    };
    long currentTime = TimeCorrectInfo.getInstance().currentTimeMillis();
    // Only rule 22 changes the search origin; every other rule starts from the corrected current
    // time.
    currentTime = updateDstRuleStartTime(currentTime, aCityInfo, aDeviceType);
    long startTime;
    // Inside summer time the search walks back to the start that has already passed; outside it,
    // the search walks forward to the next start. For example, in June under a March-to-October
    // rule, the start is found backwards in March and the end forwards in October.
    if (isSummerTime(aCityInfo, aDeviceType, currentTime, false)) {
      startTime = getChangeDstTime(dstChecker, currentTime, true);
    } else {
      startTime = getChangeDstTime(dstChecker, currentTime, false);
    }
    // The end is always searched forwards from the found start, so both values describe the same
    // period.
    long endTime = getChangeDstTime(dstChecker, startTime, false);
    // getChangeDstTime gives -1 when no switch occurs within 60 weeks while off, and 0 while on.
    // Either value makes the result null here.
    if (0 < startTime && 0 < endTime) {
      return new long[] { startTime, endTime };
    }
    return null;
  }

  private long updateDstRuleStartTime(long aCurrentTime, CityInfo aCityInfo, DeviceType aDeviceType) {
    // For rule 22 only, a current time strictly inside the fixed window built below is replaced by
    // a fixed later instant, so the search begins after that window. For other rules the input is
    // returned unchanged.
    if (aCityInfo.getDstRule(aDeviceType) == 22) {
      final TimeZone timeZone = TimeCorrectInfo.getCommonTimeZoneGMT(aCityInfo
          .getTimeZoneString(aDeviceType));
      final Calendar currentCal = createCalendar(timeZone, aCurrentTime);
      final Calendar startCal = createHourCalendar(timeZone, aCurrentTime);
      final Calendar endCal = createHourCalendar(timeZone, aCurrentTime);

      // 2014/09/25 24:00 - 2015/12/31 24:00 の期間内なら2016/01/01 1:00から算出する
      startCal.set(Calendar.YEAR, 2014);
      startCal.set(Calendar.MONTH, Calendar.SEPTEMBER);
      startCal.set(Calendar.DAY_OF_MONTH, 25);
      // Hour 24 rolls into 0:00 of the next day on a lenient Calendar, so the window bounds are
      // the midnights that end the named days.
      startCal.set(Calendar.HOUR_OF_DAY, 0 + 24);
      endCal.set(Calendar.YEAR, 2015);
      endCal.set(Calendar.MONTH, Calendar.DECEMBER);
      endCal.set(Calendar.DAY_OF_MONTH, 31);
      endCal.set(Calendar.HOUR_OF_DAY, 0 + 24);
      // The comparison is strict, so a time equal to either bound is left as it is.
      if (isSummerTime(currentCal, startCal, endCal)) {
        // The replacement keeps currentCal's minute, second and millisecond, and resets only year,
        // month, day and hour.
        Calendar result = currentCal;
        result.set(Calendar.YEAR, 2016);
        result.set(Calendar.MONTH, Calendar.JANUARY);
        result.set(Calendar.DAY_OF_MONTH, 1);
        result.set(Calendar.HOUR_OF_DAY, 0 + 1);
        aCurrentTime = result.getTimeInMillis();
      }
    }
    return aCurrentTime;
  }

  /**
   * タイムゾーンからDstRuleを推定します。
   * 
   * @param aTimeZone 推定したいタイムゾーン
   * @return 推定されたDstRule
   */
  public int getDstRuleFromTimeZone(final TimeZone aTimeZone) {
    // The zone's DST saving in minutes; for example, 3600000 ms gives 60. It is also passed as the
    // DST difference when table rules are tested.
    int dstDiff = (int) TimeUnit.MILLISECONDS.toMinutes(aTimeZone.getDSTSavings());

    // DST差が無ければ夏時間無し。
    if (dstDiff == 0) {
      // A zone with no DST saving maps to rule 0.
      return 0;
    }

    // 開始・終了時刻を分単位の精度で取得
    IDstCheckable dstChecker = new IDstCheckable() {
      @Override
      public boolean isSummerTime(long aCurrentTimeMillis) {
        // Tests the platform zone itself through its DST_OFFSET, not any table rule.
        return DstRules.isSummerTime(aTimeZone, aCurrentTimeMillis);
      }
    };
    long currentTime = TimeCorrectInfo.getInstance().currentTimeMillis();
    // Finds the first switch after now, in either direction. If the zone is in summer time now,
    // startTime is therefore the end of summer time.
    long startTime = getChangeDstTime(dstChecker, currentTime, false);
    // -1 means no switch within 60 weeks while not in summer time, so there is no rule.
    if (startTime < 0) {
      return 0;
    }

    // 切り替わりが見つからず夏時間のままの場合
    if (startTime == 0) {
      // 夏時間オンリータイムゾーンかどうかを判定
      for (int i = 0; i <= DST_DEFINE_SIZE; i++) {
        if (isAlwaysSummerTime(i)) {
          return i;
        }
      }
      return 0;
    }
    // 次の切り替わり時刻
    long endTime = getChangeDstTime(dstChecker, startTime, false);
    // A second switch must follow the first within 60 weeks; otherwise no rule can be matched.
    if (endTime <= 0) {
      return 0;
    }

    // The zone's summer-time state now. This is also its state just before startTime and just
    // after endTime.
    boolean dst = isSummerTime(aTimeZone, currentTime);

    // DstRule定義を参照しタイムゾーンを絞込
    List<Integer> list = new ArrayList<Integer>();
    // A candidate rule must reproduce the zone's pattern one minute either side of both switches.
    // It must have the same state as now before the first switch, the opposite state after it, the
    // opposite state before the second switch, and the same state again after it. The Ramadan
    // check stays on during these probes.
    for (int i = 0; i <= DST_DEFINE_SIZE; i++) {
      if (!hasSummerTime(i)) {
        continue;
      }

      // One minute matches the precision of the switch search, so each probe lands on the intended
      // side of a switch given to the minute.
      long period = 60 * 1000;
      long start = startTime;
      long end = endTime;
      if ((isSummerTime(i, aTimeZone, dstDiff, start - period, true) == dst)
          && (isSummerTime(i, aTimeZone, dstDiff, start + period, true) != dst)
          && (isSummerTime(i, aTimeZone, dstDiff, end - period, true) != dst)
          && (isSummerTime(i, aTimeZone, dstDiff, end + period, true) == dst)) {
        list.add(i);
      }
    }

    // 絞込後のサイズは複数
    int result = list.isEmpty() ? 0 : list.get(0);
    // Ties are broken by the raw offset in three groups checked in order, and a match in a later
    // group overrides an earlier one. For example, with candidates {2, 17} and an offset of 0, the
    // first group picks 2 and the third group then replaces it with 17.
    if (list.size() > 1) {

      // getRawOffset excludes DST, so these comparisons use the standard offset in milliseconds.
      long rawOffsetTime = aTimeZone.getRawOffset();
      // 45: UTC -3:00
      if (list.contains(45) && TimeUnit.HOURS.toMillis(-3) == rawOffsetTime) {
        result = 45;
      }
      // 2: UTC -1:00 ～ +2:00
      else if (list.contains(2)
               && TimeUnit.HOURS.toMillis(-1) <= rawOffsetTime
               && rawOffsetTime <= TimeUnit.HOURS.toMillis(2)) {
        result = 2;
      }
      // 2、3、14、45が候補の場合は確定できない
      else if (list.contains(2) || list.contains(3) || list.contains(14) || list.contains(45)) {
        result = 0;
      }
      // ここからは同じ時刻切り替え。だからオフセットで判定する。
      // 23: UTC +12:45
      if (list.contains(23) && TimeUnit.MINUTES.toMillis(12 * 60 + 45) == rawOffsetTime) {
        result = 23;
      }
      // 20: UTC +13:00
      else if (list.contains(20) && TimeUnit.HOURS.toMillis(13) == rawOffsetTime) {
        result = 20;
      }
      // 5、23、20
      else if (list.contains(5) || list.contains(23) || list.contains(20)) {
        result = 5;
      }

      // 24: UTC -6:00
      if (list.contains(24) && TimeUnit.HOURS.toMillis(-6) == rawOffsetTime) {
        result = 24;
      }
      // 17、24
      else if (list.contains(17) || list.contains(24)) {
        result = 17;
      }
    }
    return result;
  }

  /**
   * Start、Endを元にタイムゾーンからDstRuleを推定します。
   * 
   * @param aDstStart 夏時間開始日時のCalendar
   * @param aDstEnd 夏時間終了日時のCalendar
   * @param aDstDiff 夏時間の差(分)
   * @param aTimeZone タイムゾーン
   * @return 推定されたDstRule
   */
  public int getDstRuleFromStartEnd(final Calendar aDstStart,
                                    final Calendar aDstEnd,
                                    final int aDstDiff,
                                    final int aTimeZone) {
    final int dstDiff = aDstDiff;

    // 夏時間の差が0ならば保持する夏時間ルールが0固定
    if (dstDiff == 0) {
      // A zero DST difference cannot describe a rule, so 0 is returned without reading the
      // calendars.
      return 0;
    }

    final long startTime = aDstStart.getTimeInMillis();
    final long endTime = aDstEnd.getTimeInMillis();

    // Startもendも0の場合は夏時間ルールなし
    if (startTime == 0 && endTime == 0) {
      // Both calendars at the epoch are taken to mean no summer time.
      return 0;
    }

    // aTimeZone is an int passed to CasioLibUtil.getTimeZone to obtain the zone in which the table
    // rules are evaluated.
    final TimeZone timeZone = TimeCorrectInfo.getCommonTimeZoneGMT(CasioLibUtil.getTimeZone(aTimeZone));

    // DstRule定義を参照しタイムゾーンを絞込
    List<Integer> list = new ArrayList<Integer>();
    for (int i = 0; i <= DST_DEFINE_SIZE; i++) {

      // 夏時間が無い場合は外す
      if (!hasSummerTime(i)) {
        continue;
      }

      // Unlike getDstRuleFromTimeZone, the expected pattern is fixed: off one minute before the
      // start, on one minute after it, on one minute before the end, and off one minute after it.
      long period = 60 * 1000;
      // startの1分後、endの1分前までの時間内はtrue
      if (!isSummerTime(i, timeZone, dstDiff, startTime - period, true)
          && isSummerTime(i, timeZone, dstDiff, startTime + period, true)
          && isSummerTime(i, timeZone, dstDiff, endTime - period, true)
          && !isSummerTime(i, timeZone, dstDiff, endTime + period, true)) {
        list.add(i);
      }
    }

    // 絞込後のサイズは複数
    int result = list.isEmpty() ? 0 : list.get(0);
    if (list.size() > 1) {

      // The tie-break compares the aTimeZone value itself against offsets in milliseconds, using
      // the same three override groups as getDstRuleFromTimeZone.
      long rawOffsetTime = aTimeZone;
      // 45: UTC -3:00
      if (list.contains(45) && TimeUnit.HOURS.toMillis(-3) == rawOffsetTime) {
        result = 45;
      }
      // 2: UTC -1:00 ～ +2:00
      else if (list.contains(2)
               && TimeUnit.HOURS.toMillis(-1) <= rawOffsetTime
               && rawOffsetTime <= TimeUnit.HOURS.toMillis(2)) {
        result = 2;
      }
      // 2、3、14、45が候補の場合は確定できない
      else if (list.contains(2) || list.contains(3) || list.contains(14) || list.contains(45)) {
        result = 0;
      }
      // ここからは同じ時刻切り替え。だからオフセットで判定する。
      // 23: UTC +12:45
      if (list.contains(23) && TimeUnit.MINUTES.toMillis(12 * 60 + 45) == rawOffsetTime) {
        result = 23;
      }
      // 20: UTC +13:00
      else if (list.contains(20) && TimeUnit.HOURS.toMillis(13) == rawOffsetTime) {
        result = 20;
      }
      // 5、23、20
      else if (list.contains(5) || list.contains(23) || list.contains(20)) {
        result = 5;
      }

      // 24: UTC -6:00
      if (list.contains(24) && TimeUnit.HOURS.toMillis(-6) == rawOffsetTime) {
        result = 24;
      }
      // 17、24
      else if (list.contains(17) || list.contains(24)) {
        result = 17;
      }
    }
    return result;
  }

  // ============================================================
  // Static Private methods
  // ============================================================
  private static boolean isSummerTime(TimeZone aTimeZone, long aCurrentTimeMillis) {
    // Any nonzero DST_OFFSET at the instant counts as summer time, whatever its size.
    return TimeCorrectInfo.getCommonCalendar(aTimeZone, aCurrentTimeMillis)
                          .get(Calendar.DST_OFFSET) != 0;
  }

  /**
   * 夏時間の切り替わり時間を取得します。
   * <p>
   * 
   * @param aDstCheckable 夏時間の判定
   * @param aStartMillis 基準時間
   * @param aIsAdvance 過去方向に探索する場合はtrue、未来方向に探索する場合はfalse
   * @return 切り替わり時間(ミリ秒)、見つからない場合は夏時間なら0、それ以外は-1
   */
  private static long getChangeDstTime(final IDstCheckable aDstCheckable,
                                       long aStartMillis,
                                       boolean aIsAdvance) {
    // State at the origin. The scan looks for the first weekly step whose state differs from it.
    final boolean dst = aDstCheckable.isSummerTime(aStartMillis);

    final int add = aIsAdvance ? -1 : 1;
    // Weekly steps limit the scan to at most 60 checks, which covers about 420 days, more than a
    // year.
    final long period = TimeUnit.DAYS.toMillis(7);

    // 1週間ごとに夏時間の判定を行い、切り替わったらその地点を返す
    long millis = aStartMillis;
    // 最大60週間判定
    for (int i = 0; i <= 60; i++) {
      // The check sits at the top of the loop, so 60 steps are tried and the 61st pass reports
      // failure.
      if (i == 60) {
        // １年以上
        Log.w(Tag.OTHER, "not found change Dst Time. dst=" + dst);
        // 0 (always in summer time) and -1 (never) are both below any real switch instant, so
        // callers test with 0 < value.
        return dst ? 0 : -1;
      }
      // Moves one week back when aIsAdvance is true, and one week forward otherwise.
      millis += (add * period);
      if (dst != aDstCheckable.isSummerTime(millis)) {
        break;
      }
    }

    // 1分単位の精度で取得
    if (aIsAdvance) {
      // The binary search expects the earlier instant first, so the bounds are swapped for a
      // backward scan. The bracket is the last weekly step, which has the switch inside it.
      return getChangeDstTime(aDstCheckable, millis, aStartMillis);
    } else {
      return getChangeDstTime(aDstCheckable, aStartMillis, millis);
    }
  }

  /**
   * 夏時間の切り替わり時間を取得します。
   * <p>
   * バイナリサーチで分単位の精度で時間を取得する
   * 
   * @param aDstCheckable 夏時間の判定
   * @param aStartMillis 開始時間
   * @param aEndMillis 終了時間
   * @return 指定期間内の切り替わり時間(ミリ秒)
   */
  private static long getChangeDstTime(final IDstCheckable aDstCheckable,
                                       long aStartMillis,
                                       long aEndMillis) {
    // 分単位の精度で処理
    long startMinuteMillis = aStartMillis - (aStartMillis % 60000) + 1;
    // Both bounds are floored to the whole minute plus one millisecond. For example, 125000
    // becomes 120001, so every returned value sits one millisecond past a minute.
    long endMinuteMillis = aEndMillis - (aEndMillis % 60000) + 1;

    // 同じ時刻または1分差の場合
    if (startMinuteMillis == endMinuteMillis || (startMinuteMillis + 60000) == endMinuteMillis) {
      // Once the bracket is one minute or less, the minute after startMinuteMillis is returned if
      // the state flips across it, and startMinuteMillis otherwise.
      boolean startSummer = aDstCheckable.isSummerTime(startMinuteMillis);
      boolean endSummer = aDstCheckable.isSummerTime(startMinuteMillis + 60000);
      return startSummer != endSummer ? startMinuteMillis + 60000 : startMinuteMillis;
    }

    // Bisection keeps the half whose ends differ in state. This relies on the bracket holding
    // exactly one switch, as supplied by the weekly scan.
    long centerMillis = (aStartMillis + aEndMillis) / 2;
    if (aDstCheckable.isSummerTime(aStartMillis) == aDstCheckable.isSummerTime(centerMillis)) {
      return getChangeDstTime(aDstCheckable, centerMillis, aEndMillis);
    } else {
      return getChangeDstTime(aDstCheckable, aStartMillis, centerMillis);
    }
  }

  // 対象日時が開始日時より後かつ終了日時より前ならtrue
  private static boolean isSummerTime(Calendar aTargetCal, Calendar aStartCal, Calendar aEndCal) {
    // Both comparisons are strict, so an instant exactly at a bound is outside the period.
    return aTargetCal.after(aStartCal) && aTargetCal.before(aEndCal);
  }

  private static Calendar createCalendar(TimeZone aTimeZone, long aCuurentTimeMillis) {
    return TimeCorrectInfo.getCommonCalendar(aTimeZone, aCuurentTimeMillis);
  }

  /**
   * Seconds and milliseconds are zeroed so that two boundary calendars built from the same rule
   * fields compare equal.
   */
  private static Calendar createMinuteCalendar(TimeZone aTimeZone, long aCuurentTimeMillis) {
    Calendar cal = createCalendar(aTimeZone, aCuurentTimeMillis);
    cal.set(Calendar.SECOND, 0);
    cal.set(Calendar.MILLISECOND, 0);
    return cal;
  }

  /**
   * Also clears minutes, leaving the hour for the caller to set.
   */
  private static Calendar createHourCalendar(TimeZone aTimeZone, long aCuurentTimeMillis) {
    Calendar cal = createMinuteCalendar(aTimeZone, aCuurentTimeMillis);
    cal.set(Calendar.MINUTE, 0);
    return cal;
  }

  /**
   * 夏時間の判定を行います。
   * 
   * @param aTimeZone タイムゾーン
   * @param aCurrentTimeMillis システム時刻(ミリ秒)
   * @param aDstDiff 夏時間の時間差
   * @param aRuleData 夏時間ルールデータ
   * @return 夏時間ならtrue
   */
  private static boolean isSummerTime(TimeZone aTimeZone,
                                      long aCurrentTimeMillis,
                                      int aDstDiff,
                                      byte[] aRuleData) {
    // Flag bit 0 chooses UTC as the zone for all three calendars.
    boolean useUtc = (aRuleData[INDEX_FLAG] & FLAG_USE_UTC_MASK) != 0;

    // 判定用timezone
    TimeZone timeZone = useUtc ? TIME_ZONE_UTC : aTimeZone;

    // システム時刻の時間
    Calendar currentCal = createCalendar(timeZone, aCurrentTimeMillis);
    // Start and end inherit the year of the evaluated instant, so the rule is always applied
    // within that instant's own year.
    Calendar dstStartCal = createMinuteCalendar(timeZone, aCurrentTimeMillis);
    Calendar dstEndCal = createMinuteCalendar(timeZone, aCurrentTimeMillis);

    // 日付情報の設定
    setDstStartData(aRuleData, dstStartCal);
    setDstEndData(aRuleData, dstEndCal);

    // Equal boundaries mean a rule without switches, which is always on; isAlwaysSummerTime relies
    // on the same field equality.
    if (dstStartCal.equals(dstEndCal)) {
      // 開始と終了が一致する場合は必ずDST=ON
      return true;
    }

    // UTCでは無い場合は終了時刻を夏時間の時間差分戻す
    if (!useUtc) {
      // In the city's zone, the end is moved back by the DST difference. With a difference of 60
      // minutes, an end given as 2:00 is compared as 1:00. UTC rules keep their end as given.
      dstEndCal.setTimeInMillis(dstEndCal.getTimeInMillis()
                                - TimeUnit.MINUTES.toMillis(aDstDiff));
    }

    // 開始時間から終了時間の指定期間であればtrue
    if ((aRuleData[INDEX_FLAG] & FLAG_OVER_YEAR_MASK) == 0) {
      // Plain period: summer time is on strictly between start and end within the year.
      return isSummerTime(currentCal, dstStartCal, dstEndCal);
    }
    // 終了時間から開始時間の期間以外であればtrue
    else {
      // Wrapping period: summer time is on unless the instant is strictly between end and start.
      // For a start in October and an end in February, a December instant is outside the
      // February-to-October span, so it counts as summer time.
      return !isSummerTime(currentCal, dstEndCal, dstStartCal);
    }
  }

  /**
   * 夏時間開始タイミングの設定をします。
   * <p>
   * 
   * @param aRuleData 夏時間ルールデータ(12バイト)
   * @param aCalendar 変更するCalendar
   */
  private static void setDstStartData(byte[] aRuleData, Calendar aCalendar) {
    // 月
    aCalendar.set(Calendar.MONTH, BleUtil.toIntFromBCD(aRuleData[INDEX_START_MONTH]) - 1 + 0);
    // 日
    if (aRuleData[INDEX_START_DAY] == UNUSE_DAY_DATA) {
      // 日を使用しない場合は週と曜日で指定
      // 週
      int week = (aRuleData[INDEX_START_WEEK] >> BCD_BIT_SHIFT) & BCD_BIT_MASK;
      // High nibble 0xE means last. Other values pass straight through as the week number, for
      // example 3 for the third.
      if (week == LAST_WEEK_VALUE) {
        week = -1;
      }
      // 曜日
      aCalendar.set(Calendar.DAY_OF_WEEK, (aRuleData[INDEX_START_WEEK] & BCD_BIT_MASK) + 1);
      // The low nibble 0 to 6 plus one maps onto Calendar's SUNDAY (1) through SATURDAY (7), and
      // the week number selects which one in the month.
      aCalendar.set(Calendar.DAY_OF_WEEK_IN_MONTH, week);
    } else {
      // 日にち
      aCalendar.set(Calendar.DAY_OF_MONTH, BleUtil.toIntFromBCD(aRuleData[INDEX_START_DAY]));
    }
    // 時
    aCalendar.set(Calendar.HOUR_OF_DAY, BleUtil.toIntFromBCD(aRuleData[INDEX_START_HOUR]));
    // 分
    aCalendar.set(Calendar.MINUTE, BleUtil.toIntFromBCD(aRuleData[INDEX_START_MINUTE]));
  }

  /**
   * 夏時間終了タイミングの設定をします。
   * <p>
   * 
   * @param aRuleData 夏時間ルールデータ(12バイト)
   * @param aCalendar 変更するCalendar
   */
  private static void setDstEndData(byte[] aRuleData, Calendar aCalendar) {
    // 月
    aCalendar.set(Calendar.MONTH, BleUtil.toIntFromBCD(aRuleData[INDEX_END_MONTH]) - 1 + 0);
    // 日
    if (aRuleData[INDEX_END_DAY] == UNUSE_DAY_DATA) {
      // 日を使用しない場合は週と曜日で指定
      // 週
      int week = (aRuleData[INDEX_END_WEEK] >> BCD_BIT_SHIFT) & BCD_BIT_MASK;
      // Same decoding as the start fields. The low nibble plus one gives Calendar's day of week,
      // and the BCD month minus one fits Calendar's 0-based months.
      int dayOfWeek = (aRuleData[INDEX_END_WEEK] & BCD_BIT_MASK) + 1;
      if (week == LAST_WEEK_VALUE) {
        week = -1;
      }
      // 曜日
      aCalendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
      // With these two fields set, the Calendar resolves the date by week and weekday within the
      // month set above, so the date differs from year to year.
      aCalendar.set(Calendar.DAY_OF_WEEK_IN_MONTH, week);
    } else {
      // 日にち
      aCalendar.set(Calendar.DAY_OF_MONTH, BleUtil.toIntFromBCD(aRuleData[INDEX_END_DAY]));
    }
    // 時
    aCalendar.set(Calendar.HOUR_OF_DAY, BleUtil.toIntFromBCD(aRuleData[INDEX_END_HOUR]));
    // 分
    aCalendar.set(Calendar.MINUTE, BleUtil.toIntFromBCD(aRuleData[INDEX_END_MINUTE]));
  }

  /**
   * 夏時間ルール41の判断を行います。
   * <p>
   * ・開始 : 10月の第3日曜日 AM0:00<br>
   * ・終了 : 2月の第3日曜日(特定の年は第4日曜日) AM0:00<br>
   * ・差 : +1時間 <br>
   * 
   * @param aTimeZone タイムゾーン
   * @param aCurrentTimeMillis システム時刻(ミリ秒)
   * @return 夏時間の場合はtrue
   */
  private static boolean isSummerTimeOnDstRule41(TimeZone aTimeZone, long aCurrentTimeMillis) {
    // 終了が第4日曜日になる年
    final int[] fourthSundayYears = { 2012, 2015, 2023, 2026, 2034, 2037, 2039, 2042, 2045, 2048, 2050,
        2053, 2061, 2064, 2066, 2072, 2075, 2077, 2080, 2091 };

    // 変更判定
    Calendar currentCal = createCalendar(aTimeZone, aCurrentTimeMillis);
    // Only the current year is checked, so the fourth-Sunday end applies exactly in the listed
    // years.
    int currentYear = currentCal.get(Calendar.YEAR);
    boolean thirdSunday = true;
    for (int i : fourthSundayYears) {
      if (currentYear != i) {
        continue;
      }
      thirdSunday = false;
      break;
    }

    // 夏時間の終わり
    Calendar dstEndCal = createHourCalendar(aTimeZone, aCurrentTimeMillis);
    // 2月第3日曜日(または第4日曜日)
    dstEndCal.set(Calendar.MONTH, Calendar.FEBRUARY);
    dstEndCal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
    // Week 4 is used only for the listed years; every other year uses the third Sunday.
    dstEndCal.set(Calendar.DAY_OF_WEEK_IN_MONTH, thirdSunday ? 3 : 4);
    // AM0:00
    dstEndCal.set(Calendar.HOUR_OF_DAY, 0);

    Calendar dstStartCal = createHourCalendar(aTimeZone, aCurrentTimeMillis);
    // 10月第3日曜日
    dstStartCal.set(Calendar.MONTH, Calendar.OCTOBER);
    dstStartCal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
    dstStartCal.set(Calendar.DAY_OF_WEEK_IN_MONTH, 3);
    // AM0:00
    dstStartCal.set(Calendar.HOUR_OF_DAY, 0);

    // The end is shifted back one hour, the same treatment the table rules give their DST
    // difference.
    dstEndCal.setTimeInMillis(dstEndCal.getTimeInMillis() - DST_OFFSET_ONE_HOUR);

    // A start in October and an end in February make this a wrapping period, so summer time is
    // every instant outside the end-to-start span of the current year.
    return !isSummerTime(currentCal, dstEndCal, dstStartCal);
  }

  /**
   * 夏時間ルール42の判断を行います。
   * <p>
   * ・開始 : 3月の最終日曜日の2日前 AM2:00<br>
   * ・終了 : 10月の最終日曜日 AM2:00<br>
   * ・差 : +1時間 <br>
   * 
   * @param aTimeZone タイムゾーン
   * @param aCurrentTimeMillis システム時刻(ミリ秒)
   * @return 夏時間の場合はtrue
   */
  private static boolean isSummerTimeOnDstRule42(TimeZone aTimeZone, long aCurrentTimeMillis) {
    Calendar currentCal = createCalendar(aTimeZone, aCurrentTimeMillis);

    // 夏時間の始まり
    Calendar dstStartCal = createHourCalendar(aTimeZone, aCurrentTimeMillis);
    // 3月最終日曜日
    dstStartCal.set(Calendar.MONTH, Calendar.MARCH);
    dstStartCal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
    // The get call below forces the last-Sunday fields to resolve before DAY_OF_MONTH is changed.
    // This makes the two-day step count back from that Sunday.
    dstStartCal.set(Calendar.DAY_OF_WEEK_IN_MONTH, -1);
    // AM2:00
    dstStartCal.set(Calendar.HOUR_OF_DAY, 2);
    // 2日前
    dstStartCal.set(Calendar.DAY_OF_MONTH, dstStartCal.get(Calendar.DAY_OF_MONTH) - 2);

    Calendar dstEndCal = createHourCalendar(aTimeZone, aCurrentTimeMillis);
    // 10月最終日曜日
    dstEndCal.set(Calendar.MONTH, Calendar.OCTOBER);
    dstEndCal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
    dstEndCal.set(Calendar.DAY_OF_WEEK_IN_MONTH, -1);
    // AM2:00
    dstEndCal.set(Calendar.HOUR_OF_DAY, 2);
    // The end moves one hour earlier, so the comparison window closes at 1:00 on the last October
    // Sunday.
    dstEndCal.setTimeInMillis(dstEndCal.getTimeInMillis() - DST_OFFSET_ONE_HOUR);

    return isSummerTime(currentCal, dstStartCal, dstEndCal);
  }

  /**
   * うるう年かどうかを判定します。
   * 
   * @param aYear 年
   * @return うるう年ならtrue
   */
  private static boolean isLeapYear(int aYear) {
    // Gregorian rule: 2024 and 2000 are leap years, while 1900 and 2100 are not.
    if (aYear % 4 == 0) {
      if (aYear % 100 == 0) {
        if (aYear % 400 == 0) {
          return true;
        }
      } else {
        return true;
      }
    }
    return false;
  }

  /**
   * 夏時間ルール43の判断を行います。
   * <p>
   * ・開始：3月21日または22日 AM0:00<br>
   * ・終了：9月21日または22日 AM0:00<br>
   * ・どちらの日にするかは年とうるう年から判定する<br>
   * ・差 : +1時間 <br>
   * 
   * @param aTimeZone タイムゾーン
   * @param aCurrentTimeMillis システム時刻(ミリ秒)
   * @return 夏時間の場合はtrue
   */
  private static boolean isSummerTimeOnDstRule43(TimeZone aTimeZone, long aCurrentTimeMillis) {
    // 変更判定
    Calendar currentCal = createCalendar(aTimeZone, aCurrentTimeMillis);
    int currentYear = currentCal.get(Calendar.YEAR);
    boolean useDay22;

    // Each range of years uses a different leap-year test to choose day 22 over day 21. For
    // example, in the middle range a year uses day 22 only when neither it nor the year before is
    // a leap year.
    if (2000 <= currentYear && currentYear <= 2023) {
      useDay22 = currentYear != 2000 && !isLeapYear(currentYear);
    } else if (2024 <= currentYear && currentYear <= 2055) {
      useDay22 = !isLeapYear(currentYear) && !isLeapYear(currentYear - 1);
    } else if (2056 <= currentYear && currentYear <= 2087) {
      useDay22 = (!isLeapYear(currentYear) && !isLeapYear(currentYear - 1) && !isLeapYear(currentYear - 2));
    } else {
      // Outside the explicit ranges, the expression gives 22 for earlier years and for years past
      // its upper bound, and 21 for the years between.
      useDay22 = currentYear < 2088 || 2099 < currentYear;
    }

    Calendar dstStartCal = createHourCalendar(aTimeZone, aCurrentTimeMillis);
    // 3月21日または22日
    dstStartCal.set(Calendar.MONTH, Calendar.MARCH);
    // Start and end use the same day number in the same year, so both move together.
    dstStartCal.set(Calendar.DAY_OF_MONTH, useDay22 ? 22 : 21);
    // AM0:00
    dstStartCal.set(Calendar.HOUR_OF_DAY, 0);

    Calendar dstEndCal = createHourCalendar(aTimeZone, aCurrentTimeMillis);
    // 9月21日または22日
    dstEndCal.set(Calendar.MONTH, Calendar.SEPTEMBER);
    dstEndCal.set(Calendar.DAY_OF_MONTH, useDay22 ? 22 : 21);
    // AM0:00
    dstEndCal.set(Calendar.HOUR_OF_DAY, 0);
    // 指定期間と判定する為-1時間
    dstEndCal.setTimeInMillis(dstEndCal.getTimeInMillis() - DST_OFFSET_ONE_HOUR);

    return isSummerTime(currentCal, dstStartCal, dstEndCal);
  }

  /**
   * 夏時間ルール44の判断を行います。
   * <p>
   * ・開始：3月 最終木曜日 24:00<br>
   * ・終了：9月 最終金曜日 0:00<br>
   * ・最終金曜日が28日以降の場合は最後から2番目の金曜日<br>
   * <br>
   * ・差 : +1時間<br>
   * 
   * @param aTimeZone タイムゾーン
   * @param aCurrentTimeMillis システム時刻(ミリ秒)
   * @return 夏時間の場合はtrue
   */
  private static boolean isSummerTimeOnDstRule44(TimeZone aTimeZone, long aCurrentTimeMillis) {

    // 変更判定
    Calendar currentCal = createCalendar(aTimeZone, aCurrentTimeMillis);

    // 3月最終木曜日 24:00
    Calendar dstStartCal = createHourCalendar(aTimeZone, aCurrentTimeMillis);
    dstStartCal.set(Calendar.MONTH, Calendar.MARCH);
    dstStartCal.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);
    dstStartCal.set(Calendar.DAY_OF_WEEK_IN_MONTH, -1);
    // Hour 24 rolls to 0:00 of the following day, so summer time begins at the midnight that ends
    // the last Thursday.
    dstStartCal.set(Calendar.HOUR_OF_DAY, 24);

    // 9月最終金曜日 AM0:00
    Calendar dstEndCal = createHourCalendar(aTimeZone, aCurrentTimeMillis);
    dstEndCal.set(Calendar.MONTH, Calendar.SEPTEMBER);
    dstEndCal.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
    dstEndCal.set(Calendar.DAY_OF_WEEK_IN_MONTH, -1);
    dstEndCal.set(Calendar.HOUR_OF_DAY, 0);

    // 最終金曜日が28日以降なら最後から2番目の金曜日
    final int date = dstEndCal.get(Calendar.DAY_OF_MONTH);
    // Reading DAY_OF_MONTH resolves the last Friday. If it falls on the 28th or later, the
    // second-to-last Friday, seven days earlier, is used instead; for example, the 29th becomes
    // the 22nd.
    if (date >= 28) {
      dstEndCal.set(Calendar.DAY_OF_WEEK_IN_MONTH, -2);
    }

    // 指定期間と判定する為-1時間
    dstEndCal.setTimeInMillis(dstEndCal.getTimeInMillis() - DST_OFFSET_ONE_HOUR);

    return isSummerTime(currentCal, dstStartCal, dstEndCal);
  }

  /**
   * 夏時間ルール45の判断を行います。
   * <p>
   * ・開始 : 3月の最終日曜日の前日 PM10:00<br>
   * ・終了 : 10月の最終日曜日の前日 PM11:00<br>
   * ・差 : +1時間 <br>
   * 
   * @param aTimeZone タイムゾーン
   * @param aCurrentTimeMillis システム時刻(ミリ秒)
   * @return 夏時間の場合はtrue
   */
  private static boolean isSummerTimeOnDstRule45(TimeZone aTimeZone, long aCurrentTimeMillis) {
    Calendar currentCal = createCalendar(aTimeZone, aCurrentTimeMillis);

    // 夏時間の始まり
    Calendar dstStartCal = createHourCalendar(aTimeZone, aCurrentTimeMillis);
    // 3月最終日曜日
    dstStartCal.set(Calendar.MONTH, Calendar.MARCH);
    dstStartCal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
    // As in rule 42, the get call resolves the last Sunday before DAY_OF_MONTH steps back one day
    // to the Saturday.
    dstStartCal.set(Calendar.DAY_OF_WEEK_IN_MONTH, -1);
    // PM10:00
    dstStartCal.set(Calendar.HOUR_OF_DAY, 22);
    // 前日
    dstStartCal.set(Calendar.DAY_OF_MONTH, dstStartCal.get(Calendar.DAY_OF_MONTH) - 1);

    // 夏時間の終わり
    Calendar dstEndCal = createHourCalendar(aTimeZone, aCurrentTimeMillis);
    // 10月最終日曜日
    dstEndCal.set(Calendar.MONTH, Calendar.OCTOBER);
    dstEndCal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
    dstEndCal.set(Calendar.DAY_OF_WEEK_IN_MONTH, -1);
    // PM11:00
    dstEndCal.set(Calendar.HOUR_OF_DAY, 23);
    // 前日
    dstEndCal.set(Calendar.DAY_OF_MONTH, dstEndCal.get(Calendar.DAY_OF_MONTH) - 1);
    // After the one-hour shift the end is Saturday 22:00 local time, so both bounds fall on the
    // Saturday before the last Sunday.
    dstEndCal.setTimeInMillis(dstEndCal.getTimeInMillis() - DST_OFFSET_ONE_HOUR);

    return isSummerTime(currentCal, dstStartCal, dstEndCal);
  }

  // ============================================================
  // Public getter methods
  // ============================================================
  /**
   * データのサイズを取得します。
   * <p>
   * 
   * @return サイズ
   */
  public int getSize() {
    // Counts every loaded row, whether defined or not.
    return mData.size();
  }

  /**
   * データを取得します。
   * <p>
   * 
   * @param aIndex インデックス
   * @return 12バイトのデータ
   */
  public byte[] getData(int aIndex) {
    // Returns the stored array itself, so changing it changes the rule held here.
    return mData.get(aIndex);
  }

  /**
   * 未定義のデータかを判定します。
   * <p>
   * 
   * @param aIndex インデックス
   * @return 未定義の場合true
   */
  private boolean isUndefine(int aIndex) {
    // Scans all twelve bytes including the number, so a row numbered 255 is also undefined.
    byte[] data = mData.get(aIndex);
    for (byte b : data) {
      if (b == UNDEFINE_DATA) {
        return true;
      }
    }
    return false;
  }

  /**
   * 夏時間ルールNoを取得します。
   * 
   * @param aIndex データインデックス
   * @return 夏時間ルールNo
   */
  private int getNo(int aIndex) {
    return mData.get(aIndex)[INDEX_NO] & NO_MASK;
  }

  /**
   * ラマダーン期間が夏時間の期間内に収まっているかどうかを判定します。
   * 
   * @param dstRuleNo DSTルール番号
   * @param aRamadanStart ラマダーン開始日時
   * @param aRamadanEnd ラマダーン終了日時
   * @param aCityName 都市名
   * @return ラマダーン期間が夏時間の期間内ならtrue
   */
  public boolean checkDstRamadanPeriod(int dstRuleNo,
                                       final Calendar aRamadanStart,
                                       final Calendar aRamadanEnd,
                                       String aCityName) {

    // Rejects an empty or reversed Ramadan span before the rule is read.
    if (!aRamadanStart.before(aRamadanEnd)) {
      Log.w(Tag.OTHER, "invalid ramadan (start < end):" + aCityName);
      return false;
    }

    byte[] rule = null;

    int size = getSize();
    // Stops at the first row with the number. If that row is undefined, rule stays null even if a
    // later row has the same number.
    for (int i = 0; i < size; i++) {
      if (getNo(i) == dstRuleNo) {
        if (!isUndefine(i)) {
          rule = getData(i);
        }
        break;
      }
    }
    if (rule == null) {
      Log.w(Tag.OTHER, "invalid ramadan (undefine dst rule):" + aCityName);
      return false;
    }

    // The wrap flag limits how many year boundaries the Ramadan span may cross: at most one for a
    // wrapping rule, none otherwise.
    boolean overYear = (rule[INDEX_FLAG] & FLAG_OVER_YEAR_MASK) != 0;
    if (overYear) {
      final int startYear = aRamadanStart.get(Calendar.YEAR);
      final int endYear = aRamadanEnd.get(Calendar.YEAR);
      if (!(startYear == endYear || startYear + 1 == endYear)) {
        Log.w(Tag.OTHER, "invalid ramadan (yaer flag 1):" + aCityName);
        return false;
      }
    } else {
      if (aRamadanStart.get(Calendar.YEAR) != aRamadanEnd.get(Calendar.YEAR)) {
        Log.w(Tag.OTHER, "invalid ramadan (yaer flag 0):" + aCityName);
        return false;
      }
    }

    // Both DST bounds start as copies of the Ramadan start, so they take its year and zone before
    // the rule fields are applied.
    Calendar dstStartCal = (Calendar) aRamadanStart.clone();
    Calendar dstEndCal = (Calendar) aRamadanStart.clone();
    setDstStartData(rule, dstStartCal);
    if (overYear) {
      // For a wrapping rule, a Ramadan start before this year's DST start belongs to the period
      // that began in the previous year. Otherwise it belongs to the period that ends in the next
      // year.
      if (aRamadanStart.before(dstStartCal)) {
        dstStartCal.set(Calendar.YEAR, dstStartCal.get(Calendar.YEAR) - 1);
        // The fields are applied again so that the month, week and day pattern is resolved in the
        // earlier year, rather than keeping the date computed for the later one.
        setDstStartData(rule, dstStartCal);
      } else {
        dstEndCal.set(Calendar.YEAR, dstEndCal.get(Calendar.YEAR) + 1);
      }
    }
    // The end is set after any year change. Unlike isSummerTime, it is not moved back by a DST
    // difference.
    setDstEndData(rule, dstEndCal);

    Log.d(Tag.OTHER, "DST    :" + DateFormat.format(FORMAT, dstStartCal) + ", "
                     + DateFormat.format(FORMAT, dstEndCal));
    Log.d(Tag.OTHER, "Ramadan:" + DateFormat.format(FORMAT, aRamadanStart) + ", "
                     + DateFormat.format(FORMAT, aRamadanEnd));

    // Equal bounds mean the rule never switches off, and this check does not accept that case.
    if (dstStartCal.equals(dstEndCal)) {
      // DST ON?
      Log.w(Tag.OTHER, "invalid ramadan (dst on):" + aCityName);
      return false;
    }

    // Both Ramadan ends must lie strictly inside the DST period; an end touching a bound fails.
    if (!(dstStartCal.before(aRamadanStart) && aRamadanStart.before(dstEndCal))) {
      Log.w(Tag.OTHER, "invalid ramadan (start year period):" + aCityName);
      return false;
    }
    if (!(dstStartCal.before(aRamadanEnd) && aRamadanEnd.before(dstEndCal))) {
      Log.w(Tag.OTHER, "invalid ramadan (end year period):" + aCityName);
      return false;
    }

    return true;
  }

  // ============================================================
  // Static Public methods
  // ============================================================
  /**
   * DST ルールを読み込みします。
   * <p>
   * 
   * @param aContext {@link Context}
   * @param aTarget RULEかRULE_2のどちらか
   * @return DST Rule
   */
  public static DstRules loadDstRules(Context aContext, DstRule aTarget) {
    // Only RULE and RULE_2 are rule tables; any other value throws.
    if (!(aTarget == DstRule.RULE || aTarget == DstRule.RULE_2)) {
      throw new IllegalArgumentException("target=" + aTarget);
    }

    List<byte[]> data = new ArrayList<byte[]>();
    // The downloaded copy is used only when the version information allows it and the file exists.
    if (CasioLib.getInstance().getAirData().getDstInfo().getDstVersion().isUseDownloadFile()) {
      File file = aTarget.getLocalFile(aContext, false);
      if (file.exists()) {
        FileReader reader = null;
        try {
          reader = FileReader.createFromFile(file);
          load(reader, data);
        } catch (IOException e) {
          Log.w(Tag.OTHER, "catch:", e);
        } finally {
          if (reader != null) {
            reader.close();
          }
        }
      }
    }

    // 適用できなかった場合
    if (data.isEmpty()) {
      // The bundled asset is read whenever no row was loaded, which covers a skipped, missing,
      // empty or failed download. A download that failed after some rows were read keeps those
      // rows instead.
      FileReader reader = null;
      try {
        // The asset path is the path of the file returned for the asset variant of the target.
        reader = FileReader.createFromAssets(aContext, aTarget.getLocalFile(aContext, true)
                                                              .getPath());
        load(reader, data);
      } catch (IOException e) {
        Log.w(Tag.OTHER, "catch:", e);
      } finally {
        if (reader != null) {
          reader.close();
        }
      }
    }

    // The instance is built even when both sources give no rows; table lookups then find nothing.
    return new DstRules(data);
  }

  /**
   * ファイルからDST Ruleを読み込みます。
   * <p>
   * 
   * @param aFile 読み込むファイル
   * @return {@link DstRules}
   */
  public static DstRules loadDstRulesFromFile(File aFile) {
    List<byte[]> data = new ArrayList<byte[]>();
    // A missing or unreadable file yields an instance with no rows rather than an exception.
    if (aFile.exists()) {
      FileReader reader = null;
      try {
        reader = FileReader.createFromFile(aFile);
        load(reader, data);
      } catch (IOException e) {
        Log.w(Tag.OTHER, "catch:", e);
      } finally {
        if (reader != null) {
          reader.close();
        }
      }
    }

    return new DstRules(data);
  }

  /**
   * 1行目を読み飛ばし、各行を12バイトのデータとして読み込みます。
   * 
   * @param reader 読み込み元
   * @param data 読み込んだデータの追加先
   * @throws IOException 読み込みに失敗した場合
   */
  private static void load(FileReader reader, List<byte[]> data) throws IOException {
    String line;
    // The first line is the header of column sums checked by checkDstRuleFile, and it holds no
    // rule.
    boolean skip = true;
    while ((line = reader.readLine()) != null) {
      if (skip) {
        skip = false;
        continue;
      }

      String[] numbers = line.split(",");
      // Rows with a different field count are skipped with a warning instead of failing the load.
      if (numbers.length != DST_RULE_VALUE_LENGTH) {
        Log.w(Tag.OTHER, "Unknown DST Rule data:" + line);
        continue;
      }

      // Integer.decode accepts decimal and 0x-prefixed hex, and the cast keeps the low eight bits,
      // so 255 becomes -1 and 254 becomes -2. A row is added only after all twelve fields parse,
      // so one bad number drops the whole row.
      try {
        byte[] element = new byte[DST_RULE_VALUE_LENGTH];
        for (int i = 0; i < DST_RULE_VALUE_LENGTH; i++) {
          // decodeはDec/Hex自動判断の為
          element[i] = (byte) Integer.decode(numbers[i]).intValue();
        }
        data.add(element);
      } catch (NumberFormatException ne) {
        Log.w(Tag.OTHER, "Unknown value:" + line, ne);
      }
    }

  }

  /**
   * 夏時間ルールのファイルが正しいかどうかを返します。
   * <p>
   * 
   * @param aFile 対象のファイル
   * @param aTarget RULEかRULE_2のどちらかを指定して下さい
   * @return 正しい場合はtrue
   */
  public static boolean checkDstRuleFile(File aFile, DstRule aTarget) {
    if (!(aTarget == DstRule.RULE || aTarget == DstRule.RULE_2)) {
      throw new IllegalArgumentException("target=" + aTarget);
    }

    if (!aFile.exists()) {
      Log.w(Tag.OTHER, "checkDstRuleFile() file is not found.");
      return false;
    }

    // Stays NO_DATA for an empty file, which is reported as false.
    CheckFileResult result = CheckFileResult.NO_DATA;

    // 判定
    FileReader reader = null;
    String line = null;
    try {
      reader = FileReader.createFromFile(aFile);
      // sizes holds the header's expected column sums and starts at -1, to show whether a header
      // was read. actualSize accumulates the same columns over the data rows.
      final int[] sizes = new int[DST_RULE_VALUE_LENGTH];
      final int[] actualSize = new int[DST_RULE_VALUE_LENGTH];
      Arrays.fill(sizes, -1);
      Arrays.fill(actualSize, 0);
      // pos counts lines from 1 so the header can be told apart. result_no counts data rows to
      // check their numbering.
      int pos = 1;
      int result_no = 0;
      while ((line = reader.readLine()) != null) {
        String[] numbers = line.split(",");
        // Rows with fewer than twelve fields fail the whole file; fields past the twelfth are
        // ignored here.
        if (numbers.length < DST_RULE_VALUE_LENGTH) {
          Log.w(Tag.OTHER, "Unknown value:" + line);
          result = CheckFileResult.FORMAT_ERR;
          break;
        }
        if (pos == 1) {
          // 1行目は各列の合計値として後で検証に使う。
          final int dstRuleNum = Integer.parseInt(numbers[INDEX_NO]);
          // The header is parsed with parseInt, so it must be plain decimal. A hex header ends in
          // FORMAT_ERR through the NumberFormatException handler.
          sizes[INDEX_NO] = dstRuleNum;
          sizes[INDEX_START_MONTH] = Integer.parseInt(numbers[INDEX_START_MONTH]);
          sizes[INDEX_START_DAY] = Integer.parseInt(numbers[INDEX_START_DAY]);
          sizes[INDEX_START_WEEK] = Integer.parseInt(numbers[INDEX_START_WEEK]);
          sizes[INDEX_START_HOUR] = Integer.parseInt(numbers[INDEX_START_HOUR]);
          sizes[INDEX_START_MINUTE] = Integer.parseInt(numbers[INDEX_START_MINUTE]);
          sizes[INDEX_END_MONTH] = Integer.parseInt(numbers[INDEX_END_MONTH]);
          sizes[INDEX_END_DAY] = Integer.parseInt(numbers[INDEX_END_DAY]);
          sizes[INDEX_END_WEEK] = Integer.parseInt(numbers[INDEX_END_WEEK]);
          sizes[INDEX_END_HOUR] = Integer.parseInt(numbers[INDEX_END_HOUR]);
          sizes[INDEX_END_MINUTE] = Integer.parseInt(numbers[INDEX_END_MINUTE]);
          sizes[INDEX_FLAG] = Integer.parseInt(numbers[INDEX_FLAG]);
        } else {
          final int dstRuleNum = Integer.decode(numbers[INDEX_NO]);
          // Sums use the decoded int values, so an undefined field adds 255 to its column.
          actualSize[INDEX_NO] += dstRuleNum;
          actualSize[INDEX_START_MONTH] += Integer.decode(numbers[INDEX_START_MONTH]);
          actualSize[INDEX_START_DAY] += Integer.decode(numbers[INDEX_START_DAY]);
          actualSize[INDEX_START_WEEK] += Integer.decode(numbers[INDEX_START_WEEK]);
          actualSize[INDEX_START_HOUR] += Integer.decode(numbers[INDEX_START_HOUR]);
          actualSize[INDEX_START_MINUTE] += Integer.decode(numbers[INDEX_START_MINUTE]);
          actualSize[INDEX_END_MONTH] += Integer.decode(numbers[INDEX_END_MONTH]);
          actualSize[INDEX_END_DAY] += Integer.decode(numbers[INDEX_END_DAY]);
          actualSize[INDEX_END_WEEK] += Integer.decode(numbers[INDEX_END_WEEK]);
          actualSize[INDEX_END_HOUR] += Integer.decode(numbers[INDEX_END_HOUR]);
          actualSize[INDEX_END_MINUTE] += Integer.decode(numbers[INDEX_END_MINUTE]);
          actualSize[INDEX_FLAG] += Integer.decode(numbers[INDEX_FLAG]);
          int tmp = Integer.decode(numbers[INDEX_NO]);
          // Rows must be numbered 1, 2, 3 and so on without gaps, and no number may exceed 40.
          if (++result_no != tmp || tmp < 1 || 40 < tmp) {
            Log.w(Tag.OTHER, "invalid no:" + line);
            result = CheckFileResult.FORMAT_ERR;
            break;
          }

          // start
          if (!(1 <= (tmp = Integer.decode(numbers[INDEX_START_MONTH]))
              && tmp <= 9)
              && !(16 <= tmp && tmp <= 0x12)
              && (tmp != 255)) {
            // Reached when the month is neither BCD 1 to 12 (0x01 to 0x09, 0x10 to 0x12) nor 255.
            Log.w(Tag.OTHER, "invalid start month:" + line);
            result = CheckFileResult.FORMAT_ERR;
            break;
          }
          if (!(1 <= (tmp = Integer.decode(numbers[INDEX_START_DAY]))
              && tmp <= 9)
              && !(16 <= tmp && tmp <= 0x19)
              && !(32 <= tmp && tmp <= 0x29)
              && !(48 <= tmp && tmp <= 0x31)
              && (tmp != 254) && (tmp != 255)) {
            // Reached when the day is not BCD 1 to 31, 254 for a week-based date, or 255.
            Log.w(Tag.OTHER, "invalid start day:" + line);
            result = CheckFileResult.FORMAT_ERR;
            break;
          }
          if (!(0 <= (tmp = Integer.decode(numbers[INDEX_START_WEEK]))
              && tmp <= 6)
              && !(16 <= tmp && tmp <= 0x16)
              && !(32 <= tmp && tmp <= 0x26)
              && !(48 <= tmp && tmp <= 0x36)
              && !(64 <= tmp && tmp <= 0x46)
              && !(80 <= tmp && tmp <= 0x56)
              && !(224 <= tmp && tmp <= 0xe6)
              && (tmp != 254) && (tmp != 255)) {
            // Reached unless the high nibble is 0 to 5 or 0xE with a low nibble of 0 to 6, or the
            // value is 254 or 255.
            Log.w(Tag.OTHER, "invalid start week:" + line);
            result = CheckFileResult.FORMAT_ERR;
            break;
          }
          if (!(0 <= (tmp = Integer.decode(numbers[INDEX_START_HOUR]))
              && tmp <= 9)
              && !(16 <= tmp && tmp <= 0x19)
              && !(32 <= tmp && tmp <= 0x24)
              && (tmp != 255)) {
            // Reached when the hour is neither BCD 0 to 24 nor 255.
            Log.w(Tag.OTHER, "invalid start hour:" + line);
            result = CheckFileResult.FORMAT_ERR;
            break;
          }
          if ((tmp = Integer.decode(numbers[INDEX_START_MINUTE])) != 0
              && tmp != 21
              && tmp != 48
              && tmp != 69
              && tmp != 255) {
            // Minutes may only be 0, 21, 48 or 69, which read as BCD 00, 15, 30 and 45, or 255.
            Log.w(Tag.OTHER, "invalid start minute:" + line);
            result = CheckFileResult.FORMAT_ERR;
            break;
          }

          // end
          if (!(1 <= (tmp = Integer.decode(numbers[INDEX_END_MONTH]))
              && tmp <= 9)
              && !(16 <= tmp && tmp <= 0x12)
              && (tmp != 255)) {
            // End fields are checked against the same ranges as the start fields.
            Log.w(Tag.OTHER, "invalid end month:" + line);
            result = CheckFileResult.FORMAT_ERR;
            break;
          }
          if (!(1 <= (tmp = Integer.decode(numbers[INDEX_END_DAY]))
              && tmp <= 9)
              && !(16 <= tmp && tmp <= 0x19)
              && !(32 <= tmp && tmp <= 0x29)
              && !(48 <= tmp && tmp <= 0x31)
              && (tmp != 254) && (tmp != 255)) {
            Log.w(Tag.OTHER, "invalid end day:" + line);
            result = CheckFileResult.FORMAT_ERR;
            break;
          }
          if (!(0 <= (tmp = Integer.decode(numbers[INDEX_END_WEEK]))
              && tmp <= 6)
              && !(16 <= tmp && tmp <= 0x16)
              && !(32 <= tmp && tmp <= 0x26)
              && !(48 <= tmp && tmp <= 0x36)
              && !(64 <= tmp && tmp <= 0x46)
              && !(80 <= tmp && tmp <= 0x56)
              && !(224 <= tmp && tmp <= 0xe6)
              && (tmp != 254) && (tmp != 255)) {
            Log.w(Tag.OTHER, "invalid end week:" + line);
            result = CheckFileResult.FORMAT_ERR;
            break;
          }
          if (!(0 <= (tmp = Integer.decode(numbers[INDEX_END_HOUR]))
              && tmp <= 9)
              && !(16 <= tmp && tmp <= 0x19)
              && !(32 <= tmp && tmp <= 0x24)
              && (tmp != 255)) {
            Log.w(Tag.OTHER, "invalid end hour:" + line);
            result = CheckFileResult.FORMAT_ERR;
            break;
          }
          if ((tmp = Integer.decode(numbers[INDEX_END_MINUTE])) != 0
              && tmp != 21
              && tmp != 48
              && tmp != 69
              && tmp != 255) {
            Log.w(Tag.OTHER, "invalid end minute:" + line);
            result = CheckFileResult.FORMAT_ERR;
            break;
          }

          // flag
          if (aTarget == DstRule.RULE) {
            if (!(0 <= (tmp = Integer.decode(numbers[INDEX_FLAG]))
                && tmp <= 3)
                && (tmp != 255)) {
              // RULE flags may use only bits 0 and 1 (values 0 to 3), or be 255.
              Log.w(Tag.OTHER, "invalid flag:" + line);
              result = CheckFileResult.FORMAT_ERR;
              break;
            }
          } else if (aTarget == DstRule.RULE_2) {
            if (!(0 <= (tmp = Integer.decode(numbers[INDEX_FLAG]))
                && tmp <= 15)
                && (tmp != 255)) {
              // RULE_2 flags may use four bits (values 0 to 15), or be 255.
              Log.w(Tag.OTHER, "invalid flag:" + line);
              result = CheckFileResult.FORMAT_ERR;
              break;
            }
          }
        }
        pos++;
      }

      // Sums are compared only when a header was read and no row failed. A file with only a header
      // is compared against sums of zero.
      if (sizes[INDEX_NO] != -1
          && result != CheckFileResult.FORMAT_ERR) {
        // sizesがinit時のままではない
        boolean checkSuccess = true;
        // Every column sum must equal the header's value. For example, a number-column header of 6
        // fits rows numbered 1, 2 and 3.
        for (int i = 0; i < DST_RULE_VALUE_LENGTH; i++) {
          checkSuccess &= sizes[i] == actualSize[i];
        }
        if (checkSuccess) {
          result = CheckFileResult.SUCCESS;
        } else {
          result = CheckFileResult.SIZE_CHECK_ERR;
        }
        if (!checkSuccess) {
          Log.w(Tag.OTHER, "checkDstRuleFile size=" + Arrays.toString(sizes)
                           + ", count="
                           + Arrays.toString(actualSize));
        }
      }
    } catch (NumberFormatException ne) {
      // Any unparsable number in the header or the rows ends as FORMAT_ERR.
      Log.w(Tag.OTHER, "Unknown value:" + line, ne);
      result = CheckFileResult.FORMAT_ERR;
    } catch (IOException e) {
      // An I/O failure leaves result unchanged, and at that point it is never SUCCESS, so the file
      // is reported invalid.
      Log.w(Tag.OTHER, "catch:", e);
    } finally {
      if (reader != null) {
        reader.close();
      }
    }
    // Only SUCCESS counts as valid; the detailed result is logged but not returned.
    final boolean ret = result == CheckFileResult.SUCCESS;
    Log.d(Tag.OTHER, "checkDstRuleFile() ret=" + ret);
    Log.d(Tag.OTHER, "[VALD] " + aFile.getName() + ", result=" + result);
    return ret;
  }
}
