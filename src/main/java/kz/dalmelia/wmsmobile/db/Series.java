/*
 * Stores product series in the serials table: a serial code, barcode, expiry and production dates,
 * each tied to a local product id. Rows arrive from sync through processCommand and addObject,
 * which upsert by guid. addSerial creates rows locally: it inserts, queues a sync command built by
 * getObjectData, and reads the new row back as RSerial. Deletion goes by product, so all series of
 * a product are removed together.
 */
package kz.dalmelia.wmsmobile.db;

import android.content.ContentValues;

import java.util.Date;
import java.util.UUID;

import kz.dalmelia.databaseutils.db.DataSet;
import kz.dalmelia.databaseutils.db.Database;
import kz.dalmelia.databaseutils.db.FieldDefs;
import kz.dalmelia.databaseutils.db.Record;
import kz.dalmelia.databaseutils.db.SyncByTaskDataSet;
import kz.dalmelia.wmsmobile.dbrecords.RSerial;

import org.json.JSONException;
import org.json.JSONObject;

public class Series extends SyncByTaskDataSet implements DB.FullTextFilteredDataset{

    public Series(Database dataBase)
    {
        super(dataBase);
    }

    @Override
    protected String selectSQL()
    {
        return "SELECT _id,  guid, serial_code, barcode, exp_date, prod_date, product, added" +
                " FROM "+getTableName()+" as s " +
                " %WHERE  %ORDER limit 1000";
    }

    @Override
    protected FieldDefs initFields()
    {
        return DataSet.stringToMap("_id, guid, serial_code, barcode, exp_date, prod_date, product, added");
    }

    @Override
    protected JSONObject getObjectData(long id, ContentValues values){
        JSONObject obj = new JSONObject();
        // The values argument is not used. The row is re-read by id, so the message carries what
        // was actually stored.
        Record record = findRecord("_id = ?",new String[]{String.valueOf(id)});
        if(!record.isEmpty()){
            try {
                obj.put("id",record.getString("guid"));
                obj.put("serial_code", record.getString("serial_code"));
                obj.put("barcode", record.getString("barcode"));
                obj.put("exp_date", record.getDate("exp_date"));
                obj.put("prod_date", record.getDate("prod_date"));
                // The local product id is turned back into the product's guid for the outgoing
                // message.
                obj.put("product", DB.getProducts().getGuidById(record.getLong("product")));
            } catch (JSONException e) {
                // On a JSON error the trace is printed and the partly filled object is still
                // returned.
                e.printStackTrace();
            }
        }
        return obj;
    }

    public RSerial findSerial(long id){
        return findRecord("_id = ?",new String []{String.valueOf(id)});
    }

    public RSerial findSerial(String guid){
        return findRecord("guid = ?",new String []{guid});
    }


    public String delObject(JSONObject msg) throws JSONException {
        // Removes every series of the product in product_id. Products sends this when it deletes a
        // product.
        delete("product = ?",new String[]{String.valueOf(msg.getLong("product_id"))});
        return "";
    }

    @Override
    public String addObject(JSONObject msg) throws JSONException {
        long id = getIdByGuid(msg.getString("id"));
        ContentValues values  = new ContentValues();
        values.put("guid", msg.getString("id"));
        // Products.addObject supplies product_id with the local id. A standalone add message
        // carries the product guid instead, which is resolved here.
        if(msg.has("product_id")) {
            values.put("product", msg.getLong("product_id"));
        }else{
            values.put("product", DB.getProducts().getIdByGuid(msg.getString("product")));
        }
        fillContentValues(values,msg,"serial_code, barcode, exp_date, prod_date");
        // Upsert by guid: -1 from getIdByGuid means a new row.
        if(id == -1) {
            insertWoSync(values);
        }else{
            update(values, " _id = ?", new String[]{String.valueOf(id)});
        }
        return "";
    }

    @Override
    protected String processCommand(String cmd, JSONObject msg){
        // JSON errors from add or del are printed and reported as "json error" rather than thrown.
        if(cmd.compareTo("add")==0){
            try {
                return  addObject(msg);
            } catch (JSONException e) {
                e.printStackTrace();
                return "json error";
            }
        }else if(cmd.compareTo("del")==0){
            try {
                return delObject(msg);
            } catch (JSONException e) {
                e.printStackTrace();
                return "json error";
            }
        }
        return "unknown command";
    }

