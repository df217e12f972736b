/*
 * Singleton that moves document data between the DB tables and the model objects. A document is
 * opened with getDocument, its lines are read into address, product and series lists, edits to one
 * product line and its address lines are written back with saveChanges, and whole documents are
 * cleared, deleted, committed or created through DB.getDocs(). Barcode lookups return a FindStruct
 * pairing a product with a unit, both drawn from the ListsRepository cache.
 */
package kz.dalmelia.wmsmobile.repository;

import android.content.ContentValues;

import kz.dalmelia.databaseutils.db.DataSet;
import kz.dalmelia.databaseutils.db.IMovableData;
import kz.dalmelia.databaseutils.db.Record;
import kz.dalmelia.databaseutils.mvvt.MovableList;
import kz.dalmelia.wmsmobile.db.DB;
import kz.dalmelia.wmsmobile.dbrecords.RProduct;
import kz.dalmelia.wmsmobile.model.AddressList;
import kz.dalmelia.wmsmobile.model.DocAddressModel;
import kz.dalmelia.wmsmobile.model.DocModel;
import kz.dalmelia.wmsmobile.model.DocProductModel;
import kz.dalmelia.wmsmobile.model.DocSerialModel;
import kz.dalmelia.wmsmobile.model.NewDocModel;
import kz.dalmelia.wmsmobile.model.ProductsList;
import kz.dalmelia.wmsmobile.model.StoreUnitModel;

import org.json.JSONException;
import org.json.JSONObject;

public class DocRepository {
    private static final DocRepository instance = new DocRepository();

    public static DocRepository getInstance() {
        return instance;
    }

    public IMovableData getDocuments() {
        return DB.getActiveTasks();
    }

    /**
     * Clears the ListsRepository caches first, so products, units and serials are reread for this
     * document instead of reused from the previous one; the doc_schema string then configures the
     * document's parameters.
     */
    public DocModel getDocument(long docId) {
        ListsRepository.getInstance().clear();
        Record rec = DB.getActiveTasks().prepareDoc(docId);
        rec.getLong("_id");
        DocModel doc = new DocModel(rec);

        doc.readParams(doc, rec.getString("doc_schema"));

        return doc;
    }

    /**
     * Rows come sorted by address, so a StoreUnitModel header is added each time the address
     * changes, followed by its product rows; rows with amount and planned amount both 0 are
     * skipped. Addresses A1, A1, B2 give: A1 header, two lines, B2 header, one line.
     */
    public AddressList readAddresses(DocModel doc) {
        DataSet ds = DB.getDocAddresses().setFilter("doc = ?", String.valueOf(doc.getId()));
        ds.setOrder("address, product, serial");
        // Starts empty, so a first row with a blank address gets no header.
        String code = "";
        AddressList list = new AddressList();
        if (ds.moveToFirst())
            do {
                if (ds.getInt("amount") != 0 || ds.getInt("amount_plan") != 0) {
                    if (code.compareTo(ds.getString("address","")) != 0) {
                        list.addAddress(new StoreUnitModel(ds.getString("address", ""), null));
                        code = ds.getString("address");
                    }
                    list.addProduct(new DocAddressModel(ds, doc));
                }
            }  while (ds.moveToNext());
        return list;
    }

    public ProductsList readProducts(DocModel doc) {
        DataSet ds = DB.getDocProducts().setFilter("doc = ?", String.valueOf(doc.getId()));
        ProductsList list = new ProductsList();
        if (ds.moveToFirst())
            do {
                list.add(new DocProductModel(ds, doc));
            } while (ds.moveToNext());
        return list;
    }

    public MovableList readSeries(long lineId) {
        DataSet ds = DB.getDocSeries().setFilter("doc = ?", String.valueOf(lineId));
        MovableList list = new MovableList();
        if (ds.moveToFirst())
            do {
                list.add(new DocSerialModel(ds));
            } while (ds.moveToNext());
        return list;
    }

