/*
 * Sends tag-access, logging, Bluetooth and Wi-Fi commands to a reader over a text command protocol
 * and turns each reply status into an RFIDResults value. Most methods follow the same pattern:
 * take the API lock and reset the recorded error, send an access filter first when one is given,
 * build a command object from the caller's parameters, send it, then read the reply status by
 * command name through GetStatus, and release the lock in a finally block. The Wi-Fi and WPA
 * queries share static holders in ASCIIHelper: each clears its holder before sending and copies
 * from it into the caller's collection only when GetStatus reports success. The two reader-log
 * methods do not take the lock. A failed send becomes RFID_COMM_SEND_ERROR, and a lock that cannot
 * be taken becomes RFID_API_LOCK_ACQUIRE_FAILURE.
 */
package com.zebra.rfid.api3;

import com.zebra.ASCII_SDK.ASCIIProcessor;
import com.zebra.ASCII_SDK.COMMAND_TYPE;
import com.zebra.ASCII_SDK.CONFIG_TYPE;
import com.zebra.ASCII_SDK.Command_BluetoothConfig;
import com.zebra.ASCII_SDK.Command_Log;
import com.zebra.ASCII_SDK.Command_WifiConfig;
import com.zebra.ASCII_SDK.Command_Wpaconfig;
import com.zebra.ASCII_SDK.Command_abort;
import com.zebra.ASCII_SDK.Command_authenticate;
import com.zebra.ASCII_SDK.Command_crypto;
import com.zebra.ASCII_SDK.Command_readbuffer;
import com.zebra.ASCII_SDK.Command_untraceable;
import com.zebra.ASCII_SDK.Param_UntraceableConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;

class ProtocolASCII extends ProtocolAbstract {

    /**
     * Log names accepted by SetReaderLog and GetReaderLog through Logstates.valueOf, so the
     * caller's string must match a constant exactly or valueOf throws IllegalArgumentException,
     * which neither method catches. SetReaderLog handles four of these names and GetReaderLog two.
     * DEBUGLOGGER_STATE and BUFFEREDLOGS_STATE are handled by neither and return
     * RFID_READER_FUNCTION_UNSUPPORTED.
     */
    private enum Logstates {

        REALTIMELOGGER_STATE, DEBUGLOGGER_STATE, BUFFEREDLOGS_STATE,NGEERRORLOGSTATE,NGEEVENTLOGSTATE,NGEPACKETLOGSTATE,INTERNALRAMLOGSTATE,INTERNALFLASHLOGSTATE,
    }
    @Override
    protected RFIDResults G2V2AuthenticateOperation(int antennaId, Gen2v2Params g2V2Params, AccessFilter accessFilter, TagData tagData, AntennaInfo antennaInfo) {
        ASCIIProcessor.LOGGER.log(Level.INFO, "G2V2AuthenticateOperation");
        if (lockApi()) {
            // Records success with an empty message up front, so a later read of the last error
            // does not show a failure from an earlier call.
            logError(RFIDResults.RFID_API_SUCCESS, "");
            try {
                RFIDResults results = RFIDResults.RFID_API_SUCCESS;
                logError(RFIDResults.RFID_API_SUCCESS, "");
                // The filter goes out before the tag command. If sending it does not succeed, the
                // command is skipped and the filter's result is returned as it is.
                if (accessFilter != null) {
                    results = sendAccessFilter(accessFilter);
                }
                if (results == RFIDResults.RFID_API_SUCCESS) {
                    Command_authenticate authenticate_command = new Command_authenticate();
                    authenticate_command.setMsgData(g2V2Params.m_authenticateParams.getMsgData());
                    authenticate_command.setMsgLen(g2V2Params.m_authenticateParams.getMsgLen());
                    authenticate_command.setcsi(g2V2Params.m_authenticateParams.getCS());
                    authenticate_command.setExcrespLen(g2V2Params.m_authenticateParams.getExcrespLen());
                    authenticate_command.setIncrespLen(g2V2Params.m_authenticateParams.getIncrespLen());
                    authenticate_command.setRespLength(g2V2Params.m_authenticateParams.getRespLen());
                    authenticate_command.setSentResp(g2V2Params.m_authenticateParams.getSentResp());
                    authenticate_command.setStoreResp(g2V2Params.m_authenticateParams.getStoreResp());

                    // Criteria index 1 ties the command to the filter just sent. With no filter
                    // the index keeps the command object's own default.
                    if (accessFilter != null) {
                        authenticate_command.setCriteriaIndex((short) 1);
                    }
                    sendCommand(authenticate_command);
                    // The status is read under the command name "authenticate". A reply under
                    // another name would not be matched.
                    results = GetStatus("authenticate", null);
                }
                ASCIIProcessor.LOGGER.log(Level.INFO, "G2V2AuthenticateOperation Result "+results);
                return results;

            } catch (IOException e) {
                ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Error occurred in sending authenticate command", e);
                logError(RFIDResults.RFID_COMM_SEND_ERROR, "IO Error occurred in sending authenticate command");
                if (e != null) {
                    ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
                }
                return RFIDResults.RFID_COMM_SEND_ERROR;
            } finally {
                unLockApi();
            }
        }
        // Reached only when lockApi returns false. In that case nothing is sent.
        logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in G2V2AuthenticateOperation");
        return RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
    }

