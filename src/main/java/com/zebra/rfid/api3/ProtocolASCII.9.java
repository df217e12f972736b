/*
 * Implements the reader protocol on top of the ASCII command SDK. Each public operation takes the
 * API lock, builds an SDK command object, sends it with sendCommand and reads the reply with
 * GetStatus. IO failures become RFID result codes, and the lock is released in finally. An access
 * sequence of up to ten operations is kept in memory between add and delete calls. Private helpers
 * turn a tag ID or an AccessFilter into access-criteria or select-record commands.
 * setAccessPrefilter with set true saves the reader's current select records and query params
 * before narrowing to one tag, and with set false sends them back, so the two calls must run in
 * that order.
 */
package com.zebra.rfid.api3;

import com.zebra.ASCII_SDK.ASCIIProcessor;
import com.zebra.ASCII_SDK.ASCIIUtil;
import com.zebra.ASCII_SDK.COMMAND_TYPE;
import com.zebra.ASCII_SDK.CONFIG_TYPE;
import com.zebra.ASCII_SDK.Command_PurgeTags;
import com.zebra.ASCII_SDK.Command_SetAccessCriteria;
import com.zebra.ASCII_SDK.Command_SetQueryParams;
import com.zebra.ASCII_SDK.Command_SetSelectRecords;
import com.zebra.ASCII_SDK.Command_setuniquereport;
import com.zebra.ASCII_SDK.ENUM_ACTION;
import com.zebra.ASCII_SDK.ENUM_MEMORY_BANK;
import com.zebra.ASCII_SDK.ENUM_SESSION;
import com.zebra.ASCII_SDK.ENUM_STATE;
import com.zebra.ASCII_SDK.ENUM_TARGET;
import com.zebra.ASCII_SDK.Param_Accesscriteria;
import com.zebra.ASCII_SDK.Param_SelectRecord;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.logging.Level;

class ProtocolASCII extends com.zebra.rfid.api3.ProtocolAbstract {
    /**
     * Static, so one value is shared by every instance of this class. It is set true whenever a
     * prefilter select record is sent, and set false only when a restore finds no saved select
     * records.
     */
    private static boolean prefilterCheck = false;
    /**
     * Pending access-sequence operations in the order they were added.
     * AddOperationToAccessSequence caps the list at ten entries, and
     * DeleteOperationFromAccessSequence removes entries by index or clears the whole list.
     */
    private ArrayList<TagAccess.Sequence.Operation> operationList = new ArrayList<>();
    // set before the internal TID read
    private boolean internalAccessOperation = false;

    // select records and query params saved before an access prefilter is applied
    private Command_SetSelectRecords setAccessSelectRecords;
    private Command_SetQueryParams setAccessQueryParams;


