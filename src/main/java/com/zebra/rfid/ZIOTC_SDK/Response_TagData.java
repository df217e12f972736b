package com.zebra.rfid.ZIOTC_SDK;

import com.zebra.rfid.api3.ACCESS_OPERATION_STATUS;
import com.zebra.rfid.api3.AccessReqInfo;
import com.zebra.rfid.api3.ProtocolZIOTC;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One tag report, optionally with the results of the access operations queued for it.
 */
public class Response_TagData extends ResponseMsg{


    public String response;
    public  String EPCId,TagSeenCount,RSSI,PC,CRC,Phase,Channel,Firstseentime,Lastseentime,result,USER,TID, BrandIdStatus, g2v2Accessoperation;
    public int antennaId;

    /**
     * Represents the access operation for a tag.
     */
    public AcessOperation[] tagAcessOprations;

    /**
     * A private variable to store the AccessReqInfo object.
     */
    private static AccessReqInfo _accessReqInfo;

    @Override
    /**
     * Retrieves the response type of this object.
     *
     * @return RESPONSE_TYPE.TAGDATA
     */
    public RESPONSE_TYPE getResponseType() {
        return RESPONSE_TYPE.TAGDATA;
    }

    /**
     * Constructs a Response_TagData object from a JSON object.
     *
     * @param root JSONObject containing tag data information.
     * @return Response_TagData object populated with information from the JSON.
     */
    public static Response_TagData FromJson(JSONObject root )
    {
        Response_TagData obj = new Response_TagData();

        AccessReqInfo accessReqInfo = null;
        // peek leaves the request in the queue. The last non-null request is kept in a static
        // field shared by all instances, so a report that arrives when the queue is empty reuses
        // the previous request.
        accessReqInfo = ProtocolZIOTC.accessInfoQ.peek();
        if(null != accessReqInfo){
            _accessReqInfo = accessReqInfo;
        }

        JSONObject tagDataObj = null;
        try {
            tagDataObj = root.getJSONObject("data");
            // Both times are taken from eventNum.
            obj.Firstseentime=tagDataObj.getString("eventNum");
            obj.Lastseentime=tagDataObj.getString("eventNum");
            if(tagDataObj.has("PC")) obj.PC=tagDataObj.getString("PC");
            if(tagDataObj.has("CRC")) obj.CRC=tagDataObj.getString("CRC");
            // antenna arrives as text. A non-numeric value throws NumberFormatException, which is
            // not caught here.
            if(tagDataObj.has("antenna")) obj.antennaId=Integer.parseInt(tagDataObj.getString("antenna"));
            if(tagDataObj.has("peakRssi")) obj.RSSI=tagDataObj.getString("peakRssi");
            if(tagDataObj.has("phase")) obj.Phase=tagDataObj.getString("phase");
            if(tagDataObj.has("channel"))obj.Channel=tagDataObj.getString("channel");
            if(tagDataObj.has("reads"))obj.TagSeenCount=tagDataObj.getString("reads");
            if(tagDataObj.has("TID"))obj.TID=tagDataObj.getString("TID");
            if(tagDataObj.has("USER"))obj.USER=tagDataObj.getString("USER");

            // EPC is preferred and idHex is the fallback; if neither is present, the parse fails.
            if(tagDataObj.has("EPC")) obj.EPCId = tagDataObj.getString("EPC");
            else  obj.EPCId = tagDataObj.getString("idHex");

            // Without accessResults or a cached request, tagAcessOprations stays null.
            if(tagDataObj.has("accessResults") && (null != _accessReqInfo)){
                obj.tagAcessOprations =  new AcessOperation[_accessReqInfo.getCount()];

                JSONArray accessResultObj = tagDataObj.getJSONArray("accessResults");
                // Loops over the requested operations, not the results; getString throws if there
                // are fewer results than requests.
                for (int lOpsIdx = 0; lOpsIdx < (_accessReqInfo.getCount()); lOpsIdx++) {

                    AcessOperation ops = new AcessOperation();

                    ops.memoryBank = _accessReqInfo.getAt(lOpsIdx).memBank;
                    // When there are more results than requests, each read receives the text of
                    // the whole result array instead of its own element.
                    if(accessResultObj.length() > _accessReqInfo.getCount()) {
                        ops.memoryBankData = decodeMemBankData(_accessReqInfo.getAt(lOpsIdx), accessResultObj.toString());
                    }
                    else {
                        ops.memoryBankData = decodeMemBankData(_accessReqInfo.getAt(lOpsIdx), accessResultObj.getString(lOpsIdx));
                    }
                    ops.operationStatus = accessResultObj.getString(lOpsIdx);
                    ops.operationStatus = decodeStatus(_accessReqInfo.getAt(lOpsIdx).access, ops.operationStatus, _accessReqInfo.getAt(lOpsIdx));

                    // A successful read decodes to "OK", and write, lock or kill to the
                    // ACCESS_SUCCESS name; both count as success.
                    if(ops.operationStatus.contains("ACCESS_SUCCESS") || ops.operationStatus.contains("OK")) {
                        // Four hex characters make one 16-bit word, so data "12345678" gives 2
                        // words. Failed operations stay at 0.
                        ops.wordsOperationSucceeded = (short) (_accessReqInfo.getAt(lOpsIdx).data.length()/4);
                    }
                    ops.opration = _accessReqInfo.getAt(lOpsIdx).access;
                    obj.tagAcessOprations[lOpsIdx] = ops;
                }
            }
        }
        catch (JSONException e)
        {
            throw new RuntimeException(e);
        }
        return obj;
    }


