/*
 * Turns raw packets from the reader module into tag reads, access-operation results and status
 * events, and holds them in queues until the application fetches them. A background worker,
 * started through run(), loops while continuePrinting is true. Each pass it takes a packet from
 * the shared QueuingPackets inventory queue and branches on the packet type: antenna, temperature
 * and GPI changes become status events, tag packets go to handleTagInfoPkt, and access result
 * packets go to handleAccessInfopkt. The most recent tag decoded by the worker is the record that
 * later access packets fill in, so a tag packet must come before its access results. Consumers
 * drain the queues through the GetTagData, Get...EventData and getAcccessInfoTag methods, while
 * pause, resume, stop and restart coordinate with the worker through a volatile flag and a shared
 * monitor.
 */
package com.zebra.rfid.api3;

import android.graphics.Color;
import android.util.Log;

import com.zebra.rfid.api3.accessOp.AccessOperations;
import com.zebra.rfid.api3.common.ANTENNA_EVENT_TYPE;
import com.zebra.rfid.api3.common.AntennaEventData;
import com.zebra.rfid.api3.common.AntennaInfo;
import com.zebra.rfid.api3.common.DISCONNECTION_EVENT_DATA;
import com.zebra.rfid.api3.common.DISCONNECTION_EVENT_TYPE;
import com.zebra.rfid.api3.common.DisconnectionEventData;
import com.zebra.rfid.api3.common.GPIEventData;
import com.zebra.rfid.api3.common.ReadEventData;
import com.zebra.rfid.api3.common.STATUS_EVENT_TYPE;
import com.zebra.rfid.api3.common.StatusEventData;
import com.zebra.rfid.api3.common.TEMPERATURE_SOURCE;
import com.zebra.rfid.api3.common.TemperatureAlarmData;
import com.zebra.rfid.api3.communication.ICommunication;
import com.zebra.rfid.api3.eventHandling.StatusEvents;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

/**
 * Runnable packet decoder for one reader connection. The instance is shared between the worker
 * thread, which runs backgroundWorkerForInventory, and the API threads, which call the getters,
 * setters, queue readers and pause or resume controls. Data crosses between threads only through
 * the blocking queues and the two volatile flags. The other public fields are plain fields that
 * the API side sets before or during an operation and the worker then reads.
 */
public class InventoryOperations implements Runnable {

    /**
     * One logger shared by every instance; the decode paths use it to trace tag IDs and the steps
     * of write operations.
     */
    public static final IRFIDLogger LOGGER = IRFIDLogger.getLogger(InventoryOperations.class.getSimpleName());

    /**
     * Source of the raw packets; the worker pulls from its inventory queue, and PurgeQueue clears
     * both its inventory and command queues.
     */
    QueuingPackets queuingPackets;
    /**
     * Static, so it is shared by every instance in the process. It goes up each time an access
     * result is counted as a success. The instance getter and setter below read and write this
     * shared value.
     */
    public static int SuccessCount;
    /**
     * Static failure tally with the same sharing as SuccessCount. It goes up once per failed
     * access result, and isFailuerAccessPktQueueed limits that to one count per tag in
     * single-operation mode.
     */
    public static int FailureCount;
    /**
     * Listener hub copied from the NGEApi passed to the constructor. Status events and read
     * notifications are pushed through it synchronously from the worker thread.
     */
    public com.zebra.rfid.api3.eventHandling.Events events;
    private NGEApi NGEApi;
    /**
     * In single-operation read mode, routes successful reads straight to a queue. Those reads are
     * not matched against ExpectedAccessPackets and carry no memory bank data.
     */
    public boolean IsPostFilterEnabled;
    public short ConfigWord;
    /**
     * Offset recorded on single-operation read results through setM_nMemoryBankDataOffset; the
     * decoder does not check it.
     */
    public int MemoryBankOffSet;
    /**
     * Loop condition of the worker. It is volatile so that a write from another thread is seen on
     * the next pass. Setting it false ends the loop at the top of the next pass, but a worker that
     * is waiting while paused keeps waiting until it is notified.
     */
    private volatile boolean continuePrinting = true;
    /**
     * How many access packets must arrive after a tag packet before a single-operation result is
     * reported. The counter is compared for equality, so with a value of 2 the first packet is
     * ignored and the result comes from the second. The worker resets it to 0 when an
     * end-of-operation packet arrives.
     */
    public int ExpectedAccessPackets;
    public boolean IsGpiStart;
    /**
     * Selects where single-operation results go: false sends them to tagQueue with a read event,
     * and true sends them to accessInfoQueue for getAcccessInfoTag. On the end-of-operation
     * packet, true also selects the ACCESS_STOP event path, after which the flag is cleared.
     */
    public boolean IsAccessOperation;
    /**
     * Set true whenever an access branch records a result for the current tag. Each access packet
     * first sets it back to false, so it only ever describes the latest packet.
     */
    public boolean IsAccessOperationtagEnqueued;
    /**
     * Operation code used when AccessOptInfo is empty. The switch in handleAccessInfopkt handles
     * 1, 3, 4, 5, 6, 7, 8, 11 and 65; any other value produces no result.
     */
    public int AccessOperationType;
    /**
     * Memory bank value stamped on single-operation results, converted through
     * MEMORY_BANK.GetMemoryBankValue.
     */
    public int SelectedMemoryBankAccessOperation;
    /**
     * Tag reads from inventory packets are queued only while this is true, so plain tag reports
     * can be dropped during access-only work.
     */
    public boolean IsInventoryOperation;
    /**
     * Number of access packets received since the last tag packet. handleTagInfoPkt resets it to
     * 0, each access packet adds one, and successful single-operation results reset it again.
     */
    private int numOfAccessPktReveiced;
    public ICommunication iCommunication;
    public int NumberOfAccessInfoPackets;
    public boolean discardTagsOnInventoryStop = false;
    /**
     * Pause flag checked by the worker at the top of each pass. It is volatile so that
     * pauseInventory takes effect without holding the monitor.
     */
    private volatile boolean isPaused = false;
    /**
     * Monitor the paused worker waits on. Every path that clears isPaused notifies it, which wakes
     * the worker.
     */
    private Object waitObject = new Object();
    boolean isStartEventSent = false;
    /**
     * Ordered list of the operations in an access sequence. The first byte of an access packet is
     * a 1-based index into this list. While the list is non-empty, its per-operation handling is
     * used instead of AccessOperationType.
     */
    public List<AccessOperations> AccessOptInfo = new ArrayList<>();
    /**
     * Supplies the maximum tag count that handleTagInfoPkt uses for buffer warnings and for
     * dropping tags.
     */
    public TagStorageSettings tagStorageSettings = new TagStorageSettings();

    /**
     * Decoded tag reads and access results waiting for GetTagData. It has no capacity limit of its
     * own, so the size check against the maximum tag count is what keeps it bounded.
     */
    private BlockingQueue<TagData> tagQueue = new LinkedBlockingQueue<>();
    /**
     * Access results kept apart for getAcccessInfoTag while IsAccessOperation is true, so a caller
     * waiting on one operation does not race with tag-read consumers.
     */
    private BlockingQueue<TagData> accessInfoQueue = new LinkedBlockingQueue<>();
    /**
     * Antenna connect and disconnect records, filled by the worker and removed one at a time by
     * GetAntennaEventData.
     */
    public BlockingQueue<AntennaEventData> AntennaEventDataQueue = new LinkedBlockingQueue<>();
    public BlockingQueue<GPIEventData> GPIEventDataQueue = new LinkedBlockingQueue<>();
    public BlockingQueue<TemperatureAlarmData> TemperatureEventDataQueue = new LinkedBlockingQueue<>();
    /**
     * Receives a single disconnection record just before the worker exits on a lost serial
     * connection.
     */
    public BlockingQueue<DisconnectionEventData> DisconnectEventDataQueue = new LinkedBlockingQueue<>();
    /**
     * Counts tags that passed the discardTagsOnInventoryStop check, including those that were then
     * not queued because inventory was off.
     */
    int tagCount = 0;
    int gg = 0;
    SYSTEMTIME systemtime;
    /**
     * Per-packet switch that allows an access result to be counted and queued. It is set at the
     * start of handleAccessInfopkt and cleared by whichever branch uses it, so one packet yields
     * at most one result.
     */
    boolean QueueAccessTag = false;
    /**
     * Makes sure a tag gets only one failure record in single-operation mode, however many failing
     * packets follow. handleTagInfoPkt clears it for each new tag.
     */
    boolean isFailuerAccessPktQueueed = false;
    ConcurrentLinkedQueue commandDataQueue = new ConcurrentLinkedQueue<byte[]>();
    /**
     * Used only in single-operation mode for operation code 65 to choose between the QT read and
     * QT write opcode. The sequence path reads the choice from the operation's own settings
     * instead.
     */
    public boolean ImpinjQTRead;

    private String TAG = InventoryOperations.class.getSimpleName();

    /**
     * The ngeApi argument is dereferenced at once to copy its event hub, so it must not be null.
     * The decoder keeps it to check the serial connection and the temperature-call flag, to post
     * events to its queue and to disable the olios.
     */
    public InventoryOperations(QueuingPackets queuingPackets, NGEApi ngeApi) {
        this.queuingPackets = queuingPackets;
        this.events = ngeApi.events;
        NGEApi = ngeApi;
        systemtime = new SYSTEMTIME();
    }

    /**
     * Thread entry point. It blocks in the decode loop until continuePrinting goes false, the
     * serial connection drops, or the worker is interrupted while paused.
     */
    @Override
    public void run() {
        backgroundWorkerForInventory();
    }

    public boolean isPostFilterEnabled() {
        return IsPostFilterEnabled;
    }

    public void setPostFilterEnabled(boolean postFilterEnabled) {
        IsPostFilterEnabled = postFilterEnabled;
    }

    public short getConfigWord() {
        return ConfigWord;
    }

    /**
     * Despite its name, this is a setter that stores the given config word.
     */
    public void getConfigWord(short configWord) {
        ConfigWord = configWord;
    }

    public int getMemoryBankOffSet() {
        return MemoryBankOffSet;
    }

    public void setMemoryBankOffSet(int memoryBankOffSet) {
        MemoryBankOffSet = memoryBankOffSet;
    }

    public boolean getContinuePrinting() {
        return continuePrinting;
    }

    /**
     * Writing true here does not restart a worker whose run() has already returned; only the loop
     * that is still running reads the flag.
     */
    public void setContinuePrinting(boolean continuePrinting) {
        this.continuePrinting = continuePrinting;
    }

    public int getExpectedAccessPackets() {
        return ExpectedAccessPackets;
    }

    public void setExpectedAccessPackets(int expectedAccessPackets) {
        ExpectedAccessPackets = expectedAccessPackets;
    }

    public boolean getIsGpiStart() {
        return IsGpiStart;
    }

    public void setIsGpiStart(boolean isGpiStart) {
        IsGpiStart = isGpiStart;
    }

    public void setDiscardTagsOnInventoryStop(boolean value) {
        this.discardTagsOnInventoryStop = value;
    }

    public boolean getDiscardTagsOnInventoryStop() {
        return discardTagsOnInventoryStop;
    }

    public int getNumberOfAccessInfoPackets() {
        return NumberOfAccessInfoPackets;
    }

    public void setNumberOfAccessInfoPackets(int numberOfAccessInfoPackets) {
        NumberOfAccessInfoPackets = numberOfAccessInfoPackets;
    }

    public boolean getIsAccessOperation() {
        return IsAccessOperation;
    }

