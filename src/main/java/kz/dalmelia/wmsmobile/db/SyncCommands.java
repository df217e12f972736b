/*
 * Defines the sync_commands table, where each row names a data type, an id field and a record id,
 * a command, a status and a packet number. A static currentPacket value is shared by all instances
 * and read through getCurrentPacket. Queries return at most 1000 rows.
 */
package kz.dalmelia.wmsmobile.db;

import kz.dalmelia.databaseutils.db.FieldDefs;

import kz.dalmelia.databaseutils.db.DataSet;
import kz.dalmelia.databaseutils.db.Database;

public class SyncCommands extends DataSet{
    static int currentPacket;
    /**
     * Both branches return currentPacket, so the result is simply its value, which is 0 until
     * something assigns it.
     */
    static int getCurrentPacket(){
        if(currentPacket == 0){
            return currentPacket;
        }
        return currentPacket;
    }

    public SyncCommands(Database base) {
        super(base);
    }

    @Override
    protected String[] createSQL() {
        // The index on (status, packet) suits queries that filter by status and then packet.
        return new String[]{"CREATE TABLE IF NOT EXISTS " + this.getTableName() + "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "data_type text," +
                "data_id integer," +
                "id_field text," +
                "command integer, " +
                "status integer, " +
                "packet INTEGER)", " CREATE INDEX IF NOT EXISTS Sync_packet on " + this.getTableName() + " (status, packet)"};
    }

    @Override
    protected String[] updateSQL(int version) {
        switch (version){
            // Version 4 creates the table; version 5 drops it and rebuilds the table and index
            // from createSQL, discarding any rows it held.
            case 4:
                return createSQL();
            case 5:
                return new String[] { "DROP TABLE " + this.getTableName(), createSQL()[0], createSQL()[1]};
            default:
                return new String[0];
        }
    }

    @Override
    protected String selectSQL() {
        return "SELECT _id,  data_type, id_field, data_id, command, status, packet" +
                " FROM " + this.getTableName() + " as s " +
                " %WHERE  %ORDER limit 1000";
    }

    @Override
    protected FieldDefs initFields() {
        return stringToMap("_id, data_type, id_field, data_id, status, packet");
    }

    @Override
    protected String[] getWebLineLoadFormat() {
        return new String[]{"data_type", "data_id", "status", "packet"};
    }

    @Override
    protected String[] getWebLineLoadKeyFields() {
        return new String[0];
    }

    @Override
    protected String[] getWebLineUploadFormat() {
        return new String[0];
    }

    @Override
    protected String getTableName() {
        return "sync_commands";
    }
}
