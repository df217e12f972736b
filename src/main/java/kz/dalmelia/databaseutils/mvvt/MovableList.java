/*
 * Keeps ITypedItem objects in memory and moves a cursor over them through IMovableData.
 * currentItem holds the position and is -1 until a move succeeds. The named field getters return
 * fixed null or 0, except getLong, which returns the position whatever name is given.
 * getPositionsArray maps each position to itself.
 */
package kz.dalmelia.databaseutils.mvvt;

import java.util.ArrayList;
import java.util.HashMap;

import kz.dalmelia.databaseutils.db.IMovableData;
import kz.dalmelia.databaseutils.db.Record;

public class MovableList implements IMovableData {
    protected int currentItem = -1;
    protected ArrayList<ITypedItem> items = new ArrayList<ITypedItem>();

    public void add(ITypedItem item) {
        items.add(item);
    }

    public int getType() {
        if (currentItem >= 0 && currentItem < items.size()) {
            return items.get(currentItem).getType();
        }
        return 0;
    }

    /**
     * Throws while currentItem is -1, so a move must succeed first.
     */
    public ITypedItem getCurrent() {
        return items.get(currentItem);
    }

    @Override
    public boolean moveToFirst() {
        currentItem = items.isEmpty() ? -1 : 0;
        return currentItem >= 0;
    }

    @Override
    public boolean moveToNext() {
        // This works without moveToFirst: from -1 it steps to 0. On an empty list, -1 < -1 is
        // false, so it returns false.
        if (currentItem < items.size() - 1) {
            currentItem++;
            return true;
        }
        return false;
    }

    @Override
    public boolean moveToPosition(int position) {
        if (position < items.size()) {
            currentItem = position;
            return true;
        }
        return false;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public String getString(String name, String defaultValue) {
        return null;
    }

    @Override
    public int getInt(String name) {
        return 0;
    }

    @Override
    public Boolean getBoolean(String name, Boolean defaultValue) {
        return null;
    }

    @Override
    public long getLong(String name) {
        return currentItem;
    }

    /**
     * Linear search that returns the position of the first item with this line id, or -1 if none
     * has it.
     */
    public long getIndex(long id) {
        for (int i = 0; i < items.size(); i++) {
            if(items.get(i).getLineId() == id) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public String getDate(String name) {
        return null;
    }

    @Override
    public HashMap<Long, Integer> getPositionsArray() {
        // Three items give {0→0, 1→1, 2→2}.
        HashMap<Long, Integer> hashmap = new HashMap<Long, Integer>();
        for (int i = 0; i < items.size(); i++) {
            hashmap.put((long) i, i);
        }
        return hashmap;
    }

    @Override
    public Record toRecord() {
        return null;
    }
}
