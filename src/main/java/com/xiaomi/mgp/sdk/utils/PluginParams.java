/*
 * Builds the SDK's plugin registry from a JSON description and the SDK configuration. The
 * constructor reads the comma-separated LOGIN_TYPES and PAY_TYPES lists and registers two router
 * listeners with MiGameSdk. It then creates, by reflection, each pay, login and share plugin whose
 * code appears in the matching type list, keyed by that code. Center plugin codes are copied
 * without filtering. The getters hand out the live collections, which stay empty, or null for the
 * type lists, if setup stops early.
 */
package com.xiaomi.mgp.sdk.utils;

import android.util.Log;
import android.widget.Toast;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.plugins.login.IUser;
import com.xiaomi.mgp.sdk.plugins.login.IUserListener;
import com.xiaomi.mgp.sdk.plugins.pay.IPay;
import com.xiaomi.mgp.sdk.plugins.pay.IPurchaseListener;
import com.xiaomi.mgp.sdk.plugins.share.IShare;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginParams {
	
	private ArrayList<String> payTypesList;
	private ArrayList<String> loginTypesList;
	private Map<Integer, IPay> payPlugins;
	private Map<Integer, IUser> userPlugins;
	private Map<Integer, IShare> sharePlugins;
	private ArrayList<Integer> centerPlugins;
	
	/**
	 * Setup is order-dependent. A failed config check returns with the maps empty and the type
	 * lists null, and a caught exception stops at that point while keeping what was already added.
	 * Listeners added to MiGameSdk before a failure stay registered.
	 */
	public PluginParams(JSONObject object) {
		centerPlugins = new ArrayList<>();
		payPlugins = new HashMap<>();
		userPlugins = new HashMap<>();
		sharePlugins = new HashMap<>();
		try {
			String loginTypes = MiGameSdk.getInstance().getSdkConfigurations().getString("LOGIN_TYPES");
			// split drops trailing empty strings, so "" gives [""] of length 1 and passes this
			// check. Only strings made of commas, such as ",," (length 0), are rejected.
			if (loginTypes == null || loginTypes.split(",").length == 0) {
				Toast.makeText(MiGameSdk.getInstance().getContext(),"请检查配置：LOGIN_TYPES", Toast.LENGTH_LONG).show();
				return;
			}
			String payTypes = MiGameSdk.getInstance().getSdkConfigurations().getString("PAY_TYPES");
			if (payTypes == null || payTypes.split(",").length == 0) {
				Toast.makeText(MiGameSdk.getInstance().getContext(),"请检查配置：PAY_TYPES", Toast.LENGTH_LONG).show();
				return;
			}
			loginTypesList = new ArrayList<>(Arrays.asList(loginTypes.split(",")));
			payTypesList = new ArrayList<>(Arrays.asList(payTypes.split(",")));

			// The class named by "iuserRouter" is created through its no-argument constructor. If
			// it is not an IUserListener, the resulting ClassCastException is not among the caught
			// types and leaves the constructor.
			IUserListener loginListener = (IUserListener) Class.forName(object.getString("iuserRouter")).newInstance();
			MiGameSdk.getInstance().getLoginListeners().add(loginListener);

			IPurchaseListener purchaseListener = (IPurchaseListener) Class.forName(object.getString("ipayRouter")).newInstance();
			MiGameSdk.getInstance().getPurchaseListeners().add(purchaseListener);
			
			JSONArray payPluginsArray = object.getJSONArray("payPlugin");
			JSONArray loginPluginsArray = object.getJSONArray("loginPlugin");
			JSONArray centerPluginsArray = object.getJSONArray("centerPlugins");
			
			for (int i = 0; i < payPluginsArray.length(); i++) {
				JSONObject payPlugin = payPluginsArray.getJSONObject(i);
				int pluginCode = payPlugin.getInt("code");
				// Codes are matched as exact strings: code 3 matches the entry "3", but not " 3",
				// which is what "1, 3" would produce.
				if (payTypesList.contains(pluginCode+"")) {
					Class<?> ipayPlugin = Class.forName(payPlugin.getString("name"));
					// A second plugin with the same code replaces the earlier instance in the map.
					payPlugins.put(pluginCode, (IPay) ipayPlugin.newInstance());
				}
			}

			for (int i = 0; i < loginPluginsArray.length(); i++) {
				JSONObject loginPlugin = loginPluginsArray.getJSONObject(i);
				int pluginCode = loginPlugin.getInt("code");
				if (loginTypesList.contains(pluginCode + "")) {
					Class<?> iuserPlugin = Class.forName(loginPlugin.getString("name"));
					userPlugins.put(pluginCode, (IUser) iuserPlugin.newInstance());
				}
			}

			// Center plugin codes are taken as listed, with no check against any type list.
			for (int i = 0; i < centerPluginsArray.length(); i++) {
				centerPlugins.add(centerPluginsArray.getInt(i));
			}

			String shareTypes = MiGameSdk.getInstance().getSdkConfigurations().getString("SHARE_TYPES");
			if (shareTypes == null || shareTypes.split(",").length == 0) {
				// A missing SHARE_TYPES is only logged. Pay, login and center setup is already
				// done and the share map stays empty.
				Log.e("MiGameSDK", "Attention:please config shareTypes if you need");
				return;
			}
			ArrayList<String> shareTypesList = new ArrayList<>(Arrays.asList(shareTypes.split(",")));

			// "sharePlugin" is read only after SHARE_TYPES passes, so the JSON may omit it when
			// sharing is not configured.
			JSONArray sharePluginsArray = object.getJSONArray("sharePlugin");
			for (int i = 0; i < sharePluginsArray.length(); i++) {
				JSONObject sharePlugin = sharePluginsArray.getJSONObject(i);
				int pluginCode = sharePlugin.getInt("code");
				if (shareTypesList.contains(pluginCode+"")) {
					Class<?> iSharePlugin = Class.forName(sharePlugin.getString("name"));
					sharePlugins.put(pluginCode, (IShare) iSharePlugin.newInstance());
				}
			}
		} catch (JSONException e) {
			// All four exception types are only printed, and the constructor returns a partly
			// filled object.
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each getter returns the internal collection itself, so callers' changes affect this object.
	 */
	public ArrayList<Integer> getCenterPlugins() {
		return centerPlugins;
	}
	
	public ArrayList<String> getLoginTypesList() {
		return loginTypesList;
	}
	
	public Map<Integer, IPay> getPayPlugins()
	{
		return payPlugins;
	}
	
	public ArrayList<String> getPayTypesList() {
		return payTypesList;
	}
	
	public Map<Integer, IShare> getSharePlugins()
	{
		return sharePlugins;
	}
	
	public Map<Integer, IUser> getUserPlugins()
	{
		return userPlugins;
	}
}
