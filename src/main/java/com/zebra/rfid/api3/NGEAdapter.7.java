/*
 * Validates antenna RF settings against the reader capability tables in rfidGlobalData and stores
 * them per antenna in that shared store. It also runs a blocking block-permalock access: it writes
 * access-criteria, access-operation, select-filter and per-antenna parameters through ngeApi,
 * starts an inventory run, then reads back the tag result for the requested tag ID. The validation
 * paths compare indices against the lengths of capability arrays, so readerCapabilities must be
 * filled before they run. Results of RFID_GetAntennaConfig come back through three adapter fields
 * rather than through its parameters.
 */
package com.zebra.rfid.api3;

import com.zebra.rfid.api3.accessOp.AccessOperations;
import com.zebra.rfid.api3.eventHandling.EventListener;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;
import java.util.logging.Level;

/**
 * Serves as the bridge between public API calls and the lower-level ngeApi parameter writes, with
 * rfidGlobalData acting as the state shared between calls.
 */
public class NGEAdapter implements EventListener {
    /**
     * A single static logger is shared by every adapter instance, and the antenna-config paths
     * trace each validation step through it.
     */
    public static final IRFIDLogger LOGGER = IRFIDLogger.getLogger(NGEAdapter.class.getSimpleName());

    /**
     * Provides the inventory-operation state and NGE_setParam. It must be assigned before
     * BlockPermaLockWait runs, because that method reads and writes through it.
     */
    private NGEApi ngeApi;
    /**
     * Shared store for reader capabilities, per-antenna RF configs, the last fetched config and
     * the current access-operation info.
     */
    public RfidGlobalData rfidGlobalData;

    /**
     * Out-values of RFID_GetAntennaConfig, overwritten at the end of every call to it.
     */
    short ngeAdapter_GetAntennaConfig_ReceiveSensitivityIndex;
    short ngeAdapter_GetAntennaConfig_TransmitFrequencyIndex;
    short ngeAdapter_GetAntennaConfig_TransmitPowerIndex;

