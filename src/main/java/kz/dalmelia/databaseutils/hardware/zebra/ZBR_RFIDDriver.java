/*
 * Connects an RFID reader through RFIDHandler, which is created on a background thread during
 * connect. The other overrides forward to that handler.
 */
package kz.dalmelia.databaseutils.hardware.zebra;

import android.content.Context;
import android.os.AsyncTask;

import kz.dalmelia.databaseutils.hardware.RFIDDriver;
import kz.dalmelia.databaseutils.hardware.RFIDService;

public class ZBR_RFIDDriver extends RFIDDriver {
    RFIDHandler rfidHandler;

    public ZBR_RFIDDriver(Context context, RFIDService service) {
        super(context, service);
    }

    @Override
    public boolean connect() {
        // Returns true at once, before any reader is found. rfidHandler is assigned only inside
        // the background task, so disconnect, startScan and stopScan require that task to have
        // run. onRFIDConnecting is called on the background thread.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {

                listener.onRFIDConnecting();
                rfidHandler = new RFIDHandler();
                rfidHandler.onCreate(mContext, listener);
                rfidHandler.getAvailableReader();
                return null;
            }
        }.execute();
        return true;
    }

    @Override
    public void disconnect() {
        rfidHandler._disconnect();
    }

    @Override
    public void startScan() {
        rfidHandler.performInventory();
    }

    @Override
    public void stopScan() {
        rfidHandler.stopInventory();
    }

    /**
     * Always reports true, whatever the reader's state.
     */
    @Override
    public boolean getConnected() {
        return true;
    }
}
