/*
 * Reads the barcodes a scanner keeps in memory into a StringBuffer, and counts them, by exchanging
 * raw byte frames through IObsaraReaderService. Each public method checks getModel, where model 9
 * has its own pair of methods. It then switches the service into raw mode, sends a request frame
 * with write and collects reply bytes with read. read waits for bytes pushed in through
 * onReceivedData and consumes them from the front of intBuffer. intBuffer, bufferedDataSize and
 * the tempBuffer scratch array are shared by every method, so one exchange must finish before
 * another starts.
 */
package com.obsara.android.baracodamanager;

import android.os.RemoteException;

/**
 * The UploadTool class provides the following tools:
 * - upload the stored barcodes on BaraScan or orKan to the Android device,
 * - check the quantity of stored barcode on BaraScan or orKan.
 */
public class UploadTool {

	private IObsaraReaderService obsaraService;
	
	/**
	 * Capacity of both buffers, and so also the largest payload length the upload methods accept.
	 */
	private static final int INPUTARRAYSIZE = 3600;

	/**
	 * Receive queue: onReceivedData appends at bufferedDataSize, and read removes bytes from index
	 * 0, shifting the rest down.
	 */
	private final byte[] intBuffer = new byte[INPUTARRAYSIZE];
	/**
	 * Scratch array reused for every outgoing frame and incoming reply, so a reply must be used
	 * before the next read or write overwrites it.
	 */
	private final byte[] tempBuffer = new byte[INPUTARRAYSIZE];
	/**
	 * Number of valid bytes at the start of intBuffer; it is changed only inside synchronized
	 * (this) blocks.
	 */
	private int bufferedDataSize = 0;

	public UploadTool(IObsaraReaderService obsaraService)
	{
		this.obsaraService = obsaraService;
	}

