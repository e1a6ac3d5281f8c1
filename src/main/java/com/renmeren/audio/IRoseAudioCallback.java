/*
 * Carries playback event notifications between processes through Android Binder, each tagged with
 * a device id string and, in every event except loading, a RoseAudioItem that may be null. On the
 * sending side, Proxy writes the interface token, the arguments and a transaction code into a
 * Parcel and sends it one-way. On the receiving side, Stub.onTransact checks the token, reads the
 * arguments back in the same order and calls the matching abstract method. The write order in
 * Proxy, the read order in onTransact and the transaction codes must stay in step, because a
 * mismatch misreads every later field. _Parcel adds a presence marker so that a null item survives
 * the trip, and Default is a no-op implementation whose asBinder returns null.
 */
package com.renmeren.audio;

import android.os.IBinder;
import android.os.RemoteException;

import com.renmeren.remotecontrol.RoseAudioItem;

/**
 * Callback interface used by the audio service to report playback events.
 */
public interface IRoseAudioCallback extends android.os.IInterface
{
	  /**
	   * Written first into every outgoing Parcel and checked by enforceInterface on receipt, so
	   * both processes must use exactly the same string.
	   */
	  String DESCRIPTOR = "com.renmeren.audio.IRoseAudioCallback";

	  /**
	   * Local-side IPC implementation stub class.
	   */
	  public static abstract class Stub extends android.os.Binder implements IRoseAudioCallback
	  {
		/** Construct the stub at attach it to the interface. */
		public Stub()
	 	{
			// Registering this object under DESCRIPTOR lets queryLocalInterface find it, so a
			// caller in the same process gets the object itself instead of a Proxy.
			this.attachInterface(this, DESCRIPTOR);
		}
		 
	    /**
	     * Cast an IBinder object into an IRoseAudioCallback interface,
	     *     generating a proxy if needed.
	     */
	    public static IRoseAudioCallback asInterface(android.os.IBinder obj)
	    {
	      // A null binder maps to a null callback instead of a Proxy that wraps nothing.
	      if ((obj==null)) {
	    	  return null;
	      }
	      // A non-null result means the binder lives in this process, so calls go straight to the
	      // implementation without marshalling; otherwise a Proxy forwards them across the process
	      // boundary.
	      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
	      if (((iin!=null)&&(iin instanceof IRoseAudioCallback))) {
	      	return ((IRoseAudioCallback)iin);
	      }
	      return new Proxy(obj);
	    }
	    
		@Override public android.os.IBinder asBinder()
		{
			return this;
		}

