/*
 * A product record whose lookups are delegated to the shared DB product and unit stores; columns
 * read from the record say whether the product tracks series.
 */
package kz.dalmelia.wmsmobile.db;

import androidx.annotation.Nullable;

import kz.dalmelia.databaseutils.db.Record;

public class RProduct extends Record {

    public static RProduct findProduct(long product){
        return DB.getProducts().findProduct(product);
    }

    public static RProduct findByBarcode(String barcode){
        return DB.getProducts().findByBarcode(barcode);
    }

    public RProduct(Record r){
        super(r);
    }

    /**
     * Read from the has_series column; RDocline uses it to choose between per-serial and
     * line-level amounts.
     */
    public boolean hasSeries(){return this.getBoolean("has_series");}

    public boolean uniqueSeries(){return this.getBoolean("unique_series");}

    public long getId(){
        return this.getLong("_id");
    }

    public String getName(){
        return this.getString("name");
    }

    public int unitsCount(){
        return DB.getUnits().unitsCount(this);
    }

    public RUnit defaultUnit(){
        return DB.getUnits().defaultUnit(this);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // Equality compares ids only, and an empty product never equals anything, not even itself.
        // Two non-empty records with the same id are equal even if their other columns differ.
        if (obj == null) {
            return false;
        }
        if (this.isEmpty()){
            return false;
        }
        if (obj instanceof kz.dalmelia.wmsmobile.db.RProduct){
            kz.dalmelia.wmsmobile.db.RProduct d = ((kz.dalmelia.wmsmobile.db.RProduct) obj);
            if (d.isEmpty()) return false;
            return d.getId() == this.getId();
        }
        return false;
    }

    public void linkBarcode(RUnit unit, String barcode){
        DB.getProducts().linkBarcode(this, unit, barcode);
    }

    public RUnit getLastUnit() {
        return DB.getProducts().getLastUnit(this);
    }
}
