/*
 * Sends and receives raw NGE packets through the static API3TransportWrapper, which the
 * constructor connects on the "NGE" transport. Callers write frames with serialWriteData and poll
 * replies with serialReadData. Each packet is logged as upper-case hex, as lower-case
 * space-separated hex and, for writes, as a decoded frame. mConnectedToReader caches the state
 * last seen by isConnected and is reset by closePort.
 */
package com.zebra.rfid.api3;

import java.util.Arrays;
import java.util.HashMap;
import java.util.logging.Level;

public class API3NgeService {
    public static final IRFIDLogger LOGGER = IRFIDLogger.getLogger(API3NgeService.class.getSimpleName());

    private static final String NGE_BINARY_CMD_WELCOME_HEX_STRING_RESPONSE = "AAAB0810001257656C636F6D6520746F20746865204E474532E4";
    private static final long TIMEOUT_CONNECTION = 1000;
    String portname = "";
    /**
     * Refreshed only by isConnected and cleared only by closePort.
     */
    private boolean mConnectedToReader = false;

    /**
     * Creates the service and connects the NGE transport
     */
    public API3NgeService() {
        API3TransportWrapper.Connect("NGE",0,"");
    }

    public boolean ProgramBaudRate(int baudrate)
    {
        return API3TransportWrapper.ProgramBaudRate(baudrate);
    }
    public boolean isConnected() {
        mConnectedToReader = API3TransportWrapper.isConnected();
        return mConnectedToReader;
    }

    public void closePort() {
        try {

            if (API3TransportWrapper.isConnected()) {
                API3TransportWrapper.Disconnect();
		
            }
        } finally {

            // Cleared in finally so the flag drops even if Disconnect throws.
            mConnectedToReader = false;
        }
    }

    public HashMap<Integer,String> getHostEventsFromQueue()
    {
        return API3TransportWrapper.queueEvents();
    }

    public void ClearQueue() { }

    private static final char[] hexArray = "0123456789ABCDEF".toCharArray();
    private static final char[] hexLowercaseArray = "0123456789abcdef".toCharArray();

    /**
     * One static buffer shared by every instance; serialReadData copies out the bytes read before
     * returning.
     */
    private final static byte[] buffer = new byte[2048];
    public byte[] serialReadData(int timeout) {

        int bytesRead = API3TransportWrapper.ReadData(buffer, -1);
       byte[] readData=new byte[0];
        // A count of zero or less returns null, not an empty array; a read of 5 bytes returns a
        // 5-byte copy of the buffer's start.
        if (bytesRead > 0) {
            readData = Arrays.copyOfRange(buffer, 0, bytesRead);
            LOGGER.log(Level.INFO, "< NGE_PKT " + byteArrayToHexString(readData));
            LOGGER.log(Level.INFO, "< NGE_PKT_Factory "+byteArrayToHexStringInLowerCase(readData));
        } else {
            return null;
        }

        return readData;
    }

    public NGE_API_STATUS serialWriteData(byte[] data, int offset, int count) {
        // Starts as the unsupported-parameter status and becomes success only when writeData
        // returns true.
        NGE_API_STATUS retValSerialWriteData = NGE_API_STATUS.NGE_API_ERROR_UNSUPPORTED_PARAMID;

        LOGGER.log(Level.INFO, "> NGE_PKT " + byteArrayToHexString(data));
        LOGGER.log(Level.INFO, "> NGE_PKT_Factory "+ byteArrayToHexStringInLowerCase(data));
        LOGGER.log(Level.INFO, "> NGE_PKT" + NGEFrameViewer.decodeFrame(data,false));
        if(API3TransportWrapper.writeData(data))
        {
            retValSerialWriteData = NGE_API_STATUS.NGE_API_STATUS_SUCCESS;
        }

        return retValSerialWriteData;
    }

    public boolean wakeUpPeripheral(){
        return API3TransportWrapper.wakeUp();
    }

    /**
     * Two upper-case digits per byte; {0x0A, (byte)0xF3} gives "0AF3". Masking with 0xFF stops
     * negative bytes from sign-extending into a wrong high nibble.
     */
    public static String byteArrayToHexString(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Three characters per byte, including a trailing space; {0x0A, (byte)0xF3} gives "0a f3 ".
     */
    public String byteArrayToHexStringInLowerCase(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 3];
        for ( int j = 0; j < bytes.length; j++ )
        {
            int v = bytes[j] & 0xFF;
            hexChars[j * 3] = hexLowercaseArray[v >>> 4];
            hexChars[j * 3 + 1] = hexLowercaseArray[v & 0x0F];
            hexChars[j * 3 + 2] = ' ';

        }
        return new String(hexChars);
    }

}
