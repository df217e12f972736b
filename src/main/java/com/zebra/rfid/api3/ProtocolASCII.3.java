/*
 * Turns reader configuration requests into ASCII protocol commands and converts the replies into
 * API result codes and caller-supplied objects. Most methods follow the same pattern. They take
 * the API lock with lockApi, clear the last error by logging success, build a command object and
 * send it with sendCommand, wait for the reply with GetStatus keyed by the command name, and
 * release the lock in a finally block. Reply data is read either from a command object handed to
 * GetStatus or from fields of the shared AsciiHelper, so those fields are only read while the lock
 * is held. A failed send maps to RFID_COMM_SEND_ERROR, and a refused lock maps to
 * RFID_API_LOCK_ACQUIRE_FAILURE.
 */
package com.zebra.rfid.api3;

import com.zebra.ASCII_SDK.ASCIIProcessor;
import com.zebra.ASCII_SDK.COMMAND_TYPE;
import com.zebra.ASCII_SDK.CONFIG_TYPE;
import com.zebra.ASCII_SDK.Command_ChangeConfig;
import com.zebra.ASCII_SDK.Command_GetAttrInfo;
import com.zebra.ASCII_SDK.Command_GetRegion;
import com.zebra.ASCII_SDK.Command_GetVersion;
import com.zebra.ASCII_SDK.Command_SetAntennaConfiguration;
import com.zebra.ASCII_SDK.Command_SetAttr;
import com.zebra.ASCII_SDK.Command_SetDynamicPower;
import com.zebra.ASCII_SDK.Command_SetRegulatory;
import com.zebra.ASCII_SDK.Command_SetSelectRecords;
import com.zebra.ASCII_SDK.ENUM_CHANGE_CONFIG_MODE;
import com.zebra.ASCII_SDK.Param_SelectRecord;
import com.zebra.ASCII_SDK.Response_AttributeInfo;
import com.zebra.ASCII_SDK.Response_RegulatoryConfig;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

class ProtocolASCII extends ProtocolAbstract {

    /**
     * Holds the parsed data of the latest reply: version entries, attribute info and region info.
     * Methods read these fields right after a successful GetStatus, so the values belong to the
     * command just sent.
     */
    private ASCIIHelper AsciiHelper;

    /**
     * Only ENABLE and DISABLE set a mode on the command. The reader's status for "setdynamicpower"
     * becomes the result, and nothing else is read back. A send failure here returns
     * RFID_COMM_SEND_ERROR without logging it.
     */
    @Override
    public RFIDResults SetDPOState(int connId,DYNAMIC_POWER_OPTIMIZATION dpo_state) {
        RFIDResults rfidStatus;
        if (lockApi()) {
            logError(RFIDResults.RFID_API_SUCCESS, "");
            try {
                Command_SetDynamicPower command = new Command_SetDynamicPower();
                if (dpo_state.equals(DYNAMIC_POWER_OPTIMIZATION.ENABLE)) {
                    command.setEnable();
                } else if (dpo_state.equals(DYNAMIC_POWER_OPTIMIZATION.DISABLE)) {
                    command.setDisable();
                }
                sendCommand(command);
                // Passing null asks GetStatus for the status only, with no reply fields copied
                // into a command object.
                rfidStatus = GetStatus("setdynamicpower", null);
                return rfidStatus;
            } catch (IOException ioEx) {
                return RFIDResults.RFID_COMM_SEND_ERROR;
            } finally {
                unLockApi();
            }
        }
        logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in SetDPOState");
        return RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
    }

