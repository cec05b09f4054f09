package wellario.common;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {
    public static String key = "YOUR_AES_KEY_16B";
    public static String iv = "YOUR_AES_IV_16B!";

    public static String encrypt(String content) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        content = CryptoUtils.padToBlock(Base64Encoder.encode(content.getBytes("UTF-8")));

        byte[] raw = key.getBytes();
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(CryptoUtils.iv.getBytes()));

        byte[] encrypted = cipher.doFinal(content.getBytes("UTF-8"));
        return Base64Encoder.encode(encrypted);
    }

    // Appends NUL characters until the byte length is a multiple of 16
    public static String padToBlock(String content) {
        int mod = content.getBytes().length % 16;
        if (mod > 0) {
            for (int i = 0; i < 16 - mod; i++) {
                content += "\u0000";
            }
        }
        return content;
    }

    public static String toUrlSafe(String base64) {
        return base64.replace('/', '*').replace('+', '_');
    }
}
