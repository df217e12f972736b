/*
 * Bridges RFID API calls to an NGEApi reader connection. It opens and closes that connection and
 * builds the supported-region list from regulatory JSON records. It also builds a transmit power
 * table from the configured limits, writes binary parameter structs through NGE_setParam, and
 * stops inventory. Capability, antenna and singulation queries are answered from the shared
 * RfidGlobalData. The connect and disconnect paths update connectionToReaderStatus and
 * rfidConnectionState, and Disconnect sets ngeApi and rfidGlobalData to null, so both must be set
 * again before other methods run. A stop posts an INVENTORY_STOP_EVENT both to the NGEApi queue
 * and to a static queue shared by all instances.
 */
package com.zebra.rfid.api3;

import android.content.Context;
import com.zebra.rfid.api3.common.PerRadioStop;
import com.zebra.rfid.api3.common.StatusEventData;
import com.zebra.rfid.api3.common.UserNVM;
import com.zebra.rfid.api3.eventHandling.EventListener;
import com.zebra.rfid.api3.eventHandling.StatusEvents;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Level;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements EventListener, and StopSmartInventory passes this adapter to StatusEvents as the
 * source of the stop event.
 */
public class NGEAdapter implements EventListener {

    public static final IRFIDLogger LOGGER =
            IRFIDLogger.getLogger(NGEAdapter.class.getSimpleName());

    private static List<EventRegistration> eventRegistrationStatus = new ArrayList<EventRegistration>();
    /**
     * Static, so every adapter instance adds to this one queue; StopSmartInventory puts a stop
     * event here as well as in the NGEApi's own queue.
     */
    private static BlockingQueue<NGEEvents> eventsQueue = new LinkedBlockingQueue<NGEEvents>();
    public RfidGlobalData rfidGlobalData;
    CONNECTION_STATE connectionToReaderStatus;
    public RfidConnectionState rfidConnectionState;
    private NGEApi ngeApi;
    /**
     * powerMin and powerStep are read by GenerateTransmitPowerTable as the first value and the
     * increment of the power table, in the same tenth units as its maxPower.
     */
    short powerMin;
    short powerStep;
    /**
     * GenerateTransmitPowerTable clears this list before refilling it, so it must be non-null
     * before that call.
     */
    List<Integer> powerTableValue;
    /**
     * Holds the number of entries written to powerTableValue by the last
     * GenerateTransmitPowerTable run.
     */
    short powerTableLength;
    protected boolean isPeriodic;
    /**
     * Set to true while StopSmartInventory issues NGE_stop, and set back to false after the stop
     * event is queued.
     */
    private boolean IsStartStopRequested;
    /**
     * When these flags are set, StopSmartInventory fetches and logs the reader's error log and
     * general log after the 500 ms pause.
     */
    private boolean enableNGEErrorLogs;
    private boolean enableNGELogs;
    Context contextGlobal;
    boolean IsConnectionFromRM;

