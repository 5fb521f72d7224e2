/*
 * Provides RSA key generation, Base64 key parsing and chunked encryption or decryption of strings,
 * plus hex/BCD conversion helpers. Encryption Base64-encodes the text, splits it into pieces small
 * enough for PKCS#1 padding, encrypts each piece into one modulus-sized block, concatenates the
 * blocks and Base64-encodes the result. Decryption reverses this by splitting the decoded bytes
 * into modulus-sized blocks. Keys travel as Base64 text, X.509 for public keys and PKCS#8 for
 * private ones, matching what getKeyString writes.
 */
package com.xiaomi.mgp.sdk.utils;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

public class RSAHelper {
    private static Cipher cipher = null;

    static {
        try {
            cipher = Cipher.getInstance("RSA");
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (NoSuchPaddingException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Packs two hex digit characters into each byte. For example, "1A3" with asc_len 3 gives two
     * bytes: (1<<4)+10 = 0x1A, then 3<<4 = 0x30.
     */
    public static byte[] ASCII_To_BCD(byte[] ascii, int asc_len) {
        byte[] bcd = new byte[(asc_len + 1) / 2];
        int j = 0;
        for (int i = 0; i < (asc_len + 1) / 2; i++) {
            bcd[i] = asc_to_bcd(ascii[j++]);
            // an odd trailing digit gets a zero low nibble
            byte temp2 = j >= asc_len ? 0 : asc_to_bcd(ascii[j++]);
            bcd[i] = (byte) ((bcd[i] << 4) + temp2);
        }
        return bcd;
    }

    /**
     * '0'-'9' map to 0-9, and 'A'-'F' and 'a'-'f' map to 10-15. Any other byte goes through the
     * digit formula asc-48, so the result falls outside 0-15.
     */
    public static byte asc_to_bcd(byte asc) {
        if (asc >= 48 && asc <= 57) {
            return (byte) (asc - 48);
        }
        if (asc >= 65 && asc <= 70) {
            return (byte) ((asc - 65) + 10);
        }
        if (asc < 97 || asc > 102) {
            return (byte) (asc - 48);
        }
        return (byte) ((asc - 97) + 10);
    }

    /**
     * Writes each byte as two uppercase hex characters, high nibble first. The masks handle
     * negative bytes, so 0xF0 gives "F0".
     */
    public static String bcd2Str(byte[] bytes) {
        char[] temp = new char[(bytes.length * 2)];
        for (int i = 0; i < bytes.length; i++) {
            char val = (char) (((bytes[i] & 240) >> 4) & 15);
            temp[i * 2] = val > 9 ? (char) ((val + 65) - 10) : (char) (val + 48);
            int i2 = bytes[i] & 15;
            temp[(i * 2) + 1] = i2 > 9 ? (char) ((i2 + 65) - 10) : (char) (i2 + 48);
        }
        return new String(temp);
    }

    /**
     * Mode 2 is Cipher.DECRYPT_MODE.
     */
    public static String decryptByPrivateKey(String data, String privateKey) throws Exception {
        RSAPrivateKey privateKeyObj = (RSAPrivateKey) getPrivateKey(privateKey);
        Cipher cipher2 = Cipher.getInstance("RSA/None/PKCS1Padding");
        cipher2.init(2, privateKeyObj);
        // A 1024-bit modulus gives 128-byte blocks, the size of each ciphertext block that
        // encryptByPublicKey writes.
        int blocksize = privateKeyObj.getModulus().bitLength() / 8;
        byte[][] arrays = splitArray(Base64.decode2Bytes(data), blocksize);
        String mi = "";
        for (byte[] arr : arrays) {
            // Each block's plaintext is turned into a String with the platform charset and
            // appended. The whole string is then passed through Base64.decode, undoing the
            // encoding step done before encryption.
            mi = mi + new String(cipher2.doFinal(arr));
        }
        return Base64.decode(mi);
    }

    /**
     * Any failure, such as a bad key string, is printed and yields null instead of an exception.
     */
    public static String encryptByPublicKey(String data, String publicKey) {
        try {
            return encryptByPublicKey(data, (RSAPublicKey) getPublicKey(publicKey));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String encryptByPublicKey(String data, RSAPublicKey publicKeyObj) throws Exception {
        Cipher cipher2 = Cipher.getInstance("RSA/None/PKCS1Padding");
        // Mode 1 is Cipher.ENCRYPT_MODE.
        cipher2.init(1, publicKeyObj);
        int blocksize = publicKeyObj.getModulus().bitLength() / 8;
        // PKCS#1 padding takes 11 bytes of every block
        String[] arrays = splitString(Base64.encode(data, "UTF-8"), blocksize - 11);
        // Each RSA output block is exactly blocksize bytes. For example, 250 characters of Base64
        // text with a 1024-bit key split into 117-character pieces, which gives 3 blocks, 384
        // bytes in all.
        byte[] mi = new byte[(arrays.length * blocksize)];
        int i = 0;
        for (int i2 = 0; i2 < arrays.length; i2++) {
            byte[] cipherText = cipher2.doFinal(arrays[i2].getBytes());
            for (int j = 0; j < cipherText.length; j++) {
                mi[(i * blocksize) + j] = cipherText[j];
            }
            i++;
        }
        return Base64.encode(mi);
    }

    /**
     * Writes a new 1024-bit pair as Base64 text to publicKey.keystore and privateKey.keystore
     * under dirpath. It returns both strings under "publicKey" and "privateKey", or null if
     * generation or writing fails.
     */
    public static Map<String, String> generateKeyPair(String dirpath) {
        try {
            KeyPairGenerator keygen = KeyPairGenerator.getInstance("RSA");
            keygen.initialize(1024);
            KeyPair keys = keygen.generateKeyPair();
            PublicKey publicKey = keys.getPublic();
            PrivateKey privateKey = keys.getPrivate();
            String publicKeyString = getKeyString(publicKey);
            String privateKeyString = getKeyString(privateKey);
            FileWriter pubfw = new FileWriter(dirpath + "/publicKey.keystore");
            FileWriter prifw = new FileWriter(dirpath + "/privateKey.keystore");
            BufferedWriter pubbw = new BufferedWriter(pubfw);
            BufferedWriter pribw = new BufferedWriter(prifw);
            pubbw.write(publicKeyString);
            pribw.write(privateKeyString);
            pubbw.flush();
            pubbw.close();
            pubfw.close();
            pribw.flush();
            pribw.close();
            prifw.close();
            Map<String, String> map = new HashMap<>();
            map.put("publicKey", publicKeyString);
            map.put("privateKey", privateKeyString);
            return map;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Public keys encode as X.509 and private keys as PKCS#8, the forms getPublicKey and
     * getPrivateKey parse.
     */
    public static String getKeyString(Key key) {
        return Base64.encode(key.getEncoded());
    }

    public static PrivateKey getPrivateKey(String key) throws Exception {
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode2Bytes(key)));
    }

    public static PublicKey getPublicKey(String key) throws Exception {
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode2Bytes(key)));
    }

    /**
     * Prints a generated pair. It then encrypts the sample JSON with the literal public key rather
     * than the generated one, and decrypts with the literal private key argument.
     */
    public static void main(String[] args) throws Exception {
        Map<String, String> map = generateKeyPair("D:/RSA");
        String publicKey = map.get("publicKey");
        String privateKey = map.get("privateKey");
        System.out.println("public:" + publicKey);
        System.out.println();
        System.out.println("private:" + privateKey);
        String data = "{\"appid\":1,\"timestamp\":1544012978281,\"nonce\":\"22778ac97eaef105ef934d69cccace7d\",\"sign\":\"a506a5644be2a6326cbeed293b02b64b\"}";
        System.out.println("\r加密前文字：\r\n" + data);
        String mi = encryptByPublicKey(data, "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCJsjcUyRyW17JrpIcwBE1ELlSVkjEZVC8yACiDE/RueClLX7Aq1wRoey/f6rKj+KcZqECEeiU1Q4EqVkKkxrJ9OBPZaPMlKR/umUqV4eMPD2zDYlgWi8R4cUwepyQWKNcmOJFoPxMhiCBFePIkCPuIt93kkbszomAtanyrP1wqqwIDAQAB");
        System.out.println("加密后文字：\r\n" + mi);
        System.out.println("解密后文字: \r\n" + decryptByPrivateKey(mi, "YOUR_RSA_PRIVATE_KEY"));
    }

    /**
     * Every chunk is len bytes long. When data.length is not a multiple of len, the last chunk
     * holds the remaining y bytes followed by zeros. For example, 256 bytes with len 128 give x=2,
     * y=0, z=2 full chunks.
     */
    public static byte[][] splitArray(byte[] data, int len) {
        int x = data.length / len;
        int y = data.length % len;
        int z = x + (y != 0 ? 1 : 0);
        byte[][] arrays = new byte[z][];
        for (int i = 0; i < z; i++) {
            byte[] arr = new byte[len];
            if (i == z - 1 && y != 0) {
                System.arraycopy(data, i * len, arr, 0, y);
            } else {
                System.arraycopy(data, i * len, arr, 0, len);
            }
            arrays[i] = arr;
        }
        return arrays;
    }

    /**
     * Unlike splitArray, the last piece keeps only the remaining characters. For example, 250
     * characters with len 117 give x=2, y=16 and pieces [0,117), [117,234) and [234,250).
     */
    public static String[] splitString(String string, int len) {
        String returnArray;
        int x = string.length() / len;
        int y = string.length() % len;
        int z = x + (y != 0 ? 1 : 0);
        String[] strings = new String[z];
        for (int i = 0; i < z; i++) {
            if (i == z - 1 && y != 0) {
                returnArray = string.substring(i * len, (i * len) + y);
            } else {
                returnArray = string.substring(i * len, (i * len) + len);
            }
            strings[i] = returnArray;
        }
        return strings;
    }
}
