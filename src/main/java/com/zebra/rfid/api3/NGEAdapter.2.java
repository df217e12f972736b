/*
 * Bridges the RFID API layer and the NGEApi device layer: it keeps per-event-type registration
 * flags, sets up reader state after a connection, reads temperature and retries reconnection. The
 * static Register/Deregister methods map a numeric RFID event value to an NGE_EVENT_TYPE and flip
 * that entry's flag in a list shared by all instances. PostConnectInitialize must run once ngeApi
 * and rfidGlobalData are set: it subscribes this adapter to three event sources, rebuilds the flag
 * list with every type unregistered, and fills rfidGlobalData with region, capability, antenna and
 * GPI defaults. Temperature is read in one of two ways, depending on whether an inventory
 * operation is running.
 */
package com.zebra.rfid.api3;

import android.content.Context;
import com.zebra.rfid.api3.eventHandling.EventListener;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.logging.Level;

public class NGEAdapter implements EventListener {

    /**
     * Static, so every adapter instance and both static methods share one table;
     * PostConnectInitialize replaces it outright, which drops any flags set before that call.
     */
    private static List<EventRegistration> eventRegistrationStatus = new ArrayList();
    public static final IRFIDLogger LOGGER = IRFIDLogger.getLogger(NGEAdapter.class.getSimpleName());
    /**
     * TryReconnect gives up without trying when this is null.
     */
    Context contextGlobal;
    /**
     * Counts reconnect attempts; TryReconnect increments it but never resets it, so the retry
     * limit applies across the adapter's lifetime.
     */
    int retryCount;
    public RfidGlobalData rfidGlobalData;
    private NGEApi ngeApi;
    /**
     * Gates the trigger-based temperature read; while true, that read is skipped and the status is
     * left unchanged.
     */
    private boolean IsStartStopRequested = false;
    /**
     * Upper bound of the 1-based loop that appends GPI entries in updateReaderCapabilities.
     */
    short maxNumberofGPI;
    /**
     * Passed unchanged to ngeApi.TryReconnect on every attempt.
     */
    int baudRate;
    /**
     * Upper bound of the 1-based per-antenna loops in updateReaderCapabilities; a value of 0 or
     * less leaves those lists empty.
     */
    short maxNumberofAntennas;

