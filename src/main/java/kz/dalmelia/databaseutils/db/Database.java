/*
 * Wraps Android's SQLiteOpenHelper so that a subclass registers its DataSets in createDatasets.
 * onCreate and onUpgrade then run each dataset's create statements or its per-version update
 * statements. For subclasses that implement the nested marker interfaces, they also add a sync
 * table and a device-info key/value table. Writes go through getWriter; the *Commited helpers and
 * the device-registration methods call startTransaction, commitTransaction and endTransaction in
 * that order. Device details are stored one row per DeviceData constant and read back trimmed, and
 * the stored LICENSE decides what deviceRegistered reports.
 */
package kz.dalmelia.databaseutils.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.provider.Settings;

import java.util.HashMap;
import java.util.Map;

import kz.dalmelia.databaseutils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

// Класс для работы с базой данных Sqlite

public abstract class Database extends SQLiteOpenHelper {

    /**
     * Each constant names one row of the device table; getParamByDataType turns it into the param
     * text stored there.
     */
    public enum DeviceData {
        DEVICE_ID, DEVICE_NAME, VERSION, DEVICE_KEY, LOCAL_KEY, COMPANY, LICENSE, SYNC_NO
    }

    private static final String           SYNC_TABLE = "__SYNC";
    /**
     * Created only when the subclass implements IDatabaseSyncronizable. The index on (table_name,
     * record_id) serves lookups of one table's record, and "if not exists" lets onUpgrade run it
     * again on an existing database.
     */
    private static final String[]      CREATE_SYNC_TABLE = {"create table if not exists "+SYNC_TABLE+" (" +
            "_id integer primary key autoincrement," +
            "table_name text,"                       +
            "record_id int,"                         +
            "sync_date datetime,"                    +
            "edit_date datetime"                     +
            ")",
             "create index if not exists idx_RECORD on "+SYNC_TABLE+"(table_name, record_id)"
    };

    private static final String        DEVICE_TABLE = "__DEVICE_INFO";
    /**
     * Key/value store for DeviceData, with one param row per constant; created only for
     * IDeviceRegistration subclasses.
     */
    private static final String[] CREATE_DEVICE_TABLE = { "create table if not exists "+DEVICE_TABLE+" (" +
            "_id integer primary key autoincrement,"         +
            "param text,"                                    +
            "value text"                                     +
            ")"
    };

    /**
     * Name of the autoincrement key column that both internal tables use.
     */
    public  static final String           COLUMN_ID = "_id";
    /**
     * Maps table name to DataSet and is filled by createDatasets through addDataSet. onCreate and
     * onUpgrade iterate it in HashMap order, so one dataset's statements cannot rely on another's
     * having run first.
     */
    HashMap<String, DataSet> dataSets;
    Context ctx;

    // Constructor
    public Database(Context context, String dbName, int version) {
        super(context, dbName, null, version);
        this.ctx = context;
        // Called from this constructor, so the subclass's createDatasets runs before the
        // subclass's own field initializers and must only use what it receives or builds itself.
        if (dataSets == null) createDatasets();
    }

    // Device information ----------------------------------------------------------------------------------------------

    private char intoChr(long i) {
        // Negating first keeps negative remainders from getKey in range. Values 0–9 become digits
        // and 10 upward become letters from 'A', so the base-34 digits give '0'–'9' and 'A'–'X'.
        if (i < 0) i = -i;
        return (i < 10)? (char) (i +'0') : (char) (i+'A'-10);
    }

    public boolean deviceRegistered(String key) { // Регистрация устройства
        // Subclasses without IDeviceRegistration always count as registered. Otherwise
        // registration means a non-blank stored LICENSE, since getDeviceData returns trimmed text
        // or an empty string.
        return !(this instanceof IDeviceRegistration) || (getDeviceData(DeviceData.LICENSE)!= null && !getDeviceData(DeviceData.LICENSE).isEmpty());
    }

