/*
 * A Robolectric shadow takes over MainActivity's n_ lifecycle methods. Each one forwards to the
 * superclass's version of the same method through callBase, so the framework's lifecycle still
 * runs. n_onCreate then applies the static page consumer to the real activity. Because page is
 * static, whoever builds the activity must set it first, and the value remains in place for later
 * builds in the same process.
 */
package com.dradania.gshockconnected;

import android.content.Intent;
import android.os.Bundle;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.function.Consumer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * Stand-in for the managed side of MainActivity (the Xamarin app's GSHOCK_Plus.Droid.MainActivity, not in the tree):
 * a Robolectric shadow that gives the peer's n_ lifecycle methods what the managed handlers do first, the base class's
 * call, and shows the Forms page that the host chose. The AutoTest_ entries stay unanswered (null).
 */
@Implements(MainActivity.class)
public class ManagedMainActivity extends ShadowActivity {

    /** The Forms page the managed app shows in onCreate; the host example or a test chooses it. */
    public static Consumer<MainActivity> page = activity -> { };

    /**
     * Robolectric injects the real activity that this shadow belongs to.
     */
    @RealObject
    private MainActivity activity;

    @Implementation
    protected void n_onCreate(Bundle savedInstanceState) {
        // The base onCreate runs first, so the page can call setContentView on an activity that
        // has already been created.
        callBase("onCreate", MethodType.methodType(void.class, Bundle.class), savedInstanceState);
        page.accept(activity);
    }

    @Implementation
    protected void n_onNewIntent(Intent intent) {
        callBase("onNewIntent", MethodType.methodType(void.class, Intent.class), intent);
    }

    @Implementation
    protected void n_onStart() {
        callBase("onStart", MethodType.methodType(void.class));
    }

    @Implementation
    protected void n_onResume() {
        callBase("onResume", MethodType.methodType(void.class));
    }

    @Implementation
    protected void n_onDestroy() {
        callBase("onDestroy", MethodType.methodType(void.class));
    }

    @Implementation
    protected void n_onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        callBase("onRequestPermissionsResult", MethodType.methodType(void.class, int.class, String[].class, int[].class),
                requestCode, permissions, grantResults);
    }

    @Implementation
    protected void n_onActivityResult(int requestCode, int resultCode, Intent data) {
        callBase("onActivityResult", MethodType.methodType(void.class, int.class, int.class, Intent.class),
                requestCode, resultCode, data);
    }

    /** base.OnX(...) of the managed override: the FormsAppCompatActivity method, called past MainActivity's own. */
    private void callBase(String name, MethodType type, Object... args) {
        // findSpecial, with MainActivity as the special caller, gives an invokespecial handle to
        // the superclass method, so MainActivity's own override is not dispatched to again.
        // privateLookupIn gives the lookup the private access that findSpecial needs in that
        // caller class.
        try {
            MethodHandle base = MethodHandles.privateLookupIn(MainActivity.class, MethodHandles.lookup())
                    .findSpecial(MainActivity.class.getSuperclass(), name, type, MainActivity.class);
            // The receiver comes first in the argument array, followed by the method's own
            // arguments in order.
            Object[] all = new Object[args.length + 1];
            all[0] = activity;
            System.arraycopy(args, 0, all, 1, args.length);
            base.invokeWithArguments(all);
        } catch (Throwable e) {
            // Any failure, Errors included, is rethrown unchecked with the method's name as its
            // message.
            throw new IllegalStateException(name, e);
        }
    }
}
