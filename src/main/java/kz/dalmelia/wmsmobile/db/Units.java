/*
 * Keeps product units of measure: guid, name, the owning product's local id, coefficient and
 * dimensions. Payloads upsert units by guid through addObject, and delObject removes every unit of
 * one product. getObjectData turns a stored row back into JSON using product guids. Both
 * findRecord overrides wrap the base result in RUnit, which is how getById, getByGuid and
 * defaultUnit return RUnit values. unitsCount runs its own count query on the raw database.
 */
package kz.dalmelia.wmsmobile.db;

import android.content.ContentValues;
import android.database.Cursor;

import kz.dalmelia.databaseutils.db.DataSet;
import kz.dalmelia.databaseutils.db.Database;
import kz.dalmelia.databaseutils.db.FieldDefs;
import kz.dalmelia.databaseutils.db.SyncByTaskDataSet;
import kz.dalmelia.wmsmobile.dbrecords.RProduct;
import kz.dalmelia.wmsmobile.dbrecords.RUnit;
import kz.dalmelia.wmsmobile.model.ProductModel;

import org.json.JSONException;
import org.json.JSONObject;

public class Units extends SyncByTaskDataSet {
    Units(Database db) {
        super(db);
    }


    public RUnit getById(long id)
    {
        return findRecord("_id = ?", new String[]{String.valueOf(id)});
    }
    public RUnit getByGuid(String guid)
    {
        return findRecord("guid = ?", new String[]{String.valueOf(guid)});
    }

    /**
     * Unlike addObject, which uses insertWoSync, this goes through insert; the product's id
     * becomes the link, and the value from insert is returned.
     */
    public long addUnit(RProduct product, String unit, double coef) {
        ContentValues vals = new ContentValues();
        vals.put("product", product.getId());
        vals.put("unit", unit);
        vals.put("coef", coef);
        return insert(vals);
    }

    /**
     * Returns whatever row findRecord yields for this product's id; no order is given, so with
     * several units the choice is left to the query.
     */
    public RUnit defaultUnit(RProduct product) {
        return findRecord("product = ?", new String[]{String.valueOf(product.getId())});
    }

    /**
     * count(_id) always yields one row, so -1 only appears if moveToFirst fails, and 0 means the
     * product has no units; the finally block closes the cursor even after a return.
     */
    public int unitsCount(ProductModel product) {
        Cursor c = getDataBase().rawQuery("select count(_id) from " + getTableName() + " where product = ?",
                new  String[] {String.valueOf(product.getId())});
        try {
            if (c.moveToFirst()) {
                return c.getInt(0);
            }
            else {
                return -1;
            }
        } finally {
            c.close();
        }
    }

    @Override
    protected FieldDefs initFields() {
      return DataSet.stringToMap("_id, guid, unit, product, coef, length, height, depth, volume, weight");
    }

    @Override
    protected String selectSQL() {
        // The added column from the CREATE statement is neither selected nor listed in initFields.
        return "SELECT  u._id, u.guid, u.unit, u.product, u.coef,  u.length, u.height as height, u.depth,  u.volume, u.weight " +
                " FROM " + getTableName() + " u  %WHERE  %ORDER ";
    }

    @Override
    protected String[] createSQL() {
        return new String[]{
                "CREATE TABLE IF NOT EXISTS " + getTableName() + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, guid TEXT , unit TEXT , product INTEGER , coef FLOAT, volume FLOAT, depth float, length float, height float, weight FLOAT, added INTEGER)",
                " CREATE INDEX idx_units_guid on " + getTableName() + " (guid)",
                " CREATE INDEX idx_units on " + getTableName() + " (product, unit) "

        };
    }

    /**
     * Upgrading from version 10 adds guid, height and the guid index; every other version returns
     * an empty array.
     */
    @Override
    protected String[] updateSQL(int fromVersion) {
        String[] result;
        switch (fromVersion) {
            case 10:
                result = new String[]{"alter table " + getTableName() + " add column guid text",
                    "alter table " + getTableName() + " add column height float",
                    "CREATE INDEX idx_units_guid on " + getTableName() + " (guid)"};
                break;
            default:
               result =  new String[0];
        }
        return result;
    }

    @Override
    protected JSONObject getObjectData(long id, ContentValues values) {
        // Keys follow the payload format read by addObject: id is the guid, name is the unit text,
        // and product is the product's guid found from the stored local id. A JSONException is
        // swallowed, and whatever was put so far is returned.
        JSONObject result =  new JSONObject();
        try {
            result
                .put("id", values.getAsString("guid"))
                .put("name", values.getAsString("unit"))
                .put("product", DB.getProducts().getGuidById((values.getAsLong("product"))))
                .put("coef", values.getAsFloat("coef"));
        } catch (JSONException e) {
        }
        return result;
    }

    public  String delObject(JSONObject item) throws JSONException {
        // product_id is a local product id, and every unit row of that product is deleted.
        long id = item.getLong("product_id");
        delete("product = ?", new String[]{String.valueOf(id)});
        return "";
    }

    @Override
    public String addObject(JSONObject item) throws JSONException {
        // Upsert by guid: -1 from getIdByGuid leads to an insert, while any other id updates that
        // row in place.
        long id=getIdByGuid(item.getString("id"));
        ContentValues vals = new ContentValues();
        vals.put("guid", item.getString("id"));
        vals.put("unit", item.getString("name"));
        // A payload with product_id uses it directly as the local id; otherwise the product guid
        // is resolved through Products.
        if  (item.has("product_id")) {
            vals.put("product", item.getLong("product_id"));
        } else {
            vals.put("product", DB.getProducts().getIdByGuid(item.getString("product")));
        }
       fillContentValues(vals, item, "coef, depth, length, height, weight, volume");

        if (id==-1) {
            insertWoSync(vals);
        } else {
            update(vals," _id = ?", new String[] {String.valueOf(id)});
        }
        return "";
    }

    @Override
    protected String processCommand(String action, JSONObject item) {
        String result;
        try {
            // "add" and "del" are dispatched; a JSON error in either becomes "json error", and any
            // other action returns "unknown command".
            if (action.compareTo("add")==0) {
                result=addObject(item);
            } else if (action.compareTo("del")==0) {
                result=delObject(item);
            } else {
                result="unknown command";
            }
        } catch (JSONException e) {
            e.printStackTrace();
            result="json error";
        }
        return result;
    }

    @Override
    public RUnit findRecord(String query, String[] params) {
        // The base record is wrapped as RUnit; the three-argument overload below does the same
        // with an order clause.
        return new RUnit(super.findRecord(query, params));
    }

    @Override
    public RUnit findRecord(String aQuery, String[] aParams, String aOrderBy) {
        return new RUnit(super.findRecord(aQuery, aParams, aOrderBy));
    }

    @Override
    protected String getObjectName() {
        return "units";
    }

    @Override
    protected String getTableName() {
        return "units";
    }

    @Override
    public String getTitle() {
        return "Единицы";
    }


}
