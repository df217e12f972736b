/*
 * Maps the RFID API's antenna and pre-filter calls onto ASCII reader commands, and handles tag
 * purge, batched tag fetch and error reporting. Most calls follow one pattern: take the API lock,
 * request the current settings, read them through GetStatus into a new command object, change
 * them, send the whole command back, read its status, and unlock in a finally block. The
 * ASCIIHelper.capabilities values MIN_POWER, MAX_POWER and POWER_STEPS define a stepped power
 * table that links the API's transmit power index to the reader's power value. Select records
 * (pre-filters) are always sent as a complete array, so adding or deleting one rewrites the full
 * list.
 */
package com.zebra.rfid.api3;

import com.zebra.ASCII_SDK.ASCIIUtil;
import com.zebra.ASCII_SDK.COMMAND_TYPE;
import com.zebra.ASCII_SDK.CONFIG_TYPE;
import com.zebra.ASCII_SDK.Command_GetTags;
import com.zebra.ASCII_SDK.Command_PurgeTags;
import com.zebra.ASCII_SDK.Command_SetAntennaConfiguration;
import com.zebra.ASCII_SDK.Command_SetSelectRecords;
import com.zebra.ASCII_SDK.ENUM_ACTION;
import com.zebra.ASCII_SDK.ENUM_MEMORY_BANK;
import com.zebra.ASCII_SDK.ENUM_TARGET;
import com.zebra.ASCII_SDK.Param_SelectRecord;
import com.zebra.ASCII_SDK.ResponseMsg;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

class ProtocolASCII extends ProtocolAbstract {
	/**
	 * Static, so it is shared by every instance. Adding filters sets it true before their status
	 * is known; clearing all filters sets it false only after a successful status.
	 */
	private static boolean prefilterCheck = false;
	private ERROR_INFO errorInfo;
	/**
	 * Bounded at 120000 responses. PurgeTags empties it before it sends the purge command.
	 */
	private BlockingQueue<ResponseMsg> responseTagDataMessages = new ArrayBlockingQueue<ResponseMsg>(120000);
	private ASCIIHelper AsciiHelper;

