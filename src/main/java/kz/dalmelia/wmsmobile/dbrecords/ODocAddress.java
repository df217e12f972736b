/*
 * Wraps one record of a document's address lines, exposing its columns through getters and
 * resolving its product when constructed. Edits are staged: setAddition stores a pending quantity
 * and an edit mode and marks the object modified, then applyChanges folds that quantity into the
 * amount or plan columns and resets it. findLine and addLine locate or insert the record for a
 * document, product and address.
 */
package kz.dalmelia.wmsmobile.dbrecords;

import android.content.ContentValues;

import kz.dalmelia.databaseutils.db.DataObject;
import kz.dalmelia.databaseutils.db.Record;
import kz.dalmelia.wmsmobile.db.DB;

public class ODocAddress extends DataObject {
    ODoc mDoc;

    RProduct mProduct;
    RSerial mSerial;


    /**
     * Pending quantity change, held apart from the stored amount until applyChanges.
     */
    int mAddition=0;
    EditMode mEditMode;

    public ODocAddress(ODoc doc, Record rec) {
        super(rec);
        mDoc=doc;
        mProduct = DB.getProducts().findProduct(rec.getLong("product"));
    }

    @Override
    protected DataObject getConnectedObject(String relation, Record record) {
        return null;
    }

    enum EditMode {emMoveFrom, emMoveTo, emEdit}

    public RProduct getProduct() {
        return mProduct;
    }
    public RSerial getSerial(){
        return mSerial;
    }
    public int getAddition(){
        return mAddition;
    }
    public int setAddition(int Addition, EditMode editMode){
        setModified(true);
        mEditMode=editMode;
        mAddition=Addition;
        return mAddition;
    }

    public void applyChanges(){
        if (getModified()){
            // In edit mode, amount 4 with addition 2 becomes amount 6. In the move modes the plan
            // changes instead: plan 3 with addition 2 becomes 5, and moving to this address also
            // sets amount to 5 and reassigns pos.
            if (mEditMode ==EditMode.emEdit) {
                setInt("amount", getResAmount());
            }else{
                int amount_plan=getAmountPlan()+ mAddition;
                setInt("amount_plan",amount_plan);
                if (mEditMode==EditMode.emMoveTo) {
                    setInt("amount", amount_plan);
                    setInt("pos",DB.getDocAddresses().getMaxPos(getDocId()));
                }
            }
            // Reset so that a second applyChanges call does not add the same quantity again.
            mAddition =0;
        }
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
    public String getCode() {
        return getString("code");
    }
    public String getArt() {
        return getString("art");
    }
    public long getDocId() {
        return getLong("doc");
    }
    public int getPos() {
        return getInt("pos",0);
    }

    public String getSerialId() {
        return getString("serial");
    }

    public String getAddress() {
        return getString("address");
    }

    public String getName() {
        return getString("name");
    }

    public int getAmountPlan() {
        return getInt("amount_plan",0);
    }
    public int getAmount() {
        return getInt("amount",0);
    }
    public int getResAmount() {
        // Stored amount plus the pending addition, e.g. 4 + 2 = 6.
        return getInt("amount",0)+getAddition();
    }
    public static ODocAddress findLine(ODoc doc, RStoreUnit storeUnit, RProduct product){
        // A null store unit is matched as the empty address, the same value addLine stores.
        Record rec=DB.getDocAddresses().findRecord("t.doc = ? and t.product = ? and t.address = ?"
                ,new String[]{String.valueOf(doc.getId()), String.valueOf(product.getId()), storeUnit==null?"":storeUnit.getAddress()});
        return new ODocAddress(doc,rec);
    }
    public static ODocAddress addLine(ODoc doc, RStoreUnit storeUnit, RProduct product){
        ContentValues cv=new ContentValues();
        cv.put("doc",doc.getId());
        cv.put("product",product.getId());
        cv.put("amount",0);
        cv.put("amount_plan",0);
        cv.put("address",storeUnit==null?"":storeUnit.getAddress());
        // The new line takes its pos from getMaxPos for the document.
        cv.put("pos",DB.getDocAddresses().getMaxPos(doc.getId()));
        long id =DB.getDocAddresses().insert(cv);
        // Reread by the inserted id so the object wraps the stored record.
        return new ODocAddress(doc,DB.getDocAddresses().findById(id));
    }

}
