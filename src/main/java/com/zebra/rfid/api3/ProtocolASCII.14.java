/*
 * Drives RFID tag access on a reader through the ASCII command set: API parameter objects become
 * Command_* objects, each is sent with sendCommand, and GetStatus checks the reply. A single-tag
 * block permalock first installs the tag ID as an access filter with an optional prefilter and
 * arms the triggers. It then sends the command, waits for the stop event and searches the shared
 * static response queue for that tag's result. An access sequence wraps the queued operation list
 * in Begin and End commands and, when no addition fails, executes it. The list is cleared after
 * every sequence attempt, and the other overrides report RFID_READER_FUNCTION_UNSUPPORTED.
 */
package com.zebra.rfid.api3;

import com.zebra.ASCII_SDK.ASCIIProcessor;
import com.zebra.ASCII_SDK.ASCIIUtil;
import com.zebra.ASCII_SDK.Command_BeginAccessSequence;
import com.zebra.ASCII_SDK.Command_BlockErase;
import com.zebra.ASCII_SDK.Command_BlockPermaLock;
import com.zebra.ASCII_SDK.Command_EndAccessSequence;
import com.zebra.ASCII_SDK.Command_ExecAccessSequence;
import com.zebra.ASCII_SDK.Command_Kill;
import com.zebra.ASCII_SDK.Command_Lock;
import com.zebra.ASCII_SDK.Command_Read;
import com.zebra.ASCII_SDK.Command_Write;
import com.zebra.ASCII_SDK.ENUM_MEMORY_BANK;
import com.zebra.ASCII_SDK.Param_AccessConfig;
import com.zebra.ASCII_SDK.ResponseMsg;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.logging.Level;

/**
 * Subclass of ProtocolAbstract whose shown methods either turn access parameters into ASCII
 * commands or decline a feature outright with the unsupported result.
 */
class ProtocolASCII extends ProtocolAbstract {
    /**
     * Chooses whether block permalock and sequence execution ask the reader for the select step:
     * true sets DoSelect on the access config or the execute command, false clears it. Being
     * static, one value applies to every instance.
     */
    private static boolean prefilterCheck;
    /**
     * Raised while a single-tag block permalock is in progress and lowered on every exit from that
     * method, including send failures and bad status. Static, so it is shared across instances.
     */
    protected static boolean syncBlockPermaLockWait = false;
    /**
     * Holds tag responses for single access operations; the block permalock path takes every
     * queued entry after the stop event. It is static with capacity 10, so all instances share one
     * queue, and responses from other tags are taken and dropped while searching for the requested
     * one.
     */
    protected static BlockingQueue<ResponseMsg> singleAccessResponseMsg = new ArrayBlockingQueue<>(10);
    /**
     * Milliseconds, 5000 by default; passed as the timeout when arming the start/stop trigger for
     * a single-tag block permalock.
     */
    private int accessTimeout = 5000;
    /**
     * Operations for the next access sequence, sent in list order; emptied through
     * clearSequenceOpList at the end of every C1G2AccessSequence call.
     */
    private ArrayList<TagAccess.Sequence.Operation> operationList = new ArrayList<>();
    /**
     * Set to the operation count of the last sequence attempt just before the list is cleared;
     * starts at 1.
     */
    private int accessSeqInProgress = 1;

