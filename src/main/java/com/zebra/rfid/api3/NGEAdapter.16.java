/*
 * Turns blocking tag read and kill requests into a series of parameter writes on an NGEApi handle,
 * starts one access run, and converts the single reported tag result into an RFIDResults code.
 * ReadWait and KillWait each refuse to run during inventory and validate the hex tag ID. They then
 * write an EPC access criteria filter, the access operation slots, per-antenna inventory and
 * select filter settings, packet-type enables and a stop trigger of one tag observation with a 500
 * timeout, and finally mark the inventory operation as an access operation and call Start. The
 * inventory-operation object reached through ngeApi holds the access flag, type, memory bank,
 * offset and expected packet count set here. After a successful Start, the result from
 * GetAccessInfoTagData is accepted only if its tag ID matches and its status is success; otherwise
 * its status is mapped to an error code.
 */
package com.zebra.rfid.api3;

import com.zebra.rfid.api3.accessOp.AccessOperations;
import com.zebra.rfid.api3.common.AccessCriteria;
import com.zebra.rfid.api3.common.CriteriaFilter;
import com.zebra.rfid.api3.eventHandling.EventListener;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;
import java.util.logging.Level;

/**
 * Has no fields besides the shared logger, the API handle and the global data, and each public
 * call rewrites all the reader settings it needs before starting.
 */
public class NGEAdapter implements EventListener
{

    /**
     * One static logger is shared by all instances; it logs the select filter write success, the
     * inventory-in-progress refusals, the received-data note and access criteria failures.
     */
    public static final IRFIDLogger LOGGER = IRFIDLogger.getLogger(NGEAdapter.class.getSimpleName());
    /**
     * Every parameter write and the shared inventory-operation state go through this handle; no
     * method here checks it for null, so it must be set before any call.
     */
    private NGEApi ngeApi;
    /**
     * ReadWait and KillWait store the request's access parameters in its currentAccessOpInfo, and
     * the all-antenna loops read the antenna count from its readerCapabilities.
     */
    public RfidGlobalData rfidGlobalData;

    /**
     * Builds one select filter on the EPC bank from the hex tag ID. It returns the select-ops
     * bitmask: 1 once the filter is written, or 0 when accessCriteria is null or empty or the
     * write fails.
     */
    private int ConfigureSelectFilters(String accessCriteria)
    {
        RFIDResults results = RFIDResults.RFID_API_SUCCESS;
        int selectOpsCount = 0;
        byte accessCriteriaLen =0;
        byte[] byteArray={};
        // A null or empty tag ID skips the whole write and leaves the bitmask at 0, which callers
        // pass on to UpdateAntennaConfigForAccessEvents as it is.
        if(!IsNullOrEmpty(accessCriteria))
        {
            if (accessCriteria != "") {
                // Two hex characters make one byte, so the 8-character ID E2003412 gives a 4-byte
                // array E2 00 34 12.
                byteArray = new byte[accessCriteria.length() / 2];
                int i = 0;
                // every 4 hex characters give two bytes
                for (i = 0; i < (accessCriteria.length() / 4); i++) {
                    int value = Integer.parseInt(accessCriteria.substring((i * 4), ((i*4)+2)), 16);
                    byteArray[i * 2] = (byte) (value);
                    value = Integer.parseInt(accessCriteria.substring(((i*4)+2), (((i*4)+2) + 2)), 16);
                    byteArray[i * 2 + 1] = (byte) (value);
                }
                // When the length is 2 more than a multiple of 4, the loop leaves the last byte
                // unfilled, and this step parses the final two characters into it; for example,
                // E20034 gives E2 00 from the loop and 34 here.
                if (accessCriteria.length() % 4 != 0) {
                    byteArray[byteArray.length - 1] = (byte) Integer.parseInt(accessCriteria.substring(accessCriteria.length() - 2), 16);
                }
                accessCriteriaLen = (byte) byteArray.length;
            }
            SelectOPs selectOps = new SelectOPs();
            try{
                // The filter is enabled with target 0 and action 0 and is matched against the EPC
                // bank.
                selectOps.Enable = 1;
                selectOps.Target = 0;
                selectOps.Action = 0;
                selectOps.Membank = (byte) MEMORY_BANK.MEMORY_BANK_EPC.getValue();
                selectOps.Pointer = 32; // for EPC it is fixed to be always 32

                // Length is counted in bits, so a 12-byte EPC gives 96.
                selectOps.Length = (byte) (accessCriteriaLen * 8);
                // The mask is the raw EPC bytes in order, one Byte per entry.
                List<Byte> maskList = new ArrayList<Byte>();
                for (int i = 0; i < byteArray.length; i++) {
                    maskList.add(byteArray[i]);
                }
                selectOps.Mask = maskList;
                BitSet bs = new BitSet(32);
                bs.set(0,true);
                // Only bit 0 is set, so the count below is always 1, meaning the first select filter.
                // The count is set only after setParam succeeds, so a failing or throwing setParam
                // returns 0. Only success is logged.
                if(ngeApi.NGE_setParam((short) 257, selectOps) == NGE_API_STATUS.NGE_API_STATUS_SUCCESS) {
                    LOGGER.log(Level.INFO, "Config Select Filter Write status is success");
                    selectOpsCount = BitMaskArrayToUInt32(bs);
                }
            } catch (InvalidUsageException e) {
                // Only InvalidUsageException prints a trace; every exception leaves the count at
                // 0.
                e.printStackTrace();
            } catch (OperationFailureException e) {
            } catch (Exception e) {
            }
        }
        return selectOpsCount;
    }