	/**
	 * Allows you to upload the buffered data on BaraScan to the Android device.
	 *
	 * @param stringBuffer the barcodes uploaded will be stored into this
	 * @return 0 mean everything went fine and no barcodes are pending anymore.
	 * A negative value mean there was a problem.
	 * @throws IllegalStateException
	 */
	public int UploadBufferedData(StringBuffer stringBuffer) throws IllegalStateException
	{
		// getModel and the throw share one try, but only RemoteException is caught, so the
		// IllegalStateException reaches the caller.
		try {
			if (obsaraService.getModel() == 9) {
				throw new IllegalStateException("This method cannot be used on orKan. Please use UploadBufferedDataFromOrKan instead");
			}
		} catch (RemoteException e) {
			return -100;
		}
		
		// The count query switches raw mode off before returning, so raw mode is enabled again
		// below before the upload frame is sent.
		int toBeReceived = GetBufferedDataQuantity();

		if (toBeReceived == 0)
			return 0;

		if (toBeReceived < 0)
			return -1;

		int ret = 0;

		try {
			obsaraService.setRawMode(true);
		} catch (RemoteException e) {
			return -100;
		}

		// Request that starts the upload; the end trailer expected later matches it except for its
		// last byte, which is 1 there.
		tempBuffer[0] = -50;
		tempBuffer[1] = 0;
		tempBuffer[2] = 2;
		tempBuffer[3] = 2;
		tempBuffer[4] = 0;
		ret = write(tempBuffer,5);

		if (ret == 0)
		{

			int receivedCounter = 0;
			byte[] array2 = new byte[3];
			array2[0] = 6;
			array2[1] = 1;
			int toBeRead = 0;
			// oldId holds the id byte of the last acknowledged packet, so a packet sent again with
			// the same id is acknowledged but not stored twice.
			boolean firstScan = true;
			byte oldId = 0;

			do
			{
				// Leaves the loop once as many barcodes as the count query reported have been
				// stored; the device then sends its trailer.
				if (receivedCounter >= toBeReceived)
				{
					ret = 0;
					break;
				}

				// read may return fewer bytes than asked for, so the 3-byte header is read at
				// offset 3 - toBeRead until all three arrive or a read times out.
				toBeRead = 3;
				int ret2 = 0;

				do
				{
					ret2 = read(tempBuffer,3 - toBeRead,toBeRead,7000);

					if (ret2 <= 0)
						break;

					toBeRead -= ret2;
				}
				while (toBeRead > 0);

				if (toBeRead > 0) // Bad communication with BaraScan 
				{
					ret = -3;
					break;
				}

				if (tempBuffer[0] < 50 || tempBuffer[0] > 53) // Bad packet
				{
					ret = -3;
					break;
				}

				// Header types 51 and 53 need an acknowledgement; 50 and 52 do not.
				boolean sendAckDnack = (tempBuffer[0] != 50 && tempBuffer[0] != 52);
				
				// Payload length is big-endian in header bytes 1 and 2, and the masks undo sign
				// extension. Example: 0x01 and 0x2C give 256 + 44 = 300, which is read below as
				// 200 bytes and then 100.
				toBeRead = (tempBuffer[1] * 256 & 0xFF00) + (tempBuffer[2] & 0xFF);
				int toBeReadSav = toBeRead;

				// Rejects lengths larger than the 3600-byte scratch array before any payload is
				// read.
				if (toBeReadSav > tempBuffer.length) // Bad packet
				{
					ret = -3;
					break;
				}

				do
				{
					// The payload is read into tempBuffer from offset 0, overwriting the header,
					// in pieces of at most 200 bytes.
					if (toBeRead < 200)
						ret2 = read(tempBuffer,toBeReadSav - toBeRead,toBeRead,7000);
					else
						ret2 = read(tempBuffer,toBeReadSav - toBeRead,200,7000);

					if (ret2 <= 0)
						break;

					toBeRead -= ret2;
				}
				while (toBeRead > 0);

				if (toBeRead > 0) // Bad communication with BaraScan
				{
					ret = -4;
					break;
				}

				if (sendAckDnack)
				{
					// After the payload read, tempBuffer[0] is the payload's first byte, which is
					// used as the packet id in the acknowledgement frame {6, 1, id}.
					array2[2] = tempBuffer[0]; // Setting packet id
					ret = write(array2, 3);

					if (ret != 0) // Bad communication with Android device 
					{
						ret = -5;
						break;
					}

					// Now check if barcode received is not a duplication
					if (firstScan)
					{
						receivedCounter++;

						// Acknowledged packets are stored without their id byte. The (char) cast
						// sign-extends, so bytes above 127 become chars U+FF80 to U+FFFF.
						for(int i = 1; i < toBeReadSav; i++)
							stringBuffer.append((char) tempBuffer[i]);

						stringBuffer.append('\n');

						firstScan = false;
					}
					else 
					{
						// Checking old id before changing it
						if (oldId != tempBuffer[0])
						{
							// A packet whose id equals the previous one counts as a repeat and is
							// neither counted nor appended.
							receivedCounter++;

							for(int i = 1; i < toBeReadSav; i++)
								stringBuffer.append((char) tempBuffer[i]);

							stringBuffer.append('\n');
						}
					}

					oldId = tempBuffer[0];
				}
				else
				{
					receivedCounter++;

					// Packets that need no acknowledgement are stored whole, from index 0.
					for(int i = 0; i < toBeReadSav; i++)
						stringBuffer.append((char) tempBuffer[i]);

					stringBuffer.append('\n');
				}
			}
			while (true);

			// Now handle the end of communication
			toBeRead = read(tempBuffer, 0, 5, 3000);

			// The trailer must be exactly the start request with its last byte set to 1.
			if (toBeRead != 5 || tempBuffer[0] != -50 || tempBuffer[1] != 0
					|| tempBuffer[2] != 2 || tempBuffer[3] != 2
					|| tempBuffer[4] != 1) // Bad communication with BaraScan
			{
				ret = -6;
			}
			else
			{
				// Closing frame; its sixth byte is 1 when the stored count matches the reported
				// count and 0 otherwise.
				tempBuffer[0] = -50;
				tempBuffer[1] = 0;
				tempBuffer[2] = 3;
				tempBuffer[3] = 4;
				tempBuffer[4] = 0;

				if (receivedCounter != toBeReceived) // Not all the barcodes were uploaded
				{
					tempBuffer[5] = 0;
					ret = write(tempBuffer,6);

					if (ret != 0) // Bad communication with Android device
					{
						ret = -7;
					}
					else
					{
						toBeRead = read(tempBuffer, 0, 5, 3000);
						if (toBeRead != 5) // Bad communication with BaraScan
						{
							ret = -8;
						}
						else if (receivedCounter != toBeReceived)
						{
							// This branch is entered only with unequal counts, so a complete
							// 5-byte reply still yields -9 and a short upload never returns 0.
							ret = -9;
						}
					}
				}
				else
				{
					tempBuffer[5] = 1;
					ret = write(tempBuffer,6);

					if (ret != 0) // Bad communication with Android device
					{
						ret = -10;
					}
					else
					{
						toBeRead = read(tempBuffer, 0, 5, 3000);
						if (toBeRead != 5) // Bad communication with BaraScan
						{
							ret = -11;
						}
					}
				}
			}
		}
		else
		{
			ret = -2;
		}

		// Every path past the first setRawMode(true) reaches here; a failure replaces any earlier
		// result with -101.
		try {
			obsaraService.setRawMode(false);
		} catch (RemoteException e) {
			ret = -101;
		}

		return ret;
	}

