/*
 * Binder interface to a service that turns an RFID module on, wakes it and reports whether it is
 * on, with each call returning a boolean. Stub is the service side: it decodes an incoming
 * transaction code and calls the matching method. Proxy is the client side, which packs the same
 * codes and reads the reply. Both sides must agree on the code numbers and on the parcel layout: a
 * token and an optional int going in, then an exception header and an int result coming back.
 * Default answers false to every call, and a process-wide fallback can be registered once through
 * setDefaultImpl.
 */
package vendor.zebra.hardware.rfidhost;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IHost extends IInterface {
    boolean enableRfid(int i) throws RemoteException;

    boolean isRfidOn() throws RemoteException;

    boolean wakeupRfid() throws RemoteException;

    abstract class Stub extends Binder implements IHost {
        /**
         * Interface token that every Proxy call writes and the service side checks with
         * enforceInterface; a mismatch makes the call fail.
         */
        private static final String DESCRIPTOR = "vendor.zebra.hardware.rfidhost.IHost";
        /**
         * These codes must match the ones used in Proxy.transact and in onTransact; wakeupRfid is
         * 1, enableRfid 2 and isRfidOn 3.
         */
        static final int TRANSACTION_enableRfid = 2;
        static final int TRANSACTION_isRfidOn = 3;
        static final int TRANSACTION_wakeupRfid = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when the binder lives in this process and implements IHost, so
         * calls skip parceling; otherwise it wraps the remote binder in a Proxy. A null binder
         * gives null.
         */
        public static IHost asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof IHost)) {
                return new Proxy(obj);
            }
            return (IHost) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // This code is answered with the descriptor string alone, before any token check.
            if (code == 1598968902) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case 1:
                    // Each case checks the token first, then writes an empty exception header and
                    // the boolean as 1 or 0, which is the layout Proxy reads back.
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = wakeupRfid();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result2 = enableRfid(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(_result2 ? 1 : 0);
                    return true;
                case 3:
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result3 = isRfidOn();
                    reply.writeNoException();
                    reply.writeInt(_result3 ? 1 : 0);
                    return true;
                default:
                    // Unknown codes go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IHost {
            /**
             * Fallback used when a transaction returns false; it is stored here but set and read
             * through Stub.
             */
            public static IHost sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            public boolean wakeupRfid() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The reply is read when transact returns true or when no fallback exists;
                    // only a false return with a fallback set sends the call to the fallback
                    // instead. readException rethrows any error the service sent before the result
                    // is read.
                    if (this.mRemote.transact(1, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return _reply.readInt() != 0;
                    }
                    return Stub.getDefaultImpl().wakeupRfid();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean enableRfid(int seqId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The int argument follows the token, matching the data.readInt call in case 2
                    // of onTransact.
                    _data.writeInt(seqId);
                    if (this.mRemote.transact(2, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return _reply.readInt() != 0;
                    }
                    return Stub.getDefaultImpl().enableRfid(seqId);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean isRfidOn() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (this.mRemote.transact(3, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return _reply.readInt() != 0;
                    }
                    return Stub.getDefaultImpl().isRfidOn();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * A second registration throws; a null impl is refused with false and leaves no fallback
         * set.
         */
        public static boolean setDefaultImpl(IHost impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static IHost getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * Inert implementation that has no binder and returns false for every call.
     */
    class Default implements IHost {
        public IBinder asBinder() {
            return null;
        }

        @Override // vendor.zebra.hardware.rfidhost.IHost
        public boolean wakeupRfid() throws RemoteException {
            return false;
        }

        @Override // vendor.zebra.hardware.rfidhost.IHost
        public boolean enableRfid(int seqId) throws RemoteException {
            return false;
        }

        @Override // vendor.zebra.hardware.rfidhost.IHost
        public boolean isRfidOn() throws RemoteException {
            return false;
        }
    }
}
