/*
 * Bridges an NGE reader connection to the RFID API event model. The constructor builds an NGEApi
 * for the given port, baud rate and transport, seeds capability and power fields with defaults,
 * and hands NGEApi the class-wide event queue. WaitForEventNotification removes one queued event
 * at a time and turns its type into a numeric event code, caching handheld trigger details as it
 * goes. RFID_GetEventData is the second step: given an RFID_EVENT_TYPE whose value matches one of
 * those codes, it copies the matching payload into the caller's event object. GetDeviceStatus
 * parses a JSON battery report into rfidGlobalData and raises a battery status event, whose data
 * RFID_GetEventData later hands out once and then clears.
 */
package com.zebra.rfid.api3;

import android.content.Context;
import com.zebra.rfid.api3.common.AntennaEventData;
import com.zebra.rfid.api3.common.DisconnectionEventData;
import com.zebra.rfid.api3.common.GPIEventData;
import com.zebra.rfid.api3.common.StatusEventData;
import com.zebra.rfid.api3.common.TemperatureAlarmData;
import com.zebra.rfid.api3.communication.ICommunication;
import com.zebra.rfid.api3.eventHandling.EventListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Level;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements EventListener and keeps per-connection reader state in instance fields. The event
 * queue and the registration list are static, so they are shared by every adapter created in the
 * process.
 */
public class NGEAdapter implements EventListener {
//get instance of IRFIDLogger class
    public static final IRFIDLogger LOGGER = IRFIDLogger.getLogger(NGEAdapter.class.getSimpleName());
    private static final String TAG = "ngeAdapter";
    private static final boolean DEBUG = com.zebra.rfidhostlib.BuildConfig.DEBUG;
    /**
     * Limit on allowed errors. It is not read by any method in this class.
     */
    private static final long ERROR_NUMBER_ALLOWED = 3;
    /**
     * Duty cycle ceiling expressed as a fraction, so 0.5 means half of the time.
     */
    private static final double MAX_DUTY_CYCLE = 0.5;
    public static long MIN_RFTIME_REQUIRED = 40;
    public static List<String> ngeAdapter_getAvailableCOMPorts_comPorts;
    /**
     * Class-wide list of event registrations, shared by all instances.
     */
    private static List<EventRegistration> eventRegistrationStatus = new ArrayList<>();
    /**
     * Single queue shared by every instance: each constructor passes it to its NGEApi, and
     * WaitForEventNotification removes events from it in FIFO order.
     */
    private static BlockingQueue<NGEEvents> eventsQueue = new LinkedBlockingQueue<>();
    /**
     * Read once when the class is loaded, so it holds whatever IReaders.getContext() returned at
     * that moment.
     */
    protected static Context m_scontext = IReaders.getContext();
    /**
     * Static field that each constructor overwrites, so it holds the transport of the most
     * recently created adapter.
     */
    protected static String transport;
    public final int PROT_C1G2 = 1;
    public long LOOP_TIME_MAX_VALUE;
    public long LOOP_TIME_MIN_VALUE;
    public ANTENNA_RF_CONFIG NgeAdapterRFID_ANTENNA_RF_CONFIG;
    public TagData ngeAdapterGetAccessTagData_tagData;
    public int ngeAdapter_ConfigSelectFilters_filterParamIndex;
    public Antennas.SingulationControl ngeAdapter_getSingulationControl_singulationControl;
    public fixedFreqInfoT fixedFreqInfo;
    public TagStorageSettings ngeAdapter_TagStorageSettings;
    public short ngeAdapter_GetDutyCycle_pDutyCycleIndex;
    public RfidGlobalData rfidGlobalData;
    public FrequencyHopInfoT freqHopInfo;
    public RfidConnectionState rfidConnectionState;
    public DutyCycle dutyCycle;
    public short powerDefault;
    public short powerDefaultIndex;
    RADIO_BOARD_TYPE boardType;
    Antennas.RFMode NgeAdapterRFMode;
    protected Antennas.SingulationControl ngeAdapter_ConfigSelectFilters_singulationControl;
    GPI_PORT_STATE ngeAdapter_getPortState_state;
    PRE_FILTER ngeAdapter_preFilter_AddPreFilter;
    TagData ngeAdapter_Read_tagData;
    TagData ngeAdapter_ReadWait_tagData;
    TagData ngeAdapter_Write_TagData;
    TagData ngeAdapter_WriteWait_TagData;
    String[] ngeAdapter_GetSupportedRegionList_regionNameList;
    CommunicationStandardInfo[] ngeAdapter_GetRegionStandardList_StandardInfoList;
    CommunicationStandardInfo ngeAdapter_currentActiveRegionStandardInfo_RFID_GetActiveRegionStandardInfo;

