/*
 * Stores serial numbers attached to task products, each row tied to a task through doc and
 * carrying product, amount, zone and address. Tasks.addObject fills it from a task's optional
 * series array. When no addresses array is sent, it reuses those same series entries for the
 * address table. Rows are removed per task through the "del" command.
 */
package kz.dalmelia.wmsmobile.db;

import android.content.ContentValues;

import kz.dalmelia.databaseutils.db.DataSet;
import kz.dalmelia.databaseutils.db.Database;
import kz.dalmelia.databaseutils.db.FieldDefs;
import kz.dalmelia.databaseutils.db.SyncByTaskDataSet;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskSeries extends SyncByTaskDataSet {
    TaskSeries(Database db) {
        super(db);  
    }

    @Override
    protected String getTableName() {
        return "task_series";
    }

    @Override
    protected String[] createSQL() {
        return new String[] {
                "CREATE TABLE IF NOT EXISTS " + getTableName() +
                " ( _id integer PRIMARY KEY AUTOINCREMENT, " +
                " doc integer, " +
                " pos integer, " +
                " product text, " +
                " amount integer, " +
                " serial text, " +
                " zone text, " +
                " address text )"

        };
    }

    /**
     * The table first appears at version 13, so an upgrade from 13 runs the full CREATE; other
     * versions add nothing.
     */
    @Override
    protected String[] updateSQL(int fromVersion) {
        String[] result;
        switch (fromVersion) {
            case 13:
                result = createSQL();
                break;
            default:
                result = new String[0];
        }
        return result;
    }

    @Override
    protected String selectSQL() {
        return "SELECT _id, doc, pos, product, amount, serial, zone, address from " + getTableName() + " %WHERE %ORDER";
    }

    @Override
    protected FieldDefs initFields() {
        return DataSet.stringToMap("_id, doc, pos, product, amount, serial, zone, address");
    }


    @Override
    public String getTitle() {
        return "серии документов";
    }

    @Override
    public String addObject(JSONObject item) throws JSONException {
        ContentValues vals = new ContentValues();
        // An entry lacking either serial or product is skipped and still returns an empty string,
        // so one incomplete entry does not abort the loop in Tasks.addObject.
        if (item.has("serial")  && item.has("product")) {

            // The stored product is the local id found by the product guid.
            vals.put("product", DB.getProducts().getIdByGuid(item.getString("product")));
            vals.put("serial", item.getString("serial"));

            fillContentValues(vals, item, "doc, amount, zone, address");
            insertWoSync(vals);
        }
        return "";
    }

    @Override
    protected JSONObject getObjectData(long id, ContentValues values) {
        return null;
    }

    @Override
    protected String getObjectName() {
        return "task_series";
    }

    /**
     * task_id is the task's local _id; every series row with that doc is deleted, and a missing
     * key throws JSONException.
     */
    public  String delObject(JSONObject item) throws JSONException {
        long id = item.getLong("task_id");
        delete("doc = ?", new String[]{String.valueOf(id)});
        return "";
    }

    @Override
    protected String processCommand(String action, JSONObject item) {
        String result;
        try {
            // Only "del" is recognised; a JSON error becomes "json error", anything else "unknown
            // command".
            if (action.compareTo("del") == 0) {
                result = delObject(item);

            } else {
                result = "unknown command";
            }
        } catch (JSONException e) {
            e.printStackTrace();
            result = "json error";
        }
        return result;
    }
}
