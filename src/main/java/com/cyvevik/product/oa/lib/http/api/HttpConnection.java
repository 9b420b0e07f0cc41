/*
 * Runs a blocking HTTP POST or GET and returns the response body as text, or null on a non-200
 * status. Each call builds a new client and shuts its connection manager down in finally, so a
 * client serves a single call. The client and the current request live in fields so abort() from
 * another thread can reach them; the aborted flag, reset at the start of each call, decides
 * whether a failure surfaces as NetworkingAbortException or NetworkingException. A successful
 * login POST also passes its cookie to the handler.
 */
package com.cyvevik.product.oa.lib.http.api;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cyvevik.product.oa.lib.QueryParams;
import com.cyvevik.product.oa.lib.util.FileUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * Http connection class
 */
final class HttpConnection {
	private HttpClient client;
	private HttpPost postRequest;
	private HttpGet getRequest;
	/**
	 * Set by abort() before it tears the request down, so the failing call's catch block sees it.
	 */
	private boolean aborted;

	/**
	 * Receives the login cookie from doPost as a message with what = 5.
	 */
	private Handler handler;

	public HttpConnection(Handler handler) {
		this.handler = handler;
	}

	/**
	 * perform a HTTP POST to the given URL
	 */
	final String doPost(String url, QueryParams params) throws NetworkingAbortException, NetworkingException {
		BufferedReader reader = null;
		String result = null;
		Log.d("SampleOALib", "HttpConnection:HTTP POST excuting:" + url);

		aborted = false;
		// Both timeouts are 20000 ms, one for connecting and one for waiting on socket data.
		BasicHttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
		HttpConnectionParams.setSoTimeout(httpParams, 20000);
		try {
			// Plain sockets on 80 and SSL on 443 behind a thread-safe connection manager; if
			// building it throws, a default client with the same params is used.
			SchemeRegistry supportedSchemes = new SchemeRegistry();
			supportedSchemes.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			supportedSchemes.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
			ClientConnectionManager ccm = new ThreadSafeClientConnManager(httpParams, supportedSchemes);
			client = new DefaultHttpClient(ccm, httpParams);
		} catch (Exception e) {
			client = new DefaultHttpClient(httpParams);
		}

		try {
			postRequest = new HttpPost(url);

			// content-type and cookie are read as pseudo-parameters and, when present, removed
			// from the caller's params so they go out as headers instead of body fields; this
			// changes the passed object.
			String contentType = params.getValue("content-type");
			String cookie = params.getValue("cookie");
			ByteArrayOutputStream bos = new ByteArrayOutputStream();

			// set content type if exists
			if (contentType != null) {
				params.remove("content-type");
				postRequest.setHeader("Content-Type", contentType);
			} else {
				// default
				postRequest.setHeader("Content-Type", "application/x-www-form-urlencoded");
			}

			// set cookie if exists
			if (cookie != null) {
				params.remove("cookie");
				postRequest.setHeader("Cookie", cookie);
			}

			// convert all parameters to byte array
			bos.write(FileUtils.encodeParams(params).getBytes("UTF-8"));
			byte[] bytes = bos.toByteArray();
			bos.close();
			ByteArrayEntity entity = new ByteArrayEntity(bytes);

			// set HTTP parameters
			postRequest.setEntity(entity);

			HttpResponse response = client.execute(postRequest);
			// Decodes with the platform default charset and joins lines with the system line
			// separator, so every line, including the last, ends with it and the original line
			// endings are replaced.
			reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			String line = null;
			String input = System.getProperty("line.separator");
			StringBuffer buf = new StringBuffer("");
			while ((line = reader.readLine()) != null) {
				buf.append(line + input);
			}
			result = buf.toString();
			Log.v("SampleOALib", "HttpConnection:response string:" + result); 
			System.err.println(url);

			// get status code
			int statusCode = response.getStatusLine().getStatusCode();
			// The body is still read for logging, but any status other than 200 makes the method
			// return null instead of throwing.
			if (statusCode != HttpStatus.SC_OK) {
				Log.e("SampleOALib", "HttpConnection:wrong response status code:" + statusCode);
				result = null;
				Log.d("SampleOALib", "HttpConnection:HTTP POST response string:" + buf.toString());
				buf = null;
			} else {
				// handle cookie
				try {
					// Matches on the last path segment: for .../api/userLogin.do?x=1 the segment
					// userLogin.do?x=1 contains the marker. A missing Set-Cookie header throws
					// here and is swallowed, so no message is sent.
					String requestUrl = url.substring(url.lastIndexOf("/") + 1);
					if (requestUrl.contains("userLogin.do")) {				 
						String cookievalue = response.getFirstHeader("Set-Cookie").getValue();
						Message msg = new Message();
						msg.what = 5;
						msg.obj = cookievalue;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("SampleOALib", "HttpConnection:is aborted?" + aborted);
			Log.e("SampleOALib", "HttpConnection:I/O exception:" + e.getMessage());
			// Any exception counts here; if abort() ran, it becomes NetworkingAbortException
			// without a cause, otherwise it is wrapped as NetworkingException.
			if (aborted) {
				throw new NetworkingAbortException();
			} else {
				throw new NetworkingException(e);
			}
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			try {
				if (client != null) {
					client.getConnectionManager().shutdown();
					Log.i("SampleOALib", "HttpConnection:connection closed");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Log.d("SampleOALib", "HttpConnection:HTTP POST finished");

		return result;
	}

	/**
	 * perform a HTTP GET request to the given URL
	 */
	final String doGet(String url) throws NetworkingAbortException, NetworkingException {
		BufferedReader reader = null;
		String result = null;
		Log.d("SampleOALib", "HttpConnection:HTTP POST excuting");

		aborted = false;
		// Unlike doPost, uses a default client with timeouts set on its own params, and only
		// IOException is converted below; runtime exceptions pass through unchanged.
		client = new DefaultHttpClient();
		try {
			getRequest = new HttpGet(url);
			HttpConnectionParams.setSoTimeout(client.getParams(), 20000);
			HttpConnectionParams.setConnectionTimeout(client.getParams(), 20000);
			HttpResponse response = client.execute(getRequest);
			reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			String line = null;
			String input = System.getProperty("line.separator");
			StringBuffer buf = new StringBuffer("");

			while ((line = reader.readLine()) != null) {
				buf.append(line + input);
			}

			result = buf.toString();
			Log.v("SampleOALib", "HttpConnection:response string:" + result);
			// get status code
			int statusCode = response.getStatusLine().getStatusCode();
			Log.d("SampleOALib", "HttpConnection:response status code:" + statusCode);
			if (statusCode != HttpStatus.SC_OK) {
				Log.e("SampleOALib", "HttpConnection:wrong response status code:" + statusCode);
				result = null;
				Log.d("SampleOALib", "HttpConnection:HTTP GET response string:" + buf.toString());
				buf = null;
			}
		} catch (IOException e) {
			Log.e("SampleOALib", "HttpConnection:is aborted?" + aborted);
			Log.e("SampleOALib", "HttpConnection:I/O exception:" + e.getMessage());
			if (aborted) {
				throw new NetworkingAbortException();
			} else {
				throw new NetworkingException(e);
			}
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			try {
				if (client != null) {
					client.getConnectionManager().shutdown();
					Log.i("SampleOALib", "HttpConnection:connection closed");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Log.d("SampleOALib", "HttpConnection:HTTP POST finished");

		return result;
	}

	/**
	 * abort the connection
	 */
	public final void abort() {
		// Flag first, then abort the requests, which makes the blocked call on the worker thread
		// fail; the connection manager is shut down too, so this client can't be reused.
		aborted = true;
		Log.e("SampleOALib", "HttpConnection:abort request");
		if (postRequest != null)
			postRequest.abort();

		if (getRequest != null)
			getRequest.abort();

		if (client != null) {
			Log.i("SampleOALib", "HttpConnection:close connection");
			client.getConnectionManager().shutdown();
		}
	}
}
