/*
 * An in-memory list of a document line's serial rows, each with a pending addition, plus a cursor
 * exposed through IMovableData. readSeries loads the rows, setCurrent selects the editable row and
 * appends it if it is missing, setAddition and setAddress change that row, and commitAmount or
 * commitAddress write the changes through DB.getDocSeries. The editable index and the cursor
 * mCurrent are kept separately, and isEditable reports when they point at the same row.
 */
package kz.dalmelia.wmsmobile.db;

import java.util.ArrayList;
import java.util.HashMap;

import kz.dalmelia.databaseutils.db.IMovableData;

public class RSerialLines implements IMovableData {
    private RDocline docline;
    private RProduct product;
    private ArrayList<RDocSerial> items = new ArrayList<>();

    /**
     * Index into items of the row that receives additions and addresses; -1 when no row is
     * selected.
     */
    int editable = -1;
    /**
     * Cursor position for the IMovableData methods; -1 before moveToFirst and after moving past
     * the end.
     */
    private int mCurrent = -1;

    RSerialLines(RDocline docline, RProduct product){
        this.docline = docline;
        this.product = product;
    }

    /**
     * Sum of stored amounts, without pending additions.
     */
    int getAmount(){
        if (items == null) {
            return 0;
        }
        int res = 0;
        for (RDocSerial sn : items){
            res += sn.getAmount();
        }
        return res;
    }

    /**
     * Applies the same clamp as RDocline.setAddition to the editable row. With amount 2 and plan
     * 5, an addition of -3 becomes -2, and 4 becomes 3 unless allowExcess is set. The result
     * replaces the row's earlier addition instead of adding to it.
     */
    void setAddition(int addition, boolean allowExcess){
        if (editable == -1) {
            return;
        }
        RDocSerial editable = items.get(this.editable);

        if (editable == null) {
            return;
        }

        if (editable.getAmount()<=(-addition)){
            addition = -editable.getAmount();
        } else if (editable.getAmountPlan() < (editable.getAmount() + addition) && !allowExcess) {
            addition = editable.getAmountPlan() - editable.getAmount();
        }
        editable.addInt("addition", addition);
    }

    /**
     * Sum across all rows, which RDocline copies into its own addition.
     */
    int getAddition(){
        if (items == null) {
            return 0;
        }
        int res = 0;
        for (RDocSerial sn : items){
            res += sn.getInt("addition");
        }
        return res;
    }


    int getAddition(long sn_id){
        if (items == null) {
            return 0;
        }
        for (RDocSerial sn : items){
            if (sn.getId() == sn_id){
                return sn.getInt("addition");
            }
        }
        return 0;
    }

    public boolean isEditable() {
        return (editable==mCurrent && editable>=0);
    }

    void setAddress(RStoreUnit address){
        RDocSerial editable = getEditable();
        if (editable == null || editable.isEmpty()) {
            return;
        }
        editable.setAddress(address);
    }

    /**
     * Each loaded row starts with an addition of zero so that sums and commits read a defined
     * value.
     */
    private void put(RDocSerial sn){
        sn.addInt("addition", 0);
        items.add(sn);
    }

    public RDocSerial getEditable() {
        if (editable > -1){
            return items.get(editable);
        }
        return null;
    }


    /**
     * Matches by comparing serial_id with the serial's guid. If no row matches, the document
     * serial is fetched from DB.getDocSeries, appended, and made editable.
     */
    public void setCurrent(RSerial serial){
        for (int i = 0; i < items.size(); i++){
            RDocSerial docSerial = items.get(i);
            if (docSerial.getSerialId().compareTo(serial.getGuid()) == 0){
                editable = i;
                return;
            }
        }
        DocSeries series = DB.getDocSeries();
        RDocSerial docSerial = series.getBySerial(docline, product, serial);
        items.add(docSerial);
        editable = items.size() - 1;
    }

    void readSeries(RDocline docline, RProduct product, int doctype){
        this.docline = docline;
        this.product = product;

        DocSeries docseries;
        // Type 11 reads rows by product and other types read them by document line.
        if (doctype == 11){
            docseries = DB.getDocSeries().getByProduct(docline);
        } else {
            docseries = DB.getDocSeries().getByDocline(docline);
        }
        if (docseries.moveToFirst()){
            do {
                put(docseries.toRecord());
            } while (docseries.moveToNext());
        }
    }

    /**
     * Returns amount plus addition summed over all rows but writes only rows with a nonzero
     * addition. Rows (3, +2) and (4, 0) return 9 and update only the first row.
     */
    int commitAmount(){
        int res = 0;
        for (RDocSerial sn : items){
            res += sn.getAmount() + sn.getInt("addition");
            if (sn.getInt("addition")!=0) {
                DB.getDocSeries().setAmount(sn.getId(), sn.getAmount() + sn.getInt("addition"));
            }
        }
        return res;
    }

    /**
     * Only the editable row is moved; the docline argument is the value that RDocline received
     * from DocProducts.setAddress.
     */
    void commitAddress(int docline, int addition, String address){
        RDocSerial editable = getEditable();
        if (editable == null || editable.isEmpty()) {
            return;
        }
        RDocSerial sn = editable;
        DocSeries docSeries = DB.getDocSeries();
        docSeries.setAddress(sn.getId(), addition, address, docline);
    }

    public int getCurrentAddition() {
        RDocSerial editable = items.get(mCurrent);
        return editable.getInt("addition");
    }

    @Override
    public boolean moveToFirst() {
        if (items.size()>0){
            mCurrent = 0;
        } else {
            mCurrent = -1;
        }
        return mCurrent>-1;
    }

    @Override
    public boolean moveToNext() {
        mCurrent++;
        if (mCurrent>=items.size()) {
            mCurrent = -1;
        }
        return mCurrent>-1;
    }

    @Override
    public boolean moveToPosition(int pos) {
        if (pos >= items.size()-1){
            mCurrent = -1;
        }
        mCurrent = pos;
        return mCurrent>-1;
    }

    @Override
    public String getDate(String fieldname) {
        return null;
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    /**
     * Maps each position to itself, so three rows give 0→0, 1→1 and 2→2.
     */
    @Override
    public HashMap<Long, Integer> getPositionsArray() {
        HashMap<Long, Integer> arr = new HashMap<>();
        for (int i = 0; i < items.size(); i++){
            arr.put((long)i, i);
        }
        return arr;
    }

    /**
     * Field getters return fixed defaults; row data is read through toRecord instead.
     */
    @Override
    public int getInt(String fieldname) {
        return 0;
    }

    @Override
    public long getLong(int position) {
        return 0;
    }

    @Override
    public String getString(String fieldname, String defaultValue) {
        return null;
    }

    @Override
    public Boolean getBoolean(String fieldname, Boolean defaultValue) {
        return null;
    }

    @Override
    public RDocSerial toRecord() {
        return items.get(mCurrent);
    }
}
