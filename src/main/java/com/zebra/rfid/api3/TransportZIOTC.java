/*
 * Implements the transport for a reader reached through HTTPS REST calls and a websocket instead
 * of a local port, and most transport operations here are empty stubs that return false, null or
 * zero. Connect(host, port, password) stores the endpoint, sets the process-wide HTTPS defaults,
 * logs in with Basic credentials and queues the result. WriteData(JSONObject) then sends
 * "METHOD:/path" commands with a bearer token to the stored host and port, and WriteData(String)
 * opens the websocket. Each result, and any object passed to postDataMessage or postNotification,
 * goes as a JSON string onto the queue given to SetQueue, so SetQueue must be called before any of
 * them.
 */
package com.zebra.rfid.api3;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.logging.Level;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.protocols.Protocol;
import org.json.JSONException;
import org.json.JSONObject;

public class TransportZIOTC extends TransportAbstract {


    public static final IRFIDLogger LOGGER = IRFIDLogger.getLogger("TransportZIOTC");
    /**
     * Shared singleton server, started by Connect(String) and stopped by Disconnect.
     */
    private final ziotcHTTPServer mziotcHTTPServer = ziotcHTTPServer.getInstance();
    private static final String TAG = "TransportZIOTC";
    /**
     * mHostName, mPassword and mPort are set only by Connect(host, port, password);
     * WriteData(JSONObject) and WriteData(String) reuse them, so before that call the host is null
     * and the port is 0.
     */
    private String mHostName;
    private String mPassword;
    private int mPort;
    /**
     * Every response, data message and notification is put here; it stays null until SetQueue, and
     * posting before then fails with a NullPointerException.
     */
    private BlockingQueue<String> mResponseQ;
    /**
     * Created only by initwss, so Disconnect must check it for null when the websocket was never
     * opened.
     */
    private ZIOTCwss ziotCwss;

    /**
     * Static, so one SecureConnection call changes the trust setup for every instance and for the
     * static setSSLCerticate.
     */
    private static boolean isSecureConnection = false;




    @Override
    public void switchMode() {

    }

    @Override
    public String fetchRegulatoryRecord(int arrayRegion) {
        return null;
    }

    @Override
    public boolean doFirmwareUpdate(String filePath, boolean isBootstrapUpdate) {
        //Not supported.
        return false;
    }


    @Override
    public boolean isConnected() {
        // Reports connected whatever state the connections are in.
        return true;
    }

    @Override
    public boolean Connect(String readerName) {
        // Only starts the shared server; the reader name is not used.
        mziotcHTTPServer.onStart();
        return true;
    }



    @Override
    public boolean performReaderAction(int performActionSend) {
        return false;
    }



    @Override
    public boolean wakeUp() {
        return false;
    }




    @Override
    public ArrayList<String> GetAvailableReaders() {
        return null;
    }








    @Override
    public void Disconnect() {

        // The websocket is closed first, if it exists, and then the shared server is stopped.
        if(ziotCwss != null)
            ziotCwss.Disconnect();
        mziotcHTTPServer.onStop();
    }

    @Override
    public boolean ReConnect() {
        return false;
    }



    @Override
    public void SetLedBlinkEnable(boolean enable) {

    }





    @Override
    public String getBatteryStatus() {
        return null;
    }

    @Override
    public void setRfidPowerEnable(int i) {

    }

    @Override
    public int getRfidPowerEnable() {
        return 0;
    }

    @Override
    public HashMap<Integer, String> queueEvents() {
        return null;
    }

    @Override
    public boolean setServiceConfig(String mode, String action) {
        return false;
    }

    @Override
    public String getServiceConfig(String mode) {
        return null;
    }


    @Override
    public void DeInit() {

    }

    @Override
    public int ReadData(byte[] readBuffer, int size) {
        return 0;
    }

    @Override
    public String ReadData() {
        return null;
    }

    @Override
    public void WriteData(String str) throws IOException {
           // The string argument is ignored; the call opens the websocket to the host stored by
           // Connect.
           initwss(mHostName);

    }