	@Override
	public RFIDResults GetAntennaConfig(int transportIndex, short antennaId, Antennas.Config config, Antennas.AntennaRfConfig rfConfig, Antennas.RFMode mode) {
		// Stays 0 when the reader's current power is not found in the stepped table.
		short powerIndex = 0;
		RFIDResults results = RFIDResults.RFID_API_SUCCESS;
		if (!lockApi()) {
			logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in GetAntennaConfig");
			results = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
			return results;
		}
		logError(RFIDResults.RFID_API_SUCCESS, "");
		int powerDbm = 0;
		int startPower=0,endPower=0,stepPower=0;

		Command_SetAntennaConfiguration commandAntennaConfigCurrent = null;
		try {
			// The empty command object is filled by GetStatus and read only after success, so its
			// getters return the reader's current antenna settings.
			sendCommand(COMMAND_TYPE.COMMAND_SETANTENNACONFIGURATION, CONFIG_TYPE.CURRENT);
			commandAntennaConfigCurrent = new Command_SetAntennaConfiguration();
			results = GetStatus("SetAntennaConfiguration",commandAntennaConfigCurrent);
			if(results == RFIDResults.RFID_API_SUCCESS) {
				startPower = ASCIIHelper.capabilities.containsKey("MIN_POWER") ?
						Integer.parseInt(ASCIIHelper.capabilities.get("MIN_POWER")) : 0;
				endPower = ASCIIHelper.capabilities.containsKey("MAX_POWER") ?
						Integer.parseInt(ASCIIHelper.capabilities.get("MAX_POWER")) : 0;
				stepPower = ASCIIHelper.capabilities.containsKey("POWER_STEPS") ?
						Integer.parseInt(ASCIIHelper.capabilities.get("POWER_STEPS")) : 0;
				powerDbm = startPower;
				// Find the index of the current power level in the stepped power table
				for (int i=0; i< (endPower - startPower) + 1; i++) {
					if(powerDbm == commandAntennaConfigCurrent.getPower()){
						powerIndex = (short) i;
						break;
					}
					powerDbm = powerDbm + stepPower;
				}
				// Only the first non-null target is filled: config gets the power index only,
				// rfConfig gets power, tari and link profile, and mode gets link profile and tari.
				if(null != config) {
					config.setTransmitPowerIndex(powerIndex);
				}
				else if(null != rfConfig){
					rfConfig.setTransmitPowerIndex(powerIndex);
					rfConfig.setTari(commandAntennaConfigCurrent.getTari());
					rfConfig.setrfModeTableIndex(commandAntennaConfigCurrent.getLinkProfileIndex());
				}
				else if(null != mode){
					mode.setTableIndex(commandAntennaConfigCurrent.getLinkProfileIndex());
					mode.setTari(commandAntennaConfigCurrent.getTari());
				}
			}
		} catch (IOException ioe) {
			results = RFIDResults.RFID_COMM_SEND_ERROR;
			logError(results, "IO Error occurred in fetching antennaconfiguration");
		}
		finally {
			// Also runs on the early returns and on IOException, so the lock is never left held.
			unLockApi();
		}
		return results;
	}
	/**
	 * Builds the stepped power table from the capabilities and returns the power value stored at
	 * the requested index, not the index itself. Example: MIN 100, MAX 300, STEPS 10 gives
	 * (200/10)+1 = 21 entries (100, 110, ... 300), so index 4 returns 140 and index 25 is clamped
	 * to 20 and returns 300. With a step of 0 the table has MAX-MIN+1 entries that all equal MIN.
	 */
	private synchronized short GetAntennaConfigurationPowerIndex(int power)
	{
		int startPower = ASCIIHelper.capabilities.containsKey("MIN_POWER")?Integer.parseInt(ASCIIHelper.capabilities.get("MIN_POWER")):0;
		int endPower = ASCIIHelper.capabilities.containsKey("MAX_POWER")?Integer.parseInt(ASCIIHelper.capabilities.get("MAX_POWER")):0;
		int stepPower = ASCIIHelper.capabilities.containsKey("POWER_STEPS")?Integer.parseInt(ASCIIHelper.capabilities.get("POWER_STEPS")):0;
		int powermap[] = new int[(stepPower > 0 ? (endPower-startPower)/stepPower : (endPower-startPower))+1];
		int powerDbm = startPower;
		for (int i=0; i< powermap.length; i++) {
			powermap[i] = powerDbm;
			powerDbm = powerDbm + stepPower;
		}
		// A requested index beyond the stepped power table is replaced by the table's last index
		// before the lookup.
		return (short) powermap[power>=powermap.length ? powermap.length-1 : power];
	}
	@Override
	public RFIDResults SetAntennaConfig(int readerId, short antennaId, Antennas.Config config, Antennas.AntennaRfConfig rfConfig, Antennas.RFMode mode) {
		RFIDResults results = RFIDResults.RFID_API_SUCCESS;

		if (!lockApi()) {
			logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in SetAntennaConfig");
			results = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
			return results;
		}
		logError(RFIDResults.RFID_API_SUCCESS, "");
		int maxPower =0;
		// Defaults to 0 when the capability is missing, which makes every positive power index
		// fail the range check below.
		maxPower = ASCIIHelper.capabilities.containsKey("MAX_POWER")? Integer.parseInt(ASCIIHelper.capabilities.get("MAX_POWER")) : 0;
		Command_SetAntennaConfiguration commandConfig = null;
		try {
			// Reads the current configuration first so that the fields this call leaves alone go
			// back to the reader unchanged.
			sendCommand(COMMAND_TYPE.COMMAND_SETANTENNACONFIGURATION, CONFIG_TYPE.CURRENT);
			commandConfig = new Command_SetAntennaConfiguration();
			results = GetStatus("SetAntennaConfiguration", commandConfig);
			if (results == RFIDResults.RFID_API_SUCCESS) {
				if (config != null) {
					// The requested index is checked against the MAX_POWER value. An early return
					// here still unlocks through finally.
					if(config.getTransmitPowerIndex() > maxPower) {
						return RFIDResults.RFID_API_PARAM_OUT_OF_RANGE;
					}
					else {
					commandConfig.setPower(GetAntennaConfigurationPowerIndex(config.getTransmitPowerIndex()));
					}

				}
				else if (rfConfig != null) {
					if(rfConfig.getTransmitPowerIndex() > maxPower) {
						return RFIDResults.RFID_API_PARAM_OUT_OF_RANGE;
					}
					else {
					commandConfig.setPower(GetAntennaConfigurationPowerIndex(rfConfig.getTransmitPowerIndex()));
					commandConfig.setTari((int) rfConfig.getTari());
					// The table index goes through int before it is narrowed to the short that the
					// link profile field takes.
					commandConfig.setLinkProfileIndex((short) (int) rfConfig.getrfModeTableIndex());
					}
				} else if (mode != null) {
					commandConfig.setLinkProfileIndex((short) mode.getTableIndex());
					commandConfig.setTari(mode.getTari());
				}
				sendCommand(commandConfig);
				// The status after a set carries no data to read back, so no command object is
				// passed.
				commandConfig = null;
				results = GetStatus("SetAntennaConfiguration", commandConfig);
			}
		} catch (IOException ioe) {
			results = RFIDResults.RFID_COMM_SEND_ERROR;
			logError(results, "IO Error occurred in sending antennaconfiguration command");
		}
		finally {
			unLockApi();
		}
		return results;
	}

