/*
 * Pairs a product with the unit a barcode resolved to; the unit can be replaced after construction
 * while the product stays fixed.
 */
package kz.dalmelia.wmsmobile.repository;

import kz.dalmelia.wmsmobile.model.ProductModel;
import kz.dalmelia.wmsmobile.model.UnitModel;

// Class for return results when search product by barcode
public class FindStruct {
    private ProductModel product;
    private UnitModel unit;

    public FindStruct(ProductModel prod, UnitModel unit) {
        super();
        this.product = prod;
        this.unit = unit;
    }

    public ProductModel getProduct() { return this.product; }

    public UnitModel getUnit() { return this.unit; }

    public void setUnit(UnitModel value) {
        this.unit = value;
    }
}
