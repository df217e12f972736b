/*
 * Adapts API-level requests to reader calls through an NGEApi instance, and turns reader callbacks
 * into NGEEvents queued for the application. BlockPermaLock configures access parameters,
 * per-antenna access events and a one-attempt stop trigger, then marks the shared inventory
 * operation as an access operation before calling Start. The two notify callbacks look up the
 * matching entry in the static registration list and add an event to the static blocking queue
 * only when that entry is registered. Several status events also update shared state in
 * rfidGlobalData (GPI port states, antenna states, firmware update progress) or tear down access
 * configuration when an access operation stops.
 */
package com.zebra.rfid.api3;
import com.zebra.rfid.api3.common.PixieModelInfo;
import com.zebra.rfid.api3.eventHandling.EventListener;
import com.zebra.rfid.api3.eventHandling.ReadEvents;
import com.zebra.rfid.api3.eventHandling.StatusEvents;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Level;

public class NGEAdapter implements EventListener {

    /**
     * One logger shared by all instances, tagged with the simple class name.
     */
    public static final IRFIDLogger LOGGER = IRFIDLogger.getLogger(NGEAdapter.class.getSimpleName());

    /**
     * Shared reader state read and written here: capabilities, GPI port list, antenna state map,
     * firmware update status and tag storage settings.
     */
    public RfidGlobalData rfidGlobalData;
    /**
     * Reader-side API whose inventory operation flags gate and describe the current access
     * operation.
     */
    private NGEApi ngeApi;

    /**
     * Set by getFirmwareVersion, either from the model info revision string or from the dotted
     * release fields.
     */
    String firmWareVersion;

    /**
     * Reset to 0 whenever a firmware UpdateStatus event arrives.
     */
    int retryCount = 0;

