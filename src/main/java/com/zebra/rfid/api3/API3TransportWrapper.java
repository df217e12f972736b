/*
 * Routes reader operations to one of several transport implementations chosen by a connection-kind
 * string. AssignMethods must run first: it creates each kind's instance through initTransport's
 * reflective lookup, caches it in that kind's static slot and points the shared API3Transport
 * field at it. Every other static method forwards to whatever API3Transport currently holds, so
 * all callers in the process share one active transport, and switching back to a kind reuses its
 * cached instance. Some forwarders skip the call when no transport is assigned; the rest
 * dereference it directly.
 */
package com.zebra.rfid.api3;

import android.annotation.SuppressLint;
import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;

import org.json.JSONObject;

class API3TransportWrapper {
    private static Context mContext;
    /**
     * Per-kind cache slots filled lazily by AssignMethods; a slot stays null until its kind is
     * first selected and its class is found.
     */
    private static TransportAbstract API3TransportSerial = null;
    private static TransportAbstract API3TransportUsbSerial = null;
    private static TransportAbstract API3TransportBT = null;
    /**
     * The active transport used by every forwarding method; it aliases one of the per-kind slots,
     * or is null until AssignMethods selects a kind whose class loads.
     */
    private static TransportAbstract API3Transport = null;
    /**
     * Slot for the "FX" kind, which initTransport fills with a TransportFX instance.
     */
    private static TransportAbstract API3TransportLLRP = null;
    /**
     * Slot for the "RE_SERIAL" kind, filled with a TransportNGE instance.
     */
    private static TransportAbstract API3TransportNGE = null;
    /**
     * Slot for the "RE_USB" kind, filled with a TransportUSBNGE instance.
     */
    private static TransportAbstract API3TransportNGEUSB = null;
    private static TransportAbstract API3TransportZIOTC = null;
    private static final String TAG = "RFIDAPI3TPwrap";

    protected static String ReadData() {
        return null;
    }

    public API3TransportWrapper() {
    }

    /**
     * Selects the active transport for strArg, which must be BLUETOOTH, SERVICE_USB,
     * SERVICE_SERIAL, FX, RE_SERIAL, RE_USB or ZIOTC. On a kind's first use the new instance is
     * cached and made active, and later calls reuse the cached one; e.g. BLUETOOTH, then FX, then
     * BLUETOOTH creates two instances, and the third call only repoints API3Transport.
     */
    protected static void AssignMethods(String strArg) {
        // Does nothing unless the JVM reports the Android vendor string, so on other JVMs the
        // active transport is left unchanged.
        if (System.getProperty("java.vendor").compareTo("The Android Project") != 0) {
            return;
        }
        if (strArg.equals("BLUETOOTH")) {
            if (API3TransportBT == null) {
                // If the class can't be found, initTransport returns null: the slot stays null so
                // the next call retries, and API3Transport becomes null.
                TransportAbstract initTransport = initTransport(strArg);
                API3TransportBT = initTransport;
                API3Transport = initTransport;
                return;
            }
            API3Transport = API3TransportBT;
            return;
        } else if (strArg.equals("SERVICE_USB")) {
            if (API3TransportUsbSerial == null) {
                TransportAbstract initTransport2 = initTransport(strArg);
                API3TransportUsbSerial = initTransport2;
                API3Transport = initTransport2;
                return;
            }
            API3Transport = API3TransportUsbSerial;
            return;
        } else if (strArg.equals("SERVICE_SERIAL")) {
            if (API3TransportSerial == null) {
                TransportAbstract initTransport3 = initTransport(strArg);
                API3TransportSerial = initTransport3;
                API3Transport = initTransport3;
                return;
            }
            API3Transport = API3TransportSerial;
            return;
        } else if (strArg.equals("FX")) {
            if (API3TransportLLRP == null) {
                TransportAbstract initTransport4 = initTransport(strArg);
                API3TransportLLRP = initTransport4;
                API3Transport = initTransport4;
                return;
            }
            API3Transport = API3TransportLLRP;
            return;
        } else if (strArg.equals("RE_SERIAL")) {
            if (API3TransportNGE == null) {
                TransportAbstract initTransport5 = initTransport(strArg);
                API3TransportNGE = initTransport5;
                API3Transport = initTransport5;
                return;
            }
            API3Transport = API3TransportNGE;
            return;
        } else if (strArg.equals("RE_USB")) {
            if (API3TransportNGEUSB == null) {
                TransportAbstract initTransport6 = initTransport(strArg);
                API3TransportNGEUSB = initTransport6;
                API3Transport = initTransport6;
                return;
            }
            API3Transport = API3TransportNGEUSB;
            return;
        } else if (!strArg.equals("ZIOTC")) {
            return;
        } else {
            if (API3TransportZIOTC == null) {
                TransportAbstract initTransport7 = initTransport(strArg);
                API3TransportZIOTC = initTransport7;
                API3Transport = initTransport7;
                return;
            }
            API3Transport = API3TransportZIOTC;
        }
    }

