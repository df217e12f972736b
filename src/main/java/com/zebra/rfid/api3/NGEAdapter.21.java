/*
 * Turns reader region and frequency settings, and Impinj QT read access operations, into NGE
 * parameter and NVM calls. RFID_GetRegionStandardList parses one region's JSON into a
 * CommunicationStandardInfo and caches it in rfidGlobalData and two fields.
 * RFID_SetFrequencySetting must run after that, because it checks the caller's channel indexes
 * against the cached info before SetActiveRegionWithFreq writes regulator, channels, LBT, hop
 * logic, on/off timing and the channel word in that order, skipping later steps once one fails.
 * QTReadEvent and QTReadWait each build an operation bitset, push per-antenna access config and a
 * stop trigger, mark the shared inventory-operation state as access mode, then call Start;
 * QTReadWait also copies back the matching tag's result.
 */
package com.zebra.rfid.api3;
import com.zebra.rfid.api3.common.Channel;
import com.zebra.rfid.api3.common.HopLogic;
import com.zebra.rfid.api3.common.UserNVM;
import com.zebra.rfid.api3.common.regLBT;
import com.zebra.rfid.api3.common.regOnOff;
import com.zebra.rfid.api3.eventHandling.EventListener;
import java.util.Arrays;
import java.util.BitSet;
import java.util.logging.Level;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives events through EventListener and keeps the region info most recently parsed, so
 * frequency calls can reuse it without parsing the JSON again.
 */
public class NGEAdapter implements EventListener {
    public RfidGlobalData rfidGlobalData;
    public static final IRFIDLogger LOGGER = IRFIDLogger.getLogger(NGEAdapter.class.getSimpleName());
    private NGEApi ngeApi;

    /**
     * Last standard info built by RFID_GetRegionStandardList; RFID_SetFrequencySetting reads its
     * channel and timing data from here, so it stays null until a region list has been fetched.
     */
    CommunicationStandardInfo ngeAdapter_currentActiveRegionStandardInfo_RFID_GetActiveRegionStandardInfo;
    /**
     * Two-slot array of which only index 0 is filled by RFID_GetRegionStandardList.
     */
    CommunicationStandardInfo[] ngeAdapter_GetRegionStandardList_StandardInfoList;

