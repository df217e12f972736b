/*
 * Drives an RFID reader over a text command protocol: each request is serialized and written
 * through API3TransportWrapper, then the caller blocks on a shared reply queue and maps the
 * reader's status text to an RFIDResults code. GetStatus takes replies one at a time from
 * responseStatusMessages. A transport disconnect notification pushes a synthetic disconnection
 * status into that same queue and a disconnection event onto responseEvent. Pending asynchronous
 * events are held one per kind in fields guarded by lockEventData and handed out once by
 * GetEventData, which clears each after copying. Failures in GetStatus and in the senders record
 * their code, message and local time in errorInfo through logError.
 */
package com.zebra.rfid.api3;
import android.os.Build;

import com.zebra.ASCII_SDK.ASCIIProcessor;
import com.zebra.ASCII_SDK.COMMAND_TYPE;
import com.zebra.ASCII_SDK.CONFIG_TYPE;
import com.zebra.ASCII_SDK.Command;
import com.zebra.ASCII_SDK.Command_Connect;
import com.zebra.ASCII_SDK.Command_ProtocolConfig;
import com.zebra.ASCII_SDK.Command_Reset;
import com.zebra.ASCII_SDK.Command_SetSelectRecords;
import com.zebra.ASCII_SDK.Command_abort;
import com.zebra.ASCII_SDK.IMsg;
import com.zebra.ASCII_SDK.Response_Status;

import java.io.IOException;
import java.util.Calendar;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

class ProtocolASCII extends ProtocolAbstract {
    /**
     * Replies read by GetStatus, one poll per expected reply; it also receives a synthetic
     * READER_DISCONNECTION status on disconnect. GetStatus clears it after an unmatched reply so
     * leftover entries are not read as the answer to the next command.
     */
    private BlockingQueue<IMsg> responseStatusMessages = new LinkedBlockingQueue<>();
    /**
     * Receives a DISCONNECTION_EVENT marker followed by its data string, enqueued as that pair by
     * NotificationsFromTransport.
     */
    private BlockingQueue<Object> responseEvent = new LinkedBlockingQueue<>();
    /**
     * Details of the latest recorded error; each logError call replaces it rather than
     * accumulating.
     */
    private ERROR_INFO errorInfo;
    private ASCIIHelper AsciiHelper;
    /**
     * A non-null value is what GetEventData takes as a waiting trigger event; it clears only this
     * field on delivery, leaving HHeventType as it was.
     */
    private Integer HHeventData = null;
    private Integer HHeventType = null;
    /**
     * Each pending-event field holds at most one event of its kind, so a newer assignment replaces
     * an unread one; GetEventData sets it back to null once delivered.
     */
    private BATCH_MODE_EVENT BMeventData = null;
    private OPERATION_END_SUMMARY operation_end_summary = null;
    private POWER_EVENT power_event = null;
    private BATTERY_EVENT battery_event = null;
    private CRADLE_EVENT cradle_event = null;
    private TEMPERATURE_ALARM_DATA temperature_event = null;
    private WPA_EVENT wpa_event = null;
    private DISCONNECTION_EVENT_DATA disconnect_event = null;
    private INFO_EVENT info_event = null;
    /**
     * GetEventData holds this lock across each read-and-clear of a pending-event field.
     */
    private  Object lockEventData = new Object();

