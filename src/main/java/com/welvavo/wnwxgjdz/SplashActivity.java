/*
 * Splash screen that first asks an upgrade service for the latest version with a signed request,
 * then either offers an upgrade download or moves on. goNext shows a splash ad when
 * AppConfig.adEnabled is set and otherwise opens MainActivity directly. A null, incomplete or
 * unparsable reply also ends in goNext.
 */
package com.welvavo.wnwxgjdz;

import android.content.Intent;
import android.os.Bundle;

import app.common.util.BaseSplashActivity;
import app.util.DeviceUtil;
import app.util.Md5Util;
import app.common.util.UpgradeDownloader;
import app.util.config.AppConfig;
import app.player.SplashAdListener;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SplashActivity extends BaseSplashActivity {

	public void gotoMain() {
		startActivity(new Intent(this, MainActivity.class));
		// Finishing the splash keeps back navigation from returning to it.
		finish();
	}

	public final void goNext() {
		if (AppConfig.adEnabled)
			DeviceUtil.showSplashAd(this, new SplashAdListener(this));
		else
			gotoMain();
	}

	@Override
	public void onUpgradeResult(String str) {
		try {
			if (str != null) {
				JSONObject json = new JSONObject(str);
				boolean update = json.getBoolean("result");
				String dfUrl = json.getString("appurl");
				String dfName = json.getString("filename");
				String content = json.getString("comment");
				String version = json.getString("vername");
				if (AppConfig.adEnabled)
					AppConfig.adEnabled = json.getBoolean("ver_exist");

				File downloadDir = new File(getExternalCacheDir(), "com_qq_e_download");
				// The download name must resolve inside downloadDir; a name such as ../a.apk
				// points outside it and skips the upgrade.
				if (update && isInsideDir(downloadDir, dfName))
					new UpgradeDownloader(SplashActivity.this,
							downloadDir, dfUrl, dfName).showUpgradeDialog(version,
									content, R.mipmap.logo);
				else
					goNext();
			} else
				goNext();
		} catch (Exception e) {
			goNext();
		}
	}

	private static boolean isInsideDir(File dir, String name) throws IOException {
		// The trailing separator stops a sibling folder such as com_qq_e_download2 from passing
		// the prefix test.
		String basePath = dir.getCanonicalPath() + File.separator;
		return new File(dir, name).getCanonicalPath().startsWith(basePath);
	}

	public void requestUpgrade() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("vername", DeviceUtil.getVersionName(this));
		map.put("vercode", DeviceUtil.getVersionCode(this) + "");
		map.put("timestamp", System.currentTimeMillis() + "");
		map.put("packname", getPackageName());
		// The signature is the MD5 of packname, vername, vercode and timestamp joined in that
		// order and followed by the key, so the receiver must rebuild it in the same order.
		map.put("sign", Md5Util.md5(map.get("packname") + map.get("vername") + map.get("vercode")
				+ map.get("timestamp") + "YOUR_SIGN_KEY"));

		sendRequest(map, "https://update.example/api/upgrade", 0);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		// LocalWebActivity is set as the page class used for the agreement pages.
		webActivityClass = LocalWebActivity.class;// 用户协议，APP隐私协议页面
		requestUpgrade();
	}

	@Override
	public void onInit() {
		DeviceUtil.initSdk(getApplicationContext());
	}
}
