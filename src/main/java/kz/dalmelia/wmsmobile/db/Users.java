/*
 * Mirrors user accounts from JSON into the local users table and lets callers fetch a single row
 * by its local _id. addObject upserts by guid and createSQL builds the full table, while updateSQL
 * adds only the guid column at version 11. selectSQL and initFields list the same seven columns in
 * the same order, which differs from the order in the table definition.
 */
package kz.dalmelia.wmsmobile.db;

import android.content.ContentValues;

import kz.dalmelia.databaseutils.db.DataSet;
import kz.dalmelia.databaseutils.db.Database;
import kz.dalmelia.databaseutils.db.FieldDefs;
import kz.dalmelia.databaseutils.db.Record;
import kz.dalmelia.databaseutils.db.SyncByTaskDataSet;

import org.json.JSONException;
import org.json.JSONObject;

public class Users extends SyncByTaskDataSet {
    /**
     * Looks up by local row id rather than by guid, returning whatever findRecord gives for that
     * id.
     */
    public Record getById(long id) {
        return findRecord("_id = ?", new String[]{String.valueOf(id)});
    }

    @Override
    protected String[] createSQL() {
        return new String[]{
                "CREATE TABLE IF NOT EXISTS " + this.getTableName() + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, guid TEXT, name TEXT, role integer, login TEXT, pass TEXT, enabled INTEGER)"
        };
    }

    @Override
    protected String selectSQL() {
        return "SELECT  u._id, u.guid, u.name, u.login, u.pass, u.role, u.enabled  FROM " + this.getTableName() + " u %WHERE  %ORDER ";
    }

    @Override
    protected String[] updateSQL(int version) {
        String[] command;
        switch (version) {
            case 11:
                // Version 11 adds just the guid column that addObject and getIdByGuid rely on.
                command = new String[]{"alter table " + this.getTableName() + " add column guid text"};
                break;
            default:
                command = new String[]{};
        }
        return command;
    }

    @Override
    protected FieldDefs initFields() {
        return DataSet.stringToMap("_id, guid, name, login, pass, role, enabled");
    }

    Users(Database dataModule) {
        super(dataModule);
    }

    @Override
    public String addObject(JSONObject object) throws JSONException {
        long id = getIdByGuid(object.getString("id"));
        ContentValues values = new ContentValues();
        values.put("guid", object.getString("id"));
        // The JSON "username" fills both name and login, while role and enabled are not taken from
        // the JSON at all.
        values.put("name", object.getString("username"));
        values.put("login", object.getString("username"));
        values.put("pass", object.getString("password"));
        if (id == -1) insertWoSync(values);
        else update(values, "_id = ?", new String[]{String.valueOf(id)});
        return "";
    }

    @Override
    protected String getObjectName() {
        return "user";
    }

    @Override
    protected String getTableName() {
        return "users";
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
