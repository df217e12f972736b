/*
 * Drives an RFID reader through a text command protocol: each operation builds a command object
 * from the ASCII command library, sends it with sendCommand, and returns the RFIDResults produced
 * by GetStatus. The operations follow one pattern. They take the API lock with lockApi, reset the
 * last error through logError, send, wait for the status, and release the lock in a finally block
 * so it is freed on both the normal and the IOException path. An ASCIIHelper is built over the
 * queues created in the constructor, linking them to the helper. Multi-tag locating sets the
 * multiLocate flag, which StopTagLocationing uses to reset select records. The class-wide
 * prefilterCheck flag decides the doSelect setting for inventory.
 */
package com.zebra.rfid.api3;
import com.zebra.ASCII_SDK.ASCIIUtil;
import com.zebra.ASCII_SDK.COMMAND_TYPE;
import com.zebra.ASCII_SDK.CONFIG_TYPE;
import com.zebra.ASCII_SDK.Command_BrandCheck;
import com.zebra.ASCII_SDK.Command_Inventory;
import com.zebra.ASCII_SDK.Command_LocateTag;
import com.zebra.ASCII_SDK.Command_SetQueryParams;
import com.zebra.ASCII_SDK.Command_SetReportConfig;
import com.zebra.ASCII_SDK.Command_SetSelectRecords;
import com.zebra.ASCII_SDK.Command_SetStartTrigger;
import com.zebra.ASCII_SDK.Command_SetStopTrigger;
import com.zebra.ASCII_SDK.Command_abort;
import com.zebra.ASCII_SDK.IMsg;
import com.zebra.ASCII_SDK.Param_AccessConfig;
import com.zebra.ASCII_SDK.Param_ReportConfig;
import com.zebra.ASCII_SDK.Param_SelectRecord;
import com.zebra.ASCII_SDK.ResponseMsg;
import com.zebra.ASCII_SDK.Response_ReaderPowerState;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Protocol implementation whose operations each return an RFIDResults; Connect, UpdateFirmware and
 * both log switches report RFID_READER_FUNCTION_UNSUPPORTED without acting.
 */
class ProtocolASCII extends ProtocolAbstract {
    // Constants
    private static final String TAG = "RFIDAPI3";
    private static final String CONNECTION_SUCCESS = "Connection Successful";
    /**
     * Capacity of the two class-wide single-access queues below; an ArrayBlockingQueue cannot
     * grow, so each holds at most 10 messages.
     */
    private static final int TAG_DATA_CAPCITY_SINGLEQ = 10;
    private static final String CONNECT_PW_ERROR = "Password mismatch error";
    /**
     * Fixed capacity of responseTagDataMessages; once 120000 tag messages are waiting, the queue
     * accepts no more until some are taken.
     */
    private static final int TAG_DATA_CAPACITY = 120000;
    private static final String BATCH_MODE_STATUS = "Inventory Started in Batch Mode";
    static Response_ReaderPowerState responseReaderPowerState;
    /**
     * Class-wide wait flags, all starting false and shared by every instance of this class rather
     * than held per connection.
     */
    protected static boolean syncReadWait = false;
    protected static boolean syncWriteWait = false;
    protected static boolean syncLockWait = false;
    protected static boolean syncKillWait = false;
    protected static boolean syncBlockWriteWait = false;
    protected static boolean syncBlockPermaLockWait = false;
    protected static boolean syncBlockEraseWait = false;
    /**
     * Static, so both single-access queues are shared across all instances, each bounded by
     * TAG_DATA_CAPCITY_SINGLEQ.
     */
    protected static BlockingQueue<ResponseMsg> singleAccessResponseMsg = new ArrayBlockingQueue<ResponseMsg>(TAG_DATA_CAPCITY_SINGLEQ);
    protected static BlockingQueue<ResponseMsg> singleAccesstagdataQ = new ArrayBlockingQueue<ResponseMsg>(TAG_DATA_CAPCITY_SINGLEQ);
    /**
     * Static switch read by PerformInventory to choose doSelect; PerformMultiTagLocationing sets
     * it false.
     */
    private static boolean prefilterCheck;
    private int SINGLE_ACCESS_TIMEOUT = 6000;
    private int accessTimeout = 5000;
    /**
     * Unbounded status queue; PerformInventory clears it before sending, so replies left from
     * earlier commands are dropped.
     */
    private BlockingQueue<IMsg> responseStatusMessages;
    private BlockingQueue<Object> responseEvent;
    private BlockingQueue<Object> wifiResponseMsgQueue;
    /**
     * Tag data queue bounded by TAG_DATA_CAPACITY and handed to ASCIIHelper together with the
     * other three queues.
     */
    private BlockingQueue<ResponseMsg> responseTagDataMessages;
    // ASCII Access
    private Command_SetQueryParams setAccessQueryParams;
    private Command_SetSelectRecords setAccessSelectRecords;
    private ArrayList<TagAccess.Sequence.Operation> operationList;
    private ASCIIHelper AsciiHelper;
    private TAG_DATA tag_data;

