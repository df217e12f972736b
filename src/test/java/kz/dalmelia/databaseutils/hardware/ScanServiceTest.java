/*
 * Checks that ScanService picks a scanner driver from the faked Build brand or model, and delivers
 * that device's data to the registered ScanListener. For a phone, the data comes back as an
 * activity result. Each test sets ShadowBuild, opens a screen with openScreen, sends the device's
 * own intent through broadcast, and then checks the scans and errors lists. leaveScreen stops the
 * scanner after every test.
 */
package kz.dalmelia.databaseutils.hardware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.ComponentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * Each device's own broadcast stands in for its scanner.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanServiceTest {
    /**
     * Barcodes and error texts in the order the listener received them; JUnit makes a new test
     * instance per method, so each test starts with empty lists.
     */
    private final List<String> scans = new ArrayList<>();
    private final List<String> errors = new ArrayList<>();
    private final ScanService.ScanListener listener = new ScanService.ScanListener() {
        @Override
        public void onScan(String barcode) {
            scans.add(barcode);
        }

        @Override
        public void onScanError(String error) {
            errors.add(error);
        }
    };
    /**
     * Set by openScreen; broadcasts in the tests are sent from this activity.
     */
    private ComponentActivity activity;

    /**
     * As MainActivity.onCreate does, then a scanning screen registers and starts the scanner.
     */
    private ActivityController<ComponentActivity> openScreen() {
        // Only create runs here, so that ScanService.init comes between create and start/resume,
        // in the order the javadoc describes.
        ActivityController<ComponentActivity> controller = Robolectric.buildActivity(ComponentActivity.class).create();
        activity = controller.get();
        ScanService.init(activity, activity);
        controller.start().resume();
        // The listener must be registered before startScanner. For Urovo, startScanner leads to
        // the soft-trigger broadcast that UR_ScanDriver.start sends.
        ScanService.setListener(listener, activity);
        ScanService.startScanner();
        return controller;
    }

    private void broadcast(Intent intent) {
        activity.sendBroadcast(intent);
        // Registered receivers get the broadcast through the main looper, so idling it delivers
        // the intent before the next assertion.
        ShadowLooper.idleMainLooper();
    }

    @After
    public void leaveScreen() {
        // Runs after every test, including the Urovo test that has already stopped the scanner
        // itself.
        ScanService.stopScanner(listener);
    }

    @Test
    public void urovoBroadcastReachesListenerUntilScannerStops() {
        ShadowBuild.setBrand("Urovo");
        openScreen();
        // The action and the extra key are the ones UR_ScanDriver listens for: ACTION_DECODE and
        // BARCODE_STRING_TAG.
        broadcast(new Intent("android.intent.ACTION_DECODE_DATA").putExtra("barcode_string", "4870001234567"));
        assertEquals(List.of("4870001234567"), scans);

        ScanService.stopScanner(listener);
        // After stopScanner, this second barcode must not arrive, so the list still holds only the
        // first one.
        broadcast(new Intent("android.intent.ACTION_DECODE_DATA").putExtra("barcode_string", "4870007654321"));
        assertEquals(List.of("4870001234567"), scans);
    }

    @Test
    public void honeywellClaimsScannerAndItsDataIntentReachesListener() {
        ShadowBuild.setBrand("Honeywell");
        openScreen();
        // The Honeywell driver claims the scanner by broadcast, and the application shadow records
        // it; get() throws if no claim was sent.
        Intent claim = shadowOf(activity.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "com.honeywell.aidc.action.ACTION_CLAIM_SCANNER".equals(i.getAction()))
                .findFirst().get();
        // The claim's properties bundle names the data intent action, and the next broadcast uses
        // that action to deliver a barcode.
        assertEquals("com.honeywell.sample.action.BARCODE_DATA", claim
                .getBundleExtra("com.honeywell.aidc.extra.EXTRA_PROPERTIES").getString("DPR_DATA_INTENT_ACTION"));
        broadcast(new Intent("com.honeywell.sample.action.BARCODE_DATA").putExtra("data", "4870001234567"));
        assertEquals(List.of("4870001234567"), scans);
    }

    @Test
    public void pointMobileEventReachesListener() {
        // Point Mobile is chosen by model rather than by brand.
        ShadowBuild.setModel("PM75");
        openScreen();
        // The event carries a success flag, a length and raw bytes: the 4 bytes of "1234" with
        // length 4 arrive as the text "1234".
        broadcast(new Intent("device.scanner.EVENT")
                .putExtra("EXTRA_EVENT_DECODE_RESULT", true)
                .putExtra("EXTRA_EVENT_DECODE_LENGTH", 4)
                .putExtra("EXTRA_EVENT_DECODE_VALUE", "1234".getBytes()));
        assertEquals(List.of("1234"), scans);
    }

    @Test
    public void failedReadBecomesError() {
        ShadowBuild.setModel("PM75");
        openScreen();
        // A failed decode carries no value and reaches onScanError as READ_FAIL, never onScan.
        broadcast(new Intent("device.scanner.EVENT").putExtra("EXTRA_EVENT_DECODE_RESULT", false));
        assertTrue(scans.isEmpty());
        assertEquals(List.of("READ_FAIL"), errors);
    }

    @Test
    public void mindeoBroadcastReachesListener() {
        ShadowBuild.setBrand("Mindeo");
        openScreen();
        broadcast(new Intent("ACTION_BAR_SCAN").putExtra("EXTRA_SCAN_DATA", "4870001234567"));
        assertEquals(List.of("4870001234567"), scans);
    }

    @Test
    public void phoneAsksScannerAppAndTakesItsResult() {
        ShadowBuild.setBrand("google");
        ShadowBuild.setModel("Pixel 8");
        openScreen();
        // For a phone, the scan has to be started explicitly: startScan launches an activity for
        // result with the zxing SCAN action.
        assertTrue(ScanService.isStartRequired());
        ScanService.startScan();

        ShadowActivity shadow = shadowOf(activity);
        Intent request = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.google.zxing.client.android.SCAN", request.getAction());
        // Feeding back RESULT_OK with a SCAN_RESULT extra and idling the looper delivers the
        // result, whose text reaches onScan as the barcode.
        shadow.receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "QR-42"));
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("QR-42"), scans);
    }
}