    @Override
    protected RFIDResults G2V2ReadBufferOperation(int antennaId, Gen2v2Params g2V2Params, AccessFilter accessFilter, TagData tagData, AntennaInfo antennaInfo) {
        ASCIIProcessor.LOGGER.log(Level.INFO, "G2V2ReadBufferOperation");
        if (lockApi()) {
            logError(RFIDResults.RFID_API_SUCCESS, "");
            try {
                RFIDResults results = RFIDResults.RFID_API_SUCCESS;
                logError(RFIDResults.RFID_API_SUCCESS, "");
                if (accessFilter != null) {
                    results = sendAccessFilter(accessFilter);
                }
                if (results == RFIDResults.RFID_API_SUCCESS) {
                    Command_readbuffer access_command = new Command_readbuffer();
                    access_command.setPassword(g2V2Params.m_readBufferParams.getPassword());
                    access_command.setbitcount(g2V2Params.m_readBufferParams.getBitCount());
                    access_command.setwordptr(g2V2Params.m_readBufferParams.getWordPtr());
                    if (accessFilter != null) {
                        // Same criteria index as the other tag operations, set only when an access
                        // filter was sent just before.
                        access_command.setCriteriaIndex((short) 1);
                    }
                    sendCommand(access_command);
                    results = GetStatus("readbuffer", null);
                }
                ASCIIProcessor.LOGGER.log(Level.INFO, "G2V2ReadBufferOperation result : " + results);
                return results;
            } catch (IOException e) {
                ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Error occurred in sending readbuffer command", e);
                if (e != null) {
                    ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
                }
                return RFIDResults.RFID_COMM_SEND_ERROR;
            } finally {
                unLockApi();
            }
        }
        logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in G2V2ReadBufferOperation");
        return RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
    }

