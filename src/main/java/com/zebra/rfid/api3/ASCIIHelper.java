/*
 * Runs a background thread that takes raw ASCII lines from a string queue, parses each with
 * ASCIIProcessor.getReplyMsg using the last metadata line seen, and dispatches the result by
 * message type. Command echoes update cached static configuration and are forwarded to the status
 * queue. Metadata lines become status responses that are either sent at once or held until an
 * empty line flushes them. Response messages are stored in static fields, maps and lists, or
 * pushed onto the tag-data and wifi queues. Notifications become an event marker followed by fixed
 * payload values on the event queue.
 */
package com.zebra.rfid.api3;

import com.zebra.ASCII_SDK.ASCIIProcessor;
import com.zebra.ASCII_SDK.Command_SetAntennaConfiguration;
import com.zebra.ASCII_SDK.Command_SetQueryParams;
import com.zebra.ASCII_SDK.Command_SetRegulatory;
import com.zebra.ASCII_SDK.Command_SetReportConfig;
import com.zebra.ASCII_SDK.Command_SetSelectRecords;
import com.zebra.ASCII_SDK.Command_SetStartTrigger;
import com.zebra.ASCII_SDK.Command_SetStopTrigger;
import com.zebra.ASCII_SDK.IMsg;
import com.zebra.ASCII_SDK.MetaData;
import com.zebra.ASCII_SDK.Notification;
import com.zebra.ASCII_SDK.Notification_BatchModeEvent;
import com.zebra.ASCII_SDK.Notification_BatteryEvent;
import com.zebra.ASCII_SDK.Notification_CradleEvent;
import com.zebra.ASCII_SDK.Notification_InfoEvent;
import com.zebra.ASCII_SDK.Notification_OperEndSummary;
import com.zebra.ASCII_SDK.Notification_PowerEvent;
import com.zebra.ASCII_SDK.Notification_StartOperation;
import com.zebra.ASCII_SDK.Notification_StopOperation;
import com.zebra.ASCII_SDK.Notification_TemperatureEvent;
import com.zebra.ASCII_SDK.Notification_TriggerEvent;
import com.zebra.ASCII_SDK.Notification_WPAEvent;
import com.zebra.ASCII_SDK.Param_ReportConfig;
import com.zebra.ASCII_SDK.Param_SelectRecord;
import com.zebra.ASCII_SDK.RESPONSE_TYPE;
import com.zebra.ASCII_SDK.ResponseMsg;
import com.zebra.ASCII_SDK.Response_AttributeInfo;
import com.zebra.ASCII_SDK.Response_BatteryStats;
import com.zebra.ASCII_SDK.Response_Capabilities;
import com.zebra.ASCII_SDK.Response_ChargeTerminal;
import com.zebra.ASCII_SDK.Response_CradleStatus;
import com.zebra.ASCII_SDK.Response_NetworkStatus;
import com.zebra.ASCII_SDK.Response_ReaderBatteryHealth;
import com.zebra.ASCII_SDK.Response_ReaderFriendlyName;
import com.zebra.ASCII_SDK.Response_ReaderPowerState;
import com.zebra.ASCII_SDK.Response_RegulatoryConfig;
import com.zebra.ASCII_SDK.Response_Status;
import com.zebra.ASCII_SDK.Response_SupportedLinkProfiles;
import com.zebra.ASCII_SDK.Response_SupportedRegions;
import com.zebra.ASCII_SDK.Response_TagData;
import com.zebra.ASCII_SDK.Response_TagProximityPercent;
import com.zebra.ASCII_SDK.Response_VersionInfo;
import com.zebra.ASCII_SDK.Response_WPACertificates;
import com.zebra.ASCII_SDK.Response_WPAListBSS;
import com.zebra.ASCII_SDK.Response_WPAScan;
import com.zebra.ASCII_SDK.Response_WPAStatus;
import com.zebra.ASCII_SDK.Response_WifiConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.logging.Level;

import static com.zebra.ASCII_SDK.ASCIIProcessor.LOGGER;

/**
 * Each instance owns one receive thread, started by the constructor. Most of the state it fills is
 * static, so it is shared by every instance and read elsewhere in the package.
 */
class ASCIIHelper implements Runnable {