    public void setIsAccessOperation(boolean isAccessOperation) {
        this.IsAccessOperation = isAccessOperation;
    }

    public TagStorageSettings getTagStorageSettings() {
        return tagStorageSettings;
    }

    public void setTagStorageSettings(TagStorageSettings tagStorageSettings) {
        this.tagStorageSettings = tagStorageSettings;
    }

    public boolean getIsAccessOperationtagEnqueued() {
        return IsAccessOperationtagEnqueued;
    }

    public void setIsAccessOperationtagEnqueued(boolean isAccessOperationtagEnqueued) {
        IsAccessOperationtagEnqueued = isAccessOperationtagEnqueued;
    }

    public int getAccessOperationType() {
        return AccessOperationType;
    }

    public void setAccessOperationType(int accessOperationType) {
        AccessOperationType = accessOperationType;
    }

    public int getSelectedMemoryBankAccessOperation() {
        return SelectedMemoryBankAccessOperation;
    }

    public void setSelectedMemoryBankAccessOperation(int selectedMemoryBankAccessOperation) {
        SelectedMemoryBankAccessOperation = selectedMemoryBankAccessOperation;
    }


    public int getSuccessCount() {
        return SuccessCount;
    }

    /**
     * Writes the static counter, so a reset through any instance resets the count seen by all of
     * them.
     */
    public void setSuccessCount(int successCount) {
        SuccessCount = successCount;
    }

    public int getFailureCount() {
        return FailureCount;
    }

    public void setFailureCount(int failureCount) {
        FailureCount = failureCount;
    }

    /**
     * Updates the existing settings object in place rather than replacing it. The new maximum
     * applies to the next tag decoded by handleTagInfoPkt.
     */
    public void SetTagStorageSettings(int maxTagCount, boolean discardTagsOnInventoryStop) {
        tagStorageSettings.setMaxTagCount(maxTagCount);
        tagStorageSettings.discardTagsOnInventoryStop(discardTagsOnInventoryStop);
    }

    public boolean isInventoryOperation() {
        return IsInventoryOperation;
    }

    public void setInventoryOperation(boolean inventoryOperation) {
        IsInventoryOperation = inventoryOperation;
    }

    /**
     * Pauses the worker the same way pauseInventory does, then notifies the monitor. A worker that
     * is already waiting wakes up, sees isPaused still true and waits again. Tags already queued
     * are not discarded.
     */
    public void stopInventory() {
        isPaused = true;
        synchronized (waitObject) {
            waitObject.notifyAll();
        }
    }

    /**
     * Sets continuePrinting back to true and unpauses, then wakes the waiting worker so decoding
     * resumes on its next pass. This only works while the worker thread is still inside its loop.
     */
    public void restartInventory() {
        continuePrinting = true;
        isPaused = false;
        synchronized (waitObject) {
            waitObject.notifyAll();
        }
    }

    /**
     * Sets the flag without notifying anyone. The worker notices it at the top of its next pass,
     * so the packet being decoded at that moment is still finished.
     */
    public void pauseInventory() {
        LOGGER.log(Level.INFO, "paused inventory");
        isPaused = true;
    }

    /**
     * Clears the pause flag before notifying. The waiting worker re-checks isPaused in a loop, so
     * with the order reversed it could wake, see true and go back to sleep.
     */
    public void resumeInventory() {
        isPaused = false;
        LOGGER.log(Level.INFO, "resumed Inventory");
        synchronized (waitObject) {
            waitObject.notifyAll();
        }
    }

    /**
     * Handle entire communication between Host -Module
     * Data Read from Host will be in raw packet format
     * Data needs to be decoded on event base and needs to be notified to application
     */
    private void backgroundWorkerForInventory() {

        TagData rfidTagData = null;

        // Each pass does three things in order: checks the connection, waits out any pause, then
        // decodes at most one packet. When getInventoryDataQueuePacket returns null, the pass does
        // nothing and the loop starts again.
        while (continuePrinting) {
            // A lost serial link is reported twice: once to the status listeners and once as
            // queued disconnection data for GetDisconnectEventData. The worker then returns, which
            // ends this thread for good.
            if (!NGEApi.mSerialHostConnected) {
                LOGGER.log(Level.INFO, "Disconnecting: Calling Disconnect event");
                // Notify disconnect event
                StatusEventData statusEventData = new StatusEventData();
                statusEventData.setStatusEventType(STATUS_EVENT_TYPE.DISCONNECTION_EVENT);
                events.notifyStatusEvent(statusEventData);
                LOGGER.log(Level.INFO, "Disconnecting: Creating disconnect event data");

                DISCONNECTION_EVENT_DATA disconnectionEventData = new DISCONNECTION_EVENT_DATA();
                disconnectionEventData.eventInfo = DISCONNECTION_EVENT_TYPE.READER_INITIATED_DISCONNECTION;
                statusEventData.disconnectionEventData.setDisconnectionEvent(disconnectionEventData);
                DisconnectEventDataQueue.add(statusEventData.disconnectionEventData);
                LOGGER.log(Level.INFO, "Disconnect event data queue enqueued with size: " + DisconnectEventDataQueue.size());
                return;
            }

            // Stopped or paused: wait here until restartInventory or resumeInventory wakes it.
            synchronized (waitObject) {
                // The wait sits inside a while loop, so a spurious wake-up or a notify from
                // stopInventory re-checks the flag. An interrupt while waiting ends the worker
                // completely, not just the pause.
                while (isPaused) {
                    try {
                        waitObject.wait();
                    } catch (InterruptedException e) {
                        LOGGER.log(Level.WARNING, "Inventory worker interrupted while paused");
                        return;
                    }
                }
            }

            NGE_packet_s AvailableQueuePacket;

            AvailableQueuePacket = queuingPackets.getInventoryDataQueuePacket();

            if (AvailableQueuePacket != null) {
                // Antenna disconnect: the antenna number is built big-endian from the first two
                // payload bytes, so 0x00, 0x03 gives 3. It is sent to the listeners and queued for
                // GetAntennaEventData.
                if (AvailableQueuePacket.type == (Packets.BIN_PROT_REV | 0x381)) {

                    short antennaID = (short) (((((short) AvailableQueuePacket.payload[0]) << 8))
                            | (AvailableQueuePacket.payload[1]));

                    StatusEventData statusEventData = new StatusEventData();
                    statusEventData.setStatusEventType(STATUS_EVENT_TYPE.ANTENNA_EVENT);
                    statusEventData.AntennaEventData.SetAntennaEventData(antennaID, ANTENNA_EVENT_TYPE.ANTENNA_DISCONNECTED);
                    events.notifyStatusEvent(statusEventData);
                    AntennaEventDataQueue.add(statusEventData.AntennaEventData);

                }
                else if (AvailableQueuePacket.type == (Packets.BIN_PROT_REV | 0x391)) {

                    short antennaID = (short) (((((short) AvailableQueuePacket.payload[0]) << 8))
                            | (AvailableQueuePacket.payload[1]));

                    StatusEventData statusEventData = new StatusEventData();
                    statusEventData.setStatusEventType(STATUS_EVENT_TYPE.ANTENNA_EVENT);
                    statusEventData.AntennaEventData.SetAntennaEventData(antennaID, ANTENNA_EVENT_TYPE.ANTENNA_CONNECTED);
                    events.notifyStatusEvent(statusEventData);
                    AntennaEventDataQueue.add(statusEventData.AntennaEventData);
                }
                else if (AvailableQueuePacket.type == (Packets.BIN_PROT_REV | 0x386)) {
                    StatusEventData statusEventData = new StatusEventData();
                    statusEventData.setStatusEventType(STATUS_EVENT_TYPE.TEMPERATURE_ALARM_EVENT);
                    TemperatureAlarmData temperatureAlarmData = new TemperatureAlarmData();
                    temperatureAlarmData.setSourceName(TEMPERATURE_SOURCE.PA);
                    temperatureAlarmData.setAlarmLevel(ALARM_LEVEL.CRITICAL);
                    temperatureAlarmData.setCurrentTemperature((short) AvailableQueuePacket.payload[0]);
                    statusEventData.temperatureAlarmData = temperatureAlarmData;
                    events.notifyStatusEvent(statusEventData);
                    TemperatureEventDataQueue.add(statusEventData.temperatureAlarmData);
                }
                else if (AvailableQueuePacket.type == (Packets.BIN_PROT_REV | 0x387)) {
                    StatusEventData statusEventData = new StatusEventData();
                    statusEventData.setStatusEventType(STATUS_EVENT_TYPE.TEMPERATURE_ALARM_EVENT);
                    TemperatureAlarmData temperatureAlarmData = new TemperatureAlarmData();
                    temperatureAlarmData.setSourceName(TEMPERATURE_SOURCE.PA);
                    temperatureAlarmData.setAlarmLevel(ALARM_LEVEL.LOW);
                    temperatureAlarmData.setCurrentTemperature((short) AvailableQueuePacket.payload[0]);
                    statusEventData.temperatureAlarmData = temperatureAlarmData;
                    events.notifyStatusEvent(statusEventData);
                    TemperatureEventDataQueue.add(temperatureAlarmData);

                }
                else if (AvailableQueuePacket.type == (Packets.BIN_PROT_REV | 0x385)) {
                    StatusEventData statusEventData = new StatusEventData();
                    statusEventData.setStatusEventType(STATUS_EVENT_TYPE.TEMPERATURE_ALARM_EVENT);
                    TemperatureAlarmData temperatureAlarmData = new TemperatureAlarmData();
                    temperatureAlarmData.setSourceName(TEMPERATURE_SOURCE.PA);
                    temperatureAlarmData.setAlarmLevel(ALARM_LEVEL.HIGH);
                    temperatureAlarmData.setCurrentTemperature((short) AvailableQueuePacket.payload[0]);
                    statusEventData.temperatureAlarmData = temperatureAlarmData;
                    events.notifyStatusEvent(statusEventData);
                    TemperatureEventDataQueue.add(temperatureAlarmData);
                }
                else if (AvailableQueuePacket.type == (Packets.BIN_PROT_REV | 0x382)) {
                    StatusEventData statusEventData = new StatusEventData();
                    statusEventData.setStatusEventType(STATUS_EVENT_TYPE.TEMPERATURE_ALARM_EVENT);
                    TemperatureAlarmData temperatureAlarmData = new TemperatureAlarmData();
                    temperatureAlarmData.setSourceName(TEMPERATURE_SOURCE.AMBIENT);
                    temperatureAlarmData.setAlarmLevel(ALARM_LEVEL.HIGH);
                    temperatureAlarmData.setCurrentTemperature((short) AvailableQueuePacket.payload[0]);
                    statusEventData.temperatureAlarmData = temperatureAlarmData;
                    events.notifyStatusEvent(statusEventData);
                    TemperatureEventDataQueue.add(temperatureAlarmData);
                }
                else if (AvailableQueuePacket.type == (Packets.BIN_PROT_REV | 0x383)) {
                    StatusEventData statusEventData = new StatusEventData();
                    statusEventData.setStatusEventType(STATUS_EVENT_TYPE.TEMPERATURE_ALARM_EVENT);
                    TemperatureAlarmData temperatureAlarmData = new TemperatureAlarmData();
                    temperatureAlarmData.setSourceName(TEMPERATURE_SOURCE.AMBIENT);
                    temperatureAlarmData.setAlarmLevel(ALARM_LEVEL.CRITICAL);
                    temperatureAlarmData.setCurrentTemperature((short) AvailableQueuePacket.payload[0]);
                    statusEventData.temperatureAlarmData = temperatureAlarmData;
                    events.notifyStatusEvent(statusEventData);
                    TemperatureEventDataQueue.add(temperatureAlarmData);
                }
                else if (AvailableQueuePacket.type == (Packets.BIN_PROT_REV | 0x384)) {
                    StatusEventData statusEventData = new StatusEventData();
                    statusEventData.setStatusEventType(STATUS_EVENT_TYPE.TEMPERATURE_ALARM_EVENT);
                    TemperatureAlarmData temperatureAlarmData = new TemperatureAlarmData();
                    temperatureAlarmData.setSourceName(TEMPERATURE_SOURCE.AMBIENT);
                    temperatureAlarmData.setAlarmLevel(ALARM_LEVEL.LOW);
                    temperatureAlarmData.setCurrentTemperature((short) AvailableQueuePacket.payload[0]);
                    statusEventData.temperatureAlarmData = temperatureAlarmData;
                    events.notifyStatusEvent(statusEventData);
                    TemperatureEventDataQueue.add(temperatureAlarmData);
                }
                else if (AvailableQueuePacket.type == (Packets.BIN_PROT_REV | 0x30e)) {
                    AntennaInfo antennaInfo = new AntennaInfo();

                    antennaInfo.olioIdx = (nGEUtilreadIn16BitValue(AvailableQueuePacket.payload, 0));
                    antennaInfo.phyRxAnt = (nGEUtilreadIn16BitValue(AvailableQueuePacket.payload, 2));
                    antennaInfo.phyTxAnt = (nGEUtilreadIn16BitValue(AvailableQueuePacket.payload, 4));
                    antennaInfo.timeStamp = (nGEUtilreadIn16BitValue(AvailableQueuePacket.payload, 6));

                } else if (AvailableQueuePacket.type == (Packets.BIN_PROT_REV | 0x309)) {
                    LOGGER.log(Level.INFO, "INVENTORY_BEGIN: ");

                } else if ((AvailableQueuePacket.type == (Packets.BIN_PROT_REV | 5)) ||
                        (AvailableQueuePacket.type == (Packets.BIN_PROT_REV | 7)) ||
                        (AvailableQueuePacket.type == (Packets.BIN_PROT_REV | 8)) ||
                        (AvailableQueuePacket.type == (Packets.BIN_PROT_REV | 6))) {

                    int numOfAccessPkt = NumberOfAccessInfoPackets;
                    rfidTagData = new TagData();
                    handleTagInfoPkt(AvailableQueuePacket, rfidTagData, -1);

                } else if (AvailableQueuePacket.type == (Packets.BIN_PROT_REV | 0x30a)) {
                    LOGGER.log(Level.INFO, "INVENTORY_END: ");
                } else if (AvailableQueuePacket.type == (Packets.BIN_PROT_REV | 0x291)) {
                    short errorCode = (short) AvailableQueuePacket.payload[15];
                    if (!NGEApi.isTemperatureCall) {
                        // Ends an access sequence: clears the flag and the operation list so later
                        // access packets fall back to single-operation handling, then posts
                        // ACCESS_STOP. The olios are disabled only when the run was not started by
                        // GPI.
                        if (IsAccessOperation) {
                            LOGGER.log(Level.INFO, "IS ACCESS OP");
                            IsAccessOperation = false;
                            AccessOptInfo.clear();
                            StatusEvents events = new StatusEvents(this);
                            StatusEventData statusSmartRstEvent = new StatusEventData();
                            statusSmartRstEvent.setStatusEventType(STATUS_EVENT_TYPE.ACCESS_STOP_EVENT);
                            events.setStatusEventData(statusSmartRstEvent);
                            NGEEvents ngeEventObj1 = new NGEEvents(NGE_EVENT_TYPE.INVENTORY_SMART_RESUME_EVENT, events);
                            NGEApi.getEventsQueue().add(ngeEventObj1);
                            if (!IsGpiStart) {
                                NGEApi.DisableOlios();
                            }
                        } else {
                            StatusEvents events = new StatusEvents(this);
                            StatusEventData statusSmartRstEvent = new StatusEventData();
                            statusSmartRstEvent.setStatusEventType(STATUS_EVENT_TYPE.INVENTORY_STOP_EVENT);
                            events.setStatusEventData(statusSmartRstEvent);
                            NGEEvents ngeEventObj1 = new NGEEvents(NGE_EVENT_TYPE.INVENTORY_SMART_RESUME_EVENT, events);
                            NGEApi.getEventsQueue().add(ngeEventObj1);
                        }
                        ExpectedAccessPackets = 0;
                    }

                } else if (AvailableQueuePacket.type == (Packets.BIN_PROT_REV | 0x30c)) {

                    handleAccessInfopkt(AvailableQueuePacket, rfidTagData, -1);
                } else if (AvailableQueuePacket.type == (Packets.BIN_PROT_REV | 0x308)) {
                    StatusEvents events = new StatusEvents(this);
                    StatusEventData GPiEventData = new StatusEventData();
                    GPiEventData.setStatusEventType(STATUS_EVENT_TYPE.GPI_EVENT);
                    GPiEventData.GPIEventData.SetGPIEventData((short) AvailableQueuePacket.payload[0], AvailableQueuePacket.payload[1] == 1);
                    events.setStatusEventData(new StatusEventData());
                    GPIEventDataQueue.add(GPiEventData.GPIEventData);
                    NGEEvents ngeEventObj = new NGEEvents(NGE_EVENT_TYPE.GPI_EVENT, events);
                    NGEApi.getEventsQueue().add(ngeEventObj);
                } else if (AvailableQueuePacket.type == (Packets.BIN_PROT_REV | 0x10)) {
                    Log.d("RE40 ASCII Logs", "< " + NGEFrameViewer.decodeNgePacket(AvailableQueuePacket));

                }

            }
        }
    }


