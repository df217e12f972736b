/*
 * Turns RFID API trigger, antenna, singulation and write-access settings into NGE reader parameter
 * structures and sends each one through ngeApi.NGE_setParam under a numeric parameter id. Each
 * method reads what it needs from rfidGlobalData (GPI ports, antenna RF configuration, the
 * antenna-to-OLIO map, reader capabilities), fills one structure and converts send exceptions into
 * RFIDResults codes. OperationFailureException usually becomes RFID_API_UNKNOWN_ERROR and other
 * exceptions RFID_API_PARAM_ERROR, though some paths ignore send failures. The start-trigger
 * method leaves ngeApi.IsGpiStart true only after a GPI start whose send did not throw. The write
 * configuration resets, then raises, the inventory operation's expected access packet count.
 */
package com.zebra.rfid.api3;

import com.zebra.rfid.api3.accessOp.AccessOperations;
import com.zebra.rfid.api3.eventHandling.EventListener;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;
import java.util.logging.Level;

/**
 * Keeps the NGE API handle, the shared reader data and the link-profile table that the
 * configuration methods below read.
 */
public class NGEAdapter implements EventListener {
    /** The logger instance. */
    public static final IRFIDLogger LOGGER = IRFIDLogger.getLogger(NGEAdapter.class.getSimpleName());

    /**
     * Every parameter write goes through this handle; it also carries the IsGpiStart flag and the
     * inventory operation whose ExpectedAccessPackets is set by the write configuration.
     */
    private NGEApi ngeApi;
    /**
     * Supplies GPI port states, antenna RF configuration, the antenna-to-OLIO map and reader
     * capabilities to the methods below.
     */
    public RfidGlobalData rfidGlobalData;
    /**
     * getLPIndex reads entry (mode identifier - 1), so it must hold an entry for every identifier
     * the first RF mode table reports.
     */
    LINK_PROFILE_DATA[] ngeLinkProfileData;
    /**
     * When true and state-aware singulation is off, UpdateConfigQueryParams sends target 0 with
     * sel 1 whatever the session.
     */
    boolean setTargetFromFilter;

