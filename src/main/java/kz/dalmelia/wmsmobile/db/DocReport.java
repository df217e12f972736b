/*
 * Builds one combined listing of a document's content: product lines from doc_products and serial
 * lines from doc_serials, joined by UNION ALL. Serial rows reuse the product columns, placing
 * serial code in code and expiry date in name, and are flagged with isserial 1. The upload line
 * format is empty.
 */
package kz.dalmelia.wmsmobile.db;

import kz.dalmelia.databaseutils.db.DataSet;
import kz.dalmelia.databaseutils.db.Database;
import kz.dalmelia.databaseutils.db.FieldDefs;
import kz.dalmelia.databaseutils.db.SQLDataSet;

public class DocReport extends SQLDataSet {
    public DocReport(Database database) {
        super(database);
    }

    @Override
    protected String getTableName() {
        return "doc_disc";
    }

    @Override
    protected FieldDefs initFields() {
        // SQLite names the columns of a union after its first select, so these names follow the
        // product branch.
        return stringToMap("_id, code, name, barcode, unit_name, coef, pos, amount, price, summ, product" +
                ", art, model, doc, comment, task, task_pos, amount_plan, zone, address, weight, isserial" +
                ", task, task_pos, unit_guid"
        );
    }

    @Override
    protected String selectSQL() {
        return "SELECT distinct t._id" +
                ", p.code as code, p.name as name, t.barcode as barcode, u.guid as unit_guid" +
                ", u.unit as unit_name, t.coef as coef, t.pos, t.amount, p.price, t.summ" +
                ", t.product as product, p.art as art, p.model as model, t.doc as doc" +
                ", t.comment as comment, t.task as task, t.task_pos as task_pos, t.amount_plan" +
                ", t.zone as zone, ifnull(t.address,'') as address, t.weight as weight" +
                ", 0 as isserial" +
                " FROM doc_products as t" +
                " LEFT OUTER JOIN products as p on p._id = t.product" +
                " LEFT OUTER JOIN units as u on u.guid = t.unit " +
                " %WHERE" +
                " UNION ALL " +
                "SELECT distinct 100000+t._id as _id" +
                ", s.serial_code as code, s.exp_date as name, t.barcode as barcode, t.unit as unit_guid" +
                ", t.unit as unit_name, t.coef as coef, t.pos as pos, t.amount, p.price, 0" +
                ", t.product as product, p.art as art, p.model as model, t.doc as doc" +
                ", t.comment as comment, 0 as task, 0 as task_pos, t.amount_plan" +
                ", t.zone as zone,  ifnull(t.address, '') as address, 1 as weight" +
                ", 1 as isserial" +
                " FROM doc_serials as t" +
                " LEFT OUTER JOIN products as p on p._id = t.product" +
                " LEFT OUTER JOIN serials as s on s.guid = t.serial" +
                " %WHERE" +
                " %ORDER";
    }

    @Override
    protected String[] getWebLineUploadFormat() {
        return new String[] {};
    }
}
