/*
 * Runs blocking and non-blocking access operations (block erase, lock, and the kill/lock payload
 * setup) against a reader through ngeApi, returning RFIDResults codes rather than throwing. Each
 * public entry point follows the same order. It refuses to start while an inventory is running,
 * validates input, and builds access criteria. It configures an optional access-password operation
 * and then the main operation in the next slot. It then sets select filters and per-antenna
 * parameters with a bitmask of enabled slots, enables packet types, installs a fixed stop trigger,
 * raises the access flags on the inventory operation and calls Start. The wait variants then read
 * the captured tag result. Shared state is the inventory-operation object (IsAccessOperation,
 * AccessOperationType, ExpectedAccessPackets) and rfidGlobalData.currentAccessOpInfo.
 */
package com.zebra.rfid.api3;

import com.zebra.rfid.api3.accessOp.AccessOperations;
import com.zebra.rfid.api3.eventHandling.EventListener;
import java.util.BitSet;
import java.util.logging.Level;

public class NGEAdapter implements EventListener {
    /**
     * Erases a block on the single tag whose hex ID is tagID and waits for its outcome. While
     * IsInventoryOperation is set it returns RFID_INVENTORY_IN_PROGRESS without touching the
     * reader. tagID must be non-null, non-empty and of even length, so "3000" passes and "300" is
     * rejected. Every exception, including the validation ones thrown below, is caught at the end
     * and returned as RFID_API_PARAM_ERROR, so callers only ever see a result code.
     */
    public RFIDResults BlockEraseWait(String tagID, TagAccess.BlockEraseAccessParams blockEraseAccessParams, AntennaInfo antennaInfo, TriggerInfo triggerInfo) {
        RFIDResults res = RFIDResults.RFID_API_SUCCESS;
        if (ngeApi.getInventoryOperation().IsInventoryOperation) {
            return RFIDResults.RFID_INVENTORY_IN_PROGRESS;
        } else {
            try {
                // These throws exist only to jump to the catch block; res is set first, but the
                // catch overwrites it with RFID_API_PARAM_ERROR anyway.
                if (tagID == null) {
                    res = RFIDResults.RFID_API_PARAM_ERROR;
                    throw new InvalidUsageException("LockWait - tagID", "ERROR_PARAMETER_NULL");
                } else if (tagID.length() == 0) {
                    res = RFIDResults.RFID_API_PARAM_ERROR;
                    throw new InvalidUsageException("LockWait - tagID is empty", "ERROR_PARAMETER_EMPTY");
                } else if ((tagID.length() % 2) != 0) {
                    res = RFIDResults.RFID_API_PARAM_ERROR;
                    throw new InvalidUsageException("LockWait - tagID is Invalid", "ERROR_PARAMETER_LENGTH_INVALID");
                } else if (blockEraseAccessParams == null) {
                    res = RFIDResults.RFID_API_PARAM_ERROR;
                    throw new InvalidUsageException("LockWait - lockAccessParams", "ERROR_PARAMETER_NULL");
                }

                TagAccess tagAccess = new TagAccess();
                rfidGlobalData.currentAccessOpInfo.m_BlockEraseAccessParams = tagAccess.new BlockEraseAccessParams();
                // The stored value is the caller's own params object, so later changes the caller
                // makes to it are visible through currentAccessOpInfo.
                rfidGlobalData.currentAccessOpInfo.m_BlockEraseAccessParams = blockEraseAccessParams;
                // opsBits marks the enabled operation slots handed to each antenna: bit 0 for the
                // password operation when one is sent, and the next bit for the erase, so idx ends
                // at 1 without a password and 2 with one.
                BitSet opsBits = new BitSet(64);
                int idx = 0;
                int accessCriteriaIdx = 0;
                // The access-criteria index built from the tag ID is passed into the erase entry
                // so the operation is limited to that tag.
                accessCriteriaIdx = ConfigureAccessCriteria(tagID);

                // A zero password means none is sent. Otherwise the password operation is
                // configured first, and if it fails the method returns before any erase, antenna
                // or trigger setting is changed.
                if (blockEraseAccessParams.getAccessPassword() != 0) {
                    // Send Access password to reader
                    res = ConfigureAccessPasswordParams(blockEraseAccessParams.getAccessPassword());
                    if (res != RFIDResults.RFID_API_SUCCESS) {
                        return res;
                    }

                    opsBits.set(idx++, true);
                }

                // idx != 0 tells the helper that the password occupies the first slot, so the
                // erase goes into slot 2; the stop count of 1 is passed through unchanged.
                res = ConfigureBlockEraseAccessParams(blockEraseAccessParams, idx != 0, accessCriteriaIdx, (short) 1);
                if (res != RFIDResults.RFID_API_SUCCESS) {
                    return res;
                }

                opsBits.set(idx++, true);

                // Set Select Criteria
                int selectCriteriaIdx = 0;
                // Select filters are built from the same tag ID; their index is applied on every
                // antenna below.
                selectCriteriaIdx = ConfigureSelectFilters(tagID);

                short inventoryParamIdx = 0;

                // Without an antenna list every antenna from 1 to NumAntennaSupported is
                // configured. res is overwritten by each later step, so these per-antenna results
                // do not decide the value returned.
                if (antennaInfo != null) {
                    for (short antId : antennaInfo.getAntennaID()) {
                        inventoryParamIdx = ConfigureInventoryParams(antId);
                        res = UpdateAntennaConfigForAccessEvents(antId, inventoryParamIdx, selectCriteriaIdx, BitMaskArrayToULong(opsBits));
                    }
                } else {
                    for (short antId = 1; antId <= rfidGlobalData.readerCapabilities.getNumAntennaSupported(); antId++) {
                        inventoryParamIdx = ConfigureInventoryParams(antId);
                        res = UpdateAntennaConfigForAccessEvents(antId, inventoryParamIdx, selectCriteriaIdx, BitMaskArrayToULong(opsBits));
                    }
                }
                // Enable Packet Types
                res = EnablePacketTypeForAccess();
                // The caller's triggerInfo is never consulted; a fixed stop trigger ends the run
                // after one tag observation or a 500 ms timeout.
                TriggerInfo triggerInfo2 = new TriggerInfo();
                triggerInfo2.StopTrigger = new StopTrigger();
                triggerInfo2.StopTrigger.setTriggerType(STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_TAG_OBSERVATION_WITH_TIMEOUT);
                triggerInfo2.StopTrigger.TagObservation.setN((short) (1));
                triggerInfo2.StopTrigger.TagObservation.setTimeout(500);


                if (triggerInfo2 != null) {
                    if (triggerInfo2.StopTrigger != null) {
                        res = UpdateRadioStopTrigger(triggerInfo2.StopTrigger);
                    }
                }
                // AccessOperationType 7 matches the AccessOpType written into the erase entry, and
                // the memory bank is recorded so the access result can be associated with it.
                ngeApi.getInventoryOperation().IsAccessOperation = true;
                ngeApi.getInventoryOperation().AccessOperationType = 7;
                ngeApi.getInventoryOperation().SelectedMemoryBankAccessOperation = blockEraseAccessParams.getMemoryBank().getValue();
                res = Start(triggerInfo2);

                // Only when Start succeeds is the result read; a tag ID that differs (compared
                // case-sensitively here) or a non-success status is turned into an error code by
                // GetRFIDErrorFromAcessResult.
                if (res == RFIDResults.RFID_API_SUCCESS) {
                    TagData accessTagData = new TagData();
                    res = GetAccessTagData(tagID, accessTagData);

                    if (res == RFIDResults.RFID_API_SUCCESS) {
                        if (accessTagData != null) {
                            if (!tagID.equals(accessTagData.getTagID())
                                    || (accessTagData.m_eOpStatus != ACCESS_OPERATION_STATUS.ACCESS_SUCCESS)) {
                                res = GetRFIDErrorFromAcessResult(accessTagData.m_eOpStatus);
                            }
                        } else {
                            res = GetRFIDErrorFromAcessResult(accessTagData.m_eOpStatus);
                        }
                    }
                } else {
                    // Clearing the flag after a failed Start keeps the adapter from treating later
                    // activity as this access operation.
                    ngeApi.getInventoryOperation().IsAccessOperation = false;
                }
            } catch (Exception e) {
                res = RFIDResults.RFID_API_PARAM_ERROR;
            }
            return res;

        }
    }


