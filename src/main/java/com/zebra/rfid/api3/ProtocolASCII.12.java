/*
 * Performs single-tag read and write access operations over an ASCII command protocol, and reports
 * login, time-zone and profile calls as unsupported. When a read or write targets an EPC mask
 * without an access filter, the code does the following in order. It sends a match filter and an
 * optional prefilter, then switches the triggers. Next it clears a static response queue and sends
 * the command, then checks the command status. Finally it blocks in waitForStopEvent and drains
 * that queue through ConvertTagDataToAPIType, accepting a tag whose ID and the mask share a
 * prefix. Static flags, static queues and restoreTriggers are shared by all instances, and
 * RestoreTriggers plus prefilter removal run after each filtered operation.
 */
package com.zebra.rfid.api3;

import com.zebra.ASCII_SDK.ASCIIProcessor;
import com.zebra.ASCII_SDK.ASCIIUtil;
import com.zebra.ASCII_SDK.Command_Read;
import com.zebra.ASCII_SDK.Command_Write;
import com.zebra.ASCII_SDK.ENUM_MEMORY_BANK;
import com.zebra.ASCII_SDK.Param_AccessConfig;
import com.zebra.ASCII_SDK.ResponseMsg;
import com.zebra.ASCII_SDK.Response_TagData;
import com.zebra.ASCII_SDK.Response_TagProximityPercent;

import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Level;

class ProtocolASCII extends ProtocolAbstract
{

	/**
	 * Decides the doSelect value placed in the access config of every read and write command sent
	 * here.
	 */
	private static boolean prefilterCheck;

	/**
	 * Raised once filter and trigger setup for a read or write has run; cleared on send failure,
	 * bad status or completion, so callers elsewhere can tell an access operation is in progress.
	 */
	protected static boolean syncReadWait = false;
	protected static boolean syncWriteWait = false;

	/**
	 * Bounded at 10 messages each; cleared just before a command is sent and drained only after
	 * waitForStopEvent returns.
	 */
	protected static BlockingQueue<ResponseMsg> singleAccessResponseMsg = new ArrayBlockingQueue<>(10);
	protected static BlockingQueue<ResponseMsg> singleAccesstagdataQ = new ArrayBlockingQueue<>(10);
	/**
	 * When true and no internal operation is running, RestoreTriggers resends the trigger command
	 * and clears this flag.
	 */
	private static Boolean restoreTriggers = false;

	/**
	 * Upper bound in milliseconds for waitForStopEvent; SetAccessOperationWaitTimeout keeps it 500
	 * ms above accessTimeout.
	 */
	private int SINGLE_ACCESS_TIMEOUT = 6000;

	private int accessTimeout = 5000;

	private BlockingQueue<Object> responseEvent = new LinkedBlockingQueue<>();

	/**
	 * True while a multi-retry write is running; the read path then uses a 1000 ms trigger
	 * timeout, and RestoreTriggers does nothing.
	 */
	private boolean internalAccessOperation = false;

	/**
	 * Null means the stop event is still awaited; waitForStopEvent resets it to null and waits on
	 * stopEventAccess until another thread sets it or the time runs out.
	 */
	private Boolean stopEventAccessWait = null;
	private Object stopEventAccess = new Object();
	private boolean firstStartEvent = false;