    /**
     * Deregister for events notification
     *
     * @param event_type : Event type
     */
    public static RFIDResults DeregisterEventNotification(RFID_EVENT_TYPE event_type) {
        LOGGER.log(Level.INFO, "DeregisterEventNotification - Adapter");
        RFIDResults results = RFIDResults.RFID_API_SUCCESS;
        EventRegistration eventReg = null;
        // Each case matches one numeric event value to its NGE_EVENT_TYPE entry and clears that
        // entry's flag. A missing entry is never created here, and a value with no case changes
        // nothing. The list starts empty, so before PostConnectInitialize fills it every lookup
        // misses and the call does nothing.
        switch (event_type.getValue()) {
            case 2:
                // The loop breaks on the first match, so if the list held two entries of one type,
                // only the first would change.
                for (EventRegistration eventReg1 : eventRegistrationStatus) {
                    if (eventReg1.EVENT_TYPE.equals(NGE_EVENT_TYPE.BUFFER_FULL_WARNING_EVENT)) {
                        eventReg = eventReg1;
                        break;
                    }
                }
                if (eventReg != null) {
                    eventReg.setIsRegistered(false);
                }
                break;
            case 9:
                for (EventRegistration eventReg2 : eventRegistrationStatus) {
                    if (eventReg2.EVENT_TYPE.equals(NGE_EVENT_TYPE.BUFFER_FULL_EVENT)) {
                        eventReg = eventReg2;
                        break;
                    }
                }
                if (eventReg != null) {
                    eventReg.setIsRegistered(false);
                }
                break;

            case 1:
                for (EventRegistration eventReg2 : eventRegistrationStatus) {
                    if (eventReg2.EVENT_TYPE.equals(NGE_EVENT_TYPE.TAG_READ_EVENT)) {
                        eventReg = eventReg2;
                        break;
                    }
                }
                if (eventReg != null) {
                    eventReg.setIsRegistered(false);
                }
                break;

            case 4:
                for (EventRegistration eventReg3 : eventRegistrationStatus) {
                    if (eventReg3.EVENT_TYPE.equals(NGE_EVENT_TYPE.INVENTORY_START_EVENT)) {
                        eventReg = eventReg3;
                        break;
                    }
                }
                if (eventReg != null) {
                    eventReg.setIsRegistered(false);
                }
                break;
            case 5:
                for (EventRegistration eventReg4 : eventRegistrationStatus) {
                    if (eventReg4.EVENT_TYPE.equals(NGE_EVENT_TYPE.INVENTORY_STOP_EVENT)) {
                        eventReg = eventReg4;
                        break;
                    }
                }
                if (eventReg != null) {
                    eventReg.setIsRegistered(false);
                }
                break;
            case 8:
                for (EventRegistration eventReg5 : eventRegistrationStatus) {
                    if (eventReg5.EVENT_TYPE.equals(NGE_EVENT_TYPE.DISCONNECTION_EVENT)) {
                        eventReg = eventReg5;
                        break;
                    }
                }
                if (eventReg != null) {
                    eventReg.setIsRegistered(false);
                }
                break;
            case 0:
                for (EventRegistration eventReg6 : eventRegistrationStatus) {
                    if (eventReg6.EVENT_TYPE.equals(NGE_EVENT_TYPE.GPI_EVENT)) {
                        eventReg = eventReg6;
                        break;
                    }
                }
                if (eventReg != null) {
                    eventReg.setIsRegistered(false);
                }
                break;
            case 3:
                for (EventRegistration eventReg7 : eventRegistrationStatus) {
                    if (eventReg7.EVENT_TYPE.equals(NGE_EVENT_TYPE.ANTENNA_EVENT)) {
                        eventReg = eventReg7;
                        break;
                    }
                }
                if (eventReg != null) {
                    eventReg.setIsRegistered(false);
                }
                break;
            case 6:
                for (EventRegistration eventReg8 : eventRegistrationStatus) {
                    if (eventReg8.EVENT_TYPE.equals(NGE_EVENT_TYPE.ACCESS_START_EVENT)) {
                        eventReg = eventReg8;
                        break;
                    }
                }
                if (eventReg != null) {
                    eventReg.setIsRegistered(false);
                }
                break;
            case 7:
                for (EventRegistration eventReg9 : eventRegistrationStatus) {
                    if (eventReg9.EVENT_TYPE.equals(NGE_EVENT_TYPE.ACCESS_STOP_EVENT)) {
                        eventReg = eventReg9;
                        break;
                    }
                }
                if (eventReg != null) {
                    eventReg.setIsRegistered(false);
                }
                break;

            case 12:
                for (EventRegistration eventReg10 : eventRegistrationStatus) {
                    if (eventReg10.EVENT_TYPE.equals(NGE_EVENT_TYPE.HANDHELD_TRIGGER_EVENT)) {
                        eventReg = eventReg10;
                        break;
                    }
                }
                if (eventReg != null) {
                    eventReg.setIsRegistered(false);
                }
                break;

            case 18:
                for (EventRegistration eventReg11 : eventRegistrationStatus) {
                    if (eventReg11.EVENT_TYPE.equals(NGE_EVENT_TYPE.BATTERY_EVENT)) {
                        eventReg = eventReg11;
                        break;
                    }
                }
                if (eventReg != null) {
                    eventReg.setIsRegistered(false);
                }
                break;

            case 23:
                for (EventRegistration eventReg12 : eventRegistrationStatus) {
                    if (eventReg12.EVENT_TYPE.equals(NGE_EVENT_TYPE.FIRMWARE_UPDATE_EVENT)) {
                        eventReg = eventReg12;
                        break;
                    }
                }
                if (eventReg != null) {
                    eventReg.setIsRegistered(false);
                }
                break;
        }
        // results is never reassigned, so the method reports RFID_API_SUCCESS even when no entry
        // matched or the value had no case.
        return results;
    }