    /**
     * Builds the block-erase entry (type 7) and writes it with NGE_setParam under id 768 + i,
     * where i is 1 or 2 depending on whether a password entry precedes it. This method only adds
     * to ExpectedAccessPackets and never resets it: one for the password and more according to the
     * erase length. Any exception from the write becomes RFID_API_PARAM_ERROR.
     */
    private RFIDResults ConfigureBlockEraseAccessParams(TagAccess.BlockEraseAccessParams blockEraseAccessParams, boolean idx, int Params__accessCriteriaIdx, short AccessStopCount) {
        RFIDResults res = RFIDResults.RFID_API_SUCCESS;
        AccessOperations accessOP = new AccessOperations();
        int i = 1;
        if (idx) {
            i = 2;
            ngeApi.getInventoryOperation().ExpectedAccessPackets++;
        }
        accessOP.Enabled = 1;
        accessOP.AccessOpType = 7;
        accessOP.blockEraseStruct.membank = (byte) blockEraseAccessParams.getMemoryBank().getValue();
        // The byte count is halved into words, and the expected packet count grows by one per
        // started group of four words. Examples: 6 bytes gives 3 words and adds 1; 20 bytes gives
        // 10 words, 10 % 4 = 2, and adds 10/4 + 1 = 3; 16 bytes gives 8 words and adds 2; 0 bytes
        // gives 0 words and adds nothing.
        accessOP.blockEraseStruct.wordCount = (byte) (blockEraseAccessParams.getByteCount() / 2);
        if ((accessOP.blockEraseStruct.wordCount >= 1) && (accessOP.blockEraseStruct.wordCount < 4)) {
            ngeApi.getInventoryOperation().ExpectedAccessPackets++;
        } else if ((accessOP.blockEraseStruct.wordCount % 4) != 0) {
            ngeApi.getInventoryOperation().ExpectedAccessPackets += (byte) ((accessOP.blockEraseStruct.wordCount / 4) + 1);
        } else {
            ngeApi.getInventoryOperation().ExpectedAccessPackets += (byte) (accessOP.blockEraseStruct.wordCount / 4);
        }


        accessOP.blockEraseStruct.wordPointer = (short) blockEraseAccessParams.getOffset();
        accessOP.AccessCriteriaIdx = (byte) (Params__accessCriteriaIdx);
        accessOP.AccessStopCount = (AccessStopCount);
        try {
            ngeApi.NGE_setParam((short) (i + 768), accessOP);
        } catch (OperationFailureException ofe) {
            res = RFIDResults.RFID_API_PARAM_ERROR;
        } catch (Exception e) {
            res = RFIDResults.RFID_API_PARAM_ERROR;
        }
        return res;
    }


