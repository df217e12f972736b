/*
 * Caches per-antenna operation settings and reader-wide settings as org.json objects, and merges
 * them into one JSON object for a chosen operating mode. Per-antenna entries live in setModeList,
 * addressed by antenna id minus one, and setters such as setQuery, setTransmitPower and
 * setSelectRecords write into the JSON each entry returns. getMergedJSONObject reads the mode
 * stored by setOperatingMode and dispatches to one of five merge methods. Each merge copies
 * antenna data, then calls setReaderProperties to attach triggers, filters, metadata and
 * environment, and sets "type". Inventory and portal merges also add modeSpecificSettings from
 * their own fields or from built-in defaults, while updateReaderDefault feeds a JSON configuration
 * back through the same setters.
 */
package com.zebra.rfid.api3;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Per-antenna state lives in setModeList. The trigger, filter, metadata and environment fields are
 * reader-wide and go into every merge, whatever antennas it covers.
 */
public class SetModeCache {
    /**
     * Holds either a wrapper with a "reportFilter" member, as updateReaderDefault builds, or the
     * filter object itself. setReaderProperties handles both shapes and stores a default here when
     * this is null.
     */
    JSONObject reportFilterObject;
    JSONObject transmitPower;
    /**
     * A wrapper whose "radioStartConditions" member is what merges send. setReaderProperties
     * throws a RuntimeException if a non-null wrapper lacks that member.
     */
    JSONObject radioStartTriggerObject;
    /**
     * A wrapper whose "radioStopConditions" member is sent, under the same rule as the start
     * trigger.
     */
    JSONObject radioStopTriggerObject;
    /**
     * Kept either non-empty or null by setTagMetaDataObject, so merges omit tagMetaData instead of
     * sending an empty array.
     */
    JSONArray tagMetaDataObject ;
    /**
     * Holds {"environment": value}. If nothing was set, setReaderProperties fills it with
     * AUTO_DETECT on the first merge, so getEnvironmentMode returns null only before that merge.
     */
    JSONObject environmentMode;
    JSONObject postFilterObject;
    /**
     * Holds {"type": mode name} from setOperatingMode. When it is null, getMergedJSONObject falls
     * back to the custom merge.
     */
    JSONObject typeObject;
    /**
     * A wrapper with a "modeSpecificSettings" member, built by setportalModeSettings. When it is
     * null, portal merges use port 1, signal HIGH and a stop interval of 3.
     */
    private JSONObject portalSpecificSettingsObject;
    /**
     * Built by setInventoryModeSettings. When it is null, inventory merges use an interval of 1
     * second.
     */
    private JSONObject inventorySpecificSettingObject;
    /**
     * Snapshot slot for storeStopTrigger and restoreStopTrigger. It holds the same object
     * reference as the live trigger, not a copy.
     */
    private JSONObject storeradioStopTriggerObject;
    /**
     * Position p holds the entry for antenna p + 1. The constructor fills the list and
     * setSetModeObject can replace entries, but no method here adds or removes entries later.
     */
    ArrayList<SetMOdeObject> setModeList  = new ArrayList<>();
    /**
     * Count used by delAllPrefilter and getSetModeObjectALL. Changing it does not resize
     * setModeList, so it must not exceed the list size or those loops throw
     * IndexOutOfBoundsException.
     */
    private int mNumAntennaSupported;

    /**
     * The loop runs from 0 through numAntennaSupported inclusive, so the list gets one entry more
     * than the count. With 4, it holds entries built for ids 1 to 5.
     */
    public SetModeCache(int numAntennaSupported ) {
        this.setModeList.clear();
        this.mNumAntennaSupported = numAntennaSupported;
        for (int index = 0; index <= numAntennaSupported; index++) {
            setModeList.add(new SetMOdeObject().build(index+1));
        }
    }
    /**
     * Antenna ids are one-based, so id 1 maps to list position 0. Id 0, or any id past the list
     * size, throws IndexOutOfBoundsException, which the JSONException catch blocks in this class
     * do not intercept.
     */
    public SetMOdeObject getSetModeObject(int antennaID) {
        return setModeList.get(antennaID-1);
    }
    /**
     * Only updates the count; setModeList keeps the size set by the constructor.
     */
    public void setNumAntennasSupported(int numAntenna) {
        this.mNumAntennaSupported = numAntenna;
    }