    /**
     * Builds a new transport by loading the class for strArg by name and calling its no-argument
     * constructor. Returns null when strArg matches no branch, when the class is missing (the
     * stack trace is printed for most kinds, while RE_SERIAL and RE_USB fail silently) or when a
     * SecurityException occurs; access or instantiation failures are rethrown as RuntimeException.
     */
    private static TransportAbstract initTransport(String strArg) {
        TransportAbstract _Inst = null;
        Class<?> _Class = null;
        try {
            if ("BLUETOOTH".equals(strArg)) {
                try {
                    _Class = Class.forName("com.zebra.rfid.api3.TransportBT");
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                if (_Class != null) {
                    // The cast requires the loaded class to extend TransportAbstract; otherwise a
                    // ClassCastException escapes, since it is not among the caught types.
                    _Inst = (TransportAbstract) _Class.newInstance();
                }
            } else if ("SERVICE_USB".equals(strArg)) {
                try {
                    _Class = Class.forName("com.zebra.rfid.api3.TransportUsbSerial");
                } catch (ClassNotFoundException e2) {
                    e2.printStackTrace();
                }
                if (_Class != null) {
                    _Inst = (TransportAbstract) _Class.newInstance();
                }
            } else if ("ZIOTC".equals(strArg)) {
                try {
                    _Class = Class.forName("com.zebra.rfid.api3.TransportZIOTC");
                } catch (ClassNotFoundException e3) {
                    e3.printStackTrace();
                }
                if (_Class != null) {
                    _Inst = (TransportAbstract) _Class.newInstance();
                }
            } else if ("SERVICE_SERIAL".equals(strArg)) {
                try {
                    _Class = Class.forName("com.zebra.rfid.api3.TransportSerial");
                } catch (ClassNotFoundException e4) {
                    e4.printStackTrace();
                }
                if (_Class != null) {
                    _Inst = (TransportAbstract) _Class.newInstance();
                }
            } else if ("FX".equals(strArg)) {
                try {
                    _Class = Class.forName("com.zebra.rfid.api3.TransportFX");
                } catch (ClassNotFoundException e5) {
                    e5.printStackTrace();
                }
                if (_Class != null) {
                    _Inst = (TransportAbstract) _Class.newInstance();
                }
            } else if ("RE_SERIAL".equals(strArg)) {
                try {
                    _Class = Class.forName("com.zebra.rfid.api3.TransportNGE");
                } catch (ClassNotFoundException e6) {
                }
                if (_Class != null) {
                    _Inst = (TransportAbstract) _Class.newInstance();
                }
            } else if ("RE_USB".equals(strArg)) {
                try {
                    _Class = Class.forName("com.zebra.rfid.api3.TransportUSBNGE");
                } catch (ClassNotFoundException e7) {
                }
                if (_Class != null) {
                    _Inst = (TransportAbstract) _Class.newInstance();
                }
            }
        } catch (SecurityException e8) {
            e8.printStackTrace();
        } catch (IllegalAccessException e2) {
            throw new RuntimeException(e2);
        } catch (InstantiationException e9) {
            throw new RuntimeException(e9);
        }
        return _Inst;
    }

    /**
     * Forwarders without a null check require AssignMethods to have set an active transport first,
     * otherwise they throw NullPointerException.
     */
    protected static boolean Connect(String strPortArg) {
        return API3Transport.Connect(strPortArg);
    }

    protected static void Disconnect() {
        API3Transport.Disconnect();
    }

    protected static boolean WriteData(String szDataArg) throws IOException {
        API3Transport.WriteData(szDataArg);
        return Boolean.parseBoolean(null);
    }

    @SuppressLint({"LongLogTag"})
    public static void SetQueue(BlockingQueue<String> theArg) {
        API3Transport.SetQueue(theArg);
    }

    public static boolean ReConnect() {
        return API3Transport.ReConnect();
    }

    public static ArrayList<String> GetAvailableReader() {
        return API3Transport.GetAvailableReaders();
    }

    /**
     * DeInit and the LED, beep and reader-action calls below do nothing when no transport is
     * active. DeInit leaves the cached slots and API3Transport in place, so a later AssignMethods
     * call reuses the same instance.
     */
    public static void DeInit() {
        if (API3Transport != null) {
            API3Transport.DeInit();
        }
    }

    protected static void SetLedBlinkEnable(boolean b) {
        if (API3Transport != null) {
            API3Transport.SetLedBlinkEnable(b);
        }
    }

    public static void LedBlink() {
        if (API3Transport != null) {
            API3Transport.LedBlink();
        }
    }

    public static void LedBlink(int leftMilliseconds, int rightMilliseconds, int offTime, int count) {
        if (API3Transport != null) {
            API3Transport.LedBlink(leftMilliseconds, rightMilliseconds, offTime, count);
        }
    }

    public static void beep(int onTime, int offTime, int nCount) {
        if (API3Transport != null) {
            API3Transport.beep(onTime, offTime, nCount);
        }
    }

    public static void performReaderAction(int nValueArg) {
        if (API3Transport != null) {
            API3Transport.performReaderAction(nValueArg);
        }
    }

    public static boolean doFirmwareUpdate(String szFileArg, Boolean szMessageArg) {
        return API3Transport.doFirmwareUpdate(szFileArg, szMessageArg);
    }

    public static void setRfidPowerEnable(int enable) {
        API3Transport.setRfidPowerEnable(enable);
    }

    public static int getRfidPowerEnable() {
        return API3Transport.getRfidPowerEnable();
    }

    public static String getServiceConfig(String szArg) {
        return API3Transport.getServiceConfig(szArg);
    }

    public static boolean setServiceConfig(String fKey, String fVal) {
        return API3Transport.setServiceConfig(fKey, fVal);
    }

    public static String fetchRegulatoryRecord(int freqIdx) {
        return API3Transport.fetchRegulatoryRecord(freqIdx);
    }

    public static boolean openPort() {
        return API3Transport.openPort();
    }

    public static String getBatteryStatus() {
        return API3Transport.getBatteryStatus();
    }

    public static HashMap<Integer, String> queueEvents() {
        return API3Transport.queueEvents();
    }

    public static void switchMode() {
        API3Transport.switchMode();
    }

    /**
     * Overload for host-and-port transports; unlike Connect(String) it returns nothing, so the
     * outcome can be read through isConnected.
     */
    public static void Connect(String strHostArg, int strPortArg, String strParamArg) {
        API3Transport.Connect(strHostArg, strPortArg, strParamArg);
    }

    public static void WriteData(JSONObject obj) {
        API3Transport.WriteData(obj);
    }

    public static void SecureConnection(boolean starttls) {
        API3Transport.SecureConnection(starttls);
    }

    public static boolean isConnected() {
        return API3Transport.isConnected();
    }

    public static int ReadData(byte[] buf, int maxLen) {
        return API3Transport.ReadData(buf, maxLen);
    }

    public static boolean writeData(byte[] data) {
        return API3Transport.writeData(data);
    }

    public static boolean wakeUp() {
        return API3Transport.wakeUp();
    }

    public static boolean ProgramBaudRate(int baudRate) {
        return API3Transport.ProgramBaudRate(baudRate);
    }
}
