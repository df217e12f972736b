/*
 * Wraps a product row as a Record with typed column getters and static lookups through
 * DB.getProducts. The default unit, the last unit and barcode linking are handed to the unit and
 * product datasets, which receive this record.
 */
package kz.dalmelia.wmsmobile.dbrecords;

import androidx.annotation.Nullable;

import kz.dalmelia.databaseutils.MarkBarcode;
import kz.dalmelia.databaseutils.db.Record;
import kz.dalmelia.wmsmobile.db.DB;

public class RProduct extends Record {

    public static RProduct findProduct(long id) {
        return DB.getProducts().findProduct(id);
    }

    public static RProduct findByBarcode(String barcode) {
        return DB.getProducts().findByBarcode(barcode);
    }

    public static RProduct findByBarcode(MarkBarcode parsedBarcode) {
        // A parsed barcode with a non-empty article is looked up by article; otherwise its plain
        // barcode is used, as in the String overload.
        if (!parsedBarcode.getArt().isEmpty()) {
            return DB.getProducts().findByArt(parsedBarcode.getArt());
        } else {
            return DB.getProducts().findByBarcode(parsedBarcode.getBarcode());
        }

    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj == null) return false;
        // Products compare by _id only, and an empty record is never equal to anything, not even
        // to another empty product or to itself.
        if (isEmpty()) return false;
        if (obj instanceof RProduct) {
            if (((RProduct) obj).isEmpty()) {
                return false;
            } else {
                return ((RProduct) obj).getId() == getId();
            }
        } else {
            return false;
        }
    }

    public RProduct(Record parentRecord) {
        super(parentRecord);
    }

    public boolean hasSeries() {
        return getBoolean("has_series");
    }

    public boolean uniqueSeries() {
        return getBoolean("unique_series");
    }

    public long getId() {
        return getLong("_id");
    }

    public String getName() {
        return getString("name");
    }

    public String getArt() {
        return getString("art");
    }

    public String getUnit() {
        return getString("unit");
    }

    public RUnit defaultUnit() {
        return DB.getUnits().defaultUnit(this);
    }

    public void linkBarcode(RUnit unit, String barcode) {

        DB.getProducts().linkBarcode(this, unit, barcode);

    }

    public RUnit getLastUnit() {
        return DB.getProducts().getLastUnit(this);
    }
}
