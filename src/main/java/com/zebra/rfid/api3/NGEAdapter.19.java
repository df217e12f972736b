/*
 * Turns the stored access sequence into reader parameter records, loads them into the reader, and
 * starts an inventory that carries out those operations on tags. RFID_PerformSequence walks
 * rfidGlobalData.OpSequence and appends one record per recognised operation code to the
 * AccessOptInfo list of ngeApi's inventory operation. When a non-zero access password is given, a
 * separate password record goes in first. It then loads each record with NGE_setParam, enables
 * access events on the antennas and calls Start. The shared IsAccessOperation flag ties the parts
 * together: RFID_PerformSequence sets it before starting and clears it if the stop trigger or
 * start fails, and GetAccessTagData polls for a tag only while the flag is set.
 */
package com.zebra.rfid.api3;

import com.zebra.rfid.api3.accessOp.AccessOperations;
import com.zebra.rfid.api3.eventHandling.EventListener;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;

/**
 * Event listener whose shown part drives access sequences and keeps the outcome of its last tag
 * lookup and last add-operation call in fields that other code can read.
 */
public class NGEAdapter implements EventListener {
    public static final IRFIDLogger LOGGER = IRFIDLogger.getLogger(NGEAdapter.class.getSimpleName());
    /**
     * Holds the TagData object passed to the most recent GetAccessTagData call, whether or not a
     * matching tag was found.
     */
    public TagData ngeAdapterGetAccessTagData_tagData;
    /**
     * Operation index that rfidGlobalData recorded during the last
     * RFID_AddOperationToAccessSequence call, copied here even when that call failed.
     */
    int operationSequence_ngeAdapter_addSequence;
    /**
     * Operation that rfidGlobalData recorded during the last RFID_AddOperationToAccessSequence
     * call.
     */
    TagAccess.Sequence.Operation operation_ngeAdapter_addSequence;
    /**
     * Owns the inventory operation state (IsInventoryOperation, IsAccessOperation, AccessOptInfo)
     * and the NGE_setParam call that loads access records into the reader.
     */
    private NGEApi ngeApi;
    /**
     * Shared settings read and written here: the access operation sequence, the trigger info and
     * the reader capabilities that give the antenna count.
     */
    public RfidGlobalData rfidGlobalData;

    /**
     * Waits up to 10 seconds for the tag whose ID equals strTagID, fetching one tag per pass
     * through GetReadTags, and copies its fields into tagData. Returns RFID_API_SUCCESS on a
     * match, or RFID_ACCESS_TAG_NOT_FOUND on timeout or when the access flag is cleared first.
     */
    private RFIDResults GetAccessTagData(String strTagID, TagData tagData) {
        RFIDResults ret = RFIDResults.RFID_API_SUCCESS;
        // Wall-clock start for the 10000 ms limit checked at the bottom of each pass.
        long startTime = new Date().getTime();
        boolean bDataFound = false;
        while (true) {
            // Tags are fetched only while an access sequence is running; if the flag is already
            // false, the check at the end of the pass ends the loop on the first iteration.
            if (ngeApi.getInventoryOperation().IsAccessOperation) {
                TagData[] tagArray = null;
                // Asks for a single tag per pass, so each pass compares exactly one tag against
                // strTagID.
                tagArray = GetReadTags(1, false);
                if (tagArray != null && tagArray.length > 0) {
                    // Exact, case-sensitive string match; a tag with any other ID is not copied,
                    // and the loop fetches again on the next pass.
                    if (tagArray != null && tagArray[0].getTagID().equals(strTagID)) {
                        // Fields are copied one by one into the caller's object rather than
                        // replacing it, so the caller's own reference sees the result.
                        tagData.m_sTagID = tagArray[0].getTagID();
                        tagData.m_AntennaID = tagArray[0].getAntennaID();
                        tagData.m_CRC = tagArray[0].getCRC();
                        tagData.m_ChannelIndex = tagArray[0].getChannelIndex();
                        tagData.m_eMemoryBank = tagArray[0].getMemoryBank();
                        tagData.m_eOpCode = tagArray[0].getOpCode();
                        tagData.m_eOpStatus = tagArray[0].m_eOpStatus;
                        tagData.m_MemoryBankData = tagArray[0].getMemoryBankData();
                        tagData.m_nMemoryBankDataOffset = tagArray[0].m_nMemoryBankDataOffset;
                        tagData.AccessOperationResult = tagArray[0].AccessOperationResult;
                        bDataFound = true;
                        break;
                    }
                }
            }
            // Get the interval in ms
            long interval = new Date().getTime() - startTime;

            // The loop polls with no pause between passes, so this elapsed-time check is the only
            // bound when tags keep arriving without a match.
            if (interval >= 10000) {
                break;
            }

            // Ends the wait early once the access sequence is no longer running, which yields
            // RFID_ACCESS_TAG_NOT_FOUND even before 10 seconds pass.
            if (!ngeApi.getInventoryOperation().IsAccessOperation) {
                break;
            }
        }  // end of while
        if (bDataFound) {
            ret = RFIDResults.RFID_API_SUCCESS;
        } else {
            ret = RFIDResults.RFID_ACCESS_TAG_NOT_FOUND;
        }
        // Stored on both outcomes; on not-found it is the caller's object with none of its fields
        // changed here.
        ngeAdapterGetAccessTagData_tagData = tagData;
        return ret;
    }