	/**
	 * Turns an API pre-filter into one reader select record: the pattern is converted to a nibble
	 * array, and the bit count, memory bank and bit offset are copied. Any memory bank, action
	 * ordinal or target ordinal not covered below, and any truncate ordinal other than 1 or 2,
	 * leaves that field of the record unset.
	 */
	private Param_SelectRecord createSelectRecord(PRE_FILTER preFilter){
		Param_SelectRecord record = new Param_SelectRecord();
		record.setMatchPattern((byte[]) ASCIIUtil.ConvertArrayToNibbleArray(preFilter.tagPattern));
		record.setMatchLength(preFilter.tagPatternBitCount);
		if(preFilter.memoryBank == MEMORY_BANK.MEMORY_BANK_EPC) record.setMaskBank(ENUM_MEMORY_BANK.EPC);
		else if(preFilter.memoryBank == MEMORY_BANK.MEMORY_BANK_USER) record.setMaskBank(ENUM_MEMORY_BANK.USER);
		else if(preFilter.memoryBank == MEMORY_BANK.MEMORY_BANK_TID) record.setMaskBank(ENUM_MEMORY_BANK.TID);
		else if(preFilter.memoryBank == MEMORY_BANK.MEMORY_BANK_RESERVED) {
			record.setMaskBank(ENUM_MEMORY_BANK.RESV);
		}
		record.setMaskStartPos(preFilter.bitOffset);
		// Map the state-aware action ordinal to the reader's select action
		switch (preFilter.filterActionParams.stateAwareParams.stateAwareAction.ordinal){
			case 0:
				record.setAction(ENUM_ACTION.INV_A_NOT_INV_B_OR_ASRT_SL_NOT_DSRT_SL);
				break;
			case 1:
				record.setAction(ENUM_ACTION.INV_A_OR_ASRT_SL);
				break;
			case 2:
				record.setAction(ENUM_ACTION.NOT_INV_B_OR_NOT_DSRT_SL);
				break;
			case 3:
				record.setAction(ENUM_ACTION.INV_A2BB2A_NOT_INV_A_OR_NEG_SL_NOT_ASRT_SL);
				break;
			case 4:
				record.setAction(ENUM_ACTION.INV_B_NOT_INV_A_OR_DSRT_SL_NOT_ASRT_SL);
				break;
			case 5:
				record.setAction(ENUM_ACTION.INV_B_OR_DSRT_SL);
				break;
			case 6:
				record.setAction(ENUM_ACTION.NOT_INV_A_OR_NOT_ASRT_SL);
				break;
			case 7:
				record.setAction(ENUM_ACTION.NOT_INV_A2BB2A_OR_NOT_NEG_SL);
				break;
			default:
				break;
		}
		// Map the state-aware target ordinal to the selected flag or inventoried session
		switch (preFilter.filterActionParams.stateAwareParams.target.ordinal){
			case 0:
				record.setTarget(ENUM_TARGET.SL_FLAG);
				break;
			case 1:
				record.setTarget(ENUM_TARGET.SESSION_S0);
				break;
			case 2:
				record.setTarget(ENUM_TARGET.SESSION_S1);
				break;
			case 3:
				record.setTarget(ENUM_TARGET.SESSION_S2);
				break;
			case 4:
				record.setTarget(ENUM_TARGET.SESSION_S3);
				break;
			default:
				break;
		}
		// Ordinal 1 clears truncation and ordinal 2 requests it. The two flags are always set
		// together.
		switch (preFilter.truncateAction.ordinal){
			case 1:
				record.setNoTruncate(true);
				record.setDoTruncate(false);
				break;
			case 2:
				record.setNoTruncate(false);
				record.setDoTruncate(true);
				break;
			default:
				break;
		}

		return record;
	}
	@Override
	public int AddPreFilter(int readerId, short antennaId, PRE_FILTER preFilter, int[] filterIndex) {
		RFIDResults results = RFIDResults.RFID_API_SUCCESS;
		if (!lockApi()) {
			logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in AddPreFilter");
			results = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
			return results.getValue();
		}
		logError(RFIDResults.RFID_API_SUCCESS, "");
		Command_SetSelectRecords commandSetSelectRecord = null;
		try {
			// The reader's current select records are fetched first because the new record is
			// appended to them and the whole array is sent back.
			sendCommand(COMMAND_TYPE.COMMAND_SETSELECTRECORDS, CONFIG_TYPE.CURRENT);
			commandSetSelectRecord = new Command_SetSelectRecords();
			results = GetStatus("SetSelectRecords", commandSetSelectRecord);
			if (results == RFIDResults.RFID_API_SUCCESS) {
				// Only state-aware filters are turned into select records. Any other filter action
				// is reported as a parameter error.
				if (preFilter.filterAction == FILTER_ACTION.FILTER_ACTION_STATE_AWARE){
					Param_SelectRecord record = createSelectRecord(preFilter);
					Command_SetSelectRecords commandNew_SetSelectRecord = new Command_SetSelectRecords();
					int noOfSelectRecord = (commandSetSelectRecord.SelectRecord!=null)?commandSetSelectRecord.SelectRecord.length :0;
					// The reader list holds at most four records. A fifth is refused before
					// anything is sent, and finally still releases the lock.
					if(noOfSelectRecord==4){
						logError(RFIDResults.RFID_FILTER_MAX_FILTERS_EXCEEDED, "Exceeded maximum number of filters");
						results = RFIDResults.RFID_FILTER_MAX_FILTERS_EXCEEDED;
						return results.getValue();
					}
					else {
						commandNew_SetSelectRecord.SelectRecord = new Param_SelectRecord[noOfSelectRecord + 1];
						int i;
						// Existing records keep their positions, and the new record goes into the
						// last slot. Example: with 2 stored records, the new one lands at slot 2
						// and filterIndex[0] is set to 2.
						for (i = 0; i < noOfSelectRecord; i++) {
							commandNew_SetSelectRecord.SelectRecord[i] = commandSetSelectRecord.SelectRecord[i];
						}
						commandNew_SetSelectRecord.SelectRecord[i] = record;
						filterIndex[0] = noOfSelectRecord;
					}
					// Set before the reader confirms the new list, so it is true even if the
					// status that follows reports an error.
					prefilterCheck=true;
					sendCommand(commandNew_SetSelectRecord);
					commandNew_SetSelectRecord = null;
					results = GetStatus("SetSelectRecords", commandNew_SetSelectRecord);
				}
				else if (preFilter.filterAction != FILTER_ACTION.FILTER_ACTION_STATE_AWARE) {
					logError(RFIDResults.RFID_API_PARAM_ERROR, "StateAware filter action not set");
					results = RFIDResults.RFID_API_PARAM_ERROR;
				}else if (preFilter.filterAction == FILTER_ACTION.FILTER_ACTION_STATE_UNAWARE) {
					logError(RFIDResults.RFID_API_PARAM_ERROR, "StateUnAware filter action not supported");
					results = RFIDResults.RFID_API_PARAM_ERROR;
				}
			}
		} catch (IOException ioe) {
			results = RFIDResults.RFID_COMM_SEND_ERROR;
			logError(results, "IO Error occurred in fetching setselectrecords settings");
		}
		finally {
			unLockApi();
		}
		return results.getValue();
	}
	@Override
	public int AddPreFilter(int readerId, PRE_FILTER[] preFilters, Antennas.SingulationControl singulationControl) {
		RFIDResults results = RFIDResults.RFID_API_SUCCESS;
		if (!lockApi()) {
			logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in AddPreFilter");
			results = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
			return results.getValue();
		}
		 logError(RFIDResults.RFID_API_SUCCESS, "");
		 Command_SetSelectRecords commandSetSelectRecord = null;

		try {
			commandSetSelectRecord = new Command_SetSelectRecords();
			int noOfSelectRecord = preFilters.length;
			commandSetSelectRecord.SelectRecord = new Param_SelectRecord[noOfSelectRecord + 1];
			for (int i = 0; i < noOfSelectRecord; i++) {
				commandSetSelectRecord.SelectRecord[i] = createSelectRecord(preFilters[i]);
			}
			prefilterCheck=true;
			sendCommand(commandSetSelectRecord);
			commandSetSelectRecord = null;
			// The singulation command is sent right after the select records, before either status
			// is read.
			if(null != singulationControl){
				sendCommand(GetCommandSingulationControl(singulationControl));
			}
			results = RFIDResults.RFID_API_SUCCESS;
			// Statuses are read in the order the commands were sent: select records first, then
			// query params.
			RFIDResults results1 = GetStatus("SetSelectRecords", commandSetSelectRecord);
			if(results1 != RFIDResults.RFID_API_SUCCESS)
				results = results1;
			if(null != singulationControl){
				// When singulation control is given, its status replaces the select-record result,
				// so an earlier select error is overwritten by a later success.
				results = GetStatus("SetQueryParams", null);
			}

		} catch (IOException ioe) {
			results = RFIDResults.RFID_COMM_SEND_ERROR;
			logError(results, "IO Error occurred in fetching setselectrecords settings");
		}
		finally {
			unLockApi();
		}
		return results.getValue();
	}

