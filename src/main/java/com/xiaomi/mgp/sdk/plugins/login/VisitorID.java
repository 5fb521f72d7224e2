/*
 * Keeps a per-install visitor ID in a private SharedPreferences file, and creates a random UUID
 * when none is stored or when the stored state flag is false. init must run first: it creates the
 * singleton and opens the preferences that getID, hasID and updateVisitorState read, and get()
 * throws until then. The ID and the preferences live in static fields shared by every instance, so
 * reInit replaces both and blanks the stored ID, which makes the next getID create a new one. A
 * separate static check reports whether the device's Android ID looks usable.
 */
package com.xiaomi.mgp.sdk.plugins.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.mgp.sdk.MiGameSdk;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.UUID;

/**
 * 管理用户统一ID
 * 
 */
public class VisitorID
{
	private static final String  TAG       = "MiGameSDK";
	private static final String PREF_NAME = "v_pref";
	private static final String DEFAULT_VISITOR_STATE = "mgp_union_state";
	private static final String DEFAULT_DEVICE_ID = "mgp_union_id";
	/**
	 * Copy of the stored state flag; getID reloads it on every call, and a false value forces a
	 * fresh ID.
	 */
	private boolean           uState = true;
	/**
	 * Cached ID shared across instances; hasID answers from here before it touches preferences.
	 */
	private static String     sUnionId;
	private static SharedPreferences preferences;
	
	private static volatile VisitorID sInstance;
	
	
	/**
	 * Read once when the class loads, so the SDK singleton's application must already be set by
	 * then; if the lookup yields null, hasDeviceInfo returns false.
	 */
	public static String sAndroidId = getAndroidId(MiGameSdk.getInstance().getApplication());

	public static VisitorID get()
	{
		if (null == sInstance)
		{
			throw new IllegalStateException("Please call VisitorID.init() first");
		}
		return sInstance;
	}
	
	/**
	 * Looks up ANDROID_ID through the content resolver; checkDeviceCanUse treats a null result as
	 * unusable.
	 */
	private static String getAndroidId(Context c) 
	{
		return Settings.System.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	
	/**
	 * 判断设备ID是否可用
	 * @return
	 */
	public static boolean hasDeviceInfo()
	{
		// The result is true only when checkDeviceCanUse accepts sAndroidId.
		if (!checkDeviceCanUse(sAndroidId))
		{
			return checkDeviceCanUse(sAndroidId);
		}
		
		return true;
	}
	
	/**
	 * Also rejects null, empty and one-character strings; for example "aaaa" fails, while "aaab"
	 * passes once the loop reaches the fourth character.
	 */
	private static boolean checkDeviceCanUse(String inStr) 
	{
		if (TextUtils.isEmpty(inStr) || inStr.length() < 2) 
		{
			return false;
		}
		
		// 所有字符都相同则视为无效
		char[] ip_buf = inStr.toCharArray();
		char old_ch = ip_buf[0];
		for (int i = 1; i < ip_buf.length; i++) 
		{
			if (old_ch != ip_buf[i]) 
			{
				return true;
			}
		}     
		 
		return false;
	}
	
	/**
	 * Returns only the first line of the file, or null if it cannot be opened or read; the finally
	 * block closes the reader either way.
	 */
	private String checkFile(String path)
	{
		BufferedReader br = null;
		try {
		    File file = new File(path);
		    br = new BufferedReader(new FileReader(file));  
		    return br.readLine();
		} catch (Exception e) {
		    return null;
		} finally
		{
			if (br != null)
			{
				try {
					br.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	

    /**
     * Overwrites the whole file with the given text; errors are printed and swallowed, so callers
     * get no failure signal.
     */
    private void saveFile(String path, String string) {
        try {
            File file = new File(path);
            if (!file.exists()) {
                file.createNewFile();
            }
            FileWriter fw = new FileWriter(file);
            fw.write(string);
            fw.flush();
            fw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * 初始化VisitorID实例
	 * @param context Context
	 */
	public static void init(Context context)
	{
		// Each of the two lazily created statics is set at most once here, so a later call with
		// another Context keeps the first preferences.
		if (sInstance == null) {
			synchronized (VisitorID.class) {
				if (sInstance == null) {
					sInstance = new VisitorID();
				}
			}
		}
		if (preferences == null)
		{
			synchronized (VisitorID.class) {
				if (preferences == null) {
					preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
				}
			}
		}
		
	}
	
	/**
	 * Unlike init, this always replaces the instance and the preferences, then stores an empty ID
	 * so that the next getID call generates a new UUID.
	 */
	public static void reInit(Context context)
	{
		synchronized (VisitorID.class) {
			sInstance = new VisitorID();
		}
		synchronized (VisitorID.class) {
			preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		}
		
		sUnionId = null;
		SharedPreferences.Editor editor = preferences.edit();
    	editor.putString(DEFAULT_DEVICE_ID, "");
    	editor.commit();
	}
	
	public String getID()
	{
		// Returns "" rather than throwing when init was never called.
		if (preferences == null)
		{
			Log.d(TAG,"Please call VisitorID.init() first");
			return "";
		}
		
		this.sUnionId = preferences.getString(DEFAULT_DEVICE_ID, "");
		this.uState = preferences.getBoolean(DEFAULT_VISITOR_STATE, true);
		// Regenerates when no ID is stored or when updateVisitorState stored a false flag; the new
		// ID is committed with state true, so it stays the same until it is reset again.
		if (TextUtils.isEmpty(sUnionId) || !uState)
		{
			uState   = true;
			//visitorState 存到SharedPreferences   
			sUnionId = UUID.randomUUID().toString();
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(DEFAULT_DEVICE_ID, sUnionId);
        	editor.putBoolean(DEFAULT_VISITOR_STATE, true);
        	editor.commit();
        	Log.d(TAG, "save mUnionId SharePref[GET]:" + sUnionId);
        	Log.d(TAG, "save visitorState SharePref[GET]:" + uState);
		}
		return sUnionId;
	}
	
	/** 
	 * 是否有mUnionId
	 * @return
	 */
	public boolean hasID()
	{
		// Checks the static cache first; on a miss it reads preferences, which needs init to have
		// run, and caches whatever it finds.
		if (!TextUtils.isEmpty(sUnionId))
		{
			return true;
		}
		else
		{
			sUnionId = preferences.getString(DEFAULT_DEVICE_ID, null);
			if (!TextUtils.isEmpty(sUnionId))
			{
				return true;
			}
			else
			{
				return false;
			}
		}
	}
	
	/**
	 * Stores a caller-supplied ID and state; passing false makes the next getID discard this ID
	 * and create a new one.
	 */
	public void updateVisitorState(String mUnionId, boolean state)
	{
		if(preferences == null)
		{
			Log.d(TAG,"Please call VisitorID.init() first");
			return;
		}
		if (mUnionId == null)
		{
			Log.d(TAG,"The parameter visitorId is null,please check and try again");
			return;
		}
		sUnionId = mUnionId;
		uState  = state;
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(DEFAULT_DEVICE_ID, sUnionId);
    	editor.putBoolean(DEFAULT_VISITOR_STATE, state);
    	editor.commit();
    	Log.d(TAG, "save mUnionId SharePref[UPDATE]:" + sUnionId);
    	Log.d(TAG, "save mUnionState SharePref[UPDATE]:" + uState);
		
	}
}
