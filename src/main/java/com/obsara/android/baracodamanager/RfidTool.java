/*
 * Drives an RFID reader through an IObsaraReaderService. Each public operation drains stale input,
 * switches the service into raw mode, writes one binary command frame with rawWrite, then parses
 * the reply and switches raw mode back off. Incoming bytes arrive asynchronously through
 * onReceivedData, which appends them to a fixed FIFO that the private read method polls with a
 * timeout. There are two frame dialects: when getModel() returns 9 the Orkan-prefixed methods
 * build and parse their own framing, and every other model uses the legacy framing. Results go
 * into caller arrays as a UID length byte, the UID, then the requested block data, and methods
 * return 0, a positive tag code or a negative error code.
 */
package com.obsara.android.baracodamanager;

import android.os.RemoteException;

/**
 * Holds one reader session. The receive FIFO and the command scratch buffer are instance fields
 * shared by every method, so one instance can serve only one operation at a time. No read ever
 * sees a byte unless something calls onReceivedData.
 */
public class RfidTool
{
    // Types de tag
    public final static int TAG_NOT_SUPPORTED = 0;
    /**
     * Accepted only by ReadTagData, where it triggers detection and the result is the detected
     * TAG_ constant instead of 0. WriteTagData falls through to its final else and returns -1 for
     * it.
     */
    public final static int TAG_ANY = 1;
    /**
     * These codes are this class's own numbering and differ from the type byte used in frames. For
     * example TAG_ICODE_SLI is 5 here but is sent and received as 0x07, and TAG_LRI2K is 13 here
     * but 0x14 in frames. ReadAny and the write methods hold the mapping between the two.
     */
    public final static int TAG_MIFARE_ULTRALIGHT = 2;
    public final static int TAG_MIFARE_1K = 3;
    public final static int TAG_MIFARE_4K = 4;
    public final static int TAG_ICODE_SLI = 5;
    public final static int TAG_ICODE_SLIL = 6;
    public final static int TAG_ICODE_SLIS = 7;
    public final static int TAG_IT_HFIPLUSINLAY = 8;        // inlay HFIPlus
    public final static int TAG_IT_HFIPLUSCHIP = 9;         // Chip HFIPlus
    public final static int TAG_IT_HFISTD = 10;             // Chip HFISTD
    public final static int TAG_IT_HFIPRO = 11;             // Chip HFIPRO
    public final static int TAG_LRI64 = 12;                 // Chip TAG_LRI64
    public final static int TAG_LRI2K = 13;                 // Chip TAG_LRI2K
    /**
     * Only OrkanReadAny ever returns this value. ReadTagData and WriteTagData have no branch for
     * it, so DESFire content is reached only through ReadDesfireData and WriteDesfireData.
     */
    public final static int TAG_DESFIRE = 14;

    /**
     * Capacity of both byte arrays. It bounds how many unread bytes the FIFO can hold and how far
     * frame building and reply parsing may reach in tempBuffer. The legacy reads park their
     * closing frame at offset 3490, which needs at least 3495 bytes.
     */
    private final static int INPUTARRAYSIZE = 4000;

    /**
     * Remote service that does the actual I/O: setRawMode brackets each exchange, getModel selects
     * the frame dialect and rawWrite sends frames. Every call can throw RemoteException, which the
     * methods turn into negative codes.
     */
    private IObsaraReaderService obsaraService=null;
    /**
     * Receive FIFO. Bytes from onReceivedData are appended at bufferedDataSize and consumed from
     * index 0, and the remaining bytes are shifted down after every take.
     */
    private final byte[] intBuffer = new byte[INPUTARRAYSIZE];
    /**
     * Shared scratch area. Every operation uses it first to build the outgoing frame and then to
     * receive the reply at fixed offsets, so its contents mean something only within one call. The
     * public entry points clear it before building a frame, so any header byte they leave unset
     * goes out as 0.
     */
    private final byte[] tempBuffer = new byte[INPUTARRAYSIZE];
    /**
     * Number of valid bytes at the front of intBuffer, from 0 to INPUTARRAYSIZE. putBytes raises
     * it and getByte/getBytes lower it, and all three run only while holding the lock on this.
     */
    private int bufferedDataSize = 0;



    /**
     * Stores the service reference without a check. A null service makes each later operation
     * throw NullPointerException at its first service call, which no method here catches.
     */
    public RfidTool(IObsaraReaderService pService){
            obsaraService = pService;
    }

    // ##########################################################################
    // ############################### Card READER ##############################
    // ##########################################################################

    public int ReadTagData(int pTagType, byte pStartBlock, byte pEndBlock, byte[] pReceivedData)
    {
        // A tout hasard, on vide le buffer
        while (read(tempBuffer, 0, 100, 300) > 0);
        // Entry point for block reads. The loop above drains whatever is still queued, up to 100
        // bytes per call, and stops once read finds nothing within 300 ms, so leftovers of an
        // earlier exchange are not parsed as this reply. The buffer is then zeroed. The result is
        // the called method's code: 0 on success for an explicit type, or the detected TAG_
        // constant for TAG_ANY.
        for (int i=0;i<INPUTARRAYSIZE;i++)
            tempBuffer[i] = (byte)0;

        int vReturn;
        try
        {
            // Raw mode stays on for the whole dispatch and is switched off afterwards. If
            // switching it on fails, nothing is sent and -100 is returned.
            obsaraService.setRawMode(true);
            // Default result. Any pTagType without a branch below, including TAG_NOT_SUPPORTED and
            // TAG_DESFIRE, leaves -1.
            vReturn = -1;
        }
        catch (RemoteException e)
        {
            return -100;
        }

        try
        {
            if (pTagType == TAG_ANY)
            {
                // getModel is asked again in every branch: model 9 takes the Orkan-prefixed parser
                // and any other value the legacy one. pStartBlock and pEndBlock are passed on
                // unchanged, so the range checks and the 0xFF meaning of "up to the last block"
                // live in the called method.
                if (obsaraService.getModel()!=9)
                    vReturn = ReadAny(pReceivedData);
                else
                    vReturn= OrkanReadAny(pReceivedData);
            }
            else if (pTagType == TAG_MIFARE_ULTRALIGHT)
            {
                if (obsaraService.getModel()!=9)
                    vReturn = ReadMifareUltralight(pStartBlock, pEndBlock, pReceivedData);
                else
                    vReturn = OrkanReadMifareUltralight(pStartBlock, pEndBlock, pReceivedData);
            }
            else if (pTagType == TAG_MIFARE_1K)
            {
                if (obsaraService.getModel()!=9)
                    vReturn = ReadMifare1K(pStartBlock, pEndBlock, pReceivedData);
                else
                    vReturn = OrkanReadMifare1K(pStartBlock, pEndBlock, pReceivedData);
            }
            else if (pTagType == TAG_MIFARE_4K)
            {
                if (obsaraService.getModel()!=9)
                    vReturn = ReadMifare4K(pStartBlock, pEndBlock, pReceivedData);
                else
                    vReturn = OrkanReadMifare4K(pStartBlock, pEndBlock, pReceivedData);
            }
            else if (pTagType == TAG_ICODE_SLI)
            {
                if (obsaraService.getModel()!=9)
                    vReturn = ReadICodeSli(pStartBlock, pEndBlock, pReceivedData);
                else
                    vReturn = OrkanReadICodeSli(pStartBlock, pEndBlock, pReceivedData);
            }
            else if (pTagType == TAG_ICODE_SLIL)
            {
                if (obsaraService.getModel()!=9)
                    vReturn = ReadICodeSlil(pStartBlock, pEndBlock, pReceivedData);
                else
                    vReturn = OrkanReadICodeSlil(pStartBlock, pEndBlock, pReceivedData);
            }
            else if (pTagType == TAG_ICODE_SLIS)
            {
                if (obsaraService.getModel()!=9)
                    vReturn = ReadICodeSlis(pStartBlock, pEndBlock, pReceivedData);
                else
                    vReturn = OrkanReadICodeSlis(pStartBlock, pEndBlock, pReceivedData);
            }
            else if (pTagType == TAG_IT_HFIPLUSINLAY)
            {
                if (obsaraService.getModel()!=9)
                    vReturn = ReadHfiPlusInlay(pStartBlock, pEndBlock, pReceivedData);
                else
                    vReturn = OrkanReadHfiPlusInlay(pStartBlock, pEndBlock, pReceivedData);
            }
            else if (pTagType == TAG_IT_HFIPLUSCHIP)
            {
                if (obsaraService.getModel()!=9)
                    vReturn = ReadHfiPlusChip(pStartBlock, pEndBlock, pReceivedData);
                else
                    vReturn = OrkanReadHfiPlusChip(pStartBlock, pEndBlock, pReceivedData);
            }
            else if (pTagType == TAG_IT_HFISTD)
            {
                if (obsaraService.getModel()!=9)
                    vReturn = ReadHfiStd(pStartBlock, pEndBlock, pReceivedData);
                else
                    vReturn = OrkanReadHfiStd(pStartBlock, pEndBlock, pReceivedData);
            }
            else if (pTagType == TAG_IT_HFIPRO)
            {
                if (obsaraService.getModel()!=9)
                    vReturn = ReadHfiPro(pStartBlock, pEndBlock, pReceivedData);
                else
                    vReturn = OrkanReadHfiPro(pStartBlock, pEndBlock, pReceivedData);
            }
            else if (pTagType == TAG_LRI64)
            {
                if (obsaraService.getModel()!=9)
                    vReturn = ReadLri64(pStartBlock, pEndBlock, pReceivedData);
                else
                    vReturn = OrkanReadLri64(pStartBlock, pEndBlock, pReceivedData);
            }
            else if (pTagType == TAG_LRI2K)
            {
                if (obsaraService.getModel()!=9)
                    vReturn = ReadLri2K(pStartBlock, pEndBlock, pReceivedData);
                else
                    vReturn = OrkanReadLri2K(pStartBlock, pEndBlock, pReceivedData);
            }
        }
        catch (RemoteException e)
        {
            // A RemoteException during dispatch returns -102 at once, before the raw-mode reset
            // below is attempted.
            return -102;
        }
        catch (IndexOutOfBoundsException e)
        {
            // Trame reçue incohérente (longueur ou offset hors limites)
            vReturn = -10;
        }
        // Reached after success, after a tag-method error, or in the -10 case, where a parser hit
        // an array bound on an offset or length taken from the reply. Raw mode is turned off here,
        // and if that call fails, -101 replaces whatever result was computed.
        try
        {
            obsaraService.setRawMode(false);
        }
        catch (RemoteException e)
        {
            return -101;
        }

        return vReturn;
    }


    public int WriteTagData(int pTagType, byte pStartBlock, int pNbrOfBytesToWrite, byte[] pDataToWrite)
    {
        try
        {
            // The model check comes first, so on model 9 none of the checks below run, including
            // the 256-byte cap. OrkanWriteTagData applies only its own per-type limits.
            if (obsaraService.getModel()==9)
                return OrkanWriteTagData(pTagType, pStartBlock, pNbrOfBytesToWrite, pDataToWrite);
        }
        catch (RemoteException e)
        {
            return -102;
        }
        // Cap on the legacy path for every tag type, checked before the per-type limits and
        // answered with the same -2. With at most 256 data bytes the frame is at most 267 bytes
        // long.
        if (pNbrOfBytesToWrite > 256)
            return -2;
        for (int i=0;i<INPUTARRAYSIZE;i++)
            tempBuffer[i] = (byte)0;

        if (pTagType == TAG_MIFARE_ULTRALIGHT)
        {
            // Ultralight is addressed in 16 blocks of 4 bytes, so the write must end by byte 64.
            // Example: pStartBlock 14 with 8 bytes gives 14*4+8 = 64 and passes, while 12 bytes
            // give 68 and return -2.
            if (pStartBlock > 15 || (((int)pStartBlock)*4 + pNbrOfBytesToWrite) > 64)
                return -2;
            // Byte 5 is 1 for the Mifare family and 4 for the other families, matching the family
            // byte ReadAny checks in replies. Byte 7 carries the frame type code, 1 for
            // Ultralight, and bytes 4 and 6 stay 0.
            tempBuffer[4] = (byte)0; tempBuffer[5] = (byte)1; tempBuffer[7] = (byte)1;
        }
        else if (pTagType == TAG_MIFARE_1K)
        {
            // For Mifare 1K the start index counts 48-byte units of three 16-byte blocks each, and
            // 16 units make 768 bytes. Example: pStartBlock 15 allows at most 768-720 = 48 bytes.
            if (pStartBlock > 15 || (((int)pStartBlock)*48 + pNbrOfBytesToWrite) > 768)
                return -2;
            tempBuffer[4] = (byte)0; tempBuffer[5] = (byte)1; tempBuffer[7] = (byte)2;
        }
        else if (pTagType == TAG_MIFARE_4K)
        {
            if (pStartBlock > 39)
                return -2;
            // Mifare 4K units are uneven: indices 0 to 31 are 48 bytes and 32 to 39 are 240 bytes,
            // so the loop sums the sizes of all units before pStartBlock. The whole tag is 32*48 +
            // 8*240 = 3456 bytes. Example: pStartBlock 34 gives 32*48 + 2*240 = 2016, leaving room
            // for 1440 bytes, though the 256-byte cap above is lower.
            int vMaxAllowedNbrBytes = 0;
            for (int i=0;i<pStartBlock;i++)
                vMaxAllowedNbrBytes+= (i<32)?48:240;
            if ((vMaxAllowedNbrBytes+pNbrOfBytesToWrite) > 3456)
                return -2;
            tempBuffer[4] = (byte)0; tempBuffer[5] = (byte)1; tempBuffer[7] = (byte)3;
        }
        else if (pTagType == TAG_ICODE_SLI)
        {
            // iCode SLI has 28 blocks of 4 bytes, 112 bytes in all, and frame type 7 as in
            // ReadAny. Example: pStartBlock 27 leaves room for exactly one 4-byte block.
            if (pStartBlock > 27 || (((int)pStartBlock)*4 + pNbrOfBytesToWrite) > 112)
                return -2;
            tempBuffer[4] = (byte)0; tempBuffer[5] = (byte)4; tempBuffer[7] = (byte)7;
        }
        else if (pTagType == TAG_ICODE_SLIL)
        {
            // iCode SLIL has 8 blocks of 4 bytes, 32 bytes in all, and frame type 8.
            if (pStartBlock > 7 || (((int)pStartBlock)*4 + pNbrOfBytesToWrite) > 32)
                return -2;
            tempBuffer[4] = (byte)0; tempBuffer[5] = (byte)4; tempBuffer[7] = (byte)8;
        }
        else if (pTagType == TAG_ICODE_SLIS)
        {
            // iCode SLIS has 40 blocks of 4 bytes, 160 bytes in all, and frame type 9.
            if (pStartBlock > 39 || (((int)pStartBlock)*4 + pNbrOfBytesToWrite) > 160)
                return -2;
            tempBuffer[4] = (byte)0; tempBuffer[5] = (byte)4; tempBuffer[7] = (byte)9;
        }
        else if (pTagType == TAG_IT_HFIPLUSINLAY)
        {
            // The HFI Plus inlay and chip share the same limit of 64 blocks of 4 bytes (256 bytes)
            // and differ only in frame type, 11 versus 12.
            if (pStartBlock > 63 || (((int)pStartBlock)*4 + pNbrOfBytesToWrite) > 256)
                return -2;
            tempBuffer[4] = (byte)0; tempBuffer[5] = (byte)4; tempBuffer[7] = (byte)11;
        }
        else if (pTagType == TAG_IT_HFIPLUSCHIP)
        {
            if (pStartBlock > 63 || (((int)pStartBlock)*4 + pNbrOfBytesToWrite) > 256)
                return -2;
            tempBuffer[4] = (byte)0; tempBuffer[5] = (byte)4; tempBuffer[7] = (byte)12;
        }
        else if (pTagType == TAG_IT_HFISTD)
        {
            // HFI STD has 11 blocks, 44 bytes in all, and frame type 13. HFI PRO below has 12
            // blocks, 48 bytes in all, and frame type 14.
            if (pStartBlock > 10 || (((int)pStartBlock)*4 + pNbrOfBytesToWrite) > 44)
                return -2;
            tempBuffer[4] = (byte)0; tempBuffer[5] = (byte)4; tempBuffer[7] = (byte)13;
        }
        else if (pTagType == TAG_IT_HFIPRO)
        {
            if (pStartBlock > 11 || (((int)pStartBlock)*4 + pNbrOfBytesToWrite) > 48)
                return -2;
            tempBuffer[4] = (byte)0; tempBuffer[5] = (byte)4; tempBuffer[7] = (byte)14;
        }
        else if (pTagType == TAG_LRI64)
        {
            // LRI64 is addressed per byte rather than per 4-byte block: it has 14 single-byte
            // blocks, so start plus count must stay at or below 14. Example: pStartBlock 10 allows
            // 4 bytes.
            if (pStartBlock > 13 || (((int)pStartBlock) + pNbrOfBytesToWrite) > 14)
                return -2;
            tempBuffer[4] = (byte)0; tempBuffer[5] = (byte)4; tempBuffer[7] = (byte)16;
        }
        else if (pTagType == TAG_LRI2K)
        {
            // LRI2K has 64 blocks of 4 bytes, 256 bytes in all, and frame type 20 (0x14).
            if (pStartBlock > 63 || (((int)pStartBlock)*4 + pNbrOfBytesToWrite) > 256)
                return -2;
            tempBuffer[4] = (byte)0; tempBuffer[5] = (byte)4; tempBuffer[7] = (byte)20;
        }
        else
            return -1;

        // Frame header. Bytes 1-2 are a big-endian length of 8 plus the data size, which covers
        // every byte after index 2 of the 11+n byte frame. Byte 3 is 0x82 where the read frames
        // use 0x81, and the reply must echo it. Example: 16 data bytes give length 24 (0x00, 0x18)
        // and a 27-byte frame.
        tempBuffer[0] = (byte)0xDE; tempBuffer[1] = (byte)((8+pNbrOfBytesToWrite)/0x100);
        tempBuffer[2] = (byte)((8+pNbrOfBytesToWrite)%0x100); tempBuffer[3] = (byte)0x82;
        // Byte 8 is the start block as given and bytes 9-10 the data size, big-endian. Example:
        // 200 bytes give 0x00, 0xC8.
        tempBuffer[6] = (byte)0x00; tempBuffer[8] = pStartBlock;
        tempBuffer[9] = (byte)(pNbrOfBytesToWrite/0x100); tempBuffer[10] = (byte)(pNbrOfBytesToWrite%0x100);
        // pDataToWrite must hold at least pNbrOfBytesToWrite bytes. A shorter array makes
        // System.arraycopy throw IndexOutOfBoundsException, which this method does not catch.
        System.arraycopy(pDataToWrite, 0, tempBuffer, 11, pNbrOfBytesToWrite);

        // A priori, la commande est correcte, on l'envoi

        // A tout hasard, on vide le buffer
        while (read(new byte[100], 0, 100, 100) > 0);

        // The drain above reads into a throwaway array with a 100 ms quiet period, so tempBuffer
        // keeps the frame just built. Raw mode is enabled only after the drain.
        int vReturn;
        try
        {
            obsaraService.setRawMode(true);
        }
        catch (RemoteException e)
        {
            return -100;
        }
        // Sends exactly 11+n bytes, then waits up to 30 s for a 5-byte reply, which overwrites the
        // start of tempBuffer. A write error, a short or late reply, or any other reply content
        // all give -3.
        if (write(tempBuffer, 11+pNbrOfBytesToWrite) < 0)
            vReturn = -3;
        else if (read(tempBuffer, 0, 5, 30000) == 5)
        {
            // Only this exact acknowledgement counts as success. It echoes the header byte and the
            // 0x82 of the request, with a length field of 2 that covers bytes 3 and 4.
            if (tempBuffer[0]==(byte)0xDE && tempBuffer[1]==(byte)0x00 && tempBuffer[2]==(byte)0x02 && tempBuffer[3]==(byte)0x82 && tempBuffer[4]==(byte)0x01)
                vReturn = 0;
            else
                vReturn = -3;
        }
        else
            vReturn = -3;

        try
        {
            // Raw mode is cleared even after -3, and a failure here returns -101 instead of the
            // write result.
            obsaraService.setRawMode(false);
        }
        catch (RemoteException e)
        {
            return -101;
        }

        return vReturn;
    }

