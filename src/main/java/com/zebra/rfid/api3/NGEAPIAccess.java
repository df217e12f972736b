/*
 * Bridges the protocol-level reader API to one NGEAdapter held in a static field, so every
 * instance of this class shares a single adapter and a single comPort. Most methods forward their
 * arguments to that adapter, often ignoring the leading int handle, and pass its RFIDResults back.
 * Some methods instead read or write service configuration through API3TransportWrapper under
 * numeric string keys: 6 for an ON/OFF attribute, 8 for the inventory mode, 20 for the profile
 * list and 21 for the default profile. A constructor or a Connect call must create the adapter
 * before anything else runs, and Disconnect clears it again. Unsupported features and access
 * operations record their outcome through logError for GetLastErrorInfo, and an AtomicBoolean
 * keeps two PerformInventory calls on one instance from overlapping.
 */
package com.zebra.rfid.api3;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Package-private implementation of ProtocolAbstract. The methods that do work are in the upper
 * half; the overrides near the end satisfy the abstract base without doing anything.
 */
class NGEAPIAccess extends ProtocolAbstract {

    public static final IRFIDLogger        LOGGER = IRFIDLogger.getLogger(NGEAPIAccess.class.getSimpleName());
    /**
     * Read once, when the class is initialised, and then shared by every instance. Connect,
     * ConnectForCSP and checkPermission use this value, so a null returned at load time stays null
     * for the life of the class.
     */
    protected static Context contextGlobal = IReaders.getContext();

    /**
     * Static map from the trimmed, lowercased comPort to the connected adapter. Each constructor
     * creates it only when it is still null, so entries survive later constructions. Entries are
     * added after a successful Connect or ConnectForCSP, and nothing in this class removes them.
     */
    private static ConcurrentHashMap<String, NGEAdapter> m_RFIDHandler;

    private static final int PERMISSION_REQUEST_CODE = 100;

    /**
     * Per-instance flag flipped by lockApi and cleared by unLockApi. It only serialises
     * PerformInventory calls made on the same object, while the adapter they drive is static and
     * shared.
     */
    private AtomicBoolean APILock = new AtomicBoolean(false);

    /**
     * Static, so each constructor overwrites the port and the adapter seen by every existing
     * instance. A second construction therefore redirects the first instance to the new adapter.
     */
    private static String comPort;
    private static NGEAdapter nGEAdapter;

    /**
     * Scratch values written while PerformInventory walks the profile list. After the loop they
     * hold the last entry examined: the matching default profile, or the final array element when
     * none matches.
     */
    private int mPeriod;
    private int mBurst;
    private String mProfileName;
    private String mRfidProfile;


    /**
     * Null until the first logError call. While it is null, GetLastErrorInfo reports
     * RFID_API_UNKNOWN_ERROR, and each later logError replaces it with a fresh ERROR_INFO.
     */
    private ERROR_INFO errorInfo = null;

    /**
     * Set through setConnectFromRM and reset to false by Connect(String, int, String) after every
     * attempt, whether the attempt succeeds or fails.
     */
    boolean IsConnectFromRM;
    /**
     * Static and shared across instances. GetDeviceVersionInfo stores the adapter firmware string
     * here under the key "NGE", then copies the whole map into the caller's map.
     */
    static HashMap<String, String> versionInfo = new HashMap<>();

    public RfidConnectionState rfidConnectionState;

    /**
     * Default construction uses baud rate 1150, an empty configuration and the reader string
     * "RE_SERIAL". Because comPort becomes "", a later successful Connect registers the adapter in
     * m_RFIDHandler under the empty key.
     */
    NGEAPIAccess() {
        LOGGER.log(Level.INFO, "NGEAPIAccess initialize");
        nGEAdapter = new NGEAdapter(1150, "", "RE_SERIAL");
        comPort = "";
        if(m_RFIDHandler == null)
            m_RFIDHandler = new ConcurrentHashMap<>();
    }

    /**
     * conFig serves both as the adapter configuration and as the static comPort. Its trimmed,
     * lowercased form is the key a successful Connect uses in m_RFIDHandler.
     */
    public NGEAPIAccess(String conFig, int baudRate, String readerusb) {
        LOGGER.log(Level.INFO, " NGEAPIAccess initialize");
        nGEAdapter = new NGEAdapter(baudRate, conFig, readerusb);
        LOGGER.log(Level.INFO, " NGEAPIAccess initialize = "+nGEAdapter);
        comPort = conFig;
        if(m_RFIDHandler == null)
            m_RFIDHandler = new ConcurrentHashMap<>();
    }

    /**
     * Returns the static map itself, so callers see and change the live registry. The result is
     * null if no constructor has run yet.
     */
    public static ConcurrentHashMap<String, NGEAdapter> getM_RFIDHandler() {
        return m_RFIDHandler;
    }


    public void setConnectFromRM(boolean isFromRM) {
        IsConnectFromRM = isFromRM;
    }

    public boolean isConnectFromRM() {
        return IsConnectFromRM;
    }


    /**
     * Passes the adapter's int result, and any InterruptedException raised while waiting, straight
     * through to the caller.
     */
    protected int WaitForEventNotification() throws InterruptedException {
     return nGEAdapter.WaitForEventNotification();
    }

    /**
     * Both registration methods call static NGEAdapter methods, so they do not depend on the
     * current adapter instance. p and dataLength are ignored, and the RFIDResults is reduced to
     * its int value.
     */
    protected int RegisterEventNotification(int p, RFID_EVENT_TYPE aEventType,int dataLength) {
        return NGEAdapter.RegisterEventNotification(aEventType).getValue();
    }

    protected int DeregisterEventNotification(int p,RFID_EVENT_TYPE aEventType) {
        return NGEAdapter.DeregisterEventNotification(aEventType).getValue();
    }


    /**
     * This is to fetch the data ,after getting an event notification. This passed data type needs to be casted based on event type of the
     * notification.
     *
     * @param aEventType      Type of event to be retrieved.
     * @param oResultEventObj Event Object
     */

    protected RFIDResults GetEventData(int p,RFID_EVENT_TYPE aEventType, Object oResultEventObj) {
        // p is ignored. The adapter fills oResultEventObj, and its result is returned unchanged.
        return nGEAdapter.RFID_GetEventData(aEventType, oResultEventObj);
    }

    /**
     * Runs only if lockApi succeeds; otherwise it returns RFID_API_LOCK_ACQUIRE_FAILURE without
     * touching the adapter. When service config key 8 reads "MANDATORY", the call goes to
     * PerformSmartInventory, and a null triggerInfo is first built from the profile list. Any
     * other value, null included, sends the caller's arguments to the plain PerformInventory. Any
     * exception thrown inside is printed and mapped to RFID_ACCESS_DPO_ENABLED_ERROR, and the
     * finally block releases the lock on every path.
     */
    protected RFIDResults PerformInventory(int p, PostFilter postFilter,
                                           AntennaInfo antennaInfo,
                                           TriggerInfo triggerInfo
    ) {
        if(lockApi()){
            try {
                // The constant sits on the left, so a null config value does not throw; it just
                // selects the plain inventory path.
                if("MANDATORY".equals(API3TransportWrapper.getServiceConfig(String.valueOf(8)))) {
                    if(triggerInfo == null) {
                        // service config key 20 holds the RFID profile list
                        mRfidProfile = API3TransportWrapper.getServiceConfig(String.valueOf(20));
                        // If no default profile is configured, the null value never equals a
                        // profile name. The loop then runs to the end, and the triggers come from
                        // the last entry with no antenna update.
                        String defaultProfile = GetDefaultProfile();
                        // Each element read must carry "profile_name", "loop" and "rf_burst",
                        // and the matching default entry also needs "session", "Tag_population",
                        // "link", "tx" and "inventory_state". A missing key throws JSONException,
                        // which is reported as RFID_ACCESS_DPO_ENABLED_ERROR.
                        JSONArray profilesArray = new JSONArray(mRfidProfile);
                        // The trigger is rebuilt on every pass, and the loop breaks only after
                        // building it for the default entry. Example: entries A (loop 100,
                        // rf_burst 200) and B (loop 300, rf_burst 400) with default B give period
                        // 300 and duration 400. With default C the last entry, B, is still used.
                        // An empty array leaves triggerInfo null for PerformSmartInventory.
                        for (int i = 0; i < profilesArray.length(); i++) {
                            JSONObject currentProfile = profilesArray.getJSONObject(i);
                            mProfileName = currentProfile.getString("profile_name");
                            mPeriod = currentProfile.getInt("loop");
                            mBurst = currentProfile.getInt("rf_burst");
                            // Antenna settings are pushed only for the entry whose name equals the
                            // default profile, and never for "USER_DEFINED", even when that is the
                            // default. Entries before it only feed mPeriod and mBurst.
                            if (mProfileName.equals(defaultProfile) && !(mProfileName.equals("USER_DEFINED"))) {

                                String  session = currentProfile.getString("session");
                                // Only the last character of the session string is used, so "S2"
                                // yields session 2. A non-digit last character throws
                                // NumberFormatException, and an empty string makes substring
                                // throw. Both are caught below and returned as
                                // RFID_ACCESS_DPO_ENABLED_ERROR.
                                int SESSION =Integer.parseInt(session.substring(session.length()-1)) ;
                                int Tag_Population = currentProfile.getInt("Tag_population");
                                int Link_profile = currentProfile.getInt("link");
                                // The profile's tx value is scaled by ten before it reaches the
                                // adapter; for example, a tx of 27 is passed as 270.
                                int TX_power = currentProfile.getInt("tx")*10;
                                int InventoryState =currentProfile.getInt("inventory_state");
                                // The antenna configuration is pushed before the triggers are
                                // built and before the inventory starts, so the smart inventory
                                // runs with the default profile's session, population, link, power
                                // and inventory state.
                                nGEAdapter.updateAntennaConfigForInventory(TX_power, Link_profile, SESSION, Tag_Population, InventoryState);
                            }

                            /**
                             * For DPO, need to mandatory set start trigger type and stop trigger type, going with mPeriod mBurst
                             **/
                            triggerInfo = new TriggerInfo();
                            triggerInfo.StartTrigger = new StartTrigger();
                            triggerInfo.StopTrigger = new StopTrigger();

                            triggerInfo.StartTrigger.setTriggerType(START_TRIGGER_TYPE.START_TRIGGER_TYPE_SMART_PERIODIC_INVENTORY);
                            triggerInfo.StartTrigger.Periodic.setPeriod(mPeriod);

                            triggerInfo.StopTrigger.setTriggerType(STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_DURATION);
                            triggerInfo.StopTrigger.setDurationMilliSeconds(mBurst);
                            // This test omits the USER_DEFINED exclusion used above. A default of
                            // "USER_DEFINED" therefore still stops the loop and supplies its loop
                            // and rf_burst values, even though no antenna settings were sent for
                            // it.
                            if (mProfileName.equals(defaultProfile)) {
                                break;
                            }
                        }

                    }
                    // In smart mode a caller-supplied triggerInfo is passed on unchanged, and the
                    // profile list is not read.
                    return nGEAdapter.PerformSmartInventory(postFilter, triggerInfo, antennaInfo);
                }
                return nGEAdapter.PerformInventory(postFilter, triggerInfo, antennaInfo);
            } catch ( Exception ex){
                // The catch covers JSON errors, parse errors and exceptions from the adapter calls
                // alike, so all of them return the same DPO error code.
                ex.printStackTrace();
                return RFIDResults.RFID_ACCESS_DPO_ENABLED_ERROR;
            }finally {
                // release API lock
                unLockApi();
            }
        }
        else
        {
            return RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
        }

    }

