package com.renmeren.rosequeue;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder of the app's own QueueService (QueueService.ServiceStub). The music apps register their
 * IQueueCallback and report play events through it; the app's screens read and edit the queue.
 * Descriptor, codes and argument order must match on both ends.
 */
public interface IQueueService extends IInterface {
    String DESCRIPTOR = "com.renmeren.rosequeue.IQueueService";

    String getCurrentQueueMode() throws RemoteException;

    String getCurrentTrackPlayer() throws RemoteException;

    String getCurrentTrackInfo() throws RemoteException;

    String getModeQueuePlayList(String modeStr) throws RemoteException;

    String getModeQueuePlayListPaging(String modeStr, int startIndex, int endIndex) throws RemoteException;

    void addPlaylist(String modeStr, String pathStr) throws RemoteException;

    void playModeStart(String modeStr, int index) throws RemoteException;

    void onPrevPlay() throws RemoteException;

    void onNextPlay(int type) throws RemoteException;

    void onError(String modeStr, int type) throws RemoteException;

    void onCompletion(String modeStr) throws RemoteException;

    void onPlayStart(String modeStr) throws RemoteException;

    void onGapLess(String modeStr) throws RemoteException;

    void registerCallback(IQueueCallback callback, String modeStr) throws RemoteException;

    int getShuffle() throws RemoteException;

    void setShuffle(String modeStr, int mode) throws RemoteException;

    int getRepeat() throws RemoteException;

    void setRepeat(String modeStr, int mode) throws RemoteException;

    void setOpenPlaylist(String modeStr, String pathStr, String playListId, int currentIndex, int playType, int shuffle) throws RemoteException;

    void deleteQueue(String modeStr, int[] arr) throws RemoteException;

    void modifyQueue(String modeStr, int[] toArr, int[] fromArr) throws RemoteException;

    void setRecommandMode(boolean mode) throws RemoteException;

    boolean getRecommandMode() throws RemoteException;

    void setRecommand(String media, String path) throws RemoteException;

    String getRecommand() throws RemoteException;

    void setRecommandPlay(int index) throws RemoteException;

    List<String> getQueuePlayer() throws RemoteException;

    long position() throws RemoteException;

