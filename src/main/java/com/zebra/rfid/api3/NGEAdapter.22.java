/*
 * Bridges RFID API3 requests onto the NGE command layer: Impinj QT write access operations
 * (blocking and event-driven), inventory start and stop, sleep and wake, trigger settings and
 * service-config limits. Both QT methods follow one sequence: build access criteria, optionally
 * program a password operation in the first access slot, program the QT operation in the next free
 * slot, configure every targeted antenna, enable access packets, program the stop trigger, then
 * call Start. State shared across methods lives in ngeApi's inventory operation
 * (IsInventoryOperation, IsAccessOperation, AccessOperationType, ExpectedAccessPackets) and in
 * rfidGlobalData's trigger info. Inventory start events are queued on a static queue common to
 * every adapter instance.
 */
package com.zebra.rfid.api3;

import com.zebra.rfid.api3.accessOp.AccessOperations;
import com.zebra.rfid.api3.accessOp.ImpinjQts;
import com.zebra.rfid.api3.common.StatusEventData;
import com.zebra.rfid.api3.eventHandling.EventListener;
import com.zebra.rfid.api3.eventHandling.StatusEvents;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Level;

/**
 * Listens for events and keeps per-connection state; the busy flags read by PerformInventory and
 * QTWriteWait are held on ngeApi's inventory operation, not in this class.
 */
public class NGEAdapter implements EventListener {
    public static final IRFIDLogger LOGGER = IRFIDLogger.getLogger(NGEAdapter.class.getSimpleName());
    private static final boolean DEBUG = com.zebra.rfidhostlib.BuildConfig.DEBUG;
    /**
     * Static, so every adapter instance posts to the same queue; PerformInventory adds an
     * INVENTORY_START_EVENT here after a successful start.
     */
    private static BlockingQueue<NGEEvents> eventsQueue = new LinkedBlockingQueue<>();
    public RfidGlobalData rfidGlobalData;
    public RfidConnectionState rfidConnectionState;
    /**
     * Passed to ngeApi.wakeUp by wakeUp(); StopInventory passes 0 instead.
     */
    int baudRate;
    /**
     * These four limits are filled only by fetchRfidConfigValue and stay 0 until it runs.
     */
    public long RFTIME_MIN_VALUE;
    public long RFTIME_MAX_VALUE;
    public long LOOP_TIME_MIN_VALUE;
    public long LOOP_TIME_MAX_VALUE;
    /**
     * Read by PerformInventory after each ConfigSelectFilters call as the start index for the next
     * antenna's select filters.
     */
    public int ngeAdapter_ConfigSelectFilters_filterParamIndex;
    /**
     * Must be set before PerformInventory, which iterates it to build the channel strings.
     */
    ArrayList<Integer> frequenciesOfChannels;
    private NGEApi ngeApi;
    private com.zebra.rfid.api3.eventHandling.Events events;
    private boolean enableNGEErrorLogs, enableNGELogs;
    protected boolean isPowerManagementEnabled;
    List<String> channels;