    @Override
    protected RFIDResults G2V2UntraceableOperation(int antennaId, Gen2v2Params g2V2Params, AccessFilter accessFilter, TagData tagData, AntennaInfo antennaInfo) {
        ASCIIProcessor.LOGGER.log(Level.INFO, "G2V2UntraceableOperation");
        if (lockApi()) {
            logError(RFIDResults.RFID_API_SUCCESS, "");
            try {
                RFIDResults results = RFIDResults.RFID_API_SUCCESS;
                logError(RFIDResults.RFID_API_SUCCESS, "");
                if (accessFilter != null) {
                    results = sendAccessFilter(accessFilter);
                }
                if (results == RFIDResults.RFID_API_SUCCESS) {
                    Param_UntraceableConfig untraceableparam = new Param_UntraceableConfig();
                    // getTid is compared with one value per check, so at most one of the three TID
                    // flags is set. A TID value outside these three leaves all of them false.
                    if (g2V2Params.m_untraceableParams.getTid() == UNTRACEABLE_TID.SHOW_TID){
                        untraceableparam.setshowtid(true);
                    }
                    if (g2V2Params.m_untraceableParams.getTid() == UNTRACEABLE_TID.HIDE_SOME_TID){
                        untraceableparam.sethidesometid(true);
                    }
                    if (g2V2Params.m_untraceableParams.getTid() == UNTRACEABLE_TID.HIDE_ALL_TID){
                        untraceableparam.sethidealltid(true);
                    }
                    // Range follows the same rule: TOGGLE_RANGE or REDUCE_RANGE sets one flag and
                    // any other value leaves both false. For example, HIDE_SOME_TID with
                    // REDUCE_RANGE sets only hidesometid and reducerange before the remaining
                    // fields are copied.
                    if (g2V2Params.m_untraceableParams.getRange() == UNTRACEABLE_RANGE.TOGGLE_RANGE){
                        untraceableparam.settogglerange(true);
                    }
                    if (g2V2Params.m_untraceableParams.getRange() == UNTRACEABLE_RANGE.REDUCE_RANGE){
                        untraceableparam.setreducerange(true);
                    }
                    untraceableparam.setassertu(g2V2Params.m_untraceableParams.getAssertu());
                    untraceableparam.setshowepc(g2V2Params.m_untraceableParams.getShowEpc());
                    untraceableparam.sethideepc(g2V2Params.m_untraceableParams.getHideEpc());
                    untraceableparam.setshowuser(g2V2Params.m_untraceableParams.getShowUser());
                    untraceableparam.sethideuser(g2V2Params.m_untraceableParams.getHideUser());
                    untraceableparam.setepcLen(g2V2Params.m_untraceableParams.getEpcLen());

                    Command_untraceable access_command = new Command_untraceable();
                    access_command.setPassword(g2V2Params.m_untraceableParams.getPassword());
                    // The configuration is attached through the public field rather than a setter.
                    // It must be fully filled in before sendCommand below serialises the command.
                    access_command.UntraceableConfig =untraceableparam;

                    if (accessFilter != null) {
                        access_command.setCriteriaIndex((short) 1);
                    }
                    sendCommand(access_command);
                    results = GetStatus("untraceable", null);
                }
                ASCIIProcessor.LOGGER.log(Level.INFO, "G2V2UntraceableOperation result : " + results);
                return results;
            } catch (IOException e) {
                ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Error occurred in sending untraceable command", e);
                if (e != null) {
                    ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
                }
                return RFIDResults.RFID_COMM_SEND_ERROR;
            } finally {
                unLockApi();
            }
        }
        logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in G2V2UntraceableOperation");
        return RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
    }

    @Override
    protected RFIDResults G2V2CryptoOperation(int antennaId, Gen2v2Params g2V2Params, AccessFilter accessFilter, TagData tagData, AntennaInfo antennaInfo) {
        ASCIIProcessor.LOGGER.log(Level.INFO, "G2V2CryptoOperation");
        if (lockApi()) {
            logError(RFIDResults.RFID_API_SUCCESS, "");
            try {
                RFIDResults results = RFIDResults.RFID_API_SUCCESS;
                logError(RFIDResults.RFID_API_SUCCESS, "");
                if (accessFilter != null) {
                    results = sendAccessFilter(accessFilter);
                }
                if (results == RFIDResults.RFID_API_SUCCESS) {
                    Command_crypto access_command = new Command_crypto();
                    access_command.setPassword(g2V2Params.m_cryptoParams.getPassword());
                    access_command.setbc(g2V2Params.m_cryptoParams.getBlockCount());
                    access_command.setChallenge(g2V2Params.m_cryptoParams.getChallenge());
                    access_command.setKeyId(g2V2Params.m_cryptoParams.getKeyId());
                    access_command.setProfile(g2V2Params.m_cryptoParams.getProfile());
                    access_command.setProtMode(g2V2Params.m_cryptoParams.getProtMode());
                    access_command.setOffset(g2V2Params.m_cryptoParams.getOffset());
                    access_command.setExcCustom(g2V2Params.m_cryptoParams.getExcCustom());
                    access_command.setIncCustom(g2V2Params.m_cryptoParams.getIncCustom());
                    if (accessFilter != null) {
                        access_command.setCriteriaIndex((short) 1);
                    }
                    sendCommand(access_command);
                    results = GetStatus("crypto", null);
                }
                ASCIIProcessor.LOGGER.log(Level.INFO, "G2V2CryptoOperation result : " + results);
                return results;
            } catch (IOException e) {
                ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Error occurred in sending crypto command", e);
                if (e != null) {
                    ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
                }
                return RFIDResults.RFID_COMM_SEND_ERROR;
            } finally {
                unLockApi();
            }
        }
        logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in G2V2CryptoOperation");
        return RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
    }