    /**
     * Copies the pending event of the requested kind into the caller's holder and clears it, so a
     * second call for the same kind returns RFID_API_UNKNOWN_ERROR until a new event is stored.
     * eventData must be the IEvents holder matching EventType, or the cast throws
     * ClassCastException. A kind not listed here, or one with nothing pending, also yields
     * RFID_API_UNKNOWN_ERROR.
     */
    @Override
    protected RFIDResults GetEventData(int readerID, RFID_EVENT_TYPE EventType, Object eventData)
    {
        RFIDResults Result = RFIDResults.RFID_API_UNKNOWN_ERROR;

        synchronized (lockEventData) {

            if(EventType == RFID_EVENT_TYPE.HANDHELD_TRIGGER_EVENT)
            {
                if(HHeventData!= null)
                {
                    IEvents.HandheldTriggerEventData handleej = (IEvents.HandheldTriggerEventData) eventData;
                    // Trigger state and trigger type are stored as raw integers and converted to
                    // enum values only here.
                    HANDHELD_TRIGGER_EVENT_TYPE eventState = HANDHELD_TRIGGER_EVENT_TYPE.GetHandleTriggerEventTypeValue(HHeventData);
                    handleej.SetHandheldTriggerEventData(eventState);
                    HANDHELD_TRIGGER_TYPE eventType = HANDHELD_TRIGGER_TYPE.GetHandleTriggerTypeValue(HHeventType);
                    handleej.SetHandheldTriggerTypeData(eventType);
                    HHeventData = null;
                    Result = RFIDResults.RFID_API_SUCCESS;
                }
            }
            else if (EventType == RFID_EVENT_TYPE.BATCH_MODE_EVENT) {
                if (BMeventData != null) {
                    IEvents.BatchModeEventData ej = (IEvents.BatchModeEventData) eventData;
                    BATCH_MODE mode = (BATCH_MODE) BATCH_MODE.GetBatchModeCodeValue(BMeventData.getBATCH_MODE());
                    ej.setBatchModeData(mode, BMeventData.getRepeatTrigger());
                    BMeventData = null;
                    Result = RFIDResults.RFID_API_SUCCESS;
                }
            }
            else if (EventType == RFID_EVENT_TYPE.OPERATION_END_SUMMARY_EVENT) {
                if (operation_end_summary != null) {
                    IEvents.OperationEndSummaryData operationEndSummaryData = (IEvents.OperationEndSummaryData) eventData;
                    operationEndSummaryData.setOperationEndSummaryData(operation_end_summary.getTotalTimeuS(), operation_end_summary.getTotalTags(), operation_end_summary.getTotalRounds());
                    operation_end_summary = null;
                    Result = RFIDResults.RFID_API_SUCCESS;
                }
            }
            else if (EventType == RFID_EVENT_TYPE.POWER_EVENT) {
                if (power_event!= null) {
                    IEvents.PowerData powerData = (IEvents.PowerData) eventData;
                    powerData.setPowerData(power_event.getCause(),power_event.getVoltage() , power_event.getCurrent() , power_event.getPower());
                    power_event = null;
                    Result = RFIDResults.RFID_API_SUCCESS;
                }
            }
            else if (EventType == RFID_EVENT_TYPE.BATTERY_EVENT) {
                if (battery_event!= null) {
                    IEvents.BatteryData batteryData = (IEvents.BatteryData) eventData;
                    batteryData.setBatteryData(battery_event.getCause(),battery_event.getLevel() , battery_event.getCharging());
                    battery_event = null;
                    Result = RFIDResults.RFID_API_SUCCESS;
                }
            }
            else if (EventType == RFID_EVENT_TYPE.TEMPERATURE_ALARM_EVENT) {
                if (temperature_event!= null) {
                    IEvents.TemperatureAlarmData temperatureAlarmData = (IEvents.TemperatureAlarmData) eventData;
                    temperatureAlarmData.setTemperatureAlarmData(temperature_event.getCause(),temperature_event.getAmbientTemp() , temperature_event.getPATemp());
                    temperature_event = null;
                    Result = RFIDResults.RFID_API_SUCCESS;
                }
            }
            else if (EventType == RFID_EVENT_TYPE.DISCONNECTION_EVENT) {
                if (disconnect_event!= null) {
                    IEvents.DisconnectionEventData disconnectionEventData = (IEvents.DisconnectionEventData) eventData;
                    // The cause is set to READER_INITIATED_DISCONNECTION on every delivery,
                    // whatever the stored event held before.
                    disconnect_event.eventInfo = DISCONNECTION_EVENT_TYPE.READER_INITIATED_DISCONNECTION;
                    disconnectionEventData.setDisconnectionEvent(disconnect_event);
                    disconnect_event = null;
                    Result = RFIDResults.RFID_API_SUCCESS;
                }
            }
            else if (EventType == RFID_EVENT_TYPE.INFO_EVENT) {
                if (info_event!= null) {
                    IEvents.InfoData infoData = (IEvents.InfoData) eventData;
                    infoData.setInfoData(info_event.getCause());
                    info_event = null;
                    Result = RFIDResults.RFID_API_SUCCESS;
                }
            }
            else if (EventType == RFID_EVENT_TYPE.CRADLE_EVENT) {
                if (cradle_event!= null) {
                    IEvents.CradleData cradleData = (IEvents.CradleData) eventData;
                    cradleData.setCradleData(cradle_event.getCause() , cradle_event.isOnCradle());
                    cradle_event = null;
                    Result = RFIDResults.RFID_API_SUCCESS;
                }
            }
            else if (EventType == RFID_EVENT_TYPE.WPA_EVENT) {
                if (wpa_event!= null) {
                    IEvents.WPAEventData wpaEventData = (IEvents.WPAEventData) eventData;
                    wpaEventData.SetWPAEventData(wpa_event.getType() , wpa_event.getssid());
                    wpa_event = null;
                    Result = RFIDResults.RFID_API_SUCCESS;
                }
            }
        }
        ASCIIProcessor.LOGGER.log(Level.INFO, "GetEventData result : " + Result + " eventType " + EventType);
        return  Result;

    }

