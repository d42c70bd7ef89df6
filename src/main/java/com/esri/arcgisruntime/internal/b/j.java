package com.esri.arcgisruntime.internal.b;

import com.esri.arcgisruntime.internal.jni.cs;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Weakly caches wrapper objects, keyed by the value that the core object returns from {@code c()}.
 * 
 * @param <C> the core object type
 * @param <W> the wrapper type
 */
public final class j<C extends cs, W>
  {
	
	/**
	 * Creates a wrapper instance for a given core object.
	 * 
	 * @param <C> the core object type
	 * @param <W> the wrapper type
	 */
	public static interface a<C extends cs, W>
	  {
		/**
		 * Creates a new wrapper for the specified core object.
		 * 
		 * @param coreObject the core object
		 */
		W wrap(C coreObject);
	  }
	
	private final a<C, W> mCreateWrapperCallback;
	/**
	 * Keys are boxed results of c() and are held strongly, so an entry stays while its wrapper lives.
	 * Values are weak, so a wrapper with no outside references
	 * can be collected.
	 */
	private final HashMap<Long, WeakReference<W>> mCache = new HashMap<Long, WeakReference<W>>();
	
	/**
	 * Constructs a new cache using the given callback for creating wrapper objects.
	 * 
	 * @param createWrapperCallback the callback for creating wrapper objects.
	 */
	public j(a<C, W> createWrapperCallback)
	  {
		com.esri.arcgisruntime.internal.p.e.a(createWrapperCallback, "wrapperCallback");
		mCreateWrapperCallback = createWrapperCallback;
	  }
	
	/**
	 * Returns the cached wrapper for the specified core object.
	 * If no live wrapper is cached, a new one is created and cached.
	 * 
	 * @param coreObject the core object
	 */
	public W a(C coreObject)
	  {
		// The lock spans lookup, creation and insert, so concurrent calls for one key receive the
		// same wrapper. The wrap callback runs while the lock is held.
		synchronized (mCache)
		  {
			final Long key = coreObject.c();
			WeakReference<W> ref = mCache.get(key);
			W wrapper;
			// A missing entry and a cleared reference are handled alike: a new wrapper is created
			// and replaces the entry.
			if (ref == null)
			  {
				wrapper = mCreateWrapperCallback.wrap(coreObject);
				mCache.put(key, new WeakReference<W>(wrapper));
			  }
			else
			  {
				wrapper = ref.get();
				if (wrapper == null)
				  {
					wrapper = mCreateWrapperCallback.wrap(coreObject);
					mCache.put(key, new WeakReference<W>(wrapper));
				  }
			  }

			return wrapper;
		  }
	  }

	/**
	 * Puts a known wrapper into the cache for the specified core object.
	 * 
	 * @param wrapper the wrapper object
	 * @param coreObject the core object
	 */
	public void a(W wrapper, C coreObject)
	  {
		com.esri.arcgisruntime.internal.p.e.a(wrapper, "wrapper");
		com.esri.arcgisruntime.internal.p.e.a(coreObject, "coreObject");
		synchronized (mCache)
		  {
			// Overwrites any entry for the same key, so the earlier wrapper is no longer returned
			// by a(C).
			mCache.put(coreObject.c(), new WeakReference<W>(wrapper));
		  }
	  }

  }
