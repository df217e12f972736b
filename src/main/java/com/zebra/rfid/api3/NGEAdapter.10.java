/*
 * Copies one tag report from the inventory operation into a caller's TagData and keeps the
 * prefilter lists held in rfidGlobalData. GetReadTag takes the next tag from ngeApi, refreshes the
 * tag storage settings, and uses their tag-field bitmask to choose which optional fields to copy.
 * Some fields are copied whatever the mask says. Timestamps come either from the current clock or
 * from the stored date field. The prefilter methods delegate to rfidGlobalData or rebuild its
 * per-antenna lists, sized by maxNumberofAntennas, and a static helper checks a duty-cycle ratio
 * against a 50% limit.
 */
package com.zebra.rfid.api3;
import com.zebra.rfid.api3.eventHandling.EventListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

/**
 * Receives events as an EventListener and keeps the adapter state shared by the tag-read and
 * prefilter methods below.
 */
public class NGEAdapter implements EventListener {

    /**
     * Shared logger for every instance; GetReadTag and RFID_DeleteAllPreFilters write their caught
     * exceptions to it at WARNING level.
     */
    public static final IRFIDLogger LOGGER = IRFIDLogger.getLogger(NGEAdapter.class.getSimpleName());

    /**
     * Holds the reader capabilities, the brand-ID flag and the prefilter lists that the methods
     * read and change.
     */
    public RfidGlobalData rfidGlobalData;
    /**
     * Last prefilter passed to RFID_AddPreFilter, kept even when that call rejected it.
     */
    PRE_FILTER ngeAdapter_preFilter_AddPreFilter;
    /**
     * Source of tag reports; GetReadTag pulls each tag from its inventory operation.
     */
    private NGEApi ngeApi;
    /**
     * Tag-field bitmask source read by GetReadTag after it refreshes the settings; when null, the
     * mask stays 0.
     */
    public TagStorageSettings ngeAdapter_TagStorageSettings;
    /**
     * Instant used for both seen timestamps when GetReadTag is asked to use the stored time
     * instead of the clock.
     */
    private Date date;
    /**
     * Number of per-antenna prefilter maps that RFID_DeleteAllPreFilters creates.
     */
    short maxNumberofAntennas;
    /**
     * Returns true when the on time is at most half of the period; both values are in
     * milliseconds.
     */
    public static boolean checkDutyCycleValid(long  dutyCycleOnTime, long timePeriod)
    {
        // Both values are converted to nanoseconds, and the cast makes this a floating-point
        // division: 500 ms on in a 1000 ms period gives 0.5, while 600 in 1000 gives 0.6.
        double dutyCycle = (double) TimeUnit.MILLISECONDS.
                toNanos(dutyCycleOnTime)/ TimeUnit.MILLISECONDS.toNanos(timePeriod);
        // Exactly 50% passes, so 500/1000 returns true and 600/1000 returns false; a positive on
        // time over a zero period gives infinity and fails.
        return !(dutyCycle > 0.50); // Max allowed is 50%
    }

