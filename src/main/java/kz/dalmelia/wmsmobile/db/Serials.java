/*
 * Defines the serials table of serial codes with barcode, expiry and production dates and product
 * id, and how its rows are read and exchanged. Loaded rows carry the product by code, taken as
 * products.code, and uploaded rows send code as product. Queries return at most 1000 rows.
 */
package kz.dalmelia.wmsmobile.db;

import kz.dalmelia.databaseutils.db.FieldDefs;

import kz.dalmelia.databaseutils.db.DataSet;
import kz.dalmelia.databaseutils.db.Database;

public class Serials extends DataSet{
    public Serials(Database base) {
        super(base);
    }

    @Override
    protected String[] createSQL() {
        // The barcode index serves lookups by scanned barcode; sync_no exists in the table but is
        // not in the field list or the select.
        return new String[]{"CREATE TABLE IF NOT EXISTS " + this.getTableName() + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"+
                "serial_code TEXT," +
                " barcode TEXT," +
                " exp_date datetime," +
                " prod_date datetime," +
                " product integer," +
                " sync_no integer," +
                " added integer)",
                " CREATE INDEX IF NOT EXISTS serials_barcode on " + this.getTableName() + " (barcode)"};
    }

    @Override
    protected String[] updateSQL(int version) {
        // Version 9 adds sync_no to tables created before it; createSQL includes it for new
        // installs.
        switch (version){
            case 9:
                return new String[]{"alter table " + this.getTableName() + " add column sync_no integer"};
            default:
                return new String[0];
        }
    }

    @Override
    protected String selectSQL() {
        return "SELECT _id,  serial_code, barcode, exp_date, prod_date, product, added " +
                " FROM " + this.getTableName() + " as s " +
                " %WHERE  %ORDER limit 1000";
    }

    @Override
    protected FieldDefs initFields() {
        return stringToMap("_id, serial_code, barcode, exp_date, prod_date, product, added");
    }

    @Override
    protected String[] getWebLineLoadFormat() {
        return new String[]{"serial_code","products.code as product", "barcode", "exp_date", "prod_date"};
    }

    @Override
    protected String[] getWebLineLoadKeyFields() {
        return new String[0];
    }

    @Override
    protected String[] getWebLineUploadFormat() {
        return new String[]{"serial_code", "code as product", "barcode", "exp_date", "prod_date"};
    }

    @Override
    protected String getTableName() {
        return "serials";
    }
}