	/**
	 * Allows you to upload the buffered data on orKan to the Android device.
	 *
	 * @param stringBuffer the barcodes uploaded will be stored into this
	 * @param addressBank the address of the bank to be uploaded, -1 for all the banks
	 * @return 0 mean everything went fine and no barcodes are pending anymore.
	 * A negative values mean there was a problem.
	 * @throws IllegalStateException
	 */
	public int UploadBufferedDataFromOrKan(StringBuffer stringBuffer, int addressBank) throws IllegalStateException
	{
		int ret = 0;

		try {
			if (obsaraService.getModel() != 9) {
				throw new IllegalStateException("This method must be used on orKan. Please use UploadBufferedData instead");
			}
		} catch (RemoteException e) {
			return -100;
		}

		int toBeReceived = 0;
		try {
			// Raw mode is turned on before the count query, so that query finds it already on and
			// leaves it on.
			obsaraService.setRawMode(true);
		} catch (RemoteException e) {
			return -100;
		}

		if (addressBank != -1)
		{
			toBeReceived = GetBufferedDataQuantityFromOrKan(addressBank);
			if (toBeReceived <= 0)
			{
				// For an empty or failed count, raw mode is switched off here because the method
				// returns just below.
				try {
					obsaraService.setRawMode(false);
				} catch (RemoteException e) {
					return -101;
				}
			}
			if (toBeReceived == 0)
				return 0;

			if (toBeReceived < 0)
				return -1;
		}

		if (addressBank == -1)
		{
			// Get the bank addresses and their quantity
			tempBuffer[0] = 2;
			// Bank-list request. The reply is a 4-byte header echoing bytes 0 and 1, followed by a
			// payload whose big-endian length is in bytes 2 and 3.
			tempBuffer[1] = (byte) 0x84;
			tempBuffer[2] = 0;
			tempBuffer[3] = 0;

			ret = write(tempBuffer,4);

			if (ret != 0)
			{
				ret = -1;
			}
			else
			{
				toBeReceived = read(tempBuffer, 0, 4, 3000);
				if (toBeReceived == 4 && tempBuffer[0] == 2 && tempBuffer[1] == (byte) 0x84)
				{
					int dataSize = (tempBuffer[2] & 0xFF) * 256 + (tempBuffer[3] & 0xFF);
					toBeReceived = read(tempBuffer, 0, dataSize, 3000);

					if (toBeReceived != dataSize)
						ret = -3;
					else
					{
						// Payload layout: byte 0 is the bank count, then each bank has an address
						// byte, a length byte L and L further bytes that are skipped. Example: 2,
						// 5, 3, x, x, x, 7, 0 yields addresses 5 and 7, with index going 1, 6, 8.
						byte[] bankAddresses = new byte[tempBuffer[0]];
						int index = 1;
						int i;
						int j;

						for(i = 0; i < bankAddresses.length; i++)
						{
							bankAddresses[i] = tempBuffer[index++];
							index += (tempBuffer[index] + 1);
						}

						// Addresses are copied out first because the count query and the upload
						// below both overwrite tempBuffer.
						for(i = 0; i < bankAddresses.length; i++)
						{
							j = GetBufferedDataQuantityFromOrKan(bankAddresses[i]);

							if (j > 0)
							{
								// Banks reporting zero or an error are skipped; the first upload
								// that fails ends the loop with its code.
								ret = UploadBufferedDataFromOrKan(stringBuffer, bankAddresses[i], j);

								if (ret != 0)
									break;
							}
						}
					}
				}
				else
					ret = -2;
			}

		}
		else
		{
			// Single bank: the count obtained above sets how many barcodes the private overload
			// reads.
			ret = UploadBufferedDataFromOrKan(stringBuffer, addressBank, toBeReceived);
		}

		try {
			obsaraService.setRawMode(false);
		} catch (RemoteException e) {
			ret = -101;
		}

		return ret;
	}

