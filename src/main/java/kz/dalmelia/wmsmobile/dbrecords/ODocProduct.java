/*
 * Wraps one product line of a document, together with its product and owning document. Quantity
 * changes are staged: setAddition stores a signed pending change and refreshes summ, and
 * applyChanges adds that change to amount and resets it. Three constructors cover wrapping a known
 * record, resolving the document and product from a record, and inserting a fresh line with zero
 * amount. Prices are whole numbers, and each price or addition setter recomputes summ as price
 * times amount plus the pending change.
 */
package kz.dalmelia.wmsmobile.dbrecords;

import android.content.ContentValues;

import kz.dalmelia.databaseutils.db.DataObject;
import kz.dalmelia.databaseutils.db.Record;
import kz.dalmelia.wmsmobile.db.DB;
import kz.dalmelia.wmsmobile.db.DocProducts;

public class ODocProduct extends DataObject {
    ODoc mDoc;

    RProduct mProduct;

    int mAddition=0;

    public ODocProduct(ODoc doc, Record rec) {
        super(rec);
        mDoc =doc;
        mProduct = DB.getProducts().findProduct(rec.getLong("product"));
    }

    @Override
    protected DataObject getConnectedObject(String relation, Record record) {
        return null;
    }

    public ODocProduct(Record rec) {
        super(rec);
        // For an empty record both links stay null, so getProduct returns null.
        if (rec.isEmpty()){
            mDoc = null;
            mProduct =null;
        }else {
            mDoc = DB.getDocs().findById(rec.getLong("doc"));
            mProduct = DB.getProducts().findProduct(rec.getLong("product"));
        }
    }
    public ODocProduct(ODoc doc, RProduct product){
        super(addDocProduct(doc,product));
        mDoc = doc;
        mProduct = product;
    }

    private static Record addDocProduct(ODoc doc, RProduct product){
        ContentValues cv=new ContentValues();
        cv.put("doc",doc.getId());
        cv.put("product",product.getId());
        cv.put("unit",product.getUnit());
        cv.put("amount",0);
        DocProducts docProducts=DB.getDocProducts();
        // insert returns the new id, and the line is reread by it so it holds the stored record.
        return docProducts.findById(docProducts.insert(cv));
    }

    public RProduct getProduct() {
        return mProduct;
    }

    public void applyChanges(){
        setInt("amount",(getAmount()+ mAddition));
        // Needs a non-null mDoc and a dataSet that is a DocProducts, because of the cast.
        setInt("pos",((DocProducts) dataSet).getMaxPos(mDoc.getId()));
        mAddition =0;
    }
    public int getAddition(){
        return mAddition;
    }
    public int setAddition(int Addition, ODoc.Operation operation){
        if (operation==ODoc.Operation.PLUS){
            mAddition=Addition;
        }else{
            // A minus is capped at the current amount: removing 5 from amount 3 stores -3, so the
            // amount cannot go below zero.
            mAddition=-Integer.min(Addition,getAmount());
        }
        // With price 100, amount 3 and addition 2, summ becomes 500.
        setInt("summ",getPrice()*(getAmount()+mAddition));
        return mAddition;
    }

    public void setPrice(boolean isPurchase){
        if (isPurchase) {
            // A purchase uses inc_price; otherwise pr_price is used.
            setInt("price", getIncPrice());
        }else {
            setInt("price", getPrPrice());
        }
        setInt("summ",getPrice()*(getAmount()+mAddition));
    }

    public void setPrice(int price){
        setInt("price", price);
        setInt("summ",price*(getAmount()+mAddition));
    }

    public boolean hasSeries(){
        return getBoolean("has_series",false);
    }
    public boolean uniqueSeries(){
        return  getBoolean("unique_series",false);
    }
    public long getProductId() {
        return getLong("product");
    }
    public String getName() {
        return getString("name");
    }
    public String getArt() {
        return getString("art");
    }
    public RUnit getUnit(){
        return DB.getUnits().getByGuid(getString("unit"));
    }
    public int getAmountPlan() {
        return getInt("amount_plan",0);
    }
    public int getAmount() {
        return getInt("amount",0);
    }
    public String getBarcode(){
        return getString("barcode", "");
    }
    public int getPrice(){
        return getInt("price",0);
    }

    public int getPrPrice(){ return  getInt("pr_price",0); }
    public int getIncPrice(){
        return  getInt("inc_price",0);
    }
    public int getSumm(){
        return getInt("summ",0);
    }

}
