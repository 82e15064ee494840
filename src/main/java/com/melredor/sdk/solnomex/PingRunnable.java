/*
 * Each run sends sdk.pingParams through a new ReportTask and reposts itself after nextPing
 * milliseconds, so it repeats until its callbacks are removed.
 */
package com.melredor.sdk.solnomex;

import android.os.AsyncTask;

final class PingRunnable implements Runnable
{
	final ManweiSDK sdk;

	PingRunnable(ManweiSDK sdk)
	{
		this.sdk = sdk;
	}

	public void run()
	{

		ReportTask reportTask = new ReportTask();
		reportTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sdk.pingParams);
		sdk.handler.postDelayed(this, ManweiSDK.nextPing);

	}
}