    /**
     * Model-9 counterpart of the legacy write, with the same per-type limits and frame type codes.
     * The frame starts with two fixed bytes and puts the length in bytes 2-3. The type code moves
     * to byte 6, the start block to byte 7 and the size to bytes 8-9, and data begins at 10, so
     * each field sits one position earlier than in the legacy frame.
     */
    private int OrkanWriteTagData(int pTagType, byte pStartBlock, int pNbrOfBytesToWrite, byte[] pDataToWrite)
    {

        for (int i=0;i<INPUTARRAYSIZE;i++)
            tempBuffer[i] = (byte)0;

        // The limits match the legacy path, but there is no overall 256-byte cap here, so a Mifare
        // 4K write can cover all 3456 bytes in one frame.
        if (pTagType == TAG_MIFARE_ULTRALIGHT)
        {
            if (pStartBlock > 15 || (((int)pStartBlock)*4 + pNbrOfBytesToWrite) > 64)
                return -2;
            // In this dialect byte 6 holds the frame type code. Byte 5 is the family, 1 for Mifare
            // and 4 otherwise, and byte 4 stays 0.
            tempBuffer[4] = (byte)0; tempBuffer[5] = (byte)1; tempBuffer[6] = (byte)1;
        }
        else if (pTagType == TAG_MIFARE_1K)
        {
            if (pStartBlock > 15 || (((int)pStartBlock)*48 + pNbrOfBytesToWrite) > 768)
                return -2;
            tempBuffer[4] = (byte)0; tempBuffer[5] = (byte)1; tempBuffer[6] = (byte)2;
        }
        else if (pTagType == TAG_MIFARE_4K)
        {
            if (pStartBlock > 39)
                return -2;
            // Same uneven 4K unit sum as the legacy path: 48 bytes for each index below 32 and 240
            // from 32 on.
            int vMaxAllowedNbrBytes = 0;
            for (int i=0;i<pStartBlock;i++)
                vMaxAllowedNbrBytes+= (i<32)?48:240;
            if ((vMaxAllowedNbrBytes+pNbrOfBytesToWrite) > 3456)
                return -2;
            tempBuffer[4] = (byte)0; tempBuffer[5] = (byte)1; tempBuffer[6] = (byte)3;
        }
        else if (pTagType == TAG_ICODE_SLI)
        {
            if (pStartBlock > 27 || (((int)pStartBlock)*4 + pNbrOfBytesToWrite) > 112)
                return -2;
            tempBuffer[4] = (byte)0; tempBuffer[5] = (byte)4; tempBuffer[6] = (byte)7;
        }
        else if (pTagType == TAG_ICODE_SLIL)
        {
            if (pStartBlock > 7 || (((int)pStartBlock)*4 + pNbrOfBytesToWrite) > 32)
                return -2;
            tempBuffer[4] = (byte)0; tempBuffer[5] = (byte)4; tempBuffer[6] = (byte)8;
        }
        else if (pTagType == TAG_ICODE_SLIS)
        {
            if (pStartBlock > 39 || (((int)pStartBlock)*4 + pNbrOfBytesToWrite) > 160)
                return -2;
            tempBuffer[4] = (byte)0; tempBuffer[5] = (byte)4; tempBuffer[6] = (byte)9;
        }
        else if (pTagType == TAG_IT_HFIPLUSINLAY)
        {
            if (pStartBlock > 63 || (((int)pStartBlock)*4 + pNbrOfBytesToWrite) > 256)
                return -2;
            tempBuffer[4] = (byte)0; tempBuffer[5] = (byte)4; tempBuffer[6] = (byte)11;
        }
        else if (pTagType == TAG_IT_HFIPLUSCHIP)
        {
            if (pStartBlock > 63 || (((int)pStartBlock)*4 + pNbrOfBytesToWrite) > 256)
                return -2;
            tempBuffer[4] = (byte)0; tempBuffer[5] = (byte)4; tempBuffer[6] = (byte)12;
        }
        else if (pTagType == TAG_IT_HFISTD)
        {
            if (pStartBlock > 10 || (((int)pStartBlock)*4 + pNbrOfBytesToWrite) > 44)
                return -2;
            tempBuffer[4] = (byte)0; tempBuffer[5] = (byte)4; tempBuffer[6] = (byte)13;
        }
        else if (pTagType == TAG_IT_HFIPRO)
        {
            if (pStartBlock > 11 || (((int)pStartBlock)*4 + pNbrOfBytesToWrite) > 48)
                return -2;
            tempBuffer[4] = (byte)0; tempBuffer[5] = (byte)4; tempBuffer[6] = (byte)14;
        }
        else if (pTagType == TAG_LRI64)
        {
            if (pStartBlock > 13 || (((int)pStartBlock) + pNbrOfBytesToWrite) > 14)
                return -2;
            tempBuffer[4] = (byte)0; tempBuffer[5] = (byte)4; tempBuffer[6] = (byte)16;
        }
        else if (pTagType == TAG_LRI2K)
        {
            if (pStartBlock > 63 || (((int)pStartBlock)*4 + pNbrOfBytesToWrite) > 256)
                return -2;
            tempBuffer[4] = (byte)0; tempBuffer[5] = (byte)4; tempBuffer[6] = (byte)20;
        }
        else
            return -1;

        // Bytes 0 and 1 are fixed, with 0xF4 in byte 1 where the model-9 reads use 0xF2. The reply
        // is checked for the same two bytes.
        tempBuffer[0] = (byte)0x02; tempBuffer[1] = (byte)0xf4;
        // The length is 6 plus the data size, which covers every byte after the 4-byte header of
        // the 10+n byte frame. Example: 16 bytes give 22 (0x00, 0x16) and a 26-byte frame.
        tempBuffer[2] = (byte)((6+pNbrOfBytesToWrite)/0x100);tempBuffer[3] = (byte)((6+pNbrOfBytesToWrite)%0x100);
        tempBuffer[7] = pStartBlock;
        tempBuffer[8] = (byte)(pNbrOfBytesToWrite/0x100); tempBuffer[9] = (byte)(pNbrOfBytesToWrite%0x100);
        System.arraycopy(pDataToWrite, 0, tempBuffer, 10, pNbrOfBytesToWrite);

        // A priori, la commande est correcte, on l'envoi

        // A tout hasard, on vide le buffer
        while (read(new byte[100], 0, 100, 100) > 0);

        // The drain above uses a throwaway array and a 100 ms quiet period, so the frame already
        // built in tempBuffer is kept. Raw mode is enabled only after it.
        int vReturn;
        try
        {
            obsaraService.setRawMode(true);
        }
        catch (RemoteException e)
        {
            return -100;
        }
        // Sends 10+n bytes, then waits up to 30 s for a 5-byte reply read over the start of
        // tempBuffer.
        if (write(tempBuffer, 10+pNbrOfBytesToWrite) < 0)
            vReturn = -3;
        else if (read(tempBuffer, 0, 5, 30000) == 5)
        {
            // Success needs exactly the two header bytes of the request, a length of 1 and a
            // single status byte 0x01. A write error, a short reply or any other content gives -3.
            if (tempBuffer[0]==(byte)0x02 && tempBuffer[1]==(byte)0xf4 && tempBuffer[2]==(byte)0x00 && tempBuffer[3]==(byte)0x01 && tempBuffer[4]==(byte)0x01)
                vReturn = 0;
            else
                vReturn = -3;
        }
        else
            vReturn = -3;

        try
        {
            // Raw mode is cleared whatever the outcome, and if that fails, -101 replaces the write
            // result.
            obsaraService.setRawMode(false);
        }
        catch (RemoteException e)
        {
            return -101;
        }

        return vReturn;
    }
    // ##########################################################################
    // ############################### Card READER ##############################
    // ##########################################################################
    private int ReadAny(byte[] pReceivedData)
    {
        // Initialisation du buffer
        tempBuffer[0] = (byte)0xDE; tempBuffer[1] = (byte)0x00; tempBuffer[2] = (byte)0x07; tempBuffer[3] = (byte)0x81;
        // Legacy detection frame: 10 bytes with length 7 in bytes 1-2 and 0x81 in byte 3. The type
        // byte at index 7 and the range bytes 8-9 are all 0, unlike the type-specific reads that
        // put their frame type and range there.
        tempBuffer[4] = (byte)0x00; tempBuffer[5] = (byte)0x00; tempBuffer[6] = (byte)0x00; tempBuffer[7] = (byte)0x00;
        tempBuffer[8] = (byte)0x00; tempBuffer[9] = (byte)0x00;

        // On envoi la commande
        int vReturn;					// Valeur de retour de la methode
        // Length of the data block the reader announces. It is copied out only on success, and
        // then it fixes how many bytes are handed over: the length byte itself plus this many.
        byte vNbrBytesDataReturned = 0;
        if (write(tempBuffer, 10) < 0)
            vReturn = -2;
        else
        {
            // On attend qu'un type de tag soit reconnu ou un timeout de 5 secondes
            if (read(tempBuffer, 80, 3, 5000) == 3)
            {
                // The 3-byte header is read to offset 80 so it cannot collide with the data area
                // that starts at 0, and the wait is at most 5 s. Byte 0 must be 0, byte 1 is the
                // family (0x01 for the Mifare types, 0x04 for the others) and byte 2 is the data
                // length.
                if (tempBuffer[80]==(byte)0x00 && (tempBuffer[81]==(byte)0x01 || tempBuffer[81]==(byte)0x04))
                {
                    // On a trouvé un type, on lit la longueur de la data
                    vNbrBytesDataReturned = tempBuffer[82];
                    tempBuffer[0] = vNbrBytesDataReturned;				// On en profite pour sauver ce byte : il fait partie de la data à retourner
                    // The announced data bytes land right after the length byte, so
                    // tempBuffer[0..n] already has the layout handed to the caller. One more byte,
                    // the frame type code, is then read at 1+n.
                    if (read(tempBuffer, 1, vNbrBytesDataReturned, 30000) != vNbrBytesDataReturned)
                        vReturn = -5;
                    else
                    {
                        // On va identifier le type correct
                        if (read(tempBuffer, 1+vNbrBytesDataReturned, 1, 30000) != 1)
                            vReturn = -6;
                        else
                        {
                            // The family byte picks the table of frame codes. Family 1 maps 0x01,
                            // 0x02 and 0x03 to Ultralight, 1K and 4K. Family 4 maps codes from
                            // 0x07 to 0x14 to the iCode, HFI and LRI types. An unknown code gives
                            // -7 or -8.
                            if (tempBuffer[80]==(byte)0x00 && tempBuffer[81]==(byte)0x01)
                            {
                                if (tempBuffer[1+vNbrBytesDataReturned] == (byte)0x01)
                                {	// Mifare Ultralight
                                    // Once the type is known, the rest of the reply is discarded
                                    // by reading a fixed count into the area after the type byte:
                                    // 10 bytes for most types, 59 for Mifare 1K and 4K, 7 for
                                    // LRI64. These reads are unchecked, so a shorter remainder
                                    // just ends after the 5 s timeout.
                                    read(tempBuffer, 2+vNbrBytesDataReturned, 10, 5000);		// On vide le buffer
                                    vReturn = TAG_MIFARE_ULTRALIGHT;
                                }
                                else if (tempBuffer[1+vNbrBytesDataReturned] == (byte)0x02)
                                {	// Mifare 1K
                                    read(tempBuffer, 2+vNbrBytesDataReturned, 59, 5000);		// On vide le buffer
                                    vReturn = TAG_MIFARE_1K;
                                }
                                else if (tempBuffer[1+vNbrBytesDataReturned] == (byte)0x03)
                                {	// Mifare 4K
                                    read(tempBuffer, 2+vNbrBytesDataReturned, 59, 5000);		// On vide le buffer
                                    vReturn = TAG_MIFARE_4K;
                                }
                                else
                                    vReturn = -7;
                            }
                            else if (tempBuffer[80]==(byte)0x00 && tempBuffer[81]==(byte)0x04)
                            {
                                if (tempBuffer[1+vNbrBytesDataReturned]==(byte)0x07)
                                {	// iCode SLI
                                    read(tempBuffer, 2+vNbrBytesDataReturned, 10, 5000);		// On vide le buffer
                                    vReturn = TAG_ICODE_SLI;
                                }
                                else if (tempBuffer[1+vNbrBytesDataReturned]==(byte)0x08)
                                {	// iCode SLIL
                                    read(tempBuffer, 2+vNbrBytesDataReturned, 10, 5000);		// On vide le buffer
                                    vReturn = TAG_ICODE_SLIL;
                                }
                                else if (tempBuffer[1+vNbrBytesDataReturned]==(byte)0x09)
                                {	// iCode SLIS
                                    read(tempBuffer, 2+vNbrBytesDataReturned, 10, 5000);		// On vide le buffer
                                    vReturn = TAG_ICODE_SLIS;
                                }
                                else if (tempBuffer[1+vNbrBytesDataReturned]==(byte)0x0b)
                                {	// IT HFI Plus Inlay
                                    read(tempBuffer, 2+vNbrBytesDataReturned, 10, 5000);		// On vide le buffer
                                    vReturn = TAG_IT_HFIPLUSINLAY;
                                }
                                else if (tempBuffer[1+vNbrBytesDataReturned]==(byte)0x0c)
                                {	// IT HFI Plus Chip
                                    read(tempBuffer, 2+vNbrBytesDataReturned, 10, 5000);		// On vide le buffer
                                    vReturn = TAG_IT_HFIPLUSCHIP;
                                }
                                else if (tempBuffer[1+vNbrBytesDataReturned]==(byte)0x0d)
                                {	// IT HFISTD
                                    read(tempBuffer, 2+vNbrBytesDataReturned, 10, 5000);		// On vide le buffer
                                    vReturn = TAG_IT_HFISTD;
                                }
                                else if (tempBuffer[1+vNbrBytesDataReturned]==(byte)0x0e)
                                {	// IT HFIPRO
                                    read(tempBuffer, 2+vNbrBytesDataReturned, 10, 5000);		// On vide le buffer
                                    vReturn = TAG_IT_HFIPRO;
                                }
                                else if (tempBuffer[1+vNbrBytesDataReturned]==(byte)0x10)
                                {	// LRI64
                                    read(tempBuffer, 2+vNbrBytesDataReturned, 7, 5000);		// On vide le buffer
                                    vReturn = TAG_LRI64;
                                }
                                else if (tempBuffer[1+vNbrBytesDataReturned]==(byte)0x14)
                                {	// LRI2K
                                    read(tempBuffer, 2+vNbrBytesDataReturned, 10, 5000);		// On vide le buffer
                                    vReturn = TAG_LRI2K;
                                }
                                else
                                    vReturn = -8;
                            }
                            else
                                vReturn = -9;
                        }
                    }
                }
                else
                    vReturn = -4;
            }
            else
                vReturn = -3;
        }

        // Only positive results, the TAG_ constants, copy out 1+n bytes. Example: a 7-byte UID
        // gives pReceivedData[0] = 7 and the UID in [1..7]. Every negative code collapses to 0
        // after one more drain of up to 100 bytes within 5 s, so the caller cannot tell which step
        // failed.
        if (vReturn > 0)
        {
            System.arraycopy(tempBuffer, 0, pReceivedData, 0, 1+vNbrBytesDataReturned);
            return vReturn;
        }
        else
        {
            read(tempBuffer, 0, 100, 5000);		// On vide le buffer
            return 0;
        }
    }