    // Stop condition
    private RFIDResults UpdateRadioStopTrigger(StopTrigger stopTrigger){
        // Fills a per-radio stop structure from the trigger type's ordinal and sends it as
        // parameter 5; only the fields of the selected trigger kind get non-zero values. Returns
        // RFID_GPIO_PORT_DISABLED for an unknown or disabled GPI port,
        // RFID_READER_FUNCTION_UNSUPPORTED for ordinal 5, otherwise success unless the send
        // throws.
        RFIDResults rfidResults = RFIDResults.RFID_API_SUCCESS;

        PER_RADIO_STOP_s perRadioStopStructure = new PER_RADIO_STOP_s();
        GPI[] gpiPortsArray;
        BitSet bitSet = new BitSet(8);

        // Fill the radio stop structure from the trigger
        if(stopTrigger.getTriggerType() == null){
            // A null trigger type zeroes every field, the same as ordinal 0 and any unlisted
            // ordinal.
            perRadioStopStructure.time = 0;
            perRadioStopStructure.olioLoops = 0;
            perRadioStopStructure.tagCount = 0;
            perRadioStopStructure.gpioBitMask = 0;
            perRadioStopStructure.gpio1HoldTime = 0;
            perRadioStopStructure.gpio2HoldTime = 0;
        }
        else {
            switch (stopTrigger.getTriggerType().ordinal) {
                case 0: {
                    perRadioStopStructure.time = 0;
                    perRadioStopStructure.olioLoops = 0;
                    perRadioStopStructure.tagCount = 0;
                    perRadioStopStructure.gpioBitMask = 0;
                    perRadioStopStructure.gpio1HoldTime = 0;
                    perRadioStopStructure.gpio2HoldTime = 0;
                }
                break;

                case 1: {
                    // A zero duration is sent as 1 millisecond, so 0 and 1 give the same stop
                    // time.
                    perRadioStopStructure.time = (stopTrigger.getDurationMilliSeconds() == 0) ? 1 : stopTrigger.getDurationMilliSeconds();
                    perRadioStopStructure.olioLoops = 0;
                    perRadioStopStructure.tagCount = 0;
                    perRadioStopStructure.gpioBitMask = 0;
                    perRadioStopStructure.gpio1HoldTime = 0;
                    perRadioStopStructure.gpio2HoldTime = 0;
                }
                break;
                case 2: {
                    // GPI[0] is read without a length check and outside the try below, so a
                    // trigger with no GPI entry throws to the caller.
                    boolean isGpiValid = false;

                    byte[] gpiPortEvent = new byte[1];

                    gpiPortsArray = rfidGlobalData.getGpiPorts();

                    GPI requiredGpiPort = null;
                    // The port is matched by its index against the requested port number; no match
                    // leaves isGpiValid false, which also keeps the check below from touching a
                    // null requiredGpiPort.
                    for (GPI gpiPort : gpiPortsArray) {
                        if (gpiPort.getIndex() == stopTrigger.GPI[0].getPortNumber()) {
                            isGpiValid = true;
                            requiredGpiPort = gpiPort;
                            break;
                        }
                    }

                    if (isGpiValid && requiredGpiPort.getIsEnabled()) {
                        // Bit port+3 marks the port and bit port-1 carries the event flag: for
                        // port 1 with event true bits 4 and 0 give byte 0x11, with event false
                        // only bit 4 gives 0x10. Only byte 0 of the result is used below.
                        bitSet.set(stopTrigger.GPI[0].getPortNumber() + 3, true);
                        bitSet.set(stopTrigger.GPI[0].getPortNumber() - 1, stopTrigger.GPI[0].isGPIEvent());
                        gpiPortEvent = bitSet.toByteArray().clone();
                    } else {
                        // gpiPortEvent then keeps its single zero byte, so the structure is still
                        // sent with an empty GPIO mask, and a successful send leaves
                        // RFID_GPIO_PORT_DISABLED as the returned code.
                        rfidResults = RFIDResults.RFID_GPIO_PORT_DISABLED;
                        LOGGER.log(Level.WARNING, "GPIO Port " + stopTrigger.GPI[0].isGPIEvent() + " is disabled." +
                                "Error: " + rfidResults.toString());
                    }

                    // The GPI timeout becomes the stop time whether or not the port was accepted.
                    perRadioStopStructure.time = stopTrigger.GPI[0].getTimeout();
                    perRadioStopStructure.olioLoops = 0;
                    perRadioStopStructure.tagCount = 0;
                    perRadioStopStructure.gpioBitMask = gpiPortEvent[0];
                    perRadioStopStructure.gpio1HoldTime = 0;
                    perRadioStopStructure.gpio2HoldTime = 0;
                }
                break;

                case 3: {
                    perRadioStopStructure.time = stopTrigger.TagObservation.getTimeout();
                    perRadioStopStructure.olioLoops = 0;
                    // The observation count goes to tagCount and its timeout to time; N 10 with
                    // timeout 500 sends tagCount 10 and time 500.
                    perRadioStopStructure.tagCount = stopTrigger.TagObservation.getN();
                    perRadioStopStructure.gpioBitMask = 0;
                    perRadioStopStructure.gpio1HoldTime = 0;
                    perRadioStopStructure.gpio2HoldTime = 0;
                }
                break;

                case 4:{
                    perRadioStopStructure.time = stopTrigger.NumAttempts.getTimeout();
                    // The attempt count goes into olioLoops rather than tagCount.
                    perRadioStopStructure.olioLoops = stopTrigger.NumAttempts.getN();
                    perRadioStopStructure.tagCount = 0;
                    perRadioStopStructure.gpioBitMask = 0;
                    perRadioStopStructure.gpio1HoldTime = 0;
                    perRadioStopStructure.gpio2HoldTime = 0;
                }
                break;

                // Reports unsupported but still sends the structure with the values it was
                // constructed with.
                case 5:
                    rfidResults = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
                    break;

                default: {
                    perRadioStopStructure.time = 0;
                    perRadioStopStructure.olioLoops = 0;
                    perRadioStopStructure.tagCount = 0;
                    perRadioStopStructure.gpioBitMask = 0;
                    perRadioStopStructure.gpio1HoldTime = 0;
                    perRadioStopStructure.gpio2HoldTime = 0;
                } break;
            }
        }

        // Send failures are logged and replace the result of the trigger checks above.
        try {
            //  Set the radio stop condition for NGE reader
            ngeApi.NGE_setParam((short) 5, perRadioStopStructure);
        }catch (OperationFailureException oe){
            LOGGER.log(Level.WARNING, "Failed to stop condition." +
                    "Error: " + oe.getResults().toString());
            rfidResults = RFIDResults.RFID_API_UNKNOWN_ERROR;
        }catch (Exception E){
            E.printStackTrace();
            rfidResults = RFIDResults.RFID_API_PARAM_ERROR;
        }

        return rfidResults;
    }

