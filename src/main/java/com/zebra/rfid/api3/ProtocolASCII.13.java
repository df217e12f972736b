/*
 * Runs single-tag Gen2 access operations (lock, kill, block erase and block write) over the ASCII
 * command protocol and turns the replies into RFIDResults. Each method works the same way. When no
 * AccessFilter object is given but a target tag ID is, it sets up its own access filter, an
 * optional TID prefilter and the triggers, and raises a static sync flag. It then sends the
 * command, checks its status with GetStatus, waits for the stop event and scans the shared
 * singleAccessResponseMsg queue for a reply from the target tag. Finally it restores the triggers
 * and clears the prefilter. Block write adds retries that resume after the words already written.
 */
package com.zebra.rfid.api3;

import com.zebra.ASCII_SDK.ASCIIProcessor;
import com.zebra.ASCII_SDK.ASCIIUtil;
import com.zebra.ASCII_SDK.Command_BlockErase;
import com.zebra.ASCII_SDK.Command_Kill;
import com.zebra.ASCII_SDK.Command_Lock;
import com.zebra.ASCII_SDK.Command_Write;
import com.zebra.ASCII_SDK.ENUM_MEMORY_BANK;
import com.zebra.ASCII_SDK.Param_AccessConfig;
import com.zebra.ASCII_SDK.ResponseMsg;
import com.zebra.ASCII_SDK.Response_TagData;

import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Level;

class ProtocolASCII extends ProtocolAbstract
{

	/**
	 * Timeout passed to the trigger commands that each method sends when it sets up filtering for
	 * a target tag itself; each instance starts at 5000.
	 */
	private int accessTimeout = 5000;
	/**
	 * Chooses the doSelect flag on every access command's Param_AccessConfig; it is static, so one
	 * value holds for all instances.
	 */
	private static boolean prefilterCheck = false;
	/**
	 * These four static flags are raised once a method has set up filtering for a target tag,
	 * lowered when sending or status fails, and always lowered just before the owning method
	 * returns.
	 */
	protected static boolean syncBlockEraseWait;
	protected static boolean syncBlockWriteWait;
	protected static boolean syncKillWait;
	protected static boolean syncLockWait;
	/**
	 * Static, so every instance shares it; it holds at most 10 replies. Each method clears it
	 * right before sending its command and drains it after waitForStopEvent. Lock and kill cast
	 * its entries to Response_TagData, while erase and write pass them to ConvertTagDataToAPIType.
	 */
	protected static BlockingQueue<ResponseMsg> singleAccessResponseMsg = new ArrayBlockingQueue<ResponseMsg>(10);
	/**
	 * Block write puts INVENTORY_STOP_EVENT here when it ends a multi-retry sequence in the
	 * target-tag path.
	 */
	private BlockingQueue<Object> responseEvent = new LinkedBlockingQueue<Object>();
	/**
	 * Set when a block write allows more than one retry. If it is still set when the next block
	 * write sets up its prefilter, only the stop trigger is sent, and its status is read with
	 * GetStatus("SetStopTrigger").
	 */
	private boolean internalAccessOperation = false;
	/**
	 * Raised and lowered together with internalAccessOperation by block write.
	 */
	private boolean firstStartEvent = false;

