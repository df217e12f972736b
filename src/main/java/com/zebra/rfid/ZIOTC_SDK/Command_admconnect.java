/*
 * Holds an optional password for the admconnect text command. setPassword or FromString stores it
 * and sets its presence flag, and ToString appends it after the command name only when that flag
 * is set. ToJsonString and getCommand both return null.
 */
package com.zebra.rfid.ZIOTC_SDK;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Command_admconnect extends Command {

    public static final String commandName = "admconnect";

    private Map<String, Boolean> _paramPresentDict = new HashMap<String, Boolean>();
    private String Password;

    public Command_admconnect() {
        _paramPresentDict.put("Password", false);
    }

    
    public COMMAND_TYPE getCommandType() {
        return COMMAND_TYPE.COMMAND_ADMCONNECT;
    }

    public String getPassword() { return Password; }

    public void setPassword(String password) {
        _paramPresentDict.put("Password", true);
        this.Password = password;
    }

    public String ToString() {
        StringBuilder ret = new StringBuilder();

        ret.append(commandName.toLowerCase(Locale.ENGLISH));

        // With a password of abc this gives admconnect .password abc. The value is written as
        // stored, not lowercased.
        if (_paramPresentDict.get("Password")) {
            ret.append(" " + ".Password".toLowerCase(Locale.ENGLISH) + " ");
            ret.append(Password);
        }

        return ret.toString();
    }

    /**
     * Only text before the first comma is parsed. A blank or missing value leaves an earlier
     * password and flag in place.
     */
    public void FromString(String paramString) {
        String[] parms = paramString.split(",")[0].split("\\.");

        String Password = ZIOTCUtil.GetNodeValue(parms, "Password");
        if (!ZIOTCUtil.isNullOrBlank(Password))
        {
            this.Password = Password;
            _paramPresentDict.put("Password", true);
        }
    }

    @Override
    public String getCommandName() {
        return commandName;
    }

    @Override
    public void FromJsonString(String jsonString) {

    }

    @Override
    public String ToJsonString() {
        return null;
    }

    @Override
    public String getCommand() {
        return null;
    }

}
