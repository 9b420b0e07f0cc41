/*
 * Holds process-wide settings: a URL rewriter, the ten-colour palette used for app tiles and the
 * picker, and the storage directory. The static block runs once, when the class is first used; it
 * chooses external storage when that is mounted and creates the directory.
 */
package com.cyvevik.product.app.proxy.portalproxy.session;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Environment;

import java.io.File;

@SuppressLint("SdCardPath")
public final class AppConfig {

	/**
	 * The portal servers' fixed addresses stay as the code gives them unless the system property
	 * "portal.base" (for instance http://127.0.0.1:8080) names another server to use instead.
	 */
	public static String portalUrl(String url) {
		String base = System.getProperty("portal.base");
		if (base == null)
			return url;
		// The path starts at the first '/' after "//". With base set, a url whose host is followed
		// by /api/list becomes base + "/api/list", and a url with no path becomes base alone.
		int path = url.indexOf('/', url.indexOf("//") + 2);
		return base + (path < 0 ? "" : url.substring(path));
	}

	public static Integer[] paletteColors;
	public static String storagePath;
	static {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			storagePath= Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+"Portalproxy"+File.separator+"File";
		}else{
			storagePath= "/data/data/com.cyvevik.product.app.proxy.portalproxy/files";
		}
		File file = new File(storagePath);
		if (!file.exists()) {
			file.mkdirs();
		}
		
		paletteColors = new Integer[] {
        		Color.rgb(0xFF, 0xB5, 0x34),  
        		Color.rgb(0x03, 0xAA, 0xEE), 
        		Color.rgb(0x82, 0xB6, 0x38),  
        		Color.rgb(0x22, 0x89, 0xE6),  
        		Color.rgb(0xFB, 0xCD, 0x44),  
        		Color.rgb(0x88, 0x66, 0xFF),  
        		Color.rgb(0xC6, 0x2A, 0x1D),  
        		Color.rgb(0xFF, 0x79, 0x00),
        		Color.rgb(0x2D, 0x9B, 0xF0),
        		Color.rgb(0xAB, 0xE4, 0xF5)};
	}
}
