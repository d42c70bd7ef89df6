/*
 * Wraps a native text-guidance notification handle that is adopted through the factory a rather
 * than created here. The handle is released once, either through b() or by the finalizer, with an
 * atomic flag guarding against a second release.
 */
package com.esri.arcgisruntime.internal.jni;

import com.esri.arcgisruntime.ArcGISRuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

public class CoreTextGuidanceNotification {
   static {
      ArcGISRuntimeEnvironment.initialize();
   }

   private final AtomicBoolean mDisposed = new AtomicBoolean(false);
   protected long a;

   protected CoreTextGuidanceNotification() {
   }

   /**
    * Returns null for a zero handle. Otherwise the new wrapper takes the handle as its own, and
    * nativeDestroy releases it on disposal.
    */
   public static CoreTextGuidanceNotification a(long handle) {
      CoreTextGuidanceNotification notification = null;
      if (handle != 0L) {
         notification = new CoreTextGuidanceNotification();
         if (notification.a != 0L) {
            nativeDestroy(notification.a);
         }

         notification.a = handle;
      }

      return notification;
   }

   /**
    * compareAndSet ensures an explicit b() call followed by finalization releases the handle only
    * once; a() reads zero afterwards.
    */
   private void c() {
      if (this.mDisposed.compareAndSet(false, true)) {
         if (this.a() != 0L) {
            nativeDestroy(this.a());
         }

         this.a = 0L;
      }
   }

   protected native static void nativeDestroy(long paramLong);

   public long a() {
      return this.a;
   }

   public void b() {
      this.c();
   }

   @Override
   protected void finalize() throws Throwable {
      try {
         this.c();
      } catch (Exception e) {
         System.err.println("Error - exception thrown in finalizer of CoreTextGuidanceNotification.\n" + e.getMessage());
         e.printStackTrace();
      } finally {
         super.finalize();
      }

   }
}