    /**
     * Model-9 detection. It sends a 4-byte frame whose length is zero and expects first a 4-byte
     * header, then a 4-byte prefix holding the family, the frame type code and the data length,
     * followed by the data. Unlike ReadAny it recognises DESFire (family 1, code 4), has no LRI2K
     * entry, and leaves leftovers in the FIFO on failure.
     */
    private int OrkanReadAny(byte[] pReceivedData)
    {
        // Initialisation du buffer
        tempBuffer[0] = (byte)0x02; tempBuffer[1] = (byte)0xfa; tempBuffer[2] = (byte)0x00; tempBuffer[3] = (byte)0x00;


        // On envoi la commande
        int vReturn;					// Valeur de retour de la methode
        byte vNbrBytesDataReturned = 0;
        if (write(tempBuffer, 4) < 0)
            vReturn = -2;
        else
        {
            // On attend qu'un type de tag soit reconnu ou un timeout de 12 secondes
            if (read(tempBuffer, 80, 4, 12000) == 4)
            {
                // The first 4 bytes are a header whose last two bytes are the reply length. A
                // length of exactly 1 means a bare status reply and ends in -3; any other length
                // lets the 4-byte body prefix be read within 500 ms.
                if (tempBuffer[82]!=(byte)0x00 || tempBuffer[83]!=(byte)0x01)
                {
                    if (read(tempBuffer, 80, 4, 500) != 4 || (tempBuffer[80]!=(byte)0x00 || (tempBuffer[81]!=(byte)0x01 && tempBuffer[81]!=(byte)0x04)))
                        vReturn = -4;
                    else
                    {
                        // On a trouvé un type, on lit la longueur de la data
                        vNbrBytesDataReturned = tempBuffer[83];
                        // In this prefix, byte 83 is the data length and byte 82 the frame type
                        // code, so the type is known before the data arrives. The data is read
                        // into tempBuffer[1..n] within 1 s.
                        tempBuffer[0] = vNbrBytesDataReturned;				// On en profite pour sauver ce byte
                        if (read(tempBuffer, 1, vNbrBytesDataReturned, 1000) != vNbrBytesDataReturned)
                            vReturn = -5;
                        else
                        {
                            // On va identifier le type correct
                            if (tempBuffer[80]==(byte)0x00 && tempBuffer[81]==(byte)0x01)
                            {
                                if (tempBuffer[82] == (byte)0x01)
                                {	// Mifare Ultralight
                                    vReturn = TAG_MIFARE_ULTRALIGHT;
                                }
                                else if (tempBuffer[82] == (byte)0x02)
                                {	// Mifare 1K
                                    vReturn = TAG_MIFARE_1K;
                                }
                                else if (tempBuffer[82] == (byte)0x03)
                                {	// Mifare 4K
                                    vReturn = TAG_MIFARE_4K;
                                }
                                else if (tempBuffer[82] == (byte)0x04)
                                {	// DESFire
                                    vReturn = TAG_DESFIRE;
                                }
                                else
                                    vReturn = -7;
                            }
                            else if (tempBuffer[80]==(byte)0x00 && tempBuffer[81]==(byte)0x04)
                            {
                                if (tempBuffer[82]==(byte)0x07)
                                {	// iCode SLI
                                    vReturn = TAG_ICODE_SLI;
                                }
                                else if (tempBuffer[82]==(byte)0x08)
                                {	// iCode SLIL
                                    vReturn = TAG_ICODE_SLIL;
                                }
                                else if (tempBuffer[82]==(byte)0x09)
                                {	// iCode SLIS
                                    vReturn = TAG_ICODE_SLIS;
                                }
                                else if (tempBuffer[82]==(byte)0x0b)
                                {	// IT HFI Plus Inlay
                                    vReturn = TAG_IT_HFIPLUSINLAY;
                                }
                                else if (tempBuffer[82]==(byte)0x0c)
                                {	// IT HFI Plus Chip
                                    vReturn = TAG_IT_HFIPLUSCHIP;
                                }
                                else if (tempBuffer[82]==(byte)0x0d)
                                {	// IT HFISTD
                                    vReturn = TAG_IT_HFISTD;
                                }
                                else if (tempBuffer[82]==(byte)0x0e)
                                {	// IT HFIPRO
                                    vReturn = TAG_IT_HFIPRO;
                                }
                                else if (tempBuffer[82]==(byte)0x10)
                                {	// LRI64
                                    vReturn = TAG_LRI64;
                                }
                                else
                                    vReturn = -8;
                            }
                            else
                                vReturn = -9;
                        }
                    }
                }
                else
                    vReturn = -3;
            }
            else
                vReturn = -3;
        }

        // Same output layout as ReadAny, one length byte then n data bytes. Failures return 0
        // without draining, so unread bytes of a failed reply stay in the FIFO until the next
        // operation's drain.
        if (vReturn > 0)
        {
            System.arraycopy(tempBuffer, 0, pReceivedData, 0, 1+vNbrBytesDataReturned);
            return vReturn;
        }
        else
        {
            return 0;
        }
    }


    // ##########################################################################
    // ############################### MIFARE ULTRALIGHT ########################
    // ##########################################################################
    private int ReadMifareUltralight(byte pStartBlock, byte pEndBlock, byte[] pReceivedData)
    {
        // Filtrage de données
        if (pStartBlock > (byte)15 || (pEndBlock > (byte)15 && pEndBlock != (byte)0xFF))
            return -1;
        // 0xFF as a byte is -1, which is why it is compared as (byte)0xFF and replaced by 15, the
        // last Ultralight block.
        if (pEndBlock == (byte)0xFF)
            pEndBlock = (byte)0x0F;

        // Initialisation du buffer
        tempBuffer[0] = (byte)0xDE; tempBuffer[1] = (byte)0x00; tempBuffer[2] = (byte)0x07; tempBuffer[3] = (byte)0x81;
        // The request always asks for the whole tag: type 1 in byte 7 and the range 0x00 to 0xFF
        // in bytes 8-9. pStartBlock and pEndBlock only select what is copied out afterwards.
        tempBuffer[4] = (byte)0x00; tempBuffer[5] = (byte)0x00; tempBuffer[6] = (byte)0x00; tempBuffer[7] = (byte)0x01;
        tempBuffer[8] = (byte)0x00; tempBuffer[9] = (byte)0xFF;

        // On envoi la commande
        int vReturn;					// Valeur de retour de la methode
        if (write(tempBuffer, 10) < 0)
            vReturn = -2;
        else
        {
            // On va attendre 30s qu'un type de tag soit lu

            // Mifare Ultralight détecté ?
            if (read(tempBuffer, 0, 3, 30000) == 3)
            {
                // The header is read to offset 0 here, and the UID goes straight into
                // pReceivedData[1..n] with the length in [0]. The caller's array therefore holds
                // the UID even if a later step fails.
                if (tempBuffer[0]==(byte)0x00 && tempBuffer[1]==(byte)0x01)
                {	// Mifare Ultralight
                    // On lit la longueur de la data
                    byte vNbrBytesDataReturned = tempBuffer[2];
                    pReceivedData[0] = vNbrBytesDataReturned;				// On va d'abord récupérer la data
                    if (read(pReceivedData, 1, vNbrBytesDataReturned, 30000) != vNbrBytesDataReturned)
                        vReturn = -4;
                    else
                    {
                        // After the UID the reader sends the frame type byte, which must be 0x01,
                        // then a 5-byte frame. A frame ending in 0x00 in exactly this form counts
                        // as a refusal and gives -6; any other 5 bytes are kept as the start of
                        // the block data.
                        if (read(tempBuffer, 0, 1, 30000) != 1 || tempBuffer[0] != (byte)0x01)
                            vReturn = -5;
                        else if (read(tempBuffer, 0, 5, 30000) != 5 || (tempBuffer[0]==(byte)0xDE && tempBuffer[1]==(byte)0x00
                                && tempBuffer[2]==(byte)0x02 && tempBuffer[3]==(byte)0x81 && tempBuffer[4]==(byte)0x00))
                            vReturn = -6;
                        else
                        {
                            // With the 5 bytes already held, 75 more make 80 bytes: 16 blocks of 5
                            // bytes, one leading byte and 4 data bytes each, so block b's data is
                            // at 1+b*5. The closing frame is then read to offset 3490, clear of
                            // the data, and must end in 0x01 within 3 s.
                            if (read(tempBuffer, 5, 75, 30000) == 0)
                                vReturn = -7;
                            else if (read(tempBuffer, 3490, 5, 3000) == 5 && tempBuffer[3490]==(byte)0xDE && tempBuffer[3491]==(byte)0x00
                                    && tempBuffer[3492]==(byte)0x02 && tempBuffer[3493]==(byte)0x81 && tempBuffer[3494]==(byte)0x01)
                            {
                                // Copies pEndBlock-pStartBlock+1 blocks after the UID. Example:
                                // with UID length 7 and blocks 2 to 3, tempBuffer[11..14] goes to
                                // pReceivedData[8..11] and tempBuffer[16..19] to [12..15].
                                vReturn = 0;
                                // On range les données dans le tableau
                                for (byte i=0;i<=pEndBlock-pStartBlock;i++)
                                    System.arraycopy(tempBuffer, 1+((pStartBlock+i)*5), pReceivedData, vNbrBytesDataReturned+1+i*4, 4);
                            }
                            else
                                vReturn = -8;
                        }
                    }
                }
                else
                    vReturn = -3;
            }
            else
                vReturn = -3;
        }

        return vReturn;
    }

    /**
     * Model-9 Ultralight read. The requested range goes into the frame as bytes 7 and 8, so the
     * reader returns just those blocks, and the whole body is read in one piece after its header.
     * Unlike the legacy method, 0xFF is sent as is and not replaced by 15.
     */
    private int OrkanReadMifareUltralight(byte pStartBlock, byte pEndBlock, byte[] pReceivedData)
    {
        // Filtrage de données
        if (pStartBlock > (byte)15 || (pEndBlock > (byte)15 && pEndBlock != (byte)0xFF))
            return -1;

        // Initialisation du buffer
        tempBuffer[0] = (byte)0x02; tempBuffer[1] = (byte)0xf2; tempBuffer[2] = (byte)0x00; tempBuffer[3] = (byte)0x05;
        tempBuffer[4] = (byte)0x00; tempBuffer[5] = (byte)0x01;tempBuffer[6] = (byte)0x01; tempBuffer[7] = pStartBlock;
        tempBuffer[8] = pEndBlock;

        // Nombre de blocs à lire
        byte vBlockNumber;
        // Block count for the copy loop: the pair 0 and 0xFF means all 16 blocks, otherwise
        // end-start+1. Example: blocks 3 to 6 give 4.
        if (pStartBlock== (byte)0x00 && pEndBlock== (byte)0xFF)
            vBlockNumber = (byte)16;
        else
            vBlockNumber = (byte)(pEndBlock - pStartBlock + 1);

        int vReturn;						// Valeur de retour de la methode
        if (write(tempBuffer, 9) < 0)
            vReturn = -2;
        else
        {
            // Reply header: 4 bytes within 5 s, whose bytes 2-3 hold the big-endian body length. A
            // length of exactly 1 is a bare status reply and gives -3.
            if (read(tempBuffer, 0, 4, 5000) == 4)
            {
                if (tempBuffer[2]==(byte)0x00 && tempBuffer[3]==(byte)0x01)
                    vReturn = -3;
                else
                {
                    // On va devoir prendre dans le buffer
                    int vPacketSize = (256*unsignedByteToInt(tempBuffer[2]) + unsignedByteToInt(tempBuffer[3]));
                    // The body is read to offset 0 over the header, vPacketSize bytes within 2 s,
                    // and a short body gives -4. unsignedByteToInt keeps length bytes above 127
                    // from turning negative: bytes 0x01, 0x90 give 400.
                    if (read(tempBuffer, 0, vPacketSize, 2000) != vPacketSize)
                        vReturn = -4;
                    else
                    {
                        vReturn = 0;
                        // Body layout: byte 0 is 0, byte 1 the family, byte 2 the frame type, byte
                        // 3 the UID length n, then the UID from index 4. A mismatch in the first
                        // three bytes gives -5 even though vReturn was just set to 0.
                        if (tempBuffer[0]!=(byte)0x00 || tempBuffer[1]!=(byte)0x01 || tempBuffer[2]!=(byte)0x01)
                            vReturn = -5;
                        else
                        {
                            // On range data UID
                            System.arraycopy(tempBuffer, 3, pReceivedData, 0, 1+tempBuffer[3]);
                            // On range les data
                            int vOffsetLecture = 1+tempBuffer[3]+3;
                            // Block data starts at vOffsetLecture = n+4, right after the UID, in
                            // 5-byte records whose first byte is skipped, copied in reply order
                            // from index 0. Example: n = 7 puts the first block's data at
                            // tempBuffer[12..15] and pReceivedData[8..11].
                            for (byte i=0;i<vBlockNumber;i++)
                                System.arraycopy(tempBuffer, vOffsetLecture+(i*5)+1, pReceivedData, pReceivedData[0]+1+i*4, 4);
                        }
                    }
                }
            }
            else
                vReturn = -3;
        }
        return vReturn;
    }

    // ##########################################################################
    // ############################### MIFARE 1K     ##############################
    // ##########################################################################
    private int ReadMifare1K(byte pStartBlock, byte pEndBlock, byte[] pReceivedData)
    {
        // Filtrage de données
        if (pStartBlock > (byte)15 || (pEndBlock > (byte)15 && pEndBlock != (byte)0xFF))
            return -1;
        // Here the indices are 48-byte units numbered 0 to 15, and 0xFF becomes 15.
        if (pEndBlock == (byte)0xFF)
            pEndBlock = (byte)0x0F;

        // Initialisation du buffer
        tempBuffer[0] = (byte)0xDE; tempBuffer[1] = (byte)0x00; tempBuffer[2] = (byte)0x07; tempBuffer[3] = (byte)0x81;
        tempBuffer[4] = (byte)0x00; tempBuffer[5] = (byte)0x00; tempBuffer[6] = (byte)0x00; tempBuffer[7] = (byte)0x02;
        // Unlike the Ultralight read, the range is sent in bytes 8-9, next to frame type 2 in byte
        // 7, so the reader returns only the requested units.
        tempBuffer[8] = pStartBlock; tempBuffer[9] = pEndBlock;

        // On envoi la commande
        int vReturn;					// Valeur de retour de la methode
        if (write(tempBuffer, 10) < 0)
            vReturn = -2;
        else
        {
            // On va attendre 30s qu'un type de tag soit lu

            // Mifare 1K détecté ?
            if (read(tempBuffer, 0, 3, 30000) == 3)
            {
                if (tempBuffer[0]==(byte)0x00 && tempBuffer[1]==(byte)0x01)
                {	// Mifare 1K
                    // On lit la longueur de la data
                    byte vNbrBytesDataReturned = tempBuffer[2];
                    pReceivedData[0] = vNbrBytesDataReturned;				// On va d'abord récupérer la data
                    if (read(pReceivedData, 1, vNbrBytesDataReturned, 30000) != vNbrBytesDataReturned)
                        vReturn = -4;
                    else
                    {
                        // The frame type byte after the UID must be 0x02; any other byte gives -5.
                        if (read(tempBuffer, 0, 1, 30000) != 1 || tempBuffer[0] != (byte)0x02)
                            vReturn = -5;
                        else
                        {
                            vReturn = 0;
                            // Each unit comes as a 5-byte start, which must not be the refusal
                            // pattern, then 49 more bytes within 1 s. The 54 bytes hold three
                            // 16-byte blocks, each preceded by 2 bytes, so block j's data starts
                            // at 2+j*18. Example: unit index 1, block 2 and UID length 4 land at
                            // pReceivedData[4+1+48+32] = [85].
                            byte vNbrBlockReadToGet = (byte)(pEndBlock - pStartBlock+1);
                            for (byte i=0;i<vNbrBlockReadToGet;i++)
                            {
                                if (read(tempBuffer, 0, 5, 30000) == 5 && !(tempBuffer[0]==(byte)0xDE && tempBuffer[1]==(byte)0x00
                                        && tempBuffer[2]==(byte)0x02 && tempBuffer[3]==(byte)0x81 && tempBuffer[4]==(byte)0x00))
                                {
                                    // On lit la suite de la trame
                                    if (read(tempBuffer, 5, 49, 1000) != 49)
                                    {
                                        vReturn = -7;
                                        break;
                                    }
                                    // On lit les 3 blocs de 16 bytes de data
                                    for (int j=0;j<3;j++)
                                        System.arraycopy(tempBuffer, 2+j*(16+2), pReceivedData, vNbrBytesDataReturned+1+i*48+16*j, 16);
                                }
                                else
                                {
                                    vReturn = -6;
                                    break;
                                }
                            }

                            // The closing frame is read even after the loop stopped early. A wrong
                            // or missing one replaces any earlier result with -8, while a correct
                            // one keeps it, so -6 or -7 from the loop can still be returned.
                            if (read(tempBuffer, 3490, 5, 3000) != 5 || tempBuffer[3490]!=(byte)0xDE || tempBuffer[3491]!=(byte)0x00
                                    || tempBuffer[3492]!=(byte)0x02 || tempBuffer[3493]!=(byte)0x81 || tempBuffer[3494]!=(byte)0x01)
                                vReturn = -8;
                        }
                    }
                }
                else
                    vReturn = -3;
            }
            else
                vReturn = -3;
        }

        return vReturn;
    }

