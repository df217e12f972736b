/*
 * Mirrors role records received as JSON into the local user_roles table and describes that table
 * to the shared dataset base class. Incoming objects go through addObject, which upserts by guid.
 * The table is built by createSQL, and again by updateSQL when the version is 20. Reads use the
 * column list in selectSQL and initFields, which keep the same order.
 */
package kz.dalmelia.wmsmobile.db;

import android.content.ContentValues;

import kz.dalmelia.databaseutils.db.DataSet;
import kz.dalmelia.databaseutils.db.Database;
import kz.dalmelia.databaseutils.db.FieldDefs;
import kz.dalmelia.databaseutils.db.SyncByTaskDataSet;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRoles  extends SyncByTaskDataSet {

    @Override
    protected String[] createSQL() {
        return new String[]{
                "CREATE TABLE IF NOT EXISTS " + getTableName() + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, guid TEXT, name TEXT, params TEXT, enabled INTEGER)"
        };
    }

    @Override
    protected String[] updateSQL(int version) {
        String[] command;
        switch (version) {
            // Version 20 reuses the create statement, and IF NOT EXISTS lets it run on a database
            // that already has the table.
            case 20:
                command = createSQL();
                break;
            default:
                command = new String[]{};
        }
        return command;
    }

    @Override
    protected String selectSQL() {
        return "SELECT  ur._id, ur.guid, ur.name, ur.params, ur.enabled  FROM " + this.getTableName() + " ur %WHERE  %ORDER ";
    }

    @Override
    protected FieldDefs initFields() {
        return DataSet.stringToMap("_id, guid, name, params, enabled");
    }

    UserRoles(Database dataModule) {
        super(dataModule);
    }

    @Override
    public String addObject(JSONObject object) throws JSONException {
        // getIdByGuid returns -1 when no row has this guid, which selects the insert below;
        // otherwise that row's _id is updated. A missing "id", "name" or "params" key makes
        // getString throw, and nothing is written.
        long id = getIdByGuid(object.getString("id"));
        ContentValues values = new ContentValues();
        values.put("guid", object.getString("id"));
        values.put("name", object.getString("name"));
        values.put("params", object.getString("params"));
        if (id == -1) insertWoSync(values);
        else update(values, "_id = ?", new String[]{String.valueOf(id)});
        return "";
    }

    @Override
    protected String getObjectName() {
        return "user_roles";
    }

    @Override
    protected String getTableName() {
        return "user_roles";
    }

    @Override
    protected JSONObject getObjectData(long id, ContentValues command) {
        return null;
    }

    @Override
    protected String processCommand(String command, JSONObject doc) {
        return null;
    }
}
