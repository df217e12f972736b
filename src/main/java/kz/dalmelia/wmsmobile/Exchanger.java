/*
 * Keeps one process-wide synchronizer and runs a background loop that syncs the local database
 * every 30 seconds. getExchanger builds the synchronizer lazily from the current settings and
 * gives it a fallback listener when it has none. startTimerSync and stopTimerSync share the
 * volatile started and syncThread flags. A newer loop takes over from an older one, and clearing
 * started stops the loop.
 */
package kz.dalmelia.wmsmobile;

import android.content.Context;
import android.widget.Toast;

import kz.dalmelia.databaseutils.comm.ComSyncronizer;
import kz.dalmelia.databaseutils.comm.ExchangeListener;
import kz.dalmelia.databaseutils.comm.WEBSyncronizer;
import kz.dalmelia.databaseutils.db.DataSet;
import kz.dalmelia.wmsmobile.db.DB;
import kz.dalmelia.wmsmobile.fragments.MainActivity;

public class Exchanger implements ExchangeListener
{
    private static ComSyncronizer exchanger = null;
    private static ExchangeListener exchangeListener = null;
    /**
     * Set by the constructor, so it points to the most recently created fallback listener.
     */
    private static Exchanger instance = null;
    private static volatile boolean started = false;
    private static volatile Thread syncThread = null;
    private static Context context = null;

    static Exchanger getInstance()
    {
        return instance;
    }

    public static void startTimerSync(Context context, DataSet[] dataSets, ExchangeListener exchangeListener)
    {
        Exchanger.context=context;
        Exchanger.exchangeListener=exchangeListener;
        Thread sync_thread = new Thread(() -> {
            getExchanger().setListener(exchangeListener);
            // A loop exits once started is cleared or a newer call replaces syncThread, but only
            // after its current 30-second sleep ends.
            while (started && syncThread == Thread.currentThread())
            {
                getExchanger().startSync(context, DB.getInstance());
                try
                {
                    Thread.sleep(30000);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        });
        // The thread is stored and the flag raised before start, so the loop's first check sees
        // both values.
        syncThread = sync_thread;
        started = true;
        sync_thread.start();
    }

    public static void stopTimerSync()
    {
        // getExchanger runs first and may install a fresh fallback listener, which this line then
        // clears. The next getExchanger call installs another one.
        getExchanger().setListener(null);
        started = false;
    }

    public Exchanger()
    {
        instance = this;
    }

    public static ComSyncronizer getExchanger()
    {
        // The synchronizer is created only once; changes to settings made afterwards do not
        // rebuild it.
        if(exchanger==null)
        {
            switch(Settings.connect_type()) {
                case WEB:
                    exchanger = new WEBSyncronizer(MainActivity.getInstance(), Constraints.GLOBAL_SERVER, Settings.sync_service()
                            , Settings.auth_key(), DB.getInstance(), Constraints.SYNC_EXCHANGE);
                    break;
                default:
                    break;
            }
        }
        if(exchanger.getListener()==null)
            exchanger.setListener(new Exchanger());
        // The auth key is read again from settings on every call, so a key edited on the settings
        // screen takes effect without rebuilding.
        exchanger.setAuthKey(Settings.auth_key());
        return exchanger;
    }

    static void setExchanger(ComSyncronizer exchanger)
    {
        Exchanger.exchanger = exchanger;
    }

    @Override
    public void onExchangeStart()
    {

    }

    @Override
    public void onExchangeLogMessage(String message)
    {

    }

    @Override
    public void onExchangeFinish(String message)
    {

    }

    @Override
    public void onExchangeError(String message)
    {
        // Errors the activities do not handle appear as a toast on the main activity, with a
        // prefix added to the message.
        Toast.makeText(MainActivity.getInstance(),"Ошибка при обмене: "+message,Toast.LENGTH_SHORT).show();
    }
}
