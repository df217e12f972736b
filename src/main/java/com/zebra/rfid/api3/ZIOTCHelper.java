/*
 * Runs a background thread that takes raw JSON strings from an input queue, parses each one and
 * sends it by its "ziotccommand" or "command" field to a handler. Handlers for command replies
 * each put one Response_Status on the status queue, except the custom-init handler, which puts
 * nothing. Successful payloads, those with status "200", are first stored in instance or static
 * fields for callers to read. Notifications become a group on the event queue: an RFID_EVENT_TYPE
 * followed by its values in a fixed order. Inventory reports go either to the tag queue or to
 * ProtocolZIOTC's single-access queue, depending on ProtocolZIOTC's sync-wait flags. The static
 * caches are shared by every instance.
 */
package com.zebra.rfid.api3;

import android.util.Log;

import com.zebra.rfid.ZIOTC_SDK.COMMAND_TYPE;
import com.zebra.rfid.ZIOTC_SDK.IMsg;
import com.zebra.rfid.ZIOTC_SDK.Notification;
import com.zebra.rfid.ZIOTC_SDK.NotificationFactory;
import com.zebra.rfid.ZIOTC_SDK.Notification_BatchModeEvent;
import com.zebra.rfid.ZIOTC_SDK.Notification_CradleEvent;
import com.zebra.rfid.ZIOTC_SDK.Notification_FirmwareUpdate;
import com.zebra.rfid.ZIOTC_SDK.Notification_Heartbeat;
import com.zebra.rfid.ZIOTC_SDK.Notification_InfoEvent;
import com.zebra.rfid.ZIOTC_SDK.Notification_OperEndSummary;
import com.zebra.rfid.ZIOTC_SDK.Notification_PowerEvent;
import com.zebra.rfid.ZIOTC_SDK.Notification_StartOperation;
import com.zebra.rfid.ZIOTC_SDK.Notification_StopOperation;
import com.zebra.rfid.ZIOTC_SDK.Notification_TemperatureEvent;
import com.zebra.rfid.ZIOTC_SDK.Notification_TriggerEvent;
import com.zebra.rfid.ZIOTC_SDK.Notification_WPAEvent;
import com.zebra.rfid.ZIOTC_SDK.ResponseMsg;
import com.zebra.rfid.ZIOTC_SDK.Response_Connect;
import com.zebra.rfid.ZIOTC_SDK.Response_GetCableLoss;
import com.zebra.rfid.ZIOTC_SDK.Response_GpiState;
import com.zebra.rfid.ZIOTC_SDK.Response_GpoState;
import com.zebra.rfid.ZIOTC_SDK.Response_NetworkStatus;
import com.zebra.rfid.ZIOTC_SDK.Response_ReaderMode;
import com.zebra.rfid.ZIOTC_SDK.Response_ReaderStatus;
import com.zebra.rfid.ZIOTC_SDK.Response_RegulatoryConfig;
import com.zebra.rfid.ZIOTC_SDK.Response_Status;
import com.zebra.rfid.ZIOTC_SDK.Response_SupportedLinkProfiles;
import com.zebra.rfid.ZIOTC_SDK.Response_SupportedRegions;
import com.zebra.rfid.ZIOTC_SDK.Response_TagData;
import com.zebra.rfid.ZIOTC_SDK.Response_VersionInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.logging.Level;

import org.json.JSONException;
import org.json.JSONObject;

/** ZIOTC Data Helper Class */

public  class  ZIOTCHelper implements Runnable {

    /**
     * Inbound queue of raw JSON text; run blocks on take, so messages are handled strictly one at
     * a time in arrival order.
     */
    BlockingQueue<String> responseData;
    /**
     * Assigned only when a "cloud/localRestLogin" reply carries status "200"; a failed login
     * leaves the previous value in place.
     */
    private Response_Connect mResponseConnect;
    /**
     * Overwritten by every get-mode reply, whatever its status, and exposed through
     * getResponseReaderMode.
     */
    private Response_ReaderMode mResponseReaderMode;
    /**
     * Command-reply channel. A caller that sends a command then takes one Response_Status from
     * here, and run clears it before each non-notification, non-Inventory message.
     */
    private final BlockingQueue<IMsg> responseStatusMessages;
    /**
     * Static, so the last cable-loss reply parsed by any instance is visible to all; it is set
     * even when the reply's status is not "200".
     */
    static Response_GetCableLoss mCableLoss;

