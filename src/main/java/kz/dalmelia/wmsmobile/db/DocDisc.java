/*
 * Lists document product lines whose counted amount differs from the planned amount, joining each
 * doc_products row to its product for code, name, price, article and model. The field list follows
 * the query's aliases, with t.doc exposed as doc_id.
 */
package kz.dalmelia.wmsmobile.db;

import kz.dalmelia.databaseutils.db.FieldDefs;

import kz.dalmelia.databaseutils.db.DataSet;
import kz.dalmelia.databaseutils.db.Database;
import kz.dalmelia.databaseutils.db.SQLDataSet;

public class DocDisc extends SQLDataSet {
    public DocDisc(Database database) {
        super(database);
    }

    @Override
    protected FieldDefs initFields() {
        return DataSet.stringToMap("_id, code, name, barcode, unit, coef, pos, amount, price, product, art, model, doc_id, comment, amount_plan, zone, address, weight");
    }

    @Override
    protected String[] getWebLineUploadFormat() {
        return new String[0];
    }

    @Override
    protected String getTableName() {
        return "doc_disc";
    }

    @Override
    protected String selectSQL() {
        // Rows where amount or amount_plan is NULL compare as NULL in SQL and are left out, so
        // only lines with both values set and unequal appear; the query already has a WHERE
        // clause, so it ends in %ANDWHERE rather than %WHERE.
        return "SELECT t._id, p.code as code, p.name as name, t.barcode as barcode, t.unit as unit, t.coef as coef, t.pos," +
                " t.amount, p.price, t.product as product,  p.art as art, p.model as model,  t.doc as doc_id, t.comment as comment," +
                "  t.amount_plan,  t.zone as zone, t.address as address, t.weight as weight " +
                " FROM doc_products as t " +
                " LEFT OUTER JOIN products as p on p._id = t.product " +
                " where not amount = amount_plan %ANDWHERE %ORDER";
    }
}
