/*
 * Wraps an RFIDReader behind a text command interface: Write matches substrings of a command
 * string, parses dotted key/value tokens and calls the reader's configuration, reset and update
 * routines, and most replies are queued as text on the static MgmtData queue for ReadData to take.
 * initialize must run first, since it creates the reader every other method uses; connect or
 * Connect then opens it. Region and frequency setup, device info, version and capability queries
 * are separate entry points that report through return codes or the same queue. Settings parsed by
 * Write are kept in instance fields between commands.
 */
package com.zebra.rfid.api3;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

public class RFIDManagerAPI {

    /**
     * Single shared instance handed out by getRFIDManagerAPI.
     */
    private static RFIDManagerAPI mRfidManagerAPI = null;
    private static final String TAG = "RFIDManagerAPI";
    /**
     * Reply queue shared by every instance: handlers append a text reply at the tail and ReadData
     * takes from the head, so replies come back in the order they were added. Its capacity is
     * Integer.MAX_VALUE, so add does not block.
     */
    protected static BlockingQueue<String> MgmtData = new LinkedBlockingDeque<String>();
    String[] enabledChannels;
    private RFIDReader rfidReader;

    /**
     * ERROR and SUCCESS below are the results of setActiveRegion and setFrequencySetting, which
     * SetRegulatory passes on.
     */
    public static final int EXCEPTION = 1;
    public static final int ERROR = -1;
    public static final int SUCCESS = 0;

    /**
     * Last values parsed by Write for antenna and query settings. Each command reuses these for
     * any key it omits, so a setantennaconfiguration with only .ta keeps an earlier .p of 270;
     * before any value is parsed each is 0.
     */
    int transitPower = 0;
    int linkProfileIndex = 0;
    long tari = 0L;
    int querySelect = 0;
    int session = 0;
    int invState = 0;
    boolean isTemp = false;
    boolean isBattery = false;
    boolean isPower = false;
    /**
     * Passed as the handle to API3Wrapper.SetFrequencySetting; nothing in this class changes it
     * from 0.
     */
    int m_hReaderManagementHandle = 0;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static RFIDManagerAPI getRFIDManagerAPI() {
        if(mRfidManagerAPI == null) {
            mRfidManagerAPI = new RFIDManagerAPI();
        }
        return mRfidManagerAPI;
    }

    /**
     * Must run before any other method, since rfidReader stays null until here and every reader
     * call goes through it. The Readers object is built for its constructor's effect with the
     * given context and transport and is not kept; the RFIDReader gets 115200*8 (921600) as its
     * second argument.
     */
    public  void initialize(Context context, ENUM_TRANSPORT  spi) throws InvalidUsageException {
        new Readers(context,spi);
        Log.d(TAG, "Fetching Readers");
        rfidReader = new RFIDReader("rfid", 115200*8, "RE_SERIAL");
    }

    /**
     * Opens the reader through cspConnect and returns true only if it then reports connected,
     * false otherwise. A failing connect broadcasts status_ReaderConnectFail and rethrows; success
     * sends no broadcast here, unlike Connect.
     */
    public  boolean connect() throws InvalidUsageException, OperationFailureException {
        boolean status = false;
        try {
            Log.d(TAG, "Connecting to reader");
            rfidReader.cspConnect();
            if (rfidReader.isConnected()) {
                Log.d(TAG, "connected to reader");
                status = true;
            }
        } catch (InvalidUsageException e) {
            sendBroadCast(false);
            e.printStackTrace();
            throw  e;
        } catch (OperationFailureException e) {
            sendBroadCast(false);
            e.printStackTrace();
            throw  e;
        }
        return status;
    }

