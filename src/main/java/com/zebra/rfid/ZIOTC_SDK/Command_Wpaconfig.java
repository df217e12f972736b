/*
 * Collects wifi settings for a wpaconfig text command. The setters store a value and flip a
 * presence flag. ToString appends an option for each flagged value after the command name, in the
 * fixed order option, ssid, password, then the nested config's own text. The operation enum is
 * translated to its keyword through wifi_cmdmap when set, so the stored Command is already the
 * emitted string. FromString fills the same fields and flags from a dotted parameter string.
 */
package com.zebra.rfid.ZIOTC_SDK;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Command_Wpaconfig extends Command {

    public static final String commandName = "wpaconfig";
   
    
    /**
     * Presence flags whose keys carry a trailing space. Every put and get in this class uses that
     * same spelling, and a lookup without the space would return null and fail on unboxing.
     */
    private Map<String, Boolean> _paramPresentDict = null;
    private String ssid;
    private String password;
    private String Command;
    public Param_WifiConfig Paramwificonfig = null;
  
    /**
     * Maps each command enum to the keyword emitted after .option. An enum constant absent from
     * this map would give a null Command.
     */
    public EnumMap<ENUM_WIFI_COMMAND_TYPE, String > wifi_cmdmap;
    private EnumMap<ENUM_WIFI_PROTOCOL_TYPE, String> wifi_protocolmap;
    

    public Command_Wpaconfig() {
        _paramPresentDict = new HashMap<String, Boolean>();
       

        _paramPresentDict.put("Command ", false);
        _paramPresentDict.put("ssid ", false);
        _paramPresentDict.put("password ", false);
        _paramPresentDict.put("config ", false);
        wifi_cmdmap = new EnumMap<>(ENUM_WIFI_COMMAND_TYPE.class);
        wifi_cmdmap.put(ENUM_WIFI_COMMAND_TYPE.WIFI_SETCONFIG, "set");
        wifi_cmdmap.put(ENUM_WIFI_COMMAND_TYPE.WIFI_GETSTATUS, "status");
        wifi_cmdmap.put(ENUM_WIFI_COMMAND_TYPE.WIFI_ENABLE, "enable");
        wifi_cmdmap.put(ENUM_WIFI_COMMAND_TYPE.WIFI_DISABLE, "disable");
        wifi_cmdmap.put(ENUM_WIFI_COMMAND_TYPE.WIFI_ADDBSS, "add");
        wifi_cmdmap.put(ENUM_WIFI_COMMAND_TYPE.WIFI_DELETEBSS, "delete");
        wifi_cmdmap.put(ENUM_WIFI_COMMAND_TYPE.WIFI_lISTBSS, "list");
        wifi_cmdmap.put(ENUM_WIFI_COMMAND_TYPE.WIFI_SAVEBSS, "save");
        wifi_cmdmap.put(ENUM_WIFI_COMMAND_TYPE.WIFI_SCAN, "scan");
        wifi_cmdmap.put(ENUM_WIFI_COMMAND_TYPE.WIFI_CONNECT, "connect");
        wifi_cmdmap.put(ENUM_WIFI_COMMAND_TYPE.WIFI_DISCONNECT, "disconnect");
        wifi_protocolmap= new EnumMap<>(ENUM_WIFI_PROTOCOL_TYPE.class);
        wifi_protocolmap.put(ENUM_WIFI_PROTOCOL_TYPE.WPAPSK,"WPA-PSK");
        wifi_protocolmap.put(ENUM_WIFI_PROTOCOL_TYPE.IEEE8021X,"IEE8021X");

                
    }

    
    public COMMAND_TYPE getCommandType() {
        return COMMAND_TYPE.COMMAND_WPACONFIG;
    }
    
    
     public String get_wpaconfigCommand() {
        return Command;
    }
     /**
      * Marks the option present, then stores the keyword for the given enum. For example,
      * WIFI_SCAN becomes scan and ToString emits wpaconfig .option scan.
      */
     public void set_wpaconfigCommand(ENUM_WIFI_COMMAND_TYPE Command) {
        _paramPresentDict.put("Command ", true);

       if (wifi_cmdmap.size() >0 && wifi_cmdmap!=null)
       {
            this.Command = wifi_cmdmap.get(Command);
       }
        
      

    }
     public String get_wifissid() {
        return ssid;
    }
     public void set_wifissid(String ssid) {
        _paramPresentDict.put("ssid ", true);
        this.ssid = ssid;
    }

    public String get_wifipassword() {
        return password;
    }
    public void set_wifipassword(String password) {
        _paramPresentDict.put("password ", true);
        this.password = password;
    }

   
     public Param_WifiConfig get_paramwificonfig() {
        return Paramwificonfig;
    }
     public void set_paramwificonfig(Param_WifiConfig param_wificonfig) {
        _paramPresentDict.put("config ", true);

        this.Paramwificonfig = param_wificonfig;
    }

    
    public String ToString() {
        StringBuilder ret = new StringBuilder();

       

        ret.append("wpaconfig".toLowerCase(Locale.ENGLISH));
        if (_paramPresentDict.get("Command "))
        {
            ret.append(" " + ".option ".toLowerCase(Locale.ENGLISH));
            ret.append(Command);

        }
        if (_paramPresentDict.get("ssid "))
        {
            ret.append(" " + ".ssid ".toLowerCase(Locale.ENGLISH));
            ret.append(ssid);
        }
        if (_paramPresentDict.get("password "))
        {
            ret.append(" " + ".password ".toLowerCase(Locale.ENGLISH) + " ");
            ret.append(password);
        }
        // The nested config is appended only when it was set and is non-null. Its text is joined
        // directly, with no separator added here.
        if (_paramPresentDict.get("config ") && Paramwificonfig != null)
        {
            ret.append(Paramwificonfig.ToString());
        }
        return ret.toString();
      
       
     }

    /**
     * Only the part before the first comma is parsed, split on dots into nodes that GetNodeValue
     * searches by name. Each non-blank value replaces its field and sets its flag, while absent or
     * blank values leave earlier settings untouched. The config entry is not read from the string.
     */
    public void FromString(String paramString) {
        String[] parms = paramString.split(",")[0].split("\\.");

	    // The value is taken as the raw keyword and not mapped through wifi_cmdmap, so it is
	    // stored exactly as written.
	    String Command = ZIOTCUtil.GetNodeValue(parms, "Command");
        if (!ZIOTCUtil.isNullOrBlank(Command))
        {
           this.Command = Command;
            _paramPresentDict.put("Command ", true);
        }

	    String ssid = ZIOTCUtil.GetNodeValue(parms, "ssid");
        if (!ZIOTCUtil.isNullOrBlank(ssid))
        {
            this.ssid = ssid;
            _paramPresentDict.put("ssid ", true);
        }
	    String password = ZIOTCUtil.GetNodeValue(parms, "password");
        if (!ZIOTCUtil.isNullOrBlank(password))
        {
            this.password = password;
            _paramPresentDict.put("password ", true);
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
