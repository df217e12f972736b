/*
 * Manages per-document serial lines, each tying a product and a serial guid to a document,
 * position and task position with planned and actual amounts. Reads join products, serials and
 * docs, so records carry product code and name, serial code, expiry date and document status.
 * setAmount updates one line and then prunes the document's lines with zero actual and zero
 * planned amounts, while clearEmpty prunes more broadly. getSNCount totals the amounts of one
 * position. Outgoing objects send the task position, serial and product guid, and "del" is the
 * only command processCommand recognises.
 */
package kz.dalmelia.wmsmobile.db;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.annotation.NonNull;

import kz.dalmelia.databaseutils.db.DataSet;
import kz.dalmelia.databaseutils.db.Database;
import kz.dalmelia.databaseutils.db.FieldDefs;
import kz.dalmelia.databaseutils.db.SyncByTaskDataSet;

import org.json.JSONException;
import org.json.JSONObject;

public class DocSeries extends SyncByTaskDataSet {

    DocSeries(Database database) {
        super(database);
    }

    @Override
    protected String getTableName() {
        return "doc_serials";
    }

    @NonNull
    @Override
    protected String getObjectName() {
        // The object name differs from the table name returned by getTableName.
        return "doc_series";
    }

    @Override
    protected String getIdColumn() {
        return "_id";
    }

    @Override
    protected String[] createSQL() {
        return new String[] {
                "CREATE TABLE IF NOT EXISTS " + getTableName() + "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "product integer," +
                        "barcode TEXT," +
                        "unit text," +
                        "coef float," +
                        "serial TEXT," +
                        "comment TEXT," +
                        "doc integer, " +
                        "pos integer, " +
                        "task_pos integer, "+
                        "address text, " +
                        "zone text, " +
                        "sync_no integer, "+
                        "amount_plan INTEGER, "+
                        "amount INTEGER DEFAULT 0)",
                " CREATE INDEX idx_product_serial on " + getTableName() + " (doc, product, serial) "
        };
    }

    @Override
    protected String[] updateSQL(int fromVersion) {
        // Versions 9, 14 and 15 each add one column: sync_no, amount_plan and task_pos.
        // amount_plan has no default either here or in createSQL, so rows written without it hold
        // NULL.
        switch (fromVersion) {
            case 9: {
                return new String[]{
                        "alter table " + getTableName() + " add column sync_no integer"
                };
            }
            case 14: {
                return new String[]{
                        "ALTER TABLE " + getTableName() + " add column amount_plan integer"
                };
            }
            case 15: {
                return new String[] {
                        "ALTER TABLE " + getTableName() + " add column task_pos integer"
                };
            }
        }
        return new String[]{};
    }

    @Override
    protected FieldDefs initFields() {
        // These names match the aliases produced by selectSQL, including joined columns such as
        // code, serial_code and doc_no.
        return stringToMap("_id, code, name, serial_code, serial, exp_date, barcode, pos, task_pos, " +
                "amount, amount_plan, product, doc, " +
                "comment, doc_type, doc_no, status, address");
    }

    @Override
    protected String selectSQL() {
        return "SELECT ds._id as _id, " +
                " p.code as code, p.name as name, s.serial_code as serial_code, s.guid as serial, s.exp_date as exp_date, " +
                " ds.barcode as barcode, ds.pos, ds.task_pos, ds.amount, ds.amount_plan, ds.product as product, " +
                " ds.doc as doc, ds.comment as comment, d.doc_type as doc_type, " +
                " d.doc_no as doc_no, d.status, " +
                " ds.address as address " +
                " FROM " + getTableName() + " as ds " +
                " LEFT OUTER JOIN products as p on p._id = ds.product" +
                " LEFT OUTER JOIN serials as s on s.guid = ds.serial" +
                " LEFT OUTER JOIN docs as d on d._id = ds.doc" +
                " %WHERE " +
                " %ORDER ";
    }

    @Override
    public String getTitle() {
        return "Серийные номера";
    }

    /**
     * The server receives task_pos under the key "pos", and the product as its guid rather than
     * the local id. A failed put is printed and the partly filled object is returned.
     */
    protected JSONObject getObjectData(long id, DataSet ds) {
        JSONObject result = new JSONObject();
        try {
            fillJSONObject(result, ds, "amount, zone");
            result.put("address", getString("address"));
            result.put("pos", getString("task_pos"));
            result.put("serial", getString("serial"));
            result.put("product", DB.getProducts().getGuidById(ds.getLong("product")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public String addObject(JSONObject object) throws JSONException {
        return null;
    }

    public String delObject(JSONObject object) throws JSONException {
        object.getLong("task_id");
        return "";
    }

    /**
     * "del" returns delObject's result, or "json error" when task_id is missing or not a number;
     * any other command returns "unknown command".
     */
    @Override
    protected String processCommand(String command, JSONObject jsonData) {
        switch (command) {
            case "del": {
                try {
                    return delObject(jsonData);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return "json error";
                }
            }
        }
        return "unknown command";
    }

    @Override
    protected JSONObject getObjectData(long id, ContentValues ds) {
        return null;
    }

    /**
     * After the update, every line of the document with amount 0 and amount_plan exactly 0 is
     * deleted. Setting an unplanned line to 0 therefore removes it, while lines with NULL
     * amount_plan survive because = 0 does not match NULL. The refresh follows both changes.
     */
    void setAmount(long doc, long id, int amount) {
        ContentValues values = new ContentValues();
        values.put("amount", amount);
        getDataBase().updateCommited(getTableName(), values, "_id = ? ",
                new String[]{String.valueOf(id)});
        delete("doc = ? and amount = 0 and amount_plan = 0",
                new String[]{String.valueOf(doc)});
        refresh();
    }

    /**
     * Unlike the cleanup in setAmount, this also removes lines with a negative amount_plan; lines
     * with NULL amount_plan are still kept.
     */
    void clearEmpty(long doc) {
        delete("doc = ? and amount = 0 and amount_plan <= 0",
                new String[]{String.valueOf(doc)});
    }

    /**
     * Totals the amounts of all serial lines at one position of the document. An aggregate query
     * always returns one row, so moveToFirst succeeds; with no matching rows sum() is NULL, which
     * the cursor reads as 0.
     */
    int getSNCount(long doc, int pos) {
        Cursor curs = getDataBase().rawQuery(
                "Select sum(amount) from " + getTableName() + " where doc = ? and pos = ?",
                new String[]{String.valueOf(doc), String.valueOf(pos)});
        try {
            curs.moveToFirst();
            return curs.getInt(0);
        } finally {
            curs.close();
        }
    }

}