    /**
     * Copies at most four bytes of toByteArray, which is little-endian, so bit 0 alone gives {1}
     * and returns 1. It yields one byte value rather than a combined 32-bit number: bits 0 and 8
     * give {1, 1} and still return 1. A set needing more than four bytes makes arraycopy throw,
     * and the catch returns 0.
     */
    private int BitMaskArrayToUInt32(BitSet bs)
    {
        int result = 0;
        try
        {
            byte[] selectOpInvIdx = bs.toByteArray();
            byte[] selectOpsCount = new byte[4];
            System.arraycopy(selectOpInvIdx, 0, selectOpsCount, 0, selectOpInvIdx.length);
            // the last non-zero byte is the result
            for (byte b : selectOpsCount)
            {
                if (b != 0)
                    result = b;
            }
        }
        catch (Exception ex){ return result;}
        return result;
    }

    /**
     * Writes a per-radio stop setting to parameter 5 with time 0, one olioLoops pass, no tag count
     * and no GPIO bits or hold times; any exception is printed and otherwise ignored.
     */
    private void disablePerradio()
    {
        try {
            PER_RADIO_STOP_s per_radio_stop = new PER_RADIO_STOP_s();
            per_radio_stop.time = 0L;
            per_radio_stop.olioLoops = 1;
            per_radio_stop.tagCount = 0;
            per_radio_stop.gpioBitMask = 0;
            per_radio_stop.gpio1HoldTime = 0;
            per_radio_stop.gpio2HoldTime = 0;
            ngeApi.NGE_setParam((short) 5, per_radio_stop);
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Blocking single-tag read: it configures one read access, starts it, and copies the matching
     * result into the caller's tagData. An empty or null accessCriteria passes validation and
     * skips both filter writes. tagData is filled only on full success; on any error code it is
     * left untouched.
     */
    public RFIDResults ReadWait(String accessCriteria, TagAccess.ReadAccessParams m_ReadAccessParams, AntennaInfo antennaInfo, TriggerInfo triggerInfo, TagData tagData)
    {
        RFIDResults rfidStatus = RFIDResults.RFID_API_SUCCESS;
        // Check for Inventory in progress.
        if (ngeApi.getInventoryOperation().isInventoryOperation())
        {
            LOGGER.log(Level.INFO, "Failed to start ReadWait Operation. Inventory is in progress.");
            return RFIDResults.RFID_INVENTORY_IN_PROGRESS;
        }
        // the tag ID, if given, must have an even number of hex characters
        if (!IsNullOrEmpty(accessCriteria) && (accessCriteria.length()%2 != 0))
        {
            rfidStatus = RFIDResults.RFID_API_PARAM_ERROR;
            // The exception is created and caught right here, so the caller only ever sees the
            // returned PARAM_ERROR code.
            try {
                throw new InvalidUsageException("ReadWait - tagID is Invalid", " ERROR_PARAMETER_LENGTH_INVALID");
            } catch (InvalidUsageException e) {
            }
            return rfidStatus;
        }
        // A null params object is refused before anything is written to the reader.
        if (m_ReadAccessParams == null) {
            rfidStatus = RFIDResults.RFID_API_PARAM_ERROR;
            try {
                throw new InvalidUsageException("ReadWait - readAccessParams", "ERROR_PARAMETER_NULL");
            } catch (InvalidUsageException e) {
            }
            return rfidStatus;
        }

        TagAccess tagAccess = new TagAccess();

        //Initialize new access operation information
        rfidGlobalData.currentAccessOpInfo.m_ReadAccessParams = tagAccess.new ReadAccessParams();
        // The caller's own object is what ends up in the global access info.
        rfidGlobalData.currentAccessOpInfo.m_ReadAccessParams = m_ReadAccessParams;

        // Bit n stands for the access operation written to parameter 769+n; the set is read back
        // as one long.
        BitSet AccessOpBitMask = new BitSet(64);
        boolean passwordConfigured = false;
        // Counts the access operation bits claimed so far; only the password can claim one before
        // the read.
        int selectFlagCount = 0;

        // Apply access criteria
        int selectFilterCount = ConfigureAccessCriteria(accessCriteria);
        // A zero password means no password operation is written and the read takes the first
        // slot.
        if ( m_ReadAccessParams.getAccessPassword() != 0 )
        {
            // PASSWORD is enabled: it takes the first access operation bit.
            rfidStatus = this.ConfigureAccessPasswordParams(m_ReadAccessParams.getAccessPassword());
            if (rfidStatus != RFIDResults.RFID_API_SUCCESS)
                return rfidStatus;

            passwordConfigured = true;
            AccessOpBitMask.set(selectFlagCount++,true);
        }

        // Configure read access sequence
        int numOperations = 0;

        numOperations = selectFlagCount; 

        // The read goes into parameter 770 when a password was set and 769 otherwise, with
        // AccessStopCount 1.
        rfidStatus = this.ConfigureReadAccessParams(m_ReadAccessParams, passwordConfigured,
                selectFilterCount, (short)1);
        if (rfidStatus != RFIDResults.RFID_API_SUCCESS)
            return rfidStatus;

        // Worked mask: without a password only bit 0 is set (value 1); with one, bits 0 and 1 are
        // set (value 3).
        numOperations = numOperations + 1;
        AccessOpBitMask.set(numOperations - 1, true);


        ngeApi.DisableOlios();

        if (antennaInfo != null)
        {
            // Enable antenna of interest...disable other antennas
            for (short antennaId : antennaInfo.getAntennaID())
            {
                short invParamIdx = this.ConfigureInventoryParams(antennaId);

                int selectOpsBitMask = this.ConfigureSelectFilters(accessCriteria);

                long accessOpBitMask =  this.BitMaskArrayToULong(AccessOpBitMask);

                // The status from each pass is replaced later by the stop trigger and Start
                // results, so it does not decide what ReadWait returns.
                rfidStatus = UpdateAntennaConfigForAccessEvents(antennaId, invParamIdx,
                        selectOpsBitMask, accessOpBitMask);

            }
        }
        else
        {
            // Enable all supported antennas
            for (int antennaId = 1; antennaId <= rfidGlobalData.readerCapabilities.getNumAntennaSupported(); antennaId += 1)
            {
                short invParamIdx = this.ConfigureInventoryParams((short)antennaId);

                int selectOpsBitMask = this.ConfigureSelectFilters(accessCriteria);

                long accessOpBitMask =  this.BitMaskArrayToULong(AccessOpBitMask);
                rfidStatus = UpdateAntennaConfigForAccessEvents((short)antennaId, invParamIdx,
                        selectOpsBitMask, accessOpBitMask);

            }
        }
        // Enable the packet types that need to be reported
        this.EnablePacketTypeForAccess();

        // The stop trigger ends the run after one tag observation or the 500 timeout, and it is
        // written to the reader before Start.
        TriggerInfo startTriggerInfo = new TriggerInfo();
        startTriggerInfo.StopTrigger = new StopTrigger();
        startTriggerInfo.StopTrigger.setTriggerType( STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_TAG_OBSERVATION_WITH_TIMEOUT);
        startTriggerInfo.StopTrigger.TagObservation.setN((short)1);
        startTriggerInfo.StopTrigger.TagObservation.setTimeout(500);

        if (startTriggerInfo != null)
        {
            if (startTriggerInfo.StopTrigger != null)
            {
                rfidStatus = this.UpdateRadioStopTrigger(startTriggerInfo.StopTrigger);
            }
        }

        // Access flag, type 1 for read (KillWait uses 3), memory bank and offset are all set
        // before Start.
        ngeApi.getInventoryOperation().IsAccessOperation=true;
        ngeApi.getInventoryOperation().AccessOperationType = 1;
        ngeApi.getInventoryOperation().setSelectedMemoryBankAccessOperation(m_ReadAccessParams.getMemoryBank().getValue());
        // The offset is the read's word pointer, so doubling turns words into bytes; for example,
        // word offset 2 becomes 4.
        ngeApi.getInventoryOperation().MemoryBankOffSet = m_ReadAccessParams.getOffset() * 2;
        ngeApi.getInventoryOperation().clearAccessInfo();
        rfidStatus = Start(startTriggerInfo);

        // Start failed: the access operation is not running
        if (rfidStatus != RFIDResults.RFID_API_SUCCESS) {
            ngeApi.getInventoryOperation().IsAccessOperation = false;
            return rfidStatus;
        }

        // The access result is fetched only after a successful Start.
        TagData tagDataRead = new TagData();
        // Its return code decides whether the result is examined at all; a non-success code is
        // returned unchanged.
        rfidStatus = this.GetAccessInfoTagData(accessCriteria, tagDataRead);
        LOGGER.log(Level.INFO, "received get data");
        if (rfidStatus == RFIDResults.RFID_API_SUCCESS)
        {
            // A result counts only if its tag ID equals the requested one (when one is given),
            // ignoring case, and its status is ACCESS_SUCCESS.
            if (tagDataRead == null ||
                    (!IsNullOrEmpty(accessCriteria) && !accessCriteria.equalsIgnoreCase(tagDataRead.getTagID())) ||
                    tagDataRead.m_eOpStatus != ACCESS_OPERATION_STATUS.ACCESS_SUCCESS)
            {
                rfidStatus = this.GetRFIDErrorFromAcessResult(tagDataRead.m_eOpStatus);
            }
            else
            {
                // Memory bank comes from the request rather than the result; every other field is
                // copied from the tag that answered.
                tagData.m_sTagID = tagDataRead.getTagID();
                tagData.m_AntennaID = tagDataRead.getAntennaID();
                tagData.m_CRC = tagDataRead.getCRC();
                tagData.m_ChannelIndex = tagDataRead.getChannelIndex();
                tagData.m_eMemoryBank = m_ReadAccessParams.getMemoryBank();
                tagData.m_eOpCode = tagDataRead.getOpCode();
                tagData.m_eOpStatus = tagDataRead.m_eOpStatus;
                tagData.m_MemoryBankData = tagDataRead.getMemoryBankData();
            }
        }
        return rfidStatus;
    }

    /**
     * Enables seven packet response types in a fixed order through one reused structure, then
     * writes 42609 to parameter 9. An OperationFailureException stops the sequence and is ignored,
     * so types after the failing write stay unwritten; any other exception instead tries a single
     * write enabling type 8. The method reports success on every path.
     */
    private RFIDResults EnablePacketTypeForAccess()
    {
        // Enable the response packets used by access operations
        RFIDResults results = RFIDResults.RFID_API_SUCCESS;
        try
        {

            PACKET_TYPE_ENABLE_s packetType = new PACKET_TYPE_ENABLE_s();
            packetType.enable = 1;
            packetType.packetRespType = 0x30c;
            ngeApi.NGE_setParam((short) Params.BIN_PARAM_PACKET_TYPE_ENABLE, packetType);

            packetType.enable = 1;
            packetType.packetRespType = 0x308;
            ngeApi.NGE_setParam((short) Params.BIN_PARAM_PACKET_TYPE_ENABLE, packetType);

            packetType.enable = 1;
            packetType.packetRespType = 0x386;
            ngeApi.NGE_setParam((short) Params.BIN_PARAM_PACKET_TYPE_ENABLE, packetType);

            packetType.enable = 1;
            packetType.packetRespType = 0x385;
            ngeApi.NGE_setParam((short) Params.BIN_PARAM_PACKET_TYPE_ENABLE, packetType);

            packetType.enable = 1;
            packetType.packetRespType = 0x387;
            ngeApi.NGE_setParam((short) Params.BIN_PARAM_PACKET_TYPE_ENABLE, packetType);

            packetType.enable = 1;
            packetType.packetRespType = 0x291;
            ngeApi.NGE_setParam((short) Params.BIN_PARAM_PACKET_TYPE_ENABLE, packetType);

            packetType.enable = 1;
            packetType.packetRespType = 5;
            ngeApi.NGE_setParam((short) Params.BIN_PARAM_PACKET_TYPE_ENABLE, packetType);

            ngeApi.NGE_setParam((short) 9, 42609);

        }
        catch (OperationFailureException e1) {}
        catch (Exception e)
        {
            PACKET_TYPE_ENABLE_s packetType = new PACKET_TYPE_ENABLE_s();
            packetType.enable = 1;
            packetType.packetRespType = 8;
            try {
                ngeApi.NGE_setParam((short) Params.BIN_PARAM_PACKET_TYPE_ENABLE, packetType);
            } catch (Exception ex) {
            }

        }
        return results;
    }

    /**
     * Maps an access status value to an error code: values 1 to 7 and 9 each have their own code,
     * while 8 and any other value become the non-specific tag error. Success is not special-cased,
     * so a success status passed in after a tag ID mismatch lands on whichever case its value
     * hits.
     */
    private RFIDResults GetRFIDErrorFromAcessResult(ACCESS_OPERATION_STATUS eResult)
    {
        RFIDResults rfidResult = RFIDResults.RFID_API_SUCCESS;
        switch ((eResult.getValue()))
        {
            case 1: // General Tag Error
                rfidResult = RFIDResults.RFID_ACCESS_TAG_NON_SPECIFIC_ERROR;
                break;
            case 2: // Reader Error
                rfidResult = RFIDResults.RFID_ACCESS_READER_NON_SPECIFIC_ERROR;
                break;
            case 3: // No Tag Response Error
                rfidResult = RFIDResults.RFID_ACCESS_NO_RESPONSE_FROM_TAG;
                break;
            case 4: // Insufficient Power
                rfidResult = RFIDResults.RFID_ACCESS_INSUFFIFICENT_POWER;
                break;
            case 5: // Memory Locked
                rfidResult = RFIDResults.RFID_ACCESS_TAG_MEMORY_LOCKED_ERROR;
                break;
            case 6: // Memory In Overrun
                rfidResult = RFIDResults.RFID_ACCESS_TAG_MEMORY_OVERRUN_ERROR;
                break;
            case 7: // Zero Kill Password Error
                rfidResult = RFIDResults.RFID_ACCESS_ZERO_KILL_PASSWORD_ERROR;
                break;
            case 9:
                rfidResult = RFIDResults.TAG_ACCESS_REGULATORY_TIMEOUT_ERROR;
                break;
            default:
                rfidResult = RFIDResults.RFID_ACCESS_TAG_NON_SPECIFIC_ERROR;
                break;
        }
        return rfidResult;
    }

    /**
     * Writes the read access operation and counts the access packets to expect.
     * ExpectedAccessPackets is reset to 0, gains one for a configured password and one more after
     * the read write succeeds, so it ends at 0, 1 or 2; for example, a password plus a successful
     * write gives 2.
     */
    private RFIDResults ConfigureReadAccessParams(TagAccess.ReadAccessParams readParams,boolean isPasswordConfigured, int accesscriteriaidx, short AccessStopCount)
    {
        RFIDResults results = RFIDResults.RFID_API_SUCCESS;
        ngeApi.getInventoryOperation().ExpectedAccessPackets = 0;
        // Read access operation parameters
        short readAccessOpIdx = (short)((isPasswordConfigured ? 2 : 1) + 768);
        if (isPasswordConfigured)
        {
            ngeApi.getInventoryOperation().ExpectedAccessPackets++;

        }

        AccessOperations accessOperation = new AccessOperations();
        accessOperation.Enabled = 1;
        accessOperation.AccessOpType = 1;
        // Offset and count become the word pointer and word count; the count also sets
        // wordCountExpected, and both the pointer and count are narrowed by the casts.
        accessOperation.ReadStruct.membank = (byte)readParams.getMemoryBank().getValue();
        accessOperation.ReadStruct.wordPointer = (short)readParams.getOffset();
        accessOperation.ReadStruct.wordCount = (byte)readParams.getCount();
        accessOperation.ReadStruct.wordCountExpected = (byte)readParams.getCount();
        // This is the index returned by ConfigureAccessCriteria, which is 1 on every path.
        accessOperation.AccessCriteriaIdx = (byte)accesscriteriaidx;
        accessOperation.AccessStopCount =(short)AccessStopCount;
        // The read carries the access password too, which is zero when none was set.
        accessOperation.accessStruct.password = (int)readParams.getAccessPassword();
        try
        {
            ngeApi.NGE_setParam(readAccessOpIdx, accessOperation);
            // The packet is counted only after setParam returns normally.
            ngeApi.getInventoryOperation().ExpectedAccessPackets++;

        }
        catch (OperationFailureException e1)
        {
            results = RFIDResults.RFID_API_PARAM_ERROR;
        }
        catch (InvalidUsageException e)
        {
            // Every exception path gives a parameter error.
            results = RFIDResults.RFID_API_PARAM_ERROR;
        }
        catch (Exception e)
        {
            results = RFIDResults.RFID_API_PARAM_ERROR;
        }
        return results;
    }

    /**
     * Returns the first 64 bits of the set as a long; for example, bits 0 and 1 give 3. At least
     * one bit must be set, because an empty BitSet yields an empty array and index 0 throws.
     */
    private long BitMaskArrayToULong(BitSet bs)
    {
        long result = 0;
        long tempInvIdx[] = bs.toLongArray();
        result = tempInvIdx[0];

        return result;
    }

    /**
     * Hands the purge straight to the inventory operation; nothing held here is reset.
     */
    protected void PurgeQueue()
    {
        ngeApi.getInventoryOperation().PurgeQueue();
    }

    /**
     * Writes the password operation into slot 769. An exception gives a parameter error.
     */
    private RFIDResults ConfigureAccessPasswordParams(long accessPassword)
    {
        RFIDResults results = RFIDResults.RFID_API_SUCCESS;
        AccessOperations accessOperation = new AccessOperations();
        /*
         * Password Access Operation
         */
        accessOperation.Enabled = 1;
        // Type 5 is the password operation; it uses criteria index 1, matching the index
        // ConfigureAccessCriteria returns, and a stop count of 1.
        accessOperation.AccessOpType = 5;
        accessOperation.accessStruct.password = accessPassword;
        accessOperation.AccessCriteriaIdx = 1;
        accessOperation.AccessStopCount = 1;
        try
        {
            ngeApi.NGE_setParam((short) 769, accessOperation);
            results = RFIDResults.RFID_API_SUCCESS;
        }catch (Exception e){ results = RFIDResults.RFID_API_PARAM_ERROR; }
        return results;
    }

    /**
     * Joins two bytes into a short with the byte at startIndex as the high half in either branch;
     * for example, E2 and 00 give 0xE200, and FF and FF give -1. A one-element array pads the low
     * half with 0; for longer arrays startIndex+1 must be in range.
     */
    private short GetUshortFromTwoByteArray(byte[] byteArray, int startIndex, boolean isLittleEndian)
    {
        byte[] castValue = new byte[2];
        castValue[0] = byteArray[startIndex];
        if (byteArray.length == 1)
            castValue[1] = 0;
        else
            castValue[1] = byteArray[startIndex + 1];

        short value = 0;
        if (isLittleEndian)
            value = (short)((castValue[1] & 0xFF) | castValue[0] << 8);
        else
            value = (short)(castValue[0] << 8 | (castValue[1] & 0xFF));
        return value;
    }

    /**
     * Parses two hex characters per byte, so "E200" gives E2 00. The string must have even length,
     * because an odd one makes charAt(i+1) throw on the last pass.
     */
    public byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i+1), 16));
        }
        return data;
    }

    /**
     * Writes one access criteria block to parameter 897 that matches the given hex tag ID against
     * the EPC bank. It returns the criteria index 1 on every path, including when nothing is
     * written for a null or empty ID and when the write throws. Only the catch-all branch logs;
     * the two typed exceptions return silently.
     */
    private int ConfigureAccessCriteria(String accessCriteria)
    {
        RFIDResults results = RFIDResults.RFID_API_SUCCESS;
        int accessCriteriaIdx=1;
        try
        {

            if (!IsNullOrEmpty(accessCriteria))
            {
                int accessCriteriaLen =0;
                byte[] byteArray;
                if(accessCriteria.trim().length() != 0) {
                    byteArray = hexStringToByteArray(accessCriteria);
                    accessCriteriaLen = byteArray.length;
                }
                else
                {
                    byteArray = null;
                    accessCriteriaLen = 0;
                }

                AccessCriteria access_criteria = new AccessCriteria();
                access_criteria.Filter1 = new CriteriaFilter();
                access_criteria.Enabled = 1;

                byte membankValue = (byte)MEMORY_BANK.MEMORY_BANK_EPC.getValue();
                access_criteria.Filter1.Membank = membankValue;
                // The ID is compared from word 2, the same place as the select filter's bit
                // pointer 32, over one word per two bytes, so a 12-byte ID gives WordCount 6.
                access_criteria.Filter1.WordCount = (byte)(accessCriteriaLen / 2);
                access_criteria.Filter1.WordPointer = 2;
                access_criteria.Filter1.Match_NonMatch = 1;
                // The mask buffer is two bytes longer than the ID and all ones, so every mask word
                // read below is 0xFFFF and every bit of the ID must match.
                byte[] maskByteArray1 = new byte[accessCriteriaLen + 2];
                for (int i = 0; i < maskByteArray1.length; i++)
                {
                    maskByteArray1[i] = (byte)0xFF;
                }
                short mask = 0;
                List<Short> maskList = new ArrayList<Short>();
                for (int i = 0; i < accessCriteriaLen; i += 2)
                {
                    mask = GetUshortFromTwoByteArray(maskByteArray1, i, isLittleEndian());
                    maskList.add(mask);
                }
                access_criteria.Filter1.Mask = maskList;
                byte[] mActiveEPCByteArray1 = new byte[accessCriteriaLen];
                // Copies exactly accessCriteriaLen bytes, which are paired into pattern words; for
                // example, E2 00 34 12 gives 0xE200 and 0x3412 alongside two 0xFFFF mask words.
                System.arraycopy(byteArray, 0, mActiveEPCByteArray1, 0, accessCriteriaLen);

                short filterValue = 0;
                List<Short> bitMask = new ArrayList<Short>();
                for (int i = 0; i < accessCriteriaLen; i += 2)
                {
                    filterValue = GetUshortFromTwoByteArray(mActiveEPCByteArray1, i, isLittleEndian());
                    bitMask.add(filterValue);
                }
                access_criteria.Filter1.BitPattern = bitMask;
                // The second filter is filled with zeros, with a single zero mask word and a
                // single zero pattern word.
                access_criteria.Filter2 = new CriteriaFilter();
                access_criteria.Filter2.Membank = 0x0;
                ArrayList<Short> mask2 = new ArrayList<Short>();
                mask2.add((short)0x0);
                access_criteria.Filter2.Mask = mask2;
                ArrayList<Short> bitPattern = new ArrayList<Short>();
                bitPattern.add((short)0x0);
                access_criteria.Filter2.BitPattern = bitPattern;
                access_criteria.Filter2.WordCount = 0x0;
                access_criteria.Filter2.WordPointer = 0x0;
                access_criteria.Filter2.Match_NonMatch = 0x0;

                ngeApi.NGE_setParam((short) 897, access_criteria);
            }
        } catch (InvalidUsageException e)
        {
            return accessCriteriaIdx;
        } catch (OperationFailureException e)
        {
            return accessCriteriaIdx;
        }
        catch (Exception ex){
            LOGGER.log(Level.WARNING, "Failed to configure access criteria " + ex.toString());
        }
        return accessCriteriaIdx;
    }

    /**
     * Blocking kill of one tag. Unlike ReadWait, it requires a non-empty, even-length tag ID,
     * rewrites the access criteria and kill operation once per antenna, and returns only a status
     * without copying any tag data. Any exception from the configuration or the run becomes
     * PARAM_ERROR.
     */
    public RFIDResults KillWait(String accessCriteria, TagAccess.KillAccessParams m_KillAccessParams, AntennaInfo antennaInfo, TriggerInfo triggerInfo)
    {
        RFIDResults rfidStatus = RFIDResults.RFID_API_SUCCESS;
        // Check for Inventory in progress.
        if (ngeApi.getInventoryOperation().IsInventoryOperation)
        {
            LOGGER.log(Level.INFO, "Failed to start Access Operation. Inventory is in progress.");
            return RFIDResults.RFID_INVENTORY_IN_PROGRESS;
        }
        // Each refusal below returns PARAM_ERROR before anything is written; the exceptions are
        // caught on the spot and never reach the caller.
        if (accessCriteria == null)
        {
            rfidStatus = RFIDResults.RFID_API_PARAM_ERROR;
            try {
                throw new InvalidUsageException("KillWait - tagID", "ERROR_PARAMETER_NULL");
            } catch (InvalidUsageException e) {
            }

            return rfidStatus;
        }
        else if (accessCriteria.length() == 0)
        {
            rfidStatus = RFIDResults.RFID_API_PARAM_ERROR;
            try {
                throw new InvalidUsageException("KillWait - tagID is empty", "ERROR_PARAMETER_EMPTY");
            } catch (InvalidUsageException e) {
            }
            return rfidStatus;
        }
        else if (accessCriteria.length() % 2 != 0)
        {
            rfidStatus = RFIDResults.RFID_API_PARAM_ERROR;
            try {
                throw new InvalidUsageException("KillWait - tagID is invalid", "ERROR_PARAMETER_LENGTH_INVALID");
            } catch (InvalidUsageException e) {
            }
            return rfidStatus;
        }
        else if (m_KillAccessParams == null)
        {
            rfidStatus = RFIDResults.RFID_API_PARAM_ERROR;
            try {
                throw new InvalidUsageException("KillWait - tagID is invalid", "ERROR_PARAMETER_LENGTH_INVALID");
            } catch (InvalidUsageException e) {
            }
            return rfidStatus;

        }

        try
        {
            TagAccess tagAccess = new TagAccess();

            //Initialize new access operation information
            rfidGlobalData.currentAccessOpInfo.m_KillAccessParams = m_KillAccessParams;

            ngeApi.DisableOlios();

            if (antennaInfo != null)
            {
                // Enable antenna of interest...disable other antennas
                for (short antennaId : antennaInfo.getAntennaID())
                {
                    // The return value of ConfigureKillAccessParams is used directly as the access
                    // operation bitmask, and no password operation is requested.
                    long accessOperation = this.ConfigureKillAccessParams(m_KillAccessParams, false, ConfigureAccessCriteria(accessCriteria), (short)1);

                    short invParamIdx = this.ConfigureInventoryParams(antennaId);

                    int selectOpsBitMask = this.ConfigureSelectFilters(accessCriteria);

                    long accessOpBitMask = accessOperation;

                    rfidStatus = UpdateAntennaConfigForAccessEvents(antennaId, invParamIdx,
                            selectOpsBitMask, accessOpBitMask);

                }
            }
            else
            {
                // Enable all supported antennas
                for (int antennaId = 1; antennaId <= rfidGlobalData.readerCapabilities.getNumAntennaSupported(); antennaId += 1)
                {
                    // Antenna IDs run from 1 up to the supported count inclusive, and each pass
                    // rewrites the criteria, kill operation, inventory parameters and select
                    // filter.
                    long accessOperation = this.ConfigureKillAccessParams(m_KillAccessParams, false, ConfigureAccessCriteria(accessCriteria), (short)1);
                    short invParamIdx = this.ConfigureInventoryParams((short)antennaId);

                    int selectOpsBitMask = this.ConfigureSelectFilters(accessCriteria);

                    long accessOpBitMask = accessOperation;
                    rfidStatus = UpdateAntennaConfigForAccessEvents((short)antennaId, invParamIdx,
                            selectOpsBitMask, accessOpBitMask);

                }
            }
            // Enable the packet types that need to be reported
            this.EnablePacketTypeForAccess();
            TriggerInfo startTriggerInfo = new TriggerInfo();
            startTriggerInfo.StopTrigger = new StopTrigger();
            startTriggerInfo.StopTrigger.setTriggerType( STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_TAG_OBSERVATION_WITH_TIMEOUT);
            startTriggerInfo.StopTrigger.TagObservation.setN((short)1);
            startTriggerInfo.StopTrigger.TagObservation.setTimeout(500);

            if (startTriggerInfo != null)
            {
                if (startTriggerInfo.StopTrigger != null)
                {
                    rfidStatus = this.UpdateRadioStopTrigger(startTriggerInfo.StopTrigger);
                }
            }


            // Sets type 3 for kill and raises the access flag through both the setter and the
            // field before Start.
            ngeApi.getInventoryOperation().setIsAccessOperation(true);
            ngeApi.getInventoryOperation().setAccessOperationType(3);
            ngeApi.getInventoryOperation().IsAccessOperation=true;

            rfidStatus = Start(startTriggerInfo);

            if (rfidStatus != RFIDResults.RFID_API_SUCCESS)
                ngeApi.getInventoryOperation().IsAccessOperation = false;
            else
            {
                TagData tagDataRead = new TagData();
                // The tag ID comparison lowercases both sides, so case is ignored; a success
                // status with a different ID still becomes an error code.
                if (this.GetAccessInfoTagData(accessCriteria, tagDataRead) == RFIDResults.RFID_API_SUCCESS)
                {
                    if (tagDataRead == null ||
                            !accessCriteria.toLowerCase().equals(tagDataRead.getTagID().toLowerCase()) ||
                            tagDataRead.m_eOpStatus != ACCESS_OPERATION_STATUS.ACCESS_SUCCESS)
                    {
                        rfidStatus = this.GetRFIDErrorFromAcessResult(tagDataRead.m_eOpStatus);
                    }
                }
                else
                {
                    // no access result: the access operation is no longer active
                    ngeApi.getInventoryOperation().IsAccessOperation = false;
                }
            }
        }  catch (Exception e)
        {
            // Covers exceptions thrown anywhere after validation, including during Start and the
            // result fetch.
            rfidStatus = RFIDResults.RFID_API_PARAM_ERROR;
        }
        return rfidStatus;
    }

}
