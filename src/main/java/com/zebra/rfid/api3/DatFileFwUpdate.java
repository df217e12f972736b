/*
 * Drives a firmware update of a reader from a parsed DAT file over the service's serial link.
 * Start sets the host port to 9600 baud, wakes the device, stops the packet-queuing worker,
 * registers this object as the queue's firmware-update callback and sends the flash-program
 * command. initiateFirmwareUpdate then clears the queue, negotiates the fastest baud rate the
 * device accepts and streams the flash records through TransferCommand, which writes a packet and
 * parses the reply taken from queuingPackets. Progress, start, end, warning and final results are
 * reported as FIRMWARE_UPDATE_EVENT status events through the events field.
 */
package com.zebra.rfid.api3;

import com.zebra.rfid.api3.common.FIRMWARE_UPDATE_EVENT_TYPE;
import com.zebra.rfid.api3.common.STATUS_EVENT_TYPE;
import com.zebra.rfid.api3.common.StatusEventData;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;

public class DatFileFwUpdate {
    /**
     * Path read by initiateFirmwareUpdate; setFilename affects only updates started after the
     * change.
     */
    public String Filename;
    QueuingPackets queuingPackets;
    NGEApi ngeApi;
    private final API3NgeService api3NgeService;
    /**
     * Each update object gets its own Events instance; listeners must be attached to this one to
     * receive progress and results.
     */
    public com.zebra.rfid.api3.eventHandling.Events events;
    public static final IRFIDLogger LOGGER = IRFIDLogger.getLogger(DatFileFwUpdate.class.toString());

    public DatFileFwUpdate(QueuingPackets _queuingPackets, API3NgeService api3NgeService, String filename, NGEApi _ngeApi) {
        this.api3NgeService = api3NgeService;
        this.queuingPackets = _queuingPackets;
        this.Filename = filename;
        this.events = new com.zebra.rfid.api3.eventHandling.Events();
        this.ngeApi = _ngeApi;
    }

    public void setFilename(String Filename) {
        this.Filename = Filename;
    }

    private void ClearBuffer() {
        this.api3NgeService.ClearQueue();
    }

