/*
 * Holds a single address in a ContentValues map as a list item with no backing record; getString
 * returns the default value when a field is absent.
 */
package kz.dalmelia.wmsmobile.dbrecords;

import android.content.ContentValues;

import kz.dalmelia.databaseutils.db.DataObject;
import kz.dalmelia.databaseutils.db.Record;

public class OAddress extends DataObject {
    OAddress(String addr){
        // cv may already exist from the base class, so it is created only when still null.
        if (cv == null) {
            cv = new ContentValues();
        }
        cv.put("address",addr);

    }

    @Override
    protected DataObject getConnectedObject(String relation, Record record) {
        return null;
    }

    public String getAddress(){
        return cv.getAsString("address");
    }
    @Override
    public String getString(String fieldName, String defValue){
        return cv.containsKey(fieldName) ? cv.getAsString(fieldName) : defValue;
    }


}
