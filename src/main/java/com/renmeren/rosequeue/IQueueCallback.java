/*
 * Declares a one-way Binder callback interface of seven notification calls that pass strings and,
 * in one case, a boolean, with Stub, Proxy and Default types. A holder of the callback binder
 * converts it with Stub.asInterface and calls the methods. The Proxy writes the token and
 * arguments and sends each request with the one-way flag and no reply parcel, so the caller does
 * not wait for the receiver. On the receiving side, Stub.onTransact checks the token, reads the
 * arguments in write order, and invokes the subclass's method without writing anything back.
 * Because no reply flows, failures inside the receiver are not reported to the sender.
 */
package com.renmeren.rosequeue;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IQueueCallback extends IInterface {
    String DESCRIPTOR = "com.renmeren.rosequeue.IQueueCallback";

    void onQueueCompletion(String source) throws RemoteException;

    void setNextAddSource(String source, boolean isFile) throws RemoteException;

    void setNextSourceRemove() throws RemoteException;

    void setQueueGapLessSource(String sName, String sValue) throws RemoteException;

    void setQueueSingleSource(String source) throws RemoteException;

    void setQueueTrackInit(String sName, String sValue) throws RemoteException;

    void setRecommandSource(String s, String t) throws RemoteException;

    abstract class Stub extends Binder implements IQueueCallback {
        // 각 메서드에 대한 트랜잭션 상수
        static final int TRANSACTION_onQueueCompletion = 7;
        /**
         * Code numbers do not follow the order in which the methods are declared:
         * setQueueSingleSource is 1 and onQueueCompletion is 7. onTransact and the Proxy both rely
         * on these exact values.
         */
        static final int TRANSACTION_setNextAddSource = 4;
        static final int TRANSACTION_setNextSourceRemove = 5;
        static final int TRANSACTION_setQueueGapLessSource = 2;
        static final int TRANSACTION_setQueueSingleSource = 1;
        static final int TRANSACTION_setQueueTrackInit = 3;
        static final int TRANSACTION_setRecommandSource = 6;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        // 주어진 IBinder를 IQueueCallback 인터페이스로 변환하고 IBinder가 로컬 인터페이스인지 확인합니다.
        public static IQueueCallback asInterface(IBinder iBinder) {
            // iBinder가 null인 경우
            if (iBinder == null) {
                return null;
            }
            // iBinder를 통해 로컬 인터페이스를 가져옵니다. 이때 iInterface = iBinder.queryLocalInterface(DESCRIPTOR)
            // iBinder.queryLocalInterface(DESCRIPTOR) 호출은 iBinder가 현재 프로세스 내에 있는 경우 로컬 인터페이스를 반환, 아니면 null을 반환.
            IInterface iInterface;
            return ((iInterface= iBinder.queryLocalInterface(DESCRIPTOR)) != null && iInterface instanceof IQueueCallback)
                    // iInterface가 IQueueCallback의 인스턴스인 경우 해당 인스턴스를 반환
                    ? (IQueueCallback) iInterface
                    // 그렇지 않은 경우, 새로운 프록시 객체(Proxy)를 생성하여 반환
                    : new Proxy(iBinder);
        }

        // onTransact()는 실제로 명령이 처리되는 메서드의 역할, 클라이언트가 명령을 보내면 해당 명령이 이 메서드로 전달됩니다.
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Because setQueueSingleSource holds the lowest code, 1, this bound and 16777215
            // together cover every code of this interface. Each of the seven requests must
            // therefore start with this descriptor's token.
            if (code >= TRANSACTION_setQueueSingleSource && code <= 16777215) {
                data.enforceInterface(DESCRIPTOR);
            }

            // INTERFACE_TRANSACTION이면 이 서비스가 DESCRIPTOR 인터페이스를 구현했음을 응답으로 보냄.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // 각각의 메서드에 해당하는 서비스를 실행 (모두 단방향 호출이므로 응답을 쓰지 않음)
            switch (code) {
                // TRANSACTION_setQueueSingleSource = 1, TRANSACTION_setQueueGapLessSource = 2
                case TRANSACTION_setQueueSingleSource:
                    String singleSource = data.readString();
                    this.setQueueSingleSource(singleSource);
                    break;
                case TRANSACTION_setQueueGapLessSource:
                    // Name is read before value, the order in which the Proxy writes them.
                    String gapLessName = data.readString();
                    String gapLessValue = data.readString();
                    this.setQueueGapLessSource(gapLessName, gapLessValue);
                    break;
                case TRANSACTION_setQueueTrackInit:
                    String trackName = data.readString();
                    String trackValue = data.readString();
                    this.setQueueTrackInit(trackName, trackValue);
                    break;
                case TRANSACTION_setNextAddSource:
                    String nextSource = data.readString();
                    // The boolean travels as an int: the Proxy writes 1 for true and 0 for false,
                    // and any non-zero value reads back as true, so 1 gives isFile = true.
                    boolean isFile = data.readInt() != 0;
                    this.setNextAddSource(nextSource, isFile);
                    break;
                case TRANSACTION_setNextSourceRemove:
                    // This request carries only the token, so there is nothing to read before the
                    // call.
                    this.setNextSourceRemove();
                    break;
                case TRANSACTION_setRecommandSource:
                    String recommandS = data.readString();
                    String recommandT = data.readString();
                    this.setRecommandSource(recommandS, recommandT);
                    break;
                case TRANSACTION_onQueueCompletion:
                    String completedSource = data.readString();
                    this.onQueueCompletion(completedSource);
                    break;
                default:
                    // Any other code goes to Binder's default handler, which returns false for
                    // codes it does not recognize.
                    return super.onTransact(code, data, reply, flags);
            }
            return true;
        }

        // asBinder() 메서드는 현재 객체(this)를 IBinder로 반환. Binder 객체는 IBinder 인터페이스를 구현하기 때문에 아래와 같이 반환됩니다.
        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Client-side sender whose methods obtain only a request parcel. With no reply there is no
         * readException call, so exceptions thrown by the receiver's implementation do not reach
         * this side.
         */
        private static class Proxy implements IQueueCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public void setQueueSingleSource(String source) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(source);
                    // A null reply parcel is passed because a one-way transaction returns once the
                    // request is handed off and produces no reply.
                    this.mRemote.transact(TRANSACTION_setQueueSingleSource, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void setQueueGapLessSource(String sName, String sValue) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(sName);
                    data.writeString(sValue);
                    this.mRemote.transact(TRANSACTION_setQueueGapLessSource, data, null, FLAG_ONEWAY);
                } finally {
                    // Only the request parcel needs recycling, since none was obtained for the
                    // reply.
                    data.recycle();
                }
            }

            @Override
            public void setQueueTrackInit(String s, String t) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(s);
                    data.writeString(t);
                    this.mRemote.transact(TRANSACTION_setQueueTrackInit, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }

            }

            @Override
            public void setNextAddSource(String nName, boolean first) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(nName);
                    // Encodes the boolean as 1 or 0, the form onTransact decodes with readInt() !=
                    // 0.
                    int firstValue = first ? 1 : 0;
                    data.writeInt(firstValue);
                    // The literal 1 equals FLAG_ONEWAY, so this call is one-way like the three
                    // above that name the constant.
                    this.mRemote.transact(TRANSACTION_setNextAddSource, data, null, 1);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void setNextSourceRemove() throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The request holds nothing after the token; the code alone tells the receiver
                    // which callback to run.
                    this.mRemote.transact(TRANSACTION_setNextSourceRemove, data, null, 1);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void setRecommandSource(String s, String t) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(s);
                    data.writeString(t);
                    // Also one-way. The two strings are written s then t and are read back in that
                    // order into the receiver's two parameters.
                    this.mRemote.transact(TRANSACTION_setRecommandSource, data, null, 1);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onQueueCompletion(String s) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(s);
                    this.mRemote.transact(TRANSACTION_onQueueCompletion, data, null, 1);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped remote binder, not the Proxy, so that binder is what gets
                // compared or passed on as the callback's identity.
                return this.mRemote;
            }

            // 현재 인터페이스 또는 프록시 객체의 인터페이스 설명자(Descriptor)를 반환
            // 예: 이 메서드는 서비스가 IQueueCallback 인터페이스를 구현하고 있다고 식별하는 데 사용됩니다.
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }
    }

    /**
     * No-op receiver in which every callback does nothing and asBinder returns null. It can be
     * used where an instance is needed but no notifications should be handled.
     */
    class Default implements IQueueCallback {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onQueueCompletion(String source) throws RemoteException {}

        @Override
        public void setNextAddSource(String source, boolean isFile) throws RemoteException {}

        @Override
        public void setNextSourceRemove() throws RemoteException {}

        @Override
        public void setQueueGapLessSource(String sName, String sValue) throws RemoteException {}

        @Override
        public void setQueueSingleSource(String source) throws RemoteException {}

        @Override
        public void setQueueTrackInit(String sName, String sValue) throws RemoteException {}

        @Override
        public void setRecommandSource(String s, String t) throws RemoteException {}
    }
}