    /**
     * Raw reader lines consumed by run; take blocks the helper thread until a line arrives.
     */
    private BlockingQueue<String> queue;
    /**
     * Receives every command echo and every status response, in the order the lines were
     * processed.
     */
    BlockingQueue<IMsg> responseStatusMessages;
    /**
     * Holds mixed objects: each RFID_EVENT_TYPE marker is followed by a fixed number of payload
     * values, so a consumer must read exactly that many items after each marker to stay aligned.
     */
    BlockingQueue<Object> responseEventMessages;
    /**
     * Receives both Response_TagData and Response_TagProximityPercent objects in normal,
     * non-synchronous operation.
     */
    BlockingQueue<ResponseMsg> tagdataQ;
    /**
     * Receives WPA scan results; a SCAN_DATA_EVENT marker on the event queue signals that this
     * queue has data.
     */
    BlockingQueue<Object> wifiResponseQueue;
    /**
     * Last METADATA message, passed to the parser for every later line; null until the first
     * metadata line arrives.
     */
    private MetaData metaData;
    /**
     * Status built from a metadata line and held until an empty input line flushes it; null when
     * nothing is pending.
     */
    private Response_Status lastResponse;

    public ASCIIHelper(BlockingQueue<String> queue, BlockingQueue<IMsg> responseStatusMessages, BlockingQueue<Object> responseEventMessages, BlockingQueue<ResponseMsg> tagdataQ, BlockingQueue<Object> wifiResponseQueue) {
        this.queue = queue;
        this.responseStatusMessages = responseStatusMessages;
        this.responseEventMessages = responseEventMessages;
        this.tagdataQ = tagdataQ;
        this.wifiResponseQueue = wifiResponseQueue;
        // The fields above are assigned before start, so Thread.start makes them visible to the
        // new thread. The thread begins consuming lines before the constructor returns.
        new Thread(this).start();
    }

    /**
     * Cached from the last antenna-configuration command echo; -1 and the empty string mean no
     * echo has been seen yet.
     */
    private static volatile int antennaLinkProfileIndex = -1;
    private static volatile String antennaPowerLevel = "";

    /**
     * Cached from the last query-parameters echo as enum ordinals or counts; -1 means no echo has
     * been seen yet.
     */
    private static volatile int singlSession = -1;
    private static volatile int singlTag = -1;
    private static volatile int singlInvState = -1;
    /**
     * Replaced by the report configuration of each report-config command echo.
     */
    static Param_ReportConfig reportConfig;
    /**
     * Region and enabled-channel strings, taken from the last regulatory command echo.
     */
    private static String selected_Region;
    private static String enabled_Channels;
    private static String accessControlTag;
    /**
     * Latest reader friendly name and cradle status; each new response overwrites the previous
     * one.
     */
    static Response_ReaderFriendlyName response_readerFriendlyName;
    static Response_CradleStatus response_cradleStatus;

    private static volatile String startTrigger = "";
    private static volatile String stopTrigger = "";
    /**
     * Select flag from the query-parameters echo; -1 until one arrives.
     */
    private static volatile int singlSLFlag = -1;
    private static volatile String beeperVolume = "0";
    private static volatile boolean beeperEnabled = false;
    /**
     * Static holders for the latest response of each kind. The instance handlers below write them
     * through this, so the last response from any instance wins.
     */
    static Response_RegulatoryConfig regulatoryConfigResponse;
    static Response_ReaderBatteryHealth response_readerBatteryHealth;
    static Response_ReaderPowerState responseReaderPowerState;
    static Response_ChargeTerminal chargerTerminalResponse;
    static Response_WifiConfig wifiConfigResponse;


