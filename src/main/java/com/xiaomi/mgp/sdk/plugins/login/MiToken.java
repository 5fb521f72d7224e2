/*
 * Keeps one shared token record in memory and also as an AES-encrypted JSON file in the app's
 * files directory. The record holds the user id, refresh token, server token, AES and sign keys,
 * and a tourist flag. getInstance loads the file on first use. parse builds a record from JSON,
 * installs it as the instance and writes it back to disk. updateToken, updateAccountStatus and
 * updateServerToken change fields and the backing JSON together, then rewrite the file; the static
 * update methods return null when no instance exists. reset deletes the file and clears the
 * instance.
 */
package com.xiaomi.mgp.sdk.plugins.login;

import android.text.TextUtils;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.utils.AESEncryption;
import com.xiaomi.mgp.sdk.utils.SharedPreferencesUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

import org.json.JSONObject;

public class MiToken{
    private static MiToken mInstance;
    /**
     * These bytes serve both Encrypt and Decrypt, so a saved file can only be read back with the
     * same bytes it was written with.
     */
    private static String TOKEN_AES_KEY = "AES_KEY_16_BYTES";
    private static String TOKEN_DISK_NAME = ".miofficialgame";
    private static File getDiskFile(){
        File file = null;
        try {
            // Any exception here, for example from getApplication, is printed and makes the method
            // return null. Callers treat null as no file.
            file = new File(MiGameSdk.getInstance().getApplication().getFilesDir()
                    ,TOKEN_DISK_NAME);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }
    /**
     * Returns null, without throwing, when no token file exists or loading fails. After parse or
     * an update, it returns the in-memory instance without reading the disk.
     */
    public static MiToken getInstance(){
        if(mInstance == null) {
            synchronized (MiToken.class) {
                if(mInstance == null) {
                    File file = getDiskFile();
                    if (file != null && file.exists()) {
                        loadTokenFromLocal();
                    }else{
                        mInstance = null;
                    }
                }
            }
        }
        return mInstance;
    }

    /**
     * 读取本次登陆的token,看是否是游客账号
     * @return  true:游客账号  false:其他账号
     */
    public static boolean isLocalTouristAccount(){
        MiToken currentToken = getInstance();
        boolean isLogin = SharedPreferencesUtil.getInstance().getBoolean("isLogin",false);
        long userId = SharedPreferencesUtil.getInstance().getLong("userId",0L);
        // The token's tourist flag is used only when preferences say logged in and the saved
        // userId matches the token's. For example, token userId 42 with saved userId 7 gives
        // false.
        if (currentToken != null && isLogin && currentToken.getUserId() == userId){
            return  currentToken.isTouristAccount;
        }
        return false;
    }

    public static void loadTokenFromLocal(){
        RandomAccessFile randomAccessFile = null;
        try {
            File file = getDiskFile();
            if (file == null || !file.exists()) {
                return;
            }
            randomAccessFile = new RandomAccessFile(file, "r");
            byte[] buffer = new byte[(int) randomAccessFile.length()];
            randomAccessFile.read(buffer);
            buffer = AESEncryption.Decrypt(
                    buffer, TOKEN_AES_KEY.getBytes());
            JSONObject jsonObject = new JSONObject(new String(buffer, "UTF-8"));
            // parse installs the instance and also rewrites the file with the re-serialized JSON.
            parse(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Close failures are ignored, including the case where the file was never opened.
                randomAccessFile.close();
            } catch (Exception e) {
                // do nothing
            }
        }
    }

    /**
     * Missing keys become 0, an empty string or false. The JSON object itself is kept as
     * mTokenObject, so later updates keep any extra keys it carried.
     */
    public static MiToken parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        MiToken miToken = new MiToken();
        miToken.userId = jsonObject.optLong("userId");
        miToken.refreshToken = jsonObject.optString("refreshToken");
        miToken.serverToken = jsonObject.optString("token");
        miToken.aesKey = jsonObject.optString("aesKey");
        miToken.signKey = jsonObject.optString("signKey");
        miToken.isTouristAccount = jsonObject.optBoolean("isTouristAccount");
        miToken.mTokenObject = jsonObject;
        mInstance = miToken;
        // Every parse rewrites the disk copy, including a parse started by loadTokenFromLocal.
        saveToken2Local(jsonObject.toString());
        return miToken;
    }

