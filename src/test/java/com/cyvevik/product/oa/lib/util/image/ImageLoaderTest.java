/*
 * Checks ImageLoader's disk cache. The first display fetches the icon and leaves one cache entry;
 * once the portal is stopped, a new loader still shows the icon, so it must come from that entry.
 */
package com.cyvevik.product.oa.lib.util.image;

import static org.junit.Assert.assertEquals;

import android.widget.ImageView;

import com.cyvevik.product.app.proxy.portalproxy.PortalTestCase;
import com.cyvevik.product.oa.lib.util.cache.CacheDirProvider;

import org.junit.Test;

public class ImageLoaderTest extends PortalTestCase {

	@Test
	public void iconIsFetchedOnceAndReadFromTheCacheAfterwards() {
		String url = portal.base() + "/portalproxy/icons/101.png";
		ImageView first = new ImageView(app);
		new ImageLoader(app).displayImage(url, first);
		waitFor(() -> first.getDrawable() != null);
		assertEquals(1, new CacheDirProvider(app).getDirectory().list().length);

		portal.stop();
		ImageView second = new ImageView(app);
		new ImageLoader(app).displayImage(url, second);
		waitFor(() -> second.getDrawable() != null);
	}
}
