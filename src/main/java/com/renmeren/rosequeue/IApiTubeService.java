/*
 * Declares a Binder IPC interface of three calls taking string and int arguments, with the usual
 * Stub and Proxy pair and an inert Default. Stub.asInterface yields the local Stub for an
 * in-process binder and a Proxy for a remote one. The Proxy packs the interface token and
 * arguments into a Parcel, transacts synchronously, and unpacks the marker and result.
 * Stub.onTransact validates the token, reads the same values in the same order, and calls the
 * subclass. Parameter names for getSearchApi differ between Proxy and Stub, but only position on
 * the wire links them.
 */
package com.renmeren.rosequeue;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IApiTubeService extends IInterface {
    String DESCRIPTOR = "com.renmeren.rosequeue.IApiTubeService";

    void getMoveInApp(String moveInApp, String itemId) throws RemoteException;

    String getSearchApi(String type, String keyword, int searchPosition, int maxResult) throws RemoteException;

    String getTempApi(String itemId, String playlistId) throws RemoteException;

    abstract class Stub extends Binder implements IApiTubeService {
        /**
         * On the wire getMoveInApp is 1, getSearchApi 2 and getTempApi 3; renumbering one side
         * only would route requests to the wrong method.
         */
        static final int TRANSACTION_getMoveInApp = 1;
        static final int TRANSACTION_getSearchApi = 2;
        static final int TRANSACTION_getTempApi = 3;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        // 주어진 IBinder를 IApiTubeService 인터페이스로 변환하고 IBinder가 로컬 인터페이스인지 확인합니다.
        public static IApiTubeService asInterface(IBinder iBinder) {
            // iBinder가 null인 경우
            if (iBinder == null) {
                return null;
            }
            // iBinder를 통해 로컬 인터페이스를 가져옵니다. 이때 iInterface = iBinder.queryLocalInterface(DESCRIPTOR)
            // iBinder.queryLocalInterface(DESCRIPTOR) 호출은 iBinder가 현재 프로세스 내에 있는 경우 로컬 인터페이스를 반환, 아니면 null을 반환.
            IInterface iInterface;
            return ((iInterface = iBinder.queryLocalInterface(DESCRIPTOR)) != null && iInterface instanceof IApiTubeService)
                    // iInterface가 IApiTubeService의 인스턴스인 경우 해당 인스턴스를 반환
                    ? (IApiTubeService) iInterface
                    // 그렇지 않은 경우, 새로운 프록시 객체(Proxy)를 생성하여 반환
                    : new Proxy(iBinder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The token check covers every code from 1 to 16777215, the top of the range for
            // interface calls. A request written under another descriptor therefore fails here
            // instead of being misread as these arguments.
            if (code >= TRANSACTION_getMoveInApp && code <= 16777215) {
                data.enforceInterface(DESCRIPTOR);
            }

            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }

            switch (code) {
                case TRANSACTION_getMoveInApp:
                    // The two strings are taken in write order, moveInApp first and then itemId,
                    // matching the Proxy.
                    String moveInApp = data.readString();
                    String moveItemId = data.readString();
                    this.getMoveInApp(moveInApp, moveItemId);
                    reply.writeNoException();
                    break;
                case TRANSACTION_getSearchApi:
                    String type = data.readString();
                    String keyword = data.readString();
                    // The two ints arrive as the Proxy's sNum and maxSize and are handed on as
                    // searchPosition and maxResult. For example, a Proxy call with sNum 20 and
                    // maxSize 10 reaches the implementation as searchPosition 20 and maxResult 10.
                    int searchPosition = data.readInt();
                    int maxResult = data.readInt();
                    String _result = this.getSearchApi(type, keyword, searchPosition, maxResult);
                    reply.writeNoException();
                    // The result string is written after the marker; a null result travels as
                    // null.
                    reply.writeString(_result);
                    break;
                case TRANSACTION_getTempApi:
                    String itemId = data.readString();
                    String playlistId = data.readString();
                    String tempResult = this.getTempApi(itemId, playlistId);
                    reply.writeNoException();
                    reply.writeString(tempResult);
                    break;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            return true;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Client-side wrapper. Every method writes the token first, then its arguments, then makes
         * a blocking transact with flags 0.
         */
        private static class Proxy implements IApiTubeService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public void getMoveInApp(String moveInApp, String itemId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(moveInApp);
                    data.writeString(itemId);
                    // Waits for the service to finish getMoveInApp. Although nothing is returned,
                    // the reply still carries the exception marker.
                    this.mRemote.transact(TRANSACTION_getMoveInApp, data, reply, 0);
                    reply.readException();
                } finally {
                    // Recycling in finally returns both parcels to the pool whether the call
                    // succeeds or throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getSearchApi(String t, String k, int sNum, int maxSize) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // t and k are written as the first two strings; order, not name, decides which
                    // Stub parameter receives them.
                    data.writeString(t);
                    data.writeString(k);
                    data.writeInt(sNum);
                    data.writeInt(maxSize);
                    this.mRemote.transact(TRANSACTION_getSearchApi, data, reply, 0);
                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public String getTempApi(String itemId, String playlist) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(itemId);
                    data.writeString(playlist);
                    this.mRemote.transact(TRANSACTION_getTempApi, data, reply, 0);
                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder itself, which is what asInterface would wrap again.
                return this.mRemote;
            }

            // 현재 인터페이스 또는 프록시 객체의 인터페이스 설명자(Descriptor)를 반환
            // 예: 이 메서드는 서비스가 IApiTubeService 인터페이스를 구현하고 있다고 식별하는 데 사용됩니다.
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }
    }

    /**
     * Inert implementation returning null from the string calls and from asBinder, with a
     * getMoveInApp that does nothing.
     */
    class Default implements IApiTubeService {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void getMoveInApp(String moveInApp, String itemId) throws RemoteException {}

        @Override
        public String getSearchApi(String type, String keyword, int searchPosition, int maxResult) throws RemoteException {
            return null;
        }

        @Override
        public String getTempApi(String itemId, String playlistId) throws RemoteException {
            return null;
        }
    }
}
