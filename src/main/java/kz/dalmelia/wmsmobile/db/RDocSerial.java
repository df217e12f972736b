/*
 * Wraps one serial-number row of a document line, read by column name from the underlying record,
 * so callers can compare counted against planned amounts and attach a storage address.
 */
package kz.dalmelia.wmsmobile.db;

import kz.dalmelia.databaseutils.db.Record;
import kz.dalmelia.wmsmobile.dbrecords.RStoreUnit;

public class RDocSerial extends Record {

    public RDocSerial(Record template) {
        super(template);
    }

    public boolean isChecked(){
        // A serial counts as checked only when the stored amount equals the plan exactly, so
        // amount 3 with plan 5 is not checked.
        return getAmount() == getAmountPlan();
    }

    public void setAddress(RStoreUnit address){
        this.addString("address", address.getAddress());
    }

    public long getId(){
        return getLong("_id");
    }


    public String getSerialId(){return this.getString("serial_id");}
    public String getSerialCode(){return this.getString("serial");}
    /**
     * Keeps only the first eight characters of the date text returned for exp_date.
     */
    public String getExpDate(){return this.getDate("exp_date").substring(0, 8);}


    public int getAmount(){return this.getInt("amount");}
    public int getAmountPlan(){return this.getInt("amount_plan");}

    public String getAddress(){
        return this.getString("address");
    }

    public long getDocId(){
        return this.getLong("doc");
    }
}
