/*
 * Connects to an RFID reader through two Android bound services: a host service for reader
 * actions, LED, beep, configuration, battery and regulatory records, and a serial service that
 * supplies the IPort used for raw byte I/O. Connect delegates to ReConnect, which starts binding
 * on background threads and waits briefly if the services are not yet bound. ReConnect then sends
 * reader actions, picks a port name, and opens and configures that port. Events pushed by the host
 * service go through mHostcallback into hostEventQueue, and queueEvents drains that queue with a
 * blocking take. The service-connection callbacks and Disconnect update the shared flags
 * mConnectedToServices and mConnectedToReader.
 */
package com.zebra.rfid.api3;

import android.content.Context;
import android.os.Build;
import android.os.RemoteException;
import android.os.SystemClock;

import com.zebra.rfidhost.IRFIDHostCallBack;
import com.zebra.rfidhost.RfidHost;
import com.zebra.rfidserial.RfidSerial;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Level;

import org.json.JSONObject;

import vendor.zebra.hardware.rfidserial.IPort;

/**
 * Implements both services' connection listeners, so one onServiceConnected callback refreshes
 * state for the serial binding and the host binding.
 */
class TransportNGE extends TransportAbstract implements RfidHost.ConnectionListener, RfidSerial.ConnectionListener {

    public IRFIDLogger LOGGER = IRFIDLogger.getLogger(TransportNGE.class.getSimpleName());

    /**
     * mConnectedToServices is true only when both clients report connected, and it is recomputed
     * on each connect callback; mConnectedToReader is set only after a port is opened and
     * configured in ReConnect, and Disconnect clears it.
     */
    private boolean mConnectedToReader, mConnectedToServices;
    public RfidSerial mRFSerial;
    public RfidHost mRfidHost;
    public IPort iPort;
    private String portname;
    private NGELock ngelock = new NGELock(false);
    /**
     * Upper bound in milliseconds for the wait in waitUntilConnected.
     */
    private final long CONNECTION_TIMEOUT = 1000;
    protected Context contextGlobal;
    protected String transport;
    private HashMap<Integer, String> hostEvents;
    /**
     * Unbounded queue: mHostcallback adds to it, and queueEvents removes from it.
     */
    public BlockingQueue<HashMap<Integer, String>> hostEventQueue = new LinkedBlockingQueue<HashMap<Integer, String>>();

    public TransportNGE() {
        contextGlobal = IReaders.getContext();
        this.mConnectedToServices = false;
        this.mConnectedToReader = false;
        if (mRfidHost == null)
            mRfidHost = new RfidHost(contextGlobal, this);

        if (mRFSerial == null)
            mRFSerial = new RfidSerial(contextGlobal, this);

        LOGGER.log(Level.INFO, "Binding to RFID services..");
        // Computed before the bind calls below, so on a fresh instance it reflects the state prior
        // to binding; the connection callbacks correct it later.
        this.mConnectedToServices = mRFSerial.isConnected() && mRfidHost.isConnected() ? true : false;

        if (!mRFSerial.isConnected())
            mRFSerial.bindSerialService();
        if (!mRfidHost.isConnected())
            mRfidHost.bindHostService();
        LOGGER.log(Level.INFO, "Binding status to RFID services: " + this.mConnectedToServices);
    }

    @Override
    public boolean Connect(String address) {
        LOGGER.log(Level.INFO, "connection to services status: " + mConnectedToServices);
        // The result of ReConnect is ignored; the outcome comes from the state check at the end of
        // this method.
        ReConnect();
        if (mRfidHost.isConnected()) {
            // The host state key is compared as a string; state 0 fails the connect at once, and
            // state 3 triggers performReaderAction(1) before the final check.
            String rfidState = String.valueOf(mRfidHost.getRfidState().getKey());
            LOGGER.log(Level.INFO, "getRfidState = : " + rfidState);
            if (rfidState.equalsIgnoreCase(String.valueOf(0)))
                return false;
            if (rfidState.equalsIgnoreCase(String.valueOf(3)))
                mRfidHost.performReaderAction(1);
        }
        // All four conditions must hold; for example, if both services are bound but configure
        // failed in ReConnect, mConnectedToReader stays false and this returns false.
        return mRFSerial.isConnected() && mRfidHost.isConnected() && mConnectedToServices && mConnectedToReader;
    }

