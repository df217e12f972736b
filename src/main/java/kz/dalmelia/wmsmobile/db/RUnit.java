/*
 * A unit-of-measure record read by column name from the shared unit rows.
 */
package kz.dalmelia.wmsmobile.db;

import kz.dalmelia.databaseutils.db.Record;

public class RUnit extends Record {
    public RUnit(Record template) {
        super(template);
    }

    public long getId(){
        return this.getLong("_id");
    }
    public String getGuid(){
        return getString("guid");
    }
    public String getName(){
        return getString("unit");
    }

    /**
     * Falls back to a coefficient of 1 for an empty record, a null coef column, or any exception
     * while reading it as an int, so callers can always multiply by the result.
     */
    public int getCoef() {
        if (isEmpty()){
            return 1;
        }
        String coeff = getString("coef");
        if (coeff == null){
            return 1;
        }
        try {
            return getInt("coef");
        } catch (Exception ex){
            return 1;
        }
    }
}
