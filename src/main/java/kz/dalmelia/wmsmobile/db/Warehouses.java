/*
 * Stores warehouse records received as JSON, exchanged under the object name "store", in the local
 * warehouses table. addObject upserts by guid. The table comes from createSQL, or from updateSQL
 * for version 24. selectSQL and initFields define the five columns read back, in matching order.
 */
package kz.dalmelia.wmsmobile.db;

import android.content.ContentValues;

import androidx.annotation.NonNull;

import kz.dalmelia.databaseutils.db.DataSet;
import kz.dalmelia.databaseutils.db.Database;
import kz.dalmelia.databaseutils.db.FieldDefs;
import kz.dalmelia.databaseutils.db.SyncByTaskDataSet;

import org.json.JSONException;
import org.json.JSONObject;

public class Warehouses extends SyncByTaskDataSet {

    public Warehouses(Database dataModule) {
        super(dataModule);
    }

    @Override
    protected JSONObject getObjectData(long id, ContentValues command) {
        // Returns an empty object rather than null, for every id.
        return new JSONObject();
    }

    @Override
    public String addObject(JSONObject object) throws JSONException {
        long id = getIdByGuid(object.getString("id"));
        ContentValues values = new ContentValues();
        values.put("guid", object.getString("id"));
        values.put("name", object.getString("name"));
        // code and comment are required in the JSON as well; a missing key throws JSONException
        // before any insert or update.
        values.put("code", object.getString("code"));
        values.put("comment", object.getString("comment"));
        // -1 from getIdByGuid means there is no local row with this guid yet.
        if (id == -1) insertWoSync(values);
        else update(values, "_id = ?", new String[]{String.valueOf(id)});
        return "";
    }

    @Override
    protected String[] createSQL() {
        return new String[]{
            "create table if not exists " + getTableName() +
            "(_id INTEGER PRIMARY KEY AUTOINCREMENT, code TEXT, guid TEXT, name TEXT, comment TEXT)"
        };
    }

    @Override
    protected String[] updateSQL(int version) {
        String[] command;
        switch (version) {
            // Version 24 runs the create statement, which does nothing if the table already
            // exists.
            case 24:
                command = createSQL();
                break;
            default:
                command = new String[]{};
        }
        return command;
    }

    @Override
    protected String selectSQL() {
        // Reads are capped at 1000 rows by the trailing limit clause.
        return "select _id, code, guid, name, comment from " +
                this.getTableName() + " %WHERE  %ORDER limit 1000";
    }

    @Override
    protected FieldDefs initFields() {
        return DataSet.stringToMap("_id, code, guid, name, comment");
    }

    @NonNull
    @Override
    protected String getObjectName() {
        return "store";
    }

    @Override
    protected String getTableName() {
        return "warehouses";
    }

    @Override
    protected String processCommand(String command, JSONObject doc) {
        return null;
    }

}