    /**
     * Configures a kill entry (type 3) and returns the slot bitmask rather than an RFIDResults
     * code; res is never used. It resets ExpectedAccessPackets to 0, then counts one for the
     * password and one for the kill once the write succeeds.
     */
    private long ConfigureKillAccessParams(TagAccess.KillAccessParams killAccessParams, boolean isPassword, int accessCriteriaIdx, short accessStopCount) {
        RFIDResults res = RFIDResults.RFID_API_SUCCESS;
        short i = 1;
        BitSet opsBits = new BitSet(64);
        ngeApi.getInventoryOperation().ExpectedAccessPackets = 0;

        if (isPassword) {
            opsBits.set(0, true);
            i = 2;
            ngeApi.getInventoryOperation().ExpectedAccessPackets++;
        }
        AccessOperations accessOP = new AccessOperations();
        accessOP.Enabled = 1;
        accessOP.AccessOpType = 3;
        accessOP.killStruct.password = (killAccessParams.getKillPassword());
        accessOP.killStruct.recom = 0;
        accessOP.AccessCriteriaIdx = (byte) (accessCriteriaIdx);
        accessOP.AccessStopCount = (accessStopCount);
        // The kill slot bit (i - 1) and its packet count are set only after NGE_setParam returns.
        // InvalidUsageException and OperationFailureException are swallowed without a log, and
        // other exceptions are logged at WARNING. In every failure case the returned mask holds at
        // most the password bit.
        try {
            ngeApi.NGE_setParam((short) (i + 768), accessOP);
            ngeApi.getInventoryOperation().ExpectedAccessPackets++;
            opsBits.set(i - 1, true);
        } catch (InvalidUsageException ie) {
        } catch (OperationFailureException ofe) {
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Failed to set ConfigureKillAccessParams. " + e.toString());
        }
        return BitMaskArrayToULong(opsBits);
    }