    /**
     * Takes a zero-based list position, not an antenna id, so antenna 3 is position 2. Returns the
     * entry it replaced.
     */
    public SetMOdeObject setSetModeObject(int index, SetMOdeObject setModeObject) {
        return setModeList.set(index, setModeObject);
    }
    /**
     * For one antenna, a shallow clone of that antenna's JSON becomes the result. For several
     * antennas, per-antenna values are gathered into parallel arrays whose position i matches
     * antennaIds[i]. Both paths then receive reader-wide properties, type INVENTORY and inventory
     * settings, and a JSONException becomes a RuntimeException.
     */
    public JSONObject getMergedJSONObjectInventory(short[] antennaIds) {

        JSONObject modeObject;
        try {
            if (antennaIds.length == 1 ) {
                // An id of 0 is taken as antenna 1, and the caller's array is changed in place, so
                // a caller passing {0} sees {1} afterwards. This remapping happens only in the
                // one-antenna branch; a 0 among several ids reaches getSetModeObject and throws.
                if (antennaIds[0] == 0) {
                    antennaIds[0] =1 ;
                }
                // Get single mode object
                JSONObject setModeObject = cloneJSONObject(setModeList.get(antennaIds[0] - 1).getJSONObject());
                // The clone is taken first, so reader properties and the type land on the copy.
                // Nested objects are still shared with the cached entry, because cloneJSONObject
                // copies only top-level keys.
                setReaderProperties(setModeObject);
                setModeObject.put("type", "INVENTORY");
                // processInventoryModeSettings edits the clone, and the result is cloned once more
                // before it is returned.
                return cloneJSONObject(processInventoryModeSettings(setModeObject));
            }
            // In the multi-antenna result, antennas, transmitPower, selects and accesses get one
            // element per requested id. Query and antennaStopCondition get elements only for
            // antennas that have them.
            modeObject = new JSONObject();
            JSONArray antArray = new JSONArray();
            JSONArray queryArray = new JSONArray();
            JSONArray selectsArray = new JSONArray();
            JSONArray tpArray = new JSONArray();
            JSONArray accessesArray = new JSONArray();
            JSONArray antennaStopConditionsArray = new JSONArray();
            // An empty antennaIds array skips this loop and yields empty arrays, since only a
            // length of exactly 1 takes the branch above.
            for (int index = 0; index < antennaIds.length; index++) {
                antArray.put(index, antennaIds[index]);
                SetMOdeObject setModeObject = this.getSetModeObject(antennaIds[index]);
                JSONObject jsonObject = setModeObject.getJSONObject();
                // JSONObject.get throws when transmitPower is absent. Every antenna in a
                // multi-antenna merge therefore needs a stored transmit power, or the whole merge
                // fails with a RuntimeException.
                tpArray.put(index, jsonObject.get("transmitPower"));
                // If a later antenna has a query and an earlier one does not, JSONArray.put(index,
                // ...) null-pads the skipped positions, so positions still line up with antennas.
                // A missing query on the last antennas only leaves the array shorter.
                if (jsonObject.has("query"))
                    if (jsonObject.get("query") != null)
                        queryArray.put(index, jsonObject.getJSONObject("query"));
                if (jsonObject.has("antennaStopCondition"))
                    if (jsonObject.get("antennaStopCondition") != null)
                        antennaStopConditionsArray.put(index, jsonObject.get("antennaStopCondition"));
                // Antennas without selects get an empty array, keeping selectsArray the same
                // length as antArray. With ids {1, 2} where only antenna 2 has selects, the result
                // is [[], [...]].
                if (jsonObject.has("selects") && jsonObject.get("selects") != null)
                    selectsArray.put(index, jsonObject.get("selects"));
                else
                    selectsArray.put(index, new JSONArray());
                if (jsonObject.has("transmitPower"))
                    if (jsonObject.get("transmitPower") != null)
                        tpArray.put(index, jsonObject.get("transmitPower"));
                // Same padding rule as selects: an antenna with no accesses contributes an empty
                // array at its position.
                if (jsonObject.has("accesses") && jsonObject.get("accesses") != null)
                    accessesArray.put(index, jsonObject.get("accesses"));
                else
                    accessesArray.put(index, new JSONArray());
            }
            modeObject.put("antennas", antArray);
            modeObject.put("transmitPower", tpArray);
            modeObject.put("query", queryArray);
            modeObject.put("selects", selectsArray);
            modeObject.put("accesses", accessesArray);
            modeObject.put("type", "INVENTORY");
            modeObject.put("antennaStopCondition", antennaStopConditionsArray);
            // setReaderProperties adds reportFilter here, and processInventoryModeSettings on the
            // next line removes it again, so inventory results never carry a report filter.
            setReaderProperties(modeObject);
            modeObject = processInventoryModeSettings(modeObject);
            return modeObject;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Removes the reportFilter key that setReaderProperties adds, then sets modeSpecificSettings.
     * After setInventoryModeSettings("seconds", 5), the value is {"interval": {"unit": "seconds",
     * "value": 5}}; with no saved settings it has the same shape with value 1. A JSONException
     * here is ignored, and the object is returned as far as it got.
     */
    private JSONObject processInventoryModeSettings(JSONObject setModeObject) {
        try {
                if (setModeObject.has("reportFilter"))
                    setModeObject.remove("reportFilter");
                if (inventorySpecificSettingObject != null) {
                    // The saved settings object is placed by reference, so every inventory result
                    // built from the same settings shares one modeSpecificSettings instance.
                    setModeObject.put("modeSpecificSettings", inventorySpecificSettingObject.get("modeSpecificSettings"));
                } else {
                    JSONObject modeSpecificSettings = new JSONObject();
                    JSONObject inventory = new JSONObject();
                    inventory.put("unit", "seconds");
                    inventory.put("value", 1);
                    modeSpecificSettings.put("interval", inventory);
                    setModeObject.put("modeSpecificSettings", modeSpecificSettings);
                }
        } catch (JSONException exception) {
        }
        return setModeObject;
    }
    /**
     * Gathers data the same way as the inventory merge, with type SIMPLE. It adds no mode-specific
     * settings and does not remove the report filter.
     */
    public JSONObject getMergedJSONObjectSimple(short[] antennaIds) {

        JSONObject modeObject;
        try {
            if (antennaIds.length == 1 ) {
                if (antennaIds[0] == 0) {
                    antennaIds[0] =1 ;
                }
                // Get single mode object
                JSONObject setModeObject = setModeList.get(antennaIds[0] - 1).getJSONObject();
                // Unlike the inventory and portal merges, no clone is taken before this point.
                // Reader properties and the type are written into the object the antenna entry
                // returns; only the returned value is a clone.
                setReaderProperties(setModeObject);
                setModeObject.put("type", "SIMPLE");
                return cloneJSONObject(setModeObject);
            }
            modeObject = new JSONObject();
            JSONArray antArray = new JSONArray();
            JSONArray queryArray = new JSONArray();
            JSONArray selectsArray = new JSONArray();
            JSONArray tpArray = new JSONArray();
            JSONArray accessesArray = new JSONArray();
            JSONArray antennaStopConditionsArray = new JSONArray();
            for (int index = 0; index < antennaIds.length; index++) {
                antArray.put(index, antennaIds[index]);
                SetMOdeObject setModeObject = this.getSetModeObject(antennaIds[index]);
                JSONObject jsonObject = setModeObject.getJSONObject();
                tpArray.put(index, jsonObject.get("transmitPower"));
                if (jsonObject.has("query"))
                    if (jsonObject.get("query") != null)
                        queryArray.put(index, jsonObject.getJSONObject("query"));
                if (jsonObject.has("antennaStopCondition"))
                    if (jsonObject.get("antennaStopCondition") != null)
                        antennaStopConditionsArray.put(index, jsonObject.get("antennaStopCondition"));
                if (jsonObject.has("selects") && jsonObject.get("selects") != null)
                    selectsArray.put(index, jsonObject.get("selects"));
                else
                    selectsArray.put(index, new JSONArray());
                if (jsonObject.has("transmitPower"))
                    if (jsonObject.get("transmitPower") != null)
                        tpArray.put(index, jsonObject.get("transmitPower"));
                if (jsonObject.has("accesses") && jsonObject.get("accesses") != null)
                    accessesArray.put(index, jsonObject.get("accesses"));
                else
                    accessesArray.put(index, new JSONArray());
            }
            modeObject.put("antennas", antArray);
            modeObject.put("transmitPower", tpArray);
            modeObject.put("query", queryArray);
            modeObject.put("selects", selectsArray);
            modeObject.put("accesses", accessesArray);
            modeObject.put("type", "SIMPLE");
            modeObject.put("antennaStopCondition", antennaStopConditionsArray);
            // The result keeps the reportFilter that setReaderProperties adds, since simple mode
            // has no post-processing step.
            setReaderProperties(modeObject);
            return modeObject;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Picks the merge by the stored mode: SIMPLE, CUSTOM, INVENTORY, CONVEYOR or PORTAL. Returns
     * null when typeObject exists but has no string "type" or holds any other name. With no
     * typeObject at all, it uses the custom merge.
     */
    public JSONObject getMergedJSONObject(short[] antennaIds) {
        JSONObject modeObject = null;
        // Get the type of mode and merge accordingly
        if(typeObject != null) {

            String type = "";
            try {
                // setOperatingMode creates typeObject before its switch. A mode the switch does
                // not list leaves an empty object here, getString throws, and the method returns
                // null.
                type = typeObject.getString("type");
            } catch (JSONException e) {
                return null;
            }
            if (type.equals("SIMPLE")) {
                modeObject = getMergedJSONObjectSimple(antennaIds);
            } else if(type.equals("CUSTOM")) {
                modeObject = getMergedJSONObjectCustom(antennaIds);
            } else if(type.equals("INVENTORY")) {
                modeObject = getMergedJSONObjectInventory(antennaIds);
            } else if(type.equals("CONVEYOR")) {
                modeObject = getMergedJSONObjectConveyor(antennaIds);
            } else if(type.equals("PORTAL")) {
                modeObject = getMergedJSONObjectPortal(antennaIds);
            }
        } else {
            modeObject = getMergedJSONObjectCustom(antennaIds);
        }
        return modeObject;
    }
    /**
     * Gathers data the same way as the inventory merge, with type PORTAL.
     * processPortalModeSettings then adds start-trigger and stop-interval settings, and the
     * reportFilter from setReaderProperties is kept.
     */
    public JSONObject getMergedJSONObjectPortal(short[] antennaIds) {
        JSONObject modeObject;
        try {
            if (antennaIds.length == 1 ) {
                if (antennaIds[0] == 0) {
                    antennaIds[0] =1 ;
                }
                // Get single mode object
                JSONObject setModeObject = cloneJSONObject(setModeList.get(antennaIds[0] - 1).getJSONObject());
                // As in the inventory path, the antenna's JSON is cloned first, so only the copy's
                // top-level keys change.
                setReaderProperties(setModeObject);
                setModeObject.put("type", "PORTAL");
                return cloneJSONObject(processPortalModeSettings(setModeObject));
            }
            modeObject = new JSONObject();
            JSONArray antArray = new JSONArray();
            JSONArray queryArray = new JSONArray();
            JSONArray selectsArray = new JSONArray();
            JSONArray tpArray = new JSONArray();
            JSONArray accessesArray = new JSONArray();
            JSONArray antennaStopConditionsArray = new JSONArray();
            for (int index = 0; index < antennaIds.length; index++) {
                // antArray holds the ids as given, so the merged antennas list follows the
                // caller's order, duplicates included. Ids {2, 1} produce antennas [2, 1], with
                // transmitPower[0] taken from antenna 2.
                antArray.put(index, antennaIds[index]);
                SetMOdeObject setModeObject = this.getSetModeObject(antennaIds[index]);
                JSONObject jsonObject = setModeObject.getJSONObject();
                tpArray.put(index, jsonObject.get("transmitPower"));
                if (jsonObject.has("query"))
                    if (jsonObject.get("query") != null)
                        queryArray.put(index, jsonObject.getJSONObject("query"));
                if (jsonObject.has("antennaStopCondition"))
                    if (jsonObject.get("antennaStopCondition") != null)
                        antennaStopConditionsArray.put(index, jsonObject.get("antennaStopCondition"));
                if (jsonObject.has("selects") && jsonObject.get("selects") != null)
                    selectsArray.put(index, jsonObject.get("selects"));
                else
                    selectsArray.put(index, new JSONArray());
                if (jsonObject.has("transmitPower"))
                    if (jsonObject.get("transmitPower") != null)
                        tpArray.put(index, jsonObject.get("transmitPower"));
                if (jsonObject.has("accesses") && jsonObject.get("accesses") != null)
                    accessesArray.put(index, jsonObject.get("accesses"));
                else
                    accessesArray.put(index, new JSONArray());
            }
            modeObject.put("antennas", antArray);
            modeObject.put("transmitPower", tpArray);
            modeObject.put("query", queryArray);
            modeObject.put("selects", selectsArray);
            modeObject.put("accesses", accessesArray);
            modeObject.put("type", "PORTAL");
            modeObject.put("antennaStopCondition", antennaStopConditionsArray);
            setReaderProperties(modeObject);
            modeObject = processPortalModeSettings(modeObject);
            return modeObject;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * After setportalModeSettings(2, "LOW", 5), the result gains {"startTrigger": {"port": 2,
     * "signal": "LOW"}, "stopInterval": 5}. With no saved settings, the defaults are port 1, HIGH
     * and 3. Unlike the inventory variant, a JSONException here is rethrown.
     */
    private JSONObject processPortalModeSettings(JSONObject setModeObject) {
        try {
            if (portalSpecificSettingsObject != null) {
                setModeObject.put("modeSpecificSettings", portalSpecificSettingsObject.get("modeSpecificSettings"));
            } else {
                JSONObject modeSpecificSettings = new JSONObject();
                JSONObject jportal = new JSONObject();
                jportal.put("port", 1);
                jportal.put("signal", "HIGH");
                modeSpecificSettings.put("startTrigger", jportal);
                modeSpecificSettings.put("stopInterval", 3);
                setModeObject.put("modeSpecificSettings", modeSpecificSettings);
            }
            return setModeObject;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Gathers data the same way as the simple merge, with type CONVEYOR, and adds no mode-specific
     * settings.
     */
    public JSONObject getMergedJSONObjectConveyor(short[] antennaIds) {

        JSONObject modeObject;
        try {
            if (antennaIds.length == 1 ) {
                if (antennaIds[0] == 0) {
                    antennaIds[0] =1 ;
                }// Get single mode object
                // As in the simple path, reader properties and the type go into the antenna
                // entry's own JSON before the clone.
                JSONObject setModeObject = setModeList.get(antennaIds[0] - 1).getJSONObject();
                setReaderProperties(setModeObject);
                setModeObject.put("type", "CONVEYOR");
                return cloneJSONObject(setModeObject);
            }
            modeObject = new JSONObject();
            JSONArray antArray = new JSONArray();
            JSONArray queryArray = new JSONArray();
            JSONArray selectsArray = new JSONArray();
            JSONArray tpArray = new JSONArray();
            JSONArray accessesArray = new JSONArray();
            JSONArray antennaStopConditionsArray = new JSONArray();
            for (int index = 0; index < antennaIds.length; index++) {
                antArray.put(index, antennaIds[index]);
                SetMOdeObject setModeObject = this.getSetModeObject(antennaIds[index]);
                JSONObject jsonObject = setModeObject.getJSONObject();
                tpArray.put(index, jsonObject.get("transmitPower"));
                if (jsonObject.has("query"))
                    if (jsonObject.get("query") != null)
                        queryArray.put(index, jsonObject.getJSONObject("query"));
                if (jsonObject.has("antennaStopCondition"))
                    if (jsonObject.get("antennaStopCondition") != null)
                        antennaStopConditionsArray.put(index, jsonObject.get("antennaStopCondition"));
                if (jsonObject.has("selects") && jsonObject.get("selects") != null)
                    selectsArray.put(index, jsonObject.get("selects"));
                else
                    selectsArray.put(index, new JSONArray());
                if (jsonObject.has("transmitPower"))
                    if (jsonObject.get("transmitPower") != null)
                        tpArray.put(index, jsonObject.get("transmitPower"));
                if (jsonObject.has("accesses") && jsonObject.get("accesses") != null)
                    accessesArray.put(index, jsonObject.get("accesses"));
                else
                    accessesArray.put(index, new JSONArray());
            }
            modeObject.put("antennas", antArray);
            modeObject.put("transmitPower", tpArray);
            modeObject.put("query", queryArray);
            modeObject.put("selects", selectsArray);
            modeObject.put("accesses", accessesArray);
            modeObject.put("type", "CONVEYOR");
            modeObject.put("antennaStopCondition", antennaStopConditionsArray);
            setReaderProperties(modeObject);
            return modeObject;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Used for CUSTOM and whenever no mode has been set. It reads antennaStopCondition with
     * getJSONObject, unlike the other multi-antenna merges, so a stored stop condition that is not
     * a JSON object makes the merge throw a RuntimeException.
     */
    public JSONObject getMergedJSONObjectCustom(short[] antennaIds) {

        JSONObject modeObject;
        try {
            if (antennaIds.length == 1 ) {
                if (antennaIds[0] == 0) {
                    antennaIds[0] =1 ;
                }// Get single mode object
                JSONObject setModeObject = setModeList.get(antennaIds[0] - 1).getJSONObject();
                setReaderProperties(setModeObject);
                setModeObject.put("type", "CUSTOM");
                return cloneJSONObject(setModeObject);
            }
            modeObject = new JSONObject();
            JSONArray antArray = new JSONArray();
            JSONArray queryArray = new JSONArray();
            JSONArray selectsArray = new JSONArray();
            JSONArray tpArray = new JSONArray();
            JSONArray accessesArray = new JSONArray();
            JSONArray antennaStopConditionsArray = new JSONArray();
            for (int index = 0; index < antennaIds.length; index++) {
                antArray.put(index, antennaIds[index]);
                SetMOdeObject setModeObject = this.getSetModeObject(antennaIds[index]);
                JSONObject jsonObject = setModeObject.getJSONObject();
                tpArray.put(index, jsonObject.get("transmitPower"));
                if (jsonObject.has("query"))
                    if (jsonObject.get("query") != null)
                        queryArray.put(index, jsonObject.getJSONObject("query"));
                if (jsonObject.has("antennaStopCondition"))
                    if (jsonObject.get("antennaStopCondition") != null)
                        antennaStopConditionsArray.put(index, jsonObject.getJSONObject("antennaStopCondition"));
                if (jsonObject.has("selects") && jsonObject.get("selects") != null)
                    selectsArray.put(index, jsonObject.get("selects"));
                else
                    selectsArray.put(index, new JSONArray());
                if (jsonObject.has("transmitPower"))
                    if (jsonObject.get("transmitPower") != null)
                        tpArray.put(index, jsonObject.get("transmitPower"));
                if (jsonObject.has("accesses") && jsonObject.get("accesses") != null)
                    accessesArray.put(index, jsonObject.get("accesses"));
                else
                    accessesArray.put(index, new JSONArray());
            }
            modeObject.put("antennas", antArray);
            modeObject.put("transmitPower", tpArray);
            modeObject.put("query", queryArray);
            modeObject.put("selects", selectsArray);
            modeObject.put("accesses", accessesArray);
            modeObject.put("type", "CUSTOM");
            modeObject.put("antennaStopCondition", antennaStopConditionsArray);
            setReaderProperties(modeObject);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        // Every JSONException path has already thrown by this point, so modeObject is always
        // assigned here.
        return modeObject;
    }

    /**
     * Makes a shallow copy: top-level keys get new slots, but nested JSONObject and JSONArray
     * values are the same instances, so editing a nested value through the copy also edits the
     * original. Returns null if any get fails.
     */
    JSONObject cloneJSONObject(JSONObject jsonObject) {
        JSONObject clonedObject = new JSONObject();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                clonedObject.put(key, jsonObject.get(key));
            } catch (JSONException e) {
                return null;
            }
        }
        return clonedObject;
    }
    /**
     * Applies each reader-wide field to the given object: a set field writes its key and a null
     * field removes it. Environment and reportFilter are the exceptions; they get defaults that
     * are also stored back into their fields.
     */
    private void setReaderProperties(JSONObject mergedJSONObject) {
        try {
            if (postFilterObject != null) {
                // The post filter object is inserted whole under "filter".
                mergedJSONObject.put("filter", postFilterObject);
            } else {
                mergedJSONObject.remove("filter");
            }
            if (radioStartTriggerObject != null) {
                // Only the inner radioStartConditions object is sent. A wrapper without it throws
                // JSONException, which is rethrown below as a RuntimeException.
                mergedJSONObject.put("radioStartConditions", radioStartTriggerObject.getJSONObject("radioStartConditions"));
            } else {
                mergedJSONObject.remove("radioStartConditions");
            }
            if (radioStopTriggerObject  != null) {
                mergedJSONObject.put("radioStopConditions", radioStopTriggerObject.getJSONObject("radioStopConditions"));
            } else {
                mergedJSONObject.remove("radioStopConditions");
            }
            if (tagMetaDataObject  != null) {
                mergedJSONObject.put("tagMetaData", tagMetaDataObject);
            } else {
                mergedJSONObject.remove("tagMetaData");
            }
            if (environmentMode  != null) {
                mergedJSONObject.put("environment", environmentMode.get("environment"));
            } else {
                environmentMode = new JSONObject().put("environment", "AUTO_DETECT");
                mergedJSONObject.put("environment",environmentMode.getString("environment") );
            }
            if (reportFilterObject  != null) {
                // A wrapper from updateReaderDefault, such as {"reportFilter": {...}}, is
                // unwrapped. Any other object is sent as the filter itself, so {"duration": 5}
                // becomes reportFilter {"duration": 5}.
                if(reportFilterObject.has("reportFilter"))
                    mergedJSONObject.put("reportFilter", reportFilterObject.getJSONObject("reportFilter"));
                else
                    mergedJSONObject.put("reportFilter", reportFilterObject);

            } else {
                // The default is kept in the field, so later merges send the same object. After
                // the first merge, getReportFilter returns {"duration": 0, "type": "RADIO_WIDE"}
                // instead of null.
                reportFilterObject = new JSONObject();
                reportFilterObject.put("duration",0 );
                reportFilterObject.put("type","RADIO_WIDE" );
                mergedJSONObject.put("reportFilter",reportFilterObject);
            }

        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public void setPostFilter(JSONObject postFilterObject) {
        this.postFilterObject = postFilterObject;
    }
    /**
     * Accepts either a bare filter or one wrapped under "reportFilter"; setReaderProperties
     * handles both.
     */
    public void setReportFilter(JSONObject reportFilterObject) {
        this.reportFilterObject = reportFilterObject;
    }
    public JSONObject getReportFilter() {
        return this.reportFilterObject;
    }
    /**
     * Expects a wrapper with a "radioStartConditions" member. Passing null removes start
     * conditions from later merges.
     */
    public void setRadioStartTrigger(JSONObject radioStartTrigger) {
        this.radioStartTriggerObject = radioStartTrigger;
    }
    public JSONObject getRadioStartTriggerObject() {
        return this.radioStartTriggerObject;
    }
    public JSONObject getRadioStopTriggerObject() {
        return this.radioStopTriggerObject;
    }
    public void setRadioStopTrigger(JSONObject radioStopTriggerObject) {
        this.radioStopTriggerObject = radioStopTriggerObject;
    }
    /**
     * Stored per antenna and sent by the merges under antennaStopCondition.
     */
    public void setAntennaStopCondition(short antennaID, JSONObject antennaStopCondition) {

        SetMOdeObject setModeObject = this.getSetModeObject(antennaID);
        JSONObject jsonObject = setModeObject.getJSONObject();
        try {
            jsonObject.put("antennaStopCondition", antennaStopCondition);
        } catch (JSONException e) {
            return;
        }
    }
    public JSONObject getTransmitPower() {
        return transmitPower;
    }

    /**
     * Stores the power in the antenna's JSON, where the multi-antenna merges require it.
     */
    public void setTransmitPower(short antennaID, int transmitPower) {
        SetMOdeObject setModeObject  = this.getSetModeObject(antennaID);
        JSONObject jsonObject = setModeObject.getJSONObject();
        try {
            jsonObject.put("transmitPower",transmitPower );
        } catch (JSONException e) {
            return;
        }
    }
    public JSONObject getEnvironmentMode() {
        return environmentMode;
    }
    /**
     * Replaces the wrapper with a fresh {"environment": value}. On JSONException, the previous
     * wrapper stays.
     */
    public void setEnvironmentMode(String environmentMode) {
        try {
            JSONObject environment = new JSONObject();
            environment.put("environment", environmentMode);
            this.environmentMode = environment;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null or an empty array clears the field, so merges drop tagMetaData rather than send [].
     */
    public void setTagMetaDataObject(JSONArray tagMetaDataObject) {
        if (tagMetaDataObject!=null && tagMetaDataObject.length() >0) {
            this.tagMetaDataObject = tagMetaDataObject;
        } else {
            this.tagMetaDataObject = null;
        }
    }
    public JSONArray getTagMetaDataObject() {
        return this.tagMetaDataObject;
    }
    /**
     * Only an immediate start trigger has an effect: it clears the stored start conditions, so
     * merges omit them. Other trigger types leave radioStartTriggerObject as it was.
     */
    public void setTriggerInfo(TriggerInfo triggerInfo) {
        if (triggerInfo == null) {
            return;
        }
        if (triggerInfo.StartTrigger.getTriggerType().equals(START_TRIGGER_TYPE.START_TRIGGER_TYPE_IMMEDIATE)) {
            radioStartTriggerObject = null;
        }
    }
    /**
     * A null query is ignored, so this cannot clear an antenna's query; delquery does that.
     */
    public void setQuery(short antennaID, JSONObject queryObj) {
        SetMOdeObject setModeObject = this.getSetModeObject(antennaID);
        JSONObject jsonObject = setModeObject.getJSONObject();
        if (queryObj == null) {
            return;
        }
        try {
            jsonObject.put("query", queryObj);
        } catch (JSONException e) {
            return;
        }
    }
    /**
     * Expects an object holding a "selects" array. Without one, the JSONException is swallowed and
     * the antenna's selects stay unchanged.
     */
    public void setSelectRecords(short antennaID, JSONObject selectRecords)  {
        SetMOdeObject setModeObject = this.getSetModeObject(antennaID);
        JSONObject jsonObject = setModeObject.getJSONObject();
        try {
            jsonObject.put("selects", selectRecords.getJSONArray("selects"));
        } catch (JSONException e) {
            return;
        }
    }
    /**
     * An array with more than one entry is read as one entry per antenna. The entry at position
     * antennaID - 1 is used and must itself be an array, so antenna 2 takes the second entry. An array
     * of zero or one entry is stored as the selects list itself. A JSONException leaves selects
     * unchanged.
     */
    public void setSelectRecords(short antennaID, JSONArray selectRecords)  {
        SetMOdeObject setModeObject = this.getSetModeObject(antennaID);
        JSONObject jsonObject = setModeObject.getJSONObject();
        try {
            if(selectRecords.length() > 1)
            {
                jsonObject.put("selects", selectRecords.getJSONArray(antennaID - 1));
            }
            else
            {
                jsonObject.put("selects", selectRecords);
            }
        } catch (JSONException e) {
            return;
        }
    }
    /**
     * Appends the incoming selects to the antenna's list and returns the position of the first
     * appended record. With 2 stored and 3 added, it returns 2 and the list ends with 5. With no
     * stored selects, the array is stored as it is and 0 is returned.
     */
    public int addSelectRecords(short antennaID, JSONObject selectRecords) {
        SetMOdeObject setModeObject = this.getSetModeObject(antennaID);
        JSONObject jsonObject = setModeObject.getJSONObject();
        try {
            if (jsonObject.has("selects")) {
                JSONArray target = jsonObject.getJSONArray("selects");
                JSONArray sourceArray = selectRecords.getJSONArray("selects");
                JSONArray targetArray = jsonObject.getJSONArray("selects");
                int positionAppend = targetArray.length();
                for (int index = 0; index < sourceArray.length(); index++) {
                    // getJSONObject requires each source entry to be an object. Any other entry
                    // raises JSONException, which makes the method return -1.
                    targetArray.put(sourceArray.getJSONObject(index));
                }
                jsonObject.put("selects", targetArray);
                return positionAppend;
            } else {
                jsonObject.put("selects", selectRecords.getJSONArray("selects"));
            }
        } catch (JSONException e) {
            return -1;
        }
        return 0;
    }
    /**
     * Private per-antenna form used by the AntennaInfo overload. It stores the "accesses" array
     * and writes the JSON back through setSetModeObject.
     */
    private void setAccesses(short antennaID, JSONObject accessSpecList) {
        SetMOdeObject setModeObject = this.getSetModeObject(antennaID);
        JSONObject jsonObject = setModeObject.getJSONObject();
        try {
            jsonObject.put("accesses", accessSpecList.getJSONArray("accesses"));
            this.getSetModeObject(antennaID).setSetModeObject(jsonObject);
        } catch (JSONException e) {
            return;
        }
    }
    /**
     * position is zero-based into the antenna's selects array, and a position greater than the
     * length returns without change. A missing selects array raises JSONException, which is
     * ignored.
     */
    public void delPrefilter(short antenna,int position ) {
        SetMOdeObject setModeObject = this.getSetModeObject(antenna);
        JSONObject jsonObject = setModeObject.getJSONObject();
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("selects");
            if (position > jsonArray.length()) {
                return;
            }
            jsonArray.remove(position);
        } catch (JSONException e) {
            return;
        }
    }
    /**
     * Clears selects for antennas 1 through mNumAntennaSupported, so later merges send an empty
     * array for each of them. Entries past that count keep their selects.
     */
    public void delAllPrefilter() {

        for(int antennaID = 1; antennaID <= mNumAntennaSupported; antennaID++) {
            SetMOdeObject setModeObject = this.getSetModeObject(antennaID);
            JSONObject jsonObject = setModeObject.getJSONObject();
            jsonObject.remove("selects");
        }
    }
    /**
     * Builds ids 1 to mNumAntennaSupported and merges them by the current mode. With a count of 1
     * this takes the single-antenna path; with 0 it yields empty arrays.
     */
    public JSONObject getSetModeObjectALL() {
        short[] antennas = new short[mNumAntennaSupported];
        for (int index = 0; index < mNumAntennaSupported; index++) {
            antennas[index] = (short) (index + 1);
        }
        return getMergedJSONObject(antennas);
    }
    /**
     * Applies the same selects object to every antenna in antennaInfo.
     */
    public void setSelectRecords(AntennaInfo antennaInfo, JSONObject selectCriteria) {
        short []antennaId = antennaInfo.getAntennaID();
        for(int i = 0; i<antennaId.length; i++) {
        setSelectRecords(antennaId[i],selectCriteria);
        }
    }
    public void setQuery(AntennaInfo antennaInfo ,JSONObject queryObj) {
        short []antennaId = antennaInfo.getAntennaID();
        for(int i = 0; i<antennaId.length; i++) {
            setQuery(antennaId[i],queryObj);
        }
    }
    public void setAccesses(AntennaInfo antennaInfo,JSONObject accesses) {
        short []antennaId = antennaInfo.getAntennaID();
        for(int i = 0; i<antennaId.length; i++) {
            setAccesses(antennaId[i],accesses);
        }
    }
    /**
     * Returns {"accesses": [...]} with one entry per id in antennaInfo, in the same order, using
     * an empty array for antennas without accesses. Returns null on JSONException.
     */
    public JSONObject getAccesses(AntennaInfo antennaInfo) {
        JSONArray accessesArray = new JSONArray();
        short []antennaId = antennaInfo.getAntennaID();
        JSONObject accesses = new JSONObject();
        try {
            for (int index = 0; index < antennaId.length; index++) {
                SetMOdeObject setModeObject = this.getSetModeObject(antennaId[index]);
                JSONObject jsonObject = setModeObject.getJSONObject();
                if (jsonObject.has("accesses") && jsonObject.get("accesses") != null)
                    accessesArray.put(index, jsonObject.get("accesses"));
                else
                    accessesArray.put(index, new JSONArray());
            }
            accesses.put("accesses", accessesArray);
        } catch (JSONException e) {
            return null;
        }
        return accesses;
    }

    /**
     * The post filter is reader-wide, so antennaInfo is not used and the filter reaches every
     * merge.
     */
    public void setFilter(AntennaInfo antennaInfo, JSONObject postFilter) {
        this.postFilterObject = postFilter;
    }
    public JSONObject getPostFilterObject()
    {
        return this.postFilterObject;
    }
    /**
     * The stop trigger is reader-wide; antennaInfo is not used.
     */
    public void setRadioStopTrigger(AntennaInfo antennaInfo, JSONObject stopTrigger) {
        this.setRadioStopTrigger(stopTrigger);
    }
    /**
     * Replaces an existing query with an empty object rather than dropping the key, so merges for
     * these antennas send {} at their query position. Antennas without a query are skipped.
     */
    public void delquery(AntennaInfo antennaInfo) {
        short []antennaId = antennaInfo.getAntennaID();
        for(int cnt = 0; cnt < antennaId.length; cnt++) {
            if(getSetModeObject(antennaId[cnt]).getJSONObject().has("query"))
            {
                JSONObject query = getSetModeObject(antennaId[cnt]).getJSONObject();
                query.remove("query");
                try {
                    query.put("query", new JSONObject());
                } catch (JSONException e) {
                    return;
                }
                getSetModeObject(antennaId[cnt]).setSetModeObject(query);
            }
        }
    }
    /**
     * Unlike the per-antenna JSONArray overload, this stores the whole array for each antenna,
     * whatever its length. A JSONException stops the loop and leaves later antennas unchanged.
     */
    public void setSelectRecords(AntennaInfo antennaInfo, JSONArray selectCriteria) {
        short []antennaId = antennaInfo.getAntennaID();
        for(int i = 0; i < antennaId.length; i++) {
            JSONObject jsonObject = this.getSetModeObject(antennaId[i]).getJSONObject();
            try {
                jsonObject.put("selects",selectCriteria);
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
        }

    }
    /**
     * Saves the current stop-trigger reference, which restoreStopTrigger puts back. Restoring
     * without a prior store sets the trigger to null.
     */
    public void storeStopTrigger() {
        this.storeradioStopTriggerObject = radioStopTriggerObject;
    }
    public void restoreStopTrigger() {
         radioStopTriggerObject = this.storeradioStopTriggerObject;
    }
    /**
     * typeObject is replaced before the switch. A constant with no case leaves an object without
     * "type", and getMergedJSONObject then returns null.
     */
    public void setOperatingMode(ENUM_OPERATING_MODE value) {
        typeObject = new JSONObject();
        try {
            switch (value) {
                case INVENTORY_MODE:
                    typeObject.put("type", "INVENTORY");
                    break;
                case CUSTOM_MODE:
                    typeObject.put("type", "CUSTOM");
                    break;
                case SIMPLE_MODE:
                    typeObject.put("type", "SIMPLE");
                    break;
                case PORTAL_MODE:
                    typeObject.put("type", "PORTAL");
                    break;
                case CONVEYOR_MODE:
                    typeObject.put("type", "CONVEYOR");
                    break;

            }
        } catch (JSONException e) {
            return;
        }
    }
    public void removeFilter() {

    }
    public void delAllPrefilter(AntennaInfo antennaInfo) {
    }
    public void setPostFilter(PostFilter filter) {
        if (filter == null) {
            return;
        }
    }
    public void setDelayAfterSelects(int delay) {
    }
    /**
     * Stored per antenna under delayBetweenAntennaCycles. Only the single-antenna merges pass it
     * on: they keep every key of the antenna's JSON, while the multi-antenna merges copy a fixed
     * set of keys.
     */
    public void setDelayBetweenAntennaCycles(short antennaID, JSONObject delayTime) {
        SetMOdeObject setModeObject = this.getSetModeObject(antennaID);
        JSONObject jsonObject = setModeObject.getJSONObject();
        try {
            jsonObject.put("delayBetweenAntennaCycles", delayTime);
        } catch (JSONException e) {
            return;
        }
    }
    /**
     * Follows the same rule as delayBetweenAntennaCycles: it is per-antenna and appears only in
     * single-antenna merges.
     */
    public void setRssiFilter(short antennaID, JSONObject rssiFilter) {
        SetMOdeObject setModeObject = this.getSetModeObject(antennaID);
        JSONObject jsonObject = setModeObject.getJSONObject();
        try {
            jsonObject.put("rssiFilter", rssiFilter);
        } catch (JSONException e) {
            return;
        }
    }
    /**
     * Builds {"modeSpecificSettings": {"interval": {"unit": ..., "value": ...}}}, which
     * processInventoryModeSettings uses in place of its 1-second default.
     */
    public void setInventoryModeSettings(String inventoryInterval, int intervalValue) {
        JSONObject modeSpecificSettings = new JSONObject();
        JSONObject inventory = new JSONObject();
        inventorySpecificSettingObject = new JSONObject();
        try {
            inventory.put("unit", inventoryInterval);
            inventory.put("value", intervalValue );
            modeSpecificSettings.put("interval", inventory);
            inventorySpecificSettingObject.put("modeSpecificSettings", modeSpecificSettings);
        } catch (JSONException exception) {

        }
    }
    /**
     * Builds {"modeSpecificSettings": {"startTrigger": {"port", "signal"}, "stopInterval"}}, which
     * processPortalModeSettings uses in place of its defaults.
     */
    public void setportalModeSettings(int portPortal, String portalSignal, int portalStopIntervalvalue) {
        JSONObject modeSpecificSettings = new JSONObject();
        JSONObject jportal = new JSONObject();
        portalSpecificSettingsObject = new JSONObject();
        try {
            jportal.put("port", portPortal);
            jportal.put("signal", portalSignal);
            modeSpecificSettings.put("startTrigger", jportal);
            modeSpecificSettings.put("stopInterval", portalStopIntervalvalue);
            portalSpecificSettingsObject.put("modeSpecificSettings", modeSpecificSettings);
        } catch (JSONException exception) {

        }
    }

    public void setLinkedProfile(int profile) {
    }
    /**
     * Replays a JSON configuration, in the key layout of a merged object, through the setters.
     * Each key is applied once per entry of "antennas": per-antenna keys go to antenna
     * antennas[i], and reader-wide keys are set again on each pass. Without an "antennas" array
     * nothing is applied, reader-wide keys included, and a JSONException becomes a
     * RuntimeException.
     */
    public void updateReaderDefault(JSONObject filter) {
        try {
            Iterator<String> keys;
            JSONArray antennaID = filter.optJSONArray("antennas");
            if (antennaID != null) {
                for (int i = 0; i < antennaID.length(); i++) {
                    // The key iterator is rebuilt for every antenna, because an Iterator cannot be
                    // restarted.
                    keys = filter.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        switch (key) {
                            case "query":
                                // A query given as an array is skipped; only a single object is
                                // stored for the current antenna.
                                if (!(filter.get(key) instanceof JSONArray)) {
                                    if (filter.get(key) instanceof JSONObject) {
                                        setQuery((short) antennaID.getInt(i), filter.getJSONObject(key));
                                    }
                                }
                                break;
                            case "radioStartConditions":
                                // Wrapped so that setReaderProperties can later read the
                                // radioStartConditions member.
                                setRadioStartTrigger(new JSONObject().put("radioStartConditions", filter.getJSONObject(key)));
                                break;
                            case "radioStopConditions":
                                setRadioStopTrigger(new JSONObject().put("radioStopConditions", filter.getJSONObject(key)));
                                break;
                            case "tagMetaData":
                                setTagMetaDataObject(filter.getJSONArray(key));
                                break;
                            case "delayBetweenAntennaCycles":
                                setDelayBetweenAntennaCycles((short) antennaID.getInt(i), filter.getJSONObject(key));
                                break;
                            case "transmitPower":
                                // An array is read by position, so antennas [1, 3] with
                                // transmitPower [270, 300] store 270 for antenna 1 and 300 for
                                // antenna 3. A plain number goes to every listed antenna.
                                if (filter.get(key) instanceof JSONArray) {
                                    setTransmitPower((short) antennaID.getInt(i), (filter.getJSONArray(key).getInt(i)));
                                } else if (filter.get(key) instanceof Number) {
                                    setTransmitPower((short) antennaID.getInt(i), (filter.getInt(key)));
                                }
                                break;
                            case "rssiFilter":
                                setRssiFilter((short) antennaID.getInt(i), filter.getJSONObject(key));
                                break;
                            case "linkProfile":
                                setLinkedProfile(filter.getInt(key));
                                break;
                            case "type":
                                // Names outside the five listed leave the current mode unchanged.
                                String type = filter.getString("type");
                                switch (type) {
                                    case "CUSTOM":
                                        setOperatingMode(ENUM_OPERATING_MODE.CUSTOM_MODE);
                                        break;
                                    case "INVENTORY":
                                        setOperatingMode(ENUM_OPERATING_MODE.INVENTORY_MODE);
                                        break;
                                    case "PORTAL":
                                        setOperatingMode(ENUM_OPERATING_MODE.PORTAL_MODE);
                                        break;
                                    case "SIMPLE":
                                        setOperatingMode(ENUM_OPERATING_MODE.SIMPLE_MODE);
                                        break;
                                    case "CONVEYOR":
                                        setOperatingMode(ENUM_OPERATING_MODE.CONVEYOR_MODE);
                                        break;
                                }
                                break;
                            case "delayAfterSelects":
                                setDelayAfterSelects(filter.optInt(key));
                                break;
                            case "reportFilter":
                                // Wrapped under "reportFilter", which setReaderProperties unwraps.
                                setReportFilter(new JSONObject().put("reportFilter", filter.getJSONObject(key)));
                                break;
                            case "antennaStopCondition":
                                if (!(filter.get(key) instanceof JSONArray)) {
                                    if (filter.get(key) instanceof JSONObject) {
                                        setAntennaStopCondition((short) antennaID.getInt(i), filter.getJSONObject(key));
                                    }
                                }
                                break;
                            case "selects":
                                if (filter.get(key) instanceof JSONArray) {
                                    // When the array has more than one entry, the JSONArray
                                    // overload picks its entry by antenna id minus one rather than
                                    // by position i. A one-entry array is stored whole.
                                    setSelectRecords((short) antennaID.getInt(i), filter.getJSONArray(key));
                                } else if (filter.get(key) instanceof JSONObject) {
                                    setSelectRecords((short) antennaID.getInt(i), filter.getJSONObject(key));
                                }
                                break;
                        }
                    }
                }
            }
        } catch (JSONException e){
            throw new RuntimeException(e);
        }
    }
}