    /**
     * Waits for the reply to CMD and turns it into a result. A Response_Status naming another
     * command gets exactly one more poll with its own timeout, so one stray reply is skipped but a
     * second is not. Example: sending abort while an old Inventory status sits in the queue reads
     * that Inventory status, polls again, and then maps the abort status. A Command reply is taken
     * as the data answer to a query and copied into cmddata.
     */
    protected RFIDResults GetStatus(String CMD , Command cmddata ) {
        ASCIIProcessor.LOGGER.log(Level.INFO, "RFIDPROTOAscii: GetStatus " + CMD + " " + cmddata);
        Object responseReceived = GetResponseDataReceived(CMD);
        // null means nothing arrived within GetResponseDataReceived's timeout, 2 s for most
        // commands.
        if (responseReceived == null) {
            ASCIIProcessor.LOGGER.log(Level.WARNING,"RFIDPROTOAscii: GetStatus: RFID_API_COMMAND_TIMEOUT" + CMD + " size " + responseStatusMessages.size());
            logError(RFIDResults.RFID_API_COMMAND_TIMEOUT, "Response timeout");
            return RFIDResults.RFID_API_COMMAND_TIMEOUT;
        }

        if (responseReceived instanceof Response_Status) {
            ASCIIProcessor.LOGGER.log(Level.INFO, "RFIDPROTOAscii: GetStatus:" + CMD + " status " + ((Response_Status) responseReceived).Status);
            // Command names match case-insensitively, after trimming the reply's command field.
            if (!CMD.equalsIgnoreCase(((Response_Status) responseReceived).command.trim())) {
                ASCIIProcessor.LOGGER.log(Level.INFO, "RFIDPROTOAscii: Command mismatch " + CMD + " size " + responseStatusMessages.size() + " status command " + ((Response_Status) responseReceived).command.trim());
                responseReceived = GetResponseDataReceived(CMD);
                if (responseReceived == null) {
                    ASCIIProcessor.LOGGER.log(Level.WARNING,"RFIDPROTOAscii: GetStatus: RFID_API_COMMAND_TIMEOUT 2nd attempt" + CMD + " size " + responseStatusMessages.size());
                    logError(RFIDResults.RFID_API_COMMAND_TIMEOUT, "Response timeout 2nd attempt");
                    return RFIDResults.RFID_API_COMMAND_TIMEOUT;
                } else if (responseReceived instanceof Response_Status) {
                    ASCIIProcessor.LOGGER.log(Level.INFO, "RFIDPROTOAscii: GetStatus 2nd attempt:" + CMD + " status 2nd attempt " + ((Response_Status) responseReceived).Status + " status command " + ((Response_Status) responseReceived).command.trim());
                }
            }

            // RS stays null when the retry returned a Command instead of a status; that case falls
            // through to the unknown-error path at the end.
            Response_Status RS = (responseReceived instanceof Response_Status) ? (Response_Status) responseReceived : null;
            if (RS != null && CMD.equalsIgnoreCase(RS.command.trim())) {

                // Status texts are tested in this order. The abort, Inventory and Connect cases
                // also require CMD to match exactly, case included, because they use equals rather
                // than equalsIgnoreCase.
                if (RS.Status.equalsIgnoreCase("OK")) {
                    return RFIDResults.RFID_API_SUCCESS;
                } else if (CMD.equals("abort") && RS.Status.equalsIgnoreCase("No Radio Operation in Progress")) {
                    logError(RFIDResults.RFID_NO_INVENTORY_IN_PROGRESS, RS.Status);
                    return RFIDResults.RFID_NO_INVENTORY_IN_PROGRESS;
                } else if (RS.Status.equalsIgnoreCase("Command Not Allowed- Region Not Set")) {
                    logError(RFIDResults.RFID_READER_REGION_NOT_CONFIGURED, RS.Status);
                    return RFIDResults.RFID_READER_REGION_NOT_CONFIGURED;
                } else if (CMD.equals("Inventory") && RS.Status.equalsIgnoreCase("Inventory Started in Batch Mode")) {
                    logError(RFIDResults.RFID_BATCHMODE_IN_PROGRESS, RS.Status);
                    return RFIDResults.RFID_BATCHMODE_IN_PROGRESS;
                } else if (CMD.equals("Connect") && RS.Status.equalsIgnoreCase("Connection Successful")) {
                    return RFIDResults.RFID_API_SUCCESS;
                } else if (CMD.equals("Connect") && RS.Status.equalsIgnoreCase("Password mismatch error")) {
                    logError(RFIDResults.RFID_CONNECTION_PASSWORD_ERROR, RS.Status);
                    return RFIDResults.RFID_CONNECTION_PASSWORD_ERROR;
                } else if (RS.Status.equalsIgnoreCase("Command Not Allowed if Dynamic Power is Enabled")) {
                    logError(RFIDResults.RFID_ACCESS_DPO_ENABLED_ERROR, RS.Status);
                    return RFIDResults.RFID_ACCESS_DPO_ENABLED_ERROR;
                } else if (RS.Status.equalsIgnoreCase("Operation in progress-command not allowed")) {
                    logError(RFIDResults.RFID_OPERATION_IN_PROGRESS, RS.Status);
                    return RFIDResults.RFID_OPERATION_IN_PROGRESS;
                } else if (RS.Status.equalsIgnoreCase("Max Limit reached for Access Sequence")) {
                    logError(RFIDResults.RFID_ACCESS_SEQUENCE_MAX_OP_EXCEEDED, RS.Status);
                    return RFIDResults.RFID_ACCESS_SEQUENCE_MAX_OP_EXCEEDED;
                } else if (RS.Status.equalsIgnoreCase("Charging in Progress-Command Not allowed")) {
                    logError(RFIDResults.RFID_CHARGING_COMMAND_NOT_ALLOWED, RS.Status);
                    return RFIDResults.RFID_CHARGING_COMMAND_NOT_ALLOWED;
                } else if (RS.Status.equalsIgnoreCase("Option Not Allowed for this Command")) {
                    logError(RFIDResults.RFID_API_OPTION_NOT_ALLOWED, RS.Status);
                    return RFIDResults.RFID_API_OPTION_NOT_ALLOWED;
                } else if (RS.Status.contains("Max Allowed Size Excceded Max characters")) {
                    logError(RFIDResults.RFID_MAX_CHARS_EXCEEDED, RS.Status);
                    return RFIDResults.RFID_MAX_CHARS_EXCEEDED;
                } else if (RS.Status.contains("WIFI Error - SSID count overflow")) {
                    logError(RFIDResults.RFID_WPA_MAX_SAVED_PROFILE_EXCEEDED, RS.Status);
                    return RFIDResults.RFID_WPA_MAX_SAVED_PROFILE_EXCEEDED;
                } else {
                    ASCIIProcessor.LOGGER.log(Level.WARNING, "GetStatus " + CMD + " RFID_API_UNKNOWN_ERROR " + RS.Status);
                    logError(RFIDResults.RFID_API_UNKNOWN_ERROR, RS.Status);
                    return RFIDResults.RFID_API_UNKNOWN_ERROR;
                }
            } else if (RS != null && RS.Status.equalsIgnoreCase("READER_DISCONNECTION")) {
                ASCIIProcessor.LOGGER.log(Level.WARNING, "GetStatus " + CMD + " RFID_COMM_NO_CONNECTION ");
                logError(RFIDResults.RFID_COMM_NO_CONNECTION, "Reader disconnected");
                return RFIDResults.RFID_COMM_NO_CONNECTION;
            }
        } else if (responseReceived instanceof Command) {
            if (cmddata != null) {
                // The reply must be the same command type as the request before its contents are
                // copied back.
                if (cmddata.getCommandType() == ((Command) responseReceived).getCommandType()) {
                    // A SetSelectRecords reply without records leaves cmddata untouched but still
                    // counts as success.
                    if (CMD.equals("SetSelectRecords")) {
                        Command_SetSelectRecords item = (Command_SetSelectRecords) responseReceived;
                        if (item.SelectRecord != null) {
                            // Contents are transferred by rendering the reply with ToString and
                            // parsing that text into cmddata with FromString.
                            cmddata.FromString(((Command) responseReceived).ToString());
                        }
                    } else {
                        cmddata.FromString(((Command) responseReceived).ToString());
                    }
                    return RFIDResults.RFID_API_SUCCESS;
                }
                else
                {
                    ASCIIProcessor.LOGGER.log(Level.WARNING, "GetStatus " + CMD + " RFID_API_UNKNOWN_ERROR " + ((Command) responseReceived).ToString());
                    logError(RFIDResults.RFID_API_UNKNOWN_ERROR, ((Command) responseReceived).ToString());
                    // The queue is emptied so leftovers from the mismatched exchange are not taken
                    // by the next GetStatus.
                    responseStatusMessages.clear();
                    return RFIDResults.RFID_API_UNKNOWN_ERROR;
                }
            }
            // With no cmddata to fill, any Command reply counts as success whatever its type.
            return RFIDResults.RFID_API_SUCCESS;

        }


        // Reached for a status that matched neither CMD nor a disconnection, or when the retry
        // yielded a Command.
        if(responseReceived instanceof Response_Status){
            ASCIIProcessor.LOGGER.log(Level.INFO, "RFID_API_UNKNOWN_ERROR " + CMD + " res " + ((Response_Status) responseReceived).Status + " size " + responseStatusMessages.size());
        }
        logError(RFIDResults.RFID_API_UNKNOWN_ERROR, "Unknown error");
        ASCIIProcessor.LOGGER.log(Level.WARNING, "GetStatus " + CMD + " RFID_API_UNKNOWN_ERROR " + cmddata);
        responseStatusMessages.clear();
        return RFIDResults.RFID_API_UNKNOWN_ERROR;
    }