    /**
     * Validates the antenna ID and the three indices first, and returns on the first bad index.
     * Only if all pass does it merge the indices into the stored config for that antenna.
     */
    public RFIDResults SetAntennaConfig(short antennaID, short receiveSensitivityIndex, short transmitPowerIndex, short transmitFrequencyIndex) {
        RFIDResults result = RFIDResults.RFID_API_SUCCESS;

        // Antenna ID Validations
        if(antennaID <=0 || antennaID > rfidGlobalData.readerCapabilities.getNumAntennaSupported()) {
            // The antenna ID is 1-based. With 4 antennas supported, IDs 1 to 4 pass, while 0 and 5
            // give RFID_API_PARAM_OUT_OF_RANGE and skip every later step.
            result = RFIDResults.RFID_API_PARAM_OUT_OF_RANGE;
        }

        // Receive Sensitivity Index validation
        if ((RFIDResults.RFID_API_SUCCESS == result))
        {
            LOGGER.log(Level.INFO, "ADAPTER SetAntennaConfig - 1");
            // The receive sensitivity index is a 0-based position in the capability array. With 10
            // values, 0 to 9 are accepted and 10 is rejected.
            if ((receiveSensitivityIndex < 0) ||
                    (receiveSensitivityIndex >= rfidGlobalData.readerCapabilities.getReceiveSensitivityValues().length))
            {
                LOGGER.log(Level.INFO, "ADAPTER SetAntennaConfig - 2: "+receiveSensitivityIndex);
                return RFIDResults.RFID_API_PARAM_OUT_OF_RANGE;
            }

            // Transmit Power Index Validation
            if ((transmitPowerIndex < 0) ||
                    (transmitPowerIndex >= rfidGlobalData.readerCapabilities.getTransmitPowerLevelValues().length))
            {
                LOGGER.log(Level.INFO, "ADAPTER SetAntennaConfig - 3: "+transmitPowerIndex);
                return RFIDResults.RFID_API_PARAM_OUT_OF_RANGE;
            }

            // Transmit Frequency Index Validation
            if (rfidGlobalData.readerCapabilities.isHoppingEnabled())
            {
                // With hopping enabled, the frequency index must equal the ID of some hop table,
                // not its position. The result is preset to out-of-range and flips to success only
                // on a match.
                LOGGER.log(Level.INFO, "ADAPTER SetAntennaConfig - 4: ");
                result = RFIDResults.RFID_API_PARAM_OUT_OF_RANGE;
                for (int i = 0; i < rfidGlobalData.readerCapabilities.FrequencyHopInfo.
                        Length(); i++)
                {
                    if (transmitFrequencyIndex == rfidGlobalData.readerCapabilities.FrequencyHopInfo.
                            getFrepuencyHopTablesInfo(i).getHopTableID())
                    {
                        LOGGER.log(Level.INFO, "ADAPTER SetAntennaConfig - 5: "+transmitFrequencyIndex);
                        result = RFIDResults.RFID_API_SUCCESS;
                        break;
                    }
                }
                if (result != RFIDResults.RFID_API_SUCCESS)
                {
                    return result;
                }
            }
            else
            {
                // With fixed frequencies, the index is 1-based. With 5 fixed frequencies, 1 to 5
                // pass and 0 or 6 fail.
                if ((transmitFrequencyIndex < 1) ||
                        (transmitFrequencyIndex > rfidGlobalData.readerCapabilities.getFixedFreqValues().length))
                {
                    return RFIDResults.RFID_API_PARAM_OUT_OF_RANGE;
                }
                result = RFIDResults.RFID_API_SUCCESS;
            }
        }

        if (RFIDResults.RFID_API_SUCCESS == result)
        {
            ANTENNA_RF_CONFIG antennaRFConfig = new ANTENNA_RF_CONFIG();
            // A nonzero ID updates just that antenna's entry.
            if (0 != antennaID)
            {
                // On a successful lookup, the values are taken from rfidGlobalDataAntennaRFConfig
                // rather than the local object. Only the three indices are replaced, so the other
                // fields of the stored entry are written back unchanged.
                result = rfidGlobalData.GetAntennaRfConfig(antennaID, antennaRFConfig);

                // Update the information
                ANTENNA_RF_CONFIG rfidGlobalData_antennaRFConfig = rfidGlobalData.rfidGlobalDataAntennaRFConfig;
                if(RFIDResults.RFID_API_SUCCESS == result) {
                    LOGGER.log(Level.INFO, "ADAPTER SetAntennaConfig - 6: " + result.toString());
                    LOGGER.log(Level.INFO, "ADAPTER SetAntennaConfig - transmitPowerIndex: " + transmitPowerIndex);
                    rfidGlobalData_antennaRFConfig.transmitPowerIndex = transmitPowerIndex;
                    LOGGER.log(Level.INFO, "ADAPTER SetAntennaConfig - receiveSensitivityIndex: " + receiveSensitivityIndex);
                    rfidGlobalData_antennaRFConfig.receiveSensitivityIndex = receiveSensitivityIndex;
                    LOGGER.log(Level.INFO, "ADAPTER SetAntennaConfig - transmitFrequencyIndex: " + transmitFrequencyIndex);
                    rfidGlobalData_antennaRFConfig.transmitFrequencyIndex = transmitFrequencyIndex;

                    rfidGlobalData.addAntennaRfConfig(antennaID, rfidGlobalData_antennaRFConfig);
                } else {
                    // When no entry exists yet, a fresh config holding only the three indices is
                    // stored. The lookup failure is then turned into success.
                    ANTENNA_RF_CONFIG antennaRFConfig_new = new ANTENNA_RF_CONFIG();
                    antennaRFConfig_new.transmitPowerIndex = transmitPowerIndex;
                    antennaRFConfig_new.receiveSensitivityIndex = receiveSensitivityIndex;
                    antennaRFConfig_new.transmitFrequencyIndex = transmitFrequencyIndex;
                    rfidGlobalData.addAntennaRfConfig(antennaID, antennaRFConfig_new);
                    result = RFIDResults.RFID_API_SUCCESS;
                }

            }
            else
            {
                // Antenna ID 0 addresses every antenna from 1 to the supported count.
                for (short lAntennaIdx = 1; lAntennaIdx <= rfidGlobalData.readerCapabilities.getNumAntennaSupported(); lAntennaIdx++)
                {

                    ANTENNA_RF_CONFIG antennaRFConfig_new = new ANTENNA_RF_CONFIG();
                    antennaRFConfig_new.transmitPowerIndex = transmitPowerIndex;
                    antennaRFConfig_new.receiveSensitivityIndex = receiveSensitivityIndex;
                    antennaRFConfig_new.transmitFrequencyIndex = transmitFrequencyIndex;
                    rfidGlobalData.addAntennaRfConfig(lAntennaIdx, antennaRFConfig);
                }
            }
        }
        return result;
    }