    /**
     * Writes the current dynamic power state into dpo_state[0], so the caller must pass an array
     * of at least one element.
     */
    @Override
    public RFIDResults GetDPOState(int connId,DYNAMIC_POWER_OPTIMIZATION []dpo_state) {
        RFIDResults rfidStatus;
        if (lockApi()) {
            logError(RFIDResults.RFID_API_SUCCESS, "");
            try {
                // Sends the query form of the dynamic power command for the CURRENT configuration,
                // rather than a set command built from an object.
                sendCommand(COMMAND_TYPE.COMMAND_SETDYNAMICPOWER, CONFIG_TYPE.CURRENT);
                Command_SetDynamicPower command = new Command_SetDynamicPower();
                // This fresh command object is filled from the reply by GetStatus, which is why it
                // is passed instead of null.
                rfidStatus = GetStatus("setdynamicpower", command);
                if (rfidStatus == RFIDResults.RFID_API_SUCCESS) {
                    // Status 1 maps to ENABLE and 0 maps to DISABLE. Any other value, or a failed
                    // status, leaves dpo_state[0] as the caller set it.
                    if (command.getStatus() == 1)
                        dpo_state[0] = DYNAMIC_POWER_OPTIMIZATION.ENABLE;
                    else if (command.getStatus() == 0)
                        dpo_state[0] = DYNAMIC_POWER_OPTIMIZATION.DISABLE;
                }
                return rfidStatus;
            } catch (IOException ioEx) {
                logError(RFIDResults.RFID_COMM_SEND_ERROR, "IO Error occurred in fetching dynamic power settings");
                return RFIDResults.RFID_COMM_SEND_ERROR;
            } finally {
                unLockApi();
            }
        }
        logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in GetDPOState");
        return RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
    }