    /**
     * Always returns null; the result is the side effect on the queues and static state. An empty
     * line with a pending status flushes that status through HandleResponseMessages. Any other
     * line, including an empty one when nothing is pending, is parsed and dispatched by message
     * type.
     */
    public Object GetReplyDetails(String input) {

        LOGGER.log(Level.INFO, "ASCIIHelper: GetReplyDetails =" + input + "lastResponse = " + lastResponse);
        if (input.isEmpty() && lastResponse != null) {
            HandleResponseMessages(lastResponse);
            // Cleared so that a second empty line does not send the same status again.
            lastResponse = null;
            return null;

        } else {
            IMsg msg;

            try {
                // Parsing depends on the previous metadata line, so lines must be processed in
                // arrival order on this one thread.
                msg = ASCIIProcessor.getReplyMsg(input, metaData);
            } catch (RuntimeException r) {
                return null;
            }
            if (msg != null) {
                LOGGER.log(Level.INFO, "GetReplyDetails " + input + " msg.getMsgType " + msg.getMsgType());
                switch (msg.getMsgType()) {
                    case COMMAND:
                        configurationsFromReader(msg);
                        break;
                    case METADATA:
                        // The metadata is replaced even for the response types reported at once
                        // below, and it is used for parsing the lines that follow.
                        metaData = (MetaData) msg;
                        // Tag data, proximity and scan statuses are reported at once; others wait for an empty line
                        lastResponse = Response_Status.FromString(input);
                        // For every other response type the status stays in lastResponse and
                        // replaces any status still pending.
                        if (metaData.getResponseType() == RESPONSE_TYPE.TAGDATA || metaData.getResponseType() == RESPONSE_TYPE.TAGPROXIMITYPERCENT ||
                                metaData.getResponseType() == RESPONSE_TYPE.WPACONFIG_SCAN) {
                            // Sent straight to the status queue, without going through
                            // HandleResponseMessages.
                            handleStatusResponse(lastResponse);
                            lastResponse = null;
                        }
                        break;
                    case RESPONSE_MSG:
                        HandleResponseMessages((ResponseMsg) msg);
                        break;
                    case NOTIFICATION:
                        HandleNotifications((Notification) msg);
                        break;
                    default:
                        break;
                }
            }
            return null;
        }
    }

