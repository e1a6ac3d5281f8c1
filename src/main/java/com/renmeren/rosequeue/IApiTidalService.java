/*
 * Defines a cross-process Binder contract of three calls, identified on the wire by its own
 * descriptor string. Stub.asInterface returns the local object when the binder lives in this
 * process and a Proxy otherwise. A Proxy call marshals the token and arguments, blocks on
 * transact, then unpacks the reply. Stub.onTransact performs the mirror steps and invokes the
 * abstract method that a service subclass supplies. Default gives inert results for code that
 * needs an instance without a live service.
 */
package com.renmeren.rosequeue;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IApiTidalService extends IInterface {
    /**
     * Both enforceInterface and attachInterface use this string, so changing it on only one side
     * of a connection causes every numbered call to be rejected.
     */
    String DESCRIPTOR = "com.renmeren.rosequeue.IApiTidalService";

    void getMoveInApp(String type, String url) throws RemoteException;

    String getSearchApi(String type, String keyword, int id, int nextPageToken) throws RemoteException;

    String getTempApi(String keyword, String address) throws RemoteException;

    abstract class Stub extends Binder implements IApiTidalService {
        static final int TRANSACTION_getMoveInApp = 1;
        static final int TRANSACTION_getSearchApi = 2;
        static final int TRANSACTION_getTempApi = 3;

        public Stub() {
            // Without this registration queryLocalInterface would return null. Even same-process
            // callers would then go through a Proxy and full Parcel marshalling.
            this.attachInterface(this, DESCRIPTOR);
        }

        // 주어진 IBinder를 IApiTidalService 인터페이스로 변환하고 IBinder가 로컬 인터페이스인지 확인합니다.
        public static IApiTidalService asInterface(IBinder iBinder) {
            // iBinder가 null인 경우
            if (iBinder == null) {
                return null;
            }
            // iBinder를 통해 로컬 인터페이스를 가져옵니다. 이때 iInterface = iBinder.queryLocalInterface(DESCRIPTOR)
            // iBinder.queryLocalInterface(DESCRIPTOR) 호출은 iBinder가 현재 프로세스 내에 있는 경우 로컬 인터페이스를 반환, 아니면 null을 반환.
            IInterface iInterface;
            return ((iInterface = iBinder.queryLocalInterface(DESCRIPTOR)) != null && iInterface instanceof IApiTidalService)
                    // iInterface가 IApiTidalService의 인스턴스인 경우 해당 인스턴스를 반환
                    ? (IApiTidalService) iInterface
                    // 그렇지 않은 경우, 새로운 프록시 객체(Proxy)를 생성하여 반환
                    : new Proxy(iBinder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code >= TRANSACTION_getMoveInApp && code <= 16777215) {
                data.enforceInterface(DESCRIPTOR);
            }

            // Platform query for the descriptor, answered directly. There are no arguments to read
            // and no exception marker is written, since it is not one of the interface's own
            // calls.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }

            switch (code) {
                case TRANSACTION_getMoveInApp:
                    String moveType = data.readString();
                    String url = data.readString();
                    this.getMoveInApp(moveType, url);
                    // The void call still writes the no-exception marker, because the Proxy's
                    // readException reads it from the reply.
                    reply.writeNoException();
                    break;
                case TRANSACTION_getSearchApi:
                    String searchType = data.readString();
                    String keyword = data.readString();
                    int id = data.readInt();
                    int nextPageToken = data.readInt();
                    // The two ints are read after the two strings, mirroring the Proxy's write
                    // order: type, keyword, id, nextPageToken.
                    String _result = this.getSearchApi(searchType, keyword, id, nextPageToken);
                    reply.writeNoException();
                    reply.writeString(_result);
                    break;
                case TRANSACTION_getTempApi:
                    String tempKeyword = data.readString();
                    String address = data.readString();
                    String tempResult = this.getTempApi(tempKeyword, address);
                    reply.writeNoException();
                    reply.writeString(tempResult);
                    break;
                default:
                    // Codes not handled here fall through to Binder's own handler, which returns
                    // false for codes it does not know.
                    return super.onTransact(code, data, reply, flags);
            }
            return true;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Client-side wrapper that holds only the remote binder. Each call builds a fresh request
         * and reply pair, so no parcel state is kept between calls.
         */
        private static class Proxy implements IApiTidalService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public void getMoveInApp(String type, String url) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(type);
                    data.writeString(url);
                    // Synchronous transaction: the calling thread stays blocked for the full round
                    // trip to the service.
                    this.mRemote.transact(TRANSACTION_getMoveInApp, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getSearchApi(String type, String keyword, int id, int nextPageToken) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(type);
                    data.writeString(keyword);
                    data.writeInt(id);
                    data.writeInt(nextPageToken);
                    this.mRemote.transact(TRANSACTION_getSearchApi, data, reply, 0);
                    reply.readException();
                    // Read only after readException, since the result follows the marker in the
                    // reply.
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public String getTempApi(String keyword, String address) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(keyword);
                    data.writeString(address);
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
                // Hands back the underlying remote binder, so callers comparing or passing on the
                // binder use the real connection rather than this wrapper.
                return this.mRemote;
            }

            // 현재 인터페이스 또는 프록시 객체의 인터페이스 설명자(Descriptor)를 반환
            // 예: 이 메서드는 서비스가 IApiTidalService 인터페이스를 구현하고 있다고 식별하는 데 사용됩니다.
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }
    }

    /**
     * Inert implementation in which asBinder and both string calls give null, so callers that use
     * it must handle null results.
     */
    class Default implements IApiTidalService {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void getMoveInApp(String type, String url) throws RemoteException {}

        @Override
        public String getSearchApi(String type, String keyword, int id, int nextPageToken) throws RemoteException {
            return null;
        }

        @Override
        public String getTempApi(String keyword, String address) throws RemoteException {
            return null;
        }
    }
}