    /**
     * Sends a local broadcast, so only receivers registered with LocalBroadcastManager in this
     * process get it: action status_ReaderConnected on success or status_ReaderConnectFail on
     * failure, with a fixed device extra. Readers.m_scontext supplies the context.
     */
    private void sendBroadCast(boolean status) {
        Log.i(TAG,"Connect Status = "+status);
        Intent connectEvent = new Intent("status_ReaderConnected");
        if(!status) {
            connectEvent.setAction("status_ReaderConnectFail");
        }
        connectEvent.putExtra(Constants.EXTRA_DEVICE, "RFD2000");
        LocalBroadcastManager.getInstance(Readers.m_scontext).sendBroadcast(connectEvent);
    }

    /**
     * Dispatches a command string by substring tests in the order below; the first matching branch
     * wins and later ones are not tried. The gr, device status, version and capability branches
     * only log, and the two reset branches and the sg/setregulatory branch queue nothing either,
     * so a caller that follows those with ReadData blocks until some other reply is queued.
     */
    public  void Write(String data)
    {
        Log.d(TAG,data);
        if(data.contains("gr"))
        {
            Log.d(TAG, data);
        }
        else if(data.contains(".gd ") || data.contains("getdevicestatus"))
        {
            Log.d(TAG, "get device status requested");
        }
        else if(data.contains(".gv ") || data.contains("getversion"))
        {
            Log.d(TAG, "get version requested");
        }
        else if(data.contains(".gc ") || data.contains("getcapabilities"))
        {
            Log.d(TAG, "geting capabilites requested");
        }
        else if(data.contains("restorefactorydefaults"))
        {
            Log.d(TAG, "resetting reader");
            // The int result (-1 not connected, 0 done, 1 on reader error) is discarded here, as
            // is ResetReader's below.
            ResetReaderToFactoryDefaults();
        }
        else if(data.contains("reset"))
        {
            ResetReader();
        }
        else if(data.contains("sg") || data.contains("setregulatory"))
        {
        }
        else if(data.contains("setantennaconfiguration"))
        {
            Log.d(TAG, "setting antenna config");
            // Tokens are split on single spaces and each setting is the token after its key, e.g.
            // 'setantennaconfiguration .p 270 .lx 2' gives transitPower 270 and linkProfileIndex
            // 2, then SetAntennaConfig(270, 0, 2) with tari still at its stored 0.
            String[] tokens =  data.split(" ");
            if(data.contains(".p") || data.contains(".power"))
            {
                String transitPower="";
                for (int i = 0; i < tokens.length; i++)
                {
                    // The loop does not stop at a match, so the last matching key sets the value.
                    // A key in last position makes tokens[i+1] throw
                    // ArrayIndexOutOfBoundsException, and a key that never matches leaves an empty
                    // string that parseInt rejects with NumberFormatException; Write catches
                    // neither.
                    if(".p".equals(tokens[i].trim()) ||  ".power".equals(tokens[i].trim()) || tokens[i].trim().contains("power"))
                    {
                        transitPower =tokens[i+1].trim();
                    }
                }
                this.transitPower =  Integer.parseInt(transitPower);
            }
            if(data.contains(".lx") || data.contains(".linkprofileindex"))
            {
                String linkProfileIndex="";
                for (int i = 0; i < tokens.length; i++)
                {
                    if(".lx".equals(tokens[i].trim()) ||  ".linkprofileindex".equals(tokens[i].trim()) || tokens[i].trim().contains("linkprofileindex"))
                    {
                        linkProfileIndex =tokens[i+1].trim();
                    }
                }
                this.linkProfileIndex =  Integer.parseInt(linkProfileIndex);
            }

            // The tari keys are tested with a trailing space, unlike the others, so '.ta' as the
            // last word of the command does not enter this branch.
            if(data.contains(".ta ") || data.contains(".tari "))
            {
                String tari="";
                for (int i = 0; i < tokens.length; i++)
                {
                    if(".ta".equals(tokens[i].trim()) ||  ".tari".equals(tokens[i].trim()) || tokens[i].trim().contains("tari"))
                    {
                        tari =tokens[i+1].trim();
                    }
                }

                this.tari =  Long.parseLong(tari);
            }
            Log.d(TAG, "API call to set antenna config");
            // SetAntennaConfig queues this command's single reply.
            SetAntennaConfig(this.transitPower,this.tari,this.linkProfileIndex);
        }
        else if(data.contains("qp ") || data.contains("setqueryparams"))
        {
            Log.d(TAG, "setting query params-3.0.0.5");
            // Same token scheme as above, but each search below stops at the first matching key;
            // e.g. 'setqueryparams .i 1 .j 0 .e 2' sets session 1, invState 0 and querySelect 2,
            // which SetQueryParams maps to SL flag index 1.
            String[] tokens =  data.split(" ");
            Log.d(TAG, "setting query params-New-2");
            if(data.contains(".e") || data.contains(".queryselect"))
            {
                Log.d(TAG, "setting query params-New-3");
                Log.d(TAG, "length->"+tokens.length);
                String querySelect="";
                for (int i = 0; i < tokens.length; i++) {
                    Log.d("parseQueryString: ", tokens[i]);
                    if(".e".equals(tokens[i].trim()) ||  ".queryselect".equals(tokens[i].trim()) || tokens[i].trim().contains("queryselect"))
                    {
                        Log.d("queryselect: ", tokens[i+1]);
                        querySelect=tokens[i+1];
                        break;
                    }
                }
                this.querySelect =  Integer.parseInt(querySelect);
            }
            Log.d(TAG, "setting query params-New-4");
            if(data.contains(".i") || data.contains(".querysession"))
            {
                String session="";
                for (int i = 0; i < tokens.length; i++) {
                    Log.d("parseQueryString: ", tokens[i]);

                    if(".i".equals(tokens[i]) ||  ".querysession".equals(tokens[i].trim()) || tokens[i].trim().contains("querysession"))
                    {

                        Log.d("querysession: ", tokens[i+1]);
                        session=tokens[i+1];
                        break;
                    }
                }
                this.session =  Integer.parseInt(session);
            }
            Log.d(TAG, "setting query params-New-5");
            if(data.contains(".j") || data.contains(".querytarget"))
            {
                String invState="";
                for (int i = 0; i < tokens.length; i++) {
                    Log.d("parseQueryString: ", tokens[i]);

                    if(".j".equals(tokens[i].trim()) ||  ".querytarget".equals(tokens[i].trim()) || tokens[i].trim().contains("querytarget"))
                    {
                        invState=tokens[i+1];
                        Log.d("querytarget: ", tokens[i+1]);
                        break;
                    }
                    else
                    {
                        Log.d("querytarget: ", "1");
                    }
                }
                Log.d("querytarget: ", invState);

                // A value of 0 is set directly; any other value goes through parseInt, so an empty
                // value left by a missing key throws NumberFormatException.
                if("0".equals(invState.trim()))
                {
                    this.invState = 0;
                }
                else
                {
                    this.invState = Integer.parseInt(invState.trim());
                }
                Log.d("querytarget: ", "3");
            }
            Log.d(TAG, "API call to set query params");
            // SetQueryParams queues this command's single reply.
            SetQueryParams(this.session,this.invState,this.querySelect);
        }
    }

