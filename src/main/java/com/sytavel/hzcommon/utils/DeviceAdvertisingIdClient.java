package com.sytavel.hzcommon.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Reads the Google advertising id straight from Google Play services' advertising-id service,
 * without the Play services client library. On Android 11+ the app's manifest must make the
 * service visible (a queries entry for the action below or for the package), or it is reported
 * as absent.
 */
public class DeviceAdvertisingIdClient {

    private static final String GMS_PACKAGE = "com.google.android.gms";
    private static final String ACTION_START = "com.google.android.gms.ads.identifier.service.START";
    private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    /** IAdvertisingIdService.getId */
    private static final int TRANSACTION_GET_ID = 1;
    private static final long CONNECT_TIMEOUT_SECONDS = 10;

    /**
     * Blocks until the service answers, so it throws IllegalStateException on the main thread
     * (the connection is delivered there). Throws IOException when the service is not installed,
     * cannot be bound, does not connect within 10 s, or answers no id; RemoteException when the
     * call to it fails.
     */
    public static String getGoogleAdId(Context context) throws Exception {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("getGoogleAdId cannot be called on the main thread");
        }
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;

        Intent intent = new Intent(ACTION_START);
        intent.setPackage(GMS_PACKAGE);
        ResolveInfo info = appContext.getPackageManager().resolveService(intent, 0);
        if (info == null) {
            throw new IOException("Google Play services advertising id service not available");
        }

        AdIdConnection connection = new AdIdConnection();
        boolean bound;
        try {
            bound = appContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            throw new IOException("Google Play services advertising id service cannot be bound", e);
        }
        if (!bound) {
            throw new IOException("Google Play services advertising id service cannot be bound");
        }
        try {
            IBinder binder = connection.getBinder(CONNECT_TIMEOUT_SECONDS);
            if (binder == null) {
                throw new IOException("Google Play services advertising id service did not connect");
            }
            String id = readId(binder);
            if (id == null) {
                throw new IOException("Google Play services answered no advertising id");
            }
            return id;
        } finally {
            try {
                appContext.unbindService(connection);
            } catch (Exception e) {
                // already unbound
            }
        }
    }

    private static String readId(IBinder binder) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            binder.transact(TRANSACTION_GET_ID, data, reply, 0);
            reply.readException();
            return reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Hands the first connection's binder to the waiting thread. A null binder (the service
     * refused) or a lost connection ends the wait with null.
     */
    private static final class AdIdConnection implements ServiceConnection {
        private final CountDownLatch latch = new CountDownLatch(1);
        private volatile IBinder binder;

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (latch.getCount() > 0) {
                binder = service;
                latch.countDown();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            latch.countDown();
        }

        @Override
        public void onNullBinding(ComponentName name) {
            latch.countDown();
        }

        IBinder getBinder(long timeoutSeconds) throws InterruptedException {
            if (!latch.await(timeoutSeconds, TimeUnit.SECONDS)) {
                return null;
            }
            return binder;
        }
    }
}
