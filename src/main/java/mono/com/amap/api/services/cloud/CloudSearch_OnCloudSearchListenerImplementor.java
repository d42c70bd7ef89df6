/*
 * Routes both cloud search callbacks, the item detail result and the search result, each paired
 * with an int, into managed code. Loading the class registers two native methods with the runtime,
 * and constructing an instance activates its managed peer. Each public callback then calls its
 * native twin with the same arguments. The reference list holds Java objects for the peer until it
 * is cleared.
 */
package mono.com.amap.api.services.cloud;

public class CloudSearch_OnCloudSearchListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.amap.api.services.cloud.CloudSearch.OnCloudSearchListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// There are two entries, one per native method, and each JNI signature shows an object
		// parameter followed by an int, with a void return.
		__md_methods = 
			"n_onCloudItemDetailSearched:(Lcom/amap/api/services/cloud/CloudItemDetail;I)V:GetOnCloudItemDetailSearched_Lcom_amap_api_services_cloud_CloudItemDetail_IHandler:Com.Amap.Api.Services.Cloud.CloudSearch/IOnCloudSearchListenerInvoker, CASIO_UI_Kit_BindingLib.Droid\n" +
			"n_onCloudSearched:(Lcom/amap/api/services/cloud/CloudResult;I)V:GetOnCloudSearched_Lcom_amap_api_services_cloud_CloudResult_IHandler:Com.Amap.Api.Services.Cloud.CloudSearch/IOnCloudSearchListenerInvoker, CASIO_UI_Kit_BindingLib.Droid\n" +
			"";
		mono.android.Runtime.register ("Com.Amap.Api.Services.Cloud.CloudSearch+IOnCloudSearchListenerImplementor, CASIO_UI_Kit_BindingLib.Droid", CloudSearch_OnCloudSearchListenerImplementor.class, __md_methods);
	}
	
	public CloudSearch_OnCloudSearchListenerImplementor ()
	{
		super ();
		if (getClass () == CloudSearch_OnCloudSearchListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Amap.Api.Services.Cloud.CloudSearch+IOnCloudSearchListenerImplementor, CASIO_UI_Kit_BindingLib.Droid", "", this, new java.lang.Object[] {  });
	}
	
	public void onCloudItemDetailSearched (com.amap.api.services.cloud.CloudItemDetail p0, int p1)
	{
		n_onCloudItemDetailSearched (p0, p1);
	}
	
	/**
	 * This method has no Java body; the runtime binds it to the handler named in the method table,
	 * and the arguments arrive unchanged, null included.
	 */
	private native void n_onCloudItemDetailSearched (com.amap.api.services.cloud.CloudItemDetail p0, int p1);
	
	public void onCloudSearched (com.amap.api.services.cloud.CloudResult p0, int p1)
	{
		n_onCloudSearched (p0, p1);
	}
	
	private native void n_onCloudSearched (com.amap.api.services.cloud.CloudResult p0, int p1);
	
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
