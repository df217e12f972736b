/*
 * Bridges the RFID API to the platform RFID service. It binds to RfidServiceMgr (the singleton
 * above Android P, the "rfid" system service otherwise), registers itself as data listener and
 * sends commands as strings through write. Incoming data passes through onData to the
 * SerialDataHandler given to setgeneric, and status callbacks report readers appearing or
 * disappearing to IReaders. A broadcast receiver for the L1 and R1 button intents turns key events
 * into Notification:TriggerEvent lines fed to the same handler. Service calls bind lazily, and
 * RemoteExceptions are logged and swallowed, so the calls return default values.
 */
package com.zebra.rfid.api3;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.RemoteException;
import android.view.KeyEvent;

import com.zebra.rfid.RfidServiceMgr;

import java.util.ArrayList;
import java.util.logging.Level;

class API3SystemService extends IRFIDDeviceDataCallBack.Stub implements IService {
    /**
     * Ensures the receiver is registered once, even though registerReceiver runs from the
     * constructor and every bindtoService call, and that DeInit unregisters only what was
     * registered.
     */
    private boolean m_bReceiverRegistered;
    private static final String ACTION_BUTTON_L1 = "com.symbol.button.L1";
    private static final String ACTION_BUTTON_R1 = "com.symbol.button.R1";
    /**
     * doWait loops while this is null; Disconnect sets it to false.
     */
    private Boolean readyObject = null;
    /**
     * Lock object for doWait and doNotify.
     */
    private Monitor monitorObj = new Monitor();
    RfidServiceMgr mIRemoteService;
    /**
     * Set from Connect's result, cleared on status 0 and on Disconnect; trigger broadcasts are
     * forwarded only while it is true.
     */
    private boolean m_bConnected = false;
    private IReaders mReaders = IReaders.getInstance();
    /**
     * Static and shared by all instances; each constructor refreshes it from IReaders.
     */
    protected static Context m_scontext = IReaders.getContext();
    /**
     * Set on status 1 and by GetAvailableReaders, cleared by ReaderLost; Disconnect's error path
     * uses it to report the reader lost.
     */
    String m_ConnectedReaderName;
    private static final String TAG = "RFIDAPI3";
    public static final IRFIDLogger LOGGER = IRFIDLogger.getLogger("API3SystemService");

    public API3SystemService() {
        m_scontext = IReaders.getContext();
        registerReceiver();

    }

    private void connectService() {
        LOGGER.log(Level.INFO, "API3SystemService: connectservice");
        if (mIRemoteService != null) {
            try {
                // Registration is what makes the service call onData and onStatusChanged; the
                // connected flag is set even if registration threw.
                mIRemoteService.addDataListener(this);
            } catch (RemoteException e) {
                if (e != null) LOGGER.log(Level.INFO, e.getMessage());
            }
            m_bConnected = true;
        }
    }

    public void write(byte[] commands) {
        if (mIRemoteService != null) {
            // The bytes are decoded with the platform default charset.
            String cmdstring = new String(commands);
            try {
               mIRemoteService.Write(cmdstring);
            } catch (RemoteException e) {
                if (e != null) LOGGER.log(Level.INFO, e.getMessage());
            }
        }
    }

    public void onData(String data) throws RemoteException {
        // generic is used without a null check, so setgeneric must run before the service delivers
        // data.
        generic.dataReceivedFromPort(data);
    }


    public void onStatusChanged(int status, String readername) throws RemoteException {
        LOGGER.log(Level.INFO, "API3SystemService: onStatusChanged:" + status + " Reader: " + readername);
        // Status 0 reports the reader lost and clears the flag, and status 1 records and announces
        // the reader; any other value is only logged.
        if (status == 0) {
            ReaderLost(readername);
            m_bConnected = false;
        } else if (status == 1) {
            m_ConnectedReaderName = readername;
            mReaders.readerAvailable(readername);
        }
    }

    public void Disconnect() {
        LOGGER.log(Level.INFO, "API3SystemService: Disconnect");
        if (mIRemoteService != null) {
            try {
                mIRemoteService.Disconnect();
            } catch (Throwable e) {
                LOGGER.log(Level.WARNING, "Disconnect error trying to disconnect on a unbound service ");
                mIRemoteService = null;
                m_bConnected = false;
                readyObject = false;
                if (m_ConnectedReaderName != null) {
                    ReaderLost(m_ConnectedReaderName);
                }
            }
        }
        // Runs after both a normal and a failed disconnect.
        readyObject = false;
        m_bConnected = false;   //Set connection status disconnected.
    }

