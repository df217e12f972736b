/*
 * Translates the library's filter, trigger and report settings into NGEApi parameter writes and
 * drives the start of an inventory run. ConfigurePostFilter turns a PostFilter into an
 * AccessCriteria written as parameter 897 and stages an RSSI report filter in rfidGlobalData.
 * Start then writes that staged filter as parameter 4349 and clears it, so ConfigurePostFilter has
 * to run before the Start it is meant for. Start calls NGE_start and puts an INVENTORY_START_EVENT
 * on a static queue. Other methods set the NXP brand-ID select parameter, the last-report
 * parameter and the unique-tag flag, and check trigger settings against reader type and GPI port
 * count.
 */
package com.zebra.rfid.api3;
import android.os.SystemClock;
import com.zebra.rfid.api3.common.AccessCriteria;
import com.zebra.rfid.api3.common.CriteriaFilter;
import com.zebra.rfid.api3.common.SelectNxpBrandIds;
import com.zebra.rfid.api3.common.StatusEventData;
import com.zebra.rfid.api3.eventHandling.EventListener;
import com.zebra.rfid.api3.eventHandling.StatusEvents;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Date;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Level;

/**
 * Receives events as an EventListener; Start passes this instance as the source of the
 * StatusEvents it queues.
 */
public class NGEAdapter implements EventListener {


    public static final IRFIDLogger LOGGER = IRFIDLogger.getLogger(NGEAdapter.class.getSimpleName());


    /**
     * Static, so every NGEAdapter instance shares this one queue; Start calls PurgeQueue before
     * anything else and adds the start event only after NGE_start returns.
     */
    private static BlockingQueue<NGEEvents> eventsQueue = new LinkedBlockingQueue<NGEEvents>();

    /**
     * Rebuilt on each Start as decimal strings of frequenciesOfChannels, e.g. [902750, 903250]
     * becomes ["902750", "903250"]; frequenciesOfChannels must be non-null by then because Start
     * iterates it and unboxes each element.
     */
    List<String> channels;
    ArrayList<Integer> frequenciesOfChannels;
    /**
     * Set by SetUniqueTagReport; UpdateReportTrigger reads it only when no periodic report trigger
     * is given.
     */
    boolean uniqueTagReport;
    /**
     * True only between a ConfigurePostFilter that staged an RSSI range and the next Start, which
     * sends the staged filter and clears this flag whether the send succeeds or fails.
     */
    private boolean IsRSSIFilterApplied;

    private NGEApi ngeApi;
    private com.zebra.rfid.api3.eventHandling.Events events;

    /**
     * ValidateTriggers compares this with READER_TYPE.RE to reject trigger settings that reader
     * type cannot handle.
     */
    private READER_TYPE readerType;


