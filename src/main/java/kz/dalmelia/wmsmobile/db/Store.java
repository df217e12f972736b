/*
 * Holds stock lines by storage code, address and zone, each with a product id and amount, and
 * joins in the product name for display. Lines are loaded from the web in the column order of
 * getWebLineLoadFormat, with code, address and zone named as key fields; the upload format is
 * empty.
 */
package kz.dalmelia.wmsmobile.db;

import kz.dalmelia.databaseutils.db.DataSet;
import kz.dalmelia.databaseutils.db.Database;
import kz.dalmelia.databaseutils.db.FieldDefs;
import kz.dalmelia.databaseutils.db.Record;

public class Store extends DataSet
{
    public Store(Database dataBase)
    {
        super(dataBase);
    }

    @Override
    protected String selectSQL()
    {
        // Store columns are prefixed with s. because products also has code and address. The left
        // join keeps lines whose product is unknown, with a null product_name.
        return "SELECT s._id as _id,  s.code as code, product, s.address as address, s.zone, s.amount as amount, p.name as product_name" +
                " FROM "+getTableName()+" as s " +
                " LEFT OUTER JOIN products as p ON (s.product = p._id) " +
                " %WHERE  %ORDER limit 1000";
    }

    @Override
    protected FieldDefs initFields()
    {
        return stringToMap("_id, code, product, address, zone, amount, product_name");
    }

    @Override
    protected String getTableName()
    {
        return "store";
    }

    @Override
    protected String[] createSQL()
    {   return new String[]{"CREATE TABLE IF NOT EXISTS "+getTableName()+
            "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "code TEXT," +
                    "product INTEGER," +
                    "address TEXT, " +
                    "zone INTEGER," +
                    "amount INTEGER)",
            " CREATE INDEX IF NOT EXISTS store_id on "+getTableName()+" (product)",
            " CREATE INDEX IF NOT EXISTS store_address on "+getTableName()+" (address)",
            " CREATE INDEX IF NOT EXISTS store_code on "+getTableName()+" (code)"
            };
    }

    @Override
    protected String[] updateSQL(int oldVersion)
    {   switch (oldVersion)
        {
            case 3:
                // Upgrading from 3 runs the whole create script. The IF NOT EXISTS clauses let it
                // run even if the table or indexes already exist.
                return createSQL();
        }
        return new String[]{};
    }

    @Override
    protected String[] getWebLineLoadFormat()
    {   return new String[]{"code","product", "address", "zone", "amount"};
    }

    @Override
    protected String[] getWebLineLoadKeyFields()
    {   return new String[]{"code", "address", "zone"};
    }

    @Override
    protected String[] getWebLineUploadFormat()
    {   return new String[]{};
    }

    public Record findByAddress(String address){
        // Qualified as s.address because products has an address column too. Only one matching
        // line comes back.
        return findRecord("s.address = ?",new String[]{address});
    }
}
