/*
 * Base64-decodes the text, decrypts it with the key string's UTF-8 bytes, and returns the result
 * read as UTF-8. On any failure the input comes back unchanged.
 */
package app.util2;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES of the server's encrypted answers: Base64 text, AES/ECB/PKCS5Padding, the key's UTF-8 bytes.
 */
public class CryptoUtils {

    public static String decryptAes(String cipherText, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key must give 16, 24 or 32 bytes. Otherwise init throws and the cipher text is
            // returned.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] plain = cipher.doFinal(Base64.decode(cipherText, Base64.DEFAULT));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return cipherText;
        }
    }
}