    //Send reader disappeared event to RFIDReader
    private void ReaderLost(String readername) {
        // The protocol layer is notified first; then, after a 100 ms pause, IReaders. An interrupt
        // only shortens the pause.
        sendNotification("disconnected", readername);
        //Short pause before reporting the reader as gone
        try {
            java.lang.Thread.sleep(100);
        } catch (InterruptedException e) {
            if (e != null) LOGGER.log(Level.INFO, e.getMessage());
        }
        LOGGER.log(Level.INFO, "API3SystemService: ReaderLost: " + readername);
        // The name is cleared before readerDisappeared, so the reader is no longer recorded as
        // connected when IReaders is told.
        m_ConnectedReaderName = null;
        mReaders.readerDisappeared(readername);

    }

    public void SetLedBlinkEnable(boolean bEnable) {
        if (mIRemoteService != null) {
            try {
                mIRemoteService.SetLedBlinkEnable(bEnable);
               } catch (RemoteException e) {
                if (e != null) LOGGER.log(Level.INFO, e.getMessage());
            }
        }
    }

    public void ledblink() {
        if (mIRemoteService != null) {
            try {
                mIRemoteService.ledBlink();
            } catch (RemoteException e) {
                if (e != null) LOGGER.log(Level.INFO, e.getMessage());
            }
        }
    }
    public boolean Connect(String readername) {
        LOGGER.log(Level.INFO, "API3Service: Connect");
        // Reset first so a failed bind or a RemoteException returns false.
        m_bConnected=false;
        if (bindtoService()) {
            try {
                m_bConnected = mIRemoteService.Connect(readername);
            } catch (RemoteException e) {
                if (e != null) LOGGER.log(Level.INFO, e.getMessage());
            }
        }
        return m_bConnected;
    }