    /**
     * Maps each notification class to an event marker followed by its payload values, in fixed
     * order. Start and stop carry no values, batch and info carry one, trigger, WPA and cradle
     * carry two, operation summary, temperature and battery carry three, and power carries four.
     * Notification classes not listed here are ignored.
     */
    private void HandleNotifications(Notification notification) {
        if (notification instanceof Notification_StartOperation) {
            LOGGER.log(Level.INFO, "Notification_StartOperation");
            try {
                // put blocks if the event queue is bounded and full, which stalls all line
                // processing on this thread.
                responseEventMessages.put(RFID_EVENT_TYPE.INVENTORY_START_EVENT);
            } catch (InterruptedException e) {
                if (e != null) {
                    LOGGER.log(Level.INFO, e.getMessage());
                }
            }
        } else if (notification instanceof Notification_StopOperation) {
            LOGGER.log(Level.INFO, "Notification_StopOperation");
            try {
                responseEventMessages.put(RFID_EVENT_TYPE.INVENTORY_STOP_EVENT);
            } catch (InterruptedException e) {
                if (e != null) {
                    LOGGER.log(Level.INFO, e.getMessage());
                }
            }
        } else if (notification instanceof Notification_TriggerEvent) {
            LOGGER.log(Level.INFO, "Notification_TriggerEvent " + ((Notification_TriggerEvent) notification).TriggerValue);
            try {
                // The consumer reads the marker, then the trigger value, then the trigger type.
                responseEventMessages.put(RFID_EVENT_TYPE.HANDHELD_TRIGGER_EVENT);
                responseEventMessages.put(((Notification_TriggerEvent) notification).TriggerValue);
                responseEventMessages.put(((Notification_TriggerEvent) notification).TriggerType);
            } catch (InterruptedException e) {
                if (e != null) {
                    LOGGER.log(Level.INFO, e.getMessage());
                }
            }
        } else if (notification instanceof Notification_OperEndSummary) {
            LOGGER.log(Level.INFO, "Notification_OperEndSummary TotalRounds: " + ((Notification_OperEndSummary) notification).TotalRounds);
            LOGGER.log(Level.INFO, "Notification_OperEndSummary TotalTags: " + ((Notification_OperEndSummary) notification).TotalTags);
            LOGGER.log(Level.INFO, "Notification_OperEndSummary TotalTimeuS: " + ((Notification_OperEndSummary) notification).TotalTimeuS);
            try {
                // Payload order is total rounds, total tags, then total time in microseconds.
                responseEventMessages.put(RFID_EVENT_TYPE.OPERATION_END_SUMMARY_EVENT);
                responseEventMessages.put(((Notification_OperEndSummary) notification).TotalRounds);
                responseEventMessages.put(((Notification_OperEndSummary) notification).TotalTags);
                responseEventMessages.put(((Notification_OperEndSummary) notification).TotalTimeuS);
            } catch (InterruptedException e) {
                if (e != null) {
                    LOGGER.log(Level.INFO, e.getMessage());
                }
            }
        } else if (notification instanceof Notification_BatchModeEvent) {
            // Set to true on every batch-mode notification; this class never sets it back to
            // false.
            BatchModeRunning = true;
            LOGGER.log(Level.INFO, "Notification_BatchModeEvent" + ((Notification_BatchModeEvent) notification).Repeat);
            try {
                responseEventMessages.put(RFID_EVENT_TYPE.BATCH_MODE_EVENT);
                responseEventMessages.put(((Notification_BatchModeEvent) notification).Repeat);
            } catch (InterruptedException e) {
                if (e != null) {
                    LOGGER.log(Level.INFO, e.getMessage());
                }
            }
        } else if (notification instanceof Notification_PowerEvent) {
            LOGGER.log(Level.INFO, "Notification_PowerEvent Cause " + ((Notification_PowerEvent) notification).Cause);
            LOGGER.log(Level.INFO, "Notification_PowerEvent Voltage " + ((Notification_PowerEvent) notification).Voltage);
            LOGGER.log(Level.INFO, "Notification_PowerEvent Current " + ((Notification_PowerEvent) notification).Current);
            LOGGER.log(Level.INFO, "Notification_PowerEvent Power " + ((Notification_PowerEvent) notification).Power);
            try {
                // Payload order is cause, voltage, current, then power.
                responseEventMessages.put(RFID_EVENT_TYPE.POWER_EVENT);
                responseEventMessages.put(((Notification_PowerEvent) notification).Cause);
                responseEventMessages.put(((Notification_PowerEvent) notification).Voltage);
                responseEventMessages.put(((Notification_PowerEvent) notification).Current);
                responseEventMessages.put(((Notification_PowerEvent) notification).Power);
            } catch (InterruptedException e) {
                if (e != null) {
                    LOGGER.log(Level.INFO, e.getMessage());
                }
            }
        } else if (notification instanceof Notification_TemperatureEvent) {
            LOGGER.log(Level.INFO, "Notification_TemperatureEvent Cause " + ((Notification_TemperatureEvent) notification).Cause);
            LOGGER.log(Level.INFO, "Notification_TemperatureEvent STM32Temp " + ((Notification_TemperatureEvent) notification).STM32Temp);
            LOGGER.log(Level.INFO, "Notification_TemperatureEvent RadioPATemp " + ((Notification_TemperatureEvent) notification).RadioPATemp);
            try {
                // Payload order is cause, STM32 temperature, then radio PA temperature.
                responseEventMessages.put(RFID_EVENT_TYPE.TEMPERATURE_ALARM_EVENT);
                responseEventMessages.put(((Notification_TemperatureEvent) notification).Cause);
                responseEventMessages.put(((Notification_TemperatureEvent) notification).STM32Temp);
                responseEventMessages.put(((Notification_TemperatureEvent) notification).RadioPATemp);
            } catch (InterruptedException e) {
                if (e != null) {
                    LOGGER.log(Level.INFO, e.getMessage());
                }
            }
        } else if (notification instanceof Notification_BatteryEvent) {
            try {
                // Payload order is cause, level, then charging state.
                responseEventMessages.put(RFID_EVENT_TYPE.BATTERY_EVENT);
                responseEventMessages.put(((Notification_BatteryEvent) notification).Cause);
                responseEventMessages.put(((Notification_BatteryEvent) notification).Level);
                responseEventMessages.put(((Notification_BatteryEvent) notification).Charging);

            } catch (InterruptedException e) {
                if (e != null) {
                    LOGGER.log(Level.INFO, e.getMessage());
                }
            }
        } else if (notification instanceof Notification_WPAEvent) {
            LOGGER.log(Level.INFO, "Notification_WPAEvent" + ((Notification_WPAEvent) notification).Type);
            try {
                responseEventMessages.put(RFID_EVENT_TYPE.WPA_EVENT);
                // A WPA event is always followed by two values, Type and ssid, each "" when null.
                responseEventMessages.put(((Notification_WPAEvent) notification).Type != null ? ((Notification_WPAEvent) notification).Type : "");
                responseEventMessages.put(((Notification_WPAEvent) notification).ssid != null ? ((Notification_WPAEvent) notification).ssid : "");
            } catch (InterruptedException e) {
                if (e != null) {
                    LOGGER.log(Level.INFO, e.getMessage());
                }
            }
        } else if (notification instanceof Notification_InfoEvent) {
            LOGGER.log(Level.INFO, "Notification_InfoEvent" + ((Notification_InfoEvent) notification).Cause);
            try {
                // Payload is the single cause value.
                responseEventMessages.put(RFID_EVENT_TYPE.INFO_EVENT);
                responseEventMessages.put(((Notification_InfoEvent) notification).Cause);
            } catch (InterruptedException e) {
            }
        } else if (notification instanceof Notification_CradleEvent) {
            LOGGER.log(Level.INFO, "Notification_CradleEvent" + ((Notification_CradleEvent) notification).onCradle);
            try {
                // Payload order is cause, then the on-cradle flag.
                responseEventMessages.put(RFID_EVENT_TYPE.CRADLE_EVENT);
                responseEventMessages.put(((Notification_CradleEvent) notification).Cause);
                responseEventMessages.put(((Notification_CradleEvent) notification).onCradle);
            } catch (InterruptedException e) {
                if (e != null) {
                    LOGGER.log(Level.INFO, e.getMessage());
                }
            }
        }
    }