    /**
     * Turns unique-tag reporting on or off with one setuniquereport command. An IOException from
     * any send becomes RFID_COMM_SEND_ERROR. If the lock can't be taken, nothing is sent and
     * RFID_API_LOCK_ACQUIRE_FAILURE is returned at once. On every path that took the lock, finally
     * releases it.
     */
    @Override
    public RFIDResults SetUniqueTagReport(int readerId, boolean Enable) {

        ASCIIProcessor.LOGGER.log(Level.INFO, "SetUniqueTagReport");
        RFIDResults Results = RFIDResults.RFID_API_SUCCESS;
        if (lockApi()) {
            // Records success with an empty message before any work, the same first step every
            // locked method here takes.
            logError(RFIDResults.RFID_API_SUCCESS, "");
            try {
                if (true == Enable) {

                    Command_setuniquereport Command = new Command_setuniquereport();
                    Command.setenable(true);
                    sendCommand(Command);
                    Results = GetStatus("setuniquereport", null);
                } else {
                    Command_setuniquereport Command = new Command_setuniquereport();
                    Command.setdisable(true);
                    sendCommand(Command);
                    Results = GetStatus("setuniquereport", null);
                    // PurgeTags follows only a successful disable, so a failed disable leaves the
                    // stored tags in place and returns that failure status.
                    if (Results == RFIDResults.RFID_API_SUCCESS) {
                        Command_PurgeTags Command_purgetag = new Command_PurgeTags();
                        sendCommand(Command_purgetag);
                        Results = GetStatus("PurgeTags", null);
                    }
                }
                ASCIIProcessor.LOGGER.log(Level.INFO, "SetUniqueTagReport result : " + Results);
            } catch (IOException e) {
                ASCIIProcessor.LOGGER.log(Level.WARNING,  "IO Error occurred in sending command", e);
                if(e != null)
                ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());

                Results = RFIDResults.RFID_COMM_SEND_ERROR;
            }  finally
            {
                unLockApi();
            }
        }
        else {
            logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in SetUniqueTagReport");
            return RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
        }
        return Results;
    }



    /**
     * Only appends to the in-memory list; nothing goes to the reader here. With ten entries
     * already held, the eleventh call returns RFID_ACCESS_SEQUENCE_MAX_OP_EXCEEDED and leaves the
     * list unchanged. Any exception thrown inside is reported as RFID_COMM_SEND_ERROR.
     */
    @Override
    protected RFIDResults AddOperationToAccessSequence(int readerID, TagAccess.Sequence.Operation operation) {
        ASCIIProcessor.LOGGER.log(Level.INFO, "AddOperationToAccessSequence");
        RFIDResults Results = RFIDResults.RFID_API_SUCCESS;
        if (lockApi()) {
            logError(RFIDResults.RFID_API_SUCCESS, "");
            try {
                if (operationList.size() < 10) {
                    operationList.add(operation);
                } else {
                    Results = RFIDResults.RFID_ACCESS_SEQUENCE_MAX_OP_EXCEEDED;
                }
                ASCIIProcessor.LOGGER.log(Level.INFO, "AddOperationToAccessSequence result : " + Results);
            }
            catch (Exception e) {
                ASCIIProcessor.LOGGER.log(Level.WARNING,  "IO Error occurred in adding operation to access sequence operationlist", e);
                if(e != null)
                ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
                Results = RFIDResults.RFID_COMM_SEND_ERROR;
            }   finally {
                unLockApi();
            }
        }
        else {
            logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in AddOperationToAccessSequence");
            return RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
        }
        return Results;
    }

    /**
     * An operationNumber of -1 clears the whole list. A non-negative number removes that index and
     * shifts later entries down, so removing 0 from [a, b, c] leaves b at index 0. An index past
     * the end throws, and the catch turns that into RFID_COMM_SEND_ERROR. Any other negative
     * number changes nothing and returns success.
     */
    @Override
    protected RFIDResults DeleteOperationFromAccessSequence(int readerID, int operationNumber){
        ASCIIProcessor.LOGGER.log(Level.INFO, "DeleteOperationFromAccessSequence");
        RFIDResults Results = RFIDResults.RFID_API_SUCCESS;
        if (lockApi()) {
            logError(RFIDResults.RFID_API_SUCCESS, "");
            try {
                if (operationNumber == -1)
                    clearSequenceOpList();
                else
                if (operationNumber >= 0)
                    operationList.remove(operationNumber);
                ASCIIProcessor.LOGGER.log(Level.INFO, "DeleteOperationFromAccessSequence result : " + Results);
            }
            catch (Exception e)
            {
                ASCIIProcessor.LOGGER.log(Level.WARNING,  "IO Error occurred in deleting operation from access sequence operationlist", e);
                if(e != null)
                ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
                Results = RFIDResults.RFID_COMM_SEND_ERROR;
            } finally {
                unLockApi();
            }
        }
        else {
            logError(RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE, "LOCK_ACQUIRE_FAILURE in DeleteOperationFromAccessSequence");
            return RFIDResults.RFID_API_LOCK_ACQUIRE_FAILURE;
        }
        return Results;
    }

    /**
     * Removes entries from the last index down, so each removal takes the tail and no remaining
     * element has to shift. An empty list is left untouched.
     */
    private void clearSequenceOpList() {

        if (!operationList.isEmpty())
        {
            for (int i = (operationList.size() - 1); i >= 0 ; i--)
                operationList.remove(i);
        }
    }

    /**
     * Builds one access-criteria record that matches a single tag by its hex ID. With check false
     * it matches the EPC bank from word 2; with check true it matches the TID bank from word 0.
     * Only slot 0 of the four-slot array is filled, and the other slots stay null. A send failure
     * is only logged, and GetStatus still decides the returned result.
     */
    private RFIDResults sendAccessFilter(String TagPattern, boolean check){
        ASCIIProcessor.LOGGER.log(Level.INFO, "sendAccessFilter");
        Param_Accesscriteria[] acr = new Param_Accesscriteria[4]; // 4 is the total records available

        Param_Accesscriteria ac = new Param_Accesscriteria();

        ac.setfilter1data((byte[]) ASCIIUtil.ParseArrayFromString(TagPattern, "byteArray", "Hex"));
        // The mask has one byte per character of the hex string, and each byte is set to 15 by
        // Character.digit('F', 16). A 24-character pattern therefore gets 24 mask bytes.
        byte[] tempArray = new byte[TagPattern.length()];
        ac.setfilter1domatch(true);
        ac.setfilter1maskbank(ENUM_MEMORY_BANK.EPC);
        Arrays.fill(tempArray, (byte) Character.digit('F',16));
        ac.setfilter1mask(tempArray);
        ac.setfilter1maskstartpos((short)2); // EPC starts from 32 bit position == 2 word offset
        if(check) {
            ac.setfilter1maskbank(ENUM_MEMORY_BANK.TID);
            ac.setfilter1maskstartpos((short) 0);
        }

        // For example, a 24-character ID gives 24 / 4, a match length of 6.
        ac.setfilter1matchlength((short)(tempArray.length / 4) ); // string length is in characters, and mask values is set in ASCii format, but internally in 4 bits per character(nibble), so absolute EPC length needs to be divided by 4

        Command_SetAccessCriteria command = new Command_SetAccessCriteria();
        acr[0] = ac;
        command.AccessFilterRecord = acr;

        try {
            sendCommand(command);

        } catch (IOException e) {
            ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Error occurred in sending SetAccessCriteria command (synchronous op's)", e);
            if(e != null)
            ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
        }

        return GetStatus("SetAccessCriteria", null);
    }

    /**
     * Reads the TID bank of the tag with the given EPC through C1G2AccessRead, using offset 0 and
     * count 0. It returns the bank data that this call leaves in the local TagData.
     * internalAccessOperation is set true before the read and is not reset here.
     */
    private String ReadAccessTID(String EPCID)
    {
        TagData TagData = new TagData() ;
        TagAccess tagAccess = new TagAccess ();
        TagAccess.ReadAccessParams ReadAccessParams = tagAccess.new ReadAccessParams();
        AccessOperationParams AccessOperationParams = new AccessOperationParams();
        AccessOperationParams.m_AccessOperationCode = ACCESS_OPERATION_CODE.ACCESS_OPERATION_READ;
        AccessOperationParams.m_ReadAccessParams = ReadAccessParams;
        ReadAccessParams.setCount(0);
        ReadAccessParams.setOffset(0);
        ReadAccessParams. setMemoryBank (MEMORY_BANK.MEMORY_BANK_TID);
        internalAccessOperation = true;
        C1G2AccessRead(1, EPCID, AccessOperationParams, null, null, null, TagData, null, 0, false, null, true, false);
        return TagData.getMemoryBankData();
    }

    /**
     * Sends two SetSelectRecords commands. The first holds a single slot left null. The second
     * holds a prefilter for the given ID, matched in the EPC bank from bit 32, or in the TID bank
     * from bit 0 when check is true. One status is read after each send, and Results keeps the
     * first failure. Unlike setAccessPrefilter, nothing is saved beforehand and query params are
     * not changed. An IOException is only logged, and the statuses read so far decide the result.
     */
    private RFIDResults setAccessPrefilterRetry(String EPCId, boolean check) {
        ASCIIProcessor.LOGGER.log(Level.INFO, "setAccessPrefilterRetry");
        RFIDResults Results = RFIDResults.RFID_API_SUCCESS;
        RFIDResults TempResults = RFIDResults.RFID_API_SUCCESS;
        try {
            if (Results == RFIDResults.RFID_API_SUCCESS) {

                Command_SetSelectRecords QueryCommand = new Command_SetSelectRecords();
                Param_SelectRecord[] Qsr = new Param_SelectRecord[1]; // 1 is the total prefilters available
                QueryCommand.SelectRecord = Qsr;
                if (Results == RFIDResults.RFID_API_SUCCESS) {

                    Param_SelectRecord Com = new Param_SelectRecord();
                    Com.setMatchPattern((byte[]) ASCIIUtil.ParseArrayFromString(EPCId, "byteArray", "HEX"));
                    // Match length is in bits, four per hex character, so a 24-character EPC gives
                    // 96. Start 32 skips the first two words of the EPC bank, the same place as
                    // word offset 2 in sendAccessFilter.
                    Com.setMatchLength((short) (EPCId.length() * 4));
                    Com.setMaskStartPos((short) 32);
                    Com.setMaskBank(ENUM_MEMORY_BANK.EPC);
                    if (check)
                    {
                        Com.setMaskStartPos((short) 0);
                        Com.setMaskBank(ENUM_MEMORY_BANK.TID);
                    }

                    Com.setTarget(ENUM_TARGET.SESSION_S0);
                    Com.setAction(ENUM_ACTION.INV_B_NOT_INV_A_OR_DSRT_SL_NOT_ASRT_SL);

                    Command_SetSelectRecords Command = new Command_SetSelectRecords();
                    Param_SelectRecord[] PSR = new Param_SelectRecord[1];
                    Command.SelectRecord = PSR; // 1 is the total prefilters available
                    Command.SelectRecord[0] = Com;

                    sendCommand(QueryCommand);
                    // The flag is set as soon as the first command is sent, before any status is
                    // read. It stays true even if the reader then rejects the command.
                    prefilterCheck = true;

                    TempResults = GetStatus("SetSelectRecords", null);
                    if (TempResults != RFIDResults.RFID_API_SUCCESS && Results == RFIDResults.RFID_API_SUCCESS)
                    {
                        Results = TempResults;
                    }

                    sendCommand(Command);

                    TempResults = GetStatus("SetSelectRecords", null);
                    if (TempResults != RFIDResults.RFID_API_SUCCESS && Results == RFIDResults.RFID_API_SUCCESS)
                    {
                        Results = TempResults;
                    }
                }
            }
        } catch (IOException e) {
            if(e != null)
            ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
        }
        ASCIIProcessor.LOGGER.log(Level.INFO, "setAccessPrefilterRetry, results = " + TempResults + ", resultsError = " + Results);
        return Results;
    }

    /**
     * With set true, saves the reader's current select records and query params into the two
     * fields. It then clears the select records, sends a one-tag prefilter and switches the query
     * to session S0, target B. With set false, it resends what was saved. The set-true call must
     * come first on the same instance, because the restore branch reads both fields. Any
     * IOException makes the result RFID_COMM_SEND_ERROR.
     */
    private RFIDResults setAccessPrefilter(String EPCId, boolean set, boolean check) {
        ASCIIProcessor.LOGGER.log(Level.INFO, "setAccessPrefilter");
        RFIDResults Results = RFIDResults.RFID_API_SUCCESS;
        RFIDResults TempResults = RFIDResults.RFID_API_SUCCESS;

        try {
            if (set) {
                // Requests the current settings. Fresh objects are passed to GetStatus for those
                // replies and kept in the fields, and the restore branch later resends them as
                // they stand.
                sendCommand(COMMAND_TYPE.COMMAND_SETSELECTRECORDS, CONFIG_TYPE.CURRENT);
                setAccessSelectRecords = new Command_SetSelectRecords();
                sendCommand(COMMAND_TYPE.COMMAND_SETQUERYPARAMS, CONFIG_TYPE.CURRENT);
                setAccessQueryParams = new Command_SetQueryParams();

                TempResults = GetStatus("SetSelectRecords", setAccessSelectRecords);
                if (TempResults != RFIDResults.RFID_API_SUCCESS && Results == RFIDResults.RFID_API_SUCCESS) {
                    Results = TempResults;
                }
                TempResults = GetStatus("SetQueryParams", setAccessQueryParams);
                if (TempResults != RFIDResults.RFID_API_SUCCESS && Results == RFIDResults.RFID_API_SUCCESS) {
                    Results = TempResults;
                }

                // Only the SetQueryParams status is tested here. A failed SetSelectRecords read is
                // still returned through Results, but the prefilter is sent anyway if the
                // query-params read succeeded.
                if (TempResults == RFIDResults.RFID_API_SUCCESS) {

                    Command_SetSelectRecords command_selectRecord = new Command_SetSelectRecords();
                    Param_SelectRecord[] commandSelect = new Param_SelectRecord[1]; // 1 is the total prefilters available
                    command_selectRecord.SelectRecord = commandSelect;
                    if (TempResults == RFIDResults.RFID_API_SUCCESS) {

                        Param_SelectRecord prefilter = new Param_SelectRecord();
                        prefilter.setMatchPattern((byte[]) ASCIIUtil.ParseArrayFromString(EPCId, "byteArray", "HEX"));
                        prefilter.setMatchLength((short) (EPCId.length() * 4));
                        prefilter.setMaskStartPos((short) 32);
                        prefilter.setMaskBank(ENUM_MEMORY_BANK.EPC);
                        if (check){
                            prefilter.setMaskStartPos((short) 0);
                            prefilter.setMaskBank(ENUM_MEMORY_BANK.TID);
                        }

                        prefilter.setTarget(ENUM_TARGET.SESSION_S0);
                        prefilter.setAction(ENUM_ACTION.INV_B_NOT_INV_A_OR_DSRT_SL_NOT_ASRT_SL);

                        Command_SetSelectRecords selectRecord = new Command_SetSelectRecords();
                        Param_SelectRecord[] selectParams = new Param_SelectRecord[1];
                        selectRecord.SelectRecord = selectParams; // 1 is the total prefilters available
                        selectRecord.SelectRecord[0] = prefilter;

                        // Three commands go out back to back before any status is read: the empty
                        // select record, the prefilter, then the query params. The three GetStatus
                        // calls below read the replies in that same order.
                        sendCommand(command_selectRecord);
                        prefilterCheck = true;

                        sendCommand(selectRecord);


                        Command_SetQueryParams command_queryparam = new Command_SetQueryParams();


                        command_queryparam.setQuerySession(ENUM_SESSION.SESSION_S0);
                        command_queryparam.setQueryTarget(ENUM_STATE.STATE_B);

                        sendCommand(command_queryparam);

                        TempResults = GetStatus("SetSelectRecords", null);
                        if (TempResults != RFIDResults.RFID_API_SUCCESS && Results == RFIDResults.RFID_API_SUCCESS) {
                            Results = TempResults;
                        }

                        TempResults = GetStatus("SetSelectRecords", null);
                        if (TempResults != RFIDResults.RFID_API_SUCCESS && Results == RFIDResults.RFID_API_SUCCESS) {
                            Results = TempResults;
                        }

                        TempResults = GetStatus("SetQueryParams", null);
                        // The last status is kept only when no earlier failure is held in Results.
                        if (TempResults != RFIDResults.RFID_API_SUCCESS && Results == RFIDResults.RFID_API_SUCCESS) {
                            Results = TempResults;
                        }
                    }
                }
            } else {
                // Restore path: first sends a select command with one empty slot. The saved select
                // records are resent only when their SelectRecord array is non-null; otherwise
                // prefilterCheck is cleared. The saved query params are resent either way.
                Command_SetSelectRecords command_selectRecord = new Command_SetSelectRecords();
                Param_SelectRecord[] selectRecord = new Param_SelectRecord[1];
                command_selectRecord.SelectRecord = selectRecord;
                sendCommand(command_selectRecord);

                if (setAccessSelectRecords.SelectRecord != null) {
                    sendCommand(setAccessSelectRecords);
                } else {
                    prefilterCheck = false;
                }

                sendCommand(setAccessQueryParams);


                TempResults = GetStatus("SetSelectRecords", null);
                if (TempResults != RFIDResults.RFID_API_SUCCESS && Results == RFIDResults.RFID_API_SUCCESS) {
                    Results = TempResults;
                }

                // The second status is read only when the saved records were actually sent, so
                // reads match sends one to one.
                if (setAccessSelectRecords.SelectRecord != null) {
                    TempResults = GetStatus("SetSelectRecords", null);
                    if (TempResults != RFIDResults.RFID_API_SUCCESS && Results == RFIDResults.RFID_API_SUCCESS) {
                        Results = TempResults;
                    }
                }

                TempResults = GetStatus("SetQueryParams", null);
                if (TempResults != RFIDResults.RFID_API_SUCCESS && Results == RFIDResults.RFID_API_SUCCESS) {
                    Results = TempResults;
                }
            }
        } catch (IOException e) {
            if(e != null)
            ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
            Results = RFIDResults.RFID_COMM_SEND_ERROR;
        }
        return Results;
    }

    /**
     * Builds one access-criteria record from the filter's tag patterns A and B. Each present
     * pattern has its data and mask converted to nibble arrays and its bank mapped through
     * MemoryMatch. Its bit offset and bit count are divided by 16 into words, so offset 32 and
     * count 96 give start 2 and length 6. Integer division drops any remainder, so 100 bits also
     * give 6. Only slot 0 of the array is filled.
     */
    private RFIDResults sendAccessFilter(AccessFilter obj) {
        ASCIIProcessor.LOGGER.log(Level.INFO, "sendAccessFilter");
        Param_Accesscriteria[] acc = new Param_Accesscriteria[4]; // 4 is the total records available

        Param_Accesscriteria ac = new Param_Accesscriteria();


        if (obj.TagPatternA.getTagPattern() != null) {
            ac.setfilter1data((byte[])ASCIIUtil.ConvertArrayToNibbleArray(obj.TagPatternA.getTagPattern()));
            ac.setfilter1maskbank(MemoryMatch(obj.TagPatternA.getMemoryBank().toString()));
            ac.setfilter1mask((byte[])ASCIIUtil.ConvertArrayToNibbleArray(obj.TagPatternA.getTagMask()));
            ac.setfilter1maskstartpos((short) (obj.TagPatternA.getBitOffset() / 16));
            ac.setfilter1matchlength((short) (obj.TagPatternA.getTagPatternBitCount() / 16));
        }

        if (obj.TagPatternB.getTagPattern() != null)
        {

            ac.setfilter2data((byte[])ASCIIUtil.ConvertArrayToNibbleArray(obj.TagPatternB.getTagPattern()));
            ac.setfilter2maskbank(MemoryMatch(obj.TagPatternB.getMemoryBank().toString()));
            ac.setfilter2mask((byte[])ASCIIUtil.ConvertArrayToNibbleArray(obj.TagPatternB.getTagMask()));
            ac.setfilter2maskstartpos((short) (obj.TagPatternB.getBitOffset() / 16));
            ac.setfilter2matchlength((short) (obj.TagPatternB.getTagPatternBitCount() / 16));

            // The match-pattern value picks the do-match and no-match flags. 0 matches both A and
            // B. 1 requires not A and B. 2 requires neither. 3 requires A and not B. 4 sets only
            // filter 1 to match and leaves filter 2's flags unset. Any other value sets no flags.
            if (obj.getAccessFilterMatchPattern().equals(0))
            {
                ac.setfilter1domatch(true);
                ac.setfilter1nomatch(false);
                ac.setfilter2domatch(true);
                ac.setfilter2nomatch(false);
            }
            else if (obj.getAccessFilterMatchPattern().equals(1))
            {
                ac.setfilter1domatch(false);
                ac.setfilter1nomatch(true);
                ac.setfilter2domatch(true);
                ac.setfilter2nomatch(false);
            }
            else if (obj.getAccessFilterMatchPattern().equals(2))
            {
                ac.setfilter1domatch(false);
                ac.setfilter1nomatch(true);
                ac.setfilter2domatch(false);
                ac.setfilter2nomatch(true);
            }
            else if (obj.getAccessFilterMatchPattern().equals(3))
            {
                ac.setfilter1domatch(true);
                ac.setfilter1nomatch(false);
                ac.setfilter2domatch(false);
                ac.setfilter2nomatch(true);
            }
            else if (obj.getAccessFilterMatchPattern().equals(4))
            {
                ac.setfilter1domatch(true);
                ac.setfilter1nomatch(false);
            }
        }
        else
        {
            // Without a B pattern, A alone gets the do-match flag. If A is also null, the record
            // carries no data and no flags.
            if (obj.TagPatternA.getTagPattern() != null)
            {
                ac.setfilter1domatch(true);
            }
        }

        Command_SetAccessCriteria command = new Command_SetAccessCriteria();
        acc[0] = ac;
        command.AccessFilterRecord = acc;
        try {
            sendCommand(command);
        } catch (IOException e) {
            ASCIIProcessor.LOGGER.log(Level.WARNING, "IO Error occurred in sending SetAccessCriteria command (async op's)", e);
            if(e != null)
ASCIIProcessor.LOGGER.log(Level.INFO, e.getMessage());
        }
        // A send failure is only logged, so the reply status alone decides the result.
        return GetStatus("SetAccessCriteria", null);
    }
    /**
     * Maps the name of an API memory-bank constant to the SDK bank with the same role. Any other
     * name returns null, and sendAccessFilter passes that null unchanged to the mask-bank setter.
     */
    private ENUM_MEMORY_BANK MemoryMatch(String memory)
    {
        ENUM_MEMORY_BANK memory1 = null;
        switch (memory)
        {
            case "MEMORY_BANK_RESERVED":
                memory1 = ENUM_MEMORY_BANK.RESV;
                break;

            case "MEMORY_BANK_EPC":
                memory1 = ENUM_MEMORY_BANK.EPC;
                break;

            case "MEMORY_BANK_TID":
                memory1 = ENUM_MEMORY_BANK.TID;
                break;

            case "MEMORY_BANK_USER":
                memory1 = ENUM_MEMORY_BANK.USER;
                break;
        }
        ASCIIProcessor.LOGGER.log(Level.INFO, "MemoryMatch result : " + memory1);
        return memory1;
    }

}
