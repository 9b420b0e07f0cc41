/*
 * Handles navigation in WebAppActivity's WebView. A link whose URL ends in one of a fixed list of
 * document or image extensions is downloaded under AppConfig.storagePath while the activity's
 * download dialog is shown; any other link loads as usual. The loading flag is also tracked, and
 * each page start posts a LoadTimeoutTask to the activity's handler that checks the flag 15
 * seconds later.
 */
package com.cyvevik.product.app.proxy.portalproxy;

import android.graphics.Bitmap;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvevik.product.app.proxy.portalproxy.session.AppConfig;

import java.io.File;

final class  PageWebViewClient extends WebViewClient {

	final WebAppActivity activity;

	@Override
	public final boolean  shouldOverrideUrlLoading(WebView view, String url) {
		String[] astrUrls=url.split("\\.");
		String strExt="";
		if (astrUrls!=null && astrUrls.length>0){
			strExt=astrUrls[astrUrls.length-1];
		}

		String strMimeType= MimeTypeMap.getSingleton().getMimeTypeFromExtension(strExt);
		//下载文件类型
		if (strExt.length()>0 && (strExt.equalsIgnoreCase("pdf") || strExt.equalsIgnoreCase("doc") || strExt.equalsIgnoreCase("xlsx") || strExt.equalsIgnoreCase("xls")
								|| strExt.equalsIgnoreCase("docx") || strExt.equalsIgnoreCase("txt") || strExt.equalsIgnoreCase("ppt") || strExt.equalsIgnoreCase("wps")
								|| strExt.equalsIgnoreCase("rtf") || strExt.equalsIgnoreCase("dot") || strExt.equalsIgnoreCase("xmp") || strExt.equalsIgnoreCase("jpg")
								|| strExt.equalsIgnoreCase("jpeg") || strExt.equalsIgnoreCase("png") || strExt.equalsIgnoreCase("bmp") || strExt.equalsIgnoreCase("gif")
								|| strExt.equalsIgnoreCase("pic") || strExt.equalsIgnoreCase("tif") || strExt.equalsIgnoreCase("log") || strExt.equalsIgnoreCase("sql")
								|| strExt.equalsIgnoreCase("pptx")
											))
        {
            try {
                activity.downloadDialog.show(
                        activity.getSupportFragmentManager(), "download_tag");
                // Every download with a given extension goes to the same path, e.g.
                // <storagePath>/file/file.pdf. Exceptions from showing the dialog or starting the
                // download are ignored. The method still returns true, so the WebView does not
                // load the link itself.
                activity.downloader.download(url, AppConfig.storagePath + File.separator + "file" + File.separator + "file." + strExt);
            } catch (Exception e) {
            }

            return true;
        }else {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

	PageWebViewClient(WebAppActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * The flag starts true, each onPageStarted sets it to true and each onPageFinished to false.
	 */
	boolean loading = true;

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon)
	{
		this.loading = true;
		LoadTimeoutTask timeoutTask = new LoadTimeoutTask(this);
		// A new task is posted on every start. It tests loading only when it runs, so a page that
		// finished within 15 seconds shows no dialog.
		activity.handler.postDelayed(timeoutTask, 15000);
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		this.loading = false;
	}
}
