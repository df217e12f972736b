/*
 * Carries an array of Param_SelectRecord entries as a select records command, sent to the cloud
 * mode path as a JSON "selects" array or written as a text command with one dotted segment per
 * record. FromString rebuilds the array from text by splitting on SelectRecord markers.
 */
package com.zebra.rfid.ZIOTC_SDK;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Command_SetSelectRecords extends Command
{

    public COMMAND_TYPE  getCommandType(){
        return COMMAND_TYPE.COMMAND_SETSELECTRECORDS;
    }
    public static final String commandName = "SetSelectRecords";
    public static final String cloudCommand="PUT:cloud/mode";

    private Map<String, Boolean> _paramPresentDict = new HashMap<String, Boolean>();

    public Param_SelectRecord[] SelectRecord;

    public  String ToJsonString() {
        JSONObject jobject = new JSONObject();
        JSONArray jArray = new JSONArray();
        try {
            // The array is attached before it is filled; org.json keeps the reference, so later
            // puts still show up in the output.
            jobject.put("selects", jArray);
            for(int i=0; i < this.SelectRecord.length; i++) {
                // Writes by index, so a null entry between others is padded by org.json with JSON
                // null rather than shifting later records down.
                if(this.SelectRecord[i] != null)
                    jArray = jArray.put(i,this.SelectRecord[i].ToJSON());
            }
        } catch (JSONException e) {
            // JSON failures surface as an unchecked RuntimeException.
            throw new RuntimeException(e);
        }
        return jobject.toString();
    }

    @Override
    public void FromJsonString(String Value) {
    }


    public Command_SetSelectRecords() {

    }
    public String ToString() {
        StringBuilder string = new StringBuilder();

        string.append(this.commandName.toLowerCase(Locale.ENGLISH));

        // A null array is treated as empty, giving just "setselectrecords".
        for(Param_SelectRecord sr  : (this.SelectRecord != null) ? this.SelectRecord : new Param_SelectRecord[0])
        {
            if (sr != null)
                string.append(" ." + sr.ToString());
        }
        return string.toString();
    }

    public void FromString(String Value) {
        String params = Value.split(",")[0];
        String[] Splitparams = params.split("\\.");

        String[] nodes = ZIOTCUtil.GetNodes(Value, "\\.SelectRecord");

        // The first node is the text before the first marker and is skipped, so three nodes yield
        // two records. With fewer than two nodes the existing array is kept.
        if ((nodes != null) && (nodes.length > 1)) {
            this.SelectRecord = new Param_SelectRecord[nodes.length - 1];
            for(int i=1; i< nodes.length;i++) {
                this.SelectRecord[i-1] = new Param_SelectRecord();
                this.SelectRecord[i-1].FromString(nodes[i]);
            }
        }
    }
    public  String getCommand() {
        return cloudCommand;
    }

    @Override
    public String getCommandName() {
        return commandName;
    }

}