    /**
     * Routes a parsed response to its handler by response type and casts it to the matching class.
     * Response types without a case are dropped. The method is reached both from a parsed
     * RESPONSE_MSG line and when GetReplyDetails flushes a pending status.
     */
    public void HandleResponseMessages(ResponseMsg response) {
        LOGGER.log(Level.INFO, "ASCIIHelper: HandleResponseMessages + " + response.getResponseType());
        switch (response.getResponseType()) {
            case STATUS:
                // Status responses end up on the status queue through responseDataReceived.
                handleStatusResponse((Response_Status) response);
                break;

            case TAGDATA:
                handleTagData((Response_TagData) response);
                break;
            case SUPPORTEDREGIONS:
                handleSupportedRegionsResponse(response);
                break;
            case REGULATORYCONFIG:
                handleRegulatoryConfigResponse((Response_RegulatoryConfig) response);
                break;
            case SUPPORTEDLINKPROFILES:
                handleLinkProfilesResponse(response);
                break;
            case VERSIONINFO:
                handleVersionInfoResponse((Response_VersionInfo) response);
                break;
            case TAGPROXIMITYPERCENT:
                handleLocateTagResponse((Response_TagProximityPercent) response);
                break;
            case CAPABILITIES:
                handleCapabilitiesResponse((Response_Capabilities) response);
                break;
            case ATTRIBUTEINFO:
                handleAttributeInfoResponse((Response_AttributeInfo) response);
                break;
            case WPACONFIG_BSSLIST:
                handleWpaBssListResponse((Response_WPAListBSS) response);
                break;
            case WPACONFIG_STATUS:
                handleWpaWifiStatusResponse((Response_WPAStatus) response);
                break;
            case WPACONFIG_SCAN:
                handleWPAScanResponse((Response_WPAScan) response);
                break;
            case WPA_CERTIFICATES:
                handleWPACertificatesResponse((Response_WPACertificates) response);
                break;
            case NETWORKSTATUS:
                handleNetworkStatusResponse((Response_NetworkStatus) response);
                break;
            case WIFICONFIG:
                handleWifiConfigStatusResponse((Response_WifiConfig) response);
                break;
            case CHARGETERMINAL:
                handleChargeTerminalStatusResponse((Response_ChargeTerminal) response);
                break;
            case READERFRIENDLYNAME:
                handleReaderFriendlyName((Response_ReaderFriendlyName) response);
                break;
            case CRADLESTATUS:
                handleCradleStatus((Response_CradleStatus) response);
                break;
            case READERPOWERSTATE:
                handleReaderPowerStateResponse((Response_ReaderPowerState) response);
                break;
            case READERBATTERYHEALTH:
                handleReaderBatteryHealth((Response_ReaderBatteryHealth) response);
                break;
            case BATTERYSTATS:
                handleBatteryStatsResponse((Response_BatteryStats) response);
                break;
        }
    }

    /**
     * Four pre-filter slots; every select-records command echo clears all four.
     */
    private static PreFilters[] preFilters = new PreFilters[4];
    static Command_SetStartTrigger command_setStartTrigger;
    static Command_SetStopTrigger command_setStopTrigger;

