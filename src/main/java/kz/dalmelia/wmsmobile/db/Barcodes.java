/*
 * Stores barcodes linked to products and units and keeps them in step with the server. Local edits
 * through addBarcode write the row without sync and then queue an "add_barcode" command whose
 * payload comes from getObjectData. Incoming "add" and "del" commands go through processCommand to
 * addObject and delObject. getProductsByBarcode produces an SQL list of matching product ids for
 * other queries.
 */
package kz.dalmelia.wmsmobile.db;

import android.content.ContentValues;
import android.database.Cursor;

import kz.dalmelia.databaseutils.db.Database;
import kz.dalmelia.databaseutils.db.FieldDefs;
import kz.dalmelia.databaseutils.db.SyncByTaskDataSet;
import kz.dalmelia.wmsmobile.dbrecords.RProduct;
import kz.dalmelia.wmsmobile.dbrecords.RUnit;
import kz.dalmelia.wmsmobile.model.ProductModel;
import kz.dalmelia.wmsmobile.model.UnitModel;

import org.json.JSONException;
import org.json.JSONObject;

public class Barcodes extends SyncByTaskDataSet {

    /**
     * Updates every row with this barcode if one exists, otherwise inserts a new one. Either way
     * the queued command carries the row id (the first match's _id on update) plus the product
     * guid, unit guid and barcode. The "added" flag marks the row as entered on the device.
     */
    public void addBarcode(String barcode, RProduct product, RUnit un) {
        ContentValues cv = new ContentValues();
        cv.put("barcode",barcode);
        cv.put("product",product.getId());
        cv.put("unit",un.getGuid());
        cv.put("added", true);
        Cursor c = getDataBase().rawQuery("SELECT product, _id FROM " + getTableName() + " WHERE barcode = ?", new String[]{barcode});
        if(c.moveToFirst()) {
            getDataBase().updateCommited(getTableName(), cv, "barcode = ?", new String[]{barcode});
            DB.getInstance().addSyncCommand(getObjectName(), "add_barcode", getObjectData(c.getLong(1), cv));
        }
        else {
            long id = insertWoSync(cv);
            DB.getInstance().addSyncCommand(getObjectName(), "add_barcode", getObjectData(id, cv));
        }
        c.close();
    }

    /**
     * Follows the same update-or-insert and queue flow as the overload above, taking model objects
     * instead of record wrappers.
     */
    public void addBarcode(String barcode, ProductModel product, UnitModel un) {
        ContentValues cv = new ContentValues();
        cv.put("barcode",barcode);
        cv.put("product",product.getId());
        cv.put("unit",un.getGuid());
        cv.put("added", true);
        Cursor c = getDataBase().rawQuery("SELECT product, _id FROM " + getTableName() + " WHERE barcode = ?", new String[]{barcode});
        if(c.moveToFirst()) {
            getDataBase().updateCommited(getTableName(), cv, "barcode = ?", new String[]{barcode});
            DB.getInstance().addSyncCommand(getObjectName(), "add_barcode", getObjectData(c.getLong(1), cv));
        }
        else {
            long id = insertWoSync(cv);
            DB.getInstance().addSyncCommand(getObjectName(), "add_barcode", getObjectData(id, cv));
        }
        c.close();
    }

    /**
     * Always reports true, because the outcome of the delete is not checked.
     */
    public boolean deleteBarcode(long id){
        delete("_id=?", new String[]{String.valueOf(id)});
        return true;
    }

    /**
     * Builds a parenthesised id list for an SQL IN clause from a substring match. For example,
     * barcodes containing "46" owned by products 5 and 9 give "(5,9)". A product appears once per
     * matching barcode, so it may repeat. With no match the result is ("") so the clause still
     * parses.
     */
    public String getProductsByBarcode(String barcode) {
        StringBuilder res = new StringBuilder();
        res.append('(');

        Cursor c = getDataBase().rawQuery("SELECT product, _id FROM " + getTableName() + " WHERE barcode like ?", new String[]{"%"+barcode+"%"});
        if(c.moveToFirst()) {
            do {
                res.append(c.getString(0));
                res.append(',');
            }while (c.moveToNext());
        }
        c.close();
        // Drops the trailing comma left by the loop.
        if(res.length()>1) res.deleteCharAt(res.length()-1);
        else  res.append("\"\"");
        res.append(')');
        return res.toString();
    }

    Barcodes(Database dataBase) {
        super(dataBase);
    }

    @Override
    public String getTitle() {
        return "Штрихкоды";
    }

    @Override
    protected FieldDefs initFields() {
        return stringToMap("_id, barcode, product, unit, code, added");
    }

    @Override
    protected String selectSQL() {
        // code and added come from the joined product row, not from the barcode's own added
        // column. The left join keeps barcodes whose product row is missing, with those two fields
        // null.
        String sql = "SELECT  b._id, b.barcode, b.product, b.unit, p.code, p.added FROM " + getTableName() + " b LEFT OUTER JOIN products p on (p._id = b.product) %WHERE  %ORDER ";
        return sql;
    }

    @Override
    protected String[] createSQL(){
        String sql[] = {"CREATE TABLE IF NOT EXISTS " + getTableName() +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT, barcode TEXT, product INTEGER, unit TEXT, sync_no INTEGER, added INTEGER)",
                " CREATE INDEX IF NOT EXISTS barcode_barcode on " + getTableName() + " (barcode)"};
        return sql;
    }

    /**
     * Only an upgrade from version 9 adds the sync_no column; other versions need no statements
     * here.
     */
    @Override
    protected String[] updateSQL(int oldDbVersion){
        switch (oldDbVersion) {
            case 9: {
                String sql[] = {"alter table " + getTableName() +
                        " add column sync_no integer"};
                return sql;
            }
            default:
                break;
        }
        return new String[0];
    }

    @Override
    protected String getObjectName() {
        return "barcode";
    }

    /**
     * Converts the local product id to its guid for the server. On a JSON error the payload is
     * null.
     */
    @Override
    protected JSONObject getObjectData(long id, ContentValues cvs) {
        JSONObject res = new JSONObject();
        try {
            res.put("product", DB.getProducts().getGuidById(cvs.getAsLong("product")));
            res.put("unit", cvs.getAsString("unit"));
            res.put("barcode", cvs.getAsString("barcode"));
        } catch (JSONException e) {
            res = null;
        }
        return res;
    }


    /**
     * Removes every barcode of the given product id, not a single barcode.
     */
    public String delObject(JSONObject data) throws JSONException {
        delete("product = ?", new String[]{String.valueOf(data.getLong("product_id"))});
        return "";
    }


    @Override
    public String addObject(JSONObject data) throws JSONException {
        ContentValues cv = new ContentValues();
        cv.put("barcode", data.getString("barcode"));
        cv.put("unit", data.getString("unit"));
        if(data.has("product_id"))
            cv.put("product", data.getLong("product_id"));
        else
            cv.put("product", DB.getProducts().getIdByGuid(data.getString("product")));
        insertWoSync(cv);
        return "";
    }

    /**
     * Returns "" on success, "json error" on a malformed payload and "unknown command" for
     * anything other than "add" or "del".
     */
    @Override
    protected String processCommand(String command, JSONObject data) {
        if(command.compareTo("add")==0) {
            try {
                return addObject(data);
            } catch (JSONException e) {
                e.printStackTrace();
                return "json error";
            }
        }
        if(command.compareTo("del")==0) {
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
    protected String getIdColumn() {
        // Qualified with the alias b because the select joins products, which has its own _id.
        return "b._id";
    }

    @Override
    protected String getTableName() {
        return "barcodes";
    }
}