	/**
	 * Upload the buffered data from orKan of the specified bank address
	 *
	 * @param stringBuffer the barcodes uploaded will be stored into this
	 * @param addressBank the address of the bank where are stored the barcode to be uploaded
	 * @param quantity the number of barcode to be uploaded from the specified bank
	 * @return the success or not of the operation
	 * @throws IllegalStateException
	 */
	private int UploadBufferedDataFromOrKan(StringBuffer stringBuffer, int addressBank, int quantity) throws IllegalStateException
	{
		try {
			if (obsaraService.getModel() != 9) {
				throw new IllegalStateException("This method must be used on orKan. Please use UploadBufferedData instead");
			}
		} catch (RemoteException e) {
			return -100;
		}

		int ret = 0;
		tempBuffer[0] = 2;
		tempBuffer[1] = 110;
		tempBuffer[2] = 0;
		tempBuffer[3] = 2;
		tempBuffer[4] = 0;
		tempBuffer[5] = (byte) addressBank;

		// Opens the upload of one bank; the cast keeps only the low byte of addressBank.
		tempBuffer[0] = 2;
		tempBuffer[1] = 110;
		tempBuffer[2] = 0;
		tempBuffer[3] = 2;
		tempBuffer[4] = 1;
		tempBuffer[5] = (byte) addressBank;
		ret = write(tempBuffer,6);

		if (ret != 0)
		{
			ret = -1;
		}
		else
		{
			// The 7-byte reply must echo the request type, carry length byte 3, repeat the bank
			// address and end with 1; byte 4 is not checked.
			int toBeReceived = read(tempBuffer, 0, 7, 5000);
			if (toBeReceived != 7 || tempBuffer[0] != 2 || tempBuffer[1] != 110
					|| tempBuffer[2] != 0 || tempBuffer[3] != 3
					|| tempBuffer[5] != (byte) addressBank || tempBuffer[6] != 1)
			{
				ret = -2;
			}
			else
			{
				// Exactly quantity barcodes are read and the device is not asked how many remain,
				// so quantity must come from the bank's count query.
				for(int j = 0; j < quantity; j++)
				{
					// Each barcode starts with a 4-byte header: 0, a type of 50 or 52, and a
					// big-endian payload length.
					toBeReceived = read(tempBuffer, 0, 4, 3000);
					if (toBeReceived != 4)
					{
						ret = -3;
						break;
					}
					else if (tempBuffer[0] != 0 || (tempBuffer[1] != 50 && tempBuffer[1] != 52))
					{
						ret = -4;
						break;
					}
					else
					{
						// Payload size from the header
						int remainingDataSize = (tempBuffer[2] & 0xFF) * 256 + (tempBuffer[3] & 0xFF);
						int total = remainingDataSize;

						if (total > tempBuffer.length)
						{
							ret = -4;
							break;
						}

						do
						{
							// Each piece must arrive in full. Example: a 450-byte payload arrives
							// as 200, 200 and 50 bytes at offsets 0, 200 and 400.
							if (remainingDataSize < 200)
							{
								toBeReceived = read(tempBuffer, total - remainingDataSize, remainingDataSize, 3000);
								if (toBeReceived != remainingDataSize)
								{
									ret = -5;
									break; // Get out of the do
								}
							}
							else
							{
								toBeReceived = read(tempBuffer, total - remainingDataSize, 200, 3000);

								if (toBeReceived != 200)
								{
									ret = -6;
									break; // Get out of the do
								}
							}

							remainingDataSize -= toBeReceived;
						}
						while (remainingDataSize > 0);

						// Here the whole payload, including byte 0, is appended.
						for(int i = 0; i < total; i++)
							stringBuffer.append((char) tempBuffer[i]);

						stringBuffer.append('\n');
					}
				}

				// Close the upload of this bank
				tempBuffer[0] = 2;
				// Closing frame, sent after the loop whatever ret holds; its reply is checked the
				// same way as the opening reply.
				tempBuffer[1] = 110;
				tempBuffer[2] = 0;
				tempBuffer[3] = 3;
				tempBuffer[4] = 2;
				tempBuffer[5] = (byte) addressBank;
				tempBuffer[6] = 1;

				if (write(tempBuffer,7) != 0)
					ret = -7;
				else
				{
					toBeReceived = read(tempBuffer, 0, 7, 3000);

					if (toBeReceived != 7 || tempBuffer[0] != 2 || tempBuffer[1] != 110
							|| tempBuffer[2] != 0 || tempBuffer[3] != 3
							|| tempBuffer[5] != (byte) addressBank || tempBuffer[6] != 1)
					{
						ret = -8;
					}

				}
			}
		}

		return ret;
	}

