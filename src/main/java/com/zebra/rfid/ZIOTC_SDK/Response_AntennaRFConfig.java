/*
 * Turns one antenna-configuration JSON message into an ANTENNA_RF_CONFIG, stored in a map keyed by
 * antenna id. FromJson handles two shapes. When "antennaStopCondition" is an array, the stop
 * condition, the transmit power and the antenna id are all taken from the same array position,
 * chosen by the caller's antenna number. When it is a single object, the values are scalars and
 * the result is stored under antenna 1. Each call yields a fresh instance with zero or one map
 * entries.
 */
package com.zebra.rfid.ZIOTC_SDK;

import com.zebra.rfid.api3.ANTENNA_RF_CONFIG;
import com.zebra.rfid.api3.ANTENNA_STOP_TRIGGER;
import com.zebra.rfid.api3.ANTENNA_STOP_TRIGGER_TYPE;
import com.zebra.rfid.api3.ENVIRONMENT_MODE;
import com.zebra.rfid.api3.GPITrigger;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Response_AntennaRFConfig extends ResponseMsg {
    /**
     * Filled only by FromJson, with exactly one entry when "antennaStopCondition" is present and
     * none otherwise.
     */
    public HashMap<Short, ANTENNA_RF_CONFIG> mapAntennaRfConfig = new HashMap<>();

    /**
     * singleAntennaForRecord is 1-based and must lie within the per-antenna arrays; it is used
     * only in the array shape. For example, 2 selects index 1 of "antennaStopCondition",
     * "transmitPower" and "antennas".
     */
    public static Response_AntennaRFConfig FromJson(JSONObject object, short singleAntennaForRecord) {
        Response_AntennaRFConfig obj = new Response_AntennaRFConfig();
        try {
            // The stop trigger is created up front so that every switch case can write into it
            // without a null check.
            ANTENNA_RF_CONFIG antennaRfCondition = new ANTENNA_RF_CONFIG();
            antennaRfCondition.antennaStopTrigger = new ANTENNA_STOP_TRIGGER();
            // Without this key nothing is parsed at all, and the returned map is empty even if
            // power or environment keys are present.
            if (object.has("antennaStopCondition")) {
                JSONArray antennaStopCondition = object.optJSONArray("antennaStopCondition");
                if (antennaStopCondition != null) {
                    // Converts the 1-based antenna number into a 0-based array position that is
                    // shared by every per-antenna lookup below.
                    int index = singleAntennaForRecord - 1;
                    JSONObject optJSONObject = antennaStopCondition.optJSONObject(index);
                    // An unrecognised or missing "type" matches no case, so no trigger type or
                    // value is set.
                    switch (optJSONObject.optString("type").toString()) {
                        case "DURATION":
                            antennaRfCondition.antennaStopTrigger.stopTriggerType = ANTENNA_STOP_TRIGGER_TYPE.ANTENNA_STOP_TRIGGER_TYPE_DURATION_MILLISECS;
                            // optInt yields 0 when "value" is absent or not numeric. The DURATION
                            // case treats the value as milliseconds.
                            antennaRfCondition.antennaStopTrigger.stopTriggerValue = optJSONObject.optInt("value");
                            break;
                        case "GPI":
                            antennaRfCondition.antennaStopTrigger.stopTriggerType = ANTENNA_STOP_TRIGGER_TYPE.GPI;
                            antennaRfCondition.antennaStopTrigger.gpiTrigger = new GPITrigger();
                            // For GPI, "value" is a nested object rather than a number;
                            // getJSONObject throws if it is missing, and that ends in the
                            // RuntimeException below.
                            JSONObject jsonObject = optJSONObject.getJSONObject("value");
                            // A signal string other than HIGH or LOW leaves the GPI signal unset;
                            // the debounce time and port still default to 0 via optInt.
                            if (jsonObject.optString("signal").equals("HIGH"))
                                antennaRfCondition.antennaStopTrigger.gpiTrigger.setGpi_signal(GPITrigger.GPI_SIGNAL.GPI_SIGNAL_HIGH);
                            if (jsonObject.optString("signal").equals("LOW"))
                                antennaRfCondition.antennaStopTrigger.gpiTrigger.setGpi_signal(GPITrigger.GPI_SIGNAL.GPI_SIGNAL_LOW);
                            antennaRfCondition.antennaStopTrigger.gpiTrigger.setDebounceTime(jsonObject.optInt("debounceTime"));
                            antennaRfCondition.antennaStopTrigger.gpiTrigger.setPortNumber(jsonObject.optInt("port"));
                            break;
                        case "INVENTORY_COUNT":
                            antennaRfCondition.antennaStopTrigger.stopTriggerType = ANTENNA_STOP_TRIGGER_TYPE.ANTENNA_STOP_TRIGGER_TYPE_N_ATTEMPTS;
                            antennaRfCondition.antennaStopTrigger.stopTriggerValue = optJSONObject.optInt("value");
                            break;
                        case "SINGLE_INVENTORY_LIMITED_DURATION":
                            antennaRfCondition.antennaStopTrigger.stopTriggerType = ANTENNA_STOP_TRIGGER_TYPE.SINGLE_INVENTORY_LIMITED_DURATION;
                            antennaRfCondition.antennaStopTrigger.stopTriggerValue = optJSONObject.optInt("value");
                            break;
                    }

                    if (object.has("transmitPower")) {
                        // In the array shape, power is read per antenna from the same index; a
                        // shorter array throws JSONException.
                        antennaRfCondition.transmitPowerIndex = object.getJSONArray("transmitPower").getInt(index);
                    }

                    if (object.has("environment")) {
                        String Env = object.getString("environment");
                        // Matching is exact and case-sensitive. Any other string leaves
                        // environment_mode at whatever the new ANTENNA_RF_CONFIG holds.
                        if (Env.equals("LOW_INTERFERENCE"))
                            antennaRfCondition.environment_mode = ENVIRONMENT_MODE.LOW_INTERFERENCE;
                        else if (Env.equals("HIGH_INTERFERENCE"))
                            antennaRfCondition.environment_mode = ENVIRONMENT_MODE.HIGH_INTERFERENCE;
                        else if (Env.equals("VERY_HIGH_INTERFERENCE"))
                            antennaRfCondition.environment_mode = ENVIRONMENT_MODE.VERY_HIGH_INTERFERENCE;
                        else if (Env.equals("AUTO_DETECT"))
                            antennaRfCondition.environment_mode = ENVIRONMENT_MODE.AUTO_DETECT;
                        else if (Env.equals("DEMO"))
                            antennaRfCondition.environment_mode = ENVIRONMENT_MODE.DEMO;
                    }


                    if (object.has("antennas")) {
                        JSONArray antennas = object.getJSONArray("antennas");
                        // The map key comes from the antenna list, not from the caller's number.
                        // For example, "antennas" [3,5] with singleAntennaForRecord 2 stores the
                        // config under key 5.
                        obj.mapAntennaRfConfig.put((short) antennas.getInt(index), antennaRfCondition);
                    } else {
                        // With no antenna list, the caller's 1-based number itself becomes the
                        // key.
                        obj.mapAntennaRfConfig.put((short) singleAntennaForRecord, antennaRfCondition);
                    }

                } else {
                    // The non-array shape: a single stop condition that applies to one antenna.
                    JSONObject optJSONObject = object.optJSONObject("antennaStopCondition");
                    switch (optJSONObject.optString("type").toString()) {
                        case "DURATION":
                            antennaRfCondition.antennaStopTrigger.stopTriggerType = ANTENNA_STOP_TRIGGER_TYPE.ANTENNA_STOP_TRIGGER_TYPE_DURATION_MILLISECS;
                            antennaRfCondition.antennaStopTrigger.stopTriggerValue = optJSONObject.optInt("value");
                            break;
                        case "GPI":
                            antennaRfCondition.antennaStopTrigger.stopTriggerType = ANTENNA_STOP_TRIGGER_TYPE.GPI;
                            antennaRfCondition.antennaStopTrigger.gpiTrigger = new GPITrigger();
                            JSONObject jsonObject = optJSONObject.getJSONObject("value");
                            if (jsonObject.optString("signal").equals("HIGH"))
                                antennaRfCondition.antennaStopTrigger.gpiTrigger.setGpi_signal(GPITrigger.GPI_SIGNAL.GPI_SIGNAL_HIGH);
                            if (jsonObject.optString("signal").equals("LOW"))
                                antennaRfCondition.antennaStopTrigger.gpiTrigger.setGpi_signal(GPITrigger.GPI_SIGNAL.GPI_SIGNAL_LOW);
                            antennaRfCondition.antennaStopTrigger.gpiTrigger.setDebounceTime(jsonObject.optInt("debounceTime"));
                            antennaRfCondition.antennaStopTrigger.gpiTrigger.setPortNumber(jsonObject.optInt("port"));
                            break;
                        case "INVENTORY_COUNT":
                            antennaRfCondition.antennaStopTrigger.stopTriggerType = ANTENNA_STOP_TRIGGER_TYPE.ANTENNA_STOP_TRIGGER_TYPE_N_ATTEMPTS;
                            antennaRfCondition.antennaStopTrigger.stopTriggerValue = optJSONObject.optInt("value");
                            break;
                        case "SINGLE_INVENTORY_LIMITED_DURATION":
                            antennaRfCondition.antennaStopTrigger.stopTriggerType = ANTENNA_STOP_TRIGGER_TYPE.SINGLE_INVENTORY_LIMITED_DURATION;
                            antennaRfCondition.antennaStopTrigger.stopTriggerValue = optJSONObject.optInt("value");
                            break;
                    }

                    if (object.has("transmitPower")) {
                        // Here "transmitPower" is a single integer, not an array.
                        antennaRfCondition.transmitPowerIndex = object.getInt("transmitPower");
                    }
                    if (object.has("environment")) {
                        String Env = object.getString("environment");
                        if (Env.equals("LOW_INTERFERENCE"))
                            antennaRfCondition.environment_mode=ENVIRONMENT_MODE.LOW_INTERFERENCE;
                        else if (Env.equals("HIGH_INTERFERENCE"))
                            antennaRfCondition.environment_mode=ENVIRONMENT_MODE.HIGH_INTERFERENCE;
                        else if (Env.equals("VERY_HIGH_INTERFERENCE"))
                            antennaRfCondition.environment_mode=ENVIRONMENT_MODE.VERY_HIGH_INTERFERENCE;
                        else if (Env.equals("AUTO_DETECT"))
                            antennaRfCondition.environment_mode=ENVIRONMENT_MODE.AUTO_DETECT;
                        else if (Env.equals("DEMO"))
                            antennaRfCondition.environment_mode=ENVIRONMENT_MODE.DEMO;
                    }
                    // The key is fixed at 1 in this shape, regardless of singleAntennaForRecord.
                    obj.mapAntennaRfConfig.put((short) 1, antennaRfCondition);
                }
            }
        } catch (JSONException e) {
            // The parse error is printed and then rethrown unchecked, so callers receive a
            // RuntimeException instead of a partial result.
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return obj;
    }

    @Override
    public RESPONSE_TYPE getResponseType() {
        return RESPONSE_TYPE.SUPPORTEDREGIONS;
    }
}
