/*
 * Exercises DB directly, without any screen. processAdd and processCommand apply server replies
 * and return "" on success or an error text. commitDoc puts a finished document into
 * getSyncChanges, and setSuccessSync clears what was sent and stores the sync number. Each test
 * builds a new DB on the Robolectric application before it runs.
 */
package kz.dalmelia.wmsmobile.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kz.dalmelia.databaseutils.db.Record;
import kz.dalmelia.wmsmobile.dbrecords.RProduct;
import kz.dalmelia.wmsmobile.model.DocModel;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    private DB db;

    @Before
    public void setUp() {
        // The new DB is not kept here; the next line reads the instance back through
        // DB.getInstance.
        new DB(RuntimeEnvironment.getApplication());
        db = DB.getInstance();
    }

    /**
     * Wraps data in the reply shape processAdd reads: result "ok" plus a data object.
     */
    private static JSONObject ok(String data) throws Exception {
        return new JSONObject().put("result", "ok").put("data", new JSONObject(data));
    }

    /**
     * Keys are unquoted and strings single-quoted, which org.json's parser accepts. The barcode
     * belongs to U2 (box, coef 12), so the lookup finds the product and getLastUnit names box.
     */
    private static final String PRODUCT = "{id:'P1', name:'Milk', code:'001', unit:'U1', has_series:false,"
            + " unique_series:false, expdate_series:false,"
            + " units:[{id:'U1', name:'pcs', coef:1}, {id:'U2', name:'box', coef:12}],"
            + " barcodes:[{barcode:'4600000000012', unit:'U2'}]}";

    /**
     * One task with one product line and one series line, both for P1 in unit U1.
     */
    private static final String TASK = "{id:'T1', docno:'IN-1', doctype:'1', docdate:'2024-05-01 10:00:00',"
            + " products:[{product:'P1', unit:'U1', amount:5}], series:[{product:'P1', unit:'U1', serial:'S1', amount:1}]}";

    @Test
    public void serverObjectsFillTablesAndFinishedDocumentIsQueuedUntilAcknowledged() throws Exception {
        // An empty string from processAdd means the object was stored.
        assertEquals("", db.processAdd("product", ok(PRODUCT)));
        RProduct product = DB.getProducts().findByBarcode("4600000000012");
        assertEquals("Milk", product.getName());
        assertEquals("box", DB.getProducts().getLastUnit(product).getName());

        assertEquals("", db.processAdd("task", ok(TASK)));
        ActiveTasks tasks = DB.getActiveTasks();
        assertEquals(1, tasks.getCount());
        assertTrue(tasks.moveToFirst());
        assertEquals("IN-1", tasks.getString("doc_no", ""));

        Record doc = tasks.prepareDoc(tasks.getLong("_id"));
        assertTrue(DB.getDocs().commitDoc(new DocModel(doc), false));
        JSONObject sent = null;
        JSONArray changes = db.getSyncChanges();
        // The queue can hold changes for other objects, so the loop picks the one for doc.
        for (int i = 0; i < changes.length(); i++)
            if (changes.getJSONObject(i).getString("object").equals("doc"))
                sent = changes.getJSONObject(i);
        assertEquals("add", sent.getString("cmd"));
        JSONObject line = sent.getJSONObject("data").getJSONArray("products").getJSONObject(0);
        assertEquals("P1", line.getString("product"));
        assertEquals("U1", line.getString("unit"));

        // setSuccessSync(42) clears the changes that were read out and makes 42 the current sync
        // number.
        db.setSuccessSync(42);
        assertEquals(0, db.getSyncChanges().length());
        assertEquals(42, db.getCurrentSyncNo());

        // An unknown object type or command comes back as an error text rather than an exception.
        assertEquals("unknown object nothing", db.processAdd("nothing", ok("{id:'X'}")));
        assertEquals("unknown command", db.processCommand("explode", "product", new JSONObject()));
    }

    @Test
    public void changeQueuedAfterSendingWaitsForTheNextSync() throws Exception {
        db.addSyncCommand("barcode", "add_barcode", new JSONObject().put("barcode", "1"));
        assertEquals(1, db.getSyncChanges().length());
        db.addSyncCommand("barcode", "add_barcode", new JSONObject().put("barcode", "2"));
        // Only the first change had been read by getSyncChanges before setSuccessSync(7), so only
        // the second one, barcode "2", is left.
        db.setSuccessSync(7);
        JSONArray left = db.getSyncChanges();
        assertEquals(1, left.length());
        assertEquals("2", left.getJSONObject(0).getJSONObject("data").getString("barcode"));
    }

    @Test
    public void sameGuidAgainUpdatesTheRowAndReplacesItsUnits() throws Exception {
        db.processAdd("product", ok(PRODUCT));
        // The same id P1 comes again, renamed to Kefir and without U2. The table still has one
        // product and one unit, and the barcode still finds the product.
        db.processAdd("product", ok(PRODUCT.replace("Milk", "Kefir").replace(", {id:'U2', name:'box', coef:12}", "")));
        assertEquals(1, DB.getProducts().getTableSize());
        assertEquals("Kefir", DB.getProducts().findByBarcode("4600000000012").getName());
        assertEquals(1, DB.getUnits().getTableSize());
    }

    @Test
    public void errorsComeBackAsTextAndEachTaskTableAnswersToItsOwnName() throws Exception {
        // An error reply returns its errors text unchanged.
        assertEquals("no such device", db.processAdd("user",
                new JSONObject().put("result", "error").put("errors", "no such device")));
        // A user sent with only an id is refused with a non-empty message.
        assertFalse(db.processAdd("user", ok("{id:'U9'}")).isEmpty());
        assertEquals("unknown command", db.processCommand("rename", "user", new JSONObject()));

        db.processAdd("product", ok(PRODUCT));
        db.processAdd("task", ok(TASK));
        long task = DB.getTasks().getIdByGuid("T1");
        // del on task_series with task_id removes that task's series rows and leaves its product
        // lines in place.
        assertEquals("", db.processCommand("del", "task_series", new JSONObject().put("task_id", task)));
        assertEquals(0, DB.getTaskSeries().getTableSize());
        assertEquals(1, DB.getTaskProducts().getTableSize());
    }

    @Test
    public void storeUnitIsKeptAndFoundByItsBarcode() {
        DB.getStoreUnits().addStoreUnit("SU0001", StoreUnits.UT_STORE);
        // unitExists gives a non-empty result for the unit that was just added.
        assertFalse(DB.getStoreUnits().unitExists("SU0001").isEmpty());
    }
}
