/*
 * Converts between raw bytes, uppercase hex text and UTF-8 strings for the Bluetooth code, and
 * also offers a plain string reverser.
 */
package com.valneto.lanbuff.bluetooth;

/**
 * 蓝牙数据转换
 */
public class BluetoothDataUtils {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * 字节转大写十六进制，如 {0x00, 0x01, 0xEC} 为 "0001EC"
     */
    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Shifting and then masking with 0x0F turns a signed byte into two nibble indexes. For
            // example, -20 (0xEC) gives 14 and 12, which print as 'E' and 'C'.
            sb.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
        }
        return sb.toString();
    }

    /**
     * 十六进制转字节，如 "0A1B" 为 {0x0A, 0x1B}
     */
    public static byte[] hexStringToBytes(String hex) {
        // Spaces are removed first, then each pair of digits becomes one byte. An odd trailing
        // digit is left out, a non-hex pair throws NumberFormatException, and a null argument
        // throws.
        hex = hex.replace(" ", "");
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /**
     * 十六进制转文字，如 "4C42" 为 "LB"
     */
    public static String hexStringToString(String hex) {
        try {
            return new String(hexStringToBytes(hex), "UTF-8");
        } catch (Exception e) {
            // Any failure, including bad hex or null input, yields an empty string instead of an
            // exception.
            return "";
        }
    }

    public static String reverse(String s) {
        return new StringBuilder(s).reverse().toString();
    }
}
