package kz.dalmelia.databaseutils.hardware;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

/**
 * A scanner of one device family. ScanService builds it by the device's brand or model and drives
 * it; the driver hands every scan back through onScan.
 */
public abstract class ScanDriver {
    protected final Context mContext;
    protected final Activity mActivity;
    private final ScanService mService;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private BroadcastReceiver mReceiver;

    public ScanDriver(Context context, Activity activity, ScanService service) {
        this.mContext = context;
        this.mActivity = activity;
        this.mService = service;
    }

    public abstract void start();

    public abstract void resume();

    /**
     * Stops taking the device's broadcasts, if any were taken.
     */
    public void pause() {
        stopReceiving();
    }

    public void destroy() {
        pause();
    }

    /**
     * Hands a scan to the service on the UI thread, since the listeners touch views.
     */
    protected void onScan(final String barcode) {
        mHandler.post(() -> mService.onScan(barcode));
    }

    /**
     * A failed read, which the service reports as an error.
     */
    protected void onReadFail() {
        onScan(mService.READ_FAIL);
    }

    /**
     * Takes the device's scan broadcasts with this action until stopReceiving.
     */
    protected void receive(String action, BroadcastReceiver receiver) {
        ContextCompat.registerReceiver(mContext, receiver, new IntentFilter(action), ContextCompat.RECEIVER_EXPORTED);
        mReceiver = receiver;
    }

    /**
     * Stops taking the broadcasts; false when none were taken.
     */
    protected boolean stopReceiving() {
        if (mReceiver == null)
            return false;
        mContext.unregisterReceiver(mReceiver);
        mReceiver = null;
        return true;
    }
}
