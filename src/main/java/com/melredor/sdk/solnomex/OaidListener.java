/*
 * Receives the OAID from AppLog, keeps it on the SDK and passes its id to PhoneIUtils.setMsaId.
 */
package com.melredor.sdk.solnomex;

import android.util.Log;

import com.bytedance.applog.IOaidObserver;
import com.melredor.sdk.utils.PhoneIUtils;

 final class OaidListener implements IOaidObserver
{
	final ManweiSDK sdk;

	OaidListener(ManweiSDK sdk)
	{
		this.sdk = sdk;
	}

	public void onOaidLoaded(Oaid loadedOaid)
	{
		sdk.oaid = loadedOaid;
		Log.e(ManweiSDK.TAG,"odid"+sdk.oaid.id);
		PhoneIUtils.setMsaId(sdk.oaid.id);
	}
}