    /**
     * Returns RFID_INVENTORY_IN_PROGRESS, RFID_API_PARAM_ERROR, the first failing configuration
     * result, or the result of Start. Any exception, including the validation exceptions thrown
     * below, is turned into RFID_API_PARAM_ERROR by the catch block.
     */
    public RFIDResults BlockPermaLock(TagAccess.BlockPermalockAccessParams m_BlockPermalockAccessParams, AccessFilter accessFilter, AntennaInfo antenna, TriggerInfo triggerInfo, TagData recentTagID) {

        RFIDResults results = RFIDResults.RFID_API_SUCCESS;
        boolean accessFlagSet = false;
        // Checked before any validation, so a running inventory is reported even when the
        // parameters are also invalid.
        if (ngeApi.getInventoryOperation().IsInventoryOperation) {
            return RFIDResults.RFID_INVENTORY_IN_PROGRESS;
        }

        try {

            // Validation order matters for the result: params null, then mask null, then mask
            // length zero; the first failing check throws.
            if (null == m_BlockPermalockAccessParams) {
                results = RFIDResults.RFID_API_PARAM_ERROR;
                throw new InvalidUsageException("WriteWait - writeAccessParams is null", "ERROR_PARAMETER_NULL");
            } else if (m_BlockPermalockAccessParams.getMask() == null) {
                results = RFIDResults.RFID_API_PARAM_ERROR;
                throw new InvalidUsageException("WriteWait - writeAccessParams.WriteData", "ERROR_PARAMETER_NULL");
            } else if (m_BlockPermalockAccessParams.getMaskLength() == 0) {
                results = RFIDResults.RFID_API_PARAM_ERROR;
                throw new InvalidUsageException("WriteWait - writeAccessParams.Length", "ERROR_PARAM_ZERO_LENGTH");
            }

            TagAccess tagAccess = new TagAccess();
            rfidGlobalData.currentAccessOpInfo.m_BlockPermalockAccessParams = tagAccess.new BlockPermalockAccessParams();
            rfidGlobalData.currentAccessOpInfo.m_BlockPermalockAccessParams = m_BlockPermalockAccessParams;

            // Access bit mask: a bit is set for each configured access step, in order, starting at
            // position 0.
            BitSet bitSet = new BitSet(64);

            int iIndex = ConfigureAccessCriteria(accessFilter);

            int currentBitPosition = 0;

            // A zero access password means no password step, so the permalock step takes bit 0;
            // otherwise the password takes bit 0 and the permalock step moves to bit 1.
            if (m_BlockPermalockAccessParams.getAccessPassword() != 0) {
                // Configure Access Password
                results = ConfigureAccessPasswordParams(m_BlockPermalockAccessParams.getAccessPassword());
                if (results != RFIDResults.RFID_API_SUCCESS) {
                    return results;
                }

                // Mark the password param in the access bit mask
                bitSet.set(currentBitPosition, true);
                // Also tells the next call whether a password step came first, since
                // currentBitPosition is then non-zero.
                currentBitPosition++;
            }

            // Configure the access parameters specific paramters
            results = ConfigureBlockPermaLockAccessParams(m_BlockPermalockAccessParams, currentBitPosition != 0, iIndex, (short) 0);
            if (results != RFIDResults.RFID_API_SUCCESS) {
                return results;
            }

            // Mark the block permalock param in the access bit mask
            bitSet.set(currentBitPosition, true);

            // Uses only the caller's antenna IDs when given; the same mask is applied to each
            // antenna.
            if (null != antenna) {
                for (short i : antenna.getAntennaID()) {
                    UpdateAntennaConfigForAccessEvents(i, ConfigureAccessEventInventoryParams(i), 1, BitMaskArrayToULong(bitSet));
                }
            } else {
                // Antenna IDs are 1-based and the bound is inclusive, e.g. a reader reporting 4
                // antennas gets IDs 1, 2, 3 and 4.
                for (short i = 1; i <= rfidGlobalData.readerCapabilities.getNumAntennaSupported(); i++) {
                    UpdateAntennaConfigForAccessEvents(i, ConfigureAccessEventInventoryParams(i), 1, BitMaskArrayToULong(bitSet));
                }
            }

            // Enable packetType for Access events
            EnablePacketTypeForAccess();


            // The caller's triggerInfo is not used; the operation always uses its own stop trigger
            // of one attempt with a 500 timeout.
            TriggerInfo TagTriggerInfo = new TriggerInfo();
            TagTriggerInfo.StopTrigger = new StopTrigger();
            TagTriggerInfo.StopTrigger.setTriggerType(STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_N_ATTEMPTS_WITH_TIMEOUT);
            TagTriggerInfo.StopTrigger.NumAttempts.setTimeout(500);
            TagTriggerInfo.StopTrigger.NumAttempts.setN((short) 1);

            if ((TagTriggerInfo != null) && (TagTriggerInfo.StopTrigger != null)) {
                UpdateRadioStopTrigger(TagTriggerInfo.StopTrigger);
            }

            // Configure access operation flag
            ngeApi.getInventoryOperation().IsAccessOperation = true;
            // Records that this call set the flag, so the catch block clears it only in that case.
            accessFlagSet = true;
            // The operation type value 8 and the memory bank of the params are stored on the
            // shared inventory operation for use while the access runs.
            ngeApi.getInventoryOperation().AccessOperationType = 8;
            ngeApi.getInventoryOperation().SelectedMemoryBankAccessOperation = m_BlockPermalockAccessParams.getMemoryBank().getValue();

            results = Start(TagTriggerInfo);
            // If Start fails, the access flag is cleared so later calls are not treated as part of
            // an access operation.
            if (results != RFIDResults.RFID_API_SUCCESS) {
                ngeApi.getInventoryOperation().IsAccessOperation = false;
            }
        } catch (Exception ex) {
            // Clears the flag only if this call set it, so a failure during validation or
            // configuration does not reset a flag set by someone else.
            if (accessFlagSet) {
                ngeApi.getInventoryOperation().IsAccessOperation = false;
            }
            results = RFIDResults.RFID_API_PARAM_ERROR;
        }
        return results;
    }

