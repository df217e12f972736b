/*
 * Wraps a unit row as a Record, with getters for its id, guid, name and coef columns.
 */
package kz.dalmelia.wmsmobile.dbrecords;

import kz.dalmelia.databaseutils.db.Record;

public class RUnit extends Record {

    public RUnit(Record parentRecord) {
        super(parentRecord);
    }

    public long getId(){
        return getLong("_id");
    }

    public String getGuid() {
        return getString("guid");
    }

    public String getName() {
        return getString("unit");
    }

    public int getCoef() {
        // An empty record, a null coef or a coef that getInt cannot read all give 1.
        if (isEmpty()) return 1;
        if (getString("coef") == null) return 1;
        try {
            return getInt("coef");
        }
        catch (Exception e) {
            return 1;
        }
    }
}
