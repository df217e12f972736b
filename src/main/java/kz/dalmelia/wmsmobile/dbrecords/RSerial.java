/*
 * Wraps a row of the series table as a Record, and finds or creates one for a product by raw or
 * parsed barcode through DB.getSeries.
 */
package kz.dalmelia.wmsmobile.dbrecords;

import kz.dalmelia.databaseutils.MarkBarcode;
import kz.dalmelia.databaseutils.db.Record;
import kz.dalmelia.wmsmobile.db.DB;

public class RSerial extends Record {

    static RSerial findByBarcode(long owner, String barcode) {
        return DB.getSeries().findRecord("product = ? and (barcode = ? or serial_code = ?)", new String[]{String.valueOf(owner), barcode, barcode});
    }

    static RSerial findByBarcode(long owner, MarkBarcode parsedBarcode) {
        // The search matches when the stored barcode equals the full code, or when the stored
        // serial_code equals either the serial number or the lot on its own.
        return DB.getSeries().findRecord("product = ? and (barcode = ? or serial_code = ? or serial_code = ?)", new String[]{String.valueOf(owner), parsedBarcode.getFullBarcode(), parsedBarcode.getSerialNo(), parsedBarcode.getLot()});
    }

    static RSerial addNewSerial(long owner, String barcode) {
        return DB.getSeries().addSerial(owner, barcode, barcode, "", "");
    }

    static RSerial addNewSerial(long owner, MarkBarcode parsedBarcode) {
        // The serial code is the serial number followed by the lot, so "123" and "A5" give
        // "123A5"; the full barcode and both dates come from the parsed code.
        return DB.getSeries().addSerial(owner, parsedBarcode.getSerialNo() + parsedBarcode.getLot(), parsedBarcode.getFullBarcode(), parsedBarcode.getExpDate(), parsedBarcode.getProductDate());
    }

    public RSerial(Record parentRecord) {
        super(parentRecord);
    }

    public long getId() {
        return getLong("_id");
    }

    public String getGuid() {
        return getString("guid");
    }

    public String getName() {
        return getString("serial_code");
    }

    public String getBarcode() {
        return getString("barcode");
    }

    public String getExpdate() {
        return getDate("exp_date");
    }

    public String getProddate() {
        return getDate("prod_date");
    }
}
