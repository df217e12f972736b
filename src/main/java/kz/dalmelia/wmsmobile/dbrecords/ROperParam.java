/*
 * Describes one configured operation: whether it is enabled, its title and the document type it
 * uses. These are read from one element of a JSON array of operation settings, and the no-argument
 * constructor leaves the operation disabled.
 */
package kz.dalmelia.wmsmobile.dbrecords;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ROperParam {
    private boolean enabled = false;
    private String descr;
    private int docType;
    private int docSubType;

    public ROperParam() {

    }

    public void readParam(JSONObject paramObj) {
        try {
            // An operation is enabled only when "schema" is present and not empty; "schema" then
            // gives the document type and "title" the description.
            if (paramObj.has("schema") && !paramObj.getString("schema").isEmpty()) {
                enabled = true;
                descr = paramObj.getString("title");
                docType = paramObj.getInt("schema");
            } else {
                enabled = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ROperParam(String param, int oper) {
        try {
            JSONArray paramJSON = new JSONArray(param);
            // Operation 1 reads element 0. When oper exceeds the array length nothing is read, and
            // the operation stays disabled.
            if (paramJSON.length() >= oper) {
                // operations are numbered from 1
                JSONObject paramObj = (JSONObject) paramJSON.get(oper - 1);
                readParam(paramObj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public boolean getEnabled() {
        return enabled;
    }

    public String getTitle(){
        return descr;
    }

    public int getDocType(){
        return docType;
    }
}
