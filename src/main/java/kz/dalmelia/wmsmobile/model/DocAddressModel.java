/*
 * Represents a product line at a storage address, built either from a database row or as a new
 * line for a product placed at an address. It keeps the stored amount and plan plus a pending
 * addition. setAddition and setAmountPlan mark the line modified, getCV and getAddCV give column
 * values for update or insert, and applyModify folds the addition into amount and clears the flag.
 * A zero id marks a line not yet saved, and display amounts go through the owning document's
 * scaling.
 */
package kz.dalmelia.wmsmobile.model;

import android.content.ContentValues;
import android.text.SpannableString;

import kz.dalmelia.databaseutils.db.DataSet;
import kz.dalmelia.databaseutils.mvvt.ITypedItem;
import kz.dalmelia.wmsmobile.db.DB;
import kz.dalmelia.wmsmobile.repository.ListsRepository;

public class DocAddressModel implements ITypedItem {
    private long id;
    private long docId;
    private long task;
    private int taskPos;
    private String zone;
    private String address;
    private long productId;
    private long serialId;
    private UnitModel unit;
    private int amount;
    private int amountPlan;
    private int addition;
    private ProductModel product;
    private int summ;
    private int price;
    private String barcode;
    private boolean modified;
    private DocModel doc;


    public DocAddressModel(DataSet ds, DocModel doc) {
        this.id = ds.getLong("_id");
        this.docId = ds.getLong("doc");
        this.task = ds.getLong("task");
        this.taskPos = ds.getInt("task_pos");
        this.zone = ds.getString("zone");
        this.address = ds.getString("address");
        this.productId = ds.getLong("product");
        this.serialId = ds.getLong("serial");
        // Unit and product are resolved by key from the shared repository; getUnitName falls back
        // to "шт" when unit is null.
        this.unit = ListsRepository.getInstance().getUnit(ds.getString("unit_guid"));
        this.amount = ds.getInt("amount");
        this.amountPlan = ds.getInt("amount_plan");
        this.addition = 0;
        this.product = ListsRepository.getInstance().getProduct(productId);
        this.doc = doc;
    }

    /**
     * A new line has id 0, so isAdded is true, and its plan equals the placed amount; it is marked
     * modified for saving, with serialId 0 and an empty zone.
     */
    public DocAddressModel(DocProductModel product, String address, int amount) {
        this.id = 0;
        this.docId = product.getDocId();
        this.task = product.getTaskId();
        this.taskPos = product.getTaskPos();
        this.zone = "";
        this.address = address;
        this.productId = product.getProduct().getId();
        this.unit = product.getUnit();
        this.amount = amount;
        this.amountPlan = amount;
        this.addition = 0;
        this.product = product.getProduct();
        this.doc = product.getDoc();
        this.modified = true;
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
        if(unit != null) {
            return unit.getName();
        } else {
            return "шт";
        }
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
        return addition;
    }
    public long getProductId() {
        return productId;
    }

    /**
     * Unlike getDifference, this counts the pending addition: plan 10, amount 7 and addition 3
     * leave no difference here, while getDifference still returns 3.
     */
    public boolean hasDifference() {
        return amount+addition < amountPlan;
    }
    public int getDifference() {
        return amountPlan - amount;
    }

    /**
     * Clamped at zero so a negative addition never shows as a negative result.
     */
    public int getResultAmount() {
        if(amount + addition < 0) {
            return 0;
        }
        return amount + addition;
    }

    public String getAddress() {
        return address;
    }

    @Override
    public long getLineId() {
        return getId();
    }

    public void setAddition(int addition) {
        this.addition = addition;
        this.modified = true;
    }
    public void setAmountPlan(int amount) {
        this.amountPlan = amount;
        this.modified = true;
    }

    /**
     * amount absorbs the addition, e.g. 7 plus 3 becomes 10 with addition 0, so getCV reports the
     * same amount before and after.
     */
    public void applyModify() {
        this.modified = false;
        this.amount += addition;
        this.addition = 0;
    }

    public boolean isModified() {
        return modified;
    }

    public boolean isAdded() {
        return id == 0;
    }

    public void setId(long id) {
        this.id = id;
    }

    public ContentValues getCV() {
        ContentValues cv = new ContentValues();
        // Writes amount including the pending addition, matching what the line shows before
        // applyModify.
        cv.put("amount", amount + addition);
        cv.put("amount_plan", amountPlan);
        return cv;
    }
    /**
     * Insert values for a new line; unit must be set, since its guid and coef are read here.
     */
    public ContentValues getAddCV() {
        ContentValues cv = new ContentValues();
        cv.put("address", address);
        cv.put("doc", docId);
        cv.put("product", productId);
        cv.put("amount", amount + addition);
        cv.put("amount_plan", amountPlan);
        cv.put("zone", zone);
        cv.put("unit", unit.getGuid());
        cv.put("coef", unit.getCoef());
        cv.put("task", task);
        cv.put("task_pos", taskPos);
        cv.put("serial", serialId);
        return cv;
    }
    /**
     * Scaled by the document's fraction coefficient, so the document's params must already be
     * read.
     */
    public SpannableString getVisualAmount() {
        return doc.getVisualAmount(amount);
    }
    public SpannableString getVisualAmountPlan() {
        return doc.getVisualAmount(amountPlan);
    }

    @Override
    public int getType() {
        return DB.VDT_ADDR_PRODUCT;
    }
}