    /**
     * Model-9 1K read. It sends the range in bytes 7-8 with frame type 2, reads the full body in
     * one piece, and takes each unit as 54 bytes: three 18-byte records whose 16 data bytes start
     * at offset 2.
     */
    private int OrkanReadMifare1K(byte pStartBlock, byte pEndBlock, byte[] pReceivedData)
    {
        // Filtrage de données
        if (pStartBlock > (byte)15 || (pEndBlock > (byte)15 && pEndBlock != (byte)0xFF))
            return -1;

        // Initialisation du buffer
        tempBuffer[0] = (byte)0x02; tempBuffer[1] = (byte)0xf2; tempBuffer[2] = (byte)0x00; tempBuffer[3] = (byte)0x05;
        tempBuffer[4] = (byte)0x00; tempBuffer[5] = (byte)0x01; tempBuffer[6] = (byte)0x02; tempBuffer[7] = pStartBlock;
        tempBuffer[8] = pEndBlock;

        // Nombre de blocs à lire
        byte vBlockNumber;
        // All 16 units for the pair 0 and 0xFF, otherwise end-start+1. The count only drives the
        // copy loop.
        if (pStartBlock== (byte)0x00 && pEndBlock== (byte)0xFF)
            vBlockNumber = (byte)16;
        else
            vBlockNumber = (byte)(pEndBlock - pStartBlock + 1);

        int vReturn;						// Valeur de retour de la methode
        if (write(tempBuffer, 9) < 0)
            vReturn = -2;
        else
        {
            if (read(tempBuffer, 0, 4, 5000) == 4)
            {
                if (tempBuffer[2]==(byte)0x00 && tempBuffer[3]==(byte)0x01)
                    vReturn = -3;
                else
                {
                    // On va devoir prendre dans le buffer
                    int vPacketSize = (256*unsignedByteToInt(tempBuffer[2]) + unsignedByteToInt(tempBuffer[3]));
                    if (read(tempBuffer, 0, vPacketSize, 2000) != vPacketSize)
                        vReturn = -4;
                    else
                    {
                        vReturn = 0;
                        if (tempBuffer[0]!=(byte)0x00 || tempBuffer[1]!=(byte)0x01 || tempBuffer[2]!=(byte)0x02)
                            vReturn = -5;
                        else
                        {
                            // On range data UID
                            System.arraycopy(tempBuffer, 3, pReceivedData, 0, 1+tempBuffer[3]);
                            // On range les data
                            int vOffsetLecture = 1+tempBuffer[3]+3;
                            // The source is vOffsetLecture + i*54 + 2 + j*18 and the destination
                            // n+1 + i*48 + j*16. Example: with n = 4, unit 1, block 0 is read from
                            // tempBuffer[8+54+2] = [64] onward and written to
                            // pReceivedData[53..68].
                            for (int i=0;i<vBlockNumber;i++)
                            {
                                for (int j=0;j<3;j++)
                                    System.arraycopy(tempBuffer, vOffsetLecture+(i*(3*(16+2))+2+j*(16+2)), pReceivedData, pReceivedData[0]+1+i*48+16*j, 16);
                            }
                        }
                    }
                }
            }
            else
                vReturn = -3;
        }
        return vReturn;
    }

    // ##########################################################################
    // ############################### MIFARE 4K ##############################
    // ##########################################################################
    private int ReadMifare4K(byte pStartBlock, byte pEndBlock, byte[] pReceivedData)
    {
        // Filtrage des données
        if (pStartBlock > (byte)39 || (pEndBlock > (byte)39 && pEndBlock != (byte)0xFF))
            return -1;
        // Mifare 4K has 40 units, 0x27 being 39: 32 small units of 48 bytes and 8 large units of
        // 240 bytes. 0xFF selects up to the last unit.
        if (pEndBlock == (byte)0xFF)
            pEndBlock = (byte)0x27;

        // Initialisation du buffer
        tempBuffer[0] = (byte)0xDE; tempBuffer[1] = (byte)0x00; tempBuffer[2] = (byte)0x07; tempBuffer[3] = (byte)0x81;
        tempBuffer[4] = (byte)0x00; tempBuffer[5] = (byte)0x00; tempBuffer[6] = (byte)0x00; tempBuffer[7] = (byte)0x03;
        tempBuffer[8] = pStartBlock; tempBuffer[9] = pEndBlock;

        // On envoi la commande
        int vReturn;					// Valeur de retour de la methode
        if (write(tempBuffer, 10) < 0)
            vReturn = -2;
        else
        {
            // On va attendre 30s qu'un type de tag soit lu

            // Mifare 4K détecté ?
            if (read(tempBuffer, 0, 3, 30000) == 3)
            {
                if (tempBuffer[0]==(byte)0x00 && tempBuffer[1]==(byte)0x01)
                {	// Mifare 4K
                    // On lit la longueur de la data
                    byte vNbrBytesDataReturned = tempBuffer[2];
                    pReceivedData[0] = vNbrBytesDataReturned;				// On va d'abord récupérer la data
                    if (read(pReceivedData, 1, vNbrBytesDataReturned, 30000) != vNbrBytesDataReturned)
                        vReturn = -4;
                    else
                    {
                        if (read(tempBuffer, 0, 1, 30000) != 1 || tempBuffer[0] != (byte)0x03)
                            vReturn = -5;
                        else
                        {
                            vReturn = 0;
                            // Splits the requested range into small units (below 32) and large
                            // units (32 to 39). Example: start 30, end 34 gives 32-30 = 2 small
                            // and 34-31 = 3 large, i.e. units 30-31 and 32-34. Start 35, end 39
                            // gives 0 small and 8-3 = 5 large.
                            int vNbr32Blocks = (pStartBlock<32)?((pEndBlock>=31)?(32-pStartBlock):(pEndBlock+1-pStartBlock)):0;
                            int vNbr4Blocks = (pEndBlock>31)?((pEndBlock==39)?(8-(pStartBlock>32?(pStartBlock-32):0)):(pEndBlock-31-(pStartBlock>32?(pStartBlock-32):0))):0;
                            for (byte i=0;i<vNbr32Blocks;i++)
                            {
                                if (read(tempBuffer, 0, 5, 30000) == 5 && !(tempBuffer[0]==(byte)0xDE && tempBuffer[1]==(byte)0x00
                                        && tempBuffer[2]==(byte)0x02 && tempBuffer[3]==(byte)0x81 && tempBuffer[4]==(byte)0x00))
                                {
                                    // On lit la suite de la trame
                                    if (read(tempBuffer, 5, 49, 1000) != 49)
                                    {
                                        vReturn = -7;
                                        break;
                                    }
                                    // On lit les 3 blocs de 16 bytes de data
                                    for (int j=0;j<3;j++)
                                        System.arraycopy(tempBuffer, 2+j*(16+2), pReceivedData, vNbrBytesDataReturned+1+i*48+16*j, 16);
                                }
                                else
                                {
                                    vReturn = -6;
                                    break;
                                }
                            }
                            // A large unit arrives as 5 + 265 = 270 bytes, fifteen 18-byte
                            // records, read within 3 s. Its data goes after all small units' data,
                            // at n+1 + small*48 + i*240 + j*16.
                            for (byte i=0;i<vNbr4Blocks;i++)
                            {
                                if (read(tempBuffer, 0, 5, 30000) == 5 && !(tempBuffer[0]==(byte)0xDE && tempBuffer[1]==(byte)0x00
                                        && tempBuffer[2]==(byte)0x02 && tempBuffer[3]==(byte)0x81 && tempBuffer[4]==(byte)0x00))
                                {
                                    // On lit la suite de la trame
                                    if (read(tempBuffer, 5, 265, 3000) != 265)
                                    {
                                        vReturn = -9;
                                        break;
                                    }
                                    for (int j=0;j<15;j++)
                                        System.arraycopy(tempBuffer, 2+j*(16+2), pReceivedData, vNbrBytesDataReturned+1+vNbr32Blocks*48+i*240+16*j, 16);
                                }
                                else
                                {
                                    vReturn = -8;
                                    break;
                                }
                            }

                            // Same closing-frame rule as the 1K read, but a failure here reuses
                            // -8, the code also given for a refused large unit.
                            if (read(tempBuffer, 3490, 5, 3000) != 5 || tempBuffer[3490]!=(byte)0xDE || tempBuffer[3491]!=(byte)0x00
                                    || tempBuffer[3492]!=(byte)0x02 || tempBuffer[3493]!=(byte)0x81 || tempBuffer[3494]!=(byte)0x01)
                                vReturn = -8;
                        }
                    }
                }
                else
                    vReturn = -3;
            }
            else
                vReturn = -3;
        }

        return vReturn;
    }

    /**
     * Model-9 4K read. The raw pEndBlock, 0xFF included, goes into the frame before it is replaced
     * by 39 for the counts below.
     */
    private int OrkanReadMifare4K(byte pStartBlock, byte pEndBlock, byte[] pReceivedData)
    {
        // Filtrage des données
        if (pStartBlock > (byte)39 || (pEndBlock > (byte)39 && pEndBlock != (byte)0xFF))
            return -1;

        // Initialisation du buffer
        tempBuffer[0] = (byte)0x02; tempBuffer[1] = (byte)0xf2; tempBuffer[2] = (byte)0x00; tempBuffer[3] = (byte)0x05;
        tempBuffer[4] = (byte)0x00; tempBuffer[5] = (byte)0x01; tempBuffer[6] = (byte)0x03; tempBuffer[7] = pStartBlock;
        tempBuffer[8] = pEndBlock;

        // Nombre de blocs et de secteurs à lire
        byte vBlockNumber, vSectorNumber;
        if (pEndBlock == (byte)0xFF)
            pEndBlock = (byte)39;

        // Same small/large split as ReadMifare4K. Example: start 0 with 0xFF, which becomes 39,
        // gives 32 small and 8 large units.
        vBlockNumber   = (byte)((pStartBlock<32)?((pEndBlock>=31)?(32-pStartBlock):(pEndBlock+1-pStartBlock)):0);
        vSectorNumber  = (byte)((pEndBlock>31)?((pEndBlock==39)?(8-(pStartBlock>32?(pStartBlock-32):0)):(pEndBlock-31-(pStartBlock>32?(pStartBlock-32):0))):0);

        int vReturn;						// Valeur de retour de la methode
        if (write(tempBuffer, 9) < 0)
            vReturn = -2;
        else
        {
            if (read(tempBuffer, 0, 4, 5000) == 4)
            {
                if (tempBuffer[2]==(byte)0x00 && tempBuffer[3]==(byte)0x01)
                    vReturn = -3;
                else
                {
                    // On va devoir prendre dans le buffer
                    int vPacketSize = (256*unsignedByteToInt(tempBuffer[2]) + unsignedByteToInt(tempBuffer[3]));
                    if (read(tempBuffer, 0, vPacketSize, 2000) != vPacketSize)
                        vReturn = -4;
                    else
                    {
                        vReturn = 0;
                        // The first three body bytes must be 00 01 03 for a 4K reply; anything
                        // else gives -5.
                        if (tempBuffer[0]!=(byte)0x00 || tempBuffer[1]!=(byte)0x01 || tempBuffer[2]!=(byte)0x03)
                            vReturn = -5;
                        else
                        {
                            // On range data UID
                            System.arraycopy(tempBuffer, 3, pReceivedData, 0, 1+tempBuffer[3]);
                            // On range les data
                            int vOffsetLecture = 1+tempBuffer[3]+3;
                            for (int i=0;i<vBlockNumber;i++)
                            {
                                for (int j=0;j<3;j++)
                                    System.arraycopy(tempBuffer, vOffsetLecture+(i*(3*(16+2))+2+j*(16+2)), pReceivedData, pReceivedData[0]+1+i*48+16*j, 16);
                            }
                            // Large units follow all small ones in the body, so the read offset
                            // skips vBlockNumber*54 bytes, and each large unit then spans 15*18 =
                            // 270 bytes. Example: n = 4 with 2 small units puts the first large
                            // unit at 8+108 = 116.
                            vOffsetLecture+=vBlockNumber*(3*(16+2));
                            for (int i=0;i<vSectorNumber;i++)
                            {
                                for (int j=0;j<15;j++)
                                    System.arraycopy(tempBuffer, vOffsetLecture+(i*(15*(16+2))+2+j*(16+2)), pReceivedData, pReceivedData[0]+1+vBlockNumber*48+i*240+16*j, 16);
                            }
                        }
                    }
                }
            }
            else
                vReturn = -3;
        }
        return vReturn;
    }
    // ##########################################################################
    // ############################### iCODE SLI ##############################
    // ##########################################################################
    private int ReadICodeSli(byte pStartBlock, byte pEndBlock, byte[] pReceivedData)
    {
        // Filtrage de données
        if (pStartBlock > (byte)27 || (pEndBlock > (byte)27 && pEndBlock != (byte)0xFF))
            return -1;
        // iCode SLI has blocks 0 to 27. The request always asks for the whole tag, with family 4,
        // frame type 7 and range bytes 0x00 and 0xFF; the given range only selects what is copied.
        if (pEndBlock == (byte)0xFF)
            pEndBlock = (byte)27;

        // Initialisation du buffer
        tempBuffer[0] = (byte)0xDE; tempBuffer[1] = (byte)0x00; tempBuffer[2] = (byte)0x07; tempBuffer[3] = (byte)0x81;
        tempBuffer[4] = (byte)0x00; tempBuffer[5] = (byte)0x04; tempBuffer[6] = (byte)0x00; tempBuffer[7] = (byte)0x07;
        tempBuffer[8] = (byte)0x00; tempBuffer[9] = (byte)0xFF;

        // On envoi la commande
        int vReturn;					// Valeur de retour de la methode
        if (write(tempBuffer, 10) < 0)
            vReturn = -2;
        else
        {
            // On va attendre 30s qu'un type de tag soit lu

            // iCode SLI détecté ?
            if (read(tempBuffer, 0, 3, 30000) == 3)
            {
                // The header is read to offset 0. Byte 1 must be the family 0x04 and byte 2 is the
                // UID length n, whose UID bytes go straight to pReceivedData[1..n].
                if (tempBuffer[0]==(byte)0x00 && tempBuffer[1]==(byte)0x04)
                {	// iCode SLI
                    // On lit la longueur de la data
                    byte vNbrBytesDataReturned = tempBuffer[2];
                    pReceivedData[0] = vNbrBytesDataReturned;				// On va d'abord récupérer la data
                    if (read(pReceivedData, 1, vNbrBytesDataReturned, 30000) != vNbrBytesDataReturned)
                        vReturn = -4;
                    else
                    {
                        // After the UID comes the frame type byte, which must be 0x07, then a
                        // 5-byte frame that gives -6 if it is the refusal pattern.
                        if (read(tempBuffer, 0, 1, 30000) != 1 || tempBuffer[0] != (byte)0x07)
                            vReturn = -5;
                        else
                        {
                            // On lit la trame qui correspond soit à un blocage, soit à la data
                            if (read(tempBuffer, 0, 5, 30000) != 5 || (tempBuffer[0]==(byte)0xDE && tempBuffer[1]==(byte)0x00
                                    && tempBuffer[2]==(byte)0x02 && tempBuffer[3]==(byte)0x81 && tempBuffer[4]==(byte)0x00))
                                vReturn = -6;
                            else
                            {
                                // On attend les données à lire
                                if (read(tempBuffer, 5, 135, 1000) != 135)
                                    vReturn = -7;
                                // Test si le buffer contient la trame de fin
                                else if (read(tempBuffer, 140, 5, 3000) == 5 && tempBuffer[140]==(byte)0xDE && tempBuffer[141]==(byte)0x00
                                        && tempBuffer[142]==(byte)0x02 && tempBuffer[143]==(byte)0x81 && tempBuffer[144]==(byte)0x01)
                                {
                                    // The reply has two layouts, told apart by what follows the
                                    // first 140 bytes. If a closing frame ending in 0x01 follows,
                                    // the data used 5-byte records (28*5 = 140) with data at
                                    // 1+i*5, indexed by absolute block because the whole tag was
                                    // read. Example: block 3 is taken from tempBuffer[16..19].
                                    for (byte i=pStartBlock;i<=pEndBlock;i++)
                                        System.arraycopy(tempBuffer, 1+i*(4+1), pReceivedData, 1+vNbrBytesDataReturned+(i-pStartBlock)*4, 4);
                                    vReturn=0;
                                }
                                else if (read(tempBuffer, 145, 23, 1000) != 23)
                                    vReturn = -8;
                                else
                                {
                                    // Otherwise 23 more bytes complete 168 = 28*6 bytes of 6-byte
                                    // records with data at 2+i*6, and the closing frame is drained
                                    // without a check. Example: with UID length 8 and start 2,
                                    // block 3 comes from tempBuffer[20..23] and goes to
                                    // pReceivedData[13..16].
                                    vReturn = 0;
                                    for (byte i=pStartBlock;i<=pEndBlock;i++)
                                        System.arraycopy(tempBuffer, 2+i*(4+2), pReceivedData, 1+vNbrBytesDataReturned+(i-pStartBlock)*4, 4);
                                    // On vide le buffer
                                    read(tempBuffer, 0, 5, 5000);
                                }
                            }
                        }
                    }
                }
                else
                    vReturn = -3;
            }
            else
                vReturn = -3;
        }

        return vReturn;
    }