    /**
     * Sends a reset and waits up to 2 s for its status. On a send failure it returns
     * RFID_COMM_SEND_ERROR, and the logError call here replaces the entry sendCommand already
     * recorded with this fixed message.
     */
    @Override
    public RFIDResults Reset(int ReaderID) {
        RFIDResults result = RFIDResults.RFID_API_SUCCESS;
        ASCIIProcessor.LOGGER.log(Level.INFO, "Reset " + ReaderID);
        try {
            sendCommand(new Command_Reset());
            result = GetStatus("Reset" , null);
        } catch (IOException e) {
            ASCIIProcessor.LOGGER.log(Level.WARNING,"IO Error occurred in sending Reset command",e);
            result = RFIDResults.RFID_COMM_SEND_ERROR;
            logError(result,"IO Error occurred in sending Reset command");
            return result;
        }

        ASCIIProcessor.LOGGER.log(Level.INFO, "Reset result : " + result);
        return result;
    }

    /**
     * Records result with the current local time, replacing errorInfo as a whole.
     */
    private void logError(RFIDResults result , String message)
    {
        ASCIIProcessor.LOGGER.log(Level.INFO, "logError " + result + " " + message);
        errorInfo = new ERROR_INFO();
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(System.currentTimeMillis());
        // The fields assigned below hold the Calendar values, whatever the constructor set.
        errorInfo.errorTimeStamp = new SYSTEMTIME((short) 1,(short)2,(short) 5,(short) 7,(short) 10,(short) 12,(short) 13,(short) 14);
        errorInfo.errorTimeStamp.Year = (short) mCalendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so March (2) is stored as 3.
        errorInfo.errorTimeStamp.Month = (short) (mCalendar.get(Calendar.MONTH) + 1);
        errorInfo.errorTimeStamp.Day = (short) mCalendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7; subtracting 1 gives 0 to 6,
        // so Monday (2) becomes 1.
        errorInfo.errorTimeStamp.DayOfWeek = (short) (mCalendar.get(Calendar.DAY_OF_WEEK) - 1);
        errorInfo.errorTimeStamp.Hour = (short) mCalendar.get(Calendar.HOUR_OF_DAY);
        errorInfo.errorTimeStamp.Minute = (short) mCalendar.get(Calendar.MINUTE);
        errorInfo.errorTimeStamp.Second = (short) mCalendar.get(Calendar.SECOND);
        errorInfo.errorTimeStamp.Milliseconds = (short) mCalendar.get(Calendar.MILLISECOND);
        // Both the numeric value and the enum itself are kept, and statusDesc is the enum
        // constant's text.
        errorInfo.enumRfidStatusCode = result.getValue();
        errorInfo.rfidStatusCode = result;
        errorInfo.statusDesc = result.toString();
        errorInfo.vendorMessage = message;
    }

