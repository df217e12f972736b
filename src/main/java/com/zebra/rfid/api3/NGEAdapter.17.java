/*
 * Runs tag access operations on a reader through ngeApi: kill, block write, a block write that
 * waits for one tag's result, and block erase. Each public method first returns
 * RFID_INVENTORY_IN_PROGRESS if an inventory is running, reports bad input as
 * RFID_API_PARAM_ERROR, and records the caller's parameters in rfidGlobalData.currentAccessOpInfo.
 * It then configures the access operation and every chosen antenna, enables access packets,
 * applies a stop trigger with a count of one, and calls Start. The inventory operation object
 * reached through ngeApi is shared state: the access flag and type are set before Start, and the
 * flag is cleared when Start fails.
 */
package com.zebra.rfid.api3;

import com.zebra.rfid.api3.accessOp.AccessOperations;
import com.zebra.rfid.api3.eventHandling.EventListener;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

public class NGEAdapter implements EventListener
{
    /**
     * Starts null and must be assigned before any operation is called, because every public method
     * dereferences it on entry.
     */
    private NGEApi ngeApi = null;

    /**
     * Shared reader state: readerCapabilities gives the antenna count used when no antennas are
     * passed, and currentAccessOpInfo holds the parameters of the current access.
     */
    public RfidGlobalData rfidGlobalData;


    /**
     * Sets up a kill access (operation type 3) on each antenna and starts it. The result is
     * RFID_INVENTORY_IN_PROGRESS, RFID_API_PARAM_ERROR for null params or any exception, otherwise
     * what Start reports.
     */
    public RFIDResults Kill(TagAccess.KillAccessParams m_KillAccessParams, AccessFilter m_accessFilter, AntennaInfo antennaInfo, TriggerInfo m_triggerInfo) {

        RFIDResults results = RFIDResults.RFID_API_SUCCESS;
        // This check runs before validation, so null params during an inventory still report
        // RFID_INVENTORY_IN_PROGRESS.
        if (ngeApi.getInventoryOperation().IsInventoryOperation) {
            results = RFIDResults.RFID_INVENTORY_IN_PROGRESS;
            return results;
        }
        // The exception is built and caught right here, so the caller only sees the result code.
        if (m_KillAccessParams == null) {
            results = RFIDResults.RFID_API_PARAM_ERROR;
            try {
                throw new InvalidUsageException("KillWait - killAccessParams", "ERROR_PARAMETER_NULL");
            } catch (InvalidUsageException e) {

            }
        } else
            try
            {
                TagAccess m_TagAccess = new TagAccess();
                // After the next assignment the shared slot holds the caller's own params object,
                // not the one created here.
                rfidGlobalData.currentAccessOpInfo.m_KillAccessParams = m_TagAccess.new KillAccessParams();
                rfidGlobalData.currentAccessOpInfo.m_KillAccessParams = m_KillAccessParams;

                //disable Olios
                ngeApi.DisableOlios();

                long options = 0;

                // Antennas come from antennaInfo when given; otherwise IDs run from 1 up to the
                // supported count inclusive, for example 1 to 4 for four antennas, and none at all
                // when the count is 0.
                if (antennaInfo != null) {
                    for (short antennaID : antennaInfo.getAntennaID()) {
                        // The kill options use criteria from the filter and a stop count of 0; the
                        // returned options value is passed per antenna with 0 as the third
                        // argument.
                        options = ConfigureKillAccessParams(m_KillAccessParams, false, ConfigureAccessCriteria(m_accessFilter), (short) 0);
                        UpdateAntennaConfigForAccessEvents(antennaID, ConfigureAccessEventInventoryParams(antennaID), 0, options);
                    }
                } else {
                    for (short  antennaID = 1; antennaID <= rfidGlobalData.readerCapabilities.getNumAntennaSupported(); antennaID ++)
                    {
                        options = ConfigureKillAccessParams(m_KillAccessParams, false, ConfigureAccessCriteria(m_accessFilter), (short) 0);
                        UpdateAntennaConfigForAccessEvents(antennaID, ConfigureAccessEventInventoryParams(antennaID), 0, options);
                    }
                }

                results = EnablePacketTypeForAccess();

                // The internal trigger uses the N-attempts-with-timeout type with N = 1 and is
                // applied through UpdateRadioStopTrigger before Start.
                TriggerInfo m_InternalTriggerInfo = new TriggerInfo();
                m_InternalTriggerInfo.StopTrigger = new StopTrigger();
                m_InternalTriggerInfo.StopTrigger.setTriggerType(STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_N_ATTEMPTS_WITH_TIMEOUT);
                m_InternalTriggerInfo.StopTrigger.NumAttempts.setN((short) 1);

                if (m_InternalTriggerInfo != null) {
                    if (m_InternalTriggerInfo.StopTrigger != null)
                        UpdateRadioStopTrigger(m_InternalTriggerInfo.StopTrigger);
                }

                // Marks the shared inventory operation as an access of type 3 before Start,
                // through both the setter and the field.
                ngeApi.getInventoryOperation().setIsAccessOperation(true);

                ngeApi.getInventoryOperation().setAccessOperationType(3);

                ngeApi.getInventoryOperation().IsAccessOperation = true;

                results = Start(m_InternalTriggerInfo);
                // On a failed start the access flag is cleared so the shared operation is not left
                // marked as an access.
                if (results != RFIDResults.RFID_API_SUCCESS) {
                    ngeApi.getInventoryOperation().IsAccessOperation = false;
                }

            }
            catch(Exception ex)
            {
                // Any exception from configuration or Start ends here and is reported as a
                // parameter error.
                results = RFIDResults.RFID_API_PARAM_ERROR;
            }
        return results;
    }

