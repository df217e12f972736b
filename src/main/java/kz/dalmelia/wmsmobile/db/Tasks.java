/*
 * Keeps task headers and drives the import and removal of everything attached to them. addObject
 * upserts a header by guid and then rebuilds its rows in TaskProducts, TaskSeries and
 * TaskAddresses, linking them through doc to the header's local _id. processCommand applies
 * incoming commands: a status change for a task and its docs, removal of one task with all its
 * task and doc rows, or a full clear of both groups of tables. The setStatus overloads update
 * status locally and queue a task_status command through addSyncCommand.
 */
package kz.dalmelia.wmsmobile.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import java.util.Calendar;
import java.util.Date;

import kz.dalmelia.databaseutils.db.DataSet;
import kz.dalmelia.databaseutils.db.Database;
import kz.dalmelia.databaseutils.db.FieldDefs;
import kz.dalmelia.databaseutils.db.Record;
import kz.dalmelia.databaseutils.db.SyncByTaskDataSet;
import kz.dalmelia.wmsmobile.model.DocModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tasks extends SyncByTaskDataSet {
    Tasks(Database db) {
        super(db);
    }
    /**
     * With no doc, or one not marked added, the local row's status is changed and a
     * task_status command is built from the stored row. With an added doc, the tasks table is
     * untouched and every id field of the command is the doc guid.
     */
    void setStatus(long Id, int status, DocModel doc) {
        if ((doc == null) || (!doc.getAdded())) {
            ContentValues vals = new ContentValues();
            vals.put("status", status);
            update(vals, "_id=?", new String[]{String.valueOf(Id)});
            // The row is read back after the update, so guid, erptask and doc_type in the command
            // come from storage; docid is an empty string when no doc was passed.
            Record rec = findRecord("_id=?", new String[]{String.valueOf(Id)});
            try {
                DB.getInstance().addSyncCommand(getObjectName(), "task_status",
                        new JSONObject()
                                .put("id", rec.getString("guid"))
                                .put("erptask", rec.getString("erptask"))
                                .put("status", status)
                                .put("doctype", rec.getInt("doc_type"))
                                .put("docid", doc == null ? "" : doc.getGuid()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {

            try {
                DB.getInstance().addSyncCommand(getObjectName(), "task_status",
                        new JSONObject()
                                .put("id", doc.getGuid())
                                .put("erptask", doc.getGuid())
                                .put("status", status)
                                .put("doctype", doc.getDocType())
                                .put("docid", doc.getGuid()));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
    /**
     * Same logic as the DocModel overload, but the added flag, guid and doc_type are read from a
     * Record; a record with no added value counts as not added, because the default is false.
     */
    void setStatus(long Id, int status, Record objData) {
        if ((objData == null) || (!objData.getBoolean("added", false))) {
            ContentValues vals = new ContentValues();
            vals.put("status", status);
            update(vals, "_id=?", new String[]{String.valueOf(Id)});
            Record rec = findRecord("_id=?", new String[]{String.valueOf(Id)});
            try {
                DB.getInstance().addSyncCommand(getObjectName(), "task_status",
                        new JSONObject()
                                .put("id", rec.getString("guid"))
                                .put("erptask", rec.getString("erptask"))
                                .put("status", status)
                                .put("doctype", rec.getInt("doc_type"))
                                .put("docid", objData == null ? "" : objData.getString("guid")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {

            try {
                DB.getInstance().addSyncCommand(getObjectName(), "task_status",
                        new JSONObject()
                                .put("id", objData.getString("guid"))
                                .put("erptask", objData.getString("guid"))
                                .put("status", status)
                                .put("doctype", objData.getInt("doc_type"))
                                .put("docid", objData.getString("guid")));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    protected String getTableName() {
        return "tasks";
    }

    @Override
    protected String[] createSQL() {
        return new String[]{
            "CREATE TABLE IF NOT EXISTS " + getTableName() +
                " ( _id integer PRIMARY KEY AUTOINCREMENT, " +
                " guid text, " +
                " erptask text, " +
                " doc_no text, " +
                " doc_type integer, " +
                " task_no text, " +
                " task_type text, " +
                " descr text, " +
                " doc_schema text, " +
                " doc_date datetime, " +
                " pos_cnt integer, " +
                " user integer, " +
                " comment text, " +
                " customer text, " +
                " summ integer, " +
                " copied integer default 0, " +
                " status integer)",
            "CREATE INDEX IF NOT EXISTS tasks_guid on " + getTableName() + " (guid)"

        };
    }

    /**
     * Each case gives only the statements for leaving that exact version; versions without a
     * change to this table get an empty array.
     */
    @Override
    protected String[] updateSQL(int fromVersion) {
        String[] result;
        switch (fromVersion) {
            case 7:
                result = new String[]{"alter table " + getTableName() + " add column task_no text",
                                "alter table " + getTableName() + " add column task_type text",
                                "alter table " + getTableName() + " add column doc_schema text"
                };
                break;
            case 11:
                result = new String[]{"alter table " + getTableName() + " add column guid text",
                        " CREATE INDEX IF NOT EXISTS tasks_guid on " + getTableName() + " (guid)"
                };
                break;
            case 12:
                result = new String[]{"alter table " + getTableName() + " add column erptask text"};
                break;
            case 16:
                result = new String[]{"alter table " + getTableName() + " add column descr text"};
                break;
            case 18:
                result = new String[]{"alter table " + getTableName() + " add column summ integer"};
                break;
            default:
                result = new String[0];
        }
        return result;
    }

    @Override
    protected String selectSQL() {
        // The copied column exists in the table but is neither selected here nor listed in
        // initFields.
        return "SELECT _id, guid, erptask, doc_no, doc_type, doc_date, task_no, task_type, descr, doc_schema, pos_cnt, user, status, comment, customer, summ from " + getTableName() + " %WHERE %ORDER";
    }

    @Override
    protected FieldDefs initFields() {
        return DataSet.stringToMap("_id, guid, erptask, doc_no, doc_type, doc_date, task_no, task_type, descr, doc_schema, pos_cnt, user, status, comment, customer, summ");
    }

    @Override
    protected JSONObject getObjectData(long id, ContentValues values) {
        return null;
    }

    @Override
    public String getTitle() {
        return "документы";
    }
    @Override
    protected String getObjectName() {
        return "task";
    }

    @Override
    public String addObject(JSONObject item) throws JSONException {
        ContentValues vals = new ContentValues();
        long id;
        // getIdByGuid gives -1 when no row has this guid, and that value decides between insert
        // and update further down.
        id = getIdByGuid(item.getString("id"));
        vals.put("guid", item.getString("id"));
        vals.put("status", 0);
        vals.put("doc_no", item.getString("docno"));
        vals.put("doc_type", item.getString("doctype"));
        // If convertToDate yields null or getTime throws, the catch stores the current time in
        // milliseconds, so doc_date is always filled.
        Date docDate = convertToDate(item.getString("docdate"));
        try {
            vals.put("doc_date", docDate.getTime());
        } catch (Exception e) {
            vals.put("doc_date", Calendar.getInstance().getTime().getTime());
        }
        // task_no and task_type are copied from docno and doctype; the payload has no separate
        // keys for them.
        vals.put("task_no", item.getString("docno"));
        vals.put("task_type", item.getString("doctype"));
        if (item.has("description")) {
            vals.put("descr", item.getString("description"));
        }
        // Without erptask in the payload, the task's own id is stored there.
        if (item.has("erptask")) {
            vals.put("erptask", item.getString("erptask"));
        } else {
            vals.put("erptask", item.getString("id"));
        }

        fillContentValues(vals, item, "customer, comment, status, pos_cnt, summ");

        // For a new task the id returned by insertWoSync replaces -1, so the child rows below are
        // linked to the fresh local _id.
        if (id == -1) {
            id = insertWoSync(vals);
        } else {
            update(vals, "_id = ?", new String[]{String.valueOf(id)});
        }
        TaskProducts items = DB.getTaskProducts();
        // products is required: getJSONArray throws JSONException when it is absent, and by then
        // the header has already been written.
        JSONArray arr = item.getJSONArray("products");
        // Deleting this task's lines first makes a re-sent task replace its products instead of
        // duplicating them; doc = id is put into each JSON entry before it is handed to addObject.
        items.delete("doc = ?", new String[]{String.valueOf(id)});
        for (int i = 0; i < arr.length(); i++) {
            items.addObject(arr.getJSONObject(i).put("doc", id));
        }
        // series is optional; when present, this task's series rows are replaced the same way.
        if (item.has("series")) {
            TaskSeries serItems = DB.getTaskSeries();
            serItems.delete("doc = ?", new String[]{String.valueOf(id)});
            arr = item.getJSONArray("series");
            for (int i = 0; i < arr.length(); i++) {
                serItems.addObject(arr.getJSONObject(i).put("doc", id));
            }
        }
        arr=null;
        // Address rows come from addresses if sent, else from series, else from products. Because
        // products had to be read successfully above, arr is never null at the check below. The
        // fallback entries are the same JSON objects that already carry doc. For example, a task
        // with three products and no addresses or series gets three address rows.
        if (item.has("addresses")) {
            arr=item.getJSONArray("addresses");
        } else if (item.has("series")) {
            arr = item.getJSONArray("series");
        } else if (item.has("products")) {
            arr = item.getJSONArray("products");
        }
        if (arr != null) {
            TaskAddresses addrs = DB.getTaskAddresses();
            addrs.delete("doc = ?", new String[]{String.valueOf(id)});
            for (int i = 0; i < arr.length(); i++) {
                addrs.addObject(arr.getJSONObject(i).put("doc", id));
            }
        }
        return "";
    }

    @Override
    protected String processCommand(String action, JSONObject item) {
        String result="";
        if (action.compareTo("task_status")==0) {
            try {
                // values from the sync payload are escaped as SQL literals
                String status = DatabaseUtils.sqlEscapeString(item.getString("status"));
                String guid = DatabaseUtils.sqlEscapeString(item.getString("id"));
                // Both updates match the task by guid; docs are found through their task column,
                // which holds the local _id returned by the subquery.
                DB.getInstance().execSQL("update " + getTableName() + " set status = " + status +
                        " where guid = " + guid);
                DB.getInstance().execSQL("update docs set status = " + status +
                        " where task in (" +
                            "select _id from " + getTableName() +
                            " where guid = " + guid + ")");
            } catch (JSONException e) {
                e.printStackTrace();
                // A missing status or id key makes the exception message the result, and neither
                // update runs.
                result = e.getMessage();
            }
        } else if (action.compareTo("del_object")==0) {
            try {
                // The local id is stored in the item as task_id, the key that the child delObject
                // methods read; an unknown guid gives -1, which matches no autoincrement _id.
                item.put("task_id", getIdByGuid(item.getString("id")));
                DB.getTaskProducts().processCommand("del", item);
                DB.getTaskSeries().processCommand("del", item);
                // Task addresses are deleted directly with the same key rather than through their
                // "del" command; the value is read back from the item as a string.
                DB.getTaskAddresses().delete("doc = ?", new String[]{item.getString("task_id")});
                DB.getDocs().processCommand("del", item);
                DB.getDocProducts().processCommand("del", item);
                DB.getDocSeries().processCommand("del", item);
                DB.getDocAddresses().processCommand("del", item);
                // The header row is deleted last, after its task and doc rows.
                delete("_id= ?", new String[]{item.getString("task_id")});
            } catch (JSONException e) {
                // On a JSON error the message is returned and the remaining deletions in the block
                // are skipped.
                result=e.getMessage();
            }
        } else if (action.compareTo("clear")==0) {
            // Task child tables are emptied before tasks, then doc child tables before docs, and
            // clearSync runs last.
            DB.getTaskSeries().clear();
            DB.getTaskProducts().clear();
            DB.getTaskAddresses().clear();
            DB.getTasks().clear();

            DB.getDocSeries().clear();
            DB.getDocProducts().clear();
            DB.getDocAddresses().clear();
            DB.getDocs().clear();
            DB.getInstance().clearSync();
        } else {
            result="unknown command";
        }
        return result;
    }


}
