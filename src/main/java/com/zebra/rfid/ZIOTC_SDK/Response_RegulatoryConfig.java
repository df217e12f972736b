/*
 * Builds regulatory capabilities from a reply whose "response" field holds a JSON text. FromJson
 * reads one of two layouts depending on the root "command": a region reply with country, hopping
 * flag, power limits and channel list, or a standards list whose first entry is used.
 * StandardFromJson always reads the standards list and also picks up the LBT and channel-selection
 * flags. Parse failures in either method surface as RuntimeException.
 */
package com.zebra.rfid.ZIOTC_SDK;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Response_RegulatoryConfig extends ResponseMsg {
    /**
     * Each channel is kept as text; optString turns numeric array elements into their string form.
     */
    public String[] SupportedChannels;
    public String StandardName;
    public String RegionName;
    public boolean HoppingConfigurable;
    public boolean isLBTConfigurable;
    public boolean isChannelSelectable=false;

    /**
     * These initial values remain only when a region reply lacks the min/max power keys. Standards
     * replies never change them.
     */
    public int minTransmitPowerLevelValue=200;
    public int maxTransmitPowerLevelValue=100;


    public static Response_RegulatoryConfig FromJson(JSONObject root) {
        Response_RegulatoryConfig obj = new Response_RegulatoryConfig();
        try {
            JSONArray channelData;
            JSONObject supportedRegion = new JSONObject(root.getString("response"));

            // The two layouts spell their keys differently, for example "channelData" and
            // "FrequencyHopping" here versus "channeldata" and "isHoppingConfigurable" in the
            // standards list.
            if(root.getString("command").equals("COMMAND_GETREGION"))
            {
                obj.RegionName = supportedRegion.getString("country");
                obj.StandardName = supportedRegion.getString("regulatoryStandard");
                obj.HoppingConfigurable = supportedRegion.getBoolean("FrequencyHopping");


                if (supportedRegion.has("maxTxPowerSupported"))
                    obj.maxTransmitPowerLevelValue= supportedRegion.getInt("maxTxPowerSupported");

                if (supportedRegion.has("minTxPowerSupported"))
                    obj.minTransmitPowerLevelValue= supportedRegion.getInt("minTxPowerSupported");

                channelData = supportedRegion.getJSONArray("channelData");
                obj.SupportedChannels = new String[channelData.length()];
                for (int i = 0; i < obj.SupportedChannels.length; i++) {
                    obj.SupportedChannels[i] = channelData.optString(i);
                }
            }
            else {
                // Only the first supported standard is read and later entries are ignored. An
                // empty list throws, which becomes a RuntimeException.
                supportedRegion = supportedRegion.getJSONArray("SupportedStandards").getJSONObject(0);
                obj.StandardName = supportedRegion.getString("StandardName");
                obj.HoppingConfigurable = supportedRegion.getBoolean("isHoppingConfigurable");
                channelData = supportedRegion.getJSONArray("channeldata");
                obj.SupportedChannels = new String[channelData.length()];
                for (int i = 0; i < obj.SupportedChannels.length; i++)
                    obj.SupportedChannels[i] = channelData.optString(i);
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return obj;
    }

    /**
     * Unlike the standards path of FromJson, this method also fills RegionName,
     * isChannelSelectable and isLBTConfigurable.
     */
    public static Response_RegulatoryConfig StandardFromJson(JSONObject root) {
        Response_RegulatoryConfig obj = new Response_RegulatoryConfig();
        try {
            JSONArray channelData;
            JSONObject supportedRegion = new JSONObject(root.getString("response"));

            supportedRegion = supportedRegion.getJSONArray("SupportedStandards").getJSONObject(0);
            // A standards reply carries no country, so the standard's name also serves as the
            // region name.
            obj.RegionName = supportedRegion.getString("StandardName");
            obj.StandardName = supportedRegion.getString("StandardName");
            obj.HoppingConfigurable = supportedRegion.getBoolean("isHoppingConfigurable");

            // Optional: if it is absent, the field keeps its false default. isLBTConfigurable,
            // read below, is required and throws if missing.
            if (supportedRegion.has("isChannelSelectable"))
               obj.isChannelSelectable = supportedRegion.getBoolean("isChannelSelectable");

            obj.isLBTConfigurable = supportedRegion.getBoolean("isLBTConfigurable");
            channelData = supportedRegion.getJSONArray("channeldata");
            obj.SupportedChannels = new String[channelData.length()];
            for (int i = 0; i < obj.SupportedChannels.length; i++)
                obj.SupportedChannels[i] = channelData.optString(i);


        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return obj;
    }
    @Override
    public RESPONSE_TYPE getResponseType() {
        return RESPONSE_TYPE.REGULATORYCONFIG;
    }
}
