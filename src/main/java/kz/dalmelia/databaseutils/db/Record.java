/*
 * Holds one row of a DataSet as string values in ContentValues keyed by field name. It keeps the
 * id column's value so refresh can re-read the same row through the DataSet. A record is built
 * from a Cursor, copied from another Record, or starts empty; the typed getters convert the stored
 * text on read.
 */
package kz.dalmelia.databaseutils.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@SuppressWarnings("WeakerAccess")
public class Record {

    protected DataSet dataSet;
    protected String  keyValue;
    protected ContentValues cv;
    /**
     * True until a row has been loaded; empty() and close() set it again.
     */
    private boolean isEmpty;

    public Record() {
        isEmpty = true;
    }

    public Record(Record record) {
        this.isEmpty = record.isEmpty;
        this.dataSet = record.dataSet;
        // cv is shared, not copied, so changes to either record, or close() on either, affect
        // both.
        this.cv = record.cv;
        this.isEmpty = record.isEmpty;
        if (!this.isEmpty) this.keyValue = cv.getAsString(dataSet.getFields().getName(dataSet.getIdColumn()));
    }

    Record(DataSet dataSet, Cursor cursor) {
        this.dataSet = dataSet;
        refresh(cursor);
    }

    private void refresh(Cursor cursor) {
        // A fresh cursor is moved to its first row, and finding no row marks the record empty; a
        // cursor that is already positioned is read at its current row.
        if (cursor.isBeforeFirst()) isEmpty = !cursor.moveToFirst();
        if (!isEmpty) {
            cv = new ContentValues();
            for (String s : dataSet.getFields().keySet())
                cv.put(s, cursor.getString(dataSet.getFields().get(s)));
            keyValue = cv.getAsString(dataSet.getFields().getName(dataSet.getIdColumn()));
        }
    }

    public void refresh() {
        if (!isEmpty)
        {
            // If the row has gone, the private refresh marks the record empty and cv keeps its
            // last values.
            Cursor cursor = dataSet.find(dataSet.getIdColumn() + " = ?", new String[]{ keyValue }, "");
            try {
                refresh(cursor);
            } finally {
                cursor.close();
            }
        }
    }

    public boolean isEmpty() { return isEmpty; }

    public void empty() { isEmpty = true; }

    public boolean hasField(String fieldName) {
        return cv.keySet().contains(fieldName);
    }

    public int getInt(String fieldName) {
        // Because of unboxing, a missing or NULL field throws NullPointerException; the overload
        // with a default avoids this.
        return cv.getAsInteger(fieldName);
    }

    public int getInt(String fieldName, int defaultValue) {
        if (cv.keySet().contains(fieldName)) {
            return (cv.getAsLong(fieldName) == null) ? defaultValue
                    : cv.getAsInteger(fieldName);
        } else return defaultValue;
    }

    public long getLong(String fieldName) {
        // A missing or NULL field reads as 0.
        return (cv.get(fieldName) == null) ? 0 : cv.getAsLong(fieldName);
    }

    public long getLong(String fieldName, long defaultValue) {
        return (cv.getAsLong(fieldName) == null) ? defaultValue
                : cv.getAsLong(fieldName);
    }

    public String getString(String fieldName) {
        return cv.getAsString(fieldName);
    }

    public String getString(String fieldName, String defaultValue) {
        return (cv.get(fieldName) == null) ? defaultValue
                : cv.getAsString(fieldName);
    }

    public String getDate(String fieldName) {
        // Reads the field as epoch milliseconds and formats it in the default time zone; for
        // example, 0 in UTC gives "01:01:70 00:00". Any failure is printed and yields an empty
        // string.
        DateFormat format = new SimpleDateFormat("dd:MM:yy HH:mm", Locale.US);
        try {
            Date date = new Date(getLong(fieldName));
            if (date != null) return format.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public Date getAsDate(String fieldName) {
        return new Date(getLong(fieldName));
    }

    public boolean getBoolean(String fieldName) {
        // Only a value of 1 counts as true; for example, "2" or a missing field gives false.
        return getInt(fieldName, 0) == 1;
    }

    public boolean getBoolean(String fieldName, boolean defaultValue) {
        return cv.get(fieldName)==null? defaultValue : getInt(fieldName, 0) == 1;
    }

    public void close() {
        cv.clear();
        isEmpty = true;
    }

    public float getFloat(String fieldName) {
        return cv.getAsFloat(fieldName);
    }

    @SuppressWarnings("UnusedReturnValue")
    @Deprecated
    public  Record  addInt(String fieldName, int value) {
        cv.put(fieldName, value);
        return this;
    }

    @SuppressWarnings("UnusedReturnValue")
    @Deprecated
    public  Record  addString(String fieldName, String value) {
        cv.put(fieldName, value);
        return this;
    }
}
