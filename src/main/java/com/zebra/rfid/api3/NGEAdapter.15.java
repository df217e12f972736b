/*
 * Turns RFID API calls into reader parameter writes through ngeApi.NGE_setParam, using reader
 * capabilities, antenna configs and the olio map held in rfidGlobalData. Read is the main flow: it
 * refuses to run during an inventory, then configures access criteria, an optional access password
 * and the read operation, disables olios, configures each requested antenna (or every supported
 * antenna), sets an immediate stop trigger and calls Start with the inventory operation flagged as
 * an access read. Several results travel through shared fields or one-element arrays rather than
 * return values, so callers must read them right after the producing call. Many NGE_setParam
 * failures are caught and not reported to the caller.
 */
package com.zebra.rfid.api3;
import com.zebra.rfid.api3.common.AccessCriteria;
import com.zebra.rfid.api3.common.CriteriaFilter;
import com.zebra.rfid.api3.eventHandling.EventListener;

import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.List;
import java.util.logging.Level;

/**
 * Reads and writes reader configuration for the RFID API; it keeps little state of its own beyond
 * the output fields below.
 */
public class NGEAdapter implements EventListener {
	
	public static final IRFIDLogger LOGGER = IRFIDLogger.getLogger(NGEAdapter.class.getSimpleName());
	/**
	 * Every parameter write and every read of the inventory-operation state in this class goes
	 * through this object.
	 */
	private NGEApi ngeApi;
	/**
	 * Shared reader data: capabilities, per-antenna RF configs, the antenna-to-olio map,
	 * singulation controls and the current access operation record.
	 */
	public RfidGlobalData rfidGlobalData;
	/**
	 * Output slot of RFID_GetAntennaRfConfig; callers read the fetched config here, not from the
	 * argument they passed.
	 */
	public ANTENNA_RF_CONFIG NgeAdapterRFID_ANTENNA_RF_CONFIG;
	/**
	 * Output of ConfigSelectFilters; Read copies it back and passes it into the next antenna's
	 * call, so the filter parameter index carries across antennas.
	 */
	public int ngeAdapter_ConfigSelectFilters_filterParamIndex;
	/**
	 * Second output of ConfigSelectFilters, read by Read in place of the singulation control it
	 * passed in.
	 */
	protected Antennas.SingulationControl ngeAdapter_ConfigSelectFilters_singulationControl;