    /**
     * Holds the staged reportFilterRssi, the brand-check flag, the trigger info read by Start and
     * the reader capabilities used in ValidateTriggers; it must be assigned before any of those
     * methods run.
     */
    public RfidGlobalData rfidGlobalData;
    /**
     * Returns the access bitfield derived from a set with only bit 0 set when at least one tag
     * pattern was sent. It returns 0 when the filter has no patterns, when the filter is null, or
     * when anything throws before that point, because every exception is swallowed.
     */
    private long ConfigurePostFilter(PostFilter filter) {
        RFIDResults result = RFIDResults.RFID_API_SUCCESS;
        byte maskDataAddress = 0;
        long accessBitfield = 0L;
        try {
            AccessCriteria criteria = new AccessCriteria();
            // Enabled is 1 on every path, including the reset path used for a null filter.
            criteria.Enabled = (byte) 0x01;
            // Two zero bytes that stand in for a missing mask or pattern, giving exactly one zero
            // 16-bit word.
            byte[] defaultArray = new byte[2];
            defaultArray[0] = (byte) 0x00;
            defaultArray[1] = (byte) 0x00;

            if (filter != null) {
                if (filter.TagPatternA != null) {
                    criteria.Filter1 = new CriteriaFilter();
                    criteria.Filter1.Membank = (byte) filter.TagPatternA.getMemoryBank().getValue();

                    if (filter.TagPatternA.getTagPattern() != null
                            && filter.TagPatternA.getTagPattern().length > 0) {
                        // Word count is the pattern length in bytes divided by two, e.g. a 12-byte
                        // EPC pattern gives 6 words; an empty or null pattern gives 1, matching
                        // the single zero word from defaultArray.
                        criteria.Filter1.WordCount = (byte) (filter.TagPatternA.getTagPattern().length / 2);

                    } else {
                        criteria.Filter1.WordCount = (byte) 1;
                    }

                    // Bit offset becomes a word pointer by dividing by 8 and then by 2, e.g. 32
                    // bits gives 4 bytes and then word 2; an offset that is not a multiple of 16
                    // rounds down, so 40 bits also gives word 2.
                    criteria.Filter1.WordPointer = (short) ((filter.TagPatternA.getBitOffset() / 8) / 2);

                    // Filter1 requires a match for A, A_AND_B and A_AND_NOTB; every other match
                    // pattern makes it a non-match filter.
                    if (filter.getPostFilterMatchPattern() == FILTER_MATCH_PATTERN.A
                            || filter.getPostFilterMatchPattern() == FILTER_MATCH_PATTERN.A_AND_B
                            || filter.getPostFilterMatchPattern() == FILTER_MATCH_PATTERN.A_AND_NOTB) {
                        criteria.Filter1.Match_NonMatch = (short) 1;
                    } else {
                        criteria.Filter1.Match_NonMatch = (short) 0;
                    }
                    ArrayList<Short> maskUIntArray = new ArrayList<Short>();
                    List<Short> bitPatternUIntArray = new ArrayList<Short>();
                    if (filter.TagPatternA.getTagMask() != null
                            && filter.TagPatternA.getTagMask().length > 0) {
                        // Each pair of bytes becomes one 16-bit value, with the byte order chosen
                        // by isLittleEndian(), so a 4-byte mask yields 2 entries.
                        for (int i = 0; i < filter.TagPatternA.getTagMask().length; i = i + 2) {
                            maskUIntArray.add((Short) GetUshortFromTwoByteArray(filter.TagPatternA.getTagMask(), i, isLittleEndian()));
                        }
                    } else {
                        for (int i = 0; i < defaultArray.length; i = i + 2) {
                            maskUIntArray.add((Short) GetUshortFromTwoByteArray(defaultArray, i, isLittleEndian()));
                        }
                    }

                    criteria.Filter1.Mask = maskUIntArray;

                    if (filter.TagPatternA.getTagPattern() != null
                            && filter.TagPatternA.getTagPattern().length > 0) {
                        for (int i = 0; i < filter.TagPatternA.getTagPattern().length; i = i + 2) {
                            bitPatternUIntArray.add((Short) GetUshortFromTwoByteArray(filter.TagPatternA.getTagPattern(), i, isLittleEndian()));
                        }
                    } else {
                        for (int i = 0; i < defaultArray.length; i = i + 2) {
                            bitPatternUIntArray.add((Short) GetUshortFromTwoByteArray(defaultArray, i, isLittleEndian()));
                        }
                    }
                    criteria.Filter1.BitPattern = bitPatternUIntArray;
                }

                if (filter.TagPatternB != null) {
                    criteria.Filter2 = new CriteriaFilter();
                    // Filter2 is allocated whenever TagPatternB exists, but with match pattern A
                    // it is left as a freshly constructed CriteriaFilter with none of these fields
                    // filled.
                    if (filter.getPostFilterMatchPattern() != FILTER_MATCH_PATTERN.A) {
                        criteria.Filter2.Membank = (byte) filter.TagPatternB.getMemoryBank().getValue();

                        if (filter.TagPatternB.getTagPattern() != null
                                && filter.TagPatternB.getTagPattern().length > 0) {
                            criteria.Filter2.WordCount = (byte) (filter.TagPatternB.getTagPattern().length / 2);

                        } else {
                            criteria.Filter2.WordCount = (byte) 1;
                        }

                        criteria.Filter2.WordPointer = (short) ((filter.TagPatternB.getBitOffset() / 8) / 2);

                        // Filter2 requires a match only for A_AND_B and NOTA_AND_B; A_AND_NOTB and
                        // the others make it non-match.
                        if (filter.getPostFilterMatchPattern() == FILTER_MATCH_PATTERN.A_AND_B
                                || filter.getPostFilterMatchPattern() == FILTER_MATCH_PATTERN.NOTA_AND_B) {
                            criteria.Filter2.Match_NonMatch = (short) 1;
                        } else {
                            criteria.Filter2.Match_NonMatch = (short) 0;
                        }

                        ArrayList<Short> maskUIntArray = new ArrayList<Short>();
                        List<Short> bitPatternUIntArray = new ArrayList<Short>();

                        if (filter.TagPatternB.getTagMask() != null
                                && filter.TagPatternB.getTagMask().length > 0) {
                            for (int i = 0; i < filter.TagPatternB.getTagMask().length; i = i + 2) {

                                maskUIntArray.add((Short) GetUshortFromTwoByteArray(filter.TagPatternB.getTagMask(), i, isLittleEndian()));
                            }
                        } else {
                            for (int i = 0; i < defaultArray.length; i = i + 2) {
                                maskUIntArray.add((Short) GetUshortFromTwoByteArray(defaultArray, i, isLittleEndian()));
                            }
                        }

                        criteria.Filter2.Mask = maskUIntArray;

                        if (filter.TagPatternB.getTagPattern() != null
                                && filter.TagPatternB.getTagPattern().length > 0) {
                            for (int i = 0; i < filter.TagPatternB.getTagPattern().length; i = i + 2) {
                                bitPatternUIntArray.add((Short) GetUshortFromTwoByteArray(filter.TagPatternB.getTagPattern(), i, isLittleEndian()));

                            }
                        } else {
                            for (int i = 0; i < defaultArray.length; i = i + 2) {
                                bitPatternUIntArray.add((Short) GetUshortFromTwoByteArray(defaultArray, i, isLittleEndian()));
                            }
                        }
                        criteria.Filter2.BitPattern = bitPatternUIntArray;
                    }
                }
                // Parameter 897 is written here only if a pattern is present, so a non-null filter
                // without patterns sends no criteria at all and only the RSSI part below is
                // processed.
                if (filter.TagPatternA != null
                        || filter.TagPatternB != null) {
                    ngeApi.NGE_setParam(
                            (short) 897 /*0x0381*/,
                            criteria);

                    // Read parameters are fixed: EPC bank, byte offset 2, byte count 2, password
                    // 0, passed with mask data address 0.
                    TagAccess tagAccess = new TagAccess();
                    TagAccess.ReadAccessParams RAP = tagAccess.new ReadAccessParams();
                    RAP.setAccessPassword(0L);
                    RAP.setByteOffset(2);
                    RAP.setMemoryBank(MEMORY_BANK.MEMORY_BANK_EPC); //Default setting.
                    RAP.setByteCount(2);

                    BitSet bitSet = new BitSet(64);
                    ConfigureReadAccessParams(RAP,
                            false,
                            1,
                            maskDataAddress);
                    bitSet.set(0, true);

                    // Reached only after NGE_setParam returns, so a failed parameter write leaves
                    // the returned bitfield at 0.
                    accessBitfield = BitMaskArrayToULong(bitSet);

                }

                // If RSS Filter is enabled
                if (filter.isRSSIRangeFilterUsed() == true && filter.RssiRangeFilter != null) {
                    IsRSSIFilterApplied = true;
                    rfidGlobalData.reportFilterRssi = new ReportFilterRssi();
                    MATCH_RANGE match_range = filter.RssiRangeFilter.getMatchRange();

                    match_range = MATCH_RANGE.OUTSIDE_RANGE;
                    // Defaults cover the full signed byte range, -128 to 127, which means no
                    // restriction.
                    short lowerlimit = -128;
                    byte isLowSet = 0;
                    // The lower limit is taken for GREATER_THAN_LOWER_LIMIT and WITHIN_RANGE, and
                    // only when it is strictly above -128.
                    if (filter.RssiRangeFilter.getMatchRange() == MATCH_RANGE.GREATER_THAN_LOWER_LIMIT || filter.RssiRangeFilter.getMatchRange() == MATCH_RANGE.WITHIN_RANGE) {
                        // lowerlimit if set else its default
                        if (-128 < filter.RssiRangeFilter.getPeakRSSILowerLimit()) {
                            lowerlimit = (short) filter.RssiRangeFilter.getPeakRSSILowerLimit();
                            isLowSet = 1;
                        }
                    }
                    //upper range
                    short upperlimit = 127;
                    // For example, WITHIN_RANGE with limits -70 and -40 gives lowerlimit -70 and
                    // upperlimit -40, and the flag is set to 1.
                    if (filter.RssiRangeFilter.getMatchRange() == MATCH_RANGE.LOWER_THAN_UPPER_LIMIT || filter.RssiRangeFilter.getMatchRange() == MATCH_RANGE.WITHIN_RANGE) {
                        // uprangelimit if set else its default
                        if (127 > filter.RssiRangeFilter.getPeakRSSIUpperLimit()) {
                            upperlimit = (short) filter.RssiRangeFilter.getPeakRSSIUpperLimit();
                            isLowSet = 1;
                        }
                    }

                    // The flag is 1 when either limit was narrowed. With neither narrowed, e.g.
                    // GREATER_THAN_LOWER_LIMIT with -128, the filter is staged but disabled with
                    // the full range.
                    if (isLowSet == 1) {
                        rfidGlobalData.reportFilterRssi.Enable = (byte) 1;
                        // Threshold A carries the upper limit and B the lower; masking to 8 bits
                        // keeps values in -128..127 unchanged, so -40 is stored as the byte -40.
                        rfidGlobalData.reportFilterRssi.RSSI_thresholdA = (byte) (upperlimit & 0xFF);
                        rfidGlobalData.reportFilterRssi.RSSI_thresholdB = (byte) (lowerlimit & 0xFF);
                    } else {
                        rfidGlobalData.reportFilterRssi.Enable = (byte) 0;
                        rfidGlobalData.reportFilterRssi.RSSI_thresholdA = (byte) 127;
                        rfidGlobalData.reportFilterRssi.RSSI_thresholdB = (byte) -128;
                    }

                } else {
                    // Disable RSS Value Threshold Filter
                    IsRSSIFilterApplied = false;
                    rfidGlobalData.reportFilterRssi = null;
                }

            } else {
                //reset filter value
                criteria.Filter1 = new CriteriaFilter();
                criteria.Filter1.Membank = (byte) MEMORY_BANK.MEMORY_BANK_EPC.getValue();
                criteria.Filter1.WordCount = 1;
                criteria.Filter1.WordPointer = 0;
                criteria.Filter1.Match_NonMatch = (short) 1;

                byte[] maskUIntArray = new byte[2];
                maskUIntArray[0] = (byte) 0x00;
                maskUIntArray[1] = (byte) 0x00;
                List<Short> mask = new ArrayList<Short>();
                for (int i = 0; i < maskUIntArray.length; i = i + 2) {
                    mask.add((Short) GetUshortFromTwoByteArray(maskUIntArray, i, isLittleEndian()));
                }

                criteria.Filter1.Mask = mask;

                byte[] bitpatternUIntArray = new byte[2];
                bitpatternUIntArray[0] = (byte) 0x00;
                bitpatternUIntArray[1] = (byte) 0x00;
                List<Short> bitPattern = new ArrayList<Short>();

                for (int i = 0; i < bitpatternUIntArray.length; i = i + 2) {
                    bitPattern.add((Short) GetUshortFromTwoByteArray(bitpatternUIntArray, i, isLittleEndian()));
                }
                criteria.Filter1.BitPattern = bitPattern;

                criteria.Filter2 = new CriteriaFilter();
                criteria.Filter2.Membank = (byte) MEMORY_BANK.MEMORY_BANK_RESERVED.getValue();

                List<Short> mask2 = new ArrayList<Short>();
                mask2.add((short) 0);
                criteria.Filter2.Mask = mask2;

                ArrayList<Short> bitPattern2 = new ArrayList<Short>();
                bitPattern2.add((short) 0);
                criteria.Filter2.BitPattern = bitPattern2;
                criteria.Filter2.WordCount = 0;
                criteria.Filter2.WordPointer = 0;
                criteria.Filter2.Match_NonMatch = 0;

                ngeApi.NGE_setParam(
                        (short) 897 /*0x0381*/,
                        criteria);
            }
        } catch (InvalidUsageException e) {
        } catch (OperationFailureException e) {
        } catch (Exception e) {

        }
        return accessBitfield;
    }