    /**
     * Applies the same power index, link profile and tari to every available antenna. One reply is
     * queued: Status:OK on success, Status:1 when the reader refuses, as for a failed firmware
     * update, so a caller waiting in ReadData always gets an answer.
     */
    public  void SetAntennaConfig(int px/*Transmit Power*/, long t /*Tari*/, int lx/*link profile index*/)
    {
        try
        {
            Log.d(TAG, "setting antenna config method");

            // Overwrites the shared antennaList field with the reader's current list, as
            // SetQueryParams also does.
            antennaList = rfidReader.Config.Antennas.getAvailableAntennas();
            for (short antID : antennaList) {

                boolean validAntId = false;

                for (short Id : rfidReader.Config.Antennas.getAvailableAntennas()) {
                    if (Id == antID) {
                        validAntId = true;
                        break;
                    }
                }

                if (validAntId) {

                    int antInd = 0;
                    for (antInd = 0; antInd < rfidReader.ReaderCapabilities.getTransmitPowerLevelValues().length; antInd++)
                    {
                        if (rfidReader.ReaderCapabilities.getTransmitPowerLevelValues()[antInd] == (antID == 1 ? powerAnt1 : powerAnt2) * 10)
                            break;
                    }

                    // Read-modify-write: the antenna's current RF config is fetched so that fields
                    // other than power index, RF mode index and tari go back as read.
                    Antennas.AntennaRfConfig antRFCfg = rfidReader.Config.Antennas.getAntennaRfConfig(antID);
                    // px goes in unchanged as the transmit power index.
                    antRFCfg.setTransmitPowerIndex(px);
                    antRFCfg.setrfModeTableIndex(lx);
                    antRFCfg.setTari(t);
                    Log.d(TAG, "set antenna config API called");
                    rfidReader.Config.Antennas.setAntennaRfConfig(antID, antRFCfg);
                    Log.d(TAG, "setting antenna config successfully completed");
                }
            }
            // Reached only when every antenna write succeeded; the first exception skips the
            // remaining antennas and queues Status:1 instead.
            MgmtData.add("Command: setantennaconfiguration,Status:OK" );
        }
        catch (InvalidUsageException e) {
            Log.d(TAG, "Error in setting antenna config");
            e.printStackTrace();
            MgmtData.add("Command: setantennaconfiguration,Status:1");
        } catch (OperationFailureException e) {
            Log.d(TAG, "Error in setting antenna config");
            e.printStackTrace();
            MgmtData.add("Command: setantennaconfiguration,Status:1");
        }
    }

