/*
 * Maps reader API calls onto a radio parameter interface and caches values read from the radio in
 * a shared global data table. The GPIO getters both go through GetPortState, which reads one GPIO
 * register and leaves its result in a field that the caller reads right after the call.
 * LoadRegionConfig reads a packed region word through GetUserNVM, looks up a JSON regulatory
 * record, writes the allowed channels into consecutive channel slots, clears the rest through
 * DisableChannels and then writes channel on/off timing. Firmware update, reset and factory reset
 * drive the radio through NGEApi and then re-run device detach and attach on mReaders.
 */
package com.zebra.rfid.api3;

import android.content.Context;
import android.util.Log;
import com.zebra.rfid.api3.common.Channel;
import com.zebra.rfid.api3.common.GpioDir;
import com.zebra.rfid.api3.common.GpioReadWrite;
import com.zebra.rfid.api3.common.UserNVM;
import com.zebra.rfid.api3.common.regOnOff;
import com.zebra.rfid.api3.eventHandling.EventListener;
import java.util.logging.Level;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is an adapter class to map API3 functions to the respective NGE API and implementation.
 * Values read from the radio are kept in the global data table (rfidGlobalData).
 */

public class NGEAdapter implements EventListener {
    public static final IRFIDLogger LOGGER = IRFIDLogger.getLogger(NGEAdapter.class.getSimpleName());
    /**
     * Radio parameter interface; every hardware read and write in this class goes through it.
     */
    private NGEApi ngeApi = null;
    /**
     * Receives the detach/attach notifications that Reset and RFID_ResetConfigToFactoryDefaults
     * use to make the reader be set up again.
     */
    private IReaders mReaders;
    /**
     * Shared cache for capabilities, GPI list, user NVM values, region info and firmware update
     * progress, which the getters read instead of querying the radio.
     */
    public RfidGlobalData rfidGlobalData = null;
    /**
     * In the shown code it is only checked for null so that UpdateSoftware can log its state.
     */
    Context contextGlobal;
    /**
     * Output slot written by GetPortState; RFID_GetGPOState and RFID_GetGPIState read it right
     * after their call, so nothing else may call GetPortState in between.
     */
    GPI_PORT_STATE ngeAdapter_getPortState_state;

    /**
     * Starts the firmware update thread
     * @param ui the update info holding the host name
     * @return RFID_API_SUCCESS
     */
    public RFIDResults UpdateSoftware(SoftwareUpdateInfo ui) {
        // Progress is set to 0 with empty info so that GetUpdateStatus reports
        // RFID_OPERATION_IN_PROGRESS until the update thread writes newer values.
        rfidGlobalData.FirmwareUpdateStatus.m_nPercentage = 0;
        rfidGlobalData.FirmwareUpdateStatus.m_sUpdateInfo = "";
        LOGGER.log(Level.INFO, "ngeAdapter software update ");
        if (contextGlobal == null)
            LOGGER.log(Level.WARNING, "context global is null");
        else LOGGER.log(Level.INFO, "context global is NOT null");
        RFIDResults rResults = RFIDResults.RFID_API_SUCCESS;
        LOGGER.log(Level.INFO, "ngeAdapter software update begin");
        // The result is fixed at success before the thread starts, so errors during the update
        // show up only through GetUpdateStatus.
        ngeApi.StartFirmwareUpdateThread(ui.getHostName());
        Log.d("ngeAdapter", "StartFirmwareUpdateThread");
        return rResults;
    }

    /**
     * Gets the update status
     * @param oUpdateStatus the update status object to be returned, also to be passed as an instance to be updated
     * @return RFIDResults
     */
    public RFIDResults GetUpdateStatus(UpdateStatus oUpdateStatus) {

        // The caller's object is filled from the global table, so it also serves as an output.
        oUpdateStatus.m_nPercentage = rfidGlobalData.FirmwareUpdateStatus.m_nPercentage;
        oUpdateStatus.m_sUpdateInfo = rfidGlobalData.FirmwareUpdateStatus.m_sUpdateInfo;
        int nPercentage = oUpdateStatus.getPercentage();

        // Any value under 100 means the update is still running, whatever the info text says.
        if (nPercentage < 100) {
            return RFIDResults.RFID_OPERATION_IN_PROGRESS;
        }
        // At 100 percent the info text decides the outcome: for example 100 with "Error: timeout"
        // gives RFID_FIRMWARE_UPDATE_FAILED, while 100 with "Done" gives success.
        if (oUpdateStatus.getUpdateInfo().contains("Error:")) {
            return RFIDResults.RFID_FIRMWARE_UPDATE_FAILED;
        }
        return RFIDResults.RFID_API_SUCCESS;
    }

