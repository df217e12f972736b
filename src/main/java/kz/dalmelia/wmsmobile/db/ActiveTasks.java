/*
 * Presents open documents and open tasks as one list and turns a selected row back into a document
 * record. Document rows keep their own id, while task rows are shifted by 100000 so both kinds
 * share one id space. prepareDoc undoes that shift.
 */
package kz.dalmelia.wmsmobile.db;

import kz.dalmelia.databaseutils.db.Database;
import kz.dalmelia.databaseutils.db.FieldDefs;
import kz.dalmelia.databaseutils.db.Record;
import kz.dalmelia.databaseutils.db.SQLDataSet;
import kz.dalmelia.wmsmobile.dbrecords.ODoc;

public class ActiveTasks extends SQLDataSet {
    public ActiveTasks(Database dataBase) {
        super(dataBase);
    }

    /**
     * Scans the loaded rows from the first one. A task row with id 100123 becomes a document built
     * from task 123. If no row matches, an id above 100000 is looked up as a document already
     * created from that task, and anything else gives null.
     */
    public Record prepareDoc(long docId) {
        moveToFirst();
        do {
            if (getLong("_id") == docId) {
                if (getInt("is_task") == 1) {
                    return ODoc.taskToDoc(docId - 100000L);
                } else {
                    return ODoc.getDoc(docId);
                }
            }
        } while (moveToNext());
        if (docId > 100000L) {
            return DB.getDocs().findByTask(docId - 100000L);
        }
        return null;
    }

    @Override
    protected FieldDefs initFields() {
        return stringToMap("_id, doc_no, doc_type, doc_date, task_no, task_type, user, status, comment, customer, descr, is_task, task");
    }

    @Override
    protected String[] getWebLineUploadFormat(){
        String res[] = {};
        return res;
    }

    @Override
    protected String getTableName() {
        return "active_tasks";
    }

    @Override
    protected String selectSQL() {
        // Documents with status below 2 and tasks with status below 1 are kept. is_task records
        // which branch a row came from, and the task column holds the unshifted task id.
        String sql = " SELECT _id,        doc_no,  doc_type, doc_date, task_no, task_type, user, status, comment, customer, descr, 0 as is_task, task as task from docs  where status < 2 %ANDWHERE %ORDER" +
                " UNION ALL SELECT 100000+_id, doc_no, doc_type, doc_date, task_no, task_type, user, status, comment, customer, descr, 1 as is_task, _id as task  from tasks where status < 1 %ANDWHERE %ORDER";
        return sql;
    }
}
