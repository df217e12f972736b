/*
 * Loads the child DataObjects of one owner from a DataSet, filtered by a stored selection and its
 * argument values. Each row is turned into a typed object by the owner's getConnectedObject, using
 * this connection's name. An index, current, then acts as a cursor so the list can be walked like
 * a DataSet through IMovableData. readData must run before the list-based methods. clearData
 * deletes the matching rows and reloads, and saveChanges passes the save on to every child.
 */
package kz.dalmelia.databaseutils.db;

import java.util.ArrayList;
import java.util.HashMap;

public class ConnectedData implements IMovableData {
    private ArrayList<DataObject> data;
    DataSet mDataSet;
    DataObject mOwner;
    String mFilterSelection;
    String[] mFilterValues;
    private String mName;

    public ConnectedData(DataObject owner, String name, DataSet dataSet, String filterSelection, String[] filterValues){
        mDataSet = dataSet;
        mFilterSelection = filterSelection;
        mFilterValues = filterValues;
        mOwner = owner;
        mName = name;
    }

    public void readData(){
        // Reloading resets the cursor, because old positions pointed into the list being replaced.
        current = -1;
        data = new ArrayList<>();
        // The stored DataSet is filtered again on every read, so any change to the selection takes
        // effect here.
        DataSet dataSet = mDataSet.setFilter(mFilterSelection,mFilterValues);
        if (dataSet.moveToFirst()) {
            do {
                // The owner chooses which child type to build from mName and the row.
                data.add(mOwner.getConnectedObject(mName,dataSet.toRecord()));
            } while (dataSet.moveToNext());
        }
    }

    /**
     * Swaps in the new filter first, so the delete and the reload both use it.
     */
    public void clearData(String selection, String[] selectionArgs){
        mFilterSelection = selection;
        mFilterValues = selectionArgs;
        clearData();
        readData();
    }

    public void clearData(){
        // Rows in the backing set that match the filter are deleted, then the list is reloaded
        // from what remains.
        mDataSet.delete(mFilterSelection,mFilterValues);
        readData();
    }

    public void saveChanges(){
        // Until readData has run data is null and there is nothing to save.
        if (data == null)
            return;
        for (DataObject object : data) {
            object.saveChanges();
        }
    }

    //Defines current position of object, -1 when none is selected
    private int current = -1;

    public DataObject getCurrent(){
        if (current == -1)
            return null;
        // The index points into the list built by the last readData.
        return data.get(current);
    }
    public boolean setCurrent(DataObject obj){
        current = -1;
        if (obj != null)
            for (int i = 0; i < data.size(); i++) {
                // This uses DataObject.equals, which compares id values, so another instance of
                // the same row is still found.
                if (data.get(i).equals(obj)) {
                    current = i;
                    break;
                }
            }
        // Returns true only if a match was found; a null argument or no match leaves the cursor at
        // -1.
        return current >= 0;
    }

    //searches data for object whose column value equals to value
    public DataObject findObject(String columnName, String value) {
        for (DataObject obj : data) {
            if (obj.getString(columnName) != null) {
                // The comparison is exact and case-sensitive, rows with a null column are skipped,
                // and the first match is returned.
                if (value.compareTo(obj.getString(columnName)) == 0) {
                    return obj;
                }
            }
        }
        return null;
    }

    @Override
    public boolean moveToFirst() {
        if (data != null && data.size() > 0) {
            current = 0;
            return true;
        }
        return false;
    }

    @Override
    public boolean moveToNext() {
        if (data != null && data.size() > 0) {
            // At the last index the cursor stays put and false is returned, which ends a do/while
            // loop like the one in readData.
            if (current < data.size()-1) {
                current++;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean moveToPosition(int newPosition) {
        if (data != null && newPosition < data.size()) {
            current = newPosition;
            return true;
        }
        return false;
    }

    @Override
    public int getCount(){
        if (data != null)
            return data.size();
        else
            return 0;
    }

    public DataObject get(int key){
        return data.get(key);
    }

    @Override
    public HashMap<Long,Integer> getPositionsArray(){
        HashMap<Long,Integer> Positions = new HashMap<>();
        for (int i = 0; i < data.size(); i++) {
            // Keys are list positions, so each one maps to itself, for example 0 to 0 and 1 to 1.
            Positions.put((long)i, i);
        }
        return Positions;
    }

    @Override
    public Record toRecord() {
        // The selected DataObject is returned as the record, since DataObject extends Record.
        return data.get(current);
    }

    @Override
    public long getLong(String columnName) {
        // Like the getters below, this reads the object at the cursor, so a valid current position
        // is required.
        return data.get(current).getLong(columnName);
    }

    @Override
    public int getInt(String columnName) {
        return data.get(current).getInt(columnName);
    }

    @Override
    public Boolean getBoolean(String columnName, Boolean defaultValue) {
        return data.get(current).getBoolean(columnName,defaultValue);
    }

    @Override
    public String getString(String columnName, String defaultValue) {
        return data.get(current).getString(columnName,defaultValue);
    }

    @Override
    public String getDate(String columnName) {
        return data.get(current).getDate(columnName);
    }
}