	/**
	 * Locks tag memory using m_LockAccessParams. With a caller-supplied filter, the caller's
	 * result gates the command and the command status is the result. In the target-tag path,
	 * success also needs a reply from the target tag whose first operation status is "ok". If
	 * m_LockAccessParams is null, no command is sent, and the setup or caller result is returned
	 * as is.
	 */
	private RFIDResults C1G2AccessLock(int antennaID,
									   String targetTag, AccessOperationParams accessParams, AccessFilter m_TagPattern1,
									   AntennaInfo antennaInfo, TriggerInfo triggerInfo,
									   TagData tagData, TAG_DATA m_TagData, // not used
									   int accessControl, boolean lockAll,RFIDResults result,boolean isTIDPrefilter,boolean retrieveTID)
	{
		RFIDResults prefilterResults = RFIDResults.RFID_API_SUCCESS;
		RFIDResults lockResult = RFIDResults.RFID_API_SUCCESS;
	// Self-setup path: filter on the EPC, add the TID prefilter if asked, then set the triggers.
	// The first failure becomes the result, and the command is skipped. The sync flag is raised
	// even when setup failed.
	if(m_TagPattern1 == null && !targetTag.isEmpty()) {
			prefilterResults = sendAccessFilter(targetTag, false);
			if (prefilterResults == RFIDResults.RFID_API_SUCCESS && isTIDPrefilter) {
				prefilterResults = setAccessPrefilter(targetTag, true, false);
			}
			if (prefilterResults == RFIDResults.RFID_API_SUCCESS) {
				lockResult = sendStartStopTriggerCommand(false, accessTimeout);
			} else {
				lockResult = prefilterResults;
			}
			syncLockWait = true;
		}else{
			// The caller has already set up filtering, so its result decides whether the command
			// is sent at all.
			lockResult =result;
		}

		if (lockResult == RFIDResults.RFID_API_SUCCESS)
		{
			Command_Lock lockcmd = new Command_Lock();

			if(accessParams.m_LockAccessParams != null)
			{
				lockcmd.setPassword(accessParams.m_LockAccessParams.getAccessPassword());
				// Criteria index 1 makes the command use the installed filter; without a pattern
				// or a target it keeps the command's default.
				if(m_TagPattern1 != null || !targetTag.isEmpty() )
				{
					lockcmd.setCriteriaIndex((short)1);
				}
				LockMatch(lockcmd,accessParams.m_LockAccessParams);
				// Cleared before sending so that only replies to this command are examined
				// afterwards.
				singleAccessResponseMsg.clear();
				try {
					Param_AccessConfig accessConfig = new Param_AccessConfig();

					if (prefilterCheck == true) {
						accessConfig.setDoSelect(true);
					} else {
						accessConfig.setDoSelect(false);
					}
					lockcmd.AccessConfig=accessConfig;
					sendCommand(lockcmd);
				} catch (IOException e) {
					syncLockWait = false;
					ASCIIProcessor.LOGGER.log(Level.WARNING,"IO Exception occurred in sending lock command",e);
					if(e != null) {
						ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
					}
				}

				Response_TagData responseTagData = null;
				// The command's acceptance status; a failure here skips waiting for tag replies
				// entirely.
				lockResult = GetStatus("Lock", null);

				if (lockResult != RFIDResults.RFID_API_SUCCESS) {
					syncLockWait = false;
				}


				if(lockResult ==  RFIDResults.RFID_API_SUCCESS){
				// Only the self-setup path waits for the stop event and inspects per-tag replies.
				if(m_TagPattern1 == null && !targetTag.isEmpty()) {
					System.currentTimeMillis();
					waitForStopEvent();
					// No reply at all after the stop event counts as a lock failure, logged as a
					// timeout.
					if (singleAccessResponseMsg.isEmpty()) {
						lockResult = RFIDResults.RFID_ACCESS_TAG_LOCK_FAILED;
						logError(lockResult, "TIME OUT");
					} else {
						// Drains replies until one from the target reports success. A reply from
						// another tag, or a non-"ok" status, sets failure, but a later success
						// overrides it. For example, replies [other tag, target "ok"] give
						// failure, then success, so the method returns success.
						while (!singleAccessResponseMsg.isEmpty()) {
							try {
								responseTagData = (Response_TagData) singleAccessResponseMsg.take();
							} catch (InterruptedException e) {
								ASCIIProcessor.LOGGER.log(Level.WARNING, "Interrupted Exception occurred in fetching lock response data", e);
								if (e != null) {
									ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
								}
								lockResult = RFIDResults.RFID_ACCESS_TAG_LOCK_FAILED;
								break;
							}
							// An EPC matches when it equals the target, or when its first
							// targetTag.length() characters equal the target ignoring case. For
							// example, EPC "3000ABCD12" matches target "3000ab". An EPC shorter
							// than the target does not match.
							if (responseTagData.EPCId.equalsIgnoreCase(targetTag)
									|| responseTagData.EPCId.regionMatches(true, 0, targetTag, 0, targetTag.length()))
							{
								if (responseTagData.tagAcessOprations[0].operationStatus.equalsIgnoreCase("ok")) {
									lockResult = RFIDResults.RFID_API_SUCCESS;
								}
								else
								{
									lockResult = RFIDResults.RFID_ACCESS_TAG_LOCK_FAILED;
									logError(lockResult, responseTagData.tagAcessOprations[0].operationStatus);
								}
							}
							else
							{
								lockResult = RFIDResults.RFID_ACCESS_TAG_LOCK_FAILED;
								logError(lockResult, responseTagData.tagAcessOprations[0].operationStatus);
							}

							if (lockResult == RFIDResults.RFID_API_SUCCESS)
							{
								break;
							}
						}
					}

				}
				}


				// Runs whenever lock params were present, in both paths, so triggers and any TID
				// prefilter are reset even after a failed lock.
				RestoreTriggers();
				if (isTIDPrefilter) {
					setAccessPrefilter(targetTag, false, false);
				}
			}




		}
		// Cleared on every exit so that later replies are no longer tied to this lock.
		syncLockWait = false;
		ASCIIProcessor.LOGGER.log(Level.INFO,"C1G2AccessLock result : "+lockResult);
		return lockResult;
	}


