/*
 * A document line record that tracks a pending change, held in addition, on top of its stored
 * amount until it is written back. findByProduct picks a lookup by document type and then loads
 * the line's serial rows into an RSerialLines. For products with series, the line's amount and
 * addition are derived from those rows rather than from its own columns. Callers stage changes
 * through setAddition, addSerial and setAddress, then commitChanges writes either an address move
 * or the amount, re-reads the record and its series, and clears the pending addition.
 */
package kz.dalmelia.wmsmobile.db;

import kz.dalmelia.databaseutils.MarkBarcode;
import kz.dalmelia.databaseutils.db.Record;

public class RDocline extends Record {

    /**
     * Null until readSeries runs, which happens only for a found, non-empty line; readSeries
     * replaces it each time.
     */
    private RSerialLines series;
    private RStoreUnit address;
    private RSerial serial = new RSerial(new Record());
    /**
     * Pending change to the stored amount that has not been saved yet; commitChanges resets it to
     * zero.
     */
    private int addition = 0;
    /**
     * Document type given to findByProduct; readSeries uses it to choose how serial rows are
     * queried.
     */
    private int doctype;

    public RDocline(Record record) {
        super(record);
    }

    public static RDocline findByProduct(RProduct product, int doctype, DocProducts.SetProductRec rec){
        // Same lookup with -1 passed as the document argument.
        return findByProduct(product, doctype, -1, rec);
    }

    public static RDocline findByProduct(RProduct product, int doctype, int doc, DocProducts.SetProductRec rec){

        // Type 0 passes true as the boolean flag; types 1, 2, 21 and 22 pass false; type 11 uses a
        // different overload; any other type yields null.
        RDocline line;
        switch (doctype){
            case 0:
                line = DB.getDocProducts().findByProduct(product, true, doc, rec);
                break;
            case 1:
                line = DB.getDocProducts().findByProduct(product, false, doc, rec);
                break;
            case 2:
                line = DB.getDocProducts().findByProduct(product, false, doc, rec);
                break;
            case 11:
                line = DB.getDocProducts().findByProduct(product, doc, rec, true);
                break;
            default:
                line = null;
                switch (doctype){
                    case 21:
                        line = DB.getDocProducts().findByProduct(product, false, doc, rec);
                        break;
                    case 22:
                        line = DB.getDocProducts().findByProduct(product, false, doc, rec);
                        break;
                }
        }
        // Series are loaded only for a found, non-empty line, so doctype and series stay unset
        // otherwise.
        if (line != null && !line.isEmpty()){
            line.doctype = doctype;
            line.readSeries(product);
        }
        return line;
    }

    private void readSeries(RProduct product){
        // The list is created before the checks, so lines whose product has no series still get an
        // empty list rather than null.
        series = new RSerialLines(this, product);
        if (isEmpty() || product==null || product.isEmpty() || !product.hasSeries()) {
            return;
        }
        series.readSeries(this, product, doctype);
        // After loading, the amount column is overwritten with the sum of the serial rows'
        // amounts.
        setAmountSN(product);
    }

    /**
     * For products without series, the change is clamped so the result never drops below zero and,
     * unless forced, never exceeds the plan. With amount 4 and plan 10, an addition of -6 becomes
     * -4, 8 becomes 6, and a forced 8 stays 8. For products with series, the clamp is applied to
     * the editable serial row, and addition becomes the sum across all rows.
     */
    public void setAddition(RProduct product, int addition, boolean forced){
        if (product.hasSeries()) {
            series.setAddition(addition, forced);
            this.addition = series.getAddition();
        } else {
            if (getAmount() <= -addition) {
                this.addition = -getAmount();
            } else if ((getAmount() + addition) > getAmountPlan() && !forced) {
                this.addition = getAmountPlan() - getAmount();
            } else {
                this.addition = addition;
            }
        }
    }

    /**
     * Returns the address text, or an empty string when the line is empty or the unit is not an
     * address; the series' editable row receives the same address.
     */
    public String setAddress(RStoreUnit address){
        if (!isEmpty() && address != null && address.isAddress()){
            this.address = address;
            series.setAddress(address);
            return address.getAddress();
        }
        return "";
    }

