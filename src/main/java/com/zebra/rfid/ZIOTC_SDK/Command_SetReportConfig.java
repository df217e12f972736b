/*
 * Wraps a Param_ReportConfig as a report configuration command, rendering it as a JSON object
 * under "tagMetaData" or as text appended to the lowercased command name, and rebuilding it from
 * text. The config is a public field, so callers may set it directly or through FromString.
 */
package com.zebra.rfid.ZIOTC_SDK;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;

import org.json.JSONException;
import org.json.JSONObject;

public class Command_SetReportConfig extends Command {
    public COMMAND_TYPE getCommandType(){
        return COMMAND_TYPE.COMMAND_SETREPORTCONFIG;
    }
    public static final String commandName  = "SetReportConfig";

    public Param_ReportConfig ReportConfig;

    /**
     * With no config the result is "{}". A JSONException is logged, and the object is returned
     * without the tagMetaData key.
     */
    public  String ToJsonString() {
        JSONObject jobject = new JSONObject();

        if (this.ReportConfig != null)
        {
            try {
                jobject.put("tagMetaData", this.ReportConfig.ToJsonArray());
            } catch (JSONException e) {
                Response_Status.LOGGER.log(Level.WARNING, "JSONException" + e.getMessage(), e);
            }
        }
        return  jobject.toString();
    }

    @Override
    public void FromJsonString(String Value) {
    }

    private Map<String, Boolean> _paramPresentDict = new HashMap<>();

    public Command_SetReportConfig() {
    }

    public String ToString() {
        StringBuilder string = new StringBuilder();

        // The config text is appended directly; no separator is added here.
        string.append( this.commandName.toLowerCase(Locale.ENGLISH));

        if (this.ReportConfig != null)
            string.append(this.ReportConfig.ToString());

        return string.toString();
    }

    /**
     * Always replaces the config with a new one parsed from the whole input string, including any
     * text after a comma.
     */
    public void FromString(String Value) {
        String cmdParameters = Value.split(",")[0];
        String[] Splitparams = cmdParameters.split("\\.");

        this.ReportConfig = new Param_ReportConfig();
        this.ReportConfig.FromString(Value);

    }
    /**
     * No cloud path is defined for this command, so null is returned.
     */
    public String getCommand() {
        return null;
    }

    @Override
    public String getCommandName() {
        return commandName;
    }

}
