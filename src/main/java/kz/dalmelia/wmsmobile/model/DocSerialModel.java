/*
 * Represents a serial-number line of a document. Its product and serial are resolved from the
 * shared repository, and it holds a stored amount, a plan and a pending addition. getResultAmount
 * combines amount and addition, clamped at zero, and lists tell these rows apart by VDT_SERIAL.
 */
package kz.dalmelia.wmsmobile.model;

import kz.dalmelia.databaseutils.db.DataSet;
import kz.dalmelia.databaseutils.mvvt.ITypedItem;
import kz.dalmelia.wmsmobile.db.DB;
import kz.dalmelia.wmsmobile.repository.ListsRepository;

public class DocSerialModel implements ITypedItem {
    private long id;
    private ProductModel product;
    private SerialModel serial;
    private int amount;
    private int amountPlan;
    private int addition;

    public DocSerialModel(DataSet ds) {
        id = ds.getLong("_id");
        product = ListsRepository.getInstance().getProduct(ds.getLong("product"));
        serial = ListsRepository.getInstance().getSerial(ds.getString("serial"));
        amount = ds.getInt("amount");
        amountPlan = ds.getInt("amount_plan");
        addition = 0;
    }

    public long getId() {
        return id;
    }
    public int getAmount() {
        return amount;
    }
    public int getAmountPlan() {
        return amountPlan;
    }

    public int getAddition() {
        return addition;
    }

    /**
     * Clamped so a negative addition never gives a result below zero.
     */
    public int getResultAmount() {
        if(amount + addition < 0) {
            return 0;
        }
        return amount + addition;
    }
    /**
     * Returns true only when the value actually changes.
     */
    public boolean setAddition(int addition) {
        if(this.addition == addition) {
            return false;
        }
        this.addition = addition;
        return true;
    }
    public void setAmount(int amount) {
        this.amount = amount;
    }

    @Override
    public long getLineId() {
        return getId();
    }

    @Override
    public int getType() {
        return DB.VDT_SERIAL;
    }
}