    short ngeAdapter_GetAntennaConfig_ReceiveSensitivityIndex;
    short ngeAdapter_GetAntennaConfig_TransmitFrequencyIndex;
    short ngeAdapter_GetAntennaConfig_TransmitPowerIndex;
    List<String> channels;
    ICommunication connection;
    Context contextGlobal;
    int operationSequence_ngeAdapter_addSequence;
    TagAccess.Sequence.Operation operation_ngeAdapter_addSequence;
    private long loopTime;
    private int[] powerLevels;
    int numberOfChannels;
    List<Integer> powerTableValue = new ArrayList<>();
    private final int maxPath = 260;
    ArrayList<Integer> frequenciesOfChannels = new ArrayList<>();
    long count = 0, loopStart = 0, lastLoopTime = 0;
    boolean uniqueTagReport = false;
    int communicationStandard = 0;

    public final int MAX_RF_MODES_SUPPORTED = 50;
    public final int MAX_NUM_FREQUENCY_HOP_TABLES = 16;
    public final int MAX_POWER_VALUES = 256;
    public final int HOPPING_TABLE_ID = 1;
    int numRfModesSupported;
    LINK_PROFILE_DATA[] ngeLinkProfileData;
    List<UhfC1G2RfModeEntryT> rfModeData = new ArrayList<UhfC1G2RfModeEntryT>();
    private IReaders mReaders = IReaders.getInstance();
    protected boolean isPeriodic = false;
    private final int NumOfLockDataFields = 5;
    int hardwareID;
    String modelName;
    int manufactureDate;
    String firmWareVersion;
    String host;
    int regulatoryDomain;
    int maxLinkProfiles;
    int defaultLinkProfileIdx;
    short maxNumberofAntennas;
    short maxNumberofGPI;
    short maxNumberofGPO;
    short maxNumOperationsInAccessSequence;
    short maxNumPreFilters;
    boolean utcClockSupported;
    boolean blockEraseSupported;
    boolean blockWriteSupported;
    boolean stateAwareSingulationSupported;
    boolean recommissionSupported;
    boolean blockPermalockSupported;
    boolean writeUMISupported;
    boolean radioPowerControlSupported;
    boolean radioTransmitDelaySupported;
    boolean tagEventReportingSupported;
    boolean rssiFilterSupported;
    boolean nXPCommandsSupported;
    boolean tagLocationingSupported;
    boolean fujitsuCommandsSupported;
    boolean impinjCommandSupported;
    boolean sledBatteryStatusSupported;
    boolean periodicTagReportsSupported;
    boolean tagPhaseReportingSupported;
    boolean zoneSuppported;
    boolean antennaRFConfigSupported;
    boolean tagMovingStationarySupported;
    ReaderID readerID;
    short powerTableLength;
    TagStorageSettings tagStorageSettings;
    boolean isHoppingEnabled;
    short countryCode;
    TransmitPowerLevelTable transmitPowerLevelTable;
    short powerMin;
    short powerMax;
    short powerStep;
    CONNECTION_STATE connectionToReaderStatus;
    boolean IsConnectionFromRM = false;
    short uMACRegulatoryId;
    short uPowerMaxRegulatory;
    private long rfTime;
    public final int ALL_ANTENNA_CONFIG = 0;
    protected long waitBeforeStart = 0;
    protected long waitBeforeStop = 0;
    /**
     * Set by WaitForEventNotification when a handheld trigger event is dequeued: 1 for pressed, 0
     * otherwise. RFID_GetEventData clears it after reporting, so each trigger is handed out at
     * most once.
     */
    private Integer HHeventData = null;
    /**
     * Trigger source cached next to HHeventData: 0 RFID, 1 scan, 2 dual. It is left unchanged for
     * any other type and is never cleared, so a later read may see the previous value.
     */
    private Integer HHeventType = null;
    private boolean enableNGEErrorLogs = false;
    private boolean enableNGELogs = false;
    /**
     * Held while WaitForEventNotification maps an event, which serialises the writes to the
     * handheld trigger fields.
     */
    Object lockEvent = new Object();
    /**
     * Serialises payload retrieval in RFID_GetEventData for the GPI, antenna, disconnection,
     * temperature and handheld cases.
     */
    private final Object balanceLock = new Object();
    int retryCount = 0;
    private boolean IsStartStopRequested = false;
    public final int MAX_CHANNELS = 50;
    private boolean IsRSSIFilterApplied = false;
    public final int SELECT_NXP_BRAND_ID_ENABLE = 3;
    private final int TRUCATE_TAG_PCSTARTBIT = 16;
    private final int TRUCATE_TAG_PCCRCBIT_LEN = 21;
    private final int TRUCATE_TAG_EPCSTARTBIT = 32;
    boolean setTargetFromFilter = true;
    protected boolean isPowerManagementEnabled = false;
    public long RFTIME_MAX_VALUE;
    public long RFTIME_MIN_VALUE;
    /**
     * Owns the device link. The event notifier and the inventory operation that supply event
     * payloads both come from here.
     */
    private NGEApi ngeApi;
    private com.zebra.rfid.api3.eventHandling.Events events;
    private READER_TYPE readerType;
    String port;
    int baudRate;
    private Date date;