    /**
     * Calls the smart-inventory stop even when the inventory was started through the plain
     * PerformInventory path.
     */
    protected RFIDResults StopInventory(int p) {
        return nGEAdapter.StopSmartInventory();
    }


    protected RFIDResults PerformBrandCheck(int p, String nxpKey, int timeout) {
        // The key is parsed as hexadecimal, so "1234" becomes 4660. The cast to short below wraps
        // values above 0x7FFF, so "FFFF" is sent as -1. A null or non-hex key throws
        // NumberFormatException here, before the try, and the exception reaches the caller.
        // timeout and p are ignored.
        int nxpKeyInt = Integer.parseInt (nxpKey,16);
        RFIDResults brandcheckResult  = RFIDResults.RFID_API_SUCCESS;
        try
        {
            // Runs with no filter, antenna or trigger arguments. Any exception from the adapter
            // becomes RFID_API_UNKNOWN_ERROR.
            brandcheckResult = nGEAdapter.RFID_PerformNXPBrandCheck((PostFilter)null,null,null,(short)nxpKeyInt);
        }
        catch (Exception e)
        {
            brandcheckResult = RFIDResults.RFID_API_UNKNOWN_ERROR;
        }
        return brandcheckResult;
    }


    /**
     * arrRemovedTags and p are ignored. The adapter's array, which may be null, is returned
     * directly.
     */
    protected TagData[] GetReadTags(int p, TAG_DATA[] arrRemovedTags, int n, boolean flag)
    {
        return nGEAdapter.GetReadTags(n, flag);
    }


    /**
     * n is ignored; only aTagdata and flag reach the adapter.
     */
    public RFIDResults GetReadTag(int p, TagData aTagdata, int n, boolean flag)
    {
       return nGEAdapter.GetReadTag(aTagdata, flag);
    }

    /**
     * Returns the number of tags copied into arrReadTags rather than a result code. It returns 0
     * when arrReadTags is shorter than n or the adapter returns null. Example: n = 10, an array of
     * length 10, and 4 tags from the adapter fill slots 0 to 3, leave the other slots as they
     * were, and return 4.
     */
    public int GetReadTags(int p, TAG_DATA[] arrRemovedTags, int n, boolean flag, TagData[] arrReadTags)
    {
        RFIDResults rfidResults = RFIDResults.RFID_API_BUFFER_TOO_SMALL;
        // A one-element holder used only as the count of copied tags.
        int [] arrRead = {0};

        if(arrReadTags.length >= n)
        {
            TagData[] tagData= nGEAdapter.GetReadTags(n, flag);
            if(tagData != null)
            {
                arrRead[0] = tagData.length;
                if(arrRead[0] != 0)
                {
                    for(int i =0; i<arrRead[0];i++)
                    {
                        arrReadTags[i] = tagData[i];
                    }
                }
            }
        }
        return arrRead[0];
    }


    /**
     * AAR_priority and timeout are ignored. A missing adapter is recreated with baud 921600,
     * configuration "rfid" and reader "NGE", and the work is done by the three-argument Connect.
     */
    public RFIDResults Connect(String AAR_priority, int timeout) {
        if(nGEAdapter == null) {
            nGEAdapter = new NGEAdapter(921600, "rfid", "NGE");
        }
        return Connect("", 0, "NGE");
    }

    @Override
    public RFIDResults ConnectForCSP() {
        if(nGEAdapter == null) {
            nGEAdapter = new NGEAdapter(921600, "rfid", "NGE");
        }
        // On success the adapter is registered and PostConnectInitialize runs. Its result is only
        // logged, and the caller receives the result of opening the connection.
        RFIDResults rfidResults = nGEAdapter.OpenConnectionForCSP(contextGlobal);
        if(rfidResults == RFIDResults.RFID_API_SUCCESS) {
            m_RFIDHandler.put(comPort.trim().toLowerCase(), nGEAdapter);
            RFIDResults result = nGEAdapter.PostConnectInitialize();
            LOGGER.log(Level.WARNING, "CSP Connect Post Initialize response -> " + result.toString());
        }
        return rfidResults;
    }

    /**
     * None of the three parameters is used. The map key is written as NGEAPIAccess.comPort because
     * the comPort parameter shadows the static field, and the key is the port given at
     * construction.
     */
    public RFIDResults Connect(String comPort, int ConnectTimeout, String readerName) {
        LOGGER.log(Level.INFO, "NGEAPIAccess connect");
        if(nGEAdapter == null) {
            nGEAdapter = new NGEAdapter(921600, "rfid", "NGE");
        }
        RFIDResults results = nGEAdapter.OpenConnection(contextGlobal);
        if (results == RFIDResults.RFID_API_SUCCESS) {
            m_RFIDHandler.put(NGEAPIAccess.comPort.trim().toLowerCase(), nGEAdapter);
        }
        // The flag is cleared after every attempt, so setConnectFromRM must be called again after
        // Connect if it is needed.
        IsConnectFromRM = false;
        return results;
    }

    /**
     * Any exception from the adapter is printed and reported as RFID_API_PARAM_ERROR.
     */
    public RFIDResults StartRadio()
    {
        try {
            return nGEAdapter.StartRadio();
        } catch (Exception ex) {
           ex.printStackTrace();
        }
        return RFIDResults.RFID_API_PARAM_ERROR;
    }

    @Override
    public RFIDResults UpdateFirmware(String s,String s1) {
        // Only s is used; it becomes the first SoftwareUpdateInfo argument, and s1 is ignored.
        SoftwareUpdateInfo info = new SoftwareUpdateInfo(s, null, null, false);
        return nGEAdapter.UpdateSoftware(info);
    }



    /**
     * The adapter is static, so this disconnects every instance. After it, Connect and
     * ConnectForCSP recreate the adapter, and other calls dereference null until then.
     */
    public void Disconnect() {
        nGEAdapter.Disconnect();
        nGEAdapter = null;
    }


    /**
     * Like the other unsupported methods in this class, this one records the result through
     * logError before returning it. A following GetLastErrorInfo therefore reports
     * RFID_READER_FUNCTION_UNSUPPORTED with the message "This feature is Unsupported".
     */
    public RFIDResults PerformTagLocationing(int p, String epc, String embeddedCriteria,AntennaInfo antennaInfo) {
        logError(RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED,  "This feature is Unsupported");
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }


