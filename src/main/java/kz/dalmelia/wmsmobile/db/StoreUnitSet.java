/*
 * Records which product lines, each with unit, coefficient and amount, were placed into each store
 * unit, keyed by the store unit's id and barcode. StoreUnits.fillStoreUnits writes rows through
 * addToStoreUnit, and StoreUnits.getUnitSet reads them back filtered by store_unit_barcode, which
 * the index on that column supports.
 */
package kz.dalmelia.wmsmobile.db;

import android.content.ContentValues;

import kz.dalmelia.databaseutils.db.DataSet;
import kz.dalmelia.databaseutils.db.Database;
import kz.dalmelia.databaseutils.db.FieldDefs;

public class StoreUnitSet extends DataSet {

    public StoreUnitSet(Database dataBase)
    {
        super(dataBase);
    }

    @Override
    protected String selectSQL()
    {
        // Unlike the other datasets, no row limit is set here.
        return "SELECT _id, store_unit, store_unit_barcode, product, product_code, unit, coef, amount " +
                "from "+getTableName()+
                " %WHERE  %ORDER ";
    }

    @Override
    protected FieldDefs initFields()
    {
        return stringToMap("_id, store_unit, store_unit_barcode, product, product_code, unit, coef, amount");
    }

    @Override
    protected String[] getWebLineLoadFormat()
    {   return new String[]{""};
    }

    /**
     * store_unit and product are named as the key fields for web loading; the load format itself
     * is a single empty name.
     */
    @Override
    protected String[] getWebLineLoadKeyFields()
    {   return new String[]{"store_unit", "product"};
    }

    @Override
    protected String[] getWebLineUploadFormat()
    {   return new String[]{""};
    }

    @Override
    protected String getTableName()
    {   return "store_unit_set";
    }

    @Override
    protected String[] createSQL()
    {   return new String[]{"CREATE TABLE IF NOT EXISTS "+getTableName()+
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "store_unit INTEGER," +
                "store_unit_barcode TEXT,"+
                "product INTEGER, " +
                "product_code TEXT, " +
                "unit TEXT," +
                "coef float," +
                "sync_no INTEGER,"+
                "amount INTEGER)" ,
            " CREATE INDEX IF NOT EXISTS store_unit_set_barcode on "+getTableName()+" (store_unit_barcode)"
    };
}

    /**
     * The switch matches by value, so case order does not matter. From 8 the table is created with
     * sync_no already in it; from 9 sync_no is added to an existing table.
     */
    @Override
    protected String[] updateSQL(int oldVersion)
    {   switch (oldVersion)
        {
        case 9:
            return new String[]{"alter table "+getTableName()+" add column sync_no integer"};
        case 8:
            return createSQL();
    }
    return new String[]{};
}

    /**
     * The store unit's barcode is stored next to its id, so getUnitSet can filter by barcode
     * without a join. The double coef goes into a float column. Returns the new row id from
     * insert.
     */
    public long addToStoreUnit(long storeUnit, String storeUnitBarcode, long product,
                               String productCode, String unit, double coef, int amount){
        ContentValues values = new ContentValues();
        values.put("store_unit", storeUnit);
        values.put("store_unit_barcode",storeUnitBarcode);
        values.put("product", product);
        values.put("product_code",productCode);
        values.put("unit",unit);
        values.put("coef", coef);
        values.put("amount",amount);
        return insert(values);
    }
    
}
