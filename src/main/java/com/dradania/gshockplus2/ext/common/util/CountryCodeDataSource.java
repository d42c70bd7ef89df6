/*
 * Serializes country-code lookups. Callers register an EXTCountryCodeListener, and the requests
 * wait in mListenerList under its own lock. This object passes itself to the observer, so the
 * answer comes back through setCountryCode. The head of the list marks the request being asked:
 * when an answer arrives, either the head location request alone or every request without a
 * location is answered outside the lock, and a location request left at the head is then sent.
 * Without an observer, asynchronous requests are answered "99" at once and the blocking ones
 * return it. The blocking variants run a CallbleGetCountryCodeSync on a new executor and wait, and
 * the static methods forward to WatchIFReceptorInternal.
 */
package com.dradania.gshockplus2.ext.common.util;

import com.dradania.gshockplus2.ext.common.xamarin.EXTCountryCodeListener;
import com.dradania.gshockplus2.ext.common.xamarin.EXTRequestCountryCodeObserver;
import com.dradania.gshockplus2.ext.common.xamarin.WatchIFReceptorInternal;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class CountryCodeDataSource implements EXTCountryCodeListener
{
    /**
     * Must be set before requests arrive, because a request made while this is null is never
     * queued, so setting it later resends nothing.
     */
    private EXTRequestCountryCodeObserver mEXTRequestCountryCodeObserver = null;
    /**
     * Pending requests in arrival order; every read and change happens inside
     * synchronized(mListenerList), and the entry at index 0 is the one whose answer is awaited.
     */
    private final List<CountryCodeDataLocation> mListenerList = new ArrayList<CountryCodeDataLocation>();
    /**
     * Last code delivered to requests without a location; read by getAndRefreshCountryCodeInternal
     * and left unchanged by answers to location requests.
     */
    private String mBeforeCountry = null;

    /**
     * One pending request: the listener plus, when locationEnable is true, the coordinates it
     * asked about.
     */
    private static class CountryCodeDataLocation
    {
        private EXTCountryCodeListener listener;
        private boolean locationEnable;
        private double latitude;
        private double longitude;

        private CountryCodeDataLocation(final EXTCountryCodeListener listener)
        {
            this.listener = listener;
            this.locationEnable = false;
            this.latitude = 0;
            this.longitude = 0;
        }

        private CountryCodeDataLocation(final EXTCountryCodeListener listener, final double latitude, final double longitude)
        {
            this.listener = listener;
            this.locationEnable = true;
            this.latitude = latitude;
            this.longitude = longitude;
        }

        /**
         * Matches on the listener's equals and the locationEnable flag, and compares coordinates
         * only for location entries, so two plain requests from one listener are duplicates
         * whatever their unused zero coordinates; List.contains relies on this.
         */
        @Override
        public boolean equals(final Object obj)
        {
            boolean ret = false;

            if(obj instanceof CountryCodeDataLocation)
            {
                ret = this.listener.equals(((CountryCodeDataLocation) obj).listener)
                        && (this.locationEnable == ((CountryCodeDataLocation) obj).locationEnable)
                        && (!this.locationEnable || (this.latitude == ((CountryCodeDataLocation) obj).latitude && this.longitude == ((CountryCodeDataLocation) obj).longitude));
            }

            return ret;
        }
    }

    public void setObserver(EXTRequestCountryCodeObserver observer)
    {
        mEXTRequestCountryCodeObserver = observer;
    }

    /**
     * Called by the observer with the answer to the request at the head of the queue.
     */
    @Override
    public void setCountryCode(String countryCode)
    {
        _Log.d("###CountryCodeDataSource:setCountryCode: " + countryCode);
        final List<CountryCodeDataLocation> eraseList = new ArrayList<CountryCodeDataLocation>();
        CountryCodeDataLocation location = null;

        synchronized(mListenerList)
        {
            if(mListenerList.size() > 0)
            {
                final CountryCodeDataLocation first = mListenerList.get(0);
                // A location head means the answer belongs to that one request, so only it is
                // removed.
                if(first.locationEnable)
                {
                    eraseList.add(first);
                }
                else
                {
                    // Example: with queue [A plain, B at 35.0/139.0, C plain] and answer "JP",
                    // mBeforeCountry becomes "JP", A and C are removed and told "JP", and B
                    // becomes the head and is sent.
                    mBeforeCountry = countryCode;
                    for(CountryCodeDataLocation page : mListenerList)
                    {
                        if(!page.locationEnable)
                        {
                            eraseList.add(page);
                        }
                    }
                }
            }
            mListenerList.removeAll(eraseList);
            if(mListenerList.size() > 0)
            {
                location = mListenerList.get(0);
            }
        }

        // Listeners are called after the lock is released, so other threads can queue requests
        // while callbacks run.
        for(CountryCodeDataLocation page : eraseList)
        {
            page.listener.setCountryCode(countryCode);
        }

        // Only a location head starts the next request here; a plain request left at the head is
        // not resent.
        if(location != null && location.locationEnable && mEXTRequestCountryCodeObserver != null)
        {
            _Log.d("###mEXTRequestCountryCodeObserver.getCountryCode:latitude:" + location.latitude + "/longitude:" + location.longitude);
            mEXTRequestCountryCodeObserver.getCountryCode(location.latitude, location.longitude, this);
        }
    }

    /**
     * Queues a request without a location and asks the observer only if no plain request is
     * already pending, since one answer serves all of them.
     */
    public void getCountryCodeInternal(final EXTCountryCodeListener listener)
    {
        if(mEXTRequestCountryCodeObserver == null)
        {
            listener.setCountryCode("99");
            return;
        }

        final CountryCodeDataLocation location = new CountryCodeDataLocation(listener);
        synchronized(mListenerList)
        {
            // A listener that already has a plain request pending is not queued twice.
            if(mListenerList.contains(location))
            {
                return;
            }

            for(CountryCodeDataLocation pending : mListenerList)
            {
                if(!pending.locationEnable)
                {
                    // a request without location is already pending
                    mListenerList.add(location);
                    return;
                }
            }

            // Reached when the queue is empty or holds only location requests, so a plain request
            // is sent even while a location request is outstanding.
            mListenerList.add(location);
        }

        _Log.d("###mEXTRequestCountryCodeObserver.getCountryCode:");
        mEXTRequestCountryCodeObserver.getCountryCode(this);
    }

    /**
     * Queues a location request; it is sent at once only when the queue is empty, otherwise it
     * waits until setCountryCode makes it the head.
     */
    public void getCountryCodeInternal(final double latitude, final double longitude, final EXTCountryCodeListener listener)
    {
        final CountryCodeDataLocation location = new CountryCodeDataLocation(listener, latitude, longitude);
        if(mEXTRequestCountryCodeObserver == null)
        {
            listener.setCountryCode("99");
            return;
        }

        synchronized(mListenerList)
        {
            if(mListenerList.size() > 0)
            {
                // Duplicate listener and coordinate pairs are dropped, but the same listener at
                // other coordinates is queued again.
                if(!mListenerList.contains(location))
                {
                    mListenerList.add(location);
                }
                return;
            }

            mListenerList.add(location);
        }

        _Log.d("###mEXTRequestCountryCodeObserver.getCountryCode:latitude:" + latitude + "/longitude:" + longitude);
        mEXTRequestCountryCodeObserver.getCountryCode(latitude, longitude, this);
    }

    /**
     * Starts a plain lookup whose answer its listener ignores and returns mBeforeCountry as it
     * stands now, so unless the observer answers within the call, the result comes from an earlier
     * answer, or is null before any. Each call uses a new anonymous listener, which equals only
     * itself.
     */
    public String getAndRefreshCountryCodeInternal(boolean aFlagNeedsDefaultCode)
    {
        // Asynchronous method to trigger internal update of stored code
        getCountryCodeInternal(new EXTCountryCodeListener()
        {
            @Override
            public void setCountryCode(String appCode) {}
        });
        
        String aCountry = mBeforeCountry;
        
        // With the flag set, both a missing code and "99" become "CN"; without it null can be
        // returned.
        if (aFlagNeedsDefaultCode) {
            // fill in the default country code when no valid code is stored
            if ( null == aCountry || "99".equals(aCountry) ) {
                aCountry = "CN";
            }
        }
        
        return aCountry;
    }
    
    /**
     * Blocks the calling thread until the observer's synchronous lookup finishes; interruption or
     * a failed task leaves the result "99".
     */
    public String getCountryCodeSyncInternal()
    {
        if(mEXTRequestCountryCodeObserver == null)
        {
            return "99";
        }

        _Log.d("###mEXTRequestCountryCodeObserver.getCountryCodeSync:");
        // A new pool is made for each call and shut down after the result is read.
        final ExecutorService executor = Executors.newCachedThreadPool();
        final Future<String> future = executor.submit(new CallbleGetCountryCodeSync(mEXTRequestCountryCodeObserver));

        String countryCode = "99";
        try
        {
            countryCode = future.get();
            _Log.d("###CountryCodeDataSource:getCountryCodeSyncInternal:" + countryCode + "\u304b\u3089\u7d42\u4e86\u3092\u53d7\u4ed8");
        }
        catch(InterruptedException e)
        {
            e.printStackTrace();
        }
        catch(ExecutionException e)
        {
            e.printStackTrace();
        }

        executor.shutdown();
        _Log.d("###CountryCodeDataSource:getCountryCodeSyncInternal:\u30e1\u30a4\u30f3\u7d42\u4e86" + countryCode);
        return countryCode;
    }

    /**
     * Same as the plain blocking lookup, but passes the coordinates to the task.
     */
    public String getCountryCodeSyncInternal(final double latitude, final double longitude)
    {
        if(mEXTRequestCountryCodeObserver == null)
        {
            return "99";
        }

        _Log.d("###mEXTRequestCountryCodeObserver.getCountryCodeSync:latitude:" + latitude + "/longitude:" + longitude);
        final ExecutorService executor = Executors.newCachedThreadPool();
        final Future<String> future = executor.submit(new CallbleGetCountryCodeSync(mEXTRequestCountryCodeObserver, latitude, longitude));

        String countryCode = "99";
        try
        {
            countryCode = future.get();
            _Log.d("###CountryCodeDataSource:getCountryCodeSyncInternal:" + countryCode + "\u304b\u3089\u7d42\u4e86\u3092\u53d7\u4ed8");
        }
        catch(InterruptedException e)
        {
            e.printStackTrace();
        }
        catch(ExecutionException e)
        {
            e.printStackTrace();
        }

        executor.shutdown();
        _Log.d("###CountryCodeDataSource:getCountryCodeSyncInternal:" + countryCode + "(latitude:" + latitude + "/longitude:" + longitude + ")");
        return countryCode;
    }

    /**
     * The static methods hand each request to WatchIFReceptorInternal instead of using an instance
     * directly.
     */
    public static void getCountryCode(final EXTCountryCodeListener listener)
    {
        WatchIFReceptorInternal.getCountryCode(listener);
    }

    public static void getCountryCode(final double latitude, final double longitude, final EXTCountryCodeListener listener)
    {
        WatchIFReceptorInternal.getCountryCode(latitude, longitude, listener);
    }
    
    public static String getAndRefreshCountryCode(boolean defaultToChina)
    {
        return WatchIFReceptorInternal.getAndRefreshCountryCode(defaultToChina);
    }

    public static String getCountryCodeSync()
    {
        return WatchIFReceptorInternal.getCountryCodeSync();
    }

    public static String getCountryCodeSync(final double latitude, final double longitude)
    {
        return WatchIFReceptorInternal.getCountryCodeSync(latitude, longitude);
    }
}