    /**
     * The port and baud rate are stored as given and are also used to build the NGEApi, so they
     * must describe the same physical link.
     */
    public NGEAdapter(final int baudRate, final String port, String transport) {
        LOGGER.log(Level.INFO, " NGEAdapter initialize with values: " + baudRate + " " + port + " " + transport);
        // NGEApi is created first because the events field and the queue hookup below both read
        // from it.
        ngeApi = new NGEApi(port, baudRate, transport);
        LOGGER.log(Level.INFO, " NGEAdapter initialized!");
        events = ngeApi.events;
        NGEAdapter.transport = transport;
        this.port = port;
        this.baudRate = baudRate;
        // An adapter starts out with reader type RE.
        readerType = READER_TYPE.RE;
        rfidGlobalData = new RfidGlobalData();
        maxNumberofAntennas = 0;
        maxNumberofGPI = 0;
        maxNumberofGPO = 0;
        maxNumOperationsInAccessSequence = 0;
        maxNumPreFilters = 0;
        modelName = "";
        manufactureDate = 0;
        firmWareVersion = "";
        utcClockSupported = false;
        blockEraseSupported = false;
        blockWriteSupported = false;
        stateAwareSingulationSupported = false;
        recommissionSupported = false;
        blockPermalockSupported = false;
        writeUMISupported = false;
        // Unlike the other capability flags, which start false, radio power control and transmit
        // delay are assumed supported until the reader reports otherwise.
        radioPowerControlSupported = true;
        radioTransmitDelaySupported = true;
        tagEventReportingSupported = false;
        rssiFilterSupported = false;
        nXPCommandsSupported = false;
        tagLocationingSupported = false;
        fujitsuCommandsSupported = false;
        impinjCommandSupported = false;
        sledBatteryStatusSupported = false;
        periodicTagReportsSupported = false;
        tagPhaseReportingSupported = false;
        zoneSuppported = false;
        antennaRFConfigSupported = false;
        tagMovingStationarySupported = false;
        readerID = new ReaderID();
        freqHopInfo = new FrequencyHopInfoT();
        isHoppingEnabled = false;
        countryCode = 0;
        rfidConnectionState = RfidConnectionState.CONNECTION_IDLE;
        dutyCycle = new DutyCycle();
        transmitPowerLevelTable = new TransmitPowerLevelTable();
        powerMin = 0;
        powerMax = 0;
        powerStep = 0;
        powerDefault = 0;
        powerDefaultIndex = 0;
        connectionToReaderStatus = CONNECTION_STATE.CONNECTION_IDLE;
        uMACRegulatoryId = 0;
        uPowerMaxRegulatory = 0;
        date = new Date();
        // Without this call NGEApi has no queue to post into, and WaitForEventNotification would
        // always find it empty and return 255.
        ngeApi.setEventsQueue(eventsQueue);
    }