    /**
     * Collects lines whose counted amount differs from the plan; walking the list this way moves
     * the list's own current position.
     */
    public MovableList getDifferences(DocModel doc, ProductsList list) {
        MovableList diff = new MovableList();
        if (list.moveToFirst())
            do {
                DocProductModel p = (DocProductModel) list.getCurrent();
                if (p.getAmount() != p.getAmountPlan())
                    diff.add(p);
            } while (list.moveToNext());
        return diff;
    }

    /**
     * Returns null when no product has this barcode.
     */
    public FindStruct findProductByBarcode(String barcode) {
        RProduct rec = DB.getProducts().findByBarcode(barcode);
        if (rec.isEmpty())
            return null;
        // The unit of the barcodes row that matched, or the product's own unit.
        return new FindStruct(
                ListsRepository.getInstance().getProduct(rec.getLong("_id")),
                ListsRepository.getInstance().getUnit(rec.getLastUnit().getGuid()));
    }

    public DocProductModel setCurrentProduct(DocModel doc, FindStruct res) {
        Record rec = DB.getDocProducts().addProduct(doc, res);
        return new DocProductModel(rec, doc);
    }

    /**
     * Does nothing for a null line. The line total is written first; address lines are written
     * only in address mode, and addresses is only read then. New address lines get their inserted
     * id back, existing ones are updated by id, and each is then marked applied.
     */
    public void saveChanges(DocModel doc, DocProductModel prod, MovableList addresses) {
        if (prod != null) {
            ContentValues val = new ContentValues();
            val.put("amount", prod.getResultAmount());
            DB.getDocProducts().update(val, "_id = ?",
                    String.valueOf(prod.getId()));

            if (doc.getParams().addrMode() != 0 && addresses.moveToFirst()) {
                do {
                    // Only VDT_ADDR_PRODUCT entries are persisted; headers and other item types
                    // are skipped.
                    if (addresses.getCurrent().getType() == DB.VDT_ADDR_PRODUCT) {
                        DocAddressModel addr = (DocAddressModel)addresses.getCurrent();
                        if (addr.isModified()) {
                            if (addr.isAdded()) {
                                addr.setId(DB.getDocAddresses().insert(addr.getAddCV()));
                            } else
                                DB.getDocAddresses().update(addr.getCV(), "_id = ?", String.valueOf(addr.getId()));
                            addr.applyModify();
                        }
                    }
                } while (addresses.moveToNext());
            }
            // amount takes getResultAmount before addition is reset to 0, matching the in-memory
            // line to the value just written.
            prod.setAmount(prod.getResultAmount());
            prod.setAddition(0);
        }
    }

    public void clearDoc(DocModel doc) {
        DB.getDocs().clearDoc(doc);
    }

    public void deleteDoc(DocModel doc) {
        DB.getDocs().deleteDoc(doc.getId(), doc.getTaskId());
    }

    public void finishDoc(DocModel doc) {
        DB.getDocs().commitDoc(doc, false);
    }

    /**
     * Every new document gets add_line and add_serial_line set to true; type 30 forces use_address
     * 3 plus a fixed chain entry, other types take use_address from data.
     */
    public DocModel createNewDoc(NewDocModel data) {
        JSONObject pars = new JSONObject();
        try {
            pars.put("add_line", true);
            pars.put("add_serial_line", true);
            if (data.getDocType() == 30) {
                pars.put("use_address", 3);
                JSONObject chain = new JSONObject();
                chain.put("t30", "11");
                pars.put("chain", chain);
            } else
                pars.put("use_address", data.getUseAddress());
        } catch (JSONException ignored) {
        }
        Record rec = DB.getDocs().createNewDoc(data, pars);
        return new DocModel(rec);
    }

    /**
     * Returns the storage-unit record for a code; StoreUnitModel treats a null or empty one as
     * absent.
     */
    public Record getStoreUnit(String code) {
        return DB.getStoreUnits().unitExists(code);
    }

}