    public static void reset() {
        File file = getDiskFile();
        if (file != null && file.exists()) {
            file.delete();
        }
        // Clearing the instance after deletion makes getInstance return null until the next parse.
        mInstance = null;
    }

    private static void saveToken2Local(String token) {
        File file = getDiskFile();
        if (file == null) {
            return;
        }
        FileOutputStream fileOutputStream = null;
        try {
            byte[] encrypted = AESEncryption.Encrypt(token.getBytes(), TOKEN_AES_KEY.getBytes());
            fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(encrypted);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // A failed write still reaches this close, and its errors are ignored.
                fileOutputStream.close();
            } catch (Exception e) {
                // do nothing
            }
        }
    }

    public static MiToken updateAccountStatus(boolean isTouristAccount){
        if (mInstance == null) {
            return null;
        }
        try {
            mInstance.isTouristAccount = isTouristAccount;
            // The field is changed before the put. If the put throws, the memory flag differs from
            // the file and null is returned.
            mInstance.mTokenObject.put("isTouristAccount",isTouristAccount);
            //将本地的token更新
            saveToken2Local(mInstance.mTokenObject.toString());
            return mInstance;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static MiToken updateToken(JSONObject jsonObject) {
        if (mInstance == null) {
            return null;
        }
        try {
            // Every field is overwritten from the new JSON, so a key missing there resets the old
            // value to 0, an empty string or false. Unlike parse, this keeps the old JSON object
            // and replaces only these six keys. A null argument throws inside the try, and the
            // method returns null.
            mInstance.userId = jsonObject.optLong("userId");
            mInstance.refreshToken = jsonObject.optString("refreshToken");
            mInstance.serverToken = jsonObject.optString("token");
            mInstance.aesKey = jsonObject.optString("aesKey");
            mInstance.signKey = jsonObject.optString("signKey");
            mInstance.isTouristAccount = jsonObject.optBoolean("isTouristAccount");
            mInstance.mTokenObject.put("userId",mInstance.userId);
            mInstance.mTokenObject.put("refreshToken",mInstance.refreshToken);
            mInstance.mTokenObject.put("token",mInstance.serverToken);
            mInstance.mTokenObject.put("aesKey",mInstance.aesKey);
            mInstance.mTokenObject.put("signKey",mInstance.signKey);
            mInstance.mTokenObject.put("isTouristAccount",mInstance.isTouristAccount);
            saveToken2Local(mInstance.mTokenObject.toString());
            return mInstance;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Backing JSON that is written to disk. Each update path edits it alongside the fields so that
     * the saved file matches them.
     */
    private JSONObject mTokenObject;

    private long userId;

    private String refreshToken;

    private String serverToken;

    private String aesKey;

    private String signKey;

    /**
     * 是否是游客账号
     */
    private boolean isTouristAccount = false;

    public String getAesKey() {
        return aesKey;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getServerToken() {
        return serverToken;
    }

    public String getSignKey() {
        return signKey;
    }

    public long getUserId() {
        return userId;
    }

    public boolean isTouristAccount() {
        return isTouristAccount;
    }

    public void updateServerToken(String serverToken) {
        // An empty or null token is ignored, and the old token stays both in memory and on disk.
        if (TextUtils.isEmpty(serverToken)) {
            return;
        }
        this.serverToken = serverToken;
        try {
            this.mTokenObject.put("token", serverToken);
        } catch (Exception e) {
            e.printStackTrace();
        }
        saveToken2Local(this.mTokenObject.toString());
    }
}