    /**
     * Decodes the memory bank data from the access information and access result string.
     *
     * @param accessReqInfo The access information.
     * @param accessResult The access result string.
     * @return The decoded memory bank data.
     */
    private static String decodeMemBankData(AccessReqInfo.AccessInfo accessReqInfo, String accessResult){
        // A read returns the result text unless it contains "Error". Write, lock and kill echo the
        // requested data. Any other access gives an empty string.
        String memBankData = "";
        if(accessReqInfo.access.contains("read")){
            if(accessResult.contains("Error"))
                memBankData = "";
            else
                memBankData = accessResult;
        }
        else if(accessReqInfo.access.contains("write")){
            memBankData = accessReqInfo.data;
        }
        else if(accessReqInfo.access.contains("lock")){
            memBankData = accessReqInfo.data;
        }
        else if(accessReqInfo.access.contains("kill")){
            memBankData = accessReqInfo.data;
        }

        return memBankData;
    }

    /**
     * Decode the status of an access operation based on the given
     * access string and status string.
     *
     * @param access The access operation performed.
     * @param status The status of the access operation.
     * @param lInfo AccessInfo object containing details of the access operation
     * @return The decoded status of the access operation.
     */
    private static String decodeStatus(String access, String status, AccessReqInfo.AccessInfo lInfo){
        // The access is matched by substring in the order read, write, lock, kill. Anything else
        // yields lowercase "ok", which the case-sensitive "OK" check in FromJson does not count as
        // success.
        String _Status = "";
        if(access.contains("read")) {
            if(status.contains("Error"))
                _Status = status;
            else
                _Status = "OK";
        }
        else if(access.contains("write")){
            if(status.contains("SUCCESS")){
                _Status = ACCESS_OPERATION_STATUS.ACCESS_SUCCESS.toString();
            }
            else{
                _Status = maperror(status);
            }
        }

        else if(access.contains("lock")){
            if(status.contains("SUCCESS")){
                _Status = ACCESS_OPERATION_STATUS.ACCESS_SUCCESS.toString();
            }
            else{
                _Status = status;
            }
        }
        else if(access.contains("kill")){
            if(status.contains("SUCCESS")){
                _Status = ACCESS_OPERATION_STATUS.ACCESS_SUCCESS.toString();
            }
            else{
                _Status = status;
            }
        }
        else{
            _Status = "ok";
        }
        return _Status;
    }

    /**
     * Maps an error message to the corresponding error message.
     *
     * @param error The error message to be mapped.
     * @return The mapped error message.
     */
    private static String maperror(String error)
    {
        // Any text without "CRC error" or "Insufficient power" maps to "no response from tag".
        String e = "";
        if(error.contains("CRC error")){
            e = "tag response crc error";
        }
        else if(error.contains("Insufficient power")){
            e = "tag insufficient power";
        }
        else{
            e = "no response from tag";
        }
        return e;
    }

    /**
       Assigns the accessReqInfo object to the private accessReqInfo member.

      @param accessReqInfo The accessreqinfo object to be set.
     */
    public void setAccessReqInfo(AccessReqInfo accessReqInfo){
        _accessReqInfo = accessReqInfo;
    }

    /**
     * Parsing tag data from a string is not supported.
     *
     * @param tagData The tag data string.
     * @param metaData The metadata.
     * @return Always null.
     */
    public static Response_TagData FromString(String tagData, MetaData metaData){

        Response_TagData tagdata = null;

        return tagdata;
    }
}
