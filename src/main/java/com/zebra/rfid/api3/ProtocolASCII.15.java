/*
 * Implements the reader backend for the ASCII protocol. Most overrides here either report
 * RFID_READER_FUNCTION_UNSUPPORTED or return null, false or nothing. The charge-terminal and
 * battery-statistics methods are the ones that talk to the reader. Each of them sends an ASCII
 * command through sendCommand, checks GetStatus under a command tag, and then reads the reply from
 * static fields on ASCIIHelper. These methods share APILock: they take it with lockApi, release it
 * in finally, and fail fast with RFID_API_LOCK_ACQUIRE_FAILURE instead of waiting when another
 * call already holds it.
 */
package com.zebra.rfid.api3;

import android.content.Context;
import android.net.Uri;

import com.zebra.ASCII_SDK.ASCIIProcessor;
import com.zebra.ASCII_SDK.COMMAND_TYPE;
import com.zebra.ASCII_SDK.CONFIG_TYPE;
import com.zebra.ASCII_SDK.Command_BatteryStats;
import com.zebra.ASCII_SDK.Command_ChargeTerminal;

import java.io.IOException;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;

import org.json.JSONObject;

class ProtocolASCII extends ProtocolAbstract{

    /**
     * False means free. The charge-terminal and battery methods share this flag, so only one of
     * their command and reply exchanges runs at a time.
     */
    private AtomicBoolean APILock = new AtomicBoolean(false);

