/*
 * Implements reader operations over the ASCII command protocol. LockMatch translates a five-slot
 * lock-privilege array into the permission fields of a lock command. The trigger helpers first
 * save the reader's current start and stop triggers into static command objects, then send
 * temporary triggers, and later send the saved objects back. Connect and ReConnect empty the
 * shared message queues and reset flags, and ReConnect also checks the regulatory region.
 * WaitForEventNotification pulls an event type from responseEvent, then reads that event's payload
 * values in a fixed order and stores them in per-event fields under lockEventData.
 */
package com.zebra.rfid.api3;

import com.zebra.ASCII_SDK.ASCIIProcessor;
import com.zebra.ASCII_SDK.COMMAND_TYPE;
import com.zebra.ASCII_SDK.CONFIG_TYPE;
import com.zebra.ASCII_SDK.Command_Lock;
import com.zebra.ASCII_SDK.Command_SetRegulatory;
import com.zebra.ASCII_SDK.Command_SetStartTrigger;
import com.zebra.ASCII_SDK.Command_SetStopTrigger;
import com.zebra.ASCII_SDK.ENUM_ACCESS_PERMISSIONS;
import com.zebra.ASCII_SDK.ENUM_TRIGGER_ID;
import com.zebra.ASCII_SDK.ENUM_TRIGGER_TYPE;
import com.zebra.ASCII_SDK.IMsg;
import com.zebra.ASCII_SDK.ResponseMsg;

import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Level;

class ProtocolASCII extends ProtocolAbstract {

    /**
     * Static, so every instance shares it; Connect sets it back to false.
     */
    private static boolean prefilterCheck = false;
    /**
     * Holds the reader's saved stop trigger. storeOrignalTriggerSettings fills it, and the restore
     * branch of sendStopTriggerCommand sends it back. Because it is static, a second instance
     * saving triggers overwrites the first instance's copy.
     */
    private static Command_SetStopTrigger setStopTrigger = new Command_SetStopTrigger();
    /**
     * Holds the saved start trigger, with the same fill-and-restore role as setStopTrigger.
     */
    private static Command_SetStartTrigger setStartTrigger = new Command_SetStartTrigger();
    /**
     * Set true once a temporary trigger has been sent. While it is true, an INVENTORY_STOP_EVENT
     * wakes any waiter on stopEventAccess. Connect clears it.
     */
    private static Boolean restoreTriggers = false;

    /**
     * Connect and ReConnect empty each of these queues, so replies or events left over from a
     * previous link are discarded.
     */
    private BlockingQueue<IMsg> responseStatusMessages = new LinkedBlockingQueue<IMsg>();
    /**
     * Holds a flat stream in which an RFID_EVENT_TYPE is followed by that event's payload values.
     * WaitForEventNotification depends on that exact order, so a value in the wrong place shifts
     * every later read.
     */
    private BlockingQueue<Object> responseEvent = new LinkedBlockingQueue<Object>();
    private BlockingQueue<Object> wifiResponseMsgQueue = new LinkedBlockingQueue<Object>();
    /**
     * Bounded to 120000 entries, unlike the other unbounded queues; ArrayBlockingQueue allocates
     * this capacity up front.
     */
    private BlockingQueue<ResponseMsg> responseTagDataMessages = new ArrayBlockingQueue<ResponseMsg>(120000);

    /**
     * These static wait flags are shared by all instances and are all cleared by Connect, but not
     * by ReConnect.
     */
    protected static boolean syncReadWait = false;
    protected static boolean syncLockWait = false;
    protected static boolean syncKillWait = false;
    protected static boolean syncWriteWait = false;
    protected static boolean syncBlockWriteWait = false;
    protected static boolean syncBlockEraseWait = false;
    protected static boolean syncBlockPermaLockWait = false;

