/*
 * Forwards host activity lifecycle events into the SDK. Resume and pause go to AppLog only when
 * the TouTiao channel was configured. Destroy stops the heartbeat runnable and the one-shot login
 * timer that ManweiSDK set up, while the other callbacks only log or do nothing.
 */
package com.melredor.sdk.solnomex;

import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.melredor.sdk.MLActivityCallbackAdapter;
import com.melredor.sdk.MLSDK;

 final class ActivityLifecycleCallback extends MLActivityCallbackAdapter
{
	final ManweiSDK sdk;

	ActivityLifecycleCallback(ManweiSDK sdk)
	{
		this.sdk = sdk;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	}

	public void onBackPressed()
	{
	}

	public void onConfigurationChanged(Configuration newConfig)
	{
	}

	public void onCreate()
	{
	}

	public void onDestroy()
	{
		// The ping runnable and the timer are created only on the TouTiao path in ManweiSDK.
		// Removing the callbacks here stops PingRunnable from reposting itself every nextPing
		// milliseconds after the activity is gone.
		if (ManweiSDK.isContainTouTiao) {
			if (sdk.pingRunnable != null) {
				sdk.handler.removeCallbacks(sdk.pingRunnable);
			}
			if (sdk.timer != null) {
				sdk.timer.cancel();
				sdk.timer = null;
			}
		}
	}

	public void onNewIntent(Intent intent)
	{
		Log.d(ManweiSDK.TAG,"onNewIntent.....");
	}

	public void onPause() {
		Log.d(ManweiSDK.TAG,"onPause.....");
		if(ManweiSDK.isContainTouTiao) {
			AppLog.onPause(MLSDK.getInstance().getContext());
		}
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		Log.d(ManweiSDK.TAG,"onRequestPermissionsResult.....");
	}

	public void onRestart()
	{
		Log.d(ManweiSDK.TAG,"onRestart.....");
	}

	public void onResume() {
		Log.d(ManweiSDK.TAG,"onResume.....");
		if(ManweiSDK.isContainTouTiao){
			AppLog.onResume(MLSDK.getInstance().getContext());
		}
	}

	public void onStart()
	{
		Log.d(ManweiSDK.TAG,"onStart.....");
	}

	public void onStop()
	{
		Log.d(ManweiSDK.TAG,"onStop.....");
	}
}
