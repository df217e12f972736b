/*
 * Collects the choices for a document about to be created: type, subtype name, comment, customer
 * and warehouse. Getters return placeholders when nothing is chosen: "-" and 0 for a missing
 * customer, and an empty string for a missing warehouse.
 */
package kz.dalmelia.wmsmobile.model;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class NewDocModel {
    private int docType; // 0 - Приходная накладная, 1 - Перемещение, 2 - Расходная накладная, 30 - Инвентаризация, 11 - Целевое хранение, 21 - Заказы
    private String docSubType;
    private String comment;
    private CustomerModel customer;
    private WarehouseModel warehouse;
    private int useAddress;

    /**
     * useAddress starts at 0 and has no setter here; comment starts empty rather than null.
     */
    public NewDocModel(int type, String name) {
        docSubType = name;
        docType = type;
        useAddress = 0;
        comment = "";
    }

    /**
     * Assigns the warehouse field and leaves customer unchanged.
     */
    public void setCustomer(WarehouseModel warehouse) {
        this.warehouse = warehouse;
    }

    /**
     * Uses the current time at each call, not a stored creation time.
     */
    public String getDateAsString() {
        return new SimpleDateFormat("dd.MM.yy HH:mm", Locale.US).format(Calendar.getInstance().getTime());
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getDocType() {
        return docType;
    }
    public String getCustomerName() {
        if(customer == null) {
            return "-";
        }
        return customer.getName();
    }
    public String getDocSubType() {
        return docSubType;
    }
    public long getCustomerId() {
        if(customer == null) {
            return 0;
        }
        return customer.getId();
    }

    public int getUseAddress() {
        return useAddress;
    }
    public String getWarehouseId() {
        if( warehouse == null) return "";
        return warehouse.getGuid();
    }
}
