/*
 * Tests the exchange with a local WarehouseServer. The first sync fills the tables. A finished
 * document is sent once and not again on the next sync. A change the app cannot apply stays
 * unacknowledged and arrives again. An exchange with the server stopped still finishes. Before
 * each test a server starts on a free port, sync_service is pointed at it, and the shared
 * Exchanger is cleared; after the test it is cleared again and the current server is stopped.
 */
package kz.dalmelia.wmsmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import kz.dalmelia.wmsmobile.db.DB;
import kz.dalmelia.wmsmobile.fragments.MainActivity;
import kz.dalmelia.wmsmobile.model.DocModel;
import kz.dalmelia.wmsmobile.repository.DocRepository;
import stubs.warehouse.WarehouseServer;

/**
 * The exchange with the warehouse server, against the stand-in in stubs/ on a free loopback port.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    /**
     * The second test replaces this with a server for its own data file; stopServer stops
     * whichever one is current.
     */
    private WarehouseServer server;

    @Before
    public void startServer() throws Exception {
        server = new WarehouseServer(0, Paths.get("stubs/warehouse-data.json"));
        server.start();
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("sync_service", "127.0.0.1:" + server.getPort()).commit();
        // Clearing the shared Exchanger keeps one from an earlier test out of this test.
        Exchanger.setExchanger(null);
        ShadowToast.reset();
    }

    @After
    public void stopServer() {
        Exchanger.setExchanger(null);
        server.stop();
    }

    /** Runs the main looper, where the exchange's broadcasts arrive, until a toast shows text. */
    static void waitForToast(String text) throws InterruptedException {
        // showedToast matches any toast shown since the last reset, not only the latest one as in
        // AboutActivityTest.
        for (int i = 0; i < 300 && !ShadowToast.showedToast(text); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("toast " + text, ShadowToast.showedToast(text));
    }

    @Test
    public void mainScreenSyncFillsTablesAndSyncSendsFinishedDocumentOnce() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.button_login).performClick();   // no users yet: anyone gets in
        waitForToast("Обмен завершен");

        // These counts are what the first sync brings from stubs/warehouse-data.json: 2 users, 1
        // warehouse, 3 products and 5 barcodes, with 2 documents in the list.
        assertEquals(2, DB.getUsers().getCount());
        assertEquals(1, DB.getWarehouses().getCount());
        assertEquals(3, DB.getProducts().getCount());
        assertEquals(5, DB.getBarcodes().getCount());
        assertEquals("Молоко 1 л", DB.getProducts().findByBarcode("4870001000028").getString("name"));
        RecyclerView list = activity.findViewById(R.id.rv_doc_list);
        assertEquals(2, list.getAdapter().getItemCount());

        // the first task's document, counted in full and finished as DocFragment's OK does
        long taskId = DB.getTasks().findRecord("guid = ?", new String[]{"t-0001"}).getLong("_id");
        // The document is opened by the task's row id plus 100000; for example, task row 1 gives
        // document 100001.
        DocModel doc = DocRepository.getInstance().getDocument(100000 + taskId);
        // Setting every line's amount to its planned amount counts the document in full before
        // finishDoc.
        DB.getInstance().execSQL("update doc_products set amount = amount_plan where doc = " + doc.getId());
        DocRepository.getInstance().finishDoc(doc);

        int sent = 0;
        // Runs two exchanges. The received count is recorded after the first, and the second must
        // add nothing, which shows the finished document is not sent again.
        for (int sync = 0; sync < 2; sync++) {
            ShadowToast.reset();
            activity.findViewById(R.id.fab_exch).performClick();
            waitForToast("Обмен завершен");
            if (sync == 0)
                sent = server.getReceived().size();
        }

        // the document reached the server once, with its lines' product and unit guids
        assertEquals(sent, server.getReceived().size());
        JSONArray lines = null;
        // Exactly one doc change is allowed: lines must still be null whenever a doc change
        // appears.
        for (Map<String, Object> change : server.getReceived())
            if ("doc".equals(change.get("object"))) {
                assertEquals(null, lines);
                lines = new JSONObject(change).getJSONObject("data").getJSONArray("products");
            }
        Map<String, String> units = new HashMap<>();
        for (int i = 0; i < lines.length(); i++)
            units.put(lines.getJSONObject(i).getString("product"), lines.getJSONObject(i).getString("unit"));
        // The lines carry the server's product and unit guids, for example p-0001 with pu-0001-1,
        // not local row ids.
        assertEquals(Map.of("p-0001", "pu-0001-1", "p-0002", "pu-0002-1"), units);
        // and nothing came twice
        assertEquals(2, DB.getTasks().getCount());
        assertEquals(5, DB.getBarcodes().getCount());
        assertEquals(2, DB.getUsers().getCount());
    }

    @Test
    public void changeThatFailsComesAgainAndExchangeWithoutServerStillFinishes() throws Exception {
        Path data = Files.createTempFile("warehouse", ".json");
        // Three add_object changes; the middle one is for a pallet, an object type the app reports
        // as unknown.
        Files.writeString(data, "{\"changes\": ["
                + "{\"change\": \"add_object\", \"object\": \"user\", \"data\": {\"id\": \"u-0001\", \"username\": \"Иванов\", \"password\": \"1111\"}},"
                + "{\"change\": \"add_object\", \"object\": \"pallet\", \"data\": {\"id\": \"pl-0001\"}},"
                + "{\"change\": \"add_object\", \"object\": \"user\", \"data\": {\"id\": \"u-0002\", \"username\": \"Петрова\", \"password\": \"2222\"}}]}");
        // The server from startServer is replaced by one serving this file, and sync_service is
        // pointed at the new port.
        server.stop();
        server = new WarehouseServer(0, data);
        server.start();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("sync_service", "127.0.0.1:" + server.getPort()).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.button_login).performClick();
        waitForToast("Обмен завершен");
        // The pallet error appears as a toast and the user count stays at one, although the file
        // holds two users.
        assertTrue(ShadowToast.showedToast("unknown object pallet"));
        assertEquals(1, DB.getUsers().getCount());

        // the change that failed is not acknowledged, so the next exchange gets it again
        ShadowToast.reset();
        activity.findViewById(R.id.fab_exch).performClick();
        waitForToast("Обмен завершен");
        // The same error comes back on the second exchange and the user count is still one.
        assertTrue(ShadowToast.showedToast("unknown object pallet"));
        assertEquals(1, DB.getUsers().getCount());

        // with the server gone the exchange fails, and still ends
        server.stop();
        ShadowToast.reset();
        activity.findViewById(R.id.fab_exch).performClick();
        // Even with no server, the exchange ends with the same finished toast.
        waitForToast("Обмен завершен");
    }
}
