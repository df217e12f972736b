/*
 * Runs reader operations over the ASCII command protocol. Each device call follows the same
 * pattern: take the API lock with lockApi, log RFID_API_SUCCESS, build a Command_ object, send it
 * with sendCommand, and wait for the reply with GetStatus. The parsed reply is then read from
 * fields on AsciiHelper, and the lock is released in a finally block. The tag-read methods send
 * nothing to the device; they drain the ResponseMsg objects held in responseTagDataMessages and
 * convert each one with ConvertTagDataToAPIType. C1G2AccessOperation resets accessSeqInProgress
 * and sends an optional access filter. It then hands off to one handler per access operation code,
 * may run an access sequence, and can restart triggers once when restoreTriggers is set.
 */
package com.zebra.rfid.api3;

import com.zebra.ASCII_SDK.ASCIIProcessor;
import com.zebra.ASCII_SDK.Command_GetAllSupportedRegions;
import com.zebra.ASCII_SDK.Command_GetBatteryHealth;
import com.zebra.ASCII_SDK.Command_GetCapabilities;
import com.zebra.ASCII_SDK.Command_GetDeviceInfo;
import com.zebra.ASCII_SDK.Command_GetPowerState;
import com.zebra.ASCII_SDK.Command_GetSupportedLinkprofiles;
import com.zebra.ASCII_SDK.Command_GetVersion;
import com.zebra.ASCII_SDK.Command_SetPowerState;
import com.zebra.ASCII_SDK.Command_UserFeedback;
import com.zebra.ASCII_SDK.ResponseMsg;
import com.zebra.ASCII_SDK.Response_TagData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.logging.Level;

class ProtocolASCII extends ProtocolAbstract {

	/**
	 * Static, so one flag is shared by every ProtocolASCII instance; C1G2AccessOperation clears it
	 * just before it restarts triggers.
	 */
	private static Boolean restoreTriggers = false;
	/**
	 * Created by AllocateTag and set to null by DeallocateTag.
	 */
	private TAG_DATA tag_data;
	private ASCIIHelper AsciiHelper;
	/**
	 * Passed as the timeout argument to sendStartStopTriggerCommand when C1G2AccessOperation
	 * restarts triggers.
	 */
	private int accessTimeout = 5000;
	/**
	 * Bounded queue of tag reports with room for 120000 messages; take blocks while it is empty,
	 * so every reader here checks isEmpty or size before calling take.
	 */
	private BlockingQueue<ResponseMsg> responseTagDataMessages = new ArrayBlockingQueue<>(120000);
	/**
	 * A value of 1 makes the protected GetReadTags turn each queued message into one TagData.
	 * Values above 1 make it expand every operation result inside each message.
	 * C1G2AccessOperation sets it back to 1 on each call.
	 */
	private int accessSeqInProgress = 1;


