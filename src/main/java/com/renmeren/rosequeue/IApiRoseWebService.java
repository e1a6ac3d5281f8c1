/*
 * Declares a Binder IPC interface of three calls, two of which return a string, along with its
 * Stub, Proxy and Default implementations. A client gets an instance through Stub.asInterface.
 * That method returns the in-process Stub when one is registered under DESCRIPTOR, and otherwise
 * wraps the IBinder in a Proxy. Each Proxy method writes the interface token and its arguments
 * into a Parcel and makes a blocking transaction. On the service side, Stub.onTransact checks the
 * token, reads the arguments in the same order, calls the subclass's implementation, and writes a
 * no-exception marker followed by any result. The transaction codes and argument order are the
 * contract shared by Proxy and Stub, so both sides must change together.
 */
package com.renmeren.rosequeue;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IApiRoseWebService extends IInterface {
    /**
     * Sent as the first item of every request and checked by onTransact. The Stub also registers
     * itself under this key, which is what lets asInterface find a same-process instance.
     */
    String DESCRIPTOR = "com.renmeren.rosequeue.IApiRoseWebService";

    void getMoveInApp(String type, String url) throws RemoteException;

    String getSearchApi(String type, String keyword, int id, int nextPageToken) throws RemoteException;

    String getTempApi(String keyword, String address) throws RemoteException;

    abstract class Stub extends Binder implements IApiRoseWebService {
        /**
         * These are the wire numbers for the three calls; a request carrying code 2, for example,
         * is dispatched to getSearchApi. Proxy and onTransact must map each number to the same
         * method.
         */
        static final int TRANSACTION_getMoveInApp = 1;
        static final int TRANSACTION_getSearchApi = 2;
        static final int TRANSACTION_getTempApi = 3;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        // 주어진 IBinder를 IApiRoseWebService 인터페이스로 변환하고 IBinder가 로컬 인터페이스인지 확인합니다.
        public static IApiRoseWebService asInterface(IBinder iBinder) {
            // iBinder가 null인 경우
            if (iBinder == null) {
                return null;
            }
            // iBinder를 통해 로컬 인터페이스를 가져옵니다. 이때 iInterface = iBinder.queryLocalInterface(DESCRIPTOR)
            // iBinder.queryLocalInterface(DESCRIPTOR) 호출은 iBinder가 현재 프로세스 내에 있는 경우 로컬 인터페이스를 반환, 아니면 null을 반환.
            IInterface iInterface;
            return ((iInterface = iBinder.queryLocalInterface(DESCRIPTOR)) != null && iInterface instanceof IApiRoseWebService)
                    // iInterface가 IApiRoseWebService의 인스턴스인 경우 해당 인스턴스를 반환
                    ? (IApiRoseWebService) iInterface
                    // 그렇지 않은 경우, 새로운 프록시 객체(Proxy)를 생성하여 반환
                    : new Proxy(iBinder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes from 1 through 16777215, the platform's last user call code, must begin with
            // the interface token. enforceInterface rejects a request carrying another descriptor
            // before any method runs, while INTERFACE_TRANSACTION lies above that range and skips
            // the check.
            if (code >= TRANSACTION_getMoveInApp && code <= 16777215) {
                data.enforceInterface(DESCRIPTOR);
            }

            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }

            switch (code) {
                case TRANSACTION_getMoveInApp:
                    // Values are read in exactly the order the Proxy wrote them; swapping two
                    // reads would hand the type string to url and the url to type.
                    String moveType = data.readString();
                    String url = data.readString();
                    this.getMoveInApp(moveType, url);
                    reply.writeNoException();
                    break;
                case TRANSACTION_getSearchApi:
                    String searchType = data.readString();
                    String keyword = data.readString();
                    int id = data.readInt();
                    int nextPageToken = data.readInt();
                    String _result = this.getSearchApi(searchType, keyword, id, nextPageToken);
                    reply.writeNoException();
                    // The marker comes before the result, matching the Proxy, which calls
                    // readException before readString. A null result is written and read back as
                    // null.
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
                    return super.onTransact(code, data, reply, flags);
            }
            return true;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IApiRoseWebService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public void getMoveInApp(String type, String url) throws RemoteException {
                // Both parcels come from the platform pool and are recycled in the finally block,
                // so they go back even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(type);
                    data.writeString(url);
                    // Flags 0 makes this a synchronous call that blocks until the service has
                    // filled the reply.
                    this.mRemote.transact(TRANSACTION_getMoveInApp, data, reply, 0);
                    // Consumes the no-exception marker on success, or rethrows the exception the
                    // service side recorded in the reply.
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
                // Returns the wrapped remote binder rather than the Proxy, so passing it back to
                // asInterface produces a new Proxy over the same binder.
                return this.mRemote;
            }

            // 현재 인터페이스 또는 프록시 객체의 인터페이스 설명자(Descriptor)를 반환
            // 예: 이 메서드는 서비스가 IApiRoseWebService 인터페이스를 구현하고 있다고 식별하는 데 사용됩니다.
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }
    }

    class Default implements IApiRoseWebService {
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
