/*
 * Runs a duty-cycled ("smart periodic") RFID inventory on top of NGEApi. PerformSmartInventory
 * checks the region, the triggers and the radio-on and loop times, scales those times for
 * multi-antenna use, and configures select filters, antennas, packet types and the report and stop
 * triggers. It then calls StartPeriodicInvThread, which builds the channel list, sets isPeriodic
 * and runs the first cycle in periodicInventory. performSmartInventoryCycle repeats one wake,
 * sleep-after-start and start step while isPeriodic stays true, and stopPeriodicInventory clears
 * it. These methods share the timing fields (loopTime, rfTime, loopStart, lastLoopTime, count) and
 * a static event queue.
 */
package com.zebra.rfid.api3;
import android.os.SystemClock;
import com.zebra.rfid.api3.common.StatusEventData;
import com.zebra.rfid.api3.eventHandling.EventListener;
import com.zebra.rfid.api3.eventHandling.StatusEvents;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Level;

/*
 * NGEAdapter provides the bridge between API3 and NGE API
 */
public class NGEAdapter implements EventListener {

    public static final IRFIDLogger LOGGER = IRFIDLogger.getLogger(NGEAdapter.class.getSimpleName());
    /**
     * Gates the verbose per-cycle logging and the increments of count, so count stays 0 in
     * non-debug builds.
     */
    private static final boolean DEBUG = com.zebra.rfidhostlib.BuildConfig.DEBUG;
    /**
     * Per-antenna minimum radio-on time in ms; when rfTime is below this times the antenna count,
     * both times are multiplied by that count.
     */
    public static long MIN_RFTIME_REQUIRED = 40;
    /**
     * Static, so one queue is shared by every NGEAdapter instance; periodicInventory adds an
     * INVENTORY_START_EVENT here after a successful start, and the unbounded LinkedBlockingQueue
     * never blocks on add.
     */
    private static BlockingQueue<NGEEvents> eventsQueue = new LinkedBlockingQueue<>();

    /*************************************************************************************************/
    public RfidGlobalData rfidGlobalData;
    public RfidConnectionState rfidConnectionState;
    private NGEApi ngeApi;
    private com.zebra.rfid.api3.eventHandling.Events events;

    /**
     * Decimal-string copy of frequenciesOfChannels, rebuilt on each StartPeriodicInvThread call.
     */
    List<String> channels;
    /**
     * Must be non-null before StartPeriodicInvThread runs, because its for-each loop would throw a
     * NullPointerException on null.
     */
    ArrayList<Integer> frequenciesOfChannels;

    /**
     * Period of one cycle in ms, taken from StartTrigger.Periodic and possibly scaled by the
     * antenna count; performSmartInventoryCycle sleeps against it.
     */
    private long loopTime;
    /**
     * Radio-on duration in ms, taken from the duration stop trigger and scaled together with
     * loopTime.
     */
    private long rfTime;

    /**
     * True while periodic inventory is active; PerformSmartInventory refuses a new start while it
     * is set, and performSmartInventoryCycle exits once it is cleared.
     */
    protected boolean isPeriodic;

    /**
     * The four bounds are inclusive and are compared with the caller's times before any antenna
     * scaling.
     */
    public long LOOP_TIME_MAX_VALUE;
    public long LOOP_TIME_MIN_VALUE;
    public long RFTIME_MAX_VALUE;
    public long RFTIME_MIN_VALUE;
    /**
     * Reset to false at the start of every PerformSmartInventory configuration pass.
     */
    boolean setTargetFromFilter;
    /**
     * When true, the tag database is reset before inventory starts; a failed reset is only logged.
     */
    boolean uniqueTagReport;

    /**
     * Output of ConfigSelectFilters: the next filter index, which PerformSmartInventory carries
     * from one antenna to the next.
     */
    public int ngeAdapter_ConfigSelectFilters_filterParamIndex;
    /**
     * Second output of ConfigSelectFilters, read right after each call in the explicit-antenna
     * branch.
     */
    protected Antennas.SingulationControl ngeAdapter_ConfigSelectFilters_singulationControl;

