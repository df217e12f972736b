package kz.dalmelia.databaseutils.hardware.qr;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import kz.dalmelia.databaseutils.hardware.ScanDriver;
import kz.dalmelia.databaseutils.hardware.ScanService;

/**
 * A device with no scanner: each scan is asked of a barcode-scanner app by its scan intent, and
 * its result comes back through the activity result API. The launcher is registered when the
 * driver is made, so it must be made before the activity is started (in onCreate).
 */
public class QR_ScanDriver extends ScanDriver {
    static final String ACTION_SCAN = "com.google.zxing.client.android.SCAN";
    static final String SCAN_RESULT = "SCAN_RESULT";

    private final ActivityResultLauncher<Intent> launcher;

    public QR_ScanDriver(Context context, Activity activity, ScanService service) {
        super(context, activity, service);
        launcher = ((ComponentActivity) activity).registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), result -> {
                    if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null)
                        onScan(result.getData().getStringExtra(SCAN_RESULT));
                });
    }

    @Override
    public void start() {
        try {
            launcher.launch(new Intent(ACTION_SCAN));
        } catch (ActivityNotFoundException e) {
            onReadFail();
        }
    }

    @Override
    public void resume() {
    }

    @Override
    public void destroy() {
        launcher.unregister();
    }
}
