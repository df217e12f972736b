package kz.dalmelia.databaseutils.comm;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import kz.dalmelia.databaseutils.db.Database;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ComSyncronizer over HTTP: each query is a JSON POST to the service URL + "/" + the method name.
 */
public class WEBSyncronizer extends ComSyncronizer {
    private final Context context;

    public WEBSyncronizer(Activity activity,
                          String globalUrl,
                          UrlDef service, String auth_key,
                          Database db, boolean sync_exchange) {
        super(activity, globalUrl, service, auth_key, db, sync_exchange);
        this.context = activity;
    }

    /**
     * Never returns null: a failed connection or an unreadable reply comes back as
     * {"result":"error","errors":<why>}.
     */
    @Override
    protected JSONObject postJsonQuery(UrlDef service, String ws_method, JSONObject obj) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(service.getUrl() + "/" + ws_method).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(obj.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK)
                return errorReply("Сервер ответил " + code + " " + connection.getResponseMessage());
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n = in.read(buffer); n > 0; n = in.read(buffer))
                    reply.write(buffer, 0, n);
            }
            return new JSONObject(reply.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            return errorReply("Нет связи с сервером: " + e);
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    private JSONObject errorReply(String why) {
        JSONObject result = new JSONObject();
        try {
            result.put("result", "error");
            result.put("errors", why);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