    /**
     * Permanently locks a range of memory blocks on a tag. With no AccessFilter and a non-empty
     * tagId, the method installs the tag ID as the filter and arms the triggers, then reads the
     * outcome from the response queue. Otherwise the incoming result parameter decides whether the
     * command is sent at all: anything other than RFID_API_SUCCESS is returned unchanged.
     */
    private RFIDResults C1G2AccessBlockPermalock(int multiPortId, String tagId, AccessOperationParams accessOperationParams, AccessFilter accessFilter, AntennaInfo antennaInfo, TriggerInfo triggerInfo, TagData tag, TAG_DATA accessResult, int costFactor, boolean waitForSingleTag, RFIDResults result, boolean preFilterFlag, boolean physicalDevicePerformed) {
        if (accessFilter == null && !tagId.isEmpty()) {
            // Each setup step runs only if the previous one succeeded; the first failure is
            // carried in result and skips the command build below.
            result = this.sendAccessFilter(tagId, false);
            if (result == RFIDResults.RFID_API_SUCCESS) {
                if (preFilterFlag) {
                    result = this.setAccessPrefilter(tagId, true, false);
                }
            }

            if (result == RFIDResults.RFID_API_SUCCESS) {
                // Arms the start/stop trigger with accessTimeout. On failure the triggers and
                // prefilter are undone right here, because the restore further down is only
                // reached when result is success.
                result = this.sendStartStopTriggerCommand(false, this.accessTimeout);
                if (result != RFIDResults.RFID_API_SUCCESS) {
                    this.RestoreTriggers();
                    if (preFilterFlag) {
                        this.setAccessPrefilter(tagId, false, false);
                    }
                }
            }

            // Raised even if setup failed; the assignment just before the return lowers it again.
            syncBlockPermaLockWait = true;
        }

        if (result == RFIDResults.RFID_API_SUCCESS) {
            Command_BlockPermaLock cmd = new Command_BlockPermaLock();
            // With null block permalock params no command is built or sent, and result keeps its
            // earlier value.
            if (accessOperationParams.m_BlockPermalockAccessParams != null) {
                cmd.setDoLock(accessOperationParams.m_BlockPermalockAccessParams.getReadLock());
                ENUM_MEMORY_BANK asciiMemoryBank = null;
                String memBank = accessOperationParams.m_BlockPermalockAccessParams.getMemoryBank().toString();
                // MemoryMatch maps the API bank name to the ASCII enum; a null match leaves the
                // bank unset on the command instead of failing the call.
                asciiMemoryBank = this.MemoryMatch(memBank);
                if (asciiMemoryBank != null) {
                    cmd.setBank(asciiMemoryBank);
                }

                // The mask is converted to a nibble array before it is set; offset and count are
                // narrowed to short for the command fields.
                byte[] mask = (byte[]) ASCIIUtil.ConvertArrayToNibbleArray(accessOperationParams.m_BlockPermalockAccessParams.getMask());
                cmd.setBlockMask(mask);
                cmd.setBlockPtr((short)accessOperationParams.m_BlockPermalockAccessParams.getOffset());
                cmd.setBlockRange((short)accessOperationParams.m_BlockPermalockAccessParams.getCount());
                cmd.setPassword(accessOperationParams.m_BlockPermalockAccessParams.getAccessPassword());
                // Criteria index 1 points the command at the installed filter; it is set when
                // either an AccessFilter or a tag ID is present.
                if (accessFilter != null || !tagId.isEmpty()) {
                    cmd.setCriteriaIndex((short)1);
                }

                try {
                    Param_AccessConfig accessConfig = new Param_AccessConfig();
                    if (prefilterCheck) {
                        accessConfig.setDoSelect(true);
                    } else {
                        accessConfig.setDoSelect(false);
                    }

                    cmd.AccessConfig = accessConfig;
                    this.sendCommand(cmd);
                } catch (IOException e) {
                    syncBlockPermaLockWait = false;
                    ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Exception occurred in sending blockpermalock command", e);
                    if (e != null) {
                        ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
                    }
                }

                // The reply status for BlockPermaLock becomes result, and any non-success lowers
                // the wait flag early.
                result = this.GetStatus("BlockPermaLock", null);
                if (result != RFIDResults.RFID_API_SUCCESS) {
                    syncBlockPermaLockWait = false;
                }

                // apiStatus starts as the command status and is replaced only on the single-tag
                // path, where the tag's own response decides it.
                RFIDResults apiStatus = result;
                if (result == RFIDResults.RFID_API_SUCCESS) {
                    if (accessFilter == null && !tagId.isEmpty()) {
                        long blockPermaLockTimeout = System.currentTimeMillis() + (long)this.accessTimeout;
                        // Blocks until the stop event so that the queue holds the responses
                        // gathered during the access before it is inspected.
                        this.waitForStopEvent();
                        ResponseMsg response = null;

                        // An empty queue after the stop event counts as a time-out failure.
                        if (singleAccessResponseMsg.isEmpty()) {
                            apiStatus = RFIDResults.RFID_ACCESS_TAG_BLOCK_PERMALOCK_FAILED;
                            this.logError(apiStatus, "TIME OUT");
                        }

                        // Stays true until a response for the requested tag has been evaluated
                        boolean noTagResponse = true;
                        // Drains the queue one response at a time; each is converted into tag
                        // before matching, so tag ends up holding the last converted response.
                        while (!singleAccessResponseMsg.isEmpty()) {
                            try {
                                response = singleAccessResponseMsg.take();
                                this.ConvertTagDataToAPIType(response, tag, 0, waitForSingleTag);
                                tag.m_nMemoryBankDataOffset = accessOperationParams.m_BlockPermalockAccessParams.getOffset();
                            } catch (InterruptedException e) {
                                ASCIIProcessor.LOGGER.log(Level.WARNING, "Interrupted Exception occurred in fetching blockpermalock response data", e);
                                if (e != null) {
                                    ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
                                }
                            }

                            // Skips responses from other tags. A response matches when its ID
                            // equals tagId or starts with it, ignoring case: tagId "E200" matches
                            // "e2001234" but not "3000E200".
                            if (!tag.getTagID().equalsIgnoreCase(tagId) && !tag.getTagID().regionMatches(true, 0, tagId, 0, tagId.length())) {
                                continue;
                            }

                            // A matching response counts as success only if its op status is
                            // ACCESS_SUCCESS; otherwise the status name is logged with underscores
                            // turned to spaces and lowercased, so a constant spelled A_B is logged
                            // as "a b".
                            if (!tag.m_sTagID.equalsIgnoreCase(tagId) && !tag.m_sTagID.substring(0, tagId.length()).equalsIgnoreCase(tagId)
                                    || !tag.m_eOpStatus.equals(ACCESS_OPERATION_STATUS.ACCESS_SUCCESS)) {
                                if (tag.m_eOpStatus != null) {
                                    String errorMsg = tag.m_eOpStatus.toString().replaceAll("_", " ").toLowerCase();
                                    this.logError(RFIDResults.RFID_ACCESS_TAG_BLOCK_PERMALOCK_FAILED, errorMsg);
                                }
                                apiStatus = RFIDResults.RFID_ACCESS_TAG_BLOCK_PERMALOCK_FAILED;
                            } else {
                                apiStatus = RFIDResults.RFID_API_SUCCESS;
                            }

                            // The loop stops at the first successful match; after a failed match
                            // it keeps draining, so a later successful response for the same tag
                            // turns the status back to success.
                            noTagResponse = false;
                            if (apiStatus == RFIDResults.RFID_API_SUCCESS) {
                                break;
                            }
                        }

                        // Reached when every queued response belonged to another tag, or when the
                        // queue was empty to begin with.
                        if (noTagResponse) {
                            apiStatus = RFIDResults.RFID_ACCESS_TAG_BLOCK_PERMALOCK_FAILED;
                            this.logError(apiStatus, "TIME OUT");
                        }
                    }

                    result = apiStatus;
                }

                // Runs after a built command whatever its status, so the armed triggers and the
                // temporary prefilter do not stay in place after this access.
                this.RestoreTriggers();
                if (preFilterFlag) {
                    this.setAccessPrefilter(tagId, false, false);
                }
            }
        }

        // Lowered on every path, including when setup failed before any command was built.
        syncBlockPermaLockWait = false;
        ASCIIProcessor.LOGGER.log(Level.INFO, "C1G2AccessBlockPermalock result : " + result);
        return result;
    }

