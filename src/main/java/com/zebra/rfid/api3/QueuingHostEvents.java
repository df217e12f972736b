/*
 * Runs as a background task that repeatedly polls the transport layer for a map of host event
 * codes to data strings and turns each code into an action. Trigger press and release codes become
 * handheld trigger status events sent to listeners through the shared events object. Reader
 * unavailable and available codes detach or attach the device through the IReaders singleton. A
 * reopen code reopens the port and asks listeners to reinitialize inventory parameters, or
 * disconnects if the port will not open.
 */
package com.zebra.rfid.api3;

import com.zebra.rfid.api3.common.StatusEventData;

import java.util.Date;
import java.util.HashMap;
import java.util.logging.Level;

public class QueuingHostEvents implements Runnable {
    public static final IRFIDLogger LOGGER = IRFIDLogger.getLogger(QueuingHostEvents.class.getSimpleName());

    public API3NgeService api3NgeService;
    /**
     * Checked on every pass of the polling loop; volatile so that a write from another thread is
     * seen by the polling thread.
     */
    private volatile boolean queuing = true;
    /**
     * Replaced by the map that queueEvents returns on each poll, so the empty map made in the
     * constructor is only seen before the first poll.
     */
    private HashMap<Integer, String> hostEventsQueue;
    private InventoryOperations inventoryOperations;
    private IReaders mReaders = IReaders.getInstance();
    public com.zebra.rfid.api3.eventHandling.Events events;

    Date date;

    public QueuingHostEvents(API3NgeService service, NGEApi api, InventoryOperations operations) {
        this.api3NgeService = service;
        this.hostEventsQueue = new HashMap<>();
        this.events = api.events;
        this.inventoryOperations = operations;
        this.date = new Date();
    }

    @Override
    public void run() {
        QueueHostEvents();
    }

    private void QueueHostEvents() {
        // Interruption ends the loop as well, so stopping the thread running this task is enough
        // even while queuing stays true.
        while (queuing && !Thread.currentThread().isInterrupted()) {
            hostEventsQueue = API3TransportWrapper.queueEvents();
            // A null result means no events on this poll, so the loop goes straight back to
            // polling.
            if (hostEventsQueue == null) {
                continue;
            }
            // HashMap keys are unique, so each code is handled at most once per batch, and a press
            // and a release in the same batch may be handled in either order.
            for (int eventType : hostEventsQueue.keySet()) {
                LOGGER.log(Level.INFO, "Host Event type " + eventType);
                LOGGER.log(Level.INFO, "Host Event data " + hostEventsQueue.get(eventType));
                switch (eventType) {
                    case 9: // RFID trigger pressed
                        LOGGER.log(Level.INFO, "RFID_TRIGGER_PRESS");
                        // Each event gets a fresh StatusEventData, so listeners never see an
                        // object that a later event changes.
                        StatusEventData statusEventDataForInventory = new StatusEventData();
                        statusEventDataForInventory.setStatusEventType(com.zebra.rfid.api3.common.STATUS_EVENT_TYPE.HANDHELD_TRIGGER_EVENT);
                        statusEventDataForInventory.handheldTriggerEventData.SetHandheldTriggerTypeData(HANDHELD_TRIGGER_TYPE.HANDHELD_TRIGGER_RFID);
                        statusEventDataForInventory.handheldTriggerEventData.SetHandheldTriggerEventData(HANDHELD_TRIGGER_EVENT_TYPE.HANDHELD_TRIGGER_PRESSED);
                        events.notifyStatusEvent(statusEventDataForInventory);
                        break;
                    case 10: // RFID trigger released
                        LOGGER.log(Level.INFO, "RFID_TRIGGER_RELEASE");
                        StatusEventData statusEventDataForInventory1 = new StatusEventData();
                        statusEventDataForInventory1.setStatusEventType(com.zebra.rfid.api3.common.STATUS_EVENT_TYPE.HANDHELD_TRIGGER_EVENT);
                        statusEventDataForInventory1.handheldTriggerEventData.SetHandheldTriggerTypeData(HANDHELD_TRIGGER_TYPE.HANDHELD_TRIGGER_RFID);
                        statusEventDataForInventory1.handheldTriggerEventData.SetHandheldTriggerEventData(HANDHELD_TRIGGER_EVENT_TYPE.HANDHELD_TRIGGER_RELEASED);
                        events.notifyStatusEvent(statusEventDataForInventory1);
                        break;
                    case 0: // reader unavailable
                        LOGGER.log(Level.INFO, "READER_UNAVAILABLE so disconnect");
                        mReaders.NGEDeviceDeAttached("NODEVICE");
                        break;
                    case 3: // reader available
                        LOGGER.log(Level.INFO, "READER_AVAILABLE connect back");
                        mReaders.NGEDeviceAttached("NODEVICE");
                        break;
                    // Code 2 is consumed without any action, the same as unknown codes under
                    // default.
                    case 2:
                        break;
                    case 11: // reopen the port and reinitialize inventory parameters
                        // Only a successful reopen tells listeners to reinitialize inventory
                        // parameters; a failed one disconnects instead.
                        if (API3TransportWrapper.openPort()) {
                            StatusEventData statusEventData = new StatusEventData();
                            statusEventData.setStatusEventType(com.zebra.rfid.api3.common.STATUS_EVENT_TYPE.REINIT_INVENTORY_PARAMS_EVENT);
                            events.notifyStatusEvent(statusEventData);
                        } else {
                            API3ProtocolWrapper.Disconnect();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