    private Response_SupportedRegions mResponse_SupportedRegions;

    /**
     * Event channel made of groups: each group starts with an RFID_EVENT_TYPE and is followed by a
     * fixed number of values for that type. A consumer must take exactly that many entries, or the
     * following groups are misread.
     */
    BlockingQueue<Object> responseEventMessages;
    /**
     * Receives Response_TagData for ordinary inventory, meaning when no ProtocolZIOTC sync-wait
     * flag is set.
     */
    BlockingQueue<ResponseMsg> tagdataQ;

    /**
     * These static caches are replaced with a new copy of the parsed collection on each "200"
     * reply, never merged, so readers see either the old or the new contents.
     */
    static  ArrayList<String> supportedRegions = new ArrayList<String>();
    static HashMap<String, String> versionInfo = new HashMap<String, String>();
    static ArrayList<Response_SupportedLinkProfiles> linkedProfiles = new ArrayList<Response_SupportedLinkProfiles>();
    static HashMap<String, String> networkStatusResponse = new HashMap<String, String>();
    static HashMap<String, String> readerStatus = new HashMap<String, String>();
    static HashMap<Short, ANTENNA_RF_CONFIG> antennaRfConfigHashMap = new HashMap<Short, ANTENNA_RF_CONFIG>();
    public static final IRFIDLogger LOGGER = IRFIDLogger.getLogger("ZIOTCHelper");
    /**
     * Written by both the get-region and the supported-standard-list handlers, so it holds
     * whichever of those two replies succeeded most recently.
     */
    static  Response_RegulatoryConfig regulatoryConfigResponse;
    /**
     * Set on every GPI reply regardless of status, unlike responseGpoState, which changes only on
     * "200".
     */
    static Response_GpiState responseGpiState;
    static Response_GpoState responseGpoState;

    /**
     * All four queues are assigned before the thread starts, so run never sees a null queue. The
     * thread begins consuming as soon as the constructor returns control to it.
     */
    public ZIOTCHelper (BlockingQueue<String> in, final BlockingQueue<IMsg> outMessages,
                 final BlockingQueue<Object> outEventMessages, final BlockingQueue<ResponseMsg> outRESOURCE) {
        responseData = in;

        responseStatusMessages = outMessages;
        responseEventMessages = outEventMessages;
        tagdataQ = outRESOURCE;
        new Thread(this).start();
    }

    @Override
    public void run() {
        // The loop has no exit. A malformed string, a missing key or an interrupt while taking is
        // swallowed and the next message is read. A RuntimeException thrown by a handler is not
        // caught here and ends the thread.
        do {
            try {
                String data = responseData.take();
                // Throws JSONException for text that is not a JSON object, which drops the message
                // silently.
                JSONObject ZIOTCRsp = new JSONObject(data);
                // Any status left unread from an earlier response is dropped before each new
                // message other than a notification or tag report is parsed.
                String command = ZIOTCRsp.optString("command");
                // optString yields an empty string when "command" is absent, so this test cannot
                // throw. Such a message still clears the queue and then fails at the strict get
                // calls in parseziotcresp.
                if (!command.equalsIgnoreCase("notification") && !command.equals("Inventory"))
                    responseStatusMessages.clear();
                // Parsing runs after the clear, so the Response_Status a handler puts is the only
                // entry a waiting caller can take for this reply.
                parseziotcresp (ZIOTCRsp);
            } catch (InterruptedException e) {
            } catch (JSONException e) {
            }
        } while (true);
    }



