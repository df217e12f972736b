/*
 * Turns hardware or camera barcode reads into ScanListener callbacks through one static
 * ScanService instance. init must be called before any other static method, because they all
 * dereference scanService. The constructor picks a ScanDriver by device type, and the driver
 * reports reads back through onScan and onError. onScan applies the static restrictions, turns the
 * READ_FAIL text into an error, and forwards the result to whichever listener was set last.
 * startScanner and stopScanner use the static scannerStarted flag, so repeated resume or pause
 * requests reach the driver only once.
 */
package kz.dalmelia.databaseutils.hardware;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import kz.dalmelia.databaseutils.R;
import kz.dalmelia.databaseutils.hardware.htt.HTTScanDriver;
import kz.dalmelia.databaseutils.hardware.hw.HWScanDriver;
import kz.dalmelia.databaseutils.hardware.pm.PM_ScanDriver;
import kz.dalmelia.databaseutils.hardware.qr.QR_ScanDriver;
import kz.dalmelia.databaseutils.hardware.ur.UR_ScanDriver;

public class ScanService {
    /**
     * <p>Типы сканнеров</p>
     */
    public enum DeviceType {
        DT_HONEYWELL,
        DT_POINTMOBILE,
        DT_UROVO,
        DT_HYATTA,
        DT_ZEBRA,
        DT_UNKNOWN
    }

    /**
     * <p>Получение данных сканирования</p>
     */
    public interface ScanListener {
        void onScan(String barcode);
        void onScanError(String error);
    }
    protected Activity mActivity;
    ScanDriver scanner = null;
    /**
     * A barcode equal to this text is reported through onError, not onScan.
     */
    final String READ_FAIL = "READ_FAIL";
    private final Context mContext;
    private ScanListener listener;
    /**
     * These are static, so the restrictions and the started state are shared by every screen until
     * changed.
     */
    private static boolean scannerStarted;
    private static boolean restricted;
    private static int maxLength;
    private static boolean onlyDigits;
    static ScanService scanService;

    public static void init(Context context, Activity activity) {
        scanService = new ScanService(context, activity);
    }

    /**
     * Replaces both the listener and the activity, so the screen calling this receives all later
     * results.
     */
    public static void setListener(ScanListener listener, Activity activity) {
        scanService.setScanListener(listener, activity);
    }

    /**
     * A maxLength of 0 or less turns off the length check. onlyDigits requires at least one digit
     * with nothing else, so "12a" is rejected.
     */
    public static void setRestrictions(boolean restricted, int maxLength, boolean onlyDigits) {
        ScanService.restricted = restricted;
        ScanService.maxLength = maxLength;
        ScanService.onlyDigits = onlyDigits;
    }

    /**
     * Listeners are compared by identity, so a screen whose listener was already replaced cannot
     * pause the scanner for the one that replaced it.
     */
    public static void stopScanner(ScanListener listener) {
        if(scannerStarted && listener == scanService.getScanListener()) {
            scannerStarted = false;
            scanService.pause();
        }
    }

    public static void startScanner() {
        if(!scannerStarted) {
            scanService.resume();
            scannerStarted = true;
        }
    }

    /**
     * isStartRequired reports when this explicit start is needed, which is only for DT_UNKNOWN
     * devices.
     */
    public static void startScan() {
        scanService.start();
    }

    public Activity getActivity() {
        return mActivity;
    }
    ScanService(Context context, Activity activity) {
        this.mContext = context;
        switch (getDeviceType()) {
            case DT_POINTMOBILE:
                scanner = new PM_ScanDriver(mContext, activity, this);
                break;
            case DT_UROVO:
                scanner = new UR_ScanDriver(mContext, activity, this);
                break;
            case DT_HONEYWELL:
                scanner = new HWScanDriver(mContext, activity, this);
                break;
            case DT_HYATTA:
                scanner = new HTTScanDriver(mContext, activity, this);
                break;
            case DT_UNKNOWN:
                scanner = new QR_ScanDriver(mContext, activity, this);
                break;
            default:
        }
    }

    public static boolean isStartRequired() {
        return getDeviceType() == DeviceType.DT_UNKNOWN;
    }
    /**
     * The first match wins. One type accepts two spellings of its brand, and some checks use
     * prefixes instead of exact matches.
     */
    public static DeviceType getDeviceType() {
        if (Build.BRAND.compareTo("Urovo")==0)
            return DeviceType.DT_UROVO;
        else if (Build.BRAND.compareTo("UROVO")==0)
            return DeviceType.DT_UROVO;
        else if(Build.BRAND.startsWith("Mindeo"))
            return DeviceType.DT_HYATTA;
        else if(Build.BRAND.compareTo("Hyatta")==0)
            return DeviceType.DT_HYATTA;
        else if(Build.BRAND.compareTo("Zebra")==0)
            return DeviceType.DT_ZEBRA;
        else if(Build.MODEL.startsWith("PM"))
            return DeviceType.DT_POINTMOBILE;
        else if(Build.BRAND.compareTo("Honeywell")==0)
            return DeviceType.DT_HONEYWELL;
        else
            return DeviceType.DT_UNKNOWN;
    }

    private void start() {
        scanner.start();
    }

    private void resume() {
        scanner.resume();
    }

    private void pause() {
        scanner.pause();
    }

    private void destroy() {
        scanner.destroy();
    }

    /**
     * The restriction checks run before the READ_FAIL check. With maxLength 4, a "READ_FAIL" read
     * (9 characters) is reported as a barcode_length error instead of READ_FAIL.
     */
    protected void onScan(String barcode) {
        if (restricted) {
            if (maxLength > 0 && barcode.length() > maxLength) {
                onError(mContext.getString(R.string.barcode_length));
                return;
            } else if (onlyDigits && !barcode.matches("\\d+")) {
                onError(mContext.getString(R.string.barcode_symbols));
                return;
            }
        }
        if(barcode.compareTo(READ_FAIL)==0)
            onError(barcode);
        else {
            if(listener != null)
                listener.onScan(barcode);
        }
    }

    /**
     * With no listener set, the error is dropped silently.
     */
    public void onError(String error) {
        if(listener != null)
            listener.onScanError(error);
    }


    private void setScanListener(ScanListener listener, Activity activity) {
        this.listener = listener;
        this.mActivity = activity;
    }

    private ScanListener getScanListener() {
        return listener;
    }
}