    /**
     * Java passes shorts by value, so the index parameters cannot carry results back. The values
     * read are published in the ngeAdapter_GetAntennaConfig_* fields instead. When the antenna
     * check or the lookup fails, those fields receive the caller's own input values.
     */
    public RFIDResults RFID_GetAntennaConfig(short antennaID, short receiveSensitivityIndex, short transmitPowerIndex, short transmitFrequencyIndex) {
        RFIDResults result = RFIDResults.RFID_API_SUCCESS;
        RFIDResults rfidStatus = IsValidAntenna(antennaID);
        ANTENNA_RF_CONFIG antennaRFConfig = new ANTENNA_RF_CONFIG();
        if (RFIDResults.RFID_API_SUCCESS == rfidStatus){
            LOGGER.log(Level.INFO, "(short) IsValidAntenna rfidStatus:"+rfidStatus.toString());
            // The lookup fills the shared rfidGlobalDataAntennaRFConfig, and that object replaces
            // the local one for the reads below.
            rfidStatus = rfidGlobalData.GetAntennaRfConfig(antennaID, antennaRFConfig);
            antennaRFConfig = rfidGlobalData.rfidGlobalDataAntennaRFConfig;
        }
        if (RFIDResults.RFID_API_SUCCESS == rfidStatus) {
            LOGGER.log(Level.INFO, "(short) antennaConfig rfidStatus:"+rfidStatus.toString());
            receiveSensitivityIndex = (short)antennaRFConfig.receiveSensitivityIndex;
            LOGGER.log(Level.INFO, "(short) antennaRFConfig.receiveSensitivityIndex: "+(short)antennaRFConfig.receiveSensitivityIndex);
            transmitPowerIndex = (short)antennaRFConfig.transmitPowerIndex;
            LOGGER.log(Level.INFO, "(short) antennaRFConfig.transmitPowerIndex: "+(short)antennaRFConfig.transmitPowerIndex);
            transmitFrequencyIndex = (short)antennaRFConfig.transmitFrequencyIndex;
            LOGGER.log(Level.INFO, "(short) antennaRFConfig.transmitFrequencyIndex: "+(short)antennaRFConfig.transmitFrequencyIndex);
        }
        ngeAdapter_GetAntennaConfig_ReceiveSensitivityIndex = receiveSensitivityIndex;
        ngeAdapter_GetAntennaConfig_TransmitPowerIndex = transmitPowerIndex;
        ngeAdapter_GetAntennaConfig_TransmitFrequencyIndex = transmitFrequencyIndex;
        // Returns the antenna-check status, or the lookup status if the antenna check passed.
        return rfidStatus;
    }
    /**
     * Checks the antenna, then fills the caller's antennaRFConfig from the store. On
     * RFID_CONFIG_GET_FAILED it looks up the antenna-0 default entry. The status returned in that
     * case is RFID_READER_FUNCTION_UNSUPPORTED whether or not a default exists.
     */
    public RFIDResults GetAntennaRfConfig(int index, short antennaID, ANTENNA_RF_CONFIG antennaRFConfig) {
        RFIDResults result = RFIDResults.RFID_API_SUCCESS;
        RFIDResults rfidStatus = IsValidAntenna(antennaID);
        if (RFIDResults.RFID_API_SUCCESS == rfidStatus)
        {
            rfidStatus = rfidGlobalData.GetAntennaRfConfig(antennaID, antennaRFConfig);
            if (rfidStatus == RFIDResults.RFID_CONFIG_GET_FAILED)
            {
                // Check if a configuration has been set with the global antenna id
                // (the default configuration for all the antennas)
                ANTENNA_RF_CONFIG defaultAntConfig = new ANTENNA_RF_CONFIG();
                if (RFIDResults.RFID_API_SUCCESS ==
                        rfidGlobalData.GetAntennaRfConfig((short)0, defaultAntConfig))
                {
                    rfidStatus = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
                    if(rfidStatus == RFIDResults.RFID_API_SUCCESS) {
                        antennaRFConfig.transmitPort = defaultAntConfig.transmitPort;
                        antennaRFConfig.receivePort = defaultAntConfig.receivePort;
                    }

                } else {
                    rfidStatus = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
                }
            }
        }
        return rfidStatus;
    }
    /**
     * Stores the given config without range checks, so callers wanting validation call
     * validateAntennaRfConfig first. For ID 0 it writes every antenna and returns the status of
     * the last write. With 4 antennas, that is the status for antenna 4; with none supported, it
     * returns success.
     */
    public RFIDResults RFID_SetAntennaRfConfig(short antennaID, ANTENNA_RF_CONFIG config) {
        RFIDResults result = RFIDResults.RFID_API_SUCCESS;
        if(RFIDResults.RFID_API_SUCCESS == result)
        {
            if (0 != antennaID)
            {
                result = rfidGlobalData.addAntennaRfConfig(antennaID, config);
            }
            else // Set request for all antennas
            {
                for (int lAntennaIdx=1; lAntennaIdx<=rfidGlobalData.readerCapabilities.getNumAntennaSupported(); lAntennaIdx++)
                {
                    result = rfidGlobalData.AddAntennaRfConfig((short)lAntennaIdx, config);
                }
            }
        }
        return result;
    }
    /**
     * Forwards the version string held in rfidGlobalData.
     */
    public String RFID_GetVersionInfo() {
        return rfidGlobalData.getVersionInfo();
    }