    public RFIDResults StopTagLocationing(int p) {
        logError(RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED,  "This feature is Unsupported");
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    /**
     * Both tag storage methods pass the settings object to the adapter, which reads or fills it; p
     * is ignored.
     */
    public RFIDResults GetTagStorageSettings(TagStorageSettings oTagStorageSettings) {
        return nGEAdapter.RFID_GetTagStorageSettings(oTagStorageSettings);
    }

    public RFIDResults SetTagStorageSettings(int p, TagStorageSettings oTagStorageSettings) {
        return nGEAdapter.RFID_SetTagStorageSettings(oTagStorageSettings);
    }

    /**
     * A snapshot of the adapter's singulation field, refreshed after each GetSingulationControl
     * call.
     */
    Antennas.SingulationControl ngeAPIAccessgetSingulationControl;
    public RFIDResults GetSingulationControl(int p, short antennaID, Antennas.SingulationControl aSingulationControl) {
        LOGGER.log(Level.INFO,"GetSingulationControl: ");
        RFIDResults results = nGEAdapter.RFID_GetSingulationControl(antennaID,aSingulationControl);
        // Copied after the adapter call, so it holds what that call left in the adapter's field,
        // whatever the result was.
        ngeAPIAccessgetSingulationControl = nGEAdapter.ngeAdapter_getSingulationControl_singulationControl;
        return results;
    }

    /**
     * antennaID is ignored, and the settings are applied to antennas 1 through
     * getNumAntennaSupported(). The first failing antenna's result is returned. With zero antennas
     * nothing is sent and RFID_API_SUCCESS is returned.
     */
    public RFIDResults SetSingulationControl(int p, short antennaID, Antennas.SingulationControl aSingulationControl) {
        // apply the same singulation settings to every supported antenna
        int numOfMobileAntenna=nGEAdapter.getNumAntennaSupported();
        RFIDResults results = RFIDResults.RFID_API_SUCCESS;
        for( int i= 1; i<= numOfMobileAntenna; i++) {
            // A fresh object is built for each antenna, and only the inventory state, SL flag,
            // session, tag population and transit time come from the caller. The state-aware
            // action flag is forced to true whatever the caller set.
            Antennas.SingulationControl singulationControl_mobile = new Antennas.SingulationControl();
            singulationControl_mobile.Action.setInventoryState(aSingulationControl.Action.getInventoryState());
            singulationControl_mobile.Action.setSLFlag(aSingulationControl.Action.getSLFlag());
            singulationControl_mobile.Action.setPerformStateAwareSingulationAction(true);
            singulationControl_mobile.setSession(aSingulationControl.getSession());
            singulationControl_mobile.setTagPopulation(aSingulationControl.getTagPopulation());
            singulationControl_mobile.setTagTransitTime(aSingulationControl.getTagTransitTime());
            RFIDResults antennaResult = nGEAdapter.RFID_SetSingulationControl((short) i, singulationControl_mobile);
            // Keeps the first failure. Example: antennas 1 to 3 answering SUCCESS, X, Y make the
            // method return X, while all three antennas are still attempted.
            if (results == RFIDResults.RFID_API_SUCCESS)
                results = antennaResult;
        }
        return results;
    }

    /**
     * When no access sequence is pending, the operation code value selects the adapter call. A
     * non-blank readerName picks the Wait variant, which works on the named reader without
     * accessFilter; a blank or null name picks the variant driven by accessFilter. p, tag,
     * timeout, isSecureAccess, selectTag and isNSICall are not read here.
     */
    protected RFIDResults C1G2AccessOperation(int p, String readerName,
                                              AccessOperationParams accessOperationParams,
                                              AccessFilter accessFilter, AntennaInfo antennaInfo,
                                              TriggerInfo triggerInfo, TagData tagData, TAG_DATA tag,
                                              int timeout, boolean isSecureAccess, boolean selectTag, boolean isNSICall) {
        if(nGEAdapter.rfidConnectionState != RfidConnectionState.CONNECTED){
            // throw exception if the device is disconnected
            try {
                throw new Exception("Connection lost due to device disconnection!");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        RFIDResults tagReadResults = RFIDResults.RFID_API_SUCCESS;
        // A pending access sequence is run as a whole through RFID_PerformSequence. Codes with no
        // case below (for example 6) make no adapter call and return RFID_API_SUCCESS.
        if (!accessOperationParams.isPerformingAccessSequence) {
            switch (accessOperationParams.m_AccessOperationCode.getValue()) {
                case 2: // lock
                    if (!IsNullOrEmpty(readerName)) {
                        tagReadResults = nGEAdapter.LockWait(readerName, accessOperationParams.m_LockAccessParams, antennaInfo, triggerInfo);
                        if (tagReadResults != RFIDResults.RFID_API_SUCCESS)
                            logError(tagReadResults,tagReadResults.toString());
                    } else {
                        tagReadResults = nGEAdapter.Lock(accessOperationParams.m_LockAccessParams, accessFilter, antennaInfo, triggerInfo);

                    }
                    break;
                case 3: // kill
                    if (!IsNullOrEmpty(readerName)) {
                        tagReadResults = nGEAdapter.KillWait(readerName, accessOperationParams.m_KillAccessParams, antennaInfo, triggerInfo);
                    } else {
                        tagReadResults = nGEAdapter.Kill(accessOperationParams.m_KillAccessParams, accessFilter, antennaInfo, triggerInfo);
                    }
                    break;

                case 0: // read
                    // Only the read case is wrapped. Any exception becomes
                    // RFID_ACCESS_TAG_READ_FAILED, while exceptions in the other cases reach the
                    // caller.
                    try {
                        if (!IsNullOrEmpty(readerName)) {
                            tagReadResults = nGEAdapter.ReadWait(readerName, accessOperationParams.m_ReadAccessParams, antennaInfo, triggerInfo, tagData);
                        } else {
                            tagReadResults = nGEAdapter.Read(accessOperationParams.m_ReadAccessParams, accessFilter, antennaInfo, triggerInfo, tagData);
                            TagData tagData1 = tagData;
                            if (tagData1 != null) {
                                tagData = nGEAdapter.ngeAdapter_Read_tagData;
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        tagReadResults = RFIDResults.RFID_ACCESS_TAG_READ_FAILED;
                    }
                    break;
                case 1: // write
                    if (!IsNullOrEmpty(readerName)) {
                        LOGGER.log(Level.INFO,"Write Wait operation");
                        tagReadResults = nGEAdapter.WriteWait(readerName, accessOperationParams.m_WriteAccessParams, antennaInfo, triggerInfo, tagData);
                    } else {
                        tagReadResults = nGEAdapter.Write(accessOperationParams.m_WriteAccessParams, accessFilter, antennaInfo, triggerInfo, tagData);
                        TagData  tagData2 = tagData;
                        if (tagData2 != null) {
                            tagData = nGEAdapter.ngeAdapter_Write_TagData;

                        }
                    }
                    break;

                case 5: // block erase
                    if (!IsNullOrEmpty(readerName)) {
                        tagReadResults = nGEAdapter.BlockEraseWait(readerName, accessOperationParams.m_BlockEraseAccessParams, antennaInfo, triggerInfo);
                    } else {
                        tagReadResults = nGEAdapter.BlockErase(accessOperationParams.m_BlockEraseAccessParams, accessFilter, antennaInfo, triggerInfo);
                    }
                    break;

                case 7: // block permalock
                    if (!IsNullOrEmpty(readerName)) {
                        tagReadResults = nGEAdapter.BlockPermaLockWait(readerName, accessOperationParams.m_BlockPermalockAccessParams, antennaInfo, triggerInfo, tagData);
                    } else {
                        tagReadResults = nGEAdapter.BlockPermaLock(accessOperationParams.m_BlockPermalockAccessParams, accessFilter, antennaInfo, triggerInfo, tagData);
                    }
                    break;

                // Block write takes its parameters from m_WriteAccessParams, the same field the
                // plain write case uses.
                case 4: // block write
                    if (!IsNullOrEmpty(readerName)) {
                        tagReadResults = nGEAdapter.BlockWriteWait(readerName, accessOperationParams.m_WriteAccessParams, antennaInfo, triggerInfo);
                    } else {
                        tagReadResults = nGEAdapter.BlockWrite(accessOperationParams.m_WriteAccessParams, accessFilter, antennaInfo, triggerInfo);
                    }
                    break;
                // The two QT paths differ in their arguments: the Wait variants pass tagData, and
                // the event variants pass accessFilter instead.
                case 21: // QT read
                    if (!IsNullOrEmpty(readerName)) {
                        tagReadResults = nGEAdapter.QTReadWait(readerName, accessOperationParams.m_QTReadParams, antennaInfo, tagData);
                    } else {
                        tagReadResults = nGEAdapter.QTReadEvent(accessOperationParams.m_QTReadParams, accessFilter, antennaInfo);
                    }
                    break;

                case 20: // QT write
                    if (!IsNullOrEmpty(readerName)) {
                        tagReadResults = nGEAdapter.QTWriteWait(readerName, accessOperationParams.m_QTWriteParams, antennaInfo, tagData);
                    } else {
                        tagReadResults = nGEAdapter.QTWriteEvent(accessOperationParams.m_QTWriteParams, accessFilter, antennaInfo);
                    }
                    break;
            }
        } else {
            //sequence
            tagReadResults = nGEAdapter.RFID_PerformSequence(accessFilter, triggerInfo, antennaInfo);
        }
        // Runs for every outcome, success included. After a successful access, GetLastErrorInfo
        // therefore reports RFID_API_SUCCESS rather than an earlier error.
        logError(tagReadResults,tagReadResults.toString());
        return tagReadResults;
    }

    /**
     * Whitespace-only strings count as empty, so "  " returns true. C1G2AccessOperation uses this
     * to choose between the Wait and filtered variants.
     */
    public static boolean IsNullOrEmpty(String str) {
        return ((str == null) || (str.trim().length() == 0));
    }
    protected RFIDResults AddOperationToAccessSequence(int p, TagAccess.Sequence.Operation access) {
        // The index copy runs after the add, so it uses the values the add left on the adapter.
        // The adapter's result is returned whatever that copy does.
        RFIDResults results = nGEAdapter.RFID_AddOperationToAccessSequence(access,access.m_nOperationIndex);
        nGEAdapter.operation_ngeAdapter_addSequence.m_nOperationIndex = nGEAdapter.operationSequence_ngeAdapter_addSequence;
        return results;
    }

    protected RFIDResults DeleteOperationFromAccessSequence(int p, int index) {
        return nGEAdapter.RFID_DeleteOperationFromAccessSequence(index);
    }

    protected RFIDResults StopAccessSequence(int p) {
        return nGEAdapter.RFID_StopAccessSequence();
    }

    protected RFIDResults GetLastAccessResult(int p, int[] tagsAccessed, int[] successTagsAccessed) {
        return nGEAdapter.RFID_GetLastAccessResult(tagsAccessed, successTagsAccessed);
    }

    /**
     * A null argument returns RFID_API_PARAM_ERROR without calling the adapter. Otherwise only the
     * trigger type is copied into oStartTrigger, and its other fields keep their old values.
     */
    public RFIDResults GetStartTriggerSettings(int p, StartTrigger oStartTrigger) {
        if(oStartTrigger==null)
            return RFIDResults.RFID_API_PARAM_ERROR;
        oStartTrigger.setTriggerType(nGEAdapter.GetStartTriggerSettings().getTriggerType());
        return RFIDResults.RFID_API_SUCCESS;
    }


    public RFIDResults SetStartTriggerSettings(int p, StartTrigger startTrigger) {
        RFIDResults results = nGEAdapter.SetStartTriggerSettings(startTrigger);
        // A failure is recorded as RFID_API_PARAM_ERROR, while the caller receives the adapter's
        // actual result. GetLastErrorInfo and the return value can therefore differ.
        if(results != RFIDResults.RFID_API_SUCCESS) {
            logError(RFIDResults.RFID_API_PARAM_ERROR,"Feature unsupported");
        }
        return results;
    }

    /**
     * Same rule as the start trigger: a null argument gives RFID_API_PARAM_ERROR, and only the
     * type is copied.
     */
    public RFIDResults GetStopTriggerSettings(int p, StopTrigger oStopTrigger){
        if(oStopTrigger==null)
            return RFIDResults.RFID_API_PARAM_ERROR;
        oStopTrigger.setTriggerType(nGEAdapter.GetStopTriggerSettings().getTriggerType());
        return RFIDResults.RFID_API_SUCCESS;
    }

    public RFIDResults SetStopTriggerSettings(int p, StopTrigger stopTrigger) {
        RFIDResults results = nGEAdapter.SetStopTriggerSettings(stopTrigger);
        if(results != RFIDResults.RFID_API_SUCCESS) {
            logError(RFIDResults.RFID_API_PARAM_ERROR,"Feature unsupported");
        }
        return results;
    }

    public RFIDResults SetDPOState(int p, DYNAMIC_POWER_OPTIMIZATION isEnable) {
        logError(RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED,  "This feature is Unsupported");
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    public RFIDResults GetDPOState(int p, DYNAMIC_POWER_OPTIMIZATION[] isEnabled) {
        logError(RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED,  "This feature is Unsupported");
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    /**
     * attIndex is ignored, and the single ON/OFF value under key 6 is mapped back to "0" or "3". A
     * null config value becomes the string "null" and maps to "3". The method returns success for
     * any stored value.
     */
    public RFIDResults GetAttribute(int p, int attIndex, AttributeInfo attributeinfo)
    {
        // service config key 6 holds an ON/OFF setting
        String attrname = String.valueOf(6);
            String result = String.valueOf(API3TransportWrapper.getServiceConfig(attrname));
            if (result.equals("ON")) {
                attributeinfo.setValue("0");
            } else {
                attributeinfo.setValue("3");
            }
            return RFIDResults.RFID_API_SUCCESS;
    }

    public RFIDResults SetAttribute(int p,SetAttribute setattribute) {
        // The inverse of GetAttribute: 0 stores "ON" and any other integer stores "OFF".
        // SetAttribute with 0 then makes GetAttribute report "0", and 5 makes it report "3". A
        // non-numeric value throws NumberFormatException, and setServiceConfig's return is
        // ignored.
        int setatbbl = Integer.parseInt(setattribute.getAttvalue());
        if(setatbbl == 0) {
            API3TransportWrapper.setServiceConfig(String.valueOf(6), "ON");
        } else {
            API3TransportWrapper.setServiceConfig(String.valueOf(6), "OFF");
        }
        return RFIDResults.RFID_API_SUCCESS;
    }

    public RFIDResults SaveConfig(int p, CONFIG_MODE cmode) {
        logError(RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED,  "This feature is Unsupported");
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    public RFIDResults GetRegulatoryConfig(int p, RegulatoryConfig regulatoryConfig) {
        // Integer division truncates the adapter's power values: 3000 becomes 30 and 2950 becomes
        // 29.
        regulatoryConfig.maxTransmitPowerLevelValue = nGEAdapter.powerMax / 100;
        regulatoryConfig.minTransmitPowerLevelValue = nGEAdapter.powerMin / 100;
        regulatoryConfig.setChannelSelectable(nGEAdapter.isHoppingEnabled);
        regulatoryConfig.setEnabledChannels(nGEAdapter.rfidGlobalData.activeRegionInfo.m_SelectedChannels);
        regulatoryConfig.setRegion(nGEAdapter.rfidGlobalData.activeRegionInfo.m_Country);
        regulatoryConfig.setStandardName(nGEAdapter.rfidGlobalData.activeRegionInfo.m_sRregionName);
        regulatoryConfig.setIsHoppingOn(nGEAdapter.isHoppingEnabled);
        return RFIDResults.RFID_API_SUCCESS;
    }

    /**
     * Checks the channel list, writes the region into the adapter's global region info, then
     * activates it. Only after a successful activation does it map the requested channel names to
     * indexes and rebuild the adapter's hopping or fixed frequency tables. The result is the
     * activation result, or the SetFrequencySetting result when channels matched.
     */
    public RFIDResults SetRegulatoryConfig(int p, RegulatoryConfig regulatoryConfig) {
        RFIDResults rfidResults = RFIDResults.RFID_API_SUCCESS;
        List<Integer> selectedChIndexList = new ArrayList<>();
        ArrayList<Integer> chIndexList = new ArrayList<>();

        {


            // Rejects hopping with an empty list or a single "" entry, returning
            // RFID_API_PARAM_ERROR while recording RFID_API_UNKNOWN_ERROR. A null channel array
            // passes the check, and a single entry of spaces does not match "".
            if (((regulatoryConfig.isHoppingon()) && regulatoryConfig.getEnabledchannels() != null) && (regulatoryConfig.getEnabledchannels().length == 0 || (regulatoryConfig.getEnabledchannels().length == 1 && regulatoryConfig.getEnabledchannels()[0].equalsIgnoreCase("")))) {
                LOGGER.log(Level.WARNING, "Atleast one Channel should be Enabled");
                logError(RFIDResults.RFID_API_UNKNOWN_ERROR, "Atleast one Channel should be Enabled");
                return RFIDResults.RFID_API_PARAM_ERROR;

            }
            // These writes happen before RFID_SetActiveRegion and stay in the adapter's globals
            // even when that call fails.
            nGEAdapter.rfidGlobalData.activeRegionInfo.m_Country = regulatoryConfig.getRegion();
            nGEAdapter.rfidGlobalData.activeRegionInfo.m_sRregionName = regulatoryConfig.getStandardName();

            nGEAdapter.isHoppingEnabled = regulatoryConfig.isHoppingon();
            nGEAdapter.rfidGlobalData.activeRegionInfo.m_sStandardName = regulatoryConfig.getStandardName();
            rfidResults = nGEAdapter.RFID_SetActiveRegion(nGEAdapter.rfidGlobalData.activeRegionInfo.m_Country, nGEAdapter.rfidGlobalData.activeRegionInfo.m_sRregionName);
            if (rfidResults == RFIDResults.RFID_API_SUCCESS) {

                if (regulatoryConfig.isHoppingon() && regulatoryConfig.getEnabledchannels() != null) {
                    // Each requested channel is compared, ignoring case, with every entry of
                    // m_SelectedChannels, and each match adds its 1-based position. Example:
                    // selected {"865700","866300","866900"} and requested {"866900","865700"} give
                    // [3, 1]. The order follows the request, and a repeated request adds its index
                    // twice.
                    for (int j = 0; j < regulatoryConfig.getEnabledchannels().length; j++) {
                        for (int i = 0; i < nGEAdapter.rfidGlobalData.activeRegionInfo.m_SelectedChannels.length; i++) {
                            if ((regulatoryConfig.getEnabledchannels()[j]).equalsIgnoreCase(nGEAdapter.rfidGlobalData.activeRegionInfo.m_SelectedChannels[i])) {

                                selectedChIndexList.add(i + 1);
                            }
                        }

                    }
                }

                // A list with at least one match is sent as an int array, and its result replaces
                // rfidResults. With no matches, m_SelectedChannels becomes a new array of nulls,
                // one per supported channel.
                if((selectedChIndexList.size()>0)) {

                    int[] intArray = new int[selectedChIndexList.size()];
                    intArray = selectedChIndexList.stream().mapToInt(Integer::intValue).toArray();
                    rfidResults = nGEAdapter.RFID_SetFrequencySetting(intArray);
                }
                else
                {
                    nGEAdapter.rfidGlobalData.activeRegionInfo.m_SelectedChannels = new String[nGEAdapter.rfidGlobalData.activeRegionInfo.m_SupportedChannels.length];

                }

                    // Every supported channel string is parsed with Integer.valueOf, so the
                    // entries must be integer strings. A value such as "865.7" throws
                    // NumberFormatException, which this method does not catch.
                    for (int idx = 0; idx < nGEAdapter.rfidGlobalData.activeRegionInfo.m_SupportedChannels.length; idx++) {
                        chIndexList.add(Integer.valueOf(nGEAdapter.rfidGlobalData.activeRegionInfo.m_SupportedChannels[idx]));
                    }

                    // The table form follows the adapter's m_bIsHoppingOn, not the flag in
                    // regulatoryConfig. Hopping builds one table, with ID 1, numFreq taken from
                    // numberOfChannels and every supported channel listed. Otherwise a fixed list
                    // with numFreq 1 gets the same channels. Both run whatever SetFrequencySetting
                    // returned.
                    if (nGEAdapter.rfidGlobalData.activeRegionInfo.m_bIsHoppingOn) {
                        nGEAdapter.freqHopInfo.numTables = 1;
                        nGEAdapter.freqHopInfo.pFreqTables = new ArrayList<>();
                        for(int i = 0; i < nGEAdapter.freqHopInfo.numTables; i ++) {
                            FREQUENCY_HOP_TABLE freqTable = new FREQUENCY_HOP_TABLE();
                            freqTable.hopTableID = 1;
                            freqTable.numFreq = (short)nGEAdapter.numberOfChannels;
                            freqTable.freqList = new ArrayList<>();
                            freqTable.freqList = chIndexList;
                            nGEAdapter.freqHopInfo.pFreqTables.add(freqTable);
                        }

                    } else {
                        nGEAdapter.fixedFreqInfo = new fixedFreqInfoT();
                        nGEAdapter.fixedFreqInfo.numFreq = 1;
                        nGEAdapter.fixedFreqInfo.pFreqList = new ArrayList<>();
                        nGEAdapter.fixedFreqInfo.pFreqList = chIndexList;
                    }

                }
        }
        return rfidResults;
    }

    /**
     * Walks the supported channels once and advances through m_SelectedChannels only on a match.
     * The selected list must therefore appear in the same order as the supported one. Example:
     * supported {a,b,c,d} and selected {b,d} give [2, 4]. Selected entries that never match leave
     * their slots at 0.
     */
    private void updateChannelIndex(String[] m_SelectedChannels) {
        int index = 0;
        nGEAdapter.rfidGlobalData.activeRegionInfo.m_ChanneIndexList = new int[m_SelectedChannels.length];
        for (int i = 0; i < nGEAdapter.rfidGlobalData.activeRegionInfo.m_SupportedChannels.length && index < m_SelectedChannels.length; i++) {
            {
                if (nGEAdapter.rfidGlobalData.activeRegionInfo.m_SupportedChannels[i].equals(m_SelectedChannels[index])) {
                    nGEAdapter.rfidGlobalData.activeRegionInfo.m_ChanneIndexList[index] = i + 1;
                    index++;
                }
            }

        }
    }

    Antennas.Config ngeApiAccess_antennaConfig;
    /**
     * The first non-null argument wins: rfMode, then rfConfig, then config. When all three are
     * null, the method returns RFID_API_PARAM_ERROR without calling the adapter.
     */
    public RFIDResults GetAntennaConfig(int p, short antennaID, Antennas.Config config, Antennas.AntennaRfConfig rfConfig, Antennas.RFMode rfMode){
        if(rfMode!= null) {
            RFIDResults results = nGEAdapter.RFID_GetRFMode(antennaID,rfMode);
            return results;
        }
        else if(rfConfig!= null)
        {
            ANTENNA_RF_CONFIG aNTENNA_RF_CONFIG = new ANTENNA_RF_CONFIG();
            // The values copied to rfConfig come from the adapter field read next, not from the
            // local object passed in, and they are copied only on success.
            RFIDResults results = nGEAdapter.RFID_GetAntennaRfConfig(antennaID,aNTENNA_RF_CONFIG);
            ANTENNA_RF_CONFIG aNTENNA_RF_CONFIG1 = nGEAdapter.NgeAdapterRFID_ANTENNA_RF_CONFIG;
            if(RFIDResults.RFID_API_SUCCESS == results)
            {
                rfConfig.getAntennaStopTriggerConfig().setStopTriggerType(aNTENNA_RF_CONFIG1.antennaStopTrigger.stopTriggerType);
                rfConfig.getAntennaStopTriggerConfig().setAntennaStopConditionValue(aNTENNA_RF_CONFIG1.antennaStopTrigger.stopTriggerValue);
                rfConfig.setReceivePort(aNTENNA_RF_CONFIG1.receivePort);
                rfConfig.setReceiveSensitivityIndex(aNTENNA_RF_CONFIG1.receiveSensitivityIndex);
                rfConfig.setrfModeTableIndex(aNTENNA_RF_CONFIG1.rfModeTableIndex);
                rfConfig.setTari(aNTENNA_RF_CONFIG1.tari);
                rfConfig.setTransmitFrequencyIndex(aNTENNA_RF_CONFIG1.transmitFrequencyIndex);
                rfConfig.setTransmitPort(aNTENNA_RF_CONFIG1.transmitPort);
                rfConfig.setTransmitPowerIndex(aNTENNA_RF_CONFIG1.transmitPowerIndex);

            }


            return results;
        }
        else if(config!= null)
        {
            // The three zero arguments are placeholders. The actual values are read from adapter
            // fields after the call and reach config only on success.
            RFIDResults results = nGEAdapter.RFID_GetAntennaConfig(antennaID,(short)0,(short)0,(short)0);
            short RxSensitivity = nGEAdapter.ngeAdapter_GetAntennaConfig_ReceiveSensitivityIndex;
            short TxPowerIndex =  nGEAdapter.ngeAdapter_GetAntennaConfig_TransmitPowerIndex;
            short TxFreqIndex = nGEAdapter.ngeAdapter_GetAntennaConfig_TransmitFrequencyIndex;
            if(results == RFIDResults.RFID_API_SUCCESS) {
                config.setReceiveSensitivityIndex(RxSensitivity);
                config.setTransmitPowerIndex(TxPowerIndex);
                config.setTransmitFrequencyIndex(TxFreqIndex);
            }
            return results;
        }
        else
        {
            return RFIDResults.RFID_API_PARAM_ERROR;
        }
    }


    /**
     * Uses the same argument precedence as GetAntennaConfig. The rfConfig branch copies every
     * field into a new ANTENNA_RF_CONFIG before validation.
     */
    public RFIDResults SetAntennaConfig(int p, short antennaID, Antennas.Config config, Antennas.AntennaRfConfig rfConfig, Antennas.RFMode rfMode){
        if(rfMode!= null) {
            return nGEAdapter.RFID_SetRFMode(antennaID,rfMode.getTableIndex(),rfMode.getTari());
        }
        else if(rfConfig!= null)
        {
            LOGGER.log(Level.INFO,"Set Antenna Rf Config");

            ANTENNA_RF_CONFIG aNTENNA_RF_CONFIG = new ANTENNA_RF_CONFIG();
            aNTENNA_RF_CONFIG.antennaStopTrigger = new ANTENNA_STOP_TRIGGER();
            aNTENNA_RF_CONFIG.antennaStopTrigger.stopTriggerType = rfConfig.getAntennaStopTriggerConfig().getStopTriggerType();
            aNTENNA_RF_CONFIG.antennaStopTrigger.stopTriggerValue = rfConfig.getAntennaStopTriggerConfig().getAntennaStopConditionValue();
            aNTENNA_RF_CONFIG.receivePort = rfConfig.getReceivePort();
            aNTENNA_RF_CONFIG.receiveSensitivityIndex = rfConfig.getReceiveSensitivityIndex();
            aNTENNA_RF_CONFIG.rfModeTableIndex = rfConfig.getrfModeTableIndex();
            aNTENNA_RF_CONFIG.tari = rfConfig.getTari();
            aNTENNA_RF_CONFIG.transmitFrequencyIndex = rfConfig.getTransmitFrequencyIndex();
            aNTENNA_RF_CONFIG.transmitPort = rfConfig.getTransmitPort();
            aNTENNA_RF_CONFIG.transmitPowerIndex = rfConfig.getTransmitPowerIndex();
            LOGGER.log(Level.INFO, "Set Antenna Rf Config to NgeAdapter");
            // Validation runs first. A failing validation is returned as is, and
            // RFID_SetAntennaRfConfig is not called.
            RFIDResults results =  nGEAdapter.validateAntennaRfConfig( antennaID, aNTENNA_RF_CONFIG);
            if(results == RFIDResults.RFID_API_SUCCESS)
                results = nGEAdapter.RFID_SetAntennaRfConfig(antennaID, aNTENNA_RF_CONFIG);

            LOGGER.log(Level.INFO, " Antenna Rf Config set with status: "+results.toString());
            return results;

        }
        else if(config!= null)
        {
            return nGEAdapter.SetAntennaConfig(antennaID, config.getReceiveSensitivityIndex(), config.getTransmitPowerIndex(), config.getTransmitFrequencyIndex());
        }
        else
        {
            return RFIDResults.RFID_API_PARAM_ERROR;
        }

    }


    /**
     * Only senseTemp triggers an adapter call; batteryStatus and powerStatus are ignored. The
     * method returns RFID_API_SUCCESS without checking anything.
     */
    protected RFIDResults GetDeviceStatus(int p, boolean senseTemp, boolean batteryStatus,boolean powerStatus)
    {
        if(senseTemp)
            nGEAdapter.GetDeviceStatus();
        return RFIDResults.RFID_API_SUCCESS;
    }


    protected String GetDefaultProfile()
    {
        // service config key 21 holds the default profile name
        return API3TransportWrapper.getServiceConfig(String.valueOf(21));
    }

    /**
     * Reads key 20, the profile list that PerformInventory parses.
     */
    protected String GetRfidProfile()
    {
        return API3TransportWrapper.getServiceConfig(String.valueOf(20));
    }

    /**
     * Writes key 21, the default profile name that GetDefaultProfile returns, not the list under
     * key 20. The next smart inventory selects this profile.
     */
    protected boolean SetRfidProfile(String profile)
    {
        return API3TransportWrapper.setServiceConfig(String.valueOf(21),profile);
    }

    /**
     * antennaID is ignored, and the filter is added to antennas 1 through
     * getNumAntennaSupported(), with filterIndex shared across the calls. The returned int is the
     * last antenna's result, so an earlier failure is overwritten. With zero antennas the method
     * returns 0 without calling the adapter.
     */
    public int AddPreFilter(int p, short antennaID, PRE_FILTER arrPreFilter, int[] filterIndex)
    {
        int result = 0;
        // add the filter on every supported antenna
        int numOfMobileAntenna=nGEAdapter.getNumAntennaSupported();
        for( int i= 1; i<= numOfMobileAntenna; i++) {
            result =nGEAdapter.RFID_AddPreFilter((short)i, arrPreFilter, filterIndex).getValue();
        }
        return result;
    }

    /**
     * Unlike AddPreFilter, this deletes only on the given antennaID.
     */
    public int DeletePreFilter(int p, short antennaID, int index){
        return nGEAdapter.RFID_DeletePreFilter(antennaID,index).getValue();
    }



        /**
         * Copies the stored error into the caller's object field by field, so lastErrorInfo and
         * its errorTimeStamp must already exist. Before any logError call, it returns
         * RFID_API_UNKNOWN_ERROR and leaves the object untouched.
         */
        public RFIDResults GetLastErrorInfo(int p,ERROR_INFO lastErrorInfo){
            if(errorInfo == null){
                return RFIDResults.RFID_API_UNKNOWN_ERROR;
            }
            lastErrorInfo.vendorMessage = errorInfo.vendorMessage;
            lastErrorInfo.statusDesc = errorInfo.statusDesc;
            lastErrorInfo.rfidStatusCode = errorInfo.rfidStatusCode;
            lastErrorInfo.enumRfidStatusCode = errorInfo.enumRfidStatusCode;
            lastErrorInfo.errorTimeStamp.Year = errorInfo.errorTimeStamp.Year;
            lastErrorInfo.errorTimeStamp.Month = errorInfo.errorTimeStamp.Month;
            lastErrorInfo.errorTimeStamp.Day = errorInfo.errorTimeStamp.Day;
            lastErrorInfo.errorTimeStamp.DayOfWeek = errorInfo.errorTimeStamp.DayOfWeek;
            lastErrorInfo.errorTimeStamp.Hour = errorInfo.errorTimeStamp.Hour;
            lastErrorInfo.errorTimeStamp.Minute = errorInfo.errorTimeStamp.Minute;
            lastErrorInfo.errorTimeStamp.Second = errorInfo.errorTimeStamp.Second;
            lastErrorInfo.errorTimeStamp.Milliseconds = errorInfo.errorTimeStamp.Milliseconds;
            return RFIDResults.RFID_API_SUCCESS;
        }

        /**
         * Logs the result and message, then replaces errorInfo with a new record stamped with the
         * current local time.
         */
        private void logError(RFIDResults rfidResults,String errorMessage){
            LOGGER.log(Level.INFO, "logError " + rfidResults +" "+errorMessage);
            errorInfo = new ERROR_INFO();
            Calendar cal = Calendar.getInstance(); // creates calendar
            cal.setTimeInMillis(System.currentTimeMillis()); // sets calendar time/date
            // Every time field given to the constructor is overwritten by the assignments that
            // follow.
            errorInfo.errorTimeStamp = new SYSTEMTIME((short)1,(short)2,(short)5,(short)7,(short)10,(short)12,(short)13,(short)14);
            errorInfo.errorTimeStamp.Year = (short) cal.get(Calendar.YEAR);
            // Calendar months start at 0, so March (2) is stored as 3. Calendar days of the week
            // start at Sunday = 1, so Sunday is stored as 0 and Saturday as 6.
            errorInfo.errorTimeStamp.Month = (short) (cal.get(Calendar.MONTH) + 1);
            errorInfo.errorTimeStamp.Day = (short) cal.get(Calendar.DAY_OF_MONTH);
            errorInfo.errorTimeStamp.DayOfWeek = (short) (cal.get(Calendar.DAY_OF_WEEK) - 1);
            errorInfo.errorTimeStamp.Hour = (short) cal.get(Calendar.HOUR_OF_DAY);
            errorInfo.errorTimeStamp.Minute = (short) cal.get(Calendar.MINUTE);
            errorInfo.errorTimeStamp.Second = (short) cal.get(Calendar.SECOND);
            errorInfo.errorTimeStamp.Milliseconds = (short) cal.get(Calendar.MILLISECOND);
            errorInfo.enumRfidStatusCode = rfidResults.getValue();
            errorInfo.rfidStatusCode = rfidResults;
            errorInfo.statusDesc = rfidResults.toString();
            errorInfo.vendorMessage = errorMessage;
        }


    /**
     * Returns RFID_API_SUCCESS whatever the purge did.
     */
    public RFIDResults PurgeTags(int p)
    {
        nGEAdapter.PurgeQueue();
        return RFIDResults.RFID_API_SUCCESS;
    }

    /**
     * getFirmwareVersion runs before firmWareVersion is read. The putAll overwrites any "NGE"
     * entry already in the caller's map and adds whatever else the static map holds.
     */
    public RFIDResults GetDeviceVersionInfo(int p, HashMap<String, String> versionInfo)
    {
        nGEAdapter.getFirmwareVersion();
        NGEAPIAccess.versionInfo.put("NGE",nGEAdapter.firmWareVersion);
        versionInfo.putAll(NGEAPIAccess.versionInfo);
        return RFIDResults.RFID_API_SUCCESS;
    }


    /**
     * An empty string returns RFID_API_UNKNOWN_ERROR and leaves version_info untouched. Any other
     * value, null included, is stored and reported as success.
     */
    public RFIDResults GetDllVersionInfo(VERSION_INFO version_info) {
        String version = nGEAdapter.RFID_GetVersionInfo();
        if (!"".equals(version)) {
            version_info.dllVersion = version;
            return RFIDResults.RFID_API_SUCCESS;
        }
        return RFIDResults.RFID_API_UNKNOWN_ERROR;
    }

    public RFIDResults GetRegionInfo(int p, RegionInfo regionInfo)
    {
        LOGGER.log(Level.INFO,"GetRegionInfo");
        RFIDResults results = RFIDResults.RFID_API_SUCCESS;
        // A null JSON leaves regionInfo untouched and returns success. "Index" and "UserNVM"
        // arrive as strings and are parsed to int. A JSONException returns
        // RFID_CONFIG_GET_FAILED.
        String json =   nGEAdapter.fetchJsonRegFromCountry(regionInfo.m_sRegionCode, regionInfo.m_sName);
        if (json != null) {
            try {
                JSONObject jObject = new JSONObject(json);

                // A non-numeric Index or UserNVM throws NumberFormatException, which is not a
                // JSONException and is not caught here. Fields assigned before a failure keep
                // their new values.
                regionInfo.m_index = Integer.parseInt(jObject.getString("Index"));
                regionInfo.m_sRegionCode = jObject.getString("Country");
                regionInfo.m_sName = jObject.getString("RegionName");
                regionInfo.standardName = jObject.getString("StandardName");
                regionInfo.m_userNVM = Integer.parseInt(jObject.getString("UserNVM"));
                regionInfo.m_bHoppingConfigurable = jObject.getBoolean("HoppingConfigurable");
                // A fresh ActiveRegionInfo is passed, so the adapter's active region data is not
                // used to build this channel list.
                regionInfo.m_SupportedChannels = nGEAdapter.fetchChannelFreqList(jObject.getJSONArray("ChannelListWithPower"), new ActiveRegionInfo());


            } catch (JSONException e) {
                results = RFIDResults.RFID_CONFIG_GET_FAILED;
                LOGGER.log(Level.WARNING, "Region info is not proper json string");

            }
        }
        return results;
    }

    /**
     * Unlike most methods here, these two pass the int handle p on to the adapter.
     */
    public RFIDResults SetUniqueTagReport(int p, boolean enabled){
        return nGEAdapter.SetUniqueTagReport(p,enabled);
    }

    public RFIDResults GetUniqueTagReport(int p, UNIQUE_TAG_REPORT_SETTING[] uniqueTagReportSettingP){
        return nGEAdapter.GetUniqueTagReport(p,uniqueTagReportSettingP);
    }


    public RFIDResults SetTriggerMode(int p, ENUM_TRIGGER_MODE triggerMode){
        logError(RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED,  "This feature is Unsupported");
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }


    public RFIDResults Reset(int p){
        return nGEAdapter.Reset();
    }

    public RFIDResults setNGEErrorLogs(boolean nge_error_logs) {
        return nGEAdapter.setNGEErrorLogs(nge_error_logs);
    }

    public RFIDResults setNGELogs(boolean nge_logs) {
        return nGEAdapter.setNGELogs(nge_logs);
    }


    public RFIDResults ResetConfigToFactoryDefaults(int p) {
        return nGEAdapter.RFID_ResetConfigToFactoryDefaults();
    }

    public RFIDResults DeleteAllPreFilters(int p){
        return nGEAdapter.RFID_DeleteAllPreFilters();
    }

    public RFIDResults GetPhysicalAntennaProperties(int p, short antennaID, boolean [] connectionStatus, int [] maxTxPower)
    {
        logError(RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED,  "This feature is Unsupported");
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }


    public RFIDResults Login(int[] readersList, LoginInfo loginInfo, READER_TYPE readerType)
    {
        logError(RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED,  "This feature is Unsupported");
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }
    public RFIDResults SetTimeZone(int p, short timeZoneIndex){
        logError(RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED,"This feature is Unsupported");
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }
    public RFIDResults GetTimeZoneList(int p, String[] timeZoneList, int[] length){
        logError(RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED,"This feature is Unsupported");
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }


    public RFIDResults SetActiveProfile(int p, String profileName)
    {
        logError(RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED,  "This feature is Unsupported");
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }
    public RFIDResults DeleteProfile(int p, String profileName)
    {
        logError(RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED,  "This feature is Unsupported");
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }
    public RFIDResults ExportProfileToReader(int p, String profileName, String destinationPath, boolean isAbsolutepaht)
    {
        logError(RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED,  "This feature is Unsupported");
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    public RFIDResults Logout(int p)
    {
        logError(RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED,  "This feature is Unsupported");
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    /**
     * regionname is ignored. The caller's list is appended to, not replaced, with the adapter's
     * standard list whatever the result was, so repeated calls accumulate entries.
     */
    protected RFIDResults GetRegionStandardList(int p,String regionname, ArrayList<CommunicationStandardInfo> communicationStandardInfo)
    {
        CommunicationStandardInfo aCommunicationStandardInfo = new CommunicationStandardInfo();
        RFIDResults results = nGEAdapter.RFID_GetActiveRegionStandardInfo(aCommunicationStandardInfo);
        Collections.addAll(communicationStandardInfo,nGEAdapter.ngeAdapter_GetRegionStandardList_StandardInfoList);
        return results;
    }

    /**
     * Behaves the same as the public three-argument SetActiveRegion below.
     */
    protected RFIDResults SetActiveRegion(String sRegion,String sRregionName)
    {
        return nGEAdapter.RFID_SetActiveRegion( sRegion,sRregionName);
    }

    public RFIDResults GetGPIState(int p, int portNumber, boolean[] state, GPI_PORT_STATE[] portState){
        return  nGEAdapter.RFID_GetGPIState(portNumber,state,portState);
    }

    public RFIDResults GetGPOState(int p, int portNumber, boolean[] state){
        return nGEAdapter.RFID_GetGPOState(portNumber,state);
    }

    /**
     * This overload returns success without any work, while the three-argument Login reports the
     * feature as unsupported.
     */
    public RFIDResults Login(int[] p, LoginInfo loginInfo, READER_TYPE readerType, Context context) {
        return RFIDResults.RFID_API_SUCCESS;
    }


    /**
     * The boolean is sent as the byte 1 or 0.
     */
    public RFIDResults SetGPOState(int p, int portNumber, boolean state){
        if(state) {
            return nGEAdapter.RFID_SetGPOState(portNumber,(byte)1 );
        }
        else
            return nGEAdapter.RFID_SetGPOState(portNumber,(byte)0 );
    }


    /**
     * Unlike the two-argument UpdateSoftware override, this overload does not check the host name;
     * context and uriList are ignored.
     */
    protected RFIDResults UpdateSoftware(int p,SoftwareUpdateInfo softwareUpdateInfo,Context context,List<Uri> uriList) {
        return nGEAdapter.UpdateSoftware(softwareUpdateInfo);
    }

    /**
     * Fills stats from the battery status string, a JSON object wrapped in quotes with escaped
     * inner quotes, plus the model name and manufacturing date from the adapter's reader
     * capabilities. A null status returns RFID_API_UNKNOWN_ERROR, and each numeric field is parsed
     * with Integer.parseInt.
     */
    protected RFIDResults GetBatteryStats(BatteryStatistics stats)
    {
        RFIDResults results = RFIDResults.RFID_API_SUCCESS;
        String batterystats = API3TransportWrapper.getBatteryStatus();
        String replace_char = "\\\\";
        String replacementString1 =""; //Replacement string

        if(batterystats != null) {
            // The regex "\\\\" matches one literal backslash, and every backslash is removed. The
            // substring then drops the first and last characters. Example: "{\"Level\":\"80\"}"
            // wrapped in quotes becomes {"Level":"80"}.
            String output = batterystats.replaceAll(replace_char, replacementString1);
            String batstrng = output;
            try {
                // A string shorter than two characters makes substring throw
                // StringIndexOutOfBoundsException, which is not caught here. A JSONException is
                // logged, and the method returns RFID_API_UNKNOWN_ERROR with stats partly
                // filled or untouched.
                JSONObject jObject = new JSONObject(batstrng.substring(1, batstrng.length() - 1));
                if (jObject != null) {
                    stats.setModelNumber(nGEAdapter.rfidGlobalData.readerCapabilities.getModelName());
                    stats.setManufactureDate(nGEAdapter.rfidGlobalData.readerCapabilities.m_sManufacturingDate);
                    stats.setHealthState(jObject.getString("Health"));
                    // A non-numeric Level, Temperature, Voltage, critical level or Scale throws
                    // NumberFormatException, which the JSONException handler does not catch. Stats
                    // set before the failure keep their new values.
                    stats.setPercentage(Integer.parseInt(jObject.getString("Level")));
                    stats.setTemperature(Integer.parseInt(jObject.getString("Temperature")));
                    stats.setVoltage(Integer.parseInt(jObject.getString("Voltage")));
                    stats.setCriticalLevel(Integer.parseInt(jObject.getString("Battery Critical Level")));
                    stats.setFullChargeCapacity(Integer.parseInt(jObject.getString("Scale")));
                    stats.setPowerSourceType(jObject.getString("Plugged"));
                    stats.setCurrentState(jObject.getString("Status"));
                }
            } catch (JSONException e){
                results = RFIDResults.RFID_API_UNKNOWN_ERROR;
                LOGGER.log(Level.WARNING, "Battery status is not proper json string");
            }
        }
        else
        {
            results= RFIDResults.RFID_API_UNKNOWN_ERROR;
        }
        return results;
    }


    public String [] regionNameList_GetSupportedRegionList;
    public RFIDResults GetSupportedRegionList(int p, String[] regionNameList)
    {
        LOGGER.log(Level.INFO,"reader region: 1");
        RFIDResults rfidResults = nGEAdapter.RFID_GetSupportedRegionList(regionNameList);
        // Copied after the call, so getregionNameList_GetSupportedRegionList returns the adapter's
        // list from the latest call, even after a failure.
        regionNameList_GetSupportedRegionList = nGEAdapter.ngeAdapter_GetSupportedRegionList_regionNameList;
        return rfidResults;
    }

    public String [] getregionNameList_GetSupportedRegionList(){
        return this.regionNameList_GetSupportedRegionList;
    }

    public RFIDResults SetActiveRegion(int p, String sRegion, String sRregionName)
    {
        return nGEAdapter.RFID_SetActiveRegion( sRegion,sRregionName);
    }

    public ActiveRegionInfo activeRegionInfo_GetActiveRegion;
    /**
     * Only the channel index list, hopping flag, region name and standard name are copied. A null
     * argument is replaced by a new object that is reachable only through
     * getactiveRegionInfo_GetActiveRegion. Any exception, including a null returned by the
     * adapter, yields RFID_READER_REGION_NOT_CONFIGURED.
     */
    public RFIDResults GetActiveRegion(int p, ActiveRegionInfo aCurrentsetActiveRegionStandardInfoRegion) {
        try {
            ActiveRegionInfo activeRegionInfo = nGEAdapter.RFID_GetActiveRegionInfoNew();
            if (aCurrentsetActiveRegionStandardInfoRegion == null) {
                aCurrentsetActiveRegionStandardInfoRegion = new ActiveRegionInfo();
            }
            if (aCurrentsetActiveRegionStandardInfoRegion != null) {
                aCurrentsetActiveRegionStandardInfoRegion.m_ChanneIndexList = activeRegionInfo.getChannelIndexList();
                aCurrentsetActiveRegionStandardInfoRegion.m_bIsHoppingOn = activeRegionInfo.m_bIsHoppingOn;
                aCurrentsetActiveRegionStandardInfoRegion.m_sRregionName = activeRegionInfo.m_sRregionName;
                aCurrentsetActiveRegionStandardInfoRegion.m_sStandardName = activeRegionInfo.m_sStandardName;
            }
            activeRegionInfo_GetActiveRegion = aCurrentsetActiveRegionStandardInfoRegion;
        } catch (Exception e) {
            return RFIDResults.RFID_READER_REGION_NOT_CONFIGURED;
        }
        return RFIDResults.RFID_API_SUCCESS;
    }

    public ActiveRegionInfo getactiveRegionInfo_GetActiveRegion(){
        return this.activeRegionInfo_GetActiveRegion;
    }





    @Override
        public RFIDResults GetActiveRegionStandardInfo(int p, CommunicationStandardInfo CurrentsetActiveRegionStandardInfo)
        {
            RFIDResults rfidResults = nGEAdapter.RFID_GetActiveRegionStandardInfo(CurrentsetActiveRegionStandardInfo);
            // Stored for getCommunicationStandardInfo, whatever the adapter returned.
            communicationStandardInfoUpdated = nGEAdapter.ngeAdapter_currentActiveRegionStandardInfo_RFID_GetActiveRegionStandardInfo;
            return rfidResults;
        }

    /**
     * Returns RFID_API_SUCCESS without calling the adapter.
     */
    protected RFIDResults SetUserLED(int p, LedInfo setledInfo){
        return RFIDResults.RFID_API_SUCCESS;
    }
        protected CommunicationStandardInfo communicationStandardInfoUpdated;
        public CommunicationStandardInfo getCommunicationStandardInfo(){
            return this.communicationStandardInfoUpdated;
        }

        public RFIDResults GetTemperatureStatus(int p, TemperatureStatus temperatureStatus)
        {
            return nGEAdapter.RFID_GetTemperatureStatus(temperatureStatus);
        }

        public RFIDResults sleepAfterStart(boolean enable){
        LOGGER.log(Level.INFO,"sleep after start - nge api access ");
        return nGEAdapter.sleepAfterStart(enable);
        }
        public RFIDResults Sleep(){
            return nGEAdapter.Sleep();
        }
        public RFIDResults wakeUp(){
        return nGEAdapter.wakeUp();
        }
        public RFIDResults isPowerManagementEnabled(boolean managementEnabled){
            return nGEAdapter.isPowerManagementEnabled(managementEnabled);
        }

        public List<String> GetChannelsStatus(){
            return nGEAdapter.GetChannelsStatus();
        }

        /**
         * A blank or null host name returns RFID_RM_NO_UPDATION_IN_PROGRESS before the adapter is
         * called. The trimmed value only goes to the log, and the adapter receives the original
         * info object.
         */
        @Override
        public RFIDResults UpdateSoftware(int p, SoftwareUpdateInfo softwareupdateinfo){
            LOGGER.log(Level.INFO,"ngeaccess software update 1");
            if(IsNullOrEmpty(softwareupdateinfo.getHostName()))
            {
                return RFIDResults.RFID_RM_NO_UPDATION_IN_PROGRESS;
            }

            String filePth = softwareupdateinfo.getHostName().trim();

            LOGGER.log(Level.INFO,"ngeaccess software update "+filePth);

            RFIDResults rfidResults = nGEAdapter.UpdateSoftware(softwareupdateinfo);
            return rfidResults;
        }

       private void requestPermission() {

              if (ActivityCompat.shouldShowRequestPermissionRationale((Activity)contextGlobal, "android.permission.READ_EXTERNAL_STORAGE")) {

                  LOGGER.log(Level.INFO,"ngeaccess request permission ");

              } else {

                  // ask the user for storage read permission
                  ActivityCompat.requestPermissions(getActivity(contextGlobal), new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, PERMISSION_REQUEST_CODE);

              }
           }

        /**
         * Unwraps ContextWrapper layers recursively until it reaches an Activity. It returns null
         * for a null context or once a base context is neither an Activity nor a wrapper; for
         * example, an application context normally resolves to null.
         */
        public Activity getActivity(Context context) {
            if (context == null) {
                return null;
            } else if (context instanceof ContextWrapper) {
                if (context instanceof Activity) {
                    return (Activity) context;
                } else {
                    return getActivity(((ContextWrapper) context).getBaseContext());
                }
            }
            return null;
        }

    /**
     * Returns true only when a context exists and READ_EXTERNAL_STORAGE is granted. A null
     * contextGlobal returns false without querying.
     */
    private boolean checkPermission(){
        LOGGER.log(Level.INFO,"ngeaccess checkPermission");
        if(contextGlobal != null) {
            //  PERMISSION_GRANTED : Constant Value: 0
            int result = contextGlobal.checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE");
            if (result == PackageManager.PERMISSION_GRANTED) {
                LOGGER.log(Level.INFO, "ngeaccess checkPermission PERMISSION_GRANTED: " + result);
                return true;
            } else {
                LOGGER.log(Level.INFO, "ngeaccess checkPermission PERMISSION NOT GRANTED: " + result);
                return false;
            }
        }
        else{
            LOGGER.log(Level.INFO, "context global value is null");
            return false;
        }
    }



        public RFIDResults GetUpdateStatus(int p, UpdateStatus updatestatus)
        {
            return nGEAdapter.GetUpdateStatus(updatestatus);
        }

        /**
         * From here until SetFrequencySetting, the overrides do no work. Those returning
         * RFIDResults, JSONObject, Object or String give null; those returning int give 0; void
         * ones return at once. Callers reaching these get null rather than an RFIDResults code.
         */
        @Override
        public int AddPreFilter(int p, PRE_FILTER[] aPreFilter, Antennas.SingulationControl aSingulationControl)
        {
            //no implementation needed
            return 0;
        }

        @Override
        public RFIDResults C1G2SpecificFieldWriteAccessOperation(int p, String s, TagAccess.WriteSpecificFieldAccessParams writeSpecificFieldAccessParams, WRITE_FIELD_CODE write_field_code, AntennaInfo antennaInfo) {
            //no implementation needed
            return null;
        }

        @Override
        public void DataFromTransport(String s) {
            //no implementation needed
        }

        @Override
        protected int AllocateTag(int p) {
            //no implementation needed
            return 0;
        }

        @Override
        protected RFIDResults DeallocateTag(int p, int handle) {
            //no implementation needed
            return null;
        }

        @Override
        protected RFIDResults DeinitializeAccessSequence(int p) {
            //no implementation needed
            return null;
        }

        @Override
        protected RFIDResults InitializeAccessSequence(int p) {
            //no implementation needed
            return null;
        }

        @Override
        protected RFIDResults EnableReadPoint(int p, short nReadPtId, READPOINT_STATUS enable) {
            //no implementation needed
            return null;
        }

        @Override
        public RFIDResults EnableGPIPort(int p, int portNumber, boolean state) {
            //no implementation needed
            return null;
        }

        @Override
        public RFIDResults ExportProfileToReaderUri(int p, Uri uri, Context context, String profileName, boolean isAbsolutePath) {
            //no implementation needed
            return null;
        }

        @Override
        protected RFIDResults G2V2CryptoOperation(int p, Gen2v2Params gen2v2Params, AccessFilter accessFilter, TagData tagData, AntennaInfo antennaInfo) {
            //no implementation needed
            return null;
        }

        @Override
        protected RFIDResults G2V2ReadBufferOperation(int p, Gen2v2Params gen2v2Params, AccessFilter accessFilter, TagData tagData, AntennaInfo antennaInfo) {
            //no implementation needed
            return null;
        }

        @Override
        protected RFIDResults G2V2AuthenticateOperation(int p, Gen2v2Params gen2v2Params, AccessFilter accessFilter, TagData tagData, AntennaInfo antennaInfo) {
            //no implementation needed
            return null;
        }

        @Override
        protected RFIDResults G2V2UntraceableOperation(int p, Gen2v2Params gen2v2Params, AccessFilter accessFilter, TagData tagData, AntennaInfo antennaInfo) {
            //no implementation needed
            return null;
        }

        @Override
        protected RFIDResults GetAntennaMode(int p, int[] antennaMode) {
            //no implementation needed
            return null;
        }

        @Override
        public RFIDResults GetBatchedTags(int p) {
            //no implementation needed
            return null;
        }

        @Override
        public RFIDResults GetBatteryHealth(int p, Integer[] health) {
            //no implementation needed
            return null;
        }

        @Override
        protected RFIDResults GetCableLossCompensation(int p, CableLossCompensation cableLossCompensation) {
            //no implementation needed
            return null;
        }

        @Override
        public RFIDResults GetCradleStatus(String status) {
            //no implementation needed
            return null;
        }

        @Override
        protected int GetCurrentUserAppRunStatus(int p, String appName, RUN_STATUS runStatus) {
            //no implementation needed
            return 0;
        }

        /**
         * Unlike the four-argument GetDeviceStatus above, this overload and the DeviceStatus one
         * make no adapter call and return null.
         */
        @Override
        protected RFIDResults GetDeviceStatus(int p, boolean senseTemp, boolean batteryStatus, boolean powerStatus, boolean otherStatus) {
            //no implementation needed
            return null;
        }

        @Override
        protected RFIDResults GetDeviceStatus(DeviceStatus deviceStatus) {
            //no implementation needed
            return null;
        }

        @Override
        public RFIDResults GetDhcpStatus(DhcpStatus dhcpStatus) {
            //no implementation needed
            return null;
        }

        @Override
        public String GetErrorDescription(RFIDResults rfidResults) {
            //no implementation needed
            return null;
        }

        @Override
        public RFIDResults GetFriendlyName(String[] friendlyName) {
            //no implementation needed
            return null;
        }

        @Override
        protected RFIDResults GetGPIDebounceTime(int p, int[] portNumber, int[] debounceTime) {
            //no implementation needed
            return null;
        }

        @Override
        protected RFIDResults GetHealthStatus(int p, SERVICE_ID serviceId, HEALTH_STATUS[] healthStatus, int[] errorCode) {
            //no implementation needed
            return null;
        }

        @Override
        protected RFIDResults GetLLRPConnectionConfig(int p, LLRPConnectionConfig llrpConnectionConfig) {
            //no implementation needed
            return null;
        }

        @Override
        public RFIDResults GetLocalTime(int p, SYSTEMTIME localTime) {
            //no implementation needed
            return null;
        }

        @Override
        public RFIDResults GetNetworkStatus(Network_IPConfig ipConfig) {
            //no implementation needed
            return null;
        }

        @Override
        protected RFIDResults GetNtpServer(int p, ArrayList<String> ntpServers) {
            //no implementation needed
            return null;
        }

        @Override
        public RFIDResults GetProfileList(int p, String[] profileList, int[] activeProfileIndex) {
            //no implementation needed
            return null;
        }

        @Override
        protected RFIDResults GetReadPointStatus(int p, short nReadPtId, READPOINT_STATUS[] readPointStatus) {
            //no implementation needed
            return null;
        }

        @Override
        public RFIDResults GetReaderInfo(int p, ReaderInfo readerInfo) {
            //no implementation needed
            return null;
        }

        @Override
        public RFIDResults GetReaderLog(String logPath, boolean enable) {
            //no implementation needed
            return null;
        }

        @Override
        public RFIDResults GetReaderPowerState(int p, READER_POWER_STATE[] powerState) {
            //no implementation needed
            return null;
        }

        @Override
        protected RFIDResults GetReaderStats(int p, short antennaID, ReaderStatistics readerStatistics) {
            //no implementation needed
            return null;
        }

        @Override
        protected RFIDResults GetStatus(String command, Object statusObj) {
            //no implementation needed
            return null;
        }

        /**
         * Only the String[] overload, GetSupportedRegionList(int, String[]), queries the adapter;
         * this ArrayList form returns null.
         */
        @Override
        protected RFIDResults GetSupportedRegionList(int p, ArrayList<String> regionList) {
            //no implementation needed
            return null;
        }

        @Override
        protected RFIDResults GetSystemInfo(int p, SystemInfo systemInfo) {
            //no implementation needed
            return null;
        }

        @Override
        public RFIDResults GetTriggerStatus() {
            //no implementation needed
            return null;
        }

        @Override
        public RFIDResults GetWifiScanData(int p, WifiScanData wifiScanData) {
            //no implementation needed
            return null;
        }

        @Override
        public RFIDResults ImportProfileFromReader(int p, String profileName, String sourcePath) {
            //no implementation needed
            return null;
        }

        @Override
        protected int InstallUserApp(int p, String appPath) {
            //no implementation needed
            return 0;
        }

        @Override
        public void NotificationsFromTransport(String notification, String data) {
            //no implementation needed
        }

        @Override
        protected Object ParseData(String data) {
            //no implementation needed
            return null;
        }

        @Override
        public RFIDResults PerformMultiTagLocationing(int p, TagPatternBase[] tagPatterns, MultiLocateParams multiLocateParams, AntennaInfo antennaInfo) {
            //no implementation needed
            return null;
        }

        /**
         * No reconnect path exists here; Connect recreates the adapter if Disconnect cleared it.
         */
        @Override
        public RFIDResults ReConnect(String readerName) {
            //no implementation needed
            return null;
        }

        @Override
        protected RFIDResults Restart(int p) {
            //no implementation needed
            return null;
        }

        @Override
        public RFIDResults SaveLlrpConfig(int p) {
            //no implementation needed
            return null;
        }

        @Override
        public RFIDResults SaveLlrpConfigStatus(boolean status) {
            //no implementation needed
            return null;
        }

        @Override
        protected JSONObject SerializeData(Object data) {
            //no implementation needed
            return null;
        }

        @Override
        protected String SetAccess(Object access) {
            //no implementation needed
            return null;
        }

        @Override
        public RFIDResults SetAccessOperationWaitTimeout(int p, int timeout) {
            //no implementation needed
            return null;
        }

        @Override
        protected int SetAutoStartUserApp(int p, String appName, boolean autoStart) {
            //no implementation needed
            return 0;
        }

        @Override
        public RFIDResults SetBluetoothMode(ENUM_BLUETOOTH_MODE bluetoothMode) {
            //no implementation needed
            return null;
        }

        @Override
        protected RFIDResults SetCableLossCompensation(int p, CableLossCompensation[] cableLossCompensations) {
            //no implementation needed
            return null;
        }

        @Override
        public RFIDResults SetDHCPEnable() {
            //no implementation needed
            return null;
        }

        @Override
        public RFIDResults SetDefaultConfigurations(int p, Antennas.AntennaRfConfig antennaRfConfig, Antennas.SingulationControl singulationControl, TagStorageSettings tagStorageSettings, boolean flag1, boolean flag2, SetAttribute[] attributes) {
            //no implementation needed
            return null;
        }

        @Override
        public RFIDResults SetFriendlyName(String friendlyName) {
            //no implementation needed
            return null;
        }

        @Override
        protected RFIDResults SetGPIDebounceTime(int p, int portNumber, int[] debounceTime) {
            //no implementation needed
            return null;
        }

        @Override
        public RFIDResults SetKeyLayoutType(int p, ENUM_NEW_KEYLAYOUT_TYPE upperTriggerType, ENUM_NEW_KEYLAYOUT_TYPE lowerTriggerType) {
            //no implementation needed
            return null;
        }

        @Override
        protected RFIDResults SetLLRPConnectionConfig(int p, LLRPConnectionConfig llrpConnectionConfig) {
            //no implementation needed
            return null;
        }

        @Override
        public RFIDResults SetLocalTime(int p, SYSTEMTIME localTime) {
            //no implementation needed
            return null;
        }

        @Override
        public RFIDResults SetLogLevel(int p, Level level) {
            //no implementation needed
            return null;
        }

        @Override
        protected RFIDResults SetNtpServer(int p, String ntpServer) {
            //no implementation needed
            return null;
        }

        @Override
        public RFIDResults SetReaderInfo(int p, ReaderInfo readerInfo) {
            //no implementation needed
            return null;
        }

        @Override
        public RFIDResults SetReaderLog(String logPath, boolean enable) {
            //no implementation needed
            return null;
        }

        @Override
        public RFIDResults SetReaderPowerState(int p, READER_POWER_STATE powerState) {
            //no implementation needed
            return null;
        }

        @Override
        public RFIDResults SetStaticIP(Network_IPConfig ipConfig) {
            //no implementation needed
            return null;
        }

        @Override
        public RFIDResults SetTraceLevel(int p, int traceLevel) {
            //no implementation needed
            return null;
        }

        @Override
        public RFIDResults SetUserFeedback(int p, int feedback) {
            //no implementation needed
            return null;
        }

        @Override
        protected int StartUserApp(int p, String appName) {
            //no implementation needed
            return 0;
        }

        @Override
        protected RFIDResults StopAccess(int p) {
            //no implementation needed
            return null;
        }

        @Override
        protected int StopUserApp(int p, String appName) {
            //no implementation needed
            return 0;
        }

        @Override
        protected int UninstallUserApp(int p, String appName) {
            //no implementation needed
            return 0;
        }

        @Override
        public RFIDResults WpaGetCertificates(ENUM_WIFI_COMMAND_TYPE commandType, ArrayList<String> certificates) {
            //no implementation needed
            return null;
        }

        @Override
        public RFIDResults WpaGetListBss(ENUM_WIFI_COMMAND_TYPE commandType, ArrayList<WifiProfile> profiles) {
            //no implementation needed
            return null;
        }

        @Override
        public RFIDResults WpaGetStatus(ENUM_WIFI_COMMAND_TYPE commandType, HashMap<String, String> status) {
            //no implementation needed
            return null;
        }

        @Override
        public RFIDResults WpaSet(ENUM_WIFI_COMMAND_TYPE commandType, WifiProfile profile) {
            //no implementation needed
            return null;
        }

        @Override
        protected RFIDResults getChargeTerminalState(String[] state) {
            //no implementation needed
            return null;
        }

        @Override
        public JSONObject getMode() {
            //no implementation needed
            return null;
        }

        @Override
        public RFIDResults getPreFilterList(ArrayList preFilterList) {
            //no implementation needed
            return null;
        }

        @Override
        protected RFIDResults getwifi_config(String config) {
            //no implementation needed
            return null;
        }

        @Override
        protected RFIDResults importProfileFromUri(int p, Context context, String profileName) {
            //no implementation needed
            return null;
        }

        @Override
        protected RFIDResults initProtocol(BlockingQueue<String> queue) {
            //no implementation needed
            return null;
        }

        @Override
        public RFIDResults setChargeTerminalEnable(boolean enable) {
            //no implementation needed
            return null;
        }

        @Override
        public void setInventoryModeSettings(String mode, int value) {
            //no implementation needed
        }

        @Override
        public void setOperatingMode(ENUM_OPERATING_MODE operatingMode) {
            //no implementation needed
        }

        @Override
        public void setportalModeSettings(int p, String mode, int value) {
            //no implementation needed
        }

        @Override
        public RFIDResults wifi_power(boolean enable) {
            //no implementation needed
            return null;
        }

        /**
         * Only selectedChannels reaches the adapter, unchanged; p and isAllChannelEnabled are
         * ignored. SetRegulatoryConfig, by contrast, first maps channel names to 1-based indexes
         * before making the same adapter call.
         */
        @Override
    protected RFIDResults SetFrequencySetting(int p, boolean isAllChannelEnabled, int[] selectedChannels)
    {
         return nGEAdapter.RFID_SetFrequencySetting(selectedChannels);

    }


        /**
         * compareAndSet lets only the caller that changes the flag from false to true get true. A
         * second PerformInventory on this object, made while the first is running, gets false and
         * returns RFID_API_LOCK_ACQUIRE_FAILURE.
         */
        private synchronized Boolean lockApi()
        {


            if(APILock.compareAndSet(false, true))
            {
                return true;
            }
            else
            {
                return false;
            }
        }

        /**
         * Clears the flag whoever set it. PerformInventory calls this from its finally block, so
         * the lock is released after exceptions too.
         */
        private synchronized void unLockApi()
        {
            APILock.set(false);
        }
    }
