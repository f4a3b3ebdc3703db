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
 * Application subclass whose static fields are shared across the process. Only databaseHelper is
 * assigned here; the other fields keep their default null or false.
 */
public class MyLocalApp extends AppConfig {
	
	public static DatabaseHelper databaseHelper;
	public static VideoStreamServer mediaServer;
	public static WifiToggleThread wifiToggleThread;
	public static boolean consentRevoked;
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
		databaseHelper = new DatabaseHelper(getApplicationContext());
		DeviceUtil.initSdk(this);
		
	}
	
}