    /**
     * Non-waiting block write (access type 6) filtered by an AccessFilter; the access op gets a
     * stop count of 0, and no tag result is read back.
     */
    public RFIDResults BlockWrite(TagAccess.WriteAccessParams m_WriteAccessParams,AccessFilter m_accessFilter,AntennaInfo antennaInfo, TriggerInfo m_triggerInfo)
    {
        RFIDResults results = RFIDResults.RFID_API_SUCCESS;
        if (ngeApi.getInventoryOperation().IsInventoryOperation)
        {
            results = RFIDResults.RFID_INVENTORY_IN_PROGRESS;
            return results;
        }
        // Checks run in order: params null, write data null, then zero length; the first failure
        // decides, and each yields RFID_API_PARAM_ERROR.
        if (m_WriteAccessParams == null)
        {
            results = RFIDResults.RFID_API_PARAM_ERROR;
            try {
                throw new InvalidUsageException("WriteWait - writeAccessParams is null", "ERROR_PARAMETER_NULL");
            } catch (InvalidUsageException e) {

            }
        } else
            if (m_WriteAccessParams.getWriteData() == null)
            {
                results = RFIDResults.RFID_API_PARAM_ERROR;
                try {
                    throw new InvalidUsageException("WriteWait - writeAccessParams.WriteData", "ERROR_PARAMETER_NULL");
                } catch (InvalidUsageException e) {

                }

            } else if (m_WriteAccessParams.getWriteDataLength() == 0)
            {
                results = RFIDResults.RFID_API_PARAM_ERROR;
                try {
                    throw new InvalidUsageException("WriteWait - writeAccessParams.Length", "ERROR_PARAM_ZERO_LENGTH");
                } catch (InvalidUsageException e) {

                }

            }else
                try {
                    TagAccess m_TagAccess = new TagAccess();
                    rfidGlobalData.currentAccessOpInfo.m_WriteAccessParams = m_TagAccess.new WriteAccessParams();
                    rfidGlobalData.currentAccessOpInfo.m_WriteAccessParams = m_WriteAccessParams;

                    // Bit 0 is set when a password is configured; after the write config, bit 1
                    // (with password) or bit 0 (without) is set. So options become {0} without a
                    // password and {0,1} with one.
                    BitSet options = new BitSet(64);

                    boolean passwordFlag = false;
                    int synParam = 0;
                    // The criteria index built from the filter is passed into the block write
                    // config as its access criteria index.
                    synParam = ConfigureAccessCriteria(m_accessFilter);

                    // A password of 0 means none is configured; a failed password setup returns at
                    // once, before any antenna or flag changes.
                    if (m_WriteAccessParams.getAccessPassword() != 0) {
                        results = ConfigureAccessPasswordParams(m_WriteAccessParams.getAccessPassword());
                        if (results != RFIDResults.RFID_API_SUCCESS) {
                            return results;
                        } else {
                            options.set(0, true);
                            passwordFlag = true;
                        }
                    }


                    // Configure Write parameters
                    results = ConfigureBlockWriteAccessParams(m_WriteAccessParams, passwordFlag, synParam, (short)0);
                    // Passes a stop count of 0 here; BlockWriteWait passes 1.
                    if (results != RFIDResults.RFID_API_SUCCESS) {
                        return results;
                    } else {
                        options.set(passwordFlag ? 1 : 0, true);
                    }

                    // Each antenna gets inventory params from ConfigureInventoryParams, a filter
                    // argument of 0 and the option mask converted by BitMaskArrayToULong.
                    if(antennaInfo!= null)
                    {
                            for(short antennaID : antennaInfo.getAntennaID()) {
                                UpdateAntennaConfigForAccessEvents(antennaID, ConfigureInventoryParams(antennaID), 0, BitMaskArrayToULong(options));
                            }
                    }
                    else
                    {
                        for(int antennaID = 1; antennaID <= rfidGlobalData.readerCapabilities.getNumAntennaSupported(); antennaID++){
                            UpdateAntennaConfigForAccessEvents((short)antennaID, ConfigureInventoryParams((short) antennaID), 0, BitMaskArrayToULong(options));
                        }
                    }

                    results = EnablePacketTypeForAccess();

                    // Stop trigger of one attempt under the N-attempts-with-timeout type, applied
                    // before Start.
                    TriggerInfo m_InternalTriggerInfo = new TriggerInfo();
                    m_InternalTriggerInfo.StopTrigger = new StopTrigger();
                    m_InternalTriggerInfo.StopTrigger.setTriggerType(STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_N_ATTEMPTS_WITH_TIMEOUT);
                    m_InternalTriggerInfo.StopTrigger.NumAttempts.setN((short) 1);

                    if (m_InternalTriggerInfo != null) {
                        if (m_InternalTriggerInfo.StopTrigger != null)
                            UpdateRadioStopTrigger(m_InternalTriggerInfo.StopTrigger);
                    }

                    // Access type 6 and the memory bank value are stored on the shared inventory
                    // operation before Start.
                    ngeApi.getInventoryOperation().IsAccessOperation = true;

                    ngeApi.getInventoryOperation().AccessOperationType = 6;


                    ngeApi.getInventoryOperation().SelectedMemoryBankAccessOperation = m_WriteAccessParams.getMemoryBank().getValue();


                    results = Start(m_InternalTriggerInfo);
                    // Clears the access flag when Start does not succeed.
                    if (results != RFIDResults.RFID_API_SUCCESS) {
                        ngeApi.getInventoryOperation().IsAccessOperation = false;
                    }

                } catch (Exception ex) {
                    results = RFIDResults.RFID_API_PARAM_ERROR;
                }

        return results;
    }

