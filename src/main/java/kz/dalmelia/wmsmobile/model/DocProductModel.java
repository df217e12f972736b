/*
 * Represents a product line of a document, loaded from a data set or a single record. It holds the
 * counted amount, plan, price and sum, plus a pending addition entered by the user. The addition
 * is stored in the line's chosen unit and converted to the product's base unit when read, so
 * getResultAmount and setPrice work in base units. The owning document formats amounts for
 * display, and AddressList uses this line as the source when placing quantity at addresses.
 */
package kz.dalmelia.wmsmobile.model;

import android.text.SpannableString;

import kz.dalmelia.databaseutils.db.DataSet;
import kz.dalmelia.databaseutils.db.Record;
import kz.dalmelia.databaseutils.mvvt.ITypedItem;
import kz.dalmelia.wmsmobile.db.DB;
import kz.dalmelia.wmsmobile.repository.ListsRepository;

public class DocProductModel implements ITypedItem {
    private long id;
    private long docId;
    private long taskId;
    private int taskPos;
    private ProductModel product;
    private UnitModel unit;
    private int amount;
    private int amountPlan;
    private int addition;
    private int summ;
    private int price;
    private String barcode;
    private DocModel doc;


    public DocProductModel(DataSet ds, DocModel doc) {
        id = ds.getLong("_id");
        docId = ds.getLong("doc");
        taskId = ds.getLong("task");
        taskPos = ds.getInt("task_pos");
        barcode = ds.getString("barcode");
        amount = ds.getInt("amount");
        amountPlan = ds.getInt("amount_plan");
        product = ListsRepository.getInstance().getProduct(ds.getLong("product"));
        unit = ListsRepository.getInstance().getUnit(ds.getString("unit_guid"));
        price = ds.getInt("price");
        summ = ds.getInt("summ");
        addition = 0;
        this.doc = doc;
    }
    /**
     * The record form reads no amount, so amount stays 0 and summ is computed as 0; a missing
     * task_pos defaults to 0.
     */
    public DocProductModel(Record r, DocModel doc) {
        id = r.getLong("_id");
        docId = r.getLong("doc");
        taskId = r.getLong("task");
        taskPos = r.getInt("task_pos", 0);
        barcode = r.getString("barcode");
        amountPlan = r.getInt("amount_plan");
        product = ListsRepository.getInstance().getProduct(r.getLong("product"));
        unit = ListsRepository.getInstance().getUnit(r.getString("unit_guid"));
        price = r.getInt("price");
        summ = amount * price;
        addition = 0;
        this.doc = doc;
    }

    @Override
    public long getLineId() {
        return getId();
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return product.getName();
    }
    public String getArt() {
        return product.getArt();
    }
    public String getUnitName() {
        return unit.getName();
    }
    public String getBarcode() {
        return barcode;
    }
    public int getAmount() {
        return amount;
    }
    public int getAmountPlan() {
        return amountPlan;
    }
    public ProductModel getProduct() {
        return product;
    }
    public long getDocId() {
        return docId;
    }
    public long getTaskId() {
        return taskId;
    }
    public int getPrice() {
        return price;
    }
    public int getSumm() {
        return summ;
    }
    public boolean hasSeries() {
        return product.hasSeries();
    }
    public boolean isUniqueSeries() {
        return product.getUniqueSeries();
    }
    public int getAddition() {
        // Converts by unit coefficients and truncates to int: addition 2 in a unit with coef 12
        // over a base coef of 1 gives 24, and addition 1 with coef 1 over a base of 3 gives 0.
        return (int)(addition * unit.getCoef() / product.getUnit().getCoef());
    }

    /**
     * Clamped at zero so a negative addition never shows a negative result.
     */
    public int getResultAmount() {
        if(amount + getAddition() < 0) {
            return 0;
        }
        return amount + getAddition();
    }

    public int getTaskPos() {
        return taskPos;
    }

    public UnitModel getUnit() {
        return unit;
    }

    public DocModel getDoc() {
        return doc;
    }

    /**
     * Because getAddition converts on each read, changing the unit rescales the stored addition.
     */
    public void setUnit(UnitModel unit) {
        this.unit = unit;
    }
    /**
     * Returns whether the stored value changed; setting the same value again returns false.
     */
    public boolean setAddition(int addition) {
        if(this.addition == addition) {
            return false;
        }
        this.addition = addition;
        return true;
    }
    /**
     * summ is not recomputed here; setPrice does that.
     */
    public void setAmount(int amount) {
        this.amount = amount;
    }
    public void setPrice(int price) {
        this.price = price;
        // The sum uses the converted addition: amount 5, addition 2 in base units and price 100
        // give 700.
        this.summ = (amount + getAddition()) * price;
    }
    public void setSumm(int summ) {
        this.summ = summ;
    }

    public SpannableString getVisualAmount() {
        return doc.getVisualAmount(amount);
    }
    public SpannableString getVisualAmountPlan() {
        return doc.getVisualAmount(amountPlan);
    }
    public SpannableString getVisualResult() {
        return doc.getVisualAmount(getAmount() + getAddition());
    }
    /**
     * Shows the raw addition in the line's unit, while getVisualResult adds the converted
     * addition.
     */
    public SpannableString getVisualAddition() {
        return doc.getVisualAmount(addition);
    }

    @Override
    public int getType() {
        return DB.VDT_PRODUCT;
    }
}