    // Maps the next queued NGE event to its RFID event type value; 255 when no event is queued.
    public int WaitForEventNotification() {
        // The returned codes match the RFID_EVENT_TYPE values that RFID_GetEventData switches on.
        // For example, DISCONNECTION_EVENT gives 8, which is then handled by its case 8. A return
        // of -1 means the event was consumed but has no code.
        try {
            // take() is reached only after size() has reported at least one element. The method
            // therefore polls the queue and returns at once instead of waiting for an event.
            if (eventsQueue != null && eventsQueue.size() > 0) {
                NGEEvents event = eventsQueue.take();
                synchronized (lockEvent) {
                    switch (event.EventType) {
                        case TAG_READ_EVENT:
                            return 1;
                        case GPI_EVENT:
                            return 0;
                        case ANTENNA_EVENT:
                            return 3;
                        case TEMPERATURE_ALARM_EVENT:
                            return 14;
                        case STATUS_EVENT:
                            return 16;
                        case DEBUG_INFO_EVENT:
                            return 13;
                        case DISCONNECTION_EVENT:
                            LOGGER.log(Level.INFO, "Wait for event notification: Disconnection Event");
                            return 8;
                        case FIRMWARE_UPDATE_EVENT:
                            return 23;
                        case INVENTORY_START_EVENT:
                            return 4;
                        case INVENTORY_STOP_EVENT:
                            return 5;
                        case ACCESS_START_EVENT:
                            return 6;
                        case ACCESS_STOP_EVENT:
                            return 7;
                        case RF_SURVEY_DATA_READ_EVENT:
                            return 19;
                        case RF_SURVEY_START_EVENT:
                            return 17;
                        case HANDHELD_TRIGGER_EVENT:
                            // Caches the trigger state for RFID_GetEventData case 12: pressed
                            // becomes 1 and any other state becomes 0.
                            if (event.statusEvents.StatusEventData.handheldTriggerEventData.getHandheldEvent() == HANDHELD_TRIGGER_EVENT_TYPE.HANDHELD_TRIGGER_PRESSED) {
                                HHeventData = new Integer(1);
                            } else {
                                HHeventData = new Integer(0);
                            }
                            // Converts the trigger source to 0 for RFID, 1 for scan and 2 for
                            // dual. Any other source leaves HHeventType at its earlier value.
                            if (event.statusEvents.StatusEventData.handheldTriggerEventData.m_eHandheldTriggerType == HANDHELD_TRIGGER_TYPE.HANDHELD_TRIGGER_RFID)
                                HHeventType = new Integer(0);
                            else if (event.statusEvents.StatusEventData.handheldTriggerEventData.m_eHandheldTriggerType == HANDHELD_TRIGGER_TYPE.HANDHELD_TRIGGER_SCAN)
                                HHeventType = new Integer(1);
                            else if (event.statusEvents.StatusEventData.handheldTriggerEventData.m_eHandheldTriggerType == HANDHELD_TRIGGER_TYPE.HANDHELD_TRIGGER_DUAL)
                                HHeventType = new Integer(2);
                            return 12;

                        case INVENTORY_SMART_RESUME_EVENT:
                            // A smart resume is handled by running performSmartInventoryCycle on a
                            // new thread, so this method does not wait for the cycle. The break
                            // then falls through to return -1, and no event code is reported.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    performSmartInventoryCycle();
                                }
                            }).start();

                            break;
                        case NXP_EAS_ALARM_EVENT:
                            return 10;
                        case BUFFER_FULL_WARNING_EVENT:
                            return 2;
                        case READER_EXCEPTION_EVENT:
                            return 11;
                        case BUFFER_FULL_EVENT:
                            return 9;
                        case BATTERY_EVENT:
                            return 18;

                        // An unmapped event type is still removed from the queue and reported as
                        // -1.
                        default:
                            LOGGER.log(Level.INFO, "Invalid Event");
                            return -1;
                    }
                    return -1;
                }
            } else {
                return 255;
            }
        } catch (Exception e) {
            // Any exception, including an interrupted take(), is logged and reported the same way
            // as an empty queue, with 255.
            LOGGER.log(Level.WARNING, "error in Wait for event notifcation call: " + e.toString());
            return 255;
        }
    }

    /**
     * Maps by numeric code: 0 becomes disconnected and 1 becomes connected. Any other code keeps
     * the initial ANTENNA_DISCONNECTED.
     */
    private ANTENNA_EVENT_TYPE ConvertNGEAntennEventTypeToRFID4AntennaEventType(com.zebra.rfid.api3.common.ANTENNA_EVENT_TYPE ngeAntennaEventType) {
        // Default result for codes that match neither case.
        ANTENNA_EVENT_TYPE rfid4AntennaEventType = ANTENNA_EVENT_TYPE.ANTENNA_DISCONNECTED;

        switch (ngeAntennaEventType.getCode()) {
            case 0:
                rfid4AntennaEventType = ANTENNA_EVENT_TYPE.ANTENNA_DISCONNECTED;
                break;

            case 1:
                rfid4AntennaEventType = ANTENNA_EVENT_TYPE.ANTENNA_CONNECTED;
                break;


        }

        return rfid4AntennaEventType;


    }

    /**
     * Maps by numeric value: 0 becomes reader-initiated, 1 becomes reader exception and 2 becomes
     * connection lost. Any other value keeps the initial CONNECTION_LOST.
     */
    private DISCONNECTION_EVENT_TYPE ConvertNGEDisconnectEventTypeToRFID4DisconnectEventType(com.zebra.rfid.api3.common.DISCONNECTION_EVENT_TYPE ngeDisconnectionEventType) {
        DISCONNECTION_EVENT_TYPE rfid4DisconnectionEventType = DISCONNECTION_EVENT_TYPE.CONNECTION_LOST;
        switch (ngeDisconnectionEventType.getValue()) {
            case 0:
                rfid4DisconnectionEventType = DISCONNECTION_EVENT_TYPE.READER_INITIATED_DISCONNECTION;
                break;
            case 1:
                rfid4DisconnectionEventType = DISCONNECTION_EVENT_TYPE.READER_EXCEPTION;
                break;
            case 2:
                rfid4DisconnectionEventType = DISCONNECTION_EVENT_TYPE.CONNECTION_LOST;
                break;
        }
        return rfid4DisconnectionEventType;
    }

    /**
     * Returns RFID_API_SUCCESS in every case. A null report or malformed JSON leaves
     * rfidGlobalData unchanged and raises no event.
     */
    public RFIDResults GetDeviceStatus() {
        RFIDResults result = RFIDResults.RFID_API_SUCCESS;

        String batteryStatus = API3TransportWrapper.getBatteryStatus();
        if (batteryStatus != null) {
            // Strips every backslash so that escaped quotes such as \" become plain quotes before
            // parsing.
            batteryStatus = batteryStatus.replaceAll("\\\\", "");
            try {
                // substring(1, length - 1) drops the first and last characters. For example,
                // "{"Level":"80","Status":"Charging"}" wrapped in an extra pair of outer
                // characters becomes the bare JSON object.
                JSONObject jsonObject = new JSONObject(batteryStatus.substring(1, batteryStatus.length() - 1));
                if (jsonObject != null) {
                    // A new battery event replaces any earlier one that RFID_GetEventData has not
                    // yet consumed.
                    rfidGlobalData.battery_event = new BATTERY_EVENT();
                    // Level is read as a string and parsed, so "80" becomes 80.
                    rfidGlobalData.battery_event.setLevel(Integer.parseInt(jsonObject.getString("Level")));
                    // Only "discharging", in any letter case, marks the battery as not charging.
                    // Every other status, including "Full", counts as charging.
                    if (Objects.requireNonNull(jsonObject.getString("Status")).equalsIgnoreCase("discharging")) {
                        rfidGlobalData.battery_event.setCharging(false);
                    } else
                        rfidGlobalData.battery_event.setCharging(true);
                    // The cause is fixed to mark the report as requested rather than
                    // reader-initiated.
                    rfidGlobalData.battery_event.setCause("User Request");

                    StatusEventData statusEventData = new StatusEventData();
                    statusEventData.setStatusEventType(com.zebra.rfid.api3.common.STATUS_EVENT_TYPE.BATTERY_EVENT);
                    // Announces a BATTERY_EVENT status. The data waits in
                    // rfidGlobalData.battery_event for RFID_GetEventData case 18.
                    events.notifyStatusEvent( statusEventData);

                }
            } catch (JSONException e) {
                LOGGER.log(Level.WARNING, "Battery status is not proper json string");
            }
        }

        return result;
    }