    /**
     * Sends the queued operation list as one reader-side sequence: BeginAccessSequence, one
     * command per operation, then EndAccessSequence and, unless an addition failed,
     * ExecAccessSequence. accessFilter decides whether criteria index 1 is set on the block
     * commands and on execution.
     */
    private RFIDResults C1G2AccessSequence(int multiPortId, String tagId, AccessOperationParams accessOperationParams, AccessFilter accessFilter, AntennaInfo antennaInfo, TriggerInfo triggerInfo, TagData tag, TAG_DATA accessResult, int costFactor, boolean waitForSingleTag, RFIDResults result) {
        RFIDResults apiReturnStatus = null;
        Command_BeginAccessSequence cmdBegin = new Command_BeginAccessSequence();

        try {
            this.sendCommand(cmdBegin);
        } catch (IOException e) {
            if (e != null) {
                ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
            }
        }

        // If Begin is not acknowledged, no operations and no End are sent, and that status is
        // returned after the list is cleared.
        apiReturnStatus = this.GetStatus("BeginAccessSequence", null);
        if (apiReturnStatus == RFIDResults.RFID_API_SUCCESS) {
            OP_CODE_PARAMS p = null;
            int i = 0;

            // Stops after the first operation whose status is not success, so later operations are
            // never sent; an empty list sends nothing and goes straight to End and Exec.
            for (; i < this.operationList.size() && apiReturnStatus == RFIDResults.RFID_API_SUCCESS; ++i) {
                try {
                    if (!this.operationList.isEmpty()) {
                        TagAccess.Sequence.Operation listOp = this.operationList.get(i);
                        p = new OP_CODE_PARAMS();
                        p.opCode = listOp.getAccessOperationCode();
                        ENUM_MEMORY_BANK asciiMemoryBank = null;
                        Command_Read cmdRead;
                        String memBank;
                        // An operation whose params object is null is skipped without sending
                        // anything, and the status from the previous step stays in force.
                        if (listOp.getAccessOperationCode() == ACCESS_OPERATION_CODE.ACCESS_OPERATION_READ) {
                            if (listOp.ReadAccessParams != null) {
                                cmdRead = new Command_Read();
                                memBank = listOp.ReadAccessParams.getMemoryBank().toString();
                                asciiMemoryBank = this.MemoryMatch(memBank);
                                if (asciiMemoryBank != null) {
                                    cmdRead.setBank(asciiMemoryBank);
                                }

                                cmdRead.setLength((short)listOp.ReadAccessParams.getCount());
                                cmdRead.setOffset((short)listOp.ReadAccessParams.getOffset());
                                cmdRead.setPassword(listOp.ReadAccessParams.getAccessPassword());
                                this.sendCommand(cmdRead);
                                apiReturnStatus = this.GetStatus("Read", null);
                            }
                        } else if (listOp.getAccessOperationCode() == ACCESS_OPERATION_CODE.ACCESS_OPERATION_WRITE) {
                            if (listOp.WriteAccessParams != null) {
                                Command_Write cmdWrite = new Command_Write();
                                memBank = listOp.WriteAccessParams.getMemoryBank().toString();
                                asciiMemoryBank = this.MemoryMatch(memBank);
                                if (asciiMemoryBank != null) {
                                    cmdWrite.setBank(asciiMemoryBank);
                                }

                                // Write data is converted to a nibble array, the same way as the
                                // permalock mask.
                                byte[] dataWrite = (byte[]) ASCIIUtil.ConvertArrayToNibbleArray(listOp.WriteAccessParams.getWriteData());
                                cmdWrite.setData(dataWrite);
                                cmdWrite.setOffset((short)listOp.WriteAccessParams.getOffset());
                                cmdWrite.setPassword(listOp.WriteAccessParams.getAccessPassword());
                                this.sendCommand(cmdWrite);
                                apiReturnStatus = this.GetStatus("Write", null);
                            }
                        } else {
                            Command_Lock cmdLock;
                            if (listOp.getAccessOperationCode() == ACCESS_OPERATION_CODE.ACCESS_OPERATION_LOCK) {
                                cmdLock = new Command_Lock();
                                if (listOp.LockAccessParams != null) {
                                    cmdLock.setPassword(listOp.LockAccessParams.getAccessPassword());
                                    this.LockMatch(cmdLock, listOp.LockAccessParams);
                                    this.sendCommand(cmdLock);
                                    apiReturnStatus = this.GetStatus("Lock", null);
                                }
                            } else if (listOp.getAccessOperationCode() == ACCESS_OPERATION_CODE.ACCESS_OPERATION_KILL) {
                                if (listOp.KillAccessParams != null) {
                                    Command_Kill cmdKill = new Command_Kill();
                                    cmdKill.setPassword(listOp.KillAccessParams.getKillPassword());
                                    this.sendCommand(cmdKill);
                                    apiReturnStatus = this.GetStatus("Kill", null);
                                }
                            }
                        }

                        // Second, independent dispatch on the same op code for block operations;
                        // each branch of both chains tests a different code, so at most one
                        // command is sent per operation.
                        int offset;
                        String memBankerase;
                        if (listOp.getAccessOperationCode() == ACCESS_OPERATION_CODE.ACCESS_OPERATION_BLOCK_WRITE) {
                            if (listOp.BlockWriteAccessParams != null) {
                                Command_Write cmdWrite = new Command_Write();
                                offset = listOp.BlockWriteAccessParams.getOffset();
                                memBankerase = listOp.BlockWriteAccessParams.getMemoryBank().toString();
                                asciiMemoryBank = this.MemoryMatch(memBankerase);
                                if (asciiMemoryBank != null) {
                                    cmdWrite.setBank(asciiMemoryBank);
                                }

                                byte[] dataWrite = (byte[]) ASCIIUtil.ConvertArrayToNibbleArray(listOp.BlockWriteAccessParams.getWriteData());
                                cmdWrite.setData(dataWrite);
                                cmdWrite.setOffset((short)offset);
                                cmdWrite.setPassword(listOp.BlockWriteAccessParams.getAccessPassword());
                                // Block write reuses Command_Write with the block-write flag, and
                                // its reply is checked under the same "Write" status name.
                                cmdWrite.setDoBlockWrite(true);
                                // Unlike the single-tag permalock, criteria index 1 is set here
                                // only for an explicit AccessFilter, never for a tag ID.
                                if (accessFilter != null) {
                                    cmdWrite.setCriteriaIndex((short)1);
                                }

                                this.sendCommand(cmdWrite);
                                apiReturnStatus = this.GetStatus("Write", null);
                            }
                        } else if (listOp.getAccessOperationCode() == ACCESS_OPERATION_CODE.ACCESS_OPERATION_BLOCK_ERASE) {
                            if (listOp.BlockEraseAccessParams != null) {
                                Command_BlockErase cmdBlockSeq = new Command_BlockErase();
                                if (accessFilter != null) {
                                    cmdBlockSeq.setCriteriaIndex((short)1);
                                }

                                memBankerase = listOp.BlockEraseAccessParams.getMemoryBank().toString();
                                asciiMemoryBank = this.MemoryMatch(memBankerase);
                                if (asciiMemoryBank != null) {
                                    cmdBlockSeq.setBank(asciiMemoryBank);
                                }

                                cmdBlockSeq.setPassword(listOp.BlockEraseAccessParams.getAccessPassword());
                                cmdBlockSeq.setOffset((short)listOp.BlockEraseAccessParams.getOffset());
                                cmdBlockSeq.setLength((short)listOp.BlockEraseAccessParams.getCount());
                                this.sendCommand(cmdBlockSeq);
                                apiReturnStatus = this.GetStatus("BlockErase", null);
                            }
                        } else if (listOp.getAccessOperationCode() == ACCESS_OPERATION_CODE.ACCESS_OPERATION_BLOCK_PERMALOCK && listOp.BlockPermaLockAccessParams != null) {
                            Command_BlockPermaLock blockPermalockCmd = new Command_BlockPermaLock();
                            blockPermalockCmd.setDoLock(listOp.BlockPermaLockAccessParams.getReadLock());
                            if (accessFilter != null) {
                                blockPermalockCmd.setCriteriaIndex((short)1);
                            }

                            memBankerase = listOp.BlockPermaLockAccessParams.getMemoryBank().toString();
                            asciiMemoryBank = this.MemoryMatch(memBankerase);
                            if (asciiMemoryBank != null) {
                                blockPermalockCmd.setBank(asciiMemoryBank);
                            }

                            byte[] mask = (byte[]) ASCIIUtil.ConvertArrayToNibbleArray(listOp.BlockPermaLockAccessParams.getMask());
                            blockPermalockCmd.setBlockMask(mask);
                            blockPermalockCmd.setBlockPtr((short)listOp.BlockPermaLockAccessParams.getOffset());
                            blockPermalockCmd.setBlockRange((short)listOp.BlockPermaLockAccessParams.getCount());
                            blockPermalockCmd.setPassword(listOp.BlockPermaLockAccessParams.getAccessPassword());
                            this.sendCommand(blockPermalockCmd);
                            apiReturnStatus = this.GetStatus("BlockPermaLock", null);
                        }
                    }
                } catch (IOException e) {
                    apiReturnStatus = RFIDResults.RFID_ACCESS_SEQUENCE_ADDITION_FAILED;
                    ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Exception occurred in access sequence addition command", e);
                    if (e != null) {
                        ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
                    }
                } catch (NullPointerException e) {
                    apiReturnStatus = RFIDResults.RFID_ACCESS_SEQUENCE_ADDITION_FAILED;
                    ASCIIProcessor.LOGGER.log(Level.WARNING, "Null Pointer Exception occurred in access sequence addition command", e);
                    if (e != null) {
                        ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
                    }
                }
            }

            Command_EndAccessSequence cmdEndSeq;
            // On failure, End is still sent to close the sequence. The operation's failure
            // stays the return value.
            if (apiReturnStatus != RFIDResults.RFID_API_SUCCESS && apiReturnStatus != RFIDResults.RFID_ACCESS_SEQUENCE_MAX_OP_EXCEEDED) {
                cmdEndSeq = new Command_EndAccessSequence();

                try {
                    this.sendCommand(cmdEndSeq);
                } catch (IOException e) {
                    if (e != null) {
                        ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
                    }
                }

                this.GetStatus("EndAccessSequence", null);
            } else {
                // MAX_OP_EXCEEDED is kept apart from other failures: the operations added before
                // the limit are still ended and executed. Example: the third addition reports
                // MAX_OP_EXCEEDED, the loop stops, End and Exec succeed, and the caller gets
                // MAX_OP_EXCEEDED. When every addition succeeded, the temporary value is success
                // and the result stays success.
                RFIDResults tempApiReturnStatus = apiReturnStatus;
                apiReturnStatus = RFIDResults.RFID_API_SUCCESS;
                if (apiReturnStatus == RFIDResults.RFID_API_SUCCESS && tempApiReturnStatus == RFIDResults.RFID_ACCESS_SEQUENCE_MAX_OP_EXCEEDED) {
                    apiReturnStatus = RFIDResults.RFID_ACCESS_SEQUENCE_MAX_OP_EXCEEDED;
                }

                cmdEndSeq = new Command_EndAccessSequence();

                try {
                    this.sendCommand(cmdEndSeq);
                } catch (IOException e) {
                    if (e != null) {
                        ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
                    }
                }

                // Exec is sent only after End is acknowledged.
                tempApiReturnStatus = this.GetStatus("EndAccessSequence", null);
                if (tempApiReturnStatus == RFIDResults.RFID_API_SUCCESS) {
                    Command_ExecAccessSequence execAccessSeq = new Command_ExecAccessSequence();
                    if (accessFilter != null) {
                        execAccessSeq.setCriteriaIndex((short)1);
                    }

                    try {
                        if (prefilterCheck) {
                            execAccessSeq.setDoSelect(true);
                        } else {
                            execAccessSeq.setDoSelect(false);
                        }

                        this.sendCommand(execAccessSeq);
                    } catch (IOException e) {
                        ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Exception occurred in sending execute sequence command", e);
                        if (e != null) {
                            ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
                        }
                    }

                    tempApiReturnStatus = this.GetStatus("ExecAccessSequence", null);
                }

                // A failed End or Exec status replaces the result, overriding MAX_OP_EXCEEDED as
                // well.
                if (tempApiReturnStatus != RFIDResults.RFID_API_SUCCESS) {
                    apiReturnStatus = tempApiReturnStatus;
                }
            }
        }

        // Runs on every path, including a failed Begin, so each call consumes the list and a retry
        // must build it again.
        this.accessSeqInProgress = this.operationList.size();
        this.clearSequenceOpList();
        ASCIIProcessor.LOGGER.log(Level.INFO, "C1G2AccessSequence result : " + apiReturnStatus);
        return apiReturnStatus;
    }

