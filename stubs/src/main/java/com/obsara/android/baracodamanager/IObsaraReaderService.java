/*
 * Stand-in for IObsaraReaderService, the AIDL interface of the Obsara reader service (shipped with
 * the separate "Obsara Barcode Manager" app, no Maven coordinate): the client side the app calls.
 */
package com.obsara.android.baracodamanager;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Stand-in for the binder interface of the Obsara barcode/RFID reader service (the separate
 * "Obsara Barcode Manager" app, bound by the action named after this interface). It has the
 * members this app calls, in the usual AIDL shape for the client side: Stub.asInterface and a
 * Proxy that sends each call to the bound service. Without that app installed nothing binds and no reader
 * is used.
 */
public interface IObsaraReaderService extends IInterface {
	void connect(String address) throws RemoteException;
	void disconnect() throws RemoteException;
	int getConnectionState() throws RemoteException;
	void setAutoConnect(boolean autoConnect) throws RemoteException;
	int getModel() throws RemoteException;
	boolean getRawMode() throws RemoteException;
	void setRawMode(boolean rawMode) throws RemoteException;
	boolean getApplicationAck() throws RemoteException;
	void setApplicationAck(boolean applicationAck) throws RemoteException;
	int rawWrite(byte[] buffer, int offset, int length) throws RemoteException;
	void registerCallback(IObsaraReaderServiceCallback callback) throws RemoteException;
	void unregisterCallback(IObsaraReaderServiceCallback callback) throws RemoteException;

	/** The service is reached through asInterface (the app implements no service side). */
	abstract class Stub extends Binder implements IObsaraReaderService {
		/**
		 * Unlike a Stub made by the aidl tool, this one has no constructor that calls
		 * attachInterface with this descriptor, and no onTransact. A subclass living in this
		 * process would therefore not be returned by asInterface, which would wrap it in a Proxy
		 * instead. Incoming transactions would also go to Binder's default handling rather than to
		 * its methods.
		 */
		private static final String DESCRIPTOR = "com.obsara.android.baracodamanager.IObsaraReaderService";
		static final int TRANSACTION_connect = IBinder.FIRST_CALL_TRANSACTION + 0;
		static final int TRANSACTION_disconnect = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_getConnectionState = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_setAutoConnect = IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_getModel = IBinder.FIRST_CALL_TRANSACTION + 4;
		static final int TRANSACTION_getRawMode = IBinder.FIRST_CALL_TRANSACTION + 5;
		static final int TRANSACTION_setRawMode = IBinder.FIRST_CALL_TRANSACTION + 6;
		static final int TRANSACTION_getApplicationAck = IBinder.FIRST_CALL_TRANSACTION + 7;
		static final int TRANSACTION_setApplicationAck = IBinder.FIRST_CALL_TRANSACTION + 8;
		static final int TRANSACTION_rawWrite = IBinder.FIRST_CALL_TRANSACTION + 9;
		static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 10;
		static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 11;

		/** The local object when the binder lives in this process, else a proxy that calls it. */
		public static IObsaraReaderService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof IObsaraReaderService) {
				return (IObsaraReaderService) iin;
			}
			return new Proxy(obj);
		}

		private static class Proxy implements IObsaraReaderService {
			private final IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			@Override
			public void connect(String address) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(address);
					mRemote.transact(TRANSACTION_connect, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void disconnect() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_disconnect, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public int getConnectionState() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_getConnectionState, data, reply, 0);
					reply.readException();
					return reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void setAutoConnect(boolean autoConnect) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(autoConnect ? 1 : 0);
					mRemote.transact(TRANSACTION_setAutoConnect, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public int getModel() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_getModel, data, reply, 0);
					reply.readException();
					return reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public boolean getRawMode() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_getRawMode, data, reply, 0);
					reply.readException();
					return reply.readInt() != 0;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void setRawMode(boolean rawMode) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(rawMode ? 1 : 0);
					mRemote.transact(TRANSACTION_setRawMode, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public boolean getApplicationAck() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_getApplicationAck, data, reply, 0);
					reply.readException();
					return reply.readInt() != 0;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void setApplicationAck(boolean applicationAck) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(applicationAck ? 1 : 0);
					mRemote.transact(TRANSACTION_setApplicationAck, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public int rawWrite(byte[] buffer, int offset, int length) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeByteArray(buffer);
					data.writeInt(offset);
					data.writeInt(length);
					mRemote.transact(TRANSACTION_rawWrite, data, reply, 0);
					reply.readException();
					return reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void registerCallback(IObsaraReaderServiceCallback callback) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeStrongBinder(callback != null ? callback.asBinder() : null);
					mRemote.transact(TRANSACTION_registerCallback, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void unregisterCallback(IObsaraReaderServiceCallback callback) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeStrongBinder(callback != null ? callback.asBinder() : null);
					mRemote.transact(TRANSACTION_unregisterCallback, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
