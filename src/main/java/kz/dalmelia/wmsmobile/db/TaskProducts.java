/*
 * Holds the product lines of each task: position, product, unit, coefficient, amount, price, sum,
 * zone, address and status, with doc pointing at the task's local _id. Tasks.addObject deletes a
 * task's lines and re-adds each entry of its products array through addObject. The "del" command
 * removes all lines of one task by task_id.
 */
package kz.dalmelia.wmsmobile.db;

import android.content.ContentValues;

import kz.dalmelia.databaseutils.db.DataSet;
import kz.dalmelia.databaseutils.db.Database;
import kz.dalmelia.databaseutils.db.FieldDefs;
import kz.dalmelia.databaseutils.db.SyncByTaskDataSet;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskProducts extends SyncByTaskDataSet {
    TaskProducts(Database db) {
        super(db);
    }

    @Override
    protected String getTableName() {
        return "task_products";
    }

    @Override
    protected String[] createSQL() {
        return new String[]{"CREATE TABLE IF NOT EXISTS " + getTableName() + " ( _id integer PRIMARY KEY AUTOINCREMENT, doc integer, pos integer, product text, unit text, coef float, amount integer, price integer, summ integer, zone text, address text, status integer)"};
    }

    /**
     * Only an upgrade from version 18 produces a statement, adding the summ column; every other
     * version gets an empty array.
     */
    @Override
    protected String[] updateSQL(int fromVersion) {
        String[] result=new String[0];
        switch (fromVersion) {
        case 18:
            result = new String[]{"alter table " + getTableName() + " add column summ integer"};
          break;

        }
        return result;
    }

    @Override
    protected String selectSQL() {
        return "SELECT _id, doc, pos, product, unit, coef, amount, price, summ, status, zone, address from " + getTableName() + " %WHERE %ORDER";
    }

    @Override
    protected FieldDefs initFields() {
        return DataSet.stringToMap("_id, doc, pos, product, unit, coef, amount, price, summ, status, zone, address");
    }

    @Override
    protected JSONObject getObjectData(long id, ContentValues values) {
        return null;
    }

    @Override
    public String getTitle() {
        return "состав документов";
    }

    @Override
    protected String getObjectName() {
        return "task_products";
    }
    @Override
    public String addObject(JSONObject item) throws JSONException {
        ContentValues vals = new ContentValues();
        vals.put("unit", item.getString("unit"));
        // The product guid is resolved to the local product id, and status always starts at 0.
        vals.put("product", DB.getProducts().getIdByGuid(item.getString("product")));
        vals.put("status", 0);

        // pos is neither put nor passed to fillContentValues here, so addObject leaves it unset.
        fillContentValues(vals, item, "doc, coef, amount, price, summ, zone, address");
        insertWoSync(vals);
        return "";
    }
    /**
     * Every line whose doc equals task_id is removed; a missing task_id throws JSONException,
     * reported by processCommand as "json error".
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
            // Only "del" is handled; other actions return "unknown command".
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