	/**
	 * Kills the target tag with the kill password, following the same setup, status and
	 * reply-matching steps as lock. A reply counts as success only when it comes from the target
	 * and its first operation status is "ok".
	 */
	private RFIDResults C1G2AccessKill(int antennaID,
									   String targetTag, AccessOperationParams accessParams, AccessFilter m_TagPattern1,
									   AntennaInfo antennaInfo, TriggerInfo triggerInfo,
									   TagData tagData, TAG_DATA m_TagData, // not used
									   int accessControl, boolean lockAll,RFIDResults result,boolean isTIDPrefilter,boolean retrieveTID)
	{
		RFIDResults prefilterResults = RFIDResults.RFID_API_SUCCESS;
		RFIDResults KillResult = RFIDResults.RFID_API_SUCCESS;
		// Same self-setup as lock; any failure in filtering or trigger setup becomes the result
		// and skips sending the kill.
		if(m_TagPattern1 == null && !targetTag.isEmpty()) {
			prefilterResults = sendAccessFilter(targetTag, false);
			if (prefilterResults == RFIDResults.RFID_API_SUCCESS && isTIDPrefilter) {
				prefilterResults = setAccessPrefilter(targetTag, true, false);
			}
			if (prefilterResults == RFIDResults.RFID_API_SUCCESS) {
				KillResult = sendStartStopTriggerCommand(false, accessTimeout);
			} else {
				KillResult = prefilterResults;
			}
			syncKillWait = true;
		}else{
			KillResult=result;
		}


		if (KillResult == RFIDResults.RFID_API_SUCCESS)
		{
			Command_Kill killCmd = new Command_Kill();

			// With null kill params nothing is sent, and the setup or caller result is returned
			// unchanged.
			if(accessParams.m_KillAccessParams != null)
			{
				killCmd.setPassword(accessParams.m_KillAccessParams.getKillPassword());

				if(m_TagPattern1 != null || !targetTag.isEmpty())
				{
					killCmd.setCriteriaIndex((short)1);
				}
				singleAccessResponseMsg.clear();
				try {
					Param_AccessConfig accessConfig = new Param_AccessConfig();
					if (prefilterCheck == true) {
						accessConfig.setDoSelect(true);
					} else {
						accessConfig.setDoSelect(false);
					}
					killCmd.AccessConfig=accessConfig;
					sendCommand(killCmd);
				} catch (IOException e) {
					syncKillWait = false;
					ASCIIProcessor.LOGGER.log(Level.WARNING,"IO Exception occurred in sending kill command",e);
					if(e != null) {
						ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
					}

				}

				Response_TagData responseTagData = null;
				// Status of the Kill command itself; only success leads on to waiting for per-tag
				// replies.
				KillResult = GetStatus("Kill", null);
				if (KillResult != RFIDResults.RFID_API_SUCCESS) {
					syncKillWait = false;
				}
				if(KillResult ==  RFIDResults.RFID_API_SUCCESS){
				if(m_TagPattern1 == null && !targetTag.isEmpty()) {
					System.currentTimeMillis();
					waitForStopEvent();
					if (singleAccessResponseMsg.isEmpty()) {
						KillResult = RFIDResults.RFID_ACCESS_TAG_KILL_FAILED;
						logError(KillResult, "TIME OUT");
					} else {
						// Stops at the first successful reply from the target; otherwise the last
						// reply processed decides the failure code.
						while (!singleAccessResponseMsg.isEmpty()) {
							try {
								responseTagData = (Response_TagData) singleAccessResponseMsg.take();
							} catch (InterruptedException e) {
								ASCIIProcessor.LOGGER.log(Level.WARNING, "Interrupted Exception occurred in fetching killwait response data", e);
								if (e != null) {
									ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
								}
								KillResult = RFIDResults.RFID_ACCESS_TAG_KILL_FAILED;
								break;
							}
							if (responseTagData.EPCId.equalsIgnoreCase(targetTag)
									|| responseTagData.EPCId.regionMatches(true, 0, targetTag, 0, targetTag.length()))
							{
								if (responseTagData.tagAcessOprations[0].operationStatus.equalsIgnoreCase("ok")) {
									KillResult = RFIDResults.RFID_API_SUCCESS;
								}
								else
								{
									KillResult = RFIDResults.RFID_ACCESS_TAG_KILL_FAILED;
									logError(KillResult, responseTagData.tagAcessOprations[0].operationStatus);
								}
							}
							else
							{
								KillResult = RFIDResults.RFID_ACCESS_TAG_KILL_FAILED;
								logError(KillResult, responseTagData.tagAcessOprations[0].operationStatus);
							}

							if (KillResult == RFIDResults.RFID_API_SUCCESS)
							{
								break;
							}
						}
					}
				}
				}
				// Triggers and the TID prefilter are reset whenever kill params were present,
				// whatever the outcome.
				RestoreTriggers();
				if (isTIDPrefilter) {
					setAccessPrefilter(targetTag, false, false);
				}
			}



		}
		syncKillWait = false;
		ASCIIProcessor.LOGGER.log(Level.INFO,"C1G2AccessKill result : "+KillResult);
		return KillResult;
	}