    /**
     * Cycle counter used only in debug logs; reset by periodicInventory and stopPeriodicInventory.
     */
    long count;
    long lastLoopTime;
    long loopStart;
    /**
     * Copies of the final loop and radio times, logged when periodicInventory starts.
     */
    protected long waitBeforeStart;
    protected long waitBeforeStop;

    /**
     * Checks run in a fixed order: busy state, region, trigger presence, trigger type pairing,
     * time ranges, duty cycle, connection, then access in progress. Each failing check returns its
     * own result before any reader configuration is sent.
     */
    public RFIDResults PerformSmartInventory(PostFilter filter, TriggerInfo triggerInfo, AntennaInfo antennaInfo) throws Exception {
        RFIDResults rfidResults = RFIDResults.RFID_INVENTORY_DUTY_CYCLE_OUT_OF_RANGE;
        // Either a periodic run or any inventory already marked in progress blocks a new start.
        if (isPeriodic || ngeApi.getInventoryOperation().isInventoryOperation()) {
            return RFIDResults.RFID_INVENTORY_IN_PROGRESS;
        }

        // A missing user NVM value and a value of 0 are both treated as no region configured.
        if(rfidGlobalData.getUserNVM() == null || (rfidGlobalData.getUserNVM() != null && rfidGlobalData.getUserNVM().value == 0)) {
            LOGGER.log(Level.INFO, "Failed to start inventory.Reader region is not set");
            return RFIDResults.RFID_READER_REGION_NOT_CONFIGURED;
        }else if (triggerInfo == null || triggerInfo.StartTrigger == null || triggerInfo.StopTrigger == null) {
            return RFIDResults.RFID_READER_TriggerInfo_NOT_CONFIGURED;
        }
        else if (triggerInfo.StartTrigger.getTriggerType() == START_TRIGGER_TYPE.START_TRIGGER_TYPE_SMART_PERIODIC_INVENTORY
                && triggerInfo.StopTrigger.getTriggerType() == STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_DURATION)
        {
            // get radio and loop times
            rfTime = (long) triggerInfo.StopTrigger.getDurationMilliSeconds();
            // Reached only for a smart periodic start trigger paired with a duration stop trigger;
            // any other pairing returns RFID_CAP_NOT_SUPPORTED.
            loopTime = (long) triggerInfo.StartTrigger.Periodic.getPeriod();


            if (rfTime >= RFTIME_MIN_VALUE && rfTime <= RFTIME_MAX_VALUE && loopTime >= LOOP_TIME_MIN_VALUE && loopTime <= LOOP_TIME_MAX_VALUE) {
                // corrects loop time and rf time based on number of antennas used
                if (antennaInfo != null && antennaInfo.getAntennaID().length >= 2) {

                    // Example: 2 antennas with rfTime 60 and loopTime 200 gives 60 < 80, so the
                    // times become 120 and 400. With one antenna or null antennaInfo, no scaling
                    // happens.
                    if (rfTime < (MIN_RFTIME_REQUIRED * antennaInfo.getAntennaID().length)) {
                        rfTime = (rfTime * antennaInfo.getAntennaID().length);
                        loopTime = (loopTime * antennaInfo.getAntennaID().length);
                        // The scaled values are written back into the caller's triggerInfo, so
                        // ValidateTriggers and UpdateRadioStopTrigger later see them too.
                        triggerInfo.StopTrigger.setDurationMilliSeconds((int) rfTime);
                        triggerInfo.StartTrigger.Periodic.setPeriod((int) loopTime);
                    }
                }

                if (!checkDutyCycleValid(rfTime,loopTime)){
                    return RFIDResults.RFID_INVENTORY_DUTY_CYCLE_OUT_OF_RANGE;
                }

                    long cycleTime = SystemClock.elapsedRealtime();
                    waitBeforeStart = loopTime;
                    waitBeforeStop = rfTime;

                // A lost connection is reported by an exception rather than by a result code.
                if (rfidConnectionState!= RfidConnectionState.CONNECTED){
                   throw new Exception("Connection lost due to device disconnection!");
                }
                    rfidResults = RFIDResults.RFID_API_SUCCESS;
                    ngeApi.getInventoryOperation().setIsGpiStart(false);

                    long postFilterHandle = 0;
                    // Configure Antenna and Singulation
                    setTargetFromFilter = false;
                    // Checked after the timing fields have been set, but before any select,
                    // trigger or antenna configuration is sent.
                    if (ngeApi.getInventoryOperation().IsAccessOperation) {
                        return RFIDResults.RFID_ACCESS_IN_PROGRESS;
                    }

                    // With the brand ID check enabled, existing select rules are left in place and
                    // each antenna's select mask is forced to 1.
                    if (!rfidGlobalData.IsBrandIDCheckEnable) {
                        /** Disable existing SELECT macro / rules **/
                        ngeApi.DisableSelectParams();
                    }

                    if (triggerInfo != null) {
                        // triggerInfo is known to be non-null here, so validation always runs; it
                        // is stored globally only when it passes.
                        rfidResults = ValidateTriggers(triggerInfo);
                        if (rfidResults == RFIDResults.RFID_API_SUCCESS) {
                            rfidGlobalData.setTriggerInfo(triggerInfo);
                        }
                    }

                    // A post filter sets AccessOperationType to 1 and yields a handle passed to
                    // every antenna; without one, the type is 0 and the handle stays 0.
                    if (filter != null) {
                        ngeApi.getInventoryOperation().IsPostFilterEnabled = true;
                        postFilterHandle = ConfigurePostFilter(filter);
                        ngeApi.getInventoryOperation().AccessOperationType = 1;

                    } else {
                        ngeApi.getInventoryOperation().IsPostFilterEnabled= false;
                        ngeApi.getInventoryOperation().AccessOperationType = 0;
                    }

                    // When trigger validation failed, all reader configuration is skipped and the
                    // validation result is returned.
                    if (rfidResults == RFIDResults.RFID_API_SUCCESS) {
                        ngeApi.DisableOlios();
                        ngeApi.DisableInvHandler();
                        if (antennaInfo != null) {
                            int filterIndex = 1;

                            // Only the listed antennas are configured, and the list length is
                            // passed on to UpdateAntennaConfig.
                            for (short antennaId : antennaInfo.getAntennaID()) {

                                new Antennas(0,rfidGlobalData.readerCapabilities.m_nNumAntennaSupported);
                                Antennas.SingulationControl singulation = new Antennas.SingulationControl();
                                rfidGlobalData.getSingulationControl(antennaId, singulation);

                                int selectMask;
                                if (!rfidGlobalData.IsBrandIDCheckEnable) {
                                    selectMask = ConfigSelectFilters(antennaId, filterIndex, singulation);
                                    filterIndex = ngeAdapter_ConfigSelectFilters_filterParamIndex;
                                    // The singulation returned by ConfigSelectFilters replaces the
                                    // one read from global data before it is used for the
                                    // antenna's query parameters.
                                    singulation = ngeAdapter_ConfigSelectFilters_singulationControl;
                                } else {
                                    selectMask = 1;
                                }
                                UpdateAntennaConfig(antennaId, UpdateConfigQueryParams(antennaId, singulation), singulation.Action.getInventoryState(), selectMask, postFilterHandle,antennaInfo.getAntennaID().length);
                            }
                        } else {
                            int filterIndex = 1;
                            // Without antennaInfo, every supported antenna from 1 to the reported
                            // count is configured, using the singulation as read from global data
                            // and passing 0 as the antenna count.
                            for (short i = 1; i <= rfidGlobalData.readerCapabilities.getNumAntennaSupported(); i++) {
                                new Antennas(0,rfidGlobalData.readerCapabilities.m_nNumAntennaSupported);
                                Antennas.SingulationControl singulation = new Antennas.SingulationControl();
                                rfidGlobalData.getSingulationControl(i, singulation);

                                int selectMask;
                                if (!rfidGlobalData.IsBrandIDCheckEnable) {
                                    selectMask = ConfigSelectFilters(i, filterIndex, singulation);
                                    filterIndex = ngeAdapter_ConfigSelectFilters_filterParamIndex;
                                } else {
                                    selectMask = 1;
                                }
                                UpdateAntennaConfig(i, UpdateConfigQueryParams(i, singulation), singulation.Action.getInventoryState(), selectMask, postFilterHandle,0);
                            }
                        }

                        // Enables one packet type, then sets parameter 9 to a link profile value
                        // that depends on the brand ID check. An OperationFailureException is
                        // ignored, while any other exception falls back to enabling a different
                        // packet type.
                        try {
                            PACKET_TYPE_ENABLE_s packetTypeEnable = new PACKET_TYPE_ENABLE_s();
                            packetTypeEnable.enable = 1;
                            packetTypeEnable.packetRespType = 5;
                            ngeApi.NGE_setParam((short) Params.BIN_PARAM_PACKET_TYPE_ENABLE, packetTypeEnable);
                            int linkProfileConfig = 42609;
                            if (rfidGlobalData.IsBrandIDCheckEnable) {
                                linkProfileConfig = 304753;
                            }
                            ngeApi.NGE_setParam((short) 9, linkProfileConfig);
                        } catch (OperationFailureException ofe) {

                        } catch (Exception e) {
                            PACKET_TYPE_ENABLE_s packetTypeEnable = new PACKET_TYPE_ENABLE_s();
                            packetTypeEnable.enable = 1;
                            packetTypeEnable.packetRespType = 8;
                            ngeApi.NGE_setParam((short) Params.BIN_PARAM_PACKET_TYPE_ENABLE, packetTypeEnable);
                        }

                        // The post-filter packet type is enabled only when a filter was given.
                        if (ngeApi.getInventoryOperation().IsPostFilterEnabled) {
                            /** Enable the packet type of postfilter. **/
                            PACKET_TYPE_ENABLE_s packetTypeEnable = new PACKET_TYPE_ENABLE_s();
                            packetTypeEnable.enable = 1;
                            packetTypeEnable.packetRespType = 780;
                            ngeApi.NGE_setParam((short) Params.BIN_PARAM_PACKET_TYPE_ENABLE, packetTypeEnable);
                        }
                        // Both triggers come from the copy stored in global data; if either update
                        // fails, its result is returned and the inventory is never marked as
                        // running.
                        rfidResults = UpdateReportTrigger(rfidGlobalData.getTriggerInfo().ReportTriggers);
                        if (rfidResults == RFIDResults.RFID_API_SUCCESS) {
                            rfidResults = UpdateRadioStopTrigger(rfidGlobalData.getTriggerInfo().StopTrigger);
                            if (rfidResults == RFIDResults.RFID_API_SUCCESS) {
                                if (uniqueTagReport) {
                                    try {
                                        ngeApi.NGE_resetDb();
                                    } catch (Exception ex) {
                                        LOGGER.log(Level.WARNING, "Error in resetting the DB " + ex.getMessage());
                                    }
                                }

                                // Marked as running before the first cycle. The method still
                                // returns success if NGE_start later fails inside
                                // periodicInventory, because that failure is only logged.
                                ngeApi.getInventoryOperation().IsInventoryOperation = true;
                                LOGGER.log(Level.INFO, "Periodic Inventory enabled");
                                rfidResults = RFIDResults.RFID_API_SUCCESS;

                                // START SMART PERIODIC INVENTORY!!
                                StartPeriodicInvThread(true,filter,triggerInfo,antennaInfo);
                            }
                        }
                    }

            } else {
                // Reached when either time is outside its configured minimum and maximum.
                rfidResults = RFIDResults.RFID_INVENTORY_DUTY_CYCLE_API_PARAM_OUT_OF_RANGE;
            }
        } else {
            rfidResults = RFIDResults.RFID_CAP_NOT_SUPPORTED;
        }
        return rfidResults;
    }

