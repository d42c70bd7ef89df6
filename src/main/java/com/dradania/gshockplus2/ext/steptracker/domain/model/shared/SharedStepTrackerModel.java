/*
 * Carries one day of step-tracker data in a JSON-shareable form: a measure date string, a list of
 * per-slot HourModel entries holding five step counts and a calorie figure, a list of
 * LocationModel position fixes, and the day totals for target steps, steps and calories. Both
 * nested classes follow the outer pattern of setters, getters, a no-arg constructor with fixed
 * starting values, a copy constructor and set(). set() rebuilds both lists from fresh element
 * copies. add() appends the other model's elements by reference and sums the totals, so after
 * add() the two models share the same HourModel and LocationModel objects.
 */
package com.dradania.gshockplus2.ext.steptracker.domain.model.shared;

import com.dradania.gshockplus2.ext.common.util.CopyData;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SharedStepTrackerModel implements Serializable
{
   /**
    * SimpleDateFormat-style pattern: four-digit year, month and day joined by hyphens, an
    * underscore, then 24-hour hours, minutes and seconds separated by colons, and milliseconds
    * after a dot.
    */
   public static final String LOCATION_DATE_FORMAT = "yyyy-MM-dd_HH:mm:ss.SSS";

   // 計測日
   @SerializedName("measure_date")
   private String measureDate;

   /**
    * One time slot of the day, holding five step counts and a calorie count, all longs.
    */
   public static class HourModel implements Serializable
   {
      // 時間帯インデックス
      @SerializedName("hour_index")
      public int hourIndex;

      // 歩数1
      @SerializedName("step1")
      private long step1;

      // 歩数2
      @SerializedName("step2")
      private long step2;

      // 歩数3
      @SerializedName("step3")
      private long step3;

      // 歩数4
      @SerializedName("step4")
      private long step4;

      // 歩数5
      @SerializedName("step5")
      private long step5;

      // 消費カロリー
      @SerializedName("calorie")
      private long calorie;

      public void setCalorie(long calorie) {
         this.calorie = calorie;
      }

      public void setHourIndex(int hourIndex) {
         this.hourIndex = hourIndex;
      }

      public void setStep1(long step1) {
         this.step1 = step1;
      }

      public void setStep2(long step2) {
         this.step2 = step2;
      }

      public void setStep3(long step3) {
         this.step3 = step3;
      }

      public void setStep4(long step4) {
         this.step4 = step4;
      }

      public void setStep5(long step5) {
         this.step5 = step5;
      }


      public int getHourIndex() {
         return hourIndex;
      }

      public long getStep1() {
         return step1;
      }

      public long getStep2() {
         return step2;
      }

      public long getStep3() {
         return step3;
      }

      public long getStep4() {
         return step4;
      }

      public long getStep5() {
         return step5;
      }

      public long getCalorie() {
         return calorie;
      }

      /**
       * Every field starts at -1 rather than 0, so an entry that was never filled reads -1 and can
       * be told apart from a slot that really counted zero steps.
       */
      public HourModel() {
         hourIndex = -1;
         step1   = -1;
         step2   = -1;
         step3   = -1;
         step4   = -1;
         step5   = -1;
         calorie = -1;
      }

      public HourModel(HourModel model) {
         set(model);
      }

      /**
       * Copies the seven primitive fields by value, so the copy shares no state with model. A null
       * model throws NullPointerException.
       */
      public void set(HourModel model) {
         hourIndex = model.hourIndex;
         step1 = model.step1;
         step2 = model.step2;
         step3 = model.step3;
         step4 = model.step4;
         step5 = model.step5;
         calorie = model.calorie;
      }

   }

   // 時間帯毎の歩数
   @SerializedName("hour_list")
   private List<HourModel> hourList;


   /**
    * One position fix: a date string, a latitude and a longitude as doubles.
    */
   public static class LocationModel implements Serializable
   {
      // 日時
      @SerializedName("date")
      private String date;

      // 緯度
      @SerializedName("lat")
      private double lat;

      // 経度
      @SerializedName("lon")
      private double lon;
      
      public void setDate(String date) {
         this.date = date;
      }
      public void setLat(double lat) {
         this.lat = lat;
      }
      public void setLon(double lon) {
         this.lon = lon;
      }
      public String getDate() {
         return date;
      }
      public double getLat() {
         return lat;
      }
      public double getLon() {
         return lon;
      }

      /**
       * The date starts at null and both coordinates start at -1 until a setter or set() fills
       * them.
       */
      public LocationModel() {
         date = null;
         lat   = -1;
         lon  = -1;
      }
      public LocationModel(LocationModel model) {
         set(model);
      }
      /**
       * The date goes through CopyData.copy; the coordinates are primitives and are copied by
       * value.
       */
      public void set(LocationModel model) {
         date = CopyData.copy(model.date);
         lat = model.lat;
         lon = model.lon;
      }
   }

   @SerializedName("location_list")
   private List<LocationModel> locationList;


   public void setDayCalorie(long dayCalorie) {
      this.dayCalorie = dayCalorie;
   }
   public void setDaySteps(long daySteps) {
      this.daySteps = daySteps;
   }
   /**
    * Stores the caller's list itself, so later changes made through either reference show up in
    * both. A null here makes a later set() or add() that reads this model throw when it iterates
    * or appends.
    */
   public void setHourList(List<HourModel> hourList) {
      this.hourList = hourList;
   }
   public void setLocationList(List<LocationModel> locationList) {
      this.locationList = locationList;
   }
   public void setMeasureDate(String measureDate) {
      this.measureDate = measureDate;
   }
   public void setTargetSteps(long targetSteps) {
      this.targetSteps = targetSteps;
   }

   public String getMeasureDate() {
      return measureDate;
   }
   /**
    * Returns the live list, not a copy; adding to it changes this model.
    */
   public List<HourModel> getHourList() {
      return hourList;
   }
   public List<LocationModel> getLocationList() {
      return locationList;
   }
   public long getTargetSteps() {
      return targetSteps;
   }
   public long getDaySteps() {
      return daySteps;
   }
   public long getDayCalorie() {
      return dayCalorie;
   }

   // 目標歩数
   @SerializedName("target_steps")
   private long targetSteps;

   // 日歩数
   @SerializedName("day_steps")
   private long daySteps;

   // 日カロリー消費量
   @SerializedName("day_calorie")
   private long dayCalorie;

   /**
    * Both lists start empty rather than null, so set() can iterate them and add() can append to
    * them right away.
    */
   public SharedStepTrackerModel() {
      measureDate = null;
      hourList = new ArrayList<>();
      locationList = new ArrayList<>();
      targetSteps = 0;
      daySteps = 0;
      dayCalorie = 0;
   }

   public SharedStepTrackerModel(SharedStepTrackerModel model) {
      set(model);
   }

   /**
    * Precondition: both of model's lists are non-null. Fresh ArrayLists are built, and each
    * element is cloned through its copy constructor, so later edits to model's entries do not
    * reach this instance.
    */
   public void set(SharedStepTrackerModel model) {
      measureDate = CopyData.copy(model.measureDate);
      hourList = new ArrayList<HourModel>();
      for (HourModel hour : model.hourList) {
         hourList.add(new HourModel(hour));
      }

      locationList = new ArrayList<LocationModel>();
      for (LocationModel location : model.locationList) {
         locationList.add(new LocationModel(location));
      }
      targetSteps = model.targetSteps;
      daySteps = model.daySteps;
      dayCalorie = model.dayCalorie;
   }

   /**
    * Appends model's entries as shared references without copying them. All three totals are
    * summed, including the target: adding a day whose target is 8000 to another day with 8000
    * gives targetSteps 16000.
    */
   public void add(SharedStepTrackerModel model) {
      hourList.addAll(model.hourList);
      locationList.addAll(model.locationList);
      targetSteps += model.targetSteps;
      daySteps += model.daySteps;
      dayCalorie += model.dayCalorie;
   }
}
