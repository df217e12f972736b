/*
 * A storage location lookup result that also holds flags for plain address strings that are not
 * found in the store unit table.
 */
package kz.dalmelia.wmsmobile.db;

import kz.dalmelia.databaseutils.db.Record;

public class RStoreUnit extends Record {
    public RStoreUnit(Record template) {
        super(template);
    }


    private String address;
    private boolean isAddress = false;
    private boolean isStoreUnit = false;

    /**
     * A known guid gives a store unit whose address comes from its address column. An unknown guid
     * shorter than six characters is kept as a bare address, so "A12" counts as an address while
     * an unknown seven-character code does not. The flags are fields rather than columns, so they
     * are set only by these factories.
     */
    public static RStoreUnit findAddress(String guid){
        RStoreUnit d = DB.getStoreUnits().unitExists(guid);
        if (d.isEmpty()){
            d.isAddress = guid.length()<6;
        } else {
            d.isStoreUnit = true;
            d.isAddress = true;
        }
        if (d.isAddress) {
            d.address = guid;
        }
        return d;
    }

    public static RStoreUnit addStoreUnit(String name, int type) {

        RStoreUnit d = DB.getStoreUnits().addStoreUnit(name, type);
        if (!d.isEmpty()) {
            d.isAddress = true;
            d.isStoreUnit = true;
        }
        return d;
    }

    public boolean isAddress(){
        return isAddress;
    }

    public boolean isStoreUnit(){
        return isStoreUnit;
    }

    public long getId(){
        return this.getLong("_id");
    }

    public String getAddress(){
        if (isStoreUnit) {
            return getString("address");
        } else {
            return address;
        }
    }
}
