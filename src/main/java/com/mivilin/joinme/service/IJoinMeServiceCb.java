/*
 * Binder plumbing for the callback object that a client hands to the service through
 * IJoinMeService.init. The interface declares no methods, so the Stub answers only the descriptor
 * query and passes every other code to Binder, and the Proxy does nothing beyond exposing the
 * remote binder. asInterface returns the local object when the binder belongs to this process and
 * wraps it in a Proxy otherwise.
 */
package com.mivilin.joinme.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IJoinMeServiceCb extends IInterface {
    public static abstract class Stub extends Binder implements IJoinMeServiceCb {
        private static final String DESCRIPTOR = "com.mivilin.joinme.service.IJoinMeServiceCb";

        public Stub() {
            this.attachInterface(this, "com.mivilin.joinme.service.IJoinMeServiceCb");
        }

        public static IJoinMeServiceCb asInterface(IBinder obj) {
            IJoinMeServiceCb cb;
            // A null binder, as when init is sent a null callback, gives null.
            if (obj == null) {
                cb = null;
            } else {
                IInterface localInterface = obj.queryLocalInterface("com.mivilin.joinme.service.IJoinMeServiceCb");
                if (localInterface != null &&
                        (localInterface instanceof IJoinMeServiceCb)) {
                    cb = (IJoinMeServiceCb) localInterface;
                } else {
                    cb = new Proxy(obj);
                }
            }

            return cb;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean handled = true;
            switch (code) {
                // The only incoming code this Stub handles itself; it writes the descriptor and
                // reads nothing.
                case 1598968902:
                    reply.writeString("com.mivilin.joinme.service.IJoinMeServiceCb");
                    break;
                default:
                    handled = super.onTransact(code, data, reply, flags);
                    break;
            }
            return handled;
        }

        private static class Proxy implements IJoinMeServiceCb {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            /**
             * Returns the wrapped remote binder, so passing a Proxy into another call sends the
             * same remote object.
             */
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.mivilin.joinme.service.IJoinMeServiceCb";
            }


        }
    }
}