    /**
     * Port numbers are 1-based and must lie in 1..m_nNumGPIPorts, e.g. with 4 ports, port 0 or 5
     * gives RFID_API_PARAM_OUT_OF_RANGE. A port in range with no matching GPI entry gives the same
     * result, and a null or empty port list gives RFID_CONFIG_SET_FAILED.
     */
    protected RFIDResults RFID_EnableGPIPort(
            int port,
            byte isEnable) {
        GPI gpi = null;
        RFIDResults result = RFIDResults.RFID_API_SUCCESS;


        // Validate if port number is in range
        if ((port <= 0) || (port > rfidGlobalData.readerCapabilities.m_nNumGPIPorts)) {
            result = RFIDResults.RFID_API_PARAM_OUT_OF_RANGE;
        }

        if (result == RFIDResults.RFID_API_SUCCESS) {
            try {
                if (rfidGlobalData.getGpiPorts() != null && rfidGlobalData.getGpiPorts().size() > 0) {
                    // Finds the first GPI whose index equals the requested port number.
                    for (GPI _gpi : rfidGlobalData.getGpiPorts()) {
                        if (_gpi.getIndex() == port) {
                            gpi = _gpi;
                            break;
                        }
                    }
                    if (gpi != null) {
                        // Only the value 1 enables the port; any other byte value disables it.
                        if (isEnable == 1) {
                            gpi.setIsEnabled(true);
                        } else {
                            gpi.setIsEnabled(false);
                        }
                    } else {
                        return RFIDResults.RFID_API_PARAM_OUT_OF_RANGE;
                    }
                    // The known state is discarded after any enable change, so it reads unknown
                    // until a GPI event reports high or low.
                    gpi.setPortState(PORT_STATE.GPI_PORT_STATE_UNKNOWN);
                } else {
                    result = RFIDResults.RFID_CONFIG_SET_FAILED;
                }
            } catch (Exception ex) {
                result = RFIDResults.RFID_CONFIG_SET_FAILED;
            }
        }
        return result;
    }

    // This is the Callback function for all the tag report events
    @Override
    public void eventReadNotify(ReadEvents event) {
        // Handle tag report events sent by the reader
        EventRegistration eventRegAdapter = null;
        // Only the first registration for tag read events is used; if none is found, or it is not
        // registered, the event is dropped.
        for (EventRegistration temp : eventRegistrationStatus) {
            if (temp.EVENT_TYPE.equals(NGE_EVENT_TYPE.TAG_READ_EVENT)) {
                eventRegAdapter = temp;
                break;
            }
        }

        if (eventRegAdapter != null) {
            if (eventRegAdapter.IsRegistred) {
                if (eventsQueue != null) {
                    // Wraps the raw ReadEvents so the consumer of the shared queue can tell its
                    // type.
                    NGEEvents NGEevent = new NGEEvents(NGE_EVENT_TYPE.TAG_READ_EVENT, event);
                    if (eventsQueue != null) {
                        // The queue is an unbounded LinkedBlockingQueue, so add does not block
                        // this callback.
                        eventsQueue.add(NGEevent);
                    }
                }
            }
        }
    }