    /**
     * Performs one QT write on a single tag and blocks until the result arrives: it checks input,
     * programs the access operations and antennas, starts with a one-tag stop trigger and then
     * collects the tag data through GetAccessTagData. readTagData receives the result fields only
     * when the reported tag ID matches tagID and the operation status is ACCESS_SUCCESS.
     */
    public RFIDResults QTWriteWait(String tagID, Impinj.QTWriteAccessParams readAccessParams, AntennaInfo antennas, TagData readTagData) {
        RFIDResults rfidResults = RFIDResults.RFID_API_SUCCESS;

        // A running inventory refuses the access operation before any reader parameter is touched.
        if (ngeApi.getInventoryOperation().IsInventoryOperation) {
            return RFIDResults.RFID_INVENTORY_IN_PROGRESS;
        }

        if (IsNullOrEmpty(tagID)) {
            // no select segment specified
        } else {
            // tagID is a hex string, two characters per byte, so an odd length cannot map to whole
            // bytes; for example "E2001" (5 characters) returns RFID_API_PARAM_ERROR.
            if (0 != (tagID.length() % 2)) {
                /* Not byte aligned - not supported */
                rfidResults = RFIDResults.RFID_API_PARAM_ERROR;
                InvalidUsageException exception = null;
                try {
                    throw new InvalidUsageException("ReadWait - tagID is Invalid", " ERROR_PARAMETER_LENGTH_INVALID");
                } catch (InvalidUsageException e) {
                    exception = e;
                }
                return rfidResults;
            }
        }
        if (null == readAccessParams) {
            rfidResults = RFIDResults.RFID_API_PARAM_ERROR;
            InvalidUsageException exception = null;
            try {
                throw new InvalidUsageException("QTWriteWait - readAccessParams", "ERROR_PARAMETER_NULL");
            } catch (InvalidUsageException e) {
                exception = e;
            }
            return rfidResults;
        } else {

            TagAccess tagAccess = new TagAccess();
            /* Configure Access Params*/
            BitSet bm = new BitSet(64);
            // The criteria index returned here is stored in the QT operation's AccessCriteriaIdx
            // so the reader applies it to the tag matching tagID.
            int currFreeCriteriaIndex = ConfigureAccessCriteria(tagID);
            int currFreePasswordIndex = 0;

            // A password of 0 means none: no password operation is programmed, bit 0 stays clear
            // and the QT operation takes slot 0.
            if (readAccessParams.getAccessPassword() != 0) {
                rfidResults = ConfigureAccessPasswordParams(readAccessParams.getAccessPassword());
                if (rfidResults != RFIDResults.RFID_API_SUCCESS) {
                    return rfidResults;
                }
                // Bit i of bm marks access slot i as active; with a password, bits 0 and 1 end up
                // set, otherwise only bit 0.
                bm.set(0, true);
                currFreePasswordIndex++;

            }

            /* Configure the QT write operation */
            rfidResults = ConfigureQTWriteAccessParams(
                    readAccessParams,
                    (0 != currFreePasswordIndex),
                    currFreeCriteriaIndex,
                    (short) 1);
            if (rfidResults != RFIDResults.RFID_API_SUCCESS) {
                return rfidResults;
            }
            // Marks the QT operation's slot, which is 0 or 1 depending on whether a password slot
            // was used, matching the slot ConfigureQTWriteAccessParams chose.
            bm.set(currFreePasswordIndex, true);

            /* Configure Select Filter for Tag Id here */
            int currFilterIndex = ConfigureSelectFilters(tagID);

            // With no AntennaInfo every antenna from 1 to the reported count is configured; each
            // receives the same select filter and access slot mask.
            if (null != antennas) {
                for (short anteena : antennas.getAntennaID()) {
                    UpdateAntennaConfigForAccessEvents(
                            anteena,
                            ConfigureInventoryParams(anteena),
                            currFilterIndex,
                            BitMaskArrayToULong(bm));
                }
            } else {
                for (short antenna = 1; antenna <= rfidGlobalData.readerCapabilities.getNumAntennaSupported(); antenna++) {
                    UpdateAntennaConfigForAccessEvents(
                            antenna,
                            ConfigureInventoryParams(antenna),
                            currFilterIndex,
                            BitMaskArrayToULong(bm));

                }
            }
            //Enable ALL interested unsolicited data packet here
            EnablePacketTypeForAccess();

            // Configure trigger for inventory here

            TriggerInfo triggerInfo = new TriggerInfo();
            triggerInfo.StopTrigger = new StopTrigger();
            // The radio stops after one tag is observed or after the 500 timeout, whichever comes
            // first, so the blocking call cannot run on without end.
            triggerInfo.StopTrigger.setTriggerType(STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_TAG_OBSERVATION_WITH_TIMEOUT);
            triggerInfo.StopTrigger.TagObservation.setN((short) 1);
            triggerInfo.StopTrigger.TagObservation.setTimeout(500);

            if (triggerInfo != null && triggerInfo.StopTrigger != null) {
                rfidResults = UpdateRadioStopTrigger(triggerInfo.StopTrigger);
            }

            // Set before Start so that PerformInventory reports RFID_ACCESS_IN_PROGRESS during the
            // operation; it is cleared here only when Start fails.
            ngeApi.getInventoryOperation().IsAccessOperation = true;
            ngeApi.getInventoryOperation().AccessOperationType = (byte) 0x41;    // Impinj QTs
            if (readTagData == null) {
                readTagData = new TagData();
            }

            rfidResults = Start(triggerInfo);
            if (rfidResults != RFIDResults.RFID_API_SUCCESS) {
                ngeApi.getInventoryOperation().IsAccessOperation = false;
            } else {
                TagData qtReadData = new TagData();

                // Fetches the access result for tagID into a local TagData before selected fields
                // are copied to the caller's object.
                rfidResults = GetAccessTagData(tagID, qtReadData);
                if (rfidResults == RFIDResults.RFID_API_SUCCESS) {
                    if (qtReadData != null) {
                        // A different tag ID or a non-success status is not copied; the status is
                        // translated into an RFIDResults error instead.
                        if (tagID.equals(qtReadData.getTagID()) &&
                                (qtReadData.m_eOpStatus == ACCESS_OPERATION_STATUS.ACCESS_SUCCESS)) {
                            readTagData.m_sTagID = qtReadData.getTagID();
                            readTagData.m_AntennaID = qtReadData.getAntennaID();
                            readTagData.m_CRC = qtReadData.getCRC();
                            readTagData.m_ChannelIndex = qtReadData.getChannelIndex();
                            readTagData.AccessOperationResult = new AccessOperationResult();
                            readTagData.AccessOperationResult.ImpinjQTData = qtReadData.AccessOperationResult.ImpinjQTData;
                            readTagData.m_eOpCode = qtReadData.getOpCode();
                            readTagData.m_eOpStatus = qtReadData.m_eOpStatus;
                        } else {
                            rfidResults = GetRFIDErrorFromAcessResult(qtReadData.m_eOpStatus);
                        }

                    }
                }

            }
        }
        return rfidResults;
    }