    /**
     * Returns the unsupported-function code, typed as Object, for any input.
     */
    @Override
    public Object ParseData(String strDataInput) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    @Override
    public void DataFromTransport(String jsonFromReader) {
        if (jsonFromReader != null) {
            jsonFromReader.isEmpty();
        }

    }

    /**
     * Only the disconnected and connection.failed actions do anything; connected and any other
     * action are ignored.
     */
    @Override
    public void NotificationsFromTransport(String action,String data)
    {
        ASCIIProcessor.LOGGER.log(Level.INFO, "NotificationsFromTransport: ",  action+ " " + data);
        switch ( action)
        {
            case  "connected":
                break;
            case  "disconnected":
            case  "connection.failed":
                try {
                    if (responseEvent != null) {
                        // The event type goes first and its data string right after, so a consumer
                        // taking two items gets the pair in order.
                        responseEvent.put( RFID_EVENT_TYPE.DISCONNECTION_EVENT);
                        responseEvent.put(data);

                        // Wake up any pending GetStatus wait with a disconnection status
                        Response_Status status = new Response_Status() ;
                        status.command = "READER_DISCONNECTION";
                        status.Status = "READER_DISCONNECTION";
                        // Both queues were created without a capacity, which makes a
                        // LinkedBlockingQueue unbounded, so these put calls do not block.
                        responseStatusMessages.put(status);

                    }

                } catch (InterruptedException e) {
                    if(e != null) ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
                } catch (NullPointerException e) {
                }
                break;
        }
    }