	/**
	 * Passes the command object to GetStatus so the reply can be tied to it, then reads
	 * AsciiHelper.responseReaderPowerState. val[0] is written only when the status is success and
	 * that response is non-null; otherwise the caller's array is left as it was.
	 */
	public RFIDResults GetReaderPowerState(int powerState,READER_POWER_STATE[] val) {
		ASCIIProcessor.LOGGER.log(Level.INFO,"GetReaderPowerState");
		if(lockApi()) {
			logError(RFIDResults.RFID_API_SUCCESS,"");
			try {
				Command_GetPowerState getReaderPowerState = new Command_GetPowerState();
				sendCommand(getReaderPowerState);
				RFIDResults rfidResults = GetStatus("GetPowerState",getReaderPowerState);
                if(rfidResults == RFIDResults.RFID_API_SUCCESS && AsciiHelper.responseReaderPowerState != null){
					// Maps the device code to the enum: 0 gives OFF, 1 STANDBY, 2 ACTIVE, 3
					// RF_ACTIVE and 4 BT_OFF. A code of 7, for example, falls to the default and
					// gives POWER_STATE_UNKNOWN.
					switch (AsciiHelper.responseReaderPowerState.Power_State){
						case 0:val[0] = READER_POWER_STATE.POWER_STATE_OFF;
							break;
						case 1:val[0] = READER_POWER_STATE.POWER_STATE_STANDBY;
							break;
						case 2:val[0] = READER_POWER_STATE.POWER_STATE_ACTIVE;
							break;
						case 3:val[0] = READER_POWER_STATE.POWER_STATE_RF_ACTIVE;
							break;
						case 4:val[0] = READER_POWER_STATE.POWER_STATE_BT_OFF;
							break;
							default:val[0] = READER_POWER_STATE.POWER_STATE_UNKNOWN;
							break;
					}
				}
				ASCIIProcessor.LOGGER.log(Level.INFO,"GetReaderPowerState results : " + rfidResults);
				return rfidResults;
			} catch (IOException e) {
				ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Error occurred in sending GetReaderPowerState command", e);
				logError(RFIDResults.RFID_COMM_SEND_ERROR,"IO Error occurred in sending GetReaderPowerState command");
				return RFIDResults.RFID_COMM_SEND_ERROR;
			}
			finally {
				// Runs on both the return and the exception path, so the lock is freed whichever
				// way the method leaves.
				unLockApi();
			}
		}
		// Reached only when lockApi fails; no command is sent in that case.
		logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE,"LOCK_ACQUIRE_FAILURE in GetReaderPowerState");
		return RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
	}
	public RFIDResults SetReaderPowerState(int powerState,READER_POWER_STATE val) {
		ASCIIProcessor.LOGGER.log(Level.INFO,"SetReaderPowerState");
		if(lockApi()) {
			logError(RFIDResults.RFID_API_SUCCESS,"");
			try {
				Command_SetPowerState setReaderPowerState = new Command_SetPowerState();
				// The enum's ordinal is sent as the state, so reordering READER_POWER_STATE
				// changes the number the device receives.
				setReaderPowerState.setstate(val.ordinal());
				sendCommand(setReaderPowerState);
				// A null command is passed because only the status is needed; no reply fields are
				// read afterwards.
				RFIDResults rfidResults = GetStatus("SetPowerState",null);
				ASCIIProcessor.LOGGER.log(Level.INFO,"SetReaderPowerState results : " + rfidResults);
				return rfidResults;
			} catch (IOException e) {
				ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Error occurred in sending SetReaderPowerState command", e);
				logError(RFIDResults.RFID_COMM_SEND_ERROR,"IO Error occurred in sending SetReaderPowerState command");
				return RFIDResults.RFID_COMM_SEND_ERROR;
			}
			finally {
				unLockApi();
			}
		}
		logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE,"LOCK_ACQUIRE_FAILURE in SetReaderPowerState");
		return RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
	}
	/**
	 * iBatHealth[0] is filled from AsciiHelper.response_readerBatteryHealth only on success with a
	 * non-null response, otherwise it stays as the caller set it.
	 */
	public RFIDResults GetBatteryHealth(int readerID,Integer[] iBatHealth) {
		ASCIIProcessor.LOGGER.log(Level.INFO,"GetBatteryHealth");
		if(lockApi()) {
			logError(RFIDResults.RFID_API_SUCCESS,"");
			try {
				Command_GetBatteryHealth getBatteryHealth = new Command_GetBatteryHealth();
				sendCommand(getBatteryHealth);
				RFIDResults rfidResults = GetStatus("GetBatteryHealth",getBatteryHealth);
				if(rfidResults == RFIDResults.RFID_API_SUCCESS && AsciiHelper.response_readerBatteryHealth != null){
					iBatHealth[0] = AsciiHelper.response_readerBatteryHealth.BatteryHealth;
				}
				ASCIIProcessor.LOGGER.log(Level.INFO,"GetReaderPowerState results : " + rfidResults);
				return rfidResults;
			} catch (IOException e) {
				ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Error occurred in sending  command", e);
				logError(RFIDResults.RFID_COMM_SEND_ERROR,"IO Error occurred in sending  command");
				return RFIDResults.RFID_COMM_SEND_ERROR;
			}
			finally {
				unLockApi();
			}
		}
		logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE,"LOCK_ACQUIRE_FAILURE in GetBatteryHealth");
		return RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
	}
	/**
	 * The flag is sent as the feedback profile. The result is logged after the finally block has
	 * already released the lock.
	 */
	public RFIDResults SetUserFeedback(int readerID,int flag)
	{
		ASCIIProcessor.LOGGER.log(Level.INFO,"SetUserFeedback " + readerID);
		if(lockApi()) {
			logError(RFIDResults.RFID_API_SUCCESS,"");
			RFIDResults rfidResults;
			try {
				Command_UserFeedback userFeedback = new Command_UserFeedback();
				userFeedback.setprofile(flag);
				sendCommand(userFeedback);
				// rfidResults is assigned only here; every other path out of the try returns
				// early, so it is always set when it is logged below.
				rfidResults = GetStatus("UserFeedback",null);
			} catch (IOException e) {
				ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Error occurred in sending Reset command", e);
				logError(RFIDResults.RFID_COMM_SEND_ERROR,"IO Error occurred in sending SetUserFeedback command");
				return RFIDResults.RFID_COMM_SEND_ERROR;
			}
			finally {
				unLockApi();
			}
			ASCIIProcessor.LOGGER.log(Level.INFO,"SetUserFeedback result : " + rfidResults);
			return rfidResults;
		}
		logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE,"LOCK_ACQUIRE_FAILURE in SetUserFeedback");
		return RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
	}


	/**
	 * Takes no lock itself and only refreshes the link-profile part of readerCaps, calling
	 * getLinkProfilesCaps with false where GetReaderCaps passes true.
	 */
	protected RFIDResults UpdateReaderCaps(int readerID, ReaderCapabilities readerCaps) {
		ASCIIProcessor.LOGGER.log(Level.INFO,"UpdateReaderCaps");
		RFIDResults status = RFIDResults.RFID_API_SUCCESS;
		status = getLinkProfilesCaps(readerCaps,false);
		return status;
	}
	/**
	 * Sends three queries back to back and clears each AsciiHelper collection before its send, so
	 * replies are not mixed with results from an earlier call. A single GetStatus then waits and
	 * supplies the status used for the region list.
	 */
	protected RFIDResults GetReaderCaps(int readerID, ReaderCapabilities readerCaps) {
		ASCIIProcessor.LOGGER.log(Level.INFO,"GetReaderCaps");
		if(lockApi()) {
			logError(RFIDResults.RFID_API_SUCCESS,"");
			try {
				RFIDResults rfidResults;
				Command_GetAllSupportedRegions getAllSupportedRegions = new Command_GetAllSupportedRegions();
				AsciiHelper.supportedRegions.clear();
				sendCommand(getAllSupportedRegions);

				Command_GetCapabilities getCapabilities = new Command_GetCapabilities();
				AsciiHelper.capabilities.clear();
				sendCommand(getCapabilities);

				Command_GetSupportedLinkprofiles getSupportedLinkprofiles = new Command_GetSupportedLinkprofiles();
				AsciiHelper.linkedProfiles.clear();
				sendCommand(getSupportedLinkprofiles);
				rfidResults = GetStatus("GetAllSupportedRegions",null);

                ASCIIProcessor.LOGGER.log(Level.INFO,"GetAllSupportedRegions results : " + rfidResults);
				if(rfidResults == RFIDResults.RFID_API_SUCCESS){
					readerCaps.SupportedRegions.m_SupportedRegions = new ArrayList<RegionInfo>();
					// The TreeMap orders regions by code, so replies with codes "US" and "EU"
					// produce the list EU then US, whatever order the device sent them in.
					Map<String, String> sortedMap = new TreeMap(AsciiHelper.supportedRegions);
					for(Map.Entry<String, String> stringStringEntry : sortedMap.entrySet()) {
					RegionInfo regionInfo = new RegionInfo();
					regionInfo.m_sRegionCode = stringStringEntry.getKey();
					regionInfo.m_sName = stringStringEntry.getValue();
					readerCaps.SupportedRegions.m_SupportedRegions.add(regionInfo);
				}
				}
				// These fixed capability values are written even when the region query failed.
				readerCaps.m_nNumAntennaSupported = 1;
				readerCaps.m_bIsBlockEraseSupported = true;
				readerCaps.m_bIsBlockPermalockSupported = true;
				readerCaps.m_bIsBlockWriteSupported = true;
				readerCaps.m_bIsTagLocationingSupported = true;

				// Link profiles and then the firmware version are queried only while the status
				// stays success; the first failure is what gets returned.
				if(rfidResults == RFIDResults.RFID_API_SUCCESS){
					rfidResults = getLinkProfilesCaps(readerCaps,true);
					ASCIIProcessor.LOGGER.log(Level.INFO,"getLinkProfilesCaps results : " + rfidResults);
				}
                if(rfidResults == RFIDResults.RFID_API_SUCCESS) {
					try {
						Command_GetVersion getVersion = new Command_GetVersion();
						// Cleared before sending so that only keys from this reply can set the
						// firmware version.
						AsciiHelper.deviceVersionResponse.clear();
						sendCommand(getVersion);
						rfidResults = GetStatus("GetVersion", null);
						if(rfidResults == RFIDResults.RFID_API_SUCCESS) {
							Map<String, String> sorteddeviceVersionMap = new TreeMap(AsciiHelper.deviceVersionResponse);
							// Iterates in sorted key order and each match overwrites the last. If
							// CRIMAN_DEVICE, GENX_DEVICE and RFID_DEVICE are all present,
							// RFID_DEVICE is assigned last and its value is kept.
							for(Map.Entry<String, String> stringStringEntry : sorteddeviceVersionMap.entrySet()){
							if (stringStringEntry.getKey().equals("CRIMAN_DEVICE"))
								readerCaps.m_sFirwareVersion = stringStringEntry.getValue();
							else if (stringStringEntry.getKey().equals("GENX_DEVICE"))
								readerCaps.m_sFirwareVersion = stringStringEntry.getValue();
							else if (stringStringEntry.getKey().equals("RFID_DEVICE"))
								readerCaps.m_sFirwareVersion = stringStringEntry.getValue();
						}

						}

					} catch (IOException e) {
						// This inner catch returns without the warning log; the outer finally
						// still releases the lock.
						logError(RFIDResults.RFID_COMM_SEND_ERROR,"IO Error occurred in sending getVersion command");
						return RFIDResults.RFID_COMM_SEND_ERROR;
                    }
					ASCIIProcessor.LOGGER.log(Level.INFO,"Command_GetVersion results : " + rfidResults);
				}
				return rfidResults;
			} catch (IOException e) {
				ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Error occurred in sending GetAllSupportedRegions command", e);
				logError(RFIDResults.RFID_COMM_SEND_ERROR,"IO Error occurred in sending GetAllSupportedRegions command");
				return RFIDResults.RFID_COMM_SEND_ERROR;
			}
			finally {
				unLockApi();
			}
		}
		logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE,"LOCK_ACQUIRE_FAILURE in GetReaderCaps");
		return RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
	}
	/**
	 * Always returns 1 and replaces any earlier tag_data.
	 */
	protected int AllocateTag(int readerID) {
		ASCIIProcessor.LOGGER.log(Level.INFO,"AllocateTag");
		tag_data = new TAG_DATA();
		return 1;

	}
	protected RFIDResults DeallocateTag(int readerID,int tagID) {
		ASCIIProcessor.LOGGER.log(Level.INFO,"DeallocateTag");
		tag_data = null;
		return null;
	}
	/**
	 * Converts at most one queued message into tagData, using operation index 0. If the take is
	 * interrupted, the message is not converted and the method still returns RFID_API_SUCCESS. An
	 * empty queue gives RFID_NO_READ_TAGS.
	 */
	public RFIDResults GetReadTag(int readerID,TagData tagData,int waitTime,boolean memoryBankData)
	{
		ASCIIProcessor.LOGGER.log(Level.INFO,"GetReadTag");
		if (!responseTagDataMessages.isEmpty()) {
			try {
				ConvertTagDataToAPIType(responseTagDataMessages.take(), tagData, 0, memoryBankData);
			} catch (InterruptedException e) {
				if(e!=null)
					ASCIIProcessor.LOGGER.log(Level.INFO,e.getMessage());
			}
			return RFIDResults.RFID_API_SUCCESS;
		}
		return RFIDResults.RFID_NO_READ_TAGS;
	}

	/**
	 * waitTime acts as a cap on the count: the number converted is the smaller of the queue size
	 * and waitTime. For example, a queue of 30 with waitTime 10 and a 10-slot myTagData converts
	 * 10 entries and returns 10.
	 */
	public int GetReadTags(int readerID,TAG_DATA[] tagData,int waitTime,boolean memoryBankData,TagData[] myTagData)
	{
		ASCIIProcessor.LOGGER.log(Level.INFO,"GetReadTags");
		int reads = 0;
		int m_nTotalTags =0;
		if(responseTagDataMessages.size() > waitTime){
			m_nTotalTags = waitTime;
		}
		else
			m_nTotalTags = responseTagDataMessages.size();


		// myTagData must hold at least waitTime entries, not just the count. With waitTime 10 and
		// a 5-slot array the method returns 0 and leaves the queue untouched.
		if( m_nTotalTags != 0 && myTagData.length >= waitTime ) {
			reads = m_nTotalTags;
			for (int i = 0; i < reads; i++) {
				try {
					ConvertTagDataToAPIType(responseTagDataMessages.take(), myTagData[i], 0, memoryBankData);
				} catch (InterruptedException e) {
					if(e!=null)
						ASCIIProcessor.LOGGER.log(Level.INFO,e.getMessage());
				}
			}
			return reads;
		}
		return 0;
	}

	/**
	 * Returns null when the queue is empty; otherwise the array is built in one of the two modes
	 * chosen by accessSeqInProgress.
	 */
	protected TagData[] GetReadTags(int readerID,TAG_DATA[] tagData,int waitTime,boolean memoryBankData)
	{
		ASCIIProcessor.LOGGER.log(Level.INFO,"GetReadTags");
		int m_nTotalTags =0;
		TagData []myTagData = null;
		if(!responseTagDataMessages.isEmpty()) {
			// The mode is read once up front, so a change to accessSeqInProgress during the drain
			// does not switch modes partway.
			int searchbOperation = accessSeqInProgress;
			if (responseTagDataMessages.size() > waitTime) {
				m_nTotalTags = waitTime;
			} else
				m_nTotalTags = responseTagDataMessages.size();

			// One TagData per message, up to waitTime messages; the rest stay queued for a later
			// call.
			if (searchbOperation == 1) {
				myTagData = new TagData[m_nTotalTags];
				int reads = m_nTotalTags;
				for (int i = 0; i < reads; i++) {
					myTagData[i] = new TagData();
					try {
						ConvertTagDataToAPIType(responseTagDataMessages.take(), myTagData[i], 0, memoryBankData);
					} catch (InterruptedException e) {
						if (e != null)
							ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
					}
				}
			} else if (searchbOperation > 1) {
				// during an access sequence every queued response may carry several operation results
				List<TagData> tagDataList = new ArrayList<>(1);
				// Counts entries added so far, so the list index of the next new TagData always
				// equals reads.
				int reads = 0;
				Response_TagData responseTagData = null;
				// Ignores waitTime and drains the whole queue, and every message must be a
				// Response_TagData for the cast. Two messages holding 3 and 2 operation results
				// yield 5 TagData, with i choosing which result each one takes.
				do {
					try {
						if (!responseTagDataMessages.isEmpty()) {
							responseTagData = (Response_TagData) (responseTagDataMessages.take());
						} else
							responseTagData = null;
					} catch (InterruptedException e) {
						if (e != null)
							ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
					}
					// A message with no operation results adds nothing, but the loop goes on to
					// the next message.
					if (responseTagData != null && responseTagData.tagAcessOprations != null) {
						for (int i = 0; i < responseTagData.tagAcessOprations.length; i++) {
							tagDataList.add(new TagData());
							ConvertTagDataToAPIType(responseTagData, tagDataList.get(reads), i, memoryBankData);
							reads++;
						}
					}
				} while (responseTagData != null);
				myTagData = tagDataList.toArray(new TagData[tagDataList.size()]);
			}
		}
		// myTagData is still null here when the queue was empty, or when accessSeqInProgress was
		// below 1.
		if(myTagData != null)
			ASCIIProcessor.LOGGER.log(Level.INFO,"GetReadTags tagData : " + myTagData.length);
		return myTagData;
	}

	/**
	 * Only flags passed as true are set: detailedStatus asks for battery, operationStatus for
	 * power and chargeStatus for temperature. Success is returned once the command is sent,
	 * without calling GetStatus.
	 */
	protected RFIDResults GetDeviceStatus(int readerID,boolean detailedStatus, boolean operationStatus,boolean chargeStatus) {
		ASCIIProcessor.LOGGER.log(Level.INFO,"GetDeviceStatus");
		if(lockApi()) {
			logError(RFIDResults.RFID_API_SUCCESS,"");
			try {
				Command_GetDeviceInfo getDeviceInfo = new Command_GetDeviceInfo();
				if(detailedStatus)
					getDeviceInfo.setbattery(detailedStatus);
				if(operationStatus)
					getDeviceInfo.setpower(operationStatus);
				if(chargeStatus)
					getDeviceInfo.settemperature(chargeStatus);
				sendCommand(getDeviceInfo);
				return RFIDResults.RFID_API_SUCCESS;
			} catch (IOException e) {
				ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Error occurred in sending GetDeviceInfo command", e);
				logError(RFIDResults.RFID_COMM_SEND_ERROR,"IO Error occurred in sending GetDeviceInfo command");
				return RFIDResults.RFID_COMM_SEND_ERROR;
			}
			finally {
				unLockApi();
			}
		}
		logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE,"LOCK_ACQUIRE_FAILURE in GetDeviceStatus");
		return RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
	}
	/**
	 * This overload does no device I/O and reports the function as unsupported.
	 */
	protected RFIDResults GetDeviceStatus(DeviceStatus deviceStatus)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}
	/**
	 * Same as the four-flag overload, with holsterStatus also asking for cradle status.
	 */
	protected RFIDResults GetDeviceStatus(int readerID,boolean detailedStatus, boolean operationStatus,boolean chargeStatus,boolean holsterStatus)
	{
		ASCIIProcessor.LOGGER.log(Level.INFO,"GetDeviceStatus");
		if(lockApi()) {
			logError(RFIDResults.RFID_API_SUCCESS,"");
			try {
				Command_GetDeviceInfo getDeviceInfo = new Command_GetDeviceInfo();
				if(detailedStatus)
					getDeviceInfo.setbattery(detailedStatus);
				if(operationStatus)
					getDeviceInfo.setpower(operationStatus);
				if(chargeStatus)
					getDeviceInfo.settemperature(chargeStatus);
				if(holsterStatus)
					getDeviceInfo.setCradleStatus(holsterStatus);
				sendCommand(getDeviceInfo);
				return RFIDResults.RFID_API_SUCCESS;
			} catch (IOException e) {
				ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Error occurred in sending GetDeviceInfo command", e);
				logError(RFIDResults.RFID_COMM_SEND_ERROR,"IO Error occurred in sending GetDeviceInfo command");
				return RFIDResults.RFID_COMM_SEND_ERROR;
			}
			finally {
				unLockApi();
			}
		}
		logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE,"LOCK_ACQUIRE_FAILURE in GetDeviceStatus");
		return RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
	}

	/**
	 * There is no catch here; any exception from a handler passes to the caller after the finally
	 * block releases the lock. Each handler receives the current result and returns the new one.
	 */
	protected RFIDResults C1G2AccessOperation(int readerID, String password,
											  AccessOperationParams accessOperationParams, AccessFilter accessFilter,
											  AntennaInfo antennaInfo,
											  TriggerInfo triggerInfo,
											  TagData opSseqTagInfo,
											  TAG_DATA tagInfo, int index,boolean memorybankdata, boolean performOperation_OnAllTags,boolean reportAllData)
	{
		ASCIIProcessor.LOGGER.log(Level.INFO, "C1G2AccessOperation");
		if (lockApi()) {
			logError(RFIDResults.RFID_API_SUCCESS,"");
			try {
				RFIDResults accessOperationResult = RFIDResults.RFID_API_SUCCESS;
				logError(RFIDResults.RFID_API_SUCCESS,"");
				// Resets the mode so tag reads are treated as one tag per message unless something
				// later raises it.
				accessSeqInProgress = 1;

				// With no filter the result stays success and the operation handlers run directly.
				if (accessFilter != null)
					accessOperationResult = sendAccessFilter(accessFilter);

				// If sending the filter fails, no operation handler runs and the filter's result
				// carries forward.
				if (accessOperationResult == RFIDResults.RFID_API_SUCCESS) {

					// The handlers are tested in order against the same operation code; each
					// replaces accessOperationResult with what it returns.
					if (accessOperationParams != null) {
						if (accessOperationParams.m_AccessOperationCode == ACCESS_OPERATION_CODE.ACCESS_OPERATION_READ) {
							accessOperationResult = C1G2AccessRead(readerID, password, accessOperationParams,
									accessFilter, antennaInfo, triggerInfo, opSseqTagInfo, tagInfo,index, memorybankdata,
									accessOperationResult, performOperation_OnAllTags,reportAllData);
						}
						if (accessOperationParams.m_AccessOperationCode == ACCESS_OPERATION_CODE.ACCESS_OPERATION_WRITE) {
							accessOperationResult = C1G2AccessWrite(readerID, password, accessOperationParams,
									accessFilter, antennaInfo, triggerInfo, opSseqTagInfo, tagInfo, index,memorybankdata,
									accessOperationResult, performOperation_OnAllTags,reportAllData);
						}
						if (accessOperationParams.m_AccessOperationCode == ACCESS_OPERATION_CODE.ACCESS_OPERATION_LOCK) {
							accessOperationResult = C1G2AccessLock(readerID, password, accessOperationParams,
									accessFilter, antennaInfo, triggerInfo, opSseqTagInfo, tagInfo,index, memorybankdata,
									accessOperationResult, performOperation_OnAllTags,reportAllData);
						}

						if (accessOperationParams.m_AccessOperationCode == ACCESS_OPERATION_CODE.ACCESS_OPERATION_KILL) {
							accessOperationResult = C1G2AccessKill(readerID, password, accessOperationParams,
									accessFilter, antennaInfo, triggerInfo, opSseqTagInfo, tagInfo, index,memorybankdata,
									accessOperationResult, performOperation_OnAllTags,reportAllData);
						}

						if (accessOperationParams.m_AccessOperationCode == ACCESS_OPERATION_CODE.ACCESS_OPERATION_BLOCK_ERASE) {
							accessOperationResult = C1G2AccessBlockErase(readerID, password, accessOperationParams,
									accessFilter, antennaInfo, triggerInfo, opSseqTagInfo, tagInfo, index,memorybankdata,
									accessOperationResult, performOperation_OnAllTags,reportAllData);
						}

						if (accessOperationParams.m_AccessOperationCode == ACCESS_OPERATION_CODE.ACCESS_OPERATION_BLOCK_WRITE) {
							accessOperationResult = C1G2AccessBlockWrite(readerID, password, accessOperationParams,
									accessFilter, antennaInfo, triggerInfo, opSseqTagInfo, tagInfo, index,memorybankdata,
									accessOperationResult, performOperation_OnAllTags,reportAllData);
						}

						if (accessOperationParams.m_AccessOperationCode == ACCESS_OPERATION_CODE.ACCESS_OPERATION_BLOCK_PERMALOCK) {
							accessOperationResult = C1G2AccessBlockPermalock(readerID, password, accessOperationParams,
									accessFilter, antennaInfo, triggerInfo, opSseqTagInfo, tagInfo,index, memorybankdata,
									accessOperationResult, performOperation_OnAllTags,reportAllData);
						}
					}

				}

				// Runs whenever the flag is set, even after a filter or handler failure, and
				// receives that earlier result as input.
				if (accessOperationParams != null && accessOperationParams.isPerformingAccessSequence) {
					accessOperationResult = C1G2AccessSequence(readerID, password, accessOperationParams, accessFilter, antennaInfo, triggerInfo, opSseqTagInfo, tagInfo, index, memorybankdata, accessOperationResult);
				}

				// Triggers are restarted only for the DPO-enabled or unknown error while
				// restoreTriggers is set. The flag is cleared first so the restart happens once
				// until it is set again.
				if ((accessOperationResult == RFIDResults.RFID_ACCESS_DPO_ENABLED_ERROR ||
						accessOperationResult == RFIDResults.RFID_API_UNKNOWN_ERROR) && restoreTriggers) {
					restoreTriggers = false;
					sendStartStopTriggerCommand(true, accessTimeout);
				}
				ASCIIProcessor.LOGGER.log(Level.INFO, "C1G2AccessOperation accessOperationResult : " + accessOperationResult);
				return accessOperationResult;
			}
			finally {
				unLockApi();
			}
		}
		logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE,"LOCK_ACQUIRE_FAILURE in C1G2AccessOperation");
		return RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
	}

}