    /**
     * Model-9 SLI read. It always requests the whole tag, reads the body in one piece and uses
     * 5-byte records. Blocks are copied by absolute index, so block i's data sits at n+4 + i*5 +
     * 1.
     */
    private int OrkanReadICodeSli(byte pStartBlock, byte pEndBlock, byte[] pReceivedData)
    {
        // Filtrage de données
        if (pStartBlock > (byte)27 || (pEndBlock > (byte)27 && pEndBlock != (byte)0xFF))
            return -1;
        if (pEndBlock == (byte)0xFF)
            pEndBlock = (byte)27;

        // Initialisation du buffer
        tempBuffer[0] = (byte)0x02; tempBuffer[1] = (byte)0xf2; tempBuffer[2] = (byte)0x00; tempBuffer[3] = (byte)0x05;
        // Family 4, frame type 7 and the range 0x00 to 0xFF in bytes 7-8: the whole tag is
        // requested, and the block range only selects what is copied.
        tempBuffer[4] = (byte)0x00; tempBuffer[5] = (byte)0x04; tempBuffer[6] = (byte)0x07; tempBuffer[7] = (byte)0x00;
        tempBuffer[8] = (byte)0xFF;

        int vReturn;					// Valeur de retour de la methode
        if (write(tempBuffer, 9) < 0)
            vReturn = -2;
        else
        {
            if (read(tempBuffer, 0, 4, 5000) == 4)
            {
                if (tempBuffer[2]==(byte)0x00 && tempBuffer[3]==(byte)0x01)
                    vReturn = -3;
                else
                {
                    // On va devoir prendre dans le buffer
                    int vPacketSize = (256*unsignedByteToInt(tempBuffer[2]) + unsignedByteToInt(tempBuffer[3]));
                    if (read(tempBuffer, 0, vPacketSize, 2000) != vPacketSize)
                        vReturn = -4;
                    else
                    {
                        vReturn = 0;
                        // vReturn stays 0 unless the body's first three bytes differ from 00 04
                        // 07, which gives -5.
                        if (tempBuffer[0]!=(byte)0x00 || tempBuffer[1]!=(byte)0x04 || tempBuffer[2]!=(byte)0x07)
                            vReturn = -5;
                        else
                        {
                            // On range data UID
                            System.arraycopy(tempBuffer, 3, pReceivedData, 0, 1+tempBuffer[3]);
                            // On range les data
                            int vOffsetLecture = 1+tempBuffer[3]+3;
                            // Example: with n = 8 and blocks 2 to 3, vOffsetLecture is 12. Block 2
                            // is read from 12+10+1 = 23 and written to pReceivedData[9..12], and
                            // block 3 is read from 28 and written to [13..16].
                            for (int i=pStartBlock;i<=pEndBlock;i++)
                                System.arraycopy(tempBuffer, vOffsetLecture+(i*(1+4))+1, pReceivedData, pReceivedData[0]+1+(i-pStartBlock)*4, 4);
                        }
                    }
                }
            }
            else
                vReturn = -3;
        }
        return vReturn;
    }
    // ##########################################################################
    // ############################### iCODE SLIL ##############################
    // ##########################################################################
    private int ReadICodeSlil(byte pStartBlock, byte pEndBlock, byte[] pReceivedData)
    {
        // Filtrage de données
        if (pStartBlock > (byte)7 || (pEndBlock > (byte)7 && pEndBlock != (byte)0xFF))
            return -1;
        // iCode SLIL has blocks 0 to 7 and frame type 8, and the whole tag is requested.
        if (pEndBlock == (byte)0xFF)
            pEndBlock = (byte)7;

        // Initialisation du buffer
        tempBuffer[0] = (byte)0xDE; tempBuffer[1] = (byte)0x00; tempBuffer[2] = (byte)0x07; tempBuffer[3] = (byte)0x81;
        tempBuffer[4] = (byte)0x00; tempBuffer[5] = (byte)0x04; tempBuffer[6] = (byte)0x00; tempBuffer[7] = (byte)0x08;
        tempBuffer[8] = (byte)0x00; tempBuffer[9] = (byte)0xFF;

        // On envoi la commande
        int vReturn;					// Valeur de retour de la methode
        if (write(tempBuffer, 10) < 0)
            vReturn = -2;
        else
        {
            // On va attendre 30s qu'un type de tag soit lu

            // iCode SLIL détecté ?
            if (read(tempBuffer, 0, 3, 30000) == 3)
            {
                if (tempBuffer[0]==(byte)0x00 && tempBuffer[1]==(byte)0x04)
                {	// iCode SLIL
                    // On lit la longueur de la data
                    byte vNbrBytesDataReturned = tempBuffer[2];
                    pReceivedData[0] = vNbrBytesDataReturned;				// On va d'abord récupérer la data
                    if (read(pReceivedData, 1, vNbrBytesDataReturned, 30000) != vNbrBytesDataReturned)
                        vReturn = -4;
                    else
                    {
                        if (read(tempBuffer, 0, 1, 30000) != 1 || tempBuffer[0] != (byte)0x08)
                            vReturn = -5;
                        else
                        {
                            if (read(tempBuffer, 0, 5, 30000) != 5 || (tempBuffer[0]==(byte)0xDE && tempBuffer[1]==(byte)0x00
                                    && tempBuffer[2]==(byte)0x02 && tempBuffer[3]==(byte)0x81 && tempBuffer[4]==(byte)0x00))
                                vReturn = -6;
                            else
                            {
                                // On attend les données à lire
                                if (read(tempBuffer, 5, 35, 1000) != 35)
                                    vReturn = -7;
                                // Test si le tampon contient la trame de fin
                                else if (read(tempBuffer, 40, 5, 3000) == 5 && tempBuffer[40]==(byte)0xDE && tempBuffer[41]==(byte)0x00
                                        && tempBuffer[42]==(byte)0x02 && tempBuffer[43]==(byte)0x81 && tempBuffer[44]==(byte)0x01)
                                {
                                    // Short layout: 5 + 35 = 40 bytes, 8 records of 5. The long
                                    // layout needs 40 + 5 + 3 = 48 bytes, 8 records of 6, and its
                                    // closing frame is drained afterwards.
                                    vReturn = 0;
                                    for (int i=pStartBlock;i<=pEndBlock;i++)
                                        System.arraycopy(tempBuffer, 1+i*(4+1), pReceivedData, 1+vNbrBytesDataReturned+(i-pStartBlock)*4, 4);
                                }
                                else if (read(tempBuffer, 45, 3, 1000) != 3)
                                    vReturn = -8;
                                else
                                {
                                    vReturn = 0;
                                    for (int i=pStartBlock;i<=pEndBlock;i++)
                                        System.arraycopy(tempBuffer, 2+i*(4+2), pReceivedData, 1+vNbrBytesDataReturned+(i-pStartBlock)*4, 4);
                                    // On vide le buffer
                                    read(tempBuffer, 0, 5, 5000);
                                }
                            }
                        }
                    }
                }
                else
                    vReturn = -3;
            }
            else
                vReturn = -3;
        }

        return vReturn;
    }

    /**
     * Same flow as OrkanReadICodeSli, with 8 blocks, frame type 8 and 5-byte records copied by
     * absolute block index.
     */
    private int OrkanReadICodeSlil(byte pStartBlock, byte pEndBlock, byte[] pReceivedData)
    {
        // Filtrage de données
        if (pStartBlock > (byte)7 || (pEndBlock > (byte)7 && pEndBlock != (byte)0xFF))
            return -1;
        if (pEndBlock == (byte)0xFF)
            pEndBlock = (byte)7;

        // Initialisation du buffer
        tempBuffer[0] = (byte)0x02; tempBuffer[1] = (byte)0xf2; tempBuffer[2] = (byte)0x00; tempBuffer[3] = (byte)0x05;
        tempBuffer[4] = (byte)0x00; tempBuffer[5] = (byte)0x04; tempBuffer[6] = (byte)0x08; tempBuffer[7] = (byte)0x00;
        tempBuffer[8] = (byte)0xFF;

        int vReturn;					// Valeur de retour de la methode
        if (write(tempBuffer, 9) < 0)
            vReturn = -2;
        else
        {
            if (read(tempBuffer, 0, 4, 5000) == 4)
            {
                if (tempBuffer[2]==(byte)0x00 && tempBuffer[3]==(byte)0x01)
                    vReturn = -3;
                else
                {
                    // On va devoir prendre dans le buffer
                    int vPacketSize = (256*unsignedByteToInt(tempBuffer[2]) + unsignedByteToInt(tempBuffer[3]));
                    if (read(tempBuffer, 0, vPacketSize, 2000) != vPacketSize)
                        vReturn = -4;
                    else
                    {
                        vReturn = 0;
                        if (tempBuffer[0]!=(byte)0x00 || tempBuffer[1]!=(byte)0x04 || tempBuffer[2]!=(byte)0x08)
                            vReturn = -5;
                        else
                        {
                            // On range data UID
                            System.arraycopy(tempBuffer, 3, pReceivedData, 0, 1+tempBuffer[3]);
                            // On range les data
                            int vOffsetLecture = 1+tempBuffer[3]+3;
                            for (int i=pStartBlock;i<=pEndBlock;i++)
                                System.arraycopy(tempBuffer, vOffsetLecture+(i*(1+4))+1, pReceivedData, pReceivedData[0]+1+(i-pStartBlock)*4, 4);
                        }
                    }
                }
            }
            else
                vReturn = -3;
        }

        return vReturn;
    }
    // ##########################################################################
    // ############################### iCODE SLIS ##############################
    // ##########################################################################
    private int ReadICodeSlis(byte pStartBlock, byte pEndBlock, byte[] pReceivedData)
    {
        // Filtrage de données
        if (pStartBlock > (byte)39 || (pEndBlock > (byte)39 && pEndBlock != (byte)0xFF))
            return -1;
        // iCode SLIS has blocks 0 to 39 and frame type 9, and the whole tag is requested.
        if (pEndBlock == (byte)0xFF)
            pEndBlock = (byte)39;

        // Initialisation du buffer
        tempBuffer[0] = (byte)0xDE; tempBuffer[1] = (byte)0x00; tempBuffer[2] = (byte)0x07; tempBuffer[3] = (byte)0x81;
        tempBuffer[4] = (byte)0x00; tempBuffer[5] = (byte)0x04; tempBuffer[6] = (byte)0x00; tempBuffer[7] = (byte)0x09;
        tempBuffer[8] = (byte)0x00; tempBuffer[9] = (byte)0xFF;

        // On envoi la commande
        int vReturn;					// Valeur de retour de la methode
        if (write(tempBuffer, 10) < 0)
            vReturn = -2;
        else
        {
            // On va attendre 30s qu'un type de tag soit lu

            // iCode SLIS détecté ?
            if (read(tempBuffer, 0, 3, 30000) == 3)
            {
                if (tempBuffer[0]==(byte)0x00 && tempBuffer[1]==(byte)0x04)
                {	// iCode SLIS
                    // On lit la longueur de la data
                    byte vNbrBytesDataReturned = tempBuffer[2];
                    pReceivedData[0] = vNbrBytesDataReturned;				// On va d'abord récupérer la data
                    if (read(pReceivedData, 1, vNbrBytesDataReturned, 30000) != vNbrBytesDataReturned)
                        vReturn = -4;
                    else
                    {
                        if (read(tempBuffer, 0, 1, 30000) != 1 || tempBuffer[0] != (byte)0x09)
                            vReturn = -5;
                        else
                        {
                            // On lit la trame qui correspond soit à un blocage, soit à la data
                            if (read(tempBuffer, 0, 5, 30000) != 5 || (tempBuffer[0]==(byte)0xDE && tempBuffer[1]==(byte)0x00
                                    && tempBuffer[2]==(byte)0x02 && tempBuffer[3]==(byte)0x81 && tempBuffer[4]==(byte)0x00))
                                vReturn = -6;
                            else
                            {
                                // On attend les données à lire
                                if (read(tempBuffer, 5, 195, 1000) != 195)
                                    vReturn = -7;
                                // Test si le buffer contient la trame de fin
                                else if (read(tempBuffer, 200, 5, 3000) == 5 && tempBuffer[200]==(byte)0xDE && tempBuffer[201]==(byte)0x00
                                        && tempBuffer[202]==(byte)0x02 && tempBuffer[203]==(byte)0x81 && tempBuffer[204]==(byte)0x01)
                                {
                                    // 40 records make 200 bytes in the 5-byte layout and 240 in
                                    // the 6-byte one, which is why 35 more bytes are read when no
                                    // closing frame follows offset 200.
                                    for (int i=pStartBlock;i<=pEndBlock;i++)
                                        System.arraycopy(tempBuffer, 1+i*(4+1), pReceivedData, 1+vNbrBytesDataReturned+(i-pStartBlock)*4, 4);
                                    vReturn=0;
                                }
                                else if (read(tempBuffer, 205, 35, 1000) != 35)
                                    vReturn = -8;
                                else
                                {
                                    vReturn = 0;
                                    for (int i=pStartBlock;i<=pEndBlock;i++)
                                        System.arraycopy(tempBuffer, 2+i*(4+2), pReceivedData, 1+vNbrBytesDataReturned+(i-pStartBlock)*4, 4);
                                    // On vide le buffer
                                    read(tempBuffer, 0, 5, 5000);
                                }

                            }
                        }
                    }
                }
                else
                    vReturn = -3;
            }
            else
                vReturn = -3;
        }

        return vReturn;
    }

    /**
     * Same flow as OrkanReadICodeSli, with 40 blocks, frame type 9 and 5-byte records copied by
     * absolute block index.
     */
    private int OrkanReadICodeSlis(byte pStartBlock, byte pEndBlock, byte[] pReceivedData)
    {
        // Filtrage de données
        if (pStartBlock > (byte)39 || (pEndBlock > (byte)39 && pEndBlock != (byte)0xFF))
            return -1;
        if (pEndBlock == (byte)0xFF)
            pEndBlock = (byte)39;

        // Initialisation du buffer
        tempBuffer[0] = (byte)0x02; tempBuffer[1] = (byte)0xf2; tempBuffer[2] = (byte)0x00; tempBuffer[3] = (byte)0x05;
        tempBuffer[4] = (byte)0x00; tempBuffer[5] = (byte)0x04; tempBuffer[6] = (byte)0x09; tempBuffer[7] = (byte)0x00;
        tempBuffer[8] = (byte)0xFF;

        int vReturn;					// Valeur de retour de la methode
        if (write(tempBuffer, 9) < 0)
            vReturn = -2;
        else
        {
            if (read(tempBuffer, 0, 4, 5000) == 4)
            {
                if (tempBuffer[2]==(byte)0x00 && tempBuffer[3]==(byte)0x01)
                    vReturn = -3;
                else
                {
                    // On va devoir prendre dans le buffer
                    int vPacketSize = (256*unsignedByteToInt(tempBuffer[2]) + unsignedByteToInt(tempBuffer[3]));
                    if (read(tempBuffer, 0, vPacketSize, 2000) != vPacketSize)
                        vReturn = -4;
                    else
                    {
                        vReturn = 0;
                        if (tempBuffer[0]!=(byte)0x00 || tempBuffer[1]!=(byte)0x04 || tempBuffer[2]!=(byte)0x09)
                            vReturn = -5;
                        else
                        {
                            // On range data UID
                            System.arraycopy(tempBuffer, 3, pReceivedData, 0, 1+tempBuffer[3]);
                            // On range les data
                            int vOffsetLecture = 1+tempBuffer[3]+3;
                            for (int i=pStartBlock;i<=pEndBlock;i++)
                                System.arraycopy(tempBuffer, vOffsetLecture+(i*(1+4))+1, pReceivedData, pReceivedData[0]+1+(i-pStartBlock)*4, 4);
                        }
                    }
                }
            }
            else
                vReturn = -3;
        }
        return vReturn;
    }


    // ##########################################################################
    // ############################### IT HFI PLUS INLAY ##############################
    // ##########################################################################