    private SQLiteDatabase getWriter() {
        SQLiteDatabase db = super.getWritableDatabase();
        db.execSQL("PRAGMA read_uncommitted = true;");
        return db;
    }

    public void startTransaction() {
        // A non-exclusive begin lets other connections keep reading during the write. Each caller
        // in this class pairs it with commitTransaction and then endTransaction in a finally
        // block.
        getWriter().beginTransactionNonExclusive();
    }

    public void commitTransaction() {
        // Only marks the transaction successful; nothing is kept until endTransaction, which rolls
        // the work back if this step was skipped.
        getWriter().setTransactionSuccessful();
    }

    public void endTransaction() {
        getWriter().endTransaction();
    }

    /**
     * Subclasses register their tables here with addDataSet. It is called from the constructor,
     * and again by onCreate and onUpgrade when dataSets is still null.
     */
    protected abstract void createDatasets(); // Переопределяем обязательно

    public void addDataSet(String tableName, DataSet dataSet) {
        // Lazy creation covers calls made from createDatasets during construction; a repeated
        // table name replaces the earlier DataSet.
        if (dataSets == null) dataSets = new HashMap<>();
        dataSets.put(tableName, dataSet);
    }

    public DataSet getDataset(String name) {
        // The name must have been registered through addDataSet; the dataset is refreshed before
        // being returned, so callers get its current rows.
        dataSets.get(name).refresh();
        return dataSets.get(name);
    }

    public long insertCommited(String table, String nullColumnHack, ContentValues values) {
        // Wraps the insert in its own transaction so it commits on return; inside a caller's
        // transaction it nests, and the outer transaction still decides. The result is the new row
        // id, or -1 when SQLite rejects the row.
        long ID; startTransaction();
        try {
            ID = getWriter().insert(table, nullColumnHack, values); commitTransaction();
        } finally { endTransaction();}
        return ID;
    }

    public long replaceCommited(String table, String nullColumnHack, ContentValues values) {
        long ID; startTransaction();
        try {
            ID = getWriter().replace(table, nullColumnHack, values); commitTransaction();
        } finally { endTransaction();}
        return ID;
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        // Joins whatever transaction the caller has open; outside one, SQLite commits the
        // statement on its own.
        return getWriter().insert(table, nullColumnHack, values);
    }

    public long replace(String table, String nullColumnHack, ContentValues values) {
        // A row with a conflicting unique key is deleted and the new one inserted; the new row id
        // is returned.
        return getWriter().replace(table, nullColumnHack, values);
    }

    public int updateCommited(String table, ContentValues values, String whereClause, String[] whereArgs) {
        int count; startTransaction();
        try {
            count = getWriter().update(table, values, whereClause, whereArgs); commitTransaction();
        } finally { endTransaction();}
        return count;
    }

    public int deleteCommited(String table, String whereClause, String[] whereArgs) {
        int count; startTransaction();
        try {
            count = getWriter().delete(table, whereClause, whereArgs); commitTransaction();
        } finally { endTransaction();}
        return count;
    }

    public Cursor rawQuery(String sqlQuery, String [] selectionArgs) {
        // The returned Cursor belongs to the caller, who must close it.
        return getWriter().rawQuery(sqlQuery, selectionArgs);
    }

    public void execSQLCommited(String[] sqls){
        startTransaction();
        try {
            // All statements share one transaction: if any throws, commitTransaction is skipped
            // and endTransaction rolls back the ones already run.
            for (String sql: sqls) getWriter().execSQL(sql);
            commitTransaction();
        } finally { endTransaction(); }
    }

    public void execSQLCommited(String sql){
        startTransaction();
        try {
            getWriter().execSQL(sql); commitTransaction();
        } finally { endTransaction(); }
    }
    
    public void execSQL(String[] sqls){
        // Has no transaction of its own, so a failure leaves earlier statements applied unless the
        // caller wrapped the call.
        for (String sql: sqls)  getWriter().execSQL(sql);
    }

