/*
 * Wraps one product row as a typed list item, reading its fields from a Record and resolving its
 * unit through the shared ListsRepository cache, so products with the same unit GUID share one
 * UnitModel. Its line id is the product row id and its type is DB.VDT_PRODUCT.
 */
package kz.dalmelia.wmsmobile.model;

import kz.dalmelia.databaseutils.db.Record;
import kz.dalmelia.databaseutils.mvvt.ITypedItem;
import kz.dalmelia.wmsmobile.db.DB;
import kz.dalmelia.wmsmobile.repository.ListsRepository;

public class ProductModel implements ITypedItem {
    private long id;
    private String name;
    private String barcode;
    private String art;
    private String unitGuid;
    private int price;
    private boolean hasSeries;
    private boolean uniqueSeries;
    private UnitModel unit;

    /**
     * A missing price falls back to 0 and missing series flags to false; the unit lookup runs last
     * because it needs unitGuid already set.
     */
    public ProductModel(Record rec) {
        ListsRepository rep = ListsRepository.getInstance();
        id = rec.getLong("_id");
        name = rec.getString("name");
        barcode = rec.getString("barcode");
        art = rec.getString("art");
        unitGuid = rec.getString("unit_id");
        price = rec.getInt("price", 0);
        hasSeries = rec.getBoolean("has_series", false);
        uniqueSeries = rec.getBoolean("unique_series", false);
        unit = rep.getUnit(unitGuid);
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getArt() {
        return art;
    }

    public String getUnitName() {
        return unit.getName();
    }

    public String getBarcode() {
        return barcode;
    }

    public int getPrice() {
        return price;
    }

    public boolean hasSeries() {
        return hasSeries;
    }

    public boolean getUniqueSeries() {
        return uniqueSeries;
    }

    public UnitModel getUnit() { return unit; }

    @Override
    public long getLineId() {
        return getId();
    }

    @Override
    public int getType() {
        return DB.VDT_PRODUCT;
    }
    
    /**
     * Asks the repository for a fresh count on every call; nothing is cached on the model.
     */
    public int getUnitCount() {
        return ListsRepository.getInstance().getUnitCount(this);
    }

    /**
     * Compares only row ids, so two instances read separately for the same product match; this
     * overload takes a ProductModel and is not Object.equals.
     */
    boolean equals(ProductModel b) {
        return b.getId() == id;
    }
}