    /**
     * Configures a lock entry (type 4) under id 768 + i, with i = 2 when a password entry comes
     * first. ExpectedAccessPackets is reset to 0, incremented for the password, and incremented
     * again only after a successful write. Any exception while building the payload or writing it
     * becomes RFID_API_PARAM_ERROR.
     */
    private RFIDResults ConfigureLockAccessParams(TagAccess.LockAccessParams lockAccessParams, boolean isPassword, int accessCriteriaIdx, short accessStopCount) {

        RFIDResults res = RFIDResults.RFID_API_SUCCESS;
        int mask = 0x0;
        int i = 1;
        ngeApi.getInventoryOperation().ExpectedAccessPackets = 0;
        if (isPassword) {
            i = 2;
            ngeApi.getInventoryOperation().ExpectedAccessPackets++;
        }
        AccessOperations accessOP = new AccessOperations();
        accessOP.Enabled = 1;
        accessOP.AccessOpType = 4;
        accessOP.AccessCriteriaIdx = (byte) accessCriteriaIdx;
        accessOP.AccessStopCount = (accessStopCount);
        // The access password is written into the killStruct password field of the same
        // AccessOperations object, not into lockStruct.
        accessOP.killStruct.password = (int) (lockAccessParams.getAccessPassword());

        try {

            // Exactly five memory-bank privileges are folded into one payload starting from 0. A
            // privilege array shorter than five, or a null element, throws inside this try and is
            // reported as RFID_API_PARAM_ERROR.
            for (int k = 0; k < 5; k++) {
                mask = GetMaskAction(mask, k, lockAccessParams.getLockPrivilege()[k]);
            }
            accessOP.lockStruct.maskAction = mask;

            ngeApi.NGE_setParam((short) (i + 768), accessOP);
            ngeApi.getInventoryOperation().ExpectedAccessPackets++;
        } catch (InvalidUsageException ie) {
            res = RFIDResults.RFID_API_PARAM_ERROR;
        } catch (OperationFailureException ofe) {
            res = RFIDResults.RFID_API_PARAM_ERROR;
        } catch (Exception e) {
            res = RFIDResults.RFID_API_PARAM_ERROR;
        }
        return res;

    }

