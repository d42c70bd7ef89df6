/*
 * Stand-in for the Xamarin.Android runtime (Mono.Android): not the real runtime. It keeps, per Java
 * peer class, the managed type name and the method table that the peer registers; no managed code
 * runs, so the peers' n_ methods stay native.
 */
package mono.android;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Runtime {

    /** A peer class's registration: its managed type name and its "name:signature:handler" table. */
    public static final class Registration {
        public final String managedTypeName;
        public final String methods;

        Registration(String managedTypeName, String methods) {
            this.managedTypeName = managedTypeName;
            this.methods = methods;
        }
    }

    private static final Map<Class<?>, Registration> REGISTRATIONS = new ConcurrentHashMap<>();

    private Runtime() {}

    /**
     * Only stores the method table; Xamarin.Android's runtime binds each listed native method to
     * its managed handler here.
     */
    public static void register(String managedTypeName, Class<?> javaClass, String methods) {
        REGISTRATIONS.put(javaClass, new Registration(managedTypeName, methods));
    }

    /** The registration of a peer class, or null when the class has not been loaded. */
    public static Registration getRegistration(Class<?> javaClass) {
        return REGISTRATIONS.get(javaClass);
    }
}
