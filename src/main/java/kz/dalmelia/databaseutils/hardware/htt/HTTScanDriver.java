package kz.dalmelia.databaseutils.hardware.htt;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kz.dalmelia.databaseutils.hardware.ScanDriver;
import kz.dalmelia.databaseutils.hardware.ScanService;

/**
 * Hyatta and Mindeo. The broadcasts are the device's own: its scan service sends each barcode to
 * apps in a broadcast and takes a soft trigger by broadcast. The device is not rebuilt; in tests
 * its broadcast stands in for it.
 */
public class HTTScanDriver extends ScanDriver {
    static final String ACTION_BAR_SCAN = "ACTION_BAR_SCAN";
    static final String EXTRA_SCAN_DATA = "EXTRA_SCAN_DATA";
    static final String ACTION_BAR_TRIGSCAN = "ACTION_BAR_TRIGSCAN";

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onScan(intent.getStringExtra(EXTRA_SCAN_DATA));
        }
    };

    public HTTScanDriver(Context context, Activity activity, ScanService service) {
        super(context, activity, service);
    }

    @Override
    public void start() {
        mContext.sendBroadcast(new Intent(ACTION_BAR_TRIGSCAN));
    }

    @Override
    public void resume() {
        receive(ACTION_BAR_SCAN, receiver);
    }
}
