/*
 * Loop for SangVPNService. Every 58 seconds it opens a stream to the URL that AppConfig.portalUrl
 * builds and closes it at once, without reading. It repeats until the service sets stopRequested.
 */
package com.cyvevik.product.app.proxy.portalproxy;

import com.cyvevik.product.app.proxy.portalproxy.session.AppConfig;

import java.io.InputStream;
import java.net.URL;

final class KeepAliveRunnable implements Runnable {
    final SangVPNService service;

    KeepAliveRunnable(SangVPNService sangVPNService) {
        this.service = sangVPNService;
    }

    // Opens an external page every 58 seconds until the service asks to stop.
    @Override
    public final void run()
    {
        while (true)
        {
            // The flag is checked only at the top of each pass, so stopping can lag by up to 58 s
            // plus the connection time.
            if (service.stopRequested)
                return;
            try
            {
                Thread.sleep(58000L);
            } catch (Exception e) {
                e.printStackTrace();
            }
            InputStream is;
            try
            {
                is = new URL(AppConfig.portalUrl("http://m.baidu.com")).openStream();
                // Connection errors skip straight to the next pass.
                if (is == null)
                    continue;
            } catch (Exception e) {
                continue;
            }
            try
            {
                is.close();
            } catch (Exception e) {
            }
        }
    }
}
