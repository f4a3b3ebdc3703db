/*
 * Finds UPnP media renderers on a background thread. The thread first rechecks devices stored in
 * DeviceDao, reporting those whose description URL answers 200 and deleting the rest. It then
 * joins the SSDP multicast group, repeatedly sends an M-SEARCH and takes each reply's Location
 * header, fetching and parsing new descriptions into Devices that are stored and reported. Results
 * go through handler to the listener on the thread that created this object. seenUrls spans both
 * phases so a URL is reported once per instance.
 */
package app.dlna.discovery;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Xml;

import app.db.DeviceDao;
import app.model.Device;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.xmlpull.v1.XmlPullParser;

public class DlnaDiscovery {
	public String rendererType = "urn:schemas-upnp-org:device:MediaRenderer:1";
	public String avTransportType = "urn:schemas-upnp-org:service:AVTransport:1";
	public String renderingControlType = "urn:schemas-upnp-org:service:RenderingControl:1";
	public String localAddress;

	public DiscoveryListener listener;

	public SsdpSearchThread searchThread;

	public AtomicInteger requestCounter = new AtomicInteger(1000);

	/**
	 * Synchronised because a restarted search can run alongside the previous thread, which is
	 * asked to stop but not waited for.
	 */
	public Set<String> seenUrls = Collections.synchronizedSet(new HashSet<String>());

	/**
	 * ST upnp:rootdevice asks every root device to answer, and MX 3 lets replies spread over up to
	 * three seconds.
	 */
	public String searchRequest = "M-SEARCH * HTTP/1.1\n"
			+ "ST: upnp:rootdevice\n" + "MX: 3\n"
			+ "MAN: \"ssdp:discover\"\n"
			+ "User-Agent: DMP/2.5.8, UPnP/1.0, \n"
			+ "HOST: 239.255.255.250:1900\n\n";

	/**
	 * Device discovery handler
	 */
	public Handler handler = new DiscoveryHandler(this);

	public void stopSearch() {
		if (searchThread != null) {
			// Closing the socket makes a blocked receive throw, so the thread leaves through its
			// outer catch instead of waiting out the timeout.
			searchThread.requestStop();
		}
	}

	public void setListener(DiscoveryListener listener) {
		this.listener = listener;
	}

	public void startSearch() {

		if (searchThread != null) {
			searchThread.requestStop();
		}
		// The replaced thread may still finish its current step, which is why shared state is
		// synchronised.
		searchThread = new SsdpSearchThread();
		searchThread.start();
	}

	// interface for delivering devices
	public interface DiscoveryListener {
		void onDeviceFound(Device device);
	}

	/**
	 * Construct
	 * 
	 * @param context
	 */
	public DlnaDiscovery(Context context) {
		// Kept to choose the network interface used for joining the multicast group.
		localAddress = AppUtils.getLocalIpAddress(context);
	}

	/**
	 * open connection
	 * 
	 * @param url
	 * @return
	 * @throws Exception
	 */
	public final HttpURLConnection openConnection(String url) throws Exception {
		URL httpUrl = new URL(url);
		HttpURLConnection conn = (HttpURLConnection) httpUrl.openConnection();
		// Five-second limits bound how long one dead stored device can hold up the search.
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(5000);
		conn.setRequestMethod("GET");
		return conn;
	}

	/**
	 * SSDP Search thread
	 */
	class SsdpSearchThread extends Thread {

		public volatile boolean stopRequested;

		public MulticastSocket socket;

		@Override
		public void run() {

			search();

		}

		public void requestStop() {
			stopRequested = true;
			if (socket != null) {
				socket.close();
			}
		}

