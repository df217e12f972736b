/*
 * Holds a document's product lines and finds a product's line by a linear scan.
 */
package kz.dalmelia.wmsmobile.model;

import kz.dalmelia.databaseutils.mvvt.MovableList;

public class ProductsList extends MovableList {
    public ProductsList() {
        super();
    }

    /**
     * Returns the first line whose product matches, or null; every item is cast to
     * DocProductModel.
     */
    public DocProductModel findProduct(ProductModel prod) {
        for (int i = 0; i < items.size(); i++) {
            if (((DocProductModel) items.get(i)).getProduct().equals(prod))
                return (DocProductModel) items.get(i);
        }
        return null;
    }
}
