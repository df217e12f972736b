/*
 * Represents a tag memory write, with two output forms built from the same fields. ToString
 * produces a dotted text command listing each parameter whose presence flag is set. ToJsonString
 * produces a JSON accesses array for the path returned by getCommand. Setters and FromString both
 * record values and mark presence flags. FromString also replaces ReportConfig and AccessConfig
 * with new instances parsed from the same input, and ToString places their text right after the
 * command name.
 */
package com.zebra.rfid.ZIOTC_SDK;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Command_Write extends Command {

    public static final String commandName = "Write";
    public static final String cloudCommand = "PUT:cloud/mode";

    /**
     * Presence flags for the six parameters, all seeded false in the constructor so the unboxing
     * lookups in ToString and ToJsonString find a key.
     */
    private Map<String, Boolean> _paramPresentDict = new HashMap<String, Boolean>();
    /**
     * Access password, held as a long and written as hex in both outputs.
     */
    private long Password;
    private boolean DoBlockWrite;
    private short CriteriaIndex;
    private ENUM_MEMORY_BANK Bank;
    private short Offset;
    private byte[] Data;

    public Param_ReportConfig ReportConfig;
    public Param_AccessConfig AccessConfig;

    public Command_Write() {
        _paramPresentDict.put("Password", false);
        _paramPresentDict.put("Bank", false);
        _paramPresentDict.put("Offset", false);
        _paramPresentDict.put("Data", false);
        _paramPresentDict.put("DoBlockWrite", false);
        _paramPresentDict.put("CriteriaIndex", false);
    }

    
    public COMMAND_TYPE getCommandType() {
        return COMMAND_TYPE.COMMAND_WRITE;
    }

    public long getPassword() {
        return Password;
    }

    public void setPassword(long password) {
        _paramPresentDict.put("Password", true);
        Password = password;
    }

    public ENUM_MEMORY_BANK getBank() {
        return Bank;
    }

    public void setBank(ENUM_MEMORY_BANK bank) {
        _paramPresentDict.put("Bank", true);
        Bank = bank;
    }

    public short getOffset() {
        return Offset;
    }

    public void setOffset(short offset) {
        _paramPresentDict.put("Offset", true);
        Offset = offset;
    }

    public byte[] getData() {
        return Data;
    }

    public void setData(byte[] data) {
        _paramPresentDict.put("Data", true);
        Data = data;
    }

    public boolean getDoBlockWrite() {
        return DoBlockWrite;
    }

    public void setDoBlockWrite(boolean doBlockWrite) {
        _paramPresentDict.put("DoBlockWrite", true);
        DoBlockWrite = doBlockWrite;
    }

    public short getCriteriaIndex() {
        return CriteriaIndex;
    }

    public void setCriteriaIndex(short criteriaIndex) {
        _paramPresentDict.put("CriteriaIndex", true);
        CriteriaIndex = criteriaIndex;
    }

    @Override
    public String getCommandName() {
        return commandName;
    }

    @Override
    public String getCommand() {
        return cloudCommand;
    }

    /**
     * Builds an object whose accesses array ends with the WRITE entry. The write and config
     * objects are filled after being added, relying on org.json keeping the object references
     * rather than copies.
     */
    @Override
    public String ToJsonString() {
        JSONObject root = new JSONObject();
        JSONArray accesses;
        JSONObject write;
        JSONObject config;
        JSONObject access;
        try {
            accesses = new JSONArray();
            root.put("accesses", accesses);
            write = new JSONObject();
            config = new JSONObject();
            // Long.toHexString gives lowercase hex without leading zeros. For example, 0x0000ABCD
            // becomes abcd.
            String passWord = Long.toHexString(this.Password);
            // an ACCESS step goes before the WRITE only for a non-zero password
            if (_paramPresentDict.get("Password") && this.Password != 0) {
                access = new JSONObject();
                access.put("type", "ACCESS");
                JSONObject access_config = new JSONObject();
                access.put("config", access_config);
                access_config.put("password", passWord);
                // Index 0 on the empty array places ACCESS first, and the following put appends
                // WRITE at index 1.
                accesses.put(0, access);
                accesses.put(write);
            }
            else
                accesses.put(0,write);
            write.put("type", "WRITE");
            write.put("config", config);
            // The memory bank goes in as its enum value uppercased, and the offset goes in
            // unchanged as the word pointer.
            config.put("membank", this.Bank.getEnumValue().toUpperCase());
            config.put("wordPointer", this.Offset);
            config.put("data", ZIOTCUtil.ConvertArrayToString(this.Data, "byteArray", "Hex"));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return root.toString();

    }
    public String ToString() {
        StringBuilder ret = new StringBuilder();

        ret.append(commandName.toLowerCase(Locale.ENGLISH));

        if (ReportConfig != null) {
            ret.append(ReportConfig.ToString());
        }

        if (AccessConfig != null) {
            ret.append(AccessConfig.ToString());
        }

        if (_paramPresentDict.get("Password")) {
            ret.append(" " + ".Password".toLowerCase(Locale.ENGLISH) + " ");
            // %02X pads to at least two uppercase hex digits. A password of 5 prints 05 and 0xABCD
            // prints ABCD, unlike the lowercase form used in ToJsonString.
            ret.append(String.format("%02X", Password));
        }
        if (_paramPresentDict.get("Bank")) {
            ret.append(" " + ".Bank".toLowerCase(Locale.ENGLISH) + " ");
            ret.append(Bank.getEnumValue());
        }
        if (_paramPresentDict.get("Offset")) {
            ret.append(" " + ".Offset".toLowerCase(Locale.ENGLISH) + " ");
            ret.append(Offset);
        }
        if (_paramPresentDict.get("Data")) {
            ret.append(" " + ".Data".toLowerCase(Locale.ENGLISH) + " ");
            ret.append(ZIOTCUtil.ConvertArrayToString(Data, "byteArray", "Hex"));
        }
        // The flag alone is not enough: the bare .doblockwrite keyword is written only when the
        // value is also true, since the text form carries no false value.
        if (_paramPresentDict.get("DoBlockWrite")) {
            if (DoBlockWrite)
            {
                ret.append(" " + ".DoBlockWrite".toLowerCase(Locale.ENGLISH));
            }
        }
        if (_paramPresentDict.get("CriteriaIndex")) {
            ret.append(" " + ".CriteriaIndex".toLowerCase(Locale.ENGLISH) + " ");
            ret.append(CriteriaIndex);
        }

        return ret.toString();
    }

    /**
     * Only text before the first comma is split into dotted nodes for the scalar fields, but the
     * nested configs receive the whole original string. Each non-blank value overwrites its field
     * and sets its flag, while absent ones keep prior values.
     */
    public void FromString(String paramString) {
        String[] parms = paramString.split(",")[0].split("\\.");

        this.ReportConfig = new Param_ReportConfig();
        ReportConfig.FromString(paramString);

		this.AccessConfig = new Param_AccessConfig();
		AccessConfig.FromString(paramString);

        String Password = ZIOTCUtil.GetNodeValue(parms, "Password");
        if (!ZIOTCUtil.isNullOrBlank(Password)) {
            // Parsed with the Hex format, matching the hex form that ToString writes.
            this.Password = (Long) ZIOTCUtil.ParseValueTypeFromString(Password, "long", "Hex");
            _paramPresentDict.put("Password", true);
        }

        String Bank = ZIOTCUtil.GetNodeValue(parms, "Bank");
        if (!ZIOTCUtil.isNullOrBlank(Bank)) {
            this.Bank = ENUM_MEMORY_BANK.getEnum(Bank);
            _paramPresentDict.put("Bank", true);
        }

        String Offset = ZIOTCUtil.GetNodeValue(parms, "Offset");
        if (!ZIOTCUtil.isNullOrBlank(Offset)) {
            this.Offset = (Short) ZIOTCUtil.ParseValueTypeFromString(Offset, "short", "");
            _paramPresentDict.put("Offset", true);
        }

        String Data = ZIOTCUtil.GetNodeValue(parms, "Data");
        if (!ZIOTCUtil.isNullOrBlank(Data)) {
            this.Data = (byte[]) ZIOTCUtil.ParseArrayFromString(Data, "byteArray", "Hex");
            _paramPresentDict.put("Data", true);
        }

        // DoBlockWrite is a bare flag node, so its presence means true. Its absence resets the
        // field to false but leaves its presence flag as it was.
        if (ZIOTCUtil.IsNodePresent(parms, "DoBlockWrite")) {
            _paramPresentDict.put("DoBlockWrite", true);
            this.DoBlockWrite = true;
        }
        else
        {
            this.DoBlockWrite = false;
        }

		String CriteriaIndex = ZIOTCUtil.GetNodeValue(parms, "CriteriaIndex");
		if (!ZIOTCUtil.isNullOrBlank(CriteriaIndex))
		{
			this.CriteriaIndex = (Short) ZIOTCUtil.ParseValueTypeFromString(CriteriaIndex, "short", "");
			_paramPresentDict.put("CriteriaIndex", true);
		}

    }


    @Override
    public void FromJsonString(String jsonString) {

    }
}