    /**
     * Runs in a fixed order: restore channels, purge the queue, apply the start trigger, write the
     * RSSI parameter, wait for a pending temperature call, then call NGE_start and queue the start
     * event. A failure in an earlier step skips the steps after it.
     */
    private RFIDResults Start(TriggerInfo tiggerInfo) {
        // reset channels at start of inventory to what user had
        // previously set
        List<String> temp = new ArrayList<>();
        for (int i : frequenciesOfChannels) {
            temp.add(String.valueOf(i));
        }
        channels = temp;
        RFIDResults result = RFIDResults.RFID_API_SUCCESS;
        // Purge the event queue
        PurgeQueue();
        // Send the Start command to Radio
        result = UpdateRadioStartTrigger(tiggerInfo.StartTrigger);
        // When the start trigger cannot be applied, its result is returned at once, and any staged
        // RSSI filter stays staged for a later Start.
        if (result != RFIDResults.RFID_API_SUCCESS) {
            // Failed to start..
        } else {

            // The staged filter is sent once and then discarded, so it affects only this one run.
            if (IsRSSIFilterApplied == true && rfidGlobalData.getReportFilterRssi() != null) {

                try {

                    ngeApi.NGE_setParam(
                            (short) 4349, /* 0x10FD */
                            rfidGlobalData.reportFilterRssi);
                    IsRSSIFilterApplied = false;
                    rfidGlobalData.reportFilterRssi = null;


                } catch (OperationFailureException ex) {
                    // Disable RSS Value Threshold Filter
                    IsRSSIFilterApplied = false;
                    rfidGlobalData.reportFilterRssi = null;

                } catch (Exception ex) {
                    // Disable RSS Value Threshold Filter
                    IsRSSIFilterApplied = false;
                    rfidGlobalData.reportFilterRssi = null;

                    result = RFIDResults.RFID_API_PARAM_ERROR;
                }

            } else {
                // With nothing staged, an explicitly disabled filter is written on every Start;
                // any error from that write is ignored and does not change the result.
                try {
                    // Disable RSS Value Threshold Filter
                    ReportFilterRssi reportFilterRssi = new ReportFilterRssi();
                    reportFilterRssi.Enable = 0;
                    reportFilterRssi.RSSI_thresholdA = 0;
                    reportFilterRssi.RSSI_thresholdB = 0;

                    ngeApi.NGE_setParam(
                            (short) 4349, /* 0x10FD */
                            reportFilterRssi);


                } catch (Exception ex) {

                }
            }
            if (result == RFIDResults.RFID_API_SUCCESS) {
                try {


                    // The wait happens only when the start or stop trigger is not immediate; these
                    // values come from rfidGlobalData.getTriggerInfo(), not from the tiggerInfo
                    // argument.
                    if (rfidGlobalData.getTriggerInfo().StartTrigger.getTriggerType() != START_TRIGGER_TYPE.START_TRIGGER_TYPE_IMMEDIATE
                            || rfidGlobalData.getTriggerInfo().StopTrigger.getTriggerType() != STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_IMMEDIATE) {

                        // wait for a pending temperature call, at most until the timer expires
                        long tick = new Date().getTime();
                        while (ngeApi.isTemperatureCall) {
                            // The tick is taken once before the loop. The loop ends when the flag clears
                            // or IsTimerExpired reports true.
                            if (IsTimerExpired(tick, 1000))
                                break;
                        }
                    }

                    // The first log is taken right after t1, so it reports about zero; the second
                    // measures NGE_start plus building and queueing the event.
                    long t1 = SystemClock.elapsedRealtime();
                    LOGGER.log(Level.INFO, " INVENTORY START TIME : " + (SystemClock.elapsedRealtime() - t1));
                    ngeApi.NGE_start();
                    // The event is queued only when NGE_start returns without throwing, so
                    // listeners never see a start event for a run that failed to start.
                    StatusEventData statusEventData = new StatusEventData();
                    statusEventData.setStatusEventType(com.zebra.rfid.api3.common.STATUS_EVENT_TYPE.INVENTORY_START_EVENT);
                    StatusEvents tempStatusEvents = new StatusEvents(this);
                    tempStatusEvents.setStatusEventData(statusEventData);
                    eventsQueue.add(new NGEEvents(NGE_EVENT_TYPE.INVENTORY_START_EVENT,tempStatusEvents));
                    LOGGER.log(Level.INFO, " INVENTORY START POST CALL TIME : " + (SystemClock.elapsedRealtime() - t1));

                    result = RFIDResults.RFID_API_SUCCESS;
                } catch (Exception e) {
                    result = RFIDResults.RFID_API_PARAM_ERROR;
                    LOGGER.log(Level.WARNING, "Failed to start: " + e.toString());

                }
            }
        }
        return result;
    }