    /**
     * Register for events notification
     *
     * @param event_type : Event type
     */
    public static RFIDResults RegisterEventNotification(RFID_EVENT_TYPE event_type) {
        LOGGER.log(Level.INFO, "RegisterEventNotification - Adapter");
        RFIDResults results = RFIDResults.RFID_API_SUCCESS;
        EventRegistration eventReg = null;
        // Each case sets the flag on the first matching entry. For values 1, 4, 5, 0, 3, 6, 7, 12,
        // 18 and 23, a missing entry is created and appended already registered. For values 2, 9
        // and 8, a missing entry stays missing. So registering those three before
        // PostConnectInitialize has no effect, while the others survive only until that method
        // rebuilds the list.
        switch (event_type.getValue()) {
            case 2:
                for (EventRegistration eventReg1 : eventRegistrationStatus) {
                    if (eventReg1.EVENT_TYPE.equals(NGE_EVENT_TYPE.BUFFER_FULL_WARNING_EVENT)) {
                        eventReg = eventReg1;
                        break;
                    }
                }
                if (eventReg != null) {
                    eventReg.setIsRegistered(true);
                }
                break;
            case 9:
                for (EventRegistration eventReg2 : eventRegistrationStatus) {
                    if (eventReg2.EVENT_TYPE.equals(NGE_EVENT_TYPE.BUFFER_FULL_EVENT)) {
                        eventReg = eventReg2;
                        break;
                    }
                }
                if (eventReg != null) {
                    eventReg.setIsRegistered(true);
                }
                break;

            case 1:
                LOGGER.log(Level.INFO, "RegisterEventNotification - TAG_READ_EVENT");
                for (EventRegistration eventReg2 : eventRegistrationStatus) {
                    if (eventReg2.EVENT_TYPE.equals(NGE_EVENT_TYPE.TAG_READ_EVENT)) {
                        eventReg = eventReg2;
                        break;
                    }
                }
                // Because the lookup runs first, registering the same type twice reuses the entry
                // and appends no duplicate.
                if (eventReg != null) {
                    LOGGER.log(Level.INFO, "RegisterEventNotification - TAG_READ_EVENT - 2");
                    eventReg.setIsRegistered(true);
                } else {
                    // Reached only when the list has no TAG_READ_EVENT entry, for example before
                    // PostConnectInitialize.
                    EventRegistration eventReg12 = new EventRegistration();
                    eventReg12.setIsRegistered(true);
                    eventReg12.setEVENT_TYPE(NGE_EVENT_TYPE.TAG_READ_EVENT);
                    eventRegistrationStatus.add(eventReg12);
                }
                break;

            case 4:
                for (EventRegistration eventReg3 : eventRegistrationStatus) {
                    if (eventReg3.EVENT_TYPE.equals(NGE_EVENT_TYPE.INVENTORY_START_EVENT)) {
                        eventReg = eventReg3;
                        break;
                    }
                }
                if (eventReg != null) {
                    eventReg.setIsRegistered(true);
                } else {
                    EventRegistration eventReg12 = new EventRegistration();
                    eventReg12.setIsRegistered(true);
                    eventReg12.setEVENT_TYPE(NGE_EVENT_TYPE.INVENTORY_START_EVENT);
                    eventRegistrationStatus.add(eventReg12);
                }
                break;
            case 5:
                for (EventRegistration eventReg4 : eventRegistrationStatus) {
                    if (eventReg4.EVENT_TYPE.equals(NGE_EVENT_TYPE.INVENTORY_STOP_EVENT)) {
                        eventReg = eventReg4;
                        break;
                    }
                }
                if (eventReg != null) {
                    eventReg.setIsRegistered(true);
                } else {
                    EventRegistration eventReg12 = new EventRegistration();
                    eventReg12.setIsRegistered(true);
                    eventReg12.setEVENT_TYPE(NGE_EVENT_TYPE.INVENTORY_STOP_EVENT);
                    eventRegistrationStatus.add(eventReg12);
                }
                break;

            case 8:
                for (EventRegistration eventReg5 : eventRegistrationStatus) {
                    if (eventReg5.EVENT_TYPE.equals(NGE_EVENT_TYPE.DISCONNECTION_EVENT)) {
                        eventReg = eventReg5;
                        break;
                    }
                }
                // Unlike most other cases, no entry is created on a miss.
                if (eventReg != null) {
                    LOGGER.log(Level.INFO, "Register event notification: Disconnect Event");
                    eventReg.setIsRegistered(true);
                }
                break;
            case 0:
                for (EventRegistration eventReg6 : eventRegistrationStatus) {
                    if (eventReg6.EVENT_TYPE.equals(NGE_EVENT_TYPE.GPI_EVENT)) {
                        eventReg = eventReg6;
                        break;
                    }
                }
                if (eventReg != null) {
                    eventReg.setIsRegistered(true);
                } else {
                    EventRegistration eventReg12 = new EventRegistration();
                    eventReg12.setIsRegistered(true);
                    eventReg12.setEVENT_TYPE(NGE_EVENT_TYPE.GPI_EVENT);
                    eventRegistrationStatus.add(eventReg12);
                }
                break;
            case 3:
                for (EventRegistration eventReg7 : eventRegistrationStatus) {
                    if (eventReg7.EVENT_TYPE.equals(NGE_EVENT_TYPE.ANTENNA_EVENT)) {
                        eventReg = eventReg7;
                        break;
                    }
                }
                if (eventReg != null) {
                    eventReg.setIsRegistered(true);
                } else {
                    EventRegistration eventReg12 = new EventRegistration();
                    eventReg12.setIsRegistered(true);
                    eventReg12.setEVENT_TYPE(NGE_EVENT_TYPE.ANTENNA_EVENT);
                    eventRegistrationStatus.add(eventReg12);
                }
                break;
            case 6:
                for (EventRegistration eventReg8 : eventRegistrationStatus) {
                    if (eventReg8.EVENT_TYPE.equals(NGE_EVENT_TYPE.ACCESS_START_EVENT)) {
                        eventReg = eventReg8;
                        break;
                    }
                }
                if (eventReg != null) {
                    eventReg.setIsRegistered(true);
                } else {
                    EventRegistration eventReg12 = new EventRegistration();
                    eventReg12.setIsRegistered(true);
                    eventReg12.setEVENT_TYPE(NGE_EVENT_TYPE.ACCESS_START_EVENT);
                    eventRegistrationStatus.add(eventReg12);
                }
                break;
            case 7:
                for (EventRegistration eventReg9 : eventRegistrationStatus) {
                    if (eventReg9.EVENT_TYPE.equals(NGE_EVENT_TYPE.ACCESS_STOP_EVENT)) {
                        eventReg = eventReg9;
                        break;
                    }
                }
                if (eventReg != null) {
                    eventReg.setIsRegistered(true);
                } else {
                    EventRegistration eventReg12 = new EventRegistration();
                    eventReg12.setIsRegistered(true);
                    eventReg12.setEVENT_TYPE(NGE_EVENT_TYPE.ACCESS_STOP_EVENT);
                    eventRegistrationStatus.add(eventReg12);
                }
                break;

            case 12:
                for (EventRegistration eventReg10 : eventRegistrationStatus) {
                    if (eventReg10.EVENT_TYPE.equals(NGE_EVENT_TYPE.HANDHELD_TRIGGER_EVENT)) {
                        eventReg = eventReg10;
                        break;
                    }
                }
                if (eventReg != null) {
                    eventReg.setIsRegistered(true);
                } else {
                    EventRegistration eventReg12 = new EventRegistration();
                    eventReg12.setIsRegistered(true);
                    eventReg12.setEVENT_TYPE(NGE_EVENT_TYPE.HANDHELD_TRIGGER_EVENT);
                    eventRegistrationStatus.add(eventReg12);
                }
                break;

            case 18:
                for (EventRegistration eventReg11 : eventRegistrationStatus) {
                    if (eventReg11.EVENT_TYPE.equals(NGE_EVENT_TYPE.BATTERY_EVENT)) {
                        eventReg = eventReg11;
                        break;
                    }
                }
                if (eventReg != null) {
                    eventReg.setIsRegistered(true);
                } else {
                    EventRegistration eventReg12 = new EventRegistration();
                    eventReg12.setIsRegistered(true);
                    eventReg12.setEVENT_TYPE(NGE_EVENT_TYPE.BATTERY_EVENT);
                    eventRegistrationStatus.add(eventReg12);
                }
                break;

            case 23:
                for (EventRegistration eventReg12 : eventRegistrationStatus) {
                    if (eventReg12.EVENT_TYPE.equals(NGE_EVENT_TYPE.FIRMWARE_UPDATE_EVENT)) {
                        eventReg = eventReg12;
                        break;
                    }
                }
                if (eventReg != null) {
                    eventReg.setIsRegistered(true);
                } else {
                    EventRegistration eventReg13 = new EventRegistration();
                    eventReg13.setIsRegistered(true);
                    eventReg13.setEVENT_TYPE(NGE_EVENT_TYPE.FIRMWARE_UPDATE_EVENT);
                    eventRegistrationStatus.add(eventReg13);
                }
                break;

        }
        // results is never reassigned, so every path returns RFID_API_SUCCESS.
        return results;
    }