    // Start Triggers
    private RFIDResults UpdateRadioStartTrigger(StartTrigger startTrigger){
        // Builds a GpioStart from the trigger type's value and sends it as parameter -12285. Types
        // 0 and 1 send an empty mask, type 2 sends the GPI mask, type 3 reports unsupported, and a
        // null or unlisted type sends the GpioStart as constructed.
        RFIDResults rfidResults = RFIDResults.RFID_API_SUCCESS;
        GPI[] gpiPortsArray;
        // Cleared first so that on return it is true only when this call built a GPI start and its
        // send did not throw.
        ngeApi.IsGpiStart = false;

        GpioStart gpioStart = new GpioStart();

        if(startTrigger.getTriggerType() != null){
            switch (startTrigger.getTriggerType().getValue()){
                case 0:
                case 1:{
                    gpioStart.GpioBitMask = 0;
                    gpioStart.Gpio1HoldTime = 0;
                    gpioStart.Gpio2HoldTime = 0;
                    rfidResults = RFIDResults.RFID_API_SUCCESS;
                }
                break;

                case 2:{
                    //find the requested gpi port
                    boolean isGpiValid = false;
                    byte[] gpiPortEvent = new byte[1];
                    gpiPortsArray = rfidGlobalData.getGpiPorts();
                    BitSet bitSet = new BitSet(8);

                    GPI requiredGpiPort = null;
                    for(GPI gpiPort : gpiPortsArray){
                        // Same port lookup and bit layout as the GPI stop trigger; port 2 with
                        // event true sets bits 5 and 1, byte 0x22.
                        if(gpiPort.getIndex() == startTrigger.GPI[0].getPortNumber()){
                            isGpiValid = true;
                            requiredGpiPort = gpiPort;
                            break;
                        }
                    }

                    if(isGpiValid && requiredGpiPort.getIsEnabled()) {
                        bitSet.set(startTrigger.GPI[0].getPortNumber() + 3, true);
                        bitSet.set(startTrigger.GPI[0].getPortNumber() - 1, startTrigger.GPI[0].isGPIEvent());
                        gpiPortEvent = bitSet.toByteArray().clone();
                    }
                    else
                    {
                        // Breaking out skips the mask and the flag, so the GpioStart constructed
                        // before the switch is sent, and the disabled code is returned whatever
                        // that send does.
                        rfidResults = RFIDResults.RFID_GPIO_PORT_DISABLED;
                        break;
                    }

                    //Set the NGE API params for GPI as start condition
                    gpioStart = new GpioStart();
                    gpioStart.GpioBitMask = gpiPortEvent[0];
                    gpioStart.Gpio1HoldTime = 0;
                    gpioStart.Gpio2HoldTime = 0;

                    //Check which port selected to start trigger
                    if(startTrigger.GPI[0].getPortNumber() == 1){
                        gpioStart.GpioBitMask = gpiPortEvent[0];
                        gpioStart.Gpio1HoldTime = 0;
                        gpioStart.Gpio2HoldTime = 0;
                    }
                    else{
                        gpioStart.GpioBitMask = gpiPortEvent[0];
                        gpioStart.Gpio1HoldTime = 0;
                        gpioStart.Gpio2HoldTime = 0;
                    }
                    // if Start trigger is GPI then set IsGpiStart to true
                    ngeApi.IsGpiStart = true;
                    rfidResults = RFIDResults.RFID_API_SUCCESS;
                }
                break;

                case 3:
                    rfidResults = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
                    break;

                default:
                    break;
            }
        }
        try {
            // Failures here clear the GPI start flag, and fail only a GPI start.
            ngeApi.NGE_setParam((short) -12285, gpioStart);
        } catch (OperationFailureException oe) {
            LOGGER.log(Level.WARNING, "Failed to start trigger condition." +
                    "Error: " + oe.getResults().toString());
            if (ngeApi.IsGpiStart) rfidResults = RFIDResults.RFID_API_UNKNOWN_ERROR;
            ngeApi.IsGpiStart = false;
        } catch (Exception e){
            if (ngeApi.IsGpiStart) rfidResults = RFIDResults.RFID_API_PARAM_ERROR;
            ngeApi.IsGpiStart = false;
        }

        return rfidResults;
    }