    private int ReadHfiPlusInlay(byte pStartBlock, byte pEndBlock, byte[] pReceivedData)
    {
        // Filtrage de données
        if (pStartBlock > (byte)63 || (pEndBlock > (byte)63 && pEndBlock != (byte)0xFF))
            return -1;
        // HFI Plus inlay has 64 blocks and frame type 0x0B: 64*5 = 320 bytes in the short layout
        // and 384 in the long one (320 + 5 + 59).
        if (pEndBlock == (byte)0xFF)
            pEndBlock = (byte)63;

        // Initialisation du buffer
        tempBuffer[0] = (byte)0xDE; tempBuffer[1] = (byte)0x00; tempBuffer[2] = (byte)0x07; tempBuffer[3] = (byte)0x81;
        tempBuffer[4] = (byte)0x00; tempBuffer[5] = (byte)0x04; tempBuffer[6] = (byte)0x00; tempBuffer[7] = (byte)0x0B;
        tempBuffer[8] = (byte)0x00; tempBuffer[9] = (byte)0xFF;

        // On envoi la commande
        int vReturn;					// Valeur de retour de la methode
        if (write(tempBuffer, 10) < 0)
            vReturn = -2;
        else
        {
            // On va attendre 30s qu'un type de tag soit lu

            // IT HFI Plus Inlay détecté ?
            if (read(tempBuffer, 0, 3, 30000) == 3)
            {
                if (tempBuffer[0]==(byte)0x00 && tempBuffer[1]==(byte)0x04)
                {	// IT HFI Plus Inlay
                    // On lit la longueur de la data
                    byte vNbrBytesDataReturned = tempBuffer[2];
                    pReceivedData[0] = vNbrBytesDataReturned;				// On va d'abord récupérer la data
                    if (read(pReceivedData, 1, vNbrBytesDataReturned, 30000) != vNbrBytesDataReturned)
                        vReturn = -4;
                    else
                    {
                        if (read(tempBuffer, 0, 1, 30000) != 1 || tempBuffer[0] != (byte)0x0B)
                            vReturn = -5;
                        else
                        {
                            // On lit la trame qui correspond soit à un blocage, soit à la data
                            if (read(tempBuffer, 0, 5, 30000) != 5 || (tempBuffer[0]==(byte)0xDE && tempBuffer[1]==(byte)0x00
                                    && tempBuffer[2]==(byte)0x02 && tempBuffer[3]==(byte)0x81 && tempBuffer[4]==(byte)0x00))
                                vReturn = -6;
                            else
                            {
                                // On attend les données à lire
                                if (read(tempBuffer, 5, 315, 1000) != 315)
                                    vReturn = -7;
                                // Test si le tampon contient la trame de fin
                                else if (read(tempBuffer, 320, 5, 3000) == 5 && tempBuffer[320]==(byte)0xDE && tempBuffer[321]==(byte)0x00
                                        && tempBuffer[322]==(byte)0x02 && tempBuffer[323]==(byte)0x81 && tempBuffer[324]==(byte)0x01)
                                {
                                    // Here success is set before copying, where the SLI read sets
                                    // it after. Either way, a copy that runs past an array bound
                                    // throws out to ReadTagData, which reports -10.
                                    vReturn = 0;
                                    for (int i=pStartBlock;i<=pEndBlock;i++)
                                        System.arraycopy(tempBuffer, 1+i*(4+1), pReceivedData, 1+vNbrBytesDataReturned+(i-pStartBlock)*4, 4);
                                }
                                else if (read(tempBuffer, 325, 59, 1000) != 59)
                                    vReturn = -8;
                                else
                                {
                                    vReturn = 0;
                                    for (int i=pStartBlock;i<=pEndBlock;i++)
                                        System.arraycopy(tempBuffer, 2+i*(4+2), pReceivedData, 1+vNbrBytesDataReturned+(i-pStartBlock)*4, 4);
                                    // On vide le buffer
                                    read(tempBuffer, 0, 5, 5000);
                                }
                            }
                        }
                    }
                }
                else
                    vReturn = -3;
            }
            else
                vReturn = -3;
        }

        return vReturn;
    }

    /**
     * Model-9 inlay read with 64 blocks and frame type 0x0B. It requests the whole tag and takes
     * block i's data from n+4 + i*5 + 1.
     */
    private int OrkanReadHfiPlusInlay(byte pStartBlock, byte pEndBlock, byte[] pReceivedData)
    {
        // Filtrage de données
        if (pStartBlock > (byte)63 || (pEndBlock > (byte)63 && pEndBlock != (byte)0xFF))
            return -1;
        if (pEndBlock == (byte)0xFF)
            pEndBlock = (byte)63;

        // Initialisation du buffer
        tempBuffer[0] = (byte)0x02; tempBuffer[1] = (byte)0xf2; tempBuffer[2] = (byte)0x00; tempBuffer[3] = (byte)0x05;
        tempBuffer[4] = (byte)0x00; tempBuffer[5] = (byte)0x04; tempBuffer[6] = (byte)0x0B; tempBuffer[7] = (byte)0x00;
        tempBuffer[8] = (byte)0xFF;

        int vReturn;					// Valeur de retour de la methode
        if (write(tempBuffer, 9) < 0)
            vReturn = -2;
        else
        {
            if (read(tempBuffer, 0, 4, 5000) == 4)
            {
                if (tempBuffer[2]==(byte)0x00 && tempBuffer[3]==(byte)0x01)
                    vReturn = -3;
                else
                {
                    // On va devoir prendre dans le buffer
                    int vPacketSize = (256*unsignedByteToInt(tempBuffer[2]) + unsignedByteToInt(tempBuffer[3]));
                    if (read(tempBuffer, 0, vPacketSize, 2000) != vPacketSize)
                        vReturn = -4;
                    else
                    {
                        vReturn = 0;
                        if (tempBuffer[0]!=(byte)0x00 || tempBuffer[1]!=(byte)0x04 || tempBuffer[2]!=(byte)0x0B)
                            vReturn = -5;
                        else
                        {
                            // On range data UID
                            System.arraycopy(tempBuffer, 3, pReceivedData, 0, 1+tempBuffer[3]);
                            // On range les data
                            int vOffsetLecture = 1+tempBuffer[3]+3;
                            for (int i=pStartBlock;i<=pEndBlock;i++)
                                System.arraycopy(tempBuffer, vOffsetLecture+(i*(1+4))+1, pReceivedData, pReceivedData[0]+1+(i-pStartBlock)*4, 4);
                        }
                    }
                }
            }
            else
                vReturn = -3;
        }
        return vReturn;
    }

    // ##########################################################################
    // ############################### IT HFI PLUS CHIP ##############################
    // ##########################################################################

    private int ReadHfiPlusChip(byte pStartBlock, byte pEndBlock, byte[] pReceivedData)
    {
        // Filtrage de données
        if (pStartBlock > (byte)63 || (pEndBlock > (byte)63 && pEndBlock != (byte)0xFF))
            return -1;
        // Same as the inlay read except for frame type 0x0C, which both the request and the type
        // byte in the reply use.
        if (pEndBlock == (byte)0xFF)
            pEndBlock = (byte)63;

        // Initialisation du buffer
        tempBuffer[0] = (byte)0xDE; tempBuffer[1] = (byte)0x00; tempBuffer[2] = (byte)0x07; tempBuffer[3] = (byte)0x81;
        tempBuffer[4] = (byte)0x00; tempBuffer[5] = (byte)0x04; tempBuffer[6] = (byte)0x00; tempBuffer[7] = (byte)0x0C;
        tempBuffer[8] = (byte)0x00; tempBuffer[9] = (byte)0xFF;

        // On envoi la commande
        int vReturn;					// Valeur de retour de la methode
        if (write(tempBuffer, 10) < 0)
            vReturn = -2;
        else
        {
            // On va attendre 30s qu'un type de tag soit lu

            // IT HFI Plus Chip détecté ?
            if (read(tempBuffer, 0, 3, 30000) == 3)
            {
                if (tempBuffer[0]==(byte)0x00 && tempBuffer[1]==(byte)0x04)
                {	// IT HFI Plus Chip
                    // On lit la longueur de la data
                    byte vNbrBytesDataReturned = tempBuffer[2];
                    pReceivedData[0] = vNbrBytesDataReturned;				// On va d'abord récupérer la data
                    if (read(pReceivedData, 1, vNbrBytesDataReturned, 30000) != vNbrBytesDataReturned)
                        vReturn = -4;
                    else
                    {
                        if (read(tempBuffer, 0, 1, 30000) != 1 || tempBuffer[0] != (byte)0x0C)
                            vReturn = -5;
                        else
                        {
                            // On lit la trame qui correspond soit à un blocage, soit à la data
                            if (read(tempBuffer, 0, 5, 30000) != 5 || (tempBuffer[0]==(byte)0xDE && tempBuffer[1]==(byte)0x00
                                    && tempBuffer[2]==(byte)0x02 && tempBuffer[3]==(byte)0x81 && tempBuffer[4]==(byte)0x00))
                                vReturn = -6;
                            else
                            {
                                // On attend les données à lire
                                if (read(tempBuffer, 5, 315, 1000) != 315)
                                    vReturn = -7;
                                // Test si le buffer contient la trame de fin
                                else if (read(tempBuffer, 320, 5, 3000) == 5 && tempBuffer[320]==(byte)0xDE && tempBuffer[321]==(byte)0x00
                                        && tempBuffer[322]==(byte)0x02 && tempBuffer[323]==(byte)0x81 && tempBuffer[324]==(byte)0x01)
                                {
                                    vReturn = 0;
                                    for (int i=pStartBlock;i<=pEndBlock;i++)
                                        System.arraycopy(tempBuffer, 1+i*(4+1), pReceivedData, 1+vNbrBytesDataReturned+(i-pStartBlock)*4, 4);
                                }
                                else if (read(tempBuffer, 325, 59, 1000) != 59)
                                    vReturn = -8;
                                else
                                {
                                    vReturn = 0;
                                    for (int i=pStartBlock;i<=pEndBlock;i++)
                                        System.arraycopy(tempBuffer, 2+i*(4+2), pReceivedData, 1+vNbrBytesDataReturned+(i-pStartBlock)*4, 4);
                                    // On vide le buffer
                                    read(tempBuffer, 0, 5, 5000);
                                }
                            }
                        }
                    }
                }
                else
                    vReturn = -3;
            }
            else
                vReturn = -3;
        }

        return vReturn;
    }

    /**
     * Model-9 chip read: same as OrkanReadHfiPlusInlay except for frame type 0x0C, which the
     * body's third byte must also carry.
     */
    private int OrkanReadHfiPlusChip(byte pStartBlock, byte pEndBlock, byte[] pReceivedData)
    {
        // Filtrage de données
        if (pStartBlock > (byte)63 || (pEndBlock > (byte)63 && pEndBlock != (byte)0xFF))
            return -1;
        if (pEndBlock == (byte)0xFF)
            pEndBlock = (byte)63;

        // Initialisation du buffer
        tempBuffer[0] = (byte)0x02; tempBuffer[1] = (byte)0xf2; tempBuffer[2] = (byte)0x00; tempBuffer[3] = (byte)0x05;
        tempBuffer[4] = (byte)0x00; tempBuffer[5] = (byte)0x04; tempBuffer[6] = (byte)0x0C; tempBuffer[7] = (byte)0x00;
        tempBuffer[8] = (byte)0xFF;

        int vReturn;					// Valeur de retour de la methode
        if (write(tempBuffer, 9) < 0)
            vReturn = -2;
        else
        {
            if (read(tempBuffer, 0, 4, 5000) == 4)
            {
                if (tempBuffer[2]==(byte)0x00 && tempBuffer[3]==(byte)0x01)
                    vReturn = -3;
                else
                {
                    // On va devoir prendre dans le buffer
                    int vPacketSize = (256*unsignedByteToInt(tempBuffer[2]) + unsignedByteToInt(tempBuffer[3]));
                    if (read(tempBuffer, 0, vPacketSize, 2000) != vPacketSize)
                        vReturn = -4;
                    else
                    {
                        vReturn = 0;
                        if (tempBuffer[0]!=(byte)0x00 || tempBuffer[1]!=(byte)0x04 || tempBuffer[2]!=(byte)0x0C)
                            vReturn = -5;
                        else
                        {
                            // On range data UID
                            System.arraycopy(tempBuffer, 3, pReceivedData, 0, 1+tempBuffer[3]);
                            // On range les data
                            int vOffsetLecture = 1+tempBuffer[3]+3;
                            for (int i=pStartBlock;i<=pEndBlock;i++)
                                System.arraycopy(tempBuffer, vOffsetLecture+(i*(1+4))+1, pReceivedData, pReceivedData[0]+1+(i-pStartBlock)*4, 4);
                        }
                    }
                }
            }
            else
                vReturn = -3;
        }
        return vReturn;
    }

    // ##########################################################################
    // ############################### IT HFI STD ##############################
    // ##########################################################################

    private int ReadHfiStd(byte pStartBlock, byte pEndBlock, byte[] pReceivedData)
    {
        // Filtrage de données
        if (pStartBlock > (byte)10 || (pEndBlock > (byte)10 && pEndBlock != (byte)0xFF))
            return -1;
        // HFI STD has 11 blocks and frame type 0x0D: 55 bytes in the 5-byte layout and 66 in the
        // 6-byte one (55 + 5 + 6).
        if (pEndBlock == (byte)0xFF)
            pEndBlock = (byte)10;

        // Initialisation du buffer
        tempBuffer[0] = (byte)0xDE; tempBuffer[1] = (byte)0x00; tempBuffer[2] = (byte)0x07; tempBuffer[3] = (byte)0x81;
        tempBuffer[4] = (byte)0x00; tempBuffer[5] = (byte)0x04; tempBuffer[6] = (byte)0x00; tempBuffer[7] = (byte)0x0D;
        tempBuffer[8] = (byte)0x00; tempBuffer[9] = (byte)0xFF;

        // On envoi la commande
        int vReturn;					// Valeur de retour de la methode
        if (write(tempBuffer, 10) < 0)
            vReturn = -2;
        else
        {
            // On va attendre 30s qu'un type de tag soit lu

            // IT HFI STD détecté ?
            if (read(tempBuffer, 0, 3, 30000) == 3)
            {
                if (tempBuffer[0]==(byte)0x00 && tempBuffer[1]==(byte)0x04)
                {	// IT HFI STD
                    // On lit la longueur de la data
                    byte vNbrBytesDataReturned = tempBuffer[2];
                    pReceivedData[0] = vNbrBytesDataReturned;				// On va d'abord récupérer la data
                    if (read(pReceivedData, 1, vNbrBytesDataReturned, 30000) != vNbrBytesDataReturned)
                        vReturn = -4;
                    else
                    {
                        if (read(tempBuffer, 0, 1, 30000) != 1 || tempBuffer[0] != (byte)0x0D)
                            vReturn = -5;
                        else
                        {
                            // On lit la trame qui correspond soit à un blocage, soit à la data
                            if (read(tempBuffer, 0, 5, 30000) != 5 || (tempBuffer[0]==(byte)0xDE && tempBuffer[1]==(byte)0x00
                                    && tempBuffer[2]==(byte)0x02 && tempBuffer[3]==(byte)0x81 && tempBuffer[4]==(byte)0x00))
                                vReturn = -6;
                            else
                            {
                                // On attend les données à lire
                                if (read(tempBuffer, 5, 50, 1000) != 50)
                                    vReturn = -7;
                                // Test si le buffer contient la trame de fin
                                else if (read(tempBuffer, 55, 5, 3000) == 5 && tempBuffer[55]==(byte)0xDE && tempBuffer[56]==(byte)0x00
                                        && tempBuffer[57]==(byte)0x02 && tempBuffer[58]==(byte)0x81 && tempBuffer[59]==(byte)0x01)
                                {
                                    vReturn = 0;
                                    for (int i=pStartBlock;i<=pEndBlock;i++)
                                        System.arraycopy(tempBuffer, 1+i*(4+1), pReceivedData, 1+vNbrBytesDataReturned+(i-pStartBlock)*4, 4);
                                }
                                else if (read(tempBuffer, 60, 6, 1000) != 6)
                                    vReturn = -8;
                                else
                                {
                                    vReturn = 0;
                                    for (int i=pStartBlock;i<=pEndBlock;i++)
                                        System.arraycopy(tempBuffer, 2+i*(4+2), pReceivedData, 1+vNbrBytesDataReturned+(i-pStartBlock)*4, 4);
                                    // On vide le buffer
                                    read(tempBuffer, 0, 5, 5000);
                                }
                            }
                        }
                    }
                }
                else
                    vReturn = -3;
            }
            else
                vReturn = -3;
        }

        return vReturn;
    }

    /**
     * Model-9 HFI STD read with 11 blocks, frame type 0x0D and 5-byte records copied by absolute
     * block index.
     */
    private int OrkanReadHfiStd(byte pStartBlock, byte pEndBlock, byte[] pReceivedData)
    {
        // Filtrage de données
        if (pStartBlock > (byte)10 || (pEndBlock > (byte)10 && pEndBlock != (byte)0xFF))
            return -1;
        if (pEndBlock == (byte)0xFF)
            pEndBlock = (byte)10;

        // Initialisation du buffer
        tempBuffer[0] = (byte)0x02; tempBuffer[1] = (byte)0xf2; tempBuffer[2] = (byte)0x00; tempBuffer[3] = (byte)0x05;
        tempBuffer[4] = (byte)0x00; tempBuffer[5] = (byte)0x04; tempBuffer[6] = (byte)0x0D; tempBuffer[7] = (byte)0x00;
        tempBuffer[8] = (byte)0xFF;

        int vReturn;					// Valeur de retour de la methode
        if (write(tempBuffer, 9) < 0)
            vReturn = -2;
        else
        {
            if (read(tempBuffer, 0, 4, 5000) == 4)
            {
                if (tempBuffer[2]==(byte)0x00 && tempBuffer[3]==(byte)0x01)
                    vReturn = -3;
                else
                {
                    // On va devoir prendre dans le buffer
                    int vPacketSize = (256*unsignedByteToInt(tempBuffer[2]) + unsignedByteToInt(tempBuffer[3]));
                    if (read(tempBuffer, 0, vPacketSize, 2000) != vPacketSize)
                        vReturn = -4;
                    else
                    {
                        vReturn = 0;
                        if (tempBuffer[0]!=(byte)0x00 || tempBuffer[1]!=(byte)0x04 || tempBuffer[2]!=(byte)0x0D)
                            vReturn = -5;
                        else
                        {
                            // On range data UID
                            System.arraycopy(tempBuffer, 3, pReceivedData, 0, 1+tempBuffer[3]);
                            // On range les data
                            int vOffsetLecture = 1+tempBuffer[3]+3;
                            for (int i=pStartBlock;i<=pEndBlock;i++)
                                System.arraycopy(tempBuffer, vOffsetLecture+(i*(1+4))+1, pReceivedData, pReceivedData[0]+1+(i-pStartBlock)*4, 4);
                        }
                    }
                }
            }
            else
                vReturn = -3;
        }
        return vReturn;
    }

    // ##########################################################################
    // ############################### IT HFI PRO ##############################
    // ##########################################################################

