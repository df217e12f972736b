/*
 * Handles device registration, unregistration, license queries and two-way database sync with a
 * global server and a local web service. Each operation runs on a background thread and reports
 * progress through app-local broadcasts. startRegister, startReset, getInfo and startSync each
 * build a RunnableExchanger, register the broadcast receiver through start(), and launch the
 * exchanger on a new Thread. The exchanger sends JSON requests through the subclass's
 * postJsonQuery and stores results in the Database. It emits start, log, error and finish intents,
 * which the receiver turns into ExchangeListener callbacks. The constructor stores itself and the
 * global server address in static fields that all instances share.
 */
package kz.dalmelia.databaseutils.comm;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import kz.dalmelia.databaseutils.ApkUpdater;
import kz.dalmelia.databaseutils.db.Database;
import kz.dalmelia.databaseutils.db.SyncByTaskDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply the transport (postJsonQuery) and the connectivity check (isConnected).
 * getVersion fulfils the IComTransport contract using the same JSON request shape as the
 * exchanger.
 */
public abstract class ComSyncronizer implements ApkUpdater.IComTransport{
    static int packSize = 2000;
    static final String EXCHANGER_VERSION="2.0";

    /**
     * Static, so every constructor call replaces it; the most recently built instance decides the
     * global address for all instances.
     */
    static UrlDef GLOBALSERVER;
    private final UrlDef webService;
    private final boolean sync_exchange;
    protected String auth_key;
    private final Database db;
    private Context context;
    /**
     * Holds the most recently created exchanger; each start method replaces it before launching a
     * thread.
     */
    RunnableExchanger re;
    private BroadcastReceiver receiver;
    /**
     * Tracks whether the receiver is registered, so start() registers it at most once and stop()
     * unregisters only what was registered.
     */
    private boolean started = false;

    enum ServerType{ST_Global,ST_local}
    enum Operations{REGISTER,RESET,INFO,SYNC}

    /**
     * Sender and receiver share this action; the event kind travels in the "event" extra, and a
     * missing extra reads as 0, which matches no case and is ignored.
     */
    static final String WEBSERVICE_ACTION = "dalmelia.databaseutils.log";
    static final int LOG_EVENT = 1;
    static final int ERR_EVENT = 2;
    static final int START_EVENT = 3;
    static final int FINISH_EVENT = 4;
    static int TIMEOUT = 10000;

    protected ExchangeListener listener;
    protected static ComSyncronizer instance;
    /**
     * Guards startSync against overlapping syncs; the run() finally block clears it even when
     * syncDatabase returns early or throws.
     */
    private final AtomicBoolean working = new AtomicBoolean(false);
    private final Activity activity;

    public void setListener(ExchangeListener listener) {
        this.listener = listener;
    }

    public ExchangeListener getListener() {
        return listener;
    }

    public void setAuthKey(String auth_key) {
        this.auth_key = auth_key;
    }

    public UrlDef getService() {
        return webService;
    }

    /**
     * Any value other than ST_Global, including ST_local, resolves to the instance's own web
     * service.
     */
    private UrlDef getServer(ServerType servicetype){
        if(servicetype == ServerType.ST_Global)
            return GLOBALSERVER;
        return webService;
    }

    public ComSyncronizer(Activity activity,
                          String globalUrl,
                          UrlDef service, String auth_key,
                          Database db, boolean sync_exchange){
        this.activity = activity;
        this.webService = service;
        this.auth_key = auth_key;
        this.db = db;
        this.sync_exchange = sync_exchange;
        // Both static fields are overwritten here, so putJSONParams and GLOBALSERVER always refer
        // to the last constructed object.
        GLOBALSERVER = new UrlDef(globalUrl);
        instance = this;
    }

    protected RunnableExchanger createRunnableExchanger(Context context){
        return new RunnableExchanger(context);
    }