    /**
     * Decodes one tag report into rfidTagData. It first reads the tag ID in one of two formats,
     * then walks tag-length-value fields for antenna, RSSI, channel, counts, CRC, PC, XPC, phase
     * and brand data. Finally it applies the buffer limits and queues the tag. The accessInfoPkt
     * argument is not read. Resetting the access counter and the failure flag here is what links
     * later access packets to this tag.
     */
    private void handleTagInfoPkt(NGE_packet_s TagData, TagData rfidTagData, int accessInfoPkt) {
        numOfAccessPktReveiced = 0;
        isFailuerAccessPktQueueed = false;
        // Clears memory bank data so a tag created by the worker never shows data from an earlier
        // access result.
        rfidTagData.setMemoryBankData("");

        short PayLoadPtr = 0;

        // Fixed-format ID: marker byte, then exactly 12 bytes written as 24 hex digits, then the
        // fields from offset 13. For example, bytes 0x30, 0x00, … give an ID starting with "3000".
        if (TagData.payload[PayLoadPtr] == 0x8D) {
            short i;
            String TagID = "";

            for (i = 0; i < 12; i++) {
                TagID += String.format("%02X", TagData.payload[PayLoadPtr + 1 + i]);
            }
            rfidTagData.setTagID(TagID);
            PayLoadPtr = 13;

        } else if (TagData.payload[PayLoadPtr + 1] == 0xF1) {
            if (TagData.payload.length < 6) {
                return;
            }
            short tag_length = (short) ((((short) TagData.payload[PayLoadPtr + 2]) << 8) |
                    TagData.payload[PayLoadPtr + 3]);
            if (tag_length < 0 || 6 + tag_length > TagData.payload.length) {
                return;
            }

            short epc_length = (short) ((((short) TagData.payload[PayLoadPtr + 4]) << 8) |
                    TagData.payload[PayLoadPtr + 5]);

            int Integral_bits_length = epc_length % 8;

            // A whole number of bytes: all tag_length bytes from offset 6 are written as hex, so
            // tag_length 12 gives a 24-digit ID.
            if (Integral_bits_length == 0) {
                String TagID = "";
                int i;
                for (i = 0; i < tag_length; i++) {
                    TagID += String.format("%02X", TagData.payload[i + 6]);
                }
                rfidTagData.setTagID(TagID);
            } else {
                // EPC length is not a whole number of bytes: write it out bit by bit
                String TagID = "0b";
                short i, j;
                // Takes bit i from byte 6 + i/8, most significant bit first, and stops early if
                // the payload runs out. With epc_length 10 and bytes 0xC0, 0x40, the bits are
                // 1100000001. After toUpperCase the ID reads "0B1100000001".
                for (i = 0; i < epc_length && 6 + i / 8 < TagData.payload.length; i++) {
                    if (((byte) (0x80 >> (i % 8)) & TagData.payload[6 + i / 8]) == 0x00) {
                        TagID += "0";
                    } else {
                        TagID += "1";
                    }
                    j = (short) (epc_length - i - 1);
                    int v = (j % 4);
                }
                rfidTagData.setTagID(TagID.toUpperCase());
            }
            // Skips the ID bytes, so with tag_length 12 the field walk starts at offset 18.
            PayLoadPtr = (short) (6 + tag_length);
        }

        // The seen time is stamped when the tag is decoded, not when it is fetched. Access copies
        // share this same SeenTime object.
        rfidTagData.SeenTime = new SeenTime();
        LOGGER.log(Level.INFO, " THE TAG ID IS: " + rfidTagData.getTagID());
        // Bounded by the packet's length field, not by payload.length. Each case consumes its type
        // byte plus its own fixed-size value.
        while (PayLoadPtr < TagData.length) {

            // An unknown type byte falls to default, which consumes only that byte. The next byte
            // is then read as a type.
            switch (TagData.payload[PayLoadPtr++]) {

                case 0x81:

                    // Java evaluates operands left to right, so the first ++ reads the high byte.
                    // Bytes 0x00, 0x02 give antenna 2.
                    short antennaID = (short) ((TagData.payload[PayLoadPtr++] * 256)
                            + TagData.payload[PayLoadPtr++]);
                    rfidTagData.setAntennaID(antennaID);
                    break;

                case 0x83:
                    PayLoadPtr += 8;
                    break;

                case 0x85:
                    PayLoadPtr += 8;
                    break;

                case 0x86:
                    // The cast to byte makes the stored value signed, so a raw 0xC4 (196) is
                    // recorded as -60.
                    short peakRssi = (byte) TagData.payload[PayLoadPtr++];
                    rfidTagData.setPeakRSSI(peakRssi);
                    break;

                case 0x87:

                    short channelIndex = (short) ((TagData.payload[PayLoadPtr++] * 256)
                            + TagData.payload[PayLoadPtr++]);
                    rfidTagData.setChannelIndex(channelIndex);
                    break;

                case 0x88:

                    // Two-byte big-endian count, so 0x01, 0x00 gives 256. The short cast wraps
                    // values above 32767 to negative.
                    short tag_seen_count = (short) ((TagData.payload[PayLoadPtr++] * 256)
                            + TagData.payload[PayLoadPtr++]);

                    rfidTagData.setTagSeenCount(tag_seen_count);
                    break;

                case 0x89:
                    PayLoadPtr += 4;
                    break;

                case 0x8A:
                    PayLoadPtr += 2;
                    break;

                case 0x8B:

                    int crc = (TagData.payload[PayLoadPtr++] * 256)
                            + TagData.payload[PayLoadPtr++];

                    rfidTagData.setCRC((short) crc);
                    break;

                case 0x8C:

                    int pc = (TagData.payload[PayLoadPtr++] * 256)
                            + TagData.payload[PayLoadPtr++];

                    // The int is rendered as a string and parsed back, which gives the same
                    // number, and is then narrowed to short. PC 0x3000 gives 12288.
                    rfidTagData.setPC((short) Integer.parseInt(String.valueOf(pc)));
                    break;

                case 0x8E:
                    PayLoadPtr += 2;
                    break;

                case 0x90:
                    PayLoadPtr += 4;
                    break;

                case 0x93:

                    short xpc = (short) ((TagData.payload[PayLoadPtr++] * 256)
                            + TagData.payload[PayLoadPtr++]);

                    rfidTagData.setXPCW1(xpc);
                    break;

                case 0x94:
                    PayLoadPtr += 2;
                    break;

                case 0xFF:
                    // Builds a signed 16-bit raw value, scales it by the constant and truncates
                    // toward zero. A raw value of -1000 gives -5.49, which is stored as -5.
                    short rawData = (short) ((TagData.payload[PayLoadPtr++] << 8)
                            | TagData.payload[PayLoadPtr++]);

                    rfidTagData.setM_PhaseInfo((short) (int) (rawData * 0.005493331705679495));
                    break;

                // Brand block: one byte is skipped, and if the next byte is 0x12 a further byte is
                // skipped and the following one becomes the brand-valid value. brand status is set
                // only on that match; otherwise only two bytes are consumed.
                case 0x03:
                    // brand ID block
                    PayLoadPtr++;
                    if (TagData.payload[PayLoadPtr++] == 0x12) {
                        PayLoadPtr++;
                        rfidTagData.m_brandIDStatus = true;
                        rfidTagData.setM_brandValid((short) TagData.payload[PayLoadPtr++]);
                    }
                    break;

                default:
                    break;
            }
        }
        // Warning band in integer arithmetic: with a maximum of 1000, a queue size of 900 to 999
        // gives a warning, and with a maximum of 15 the band starts at 13. This check happens
        // before the new tag is added.
        if(tagQueue!=null && (tagQueue.size() >= tagStorageSettings.getMaxTagCount()*90/100 && tagQueue.size() < tagStorageSettings.getMaxTagCount())){
            StatusEventData eventData = new StatusEventData();
            eventData.setStatusEventType(STATUS_EVENT_TYPE.BUFFER_FULL_WARNING_EVENT);
            events.notifyStatusEvent(eventData);
        }
        // At or above the maximum, listeners get BUFFER_FULL and the oldest entry is removed. The
        // queue is known to be non-empty here, so take returns at once instead of blocking.
        if (tagQueue != null && tagQueue.size() >= tagStorageSettings.getMaxTagCount()) {
            StatusEventData eventData = new StatusEventData();
            eventData.setStatusEventType(STATUS_EVENT_TYPE.BUFFER_FULL_EVENT);
            events.notifyStatusEvent(eventData);
            // drop the oldest tag to make room
            try {
                tagQueue.take();
            } catch (InterruptedException e) {
            }
        }
        // When discarding on stop is enabled, the tag is still decoded and can receive access
        // results, but it is never queued as a read.
        if (!discardTagsOnInventoryStop) {
            tagCount++;
            if (IsInventoryOperation) {
                // A tag whose brand block reported a positive valid value is queued, with an LED
                // blink and a beep.
                if (rfidTagData.getM_brandValid() > 0) {
                    API3TransportWrapper.LedBlink(20, 100, Color.GREEN, 1);
                    API3TransportWrapper.beep(20, 100, 1);
                    tagQueue.add(rfidTagData);
                    ReadEventData readEventData = new ReadEventData();
                    events.notifyReadEvent();
                }
                // A tag with no matching brand block is queued the same way. A tag whose brand
                // block matched with a value of 0 or less is not queued.
                if (!rfidTagData.m_brandIDStatus) {
                    API3TransportWrapper.LedBlink(20, 100, Color.GREEN, 1);
                    API3TransportWrapper.beep(20, 100, 1);
                    tagQueue.add(rfidTagData);
                    ReadEventData readEventData = new ReadEventData();
                    events.notifyReadEvent();
                }
            }
        }
    }


