/*
 * Holds the document mode and address mode codes returned by DocParams, along with an operation
 * direction enum. Also provides two static lookups of document records through DB.getDocs.
 */
package kz.dalmelia.wmsmobile.dbrecords;

import kz.dalmelia.databaseutils.db.Record;
import kz.dalmelia.wmsmobile.db.DB;

public class ODoc {

    public enum Operation {PLUS, MINUS}

    public static final int DM_ADD = 5;
    public static final int DM_COMPARE = 6;
    public static final int DM_SELECT = 7;

    public static final int ADDR_NOT_USED = 0;
    public static final int ADDR_READ_ONLY = 1;
    public static final int ADDR_ALLOWED = 2;
    public static final int ADDR_REQUIRED = 3;

    /**
     * Delegates to copyTaskToDoc with the task id and returns the record it gives.
     */
    public static Record taskToDoc(long id) {
        return DB.getDocs().copyTaskToDoc(id);
    }

    public static Record getDoc(long id) {
        return DB.getDocs().findRecord("_id = ?", new String[]{String.valueOf(id)});
    }
}
