/*
 * Turns text into Base64 ciphertext with PBEWithMD5AndDES and back again. Both directions rebuild
 * the same key from a fixed password literal. Both use the device's Android ID as salt with 20
 * iterations, so the output is deterministic on a device: the same input always yields the same
 * text there. That is what lets resolve serve as a stable preference key. Text produced on one
 * device cannot be expected to decrypt on another whose Android ID differs.
 */
package com.braretro.kings.crypto;

import android.content.Context;
import android.provider.Settings;
import android.util.Base64;

import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

public class PrefKeyResolver {
    protected Context context;

    public PrefKeyResolver (Context context) {
        this.context = context;
    }

    /**
     * The preference key under which a value is kept for the given key: its encrypted form.
     */
    public String resolve (String key) {
        return encrypt (key);
    }

    /**
     * A null input is encrypted as zero bytes rather than rejected. Any failure, including a
     * missing algorithm or encoding, surfaces as an unchecked RuntimeException wrapping the cause.
     */
    public String encrypt (String str) {
        try {
            byte[] utf8;

            if (str != null) {
                utf8 = str.getBytes ("utf-8");   
            } else {
                utf8 = new byte[0];
            }

            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance ("PBEWithMD5AndDES");
            KeySpec keySpec = new PBEKeySpec ("PASSWORD_PLACEHOLDER".toCharArray ());
            SecretKey key = keyFactory.generateSecret (keySpec);

            Cipher pbeCipher = Cipher.getInstance ("PBEWithMD5AndDES");
            // The device's Android ID serves as the salt
            AlgorithmParameterSpec paramSpec = 
                new PBEParameterSpec (Settings.Secure.getString (context.getContentResolver (), Settings.Secure.ANDROID_ID).getBytes ("utf-8"),
                20);

            pbeCipher.init (Cipher.ENCRYPT_MODE, key, paramSpec);

            // NO_WRAP keeps the result on one line with no trailing newline, so it can be used
            // directly as a key.
            return new String (Base64.encode (pbeCipher.doFinal (utf8), Base64.NO_WRAP), "utf-8");
            
        } catch (Exception ex) {
            throw new RuntimeException (ex);
        }
    }

    /**
     * Reverses encrypt by decoding the Base64, then decrypting with the same password, salt and
     * count. A null input becomes zero bytes. Any failure, such as input that encrypt did not
     * produce on this device, is rethrown as a RuntimeException.
     */
    public String decrypt (String str) {
        try {
            byte[] utf8;

            if (str != null) {
                // DEFAULT decoding also accepts the unwrapped text that encrypt produces.
                utf8 = Base64.decode (str, Base64.DEFAULT);   
            } else {
                utf8 = new byte[0];
            }

            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance ("PBEWithMD5AndDES");
            KeySpec keySpec = new PBEKeySpec ("PASSWORD_PLACEHOLDER".toCharArray ());
            SecretKey key = keyFactory.generateSecret (keySpec);

            Cipher pbeCipher = Cipher.getInstance ("PBEWithMD5AndDES");
            AlgorithmParameterSpec paramSpec = 
                new PBEParameterSpec (Settings.Secure.getString (context.getContentResolver (),
                    Settings.Secure.ANDROID_ID).getBytes ("utf-8"),
                    20);

            pbeCipher.init (Cipher.DECRYPT_MODE, key, paramSpec);

            return new String (pbeCipher.doFinal (utf8), "utf-8");
            
        } catch (Exception ex) {
            throw new RuntimeException (ex);
        }
    }
}
