package kz.dalmelia.databaseutils.hardware.hw;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import kz.dalmelia.databaseutils.hardware.ScanDriver;
import kz.dalmelia.databaseutils.hardware.ScanService;

/**
 * Honeywell. The broadcasts are the device's own (its Data Collection Intent API): the app claims
 * the scanner naming the action to send barcodes on, releases it when it leaves, and may trigger
 * a scan. The device is not rebuilt; in tests its broadcast stands in for it.
 */
public class HWScanDriver extends ScanDriver {
    static final String ACTION_BARCODE_DATA = "com.honeywell.sample.action.BARCODE_DATA";
    static final String EXTRA_DATA = "data";
    static final String SERVICE_PACKAGE = "com.intermec.datacollectionservice";
    static final String ACTION_CLAIM_SCANNER = "com.honeywell.aidc.action.ACTION_CLAIM_SCANNER";
    static final String ACTION_RELEASE_SCANNER = "com.honeywell.aidc.action.ACTION_RELEASE_SCANNER";
    static final String ACTION_CONTROL_SCANNER = "com.honeywell.aidc.action.ACTION_CONTROL_SCANNER";
    static final String EXTRA_SCANNER = "com.honeywell.aidc.extra.EXTRA_SCANNER";
    static final String EXTRA_PROFILE = "com.honeywell.aidc.extra.EXTRA_PROFILE";
    static final String EXTRA_PROPERTIES = "com.honeywell.aidc.extra.EXTRA_PROPERTIES";
    static final String EXTRA_SCAN = "com.honeywell.aidc.extra.EXTRA_SCAN";

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onScan(intent.getStringExtra(EXTRA_DATA));
        }
    };

    public HWScanDriver(Context context, Activity activity, ScanService service) {
        super(context, activity, service);
    }

    @Override
    public void start() {
        mContext.sendBroadcast(new Intent(ACTION_CONTROL_SCANNER).setPackage(SERVICE_PACKAGE)
                .putExtra(EXTRA_SCAN, true));
    }

    @Override
    public void resume() {
        receive(ACTION_BARCODE_DATA, receiver);
        Bundle properties = new Bundle();
        properties.putBoolean("DPR_DATA_INTENT", true);
        properties.putString("DPR_DATA_INTENT_ACTION", ACTION_BARCODE_DATA);
        mContext.sendBroadcast(new Intent(ACTION_CLAIM_SCANNER).setPackage(SERVICE_PACKAGE)
                .putExtra(EXTRA_SCANNER, "dcs.scanner.imager")
                .putExtra(EXTRA_PROFILE, "DEFAULT")
                .putExtra(EXTRA_PROPERTIES, properties));
    }

    @Override
    public void pause() {
        if (stopReceiving())
            mContext.sendBroadcast(new Intent(ACTION_RELEASE_SCANNER).setPackage(SERVICE_PACKAGE));
    }
}
