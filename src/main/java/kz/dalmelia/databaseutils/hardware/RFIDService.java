/*
 * Picks an RFID driver for the current device and wraps it in static calls, so screens never touch
 * the driver itself. init must store the Activity first. connectService then creates the single
 * RFIDService instance, whose constructor picks a driver by matching Build.BRAND and Build.MODEL,
 * before it attaches the listener and connects. Scan, pause and resume calls all go through the
 * static driver and service fields. Scan calls do nothing when no driver was picked.
 */
package kz.dalmelia.databaseutils.hardware;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import kz.dalmelia.databaseutils.hardware.unt.UNT_RFIDDriver;
import kz.dalmelia.databaseutils.hardware.ur.UR_RFIDDriver;
import kz.dalmelia.databaseutils.hardware.zebra.ZBR_RFIDDriver;

public class RFIDService {
    private static Activity mActivity;
    private static RFIDListener mRFIDListener;
    /**
     * The constructor also forwards the stored listener, so a listener set before any driver
     * exists still reaches the driver once one is created.
     */
    public static void setRFIDListener(RFIDListener listener) {
        mRFIDListener = listener;
        if(driver != null) {
            driver.setListener(mRFIDListener);
        }
    }
    private static RFIDService service;
    public static void init(Activity mActivity) {
        RFIDService.mActivity = mActivity;
    }
    /**
     * The instance is built only once. The constructor first hands the driver the previously
     * stored listener (null on first use or after disconnectService), and the listener given here
     * then replaces it.
     */
    public static void connectService(RFIDListener listener) {
        if(service == null)
            service = new RFIDService(mActivity);
        service.setRFIDListener(listener);
        service.connect();
    }

    /**
     * connectService must have run first, since service is dereferenced. Clearing the stored
     * listener does not pass null on to the driver.
     */
    public static void disconnectService() {
        mRFIDListener = null;
        service.disconnect();
    }

    public static void startScan() {
        if(driver != null)
            driver.startScan();
    }

    public static void stopScan() {
        if(driver != null)
            driver.stopScan();
    }

    /**
     * Set by pause and cleared by resume.
     */
    boolean isPause;
    public static void pause() {
        service.isPause = true;
    }

    /**
     * connected() is false when there is no service, no driver, or the driver reports no
     * connection. In that case this reconnects fully; otherwise it only swaps the listener.
     */
    public static void resume(RFIDListener listener) {
        if(!connected())
            connectService(listener);
        else {
            service.setRFIDListener(listener);
        }
        service.isPause = false;
    }

    public static boolean connected() {
        return service != null && service.getConnected();
    }

    enum DeviceType {
        DT_POINTMOBILE,
        DT_UROVO,
        DT_HYATTA,
        DT_UNITECH,
        DT_ZEBRA,
        DT_UNKNOWN
    }

    /**
     * The first matching rule wins, and brands are compared exactly, with case mattering.
     */
    public static DeviceType getDeviceType() {
        if(Build.BRAND.compareTo("Urovo")==0)
            return DeviceType.DT_UROVO;
        else if(Build.BRAND.compareTo("unitech")==0)
            return DeviceType.DT_UNITECH;
        else if(Build.BRAND.compareTo("Zebra")==0)
            return DeviceType.DT_ZEBRA;
        else if(Build.MODEL.startsWith("PM"))
            return DeviceType.DT_POINTMOBILE;
        else if(Build.MODEL.startsWith("PM"))
            return DeviceType.DT_HYATTA;
        else
            return DeviceType.DT_UNKNOWN;
    }


    /**
     * The field is static, so each new instance with a matching type overwrites it. Types without
     * a driver leave the previous value in place.
     */
    private static RFIDDriver driver;
    Context mContext;

    RFIDService(Context context) {
        mContext = context;
        switch (getDeviceType()) {
            case DT_POINTMOBILE:
                break;
            case DT_HYATTA:
                break;
            case DT_UNITECH:
                driver = new UNT_RFIDDriver(mContext, this);
                break;
            case DT_ZEBRA:
                driver = new ZBR_RFIDDriver(mContext, this);
                break;
            case DT_UROVO:
                driver = new UR_RFIDDriver(mContext, this);
                break;
            default:
        }
        if(driver != null) {
            driver.setListener(mRFIDListener);
        }
    }

    protected boolean connect() {
        return driver != null && driver.connect();
    }

    protected void disconnect() {
        if(driver != null)
            driver.disconnect();
    }

    protected boolean getConnected() {
        return driver != null && driver.getConnected();
    }

    public enum RFIDErrors {
        LOW_BATTERY,
        USB_DISCONNECTED,
        POWER_OFF,
        TIMEOUT,
        UNKNOWN
    }

    public interface RFIDListener {
        void onRFIDConnecting();
        void onRFIDConnect();
        void onRFIDDisconnect();
        void onRFIDData(String data);
        void onRFIDError(RFIDErrors error);
        void onRFIDError(RFIDErrors error, String errorText);
    }

}