    /**
     * Gives information about the tag based on the configured tag data fields
     * @param data tag data to fill, or null to use a new one
     * @param flagIsTimeStoredinReader use the stored date instead of the current time for the seen time stamps
     * @return result of the operation
     */
    public RFIDResults GetReadTag(TagData data, boolean flagIsTimeStoredinReader) {
        // With no tag available, the method returns RFID_NO_READ_TAGS before touching data.
        TagData rfidTagData = ngeApi.getInventoryOperation().GetTagData();
        RFIDResults ngeAdapter_RFIDResults = RFIDResults.RFID_NO_READ_TAGS;
        if (rfidTagData == null) {
            return ngeAdapter_RFIDResults;
        }
        try {
        // Fields are written into the caller's object when one is given; otherwise they go into a
        // fresh TagData that is local to this call.
        TagData refTagData = data;
        if (refTagData == null)
            refTagData = new TagData();
        // Each optional field below is copied only if its TAG_FIELD bit is set in this mask. For
        // example, a mask with only the PEAK_RSSI and ANTENNA_ID bits copies those two plus the
        // fields that are always copied.
        short mask = 0;
        // Refreshes the storage settings first so the mask reflects the current configuration
        // rather than an earlier one.
        RFID_GetTagStorageSettings(new TagStorageSettings());
        if (ngeAdapter_TagStorageSettings != null)
            mask = (short) ngeAdapter_TagStorageSettings.getTag_field().getValue();

        /*
             ~ Default Tag Fields
             ~
             ~ 1. TAG_ID             ==>       We will always read RFID Tag ID            */
        refTagData.m_sTagID = rfidTagData.getTagID();
        /*
             ~                           2. TAG_EVENT_PHASE_INFO ==>  RFID Tag Phase Info, only when the reader supports it */
        if (rfidGlobalData.readerCapabilities.getIsTagPhaseReportingSupported()
                && ((short) TAG_FIELD.PHASE_INFO.getValue() & mask) != 0x0)

            refTagData.m_PhaseInfo = rfidTagData.getM_PhaseInfo();
        /*
            ~      3.  m_brandValid   ==>  Copied only when the BrandID check is enabled
            ~      4. m_brandIDStatus   ==>  Copied only when the BrandID check is enabled
            ~      Note: These fields do not depend on the tag storage settings.
            ~
            */

        if (rfidGlobalData.IsBrandIDCheckEnable) {
            // Brand fields follow the global brand-ID flag, not the mask, so they are copied even
            // when the mask is 0.
            refTagData.m_brandValid = rfidTagData.getM_brandValid();
            refTagData.m_brandIDStatus = rfidTagData.m_brandIDStatus;

        }
        /* ~     5. ANTENNA_ID ==>   Mapped from the reader antenna ID   */
        if ((((short) TAG_FIELD.ANTENNA_ID.getValue()) & mask) != 0) {
            // Reports the mapped antenna number from GetMappedAntenna, not the raw reader antenna
            // ID.
            refTagData.m_AntennaID = GetMappedAntenna(rfidTagData.getAntennaID());
        }


        /*
         ~  6. PC ==>  PC and CRC are copied together when either field is enabled   */
        if ((((short) TAG_FIELD.PC.getValue()) & mask) != 0 || (((short) TAG_FIELD.CRC.getValue()) & mask) != 0) {
            // Either the PC bit or the CRC bit alone is enough to copy both values.
            refTagData.m_PC = rfidTagData.getPC();
            refTagData.m_CRC = rfidTagData.getCRC();
        }
        /*
         ~  7. CHANNEL_INDEX ==>  Index of the channel on which the tag was singulated
         ~  8. PEAK_RSSI       ==>  Peak RSSI of the tag
         ~  9. FIRST_SEEN_TIME ==>  tag is seen first
         ~  10. LAST_SEEN_TIME  ==> tag is seen last
         ~  11. TAG_SEEN_COUNT ==>  No. of times tag is seen   */
        if ((((short) TAG_FIELD.CHANNEL_INDEX.getValue()) & mask) != 0) {
            // Copied only when the CHANNEL_INDEX bit is set; otherwise the target keeps its
            // previous value.
            refTagData.m_ChannelIndex = rfidTagData.getChannelIndex();
        }


        if ((((short) TAG_FIELD.PEAK_RSSI.getValue()) & mask) != 0) {
            refTagData.m_PeakRSSI = rfidTagData.getPeakRSSI();
        }

        // UTC and up-time first-seen stamps are written together from one Calendar instant.
        if ((((short) TAG_FIELD.FIRST_SEEN_TIME_STAMP.getValue()) & mask) != 0) {
            if (!flagIsTimeStoredinReader) {

                // Reads the current local time at the moment of this call, not the time the reader
                // saw the tag.
                Calendar c = Calendar.getInstance();
                // Calendar fields are passed as Java reports them, so MONTH is zero-based (January
                // is 0) and DAY_OF_WEEK runs from Sunday as 1.
                refTagData.SeenTime.getUTCTime().setFirstSeenTimeStamp((short) c.get(Calendar.YEAR),
                        (short) c.get(Calendar.MONTH),
                        (short) c.get(Calendar.DATE),
                        (short) c.get(Calendar.DAY_OF_WEEK),
                        (short) c.get(Calendar.HOUR_OF_DAY),
                        (short) c.get(Calendar.MINUTE),
                        (short) c.get(Calendar.SECOND),
                        (short) c.get(Calendar.MILLISECOND));
                // The up-time slot receives epoch milliseconds of the same instant used for the
                // UTC fields.
                refTagData.SeenTime.getUpTime().m_FirstSeenTimeStamp = c.getTimeInMillis();
            } else {
                Calendar c = Calendar.getInstance();

                // If date is null, setTime throws, and the catch below turns this into
                // RFID_API_UNKNOWN_ERROR with the fields copied so far left in place.
                c.setTime(date); // Use the stored date
                refTagData.SeenTime.getUTCTime().setFirstSeenTimeStamp((short) c.get(Calendar.YEAR),
                        (short) c.get(Calendar.MONTH),
                        (short) c.get(Calendar.DATE),
                        (short) c.get(Calendar.DAY_OF_WEEK),
                        (short) c.get(Calendar.HOUR_OF_DAY),
                        (short) c.get(Calendar.MINUTE),
                        (short) c.get(Calendar.SECOND),
                        (short) c.get(Calendar.MILLISECOND));
                refTagData.SeenTime.getUpTime().m_FirstSeenTimeStamp = c.getTimeInMillis();
            }

        }


        // Same two branches as the first-seen stamp. When both bits are set, the clock is read
        // separately for each stamp, so last-seen can be slightly later than first-seen.
        if ((((short) TAG_FIELD.LAST_SEEN_TIME_STAMP.getValue()) & mask) != 0) {
            if (!flagIsTimeStoredinReader) {
                Calendar c = Calendar.getInstance();

                refTagData.SeenTime.getUTCTime().setLastSeenTimeStamp((short) c.get(Calendar.YEAR),
                        (short) c.get(Calendar.MONTH),
                        (short) c.get(Calendar.DATE),
                        (short) c.get(Calendar.DAY_OF_WEEK),
                        (short) c.get(Calendar.HOUR_OF_DAY),
                        (short) c.get(Calendar.MINUTE),
                        (short) c.get(Calendar.SECOND),
                        (short) c.get(Calendar.MILLISECOND));
                refTagData.SeenTime.getUpTime().m_LastSeenTimeStamp = c.getTimeInMillis();
            } else {
                Calendar c = Calendar.getInstance();
                // Uses the same stored instant as the first-seen branch, so with the flag set both
                // stamps are equal.
                c.setTime(date); // Use the stored date
                refTagData.SeenTime.getUTCTime().setLastSeenTimeStamp((short) c.get(Calendar.YEAR),
                        (short) c.get(Calendar.MONTH),
                        (short) c.get(Calendar.DATE),
                        (short) c.get(Calendar.DAY_OF_WEEK),
                        (short) c.get(Calendar.HOUR_OF_DAY),
                        (short) c.get(Calendar.MINUTE),
                        (short) c.get(Calendar.SECOND),
                        (short) c.get(Calendar.MILLISECOND));
                refTagData.SeenTime.getUpTime().m_LastSeenTimeStamp = c.getTimeInMillis();
            }

        }

        // Copied only when the TAG_SEEN_COUNT bit is set.
        if ((((short) TAG_FIELD.TAG_SEEN_COUNT.getValue()) & mask) != 0) {

            refTagData.m_TagSeenCount = rfidTagData.getTagSeenCount();
        }


        // Memory bank data is always copied, whatever the mask says.
        refTagData.m_MemoryBankData = rfidTagData.getMemoryBankData();


        // Only the first XPC word is copied, and only when the XPC bit is set.
        if ((((short) TAG_FIELD.XPC.getValue()) & mask) != 0) {
            refTagData.m_XPC = rfidTagData.getXPCW1();
        }
        if (rfidTagData.getMemoryBank() != null) {
            // Maps the reader's bank numbers 0 to 3 onto the API memory-bank values; any other
            // number leaves m_eMemoryBank unchanged.
            switch (rfidTagData.getMemoryBank().getValue()) {
                case 0:
                    refTagData.m_eMemoryBank = MEMORY_BANK.GetMemoryBankValue(MEMORY_BANK.MEMORY_BANK_RESERVED.getValue());
                    break;
                case 1:
                    refTagData.m_eMemoryBank = MEMORY_BANK.GetMemoryBankValue(MEMORY_BANK.MEMORY_BANK_EPC.getValue());
                    break;
                case 2:
                    refTagData.m_eMemoryBank = MEMORY_BANK.GetMemoryBankValue(MEMORY_BANK.MEMORY_BANK_TID.getValue());
                    break;
                case 3:
                    refTagData.m_eMemoryBank = MEMORY_BANK.GetMemoryBankValue(MEMORY_BANK.MEMORY_BANK_USER.getValue());
                    break;
            }

        }
        if (rfidTagData.getOpCode() != null) {
            // Translates reader opcode numbers into API access codes. Only 0 to 5, 7, 20 and 21
            // are handled; any other value, including 6, leaves m_eOpCode as it was.
            switch (rfidTagData.getOpCode().getValue()) {
                case 0:
                    refTagData.m_eOpCode = ACCESS_OPERATION_CODE.GetAccessOperationCodeValue(ACCESS_OPERATION_CODE.ACCESS_OPERATION_READ.getValue());
                    break;
                case 1:
                    refTagData.m_eOpCode = ACCESS_OPERATION_CODE.GetAccessOperationCodeValue(ACCESS_OPERATION_CODE.ACCESS_OPERATION_WRITE.getValue());
                    break;
                case 2:
                    refTagData.m_eOpCode = ACCESS_OPERATION_CODE.GetAccessOperationCodeValue(ACCESS_OPERATION_CODE.ACCESS_OPERATION_LOCK.getValue());
                    break;
                case 3:
                    refTagData.m_eOpCode = ACCESS_OPERATION_CODE.GetAccessOperationCodeValue(ACCESS_OPERATION_CODE.ACCESS_OPERATION_KILL.getValue());
                    break;
                case 4:
                    refTagData.m_eOpCode = ACCESS_OPERATION_CODE.GetAccessOperationCodeValue(ACCESS_OPERATION_CODE.ACCESS_OPERATION_BLOCK_WRITE.getValue());
                    break;
                case 5:
                    refTagData.m_eOpCode = ACCESS_OPERATION_CODE.GetAccessOperationCodeValue(ACCESS_OPERATION_CODE.ACCESS_OPERATION_BLOCK_ERASE.getValue());
                    break;
                case 7:
                    refTagData.m_eOpCode = ACCESS_OPERATION_CODE.GetAccessOperationCodeValue(ACCESS_OPERATION_CODE.ACCESS_OPERATION_BLOCK_PERMALOCK.getValue());
                    break;
                // Both Impinj QT cases replace any existing AccessOperationResult with a new one
                // that holds the tag's control data.
                case 20:
                    refTagData.m_eOpCode = ACCESS_OPERATION_CODE.GetAccessOperationCodeValue(ACCESS_OPERATION_CODE.ACCESS_OPERATION_IMPINJ_QT_WRITE.getValue());
                    refTagData.AccessOperationResult = new AccessOperationResult();
                    refTagData.AccessOperationResult.ImpinjQTData = new ImpinjQTData();
                    refTagData.AccessOperationResult.ImpinjQTData.m_QTControlData = rfidTagData.getTagControlData();
                    break;
                case 21:
                    refTagData.m_eOpCode = ACCESS_OPERATION_CODE.GetAccessOperationCodeValue(ACCESS_OPERATION_CODE.ACCESS_OPERATION_IMPINJ_QT_READ.getValue());
                    refTagData.AccessOperationResult = new AccessOperationResult();
                    refTagData.AccessOperationResult.ImpinjQTData = new ImpinjQTData();
                    refTagData.AccessOperationResult.ImpinjQTData.m_QTControlData = rfidTagData.getTagControlData();
                    break;

            }
        }
        // Compares statuses by numeric value; a status that matches none of the listed values
        // leaves m_eOpStatus unchanged.
        if (rfidTagData.getAccessOperationStatus() != null) {
            if (rfidTagData.getAccessOperationStatus().getValue() == ACCESS_OPERATION_STATUS.ACCESS_SUCCESS.getValue())
                refTagData.m_eOpStatus = ACCESS_OPERATION_STATUS.GetAccessOperationStatusValue(ACCESS_OPERATION_STATUS.ACCESS_SUCCESS.getValue());
            else if (rfidTagData.getAccessOperationStatus().getValue() == ACCESS_OPERATION_STATUS.ACCESS_TAG_NON_SPECIFIC_ERROR.getValue())
                refTagData.m_eOpStatus = ACCESS_OPERATION_STATUS.GetAccessOperationStatusValue(ACCESS_OPERATION_STATUS.ACCESS_TAG_NON_SPECIFIC_ERROR.getValue());
            else if (rfidTagData.getAccessOperationStatus().getValue() == ACCESS_OPERATION_STATUS.ACCESS_READER_NON_SPECIFIC_ERROR.getValue())
                refTagData.m_eOpStatus = ACCESS_OPERATION_STATUS.GetAccessOperationStatusValue(ACCESS_OPERATION_STATUS.ACCESS_READER_NON_SPECIFIC_ERROR.getValue());
            else if (rfidTagData.getAccessOperationStatus().getValue() == ACCESS_OPERATION_STATUS.ACCESS_NO_RESPONSE_FROM_TAG.getValue())
                refTagData.m_eOpStatus = ACCESS_OPERATION_STATUS.GetAccessOperationStatusValue(ACCESS_OPERATION_STATUS.ACCESS_NO_RESPONSE_FROM_TAG.getValue());
            else if (rfidTagData.getAccessOperationStatus().getValue() == ACCESS_OPERATION_STATUS.ACCESS_INSUFFICIENT_POWER.getValue())
                refTagData.m_eOpStatus = ACCESS_OPERATION_STATUS.GetAccessOperationStatusValue(ACCESS_OPERATION_STATUS.ACCESS_INSUFFICIENT_POWER.getValue());
            else if (rfidTagData.getAccessOperationStatus().getValue() == ACCESS_OPERATION_STATUS.ACCESS_TAG_MEMORY_LOCKED_ERROR.getValue())
                refTagData.m_eOpStatus = ACCESS_OPERATION_STATUS.GetAccessOperationStatusValue(ACCESS_OPERATION_STATUS.ACCESS_TAG_MEMORY_LOCKED_ERROR.getValue());
            else if (rfidTagData.getAccessOperationStatus().getValue() == ACCESS_OPERATION_STATUS.ACCESS_TAG_MEMORY_OVERRUN_ERROR.getValue())
                refTagData.m_eOpStatus = ACCESS_OPERATION_STATUS.GetAccessOperationStatusValue(ACCESS_OPERATION_STATUS.ACCESS_TAG_MEMORY_OVERRUN_ERROR.getValue());
            else if (rfidTagData.getAccessOperationStatus().getValue() == ACCESS_OPERATION_STATUS.ACCESS_ZERO_KILL_PASSWORD_ERROR.getValue())
                refTagData.m_eOpStatus = ACCESS_OPERATION_STATUS.GetAccessOperationStatusValue(ACCESS_OPERATION_STATUS.ACCESS_ZERO_KILL_PASSWORD_ERROR.getValue());
        }
        // The access error code is copied on every successful pass, whatever the mask or status.
        refTagData.AccessOptErrorCode = rfidTagData.AccessOptErrorCode;

        // Success is set only after every copy step has completed.
        ngeAdapter_RFIDResults = RFIDResults.RFID_API_SUCCESS;

    }catch (Exception e){
        // Any exception in the copy steps is logged and reported as RFID_API_UNKNOWN_ERROR. Fields
        // already written to the target stay written.
        LOGGER.log(Level.WARNING, e.toString());
        ngeAdapter_RFIDResults =  RFIDResults.RFID_API_UNKNOWN_ERROR;
    }

        return ngeAdapter_RFIDResults;
    }

