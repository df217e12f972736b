/*
 * Keeps store units identified by barcode, with address, zone and a unit type (UT_STORE or
 * UT_TRANSPORT), and fills their contents from a document. fillStoreUnits walks the document's
 * product lines. Each line whose address is the barcode of an existing store unit adds a row to
 * StoreUnitSet, and getUnitSet reads those rows back by barcode. addObject, processCommand and
 * getObjectData all return null.
 */
package kz.dalmelia.wmsmobile.db;

import android.content.ContentValues;

import kz.dalmelia.databaseutils.db.DataSet;
import kz.dalmelia.databaseutils.db.Database;
import kz.dalmelia.databaseutils.db.FieldDefs;
import kz.dalmelia.databaseutils.db.Record;
import kz.dalmelia.databaseutils.db.SyncByTaskDataSet;
import kz.dalmelia.wmsmobile.dbrecords.RStoreUnit;
import kz.dalmelia.wmsmobile.model.DocModel;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreUnits extends SyncByTaskDataSet {

    public static final int UT_STORE = 1;
    public static final int UT_TRANSPORT = 2;
    public StoreUnits(Database dataBase)
    {
        super(dataBase);
    }

    @Override
    protected String selectSQL()
    {
        // unit_type is stored but not selected, so records read here do not carry it.
        return "SELECT s._id as _id,  barcode, address, zone, added  FROM "+getTableName()+
                " as s  %WHERE  %ORDER ";
    }

    @Override
    protected FieldDefs initFields()
    {
        return stringToMap("_id, barcode, address, zone, added");
    }

    @Override
    protected String getTableName()
    {   return "store_units";
    }

    @Override
    protected String[] createSQL()
    {   return new String[]{"CREATE TABLE IF NOT EXISTS "+getTableName()+
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT, barcode TEXT, address TEXT, zone TEXT, unit_type INTEGER, added INTEGER)",
                " CREATE INDEX IF NOT EXISTS store_units_barcode on "+getTableName()+" (barcode)"};
    }

    /**
     * Only an upgrade from version 24 does anything: it runs the full create script.
     */
    @Override
    protected String[] updateSQL(int oldVersion)
    {   return oldVersion == 24 ? createSQL() : new String[]{};
    }

    @Override
    public String addObject(JSONObject msg) throws JSONException {
        return null;
    }

    @Override
    protected String processCommand(String cmd, JSONObject msg) {
        return null;
    }

    @Override
    protected String getIdColumn() {
        return "s._id";
    }

    @Override
    protected JSONObject getObjectData(long id, ContentValues values) {
        return null;
    }

    @Override
    protected String getObjectName() {
        return "store_unit";
    }

    // Код считается адресом, если он уже есть в таблице или не длиннее 5 символов
    boolean isAddress(String code) {
        if(!findRecord("barcode = ?",new String[]{code}).isEmpty()){
            return true;
        }else{
            return (code.length()<=5);
        }
    }

    @Override
    public RStoreUnit findRecord(String s, String[] strings) {
        return new RStoreUnit(super.findRecord(s, strings));
    }

    @Override
    public RStoreUnit findRecord(String s, String[] strings, String orderBy) {
        return new RStoreUnit(super.findRecord(s, strings, orderBy));
    }

    public RStoreUnit unitExists(String barcode) {
        // A null or empty barcode gives an empty record without a query, so callers can always
        // test isEmpty.
        if(barcode==null || barcode.isEmpty()){
            return new RStoreUnit(new Record());
        }
        return findRecord("barcode = ?", new String[]{barcode});
    }

    public RStoreUnit addStoreUnit(String barcode, int unitType) {
        // With no separate address, the barcode is used as the address too.
        return addStoreUnit(barcode, barcode, unitType);
    }
    RStoreUnit addStoreUnit(String barcode, String address, int unitType){
        ContentValues values = new ContentValues();
        values.put("barcode",barcode);
        // added is set to 1 on every row created here.
        values.put("added",1);
        values.put("address",address);
        values.put("unit_type", unitType);
        long id = insert(values);
        // The row is read back by its new id so the caller gets an RStoreUnit with its _id.
        return findRecord("_id = ?",new String[]{String.valueOf(id)});
    }

    public void fillStoreUnits(DocModel doc){
        // The filter is set on the dataset returned by DB.getDocProducts, and the result is cast
        // back so it can be walked with moveToFirst and moveToNext.
        DocProducts docProducts = (DocProducts) DB.getDocProducts().setFilter("doc = ?",new String[]{String.valueOf(doc.getId())});
        if(docProducts.moveToFirst()){
            do {
                RStoreUnit storeUnit = null;
                // Inside a do-while, continue jumps to the moveToNext condition, so lines with an
                // empty address are skipped without ending the loop.
                if(docProducts.getString("address").isEmpty()){
                    continue;
                }
                storeUnit = unitExists(docProducts.getString("address"));
                // Lines whose address matches no existing store unit barcode are skipped; no store
                // unit is created for them.
                if(!storeUnit.isEmpty()) {
                    // The line's address is passed as the store unit barcode, which is the value
                    // it was just matched against.
                    addToStoreUnit(storeUnit.getId(),
                            docProducts.getString("address"), docProducts.getLong("product"),
                            docProducts.getString("code"), docProducts.getString("unit"),
                            docProducts.getFloat("coef"), docProducts.getInt("amount"));
                }
            }while (docProducts.moveToNext());
        }
    }

    public void addToStoreUnit(long storeUnit, String storeUnitBarcode, long product, String productCode,
                               String unit, double coef, int amount){
        DB.getStoreUnitSet().addToStoreUnit(storeUnit, storeUnitBarcode, product, productCode, unit, coef, amount);
    }

    public StoreUnitSet getUnitSet(String barcodeCode){
        // Returns the shared StoreUnitSet with its filter set to this barcode, cast back from
        // setFilter's return type.
        return (StoreUnitSet)DB.getStoreUnitSet().setFilter("store_unit_barcode = ?", new String[]{barcodeCode});
    }
}
