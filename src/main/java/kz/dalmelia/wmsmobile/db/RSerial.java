/*
 * A serial-number record read by column name; RSerialLines.setCurrent matches its guid against a
 * document serial's serial_id.
 */
package kz.dalmelia.wmsmobile.db;

import kz.dalmelia.databaseutils.db.Record;

public class RSerial extends Record {
    public RSerial(Record template) {
        super(template);
    }

    public long getId() {
        return this.getLong("_id");
    }

    public String getGuid(){
        return getString("guid");
    }

    public String getName(){
        return this.getString("serial_code");
    }

    public String getBarcode(){return this.getString("barcode");}
    public String getExpdate(){return this.getDate("exp_date");}
    public String getProddate(){return this.getDate("prod_date");}
}
