/*
 * Static helpers that convert between hex text and byte arrays in two layouts: one hex digit per
 * byte (a nibble each), or two hex digits packed into one byte. Each method builds a new array or
 * string from its input and keeps no state between calls.
 */
package com.zebra.ASCII_SDK;

class ByteArray {

        /**
         * Stores each character's hex digit value in its own byte, so "A1" gives {10, 1}; a
         * character that is not a hex digit gives -1.
         */
        static byte[] hexStringToByteArray(String data) {
            int k = 0;
            byte[] results = new byte[data.length()];
            for (int i = 0; i < data.length(); i++) {
                results[k] = (byte) Character.digit(data.charAt(i), 16);
                k++;
            }
            return results;
        }

        //Convert byte array to hex String
        static String byteArrayToHexString(byte[] data) {
            String hexString;
            StringBuffer sb;
            // Null input yields an empty string. Digits are not zero-padded, so {0x0A, 0x1F} gives
            // "A1F".
            if (data == null) {
                hexString = "";
            } else {
                sb = new StringBuffer(data.length);
                for (int i = 0; i < data.length; i++) {
                    sb.append(Integer.toHexString(0xFF & data[i]));
                }
                hexString = sb.toString().toUpperCase();
            }
            return hexString;
        }

        /**
         * Always writes two digits per byte, high nibble first, so {0x0A, 0x1F} gives "0A1F".
         */
        static String byteArrayTwoNibbleToHexString(byte[] data) {
            StringBuffer sb = new StringBuffer(data.length * 2);

            for (int i = 0; i < data.length; i++) {
                sb.append(Integer.toHexString((0xF0 & data[i]) >> 4));
                sb.append(Integer.toHexString(0x0F & data[i]));
            }
            return sb.toString().toUpperCase();
        }

        public static Object hexStringToByteArrayDouble(String string) {
            StringBuffer sb = new StringBuffer(string);
            // An odd-length string gets a trailing '0' so the digits pair up: "ABC" becomes {0xAB,
            // 0xC0}.
            if (string.length() % 2 != 0) {
                sb.append('0');
            }
            byte[] data = new byte[sb.length() / 2];
            int strlen = sb.length();
            for (int i = 0; i < strlen; i += 2) {
                data[i / 2] = (byte) ((Character.digit(sb.charAt(i), 16) << 4)
                        + Character.digit(sb.charAt(i + 1), 16));
            }
            return data;
        }

        /**
         * Splits each byte into its high and low nibbles, so {0xAB} gives {0x0A, 0x0B}. Masking
         * with the int 0xF0 before the shift keeps negative bytes from carrying sign bits into the
         * result.
         */
        public static Object byteArrayTwoNibbleArray(byte[] data) {
            byte[] result = new byte[data.length * 2];
            int count = 0;
            for (int i = 0; i < data.length; i++) {
                result[count++] = ((byte) ((0xF0 & data[i]) >> 4));
                result[count++] = ((byte) (0x0F & data[i]));
            }
            return result;
        }


    }
