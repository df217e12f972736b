/*
 * Stop command with no parameters. ToString yields just the name abort and getCommand returns the
 * fixed cloud stop path. FromString and FromJsonString store nothing, and ToJsonString returns
 * null.
 */
package com.zebra.rfid.ZIOTC_SDK;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Command_abort extends Command {

    public static final String commandName = "abort";
	/**
	 * Method-and-path pair returned by getCommand for the cloud route.
	 */
	private final String cloudCommand = "PUT:/cloud/stop";

    private Map<String, Boolean> _paramPresentDict = new HashMap<String, Boolean>();

    public Command_abort() {
    }

    
    public COMMAND_TYPE getCommandType() {
        return COMMAND_TYPE.COMMAND_ABORT;
    }

    public String ToString() {
        StringBuilder ret = new StringBuilder();

        ret.append(commandName.toLowerCase(Locale.ENGLISH));

        return ret.toString();
    }

    @Override
    public String getCommandName() {
        return commandName;
    }

    @Override
    public String getCommand() {
        return cloudCommand;
    }

    public void FromString(String paramString) {
        String[] parms = paramString.split(",")[0].split("\\.");
    }

    @Override
    public void FromJsonString(String jsonString) {

    }
    @Override
    public String ToJsonString() {
        return null;

    }
}
