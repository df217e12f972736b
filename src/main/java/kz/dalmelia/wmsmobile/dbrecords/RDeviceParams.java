/*
 * Exposes device settings stored as param/value rows through a lazily created shared instance. On
 * first use, that instance copies every row into a ContentValues map. The static helpers read from
 * that map, so later changes to the table are not seen by an instance already built.
 */
package kz.dalmelia.wmsmobile.dbrecords;

import android.content.ContentValues;

import kz.dalmelia.wmsmobile.db.DB;
import kz.dalmelia.wmsmobile.db.DeviceParams;

public class RDeviceParams {
    private ContentValues cv = new ContentValues();
    static RDeviceParams instance;

    public static ROperParam getOperation(int oper) {
        ROperParam op;
        // With no "operations" setting, a disabled ROperParam is returned; otherwise the stored
        // JSON array is parsed for operation number oper.
        if (getInstance().getValue("operations", null) == null) {
            op = new ROperParam();
        }
        else op = new ROperParam(getInstance().getValue("operations", null), oper);
        return op;
    }

    public static boolean useDecimalAmount() {
        return getInstance().getValueAsBoolean("use_decimal_amount", false);
    }

    static RDeviceParams getInstance() {
        if (instance == null) {
            instance = new RDeviceParams();
        }
        return instance;
    }

    RDeviceParams() {
        DeviceParams params = DB.getDeviceParams();
        if (params.moveToFirst()) {
            do {
                // A param that appears in several rows keeps the value of the last row read.
                cv.put(params.getString("param"), params.getString("value"));
            } while (params.moveToNext());
        }
    }

    String getValue(String param, String def) {
        if (cv.containsKey(param)) {
            return cv.getAsString(param);
        } else {
            return def;
        }
    }

    boolean getValueAsBoolean(String param, boolean def){
        if (cv.containsKey(param)) {
            return cv.getAsBoolean(param);
        } else {
            return def;
        }
    }

}