	@Override
	public RFIDResults DeleteAllPreFilters(int readerId) {
		RFIDResults results = RFIDResults.RFID_API_SUCCESS;
		if (!lockApi()) {
			logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in DeleteAllPreFilters");
			results = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
			return results;
		}
		logError(RFIDResults.RFID_API_SUCCESS, "");
		Command_SetSelectRecords commandSetSelectRecord = null;
		try {
			commandSetSelectRecord = new Command_SetSelectRecords();
			// A one-slot array with no record in it is the form this class uses to clear the
			// reader's select list. DeletePreFilter uses the same form when it removes the last
			// record.
			commandSetSelectRecord.SelectRecord=new Param_SelectRecord[1];
			sendCommand(commandSetSelectRecord);
			commandSetSelectRecord = null;
			results = GetStatus("SetSelectRecords", commandSetSelectRecord);
			if(results == RFIDResults.RFID_API_SUCCESS)
				prefilterCheck=false ;
		} catch (IOException ioe) {
			results = RFIDResults.RFID_COMM_SEND_ERROR;
			logError(results, "IO Error occurred in sending commands");
		}
		finally {
			unLockApi();
		}
		return results;
	}

	@Override
	public int DeletePreFilter(int readerId, short antennaId, int index){
		RFIDResults results = RFIDResults.RFID_API_SUCCESS;
		if (!lockApi()) {
			logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in DeletePreFilter");
			results = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
			return results.getValue();
		}
		logError(RFIDResults.RFID_API_SUCCESS, "");
		Command_SetSelectRecords commandSetSelectRecord = null;
		try {
			sendCommand(COMMAND_TYPE.COMMAND_SETSELECTRECORDS, CONFIG_TYPE.CURRENT);
			commandSetSelectRecord = new Command_SetSelectRecords();
			results = GetStatus("SetSelectRecords", commandSetSelectRecord);
			if(results == RFIDResults.RFID_API_SUCCESS){
				// An index at or past the stored count, or a reader with no stored records, gives
				// RFID_FILTER_INVALID_INDEX and sends nothing.
				if((commandSetSelectRecord.SelectRecord != null)&&(index<commandSetSelectRecord.SelectRecord.length)){
					// Removing the only record sends the clearing form and returns at once, with
					// the lock released by finally.
					if(commandSetSelectRecord.SelectRecord.length==1){
						commandSetSelectRecord = new Command_SetSelectRecords();
						commandSetSelectRecord.SelectRecord=new Param_SelectRecord[1];
						sendCommand(commandSetSelectRecord);
						results = GetStatus("SetSelectRecords", null);
						if(results == RFIDResults.RFID_API_SUCCESS)
							prefilterCheck=false;
						return results.getValue();
					}
					else{
						Command_SetSelectRecords commandNew_SetSelectRecord = new Command_SetSelectRecords();
						ArrayList<Param_SelectRecord> selectRecordList = new ArrayList<Param_SelectRecord>();
						Collections.addAll(selectRecordList, commandSetSelectRecord.SelectRecord);
						// remove(int) shifts later records down, so each later filter's index
						// drops by one. Example: removing index 1 from [A, B, C] leaves [A, C],
						// and C is now index 1.
						selectRecordList.remove(index);
						selectRecordList.trimToSize();
						commandNew_SetSelectRecord.SelectRecord = new Param_SelectRecord[commandSetSelectRecord.SelectRecord.length-1];
						selectRecordList.toArray(commandNew_SetSelectRecord.SelectRecord);
						commandSetSelectRecord = commandNew_SetSelectRecord;
					}
					sendCommand(commandSetSelectRecord);
					commandSetSelectRecord = null;
					results = GetStatus("SetSelectRecords", commandSetSelectRecord);
				}
				else {
					logError(RFIDResults.RFID_FILTER_INVALID_INDEX,"");
					results = RFIDResults.RFID_FILTER_INVALID_INDEX;
				}
			}
		} catch (IOException ioe) {
			results = RFIDResults.RFID_COMM_SEND_ERROR;
			logError(results, "IO Error occurred in sending commands");
		}
		finally {
			unLockApi();
		}
		return results.getValue();
	}