    /**
     * Perform NXP brand check of given tag
     *
     * @param accessCriteria   -> Post filter
     * @param connectionParams -> Antenna Info
     * @param triggerInfo      -> Trigger Info
     * @param brandID          -> Brand ID
     * @return The result of the operation.
     */
    public RFIDResults RFID_PerformNXPBrandCheck(PostFilter accessCriteria, AntennaInfo connectionParams, TriggerInfo triggerInfo, short brandID) {

        RFIDResults result = RFIDResults.RFID_API_SUCCESS;
        // The flag is set before the select filter is configured. A failed configuration clears
        // it; otherwise only RFID_StopNXPBrandCheck does.
        rfidGlobalData.IsBrandIDCheckEnable = true;
        try {
            // ConfigBrandIDSelectFilters reports a general failure by throwing a RuntimeException,
            // which becomes PARAM_ERROR here; an OperationFailureException inside it is swallowed
            // and returns success.
            result = ConfigBrandIDSelectFilters(brandID);
        } catch (RuntimeException e) {
            rfidGlobalData.IsBrandIDCheckEnable = false;
            result = RFIDResults.RFID_API_PARAM_ERROR;
        }
        if (result == RFIDResults.RFID_API_SUCCESS) {
            try {
                // Without trigger info, a smart periodic start with period 500 and a 150 ms
                // duration stop are built.
                if (triggerInfo == null) {
                    triggerInfo = new TriggerInfo();
                    triggerInfo.StartTrigger = new StartTrigger();
                    triggerInfo.StopTrigger = new StopTrigger();
                    triggerInfo.StartTrigger.setTriggerType(START_TRIGGER_TYPE.START_TRIGGER_TYPE_SMART_PERIODIC_INVENTORY);
                    triggerInfo.StartTrigger.Periodic.setPeriod(500);
                    triggerInfo.StopTrigger.setTriggerType(STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_DURATION);
                    triggerInfo.StopTrigger.setDurationMilliSeconds(150);
                }
                // If PerformSmartInventory throws, the exception is printed and
                // RFID_API_PARAM_ERROR is returned.
                result = PerformSmartInventory(accessCriteria, triggerInfo, connectionParams);
            } catch (Exception e) {
                e.printStackTrace();
                result = RFIDResults.RFID_API_PARAM_ERROR;
            }
        }
        return result;
    }

