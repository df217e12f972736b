package kz.dalmelia.databaseutils.hardware.ur;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kz.dalmelia.databaseutils.hardware.ScanDriver;
import kz.dalmelia.databaseutils.hardware.ScanService;

/**
 * Urovo. The broadcasts are the device's own: its scanner service sends each decoded barcode to
 * apps in a broadcast, and its ScanWedge takes a soft trigger by broadcast. The device is not
 * rebuilt; in tests its broadcast stands in for it.
 */
public class UR_ScanDriver extends ScanDriver {
    static final String ACTION_DECODE = "android.intent.ACTION_DECODE_DATA";
    static final String BARCODE_STRING_TAG = "barcode_string";
    static final String API_ACTION = "com.ubx.datawedge.api.ACTION";
    static final String EXTRA_SOFT_SCAN_TRIGGER = "SOFT_SCAN_TRIGGER";
    static final String START_SCANNING = "START_SCANNING";

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onScan(intent.getStringExtra(BARCODE_STRING_TAG));
        }
    };

    public UR_ScanDriver(Context context, Activity activity, ScanService service) {
        super(context, activity, service);
    }

    @Override
    public void start() {
        mContext.sendBroadcast(new Intent(API_ACTION).putExtra(EXTRA_SOFT_SCAN_TRIGGER, START_SCANNING));
    }

    @Override
    public void resume() {
        receive(ACTION_DECODE, receiver);
    }
}
