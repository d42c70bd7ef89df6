/*
 * Forwards animation start and end notifications to native methods backed by a managed peer.
 * Registration in the static block runs once per class load, and the constructor activates that
 * peer only for exact instances of this class.
 */
package mono.com.amap.api.maps.model.animation;

import mono.android.IGCUserPeer;

public class Animation_AnimationListenerImplementor
	extends Object
	implements
		IGCUserPeer,
		com.amap.api.maps.model.animation.Animation.AnimationListener
{
	public static final String __md_methods;
	static {
		// Both entries have the signature ()V, with no arguments and a void result. The handler
		// getters and the invoker type after each one name the managed side that the native method
		// binds to.
		__md_methods = 
			"n_onAnimationEnd:()V:GetOnAnimationEndHandler:Com.Amap.Api.Maps.Model.Animation.Animation/IAnimationListenerInvoker, CASIO_UI_Kit_BindingLib.Droid\n" +
			"n_onAnimationStart:()V:GetOnAnimationStartHandler:Com.Amap.Api.Maps.Model.Animation.Animation/IAnimationListenerInvoker, CASIO_UI_Kit_BindingLib.Droid\n" +
			"";
		mono.android.Runtime.register ("Com.Amap.Api.Maps.Model.Animation.Animation+IAnimationListenerImplementor, CASIO_UI_Kit_BindingLib.Droid", Animation_AnimationListenerImplementor.class, __md_methods);
	}


	public Animation_AnimationListenerImplementor ()
	{
		super ();
		if (getClass () == Animation_AnimationListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Amap.Api.Maps.Model.Animation.Animation+IAnimationListenerImplementor, CASIO_UI_Kit_BindingLib.Droid", "", this, new java.lang.Object[] {  });
	}


	public void onAnimationEnd ()
	{
		n_onAnimationEnd ();
	}

	private native void n_onAnimationEnd ();


	public void onAnimationStart ()
	{
		n_onAnimationStart ();
	}

	private native void n_onAnimationStart ();

	/**
	 * Created on demand by the first add. monodroidClearReferences empties it but keeps the list,
	 * so later adds reuse the same list.
	 */
	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
