/*
 * Reports whether a package is installed by asking the package manager for its info and treating
 * NameNotFoundException as not installed.
 */
package com.cyvevik.product.oa.lib.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Installed application helpers.
 */
public final class AppUtils {

	public static boolean isAppInstalled(String packageName, Context context) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