    /**
     * try reconnect to device
     */
    private void TryReconnect() {
        try {
            LOGGER.log(Level.INFO, "trying to reconnect");
            // The count rises before the context check, so an early return on a null context still
            // uses up an attempt.
            retryCount += 1;
            if (contextGlobal == null) {
                LOGGER.log(Level.WARNING, "Context val = NULL");
                return;
            }
            LOGGER.log(Level.INFO, "trying to reconnect - 2");
            // Any exception from the reconnect call drops into the catch, which decides whether to
            // retry.
            ngeApi.TryReconnect(contextGlobal, baudRate);

        } catch (Exception e) {
            // Retries recurse while the count is at most 3. Starting from 0, the attempts run with
            // counts 1, 2, 3 and 4; the failure at 4 ends the chain, so there are four attempts in
            // all, and the last exception is swallowed without a log.
            if (retryCount <= 3)
            {
                LOGGER.log(Level.INFO, "trying to reconnect - 3");
                TryReconnect();
            }
        }
    }


    /**
     * Post connection initialization
     *
     * @return : RFIDResults : Returns results
     */
    public RFIDResults PostConnectInitialize() {
        LOGGER.log(Level.INFO, "post connect initialize");
        RFIDResults results = RFIDResults.RFID_API_SUCCESS;
        // ngeApi is dereferenced here, outside the try block, so it must be non-null before this
        // method is called.
        NGEApi rfidReader = ngeApi;
        // The adapter listens to the reader's own events, the inventory operation's events and the
        // firmware-update events, so it receives callbacks from all three sources.
        rfidReader.events.addEventsListener(this);
        ngeApi.getInventoryOperation().events.addEventsListener(this);
        ngeApi.getFirmwareUpdate().events.addEventsListener(this);
        // The list is rebuilt with one entry for each NGE_EVENT_TYPE value, all unregistered.
        // After this, every lookup in Register and Deregister finds an entry, and flags set
        // earlier are lost.
        eventRegistrationStatus = new ArrayList<EventRegistration>();

        for (NGE_EVENT_TYPE type : NGE_EVENT_TYPE.values()) {
            EventRegistration eventReg = new EventRegistration();
            eventReg.setIsRegistered(false);
            eventReg.setEVENT_TYPE(type);
            eventRegistrationStatus.add(eventReg);
        }

        try {
            // A fresh ActiveRegionInfo is installed before the region list and configuration are
            // loaded, so the check below normally sees a non-null activeRegionInfo.
            ActiveRegionInfo activeRegion = new ActiveRegionInfo();
            rfidGlobalData.setActiveRegionInfo(activeRegion);
            PopulateSupportedRegionList();
            // Order matters here: the capabilities read from the reader are overwritten afterwards
            // by updateReaderCapabilities. Swapping the two calls would let the reader values
            // replace the rebuilt defaults.
            SetBoardAndModelType();
            GetCapabilitiesFromNge();
            updateReaderCapabilities(); //Overwrite the capabilities from the one get from the reader

            // LoadRegionConfig's result decides the outcome. If any earlier step throws, this line
            // is skipped and the catch sets the result instead.
            results = LoadRegionConfig();
            LOGGER.log(Level.INFO, "load region config - 1: " + results);
        } catch (Exception e) {
            // Every exception in the setup steps is reported as a missing region configuration
            // rather than its own cause.
            results = RFIDResults.RFID_READER_REGION_NOT_CONFIGURED;
            LOGGER.log(Level.WARNING, "PostConnectInitialize exception: " + e);
        }
        // Any failure other than success comes back as RFID_READER_REGION_NOT_CONFIGURED.
        // InitAllCapabilities(true) runs on success, and also when the result is not-configured
        // while activeRegionInfo is null; in that case it runs and the method still returns
        // not-configured.
        if (results != RFIDResults.RFID_API_SUCCESS && rfidGlobalData.activeRegionInfo != null
                && results == RFIDResults.RFID_READER_REGION_NOT_CONFIGURED) {
            return RFIDResults.RFID_READER_REGION_NOT_CONFIGURED;
        } else if (results != RFIDResults.RFID_API_SUCCESS && results != RFIDResults.RFID_READER_REGION_NOT_CONFIGURED) {
            results = RFIDResults.RFID_READER_REGION_NOT_CONFIGURED;
        } else {
            LOGGER.log(Level.INFO, "load region config - 2: ");
            // Capabilities are initialised only after the region configuration loads or the
            // null-region case applies; the early return above skips this step.
            InitAllCapabilities(true);
        }
        return results;
    }

