/*
 * Stores the placement lines of each task: product, unit, coefficient, serial, amount, zone,
 * address and status, with doc holding the owning task's local _id. Rows come in through
 * addObject, which Tasks.addObject calls with doc already set. They leave through delObject,
 * reached by the "del" command carrying a task_id. The payload's product guid is turned into a
 * local product id before storing, and each inserted row starts with status 0.
 */
package kz.dalmelia.wmsmobile.db;

import android.content.ContentValues;

import kz.dalmelia.databaseutils.db.DataSet;
import kz.dalmelia.databaseutils.db.Database;
import kz.dalmelia.databaseutils.db.FieldDefs;
import kz.dalmelia.databaseutils.db.SyncByTaskDataSet;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskAddresses extends SyncByTaskDataSet {
    TaskAddresses(Database db) {
        super(db);
    }

    @Override
    protected String getTableName() {
        return "task_addresses";
    }

    @Override
    protected String[] createSQL() {
        return new String[]{"CREATE TABLE IF NOT EXISTS " + getTableName() +
                " ( _id integer PRIMARY KEY AUTOINCREMENT, " +
                " doc integer, " +
                " product text, " +
                " unit text, " +
                " coef float, " +
                " serial text, " +
                " amount integer, " +
                " zone text, " +
                " address text, " +
                " status integer)"};
    }

    /**
     * The table first appears at version 20, so an upgrade from 20 runs the full CREATE; any other
     * starting version returns an empty array.
     */
    @Override
    protected String[] updateSQL(int fromVersion) {
        String[] result;
        switch (fromVersion) {
            case 20:
                result = createSQL();
                break;
            default:
                result = new String[0];
        }
        return result;
    }

    @Override
    protected String selectSQL() {
        // The column order puts status before zone and address, matching initFields rather than
        // the CREATE statement.
        return "SELECT _id, doc, product, unit, coef, serial, amount, status, zone, address from " + getTableName() + " %WHERE %ORDER";
    }

    @Override
    protected FieldDefs initFields() {
        return DataSet.stringToMap("_id, doc, product, unit, coef, serial, amount, status, zone, address");
    }


    @Override
    public String getTitle() {
        return "размещение";
    }

    @Override
    public String addObject(JSONObject item) throws JSONException {
        ContentValues vals = new ContentValues();
        vals.put("unit", item.getString("unit"));
        // The product column holds the local id looked up by the product guid, not the guid
        // itself.
        vals.put("product", DB.getProducts().getIdByGuid(item.getString("product")));
        vals.put("status", 0);
        fillContentValues(vals, item, "doc, coef, amount, zone, address, serial");
        insertWoSync(vals);
        return "";
    }
    @Override
    protected JSONObject getObjectData(long id, ContentValues values) {
        return null;
    }

    @Override
    protected String getObjectName() {
        return "task_addresses";
    }

    /**
     * task_id is the local tasks._id, and every address row whose doc equals it is removed; an
     * item without task_id throws JSONException, which processCommand reports as "json error".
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
            // Only "del" is recognised; any other action returns "unknown command".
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