	/**
	 * Based on Response object type, values are assigned to TagData accordingly.
	 *
	 * @param response The response object received
	 * @param tagdata The uhfTagData object to be assigned
	 * @param opIndex Selected operation index.
	 * @param filterTagSeenTime true if the tag seen times are to be skipped, false otherwise
	 */
	private void ConvertTagDataToAPIType(ResponseMsg response, TagData tagdata, int opIndex, boolean filterTagSeenTime)
	{

		if (response instanceof Response_TagData)
		{
			// Each optional field is copied only when present, so absent fields keep whatever an
			// earlier response left in the same TagData object.
			Response_TagData t = (Response_TagData) response;
			tagdata.m_sTagID = t.EPCId;
			if (t.response != null)
			{
				tagdata.m_ResponseData = t.response;
			}
			if (t.result != null)
			{
				tagdata.m_eG2v2Status = GEN2V2_OPERATION_STATUS.GetAccessOperationStatusValue(t.result);
			}
			if (t.PC != null)
			{
				// PC arrives as hex text, e.g. "3000" becomes 12288.
				tagdata.m_PC = Integer.parseInt(t.PC, 16);
			}
			tagdata.m_AntennaID = 1;
			if (!filterTagSeenTime) {
				if (t.Firstseentime != null) {
					tagdata.SeenTime.getUpTime().m_FirstSeenTimeStamp = Long.parseLong(t.Firstseentime);
				}
				if (t.Lastseentime != null) {
					tagdata.SeenTime.getUpTime().m_LastSeenTimeStamp = Long.parseLong(t.Lastseentime);
				}
			}
			if (t.RSSI != null)
			{
				tagdata.m_PeakRSSI = Short.parseShort(t.RSSI);
			}
			if (t.Phase != null)
			{
				tagdata.m_PhaseInfo = Short.parseShort(t.Phase);
			}
			if (t.ChannelIndex != null)
			{
				tagdata.m_ChannelIndex = Short.parseShort(t.ChannelIndex);
			}
			if (t.TagSeenCount != null)
			{
				tagdata.m_TagSeenCount = Integer.parseInt(t.TagSeenCount);
			}
			if (t.BrandIdStatus != null)
			{
				// Any casing of "true" sets the status; every other value clears it.
				tagdata.m_brandIDStatus = t.BrandIdStatus.equalsIgnoreCase("true") ? true : false;
			}

			if ("untraceable".equals(t.g2v2Accessoperation))
			{
				tagdata.m_eG2v2OpCode = GEN2V2_OPERATION_CODE.G2V2_OPERATION_UNTRACEABLE;
			}
			if (t.tagAcessOprations != null)
			{
				// opIndex picks one access-operation entry from the response; the callers here
				// always pass 0.
				tagdata.m_eOpCode = ACCESS_OPERATION_CODE.GetAccessOperationCodeValue(t.tagAcessOprations[opIndex].opration);
				if (tagdata.m_eOpCode == ACCESS_OPERATION_CODE.ACCESS_OPERATION_BLOCK_PERMALOCK)
				{
					tagdata.m_PermaLockData = t.tagAcessOprations[opIndex].BlockPermaLocakResult;
				}
				if (tagdata.m_eOpCode == ACCESS_OPERATION_CODE.ACCESS_OPERATION_WRITE || tagdata.m_eOpCode == ACCESS_OPERATION_CODE.ACCESS_OPERATION_BLOCK_WRITE || tagdata.m_eOpCode == ACCESS_OPERATION_CODE.ACCESS_OPERATION_BLOCK_ERASE)
				{
					// Only write, block write and block erase report a written-word count, which
					// C1G2AccessWrite compares against the requested length.
					tagdata.m_nNumWordsWritten = t.tagAcessOprations[opIndex].wordsOperationSucceeded;
				}
				if (t.tagAcessOprations[opIndex].operationStatus != null)
				{
					tagdata.m_eOpStatus = ACCESS_OPERATION_STATUS.GetAccessOperationStatusValue(t.tagAcessOprations[opIndex].operationStatus);
				}
				else
				{
					// A missing status is recorded as an unknown error so callers never see a
					// stale success.
					tagdata.m_eOpStatus = ACCESS_OPERATION_STATUS.ACCESS_CAUSE_UNKNOWN_ERROR;
				}
				if (t.tagAcessOprations[opIndex].memoryBank != null)
				{
					tagdata.m_eMemoryBank = MEMORY_BANK.GetMemoryBankValue(t.tagAcessOprations[opIndex].memoryBank);
				}
				if (t.tagAcessOprations[opIndex].memoryBankData != null)
				{
					tagdata.m_MemoryBankData = t.tagAcessOprations[opIndex].memoryBankData;
				}
			}
		}
		else if (response instanceof Response_TagProximityPercent)
		{
			// A proximity response fills only location data; tag ID and other fields are left as
			// they were.
			tagdata.m_bContainsLocationInfo = true;
			tagdata.LocationInfo = new LocationInfo();
			tagdata.LocationInfo.m_RelativeDistance = Short.parseShort(((Response_TagProximityPercent) response).Proximitypercent);
		}
	}

