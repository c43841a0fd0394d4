/*
 * Defines the binder interface through which a client reads account facts, asks for a request by
 * message id, confirms logout and fetches an address from another process. Stub.asInterface hands
 * back the same-process object directly or wraps a remote binder in a Proxy. Each Proxy method
 * goes through the shared call helper, which writes the interface token and an optional int,
 * transacts, and returns the reply Parcel for the method to read and recycle. On the serving side,
 * Stub.onTransact switches on five transaction codes that run on from FIRST_CALL_TRANSACTION, so
 * both ends must number them in the same order.
 */
package com.cylan.jiafeigou;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Service contract of MyService for the web pages (account deletion, in-app web view): account
 * facts, requests sent on the page's behalf, and the web address. Written as the binder interface
 * with its Stub and Proxy.
 */
public interface WebSupport extends IInterface {

    boolean isOtherLoginType() throws RemoteException;

    boolean hasDevice() throws RemoteException;

    void setRequestByMain(int msgId) throws RemoteException;

    void logoutConfirm() throws RemoteException;

    String getFinalAddress() throws RemoteException;

    abstract class Stub extends Binder implements WebSupport {
        private static final String DESCRIPTOR = "com.cylan.jiafeigou.WebSupport";
        /**
         * Codes rise by one per method; inserting or reordering one shifts every later number, and
         * the two ends then disagree on which method a code means.
         */
        static final int TRANSACTION_isOtherLoginType = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_hasDevice = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_setRequestByMain = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_logoutConfirm = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getFinalAddress = IBinder.FIRST_CALL_TRANSACTION + 4;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static WebSupport asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof WebSupport) {
                return (WebSupport) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_isOtherLoginType:
                    data.enforceInterface(DESCRIPTOR);
                    reply.writeNoException();
                    // Booleans travel as an int, 1 for true and 0 for false; the Proxy takes any
                    // non-zero value as true.
                    reply.writeInt(isOtherLoginType() ? 1 : 0);
                    return true;
                case TRANSACTION_hasDevice:
                    data.enforceInterface(DESCRIPTOR);
                    reply.writeNoException();
                    reply.writeInt(hasDevice() ? 1 : 0);
                    return true;
                case TRANSACTION_setRequestByMain:
                    data.enforceInterface(DESCRIPTOR);
                    setRequestByMain(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_logoutConfirm:
                    data.enforceInterface(DESCRIPTOR);
                    logoutConfirm();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getFinalAddress:
                    data.enforceInterface(DESCRIPTOR);
                    // The reply holds the no-exception header followed by the string, which may be
                    // null and which Proxy.getFinalAddress reads with readString.
                    String address = getFinalAddress();
                    reply.writeNoException();
                    reply.writeString(address);
                    return true;
            }
            // Unknown codes, including the interface-descriptor query, go to Binder's own
            // handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements WebSupport {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Returns the reply Parcel unread and not recycled, so the caller owns it and must
             * recycle it after reading; a null arg means the call carries no argument. On an
             * exception the reply is recycled here before rethrowing, and the request Parcel is
             * recycled in every case.
             */
            private Parcel call(int code, Integer arg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (arg != null) {
                        data.writeInt(arg);
                    }
                    mRemote.transact(code, data, reply, 0);
                    // Turns an exception recorded by the remote side into one thrown here, before
                    // any result is read.
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            @Override
            public boolean isOtherLoginType() throws RemoteException {
                Parcel reply = call(TRANSACTION_isOtherLoginType, null);
                boolean result = reply.readInt() != 0;
                reply.recycle();
                return result;
            }

            @Override
            public boolean hasDevice() throws RemoteException {
                Parcel reply = call(TRANSACTION_hasDevice, null);
                boolean result = reply.readInt() != 0;
                reply.recycle();
                return result;
            }

            @Override
            public void setRequestByMain(int msgId) throws RemoteException {
                // Nothing is read from this reply; it is only checked for an exception and then
                // recycled.
                call(TRANSACTION_setRequestByMain, msgId).recycle();
            }

            @Override
            public void logoutConfirm() throws RemoteException {
                call(TRANSACTION_logoutConfirm, null).recycle();
            }

            @Override
            public String getFinalAddress() throws RemoteException {
                Parcel reply = call(TRANSACTION_getFinalAddress, null);
                String result = reply.readString();
                reply.recycle();
                return result;
            }
        }
    }
}