    /**
     * Updates the cached static configuration from the command echoes it recognises. It then
     * forwards every command, recognised or not, to the status queue, so waiters on that queue see
     * each echo after the cache has been updated.
     */
    public void configurationsFromReader(IMsg msg) {
      if(msg instanceof Command_SetAntennaConfiguration) {
                Command_SetAntennaConfiguration antennaConfiguration = (Command_SetAntennaConfiguration)msg;
                antennaLinkProfileIndex = antennaConfiguration.getLinkProfileIndex();
                // The power is cast to int, dropping any fraction, and suffixed with " dbm", so a
                // power of 27.5 would be stored as "27 dbm".
                antennaPowerLevel = (int) antennaConfiguration.getPower()+ " dbm";
            }else if(msg instanceof Command_SetQueryParams) {
                Command_SetQueryParams obj= (Command_SetQueryParams)msg;
                // Session, target and select are stored as their enum ordinal values; population
                // is stored as given.
                singlSession = obj.getQuerySession().getEnumValue();
                singlTag = obj.getPopulation();
                singlInvState = obj.getQueryTarget().getEnumValue();
                singlSLFlag = obj.getQuerySelect().getEnumValue();
            }else if(msg instanceof Command_SetStartTrigger) {
                command_setStartTrigger = (Command_SetStartTrigger)msg;
            }
            else if(msg instanceof Command_SetStopTrigger) {
                command_setStopTrigger = (Command_SetStopTrigger)msg;
            }else if(msg instanceof Command_SetReportConfig) {
                reportConfig = ((Command_SetReportConfig)msg).ReportConfig;
            }else if(msg instanceof Command_SetRegulatory) {
                Command_SetRegulatory obj = (Command_SetRegulatory)msg;
                selected_Region = obj.getregion();
                enabled_Channels = obj.getenabledchannels();
            }else if (msg instanceof Command_SetSelectRecords ){
                // All slots are cleared before the new records are examined.
                preFilters[0] = null; preFilters[1] = null; preFilters[2] = null; preFilters[3] = null;
                Command_SetSelectRecords obj = (Command_SetSelectRecords)msg;

                if(obj.SelectRecord != null ) {
                    int length = obj.SelectRecord.length;
                    for (int index =0;index < length;index++){
                        Param_SelectRecord selectRecord = obj.SelectRecord[index];
                        if ( selectRecord.getMatchPattern() == null || selectRecord.getMatchPattern().length == 0){
                            preFilters[index] = null;
                        }

                    }
                }

            }

      // Runs for every command message, so the status queue receives one entry per echo.
      responseDataReceived(msg);
    }

    /**
     * Overwrites the shared static health response; only the latest one is kept.
     */
    private void handleReaderBatteryHealth(Response_ReaderBatteryHealth response_readerBatteryHealth) {
        this.response_readerBatteryHealth = response_readerBatteryHealth;
    }

    /**
     * Keeps only the latest wifi configuration response.
     */
    private void handleWifiConfigStatusResponse(Response_WifiConfig response) {
        this.wifiConfigResponse = response;
    }

    /**
     * Keeps only the latest power-state response.
     */
    private void handleReaderPowerStateResponse(Response_ReaderPowerState readerPowerState) {
        this.responseReaderPowerState = readerPowerState;
    }

    /**
     * Keeps only the latest charge-terminal response.
     */
    private void handleChargeTerminalStatusResponse(Response_ChargeTerminal response) {
        this.chargerTerminalResponse = response;
    }

    /**
     * Latest attribute-info response, overwritten by each new one.
     */
    static Response_AttributeInfo attrInfo;

    private void handleAttributeInfoResponse(Response_AttributeInfo response) {
        this.attrInfo = response;
    }

    /**
     * Each scan result goes to the wifi queue, but a SCAN_DATA_EVENT marker is added only when
     * none is already waiting. Several results can therefore share one marker, and the consumer
     * should drain the wifi queue on each marker.
     */
    private void handleWPAScanResponse(Response_WPAScan response) {
        try {
            wifiResponseQueue.put(response);
            if (!responseEventMessages.contains(RFID_EVENT_TYPE.SCAN_DATA_EVENT)) {
                responseEventMessages.put(RFID_EVENT_TYPE.SCAN_DATA_EVENT);
            }
        } catch (InterruptedException e) {
            LOGGER.log(Level.WARNING, "ASCIIHelper: Interrupted Exception occurred in handleBssListResponse", e);
            if (e != null) {
                LOGGER.log(Level.INFO, e.getMessage());
            }
        }
    }