    /**
     * Valid GPO numbers run from 1 to the reported GPO count; GPO n is read as GPIO port n + 2, so
     * GPO 1 is port 3, which is bit 2 of the register.
     */
    protected RFIDResults RFID_GetGPOState(int gpoNumber, boolean[] pGPOState)
    {
        RFIDResults rResult = RFIDResults.RFID_API_SUCCESS;
        int numberOfGPO = -1;

        numberOfGPO = rfidGlobalData.readerCapabilities.getNumGPOPorts();
        if (gpoNumber <= 0 || gpoNumber > numberOfGPO)
            rResult = RFIDResults.RFID_API_PARAM_OUT_OF_RANGE;

        if (rResult == RFIDResults.RFID_API_SUCCESS) {
            // UNKNOWN is passed as the fallback, so if the register read fails the stored state
            // stays UNKNOWN and pGPOState[0] becomes false, even though the PARAM_ERROR result is
            // also returned.
            rResult = GetPortState(gpoNumber + 2, GPI_PORT_STATE.GPI_PORT_STATE_UNKNOWN);

            if (this.ngeAdapter_getPortState_state ==  GPI_PORT_STATE.GPI_PORT_STATE_HIGH) {
                pGPOState[0] = true;
            } else {
                pGPOState[0] = false;
            }

        }
        return rResult;
    }

    /**
     * Get the GPI state
     */
    protected RFIDResults RFID_GetGPIState(int gpiNumber, boolean[] pGPIState, GPI_PORT_STATE[] portState)
    {
        // If the global GPI list is null or empty the method returns success and leaves both
        // output arrays untouched.
        RFIDResults rResult = RFIDResults.RFID_API_SUCCESS;
        if (rfidGlobalData.getGpiPorts() != null && rfidGlobalData.getGpiPorts().size() > 0) {

            GPI tempGPI = null;
            // The loop does not stop at the first match, so if the list holds several GPIs with
            // the same index, the last one is used.
            for(int counter =0 ;counter < rfidGlobalData.getGpiPorts().size(); counter++)
            {
                if(((GPI) rfidGlobalData.getGpiPorts().get(counter)).getIndex() == gpiNumber)
                {
                    tempGPI = (GPI) rfidGlobalData.getGpiPorts().get(counter);
                }
            }

            if (tempGPI != null) {

                // pGPIState receives the configured enable flag, not the level; the level goes to
                // portState[0]. Unlike GPOs, the GPI number is used as the port number with no
                // offset.
                pGPIState[0] = tempGPI.getIsEnabled();
                rResult = GetPortState(gpiNumber, portState[0]);
                portState[0] = ngeAdapter_getPortState_state;
            } else {
                rResult = RFIDResults.RFID_API_PARAM_OUT_OF_RANGE;
            }
        }
        return rResult;
    }


    /**
     * Reads the GPIO port levels and stores the state of the given port
     */
    private RFIDResults GetPortState(int port, GPI_PORT_STATE portState)
    {
        RFIDResults rResult = RFIDResults.RFID_API_SUCCESS;

        try {
            byte portMask = 0;
            GpioReadWrite gpionvm = new GpioReadWrite();
            short gpioMemId = (short) 0xD002;
            // Fills gpionvm.GpioRdWrt with the register byte read from parameter 0xD002; port n is
            // bit n - 1.
            ngeApi.NGE_getParam(gpioMemId, gpionvm);
            portMask = (byte) 0x00;
            // Builds a one-bit mask for the port. For example port 3 gives 0x04, and with a
            // register value of 0x05 the AND leaves 0x04, which is above zero, so the state is
            // HIGH.
            portMask += (byte) 1 << (port - 1);
            portMask &= gpionvm.GpioRdWrt;
            portMask &= (byte) 0xff;

            if( portMask > 0 )
            {
                portState =  portState.GPI_PORT_STATE_HIGH;
            }
            else
            {
                portState =  portState.GPI_PORT_STATE_LOW;
            }

        } catch (Exception ex) {
            rResult = RFIDResults.RFID_API_PARAM_ERROR;
         }

        // The state passed in is stored unchanged only when an exception skips the assignments
        // above; otherwise HIGH or LOW is stored.
        this.ngeAdapter_getPortState_state = portState;
        return rResult;
    }