	    /**
	     * Codes are consecutive offsets from FIRST_CALL_TRANSACTION, for example onError is
	     * FIRST_CALL_TRANSACTION + 8; Proxy sends and Stub dispatches on these same values, so
	     * renumbering one side alone routes calls to the wrong method.
	     */
	    static final int TRANSACTION_valueChanged   = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
	    static final int TRANSACTION_onStateChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
	    static final int TRANSACTION_onLoading 		= (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
	    static final int TRANSACTION_onBuffering    = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
	    static final int TRANSACTION_onPlayStart    = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
	    static final int TRANSACTION_onCompletion   = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
	    static final int TRANSACTION_onCompletionGapless   = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
	    static final int TRANSACTION_onOpenningError 		= (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
	    static final int TRANSACTION_onError = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);

	    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
	    {
	      String descriptor = DESCRIPTOR;
	      
	      // Only user call codes must carry the interface token; system codes such as
	      // INTERFACE_TRANSACTION lie outside this range and are answered without one.
	      if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
	        data.enforceInterface(descriptor);
	      }
	      switch (code)
	      {
		    case IBinder.INTERFACE_TRANSACTION:
	        {
	          // Answers a descriptor query with the interface name, so a peer can learn what this
	          // binder implements.
	          reply.writeString(descriptor);
	        return true;
	        }
	        case TRANSACTION_valueChanged:
	        {
	          String deviceid = data.readString();
	          // Reads the presence marker and then the item, mirroring Proxy, which writes the
	          // device id first and the item second.
	          RoseAudioItem item = _Parcel.readTypedObject(data, RoseAudioItem.CREATOR);

	          this.valueChanged(deviceid, item);
	          return true;
	        }
	        case TRANSACTION_onStateChanged:
	         {
	           String deviceid = data.readString();
	           RoseAudioItem item = _Parcel.readTypedObject(data, RoseAudioItem.CREATOR);
	           // The flag travels as an int, and any nonzero value reads as true, matching the 1
	           // or 0 that Proxy writes.
	           boolean playing = (0 != data.readInt());
	          
	           this.onStateChanged(deviceid, item, playing);
	           return true;
	         }
	        case TRANSACTION_onLoading:
	         {
	           String deviceid = data.readString();

	           // Loading carries only the device id, so no item marker is read for this code.
	           this.onLoading(deviceid);
	           return true;
	         }
	         case TRANSACTION_onBuffering:
	         {
	           String deviceid = data.readString();
	           RoseAudioItem item = _Parcel.readTypedObject(data, RoseAudioItem.CREATOR);
	          
	           this.onBuffering(deviceid, item);
	           return true;
	         }
	         case TRANSACTION_onPlayStart:
	         {
	           String deviceid = data.readString();
	           RoseAudioItem item = _Parcel.readTypedObject(data, RoseAudioItem.CREATOR);
	          
	           this.onPlayStart(deviceid, item);
	           return true;
	         }
	         case TRANSACTION_onCompletion:
	         {
	           String deviceid = data.readString();
	           RoseAudioItem item = _Parcel.readTypedObject(data, RoseAudioItem.CREATOR);
	          
	           this.onCompletion(deviceid, item);
	           return true;
	         }
	         case TRANSACTION_onCompletionGapless:
	         {
	           String deviceid = data.readString();
	           RoseAudioItem item = _Parcel.readTypedObject(data, RoseAudioItem.CREATOR);
	          
	           this.onCompletionGapless(deviceid, item);
	           return true;
	         }
	         case TRANSACTION_onOpenningError:
	         {
	           String deviceid = data.readString();
	           RoseAudioItem item = _Parcel.readTypedObject(data, RoseAudioItem.CREATOR);

	           this.onOpenningError(deviceid, item);
	           return true;
	         }
	         case TRANSACTION_onError:
	         {
	           String deviceid = data.readString();
	           RoseAudioItem item = _Parcel.readTypedObject(data, RoseAudioItem.CREATOR);

	           this.onError(deviceid, item);
	           return true;
	         }
	      }
	      // Codes not handled above fall through to Binder's own handling, which covers system
	      // transactions and returns false for unknown ones.
	      return super.onTransact(code, data, reply, flags);
	    }

	    /**
	     * Proxy implementation.
	     * 
	     */
	    private static class Proxy implements IRoseAudioCallback
	    {
	      /**
	       * Handle to the remote Stub; every call is forwarded through its transact.
	       */
	      private android.os.IBinder mRemote;
		 
	      Proxy(android.os.IBinder remote)
	      {
	        mRemote = remote;
	      }
		
	      @Override public android.os.IBinder asBinder()
	      {
	        return mRemote;
	      }
		
	      public String getInterfaceDescriptor()
	      {
	        return DESCRIPTOR;
	      }

