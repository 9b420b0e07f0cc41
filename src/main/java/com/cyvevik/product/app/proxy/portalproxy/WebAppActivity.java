/*
 * Shows the web page given in the "url" intent extra, with the "title" extra in a sliding top bar.
 * The WebView uses PageWebViewClient, which sends file links to downloader and times out slow
 * loads, and WebAppChromeClient for JavaScript dialogs. Download progress, completion and errors
 * come back through the DownloadListener methods, which update or dismiss downloadDialog and open
 * the finished file. A floating button lives in a system-alert window that is added in onResume
 * and removed in onPause; clicking it slides the top bar in or out.
 */
package com.cyvevik.product.app.proxy.portalproxy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvevik.product.app.proxy.portalproxy.session.DownloadDialogFragment;
import com.cyvevik.product.app.proxy.portalproxy.view.FloatingImageView;
import com.cyvevik.product.oa.lib.http.api.DownloadListener;
import com.cyvevik.product.oa.lib.http.api.Downloader;

public class WebAppActivity extends BaseActivity implements View.OnClickListener, DownloadListener {


	protected Downloader downloader;
	protected DownloadDialogFragment downloadDialog;

	private View topNav;

	private FloatingImageView floatingButton = null;

	private WebView webView;

	private String url;

	/**
	 * Created with the activity on the main thread; PageWebViewClient posts its load timeout tasks
	 * here.
	 */
	Handler handler = new Handler();

	private Animation showAnimation = null;

	private Animation hideAnimation = null;

	private WindowManager windowManager = null;
	private WindowManager.LayoutParams lp = null;

	private void hideTopNav(){
		topNav.startAnimation(hideAnimation);
		topNav.setVisibility(View.GONE);
	}

	@Override
	public final void onProgress(double current, double total) {
		// The ratio is scaled and truncated to int, e.g. current 1536 of total 4096 gives 0.375,
		// shown as 37%. The message then repeats the bar's stored progress.
		double downProgress = current / total;
		downloadDialog.getProgressBar()
				.setProgress((int) (downProgress * 100));
		downloadDialog.getMessageView().setText(
				"已经下载:" + downloadDialog.getProgressBar().getProgress() + "%");
	}

	public void back(View view){
		finish();
	}

	@Override
	public final void onComplete(String filename) {
		try {
			downloadDialog.dismiss();
		} catch (Exception e) {
		}
		// BaseActivity.openFile does nothing if no file exists at filename.
		openFile(filename);
	}

	@Override
	public final void onError(String message) {
		try {
			downloadDialog.dismiss();
		} catch (Exception e) {
		}
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		// Toggles the top bar: hide it if it is visible, otherwise slide it down and show it.
		if (topNav.getVisibility() == View.VISIBLE) {
			hideTopNav();
		} else {
			topNav.startAnimation(showAnimation);
			topNav.setVisibility(View.VISIBLE);
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_app);

		// Without an intent or a "url" extra the activity finishes before any views are set up.
		if(getIntent() == null) {
			finish();
			return ;
		}

		url=getIntent().getStringExtra("url");
		String title=getIntent().getStringExtra("title");

		if(url==null){
			finish();
			return;
		}

		// showAnimation slides the bar from one own height above into place, and hideAnimation
		// moves it the opposite way; each takes 200 ms.
		showAnimation = new TranslateAnimation (
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		showAnimation.setDuration(200);
		hideAnimation = new TranslateAnimation (
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f
		);
		hideAnimation.setDuration(200);
		topNav = findViewById(R.id.top_nav);
		// The top bar starts hidden, and the floating button brings it back.
		hideTopNav();

		TextView txt = (TextView)findViewById(R.id.top_menu_title);
		txt.setText(title);

		webView = (WebView) findViewById(R.id.app_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setWebViewClient(new PageWebViewClient(this));
		webView.setWebChromeClient(new WebAppChromeClient(this));
		webView.loadUrl(url);

		downloadDialog = DownloadDialogFragment.newInstance();
		downloader = new Downloader(this,this);

		//悬浮按钮
		floatingButton = new FloatingImageView(getApplicationContext());
		floatingButton.setOnClickListener(this);
		floatingButton.setImageResource(R.drawable.btn_over_bg);
		// 获取WindowManager
		windowManager = (WindowManager)getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		// 设置LayoutParams(全局变量）相关参数
		lp = ((ScTelPortalApplication) getApplication()).getLayoutParams();

		// TYPE_SYSTEM_ALERT draws the button above other windows. NOT_FOCUSABLE together with
		// NOT_TOUCH_MODAL lets key input and touches outside the button reach the windows below.
		lp.type=WindowManager.LayoutParams.TYPE_SYSTEM_ALERT; // 系统提示类型
		lp.format = PixelFormat.RGBA_8888;
		lp.flags =  WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		//调整悬浮窗口至左上角
		lp.gravity = Gravity.LEFT| Gravity.TOP;
		// 以屏幕左上角为原点，设置x、y初始值
		lp.x =2;
		// x = 2 and y = display height, measured from the top-left origin set by gravity, so the
		// button starts at the bottom-left.
		lp.y = getWindowManager().getDefaultDisplay().getHeight();
		//设置悬浮窗口长宽数据
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// Dismiss errors are ignored. The floating button is removed here and added again in
			// onResume, so it shows only while this activity is in front.
			downloadDialog.dismiss();
		} catch (Exception e) {
		}
		// 移除悬浮窗口
		windowManager.removeView(floatingButton);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 添加悬浮窗口
		windowManager.addView(floatingButton, lp);
	}
}
