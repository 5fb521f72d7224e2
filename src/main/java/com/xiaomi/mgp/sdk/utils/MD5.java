/*
 * Computes MD5 digests of strings, byte arrays, files and streams. Results are 32-character
 * lowercase hex text, a 16-character middle slice, or the raw digest bytes; compare checks two
 * arrays byte by byte. Stream and string results are hex-encoded through byteArrayToString and
 * byteToHexString, while the byte-array overloads format inline with Integer.toHexString and a
 * zero pad. Most failures yield null, but getFileMD5 returns NO_PERMISSION_MD5 when opening the
 * file fails with a permission-denied message.
 */
package com.xiaomi.mgp.sdk.utils;

import android.text.TextUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class MD5 {
    /**
     * Returned by getFileMD5 in place of a digest, so callers can tell an unreadable file from
     * other failures.
     */
    public static final String NO_PERMISSION_MD5 = "--NO--PERMISSION--";
    /**
     * Index 0 to 15 maps to its lowercase hex digit; byteToHexString indexes it with values in
     * that range only.
     */
    private static final String[] HEX_DIGITS = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

    private static String byteArrayToString(byte[] bytes) {
        StringBuffer buffer = new StringBuffer();

        for(int i = 0; i < bytes.length; ++i) {
            buffer.append(byteToHexString(bytes[i]));
        }

        return buffer.toString();
    }

    /**
     * Turns a signed byte into exactly two hex characters. For example, -1 becomes 255, and
     * 255/16=15 with 255%16=15 gives "ff"; 10 gives high 0 and low 10, which is "0a".
     */
    private static String byteToHexString(byte value) {
        int unsigned = value;
        if(unsigned < 0) {
            unsigned += 256;
        }

        int high = unsigned / 16;
        int low = unsigned % 16;
        return HEX_DIGITS[high] + HEX_DIGITS[low];
    }

    /**
     * True only when both arrays are non-null, have equal length and match at every index; two
     * empty arrays compare equal. It stops at the first mismatch.
     */
    public static boolean compare(byte[] md51, byte[] md52) {
        if(md51 == null) {
            return false;
        } else if(md52 == null) {
            return false;
        } else {
            int length = md51.length;
            if(length != md52.length) {
                return false;
            } else {
                for(int i = 0; i < length; ++i) {
                    if(md51[i] != md52[i]) {
                        return false;
                    }
                }

                return true;
            }
        }
    }

    /**
     * The opened stream is closed inside getFileStreamMd5. If opening fails with a message
     * containing "(Permission denied)", the sentinel is returned; a null or other message gives
     * null.
     */
    public static final String getFileMD5(String filename) {
        try {
            FileInputStream stream = new FileInputStream(filename);
            return getFileStreamMd5(stream);
        } catch (Exception e) {
            e.printStackTrace();
            return e.getMessage() == null? null:(e.getMessage().contains("(Permission denied)")?"--NO--PERMISSION--":null);
        }
    }

    /**
     * Feeds the stream to the digest in 1024-byte chunks until read returns -1. The finally block
     * closes the stream on every path, including failures, so callers must not reuse it
     * afterwards.
     */
    public static final String getFileStreamMd5(InputStream stream) {
        byte[] buffer = new byte[1024];
        MessageDigest digest = null;

        try {
            digest = MessageDigest.getInstance("MD5");

            int read;
            while((read = stream.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }

            if(digest != null) {
                return byteArrayToString(digest.digest());
            }else {
                return null;
            }
        } catch (NoSuchAlgorithmException e) {
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
            }

        }

        return null;
    }

    /**
     * Null or empty input returns null instead of the digest of an empty string. The bytes come
     * from the platform default charset, so the hash of non-ASCII text follows that charset.
     */
    public static final String getMD5(String string) {
        if(TextUtils.isEmpty(string)) {
            return null;
        }
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
        }
        digest.update(string.getBytes());
        return byteArrayToString(digest.digest());
    }

    /**
     * Unlike getMD5(String), an empty array is hashed rather than rejected; only null returns
     * null.
     */
    public static String getMD5(byte[] content) {
        try {
            if(content == null) {
                return null;
            } else {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                digest.update(content);
                StringBuffer buffer = new StringBuffer();
                byte[] bytes = digest.digest();

                for(int i = 0; i < bytes.length; ++i) {
                    int value;
                    if((value = bytes[i]) < 0) {
                        value += 256;
                    }

                    // Pads values below 16 with a leading "0", e.g. 10 gives "0a", so every byte
                    // adds two characters and the result is 32 long.
                    if(value < 16) {
                        buffer.append("0");
                    }

                    buffer.append(Integer.toHexString(value));
                }

                return buffer.toString();
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds the same 32-character hex string as getMD5(byte[]), then keeps only its middle part.
     */
    public static String getMD5_16(byte[] content) {
        try {
            if(content == null) {
                return null;
            } else {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                digest.update(content);
                StringBuffer buffer = new StringBuffer();
                byte[] bytes = digest.digest();

                for(int i = 0; i < bytes.length; ++i) {
                    int value;
                    if((value = bytes[i]) < 0) {
                        value += 256;
                    }

                    if(value < 16) {
                        buffer.append("0");
                    }

                    buffer.append(Integer.toHexString(value));
                }

                // Characters 8 to 23 are the hex of digest bytes 4 to 11, always 16 characters.
                return buffer.toString().substring(8, 24);
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the raw 16-byte digest, the form that compare works on.
     */
    public static byte[] getMD5_bin(byte[] content) {
        try {
            if(content == null) {
                return null;
            } else {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                digest.update(content);
                return digest.digest();
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

}
