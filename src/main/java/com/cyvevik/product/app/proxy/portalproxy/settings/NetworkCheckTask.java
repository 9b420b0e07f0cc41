/*
 * Runs on a background thread started by SettingsActivity.testNetwork and probes two portal
 * addresses with HTTP GET through one shared client. It posts a single result code to the
 * activity's networkHandler. If building the client throws, no message is sent and the handler is
 * never called from here.
 */
package com.cyvevik.product.app.proxy.portalproxy.settings;

import android.os.Message;

import com.cyvevik.product.app.proxy.portalproxy.session.AppConfig;

import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

final class NetworkCheckTask implements Runnable {
	
	final SettingsActivity activity;

	NetworkCheckTask(SettingsActivity settingsActivity) {
		activity = settingsActivity;
	}

	@Override
	public final void run() {
		HttpClient httpClient = null;
		try {

			// Connecting and reading each give up after 5000 ms, so an unreachable host makes a
			// probe fail instead of blocking this thread.
			BasicHttpParams httpParams = new BasicHttpParams();
			// 请求超时
			HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
			// 读取超时
			HttpConnectionParams.setSoTimeout(httpParams, 5000);
			// 设置我们的HttpClient支持HTTP和HTTPS两种协议
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https",
					SSLSocketFactory.getSocketFactory(), 443));
			ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(
					httpParams, schemeRegistry);
			httpClient = new DefaultHttpClient(manager, httpParams);
		} catch (Exception e) {
		}
		if (httpClient != null) {
			boolean success_out = false, success_in = false;
			try {
				org.apache.http.HttpResponse responseResult = httpClient
						.execute(new HttpGet(
								AppConfig.portalUrl("http://203.0.113.10/portalproxy")));

				// A probe counts as reachable only on status 200; any other status, or any
				// exception, leaves its flag false.
				if (responseResult != null
						&& responseResult.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					success_out = true;
				}
			} catch (Exception e) {
				success_out = false;
			}

			try {
				org.apache.http.HttpResponse responseResult = httpClient
						.execute(new HttpGet(
								AppConfig.portalUrl("http://172.16.49.148/portalproxy/manage/index.do")));
				if (responseResult != null
						&& responseResult.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					success_in = true;
				}
			} catch (Exception e) {
				success_in = false;
			} finally {
				try {
					// Shutdown sits in the finally of the second probe, so it runs after both
					// requests and releases the shared manager's connections even when that probe
					// throws.
					httpClient.getConnectionManager().shutdown();
				} catch (Exception e) {
				}
			}
			// 0：内外网均正常 1：内网不通 2：外网不通 3：均不通
			Message msg = new Message();
			// Both reachable gives 0, only the first gives 1, only the second gives 2, and neither
			// gives 3; NetworkStatusHandler turns each code into a toast.
			if (success_out && success_in) {
				msg.what = 0;
			} else if (success_out && !success_in) {
				msg.what = 1;
			} else if (!success_out && success_in) {
				msg.what = 2;
			} else {
				msg.what = 3;
			}
			activity.networkHandler.sendMessage(msg);
		}
	}
}