    /**
     * Dates are parsed by convertToDate. An unparseable or missing date leaves that column unset,
     * whereas the Date overload below stores 0. barcode and code are trimmed, so neither may be
     * null.
     */
    public RSerial addSerial(long product, String code, String barcode, String expDateStr,
                             String prodDateStr){
        ContentValues values  = new ContentValues();
        values.put("product",product);
        values.put("barcode",barcode.trim());
        Date dt = convertToDate(expDateStr);
        if(dt!=null){
            values.put("exp_date",dt.getTime());
        }
        dt = convertToDate(prodDateStr);
        if(dt!=null){
            values.put("prod_date",dt.getTime());
        }
        // A random UUID becomes the guid that identifies this series in the sync message.
        values.put("guid",String.valueOf(UUID.randomUUID()));
        values.put("serial_code",code.trim());
        // Plain insert, not insertWoSync; the sync command is queued explicitly on the next line.
        long id = insert(values);
        // Queued under this dataset's object name, "series".
        DB.getInstance().addSyncCommand(getObjectName(),"add_serial",getObjectData(id,values));
        return  findRecord("_id = ?",new String[]{String.valueOf(id)});
    }

    public RSerial addSerial(long product, String code, String barcode, Date expDate,
                             Date prodDate){
        ContentValues values  = new ContentValues();
        values.put("product",product);
        values.put("barcode",barcode.trim());
        // A null date is stored as 0 rather than left NULL.
        long   dt = 0;
        if(expDate!=null){
            dt = expDate.getTime();
        }
        values.put("exp_date",dt);
        dt = 0;
        if(prodDate!=null){
            dt = prodDate.getTime();
        }
        values.put("prod_date",dt);
        values.put("guid",String.valueOf(UUID.randomUUID()));
        values.put("serial_code",code.trim());
        long id = insert(values);
        // This overload queues the command under the products object name, "product", which is the
        // name whose processCommand handles "add_serial".
        DB.getInstance().addSyncCommand(DB.getProducts().getObjectName(),"add_serial",getObjectData(id,values));
        return  findRecord("_id = ?",new String[]{String.valueOf(id)});
    }

    @Override
    protected String getObjectName() {
        return "series";
    }

    @Override
    protected boolean registerInsert() {
        return false;
    }

    @Override
    protected String getTableName() {
        return "serials";
    }

    @Override
    protected String[] createSQL()
    {   return new String[]{"CREATE TABLE IF NOT EXISTS "+getTableName()+
            "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "guid TEXT, " +
            "serial_code TEXT," +
            "barcode TEXT," +
            "exp_date datetime," +
            "prod_date datetime, " +
            "product integer, " +
            "sync_no integer, " +
            "added integer)",
            " CREATE INDEX IF NOT EXISTS serials_barcode on "+getTableName()+" (barcode)",
            "CREATE INDEX IF NOT EXISTS idx_serials_guid on "+getTableName()+" (guid)"};
    }

    /**
     * Step from 9 adds sync_no; step from 11 adds guid and its index. Any other version adds
     * nothing.
     */
    @Override
    protected String[] updateSQL(int oldVersion)
    {   switch (oldVersion)
    {
        case 9:
            return new String[]{"alter table "+getTableName()+" add column sync_no integer"};
        case 11:
            return new String[]{"alter table "+getTableName()+" add column guid text",
                    "CREATE INDEX IF NOT EXISTS idx_serials_guid on "+getTableName()+" (guid)"};
    }
    return new String[]{};
}

    @Override
    public RSerial findRecord(String selection, String[] selectionArgs) {
        return new RSerial(super.findRecord(selection, selectionArgs));
    }

    @Override
    public RSerial findRecord(String selection, String[] selectionArgs, String orderBy) {
        return new RSerial(super.findRecord(selection, selectionArgs, orderBy));
    }

    @Override
    public void setFullTextFilter(String str, String str2) {
        // str2 is not used. str is matched as a substring in serial_code and barcode only.
        setFilter("serial_code like ? or barcode like ? ",
                new String[]{"%"+str+"%", "%"+str+"%"});
    }
}
