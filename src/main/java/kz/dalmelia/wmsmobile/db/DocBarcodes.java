/*
 * Keeps a table of rows that each tie a product, a serial guid and a barcode to a document,
 * position and amount, and exposes it through the SyncByTaskDataSet base. Reads use a select that
 * joins each row to serials by guid and to docs by id, so records also carry serial code, expiry
 * date, document type, number and status. Outgoing objects hold only serial and barcode. Incoming
 * commands are routed through processCommand, where "del" is the only one recognised.
 */
package kz.dalmelia.wmsmobile.db;

import android.content.ContentValues;

import androidx.annotation.NonNull;

import kz.dalmelia.databaseutils.SanitazedJSONObject;
import kz.dalmelia.databaseutils.db.DataSet;
import kz.dalmelia.databaseutils.db.Database;
import kz.dalmelia.databaseutils.db.FieldDefs;
import kz.dalmelia.databaseutils.db.SyncByTaskDataSet;

import org.json.JSONException;
import org.json.JSONObject;

public class DocBarcodes extends SyncByTaskDataSet {
    @Override
    protected String getTableName() {
        return "doc_barcodes";
    }

    @Override
    protected String getIdColumn() {
        return "_id";
    }

    @NonNull
    @Override
    protected String getObjectName() {
        return "doc_barcodes";
    }

    DocBarcodes(Database database) {
        super(database);
    }

    @Override
    protected String[] createSQL() {
        return new String[] {
                "CREATE TABLE IF NOT EXISTS " + getTableName() + "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "product integer," +
                        "serial text," +
                        "barcode TEXT," +
                        "doc integer, " +
                        "pos integer, " +
                        "amount INTEGER DEFAULT 0)",
                " CREATE INDEX idx_barcode_doc on " + getTableName() + " (doc) "
        };
    }

    @Override
    protected String[] updateSQL(int fromVersion) {
        // Only an upgrade from version 22 yields statements, the full create script; every other
        // starting version gets an empty array.
        switch (fromVersion) {
            case 22: {
                return createSQL();
            }
        }
        return new String[]{};
    }

    @Override
    protected FieldDefs initFields() {
        // These names match the aliases produced by selectSQL, including joined columns such as
        // serial_code, doc_type, doc_no and status that this table does not store.
        return stringToMap("_id, serial_code, serial, exp_date, barcode, pos, amount, doc, doc_type, doc_no, status");
    }


    @Override
    protected String selectSQL() {
        // Left joins keep a barcode row even when its serial or document row is missing; the
        // joined columns then come back null.
        return "SELECT db._id as _id, " +
                " s.serial_code as serial_code, s.guid as serial, s.exp_date as exp_date, " +
                " db.barcode as barcode, db.pos, db.amount, " +
                " db.doc as doc, d.doc_type as doc_type, " +
                " d.doc_no as doc_no, d.status " +
                " FROM " + getTableName() + " as db " +
                " LEFT OUTER JOIN serials as s on s.guid = db.serial" +
                " LEFT OUTER JOIN docs as d on d._id = db.doc" +
                " %WHERE " +
                " %ORDER ";
    }

    @Override
    public String getTitle() {
        return "Штрихкоды";
    }

    /**
     * Only serial and barcode go into the object; if a put throws, the exception is printed and
     * the partly filled object is still returned.
     */
    protected JSONObject getObjectData(long id, DataSet ds) {
        SanitazedJSONObject result = new SanitazedJSONObject();
        try {
            result.put("serial", getString("serial"));
            result.put("barcode", getString("barcode"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public String getWebTableParam() {
        return "doc_barcodes";
    }

    @Override
    public String addObject(JSONObject object) throws JSONException {
        return null;
    }

    public String delObject(JSONObject object) throws JSONException {
        object.getLong("task_id");
        return "";
    }

    /**
     * "del" returns delObject's result, or "json error" when task_id is absent or not a number;
     * any other command returns "unknown command".
     */
    @Override
    protected String processCommand(String command, JSONObject jsonData) {
        switch (command) {
            case "del": {
                try {
                    return delObject(jsonData);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return "json error";
                }
            }
        }
        return "unknown command";
    }

    @Override
    protected JSONObject getObjectData(long id, ContentValues ds) {
        return null;
    }
}