    @SuppressLint("WrongConstant")
    private boolean bindtoService()
    {
        LOGGER.log(Level.INFO, "API3Service: bindtoService");
        if (mIRemoteService == null) {
            // Above API 28 the singleton is used, and an IllegalStateException leaves the
            // reference null; older releases cast the "rfid" system service.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {

                try {
                    mIRemoteService = RfidServiceMgr.getInstance();
                }catch (IllegalStateException e){
                    LOGGER.log(Level.INFO,"API3Service: rfid service null");
                    mIRemoteService = null; }
            } else {
                mIRemoteService = (RfidServiceMgr) m_scontext.getSystemService("rfid");
            }
            try {
                // Catching NullPointerException covers a null service here, in which case the
                // method returns false.
                mIRemoteService.addDataListener(this);
            } catch (RemoteException e) {
                if (e != null) LOGGER.log(Level.INFO, e.getMessage());
            } catch (NullPointerException e) {
                if (e != null) LOGGER.log(Level.INFO, e.getMessage());
            }
        }
        // Runs on every call; it does nothing once the receiver flag is set.
        registerReceiver();
        return mIRemoteService != null;
    }

    private void unbindService() {
        LOGGER.log(Level.INFO, "API3SystemService: unbindService");
        if (mIRemoteService != null) {
            try {
                // Disconnect precedes Unbind; an exception from either skips the rest, but the
                // reference is still cleared.
                mIRemoteService.Disconnect();
                mIRemoteService.Unbind();
             } catch (RemoteException e) {
                if (e != null) LOGGER.log(Level.INFO, e.getMessage());
            }
            mIRemoteService = null;
        }
    }

    private API3Service.SerialDataHandler generic;

    public void setgeneric(API3Service.SerialDataHandler generic) {
        this.generic = generic;
    }

    private void doWait() {
        synchronized (monitorObj) {
            // A timeout alone doesn't end the loop; only a non-null readyObject or an interrupt
            // does.
            while (readyObject == null) {
                try {
                    monitorObj.wait(3000);

                } catch (InterruptedException e) {
                    if (e != null) LOGGER.log(Level.INFO, e.getMessage());
                    break;
                }
            }
        }
    }

    private void doNotify() {
        synchronized (monitorObj) {
            // Wakes a single waiter, which then rechecks readyObject.
            monitorObj.notify();
        }
    }
    /**
     * Returns at most one name and also records it as the connected reader name. The list is empty
     * when binding fails, the remote call throws or no reader is reported.
     */
    public ArrayList<String> GetAvailableReaders(){

        ArrayList<String> readerlist = new ArrayList<>();
        String readername =null;
        if(bindtoService())
        {
            if(mIRemoteService != null)
            {
                try
                {
                    readername = mIRemoteService.GetAvailableReader();
                }
                catch (RemoteException e) {if (e != null)LOGGER.log(Level.INFO, e.getMessage());}
                if(readername != null)
                {
                    readerlist.add(readername);
                    m_ConnectedReaderName =readername;
                }
            }
        }
        return readerlist;
    }
    /**
     * Empty type whose only use is as the monitor lock.
     */
    private class Monitor {
    }

    public void DeInit() {
        // Unbinds first; a failure to unregister is ignored and the flag is still cleared.
        unbindService();
        if (m_bReceiverRegistered) {
            try {
                m_scontext.unregisterReceiver(API3ServiceBroadcastReceiver);
            } catch (Exception e) {}//receiver not previously registered to the application context.
            m_bReceiverRegistered = false;
        }
    }

    private void registerReceiver() {
        if (!m_bReceiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_BUTTON_R1);
            filter.addAction(ACTION_BUTTON_L1);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            // From API 33 receivers are registered with an export flag; RECEIVER_EXPORTED lets
            // button intents from other packages arrive.
            if (Build.VERSION.SDK_INT >= 33 /*Build.VERSION_CODES.TIRAMISU*/)
                m_scontext.registerReceiver(API3ServiceBroadcastReceiver, filter, Context.RECEIVER_EXPORTED);
            else
                m_scontext.registerReceiver(API3ServiceBroadcastReceiver, filter);
            m_bReceiverRegistered = true;
        }
    }

    @Override
    public boolean doFirmwareUpdate(String filePath, boolean isSkipVerify) {

        // Binds lazily; if binding fails, this returns false.
        if (mIRemoteService == null) {
            bindtoService();
        }
        if (mIRemoteService != null) {
            try {
                return mIRemoteService.doFirmwareUpdate(filePath, isSkipVerify);
            } catch (RemoteException e) {
                if (e != null) LOGGER.log(Level.INFO, e.getMessage());
            }
        }
        return false;
    }

    @Override
    public int getRfidPowerEnable() {
        if (mIRemoteService == null) {
            bindtoService();
        }
        if (mIRemoteService != null) {
            try {
                return mIRemoteService.getRfidPowerEnable();
            } catch (RemoteException e) {
                if (e != null) LOGGER.log(Level.INFO, e.getMessage());
            }
        }
        // Returns 1 when the service is unavailable or the call fails.
        return 1;
    }

    @Override
    public void setRfidPowerEnable(int powerOn) {
        if (mIRemoteService == null) {
            bindtoService();
        }
        if (mIRemoteService != null) {
            try {
                mIRemoteService.setRfidPowerEnable(powerOn);
            } catch (RemoteException e) {
                if (e != null) LOGGER.log(Level.INFO, e.getMessage());
            }
        }
    }

    @Override
    public boolean setServiceConfig(String key, String propertyString) {
        if (mIRemoteService == null) {
            bindtoService();
        }
        // Returns false when no service can be bound or the remote call throws.
        if (mIRemoteService == null) {
            return false;
        }
        try {
            mIRemoteService.setServiceConfig(key, propertyString);
            return true;
        } catch (RemoteException e) {
            LOGGER.log(Level.WARNING, "Exception setting service config: ", e);
            return false;
        }
    }

     @Override
    public String getServiceConfig(String key) {
         if (mIRemoteService == null) {
             bindtoService();
         }
         if (mIRemoteService == null) {
             return null;
         }
         // Stays null when the remote call fails.
         String result = null;
         try
         {
             result = mIRemoteService.getServiceConfig(key);
         }
         catch (RemoteException e) {
             LOGGER.log(Level.WARNING, "Exception setting service config: ", e);
         }

        return result;
    }
    private void sendNotification(String e, String mReaderName)
    {
        API3ProtocolWrapper.NotificationsFromTransport(e,mReaderName);


    }

    @Override
    public void setgeneric(API3UsbService.SerialDataHandler handler) {}

    public BroadcastReceiver API3ServiceBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            switch (action) {
                case ACTION_BUTTON_R1:
                case ACTION_BUTTON_L1:
                    LOGGER.log(Level.INFO, "API3SystemService: broadcast: TRIGGERS" + action);
                    // Presses arriving while disconnected or without a handler are only logged.
                    if (generic != null && m_bConnected) {
                        // The handler runs on a background AsyncTask rather than inside onReceive.
                        new AsyncTask<Void, Void, Boolean>() {
                            @Override
                            protected Boolean doInBackground(Void... params) {
                                String val ;
                                // KeyEvent action 0 is ACTION_DOWN, so a press sends TriggerValue
                                // 0 and any other action sends 1. The line has the
                                // Notification:<name>,... shape that parseMsg classifies as
                                // NOTIFY.
                                if(intent.<KeyEvent>getParcelableExtra("android.intent.extra.KEY_EVENT").getAction() == 0) {
                                   val = "Notification:TriggerEvent,TriggerValue:" + "0";
                                }else {
                                    val = "Notification:TriggerEvent,TriggerValue:" + "1";

                                }
                                generic.dataReceivedFromPort(val);
                                return null;
                            }
                        }.execute();
                    }
                    break;

                default:
                    LOGGER.log(Level.INFO, "API3SystemService: default broadcast: " + action);
                    break;
            }
        }
    };
}