    @Override
    protected RFIDResults InitializeAccessSequence(int timeout) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    @Override
    protected RFIDResults StopAccessSequence(int timeout) {
        ASCIIProcessor.LOGGER.log(Level.INFO, "StopAccessSequence");
        if (lockApi()) {
            logError(RFIDResults.RFID_API_SUCCESS, "");
            try {
                // The local list is cleared before the send, so it is empty even when the abort
                // send throws.
                clearSequenceOpList();
                Command_abort stop_command = new Command_abort();
                sendCommand(stop_command);
                return GetStatus("abort", null);
            } catch (IOException e) {
                ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Error occurred in sending abort(stopaccess) command", e);
                if (e != null) {
                    ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
                }
                return RFIDResults.RFID_COMM_SEND_ERROR;
            } finally {
                unLockApi();
            }
        }
        logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in StopAccessSequence");
        return RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
    }

    @Override
    protected RFIDResults DeinitializeAccessSequence(int timeout) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    @Override
    protected RFIDResults GetLastAccessResult(int timeout, int[] status, int[] TagDataLength) {
        return RFIDResults.RFID_API_SUCCESS;
    }


    @Override
    public RFIDResults SetTraceLevel(int portNum, int traceLevel) {
        return RFIDResults.RFID_API_SUCCESS;
    }

    @Override
    public RFIDResults SetReaderLog(String log, boolean enable) {
        Logstates logstate = Logstates.valueOf(log);
        String custommSGCommand = null;
        RFIDResults results;
        try {
            Command_Log logcommand = new Command_Log();
            switch (logstate) {
                // Enabling sets a nonzero target and disabling sets target 0, while option and
                // choice stay fixed per log. For example, NGEEVENTLOGSTATE with enable true sends
                // option 3, choice 2, target 3; with enable false it sends target 0.
                case REALTIMELOGGER_STATE:
                    logcommand.setOption((short) 1);
                    logcommand.setChoice((short) 2);
                    logcommand.setTarget(enable?(short) 2 : (short) 0);
                    break;
                case NGEERRORLOGSTATE:
                    logcommand.setOption((short) 3);
                    logcommand.setChoice((short) 2);
                    logcommand.setTarget(enable?(short) 2 : (short) 0);
                    break;
                case NGEEVENTLOGSTATE:
                    logcommand.setOption((short) 3);
                    logcommand.setChoice((short) 2);
                    logcommand.setTarget(enable?(short) 3 : (short) 0);
                    break;
                case NGEPACKETLOGSTATE:
                    // packet logging is switched through a raw command instead of Command_Log
                    if (enable)
                    {
                        custommSGCommand = "tm .w RFID@123 .df 3\n";
                    }
                    else
                        custommSGCommand = "tm .w RFID@123 .df 1\n";
                    break;
                default:
                    // Returning from inside the switch skips the send entirely, so unsupported
                    // names never reach the reader.
                    return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
            }
            // A non-null raw string means the packet-log case ran. Every other handled case sends
            // the Command_Log object instead.
            if (custommSGCommand != null)
                sendCommand(custommSGCommand);
            else
                sendCommand(logcommand);
            // Both send paths read their status under the same name "Log".
            results = GetStatus("Log", null);
            ASCIIProcessor.LOGGER.log(Level.INFO, "GetReaderLog result : " + results);
            return results;
        } catch (IOException e) {
            ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Error occurred while trying to set reader log", e);
            if (e != null) {
                ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
            }
            return RFIDResults.RFID_COMM_SEND_ERROR;
        }
    }