    /**
     * delete a Prefilter
     *
     * @param antennaID antenna of the prefilter
     * @param nFilterIndex - Prefilter internal ID
     * @return result of the deletion
     */
    protected RFIDResults RFID_DeletePreFilter(short antennaID, int nFilterIndex) {
        RFIDResults ngeAdapter_RFIDResults = RFIDResults.RFID_API_SUCCESS;
        // The result of the deletion comes entirely from rfidGlobalData for the given antenna and
        // filter index.
        ngeAdapter_RFIDResults = rfidGlobalData.DeletePrefilters(antennaID, nFilterIndex);
        return ngeAdapter_RFIDResults;
    }

    /**
     * delete all Prefilters
     *
     * @return result of the deletion
     */
    protected RFIDResults RFID_DeleteAllPreFilters() {
        RFIDResults ngeAdapter_RFIDResults = RFIDResults.RFID_API_SUCCESS;

        try {
            // Replaces the whole list instead of clearing each map, so every antenna's prefilters
            // are dropped in one step.
            ArrayList<TreeMap<Integer, PRE_FILTER>> preFilterList = new ArrayList<>();
            rfidGlobalData.setPreFilterList(preFilterList);
            // Adds one empty map per antenna. With maxNumberofAntennas set to 4, the list holds
            // indices 0 to 3 for antennas 1 to 4; with 0 or less, it stays empty.
            for (short i = 1; i <= maxNumberofAntennas; i++)
                rfidGlobalData.getPreFilterList().add(new TreeMap<Integer, PRE_FILTER>());

        } catch (Exception ex) {
            // Any failure while rebuilding is logged and reported as RFID_API_PARAM_ERROR.
            LOGGER.log(Level.WARNING, "Error in deleting all pre-existing prefilters: "
                    + ex.getMessage());
            ngeAdapter_RFIDResults = RFIDResults.RFID_API_PARAM_ERROR;
        }
        return ngeAdapter_RFIDResults;
    }

