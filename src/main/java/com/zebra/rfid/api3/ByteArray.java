/*
 * Static helpers that convert between hex text and bytes, either one hex digit per byte or two
 * digits packed into each byte, and that split bytes into separate nibbles.
 */
package com.zebra.rfid.api3;

class ByteArray {
    ByteArray() {
    }

    /**
     * Produces one byte per character holding that digit's value, e.g. "1F" gives {1, 15}; a
     * non-hex character yields -1.
     */
    static byte[] hexStringToByteArray(String str) {
        int len = str.length();
        byte[] data = new byte[len];
        for (int i = 0; i < len; i++) {
            data[i] = (byte) Character.digit(str.charAt(i), 16);
        }
        return data;
    }

    static String byteArrayToHexString(byte[] data) {
        String hex;
        if (data == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer(data.length);
        for (int i = 0; i < data.length; i++) {
            // No zero padding is added: 0x05 becomes "5" and 0x1F becomes "1F", so {1, 15} turns
            // back into "1F".
            sb.append(Integer.toHexString(data[i] & 255));
        }
        hex = sb.toString();
        return hex.toUpperCase();
    }

    static String byteArrayTwoNibbleToHexString(byte[] data) {
        String hex;
        StringBuffer sb = new StringBuffer(data.length * 2);
        for (int i = 0; i < data.length; i++) {
            sb.append(Integer.toHexString((data[i] & 240) >> 4));
            sb.append(Integer.toHexString(data[i] & 15));
        }
        hex = sb.toString();
        return hex.toUpperCase();
    }

    public static Object hexStringToByteArrayDouble(String hexString) {
        StringBuffer s1 = new StringBuffer(hexString);
        // Odd-length input gets a trailing '0', so "ABC" becomes "ABC0" and then {0xAB, 0xC0}.
        if (hexString.length() % 2 != 0) {
            s1.append('0');
        }
        int strlen = s1.length();
        byte[] data = new byte[strlen / 2];
        for (int i = 0; i < strlen; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s1.charAt(i), 16) << 4) + Character.digit(s1.charAt(i + 1), 16));
        }
        return data;
    }

    public static Object byteArrayTwoNibbleArray(byte[] data) {
        byte[] res = new byte[data.length * 2];
        int k = 0;
        for (int i = 0; i < data.length; i++) {
            int k2 = k + 1;
            // The high nibble is stored first, e.g. 0x3C gives {3, 12}.
            res[k] = (byte) ((data[i] & 240) >> 4);
            k = k2 + 1;
            res[k2] = (byte) (data[i] & 15);
        }
        return res;
    }
}