    // Each memory bank j has two mask bits and two action bits in the lock payload
    private int GetMaskAction(int mask, int j, LOCK_PRIVILEGE lockPrivilege) {
        // For bank j (0 to 4), the two mask bits sit at 18 - 2j and 19 - 2j and the two action
        // bits at 8 - 2j and 9 - 2j. Bank 0 therefore uses bits 18–19 and 8–9, and bank 4 uses
        // bits 10–11 and 0–1. Privilege values map to mask/action pairs as 1 → 10/10, 2 → 11/11, 3
        // → 11/01 and 4 → 10/00. Any other value, or j outside 0..4, returns mask unchanged.
        switch (j) {
            case 0: {
                switch (lockPrivilege.getValue()) {
                    case 1: {
                        // Worked case for bank 1 with privilege 2: 0x3 << 16 = 0x30000 and 0x3 <<
                        // 6 = 0xC0, giving 0x300C0. Bits are only ORed in, which works because the
                        // caller starts from 0 and no two banks share a bit.
                        mask |= ((0x2) << 18);
                        mask |= ((0x2) << 8);
                    }
                    break;
                    case 2: {
                        mask |= ((0x3) << 18);
                        mask |= ((0x3) << 8);
                    }
                    break;
                    case 3: {
                        mask |= ((0x3) << 18);
                        mask |= ((0x1) << 8);
                    }
                    break;
                    // Shifting 0x0 adds nothing, so for value 4 only the mask bits are set and the
                    // action bits stay at their starting 0.
                    case 4: {
                        mask |= ((0x2) << 18);
                        mask |= ((0x0) << 8);
                    }
                    break;
                }
            } break;
            case 1: {
                switch (lockPrivilege.getValue()) {
                    case 1: {
                        mask |= ((0x2) << 16);
                        mask |= ((0x2) << 6);
                    }
                    break;
                    case 2: {
                        mask |= ((0x3) << 16);
                        mask |= ((0x3) << 6);
                    }
                    break;
                    case 3: {
                        mask |= ((0x3) << 16);
                        mask |= ((0x1) << 6);
                    }
                    break;
                    case 4: {
                        mask |= ((0x2) << 16);
                        mask |= ((0x0) << 6);
                    }
                    break;
                }
            } break;
            case 2: {
                switch (lockPrivilege.getValue()) {
                    case 1: {
                        mask |= ((0x2) << 14);
                        mask |= ((0x2) << 4);
                    }
                    break;
                    case 2: {
                        mask |= ((0x3) << 14);
                        mask |= ((0x3) << 4);
                    }
                    break;
                    case 3: {
                        mask |= ((0x3) << 14);
                        mask |= ((0x1) << 4);
                    }
                    break;
                    case 4: {
                        mask |= ((0x2) << 14);
                        mask |= ((0x0) << 4);
                    }
                    break;
                }
            } break;
            case 3: {
                switch (lockPrivilege.getValue()) {
                    case 1: {
                        mask |= ((0x2) << 12);
                        mask |= ((0x2) << 2);
                    }
                    break;
                    case 2: {
                        mask |= ((0x3) << 12);
                        mask |= ((0x3) << 2);
                    }
                    break;
                    case 3: {
                        mask |= ((0x3) << 12);
                        mask |= ((0x1) << 2);
                    }
                    break;
                    case 4: {
                        mask |= ((0x2) << 12);
                        mask |= ((0x0) << 2);
                    }
                    break;
                }
            } break;
            case 4: {
                switch (lockPrivilege.getValue()) {
                    case 1: {
                        mask |= ((0x2) << 10);
                        mask |= ((0x2) << 0);
                    }
                    break;
                    case 2: {
                        mask |= ((0x3) << 10);
                        mask |= ((0x3) << 0);
                    }
                    break;
                    case 3: {
                        mask |= ((0x3) << 10);
                        mask |= ((0x1) << 0);
                    }
                    break;
                    case 4: {
                        mask |= ((0x2) << 10);
                        mask |= ((0x0) << 0);
                    }
                    break;
                }
            } break;
            default:
                break;
        }
        return mask;
    }