    /**
     * Add a pre-filter for an antenna.
     *
     * @param antennaID antenna of the prefilter
     * @param ngeAdapter_preFilter_AddPreFilter1 prefilter to add
     * @param nLength receives the index of the added prefilter
     * @return result of the operation
     */
    public RFIDResults RFID_AddPreFilter(final short antennaID,
                                         final PRE_FILTER ngeAdapter_preFilter_AddPreFilter1, final int[] nLength) {
        RFIDResults ngeAdapter_RFIDResults = RFIDResults.RFID_API_SUCCESS;
        // A null filter is rejected with RFID_API_PARAM_ERROR.
        if (ngeAdapter_preFilter_AddPreFilter1 == null) {
            ngeAdapter_RFIDResults = RFIDResults.RFID_API_PARAM_ERROR;
        } else if (ngeAdapter_preFilter_AddPreFilter1.tagPatternBitCount != 0 && ngeAdapter_preFilter_AddPreFilter1.tagPattern == null) {
            ngeAdapter_RFIDResults = RFIDResults.RFID_API_PARAM_ERROR;
        } else {
            // Stores the filter for the antenna through rfidGlobalData, and the result of that
            // call becomes the method's result.
            ngeAdapter_RFIDResults = rfidGlobalData.AddPrefilter(antennaID,
                    ngeAdapter_preFilter_AddPreFilter1);
            // The index is read back from the filter whatever AddPrefilter returned, and nLength
            // must have at least one element.
            nLength[0] = ngeAdapter_preFilter_AddPreFilter1.m_nFilterIndex;
        }
        // Runs on every path, so a rejected or null filter still replaces the last stored one.
        this.ngeAdapter_preFilter_AddPreFilter = ngeAdapter_preFilter_AddPreFilter1;

        return ngeAdapter_RFIDResults;
    }

}