    /**
     * Merges the reader's version entries into the caller's map. Keys the reply carries are
     * replaced, and other keys already in the map are kept.
     */
    @Override
    public RFIDResults GetDeviceVersionInfo(int connId,HashMap<String, String> deviceVersionInfo) {
        RFIDResults infoStatus;
        if (lockApi()) {
            logError(RFIDResults.RFID_API_SUCCESS, "");
            try {
                Command_GetVersion command = new Command_GetVersion();
                // Cleared before sending so that entries from an earlier GetVersion reply cannot
                // show up in this result.
                AsciiHelper.deviceVersionResponse.clear();
                sendCommand(command);
                infoStatus = GetStatus("GetVersion", null);
                if (infoStatus == RFIDResults.RFID_API_SUCCESS) {
                    HashMap<String, String> deviceVersionResponse = AsciiHelper.deviceVersionResponse;
                    // The TreeMap copy orders the entries by key, so they are put into the
                    // caller's map in ascending key order.
                    TreeMap tm = new TreeMap(deviceVersionResponse);
                    Iterator it = tm.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<String, String> pairs = (Map.Entry<String, String>) it.next();
                        if (deviceVersionInfo.containsKey(pairs.getKey())) {
                            deviceVersionInfo.remove(pairs.getKey());
                        }
                        deviceVersionInfo.put(pairs.getKey(), pairs.getValue());
                    }
                }
                return infoStatus;
            } catch (IOException ioEx) {
                logError(RFIDResults.RFID_COMM_SEND_ERROR, "IO Error occurred in sending getVersion command");
                return RFIDResults.RFID_COMM_SEND_ERROR;
            } finally {
                unLockApi();
            }
        }
        logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in GetDeviceVersionInfo");
        return RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
    }

    /**
     * Needs no lock and no reader traffic; it reports the SDK version constant.
     */
    @Override
    public RFIDResults GetDllVersionInfo(VERSION_INFO dllVersionInfo)
    {
        dllVersionInfo.dllVersion = SdkVersion.sdk_version;
        return RFIDResults.RFID_API_SUCCESS;
    }

    /**
     * Copies six fields of AsciiHelper.attrInfo into attInfo, and only on success. On failure
     * attInfo keeps whatever it held before.
     */
    @Override
    public RFIDResults GetAttribute(int connId,int attNum , AttributeInfo attInfo){
        RFIDResults rfidStatus;
        if(lockApi()) {
            logError(RFIDResults.RFID_API_SUCCESS, "");
            try {
                Command_GetAttrInfo command = new Command_GetAttrInfo();
                command.setattnum(attNum);
                sendCommand(command);
                rfidStatus = GetStatus("GetAttrInfo", null);
                if(rfidStatus == RFIDResults.RFID_API_SUCCESS)
                {
                    Response_AttributeInfo response_attributeInfo = AsciiHelper.attrInfo;
                    attInfo.setAttNum(response_attributeInfo.AttNum);
                    attInfo.setLength(response_attributeInfo.Length);
                    attInfo.setOffset(response_attributeInfo.Offset);
                    attInfo.setPropertyVal(response_attributeInfo.propertyVal);
                    attInfo.setType(response_attributeInfo.Type);
                    attInfo.setValue(response_attributeInfo.Value);
                }
                return rfidStatus;
            }
            catch (IOException ioEx){
                logError(RFIDResults.RFID_COMM_SEND_ERROR, "IO Error occurred in sending getAttrInfo command");
                return RFIDResults.RFID_COMM_SEND_ERROR;
            }
            finally {
                unLockApi();
            }
        }
        logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in GetAttribute");
        return RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
    }

    /**
     * Forwards the four fields of setattribute as one SetAttr command and returns the reader's
     * status for it.
     */
    @Override
    public RFIDResults SetAttribute(int connId,SetAttribute setattribute){
        RFIDResults rfidStatus;
        if(lockApi()) {
            logError(RFIDResults.RFID_API_SUCCESS, "");
            try {
                Command_SetAttr command = new Command_SetAttr();
                command.setattnum(setattribute.getAttnum());
                command.setattvalue(setattribute.getAttvalue());
                command.setatttype(setattribute.getAtttype());
                command.setoffset(setattribute.getOffset());
                sendCommand(command);
                rfidStatus = GetStatus("SetAttr", null);
                return rfidStatus;
            }
            catch (IOException ioEX){
                logError(RFIDResults.RFID_COMM_SEND_ERROR, "IO Error occurred in sending setAttrInfo command");
                return RFIDResults.RFID_COMM_SEND_ERROR;
            }
            finally {
                unLockApi();
            }
        }
        logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in SetAttribute");
        return RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
    }

    /**
     * Only SAVE_CONFIG and FACTORY_RESET set a mode on the ChangeConfig command. The status comes
     * from the reader's ChangeConfig reply.
     */
    @Override
    public RFIDResults SaveConfig(int connId,CONFIG_MODE mode){
        RFIDResults rfidStatus;
        if(lockApi()) {
            logError(RFIDResults.RFID_API_SUCCESS, "");
            try {
                Command_ChangeConfig command = new Command_ChangeConfig();
                switch (mode) {
                    case SAVE_CONFIG:
                        command.setMode(ENUM_CHANGE_CONFIG_MODE.SAVE_CONFIG);
                        break;
                    case FACTORY_RESET:
                        command.setMode(ENUM_CHANGE_CONFIG_MODE.RESTORE_FACTORY_DEFAULTS);
                        break;
                }
                sendCommand(command);
                rfidStatus = GetStatus("ChangeConfig", null);
                return rfidStatus;
            }
            catch (IOException ioEx){
                logError(RFIDResults.RFID_COMM_SEND_ERROR, "IO Error occurred in sending changeConfig command");
                return RFIDResults.RFID_COMM_SEND_ERROR;
            }
            finally {
                unLockApi();
            }
        }
        logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in SaveConfig");
        return RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
    }

    /**
     * Unlike SaveConfig, this does not call GetStatus. It reports success as soon as the command
     * is sent, without the reader's own status.
     */
    @Override
    public RFIDResults ResetConfigToFactoryDefaults(int connId){
        if(lockApi()) {
            logError(RFIDResults.RFID_API_SUCCESS, "");
            try {
                Command_ChangeConfig command = new Command_ChangeConfig();
                command.setMode(ENUM_CHANGE_CONFIG_MODE.RESTORE_FACTORY_DEFAULTS);
                sendCommand(command);
                return RFIDResults.RFID_API_SUCCESS;
            }
            catch (IOException ioEx){
                logError(RFIDResults.RFID_COMM_SEND_ERROR, "IO Error occurred in sending changeConfig RESTORE_FACTORY_DEFAULTS command");
                return RFIDResults.RFID_COMM_SEND_ERROR;
            }
            finally {
                unLockApi();
            }
        }
        logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in ResetConfigToFactoryDefaults");
        return RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
    }

    /**
     * Sends a batch of commands and then reads one status per command sent, in the same order they
     * were sent. Every GetStatus call has a matching earlier send. The dynamic power, start
     * trigger and stop trigger commands are sent on every call, while the other sections are sent
     * only when their argument is non-null or true. The result is the first failing status. For
     * example, if antenna config succeeds, SetQueryParams fails with X and SetStopTrigger later
     * fails with Y, curResult keeps X and X is returned.
     */
    @Override
    public RFIDResults SetDefaultConfigurations(int connId, Antennas.AntennaRfConfig antennaRfConfig, Antennas.SingulationControl singulationControl, TagStorageSettings tagStorageSettings, boolean resetSelectRecords, boolean ResetDPOSetting, SetAttribute[] setAttributes) {
        RFIDResults rfidResult = RFIDResults.RFID_API_SUCCESS;
        RFIDResults curResult = RFIDResults.RFID_API_SUCCESS;
        StringBuilder commandBuilder;
        if(lockApi()) {
            try {
                Command_SetAntennaConfiguration antennaConfigurationCommand = new Command_SetAntennaConfiguration();
                if(antennaRfConfig != null) {
                    // The configured transmit power index is converted by
                    // GetAntennaConfigurationPowerIndex before it goes into the command.
                    short powerIndex = GetAntennaConfigurationPowerIndex(antennaRfConfig.getTransmitPowerIndex());
                    antennaConfigurationCommand.setPower(powerIndex);
                    antennaConfigurationCommand.setTari((int) antennaRfConfig.getTari());
                    antennaConfigurationCommand.setLinkProfileIndex((short) antennaRfConfig.getrfModeTableIndex());
                }

                Command_SetSelectRecords command_setSelectRecords = new Command_SetSelectRecords();
                // A one-element array whose single slot stays null; this is what gets sent when
                // resetSelectRecords is true.
                command_setSelectRecords.SelectRecord = new Param_SelectRecord[1];

                Command_SetDynamicPower command_setDynamicPower = new Command_SetDynamicPower();
                // The DPO command is sent on every call. The flag only chooses between enable
                // (true) and disable (false).
                if (ResetDPOSetting) {
                    command_setDynamicPower.setEnable();
                } else {
                    command_setDynamicPower.setDisable();
                }

                // Both triggers are set to the immediate type, and their commands are sent on
                // every call.
                StartTrigger startTrigger = new StartTrigger();
                startTrigger.setTriggerType(START_TRIGGER_TYPE.START_TRIGGER_TYPE_IMMEDIATE);
                StopTrigger stopTrigger = new StopTrigger();
                stopTrigger.setTriggerType(STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_IMMEDIATE);

                // Collects the text form of each command sent, appended in send order through
                // ASCIIProcessor.getCommandString.
                commandBuilder = new StringBuilder();
                if(antennaRfConfig != null) {
                    sendCommand(antennaConfigurationCommand);
                    commandBuilder.append(ASCIIProcessor.getCommandString(antennaConfigurationCommand));
                }
                if (singulationControl != null) {
                    // GetCommandSingulationControl is called twice. One result is sent and the
                    // second is only rendered to text; the same holds for the tag storage and
                    // trigger commands below.
                    sendCommand(GetCommandSingulationControl(singulationControl));
                    commandBuilder.append(ASCIIProcessor.getCommandString(GetCommandSingulationControl(singulationControl)));
                }
                if (tagStorageSettings != null) {
                    sendCommand(GetCommandTagStorageSettings(tagStorageSettings));
                    commandBuilder.append(ASCIIProcessor.getCommandString(GetCommandTagStorageSettings(tagStorageSettings)));
                }
                if (resetSelectRecords) {
                    sendCommand(command_setSelectRecords);
                    commandBuilder.append(ASCIIProcessor.getCommandString(command_setSelectRecords));
                }

                sendCommand(command_setDynamicPower);
                commandBuilder.append(ASCIIProcessor.getCommandString(command_setDynamicPower));

                sendCommand(GetCommandStartTrigger(startTrigger));
                commandBuilder.append(ASCIIProcessor.getCommandString(GetCommandStartTrigger(startTrigger)));

                sendCommand(GetCommandStopTrigger(stopTrigger));
                commandBuilder.append(ASCIIProcessor.getCommandString(GetCommandStopTrigger(stopTrigger)));

                // Sends one SetAttr per element. A null array sends none and an empty array also
                // sends none, so the status loop further down reads the same count.
                if (setAttributes != null) {
                    for (SetAttribute attribute : setAttributes) {
                        Command_SetAttr attr = new Command_SetAttr();
                        attr.setattnum(attribute.getAttnum());
                        attr.setattvalue(attribute.getAttvalue());
                        attr.setatttype(attribute.getAtttype());
                        attr.setoffset(attribute.getOffset());
                        sendCommand(attr);
                        commandBuilder.append(ASCIIProcessor.getCommandString(attr));
                    }
                }

                // Statuses are read back in send order. If a reply were read out of order, a
                // status could be credited to the wrong command.
                if(antennaRfConfig != null) {
                    rfidResult = GetStatus("SetAntennaConfiguration", null);
                }
                // When a section was skipped, rfidResult still holds the previous status, which
                // curResult already reflects, so this check changes nothing in that case.
                if (rfidResult != RFIDResults.RFID_API_SUCCESS && curResult == RFIDResults.RFID_API_SUCCESS) {
                    curResult = rfidResult;
                }

                if (singulationControl != null) {
                    rfidResult = GetStatus("SetQueryParams", null);
                }
                if (rfidResult != RFIDResults.RFID_API_SUCCESS && curResult == RFIDResults.RFID_API_SUCCESS) {
                    curResult = rfidResult;
                }

                if (tagStorageSettings != null) {
                    rfidResult = GetStatus("SetReportConfig", null);
                }
                if (rfidResult != RFIDResults.RFID_API_SUCCESS && curResult == RFIDResults.RFID_API_SUCCESS) {
                    curResult = rfidResult;
                }

                if (resetSelectRecords) {
                    rfidResult = GetStatus("SetSelectRecords", null);
                }
                if (rfidResult != RFIDResults.RFID_API_SUCCESS && curResult == RFIDResults.RFID_API_SUCCESS) {
                    curResult = rfidResult;
                }

                // These three reads are unconditional because their commands were sent
                // unconditionally above.
                rfidResult = GetStatus("setdynamicpower", null);
                if (rfidResult != RFIDResults.RFID_API_SUCCESS && curResult == RFIDResults.RFID_API_SUCCESS) {
                    curResult = rfidResult;
                }
                rfidResult = GetStatus("SetStartTrigger", null);
                if (rfidResult != RFIDResults.RFID_API_SUCCESS && curResult == RFIDResults.RFID_API_SUCCESS) {
                    curResult = rfidResult;
                }
                rfidResult = GetStatus("SetStopTrigger", null);
                if (rfidResult != RFIDResults.RFID_API_SUCCESS && curResult == RFIDResults.RFID_API_SUCCESS) {
                    curResult = rfidResult;
                }
                if (setAttributes != null) {
                    // One SetAttr status is read per attribute sent. The loop variable itself is
                    // not used, only the count.
                    for (SetAttribute setAttribute : setAttributes) {
                        rfidResult = GetStatus("SetAttr", null);
                        if (rfidResult != RFIDResults.RFID_API_SUCCESS && curResult == RFIDResults.RFID_API_SUCCESS) {
                            curResult = rfidResult;
                        }
                    }
                }
                rfidResult = curResult;
            }catch (IOException ioEx){
                unLockApi();
                return RFIDResults.RFID_COMM_SEND_ERROR;
            }catch (RuntimeException rtEx){
                unLockApi();
                throw rtEx;
            }
        }
        else{
            return RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
        }
        // Normal exit path; this and the two catch blocks each release the lock exactly once.
        unLockApi();
        return rfidResult;
    }

    /**
     * Queries the current regulatory settings. GetStatus fills the command object from the reply,
     * and it is then copied into regulatoryConfig.
     */
    @Override
    public RFIDResults GetRegulatoryConfig(int connId, RegulatoryConfig regulatoryConfig)
    {
        RFIDResults rfidStatus;
        if (lockApi()) {
            logError(RFIDResults.RFID_API_SUCCESS, "");
            try {
                sendCommand(COMMAND_TYPE.COMMAND_SETREGULATORY, CONFIG_TYPE.CURRENT);
                Command_SetRegulatory command = new Command_SetRegulatory();
                rfidStatus = GetStatus("SetRegulatory", command);
                if (rfidStatus == RFIDResults.RFID_API_SUCCESS) {
                    regulatoryConfig.setRegion(command.getregion());
                    // For region "NA" (case-insensitive) only the region is copied, and the
                    // hopping flag and channels are left unchanged.
                    if(!command.getregion().equalsIgnoreCase("NA")) {
                        regulatoryConfig.setIsHoppingOn(command.gethoppingon());
                        // The channel text is trimmed and split on single spaces, e.g. " 1 2 3 "
                        // gives ["1","2","3"]. Two spaces in a row would produce an empty entry.
                        regulatoryConfig.setEnabledChannels(command.getenabledchannels().trim().split(" "));
                    }
                }
                return rfidStatus;
            } catch (IOException ioEx) {
                logError(RFIDResults.RFID_COMM_SEND_ERROR, "IO Error occurred in fetching regulatory settings");
                return RFIDResults.RFID_COMM_SEND_ERROR;
            } finally {
                unLockApi();
            }
        }
        logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in GetRegulatoryConfig");
        return RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
    }

    /**
     * Sends GetRegion for the requested region first, to learn from
     * AsciiHelper.regulatoryConfigResponse whether hopping is configurable there. SetRegulatory is
     * sent only if that query succeeds; otherwise the GetRegion status is returned.
     */
    @Override
    public RFIDResults SetRegulatoryConfig(int connId,RegulatoryConfig regulatoryConfig)
    {
        Command_SetRegulatory command;
        RFIDResults rfidStatus;
        if (lockApi()) {
            logError(RFIDResults.RFID_API_SUCCESS, "");
            try {
                command = new Command_SetRegulatory();
                command.setregion(regulatoryConfig.getRegion());
                Command_GetRegion command_getRegion = new Command_GetRegion();
                command_getRegion.setregion(regulatoryConfig.getRegion());
                sendCommand(command_getRegion);
                rfidStatus = GetStatus("GetRegion", null);
                if(rfidStatus == RFIDResults.RFID_API_SUCCESS) {
                    // Hopping flags and enabled channels are added only for regions that allow
                    // hopping. Otherwise SetRegulatory carries the region alone.
                    if(AsciiHelper.regulatoryConfigResponse.HoppingConfigurable) {
                        if (regulatoryConfig.isHoppingon()) {
                            // On and off are set as a complementary pair so that exactly one of
                            // them is true in the command.
                            command.sethoppingon(true);
                            command.sethoppingoff(false);
                        } else {
                            command.sethoppingon(false);
                            command.sethoppingoff(true);
                        }
                        String enabledChannels = "";
                        // Joins the channels with spaces and then turns them into a comma list,
                        // e.g. {1, 5, 9} gives "1 5 9 " then "1,5,9". An empty array yields "".
                        for (int i = 0; i < regulatoryConfig.getEnabledchannels().length; i++) {
                            enabledChannels += String.valueOf(regulatoryConfig.getEnabledchannels()[i]) + " ";
                        }
                        command.setenabledchannels(enabledChannels.trim().replaceAll(" ", ","));
                    }
                    sendCommand(command);
                    // The reply to SetRegulatory replaces the GetRegion status as the returned
                    // result.
                    rfidStatus = GetStatus("SetRegulatory", null);
                }
                return rfidStatus;
            } catch (IOException ioEx) {
                logError(RFIDResults.RFID_COMM_SEND_ERROR, "IO Error occurred in sending commands");
                return RFIDResults.RFID_COMM_SEND_ERROR;
            } finally {
                unLockApi();
            }
        }
        logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in SetRegulatoryConfig");
        return RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
    }

    /**
     * Asks the reader about the region named in regionInfo.m_sRegionCode and fills in its hopping
     * flag and supported channel list on success.
     */
    @Override
    public RFIDResults GetRegionInfo(int connId,RegionInfo regionInfo) {

        // This initial value is always replaced before use. Lock failure and send failure each
        // return their own code.
        RFIDResults rfidStatus = RFIDResults.RFID_API_SUCCESS;
        if (lockApi()) {
            logError(RFIDResults.RFID_API_SUCCESS, "");
            try {
                Command_GetRegion command = new Command_GetRegion();
                command.setregion(regionInfo.m_sRegionCode);
                sendCommand(command);
                rfidStatus = GetStatus("GetRegion", null);
                if (rfidStatus == RFIDResults.RFID_API_SUCCESS) {
                    Response_RegulatoryConfig response_regulatoryConfig = AsciiHelper.regulatoryConfigResponse;
                    regionInfo.m_bHoppingConfigurable = response_regulatoryConfig.HoppingConfigurable;
                    // Supported channels arrive as one space-separated string; trimming first
                    // keeps leading or trailing spaces from producing empty entries at the ends.
                    regionInfo.m_SupportedChannels = response_regulatoryConfig.SupportedChannels.trim().split(" ");
                }
                return rfidStatus;
            } catch (IOException ioEx) {
                logError(RFIDResults.RFID_COMM_SEND_ERROR, "IO Error occurred in sending GetRegion command");
                return RFIDResults.RFID_COMM_SEND_ERROR;
            } finally {
                unLockApi();
            }
        }
        logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in GetRegionInfo");
        return RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
    }

}