    /**
     * Set from the handheld trigger event: 1 for a press and 0 otherwise.
     */
    private Integer HHeventData = null;
    /**
     * Set to 0 for RFID, 1 for scan, or 2 for dual; any other trigger type leaves the previous
     * value in place.
     */
    private Integer HHeventType = null;
    private BATCH_MODE_EVENT BMeventData = null;
    private OPERATION_END_SUMMARY operation_end_summary = null;
    private POWER_EVENT power_event = null;
    private BATTERY_EVENT battery_event = null;
    private CRADLE_EVENT cradle_event = null;
    private DISCONNECTION_EVENT_DATA disconnect_event = null;
    private WPA_EVENT wpa_event = null;
    private TEMPERATURE_ALARM_DATA temperature_event = null;
    /**
     * Monitor held by WaitForEventNotification while it writes the event fields below, so readers
     * holding the same monitor see a complete event.
     */
    private Object lockEventData = new Object();
    /**
     * When true, WaitForEventNotification passes on only the first inventory start event and hides
     * every other start or stop event.
     */
    private boolean internalAccessOperation = false;
    /**
     * Starts as null and becomes true when an inventory stop event arrives while restoreTriggers
     * is set; it is written under stopEventAccess.
     */
    private Boolean stopEventAccessWait = null;
    private Object stopEventAccess = new Object();

    /**
     * Marks that the next inventory start is the one to pass on during an internal access
     * operation; it is cleared once that start has been returned.
     */
    private boolean firstStartEvent = false;

    private INFO_EVENT info_event = null;

    private ASCIIHelper AsciiHelper;

    /**
     * Indexes 0 to 4 of the privilege array set the kill password, access password, EPC, TID and
     * user fields in that order. A null slot, or any privilege other than the four mapped ones,
     * leaves that field of the lock command as it was. The array must have at least five entries.
     */
    private void LockMatch(Command_Lock lock, TagAccess.LockAccessParams accessParams) {
        for (int i = 0; i < 5; i++) {
            // Example: {null, PERMA_LOCK, null, null, UNLOCK} sets only the access password to
            // ALWAYS_NOT_ACCESSIBLE and user memory to ACCESSIBLE.
            if (accessParams.getLockPrivilege()[i] != null) {
                if (i == 0) {
                    LOCK_PRIVILEGE obj = accessParams.getLockPrivilege()[i];
                    if (obj == LOCK_PRIVILEGE.LOCK_PRIVILEGE_READ_WRITE) {
                        lock.setKillPwd(ENUM_ACCESS_PERMISSIONS.SECURED_ACCESSIBLE);
                    } else if (obj == LOCK_PRIVILEGE.LOCK_PRIVILEGE_PERMA_LOCK) {
                        lock.setKillPwd(ENUM_ACCESS_PERMISSIONS.ALWAYS_NOT_ACCESSIBLE);
                    } else if (obj == LOCK_PRIVILEGE.LOCK_PRIVILEGE_PERMA_UNLOCK) {
                        lock.setKillPwd(ENUM_ACCESS_PERMISSIONS.PERM_ACCESSIBLE);
                    } else if (LOCK_PRIVILEGE.LOCK_PRIVILEGE_UNLOCK == obj) {
                        lock.setKillPwd(ENUM_ACCESS_PERMISSIONS.ACCESSIBLE);
                    }
                } else if (i == 1) {
                    LOCK_PRIVILEGE obj = accessParams.getLockPrivilege()[i];
                    if (obj == LOCK_PRIVILEGE.LOCK_PRIVILEGE_READ_WRITE) {
                        lock.setAccessPwd(ENUM_ACCESS_PERMISSIONS.SECURED_ACCESSIBLE);
                    } else if (obj == LOCK_PRIVILEGE.LOCK_PRIVILEGE_PERMA_LOCK) {
                        lock.setAccessPwd(ENUM_ACCESS_PERMISSIONS.ALWAYS_NOT_ACCESSIBLE);
                    } else if (obj == LOCK_PRIVILEGE.LOCK_PRIVILEGE_PERMA_UNLOCK) {
                        lock.setAccessPwd(ENUM_ACCESS_PERMISSIONS.PERM_ACCESSIBLE);
                    } else if (LOCK_PRIVILEGE.LOCK_PRIVILEGE_UNLOCK == obj) {
                        lock.setAccessPwd(ENUM_ACCESS_PERMISSIONS.ACCESSIBLE);
                    }
                } else if (i == 2) {
                    LOCK_PRIVILEGE obj = accessParams.getLockPrivilege()[i];
                    if (obj == LOCK_PRIVILEGE.LOCK_PRIVILEGE_READ_WRITE) {
                        lock.setEpcMem(ENUM_ACCESS_PERMISSIONS.SECURED_ACCESSIBLE);
                    } else if (obj == LOCK_PRIVILEGE.LOCK_PRIVILEGE_PERMA_LOCK) {
                        lock.setEpcMem(ENUM_ACCESS_PERMISSIONS.ALWAYS_NOT_ACCESSIBLE);
                    } else if (obj == LOCK_PRIVILEGE.LOCK_PRIVILEGE_PERMA_UNLOCK) {
                        lock.setEpcMem(ENUM_ACCESS_PERMISSIONS.PERM_ACCESSIBLE);
                    } else if (LOCK_PRIVILEGE.LOCK_PRIVILEGE_UNLOCK == obj) {
                        lock.setEpcMem(ENUM_ACCESS_PERMISSIONS.ACCESSIBLE);
                    }
                } else if (i == 3) {
                    LOCK_PRIVILEGE obj = accessParams.getLockPrivilege()[i];
                    if (obj == LOCK_PRIVILEGE.LOCK_PRIVILEGE_READ_WRITE) {
                        lock.setTidMem(ENUM_ACCESS_PERMISSIONS.SECURED_ACCESSIBLE);
                    } else if (obj == LOCK_PRIVILEGE.LOCK_PRIVILEGE_PERMA_LOCK) {
                        lock.setTidMem(ENUM_ACCESS_PERMISSIONS.ALWAYS_NOT_ACCESSIBLE);
                    } else if (obj == LOCK_PRIVILEGE.LOCK_PRIVILEGE_PERMA_UNLOCK) {
                        lock.setTidMem(ENUM_ACCESS_PERMISSIONS.PERM_ACCESSIBLE);
                    } else if (LOCK_PRIVILEGE.LOCK_PRIVILEGE_UNLOCK == obj) {
                        lock.setTidMem(ENUM_ACCESS_PERMISSIONS.ACCESSIBLE);
                    }
                } else if (i == 4) {
                    LOCK_PRIVILEGE obj = accessParams.getLockPrivilege()[i];
                    if (obj == LOCK_PRIVILEGE.LOCK_PRIVILEGE_READ_WRITE) {
                        lock.setUserMem(ENUM_ACCESS_PERMISSIONS.SECURED_ACCESSIBLE);
                    } else if (obj == LOCK_PRIVILEGE.LOCK_PRIVILEGE_PERMA_LOCK) {
                        lock.setUserMem(ENUM_ACCESS_PERMISSIONS.ALWAYS_NOT_ACCESSIBLE);
                    } else if (obj == LOCK_PRIVILEGE.LOCK_PRIVILEGE_PERMA_UNLOCK) {
                        lock.setUserMem(ENUM_ACCESS_PERMISSIONS.PERM_ACCESSIBLE);
                    } else if (LOCK_PRIVILEGE.LOCK_PRIVILEGE_UNLOCK == obj) {
                        lock.setUserMem(ENUM_ACCESS_PERMISSIONS.ACCESSIBLE);
                    }
                }

            }
        }
    }