    // Writes the OLIO parameters of the given antenna; falls back to defaults when its RF config can't be read
    private RFIDResults UpdateAntennaConfig(short virtTxAnt, short InvIdx, INVENTORY_STATE sessionFlag,
                                            int selectOpsBitMask, long accessOpsBitMask, int operation){
        RFIDResults rfidResults = RFIDResults.RFID_API_SUCCESS;

        ANTENNA_RF_CONFIG antennaRfConfig = new ANTENNA_RF_CONFIG();
        //Get antenna config
        rfidResults = rfidGlobalData.GetAntennaRfConfig(virtTxAnt, antennaRfConfig);

        // Only the result code of GetAntennaRfConfig chooses the branch below; every value written
        // comes from this shared config, not from antennaRfConfig.
        ANTENNA_RF_CONFIG antennaRfConfig2 = rfidGlobalData.rfidGlobalDataAntennaRFConfig;

        // The stop trigger is read before the result check, so this shared config and its
        // antennaStopTrigger must be non-null even when the fallback branch is taken.
        ANTENNA_STOP_TRIGGER_TYPE stopTriggerType = antennaRfConfig2.antennaStopTrigger.stopTriggerType;
       int stopTriggerValue = antennaRfConfig2.antennaStopTrigger.stopTriggerValue;

        // If the antenna config was retrieved
        if(rfidResults  == RFIDResults.RFID_API_SUCCESS) {
            //Rectify the_stopTriggerType
            if (stopTriggerType == ANTENNA_STOP_TRIGGER_TYPE.ANTENNA_STOP_TRIGGER_TYPE_DURATION_SECS) {
                // Seconds become milliseconds, e.g., 5 seconds is sent as 5000.
                stopTriggerType = ANTENNA_STOP_TRIGGER_TYPE.ANTENNA_STOP_TRIGGER_TYPE_DURATION_MILLISECS;
                stopTriggerValue = stopTriggerValue * 1000;
            }
            //Rectify the_stopTriggerType
            if (operation == 1) {
                // Operation 1 replaces any configured trigger, including a converted duration,
                // with a single attempt.
                stopTriggerType = ANTENNA_STOP_TRIGGER_TYPE.ANTENNA_STOP_TRIGGER_TYPE_N_ATTEMPTS;
                stopTriggerValue = 1;
            }

            // An AB-flip session rounds an odd attempt count up to even, so the single attempt of
            // operation 1 becomes 2 and 3 becomes 4.
            if ((sessionFlag == INVENTORY_STATE.INVENTORY_STATE_AB_FLIP) && (stopTriggerType == ANTENNA_STOP_TRIGGER_TYPE.ANTENNA_STOP_TRIGGER_TYPE_N_ATTEMPTS) && ((stopTriggerValue % 2) != 0)) {
                stopTriggerValue++;
            }

            try {
                // virtTxAnt is 1-based here, so 0 throws, and the catch below reports it without
                // sending.
                short antennaIdx = (short)(Params.BIN_PARAM_OLIO_PARAM_MIN + rfidGlobalData.AntennaOlioMap[virtTxAnt - 1]);

                OLIO_s olio_s = new OLIO_s();
                olio_s.enabled = (short) 1;
                olio_s.virtTxAnt = (short) virtTxAnt;
                olio_s.virtRxAnt = (short) virtTxAnt;
                olio_s.stopCondType = stopTriggerType.getValue();
                olio_s.stopCondValue = (short)stopTriggerValue;
                // The stored power index is offset by 100, e.g., index 170 is sent as 270.
                olio_s.txPwr = (short)(antennaRfConfig2.transmitPowerIndex + 100);
                olio_s.selectOpsBitMask = selectOpsBitMask;
                olio_s.invParamIdx = InvIdx;
                olio_s.accessOpsBitMask = accessOpsBitMask;
                // A missing mode table, entry or link profile makes getLPIndex throw, which the
                // generic catch below turns into RFID_API_PARAM_ERROR.
                olio_s.LPIdx = getLPIndex((int) antennaRfConfig2.rfModeTableIndex);
                ngeApi.NGE_setParam((short)antennaIdx, olio_s);
            } catch (OperationFailureException oe) {
                rfidResults = RFIDResults.RFID_API_UNKNOWN_ERROR;
            } catch (Exception e) {
                rfidResults = RFIDResults.RFID_API_PARAM_ERROR;
            }
        }
        else{
            // Fixed stop, power and link-profile values are sent here, virtTxAnt and virtRxAnt
            // carry the mapped OLIO index instead of the antenna number, and any exception is
            // ignored, so the returned code is still the failure from GetAntennaRfConfig.
            try {
                short antennaIdx = (short)(Params.BIN_PARAM_OLIO_PARAM_MIN + rfidGlobalData.AntennaOlioMap[virtTxAnt - 1]);

                OLIO_s olio_s = new OLIO_s();
                olio_s.enabled = (short) 1;
                olio_s.virtTxAnt = (short) rfidGlobalData.AntennaOlioMap[virtTxAnt - 1];
                olio_s.virtRxAnt = (short) rfidGlobalData.AntennaOlioMap[virtTxAnt - 1];
                olio_s.stopCondType = (short) 2;
                olio_s.stopCondValue = (short) 100;
                olio_s.txPwr = (short) 270;
                olio_s.selectOpsBitMask = selectOpsBitMask;
                olio_s.invParamIdx = (short) InvIdx;
                olio_s.accessOpsBitMask = accessOpsBitMask;
                olio_s.LPIdx = (short) 908;
                ngeApi.NGE_setParam((short)antennaIdx, olio_s);
            } catch (Exception e) { }
        }
        return rfidResults;

    }