    /**
     * Sets the GPOState takes in the portNumber and the state.
     * The state bit of a port is at (port - 1) and its direction bit four bits higher.
     */

    protected RFIDResults RFID_SetGPOState(int portNumber, byte portState)
    {
        RFIDResults rResult = RFIDResults.RFID_API_SUCCESS;

        int numberOfGPO = rfidGlobalData.readerCapabilities.getNumGPOPorts();
        // The range check uses the GPO count from the cached reader capabilities; out-of-range
        // numbers skip every write.
        if (portNumber <= 0 || portNumber > numberOfGPO)
            rResult = RFIDResults.RFID_API_PARAM_OUT_OF_RANGE;

            // Converts the GPO number to its GPIO port (GPO 1 becomes port 3), matching the offset
            // used by RFID_GetGPOState.
            portNumber += 2;
        if (rResult == RFIDResults.RFID_API_SUCCESS) {
            // The direction register is written first; the level is written only if that step
            // returns success.
            rResult = setGPIODirectionToOutput(portNumber);
            if (rResult == RFIDResults.RFID_API_SUCCESS) {

                // An OperationFailureException from the write is reported through the result.
                try {
                    GpioReadWrite gpionvm = new GpioReadWrite();
                    short gpioMemId = (short) 0xD002;
                    // For port 3 with portState 1 the state bit is bit 2 (0x04); the next line
                    // adds direction bit 6 (0x40), so 0x44 is written to parameter 0xD002.
                    byte portMask = (byte) (portState << (portNumber - 1));
                    portMask |= (byte) (1 << (portNumber + 3));
                    gpionvm.GpioRdWrt = portMask;
                     ngeApi.NGE_setParam(gpioMemId, gpionvm);
                }catch (OperationFailureException opex)
                {
                    rResult = opex.getResults();
                }
                catch (Exception ex) {
                    rResult = RFIDResults.RFID_API_PARAM_ERROR;
                }
            }
        }
        return rResult;

    }

    /**
     * Writes a byte with only bit portNumber + 3 set to parameter 0xD001; for port 3 that is 0x40.
     */
    private RFIDResults setGPIODirectionToOutput(int portNumber) {
        RFIDResults rResult = RFIDResults.RFID_API_SUCCESS;
        GpioDir gpioDir = new GpioDir();
        try {
            byte var = 0;
            var |= (1 << (portNumber + 3));
            gpioDir.gpioDir = var;
            // OR-ing var with the value just copied from it leaves var unchanged, so portMask
            // equals var.
            byte portMask = (var |= gpioDir.gpioDir);
            ngeApi.NGE_setParam( (short)(0xD001), portMask);

        } catch (OperationFailureException e) {
            // An OperationFailureException is only logged and the method still returns success, so
            // RFID_SetGPOState goes on to write the level.
            LOGGER.log(Level.WARNING, "Failed to get GPO status. Error: " + e.toString());
        } catch (Exception ex) {
            rResult = RFIDResults.RFID_API_PARAM_ERROR;
            LOGGER.log(Level.WARNING, "Failed to Set  GPIO Direction. " + rResult.toString());
        }

        return rResult;
    }