    /**
     * When restoreSettings is false, the current triggers are saved first and temporary ones are
     * sent only if saving succeeded. When it is true, the saved static commands are sent back. The
     * result is the first failing status, or success.
     */
    private RFIDResults sendStartStopTriggerCommand(boolean restoreSettings, int timeout) {

        RFIDResults result = RFIDResults.RFID_API_SUCCESS;
        boolean triggersSent = false;
        // If saving fails, nothing is sent and no further statuses are read, so the reader keeps
        // its original triggers.
        if (!restoreSettings)
            result = storeOrignalTriggerSettings();
        if (result == RFIDResults.RFID_API_SUCCESS) {
            // Start must go before stop, because the status reads below expect the SetStartTrigger
            // reply first. These helpers only log an IOException, so triggersSent is true even
            // when a send failed.
            sendStartTriggerCommand(restoreSettings);
            sendStopTriggerCommand(restoreSettings, timeout);
            triggersSent = true;
        }
        if (result == RFIDResults.RFID_API_SUCCESS)
            result = GetStatus("SetStartTrigger", null);
        // Once the trigger commands were sent, the SetStopTrigger status is collected on both
        // branches, so a failed first result does not skip reading the second reply.
        if (result == RFIDResults.RFID_API_SUCCESS)
            result = GetStatus("SetStopTrigger", null);
        else if (triggersSent)
            GetStatus("SetStopTrigger", null);
        return result;
    }

