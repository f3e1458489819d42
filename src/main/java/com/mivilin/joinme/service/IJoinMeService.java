/*
 * Defines a Binder interface with one call, init, which hands a callback binder to the service
 * side. asInterface turns an IBinder into either the same-process Stub, which is called directly,
 * or a Proxy that packs the call into a Parcel and sends transaction 1. On the receiving side
 * onTransact checks the interface token, rebuilds the callback with
 * IJoinMeServiceCb.Stub.asInterface, calls the subclass's init, and writes a no-exception marker
 * that the Proxy reads back.
 */
package com.mivilin.joinme.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IJoinMeService extends IInterface {
    void init(IJoinMeServiceCb cb) throws RemoteException;


    public static abstract class Stub extends Binder implements IJoinMeService {
        private static final String DESCRIPTOR = "com.mivilin.joinme.service.IJoinMeService";
        /**
         * Must match both the case in onTransact and the code the Proxy passes to transact.
         */
        static final int TRANSACTION_init = 1;

        public Stub() {
            this.attachInterface(this, "com.mivilin.joinme.service.IJoinMeService");
        }

        public static IJoinMeService asInterface(IBinder obj) {
            IJoinMeService service;
            if (obj == null) {
                service = null;
            } else {
                // A non-null local interface means the binder lives in this process, so calls go
                // straight to the object with no parceling.
                IInterface localInterface = obj.queryLocalInterface("com.mivilin.joinme.service.IJoinMeService");
                if (localInterface != null && localInterface instanceof IJoinMeService) {
                    service = (IJoinMeService) localInterface;
                } else {
                    service = new Proxy(obj);
                }


            }

            return service;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean handled = true;
            switch (code) {
                case 1:
                    // Fails unless the Proxy wrote the same descriptor token first; the string is
                    // repeated as a literal in each place, so a rename must change every copy.
                    data.enforceInterface("com.mivilin.joinme.service.IJoinMeService");
                    // A null binder in the parcel yields a null callback passed to init.
                    IJoinMeServiceCb cb = IJoinMeServiceCb.Stub.asInterface(data.readStrongBinder());
                    this.init(cb);
                    reply.writeNoException();
                    break;
                // Answers with the descriptor string and reads nothing from data.
                case 1598968902:
                    reply.writeString("com.mivilin.joinme.service.IJoinMeService");
                    break;
                default:
                    handled = super.onTransact(code, data, reply, flags);
                    break;
            }


            return handled;
        }

        private static class Proxy implements IJoinMeService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.mivilin.joinme.service.IJoinMeService";
            }

            public void init(IJoinMeServiceCb cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.mivilin.joinme.service.IJoinMeService");
                    // A null callback is sent as a null binder.
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    // Flags 0 makes the call wait for the reply instead of being one-way.
                    this.mRemote.transact(1, _data, _reply, 0);
                    // Rethrows an exception that the remote side recorded in the reply.
                    _reply.readException();
                } finally {
                    // Recycled in finally so both parcels go back to the pool even when transact
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }

            }
        }
    }
}