    public RSerial addSerial(String code, RProduct product){
        // In each overload a found serial becomes the editable row in series, and it is appended
        // there if it is not already listed.
        serial = DB.getSeries().findOrAddSerial(code, product);
        if (serial != null && !serial.isEmpty()){
            series.setCurrent(serial);
        }
        return serial;
    }

    public RSerial addSerial(long id, RProduct product) {
        serial = DB.getSeries().findSerial(id, product);
        if (serial != null && !serial.isEmpty()){
            series.setCurrent(serial);
        }
        return serial;
    }

    public RSerial addSerial(MarkBarcode markBarcode, RProduct product) {
        serial = DB.getSeries().findOrAddSerial(markBarcode, product);
        if (serial != null && !serial.isEmpty()){
            series.setCurrent(serial);
        }
        return serial;
    }

    public int getSNCount(RProduct product){
        if (product.hasSeries()){
            return series.getAmount();
        } else {
            return getAmount();
        }
    }

    /**
     * Writes only for products with series, and always returns true.
     */
    public boolean setAmountSN(RProduct product){
        if (product.hasSeries()) {
            this.addInt("amount", series.getAmount());
        }
        return true;
    }

    /**
     * Allowed only while no serial row carries any stored amount.
     */
    public boolean canAddSerial(){
        if (serial == null){
            return false;
        }
        return series.getAmount() == 0;
    }

    public void deleteSN(long sn_id){
    }

    public boolean commitChanges(int doctype, RProduct product){
        // Types 11 and 21 commit an address move and other types commit the amount. The record is
        // then refreshed and its series reloaded so the in-memory state matches storage. The
        // addition is cleared last because both commit paths read it.
        if(doctype == 11 || doctype == 21){
            commitAddress();
        } else {
            commitAmount();
        }
        this.refresh();
        this.readSeries(product);
        addition = 0;
        return false;
    }

    public boolean commitAmount(){
        RProduct product = getProduct();
        int amount = getAmount() + addition;
        if (product.hasSeries()) {
            // For products with series, the saved total is the sum of each row's amount plus its
            // own addition, and the line-level addition is not used.
            amount = series.commitAmount();
        }
        return DB.getDocProducts().setAmount(this.getId(), amount);
    }

    public boolean commitAddress(){
        // Nothing is moved when no change is pending.
        if (addition == 0) {
            return true;
        }
        String address = "";
        if (this.address!=null && this.address.isAddress()){
            address = this.address.getAddress();
        }
        // The value returned here is passed on to series.commitAddress together with the addition
        // and the address.
        int res = DB.getDocProducts().setAddress(getId(), address, addition, false);
        int add = addition;
        if (getProduct().hasSeries()) {
            series.commitAddress(res, add, address);
        }

        return true;
    }

    public RSerialLines getSeries() {
        return series;
    }

    public boolean isChecked(){
        // Checked means the amount after the pending addition equals the plan: amount 7, addition
        // 3 and plan 10 is checked.
        return (getAmountPlan() == (getAmount() + addition));
    }

    public int getResAmount(){
        return getAmount() + addition;
    }

    public int getSeriesCount() {
        if (series==null){
            return 0;
        }
        return series.getCount();
    }



    public long getId(){
        return this.getLong("_id");}
    public RProduct getProduct(){
        return DB.getProducts().findProduct(getLong("product"));}

    public long getProductId(){return getLong("product");}

    public String getAddress() {
        return getString("address");
    }

    public String getName(){
        return this.getString("name");}

    public long getDoc(){
        return this.getLong("doc");
    }

    public String getBarcode(){return this.getString("barcode");}
    public int getPrice(){return this.getInt("price");}
    public int getAmount(){
        return this.getInt("amount");
    }
    public int getAmountPlan(){
        return this.getInt("amount_plan");
    }
    public int getPos(){
        return this.getInt("pos");
    }

    public long getDocId(){
        return getLong("doc");
    }
}
