/*
 * Binds to an Android service in another package by explicit component name and exposes its remote
 * serial interface through thin wrappers. bindSerialService only requests the bind; the
 * ServiceConnection callbacks later set or clear the shared mSerial handle and forward each event
 * to the optional ConnectionListener. openPort, registerProcessDeath and unRegisterDataListener
 * dereference mSerial directly, so callers must wait for onServiceConnected (or isConnected
 * returning true) before using them. Remote failures in the wrappers are rethrown as unchecked
 * RuntimeException.
 */
package com.zebra.rfidserial;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import vendor.zebra.hardware.rfidserial.IPort;
import vendor.zebra.hardware.rfidserial.ISerial;

public class RfidSerial {
    private static final String TAG = "RfidSerialManager";
    private static final boolean DEBUG = true;

    private static final String SERVICE_PACKAGE = "com.zebra.rfidserial";
    private static final String SERVICE_CLASS = ".RFIDSerialService";

    private static final String INTENT_ACTION_BIND = "rfidserial.intent.action.bindMessageService";

    private final Context mContext;
    private final ConnectionListener mConnectionListener;

    /**
     * Static, so every RfidSerial instance shares one handle; a disconnect or unbind through any
     * instance clears it for all of them.
     */
    private static ISerial mSerial;
    /**
     * Records whether bindService accepted the request, not whether the service is currently
     * connected; isConnected reads mSerial instead.
     */
    private Boolean mBound = false;

    private final ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "connection with serialService established (" + name + ")");
            mSerial = ISerial.Stub.asInterface(service);
            if (mSerial != null) {
                // A fresh local Binder is registered before the listener is notified, so the
                // listener sees a handle that has already been given this token.
                registerProcessDeath(new Binder());
            }
            if (mConnectionListener != null) {
                mConnectionListener.onServiceConnected();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "connection with serialService disconnected (" + name + ")");
            // mBound stays true here, so a later bindSerialService returns early instead of
            // binding again.
            mSerial = null;
            if (mConnectionListener != null) {
                mConnectionListener.onServiceDisconnected();
            }
        }
    };

    public interface ConnectionListener {
        void onServiceConnected();
        void onServiceDisconnected();
    }

    public RfidSerial(Context context) {
        this(context, null);
    }

    public RfidSerial(Context context, ConnectionListener connectionListener) {
        mContext = context;
        mConnectionListener = connectionListener;
    }

    public boolean isConnected() {
        return mSerial != null;
    }

    public String[] getRFIDPortNames() {
        // When not connected this returns null instead of throwing.
        if (mSerial != null) {
            try {
                return mSerial.getRFIDPortNames();
            } catch (RemoteException e) {
                throw new RuntimeException(e);
            }
        }
        return null;
    }

    /**
     * Requires a live connection; with mSerial null the call throws NullPointerException.
     */
    public IPort openPort(String portName) {
        try {
                return mSerial.openPort(portName);
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }

    public void registerProcessDeath(IBinder token) {
        try {
            mSerial.registerProcessDeath(token);
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }

    public void unRegisterDataListener() {
        try {
            mSerial.unRegisterDataListener();
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }

    public boolean bindSerialService() {
        // Repeated calls while bound are no-ops that report success.
        if (mBound) {
            return true;
        }

        final Intent intent = new Intent(INTENT_ACTION_BIND);
        Log.d(TAG, "bindSerialService");
        try {
            // The full class name is the package followed by the class suffix,
            // ".RFIDSerialService".
            intent.setClassName(SERVICE_PACKAGE, SERVICE_PACKAGE + SERVICE_CLASS);
            // True only means the request was accepted; the ISerial handle arrives later through
            // onServiceConnected.
            mBound = mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            // Any exception leaves mBound false, so the failure reaches the caller only through
            // the return value.
            if (DEBUG) e.printStackTrace();
        }
        if (DEBUG && !mBound) Log.e(TAG, "bindSerialService fail (" + intent + ")");
        return mBound;
    }

    public void unbindSerialService() {
        if (mBound) {
            // Cleared first so repeated calls do nothing even if unregistering throws.
            mBound = false;
            try {
                if (mSerial != null) {
                    unRegisterDataListener();
                }
            } finally {
                // Runs even when unRegisterDataListener throws; that RuntimeException still
                // propagates after the unbind and the handle reset.
                mContext.unbindService(mConnection);
                mSerial = null;
            }
            Log.d("RfidHostManager", "unbindhostService");
        }
    }
}
