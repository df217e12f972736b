/*
 * Holds one series row, with its product resolved through the ListsRepository cache.
 */
package kz.dalmelia.wmsmobile.model;

import kz.dalmelia.databaseutils.db.Record;
import kz.dalmelia.wmsmobile.repository.ListsRepository;

public class SerialModel {
    private long id;
    private ProductModel product;
    private String code;
    private String expDate;
    private String prodDate;
    private boolean empty;

    /**
     * An empty record yields an object marked empty, with id 0 and null product and strings;
     * otherwise the product column is looked up by id in the shared cache.
     */
    public SerialModel(Record rec) {
        ListsRepository rep = ListsRepository.getInstance();
        if (!rec.isEmpty()) {
            id = rec.getLong("_id");
            product = rep.getProduct(rec.getLong("product"));
            code = rec.getString("serial_code");
            expDate = rec.getString("exp_date");
            prodDate = rec.getString("prod_date");
            empty = false;
        } else {
            empty = true;
        }
    }

    public long getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getExpDate() {
        return expDate;
    }

    public String getProdDate() {
        return prodDate;
    }
}
