/*
 * Parses the comma-separated header of a tag-data response into column positions, so later code
 * can pick fields out of data lines by index. Each known label's position in the split list goes
 * into a field that stays -1 when the label is absent. Recognised access-status labels are
 * collected into two parallel arrays: operation names and their positions.
 */
package com.zebra.ASCII_SDK;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class METADATA_TagData extends MetaData {
    @Override
    public RESPONSE_TYPE getResponseType() {
        return RESPONSE_TYPE.TAGDATA;
    }

    /**
     * Each *_index field holds the position of its label among the comma-split tokens, or -1 when
     * the label is missing.
     */
    public int EPCId_index = -1;

    public int Firstseentime_index = -1;

    public int Lastseentime_index = -1;

    public int PC_index = -1;

    public int RSSI_index = -1;

    public int Phase_index = -1;

    public int ChannelIndex_index = -1;

    public int TagSeenCount_index = -1;

    public int response_index = -1;

    public int result_index = -1;

    public int BrandIdStatus_index = -1;
    /**
     * accessIndex[i] is the token position of the access result described by accessOperation[i];
     * both arrays follow header order.
     */
    public Integer[] accessIndex;

    public String[] accessOperation;
    /**
     * Set to "untraceable" when that text appears anywhere in the response; otherwise it stays
     * null.
     */
    public String g2v2Accessoperation;

    public static METADATA_TagData FromString(String resp){
        METADATA_TagData metaData = new METADATA_TagData();
        String[] arr = resp.split(",");
        List<String> strlist = Arrays.asList(arr);
        // contains is only a quick check. indexOf then needs a token equal to the whole label, so
        // "EPCId:" inside a longer token still leaves -1, and a repeated label keeps its first
        // position.
        if(resp.contains("EPCId:")) {
            metaData.EPCId_index = strlist.indexOf("EPCId:");
        }
        if(resp.contains("Firstseentime:")) {
            metaData.Firstseentime_index = strlist.indexOf("Firstseentime:");
        }
        if(resp.contains("Lastseentime:")) {
            metaData.Lastseentime_index = strlist.indexOf("Lastseentime:");
        }
        if(resp.contains("PC:")) {
            metaData.PC_index = strlist.indexOf("PC:");
        }
        if(resp.contains("RSSI:")) {
            metaData.RSSI_index = strlist.indexOf("RSSI:");
        }
        if(resp.contains("Phase:")) {
            metaData.Phase_index = strlist.indexOf("Phase:");
        }
        if(resp.contains("ChannelIndex:")) {
            metaData.ChannelIndex_index = strlist.indexOf("ChannelIndex:");
        }
        if(resp.contains("TagSeenCount:")) {
            metaData.TagSeenCount_index = strlist.indexOf("TagSeenCount:");
        }
        if(resp.contains("response:")){
            metaData.response_index = strlist.indexOf("response:");
        }
        if(resp.contains("result:")){
            metaData.result_index = strlist.indexOf("result:");
        }
        if(resp.contains("BrandIdStatus:")){
            metaData.BrandIdStatus_index = strlist.indexOf("BrandIdStatus:");
        }
        if(resp.contains("untraceable")){
            metaData.g2v2Accessoperation = "untraceable";
        }

        List<String> _Operation = new ArrayList<String>();
        List<Integer> _index = new ArrayList<Integer>();
        for(int i =0;i<arr.length;i++) {
            // Only the listed operations are recorded. Other tokens containing "Status:", such as
            // BrandIdStatus:, are skipped by the switch.
            if(arr[i].contains("Status:")) {
                switch (arr[i]) {
                    case "readStatus:":
                        _index.add(i);
                        // Dropping the 7-character "Status:" suffix leaves the operation name, and
                        // read also takes the next token: "readStatus:,EPC" yields "read:EPC",
                        // recorded at the readStatus: position.
                        _Operation.add(arr[i].substring(0, arr[i].length() - 7) + ":" + arr[i + 1]);
                        break;
                    case "writeStatus:":
                    case "lockStatus:":
                    case "killStatus:":
                    case "blockEraseStatus:":
                    case "blockPermaLockStatus:":
                        _index.add(i);
                        _Operation.add(arr[i].substring(0, arr[i].length() - 7));
                        break;
                }
            }
        }
                metaData.accessOperation = _Operation.toArray(new String[_Operation.size()]);
                metaData.accessIndex = _index.toArray(new Integer[_index.size()]);
        return metaData;
    }
}
