package com.zebra.rfid.api3;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.MemoryHandler;

/**
 * The type Irfid logger.
 */
public class IRFIDLogger
{
    private static IRFIDLogger mLogger = null;
    /**
     * The M connected reader.
     */
    static IRFIDReader mConnectedReader = null;

    private boolean mRealTimeLoggerState = false;
    /**
     * The M debug logger state.
     */
    public boolean mDebugLoggerState = false;
    /**
     * The M buffered log state.
     */
    public boolean mBufferedLogState = false;
    private Map<String,String> logmap = new HashMap<>();
    static private IRFIDLogger rfidLogger;
    private boolean EnableDebugLog = false;
    private boolean loggerstatus;
    /**
     * Instantiates a new Irfid logger.
     */
    public IRFIDLogger()
    {

    }

    /**
     * Gets logger.
     *
     * @param name the name
     * @return the logger
     */
    public static IRFIDLogger getLogger(String name)
    {
        if(mLogger == null)
        {
            mLogger = new IRFIDLogger();
        }
        return mLogger;
    }

    /**
     * Gets logger.
     *
     * @param name   the name
     * @param reader the reader
     * @return the logger
     */
    public static IRFIDLogger getLogger(String name, IRFIDReader reader)
    {

        mConnectedReader = reader;
        if(mLogger == null)
        {
            mLogger = new IRFIDLogger();
        }

        return mLogger;
    }

    /**
     * Does nothing.
     */
    public void setRFIDReader() {

    }

    /**
     * Sets rfid reader.
     *
     * @param reader the reader
     */
    public void setRFIDReader(IRFIDReader reader) {

        mConnectedReader = reader;
    }

    /**
     * Does nothing.
     *
     * @param logtype the logtype
     * @param enable  the enable
     * @throws InvalidUsageException      the invalid usage exception
     * @throws OperationFailureException the operation failure exception
     */
    public void getRfidReaderLogs(String logtype, boolean enable) throws InvalidUsageException, OperationFailureException {
    }

    /**
     * Does nothing.
     *
     * @param logtype the logtype
     * @param enable  the enable
     * @throws InvalidUsageException      the invalid usage exception
     * @throws OperationFailureException the operation failure exception
     */
    public void setRfidReaderLog(String logtype, boolean enable) throws InvalidUsageException, OperationFailureException {

    }

    /**
     * Writes the message to the debug log.
     *
     * @param level     the level
     * @param msg       the message
     * @param exception the exception
     */
    public void log(Level level, String msg ,Exception exception) {
        Log.d("123RFID", msg);
    }

    public void log(Level level, String msg) {
        if (msg == null) return;

        if (EnableDebugLog && (level == Level.INFO)) {
            Log.d("IRFIDinfo", msg);
        }
        if (level == Level.WARNING) {
            Log.d("IRFIDError", msg);
        }
    }

    /**
     * Writes the message to the debug log.
     *
     * @param level     the level
     * @param msg       the message
     * @param exception the exception text
     */
    public void log(Level level, String msg , String exception) {
        Log.d("123RFID", msg);
    }

    public boolean setLogConfig(String key, boolean val)
    {
        if(this.logmap != null)
        {
            String value= null;
            if(val)
                value = "ON";
            else
                value = "OFF";

            this.logmap.put(key, value);
        }

        return true;
    }

    public String getLogConfig(String key)
    {
        if(this.logmap != null)
        {
            if(logmap.containsKey(key))
            {
                return this.logmap.get(key);
            }
        }
        return "OFF";
    }

    /**
     * Enabling Debug logs
     *
     * @param IsEnabled the is enabled
     */
    public void EnableDebugLogs(boolean IsEnabled)
    {
        if(IsEnabled)
            EnableDebugLog = true;
        else
            EnableDebugLog = false;
    }

    /**
     * Does nothing.
     *
     * @param hndle the hndle
     */
    public void addHandler(MemoryHandler hndle)
    {
    }
    /**
     * Does nothing.
     *
     * @param level the level
     */
    public void setLevel(Level level)
    {
    }
}