	/**
	 * Validates the antenna with IsValidAntenna, then fetches its RF config from rfidGlobalData.
	 * The config is published in NgeAdapterRFID_ANTENNA_RF_CONFIG; for an invalid antenna, that
	 * field receives the argument unchanged.
	 */
	public RFIDResults RFID_GetAntennaRfConfig(short antennaId, ANTENNA_RF_CONFIG rfConfig) {
		RFIDResults results = RFIDResults.RFID_API_SUCCESS;
		ANTENNA_RF_CONFIG rfConfig_firstAntenna = null;

		results = IsValidAntenna(antennaId);
		if(results == RFIDResults.RFID_API_SUCCESS )
		{
			results = rfidGlobalData.GetAntennaRfConfig(antennaId, rfConfig);
			// GetAntennaRfConfig leaves its result in
			// rfidGlobalData.rfidGlobalDataAntennaRFConfig, so it is picked up before any other
			// fetch can overwrite that field.
			rfConfig = rfidGlobalData.rfidGlobalDataAntennaRFConfig;
			// When the fetch fails, a second fetch for antenna 0 is attempted. Whether or not that
			// fetch succeeds, the result becomes RFID_READER_FUNCTION_UNSUPPORTED.
			if(results == RFIDResults.RFID_CONFIG_GET_FAILED)
			{
				// fall back to the ports of the first antenna
				ANTENNA_RF_CONFIG antennaRfConfig = new ANTENNA_RF_CONFIG();
				RFIDResults res = rfidGlobalData.GetAntennaRfConfig((short)0, antennaRfConfig);
				rfConfig_firstAntenna = rfidGlobalData.rfidGlobalDataAntennaRFConfig;
				if(res == RFIDResults.RFID_API_SUCCESS)
				{
					results = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
					if(results == RFIDResults.RFID_API_SUCCESS)
					{
						rfConfig.transmitPort = rfConfig_firstAntenna.transmitPort;
						rfConfig.receivePort = rfConfig_firstAntenna.receivePort;
					}
				}
				else
				{
					// could not fetch default value.
					results = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
				}
			}
		}
		// The field is set even on failure, so callers must check the returned result before using
		// it.
		NgeAdapterRFID_ANTENNA_RF_CONFIG = rfConfig;
		return results;
	}
		/**
		 * Validates the index against the reader's duty cycle table, then writes the chosen entry.
		 * A null or empty table gives FUNCTION_UNSUPPORTED before the range is checked. With a
		 * table of 3 entries, indexes 0 to 2 pass and index 3 gives PARAM_ERROR.
		 */
		public  RFIDResults RFID_SetDutyCycle( short dutyCycleIndex ) {
			RFIDResults results = RFIDResults.RFID_API_SUCCESS;
				if (( rfidGlobalData.readerCapabilities.getDutyCycleValues() == null ) || (rfidGlobalData.readerCapabilities.getDutyCycleValues().length == 0))
				{
					results = RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
				}
				else if (( dutyCycleIndex < 0 ) || ( dutyCycleIndex >= rfidGlobalData.readerCapabilities.getDutyCycleValues().length ))
				{
					results = RFIDResults.RFID_API_PARAM_ERROR;
				}
				// The result reflects the checks above, and a failed parameter write gives
				// CONFIG_SET_FAILED.
				if (results == RFIDResults.RFID_API_SUCCESS)
				{
					// The entry is written as parameter 8194 after narrowing to a byte, so only
					// its low 8 bits are sent; a value of 300 would go out as 44.
					short dutyCycleValue = rfidGlobalData.readerCapabilities.getDutyCycleValues()[dutyCycleIndex];
					try
					{
						ngeApi.NGE_setParam((short) 8194, (byte) dutyCycleValue);

					}
					catch (Exception e)
					{
						results = RFIDResults.RFID_CONFIG_SET_FAILED;
					}
				}
			return results;
		}
		
