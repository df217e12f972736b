/*
 * Mirrors the customer list received from the server. Customers are only written from incoming
 * data: getObjectData and processCommand return null, so no local change is described for upload.
 * addObject upserts by guid, and selectSQL exposes only id, guid, name and cid.
 */
package kz.dalmelia.wmsmobile.db;

import android.content.ContentValues;

import kz.dalmelia.databaseutils.db.Database;
import kz.dalmelia.databaseutils.db.FieldDefs;
import kz.dalmelia.databaseutils.db.Record;
import kz.dalmelia.databaseutils.db.SyncByTaskDataSet;
import kz.dalmelia.wmsmobile.dbrecords.RCustomer;

import org.json.JSONException;
import org.json.JSONObject;

public class Customers extends SyncByTaskDataSet {

    /**
     * Wraps whatever findRecord returns, so the RCustomer is built even when no row has this id.
     */
    public RCustomer findById(long id) {
        Record rec = findRecord("_id = ?", new String[]{String.valueOf(id)});
        return new RCustomer(rec);
    }

    @Override
    protected String[] createSQL(){
        String sql[] = {"CREATE TABLE IF NOT EXISTS " + getTableName() +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT, guid TEXT, name TEXT, cid TEXT, added integer, enabled INTEGER)"};
        return sql;
    }

    @Override
    protected String[] updateSQL(int oldDbVersion){
        // Upgrading from version 20 creates the table; other versions get no statements.
        String sql[] = {};
        switch (oldDbVersion) {
            case 20:
                sql = createSQL();
                break;
        }
        return sql;
    }


    @Override
    protected String processCommand(String command, JSONObject data) {
        return null;
    }

    @Override
    protected String selectSQL() {
        String sql = "SELECT  c._id, c.guid, c.name, c.cid  FROM " + getTableName() +" c %WHERE  %ORDER ";
        return sql;
    }

    @Override
    protected FieldDefs initFields() {
        return stringToMap("_id, guid, name, cid");
    }

    Customers(Database dataBase) {
        super(dataBase);
    }

    @Override
    public String addObject(JSONObject data) throws JSONException {
        long id = getIdByGuid(data.getString("id"));
        ContentValues cv = new ContentValues();
        fillContentValues(cv, data, "name, cid");
        cv.put("guid", data.getString("id"));
            if(id == -1) {
                insertWoSync(cv);
            } else {
                update(cv, "_id = ?", new String[]{String.valueOf(id)});
            }
        return "";
    }

    @Override
    protected JSONObject getObjectData(long id, ContentValues cvs) {
        return null;
    }

    @Override
    protected String getObjectName() {
        return "customer";
    }

    @Override
    protected String getTableName() {
        return "customers";
    }

}
