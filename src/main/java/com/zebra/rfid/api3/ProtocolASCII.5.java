/*
 * Implements reader operations over the ASCII command protocol: reading the reader's current
 * select records back as pre-filters, switching event notifications on or off, and filling reader
 * capabilities and RF mode tables. Each operation builds a command object, sends it with
 * sendCommand, then calls GetStatus for the outcome; for the prefilter query, GetStatus also
 * receives the object whose records are read afterwards. Capability values and link profiles are
 * read from the static maps ASCIIHelper.capabilities and ASCIIHelper.linkedProfiles.
 * RegisterEventNotification reads the model name from that same map, so capabilities must be
 * loaded first for its model-specific branch to apply.
 */
package com.zebra.rfid.api3;

import com.zebra.ASCII_SDK.ASCIIProcessor;
import com.zebra.ASCII_SDK.ASCIIUtil;
import com.zebra.ASCII_SDK.COMMAND_TYPE;
import com.zebra.ASCII_SDK.CONFIG_TYPE;
import com.zebra.ASCII_SDK.Command_GetCapabilities;
import com.zebra.ASCII_SDK.Command_GetSupportedLinkprofiles;
import com.zebra.ASCII_SDK.Command_ProtocolConfig;
import com.zebra.ASCII_SDK.Command_SetSelectRecords;
import com.zebra.ASCII_SDK.ENUM_DEVIDE_RATIO;
import com.zebra.ASCII_SDK.ENUM_FORWARD_LINK_MODULATION;
import com.zebra.ASCII_SDK.ENUM_MODULATION;
import com.zebra.ASCII_SDK.ENUM_SPECTRAL_MASK_INDICATOR;
import com.zebra.ASCII_SDK.Response_SupportedLinkProfiles;

import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;

class ProtocolASCII extends ProtocolAbstract {
    /**
     * Static, so it is shared by every instance. getPreFilterList sets it to true whenever the
     * select-record query succeeds with a non-null record array, even an empty one, and nothing
     * shown resets it.
     */
    private static boolean prefilterCheck;

    /**
     * This instance field is separate from the class ASCIIHelper; the methods below reach the
     * static maps through the class name.
     */
    private ASCIIHelper AsciiHelper;

