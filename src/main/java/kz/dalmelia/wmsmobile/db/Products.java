/*
 * Keeps the local products table, applies product messages from sync, and looks products up by id,
 * barcode or art. A product message is upserted by guid, and any units, barcodes or series lists
 * in it replace that product's rows in the Units, Barcodes and Series datasets. Queries use
 * selectSQL, which joins units on the product's unit guid and returns at most 1000 rows; each
 * findRecord result is wrapped as RProduct. The static lastUnit and lastUnitProduct pair is shared
 * by getLastUnit, findByBarcode and linkBarcode. A barcode lookup or link stores the unit it
 * resolved, and getLastUnit returns that unit while it still belongs to the same product.
 */
package kz.dalmelia.wmsmobile.db;

import android.content.ContentValues;
import android.database.Cursor;

import kz.dalmelia.databaseutils.db.DataSet;
import kz.dalmelia.databaseutils.db.Database;
import kz.dalmelia.databaseutils.db.FieldDefs;
import kz.dalmelia.databaseutils.db.Record;
import kz.dalmelia.databaseutils.db.SyncByTaskDataSet;
import kz.dalmelia.wmsmobile.dbrecords.RProduct;
import kz.dalmelia.wmsmobile.dbrecords.RUnit;
import kz.dalmelia.wmsmobile.model.ProductModel;
import kz.dalmelia.wmsmobile.model.UnitModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Products extends SyncByTaskDataSet implements DB.FullTextFilteredDataset{

    /**
     * Static, so every Products instance shares it. It is paired with lastUnitProduct, which holds
     * the product id as a string and is compared against String.valueOf(product.getId()).
     */
    static RUnit lastUnit = null;
    static String lastUnitProduct = null;
    /**
     * While lastUnit is non-empty and was set for the product passed it is returned as is. Otherwise the
     * unit guid stored on the product row is looked up among that product's units.
     */
    public RUnit getLastUnit(RProduct product){
        // Cache hit: a non-empty unit that was stored for this same product id is returned without
        // a query.
        if(lastUnit != null&& !lastUnit.isEmpty() && String.valueOf(product.getId()).equals(lastUnitProduct)) return lastUnit;
        // Reads the unit guid stored on the product row. The guid is then matched together with
        // the product id, so a unit with that guid but owned by another product is not picked.
        Cursor c = getDataBase().rawQuery("select unit from "+getTableName() + " where _id = "+product.getId(),null);
        if(c.moveToFirst()){
            lastUnit=DB.getUnits().findRecord("guid = ? and product = ?",new String []{c.getString(0), String.valueOf(product.getId())});
        }else{ // если юнит не последний использованый, берем первый из множества
            // moveToFirst is false only when no products row has this _id. In that case the
            // product id alone picks the unit.
            lastUnit=DB.getUnits().findRecord("product = ?",new String []{String.valueOf(product.getId())});
        }
        // The cursor is closed on both branches before the cache fields are updated.
        c.close();
        // Set even when the lookup found an empty unit. The next call then queries again anyway,
        // because the isEmpty check at the top fails.
        lastUnitProduct = String.valueOf(product.getId());
        return lastUnit;
    }

    Products(Database dataBase)
    {
        super(dataBase);

    }
    @Override
    protected String selectSQL()
    {
        // %WHERE and %ORDER are placeholders for the current filter and sort. The aliases unit_id,
        // unit_guid and unit must match the names in initFields. LEFT OUTER JOIN keeps products
        // whose unit guid matches no units row; their unit columns come back null.
        return "SELECT p._id,  p.guid, p.code, p.name, p.barcode, p.price, p.inc_price, p.comment, p.unit as unit_id, u.guid as unit_guid, u.unit as unit, " +
                "p.art, p.model, p.has_series, p.unique_series, p.expdate_series, p.by_weight, p.address " +
                " FROM "+getTableName()+" as p " +
                " LEFT OUTER JOIN units u on (u.guid = p.unit) %WHERE  %ORDER limit 1000";
    }

    @Override
    protected FieldDefs initFields()
    {
        return DataSet.stringToMap("_id, guid, code, name, barcode, price, inc_price, comment, unit_id, unit_guid, unit, art, model, has_series, unique_series, expdate_series, by_weight, address");
    }

    public static final String FLD_HAS_SERIES = "has_series";
    @Override
    protected JSONObject getObjectData(long id, ContentValues values){
        return new JSONObject();
    }


    @Override
    public String addObject(JSONObject msg) throws JSONException {
        // The message's "id" is the server guid, and it is stored in the guid column. A result of
        // -1 means no local row has that guid yet.
        long prodId = getIdByGuid(msg.getString("id"));
        ContentValues values = new ContentValues();
        values.put("guid",msg.getString("id"));
        // getBoolean throws JSONException when a flag is absent, so the three series flags are
        // required in every product message.
        values.put(FLD_HAS_SERIES,msg.getBoolean(FLD_HAS_SERIES));
        values.put("unique_series",msg.getBoolean("unique_series"));
        values.put("expdate_series",msg.getBoolean("expdate_series"));
        fillContentValues(values, msg, "name, code, unit, comment, price, inc_price, art");
        if(prodId == -1) // если не существует, добавляем
        {
            // New rows go through insertWoSync and existing rows are updated by _id. Either way,
            // prodId holds the local id that the child rows below are tied to.
            prodId = insertWoSync(values);
        }else{
           update(values, "_id = ?", new String[]{String.valueOf(prodId)});
        }

        // Each child list that is present replaces all of the product's rows of that kind: clear
        // by product first, then add each element. A missing key leaves existing rows as they are.
        // An empty array deletes them all.
        if(msg.has("units")){
            Units units = DB.getUnits();
            units.clear("product = "+prodId);
            JSONArray arr = msg.getJSONArray("units");
            for(int i = 0; i< arr.length(); i++)
            {
                JSONObject unitObj = arr.getJSONObject(i);
                // put returns the same JSONObject, so product_id is added to the array element
                // itself before it is passed on.
                units.addObject(unitObj.put("product_id", prodId));
            }
        }

        if(msg.has("barcodes")){
            Barcodes barcodes = DB.getBarcodes();
            barcodes.clear("product = "+prodId);
            JSONArray arr = msg.getJSONArray("barcodes");
            for(int i = 0; i< arr.length(); i++)
            {
                JSONObject barcodeObj = arr.getJSONObject(i);
                barcodes.addObject(barcodeObj.put("product_id", prodId));
            }
        }

        if(msg.has("series")){
            Series series = DB.getSeries();
            series.clear("product = "+prodId);
            JSONArray arr = msg.getJSONArray("series");
            for(int i = 0; i< arr.length(); i++)
            {
                JSONObject serialObj = arr.getJSONObject(i);
                series.addObject(serialObj.put("product_id", prodId));
            }
        }

        // Success is an empty string, as in processCommand; non-empty results there carry error
        // text.
        return "";
    }

    @Override
    protected String processCommand(String cmd, JSONObject msg){
        // Each add_* command is forwarded as "add" to the matching child dataset, with the message
        // unchanged.
        if(cmd.compareTo("add_barcode")==0){
            return DB.getBarcodes().processCommand("add",msg);
        }else if(cmd.compareTo("add_unit")==0){
            return DB.getUnits().processCommand("add",msg);
        }else if(cmd.compareTo("add_serial")==0){
            return DB.getSeries().processCommand("add",msg);
        }else if(cmd.compareTo("del_object")==0){
            try {
                // The local id is resolved from the guid first, because the child datasets delete
                // by product_id; Series.delObject, for example, deletes every serial whose product
                // equals it. Children are removed before the product row.
                msg.put("product_id",getIdByGuid(msg.getString("id")));
                DB.getUnits().processCommand("del",msg);
                DB.getBarcodes().processCommand("del", msg);
                DB.getSeries().processCommand("del", msg);
                // Reads back as a string the long that was put into product_id above.
                delete("_id = ?",new String[]{msg.getString("product_id")});
            } catch (JSONException e) {
                return e.getMessage();
            }
            return "";
        }
        return "unknown command";
    }

    public RProduct findProduct(long id)
    {
        // Qualified as p._id because the joined units table also has an _id column.
        return findRecord("p._id = ?",new String[]{String.valueOf(id)});
    }

    public RProduct findByBarcode(String barcode){
        // сначала ищем в новой табл
        Record barcodeRec =  DB.getBarcodes().findRecord("b.barcode = ?",new String[]{barcode});
        // The barcodes table is tried first. A hit also sets the shared lastUnit to the unit
        // linked to that barcode, so a later getLastUnit for this product returns the scanned
        // unit.
        if(!barcodeRec.isEmpty()&& barcodeRec.getString("product")!=null) {
            String unitGuid = barcodeRec.getString("unit");
            lastUnit = DB.getUnits().findRecord("guid = ? and product = ?",
                    new String []{unitGuid, barcodeRec.getString("product")});
            lastUnitProduct = barcodeRec.getString("product");
            return findProduct(barcodeRec.getLong("product"));
        }
        // Fallback to the barcode column of the products table itself; getLastUnit then gives
        // the product's own unit, not one left from an earlier scan.
        lastUnit = null;
        return findRecord("barcode = ?",new String[]{barcode});
    }

    public RProduct findByArt(String art){
        return findRecord("art = ?",new String[]{art});
    }


    /**
     * Stores the link and caches the given unit, so getLastUnit returns it for this product.
     */
    public void linkBarcode(RProduct product, RUnit unit, String barcode){

        DB.getBarcodes().addBarcode(barcode, product, unit);
        lastUnit = unit;
        lastUnitProduct = String.valueOf(product.getId());
    }

    /**
     * Unlike the RProduct overload, this one leaves lastUnit and lastUnitProduct unchanged.
     */
    public void linkBarcode(ProductModel product, UnitModel unit, String barcode){
        DB.getBarcodes().addBarcode(barcode, product, unit);
    }

    /**
     * Returns true here, while Series returns false.
     */
    @Override
    protected boolean registerInsert()
    {   return true;
    }

    public String getTitle()
    {   return "Номенклатура";
    }

    /**
     * has_series, unique_series and expdate_series receive booleans from addObject, which SQLite
     * stores as 1 or 0. The barcode, guid and code indexes support the lookups above.
     */
    protected String[] createSQL()
    {   return new String[]{"CREATE TABLE IF NOT EXISTS "+getTableName()+
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "guid TEXT," +
                "code TEXT," +
                "name TEXT," +
                "art TEXT," +
                "model TEXT," +
                "barcode TEXT," +
                "price INTEGER,"+
                "inc_price INTEGER,"+
                "unit TEXT, "+
                "has_series INTEGER, "+
                "unique_series INTEGER, "+
                "expdate_series INTEGER, "+
                "by_weight integer, " +
                "address text, " +
                "comment INTEGER, " +
                "sync_no integer, " +
                "added integer)",
                " CREATE INDEX IF NOT EXISTS products_barcode on "+getTableName()+" (barcode)",
                " CREATE INDEX IF NOT EXISTS products_guid on "+getTableName()+" (guid)",
                " CREATE INDEX IF NOT EXISTS products_code on "+getTableName()+" (code)",
                };
    }

    /**
     * Each case returns only the statements for the step up from that oldVersion; any other
     * version gets an empty array. Column and index names must match createSQL, so a fresh table
     * and an upgraded one end up the same.
     */
    protected String[] updateSQL(int oldVersion)
    {   switch (oldVersion)
        {
            case 9:
                return new String[]{"alter table "+getTableName()+" add column sync_no integer"};
            case 10:
                return new String[]{"alter table "+getTableName()+" add column guid text",
                        " CREATE INDEX IF NOT EXISTS products_guid on "+getTableName()+" (guid)"};
            case 11:
                return new String[]{"alter table "+getTableName()+" add column has_series integer",
                        "alter table "+getTableName()+" add column unique_series integer",
                        "alter table "+getTableName()+" add column expdate_series integer"};
            case 19:
                return new String[]{"alter table "+getTableName()+" add column inc_price integer"};
        }
        return new String[]{};
    }

    @Override
    protected String getIdColumn() {
        // Qualified as p._id for the same reason as findProduct: the query joins units.
        return "p._id";
    }

    @Override
    protected String getObjectName() {
        return "product";
    }

    @Override
    protected String getTableName() {
        return "products";
    }

    @Override
    public RProduct findRecord(String selection, String[] selectionArgs) {
        return new RProduct(super.findRecord(selection, selectionArgs));
    }

    @Override
    public RProduct findRecord(String selection, String[] selectionArgs, String orderBy) {
        return new RProduct(super.findRecord(selection, selectionArgs, orderBy));
    }


    @Override
    public void setFullTextFilter(String addStr, String addStr2) {
        // addStr is bound as a substring pattern against four columns. addStr2 is pasted into the
        // SQL text as is, so it must already be a parenthesised id list or subquery, such as
        // "(1,2,3)".
        setFilter("p.name like ? or p.barcode like ? or p.art like ? or p.code like ? or p._id in " + addStr2,
                new String[]{"%"+addStr+"%", "%"+addStr+"%", "%"+addStr+"%", "%"+addStr+"%"});
    }
}