    /**
     *  раскодирование данных
     * */
    String decodeUTF(String value) {
        // TODO пока только с UTF-8
        String decoded = value.indexOf("\\u0") >= 0 ? value : value.replace("u0", "\\u0");
        try {
            return URLDecoder.decode(decoded, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * From the callers, the reply is expected to carry "result" equal to "ok" on success, or an
     * "errors" string otherwise. A reply without "result" makes getString throw JSONException,
     * which each caller catches.
     */
    protected abstract JSONObject postJsonQuery(UrlDef service, String ws_method, JSONObject obj);

    /**
     * Delegates to the static instance, so it needs a ComSyncronizer to have been constructed
     * first.
     */
    public static void putJSONParams(JSONObject obj)throws JSONException{
        instance.putMainParams(obj);
    }

    /**
     * JSONObject.put replaces existing keys, so calling this again on a reused object refreshes
     * the credentials instead of duplicating them. The device key and serial are trimmed.
     */
    protected void putMainParams(JSONObject obj)throws JSONException{
        obj.put("auth_key", auth_key);
        obj.put("dev_key", db.getDeviceData(Database.DeviceData.DEVICE_KEY).trim());
        obj.put("device_serial", db.getDeviceData(Database.DeviceData.DEVICE_ID).trim());
    }

    /**
     * Проверка наличия соединения
     */
    public abstract boolean isConnected();

    /**
     * Without a connection, the error goes straight to the listener and started stays false, so a
     * later call retries the registration.
     */
    public void start(){
        if(!started) {
            if(!isConnected())
                listener.onExchangeError("Отсутствует соединение");
            else {
                IntentFilter filter = new IntentFilter(WEBSERVICE_ACTION);
                receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // Runs on the thread that delivers broadcasts to the receiver. Each event
                        // code maps to one listener callback, and a null listener drops the event.
                        if(listener!=null){
                            switch (intent.getIntExtra("event", 0)){
                                case LOG_EVENT :
                                    listener.onExchangeLogMessage(intent.getStringExtra("message"));
                                    break;
                                case START_EVENT :
                                    listener.onExchangeStart();
                                    break;
                                case ERR_EVENT :
                                    listener.onExchangeError(intent.getStringExtra("message"));
                                    break;
                                case FINISH_EVENT :
                                    listener.onExchangeFinish(intent.getStringExtra("message"));
                                    break;
                            }
                        }
                    }
                };
                // From Android 13, a runtime receiver must declare whether it is exported;
                // NOT_EXPORTED restricts it to broadcasts from this app.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
                else
                    activity.registerReceiver(receiver, filter);
                started = true;
            }
        }
    }

    /**
     * A second call, or a call before a successful start(), does nothing.
     */
    public void stop(){
        if(started){
            activity.unregisterReceiver(receiver);
            started = false;
        }
    }

    /**
     * Success, server error text and exception message all come back as the same String, so
     * callers cannot tell an error from a version by type.
     */
    @Override
    public String getVersion() {
        UrlDef service_obj = getServer(ServerType.ST_Global);

        JSONObject send_data = new JSONObject();
        try {
            putMainParams(send_data);
            send_data.put("cmd", "get_apk_version");
            JSONObject jRet = postJsonQuery(service_obj, "dev_service", send_data);

            if (jRet.getString("result").compareTo("ok") == 0) {
                return jRet.getString("apk_version");
            } else
                return jRet.getString("errors");

        } catch (JSONException e) {
            e.printStackTrace();
            return e.getMessage();
        }
    }

    /**
     * Получение состояния лицензии на устройстве
     */
    public void getInfo(Context ctx){
        // Shares the same flow as startRegister and startReset: replace the exchanger, set its
        // operation, register the receiver, then run it on a new thread.
        context = ctx;
        re = createRunnableExchanger(ctx);
        re.setOperation(Operations.INFO);

        start();
        new Thread(re).start();
    }

    public void startRegister(Context ctx){
        context = ctx;
        re = createRunnableExchanger(ctx);
        re.setOperation(Operations.REGISTER);

        // Runs on the calling thread before the network exchange begins.
        db.beforeRegister();
        this.start();
        new Thread(re).start();
    }

    public void startReset(Context ctx){
        context = ctx;
        re = createRunnableExchanger(ctx);
        re.setOperation(Operations.RESET);

        this.start();
        new Thread(re).start();
    }

    public void startSync(Context ctx, SyncByTaskDatabase db){
        // A sync that is still running is not started a second time.
        if(working.getAndSet(true))
            return;
        // The sync works on the SyncByTaskDatabase passed here, not on the db field, which is
        // still used for credentials.
        context = ctx;
        re = createRunnableExchanger(ctx);
        re.setOperation(Operations.SYNC);
        re.setDatabase(db);
        this.start();
        new Thread(re).start();
    }

    @Override
    protected void finalize() throws Throwable {
        // Unregisters the receiver if the object is garbage-collected while still started.
        this.stop();
        super.finalize();
    }

    /**
     * RunnableExchanger
     * Класс для асинхронных вызовов
     */
    class RunnableExchanger extends Service implements Runnable {

        String command;
        UrlDef url;
        Map<String, Object> params;
        private Operations operation;
        private SyncByTaskDatabase database;

        public void setOperation(Operations operation) {
            this.operation = operation;
        }

        public void setDatabase(SyncByTaskDatabase database) {
            this.database = database;
        }

        /**
         * Attaching the caller's context is what lets getPackageName and sendBroadcast work on
         * this Service subclass, even though the system never creates or starts it.
         */
        RunnableExchanger(Context ctx) {
            this.attachBaseContext(ctx);
        }

        @Override
        public void run() {
            // Waits half a second before starting; an interrupt only cuts the wait short.
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (operation == Operations.REGISTER) {
                this.registerDevice();
            }
            if (operation == Operations.RESET) {
                this.unregisterDevice();
            }
            if (operation == Operations.INFO) {
                this.getInfo();
            }
            // The finally block resets the sync guard whatever syncDatabase does, including the
            // early return after a failed download start.
            if (operation == Operations.SYNC) {
                try {
                    this.syncDatabase();
                } finally {
                    working.set(false);
                }
            }
        }

        /**
         * Функция регистрирует или обновляет информацию об устройстве на сервере
         */
        public void registerDevice() {
            // Registration always goes to the global server first. Only if it succeeds is the same
            // request repeated against the local service, when that service is a different server.
            UrlDef service_obj = getServer(ServerType.ST_Global);

            JSONObject send_data = new JSONObject();
            JSONObject jRet;
            try {
                putMainParams(send_data);

                send_data.put("cmd", "register");
                send_data.put("device_name", db.getDeviceData(Database.DeviceData.DEVICE_NAME));
                // Replaces the trimmed serial that putMainParams set with the untrimmed value.
                send_data.put("device_serial", db.getDeviceData(Database.DeviceData.DEVICE_ID));
                send_data.put("version", db.getDeviceData(Database.DeviceData.VERSION));

                jRet = postJsonQuery(service_obj, "dev_service", send_data);
                if (jRet.getString("result").compareTo("ok") == 0) {
                    // Compared ignoring case, so URLs that differ only in letter case count as one
                    // server and the local step is skipped.
                    if (webService.getUrl().compareToIgnoreCase(GLOBALSERVER.getUrl()) != 0) {
                        if(jRet.has("license"))
                            db.registerDeviceGlobal(jRet.getString("device_key"), EXCHANGER_VERSION, jRet.getString("license"));
                        else
                            db.registerDeviceGlobal(jRet.getString("device_key"), EXCHANGER_VERSION);

                        // The local server gets the same send_data, including the "register"
                        // command, and its device key is stored separately from the global one.
                        service_obj = getServer(ServerType.ST_local);
                        jRet = postJsonQuery(service_obj, "dev_service", send_data);
                        if (jRet.getString("result").compareTo("ok") == 0) {
                            db.registerDeviceLocal(jRet.getString("device_key"), EXCHANGER_VERSION);
                            sendFinish("Регистрация завершена");
                        } else {
                            sendError(decodeUTF(jRet.getString("errors")));
                        }
                    } else {
                        if(jRet.has("license"))
                            db.registerDevice(jRet.getString("device_key"), EXCHANGER_VERSION, jRet.getString("license"));
                        else
                            db.registerDevice(jRet.getString("device_key"), EXCHANGER_VERSION);
                        sendFinish("Регистрация завершена");
                    }
                } else {
                    sendError(decodeUTF(jRet.getString("errors")));
                }

            } catch (JSONException e) {
                e.printStackTrace();
                sendError(e.getMessage());
            }
        }

        /** Функция разрегистрирует устройство на сервере */
        public void unregisterDevice() {
            // The local database is cleared only after every involved server has confirmed.
            // Success sends no finish broadcast; only failures are reported.
            UrlDef service_obj = getServer(ServerType.ST_Global);

            JSONObject send_data = new JSONObject();
            JSONObject jRet;
            try {
                putMainParams(send_data);
                send_data.put("cmd", "unregister");

                jRet = postJsonQuery(service_obj, "dev_service", send_data);
                if (jRet.getString("result").compareTo("ok") == 0) {
                    if (webService.getUrl().compareToIgnoreCase(GLOBALSERVER.getUrl()) != 0) {
                        service_obj = getServer(ServerType.ST_local);
                        jRet = postJsonQuery(service_obj, "dev_service", send_data);
                        if (jRet.getString("result").compareTo("ok") == 0) {
                            db.unregisterDevice();
                        } else {
                            sendError(decodeUTF(jRet.getString("errors")));
                        }
                    } else {
                        db.unregisterDevice();
                    }
                } else {
                    sendError(decodeUTF(jRet.getString("errors")));
                }

            } catch (JSONException e) {
                e.printStackTrace();
                sendError(e.getMessage());
            }
        }

        /** Функция получения состояния лицензии на сервере */
        public void getInfo() {
            UrlDef service_obj = getServer(ServerType.ST_Global);

            JSONObject send_data = new JSONObject();
            JSONObject jRet;
            try {
                putMainParams(send_data);

                send_data.put("cmd", "info");
                jRet = postJsonQuery(service_obj, "dev_service", send_data);
                if (jRet.getString("result").compareTo("ok") == 0) {
                    // The whole reply goes to the database; success emits no broadcast.
                    db.updateDeviceInfo(jRet);
                } else {
                    sendError(decodeUTF(jRet.getString("errors")));
                }

            } catch (JSONException e) {
                e.printStackTrace();
                sendError(e.getMessage());
            }
        }

        /** Функция синхронизации базы данных с сервером */
        public void syncDatabase() {
            // Marks the sync as active and announces it before any network call, so the listener
            // sees onExchangeStart first.
            working.set(true);
            sendStart();

            UrlDef service_obj = getServer(ServerType.ST_local);
            JSONObject send_data = new JSONObject();
            JSONObject send_obj1 = new JSONObject();
            JSONObject jRet;
            JSONObject send_obj;
            // последний обработанный номер синхронизации, выводится при ошибке
            long sync_no = -1;

            try {
                // Local changes are read once, before the upload session opens.
                JSONArray changes = database.getSyncChanges();

                putMainParams(send_data);

                send_data.put("cmd", "start");
                // Upload phase: start, one request per change, then finish. The reply to start is
                // not checked before the changes are sent.
                jRet = postJsonQuery(service_obj, "send_dev_data", send_data);

                // A rejected change is reported, but the loop continues with the rest, and the
                // finish request below is still sent.
                for (int i = 0; i < changes.length(); i++) {
                    send_obj = changes.getJSONObject(i);
                    putMainParams(send_obj);
                    jRet = postJsonQuery(service_obj, "send_dev_data", send_obj);
                    if (jRet.getString("result").compareTo("ok") != 0) {
                        sendError(jRet.getString("errors"));
                    }
                }

                // send_data is reused: "cmd" is overwritten. The server's sync_no is saved only
                // when the finish reply is "ok".
                send_data.put("cmd", "finish");
                jRet = postJsonQuery(service_obj, "send_dev_data", send_data);
                if (jRet.getString("result").compareTo("ok") == 0) {
                     database.setSuccessSync(jRet.getLong("sync_no"));
                }

                // Download phase, on a separate method name. The credentials are rewritten onto
                // the reused send_data before "cmd" is switched back to start.
                putMainParams(send_data);
                send_data.put("cmd", "start");
                jRet = postJsonQuery(service_obj, "get_dev_data", send_data);
                if (jRet.getString("result").compareTo("ok") != 0) {
                    sendError(jRet.getString("errors"));
                    sendFinish("Обмен завершен");
                    return;
                }

                // send_obj1 carries the change query and later the per-object fetches, while
                // send_data carries the acknowledgements, so their keys do not mix.
                putMainParams(send_obj1);
                send_obj1.put("cmd", "get_changes");
                jRet = postJsonQuery(service_obj, "get_dev_data", send_obj1);
                if (jRet.getString("result").compareTo("ok") != 0) {
                    sendError(jRet.getString("errors"));
                } else if( jRet.getInt("count")>0){
                    // Starts from the server's last_sync_no, so the final finish uses that value
                    // if every event fails before updating it.
                    sync_no = jRet.getLong("last_sync_no");
                    JSONArray events = jRet.getJSONArray("data");
                    JSONObject event;
                    String error;
                    String command;
                    int i;
                    for (i = 0; i < events.length(); i++) {
                        event = events.getJSONObject(i);
                        command = event.getString("change");
                        // The sync_no is taken only after the event is processed successfully, so
                        // after a break the final finish at the end of the loop carries the number
                        // of the last event that succeeded.

                        if (command.compareTo("add_object") == 0) {
                            // An added object needs a second request. send_obj1 is switched to
                            // get_object with the event's sync_no, and its reply is passed to
                            // processAdd.
                            send_obj1.put("cmd", "get_object");
                            send_obj1.put("sync_no", event.getString("sync_no"));
                            jRet = postJsonQuery(service_obj, "get_dev_data", send_obj1);
                            error = database.processAdd(event.getString("object"), jRet);
                        } else {
                            error = database.processCommand(command, event.getString("object"), event.getJSONObject("params"));
                        }

                        // Both processors return an empty string on success. Any text stops the
                        // loop, and the failing event's number is never acknowledged.
                        if (!error.isEmpty()) {
                            sendError(error);
                            break;
                        }
                        sync_no = event.getLong("sync_no");

                        // Sends an acknowledgement after every tenth successful event (i = 9, 19,
                        // …). With 25 good events, acks go out after events 9 and 19, and the
                        // final finish covers event 24. If event 12 fails, the ack for 9 has been
                        // sent and the final finish reports event 11.
                        if (i % 10 == 9) {
                            send_data.put("cmd", "finish");
                            send_data.put("sync_no", sync_no);
                            postJsonQuery(service_obj, "get_dev_data", send_data);
                        }
                    }
                    // A failure at the first event acknowledges nothing, so that it comes again.
                    if (i > 0 || events.length() == 0) {
                        send_data.put("cmd", "finish");
                        send_data.put("sync_no", sync_no);
                        postJsonQuery(service_obj, "get_dev_data", send_data);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // A JSON failure is broadcast as an error, so the listener gets it on the main
                // thread. The text is prefixed with sync_no, so it reads "-1…" when no event
                // was reached. The finish broadcast below is still sent.
                if(listener!=null)
                    sendError(String.valueOf(sync_no) + e.getMessage());
            }

            // Reached after normal completion or a caught JSONException. The early return above
            // sends its own finish and relies on run() to clear the guard.
            sendFinish("Обмен завершен");
            working.set(false);
        }

        /**
         * Never bound through the system; the Service base class is used only for its Context
         * methods.
         */
        @Override
        public IBinder onBind(Intent arg0) {
            return null;
        }

        /**
         * Every send method targets this app's own package, so only the receiver registered in
         * start() gets the events. A missing message extra arrives as null in the listener.
         */
        void sendLog(String message){
            Intent intent = new Intent(WEBSERVICE_ACTION);
            intent.putExtra("event",LOG_EVENT);
            intent.putExtra("message", message);
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
        }

        void sendError(String message){
            Intent intent = new Intent(WEBSERVICE_ACTION);
            intent.putExtra("event",ERR_EVENT);
            intent.putExtra("message", message);
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
        }

        void sendStart(){
            Intent intent = new Intent(WEBSERVICE_ACTION);
            intent.putExtra("event",START_EVENT);
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
        }

        void sendFinish(String message){
            Intent intent = new Intent(WEBSERVICE_ACTION);
            intent.putExtra("event",FINISH_EVENT);
            intent.putExtra("message", message);
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
        }
    }

}