    /**
     * Dispatch uses get, which throws JSONException when "ziotccommand" or "command" is missing;
     * run then drops the message. The login reply is recognized by "ziotccommand" before any
     * "command" test. After that the first matching command wins. For example,
     * {"ziotccommand":"x","command":"notification"} reaches handleNotification, and an unknown
     * command is ignored with nothing queued.
     */
    private void parseziotcresp(JSONObject ziotccResponse) throws JSONException {
        // Logged before dispatch, so every message with a "ziotccommand" key is traced, including
        // ones no branch handles.
        LOGGER.log(Level.INFO,ziotccResponse.get("ziotccommand").toString());


        if (ziotccResponse.get("ziotccommand").toString().equals("cloud/localRestLogin")) {
            handleConnectResponse(ziotccResponse);
        } else if (ziotccResponse.get("command").toString().equalsIgnoreCase(COMMAND_TYPE.COMMAND_GETALLSUPPORTEDREGIONS.toString())) {
            handleGetAllSupportedRegionsResponse(ziotccResponse);
        } else if (ziotccResponse.get("command").toString().equalsIgnoreCase(COMMAND_TYPE.COMMAND_GETVERSIONINFO.toString())) {
            handleGetVersionResponse(ziotccResponse);
        } else if (ziotccResponse.get("command").toString().equalsIgnoreCase(COMMAND_TYPE.COMMAND_GETSUPPORTEDLINKPROFILES.toString())) {
            handleGetSupportedLinkprofilesResponse(ziotccResponse);
        } else if (ziotccResponse.get("command").toString().equalsIgnoreCase(COMMAND_TYPE.COMMAND_NETWORK.toString())) {
            handleGetNetworkConfigResponse(ziotccResponse);
        } else if (ziotccResponse.get("command").toString().equalsIgnoreCase(COMMAND_TYPE.COMMAND_GETSTATUS.toString())) {
            handleGetReaderStatusResponse(ziotccResponse);
        } else if (ziotccResponse.get("command").toString().equals("Inventory")) {
            handleTagDataResponse(ziotccResponse);
        }else if (ziotccResponse.get("command").toString().equalsIgnoreCase(COMMAND_TYPE.COMMAND_GETMODE.toString())) {
            handleGetModeRespose(ziotccResponse);
        }else if (ziotccResponse.get("command").toString().equalsIgnoreCase(COMMAND_TYPE.COMMAND_SETMODE.toString())) {
            handleSetModeRespose(ziotccResponse);
        }else if (ziotccResponse.get("command").toString().equalsIgnoreCase(COMMAND_TYPE.COMMAND_CUSTOMINIT.toString())) {
            handleCustomInitRespose(ziotccResponse);
        }else if (ziotccResponse.get("command").toString().equalsIgnoreCase(COMMAND_TYPE.COMMAND_GETREGION.toString())) {
            handleGetRegionResponse(ziotccResponse);
        }else if (ziotccResponse.get("command").toString().equalsIgnoreCase("notification")) {
            handleNotification(ziotccResponse);
        }else if (ziotccResponse.get("command").toString().equalsIgnoreCase(COMMAND_TYPE.COMMAND_UPDATEFIRMWARE.toString())) {
            handleUpdateFirmware(ziotccResponse);
        }else if (ziotccResponse.get("command").toString().equalsIgnoreCase(COMMAND_TYPE.COMMAND_GETALLSUPPORTEDSTANDARDLIST.toString())) {
            handleGetSupportedStandardList(ziotccResponse);
        }else if (ziotccResponse.get("command").toString().equalsIgnoreCase(COMMAND_TYPE.COMMAND_GETGPISTATE.toString())) {
            handleGpiStateResponse(ziotccResponse);
        }else if (ziotccResponse.get("command").toString().equalsIgnoreCase(COMMAND_TYPE.COMMAND_GETGPOSTATE.toString())) {
            handleGetGpoStateResponse(ziotccResponse);
        }else if (ziotccResponse.get("command").toString().equalsIgnoreCase(COMMAND_TYPE.COMMAND_SETGPOSTATE.toString())) {
            handleSetGpoStateResponse(ziotccResponse);
        }else if (ziotccResponse.get("command").toString().equalsIgnoreCase(COMMAND_TYPE.COMMAND_GETCABLELOSSCOMPENSATION.toString())) {
            handleGetCableLossCompensation(ziotccResponse);
        }else if (ziotccResponse.get("command").toString().equalsIgnoreCase(COMMAND_TYPE.COMMAND_SETREGION.toString())) {
            handleSetRegulatoryResponse(ziotccResponse);
        }
    }

