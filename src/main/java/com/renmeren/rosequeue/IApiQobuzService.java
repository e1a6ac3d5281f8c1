package com.renmeren.rosequeue;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract of the Qobuz app's API service, bound by control/QobuzAppApi.
 * getMoveInApp opens the app at the place that api and data name; getSearchApi answers a search
 * with JSON text. Descriptor, codes and argument order must match the service's.
 */
public interface IApiQobuzService extends IInterface {
    String DESCRIPTOR = "com.renmeren.rosequeue.IApiQobuzService";

    void getMoveInApp(String api, String data) throws RemoteException;

    String getSearchApi(String type, String keyword, int start, int end) throws RemoteException;

    abstract class Stub extends Binder implements IApiQobuzService {
        // Wire codes, in declaration order from FIRST_CALL_TRANSACTION; both ends must agree on them.
        static final int TRANSACTION_getMoveInApp = 1;
        static final int TRANSACTION_getSearchApi = 2;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IApiQobuzService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // A binder of this process answers with its own Stub, so calls skip the parcels.
            IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            return (iInterface instanceof IApiQobuzService) ? (IApiQobuzService) iInterface : new Proxy(iBinder);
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
                case TRANSACTION_getSearchApi: {
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    int _arg2 = data.readInt();
                    int _arg3 = data.readInt();
                    String _result = this.getSearchApi(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IApiQobuzService {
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

            @Override
            public String getSearchApi(String type, String keyword, int start, int end) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(type);
                    _data.writeString(keyword);
                    _data.writeInt(start);
                    _data.writeInt(end);
                    this.mRemote.transact(TRANSACTION_getSearchApi, _data, _reply, 0);
                    _reply.readException();
                    result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }
        }
    }

    /**
     * No-op fallback with no binder. Every getter returns null, 0 or false.
     */
    class Default implements IApiQobuzService {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void getMoveInApp(String api, String data) throws RemoteException {}

        @Override
        public String getSearchApi(String type, String keyword, int start, int end) throws RemoteException {
            return null;
        }
    }
}
