/*
 * Defines a one-method binder interface that carries a reply (message id, result code, extra text)
 * across processes. A caller holding an IBinder goes through Stub.asInterface. It returns the
 * local object when the binder lives in the same process and a Proxy otherwise. The Proxy writes
 * the interface token and the three arguments into a Parcel and transacts. On the receiving side,
 * Stub.onTransact checks the token and reads the arguments back in the same order before calling
 * basicTypes. Both ends share the descriptor string and the transaction code, so these must match
 * on each side.
 */
package com.cylan.jiafeigou;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Service contract of SupportService: the main side hands a reply (msgId, result, extra text) back
 * to the pages that wait for it. Written as the binder interface with its Stub and Proxy.
 */
public interface MainSupport extends IInterface {

    void basicTypes(int msgId, int result, String extras) throws RemoteException;

    abstract class Stub extends Binder implements MainSupport {
        private static final String DESCRIPTOR = "com.cylan.jiafeigou.MainSupport";
        /**
         * The only transaction code; onTransact passes any other code to Binder's default
         * handling.
         */
        static final int TRANSACTION_basicTypes = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static MainSupport asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof MainSupport) {
                return (MainSupport) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_basicTypes) {
                data.enforceInterface(DESCRIPTOR);
                // Reads in the order the Proxy writes them: two ints, then the string.
                basicTypes(data.readInt(), data.readInt(), data.readString());
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements MainSupport {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void basicTypes(int msgId, int result, String extras) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(msgId);
                    data.writeInt(result);
                    data.writeString(extras);
                    mRemote.transact(TRANSACTION_basicTypes, data, reply, 0);
                    // Rethrows here any exception that the remote basicTypes recorded in the
                    // reply.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