    /**
     * Looks up the JSON text for the communication standard code and copies its name, timing and
     * channel fields into a new info object. It returns SUCCESS once parsed, CONFIG_GET_FAILED
     * when no JSON is found, and PARAM_ERROR when a JSON key is missing.
     */
    public RFIDResults RFID_GetRegionStandardList(byte m_CommSTDCode, byte m_RegulatoryCode) {
        RFIDResults results = RFIDResults.RFID_API_SUCCESS;
        CommunicationStandardInfo StandardInfoList = new CommunicationStandardInfo();
        try {
            String json_reg_path = fetchJsonRegFromCommStd(m_CommSTDCode);
            // Only slot 0 is ever assigned, so slot 1 stays null for readers of the cached list.
            CommunicationStandardInfo[] commstandard = new CommunicationStandardInfo[2];

            //Populate the json object
            if (json_reg_path != null) {
                try {
                    JSONObject obj = new JSONObject(json_reg_path);

                    StandardInfoList.m_CommSTDCode = (m_CommSTDCode);
                    StandardInfoList.m_RegulatoryCode = (m_RegulatoryCode);
                    StandardInfoList.m_sRregionName = obj.getString("RegionName");
                    StandardInfoList.m_sCountry = obj.getString("Country");
                    StandardInfoList.m_sStandardName = obj.getString("StandardName");

                    JSONObject channelTiming_obj = obj.getJSONObject("ChannelTiming");
                    // Timing values arrive as strings and are parsed into shorts, for example
                    // "4000" becomes 4000; a value over 32767 cannot be parsed and ends up in the
                    // outer catch.
                    StandardInfoList.m_msMaxOnTime = Short.parseShort(channelTiming_obj.getString("ChannelOnTime"));
                    StandardInfoList.m_msMaxOffTime = Short.parseShort(channelTiming_obj.getString("ChannelOffTime"));
                    StandardInfoList.m_NoHopChannelOffTime = Short.parseShort(channelTiming_obj.getString("NoHopChannelOffTime"));

                    StandardInfoList.m_bIsHoppingConfigurable = obj.getBoolean("HoppingConfigurable");

                    int len = obj.getJSONArray("ChannelListWithPower").length();
                    // Channel lists are only filled for regions that allow hopping;
                    // RFID_SetFrequencySetting rejects non-hopping regions before it reads these
                    // lists.
                    if (StandardInfoList.m_bIsHoppingConfigurable) {
                        StandardInfoList.m_ChannelFrequencyValueList = new int[len];
                        StandardInfoList.m_ChannelIndexList = new int[len];
                        ActiveRegionInfo ActiveRegionInfo = new ActiveRegionInfo();
                        // fetchChannelFreqList returns the frequencies as strings, which are
                        // parsed to ints, and it also fills the max power read back on the next
                        // line; this array replaces the one allocated just above.
                        StandardInfoList.m_ChannelFrequencyValueList = Arrays.stream(fetchChannelFreqList(obj.getJSONArray("ChannelListWithPower"), ActiveRegionInfo)).mapToInt(Integer::parseInt).toArray();
                        StandardInfoList.m_MaxPower = ActiveRegionInfo.m_MaxPower;
                        // Indexes are 1-based, so four channels give {1,2,3,4}; this is the range
                        // RFID_SetFrequencySetting checks and the offset SetActiveRegionWithFreq
                        // removes with channel - 1.
                        for (int i = 0; i < len; i++)
                            StandardInfoList.m_ChannelIndexList[i] = i + 1;
                    }
                    commstandard[0] = StandardInfoList;
                    // The same object is published globally and cached in both fields, so a later
                    // change to one copy is seen through all three references.
                    rfidGlobalData.setActiveCommunicationStandardInfo(StandardInfoList);

                    ngeAdapter_currentActiveRegionStandardInfo_RFID_GetActiveRegionStandardInfo = StandardInfoList;
                    ngeAdapter_GetRegionStandardList_StandardInfoList = commstandard;
                } catch (JSONException e) {
                    results = RFIDResults.RFID_API_PARAM_ERROR;
                    LOGGER.log(Level.WARNING, "Invalid region configuration.");
                    // The rethrown RuntimeException is caught by the outer catch, which discards
                    // it, so the caller gets the PARAM_ERROR set just above rather than an
                    // exception.
                    throw new RuntimeException(e);
                }
            } else {
                results = RFIDResults.RFID_CONFIG_GET_FAILED;
            }

        } catch (Exception e) {
            // The exception built here is caught and dropped at once; results keeps whatever value
            // it held when the failure happened.
            try {
                throw new Exception("RFID_GetRegionStandardList: Failed to get region standard List for region:" + StandardInfoList.m_sCountry);
            } catch (Exception c) {

            }
        }

        return results;
    }
    /**
     * Checks the caller's channel indexes against the cached active region, programs them through
     * SetActiveRegionWithFreq, and refreshes capabilities on success. Any exception is turned into
     * PARAM_ERROR.
     */
    public RFIDResults RFID_SetFrequencySetting(int[] ChannelIndexList) {
        LOGGER.log(Level.INFO, "RFID_SetFrequencySetting");
        RFIDResults results = RFIDResults.RFID_API_SUCCESS;
        try {
            if (ChannelIndexList == null || ChannelIndexList.length < 1) {
                results = RFIDResults.RFID_API_PARAM_ERROR;
                LOGGER.log(Level.WARNING, "ChannelIndexList is empty");
            }
            if (results == RFIDResults.RFID_API_SUCCESS) {
                CommunicationStandardInfo ActiveCommunicationStandardInfo = new CommunicationStandardInfo();
                // Only the status of this call is used; the info itself comes from the cached
                // field, so RFID_GetRegionStandardList must already have run, or the null info
                // throws and the method returns PARAM_ERROR.
                results = RFID_GetActiveRegionStandardInfo(ActiveCommunicationStandardInfo);
                ActiveCommunicationStandardInfo = ngeAdapter_currentActiveRegionStandardInfo_RFID_GetActiveRegionStandardInfo;
                if (results == RFIDResults.RFID_API_SUCCESS) {
                    LOGGER.log(Level.INFO, "RFID_SetFrequencySetting - 1: " + results);

                    // Check if hopping is configurable in this region
                    if (!ActiveCommunicationStandardInfo.m_bIsHoppingConfigurable) {
                        results = RFIDResults.RFID_API_PARAM_ERROR;
                        LOGGER.log(Level.WARNING, "Hopping is not configurable");
                    } // Check if the list is lower than the number of supported channels and not empty
                    else if (ChannelIndexList.length > ActiveCommunicationStandardInfo.m_ChannelIndexList.length || ChannelIndexList.length == 0) {
                        results = RFIDResults.RFID_API_PARAM_ERROR;
                        LOGGER.log(Level.WARNING, "Number of channels selected exceeds the number of channels allowed.");
                    } else {
                        LOGGER.log(Level.INFO, "RFID_SetFrequencySetting - 2: " + ActiveCommunicationStandardInfo.m_ChannelIndexList.length);
                        int channelIndexCount = ActiveCommunicationStandardInfo.m_ChannelIndexList.length;
                        // Each index must lie in 1..channelIndexCount and appear once; with 6
                        // channels, {2,5,2} fails on the pair at positions 0 and 2, and {0,3}
                        // fails on the 0.
                        for (int i = 0; i < ChannelIndexList.length; i++) {
                            // Check that each channel index is within the possible range [1-Max Channels]
                            if (ChannelIndexList[i] > channelIndexCount || ChannelIndexList[i] <= 0) {
                                results = RFIDResults.RFID_API_PARAM_ERROR;
                                LOGGER.log(Level.WARNING, "Invalid channel index.");
                                break;
                            } else {
                                // Check no duplicate channel indexes are being selected
                                for (int j = i + 1; j < ChannelIndexList.length; j++) {
                                    if (ChannelIndexList[i] == ChannelIndexList[j]) {
                                        results = RFIDResults.RFID_API_PARAM_ERROR;
                                        LOGGER.log(Level.WARNING, "Duplicate channel index.");
                                        // This break only leaves the inner loop, but results is
                                        // already PARAM_ERROR, so the outcome does not change.
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    if (results == RFIDResults.RFID_API_SUCCESS) {
                        LOGGER.log(Level.INFO, "RFID_SetFrequencySetting - 4: " + results);
                        ActiveRegionInfo ActiveRegionInfo = RFID_GetActiveRegionInfoNew();

                        // Channels are only programmed when an active region with a name exists;
                        // otherwise results stays SUCCESS and nothing is written.
                        if (ActiveRegionInfo != null && !IsNullOrEmpty(ActiveRegionInfo.m_sRregionName)) {
                            results = SetActiveRegionWithFreq(ActiveCommunicationStandardInfo, ChannelIndexList);
                        }
                    }
                }
            }
        } catch (Exception e) {
            try {
                throw new Exception("RFID_SetFrequencySetting: Failed to set Frequency Setting.");
            } catch (Exception c) {
                c.printStackTrace();
            }
            results = RFIDResults.RFID_API_PARAM_ERROR;
        }
        if (results == RFIDResults.RFID_API_SUCCESS) {
            // Capabilities are rebuilt only after a successful change, so they reflect the new
            // channel set.
            InitAllCapabilities(true);
        }
        return results;
    }

    /**
     * Writes the region to the reader in a fixed order: regulator NVM, channel slots, LBT, hop
     * logic, on/off timing, and finally the packed channel-config NVM word. Each stage after the
     * channels is skipped once nRes is not SUCCESS.
     */
    private RFIDResults SetActiveRegionWithFreq(CommunicationStandardInfo ActiveCommunicationStandardInfo, int[] ChannelIndexList) {
        LOGGER.log(Level.INFO, "SetActiveRegionNewF");
        RFIDResults nRes = RFIDResults.RFID_API_SUCCESS;
        UserNVM usrNvm;
        int uiIndex = 0;
        // Bit i marks channel index i+1 as enabled; the bits are packed into the low part of the
        // NVM channel word at the end.
        BitSet bt = new BitSet(21);

        try {
            // The regulatory code goes to NVM first; if this fails, no channel or timing
            // parameters are touched.
            ngeApi.NGE_setNVMParam((short) 1024, ActiveCommunicationStandardInfo.m_RegulatoryCode);
        } catch (Exception ex) {
            nRes = RFIDResults.RFID_API_PARAM_ERROR;
            LOGGER.log(Level.WARNING, "SetActiveRegion: Error while setting frequency regulator: " + ex);
        }

        try {
            if (nRes == RFIDResults.RFID_API_SUCCESS) {
                // Disable all channels
                nRes = DisableChannels(uiIndex);

                rfidGlobalData.activeRegionInfo.m_MaxPower = ActiveCommunicationStandardInfo.m_MaxPower;
                // Enable the channels indicated by the user
                if ((ChannelIndexList != null) || (ChannelIndexList.length > 0)) {
                    LOGGER.log(Level.INFO, "Set Active Region Freq Setting: 2: " + ChannelIndexList.length);
                    for (int channel : ChannelIndexList) {
                        Channel chnl = new Channel();
                        try {
                            chnl.Enable = 1;
                            chnl.MaxPwrValue = (short) GetMaxPowerSupported();
                            chnl.FreqkHz = ActiveCommunicationStandardInfo.m_ChannelFrequencyValueList[channel - 1];
                            // Channels fill consecutive slots from 2049 in the caller's order; for
                            // {3,1} slot 2049 gets channel 3's frequency and slot 2050 channel
                            // 1's, bits 2 and 0 are set, and uiIndex ends at 2.
                            ngeApi.NGE_setParam((short) (2049 + uiIndex), chnl);
                            bt.set(channel - 1, true);
                            uiIndex++;
                        } catch (Exception ex) {
                            nRes = RFIDResults.RFID_API_PARAM_ERROR;
                            break;
                        }
                    }
                } else {
                    // If no channels are specified by the user, use the complete frequency list
                    for (int frequency : ActiveCommunicationStandardInfo.m_ChannelFrequencyValueList) {
                        Channel chnl = new Channel();
                        try {
                            try {
                                ngeApi.NGE_getParam((short) (2049 + uiIndex), chnl);
                            } catch (Exception ex) {
                                LOGGER.log(Level.WARNING, " Error in set channel");
                            }
                            chnl.Enable = 1;
                            chnl.MaxPwrValue = (short) GetMaxPowerSupported();
                            chnl.FreqkHz = frequency;
                            ngeApi.NGE_setParam((short) (2049 + uiIndex), chnl);
                            uiIndex++;
                        } catch (Exception ex) {
                            nRes = RFIDResults.RFID_API_PARAM_ERROR;
                            LOGGER.log(Level.WARNING, " Error in set channel");
                            break;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            nRes = RFIDResults.RFID_API_PARAM_ERROR;
            LOGGER.log(Level.WARNING, "SetActiveRegion: Error while setting channel(s): " + ex);
        }
        LOGGER.log(Level.INFO, "Set Active Region Freq Setting: 3: " + uiIndex);
        if (nRes == RFIDResults.RFID_API_SUCCESS) {
            regLBT sRegLBT = new regLBT();
            // Only the region named Japan_LBT gets LBT type 1; threshold, filter index and
            // measurement time are the same for every region.
            boolean JapanLBTRegion = ActiveCommunicationStandardInfo.m_sRregionName.equalsIgnoreCase("Japan_LBT");
            if (JapanLBTRegion) {
                sRegLBT.typeLBT = 1;
            } else {
                sRegLBT.typeLBT = 0;
            }
            sRegLBT.thrshldLBT = -74;
            sRegLBT.filterBWIdx = 3;
            sRegLBT.measurementTime_ms = 5;
            try {
                ngeApi.NGE_setParam((short) 2180, sRegLBT);
            } catch (Exception ex) {
                nRes = RFIDResults.RFID_API_PARAM_ERROR;
                LOGGER.log(Level.WARNING, "SetActiveRegion: Error while setting JapanLBT: " + ex);
            }
            if (nRes == RFIDResults.RFID_API_SUCCESS) {
                HopLogic sChnHopCfg = new HopLogic();
                sChnHopCfg.hopLogic = 0;
                try {
                    // A hop-logic failure sets nRes but the on/off timing write below is still
                    // attempted; the later NVM stage is then skipped.
                    ngeApi.NGE_setParam((short) 2181, sChnHopCfg);
                } catch (Exception ex) {
                    nRes = RFIDResults.RFID_API_PARAM_ERROR;
                    LOGGER.log(Level.WARNING, "SetActiveRegion: Error while setting HopLogic: " + ex);
                }

                // Region  Settings
                short MaxOnTime = ActiveCommunicationStandardInfo.m_msMaxOnTime;
                short MaxOffTime = ActiveCommunicationStandardInfo.m_msMaxOffTime;

                // ETSI region: adjust the on-time when four channels are enabled and
                // the off-time when a single channel is enabled
                if (ActiveCommunicationStandardInfo.m_RegulatoryCode == REG_REGION_DOMAIN.REG_REGION_ETSI_302_208_STD.getValue()) {
                    if (uiIndex == 4) {
                        // Multiple channels enabled
                        MaxOnTime = 1000;
                    } else if (uiIndex == 1) {
                        // Single channel enabled
                        MaxOffTime = ActiveCommunicationStandardInfo.m_NoHopChannelOffTime;
                    }
                }

                // Handle Japan LBT
                if (ActiveCommunicationStandardInfo.m_sRregionName.equalsIgnoreCase("Japan_LBT") && uiIndex == 1) {
                    // For single channel Japan LBT region, increase the MaxOnTime to 4000ms
                    MaxOnTime = 4000;
                }

                try {
                    regOnOff regulatoryOnOff = new regOnOff();
                    regulatoryOnOff.msMaxOnTime = MaxOnTime;
                    regulatoryOnOff.msMinOffTime = MaxOffTime;
                    ngeApi.NGE_setParam((short) 2179, regulatoryOnOff);
                } catch (Exception ex) {
                    nRes = RFIDResults.RFID_API_PARAM_ERROR;
                }
            }
            if (nRes == RFIDResults.RFID_API_SUCCESS) {
                byte regDomProfile = (byte) ActiveCommunicationStandardInfo.m_CommSTDCode;
                // The word packs CommSTDCode into bits 24-31, the regulatory code shifted left 5
                // into bits 16-23, and the enable mask below; CommSTDCode 2, RegulatoryCode 1 and
                // channels {1,3} give 0x02000000 | 0x00200000 | 5 = 0x02200005.
                byte subRegion = (byte) (ActiveCommunicationStandardInfo.m_RegulatoryCode << 5);
                int channelEn = (int) (BitArrayToUint32(bt));
                byte[] reserved = {0, 0, 0};
                int channelCfgVal = (int) (((subRegion & 0xFF) << 16) | (regDomProfile << 24));

                try {
                    channelCfgVal = (channelCfgVal | channelEn);
                    ngeApi.NGE_setNVMParam((short) 1036, channelCfgVal);
                    usrNvm = new UserNVM();

                    // An empty UserNVM is stored first, so global data never keeps the old NVM
                    // copy; the read-back below replaces it, and a read-back failure is only
                    // logged and leaves nRes unchanged.
                    rfidGlobalData.setUserNVM(usrNvm);
                    try {
                        usrNvm = new UserNVM();
                        ngeApi.NGE_getNVMParam((short) 1036, usrNvm);
                        rfidGlobalData.setUserNVM(usrNvm);
                    } catch (Exception ex) {
                        LOGGER.log(Level.WARNING, "Error while getting frequency configuration(NGE_getNVMParam): " + ex);
                    }
                } catch (Exception ex) {
                    nRes = RFIDResults.RFID_API_PARAM_ERROR;
                    LOGGER.log(Level.WARNING, "Error while saving frequency configuration(NGE_setNVMParam): " + ex);
                }
            }
        }
        return nRes;
    }

    // Returns the last non-zero byte among the first four bytes of the bit set
    private short BitMaskArrayToUInt16(BitSet bitSetA) {
        // Bytes come from BitSet.toByteArray in little-endian order; bits {0,9} give
        // {0x01,0x02,0,0} and the result 2. A byte such as 0x80 sign-extends to -128.
        try {
            byte[] bitSetArr = new byte[4];
            // toByteArray is called twice; a set longer than four bytes makes the copy throw,
            // which ends in the return of 0.
            System.arraycopy(bitSetA.toByteArray(), 0, bitSetArr, 0, bitSetA.toByteArray().length);
            short result = 0;
            for (byte b : bitSetArr) {
                if (b != 0) {
                    result = b;
                }
            }
            return result;
        } catch (Exception ex) {
            // Bit set does not fit into four bytes
        }
        return 0;
    }

    /**
     * Starts a single QT read access, asynchronously, on the given antennas or on all of them, and
     * refuses while an inventory is running. It returns the first failing configuration result, or
     * the result of Start.
     */
    public RFIDResults QTReadEvent(Impinj.QTReadAccessParams readAccessParams, AccessFilter accessFilter, AntennaInfo antennaInfo) {
        RFIDResults results = RFIDResults.RFID_API_SUCCESS;
        if (ngeApi.getInventoryOperation().IsInventoryOperation) {
            return RFIDResults.RFID_INVENTORY_IN_PROGRESS;
        }
        if (readAccessParams == null) {
            results = RFIDResults.RFID_API_PARAM_ERROR;
            try {
                throw new InvalidUsageException("QTReadEvent - readAccessParams", "ERROR_PARAMETER_NULL");
            } catch (InvalidUsageException e) {
            }
        } else {
            long accessOperations = 0;
            int numberOfOperations = 0;

            new TagAccess();
            // Bit 0 is the password operation when one is needed and the QT read takes the next
            // bit, so a nonzero password sets bits 0 and 1, otherwise only bit 0.
            BitSet bitSetR = new BitSet(64);

            // Add Tag Selection parameters and get the resolved selection criteria
            int accessCriteria = ConfigureAccessCriteria(accessFilter);

            // Add the password parameters
            if (readAccessParams.getAccessPassword() != 0) {
                results = ConfigureAccessPasswordParams(readAccessParams.getAccessPassword());
                // If configuring Access Password is not successful, there is no need to go further
                if (results != RFIDResults.RFID_API_SUCCESS) {
                    return results;
                }
                bitSetR.set(0, true);
                numberOfOperations++;
            }

            // Add the read access parameters
            results = ConfigureQTReadAccessParams(readAccessParams, (numberOfOperations > 0), accessCriteria, (short) 0);

            // If configuring Read ACCESS parameters is not successful, there is no need to go further
            if (results != RFIDResults.RFID_API_SUCCESS) {
                return results;
            }
            bitSetR.set(numberOfOperations, true);

            if (antennaInfo != null) {
                // Every antenna gets the same operation mask and a select mask of 0, so no tag
                // filter is applied here, unlike QTReadWait.
                for (short antennaIDInfo : antennaInfo.getAntennaID()) {
                    short invAlgo = ConfigureInventoryParams(antennaIDInfo);
                    accessOperations = BitMaskArrayToULong(bitSetR);
                    UpdateAntennaConfigForAccessEvents((short) antennaIDInfo, invAlgo, 0, accessOperations);
                }
            } else {
                for (short antennaID = 1; antennaID <= rfidGlobalData.readerCapabilities.getNumAntennaSupported(); antennaID++) {
                    short invAlgo = ConfigureInventoryParams(antennaID);
                    accessOperations = BitMaskArrayToULong(bitSetR);
                    UpdateAntennaConfigForAccessEvents((short) antennaID, invAlgo, 0, accessOperations);
                }
            }
            EnablePacketTypeForAccess();

            // Initiailize and configure trigger info for the current operation
            TriggerInfo triggerInfo = new TriggerInfo();
            {
                triggerInfo.StopTrigger = new StopTrigger();
                if (triggerInfo.StopTrigger != null) {
                    // The read stops after one attempt or on timeout.
                    triggerInfo.StopTrigger.setTriggerType(STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_N_ATTEMPTS_WITH_TIMEOUT);
                    triggerInfo.StopTrigger.NumAttempts.setN((short) 1);
                }
            }

            if (triggerInfo != null && triggerInfo.StopTrigger != null) {
                UpdateRadioStopTrigger(triggerInfo.StopTrigger);
            }

            // Change the operation state to ACCESS_MODE
            ngeApi.getInventoryOperation().IsAccessOperation = true;
            // The access flag and type are set before Start so that the operation is treated as an
            // access; on failure the flag is cleared below, and on success it stays set.
            ngeApi.getInventoryOperation().AccessOperationType = 65;

            // Make access call
            results = Start(triggerInfo);

            // If Start operation is not successful, reset inventory_op to INVENTORY_MODE
            if (results != RFIDResults.RFID_API_SUCCESS) {
                ngeApi.getInventoryOperation().IsAccessOperation = false;
            }
        }

        return results;
    }

    /**
     * Reads a tag with a QT read and waits for its result: it configures as QTReadEvent does, adds
     * select filters built from tagID, starts, then copies the result into tagData when the
     * returned tag matches and succeeded.
     */
    public RFIDResults QTReadWait(String tagID, Impinj.QTReadAccessParams readAccessParams, AntennaInfo antennaInfo, TagData tagData) {
        RFIDResults results = RFIDResults.RFID_API_SUCCESS;
        if (ngeApi.getInventoryOperation().IsInventoryOperation) {
            return RFIDResults.RFID_INVENTORY_IN_PROGRESS;
        }

        // A non-empty tagID must have an even number of characters; a null or empty ID passes this
        // check.
        if (!IsNullOrEmpty(tagID) && ((tagID.length()) % 2) != 0) {
            results = RFIDResults.RFID_API_PARAM_ERROR;
            try {
                throw new InvalidUsageException("ReadWait - tagID is Invalid", " ERROR_PARAMETER_LENGTH_INVALID");
            } catch (InvalidUsageException e) {
            }

        } else {
            if (readAccessParams == null) {
                results = RFIDResults.RFID_API_PARAM_ERROR;
                try {
                    throw new InvalidUsageException("QTReadWait - readAccessParams", "ERROR_PARAMETER_NULL");
                } catch (InvalidUsageException e) {
                }

            } else {
                new TagAccess();
                // Bit flags for the access operations to be executed
                BitSet bitSet = new BitSet(64);

                long accessOperations = 0;
                int numberOfOperations = 0;

                // Add Tag Selection parameters and get the resolved selection crierteria
                int accessCriteria = ConfigureAccessCriteria(tagID);

                // Add the Access password parameters
                if (readAccessParams.getAccessPassword() != 0) {
                    results = ConfigureAccessPasswordParams(readAccessParams.getAccessPassword());
                    if (results != RFIDResults.RFID_API_SUCCESS) {
                        return results;
                    }
                    bitSet.set(0, true);
                    numberOfOperations++;
                }


                // Add the read access parameters
                results = ConfigureQTReadAccessParams(readAccessParams, (numberOfOperations > 0), accessCriteria, (short) 1);

                // If configuring READ_ACCESS parameters is not successful, there is no need to go further
                if (results != RFIDResults.RFID_API_SUCCESS) {
                    return results;
                }
                bitSet.set(numberOfOperations, true);
                // The select mask from tagID goes to every antenna so the access targets that tag.
                int selectMask = ConfigureSelectFilters(tagID);
                if (antennaInfo != null) {
                    for (short antennaIDInfo : antennaInfo.getAntennaID()) {
                        short invAlgo = ConfigureInventoryParams(antennaIDInfo);
                        accessOperations = BitMaskArrayToULong(bitSet);
                        UpdateAntennaConfigForAccessEvents((short) antennaIDInfo, invAlgo, selectMask, accessOperations);
                    }
                } else {
                    for (short antennaID = 1; antennaID <= rfidGlobalData.readerCapabilities.getNumAntennaSupported(); antennaID++) {
                        short invAlgo = ConfigureInventoryParams(antennaID);
                        accessOperations = BitMaskArrayToULong(bitSet);
                        UpdateAntennaConfigForAccessEvents((short) antennaID, invAlgo, selectMask, accessOperations);
                    }
                }

                EnablePacketTypeForAccess();

                // Initiailize and configure trigger info for the current operation
                TriggerInfo triggerInfo;
                triggerInfo = new TriggerInfo();
                if (triggerInfo != null) {
                    triggerInfo.StopTrigger = new StopTrigger();
                    if (triggerInfo.StopTrigger != null) {
                        // The operation stops after one tag observation or when the 500 timeout
                        // passes.
                        triggerInfo.StopTrigger.setTriggerType(STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_TAG_OBSERVATION_WITH_TIMEOUT);
                        triggerInfo.StopTrigger.TagObservation.setN((short) 1);
                        triggerInfo.StopTrigger.TagObservation.setTimeout(500);
                    }
                }

                if (triggerInfo != null && triggerInfo.StopTrigger != null) {
                    UpdateRadioStopTrigger(triggerInfo.StopTrigger);
                }

                // Change the operation state to ACCESS mode
                ngeApi.getInventoryOperation().IsAccessOperation = true;
                ngeApi.getInventoryOperation().AccessOperationType = 65;

                // Make start call.
                results = Start(triggerInfo);

                // If Start call is not successful the reset inventory_op to INVENTORY_MODE
                if (results != RFIDResults.RFID_API_SUCCESS) {
                    ngeApi.getInventoryOperation().IsAccessOperation = false;
                } else {
                    TagData ngeAdapterGetAccessTagData_tagData = new TagData();
                    // The result is fetched only after a successful Start and is kept in a local
                    // TagData, so the caller's object is only filled once the checks below pass.
                    results = GetAccessTagData(tagID, ngeAdapterGetAccessTagData_tagData);
                    TagData localTagData = ngeAdapterGetAccessTagData_tagData;
                    if (results == RFIDResults.RFID_API_SUCCESS) {
                        // A different tag ID or a non-success status turns the access status into
                        // an RFID error code, and tagData is left unfilled.
                        if (localTagData == null || !tagID.equals(localTagData.getTagID()) || localTagData.m_eOpStatus != ACCESS_OPERATION_STATUS.ACCESS_SUCCESS) {
                            results = GetRFIDErrorFromAcessResult(localTagData.m_eOpStatus);
                        } else {
                            tagData.m_sTagID = localTagData.getTagID();
                            tagData.m_AntennaID = localTagData.getAntennaID();
                            tagData.m_CRC = localTagData.getCRC();
                            tagData.m_ChannelIndex = localTagData.getChannelIndex();
                            tagData.AccessOperationResult = new AccessOperationResult();
                            // The QT-specific result is copied by reference into a new
                            // AccessOperationResult; the other fields are copied one by one.
                            tagData.AccessOperationResult.ImpinjQTData = localTagData.AccessOperationResult.ImpinjQTData;
                            tagData.m_eOpCode = localTagData.getOpCode();
                            tagData.m_eOpStatus = localTagData.m_eOpStatus;
                            tagData.m_MemoryBankData = localTagData.getMemoryBankData();
                        }
                    }
                }
            }
        }
        return results;
    }

}
