package com.renmeren.roseamazonmusic;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract of the Amazon Music app's player service: the path of its queue file, the playing
 * position, and a jump to another position. Descriptor, codes and argument order must match the service's.
 */
public interface IAmazonMusicMediaPlayService extends IInterface {
    String DESCRIPTOR = "com.renmeren.roseamazonmusic.IAmazonMusicMediaPlayService";

    String getQueueData() throws RemoteException;

    int currentPlayPosition() throws RemoteException;

    void setCurrentPosition(int position) throws RemoteException;

    abstract class Stub extends Binder implements IAmazonMusicMediaPlayService {
        // Wire codes, in declaration order from FIRST_CALL_TRANSACTION; both ends must agree on them.
        static final int TRANSACTION_getQueueData = 1;
        static final int TRANSACTION_currentPlayPosition = 2;
        static final int TRANSACTION_setCurrentPosition = 3;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IAmazonMusicMediaPlayService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // A binder of this process answers with its own Stub, so calls skip the parcels.
            IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            return (iInterface instanceof IAmazonMusicMediaPlayService) ? (IAmazonMusicMediaPlayService) iInterface : new Proxy(iBinder);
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
                case TRANSACTION_getQueueData: {
                    String _result = this.getQueueData();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_currentPlayPosition: {
                    int _result = this.currentPlayPosition();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_setCurrentPosition: {
                    int _arg0 = data.readInt();
                    this.setCurrentPosition(_arg0);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IAmazonMusicMediaPlayService {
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
            public String getQueueData() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_getQueueData, _data, _reply, 0);
                    _reply.readException();
                    result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            @Override
            public int currentPlayPosition() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_currentPlayPosition, _data, _reply, 0);
                    _reply.readException();
                    result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            @Override
            public void setCurrentPosition(int position) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(position);
                    this.mRemote.transact(TRANSACTION_setCurrentPosition, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * No-op fallback with no binder. Every getter returns null, 0 or false.
     */
    class Default implements IAmazonMusicMediaPlayService {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public String getQueueData() throws RemoteException {
            return null;
        }

        @Override
        public int currentPlayPosition() throws RemoteException {
            return 0;
        }

        @Override
        public void setCurrentPosition(int position) throws RemoteException {}
    }
}