    /**
     * Event-driven variant of QTWriteWait: it programs the same access operations but filters tags
     * through an AccessFilter, gives the QT operation a stop count of 0 and sets up no select
     * filter. It returns right after Start without collecting tag data, and unlike QTWriteWait it
     * does not check for a running inventory first.
     */
    public RFIDResults QTWriteEvent(Impinj.QTWriteAccessParams readAccessParams, AccessFilter accessFilter, AntennaInfo antennas) {
        RFIDResults rfidResults = RFIDResults.RFID_API_SUCCESS;
        if (null == readAccessParams) {
            rfidResults = RFIDResults.RFID_API_PARAM_ERROR;
            InvalidUsageException exception = null;
            try {
                throw new InvalidUsageException("QTWriteWait - readAccessParams", "ERROR_PARAMETER_NULL");
            } catch (InvalidUsageException e) {
                exception = e;
            }
            return rfidResults;
        } else {

            TagAccess tagAccess = new TagAccess();
            /* Configure Access Params*/
            BitSet bm = new BitSet(64);
            // Criteria come from the caller's AccessFilter rather than from a tag ID.
            int currFreeCriteriaIndex = ConfigureAccessCriteria(accessFilter);
            int currFreePasswordIndex = 0;

            if (readAccessParams.getAccessPassword() != 0) {
                rfidResults = ConfigureAccessPasswordParams(readAccessParams.getAccessPassword());
                if (rfidResults != RFIDResults.RFID_API_SUCCESS) {
                    return rfidResults;
                }
                bm.set(0, true);
                currFreePasswordIndex++;

            }

            /* Configure the QT write operation */
            rfidResults = ConfigureQTWriteAccessParams(
                    readAccessParams,
                    (0 != currFreePasswordIndex),
                    currFreeCriteriaIndex,
                    (short) 0);
            if (rfidResults != RFIDResults.RFID_API_SUCCESS) {
                return rfidResults;
            }
            // Same slot rule as QTWriteWait: slot 1 when a password operation occupies slot 0,
            // otherwise slot 0.
            bm.set(currFreePasswordIndex, true);

            /* No select filter for event based access */
            int currFilterIndex = 0;

            if (null != antennas) {
                for (short anteena : antennas.getAntennaID()) {
                    UpdateAntennaConfigForAccessEvents(
                            anteena,
                            ConfigureInventoryParams(anteena),
                            currFilterIndex,
                            BitMaskArrayToULong(bm));
                }
            } else {
                for (short antenna = 1; antenna <= rfidGlobalData.readerCapabilities.getNumAntennaSupported(); antenna++) {
                    UpdateAntennaConfigForAccessEvents(
                            antenna,
                            ConfigureInventoryParams(antenna),
                            currFilterIndex,
                            BitMaskArrayToULong(bm));

                }
            }
            //Enable ALL interested unsolicited data packet here
            EnablePacketTypeForAccess();

            // Configure trigger for inventory here

            TriggerInfo triggerInfo = new TriggerInfo();
            triggerInfo.StopTrigger = new StopTrigger();
            // The radio stops after one attempt; the stop trigger is programmed before Start so
            // that it takes effect for this run.
            triggerInfo.StopTrigger.setTriggerType(STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_N_ATTEMPTS_WITH_TIMEOUT);
            triggerInfo.StopTrigger.NumAttempts.setN((short) 1);

            if (triggerInfo != null && triggerInfo.StopTrigger != null) {
                rfidResults = UpdateRadioStopTrigger(triggerInfo.StopTrigger);
            }

            // Stays true after a successful Start; only a failed Start clears it here.
            ngeApi.getInventoryOperation().IsAccessOperation = true;
            ngeApi.getInventoryOperation().AccessOperationType = (byte) 0x41;    // Impinj QTs

            rfidResults = Start(triggerInfo);
            if (rfidResults != RFIDResults.RFID_API_SUCCESS) {
                ngeApi.getInventoryOperation().IsAccessOperation = false;
            }

        }
        return rfidResults;
    }