    /**
     * Profiles are not offered through the ASCII protocol; this returns
     * RFID_READER_FUNCTION_UNSUPPORTED and leaves profileValue and len untouched.
     */
    @Override
    public RFIDResults GetProfileList(int multiPortId, String[] profileValue, int[] len) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    /**
     * Clock reads are declined, and systemTime is not filled.
     */
    @Override
    public RFIDResults GetLocalTime(int multiPortId, SYSTEMTIME systemTime) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    @Override
    public RFIDResults SetLocalTime(int multiPortId, SYSTEMTIME systemTime) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    @Override
    public RFIDResults GetReaderInfo(int multiPortId, ReaderInfo readerInfo) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    @Override
    public RFIDResults SetReaderInfo(int multiPortId, ReaderInfo readerInfo) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    /**
     * Region, NTP and communication standard settings are declined here; each returns the
     * unsupported result without touching its output arguments.
     */
    @Override
    protected RFIDResults SetActiveRegion(String deviceIp, String region) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    @Override
    protected RFIDResults GetNtpServer(int readerId, ArrayList<String> ntpServer) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    @Override
    protected RFIDResults SetNtpServer(int readerId, String ntpServer) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    @Override
    protected RFIDResults GetActiveRegionStandardInfo(int readerId, CommunicationStandardInfo standardInfo) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    /**
     * GPI debounce, user LED and cable-loss settings are declined the same way, with no command
     * sent.
     */
    @Override
    protected RFIDResults GetGPIDebounceTime(int readerId, int[] portNo, int[] debounceTime) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    @Override
    protected RFIDResults SetGPIDebounceTime(int readerId, int port, int[] debounceTime) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    @Override
    protected RFIDResults SetUserLED(int UserLEDIndex, LedInfo ledInfo) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    @Override
    protected RFIDResults SetCableLossCompensation(int readerId, CableLossCompensation[] cableLossCompensationData) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    @Override
    protected RFIDResults GetCableLossCompensation(int readerId, CableLossCompensation cableLossCompensationData) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    /**
     * Restart, health, LLRP, software update and frequency methods never reach the device; callers
     * get RFID_READER_FUNCTION_UNSUPPORTED.
     */
    @Override
    protected RFIDResults Restart(int readerId) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    @Override
    protected RFIDResults GetHealthStatus(int readerId, SERVICE_ID serviceID, HEALTH_STATUS[] serviceStatus, int[] count) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    @Override
    protected RFIDResults GetLLRPConnectionConfig(int readerId, LLRPConnectionConfig llrpConfig) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    @Override
    protected RFIDResults SetLLRPConnectionConfig(int readerId, LLRPConnectionConfig llrpConfig) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    @Override
    protected RFIDResults UpdateSoftware(int readerId, SoftwareUpdateInfo softwareUpdateInfo) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    @Override
    protected RFIDResults GetUpdateStatus(int readerId, UpdateStatus updateStatus) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    @Override
    protected RFIDResults SetFrequencySetting(int readerId, boolean equidistantFlag, int[] freqChannelList) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    /**
     * Logout has no ASCII command here and reports unsupported rather than success.
     */
    @Override
    public RFIDResults Logout(int multiPortId) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    /**
     * Statistics, region lists, LLRP save and system info queries are all declined, leaving their
     * result objects as passed in.
     */
    @Override
    protected RFIDResults GetReaderStats(int multiPortId, short statisticType, ReaderStatistics readerStatistics) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    @Override
    protected RFIDResults GetRegionStandardList(int readerID, String clsRegionName, ArrayList<CommunicationStandardInfo> sAllStandardInfo) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    @Override
    protected RFIDResults GetSupportedRegionList(int readerID, ArrayList<String> sRegionList) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    @Override
    public RFIDResults SaveLlrpConfig(int readerID) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    @Override
    protected RFIDResults GetSystemInfo(int multiPortId, SystemInfo systemInfo) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    /**
     * GPO state, GPI enabling and GPI state queries are declined; gpoInit, gpInfo and gpiStates
     * are left as passed in.
     */
    @Override
    public RFIDResults GetGPOState(int readerId, int portno, boolean[] gpoInit) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    @Override
    public RFIDResults SetGPOState(int readerId, int portno, boolean state) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    @Override
    public RFIDResults EnableGPIPort(int readerId, int portno, boolean bEnable) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    @Override
    public RFIDResults GetGPIState(int readerId, int size, boolean[] gpInfo, GPI_PORT_STATE[] gpiStates) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }

    /**
     * Specific-field writes are declined before any filter, trigger or command is set up, unlike
     * the access paths above.
     */
    @Override
    public RFIDResults C1G2SpecificFieldWriteAccessOperation(int multiPortId, String tagId, TagAccess.WriteSpecificFieldAccessParams writeSpecificFieldAccessParams, WRITE_FIELD_CODE writeFieldCode, AntennaInfo antennaInfo) {
        return RFIDResults.RFID_READER_FUNCTION_UNSUPPORTED;
    }
}
