/*
 * Stores device settings as param/value text pairs pushed by the server in a "set_options"
 * command. processCommand upserts each key and keeps the "operations" array as JSON text.
 * readParams then loads the use_fract flag into a static field that getFractCoef reads. Nothing is
 * prepared for upload: addObject and getObjectData return null.
 */
package kz.dalmelia.wmsmobile.db;

import android.content.ContentValues;

import androidx.annotation.NonNull;

import java.util.Iterator;

import kz.dalmelia.databaseutils.db.Database;
import kz.dalmelia.databaseutils.db.FieldDefs;
import kz.dalmelia.databaseutils.db.Record;
import kz.dalmelia.databaseutils.db.SyncByTaskDataSet;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceParams extends SyncByTaskDataSet {

    /**
     * Static, so every caller sees the value from the last readParams call. It is false until that
     * call.
     */
    static boolean useFract;

    public DeviceParams(Database dataBase) {
        super(dataBase);
    }

    /**
     * Counts a parameter as present when the record found for it is not empty.
     */
    boolean hasParam(String param) {
        Record rec = findRecord("param = ?", new String[]{param});
        return !rec.isEmpty();
    }

    /**
     * Only the exact text "true" counts as set, so "True" or "1" give false.
     */
    boolean getParam(String param) {
        Record rec = findRecord("param = ?", new String[]{param});
        return rec.getString("value").compareTo("true") == 0;
    }

    /**
     * Returns 1000 when fractional amounts are enabled and 1 otherwise.
     */
    public static int getFractCoef() {
        return useFract ? 1000 : 1;
    }

    public void readParams(){
        // hasParam is checked first so that getParam only reads the value of a parameter that
        // exists.
        useFract = hasParam("use_fract") && getParam("use_fract");
    }

    @Override
    protected String processCommand(String command, JSONObject data) {
        if (command.compareTo("set_options") == 0) {
            try {
            ContentValues cv = new ContentValues();
            // The array is stored first and then removed from data, so the key loop below does not
            // write it a second time.
            if(data.has("operations")) {
                cv.put("param", "operations");
                cv.put("value", data.getJSONArray("operations").toString());
                if(hasParam("operations"))
                    update(cv, "param = ?", new String[]{"operations"});
                else
                    insert(cv);
                data.remove("operations");
            }
            // Each remaining key is upserted by name. cv is reused, and both param and value are
            // overwritten on every pass.
            Iterator<String> iter = data.keys();
            while(iter.hasNext()){
                String current = iter.next();
                cv.put("param", current);
                cv.put("value", data.getString(current));
                if(hasParam(current)) {
                    update(cv, "param = ?", new String[]{current});
                }
                else
                    insert(cv);
            }
            } catch (JSONException e) {
                e.printStackTrace();
                return "JSON error";
            }
            // An empty string means success and "JSON error" means malformed data. Any other
            // command returns null.
            return ""; //все получилось, ошибок нет
        }
        return null;
    }

    @Override
    protected String[] createSQL(){
        String sql[] = {"CREATE TABLE IF NOT EXISTS " + getTableName() +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT, param TEXT, value TEXT )"};
        return sql;
    }

    @Override
    protected String[] updateSQL(int oldDbVersion){
        // Upgrading from version 17 creates the table.
        switch (oldDbVersion) {
            case 17:
                return createSQL();
        }
        return new String[0];
    }

    @Override
    protected String selectSQL() {
        String sql = "SELECT  _id, param, value  FROM " + getTableName() +" dp %WHERE  %ORDER ";
        return sql;
    }

    @Override
    protected FieldDefs initFields() {
        return stringToMap("_id, param, value");
    }

    @Override
    public String addObject(JSONObject data) throws JSONException {
        return null;
    }

    @Override
    protected JSONObject getObjectData(long id, ContentValues cvs) {
        return null;
    }

    @Override
    @NonNull
    protected String getObjectName() {
        return "device";
    }

    @Override
    protected String getTableName() {
        return "device_params";
    }
}