    private void updateReaderCapabilities() {
        LOGGER.log(Level.INFO, "updateReaderCapabilities");
        short i;
        // Runs first, so the loops below use whatever antenna and GPI counts hold once it returns.
        fetchRfidConfigValue();

        // Replaced with a fresh list of one default filter action per antenna; index 0 belongs to
        // antenna 1.
        rfidGlobalData.m_UserPreFilterAction = new ArrayList<FILTER_ACTION>();
        for (i = 1; i <= maxNumberofAntennas; i++) {
            rfidGlobalData.m_UserPreFilterAction.add(FILTER_ACTION.FILTER_ACTION_DEFAULT);
        }

        // Antenna numbers are 1-based keys. With 4 antennas, keys 1 to 4 are put as connected, and
        // any existing state for those keys is overwritten.
        for (i = 1; i <= maxNumberofAntennas; i++) {
            rfidGlobalData.antennaState.put(i, ANTENNA_EVENT_TYPE.ANTENNA_CONNECTED);
        }

        // A fresh pre-filter list is installed, with one empty TreeMap per antenna in antenna
        // order. With 4 antennas it holds 4 maps, index 0 for antenna 1.
        ArrayList<TreeMap<Integer, PRE_FILTER>> templist = new ArrayList<TreeMap<Integer, PRE_FILTER>>();
        rfidGlobalData.setPreFilterList(templist);
        for (int index = 1; index <= maxNumberofAntennas; index++){
            rfidGlobalData.getPreFilterList().add(new TreeMap<Integer, PRE_FILTER>());
        }
        // Unlike the lists above, the singulation array is appended to rather than replaced, so
        // each further call adds maxNumberofAntennas more entries.
        for (int index = 1; index <= maxNumberofAntennas; index++)
        {
            rfidGlobalData.getSingulationInfoArray().add(new SingulationControlInfo());
        }

        //Fill the GPIO ports
        if ( rfidGlobalData.getGpiPorts() == null)
        {
            // The GPI list is created only when absent. The loop below appends to it without
            // clearing, so repeated calls add another set of ports.
            rfidGlobalData.setGpiPorts(new ArrayList<GPI>());
        }

        // Each GPI is numbered from 1 and starts with its second argument true and a high port
        // state. With 2 GPIs, ports 1 and 2 are added.
        for (i = 1; i <= maxNumberofGPI ; i++)
        {
            rfidGlobalData.getGpiPorts().add(new GPI(i,true,PORT_STATE.GPI_PORT_STATE_HIGH));
        }

        // The global data table is reset and the inventory parameters initialised only after the
        // per-antenna and GPI structures exist.
        RFID_ResetGlobalDataTable();
        initInventoryParams();
    }

