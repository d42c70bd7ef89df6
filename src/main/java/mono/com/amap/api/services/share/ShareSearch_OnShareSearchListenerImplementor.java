/*
 * Relays the map library's six share-URL search callbacks into the managed runtime. Class
 * initialization registers one native method per callback through a method table. The constructor
 * activates the managed counterpart, and every public callback passes its String and int unchanged
 * to its native twin. The refList field is the only instance state, and it is touched only by the
 * reference add and clear methods.
 */
package mono.com.amap.api.services.share;

public class ShareSearch_OnShareSearchListenerImplementor
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.amap.api.services.share.ShareSearch.OnShareSearchListener
{
	public static final String __md_methods;
	static {
		// Six records, one per callback. Each one ends in a newline and holds the native name, the
		// JNI signature "(Ljava/lang/String;I)V", the handler getter and the invoker type. Each
		// name must match a private native method below, or that callback cannot bind.
		__md_methods = 
			"n_onBusRouteShareUrlSearched:(Ljava/lang/String;I)V:GetOnBusRouteShareUrlSearched_Ljava_lang_String_IHandler:Com.Amap.Api.Services.Share.ShareSearch/IOnShareSearchListenerInvoker, CASIO_UI_Kit_BindingLib.Droid\n" +
			"n_onDrivingRouteShareUrlSearched:(Ljava/lang/String;I)V:GetOnDrivingRouteShareUrlSearched_Ljava_lang_String_IHandler:Com.Amap.Api.Services.Share.ShareSearch/IOnShareSearchListenerInvoker, CASIO_UI_Kit_BindingLib.Droid\n" +
			"n_onLocationShareUrlSearched:(Ljava/lang/String;I)V:GetOnLocationShareUrlSearched_Ljava_lang_String_IHandler:Com.Amap.Api.Services.Share.ShareSearch/IOnShareSearchListenerInvoker, CASIO_UI_Kit_BindingLib.Droid\n" +
			"n_onNaviShareUrlSearched:(Ljava/lang/String;I)V:GetOnNaviShareUrlSearched_Ljava_lang_String_IHandler:Com.Amap.Api.Services.Share.ShareSearch/IOnShareSearchListenerInvoker, CASIO_UI_Kit_BindingLib.Droid\n" +
			"n_onPoiShareUrlSearched:(Ljava/lang/String;I)V:GetOnPoiShareUrlSearched_Ljava_lang_String_IHandler:Com.Amap.Api.Services.Share.ShareSearch/IOnShareSearchListenerInvoker, CASIO_UI_Kit_BindingLib.Droid\n" +
			"n_onWalkRouteShareUrlSearched:(Ljava/lang/String;I)V:GetOnWalkRouteShareUrlSearched_Ljava_lang_String_IHandler:Com.Amap.Api.Services.Share.ShareSearch/IOnShareSearchListenerInvoker, CASIO_UI_Kit_BindingLib.Droid\n" +
			"";
		// Runs once when the class loads and passes this class and the table, so the later native
		// calls resolve to managed code.
		mono.android.Runtime.register ("Com.Amap.Api.Services.Share.ShareSearch+IOnShareSearchListenerImplementor, CASIO_UI_Kit_BindingLib.Droid", ShareSearch_OnShareSearchListenerImplementor.class, __md_methods);
	}
	
	
	public ShareSearch_OnShareSearchListenerImplementor ()
	{
		super ();
		// The getClass test limits activation to exact instances of this class; a subclass
		// instance skips this call.
		if (getClass () == ShareSearch_OnShareSearchListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Amap.Api.Services.Share.ShareSearch+IOnShareSearchListenerImplementor, CASIO_UI_Kit_BindingLib.Droid", "", this, new java.lang.Object[] {  });
	}
	
	/**
	 * Every share callback follows this shape: no checks or transformation, and the String and
	 * code reach managed code as received, including null.
	 */
	public void onBusRouteShareUrlSearched (java.lang.String p0, int p1)
	{
		n_onBusRouteShareUrlSearched (p0, p1);
	}
	
	/**
	 * Declared without a body, because its implementation is the managed handler bound through the
	 * table above.
	 */
	private native void n_onBusRouteShareUrlSearched (java.lang.String p0, int p1);
	
	public void onDrivingRouteShareUrlSearched (java.lang.String p0, int p1)
	{
		n_onDrivingRouteShareUrlSearched (p0, p1);
	}
	
	private native void n_onDrivingRouteShareUrlSearched (java.lang.String p0, int p1);
	
	public void onLocationShareUrlSearched (java.lang.String p0, int p1)
	{
		n_onLocationShareUrlSearched (p0, p1);
	}
	
	private native void n_onLocationShareUrlSearched (java.lang.String p0, int p1);
	
	public void onNaviShareUrlSearched (java.lang.String p0, int p1)
	{
		n_onNaviShareUrlSearched (p0, p1);
	}
	
	private native void n_onNaviShareUrlSearched (java.lang.String p0, int p1);
	
	public void onPoiShareUrlSearched (java.lang.String p0, int p1)
	{
		n_onPoiShareUrlSearched (p0, p1);
	}
	
	private native void n_onPoiShareUrlSearched (java.lang.String p0, int p1);
	
	public void onWalkRouteShareUrlSearched (java.lang.String p0, int p1)
	{
		n_onWalkRouteShareUrlSearched (p0, p1);
	}
	
	private native void n_onWalkRouteShareUrlSearched (java.lang.String p0, int p1);
	
	private java.util.ArrayList refList;
	/**
	 * Allocates the list only on the first reference, so instances that never get one carry no
	 * list.
	 */
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}
	
	public void monodroidClearReferences ()
	{
		// A null check covers clearing before any add; after clear the empty list is reused by the
		// next add.
		if (refList != null)
			refList.clear ();
	}
}
