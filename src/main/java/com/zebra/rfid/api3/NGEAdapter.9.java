/*
 * Validates and applies tag storage settings, starts the radio through ngeApi, and converts tag
 * reports buffered by the inventory operation into this package's TagData array.
 * RFID_SetTagStorageSettings pushes accepted settings into rfidGlobalData, ngeApi and the
 * inventory operation. GetReadTags later takes its per-tag field bit mask from
 * ngeAdapter_TagStorageSettings, right after calling RFID_GetTagStorageSettings, and copies only
 * the fields whose bits are set. The fields rfidGlobalData, ngeApi, channels and date are shared
 * state that must be assigned before these methods run. StartRadio and GetReadTags catch
 * exceptions inside their bodies and log them as warnings.
 */
package com.zebra.rfid.api3;
import com.zebra.rfid.api3.eventHandling.EventListener;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

public class NGEAdapter implements EventListener {


    /**
     * Shared logger named after the class's simple name; StartRadio and GetReadTags write their
     * warnings here.
     */
    public static final IRFIDLogger LOGGER = IRFIDLogger.getLogger(NGEAdapter.class.getSimpleName());
    /**
     * Receives accepted storage settings; its readerCapabilities and IsBrandIDCheckEnable decide
     * whether GetReadTags copies phase and brand fields.
     */
    public RfidGlobalData rfidGlobalData;
    /**
     * GetReadTags reads the tag field mask from here; when it is null the mask stays 0, so only
     * the fields copied without a mask check are filled.
     */
    public TagStorageSettings ngeAdapter_TagStorageSettings;
    /**
     * Holds frequency strings looked up by one-based channel index: a tag on channel 1 reads
     * element 0.
     */
    List<String> channels;
    private NGEApi ngeApi;
    /**
     * Supplies both the first-seen and last-seen timestamps when GetReadTags is called with
     * isForSAfire true; Calendar.setTime needs it to be non-null there.
     */
    private Date date;

    public RFIDResults RFID_SetTagStorageSettings(TagStorageSettings tagStorageSettings)
    {
        // Starts as success, and each check below can only overwrite it with a parameter error.
        RFIDResults status = RFIDResults.RFID_API_SUCCESS;

        if(tagStorageSettings == null)
        {
            status = RFIDResults.RFID_API_PARAM_ERROR;
        }
        else if(tagStorageSettings.getMaxTagCount() <= 0)
        {
            status = RFIDResults.RFID_API_PARAM_ERROR;
        }
        else if(tagStorageSettings.getMaxMemoryBankByteCount() <= 0)
        {
            status = RFIDResults.RFID_API_PARAM_ERROR;
        }
        else if(tagStorageSettings.getMaxMemoryBankByteCount() % 2 != 0)
        {
            status = RFIDResults.RFID_API_PARAM_ERROR; //All Memory bank size should be even number of WORD size
        }
        else if(tagStorageSettings.getMaxTagIDLength() <= 0)
        {
            status = RFIDResults.RFID_API_PARAM_ERROR;
        }
        else
        {
            // These three updates happen only after every check has passed, so rejected settings
            // leave all existing state unchanged.
            rfidGlobalData.SetTagStorageSettings(tagStorageSettings);
            ngeApi.setIsTagsOnInventoryStopDiscarded( tagStorageSettings.isTagsOnInventoryStopDiscarded());
            // The inventory operation gets only the tag count limit and the discard flag, not the
            // byte or ID lengths.
            ngeApi.getInventoryOperation().SetTagStorageSettings(tagStorageSettings.getMaxTagCount(),tagStorageSettings.isTagsOnInventoryStopDiscarded());
        }

        return status;
    }

    /**
     * Calls NGE_start and reports success, or, if it throws, logs the exception and returns a
     * parameter error.
     */
    public RFIDResults StartRadio(){
        RFIDResults status = RFIDResults.RFID_API_SUCCESS;
        try {
            ngeApi.NGE_start();
            status = RFIDResults.RFID_API_SUCCESS;
        }
        catch (Exception ex){
            status = RFIDResults.RFID_API_PARAM_ERROR;
            LOGGER.log(Level.WARNING,"Failed to start: " + ex.toString());
        }

        return status;
    }

