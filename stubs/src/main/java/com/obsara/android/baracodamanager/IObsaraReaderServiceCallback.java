/*
 * Stand-in for IObsaraReaderServiceCallback, the AIDL callback of the Obsara reader service
 * (shipped with the separate "Obsara Barcode Manager" app, no Maven coordinate): the side the app
 * implements.
 */
package com.obsara.android.baracodamanager;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Stand-in for the callback binder interface through which the Obsara reader service reports
 * reads and state changes (see {@link IObsaraReaderService#registerCallback}). Calls to the
 * callback are one-way.
 */
public interface IObsaraReaderServiceCallback extends IInterface {
	void onDataRead(int dataType, String value) throws RemoteException;
	void onRawDataRead(byte[] rawData) throws RemoteException;
	void onImageRead(byte[] bitmap) throws RemoteException;
	void onDataReadWithApplicationAck(int dataType, int sequence, String value) throws RemoteException;
	void onReaderChanged() throws RemoteException;
	void onPrefixChanged() throws RemoteException;
	void onSuffixChanged() throws RemoteException;
	void onSeparatorChanged() throws RemoteException;
	void onRawModeChanged() throws RemoteException;
	void onApplicationAckChanged() throws RemoteException;
	void onAutoConnectChanged() throws RemoteException;
	void onConnectionStateChanged(int state) throws RemoteException;

	/** Binder side: the app's callback extends this (the service, in the other app, calls it). */
	abstract class Stub extends Binder implements IObsaraReaderServiceCallback {
		/**
		 * Unlike a Stub made by the aidl tool, this one has no asInterface and no Proxy. This side
		 * can only receive callback calls, never send them.
		 */
		private static final String DESCRIPTOR = "com.obsara.android.baracodamanager.IObsaraReaderServiceCallback";
		static final int TRANSACTION_onDataRead = IBinder.FIRST_CALL_TRANSACTION + 0;
		static final int TRANSACTION_onRawDataRead = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_onImageRead = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_onDataReadWithApplicationAck = IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_onReaderChanged = IBinder.FIRST_CALL_TRANSACTION + 4;
		static final int TRANSACTION_onPrefixChanged = IBinder.FIRST_CALL_TRANSACTION + 5;
		static final int TRANSACTION_onSuffixChanged = IBinder.FIRST_CALL_TRANSACTION + 6;
		static final int TRANSACTION_onSeparatorChanged = IBinder.FIRST_CALL_TRANSACTION + 7;
		static final int TRANSACTION_onRawModeChanged = IBinder.FIRST_CALL_TRANSACTION + 8;
		static final int TRANSACTION_onApplicationAckChanged = IBinder.FIRST_CALL_TRANSACTION + 9;
		static final int TRANSACTION_onAutoConnectChanged = IBinder.FIRST_CALL_TRANSACTION + 10;
		static final int TRANSACTION_onConnectionStateChanged = IBinder.FIRST_CALL_TRANSACTION + 11;

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
				case INTERFACE_TRANSACTION:
					reply.writeString(DESCRIPTOR);
					return true;
				case TRANSACTION_onDataRead: {
					data.enforceInterface(DESCRIPTOR);
					int _arg0 = data.readInt();
					String _arg1 = data.readString();
					this.onDataRead(_arg0, _arg1);
					return true;
				}
				case TRANSACTION_onRawDataRead: {
					data.enforceInterface(DESCRIPTOR);
					byte[] _arg0 = data.createByteArray();
					this.onRawDataRead(_arg0);
					return true;
				}
				case TRANSACTION_onImageRead: {
					data.enforceInterface(DESCRIPTOR);
					byte[] _arg0 = data.createByteArray();
					this.onImageRead(_arg0);
					return true;
				}
				case TRANSACTION_onDataReadWithApplicationAck: {
					data.enforceInterface(DESCRIPTOR);
					int _arg0 = data.readInt();
					int _arg1 = data.readInt();
					String _arg2 = data.readString();
					this.onDataReadWithApplicationAck(_arg0, _arg1, _arg2);
					return true;
				}
				case TRANSACTION_onReaderChanged: {
					data.enforceInterface(DESCRIPTOR);
					this.onReaderChanged();
					return true;
				}
				case TRANSACTION_onPrefixChanged: {
					data.enforceInterface(DESCRIPTOR);
					this.onPrefixChanged();
					return true;
				}
				case TRANSACTION_onSuffixChanged: {
					data.enforceInterface(DESCRIPTOR);
					this.onSuffixChanged();
					return true;
				}
				case TRANSACTION_onSeparatorChanged: {
					data.enforceInterface(DESCRIPTOR);
					this.onSeparatorChanged();
					return true;
				}
				case TRANSACTION_onRawModeChanged: {
					data.enforceInterface(DESCRIPTOR);
					this.onRawModeChanged();
					return true;
				}
				case TRANSACTION_onApplicationAckChanged: {
					data.enforceInterface(DESCRIPTOR);
					this.onApplicationAckChanged();
					return true;
				}
				case TRANSACTION_onAutoConnectChanged: {
					data.enforceInterface(DESCRIPTOR);
					this.onAutoConnectChanged();
					return true;
				}
				case TRANSACTION_onConnectionStateChanged: {
					data.enforceInterface(DESCRIPTOR);
					int _arg0 = data.readInt();
					this.onConnectionStateChanged(_arg0);
					return true;
				}
				default:
					return super.onTransact(code, data, reply, flags);
			}
		}
	}
}