    /**
     * Block write aimed at one tag ID that, after Start succeeds, reads back that tag's access
     * result and turns it into the returned code.
     */
    public RFIDResults BlockWriteWait(String tagID, TagAccess.WriteAccessParams m_WriteAccessParams,AntennaInfo antennaInfo, TriggerInfo m_triggerInfo)
    {
        RFIDResults results = RFIDResults.RFID_API_SUCCESS;
        try
        {
            if (ngeApi.getInventoryOperation().IsInventoryOperation)
            {
                results = RFIDResults.RFID_INVENTORY_IN_PROGRESS;
                return results;
            }

            // tagID must be non-null, non-empty and of even length; a length of 5, for example, is
            // rejected with RFID_API_PARAM_ERROR before the params are checked.
            if (tagID == null)
            {
                results = RFIDResults.RFID_API_PARAM_ERROR;
                try {
                    throw new InvalidUsageException("WriteWait - tagID is null", "ERROR_PARAMETER_NULL");
                } catch (InvalidUsageException e) {

                }
            }
            else if (tagID.length() == 0)
            {
                results = RFIDResults.RFID_API_PARAM_ERROR;
                try {
                    throw new InvalidUsageException("WriteWait - tagID is empty", "ERROR_PARAMETER_EMPTY");
                } catch (InvalidUsageException e) {

                }

            }
            else if (tagID.length() % 2 != 0)
            {
                results = RFIDResults.RFID_API_PARAM_ERROR;
                try {
                    throw new InvalidUsageException("WriteWait - tagID is Invalid", "ERROR_PARAMETER_LENGTH_INVALID");
                } catch (InvalidUsageException e) {

                }

            }
            else if (m_WriteAccessParams == null)
                {
                results = RFIDResults.RFID_API_PARAM_ERROR;
                try {
                    throw new InvalidUsageException("WriteWait - writeAccessParams is null", "ERROR_PARAMETER_NULL");
                } catch (InvalidUsageException e) {

                }

            }
            else if (m_WriteAccessParams.getWriteData() == null)
            {
                results = RFIDResults.RFID_API_PARAM_ERROR;
                try {
                    throw new InvalidUsageException("WriteWait - writeAccessParams.WriteData", "ERROR_PARAMETER_NULL");
                } catch (InvalidUsageException e) {

                }

            }
            else if (m_WriteAccessParams.getWriteDataLength() == 0)
            {
                results = RFIDResults.RFID_API_PARAM_ERROR;
                try {
                    throw new InvalidUsageException("WriteWait - writeAccessParams.Length", "ERROR_PARAM_ZERO_LENGTH");
                } catch (InvalidUsageException e) {

                }
            }else
            {
                TagAccess m_TagAccess = new TagAccess();
                rfidGlobalData.currentAccessOpInfo.m_WriteAccessParams = m_TagAccess.new WriteAccessParams();
                rfidGlobalData.currentAccessOpInfo.m_WriteAccessParams = m_WriteAccessParams;

                BitSet options = new BitSet(64);

                boolean passwordFlag = false;
                int synParam = 0;
                // Here the access criteria come from the tag ID instead of an AccessFilter.
                synParam = ConfigureAccessCriteria(tagID);
                if (m_WriteAccessParams.getAccessPassword() != 0)
                {
                    results = ConfigureAccessPasswordParams(m_WriteAccessParams.getAccessPassword());
                    if (results != RFIDResults.RFID_API_SUCCESS)
                    {
                        return results;
                    }
                    else
                    {
                        options.set(0, true);
                        passwordFlag = true;
                    }
                }

                // Configure Write parameters
                results = ConfigureBlockWriteAccessParams(m_WriteAccessParams, passwordFlag, synParam, (short)1);
                // A stop count of 1 is passed, unlike the 0 used by BlockWrite.
                if (results != RFIDResults.RFID_API_SUCCESS)
                {
                    return results;
                }
                else
                {
                    options.set(passwordFlag ? 1 : 0, true);
                }

                // ConfigureSelectFilters is called here and again for each antenna below, where
                // its return value becomes the third argument of
                // UpdateAntennaConfigForAccessEvents.
                ConfigureSelectFilters(tagID);

                if(antennaInfo!= null)
                {
                    for(short antennaID : antennaInfo.getAntennaID()){
                        UpdateAntennaConfigForAccessEvents(antennaID, ConfigureInventoryParams(antennaID), ConfigureSelectFilters(tagID), BitMaskArrayToULong(options));
                    }
                }
                else
                {
                    for(int antennaID = 1; antennaID <= rfidGlobalData.readerCapabilities.getNumAntennaSupported(); antennaID++){
                        UpdateAntennaConfigForAccessEvents((short)antennaID, ConfigureInventoryParams((short) antennaID), ConfigureSelectFilters(tagID), BitMaskArrayToULong(options));
                    }
                }



                // The result of enabling access packets is not checked in this method.
                EnablePacketTypeForAccess();

                // Stop trigger of the tag-observation-with-timeout type, N = 1 and timeout 500, so
                // the run stops after one observation or the timeout.
                TriggerInfo m_InternalTriggerInfo = new TriggerInfo();
                m_InternalTriggerInfo.StopTrigger = new StopTrigger();
                m_InternalTriggerInfo.StopTrigger.setTriggerType(STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_TAG_OBSERVATION_WITH_TIMEOUT);
                m_InternalTriggerInfo.StopTrigger.TagObservation.setN((short) 1);
                m_InternalTriggerInfo.StopTrigger.TagObservation.setTimeout(500);

                if (m_InternalTriggerInfo != null) {
                    if (m_InternalTriggerInfo.StopTrigger != null)
                        UpdateRadioStopTrigger(m_InternalTriggerInfo.StopTrigger);
                }

                ngeApi.getInventoryOperation().IsAccessOperation = true;

                ngeApi.getInventoryOperation().AccessOperationType = 6;

                ngeApi.getInventoryOperation().SelectedMemoryBankAccessOperation = m_WriteAccessParams.getMemoryBank().getValue();

                results = Start(m_InternalTriggerInfo);
                // On a failed start the flag is cleared and the method returns without reading
                // back tag data.
                if (results != RFIDResults.RFID_API_SUCCESS)
                {
                    ngeApi.getInventoryOperation().IsAccessOperation = false;
                    return results;
                }

                TagData ngeAdapterGetAccessTagData_tagData = new TagData();
                // GetAccessTagData fills tagData for this tag ID; if it succeeds but reports
                // another tag ID or a status other than ACCESS_SUCCESS, the result becomes
                // GetRFIDErrorFromAcessResult of that status.
                results = GetAccessTagData(tagID, ngeAdapterGetAccessTagData_tagData);
                if (results == RFIDResults.RFID_API_SUCCESS)
                {
                    if ((ngeAdapterGetAccessTagData_tagData == null)
                            || (!tagID.equals(ngeAdapterGetAccessTagData_tagData.getTagID()))
                            || (ngeAdapterGetAccessTagData_tagData.m_eOpStatus != ACCESS_OPERATION_STATUS.ACCESS_SUCCESS))
                    {
                        results = GetRFIDErrorFromAcessResult(ngeAdapterGetAccessTagData_tagData.m_eOpStatus);
                    }
                }

            }
        }
        catch (Exception ex)
        {
            ngeApi.getInventoryOperation().IsAccessOperation = false;
            results = RFIDResults.RFID_API_PARAM_ERROR;
        }
        // Exceptions above clear the access flag and are reported as RFID_API_PARAM_ERROR.
        return results;
    }