    public TagData[] GetReadTags(int count ,boolean isForSAfire) {
        TagData[] tags = null;
        short TagProperties = 0;
        // Fetched outside the try block, so an exception from GetTagData reaches the caller
        // instead of being logged.
        List<com.zebra.rfid.api3.TagData> ngeApiTagData = ngeApi.getInventoryOperation().GetTagData(count) ;
        try {
              // A null or empty list makes the method return null rather than an empty array.
              if((ngeApiTagData != null) && (ngeApiTagData.size() > 0) ) {
                // Refreshes the adapter's settings so that the mask read on the next line reflects
                // the current configuration.
                RFID_GetTagStorageSettings(new TagStorageSettings());
                // The tag field value is narrowed to a short, and each TAG_FIELD bit below is
                // tested against it with a bitwise AND.
                if(ngeAdapter_TagStorageSettings != null) { TagProperties = (short) ngeAdapter_TagStorageSettings.getTag_field().getValue(); }
                tags = new TagData[ngeApiTagData.size()];
                // Write index into tags, advanced once per converted report so the array fills in
                // list order.
                int listsize = 0;
                for (com.zebra.rfid.api3.TagData ngTag : ngeApiTagData) {
                    TagData tag = new TagData();
                    tag.m_sTagID = ngTag.getTagID();
                    try {
                        // The report's channel index is one-based; an index of 0 or past the end
                        // throws, which is logged, and only the frequency is left unset.
                        tag.setChannelFreq(channels.get(ngTag.getChannelIndex()-1));
                    } catch (Exception ex) {
                        LOGGER.log(Level.WARNING, "error in channel frequency");
                    }

                    // Phase is copied only when the reader supports phase reporting and the
                    // PHASE_INFO bit is set.
                    if (rfidGlobalData.readerCapabilities.getIsTagPhaseReportingSupported()){
                        if (((short) TAG_FIELD.PHASE_INFO.getValue() & TagProperties) != 0) {
                            tag.m_PhaseInfo = ngTag.getM_PhaseInfo();
                        }
                    }
                    // Brand fields depend only on the global flag, not on the tag field mask.
                    if(rfidGlobalData.IsBrandIDCheckEnable) {
                        tag.m_brandValid = ngTag.getM_brandValid();
                        tag.m_brandIDStatus = ngTag.m_brandIDStatus;
                    }
                    if (((short) TAG_FIELD.ANTENNA_ID.getValue() & TagProperties) != 0) {
                        // The raw antenna ID is translated through GetMappedAntenna rather than
                        // copied directly.
                        tag.m_AntennaID = GetMappedAntenna(ngTag.getAntennaID());
                    }
                    // Setting either the PC bit or the CRC bit copies both values.
                    if (((short) TAG_FIELD.PC.getValue() & TagProperties) != 0 || ((short) TAG_FIELD.CRC.getValue() & TagProperties) != 0) {
                        tag.m_PC = ngTag.getPC();
                        tag.m_CRC = ngTag.getCRC();
                    }
                    if (((short) TAG_FIELD.CHANNEL_INDEX.getValue() & TagProperties) != 0) {
                        tag.m_ChannelIndex = ngTag.getChannelIndex();
                    }

                    if (((short) TAG_FIELD.PEAK_RSSI.getValue() & TagProperties) != 0) {
                        tag.m_PeakRSSI = ngTag.getPeakRSSI();
                    }

                    if (((short) TAG_FIELD.FIRST_SEEN_TIME_STAMP.getValue() & TagProperties) != 0) {
                        // Timestamps are not taken from the tag report: with isForSAfire false
                        // they come from the current clock, and with it true they come from the
                        // date field. Calendar.MONTH is zero-based, so January is stored as 0.
                        if(!isForSAfire) {
                            Calendar calendar = Calendar.getInstance();
                            tag.SeenTime.getUTCTime().setFirstSeenTimeStamp((short) calendar.get(Calendar.YEAR),
                                    (short) calendar.get(Calendar.MONTH),
                                    (short) calendar.get(Calendar.DATE),
                                    (short) calendar.get(Calendar.DAY_OF_WEEK),
                                    (short) calendar.get(Calendar.HOUR_OF_DAY),
                                    (short) calendar.get(Calendar.MINUTE),
                                    (short) calendar.get(Calendar.SECOND),
                                    (short) calendar.get(Calendar.MILLISECOND));
                            // The up-time first-seen value receives epoch milliseconds from the
                            // same calendar, so it agrees with the UTC fields set just above.
                            tag.SeenTime.getUpTime().m_FirstSeenTimeStamp = calendar.getTimeInMillis();
                        }else {
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(date);
                            tag.SeenTime.getUTCTime().setFirstSeenTimeStamp((short) calendar.get(Calendar.YEAR),
                                    (short) calendar.get(Calendar.MONTH),
                                    (short) calendar.get(Calendar.DATE),
                                    (short) calendar.get(Calendar.DAY_OF_WEEK),
                                    (short) calendar.get(Calendar.HOUR_OF_DAY),
                                    (short) calendar.get(Calendar.MINUTE),
                                    (short) calendar.get(Calendar.SECOND),
                                    (short) calendar.get(Calendar.MILLISECOND));
                            tag.SeenTime.getUpTime().m_FirstSeenTimeStamp = calendar.getTimeInMillis();
                        }
                    }

                    // Mirrors the first-seen branch; without isForSAfire a new Calendar is built
                    // here, so last-seen can be a few milliseconds later than first-seen.
                    if (((short) TAG_FIELD.LAST_SEEN_TIME_STAMP.getValue() & TagProperties) != 0) {
                        if(!isForSAfire) {
                            Calendar calendar = Calendar.getInstance();
                            tag.SeenTime.getUTCTime().setLastSeenTimeStamp((short) calendar.get(Calendar.YEAR),
                                    (short) calendar.get(Calendar.MONTH),
                                    (short) calendar.get(Calendar.DATE),
                                    (short) calendar.get(Calendar.DAY_OF_WEEK),
                                    (short) calendar.get(Calendar.HOUR_OF_DAY),
                                    (short) calendar.get(Calendar.MINUTE),
                                    (short) calendar.get(Calendar.SECOND),
                                    (short) calendar.get(Calendar.MILLISECOND));
                            tag.SeenTime.getUpTime().m_LastSeenTimeStamp = calendar.getTimeInMillis();
                        }
                        else
                        {
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(date);
                            tag.SeenTime.getUTCTime().setLastSeenTimeStamp((short) calendar.get(Calendar.YEAR),
                                    (short) calendar.get(Calendar.MONTH),
                                    (short) calendar.get(Calendar.DATE),
                                    (short) calendar.get(Calendar.DAY_OF_WEEK),
                                    (short) calendar.get(Calendar.HOUR_OF_DAY),
                                    (short) calendar.get(Calendar.MINUTE),
                                    (short) calendar.get(Calendar.SECOND),
                                    (short) calendar.get(Calendar.MILLISECOND));
                            tag.SeenTime.getUpTime().m_LastSeenTimeStamp = calendar.getTimeInMillis();
                        }
                    }

                    if (((short) TAG_FIELD.TAG_SEEN_COUNT.getValue() & TagProperties) != 0) {
                        tag.m_TagSeenCount = ngTag.getTagSeenCount();
                    }
                    // Memory bank data is copied for every tag, whatever the mask.
                    tag.setMemoryBankData(ngTag.getMemoryBankData());

                    if (((short) TAG_FIELD.XPC.getValue() & TagProperties) != 0) {
                        tag.m_XPC = ngTag.getXPCW1();
                    }
                    if (ngTag.getMemoryBank() != null) {
                        // Bank values 0 to 3 map to reserved, EPC, TID and user; any other value
                        // leaves m_eMemoryBank at its default.
                        switch (ngTag.getMemoryBank().getValue()) {
                            case 0:
                                tag.m_eMemoryBank = MEMORY_BANK.GetMemoryBankValue(MEMORY_BANK.MEMORY_BANK_RESERVED.getValue());
                                break;
                            case 1:
                                tag.m_eMemoryBank = MEMORY_BANK.GetMemoryBankValue(MEMORY_BANK.MEMORY_BANK_EPC.getValue());
                                break;
                            case 2:
                                tag.m_eMemoryBank = MEMORY_BANK.GetMemoryBankValue(MEMORY_BANK.MEMORY_BANK_TID.getValue());
                                break;
                            case 3:
                                tag.m_eMemoryBank = MEMORY_BANK.GetMemoryBankValue(MEMORY_BANK.MEMORY_BANK_USER.getValue());
                                break;
                        }
                    }

                    if (ngTag.getOpCode() != null) {

                        // Only op code values 0 to 5, 7, 20 and 21 are mapped; any other value
                        // leaves m_eOpCode at its default while still reaching the status mapping
                        // below.
                        switch (ngTag.getOpCode().getValue()) {
                            case 0:
                                tag.m_eOpCode = ACCESS_OPERATION_CODE.GetAccessOperationCodeValue(ACCESS_OPERATION_CODE.ACCESS_OPERATION_READ.getValue());
                                break;
                            case 1:
                                tag.m_eOpCode = ACCESS_OPERATION_CODE.GetAccessOperationCodeValue(ACCESS_OPERATION_CODE.ACCESS_OPERATION_WRITE.getValue());
                                break;
                            case 2:
                                tag.m_eOpCode = ACCESS_OPERATION_CODE.GetAccessOperationCodeValue(ACCESS_OPERATION_CODE.ACCESS_OPERATION_LOCK.getValue());
                                break;
                            case 3:
                                tag.m_eOpCode = ACCESS_OPERATION_CODE.GetAccessOperationCodeValue(ACCESS_OPERATION_CODE.ACCESS_OPERATION_KILL.getValue());
                                break;
                            case 4:
                                tag.m_eOpCode = ACCESS_OPERATION_CODE.GetAccessOperationCodeValue(ACCESS_OPERATION_CODE.ACCESS_OPERATION_BLOCK_WRITE.getValue());
                                break;
                            case 5:
                                tag.m_eOpCode = ACCESS_OPERATION_CODE.GetAccessOperationCodeValue(ACCESS_OPERATION_CODE.ACCESS_OPERATION_BLOCK_ERASE.getValue());
                                break;
                            case 7:
                                tag.m_eOpCode = ACCESS_OPERATION_CODE.GetAccessOperationCodeValue(ACCESS_OPERATION_CODE.ACCESS_OPERATION_BLOCK_PERMALOCK.getValue());
                                break;

                            // The two QT cases also create a fresh AccessOperationResult and
                            // ImpinjQTData to carry the tag's control data.
                            case 20:
                                tag.m_eOpCode = ACCESS_OPERATION_CODE.GetAccessOperationCodeValue(ACCESS_OPERATION_CODE.ACCESS_OPERATION_IMPINJ_QT_WRITE.getValue());
                                tag.AccessOperationResult = new AccessOperationResult();
                                tag.AccessOperationResult.ImpinjQTData = new ImpinjQTData();
                                tag.AccessOperationResult.ImpinjQTData.m_QTControlData = ngTag.getTagControlData();
                                break;
                            case 21:
                                tag.m_eOpCode = ACCESS_OPERATION_CODE.GetAccessOperationCodeValue(ACCESS_OPERATION_CODE.ACCESS_OPERATION_IMPINJ_QT_READ.getValue());
                                tag.AccessOperationResult = new AccessOperationResult();
                                tag.AccessOperationResult.ImpinjQTData = new ImpinjQTData();
                                tag.AccessOperationResult.ImpinjQTData.m_QTControlData = ngTag.getTagControlData();
                                break;
                        }

                        // Access status is mapped by numeric value only when an op code is
                        // present; a status matching none of the eight listed values leaves
                        // m_eOpStatus at its default.
                        if (ngTag.getAccessOperationStatus() != null) {
                            //  Mapping api3 access status to api3.0 access status
                            if (ngTag.getAccessOperationStatus().getValue() == ACCESS_OPERATION_STATUS.ACCESS_SUCCESS.getValue()) {
                                tag.m_eOpStatus = ACCESS_OPERATION_STATUS.GetAccessOperationStatusValue(ACCESS_OPERATION_STATUS.ACCESS_SUCCESS.getValue());
                            } else if (ngTag.getAccessOperationStatus().getValue() == ACCESS_OPERATION_STATUS.ACCESS_TAG_NON_SPECIFIC_ERROR.getValue()) {
                                tag.m_eOpStatus = ACCESS_OPERATION_STATUS.GetAccessOperationStatusValue(ACCESS_OPERATION_STATUS.ACCESS_TAG_NON_SPECIFIC_ERROR.getValue());
                            } else if (ngTag.getAccessOperationStatus().getValue() == ACCESS_OPERATION_STATUS.ACCESS_READER_NON_SPECIFIC_ERROR.getValue()) {
                                tag.m_eOpStatus = ACCESS_OPERATION_STATUS.GetAccessOperationStatusValue(ACCESS_OPERATION_STATUS.ACCESS_READER_NON_SPECIFIC_ERROR.getValue());
                            } else if (ngTag.getAccessOperationStatus().getValue() == ACCESS_OPERATION_STATUS.ACCESS_NO_RESPONSE_FROM_TAG.getValue()) {
                                tag.m_eOpStatus = ACCESS_OPERATION_STATUS.GetAccessOperationStatusValue(ACCESS_OPERATION_STATUS.ACCESS_NO_RESPONSE_FROM_TAG.getValue());
                            } else if (ngTag.getAccessOperationStatus().getValue() == ACCESS_OPERATION_STATUS.ACCESS_INSUFFICIENT_POWER.getValue()) {
                                tag.m_eOpStatus = ACCESS_OPERATION_STATUS.GetAccessOperationStatusValue(ACCESS_OPERATION_STATUS.ACCESS_INSUFFICIENT_POWER.getValue());
                            } else if (ngTag.getAccessOperationStatus().getValue() == ACCESS_OPERATION_STATUS.ACCESS_TAG_MEMORY_LOCKED_ERROR.getValue()) {
                                tag.m_eOpStatus = ACCESS_OPERATION_STATUS.GetAccessOperationStatusValue(ACCESS_OPERATION_STATUS.ACCESS_TAG_MEMORY_LOCKED_ERROR.getValue());
                            } else if (ngTag.getAccessOperationStatus().getValue() == ACCESS_OPERATION_STATUS.ACCESS_TAG_MEMORY_OVERRUN_ERROR.getValue()) {
                                tag.m_eOpStatus = ACCESS_OPERATION_STATUS.GetAccessOperationStatusValue(ACCESS_OPERATION_STATUS.ACCESS_TAG_MEMORY_OVERRUN_ERROR.getValue());
                            } else if (ngTag.getAccessOperationStatus().getValue() == ACCESS_OPERATION_STATUS.ACCESS_ZERO_KILL_PASSWORD_ERROR.getValue()) {
                                tag.m_eOpStatus = ACCESS_OPERATION_STATUS.GetAccessOperationStatusValue(ACCESS_OPERATION_STATUS.ACCESS_ZERO_KILL_PASSWORD_ERROR.getValue());
                            }
                        }
                    }

                    // The access error code is copied for every tag, whether or not an op code was
                    // reported.
                    tag.AccessOptErrorCode = ngTag.AccessOptErrorCode;
                    // Each converted tag takes the next free slot; if an exception ends the loop
                    // early, the remaining slots stay null in the returned array.
                    tags[listsize] = tag;
                    listsize++;
                }
            }
        } catch (Exception ex) {
            LOGGER.log(Level.WARNING,ex.toString());
        }
        return tags;
    }

   }