    /**
     * Queries the reader's current start and stop triggers and lets GetStatus receive the replies
     * into the static command objects. Returns RFID_COMM_SEND_ERROR if either query cannot be
     * sent.
     */
    private RFIDResults storeOrignalTriggerSettings() {
        try {
            sendCommand(COMMAND_TYPE.COMMAND_SETSTARTTRIGGER, CONFIG_TYPE.CURRENT);
            sendCommand(COMMAND_TYPE.COMMAND_SETSTOPTRIGGER, CONFIG_TYPE.CURRENT);
        } catch (IOException e) {
            ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Error occurred in fetching starttrigger settings", e);
            return RFIDResults.RFID_COMM_SEND_ERROR;
        }
        // The stop reply is read even after a failed start status, so the stop trigger reply is
        // still taken before the next command's status is read.
        RFIDResults result = GetStatus("SetStartTrigger", setStartTrigger);
        if (result == RFIDResults.RFID_API_SUCCESS) {
            result = GetStatus("SetStopTrigger", setStopTrigger);
        } else
            GetStatus("SetStopTrigger", setStopTrigger);
        return result;
    }

    private void sendStartTriggerCommand(boolean restoreSettings) {
        if (!restoreSettings) {
            // This local copy hides the static field, so the saved original stays untouched while
            // the temporary trigger is sent.
            Command_SetStartTrigger setStartTrigger = new Command_SetStartTrigger();
            // Temporary start settings: start at once, run once, and ignore the handheld trigger.
            setStartTrigger.setStartDelay(0);
            setStartTrigger.setNoRepeat(true);
            setStartTrigger.setRepeat(false);
            setStartTrigger.setIgnoreHandHeldTrigger(true);
            setStartTrigger.setStartOnHandHeldTrigger(false);
            try {
                sendCommand(setStartTrigger);
                // Set only after a successful send, so a failed send does not enable stop-event
                // notification.
                restoreTriggers = true;
            } catch (IOException e) {
                ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Error occurred in sending starttrigger command", e);
                if (e != null)
                    ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
            }
        } else {
            try {
                // Restore branch: sends the static copy that storeOrignalTriggerSettings filled.
                sendCommand(setStartTrigger);
            } catch (IOException e) {
                if (e != null)
                    ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
            }
        }
    }

    private void sendStopTriggerCommand(boolean restoreSettings, int timeout) {

        if (!restoreSettings) {
            // A local copy hides the static saved trigger, as in sendStartTriggerCommand.
            Command_SetStopTrigger setStopTrigger = new Command_SetStopTrigger();
            setStopTrigger.setStopOnHandHeldTrigger(false);
            setStopTrigger.setEnableStopOntagcount(false);
            setStopTrigger.setDisableStopOntagcount(true);
            setStopTrigger.setStopTagCount(0);
            // Temporary stop settings: stop on the given timeout or after one access, with
            // tag-count and inventory-count stops disabled. For example, timeout 3000 stops at
            // 3000 in the reader's time unit, or earlier once a single access completes.
            setStopTrigger.setEnableStopOnTimeout(true);
            setStopTrigger.setDisableStopOnTimeout(false);
            setStopTrigger.setEnableStopOnInventoryCount(false);
            setStopTrigger.setDisableStoponInventoryCount(true);
            setStopTrigger.setStopTimeout(timeout);
            setStopTrigger.setStopInventoryCount(0);
            setStopTrigger.setenableStopOnAccessCount(true);
            setStopTrigger.setStopAccessCount(1);
            try {
                sendCommand(setStopTrigger);
                restoreTriggers = true;
            } catch (IOException e) {
                ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Error occurred in sending stoptrigger command", e);
                if (e != null)
                    ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
            }
        } else {
            try {
                sendCommand(setStopTrigger);
            } catch (IOException e) {
                if (e != null)
                    ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
            }
        }
    }

    @Override
    public RFIDResults Connect(String readerName, int port) {
        ASCIIProcessor.LOGGER.log(Level.INFO, "Connect");
        // Clears every queue so a new session starts with no stale replies or events.
        responseEvent.clear();
        responseStatusMessages.clear();
        responseTagDataMessages.clear();
        wifiResponseMsgQueue.clear();
        ASCIIHelper.BatchModeRunning = false;
        // Also empties the static capabilities and clears all static wait and trigger flags;
        // ReConnect does not clear these.
        ASCIIHelper.capabilities.clear();
        syncReadWait = false;
        syncWriteWait = false;
        syncLockWait = false;
        syncKillWait = false;
        syncBlockWriteWait = false;
        syncBlockEraseWait = false;
        syncBlockPermaLockWait = false;
        restoreTriggers = false;
        prefilterCheck = false;
        // Releases the API lock in case an earlier session left it held.
        unLockApi();
        return ReaderConnected(readerName);
    }