    @Override
    public boolean ReConnect() {
        // performBind returns before any bind completes, which is why this sleeps one second when
        // a service is still unbound; an interrupt during either sleep returns false.
        performBind();
        if ((!mRFSerial.isConnected() || !mRfidHost.isConnected() || !mConnectedToServices)) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return false;
            }
        }

        // Port setup runs only while mConnectedToReader is false, so later calls skip straight to
        // returning true; true is also returned when the services are still unbound after the
        // wait, with nothing attempted.
        if (mRFSerial.isConnected() && mRfidHost.isConnected() && (!mConnectedToReader)) {

            mRfidHost.performReaderAction(1);
            mRfidHost.performReaderAction(3);//WakeUp

            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return false;
            }

            LOGGER.log(Level.INFO, "rfidserial connected ");
            String portnames[] = null;

            // If the array is empty, the loop leaves portname at its previous value, which is null
            // on the first use.
            portnames = mRFSerial.getRFIDPortNames();
            // the last reported port name is used
            for (String portname : portnames)
                this.portname = portname;
            LOGGER.log(Level.INFO, "getRFIDPortNames = " + this.portname);
            try {
                // A false from configure closes the port, clears iPort and returns false,
                // leaving mConnectedToReader unset.
                iPort = mRFSerial.openPort(this.portname);

                if (iPort != null) {
                    // The first argument is the baud rate, as ProgramBaudRate shows; the other
                    // framing values match those used in openPort and ProgramBaudRate.
                    if (!iPort.configure(921600, 8, 0, 1, 0)) {
                        iPort.closePort();
                        iPort = null;
                        return false;
                    }

                } else
                    return false;

            } catch (Exception e) {
                LOGGER.log(Level.INFO, "Serial port creation failed with exception - " + e.getMessage());
                return false;
            }

            // Reached only after the port was opened and configure returned true.
            this.mConnectedToReader = true;

        }

        return true;
    }


    @Override
    public boolean openPort() {
        try {
            if (mRFSerial.isConnected()) {
                String portnames[] = null;
                portnames = mRFSerial.getRFIDPortNames();
                for (String portname : portnames)
                    this.portname = portname;
                iPort = mRFSerial.openPort(this.portname);
                if (iPort != null) {
                    if (iPort.configure(921600, 8, 0, 1, 0))
                        return true;
                    iPort.closePort();
                    iPort = null;
                }
            }
        } catch (RemoteException e) {
            LOGGER.log(Level.INFO, "Serial port creation failed with exception - " + e.getMessage());
            return false;
        }
        return false;
    }

    public void Connect(String deviceAddress, int timeout, String password) {

    }

    public ArrayList<String> GetAvailableCOMPorts(List<String> availableCOMPorts, Context c, int readertype, ENUM_TRANSPORT type) {
        return null;
    }

    public String GetAvailableReader(Context c) {
        return "";
    }


    /**
     * Reports the single fixed name RE40, and only on the listed device models; on other models
     * the list is empty and no binding is started.
     */
    public ArrayList<String> GetAvailableReaders() {
        ArrayList<String> availableReaderList = new ArrayList<>();
        if (Build.MODEL.equals("TC53E") || Build.MODEL.startsWith("EM45")
                || Build.MODEL.equals("ET65") || Build.MODEL.equals("ET60")) {
            this.mConnectedToServices = mRFSerial.isConnected() && mRfidHost.isConnected() ? true : false;
            performBind();
            String re40_reader_name = "RE40";
            Collections.addAll(availableReaderList, re40_reader_name);
            LOGGER.log(Level.INFO, "GetAvailableReaders " + availableReaderList);
        }
        return availableReaderList;
    }

    @Override
    public void SetLedBlinkEnable(boolean blinkEnable) {
        // Goes through setServiceConfig, so the call is silently dropped while the host service is
        // unbound.
        if (blinkEnable)
            setServiceConfig(String.valueOf(5), "ON");
        else setServiceConfig(String.valueOf(5), "OFF");
    }

    public void LedBlink() {

    }


    @Override
    public void LedBlink(int interval, int intervalCount, int blinkcount, int repetitionCount) {
        if (mRfidHost.isConnected()) {
            mRfidHost.ledBlink(interval, intervalCount, blinkcount, repetitionCount);
        }
    }

    public void beep(int interval, int intervalCount, int repetitionCount) {
        if (mRfidHost.isConnected()) {
            mRfidHost.beep(interval, intervalCount, repetitionCount);
        }
    }

    public String getServiceConfig(String key) {
        if (!mRfidHost.isConnected())
            return null;
        // The key must be a decimal integer string, because Integer.parseInt throws
        // NumberFormatException otherwise; null is returned while the host service is unbound.
        return mRfidHost.getServiceConfig(Integer.parseInt(key));
    }

    public boolean setServiceConfig(String key, String value) {
        if (!mRfidHost.isConnected())
            return false;
        return mRfidHost.setServiceConfig(Integer.parseInt(key), value);
    }

    //To fetch Regulatory details from service
    public String fetchRegulatoryRecord(int condition) {
        if (mRfidHost.isConnected()) {
            return mRfidHost.fetchRegulatoryRecord(condition);
        } else {
            return null;
        }
    }

    /**
     * Conditions 5 to 7 go to setRFIDOperationStatus and all others to performReaderAction; true
     * is returned even when the host service is unbound and nothing was sent.
     */
    public boolean performReaderAction(int condition) {
        if (mRfidHost.isConnected()) {
            switch (condition) {
                case 5:
                case 6:
                case 7:

                    mRfidHost.setRFIDOperationStatus(condition);
                    break;
                default:
                    mRfidHost.performReaderAction(condition);
                    break;
            }
        }
        return true;
    }

    public String getBatteryStatus() {
        if (mRfidHost.isConnected()) {
            return mRfidHost.getBatteryStatus();
        } else {
            return null;
        }

    }


    /**
     * Steps run in order: close the port, unbind serial, pause 250 ms, then send action 0 and
     * unbind the host only if it is bound; both flags are cleared whatever happened earlier.
     */
    public void Disconnect() {
        try {
            if (this.iPort != null)
                this.iPort.closePort();
        } catch (Exception e) {
            // A close failure is only logged, and iPort is still cleared below.
            LOGGER.log(Level.INFO, "Serial port close failed with exception - " + e.getMessage());
        }

        iPort = null;
        mRFSerial.unbindSerialService();
        LOGGER.log(Level.INFO, "Unbound from serial service");
        SystemClock.sleep(250);
        if (mRfidHost.isConnected()) {
            mRfidHost.performReaderAction(0);
            mRfidHost.unbindHostService();
            LOGGER.log(Level.INFO, "Unbound from host service");
        }

        mConnectedToReader = false;
        mConnectedToServices = false;
    }

    public void DeInit() {
    }

    public void SetQueue(BlockingQueue<String> talker2reader) {
    }

    /**
     * Each bind runs on its own new thread, so this returns true at once, with no guarantee that
     * either service is bound yet.
     */
    private boolean performBind() {

        new Thread(new Runnable() {
            public void run() {
                if (mRFSerial != null && !mRFSerial.isConnected())
                    mRFSerial.bindSerialService();
            }
        }).start();

        new Thread(new Runnable() {
            public void run() {
                if (mRfidHost != null && !mRfidHost.isConnected())
                    mRfidHost.bindHostService();
            }
        }).start();
        return true;
    }

    /**
     * Blocks the caller for up to CONNECTION_TIMEOUT ms on ngelock, and only when the services are
     * not bound; an interrupt is rethrown as RuntimeException.
     */
    public void waitUntilConnected() {
        if (!mConnectedToServices) {
            synchronized (ngelock) {
                try {
                    ngelock.setHoldLock(true);
                    ngelock.wait(CONNECTION_TIMEOUT);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    /**
     * Monitor object for waitUntilConnected, carrying a holdLock flag set before the wait.
     */
    private class NGELock {
        private Boolean holdLock = false;

        public NGELock(boolean holdLock) {
            this.holdLock = holdLock;

        }

        public void setHoldLock(Boolean hold) {
            this.holdLock = hold;
        }

        public Boolean getHoldLock() {
            return this.holdLock;
        }
    }

    /**
     * Runs both handlers, so the shared flag is recomputed and the host listener is registered
     * whichever service connected.
     */
    @Override
    public void onServiceConnected() {
        onSerialConnected();
        onHostConnected();
    }

    public void onSerialConnected() {
        LOGGER.log(Level.INFO, "onServiceConnected " + mRfidHost.isConnected() + " - " + mRFSerial.isConnected());
        this.mConnectedToServices = mRFSerial.isConnected() && mRfidHost.isConnected() ? true : false;
    }

    @Override
    public void onServiceDisconnected() {
        LOGGER.log(Level.INFO, "onServiceDisconnected ");
    }

    /**
     * Does not consider mConnectedToReader, so it can be true before any port is open.
     */
    public boolean isConnected() {
        return mRFSerial.isConnected() && mRfidHost.isConnected() && this.mConnectedToServices;
    }

    @Override
    public int ReadData(byte[] buf, int length) {
        int bytesRead = 0;
        try {
            if (iPort != null)
                bytesRead = iPort.readData(buf, length);
        } catch (RemoteException e) {
        }
        return bytesRead;
    }

    @Override
    public boolean writeData(byte[] data) {
        try {
            if (iPort != null)
                return iPort.writeData(data);
            return false;
        } catch (RemoteException e) {
            return false;
        }
    }

    @Override
    public void switchMode() {

    }

    /**
     * Reconfigures the open port at the given rate with the same framing as connect; false without
     * a port or on a remote failure.
     */
    public boolean ProgramBaudRate(int baudrate) {
        boolean res = false;
        try {
            if (iPort != null)
                res = iPort.configure(baudrate, 8, 0, 1, 0);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return res;

    }

    @Override
    public void WriteData(String str) throws IOException {
    }

    @Override
    public void WriteData(JSONObject jobjRequest) {

    }

    @Override
    public String getTransportType() {
        return "RE_SERIAL";
    }

    @Override
    public String ReadData() {
        return null;
    }

    @Override
    public void SecureConnection(boolean isSecure) {
        onSerialConnected();
        onHostConnected();
    }

    @Override
    public void setRfidPowerEnable(int rfidpower_enable) {

    }

    @Override
    public int getRfidPowerEnable() {
        return 0;
    }


    @Override
    public HashMap<Integer, String> queueEvents() {
        try {
            return hostEventQueue.take();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
            return null;
        }
    }

    @Override
    public boolean doFirmwareUpdate(String fileWithPath, boolean removeFile) {
        return false;
    }

    @Override
    public boolean wakeUp() {
        mRfidHost.performReaderAction(3);
        return true;
    }

    /**
     * Each host event is wrapped in a new single-entry map, keyed by the event integer and holding
     * its string, and appended to hostEventQueue.
     */
    public final IRFIDHostCallBack.Stub mHostcallback = new IRFIDHostCallBack.Stub() {
        @Override
        public void postHostEvent(int i, String s) throws RemoteException {
            LOGGER.log(Level.INFO, "postHostEvent: i = " + i);
            LOGGER.log(Level.INFO, "postHostEvent: s = " + s);
            hostEvents = new HashMap<>();
            hostEvents.put(i, s);
            hostEventQueue.add(hostEvents);
            LOGGER.log(Level.INFO, "postHostEvent: queue = " + hostEventQueue.size());


        }
    };

    /**
     * Registers mHostcallback with the host whenever the host is bound, then recomputes the shared
     * connection flag.
     */
    public void onHostConnected() {
        if (mRfidHost.isConnected()) {
            LOGGER.log(Level.INFO, "rfidHost connected ");
            mRfidHost.addDataListener(mHostcallback);
        }
        this.mConnectedToServices = mRFSerial.isConnected() && mRfidHost.isConnected() ? true : false;
    }

}
