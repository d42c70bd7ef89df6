/*
 * Base class for the tests in this package. Before each test it starts MudMasterHost on the
 * Robolectric application and builds a set-up bare Activity. Subclasses then share the receptor
 * singleton, the host and that activity.
 */
package com.dradania.gshockplus2.ext.mudmaster;

import android.app.Activity;
import android.app.Application;

import com.dradania.gshockplus2.ext.mudmaster.xamarin.WatchIFReceptor;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each test starts from the host's setup, with an empty store. */
@RunWith(RobolectricTestRunner.class)
public abstract class MudMasterTest {

    /**
     * One hour in milliseconds: 60 × 60 × 1000.
     */
    static final long HOUR = 3600_000L;

    protected Application context;
    protected MudMasterHost host;
    /** The managed app's own screen, from which it asks for the module's screens. */
    protected Activity hostActivity;
    protected final WatchIFReceptor receptor = WatchIFReceptor.getInstance();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        host = MudMasterHost.start(context);
        hostActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }
}
