/*
 * Stand-in for the Xamarin.Android type manager: not the real runtime. It keeps each activation
 * (managed type name, constructor signature and arguments) of a Java peer; no managed object is made.
 */
package mono.android;

import java.util.Map;
import java.util.WeakHashMap;

public final class TypeManager {

    /** One activation of a Java peer. */
    public static final class Activation {
        public final String managedTypeName;
        public final String constructorSignature;
        public final Object[] arguments;

        Activation(String managedTypeName, String constructorSignature, Object[] arguments) {
            this.managedTypeName = managedTypeName;
            this.constructorSignature = constructorSignature;
            this.arguments = arguments;
        }
    }

    private static final Map<Object, Activation> ACTIVATIONS = new WeakHashMap<>();

    private TypeManager() {}

    /**
     * Only records the call; Xamarin.Android's TypeManager.Activate creates the managed object for
     * this instance through the constructor with that signature.
     */
    public static void Activate(String managedTypeName, String constructorSignature, Object instance, Object[] arguments) {
        synchronized (ACTIVATIONS) {
            ACTIVATIONS.put(instance, new Activation(managedTypeName, constructorSignature, arguments));
        }
    }

    /** The activation of a peer instance, or null when it was not activated. */
    public static Activation getActivation(Object instance) {
        synchronized (ACTIVATIONS) {
            return ACTIVATIONS.get(instance);
        }
    }
}
