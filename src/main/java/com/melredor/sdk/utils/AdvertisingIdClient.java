/*
 * Gets the advertising id by binding to the Play services identifier service and calling it over a
 * raw Binder transaction. getAdvertisingIdInfo refuses the main thread and checks that the Play
 * Store package exists. It then binds and waits up to ten seconds for AdvertisingConnection to
 * pass the binder through a one-slot queue. getId writes the interface token and sends the first
 * transaction, whose reply carries the id string.
 */
package com.melredor.sdk.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Reads the Google advertising id from the Play services' identifier service. It blocks, so it
 * must not run on the main thread; it throws when Play services are absent or do not answer.
 */
public class AdvertisingIdClient {

    public static final class AdInfo {
        private final String advertisingId;

        AdInfo(String advertisingId) {
            this.advertisingId = advertisingId;
        }

        public String getId() {
            return advertisingId;
        }
    }

    public static AdInfo getAdvertisingIdInfo(Context context) throws Exception {
        // ServiceConnection callbacks arrive on the main thread, so waiting for the binder there
        // would block its own delivery until the timeout.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }
        // Throws NameNotFoundException when the Play store is not installed.
        context.getPackageManager().getPackageInfo("com.android.vending", 0);

        AdvertisingConnection connection = new AdvertisingConnection();
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        // When binding fails, nothing is bound, so no unbind happens and the IOException below is
        // thrown.
        if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            try {
                IBinder binder = connection.getBinder();
                return new AdInfo(getId(binder));
            } finally {
                // Unbinds even when the wait or the transaction throws, so the connection does not
                // outlive this call.
                context.unbindService(connection);
            }
        }
        throw new IOException("Google Play connection failed");
    }

    private static String getId(IBinder binder) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
            binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
            // Rethrows an exception the service wrote into the reply before the id string is read.
            reply.readException();
            return reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    private static final class AdvertisingConnection implements ServiceConnection {
        /**
         * Holds the single binder handed from the connection callback to the waiting caller.
         */
        private final LinkedBlockingQueue<IBinder> queue = new LinkedBlockingQueue<IBinder>(1);

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                this.queue.put(service);
            } catch (InterruptedException e) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        IBinder getBinder() throws Exception {
            // Returns null after ten seconds with no connection, which becomes the timeout
            // IOException.
            IBinder binder = this.queue.poll(10, TimeUnit.SECONDS);
            if (binder == null) {
                throw new IOException("Google Play service timed out");
            }
            return binder;
        }
    }
}