    /**
     * Resolves an RF mode table index to a link-profile start id: the entry at rfModeIndex in the
     * first mode table gives a 1-based mode identifier, and identifier 3 reads
     * ngeLinkProfileData[2].
     */
    private short getLPIndex(int rfModeIndex){
        RFModeTable rfModeTable = (RFModeTable) rfidGlobalData.readerCapabilities.RFModes.m_RFModeTables.get(0);

        RFModeTableEntry rfModeTableEntry = rfModeTable.getRFModeTableEntryInfo(rfModeIndex);
        int LpId = (int) rfModeTableEntry.getModeIdentifer();

        return ngeLinkProfileData[LpId - 1].radioLPStartId;
    }

    // Singulation Controls
    public short UpdateConfigQueryParams(short Idx, Antennas.SingulationControl singulationControl){
        // Sends one inventory parameter set at BIN_PARAM_INV_PARAM_MIN + Idx and ignores any send
        // exception; it returns Idx unchanged, so the caller cannot tell whether the send worked.
        RFIDResults rfidResults = RFIDResults.RFID_API_SUCCESS;

        if(singulationControl != null){
            INVENTORY_OP_s inventoryOp = new INVENTORY_OP_s();
            inventoryOp.enable = 1;
            inventoryOp.protocol = 1;
            //Set session
            inventoryOp.cg_info.session = (byte) singulationControl.getSession().getValue();

            //Set the SL Flag (Select Qualifier)
            if(singulationControl.Action.isPerformStateAwareSingulationActionSet()) {
                // SL flag values 0, 1 and 2 map to sel 3, 2 and 1; any other value leaves sel as
                // INVENTORY_OP_s was constructed.
                if (singulationControl.Action.getSLFlag().getValue() == 0) {
                    inventoryOp.cg_info.sel = 3;
                } else if (singulationControl.Action.getSLFlag().getValue() == 1) {
                    inventoryOp.cg_info.sel = 2;
                } else if (singulationControl.Action.getSLFlag().getValue() == 2) {
                    inventoryOp.cg_info.sel = 1;
                }

                //Set the inventory target from the requested inventory state
                inventoryOp.cg_info.target = (byte) singulationControl.Action.getInventoryState().getValue();
            }
            else{
                // if no StateAware singulation parameters are set then check for filter and
                // current session flag and set target and select flag settings accordingly.
                if(setTargetFromFilter){
                    inventoryOp.cg_info.target = 0;
                    inventoryOp.cg_info.sel = 1;
                }
                else {
                    // if filter is not assigned or performStateAwareSingulationAction is disabled
                    if (singulationControl.getSession() == SESSION.SESSION_S0) {
                        // With neither state-aware action nor filter, session S0 gets target 2 and
                        // every other session target 0.
                        inventoryOp.cg_info.target = 2; //set target B
                        inventoryOp.cg_info.sel = 1; //All tags
                    }
                    else {
                        inventoryOp.cg_info.target = 0; //set target A
                        inventoryOp.cg_info.sel = 1; //All tags
                    }
                }
            }

            //Initial Q from the expected tag population
            inventoryOp.cg_info.initQ = TagCount2QValue(singulationControl.getTagPopulation());

            try {
                short inventoryuIdx = (short)(Params.BIN_PARAM_INV_PARAM_MIN + Idx);
                ngeApi.NGE_setParam((short)inventoryuIdx, inventoryOp);
            } catch (Exception e) { }
        }
        else{
            try {
                // A null singulation control sends fixed defaults: session 0, target 2, sel 1 and
                // initial Q 12.
                INVENTORY_OP_s inventoryOp = new INVENTORY_OP_s();
                inventoryOp.enable = 1;
                inventoryOp.protocol = 1;
                //Set default values
                inventoryOp.cg_info.sel = 1;
                inventoryOp.cg_info.session = 0;//Session 0
                inventoryOp.cg_info.target = 2; //set target B
                inventoryOp.cg_info.initQ = 12;

                short inventoryuIdx = (short)(Params.BIN_PARAM_INV_PARAM_MIN + Idx);
                ngeApi.NGE_setParam((short)inventoryuIdx, inventoryOp);
            } catch (Exception e) { }
        }
        return  Idx;
    }

