/*
 * Encodes a byte array as standard Base64 text with '=' padding. It inserts a space after every
 * fifteen four-character groups, so the output is not one unbroken Base64 string.
 */
package wellario.common;

public class Base64Encoder {
    private final static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    public static String encode(byte[] array) {
        int aLen = array.length;
        // The capacity is only a starting size; StringBuffer grows if the output is longer.
        StringBuffer result = new StringBuffer(aLen * 3 / 2);
        // Translate all full groups from byte array elements to Base64
        int inCursor = 0;
        // Counts the four-character groups written since the last space.
        int t = 0;
        // Each pass turns three bytes into four 6-bit indices; for example 0x4D 0x61 0x6E gives
        // 19, 22, 5, 46, which is "TWFu".
        while (inCursor <= aLen - 3) {
            int i0 = array[inCursor++] & 0xff;
            int i1 = array[inCursor++] & 0xff;
            int i2 = array[inCursor++] & 0xff;
            int o0 = i0 >>> 2;
            int o1 = ((i0 & 3) << 4) | (i1 >>> 4);
            int o2 = ((i1 & 0xf) << 2) | (i2 >>> 6);
            int o3 = i2 & 0x3F;
            result.append(alphabet[o0]);
            result.append(alphabet[o1]);
            result.append(alphabet[o2]);
            result.append(alphabet[o3]);
            // Insert a space after every 15 groups
            if (t >= 14) {
                result.append(" ");
                t = 0;
            } else {
                t++;
            }
        }
        // Encode the remaining bytes and pad with '='
        if (inCursor == aLen - 2) {
            int i0 = array[inCursor++] & 0xff;
            int i1 = array[inCursor++] & 0xff;
            int o0 = i0 >>> 2;
            int o1 = ((i0 & 3) << 4) | (i1 >>> 4);
            int o2 = ((i1 & 0xf) << 2);
            result.append(alphabet[o0]);
            result.append(alphabet[o1]);
            result.append(alphabet[o2]);
            result.append("=");
        } else if (inCursor == aLen - 1) {
            int i0 = array[inCursor++] & 0xff;
            int o0 = i0 >>> 2;
            int o1 = ((i0 & 3) << 4);
            result.append(alphabet[o0]);
            result.append(alphabet[o1]);
            result.append("==");
        }
        return result.toString();
    }
}