    /**
     * Checks run in a fixed order: antenna, sensitivity, power, frequency, RF mode, then tari.
     * Each runs only while the status is still success, so the first failure is what gets
     * returned. Capabilities are repopulated before the index checks read them, even when the
     * antenna check has already failed.
     */
    public RFIDResults validateAntennaRfConfig(short antennaID_1based, ANTENNA_RF_CONFIG antennaRFConfig) {
        RFIDResults result = RFIDResults.RFID_API_SUCCESS;
        RFIDResults rfidStatus = IsValidAntenna(antennaID_1based);
        PopulateReaderCapabilities();
        // Receive Sensitivity Index validation
        if (rfidStatus == RFIDResults.RFID_API_SUCCESS &&
                (antennaRFConfig.receiveSensitivityIndex < 0 ||
                        (antennaRFConfig.receiveSensitivityIndex >=
                                rfidGlobalData.readerCapabilities.getReceiveSensitivityValues().length)))
        {
            rfidStatus = RFIDResults.RFID_API_PARAM_OUT_OF_RANGE;
        }

        // Transmit Power Index Validation
        if (rfidStatus == RFIDResults.RFID_API_SUCCESS &&
                (antennaRFConfig.transmitPowerIndex < 0 || (antennaRFConfig.transmitPowerIndex >=
                        rfidGlobalData.readerCapabilities.getTransmitPowerLevelValues().length)))
        {
            rfidStatus = RFIDResults.RFID_API_PARAM_OUT_OF_RANGE;
        }

        // Transmit Frequency Index Validation
        if (rfidStatus == RFIDResults.RFID_API_SUCCESS)
        {
            // As in SetAntennaConfig, hopping readers match the frequency index against hop table
            // IDs, and the status starts as out-of-range until an ID matches.
            if (rfidGlobalData.readerCapabilities.isHoppingEnabled())
            {
                rfidStatus = RFIDResults.RFID_API_PARAM_OUT_OF_RANGE;

                for (int i = 0; i < rfidGlobalData.readerCapabilities.FrequencyHopInfo.
                        Length(); i++)
                {
                    if (antennaRFConfig.transmitFrequencyIndex == ((FrequencyHopTable) rfidGlobalData.
                            readerCapabilities.FrequencyHopInfo.m_FrepuencyHopTables.get(i)).
                            getHopTableID())
                    {
                        rfidStatus = RFIDResults.RFID_API_SUCCESS;
                        break;
                    }
                }
            }
            else if ((antennaRFConfig.transmitFrequencyIndex >= 1) && (antennaRFConfig.
                    transmitFrequencyIndex <= rfidGlobalData.readerCapabilities.
                            getFixedFreqValues().length))
            {
                // The fixed-frequency index is 1-based, running from 1 to the number of fixed
                // frequencies.
                rfidStatus = RFIDResults.RFID_API_SUCCESS;
            }
            else
            {
                rfidStatus = RFIDResults.RFID_API_PARAM_OUT_OF_RANGE;
            }
        }
        // The RF mode index is 0-based within the first RF mode table. With 8 entries, 0 to 7
        // pass.
        if (rfidStatus == RFIDResults.RFID_API_SUCCESS &&
                antennaRFConfig.rfModeTableIndex >=
                        rfidGlobalData.readerCapabilities.RFModes.getRFModeTableInfo(0).length())
        {
            rfidStatus = RFIDResults.RFID_API_PARAM_OUT_OF_RANGE;
        }
        if (rfidStatus == RFIDResults.RFID_API_SUCCESS)
        {
            // Tari is checked against the selected entry of the first RF mode table
            if (((RFModeTable) rfidGlobalData.readerCapabilities.RFModes.m_RFModeTables.get(0)).
                    getRFModeTableEntryInfo((int)antennaRFConfig.rfModeTableIndex).minTariValue ==
                    ((RFModeTable) rfidGlobalData.readerCapabilities.RFModes.m_RFModeTables.get(0)).
                            getRFModeTableEntryInfo((int)antennaRFConfig.rfModeTableIndex).maxTariValue &&
                    antennaRFConfig.tari != 0l &&
                    antennaRFConfig.tari != ((RFModeTable) rfidGlobalData.readerCapabilities.RFModes.m_RFModeTables.get(0)).
                            getRFModeTableEntryInfo((int)antennaRFConfig.rfModeTableIndex).minTariValue)
            {
                rfidStatus = RFIDResults.RFID_API_PARAM_ERROR;
            }
            else if (antennaRFConfig.tari != 0l &&
                    (antennaRFConfig.tari < ((RFModeTable) rfidGlobalData.readerCapabilities.RFModes.m_RFModeTables.get(0)).
                            getRFModeTableEntryInfo((int)antennaRFConfig.rfModeTableIndex).minTariValue ||
                    antennaRFConfig.tari > ((RFModeTable) rfidGlobalData.readerCapabilities.RFModes.m_RFModeTables.get(0)).
                            getRFModeTableEntryInfo((int)antennaRFConfig.rfModeTableIndex).maxTariValue))
            {
                rfidStatus = RFIDResults.RFID_API_PARAM_OUT_OF_RANGE;
            }
            else
            {
                rfidStatus = RFIDResults.RFID_API_SUCCESS;
            }
        }
        return rfidStatus;
    }