    /**
     * Rebuilds SupportedRegions from scratch, so a repeated call replaces the earlier list instead
     * of appending to it. Records are fetched from index 1 upward and each one is offered to the
     * SKU groups that the user NVM value allows.
     */
    RFIDResults PopulateSupportedRegionList() {
        RFIDResults result = RFIDResults.RFID_API_SUCCESS;
        RegionInfo regionInfo = null;
        rfidGlobalData.readerCapabilities.SupportedRegions = new SupportedRegions();
        rfidGlobalData.readerCapabilities.SupportedRegions.m_SupportedRegions = new ArrayList<RegionInfo>();

        UserNVM userNVM = new UserNVM();
        // The status of this read is overwritten by the first SKU match below, so it is returned
        // only when no record exists at all.
        result = GetUserNVM2(userNVM);
        int nvm = userNVM.value;

        int index = 0;
        String regionRec;
        // Read regulatory records until no further record is returned
        for (index = 1; ; index++) {
            regionRec = API3TransportWrapper.fetchRegulatoryRecord(index);
            // A null record is the only exit from the loop, and it returns the status of the last
            // SKU check made.
            if (regionRec == null) {
                return result;
            }
            JSONObject regionRecord = null;
            try {
                regionRecord = new JSONObject(regionRec);

                // Each record has a single SKU, so even the default branch, which tries nine SKUs,
                // adds at most one region per record. result keeps only the last call's value:
                // with NVM 3 and an unconfigured EA record, the EA call returns
                // RFID_READER_REGION_NOT_CONFIGURED, but the later calls that do not match set it
                // back to success.
                switch (nvm) {
                    case 1: //user nvm = 1 => sku = US => US region
                        result = getRegionInfoBasedOnSKU(regionRecord, regionInfo,"US");
                        break;
                    case 2: //user nvm = 2 => sku = RW => RW FCC region
                        result = getRegionInfoBasedOnSKU(regionRecord, regionInfo,"RW");
                        break;
                    case 5: //user nvm = 5 => sku = EA => Europe region group
                        result = getRegionInfoBasedOnSKU(regionRecord, regionInfo,"EA");
                        break;
                    default:
                        //any other user nvm => all region groups
                        result = getRegionInfoBasedOnSKU(regionRecord, regionInfo,"US");
                        result = getRegionInfoBasedOnSKU(regionRecord, regionInfo,"RW");
                        result = getRegionInfoBasedOnSKU(regionRecord, regionInfo,"EA");
                        result = getRegionInfoBasedOnSKU(regionRecord, regionInfo,"WR");
                        result = getRegionInfoBasedOnSKU(regionRecord, regionInfo,"JP");
                        result = getRegionInfoBasedOnSKU(regionRecord, regionInfo,"TH");
                        result = getRegionInfoBasedOnSKU(regionRecord, regionInfo,"SL");
                        result = getRegionInfoBasedOnSKU(regionRecord, regionInfo,"IL");
                        result = getRegionInfoBasedOnSKU(regionRecord, regionInfo,"IN");

                }
            } catch (JSONException e) {
                // A malformed record ends the whole scan with an unchecked exception, and regions
                // added before it stay in the list.
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * When the record's SKU equals SKUId, ignoring case, builds a RegionInfo from the record's
     * fields and appends it to SupportedRegions. A mismatch returns success and adds nothing.
     */
    private RFIDResults getRegionInfoBasedOnSKU(JSONObject regionRecord, RegionInfo regionInfo, String SKUId) {
        RFIDResults result = RFIDResults.RFID_API_SUCCESS;
        try {
            if(regionRecord.getString("SKU").equalsIgnoreCase(SKUId)) {
                // The regionInfo argument is a local variable here, so the new object reaches the
                // caller only through the SupportedRegions list.
                regionInfo = new RegionInfo();
                regionInfo.m_index = Integer.parseInt(regionRecord.getString("Index"));
                regionInfo.m_sRegionCode = regionRecord.getString("Country");
                regionInfo.m_sName = regionRecord.getString("RegionName");
                regionInfo.standardName = regionRecord.getString("StandardName");
                regionInfo.m_bHoppingConfigurable = regionRecord.getBoolean("HoppingConfigurable");
                JSONArray supChannels = null;
                supChannels = regionRecord.getJSONArray("ChannelListWithPower");
                ActiveRegionInfo actRegionInfoCache = new ActiveRegionInfo();
                regionInfo.m_SupportedChannels = fetchChannelFreqList(supChannels, actRegionInfoCache);
                regionInfo.m_userNVM = Integer.parseInt(regionRecord.getString("UserNVM"));
                regionInfo.m_skuId = regionRecord.getString("SKU");
                // The top byte of UserNVM is the communication standard. The byte cast turns 0x80
                // to 0xFF negative: 0x02400000 gives 2, while 0x00400000 gives 0 and 0x81000000
                // gives -127, and both of those count as unconfigured.
                byte communicationStandard = (byte) ((regionInfo.m_userNVM & 0xff000000) >> 24);
                if (communicationStandard < 1) {
                    result = RFIDResults.RFID_READER_REGION_NOT_CONFIGURED;
                    // The exception is thrown and caught at once only to print a stack trace. The
                    // region is still stored, and the not-configured status goes back to the
                    // caller.
                    try {
                        throw new Exception("CommunicationsStandard_Unspecified: Region not configured.");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                regionInfo.m_communicationStandardCode = communicationStandard;

                // The regulatory domain is the top three bits of the second byte. The byte is
                // masked to unsigned before the shift, so 0x40 gives 2 and 0xA0 gives 5.
                byte regulatoryDomain = (byte) ((regionInfo.m_userNVM & 0x00ff0000) >> 16);
                regulatoryDomain = (byte) ((regulatoryDomain & 0xff) >> 5);
                regionInfo.m_regulatoryDomainCode = regulatoryDomain;
                // The region is appended whether or not its communication standard is configured.
                rfidGlobalData.readerCapabilities.SupportedRegions.m_SupportedRegions.add(regionInfo);
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    return result;
    }

    /**
     * Steps from powerMin in powerStep increments while the value stays within maxPower, which is
     * GetMaxPowerSupported scaled by 10, and stores each value divided by 10 with integer
     * division. Example: powerMin 100, powerStep 10 and maxPower 300 give 10, 11, ... 30, which is
     * 21 entries, so powerTableLength is 21. The index stops at 0xff, which caps the table at 256
     * entries.
     */
    void GenerateTransmitPowerTable() {
        powerTableValue.clear();
        short powerLevel = 0;

        // The return value of this call is not used here.
        GetMinPowerSupported();
        short maxPower = (short)(GetMaxPowerSupported()*10);


        int powerIndex = 0;
        for (powerIndex = 0; powerIndex <= 0xff; powerIndex++) {
            powerIndex = (short)powerIndex;
            // A zero powerStep keeps txPower at powerMin, so when powerMin is within range the
            // loop runs to the 256-entry cap with identical entries.
            int txPower = (powerMin  + (powerStep * powerIndex));
            if (txPower <= maxPower) {
                powerTableValue.add(txPower/10);
                powerLevel++;
            } else
                break;
        }
        powerTableLength = (short)powerLevel;
    }

    /**
     * Reads service config key 19 as a whole number, scales it by 10 and returns the smaller of
     * that and the active region's m_MaxPower. Example: a config value of "30" gives 300, and with
     * m_MaxPower 270 the method returns 270. A missing or non-numeric value makes Short.parseShort
     * throw NumberFormatException.
     */
    protected short GetMaxPowerSupported() {

        short paramKeyToFetchMaxPower = 19;
        String setting = String.valueOf(paramKeyToFetchMaxPower);
        String paramVal =   API3TransportWrapper.getServiceConfig(setting);
        // The product is narrowed to short, so a config value above 3276 wraps to a negative
        // number.
        short MAX_POWER = (short)(Short.parseShort(paramVal)*10);
        short maxPower;
        //Take the lesser of the max power

        if( rfidGlobalData.activeRegionInfo.m_MaxPower <= MAX_POWER)
            maxPower = rfidGlobalData.activeRegionInfo.m_MaxPower;
        else
            maxPower = MAX_POWER;

        return maxPower;
    }

    public void PacketTypeEnableSet (int enablePacketType, int packetRespType) {
        PACKET_TYPE_ENABLE_s packetTypeEnableStruct = new PACKET_TYPE_ENABLE_s();

        packetTypeEnableStruct.enable = (byte) enablePacketType;
        packetTypeEnableStruct.packetRespType = (short) packetRespType;

        short paramsetkey;
        paramsetkey = (short) Params.BIN_PARAM_PACKET_TYPE_ENABLE;

        try {
            // A failed set is logged as a warning. The int arguments are narrowed by casts, which
            // drop their high bits.
            ngeApi.NGE_setParam(paramsetkey, packetTypeEnableStruct);
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "PacketTypeEnableSet failed: " + e.getMessage());
        }
    }

    /**
     * Fills a PerRadioStop struct and writes it under parameter key 5. time stays an int, the
     * counts and hold times are narrowed to short and the GPIO mask to byte, so a gpioBitMask of
     * 0x1FF is stored as 0xFF. The caller is not told of a failure, which is only logged.
     */
    public void PerRadioSet (int time, int olioLoops, int tagCount,
                                  int gpioBitMask, int gpio1HoldTime, int gpio2HoldTime) {
        PerRadioStop perRadioStopStruct = new PerRadioStop();

        perRadioStopStruct.time = time;
        perRadioStopStruct.olioLoops = (short) olioLoops;
        perRadioStopStruct.tagCount = (short) tagCount;
        perRadioStopStruct.gpioBitMask = (byte) gpioBitMask;
        perRadioStopStruct.gpio1HoldTime = (short) gpio1HoldTime;
        perRadioStopStruct.gpio2HoldTime = (short) gpio2HoldTime;

        short paramsetkey;
        paramsetkey = (short) 5;

        try {
            ngeApi.NGE_setParam(paramsetkey, perRadioStopStruct);
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "PerRadioSet failed: " + e.getMessage());
        }
    }

    /**
     * invOpId picks the slot as an offset from BIN_PARAM_INV_PARAM_MIN, so 0 writes the first
     * inventory parameter set and 2 writes the third. Every value is narrowed to byte, and a
     * failure is only logged.
     */
    public void InventoryOperationSet (int invOpId, int enable, int protocol, int sel,
                                       int session, int target, int initQ) {
        INVENTORY_OP_s regInvStruct = new INVENTORY_OP_s();

        short paramsetkey;
        paramsetkey = (short) (Params.BIN_PARAM_INV_PARAM_MIN + invOpId);

        regInvStruct.enable = (byte) enable;
        regInvStruct.protocol = (byte) protocol;
        regInvStruct.cg_info.sel = (byte) sel;
        regInvStruct.cg_info.session = (byte) session;
        regInvStruct.cg_info.target = (byte) target;
        regInvStruct.cg_info.initQ = (byte) initQ;

        try {
            ngeApi.NGE_setParam(paramsetkey, regInvStruct);
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "InventoryOperationSet failed: " + e.getMessage());
        }
    }

    /**
     * Writes one OLIO_s entry at BIN_PARAM_OLIO_PARAM_MIN plus olioParamId. The select and access
     * indexes are stored as int bit masks without narrowing, while the other fields are cast to
     * short. A failure logs only the fixed text "Invalid Usage", without the exception message.
     */
    public void OlioSet (int olioParamId, int enable, int vTxAntennaPort, int vRxAntennaPort,
                         int stopCondition, int stopValue, int txPwr,
                         int selectCriteriaIndex, int invParamIndex,
                         int accessParamIndex, int loopControlparamIndex) {

        OLIO_s regOlioStruct = new OLIO_s();
        short paramsetkey;

        paramsetkey = (short) (Params.BIN_PARAM_OLIO_PARAM_MIN + (short)olioParamId);

        regOlioStruct.enabled = (short) enable;
        regOlioStruct.virtTxAnt = (short) vTxAntennaPort;
        regOlioStruct.virtRxAnt = (short) vRxAntennaPort;
        regOlioStruct.stopCondType = (short) stopCondition;
        regOlioStruct.stopCondValue = (short) stopValue;
        regOlioStruct.txPwr = (short) txPwr;
        regOlioStruct.selectOpsBitMask = selectCriteriaIndex;
        regOlioStruct.invParamIdx = (short) invParamIndex;
        regOlioStruct.accessOpsBitMask = accessParamIndex;
        regOlioStruct.LPIdx = (short) loopControlparamIndex;

        try {
            ngeApi.NGE_setParam(paramsetkey, regOlioStruct);
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Invalid Usage");
        }
    }

    /**
     * Compares wall-clock milliseconds elapsed since startTime with the limit, using strict
     * greater-than. With startTime 1000 and a limit of 500, the timer is not expired at 1500 but
     * is expired at 1501. Because it reads Date, a change to the system clock moves the result.
     */
    private boolean IsTimerExpired(long startTime, int timeInMsecs) {
        boolean isExpired = false;

        long diffTime = 0;
        long currentTime;

        currentTime = new Date().getTime();

        diffTime = currentTime - startTime;
        if (diffTime > timeInMsecs)
            isExpired = true;

        return isExpired;
    }

    /**
     * Stops periodic inventory, asks the reader to stop, clears the local inventory flags, queues
     * the stop event and pauses before the optional log retrieval. The returned status reflects
     * only whether an NGE_stop call succeeded.
     */
    public RFIDResults StopSmartInventory () {
        // A lost connection is only logged, and the stop sequence still runs.
        if (rfidConnectionState != RfidConnectionState.CONNECTED) {
            try{
                throw new Exception("Connection lost due to device disconnection");
            } catch (Exception e) {
                LOGGER.log(Level.WARNING,"Connection lost due to device disconnection");
            }
        }

        stopPeriodicInventory(false);
        RFIDResults results = RFIDResults.RFID_API_SUCCESS;
        int retryCallCountAfterError = 5;
        int retryCallCount = 0;
        // NGE_stop is tried at most 5 times, and the loop leaves on the first call that does not
        // throw. If every attempt throws, the stop sequence still runs and the method returns an
        // error.
        do {
            try {
                IsStartStopRequested = true;
                ngeApi.NGE_stop();
                break;
            } catch (Exception e) {
                LOGGER.log(Level.WARNING,"RFID_StopInventory -Retry stop call Count: "+retryCallCount+" with error "+e.getMessage());
            }
            retryCallCount++;
        } while (retryCallCount != retryCallCountAfterError);

        // The counter reaches 5 only if all five attempts threw, because a successful call breaks
        // out before the increment.
        if (retryCallCount == retryCallCountAfterError)
            results = RFIDResults.RFID_COMM_NO_CONNECTION;

        // These flags are cleared even when every stop attempt failed, so local state reads as
        // stopped whatever the reader did.
        ngeApi.getInventoryOperation().setInventoryOperation(false);
        ngeApi.getInventoryOperation().setPostFilterEnabled(false);

        // One StatusEvents object, with this adapter as its source, backs both queued events, so
        // consumers of either queue see the same data instance.
        StatusEvents statusEvents = new StatusEvents(this);
        StatusEventData statusEventData = new StatusEventData();
        statusEventData.setStatusEventType(com.zebra.rfid.api3.common.STATUS_EVENT_TYPE.INVENTORY_STOP_EVENT);
        statusEvents.setStatusEventData(statusEventData);
        NGEEvents ngeEvents = new NGEEvents(NGE_EVENT_TYPE.INVENTORY_STOP_EVENT, statusEvents);
        if (ngeApi != null) {
            ngeApi.getEventsQueue().add(ngeEvents);
        }
        eventsQueue.add(new NGEEvents(NGE_EVENT_TYPE.INVENTORY_STOP_EVENT, statusEvents));

        IsStartStopRequested = false;
        rfidGlobalData.IsBrandIDCheckEnable = false;

        try {
            // The pause comes after the event is queued and before log retrieval. An interrupt
            // ends it early and is only printed.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (enableNGELogs) {
            NGE_API_STATUS txtGetLogCmdStatus = ngeApi.txtGetLogCmd();
            LOGGER.log(Level.INFO, "GTM get Log command response->" + txtGetLogCmdStatus.toString());
        }

        if (enableNGEErrorLogs) {
            NGE_API_STATUS txtGetErrorLogCmdStatus = ngeApi.txtGetErrLogCmd();
            LOGGER.log(Level.INFO, "GTM get ErrLog command response->" + txtGetErrorLogCmdStatus.toString());
        }

        return results;
    }

    /**
     * Connects and then runs PostConnectInitialize. Success and RFID_READER_REGION_NOT_CONFIGURED
     * both count as a live connection, so a reader with no region still ends up CONNECTED and the
     * caller must check the returned code. Any other result disconnects and returns that code
     * without changing either state field. An exception returns RFID_COMM_NO_CONNECTION and sets
     * CONNECTION_IDLE.
     */
    public RFIDResults OpenConnection(Context cntxt) {
        LOGGER.log(Level.INFO, "NGEAdapter connect");
        // Only the first context passed is kept. Later calls connect with their own context but
        // leave contextGlobal unchanged.
        if(contextGlobal == null){
            contextGlobal = cntxt;
        }
        RFIDResults result = RFIDResults.RFID_INVALID_ERROR_CODE;
        IsConnectionFromRM = false;
        try {
            ngeApi.Connect(cntxt);
            LOGGER.log(Level.INFO, "nge adapter connected");
            //PostConnectInitialize also returns RFID_READER_REGION_NOT_CONFIGURED status
            result = PostConnectInitialize();
            if (result != RFIDResults.RFID_API_SUCCESS && result != RFIDResults.RFID_READER_REGION_NOT_CONFIGURED) {
                ngeApi.NGE_Disconnect();
            }else {
                // Got a response from the reader ... So set this flag
                connectionToReaderStatus = CONNECTION_STATE.CONNECTED;
                rfidConnectionState = RfidConnectionState.CONNECTED;
            }
        } catch (Exception e) {
            LOGGER.log(Level.INFO, "NGEApi connect error: " + e.getMessage());
            // If NGE_Disconnect itself throws, result is still RFID_COMM_NO_CONNECTION.
            try {
                ngeApi.NGE_Disconnect();
                result = RFIDResults.RFID_COMM_NO_CONNECTION;
                rfidConnectionState = RfidConnectionState.CONNECTION_IDLE;
            } catch (Exception ex) {
                result = RFIDResults.RFID_COMM_NO_CONNECTION;
                rfidConnectionState = RfidConnectionState.CONNECTION_IDLE;
            }
        }
        return result;
    }

    /**
     * Unlike OpenConnection, this skips PostConnectInitialize and leaves contextGlobal and
     * IsConnectionFromRM alone, so success means only that Connect returned without throwing.
     */
    public RFIDResults OpenConnectionForCSP(Context cntxt) {
        LOGGER.log(Level.INFO, "NGEAdapter for CSP connect");
        RFIDResults result = RFIDResults.RFID_INVALID_ERROR_CODE;

        try {
            ngeApi.Connect(cntxt);
            LOGGER.log(Level.INFO, "NGEAdapter for CSP connected");
            result = RFIDResults.RFID_API_SUCCESS;

            // Got a response from the CSP ... So set this flag
            connectionToReaderStatus = CONNECTION_STATE.CONNECTED;
            rfidConnectionState = RfidConnectionState.CONNECTED;

        } catch (Exception e) {
            LOGGER.log(Level.INFO, "NGEApi CSP connect error: " + e.getMessage());

            try {
                ngeApi.NGE_Disconnect();
                result = RFIDResults.RFID_COMM_NO_CONNECTION;
                rfidConnectionState = RfidConnectionState.CONNECTION_IDLE;

            } catch (Exception ex) {
                LOGGER.log(Level.INFO, "NGEApi CSP disconnect error: " + e.getMessage());

                result = RFIDResults.RFID_COMM_NO_CONNECTION;
                rfidConnectionState = RfidConnectionState.CONNECTION_IDLE;

            }
        }

        return result;
    }

    public RFIDResults Disconnect() {
        RFIDResults result = RFIDResults.RFID_API_SUCCESS;
        try {
            // isPeriodic is cleared before the disconnect attempt, so it is false on the failure
            // path as well.
            isPeriodic = false;
            // If NGE_Disconnect throws, Dispose is skipped and the objects stay in place. The
            // method then returns an error.
            ngeApi.NGE_Disconnect();
            // After Dispose, ngeApi and rfidGlobalData are null, so methods that use them throw
            // NullPointerException until both are set again.
            Dispose();
            connectionToReaderStatus =  CONNECTION_STATE.CONNECTION_CLOSE_NOTIFIED;
            rfidConnectionState = RfidConnectionState.CONNECTION_IDLE;
        } catch (Exception e) {
            //Ex: Unable to disconnect from reader
            result = RFIDResults.RFID_API_UNKNOWN_ERROR;
            connectionToReaderStatus =  CONNECTION_STATE.CONNECTION_IDLE;
            rfidConnectionState = RfidConnectionState.CONNECTION_IDLE;
        }
        return result;
    }

    private void Dispose() {
        // eventRegistrationStatus is static, so setting it to null clears it for every adapter
        // instance, not only this one.
        eventRegistrationStatus = null;
        ngeApi = null;
        rfidGlobalData = null;
    }

    /**
     * Returns the statusDesc of the first entry in g_oRFIDAPIErrorDescription whose code equals
     * statuscode. A code with no entry returns "unspecified error " with its trailing space. The
     * second loop repeats the same search and finds the same entry.
     */
    public String RFID_GetErrorDescription(RFIDResults statuscode) {
        RFIDResults statusCode = statuscode;
        RFIDResults inStatusCode = null;
        ErrorDescription errorDescription = null;
        String description = "unspecified error ";

        for (ErrorDescription errorDesc : ErrorDescription.g_oRFIDAPIErrorDescription) {
            if (errorDesc.rfidStatusCode == statusCode) {
                inStatusCode = statusCode;
                errorDescription = errorDesc;
                break;
            }
        }
        if (null != inStatusCode) {
            for (ErrorDescription errorDesc : ErrorDescription.g_oRFIDAPIErrorDescription) {
                errorDescription = null;
                if (errorDesc.rfidStatusCode == inStatusCode) {
                    errorDescription = errorDesc;
                    break;
                }
            }
            description = errorDescription.statusDesc;
        }
        return description;
    }

    /**
     * Copies the cached capabilities into the caller's object. ReaderID, RFModes, FrequencyHopInfo
     * and the SupportedRegions list are assigned as references, so changes made to those objects
     * or that list through the caller's object also reach the cache. The method fails only when no
     * capabilities are cached.
     */
    public RFIDResults GetReaderCaps(ReaderCapabilities readerCapabilities) {
        if (rfidGlobalData.readerCapabilities != null) {
            readerCapabilities.setFirwareVersion(rfidGlobalData.readerCapabilities.getFirwareVersion());
            readerCapabilities.setModelName(rfidGlobalData.readerCapabilities.getModelName());
            readerCapabilities.m_sManufacturingDate = rfidGlobalData.readerCapabilities.m_sManufacturingDate;
            readerCapabilities.setNumAntennaSupported(rfidGlobalData.readerCapabilities.getNumAntennaSupported());
            readerCapabilities.setNumGPIPorts(rfidGlobalData.readerCapabilities.getNumGPIPorts());
            readerCapabilities.setNumGPOPorts(rfidGlobalData.readerCapabilities.getNumGPOPorts());
            readerCapabilities.setUTCClockSupported(rfidGlobalData.readerCapabilities.isUTCClockSupported());
            readerCapabilities.setBlockEraseSupported(rfidGlobalData.readerCapabilities.isBlockEraseSupported());
            readerCapabilities.setBlockWriteSupported(rfidGlobalData.readerCapabilities.isBlockWriteSupported());
            readerCapabilities.setTagInventoryStateAwareSingulationSupported(rfidGlobalData.readerCapabilities.isTagInventoryStateAwareSingulationSupported());
            readerCapabilities.setRSSIFilterSupported(rfidGlobalData.readerCapabilities.isRSSIFilterSupported());
            readerCapabilities.setTagEventReportingSupported(rfidGlobalData.readerCapabilities.isTagEventReportingSupported());
            readerCapabilities.setBlockPermalockSupported(rfidGlobalData.readerCapabilities.isBlockPermalockSupported());
            readerCapabilities.setRecommisionSupported(rfidGlobalData.readerCapabilities.isRecommisionSupported());
            readerCapabilities.setWriteUMISupported(rfidGlobalData.readerCapabilities.isWriteUMISupported());
            readerCapabilities.setRadioPowerControlSupported(rfidGlobalData.readerCapabilities.isRadioPowerControlSupported());
            readerCapabilities.setNXPCommandSupported(rfidGlobalData.readerCapabilities.isNXPCommandSupported());
            readerCapabilities.m_bIsFujitsuCommandSupported = rfidGlobalData.readerCapabilities.m_bIsFujitsuCommandSupported;
            readerCapabilities.setTagLocationingSupported(rfidGlobalData.readerCapabilities.isTagLocationingSupported());
            readerCapabilities.m_bIsImpinjCommandSupported = rfidGlobalData.readerCapabilities.m_bIsImpinjCommandSupported;
            readerCapabilities.setPeriodicTagReportsSupported(rfidGlobalData.readerCapabilities.isPeriodicTagReportsSupported());
            readerCapabilities.m_bIsTagPhaseReportingSupported = rfidGlobalData.readerCapabilities.m_bIsTagPhaseReportingSupported;
            readerCapabilities.setZoneSuppported(rfidGlobalData.readerCapabilities.isZoneSuppported());
            readerCapabilities.setAntennaRFConfigSupported(rfidGlobalData.readerCapabilities.isAntennaRFConfigSupported());
            readerCapabilities.setTagMovingStationarySupported(rfidGlobalData.readerCapabilities.isTagMovingStationarySupported());
            // These two setters act on the caller's existing ReaderID, which is then replaced
            // further down by the cached ReaderID object itself.
            readerCapabilities.ReaderID.setReaderIDType(rfidGlobalData.readerCapabilities.ReaderID.getReaderIDType());
            readerCapabilities.ReaderID.setID(rfidGlobalData.readerCapabilities.ReaderID.getID());
            readerCapabilities.setMaxNumOperationsInAccessSequence(rfidGlobalData.readerCapabilities.getMaxNumOperationsInAccessSequence());
            readerCapabilities.setMaxNumPreFilters(rfidGlobalData.readerCapabilities.getMaxNumPreFilters());
            readerCapabilities.setCountryCode(rfidGlobalData.readerCapabilities.getCountryCode());
            readerCapabilities.setCommunicationStandard(rfidGlobalData.readerCapabilities.getCommunicationStandard());
            readerCapabilities.setFixedFreqValues(rfidGlobalData.readerCapabilities.getFixedFreqValues());
            readerCapabilities.ReaderID = rfidGlobalData.readerCapabilities.ReaderID;
            readerCapabilities.setTransmitPowerLevelValues(rfidGlobalData.readerCapabilities.getTransmitPowerLevelValues());
            readerCapabilities.RFModes = rfidGlobalData.readerCapabilities.RFModes;
            readerCapabilities.setFixedFreqValues(rfidGlobalData.readerCapabilities.getFixedFreqValues());
            readerCapabilities.setHoppingEnabled(rfidGlobalData.readerCapabilities.m_bIsHoppingEnabled);
            readerCapabilities.FrequencyHopInfo = rfidGlobalData.readerCapabilities.FrequencyHopInfo;
            readerCapabilities.setDutyCycleValues(rfidGlobalData.readerCapabilities.getDutyCycleValues());
            readerCapabilities.setReceiveSensitivityValues(rfidGlobalData.readerCapabilities.getReceiveSensitivityValues());
            // Only the list field is replaced here, so the caller's SupportedRegions object must
            // already be non-null.
            readerCapabilities.SupportedRegions.m_SupportedRegions = rfidGlobalData.readerCapabilities.SupportedRegions.m_SupportedRegions;
        } else {
            return RFIDResults.RFID_CAP_GET_FAILED;
        }

        return RFIDResults.RFID_API_SUCCESS;
    }

    //--------------------Antenna-----------------------//
    public RFIDResults RFID_GetSingulationControl(short antennaId, Antennas.SingulationControl singulationControl) {
        // Unlike the setter, this treats antenna 0 as out of range, so a read needs one specific
        // antenna.
        LOGGER.log(Level.INFO, "RFID_GetSingulationControl: ");
        RFIDResults result = IsValidAntenna(antennaId);
        if (RFIDResults.RFID_API_SUCCESS == result)  {
            LOGGER.log(Level.INFO, "RFID_GetSingulationControl: " + result);
            result = rfidGlobalData.getSingulationControl(antennaId,singulationControl);
        }
        return result;

    }

    /**
     * Valid ids run from 1 to getNumAntennaSupported inclusive. With four antennas, 0 and 5 both
     * return RFID_API_PARAM_OUT_OF_RANGE.
     */
    private RFIDResults IsValidAntenna(short antennaId) {
        LOGGER.log(Level.INFO, "IsValidAntenna ");
        RFIDResults result = RFIDResults.RFID_API_SUCCESS;
        if (antennaId <= 0) {
            result = RFIDResults.RFID_API_PARAM_OUT_OF_RANGE;
        } else if (antennaId > rfidGlobalData.readerCapabilities.getNumAntennaSupported()) {
            result = RFIDResults.RFID_API_PARAM_OUT_OF_RANGE;
        }
        return result;
    }

    /**
     * An AB_FLIP inventory state or the SL_ALL flag is accepted only when the reader reports
     * antenna RF config support; otherwise the method returns RFID_READER_FUNCTION_UNSUPPORTED.
     * Antenna 0 means all antennas and skips the range check. A state-aware action on a reader
     * without that capability returns RFID_API_PARAM_ERROR before anything is stored.
     */
    public RFIDResults RFID_SetSingulationControl(short antennaId, Antennas.SingulationControl singulationControl) {
        RFIDResults result = RFIDResults.RFID_API_SUCCESS;
        if ((singulationControl.Action.getInventoryState() != INVENTORY_STATE.INVENTORY_STATE_AB_FLIP
                && singulationControl.Action.getSLFlag() != SL_FLAG.SL_ALL)
                || rfidGlobalData.readerCapabilities.isAntennaRFConfigSupported()) {
            if (antennaId != 0)    // Skip antenna ID if value set to 0 (0 ~ All antenna IDs)
            {
                result = IsValidAntenna(antennaId);
            }

            if (RFIDResults.RFID_API_SUCCESS == result)  {
                boolean isInventoryStateAwareSingulationSupported = rfidGlobalData.readerCapabilities.isTagInventoryStateAwareSingulationSupported();

                if(singulationControl.Action.isPerformStateAwareSingulationActionSet() && !isInventoryStateAwareSingulationSupported) {
                    result =  RFIDResults.RFID_API_PARAM_ERROR;
                }

                if (RFIDResults.RFID_API_SUCCESS == result) {
                    result = rfidGlobalData.setSingulationControl(antennaId,singulationControl);
                }
            }
        } else {
            result = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
        }
        return result;
    }

    /**
     * pisActive is an out parameter, and only element 0 is written, so it needs at least one
     * element. Any state other than ANTENNA_CONNECTED reports inactive. A null or empty state map,
     * or an antenna that is not in it, returns RFID_API_UNKNOWN_ERROR and leaves pisActive
     * unchanged.
     */
    public RFIDResults GetPhysicalAntennaProperties(short antennaid, boolean[] pisActive) {
        RFIDResults result = RFIDResults.RFID_API_SUCCESS;

        if(rfidGlobalData.antennaState != null && rfidGlobalData.antennaState.size() > 0) {
            if(rfidGlobalData.antennaState.containsKey(antennaid)){
                if(rfidGlobalData.antennaState.get(antennaid) == ANTENNA_EVENT_TYPE.ANTENNA_CONNECTED) {
                    pisActive[0] = true;
                } else {
                    pisActive[0] = false;
                }
            } else {
                result = RFIDResults.RFID_API_UNKNOWN_ERROR;
            }
        } else {
            result = RFIDResults.RFID_API_UNKNOWN_ERROR;
        }

        return result;
    }
}