    /**
     * Programs a QT read access operation (readWrite 0, persistence and control 0) into the slot
     * after the optional password operation, and counts how many access packets to expect. For
     * example, with a password present, ExpectedAccessPackets ends at 2 and the operation goes to
     * parameter 770; without one it ends at 1 at parameter 769.
     */
    private RFIDResults ConfigureQTReadAccessParams(Impinj.QTReadAccessParams readAccessParams,
                                                    boolean isPasswordPresent,
                                                    int accessCriteria,
                                                    short stopCount) {
        RFIDResults rfidResults = RFIDResults.RFID_API_SUCCESS;
        // Reset first, because the count is rebuilt for each configured access run.
        ngeApi.getInventoryOperation().ExpectedAccessPackets = 0;
        ngeApi.getInventoryOperation().ImpinjQTRead = true;
        BitSet bm = new BitSet(64);
        int currFreePasswordIndex = 0;
        if (isPasswordPresent) {
            currFreePasswordIndex += 1;
            ngeApi.getInventoryOperation().ExpectedAccessPackets += 1;
        }
        AccessOperations accessOperationInfoTest = new AccessOperations();
        accessOperationInfoTest.Enabled = 1;
        accessOperationInfoTest.AccessOpType = (byte) 0x41; // Impinj QTs
        accessOperationInfoTest.ImpinjQTStruct = new ImpinjQts();
        accessOperationInfoTest.ImpinjQTStruct.readWrite = 0x00;
        accessOperationInfoTest.ImpinjQTStruct.persistence = 0x00;
        accessOperationInfoTest.ImpinjQTStruct.qtControl = 0x00;
        accessOperationInfoTest.AccessCriteriaIdx = (byte) accessCriteria;
        accessOperationInfoTest.AccessStopCount = (short) stopCount;
        accessOperationInfoTest.accessStruct.password = readAccessParams.getAccessPassword();
        try {
            // access operation params start at 769, the password operation takes the first slot
            ngeApi.NGE_setParam((short) (769 + currFreePasswordIndex), accessOperationInfoTest); // Throws Exception
            // Counted only after the reader accepts the parameter, so a failure leaves only the
            // password packet counted.
            ngeApi.getInventoryOperation().ExpectedAccessPackets += 1;
        } catch (OperationFailureException opFailEx) {
            rfidResults = RFIDResults.RFID_API_PARAM_ERROR;
        } catch (InvalidUsageException invalidUsageEx) {
            rfidResults = RFIDResults.RFID_API_PARAM_ERROR;
        } catch (Exception ex) {
            rfidResults = RFIDResults.RFID_API_PARAM_ERROR;
        }
        return rfidResults;
    }

    /**
     * Write counterpart of ConfigureQTReadAccessParams: it sets readWrite to 1, takes persistence
     * and QT control data from the caller's parameters and clears ImpinjQTRead. It uses the same
     * slot and packet counting: parameter 769 or 770, and ExpectedAccessPackets of 1 or 2.
     */
    private RFIDResults ConfigureQTWriteAccessParams(Impinj.QTWriteAccessParams readAccessParams,
                                                     boolean isPasswordPresent,
                                                     int accessCriteria,
                                                     short stopCount) {
        RFIDResults rfidResults = RFIDResults.RFID_API_SUCCESS;
        ngeApi.getInventoryOperation().ExpectedAccessPackets = 0;
        ngeApi.getInventoryOperation().ImpinjQTRead = false;
        BitSet bm = new BitSet(64);
        int currFreePasswordIndex = 0;
        if (isPasswordPresent) {
            currFreePasswordIndex += 1;
            ngeApi.getInventoryOperation().ExpectedAccessPackets += 1;
        }
        AccessOperations accessOperationInfoTest = new AccessOperations();
        accessOperationInfoTest.Enabled = 1;
        accessOperationInfoTest.AccessOpType = (byte) 0x41; // Impinj QTs
        accessOperationInfoTest.ImpinjQTStruct.readWrite = 0x01;
        // The persist flag is sent as a single byte, 1 for true and 0 for false.
        accessOperationInfoTest.ImpinjQTStruct.persistence = (byte) (readAccessParams.m_bQTPersist ? 1 : 0);
        accessOperationInfoTest.ImpinjQTStruct.qtControl = readAccessParams.m_QTControlData;
        accessOperationInfoTest.AccessCriteriaIdx = (byte) accessCriteria;
        accessOperationInfoTest.AccessStopCount = (short) stopCount;
        accessOperationInfoTest.accessStruct.password = readAccessParams.getAccessPassword();
        try {
            // access operation params start at 769, the password operation takes the first slot
            ngeApi.NGE_setParam((short) (769 + currFreePasswordIndex), accessOperationInfoTest); // Throws Exception
            ngeApi.getInventoryOperation().ExpectedAccessPackets += 1;
        } catch (OperationFailureException opFailEx) {
            rfidResults = RFIDResults.RFID_API_PARAM_ERROR;
        } catch (InvalidUsageException invalidUsageEx) {
            rfidResults = RFIDResults.RFID_API_PARAM_ERROR;
        } catch (Exception ex) {
            rfidResults = RFIDResults.RFID_API_PARAM_ERROR;
        }
        return rfidResults;
    }

