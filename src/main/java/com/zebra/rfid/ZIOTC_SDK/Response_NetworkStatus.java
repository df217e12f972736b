/*
 * Flattens a network-status reply into string pairs keyed "<interface>_<field>", such as
 * "eth0_ipaddr", for the interfaces eth0 and mlan0. The root's "response" field is itself a JSON
 * text, and its first token decides the layout. An array is searched entry by entry through
 * getJsonObject, while an object is read through its "networkInterface" member. Both paths fill
 * the same keys, so callers need not know which layout arrived.
 */
package com.zebra.rfid.ZIOTC_SDK;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Response_NetworkStatus extends ResponseMsg{

    /**
     * Holds only the keys whose source fields were present. A missing interface or IPV4 block
     * simply leaves its keys out.
     */
    public HashMap<String,String> networkStatus = new HashMap<>();

    public RESPONSE_TYPE getResponseType() {
        return RESPONSE_TYPE.NETWORKSTATUS;
    }


    public static Response_NetworkStatus FromJson(JSONObject root)  {
        Response_NetworkStatus obj=new Response_NetworkStatus();
        try {
            // nextValue parses just enough to tell an array from an object. Any other value, such
            // as a bare string, matches neither branch and leaves the map empty.
            Object json = new JSONTokener(root.getString("response")).nextValue();
            if (json instanceof JSONArray) {
                JSONObject interfaceObject;
                JSONArray jsonArray =(JSONArray) json;
                // Null means either that no entry names mlan0 or that the search stopped on a
                // malformed entry. In both cases no mlan0 keys are added.
                interfaceObject = getJsonObject(jsonArray, "mlan0");

                if (interfaceObject!=null) {
                    if (interfaceObject.has("macAddress")) {
                        obj.networkStatus.put("mlan0_macaddr", interfaceObject.getString("macAddress"));
                    }
                     if (interfaceObject.has("IPV4")) {
                           // The variable is repointed to the IPV4 child. This is harmless because
                           // it is reassigned for eth0 right after.
                           interfaceObject =  interfaceObject.getJSONObject("IPV4");
                           // Inside IPV4, the address, gateway, DNS and netmask are required: a
                           // missing one throws, and the whole parse fails as a RuntimeException.
                           // Only dhcpEnabled is optional.
                           obj.networkStatus.put("mlan0_ipaddr", interfaceObject.getString("ipAddress"));
                           obj.networkStatus.put("mlan0_gateway", interfaceObject.getString("gatewayAddress"));
                           obj.networkStatus.put("mlan0_dns", interfaceObject.getString("dnsAddress"));
                           obj.networkStatus.put("mlan0_netmask", interfaceObject.getString("subnetMask"));
                           if (interfaceObject.has("dhcpEnabled")) {
                               obj.networkStatus.put("mlan0_dhcp", interfaceObject.getString("dhcpEnabled"));
                           }
                        }}
                interfaceObject = getJsonObject(jsonArray, "eth0");
                if (interfaceObject != null) {
                    if (interfaceObject.has("macAddress")) {
                        obj.networkStatus.put("eth0_macaddr", interfaceObject.getString("macAddress"));
                    }
                    if (interfaceObject.has("IPV4")) {
                        interfaceObject =  interfaceObject.getJSONObject("IPV4");
                        obj.networkStatus.put("eth0_ipaddr", interfaceObject.getString("ipAddress"));
                        obj.networkStatus.put("eth0_gateway", interfaceObject.getString("gatewayAddress"));
                        obj.networkStatus.put("eth0_dns", interfaceObject.getString("dnsAddress"));
                        obj.networkStatus.put("eth0_netmask", interfaceObject.getString("subnetMask"));
                        if (interfaceObject.has("dhcpEnabled")) {
                            obj.networkStatus.put("eth0_dhcp", interfaceObject.getString("dhcpEnabled"));
                        }
                    }
                }
            }
            else if (json instanceof JSONObject){
                // The text is parsed again as an object; the value from the tokener is only used
                // to pick the branch.
                JSONObject jsonArray=new JSONObject(root.getString("response"));
                // The "networkInterface" member is required in this layout, and eth0 and mlan0 are
                // its named children.
                jsonArray=jsonArray.getJSONObject("networkInterface");

                if(jsonArray.has("eth0")){
                    JSONObject eth0=jsonArray.getJSONObject("eth0");
                    if (eth0.has("macAddress")) {
                        obj.networkStatus.put("eth0_macaddr", eth0.getString("macAddress"));
                    }

                    if (eth0.has("IPV4") ){
                         JSONObject ipv4=eth0.getJSONObject("IPV4");
                         obj.networkStatus.put("eth0_ipaddr",  ipv4.getString("ipAddress"));
                         obj.networkStatus.put("eth0_gateway",  ipv4.getString("gatewayAddress"));
                         obj.networkStatus.put("eth0_dns",  ipv4.getString("dnsAddress"));
                         obj.networkStatus.put("eth0_netmask",  ipv4.getString("subnetMask"));
                        if (ipv4.has("dhcpEnabled") ) {
                            obj.networkStatus.put("eth0_dhcp", ipv4.getString("dhcpEnabled"));
                        }
                        // A MAC address inside IPV4 replaces any interface-level one already put
                        // under the same key, because HashMap.put overwrites.
                        if (ipv4.has("macAddress") ) {
                            obj.networkStatus.put("eth0_macaddr", ipv4.getString("macAddress"));
                        }
                    }
                }
                if(jsonArray.has("mlan0")){
                    JSONObject mlan0=jsonArray.getJSONObject("mlan0");
                    if (mlan0.has("macAddress")) {
                        obj.networkStatus.put("mlan0_macaddr", mlan0.getString("macAddress"));
                    }
                    if(mlan0.has("IPV4")){
                        JSONObject ipv4=mlan0.getJSONObject("IPV4");
                        obj.networkStatus.put("mlan0_ipaddr",  ipv4.getString("ipAddress"));
                        obj.networkStatus.put("mlan0_gateway",  ipv4.getString("gatewayAddress"));
                        obj.networkStatus.put("mlan0_dns",  ipv4.getString("dnsAddress"));
                        obj.networkStatus.put("mlan0_netmask",  ipv4.getString("subnetMask"));
                        if (ipv4.has("dhcpEnabled") ) {
                            obj.networkStatus.put("mlan0_dhcp", ipv4.getString("dhcpEnabled"));
                        }
                        if (ipv4.has("macAddress") ) {
                            obj.networkStatus.put("mlan0_macaddr", ipv4.getString("macAddress"));
                        }
                    }
                }
            }
        }catch (JSONException e)
        {
            // Any missing required field is surfaced unchecked, so no partially filled status
            // object is returned.
            throw new RuntimeException(e);
        }
        return obj;
    }

    /**
     * Returns the named interface object from the first array entry whose "interface" object
     * contains that name. Example: for [{interface:{eth0:{...}}}, {interface:{mlan0:{...}}}], the
     * name "mlan0" is found at index 1.
     */
    private static JSONObject getJsonObject(JSONArray jsonArray, String networkInterface) {
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (jsonObject.getJSONObject("interface").has(networkInterface)) {
                    return jsonObject.getJSONObject("interface").getJSONObject(networkInterface);
                }
            } catch (JSONException e) {
                // An entry without an "interface" object aborts the whole search with null, so
                // matching entries after it are never examined.
                return null;
            }
        }
        return null;
    }

}
