/*
 * Wraps a native route-tracker listener whose native object is created when the instance is built.
 * For each of six event kinds it holds a native callback handle and a weak reference to a Java
 * listener. Native code calls the protected onOn methods, and each one forwards its event to the
 * listener if that listener is still reachable. When no listener is reachable, payloads built from
 * a handle are released rather than left for the garbage collector. Disposal runs from finalize
 * and happens once: it destroys any registered callbacks first, then the native object, then
 * zeroes the pointer.
 */
package com.esri.arcgisruntime.internal.jni;

import com.esri.arcgisruntime.ArcGISRuntimeEnvironment;
import com.esri.arcgisruntime.ArcGISRuntimeException;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public class CoreRouteTrackerListener {
   static {
      // Runs once at class load, so the runtime is initialized before any instance's field
      // initializer calls nativeCreate.
      ArcGISRuntimeEnvironment.initialize();
   }

   /**
    * Lets compareAndSet in b() allow exactly one disposal, even if disposal is reached more than
    * once.
    */
   private final AtomicBoolean mDisposed = new AtomicBoolean(false);
   /**
    * Native object pointer; b() sets it to zero after disposal, and a() exposes it.
    */
   protected long a = nativeCreate();
   /**
    * Each handle is zero while no callback is registered. The paired weak reference does not keep
    * the Java listener alive, so a listener that has been collected is treated the same as a
    * missing one.
    */
   private long mOnDestinationStatusChangedCallbackHandle;
   private WeakReference<er> mOnDestinationStatusChangedCallbackListener;

   private long mOnNewTextGuidanceCallbackHandle;
   private WeakReference<ew> mOnNewTextGuidanceCallbackListener;
   private long mOnRerouteFailedCallbackHandle;
   private WeakReference<ex> mOnRerouteFailedCallbackListener;
   private long mOnRerouteFinishedCallbackHandle;
   private WeakReference<ey> mOnRerouteFinishedCallbackListener;
   private long mOnRerouteStartedCallbackHandle;
   private WeakReference<ez> mOnRerouteStartedCallbackListener;
   private long mOnTrackingStatusChangedCallbackHandle;
   private WeakReference<fa> mOnTrackingStatusChangedCallbackListener;

   private native static long nativeCreate();

   protected native static void nativeDestroy(long paramLong);

   /**
    * Callbacks are torn down before nativeDestroy because their destroy calls take this.a, which
    * still holds the live pointer at that point.
    */
   private void b() {
      if (this.mDisposed.compareAndSet(false, true)) {
         this.c();
         if (this.a() != 0L) {
            nativeDestroy(this.a());
         }

         this.a = 0L;
      }
   }

   /**
    * Each teardown step does nothing when its handle is already zero, so calling this with only
    * some callbacks registered is harmless.
    */
   private void c() {
      this.d();
      this.e();
      this.f();
      this.g();
      this.h();
      this.i();
   }

   /**
    * Zeroing the handle and dropping the listener after the native destroy makes a repeated call a
    * no-op.
    */
   private void d() {
      if (this.mOnDestinationStatusChangedCallbackHandle != 0L) {
         nativeDestroyRouteTrackerListenerOnDestinationStatusChangedCallback(this.a, this.mOnDestinationStatusChangedCallbackHandle);
         this.mOnDestinationStatusChangedCallbackHandle = 0L;
         this.mOnDestinationStatusChangedCallbackListener = null;
      }

   }

   private void e() {
      if (this.mOnNewTextGuidanceCallbackHandle != 0L) {
         nativeDestroyRouteTrackerListenerOnNewTextGuidanceCallback(this.a, this.mOnNewTextGuidanceCallbackHandle);
         this.mOnNewTextGuidanceCallbackHandle = 0L;
         this.mOnNewTextGuidanceCallbackListener = null;
      }

   }

   private void f() {
      if (this.mOnRerouteFailedCallbackHandle != 0L) {
         nativeDestroyRouteTrackerListenerOnRerouteFailedCallback(this.a, this.mOnRerouteFailedCallbackHandle);
         this.mOnRerouteFailedCallbackHandle = 0L;
         this.mOnRerouteFailedCallbackListener = null;
      }

   }

   private void g() {
      if (this.mOnRerouteFinishedCallbackHandle != 0L) {
         nativeDestroyRouteTrackerListenerOnRerouteFinishedCallback(this.a, this.mOnRerouteFinishedCallbackHandle);
         this.mOnRerouteFinishedCallbackHandle = 0L;
         this.mOnRerouteFinishedCallbackListener = null;
      }

   }

   private void h() {
      if (this.mOnRerouteStartedCallbackHandle != 0L) {
         nativeDestroyRouteTrackerListenerOnRerouteStartedCallback(this.a, this.mOnRerouteStartedCallbackHandle);
         this.mOnRerouteStartedCallbackHandle = 0L;
         this.mOnRerouteStartedCallbackListener = null;
      }

   }

   private native static void nativeDestroyRouteTrackerListenerOnDestinationStatusChangedCallback(long paramLong1, long paramLong2);

   private native static void nativeDestroyRouteTrackerListenerOnNewTextGuidanceCallback(long paramLong1, long paramLong2);

   private native static void nativeDestroyRouteTrackerListenerOnRerouteFailedCallback(long paramLong1, long paramLong2);

   private native static void nativeDestroyRouteTrackerListenerOnRerouteFinishedCallback(long paramLong1, long paramLong2);

   private native static void nativeDestroyRouteTrackerListenerOnRerouteStartedCallback(long paramLong1, long paramLong2);

   private native static void nativeDestroyRouteTrackerListenerOnTrackingStatusChangedCallback(long paramLong1, long paramLong2);

   private void i() {
      if (this.mOnTrackingStatusChangedCallbackHandle != 0L) {
         nativeDestroyRouteTrackerListenerOnTrackingStatusChangedCallback(this.a, this.mOnTrackingStatusChangedCallbackHandle);
         this.mOnTrackingStatusChangedCallbackHandle = 0L;
         this.mOnTrackingStatusChangedCallbackListener = null;
      }

   }

   public long a() {
      return this.a;
   }

   /**
    * An exception during disposal is printed to stderr instead of propagating, and super.finalize
    * still runs in the finally block.
    */
   @Override
   protected void finalize() throws Throwable {
      try {
         this.b();
      } catch (Exception e) {
         System.err.println("Error - exception thrown in finalizer of CoreRouteTrackerListener.\n" + e.getMessage());
         e.printStackTrace();
      } finally {
         super.finalize();
      }

   }

   /**
    * If the weak reference was never set or has been cleared, the status event is dropped without
    * any conversion.
    */
   protected void onOnDestinationStatusChanged(int status) {
      er listener = null;
      if (this.mOnDestinationStatusChangedCallbackListener != null) {
         listener = this.mOnDestinationStatusChangedCallbackListener.get();
      }

      if (listener != null) {
         ae destinationStatus = ae.a(status);
         listener.a(destinationStatus);
      }
   }

   protected void onOnNewTextGuidance(long handle) {
      // The wrapper is built before the listener lookup; it is null when the handle is zero.
      CoreTextGuidanceNotification notification = CoreTextGuidanceNotification.a(handle);
      ew listener = null;
      if (this.mOnNewTextGuidanceCallbackListener != null) {
         listener = this.mOnNewTextGuidanceCallbackListener.get();
      }

      // A present listener receives the notification. Otherwise b() disposes it at once, so the
      // native object is not held until finalization.
      if (listener != null) {
         listener.a(notification);
      } else if (notification != null) {
         notification.b();
      }

   }

   /**
    * The bytes are decoded only when a listener exists. UTF-8 is a standard JVM charset, and a
    * decoding failure would surface as an ArcGISRuntimeException carrying the cause.
    */
   protected void onOnRerouteFailed(byte[] bytes) {
      ex listener = null;
      if (this.mOnRerouteFailedCallbackListener != null) {
         listener = this.mOnRerouteFailedCallbackListener.get();
      }

      if (listener != null) {
         String message;
         try {
            message = new String(bytes, "UTF-8");
         } catch (UnsupportedEncodingException e) {
            throw new ArcGISRuntimeException(bd.COMMONUSERDEFINEDFAILURE.a(), ArcGISRuntimeException.ErrorDomain.ARCGIS_RUNTIME, null, null, e);
         }

         listener.a(message);
      }
   }

   protected void onOnRerouteFinished(long handle) {
      CoreRouteResult result = CoreRouteResult.a(handle);
      ey listener = null;
      if (this.mOnRerouteFinishedCallbackListener != null) {
         listener = this.mOnRerouteFinishedCallbackListener.get();
      }

      // A result that no listener receives has h() called on it, mirroring the b() call for
      // unclaimed text guidance.
      if (listener != null) {
         listener.a(result);
      } else if (result != null) {
         result.h();
      }

   }

   /**
    * This event carries no payload, so nothing needs releasing when no listener is present.
    */
   protected void onOnRerouteStarted() {
      ez listener = null;
      if (this.mOnRerouteStartedCallbackListener != null) {
         listener = this.mOnRerouteStartedCallbackListener.get();
      }

      if (listener != null) {
         listener.a();
      }

   }

   protected void onOnTrackingStatusChanged(int status) {
      fa listener = null;
      if (this.mOnTrackingStatusChangedCallbackListener != null) {
         listener = this.mOnTrackingStatusChangedCallbackListener.get();
      }

      if (listener != null) {
         ik trackingStatus = ik.a(status);
         listener.a(trackingStatus);
      }

   }
}