    /**
     * Produces the wire text for a command object via ASCIIProcessor.getCommandString.
     */
    private String SerializeData(Command data)
    {
        String json =ASCIIProcessor.getCommandString(data);
        // The connect command carries the reader password, so its text is not logged
        ASCIIProcessor.LOGGER.log(Level.INFO, "SerializeData result : " + (data instanceof Command_Connect ? "<hidden>" : json));
        return json;
    }

    /**
     * Produces the text for a command and configuration type pair via getCommandConfig, and logs
     * it in full.
     */
    private String SerializeData(COMMAND_TYPE command_type,CONFIG_TYPE config_Type) {
        String json = ASCIIProcessor.getCommandConfig(command_type, config_Type);
        ASCIIProcessor.LOGGER.log(Level.INFO, "SerializeData result : " + json);
        return json;
    }

    /**
     * The senders are synchronized on this object, so writes from different threads go out whole,
     * one at a time. On failure each records RFID_COMM_SEND_ERROR with the exception message and
     * rethrows, leaving the result to the caller.
     */
    private synchronized void sendCommand(Command command) throws IOException {
        ASCIIProcessor.LOGGER.log(Level.INFO, "sendCommand");
        try {
            API3TransportWrapper.WriteData(SerializeData(command));
        } catch (IOException e) {
            logError(RFIDResults.RFID_COMM_SEND_ERROR, e.getMessage());
            throw e;
        }
    }
    /**
     * Writes already-built text as is, with no serialization and no logging of the content.
     */
    private synchronized void sendCommand(String command) throws IOException {
        try {
            API3TransportWrapper.WriteData(command);
        } catch (IOException e) {
            logError(RFIDResults.RFID_COMM_SEND_ERROR, e.getMessage());
            throw e;
        }
    }
    private synchronized void sendCommand(COMMAND_TYPE command_type ,CONFIG_TYPE config_Type) throws IOException {
        ASCIIProcessor.LOGGER.log(Level.INFO, "sendCommand" + " command_type= " + command_type + " " + "config_type"  + config_Type);
        String str = SerializeData(command_type, config_Type);
        try {
            API3TransportWrapper.WriteData(str);
        } catch (IOException e) {
            logError(RFIDResults.RFID_COMM_SEND_ERROR, e.getMessage());
            throw e;
        }
    }