    /**
     * Builds an access op of type 6 from the write params, computes how many access packets to
     * expect, and sends it with NGE_setParam. It returns RFID_API_SUCCESS, or RFID_API_PARAM_ERROR
     * when any step throws.
     */
    private RFIDResults ConfigureBlockWriteAccessParams(TagAccess.WriteAccessParams writeAccessParams, boolean isPasswordEnabled, int synParam, short ngeAdapterWriteAccessParams_stopAfterCount)
    {
        RFIDResults results = RFIDResults.RFID_API_SUCCESS;
        // ExpectedAccessPackets is reset to 0 on each call, and a password then adds one packet.
        ngeApi.getInventoryOperation().ExpectedAccessPackets = 0;
        // Set password flag
        int option = 1;
        if (isPasswordEnabled)
        {
            option = 2;
            ngeApi.getInventoryOperation().ExpectedAccessPackets += 1;
        }

        // Create Access structure for data set
        AccessOperations inventory_accessOpsInfo = new AccessOperations();

        // AccessOpType 6 matches the AccessOperationType 6 that both callers set on the inventory
        // operation.
        inventory_accessOpsInfo.Enabled = 1;
        inventory_accessOpsInfo.AccessOpType = 6;


        inventory_accessOpsInfo.blockWriteStruct.membank = (byte) writeAccessParams.getMemoryBank().getValue();


        inventory_accessOpsInfo.accessStruct.password = (int) writeAccessParams.getAccessPassword();

        // Write data is packed into 16-bit words, two bytes per word in isLittleEndian() order; 6
        // bytes give 3 words read at i = 0, 2 and 4. With an odd length such as 5, the array holds
        // 2 words but the loop also reaches i = 4, so an exception ends in the catch below.
        short[] rawTagData_arrayUshortTagData = new short[writeAccessParams.getWriteDataLength()/ 2];
        int rawTagData_i = 0;
        int rawTagData_temp = 0;

        try{
            while (rawTagData_i < (writeAccessParams.getWriteDataLength())) {
                rawTagData_arrayUshortTagData[rawTagData_temp] = (short) GetUshortFromTwoByteArray(writeAccessParams.getWriteData(), rawTagData_i, isLittleEndian());
                rawTagData_i += 2;
                rawTagData_temp += 1;
            }

            // The word count is narrowed to a byte.
            inventory_accessOpsInfo.blockWriteStruct.wordCount = (byte) (writeAccessParams.getWriteDataLength()/2);

            // One packet per started group of four words
            if(inventory_accessOpsInfo.blockWriteStruct.wordCount >= 1 && inventory_accessOpsInfo.blockWriteStruct.wordCount<4){
                // One to three words add one packet; with a password the total is 2.
                ngeApi.getInventoryOperation().ExpectedAccessPackets += 1;
            } else if (inventory_accessOpsInfo.blockWriteStruct.wordCount%4 !=0){


                // Example: 6 words give 6 / 4 + 1 = 2 packets, or 3 in total with a password.
                ngeApi.getInventoryOperation().ExpectedAccessPackets = ngeApi.getInventoryOperation().ExpectedAccessPackets + (byte)((inventory_accessOpsInfo.blockWriteStruct.wordCount / 4) + 1);
            }
            else{
                // Example: 8 words give exactly 8 / 4 = 2 packets.
                ngeApi.getInventoryOperation().ExpectedAccessPackets = ngeApi.getInventoryOperation().ExpectedAccessPackets + (byte) (inventory_accessOpsInfo.blockWriteStruct.wordCount / 4);
            }

            // The offset is narrowed to a short as the word pointer.
            inventory_accessOpsInfo.blockWriteStruct.wordPointer = (short) writeAccessParams.getOffset();
            List<Short> data = new ArrayList<Short>();
            for (short dat : rawTagData_arrayUshortTagData){
                data.add(dat);
            }
            inventory_accessOpsInfo.blockWriteStruct.data = data;

            // The criteria index from the caller is narrowed to a byte.
            inventory_accessOpsInfo.AccessCriteriaIdx = (byte) synParam;

            // 0 from BlockWrite, 1 from BlockWriteWait.
            inventory_accessOpsInfo.AccessStopCount = ngeAdapterWriteAccessParams_stopAfterCount;

            // The parameter id keeps 3 in the high byte and the option in the low byte: 1 + 768 =
            // 769 without a password, 2 + 768 = 770 with one. An OperationFailureException from
            // this call is reported as an error.
            ngeApi.NGE_setParam((short) (option + 3 * 256), inventory_accessOpsInfo);
        } catch (OperationFailureException nge) {
            // ExpectedAccessPackets may already have been changed when either catch runs.
            results = RFIDResults.RFID_API_PARAM_ERROR;
        } catch (Exception e) {
            results = RFIDResults.RFID_API_PARAM_ERROR;
        }


        return results;
    }


