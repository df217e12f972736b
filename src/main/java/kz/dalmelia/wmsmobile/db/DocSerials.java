/*
 * Stores serial numbers scanned against document product lines in the doc_serials table and keeps
 * per-line totals. The two addSerial methods record a scan for a document and product, refusing
 * repeats when the product is flagged unique_serial. deleteSN removes one row and pushes the
 * recount from getSNCount back to the product line. selectSQL joins each serial row to its product
 * and document, so listing and upload can read code, name, doc_type, doc_no and status beside the
 * serial.
 */
package kz.dalmelia.wmsmobile.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.HashMap;

import kz.dalmelia.databaseutils.MarkBarcode;
import kz.dalmelia.databaseutils.db.DataSet;
import kz.dalmelia.databaseutils.db.Database;
import kz.dalmelia.databaseutils.db.Record;

public class DocSerials extends DataSet{
    private long docId;

    DocSerials(Database database) {
        super(database);
    }
    /**
     * For a unique_serial product, a serial already stored for the same doc and product makes this
     * return false without writing. Otherwise every call inserts a new row with amount 1, so
     * repeated scans of a non-unique serial give separate rows. The document id is read from the
     * doc record's doc field.
     */
    public boolean addSerial(String serial, Record doc, Record product){
        if(product.getBoolean("unique_serial")){
            Cursor cr = getDataBase().rawQuery("Select count(*) from " + this.getTableName() + " where serial = ? and product = ? and doc = ?",new String[]{serial, product.getString("_id"),doc.getString("doc")});
            cr.moveToFirst();
            int count = cr.getInt(0);
            cr.close();
            if(count > 0){
                return false;
            }
        }
        ContentValues vs = new ContentValues();
        vs.put("serial", serial);
        vs.put("product", product.getLong("_id"));
        vs.put("barcode",serial);
        vs.put("doc", doc.getLong("doc"));
        vs.put("amount",1);
        insert(vs);
        return true;
    }
    /**
     * The stored serial is lot and serial number concatenated, while the full scanned barcode goes
     * to the barcode column. Unique products reject a repeat. For other products the existing
     * amounts are summed and the scan adds one: a third scan finds sum 2 and writes amount 3 by
     * update instead of inserting.
     */
    public boolean addSerial(MarkBarcode bc, Record doc, Record product){
        int amount = 0;
        if(product.getBoolean("unique_serial")){
            Cursor cr = getDataBase().rawQuery("Select count(*) from " + this.getTableName() + " where serial = ? and product = ? and doc = ?",new String[]{bc.getLot() + bc.getSerialNo(), product.getString("_id"),doc.getString("doc")});
            cr.moveToFirst();
            int count = cr.getInt(0);
            cr.close();
            if(count > 0){
                return false;
            }
        }else{
            // With no matching rows SUM returns NULL, which getInt reads as 0, so amount stays 0
            // and the scan goes to insert.
            Cursor cr = getDataBase().rawQuery("Select sum(amount) from " + this.getTableName() + " where serial = ? and product = ? and doc = ?",new String[]{bc.getLot() + bc.getSerialNo(), product.getString("_id"),doc.getString("doc")});
            cr.moveToFirst();
            int sum = cr.getInt(0);
            cr.close();
            if(sum > 0){
                amount = sum;
            }
        }
        ContentValues vs = new ContentValues();
        vs.put("serial", bc.getLot() + bc.getSerialNo());
        vs.put("product", product.getLong("_id"));
        vs.put("barcode",bc.getFullBarcode());
        vs.put("doc", doc.getLong("doc"));
        vs.put("amount",amount + 1);
        if(amount == 0){
            insert(vs);
        }else{
            update(vs,  "serial = ? and product = ? and doc = ?",new String[]{bc.getLot() + bc.getSerialNo(), product.getString("_id"),doc.getString("doc")});
        }
        return true;
    }
    /**
     * The delete runs before the recount so getSNCount no longer includes the removed row; the new
     * total is then passed to setAmountByProduct for the same doc and product.
     */
    public void deleteSN(long id, int doc_id, int product){
        delete( "_id = ?",new String[]{String.valueOf(id)});
        DB.getDocProducts().setAmountByProduct(doc_id,product, getSNCount(doc_id, product));
    }
    /**
     * Returns the summed amount, not the row count, so a row holding amount 3 counts as 3; with no
     * rows it returns 0.
     */
    public int getSNCount(int doc_id, int product_id){
        Cursor cr = getDataBase().rawQuery("Select sum(amount) from " + this.getTableName() + " where doc = ? and product = ?",new String[]{String.valueOf(doc_id), String.valueOf(product_id)});
        cr.moveToFirst();
        int count = cr.getInt(0);
        cr.close();
        return count;
    }

    @Override
    protected String[] getWebLineLoadFormat() {
        return new String[0];
    }

    @Override
    protected String[] getWebLineUploadFormat() {
        return new String[]{"doc", "pos","code","serial","amount", "doc_type", "doc_no", "address"};
    }

    @Override
    protected String[] getWebLineLoadKeyFields() {
        return new String[0];
    }

    @Override
    protected HashMap<String, Integer> initFields() {
        return stringToMap("_id, code, name, serial, barcode, pos, amount, product, art, model, doc, in_doc, in_pos, comment, doc_type, doc_no, status, address");
    }

    @Override
    protected String selectSQL() {
        // address here comes from the product, not from the address column of doc_serials itself.
        return "SELECT ds._id as _id,  p.code as code, p.name as name, ds.serial as serial, ds.barcode as barcode, ds.pos," +
                " ds.amount, ds.product as product,  p.art as art, p.model as model,  ds.doc as doc, ds.in_doc, ds.in_pos," +
                " ds.comment as comment, d.doc_type as doc_type,  d.doc_no as doc_no, d.status,  p.address as address " +
                " FROM " + this.getTableName() + " as ds " +
                " LEFT OUTER JOIN products as p on p._id = ds.product " +
                " LEFT OUTER JOIN docs as d on d._id = ds.doc " +
                " %WHERE  %ORDER ";
    }

    @Override
    protected String[] createSQL() {
        // The index on (doc, product, serial) covers the lookups made by addSerial and getSNCount.
        return new String[]{"CREATE TABLE IF NOT EXISTS " + this.getTableName() + "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "product integer," +
                "barcode TEXT," +
                "unit text," +
                "coef float," +
                "serial TEXT," +
                "comment TEXT," +
                "doc integer, " +
                "pos integer, " +
                "in_doc integer, " +
                "in_pos integer, " +
                "address text, " +
                "zone text, " +
                "sync_no integer, " +
                "amount INTEGER DEFAULT 0)", " CREATE INDEX idx_product_serial on " + this.getTableName() + " (doc, product, serial) "};
    }

    @Override
    protected String[] updateSQL(int version) {
        // Version 9 adds sync_no to tables created earlier; createSQL already includes the column
        // for new ones.
        switch (version){
            case 9:
                return new String[]{"alter table " + this.getTableName() + " add column sync_no integer"};
            default:
                return new String[0];
        }
    }

    @Override
    protected String getTableName() {
        return "doc_serials";
    }

    @Override
    public String getTitle() {
        return "Серийные номера";
    }

    @Override
    public String getWebTableParam() {
        return "doc_serials";
    }
}