    // Runs one smart periodic inventory cycle: waits out the rest of the loop period,
    // then sets sleep after start (resetting the reader on failure) and restarts inventory.
    public void performSmartInventoryCycle(){
        // Measured from loopStart, which was set at the start of the previous cycle or by
        // periodicInventory.
        lastLoopTime = SystemClock.elapsedRealtime() - loopStart; // set last loop time
        // wait out the rest of the loop period, at least 50 ms
        SystemClock.sleep(Math.max(50,loopTime-lastLoopTime));
        // Checked after the sleep, so a stop that arrives during the wait ends the cycle before
        // the module is started again.
        if (!isPeriodic) {
            LOGGER.log(Level.INFO, String.format("******************* SMART PERIODIC INVENTORY CYCLE EXIT"));
            if (ngeApi != null) {
                ngeApi.wakeUp(0);
            }
            return;
        }
        if (DEBUG) {
            // Recomputed so the debug log includes the sleep just taken.
            lastLoopTime = SystemClock.elapsedRealtime() - loopStart;
            LOGGER.log(Level.INFO, String.format("******************* SMART PERIODIC INVENTORY CYCLE #%d [%d/%d ms] (last loop in %d ms)", ++count, rfTime, loopTime, lastLoopTime));
        }


        // Reset before waking the module, so the next lastLoopTime includes the wake, the retries
        // and the start.
        loopStart = SystemClock.elapsedRealtime();
        if (ngeApi != null) {
            ngeApi.wakeUp(0);
            SystemClock.sleep(50);

            int retrySleep = 0;
            int MAX_SLEEP_RETRIES = 3;
            // Up to three attempts, each failure followed by a reset with a 2 s pause. Example:
            // failures on attempts 0, 1 and 2 bring retrySleep to 3, so periodic mode is cleared,
            // the API disconnects and no start is made. A success on any attempt breaks out to
            // NGE_start.
            while (retrySleep < MAX_SLEEP_RETRIES) {
                if (sleepAfterStart(true) == RFIDResults.RFID_API_SUCCESS) {
                    LOGGER.log(Level.INFO, "Sleep after start success");
                    break;
                }
                LOGGER.log(Level.WARNING, "Error setting sleep after start, trying to reset and wake-up " + retrySleep + " times.");
                try {
                    LOGGER.log(Level.INFO, "Reader Reset started");
                    API3TransportWrapper.performReaderAction(0);
                    Thread.sleep(2000); //  2 secs
                    API3TransportWrapper.performReaderAction(1);
                    LOGGER.log(Level.INFO, "Reader Reset ended");
                } catch (InterruptedException tex) {
                    LOGGER.log(Level.WARNING, "Reader Reset failed: " + tex.getMessage());
                }

                // Checked again after the reset pause; when ngeApi is null, the cycle ends without
                // starting inventory.
                if (ngeApi == null) {
                    return;
                }
                ngeApi.wakeUp(0);
                ++retrySleep;

                if (retrySleep >= MAX_SLEEP_RETRIES) {
                    LOGGER.log(Level.WARNING, "<<<< Error setting sleep after start");
                    isPeriodic = false;
                    ngeApi.NGE_Disconnect();
                    ngeApi.wakeUp(0);
                    return;
                }
            }

            // A failed start is logged and the module is woken, but isPeriodic is left unchanged.
            try {
                ngeApi.NGE_start();
            } catch (Exception ex) {
                LOGGER.log(Level.WARNING, "<<<< Start failed: " + ex.getMessage());
                ngeApi.wakeUp(0);
            }
        }
    }
    /**
     * Sets isPeriodic to true first, but periodicInventory then overwrites it with the isPeriodic
     * argument; PerformSmartInventory passes true.
     */
    public void StartPeriodicInvThread(boolean isPeriodic, PostFilter filter, TriggerInfo triggerInfo, AntennaInfo antennaInfo){
        LOGGER.log(Level.INFO, "Periodic Inventory Thread");

        // setup channels
        List<String> strChannels = new ArrayList<>();
        for ( Integer channel : frequenciesOfChannels) {
            strChannels.add(String.valueOf(channel.intValue()));
        }
        channels = strChannels;

        // print out list of channels used.
        if (DEBUG) {
            LOGGER.log(Level.INFO, "LIST OF CHANNELS WITH ACTIVE CHANNELS INDICATED.");
            for (String chan : channels) {
                LOGGER.log(Level.INFO, chan);
            }
        }

        this.isPeriodic = true;
        API3TransportWrapper.performReaderAction(5);
        LOGGER.log(Level.INFO, "INVENTORY_BEGIN.");
        // Runs only the first cycle; later cycles happen in performSmartInventoryCycle.
        periodicInventory(isPeriodic,filter,triggerInfo,antennaInfo);
    }
    /**
     * Resets count and loopStart, so the first lastLoopTime in performSmartInventoryCycle is
     * measured from here. When isPeriodic is false, only the log and these resets happen.
     */
    public void periodicInventory(boolean isPeriodic, PostFilter filter, TriggerInfo triggerInfo, AntennaInfo antennaInfo) {
        if (DEBUG) {
            LOGGER.log(Level.INFO, "Periodic Inventory method entered with boolean set to: " + isPeriodic);
        }
        this.isPeriodic = isPeriodic;

        count = 0;
        loopStart = SystemClock.elapsedRealtime();
        LOGGER.log(Level.INFO, "******************* PERIODIC LOOP *****************, Inv Time: " + waitBeforeStop + "ms, Loop Time: " + waitBeforeStart + "ms");

        if (this.isPeriodic) {
            if (DEBUG) {
                LOGGER.log(Level.INFO, String.format("******************* SMART PERIODIC INVENTORY CYCLE #%d [%d/%d ms]", ++count, rfTime, loopTime));
            }
            long cycleStart = SystemClock.elapsedRealtime();
            if (DEBUG) {
                LOGGER.log(Level.INFO, ">>>> Wakes up RFID module from sleep mode ");
            }
            ngeApi.wakeUp(0);
            if (DEBUG) {
                LOGGER.log(Level.INFO, "<<<< Wakes up ends: " + (SystemClock.elapsedRealtime() - cycleStart));
            }

            if (DEBUG) {
                LOGGER.log(Level.INFO, ">>>> Enters sleep mode after performing inventory");
            }
            // A sleep-after-start failure is only logged here, with no reset or retry, and the
            // start is still attempted.
            if (sleepAfterStart(true) == RFIDResults.RFID_API_SUCCESS) {
                if (DEBUG) {
                    LOGGER.log(Level.INFO, "<<<< Sleep after start ends: " + (SystemClock.elapsedRealtime() - cycleStart));
                }
            } else {
                if (DEBUG) {
                    LOGGER.log(Level.INFO, "<<<< Error detected. Try looping #" + 1);
                }
            }

            try {
                if (DEBUG) {
                    LOGGER.log(Level.INFO, ">>>> Start inventory: " + (SystemClock.elapsedRealtime() - cycleStart));
                }
                NGE_API_STATUS status = ngeApi.NGE_start();
                // A non-success status returns before the start event is queued.
                if (status == NGE_API_STATUS.NGE_API_STATUS_SUCCESS) {
                    LOGGER.log(Level.INFO, "<<<< Start ends: " + (SystemClock.elapsedRealtime() - cycleStart));
                } else {
                    LOGGER.log(Level.WARNING, "<<<< Start failed");
                    return;
                }
            } catch (Exception e) {
                LOGGER.log(Level.WARNING, "<<<< Start failed: " + e.getMessage());
                // If start throws, no INVENTORY_START_EVENT is queued. A non-success status does
                // not queue it either.
                return;
            }
            StatusEventData statusEventData = new StatusEventData();
            statusEventData.setStatusEventType(com.zebra.rfid.api3.common.STATUS_EVENT_TYPE.INVENTORY_START_EVENT);
            // The event's source is this adapter.
            StatusEvents statusEvents = new StatusEvents(this);
            statusEvents.setStatusEventData(statusEventData);
            eventsQueue.add(new NGEEvents(NGE_EVENT_TYPE.INVENTORY_START_EVENT, statusEvents));
        }

    }
    /**
     * Stores the passed flag, then sets it to false once wakeUp returns normally; if wakeUp
     * throws, the exception is swallowed and the passed value remains. Clearing the flag makes any
     * waiting cycle exit after its sleep.
     */
    public void stopPeriodicInventory(boolean isPeriodic) {
        if (DEBUG) {
            LOGGER.log(Level.INFO, "<<<< Stop Periodic Inventory Thread");
        }
        this.isPeriodic = isPeriodic;
        count = 0;
        loopStart = 0;
        lastLoopTime = 0;
        try {
            ngeApi.wakeUp(0);
            this.isPeriodic = false;
        } catch (Exception e) {
        }

    }
}