    /**
     * The user-app overrides return int codes, so they report unsupported as the enum's getValue()
     * rather than the RFIDResults constant itself.
     */
    @Override
    protected int InstallUserApp(int timeOut, String appFile) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED.getValue();
    }

    @Override
    protected int UninstallUserApp(int timeout, String appName) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED.getValue();
    }

    @Override
    protected int StartUserApp(int timeout, String appName) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED.getValue();
    }

    @Override
    protected int StopUserApp(int timeout, String appName) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED.getValue();
    }

    @Override
    protected int GetCurrentUserAppRunStatus(int timeout, String appName, RUN_STATUS appStatus) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED.getValue();
    }

    @Override
    protected int SetAutoStartUserApp(int timout, String appName, boolean autoStartApp) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED.getValue();
    }


    @Override
    public RFIDResults SaveLlrpConfigStatus(boolean llrp) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    private enum Logstates {
        REALTIMELOGGER_STATE,
        DEBUGLOGGER_STATE,
        BUFFEREDLOGS_STATE,
        NGEERRORLOGSTATE,
        NGEEVENTLOGSTATE,
        NGEPACKETLOGSTATE,
        INTERNALRAMLOGSTATE, /* for logging to internal RAM */
        INTERNALFLASHLOGSTATE /* for logging to internal Flash */
    }


    // Non-blocking: succeeds only if no other API call currently holds the lock
    private synchronized Boolean lockApi() {
        // compareAndSet flips false to true in one atomic step, so exactly one concurrent caller
        // wins; the others get false at once, with no retry.
        if (APILock.compareAndSet(false, true)) {
            return true;
        } else {
            return false;
        }
    }

    private synchronized void unLockApi() {
        // Every caller invokes this from a finally block, so the flag is cleared on early returns
        // and on exceptions as well.
        APILock.set(false);
    }


    /**
     * Static, so it needs no connected instance; it forwards straight to the transport wrapper's
     * LED blink.
     */
    public static void statusLedBlink() {
        API3TransportWrapper.LedBlink();
    }

    /**
     * The profile, mode and serialization overrides below return null or false or do nothing, so
     * callers must handle a null result.
     */
    @Override
    protected String GetRfidProfile() {
        return null;
    }

    @Override
    public void setInventoryModeSettings(String InventoryMode, int tarValue) {}

    @Override
    public void setportalModeSettings(int PortalMode, String profile, int roundsTarValue) {}

    @Override
    protected String GetDefaultProfile() { return null; }

    @Override
    protected boolean SetRfidProfile(String strbuff) {
        return false;
    }

    @Override
    protected RFIDResults GetStatus(String tag, Object oResponse) {
        return null;
    }

    @Override
    public void setOperatingMode(ENUM_OPERATING_MODE OperatingMode) {

    }

    @Override
    public RFIDResults SetBluetoothMode(ENUM_BLUETOOTH_MODE bluetoothMode) {
        return null;
    }

    @Override
    public JSONObject getMode() {
        return null;
    }

    @Override
    protected JSONObject SerializeData(Object oResponse) {
        return null;
    }

    @Override
    public RFIDResults GetPhysicalAntennaProperties(int timeout, short antennaId, boolean[] antennaEnabled, int[] nGain) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    @Override
    protected RFIDResults GetReadPointStatus(int timeout, short readpointID, READPOINT_STATUS[] readPointStatusReport) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    @Override
    protected RFIDResults EnableReadPoint(int timeout, short readpointID, READPOINT_STATUS isEnabled) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    @Override
    public RFIDResults ExportProfileToReaderUri(int readerId, Uri uri, Context context, String profileName, boolean isDefault) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    @Override
    protected RFIDResults importProfileFromUri(int readerId, Context context, String profileName) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    @Override
    protected RFIDResults UpdateSoftware(int readerId, SoftwareUpdateInfo softwareNUpdateInfo, Context context, List<Uri> urlList) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }


    /**
     * Builds a charge-terminal command set to enable or disable, sends it, and returns whatever
     * GetStatus reports for the "chargeterminal" tag.
     */
    @Override
    public RFIDResults setChargeTerminalEnable(boolean val) {
        ASCIIProcessor.LOGGER.log(Level.INFO, "setChargeTerminalEnable");
        if (lockApi()) {
            try {
                Command_ChargeTerminal cChargeterminal = new Command_ChargeTerminal();
                if(val){
                    cChargeterminal.setEnable();
                }else {
                    cChargeterminal.setDisable();
                }
                // sendCommand may throw IOException, which the catch below maps to
                // RFID_COMM_SEND_ERROR after logging both the exception and its message.
                sendCommand(cChargeterminal);
                return GetStatus("chargeterminal", null);
            } catch (IOException e) {
                ASCIIProcessor.LOGGER.log(Level.WARNING,"IO Error occurred in setChargeTerminal", e);
                ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
                return RFIDResults.RFID_COMM_SEND_ERROR;
            } finally {
                unLockApi();
            }
        }
        // Reached only when lockApi failed, because every path inside the locked branch returns.
        logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in setChargeTerminal");
        return RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
    }

    @Override
    public RFIDResults getChargeTerminalState(String[] chargeTerminalState) {
        if (lockApi()) {
            RFIDResults results;
            try {
                // Queries the current configuration of the charge terminal instead of setting it.
                sendCommand(COMMAND_TYPE.COMMAND_CHARGETERMINAL, CONFIG_TYPE.CURRENT);
                results = GetStatus("chargeterminal", null);
                // On a non-success status this returns early, the finally block still unlocks, and
                // the caller's array is left untouched.
                if (results != RFIDResults.RFID_API_SUCCESS) {
                    return results;
                }

                // The state is read from a static field on ASCIIHelper that this method never sets
                // itself; it holds whatever the reply handling stored there.
                chargeTerminalState[0] = ASCIIHelper.chargerTerminalResponse.ChargeTerminalStatus;
            } catch (IOException e) {
                logError(RFIDResults.RFID_COMM_SEND_ERROR, "IO Error occurred in fetching ChargeTerminalState");
                return RFIDResults.RFID_COMM_SEND_ERROR;
            } finally {
                unLockApi();
            }
            // Only reached after the success check, so this is RFID_API_SUCCESS.
            return results;
        } else {
            logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in ChargeTerminalState");
            return RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
        }
    }

    @Override
    public RFIDResults GetBatteryStats(BatteryStatistics batteryStats) {
        if (lockApi()) {
            RFIDResults results;
            try {
                sendCommand(new Command_BatteryStats());
                results = GetStatus("getgiftedbattattributes", null);
                if (results != RFIDResults.RFID_API_SUCCESS) {
                    return results;
                }
                // If the response map is null, nothing is copied and control falls through to
                // return results, which is success at this point.
                if (ASCIIHelper.batteryStatsResponse != null) {
                    // A missing attribute raises NullPointerException, reported as an unknown error
                    try {
                        // Numeric attributes are parsed as decimal ints, so "85" becomes 85. A
                        // non-numeric value throws NumberFormatException, which neither catch
                        // block handles; it propagates to the caller, and finally still unlocks.
                        batteryStats.setStatus(Integer.parseInt(Objects.requireNonNull(ASCIIHelper.batteryStatsResponse.get("GIFTED_BATTERY_STATUS"))));
                        batteryStats.setVoltage(Integer.parseInt(Objects.requireNonNull(ASCIIHelper.batteryStatsResponse.get("GIFTED_BATTERY_VOLTAGE"))));
                        batteryStats.setCurrent(Integer.parseInt(Objects.requireNonNull(ASCIIHelper.batteryStatsResponse.get("GIFTED_BATTERY_CURRENT"))));
                        batteryStats.setPercentage(Integer.parseInt(Objects.requireNonNull(ASCIIHelper.batteryStatsResponse.get("GIFTED_BATTERY_PERCENTAGE"))));
                        batteryStats.setHealth(Integer.parseInt(Objects.requireNonNull(ASCIIHelper.batteryStatsResponse.get("GIFTED_BATTERY_STATE_OF_HEALTH"))));
                        batteryStats.setTemperature(Integer.parseInt(Objects.requireNonNull(ASCIIHelper.batteryStatsResponse.get("GIFTED_BATTERY_PACK_TEMPERATURE"))));
                        // Model number, manufacture date and battery ID are stored as the raw
                        // strings, without parsing.
                        batteryStats.setModelNumber(Objects.requireNonNull(ASCIIHelper.batteryStatsResponse.get("GIFTED_BATTERY_MODEL_NUMBER")));
                        batteryStats.setManufactureDate(Objects.requireNonNull(ASCIIHelper.batteryStatsResponse.get("GIFTED_BATTERY_MANUFACTURE_DATE")));
                        batteryStats.setFullChargeCapacity(Integer.parseInt(Objects.requireNonNull(ASCIIHelper.batteryStatsResponse.get("GIFTED_BATTERY_FULL_CHARGE_CAPACITY"))));
                        batteryStats.setCycleCount(Integer.parseInt(Objects.requireNonNull(ASCIIHelper.batteryStatsResponse.get("GIFTED_BATTERY_CYCLE_COUNT"))));
                        batteryStats.setSerialNumber(Integer.parseInt(Objects.requireNonNull(ASCIIHelper.batteryStatsResponse.get("GIFTED_BATTERY_SERIAL_NUMBER"))));
                        batteryStats.setTimeToFullCharge(Integer.parseInt(Objects.requireNonNull(ASCIIHelper.batteryStatsResponse.get("GIFTED_BATTERY_TIME_TO_FULL_CHARGE"))));
                        batteryStats.setCharging(Integer.parseInt(Objects.requireNonNull(ASCIIHelper.batteryStatsResponse.get("GIFTED_BATTERY_CHARGING_Y_N"))));
                        batteryStats.setRemainingCapacity(Integer.parseInt(Objects.requireNonNull(ASCIIHelper.batteryStatsResponse.get("GIFTED_BATTERY_REMAINING_CAPACITY"))));
                        batteryStats.setChargeStatus(Integer.parseInt(Objects.requireNonNull(ASCIIHelper.batteryStatsResponse.get("GIFTED_BATTERY_CHARGE_STATUS"))));
                        batteryStats.setDesignCapacity(Integer.parseInt(Objects.requireNonNull(ASCIIHelper.batteryStatsResponse.get("GIFTED_BATTERY_DESIGN_CAPACITY"))));
                        batteryStats.setBatteryId(Objects.requireNonNull(ASCIIHelper.batteryStatsResponse.get("GIFTED_BATTERY_ID")));
                        // Success is returned only after every setter has run. If an attribute is
                        // missing partway through, the setters before it have already written
                        // their values into batteryStats.
                        return results;
                    } catch (NullPointerException e) {
                        // Turns a missing attribute into RFID_API_UNKNOWN_ERROR, which is returned
                        // at the end of the method after the finally block unlocks.
                        results = RFIDResults.RFID_API_UNKNOWN_ERROR;
                    }
                }

            } catch (IOException e) {
                // An IOException from sending the command skips all parsing, so batteryStats is
                // left as it was.
                logError(RFIDResults.RFID_COMM_SEND_ERROR, "IO Error occurred in fetching Battery Stats");
                return RFIDResults.RFID_COMM_SEND_ERROR;
            } finally {
                unLockApi();
            }
            return results;
        } else {
            logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in Battery Stats");
            return RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
        }
    }

    /**
     * Antenna mode is not supported here, so antennaMode is never written.
     */
    @Override
    protected RFIDResults GetAntennaMode(int timeout, int[] antennaMode) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    /**
     * Each key index advances by 5, from a base of 4 plus offset. For example, keyIndex 2 with
     * offset 1 gives 2*5+4+1 = 15.
     */
    private int getKeymapval(int keyIndex, int offset) {
        return keyIndex * 5 + 4 + offset;
    }
}
