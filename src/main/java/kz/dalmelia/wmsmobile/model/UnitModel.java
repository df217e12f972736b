/*
 * Holds one unit-of-measure row; a null or empty record gives a placeholder with id -1, an empty
 * guid and a null name.
 */
package kz.dalmelia.wmsmobile.model;

import kz.dalmelia.databaseutils.db.Record;
import kz.dalmelia.wmsmobile.repository.ListsRepository;

public class UnitModel {
    private long id;
    private String name;
    private String guid;
    private float coef;
    private int height;
    private int length;
    private int depth;
    private int weight;
    private int volume;

    public UnitModel(Record rec) {
        if ((rec == null) || rec.isEmpty()) {
            id = -1;
            guid = "";
        } else {
            ListsRepository.getInstance();
            id = rec.getLong("_id");
            name = rec.getString("unit");
            guid = rec.getString("guid");
            coef = rec.getFloat("coef");
        }
    }

    public long getId() {
        return id;
    }

    public String getName() { return name;}

    public String getGuid() {return guid;}

    /**
     * A coefficient of 0 reads as 1, so a placeholder unit, whose coef stays 0, reports 1.
     */
    public float getCoef() {return coef == 0 ? 1 : coef; }
}