    /**
     * Checks run in this order: inventory busy, then tagID null, empty or odd length, then params
     * null, mask null, mask length zero. Each failure only sets a result code, because each
     * InvalidUsageException is thrown and caught locally. Only the returned RFIDResults reaches
     * the caller.
     */
    public RFIDResults BlockPermaLockWait(String tagID, TagAccess.BlockPermalockAccessParams m_BlockPermalockAccessParams, AntennaInfo antennaInfo, TriggerInfo triggerInfo, TagData TagData) {
        RFIDResults result = RFIDResults.RFID_API_SUCCESS;
        int passwordArrayLength = 0;


        // An access cannot be started while an inventory is running, so this returns before any
        // parameters are written.
        if (ngeApi.getInventoryOperation().IsInventoryOperation) {
            result = RFIDResults.RFID_INVENTORY_IN_PROGRESS;
        } else if (tagID == null) {
            result = RFIDResults.RFID_API_PARAM_ERROR;
            InvalidUsageException invalidUsage;
            try {
                throw (new InvalidUsageException("WriteWait - tagID is null", "ERROR_PARAMETER_NULL"));
            } catch (InvalidUsageException ex) {
                invalidUsage = ex;
            }

        } else if (tagID.length() == 0) {
            // The tag ID is hex text, two characters per byte, so "ABC" (length 3) is rejected.
            result = RFIDResults.RFID_API_PARAM_ERROR;
            InvalidUsageException invalidUsage;
            try {
                throw (new InvalidUsageException("WriteWait - tagID is empty", "ERROR_PARAMETER_EMPTY"));
            } catch (InvalidUsageException ex) {
                invalidUsage = ex;
            }

        } else if (tagID.length() % 2 != 0) {
            // TagID should be in hex
            result = RFIDResults.RFID_API_PARAM_ERROR;
            InvalidUsageException invalidUsage;
            try {
                throw (new InvalidUsageException("WriteWait - tagID is Invalid", "ERROR_PARAMETER_LENGTH_INVALID"));
            } catch (InvalidUsageException ex) {
                invalidUsage = ex;
            }

        } else if (m_BlockPermalockAccessParams == null) {
            result = RFIDResults.RFID_API_PARAM_ERROR;
            InvalidUsageException invalidUsage;
            try {
                throw (new InvalidUsageException("WriteWait - writeAccessParams is null", "ERROR_PARAMETER_NULL"));
            } catch (InvalidUsageException ex) {
                invalidUsage = ex;
            }

        } else if (m_BlockPermalockAccessParams.getMask() == null) {
            result = RFIDResults.RFID_API_PARAM_ERROR;
            InvalidUsageException invalidUsage;
            try {
                throw (new InvalidUsageException("WriteWait - writeAccessParams.WriteData", "ERROR_PARAMETER_NULL"));
            } catch (InvalidUsageException ex) {
                invalidUsage = ex;
            }

        } else if (m_BlockPermalockAccessParams.getMaskLength() == 0) {
            result = RFIDResults.RFID_API_PARAM_ERROR;
            InvalidUsageException invalidUsage;
            try {
                throw (new InvalidUsageException("WriteWait - writeAccessParams.Length", "ERROR_PARAM_ZERO_LENGTH"));
            } catch (InvalidUsageException ex) {
                invalidUsage = ex;
            }

        } else
            {
            try {
                TagAccess ta = new TagAccess();
                rfidGlobalData.currentAccessOpInfo.m_BlockPermalockAccessParams = ta.new BlockPermalockAccessParams();
                // Records the caller's params in rfidGlobalData.currentAccessOpInfo, which is
                // state shared outside this method.
                rfidGlobalData.currentAccessOpInfo.m_BlockPermalockAccessParams = m_BlockPermalockAccessParams;


                // Bit 0 marks the password operation when one is used, and the next bit marks the
                // permalock. With a password, bits 0 and 1 are set; without one, only bit 0 is
                // set.
                BitSet accessOperationsMaskBitSet = new BitSet(64);
                int currentBitSetIndex = 0;
                // Matching criteria are built from the tag ID, and the returned index links the
                // access operation to them.
                int accessCriteriaIndex = ConfigureAccessCriteria(tagID);
                // configure access operation
                if (m_BlockPermalockAccessParams.getAccessPassword() != 0l) {
                    // access password needs to be configured
                    result = ConfigureAccessPasswordParams(m_BlockPermalockAccessParams.getAccessPassword());
                    if (result != RFIDResults.RFID_API_SUCCESS) {
                        LOGGER.log(Level.INFO,"BlockPermalock: Failed to ConfigureAccessPasswordParams :" + result.toString());
                        return result;
                    }
                    accessOperationsMaskBitSet.set(0, true);
                    currentBitSetIndex++;
                    // Serves only as a flag telling ConfigureBlockPermaLockAccessParams that a
                    // password step is present. That moves the permalock to config slot 2.
                    passwordArrayLength = 2;
                }
                // An access count of 1 stops the operation after one access.
                result = ConfigureBlockPermaLockAccessParams(m_BlockPermalockAccessParams, (passwordArrayLength != 0), accessCriteriaIndex, (short) 1);
                if (result != RFIDResults.RFID_API_SUCCESS) {
                    return result;
                }
                accessOperationsMaskBitSet.set(currentBitSetIndex, true);
                int selectFilterIndex = ConfigureSelectFilters(tagID);
                // Only the listed antennas get the access configuration; with no antennaInfo,
                // every supported antenna does.
                if (antennaInfo != null) {
                    for (short lAntennaIdx : antennaInfo.getAntennaID())

                    {
                        UpdateAntennaConfigForAccessEvents(lAntennaIdx, ConfigureInventoryParams(lAntennaIdx),
                                selectFilterIndex, BitMaskArrayToULong(accessOperationsMaskBitSet));
                    }
                } else {
                    for (int lAntennaIdx = 1; lAntennaIdx <= rfidGlobalData.readerCapabilities.getNumAntennaSupported(); lAntennaIdx++)

                    {
                        UpdateAntennaConfigForAccessEvents((short) lAntennaIdx, ConfigureInventoryParams((short) lAntennaIdx),
                                selectFilterIndex, BitMaskArrayToULong(accessOperationsMaskBitSet));
                    }
                }

                EnablePacketTypeForAccess();

                // The run stops after one tag observation or when the 500 timeout passes,
                // whichever comes first.
                TriggerInfo finalTriggerInfo = new TriggerInfo();
                finalTriggerInfo.StopTrigger = new StopTrigger();
                finalTriggerInfo.StopTrigger.setTriggerType(STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_TAG_OBSERVATION_WITH_TIMEOUT);
                finalTriggerInfo.StopTrigger.TagObservation.setN((short) 1);
                finalTriggerInfo.StopTrigger.TagObservation.setTimeout(500);

                UpdateRadioStopTrigger(finalTriggerInfo.StopTrigger);

                // Flags the run as access type 8, which matches AccessOpType in
                // ConfigureBlockPermaLockAccessParams, along with the memory bank. These are set
                // before Start so the run is marked as an access run.
                ngeApi.getInventoryOperation().IsAccessOperation = true;
                ngeApi.getInventoryOperation().AccessOperationType = 8;
                ngeApi.getInventoryOperation().SelectedMemoryBankAccessOperation = m_BlockPermalockAccessParams.getMemoryBank().getValue();

                result = Start(finalTriggerInfo);

                // If the start fails, the access flag is cleared so later operations are not
                // treated as access runs.
                if (result != RFIDResults.RFID_API_SUCCESS) {
                    ngeApi.getInventoryOperation().IsAccessOperation = false;
                } else {
                    TagData accessResult = new TagData();
                    // Fetches the access result reported for this tag ID.
                    result = GetAccessTagData(tagID, accessResult);
                    if (result == RFIDResults.RFID_API_SUCCESS) {

                        /* Pass the target tags information for the access to the outside world*/

                        if (accessResult != null && tagID.equals(accessResult.getTagID()) && accessResult.m_eOpStatus == ACCESS_OPERATION_STATUS.ACCESS_SUCCESS) {

                            // The result is accepted only if the tag ID matches and the status is
                            // ACCESS_SUCCESS; the getter values are then copied into the public m_
                            // fields.
                            accessResult.m_sTagID = accessResult.getTagID();
                            accessResult.m_AntennaID = accessResult.getAntennaID();
                            accessResult.m_CRC = accessResult.getCRC();

                            accessResult.m_ChannelIndex = accessResult.getChannelIndex();

                            accessResult.m_eMemoryBank = accessResult.getMemoryBank();
                            accessResult.m_eOpCode = accessResult.getOpCode();
                            accessResult.m_MemoryBankData = accessResult.getMemoryBankData();
                        } else {
                            // A mismatched tag or a failed status is mapped to an RFIDResults
                            // error code.
                            result = GetRFIDErrorFromAcessResult(accessResult.m_eOpStatus);
                        }
                    }


                }

            } catch (Exception e) {
                // Any exception in the setup or the run is reported as RFID_API_PARAM_ERROR.
                result = RFIDResults.RFID_API_PARAM_ERROR;
            }

        }
        return result;
    }