    /**
     * NotificationFactory builds the concrete subclass and the instanceof chain picks the group to
     * queue. A null or unmatched result fails every test and queues nothing. Each put can block
     * when the event queue is full; an interrupt is logged or ignored, and a group may then be
     * left incomplete.
     */
    private void handleNotification(JSONObject ziotcNotification) {

        Notification ziotcNotificationObject = NotificationFactory.getNotificationInstance(ziotcNotification);

        if(ziotcNotificationObject instanceof Notification_StartOperation) {
            try {
                responseEventMessages.put(RFID_EVENT_TYPE.INVENTORY_START_EVENT);
            } catch (InterruptedException e) {
                if(e !=null)LOGGER.log(Level.INFO, e.getMessage());
            }
        }
        else if(ziotcNotificationObject instanceof Notification_FirmwareUpdate) {
            try {
                responseEventMessages.put(RFID_EVENT_TYPE.FIRMWARE_UPDATE_EVENT);
                // FIRMWARE_UPDATE_EVENT is followed by three values in this order: status, image
                // download progress, overall update progress.
                responseEventMessages.put(((Notification_FirmwareUpdate) ziotcNotificationObject).status);
                responseEventMessages.put(((Notification_FirmwareUpdate) ziotcNotificationObject).imageDownloadProgress);
                responseEventMessages.put(((Notification_FirmwareUpdate) ziotcNotificationObject).overallUpdateProgress);
            } catch (InterruptedException e) {
                if(e !=null)LOGGER.log(Level.INFO, e.getMessage());
            }
        }
        else if(ziotcNotificationObject instanceof Notification_Heartbeat) {
            try {
                responseEventMessages.put(RFID_EVENT_TYPE.HEARTBEAT_EVENT);
                // The value queued is the static heartBeatObject of Notification_Heartbeat, not a
                // field of this notification instance.
                responseEventMessages.put(Notification_Heartbeat.heartBeatObject);
            } catch (InterruptedException e) {
                if(e !=null)LOGGER.log(Level.INFO, e.getMessage());
            }
        }
        else if(ziotcNotificationObject instanceof Notification_StopOperation) {
            try {
                responseEventMessages.put(RFID_EVENT_TYPE.INVENTORY_STOP_EVENT);
            } catch (InterruptedException e) {
                if(e !=null)LOGGER.log(Level.INFO, e.getMessage());
            }
        }
        else if(ziotcNotificationObject instanceof Notification_TriggerEvent) {
            try {
                responseEventMessages.put(RFID_EVENT_TYPE.HANDHELD_TRIGGER_EVENT);
                // TriggerValue is queued before TriggerType, and a consumer of
                // HANDHELD_TRIGGER_EVENT must read them in that order.
                responseEventMessages.put(((Notification_TriggerEvent) ziotcNotificationObject).TriggerValue);
                responseEventMessages.put(((Notification_TriggerEvent) ziotcNotificationObject).TriggerType);
            } catch (InterruptedException e) {
                if(e !=null)LOGGER.log(Level.INFO, e.getMessage());
            }
        }
        else if(ziotcNotificationObject instanceof Notification_OperEndSummary) {
            // The summary is logged and then queued as four entries: the event, then TotalRounds,
            // TotalTags and TotalTimeuS.
            LOGGER.log(Level.INFO, "Notification_OperEndSummary TotalRounds: "+((Notification_OperEndSummary) ziotcNotificationObject).TotalRounds);
            LOGGER.log(Level.INFO, "Notification_OperEndSummary TotalTags: "+((Notification_OperEndSummary) ziotcNotificationObject).TotalTags);
            LOGGER.log(Level.INFO, "Notification_OperEndSummary TotalTimeuS: "+((Notification_OperEndSummary) ziotcNotificationObject).TotalTimeuS);
            try {
                responseEventMessages.put(RFID_EVENT_TYPE.OPERATION_END_SUMMARY_EVENT);
                responseEventMessages.put(((Notification_OperEndSummary) ziotcNotificationObject).TotalRounds);
                responseEventMessages.put(((Notification_OperEndSummary) ziotcNotificationObject).TotalTags);
                responseEventMessages.put(((Notification_OperEndSummary) ziotcNotificationObject).TotalTimeuS);
            } catch (InterruptedException e) {
                if(e !=null)LOGGER.log(Level.INFO, e.getMessage());
            }
        }
        else if(ziotcNotificationObject instanceof Notification_BatchModeEvent) {
            // batch mode notifications are ignored
        }
        else if(ziotcNotificationObject instanceof Notification_PowerEvent) {
            // POWER_EVENT is followed by four values: Cause, Voltage, Current and Power, the same
            // order as these log lines.
            LOGGER.log(Level.INFO, "Notification_PowerEvent Cause " + ((Notification_PowerEvent) ziotcNotificationObject).Cause);
            LOGGER.log(Level.INFO, "Notification_PowerEvent Voltage " + ((Notification_PowerEvent) ziotcNotificationObject).Voltage);
            LOGGER.log(Level.INFO, "Notification_PowerEvent Current " + ((Notification_PowerEvent) ziotcNotificationObject).Current);
            LOGGER.log(Level.INFO, "Notification_PowerEvent Power " + ((Notification_PowerEvent) ziotcNotificationObject).Power);

            try {
                responseEventMessages.put(RFID_EVENT_TYPE.POWER_EVENT);
                responseEventMessages.put(((Notification_PowerEvent) ziotcNotificationObject).Cause);
                responseEventMessages.put(((Notification_PowerEvent) ziotcNotificationObject).Voltage);
                responseEventMessages.put(((Notification_PowerEvent) ziotcNotificationObject).Current);
                responseEventMessages.put(((Notification_PowerEvent) ziotcNotificationObject).Power);
            } catch (InterruptedException e) {

            }

        }
        else if(ziotcNotificationObject instanceof Notification_TemperatureEvent) {
            // TEMPERATURE_ALARM_EVENT is followed by three values: Cause, STM32Temp and
            // RadioPATemp.
            LOGGER.log(Level.INFO,"Notification_TemperatureEvent Cause " + ((Notification_TemperatureEvent) ziotcNotificationObject).Cause);
            LOGGER.log(Level.INFO,"Notification_TemperatureEvent STM32Temp "+((Notification_TemperatureEvent) ziotcNotificationObject).STM32Temp);
            LOGGER.log(Level.INFO,"Notification_TemperatureEvent RadioPATemp "+((Notification_TemperatureEvent) ziotcNotificationObject).RadioPATemp);

            try {
                responseEventMessages.put(RFID_EVENT_TYPE.TEMPERATURE_ALARM_EVENT);
                responseEventMessages.put(((Notification_TemperatureEvent) ziotcNotificationObject).Cause);
                responseEventMessages.put(((Notification_TemperatureEvent) ziotcNotificationObject).STM32Temp);
                responseEventMessages.put(((Notification_TemperatureEvent) ziotcNotificationObject).RadioPATemp);
            } catch (InterruptedException e) {

            }

        }
        else if(ziotcNotificationObject instanceof Notification_WPAEvent) {
            LOGGER.log(Level.INFO,"Notification_WPAEvent"+((Notification_WPAEvent) ziotcNotificationObject).Type);
            try {
                // WPA_EVENT is always followed by two values, Type and ssid, each "" when null.
                responseEventMessages.put(RFID_EVENT_TYPE.WPA_EVENT);
                responseEventMessages.put(((Notification_WPAEvent) ziotcNotificationObject).Type!=null ? ((Notification_WPAEvent) ziotcNotificationObject).Type : "");
                responseEventMessages.put(((Notification_WPAEvent) ziotcNotificationObject).ssid!=null ? ((Notification_WPAEvent) ziotcNotificationObject).ssid : "");
            } catch (InterruptedException e) {
                if(e !=null)LOGGER.log(Level.INFO, e.getMessage());
            }
        }
        else if(ziotcNotificationObject instanceof Notification_InfoEvent) {
            // INFO_EVENT carries a single value, Cause.
            LOGGER.log(Level.INFO,"Notification_InfoEvent"+((Notification_InfoEvent) ziotcNotificationObject).Cause);

            try {
                responseEventMessages.put(RFID_EVENT_TYPE.INFO_EVENT);
                responseEventMessages.put(((Notification_InfoEvent) ziotcNotificationObject).Cause);

            } catch (InterruptedException e) {

            }
        }
        else if(ziotcNotificationObject instanceof Notification_CradleEvent) {
            // CRADLE_EVENT is followed by Cause and then onCradle, although only onCradle is
            // logged.
            LOGGER.log(Level.INFO,"Notification_CradleEvent"+((Notification_CradleEvent) ziotcNotificationObject).onCradle);
            try {
                responseEventMessages.put(RFID_EVENT_TYPE.CRADLE_EVENT);
                responseEventMessages.put(((Notification_CradleEvent) ziotcNotificationObject).Cause);
                responseEventMessages.put(((Notification_CradleEvent) ziotcNotificationObject).onCradle);
            } catch (InterruptedException e) {
                if(e !=null)LOGGER.log(Level.INFO, e.getMessage());
            }
        }

    }

