/*
 * Converts between the reader's line-based text protocol and message objects. Outgoing commands
 * become one newline-terminated line: either a Command's JSON, or a "<name> .noexec" settings
 * query built from a command-type enum. getReplyMsg is the single entry point for replies:
 * parseMsg classifies each line by its prefix, its markers and its comma-field count, and
 * getReplyMsg then hands the line to the factory for that kind. Any exception from either step
 * reaches the caller wrapped in a RuntimeException, and the only shared state is the static
 * logger.
 */
package com.zebra.rfid.ZIOTC_SDK;

import com.zebra.rfid.api3.IRFIDLogger;

import java.util.Locale;
import java.util.logging.Level;

public class ZIOTCProcessor {

    public static final IRFIDLogger LOGGER = IRFIDLogger.getLogger("API3");
    /***
     * takes Command object and returns serializes command string
     */
    public static String getCommandString(Command command)
    {
        if (command == null)
        {
            throw new NullPointerException("Command argument cannot be null");
        }
        // The trailing newline makes each serialized command exactly one protocol line.
        return command.ToJsonString()+"\n";
    }

    /***
     * This method serializes command GET type
     */
    public static String getCommandConfig(COMMAND_TYPE commandType, CONFIG_TYPE configType)
    {
        if (commandType == null || configType == null)
        {
            throw new IllegalArgumentException("The argument cannot be null");
        }
        if (COMMAND_TYPE.NON_CONFIG == commandType)
        {
            throw new IllegalArgumentException("COMMAND_TYPE.NON_CONFIG is not allowed for this call");
        }

        String name = commandType.toString();
        StringBuilder builder = new StringBuilder();
        // Keeps the part of the enum constant's name after its first underscore, lowercased; for
        // example a constant named A_BC yields "bc .noexec". If the name has no underscore,
        // indexOf gives -1, +1 gives 0, and the whole name is used.
        builder.append(name.substring(name.indexOf("_") + 1).toLowerCase(Locale.ENGLISH)).append(" .noexec");
        // Only CONFIG_TYPE.DEFAULT adds the .defaults flag; every other config type sends the bare
        // query.
        if (CONFIG_TYPE.DEFAULT == configType)
        {
            builder.append(" .defaults");
        }

        return builder.toString()+"\n";
    }

    /***
     * parses the input string and returns corresponding Message based on its type
     */
    public static IMsg getReplyMsg(String msg, MetaData metaData)
    {
        LOGGER.log(Level.INFO," RFIDASCIIProcessor: getReplyMsg = "+msg);

        // Whitespace-only strings are rejected here too, not just null.
        if(ZIOTCUtil.isNullOrBlank(msg))
        {
            throw new IllegalArgumentException("Mesage String cannot be null");
        }
        IMsg replyMsg = null;
        try {
            ReplyDetails replyDetails = parseMsg(msg);
            switch (replyDetails.replyType)
            {
                case GET_SETTINGS:
                    replyMsg = CommandFactory.getCommandInstance(replyDetails.command);
                    // The new command instance is filled from the same reply JSON; if the factory
                    // knows no such command, replyMsg stays null and null is returned.
                    if(replyMsg != null)((Command)replyMsg).FromJsonString(msg);
                    break;
                case METADATA:
                    replyMsg = ResponseMetaDataFactory.getMetaDataInstance(replyDetails.command, msg);
                    break;
                case DATA:
                    // Data lines carry no command name, so they are decoded with the
                    // caller-supplied metaData instead.
                    replyMsg = ResponseFactory.getResponseInstance(msg, metaData);
                    break;
                case STATUS:
                    replyMsg = Response_Status.FromString(msg);
                    break;
                case NOTIFY:
                    replyMsg = NotificationFactory.getNotificationInstance(replyDetails.command, msg);
                    break;
                case UNKNOWN:
                    // This is thrown inside the try, so the caller sees it as the cause of the
                    // RuntimeException below.
                    throw new Exception("Incorrect Message Format");
                default:
                    break;
            }
        }
        catch (Exception e)
        {
            // Every failure, including an index error in parseMsg or a factory exception, surfaces
            // as "Error in parsing" with the original as cause.
            throw  new RuntimeException("Error in parsing",e);
        }
        return replyMsg;
    }

    /***
     * parses the given input string to extract some key information
     * such as command type and command name
     */
    private static ReplyDetails parseMsg(String msg){
        ReplyDetails replyDetails = new ReplyDetails();
        try
        {
            // Command lines are checked in this order: a .noexec marker means GET_SETTINGS;
            // wpaconfig with "option" (any case) is split by field count; more than two comma
            // fields means METADATA; anything else is STATUS.
            if(msg.startsWith("Command"))
            {
                if(msg.indexOf(".noexec") != -1)
                {
                    replyDetails.replyType = REPLY_TYPE.GET_SETTINGS;
                    // Takes the text after the first colon of the first comma field, up to the
                    // first space; "Command:abc .noexec,x" gives "abc". A first field without a
                    // colon throws ArrayIndexOutOfBoundsException, which getReplyMsg wraps.
                    replyDetails.command = msg.split(",")[0].split(":")[1].split(" ")[0];
                }
                else if(msg.contains("wpaconfig") && msg.toLowerCase().contains("option"))
                {
                    // With four or more comma fields the reply is METADATA, named by the value
                    // after the colon in the third field.
                    if(msg.split(",").length > 3)
                    {
                        replyDetails.replyType = REPLY_TYPE.METADATA;
                        replyDetails.command = msg.split(",")[2].split(":")[1];
                    }
                    else
                    {
                        replyDetails.replyType = REPLY_TYPE.STATUS;
                        // With exactly three fields the name comes from the third field, otherwise
                        // from the first.
                        replyDetails.command = msg.split(",").length > 2 ? msg.split(",")[2].split(":")[1] : msg.split(",")[0].split(":")[1];
                    }
                }
                else if(msg.split(",").length > 2)
                {
                    // For example "Command:x,A:1,B:2" has three fields, so it becomes METADATA
                    // named "x".
                    replyDetails.replyType = REPLY_TYPE.METADATA;
                    replyDetails.command = msg.split(",")[0].split(":")[1];
                }
                else
                {
                    replyDetails.replyType = REPLY_TYPE.STATUS;
                    replyDetails.command = msg.split(",")[0].split(":")[1];
                }
            }
            else if(msg.startsWith("Notification"))
            {
                replyDetails.replyType = REPLY_TYPE.NOTIFY;
                replyDetails.command = msg.split(",")[0].split(":")[1];
            }
            else
            {
                // Lines with neither prefix count as data if they contain a comma; otherwise they
                // are UNKNOWN, which getReplyMsg rejects.
                if(msg.indexOf(",") != -1)
                {
                    replyDetails.replyType = REPLY_TYPE.DATA;
                }
                else
                {
                    replyDetails.replyType = REPLY_TYPE.UNKNOWN;
                }
            }


            LOGGER.log(Level.INFO,"parseMsg RFIDASCIIProcessor: replyType = "+replyDetails.replyType);
        }
        catch (Exception e)
        {
            // Rethrown unchanged; the wrapping happens in getReplyMsg.
            throw e;
        }
        return replyDetails;
    }
}