    /**
     * Locks memory banks on the single tag with the given hex ID and waits for the result. It uses
     * the same validation, in-progress check and exception-to-PARAM_ERROR handling as
     * BlockEraseWait. It differs in calling ngeApi.DisableOlios before antenna setup, in reading
     * the result through GetAccessInfoTagData, and in comparing tag IDs without regard to case.
     */
    public RFIDResults LockWait(String tagID, TagAccess.LockAccessParams lockAccessParams, AntennaInfo antennaInfo, TriggerInfo triggerInfo) {
        RFIDResults res = RFIDResults.RFID_API_SUCCESS;
        if (ngeApi.getInventoryOperation().IsInventoryOperation) {
            return RFIDResults.RFID_INVENTORY_IN_PROGRESS;
        } else {
            try {
                if (tagID == null) {
                    res = RFIDResults.RFID_API_PARAM_ERROR;
                    throw new InvalidUsageException("LockWait - tagID", "ERROR_PARAMETER_NULL");
                } else if (tagID.length() == 0) {
                    res = RFIDResults.RFID_API_PARAM_ERROR;
                    throw new InvalidUsageException("LockWait - tagID", "ERROR_PARAMETER_EMPTY");
                } else if ((tagID.length() % 2) != 0) {
                    res = RFIDResults.RFID_API_PARAM_ERROR;
                    throw new InvalidUsageException("LockWait - tagID", "ERROR_PARAMETER_LENGTH_INVALID");
                } else if (lockAccessParams == null) {
                    res = RFIDResults.RFID_API_PARAM_ERROR;
                    throw new InvalidUsageException("LockWait - lockAccessParams", "ERROR_PARAMETER_NULL");
                }

                TagAccess tagAccess = new TagAccess();
                // Only the caller's lock params are recorded here; the tagAccess instance created
                // above is not used afterwards.
                rfidGlobalData.currentAccessOpInfo.m_LockAccessParams = lockAccessParams;
                BitSet opsBits = new BitSet(64);

                int idx = 0;
                int accessCriteriaIdx = 0;
                accessCriteriaIdx = ConfigureAccessCriteria(tagID);


                if (lockAccessParams.getAccessPassword() != 0) {
                    res = ConfigureAccessPasswordParams(lockAccessParams.getAccessPassword());
                    if (res != RFIDResults.RFID_API_SUCCESS) {
                        // The reason for a failed password setup is logged at INFO before
                        // returning, and no lock entry or antenna setting is touched.
                        LOGGER.log(Level.INFO, "LockWait: Faild to ConfigureAccessPasswordParams :" + res.toString());

                        return res;
                    }
                    opsBits.set(idx++, true);
                }

                // Configure Lock parameter
                res = ConfigureLockAccessParams(lockAccessParams, idx != 0, accessCriteriaIdx, (short) 1);
                if (res != RFIDResults.RFID_API_SUCCESS) {
                    return res;
                }
                opsBits.set(idx++, true);

                // Set Select Criteria
                int selectCriteriaIdx = 0;
                selectCriteriaIdx = ConfigureSelectFilters(tagID);
                short inventoryParamIdx = 0;
                ngeApi.DisableOlios();

                // As in BlockEraseWait, each antenna gets its own inventory parameter index, but
                // all of them share the select filter index and the slot mask computed above.
                if (antennaInfo != null) {
                    for (short antId : antennaInfo.getAntennaID()) {
                        inventoryParamIdx = ConfigureInventoryParams(antId);
                        res = UpdateAntennaConfigForAccessEvents(antId, inventoryParamIdx, selectCriteriaIdx, BitMaskArrayToULong(opsBits));
                    }
                } else {
                    for (short antId = 1; antId <= rfidGlobalData.readerCapabilities.getNumAntennaSupported(); antId++) {
                        inventoryParamIdx = ConfigureInventoryParams( antId);
                        res = UpdateAntennaConfigForAccessEvents(antId, inventoryParamIdx, selectCriteriaIdx, BitMaskArrayToULong(opsBits));
                    }
                }
                // Enable Packet Types
                res = EnablePacketTypeForAccess();

                // The stop trigger is fixed at one tag observation or 500 ms, whatever triggerInfo
                // the caller passed.
                TriggerInfo triggerInfo2 = new TriggerInfo();
                triggerInfo2.StopTrigger = new StopTrigger();
                triggerInfo2.StopTrigger.setTriggerType(STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_TAG_OBSERVATION_WITH_TIMEOUT);
                triggerInfo2.StopTrigger.TagObservation.setN((short) (1));
                triggerInfo2.StopTrigger.TagObservation.setTimeout(500);

                if (triggerInfo2 != null) {
                    if (triggerInfo2.StopTrigger != null) {
                        res = UpdateRadioStopTrigger(triggerInfo2.StopTrigger);
                    }
                }
                // GetAccessInfoTagData returns data only while IsAccessOperation is true, so this
                // flag must be raised before Start and before the result is read.
                ngeApi.getInventoryOperation().setIsAccessOperation(true);
                ngeApi.getInventoryOperation().setAccessOperationType(4);

                // call NGE-Start

                res = Start(triggerInfo2);

                if (res == RFIDResults.RFID_API_SUCCESS) {
                    TagData accessTagData = new TagData();

                    res = GetAccessInfoTagData(tagID, accessTagData);

                    if (res == RFIDResults.RFID_API_SUCCESS) {
                        if (accessTagData != null) {
                            // Both IDs are lower-cased, so a request for "ABCD" accepts a reported
                            // "abcd"; a mismatch or a non-success status is mapped to an error
                            // code.
                            if (!tagID.toLowerCase().equals(accessTagData.getTagID().toLowerCase())
                                    || (accessTagData.getOpStatus() != ACCESS_OPERATION_STATUS.ACCESS_SUCCESS)) {
                                res = GetRFIDErrorFromAcessResult(accessTagData.getOpStatus());
                            } else {
                                res = RFIDResults.RFID_API_SUCCESS;
                            }
                        } else {
                            res = GetRFIDErrorFromAcessResult(accessTagData.getOpStatus());
                        }
                    }
                } else {
                    // A failed Start clears the access flag so later reads report
                    // RFID_ACCESS_TAG_NOT_FOUND rather than stale data.
                    ngeApi.getInventoryOperation().IsAccessOperation = false;
                }
            } catch (Exception e) {
                res = RFIDResults.RFID_API_PARAM_ERROR;
            }
            return res;
        }
    }

