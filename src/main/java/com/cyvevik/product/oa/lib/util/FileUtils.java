package com.cyvevik.product.oa.lib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cyvevik.product.oa.lib.QueryParams;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * File, network and parameter helpers of the library.
 */
public final class FileUtils {

	/**
	 * returns the parameters as a form body, "name=value&name=value", URL-encoded as UTF-8
	 */
	public static String encodeParams(QueryParams params) throws UnsupportedEncodingException {
		StringBuilder buf = new StringBuilder();
		for (int i = 0; i < params.size(); i++) {
			String name = params.getName(i);
			String value = params.getValue(name);
			if (i > 0)
				buf.append("&");
			buf.append(URLEncoder.encode(name, "UTF-8")).append("=")
					.append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
		}
		return buf.toString();
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * runs the command and waits for it, returns its exit code
	 */
	public static int runCommand(String[] cmd) throws IOException, InterruptedException {
		return Runtime.getRuntime().exec(cmd).waitFor();
	}

	/**
	 * deletes a file, or a folder with all it holds
	 */
	public static boolean delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		return file.delete();
	}
}