    private ERROR_INFO errorInfo;
    private Integer HHeventData;
    private Integer HHeventType;
    private BATCH_MODE_EVENT BMeventData;
    private OPERATION_END_SUMMARY operation_end_summary;
    private POWER_EVENT power_event;
    private BATTERY_EVENT battery_event;
    private CRADLE_EVENT cradle_event;
    private DISCONNECTION_EVENT_DATA disconnect_event;
    private WPA_EVENT wpa_event;
    private TEMPERATURE_ALARM_DATA temperature_event;
    /**
     * Reset to 1 by each operation that starts reading tags: inventory, brand check and both
     * locate variants.
     */
    private int accessSeqInProgress = 1;
    /**
     * Starts false; being an AtomicBoolean, its value can be tested and changed atomically across
     * threads.
     */
    private AtomicBoolean APILock = new AtomicBoolean(false);
    private Object lockEventData = new Object();
    private boolean internalAccessOperation = false;
    private Boolean stopEventAccessWait = null;
    private Object stopEventAccess = new Object();
    private boolean firstStartEvent = false;
    private INFO_EVENT info_event;
    /**
     * One static trigger command of each kind, shared by every instance.
     */
    private static Command_SetStopTrigger setStopTrigger = new Command_SetStopTrigger();
    private static Command_SetStartTrigger setStartTrigger = new Command_SetStartTrigger();
    private static Boolean restoreTriggers = false;
    /**
     * Set true by PerformMultiTagLocationing and cleared by StopTagLocationing once it has sent
     * the select-record reset.
     */
    private boolean multiLocate;

    /**
     * Creates the queues but no ASCIIHelper; AsciiHelper stays null until initProtocol runs or the
     * one-argument constructor is used.
     */
    ProtocolASCII() {
        this.responseStatusMessages = new LinkedBlockingQueue<IMsg>();
        this.responseEvent = new LinkedBlockingQueue<Object>();
        this.wifiResponseMsgQueue = new LinkedBlockingQueue<Object>();
        // ArrayBlockingQueue allocates its backing array when constructed, so this reserves 120000
        // slots up front.
        this.responseTagDataMessages = new ArrayBlockingQueue<ResponseMsg>(TAG_DATA_CAPACITY);
        this.operationList = new ArrayList<TagAccess.Sequence.Operation>();
    }

    ProtocolASCII(BlockingQueue<String> receiverBeeper) {
        this();
        // Relies on this() having created the four queues first, so the helper is built over
        // non-null queues.
        this.AsciiHelper = new ASCIIHelper(receiverBeeper, this.responseStatusMessages, this.responseEvent, this.responseTagDataMessages, this.wifiResponseMsgQueue);
    }

    @Override
    public RFIDResults initProtocol(BlockingQueue<String> receiverBeeper) {
        // Replaces any existing helper with one over the same instance queues; the queues are
        // kept, so messages already in them remain.
        this.AsciiHelper = new ASCIIHelper(receiverBeeper, this.responseStatusMessages, this.responseEvent, this.responseTagDataMessages, this.wifiResponseMsgQueue);
        return RFIDResults.RFID_API_SUCCESS;
    }