    /**
     * Returns the packed region word that LoadRegionConfig decodes. The outer do/while(true) runs
     * once and only provides break as an early exit.
     */
    private RFIDResults GetUserNVM(UserNVM userNVM) {
        RFIDResults rResult = RFIDResults.RFID_API_SUCCESS;
        do {

            // Only a positive cached value is taken from the cache; a null entry or a value of 0
            // or below forces a read from the radio.
            if (rfidGlobalData.getUserNVM() != null && rfidGlobalData.getUserNVM().value > 0) {
                LOGGER.log(Level.INFO, "Take user NVM from Global table:" + rfidGlobalData.getUserNVM().value);
                userNVM.value = rfidGlobalData.getUserNVM().value;
                break;
            }

            int searchCount = 0;
            int maxRetry = 10;
            // Makes up to 10 attempts; after the tenth exception the result is
            // RFID_READER_REGION_NOT_CONFIGURED and userNVM keeps whatever value it held.
            do {
                try {
                    while (ngeApi == null)
                        LOGGER.log(Level.WARNING, "Get user NVM ERROR!");
                    LOGGER.log(Level.INFO, "Get user NVM from Radio: 1: " + userNVM.value);
                    ngeApi.NGE_getNVMParam((short) 0x40c, userNVM);
                    LOGGER.log(Level.INFO, "Get user NVM from Radio:" + userNVM.value);
                    // A successful read replaces the cached entry, even when the value read is 0,
                    // so the next call reads the radio again.
                    rfidGlobalData.setUserNVM(new UserNVM());
                    rfidGlobalData.getUserNVM().value = userNVM.value;
                    break;
                } catch (Exception opex) {
                    searchCount++;
                    LOGGER.log(Level.WARNING, "Error while getting saved region configuration from NVRAM or Region not configured.Retry Count:" + searchCount);
                    if (searchCount == maxRetry) {
                        rResult = RFIDResults.RFID_READER_REGION_NOT_CONFIGURED;
                        LOGGER.log(Level.WARNING, "Error while getting saved region configuration from NVRAM or Region not configured:" + opex.toString());
                        break;
                    }
                }
            } while (searchCount < maxRetry);
            break;
        } while (true);
        return rResult;
    }

    /**
     * Same cache-then-radio pattern as GetUserNVM, but for parameter 0x416, with a single attempt
     * and no failure result.
     */
    private RFIDResults GetUserNVM2(UserNVM userNVM) {
        RFIDResults rResult = RFIDResults.RFID_API_SUCCESS;
        do {

            // A cached value above zero is returned as is, so once the 255 fallback is cached the
            // radio is not read again.
            if (rfidGlobalData.getUserNVM2() != null && rfidGlobalData.getUserNVM2().value > 0) {
                LOGGER.log(Level.INFO, "Take user NVM2 from Global table:" + rfidGlobalData.getUserNVM2().value);
                userNVM.value = rfidGlobalData.getUserNVM2().value;
                break;
            }

            try {
                while (ngeApi == null)
                    LOGGER.log(Level.WARNING, "Get user NVM ERROR!");
                LOGGER.log(Level.INFO, "Get user NVM2 from Radio: 1: " + userNVM.value);
                ngeApi.NGE_getNVMParam((short) 0x416, userNVM);
                LOGGER.log(Level.INFO, "Get user NVM2 from Radio:" + userNVM.value);
                if (userNVM.value <= 0) {
                    userNVM.value = 255;  // fall back to 255 when no valid value is stored
                }
                rfidGlobalData.setUserNVM2(new UserNVM());
                rfidGlobalData.getUserNVM2().value = userNVM.value;
                break;
            } catch (Exception opex) {
                // On any exception both the cache and the output get 0xFF and the result stays
                // success, so callers cannot tell a failed read from a stored 0xFF.
                LOGGER.log(Level.WARNING, "Error while getting SKU Id from 2nd NVRAM. Retry Count:" + 1);
                LOGGER.log(Level.WARNING, "Error while getting SKU Id from 2nd NVRAM.");
                rfidGlobalData.setUserNVM2(new UserNVM());
                rfidGlobalData.getUserNVM2().value = 0xFF;
                userNVM.value = 0xFF;
                rResult = RFIDResults.RFID_API_SUCCESS;
            }
            break;
        } while (true);
        return rResult;
    }