    /**
     * Turns queuing off and then blocks the calling thread for two seconds; an interrupt cuts the
     * pause short and is only printed.
     */
    private void StopFormatPacketWorker() {
        LOGGER.log(Level.INFO, "Stopping queuing packets thread");
        this.queuingPackets.setQueuing(false);
        try {
            Thread.sleep(2000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the fixed flash-program command with 500 as the write call's third argument and
     * reports whether the write returned NGE_API_STATUS_SUCCESS; the connection state is only
     * logged and does not affect the result.
     */
    private boolean FlashProgram() {
        LOGGER.log(Level.INFO, "Sending FLASH PROGRAM");
        List<Byte> flashProgramCmd = new ArrayList<>();
        flashProgramCmd.add((byte) 6);
        flashProgramCmd.add(Byte.valueOf((byte) -18));
        flashProgramCmd.add((byte) 4);
        flashProgramCmd.add((byte) 0);
        flashProgramCmd.add((byte) 70);
        flashProgramCmd.add((byte) 68);
        flashProgramCmd.add(Byte.valueOf((byte) -2));
        flashProgramCmd.add((byte) 126);
        byte[] bytesProgramCmd = new byte[flashProgramCmd.size()];
        for (int i = 0; i < flashProgramCmd.size(); i++) {
            bytesProgramCmd[i] = flashProgramCmd.get(i).byteValue();
        }
        NGE_API_STATUS status = this.api3NgeService.serialWriteData(bytesProgramCmd, bytesProgramCmd.length, 500);
        LOGGER.log(Level.INFO, "Writing FlashCommand status -> " + status.toString());
        if (this.api3NgeService.isConnected()) {
            LOGGER.log(Level.INFO, "Sending FLASH PROGRAM: connection status: true");
        } else {
            LOGGER.log(Level.INFO, "Sending FLASH PROGRAM: connection status: false");
        }
        return status == NGE_API_STATUS.NGE_API_STATUS_SUCCESS;
    }

    /**
     * Tries baud rates from fastest to slowest, putting the baudIdx entry at the same position
     * into byte 5 of the command, until the device answers with status 0. On success the host port
     * is switched to that rate and the thread pauses 500 ms; e.g. if 921600 fails and 460800
     * succeeds, the command goes out with 10 and then 9, and the host ends at 460800. If all
     * twelve rates fail, the last non-zero status is returned and this method leaves the host rate
     * unchanged.
     */
    private byte NegotiateBaudRate() {
        byte result = 0;
        int[] baudRate = {921600, 460800, 256000, 230400, 153600, 128000, 115200, 76800, 57600, 38400, 19200, 9600};
        byte[] baudIdx = {10, 9, 12, 8, 6, 11, 5, 4, 3, 2, 1, 0};
        List<Byte> NegotiateBaudRateCmd = new ArrayList<>();
        NegotiateBaudRateCmd.add((byte) 0);
        NegotiateBaudRateCmd.add((byte) 6);
        NegotiateBaudRateCmd.add((byte) 100);
        NegotiateBaudRateCmd.add((byte) 0);
        NegotiateBaudRateCmd.add((byte) 7);
        NegotiateBaudRateCmd.add((byte) 0);
        int i = 0;
        while (true) {
            if (i < baudRate.length) {
                NegotiateBaudRateCmd.set(5, Byte.valueOf(baudIdx[i]));
                result = TransferCommand(new RSM_Command(NegotiateBaudRateCmd));
                if (result != 0) {
                    LOGGER.log(Level.INFO, "TransferCommand state gets non successful result " + ((int) result));
                    i++;
                } else {
                    // The outcome of reprogramming the host port is only logged; the method
                    // returns 0 whatever that outcome is.
                    boolean programOutcome = this.api3NgeService.ProgramBaudRate(baudRate[i]);
                    String message = String.format(Locale.getDefault(), "Negotiate Baudrate Successful, Changing system Baudrate to %d", Integer.valueOf(baudRate[i]));
                    LOGGER.log(Level.INFO, "ProgramBaudRate Status - " + programOutcome + ", " + message);
                    try {
                        Thread.sleep(500L);
                        break;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }
            } else {
                break;
            }
        }
        return result;
    }

    /**
     * Keeps the low 8 bits of each int in the packet, writes the bytes with 200 as the third
     * argument, builds an RSM_Response from the packets queuingPackets returns together with the
     * command's flashOpcode, and yields its status. Only the reply's status counts, and any
     * exception during the write, read or parse is logged and mapped to 17.
     */
    private byte TransferCommand(RSM_Command commandObj) {
        byte state;
        int i;
        int[] TxPacket = commandObj.TxPacket;
        byte[] b_command = new byte[TxPacket.length];
        try {
            for (i = 0; i < TxPacket.length; i++) {
                b_command[i] = (byte) (TxPacket[i] & 255);
            }
            this.api3NgeService.serialWriteData(b_command, b_command.length, 200);
            List<Byte> cmdResponse = this.queuingPackets.ReturnRSMPackets();
            RSM_Response rsmResponse = new RSM_Response(cmdResponse, commandObj.flashOpcode);
            state = rsmResponse.status;
        } catch (Exception e) {
            String command = new String(b_command);
            IRFIDLogger iRFIDLogger = LOGGER;
            Level level = Level.INFO;
            iRFIDLogger.log(level, "command: %s" + command);
            iRFIDLogger.log(level, "<<< catch : " + e.toString());
            state = 17;
        }
        return state;
    }

    /**
     * Logs characters 24 to 42 of the packet decoded as UTF-8 and emits the FWUpdate_START
     * message. The decoded text must be at least 43 characters long, otherwise substring throws
     * and the exception propagates out of UploadDatFile.
     */
    private void UpdateSofwareComponentInfo(RSM_Command commandObj) {
        int[] TxPacket = commandObj.TxPacket;
        byte[] b_command = new byte[TxPacket.length];
        for (int i = 0; i < TxPacket.length; i++) {
            b_command[i] = (byte) (TxPacket[i] & 255);
        }
        String componantInfoStr = new String(b_command, StandardCharsets.UTF_8);
        String temp = componantInfoStr.substring(24, 43);
        LOGGER.log(Level.INFO, "Updating " + temp);
        StatusEventData statusEventData = new StatusEventData();
        statusEventData.setStatusEventType(STATUS_EVENT_TYPE.FIRMWARE_UPDATE_EVENT);
        statusEventData.FirmwareUpdateEventData.SetFirmwareUpdateEventData(FIRMWARE_UPDATE_EVENT_TYPE.StatusMessage, "FWUpdate_START");
        this.events.notifyStatusEvent(statusEventData);
    }

    /**
     * Sends the records in order and returns 18 for a null or empty packet list, 21 at the first
     * record whose rsmOpcode is not 100, the failing status for an error reply, and otherwise the
     * status of the last record actually sent, which is a warning code from 1 to 15 if the file
     * ends while records are being skipped.
     */
    private byte UploadDatFile(DatFileParser datFile) {
        boolean skipping = false;
        int packetNbr = 0;
        LOGGER.log(Level.INFO, "dat file upload begin");
        if (datFile == null || datFile.Packets == null || datFile.Packets.size() == 0) {
            LOGGER.log(Level.WARNING, "dat file packet is null or empty");
            return (byte) 18;
        }
        double prevPercComplete = 0.0d;
        byte state = 0;
        for (RSM_Command cmdObj : datFile.Packets) {
            packetNbr++;
            // Progress is the rounded share of numPackets sent so far and is reported only for
            // multiples of 5 above the last report; e.g. with 40 packets, packet 1 rounds to 3 and
            // is not reported, packet 2 gives 5, and packet 40 gives 100, which is sent as 99.
            double percComplete = (int) Math.round(((double) packetNbr / datFile.numPackets) * 100.0d);
            if (percComplete % 5.0d == 0.0d && percComplete > prevPercComplete) {
                if (percComplete == 100.0d) {
                    percComplete = 99.0d;
                }
                StatusEventData statusEventData = new StatusEventData();
                statusEventData.setStatusEventType(STATUS_EVENT_TYPE.FIRMWARE_UPDATE_EVENT);
                statusEventData.FirmwareUpdateEventData.SetFirmwareUpdateEventData(FIRMWARE_UPDATE_EVENT_TYPE.Progress, String.valueOf(percComplete));
                this.events.notifyStatusEvent(statusEventData);
                prevPercComplete = percComplete;
            }
            if (cmdObj.rsmOpcode == 100) {
                if (cmdObj.flashOpcode == 4) {
                    UpdateSofwareComponentInfo(cmdObj);
                }
                // The end record clears the skip flag before the check below, so the end record
                // itself is always sent.
                if (cmdObj.flashOpcode == 6) {
                    StatusEventData statusEventData2 = new StatusEventData();
                    statusEventData2.setStatusEventType(STATUS_EVENT_TYPE.FIRMWARE_UPDATE_EVENT);
                    statusEventData2.FirmwareUpdateEventData.SetFirmwareUpdateEventData(FIRMWARE_UPDATE_EVENT_TYPE.StatusMessage, "FWUpdate_END");
                    this.events.notifyStatusEvent(statusEventData2);
                    skipping = false;
                }
                // After a warning, packets are skipped until the next end record
                if (!skipping) {
                    state = TransferCommand(cmdObj);
                    // State is a signed byte, so reply statuses from 0x80 up arrive as negative
                    // values and, like 16 to 127, take the error branch.
                    if (state == 0) {
                        LOGGER.log(Level.INFO, "Packet - flashing Success");
                    } else if (state > 0 && state <= 15) {
                        if (state == 2) {
                            LOGGER.log(Level.INFO, "Packet - SC is resident so skipping");
                            StatusEventData statusEventData3 = new StatusEventData();
                            statusEventData3.setStatusEventType(STATUS_EVENT_TYPE.FIRMWARE_UPDATE_EVENT);
                            statusEventData3.FirmwareUpdateEventData.SetFirmwareUpdateEventData(FIRMWARE_UPDATE_EVENT_TYPE.StatusMessage, "   - SC is resident so skipping");
                            this.events.notifyStatusEvent(statusEventData3);
                        } else if (state == 1) {
                            LOGGER.log(Level.INFO, "Packet - SC is 'unknown' so skipping");
                        } else if (state == 5) {
                            LOGGER.log(Level.INFO, "Packet - SC is not allowed so skipping");
                            StatusEventData statusEventData4 = new StatusEventData();
                            statusEventData4.setStatusEventType(STATUS_EVENT_TYPE.FIRMWARE_UPDATE_EVENT);
                            statusEventData4.FirmwareUpdateEventData.SetFirmwareUpdateEventData(FIRMWARE_UPDATE_EVENT_TYPE.StatusMessage, "   - SC is not allowed so skipping");
                            this.events.notifyStatusEvent(statusEventData4);
                        } else {
                            LOGGER.log(Level.INFO, "Packet - Unknown warning, skipping. Try using latest DAT-Server");
                            StatusEventData statusEventData5 = new StatusEventData();
                            statusEventData5.setStatusEventType(STATUS_EVENT_TYPE.FIRMWARE_UPDATE_EVENT);
                            statusEventData5.FirmwareUpdateEventData.SetFirmwareUpdateEventData(FIRMWARE_UPDATE_EVENT_TYPE.StatusMessage, "   - Unknown warning, skipping. Try using latest DAT-Server");
                            this.events.notifyStatusEvent(statusEventData5);
                        }
                        skipping = true;
                    } else {
                        // An error reply stops the upload at once, and the remaining records are
                        // not sent.
                        String ERROR = String.format("Error: Firmware update failed with status: {%s}, Reboot the device manually and try again", Byte.valueOf(state));
                        StatusEventData statusEventDataError = new StatusEventData();
                        statusEventDataError.setStatusEventType(STATUS_EVENT_TYPE.FIRMWARE_UPDATE_EVENT);
                        statusEventDataError.FirmwareUpdateEventData.SetFirmwareUpdateEventData(FIRMWARE_UPDATE_EVENT_TYPE.StatusMessage, ERROR);
                        this.events.notifyStatusEvent(statusEventDataError);
                        return state;
                    }
                }
            } else {
                LOGGER.log(Level.INFO, "Error: Attempted to send non FLASH_RECORD cmd during FW update" + packetNbr);
                StatusEventData statusEventDataNonFlash = new StatusEventData();
                statusEventDataNonFlash.setStatusEventType(STATUS_EVENT_TYPE.FIRMWARE_UPDATE_EVENT);
                statusEventDataNonFlash.FirmwareUpdateEventData.SetFirmwareUpdateEventData(FIRMWARE_UPDATE_EVENT_TYPE.StatusMessage, "Error: Attempted to send non FLASH_RECORD cmd during FW update");
                this.events.notifyStatusEvent(statusEventDataNonFlash);
                return (byte) 21;
            }
        }
        return state;
    }

    /**
     * The same boolean holds first the result of setting 9600 baud and then the flash-program
     * result, so a failure in either step produces a single UpdateStatus event with code 22, and a
     * failed first step also skips the wake-up, worker stop and flash command.
     */
    public void Start() {
        boolean baudrate = this.api3NgeService.ProgramBaudRate(9600);
        LOGGER.log(Level.INFO, "Initial Program Baud rate status -> " + baudrate);
        if (baudrate) {
            this.ngeApi.wakeUp(0);
            StopFormatPacketWorker();
            this.ngeApi.queuingPackets.setFirmwareUpdateCallback(this);
            baudrate = FlashProgram();
            LOGGER.log(Level.INFO, "Flash Program Status -> " + baudrate);
        }
        if (!baudrate) {
            StatusEventData statusEventData = new StatusEventData();
            statusEventData.setStatusEventType(STATUS_EVENT_TYPE.FIRMWARE_UPDATE_EVENT);
            statusEventData.FirmwareUpdateEventData.SetFirmwareUpdateEventData(FIRMWARE_UPDATE_EVENT_TYPE.UpdateStatus, "22");
            this.events.notifyStatusEvent(statusEventData);
        }
    }

    /**
     * Parses Filename, empties the service queue, negotiates a baud rate and uploads the records.
     * A failed negotiation reports UpdateStatus 22 without uploading; otherwise the UpdateStatus
     * text is the upload's numeric code, e.g. "0" on success, "18" for an empty file or "21" for a
     * non-flash record.
     */
    public void initiateFirmwareUpdate() {
        DatFileParser datFile = new DatFileParser(this.Filename);
        ClearBuffer();
        byte state = NegotiateBaudRate();
        // Masking with 255 logs the status as unsigned, e.g. a byte of -1 appears as 255.
        LOGGER.log(Level.INFO, "negotiate baud rate done: " + (state & 255));
        if (state != 0) {
            StatusEventData statusEventData = new StatusEventData();
            statusEventData.setStatusEventType(STATUS_EVENT_TYPE.FIRMWARE_UPDATE_EVENT);
            statusEventData.FirmwareUpdateEventData.SetFirmwareUpdateEventData(FIRMWARE_UPDATE_EVENT_TYPE.UpdateStatus, "22");
            this.events.notifyStatusEvent(statusEventData);
            return;
        }
        LOGGER.log(Level.INFO, "Begin dat file upload: ");
        byte state2 = UploadDatFile(datFile);
        LOGGER.log(Level.INFO, "Completed dat file upload: " + ((int) state2));
        StatusEventData statusEventData2 = new StatusEventData();
        statusEventData2.setStatusEventType(STATUS_EVENT_TYPE.FIRMWARE_UPDATE_EVENT);
        statusEventData2.FirmwareUpdateEventData.SetFirmwareUpdateEventData(FIRMWARE_UPDATE_EVENT_TYPE.UpdateStatus, String.valueOf((int) state2));
        this.events.notifyStatusEvent(statusEventData2);
    }
}
