/*
 * Holds one reserved product line at an address: a counted amount, a plan and a pending addition.
 * getResAmount reports amount plus the addition without changing state, and applyChanges folds the
 * addition in.
 */
package kz.dalmelia.wmsmobile.model;

public class AddressModel {

    private long docId;
    private long productId;
    private String address;
    private int amount;
    private int amountPlan;
    private int pos;
    private boolean hasSeries;
    private boolean uniqueSeries;
    private int addition;

    /**
     * resAmount is stored as amount; addition always starts at 0.
     */
    public AddressModel(long docId, long productId, String address, int resAmount, int amountPlan, int pos, boolean hasSeries, boolean uniqueSeries) {

        this.docId = docId;
        this.productId = productId;
        this.address = address;
        this.amount = resAmount;
        this.amountPlan = amountPlan;
        this.pos = pos;
        this.hasSeries = hasSeries;
        this.uniqueSeries = uniqueSeries;
        this.addition = 0;
    }

    public long getDocId() {
        return docId;
    }

    public long getProductId() {
        return productId;
    }

    public String getAddress() {
        return address;
    }

    public int getAmount() {
        return amount;
    }

    public int getAmountPlan() {
        return amountPlan;
    }

    public int getPos() {
        return pos;
    }

    public int getAddition() {
        return addition;
    }

    public boolean hasSeries() {
        return hasSeries;
    }
    public boolean isUniqueSeries() {
        return uniqueSeries;
    }

    public int getResAmount() {
        return amount + addition;
    }

    public void setAddition(int addition) {
        this.addition = addition;
    }
    public void setAmount(int amount) {
        this.amount = amount;
    }

    /**
     * With isQuantor, both amount and plan become plan plus addition (plan 5, addition 2 gives 7
     * and 7); otherwise only the plan grows. Clearing the addition afterwards keeps a second call
     * from applying it twice.
     */
    public void applyChanges(boolean isQuantor) {
        // Если в документе вводим кол-во по позиции, то количество отбирать все равно.
        // Поэтому в таком случае просто и текущее, и норматив приравниваем?
        if(isQuantor) {
            amount = amountPlan + addition;
            amountPlan = amount;
        } else {
            amountPlan += addition;
        }
        addition = 0;
    }
}
