package com.renmeren.audio;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import com.renmeren.remotecontrol.CurrentStateItem;

/**
 * Binder contract of the player's audio service (com.renmeren.audio.RoseAudioPlayService in the
 * system app): the current media state, the play type now sounding, and seek. Descriptor, codes and
 * argument order must match the service's.
 */
public interface IRoseAudioPlaybackService extends IInterface {
    String DESCRIPTOR = "com.renmeren.audio.IRoseAudioPlaybackService";

    CurrentStateItem getMediaState() throws RemoteException;

    String currentAudioPlay() throws RemoteException;

    void seek(String type, long position) throws RemoteException;

    abstract class Stub extends Binder implements IRoseAudioPlaybackService {
        // Wire codes, in declaration order from FIRST_CALL_TRANSACTION; both ends must agree on them.
        static final int TRANSACTION_getMediaState = 1;
        static final int TRANSACTION_currentAudioPlay = 2;
        static final int TRANSACTION_seek = 3;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IRoseAudioPlaybackService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // A binder of this process answers with its own Stub, so calls skip the parcels.
            IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            return (iInterface instanceof IRoseAudioPlaybackService) ? (IRoseAudioPlaybackService) iInterface : new Proxy(iBinder);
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
                case TRANSACTION_getMediaState: {
                    CurrentStateItem _result = this.getMediaState();
                    reply.writeNoException();
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_currentAudioPlay: {
                    String _result = this.currentAudioPlay();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_seek: {
                    String _arg0 = data.readString();
                    long _arg1 = data.readLong();
                    this.seek(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IRoseAudioPlaybackService {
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
            public CurrentStateItem getMediaState() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                CurrentStateItem result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_getMediaState, _data, _reply, 0);
                    _reply.readException();
                    result = _reply.readInt() != 0 ? CurrentStateItem.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            @Override
            public String currentAudioPlay() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_currentAudioPlay, _data, _reply, 0);
                    _reply.readException();
                    result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            @Override
            public void seek(String type, long position) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(type);
                    _data.writeLong(position);
                    this.mRemote.transact(TRANSACTION_seek, _data, _reply, 0);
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
    class Default implements IRoseAudioPlaybackService {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public CurrentStateItem getMediaState() throws RemoteException {
            return null;
        }

        @Override
        public String currentAudioPlay() throws RemoteException {
            return null;
        }

        @Override
        public void seek(String type, long position) throws RemoteException {}
    }
}