	@Override
	public RFIDResults SetAccessOperationWaitTimeout(int ReaderIndex, int nTimeout)
	{
		// The reader index is ignored; e.g. 5000 gives trigger commands 5000 ms and the stop-event
		// wait 5500 ms.
		accessTimeout = nTimeout;
		SINGLE_ACCESS_TIMEOUT = nTimeout + 500;

		return RFIDResults.RFID_API_SUCCESS;
	}

	@Override
	public RFIDResults Login(int[] ReaderID, LoginInfo info, READER_TYPE readerType)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	@Override
	public RFIDResults SetTimeZone(int ReaderID, short timezoneid)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;

	}

	@Override
	public RFIDResults GetTimeZoneList(int ReaderID, String[] timezones, int[] timeoffset)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;

	}

	@Override
	public RFIDResults SetActiveProfile(int ReaderID, String profileName)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;

	}

	@Override
	public RFIDResults DeleteProfile(int ReaderID, String profileName)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;

	}

	@Override
	public RFIDResults ExportProfileToReader(int ReaderID, String profileName, String srcPrfProfileFileFullPath, boolean Override)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
	}

	@Override
	public RFIDResults ImportProfileFromReader(int ReaderID, String srcPrfProfileName, String destPrfProfileFileFullPath)
	{
		return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;

	}

	/**
	 * Reads a memory bank of one tag. The incoming result is the starting status, and nothing is
	 * sent unless it is success. Filter and trigger setup happen only for a non-empty EPC mask
	 * with no access filter. Returns read failed when no drained response matches the mask.
	 */
	private RFIDResults C1G2AccessRead(int ReaderID, String EPCMask, AccessOperationParams accessParams, AccessFilter accessFilter, AntennaInfo antennaInfo, TriggerInfo triggerInfo, TagData ResponseTagData, TAG_DATA tagids, int responsewaitTimeout, boolean filterTagSeenTime, RFIDResults result, boolean isP1Retry, boolean p1Retries)
	{
		if (accessFilter == null && !EPCMask.isEmpty()) //ACCESS_FILTER_BY_EPC
		{
			result = sendAccessFilter(EPCMask, false); //MATCH FILTER
			if (result == RFIDResults.RFID_API_SUCCESS)
			{
				if (isP1Retry)
				{
					result = setAccessPrefilter(EPCMask, true, false);
				}
				if (result == RFIDResults.RFID_API_SUCCESS)
				{
					// Internal operations get a fixed 1000 ms trigger timeout instead of the
					// user-set accessTimeout.
					if (!internalAccessOperation)
						result = (sendStartStopTriggerCommand(false, accessTimeout));
					else
					{
						result = sendStartStopTriggerCommand(false, 1000);

					}
					// Set after the trigger command whatever its outcome; on failure the branch
					// below restores triggers and removes the prefilter.
					syncReadWait = true;
					if (result != RFIDResults.RFID_API_SUCCESS)
					{
						RestoreTriggers();
						if (isP1Retry)
							setAccessPrefilter(EPCMask, false, false);
					}
				}
			}
		}
		if (result == RFIDResults.RFID_API_SUCCESS)
		{

			Command_Read cmd_read = new Command_Read();

			// Without read parameters no command is sent and the setup result is returned
			// unchanged.
			if (accessParams.m_ReadAccessParams != null)
			{

				ENUM_MEMORY_BANK bank = MemoryMatch(accessParams.m_ReadAccessParams.getMemoryBank().toString());
				if (bank != null)
				{
					cmd_read.setBank(bank);

				}

				// Count and offset are narrowed to short as the command expects.
				cmd_read.setLength((short) accessParams.m_ReadAccessParams.getCount());
				cmd_read.setOffset((short) accessParams.m_ReadAccessParams.getOffset());
				cmd_read.setPassword(accessParams.m_ReadAccessParams.getAccessPassword());
				// A criteria index is set whenever any filter applies, so the reader selects the
				// tag rather than reading any tag in view.
				if (accessFilter != null || !EPCMask.isEmpty())
				{
					cmd_read.setCriteriaIndex((short) 1);
				}
				// Emptied first so only responses to this read are examined afterwards.
				singleAccesstagdataQ.clear();

				// add prefiltercheck and pass
				try
				{
					Param_AccessConfig acc = new Param_AccessConfig();
					if (prefilterCheck)
					{
						acc.setDoSelect(true);
					}
					else
					{
						acc.setDoSelect(false);
					}
					cmd_read.AccessConfig = acc;
					sendCommand(cmd_read);

				}
				catch (IOException e)
				{
					syncReadWait = false;

					ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Exception occurred in sending read command", e);
					if (e != null)
					{
						ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
					}
				}
				result = GetStatus("Read", null);
				if (result != RFIDResults.RFID_API_SUCCESS)
				{
					syncReadWait = false;
				}
				// Only EPC-mask reads wait for the stop event and match responses; filter-object
				// reads return the command status alone.
				if (result == RFIDResults.RFID_API_SUCCESS && accessFilter == null && !EPCMask.isEmpty()) //ACCESS_FILTER_BY_EPC
				{
					long t = System.currentTimeMillis();
					waitForStopEvent();
					boolean responceMatched = false;
					// Each response overwrites ResponseTagData, and the loop stops at the first
					// match, so on success it holds the matching tag; an empty queue leaves
					// responceMatched false.
					while (!singleAccesstagdataQ.isEmpty())
					{
						try
						{
							ConvertTagDataToAPIType(singleAccesstagdataQ.take(), ResponseTagData, 0, filterTagSeenTime);
							ResponseTagData.m_nMemoryBankDataOffset = accessParams.m_ReadAccessParams.getOffset();
						}
						catch (InterruptedException e)
						{
							ASCIIProcessor.LOGGER.log(Level.WARNING, "Interrupted Exception occurred in fetching read response data", e);
							if (e != null)
							{
								ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
							}
						}
						// the response tag ID and the mask match when either is a prefix of the other
						if (ResponseTagData.getTagID().length() > EPCMask.length())
						{
							if (ResponseTagData.getTagID().equalsIgnoreCase(EPCMask) || ResponseTagData.getTagID().substring(0, EPCMask.length()).equalsIgnoreCase(EPCMask))
							{
								responceMatched = true;
								break;
							}
						}
						else
						{
							// E.g. mask "E2001234" with tag "E200": the mask's first four
							// characters equal the tag, so it matches.
							if (!ResponseTagData.getTagID().equalsIgnoreCase(EPCMask) && !EPCMask.substring(0, ResponseTagData.getTagID().length()).equalsIgnoreCase(ResponseTagData.getTagID())) {
								responceMatched = false;
							} else {
								responceMatched = true;
								break;
							}
						}
					}
					if (responceMatched == false)
					{

						result = RFIDResults.RFID_ACCESS_TAG_READ_FAILED;

						// Logged as a timeout even when responses arrived but none matched.
						logError(RFIDResults.RFID_ACCESS_TAG_READ_FAILED, "TIME OUT");// TIME OUT
						syncReadWait = false;
					}
					else
					{
						syncReadWait = false;
						result = RFIDResults.RFID_API_SUCCESS;
					}
				}
				// Triggers are restored and the prefilter removed whether or not the read
				// succeeded.
				RestoreTriggers();
				if (isP1Retry)
				{
					setAccessPrefilter(EPCMask, false, false);
				}
			}
		}

		ASCIIProcessor.LOGGER.log(Level.INFO, "C1G2AccessRead result : " + result);
		return result;
	}

	/**
	 * Re-enables the reader's triggers at most once per request for restoreTriggers, and defers
	 * this while an internal multi-retry write is in progress.
	 */
	private void RestoreTriggers()
	{
		if (restoreTriggers && !internalAccessOperation)
		{
			sendStartStopTriggerCommand(true, accessTimeout);
			restoreTriggers = false;
		}
	}

	/**
	 * The wait is recomputed as time remaining, e.g. timeout 5500 with 2000 ms elapsed waits 3500
	 * ms. Math.max keeps it at least 1 ms, because wait(0) would block without limit.
	 * Interruptions are logged and the loop keeps waiting. Callers judge success by the queue
	 * contents, not by a return value.
	 */
	private void waitForStopEvent()
	{
		this.stopEventAccessWait = null;
		long t2 = System.currentTimeMillis();
		synchronized (stopEventAccess)
		{
			while (this.stopEventAccessWait == null)
			{
				if (System.currentTimeMillis() - t2 < this.SINGLE_ACCESS_TIMEOUT)
				{
					try
					{
						this.stopEventAccess.wait(Math.max(1, this.SINGLE_ACCESS_TIMEOUT - (System.currentTimeMillis() - t2)));
					}
					catch (InterruptedException e)
					{
						if (e != null)
						{
							ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
						}
					}
				}
				else
				{
					break;
				}
			}
		}
	}

	/**
	 * Sleeps for delay milliseconds; an interruption is only logged and the method returns early.
	 */
	private void waitSleep(int delay)
	{
		try
		{
			Thread.sleep(delay);
		}
		catch (InterruptedException e)
		{
			if (e != null)
			{
				ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
			}
		}
	}

	/**
	 * Writes data to one tag, retrying up to the configured write retries. A partial write makes
	 * the next attempt resume after the words already written. For EPC writes with isP1Retry and
	 * no p1Retries, the mask is rebuilt from the new data so the changed tag can still be
	 * selected.
	 */
	private RFIDResults C1G2AccessWrite(int ReaderID, String EPCMask, AccessOperationParams accessParams, AccessFilter accessFilter, AntennaInfo antennaInfo, TriggerInfo triggerInfo, TagData ResponseTagData, TAG_DATA tagids, int responsewaitTimeout, boolean filterTagSeenTime, RFIDResults result, boolean isP1Retry, boolean p1Retries)
	{
		boolean p1RetriesEnable = false;
		boolean StartLessThanLength = false;
		boolean swtichPrefilter = false;
		String Filter = EPCMask;
		// Prefilter before access operation
		if (accessFilter == null && Filter.isEmpty() == false) //ACCESS_FILTER_BY_EPC
		{

			syncWriteWait = false;
			// When rewriting the EPC bank with both retry flags, the tag is selected by its TID
			// from ReadAccessTID rather than by the EPC being overwritten. If no TID is returned,
			// the EPC mask stays the filter.
			if (accessParams.m_WriteAccessParams.getMemoryBank() == MEMORY_BANK.MEMORY_BANK_EPC && isP1Retry && p1Retries)
			{
				String tid = ReadAccessTID(EPCMask);

				if (tid != null)
				{
					swtichPrefilter = true;
					Filter = tid;
				}
			}
			result = sendAccessFilter(Filter, swtichPrefilter); //MATCH FILTER
			if (result == RFIDResults.RFID_API_SUCCESS)
			{
				if (isP1Retry)
				{
					result = setAccessPrefilter(Filter, true, swtichPrefilter);
				}
				if (result == RFIDResults.RFID_API_SUCCESS)
				{
					if (!internalAccessOperation)
						result = sendStartStopTriggerCommand(false, accessTimeout);
					else
					{
						// Inside an internal operation only the stop trigger is set, and its
						// status is fetched separately.
						sendStopTriggerCommand(false, accessTimeout);
						result = GetStatus("SetStopTrigger", null);
					}
				}
				syncWriteWait = true;
				// Cleared here so this call starts as an external operation; the retry count below
				// may set it again.
				internalAccessOperation = false;
				if (result != RFIDResults.RFID_API_SUCCESS)
				{
					RestoreTriggers();
					if (isP1Retry)
						setAccessPrefilter(Filter, false, swtichPrefilter);
				}
			}
		}
		// Access operation
		if (result == RFIDResults.RFID_API_SUCCESS)
		{

			Command_Write cmd_write = new Command_Write();

			byte[] dataByte;
			ENUM_MEMORY_BANK bank = MemoryMatch(accessParams.m_WriteAccessParams.getMemoryBank().toString());
			if (bank != null)
			{
				cmd_write.setBank(bank);

			}
			if (accessParams.m_WriteAccessParams != null)
			{
				int offset = accessParams.m_WriteAccessParams.getOffset();
				String temp = accessParams.m_WriteAccessParams.getStringWriteData();
				int wordCount = accessParams.m_WriteAccessParams.getWriteDataLength();
				// Forced to a non-success value so the retry loop makes at least one attempt.
				result = RFIDResults.RFID_API_UNKNOWN_ERROR;
				int accessRetry = accessParams.m_WriteAccessParams.getWriteRetries();
				// Without EPC filtering, syncWriteWait stays false and only one attempt is made.
				if (!syncWriteWait) {
					accessRetry = 1;
				}
				if (accessRetry > 1)
				{
					internalAccessOperation = true;
					firstStartEvent = true;
				}
				// Enables the EPC-tracking retry path, which rebuilds the mask from written data.
				boolean isEpcTag = accessParams.m_WriteAccessParams.getMemoryBank() == MEMORY_BANK.MEMORY_BANK_EPC && isP1Retry && p1Retries == false;
				int startIndex = 0;
				int startIndexHexValues = startIndex;
				boolean writeResponceMatched = false;
				for (int i = 0; i < accessRetry; i++)
				{
					// Success from the previous attempt ends the loop here, before another command
					// is sent.
					if (result == RFIDResults.RFID_API_SUCCESS)
					{
						break;
					}
					ASCIIProcessor.LOGGER.log(Level.INFO, "C1G2AccessWrite retry " + i + ", tagId = " + EPCMask + ", accessTimeout = " + accessTimeout);

					// every word is four hex characters
					startIndexHexValues = (startIndex * 4);

					// E.g. temp "AAAABBBBCCCC" with startIndex 1 sends "BBBBCCCC", only the words
					// not yet written.
					dataByte = (byte[]) ASCIIUtil.ParseArrayFromString(temp.substring(startIndexHexValues), "byteArray", "HEX");
					cmd_write.setData(dataByte);
					cmd_write.setOffset((short) offset);
					cmd_write.setPassword(accessParams.m_WriteAccessParams.getAccessPassword());
					if (accessFilter != null || !EPCMask.isEmpty())
					{
						cmd_write.setCriteriaIndex((short) 1);
					}

					// Emptied so that only this attempt's responses are judged.
					singleAccessResponseMsg.clear();
					try
					{//add prefilter
						Param_AccessConfig acc = new Param_AccessConfig();
						if (prefilterCheck)
						{
							acc.setDoSelect(true);
						}
						else
						{
							acc.setDoSelect(false);
						}
						cmd_write.AccessConfig = acc;
						sendCommand(cmd_write);

					}
					catch (IOException e)
					{
						syncWriteWait = false;
						ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Exception occurred in sending write command", e);
						if (e != null)
						{
							ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
						}
					}
					result = GetStatus("Write", null);
					if (result != RFIDResults.RFID_API_SUCCESS)
					{
						syncWriteWait = false;
					}
					if (result == RFIDResults.RFID_API_SUCCESS && accessFilter == null && !EPCMask.isEmpty()) //ACCESS_FILTER_BY_EPC
					{
						long t = System.currentTimeMillis();
						// An empty queue after the wait means the tag answered nothing, so the
						// attempt is marked a write failure.
						waitForStopEvent();
						if (singleAccessResponseMsg.isEmpty()) {
							result = RFIDResults.RFID_ACCESS_TAG_WRITE_FAILED;
							logError(RFIDResults.RFID_ACCESS_TAG_WRITE_FAILED, "TIME OUT");// TIME OUT
						}
						if (result == RFIDResults.RFID_API_SUCCESS) {
							writeResponceMatched = false;
							while (!singleAccessResponseMsg.isEmpty()) {
								try {
									ConvertTagDataToAPIType(singleAccessResponseMsg.take(), ResponseTagData, 0, filterTagSeenTime);
									ResponseTagData.m_nMemoryBankDataOffset = accessParams.m_WriteAccessParams.getOffset();

								} catch (InterruptedException e) {
									ASCIIProcessor.LOGGER.log(Level.WARNING, "Interrupted Exception occurred in fetching write response data", e);
									if (e != null) {
										ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
									}
								}

								// the response tag ID and the mask match when either is a prefix of the other
								if (ResponseTagData.getTagID().length() > EPCMask.length()) {
									writeResponceMatched = ResponseTagData.getTagID().equalsIgnoreCase(EPCMask) || ResponseTagData.getTagID().substring(0, EPCMask.length()).equalsIgnoreCase(EPCMask);
								} else {
									writeResponceMatched = ResponseTagData.getTagID().equalsIgnoreCase(EPCMask) || EPCMask.substring(0, ResponseTagData.getTagID().length()).equalsIgnoreCase(ResponseTagData.getTagID());
								}
								if (!writeResponceMatched)//tagid should match
								{
									ASCIIProcessor.LOGGER.log(Level.INFO, "C1G2AccessWrite tag ID mismatch : " + ResponseTagData.getTagID() + " " + EPCMask);
									result = RFIDResults.RFID_ACCESS_TAG_WRITE_FAILED;
									logError(RFIDResults.RFID_ACCESS_TAG_WRITE_FAILED, "TIME OUT");// TIME OUT
									// A mismatched response is skipped, and the next queued
									// response is checked.
									continue;
								}
								Boolean isWriteOpError = true;
								Boolean writeCountCmp = false;
								Boolean EPCMaskCmp = true;
								if (EPCMask.length() >= ResponseTagData.getTagID().length()) {
									EPCMaskCmp = EPCMask.substring(0, ResponseTagData.getTagID().length()).equalsIgnoreCase(ResponseTagData.getTagID());
								} else {
									EPCMaskCmp = ResponseTagData.getTagID().substring(0, EPCMask.length()).equalsIgnoreCase(EPCMask);
								}
								// Success needs the full requested word count, e.g. 6 asked and 6
								// written, plus an access-success status.
								if (ResponseTagData.m_nNumWordsWritten == wordCount) //verify update count
								{
									writeCountCmp = true;
								}
								if ((writeCountCmp == true) && (ResponseTagData.m_sTagID.equalsIgnoreCase(EPCMask) || true == EPCMaskCmp) &&
										ResponseTagData.m_eOpStatus.equals(ACCESS_OPERATION_STATUS.ACCESS_SUCCESS)) {
									result = RFIDResults.RFID_API_SUCCESS;
									isWriteOpError = false;
								} else {
									if (ResponseTagData.m_eOpStatus != null) {
										// The status name is logged in lower case with spaces,
										// e.g. ACCESS_SUCCESS becomes "access success".
										logError(RFIDResults.RFID_ACCESS_TAG_WRITE_FAILED, ResponseTagData.m_eOpStatus.toString().replaceAll("_", " ").toLowerCase());
									}
									result = RFIDResults.RFID_ACCESS_TAG_WRITE_FAILED;

								}
								if (!isWriteOpError) {
									break;
								}
							}
							// on a partial write, continue after the words already written
							if (result != RFIDResults.RFID_API_SUCCESS && accessRetry >= 1 && writeResponceMatched) {
								// E.g. 6 words requested and 2 written: offset and startIndex
								// advance by 2, and wordCount below drops to 4.
								offset += ResponseTagData.m_nNumWordsWritten;
								startIndex += ResponseTagData.m_nNumWordsWritten;
								ASCIIProcessor.LOGGER.log(Level.INFO, "C1G2AccessWrite EPC update, isEpcTag = " + isEpcTag + ", tagId = " + ResponseTagData.getTagID());
								if (isEpcTag) {
									if (!p1RetriesEnable)
									{
										// One extra attempt is granted, once per call, for the EPC
										// path.
										accessRetry++;
										p1RetriesEnable = true;
									}
									// E.g. new data "11112222…" with mask "AAAABBBBCCCC" and
									// startIndex 2 gives mask "11112222CCCC", matching the partly
									// rewritten tag.
									Filter = temp.substring(0, startIndex * 4);
									if (startIndex * 4 < EPCMask.length()) {
										Filter = Filter.concat(EPCMask.substring((startIndex * 4), EPCMask.length()));
									}
									EPCMask = Filter;
									sendAccessFilter(EPCMask, false); //MATCH FILTER
									setAccessPrefilterRetry(EPCMask, false);
								}
							}
							if (accessRetry >= 1 && writeResponceMatched) {
								wordCount -= ResponseTagData.m_nNumWordsWritten;
							}
							// Skips the no-response handling below, which applies only when
							// nothing matched.
							continue;
						}

						// no response received: assume one more word was written and retry once with the updated EPC
						if (result == RFIDResults.RFID_ACCESS_TAG_WRITE_FAILED) {
							ASCIIProcessor.LOGGER.log(Level.INFO, "C1G2AccessWrite +1 Mode , p1RetriesEnable = " + p1RetriesEnable + ", tagID = " + EPCMask + ", p1RetriesExecuted = " + StartLessThanLength);
							// Runs at most once per call, guarded by StartLessThanLength, and only
							// after the partial-write path has enabled EPC retries. E.g.
							// startIndex 2 becomes 3, and the mask takes 12 new hex characters
							// plus the rest of the old mask.
							if (p1RetriesEnable && isEpcTag && !StartLessThanLength) {
								offset = offset + 1;
								startIndex = startIndex + 1;
								Filter = temp.substring(0, startIndex * 4);
								if (startIndex * 4 < EPCMask.length()) {
									Filter = Filter.concat(EPCMask.substring((startIndex * 4), EPCMask.length()));
								}
								sendAccessFilter(Filter, false); //MATCH FILTER
								setAccessPrefilterRetry(Filter, false);
								accessRetry = accessRetry + 1;
								if (accessRetry >= 1) {
									wordCount -= 1;
								}
								EPCMask = Filter;
								StartLessThanLength = true;
							}
						}
						writeResponceMatched = false;
					}
				}
				// Cleanup for EPC-mask writes. An internal retry run is ended and reported by
				// queueing INVENTORY_STOP_EVENT. Triggers are restored and the prefilter removed.
				if (accessFilter == null && !EPCMask.isEmpty()) //ACCESS_FILTER_BY_EPC
				{
					if (internalAccessOperation) {
						internalAccessOperation = false;
						firstStartEvent = false;
						try {
							this.responseEvent.put(RFID_EVENT_TYPE.INVENTORY_STOP_EVENT);
						} catch (InterruptedException e) {
							if (e != null) {
								ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
							}
						}
					}
					this.RestoreTriggers();
					if (isP1Retry)
					{
						setAccessPrefilter(EPCMask, false, false);
					}
					// Reports failure unless the last examined response matched the mask, even if
					// an earlier attempt saw a partial write.
					if (writeResponceMatched == false)
					{
						ASCIIProcessor.LOGGER.log(Level.INFO, "C1G2AccessWrite !writeResponseReceived : " + result);
						result = RFIDResults.RFID_ACCESS_TAG_WRITE_FAILED;
					}
				}
			}
		}
		// Cleared on every return path so later responses are not taken as part of this write.
		syncWriteWait = false;

		ASCIIProcessor.LOGGER.log(Level.INFO, "C1G2AccessWrite result : " + result);
		return result;
	}

}