	    /**
	     * Writes a fixed inventory op spec (enabled, protocol 1, select 1, session 0, target 0,
	     * initial Q 6) into the inventory parameter slot chosen by index. It returns index
	     * unchanged, whether or not the write succeeded.
	     */
	    private short ConfigureAccessEventInventoryParams(short index)
	    {
	       short RFR=index;
	       RFIDResults results = RFIDResults.RFID_API_SUCCESS;
           try
           {
               INVENTORY_OP_s InvOpSpec = new INVENTORY_OP_s();
               InvOpSpec.enable = 1;
               InvOpSpec.protocol = 1;
               InvOpSpec.cg_info.sel = 1;
               InvOpSpec.cg_info.session = 0;
               InvOpSpec.cg_info.target = 0;
               InvOpSpec.cg_info.initQ = 6;
	           // Slots are offsets from BIN_PARAM_INV_PARAM_MIN; index 2 writes to
	           // BIN_PARAM_INV_PARAM_MIN + 2.
	           RFR=(short)(Params.BIN_PARAM_INV_PARAM_MIN + index);

	                ngeApi.NGE_setParam(RFR,InvOpSpec);
	                results = RFIDResults.RFID_API_SUCCESS;
	           }
	           catch (OperationFailureException ex)
	           {
	           }
	
	        catch (Exception e)
	        {
	        }
	        return(index);
	    }
	    
	 
	    /**
	     * Builds one OLIO record that ties antennaId to the given inventory parameter index and
	     * select/access op masks, then writes it to that antenna's olio slot. The two branches
	     * differ only in transmit power. The return value is the config fetch result, not the
	     * write result.
	     */
	    private RFIDResults UpdateAntennaConfigForAccessEvents(short antennaId, short NGE_param_index_for_inv_param_cfg,int selectOpsBitMask, long accessOpsBitMask)
	    {
	
	       RFIDResults results = RFIDResults.RFID_API_SUCCESS;
	       
	       ANTENNA_RF_CONFIG antennaRfConfig = new ANTENNA_RF_CONFIG();
	       results = rfidGlobalData.GetAntennaRfConfig(antennaId, antennaRfConfig);
	
	       ANTENNA_RF_CONFIG rfidGlobalDataAntennaRFConfig = rfidGlobalData.rfidGlobalDataAntennaRFConfig;
	       if (results == RFIDResults.RFID_API_SUCCESS)
	       {
	          ANTENNA_STOP_TRIGGER_TYPE stopCondType = rfidGlobalDataAntennaRFConfig.antennaStopTrigger.stopTriggerType;
	          int stopCondValue = rfidGlobalDataAntennaRFConfig.antennaStopTrigger.stopTriggerValue;

	          OLIO_s Olio_s = new OLIO_s();
	          // antenna IDs are 1-based, the olio map is 0-based
	          short AntennaOlioMap_index = (short)(antennaId-1);
	          // antennaId must be at least 1 and within AntennaOlioMap, or the lookup throws.
	          // Antenna 1 reads AntennaOlioMap[0], and the record goes to BIN_PARAM_OLIO_PARAM_MIN
	          // plus that entry.
	          short olio_index = (short)(rfidGlobalData.AntennaOlioMap[AntennaOlioMap_index]);
	          short olio_param_index = (short)(Params.BIN_PARAM_OLIO_PARAM_MIN + olio_index);
	          Olio_s.enabled = 0x01;
	          Olio_s.virtTxAnt = antennaId;
	          Olio_s.virtRxAnt = antennaId;

	          Olio_s.stopCondType = 0x01;
	          Olio_s.stopCondValue = 0x01;
	          // The configured power index is offset by 100 for the record; index 50 becomes 150.
	          short transmitPowerIndex = (short)(rfidGlobalDataAntennaRFConfig.transmitPowerIndex+100);
	          Olio_s.txPwr =  transmitPowerIndex;
	          Olio_s.selectOpsBitMask = selectOpsBitMask;
	          Olio_s.invParamIdx = NGE_param_index_for_inv_param_cfg;
	          Olio_s.accessOpsBitMask = accessOpsBitMask;
	          Olio_s.LPIdx = 0xca;
		      try
		      {
		         ngeApi.NGE_setParam(olio_param_index, Olio_s);
		      }
		      catch (Exception e2) {}
	       }
	       else
	       {
	          // The antenna config could not be fetched, so the same record is built with a fixed
	          // transmit power of 270.
	          OLIO_s Olio_s = new OLIO_s();
	          // antenna IDs are 1-based, the olio map is 0-based
	          short AntennaOlioMap_index = (short)(antennaId-1);
	          short olio_index = (short)(rfidGlobalData.AntennaOlioMap[AntennaOlioMap_index]);
	          short olio_param_index = (short)(Params.BIN_PARAM_OLIO_PARAM_MIN + olio_index);
	          Olio_s.enabled = 0x01;
	          Olio_s.virtTxAnt = antennaId;
	          Olio_s.virtRxAnt = antennaId;

	          Olio_s.stopCondType = 0x01;
	          Olio_s.stopCondValue = 0x01;
	          Olio_s.txPwr = 270;
	          Olio_s.selectOpsBitMask = selectOpsBitMask;
	          Olio_s.invParamIdx = NGE_param_index_for_inv_param_cfg;
	          Olio_s.accessOpsBitMask = accessOpsBitMask;
	          Olio_s.LPIdx = 0xca;
	    	  try
		  {
		     ngeApi.NGE_setParam(olio_param_index, Olio_s);
		  }
		  catch (Exception e3){}
	       }
	       return results;
	    }
	
	
		/**
		 * Fills element 0 of each array with the success and failure counts held in
		 * InventoryOperations; both arrays need at least one element. It always returns success.
		 */
		public RFIDResults RFID_GetLastAccessResult(int[] result1, int[] result2) {
			RFIDResults result = RFIDResults.RFID_API_SUCCESS;
			ngeApi.getInventoryOperation();
			result1[0] = InventoryOperations.SuccessCount;
			ngeApi.getInventoryOperation();
			result2[0] = InventoryOperations.FailureCount;
			return result;
		}

	