    abstract class Stub extends Binder implements IQueueService {
        // Wire codes, in declaration order from FIRST_CALL_TRANSACTION; both ends must agree on them.
        static final int TRANSACTION_getCurrentQueueMode = 1;
        static final int TRANSACTION_getCurrentTrackPlayer = 2;
        static final int TRANSACTION_getCurrentTrackInfo = 3;
        static final int TRANSACTION_getModeQueuePlayList = 4;
        static final int TRANSACTION_getModeQueuePlayListPaging = 5;
        static final int TRANSACTION_addPlaylist = 6;
        static final int TRANSACTION_playModeStart = 7;
        static final int TRANSACTION_onPrevPlay = 8;
        static final int TRANSACTION_onNextPlay = 9;
        static final int TRANSACTION_onError = 10;
        static final int TRANSACTION_onCompletion = 11;
        static final int TRANSACTION_onPlayStart = 12;
        static final int TRANSACTION_onGapLess = 13;
        static final int TRANSACTION_registerCallback = 14;
        static final int TRANSACTION_getShuffle = 15;
        static final int TRANSACTION_setShuffle = 16;
        static final int TRANSACTION_getRepeat = 17;
        static final int TRANSACTION_setRepeat = 18;
        static final int TRANSACTION_setOpenPlaylist = 19;
        static final int TRANSACTION_deleteQueue = 20;
        static final int TRANSACTION_modifyQueue = 21;
        static final int TRANSACTION_setRecommandMode = 22;
        static final int TRANSACTION_getRecommandMode = 23;
        static final int TRANSACTION_setRecommand = 24;
        static final int TRANSACTION_getRecommand = 25;
        static final int TRANSACTION_setRecommandPlay = 26;
        static final int TRANSACTION_getQueuePlayer = 27;
        static final int TRANSACTION_position = 28;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IQueueService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // A binder of this process answers with its own Stub, so calls skip the parcels.
            IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            return (iInterface instanceof IQueueService) ? (IQueueService) iInterface : new Proxy(iBinder);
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
                case TRANSACTION_getCurrentQueueMode: {
                    String _result = this.getCurrentQueueMode();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getCurrentTrackPlayer: {
                    String _result = this.getCurrentTrackPlayer();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getCurrentTrackInfo: {
                    String _result = this.getCurrentTrackInfo();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getModeQueuePlayList: {
                    String _arg0 = data.readString();
                    String _result = this.getModeQueuePlayList(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getModeQueuePlayListPaging: {
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    int _arg2 = data.readInt();
                    String _result = this.getModeQueuePlayListPaging(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_addPlaylist: {
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    this.addPlaylist(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_playModeStart: {
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    this.playModeStart(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onPrevPlay: {
                    this.onPrevPlay();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onNextPlay: {
                    int _arg0 = data.readInt();
                    this.onNextPlay(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onError: {
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    this.onError(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onCompletion: {
                    String _arg0 = data.readString();
                    this.onCompletion(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onPlayStart: {
                    String _arg0 = data.readString();
                    this.onPlayStart(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onGapLess: {
                    String _arg0 = data.readString();
                    this.onGapLess(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerCallback: {
                    IQueueCallback _arg0 = IQueueCallback.Stub.asInterface(data.readStrongBinder());
                    String _arg1 = data.readString();
                    this.registerCallback(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getShuffle: {
                    int _result = this.getShuffle();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_setShuffle: {
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    this.setShuffle(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getRepeat: {
                    int _result = this.getRepeat();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_setRepeat: {
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    this.setRepeat(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setOpenPlaylist: {
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    int _arg3 = data.readInt();
                    int _arg4 = data.readInt();
                    int _arg5 = data.readInt();
                    this.setOpenPlaylist(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_deleteQueue: {
                    String _arg0 = data.readString();
                    int[] _arg1 = data.createIntArray();
                    this.deleteQueue(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_modifyQueue: {
                    String _arg0 = data.readString();
                    int[] _arg1 = data.createIntArray();
                    int[] _arg2 = data.createIntArray();
                    this.modifyQueue(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setRecommandMode: {
                    boolean _arg0 = data.readInt() != 0;
                    this.setRecommandMode(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getRecommandMode: {
                    boolean _result = this.getRecommandMode();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setRecommand: {
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    this.setRecommand(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getRecommand: {
                    String _result = this.getRecommand();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_setRecommandPlay: {
                    int _arg0 = data.readInt();
                    this.setRecommandPlay(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getQueuePlayer: {
                    List<String> _result = this.getQueuePlayer();
                    reply.writeNoException();
                    reply.writeStringList(_result);
                    return true;
                }
                case TRANSACTION_position: {
                    long _result = this.position();
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IQueueService {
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
            public String getCurrentQueueMode() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_getCurrentQueueMode, _data, _reply, 0);
                    _reply.readException();
                    result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            @Override
            public String getCurrentTrackPlayer() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_getCurrentTrackPlayer, _data, _reply, 0);
                    _reply.readException();
                    result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            @Override
            public String getCurrentTrackInfo() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_getCurrentTrackInfo, _data, _reply, 0);
                    _reply.readException();
                    result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            @Override
            public String getModeQueuePlayList(String modeStr) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(modeStr);
                    this.mRemote.transact(TRANSACTION_getModeQueuePlayList, _data, _reply, 0);
                    _reply.readException();
                    result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            @Override
            public String getModeQueuePlayListPaging(String modeStr, int startIndex, int endIndex) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(modeStr);
                    _data.writeInt(startIndex);
                    _data.writeInt(endIndex);
                    this.mRemote.transact(TRANSACTION_getModeQueuePlayListPaging, _data, _reply, 0);
                    _reply.readException();
                    result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            @Override
            public void addPlaylist(String modeStr, String pathStr) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(modeStr);
                    _data.writeString(pathStr);
                    this.mRemote.transact(TRANSACTION_addPlaylist, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void playModeStart(String modeStr, int index) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(modeStr);
                    _data.writeInt(index);
                    this.mRemote.transact(TRANSACTION_playModeStart, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onPrevPlay() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_onPrevPlay, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onNextPlay(int type) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    this.mRemote.transact(TRANSACTION_onNextPlay, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onError(String modeStr, int type) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(modeStr);
                    _data.writeInt(type);
                    this.mRemote.transact(TRANSACTION_onError, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onCompletion(String modeStr) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(modeStr);
                    this.mRemote.transact(TRANSACTION_onCompletion, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onPlayStart(String modeStr) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(modeStr);
                    this.mRemote.transact(TRANSACTION_onPlayStart, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onGapLess(String modeStr) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(modeStr);
                    this.mRemote.transact(TRANSACTION_onGapLess, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerCallback(IQueueCallback callback, String modeStr) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    _data.writeString(modeStr);
                    this.mRemote.transact(TRANSACTION_registerCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getShuffle() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_getShuffle, _data, _reply, 0);
                    _reply.readException();
                    result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            @Override
            public void setShuffle(String modeStr, int mode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(modeStr);
                    _data.writeInt(mode);
                    this.mRemote.transact(TRANSACTION_setShuffle, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getRepeat() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_getRepeat, _data, _reply, 0);
                    _reply.readException();
                    result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            @Override
            public void setRepeat(String modeStr, int mode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(modeStr);
                    _data.writeInt(mode);
                    this.mRemote.transact(TRANSACTION_setRepeat, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setOpenPlaylist(String modeStr, String pathStr, String playListId, int currentIndex, int playType, int shuffle) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(modeStr);
                    _data.writeString(pathStr);
                    _data.writeString(playListId);
                    _data.writeInt(currentIndex);
                    _data.writeInt(playType);
                    _data.writeInt(shuffle);
                    this.mRemote.transact(TRANSACTION_setOpenPlaylist, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void deleteQueue(String modeStr, int[] arr) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(modeStr);
                    _data.writeIntArray(arr);
                    this.mRemote.transact(TRANSACTION_deleteQueue, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void modifyQueue(String modeStr, int[] toArr, int[] fromArr) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(modeStr);
                    _data.writeIntArray(toArr);
                    _data.writeIntArray(fromArr);
                    this.mRemote.transact(TRANSACTION_modifyQueue, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setRecommandMode(boolean mode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(mode ? 1 : 0);
                    this.mRemote.transact(TRANSACTION_setRecommandMode, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean getRecommandMode() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_getRecommandMode, _data, _reply, 0);
                    _reply.readException();
                    result = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            @Override
            public void setRecommand(String media, String path) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(media);
                    _data.writeString(path);
                    this.mRemote.transact(TRANSACTION_setRecommand, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getRecommand() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_getRecommand, _data, _reply, 0);
                    _reply.readException();
                    result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            @Override
            public void setRecommandPlay(int index) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(index);
                    this.mRemote.transact(TRANSACTION_setRecommandPlay, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public List<String> getQueuePlayer() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                List<String> result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_getQueuePlayer, _data, _reply, 0);
                    _reply.readException();
                    result = _reply.createStringArrayList();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            @Override
            public long position() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                long result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_position, _data, _reply, 0);
                    _reply.readException();
                    result = _reply.readLong();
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
    class Default implements IQueueService {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public String getCurrentQueueMode() throws RemoteException {
            return null;
        }

        @Override
        public String getCurrentTrackPlayer() throws RemoteException {
            return null;
        }

        @Override
        public String getCurrentTrackInfo() throws RemoteException {
            return null;
        }

        @Override
        public String getModeQueuePlayList(String modeStr) throws RemoteException {
            return null;
        }

        @Override
        public String getModeQueuePlayListPaging(String modeStr, int startIndex, int endIndex) throws RemoteException {
            return null;
        }

        @Override
        public void addPlaylist(String modeStr, String pathStr) throws RemoteException {}

        @Override
        public void playModeStart(String modeStr, int index) throws RemoteException {}

        @Override
        public void onPrevPlay() throws RemoteException {}

        @Override
        public void onNextPlay(int type) throws RemoteException {}

        @Override
        public void onError(String modeStr, int type) throws RemoteException {}

        @Override
        public void onCompletion(String modeStr) throws RemoteException {}

        @Override
        public void onPlayStart(String modeStr) throws RemoteException {}

        @Override
        public void onGapLess(String modeStr) throws RemoteException {}

        @Override
        public void registerCallback(IQueueCallback callback, String modeStr) throws RemoteException {}

        @Override
        public int getShuffle() throws RemoteException {
            return 0;
        }

        @Override
        public void setShuffle(String modeStr, int mode) throws RemoteException {}

        @Override
        public int getRepeat() throws RemoteException {
            return 0;
        }

        @Override
        public void setRepeat(String modeStr, int mode) throws RemoteException {}

        @Override
        public void setOpenPlaylist(String modeStr, String pathStr, String playListId, int currentIndex, int playType, int shuffle) throws RemoteException {}

        @Override
        public void deleteQueue(String modeStr, int[] arr) throws RemoteException {}

        @Override
        public void modifyQueue(String modeStr, int[] toArr, int[] fromArr) throws RemoteException {}

        @Override
        public void setRecommandMode(boolean mode) throws RemoteException {}

        @Override
        public boolean getRecommandMode() throws RemoteException {
            return false;
        }

        @Override
        public void setRecommand(String media, String path) throws RemoteException {}

        @Override
        public String getRecommand() throws RemoteException {
            return null;
        }

        @Override
        public void setRecommandPlay(int index) throws RemoteException {}

        @Override
        public List<String> getQueuePlayer() throws RemoteException {
            return null;
        }

        @Override
        public long position() throws RemoteException {
            return 0;
        }
    }
}
