/*
 * Runs a slideshow on a remote renderer. A background AutoPlayThread keeps calling castPicture,
 * which serves the current MediaItem through a local VideoStreamServer on port 9527 and then tells
 * the chosen Device over UPnP SOAP to load and play that URL. After each successful cast it waits
 * 15 seconds and advances the shared position counter. Clearing running (on destroy or on a failed
 * cast) or setting a thread's stopped flag ends the loop.
 */
package com.welvavo.wnwxgjdz;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.BaseActivity;
import app.util.DeviceUtil;
import app.util.display.StatusBarUtil;
import app.player.PicAutoPlayThread;
import app.player.PicControlListener;
import app.player.PicNameHandler;
import app.dlna.discovery.AppUtils;
import app.dlna.discovery.UpnpSoap;
import app.dlna.discovery.VideoStreamServer;
import app.model.Device;
import app.model.MediaItem;

import com.welvavo.wnwxgjdz.myview.MyLocalApp;
import com.welvavo.wnwxgjdz.myview.PicControlView;

import java.net.URLDecoder;
import java.util.concurrent.atomic.AtomicInteger;

public class PicControlActivity extends BaseActivity {

	public boolean running = true;
	public TextView nameText, stateText;
	public Handler handler = new PicNameHandler(this);
	public ImageView backwardButton, forwardButton, pauseButton;
	public Device device;
	public volatile AutoPlayThread playThread;
	public AtomicInteger position = new AtomicInteger();

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.txt_stop:
			// Flagging the thread before finishing ends its loop after the current cast, which may
			// still be in its 15-second wait.
			if (playThread != null)
				playThread.stopped = true;
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pic_control);

		initViews();

		startPlayThread();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		running = false;
	}

	public final void castCurrentPicture() {
		new PicAutoPlayThread(this).start();
	}

	public final void startPlayThread() {
		// The old thread is only flagged, not interrupted, so it completes its current
		// castPicture; because it is no longer playThread, it does not advance position.
		if (playThread != null)
			playThread.stopped = true;

		playThread = new AutoPlayThread();
		playThread.start();
	}

	public final void initViews() {
		findViewById(R.id.layout_control).getLayoutParams().height = DeviceUtil.getScreenWidth(this)
				- DeviceUtil.dpToPx(this, 80);
		((PicControlView) findViewById(R.id.controlview))
				.setControlListener(new PicControlListener(
						PicControlActivity.this));

		// The starting slide and the target device come from the launching intent, and a missing
		// device extra makes device.name throw below.
		position.set(getIntent().getIntExtra("pos", 0));
		device = (Device) getIntent().getSerializableExtra("device");
		setTitleText(device.name);

		nameText = findViewById(R.id.txt_video_name);
		stateText = findViewById(R.id.txt_video_state);
		nameText.setText("名称：" + getIntent().getStringExtra("name"));

		StatusBarUtil.setLightMode(this, true);

		pauseButton = findViewById(R.id.pause);
		forwardButton = findViewById(R.id.forward);
		backwardButton = findViewById(R.id.backward);
		findViewById(R.id.txt_stop).setOnClickListener(this);
	}

	class AutoPlayThread extends Thread {
		public volatile boolean stopped;

		@Override
		public void run() {
			while (running && !stopped) {
				castPicture(0, stopped);
			}
		}
	}

	public final void castPicture(int flag, boolean stopped) {
		Log.i("wo",stopped + ":" + Thread.currentThread().getName());

		try {
			if (MyLocalApp.mediaServer != null)
				MyLocalApp.mediaServer.stop();

			// position only grows and is wrapped here, so position 5 with 3 items selects item 2;
			// an empty list throws on the modulo and lands in the catch.
			MediaItem item = MyLocalApp.itemList.get(position.get() % MyLocalApp.itemList.size());// 如果全都播放完，则重头继续播放

			// The previous server is stopped first because each new one reuses port 9527.
			MyLocalApp.mediaServer = new VideoStreamServer(9527, handler, this, item);
			String url = URLDecoder
					.decode("http://" + AppUtils.getLocalIpAddress(this)
							+ ":9527/" + AppUtils.asciiOrPlaceholder(item.title));

			String type = "image/jpeg";
			// Only the URL ending decides the type, so anything not ending in png is sent as JPEG.
			if (url.toLowerCase().endsWith("png"))
				type = "image/png";

			handler.sendEmptyMessage(0);

			String xml = UpnpSoap.getSetUriBody(url, "", 1, type);
			String head = UpnpSoap.buildSetUriRequest(device, xml.length());
			String result = AppUtils.sendHttpRequest(device, head, xml);
			// Play is sent only after the set-URI request got 200 OK; a failed step in a flag 0
			// cast stops the whole slideshow.
			if (result.contains("200 OK")) {
				xml = UpnpSoap.getPlayBody();
				head = UpnpSoap.buildPlayRequest(device, xml.length());
				result = AppUtils.sendHttpRequest(device, head, xml);
				if (result.contains("200 OK")) {
					Thread.sleep(15000);
					// The identity check keeps a thread that startPlayThread already replaced from
					// advancing the slide a second time.
					if (flag == 0 && Thread.currentThread() == playThread)
						position.set(position.get() + 1);
				} else if (flag == 0)
					running = false;
			} else if (flag == 0)
				running = false;
		} catch (Exception e) {
			if (flag == 0)
				running = false;
		}
	}
}
