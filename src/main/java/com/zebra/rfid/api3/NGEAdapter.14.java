/*
 * Turns API-level tag write requests, pre-filter lists and RF mode settings into parameter writes
 * on the NGE API, and keeps per-antenna state in the shared rfidGlobalData object. WriteWait and
 * Write follow the same path: they reject the call while an inventory is running and check the
 * write parameters. They then record the parameters, set up access criteria plus optional password
 * and write commands, and program every chosen antenna. Finally they set a stop trigger, flag the
 * inventory operation as an access, and call Start. WriteWait then fetches the tag result.
 * ConfigSelectFilters and the RF mode methods translate stored per-antenna settings, and several
 * fields keep the last values they used.
 */
package com.zebra.rfid.api3;

import com.zebra.rfid.api3.eventHandling.EventListener;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;
import java.util.TreeMap;
import java.util.logging.Level;

public class NGEAdapter implements EventListener
{

    /**
     * Shared reader state read and written by every method here: current access parameters, reader
     * capabilities, pre-filter lists and per-antenna RF configs.
     */
    public RfidGlobalData rfidGlobalData;
    /**
     * Holds the TagData last passed to Write, because Write returns before any tag result exists.
     */
    TagData ngeAdapter_Write_TagData;
    /**
     * Next free select-filter slot left by the most recent ConfigSelectFilters call that found a
     * pre-filter list, one past the last slot written.
     */
    public int ngeAdapter_ConfigSelectFilters_filterParamIndex;
    /**
     * SingulationControl last handled by ConfigSelectFilters, including the state changes made for
     * state-unaware and unknown filter actions.
     */
    protected Antennas.SingulationControl ngeAdapter_ConfigSelectFilters_singulationControl;
    private NGEApi ngeApi;

	public static final IRFIDLogger LOGGER = IRFIDLogger.getLogger(NGEAdapter.class.getSimpleName());

    /**
     * Set to true by ConfigSelectFilters when a filter's action is state-aware or unknown; no
     * method here sets it back to false.
     */
    boolean setTargetFromFilter;

