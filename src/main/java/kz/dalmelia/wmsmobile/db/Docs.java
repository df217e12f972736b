/*
 * Stores warehouse documents in the "docs" table and keeps their lines in doc_products, doc_series
 * and doc_addresses. A document is either copied from a task (copyTaskToDoc, then
 * copyLinesFromTask turns the task's amounts into amount_plan) or created from scratch by
 * createNewDoc with a generated number and an encoded schema. The status column goes 0 when copied
 * from a task, 1 while open or reset, and 2 once commitDoc finds it complete. Only a complete
 * commit queues a sync change, built by getObjectData from the header and all line tables.
 * Incoming sync commands "del" and "clear" are handled in processCommand.
 */
package kz.dalmelia.wmsmobile.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.UUID;

import kz.dalmelia.databaseutils.CommonUtils;
import kz.dalmelia.databaseutils.db.DataSet;
import kz.dalmelia.databaseutils.db.Database;
import kz.dalmelia.databaseutils.db.FieldDefs;
import kz.dalmelia.databaseutils.db.Record;
import kz.dalmelia.databaseutils.db.SyncByTaskDataSet;
import kz.dalmelia.databaseutils.db.SyncByTaskDatabase;
import kz.dalmelia.wmsmobile.R;
import kz.dalmelia.wmsmobile.model.DocModel;
import kz.dalmelia.wmsmobile.model.NewDocModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Docs extends SyncByTaskDataSet {

    /**
     * Type codes stored in doc_type; they choose the label in getDocTypeAsString, the number
     * prefix in getNewDocNo, and DT_PACKING also triggers store-unit filling in commitDoc.
     */
    static public final int DT_INVENT = 0;
    static public final int DT_INCOME = 1;
    static public final int DT_SELECTING = 2;
    static public final int DT_OUTCOME = 22;
    static public final int DT_PACKING = 21;
    static public final int DT_PLACING = 11;
    static public final int DT_REPLACE = 30;

    /**
     * Package-private, so only classes in this package can construct it.
     */
    Docs(Database DataBase) {
        super(DataBase);
    }

    /**
     * Any code not listed here, for example 5, gives an empty string rather than an error.
     */
    static public String getDocTypeAsString(Context context, int DocType){
        switch (DocType) {
            case DT_PLACING: return context.getString(R.string.place);
            case DT_SELECTING: return context.getString(R.string.collect);
            case DT_REPLACE: return context.getString(R.string.replace);
            case DT_PACKING: return context.getString(R.string.control);
            case DT_OUTCOME: return context.getString(R.string.outcome);
            case DT_INCOME: return context.getString(R.string.income);
            case DT_INVENT: return context.getString(R.string.invent);
            default:
                return "";
        }
    }

    public Record findById(long Id){
        return findRecord("_id = ?", new String[] {String.valueOf(Id)});
    }

    /**
     * used_su holds SSCC codes each preceded by "|", for example "|A|B", so a code is looked up as
     * "|" plus the code; null or empty means nothing has been used yet.
     */
    boolean haveSU(Record R, String SSCC) {
        String used_su = R.getString("used_su");
        if (used_su == null || used_su.isEmpty())
            return false;
        else
            return used_su.indexOf("|" + SSCC) > -1;
    }

    /**
     * Appends "|" plus the SSCC to the value already held in R and writes it with a raw UPDATE
     * that is committed at once; R itself is not refreshed.
     */
    void addSU(Record R, String SSCC){
        // double quotes are doubled so the value stays inside the quoted literal
        String usedSu = (R.getString("used_su") + "|" + SSCC).replace("\"", "\"\"");
        String SQL = "update " + getTableName() + " set used_su =\"" + usedSu + "\" "+
                "where _id = " + R.getString("_id");
        getDataBase().execSQLCommited(SQL);
    }

    /**
     * With allWasCollected, the document closes (status 2) only if every doc_products line has
     * amount equal to amount_plan; the first mismatch gives status 1 and ends the scan. Without
     * allWasCollected, complete stays true and the status is always 2. Returns whether status 2
     * was written.
     */
    public boolean commitDoc(DocModel dm, boolean allWasCollected) {
        // Starts true so that a commit without the full-collection check, or with no lines at all,
        // counts as complete.
        boolean complete = true;
        if (allWasCollected) {
            DataSet dp = DB.getDocProducts();
            dp.setFilter("doc = ?", new String[]{String.valueOf(dm.getId())});
            // An empty line set skips the loop and leaves complete true, so a document with no
            // lines closes with status 2.
            if (dp.moveToFirst()) {
                do {
                    if (dp.getInt("amount_plan") != dp.getInt("amount")) {
                        complete = false;
                        break;
                    }
                } while (dp.moveToNext());
            }
        }
        ContentValues cv = new ContentValues();
        // Status 2 for a finished document, 1 for one that still has mismatched lines; the update
        // runs in both cases.
        cv.put("status", complete ? 2 : 1);
        update(cv,"_id = ?", new String[] {String.valueOf(dm.getId())});
        // Lines with both amount and amount_plan at zero carry nothing, so they are removed after
        // the status is set, whatever the outcome.
        String SQL = "delete from doc_products where doc = " + dm.getId() + " and amount = 0 and " +
                "amount_plan = 0";
        getDataBase().execSQLCommited(SQL);
        // Only a complete document is sent for sync, closes its task with status 2 and, for
        // packing, fills store units; the sync data is read after the status update, so it already
        // carries status 2.
        if (complete) {
            DB.getInstance().addSyncChange(getObjectName(), SyncByTaskDatabase.SyncCommands.ADD, getObjectData(dm.getId(), cv));
            DB.getTasks().setStatus(dm.getTaskId(), 2, dm);
            if (dm.getDocType() == DT_PACKING) {
                DB.getStoreUnits().fillStoreUnits(dm);
            }
        }
        return complete;
    }

    /**
     * Resets a document to its task plan: deletes its product, address and serial lines, sets
     * status back to 1, then copies the lines from the task again.
     */
    public void clearDoc(DocModel dm) {
        String[] queries = new String[4];
        queries[0] = "DELETE FROM doc_products WHERE doc = " + dm.getId();
        queries[1] = "DELETE FROM doc_addresses WHERE doc = " + dm.getId();
        queries[2] = "DELETE FROM doc_serials WHERE doc = " + dm.getId();
        queries[3] = "UPDATE docs SET status = 1 WHERE _id = " + dm.getId();
        // The four statements are passed together, so the deletes run before the status update and
        // before the lines are copied again.
        getDataBase().execSQLCommited(queries);
        // If the task no longer exists, copyLinesFromTask returns early and the document is left
        // with no lines.
        copyLinesFromTask(dm.getTaskId(), dm.getId());
    }

    /**
     * Sets the document back to status 0 and its task back to 1; no record is handed to the task
     * update.
     */
    public void clearStatus(long taskId, long docId) {
        ContentValues cv = new ContentValues();
        cv.put("status", 0);
        update(cv, "_id = ?", new String[] {String.valueOf(docId)});
        DB.getTasks().setStatus(taskId, 1, (Record) null);
    }

    @Override
    protected FieldDefs initFields() {
        // Column list that should match the SELECT in selectSQL.
        return DataSet.stringToMap("_id, guid, doc_no, doc_type, doc_date, task_no, task_type, descr, " +
                "doc_schema, pos_cnt, user, status, comment, customer, added, task, erptask, summ, " +
                "used_su");
    }

    @Override
    protected String selectSQL() {
        return "SELECT _id, guid, doc_no, doc_type, doc_date, task_no, task_type, descr, " +
                "doc_schema, pos_cnt, user, status, comment, customer, added, task, erptask, summ, used_su " +
                "from " + getTableName() + " %WHERE %ORDER";
    }

    @Override
    protected String getTableName() {
        return "docs";
    }

    @Override
    protected String getObjectName() {
        return "doc";
    }

    @Override
    public String getTitle() {
        return "документы";
    }

    /**
     * Returns the document already linked to the task when there is one, so calling it twice does
     * not create a second document.
     */
    public Record copyTaskToDoc(long taskId) {
        // Stays -1 when the task is not found, and the final lookup of _id -1 then matches no
        // AUTOINCREMENT row.
        long doc_id = -1;
        Record task = DB.getTasks().findRecord("_id = ?", new String[] {String.valueOf(taskId)});
        if (!task.isEmpty()) {
            ContentValues cv = new ContentValues();
            Record doc = findRecord("task = ?", new String[] {String.valueOf(task.getLong("_id"))});
            if (!doc.isEmpty()) {
                return doc;
            }
            // Each document gets its own random guid, which getObjectData sends as the document
            // id.
            cv.put("guid", String.valueOf(UUID.randomUUID()));
            fillContentValues(cv, task, "doc_no, doc_type, pos_cnt, " +
                    "comment, customer, task_no, task_type, erptask, descr, doc_schema");
            // doc_date is copied on its own as a long rather than through the field list.
            cv.put("doc_date", task.getLong("doc_date"));
            cv.put("status", 0);
            cv.put("task", task.getLong("_id"));
            cv.put("added", false);
            doc_id = insert(cv);
            // Lines are copied before the task status changes, so the record passed to setStatus
            // already has its lines in place.
            copyLinesFromTask(taskId, doc_id);
            doc = findRecord("_id = ?", new String[] {String.valueOf(doc_id)});
            DB.getTasks().setStatus(task.getLong("_id"), 1, doc);
        }
        return findRecord("_id = ?", new String[] {String.valueOf(doc_id)});
    }

    /**
     * Task lines live in tables whose "doc" column holds the task id; each task amount becomes the
     * document's amount_plan, and the document amount starts empty or at 0.
     */
    public void copyLinesFromTask(long taskId, long docId) {
        DataSet
                tp = DB.getTaskProducts(),
                dp = DB.getDocProducts(),
                ts = DB.getTaskSeries(),
                ds = DB.getDocSeries(),
                ta = DB.getTaskAddresses(),
                da = DB.getDocAddresses();
        // One ContentValues is reused for every row, so it is cleared before each insert to keep
        // no field from the row before.
        ContentValues cv = new ContentValues();
        Record task = DB.getTasks().findRecord("_id = ?", new String[] {String.valueOf(taskId)});
        if (task.isEmpty()) {
            return;
        }

        // Task pos is also kept as task_pos so that document lines can be matched to their task
        // lines.
        tp.setFilter("doc=?", new String[] {String.valueOf(taskId)});
        if (tp.moveToFirst()) {
            do {
                cv.clear();
                fillContentValues(cv, tp,"product, pos, unit, coef");
                cv.put("amount_plan", tp.getInt("amount"));
                cv.put("price", tp.getInt("price"));
                cv.put("doc", docId);
                cv.put("task", task.getLong("_id"));
                cv.put("task_pos", tp.getInt("pos"));
                dp.insert(cv);
            } while (tp.moveToNext());
        }

        ts.setFilter("doc=?", new String[] {String.valueOf(taskId)});
        if (ts.moveToFirst()) {
            do {
                cv.clear();
                fillContentValues(cv, ts,"product, serial, pos");
                cv.put("amount_plan", ts.getInt("amount"));
                cv.put("task_pos", ts.getInt("pos"));
                cv.put("doc", docId);
                ds.insert(cv);
            } while (ts.moveToNext());
        }

        // When the task has address lines, they are copied with their serial and address.
        ta.setFilter("doc=?", new String[] {String.valueOf(taskId)});
        if (ta.moveToFirst()) {
            do {
                cv.clear();
                fillContentValues(cv, ta,"product, serial, address");
                cv.put("amount_plan", ta.getInt("amount"));
                cv.put("amount", 0);
                cv.put("doc", docId);
                da.insert(cv);
            } while (ta.moveToNext());
        } else {
            // Without task addresses, one address line per task product is made, with address "-";
            // the product cursor is moved back to its first row for this pass.
            if (tp.moveToFirst()) {
                do {
                    cv.clear();
                    fillContentValues(cv, tp, "product");
                    cv.put("amount_plan", tp.getInt("amount"));
                    cv.put("amount", 0);
                    cv.put("address", "-");
                    cv.put("doc", docId);
                    da.insert(cv);
                } while (tp.moveToNext());
            }
        }
    }

    /**
     * Builds address lines from the document's own products: one line for a product without
     * series, and one line per series row for a product that has series, each with empty zone and
     * address and amount 0.
     */
    public void fillAddressTable(long docId) {
        DataSet dp = DB.getDocProducts().setFilter("doc=?", new String[] {String.valueOf(docId)});
        DataSet ds = DB.getDocSeries();
        DataSet da = DB.getDocAddresses();
        ContentValues cv = new ContentValues();
        if (dp.moveToFirst()) {
            do {
                cv.clear();
                // A missing has_series value counts as false, so such products get a single
                // address line.
                if (!dp.getBoolean("has_series", false)) {
                    fillContentValues(cv, dp, "product, unit, coef, comment, doc, task, task_pos, amount_plan");
                    cv.put("zone", "");
                    cv.put("address", "");
                    cv.put("amount", 0);
                    da.insert(cv);
                } else {
                    ds.setFilter("ds.doc = ? and ds.product = ?", new String[] {String.valueOf(docId),
                            dp.getString("product")});
                    if (ds.moveToFirst()) {
                        do {
                            fillContentValues(cv, ds, "product, serial, unit, coef, comment, doc, task, task_pos, amount_plan");
                            cv.put("zone", "");
                            cv.put("address", "");
                            cv.put("amount", 0);
                            da.insert(cv);
                        } while (ds.moveToNext());
                    }
                }
            } while (dp.moveToNext());
        }
    }

    public Record findByTask(long taskId) {
        return findRecord("task = ?", new String[] {String.valueOf(taskId)});
    }

    /**
     * Numbers are "<type>_<counter>", for example "1_000000" for income, and the highest existing
     * number with that prefix is passed to getNextValue.
     */
    private String getNewDocNo(int docType) {
        String prefix = String.valueOf(docType) + "_";
        Cursor c = getDataBase().rawQuery(
                "select max(doc_no) from docs where doc_no glob ?",
                new String[] {prefix + "*"});
        String newNo = "";
        if (c.moveToFirst()) {
            // max() always returns one row, and its value is null when no number with this prefix
            // exists yet, so the counter starts from the zero value.
            if (c.getString(0) == null) {
                newNo = prefix + "000000";
            } else {
                newNo = c.getString(0);
            }
        } else {
            newNo = prefix + "000000";
        }
        c.close();
        newNo = CommonUtils.getNextValue(newNo);
        return newNo;
    }

    /**
     * Documents made on the device start at status 1 with added set to true, which later makes
     * getObjectData decode and send doc_schema.
     */
    public Record createNewDoc(NewDocModel dm, JSONObject docSchema) {
        ContentValues cv = new ContentValues();
        cv.put("guid", String.valueOf(UUID.randomUUID()));
        cv.put("doc_no", getNewDocNo(dm.getDocType()));
        cv.put("descr", dm.getDocSubType());
        cv.put("doc_date", Calendar.getInstance().getTime().getTime());
        cv.put("status", 1);
        cv.put("added", true);
        cv.put("doc_type", dm.getDocType());
        // A warehouse id, when one is given, takes the customer column's place; otherwise the
        // customer id is stored.
        if (dm.getWarehouseId().isEmpty())
            cv.put("customer", dm.getCustomerId());
        else
            cv.put("customer", dm.getWarehouseId());
        cv.put("comment", dm.getComment());
        // The schema is URL-encoded here and URL-decoded in getObjectData before it is parsed
        // again.
        cv.put("doc_schema", URLEncoder.encode(docSchema.toString()));
        long doc_id = insert(cv);
        return findRecord("_id = ?", new String[] {String.valueOf(doc_id)});
    }

    /**
     * A TaskId of 0 or less means the document has no task, so no task status is reset.
     */
    public void deleteDoc(long DocId, long TaskId) {
        if (TaskId > 0)
            DB.getTasks().setStatus(TaskId, 0, (Record) null);
        DB.getDocProducts().delete("doc = ?", new String[] {String.valueOf(DocId)});
        DB.getDocSeries().delete("doc = ?", new String[] {String.valueOf(DocId)});
        delete("_id = ?", new String[] {String.valueOf(DocId)});
    }

    @Override
    protected String[] createSQL() {
        // Two statements: the table itself and an index on guid.
        String[] outStr = new String[2];
        outStr[0] = "" +
                "CREATE TABLE IF NOT EXISTS " + getTableName() + " (" +
                " _id integer PRIMARY KEY AUTOINCREMENT, " +
                " guid text, " +
                " doc_no text, " +
                " doc_type integer, " +
                " doc_date datetime, " +
                " task_no text, " +
                " task_type text, " +
                " descr text, " +
                " doc_schema text, " +
                " pos_cnt integer, " +
                " user integer, " +
                " status integer, " +
                " comment text, " +
                " customer text, " +
                " added integer, " +
                " used_su text, " +
                " sync_no integer, " +
                " erptask text, " +
                " summ integer, " +
                " task integer)";
        outStr[1] = "CREATE INDEX IF NOT EXISTS docs_guid on " + getTableName() + " (guid)";
        return outStr;
    }

    @Override
    protected String[] updateSQL(int old_version) {
        // Each case returns only the changes made after that old version; a version with no case
        // listed gives no statements.
        switch (old_version) {
            case 7:
                return new String[] {"alter table " + getTableName() + " add column task_no text",
                        "alter table " + getTableName() + " add column task_type text",
                        "alter table " + getTableName() + " add column doc_schema text"};
            case 9:
                return new String[] {"alter table " + getTableName() + " add column used_su text",
                        "alter table " + getTableName() + " add column sync_no integer"};
            case 11:
                return new String[] {"alter table " + getTableName() + " add column guid text",
                        "CREATE INDEX IF NOT EXISTS docs_guid on " + getTableName() + " (guid)"};
            case 12:
                return new String[] {"alter table " + getTableName() + " add column erptask text"};
            case 16:
                return new String[] {"alter table " + getTableName() + " add column descr text"};
            case 18:
                return new String[] {"alter table " + getTableName() + " add column summ integer"};
            default:
                return new String[0];
        }
    }

    @Override
    protected JSONObject getObjectData(long Id, ContentValues cv) {
        // Builds the sync payload: header fields, then the schema for documents made on the
        // device, all product lines, series lines with amount above 0, address lines with non-zero
        // amount, and all barcodes.
        JSONObject dd = new JSONObject();
        Record rec = findRecord("_id = ?", new String[] {String.valueOf(Id)});

        // For an unknown Id the result is an empty JSON object.
        if (!rec.isEmpty()) {
            try {
                dd.put("id", rec.getString("guid"));
                // The task is sent by its guid, not by its local _id.
                dd.put("task", DB.getTasks().getGuidById(rec.getLong("task")));
                dd.put("doctype", rec.getString("doc_type"));
                dd.put("docno", rec.getString("doc_no"));
                dd.put("docdate", rec.getDate("doc_date"));
                dd.put("customer", rec.getString("customer"));
                dd.put("comment", rec.getString("comment"));
                dd.put("status", rec.getString("status"));
                dd.put("user", rec.getString("user"));
                dd.put("erptask", rec.getString("erptask"));
                dd.put("added", rec.getBoolean("added"));
                dd.put("descr", rec.getString("descr"));
                dd.put("summ", rec.getInt("summ", 0));

                if (rec.getBoolean("added")) {
                    dd.put("schema", new JSONObject(URLDecoder.decode(rec.getString("doc_schema"))));
                }

                JSONArray lines = new JSONArray();
                DocProducts dp = DB.getDocProducts();
                dp.setFilter("doc = ?", new String[]{String.valueOf(Id)});
                if (dp.moveToFirst()) {
                    do {
                        lines.put(dp.getObjectData(dp.getLong("_id"), dp));
                    } while (dp.moveToNext());
                }
                dd.put("products", lines);

                lines = new JSONArray();
                DocSeries ds = DB.getDocSeries();
                ds.setFilter("doc = ?", new String[]{String.valueOf(Id)});
                if (ds.moveToFirst()) {
                    do {
                        if (ds.getInt("amount") > 0)
                            lines.put(ds.getObjectData(ds.getLong("_id"), ds));
                    } while (ds.moveToNext());
                }
                dd.put("series", lines);

                lines = new JSONArray();
                DocAddresses da = DB.getDocAddresses();
                da.setFilter("doc = ?", new String[]{String.valueOf(Id)});
                if (da.moveToFirst()) {
                    do {
                        if (da.getInt("amount") != 0)
                            lines.put(da.getObjectData(da.getLong("_id"), da));
                    } while (da.moveToNext());
                }
                dd.put("addresses", lines);

                lines = new JSONArray();
                DocBarcodes db = DB.getDocBarcodes();
                db.setFilter("doc = ?", new String[]{String.valueOf(Id)});
                if (db.moveToFirst()) {
                    do {
                        lines.put(db.getObjectData(db.getLong("_id"), db));
                    } while (db.moveToNext());
                }
                dd.put("barcodes", lines);

            } catch (JSONException je) {
                je.printStackTrace();
            }
        }
        return dd;
    }

    @Override
    public String addObject(JSONObject obj) throws JSONException {
        return "";
    }

    /**
     * Deletes every document whose task column equals task_id; a missing task_id makes getLong
     * throw JSONException.
     */
    public String delObject(JSONObject obj) throws JSONException {
        delete("task = ?", new String[] {String.valueOf(obj.getLong("task_id"))});
        return "";
    }

    /**
     * An empty string is returned for each handled command; "json error" and "unknown command"
     * report failures.
     */
    @Override
    protected String processCommand(String cmd, JSONObject obj) {
        if (cmd.compareTo("del") == 0) {
            try {
                return delObject(obj);
            } catch (JSONException je) {
                je.printStackTrace();
                return "json error";
            }
        }
        else if (cmd.compareTo("clear") == 0) {
            DB.getTaskSeries().clear();
            DB.getTaskProducts().clear();
            DB.getTasks().clear();
            DB.getDocSeries().clear();
            DB.getDocProducts().clear();
            DB.getDocs().clear();
            DB.getInstance().clearSync();
            return "";
        }
        else
            return "unknown command";
    }


}