    /**
     * Antenna IDs last fetched by SetAntennaConfig or SetQueryParams; {1} until either runs.
     */
    protected short[] antennaList = {1};

    int powerAnt1 = 240;
    int powerAnt2 = 240;

    /**
     * Writes session, inventory state and SL flag to every available antenna and keeps each
     * antenna's tag population. One reply is queued: Status:OK only when every antenna succeeds,
     * else Status:1.
     */
    public  void SetQueryParams(int s/*Session*/, int i/*Inventory state*/, int j/*SL Flag*/)
    {
        try
        {
            Log.d(TAG, "setting query params entered");
            antennaList = rfidReader.Config.Antennas.getAvailableAntennas();

            Log.d(TAG, Integer.toString(antennaList.length));

            for (short antID : antennaList) {

                Log.d(TAG, ":AntID-"+Integer.toString(antID));

                Log.d(TAG, "get singulation control");

                // Read-modify-write: fields not set below are written back as they were read.
                Antennas.SingulationControl sigCtrl = rfidReader.Config.Antennas.getSingulationControl(antID);
                Log.d(TAG, "SS "+sigCtrl.getSession().getValue());
                Log.d(TAG, "invs "+sigCtrl.Action.getInventoryState().getValue());
                Log.d(TAG, "Slt"+ sigCtrl.Action.getSLFlag().getValue());
                Log.d(TAG, "pop"+Integer.toString(sigCtrl.getTagPopulation()));

                sigCtrl.setSession((SESSION.GetSession(s)));
                sigCtrl.Action.setInventoryState((INVENTORY_STATE.GetInventoryState(i)));
                // Map the requested select value to the SL flag index for every antenna
                int slFlag = j;
                // Worked values: select 0 or 1 gives flag index 2, 2 gives 1, 3 gives 0, and any
                // other value passes through unchanged.
                if(j ==0 || j==1)
                {
                    slFlag=2;
                }
                else if(j==2)
                {
                    slFlag=1;
                }
                else if(j==3)
                {
                    slFlag=0;
                }
                sigCtrl.Action.setSLFlag((SL_FLAG.GetSLFlag(slFlag)));
                sigCtrl.setTagPopulation(sigCtrl.getTagPopulation());
                rfidReader.Config.Antennas.setSingulationControl(antID, sigCtrl);
            }
            // An exception on one antenna jumps to the catch, leaving later antennas unwritten.
            MgmtData.add("Command: setqueryparams,Status:OK");
        }
        catch (InvalidUsageException e) {
            Log.d(TAG, "Error in setting singulation control - query params");
            e.printStackTrace();
            MgmtData.add("Command: setqueryparams,Status:1");
        } catch (OperationFailureException e) {
            Log.d(TAG, "Error in setting singulation control - query params");
            e.printStackTrace();
            MgmtData.add("Command: setqueryparams,Status:1");
        }
    }