    /**
     * get Temperature Status
     *
     * @param status: Temperature value
     * @return : RFIDResults : Returns results
     */
    public RFIDResults RFID_GetTemperatureStatus(TemperatureStatus status) {
        RFIDResults results = RFIDResults.RFID_API_SUCCESS;
        // A single Sensor receives the measurement from whichever read path runs, and its
        // Measurement is copied into status.PATemperature.
        Sensor temperature = new Sensor();
        // The first branch runs when ngeApi is null or an inventory operation is active. The
        // parameter read below runs only when ngeApi is set and no inventory is running.
        if (ngeApi == null || ngeApi.getInventoryOperation().isInventoryOperation()) {
            try {
                // The sensor is read only when both triggers are immediate and no start/stop
                // request is pending. Otherwise the method returns success and leaves status
                // unchanged.
                if (rfidGlobalData.getTriggerInfo().StartTrigger.getTriggerType() == START_TRIGGER_TYPE.START_TRIGGER_TYPE_IMMEDIATE) {
                    if (rfidGlobalData.getTriggerInfo().StopTrigger.getTriggerType() == STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_IMMEDIATE) {
                        if (!IsStartStopRequested) {
                            // The flag is raised just for the duration of this read and lowered
                            // after the try block, whether or not the read failed.
                            ngeApi.isTemperatureCall = true;
                            ngeApi.NGE_GetTemperature(temperature);
                            status.PATemperature = temperature.Measurement;

                        }
                    }
                }
            } catch (Exception e) {
                // Any exception in this block, including one from dereferencing a null ngeApi, is
                // reported as RFID_API_PARAM_ERROR without logging.
                results = RFIDResults.RFID_API_PARAM_ERROR;
            }
            // Guarded because this branch is also reached when ngeApi is null.
            if (ngeApi != null) {
                ngeApi.isTemperatureCall = false;
            }
        } else {
            // In this branch failures are logged and reported as RFID_API_PARAM_ERROR, and
            // status keeps its previous value.
            try {
                // 8448: temperature sensor parameter id
                ngeApi.NGE_getParam((short) 8448, temperature);
                status.PATemperature = temperature.Measurement;
            } catch (OperationFailureException e) {
                // The three catch clauses act the same way: the error code plus a warning that
                // carries the exception text.
                results = RFIDResults.RFID_API_PARAM_ERROR;
                LOGGER.log(Level.WARNING, "RFID_GetTemperatureStatus: Faild to get temperature statuscustom: " + e.toString());
            } catch (InvalidUsageException e) {
                results = RFIDResults.RFID_API_PARAM_ERROR;
                LOGGER.log(Level.WARNING, "RFID_GetTemperatureStatus: Faild to get temperature statuscustom: " + e.toString());
            } catch (Exception e) {
                results = RFIDResults.RFID_API_PARAM_ERROR;
                LOGGER.log(Level.WARNING, "RFID_GetTemperatureStatus: Faild to get temperature statuscustom: " + e.toString());
            }
        }
        // The result is RFID_API_SUCCESS unless a caught exception changed it; a skipped read also
        // counts as success.
        return results;
    }

}