    /**
     * Starts a lock without waiting for a result. Tags are chosen by an AccessFilter instead of a
     * tag ID, the entry's stop count is 0, and no select filter is applied (index 0). Each antenna
     * uses ConfigureAccessEventInventoryParams. Once Start succeeds the method returns with
     * IsAccessOperation still true; the outcome is left to the event side.
     */
    public RFIDResults Lock(TagAccess.LockAccessParams lockAccessParams, AccessFilter selectAccessCriteria, AntennaInfo antennaInfo, TriggerInfo triggerInfo) {
        RFIDResults res = RFIDResults.RFID_API_SUCCESS;
        if (ngeApi.getInventoryOperation().IsInventoryOperation) {
            return RFIDResults.RFID_INVENTORY_IN_PROGRESS;
        } else {
            try {
                if (lockAccessParams == null) {
                    res = RFIDResults.RFID_API_PARAM_ERROR;
                    throw new InvalidUsageException("LockWait - lockAccessParams", "ERROR_PARAMETER_NULL");
                }
                TagAccess tagAccess = new TagAccess();
                rfidGlobalData.currentAccessOpInfo.m_LockAccessParams = tagAccess.new LockAccessParams();
                rfidGlobalData.currentAccessOpInfo.m_LockAccessParams = lockAccessParams;
                int idx = 0;
                int accessCriteriaIdx = 0;
                BitSet opsBits = new BitSet(64);
                accessCriteriaIdx = ConfigureAccessCriteria(selectAccessCriteria);

                if (lockAccessParams.getAccessPassword() != 0) {
                    // Send Access password to reader
                    res = ConfigureAccessPasswordParams(lockAccessParams.getAccessPassword());
                    if (res != RFIDResults.RFID_API_SUCCESS) {
                        return res;
                    }
                    opsBits.set(idx++, true);
                }
                // Configure Lock parameter
                res = ConfigureLockAccessParams(lockAccessParams, idx != 0, accessCriteriaIdx, (short) 0);
                if (res != RFIDResults.RFID_API_SUCCESS) {
                    return res;
                }
                opsBits.set(idx++, true);
                ngeApi.DisableOlios();

                if (antennaInfo != null) {
                    for (short antId : antennaInfo.getAntennaID()) {
                        // In this branch the per-antenna result is not kept, while the all-antenna
                        // branch stores it in res; either way EnablePacketTypeForAccess then
                        // overwrites res.
                        UpdateAntennaConfigForAccessEvents(antId, ConfigureAccessEventInventoryParams(antId), 0, BitMaskArrayToULong(opsBits));
                    }
                } else {
                    for (short antId = 1; antId <= rfidGlobalData.readerCapabilities.getNumAntennaSupported(); antId++) {
                        res = UpdateAntennaConfigForAccessEvents(antId, ConfigureAccessEventInventoryParams(antId), 0, BitMaskArrayToULong(opsBits));
                    }
                }
                // Enable Packet Types
                res = EnablePacketTypeForAccess();
                // Here the trigger type is N attempts with timeout, set up through the
                // TagObservation fields with N = 1 and a 5000 ms timeout.
                TriggerInfo triggerInfo2 = new TriggerInfo();
                triggerInfo2.StopTrigger = new StopTrigger();
                triggerInfo2.StopTrigger.setTriggerType(STOP_TRIGGER_TYPE.STOP_TRIGGER_TYPE_N_ATTEMPTS_WITH_TIMEOUT);
                triggerInfo2.StopTrigger.TagObservation.setN((short) (1));
                triggerInfo2.StopTrigger.TagObservation.setTimeout(5000);
                if (triggerInfo2 != null) {
                    if (triggerInfo2.StopTrigger != null) {
                        res = UpdateRadioStopTrigger(triggerInfo2.StopTrigger);
                    }
                }
                // The flag is raised both through the setter and by direct field assignment before
                // Start.
                ngeApi.getInventoryOperation().setIsAccessOperation(true);
                ngeApi.getInventoryOperation().setAccessOperationType(4);
                ngeApi.getInventoryOperation().IsAccessOperation = true;
                res = Start(triggerInfo2);

                if (res != RFIDResults.RFID_API_SUCCESS) {
                    ngeApi.getInventoryOperation().IsAccessOperation = false;
                }
            } catch (Exception e) {
                res = RFIDResults.RFID_API_PARAM_ERROR;
            }

            return res;
        }
    }


