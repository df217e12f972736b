/*
 * A transport that reports the "FX" type but performs no I/O. Connect(String), ReConnect and
 * isConnected report success, and ReConnect is the only method that logs. Reads return null or 0,
 * the void calls do nothing, and every other boolean call returns false.
 */
package com.zebra.rfid.api3;

import com.zebra.LTK.org.llrp.ltk.net.LLRPConnector;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.logging.Level;

import org.json.JSONObject;

public class TransportFX extends TransportAbstract
{

    /**
     * Used only by ReConnect.
     */
    public static final IRFIDLogger LOGGER = IRFIDLogger.getLogger("RFIDLLRP");
    private LLRPConnector mLLRPConnector;


    @Override
    public boolean performReaderAction(int action) {
        return false;
    }

    @Override
    public boolean wakeUp() {
        return false;
    }

    @Override
    public ArrayList<String> GetAvailableReaders() {
        // Returns null rather than an empty list, so callers must check before iterating.
        return null;
    }

    @Override
    public boolean Connect(String readerInfo) {
        // Reports success without using readerInfo.
        return true;
    }

    @Override
    public void Connect(String host, int port, String params) {

    }

    @Override
    public void WriteData(String messageXML) throws IOException {

    }

    @Override
    public boolean doFirmwareUpdate(String filePath, boolean status) {
        return false;
    }



    @Override
    public void WriteData(JSONObject jsonObject) {
    }

    @Override
    public String ReadData() {
        // Returns null, not an empty string.
        return null;
    }

    @Override
    public HashMap<Integer, String> queueEvents() {
        return null;
    }

    @Override
    public boolean ReConnect() {
        LOGGER.log(Level.INFO, "ReConnect");
        return true;
    }

    @Override
    public void Disconnect() {

    }

    @Override
    public boolean isConnected() {
        // Always true, whatever Connect or Disconnect did before.
        return true;
    }

    @Override
    public void DeInit() {

    }

    @Override
    public void LedBlink() {

    }

    @Override
    public void LedBlink(int ledId, int onTime, int offTime, int count) {

    }

    @Override
    public boolean ProgramBaudRate(int baudRate) {
        return false;
    }

    @Override
    public int ReadData(byte[] buffer, int length) {
        // Reports zero bytes read and leaves buffer untouched.
        return 0;
    }

    @Override
    public void SecureConnection(boolean secure) {

    }

    @Override
    public void SetLedBlinkEnable(boolean enable) {

    }

    @Override
    public void SetQueue(BlockingQueue<String> queue) {

    }

    @Override
    public void beep(int duration, int frequency, int volume) {

    }

    @Override
    public String fetchRegulatoryRecord(int index) {
        return null;
    }

    @Override
    public String getBatteryStatus() {
        return null;
    }

    @Override
    public int getRfidPowerEnable() {
        return 0;
    }

    @Override
    public String getServiceConfig(String key) {
        return null;
    }

    @Override
    public String getTransportType() {
        // The type string that identifies this transport.
        return "FX";
    }

    @Override
    public boolean openPort() {
        return false;
    }

    @Override
    public void setRfidPowerEnable(int enable) {

    }

    @Override
    public boolean setServiceConfig(String key, String value) {
        return false;
    }

    @Override
    public void switchMode() {

    }

    @Override
    public boolean writeData(byte[] data) {
        return false;
    }

}
