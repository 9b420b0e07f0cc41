/*
 * Shows a remote image in an ImageView. Each call starts a new thread that downloads the URL once
 * into the cache folder, decodes the cached file and posts the bitmap to the main thread. Files
 * are named from the URL's hash, so later calls for the same URL skip the download.
 */
package com.cyvevik.product.oa.lib.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.cyvevik.product.oa.lib.util.cache.CacheDirProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Shows remote images in image views. Each image is fetched once off the UI thread and kept in
 * the cache folder; later calls for the same URL read the kept file.
 */
public final class ImageLoader {

	private final CacheDirProvider cacheDir;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
		cacheDir = new CacheDirProvider(context);
	}

	/**
	 * A null URL does nothing; after a failed download or decode the view keeps whatever it showed
	 * before.
	 */
	public final void displayImage(final String url, final ImageView imageView) {
		if (url == null)
			return;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url);
				if (bitmap != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							imageView.setImageBitmap(bitmap);
						}
					});
				}
			}
		}).start();
	}

	private Bitmap load(String url) {
		// The file name is the URL's hashCode in hex; a hash of 255, for example, gives "ff".
		File file = new File(cacheDir.getDirectory(), Integer.toHexString(url.hashCode()));
		if (!file.exists()) {
			// Writing to a .tmp file and renaming it only after a full copy keeps a partial
			// download from being found by the exists check as the cached file.
			File temp = new File(file.getPath() + ".tmp");
			try {
				cacheDir.getDirectory().mkdirs();
				InputStream in = new URL(url).openStream();
				FileOutputStream out = new FileOutputStream(temp);
				byte[] buffer = new byte[8192];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
				out.close();
				in.close();
				temp.renameTo(file);
			} catch (Exception e) {
				temp.delete();
				return null;
			}
		}
		return BitmapFactory.decodeFile(file.getPath());
	}
}