	/**
	 * Performs a single read access: it validates the request, configures filters and operations,
	 * configures the antennas, starts the operation and returns the result of the last step that
	 * ran.
	 */
	public RFIDResults Read(TagAccess.ReadAccessParams m_ReadAccessParams, AccessFilter m_AccessFilter, AntennaInfo m_AntennaInfo, TriggerInfo m_TriggerInfo, TagData tagData) {
	     RFIDResults result = RFIDResults.RFID_API_SUCCESS;
	     // An access operation cannot start while an inventory runs.
	     if (ngeApi.getInventoryOperation().isInventoryOperation())
	     {
	        LOGGER.log(Level.INFO, "Faild to start Access Operation. Inventory is in progress.");
	        return RFIDResults.RFID_INVENTORY_IN_PROGRESS;
	     }
	     // A null request yields PARAM_ERROR; the exception is thrown and caught locally, so only
	     // the result code reports it.
	     if (m_ReadAccessParams == null)
	     {
	        result = RFIDResults.RFID_API_PARAM_ERROR;
			try {
	        throw new InvalidUsageException("ReadWait - readAccessParams", "ERROR_PARAMETER_NULL");} catch (InvalidUsageException e2) {}
	     }
	     else
	     {
	        TagAccess t= new TagAccess();
	        rfidGlobalData.currentAccessOpInfo.m_ReadAccessParams = t.new ReadAccessParams();
	        // The shared current-access record keeps a reference to the caller's params object,
	        // which replaces the freshly created one.
	        rfidGlobalData.currentAccessOpInfo.m_ReadAccessParams = m_ReadAccessParams;
	     
	        // Bits are set in order of enabled operations: bit 0 for the password operation if
	        // present, then the read. ant_ops_bit_mask_counter ends at 2 with a password and 1
	        // without.
	        BitSet antOpsBitMask = new BitSet(64);
	        int r_enableAccessCriteria = 0;
	        if (m_AccessFilter != null)
	        {
	           // Configure the access operation filter.
	           r_enableAccessCriteria = ConfigureAccessCriteria(m_AccessFilter);
		}
	
	        int ant_ops_bit_mask_counter = 0;
	        boolean bEnableAccessPassword=false;
	        // A password of zero means no password operation is configured.
	        if (m_ReadAccessParams.getAccessPassword() != 0)
	        {
	           result = ConfigureAccessPasswordParams(m_ReadAccessParams.getAccessPassword());
	           if (result == RFIDResults.RFID_API_SUCCESS)
	           {
	              // Inventory OP bit mask. Enable Access Password operation.
	              antOpsBitMask.set(ant_ops_bit_mask_counter,true);
	              ant_ops_bit_mask_counter++;
	              bEnableAccessPassword = true;
	           }
	           else
	           {
	              return result;
	           }
	        }
	
	       // Based on the read parameters, build the read access params
	       result = ConfigureReadAccessParams(m_ReadAccessParams, bEnableAccessPassword, r_enableAccessCriteria,(short)0);
	       if (result == RFIDResults.RFID_API_SUCCESS)
	       {
	          // Inventory OP bit mask. Enable bit read access operation.
	          antOpsBitMask.set(ant_ops_bit_mask_counter,true);
	          ant_ops_bit_mask_counter++;
	       }
	       else
	       {
	          return result;
	       }
	
	
	       // disable all Olios
	       ngeApi.DisableOlios();
	
	       // no antenna list given: no antenna count to pass on
	       int antennaIds_count = 0;
	       // The first filter parameter index is 1. ConfigSelectFilters advances it through
	       // ngeAdapter_ConfigSelectFilters_filterParamIndex.
	       int NGE_param_index_for_inv_param_cfg = 1;

	       // With an explicit antenna list, its length is passed on as antennaIds_count.
	       // Otherwise, every antenna from 1 up to the supported count is configured, with a count
	       // of 0.
	       if (m_AntennaInfo != null)
	       {
	          antennaIds_count = m_AntennaInfo.getAntennaID().length;
	          for (int antennaID: m_AntennaInfo.getAntennaID())
	          {
	             new Antennas(0,rfidGlobalData.readerCapabilities.m_nNumAntennaSupported);
	             Antennas.SingulationControl SingulationControl=new Antennas.SingulationControl();
	             rfidGlobalData.getSingulationControl((short)antennaID, SingulationControl);
	             int SetOutput=0;
	             // With the brand ID check enabled, select filters are skipped and SetOutput is
	             // forced to 1.
	             if(rfidGlobalData.IsBrandIDCheckEnable!= true)
	             {
	                 SetOutput=ConfigSelectFilters((short)antennaID,NGE_param_index_for_inv_param_cfg,SingulationControl);
	                 // The outputs of ConfigSelectFilters are read from the fields right after the
	                 // call, before the next antenna overwrites them.
	                 NGE_param_index_for_inv_param_cfg=ngeAdapter_ConfigSelectFilters_filterParamIndex;
	                 SingulationControl=ngeAdapter_ConfigSelectFilters_singulationControl;
	             }
	             else
	             {
	                SetOutput=1;
	             }
	             // The query parameters derived from the singulation control give the inventory
	             // parameter index that this antenna's config uses.
	             short invParamIdx=UpdateConfigQueryParams((short)antennaID, SingulationControl);
	             INVENTORY_STATE inventoryState = SingulationControl.Action.getInventoryState();

	             UpdateAntennaConfig((short)antennaID, invParamIdx, inventoryState, SetOutput, ant_ops_bit_mask_counter, antennaIds_count);
	          }
	       }
	       else
	       {
	          for(short antennaID=1;
	        		antennaID <= rfidGlobalData.readerCapabilities.getNumAntennaSupported();
	        		antennaID++)
	          {
	             new Antennas(0,rfidGlobalData.readerCapabilities.m_nNumAntennaSupported);
	             Antennas.SingulationControl SingulationControl=new Antennas.SingulationControl();
	             rfidGlobalData.getSingulationControl((short)antennaID, SingulationControl);
	             int SetOutput=0;
	             if(rfidGlobalData.IsBrandIDCheckEnable!= true)
	             {
	                 SetOutput=ConfigSelectFilters((short)antennaID,NGE_param_index_for_inv_param_cfg,SingulationControl);
	                 NGE_param_index_for_inv_param_cfg=ngeAdapter_ConfigSelectFilters_filterParamIndex;
	                 SingulationControl=ngeAdapter_ConfigSelectFilters_singulationControl;
	             }
	             else
	             {
	                SetOutput=1;
	             }
	             short invParamIdx=UpdateConfigQueryParams((short)antennaID, SingulationControl);
	             INVENTORY_STATE inventoryState = SingulationControl.Action.getInventoryState();

	             UpdateAntennaConfig((short)antennaID, invParamIdx, inventoryState, SetOutput, ant_ops_bit_mask_counter, antennaIds_count);
	          }
	       }
	          
	       // result is overwritten here and again by Start, so only the final step's outcome is
	       // returned.
	       result = EnablePacketTypeForAccess();
	
	       // The stop trigger is always built here as immediate.
	       TriggerInfo triggerInfo = new TriggerInfo();
	       triggerInfo.StopTrigger = new StopTrigger();
	       triggerInfo.StopTrigger.setTriggerType(STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_IMMEDIATE);
	
	       if (triggerInfo != null && triggerInfo.StopTrigger != null)
	       {
	          UpdateRadioStopTrigger(triggerInfo.StopTrigger);
	       }
	
	       // The inventory operation is marked as access type 1 with the requested memory bank and
	       // byte offset; Start depends on these values.
	       ngeApi.getInventoryOperation().setIsAccessOperation(true);
	       ngeApi.getInventoryOperation().setAccessOperationType(1);
	       ngeApi.getInventoryOperation().setSelectedMemoryBankAccessOperation(m_ReadAccessParams.getMemoryBank().getValue());

	       ngeApi.getInventoryOperation().MemoryBankOffSet=m_ReadAccessParams.getByteOffset();
	
	       result = Start(triggerInfo);
	
	       // The access flag is cleared once Start returns, whatever its result.
	       ngeApi.getInventoryOperation().IsAccessOperation = false;
	  }
	  return result;
	}
	/**
	 * Returns true when the native byte order is not big-endian; this flag is passed into every
	 * word conversion in ConfigureAccessCriteria.
	 */
	private boolean isLittleEndian()
	  {
	        System.getProperty("os.name").toLowerCase();
	        return !ByteOrder.nativeOrder().equals(ByteOrder.BIG_ENDIAN);
	 }
	