    @Override
    public RFIDResults ConnectForCSP() {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    @Override
    public void Disconnect() {
        unLockApi();
        return;
    }

    @Override
    public RFIDResults ReConnect(String readerName) {
        ASCIIProcessor.LOGGER.log(Level.INFO, "ReConnect");
        responseEvent.clear();
        responseStatusMessages.clear();
        responseTagDataMessages.clear();
        wifiResponseMsgQueue.clear();
        ASCIIHelper.BatchModeRunning = false;
        // Connects first and runs the region check only when the connection succeeds.
        RFIDResults result = ReaderConnected(readerName);
        if (result == RFIDResults.RFID_API_SUCCESS) {
            // The lock guards the command/status exchange below. The finally block releases it on
            // every path after this point, including the early returns.
            if (!lockApi()) {
                logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in ReConnect");
                return RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
            }
            logError(RFIDResults.RFID_API_SUCCESS, "");
            try {
                // Asks for the current regulatory configuration; GetStatus is given a fresh
                // command object whose region is then read.
                sendCommand(COMMAND_TYPE.COMMAND_SETREGULATORY, CONFIG_TYPE.CURRENT);
                Command_SetRegulatory cmd = new Command_SetRegulatory();
                result = GetStatus("SetRegulatory", cmd);
                if (result == RFIDResults.RFID_API_SUCCESS) {
                    // A region of "NA", in any case, is reported as
                    // RFID_READER_REGION_NOT_CONFIGURED even though the status read succeeded.
                    if (cmd.getregion().equalsIgnoreCase("NA"))
                        return RFIDResults.RFID_READER_REGION_NOT_CONFIGURED;
                }
            } catch (IOException e) {
                ASCIIProcessor.LOGGER.log(Level.WARNING, "Exception occurred to reconnect", e);
                logError(RFIDResults.RFID_COMM_SEND_ERROR, "Exception occurred to reconnect");
                return RFIDResults.RFID_COMM_SEND_ERROR;
            } finally {
                unLockApi();
            }
        }
        ASCIIProcessor.LOGGER.log(Level.INFO, "ReConnect result : " + result);
        return result;
    }

    @Override
    protected int WaitForEventNotification() throws InterruptedException {
        ASCIIProcessor.LOGGER.log(Level.INFO, "WaitForEventNotification");
        try {
            // Blocks until a producer queues an event type. Each branch then takes exactly the
            // payload values that type carries, in order. Types with no branch, and
            // INVENTORY_STOP_EVENT, take no payload.
            RFID_EVENT_TYPE eventType = (RFID_EVENT_TYPE) responseEvent.take();
            synchronized (lockEventData) {
                if (eventType == RFID_EVENT_TYPE.HANDHELD_TRIGGER_EVENT) {
                    // The trigger id comes first and then the trigger type, so the two takes must
                    // stay in this order.
                    if (responseEvent.take() == ENUM_TRIGGER_ID.TRIGGER_PRESS) {
                        HHeventData = new Integer(1);
                    } else {
                        HHeventData = new Integer(0);
                    }

                    ENUM_TRIGGER_TYPE triggerType = ((ENUM_TRIGGER_TYPE) responseEvent.take());
                    if (triggerType == ENUM_TRIGGER_TYPE.TRIGGER_RFID)
                        HHeventType = new Integer(0);
                    else if (triggerType == ENUM_TRIGGER_TYPE.TRIGGER_SCAN)
                        HHeventType = new Integer(1);
                    else if (triggerType == ENUM_TRIGGER_TYPE.TRIGGER_DUAL)
                        HHeventType = new Integer(2);
                } else if (eventType == RFID_EVENT_TYPE.BATCH_MODE_EVENT) {
                    BMeventData = new BATCH_MODE_EVENT();
                    BMeventData.setBATCH_MODE(0);
                    // The repeat mode follows the event type; 1 means repeat trigger, and any
                    // other value turns repeat off. BATCH_MODE is always set to 0.
                    int repeatMode = (Integer) responseEvent.take();
                    if (repeatMode == 1)
                        BMeventData.setRepeatTrigger(true);
                    else
                        BMeventData.setRepeatTrigger(false);
                } else if (eventType == RFID_EVENT_TYPE.OPERATION_END_SUMMARY_EVENT) {
                    operation_end_summary = new OPERATION_END_SUMMARY();
                    // Payload order: total rounds, total tags, then elapsed time in microseconds
                    // as a Long.
                    operation_end_summary.setTotalRounds((Integer) responseEvent.take());
                    operation_end_summary.setTotalTags((Integer) responseEvent.take());
                    operation_end_summary.setTotalTimeuS((Long) responseEvent.take());
                } else if (eventType == RFID_EVENT_TYPE.POWER_EVENT) {
                    power_event = new POWER_EVENT();
                    // Payload order: cause, voltage, current, then power, each taken as its own
                    // queue entry.
                    power_event.setCause((String) responseEvent.take());
                    power_event.setVoltage((Float) responseEvent.take());
                    power_event.setCurrent((Float) responseEvent.take());
                    power_event.setPower((Float) responseEvent.take());
                } else if (eventType == RFID_EVENT_TYPE.BATTERY_EVENT) {
                    battery_event = new BATTERY_EVENT();
                    battery_event.setCause((String) responseEvent.take());
                    battery_event.setLevel((Integer) responseEvent.take());
                    battery_event.setCharging((Boolean) responseEvent.take());
                } else if (eventType == RFID_EVENT_TYPE.CRADLE_EVENT) {
                    cradle_event = new CRADLE_EVENT();
                    cradle_event.setCause((String) responseEvent.take());
                    cradle_event.setOnCradle((Boolean) responseEvent.take());
                } else if (eventType == RFID_EVENT_TYPE.WPA_EVENT) {
                    wpa_event = new WPA_EVENT();
                    wpa_event.setType((String) responseEvent.take());
                    // The SSID always follows the type, "" when the event had none, which leaves
                    // it unset.
                    String ssid = (String) responseEvent.take();
                    if (!ssid.isEmpty())
                        wpa_event.setssid(ssid);
                } else if (eventType == RFID_EVENT_TYPE.TEMPERATURE_ALARM_EVENT) {
                    temperature_event = new TEMPERATURE_ALARM_DATA();
                    temperature_event.setCause((String) responseEvent.take());
                    temperature_event.setAmbientTemp((Integer) responseEvent.take());
                    temperature_event.setPATemp((Integer) responseEvent.take());
                } else if (eventType == RFID_EVENT_TYPE.INVENTORY_STOP_EVENT) {
                    // The waiter is woken here, before the internal-access filter below. A stop
                    // event that the caller never sees still releases it.
                    if (restoreTriggers) {
                        synchronized (stopEventAccess) {
                            stopEventAccessWait = true;
                            stopEventAccess.notify();
                        }
                    }
                } else if (eventType == RFID_EVENT_TYPE.INFO_EVENT) {
                    info_event = new INFO_EVENT();
                    info_event.setCause((String) responseEvent.take());
                } else if (eventType == RFID_EVENT_TYPE.DISCONNECTION_EVENT) {
                    disconnect_event = new DISCONNECTION_EVENT_DATA();
                    disconnect_event.setreadername(((String) responseEvent.take()));
                }

                // During an internal access operation only the first start event is passed on
                if (internalAccessOperation) {
                    // Example during an internal access operation: the first INVENTORY_START_EVENT
                    // is returned and clears firstStartEvent. Any later start, and every stop,
                    // comes back as INVALID_NO_EVENT.
                    if (eventType == RFID_EVENT_TYPE.INVENTORY_STOP_EVENT || eventType == RFID_EVENT_TYPE.INVENTORY_START_EVENT) {
                        if (!firstStartEvent || !(eventType == RFID_EVENT_TYPE.INVENTORY_START_EVENT)) {
                            return RFID_EVENT_TYPE.INVALID_NO_EVENT.getValue();
                        }
                        firstStartEvent = false;
                    }
                }
            }
            // Events outside the filter, and starts or stops when no internal operation is
            // running, return their own numeric value.
            ASCIIProcessor.LOGGER.log(Level.INFO, "eventType value : " + eventType.getValue());
            return eventType.getValue();
        } catch (InterruptedException e) {
            ASCIIProcessor.LOGGER.log(Level.WARNING, "Interrupted Exception occurred in fetching eventtype");
            // The interrupt is logged and rethrown. If it happens during a payload take, that
            // event's values are only partly consumed.
            throw e;
        }


    }

}