    private int ReadHfiPro(byte pStartBlock, byte pEndBlock, byte[] pReceivedData)
    {
        // Filtrage de données
        if (pStartBlock > (byte)11 || (pEndBlock > (byte)11 && pEndBlock != (byte)0xFF))
            return -1;
        // HFI PRO has 12 blocks and frame type 0x0E: 60 bytes in the 5-byte layout and 72 in the
        // 6-byte one (60 + 5 + 7).
        if (pEndBlock == (byte)0xFF)
            pEndBlock = (byte)11;

        // Initialisation du buffer
        tempBuffer[0] = (byte)0xDE; tempBuffer[1] = (byte)0x00; tempBuffer[2] = (byte)0x07; tempBuffer[3] = (byte)0x81;
        tempBuffer[4] = (byte)0x00; tempBuffer[5] = (byte)0x04; tempBuffer[6] = (byte)0x00; tempBuffer[7] = (byte)0x0E;
        tempBuffer[8] = (byte)0x00; tempBuffer[9] = (byte)0xFF;

        // On envoi la commande
        int vReturn;					// Valeur de retour de la methode
        if (write(tempBuffer, 10) < 0)
            vReturn = -2;
        else
        {
            // On va attendre 30s qu'un type de tag soit lu

            // IT HFI PRO détecté ?
            if (read(tempBuffer, 0, 3, 30000) == 3)
            {
                if (tempBuffer[0]==(byte)0x00 && tempBuffer[1]==(byte)0x04)
                {	// IT HFI PRO
                    // On lit la longueur de la data
                    byte vNbrBytesDataReturned = tempBuffer[2];
                    pReceivedData[0] = vNbrBytesDataReturned;				// On va d'abord récupérer la data
                    if (read(pReceivedData, 1, vNbrBytesDataReturned, 30000) != vNbrBytesDataReturned)
                        vReturn = -4;
                    else
                    {
                        if (read(tempBuffer, 0, 1, 30000) != 1 || tempBuffer[0] != (byte)0x0E)
                            vReturn = -5;
                        else
                        {
                            // On lit la trame qui correspond soit à un blocage, soit à la data
                            if (read(tempBuffer, 0, 5, 30000) != 5 || (tempBuffer[0]==(byte)0xDE && tempBuffer[1]==(byte)0x00
                                    && tempBuffer[2]==(byte)0x02 && tempBuffer[3]==(byte)0x81 && tempBuffer[4]==(byte)0x00))
                                vReturn = -6;
                            else
                            {
                                // On attend les données à lire
                                if (read(tempBuffer, 5, 55, 1000) != 55)
                                    vReturn = -7;
                                // Test si le buffer contient la trame de fin
                                else if (read(tempBuffer, 60, 5, 3000) == 5 && tempBuffer[60]==(byte)0xDE && tempBuffer[61]==(byte)0x00
                                        && tempBuffer[62]==(byte)0x02 && tempBuffer[63]==(byte)0x81 && tempBuffer[64]==(byte)0x01)
                                {
                                    vReturn = 0;
                                    for (int i=pStartBlock;i<=pEndBlock;i++)
                                        System.arraycopy(tempBuffer, 1+i*(4+1), pReceivedData, 1+vNbrBytesDataReturned+(i-pStartBlock)*4, 4);
                                }
                                else if (read(tempBuffer, 65, 7, 1000) != 7)
                                    vReturn = -8;
                                else
                                {
                                    vReturn = 0;
                                    for (int i=pStartBlock;i<=pEndBlock;i++)
                                        System.arraycopy(tempBuffer, 2+i*(4+2), pReceivedData, 1+vNbrBytesDataReturned+(i-pStartBlock)*4, 4);
                                    // On vide le buffer
                                    read(tempBuffer, 0, 5, 5000);
                                }
                            }
                        }
                    }
                }
                else
                    vReturn = -3;
            }
            else
                vReturn = -3;
        }

        return vReturn;
    }

    /**
     * Model-9 HFI PRO read with 12 blocks, frame type 0x0E and 5-byte records copied by absolute
     * block index.
     */
    private int OrkanReadHfiPro(byte pStartBlock, byte pEndBlock, byte[] pReceivedData)
    {
        // Filtrage de données
        if (pStartBlock > (byte)11 || (pEndBlock > (byte)11 && pEndBlock != (byte)0xFF))
            return -1;
        if (pEndBlock == (byte)0xFF)
            pEndBlock = (byte)11;

        // Initialisation du buffer
        tempBuffer[0] = (byte)0x02; tempBuffer[1] = (byte)0xf2; tempBuffer[2] = (byte)0x00; tempBuffer[3] = (byte)0x05;
        tempBuffer[4] = (byte)0x00; tempBuffer[5] = (byte)0x04; tempBuffer[6] = (byte)0x0E; tempBuffer[7] = (byte)0x00;
        tempBuffer[8] = (byte)0xFF;

        int vReturn;					// Valeur de retour de la methode
        if (write(tempBuffer, 9) < 0)
            vReturn = -2;
        else
        {
            if (read(tempBuffer, 0, 4, 5000) == 4)
            {
                if (tempBuffer[2]==(byte)0x00 && tempBuffer[3]==(byte)0x01)
                    vReturn = -3;
                else
                {
                    // On va devoir prendre dans le buffer
                    int vPacketSize = (256*unsignedByteToInt(tempBuffer[2]) + unsignedByteToInt(tempBuffer[3]));
                    if (read(tempBuffer, 0, vPacketSize, 2000) != vPacketSize)
                        vReturn = -4;
                    else
                    {
                        vReturn = 0;
                        if (tempBuffer[0]!=(byte)0x00 || tempBuffer[1]!=(byte)0x04 || tempBuffer[2]!=(byte)0x0E)
                            vReturn = -5;
                        else
                        {
                            // On range data UID
                            System.arraycopy(tempBuffer, 3, pReceivedData, 0, 1+tempBuffer[3]);
                            // On range les data
                            int vOffsetLecture = 1+tempBuffer[3]+3;
                            for (int i=pStartBlock;i<=pEndBlock;i++)
                                System.arraycopy(tempBuffer, vOffsetLecture+(i*(1+4))+1, pReceivedData, pReceivedData[0]+1+(i-pStartBlock)*4, 4);
                        }
                    }
                }
            }
            else
                vReturn = -3;
        }
        return vReturn;
    }
    // ##########################################################################
    // ############################### LRI64 ##############################
    // ##########################################################################
    private int ReadLri64(byte pStartBlock, byte pEndBlock, byte[] pReceivedData)
    {
        // Filtrage de données
        if (pStartBlock > (byte)13 || (pEndBlock > (byte)13 && pEndBlock != (byte)0xFF))
            return -1;
        // LRI64 has 14 one-byte blocks, 0 to 13, and the reply must carry family 0x04 and frame
        // type 0x10.
        if (pEndBlock == (byte)0xFF)
            pEndBlock = (byte)13;

        // Initialisation du buffer
        tempBuffer[0] = (byte)0xDE; tempBuffer[1] = (byte)0x00; tempBuffer[2] = (byte)0x07; tempBuffer[3] = (byte)0x81;
        tempBuffer[4] = (byte)0x00; tempBuffer[5] = (byte)0x00; tempBuffer[6] = (byte)0x1E; tempBuffer[7] = (byte)0x10;
        tempBuffer[8] = (byte)0x00; tempBuffer[9] = (byte)0xFF;

        // On envoi la commande
        int vReturn;					// Valeur de retour de la methode
        if (write(tempBuffer, 10) < 0)
            vReturn = -2;
        else
        {
            // On va attendre 30s qu'un type de tag soit lu

            // LRI64 détecté ?
            if (read(tempBuffer, 0, 3, 30000) == 3)
            {
                if (tempBuffer[0]==(byte)0x00 && tempBuffer[1]==(byte)0x04)
                {	// LRI64
                    // On lit la longueur de la data
                    byte vNbrBytesDataReturned = tempBuffer[2];
                    pReceivedData[0] = vNbrBytesDataReturned;				// On va d'abord récupérer la data
                    if (read(pReceivedData, 1, vNbrBytesDataReturned, 30000) != vNbrBytesDataReturned)
                        vReturn = -4;
                    else
                    {
                        if (read(tempBuffer, 0, 1, 30000) != 1 || tempBuffer[0] != (byte)0x10)
                            vReturn = -5;
                        else
                        {
                            // On lit la trame qui correspond soit à un blocage, soit à la data
                            if (read(tempBuffer, 0, 5, 30000) != 5 || (tempBuffer[0]==(byte)0xDE && tempBuffer[1]==(byte)0x00
                                    && tempBuffer[2]==(byte)0x02 && tempBuffer[3]==(byte)0x81 && tempBuffer[4]==(byte)0x00))
                                vReturn = -6;
                            else
                            {
                                // On attend les données à lire
                                if (read(tempBuffer, 5, 23, 30000) == 0)
                                    vReturn = -7;
                                else
                                {
                                    // Records are 2 bytes with the data byte second: 5 + 23 = 28 =
                                    // 14*2, so block i is at 1+2*i and yields one output byte.
                                    // Example: with UID length 8 and start 3, block 3 at
                                    // tempBuffer[7] goes to pReceivedData[9]. The closing frame is
                                    // drained without a check.
                                    for (byte i=pStartBlock;i<=pEndBlock;i++)
                                        pReceivedData[1+vNbrBytesDataReturned+i-pStartBlock] = tempBuffer[1+2*i];
                                    read(tempBuffer, 0, 5, 5000);		// On vide le buffer
                                    vReturn=0;
                                }
                            }
                        }
                    }
                }
                else
                    vReturn = -3;
            }
            else
                vReturn = -3;
        }

        return vReturn;
    }

    /**
     * Model-9 LRI64 read. It requests the whole tag and takes one byte per block from 2-byte
     * records.
     */
    private int OrkanReadLri64(byte pStartBlock, byte pEndBlock, byte[] pReceivedData)
    {
        // Filtrage de données
        if (pStartBlock > (byte)13 || (pEndBlock > (byte)13 && pEndBlock != (byte)0xFF))
            return -1;
        if (pEndBlock == (byte)0xFF)
            pEndBlock = (byte)13;

        // Initialisation du buffer
        tempBuffer[0] = (byte)0x02; tempBuffer[1] = (byte)0xf2; tempBuffer[2] = (byte)0x00; tempBuffer[3] = (byte)0x05;
        tempBuffer[4] = (byte)0x00; tempBuffer[5] = (byte)0x04; tempBuffer[6] = (byte)0x10; tempBuffer[7] = (byte)0x00;
        tempBuffer[8] = (byte)0xFF;

        int vReturn;					// Valeur de retour de la methode
        if (write(tempBuffer, 9) < 0)
            vReturn = -2;
        else
        {
            if (read(tempBuffer, 0, 4, 5000) == 4)
            {
                if (tempBuffer[2]==(byte)0x00 && tempBuffer[3]==(byte)0x01)
                    vReturn = -3;
                else
                {
                    // On va devoir prendre dans le buffer
                    int vPacketSize = (256*unsignedByteToInt(tempBuffer[2]) + unsignedByteToInt(tempBuffer[3]));
                    if (read(tempBuffer, 0, vPacketSize, 2000) != vPacketSize)
                        vReturn = -4;
                    else
                    {
                        vReturn = 0;
                        if (tempBuffer[0]!=(byte)0x00 || tempBuffer[1]!=(byte)0x04 || tempBuffer[2]!=(byte)0x10)
                            vReturn = -5;
                        else
                        {
                            // On range data UID
                            System.arraycopy(tempBuffer, 3, pReceivedData, 0, 1+tempBuffer[3]);
                            // On range les data
                            int vOffsetLecture = 1+tempBuffer[3]+3;
                            // Block i's byte is taken from n+4 + 2*i + 1. Example: with n = 8,
                            // block 0 is read from tempBuffer[13] and written to pReceivedData[9].
                            for (int i=pStartBlock;i<=pEndBlock;i++)
                                pReceivedData[pReceivedData[0]+1+i-pStartBlock] = tempBuffer[vOffsetLecture+(i*2)+1];
                        }
                    }
                }
            }
            else
                vReturn = -3;
        }

        return vReturn;
    }


    // ##########################################################################
    // ############################### LRI2K ##############################
    // ##########################################################################
    private int ReadLri2K(byte pStartBlock, byte pEndBlock, byte[] pReceivedData)
    {
        // Filtrage de données
        if (pStartBlock > (byte)63 || (pEndBlock > (byte)63 && pEndBlock != (byte)0xFF))
            return -1;
        // LRI2K has 64 blocks and frame type 0x14. Only the 5-byte record layout is accepted: 5 +
        // 315 = 320 = 64*5 bytes.
        if (pEndBlock == (byte)0xFF)
            pEndBlock = (byte)63;

        // Initialisation du buffer
        tempBuffer[0] = (byte)0xDE; tempBuffer[1] = (byte)0x00; tempBuffer[2] = (byte)0x07; tempBuffer[3] = (byte)0x81;
        tempBuffer[4] = (byte)0x00; tempBuffer[5] = (byte)0x04; tempBuffer[6] = (byte)0x00; tempBuffer[7] = (byte)0x14;
        tempBuffer[8] = (byte)0x00; tempBuffer[9] = (byte)0xFF;

        // On envoi la commande
        int vReturn;					// Valeur de retour de la methode
        if (write(tempBuffer, 10) < 0)
            vReturn = -2;
        else
        {
            // On va attendre 30s qu'un type de tag soit lu

            // LRI2K détecté ?
            if (read(tempBuffer, 0, 3, 30000) == 3)
            {
                if (tempBuffer[0]==(byte)0x00 && tempBuffer[1]==(byte)0x04)
                {	// LRI2K
                    // On lit la longueur de la data
                    byte vNbrBytesDataReturned = tempBuffer[2];
                    pReceivedData[0] = vNbrBytesDataReturned;				// On va d'abord récupérer la data
                    if (read(pReceivedData, 1, vNbrBytesDataReturned, 30000) != vNbrBytesDataReturned)
                        vReturn = -4;
                    else
                    {
                        if (read(tempBuffer, 0, 1, 30000) != 1 || tempBuffer[0] != (byte)0x14)
                            vReturn = -5;
                        else
                        {
                            // On lit la trame qui correspond soit à un blocage, soit à la data
                            if (read(tempBuffer, 0, 5, 30000) != 5 || (tempBuffer[0]==(byte)0xDE && tempBuffer[1]==(byte)0x00
                                    && tempBuffer[2]==(byte)0x02 && tempBuffer[3]==(byte)0x81 && tempBuffer[4]==(byte)0x00))
                                vReturn = -6;
                            else
                            {
                                // On attend les données à lire
                                if (read(tempBuffer, 5, 315, 1000) == 315)
                                {
                                    for (int i=pStartBlock;i<=pEndBlock;i++)
                                        System.arraycopy(tempBuffer, 1+i*(4+1), pReceivedData, 1+vNbrBytesDataReturned+(i-pStartBlock)*4, 4);
                                    // The closing frame is drained without checking it, unlike the
                                    // iCode and HFI reads, which test it to choose a layout.
                                    read(tempBuffer, 0, 5, 5000);
                                    vReturn=0;
                                }
                                else
                                    vReturn = -7;
                            }
                        }
                    }
                }
                else
                    vReturn = -3;
            }
            else
                vReturn = -3;
        }

        return vReturn;
    }

    /**
     * Model-9 LRI2K read with 64 blocks and frame type 0x14, reading the whole body after its
     * header in one piece.
     */
    private int OrkanReadLri2K(byte pStartBlock, byte pEndBlock, byte[] pReceivedData)
    {
        // Filtrage de données
        if (pStartBlock > (byte)63 || (pEndBlock > (byte)63 && pEndBlock != (byte)0xFF))
            return -1;
        if (pEndBlock == (byte)0xFF)
            pEndBlock = (byte)63;

        // Initialisation du buffer
        tempBuffer[0] = (byte)0x02; tempBuffer[1] = (byte)0xf2; tempBuffer[2] = (byte)0x00; tempBuffer[3] = (byte)0x05;
        tempBuffer[4] = (byte)0x00; tempBuffer[5] = (byte)0x04; tempBuffer[6] = (byte)0x14; tempBuffer[7] = (byte)0x00;
        tempBuffer[8] = (byte)0xFF;

        int vReturn;					// Valeur de retour de la methode
        if (write(tempBuffer, 9) < 0)
            vReturn = -2;
        else
        {
            if (read(tempBuffer, 0, 4, 5000) == 4)
            {
                if (tempBuffer[2]==(byte)0x00 && tempBuffer[3]==(byte)0x01)
                    vReturn = -3;
                else
                {
                    // On va devoir prendre dans le buffer
                    int vPacketSize = (256*unsignedByteToInt(tempBuffer[2]) + unsignedByteToInt(tempBuffer[3]));
                    if (read(tempBuffer, 0, vPacketSize, 2000) != vPacketSize)
                        vReturn = -4;
                    else
                    {
                        vReturn = 0;
                        if (tempBuffer[0]!=(byte)0x00 || tempBuffer[1]!=(byte)0x04 || tempBuffer[2]!=(byte)0x14)
                            vReturn = -5;
                        else
                        {
                            // On range data UID
                            System.arraycopy(tempBuffer, 3, pReceivedData, 0, 1+tempBuffer[3]);
                            // On range les data
                            int vOffsetLecture = 1+tempBuffer[3]+3;
                            // 5-byte records with data at offset 1, copied by absolute block index
                            // like the other family-4 model-9 reads.
                            for (int i=pStartBlock;i<=pEndBlock;i++)
                                System.arraycopy(tempBuffer, vOffsetLecture+(i*(1+4))+1, pReceivedData, pReceivedData[0]+1+(i-pStartBlock)*4, 4);
                        }
                    }
                }
            }
            else
                vReturn = -3;
        }

        return vReturn;
    }

