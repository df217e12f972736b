/*
 * Holds the id, name and guid of one warehouse row; ListsRepository caches one instance per id.
 */
package kz.dalmelia.wmsmobile.model;

import kz.dalmelia.databaseutils.db.Record;

public class WarehouseModel {
    private long id;
    private String name;
    private String guid;

    public WarehouseModel(Record rec) {
        id = rec.getLong("_id");
        name = rec.getString("name");
        guid = rec.getString("guid");
    }

    public String getName() { return name; }

    public long getId() {
        return id;
    }

    public String getGuid() {
        return guid;
    }
}
