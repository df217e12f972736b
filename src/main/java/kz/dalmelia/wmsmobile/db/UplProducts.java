/*
 * Selects product lines of documents with status 2 for upload. It reads doc_products joined to
 * products for code, name, price and serial flag, and to docs for type, number and status. The
 * field list mirrors the query aliases, and the upload format picks eleven of them.
 */
package kz.dalmelia.wmsmobile.db;

import kz.dalmelia.databaseutils.db.FieldDefs;

import kz.dalmelia.databaseutils.db.DataSet;
import kz.dalmelia.databaseutils.db.Database;
import kz.dalmelia.databaseutils.db.SQLDataSet;

public class UplProducts extends SQLDataSet {
    public UplProducts(Database base){
        super(base);
    }

    @Override
    protected FieldDefs initFields() {
        return DataSet.stringToMap("_id, code, name, barcode, unit, pos, amount, price, product, art, model," +
                " has_serial, doc, task, task_pos, comment, doc_type, amount_plan, doc_no, status, zone, address, weight");
    }

    @Override
    protected String[] getWebLineUploadFormat() {
        // doc_type, doc_no and status come from the joined docs row, not from doc_products.
        return new String[]{
                "doc",
                "pos",
                "barcode",
                "code",
                "name",
                "amount",
                "comment" ,
                "doc_type",
                "doc_no",
                "status",
                "address"};

    }

    @Override
    protected String getTableName() {
        return "upl_doc_products";
    }

    @Override
    protected String selectSQL() {
        // Although docs is joined with LEFT OUTER JOIN, the d.status = 2 filter drops lines whose
        // doc has no docs row, since d.status is then NULL.
        return "SELECT t._id as _id,  p.code as code, p.name as name, t.barcode as barcode, t.unit as unit, t.pos," +
                " t.amount, p.price, t.product as product,  p.art as art, p.model as model, p.has_serial as has_serial," +
                " t.doc as doc, t.task, t.task_pos, t.comment as comment, d.doc_type, " +
                " t.amount_plan, d.doc_no, d.status,  t.zone as zone, t.address as address, t.weight as weight " +
                " FROM doc_products as t " +
                " LEFT OUTER JOIN products as p on p._id = t.product " +
                " LEFT OUTER JOIN docs as d on d._id = t.doc " +
                " WHERE d.status = 2 %ANDWHERE  %ORDER ";
    }
}