    /**
     * Boxes each byte into a list in array order; an empty array gives an empty list.
     */
    private static List<Byte> convertBytesToList(byte[] tagPattern) {
        List<Byte> bytes = new ArrayList<>();
        for(byte b : tagPattern) {
            bytes.add(b);
        }
        return bytes;
    }
    /**
     * Blocking write to the one tag whose ID is given. Select filters built from that ID limit the
     * radio to it, and after Start the tag's access result is copied into m_TagData. When a check
     * fails, the method returns RFID_API_PARAM_ERROR without starting anything. When the caller
     * passes null for m_TagData, a local TagData is made, so results reach the caller only through
     * a non-null argument.
     */
    public RFIDResults WriteWait(String TagID, TagAccess.WriteAccessParams m_WriteAccessParams, AntennaInfo antennaInfo, TriggerInfo m_TriggerInfo, TagData m_TagData)
    {
        RFIDResults m_Result = RFIDResults.RFID_API_SUCCESS;
        // An access cannot share the radio with a running inventory, so the method returns before
        // any parameter is touched.
        if(ngeApi.getInventoryOperation().IsInventoryOperation)
        {
            LOGGER.log(Level.INFO, "Failed to start Access Operation. Inventory is in progress.");
            return RFIDResults.RFID_INVENTORY_IN_PROGRESS;
        }
        if(null == TagID)
        {
            m_Result = RFIDResults.RFID_API_PARAM_ERROR;
            InvalidUsageException x = new InvalidUsageException("WriteWait - tagID is null", "ERROR_PARAMETER_NULL");
        }
        else if(TagID.length()==0)
        {
            m_Result = RFIDResults.RFID_API_PARAM_ERROR;
            InvalidUsageException x = new InvalidUsageException("WriteWait - tagID is empty", "ERROR_PARAMETER_EMPTY");
        }
        else if(TagID.length()%2!=0)
        {
            m_Result = RFIDResults.RFID_API_PARAM_ERROR;

            InvalidUsageException x = new InvalidUsageException("WriteWait - tagID is Invalid", "ERROR_PARAMETER_LENGTH_INVALID");
        }
        else if(null == m_WriteAccessParams)
        {
            m_Result = RFIDResults.RFID_API_PARAM_ERROR;
            InvalidUsageException x = new InvalidUsageException("WriteWait - writeAccessParams is null", "ERROR_PARAMETER_NULL");
        }
        else if(null == m_WriteAccessParams.getWriteData())
        {
            m_Result = RFIDResults.RFID_API_PARAM_ERROR;
            InvalidUsageException x = new InvalidUsageException("WriteWait - writeAccessParams.WriteData", "ERROR_PARAMETER_NULL");
        }
        else if(0 == m_WriteAccessParams.getWriteDataLength())
        {
            m_Result = RFIDResults.RFID_API_PARAM_ERROR;
            InvalidUsageException x = new InvalidUsageException("WriteWait - writeAccessParams.Length", "ERROR_PARAM_ZERO_LENGTH");
        }
        else
        {
            // Creating new object from Write access parameters.
            TagAccess m_TagAccess = new TagAccess();
            // The second assignment replaces the new object, so currentAccessOpInfo ends up
            // holding the caller's own parameters.
            rfidGlobalData.currentAccessOpInfo.m_WriteAccessParams = m_TagAccess.new WriteAccessParams();
            rfidGlobalData.currentAccessOpInfo.m_WriteAccessParams = m_WriteAccessParams;

            //  perform operations
            int uAccessCriteriaIndex = 0;
            int uAccessCmdIndex = 0;
            // Each set bit marks an access command slot for the antenna config. With a password
            // both bit 0 and bit 1 are set; without one, only bit 0 is set for the write.
            BitSet AccessOps = new BitSet(64);
            AccessOps.clear();

            /**Access Criteria **/
            uAccessCriteriaIndex  = ConfigureAccessCriteria(TagID);

            /**Access Password **/
            if(m_WriteAccessParams.getAccessPassword()!=0)
            {
                m_Result = ConfigureAccessPasswordParams(m_WriteAccessParams.getAccessPassword());
                if(m_Result!=RFIDResults.RFID_API_SUCCESS )
                    return m_Result;
                AccessOps.set(0, true);
                // the write command follows the password command
                uAccessCmdIndex = 1;
            }
            /**Access Write **/
            m_Result = ConfigureWriteAccessParams(m_WriteAccessParams, uAccessCmdIndex != 0, uAccessCriteriaIndex, (short)1);
            if(m_Result!=RFIDResults.RFID_API_SUCCESS)
                return m_Result;
            AccessOps.set(uAccessCmdIndex, true);

            //Select Filters based on incoming Tag
            int selectOpsBitMask  = ConfigureSelectFilters(TagID);

            // disable an active OLIO before accessing the tag.
            ngeApi.DisableOlios();

            short inventoryParamIdx = 0;
            // When antennaInfo is given, only its antenna IDs are programmed. Otherwise every
            // antenna from 1 up to the supported count gets its own inventory parameters and the
            // same select and access bitmasks.
            if (antennaInfo != null) {
                short[] antennaIdData = antennaInfo.getAntennaID();

                for (short antenna : antennaIdData) {
                    //Inv Parameter for this antenna
                    inventoryParamIdx = ConfigureInventoryParams(antenna);
                    //selectOps, accessOps
                    m_Result = UpdateAntennaConfigForAccessEvents(antenna, inventoryParamIdx,
                            selectOpsBitMask,
                            BitMaskArrayToULong(AccessOps));
                }
            } else {
                //select all the antennas and update
                for (short antenna = 1;
                     antenna <= rfidGlobalData.readerCapabilities.getNumAntennaSupported(); antenna++) {
                    //Inv Parameter for this antenna
                    inventoryParamIdx = ConfigureInventoryParams(antenna);
                    //selectOps, accessOps
                    m_Result = UpdateAntennaConfigForAccessEvents(antenna, inventoryParamIdx,
                            selectOpsBitMask,
                            BitMaskArrayToULong(AccessOps));
                }
            }

            m_Result = EnablePacketTypeForAccess();

            //Set Stop trigger with some timeout
            TriggerInfo triggerInfo = new TriggerInfo();
            triggerInfo.StopTrigger = new StopTrigger();
            // The stop trigger ends the operation after one tag observation or after the timeout
            // value of 500, so the wait below has an upper limit.
            triggerInfo.StopTrigger.setTriggerType(STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_TAG_OBSERVATION_WITH_TIMEOUT);
            triggerInfo.StopTrigger.TagObservation.setN((short)1);
            triggerInfo.StopTrigger.TagObservation.setTimeout(500);
            m_Result = UpdateRadioStopTrigger(triggerInfo.StopTrigger);
            // The access flags and memory bank are set before Start so that the operation runs as
            // an access. On failure IsAccessOperation is cleared again, which lets later calls
            // run.
            ngeApi.getInventoryOperation().setIsAccessOperation(true);
            ngeApi.getInventoryOperation().setAccessOperationType(11);
            ngeApi.getInventoryOperation().setSelectedMemoryBankAccessOperation(m_WriteAccessParams.getMemoryBank().getValue());
            m_Result = Start(triggerInfo);
            if(m_Result != RFIDResults.RFID_API_SUCCESS){
                /* Access operation is failed. reset the access flag.*/
                ngeApi.getInventoryOperation().IsAccessOperation = false;
            } else{
                TagData m_tempTagData;
                //  the tag read operation is success, retrieve the TagData from @AccessInfo
                if(m_TagData==null)
                    m_TagData = new TagData();
                m_tempTagData = new TagData();
                // The result goes into a temporary object first; it is copied only if it belongs
                // to the requested tag.
                m_Result = GetAccessInfoTagData(TagID, m_tempTagData);
                if(m_Result == RFIDResults.RFID_API_SUCCESS)
                {
                    // The ID match ignores case, so "abcd" matches "ABCD". A success status is
                    // also needed. If either test fails, the tag's op status is turned into an
                    // RFIDResults error.
                    if(m_tempTagData!=null && TagID.equalsIgnoreCase(m_tempTagData.getTagID()) && m_tempTagData.m_eOpStatus==ACCESS_OPERATION_STATUS.ACCESS_SUCCESS)
                    {
                        LOGGER.log(Level.INFO,"WRITE WAIT - 12");

                        m_TagData.m_sTagID = m_tempTagData.getTagID();
                        m_TagData.m_AntennaID = m_tempTagData.getAntennaID();
                        m_TagData.m_CRC = m_tempTagData.getCRC();
                        m_TagData.m_ChannelIndex = m_tempTagData.getChannelIndex();
                        m_TagData.m_eMemoryBank = m_tempTagData.getMemoryBank();
                        m_TagData.m_eOpCode = m_tempTagData.getOpCode();
                        m_TagData.m_eOpStatus = m_tempTagData.m_eOpStatus;
                        m_TagData.m_MemoryBankData = m_tempTagData.getMemoryBankData();
                    }
                    else
                    {
                        m_Result = GetRFIDErrorFromAcessResult(m_tempTagData.m_eOpStatus);
                    }
                }
            }
        }

        return m_Result;
    }