    /**
     * Sleep After Start
     * Enables or disables the reader's sleep after start setting.
     *
     * @param enabled true to enable sleep after start, false to disable it
     * @return STATUS CODES
     * RFID_API_SUCCESS -      Returned when Request is successfully performed.
     * RFID_API_PARAM_ERROR -  Returned when the setting could not be applied.*/
    public RFIDResults sleepAfterStart(boolean enabled) {
        // A thrown exception is logged and leaves ngeAPIStatus null, which the check below turns
        // into RFID_API_PARAM_ERROR.
        RFIDResults status;
        SleepAfterStart sleepAfterStart = new SleepAfterStart();
        sleepAfterStart.enable = (byte) (enabled ? 1 : 0);
        if (DEBUG)
            LOGGER.log(Level.INFO, " Sleep after start: enable=" + sleepAfterStart.enable);
        NGE_API_STATUS ngeAPIStatus = null;
        try {
            ngeAPIStatus = ngeApi.NGE_setParam((short) 4343, sleepAfterStart);
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, e.getMessage());
        }
        if (ngeAPIStatus == NGE_API_STATUS.NGE_API_STATUS_SUCCESS)
            status = RFIDResults.RFID_API_SUCCESS;
        else
            status = RFIDResults.RFID_API_PARAM_ERROR;
        return status;
    }

    /**
     * Forcefully make microcontroller go to sleep
     *
     * @return STATUS CODES
     * RFID_API_SUCCESS -      Returned when Request is successfully performed.
     * RFID_API_PARAM_ERROR -  Returned when the request failed.*/
    public RFIDResults Sleep() {
        RFIDResults status;
        // Any NGE status other than success becomes RFID_API_PARAM_ERROR.
        NGE_API_STATUS ngeAPIStatus = ngeApi.Sleep();
        if (ngeAPIStatus == NGE_API_STATUS.NGE_API_STATUS_SUCCESS)
            status = RFIDResults.RFID_API_SUCCESS;
        else
            status = RFIDResults.RFID_API_PARAM_ERROR;
        return status;
    }

    /**
     * Wake up microcontroller and set baudrate
     *
     * @return STATUS CODES
     * RFID_API_SUCCESS -      Returned when Request is successfully performed.
     * RFID_API_PARAM_ERROR -  Returned when the request failed.
     */
    public RFIDResults wakeUp() {
        RFIDResults status;
        // Uses the stored baudRate field, so it must be set before waking the controller at the
        // intended speed.
        NGE_API_STATUS ngeAPIStatus = ngeApi.wakeUp(baudRate);
        if (ngeAPIStatus == NGE_API_STATUS.NGE_API_STATUS_SUCCESS)
            status = RFIDResults.RFID_API_SUCCESS;
        else
            status = RFIDResults.RFID_API_PARAM_ERROR;
        return status;
    }

    /**
     * Only records the flag in isPowerManagementEnabled; nothing is sent to the reader and the
     * result is always success.
     */
    public RFIDResults isPowerManagementEnabled(boolean isEnable) {
        isPowerManagementEnabled = isEnable;
        return RFIDResults.RFID_API_SUCCESS;
    }

    /**
     * A null trigger is rejected and the stored trigger info is left unchanged.
     */
    public RFIDResults SetStartTriggerSettings(StartTrigger startTrigger) {
        if (startTrigger != null) {
            rfidGlobalData.getTriggerInfo().StartTrigger = startTrigger;
            return RFIDResults.RFID_API_SUCCESS;
        }
        return RFIDResults.RFID_API_PARAM_ERROR;
    }

    public RFIDResults SetStopTriggerSettings(StopTrigger stopTrigger) {
        if (stopTrigger != null) {
            rfidGlobalData.getTriggerInfo().StopTrigger = stopTrigger;
            return RFIDResults.RFID_API_SUCCESS;
        }
        return RFIDResults.RFID_API_PARAM_ERROR;
    }

    public StartTrigger GetStartTriggerSettings() {
        return rfidGlobalData.getTriggerInfo().StartTrigger;
    }

    public StopTrigger GetStopTriggerSettings() {
        return rfidGlobalData.getTriggerInfo().StopTrigger;
    }

    /**
     * Starts an inventory after checking, in order: connection (throws if not connected), running
     * inventory, configured region, running access operation. It then programs triggers, post
     * filter, per-antenna select filters and query parameters, report packet types and stop
     * trigger, sets IsInventoryOperation, starts the radio and queues an INVENTORY_START_EVENT.
     */
    public RFIDResults PerformInventory(PostFilter postFilter, TriggerInfo triggerInfo, AntennaInfo antennaInfo) throws Exception {
        RFIDResults rfidResults = RFIDResults.RFID_API_SUCCESS;
        if (rfidConnectionState == RfidConnectionState.CONNECTED) {
        } else {
            throw new Exception("Connection lost due to device disconnection!");
        }

        //Return if previous inventory is in progress
        if (ngeApi.getInventoryOperation().isInventoryOperation()) {
            return RFIDResults.RFID_INVENTORY_IN_PROGRESS;
        }
        // A missing user NVM value, or a value of 0, means no region is set and inventory is
        // refused.
        if (null == rfidGlobalData.getUserNVM() || rfidGlobalData.getUserNVM().value == 0) {
            return RFIDResults.RFID_READER_REGION_NOT_CONFIGURED;
        }
        //Return if previous access is in progress
        if (ngeApi.getInventoryOperation().IsAccessOperation) {
            return RFIDResults.RFID_ACCESS_IN_PROGRESS;
        }

        // if triggerinfo or starttrigger or stoptrigger is null, fall back to immediate triggers
        if ((triggerInfo == null) || (triggerInfo.StartTrigger == null) || (triggerInfo.StopTrigger == null)) {
            triggerInfo = new TriggerInfo();
            triggerInfo.StartTrigger.setTriggerType(START_TRIGGER_TYPE.START_TRIGGER_TYPE_IMMEDIATE);
            triggerInfo.StopTrigger.setTriggerType(STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_IMMEDIATE);
        }
        ngeApi.getInventoryOperation().setIsGpiStart(false);    //Mark as not GPI start
        if (!rfidGlobalData.IsBrandIDCheckEnable) {
            ngeApi.DisableSelectParams();
        }

        // Triggers that fail validation are not stored, so the report and stop triggers programmed
        // later come from whatever trigger info rfidGlobalData already held.
        RFIDResults trigStatus = ValidateTriggers(triggerInfo);
        if (RFIDResults.RFID_API_SUCCESS == trigStatus) {
            rfidGlobalData.setTriggerInfo(triggerInfo);
        }

        long accessOperationOps = 0;
        // With a post filter, the access operation bits returned by ConfigurePostFilter are passed
        // to every antenna's configuration and the operation type becomes 0x01; without one, both
        // are 0.
        if (null != postFilter) {
            ngeApi.getInventoryOperation().IsPostFilterEnabled = true;
            accessOperationOps = ConfigurePostFilter(postFilter);
            ngeApi.getInventoryOperation().AccessOperationType = (byte) 0x01;

        } else {
            ngeApi.getInventoryOperation().IsPostFilterEnabled = false;
            ngeApi.getInventoryOperation().AccessOperationType = (byte) 0x00;
        }

        //disabling olios and inventory handler
        ngeApi.DisableOlios();
        ngeApi.DisableInvHandler();

        // Select filter slots are assigned across antennas in sequence: the first antenna starts
        // at 1 and each later antenna starts where the previous ConfigSelectFilters call left the
        // index.
        int filterIndexToUse = 1; /* One based first filter would be filter index 1 */
        if (antennaInfo != null) {
            for (short antennaNumber : antennaInfo.getAntennaID()) {
                Antennas antennas = new Antennas(0, rfidGlobalData.readerCapabilities.m_nNumAntennaSupported);
                Antennas.SingulationControl singulationControl = new Antennas.SingulationControl();
                rfidGlobalData.getSingulationControl(antennaNumber, singulationControl);
                int filtersUsed = 1;
                // When the brand ID check is enabled, select filters are skipped, filtersUsed
                // stays 1 and the select parameters were not disabled earlier.
                if (!rfidGlobalData.IsBrandIDCheckEnable) {
                    filtersUsed = ConfigSelectFilters(antennaNumber, filterIndexToUse, singulationControl);
                    filterIndexToUse = ngeAdapter_ConfigSelectFilters_filterParamIndex;
                }
                // The final argument is the number of requested antennas, or 0 when all supported
                // antennas are used.
                UpdateAntennaConfig(antennaNumber, UpdateConfigQueryParams(antennaNumber, singulationControl),
                        singulationControl.Action.getInventoryState(), filtersUsed, accessOperationOps, antennaInfo.getAntennaID().length);
            }
        } else {
            for (short antennaNumber = 1; antennaNumber <= rfidGlobalData.readerCapabilities.getNumAntennaSupported(); antennaNumber++) {
                Antennas antennas = new Antennas(0, rfidGlobalData.readerCapabilities.m_nNumAntennaSupported);
                Antennas.SingulationControl singulationControl = new Antennas.SingulationControl();
                rfidGlobalData.getSingulationControl(antennaNumber, singulationControl);
                int filtersUsed = 1;
                if (!rfidGlobalData.IsBrandIDCheckEnable) {
                    filtersUsed = ConfigSelectFilters(antennaNumber, filterIndexToUse, singulationControl);
                    filterIndexToUse = ngeAdapter_ConfigSelectFilters_filterParamIndex;
                }
                UpdateAntennaConfig(antennaNumber, UpdateConfigQueryParams(antennaNumber, singulationControl),
                        singulationControl.Action.getInventoryState(), filtersUsed, accessOperationOps, 0);
            }
        }
        //Enable ALL interested unsolicited data packet
        try {
            PACKET_TYPE_ENABLE_s packetTypeHdr = new PACKET_TYPE_ENABLE_s();
            packetTypeHdr.enable = 1;
            // Tries packet response type 5 with the tag report content mask; the brand ID variant
            // also sets bit 0x40000 on top of 0xA671.
            packetTypeHdr.packetRespType = 5;
            ngeApi.NGE_setParam((short) Params.BIN_PARAM_PACKET_TYPE_ENABLE,
                    packetTypeHdr);
            int tagPrefixSet = 0;
            // select the tag report content
            if (rfidGlobalData.IsBrandIDCheckEnable) {
                tagPrefixSet = tagPrefixSet | 0x4A671;
            } else {
                tagPrefixSet = tagPrefixSet | 0xA671;
            }
            ngeApi.NGE_setParam((short) 9, tagPrefixSet);
        } catch (OperationFailureException ex) {
            ex.printStackTrace();
        }
        // fall back to the older inventory packet type
        catch (Exception ex) {
            PACKET_TYPE_ENABLE_s packetTypeHdr = new PACKET_TYPE_ENABLE_s();
            packetTypeHdr.enable = 1;
            packetTypeHdr.packetRespType = 8;
            ngeApi.NGE_setParam((short) Params.BIN_PARAM_PACKET_TYPE_ENABLE,
                    packetTypeHdr);

        }

        // The stop trigger is programmed only if the report trigger succeeds, and either failure
        // returns before IsInventoryOperation is set.
        rfidResults = UpdateReportTrigger(rfidGlobalData.getTriggerInfo().ReportTriggers);
        if (RFIDResults.RFID_API_SUCCESS == rfidResults)
            rfidResults = UpdateRadioStopTrigger(rfidGlobalData.getTriggerInfo().StopTrigger);

        if (RFIDResults.RFID_API_SUCCESS != rfidResults) {
            return rfidResults;
        }
        // Set before NGE_start so that the in-progress checks see the inventory at once; it is
        // reset if the start throws.
        ngeApi.getInventoryOperation().IsInventoryOperation = true;


        // Converts each channel frequency to its decimal string, e.g. 902750 becomes "902750", and
        // replaces the channels field with a new list.
        List<String> channels = new ArrayList<>();
        for (Integer channel : frequenciesOfChannels)
            channels.add(String.valueOf(channel.intValue()));
        this.channels = channels;
        try {
            LOGGER.log(Level.INFO, "Inventory Start");
            ngeApi.NGE_start();
            StatusEventData statusEventData = new StatusEventData();
            statusEventData.setStatusEventType(com.zebra.rfid.api3.common.STATUS_EVENT_TYPE.INVENTORY_START_EVENT);
            StatusEvents statusEvents = new StatusEvents(this);
            statusEvents.setStatusEventData(statusEventData);
            eventsQueue.add(new NGEEvents(NGE_EVENT_TYPE.INVENTORY_START_EVENT, statusEvents));
            LOGGER.log(Level.INFO, "Inventory Start Event Posted on 100% duty cycle");

            return RFIDResults.RFID_API_SUCCESS;
        } catch (Exception e) {
            LOGGER.log(Level.INFO, "Inventory Start exception " + e.getMessage());
            ngeApi.getInventoryOperation().IsInventoryOperation = false;
            return RFIDResults.RFID_API_UNKNOWN_ERROR;
        }
    }

    /**
     * Sends NGE_stop only while connected; whether or not it was connected, it then calls
     * wakeUp(0). It reports success even when disconnected, and returns RFID_API_UNKNOWN_ERROR
     * only when an exception is thrown.
     */
    public RFIDResults StopInventory() {
        try {
            if (rfidConnectionState == RfidConnectionState.CONNECTED) {
                LOGGER.log(Level.INFO, "Inventory method entered: Stop");
                ngeApi.NGE_stop();
            } else {
                LOGGER.log(Level.WARNING, "Connection lost due to device disconnection");
            }
            ngeApi.wakeUp(0);
            return RFIDResults.RFID_API_SUCCESS;
        } catch (Exception e) {
            LOGGER.log(Level.INFO, "INVENTORY Stop exception " + e.getMessage());
            // Calls wakeUp on the error path too, so the controller is woken either way; an
            // exception thrown here is not caught.
            ngeApi.wakeUp(0);
            return RFIDResults.RFID_API_UNKNOWN_ERROR;
        }
    }

    public int getNumAntennaSupported() {
        return rfidGlobalData.readerCapabilities.getNumAntennaSupported();
    }

    /*
     * Reads the RF time and loop time limits from the service config
     */
    public void fetchRfidConfigValue() {
        // Each value is parsed with Long.parseLong, so a missing or non-numeric config entry
        // throws NumberFormatException, and any fields assigned before the failure keep their new
        // values.
        long rfTime = Long.parseLong(API3TransportWrapper.getServiceConfig(String.valueOf(11)));
        RFTIME_MIN_VALUE = rfTime;
        rfTime = Long.parseLong(API3TransportWrapper.getServiceConfig(String.valueOf(12)));
        RFTIME_MAX_VALUE = rfTime;
        long loopTimeVal = Long.parseLong(API3TransportWrapper.getServiceConfig(String.valueOf(14)));
        LOOP_TIME_MIN_VALUE = loopTimeVal;
        loopTimeVal = Long.parseLong(API3TransportWrapper.getServiceConfig(String.valueOf(15)));
        LOOP_TIME_MAX_VALUE = loopTimeVal;

    }

    public RFIDResults setNGEErrorLogs(boolean enableLogs) {
        enableNGEErrorLogs = enableLogs;
        return RFIDResults.RFID_API_SUCCESS;
    }

    public RFIDResults setNGELogs(boolean enableLogs) {
        enableNGELogs = enableLogs;
        return RFIDResults.RFID_API_SUCCESS;
    }

    /**
     * Returns floor(log2(nTagCount)) for positive counts by testing ever-smaller bit windows above
     * the bits already found. For example, 20 (binary 10100): the 16- and 8-bit windows are empty,
     * bits 4–7 hold 16 so i becomes 4, and the windows at bits 6–7 and bit 5 are empty, giving 4.
     * 1 and 0 both give 0.
     */
    private byte TagCount2QValue(int nTagCount) {
        // Calculate position of most significant
        // 1 bit using binary search algorithm
        int i = 0;
        if (nTagCount == 1)
            return 0;
        int j = 16;
        // The first test keeps all bits from 16 upward; later tests shift a j-bit mask to start
        // just above the bits already counted.
        if ((nTagCount & (~((1 << j) - 1))) != 0) {
            i += j;
        }
        j = 8;
        if ((nTagCount & (((1 << j) - 1) << (i + j))) != 0) {
            i += j;
        }
        j = 4;
        if ((nTagCount & (((1 << j) - 1) << (i + j))) != 0) {
            i += j;
        }
        j = 2;
        if ((nTagCount & (((1 << j) - 1) << (i + j))) != 0) {
            i += j;
        }
        j = 1;
        if ((nTagCount & (((1 << j) - 1) << (i + j))) != 0) {
            i += j;
        }
        return (byte) i;
    }

    private boolean isvalidRegion(int regionCode) {
        // Zero and negative codes are rejected first, so the shifted top byte below ranges from 0
        // to 127.
        if (regionCode <= 0) {
            return false;
        }
        // the region is held in the top byte
        return (byte) ((regionCode & ~0xffffff) >> 24) >= 1;
    }

    /**
     * Fixed at 0 here; because it is protected, a subclass can override it to report a different
     * minimum.
     */
    protected short GetMinPowerSupported() {
        return 0;
    }

    /**
     * Returns a constant identifier and reads no state from the reader.
     */
    public int GgetHardwareID() {
        return 13;
    }
}
