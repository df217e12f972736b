/*
 * Selects documents ready for upload: it reads the docs table, not upl_docs, and keeps only rows
 * with status 2. The upload format renames doc_no to docno and doc_type to doctype, and sends
 * customer and comment unchanged.
 */
package kz.dalmelia.wmsmobile.db;

import kz.dalmelia.databaseutils.db.FieldDefs;

import kz.dalmelia.databaseutils.db.DataSet;
import kz.dalmelia.databaseutils.db.Database;
import kz.dalmelia.databaseutils.db.SQLDataSet;

public class UplDocs extends SQLDataSet {
    public UplDocs(Database base) {
        super(base);
    }

    @Override
    protected FieldDefs initFields() {
        return DataSet.stringToMap("_id, doc_no, doc_type, doc_date, user, status, comment, customer, added, task");
    }

    @Override
    protected String[] getWebLineUploadFormat() {
        return new String[]{
                "doc_no as docno",
                "doc_type as doctype",
                "customer",
                "comment"};
    }

    @Override
    protected String getTableName() {
        return "upl_docs";
    }

    @Override
    public String getTitle() {
        return "Документы";
    }

    @Override
    protected String selectSQL() {
        // The query already has its WHERE clause, so further conditions join through %ANDWHERE.
        return "SELECT _id, doc_no, doc_type, doc_date, user, status, comment, customer, added, task from docs WHERE status = 2 %ANDWHERE %ORDER";
    }

}