    /**
     * Applies the state-aware mapping of UpdateConfigQueryParams unconditionally, so Action, its
     * SL flag and inventory state must be non-null; those reads sit outside the try and throw to
     * the caller. A null control sends nothing and returns success.
     */
    public RFIDResults UpdateConfigQueryParamsFromCsp(short Idx, Antennas.SingulationControl singulationControl){
        RFIDResults rfidResults = RFIDResults.RFID_API_SUCCESS;

        if(singulationControl != null){
            INVENTORY_OP_s inventoryOp = new INVENTORY_OP_s();
            inventoryOp.enable = 1;
            inventoryOp.protocol = 1;
            //Set session
            inventoryOp.cg_info.session = (byte) singulationControl.getSession().getValue();

            //Set the SL Flag (Select Qualifier)
            if(singulationControl.Action.getSLFlag().getValue() == 0) {
                inventoryOp.cg_info.sel = 3;
            } else if (singulationControl.Action.getSLFlag().getValue() == 1) {
                inventoryOp.cg_info.sel = 2;
            } else if (singulationControl.Action.getSLFlag().getValue() == 2) {
                inventoryOp.cg_info.sel = 1;
            }

            //Set the inventory target from the requested inventory state
            inventoryOp.cg_info.target = (byte) singulationControl.Action.getInventoryState().getValue();

            //Initial Q from the expected tag population
            inventoryOp.cg_info.initQ = TagCount2QValue(singulationControl.getTagPopulation());

            try {
                short inventoryuIdx = (short)(Params.BIN_PARAM_INV_PARAM_MIN + Idx);
                ngeApi.NGE_setParam((short)inventoryuIdx, inventoryOp);
                LOGGER.log(Level.INFO,"UpdateConfigQueryParams sucess:");
            } catch (OperationFailureException oe){
                rfidResults = RFIDResults.RFID_API_UNKNOWN_ERROR;
            }catch (Exception E) {
                rfidResults = RFIDResults.RFID_API_PARAM_ERROR;
            }
        }
        return  rfidResults;
    }