//System Functions

    public RFIDResults RFID_GetEventData(RFID_EVENT_TYPE eventType, Object eventData) {
        LOGGER.log(Level.INFO, "RFID_GetEventData");
        RFIDResults result = RFIDResults.RFID_API_SUCCESS;

        // Switches on the numeric value, which follows the codes produced by
        // WaitForEventNotification.
        switch (eventType.getValue()) {
            case 0:

                synchronized (balanceLock) {
                    LOGGER.log(Level.INFO, " RFID_GetEventData - 1");
                    IEvents.GPIEventData newGpiEventData = (IEvents.GPIEventData) eventData;
                    // Pulls the GPI data from the NGE inventory operation. A null result means
                    // nothing is pending, and the caller's object is left untouched.
                    GPIEventData gpiEventData = ngeApi.getInventoryOperation().GetgpiEventData();
                    if (gpiEventData == null) {
                        LOGGER.log(Level.INFO, " RFID_GetEventData - 2");
                        result = RFIDResults.RFID_NO_REPORTED_EVENTS;
                        LOGGER.log(Level.INFO, "No GPI event reported from Reader");
                    } else {
                        LOGGER.log(Level.INFO, " RFID_GetEventData - 3");
                        newGpiEventData.setGPIEventData(gpiEventData.getPortNumber(), gpiEventData.getGPIEvent());
                    }
                }
                break;
            case 3:
                synchronized (balanceLock) {
                    LOGGER.log(Level.INFO, " RFID_GetEventData - 4");
                    IEvents.AntennaEventData newantennaEventData = (IEvents.AntennaEventData) eventData;
                    // The antenna event type is converted from the NGE enum to the RFID enum
                    // before it is stored. The antenna ID is copied unchanged.
                    AntennaEventData antennaEventData = ngeApi.getInventoryOperation().GetAntennaEventData();

                    if (antennaEventData == null) {
                        LOGGER.log(Level.INFO, " RFID_GetEventData - 5");
                        result = RFIDResults.RFID_NO_REPORTED_EVENTS;
                        LOGGER.log(Level.INFO, "No Antenna event reported from Reader");
                    } else {
                        LOGGER.log(Level.INFO, " RFID_GetEventData - 6");
                        newantennaEventData.SetAntennaEventData(antennaEventData.getAntennaID(), ConvertNGEAntennEventTypeToRFID4AntennaEventType(antennaEventData.getAntennaEvent()));
                    }
                }

                break;

            case 8:
                synchronized (balanceLock) {
                    LOGGER.log(Level.INFO, " ngeAdapter DISCONNECTION_EVENT 1");
                    IEvents.DisconnectionEventData newdisconnectionEventData = (IEvents.DisconnectionEventData) eventData;
                    DisconnectionEventData disconnectionEventData = ngeApi.getInventoryOperation().GetDisconnectEventData();
                    // The event type passed on is fixed to READER_INITIATED_DISCONNECTION. The
                    // fetched NGE data only decides whether anything is reported.
                    DISCONNECTION_EVENT_DATA disconnection_event_data = new DISCONNECTION_EVENT_DATA();

                    disconnection_event_data.eventInfo = DISCONNECTION_EVENT_TYPE.READER_INITIATED_DISCONNECTION;
                    if (disconnectionEventData == null) {
                        LOGGER.log(Level.INFO, " DISCONNECTION_EVENT 2");
                        result = RFIDResults.RFID_NO_REPORTED_EVENTS;
                        LOGGER.log(Level.INFO, "No Temperature event reported from Reader");
                    } else {
                        LOGGER.log(Level.INFO, " DISCONNECTION_EVENT 3");
                        newdisconnectionEventData.setDisconnectionEvent(disconnection_event_data);
                    }
                }

                break;
            case 18:
                // Battery data comes from the GetDeviceStatus result rather than from the reader
                // link. It is nulled after copying, so a second call for the same event returns
                // RFID_NO_REPORTED_EVENTS.
                if (rfidGlobalData.battery_event != null) {
                    IEvents.BatteryData batteryData = (IEvents.BatteryData) eventData;
                    batteryData.setBatteryData(rfidGlobalData.battery_event.getCause(), rfidGlobalData.battery_event.getLevel(), rfidGlobalData.battery_event.getCharging());
                    rfidGlobalData.battery_event = null;
                } else {
                    result = RFIDResults.RFID_NO_REPORTED_EVENTS;
                }
                break;

            case 14: // TEMPERATURE_ALARM_EVENT
                synchronized (balanceLock) {
                    LOGGER.log(Level.INFO, " RFID_GetEventData - 7");
                    // The caller's object must itself be a common TemperatureAlarmData. Alarm
                    // level, source name and current temperature are copied into it field by
                    // field.
                    TemperatureAlarmData temperatureAlarm = (TemperatureAlarmData) eventData;
                    TemperatureAlarmData temperatureAlarmData = ngeApi.getInventoryOperation().GetTemperatureAlarmData();
                    if (temperatureAlarmData == null) {
                        LOGGER.log(Level.INFO, " RFID_GetEventData - 8");
                        result = RFIDResults.RFID_NO_REPORTED_EVENTS;
                        LOGGER.log(Level.INFO, "No Temperature event reported from Reader");
                    } else {
                        LOGGER.log(Level.INFO, " RFID_GetEventData - 9");
                        temperatureAlarm.setAlarmLevel(temperatureAlarmData.getAlarmLevel());
                        temperatureAlarm.setSourceName(temperatureAlarmData.getSourceName());
                        temperatureAlarm.setCurrentTemperature(temperatureAlarmData.getCurrentTemperature());
                    }
                }
                break;
            case 12: // HANDHELD_TRIGGER_EVENT
                synchronized (balanceLock) {
                    // The value 12 only comes from HANDHELD_TRIGGER_EVENT, so this test always
                    // passes here. Both branches return directly, so the break below is not
                    // reached.
                    if (eventType == RFID_EVENT_TYPE.HANDHELD_TRIGGER_EVENT) {
                        if (HHeventData != null) {
                            IEvents.HandheldTriggerEventData newEvent = (IEvents.HandheldTriggerEventData) eventData;
                            // The cached integers are converted back to enums: a 1 in HHeventData
                            // becomes the pressed type. Only HHeventData is reset, which marks
                            // this trigger as delivered.
                            newEvent.SetHandheldTriggerEventData(HANDHELD_TRIGGER_EVENT_TYPE.GetHandleTriggerEventTypeValue(HHeventData));
                            newEvent.SetHandheldTriggerTypeData(HANDHELD_TRIGGER_TYPE.GetHandleTriggerTypeValue(HHeventType));
                            HHeventData = null;
                            return RFIDResults.RFID_API_SUCCESS;
                        } else {
                            return RFIDResults.RFID_NO_REPORTED_EVENTS;
                        }
                    }
                }
                break;
            case 23: // FIRMWARE_UPDATE_EVENT
                IEvents.FirmwareUpdateEvent newEvent = (IEvents.FirmwareUpdateEvent) eventData;
                // Copies the update message and percentage from the stored firmware update status.
                // The last argument is a fixed 100, used as the completion total.
                newEvent.SetWPAEventData(rfidGlobalData.FirmwareUpdateStatus.m_sUpdateInfo, rfidGlobalData.FirmwareUpdateStatus.m_nPercentage, 100);
                break;
            default:
                result = RFIDResults.RFID_API_PARAM_ERROR;
                LOGGER.log(Level.INFO, "Invalid Event");
                break;
        }
        return result;
    }

}
