/*
 * Transport that hands reader traffic to an IService chosen by device type: API3SystemService on
 * RFID devices, API3Service otherwise. It registers itself with that service through setgeneric,
 * so text read from the port arrives in dataReceivedFromPort and is placed on the queue given by
 * SetQueue. Outgoing strings are written to the service as bytes, and Disconnect also notifies the
 * protocol wrapper. SetQueue must run before any data arrives, because queueData starts null.
 * Byte-level port methods, host events, beep and battery calls return fixed defaults here.
 */
package com.zebra.rfid.api3;

import android.os.Debug;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.logging.Level;

import org.json.JSONObject;

class TransportSerial extends TransportAbstract implements API3Service.SerialDataHandler {
    private IService api3Service;
    private BlockingQueue<String> queueData;
    private static final String TAG = "RFIDAPI3";

    public static final IRFIDLogger LOGGER = IRFIDLogger.getLogger("API3");

    public TransportSerial() {
        try {
            // The service implementation is picked once here and used by every delegating method
            // below.
            if (API3Utils.isDeviceRFID()) {
                api3Service = new API3SystemService();
            } else {
                api3Service = new API3Service();
            }

        } catch (InvalidUsageException e) {
            if (e != null)
                LOGGER.log(Level.INFO, e.getMessage());
        }
        api3Service.setgeneric(this);
    }

    @Override
    public boolean Connect(String address) {
        return api3Service.Connect(address);
    }

    public void Disconnect() {
        api3Service.Disconnect();
        // After the service disconnects, the protocol wrapper is told the key "disconnected"
        // together with the current connected reader name.
        sendNotification("disconnected", IService.m_ConnectedReaderName);
    }

    public void WriteData(String str) throws IOException {
        LOGGER.log(Level.INFO, "TransportSerial: WriteData >> " + str);
        // String.getBytes uses the platform default charset.
        api3Service.write(str.getBytes());
    }

    @Override
    public void dataReceivedFromPort(String strdata) {
        if (Debug.isDebuggerConnected()) {
            LOGGER.log(Level.INFO, "TransportSerial: Data from Reader : " + strdata);
        }
        try {
            queueData.put(strdata);
        } catch (InterruptedException e) {
            if (e != null)
                LOGGER.log(Level.INFO, e.getMessage());
        }
        LOGGER.log(Level.INFO, "TransportSerial: Data from Reader : << " + strdata);
    }

    @Override
    public String getTransportType() {
        return "SERVICE_SERIAL";
    }

    @Override
    public void SetQueue(BlockingQueue<String> q) {
        // Supplies the queue that dataReceivedFromPort fills; it replaces any earlier queue.
        queueData = q;
    }

    public String ReadData() {
        return null;
    }

    public ArrayList<String> GetAvailableReaders() {
        return api3Service.GetAvailableReaders();
    }

    public void beep(int interval, int intervalCount, int repetitionCount) {
    }

    public void LedBlink(int interval, int intervalCount, int blinkcount, int repetitionCount) {
    }

    public String getBatteryStatus() {
        return null;
    }

    @Override
    public String fetchRegulatoryRecord(int condition) {
        return null;
    }

    @Override
    public boolean performReaderAction(int condition) {
        return false;
    }

    public void DeInit() {

        api3Service.DeInit();
    }

    private void sendNotification(String key, String value) {
        API3ProtocolWrapper.NotificationsFromTransport(key, value);
    }


    @Override
    public HashMap<Integer, String> queueEvents() {
        return null;
    }

    public void SecureConnection(boolean isSecure) {
    }

    public boolean doFirmwareUpdate(String fileWithPath, boolean removeFile) {
        return api3Service.doFirmwareUpdate(fileWithPath, removeFile);
    }

    public void setRfidPowerEnable(int rfidPowerEnable) {
        api3Service.setRfidPowerEnable(rfidPowerEnable);
    }

    public int getRfidPowerEnable() {
        return api3Service.getRfidPowerEnable();
    }

    /**
     * Always reports connected, regardless of the service's state.
     */
    public boolean isConnected() {
        return true;
    }

    private Object SetLedBlinkEnable(Object vale) {
        return null;
    }

    /**
     * Configuration keys and values pass unchanged to the service, so parsing rules are the
     * service's own.
     */
    public String getServiceConfig(String key) {
        return api3Service.getServiceConfig(key);
    }

    public boolean setServiceConfig(String key, String value) {
        return api3Service.setServiceConfig(key, value);
    }

    public void SetLedBlinkEnable(boolean enable) {
        api3Service.SetLedBlinkEnable(enable);
    }

    public void LedBlink() {
        api3Service.ledblink();
    }

    @Override
    public void WriteData(JSONObject jobjRequest) {

    }

    @Override
    public void switchMode() {

    }

    @Override
    public boolean ReConnect() {
        return false;
    }

    @Override
    public int ReadData(byte[] buf, int length) {
        return 0;
    }

    @Override
    public boolean writeData(byte[] data) {
        return false;
    }

    @Override
    public boolean ProgramBaudRate(int baudrate) {
        return false;
    }

    @Override
    public boolean wakeUp() {
        return false;
    }

    @Override
    public boolean openPort() {
        return false;
    }

    @Override
    public void Connect(String address, int port, String password) {

    }
}