    /**
     * Applies one access result packet to the current tag. The first byte is the operation index,
     * or 0 for none, and byte 1 is the primary status, with 0 meaning success. Later bytes hold a
     * second status byte or the returned data. With a non-empty AccessOptInfo, the result is
     * handled per sequence operation. Otherwise AccessOperationType decides, and
     * ExpectedAccessPackets gates when the result is final.
     */
    private void handleAccessInfopkt(NGE_packet_s AvailableQueuePacket, TagData rfidTagData, int accessInfoPkt) {

        numOfAccessPktReveiced++;

        IsAccessOperationtagEnqueued = false;
        // Sequence mode. A first byte of 0 has no matching operation and is ignored. An index
        // outside the list also returns without changing any counter.
        if (AccessOptInfo != null && AccessOptInfo.size() != 0) {

            if (AvailableQueuePacket.payload[0] == 0x00) {
                return;
            }
            // The worker always passes -1, so QueueAccessTag becomes true for any first byte other
            // than -1. This lets each packet count and queue at most one result.
            if (accessInfoPkt != AvailableQueuePacket.payload[0]) {
                QueueAccessTag = true;
            } else {
                QueueAccessTag = false;
            }
            // the first payload byte is the 1-based index of the access operation
            int opIndex = AvailableQueuePacket.payload[0] - 1;
            if (opIndex < 0 || opIndex >= AccessOptInfo.size()) {
                return;
            }
            byte accessOpType = AccessOptInfo.get(opIndex).AccessOpType;

            // Sequence write. On success, a copy of the tag marked as a write is queued with a
            // read event. On failure, the status from bytes 1 and 2 and the error code are written
            // onto the tag and only FailureCount changes. No failure record is queued.
            if (accessOpType == 11) {
                if (AvailableQueuePacket.payload[1] == 0x00) {
                    LOGGER.log(Level.INFO, "Write op 11");
                    if (QueueAccessTag)
                    {
                        LOGGER.log(Level.INFO, "Write op 12");
                        QueueAccessTag = false;
                        SuccessCount++;
                        rfidTagData.setMemoryBank(MEMORY_BANK.GetMemoryBankValue((AccessOptInfo.get(opIndex).multiWordWriteStruct.membank)));
                        rfidTagData.setOpCode(ACCESS_OPERATION_CODE.ACCESS_OPERATION_WRITE);
                        LOGGER.log(Level.INFO, "Write op 13");
                        TagData accessTagData = GetTagDataForAccessOperation(rfidTagData);

                        tagQueue.add(accessTagData);
                        LOGGER.log(Level.INFO, "Write op 14");
                        ReadEventData readEventData = new ReadEventData();
                        events.notifyReadEvent();
                        IsAccessOperationtagEnqueued = true;
                        LOGGER.log(Level.INFO, "Write op 15");
                    }

                } else {
                    LOGGER.log(Level.INFO, "Write op - 1");
                    if (AvailableQueuePacket.payload.length > 2){
                        LOGGER.log(Level.INFO, "Write op 2");
                        // If byte 2 is missing, 0 is passed instead. Under GetAccessStatus,
                        // primary status 1 with a second byte of 0 maps to an undefined error.
                        RADIO_STATUS radioStatus = GetAccessStatus(11, AvailableQueuePacket.payload[1],
                                AvailableQueuePacket.payload[2]);
                        LOGGER.log(Level.INFO, "Write op 3, tag is: "+rfidTagData.getTagID());
                        rfidTagData.setAccessOperationStatus(ConvertRadioAccessStatusToAPIAccessStatus(radioStatus));
                        LOGGER.log(Level.INFO, "Write op 4");
                    }
                    else
                    {
                        LOGGER.log(Level.INFO, "Write op 5");
                        RADIO_STATUS radioStatus = GetAccessStatus(11, AvailableQueuePacket.payload[1], 0);
                        LOGGER.log(Level.INFO, "Write op 6 tag is: "+rfidTagData.getTagID());
                        rfidTagData.setAccessOperationStatus(ConvertRadioAccessStatusToAPIAccessStatus(radioStatus));

                    }
                    LOGGER.log(Level.INFO, "Write op 7");
                    rfidTagData.AccessOptErrorCode = AvailableQueuePacket.payload[1];
                    LOGGER.log(Level.INFO, "Write op 8");
                    rfidTagData.setMemoryBank(MEMORY_BANK.GetMemoryBankValue((AccessOptInfo.get(opIndex).multiWordWriteStruct.membank)));
                    LOGGER.log(Level.INFO, "Write op 9");
                    if (QueueAccessTag)
                    {
                        LOGGER.log(Level.INFO, "Write op 10");
                        QueueAccessTag = false;
                        FailureCount++;

                    }
                }
            } else if (accessOpType == 7) {
                if (AvailableQueuePacket.payload[1] == 0x00) {
                    if (QueueAccessTag) {
                        QueueAccessTag = false;
                        SuccessCount++;
                        rfidTagData.setMemoryBank(MEMORY_BANK.GetMemoryBankValue((AccessOptInfo.get(opIndex).blockEraseStruct.membank)));
                        rfidTagData.setOpCode(ACCESS_OPERATION_CODE.ACCESS_OPERATION_BLOCK_ERASE);
                        TagData accessTagData = GetTagDataForAccessOperation(rfidTagData);

                        tagQueue.add(accessTagData);
                        IsAccessOperationtagEnqueued = true;
                    }
                } else {
                    if (AvailableQueuePacket.payload.length > 2){
                        // The code 8 passed here only changes the result for statuses 2 or 130,
                        // which then map to no response rather than the password error that code 5
                        // would give.
                        RADIO_STATUS radioStatus = GetAccessStatus(8, AvailableQueuePacket.payload[1],
                                AvailableQueuePacket.payload[2]);
                        rfidTagData.setAccessOperationStatus(ConvertRadioAccessStatusToAPIAccessStatus(radioStatus));
                    } else {
                        RADIO_STATUS radioStatus = GetAccessStatus(8, AvailableQueuePacket.payload[1], 0);

                        rfidTagData.setAccessOperationStatus(ConvertRadioAccessStatusToAPIAccessStatus(radioStatus));

                    }

                    rfidTagData.setMemoryBank(MEMORY_BANK.GetMemoryBankValue((AccessOptInfo.get(opIndex).blockEraseStruct.membank)));

                    if (QueueAccessTag) {
                        FailureCount++;
                        QueueAccessTag = false;
                        rfidTagData.AccessOptErrorCode = AvailableQueuePacket.payload[1];
                    }
                }
            } else if (accessOpType == 6) {
                if (AvailableQueuePacket.payload[1] == 0x00) {
                    if (QueueAccessTag) {
                        QueueAccessTag = false;
                        SuccessCount++;
                        rfidTagData.setMemoryBank(MEMORY_BANK.GetMemoryBankValue((AccessOptInfo.get(opIndex).blockWriteStruct.membank)));
                        rfidTagData.setOpCode(ACCESS_OPERATION_CODE.ACCESS_OPERATION_BLOCK_WRITE);
                        TagData accessTagData = GetTagDataForAccessOperation(rfidTagData);

                        tagQueue.add(accessTagData);
                        IsAccessOperationtagEnqueued = true;
                    }
                } else {
                    if (AvailableQueuePacket.payload.length > 2) {
                        RADIO_STATUS radioStatus = GetAccessStatus(8, AvailableQueuePacket.payload[1],
                                AvailableQueuePacket.payload[2]);

                        rfidTagData.setAccessOperationStatus(ConvertRadioAccessStatusToAPIAccessStatus(radioStatus));
                    } else {
                        RADIO_STATUS radioStatus = GetAccessStatus(8, AvailableQueuePacket.payload[1], 0);
                        rfidTagData.setAccessOperationStatus(ConvertRadioAccessStatusToAPIAccessStatus(radioStatus));
                    }
                    if (QueueAccessTag) {
                        FailureCount++;
                        QueueAccessTag = false;
                        rfidTagData.AccessOptErrorCode = AvailableQueuePacket.payload[1];
                    }
                }
            } else if (accessOpType == 1) {
                if ((rfidTagData != null)) {
                    if (AvailableQueuePacket.payload[1] == 0x00) {
                        String dataStr = "";
                        for (int i = 2; i < AvailableQueuePacket.payload.length; i++) {
                            dataStr += String.format("%02X", AvailableQueuePacket.payload[i]);
                        }
                        rfidTagData.setMemoryBankData(dataStr);
                        rfidTagData.setMemoryBank(MEMORY_BANK.GetMemoryBankValue(((AccessOptInfo.get(opIndex).ReadStruct.membank))));
                        rfidTagData.setOpCode(ACCESS_OPERATION_CODE.ACCESS_OPERATION_READ);


                        if (QueueAccessTag) {
                            TagData accessTagData = GetTagDataForAccessOperation(rfidTagData);

                            tagQueue.add(accessTagData);

                            QueueAccessTag = false;
                            IsAccessOperationtagEnqueued = true;

                            ReadEventData readEventData = new ReadEventData();
                            events.notifyReadEvent();

                            SuccessCount++;

                        }


                    } else {
                        if (AvailableQueuePacket.payload.length > 2) {

                            rfidTagData.setAccessOperationStatus(ConvertRadioAccessStatusToAPIAccessStatus(GetAccessStatus(1, AvailableQueuePacket.payload[1], AvailableQueuePacket.payload[2])));
                            rfidTagData.AccessOptErrorCode = AvailableQueuePacket.payload[1];
                        } else {
                            rfidTagData.setAccessOperationStatus(ConvertRadioAccessStatusToAPIAccessStatus(GetAccessStatus(1, AvailableQueuePacket.payload[1], 0)));
                            rfidTagData.AccessOptErrorCode = AvailableQueuePacket.payload[1];
                        }
                        rfidTagData.setMemoryBank(MEMORY_BANK.GetMemoryBankValue((AccessOptInfo.get(opIndex).ReadStruct.membank)));

                        if (QueueAccessTag) {
                            QueueAccessTag = false;
                            FailureCount++;
                        }
                    }
                    IsAccessOperationtagEnqueued = true;
                }
            } else if (accessOpType == 49 || accessOpType == 65) {
                if (AvailableQueuePacket.payload[1] != 0x00) {
                    if (AvailableQueuePacket.payload.length > 2) {
                        rfidTagData.setAccessOperationStatus(ConvertRadioAccessStatusToAPIAccessStatus(GetAccessStatus(65, AvailableQueuePacket.payload[1], AvailableQueuePacket.payload[2])));
                    } else {
                        rfidTagData.setAccessOperationStatus(ConvertRadioAccessStatusToAPIAccessStatus(GetAccessStatus(65, AvailableQueuePacket.payload[1], 0)));
                    }
                    if (QueueAccessTag) {
                        QueueAccessTag = false;
                        rfidTagData.AccessOptErrorCode = AvailableQueuePacket.payload[1];
                        FailureCount++;
                    }
                } else {
                    if (AvailableQueuePacket.payload.length >= 4) {
                        // The two control bytes are reordered so that, on a host with
                        // little-endian native order, getShort on the big-endian ByteBuffer yields
                        // byte 3 as the high byte: bytes 0x34, 0x12 give 0x1234. On a big-endian
                        // host the same bytes give 0x3412.
                        if (isLittleEndian()) {
                            byte[] dataInfo = {(byte) AvailableQueuePacket.payload[3], (byte) AvailableQueuePacket.payload[2]};
                            ByteBuffer bb = ByteBuffer.wrap(dataInfo);
                            rfidTagData.setTagControlData(bb.getShort());
                        } else {
                            byte[] dataInfo = {(byte) AvailableQueuePacket.payload[2], (byte) AvailableQueuePacket.payload[3]};
                            ByteBuffer bb = ByteBuffer.wrap(dataInfo);
                            rfidTagData.setTagControlData(bb.getShort());
                        }
                    }
                    // The read or write choice comes from the sequence entry itself, with 0
                    // meaning read.
                    rfidTagData.setOpCode(AccessOptInfo.get(opIndex).ImpinjQTStruct.readWrite == 0 ? ACCESS_OPERATION_CODE.ACCESS_OPERATION_IMPINJ_QT_READ : ACCESS_OPERATION_CODE.ACCESS_OPERATION_IMPINJ_QT_WRITE);
                    rfidTagData.setAccessOperationStatus(ACCESS_OPERATION_STATUS.ACCESS_SUCCESS);
                    SuccessCount++;
                    TagData accessTagData = GetTagDataForAccessOperation(rfidTagData);
                    tagQueue.add(accessTagData);
                    IsAccessOperationtagEnqueued = true;
                    ReadEventData readEventData = new ReadEventData();
                    events.notifyReadEvent();
                }
            } else if (accessOpType == 3 || accessOpType == 4 || accessOpType == 5) {
                if (AvailableQueuePacket.payload[1] != 0x00) {
                    if (AvailableQueuePacket.payload.length > 2) {
                        rfidTagData.setAccessOperationStatus(ConvertRadioAccessStatusToAPIAccessStatus(GetAccessStatus(accessOpType, AvailableQueuePacket.payload[1], AvailableQueuePacket.payload[2])));
                    } else {
                        rfidTagData.setAccessOperationStatus(ConvertRadioAccessStatusToAPIAccessStatus(GetAccessStatus(accessOpType, AvailableQueuePacket.payload[1], 0)));
                    }
                    rfidTagData.AccessOptErrorCode = AvailableQueuePacket.payload[1];
                    FailureCount++;
                } else if (QueueAccessTag) {
                    QueueAccessTag = false;
                    SuccessCount++;
                    rfidTagData.setOpCode(accessOpType == 4 ? ACCESS_OPERATION_CODE.ACCESS_OPERATION_LOCK : ACCESS_OPERATION_CODE.ACCESS_OPERATION_KILL);
                    TagData accessTagData = GetTagDataForAccessOperation(rfidTagData);
                    if (accessOpType != 5) {
                        tagQueue.add(accessTagData);
                        ReadEventData readEventData = new ReadEventData();
                        events.notifyReadEvent();
                    }
                    IsAccessOperationtagEnqueued = true;
                }
            } else if (accessOpType == 8) {
                if (AvailableQueuePacket.payload[1] != 0x00) {
                    if (AvailableQueuePacket.payload.length > 2) {
                        rfidTagData.setAccessOperationStatus(ConvertRadioAccessStatusToAPIAccessStatus(GetAccessStatus(8, AvailableQueuePacket.payload[1], AvailableQueuePacket.payload[2])));
                    } else {
                        rfidTagData.setAccessOperationStatus(ConvertRadioAccessStatusToAPIAccessStatus(GetAccessStatus(8, AvailableQueuePacket.payload[1], 0)));
                    }
                    if (QueueAccessTag) {
                        FailureCount++;
                        QueueAccessTag = false;
                        rfidTagData.AccessOptErrorCode = AvailableQueuePacket.payload[1];
                    }
                } else if (QueueAccessTag) {
                    QueueAccessTag = false;
                    SuccessCount++;
                    rfidTagData.setMemoryBank(MEMORY_BANK.GetMemoryBankValue(SelectedMemoryBankAccessOperation));
                    tagQueue.add(rfidTagData);
                    IsAccessOperationtagEnqueued = true;
                }
            } else if (accessOpType == 50 || accessOpType == 51) {
                if (AvailableQueuePacket.payload[1] != 0x00) {
                    if (AvailableQueuePacket.payload.length > 2) {
                        rfidTagData.setAccessOperationStatus(ConvertRadioAccessStatusToAPIAccessStatus(GetAccessStatus(51, AvailableQueuePacket.payload[1], AvailableQueuePacket.payload[2])));
                    } else {
                        rfidTagData.setAccessOperationStatus(ConvertRadioAccessStatusToAPIAccessStatus(GetAccessStatus(51, AvailableQueuePacket.payload[1], 0)));
                    }
                    rfidTagData.AccessOptErrorCode = AvailableQueuePacket.payload[1];
                    FailureCount++;
                } else {
                    SuccessCount++;
                }
                tagQueue.add(rfidTagData);
                IsAccessOperationtagEnqueued = true;
            }
        } else if (AvailableQueuePacket.payload[0] != 0x00) {
            switch (AccessOperationType) {
                case 1:
                    if (rfidTagData != null) {
                        rfidTagData.setOpCode(ACCESS_OPERATION_CODE.ACCESS_OPERATION_READ);
                        // Read results start as an unknown error, so a post-filtered read that is
                        // queued still carries that status.
                        rfidTagData.m_eOpStatus = ACCESS_OPERATION_STATUS.ACCESS_CAUSE_UNKNOWN_ERROR;

                        rfidTagData.setAccessOperationStatus(ACCESS_OPERATION_STATUS.ACCESS_CAUSE_UNKNOWN_ERROR);

                        // With the post filter on, only successful packets are queued. Their
                        // status is not updated and no data is attached, and results go to
                        // accessInfoQueue while IsAccessOperation is true.
                        if (IsPostFilterEnabled) {

                            if (AvailableQueuePacket.payload[1] == 0x00) {
                                if (!getIsAccessOperation()) {
                                    tagQueue.add(rfidTagData);
                                    ReadEventData readEventData = new ReadEventData();
                                    events.notifyReadEvent();
                                } else {
                                    API3TransportWrapper.beep(100, 100, 1);
                                    API3TransportWrapper.LedBlink(100, 100, Color.RED, 1);
                                    accessInfoQueue.add(rfidTagData);
                                }
                            }
                        } else {
                            if (AvailableQueuePacket.payload[1] == 0x00) {

                                {
                                    // Only the packet whose count equals ExpectedAccessPackets
                                    // supplies data, so with an expected count of 2 the data of
                                    // the first packet is dropped. Bytes 2 onward are written as
                                    // hex.
                                    if (numOfAccessPktReveiced == ExpectedAccessPackets) {
                                        String memoryDatas = "";
                                        int[] memoryData2 = new int[(AvailableQueuePacket.payload.length) - 2];
                                        System.arraycopy(AvailableQueuePacket.payload, 2, memoryData2, 0,
                                                memoryData2.length);

                                        {
                                            for (int j = 0; j < memoryData2.length; j++) {
                                                memoryDatas += String.format("%02X", memoryData2[j]);
                                            }
                                            rfidTagData.setMemoryBankData(memoryDatas);
                                        }

                                        rfidTagData.setMemoryBank(MEMORY_BANK.GetMemoryBankValue(((SelectedMemoryBankAccessOperation))));
                                        rfidTagData.setAccessOperationStatus(ACCESS_OPERATION_STATUS.ACCESS_SUCCESS);
                                        rfidTagData.m_eOpStatus = ACCESS_OPERATION_STATUS.ACCESS_SUCCESS;
                                        rfidTagData.setOpCode(ACCESS_OPERATION_CODE.ACCESS_OPERATION_READ);
                                        rfidTagData.setM_nMemoryBankDataOffset(MemoryBankOffSet);
                                        numOfAccessPktReveiced = 0;
                                        if (!getIsAccessOperation()) {
                                            API3TransportWrapper.beep(100, 100, 1);
                                            API3TransportWrapper.LedBlink(100, 100, Color.GREEN, 1);
                                            tagQueue.add(rfidTagData);
                                            ReadEventData readEventData = new ReadEventData();
                                            events.notifyReadEvent();
                                        } else {
                                            API3TransportWrapper.beep(100, 100, 1);
                                            API3TransportWrapper.LedBlink(100, 100, Color.GREEN, 1);
                                            accessInfoQueue.add(rfidTagData);
                                        }

                                        IsAccessOperationtagEnqueued = true;
                                        SuccessCount++;
                                    }

                                }
                            } else {
                                // A failure is reported once per tag. Here the second status byte
                                // is read from offset 3, not 2.
                                if (!isFailuerAccessPktQueueed) {

                                    // If the status conversion throws, the catch keeps the status
                                    // set above and the failure is still recorded and queued.
                                    try {

                                        if (AvailableQueuePacket.payload.length > 3) {

                                            rfidTagData.setAccessOperationStatus(ConvertRadioAccessStatusToAPIAccessStatus(GetAccessStatus(1, AvailableQueuePacket.payload[1], AvailableQueuePacket.payload[3])));
                                            rfidTagData.setOpCode(ACCESS_OPERATION_CODE.ACCESS_OPERATION_READ);
                                            rfidTagData.m_eOpStatus = ConvertRadioAccessStatusToAPIAccessStatus(GetAccessStatus(1, AvailableQueuePacket.payload[1], AvailableQueuePacket.payload[3]));

                                        } else {
                                            rfidTagData.setAccessOperationStatus(ConvertRadioAccessStatusToAPIAccessStatus(GetAccessStatus(1, AvailableQueuePacket.payload[1], 0)));
                                            rfidTagData.setOpCode(ACCESS_OPERATION_CODE.ACCESS_OPERATION_READ);
                                            rfidTagData.m_eOpStatus = ConvertRadioAccessStatusToAPIAccessStatus(GetAccessStatus(1, AvailableQueuePacket.payload[1], 0));
                                        }
                                    } catch (Exception e) {
                                        // status byte missing from the packet, the previous status is kept
                                    }

                                    rfidTagData.AccessOptErrorCode = AvailableQueuePacket.payload[1];
                                    rfidTagData.setMemoryBank(MEMORY_BANK.GetMemoryBankValue((SelectedMemoryBankAccessOperation)));
                                    rfidTagData.setM_nMemoryBankDataOffset(MemoryBankOffSet);
                                    numOfAccessPktReveiced = 0;

                                    if (!getIsAccessOperation()) {
                                        API3TransportWrapper.LedBlink(100, 100, Color.RED, 1);
                                        tagQueue.add(rfidTagData);
                                        ReadEventData readEventData = new ReadEventData();
                                        events.notifyReadEvent();
                                    } else {
                                        API3TransportWrapper.beep(100, 100, 1);
                                        API3TransportWrapper.LedBlink(100, 100, Color.RED, 1);
                                        accessInfoQueue.add(rfidTagData);
                                    }
                                    IsAccessOperationtagEnqueued = true;
                                    isFailuerAccessPktQueueed = true;
                                }
                            }
                        }
                    }
                    break;
                // Single write. A success waits for the expected packet count. A tagQueue result
                // is a copy and fires a read event; an accessInfoQueue result is the live tag. A
                // failure uses byte 3 as the second status byte.
                case 11:
                    if (AvailableQueuePacket.payload[1] == 0x00) {
                        if (numOfAccessPktReveiced == ExpectedAccessPackets) {

                            rfidTagData.setMemoryBank(MEMORY_BANK.GetMemoryBankValue(((SelectedMemoryBankAccessOperation))));
                            rfidTagData.setOpCode(ACCESS_OPERATION_CODE.ACCESS_OPERATION_WRITE);
                            rfidTagData.setAccessOperationStatus(ACCESS_OPERATION_STATUS.ACCESS_SUCCESS);
                            rfidTagData.m_eOpStatus = ACCESS_OPERATION_STATUS.ACCESS_SUCCESS;
                            numOfAccessPktReveiced = 0;
                            SuccessCount++;
                            TagData accessTagData = GetTagDataForAccessOperation(rfidTagData);
                            LOGGER.log(Level.INFO, "Write op 14 tag: " + accessTagData.getTagID());

                            if (!getIsAccessOperation()) {
                                tagQueue.add(accessTagData);
                                IsAccessOperationtagEnqueued = true;
                                LOGGER.log(Level.INFO, "Write op 15");
                                ReadEventData readEventData = new ReadEventData();
                                events.notifyReadEvent();
                            } else {
                                API3TransportWrapper.beep(100, 100, 1);
                                API3TransportWrapper.LedBlink(100, 100, Color.GREEN, 1);
                                accessInfoQueue.add(rfidTagData);
                            }
                        }
                    } else {
                        if (!isFailuerAccessPktQueueed) {
                            if (AvailableQueuePacket.payload.length > 3)
                            {

                                rfidTagData.setAccessOperationStatus(ConvertRadioAccessStatusToAPIAccessStatus(GetAccessStatus(11, AvailableQueuePacket.payload[1], AvailableQueuePacket.payload[3])));
                                rfidTagData.m_eOpStatus = ConvertRadioAccessStatusToAPIAccessStatus(GetAccessStatus(11, AvailableQueuePacket.payload[1], AvailableQueuePacket.payload[3]));
                            }
                            else
                            {
                                rfidTagData.setAccessOperationStatus(ConvertRadioAccessStatusToAPIAccessStatus(GetAccessStatus(11, AvailableQueuePacket.payload[1], 0)));
                                rfidTagData.m_eOpStatus = ConvertRadioAccessStatusToAPIAccessStatus(GetAccessStatus(11, AvailableQueuePacket.payload[1], 0));
                            }

                            rfidTagData.AccessOptErrorCode = AvailableQueuePacket.payload[1];
                            rfidTagData.setMemoryBank(MEMORY_BANK.GetMemoryBankValue((SelectedMemoryBankAccessOperation)));
                            isFailuerAccessPktQueueed = true;
                            rfidTagData.setOpCode(ACCESS_OPERATION_CODE.ACCESS_OPERATION_WRITE);
                            FailureCount++;
                            LOGGER.log(Level.INFO, "Write op 8, tag is: " + rfidTagData.getTagID());

                            if (!getIsAccessOperation()) {
                                tagQueue.add(rfidTagData);
                                ReadEventData readEventData = new ReadEventData();
                                events.notifyReadEvent();
                            } else {
                                API3TransportWrapper.beep(100, 100, 1);
                                API3TransportWrapper.LedBlink(100, 100, Color.RED, 1);
                                accessInfoQueue.add(rfidTagData);
                            }
                            IsAccessOperationtagEnqueued = true;
                        }
                    }
                    break;
                // Single QT operation. The failure status uses code 7 with byte 2 and is queued to
                // tagQueue regardless of IsAccessOperation. A success decodes the control word
                // from bytes 2–3, as in the sequence path.
                case 65:
                    if (AvailableQueuePacket.payload[1] != 0x00) {
                        if (!isFailuerAccessPktQueueed) {
                            if (AvailableQueuePacket.payload.length > 2) {
                                rfidTagData.setAccessOperationStatus(ConvertRadioAccessStatusToAPIAccessStatus(GetAccessStatus(7, AvailableQueuePacket.payload[1], AvailableQueuePacket.payload[2])));
                            } else {
                                rfidTagData.setAccessOperationStatus(ConvertRadioAccessStatusToAPIAccessStatus(GetAccessStatus(7, AvailableQueuePacket.payload[1], 0)));
                            }
                            rfidTagData.AccessOptErrorCode = AvailableQueuePacket.payload[1];
                            rfidTagData.setOpCode(ImpinjQTRead ? ACCESS_OPERATION_CODE.ACCESS_OPERATION_IMPINJ_QT_READ : ACCESS_OPERATION_CODE.ACCESS_OPERATION_IMPINJ_QT_WRITE);
                            isFailuerAccessPktQueueed = true;
                            FailureCount++;
                            TagData accessTagData = GetTagDataForAccessOperation(rfidTagData);
                            tagQueue.add(accessTagData);
                            IsAccessOperationtagEnqueued = true;
                            ReadEventData readEventData = new ReadEventData();
                            events.notifyReadEvent();
                        }
                    } else if (numOfAccessPktReveiced == ExpectedAccessPackets) {
                        if (AvailableQueuePacket.payload.length >= 4) {
                            if (isLittleEndian()) {
                                byte[] dataInfo = {(byte) AvailableQueuePacket.payload[3], (byte) AvailableQueuePacket.payload[2]};
                                ByteBuffer bb = ByteBuffer.wrap(dataInfo);
                                rfidTagData.setTagControlData(bb.getShort());
                            } else {
                                byte[] dataInfo = {(byte) AvailableQueuePacket.payload[2], (byte) AvailableQueuePacket.payload[3]};
                                ByteBuffer bb = ByteBuffer.wrap(dataInfo);
                                rfidTagData.setTagControlData(bb.getShort());
                            }
                        }
                        rfidTagData.setOpCode(ImpinjQTRead ? ACCESS_OPERATION_CODE.ACCESS_OPERATION_IMPINJ_QT_READ : ACCESS_OPERATION_CODE.ACCESS_OPERATION_IMPINJ_QT_WRITE);
                        rfidTagData.setAccessOperationStatus(ACCESS_OPERATION_STATUS.ACCESS_SUCCESS);
                        numOfAccessPktReveiced = 0;
                        SuccessCount++;
                        TagData accessTagData = GetTagDataForAccessOperation(rfidTagData);
                        tagQueue.add(accessTagData);
                        IsAccessOperationtagEnqueued = true;
                        ReadEventData readEventData = new ReadEventData();
                        events.notifyReadEvent();
                    }
                    break;
                // Single operation 3. A failure is recorded once and routed by IsAccessOperation.
                // A success at the expected count resets the counter and goes through
                // parseLockresponse.
                case 3:
                    if (AvailableQueuePacket.payload[1] != 0x00) {
                        if (!isFailuerAccessPktQueueed) {
                            RADIO_STATUS radioStatus;
                            if (AvailableQueuePacket.payload.length > 2) {
                                radioStatus = GetAccessStatus(3, AvailableQueuePacket.payload[1], AvailableQueuePacket.payload[2]);
                            } else {
                                radioStatus = GetAccessStatus(3, AvailableQueuePacket.payload[1], 0);
                            }
                            rfidTagData.setAccessOperationStatus(ConvertRadioAccessStatusToAPIAccessStatus(radioStatus));
                            rfidTagData.m_eOpStatus = ConvertRadioAccessStatusToAPIAccessStatus(radioStatus);
                            rfidTagData.AccessOptErrorCode = AvailableQueuePacket.payload[1];
                            rfidTagData.setMemoryBank(MEMORY_BANK.GetMemoryBankValue(SelectedMemoryBankAccessOperation));
                            isFailuerAccessPktQueueed = true;
                            FailureCount++;
                            TagData accessTagData = GetTagDataForAccessOperation(rfidTagData);
                            if (!getIsAccessOperation()) {
                                tagQueue.add(accessTagData);
                                IsAccessOperationtagEnqueued = true;
                                ReadEventData readEventData = new ReadEventData();
                                events.notifyReadEvent();
                            } else {
                                API3TransportWrapper.beep(100, 100, 1);
                                API3TransportWrapper.LedBlink(100, 100, Color.RED, 1);
                                accessInfoQueue.add(accessTagData);
                            }
                        }
                    } else if (numOfAccessPktReveiced == ExpectedAccessPackets) {
                        rfidTagData.setMemoryBank(MEMORY_BANK.GetMemoryBankValue(SelectedMemoryBankAccessOperation));
                        numOfAccessPktReveiced = 0;
                        SuccessCount++;
                        TagData accessTagData = parseLockresponse(AvailableQueuePacket, rfidTagData);
                        if (!getIsAccessOperation()) {
                            tagQueue.add(accessTagData);
                            IsAccessOperationtagEnqueued = true;
                            ReadEventData readEventData = new ReadEventData();
                            events.notifyReadEvent();
                        } else {
                            API3TransportWrapper.beep(100, 100, 1);
                            API3TransportWrapper.LedBlink(100, 100, Color.GREEN, 1);
                            accessInfoQueue.add(accessTagData);
                        }
                    }
                    break;
                // Single operation 4. Failures are stamped with the all-banks memory value. A
                // success is built by parseLockresponse, but unlike case 3 the packet counter is
                // not reset here.
                case 4:
                    if (AvailableQueuePacket.payload[1] != 0x00) {
                        if (!isFailuerAccessPktQueueed) {
                            RADIO_STATUS radioStatus;
                            if (AvailableQueuePacket.payload.length > 2) {
                                radioStatus = GetAccessStatus(4, AvailableQueuePacket.payload[1], AvailableQueuePacket.payload[2]);
                            } else {
                                radioStatus = GetAccessStatus(4, AvailableQueuePacket.payload[1], 0);
                            }
                            rfidTagData.setAccessOperationStatus(ConvertRadioAccessStatusToAPIAccessStatus(radioStatus));
                            rfidTagData.m_eOpStatus = ConvertRadioAccessStatusToAPIAccessStatus(radioStatus);
                            rfidTagData.AccessOptErrorCode = AvailableQueuePacket.payload[1];
                            rfidTagData.setMemoryBank(MEMORY_BANK.GetMemoryBankValue(MEMORY_BANK.MEMORY_BANK_ALL.ordinal));
                            FailureCount++;
                            TagData accessTagData = GetTagDataForAccessOperation(rfidTagData);
                            if (!getIsAccessOperation()) {
                                tagQueue.add(accessTagData);
                                IsAccessOperationtagEnqueued = true;
                                ReadEventData readEventData = new ReadEventData();
                                events.notifyReadEvent();
                            } else {
                                API3TransportWrapper.beep(100, 100, 1);
                                API3TransportWrapper.LedBlink(100, 100, Color.RED, 1);
                                accessInfoQueue.add(accessTagData);
                            }
                            isFailuerAccessPktQueueed = true;
                        }
                    } else if (numOfAccessPktReveiced == ExpectedAccessPackets) {
                        rfidTagData.setMemoryBank(MEMORY_BANK.GetMemoryBankValue(SelectedMemoryBankAccessOperation));
                        SuccessCount++;
                        TagData accessTagData = parseLockresponse(AvailableQueuePacket, rfidTagData);
                        if (!getIsAccessOperation()) {
                            tagQueue.add(accessTagData);
                            IsAccessOperationtagEnqueued = true;
                            ReadEventData readEventData = new ReadEventData();
                            events.notifyReadEvent();
                        } else {
                            API3TransportWrapper.beep(100, 100, 1);
                            API3TransportWrapper.LedBlink(100, 100, Color.GREEN, 1);
                            accessInfoQueue.add(accessTagData);
                        }
                    }
                    break;
                // Operations 5, 6 and 7 share one path. Results always go to tagQueue with a read
                // event, and the failure status reads its second byte from offset 3.
                case 5:
                case 6:
                case 7:
                    if (AvailableQueuePacket.payload[1] != 0x00) {
                        if (!isFailuerAccessPktQueueed) {
                            if (AvailableQueuePacket.payload.length > 3) {
                                rfidTagData.setAccessOperationStatus(ConvertRadioAccessStatusToAPIAccessStatus(GetAccessStatus(7, AvailableQueuePacket.payload[1], AvailableQueuePacket.payload[3])));
                            } else {
                                rfidTagData.setAccessOperationStatus(ConvertRadioAccessStatusToAPIAccessStatus(GetAccessStatus(7, AvailableQueuePacket.payload[1], 0)));
                            }
                            rfidTagData.AccessOptErrorCode = AvailableQueuePacket.payload[1];
                            rfidTagData.setMemoryBank(MEMORY_BANK.GetMemoryBankValue(SelectedMemoryBankAccessOperation));
                            isFailuerAccessPktQueueed = true;
                            FailureCount++;
                            TagData accessTagData = GetTagDataForAccessOperation(rfidTagData);
                            tagQueue.add(accessTagData);
                            IsAccessOperationtagEnqueued = true;
                            ReadEventData readEventData = new ReadEventData();
                            events.notifyReadEvent();
                        }
                    } else if (numOfAccessPktReveiced == ExpectedAccessPackets) {
                        rfidTagData.setMemoryBank(MEMORY_BANK.GetMemoryBankValue(SelectedMemoryBankAccessOperation));
                        numOfAccessPktReveiced = 0;
                        SuccessCount++;
                        TagData accessTagData = GetTagDataForAccessOperation(rfidTagData);
                        tagQueue.add(accessTagData);
                        IsAccessOperationtagEnqueued = true;
                        ReadEventData readEventData = new ReadEventData();
                        events.notifyReadEvent();
                    }
                    break;
                // Single block permalock. A success copies bytes 2 onward into the memory bank
                // data as hex, so a payload of 1, 0, 0xFF, 0x00 stores "FF00".
                case 8:
                    if (AvailableQueuePacket.payload[1] != 0x00) {
                        if (!isFailuerAccessPktQueueed) {
                            if (AvailableQueuePacket.payload.length > 2) {
                                rfidTagData.setAccessOperationStatus(ConvertRadioAccessStatusToAPIAccessStatus(GetAccessStatus(7, AvailableQueuePacket.payload[1], AvailableQueuePacket.payload[2])));
                            } else {
                                rfidTagData.setAccessOperationStatus(ConvertRadioAccessStatusToAPIAccessStatus(GetAccessStatus(7, AvailableQueuePacket.payload[1], 0)));
                            }
                            rfidTagData.AccessOptErrorCode = AvailableQueuePacket.payload[1];
                            rfidTagData.setOpCode(ACCESS_OPERATION_CODE.ACCESS_OPERATION_BLOCK_PERMALOCK);
                            rfidTagData.setMemoryBank(MEMORY_BANK.GetMemoryBankValue(SelectedMemoryBankAccessOperation));
                            isFailuerAccessPktQueueed = true;
                            FailureCount++;
                            TagData accessTagData = GetTagDataForAccessOperation(rfidTagData);
                            tagQueue.add(accessTagData);
                            IsAccessOperationtagEnqueued = true;
                            ReadEventData readEventData = new ReadEventData();
                            events.notifyReadEvent();
                        }
                    } else if (numOfAccessPktReveiced == ExpectedAccessPackets) {
                        rfidTagData.setMemoryBank(MEMORY_BANK.GetMemoryBankValue(SelectedMemoryBankAccessOperation));
                        rfidTagData.setOpCode(ACCESS_OPERATION_CODE.ACCESS_OPERATION_BLOCK_PERMALOCK);
                        numOfAccessPktReveiced = 0;
                        if (AvailableQueuePacket.payload.length > 2) {
                            String dataStr = "";
                            for (int i = 2; i < AvailableQueuePacket.payload.length; i++) {
                                dataStr += String.format("%02X", AvailableQueuePacket.payload[i]);
                            }
                            rfidTagData.setMemoryBankData(dataStr);
                        }
                        SuccessCount++;
                        TagData accessTagData = GetTagDataForAccessOperation(rfidTagData);
                        tagQueue.add(accessTagData);
                        IsAccessOperationtagEnqueued = true;
                        ReadEventData readEventData = new ReadEventData();
                        events.notifyReadEvent();
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Returns a new copy of the tag with its status set from byte 1. Both callers reach it only
     * when byte 1 is 0, so from those paths the result is always ACCESS_SUCCESS.
     */
    private TagData parseLockresponse(NGE_packet_s ado, TagData data)
    {

        TagData taga = GetTagDataForAccessOperation(data);

        if (ado.payload[1] == 0x00) {
            taga.m_eOpStatus = ACCESS_OPERATION_STATUS.ACCESS_SUCCESS;
            taga.setAccessOperationStatus(ACCESS_OPERATION_STATUS.ACCESS_SUCCESS);
        } else {
            taga.m_eOpStatus = ACCESS_OPERATION_STATUS.ACCESS_CAUSE_UNKNOWN_ERROR;
            taga.setAccessOperationStatus(ACCESS_OPERATION_STATUS.ACCESS_CAUSE_UNKNOWN_ERROR);
        }
        return taga;
    }

    /**
     * Maps the radio status onto the API status. Radio statuses with no case here, such as CRC or
     * barker errors, become a non-specific reader error. TAG_ACCESS_PASSWORD_ERROR becomes the
     * zero-kill-password status.
     */
    private ACCESS_OPERATION_STATUS ConvertRadioAccessStatusToAPIAccessStatus(RADIO_STATUS radioStatus)
    {
        ACCESS_OPERATION_STATUS accessStatus = ACCESS_OPERATION_STATUS.ACCESS_SUCCESS;
        switch (radioStatus)
        {
            case RADIO_STATUS_SUCCESS:
            accessStatus = ACCESS_OPERATION_STATUS.ACCESS_SUCCESS;
            break;

            case TAG_ACCESS_UNDEFINED_ERROR:
            accessStatus = ACCESS_OPERATION_STATUS.ACCESS_READER_NON_SPECIFIC_ERROR;
            break;

            case TAG_ACCESS_NO_RESPONSE_ERROR:
            accessStatus = ACCESS_OPERATION_STATUS.ACCESS_NO_RESPONSE_FROM_TAG;
            break;


            case TAG_ACCESS_INSUFFICIENT_ERROR:
            accessStatus = ACCESS_OPERATION_STATUS.ACCESS_INSUFFICIENT_POWER;
            break;


            case TAG_ACCESS_MEMORY_OVERRUN_ERROR:
            accessStatus = ACCESS_OPERATION_STATUS.ACCESS_TAG_MEMORY_OVERRUN_ERROR;
            break;


            case TAG_ACCESS_MEMORY_LOCKED_ERROR:
            accessStatus = ACCESS_OPERATION_STATUS.ACCESS_TAG_MEMORY_LOCKED_ERROR;
            break;


            case TAG_ACCESS_PASSWORD_ERROR:
            accessStatus = ACCESS_OPERATION_STATUS.ACCESS_ZERO_KILL_PASSWORD_ERROR;
            break;

            case TAG_ACCESS_RAGULATORY_TIMEOUT_ERROR:
            accessStatus = ACCESS_OPERATION_STATUS.TAG_ACCESS_REGULATORY_TIMEOUT_ERROR;
            break;


            default:
            accessStatus = ACCESS_OPERATION_STATUS.ACCESS_READER_NON_SPECIFIC_ERROR;
            break;
        }
        return accessStatus;
    }

    /**
     * Decides from the JVM's native byte order alone and returns true for any order other than
     * big-endian. The os.name value read first does not affect the result.
     */
    private boolean isLittleEndian() {
        String os = System.getProperty("os.name").toLowerCase();
        ByteOrder order = ByteOrder.nativeOrder();
        return !order.equals(ByteOrder.BIG_ENDIAN);

    }

    /**
     * Builds a new TagData field by field so that a queued result cannot change when the worker
     * later updates the live tag. SeenTime is a shared reference, not a copy. A null input returns
     * null, which the queue add calls in the callers would reject.
     */
    public TagData GetTagDataForAccessOperation(TagData rfidTagData) {
        TagData tagData = null;
        if (rfidTagData != null) {
            tagData = new TagData();
            tagData.setOpCode(rfidTagData.getOpCode());
            tagData.AccessOptErrorCode = rfidTagData.AccessOptErrorCode;
            tagData.setAccessOperationStatus(rfidTagData.getAccessOperationStatus());
            tagData.m_eOpStatus = rfidTagData.getAccessOperationStatus();
            tagData.setChannelIndex(rfidTagData.getChannelIndex());
            tagData.setCRC(rfidTagData.getCRC());
            tagData.setMemoryBank(rfidTagData.getMemoryBank());
            tagData.setMemoryBankData(rfidTagData.getMemoryBankData());
            tagData.setM_nMemoryBankDataOffset(rfidTagData.getM_nMemoryBankDataOffset());
            tagData.setAccessOperationStatus(rfidTagData.getAccessOperationStatus());
            tagData.setAntennaID(rfidTagData.getAntennaID());
            tagData.setPC(rfidTagData.getPC());
            tagData.setPeakRSSI(rfidTagData.getPeakRSSI());
            tagData.setM_PhaseInfo(rfidTagData.getM_PhaseInfo());
            tagData.setTagID(rfidTagData.getTagID());
            tagData.setTagEventTimeStamp(rfidTagData.getTagEventTimeStamp());
            tagData.setTagSeenCount(rfidTagData.getTagSeenCount());
            tagData.setXPCW1(rfidTagData.getXPCW1());
            tagData.SeenTime =rfidTagData.SeenTime;
            tagData.setTagSeenCount(rfidTagData.getTagSeenCount());
            tagData.setUISeenTime(rfidTagData.SeenTime);
            tagData.setTagControlData(rfidTagData.getTagControlData());
        }
        return tagData;
    }

    /**
     * Turns the primary status byte stat1 and the secondary byte stat2 into a RADIO_STATUS. The
     * operation code matters only for stat1 values 2 and 130: code 5 gives a password error, and
     * every other code gives no response. For example, stat1 1 with stat2 11 gives insufficient
     * power, which ConvertRadioAccessStatusToAPIAccessStatus reports as ACCESS_INSUFFICIENT_POWER.
     */
    RADIO_STATUS GetAccessStatus(int AccessOperationCode, int stat1, int stat2) {
        RADIO_STATUS status = RADIO_STATUS.RADIO_STATUS_SUCCESS;
        if (stat1 != RADIO_STATUS.RADIO_STATUS_SUCCESS.getVal()) {
            switch (stat1) {
                case 1:
                    // the second status byte refines the error
                    switch (stat2) {
                        case 0:
                        case 15:
                            status = RADIO_STATUS.TAG_ACCESS_UNDEFINED_ERROR;
                            break;
                        case 11:
                            status = RADIO_STATUS.TAG_ACCESS_INSUFFICIENT_ERROR;
                            break;
                        case 3:
                            status = RADIO_STATUS.TAG_ACCESS_MEMORY_OVERRUN_ERROR;
                            break;
                        case 4:
                            status = RADIO_STATUS.TAG_ACCESS_MEMORY_LOCKED_ERROR;
                            break;
                        default:
                            break;
                    }
                    break;
                case 2:
                case 130:
                    if (AccessOperationCode == 5) {
                        status = RADIO_STATUS.TAG_ACCESS_PASSWORD_ERROR;
                    } else {
                        status = RADIO_STATUS.TAG_ACCESS_NO_RESPONSE_ERROR;
                    }
                    break;
                case 3:
                case 131:
                    status = RADIO_STATUS.TAG_ACCESS_CRC_ERROR;
                    break;
                case 4:
                    status = RADIO_STATUS.TAG_ACCESS_READLENGTH_ERROR;
                    break;
                case 5:
                    status = RADIO_STATUS.TAG_ACCESS_NOMATCHING_ERROR;
                    break;
                case 6:
                    status = RADIO_STATUS.TAG_ACCESS_UNDEFINED_ERROR;
                    break;
                case 7:
                    status = RADIO_STATUS.TAG_ACCESS_BARKER_ERROR;
                    break;
                case 8:
                    status = RADIO_STATUS.TAG_ACCESS_LENGTH_BIT_PARITY_ERROR;
                    break;
                case 33:
                    status = RADIO_STATUS.TAG_ACCESS_OLIO_TIMEOUT_ERROR;
                    break;
                case 34:
                    status = RADIO_STATUS.TAG_ACCESS_RADIO_DWELL_TIMEOUT_ERROR;
                    break;
                case 35:
                    status = RADIO_STATUS.TAG_ACCESS_IO_STOP_ERROR;
                    break;
                case 36:
                    status = RADIO_STATUS.TAG_ACCESS_STOP_REQUEST_ERROR;
                    break;
                case 37:
                    status = RADIO_STATUS.TAG_ACCESS_UNKNOWN_CAUSE_ERROR;
                    break;
                case 64:
                    status = RADIO_STATUS.TAG_ACCESS_IN_PROCESS;
                    break;
                case 72:
                    status = RADIO_STATUS.TAG_ACCESS_FINAL_SUCCESS_STORED;
                    break;
                case 73:
                    status = RADIO_STATUS.TAG_ACCESS_FINAL_SUCCESS_STORED_LENGTH;
                    break;
                case 74:
                    status = RADIO_STATUS.TAG_ACCESS_FINAL_SUCCESS_SEND;
                    break;
                case 75:
                    status = RADIO_STATUS.TAG_ACCESS_FINAL_SUCCESS_SEND_LENGTH;
                    break;
                case 77:
                    status = RADIO_STATUS.TAG_ACCESS_FINAL_ERROR_STORED_LENGTH;
                    break;
                case 78:
                    status = RADIO_STATUS.TAG_ACCESS_FINAL_ERROR_SEND;
                    break;
                case 79:
                    status = RADIO_STATUS.TAG_ACCESS_FINAL_ERROR_SEND_LENGTH;
                    break;
                case 252:
                    status = RADIO_STATUS.TAG_ACCESS_FINAL_ERROR_STORED;
                    break;
                default:
                    break;
            }
        }
        return status;
    }

    /**
     * Reads two entries big-endian starting at index i, so 0x01, 0x2C gives 300. The short cast
     * turns 0xFF, 0xFF into -1. Fewer than two entries from i throws
     * ArrayIndexOutOfBoundsException.
     */
    public short nGEUtilreadIn16BitValue(int[] payload, int i) {
        short data = 0;
        int j;

        for (j = 0; j < 2; j++) {
            data = (short) (((short) (data << 8)) + (payload[j + i]));
        }

        return data;
    }

    /**
     * Throws away tags not yet fetched and any raw packets still waiting in the shared packet
     * queues. accessInfoQueue and the event queues are left alone.
     */
    public void PurgeQueue() {
        if (!tagQueue.isEmpty()) {
            tagQueue.clear();
        }
        queuingPackets.clearInventoryQueue();
        queuingPackets.clearCommandQueue();
    }

    /**
     * Removes up to count tags in arrival order. A count of 0 returns an empty list. A negative
     * count never equals the counter, so the whole queue is drained. If take is interrupted, an
     * empty TagData is added in place of the tag.
     */
    public List<TagData> GetTagData(int count) {
        TagData Tagdata = null;
        List<TagData> tagDataList = new ArrayList<>();

        if (tagQueue == null && tagQueue.size() == 0) {
            return null;
        }
        int count1 = 0;
        while (tagQueue.size() > 0 && count != count1) {

            TagData trfidTagData1 = null;
            try {
                trfidTagData1 = tagQueue.take();
            } catch (InterruptedException e) {
                LOGGER.log(Level.WARNING, "Tag Queue interrupted");
            }
            Tagdata = new TagData();
            if (trfidTagData1 != null) {
                Tagdata = trfidTagData1;
            }
            tagDataList.add(Tagdata);
            count1++;
        }
        return tagDataList;
    }

    /**
     * Returns the oldest queued tag, or null when the queue is empty. It does not wait for one to
     * arrive. An interrupt during take returns an empty TagData instead of null.
     */
    public TagData GetTagData() {
        TagData Tagdata = null;
        if (tagQueue == null) {
            LOGGER.log(Level.WARNING, "Tag Queue is null");
            return null;
        }
        if (tagQueue.size() > 0) {
            LOGGER.log(Level.INFO, "Tag Queue size: " + tagQueue.size());
            TagData trfidTagData1 = null;
            try {
                trfidTagData1 = tagQueue.take();
            } catch (InterruptedException e) {
                return (new TagData());
            }

            Tagdata = new TagData();
            if (trfidTagData1 != null) {
                Tagdata = trfidTagData1;
            }
        }
        return Tagdata;
    }

    /**
     * Non-waiting read of the next GPI change: null when none is queued or when interrupted.
     */
    public GPIEventData GetgpiEventData() {
        GPIEventData gpiEventData = null;
        if (GPIEventDataQueue != null && GPIEventDataQueue.size() > 0) {
            try {
                gpiEventData = GPIEventDataQueue.take();
            } catch (InterruptedException e) {
                return null;
            }
        }
        return gpiEventData;
    }

    /**
     * Non-waiting read of the next antenna connect or disconnect record, or null.
     */
    public AntennaEventData GetAntennaEventData() {
        AntennaEventData antennaEventData = null;
        if (AntennaEventDataQueue != null && AntennaEventDataQueue.size() > 0) {
            try {
                antennaEventData = AntennaEventDataQueue.take();
            } catch (InterruptedException e) {
                return null;
            }
        }
        return antennaEventData;
    }

    /**
     * Non-waiting read of the next temperature alarm, in arrival order, or null.
     */
    public TemperatureAlarmData GetTemperatureAlarmData() {
        TemperatureAlarmData temperatureAlarmData = null;
        if (TemperatureEventDataQueue != null && TemperatureEventDataQueue.size() > 0) {
            try {
                temperatureAlarmData = TemperatureEventDataQueue.take();
            } catch (InterruptedException e) {
                return null;
            }
        }
        return temperatureAlarmData;
    }

    /**
     * Non-waiting read of the disconnection record that the worker queues just before it exits, or
     * null.
     */
    public DisconnectionEventData GetDisconnectEventData() {
        DisconnectionEventData disconnectionEventData = null;
        if (DisconnectEventDataQueue != null && DisconnectEventDataQueue.size() > 0) {
            try {
                disconnectionEventData = DisconnectEventDataQueue.take();
            } catch (InterruptedException e) {
                return null;
            }
            return disconnectionEventData;
        }
        return disconnectionEventData;
    }

    /**
     * Blocks the caller for up to 10 seconds waiting for a single-operation access result routed
     * here while IsAccessOperation was true. It returns null on timeout or interrupt, so callers
     * must handle null.
     */
    public TagData getAcccessInfoTag() {

        TagData trfidTagData1 = null;
        try {

            int s = accessInfoQueue.size();
            trfidTagData1 = accessInfoQueue.poll(10000L, TimeUnit.MILLISECONDS);

        } catch (InterruptedException e) {
            if (trfidTagData1 != null) {
                trfidTagData1.m_eOpStatus = ACCESS_OPERATION_STATUS.ACCESS_NO_RESPONSE_FROM_TAG;
            }
            return null;
        }

        return trfidTagData1;
    }
    /**
     * Drops access results that were never fetched, so the next getAcccessInfoTag waits for a
     * fresh result instead of returning a stale one.
     */
    public void clearAccessInfo()
    {
    accessInfoQueue.clear();
    }

}