    /**
     * Wraps one REST outcome as JSON and queues it, with "command" holding the completion type and
     * "ziotccommand" the endpoint. For example, a login that returns 200 queues command "Connect",
     * ziotccommand "cloud/localRestLogin" and responseCode 200 as a number. JSON and interrupt
     * failures are rethrown unchecked, and put blocks while a bounded queue is full.
     */
    private void postResponse(String command, int responseCode, String CompleteType, String response) {
        try {
            JSONObject object=new JSONObject();

            object.put("command", CompleteType);
            object.put("ziotccommand", command);
            object.put("responseCode",responseCode);
            object.put("response",response);

            mResponseQ.put(object.toString());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    public void postDataMessage(JSONObject response)
    {
        try {

            // The fixed fields are written into the caller's object and replace any keys with the
            // same names; responseCode is the string "200" here, not a number as in postResponse.
            response.put("command", "Inventory");
            response.put("ziotccommand", "/cloud/start");
            response.put("responseCode","200");
            response.put("response","OK");
            mResponseQ.put(response.toString());
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public void postNotification(JSONObject response)
    {
        try {
            // Same stamping as postDataMessage, marking the object as a notification before
            // queueing it.
            response.put("command", "notification");
            response.put("ziotccommand", "/cloud/notification");
            response.put("responseCode","200");
            response.put("response","OK");
            mResponseQ.put(response.toString());
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

    }

    @Override
    public boolean writeData(byte[] str) {
        return false;
    }



    public void WriteData(String mspy, String adminPassword) throws IOException {

    }


    @Override
    public void SetQueue(BlockingQueue<String> Queue) {

        // Must be called before Connect or WriteData, since every post puts to this queue.
        mResponseQ = Queue;
    }

    /**
     * Reads the reply of a prepared connection; getResponseCode is what sends the request. It
     * returns null for a null connection, for an error status with no error stream, or after an
     * IOException.
     */
    private String handleResponse(HttpsURLConnection connection) {
        String html_return = null;
        if (connection != null) {
            BufferedReader in = null;
            try {
                String str;

                Log.d("app-data", connection.getRequestMethod() +" " +  connection.getURL());
                int respCode = connection.getResponseCode();
                Log.d("app-data  resMessage <<", connection.getResponseMessage() );
                String pre_log;

                // Codes below 400 are read from the normal stream and the rest from the error
                // stream, so a 401 body can still be returned and queued.
                if( respCode < 400) {
                    in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    pre_log = "app-data <<<<<<<<<";
                } else {
                    if (connection.getErrorStream() == null) return html_return;
                    in = new BufferedReader(new InputStreamReader(connection.getErrorStream()));
                    pre_log = "app-data <<<<<<<<<>>>>>>>>> ERROR ";
                }


                // keeps the last line of the response body
                while (((str = in.readLine()) != null)) {
                    // For a body "a\nb" the result is "b"; every line is logged, but only the last
                    // is kept.
                    html_return = str;
                    LOGGER.log(Level.INFO,pre_log + str );
                }

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (in != null) in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return html_return;
    }


    @Override
    public void Connect(String host, int port, String password) {
        mHostName = host;
        mPort=port;
        mPassword = password;

        URL url = null;
        try {
            url = new URL("https://" + host + ":" + port + "/cloud/localRestLogin");
        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        }
        // Must come before executeHttpRequest because a new HttpsURLConnection takes the default
        // socket factory and hostname verifier when it is created.
        setSSLCerticate();

        // The user name is fixed; executeHttpRequest Base64-encodes this "admin:password" text
        // into the Authorization header.
        String header = "admin" + ":" + password;
        HttpsURLConnection urlConnection;
        String html_return;
        try {
            urlConnection = executeHttpRequest(url, header, null);
        } catch (MalformedURLException | UnknownHostException e) {
            throw new RuntimeException(e);
        }

        html_return = handleResponse(urlConnection);

        try {
            String command="cloud/localRestLogin";
            // The code is already cached by handleResponse, and -1 marks a connection that could
            // not be created.
            postResponse(command,urlConnection != null ? urlConnection.getResponseCode() : -1,"Connect",html_return);
        } catch (IOException e) {
            postResponse("cloud/localRestLogin", -1, "Connect", e.getMessage());
        }
    }

    /**
     * Changes process-wide defaults, so it affects every later HttpsURLConnection in the app, not
     * just this transport; any failure is only logged.
     */
    public static void setSSLCerticate() {

    try {

        HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                try {
                    // The common name comes from the first certificate. For a subject
                    // "CN=FX9600ABC, O=X", the first comma part starting with "CN" is split on
                    // "=", giving cn[1] = "FX9600ABC", which is accepted by the "FX" prefix rule.
                    Certificate[] cert = session.getPeerCertificates();
                    Certificate[] commName = cert;
                    X509Certificate cert1 = (X509Certificate) commName[0];
                    String dn = cert1.getSubjectDN().getName().toString();
                    String[] dns = dn.split(",");
                    String[] cn = null;
                    for(String value : dns)
                    {
                        if(value.startsWith("CN"))
                        {
                            cn = value.split("=");
                            break;
                        }

                    }
                    // accept a common name equal to the host or one of the "FX" readers
                    if (cn != null && cn.length > 1 && hostname.equals(cn[1])) {
                        return true;
                    } else if (cn != null && cn.length > 1 && cn[1].startsWith("FX")) {
                        return true;
                    } else
                        return false;

                } catch (SSLException e) {
                    return false;
                }
            }


        });

        // The static flag chosen by SecureConnection decides between trusting a CA from the device
        // store and the trust-all factory.
        if(isSecureConnection) {
            verifySslCertificate();
        }
        else {
            disableSSLCertificateChecking();
        }
    } catch (Exception e) {
        Log.d(TAG, String.valueOf(e.getMessage()));
        if (e != null) Log.d(TAG, String.valueOf(e.getMessage()));
    }
}

    /**
     * Resets the default factory to the platform one and then scans the device CA store. Each
     * certificate whose issuer name contains the fixed fragment gets a one-entry trust store and
     * becomes the new default factory, so when several match, the last one scanned wins, and when
     * none match, the platform default stays.
     */
    private static void verifySslCertificate() throws KeyStoreException, CertificateException, IOException, NoSuchAlgorithmException, KeyManagementException {



            HttpsURLConnection.setDefaultSSLSocketFactory(SSLContext.getDefault().getSocketFactory());
            KeyStore keystore = KeyStore.getInstance("AndroidCAStore");

            if (keystore != null) {
                keystore.load(null, null);

                Enumeration<String> aliases = keystore.aliases();
                while (aliases.hasMoreElements()) {
                    String alias = aliases.nextElement();
                    X509Certificate cert = (X509Certificate) keystore.getCertificate(alias);
                    String temp = cert.getIssuerDN().getName();
                    if (temp.contains("Zebra Technologies")) {
                        KeyStore caKs = KeyStore.getInstance(KeyStore.getDefaultType());
                        caKs.load(null, null);
                        caKs.setCertificateEntry("ca", cert);

                        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                        tmf.init(caKs);

                        SSLContext sslContext = SSLContext.getInstance("TLS");
                        sslContext.init(null, tmf.getTrustManagers(), null);
                        HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
                    }

                }
            }

        }



    /**
     * Used when SecureConnection(false) was set: it installs as the process-wide default a TLS
     * factory whose trust manager has empty check methods, and setup failures are only printed.
     */
    public static void disableSSLCertificateChecking() {
        TrustManager[] trustAllCerts = new TrustManager[]{new X509TrustManager() {
            public X509Certificate[] getAcceptedIssuers() {
                return null;
            }

            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {

            }

            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }


        }};

        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, trustAllCerts, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (KeyManagementException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }
    public static HttpsURLConnection executeHttpRequest(URL url, String authString, String method)
            throws MalformedURLException, UnknownHostException {
        String protocol = url.getProtocol();
        if (!protocol.startsWith("http"))
            throw new MalformedURLException("This URL not valid code 001");

        // Resolves the host by DNS before any connection, which can throw UnknownHostException for
        // an unknown name.
        InetAddress ia = InetAddress.getByName(url.getHost());
        if (ia.isAnyLocalAddress() || ia.isLoopbackAddress() || ia.isLinkLocalAddress()) {
            throw new MalformedURLException("This URL not valid code 002");
        }
        HttpsURLConnection urlConnection = null;
        try {

            urlConnection = (HttpsURLConnection) url.openConnection();
            String m1 = "GET";
            urlConnection.setRequestMethod(m1);
            urlConnection.setDoOutput(false);
            urlConnection.setDoInput(true);
            urlConnection.setRequestProperty("User-Agent", "123RFID");

            // For example, "admin:pw" is sent as "Basic YWRtaW46cHc=".
            byte[] bytesEncodedString = Base64.getEncoder().encode(authString.getBytes(StandardCharsets.UTF_8));
            urlConnection.setRequestProperty("Authorization", "Basic " + new String(bytesEncodedString));
            return urlConnection;
        } catch (MalformedURLException e) {
            Log.d(TAG, String.valueOf(e.getMessage()));
            if (e != null) Log.d(TAG, String.valueOf(e.getMessage()));
        } catch (IOException e) {

            Log.d(TAG, String.valueOf(e.getMessage()));
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Gets the websocket singleton for the host, gives it a socket factory chosen by
     * isSecureConnection, then connects and waits. Checked failures from the keystore, TLS setup
     * or the wait are rethrown unchecked.
     */
    private void initwss(String mHostName) {

        try {

        Protocol proc =  new Protocol("ocpp2.0");
        Draft_6455 draft_6455 = new Draft_6455(Collections.emptyList(), Collections.singletonList(proc));
        ArrayList<Protocol> protocols = new ArrayList<Protocol>();
        protocols.add(new Protocol("ocpp2.0"));
        protocols.add(new Protocol(""));
        Draft_6455 draft_6455_ = new Draft_6455(Collections.emptyList(), protocols);
        ziotCwss = ZIOTCwss.getInstance(mHostName,this);
        if(isSecureConnection) {


            // Same CA-store scan as verifySslCertificate, but the factory is given only to the
            // websocket; with no matching certificate, no factory is set.
            KeyStore keystore = KeyStore.getInstance("AndroidCAStore");
            if (keystore != null) {
                keystore.load(null, null);

                Enumeration<String> aliases = keystore.aliases();
                while (aliases.hasMoreElements()) {
                    String alias = aliases.nextElement();
                    X509Certificate cert = (X509Certificate) keystore.getCertificate(alias);
                    String temp = cert.getIssuerDN().getName();
                    if (temp.contains("Zebra Technologies")) {
                        KeyStore caKs = KeyStore.getInstance(KeyStore.getDefaultType());
                        caKs.load(null, null);
                        caKs.setCertificateEntry("ca", cert);

                        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                        tmf.init(caKs);

                        SSLContext sslContext = SSLContext.getInstance("TLS");
                        sslContext.init(null, tmf.getTrustManagers(), null);

                        ziotCwss.setSocketFactory(sslContext.getSocketFactory());
                    }

                }
            }
        }
        else
        {
            // The trust-all setup matches disableSSLCertificateChecking but applies only to this
            // websocket, leaving the HTTPS defaults unchanged.
            TrustManager[] trustAllCerts = new TrustManager[]{new X509TrustManager() {
                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return null;
                }

                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) {

                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }


            }};

            try {
                SSLContext sc = SSLContext.getInstance("TLS");
                sc.init(null, trustAllCerts, new SecureRandom());
                ziotCwss.setSocketFactory(sc.getSocketFactory());

            } catch (KeyManagementException  | NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
            ziotCwss.close();
            // The shared static state is marked connected only when connectBlocking returns true;
            // a false result leaves it as it was.
            if(ziotCwss.connectBlocking())
                ZIOTCwss.state = ZIOTCwss.WSS_STATE.eCONNECTED;
        } catch (NoSuchAlgorithmException | CertificateException | KeyStoreException | IOException |
                 InterruptedException | KeyManagementException e) {
            throw new RuntimeException(e);
        }



    }
    @Override
    public void WriteData(JSONObject obj) {

        String[] EndPointCommand = null;
        URL url = null;
        try {
            String command = obj.get("ziotc-command").toString();
            EndPointCommand = command.split(":");

            url = new URL("https://" + mHostName + ":" + mPort + EndPointCommand[1]);
            // Refreshes the process-wide HTTPS defaults before opening the connection, so a
            // SecureConnection change made since Connect takes effect.
            setSSLCerticate();

            HttpsURLConnection urlConnection;
            String credentials = "Bearer "+ obj.get("token");

            JSONObject payload = null;
            try {
                // A payload that is absent or not JSON object text leaves payload null, so the
                // request is sent with no body.
                payload = new JSONObject((String)obj.get("payload").toString());
            } catch (JSONException e) {
                // the payload is optional
            }
            urlConnection = (HttpsURLConnection) runBearerHttpRequest(EndPointCommand[0],url,credentials,payload);

            String html_return = handleResponse(urlConnection);
            try {
            // The queued ziotccommand is the full "METHOD:/path" text, and -1 stands for a
            // connection that could not be opened.
            postResponse(obj.get("ziotc-command").toString(),urlConnection != null ? urlConnection.getResponseCode() : -1,obj.get("command").toString(),html_return);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }

        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

    }

    @Override
    public void SecureConnection(boolean b) {
        // Takes effect on the next setSSLCerticate or initwss call; connections already open keep
        // their factory.
        isSecureConnection = b;
    }

    /**
     * Sets the method text as given and enables output for methods containing "POST"; any other
     * method gets output only when a payload is present. The body is written here, and the
     * connection is returned for handleResponse to read. An IOException gives null, which later
     * becomes response code -1.
     */
    private Object runBearerHttpRequest(String method, URL url, String header, Object payload) {

        HttpsURLConnection urlConnection = null;
        JSONObject obj = (JSONObject) payload;

        try {
            urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setRequestMethod(method);
            if (method.contains("GET")) {
                urlConnection.setDoOutput(false);
                urlConnection.setDoInput(true);
            } else if (method.contains("POST")) {
                urlConnection.setDoOutput(true);
                urlConnection.setDoInput(true);
            }
            urlConnection.setRequestProperty("User-Agent", "123RFID");

            urlConnection.setRequestProperty("Authorization", header);
            urlConnection.setRequestProperty("Accept", "*/*");
            if (obj != null) {
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setDoOutput(true);

                // Opening the output stream starts the request; the JSON body is written in the
                // platform default charset.
                OutputStreamWriter out = new OutputStreamWriter(urlConnection.getOutputStream());
                out.write(obj.toString());
                Log.d("app-data >> " , obj.toString() );
                LOGGER.log(Level.INFO,"app-data >> " + obj.toString() );
                out.flush();
                out.close();
            }

            return urlConnection;
        } catch (MalformedURLException e) {
            Log.d(TAG, String.valueOf(e.getMessage()));
            if (e != null) Log.d(TAG, String.valueOf(e.getMessage()));
        } catch (IOException e) {

            Log.d(TAG, String.valueOf(e.getMessage()));
            e.printStackTrace();
        }


        return null;
    }

    @Override
    public void beep(int beeperCount, int beeperDuration, int beepDelay) {

    }

    @Override
    public String getTransportType() {

        // Name used to identify this transport kind.
        return "ZIOTC";
    }

    @Override
    public void LedBlink(int duration, int period, int iterations, int delay) {

    }

    @Override
    public void LedBlink() {

    }





    @Override
    public boolean ProgramBaudRate(int baudRate) {
        return false;
    }

    @Override
    public boolean openPort() {
        return false;
    }
}