    /**
     * Lists grow by one entry per response, and maps keep one value per key, so a repeated key
     * overwrites the earlier value. This class only adds entries and never clears them.
     */
    static ArrayList<Response_SupportedLinkProfiles> linkedProfiles = new ArrayList<Response_SupportedLinkProfiles>();
    static HashMap<String, String> supportedRegions = new HashMap<String, String>();
    static HashMap<String, String> deviceVersionResponse = new HashMap<>();
    static HashMap<String, String> capabilities = new HashMap<>();
    static ArrayList<WifiProfile> wpaListProfileResponse = new ArrayList<>();
    static ArrayList<String> wpaCertificates = new ArrayList<>();
    static HashMap<String, String> wifistatusmap = new HashMap<>();
    static HashMap<String, String> NetworkStatusResponse = new HashMap<>();
    static HashMap<String, String> batteryStatsResponse = new HashMap<>();

    /**
     * Builds one WifiProfile per BSS-list line and appends it. States other than "disconnect" and
     * "connect" leave the state unset. A null state makes the String switch throw
     * NullPointerException, which run logs, and in that case no profile is added.
     */
    private void handleWpaBssListResponse(Response_WPAListBSS response) {
        WifiProfile wifiProfile = new WifiProfile();
        wifiProfile.setssid(response.ssid);
        wifiProfile.setpassword(response.password);
        switch (response.state) {
            case "disconnect":
                wifiProfile.setstate(ENUM_WIFI_STATE.STATE_DISCONNECTED);
                break;
            case "connect":
                wifiProfile.setstate(ENUM_WIFI_STATE.STATE_CONNECTED);
                break;

        }
        wifiProfile.setssid(response.ssid);
        wifiProfile.setpassword(response.password);
        wpaListProfileResponse.add(wifiProfile);
    }

    /**
     * One entry per status line, keyed by name; a repeated name overwrites the earlier value.
     */
    private void handleWpaWifiStatusResponse(Response_WPAStatus response) {
        wifistatusmap.put(response.Name, response.Value);
    }

    /**
     * Appends every certificate in the response to the shared list.
     */
    private void handleWPACertificatesResponse(Response_WPACertificates response) {
        wpaCertificates.addAll(response.wpaCertificates);
    }

    /**
     * Capabilities are keyed by name, so a repeated name keeps only its last value.
     */
    private void handleCapabilitiesResponse(Response_Capabilities response) {
        capabilities.put(response.Name, response.Value);
    }

    /**
     * Blinks the status LED when the tag carries no access operations, or when its first access
     * operation succeeded. It then routes the tag to the queue of whichever operation is waiting
     * for it.
     */
    private void handleTagData(Response_TagData tagData) {
        if (tagData.tagAcessOprations != null) {
            if (ACCESS_OPERATION_STATUS.GetAccessOperationStatusValue(tagData.tagAcessOprations[0].operationStatus) == ACCESS_OPERATION_STATUS.ACCESS_SUCCESS) {
                ProtocolASCII.statusLedBlink();
            }
        } else {
            ProtocolASCII.statusLedBlink();
        }
        try {
            // The read-wait flag is checked first, so if it is set together with a write or lock
            // flag, the tag goes to the single-access read queue.
            if (ProtocolASCII.syncReadWait) {
                ProtocolASCII.singleAccesstagdataQ.put(tagData);
            } else if (ProtocolASCII.syncWriteWait || ProtocolASCII.syncLockWait || ProtocolASCII.syncKillWait
                    || ProtocolASCII.syncBlockWriteWait || ProtocolASCII.syncBlockEraseWait || ProtocolASCII.syncBlockPermaLockWait) {
                // Write, lock, kill and block operations all share one response queue.
                ProtocolASCII.singleAccessResponseMsg.put(tagData);
            } else {
                tagdataQ.put(tagData);
                // Only one TAG_READ_EVENT marker is queued while earlier ones are still unread;
                // many tags can share it, so the consumer should drain tagdataQ on each marker.
                if (!responseEventMessages.contains(RFID_EVENT_TYPE.TAG_READ_EVENT)) {
                    responseEventMessages.put(RFID_EVENT_TYPE.TAG_READ_EVENT);
                }
            }
        } catch (InterruptedException e) {
            LOGGER.log(Level.WARNING, "ASCIIHelper: Interrupted Exception occurred in handleTagData", e);
            if (e != null) {
                LOGGER.log(Level.INFO, e.getMessage());
            }
        }
    }