	/**
	 * Allow you to check the quantity of barcode stored in the BaraScan device.
	 *
	 * @return a positive value indicating the quantity of barcode stored is returned.
	 * A negative value mean there was a problem.
	 * @throws IllegalStateException
	 */
	public int GetBufferedDataQuantity() throws IllegalStateException
	{
		int answer = -100;

		int ret = 0;
		try {
			if (obsaraService.getModel() == 9) {
				throw new IllegalStateException("This method cannot be used on orKan. Please use GetBufferedDataQuantityFromOrKan instead");
			}
		} catch (RemoteException e) {
			return -100;
		}

		// Make sure there is no other message waiting to be read before doing this command
		do
		{
			// Drains stale bytes. read returns -1 only when nothing is buffered, and each pass
			// waits up to 300 ms unless 100 bytes are already there.
			ret = read(tempBuffer,0,100,300);
		}
		while (ret > 0);

		try {
			obsaraService.setRawMode(true);
		} catch (RemoteException e) {
			return answer;
		}

		// Count request. Byte 2 of the reply header is 2 when nothing is stored and 4 when a
		// 7-byte count block follows.
		tempBuffer[0] = -50;
		tempBuffer[1] = 0;
		tempBuffer[2] = 2;
		tempBuffer[3] = 0;
		tempBuffer[4] = 0;
		ret = write(tempBuffer,5);

		if (ret != 0)
		{
			answer = -1;
		}
		else
		{
			ret = read(tempBuffer, 0, 5, 3000);

			if (ret != 5 || tempBuffer[0] != -50 || (tempBuffer[2] != 2 && tempBuffer[2] != 4))
			{
				answer = -2;
			}
			else
			{
				if (tempBuffer[2] == 4)
				{
					ret = read(tempBuffer, 0, 7, 3000);

					// The count is big-endian in the block's first two bytes, so 0x01 0x02 gives
					// 258; a block whose bytes 0 and 2 are both zero is rejected with -3.
					if (ret != 7 || (tempBuffer[0] == 0 && tempBuffer[2] == 0))
					{
						answer = -3;
					}
					else
						answer = (tempBuffer[0] & 0xFF) * 256 + (tempBuffer[1] & 0xFF);
				}
				else
					answer = 0;
			}
		}

		// Raw mode is always left off here, even if it was on before the call.
		try {
			obsaraService.setRawMode(false);
		} catch (RemoteException e) {
			answer = -101;
		}

		return answer;
	}

