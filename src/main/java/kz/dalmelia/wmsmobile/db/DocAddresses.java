/*
 * Holds document lines tied to warehouse zones and addresses, with planned and counted amounts,
 * positions and task links. selectSQL joins each line with its product, unit, document and serial,
 * so one record carries all of them. findById and the DataSet overload of getObjectData read
 * through that join. The server can only delete lines, by task; addObject and the ContentValues
 * getObjectData return null.
 */
package kz.dalmelia.wmsmobile.db;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.annotation.NonNull;

import kz.dalmelia.databaseutils.db.DataSet;
import kz.dalmelia.databaseutils.db.Database;
import kz.dalmelia.databaseutils.db.FieldDefs;
import kz.dalmelia.databaseutils.db.Record;
import kz.dalmelia.databaseutils.db.SyncByTaskDataSet;

import org.json.JSONException;
import org.json.JSONObject;

public class DocAddresses extends SyncByTaskDataSet{

    DocAddresses(Database dataBase) {
        super(dataBase);
    }

    /**
     * Uses the alias t because the joined tables have their own _id columns.
     */
    public Record findById(long id) {
        return findRecord("t._id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Returns the next free position within a document: with lines at positions 1 to 4 it gives 5.
     * For a document without lines, max() yields NULL, which Android's SQLite cursor reads as 0,
     * giving 1.
     */
    public int getMaxPos(long docId) {
        Cursor c = getDataBase().rawQuery("select max(pos) from " + getTableName() + " where doc = ?", new String[]{String.valueOf(docId)});
        try {
            if (c.moveToFirst()) {
                return c.getInt(0) + 1;
            } else return 1;
        } finally {
            c.close();
        }
    }

    /**
     * Builds the upload payload from a joined record rather than raw values: the product id
     * becomes its guid and the unit comes from unit_guid. On a JSON error the trace is printed and
     * the partly filled object is still returned.
     */
    protected JSONObject getObjectData(long id, DataSet cvs) {
        JSONObject res = new JSONObject();
        try {
            fillJSONObject(res, cvs, "coef, amount, zone, art");
            res.put("address", cvs.getString("address"));
            res.put("product", DB.getProducts().getGuidById(cvs.getLong("product")));
            res.put("serial", cvs.getString("serial"));
            res.put("unit", cvs.getString("unit_guid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Deletes every line of one task, not a single line.
     */
    public String delObject(JSONObject data) throws JSONException {
        delete("task = ?", new String[]{String.valueOf(data.getLong("task_id"))});
        return "";
    }


    /**
     * Only "del" is handled; anything else returns "unknown command".
     */
    @Override
    protected String processCommand(String command, JSONObject data) {
        if (command.compareTo("del") == 0) {
            try {
                return delObject(data);
            } catch (JSONException e) {
                e.printStackTrace();
                return "json error";
            }
        }
        return "unknown command";
    }

    @Override
    protected String[] createSQL() {
        // The indexes on address, doc and (product, unit) serve lookups and joins by those
        // columns.
        String sql[] = {"CREATE TABLE IF NOT EXISTS " + getTableName() +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT,zone text, address text, product integer," +
                "unit TEXT,coef float,comment TEXT,doc integer, task integer, task_pos integer, serial text, pos integer, amount_plan integer default 0, amount INTEGER DEFAULT 0)", " CREATE INDEX idx_address_addr on " + getTableName() + " (address) ",
                " CREATE INDEX idx_address_doc on " + getTableName() + " (doc) ",
                " CREATE INDEX idx_address_product on " + getTableName() + " (product, unit) "};
        return sql;
    }

    @Override
    protected String[] updateSQL(int oldDbVersion) {
        // Upgrading from version 20 runs the full create script.
        switch (oldDbVersion) {
            case 20:
                return createSQL();
        }
        return new String[0];
    }

    @Override
    protected String selectSQL() {
        // Left joins keep a line even when its product, unit, document or serial row is missing,
        // and those columns then come back null. t.unit is exposed as unit_guid, and the unit's
        // name is exposed as unit_name.
        String sql = "SELECT t._id as _id," +
                " t.product as product, t.serial as serial," +
                " t.unit as unit_guid, u.unit as unit_name, t.coef as coef," +
                " t.amount, t.comment as comment, t.pos, " +
                " t.zone as zone, t.address as address," +
                " t.amount_plan, t.doc as doc, t.task, t.task_pos," +
                " p.comment as product_comment, " +
                " d.doc_no, d.status, d.doc_type, " +
                " p.code as code, p.barcode as barcode, p.name as name, p.art as art, p.model as model, p.has_series, p.unique_series," +
                " u.unit as unit_name," +
                "   s.serial_code as serial_code, s.exp_date as exp_date" +
                " FROM " + getTableName() + " as t" +
                " LEFT OUTER JOIN products as p on p._id = t.product" +
                " LEFT OUTER JOIN units as u on u.guid = t.unit" +
                " LEFT OUTER JOIN docs as d on d._id = t.doc" +
                " LEFT OUTER JOIN serials as s on s.guid = t.serial" +
                " %WHERE  %ORDER ";
        return sql;
    }

    @Override
    protected FieldDefs initFields() {
        // The names follow the select aliases, so each one must keep matching a column in
        // selectSQL.
        return stringToMap("_id, product, serial, unit_guid, unit_name, coef, amount, comment, pos, zone, address, amount_plan, doc, task, task_pos, " +
                "product_comment, doc_no, status, doc_type, code, barcode, name, art, model, has_series, unique_series,unit_name,serial_code, exp_date");
    }

    @Override
    @NonNull
    protected String getObjectName() {
        return "addresses";
    }

    @Override
    protected JSONObject getObjectData(long id, ContentValues cvs) {
        return null;
    }

    @Override
    public String addObject(JSONObject data) throws JSONException {
        return null;
    }

    @Override
    protected String getTableName() {
        return "doc_addresses";
    }

}
