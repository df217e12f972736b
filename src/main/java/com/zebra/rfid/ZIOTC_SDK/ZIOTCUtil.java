/*
 * Static helpers for the text protocol: they pick "name value" tokens out of split input and
 * convert values between strings, boxed primitives and byte arrays. GetNodes splits an input on
 * ".keyword". Token arrays can then be searched with GetNodeValue and IsNodePresent
 * (case-insensitive, space-separated) or GetNodeValue1 (case-sensitive, colon-separated).
 * ParseValueTypeFromString turns a found value into a boxed primitive chosen by a type-name
 * string, and the array methods hand hex conversion to ByteArray. None of the helpers keep any
 * state.
 */
package com.zebra.rfid.ZIOTC_SDK;

import java.util.Locale;

public class ZIOTCUtil {

    /**
     * Returns the trimmed text after the first space of the first element that starts with node,
     * ignoring case; {"power 300"} with "POWER" gives "300". Matching is by prefix, so "pow" also
     * matches, and the result is null when nothing matches or the match has no space.
     */
    public static String GetNodeValue(String args[], String node) {
        node = node.toLowerCase(Locale.ENGLISH);
        int index = -1;
        int i = 0;
        for (i = 0; i <= args.length - 1; i++) {
            if (args[i].toLowerCase(Locale.ENGLISH).startsWith(node)) {
                index = i;
                break;
            }
        }
        // if index != -1 then node was present
        if (index != -1) {
            //If strings are split then index 0 is name and index 1 is value
            String[] nodeinfo = args[index].split(" ", 2);
            if (nodeinfo.length > 1) {
                return nodeinfo[1].trim();
            }
        }
        return null;
    }

    /**
     * Same search as GetNodeValue, but case-sensitive and split on the first colon; {"Mode: auto"}
     * with "Mode" gives "auto".
     */
    public static String GetNodeValue1(String args[], String node) {
        int index = -1;
        int i = 0;
        for (i = 0; i <= args.length - 1; i++) {
            if (args[i].startsWith(node)) {
                index = i;
                break;
            }
        }
        // if index != -1 then node was present
        if (index != -1) {
            //If strings are split then index 0 is name and index 1 is value
            String[] nodeinfo = args[index].split(":", 2);
            if (nodeinfo.length > 1) {
                return nodeinfo[1].trim();
            }
        }
        return null;
    }

    /**
     * Prefix match ignoring case, stopping at the first hit; an empty array gives false.
     */
    public static boolean IsNodePresent(String args[], String node) {
        node = node.toLowerCase(Locale.ENGLISH);
        boolean key_present = false;
        int i = 0;
        for (i = 0; i <= args.length - 1; i++) {
            if (args[i].toLowerCase(Locale.ENGLISH).startsWith(node)) {
                key_present = true;
                break;
            }
        }
        return key_present;
    }

    public static String[] GetNodes(String input, String keyword) {
        // split takes a regular expression, so the leading dot matches any single character. Only
        // lowercase occurrences in input split, because input itself is not lowercased; "cfg.power
        // 1.power 2" with "Power" gives {"cfg", " 1", " 2"}.
        keyword = "." + keyword.toLowerCase(Locale.ENGLISH);
        return input.split(keyword);
    }

    public static Object ParseValueTypeFromString(String targetnodeValue, String type) {
        // A null format keeps integer parsing in base 10.
        return ParseValueTypeFromString(targetnodeValue, type, null);
    }

    public static Object ParseValueTypeFromString(String targetnodeValue, String type, String format) {
        int base = 10;
        Object value = null;
        // "HEX" in any case switches byte, short, int and long parsing to base 16; float, boolean
        // and String ignore the format.
        if (format != null && format.equalsIgnoreCase("HEX")) {
            base = 16;
        }
        switch (type) {
            case "boolean":
                // "1" and "0" map to true and false. Anything else goes to Boolean.parseBoolean,
                // which is true only for "true" in any case, so "yes" gives false.
                if ("1".equals(targetnodeValue) || "0".equals(targetnodeValue)) //msg with T1 = 1 and T1 = 0 will not parse using Boolean.parseBoolean
                {
                    value = "1".equals(targetnodeValue) ? true : false;
                } else {
                    value = Boolean.parseBoolean(targetnodeValue);
                }
                break;
            case "byte":
                // Non-numeric or out-of-range text throws NumberFormatException; "FF" with HEX is
                // 255, which exceeds the byte range and throws.
                value = Byte.parseByte(targetnodeValue, base);
                break;
            case "short":
                value = Short.parseShort(targetnodeValue, base);
                break;
            case "int":
                value = Integer.parseInt(targetnodeValue, base);
                break;
            case "float":
                value = Float.parseFloat(targetnodeValue);
                break;
            case "long":
                value = Long.parseLong(targetnodeValue, base);
                break;
            case "String":
                value = targetnodeValue;
                break;
            default:
                // An unrecognised type name yields null rather than an exception.
                value = null;
                break;
        }
        return value;
    }

    public static Object ParseArrayFromString(String targetnodeValue, String type, String format) {
        boolean isHex = false;
        if (format != null && format.equalsIgnoreCase("HEX")) {
            isHex = true;
        }
        switch (type) {
            // With no break, a non-hex byteArrayTwoNibble falls into the byteArray case, which
            // also needs HEX, so any non-hex request returns null.
            case "byteArrayTwoNibble":
                if (isHex) {
                    return ByteArray.hexStringToByteArrayDouble(targetnodeValue);
                }
            case "byteArray":
                if (isHex) {
                    return ByteArray.hexStringToByteArray(targetnodeValue);
                }
        }
        return null;
    }

    public static Object ConvertArrayToString(Object dataArray, String type, String format) {
        boolean isHex = false;
        if (format != null && format.equalsIgnoreCase("HEX")) {
            isHex = true;
        }
        switch (type) {
            // The same fall-through as ParseArrayFromString; dataArray must be a byte[], or the
            // cast throws ClassCastException.
            case "byteArrayTwoNibble":
                if (isHex) {
                    return ByteArray.byteArrayTwoNibbleToHexString((byte[]) dataArray);
                }
            case "byteArray":
                if (isHex) {
                    return ByteArray.byteArrayToHexString((byte[]) dataArray);
                }
        }
        return null;
    }

    public static Object ConvertArrayToNibbleArray(Object dataArray) {
        return ByteArray.byteArrayTwoNibbleArray((byte[]) dataArray);
    }


    public static boolean isNullOrBlank(String s) {
        boolean isNullOrBlank = false;
        if (s == null) {
            isNullOrBlank = true;
        } else {
            // Trimming first makes whitespace-only strings count as blank.
            if (s.trim().length() == 0) {
                isNullOrBlank = true;
            }
        }
        return isNullOrBlank;
    }
}
