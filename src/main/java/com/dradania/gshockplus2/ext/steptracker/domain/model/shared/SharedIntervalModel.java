/*
 * Holds one interval-timer setting in a form Gson can read and write: a title, a set count, five
 * item ids each paired with a string value, and total and gross time strings. Each field is bound
 * to a snake_case JSON key through @SerializedName, so a Java field can be renamed without
 * changing the JSON, but editing an annotation changes the key read and written. The no-arg
 * constructor starts every string at null and every int at zero. The copy constructor and set()
 * fill an instance from another one field by field.
 */
package com.dradania.gshockplus2.ext.steptracker.domain.model.shared;

import com.dradania.gshockplus2.ext.common.util.CopyData;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SharedIntervalModel implements Serializable
{

   // 名称
   @SerializedName("title")
   private String title;

   // インターバル数
   @SerializedName("set_count")
   private int setCount;

   // 第1項目
   @SerializedName("item1_id")
   private int item1Id;

   // 第2項目
   @SerializedName("item2_id")
   private int item2Id;

   // 第3項目
   @SerializedName("item3_id")
   private int item3Id;

   // 第4項目
   @SerializedName("item4_id")
   private int item4Id;

   // 第5項目
   @SerializedName("item5_id")
   private int item5Id;

   // 第1項目の値
   @SerializedName("item1_val")
   private String item1Val;

   // 第2項目の値
   @SerializedName("item2_val")
   private String item2Val;

   // 第3項目の値
   @SerializedName("item3_val")
   private String item3Val;

   // 第4項目の値
   @SerializedName("item4_val")
   private String item4Val;

   // 第5項目の値
   @SerializedName("item5_val")
   private String item5Val;

   // トータル時間
   @SerializedName("total_time")
   private String totalTime;

   /**
    * Serialized under "gross_time". Like totalTime it is kept as a String, so any conversion to a
    * duration happens outside this class.
    */
   @SerializedName("gross_time")
   private String grossTime;

   /**
    * Each setter stores its argument as given. None of them validates ranges or rejects null.
    */
   public void setGrossTime(String grossTime) {
      this.grossTime = grossTime;
   }

   public void setItem1Id(int item1Id) {
      this.item1Id = item1Id;
   }

   public void setItem1Val(String item1Val) {
      this.item1Val = item1Val;
   }

   public void setItem2Id(int item2Id) {
      this.item2Id = item2Id;
   }

   public void setItem2Val(String item2Val) {
      this.item2Val = item2Val;
   }

   public void setItem3Id(int item3Id) {
      this.item3Id = item3Id;
   }

   public void setItem3Val(String item3Val) {
      this.item3Val = item3Val;
   }

   public void setItem4Id(int item4Id) {
      this.item4Id = item4Id;
   }

   public void setItem4Val(String item4Val) {
      this.item4Val = item4Val;
   }

   public void setItem5Id(int item5Id) {
      this.item5Id = item5Id;
   }

   public void setItem5Val(String item5Val) {
      this.item5Val = item5Val;
   }

   public void setSetCount(int setCount) {
      this.setCount = setCount;
   }

   public void setTitle(String title) {
      this.title = title;
   }

   public void setTotalTime(String totalTime) {
      this.totalTime = totalTime;
   }


   public String getTitle() {
      return title;
   }

   public int getSetCount() {
      return setCount;
   }

   public int getItem1Id() {
      return item1Id;
   }

   public int getItem2Id() {
      return item2Id;
   }

   public int getItem3Id() {
      return item3Id;
   }

   public int getItem4Id() {
      return item4Id;
   }

   public int getItem5Id() {
      return item5Id;
   }

   public String getItem1Val() {
      return item1Val;
   }

   public String getItem2Val() {
      return item2Val;
   }

   public String getItem3Val() {
      return item3Val;
   }

   public String getItem4Val() {
      return item4Val;
   }

   public String getItem5Val() {
      return item5Val;
   }

   public String getTotalTime() {
      return totalTime;
   }

   public String getGrossTime() {
      return grossTime;
   }

   /**
    * Until a setter or set() runs, each item value, the title and both time strings read as null.
    * Code that reads them must allow for that, while ids and the set count read as 0.
    */
   public SharedIntervalModel() {
      title = null;
      setCount = 0;
      item1Id = 0;
      item2Id = 0;
      item3Id = 0;
      item4Id = 0;
      item5Id = 0;
      item1Val = null;
      item2Val = null;
      item3Val = null;
      item4Val = null;
      item5Val = null;
      totalTime = null;
      grossTime = null;
   }

   /**
    * Delegates entirely to set(), so passing null throws NullPointerException at the first read of
    * model.title.
    */
   public SharedIntervalModel(SharedIntervalModel model) {
      set(model);
   }

   /**
    * Overwrites all fourteen fields from model. The six int fields are assigned directly and the
    * eight strings go through CopyData.copy. Each assignment is independent of the others, so
    * their order carries no meaning.
    */
   public void set(SharedIntervalModel model) {
      title = CopyData.copy(model.title);
      setCount = model.setCount;
      item1Id  = model.item1Id;
      item2Id  = model.item2Id;
      item3Id  = model.item3Id;
      item4Id  = model.item4Id;
      item5Id  = model.item5Id;
      item1Val = CopyData.copy(model.item1Val);
      item2Val = CopyData.copy(model.item2Val);
      item3Val = CopyData.copy(model.item3Val);
      item4Val = CopyData.copy(model.item4Val);
      item5Val = CopyData.copy(model.item5Val);
      totalTime = CopyData.copy(model.totalTime);
      grossTime = CopyData.copy(model.grossTime);
   }
}