    /**
     * Writes parameter 257 with Enable 3 and the given brand ID; nothing is written to the reader
     * apart from that one parameter.
     */
    private RFIDResults ConfigBrandIDSelectFilters(short brandID) {
        RFIDResults result = RFIDResults.RFID_API_SUCCESS;

        try {
            BitSet maskBitfield = new BitSet(32);
            SelectNxpBrandIds select_nxp_Brand_Ids = new SelectNxpBrandIds();
            select_nxp_Brand_Ids.Enable = 3;
            select_nxp_Brand_Ids.BrandID = brandID;
            ngeApi.NGE_setParam(
                    (short) 257,
                    select_nxp_Brand_Ids);

        } catch (OperationFailureException ex) {

        } catch (Exception ex) {
            result = RFIDResults.RFID_API_PARAM_ERROR;

            try {
                LOGGER.log(Level.WARNING, "" + ex.toString());
                throw new Exception(ex);
            } catch (Exception e) {
                LOGGER.log(Level.WARNING, "" + e);
                throw new RuntimeException(e);
            }
        }
        return result;

    }

    /**
     * Stops inventory, disables the select parameters and clears the brand-check flag, in that
     * order, and returns success in every case that reaches the return.
     */
    public RFIDResults RFID_StopNXPBrandCheck() {
        // Send the Stop command to Radio
        RFIDResults result = RFIDResults.RFID_API_SUCCESS;
        StopInventory();

        ngeApi.DisableSelectParams();
        rfidGlobalData.IsBrandIDCheckEnable = false;
        return result;
    }

