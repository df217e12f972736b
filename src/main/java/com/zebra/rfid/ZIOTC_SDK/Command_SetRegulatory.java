/*
 * Holds region, country, standard name, hopping and channel settings for a region command, and
 * renders them either as a JSON body for the PUT /cloud/region endpoint or as a dotted text
 * command. Each setter, and FromString, records in a presence map which parameters were supplied,
 * and both renderers emit only entries marked present. The two forms draw on different fields:
 * JSON carries country, region, standard name and the numeric channel list, while text carries
 * region, the hopping flags and the channel string.
 */
package com.zebra.rfid.ZIOTC_SDK;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Command_SetRegulatory extends Command {
    public static final String commandName = "SetRegion";
    public static final String cloudCommand="PUT:/cloud/region";
    public COMMAND_TYPE getCommandType(){
        return COMMAND_TYPE.COMMAND_SETREGION;
    }

    /**
     * Presence flags keyed by parameter name. The constructor seeds every key with false, so the
     * Boolean lookups in the renderers never unbox null.
     */
    private Map<String, Boolean> _paramPresentDict = new HashMap<String, Boolean>();
    private String region;
    private String country;
    private String standardName;
    private boolean hoppingon;
    private boolean hoppingoff;
    /**
     * Channel text set by the string overload or by FromString, and read only by ToString.
     */
    private String enabledchannels;
    /**
     * Numeric channels filled only by the array overload of setenabledchannels, and sent as
     * channeldata in the JSON form.
     */
    private long[] channelList;
    public Command_SetRegulatory() {
        _paramPresentDict.put("region", false);
        _paramPresentDict.put("country", false);
        _paramPresentDict.put("hoppingon", false);
        _paramPresentDict.put("hoppingoff", false);
        _paramPresentDict.put("enabledchannels", false);
        _paramPresentDict.put("standardname", false);
    }

    public void setStandardName(String standardName) {
        this._paramPresentDict.put("standardname", true);
        this.standardName = standardName;
    }
    public void setCountry(String country) {
        this._paramPresentDict.put("country", true);
        this.country = country;
    }
    public String getCountry() {
        return country;
    }
    public String getStandardName() {
        this._paramPresentDict.put("standardname", true);
        return standardName;
    }
    public String getregion() {
        return region;
    }

    public void setregion(String value) {
        this._paramPresentDict.put("region", true);
        this.region = value;
    }

    public  boolean gethoppingon() {
        return hoppingon;
    }

    public void sethoppingon(boolean value) {
        this._paramPresentDict.put("hoppingon", true);
        this.hoppingon = value;
    }

    public  boolean gethoppingoff() {
        return hoppingoff;
    }

    public void sethoppingoff(  boolean value) {
        this._paramPresentDict.put("hoppingoff", true);
        this.hoppingoff = value;
    }
    public String getenabledchannels() {
        return enabledchannels;
    }

    public void setenabledchannels(String value) {
        this._paramPresentDict.put("enabledchannels", true);
        this.enabledchannels = value;
    }
    /**
     * Parses each string with Long.parseLong, so {"1","6","11"} becomes [1, 6, 11]. A null array
     * changes nothing. A non-numeric entry throws NumberFormatException after the flag is set and
     * the array allocated.
     */
    public void setenabledchannels(String[] Value) {
        if( Value != null) {
            this._paramPresentDict.put("enabledchannels", true);
            this.channelList = new long[Value.length];
            for(int i=0; i < Value.length;i++){
                this.channelList[i] = Long.parseLong(Value[i]);
            }
        }
    }
    /**
     * Builds the JSON body from flagged fields only; for example, a country set together with
     * channels {"1","2"} gives {"country":...,"channeldata":[1,2]}. A JSONException yields null
     * instead of a string.
     */
    public String ToJsonString(){
        JSONObject jobject = new JSONObject();
        try {
            if(_paramPresentDict.get("country"))
                jobject.put("country", this.country);

            if (_paramPresentDict.get("region"))
                jobject.put("region", this.region);

            if(_paramPresentDict.get("standardname"))
                jobject.put("standardname", this.standardName);

            // hopping flags are not sent in the JSON form
            _paramPresentDict.get("hoppingon").booleanValue();

            _paramPresentDict.get("hoppingoff").booleanValue();

            // Both checks are needed because the string overload can set the flag while
            // channelList stays null, in which case no channeldata key is written.
            if (_paramPresentDict.get("enabledchannels") && this.channelList != null)
            {
                jobject.put("channeldata", new JSONArray(this.channelList));
            }


        }catch (JSONException E)
        {
            return null;
        }
        return  jobject.toString();
    }

    @Override
    public void FromJsonString(String Value) {
    }


    /**
     * Starts with the lowercased command name and appends each flagged parameter as " .name
     * value"; for example, region "X" with hopping on gives "setregion .region X .hoppingon". A
     * hopping flag that is present but false adds nothing.
     */
    public String ToString() {
        StringBuilder string = new StringBuilder();

        string.append( this.commandName.toLowerCase(Locale.ENGLISH));

        if (_paramPresentDict.get("region"))
        {
            string.append(" " + ".region".toLowerCase(Locale.ENGLISH) + " ");
            string.append(this.region);
        }

        if (_paramPresentDict.get("hoppingon"))
        {
            if (this.hoppingon == true)
            {
                string.append(" " + ".hoppingon".toLowerCase(Locale.ENGLISH));
            }
        }

        if (_paramPresentDict.get("hoppingoff"))
        {
            if (this.hoppingoff == true)
            {
                string.append(" " + ".hoppingoff".toLowerCase(Locale.ENGLISH));
            }
        }

        if (_paramPresentDict.get("enabledchannels"))
        {
            string.append(" " + ".enabledchannels".toLowerCase(Locale.ENGLISH) + " ");
            // Takes the channel value from the string field, not from channelList.
            string.append(this.enabledchannels);
        }
        return string.toString();
    }

    /**
     * Reads only the text before the first comma, split on dots into nodes. Region and channel
     * text are taken only when non-blank. A missing hopping node resets that value to false but
     * leaves its presence entry as it was.
     */
    public void FromString(String Value) {
        String cmdParameters = Value.split(",")[0];
        String[] Splitparams = cmdParameters.split("\\.");
        String Parameter_Value = ZIOTCUtil.GetNodeValue(Splitparams, "region");
        if (!ZIOTCUtil.isNullOrBlank(Parameter_Value)) {
            this.region = (String) Parameter_Value;
            _paramPresentDict.put("region", true);
        }

        if (ZIOTCUtil.IsNodePresent(Splitparams, "hoppingon") == true)
        {
            _paramPresentDict.put("hoppingon", true);

            this.hoppingon = true;
        }
        else
        {
            this.hoppingon = false;
        }

        if (ZIOTCUtil.IsNodePresent(Splitparams, "hoppingoff") == true)
        {
            _paramPresentDict.put("hoppingoff", true);

            this.hoppingoff = true;
        }
        else
        {
            this.hoppingoff = false;
        }

        Parameter_Value = ZIOTCUtil.GetNodeValue(Splitparams, "enabledchannels");
        if (!ZIOTCUtil.isNullOrBlank(Parameter_Value))
        {
            this.enabledchannels = (String)Parameter_Value;
            _paramPresentDict.put("enabledchannels", true);
        }
    }
    /**
     * Returns the cloud method and path used for this command.
     */
    public String getCommand() {
        return cloudCommand;
    }

    @Override
    public String getCommandName() {
        return commandName;
    }

}
