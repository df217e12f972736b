/*
 * Tests that WEBSyncronizer turns a refused connection and an HTTP error into replies with result
 * "error", and that a sync without a network goes to the listener's onExchangeError. Every
 * syncronizer comes from one helper bound to a single Robolectric activity. The first test uses a
 * port that was just freed, then a local WarehouseServer. The second test blanks the active
 * network in the ConnectivityManager shadow before calling start.
 */
package kz.dalmelia.databaseutils.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import stubs.warehouse.WarehouseServer;

/**
 * The failures every caller of postJsonQuery reads as {"result":"error","errors":...}.
 */
@RunWith(RobolectricTestRunner.class)
public class WEBSyncronizerTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private WEBSyncronizer syncronizer(String service) {
        // Only the service address varies between tests; the other constructor arguments are the
        // same for every syncronizer built here.
        return new WEBSyncronizer(activity, "appvendor.example/wms", new UrlDef(service), "", null, true);
    }

    @Test
    public void failedConnectionAndHttpErrorComeBackAsErrorReplies() throws Exception {
        int closedPort;
        // Binding port 0 on loopback lets the OS pick a free port, and try-with-resources closes
        // the socket at the end of the block, so the port has no listener and the connection
        // attempt fails.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        // The query target is passed as its own UrlDef, separate from the service given to the
        // constructor; here both name the closed port.
        JSONObject reply = syncronizer("127.0.0.1:" + closedPort + "/wms")
                .postJsonQuery(new UrlDef("127.0.0.1:" + closedPort + "/wms"), "get_dev_data", new JSONObject());
        assertEquals("error", reply.getString("result"));
        assertTrue(reply.getString("errors").startsWith("Нет связи с сервером"));

        // Port 0 lets the server take any free port, which the test reads back with getPort to
        // build the URL.
        WarehouseServer server = new WarehouseServer(0, Paths.get("stubs/warehouse-data.json"));
        server.start();
        try {
            UrlDef service = new UrlDef("127.0.0.1:" + server.getPort() + "/wms");
            // The server answers this dev_service call with HTTP 404, and the assertion below
            // expects that status code somewhere in the error text.
            reply = syncronizer(service.getUrl()).postJsonQuery(service, "dev_service", new JSONObject().put("cmd", "info"));
            assertEquals("error", reply.getString("result"));
            assertTrue(reply.getString("errors").contains("404"));
        } finally {
            // Stopping in finally releases the port even when an assertion above fails.
            server.stop();
        }
    }

    @Test
    public void syncWithoutNetworkTellsTheListener() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active NetworkInfo is what isConnected reads as no connection.
        shadowOf(manager).setActiveNetworkInfo(null);
        WEBSyncronizer web = syncronizer("127.0.0.1:1/wms");
        assertFalse(web.isConnected());

        List<String> errors = new ArrayList<>();
        web.setListener(new ExchangeListener() {
            public void onExchangeStart() {}
            public void onExchangeLogMessage(String message) {}
            public void onExchangeFinish(String message) {}
            public void onExchangeError(String message) { errors.add(message); }
        });
        // The error has to be reported during start itself, because the list is checked right
        // after it without idling any looper.
        web.start();
        assertEquals(List.of("Отсутствует соединение"), errors);
    }
}
