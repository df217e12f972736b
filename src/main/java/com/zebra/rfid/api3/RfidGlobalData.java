/*
 * Holds the per-reader configuration state that the API shares: reader capabilities, region and
 * standard, triggers, antenna RF configs, per-antenna singulation controls and pre-filters, and
 * the tag access operation sequence. Most members are plain accessors. The logic sits in methods
 * that first check a request against readerCapabilities and then change lists indexed by antenna.
 * Antenna IDs are 1-based and map to list position ID minus 1, and ID 0 means every antenna.
 * OpSequence, preFilterList and m_UserPreFilterAction are not built by the constructor, so they
 * must be set before the access-sequence and pre-filter methods run.
 */
package com.zebra.rfid.api3;

import com.zebra.rfid.api3.common.UserNVM;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class RfidGlobalData
{

	public static final IRFIDLogger LOGGER = IRFIDLogger.getLogger(RfidGlobalData.class.toString());
	/**
	 * Together with the next field, records the last operation passed to
	 * AddOperationToAccessSequence and its index. They are written even when the add fails, and
	 * then the index is the caller's own value.
	 */
	int AddOperationToAccessSequence_operationIndex;
	TagAccess.Sequence.Operation AddOperationToAccessSequence_operation;
	AccessOperationParams currentAccessOpInfo;
	/**
	 * Antenna ID that setSingulationControl reads as "apply to every antenna".
	 */
	private int ALL_ANTENNA_CONFIG = 0;
	private TriggerInfo triggerInfo;

	protected BATTERY_EVENT battery_event;
	protected HANDHELD_TRIGGER_EVENT_DATA handheld_trigger_event_data;
	protected HANDHELD_TRIGGER_TYPE handheld_trigger_type;
	public Antennas.SingulationControl rfidGlobalDataSingulationControl;

	/**
	 * Output slot of GetAntennaRfConfig, because that method cannot hand a new object back through
	 * its parameter.
	 */
	ANTENNA_RF_CONFIG rfidGlobalDataAntennaRFConfig;

	ReaderCapabilities readerCapabilities;



	CommunicationStandardInfo activeCommunicationStandardInfo;
	ActiveRegionInfo activeRegionInfo;


	public  List<GPI> gpiPorts;
	protected UpdateStatus FirmwareUpdateStatus = new UpdateStatus();

	/**
	 * A fixed string, not a value read from the reader.
	 */
	public String getVersionInfo() {
		return "2.0.3.162";
	}

	public CommunicationStandardInfo getActiveCommunicationStandardInfo() {
		return activeCommunicationStandardInfo;
	}
	public void setActiveCommunicationStandardInfo(CommunicationStandardInfo communicationStandardInfo) {
		this.activeCommunicationStandardInfo = communicationStandardInfo;
	}


	public ActiveRegionInfo getActiveRegionInfo() {
		return activeRegionInfo;
	}
	public void setActiveRegionInfo(ActiveRegionInfo activeRegionInfo) {
		this.activeRegionInfo = activeRegionInfo;
	}

	private UserNVM userNVM;
	private UserNVM userNVM2;


	/**
	 * Access operations keyed by the IDs from GenerateUniqueID; the TreeMap keeps them in
	 * ascending ID order.
	 */
	protected TreeMap<Integer, TagAccess.Sequence.Operation> OpSequence;

	TreeMap<Short, com.zebra.rfid.api3.common.ANTENNA_EVENT_TYPE> AntennaState;
	/**
	 * getAntennaState and setAntennaState work on this map, typed with this package's
	 * ANTENNA_EVENT_TYPE, not on AntennaState above.
	 */
	TreeMap<Short, ANTENNA_EVENT_TYPE> antennaState;
	public TreeMap<Integer, TagAccess.Sequence.Operation> getOpSequence() {
		return OpSequence;
	}

	/**
	 * Despite the getter name, this replaces OpSequence with the given map.
	 */
	public void getOpSequence(TreeMap<Integer, TagAccess.Sequence.Operation> OpSequence) {
		this.OpSequence = OpSequence;
	}

	protected short[] AntennaOlioMap;

	boolean IsBrandIDCheckEnable;

	public ReaderCapabilities getReaderCapabilities() {
		return readerCapabilities;
	}

	public void setReaderCapabilities(ReaderCapabilities readerCapabilities) {
		this.readerCapabilities = readerCapabilities;
	}

	public UserNVM getUserNVM() {
		return userNVM;
	}

	public void setUserNVM(UserNVM userNVM) {
		this.userNVM = userNVM;
	}

	public UserNVM getUserNVM2() {
		return userNVM2;
	}

	public void setUserNVM2(UserNVM userNVM) {
		this.userNVM2 = userNVM;
	}


	public short[] getAntennaOlioMap() {
		return AntennaOlioMap;
	}

	public boolean isBrandIDCheckEnable() {
		return IsBrandIDCheckEnable;
	}

	public void setBrandIDCheckEnable(boolean brandIDCheckEnable) {
		IsBrandIDCheckEnable = brandIDCheckEnable;
	}

	public void setAntennaOlioMap(short[] antennaOlioMap) {
		AntennaOlioMap = antennaOlioMap;
	}

	protected int debounceTime;

	public int getDebounceTime() {
		return debounceTime;
	}

	public void setDebounceTime(int debounceTime) {
		this.debounceTime = debounceTime;
	}

	public TreeMap<Short, ANTENNA_EVENT_TYPE> getAntennaState() {
		return antennaState;
	}

	public void setAntennaState(TreeMap<Short, ANTENNA_EVENT_TYPE> antennaState) {
		this.antennaState = antennaState;
	}

	public List<SingulationControlInfo> getSingulationInfoArray() {
		return singulationInfoArray;
	}

	public void setSingulationInfoArray(List<SingulationControlInfo> singulationInfoArray) {
		this.singulationInfoArray = singulationInfoArray;
	}

	/**
	 * One entry per antenna at position antennaID - 1, filled by setSingulationControl when it is
	 * called with antenna 0.
	 */
	List<SingulationControlInfo> singulationInfoArray;

	/**
	 * One map per antenna at position antennaID - 1, from filter index to filter. A null slot
	 * means the antenna has no filters, and DeletePrefilters writes null rather than leaving an
	 * empty map.
	 */
	List<TreeMap<Integer, PRE_FILTER>> preFilterList;

	public List<TreeMap<Integer, PRE_FILTER>> getPreFilterList() {
		return preFilterList;
	}

	public void setPreFilterList(List<TreeMap<Integer, PRE_FILTER>> preFilterList) {
		this.preFilterList = preFilterList;
	}

	public List<FILTER_ACTION> getUserPreFilterAction() {
		return userPreFilterAction;
	}

	public void setUserPreFilterAction(List<FILTER_ACTION> userPreFilterAction) {
		this.userPreFilterAction = userPreFilterAction;
	}

	/**
	 * InsertPrefilter reads and writes m_UserPreFilterAction, not this list.
	 */
	List<FILTER_ACTION> userPreFilterAction;


	/**
	 * Last ID handed out by GenerateUniqueID; 0 until the first call.
	 */
	private int msgIDCounter = 0;

	public ReportFilterRssi getReportFilterRssi() {
		return reportFilterRssi;
	}

	public void setReportFilterRssi(ReportFilterRssi reportFilterRssi) {
		this.reportFilterRssi = reportFilterRssi;
	}

	ReportFilterRssi reportFilterRssi;

	/**
	 * RF config per antenna ID, keyed by the ID itself rather than ID - 1.
	 */
	TreeMap<Short, ANTENNA_RF_CONFIG> antennaRfConfigList;


	TagStorageSettings tagStorageSettings;

	/**
	 * Methods that read readerCapabilities throw NullPointerException after this until
	 * setReaderCapabilities runs. addAntennaRfConfig rebuilds the map on its next call.
	 */
	void Deinit()
	{
		antennaRfConfigList=null;
		readerCapabilities = null;
	}

	/**
	 * Both triggers start as immediate. OpSequence, preFilterList, m_UserPreFilterAction and
	 * gpiPorts stay null until their setters run.
	 */
	public RfidGlobalData()
	{
		currentAccessOpInfo = new AccessOperationParams();
		antennaRfConfigList= new TreeMap<Short, ANTENNA_RF_CONFIG>();
		readerCapabilities = new ReaderCapabilities();
		singulationInfoArray = new ArrayList<SingulationControlInfo>();
		userPreFilterAction = new ArrayList<FILTER_ACTION>();
		triggerInfo = new TriggerInfo();
		triggerInfo.StartTrigger=new StartTrigger();
		triggerInfo.StopTrigger=new StopTrigger();
		triggerInfo.StartTrigger.setTriggerType(START_TRIGGER_TYPE.START_TRIGGER_TYPE_IMMEDIATE);
		triggerInfo.StopTrigger.setTriggerType(STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_IMMEDIATE);
		antennaState = new TreeMap<Short, ANTENNA_EVENT_TYPE>();
		debounceTime= 0;
	}

	/**
	 * Java passes the int by value, so the new index reaches the caller only through
	 * operation.m_nOperationIndex and AddOperationToAccessSequence_operationIndex. The add is
	 * refused once the map holds the reader's maximum number of operations.
	 */
	protected RFIDResults AddOperationToAccessSequence(TagAccess.Sequence.Operation operation,int m_nOperationIndex)
	{
		RFIDResults results = RFIDResults.RFID_API_SUCCESS;
		if(OpSequence.size()>=readerCapabilities.getMaxNumOperationsInAccessSequence())
			results = RFIDResults.RFID_ACCESS_SEQUENCE_MAX_OP_EXCEEDED;
		else
		{
			m_nOperationIndex = GenerateUniqueID();
			operation.m_nOperationIndex = m_nOperationIndex;
			new TreeMap<Integer, TagAccess.Sequence.Operation>();
			OpSequence.put(m_nOperationIndex, operation);

		}

		AddOperationToAccessSequence_operation = operation;
		AddOperationToAccessSequence_operationIndex = m_nOperationIndex;

		return results;
	}



	/**
	 * Index 0 clears the whole sequence, because IDs from GenerateUniqueID start at 1 and so 0
	 * never names a single operation.
	 */
	protected RFIDResults DeleteOperationFromAccessSequence(int m_nOperationIndex)
	{
		RFIDResults results = RFIDResults.RFID_API_SUCCESS;
		if(m_nOperationIndex == 0)
		{
			OpSequence = new TreeMap<Integer, TagAccess.Sequence.Operation>();
		}
		else if(OpSequence.containsKey(m_nOperationIndex))
		{
			OpSequence.remove(m_nOperationIndex);
			System.out.println("Deleted access sequence "+m_nOperationIndex);
		}
		else
		{
			results = RFIDResults.RFID_API_PARAM_ERROR;
			System.out.println("Invalid Index:"+m_nOperationIndex);
		}

		return results;
	}

	/**
	 * Fails with RFID_API_PARAM_ERROR when state-aware singulation is requested on a reader that
	 * does not support it. Antenna 0 stores the same object in every antenna's entry, so a later
	 * change to that object shows on all antennas.
	 */
	public RFIDResults setSingulationControl(short antennaID,Antennas.SingulationControl singulationControl)
	{
		RFIDResults results = RFIDResults.RFID_API_SUCCESS;
		boolean m_bIsTagInventoryStateAwareSingulationSupported = readerCapabilities.isTagInventoryStateAwareSingulationSupported();

		if(singulationControl.Action.isPerformStateAwareSingulationActionSet() && !m_bIsTagInventoryStateAwareSingulationSupported)
		{
			results = RFIDResults.RFID_API_PARAM_ERROR;
		}
		else if(antennaID == ALL_ANTENNA_CONFIG)
		{
			int tempAntennaID ;
			// A list that already has entries must hold at least getNumAntennaSupported of them,
			// or get() throws. An empty list is grown one entry per antenna instead.
			if(singulationInfoArray!=null && singulationInfoArray.size()>0) {
				for (tempAntennaID = 0; tempAntennaID < readerCapabilities.getNumAntennaSupported(); tempAntennaID++) {
					singulationInfoArray.get(tempAntennaID).readerDefaults = false;
					singulationInfoArray.get(tempAntennaID).singulationControl = singulationControl;
				}
			}
			else {
				for (tempAntennaID = 0; tempAntennaID < readerCapabilities.getNumAntennaSupported(); tempAntennaID++) {
					singulationInfoArray.add(new SingulationControlInfo());
					singulationInfoArray.get(tempAntennaID).readerDefaults = false;
					singulationInfoArray.get(tempAntennaID).singulationControl = singulationControl;
				}
			}
		}
		else
		{
			// Antenna N writes entry N - 1. That entry must already exist, so on an empty list a
			// call with antenna 0 has to come first.
			singulationInfoArray.get(antennaID-1).readerDefaults = false;
			singulationInfoArray.get(antennaID-1).singulationControl = singulationControl;
		}
		return results;
	}

	/**
	 * Returns RFID_API_UNKNOWN_ERROR when no entries exist or this antenna's control was never
	 * set. Otherwise it copies the stored values field by field into the caller's object.
	 */
	RFIDResults getSingulationControl(short antennaID,Antennas.SingulationControl control)
	{
		RFIDResults results = RFIDResults.RFID_API_SUCCESS;

		if( singulationInfoArray==null || (singulationInfoArray.size()==0) ||  (singulationInfoArray.get(antennaID-1).singulationControl == null))
			results = RFIDResults.RFID_API_UNKNOWN_ERROR;
		else
		{
			// copy the stored settings into the caller's object
			new Antennas(ALL_ANTENNA_CONFIG,readerCapabilities.m_nNumAntennaSupported);
			// Giving the caller a fresh Action means the setters below never write into the Action
			// held in singulationInfoArray.
			control.Action = new Antennas.SingulationControl().Action;
			control.Action.setInventoryState(singulationInfoArray.get(antennaID-1).singulationControl.Action.getInventoryState());
			control.Action.setPerformStateAwareSingulationAction(singulationInfoArray.get(antennaID-1).singulationControl.Action.isPerformStateAwareSingulationActionSet());
			control.Action.setSLFlag(singulationInfoArray.get(antennaID-1).singulationControl.Action.getSLFlag());
			control.setSession(singulationInfoArray.get(antennaID-1).singulationControl.getSession());
			control.setTagPopulation(singulationInfoArray.get(antennaID-1).singulationControl.getTagPopulation());
			control.setTagTransitTime(singulationInfoArray.get(antennaID-1).singulationControl.getTagTransitTime());
		}

		return results;
	}


	/**
	 * Null antenna slots count as zero. A filter added for all antennas counts once per antenna,
	 * so with 2 antennas each holding filter 0 the total is 2.
	 */
	private int GetTotalPreFilterCount()
	{

		int totalFilterCount = 0, loop = 0;
		if(preFilterList==null || (preFilterList.size()<=0))
			return 0;
		else
		{
			for(loop = 0; loop < preFilterList.size(); loop++)
			{
				if(preFilterList.get(loop)!=null)
					totalFilterCount+= preFilterList.get(loop).size();
			}
		}

		return totalFilterCount;
	}




	/**
	 * Returns 1, 2, … 9999 and then starts again at 1.
	 */
	private int GenerateUniqueID() {
		if (msgIDCounter == 9999) { // so the next ID will be 1
			msgIDCounter = 0;
		}
		++msgIDCounter;
		return msgIDCounter;
	}

	/**
	 * Range and memory-bank checks come first. Filter action value 1 is then accepted only when
	 * the reader supports state-aware singulation, values 0 and 2 pass, and any other value fails
	 * with RFID_API_PARAM_ERROR.
	 */
	public RFIDResults AddPrefilter(short antennaID,PRE_FILTER filter) {
		RFIDResults results = RFIDResults.RFID_API_SUCCESS;
		int nFilterOnAllAntennas = 0;

		if((antennaID < 0) || (antennaID > readerCapabilities.m_nNumAntennaSupported))
		{
			results = RFIDResults.RFID_API_PARAM_OUT_OF_RANGE;
		}
		else if(MEMORY_BANK.MEMORY_BANK_RESERVED == filter.memoryBank)
		{
			results = RFIDResults.RFID_API_PARAM_ERROR;
		}

		boolean m_bIsTagInventoryStateAwareSingulationSupported = readerCapabilities.m_bIsTagInventoryStateAwareSingulationSupported;
		switch(filter.filterAction.getValue())
		{
		case 0:
			break;
		case 1:
			if(false == m_bIsTagInventoryStateAwareSingulationSupported)
			{
				results = RFIDResults.RFID_API_PARAM_ERROR;
			}
			break;
		case 2:
			break;
		default:
			results = RFIDResults.RFID_API_PARAM_ERROR;
			break;
		}

		if(RFIDResults.RFID_API_SUCCESS == results)
		{
			// The limit is compared against the total across all antennas before the new filter is
			// stored.
			int m_nMaxNumPreFilters = readerCapabilities.m_nMaxNumPreFilters;
			if(0 == antennaID)
			{
				for(nFilterOnAllAntennas = 0; nFilterOnAllAntennas < readerCapabilities.m_nNumAntennaSupported; nFilterOnAllAntennas++)
				{
					if(GetTotalPreFilterCount() >= m_nMaxNumPreFilters)
					{
						results = RFIDResults.RFID_FILTER_MAX_FILTERS_EXCEEDED;
						break;
					}
				}
			}
			else if(GetTotalPreFilterCount() >= m_nMaxNumPreFilters)
			{
				results = RFIDResults.RFID_FILTER_MAX_FILTERS_EXCEEDED;
			}
		}

		if(RFIDResults.RFID_API_SUCCESS == results)
		{
			// Example: with 2 antennas each holding one all-antenna filter, the total is 2, so the
			// new filter gets index 1 on every antenna. The very first filter gets index 0. Filters
			// added unevenly can leave that index in use, so it moves on to the next free one.
			int nFilterIndex = GetTotalPreFilterCount() / readerCapabilities.getNumAntennaSupported();
			while (IsPrefilterIndexUsed(antennaID, nFilterIndex))
				nFilterIndex++;
			filter.m_nFilterIndex = nFilterIndex;
			// For antenna 0 the filter is inserted on antennas 1 through N in turn. Insertion
			// stops at the first failure, and antennas already done keep the filter.
			if(0 != antennaID)
				results = InsertPrefilter(antennaID,nFilterIndex,filter);
			else
			{
				// antenna IDs are 1-based
				nFilterOnAllAntennas =0;
				while((nFilterOnAllAntennas < readerCapabilities.m_nNumAntennaSupported) && ((RFIDResults.RFID_API_SUCCESS == results)))
				{
					nFilterOnAllAntennas++;
					results = InsertPrefilter((short) nFilterOnAllAntennas,nFilterIndex,filter);
				}
			}
		}

		return results;
	}

	/**
	 * True when the antenna, or with antenna 0 any antenna, holds a filter with this index.
	 */
	private boolean IsPrefilterIndexUsed(short antennaID, int nFilterIndex)
	{
		for (int loop = 0; preFilterList != null && loop < preFilterList.size(); loop++)
		{
			if ((0 == antennaID || loop == antennaID - 1) && preFilterList.get(loop) != null
					&& preFilterList.get(loop).containsKey(nFilterIndex))
				return true;
		}
		return false;
	}

	/**
	 * Each antenna allows only one filter action. The first filter on an antenna, or any filter
	 * when the stored action is FILTER_ACTION_DEFAULT, sets it, and a later filter with a
	 * different action is refused with nothing stored. Needs preFilterList and
	 * m_UserPreFilterAction to hold a slot at antennaID - 1, since both are written with set, not
	 * add.
	 */
	private RFIDResults InsertPrefilter(short antennaID,int nFilterIndex,PRE_FILTER filter)
	{
		RFIDResults results = RFIDResults.RFID_API_SUCCESS;

		if(preFilterList!=null )
		{
			if(preFilterList.get(antennaID-1)!= null && preFilterList.get(antennaID-1).size()>0)
			{
				if(FILTER_ACTION.FILTER_ACTION_DEFAULT == m_UserPreFilterAction.get(antennaID-1))
					m_UserPreFilterAction.set(antennaID- 1,filter.filterAction);
				else if(m_UserPreFilterAction.get(antennaID-1) != filter.filterAction)
					results = RFIDResults.RFID_API_PARAM_ERROR;
			}
			else
				m_UserPreFilterAction.set(antennaID- 1,filter.filterAction);
		}
		else
		{
			m_UserPreFilterAction.set(antennaID- 1,filter.filterAction);
		}

		if(RFIDResults.RFID_API_SUCCESS == results)
		{
			new PreFilters().new PreFilter();

			// A null slot gets a new map holding just this filter.
			if(preFilterList.get(antennaID-1) == null)
			{
				TreeMap<Integer,PRE_FILTER> tempList = new TreeMap<Integer,PRE_FILTER>();
				tempList.put(nFilterIndex, filter);

				preFilterList.set(antennaID-1,tempList);
			}
			else
				preFilterList.get(antennaID-1).put(nFilterIndex, filter);

			System.out.println("Added newFilterIndex "+nFilterIndex+" to Antenna "+antennaID);
		}

		return results;
	}


	/**
	 * Returns RFID_FILTER_NO_FILTER when preFilterList is null. For one antenna, index 0 drops all
	 * of its filters and any other index removes that filter alone. Antenna 0 removes the index
	 * from every antenna.
	 */
	protected RFIDResults DeletePrefilters(short antennaID,int prefilterIndex)
	{
		RFIDResults result = RFIDResults.RFID_API_SUCCESS;
		int loop;
		if(preFilterList!=null )
		{
			if(0 != antennaID)
			{
				if( ( antennaID < 0 || (antennaID > readerCapabilities.getNumAntennaSupported())))
					result = RFIDResults.RFID_API_PARAM_OUT_OF_RANGE;
			}
			if(RFIDResults.RFID_API_SUCCESS == result && 0 != antennaID)
			{
				if(preFilterList.get(antennaID-1) == null || (preFilterList.get(antennaID-1).size()==0))
					result = RFIDResults.RFID_FILTER_NO_FILTER;
			}

			if(RFIDResults.RFID_API_SUCCESS == result)
			{
				if(0 != antennaID)
				{
					if((0 == prefilterIndex))
					{
						if(preFilterList.get(antennaID-1) != null && (preFilterList.get(antennaID-1).size() > 0))
						{
							preFilterList.set(antennaID-1, null);
							return result;
						}
					}
					if(preFilterList.get(antennaID-1).containsKey(prefilterIndex))
						preFilterList.get(antennaID-1).remove(prefilterIndex);
					else
						result = RFIDResults.RFID_FILTER_INVALID_INDEX;
				}
				else
				{
					// Example with 2 antennas and index 3 present only on antenna 1: antenna 1
					// loses it, antenna 2 sets RFID_FILTER_INVALID_INDEX, and that is the result
					// even though a filter was removed. RFID_FILTER_NO_FILTER comes back only when
					// no antenna had the index.
					boolean bArrayIsNotEmpty = false;
					int nNumAntennaSupported = readerCapabilities.getNumAntennaSupported();
					for(loop = 0; loop < nNumAntennaSupported; loop++)
					{
						// A map whose only filter is this one becomes null, keeping null as the
						// sole "no filters" marker.
						if( (preFilterList.get(loop) != null) && (preFilterList.get(loop).size() == 1) && preFilterList.get(loop).containsKey(prefilterIndex))
						{
							preFilterList.set(loop,null);
							bArrayIsNotEmpty = true;
						}
						else if( (preFilterList.get(loop) != null) && (preFilterList.get(loop).containsKey(prefilterIndex)))
						{
							preFilterList.get(loop).remove(prefilterIndex);
							bArrayIsNotEmpty = true;
						}
						else
							result = RFIDResults.RFID_FILTER_INVALID_INDEX;
					}

					if(false == bArrayIsNotEmpty)
						result = RFIDResults.RFID_FILTER_NO_FILTER;
				}
			}
		}
		else
			result = RFIDResults.RFID_FILTER_NO_FILTER;

		return result;
	}

	/**
	 * Stores or replaces the config for the antenna and recreates the map if Deinit cleared it. It
	 * has no failure path, so the result is always success.
	 */
	RFIDResults addAntennaRfConfig(short antennaID, ANTENNA_RF_CONFIG antennaRFConfig)
	{
		RFIDResults result = RFIDResults.RFID_API_SUCCESS;
		if((antennaRfConfigList!=null )&& (antennaRfConfigList.size()>0))
		{
			if(antennaRfConfigList.containsKey(antennaID))
			{
				antennaRfConfigList.put(antennaID, antennaRFConfig);
			}
			else
				antennaRfConfigList.put(antennaID, antennaRFConfig);
		}
		else
		{
			if(antennaRfConfigList==null)
				antennaRfConfigList= new TreeMap<Short, ANTENNA_RF_CONFIG>();
			antennaRfConfigList.put(antennaID, antennaRFConfig);
		}

		return result;
	}

	/**
	 * Reassigning the parameter does not reach the caller, so the config found is published
	 * through rfidGlobalDataAntennaRFConfig. On a miss that field gets the caller's own object and
	 * the result is RFID_CONFIG_GET_FAILED.
	 */
	RFIDResults GetAntennaRfConfig(short antennaID, ANTENNA_RF_CONFIG antennaRFConfig)
	{
		RFIDResults result = RFIDResults.RFID_API_SUCCESS;

		if((antennaRfConfigList!=null )&& (antennaRfConfigList.size()>0) && antennaRfConfigList.containsKey(antennaID))
		{
			antennaRFConfig = antennaRfConfigList.get(antennaID);
		}
		else
			result = RFIDResults.RFID_CONFIG_GET_FAILED;

		rfidGlobalDataAntennaRFConfig = antennaRFConfig;
		return result;
	}

	public List<FILTER_ACTION> getM_UserPreFilterActionction() {
		return m_UserPreFilterAction;
	}

	public void setM_UserPreFilterActionction(List<FILTER_ACTION> m_UserPreFilterAction) {
		this.m_UserPreFilterAction = m_UserPreFilterAction;
	}

	List<FILTER_ACTION> m_UserPreFilterAction;

	/**
	 * Same behaviour as addAntennaRfConfig.
	 */
	RFIDResults AddAntennaRfConfig(short antennaID,ANTENNA_RF_CONFIG antennaRFConfig)
	{
		RFIDResults result = RFIDResults.RFID_API_SUCCESS;
		if((antennaRfConfigList!=null )&& (antennaRfConfigList.size()>0))
		{
			if(antennaRfConfigList.containsKey(antennaID))
			{
				antennaRfConfigList.put(antennaID, antennaRFConfig);
			}
			else
				antennaRfConfigList.put(antennaID, antennaRFConfig);
		}
		else
		{
			if(antennaRfConfigList==null)
				antennaRfConfigList= new TreeMap<Short, ANTENNA_RF_CONFIG>();
			antennaRfConfigList.put(antennaID, antennaRFConfig);
		}
		return result;
	}

	public List<GPI> getGpiPorts() {
		return gpiPorts;
	}

	public void setGpiPorts(List<GPI> gpiPorts) {
		this.gpiPorts = gpiPorts;
	}

	public TagStorageSettings GetTagStorageSettings()
	{
		return tagStorageSettings;
	}

	public void SetTagStorageSettings(TagStorageSettings tagStorageSettings)
	{
		this.tagStorageSettings = tagStorageSettings;
	}

	public TriggerInfo getTriggerInfo() {
		return triggerInfo;
	}

	public void setTriggerInfo(TriggerInfo triggerInfo) {
		this.triggerInfo = triggerInfo;
	}





}