    public void execSQL(String sql){
        getWriter().execSQL(sql);
    }
    // --- Overriding –----------------------------------------------------------------------------------------------------

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Uses the db argument throughout, because the helper is still opening it and getWriter
        // cannot be called from here.
        if (dataSets == null) createDatasets();

        // Each dataset contributes its create statements; a null array means it has nothing to
        // create.
        for(Map.Entry<String, DataSet> item : dataSets.entrySet()) {
            DataSet dataSet = item.getValue();
            String[] sql = dataSet.createSQL();
            if (sql != null)
                for (String s : sql) db.execSQL(s);
        }

        // The marker interfaces decide which internal tables exist.
        if (this instanceof IDatabaseSyncronizable)
            for (String s: CREATE_SYNC_TABLE) db.execSQL(s);

        if (this instanceof IDeviceRegistration)
            for (String s: CREATE_DEVICE_TABLE) db.execSQL(s);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {

        if (dataSets == null) createDatasets();

        // Steps through every version after oldV up to newV and asks each dataset for that
        // version's statements. For example, oldV 2 and newV 4 run updateSQL(3) for all datasets,
        // then updateSQL(4).
        for (int version=oldV+1; version<=newV; version++) {
            for (Map.Entry<String, DataSet> item : dataSets.entrySet()) {
                DataSet dataSet = item.getValue();
                String[] sql = dataSet.updateSQL(version);
                if (sql != null)
                for (String s: sql) db.execSQL(s);
            }
        }

        // Rerunning the "if not exists" creates adds the internal tables to a database that lacks
        // them and leaves existing ones untouched.
        if (this instanceof IDatabaseSyncronizable)
            for (String s: CREATE_SYNC_TABLE) db.execSQL(s);

        if (this instanceof IDeviceRegistration)
            for (String s: CREATE_DEVICE_TABLE) db.execSQL(s);
    }

    public String getDeviceKey() { return getDeviceData(DeviceData.DEVICE_KEY); }

    /**
     * The param text equals the constant's name; for example, LICENSE is stored under "LICENSE".
     */
    private String getParamByDataType(DeviceData dataType) {
        switch (dataType) {
            case VERSION: return "VERSION";
            case DEVICE_ID: return "DEVICE_ID";
            case DEVICE_NAME: return "DEVICE_NAME";
            case DEVICE_KEY: return "DEVICE_KEY";
            case LOCAL_KEY: return "LOCAL_KEY";
            case COMPANY: return "COMPANY";
            case LICENSE: return "LICENSE";
            case SYNC_NO: return "SYNC_NO";
            default: return null;
        }
    }

    /**
     * Upserts by param: if no row with a non-NULL value exists, one is inserted, and the update
     * then sets value on every row with that param. It opens no transaction itself, so callers
     * group several writes inside one.
     */
    protected void writeDeviceData(DeviceData dataType, String value) {
        ContentValues cv = new ContentValues();
        cv.put("value", value);
        SQLiteDatabase db = getWriter();
        if (!hasDeviceData(dataType)) {
            cv.put("param", getParamByDataType(dataType));
            db.insert(DEVICE_TABLE, null, cv);
        }
        db.update(DEVICE_TABLE, cv, "param = ?", new String[]{ getParamByDataType(dataType) });
    }

    public String getDeviceData(DeviceData dataType) {
        String result = "";
        if (this instanceof IDeviceRegistration) {
            // Reads only for IDeviceRegistration subclasses. Other subclasses, a missing param row
            // or a NULL value all give an empty string, and stored text comes back trimmed. When
            // several rows share the param, the first row returned wins.
            Cursor cursor = getWriter().rawQuery("select value from __DEVICE_INFO where param = ?", new String[]{ getParamByDataType(dataType) });
            if (cursor.moveToNext()) result = cursor.getString(0);
            cursor.close();
        }
        return (result!=null)?result.trim() : "";
    }