    /**
     * Appends one PreFilter per select record to the caller's list without clearing it first, so
     * calling twice on the same list yields duplicates. Returns the GetStatus result,
     * RFID_COMM_SEND_ERROR on an IOException, or RFID_API_LOCK_ACQUIRE_FAILURE when the lock is
     * not taken, in which case the list is untouched.
     */
    @Override
    public RFIDResults getPreFilterList(ArrayList m_Filters) {
        if (lockApi()) {

            logError(RFIDResults.RFID_API_SUCCESS, "");

            RFIDResults result = RFIDResults.RFID_API_SUCCESS;
            try {
                // The query is sent for the CURRENT configuration; GetStatus then receives the
                // empty Command_SetSelectRecords, and the loop reads SelectRecord from it
                // afterwards.
                sendCommand(COMMAND_TYPE.COMMAND_SETSELECTRECORDS,
                        CONFIG_TYPE.CURRENT);
                Command_SetSelectRecords selectRecords = new Command_SetSelectRecords();
                result = GetStatus("SetSelectRecords", selectRecords);

                // A successful status with a null record array adds nothing and leaves
                // prefilterCheck unchanged.
                if (result == RFIDResults.RFID_API_SUCCESS
                        && selectRecords.SelectRecord != null) {
                    prefilterCheck = true;

                    for (int i = 0; i < selectRecords.SelectRecord.length; i++) {
                        // PreFilter is an inner class, so each record gets its own fresh
                        // PreFilters outer instance.
                        PreFilters.PreFilter prefilters = new PreFilters().new PreFilter();
                        // The match pattern bytes are rendered as a hex string, and the tag
                        // pattern is stored in that form.
                        prefilters.setTagPattern(ASCIIUtil.ConvertArrayToString(
                                selectRecords.SelectRecord[i].getMatchPattern(),
                                "byteArray", "HEX").toString());
                        prefilters.setBitOffset(selectRecords.SelectRecord[i]
                                .getMaskStartPos());
                        prefilters.setTagPatternBitCount(selectRecords.SelectRecord[i]
                                .getMatchLength());

                        // The reader names the mask bank as a lowercase string. Any other string
                        // leaves the memory bank at whatever default PreFilter has.
                        switch (selectRecords.SelectRecord[i].getMaskBank().getEnumValue()) {
                            case "epc":
                                prefilters.setMemoryBank(MEMORY_BANK.MEMORY_BANK_EPC);
                                break;
                            case "tid":
                                prefilters.setMemoryBank(MEMORY_BANK.MEMORY_BANK_TID);
                                break;
                            case "user":
                                prefilters.setMemoryBank(MEMORY_BANK.MEMORY_BANK_USER);
                                break;
                            case "reserved":
                                prefilters.setMemoryBank(MEMORY_BANK.MEMORY_BANK_RESERVED);
                                break;
                            default:
                                break;
                        }

                        // Target codes 0 to 3 map to inventoried states S0 to S3 and 4 maps to SL;
                        // other codes leave the target unset. For example, a record with target 2
                        // becomes TARGET_INVENTORIED_STATE_S2.
                        switch (selectRecords.SelectRecord[i].getTarget()
                                .getEnumValue()) {
                            case 0:
                                prefilters.StateAwareAction.setTarget(TARGET.TARGET_INVENTORIED_STATE_S0);
                                break;
                            case 1:
                                prefilters.StateAwareAction.setTarget(TARGET.TARGET_INVENTORIED_STATE_S1);
                                break;
                            case 2:
                                prefilters.StateAwareAction.setTarget(TARGET.TARGET_INVENTORIED_STATE_S2);
                                break;
                            case 3:
                                prefilters.StateAwareAction.setTarget(TARGET.TARGET_INVENTORIED_STATE_S3);
                                break;
                            case 4:
                                prefilters.StateAwareAction.setTarget(TARGET.TARGET_SL);
                                break;
                            default:
                                break;
                        }

                        // Action codes 0 to 7 map in order onto the eight state-aware actions
                        // below, and any other code leaves the action unset. For example, code 5
                        // gives STATE_AWARE_ACTION_INV_B.
                        switch (selectRecords.SelectRecord[i].getAction()
                                .getEnumValue()) {
                            case 0:
                                prefilters.StateAwareAction
                                        .setStateAwareAction(STATE_AWARE_ACTION.STATE_AWARE_ACTION_INV_A_NOT_INV_B);
                                break;
                            case 1:
                                prefilters.StateAwareAction
                                        .setStateAwareAction(STATE_AWARE_ACTION.STATE_AWARE_ACTION_INV_A);
                                break;
                            case 2:
                                prefilters.StateAwareAction
                                        .setStateAwareAction(STATE_AWARE_ACTION.STATE_AWARE_ACTION_NOT_INV_B);
                                break;
                            case 3:
                                prefilters.StateAwareAction
                                        .setStateAwareAction(STATE_AWARE_ACTION.STATE_AWARE_ACTION_INV_A2BB2A_NOT_INV_A);
                                break;
                            case 4:
                                prefilters.StateAwareAction
                                        .setStateAwareAction(STATE_AWARE_ACTION.STATE_AWARE_ACTION_INV_B_NOT_INV_A);
                                break;
                            case 5:
                                prefilters.StateAwareAction
                                        .setStateAwareAction(STATE_AWARE_ACTION.STATE_AWARE_ACTION_INV_B);
                                break;
                            case 6:
                                prefilters.StateAwareAction
                                        .setStateAwareAction(STATE_AWARE_ACTION.STATE_AWARE_ACTION_NOT_INV_A);
                                break;
                            case 7:
                                prefilters.StateAwareAction
                                        .setStateAwareAction(STATE_AWARE_ACTION.STATE_AWARE_ACTION_NOT_INV_A2BB2A);
                                break;
                            default:
                                break;
                        }

                        if (selectRecords.SelectRecord[i].getDoTruncate())
                            prefilters
                                    .setTruncateAction(TRUNCATE_ACTION.TRUNCATE_ACTION_TRUNCATE);
                        else
                            prefilters
                                    .setTruncateAction(TRUNCATE_ACTION.TRUNCATE_ACTION_DO_NOT_TRUNCATE);

                        // The filter index is the record's position in the reader's reply, not its
                        // position in m_Filters, which may already hold entries.
                        prefilters.setFilterIndex(i);

                        m_Filters.add(prefilters);
                    }
                }


            } catch (IOException io) {
                // The IOException overrides whatever status had been obtained, and any filters
                // already appended stay in the list.
                logError(RFIDResults.RFID_COMM_SEND_ERROR,
                        "IO Error occurred in fetching selectrecords settings");
                result = RFIDResults.RFID_COMM_SEND_ERROR;
            } finally {
                // Runs on success, on IOException and on any unchecked exception, so the lock
                // taken by lockApi is always released once acquired.
                unLockApi();
            }

            return result;

        } else {
            logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE,
                    "LOCK_ACQUIRE_FAILURE in getPreFilterList");
            return RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
        }
    }

    /**
     * Sends nothing to the reader and returns the name of the unsupported-function result as a
     * string rather than an error code.
     */
    @Override
    protected String SetAccess(Object AccessJson)
    {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED.toString();

    }

    /**
     * Maps an event type to one include flag on a ProtocolConfig command and returns the integer
     * value of an RFIDResults outcome. Event values 1, 4, 5, 8, 16, 18, 20, 21 and 22 return
     * success at once with no command sent; values 9, 11, 12, 14, 15, 17 and 19 send a command;
     * any other value returns RFID_API_PARAM_ERROR.
     */
    @Override
    protected int RegisterEventNotification(int phandler,
                                            RFID_EVENT_TYPE eventType, int reportNumber) {

        ASCIIProcessor.LOGGER.log(Level.INFO, "RegisterEventNotification");
        Command_ProtocolConfig protocolConfig = new Command_ProtocolConfig();
        // Echo-off is set only on registration commands; the deregistration path does not set it.
        protocolConfig.setEchoOff(true);

        switch (eventType.getValue()) {
            case 8:
            case 16:
            case 20:
                return RFIDResults.RFID_API_SUCCESS.getValue();
            case 9:
                protocolConfig.setIncDatabaseEventNotify(true);
                break;
            case 11:
                protocolConfig.setIncRadioerrorEventNotify(true);
                break;
            case 22:
                return RFIDResults.RFID_API_SUCCESS.getValue();
            case 12:
                // True when a MODEL_NAME entry exists and contains any of the three listed model
                // strings; each clause checks the key first, so a missing entry only falls through
                // to the else branch. With no capabilities loaded yet, a missing entry gives
                // include false and exclude true.
                if (ASCIIHelper.capabilities.containsKey("MODEL_NAME") && (ASCIIHelper.capabilities.get("MODEL_NAME").contains("RFD8500") )|| (ASCIIHelper.capabilities.containsKey("MODEL_NAME") && (ASCIIHelper.capabilities.get("MODEL_NAME").contains("RFD40")))|| (ASCIIHelper.capabilities.containsKey("MODEL_NAME") && (ASCIIHelper.capabilities.get("MODEL_NAME").contains("RFD90")))) {
                    // For the listed models the trigger notification is included and explicitly
                    // not excluded; otherwise the reverse pair is sent.
                    protocolConfig.setInctriggereventnotify(true);
                    protocolConfig.setExctriggereventnotify(false);
                } else {
                    protocolConfig.setInctriggereventnotify(false);
                    protocolConfig.setExctriggereventnotify(true);
                }
                break;
            case 14:
                protocolConfig.setIncTemperatureEventNotify(true);
                break;
            case 19:
                protocolConfig.setIncWpaEventNotify(true);
                break;
            case 17:
                protocolConfig.setIncPowerEventNotify(true);
                break;
            case 15:
                protocolConfig.setIncOperEndSummaryNotify(true);
                break;
            case 21:
                return RFIDResults.RFID_API_SUCCESS.getValue();
            case 18:
                return RFIDResults.RFID_API_SUCCESS.getValue();
            case 1:
                return RFIDResults.RFID_API_SUCCESS.getValue();
            case 5:
                return RFIDResults.RFID_API_SUCCESS.getValue();
            case 4:
                return RFIDResults.RFID_API_SUCCESS.getValue();

            default:
                return RFIDResults.RFID_API_PARAM_ERROR.getValue();
        }

        try {
            // An IOException here is logged twice, once to the ASCII logger with the exception and
            // once through logError, and the status is never read.
            sendCommand(protocolConfig);
        } catch (IOException io) {
            ASCIIProcessor.LOGGER.log(Level.WARNING,
                    "IO Error occurred in protocolconfig command", io);
            logError(RFIDResults.RFID_COMM_SEND_ERROR,
                    "IO Error occurred in protocolconfig command");

            return RFIDResults.RFID_COMM_SEND_ERROR.getValue();
        }

        // The reply is read only after a successful send; null means no response object needs
        // filling.
        return GetStatus("ProtocolConfig", null).getValue();

    }

    /**
     * Mirror of RegisterEventNotification using the exclude flags. The same set of event values
     * returns success without a command, and the same seven values send one.
     */
    @Override
    protected int DeregisterEventNotification(int phandler,
                                              RFID_EVENT_TYPE eventType) {
        ASCIIProcessor.LOGGER.log(Level.INFO, "DeregisterEventNotification");
        Command_ProtocolConfig protocolConfig = new Command_ProtocolConfig();
        switch (eventType.getValue()) {
            case 8: return RFIDResults.RFID_API_SUCCESS.getValue();
            case 20: return RFIDResults.RFID_API_SUCCESS.getValue();
            case 16:  return RFIDResults.RFID_API_SUCCESS.getValue();
            case 1:  return RFIDResults.RFID_API_SUCCESS.getValue();
            case 5:  return RFIDResults.RFID_API_SUCCESS.getValue();
            case 4:  return RFIDResults.RFID_API_SUCCESS.getValue();
            case 9:
                protocolConfig.setExcDatabaseEventNotify(true);
                break;
            case 11:
                protocolConfig.setExcRadioerrorEventNotify(true);
                break;
            case 12:
                // Unlike registration, this sets only the exclude flag, whatever the model name
                // is.
                protocolConfig.setExctriggereventnotify(true);
                break;
            case 14:
                protocolConfig.setExcTemperatureEventNotify(true);
                break;
            case 17:
                protocolConfig.setExcPowerEventNotify(true);
                break;
            case 15:
                protocolConfig.setExcOperEndSummaryNotify(true);
                break;
            case 21: return RFIDResults.RFID_API_SUCCESS.getValue();
            case 22: return RFIDResults.RFID_API_SUCCESS.getValue();
            case 19:
                protocolConfig.setExcWpaEventNotify(true);
                break;
            case 18: return RFIDResults.RFID_API_SUCCESS.getValue();

            default: return RFIDResults.RFID_API_PARAM_ERROR.getValue();
        }


        try {
            sendCommand(protocolConfig);
        } catch (IOException io) {
            ASCIIProcessor.LOGGER.log(Level.WARNING,
                    "IO Error occurred in protocolconfig command", io);
            logError(RFIDResults.RFID_COMM_SEND_ERROR,
                    "IO Error occurred in protocolconfig command");
            return RFIDResults.RFID_COMM_SEND_ERROR.getValue();
        }

        // Returns the integer value of the ProtocolConfig status, or the send error returned
        // above.
        return GetStatus("ProtocolConfig", null).getValue();
    }

    /**
     * Fills readerCap from the capability map and replaces its RF mode tables with one table built
     * from the link profiles. When isRequiredAsked is true, neither map is cleared and no command
     * is sent, but GetStatus is still called and whatever the maps already hold is read. Fields
     * whose key is absent keep their previous values in readerCap.
     */
    private RFIDResults getLinkProfilesCaps(ReaderCapabilities readerCap,boolean isRequiredAsked) {

        ASCIIProcessor.LOGGER.log(Level.INFO, "getLinkProfilesCaps");
        RFIDResults result;
        if (!isRequiredAsked) {
            try {
                // Clearing before sending means any entries read afterwards were added after the
                // clear, so keys absent from the new reply are not carried over from an earlier
                // one.
                ASCIIHelper.capabilities.clear();
                sendCommand(new Command_GetCapabilities());
            } catch (IOException io) {
                ASCIIProcessor.LOGGER
                        .log(Level.WARNING,
                                "IO Error occurred in sending GetCapabilities command",
                                io);
                // Returns before touching readerCap, so nothing is changed on a send failure.
                return RFIDResults.RFID_COMM_SEND_ERROR;
            }
        }

        result = GetStatus("GetCapabilities", null);

        // On a failed capability status, the method skips every assignment and the link-profile
        // query and returns that status.
        if (result == RFIDResults.RFID_API_SUCCESS) {


            if (ASCIIHelper.capabilities.containsKey("SERIAL_NUMBER"))
                readerCap.m_sSerialNumber = ASCIIHelper.capabilities.get("SERIAL_NUMBER");

            if (ASCIIHelper.capabilities.containsKey("MODEL_NAME"))
                readerCap.m_sModelName = ASCIIHelper.capabilities.get("MODEL_NAME");

            if (ASCIIHelper.capabilities.containsKey("MANUFACTURER_NAME"))
                readerCap.m_sManufacturerName = ASCIIHelper.capabilities.get("MANUFACTURER_NAME");

            if (ASCIIHelper.capabilities.containsKey("MANUFACTURING_DATE"))
                readerCap.m_sManufacturingDate = ASCIIHelper.capabilities.get("MANUFACTURING_DATE");

            if (ASCIIHelper.capabilities.containsKey("SCANNER_NAME"))
                readerCap.m_sScannerName = ASCIIHelper.capabilities.get("SCANNER_NAME");

            if (ASCIIHelper.capabilities.containsKey("ASCII_VERSION"))
                readerCap.m_sAsciiVersion = ASCIIHelper.capabilities.get("ASCII_VERSION");

            // A value that is not a decimal integer makes Integer.parseInt throw
            // NumberFormatException here and at the other numeric keys; this method does not catch
            // it.
            if (ASCIIHelper.capabilities.containsKey("SELECT_FILTERS"))
                readerCap.m_nMaxNumPreFilters = Integer.parseInt(ASCIIHelper.capabilities.get("SELECT_FILTERS"));

            int minpower = 0;
            int maxpower = 0;
            int power_stepsval = 0;

            if (ASCIIHelper.capabilities.containsKey("MIN_POWER"))
                minpower = Integer.parseInt(ASCIIHelper.capabilities.get("MIN_POWER"));

            if (ASCIIHelper.capabilities.containsKey("MAX_POWER"))
                maxpower = Integer.parseInt(ASCIIHelper.capabilities.get("MAX_POWER"));

            if (ASCIIHelper.capabilities.containsKey("POWER_STEPS"))
                power_stepsval = Integer.parseInt(ASCIIHelper.capabilities.get("POWER_STEPS"));

            // The array holds one entry per step from MIN_POWER to MAX_POWER, and entry i is
            // MIN_POWER + i * POWER_STEPS. With MIN 10, MAX 12 and STEPS 1 the values are 10, 11,
            // 12. With all three keys absent the result is the single value {0}. With POWER_STEPS
            // absent, the length is MAX_POWER - MIN_POWER + 1 and every entry equals MIN_POWER.
            readerCap.m_TransmitPowerLevelValues = new int[power_stepsval > 0
                    ? (maxpower - minpower) / power_stepsval + 1 : maxpower - minpower + 1];
            // The running value starts at MIN_POWER and grows by POWER_STEPS per slot, so the last
            // entry equals MAX_POWER only when the range divides evenly. For example, MIN 10, MAX
            // 15 and STEPS 2 give length 3 and values 10, 12, 14.
            int minimum_Power = minpower;

            for (int i = 0; i < readerCap.m_TransmitPowerLevelValues.length; i++) {
                readerCap.m_TransmitPowerLevelValues[i] = minimum_Power;
                minimum_Power = minimum_Power + power_stepsval;
            }

            if (ASCIIHelper.capabilities.containsKey("AIR_PROTOCOL_VERSION"))
                readerCap.m_sAirProtocolVersion = ASCIIHelper.capabilities.get("AIR_PROTOCOL_VERSION");

            if (ASCIIHelper.capabilities.containsKey("MAX_ACCESS_SEQUENCE"))
                readerCap.m_nMaxNumOperationsInAccessSequence = Integer
                        .parseInt(ASCIIHelper.capabilities.get("MAX_ACCESS_SEQUENCE"));

            if (ASCIIHelper.capabilities.containsKey("BD_ADDRESS"))
                readerCap.m_sBDAddress = ASCIIHelper.capabilities.get("BD_ADDRESS");

            // Reading link profiles
            if (!isRequiredAsked) {
                try {
                    // Cleared for the same reason as the capability map, so only profiles added
                    // after this point become mode entries.
                    ASCIIHelper.linkedProfiles.clear();
                    sendCommand(new Command_GetSupportedLinkprofiles());
                } catch (IOException io) {
                    ASCIIProcessor.LOGGER
                            .log(Level.WARNING,
                                    "IO Error occurred in sending GetSupportedLinkprofiles command",
                                    io);
                    // Returns here with the identity and power fields already written to
                    // readerCap, even though the mode tables are left untouched.
                    return RFIDResults.RFID_COMM_SEND_ERROR;
                }
            }
            result = GetStatus("GetSupportedLinkprofiles", null);


            // On a failed profile status, the earlier assignments stay in readerCap and the method
            // returns that failure status.
            if (result == RFIDResults.RFID_API_SUCCESS) {
                // Every existing table is removed and exactly one table is added back, holding one
                // entry per profile in list order; an empty profile list leaves a single empty
                // table.
                readerCap.RFModes.m_RFModeTables.clear();
                RFModeTable rfModeTableEntry = new RFModeTable();
                for (Response_SupportedLinkProfiles oneprofile : ASCIIHelper.linkedProfiles) {
                    RFModeTableEntry modeTableEntry = new RFModeTableEntry();
                    modeTableEntry.bdrValue = oneprofile.BDR;
                    modeTableEntry.epcHAGTCConformance = oneprofile.EPCHAGTCConformance;
                    modeTableEntry.minTariValue = oneprofile.MinTari;
                    modeTableEntry.maxTariValue = oneprofile.MaxTari;
                    modeTableEntry.stepTariValue = oneprofile.StepTari;
                    modeTableEntry.pieValue = oneprofile.PIE;
                    modeTableEntry.modeIdentifer = oneprofile.RFModeIndex;

                    // Each enum is mapped by identity comparison; a value matching none of the
                    // branches leaves that field of the entry at its default.
                    if (oneprofile.M == ENUM_MODULATION.MV_2) {
                        modeTableEntry.modulation = MODULATION.MV_2;
                    } else if (oneprofile.M == ENUM_MODULATION.MV_4) {
                        modeTableEntry.modulation = MODULATION.MV_4;
                    } else if (oneprofile.M == ENUM_MODULATION.MV_8) {
                        modeTableEntry.modulation = MODULATION.MV_8;
                    } else if (oneprofile.M == ENUM_MODULATION.MV_FM0) {
                        modeTableEntry.modulation = MODULATION.MV_FM0;
                    }

                    if (oneprofile.DivideRatio == ENUM_DEVIDE_RATIO.DR_8) {
                        modeTableEntry.divideRatio = DIVIDE_RATIO.DR_8;
                    } else if (oneprofile.DivideRatio == ENUM_DEVIDE_RATIO.DR_64_3) {
                        modeTableEntry.divideRatio = DIVIDE_RATIO.DR_64_3;
                    }

                    if (oneprofile.FLM == ENUM_FORWARD_LINK_MODULATION.DSB_ASK) {
                        modeTableEntry.forwardLinkModulationType = FORWARD_LINK_MODULATION.FORWARD_LINK_MODULATION_DSB_ASK;
                    } else if (oneprofile.FLM == ENUM_FORWARD_LINK_MODULATION.PR_ASK) {
                        modeTableEntry.forwardLinkModulationType = FORWARD_LINK_MODULATION.FORWARD_LINK_MODULATION_PR_ASK;
                    } else if (oneprofile.FLM == ENUM_FORWARD_LINK_MODULATION.SSB_ASK) {
                        modeTableEntry.forwardLinkModulationType = FORWARD_LINK_MODULATION.FORWARD_LINK_MODULATION_SSB_ASK;
                    }

                    if (oneprofile.SpectralMaskIndicator == ENUM_SPECTRAL_MASK_INDICATOR.SMI_DI) {
                        modeTableEntry.spectralMaskIndicator = SPECTRAL_MASK_INDICATOR.SMI_DI;
                    } else if (oneprofile.SpectralMaskIndicator == ENUM_SPECTRAL_MASK_INDICATOR.SMI_MI) {
                        modeTableEntry.spectralMaskIndicator = SPECTRAL_MASK_INDICATOR.SMI_MI;
                    } else if (oneprofile.SpectralMaskIndicator == ENUM_SPECTRAL_MASK_INDICATOR.SMI_SI) {
                        modeTableEntry.spectralMaskIndicator = SPECTRAL_MASK_INDICATOR.SMI_SI;
                    } else if (oneprofile.SpectralMaskIndicator == ENUM_SPECTRAL_MASK_INDICATOR.SMI_UNKNOWN) {
                        modeTableEntry.spectralMaskIndicator = SPECTRAL_MASK_INDICATOR.SMI_UNKNOWN;
                    }

                    rfModeTableEntry.m_RFModeTableEntries.add(modeTableEntry);
                }
                readerCap.RFModes.m_RFModeTables.add(rfModeTableEntry);
            }

        }

        ASCIIProcessor.LOGGER.log(Level.INFO, "getLinkProfilesCaps results : "
                + result);
        // Either the capability status or the link-profile status, whichever was last obtained, or
        // a send error from one of the early returns.
        return result;
    }
}
