/* Stand-in for the Xamarin.Android runtime's peer interface (Mono.Android): not the real runtime. */
package mono.android;

public interface IGCUserPeer {
    void monodroidAddReference(Object obj);

    void monodroidClearReferences();
}