	/**
	 * Erases getCount() words starting at getOffset() in the requested bank. In the target-tag
	 * path, success needs a converted reply from the target reporting exactly that many words and
	 * ACCESS_SUCCESS.
	 */
	private RFIDResults C1G2AccessBlockErase(int antennaID,
											 String targetTag, AccessOperationParams accessParams, AccessFilter m_TagPattern1,
											 AntennaInfo antennaInfo, TriggerInfo triggerInfo,
											 TagData tagData, TAG_DATA m_TagData, // not used
											 int accessControl, boolean lockAll,RFIDResults result,boolean isTIDPrefilter,boolean retrieveTID)
	{

		RFIDResults prefilterResults = RFIDResults.RFID_API_SUCCESS;
		RFIDResults BlockEraseResult = RFIDResults.RFID_API_SUCCESS;
		if(m_TagPattern1 == null && !targetTag.isEmpty()) {
			prefilterResults = sendAccessFilter(targetTag, false);
			if (prefilterResults == RFIDResults.RFID_API_SUCCESS && isTIDPrefilter) {
				prefilterResults = setAccessPrefilter(targetTag, true, false);
			}
			if (prefilterResults == RFIDResults.RFID_API_SUCCESS) {
				BlockEraseResult = sendStartStopTriggerCommand(false, accessTimeout);
			} else {
				BlockEraseResult = prefilterResults;
			}
			syncBlockEraseWait = true;
		}else{
			BlockEraseResult =result;
		}


				// Like the other methods, setup or caller failure skips the command; null erase
				// params also send nothing.
				if (BlockEraseResult == RFIDResults.RFID_API_SUCCESS)
				{
					Command_BlockErase blkEraseCmd = new Command_BlockErase();

					if(accessParams.m_BlockEraseAccessParams != null)
					{
						ENUM_MEMORY_BANK BDATA = null;
						// The bank is set only when MemoryMatch maps the name; otherwise the
						// command keeps its own default bank.
						BDATA =MemoryMatch(accessParams.m_BlockEraseAccessParams.getMemoryBank().toString());
						if(BDATA != null){
							blkEraseCmd.setBank(BDATA);
						}
						blkEraseCmd.setPassword(accessParams.m_BlockEraseAccessParams.getAccessPassword());
						// Offset and count are narrowed to short, so values above 32767 wrap. For
						// example, 40000 becomes -25536.
						blkEraseCmd.setOffset((short)accessParams.m_BlockEraseAccessParams.getOffset());
						blkEraseCmd.setLength((short)accessParams.m_BlockEraseAccessParams.getCount());

						if(m_TagPattern1 != null || !targetTag.isEmpty()) {
							blkEraseCmd.setCriteriaIndex((short) 1);
						}

						singleAccessResponseMsg.clear();
						try {
							Param_AccessConfig accessConfig = new Param_AccessConfig();

							if (prefilterCheck == true) {
								accessConfig.setDoSelect(true);
							} else {
								accessConfig.setDoSelect(false);
							}
							blkEraseCmd.AccessConfig=accessConfig;
							sendCommand(blkEraseCmd);
						} catch (IOException e) {
							syncBlockEraseWait = false;
							ASCIIProcessor.LOGGER.log(Level.WARNING,"IO Exception occurred in sending blockerase command",e);
							if(e != null) {
								ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
							}

						}

						BlockEraseResult = GetStatus("BlockErase", null);

						if (BlockEraseResult != RFIDResults.RFID_API_SUCCESS) {
							syncBlockEraseWait = false;
						}

				if(BlockEraseResult ==  RFIDResults.RFID_API_SUCCESS){

						// Only the self-setup path waits for the stop event; with a caller filter
						// the command status alone is the result.
						if(m_TagPattern1 == null && !targetTag.isEmpty()) {
							System.currentTimeMillis();
							waitForStopEvent();

							// send error
							if (singleAccessResponseMsg.isEmpty()) {
								BlockEraseResult = RFIDResults.RFID_ACCESS_TAG_BLOCK_ERASE_FAILED;
								logError(BlockEraseResult, "TIME OUT");
							}
							// break_var marks a success from the target tag; tagFailed marks a
							// failed reply from it. If neither is set after draining, no reply
							// came from the target.
							boolean break_var = false;
							boolean tagFailed = false;
							if (BlockEraseResult == RFIDResults.RFID_API_SUCCESS) {
								// Each reply is converted into the caller's tagData, overwriting
								// it, and the offset is copied in from the request. The caller
								// therefore sees the last reply processed.
								while (!singleAccessResponseMsg.isEmpty() && !break_var) {
									try {
										ConvertTagDataToAPIType(singleAccessResponseMsg.take(),tagData,0, lockAll);
										tagData.m_nMemoryBankDataOffset = accessParams.m_BlockEraseAccessParams.getOffset();
									} catch (InterruptedException e) {
										ASCIIProcessor.LOGGER.log(Level.WARNING,"Interrupted Exception occurred in fetching block erase response data",e);
										if(e != null) {
											ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
										}
									}

									if (tagData.getTagID().equalsIgnoreCase(targetTag)
											|| tagData.getTagID().regionMatches(true, 0, targetTag, 0, targetTag.length()))
									{
										// Success needs the words-written count to equal the
										// requested count, the tag ID to match, and
										// ACCESS_SUCCESS. For example, a count of 4 with 3 words
										// written fails.
										if (tagData.m_nNumWordsWritten == accessParams.m_BlockEraseAccessParams.getCount()&&
												(tagData.m_sTagID.equalsIgnoreCase(targetTag)
														|| tagData.m_sTagID.substring(0, targetTag.length()).equalsIgnoreCase(targetTag))
												&& tagData.m_eOpStatus.equals(ACCESS_OPERATION_STATUS.ACCESS_SUCCESS)) {

											BlockEraseResult = RFIDResults.RFID_API_SUCCESS;
										}
									else
										{
											if (tagData.m_eOpStatus != null)
												logError(RFIDResults.RFID_ACCESS_TAG_BLOCK_ERASE_FAILED, tagData.m_eOpStatus.toString().replaceAll("_"," ").toLowerCase());

											BlockEraseResult = RFIDResults.RFID_ACCESS_TAG_BLOCK_ERASE_FAILED;

									}

										if (BlockEraseResult == RFIDResults.RFID_API_SUCCESS) {
											break_var = true;
										} else {
											tagFailed = true;
										}
									}
								}
								// no response was received from the target tag
								if (!break_var && !tagFailed) {
									// Replies arrived but none came from the target tag, so this
									// is reported as a timeout failure.
									BlockEraseResult = RFIDResults.RFID_ACCESS_TAG_BLOCK_ERASE_FAILED;
									logError(RFIDResults.RFID_ACCESS_TAG_BLOCK_ERASE_FAILED, "TIME OUT");
								}
							}
							RestoreTriggers();
							if (isTIDPrefilter) {
								setAccessPrefilter(targetTag, false, false);
							}
						}

				} else if (m_TagPattern1 == null && !targetTag.isEmpty()) {
					// The command was rejected in the self-setup path, but the triggers and TID
					// prefilter set up earlier must still be undone.
					RestoreTriggers();
					if (isTIDPrefilter) {
						setAccessPrefilter(targetTag, false, false);
					}
				}



					}




				}
		syncBlockEraseWait = false;
		ASCIIProcessor.LOGGER.log(Level.INFO,"C1G2AccessBlockErase result : "+BlockEraseResult);

		return BlockEraseResult;
	}