    /**
     * Access operations run as an inventory started by RFID_PerformSequence, so stopping that
     * inventory ends the sequence.
     */
    public RFIDResults RFID_StopAccessSequence() {
        return StopInventory();
    }

    /**
     * Builds a password record that goes ahead of an operation needing a non-zero access password.
     * Unlike the main operation records, it uses criteria index 1 and stop count 1.
     */
    private AccessOperations AddAccessPassword(long AccPwd) {
        AccessOperations accOpInfo = new AccessOperations();
        accOpInfo.Enabled = 1;
        accOpInfo.AccessOpType = 5;
        accOpInfo.accessStruct.password = AccPwd;
        accOpInfo.AccessCriteriaIdx = 1;
        accOpInfo.AccessStopCount = 1;

        return accOpInfo;
    }

    /**
     * Builds and loads the reader records for every operation in rfidGlobalData.OpSequence and
     * starts the access inventory. A null TxRxAntennas means every supported antenna, and a null
     * triggerInfo keeps the trigger info already stored. Returns the first failing result, or the
     * result of Start.
     */
    public RFIDResults RFID_PerformSequence(AccessFilter AccessFilter, TriggerInfo triggerInfo, AntennaInfo TxRxAntennas) {
        // Runs before every check, so the queue is purged even when the method then returns
        // RFID_INVENTORY_IN_PROGRESS.
        PurgeQueue();
        RFIDResults ret = RFIDResults.RFID_API_SUCCESS;
        //check if inventory is running
        if (ngeApi.getInventoryOperation().IsInventoryOperation) {
            return RFIDResults.RFID_INVENTORY_IN_PROGRESS;
        }

        //Reset Access Op list
        ngeApi.getInventoryOperation().AccessOptInfo = new ArrayList<AccessOperations>();
        AccessOperations accOpInfo = null;
        //keep track of Access Operations that are enabled in Access Sequence
        BitSet AccessOpsMask = new BitSet(64);
        //Add trigger info
        if (triggerInfo != null) {
            // The stored trigger info is read back later for the stop trigger and for Start, so
            // passing null reuses whatever was set before.
            rfidGlobalData.setTriggerInfo(triggerInfo);
        }

        // Position of the next record in AccessOptInfo; each appended record, password records
        // included, sets one bit in AccessOpsMask, so bits 0 to n-1 end up set for n records.
        int accOpIndex = 0;

        //check if there are any access operations
        if (rfidGlobalData.OpSequence == null || rfidGlobalData.OpSequence.size() == 0) {
            // Every later step is skipped when the sequence is empty, and this result is returned
            // unchanged.
            ret = RFIDResults.RFID_ACCESS_SEQUENCE_EMPTY;
        }
        if (ret == RFIDResults.RFID_API_SUCCESS) {
            int accCriIndex = 0;
            // The criteria index returned here is written into every main operation record;
            // password records keep their fixed index of 1.
            accCriIndex = ConfigureAccessCriteria(AccessFilter);

            //construct Reader Specific Access ops structure and add required access criteria
            for (int i : rfidGlobalData.OpSequence.keySet()) {
                int i_memoryBank;
                int accessPassword;
                // Dispatches on the operation code; any code not listed (for example 6) adds no
                // record and no mask bit.
                switch (rfidGlobalData.OpSequence.get(i).getAccessOperationCode().getValue()) {
                    case 0://read
                        //Add Access password if required
                        if (rfidGlobalData.OpSequence.get(i).ReadAccessParams.getAccessPassword() != 0) {
                            // The password record is appended before the operation it belongs to
                            // and takes its own mask bit, so an operation with a password occupies
                            // two consecutive positions.
                            accOpInfo = AddAccessPassword(rfidGlobalData.OpSequence.get(i).ReadAccessParams.getAccessPassword());
                            ngeApi.getInventoryOperation().AccessOptInfo.add(accOpInfo);
                            AccessOpsMask.set(accOpIndex++, true);
                        }
                        accOpInfo = new AccessOperations();
                        accOpInfo.Enabled = 1;
                        accOpInfo.AccessOpType = 1;
                        // Memory bank value narrowed to a byte for the reader record.
                        accOpInfo.ReadStruct.membank = (byte) rfidGlobalData.OpSequence.get(i).ReadAccessParams.getMemoryBank().getValue();
                        LOGGER.log(Level.INFO, "byte offset deprecated method");
                        // The offset is passed as given, whereas block erase and block permalock
                        // below double theirs.
                        accOpInfo.ReadStruct.wordPointer = (short) rfidGlobalData.OpSequence.get(i).ReadAccessParams.getOffset();
                        // A requested count of zero is replaced by a per-bank default written back
                        // into the stored operation, so the default stays in OpSequence for later
                        // runs; for example, bank value 1 gets 8, bank value 0 gets 4, and an
                        // unlisted bank stays 0.
                        if (rfidGlobalData.OpSequence.get(i).ReadAccessParams.getCount() * 2 == 0) {
                            i_memoryBank = rfidGlobalData.OpSequence.get(i).ReadAccessParams.getMemoryBank().getValue();
                            switch (i_memoryBank) {
                                case 1:
                                    rfidGlobalData.OpSequence.get(i).ReadAccessParams.setCount(8);
                                    break;
                                case 2:
                                    rfidGlobalData.OpSequence.get(i).ReadAccessParams.setCount(6);
                                    break;
                                case 3:
                                    rfidGlobalData.OpSequence.get(i).ReadAccessParams.setCount(6);
                                    break;
                                case 0:
                                    rfidGlobalData.OpSequence.get(i).ReadAccessParams.setCount(4);
                                    break;
                                default:
                                    rfidGlobalData.OpSequence.get(i).ReadAccessParams.setCount(0);
                                    break;
                            }
                        }
                        // The same count is written as both the requested and the expected word
                        // count.
                        accOpInfo.ReadStruct.wordCount = (byte) rfidGlobalData.OpSequence.get(i).ReadAccessParams.getCount();
                        accOpInfo.ReadStruct.wordCountExpected = (byte) rfidGlobalData.OpSequence.get(i).ReadAccessParams.getCount();
                        accOpInfo.AccessCriteriaIdx = (byte) accCriIndex;
                        // Main records use stop count 0, while password records from
                        // AddAccessPassword use 1.
                        accOpInfo.AccessStopCount = 0;
                        // The read record also carries the access password itself, in addition to
                        // any separate password record added above.
                        accOpInfo.accessStruct.password = (int) rfidGlobalData.OpSequence.get(i).ReadAccessParams.getAccessPassword();
                        AccessOpsMask.set(accOpIndex++, true);
                        ngeApi.getInventoryOperation().AccessOptInfo.add(accOpInfo);
                        break;
                    case 1://write
                        //Add Access password if required
                        if (rfidGlobalData.OpSequence.get(i).WriteAccessParams.getAccessPassword() != 0) {
                            accOpInfo = AddAccessPassword(rfidGlobalData.OpSequence.get(i).WriteAccessParams.getAccessPassword());
                            ngeApi.getInventoryOperation().AccessOptInfo.add(accOpInfo);
                            AccessOpsMask.set(accOpIndex++, true);
                        }
                        accOpInfo = new AccessOperations();
                        accOpInfo.Enabled = 1;
                        accOpInfo.AccessOpType = 11;
                        accOpInfo.writeStruct.membank = (byte) rfidGlobalData.OpSequence.get(i).WriteAccessParams.getMemoryBank().getValue();
                        accOpInfo.accessStruct.password = (int) rfidGlobalData.OpSequence.get(i).WriteAccessParams.getAccessPassword();

                        // The variable is reused from here on as a byte offset into the write
                        // data, not as a password.
                        accessPassword = 0;

                        // Data must be whole 16-bit words; on an odd length the method returns
                        // immediately, leaving AccessOptInfo holding the records built so far,
                        // none of them loaded or started.
                        if (rfidGlobalData.OpSequence.get(i).WriteAccessParams.getWriteDataLength() % 2 != 0)
                            return RFIDResults.RFID_API_PARAM_ERROR;
                        short[] dataInShort = new short[rfidGlobalData.OpSequence.get(i).WriteAccessParams.getWriteDataLength() / 2];

                        int indx = 0;
                        // Packs each byte pair into one word in the byte order chosen by
                        // isLittleEndian(); for example, 6 bytes give words taken from offsets 0,
                        // 2 and 4.
                        while (accessPassword < rfidGlobalData.OpSequence.get(i).WriteAccessParams.getWriteDataLength()) {
                            dataInShort[indx] = (GetUshortFromTwoByteArray(rfidGlobalData.OpSequence.get(i).WriteAccessParams.getWriteData(), accessPassword, isLittleEndian()));
                            accessPassword += 2;
                            indx++;
                        }
                        // Word count is half the byte length, for example 8 bytes give 4 words.
                        accOpInfo.multiWordWriteStruct.wordCount = (byte) (rfidGlobalData.OpSequence.get(i).WriteAccessParams.getWriteDataLength() / 2);
                        accOpInfo.multiWordWriteStruct.wordPointer = (short) rfidGlobalData.OpSequence.get(i).WriteAccessParams.getOffset();
                        List<Short> dataList = new ArrayList<>();
                        for (short s : dataInShort) {
                            dataList.add(s);
                        }

                        // The words are handed over as a List of Short, built from the packed
                        // array in the same order.
                        accOpInfo.multiWordWriteStruct.data = dataList;
                        accOpInfo.AccessCriteriaIdx = (byte) accCriIndex;
                        accOpInfo.AccessStopCount = 0;
                        AccessOpsMask.set(accOpIndex, true);
                        ngeApi.getInventoryOperation().AccessOptInfo.add(accOpInfo);
                        accOpIndex++;
                        break;
                    case 2://lock
                        //Add Access password if required
                        if (rfidGlobalData.OpSequence.get(i).LockAccessParams.getAccessPassword() != 0) {
                            accOpInfo = AddAccessPassword(rfidGlobalData.OpSequence.get(i).LockAccessParams.getAccessPassword());
                            ngeApi.getInventoryOperation().AccessOptInfo.add(accOpInfo);
                            AccessOpsMask.set(accOpIndex++, true);
                        }
                        accOpInfo = new AccessOperations();
                        accOpInfo.Enabled = 1;
                        accOpInfo.AccessOpType = 4;
                        accOpInfo.AccessCriteriaIdx = (byte) accCriIndex;
                        accOpInfo.AccessStopCount = 0;
                        // The variable is reused here to accumulate the lock mask and action bits,
                        // starting from zero.
                        accessPassword = 0;   //lock mask action
                        // Calls GetMaskAction for indices 0 to 4 in turn, each folding that
                        // index's privilege into the running value, so getLockPrivilege() must
                        // hold at least five entries.
                        for (i_memoryBank = 0; i_memoryBank < 5; i_memoryBank++) {
                            if (i_memoryBank == 0)
                                accessPassword = GetMaskAction(accessPassword, 0, rfidGlobalData.OpSequence.get(i).LockAccessParams.getLockPrivilege()[0]);
                            if (i_memoryBank == 1)
                                accessPassword = GetMaskAction(accessPassword, 1, rfidGlobalData.OpSequence.get(i).LockAccessParams.getLockPrivilege()[1]);
                            if (i_memoryBank == 2)
                                accessPassword = GetMaskAction(accessPassword, 2, rfidGlobalData.OpSequence.get(i).LockAccessParams.getLockPrivilege()[2]);
                            if (i_memoryBank == 3)
                                accessPassword = GetMaskAction(accessPassword, 3, rfidGlobalData.OpSequence.get(i).LockAccessParams.getLockPrivilege()[3]);
                            if (i_memoryBank == 4)
                                accessPassword = GetMaskAction(accessPassword, 4, rfidGlobalData.OpSequence.get(i).LockAccessParams.getLockPrivilege()[4]);
                        }
                        AccessOpsMask.set(accOpIndex, true);
                        accOpIndex++;
                        // The combined value from all five indices is stored once, after the loop.
                        accOpInfo.lockStruct.maskAction = accessPassword;
                        ngeApi.getInventoryOperation().AccessOptInfo.add(accOpInfo);
                        break;
                    case 3://kill
                        // Kill never gets a separate password record; the kill password goes only
                        // into the kill record, with recom set to 0.
                        accOpInfo = new AccessOperations();
                        accOpInfo.Enabled = 1;
                        accOpInfo.AccessOpType = 3;
                        accOpInfo.killStruct.password = (int) rfidGlobalData.OpSequence.get(i).KillAccessParams.getKillPassword();
                        accOpInfo.killStruct.recom = 0;
                        accOpInfo.AccessCriteriaIdx = (byte) accCriIndex;
                        accOpInfo.AccessStopCount = 0;
                        AccessOpsMask.set(accOpIndex++, true);
                        ngeApi.getInventoryOperation().AccessOptInfo.add(accOpInfo);
                        break;
                    case 4://block write
                        //Add Access password if required
                        if (rfidGlobalData.OpSequence.get(i).BlockWriteAccessParams.getAccessPassword() != 0) {
                            accOpInfo = AddAccessPassword(rfidGlobalData.OpSequence.get(i).BlockWriteAccessParams.getAccessPassword());
                            ngeApi.getInventoryOperation().AccessOptInfo.add(accOpInfo);
                            AccessOpsMask.set(accOpIndex++, true);
                        }
                        accOpInfo = new AccessOperations();
                        accOpInfo.Enabled = 1;
                        accOpInfo.AccessOpType = 6;
                        accOpInfo.blockWriteStruct.membank = (byte) rfidGlobalData.OpSequence.get(i).BlockWriteAccessParams.getMemoryBank().getValue();
                        // As with write, the access password sits on this record as well as on any
                        // password record before it.
                        accOpInfo.accessStruct.password = (int) rfidGlobalData.OpSequence.get(i).BlockWriteAccessParams.getAccessPassword();
                        accessPassword = 0;

                        // Same whole-word rule as write: an odd byte length returns
                        // RFID_API_PARAM_ERROR at once.
                        if (rfidGlobalData.OpSequence.get(i).BlockWriteAccessParams.getWriteDataLength() % 2 != 0)
                            return RFIDResults.RFID_API_PARAM_ERROR;
                        dataInShort = new short[rfidGlobalData.OpSequence.get(i).BlockWriteAccessParams.getWriteDataLength() / 2];

                        indx = 0;
                        while (accessPassword < rfidGlobalData.OpSequence.get(i).BlockWriteAccessParams.getWriteDataLength()) {
                            dataInShort[indx] = (GetUshortFromTwoByteArray(rfidGlobalData.OpSequence.get(i).BlockWriteAccessParams.getWriteData(), accessPassword, isLittleEndian()));
                            accessPassword += 2;
                            indx++;
                        }
                        // The word count and offset take the same form as in the write case, with
                        // the data packed by the loop above.
                        accOpInfo.blockWriteStruct.wordCount = (byte) (rfidGlobalData.OpSequence.get(i).BlockWriteAccessParams.getWriteDataLength() / 2);
                        accOpInfo.blockWriteStruct.wordPointer = (short) rfidGlobalData.OpSequence.get(i).BlockWriteAccessParams.getOffset();
                        dataList = new ArrayList<>();
                        for (short s : dataInShort) {
                            dataList.add(s);
                        }

                        accOpInfo.blockWriteStruct.data = dataList;
                        accOpInfo.AccessCriteriaIdx = (byte) accCriIndex;
                        accOpInfo.AccessStopCount = 0;
                        AccessOpsMask.set(accOpIndex, true);
                        accOpIndex++;
                        ngeApi.getInventoryOperation().AccessOptInfo.add(accOpInfo);
                        break;
                    case 5://block erase
                        //Add Access password if required
                        if (rfidGlobalData.OpSequence.get(i).BlockEraseAccessParams.getAccessPassword() != 0) {
                            accOpInfo = AddAccessPassword(rfidGlobalData.OpSequence.get(i).BlockEraseAccessParams.getAccessPassword());
                            ngeApi.getInventoryOperation().AccessOptInfo.add(accOpInfo);
                            AccessOpsMask.set(accOpIndex++, true);
                        }
                        accOpInfo = new AccessOperations();
                        accOpInfo.Enabled = 1;
                        accOpInfo.AccessOpType = 7;
                        accOpInfo.blockEraseStruct.membank = (byte) rfidGlobalData.OpSequence.get(i).BlockEraseAccessParams.getMemoryBank().getValue();
                        // The block count goes in as given and is narrowed to a byte.
                        accOpInfo.blockEraseStruct.wordCount = (byte) rfidGlobalData.OpSequence.get(i).BlockEraseAccessParams.getCount();
                        // The offset is doubled before use, so an offset of 3 becomes a pointer of
                        // 6.
                        accOpInfo.blockEraseStruct.wordPointer = (short) (rfidGlobalData.OpSequence.get(i).BlockEraseAccessParams.getOffset() * 2);
                        accOpInfo.AccessCriteriaIdx = (byte) accCriIndex;
                        accOpInfo.AccessStopCount = 0;
                        AccessOpsMask.set(accOpIndex, true);
                        accOpIndex++;
                        ngeApi.getInventoryOperation().AccessOptInfo.add(accOpInfo);
                        break;
                    case 20://QT write
                        //Add Access password if required
                        if (rfidGlobalData.OpSequence.get(i).QTWriteAccessParams.getAccessPassword() != 0) {
                            accOpInfo = AddAccessPassword(rfidGlobalData.OpSequence.get(i).QTWriteAccessParams.getAccessPassword());
                            ngeApi.getInventoryOperation().AccessOptInfo.add(accOpInfo);
                            AccessOpsMask.set(accOpIndex++, true);
                        }
                        accOpInfo = new AccessOperations();
                        accOpInfo = new AccessOperations();
                        accOpInfo.Enabled = 1;
                        // QT write and QT read share type code 65 and differ only in readWrite,
                        // which is 1 here and 0 for read.
                        accOpInfo.AccessOpType = 65;
                        accOpInfo.ImpinjQTStruct.readWrite = 1;
                        // The boolean persistence flag becomes 1 or 0, and the control data is
                        // passed through unchanged.
                        accOpInfo.ImpinjQTStruct.persistence = (byte) (rfidGlobalData.OpSequence.get(i).QTWriteAccessParams.m_bQTPersist ? 1 : 0);
                        accOpInfo.ImpinjQTStruct.qtControl = rfidGlobalData.OpSequence.get(i).QTWriteAccessParams.m_QTControlData;
                        accOpInfo.AccessCriteriaIdx = (byte) accCriIndex;
                        accOpInfo.AccessStopCount = 0;
                        accOpInfo.accessStruct.password = rfidGlobalData.OpSequence.get(i).QTWriteAccessParams.getAccessPassword();
                        AccessOpsMask.set(accOpIndex++, true);
                        ngeApi.getInventoryOperation().AccessOptInfo.add(accOpInfo);
                        break;
                    case 21://QT read
                        //Add Access password if required
                        if (rfidGlobalData.OpSequence.get(i).QTReadAccessParams.getAccessPassword() != 0) {
                            accOpInfo = AddAccessPassword(rfidGlobalData.OpSequence.get(i).QTReadAccessParams.getAccessPassword());
                            ngeApi.getInventoryOperation().AccessOptInfo.add(accOpInfo);
                            AccessOpsMask.set(accOpIndex++, true);
                        }
                        accOpInfo = new AccessOperations();
                        accOpInfo = new AccessOperations();
                        accOpInfo.Enabled = 1;
                        accOpInfo.AccessOpType = 65;
                        // A read sends zero persistence and zero control data, because only
                        // readWrite marks the direction.
                        accOpInfo.ImpinjQTStruct.readWrite = 0;
                        accOpInfo.ImpinjQTStruct.persistence = (byte) 0;
                        accOpInfo.ImpinjQTStruct.qtControl = 0;
                        accOpInfo.AccessCriteriaIdx = (byte) accCriIndex;
                        accOpInfo.AccessStopCount = 0;
                        accOpInfo.accessStruct.password = rfidGlobalData.OpSequence.get(i).QTReadAccessParams.getAccessPassword();
                        AccessOpsMask.set(accOpIndex++, true);
                        ngeApi.getInventoryOperation().AccessOptInfo.add(accOpInfo);
                        break;
                    case 7://block permalock
                        //Add Access password if required
                        if (rfidGlobalData.OpSequence.get(i).BlockPermaLockAccessParams.getAccessPassword() != 0) {
                            accOpInfo = AddAccessPassword(rfidGlobalData.OpSequence.get(i).BlockPermaLockAccessParams.getAccessPassword());
                            ngeApi.getInventoryOperation().AccessOptInfo.add(accOpInfo);
                            AccessOpsMask.set(accOpIndex++, true);
                        }
                        accOpInfo = new AccessOperations();
                        accOpInfo.Enabled = 1;
                        accOpInfo.AccessOpType = 8;
                        accOpInfo.blockPermaLockStruct.membank = (byte) rfidGlobalData.OpSequence.get(i).BlockPermaLockAccessParams.getMemoryBank().getValue();
                        // Both pointer and range are doubled; for example, offset 2 and count 4
                        // give pointer 4 and range 8.
                        accOpInfo.blockPermaLockStruct.blockPointer = (short) (rfidGlobalData.OpSequence.get(i).BlockPermaLockAccessParams.getOffset() * 2);
                        accOpInfo.blockPermaLockStruct.blockRange = (byte) (rfidGlobalData.OpSequence.get(i).BlockPermaLockAccessParams.getCount() * 2);
                        // The boolean read-lock flag becomes 1 or 0 in the record.
                        if (rfidGlobalData.OpSequence.get(i).BlockPermaLockAccessParams.getReadLock())
                            accOpInfo.blockPermaLockStruct.readLock = 1;
                        else
                            accOpInfo.blockPermaLockStruct.readLock = 0;
                        accOpInfo.accessStruct.password = (int) rfidGlobalData.OpSequence.get(i).BlockPermaLockAccessParams.getAccessPassword();
                        accessPassword = 0;
                        // The mask must be whole words; an odd mask length returns
                        // RFID_API_PARAM_ERROR at once, like the write cases.
                        if (rfidGlobalData.OpSequence.get(i).BlockPermaLockAccessParams.getMaskLength() % 2 != 0)
                            return RFIDResults.RFID_API_PARAM_ERROR;
                        dataInShort = new short[rfidGlobalData.OpSequence.get(i).BlockPermaLockAccessParams.getMaskLength() / 2];
                        indx = 0;
                        // Packs the mask bytes into words with the same byte-pair loop used for
                        // the write data.
                        while (accessPassword < rfidGlobalData.OpSequence.get(i).BlockPermaLockAccessParams.getMaskLength()) {
                            dataInShort[indx] = (GetUshortFromTwoByteArray(rfidGlobalData.OpSequence.get(i).BlockPermaLockAccessParams.getMask(), accessPassword, isLittleEndian()));
                            accessPassword += 2;
                            indx++;
                        }
                        dataList = new ArrayList<>();
                        for (short s : dataInShort) {
                            dataList.add(s);
                        }
                        accOpInfo.blockPermaLockStruct.mask = dataList;
                        accOpInfo.AccessCriteriaIdx = (byte) accCriIndex;
                        accOpInfo.AccessStopCount = 0;
                        AccessOpsMask.set(accOpIndex, true);
                        accOpIndex++;
                        ngeApi.getInventoryOperation().AccessOptInfo.add(accOpInfo);
                        break;
                }
            }

            //Load Access Ops to Reader
            if (ngeApi.getInventoryOperation().AccessOptInfo.size() > 0) {
                // The index is reset and incremented before use, so records are loaded as
                // parameters 769, 770 and so on, in list order.
                accOpIndex = 0;

                for (Object aAccOpInfo : ngeApi.getInventoryOperation().AccessOptInfo) {
                    accOpInfo = (AccessOperations) aAccOpInfo;
                    accOpIndex++;
                    try {
                        // A failure loading one record is only printed; the remaining records are
                        // still loaded, and the antenna, trigger and start steps still run.
                        ngeApi.NGE_setParam((short) (768 + accOpIndex), accOpInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                //Modify Antenna Cfg to enable Access Events for each antenna
                if (TxRxAntennas == null) {
                    // With no antenna list, every antenna ID from 1 to the supported count is
                    // configured.
                    for (short antID = 1; antID <= rfidGlobalData.readerCapabilities.getNumAntennaSupported(); antID++) {
                        // Each antenna gets the same mask built from AccessOpsMask, covering every
                        // record loaded above.
                        UpdateAntennaConfigForAccessEvents(antID, ConfigureInventoryParams(antID), 0, BitMaskArrayToULong(AccessOpsMask));
                    }
                } else {
                    // With an antenna list, only the listed IDs are configured, in the list's
                    // order.
                    for (short antID : TxRxAntennas.getAntennaID()) {
                        UpdateAntennaConfigForAccessEvents(antID, ConfigureInventoryParams(antID), 0, BitMaskArrayToULong(AccessOpsMask));
                    }

                }

                //enable access packets
                EnablePacketTypeForAccess();

                //Update Stop trigger data
                ngeApi.getInventoryOperation().IsAccessOperation = true;
                // IsAccessOperation was set just before this call; both failure paths below clear
                // it, so it stays true only when Start succeeds.
                ret = UpdateRadioStopTrigger(rfidGlobalData.getTriggerInfo().StopTrigger);

                //Start Inventory to perform Access Operations
                if (ret == RFIDResults.RFID_API_SUCCESS) {
                    // Starts with the stored trigger info, which is either the triggerInfo
                    // argument or the one kept from an earlier call.
                    ret = Start(rfidGlobalData.getTriggerInfo());
                    if (!(ret == RFIDResults.RFID_API_SUCCESS)) {
                        ngeApi.getInventoryOperation().IsAccessOperation = false;
                    }
                } else {
                    ngeApi.getInventoryOperation().IsAccessOperation = false;
                }
            } else {
                // Reached when no record was built, even though OpSequence itself was not empty.
                ret = RFIDResults.RFID_ACCESS_SEQUENCE_EMPTY;
            }
        }
        return ret;
    }

    /**
     * Adds op to the shared sequence through rfidGlobalData, or returns RFID_API_PARAM_ERROR when
     * op is null.
     */
    protected RFIDResults RFID_AddOperationToAccessSequence(TagAccess.Sequence.Operation op, int operationIndex) {
        RFIDResults ret = RFIDResults.RFID_API_SUCCESS;
        if (op == null) {
            ret = RFIDResults.RFID_API_PARAM_ERROR;
        } else {
            ret = rfidGlobalData.AddOperationToAccessSequence(op, operationIndex);
        }
        // Copied on every call, including the null case, so these fields show whatever
        // rfidGlobalData last recorded rather than this call's outcome.
        operation_ngeAdapter_addSequence = rfidGlobalData.AddOperationToAccessSequence_operation;
        operationSequence_ngeAdapter_addSequence = rfidGlobalData.AddOperationToAccessSequence_operationIndex;
        return ret;
    }

    /**
     * Removes the operation at index through rfidGlobalData and returns RFID_API_SUCCESS
     * regardless of what that call does.
     */
    protected RFIDResults RFID_DeleteOperationFromAccessSequence(int index) {
        RFIDResults ret = RFIDResults.RFID_API_SUCCESS;
        rfidGlobalData.DeleteOperationFromAccessSequence(index);
        return ret;
    }


}
