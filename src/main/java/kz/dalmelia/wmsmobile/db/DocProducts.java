/*
 * Maintains document lines: each row ties a product, a unit guid with its coefficient, a position,
 * planned and actual amounts, price and sum to a document and task. Reads go through a select
 * joining products, units and docs, so a Record also carries product code, name, catalogue fields
 * and document status. addProduct numbers a new line with getMaxPos, inserts it and reads it back
 * with findById; setAmount, clearEmpty and getIdByPos work on existing lines by id, document or
 * position. The "del" command removes all lines of one task.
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
import kz.dalmelia.wmsmobile.dbrecords.RProduct;
import kz.dalmelia.wmsmobile.model.DocModel;
import kz.dalmelia.wmsmobile.model.ProductModel;
import kz.dalmelia.wmsmobile.repository.FindStruct;

import org.json.JSONException;
import org.json.JSONObject;

public class DocProducts extends SyncByTaskDataSet {

    @Override
    protected String getTableName() {
        return "doc_products";
    }

    @NonNull
    @Override
    protected String getObjectName() {
        return "doc_products";
    }

    /**
     * The "t." prefix is the alias of this table in selectSQL, so the condition runs against the
     * joined query.
     */
    public Record findById(long id) {
        return findRecord("t._id = ?", new String[]{String.valueOf(id)});
    }

    DocProducts(Database database) {
        super(database);
    }

    @Override
    protected String[] createSQL() {
        // Lines point at their unit by guid text, not by the units table id, which is why the
        // select joins units on guid.
        return new String[] {
                "CREATE TABLE IF NOT EXISTS " + getTableName() + "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "product integer," +
                        "barcode TEXT," +
                        "pos INTEGER," +
                        "unit TEXT," +
                        "coef float," +
                        "comment TEXT," +
                        "doc integer, " +
                        "task integer, " +
                        "task_pos integer, " +
                        "address text, " +
                        "zone text, " +
                        "weight float, " +
                        "volume float, " +
                        "price integet, " +
                        "summ integer, " +
                        "sync_no INTEGER, " +
                        "amount_plan integer default 0, " +
                        "amount INTEGER DEFAULT 0)",
                " CREATE INDEX idx_product_unit on " + getTableName() + " (product, unit) "
        };
    }

    @Override
    protected String[] updateSQL(int fromVersion) {
        // Version 9 adds sync_no and version 18 adds price and summ; each case returns just its
        // own statements, and any other version gets an empty array.
        switch (fromVersion) {
            case 9: {
                return new String[]{
                        "alter table " + getTableName() + " add column sync_no integer"
                };
            }
        	case 18: {
        		return new String[]{
        				"alter table " + getTableName() + " add column price integer",
	                    "alter table " + getTableName() + " add column summ integer"
		        };
	        }
        }
        return new String[]{};
    }

    @Override
    protected FieldDefs initFields() {
        // Names must match the select aliases: unit is the units table id, unit_guid the guid
        // stored in this table's unit column, and pr_price is the products table price as opposed
        // to the line's own price.
        return stringToMap("_id, code, name, barcode, unit, unit_guid, unit_name, " +
                "coef, pos, amount, price, summ, pr_price, inc_price, product, art, model, doc, task, task_pos, " +
                "comment, doc_type, amount_plan, doc_no, status, zone, address, weight, has_series, unique_series");
    }


    @Override
    protected String selectSQL() {
        return "SELECT t._id as _id, " +
                " p.code as code, p.name as name, t.barcode as barcode, u._id as unit, u.guid as unit_guid, u.unit as unit_name, t.coef as coef, t.pos, " +
                " t.amount, t.price as price, t.summ as summ, p.price as pr_price, p.inc_price as inc_price, t.product as product, " +
                " p.art as art, p.model as model, t.doc as doc, t.task, t.task_pos, p.comment as comment, d.doc_type, " +
                " t.amount_plan, d.doc_no, d.status, " +
                " t.zone as zone, t.address as address, t.weight as weight, p.has_series, p.unique_series " +
                " FROM " + getTableName() + " as t " +
                " LEFT OUTER JOIN products as p on p._id = t.product" +
                " LEFT OUTER JOIN units as u on u.guid = t.unit " +
                " LEFT OUTER JOIN docs as d on d._id = t.doc" +
                " %WHERE " +
                " %ORDER ";
    }

    @Override
    public String getTitle() {
        return "Результаты";
    }

    @Override
    protected JSONObject getObjectData(long id, ContentValues ds) {
        return null;
    }

    /**
     * Sends the product and the unit as their guids rather than the local ids.
     * If a put fails, the exception is logged and the partial object is returned.
     */
    protected JSONObject getObjectData(long id, DataSet ds) {
        JSONObject result = new JSONObject();
        try {
            fillJSONObject(result, ds, "coef, amount, price, summ, zone, art");
            result.put("address", ds.getString("address"));
            result.put("product", DB.getProducts().getGuidById(ds.getLong("product")));
            result.put("unit", ds.getString("unit_guid"));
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
        // Removes every line whose task equals task_id; a missing or non-numeric task_id throws
        // before anything is deleted.
        String sql = "task = ?";
        delete(sql, new String[]{String.valueOf(object.getLong("task_id"))});
        return "";
    }

    @Override
    protected String processCommand(String command, JSONObject jsonData) {
        // "del" returns delObject's result, or "json error" on a bad task_id; every other command
        // returns "unknown command".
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

    /**
     * Returns one past the highest pos of the document, for example 6 when positions 1, 2 and 5
     * exist. For a document with no lines max() yields NULL, which the SQLite cursor reads as 0,
     * so the first line gets position 1.
     */
    public int getMaxPos(long docId) {
        Cursor curs = getDataBase().rawQuery("select max(pos) from " + getTableName() +
                " where doc = ?", new String[]{String.valueOf(docId)});
        int pos;
        try {
            if (curs.moveToFirst()) {
                pos = curs.getInt(0);
            } else {
                pos = 0;
            }
        } finally {
            curs.close();
        }
        return pos + 1;
    }

    /**
     * Writes amount, price and summ for one line through updateCommited, then refreshes the
     * dataset so cached rows show the new values; returns true whatever the update matched.
     */
    boolean setAmount(long id, int amount, int price, int summ) {
        ContentValues values;
        values = new ContentValues();
        values.put("amount", amount);
        values.put("price", price);
        values.put("summ", summ);
        getDataBase().updateCommited(getTableName(), values, "_id = ? ",
                new String[]{String.valueOf(id)});
        refresh();
        return true;
    }

    /**
     * The position is taken before the insert, so it counts only lines already stored for this
     * document. Price comes from the product, and unit guid and coef come from the unit chosen in
     * find_struct. amount starts at 0 and amount_plan is left to its column default of 0, so
     * clearEmpty will remove this line until something is counted. The row is re-read through
     * findById to get the joined columns.
     */
    public Record addProduct(DocModel doc, FindStruct find_struct) {
        ProductModel product = find_struct.getProduct();
        long id;
        ContentValues values = new ContentValues();
        values.put("product", product.getId());
        values.put("barcode", product.getBarcode());
        values.put("pos", getMaxPos(doc.getId()));
        values.put("unit", find_struct.getUnit().getGuid());
        values.put("coef", find_struct.getUnit().getCoef());
        values.put("doc", doc.getId());
        values.put("task", doc.getTaskId());
        values.put("price", product.getPrice());
        values.put("amount", 0);
        id = insert(values);
        return findById(id);
    }

    public interface SetProductRec {
        public void setProduct(RProduct rec);
    }

    /**
     * Returns the _id of the first line matching document, product and position, or 0 when none
     * matches; AUTOINCREMENT ids start at 1, so 0 cannot be a real id.
     */
    long getIdByPos(long doc, long product, int pos) {
        Cursor curs = getDataBase().rawQuery(
                "select _id from " + getTableName() + " where doc = ? and product = ? and pos = ?",
                new String[]{String.valueOf(doc), String.valueOf(product), String.valueOf(pos)});
        try {
            if (curs.moveToFirst()) {
                return curs.getLong(0);
            }
            return 0;
        } finally {
            curs.close();
        }
    }

    /**
     * Removes the document's lines with nothing counted and nothing planned; amount_plan <= 0 also
     * matches negative plans, but a NULL amount_plan does not match, so such lines stay.
     */
    void clearEmpty(long doc) {
        String sql;
        sql = "doc = ? and amount = 0 and amount_plan <= 0";
        delete(sql, new String[]{String.valueOf(doc)});
    }

}