    private RFIDResults LoadRegionConfig() {
        LOGGER.log(Level.INFO, "LoadRegionConfig");
        RFIDResults rResult = RFIDResults.RFID_API_SUCCESS;
        UserNVM userNVM;
        int region;
        int regionDomain;
        int activeChannelMask;
        ActiveRegionInfo activeRegionInfo = new ActiveRegionInfo();
        userNVM = new UserNVM();

        // Non-success here leaves region at 0, which the check below turns into
        // RFID_READER_REGION_NOT_CONFIGURED.
        rResult = GetUserNVM(userNVM);
        if (rResult == RFIDResults.RFID_API_SUCCESS) {
            region = userNVM.value;

            if(!isvalidRegion(region)){
                rResult = RFIDResults.RFID_READER_REGION_NOT_CONFIGURED;
                return rResult;
            }}
            else
            {
                region = 0;
                activeRegionInfo = new ActiveRegionInfo();
                rResult = RFIDResults.RFID_READER_REGION_NOT_CONFIGURED;
                LOGGER.log(Level.WARNING,"Error while getting saved region configuration from NVRAM or Region not configured.");
            }
        // A region word of 0, whether read or defaulted, means no region has been saved.
        if (region == 0) {
            rResult = RFIDResults.RFID_READER_REGION_NOT_CONFIGURED;
            return rResult;
        }
        // Decodes the word as: bits 0-20 are the channel mask, bits 24-31 are the region ID and
        // the top three bits of bits 16-23 are the regulatory domain. For 0x02200005 the mask is
        // 0x5 (channels 0 and 2), the third byte 0x20 gives domain 1 and the ID is 2.
        activeChannelMask = (region & 0x1FFFFF);
        int regulatoryDomain = (region & 0x00FF0000);
        regionDomain = (byte) (regulatoryDomain >> 16);
        // regulatory domain is held in the top three bits of the third byte
        regulatoryDomain = (byte) ((regionDomain & 0xFF) >> 5);
        int regionID = region;
        regionID = regionID >> 24;
        // The byte cast makes IDs of 0x80 and above negative, so together with 0 they fail the
        // check below.
        regionID = (byte) (regionID & 0x000000FF);
        if (regionID < 1) {
            rResult = RFIDResults.RFID_READER_REGION_NOT_CONFIGURED;
        }

        // The domain is written to parameter 0x400 only when the region ID is valid, before the
        // regulatory record is looked up.
        if (rResult == RFIDResults.RFID_API_SUCCESS) {
            try {
                com.zebra.rfid.api3.common.RegulatorRegion rRegion = new com.zebra.rfid.api3.common.RegulatorRegion ();
                rRegion.regionIdx = (short) regulatoryDomain;
                ngeApi.NGE_setNVMParam((short) 0x400, rRegion);
            } catch (Exception oe) {
                rResult = RFIDResults.RFID_API_PARAM_ERROR;
                LOGGER.log(Level.WARNING, "Error while setting region regulatory domain: " + oe);
            }
        }

        String TmpRegCommonName;
        JSONObject jsonRegObj = null;
        JSONObject jsonRegionObj = null;
        // The lookup runs even after a failure above; the JSON fields are parsed only when a
        // string comes back, and a missing field turns the result into
        // RFID_READER_REGION_NOT_CONFIGURED.
        TmpRegCommonName = fetchJsonRegFromCommStd((byte) regionID);
        if (TmpRegCommonName != null) {
            try {
                jsonRegObj = new JSONObject(TmpRegCommonName);
                activeRegionInfo.m_sRregionName = jsonRegObj.getString("RegionName");
                activeRegionInfo.m_sStandardName = jsonRegObj.getString("StandardName");
                activeRegionInfo.m_Country = jsonRegObj.getString("Country");
                JSONArray jsonChannelArray = jsonRegObj.getJSONArray("ChannelListWithPower");
                activeRegionInfo.m_SupportedChannels = fetchChannelFreqList(jsonChannelArray, activeRegionInfo);
                // Copies the maximum power that fetchChannelFreqList left in the local info into
                // the global region info; the local object itself is not stored globally here.
                rfidGlobalData.activeRegionInfo.m_MaxPower = activeRegionInfo.m_MaxPower;
                activeRegionInfo.m_NoOfChannels = jsonRegObj.getJSONArray("ChannelListWithPower").length();
                activeRegionInfo.m_bIsHoppingOn = jsonRegObj.getBoolean("HoppingConfigurable");
                jsonRegionObj = jsonRegObj.getJSONObject("ChannelTiming");
            } catch (JSONException e) {
                rResult = RFIDResults.RFID_READER_REGION_NOT_CONFIGURED;
                LOGGER.log(Level.WARNING, "Error while fetching regulatory record: " + e);
            }
        }

        if (rResult == RFIDResults.RFID_API_SUCCESS) {
            Channel ch;
            int count = 0;

            // When hopping is not configurable, every listed channel is written, whatever the mask
            // says.
            if (!activeRegionInfo.m_bIsHoppingOn) {
                int i;
                for (i = 0; i < activeRegionInfo.m_NoOfChannels; i++) {
                    ch = new Channel();
                    try {

                        ch.Enable = 1;
                        ch.MaxPwrValue = GetMaxPowerSupported();
                        ch.FreqkHz = (int) Integer.parseInt((activeRegionInfo.m_SupportedChannels[i]));
                         // Channels go into consecutive slots starting at parameter 0x801, so
                         // count ends up as the number of slots filled, with no gaps.
                         ngeApi.NGE_setParam((short) (0x801+count), ch);
                        count++;
                    } catch (Exception oe) {

                        rResult = RFIDResults.RFID_API_PARAM_ERROR;
                        LOGGER.log(Level.WARNING, "Error while setting channel: " + ch.FreqkHz + " " + oe);
                        break;
                    }
                }
            } else {
                // With hopping allowed, a zero mask also enables every listed channel.
                if (activeChannelMask == 0x000000) {
                    int i;
                    for (i = 0; i < activeRegionInfo.m_NoOfChannels; i++) {

                        ch = new Channel();
                        try {

                            ch.Enable = 1;
                            ch.MaxPwrValue = GetMaxPowerSupported();
                            ch.FreqkHz = (int)Integer.parseInt((activeRegionInfo.m_SupportedChannels[i]));
                             ngeApi.NGE_setParam((short) (0x801+count), ch);
                            count++;

                        } catch (Exception oe) {
                            rResult = RFIDResults.RFID_API_PARAM_ERROR;
                            LOGGER.log(Level.WARNING, "Error while setting channel: " + ch.FreqkHz + " " + oe);
                            break;
                        }
                    }
                } else {
                    int i;
                    // each set bit of the mask enables the matching channel
                    for (i = 0; i < activeRegionInfo.m_NoOfChannels; i++) {
                        // The mask is shifted right once per listed channel, so bit i selects
                        // channel i. For mask 0x5 with 4 channels, channels 0 and 2 go into slots
                        // 0x801 and 0x802.
                        if (activeChannelMask % 2 != 0) {
                            ch = new Channel();
                            try {

                                ch.Enable = 1;
                                ch.MaxPwrValue = GetMaxPowerSupported();
                                ch.FreqkHz = (int)Integer.parseInt((activeRegionInfo.m_SupportedChannels[i]));
                                 ngeApi.NGE_setParam((short) (0x801+count), ch);
                                count++;

                            } catch (Exception oe) {
                                rResult = RFIDResults.RFID_API_PARAM_ERROR;
                                LOGGER.log(Level.WARNING, "Error while setting channel: " + ch.FreqkHz + " " + oe);
                                break;
                            }
                        }
                        // The shift happens even for unselected channels, which keeps bit
                        // positions aligned with list positions.
                        activeChannelMask = activeChannelMask >> 1;
                    }
                }
            }

            // Slots from count upward may still hold channels from an earlier region and are
            // cleared next.
            int disableFrom = count;

            if (rResult == RFIDResults.RFID_API_SUCCESS) {
                rResult = DisableChannels(disableFrom,regulatoryDomain);
                if (rResult == RFIDResults.RFID_API_SUCCESS) {
                    if (jsonRegionObj != null) {
                        try {
                            String time = jsonRegionObj.getString("ChannelOnTime");
                            short regTime = Short.parseShort(time);
                            time = jsonRegionObj.getString("ChannelOffTime");
                            short offTime = Short.parseShort(time);

                            // For the ETSI 302 208 domain, four channels raise the on time to
                            // 1000, and a single channel takes its off time from
                            // NoHopChannelOffTime.
                            if(regulatoryDomain == REG_REGION_DOMAIN.REG_REGION_ETSI_302_208_STD.getValue())
                            {
                                if(count == 4)
                                {   regTime = 1000;
                                }
                                else if (count == 1)
                                {
                                    time = jsonRegionObj.getString("NoHopChannelOffTime");
                                    offTime= Short.parseShort(time);
                                }
                            }
                            // A Japan_LBT region with a single active channel gets an on time of
                            // 4000, which overrides any earlier value.
                            if (activeRegionInfo.m_sRregionName.equalsIgnoreCase("Japan_LBT") && count == 1) {
                                regTime=4000;
                            }

                            try {
                                regOnOff onOff = new regOnOff();
                                onOff.msMaxOnTime = regTime;
                                onOff.msMinOffTime = offTime;
                                // The on/off times are written only after channel programming and
                                // clearing have both succeeded.
                                ngeApi.NGE_setParam((short) 0x883, onOff);

                            } catch (Exception oe) {
                                rResult = RFIDResults.RFID_API_PARAM_ERROR;
                                LOGGER.log(Level.WARNING, "Error while setting Channel On/Off Configuration: " + oe);
                            }
                        } catch (JSONException e) {
                            rResult = RFIDResults.RFID_READER_REGION_NOT_CONFIGURED;
                            LOGGER.log(Level.WARNING, "Error while fetching channel timing: " + e);
                        }
                    }
                }
            }
        }
        return rResult;
    }