    /**
     * Fills the caller's TagData in place from the access tag captured by the inventory operation,
     * which is why the wait methods pass in a fresh object. It returns RFID_ACCESS_TAG_NOT_FOUND
     * when no access operation is flagged or nothing has been captured, and leaves accessInfoTag
     * untouched in that case.
     */
    private RFIDResults GetAccessInfoTagData(String tagID, TagData accessInfoTag) {
        new TagData();
        if (ngeApi.getInventoryOperation().IsAccessOperation) {
            TagData AcccessInfoTag = ngeApi.getInventoryOperation().getAcccessInfoTag();
            if (AcccessInfoTag != null) {
                accessInfoTag.m_sTagID = AcccessInfoTag.getTagID();
                accessInfoTag.m_AntennaID = AcccessInfoTag.getAntennaID();
                accessInfoTag.m_CRC = AcccessInfoTag.getCRC();
                accessInfoTag.m_ChannelIndex = AcccessInfoTag.getChannelIndex();
                accessInfoTag.m_eOpCode = AcccessInfoTag.m_eOpCode;
                accessInfoTag.setAccessOperationStatus(AcccessInfoTag.getAccessOperationStatus());
                accessInfoTag.m_eOpStatus = AcccessInfoTag.m_eOpStatus;
                // Memory bank data is assigned, not copied element by element, so both objects
                // hold the same reference that getMemoryBankData returned.
                accessInfoTag.m_MemoryBankData = AcccessInfoTag.getMemoryBankData();
                return RFIDResults.RFID_API_SUCCESS;
            }
        }
        return RFIDResults.RFID_ACCESS_TAG_NOT_FOUND;
    }


    /**
     * Shared logger named after the class's simple name; used for the kill warning and the
     * LockWait password failure.
     */
    public static final IRFIDLogger LOGGER = IRFIDLogger.getLogger(NGEAdapter.class.getSimpleName());
    /**
     * Reader interface that every configuration write, DisableOlios, Start and the shared
     * inventory-operation state go through.
     */
    private NGEApi ngeApi;

    /**
     * Global reader data: currentAccessOpInfo holds the params of the running access operation,
     * and readerCapabilities gives the antenna count used when no antenna list is passed.
     */
    public RfidGlobalData rfidGlobalData;

 }