          public void valueChanged(final String deviceid, final RoseAudioItem item) throws RemoteException
	      {
	      	// The Parcel comes from a pool and is handed back in the finally block, so it is
	      	// recycled even when transact throws.
	      	android.os.Parcel data = android.os.Parcel.obtain();
	     
	        try
	        {
	          data.writeInterfaceToken(getInterfaceDescriptor());
	          data.writeString(deviceid);
	          _Parcel.writeTypedObject(data, item, 0);
	          // FLAG_ONEWAY with a null reply means the caller does not wait for the callback to
	          // run and gets no result back from it, though transact can still throw
	          // RemoteException if the remote binder cannot be reached.
	          mRemote.transact(TRANSACTION_valueChanged, data, null, android.os.IBinder.FLAG_ONEWAY);
	        }
	        finally
	        {
	          data.recycle();
	        }
	      }
	      public void onStateChanged(final String deviceid, final RoseAudioItem item, final boolean playing) throws RemoteException
	      {
	      	android.os.Parcel data = android.os.Parcel.obtain();
	 	    
	        try
	        {
	          data.writeInterfaceToken(getInterfaceDescriptor());
	          data.writeString(deviceid);
	          _Parcel.writeTypedObject(data, item, 0);
	          // Written after the item so it lands where onTransact reads it; true becomes 1 and
	          // false becomes 0.
	          data.writeInt(playing ? 1 : 0);
	          mRemote.transact(TRANSACTION_onStateChanged, data, null, android.os.IBinder.FLAG_ONEWAY);
	        }
	        finally
	        {
	          data.recycle();
	        }
	      }
	      public void onLoading(final String deviceid) throws RemoteException
	      {
	      	android.os.Parcel data = android.os.Parcel.obtain();

	        try
	        {
	          data.writeInterfaceToken(getInterfaceDescriptor());
	          // Only the device id follows the token, matching the single read in the onLoading
	          // case of onTransact.
	          data.writeString(deviceid);
	          mRemote.transact(TRANSACTION_onLoading, data, null, android.os.IBinder.FLAG_ONEWAY);
	        }
	        finally
	        {
	          data.recycle();
	        }
	      }
	      public void onBuffering(final String deviceid, final RoseAudioItem item) throws RemoteException
	      {
	      	android.os.Parcel data = android.os.Parcel.obtain();

	        try
	        {
	          data.writeInterfaceToken(getInterfaceDescriptor());
	          data.writeString(deviceid);
	          _Parcel.writeTypedObject(data, item, 0);
	          mRemote.transact(TRANSACTION_onBuffering, data, null, android.os.IBinder.FLAG_ONEWAY);
	        }
	        finally
	        {
	          data.recycle();
	        }
	      }
	      public void onPlayStart(final String deviceid, final RoseAudioItem item) throws RemoteException
	      {
	      	android.os.Parcel data = android.os.Parcel.obtain();

	        try
	        {
	          data.writeInterfaceToken(getInterfaceDescriptor());
	          data.writeString(deviceid);
	          _Parcel.writeTypedObject(data, item, 0);
	          mRemote.transact(TRANSACTION_onPlayStart, data, null, android.os.IBinder.FLAG_ONEWAY);
	        }
	        finally
	        {
	          data.recycle();
	        }
	      }
	      public void onCompletion(final String deviceid, final RoseAudioItem item) throws RemoteException
	      {
	    	android.os.Parcel data = android.os.Parcel.obtain();

	        try
	        {
	          data.writeInterfaceToken(getInterfaceDescriptor());
	          data.writeString(deviceid);
	          _Parcel.writeTypedObject(data, item, 0);
	          mRemote.transact(TRANSACTION_onCompletion, data, null, android.os.IBinder.FLAG_ONEWAY);
	        }
	        finally
	        {
	          data.recycle();
	        }
	      }
	      public void onCompletionGapless(final String deviceid, final RoseAudioItem item) throws RemoteException
	      {
	      	android.os.Parcel data = android.os.Parcel.obtain();

	        try
	        {
	          data.writeInterfaceToken(getInterfaceDescriptor());
	          data.writeString(deviceid);
	          _Parcel.writeTypedObject(data, item, 0);
	          mRemote.transact(TRANSACTION_onCompletionGapless, data, null, android.os.IBinder.FLAG_ONEWAY);
	        }
	        finally
	        {
	          data.recycle();
	        }
	      }
	      public void onOpenningError(final String deviceid, final RoseAudioItem item) throws RemoteException
	      {
	      	android.os.Parcel data = android.os.Parcel.obtain();

	        try
	        {
	          data.writeInterfaceToken(getInterfaceDescriptor());
	          data.writeString(deviceid);
	          _Parcel.writeTypedObject(data, item, 0);
	          mRemote.transact(TRANSACTION_onOpenningError, data, null, android.os.IBinder.FLAG_ONEWAY);
	        }
	        finally
	        {
	          data.recycle();
	        }
	      }
	      public void onError(final String deviceid, final RoseAudioItem item) throws RemoteException
	      {
	      	android.os.Parcel data = android.os.Parcel.obtain();

	        try
	        {
	          data.writeInterfaceToken(getInterfaceDescriptor());
	          data.writeString(deviceid);
	          _Parcel.writeTypedObject(data, item, 0);
	          mRemote.transact(TRANSACTION_onError, data, null, android.os.IBinder.FLAG_ONEWAY);
	        }
	        finally
	        {
	          data.recycle();
	        }
	      }
		}
	  }
	  /**
	   * Every method does nothing, so it can stand in where a callback object is required but no
	   * events need handling; asBinder returns null because no binder backs it.
	   */
	  class Default implements IRoseAudioCallback {
	    @Override public void valueChanged(String deviceid, RoseAudioItem item) throws android.os.RemoteException {
	    }
		@Override public void onStateChanged(String deviceid, RoseAudioItem item, boolean playing) throws android.os.RemoteException {
	    }
		@Override public void onLoading(String deviceid) throws android.os.RemoteException {
	    }
		@Override public void onBuffering(String deviceid, RoseAudioItem item) throws android.os.RemoteException {
	    }
		@Override public void onPlayStart(String deviceid, RoseAudioItem item) throws android.os.RemoteException {
	    }
		@Override public void onCompletion(String deviceid, RoseAudioItem item) throws android.os.RemoteException {
	    }
		@Override public void onCompletionGapless(String deviceid, RoseAudioItem item) throws android.os.RemoteException {
	    }
		@Override public void onOpenningError(String deviceid, RoseAudioItem item) throws android.os.RemoteException {
	    }
		@Override public void onError(String deviceid, RoseAudioItem item) throws android.os.RemoteException {
	    }
	    @Override
	    public android.os.IBinder asBinder() {
	      return null;
	    }
	  }
	  class _Parcel {
	    static private <T> T readTypedObject(
	        android.os.Parcel parcel,
	        android.os.Parcelable.Creator<T> c) {
	      // A zero marker means the sender wrote null, so nothing more is read and null is
	      // returned; any other value hands the Parcel to the creator to rebuild the object.
	      if (parcel.readInt() != 0) {
	          return c.createFromParcel(parcel);
	      } else {
	          return null;
	      }
	    }
	    static private <T extends android.os.Parcelable> void writeTypedObject(
	        android.os.Parcel parcel, T value, int parcelableFlags) {
	      // Writes 1 and then the object's own fields for a non-null value, or just 0 for null,
	      // which is the marker readTypedObject checks first.
	      if (value != null) {
	        parcel.writeInt(1);
	        value.writeToParcel(parcel, parcelableFlags);
	      } else {
	        parcel.writeInt(0);
	      }
	    }
	  }

	  /**
	   * Each event reaches the implementation on the receiving side through Stub.onTransact, or
	   * directly when the caller shares its process.
	   */
	  public void valueChanged(String deviceid, RoseAudioItem item) throws android.os.RemoteException;
	  /**
	   * playing is carried as an int across the process boundary and rebuilt as a boolean on
	   * receipt.
	   */
	  public void onStateChanged(String deviceid, RoseAudioItem item, boolean playing) throws android.os.RemoteException;
	  /**
	   * The only event without an item argument.
	   */
	  public void onLoading(String deviceid) throws android.os.RemoteException;
	  public void onBuffering(String deviceid, RoseAudioItem item) throws android.os.RemoteException;
	  public void onPlayStart(String deviceid, RoseAudioItem item) throws android.os.RemoteException;
	  public void onCompletion(String deviceid, RoseAudioItem item) throws android.os.RemoteException;
	  public void onCompletionGapless(String deviceid, RoseAudioItem item) throws android.os.RemoteException;
	  public void onOpenningError(String deviceid, RoseAudioItem item) throws android.os.RemoteException;
	  public void onError(String deviceid, RoseAudioItem item) throws android.os.RemoteException;
}