    /**
     * Writes parameter 0x10FF with per-tag scope (GlobalOrPerOlio 0) and returns success for null
     * triggers without writing anything. A periodic trigger above 0 takes precedence over the
     * unique-tag flag. OperationFailureException is ignored, and any other exception gives
     * PARAM_OUT_OF_RANGE.
     */
    private RFIDResults UpdateReportTrigger(ReportTriggers reportTriggers) {
        RFIDResults res = RFIDResults.RFID_API_SUCCESS;
        if(reportTriggers != null)
        {
            if(reportTriggers.getPeriodicReportTrigger()>0)
            {
                ReportFilterLastReport lastReport = new ReportFilterLastReport();
                lastReport.Duration = reportTriggers.getPeriodicReportTrigger();
                lastReport.Enable = 1;
                lastReport.GlobalOrPerOlio = 0;
                try {
                    ngeApi.NGE_setParam((short)0x10FF, lastReport);

                } catch (OperationFailureException ex) {

                } catch (Exception ex) {
                    res = RFIDResults.RFID_API_PARAM_OUT_OF_RANGE;
                }
            }
            else if(uniqueTagReport)
            {
                // For example, periodic trigger 0 with uniqueTagReport true enables the
                // last-report filter with duration 10000.
                ReportFilterLastReport lastReport = new ReportFilterLastReport();
                lastReport.Duration = 10000;
                lastReport.Enable = 1;
                lastReport.GlobalOrPerOlio = 0;
                try {
                    ngeApi.NGE_setParam((short)0x10FF, lastReport);
                } catch (OperationFailureException ex) {

                } catch (Exception ex) {
                    res = RFIDResults.RFID_API_PARAM_OUT_OF_RANGE;
                }
            }
            else {
                // Neither case applies, so the filter is written disabled, carrying the periodic
                // value of 0 or below as its duration.
                ReportFilterLastReport lastReport = new ReportFilterLastReport();
                lastReport.Duration = reportTriggers.getPeriodicReportTrigger();
                lastReport.Enable = 0;
                lastReport.GlobalOrPerOlio = 0;
                try {
                    ngeApi.NGE_setParam((short)0x10FF, lastReport);
                } catch (OperationFailureException ex) {

                } catch (Exception ex) {
                    res = RFIDResults.RFID_API_PARAM_OUT_OF_RANGE;
                }
            }
        }
        return res;
    }

