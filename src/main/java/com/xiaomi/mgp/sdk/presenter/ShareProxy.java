/*
 * Dispatches share requests to share plugins keyed by channel id, which are read from MiGameSdk's
 * plugin params when the singleton is first built. init passes the activity to each plugin, and
 * share refuses to run until init has done so. Link shares (type 10010) go straight to the plugin;
 * photo shares (10020) first get a Bitmap from judgeFormat, built from a drawable name or a file
 * path. onActivityResult forwards results to every plugin.
 */
package com.xiaomi.mgp.sdk.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.plugins.share.IShare;
import com.xiaomi.mgp.sdk.plugins.share.MiGameShareParams;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class ShareProxy {

	/**
	 * volatile makes the double-checked locking in getInstance publish a fully built instance to
	 * other threads.
	 */
	private static volatile ShareProxy mInstance;
	private Map<Integer, IShare> shareMap = new HashMap<>();

	/**
	 * This becomes true only when at least one plugin was initialised; an empty or null map leaves
	 * it false, and share then stays disabled.
	 */
	boolean isInited = false;

	private static String[] PERMISSIONS_STORAGE = {
			"android.permission.READ_EXTERNAL_STORAGE",
			"android.permission.WRITE_EXTERNAL_STORAGE" };

	private ShareProxy() {
		// Plugins are read once, so MiGameSdk's plugin params must be ready before the first
		// getInstance call.
		shareMap = MiGameSdk.getInstance().getPluginParams().getSharePlugins();
	}

	public static ShareProxy getInstance() {
		if (mInstance == null) {
			synchronized (ShareProxy.class) {
				if (mInstance == null) {
					mInstance = new ShareProxy();
				}
			}
		}
		return mInstance;
	}

	/**
	 * Activity代理
	 */
	public void init(Activity activity) {

		if(shareMap!=null){
			for(Integer key : shareMap.keySet()){
				shareMap.get(key).init(activity);
				isInited = true;
			}
		}
	}

	public Bitmap judgeFormat(MiGameShareParams mgShareParams, Context activity){
		Log.d("MiGameSDK", "MiGameShareParams" + mgShareParams.toString());

		Bitmap bitmap =null;
		if(!TextUtils.isEmpty(mgShareParams.getImageName())){
			String imageName = "";
			// The extension is cut off to match a drawable name, so "icon.png" becomes "icon"; a
			// name without a dot leaves imageName empty.
			int lastIndex = mgShareParams.getImageName().lastIndexOf(".");
			if (lastIndex != -1){

				imageName  = mgShareParams.getImageName().substring(0, lastIndex) ;
			}
			int resId = activity.getResources().getIdentifier(imageName, "drawable", activity.getPackageName());
			bitmap = BitmapFactory.decodeResource(activity.getResources(), resId);

		}
		// When both an image name and a path are set, the path wins because it overwrites the
		// bitmap.
		if(!TextUtils.isEmpty(mgShareParams.getImagePath())){

			Log.e("MiGameSDK", "处理前Path---------------->" + mgShareParams.getImagePath());
			FileInputStream isBm = null;


			 String path = mgShareParams.getImagePath();
			 String packageName = MiGameSdk.getInstance().getContext().getPackageName();

			 try {
				 // 将路径中包名之前的部分替换为当前外部存储目录的前缀
				 if(path.contains(packageName)){

					 String fixedPath = MiGameSdk.getInstance().getContext().getExternalFilesDir(null).getAbsolutePath();
					 // The prefix before the package name is taken from the current external files
					 // dir. For example, "/old/Android/data/com.example/a.png" with dir
					 // "/storage/Android/data/com.example/files" becomes
					 // "/storage/Android/data/com.example/a.png".
					 String iconPath = fixedPath.substring(0, fixedPath.indexOf(packageName)) + path.substring(path.indexOf(packageName));
					 path = iconPath;
				 }else {
					 Log.e("MiGameSDK", "找不到对应包名" );
				 }

				 Log.e("MiGameSDK", "处理前Path---------------->" +path);
				 isBm = new FileInputStream(path);
				 
			 } catch (FileNotFoundException e) {
				 e.printStackTrace();
			 }

			bitmap = BitmapFactory.decodeStream(isBm);
			try {
				if (isBm != null) isBm.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		return bitmap;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Iterator<Entry<Integer, IShare>> iterator = shareMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Entry<Integer, IShare> entry = iterator.next();
			entry.getValue().onActivityResult(requestCode,resultCode,data);
			Log.d("MiGameSDK", "The current iterator entry key is --->"+ entry.getValue());
		}
	}


	public void share(final Activity activity,final int channelId,MiGameShareParams params) {

		if(!isInited){
			Log.e("MiGameSDK","The share plugin is not inited or inited failed");
			return;
		}
		if(params==null){
			Log.e("MiGameSDK", "Please check the shareParams,it can not be null");
			return;
		}

		// The channel must have a plugin; otherwise the request is only logged and nothing is
		// shared.
		if(shareMap.size() > 0 && shareMap.get(channelId)!=null){
			switch (params.getType()){
				case 10010:
					shareMap.get(channelId).shareLink(params);
					break;
				case 10020:
					MiGameShareParams finalParams = params;
					// The bitmap is decoded with the application context and may be null if
					// neither source gives an image.
					Bitmap bitmap = judgeFormat(params,  MiGameSdk.getInstance().getContext());
					finalParams.setBitmap(bitmap);
					shareMap.get(channelId).sharePhoto(finalParams);
					break;
				default:
					Log.d("MiGameSDK", "please confirm your share type according to demo");
					break;
			}
		}else{
			Log.e("MiGameSDK", "The current aar is not support share plugins,please check the osdk.json");
			return;
		}
	}
}
