/*
 * Represents one row as a Record that tracks its own edits and owns named ConnectedData
 * collections of child rows. Setters write each value into both the row's values and a separate
 * set of pending edits, and mark the object modified. saveChanges writes only the pending columns
 * to its DataSet, using the row's id, then saves each child collection. refreshAll reloads the
 * children, and equality compares id values.
 */
package kz.dalmelia.databaseutils.db;

import android.content.ContentValues;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.HashMap;

public abstract class DataObject extends Record {
    /**
     * Created on the first addConnectedData call and null until then.
     */
    HashMap<String,ConnectedData> connectedDatas;
    private boolean mModified = false;
    private ContentValues edit_cv;

    protected abstract DataObject getConnectedObject(String name, Record record);

    String mFilterSelection;
    String[] mFilterValues;

    protected void addConnectedData(String name, DataSet dataSet, String filterSelection, String[] filterValues) {
        // These fields hold the filter of the most recently added connection only.
        mFilterSelection = filterSelection;
        mFilterValues = filterValues;
        if (connectedDatas == null){
            connectedDatas = new HashMap<>();
        }
        // Adding again under an existing name replaces the earlier collection.
        connectedDatas.put(name, new ConnectedData(this, name, dataSet, filterSelection, filterValues));
    }

    protected ConnectedData getConnectedData(String name){
        // Needs at least one earlier addConnectedData call, because the map is created there.
        return connectedDatas.get(name);
    }

    public void refreshAll(){
        // Children are read only when this row has data, but the modified flag is cleared either
        // way.
        if (!isEmpty()) {
            if (connectedDatas != null) {
                for (ConnectedData connectedData : connectedDatas.values()) {
                    connectedData.readData();
                }
            }
        }
        mModified = false;
    }

    public DataObject(){
        mModified = false;
    }

    public DataObject(DataSet dataSet, String _id) {
        // Loads the row whose id column equals _id, using a parameterised selection.
        super(dataSet.findRecord(dataSet.getIdColumn() + " = ?", new String[]{_id}));
    }

    public DataObject(Record record) {
        super(record);
        mModified = false;
    }

    public boolean getModified(){return mModified;}

    protected void setModified(boolean value){ mModified = value; }

    protected DataObject setString(String field, String value){
        if (edit_cv == null)
            edit_cv = new ContentValues();
        // edit_cv holds only the changed columns for the update, while cv holds the full row, so
        // reads see the new value at once.
        edit_cv.put(field, value);
        cv.put(field, value);
        mModified = true;
        return this;
    }

    protected DataObject setInt(String field, int value){
        // The value is stored as text, so 5 becomes "5".
        return setString(field, String.valueOf(value));
    }

    public void saveChanges(){
        if (mModified){
            if (edit_cv != null)
                dataSet.update(edit_cv,dataSet.getIdColumn() + " = ?",new String[]{cv.getAsString(dataSet.getIdColumn())});
            // Children are saved only when this object itself is marked modified.
            if (connectedDatas != null)
                for (ConnectedData connectedData : connectedDatas.values()) {
                    connectedData.saveChanges();
                }
            mModified = false;
            // Dropping the pending edits means the next save writes only edits made after this
            // point.
            edit_cv = null;
        }
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (o == null)
            return false;
        // Two objects are equal only when both have data and the same id text, so an empty object
        // equals nothing, not even itself.
        if (isEmpty())
            return false;
        if (o instanceof DataObject) {
            DataObject obj = (DataObject) o;
            if (obj.isEmpty())
                return false;
            if (TextUtils.equals(obj.getString(dataSet.getIdColumn()), getString(dataSet.getIdColumn())))
                return true;
            else
                return false;
        }
        return false;
    }
}
