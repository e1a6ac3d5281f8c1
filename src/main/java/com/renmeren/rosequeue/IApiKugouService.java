package com.renmeren.rosequeue;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract of the Kugou app's API service, bound by control/KugouAppAPI.
 * getMoveInApp opens the app at the place that api and data name. Descriptor, codes and argument
 * order must match the service's.
 */
public interface IApiKugouService extends IInterface {
    String DESCRIPTOR = "com.renmeren.rosequeue.IApiKugouService";

    void getMoveInApp(String api, String data) throws RemoteException;

    abstract class Stub extends Binder implements IApiKugouService {
        // Wire codes, in declaration order from FIRST_CALL_TRANSACTION; both ends must agree on them.
        static final int TRANSACTION_getMoveInApp = 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IApiKugouService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // A binder of this process answers with its own Stub, so calls skip the parcels.
            IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            return (iInterface instanceof IApiKugouService) ? (IApiKugouService) iInterface : new Proxy(iBinder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_getMoveInApp: {
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    this.getMoveInApp(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IApiKugouService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void getMoveInApp(String api, String data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(api);
                    _data.writeString(data);
                    this.mRemote.transact(TRANSACTION_getMoveInApp, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * No-op fallback with no binder.
     */
    class Default implements IApiKugouService {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void getMoveInApp(String api, String data) throws RemoteException {}
    }
}