    /**
     * Non-blocking write to any tag that matches accessFilter. It follows the same setup as
     * WriteWait but adds no select filters and stops after one attempt. It returns once Start
     * does, without reading any tag result. m_TagData is stored in ngeAdapter_Write_TagData on
     * every path that reaches the end, including parameter errors, but not on the early returns.
     */
    public RFIDResults Write(TagAccess.WriteAccessParams m_WriteAccessParams,  AccessFilter accessFilter, AntennaInfo antennaInfo, TriggerInfo m_TriggerInfo, TagData m_TagData)
    {
        RFIDResults m_Result = RFIDResults.RFID_API_SUCCESS;
        if(ngeApi.getInventoryOperation().isInventoryOperation())
        {
            LOGGER.log(Level.INFO, "Faild to start Access Operation. Inventory is in progress.");
            return RFIDResults.RFID_INVENTORY_IN_PROGRESS;
        }

        if(null == m_WriteAccessParams)
        {
            m_Result = RFIDResults.RFID_API_PARAM_ERROR;
            InvalidUsageException x = new InvalidUsageException("WriteWait - writeAccessParams is null", "ERROR_PARAMETER_NULL");
        }
        else if(null == m_WriteAccessParams.getWriteData())
        {
            m_Result = RFIDResults.RFID_API_PARAM_ERROR;
            InvalidUsageException x = new InvalidUsageException("WriteWait - writeAccessParams.WriteData", "ERROR_PARAMETER_NULL");
        }
        else if(0 == m_WriteAccessParams.getWriteDataLength())
        {
            m_Result = RFIDResults.RFID_API_PARAM_ERROR;
            InvalidUsageException x = new InvalidUsageException("WriteWait - writeAccessParams.Length", "ERROR_PARAM_ZERO_LENGTH");
        }
        else
        {
            // Creating new object from Write access parameters.
            TagAccess m_TagAccess = new TagAccess();
            rfidGlobalData.currentAccessOpInfo.m_WriteAccessParams = m_TagAccess.new WriteAccessParams();
            rfidGlobalData.currentAccessOpInfo.m_WriteAccessParams = m_WriteAccessParams;


            //  perform operations
            int uAccessCriteriaIndex = 0;
            int uAccessCmdIndex = 0;
            BitSet AccessOps = new BitSet(64);
            AccessOps.clear();

            /**Access Criteria **/
            uAccessCriteriaIndex  = ConfigureAccessCriteria(accessFilter);

            /**Access Password **/
            if(m_WriteAccessParams.getAccessPassword()!=0)
            {
                m_Result = ConfigureAccessPasswordParams((long)m_WriteAccessParams.getAccessPassword());
                if(m_Result!=RFIDResults.RFID_API_SUCCESS )
                    return m_Result;
                AccessOps.set(0, true);
                // the write command follows the password command
                uAccessCmdIndex = 1;
            }
            /**Access Write **/
            m_Result = ConfigureWriteAccessParams(m_WriteAccessParams, uAccessCmdIndex != 0, uAccessCriteriaIndex, (short)0);
            if(m_Result!=RFIDResults.RFID_API_SUCCESS)
                return m_Result;
            AccessOps.set(uAccessCmdIndex, true);

            //No select filters for filter based access
            int selectOpsBitMask  = 0;

            // disable an active OLIO before accessing the tag.
            ngeApi.DisableOlios();

            short inventoryParamIdx = 0;
            if (antennaInfo != null) {
                short[] antennaIdData = antennaInfo.getAntennaID();

                for (short antenna : antennaIdData) {
                    //Inv Parameter for this antenna
                    inventoryParamIdx = ConfigureInventoryParams(antenna);
                    //selectOps, accessOps
                    m_Result = UpdateAntennaConfigForAccessEvents(antenna, inventoryParamIdx,
                            selectOpsBitMask,
                            BitMaskArrayToULong(AccessOps));
                }
            } else {
                //select all the antennas and update
                for (short antenna = 1;
                     antenna <= rfidGlobalData.readerCapabilities.getNumAntennaSupported(); antenna++) {
                    //Inv Parameter for this antenna
                    inventoryParamIdx = ConfigureInventoryParams(antenna);
                    //selectOps, accessOps
                    m_Result = UpdateAntennaConfigForAccessEvents(antenna, inventoryParamIdx,
                            selectOpsBitMask,
                            BitMaskArrayToULong(AccessOps));
                }
            }

            m_Result = EnablePacketTypeForAccess();

            //Set Stop trigger with some timeout
            TriggerInfo triggerInfo = new TriggerInfo();
            triggerInfo.StopTrigger = new StopTrigger();
            // One attempt with a timeout: the trigger gets N = 1 and no timeout value is set here.
            triggerInfo.StopTrigger.setTriggerType(STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_N_ATTEMPTS_WITH_TIMEOUT);
            triggerInfo.StopTrigger.NumAttempts.setN((short)1);
            m_Result = UpdateRadioStopTrigger(triggerInfo.StopTrigger);
            ngeApi.getInventoryOperation().IsAccessOperation = true;
            ngeApi.getInventoryOperation().AccessOperationType = 11;
            ngeApi.getInventoryOperation().SelectedMemoryBankAccessOperation = m_WriteAccessParams.getMemoryBank().getValue();
            m_Result = Start(triggerInfo);
            if(m_Result != RFIDResults.RFID_API_SUCCESS){
                /* Access operation is failed. reset the access flag.*/
                ngeApi.getInventoryOperation().IsAccessOperation = false;
            }
        }
        ngeAdapter_Write_TagData = m_TagData;
        return m_Result;
    }

