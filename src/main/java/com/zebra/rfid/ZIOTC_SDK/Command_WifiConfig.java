/*
 * Holds a wifi on/off choice for a text command and renders it. Each setter marks one of two
 * presence flags and clears the other. ToString then appends the option whose flag is set after
 * the lowercase command name. With neither setter called, both flags stay false and only the bare
 * name is produced.
 */
package com.zebra.rfid.ZIOTC_SDK;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Command_WifiConfig extends Command {

    public static final String commandName = "wificonfig";
 
    /**
     * Presence flags keyed by option name. The constructor seeds both keys with false, so the
     * unboxing lookups in ToString always find a value.
     */
    private Map<String, Boolean> _paramPresentDict = new HashMap<String, Boolean>();
    private boolean wifion;
   
   
    public Command_WifiConfig() {
        
        _paramPresentDict.put("wifion", false);
        _paramPresentDict.put("wifioff", false);
       
    }

    
    public COMMAND_TYPE getCommandType() 
    {
        return COMMAND_TYPE.COMMAND_WIFICONFIG;
    }
    /**
     * Sets the on flag and clears the off flag, so a later setwifioff call fully replaces this
     * choice and the reverse holds too.
     */
    public void setwifion()
    {
        _paramPresentDict.put("wifion", true);
        _paramPresentDict.put("wifioff", false);
        wifion = true;
    }
    public boolean getWifiOn()
    {
        return wifion;
    }

    /**
     * Clears wifion and its flag, so after both setters ToString emits only .power_off.
     */
    public void setwifioff() {
        _paramPresentDict.put("wifioff", true);
        _paramPresentDict.put("wifion", false);
        wifion = false;
    }

    public String ToString() {
        StringBuilder ret = new StringBuilder();

        ret.append(commandName.toLowerCase(Locale.ENGLISH));
        
        if (_paramPresentDict.get("wifion"))
        {
            ret.append(" " + ".power_on".toLowerCase(Locale.ENGLISH) + " ");
        }
        if (_paramPresentDict.get("wifioff"))
        {
            ret.append(" " + ".power_off".toLowerCase(Locale.ENGLISH) + " ");
        }
         return ret.toString();
    }

    public void FromString(String paramString) {
        
        String[] parms = paramString.split(",")[0].split("\\.");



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
