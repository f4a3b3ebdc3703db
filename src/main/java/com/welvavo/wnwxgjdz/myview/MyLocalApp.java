package com.welvavo.wnwxgjdz.myview;

import app.util.DebugUtil;
import app.util.DeviceUtil;
import app.util.config.AppConfig;
import app.db.DatabaseHelper;
import app.dlna.discovery.VideoStreamServer;
import app.dlna.discovery.WifiToggleThread;
import app.model.MediaItem;

import java.util.List;

/**
 * Application subclass whose static fields are shared across the process. Only sdkClient is
 * assigned here; the other fields keep their default null or false.
 */
public class MyLocalApp extends AppConfig {
	
	public static DatabaseHelper sdkClient;
	public static VideoStreamServer storeClient;
	public static WifiToggleThread storeConfig;
	public static boolean enabled;
	public static List<MediaItem> itemList;

	@Override
	public void onCreate() {
		super.onCreate();
		AppConfig.enableDebug = true;
		AppConfig.channel = "yszc";
		DebugUtil.DEBUG = true;
		AppConfig.enableAnalytics = true;
		
		AppConfig.appKey = "YOUR_APP_KEY";
		
		AppConfig.sdkAppId = "YOUR_SDK_APP_ID";
		AppConfig.statAppId = "YOUR_STAT_APP_ID";
		AppConfig.pushAppId = "YOUR_PUSH_APP_ID";
		sdkClient = new DatabaseHelper(getApplicationContext());
		DeviceUtil.initSdk(this);
		
	}
	
}