	private RFIDResults C1G2AccessBlockWrite(int antennaID,
											 String targetTag, AccessOperationParams accessParams, AccessFilter m_TagPattern1,
											 AntennaInfo antennaInfo, TriggerInfo triggerInfo,
											 TagData tagData, TAG_DATA m_TagData, // not used
											 int accessControl, boolean lockAll,RFIDResults result,boolean isTIDPrefilter,boolean retrieveTID) {
		// Block write builds its own filter target, which can be the tag's TID, before sending the
		// command.
		RFIDResults prefilterResults = RFIDResults.RFID_INVALID_PARAMETER;
		RFIDResults BlockWriteResult = RFIDResults.RFID_API_SUCCESS;
		String tagIdforPrefilter = null;
		boolean tidPrefilter = false;

		// The sync flag starts lowered and is raised only after the access filter succeeds, even
		// if the prefilter or trigger step then fails.
		if(m_TagPattern1 == null && !targetTag.isEmpty()) {
			syncBlockWriteWait = false;
			// EPC-bank writes with TID prefilter and retrieveTID filter on the TID read from the
			// tag, not on the EPC this write targets. If the read returns null, the method falls
			// back to the EPC.
			if ((accessParams.m_WriteAccessParams.getMemoryBank() == MEMORY_BANK.MEMORY_BANK_EPC) && (isTIDPrefilter == true) && (retrieveTID == true)) {
				tagIdforPrefilter = ReadAccessTID(targetTag);
				if (tagIdforPrefilter != null) {
					tidPrefilter = true;
				} else {
					tidPrefilter = false;
					tagIdforPrefilter = targetTag;
				}
			} else {
				tagIdforPrefilter = targetTag;
				tidPrefilter = false;
			}

			prefilterResults = sendAccessFilter(tagIdforPrefilter, tidPrefilter);
			if (prefilterResults == RFIDResults.RFID_API_SUCCESS) {
				if (isTIDPrefilter) {
					prefilterResults = setAccessPrefilter(tagIdforPrefilter, true, tidPrefilter);
				}
				if (prefilterResults == RFIDResults.RFID_API_SUCCESS) {
					// A still-set internalAccessOperation means only the stop trigger is sent; it
					// is then lowered so that later calls use the full start/stop setup.
					if (!internalAccessOperation) {
						BlockWriteResult = sendStartStopTriggerCommand(false, accessTimeout);
					} else {
						sendStopTriggerCommand(false, accessTimeout);
						BlockWriteResult = GetStatus("SetStopTrigger", null);
					}
				} else {
					BlockWriteResult = prefilterResults;
				}
				syncBlockWriteWait = true;
				internalAccessOperation = false;
			} else {
				BlockWriteResult = prefilterResults;
			}
		}else{
			BlockWriteResult=result;
		}

		if (BlockWriteResult == RFIDResults.RFID_API_SUCCESS) {
			Command_Write blkWriteCmd = new Command_Write();
			ENUM_MEMORY_BANK BDATA = null;
			BDATA = MemoryMatch(accessParams.m_WriteAccessParams.getMemoryBank().toString());

			if (BDATA != null) {
				blkWriteCmd.setBank(BDATA);
			}

			// offset, data and dataLength track progress; retries move all three past the words
			// already written.
			if (accessParams.m_WriteAccessParams != null) {
				int offset = accessParams.m_WriteAccessParams.getOffset();
				String data = accessParams.m_WriteAccessParams.getStringWriteData();

			// Number of words this attempt must report as written; it shrinks across retries.
			int dataLength= accessParams.m_WriteAccessParams.getWriteDataLength();
				// Starting from a non-success value makes the loop run its first attempt.
				BlockWriteResult = RFIDResults.RFID_API_UNKNOWN_ERROR;
				byte[] dataBytes;
				int retryCount = accessParams.m_WriteAccessParams.getWriteRetries();
				int strOffset = 0;
				boolean tagResponded = false;
				// Without the sync path there is a single attempt. With several retries,
				// internalAccessOperation and firstStartEvent are raised for the cleanup below. A
				// retry count of 0 in the sync path makes no attempt, and the target-tag path then
				// reports a timeout failure.
				if(!syncBlockWriteWait) { retryCount = 1; }
				if (retryCount > 1)
				{
					internalAccessOperation = true;
					firstStartEvent = true;
				}

				// Repeats until success or until retryCount attempts have been made.
				for (int i = 0; i < retryCount && BlockWriteResult != RFIDResults.RFID_API_SUCCESS; i++) {
					ASCIIProcessor.LOGGER.log(Level.INFO,"ProtocolASCII: C1G2AccessBlockWrite " +i);
					// Sends the hex data from strOffset onward; each 16-bit word is 4 hex
					// characters.
					dataBytes = (byte[]) ASCIIUtil.ParseArrayFromString(data.substring(strOffset), "byteArray", "HEX");
					blkWriteCmd.setData(dataBytes);
					blkWriteCmd.setOffset((short)offset);
					blkWriteCmd.setPassword(accessParams.m_WriteAccessParams.getAccessPassword());
					blkWriteCmd.setDoBlockWrite(true);

					if (m_TagPattern1 != null || !targetTag.isEmpty()) {
						blkWriteCmd.setCriteriaIndex((short) 1);
					}
					singleAccessResponseMsg.clear();
					try {
						Param_AccessConfig accessConfig = new Param_AccessConfig();

						if (prefilterCheck == true) {
							accessConfig.setDoSelect(true);
						} else {
							accessConfig.setDoSelect(false);
						}
						blkWriteCmd.AccessConfig = accessConfig;
						sendCommand(blkWriteCmd);
					} catch (IOException e) {
						syncBlockWriteWait = false;
						ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Exception occurred in sending blockwrite command", e);
						if (e != null) {
							ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
						}
					}

					// A rejected Write command lowers the sync flag and skips reply handling for
					// this attempt.
					BlockWriteResult = GetStatus("Write", null);
					if (BlockWriteResult != RFIDResults.RFID_API_SUCCESS) {
						syncBlockWriteWait = false;
					}
					if(BlockWriteResult ==  RFIDResults.RFID_API_SUCCESS) {
					if(m_TagPattern1 == null && !targetTag.isEmpty()) {
						System.currentTimeMillis();
						waitForStopEvent();
						// send error
						if (singleAccessResponseMsg.isEmpty()) {
							// No reply after the stop event means this attempt timed out.
							BlockWriteResult = RFIDResults.RFID_ACCESS_TAG_BLOCK_WRITE_FAILED;
							logError(BlockWriteResult, "TIME OUT");
							tagResponded = false;
						}
						boolean break_var = false;
						if (BlockWriteResult == RFIDResults.RFID_API_SUCCESS) {
							tagResponded = false;

							// Scans replies into tagData; only replies from the target set
							// tagResponded, and the first success ends the scan.
							while (!singleAccessResponseMsg.isEmpty() && !break_var) {
								try {
									ConvertTagDataToAPIType(singleAccessResponseMsg.take(), tagData, 0, lockAll);
									tagData.m_nMemoryBankDataOffset = accessParams.m_WriteAccessParams.getOffset();
								} catch (InterruptedException e) {
									ASCIIProcessor.LOGGER.log(Level.WARNING, "Interrupted Exception occurred in fetching blockwrite response data", e);
									if (e != null) {
										ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
									}
								}
								if (tagData.getTagID().equalsIgnoreCase(targetTag)
										|| tagData.getTagID().regionMatches(true, 0, targetTag, 0, targetTag.length())) {
									// Compares against the remaining dataLength, not the original
									// length, so a resumed attempt succeeds once it writes the
									// rest.
									if (tagData.m_nNumWordsWritten == dataLength && (tagData.m_sTagID.equalsIgnoreCase(targetTag)
											|| tagData.m_sTagID.substring(0, targetTag.length()).equalsIgnoreCase(targetTag))
											&& tagData.m_eOpStatus.equals(ACCESS_OPERATION_STATUS.ACCESS_SUCCESS)) {

										BlockWriteResult = RFIDResults.RFID_API_SUCCESS;
									} else {
										if (tagData.m_eOpStatus != null)
											logError(RFIDResults.RFID_ACCESS_TAG_BLOCK_WRITE_FAILED, tagData.m_eOpStatus.toString().replaceAll("_", " ").toLowerCase());

										BlockWriteResult = RFIDResults.RFID_ACCESS_TAG_BLOCK_WRITE_FAILED;

									}

									tagResponded = true;
									if (BlockWriteResult == RFIDResults.RFID_API_SUCCESS) {
										break_var = true;
									}
								}
							}
							// continue the next attempt after the words already written
							if (BlockWriteResult != RFIDResults.RFID_API_SUCCESS && retryCount > 1) {
								// Example: data "AAAABBBBCCCC" (3 words) at offset 2, where the
								// first attempt writes 1 word. The offset becomes 3 and strOffset
								// becomes 4, so the next attempt sends "BBBBCCCC".
								offset = offset + tagData.m_nNumWordsWritten;
								strOffset = strOffset + (tagData.m_nNumWordsWritten * 4);
							}
							// keep track of the words still to be written across retries
							if (retryCount > 1) {
								// Continuing the example, dataLength drops from 3 to 2, and
								// m_nNumWordsWritten is reported as the cumulative 3 - 2 = 1. A
								// second attempt that writes 2 words matches dataLength 2 and
								// succeeds, and the cumulative count becomes 3.
								dataLength = dataLength - tagData.m_nNumWordsWritten;
								tagData.m_nNumWordsWritten = accessParams.m_WriteAccessParams.getWriteDataLength() - dataLength;
							}

						}

					}
					}
				}
				// Cleanup runs only in the self-setup path; with a caller filter, the last
				// attempt's status is returned as is.
				if(m_TagPattern1 == null && !targetTag.isEmpty()) {
					// Ends the multi-retry sequence by lowering both flags and posting a stop
					// event to responseEvent.
					if (internalAccessOperation) {
						internalAccessOperation = false;
						firstStartEvent = false;
						try {
							responseEvent.put(RFID_EVENT_TYPE.INVENTORY_STOP_EVENT);
						} catch (InterruptedException e) {
							if (e != null) {
								ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
							}
						}
					}
					// Restores triggers, and clears the prefilter using targetTag rather than any
					// TID used for filtering.
					RestoreTriggers();
					if (isTIDPrefilter) {
						setAccessPrefilter(targetTag, false, false);
					}

					// If no attempt got a reply from the target, including when every command was
					// rejected, the result becomes a timeout write failure.
					if (!tagResponded) {
						BlockWriteResult = RFIDResults.RFID_ACCESS_TAG_BLOCK_WRITE_FAILED;
						logError(RFIDResults.RFID_ACCESS_TAG_BLOCK_WRITE_FAILED, "TIME OUT");
					}
				}
			}
		}
		// Lowered on every exit so that later replies are no longer tied to this write.
		syncBlockWriteWait = false;
		ASCIIProcessor.LOGGER.log(Level.INFO,"C1G2AccessBlockWrite result : "+BlockWriteResult);
		return BlockWriteResult;

	}

}