    /**
     * Changes the behavior of reporting unique tags between two successive access operations.
     *
     * @param antennaID                - antenna id
     * @param uniqueTagReportSetting - unique tag setting
     */
    public RFIDResults SetUniqueTagReport(int antennaID, boolean uniqueTagReportSetting) {
        LOGGER.log(Level.INFO, "SetUniqueTagReport");
        // The flag is adapter-wide; antennaID is not used, and the setting only takes effect when
        // UpdateReportTrigger next runs.
        this.uniqueTagReport = uniqueTagReportSetting;
        return RFIDResults.RFID_API_SUCCESS;
    }

    /**
     * Gets the behavior of reporting unique tags between two successive access operations.
     *
     * @param antennaID                - antenna id
     * @param uniqueTagReportSetting - unique tag setting
     */
    public RFIDResults GetUniqueTagReport(int antennaID, UNIQUE_TAG_REPORT_SETTING[] uniqueTagReportSetting) {
        RFIDResults res = RFIDResults.RFID_API_SUCCESS;

        // Writes only element 0, so the caller must pass an array of length at least 1; a null or
        // empty array throws.
        if(uniqueTagReport) {
            uniqueTagReportSetting[0] = UNIQUE_TAG_REPORT_SETTING.ENABLE;
        }
        else if(!uniqueTagReport) {
            uniqueTagReportSetting[0] = UNIQUE_TAG_REPORT_SETTING.DISABLE;
        }
        return res;
    }