    @Override
    public RFIDResults GetReaderLog(String log, boolean enable) {
        Logstates logstate = Logstates.valueOf(log);
        RFIDResults results;
        try {
            Command_Log logcommand = new Command_Log();
            switch (logstate) {
                // RAM and flash share option 2 and differ only in choice: 3 for RAM and 5 for
                // flash.
                case INTERNALRAMLOGSTATE:
                    logcommand.setOption((short) 2);
                    logcommand.setChoice((short) 3);
                    break;
                case INTERNALFLASHLOGSTATE:
                    logcommand.setOption((short) 2);
                    logcommand.setChoice((short) 5);

                    break;
                default:
                    return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
            }
            sendCommand(logcommand);
            results = GetStatus("Log", null);
            ASCIIProcessor.LOGGER.log(Level.INFO, "GetReaderLog result : " + results);
            return results;
        } catch (IOException e) {
            ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Error occurred in get reader log", e);
            if (e != null) {
                ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
            }
            return RFIDResults.RFID_COMM_SEND_ERROR;
        }
    }

    /**
     * Maps the requested mode to a server mode string, sends a Bluetooth configuration command and
     * returns the status under "btconfig". CDC mode becomes "spp_server" and HID mode becomes
     * "hid_server".
     */
    public RFIDResults SetBluetoothMode(com.zebra.ASCII_SDK.ENUM_BLUETOOTH_MODE enum_bluetooth_mode) {
        ASCIIProcessor.LOGGER.log(Level.INFO, "SetBluetoothMode");
        if (lockApi()) {
            try {
                Command_BluetoothConfig setbluetooth = new Command_BluetoothConfig();

                // There is no default branch, so any other constant sends the command with its
                // mode left unset. A null argument throws NullPointerException here, which the
                // IOException handler does not catch, although the finally still releases the
                // lock.
                switch (enum_bluetooth_mode){
                    case BLUETOOTH_CDCMODE:
                        setbluetooth.setmode("spp_server");
                        break;
                    case BLUETOOTH_HIDMODE:
                        setbluetooth.setmode("hid_server");
                        break;
                }
                sendCommand(setbluetooth);

                return GetStatus("btconfig", null);
            } catch (IOException e) {
                if (e != null) {
                    ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
                }
                logError(RFIDResults.RFID_COMM_SEND_ERROR, "IO Error occurred in setting the bluetooth mode ");
                return RFIDResults.RFID_COMM_SEND_ERROR;
            } finally {
                unLockApi();
            }
        }
        logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in SetBluetoothMode");
        return RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
    }

    @Override
    public RFIDResults getwifi_config(String profileFile) {
        if (lockApi()) {
            try {
                sendCommand(COMMAND_TYPE.COMMAND_WIFICONFIG, CONFIG_TYPE.CURRENT);
                RFIDResults results = GetStatus("wificonfig", null);
                // The field is read only on success. On failure nothing is read from the response
                // holder.
                if (results == RFIDResults.RFID_API_SUCCESS) {
                    String value = ASCIIHelper.wifiConfigResponse.NxpModuleStatus;
                }
                return results;
            } catch (IOException e) {
                logError(RFIDResults.RFID_COMM_SEND_ERROR, "IO Error occurred in fetching antennaconfiguration");
                return RFIDResults.RFID_COMM_SEND_ERROR;
            } finally {
                unLockApi();
            }
        }
        logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in SetBluetoothMode");
        return RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
    }

    @Override
    public RFIDResults wifi_power(boolean power) {
        ASCIIProcessor.LOGGER.log(Level.INFO, "wifi_power");
        if (lockApi()) {
            try {
                Command_WifiConfig setwifi = new Command_WifiConfig();
                if (power)
                    setwifi.setwifion();
                else
                    setwifi.setwifioff();
                sendCommand(setwifi);
                RFIDResults results ;
                results = GetStatus("wificonfig", null);

                return results;
            } catch (IOException e) {
                ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Error occurred in wifi_power", e);
                if (e != null) {
                    ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
                }
                return RFIDResults.RFID_COMM_SEND_ERROR;
            } finally {
                unLockApi();
            }
        }
        logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in wifi_power");
        return RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
    }