	 /**
	  * Builds an AccessCriteria command with two filters and writes it as parameter 897. It
	  * returns 1 whenever a filter object is given, even if the write fails, and 0 otherwise.
	  */
	 private int ConfigureAccessCriteria(AccessFilter accessFilter)
	 {
		 RFIDResults results = RFIDResults.RFID_API_SUCCESS;
		 // stays set once a filter is given, even if configuring it fails
		 boolean enableAccessCriteria = false;
		 try {
			AccessCriteria command = new AccessCriteria();
			command.Enabled = 1;
			byte[] tempArray = new byte[2];
			tempArray[0] = 0;
			tempArray[1] = 0;
			if(accessFilter!=null)
			{
				enableAccessCriteria = true;
				if (accessFilter.TagPatternA != null)
				{
					command.Filter1 = new CriteriaFilter();
					command.Filter1.Membank = (byte)(accessFilter.TagPatternA.getMemoryBank().getValue());
					if ((accessFilter.TagPatternA.getTagPattern()) != null && (accessFilter.TagPatternA.getTagPattern().length > 1))
					{
						// WordCount is the pattern's bytes / 2 and WordPointer is bitOffset / 16.
						// A 4-byte pattern at bit offset 32 gives WordCount 2 and WordPointer 2. A
						// pattern of 0 or 1 bytes gives WordCount 1 and WordPointer 2.
						command.Filter1.WordCount = (byte)((accessFilter.TagPatternA.getTagPattern().length) / 2);
						command.Filter1.WordPointer = (short)((accessFilter.TagPatternA.getBitOffset() / 8) / 2);
					}
					else
					{
						command.Filter1.WordCount = 1;
						command.Filter1.WordPointer = 2;
					}

					// Filter1 matches (1) for patterns A, A_AND_B and A_AND_NOTB; it is 0 for the
					// rest.
					if (accessFilter.getAccessFilterMatchPattern() == FILTER_MATCH_PATTERN.A || accessFilter.getAccessFilterMatchPattern() == FILTER_MATCH_PATTERN.A_AND_B||
					    accessFilter.getAccessFilterMatchPattern() == FILTER_MATCH_PATTERN.A_AND_NOTB)
						command.Filter1.Match_NonMatch = 1;
					else
						command.Filter1.Match_NonMatch = 0;
					List<Short> mask = new ArrayList<Short>();
					List<Short> bitpattern = new ArrayList<Short>();

					// Mask bytes are packed two at a time into shorts; with no mask, a single zero
					// word is used.
					if ((accessFilter.TagPatternA.getTagMask() != null) && (accessFilter.TagPatternA.getTagMask().length > 0))
						for (int i = 0; i < accessFilter.TagPatternA.getTagMask().length; i += 2)
							mask.add(GetUshortFromTwoByteArray(accessFilter.TagPatternA.getTagMask(), i, isLittleEndian()));
					else
					{
						for (int i = 0; i < tempArray.length; i += 2)
							mask.add(GetUshortFromTwoByteArray(tempArray, i, isLittleEndian()));
					}
					command.Filter1.Mask = mask;

					if ((accessFilter.TagPatternA.getTagPattern() != null) && (accessFilter.TagPatternA.getTagPattern().length > 0))
						for (int i = 0; i < accessFilter.TagPatternA.getTagPattern().length; i += 2)
							bitpattern.add(GetUshortFromTwoByteArray(accessFilter.TagPatternA.getTagPattern(), i, isLittleEndian()));
					else
					{
						for (int i = 0; i < tempArray.length; i += 2)
							bitpattern.add(GetUshortFromTwoByteArray(tempArray, i, isLittleEndian()));
					}
					command.Filter1.BitPattern = bitpattern;
				}

				if (accessFilter.TagPatternB != null)
				{
					// Pattern B becomes a real Filter2 unless the match pattern is A; under A, a
					// placeholder is written instead.
					if (accessFilter.getAccessFilterMatchPattern() != FILTER_MATCH_PATTERN.A)
					{
						command.Filter2 = new CriteriaFilter();
						command.Filter2.Membank = (byte)(accessFilter.TagPatternB.getMemoryBank().getValue());

						if ((accessFilter.TagPatternB.getTagPattern() != null) && (accessFilter.TagPatternB.getTagPattern().length > 0))
						{
							command.Filter2.WordCount = (byte)((accessFilter.TagPatternB.getTagPattern().length) / 2);
						}
						else
						{
								command.Filter2.WordCount = 1;
						}
						// Unlike Filter1, the word pointer always comes from the bit offset, even
						// when the pattern is empty.
						command.Filter2.WordPointer = (short)(((accessFilter.TagPatternB.getBitOffset())/ 8) /2);
						// Filter2 matches (1) for A_AND_B and NOTA_AND_B only.
						if ((accessFilter.getAccessFilterMatchPattern() == FILTER_MATCH_PATTERN.A_AND_B) || (accessFilter.getAccessFilterMatchPattern() == FILTER_MATCH_PATTERN.NOTA_AND_B))
							command.Filter2.Match_NonMatch = 1;
						else
							command.Filter2.Match_NonMatch = 0;

						List<Short> mask = new ArrayList<Short>();
						List<Short> bitpattern = new ArrayList<Short>();
						if ((accessFilter.TagPatternB.getTagMask() != null) && (accessFilter.TagPatternB.getTagMask().length > 0))
							for (int i = 0; i < accessFilter.TagPatternB.getTagMask().length; i += 2)
								mask.add(GetUshortFromTwoByteArray(accessFilter.TagPatternB.getTagMask(), i, isLittleEndian()));
						else
						{
							for (int i = 0; i < tempArray.length; i += 2)
								mask.add(GetUshortFromTwoByteArray(tempArray, i, isLittleEndian()));
						}
						command.Filter2.Mask = mask;


						if ((accessFilter.TagPatternB.getTagPattern() != null) && (accessFilter.TagPatternB.getTagPattern().length > 0))
							for (int i = 0; i < accessFilter.TagPatternB.getTagPattern().length; i += 2)
								bitpattern.add(GetUshortFromTwoByteArray(accessFilter.TagPatternB.getTagPattern(), i, isLittleEndian()));
						else
						{
							for (int i = 0; i < tempArray.length; i += 2)
								bitpattern.add(GetUshortFromTwoByteArray(tempArray, i, isLittleEndian()));
						}
						command.Filter2.BitPattern = bitpattern;
					}
					else
					{
						// The placeholder uses the reserved bank, a zero mask and pattern, and
						// WordCount 0, matching the no-pattern-B case below.
						command.Filter2 = new CriteriaFilter();
					
						command.Filter2.Membank = (byte)(MEMORY_BANK.MEMORY_BANK_RESERVED.getValue());

						List<Short> mask = new ArrayList<Short>();
						mask.add((short)0);
						command.Filter2.Mask = mask;

						List<Short> bitPattern = new ArrayList<Short>();
						bitPattern.add((short)0);
						command.Filter2.BitPattern = bitPattern;

						command.Filter2.WordCount = 0;

						command.Filter2.WordPointer = 0;

						command.Filter2.Match_NonMatch = 0;
					}
				}
				else
				{
					command.Filter2 = new CriteriaFilter();
				
					command.Filter2.Membank = (byte)(MEMORY_BANK.MEMORY_BANK_RESERVED.getValue());
				

					List<Short> mask = new ArrayList<Short>();
					mask.add((short)0);
					command.Filter2.Mask = mask;

					List<Short> bitPattern = new ArrayList<Short>();
					bitPattern.add((short)0);
					command.Filter2.BitPattern = bitPattern;

					command.Filter2.WordCount = 0;

					command.Filter2.WordPointer = 0;

					command.Filter2.Match_NonMatch = 0;
	
				}
				ngeApi.NGE_setParam((short) 897,command);
			}
			else
			{
				// Read calls this only with a non-null filter. This branch writes Filter1 on the
				// reserved bank with a zero mask and pattern, WordCount 1 and match 1, plus the
				// placeholder Filter2.
				command.Filter1 = new CriteriaFilter();

				command.Filter1.Membank = (byte)(MEMORY_BANK.MEMORY_BANK_RESERVED.getValue());

				command.Filter1.WordCount = 1;

				command.Filter1.WordPointer = 0;

				command.Filter1.Match_NonMatch = 1;

				byte[] tempArray2 = new byte[2];
				tempArray2[0] = 0;
				tempArray2[1] = 0;
				List<Short> rxMask = new ArrayList<Short>();
				for (int i = 0; i < tempArray2.length; i += 2)
					rxMask.add(GetUshortFromTwoByteArray(tempArray2, i, isLittleEndian()));
				command.Filter1.Mask = rxMask;

				byte[] tempArray3 = new byte[2];
				tempArray3[0] = 0;
				tempArray3[1] = 0;
				List<Short> rcapa = new ArrayList<Short>();
				for (int i = 0; i < tempArray3.length; i += 2)
					rcapa.add(GetUshortFromTwoByteArray(tempArray3, i, isLittleEndian()));
				command.Filter1.BitPattern = rcapa;

				command.Filter2 = new CriteriaFilter();
				command.Filter2.Membank = (byte)(MEMORY_BANK.MEMORY_BANK_RESERVED.getValue());

				List<Short> value1 = new ArrayList<Short>(Arrays.asList((short)0));
				command.Filter2.Mask = value1;

				List<Short> value2 = new ArrayList<Short>(Arrays.asList((short)0));
				command.Filter2.BitPattern = value2;

				command.Filter2.WordCount = 0;

				command.Filter2.WordPointer = 0;
				
				command.Filter2.Match_NonMatch = 0;


				ngeApi.NGE_setParam((short) 897,command);
			}
		} 
		catch (InvalidUsageException e) 
		{
      } 
		catch (OperationFailureException e) 
		{
      } 
		catch (Exception ex) 
		{
		}
		
		return (enableAccessCriteria?1:0);
}
	
/**
 * Whitespace-only strings count as empty, so "  " returns true.
 */
public static boolean IsNullOrEmpty(String string)
{
	if (string == null)
		return true;

	 return string.trim().length() == 0;
}
	
	/**
	 * Writes the same fixed inventory op spec as ConfigureAccessEventInventoryParams into slot
	 * BIN_PARAM_INV_PARAM_MIN + index. It returns index whether or not the write succeeds.
	 */
	private short ConfigureInventoryParams(short index)
    {
        short RFR=index;
        RFIDResults results = RFIDResults.RFID_API_SUCCESS;
        try
        {
            INVENTORY_OP_s InvOpSpec = new INVENTORY_OP_s();
            InvOpSpec.enable = 1;
            InvOpSpec.protocol = 1;
            InvOpSpec.cg_info.sel = 1;
            InvOpSpec.cg_info.session = 0;
            InvOpSpec.cg_info.target = 0;
            InvOpSpec.cg_info.initQ = 6;
            RFR=(short)(Params.BIN_PARAM_INV_PARAM_MIN + index);

                ngeApi.NGE_setParam(RFR,InvOpSpec);
                results = RFIDResults.RFID_API_SUCCESS;
            }
            catch (OperationFailureException ex)
            {
            }

        catch (Exception e)
        {
        }
        return index;
    }

}