    /**
     * Builds one select parameter per pre-filter stored for the 1-based antenna, in ascending key
     * order of its TreeMap. It returns a bitmask with bit (slot - 1) set for each slot written.
     * Example: filterParamIndex 1 with two filters writes params 257 and 258, returns 3 and leaves
     * the field at 3. It returns 0 when the list is empty, has fewer entries than the antenna
     * number, or holds null for that antenna. The empty-list return is the only one that leaves
     * both fields as they were.
     */
    public int ConfigSelectFilters(short antenna, int filterParamIndex, Antennas.SingulationControl singulationControl)
    {
        BitSet selectFilterIndex = new BitSet(32);
        if(rfidGlobalData.getPreFilterList().size() == 0)
        {
            LOGGER.log(Level.INFO, "pre filter list is empty");
            return 0;
        }
        // Index antenna - 1 exists only when the list has at least antenna entries; for antenna 3
        // that means a size of 3 or more.
        if(rfidGlobalData.getPreFilterList().size() >= antenna)
        {
            TreeMap<Integer, PRE_FILTER> preFilterMap = (TreeMap) rfidGlobalData.getPreFilterList().get(antenna-1);
            if(preFilterMap != null)
            {
                for (int filterLoop : preFilterMap.keySet())
                {
					SelectOPs selectOps = new SelectOPs();
                    selectOps.Enable = 1;
                    // A state-aware filter keeps its own target, translated to the NGE target
                    // code, and its action value.
                    if(preFilterMap.get(filterLoop).filterAction == FILTER_ACTION.FILTER_ACTION_STATE_AWARE)
                    {
                        selectOps.Target = (byte)ConvertRFIDAPI4ActionTargetToNGEActionTarget(preFilterMap.get(filterLoop).filterActionParams.stateAwareParams.target);
                        selectOps.Action = (byte)preFilterMap.get(filterLoop).filterActionParams.stateAwareParams.stateAwareAction.getValue();
                        setTargetFromFilter=true;
                    }
                    else if(preFilterMap.get(filterLoop).filterAction == FILTER_ACTION.FILTER_ACTION_STATE_UNAWARE)
                    {
                        // A state-unaware action value is used as a position in the table: 0 → 0,
                        // 1 → 1, 2 → 2, 3 → 5, 4 → 4, 5 → 6. The filter then targets the session
                        // of singulationControl. That control is switched to state-aware
                        // singulation on state A with SL_ALL, which changes the caller's object.
                        int action = (preFilterMap.get(filterLoop).filterActionParams.stateUnawareAction.getValue());
                        int SelectToNgeAction[] = {0,1,2,5,4,6};
                        selectOps.Action = (byte)SelectToNgeAction[action];
                        selectOps.Target = (byte)(singulationControl.getSession().getValue());
                        singulationControl.Action.setSLFlag(SL_FLAG.SL_ALL);
                        singulationControl.Action.setPerformStateAwareSingulationAction(true);
                        singulationControl.Action.setInventoryState(INVENTORY_STATE.INVENTORY_STATE_A);
                    }
                    else
                    {
                        singulationControl.Action.setInventoryState(INVENTORY_STATE.INVENTORY_STATE_A);
                        singulationControl.Action.setPerformStateAwareSingulationAction(true);
                        singulationControl.Action.setSLFlag(SL_FLAG.SL_ALL);
                        selectOps.Target = (byte)( singulationControl.getSession().getValue());
                        setTargetFromFilter=true;
                        selectOps.Action = 0;
                    }

                    selectOps.Membank = (byte)preFilterMap.get(filterLoop).memoryBank.getValue();
                    if (preFilterMap.get(filterLoop).memoryBank == MEMORY_BANK.MEMORY_BANK_USER && preFilterMap.get(filterLoop).memoryBank == MEMORY_BANK.MEMORY_BANK_TID)
                    {

                    }

                    selectOps.Pointer = preFilterMap.get(filterLoop).bitOffset;
                    selectOps.Mask = new ArrayList<>();
                    // The mask holds whole bytes that cover the pattern: (bits + 7) / 8, so a
                    // 12-bit pattern copies 2 bytes. Length keeps the exact bit count.
                    for (int m = 0; m < (preFilterMap.get(filterLoop).tagPatternBitCount + 7) / 8; m++)
                        selectOps.Mask.add(preFilterMap.get(filterLoop).tagPattern[m]);
                    selectOps.Length = (byte)preFilterMap.get(filterLoop).tagPatternBitCount;

                    if (preFilterMap.get(filterLoop).truncateAction == TRUNCATE_ACTION.TRUNCATE_ACTION_TRUNCATE)
                    {
                        // read the length field from the top bits of the mask
                        int twoWords = 0;
                        // When the pattern starts at bit 16 or lower and reaches past bit 21, up
                        // to four mask bytes are packed big-endian. The result is shifted left by
                        // 16 - Pointer. If not, the fixed value 0x30000000 is used instead.
                        if ((preFilterMap.get(filterLoop).bitOffset <= 16) && ((selectOps.Length + preFilterMap.get(filterLoop).bitOffset) > 21))
                        {
                            for (int y = 0; (y < 4) && (y < (selectOps.Length / 8)); y++)
                                twoWords |= ((selectOps.Mask.get(y) & 0xFF) << ((3 - y) * 8));
                            twoWords <<= (16 - selectOps.Pointer);
                        }
                        else
                            twoWords = 0x30000000;

                        // trunc takes the top five bits of twoWords, moved down to bit 4. With
                        // 0x30000000 this gives 96. For Length 96 at offset 32, 96 - (96 + 32 -
                        // 32) = 0 is not negative. Truncate becomes 96 + 21 - 96 = 21. A negative
                        // difference sets Truncate to 0.
                        int trunc =  ((twoWords & (0x1F << 27)) >> 23);
                        if ((trunc - (selectOps.Length + preFilterMap.get(filterLoop).bitOffset - 32)) >= 0)
                        {
                           selectOps.Truncate = (short) ((trunc + 21) - (selectOps.Length + preFilterMap.get(filterLoop).bitOffset - 32));
                        }
                        else
                            selectOps.Truncate = 0;
                    }
                    else
                        selectOps.Truncate = 0;

                    try {
                        // Select filter slots are written as parameter IDs of slot + 256. If the
                        // write fails, the slot is neither marked nor advanced, so the next filter
                        // tries the same slot.
                        ngeApi.NGE_setParam((short)(filterParamIndex + 256), selectOps);
                        selectFilterIndex.set(filterParamIndex-1, true);
                        filterParamIndex++;
                    }catch (Exception e)
                    {
                        LOGGER.log(Level.WARNING, "Failed to set select filter param " + (filterParamIndex + 256) + ": " + e);
                    }
                    // Reaching slot 33 stops the loop, so slots beyond 32 are never written and
                    // the mask fits in 32 bits.
                    if(filterParamIndex == 33) //Not Supported
                    {
                        break;
                    }
                }
                this.ngeAdapter_ConfigSelectFilters_singulationControl = singulationControl;
                this.ngeAdapter_ConfigSelectFilters_filterParamIndex = filterParamIndex;
               return (int)BitArrayToUint32(selectFilterIndex);
            }
            this.ngeAdapter_ConfigSelectFilters_singulationControl = singulationControl;
            this.ngeAdapter_ConfigSelectFilters_filterParamIndex = filterParamIndex;
            return 0;
        }
        this.ngeAdapter_ConfigSelectFilters_singulationControl = singulationControl;
        this.ngeAdapter_ConfigSelectFilters_filterParamIndex = filterParamIndex;
        return 0;
    }
    /**
     * Maps the target's ordinal: 0 → 4, 2 → 1, 3 → 2, 4 → 3. Ordinal 1 and any other value give 0.
     */
    private int ConvertRFIDAPI4ActionTargetToNGEActionTarget(TARGET target)
    {
        // map the API target ordinal to the NGE target code
        switch (target.ordinal)
        {
            case 0:
                return 4;
            case 2:
                return 1;
            case 3:
                return 2;
            case 4:
                return 3;
            default:
                return 0;
        }
    }
    /**
     * Adds 2^i for each set bit below bits.length(), the index of the highest set bit plus one.
     * Bits 0 and 2 give 5, and an empty set gives 0.
     */
    public long BitArrayToUint32(BitSet bits) {
        long value = 0;
        for (int i = 0; i < bits.length(); ++i) {
            value += bits.get(i) ? (1L << i) : 0L;
        }
        return value;
    }
    /**
     * Writes an OLIO record with every field zeroed to the first OLIO parameter ID. Errors from
     * the write are ignored, and the method returns 0 in all cases.
     */
    private int DisableOlios()
{

    OLIO_s olio;

    //create a new olio & store it in the SDK with the first OLIO Id
    olio = new OLIO_s();

    olio.enabled = 0;
    olio.virtTxAnt = 0;
    olio.virtRxAnt = 0;
    olio.stopCondType = 0;
    olio.stopCondValue = 0;
    olio.txPwr = 0;
    olio.selectOpsBitMask = 0;
    olio.invParamIdx = 0;
    olio.accessOpsBitMask = 0;
    olio.LPIdx = 0;

    try {
        ngeApi.NGE_setParam((short) Params.BIN_PARAM_OLIO_PARAM_MIN, olio);
    } catch (Exception e) {
    }

    return 0;
}

