/*
 * Builds a flat list that mixes one header item per distinct address with the document's address
 * lines, dropping lines whose plan and amount are both zero. Each item gets an integer sorting
 * key, and the list is sorted by that key in descending order so each header lands directly before
 * its own lines.
 */
package kz.dalmelia.wmsmobile.dbrecords;

import java.util.ArrayList;
import java.util.HashMap;

import kz.dalmelia.databaseutils.db.ConnectedData;
import kz.dalmelia.databaseutils.db.MovableCollection;

public class AddressViewCollection extends MovableCollection {
    ConnectedData mDocAddresses;
    public AddressViewCollection(ConnectedData docAddresses) {
        mDocAddresses = docAddresses;
    }

    @Override
    protected void initItems() {
        items = new ArrayList<>();
        HashMap<String, Integer> addrList = new HashMap<>();
        for (int i = 0; i < mDocAddresses.getCount(); i++) {
            ODocAddress line = (ODocAddress) mDocAddresses.get(i);
            if ((line.getAmountPlan() != 0 || line.getAmount() != 0) && !addrList.containsKey(line.getAddress())) {
                String addr = line.getAddress();
                OAddress newLine = new OAddress(addr);
                // The header key uses the pos of the address's first qualifying line: pos 3 gives
                // 399999, above every line key of that group.
                newLine.addInt("sorting", line.getPos() * 100000 + 99999);
                newLine.addString("view_type", "address");
                items.add(newLine);
                // Stores the group base without the 99999, so the second pass can add each line's
                // own pos.
                addrList.put(line.getAddress(), line.getPos() * 100000);
            }
        }
        for (int i = 0; i < mDocAddresses.getCount(); i++) {
            ODocAddress line = (ODocAddress) mDocAddresses.get(i);
            if (line.getAmountPlan() != 0 || line.getAmount() != 0) {
                // The lookup always succeeds, because the first pass added every address that
                // passes this same filter. For example, base 300000 with pos 7 gives key 300007,
                // which sorts after header 399999.
                line.addInt("sorting", addrList.get(line.getAddress()) + line.getPos());
                line.addString("view_type", "addr_product");
                items.add(line);
            }
        }
        // The negated compare sorts in descending order.
        items.sort((o1, o2) -> -Integer.compare(o1.getInt("sorting"), o2.getInt("sorting")));
    }
}
