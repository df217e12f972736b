/*
 * Implements IMovableData over an in-memory list that subclasses fill in initItems. Only
 * moveToFirst and getCount call initItems, so one of them must run before moveToNext,
 * moveToPosition or the getters, which read items directly. The current index starts at -1.
 * toRecord returns the DataObject at that index, and the deprecated getters delegate to that
 * record.
 */
package kz.dalmelia.databaseutils.db;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class MovableCollection implements IMovableData {
    protected ArrayList<DataObject> items;
    /**
     * -1 means before the first item, and moveToFirst leaves it there for an empty list.
     */
    protected int currentItem=-1;

    @Override
    public boolean moveToFirst() {
        initItems();
        currentItem = items.isEmpty() ? -1 : 0;
        return currentItem >= 0;
    }

    @Override
    public boolean moveToNext() {
        if (currentItem < items.size()-1) {
            currentItem++;
            return true;
        } else return false;
    }

    @Override
    public boolean moveToPosition(int position) {
        if (position < items.size()) {
            currentItem = position;
            return true;
        } else return false;
    }

    @Override
    public int getCount() {
        initItems();
        return items.size();
    }

    @Override
    public Record toRecord() {
        return items.get(currentItem);
    }

    @Override
    public long getLong(String fieldName) {
        return toRecord().getLong(fieldName);
    }

    @Override
    public int getInt(String fieldName) {
        return toRecord().getInt(fieldName);
    }

    @Override
    public Boolean getBoolean(String fieldName, Boolean valueIfNull) {
        return toRecord().getBoolean(fieldName, valueIfNull);
    }

    @Override
    public String getString(String fieldName, String valueIfNull) {
        String value = toRecord().getString(fieldName);
        return value != null ? value : valueIfNull;
    }

    @Override
    public String getDate(String fieldName) {
        return toRecord().getDate(fieldName);
    }

    protected abstract void initItems();

    @Override
    public HashMap<Long, Integer> getPositionsArray() {
        // No id-to-position map is kept, so callers get null.
        return null;
    }
}