    /**
     * Block erase (access type 7) with the same flow as BlockWrite: password, erase config with a
     * stop count of 0, per-antenna setup, a one-attempt stop trigger with timeout 500, then Start.
     */
    public RFIDResults BlockErase(TagAccess.BlockEraseAccessParams m_BlockEraseAccessParams, AccessFilter m_accessFilter, AntennaInfo antennaInfo, TriggerInfo m_triggerInfo)
    {
        RFIDResults results = RFIDResults.RFID_API_SUCCESS;
        if (ngeApi.getInventoryOperation().IsInventoryOperation)
        {
            results = RFIDResults.RFID_INVENTORY_IN_PROGRESS;
            return results;
        }
        // Null params print the stack trace of the exception built here and give
        // RFID_API_PARAM_ERROR.
        if (m_BlockEraseAccessParams == null) {
            results = RFIDResults.RFID_API_PARAM_ERROR;
            try {
                throw new InvalidUsageException("LockWait - lockAccessParams", "ERROR_PARAMETER_NULL");
            } catch (InvalidUsageException e) {
                e.printStackTrace();
            }
        } else
            try {
                TagAccess m_TagAccess = new TagAccess();
                rfidGlobalData.currentAccessOpInfo.m_BlockEraseAccessParams = m_TagAccess.new BlockEraseAccessParams();
                rfidGlobalData.currentAccessOpInfo.m_BlockEraseAccessParams = m_BlockEraseAccessParams;

                BitSet options = new BitSet(64);

                boolean passwordFlag = false;
                int synParam = 0;
                synParam = ConfigureAccessCriteria(m_accessFilter);

                if (m_BlockEraseAccessParams.getAccessPassword() != 0) {
                    results = ConfigureAccessPasswordParams(m_BlockEraseAccessParams.getAccessPassword());
                    if (results != RFIDResults.RFID_API_SUCCESS) {
                        return results;
                    } else {
                        options.set(0, true);
                        passwordFlag = true;
                    }
                }

                // A failed erase config returns its result before any antenna is configured.
                results = ConfigureBlockEraseAccessParams(m_BlockEraseAccessParams, passwordFlag, synParam, (short)0);
                if (results != RFIDResults.RFID_API_SUCCESS) {
                    return results;
                }
                else {
                    // The option bits follow the same rule as in BlockWrite: {0} without a
                    // password, {0,1} with one.
                    options.set(passwordFlag?1:0, true);
                }

                if(antennaInfo!= null)
                {
                    for(short antennaID : antennaInfo.getAntennaID()){
                        UpdateAntennaConfigForAccessEvents(antennaID, ConfigureInventoryParams(antennaID),0,BitMaskArrayToULong(options));
                    }
                }
                else
                {
                    for(int antennaID = 1; antennaID <= rfidGlobalData.readerCapabilities.getNumAntennaSupported(); antennaID++){
                        UpdateAntennaConfigForAccessEvents((short)antennaID, ConfigureInventoryParams((short) antennaID),0,BitMaskArrayToULong(options));
                    }
                }

                results = EnablePacketTypeForAccess();

                // Unlike Kill and BlockWrite, this trigger also sets a timeout of 500 on the
                // attempt count.
                TriggerInfo m_InternalTriggerInfo = new TriggerInfo();
                m_InternalTriggerInfo.StopTrigger = new StopTrigger();
                m_InternalTriggerInfo.StopTrigger.setTriggerType(STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_N_ATTEMPTS_WITH_TIMEOUT);
                m_InternalTriggerInfo.StopTrigger.NumAttempts.setN((short) 1);
                m_InternalTriggerInfo.StopTrigger.NumAttempts.setTimeout(500);

                if (m_InternalTriggerInfo != null) {
                    if (m_InternalTriggerInfo.StopTrigger != null)
                        UpdateRadioStopTrigger(m_InternalTriggerInfo.StopTrigger);
                }

                ngeApi.getInventoryOperation().IsAccessOperation = true;

                // Access type 7 and the erase memory bank are stored before Start, and the flag is
                // cleared below if Start fails.
                ngeApi.getInventoryOperation().AccessOperationType = 7;
                ngeApi.getInventoryOperation().SelectedMemoryBankAccessOperation = m_BlockEraseAccessParams.getMemoryBank().getValue();


                results = Start(m_InternalTriggerInfo);
                if (results != RFIDResults.RFID_API_SUCCESS) {
                    ngeApi.getInventoryOperation().IsAccessOperation = false;
                }

            } catch (Exception ex) {
                results = RFIDResults.RFID_API_PARAM_ERROR;
            }

        return results;
    }
}