	/**
	 * Allow you to check the quantity of barcode stored in a bank address in the orKan device.
	 *
	 * @param addressBank is the address of the bank to be checked. -1 mean all the banks.
	 * @return a positive value indicating the quantity of barcode stored is returned.
	 * A negative value mean there was a problem.
	 * @throws IllegalStateException
	 */
	public int GetBufferedDataQuantityFromOrKan(int addressBank) throws IllegalStateException
	{
		try {
			if (obsaraService.getModel() != 9) {
				throw new IllegalStateException("This method must be used on orKan. Please use GetBufferedDataQuantity instead");
			}
		} catch (RemoteException e) {
			return -100;
		}

		int answer = -1;
		int ret = 0;
		boolean currentRawMode = false;

		// Make sure there is no other message waiting to be read before doing this command
		do
		{
			ret = read(tempBuffer,0,100,300);
		}
		while (ret > 0);

		try {
			// Raw mode is enabled only if it was off and is restored only in that case, so a
			// caller already in raw mode stays in it.
			currentRawMode = obsaraService.getRawMode();

			if (!currentRawMode)
				obsaraService.setRawMode(true);
		} catch (RemoteException e) {
			return -100;
		}

		if (addressBank == -1)
		{
			// Get the bank addresses and their quantity
			tempBuffer[0] = 2;
			tempBuffer[1] = (byte) 0x84;
			tempBuffer[2] = 0;
			tempBuffer[3] = 0;

			ret = write(tempBuffer,4);

			if (ret != 0)
			{
				answer = -1;
			}
			else
			{
				ret = read(tempBuffer, 0, 4, 3000);
				if (ret == 4 && tempBuffer[0] == 2 && tempBuffer[1] == (byte) 0x84)
				{
					int dataSize = (tempBuffer[2] & 0xFF) * 256 + (tempBuffer[3] & 0xFF);
					ret = read(tempBuffer, 0, dataSize, 3000);

					if (ret != dataSize)
						answer = -3;
					else
					{
						// Same bank-list layout as in the upload method; answer becomes the sum of
						// every bank's count.
						byte[] bankAddresses = new byte[tempBuffer[0]];
						int j;
						int index = 1;
						answer = 0;

						for(int i = 0; i < bankAddresses.length; i++)
						{
							bankAddresses[i] = tempBuffer[index++];
							index += (tempBuffer[index] + 1);
						}

						// Per-bank query {2, 110, 0, 2, 0, address}. The 8-byte reply carries the
						// count big-endian in bytes 6 and 7, so 0, 5 gives 5.
						for(int i = 0; i < bankAddresses.length; i++)
						{
							// Now get the quantity of each bank address
							tempBuffer[0] = 2;
							tempBuffer[1] = 110;
							tempBuffer[2] = 0;
							tempBuffer[3] = 2;
							tempBuffer[4] = 0;
							tempBuffer[5] = bankAddresses[i];

							ret = write(tempBuffer,6);
							if (ret != 0)
							{
								answer = -4;
								break;
							}
							else
							{
								ret = read(tempBuffer, 0, 8, 3000);

								if (ret != 8 || tempBuffer[0] != 2 || tempBuffer[1] != 110 || tempBuffer[2] != 0 || tempBuffer[3] != 4)
								{
									answer = -5;
									break;
								}

								j = (tempBuffer[6] & 0xFF) * 256 + (tempBuffer[7] & 0xFF);

								answer += j;
							}
						}
					}
				}
				else
					answer = -2;
			}

		}
		else
		{
			// The single-bank path uses the same query and reply as each step of the loop above.
			tempBuffer[0] = 2;
			tempBuffer[1] = 110;
			tempBuffer[2] = 0;
			tempBuffer[3] = 2;
			tempBuffer[4] = 0;
			tempBuffer[5] = (byte) addressBank;
			ret = write(tempBuffer,6);

			if (ret != 0)
			{
				answer = -6;
			}
			else
			{
				ret = read(tempBuffer, 0, 8, 3000);

				if (ret != 8 || tempBuffer[0] != 2 || tempBuffer[1] != 110 || tempBuffer[2] != 0 || tempBuffer[3] != 4)
					answer = -7;
				else
					answer = (tempBuffer[6] & 0xFF) * 256 + (tempBuffer[7] & 0xFF);
			}
		}

		if (!currentRawMode)
		{
			try {
				obsaraService.setRawMode(false);
			} catch (RemoteException e) {
				answer = -101;
			}
		}

		return answer;
	}

