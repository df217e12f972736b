/*
 * Wraps a customer row as a Record with getters for its name and cid columns, and finds one by
 * local id through DB.getCustomers.
 */
package kz.dalmelia.wmsmobile.dbrecords;

import kz.dalmelia.databaseutils.db.Record;
import kz.dalmelia.wmsmobile.db.DB;

public class RCustomer extends Record {

    public static RCustomer findCustomer(long id) {
        return DB.getCustomers().findById(id);
    }

    public RCustomer(Record parentRecord) {
        super(parentRecord);
    }

    public String getName() {
        return getString("name");
    }
    public String getCid() {
        return getString("cid");
    }
}