    /**
     * Builds a type-8 AccessOperations record and writes it with NGE_setParam at parameter 768
     * plus the slot. The slot is 1 without a password and 2 with one. ExpectedAccessPackets ends
     * at 1 or 2; for example, with a password the write goes to 770 and 2 packets are expected.
     */
    private RFIDResults ConfigureBlockPermaLockAccessParams(TagAccess.BlockPermalockAccessParams readAccessParams, boolean bSetAccessOpTypeStruct,
                                                            int accessCriteriaIndex, short accessCount) {
        RFIDResults result = RFIDResults.RFID_API_SUCCESS;

        int accessConfigIndex;
        // The counter is reset so a count left from an earlier access does not carry over.
        this.ngeApi.getInventoryOperation().ExpectedAccessPackets = 0;

        if (bSetAccessOpTypeStruct) {
            this.ngeApi.getInventoryOperation().ExpectedAccessPackets++;
            accessConfigIndex = 2;
        } else {
            accessConfigIndex = 1;
        }

        AccessOperations accessOperations = new AccessOperations();

        accessOperations.Enabled = 1;
        accessOperations.AccessOpType = 8;

        // blockPermaLock
            accessOperations.blockPermaLockStruct.membank = (byte)readAccessParams.getMemoryBank().getValue();
            // Offset and count are narrowed to short and byte, so a byte count of 200 becomes -56
            // in blockRange.
            accessOperations.blockPermaLockStruct.blockPointer = (short) readAccessParams.getByteOffset();
            accessOperations.blockPermaLockStruct.blockRange = (byte) readAccessParams.getByteCount();
        if (readAccessParams.getReadLock()) {
            accessOperations.blockPermaLockStruct.readLock = 1;
            } else {
            accessOperations.blockPermaLockStruct.readLock = 0;
            }

            // Narrowing the long password to int keeps its low 32 bits.
            accessOperations.accessStruct.password = (int)readAccessParams.getAccessPassword();

            // The mask bytes are grouped into 16-bit words in the adapter's byte order. An odd
            // mask length, such as 5, sizes the array to 2 words, so the third pass indexes past
            // the end. That exception is caught and gives PARAM_ERROR.
            short[] lUShortPermalock = new short[readAccessParams.getMaskLength() / 2];
            int i = 0, z = 0;
            try {
            while (i < readAccessParams.getMaskLength()) {
                lUShortPermalock[z] = GetUshortFromTwoByteArray(readAccessParams.getMask(), i, isLittleEndian());
                z++;
                i += 2;
            }

            // The words are boxed into a List<Short> because that is the type of the mask field.
            List<Short> lShortPermalock =  new ArrayList<>();
            for (short val: lUShortPermalock) {
                lShortPermalock.add(val);
            }

                accessOperations.blockPermaLockStruct.mask = lShortPermalock;


                accessOperations.AccessCriteriaIdx = (byte) accessCriteriaIndex;

                accessOperations.AccessStopCount = accessCount;

                // 768 is the base parameter number for access-operation slots.
                accessConfigIndex += 768;

                this.ngeApi.NGE_setParam((short) accessConfigIndex, accessOperations);
                // Counts the permalock's own packet on top of the password packet, if any.
                this.ngeApi.getInventoryOperation().ExpectedAccessPackets++;
                } catch (Exception ex){
                    result = RFIDResults.RFID_API_PARAM_ERROR;
                }

        return result;

    }

}