    /**
     * Unlike handleTagData, this method queues a TAG_READ_EVENT marker for every proximity
     * response, without checking for one already pending.
     */
    private void handleLocateTagResponse(Response_TagProximityPercent response_tagProximityPercent) {
        try {
            tagdataQ.put(response_tagProximityPercent);
            responseEventMessages.put(RFID_EVENT_TYPE.TAG_READ_EVENT);
        } catch (InterruptedException e) {
            LOGGER.log(Level.WARNING, "ASCIIHelper: PERInterrupted Exception occurred in handleLocateTagResponse", e);
            if (e != null) {
                LOGGER.log(Level.INFO, e.getMessage());
            }
        }
    }

    /**
     * Versions are keyed by device name; a device reported twice keeps its last version.
     */
    private void handleVersionInfoResponse(Response_VersionInfo response_versionInfo) {
        deviceVersionResponse.put(response_versionInfo.Device, response_versionInfo.Version);
    }

    /**
     * Network status values are keyed by name, with the last value winning.
     */
    private void handleNetworkStatusResponse(Response_NetworkStatus response) {
        NetworkStatusResponse.put(response.Name, response.Value);
    }

    /**
     * Keeps only the latest regulatory configuration.
     */
    private void handleRegulatoryConfigResponse(Response_RegulatoryConfig regulatoryConfigResponse) {
        this.regulatoryConfigResponse = regulatoryConfigResponse;
    }

    /**
     * Maps region code to region name; a repeated code overwrites the earlier name.
     */
    private void handleSupportedRegionsResponse(ResponseMsg response) {
        Response_SupportedRegions supportedRegionsInfo = (Response_SupportedRegions) response;
        supportedRegions.put(supportedRegionsInfo.RegionCode, supportedRegionsInfo.Name);
    }

    /**
     * Public entry that puts a status onto the status queue.
     */
    public void handleStatusResponse(Response_Status response) {
        responseDataReceived(response);
    }

    /**
     * Appends each profile; nothing in this class clears the list.
     */
    public void handleLinkProfilesResponse(ResponseMsg response) {
        Response_SupportedLinkProfiles linkProfilesInfo = (Response_SupportedLinkProfiles) response;
        linkedProfiles.add(linkProfilesInfo);
    }

    private void handleReaderFriendlyName(Response_ReaderFriendlyName response) {
        this.response_readerFriendlyName = response;
    }

    private void handleCradleStatus(Response_CradleStatus response) {
        this.response_cradleStatus = response;
    }

    /**
     * Battery statistics are keyed by name, with the last value winning.
     */
    private void handleBatteryStatsResponse(Response_BatteryStats Response) {
        batteryStatsResponse.put(Response.Name, Response.Value);
    }

    static Boolean BatchModeRunning = false;

    /**
     * Single sink for the status queue, used by both command echoes and statuses. put blocks if
     * the queue is bounded and full, and an interrupt is only logged, so that message is lost.
     */
    private void responseDataReceived(IMsg response) {
        LOGGER.log(Level.INFO, "ASCIIHelper: responseDataReceived = " + response.toString());
        try {
            responseStatusMessages.put(response);
        } catch (InterruptedException e) {
            LOGGER.log(Level.WARNING, "Interrupted Exception occurred in responseDataReceived", e);
            if (e != null) {
                LOGGER.log(Level.INFO, e.getMessage());
            }
        }
    }

    /**
     * Processes lines one at a time, forever. An interrupt is logged and the loop continues, so
     * interrupting does not stop the thread. A NullPointerException from any handler is logged and
     * the next line is taken. Any other unchecked exception escaping GetReplyDetails ends the loop
     * and the thread.
     */
    @Override
    public void run() {
        while (true) {
            String response;
            try {
                response = queue.take();
                GetReplyDetails(response);

            } catch (InterruptedException e) {
                LOGGER.log(Level.WARNING, "Interrupted Exception occurred in ASCII Helper receive thread", e);
                if (e != null) {
                    LOGGER.log(Level.INFO, e.getMessage());
                }
            }catch (NullPointerException e) {
                LOGGER.log(Level.WARNING, "NullPointerException Exception occurred in ASCII Helper receive thread", e);
                if (e != null) {
                    LOGGER.log(Level.INFO, e.getMessage());
                }
            }
        }

    }
}
