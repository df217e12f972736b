package kz.dalmelia.databaseutils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSONObject whose string values are stored without control characters, such as the group
 * separators (\u001D) that marking barcodes carry.
 */
public class SanitazedJSONObject extends JSONObject {
    @Override
    public JSONObject put(String name, Object value) throws JSONException {
        if (value instanceof String)
            value = ((String) value).replaceAll("\\p{Cntrl}", "");
        return super.put(name, value);
    }
}
