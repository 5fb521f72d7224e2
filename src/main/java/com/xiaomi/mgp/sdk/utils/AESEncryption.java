/*
 * Encrypts and decrypts byte arrays with AES, using a new Cipher on every call. Every failure,
 * such as a wrong key size or bad padding, is thrown to the caller as Exception.
 */
package com.xiaomi.mgp.sdk.utils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with PKCS#5 padding: ECB for the token file, CBC (the key doubles as the IV) for the v3
 * request and response bodies.
 */
public class AESEncryption {

    public static byte[] Encrypt(byte[] data, byte[] key) throws Exception {
        // The key must be 16, 24 or 32 bytes, or init throws InvalidKeyException. With ECB, equal
        // input blocks give equal output blocks.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(data);
    }

    public static byte[] Decrypt(byte[] data, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(data);
    }

    public static byte[] Encrypt_CBC(String data, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The CBC IV must be exactly 16 bytes, so only a 16-byte key works here. A 24- or 32-byte
        // key makes init throw InvalidAlgorithmParameterException.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
        // The text is encoded as UTF-8 before encryption, so callers decode the result of
        // Decrypt_CBC the same way.
        return cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
    }

    public static byte[] Decrypt_CBC(byte[] data, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
        return cipher.doFinal(data);
    }
}