    public long getCurrentSyncNo() {
        long result = 0;
        // SYNC_NO text that is missing or not a number yields 0; for example, a stored "42" gives
        // 42.
        try { result = Long.parseLong(getDeviceData(DeviceData.SYNC_NO)); }
        catch (NumberFormatException e) { return result;}
        return result;
    }

    /**
     * Derives a 14-character key of three 4-digit base-34 groups joined by '-'. Each adjacent
     * character pair of deviceID adds its code product into slot i%3. Then the deviceKey
     * characters, read last to first, multiply slot i%3 by code+1, and long overflow wraps. Each
     * slot is written least-significant digit first, keeping only four digits. Example: deviceID
     * "AB" and deviceKey "A" give slot 0 = 65*66*66 = 283140, whose digits are 22, 31, 6, 7, so
     * the key is "MV67-0000-0000".
     */
    private String getKey(String deviceID, String deviceKey) {
        long[] bytes = new long[3];
        for (int i=0; i<3; i++) bytes[i] = 0;
        for (int i=0; i < deviceID.length()-1; i++)
            bytes[i%3] = bytes[i%3] + deviceID.charAt(i) * deviceID.charAt(i+1);
        for (int i=0; i<deviceKey.length(); i++)
            bytes[i%3] *= deviceKey.charAt(deviceKey.length()-i-1)+1;
        StringBuilder key = new StringBuilder();
        for (int i=0; i<3; i++) {
            long b = bytes[i];
            for (int j=0; j<4; j++) {
                key.append(intoChr(b % 34)); b = b/34;
            }
            if (i<2) key.append('-');
        }
        return key.toString();
    }

    protected boolean hasDeviceData(DeviceData dataType) {
        int count = 0;
        if (this instanceof IDeviceRegistration) {
            // count(value) skips NULL values, so a param row holding NULL counts as absent;
            // non-IDeviceRegistration subclasses always get false.
            Cursor cursor = getWriter().rawQuery("select count(value) from __DEVICE_INFO where param = ?", new String[]{getParamByDataType(dataType)});
            if (cursor.moveToNext()) count = cursor.getInt(0);
            cursor.close();
        }
        return count > 0;
    }

    public void beforeRegister() {
        // Stores the model name and serial in one transaction, so both are saved or neither is.
        startTransaction();
        try {
            writeDeviceData(DeviceData.DEVICE_NAME, Build.MODEL);
            writeDeviceData(DeviceData.DEVICE_ID, getSerial());
            commitTransaction();
        } finally { endTransaction();}
    }

    String getSerial() {
        // From API 26, an "unknown" or empty Build.SERIAL falls back to the secure ANDROID_ID
        // setting; on older versions Build.SERIAL is returned as is.
        if ( (Build.SERIAL.compareTo("unknown")==0 || Build.SERIAL.isEmpty())
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
            return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        } else return Build.SERIAL;
    }

    public void registerDevice(String key, String version) {
        // Sets DEVICE_KEY and LOCAL_KEY to the same key, plus VERSION, in one transaction. Without
        // a stored license this does not by itself make deviceRegistered true.
        startTransaction();
        try {
            writeDeviceData(DeviceData.DEVICE_KEY, key);
            writeDeviceData(DeviceData.LOCAL_KEY, key);
            writeDeviceData(DeviceData.VERSION, version);
            commitTransaction();
        } finally { endTransaction(); }
    }

    /**
     * Also stores LICENSE, the value deviceRegistered checks.
     */
    public void registerDevice(String key, String version, String license) {
        startTransaction();
        try {
            writeDeviceData(DeviceData.DEVICE_KEY, key);
            writeDeviceData(DeviceData.LOCAL_KEY, key);
            writeDeviceData(DeviceData.VERSION, version);
            writeDeviceData(DeviceData.LICENSE, license);
            commitTransaction();
        } finally { endTransaction(); }
    }