    // This is the Callback function for all the status events
    @Override
    public void eventStatusNotify(StatusEvents event) {

        // Reset only once per call; each case below assigns it from its own lookup before using
        // it.
        EventRegistration eventRegAdapter = null;
        // Handle all the status events sent by the reader
        if (eventsQueue != null) {
            switch (event.StatusEventData.getStatusEventType()) {
                case ACCESS_START_EVENT:
                    // Notify the APP that the access operation has started.(if configured)
                    for (EventRegistration temp : eventRegistrationStatus) {
                        if (temp.EVENT_TYPE.equals(NGE_EVENT_TYPE.ACCESS_START_EVENT)) {
                            eventRegAdapter = temp;
                            break;
                        }
                    }

                    if (eventRegAdapter != null) {
                        if (eventRegAdapter.IsRegistred) {
                            NGEEvents event1 = new NGEEvents(NGE_EVENT_TYPE.ACCESS_START_EVENT, event);
                            eventsQueue.add(event1);
                        }
                    }
                    break;

                // Teardown runs whether or not the application registered for stop events, so the
                // access configuration is always cleared when the reader reports the access
                // stopped.
                case ACCESS_STOP_EVENT:
                    // Notify the APP that the access operation has completed.
                    for (EventRegistration temp : eventRegistrationStatus) {
                        if (temp.EVENT_TYPE.equals(NGE_EVENT_TYPE.ACCESS_STOP_EVENT)) {
                            eventRegAdapter = temp;
                            break;
                        }
                    }

                    // Disable access op params
                    ngeApi.DisableAccessCritHandler();
                    // Order: access criteria, access params, select params, then per-radio and
                    // Olios settings are disabled before the application is notified.
                    ngeApi.DisableAccessParams();
                    ngeApi.DisableSelectParams();
                    disablePerradio();
                    DisableOlios();
                    if (eventRegAdapter != null) {
                        if (eventRegAdapter.IsRegistred) {
                            NGEEvents event1 = new NGEEvents(NGE_EVENT_TYPE.ACCESS_STOP_EVENT, event);
                            eventsQueue.add(event1);
                        }
                    }
                    break;

                case INVENTORY_START_EVENT:
                    for (EventRegistration temp : eventRegistrationStatus) {
                        if (temp.EVENT_TYPE.equals(NGE_EVENT_TYPE.INVENTORY_START_EVENT)) {
                            eventRegAdapter = temp;
                            break;
                        }
                    }

                    if (eventRegAdapter != null) {
                        if (eventRegAdapter.IsRegistred) {
                            NGEEvents event1 = new NGEEvents(NGE_EVENT_TYPE.INVENTORY_START_EVENT, event);
                            eventsQueue.add(event1);
                        }
                    }
                    break;

                case INVENTORY_STOP_EVENT:
                    for (EventRegistration temp : eventRegistrationStatus) {
                        if (temp.EVENT_TYPE.equals(NGE_EVENT_TYPE.INVENTORY_STOP_EVENT)) {
                            eventRegAdapter = temp;
                            break;
                        }
                    }

                    if (eventRegAdapter != null) {
                        if (eventRegAdapter.IsRegistred) {
                            NGEEvents event1 = new NGEEvents(NGE_EVENT_TYPE.INVENTORY_STOP_EVENT, event);
                            LOGGER.log(Level.INFO, "ngeadapter INVENTORY_STOP_EVENT - 2");
                            eventsQueue.add(event1);
                        }
                    }
                    break;

                // The firmware sub-event is handled first and updates shared status; the
                // application is then notified for every sub-event type, including unhandled ones.
                case FIRMWARE_UPDATE_EVENT:
                    switch (event.StatusEventData.FirmwareUpdateEventData.getFirmwareUpdateEventType()) {
                        case UpdateStatus:
                            retryCount = 0;
                            // The message is compared as text. "0" runs a reader action sequence,
                            // "19" stores a fixed status text, and any other value is treated as
                            // failure.
                            if (event.StatusEventData.FirmwareUpdateEventData.getMessage().equals("0")) {
                                LOGGER.log(Level.INFO, "Call to reconnect method.");
                                // Action 0 and action 1 run with an 8000 ms sleep between them; an
                                // interrupt during the sleep is only printed, and action 1 still
                                // runs.
                                API3TransportWrapper.performReaderAction(0);
                                try {
                                    Thread.sleep(8000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                API3TransportWrapper.performReaderAction(1);

                                // Put the SDK in queuing mode after reconnecting
                                ngeApi.queuingPackets.setQueuing(true);
                                // Queuing is switched on before the thread starts, so the worker
                                // begins in queuing mode.
                                new Thread(ngeApi.queuingPackets).start();
                            } else if (event.StatusEventData.FirmwareUpdateEventData.getMessage().equals("19")) {
                                rfidGlobalData.FirmwareUpdateStatus.m_sUpdateInfo = "Error: Firmware image already up-to-date";
                            } else {
                                // Firmware update failed
                                LOGGER.log(Level.INFO, "GTM Firmware update failed.");
                                // On failure, a disconnection event is queued even if the
                                // application did not register for disconnections, and then the
                                // reader is disconnected.
                                NGEEvents event1 = new NGEEvents(NGE_EVENT_TYPE.DISCONNECTION_EVENT, event);
                                eventsQueue.add(event1);
                                ngeApi.NGE_Disconnect();
                            }
                            // Any UpdateStatus outcome, success or failure, reports 100 percent.
                            rfidGlobalData.FirmwareUpdateStatus.m_nPercentage = 100;
                            break;
                        case Progress:
                            int progress = 0;
                            String sProgress = event.StatusEventData.FirmwareUpdateEventData.getMessage();
                            // The message is parsed as a double and truncated, e.g. "42.7" gives
                            // 42; a non-numeric message throws NumberFormatException out of this
                            // callback.
                            progress = (int) Double.parseDouble(sProgress);
                            LOGGER.log(Level.INFO, "GTM Progress data -" + progress);
                            rfidGlobalData.FirmwareUpdateStatus.m_nPercentage = progress;
                            break;
                        case StatusMessage:
                            LOGGER.log(Level.INFO, "GTM " + event.StatusEventData.FirmwareUpdateEventData.getMessage());
                            // The latest status message replaces any earlier one, including the
                            // text set by the "19" case.
                            rfidGlobalData.FirmwareUpdateStatus.m_sUpdateInfo = event.StatusEventData.FirmwareUpdateEventData.getMessage();
                            break;
                        default:
                            break;
                    }
                    //Notify APP
                    if (eventRegistrationStatus != null && !eventRegistrationStatus.isEmpty()) {
                        for (EventRegistration temp : eventRegistrationStatus) {
                            if (temp.EVENT_TYPE.equals(NGE_EVENT_TYPE.FIRMWARE_UPDATE_EVENT)) {
                                eventRegAdapter = temp;
                                break;
                            }
                        }

                        if (eventRegAdapter != null) {
                            if (eventRegAdapter.IsRegistred) {
                                NGEEvents event1 = new NGEEvents(NGE_EVENT_TYPE.FIRMWARE_UPDATE_EVENT, event);
                                eventsQueue.add(event1);
                            }
                        }
                    }
                    break;

                case BATTERY_EVENT:
                    for (EventRegistration temp : eventRegistrationStatus) {
                        if (temp.EVENT_TYPE.equals(NGE_EVENT_TYPE.BATTERY_EVENT)) {
                            eventRegAdapter = temp;
                            break;
                        }
                    }

                    if (eventRegAdapter != null) {
                        if (eventRegAdapter.IsRegistred) {
                            NGEEvents event1 = new NGEEvents(NGE_EVENT_TYPE.BATTERY_EVENT, event);
                            eventsQueue.add(event1);
                        }
                    }
                    break;
                case GPI_EVENT:
                    // The port state is updated even when the application has not registered for
                    // GPI events.
                    if (event.StatusEventData.GPIEventData != null) {
                        GPI gpi = null;
                        for (GPI _gpi : rfidGlobalData.getGpiPorts()) {
                            if (_gpi.getIndex() == event.StatusEventData.GPIEventData.getPortNumber()) {
                                gpi = _gpi;
                                break;
                            }
                        }

                        if (gpi != null) {
                            // A true event flag means high, false means low; an event for a port
                            // with no matching GPI entry changes nothing.
                            gpi.setPortState(event.StatusEventData.GPIEventData.m_bGPIEvent ? PORT_STATE.GPI_PORT_STATE_HIGH : PORT_STATE.GPI_PORT_STATE_LOW);
                        }
                    }
                    for (EventRegistration temp : eventRegistrationStatus) {
                        if (temp.EVENT_TYPE.equals(NGE_EVENT_TYPE.GPI_EVENT)) {
                            eventRegAdapter = temp;
                            break;
                        }
                    }

                    if (eventRegAdapter != null) {
                        if (eventRegAdapter.IsRegistred) {
                            NGEEvents event1 = new NGEEvents(NGE_EVENT_TYPE.GPI_EVENT, event);
                            eventsQueue.add(event1);
                        }
                    }
                    break;
                case BUFFER_FULL_WARNING_EVENT:
                    for (EventRegistration temp : eventRegistrationStatus) {
                        if (temp.EVENT_TYPE.equals(NGE_EVENT_TYPE.BUFFER_FULL_WARNING_EVENT)) {
                            eventRegAdapter = temp;
                            break;
                        }
                    }

                    if (eventRegAdapter != null) {
                        if (eventRegAdapter.IsRegistred) {
                            NGEEvents event1 = new NGEEvents(NGE_EVENT_TYPE.BUFFER_FULL_WARNING_EVENT, event);
                            eventsQueue.add(event1);

                        }
                    }
                    break;
                case BUFFER_FULL_EVENT:
                    for (EventRegistration temp : eventRegistrationStatus) {
                        if (temp.EVENT_TYPE.equals(NGE_EVENT_TYPE.BUFFER_FULL_EVENT)) {
                            eventRegAdapter = temp;
                            break;
                        }
                    }

                    if (eventRegAdapter != null) {
                        if (eventRegAdapter.IsRegistred) {
                            NGEEvents event1 = new NGEEvents(NGE_EVENT_TYPE.BUFFER_FULL_EVENT, event);
                            eventsQueue.add(event1);
                        }
                    }
                    break;
                case ANTENNA_EVENT:
                    // Only antenna IDs already present in the map are updated, so an event for an
                    // unknown ID never adds an entry and an empty map stays empty.
                    if (event.StatusEventData.AntennaEventData != null) {
                        if ((rfidGlobalData.AntennaState != null && rfidGlobalData.AntennaState.size() > 0)) {
                            if (rfidGlobalData.AntennaState.containsKey(event.StatusEventData.AntennaEventData.getAntennaID())) {
                                rfidGlobalData.AntennaState.put(event.StatusEventData.AntennaEventData.getAntennaID(), event.StatusEventData.AntennaEventData.getAntennaEvent());
                            }
                        }
                    }
                    for (EventRegistration temp : eventRegistrationStatus) {
                        if (temp.EVENT_TYPE.equals(NGE_EVENT_TYPE.ANTENNA_EVENT)) {
                            eventRegAdapter = temp;
                            break;
                        }
                    }
                    if (eventRegAdapter != null) {
                        if (eventRegAdapter.IsRegistred) {
                            NGEEvents event1 = new NGEEvents(NGE_EVENT_TYPE.ANTENNA_EVENT, event);
                            eventsQueue.add(event1);
                        }
                    }
                    break;

                case DISCONNECTION_EVENT:
                    LOGGER.log(Level.INFO, "Disconnect Event");
                    // The events in this case and the next are queued only when the application
                    // registered for them.
                    if (eventRegistrationStatus != null) {
                        for (EventRegistration temp : eventRegistrationStatus) {
                            if (temp.EVENT_TYPE.equals(NGE_EVENT_TYPE.DISCONNECTION_EVENT)) {
                                eventRegAdapter = temp;
                                LOGGER.log(Level.INFO, "Disconnect Event found");
                                break;
                            }
                        }
                    }

                    if (eventRegAdapter != null) {
                        if (eventRegAdapter.IsRegistred) {
                            NGEEvents event1 = new NGEEvents(NGE_EVENT_TYPE.DISCONNECTION_EVENT, event);
                            LOGGER.log(Level.INFO, "Disconnect Event added to events queue");
                            eventsQueue.add(event1);
                        }
                    }
                    break;
                case HANDHELD_TRIGGER_EVENT:
                    if (eventRegistrationStatus != null) {
                        for (EventRegistration temp : eventRegistrationStatus) {
                            if (temp.EVENT_TYPE.equals(NGE_EVENT_TYPE.HANDHELD_TRIGGER_EVENT)) {
                                eventRegAdapter = temp;
                                LOGGER.log(Level.INFO, "Handheld Trigger Event found");
                                break;
                            }
                        }
                    }

                    if (eventRegAdapter != null) {
                        if (eventRegAdapter.IsRegistred) {
                            NGEEvents event1 = new NGEEvents(NGE_EVENT_TYPE.HANDHELD_TRIGGER_EVENT, event);
                            eventsQueue.add(event1);
                        }
                    }
                    break;
                // Parameters are reinitialised, and no event is queued for the application.
                case REINIT_INVENTORY_PARAMS_EVENT:
                    LOGGER.log(Level.INFO, "Inventory params Reinited on Reader restart event callback");
                    initInventoryParams();
                    break;
                default:
                    break;
            }
        }
    } // End of Event Callback

    /**
     * Neither path returns a value or throws: results go into firmWareVersion, and any failure is
     * only logged.
     */
    public void getFirmwareVersion() {
        try {
            PixieModelInfo PixieModelInfo = new PixieModelInfo();
            // On success, the revision string is stored both in the field and, when capabilities
            // exist, in the reader capabilities.
            ngeApi.NGE_getParam((short) 15, PixieModelInfo);
            firmWareVersion = PixieModelInfo.RevStr;

            if (rfidGlobalData != null && rfidGlobalData.readerCapabilities != null) {
                rfidGlobalData.readerCapabilities.m_sFirwareVersion = PixieModelInfo.RevStr;
                LOGGER.log(Level.INFO, "new firmware version: " + rfidGlobalData.readerCapabilities.getFirwareVersion());
            }
        } catch (Exception ex) {
            LOGGER.log(Level.WARNING, "failure: firmware update status anf try to get via rel version");
            // Fallback, tried only after the first read throws.
            try {
                REL_VERSION_s rel = new REL_VERSION_s();
                ngeApi.NGE_getParam((short) 1, rel);
                firmWareVersion = (int) rel.major + "." + (int) rel.minor + "." + (int) rel.build + "." + (int) rel.flag;
            } catch (Exception e) {
                LOGGER.log(Level.WARNING, "Failed to get Release Version- " + e.getMessage());
            }
        }
    }

    /**
     * Copies the four storage fields from the shared settings into the caller's object and keeps a
     * reference to that object. If the shared settings are null, returns RFID_CONFIG_GET_FAILED
     * and leaves the caller's object untouched.
     */
    public RFIDResults RFID_GetTagStorageSettings(TagStorageSettings ngeAdapter_TagStorageSettings) {

        TagStorageSettings rFIDController_TagStorageSettings;
        RFIDResults results = RFIDResults.RFID_API_SUCCESS;

        // Get tag storage settings
        rFIDController_TagStorageSettings = rfidGlobalData.GetTagStorageSettings();

        if (rFIDController_TagStorageSettings != null) {
            ngeAdapter_TagStorageSettings.setMaxTagCount(rFIDController_TagStorageSettings.getMaxTagCount());
            ngeAdapter_TagStorageSettings.setMaxTagIDLength(rFIDController_TagStorageSettings.getMaxTagIDLength());
            ngeAdapter_TagStorageSettings.setMaxMemoryBankByteCount(rFIDController_TagStorageSettings.getMaxMemoryBankByteCount());
            ngeAdapter_TagStorageSettings.setTagFields(rFIDController_TagStorageSettings.getTagFields());

            // After this, later changes the caller makes to its object are also visible through
            // ngeAdapter_TagStorageSettings.
            this.ngeAdapter_TagStorageSettings = ngeAdapter_TagStorageSettings;
        } else {
            results = RFIDResults.RFID_CONFIG_GET_FAILED;
        }
        return results;
    }

    /**
     * Static, so all instances share one registration list; the callbacks search it for the first
     * entry of each event type.
     */
    private static List<EventRegistration> eventRegistrationStatus = new ArrayList<EventRegistration>();
    /**
     * Static and unbounded; the callbacks in every instance add to this single queue.
     */
    private static BlockingQueue<NGEEvents> eventsQueue = new LinkedBlockingQueue<NGEEvents>();
    /**
     * Holds the last settings object passed to RFID_GetTagStorageSettings that was filled in
     * successfully.
     */
    public TagStorageSettings ngeAdapter_TagStorageSettings;
}
