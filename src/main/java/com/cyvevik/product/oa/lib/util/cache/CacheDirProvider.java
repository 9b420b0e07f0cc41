package com.cyvevik.product.oa.lib.util.cache;

import android.content.Context;

import java.io.File;

/**
 * The folder where cached files, such as downloaded icons, are kept.
 */
public final class CacheDirProvider {

	private final File directory;

	public CacheDirProvider(Context context) {
		directory = new File(context.getCacheDir(), "files");
	}

	public final File getDirectory() {
		return directory;
	}
}