	@Override
	public String GetErrorDescription(RFIDResults errorCode){
		// The description is simply the enum constant's name.
		return errorCode.toString();
	}

	@Override
	public RFIDResults GetLastErrorInfo(int readerId, ERROR_INFO info) {
		// Returns RFID_API_UNKNOWN_ERROR while no error info is held, and leaves the caller's
		// object untouched.
		if (this.errorInfo == null) {
			return RFIDResults.RFID_API_UNKNOWN_ERROR;
		} else {
			// Copies field by field into the caller's object, so the caller's info and its
			// errorTimeStamp must already exist.
			info.vendorMessage = this.errorInfo.vendorMessage;
			info.statusDesc = this.errorInfo.statusDesc;
			info.rfidStatusCode = this.errorInfo.rfidStatusCode;
			info.enumRfidStatusCode = this.errorInfo.enumRfidStatusCode;
			info.errorTimeStamp.Year = this.errorInfo.errorTimeStamp.Year;
			info.errorTimeStamp.Month = this.errorInfo.errorTimeStamp.Month;
			info.errorTimeStamp.Day = this.errorInfo.errorTimeStamp.Day;
			info.errorTimeStamp.DayOfWeek = this.errorInfo.errorTimeStamp.DayOfWeek;
			info.errorTimeStamp.Hour = this.errorInfo.errorTimeStamp.Hour;
			info.errorTimeStamp.Minute = this.errorInfo.errorTimeStamp.Minute;
			info.errorTimeStamp.Second = this.errorInfo.errorTimeStamp.Second;
			info.errorTimeStamp.Milliseconds = this.errorInfo.errorTimeStamp.Milliseconds;
			return RFIDResults.RFID_API_SUCCESS;
		}
	}

	@Override
	public RFIDResults PurgeTags(int readerId) {
		RFIDResults results = RFIDResults.RFID_API_SUCCESS;
		if (!lockApi()) {
			logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in PurgeTags");
			results = RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
			return results;
		}
		try {
			// Clears the tag responses still queued locally before the reader purges its own tags,
			// so no old tag data is left after the call.
			responseTagDataMessages.clear();
			sendCommand(new Command_PurgeTags());
			results = GetStatus("PurgeTags", null);
		} catch (IOException ioe) {
			results = RFIDResults.RFID_COMM_SEND_ERROR;
			logError(results, "IO Error occurred in sending purgetag command");
		}
		finally {
			unLockApi();
		}
		return results;
	}

	@Override
	public RFIDResults GetBatchedTags(int readerId){
		RFIDResults results = null;
		try {
			sendCommand(new Command_GetTags());
			results = GetStatus("GetTags", null);
		} catch (IOException ioe) {
			results = RFIDResults.RFID_COMM_SEND_ERROR;
			logError(results, "IO Error occurred in sending getbatchedtag command");
		}
		return results;
	}

}