    /**
     * A set-mode reply carries no payload, so only its status is passed back to the waiting
     * caller.
     */
    private void handleSetModeRespose(JSONObject ziotccResponse) {
        Response_Status responseStatus  = Response_Status.FromJSON(ziotccResponse);
        try {
            responseStatusMessages.put(responseStatus);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
    /**
     * The set-region reply only reports success or failure; the cached regulatory config is left
     * unchanged.
     */
    private void handleSetRegulatoryResponse(JSONObject ziotccResponse) {
        Response_Status responseStatus  = Response_Status.FromJSON(ziotccResponse);
        try {
            responseStatusMessages.put(responseStatus);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private void handleCustomInitRespose(JSONObject ziotccResponse) {

    }

    private void handleGetModeRespose(JSONObject ziotccResponse) {
       // The mode is parsed before the status is queued, so a caller that takes the status can
       // read getResponseReaderMode and see this reply's value. It is stored whether or not the
       // status is "200".
       mResponseReaderMode   = Response_ReaderMode.FromJson(ziotccResponse);
       Response_Status responseStatus  = Response_Status.FromJSON(ziotccResponse);
        try {
            responseStatusMessages.put(responseStatus);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
    private void handleGetCableLossCompensation(JSONObject ziotccResponse) {
        // Parsing comes before the put for the same reason: the status a caller takes always
        // follows the updated mCableLoss.
        mCableLoss   = Response_GetCableLoss.FromJson(ziotccResponse);
        Response_Status responseStatus  = Response_Status.FromJSON(ziotccResponse);
        try {
            responseStatusMessages.put(responseStatus);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private void handleUpdateFirmware(JSONObject ziotccResponse) {

        // Progress for a firmware update arrives later as FIRMWARE_UPDATE_EVENT notifications;
        // this reply only acknowledges the command.
        Response_Status responseStatus  = Response_Status.FromJSON(ziotccResponse);
        try {
            responseStatusMessages.put(responseStatus);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Returns null until a get-mode reply has been parsed.
     */
    public Response_ReaderMode getResponseReaderMode() {
        return mResponseReaderMode;
    }
    /**
     * The status LED blinks for every plain read report. When access operations are present it
     * blinks only if the first operation reports ACCESS_SUCCESS. For example, a write whose first
     * result is not ACCESS_SUCCESS produces no blink, though the report is still queued.
     */
    private void handleTagDataResponse(JSONObject ziotccResponse) {
        Response_TagData tagData  = Response_TagData.FromJson(ziotccResponse);

        if(tagData.tagAcessOprations !=null)
        {

            ACCESS_OPERATION_STATUS tagOperStatus = ACCESS_OPERATION_STATUS.GetAccessOperationStatusValue(tagData.tagAcessOprations[0].operationStatus);
            if (tagOperStatus==ACCESS_OPERATION_STATUS.ACCESS_SUCCESS) {
                ProtocolZIOTC.statusLedBlink();
            }
        }
        else
        {
            ProtocolZIOTC.statusLedBlink();

        }



        try {

            // Any pending synchronous read or access operation takes the report, so it is routed
            // to the single-access queue, where the waiting call expects it, instead of the
            // inventory queue.
            if(ProtocolZIOTC.syncReadWait) {
                ProtocolZIOTC.singleAccesstagdataQ.put(tagData);
            }
            else if(ProtocolZIOTC.syncWriteWait || ProtocolZIOTC.syncLockWait || ProtocolZIOTC.syncKillWait || ProtocolZIOTC.syncBlockWriteWait ||
                    ProtocolZIOTC.syncBlockEraseWait || ProtocolZIOTC.syncBlockPermaLockWait)
                ProtocolZIOTC.singleAccesstagdataQ.put(tagData);
            else {
                // TAG_READ_EVENT is added only if none is already waiting. For example, three
                // reports that arrive before the consumer runs leave three entries in tagdataQ but
                // one TAG_READ_EVENT, so the consumer should drain tagdataQ fully each time.
                tagdataQ.put(tagData);
                if(!responseEventMessages.contains(RFID_EVENT_TYPE.TAG_READ_EVENT))
                responseEventMessages.put(RFID_EVENT_TYPE.TAG_READ_EVENT);
            }
        } catch (InterruptedException e) {
            // An interrupt here is only logged, and that tag report is lost without an event being
            // raised.
            IRFIDLogger logger = IRFIDLogger.getLogger("ZIOTCHelper");
            logger.log(Level.WARNING, "ASCIIHelper: Interrupted Exception occurred in handleTagData", e);
            if(e !=null)logger.log(Level.INFO, e.getMessage());
        }
    }

    /**
     * Status is compared as the string "200". The region list is replaced before the status is
     * put, so a caller that receives a "200" status reads the fresh list. A non-"200" status is
     * still queued and leaves the old list in place.
     */
    private void handleGetAllSupportedRegionsResponse(JSONObject ziotccResponse) {
            Response_Status responseStatus  = Response_Status.FromJSON(ziotccResponse);
            if(responseStatus.Status.equals("200")) {
                Response_SupportedRegions response_supportedRegions = Response_SupportedRegions.FromJson(ziotccResponse);
                supportedRegions = new ArrayList<>(response_supportedRegions.supportedRegion);
            }
            try {
                responseStatusMessages.put(responseStatus);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }

    }

    /**
     * On success the region configuration replaces regulatoryConfigResponse. The status is queued
     * in both cases so the caller can tell whether the cache changed.
     */
    private void handleGetRegionResponse(JSONObject ziotccResponse) {
        Response_Status responseStatus  = Response_Status.FromJSON(ziotccResponse);
        if(responseStatus.Status.equals("200")) {
            regulatoryConfigResponse = Response_RegulatoryConfig.FromJson(ziotccResponse);
        }
        try {
            responseStatusMessages.put(responseStatus);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }

    }
    /**
     * Uses StandardFromJson but stores into the same regulatoryConfigResponse field as the
     * get-region handler, replacing whatever that handler left.
     */
    private void handleGetSupportedStandardList(JSONObject ziotccResponse) {
        Response_Status responseStatus  = Response_Status.FromJSON(ziotccResponse);
        if(responseStatus.Status.equals("200")) {
            regulatoryConfigResponse = Response_RegulatoryConfig.StandardFromJson(ziotccResponse);
        }
        try {
            responseStatusMessages.put(responseStatus);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }

    }


    /**
     * On "200" the reader-status map is copied into the static cache before the status is released
     * to the waiting caller.
     */
    private void handleGetReaderStatusResponse(JSONObject ziotccResponse) {
        Response_Status responseStatus  = Response_Status.FromJSON(ziotccResponse);
        if(responseStatus.Status.equals("200")) {
            Response_ReaderStatus response_readerStatus = Response_ReaderStatus.FromJson(ziotccResponse);
             readerStatus = new HashMap<>(response_readerStatus.readerStatus);
        }
        try {
            responseStatusMessages.put(responseStatus);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * The network-status map is copied into the static cache on "200"; on any other status the
     * previous map is kept.
     */
    private void handleGetNetworkConfigResponse(JSONObject ziotccResponse) {
        Response_Status responseStatus  = Response_Status.FromJSON(ziotccResponse);
        if(responseStatus.Status.equals("200")) {
            Response_NetworkStatus response_networkstatus = Response_NetworkStatus.FromJson(ziotccResponse);
            networkStatusResponse = new HashMap<>(response_networkstatus.networkStatus);
        }
        try {
            responseStatusMessages.put(responseStatus);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * On "200" the list ends with one element, the parsed Response_SupportedLinkProfiles object,
     * rather than one element per profile.
     */
    private void handleGetSupportedLinkprofilesResponse(JSONObject ziotccResponse) {
        Response_Status responseStatus  = Response_Status.FromJSON(ziotccResponse);
        if(responseStatus.Status.equals("200")) {
            Response_SupportedLinkProfiles linkProfiles = Response_SupportedLinkProfiles.FromJson(ziotccResponse);
            // Profiles from the latest successful request replace any earlier entries in this
            // static list shared across instances.
            linkedProfiles.clear();
            linkedProfiles.add(linkProfiles);
        }
        try {
            responseStatusMessages.put(responseStatus);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private void handleGetVersionResponse(JSONObject ziotccResponse) {


        Response_Status responseStatus  = Response_Status.FromJSON(ziotccResponse);
        if(responseStatus.Status.equals("200")) {
            Response_VersionInfo versionInfo  = Response_VersionInfo.FromJson(ziotccResponse);
            // The local variable hides the static field of the same name, so the class-qualified
            // name is needed to write the cache.
            ZIOTCHelper.versionInfo = new HashMap<>(versionInfo.versionInfo);
        }
        try {
            responseStatusMessages.put(responseStatus);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The parsed connection details are kept only on success, and the status is always queued so
     * the caller's login wait finishes either way.
     */
    private void handleConnectResponse(JSONObject ziotccResponse) {
        Response_Status responseStatus  = Response_Status.FromJSON(ziotccResponse);
        if(responseStatus.Status.equals("200")) {
            Response_Connect responseConnect = Response_Connect.FromJson(ziotccResponse);
            mResponseConnect = responseConnect;
        }
        try {
            responseStatusMessages.put(responseStatus);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * The local variable hides the static field, so the class-qualified assignment on the next
     * line is what updates the shared cache. The state is stored before the status is queued.
     */
    private void handleGpiStateResponse(JSONObject ziotccResponse) {
        Response_GpiState responseGpiState = Response_GpiState.FromJson(ziotccResponse);
         ZIOTCHelper.responseGpiState = responseGpiState;
        Response_Status responseStatus  = Response_Status.FromJSON(ziotccResponse);
        try {
            responseStatusMessages.put(responseStatus);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private void handleGetGpoStateResponse(JSONObject ziotccResponse) {
        // Writes to the Android log directly rather than through LOGGER.
        Log.d("ZIOTCHelper", "handleGetGpoStateResponse");

        Response_Status responseStatus  = Response_Status.FromJSON(ziotccResponse);
        if(responseStatus.Status.equals("200")) {
            Response_GpoState gpoState = Response_GpoState.FromJson(ziotccResponse);
            // Stored before the status is put, so a caller that takes a "200" status reads this
            // GPO state.
            responseGpoState = gpoState;
        }
        try {
            responseStatusMessages.put(responseStatus);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
    /**
     * Like the other put-based handlers, an interrupt here is rethrown as a RuntimeException that
     * run does not catch, which ends the reader thread.
     */
    private void handleSetGpoStateResponse(JSONObject ziotccResponse) {

        Response_Status responseStatus  = Response_Status.FromJSON(ziotccResponse);
        try {
            responseStatusMessages.put(responseStatus);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
