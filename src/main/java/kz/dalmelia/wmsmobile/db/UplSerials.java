/*
 * Reads doc_serials rows for upload, joining each serial to its product and document with the same
 * query and field list as DocSerials. Unlike UplProducts and UplDocs, the query fixes no status,
 * so any narrowing comes only through %WHERE.
 */
package kz.dalmelia.wmsmobile.db;

import kz.dalmelia.databaseutils.db.FieldDefs;

import kz.dalmelia.databaseutils.db.DataSet;
import kz.dalmelia.databaseutils.db.Database;
import kz.dalmelia.databaseutils.db.SQLDataSet;

public class UplSerials extends SQLDataSet {
    public UplSerials(Database database) {
        super(database);
    }

    @Override
    protected String selectSQL() {
        return "SELECT ds._id as _id,  p.code as code, p.name as name, ds.serial as serial, ds.barcode as barcode, ds.pos," +
                " ds.amount, ds.product as product,  p.art as art, p.model as model,  ds.doc as doc, ds.in_doc, ds.in_pos," +
                " ds.comment as comment, d.doc_type as doc_type,  d.doc_no as doc_no, d.status,  p.address as address " +
                " FROM " + this.getTableName() + " as ds " +
                " LEFT OUTER JOIN products as p on p._id = ds.product " +
                " LEFT OUTER JOIN docs as d on d._id = ds.doc " +
                " %WHERE  %ORDER ";
    }

    @Override
    protected FieldDefs initFields() {
        return DataSet.stringToMap("_id, code, name, serial, barcode, pos, amount, product, art, model, doc, in_doc, in_pos, comment, doc_type, doc_no, status, address");
    }

    @Override
    protected String[] getWebLineUploadFormat() {
        // Seven columns go up, leaving out pos and address, which the DocSerials upload format
        // includes.
        return new String[]{"serial", "code", "barcode", "amount", "doc", "doc_type", "doc_no"};
    }

    @Override
    protected String getTableName() {
        // Shares the doc_serials table with DocSerials, so both sets see the same rows.
        return "doc_serials";
    }
}
