/*
 * Receives a broadcast and hands it, unchanged, to a managed peer object on the Mono runtime.
 * Loading the class registers its one native method, and construction activates the peer.
 * onReceive then crosses into native code, while the reference methods hold or release objects
 * this instance keeps reachable.
 */
package com.dradania.gshockconnected;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import mono.android.IGCUserPeer;
import mono.android.TypeManager;

public class DataTransferNotificationContinueBroadcastReceiver extends BroadcastReceiver implements IGCUserPeer {
	public static final String __md_methods = "n_onReceive:(Landroid/content/Context;Landroid/content/Intent;)V:GetOnReceive_Landroid_content_Context_Landroid_content_Intent_Handler\n";

	private ArrayList refList;

	static {
		mono.android.Runtime.register("GSHOCK_Plus.Droid.DataTransferNotificationContinueBroadcastReceiver, GSHOCK_Plus.Droid", DataTransferNotificationContinueBroadcastReceiver.class, __md_methods);
	}

	public DataTransferNotificationContinueBroadcastReceiver() {
		// A subclass fails this exact-class test and skips activation, so only plain instances
		// bind this peer.
		if (getClass() == DataTransferNotificationContinueBroadcastReceiver.class) {
			TypeManager.Activate("GSHOCK_Plus.Droid.DataTransferNotificationContinueBroadcastReceiver, GSHOCK_Plus.Droid", "", this, new Object[0]);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		n_onReceive(context, intent);
	}

	private native void n_onReceive(Context context, Intent intent);

	@Override
	public void monodroidAddReference(Object obj) {
		// The list is created on the first added reference and stays null until then.
		if (refList == null)
			refList = new ArrayList<>();
		refList.add(obj);
	}

	@Override
	public void monodroidClearReferences() {
		if (refList != null)
			refList.clear();
	}
}
