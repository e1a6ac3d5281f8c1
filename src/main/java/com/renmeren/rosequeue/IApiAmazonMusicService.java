/*
 * Binder interface with three calls whose arguments and results travel as Parcels. A service
 * extends Stub and implements the three abstract methods; a client passes the IBinder it receives
 * to Stub.asInterface. Proxy writes the interface token and the arguments in a fixed order,
 * transacts with one of the three codes, then reads back any exception and the result. onTransact
 * reads the arguments in that same order and dispatches to the implementation.
 */
package com.renmeren.rosequeue;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IApiAmazonMusicService extends IInterface {
    String DESCRIPTOR = "com.renmeren.rosequeue.IApiAmazonMusicService";

    abstract class Stub extends Binder implements IApiAmazonMusicService {
        /**
         * Both sides must agree on these codes, because the Proxy sends them and onTransact
         * switches on them.
         */
        static final int TRANSACTION_getMoveInApp = 1;
        static final int TRANSACTION_getSearchApi = 2;
        static final int TRANSACTION_getTempApi = 3;

        public Stub() {
            // Registers this object under the descriptor, so queryLocalInterface on the same
            // binder finds it.
            this.attachInterface(this, "com.renmeren.rosequeue.IApiAmazonMusicService");
        }

        public static IApiAmazonMusicService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.renmeren.rosequeue.IApiAmazonMusicService");
                // In the same process the object itself is returned and calls skip parcelling;
                // otherwise a Proxy wraps the remote binder.
                return ((iin != null) && (iin instanceof IApiAmazonMusicService)) ? (IApiAmazonMusicService) iin : new Proxy(obj);
            }
        }
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = "com.renmeren.rosequeue.IApiAmazonMusicService";

            // 1 through 16777215 is the range for user call codes. enforceInterface throws
            // SecurityException when the caller's token differs; system codes such as
            // INTERFACE_TRANSACTION skip this check.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(descriptor);
            }

            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Answers a descriptor query with the interface name.
                    reply.writeString(descriptor);
                    return true;

                case TRANSACTION_getMoveInApp:
                    String movePage = data.readString();
                    String artUrl = data.readString();

                    getMoveInApp(movePage, artUrl);
                    // The status goes before any result, so the Proxy's readException finds it
                    // first.
                    reply.writeNoException();
                    return true;

                case TRANSACTION_getSearchApi:
                    String sourceInfo = data.readString();
                    String searchValue = data.readString();
                    // Arguments are matched by position, not by name: the Proxy's title, artUrl,
                    // screen and position arrive here as sourceInfo, searchValue, searchLength and
                    // searchScreen.
                    int searchLength = data.readInt();
                    int searchScreen = data.readInt();

                    String resultSearch = getSearchApi(sourceInfo, searchValue, searchLength, searchScreen);
                    reply.writeNoException();
                    reply.writeString(resultSearch);
                    return true;

                case TRANSACTION_getTempApi:
                    String getTempUrl = data.readString();
                    String getCountUrl = data.readString();

                    String resultTemp = getTempApi(getTempUrl, getCountUrl);
                    reply.writeNoException();
                    reply.writeString(resultTemp);
                    return true;

                default:
                    // Binder handles its own system codes and reports unknown ones as not handled.
                    return super.onTransact(code, data, reply, flags);
            }
        }
        private static class Proxy implements IApiAmazonMusicService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.renmeren.rosequeue.IApiAmazonMusicService";
            }

            @Override
            public void getMoveInApp(String url, String artUrl) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.renmeren.rosequeue.IApiAmazonMusicService");
                    _data.writeString(url);
                    _data.writeString(artUrl);
                    // Flag 0 makes the call synchronous: it waits until the other side has filled
                    // _reply.
                    mRemote.transact(TRANSACTION_getMoveInApp, _data, _reply, 0);
                    // Rethrows, on this side, an exception the remote implementation reported.
                    _reply.readException();
                } finally {
                    // Recycling in finally returns both Parcels to the pool even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getSearchApi(String title, String artUrl, int screen, int position) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.renmeren.rosequeue.IApiAmazonMusicService");
                    _data.writeString(title);
                    _data.writeString(artUrl);
                    _data.writeInt(screen);
                    _data.writeInt(position);

                    mRemote.transact(TRANSACTION_getSearchApi, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            @Override
            public String getTempApi(String title, String artUrl) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.renmeren.rosequeue.IApiAmazonMusicService");
                    _data.writeString(title);
                    _data.writeString(artUrl);

                    mRemote.transact(TRANSACTION_getTempApi, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
    void getMoveInApp(String sourceInfo, String uri) throws RemoteException;

    String getSearchApi(String sourceInfo, String artUrl, int sourceInfos, int uris) throws RemoteException;

    String getTempApi(String title, String boolKey) throws RemoteException;

    /**
     * Implementation that does nothing: getMoveInApp returns at once, while the other two calls
     * and asBinder return null.
     */
    class Default implements IApiAmazonMusicService {

        @Override
        public void getMoveInApp(String sourceInfo, String uri) throws RemoteException {

        }

        @Override
        public String getSearchApi(String sourceInfo, String artUrl, int sourceInfos, int uris) throws RemoteException {
            return null;
        }

        @Override
        public String getTempApi(String title, String boolKey) throws RemoteException {
            return null;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
