/*
 * Describes a start trigger command: hand-held trigger flags, trigger type, start delay, repeat
 * options and GPI port conditions. ToJsonString renders only the radio start condition type and
 * the GPI triggers stored by getGPI, as a "radioStartConditions" object. FromString parses the
 * flag, type and delay parameters from dotted text into fields that the JSON form does not read.
 * Setters for the flag parameters record presence in a map, and no text form is produced.
 */
package com.zebra.rfid.ZIOTC_SDK;

import com.zebra.rfid.api3.GPITrigger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Command_SetStartTrigger extends Command {
    public COMMAND_TYPE getCommandType(){
        return COMMAND_TYPE.COMMAND_SETSTARTTRIGGER;
    }

    public static final String  commandName = "SetStartTrigger";
    /**
     * Presence flags keyed by parameter name and seeded false in the constructor. The setters for
     * radioStartConditionsType, port and signal do not update their entries.
     */
    private Map<String, Boolean> _paramPresentDict = new HashMap<String, Boolean>();

    private String radioStartConditionsType;
    public String getRadioStartConditionsType() { return radioStartConditionsType;}
    public void setRadioStartConditionsType(String  radioStartConditionsType) { this.radioStartConditionsType = radioStartConditionsType;}
    private String signal;
    private int port;
    public int getPort() { return port;}
    public void setPort(int  port) { this.port = port;}
    public  String getSignal() { return signal;}
    public void setSignal(String signal) { this.signal = signal;}
    /**
     * Maps true to "HIGH" and false to "LOW", the same wording used for each GPI in the JSON body.
     */
    public void setSignal(boolean high) {
        if(high)
            this.signal = "HIGH";
        else
            this.signal = "LOW";
    }

    private boolean StartOnHandHeldTrigger;
    private boolean IgnoreHandHeldTrigger;
    private ENUM_TRIGGER_ID TriggerType;
    /**
     * Set through getGPI and read by ToJsonString, which needs it to be non-null.
     */
    private GPITrigger[] GPI;
    private long StartDelay;
    private boolean Repeat;
    private boolean NoRepeat;
    public Command_SetStartTrigger(){
        this._paramPresentDict.put("StartOnHandHeldTrigger", false);
        this._paramPresentDict.put("IgnoreHandHeldTrigger", false);
        this._paramPresentDict.put("TriggerType", false);
        this._paramPresentDict.put("StartDelay", false);
        this._paramPresentDict.put("Repeat", false);
        this._paramPresentDict.put("NoRepeat", false);
        this._paramPresentDict.put("radioStartConditionsType", false);
        this._paramPresentDict.put("port", false);
        this._paramPresentDict.put("signal", false);
    }

    public boolean getStartOnHandHeldTrigger() {
        return StartOnHandHeldTrigger;
    }
    public void setStartOnHandHeldTrigger(boolean value) {
        this._paramPresentDict.put("StartOnHandHeldTrigger", true);
        this.StartOnHandHeldTrigger = value;
    }
    public boolean getIgnoreHandHeldTrigger() {
        return IgnoreHandHeldTrigger;
    }
    public void setIgnoreHandHeldTrigger( boolean value) {
        this._paramPresentDict.put("IgnoreHandHeldTrigger", true);
        this.IgnoreHandHeldTrigger = value;
    }
    public ENUM_TRIGGER_ID getTriggerType() {
        return TriggerType;
    }
    public void setTriggerType(ENUM_TRIGGER_ID value) {
        this._paramPresentDict.put("TriggerType", true);
        this.TriggerType = value;
    }
    public long getStartDelay() {
        return StartDelay;
    }
    public void setStartDelay(long value) {
        this._paramPresentDict.put("StartDelay", true);
        this.StartDelay = value;
    }
    public boolean getRepeat() {
        return Repeat;
    }
    public void setRepeat(boolean value) {
        this._paramPresentDict.put("Repeat", true);
        this.Repeat = value;
    }
    public boolean getNoRepeat() {
        return NoRepeat;
    }
    public void setNoRepeat(boolean value) {
        this._paramPresentDict.put("NoRepeat", true);
        this.NoRepeat = value;
    }
    /**
     * For a type T and one trigger on port 1 with a high signal, the result is
     * {"radioStartConditions":{"type":"T","gpis":[{"port":1,"signal":"HIGH"}]}}. org.json drops
     * the type key when the type is null. The port and signal fields are not used here.
     */
    public  String ToJsonString(){
        JSONObject jobject = new JSONObject();
        JSONObject jobject_radioStartConditions = new JSONObject();
        JSONArray jArray = new JSONArray();
        try {
            jobject_radioStartConditions.put("type",getRadioStartConditionsType());
            for(int i=0;i< this.GPI.length;i++)  {
                JSONObject jobject_gpis = new JSONObject();
                jobject_gpis.put("port", this.GPI[i].getPortNumber());
                // Each trigger's boolean signal becomes the text HIGH or LOW.
                jobject_gpis.put("signal", (this.GPI[i].getSinal()) ? "HIGH" : "LOW");
                jArray.put(jobject_gpis);
            }
            jobject_radioStartConditions.put("gpis", jArray);
            jobject.put("radioStartConditions",jobject_radioStartConditions);
        } catch (JSONException e) {
            // JSON failures surface as an unchecked RuntimeException.
            throw new RuntimeException(e);
        }
        return jobject.toString();
    }

    @Override
    public void FromJsonString(String Value) {
    }


    /**
     * No text form is built; callers get null.
     */
    public String ToString() {
        return  null;
    };
    /**
     * Reads only the text before the first comma, split on dots. Absent flag nodes reset their
     * value to false but leave the presence entry unchanged, while TriggerType and StartDelay are
     * assigned only when a non-blank value is found.
     */
    public void FromString(String Value) {
        String params = Value.split(",")[0];
        String[] Splitparams = params.split("\\.");

        if (ZIOTCUtil.IsNodePresent(Splitparams, "StartOnHandHeldTrigger") == true)
        {
            this._paramPresentDict.put("StartOnHandHeldTrigger", true);
            this.StartOnHandHeldTrigger = true;
        }
        else
        {
            this.StartOnHandHeldTrigger = false;
        }

        if (ZIOTCUtil.IsNodePresent(Splitparams, "IgnoreHandHeldTrigger") == true)
        {
            this._paramPresentDict.put("IgnoreHandHeldTrigger", true);
            this.IgnoreHandHeldTrigger = true;
        }
        else
        {
            this.IgnoreHandHeldTrigger = false;
        }
        String Parameter_Value;
        Parameter_Value = ZIOTCUtil.GetNodeValue(Splitparams, "TriggerType");
        if (!ZIOTCUtil.isNullOrBlank(Parameter_Value))
        {
            // The node text is resolved to an ENUM_TRIGGER_ID through getEnum before the presence
            // flag is set.
            this.TriggerType = ENUM_TRIGGER_ID.getEnum((String)Parameter_Value);

            this._paramPresentDict.put("TriggerType", true);
        }

        Parameter_Value = ZIOTCUtil.GetNodeValue(Splitparams, "StartDelay");
        if (!ZIOTCUtil.isNullOrBlank(Parameter_Value))
        {
            // The parsed value is cast to Long and unboxed into the primitive field.
            this.StartDelay = (Long)ZIOTCUtil.ParseValueTypeFromString(Parameter_Value, "long", "");
            this._paramPresentDict.put("StartDelay", true);
        }

        if (ZIOTCUtil.IsNodePresent(Splitparams, "Repeat") == true)
        {
            this._paramPresentDict.put("Repeat", true);
            this.Repeat = true;
        }
        else
        {
            this.Repeat = false;
        }

        if (ZIOTCUtil.IsNodePresent(Splitparams, "NoRepeat") == true)
        {
            this._paramPresentDict.put("NoRepeat", true);
            this.NoRepeat = true;
        }
        else
        {
            this.NoRepeat = false;
        }
    }
    // stores the given GPI triggers despite the getter-style name
    public void getGPI(GPITrigger[] value) {
        this.GPI = value;
    }

    /**
     * No cloud path is defined for this command, so null is returned.
     */
    public  String getCommand() {
        return null;
    }

    @Override
    public String getCommandName() {
        return commandName;
    }

}