    // ##########################################################################
    // ############################### Lecture Data Desfire ##############################
    // ##########################################################################
    public int ReadDesfireData(int pMasterAppID, byte nFileID, byte nKeyNo, byte nKeyType, byte[] pDesfireReadKey, byte[] pReceivedData, int nNumberOfReadData, int nOffset)
    {
        // A tout hasard, on vide le buffer

        while (read(tempBuffer, 0, 100, 300) > 0);
        // Same drain-and-clear preamble as ReadTagData. The request asks for a DESFire file with
        // family 1 and type 4, then sends a 4-byte application ID, the file ID, a 4-byte offset, a
        // 4-byte count, the key number, the key type and an optional key.
        for (int i=0;i<INPUTARRAYSIZE;i++) tempBuffer[i] = (byte)0;

        try
        {
            obsaraService.setRawMode(true);
        }
        catch (RemoteException e)
        {
            return -100;
        }

        // Counts above 2048 are refused with -1, except 0xFFFF, which is encoded below as FF FF FF
        // FF instead of as a real count.
        if (nNumberOfReadData > 2048 && nNumberOfReadData != 0xFFFF)
            return -1;

        // On va préparer la commande
        tempBuffer[0] = (byte)0x02;
        tempBuffer[1] = (byte)0xF2;
        tempBuffer[2] = (byte)0x00;

        // Byte 3 is the length of everything after the 4-byte header and depends on the key. Key
        // type 2 gives 0x2A = 42 with its 24-byte key (the frame ends at 22+24 = 46 = 42+4). Types
        // 1 and 3 give 0x22 = 34 with 16 bytes (38), and any other type gives 0x12 = 18 with no
        // key (22).
        if (nKeyType==0x02)
            tempBuffer[3] = (byte)0x2A;					// Command length
        else if (nKeyType==0x01 || nKeyType==0x03)
            tempBuffer[3] = (byte)0x22;
        else
            tempBuffer[3] = (byte)0x12;

        tempBuffer[4] = (byte)0x00;
        tempBuffer[5] = (byte)0x01;
        tempBuffer[6] = (byte)0x04;						// Type de tag : DESFire

        // The application ID goes out big-endian: 0x00A1B2C3 gives 00 A1 B2 C3. For negative IDs
        // the % still yields a value congruent modulo 256, so the byte cast keeps the right low
        // byte.
        tempBuffer[7] = (byte)((pMasterAppID>>24)%256);
        tempBuffer[8] = (byte)((pMasterAppID>>16)%256);
        tempBuffer[9] = (byte)((pMasterAppID>>8)%256);
        tempBuffer[10] = (byte)(pMasterAppID%256);		// Application ID
        tempBuffer[11] = nFileID;
        tempBuffer[12] = (byte)0x00;		// Offset
        tempBuffer[13] = (byte)0x00;		// Offset
        // Only the low 16 bits of nOffset are encoded, and the upper two offset bytes are always
        // 0. Example: 300 gives 00 00 01 2C.
        tempBuffer[14] = (byte)(nOffset/0x100);		// Offset
        tempBuffer[15] = (byte)(nOffset%0x100);		// Offset
        // For 0xFFFF the first two count bytes also become 0xFF, giving FF FF FF FF; any other
        // count is 00 00 followed by its two bytes.
        tempBuffer[16] = (byte)((nNumberOfReadData==0xFFFF)?0xFF:0x00);		// Number of read data
        tempBuffer[17] = (byte)((nNumberOfReadData==0xFFFF)?0xFF:0x00);		// Number of read data
        tempBuffer[18] = (byte)(nNumberOfReadData/0x100);		// Number of read data
        tempBuffer[19] = (byte)(nNumberOfReadData%0x100);		// Number of read data
        tempBuffer[20] = nKeyNo;
        tempBuffer[21] = nKeyType;
        // pDesfireReadKey needs at least 24 bytes for key type 2 and 16 for types 1 and 3. Other
        // key types send no key and never touch the array.
        if (nKeyType == (byte)0x02)
            System.arraycopy(pDesfireReadKey, 0, tempBuffer, 22, 24);
        else if (nKeyType == (byte)0x01 || nKeyType == (byte)0x03)
            System.arraycopy(pDesfireReadKey, 0, tempBuffer, 22, 16);

        // A priori, la commande est correcte, on l'envoi
        int vReturn;
        // Frame length is byte 3 plus the 4 header bytes. Example: 22 bytes without a key.
        if (write(tempBuffer, tempBuffer[3] + 4) < 0)
            vReturn = -2;
        else
        {
            // On va devoir attendre la réponse suite à exécution de la commande
            if (read(tempBuffer, 0, 4, 5000) != 4)
                vReturn = -3;
            else if (tempBuffer[2]==(byte)0x00 && tempBuffer[3]==(byte)0x01)
                vReturn = -3;
            else
            {
                // On va devoir prendre dans le buffer
                int vPacketSize = unsignedByteToInt(tempBuffer[2])*256 + unsignedByteToInt(tempBuffer[3]);
                // The reply follows the model-9 pattern: a 4-byte header within 5 s, where a
                // length of 1 means a bare status reply (-3), then the body within 2 s, which must
                // start 00 01 04.
                if (read(tempBuffer, 0, vPacketSize, 2000) != vPacketSize)
                    vReturn = -4;
                else if (tempBuffer[0]!=(byte)0x00 || tempBuffer[1]!=(byte)0x01 || tempBuffer[2]!=(byte)0x04)
                    vReturn = -5;
                else
                {
                    // On a réussi à lire, on va maintenant récupérer l'UID & la data
                    // Tout d'abord, on va ranger le UID
                    if (tempBuffer[3] < 0 || tempBuffer[3]+1 > pReceivedData.length)
                        vReturn = -6;
                    else
                    {
                        // Copies the UID length byte and the UID, so pReceivedData[0] is the UID
                        // length n. The check above gives -6 for a negative n, which comes from a
                        // length byte above 127, or for an array too small to hold it.
                        System.arraycopy(tempBuffer, 3, pReceivedData, 0, tempBuffer[3]+1);
                        // On récupère le ReadFileData
                        int vIndexData = tempBuffer[3]+4;
                        // vIndexData is the first byte after the UID. Six bytes further sits a
                        // big-endian data count, and the copy takes that count plus the two count
                        // bytes themselves. Example: n = 7 and count 0x0010 copy 18 bytes from
                        // tempBuffer[17] to pReceivedData[8..25], two count bytes then 16 data
                        // bytes.
                        int vNbrOfDataToCopy = (unsignedByteToInt(tempBuffer[vIndexData+6])*256 + unsignedByteToInt(tempBuffer[vIndexData+7]));
                        // Both the source range within INPUTARRAYSIZE and the destination range
                        // within pReceivedData are checked before copying, so an oversized count
                        // gives -6 instead of an exception.
                        if (vIndexData+6+vNbrOfDataToCopy+2 > INPUTARRAYSIZE || pReceivedData[0]+1+vNbrOfDataToCopy+2 > pReceivedData.length)
                            vReturn = -6;
                        else
                        {
                            System.arraycopy(tempBuffer, vIndexData+6, pReceivedData, pReceivedData[0]+1, vNbrOfDataToCopy+2);
                            vReturn = 0;	// Code de succès
                        }
                    }
                }
            }
        }
        try
        {
            // Raw mode is cleared after every outcome that got this far, and a failure here
            // returns -101 instead of the read result.
            obsaraService.setRawMode(false);
        }
        catch (RemoteException e)
        {
            return -101;
        }

        return vReturn;
    }

    // ##########################################################################
    // ############################### Ecriture Data Desfire ##############################
    // ##########################################################################
    public int WriteDesfireData(int pMasterAppID, byte nFileID, byte nKeyNo, byte nKeyType, byte[] pDesfireWriteKey, byte[] pData, int nNumberOfDataToWrite, int nOffset)
    {
        // A tout hasard, on vide le buffer

        while (read(tempBuffer, 0, 100, 300) > 0);
        // Same preamble as ReadDesfireData. The frame carries 0xF4 in byte 1, as in
        // OrkanWriteTagData, instead of 0xF2, and uses a two-byte length.
        for (int i=0;i<INPUTARRAYSIZE;i++) tempBuffer[i] = (byte)0;

        try
        {
            obsaraService.setRawMode(true);
        }
        catch (RemoteException e)
        {
            return -100;
        }

        if (nNumberOfDataToWrite > 2048 && nNumberOfDataToWrite != 0xFFFF)
            return -1;

        // On va préparer la commande
        tempBuffer[0] = (byte)0x02;
        tempBuffer[1] = (byte)0xF4;

        // The length covers everything after the 4-byte header: the 18 fixed bytes at indices 4 to
        // 21, plus 24 or 16 key bytes, plus the data. Example: key type 1 with 20 bytes gives
        // 34+20 = 54 (0x00, 0x36) and a 58-byte frame.
        if (nKeyType==0x02)
        {
            tempBuffer[2] = (byte)(((42+nNumberOfDataToWrite))/0x100);				// Command length
            tempBuffer[3] = (byte)(((42+nNumberOfDataToWrite))%0x100);
        }
        else if (nKeyType==0x01 || nKeyType==0x03)
        {
            tempBuffer[2] = (byte)(((34+nNumberOfDataToWrite))/0x100);				// Command length
            tempBuffer[3] = (byte)(((34+nNumberOfDataToWrite))%0x100);
        }
        else
        {
            tempBuffer[2] = (byte)(((18+nNumberOfDataToWrite))/0x100);				// Command length
            tempBuffer[3] = (byte)(((18+nNumberOfDataToWrite))%0x100);
        }

        tempBuffer[4] = (byte)0x00;
        tempBuffer[5] = (byte)0x01;
        tempBuffer[6] = (byte)0x04;						// Type de tag : DESFire

        tempBuffer[7] = (byte)((pMasterAppID>>24)%256);
        tempBuffer[8] = (byte)((pMasterAppID>>16)%256);
        tempBuffer[9] = (byte)((pMasterAppID>>8)%256);
        tempBuffer[10] = (byte)(pMasterAppID%256);		// Application ID
        tempBuffer[11] = nFileID;
        tempBuffer[12] = (byte)0x00;		// Offset
        tempBuffer[13] = (byte)0x00;		// Offset
        tempBuffer[14] = (byte)(nOffset/0x100);		// Offset
        tempBuffer[15] = (byte)(nOffset%0x100);		// Offset
        tempBuffer[16] = (byte)0x00;		// Length of data to write
        tempBuffer[17] = (byte)0x00;		// Length of data to write
        tempBuffer[18] = (byte)(nNumberOfDataToWrite/0x100);		// Length of data to write
        tempBuffer[19] = (byte)(nNumberOfDataToWrite%0x100);		// Length of data to write
        tempBuffer[20] = nKeyNo;
        tempBuffer[21] = nKeyType;
        // Data follows the key directly, at 46, 38 or 22 depending on key length. pData must hold
        // nNumberOfDataToWrite bytes, or System.arraycopy throws an exception that is not caught
        // here.
        if (nKeyType == (byte)0x02)
        {
            System.arraycopy(pDesfireWriteKey, 0, tempBuffer, 22, 24);
            System.arraycopy(pData, 0, tempBuffer, 46, nNumberOfDataToWrite);
        }
        else if (nKeyType == (byte)0x01 || nKeyType == (byte)0x03)
        {
            System.arraycopy(pDesfireWriteKey, 0, tempBuffer, 22, 16);
            System.arraycopy(pData, 0, tempBuffer, 38, nNumberOfDataToWrite);
        }
        else
            System.arraycopy(pData, 0, tempBuffer, 22, nNumberOfDataToWrite);

        // A priori, la commande est correcte, on l'envoi
        int vReturn;
        // The total is rebuilt from bytes 2-3 through unsignedByteToInt, so a length byte above
        // 127 is not misread as negative.
        if (write(tempBuffer, unsignedByteToInt(tempBuffer[2])*256 + unsignedByteToInt(tempBuffer[3]) + 4) < 0)
            vReturn = -2;
        else
        {
            // On va devoir attendre la réponse suite à exécution de la commande
            if (read(tempBuffer, 0, 5, 5000) != 5)
                vReturn = -3;
            else if (tempBuffer[0]!=(byte)0x02 || tempBuffer[1]!=(byte)0xF4 || tempBuffer[2]!=(byte)0x00 || tempBuffer[3]!=(byte)0x01 || tempBuffer[4]!=(byte)0x01)
                vReturn = -3;
            else
                vReturn = 0;	// Code de succès
        }
        // Success needs the exact 5-byte acknowledgement 02 F4 00 01 01 within 5 s, the same one
        // OrkanWriteTagData waits for, and any other reply gives -3. Raw mode is then cleared,
        // with -101 if that fails.
        try
        {
            obsaraService.setRawMode(false);
        }
        catch (RemoteException e)
        {
            return -101;
        }

        return vReturn;
    }

    // ##########################################################################
    // ############################## MINI-PINCE ################################
    // ##########################################################################

    /** Réception du Callback de la mini-pince. Va placer la donnée reçue dans la tableau et quitter la methode
     *
     * @param pData : data à lire
     */
    public void onReceivedData(byte[] pData)
    {
        // Appends while holding the lock on this, the same lock read holds while taking bytes, so
        // a take never overlaps an append. putBytes drops a chunk whole if it does not fit in the
        // remaining FIFO space, and a null pData throws NullPointerException.
        synchronized(this)
        {
            // On va mettre le résultat dans le buffer et sortir de la methode
            putBytes(pData, pData.length);
        }
    }

    private int read(byte[] v_ReturnBuffer, int v_ReturnBufferOffset, int v_SizeToRead, int v_TimeOut)
    {
        // Returns once at least v_SizeToRead bytes are buffered or v_TimeOut ms have passed,
        // checking every 200 ms, so waits round up to the next 200 ms step. It then takes
        // min(buffered, requested) bytes, so a partial reply returns a smaller count and -1 means
        // nothing arrived at all. Example: asking for 5 with 3 buffered waits the full timeout and
        // returns 3.
        final long v_MiliSecond = System.currentTimeMillis();
        while (true)
        {
            if (bufferedDataSize >= v_SizeToRead)
                break;
            if (System.currentTimeMillis()>=v_MiliSecond+v_TimeOut)
                break;
            try
            {
                // Interruptions are swallowed and polling goes on until the method's own timeout;
                // the interrupt flag is not restored.
                Thread.sleep(200);
            }
            catch (InterruptedException e)
            {}
        }
        synchronized(this)
        {
            if (bufferedDataSize != 0)
            {
                int v_NbOfReadbytes = Math.min(bufferedDataSize, v_SizeToRead);
                // A single byte goes through getByte and larger counts through getBytes. Both
                // shift the remaining bytes to the front of intBuffer.
                if (v_NbOfReadbytes > 1)
                    getBytes(v_ReturnBuffer, v_ReturnBufferOffset, v_NbOfReadbytes);
                else
                    v_ReturnBuffer[v_ReturnBufferOffset] = getByte();
                return v_NbOfReadbytes;
            }
        }
        return -1;
    }

    /** Ecriture des commandes vers la mini-pince
     *
     * @param v_WriteBuffer : données à écrire vers la mini-pince
     * @param v_WriteSize : nombre de bytes à écrire
     * @return -3 si erreur de transmission, sinon la valeur retournée par rawWrite
     */
    private int write(byte[] v_WriteBuffer, int v_WriteSize)
    {
        try
        {
            // Always writes from offset 0 of the given array. Callers pass tempBuffer with the
            // frame at its start and only test whether the result is negative.
            return obsaraService.rawWrite(v_WriteBuffer,0,v_WriteSize);
        }
        catch (RemoteException e)
        {
            return -3;
        }
    }

    private void putBytes(byte[] v_Input, int v_NbOfReadBytes)
    {
        // Accepts a chunk only if it fits entirely. Example: with 3990 bytes buffered, a 20-byte
        // chunk exceeds the 10 free bytes and is discarded without notice, while a 10-byte chunk
        // fills the FIFO exactly.
        if (v_NbOfReadBytes <= INPUTARRAYSIZE - bufferedDataSize)
        {
            System.arraycopy(v_Input, 0, intBuffer, bufferedDataSize, v_NbOfReadBytes);
            bufferedDataSize+=v_NbOfReadBytes;
        }
    }

    private byte getByte()
    {
        // Takes the front byte and shifts the rest down by one. At least one byte must be
        // buffered, which read ensures by checking bufferedDataSize first.
        final byte v_Return = intBuffer[0];
        System.arraycopy(intBuffer, 1, intBuffer, 0, bufferedDataSize-1);
        bufferedDataSize--;
        return v_Return;
    }

    private void getBytes(byte[] v_Output, int v_Offset, int v_NbOfReadBytes)
    {
        // Copies the first v_NbOfReadBytes bytes out, then moves the rest to the front. Example:
        // with 10 bytes buffered and 4 taken, the remaining 6 move from index 4 to 0.
        System.arraycopy(intBuffer, 0, v_Output, v_Offset, v_NbOfReadBytes);
        bufferedDataSize -= v_NbOfReadBytes;
        System.arraycopy(intBuffer, v_NbOfReadBytes, intBuffer, 0, bufferedDataSize);
    }

    private static int unsignedByteToInt(byte b)
    {
        // Masks with 0xFF so a byte reads as 0 to 255: (byte)0xC8 gives 200 instead of -56. This
        // matters wherever two length bytes are combined as high*256 + low.
        return (int) b & 0xFF;
    }
}
