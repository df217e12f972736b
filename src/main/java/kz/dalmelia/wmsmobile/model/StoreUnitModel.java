/*
 * Classifies a scanned code as a known storage unit, a plain address or neither, and exposes it as
 * an address-typed list item whose line id is always 0.
 */
package kz.dalmelia.wmsmobile.model;

import kz.dalmelia.databaseutils.db.Record;
import kz.dalmelia.databaseutils.mvvt.ITypedItem;
import kz.dalmelia.wmsmobile.db.DB;

public class StoreUnitModel implements ITypedItem {
    private String address;
    private boolean isStoreUnit;
    private boolean isAddress;

    /**
     * A non-empty record wins and supplies the address; otherwise a code under 6 characters is an
     * address, e.g. "A1-02" (5) is and "123456" is not, leaving address null. code must be
     * non-null unless a non-empty record is given.
     */
    public StoreUnitModel(String code, Record storeUnit) {
        address = null;
        isStoreUnit = storeUnit != null && !storeUnit.isEmpty();
        if (!isStoreUnit) {
            isAddress = code.length() < 6;
            if (isAddress)
                address = code;
        } else
            address = storeUnit.getString("address");
    }

    public String getAddress() {
        return address;
    }

    public boolean isStoreUnit() {
        return isStoreUnit;
    }

    public boolean isAddress() {
        return isAddress;
    }

    public boolean hasAddress() {
        return isAddress || isStoreUnit;
    }

    @Override
    public long getLineId() {
        return 0;
    }

    @Override
    public int getType() {
        return DB.VDT_ADDRESS;
    }
}
