/*
 * Represents a stored barcode row linked to a document, product and serial. The four-argument
 * constructor first inserts a new row through addDocBarcode, then reads it back by the returned
 * id, so the base class receives the stored record.
 */
package kz.dalmelia.wmsmobile.dbrecords;

import android.content.ContentValues;

import kz.dalmelia.databaseutils.MarkBarcode;
import kz.dalmelia.databaseutils.db.DataObject;
import kz.dalmelia.databaseutils.db.DataSet;
import kz.dalmelia.databaseutils.db.Record;
import kz.dalmelia.wmsmobile.db.DB;

public class ODocBarcode extends DataObject {
    ODoc mDoc;
    public ODocBarcode(ODoc doc, Record rec) {
        super(rec);
        mDoc =doc;
    }
    @Override
    protected DataObject getConnectedObject(String relation, Record record) {
        return null;
    }

    public ODocBarcode(ODoc doc, ODocProduct docProduct, RSerial serial, MarkBarcode barcode ){
        super(addDocBarcode(doc,docProduct,serial,barcode));
    }

    /**
     * Static because it has to run inside the super call, before the object exists.
     */
    private static Record addDocBarcode(ODoc doc, ODocProduct docProduct, RSerial serial, MarkBarcode barcode ){
        ContentValues cv=new ContentValues();
        cv.put("doc",doc.getId());
        cv.put("product",docProduct.getProductId());
        cv.put("serial",serial.getGuid());
        cv.put("barcode", barcode.getFullBarcode());
        DataSet<Record> recordDataSet=DB.getDocBarcodes();
        // insert returns the new row id, which is used as the query parameter.
        return recordDataSet.findRecord("db._id = ?"
                ,new String[]{String.valueOf(recordDataSet.insert(cv))});
    }
}
