package kz.dalmelia.databaseutils.hardware.pm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kz.dalmelia.databaseutils.hardware.ScanDriver;
import kz.dalmelia.databaseutils.hardware.ScanService;

/**
 * Point Mobile. The broadcast is the device's own: with the scanner's result type set to intent
 * event, its scanner service sends each decode, good or failed, to apps in a broadcast. It offers
 * no broadcast that triggers a scan. The device is not rebuilt; in tests its broadcast stands in
 * for it.
 */
public class PM_ScanDriver extends ScanDriver {
    static final String INTENT_EVENT = "device.scanner.EVENT";
    static final String EXTRA_EVENT_DECODE_RESULT = "EXTRA_EVENT_DECODE_RESULT";
    static final String EXTRA_EVENT_DECODE_LENGTH = "EXTRA_EVENT_DECODE_LENGTH";
    static final String EXTRA_EVENT_DECODE_VALUE = "EXTRA_EVENT_DECODE_VALUE";

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            byte[] value = intent.getByteArrayExtra(EXTRA_EVENT_DECODE_VALUE);
            if (!intent.getBooleanExtra(EXTRA_EVENT_DECODE_RESULT, false) || value == null)
                onReadFail();
            else
                onScan(new String(value, 0, intent.getIntExtra(EXTRA_EVENT_DECODE_LENGTH, value.length)));
        }
    };

    public PM_ScanDriver(Context context, Activity activity, ScanService service) {
        super(context, activity, service);
    }

    @Override
    public void start() {
    }

    @Override
    public void resume() {
        receive(INTENT_EVENT, receiver);
    }
}