    @Override
    public RFIDResults Connect(String host, int password, String isSRFIDDevice) {
        // Unsupported whatever the arguments; no connection is attempted.
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    @Override
    public RFIDResults UpdateFirmware(String Filename, String IPAddress) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    @Override
    public RFIDResults setNGEErrorLogs(boolean flag) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    @Override
    public RFIDResults setNGELogs(boolean flag) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    @Override
    protected RFIDResults PerformInventory(int antennaInfoval, PostFilter postFilter, AntennaInfo antennaInfo, TriggerInfo triggerInfo) {
        String command = "Inventory";

        // When lockApi returns false nothing is sent and RFID_API_LOCK_ACQUIRE_FAILURE is returned
        // after logging.
        if (this.lockApi()) {
            try {
                // Logging success with an empty message resets the last error before the new
                // command goes out.
                this.logError(RFIDResults.RFID_API_SUCCESS, "");
                this.accessSeqInProgress = 1;
                Command_Inventory cmd = new Command_Inventory();
                Param_AccessConfig paramAccessConfig = new Param_AccessConfig();
                // doSelect mirrors the class-wide prefilterCheck flag at the moment of the call.
                if (prefilterCheck) {
                    paramAccessConfig.setDoSelect(true);
                } else {
                    paramAccessConfig.setDoSelect(false);
                }
                cmd.AccessConfig = paramAccessConfig;
                // Drops status messages still queued from earlier commands, so the queue holds
                // only those arriving after this send.
                this.responseStatusMessages.clear();
                this.sendCommand(cmd);
                return this.GetStatus(command, null);
            } catch (IOException e) {
                this.logError(RFIDResults.RFID_COMM_SEND_ERROR, "IO Error occurred in sending inventory command");
                return RFIDResults.RFID_COMM_SEND_ERROR;
            } finally {
                this.unLockApi();
            }
        } else {
            this.logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in PerformInventory");
            return RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
        }
    }

    @Override
    protected RFIDResults StopInventory(int antennaId) {
        String command = "abort";

        if (this.lockApi()) {
            this.logError(RFIDResults.RFID_API_SUCCESS, "");
            try {
                this.sendCommand(new Command_abort());
                // Cleared after the abort is sent but before its status is awaited, so the batch
                // flag is false even when GetStatus reports an error; an IOException from the send
                // skips this line and leaves it set.
                ASCIIHelper.BatchModeRunning = false;
                return this.GetStatus(command, null);
            } catch (IOException e) {
                this.logError(RFIDResults.RFID_COMM_SEND_ERROR, "IO Error occurred in sending stop command");
                return RFIDResults.RFID_COMM_SEND_ERROR;
            } finally {
                this.unLockApi();
            }
        } else {
            this.logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in StopInventory");
            return RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
        }
    }

    @Override
    protected RFIDResults PerformBrandCheck(int antennaValue, String brandId, int epcLength) {
        String command = "BrandCheck";
        if (this.lockApi()) {
            try {
                this.logError(RFIDResults.RFID_API_SUCCESS, "");
                this.accessSeqInProgress = 1;
                // brandId is read as hexadecimal, e.g. "1A2B" gives 6699; a null or non-hex string
                // throws NumberFormatException, reported below as RFID_API_PARAM_ERROR.
                int brandIdInt = Integer.parseInt(brandId, 16);
                Command_BrandCheck cmdBrandCheck = new Command_BrandCheck();
                cmdBrandCheck.setbrandid(brandIdInt);
                // The cast keeps the low 16 bits, so lengths above 32767 become negative values.
                cmdBrandCheck.setepclength((short) epcLength);
                this.sendCommand(cmdBrandCheck);
                return this.GetStatus(command, null);
            } catch (NumberFormatException e) {
                this.logError(RFIDResults.RFID_API_PARAM_ERROR, "Number format exception occurred in sending brandcheck command");
                return RFIDResults.RFID_API_PARAM_ERROR;
            } catch (IOException e) {
                this.logError(RFIDResults.RFID_COMM_SEND_ERROR, "IO Error occurred in sending brandcheck command");
                return RFIDResults.RFID_COMM_SEND_ERROR;
            } finally {
                this.unLockApi();
            }
        } else {
            this.logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in PerformBrandCheck");
            return RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
        }
    }

    @Override
    protected RFIDResults StopAccess(int antennaId) {
        String command = "abort";
        if (this.lockApi()) {
            this.logError(RFIDResults.RFID_API_SUCCESS, "");
            try {
                // Unlike StopInventory, this abort leaves ASCIIHelper.BatchModeRunning unchanged.
                this.sendCommand(new Command_abort());
                return this.GetStatus(command, null);
            } catch (IOException e) {
                this.logError(RFIDResults.RFID_COMM_SEND_ERROR, "IO Error occurred in sending abort/stopAccess command");
                return RFIDResults.RFID_COMM_SEND_ERROR;
            } finally {
                this.unLockApi();
            }
        } else {
            this.logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in StopAccess");
            return RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
        }
    }

    @Override
    public RFIDResults PerformTagLocationing(int antennaInfo, String epc, String mask, AntennaInfo info) {
        String command = "LocateTag";
        if (this.lockApi()) {
            this.logError(RFIDResults.RFID_API_SUCCESS, "");
            try {
                this.accessSeqInProgress = 1;
                Command_LocateTag cmd = new Command_LocateTag();
                // The EPC hex string is parsed into a byte array; the type name passed is
                // "byteArray" because Byte.TYPE.getName() returns "byte".
                cmd.setepc((byte[]) ASCIIUtil.ParseArrayFromString(epc, Byte.TYPE.getName() + "Array", "HEX"));
                // With a null mask, epm is left at whatever Command_LocateTag starts with.
                if (mask != null) {
                    cmd.setepm((byte[]) ASCIIUtil.ParseArrayFromString(mask, Byte.TYPE.getName() + "Array", "HEX"));
                }
                // Only IOException is caught; any other exception from the parsing above still
                // passes through the finally that releases the lock.
                this.sendCommand(cmd);
                return this.GetStatus(command, null);
            } catch (IOException e) {
                this.logError(RFIDResults.RFID_COMM_SEND_ERROR, "IO Error occurred in sending locateTag command");
                return RFIDResults.RFID_COMM_SEND_ERROR;
            } finally {
                this.unLockApi();
            }
        } else {
            this.logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in PerformTagLocationing");
            return RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
        }
    }

    @Override
    public RFIDResults PerformMultiTagLocationing(int antennaInfo, TagPatternBase[] bases, MultiLocateParams info, AntennaInfo info1) {
        String command = "LocateTag";
        SetAttribute attribute;
        RFIDResults result = RFIDResults.RFID_API_UNKNOWN_ERROR;

        //1.) Set Locator Attributes.
        if (info != null) {
            // One SetAttribute object is reused; only attnum and attvalue change between the three
            // writes, and the type "B" is set once.
            attribute = new SetAttribute();
            //Set Lock On
            attribute.setAttnum(1952);
            attribute.setAtttype("B");
            // Each value is sent as decimal text, e.g. lock_on 5 becomes "5".
            attribute.setAttvalue(new Integer(info.lock_on).toString());
            this.SetAttribute(antennaInfo, attribute);
            //Set Lock Off
            attribute.setAttnum(1953);
            attribute.setAttvalue(new Integer(info.lock_off).toString());
            this.SetAttribute(antennaInfo, attribute);
            //Set Lock Off Time
            attribute.setAttnum(1954);
            attribute.setAttvalue(new Integer(info.lock_off_time).toString());
            // Only this third write's result is checked; a failure returns before profiles,
            // prefilters or the locate command are sent.
            result = this.SetAttribute(antennaInfo, attribute);
            if (result != RFIDResults.RFID_API_SUCCESS)
                return result;

            // Set Custom Profiles
            MultiLocateParams.Profile[] profile = info.getProfiles();
            // Every attribute of every profile is written in order, and their results are not
            // checked.
            for (MultiLocateParams.Profile p : profile) {
                SetAttribute[] prof = p.getAttribute();
                for (SetAttribute attrbute : prof) {
                    this.SetAttribute(antennaInfo, attrbute);
                }
            }
        }

        // 2.) set Prefilters
        PRE_FILTER[] pre_filters = new PRE_FILTER[bases.length];
        int i = 0;
        for (TagPatternBase tpb : bases) {
            pre_filters[i] = new PRE_FILTER();
            pre_filters[i].bitOffset = (short) tpb.getBitOffset();
            pre_filters[i].tagPattern = tpb.getTagPattern();
            // Bit count is the pattern's byte length times 8, e.g. a 12-byte pattern gives 96.
            pre_filters[i].tagPatternBitCount = (short) (tpb.getTagPattern().length * 8);
            pre_filters[i].memoryBank = tpb.getMemoryBank();
            pre_filters[i].bitOffset = (short) tpb.getBitOffset();
            // Every filter uses the state-aware action INV_B on target inventoried state S0, with
            // truncation unspecified.
            pre_filters[i].filterAction = FILTER_ACTION.FILTER_ACTION_STATE_AWARE;
            pre_filters[i].filterActionParams = new FILTER_ACTION_PARAMS();
            pre_filters[i].filterActionParams.stateAwareParams = new STATE_AWARE_ACTION_PARAMS();
            pre_filters[i].filterActionParams.stateAwareParams.stateAwareAction = STATE_AWARE_ACTION.STATE_AWARE_ACTION_INV_B;
            pre_filters[i].filterActionParams.stateAwareParams.target = TARGET.TARGET_INVENTORIED_STATE_S0;
            pre_filters[i].truncateAction = TRUNCATE_ACTION.TRUNCATE_ACTION_UNSPECIFIED;
            i++;
        }

        // Write prefilter
        int temp = this.AddPreFilter(antennaInfo, pre_filters, null);
        if (temp != RFIDResults.RFID_API_SUCCESS.getValue()) {
            return RFIDResults.GetRfidStatusValue(temp);
        }

        // Both flags are set before lockApi, so they stay set even if the lock cannot be taken or
        // the send fails.
        this.multiLocate = true;
        // With prefilterCheck false, a later PerformInventory sends doSelect false.
        prefilterCheck = false;

        //3) Command start to Locate Tag.
        if (this.lockApi()) {
            this.logError(RFIDResults.RFID_API_SUCCESS, "");
            try {
                this.accessSeqInProgress = 1;
                Command_LocateTag cmd = new Command_LocateTag();
                // Unlike PerformTagLocationing, no EPC or mask is set; the only tag patterns this
                // method supplies are the prefilters written above.
                cmd.setMultiEnable(true);
                this.sendCommand(cmd);
                return this.GetStatus(command, null);
            } catch (IOException e) {
                this.logError(RFIDResults.RFID_COMM_SEND_ERROR, "IO Error occurred in sending locateTag command");
                return RFIDResults.RFID_COMM_SEND_ERROR;
            } finally {
                this.unLockApi();
            }
        } else {
            this.logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in PerformMultiTagLocationing");
            return RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
        }
    }

    @Override
    public RFIDResults StopTagLocationing(int antennaId) {
        String command = "abort";
        if (this.lockApi()) {
            this.logError(RFIDResults.RFID_API_SUCCESS, "");
            RFIDResults res;
            try {
                this.sendCommand(new Command_abort());

                // The abort's status is what the method returns, whatever the select reset below
                // reports.
                res = this.GetStatus(command, null);

                // Only after a multi-tag locate: sends SetSelectRecords holding a one-element
                // array whose element is null, and ignores that command's status.
                if (this.multiLocate) {
                    Command_SetSelectRecords setSelect = new Command_SetSelectRecords();
                    Param_SelectRecord[] selectRecords = new Param_SelectRecord[1];
                    setSelect.SelectRecord = selectRecords;

                    this.sendCommand(setSelect);

                    this.GetStatus("SetSelectRecords", null);

                    // Cleared only after the select command was sent; an IOException from either
                    // send leaves multiLocate true for the next stop.
                    this.multiLocate = false;
                }

                return res;
            } catch (IOException e) {
                this.logError(RFIDResults.RFID_COMM_SEND_ERROR, "IO Error occurred in sending abort/stoptagLocate command");
                return RFIDResults.RFID_COMM_SEND_ERROR;
            } finally {
                this.unLockApi();
            }
        } else {
            this.logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in StopTagLocationing");
            return RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
        }
    }

    @Override
    public RFIDResults GetTagStorageSettings(TagStorageSettings tagStorageSettings) {
        String command = "SetReportConfig";

        if (this.lockApi()) {
            this.logError(RFIDResults.RFID_API_SUCCESS, "");
            RFIDResults res;
            try {
                // Requests the CURRENT report configuration instead of setting one; the result is
                // read from the empty response object passed to GetStatus.
                this.sendCommand(COMMAND_TYPE.COMMAND_SETREPORTCONFIG, CONFIG_TYPE.CURRENT);
                Command_SetReportConfig response = new Command_SetReportConfig();
                res = this.GetStatus(command, response);

                // On any non-success status tagStorageSettings is left unchanged.
                if (res == RFIDResults.RFID_API_SUCCESS) {
                    // Fields are collected in a fixed order, not the order they were configured;
                    // e.g. with RSSI and PC included the result is [PC, PEAK_RSSI].
                    ArrayList<TAG_FIELD> tagFields = new ArrayList<TAG_FIELD>();
                    if (response.ReportConfig.getIncTagSeenCount())
                        tagFields.add(TAG_FIELD.TAG_SEEN_COUNT);

                    if (response.ReportConfig.getIncFirstSeenTime())
                        tagFields.add(TAG_FIELD.FIRST_SEEN_TIME_STAMP);

                    if (response.ReportConfig.getIncLastSeenTime())
                        tagFields.add(TAG_FIELD.LAST_SEEN_TIME_STAMP);

                    if (response.ReportConfig.getIncPC())
                        tagFields.add(TAG_FIELD.PC);

                    if (response.ReportConfig.getIncPhase())
                        tagFields.add(TAG_FIELD.PHASE_INFO);

                    if (response.ReportConfig.getIncRSSI())
                        tagFields.add(TAG_FIELD.PEAK_RSSI);

                    if (response.ReportConfig.getIncChannelIndex())
                        tagFields.add(TAG_FIELD.CHANNEL_INDEX);

                    // Replaces the previous tag fields; with no Inc flag true this becomes an
                    // empty array.
                    tagStorageSettings.setTagFields(tagFields.toArray(new TAG_FIELD[tagFields.size()]));
                }
                return res;
            } catch (IOException e) {
                this.logError(RFIDResults.RFID_COMM_SEND_ERROR, "IO Error occurred in fetching reportconfig");
                return RFIDResults.RFID_COMM_SEND_ERROR;
            } finally {
                this.unLockApi();
            }
        } else {
            this.logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in GetTagStorageSettings");
            return RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
        }
    }

    /**
     * Builds the report-config command: every Exc flag starts true, and each requested field flips
     * its pair to Inc true and Exc false.
     */
    private Command_SetReportConfig GetCommandTagStorageSettings(TagStorageSettings tagStorageSettings) {
        Command_SetReportConfig cmddata = new Command_SetReportConfig();
        cmddata.ReportConfig = new Param_ReportConfig();
        cmddata.ReportConfig.setExcChannelIndex(true);
        cmddata.ReportConfig.setExcFirstSeenTime(true);
        cmddata.ReportConfig.setExcLastseenTime(true);
        cmddata.ReportConfig.setExcPC(true);
        cmddata.ReportConfig.setExcPhase(true);
        cmddata.ReportConfig.setExcRSSI(true);
        cmddata.ReportConfig.setExcTagSeenCount(true);
        // E.g. [PEAK_RSSI, PC] includes RSSI and PC and keeps the other five excluded; an empty
        // array excludes all seven, and repeated fields change nothing further.
        TAG_FIELD[] tagFields = tagStorageSettings.getTagFields();
        for (int i = 0; i < tagFields.length; i++) {
            if (tagFields[i] == TAG_FIELD.TAG_SEEN_COUNT) {
                cmddata.ReportConfig.setIncTagSeenCount(true);
                cmddata.ReportConfig.setExcTagSeenCount(false);
            } else if (tagFields[i] == TAG_FIELD.FIRST_SEEN_TIME_STAMP) {
                cmddata.ReportConfig.setIncFirstSeenTime(true);
                cmddata.ReportConfig.setExcFirstSeenTime(false);
            } else if (tagFields[i] == TAG_FIELD.LAST_SEEN_TIME_STAMP) {
                cmddata.ReportConfig.setIncLastSeenTime(true);
                cmddata.ReportConfig.setExcLastseenTime(false);
            } else if (tagFields[i] == TAG_FIELD.PEAK_RSSI) {
                cmddata.ReportConfig.setIncRSSI(true);
                cmddata.ReportConfig.setExcRSSI(false);
            } else if (tagFields[i] == TAG_FIELD.PC) {
                cmddata.ReportConfig.setIncPC(true);
                cmddata.ReportConfig.setExcPC(false);
            } else if (tagFields[i] == TAG_FIELD.PHASE_INFO) {
                cmddata.ReportConfig.setIncPhase(true);
                cmddata.ReportConfig.setExcPhase(false);
            } else if (tagFields[i] == TAG_FIELD.CHANNEL_INDEX) {
                cmddata.ReportConfig.setIncChannelIndex(true);
                cmddata.ReportConfig.setExcChannelIndex(false);
            } else if (tagFields[i] == TAG_FIELD.ALL_TAG_FIELDS) {
                cmddata.ReportConfig.setIncTagSeenCount(true);
                cmddata.ReportConfig.setExcTagSeenCount(false);
                cmddata.ReportConfig.setIncFirstSeenTime(true);
                cmddata.ReportConfig.setExcFirstSeenTime(false);
                cmddata.ReportConfig.setIncLastSeenTime(true);
                cmddata.ReportConfig.setExcLastseenTime(false);
                cmddata.ReportConfig.setIncRSSI(true);
                cmddata.ReportConfig.setExcRSSI(false);
                cmddata.ReportConfig.setIncPC(true);
                cmddata.ReportConfig.setExcPC(false);
                cmddata.ReportConfig.setIncPhase(true);
                cmddata.ReportConfig.setExcPhase(false);
                cmddata.ReportConfig.setIncChannelIndex(true);
                cmddata.ReportConfig.setExcChannelIndex(false);
            }
        }
        return cmddata;
    }

    @Override
    public RFIDResults SetTagStorageSettings(int antennaId, TagStorageSettings tagStorageSettings) {
        String command = "SetReportConfig";

        if (this.lockApi()) {
            this.logError(RFIDResults.RFID_API_SUCCESS, "");
            try {
                // The command is built and sent while the lock is held, and GetStatus's result is
                // returned as is.
                this.sendCommand(GetCommandTagStorageSettings(tagStorageSettings));
                return this.GetStatus(command, null);
            } catch (IOException e) {
                this.logError(RFIDResults.RFID_COMM_SEND_ERROR, "IO Error occurred in sending reportconfig command");
                return RFIDResults.RFID_COMM_SEND_ERROR;
            } finally {
                this.unLockApi();
            }
        } else {
            this.logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in SetTagStorageSettings");
            return RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
        }
    }
}
