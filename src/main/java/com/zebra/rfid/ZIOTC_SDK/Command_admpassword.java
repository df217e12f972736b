/*
 * Carries up to three password strings for the admpassword text command, each with its own
 * presence flag set by its setter or by FromString. ToString appends the flagged values after the
 * command name in the fixed order password, reenter, oldpassword. FromString reads the same three
 * node names from the text before the first comma. ToJsonString and getCommand return null, and
 * FromJsonString does nothing.
 */
package com.zebra.rfid.ZIOTC_SDK;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Command_admpassword extends Command {

    public static final String commandName = "admpassword";

    /**
     * Seeded with all three keys as false, so the unboxing lookups in ToString never see a missing
     * key.
     */
    private Map<String, Boolean> _paramPresentDict = new HashMap<String, Boolean>();
    private String Password;
    private String ReEnter;
    private String OldPassword;

    public Command_admpassword() {
        _paramPresentDict.put("Password", false);
        _paramPresentDict.put("ReEnter", false);
        _paramPresentDict.put("OldPassword", false);
    }

    
    public COMMAND_TYPE getCommandType() {
        return COMMAND_TYPE.COMMAND_ADMPASSWORD;
    }

    public String getPassword() {
        return Password;
    }
    public void setPassword(String password) {
        _paramPresentDict.put("Password", true);
        this.Password = password;
    }
    public String getReEnter() {
        return ReEnter;
    }
    public void setReEnter(String reEnter) {
        _paramPresentDict.put("ReEnter", true);
        this.ReEnter = reEnter;
    }
    public String getOldPassword() {
        return OldPassword;
    }
    public void setOldPassword(String oldPassword) {
        _paramPresentDict.put("OldPassword", true);
        this.OldPassword = oldPassword;
    }

    public String ToString() {
        StringBuilder ret = new StringBuilder();

        ret.append(commandName.toLowerCase(Locale.ENGLISH));

        // For Password x and OldPassword y with ReEnter unset, the result is admpassword .password
        // x .oldpassword y. Option names are lowercased and values are written unchanged.
        if (_paramPresentDict.get("Password")) {
            ret.append(" " + ".Password".toLowerCase(Locale.ENGLISH) + " ");
            ret.append(Password);
        }

        if (_paramPresentDict.get("ReEnter")) {
            ret.append(" " + ".ReEnter".toLowerCase(Locale.ENGLISH) + " ");
            ret.append(ReEnter);
        }

        if (_paramPresentDict.get("OldPassword")) {
            ret.append(" " + ".OldPassword".toLowerCase(Locale.ENGLISH) + " ");
            ret.append(OldPassword);
        }

        return ret.toString();
    }

    /**
     * Each of the three values is applied independently. A blank or absent node skips only that
     * field, so earlier values survive a partial string.
     */
    public void FromString(String paramString) {
        String[] parms = paramString.split(",")[0].split("\\.");

        String Password = ZIOTCUtil.GetNodeValue(parms, "Password");
        if (!ZIOTCUtil.isNullOrBlank(Password))
        {
            this.Password = Password;
            _paramPresentDict.put("Password", true);
        }

        String ReEnter = ZIOTCUtil.GetNodeValue(parms, "ReEnter");
        if (!ZIOTCUtil.isNullOrBlank(ReEnter))
        {
            this.ReEnter = ReEnter;
            _paramPresentDict.put("ReEnter", true);
        }

        String OldPassword = ZIOTCUtil.GetNodeValue(parms, "OldPassword");
        if (!ZIOTCUtil.isNullOrBlank(OldPassword))
        {
            this.OldPassword = OldPassword;
            _paramPresentDict.put("OldPassword", true);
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