	/**
	 * Receives incoming bytes and appends them to intBuffer under the same lock that read uses.
	 */
	public void onReceivedData(byte[] receivedData)
	{
		synchronized (this)
		{
			// A chunk that does not fit in the free space is dropped whole; with 3500 bytes
			// buffered, a 200-byte chunk is discarded.
			if (receivedData.length <= intBuffer.length - bufferedDataSize)
			{
				System.arraycopy(receivedData, 0, intBuffer, bufferedDataSize, receivedData.length);
				bufferedDataSize += receivedData.length;
			}
		}
	}

	/**
	 * Polls every 200 ms, for up to timeImbo ms, until byteCount bytes are buffered. It then moves
	 * min(buffered, byteCount) bytes from the front of intBuffer into buffer at offset. It returns
	 * that count, which can be less than byteCount, or -1 if nothing arrived; interrupts are
	 * ignored.
	 */
	private int read(byte[] buffer, int offset, int byteCount, int timeImbo)
	{
		long abTime = System.currentTimeMillis();

		while (bufferedDataSize < byteCount && System.currentTimeMillis() < abTime + timeImbo)
		{
			try
			{
				Thread.sleep(200);
			} catch (InterruptedException ie)
			{
			}
		}

		int ret;

		synchronized (this)
		{
			if (bufferedDataSize == 0)
				ret = -1;
			else
			{
				ret = Math.min(bufferedDataSize, byteCount);

				// Both paths remove the bytes taken and shift the remaining bytes to the front.
				if (ret > 1)
				{
					// Take them directly
					getBytes(buffer, offset, ret);
				}
				else
				{
					buffer[offset] = getByte();
				}
			}
		}

		return ret;
	}

	/**
	 * Returns rawWrite's result, which callers treat as success only when it is 0; a
	 * RemoteException becomes -3.
	 */
	private int write(byte[] buff, int size)
	{
		try {
			return obsaraService.rawWrite(buff, 0, size);
		} catch (RemoteException e) {
			return -3;
		}
	}

	/**
	 * The caller must hold the object's lock and have at least one byte buffered.
	 */
	private byte getByte()
	{
		byte tempByte = intBuffer[0];
		System.arraycopy(intBuffer, 1, intBuffer, 0, --bufferedDataSize);
		return tempByte;
	}

	/**
	 * Copies out the first byteCount bytes, then moves the remainder to index 0 so the queue
	 * always starts there. The caller holds the lock and keeps byteCount at most bufferedDataSize.
	 */
	private void getBytes(byte[] outputBytes, int outputOffset, int byteCount)
	{
		System.arraycopy(intBuffer, 0, outputBytes, outputOffset, byteCount);
		bufferedDataSize -= byteCount;
		System.arraycopy(intBuffer, byteCount, intBuffer, 0, bufferedDataSize);
	}

}