    /**
     * Clears the enable flag in slots startFrom to 49 (parameters 0x801 to 0x832). Each slot is
     * read before it is written, and slots that fail are skipped, so the result is always success.
     */
    private RFIDResults DisableChannels(int startFrom) {
        LOGGER.log(Level.INFO, "DisableChannels Freq Setting: 1: ");
        int numOfChannels;
        RFIDResults rResult = RFIDResults.RFID_API_SUCCESS;
        numOfChannels = 50;

        // A slot that is already disabled is not written back.
        for (int index = startFrom; index < numOfChannels; index++) {
            Channel value = new Channel();
            try {
                ngeApi.NGE_getParam((short) (0x801+index), value);
                if (value.Enable > 0) {
                    value.Enable = 0;
                    ngeApi.NGE_setParam((short) (0x801 + index), value);

                }

            } catch (Exception ex) {
            }
        }
        return rResult;
    }
    /**
     * The number of slots to clear depends on the regulatory domain: 1 gives 50, 2 gives 4 and 3
     * gives 6; any other domain gives 0, so the loop only runs when startFrom is 0.
     */
    private RFIDResults DisableChannels(int startFrom, int regulatoryDomain) {
        int index;
        int numOfChannels =0;
        RFIDResults rResult = RFIDResults.RFID_API_SUCCESS;

        switch (regulatoryDomain)
        {
            case 1:
                numOfChannels = 50;
                break;

            case 2:
                numOfChannels = 4;
                break;

            case 3:
                numOfChannels = 6;
                break;
        }

        // The upper bound is inclusive, so domain 2 with startFrom 2 checks slot indexes 2, 3 and
        // 4. Per-slot failures are ignored and the result is always success.
        for (index = startFrom; index <= numOfChannels; index++) {
            Channel value=new Channel();
            try {
                ngeApi.NGE_getParam((short) (0x801+index), value);

                if (value.Enable > 0) {
                    value.Enable = 0;

                    ngeApi.NGE_setParam((short) (0x801+index), value);
                }
            } catch (Exception ex) {
            }
        }
        return rResult;
    }