		/**
		 * Module for searching DLNA devices
		 */
		public void search() {
			try {
				List<Device> deviceList = DeviceDao.getAllDevices();
				for (int i = 0; i < deviceList.size(); i++) {
					try {
						HttpURLConnection conn = openConnection(
								deviceList.get(i).location);
						// A stored device that answers with anything but 200, or throws while
						// connecting, is removed from the database.
						if (conn.getResponseCode() != 200) {
							DeviceDao.deleteDevice(deviceList.get(i).id);
						} else {
							seenUrls.add(deviceList.get(i).location);
							Message msg = handler.obtainMessage();
							msg.obj = deviceList.get(i);
							msg.what = 0;
							handler.sendMessage(msg);
						}
						conn.disconnect();
					} catch (Exception e) {
						DeviceDao.deleteDevice(deviceList.get(i).id);
					}
					// Stop is checked after each stored device, so a cancel skips the multicast
					// phase entirely.
					if (stopRequested)
						return;
				}

				socket = new MulticastSocket(null);
				// Address reuse must be set before bind so port 1900 can be shared with other SSDP
				// listeners on the phone.
				socket.setReuseAddress(true);
				// 绑定端口是 1900
				InetSocketAddress address = new InetSocketAddress(1900);
				socket.bind(address);

				// 设置广播地址和端口
				InetSocketAddress iAddress = new InetSocketAddress(
						InetAddress.getByName("239.255.255.250"), 1900);
				NetworkInterface netI = NetworkInterface
						.getByInetAddress(InetAddress.getByName(localAddress));
				// 加入广播
				socket.joinGroup(iAddress, netI);
				socket.setSoTimeout(5000);

				// 广播数据
				DatagramPacket ssdp = new DatagramPacket(
						searchRequest.getBytes(), searchRequest.length(),
						InetAddress.getByName("239.255.255.250"), 1900);

				// One 1024-byte buffer is reused for every reply; longer replies are cut off.
				DatagramPacket recv = new DatagramPacket(new byte[1024], 1024);
				int counter = 0;
				while (!stopRequested) {
					counter++;
					try {
						// Caps the loop at 255 passes: on the 255th the flag is set, that pass
						// completes and the loop ends.
						if (counter == 255) {
							stopRequested = true;
						}

						// The request is resent every pass, so devices that come online later
						// still answer.
						socket.send(ssdp);
						socket.receive(recv);

						byte[] data = Arrays.copyOf(recv.getData(),
								recv.getLength());
						BufferedReader r = new BufferedReader(
								new InputStreamReader(new ByteArrayInputStream(
										data)));
						String l = r.readLine();
						while (l != null && !stopRequested) {
							String lower = l.toLowerCase();
							if (lower.startsWith("location")) {
								// The header name is matched in any case; the URL keeps its own.
								String[] tmp = l.split("(?i)location: ");
								if (tmp.length == 2) {
									// A device whose description can't be fetched or read is
									// skipped, and the search goes on.
									try {
										fetchDescription(tmp[1]);
									} catch (Exception e) {
										Log.i("wo", e.toString() + "3");
									}
								}
								// Only the first Location line of a reply is used.
								break;
							}
							l = r.readLine();
						}
						Thread.sleep(500);
					} catch (SocketTimeoutException e) {
						Log.i("wo", e.toString() + "1");
					}
				}

				socket.close();
			} catch (Exception e) {
				// Also the normal exit after requestStop closes the socket during receive.
				Log.i("wo", e.toString() + "2");
				if (socket != null)
					socket.close();
			}

		}

		/**
		 * Fetches and parses the description of a discovered device
		 * 
		 * @param locStr
		 * @throws Exception
		 */
		public final void fetchDescription(String locStr) throws Exception {
			// Already-seen URLs, including stored devices reported in the first phase, are not
			// fetched again.
			if (seenUrls.contains(locStr)) {
				requestCounter.set(5000);
				return;
			} else {
				// Marked before fetching, so a URL whose fetch fails is not retried by later
				// replies.
				seenUrls.add(locStr);
			}

			HttpURLConnection conn = openConnection(locStr);
			try {
				if (conn.getResponseCode() != 200)
					return;

				InputStream in = conn.getInputStream();

				Device current = null;

				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(in, "utf-8");
				int event = parser.getEventType();

				String lastServiceType = "";
				while (event != XmlPullParser.END_DOCUMENT) {

					if (stopRequested)
						return;

					switch (event) {
					case XmlPullParser.START_TAG:
						// A Device is created only when the deviceType text equals the
						// MediaRenderer type; fields before that are ignored, and a later renderer
						// in the same description replaces the earlier one.
						if ("deviceType".equals(parser.getName())
								&& rendererType.equals(parser.nextText())) {
							current = new Device();
						}
						if ("friendlyName".equals(parser.getName())
								&& current != null) {
							current.name = parser.nextText();
						}
						if ("UDN".equals(parser.getName()) && current != null) {
							// Keeps the part after the first colon, e.g. "uuid:abc" gives "abc"; a
							// UDN without a colon throws, and the caller skips the device.
							current.udn = parser.nextText().split(":")[1];
						}

						// Remembered so the controlURL that follows in the same service element
						// can be matched to its service; it relies on serviceType coming first.
						if ("serviceType".equals(parser.getName())) {
							lastServiceType = parser.nextText();
						}

						if ("controlURL".equals(parser.getName()) && current != null) {
							if (lastServiceType.equals(avTransportType)) {
								current.avTransportPath = parser.nextText();
							}
							if (lastServiceType.equals(renderingControlType)) {
								current.renderingControlPath = parser.nextText();
							}

						}
						break;
					}
					event = parser.next();
				}

				if (current != null) {
					current.location = locStr;
					String[] str = locStr.split("//");
					if (str.length == 2) {
						String[] add = str[1].split(":");
						current.host = add[0];
						if (add.length == 1) {
							// No port given: HTTP's default.
							current.host = add[0].split("/")[0];
							current.port = 80;
						} else if (add[1].contains("/")) {
							current.port = Integer.parseInt(add[1].split("/")[0]);
						} else {
							current.port = Integer.parseInt(add[1]);
						}

					}
					// Stored only if no row matches this udn and location, but reported either
					// way.
					if (!DeviceDao.hasDevice(current.udn, current.location)) {
						DeviceDao.insertDevice(current);
					}
					Message msg = handler.obtainMessage();
					msg.obj = current;
					msg.what = 0;

					// Nothing is delivered once stop is requested, so a closed dialog gets no more
					// devices.
					if (!stopRequested)
						handler.sendMessage(msg);
				}
			} finally {
				// Closed however the fetch ends.
				conn.disconnect();
			}

		}
	}

}