    /**
     * Checks run in order and return the first failing result; StartTrigger and StopTrigger must
     * be non-null.
     */
    private RFIDResults ValidateTriggers(TriggerInfo triggerInfo) {
        RFIDResults res = RFIDResults.RFID_API_SUCCESS;
        // A tag report trigger above 1 is rejected only for READER_TYPE.RE; other reader types
        // pass this check.
        if (triggerInfo.getTagReportTrigger() > 1) {
            //1 reading is only supported.
            if (this.readerType == READER_TYPE.RE)
                return RFIDResults.RFID_CAP_NOT_SUPPORTED;
        }
        if (triggerInfo.StartTrigger.getTriggerType() == START_TRIGGER_TYPE.START_TRIGGER_TYPE_HANDHELD) {
            if (this.readerType == READER_TYPE.RE)
                return RFIDResults.RFID_CAP_NOT_SUPPORTED;
        }
        if (triggerInfo.StartTrigger.getTriggerType() == START_TRIGGER_TYPE.START_TRIGGER_TYPE_GPI) {
            int portNumber = (triggerInfo.StartTrigger.GPI[0]).getPortNumber();
            // Only GPI[0] is checked, and its port must lie in 1..NumGPIPorts, e.g. with 2 ports,
            // 0 and 3 give PARAM_OUT_OF_RANGE.
            if (portNumber > 0 && portNumber <= rfidGlobalData.readerCapabilities.getNumGPIPorts()) {

            } else {
                return RFIDResults.RFID_API_PARAM_OUT_OF_RANGE;
            }
        }
        if (triggerInfo.StopTrigger.getTriggerType() == STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_GPI_WITH_TIMEOUT) {
            int portNumber = (triggerInfo.StopTrigger.GPI[0]).getPortNumber();
            if (portNumber > 0 && portNumber <= rfidGlobalData.readerCapabilities.getNumGPIPorts()) {

            } else {
                return RFIDResults.RFID_API_PARAM_OUT_OF_RANGE;
            }
        }
        return res;
    }


}