    /**
     * Every step is best effort: any exception outside the inner try is only logged, and later
     * packet types are not enabled after it.
     */
    private void initInventoryParams() {
        PACKET_TYPE_ENABLE_s pte;
        try {
            ngeApi.DisableAccessCritHandler();
            try {
                pte = new PACKET_TYPE_ENABLE_s();
                pte.enable = (byte) 1;
                pte.packetRespType = 5;
                ngeApi.NGE_setParam((short) Params.BIN_PARAM_PACKET_TYPE_ENABLE, pte);
                // Enables packet type 5 and writes 0xA671 to parameter 0x0009. An
                // OperationFailureException is only logged, while any other exception enables type
                // 8 instead through the fallback below.
                ngeApi.NGE_setParam((short) 0x0009, (int) 0xA671);
            } catch (OperationFailureException ofex) {
                LOGGER.log(Level.WARNING, "Faild to set custom tag filed: " + ofex.getResults().toString());
            } catch (Exception ex) {
                pte = new PACKET_TYPE_ENABLE_s();
                pte.enable = (byte) 1;
                pte.packetRespType = 8;
                ngeApi.NGE_setParam((short) Params.BIN_PARAM_PACKET_TYPE_ENABLE, pte);
            }

            // One object is reused for the five later enables, because each setParam call is given
            // the current enable and type values.
            pte = new PACKET_TYPE_ENABLE_s();
            pte.enable = (byte) 1;
            pte.packetRespType = 0x0291;
            ngeApi.NGE_setParam((short) Params.BIN_PARAM_PACKET_TYPE_ENABLE, pte);

            pte.enable = (byte) 1;
            pte.packetRespType = 0x0308;
            ngeApi.NGE_setParam((short) Params.BIN_PARAM_PACKET_TYPE_ENABLE, pte);

            pte.enable = (byte) 1;
            pte.packetRespType = 0x0386;
            ngeApi.NGE_setParam((short) Params.BIN_PARAM_PACKET_TYPE_ENABLE, pte);

            pte.enable = (byte) 1;
            pte.packetRespType = 0x0385;
            ngeApi.NGE_setParam((short) Params.BIN_PARAM_PACKET_TYPE_ENABLE, pte);

            pte.enable = (byte) 1;
            pte.packetRespType = 0x0387;
            ngeApi.NGE_setParam((short) Params.BIN_PARAM_PACKET_TYPE_ENABLE, pte);
        }
        catch(Exception ex) {
            LOGGER.log(Level.WARNING, "Failed to reset init params: ");
        }
    }