    /**
     * Returns -1 when the transport reports no connection, without touching the reader, 0 after a
     * successful reset and 1 when the reader throws.
     */
    public  int ResetReaderToFactoryDefaults()
    {
        if (!API3TransportWrapper.isConnected()) {
            return -1;
        }
        try {
            Log.d(TAG, "ResetReader - reset factory defaults");
            rfidReader.Config.resetFactoryDefaults();
            Log.d(TAG, "ResetReader call completed - reset factory defaults completed");
            return 0;
        } catch (InvalidUsageException e) {
            e.printStackTrace();
        } catch (OperationFailureException e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * Same result codes as ResetReaderToFactoryDefaults: -1 if the transport is not connected, 0
     * after Actions.reset succeeds, 1 if it throws.
     */
    public  int ResetReader()
    {
        if (!API3TransportWrapper.isConnected()) {
            return -1;
        }
        try {
            rfidReader.Actions.reset();
            return 0;
        } catch (InvalidUsageException e) {
            e.printStackTrace();
        } catch (OperationFailureException e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * Blocks until a reply is queued and returns the oldest one. If the thread is interrupted
     * while waiting it returns null, so callers must handle a null reply.
     */
    public  String ReadData() {
        String result = null;
        try {
            result = MgmtData.take();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Runs FirmwareUpdate and always queues one reply: Status:0 on success or Status:1 otherwise,
     * unlike the OK used by other commands. A null Boolean argument throws NullPointerException
     * when unboxed for FirmwareUpdate; the catch reports that as Status:1 with a false return.
     */
    public  boolean doFirmwareUpdate(String basepath, Boolean isRebootAfterUpdate, Boolean resetFactD) {
        boolean status = false;
        try {

            Log.e(TAG, "Call to firmware update api");
            boolean update = FirmwareUpdate(basepath, isRebootAfterUpdate, resetFactD);
            String dataMessage="";
            if(update)
            {
                dataMessage="Command:updatefirmware,Status:0";
                status=true;
            }
            else
            {
                dataMessage="Command:updatefirmware,Status:1";
                status=false;
            }
            Log.e(TAG, "firmware update done");
            MgmtData.add(dataMessage);

        } catch (Exception ex) {
            status = false;
            MgmtData.add("Command:updatefirmware,Status:1");
            Log.e(TAG, "Firmware Update failed due to the following error: " + ex);
        }
        return status;
    }


    /**
     * Returns false without trying when the reader is not connected, and false when building or
     * running the update throws; otherwise the result is the update's own status after Update
     * returns.
     */
    public  boolean FirmwareUpdate(String base_Path, boolean isRebootAfterUpdate, boolean is_Reset_FactoryDefaults)
    {
        Log.e(TAG, "fw update path-" + base_Path + ", resetFactoryDefaults="+is_Reset_FactoryDefaults);
        if (rfidReader.isConnected()) {
            try {
                SoftwareUpdateInfo softUpdateInfo = new SoftwareUpdateInfo(base_Path,null, null, is_Reset_FactoryDefaults);
                Log.e(TAG, "begin fw update");
                SoftwareUpdate softwareUpdate = new SoftwareUpdate();
                softwareUpdate.Update(softUpdateInfo);
                return softwareUpdate.getUpdateStatus();
            } catch (Exception e) {
                Log.d("RFIDManagerAPI", "Update failed " + e.getMessage());
            }
        }
        return false;
    }

    /**
     * Returns -1 when the reader is not connected and 1 when a NullPointerException escapes, as
     * when initialize has not yet created the reader; otherwise SetRegulatory's result.
     */
    public  int configureActiveRegionAndFrequencies(String regionValue, boolean auto, String[] channels) {
        try {
            Log.e(TAG, "Setting regulatory call with rfidreader connection check");

            if (rfidReader.isConnected()) {
                Log.e(TAG, "Set frequency");
                return  SetRegulatory( regionValue,  auto,  channels);
            } else {
                Log.e(TAG, "failed to connect with reader");
                return -1;
            }
        }catch(NullPointerException npe){
            Log.e(TAG, "Failed to set region! "+npe.getMessage());
            return 1;
        }
    }

    String region = "";
    boolean isHoppingEnabled = true;

    /**
     * Result codes: 0 when the region, and channels if given, were applied; -1 for an unsupported
     * region, an empty or non-numeric channel list or a reader refusal; 1 when an exception is
     * thrown before any result is recorded, such as a regionValue missing from
     * RegionMapping.regionMap.
     */
    private  int SetRegulatory(String regionValue, boolean hopping, String[] channels) {

        boolean regionFound = false;

        int status = 1;
        Log.e("GTM", "SetFrequency method");
        try {
            // The map entry is comma separated with the region code first; a regionValue with no
            // entry makes get return null and the split throw, which the outer catch turns into
            // status 1.
            String[] value = RegionMapping.regionMap.get(regionValue).split(",");//region value
            String regionCode = value[0];

            RegionInfo regionInfo = null;
            // The first supported region with an equal code is used.
            for (RegionInfo regInfo : rfidReader.ReaderCapabilities.SupportedRegions.m_SupportedRegions) {
                if (regInfo.getRegionCode().equals(regionCode)) {
                    regionFound = true;
                    regionInfo = regInfo;
                    break;
                }
            }
            if (!regionFound) {
                //region not supported
                return -1;
            }
            // Channels are applied only when the region allows hopping, the caller asks for it and
            // passes a list; otherwise only the region is activated and any channels are ignored.
            if (regionInfo.isHoppingConfigurable() && hopping && channels!=null) {
                //hopping configurable
                Log.d(TAG, "Index Channel");

                //print all indexed channels - supported
                for (int channelIndex = 0; channelIndex < regionInfo.getSupportedChannels().length; channelIndex++) {

                    System.out.println((channelIndex + 1) + " " + regionInfo.getSupportedChannels()[channelIndex]);
                }

                // An empty list is rejected here, so setFrequencySetting below always receives
                // hopping true.
                if (channels.length == 0) {
                    Log.d(TAG, "Channels Not Available to set");
                    return -1;
                }
                int regionIndexUserSelect = 0;
                // Each entry is parsed to an int in order: {"1","3"} becomes {1, 3}, while
                // {"1","x"} returns -1 before the region is touched.
                int[] channelsUserSelect = new int[channels.length];
                int count1 = 0;
                for (String channelIndx : channels) {
                    if (count1 == 0) {
                        Log.d(TAG, "Selected Channel index(s)" + channelIndx);
                    } else {
                        Log.d(TAG, "," + channelIndx);
                    }
                    count1++;
                    try {
                        regionIndexUserSelect = Integer.parseInt(channelIndx);
                        channelsUserSelect[count1 - 1] = regionIndexUserSelect;
                    } catch (Exception e) {
                        Log.d(TAG, "Channels list from Stage now is Invalid - " + e.getMessage());
                        status = -1;
                        return status;
                    }
                }
                //active selected region and its frequencies
                int regionStatus = setActiveRegion(regionCode, regionInfo.getName());
                if (regionStatus == 0) {
                    Log.d(TAG, "Region activated successful.Setting Channel(s).");
                    regionStatus = setFrequencySetting(channelsUserSelect.length > 0 ? true : false, channelsUserSelect);
                }
                status = regionStatus;

            } else {

                // Without hopping the result is setActiveRegion's alone.
                status = setActiveRegion(regionCode, regionInfo.getName());
                Log.d(TAG, "Region activated successful.Setting Channel(s).");

            }
        } catch (Exception e) {
            System.out.println("Failed to set region!");
        }
        Log.e("GTM", "Regulatory Config Update via CSP -> "+status);
        return status;
    }
    /**
     * Opens the reader with rfidReader.connect and broadcasts the outcome either way; exceptions
     * are logged and become a failure broadcast rather than being thrown.
     */
    public  void Connect(String address)
    {
        boolean status = false;
        try {
            Log.e(TAG, "Connect to reader");
            rfidReader.connect();
            status = true;
        } catch (InvalidUsageException e) {
            e.printStackTrace();
        } catch (OperationFailureException e) {
            e.printStackTrace();
        }
        sendBroadCast(status);
    }

    /**
     * Closes the reader connection; errors are only logged.
     */
    public  void Disconnect()
    {
        try {
            Log.e(TAG, "reader disconnect");
            rfidReader.disconnect();

        } catch (InvalidUsageException e) {
            e.printStackTrace();
        } catch (OperationFailureException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only disconnects the reader; the transport layer stays open until deInitTransportLayer is
     * called.
     */
    public  void deInit()
    {
        Disconnect();
    }
    public void deInitTransportLayer() {
        API3TransportWrapper.Disconnect();
    }

    /**
     * Returns ERROR when the code or name is null or empty, without calling the reader, and
     * SUCCESS only when API3Wrapper.SetActiveRegion reports RFID_API_SUCCESS; any other result
     * maps to ERROR.
     */
    public int setActiveRegion(String regionCode, String name) throws InvalidUsageException, OperationFailureException
    {

        if (TextUtils.isEmpty(regionCode)) {
            return ERROR;
        }
        if (TextUtils.isEmpty(name)) {
            return ERROR;
        }

        Log.e("GTM", "Selected Region -> "+regionCode+", "+name);

        RFIDResults status = API3Wrapper.SetActiveRegion(regionCode, name);

        if (RFIDResults.RFID_API_SUCCESS != status) {
            return ERROR;
        }
        return SUCCESS;
    }

    /**
     * Returns ERROR at once when hopping is false; otherwise the channels go to
     * API3Wrapper.SetFrequencySetting with hopping true and the handle field, and only
     * RFID_API_SUCCESS gives SUCCESS.
     */
    public  int setFrequencySetting(boolean hopping, int[] channels) throws InvalidUsageException, OperationFailureException
    {
        if(!hopping){
            return ERROR;
        }

        RFIDResults status = API3Wrapper.SetFrequencySetting(m_hReaderManagementHandle, true, channels);
        if (RFIDResults.RFID_API_SUCCESS != status) {

            return ERROR;
        }
        return SUCCESS;

    }

    /**
     * Queues one reply holding three newline-separated notification lines built from the battery
     * statistics. If reading them throws, nothing is queued, so a waiting ReadData keeps blocking.
     */
    public  void GetDeviceInfo ()
    {
        try {
            BatteryStatistics batStats;
            batStats = rfidReader.Config.getBatteryStats();

            boolean isCharginig=false;
            // Charging is true only for a state equal to charging ignoring case; a null or empty
            // state counts as not charging.
            if (!TextUtils.isEmpty(batStats.getCurrentState()))
            {
                if("charging".equalsIgnoreCase(batStats.getCurrentState()))
                {
                    isCharginig=true;
                }
            }
            // Values the statistics do not supply are fixed: the first temperature field is -1,
            // current and power are NA.
            String readerInfoString="Notification:BatteryEvent,Cause:User Request,Level:"+ batStats.getPercentage() +
                    "% ,Charging:"+ isCharginig +"\n"+
                    "Notification:PowerEvent,Cause:User Request,Voltage:"+batStats.getVoltage()
                    +",Current:NA,Power:NA"+"\n"+
                    "Notification:TemperatureEvent,Cause:User Request,"+"STM32 Temp:-1"
                    +",Radio PA Temp:"+batStats.getTemperature()+"°C";

            MgmtData.add(readerInfoString);
        } catch (OperationFailureException e) {
            e.printStackTrace();
        } catch (InvalidUsageException e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues one multi-line getversion reply carrying the reader's version and model name, with
     * fixed values in the other component rows. On an exception nothing is queued.
     */
    public  void GetVersion () {
        try {
            VersionInfo mVersionInfo;
            mVersionInfo = rfidReader.versionInfo();
            String strVersion = mVersionInfo.getVersion();
            MgmtData.add(
                    "Command:getversion "+
                            ",Status:OK"+
                            ",Device:"+
                            ",Version:" + strVersion+
                            "\n"+
                            ",,CRIMAN_DEVICE,"+"NA"+
                            "\n"+
                            ",,BLUETOOTH,"+"NA"+
                            "\n"+
                            ",,NGE,"+"NA"+
                            "\n"+
                            ",,HARDWARE,"+rfidReader.ReaderCapabilities.getModelName()+",PRE+"+
                            "\n"+
                            ",,WIFI,"+ "SD9098"+"---"+"NA"+
                            "\n"
            );
        } catch (InvalidUsageException e) {
            e.printStackTrace();
        } catch (OperationFailureException e) {
            e.printStackTrace();
        }
    }

    public  void GetCapabilities ()
    {
        Log.d(TAG, "Getting reader capabilities");
        // No try block here, so a runtime failure while reading capabilities propagates and
        // nothing is queued. MAX_POWER is the last entry of the transmit power table; an empty
        // table throws ArrayIndexOutOfBoundsException.
        String  dataMsg = "Command:getcapabilities "+
                            ",Status:OK"+
                ",Name:"+
                ",Value:"+"\n"+
                ",,SERIAL_NUMBER,"+ rfidReader.ReaderCapabilities.getSerialNumber() +"\n"+
                ",,MODEL_NAME,"+rfidReader.ReaderCapabilities.getModelName()+"\n"+
                ",,MANUFACTURER_NAME,"+"Zebra Tech Inc"+"\n"+
                ",,MANUFACTURING_DATE,"+"NA"+"\n"+
                ",,SCANNER_NAME,"+"NA"+"\n"+
                ",,ASCII_VERSION,"+"NA"+"\n"+
                ",,SELECT_FILTERS,"+rfidReader.ReaderCapabilities.getMaxNumPreFilters()+"\n"+
                ",,MIN_POWER,"+"0"+"\n"+
                ",,MAX_POWER,"+rfidReader.ReaderCapabilities.getTransmitPowerLevelValues()[rfidReader.ReaderCapabilities.getTransmitPowerLevelValues().length-1]+"\n"+
                ",,POWER_STEPS,"+"NA"+"\n"+
                ",,AIR_PROTOCOL_VERSION,"+"NA"+"\n"+
                ",,MAX_ACCESS_SEQUENCE,"+rfidReader.ReaderCapabilities.getMaxNumOperationsInAccessSequence()+"\n"+
                ",,BD_ADDRESS,"+"NA"+"\n";

        MgmtData.add(dataMsg);
    }
}
