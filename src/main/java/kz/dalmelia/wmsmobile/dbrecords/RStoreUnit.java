/*
 * Represents a scanned location, which is either an existing storage unit row or a plain address
 * string kept in memory. findAddress and addStoreUnit set the isAddress and isStoreUnit flags.
 * getAddress reads the row's address column for storage units and the remembered string otherwise.
 */
package kz.dalmelia.wmsmobile.dbrecords;

import kz.dalmelia.databaseutils.db.Record;
import kz.dalmelia.wmsmobile.db.DB;

public class RStoreUnit extends Record {
    private boolean isAddress = false;
    private boolean isStoreUnit = false;
    private String address;

    public RStoreUnit(Record parentRecord) {
        super(parentRecord);
    }

    public static RStoreUnit findAddress(String address) {
        RStoreUnit unit = DB.getStoreUnits().unitExists(address);
        if (unit.isEmpty()) {
            if (address == null) {
                unit.isAddress = true;
            } else {
                // An unknown code shorter than six characters counts as an address: five
                // characters give true and eight give false. A null code also counts as an
                // address.
                unit.isAddress = address.length() < 6;
            }
        } else {
            unit.isStoreUnit = true;
            unit.isAddress = true;
        }
        if (unit.isAddress) {
            unit.address = address;
        }
        return unit;
    }

    public static RStoreUnit addStoreUnit(String name, int unitTypeId) {
        RStoreUnit unit = DB.getStoreUnits().addStoreUnit(name, unitTypeId);
        if (!unit.isEmpty()) {
            unit.isAddress = true;
            unit.isStoreUnit = true;
        }
        return unit;
    }

    public boolean isAddress() {
        return isAddress;
    }

    public boolean isStoreUnit() {
        return isStoreUnit;
    }

    public String getAddress() {
        if (isStoreUnit) {
            return getString("address");
        } else {
            return address;
        }
    }

    public long getId() {
        return getLong("_id");
    }
}