    /**
     * Returns upper-case hex with no separators, two digits per byte in array order; an empty
     * array gives an empty string.
     */
    public String convertByteToHexadecimal(byte[] byteArray)
    {
        String hex = "";

        // Iterating through each byte in the array
        for (byte i : byteArray) {
            // Each byte is zero padded to two digits, so {0x01, 0x0A} gives "010A". A negative
            // byte prints as two digits: -1 gives "FF".
            hex += String.format("%02X", i);
        }
        return hex;
    }

    /**
     * Configure NGE write tag operation parameters
     * @param writeTagData The write access parameters.
     * @param isWriteVerify When set, one more access packet is expected and the second access parameter slot is used.
     * @param activeFlags Index of the access criteria to apply.
     * @param accessStopCount Stop count of the access operation.
     */
    private RFIDResults ConfigureWriteAccessParams(TagAccess.WriteAccessParams writeTagData, boolean isWriteVerify, int activeFlags, short accessStopCount) {
        // The count is reset on every call, then raised by one for write-verify and by the word
        // count below; 4 data bytes with verify give 1 + 2 = 3.
        ngeApi.getInventoryOperation().ExpectedAccessPackets = 0;
        RFIDResults rfidResults = RFIDResults.RFID_API_SUCCESS;
        AccessOperations accessOps;
        short accessParamIdx;

        if(isWriteVerify) {
            ngeApi.getInventoryOperation().ExpectedAccessPackets = ngeApi.getInventoryOperation().ExpectedAccessPackets +  1;
            accessParamIdx = 2;
        }
        else{
            accessParamIdx = 1;
        }

        accessOps = new AccessOperations();
        accessOps.Enabled = 1;  // Enable Write Operation
        accessOps.AccessOpType = 11;// Write operation

        accessOps.multiWordWriteStruct.membank = (byte)writeTagData.getMemoryBank().getValue();
        accessOps.accessStruct.password = (int)writeTagData.getAccessPassword();

        //convert write tag data bytes to a short array
        byte[] writeData = writeTagData.getWriteData();
        // Two bytes make one word; an odd byte count leaves the last byte without a slot, so the
        // loop throws and the method returns RFID_API_PARAM_ERROR without sending.
        short[] shortArray = new short[writeData.length / 2];

        int byteArrayIndex = 0;
        int i = 0;
        try {
            while (byteArrayIndex < writeData.length){
                // Each pair is combined in the byte order reported by isLittleEndian().
                shortArray[i] = GetUshortFromTwoByteArray(writeData, byteArrayIndex, isLittleEndian());
                byteArrayIndex += 2;
                i++;
            }
            accessOps.multiWordWriteStruct.wordCount = (byte) (writeData.length / 2);
            // This runs before the send, so the raised count stays in place even when the send
            // below fails.
            ngeApi.getInventoryOperation().ExpectedAccessPackets = ngeApi.getInventoryOperation().ExpectedAccessPackets + accessOps.multiWordWriteStruct.wordCount;

            accessOps.multiWordWriteStruct.wordPointer = (short) writeTagData.getOffset();
            List<Short> data = new ArrayList<>();
            for (int v = 0; v < shortArray.length; v++)
            {
                data.add(shortArray[v]);
            }
            accessOps.multiWordWriteStruct.data =  data;
            // activeFlags is sent as the access criteria index, narrowed to a byte.
            accessOps.AccessCriteriaIdx = (byte) activeFlags;
            accessOps.AccessStopCount = accessStopCount;
            // Slot 769 is a plain write and 770 a write-verify. Invalid-usage and operation
            // failures are returned as errors.
            ngeApi.NGE_setParam((short)(768 + accessParamIdx), accessOps);

        } catch (InvalidUsageException e) {
            rfidResults = RFIDResults.RFID_API_PARAM_ERROR;
        }
        catch (OperationFailureException o){
            rfidResults = RFIDResults.RFID_API_UNKNOWN_ERROR;
        }
        catch (Exception e){
            rfidResults = RFIDResults.RFID_API_PARAM_ERROR;
        }
        return rfidResults;
    }

}