    /**
     * Calls performReaderAction with 0, waits 2 s, then calls it with 1, before cycling detach and
     * attach so the reader gets set up again. Only an interrupted sleep turns the result into
     * RFID_API_UNKNOWN_ERROR.
     */
    public RFIDResults Reset() {
        RFIDResults rfidResult = RFIDResults.RFID_API_SUCCESS;
        try {
            Log.d("ngeAdapter", "Reader Reset started");
            API3TransportWrapper.performReaderAction(0);
            Thread.sleep(2000);
            API3TransportWrapper.performReaderAction(1);
            Log.d("ngeAdapter", "Reader Reset ended");

            // The 3 s gap between detach and attach gives the reader time before attach runs.
            mReaders.NGEDeviceDeAttached("NODEVICE");
            Thread.sleep(3000);
            mReaders.NGEDeviceAttached("NODEVICE");
        } catch (InterruptedException e) {
            rfidResult = RFIDResults.RFID_API_UNKNOWN_ERROR;
            e.printStackTrace();
        }

        return rfidResult;
    }

    /**
     * Clears the global table and writes 0 to parameter 0x40c, the same parameter GetUserNVM
     * reads. Because a cached 0 is not positive, the next LoadRegionConfig reads the radio and, if
     * it still gets 0, reports the region as not configured.
     */
    public RFIDResults RFID_ResetConfigToFactoryDefaults() {
        RFIDResults rfidResult = RFIDResults.RFID_API_SUCCESS;
        RFID_ResetGlobalDataTable();
        try {
            ngeApi.NGE_setNVMParam((short) 0x40c, 0);

            UserNVM userNVM = new UserNVM();
            // Reads the stored value back so that the cache holds what the radio actually kept.
            ngeApi.NGE_getNVMParam((short) 0x40c, userNVM);
            rfidGlobalData.setUserNVM(new UserNVM());
            rfidGlobalData.getUserNVM().value = userNVM.value;


            ngeApi.ResetToDefault();


            // Clears all 50 channel slots, whatever the domain, so no channel from the old region
            // stays enabled.
            DisableChannels(0);

            // Detach and attach run only if every earlier step succeeded; any exception skips them
            // and returns RFID_API_UNKNOWN_ERROR.
            mReaders.NGEDeviceDeAttached("NODEVICE");
            Thread.sleep(2000);
            mReaders.NGEDeviceAttached("NODEVICE");

        } catch (Exception e) {
            rfidResult = RFIDResults.RFID_API_UNKNOWN_ERROR;
            LOGGER.log(Level.INFO, "Exception on RFID_ResetConfigToFactoryDefaults -> " + e.getMessage());
            e.printStackTrace();
        }

        return rfidResult;
    }


}