    @Override
    public RFIDResults WpaGetListBss(ENUM_WIFI_COMMAND_TYPE ENUM_WIFI_COMMAND_TYPE, ArrayList<WifiProfile> wifiProfiles) {
        if (lockApi()) {
            try {
                // The shared static list is emptied before sending, so entries from an earlier
                // call are not copied again.
                ASCIIHelper.wpaListProfileResponse.clear();
                Command_Wpaconfig listProfile = new Command_Wpaconfig();
                // With the variable obscuring the type name, this reaches the WIFI_lISTBSS
                // constant through the variable. A static member accessed that way still yields
                // the constant, so the command is always list-BSS.
                listProfile.set_wpaconfigCommand(ENUM_WIFI_COMMAND_TYPE.WIFI_lISTBSS);
                sendCommand(listProfile);
                // The status name is looked up with the caller's value rather than the constant.
                // If the map has no entry for that value, GetStatus receives null.
                RFIDResults results = GetStatus(listProfile.wifi_cmdmap.get(ENUM_WIFI_COMMAND_TYPE), null);
                if (results == RFIDResults.RFID_API_SUCCESS) {
                    // The results are appended, so anything already in the caller's list stays in
                    // front of them.
                    wifiProfiles.addAll(ASCIIHelper.wpaListProfileResponse);
                }
                return results;
            } catch (IOException e) {
                logError(RFIDResults.RFID_COMM_SEND_ERROR, "IO Error occurred in fetching WpaGetListBss");
                return RFIDResults.RFID_COMM_SEND_ERROR;
            } finally {
                unLockApi();
            }
        }
        logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in WpaGetListBss");
        return RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
    }


    @Override
    public RFIDResults WpaGetStatus(ENUM_WIFI_COMMAND_TYPE commandType, HashMap<String, String> wpaStatus) {
        if (lockApi()) {
            try {
                // Clearing the shared map first means only keys from this reply are copied.
                ASCIIHelper.wifistatusmap.clear();
                Command_Wpaconfig wpaconfig = new Command_Wpaconfig();
                wpaconfig.set_wpaconfigCommand(ENUM_WIFI_COMMAND_TYPE.WIFI_GETSTATUS);
                sendCommand(wpaconfig);
                RFIDResults results = GetStatus(wpaconfig.wifi_cmdmap.get(commandType), null);
                if (results == RFIDResults.RFID_API_SUCCESS) {
                    // putAll overwrites keys the caller's map already has and keeps its other
                    // keys.
                    wpaStatus.putAll(ASCIIHelper.wifistatusmap);
                }
                return results;

            } catch (IOException e) {
                logError(RFIDResults.RFID_COMM_SEND_ERROR, "IO Error occurred in fetching WpaGetStatus");
                return RFIDResults.RFID_COMM_SEND_ERROR;
            } finally {
                unLockApi();
            }
        }
        logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in WpaGetStatus");
        return RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
    }

    @Override
    public RFIDResults WpaGetCertificates(ENUM_WIFI_COMMAND_TYPE commandType, ArrayList<String> wpaCertificates)  {
        if (lockApi()) {
            try {
                // Cleared before the send, so certificates from an earlier call are not appended
                // again.
                ASCIIHelper.wpaCertificates.clear();
                Command_Wpaconfig wpaconfig = new Command_Wpaconfig();
                wpaconfig.set_wpaconfigCommand(ENUM_WIFI_COMMAND_TYPE.WIFI_GET_CERTIFICATES);
                sendCommand(wpaconfig);
                RFIDResults results = GetStatus("upload", null);
                if (results == RFIDResults.RFID_API_SUCCESS) {
                    wpaCertificates.addAll(ASCIIHelper.wpaCertificates);
                }
                return results;
            } catch (IOException e) {
                logError(RFIDResults.RFID_COMM_SEND_ERROR, "IO Error occurred in fetching WpaGetCertificates");
                return RFIDResults.RFID_COMM_SEND_ERROR;
            } finally {
                unLockApi();
            }
        }
        logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in WpaGetCertificates");
        return RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
    }

}