    /**
     * Runs the connect sequence under the API lock: Connect, then abort, then ProtocolConfig, each
     * awaited through GetStatus before the next is sent. Returns the first non-success result,
     * RFID_API_LOCK_ACQUIRE_FAILURE when lockApi fails, and RFID_BATCHMODE_IN_PROGRESS when batch
     * mode is running. The finally block releases the lock on every return path inside the try.
     */
    private  RFIDResults ReaderConnected(String password) {
        ASCIIProcessor.LOGGER.log(Level.INFO, "ReaderConnected");
        RFIDResults result = RFIDResults.RFID_API_SUCCESS;
        if (lockApi()) {
            // Replaces any earlier error entry with a success entry before this attempt.
            logError(RFIDResults.RFID_API_SUCCESS, "");
            try {
                Command_Connect  command = new Command_Connect();
                if(password!= null)
                {
                    command.setpassword(password);
                }

                sendCommand(command);
                result = GetStatus("Connect" , null);
                ASCIIProcessor.LOGGER.log(Level.INFO, "ProtocolASCII: ReaderConnected result = "  + result);
                // Both OK and Connection Successful arrive here as success; a password mismatch
                // returns RFID_CONNECTION_PASSWORD_ERROR.
                if(result != RFIDResults.RFID_API_SUCCESS)
                {
                    return result;
                }

                // Pauses 200 ms after connecting, before the abort, on every device model except
                // MC33; an interrupt is only logged and the sequence continues.
                if(!Build.MODEL.equals("MC33")) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        ASCIIProcessor.LOGGER.log(Level.WARNING, "Interrupted Exception occurred in connect",e);
                        if(e!= null) ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
                    }
                }
                // While batch mode runs, neither abort nor configuration is sent.
                if(!AsciiHelper.BatchModeRunning) {
                    sendCommand(new Command_abort());
                    result = GetStatus("abort", null);
                    // A successful abort or having nothing to abort lets configuration proceed;
                    // any other result, such as region not set, is returned as is.
                    if ((result == RFIDResults.RFID_API_SUCCESS) || (result == RFIDResults.RFID_NO_INVENTORY_IN_PROGRESS)) {
                        // Turns echo off and enables notifications for batch mode, operation start
                        // and stop, and battery events; the ExcOperEndSummaryNotify flag is also
                        // set.
                        Command_ProtocolConfig cmdConfig = new Command_ProtocolConfig();
                        cmdConfig.setEchoOff(true);
                        cmdConfig.setIncBatchmodeEventNotify(true);
                        cmdConfig.setIncStartOperationNotify(true);
                        cmdConfig.setIncStopOperationNotify(true);
                        cmdConfig.setIncBatteryEventNotify(true);
                        cmdConfig.setExcOperEndSummaryNotify(true);
                        sendCommand(cmdConfig);
                        // The ProtocolConfig status becomes the result of the whole connect.
                        return GetStatus("ProtocolConfig", null);
                    }
                    return result;
                }
                else
                {
                    unLockApi();
                    return RFIDResults.RFID_BATCHMODE_IN_PROGRESS;
                }


            } catch (IOException e) {
                unLockApi();
                ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Exception occurred in processing reader connect",e);
                result = RFIDResults.RFID_COMM_SEND_ERROR;
                return result;
            } finally {
                unLockApi();
            }

        } else {
            return RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
        }
    }

    /**
     * Takes the next reply, waiting 15 s for ChangeConfig and 2 s for any other command name. It
     * returns null on timeout and on interrupt alike, so GetStatus reports both as
     * RFID_API_COMMAND_TIMEOUT.
     */
    private Object GetResponseDataReceived(String cmd) {
        try {
            int msecTimeout = 2000;
            switch (cmd) {
                case "ChangeConfig":
                    msecTimeout = 15 * 1000;
                    break;
            }

            return responseStatusMessages.poll(msecTimeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            if(e!= null) ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
        }
        return null;
    }
}