    /**
     * Touches only DEVICE_KEY and VERSION and leaves LOCAL_KEY as it was; registerDeviceLocal is
     * the counterpart that writes only LOCAL_KEY.
     */
    public void registerDeviceGlobal(String key, String version) {
        startTransaction();
        try {
            writeDeviceData(DeviceData.DEVICE_KEY, key);
            writeDeviceData(DeviceData.VERSION, version);
            commitTransaction();
        } finally { endTransaction(); }
    }

    public void registerDeviceGlobal(String key, String version, String license) {
        startTransaction();
        try {
            writeDeviceData(DeviceData.DEVICE_KEY, key);
            writeDeviceData(DeviceData.VERSION, version);
            writeDeviceData(DeviceData.LICENSE, license);
            commitTransaction();
        } finally { endTransaction(); }
    }

    public void registerDeviceLocal(String key, String version) {
        startTransaction();
        try {
            writeDeviceData(DeviceData.LOCAL_KEY, key);
            writeDeviceData(DeviceData.VERSION, version);
            commitTransaction();
        } finally { endTransaction(); }
    }

    public void updateDeviceInfo(String deviceInfo) {

        // Only keys present in the parsed map are written, and EXCH_VERSION is stored as VERSION.
        // No transaction is opened here, so each write commits separately unless the caller opened
        // one.
        HashMap<String, String> params = CommonUtils.stringToMap(deviceInfo);
        if (params.containsKey("COMPANY")) writeDeviceData(DeviceData.COMPANY, params.get("COMPANY"));
        if (params.containsKey("DEVICE_ID")) writeDeviceData(DeviceData.DEVICE_ID, params.get("DEVICE_ID"));
        if (params.containsKey("DEVICE_NAME")) writeDeviceData(DeviceData.DEVICE_NAME, params.get("DEVICE_NAME"));
        if (params.containsKey("LICENSE")) writeDeviceData(DeviceData.LICENSE, params.get("LICENSE"));
        if (params.containsKey("EXCH_VERSION")) writeDeviceData(DeviceData.VERSION, params.get("EXCH_VERSION"));
    }

    public void updateDeviceInfo(JSONObject json) throws JSONException {
        // Uses the same mapping with lowercase JSON keys, storing exch_version as VERSION; the
        // writes are not grouped in a transaction here.
        if (json.has("company")) writeDeviceData(DeviceData.COMPANY, json.getString("company"));
        if (json.has("device_id")) writeDeviceData(DeviceData.DEVICE_ID, json.getString("device_id"));
        if (json.has("device_name")) writeDeviceData(DeviceData.DEVICE_NAME, json.getString("device_name"));
        if (json.has("license")) writeDeviceData(DeviceData.LICENSE, json.getString("license"));
        if (json.has("exch_version")) writeDeviceData(DeviceData.VERSION, json.getString("exch_version"));
    }

    public void unregisterDevice() { // Разрегистрация устройства
        // Overwrites the rows rather than deleting them. The blank LICENSE makes deviceRegistered
        // return false afterwards, while DEVICE_KEY and DEVICE_ID keep their values.
        startTransaction();
        try {
            writeDeviceData(DeviceData.LOCAL_KEY, " == EMPTY ==");
            writeDeviceData(DeviceData.VERSION, " == EMPTY ==");
            writeDeviceData(DeviceData.LICENSE, "");
            writeDeviceData(DeviceData.COMPANY, " == EMPTY == ");
            commitTransaction();
        } finally { endTransaction(); }
    }

    /**
     * Marker interface with no methods. Implementing it creates the device table and turns on
     * device reads and the license check.
     */
    public interface IDeviceRegistration {}

    /**
     * Marker interface with no methods; implementing it only adds the sync table in onCreate and
     * onUpgrade.
     */
    public interface IDatabaseSyncronizable {}
}