    /**
     * Fills mode with the table index and tari of a valid antenna. The values are taken from
     * rfidGlobalData.rfidGlobalDataAntennaRFConfig, not from the local antennaRfConfig given to
     * GetAntennaRfConfig. mode is kept in NgeAdapterRFMode whatever the result.
     */
    public RFIDResults RFID_GetRFMode(short antennaID, Antennas.RFMode mode)
    {
        RFIDResults result = RFIDResults.RFID_API_SUCCESS;

        //validate antenna id
        result = IsValidAntenna(antennaID);
        if (RFIDResults.RFID_API_SUCCESS == result)
        {
            ANTENNA_RF_CONFIG antennaRfConfig = new ANTENNA_RF_CONFIG();
            result = rfidGlobalData.GetAntennaRfConfig(antennaID, antennaRfConfig);

            if (RFIDResults.RFID_API_SUCCESS == result)
            {
                //update caller
                mode.setTableIndex((int) rfidGlobalData.rfidGlobalDataAntennaRFConfig.rfModeTableIndex);
                mode.setTari((int) rfidGlobalData.rfidGlobalDataAntennaRFConfig.tari);
            }
        }
        NgeAdapterRFMode = mode;
        return result;
    }
/**
 * The RFMode object last passed to RFID_GetRFMode.
 */
Antennas.RFMode NgeAdapterRFMode;
/**
 * RF config that RFID_SetRFMode edits and stores for a single antenna after
 * RFID_GetAntennaRfConfig returns success.
 */
public ANTENNA_RF_CONFIG NgeAdapterRFID_ANTENNA_RF_CONFIG;
/**
 * Sets the RF mode table index and tari for one antenna, or for every supported antenna when
 * antennaID is 0. Both values are checked against RF mode table 0 of the reader capabilities.
 */
public RFIDResults  RFID_SetRFMode(short antennaID, int index, int tari)
{
    RFIDResults result = RFIDResults.RFID_API_SUCCESS;
    ANTENNA_RF_CONFIG antennaRfConfig = new ANTENNA_RF_CONFIG();

    //populate reader capability structure
    PopulateReaderCapabilityTables();
    PopulateReaderCapabilities();

    //validate antenna id
    if (antennaID != 0)
        result = IsValidAntenna(antennaID);

    //validate index
    if(index >= rfidGlobalData.readerCapabilities.RFModes.getRFModeTableInfo(0).length()){
        result =  RFIDResults.RFID_API_PARAM_OUT_OF_RANGE;
    }

    //check tari range
    RFModeTable rfModes = rfidGlobalData.readerCapabilities.RFModes.getRFModeTableInfo(0);
    if(result == RFIDResults.RFID_API_SUCCESS){
        // A fixed-tari mode (min == max) accepts only 0 or that value; anything else is a
        // parameter error. Otherwise a nonzero tari must lie within [min, max]. With min 10 and
        // max 20, 25 gives PARAM_OUT_OF_RANGE and 0 passes.
        if((rfModes.getRFModeTableEntryInfo(index).minTariValue == rfModes.getRFModeTableEntryInfo(index).maxTariValue) && (tari != 0 && tari != rfModes.getRFModeTableEntryInfo(index).minTariValue)){
            result =  RFIDResults.RFID_API_PARAM_ERROR;
        }
        else if(tari!=0 && (tari<rfModes.getRFModeTableEntryInfo(index).minTariValue || tari>rfModes.getRFModeTableEntryInfo(index).maxTariValue))
        {
            result = RFIDResults.RFID_API_PARAM_OUT_OF_RANGE;
        }
        else{
            result = RFIDResults.RFID_API_SUCCESS;
        }
    }

    if (result == RFIDResults.RFID_API_SUCCESS)
    {
        if (antennaID != 0)
        {
            // After success, the fields edited and stored come from
            // NgeAdapterRFID_ANTENNA_RF_CONFIG, not from the local antennaRfConfig passed to the
            // call.
            result = RFID_GetAntennaRfConfig(antennaID, antennaRfConfig);
            // the antenna's config is taken from NgeAdapterRFID_ANTENNA_RF_CONFIG
            ANTENNA_RF_CONFIG currentRfConfig = NgeAdapterRFID_ANTENNA_RF_CONFIG;
            if (RFIDResults.RFID_API_SUCCESS == result)
            {
                currentRfConfig.rfModeTableIndex = index;
                currentRfConfig.tari = tari;

                //update the context structure
                rfidGlobalData.AddAntennaRfConfig(antennaID, currentRfConfig);
            }
        }
        else
        {
            //set the RF mode for all the specified antennas
            for (short antenna = 1; antenna <= rfidGlobalData.readerCapabilities.m_nNumAntennaSupported; antenna++)
            {
                antennaRfConfig.rfModeTableIndex = index;
                antennaRfConfig.tari = tari;

                rfidGlobalData.AddAntennaRfConfig(antenna, antennaRfConfig);

            }
        }
    }
    return result;
}
}
