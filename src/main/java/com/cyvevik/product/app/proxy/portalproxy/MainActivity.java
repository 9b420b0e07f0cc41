/*
 * Builds the portal's home screen as rows of app tiles, read from JSON kept in the "PortalProxy"
 * SharedPreferences and shown either grouped by type or as one sorted list, depending on
 * key_main_show_type. loadApps is the central rebuild: it restores appMap and appTypes, asks
 * PackInfoCallback for package info, clears contentLayout and lays out rows through addAppItems,
 * addTypeHeader and addAddButtons. A tile tap reaches the static openApp, which opens a web page
 * with the stored user key, or checks the installed version, then launches, upgrades or downloads
 * the package. Downloader reports back through the DownloadListener methods, which drive
 * downloadDialog; onPause saves appMap, and onDestroy clears the key entries and ends the process.
 */
package com.cyvevik.product.app.proxy.portalproxy;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvevik.product.app.proxy.portalproxy.request.LogCallback;
import com.cyvevik.product.app.proxy.portalproxy.request.PackInfoCallback;
import com.cyvevik.product.app.proxy.portalproxy.request.UserKeyCallback;
import com.cyvevik.product.app.proxy.portalproxy.resp.AppItemInfo;
import com.cyvevik.product.app.proxy.portalproxy.resp.AppListResponse;
import com.cyvevik.product.app.proxy.portalproxy.resp.SubVersionResponse.SubVersion;
import com.cyvevik.product.app.proxy.portalproxy.session.AppConfig;
import com.cyvevik.product.app.proxy.portalproxy.session.DownloadDialogFragment;
import com.cyvevik.product.app.proxy.portalproxy.settings.SettingsActivity;
import com.cyvevik.product.app.proxy.portalproxy.settings.UpdatePwdActivity;
import com.cyvevik.product.oa.lib.http.api.DownloadListener;
import com.cyvevik.product.oa.lib.http.api.Downloader;
import com.cyvevik.product.oa.lib.util.AppUtils;
import com.cyvevik.product.oa.lib.util.image.ImageLoader;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class MainActivity extends BaseActivity implements OnClickListener, DownloadListener {

	/**
	 * Loads each tile's icon from its icon address into the tile's ImageView in addAppItems.
	 */
	private ImageLoader imageLoader;
	private ImageButton typeButton;
	private LinearLayout contentLayout;
	/**
	 * Asks for the user key in onCreate, and again from the options menu when no key is stored.
	 */
	private UserKeyCallback userKeyCallback;
	/**
	 * Created in onCreate after the first loadApps; openApp and launch paths use it to upload a
	 * visit log before an app is opened.
	 */
	LogCallback logCallback;
	/**
	 * Read by openApp only to choose which message to show while no user key is stored; cleared
	 * whenever a new key request starts and by onUserKeyLoaded.
	 */
	public boolean tokenError;
	public boolean userKeyRequestDone;
	private boolean editing;
	private PackInfoCallback packInfoCallback;
	/**
	 * Reset to 0 at the start of every loadApps.
	 */
	private int loadCount = 0;
		
	/**
	 * One listener instance is shared by every manage button and one by every app tile, so a tile
	 * is told apart only by the id in its tag.
	 */
	private OnClickListener manageClickListener = new OpenManageClickListener(MainActivity.this);
	private OnClickListener appClickListener = new AppItemClickListener(MainActivity.this);

	/**
	 * Set by openApp when an app with an http address is opened; onResume consumes it and rebuilds
	 * the grid once.
	 */
	boolean needRefresh=false;
	/**
	 * In type mode the groups appear in this list's order; it is filled from preferences only
	 * while it is still empty, so an in-memory list wins over the saved one.
	 */
	private ArrayList<AppListResponse.AppType> appTypes; 
	private ArrayList<AppItemInfo> favoriteApps;
	/**
	 * Maps a type id to the apps of that type; loadApps matches its keys against
	 * AppType.getTypeId, and onPause saves it under "saveapp2".
	 */
	HashMap<String,ArrayList<AppItemInfo>> appMap ;
	
	protected DownloadDialogFragment downloadDialog;
    protected Downloader downloader;
    /**
     * Created lazily by getSubVersions so openApp can loop over it even before any version data
     * arrives.
     */
    private ArrayList<SubVersion> subVersions;
    /**
     * openApp stores here the address chosen for a package: the app's own address, or the newer
     * version's address when an upgrade is offered.
     */
    String downloadUrl;

    /**
     * Tiles per row; every width calculation divides by it, and with 4 tiles there are 3 gaps.
     */
    int columns = 4;
    
	/**
	 * Appends one row of `columns` cells in which only the first shows the manage button; the rest
	 * are invisible cells that still take their share of the width, so the button gets the same
	 * size as an app tile.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void addAddButtons(LayoutInflater inflater) {
		DisplayMetrics dm =getResources().getDisplayMetrics();
		int radius = 20;
		int borderW = 3;
		// Border width and corner radius are in pixels, so screens with a scaled density above 1.5
		// get a thicker border and rounder corners to look alike.
		if (dm.scaledDensity > 1.5) {
			radius = 25;
			borderW = 5;
		}
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(radius);
        shape.setColor(getResources().getColor(R.color.blue));
        shape.setStroke(borderW, Color.WHITE);
        
        SharedPreferences shared=getSharedPreferences("PortalProxy",Context.MODE_PRIVATE);
		// Font size setting 1, 2 or anything else maps to a 45, 40 or 35 dp icon; 2 is the default
		// when nothing is saved.
		int fontSize=shared.getInt("key_sys_font_size", 2);
		Display dis=getWindowManager().getDefaultDisplay();
        int disWidth=0;
        // Older platforms have no Display.getSize, so the deprecated getWidth gives the width
        // there.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN)
        {
        	Point point=new Point();
        	dis.getSize(point);
        	disWidth=point.x;
        }
        else
        {
        	disWidth=dis.getWidth();
        }
		int margin=(int)TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP,10,
				this.getResources().getDisplayMetrics());
		int topMargin=(int)TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP,8,
				this.getResources().getDisplayMetrics());
		int iconSize;
		if(fontSize==1)
		{
			iconSize=45;
		}
		else if(fontSize==2)
		{
			iconSize=40;
		}
		else
		{
			iconSize=35;
		}
		int space = 20;
		// The gap between tiles is picked in dp per density bucket and converted to pixels below;
		// densities not listed fall back to 20.
		switch (dm.densityDpi) {
			case DisplayMetrics.DENSITY_LOW:
				space = 10;
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				space = 15;
				break;
			case DisplayMetrics.DENSITY_TV:
				space = 18;
				break;
			case DisplayMetrics.DENSITY_HIGH:
				space = 20;
				break;
			case DisplayMetrics.DENSITY_XHIGH:
				space = 30;
				break;
			case DisplayMetrics.DENSITY_400:
				space = 37;
				break;
			case DisplayMetrics.DENSITY_XXHIGH:
				space = 45;
				break;
			case DisplayMetrics.DENSITY_XXXHIGH:
				space = 60;
				break;
			default:
				space = 20;
				break;
		}
		space=(int)TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP,space,
				this.getResources().getDisplayMetrics());
		// Tile width is what remains after the side margins and the gaps, shared by the columns;
		// for example 1080 px at density 3 gives margin 30, space 45 dp = 135, so w = (1080 - 60 -
		// 405) / 4 = 153.
		int w=(disWidth-margin*2-space*3)/columns;
		LinearLayout ll2=new LinearLayout(this);
		ll2.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams llp=new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		llp.setMargins(margin, 0, margin, margin);
		ll2.setLayoutParams(llp);
		for (int i = 0; i < columns; i++) {
			LinearLayout ll3=new LinearLayout(this);
			ll3.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams llp3=new LinearLayout.LayoutParams(
					0,LinearLayout.LayoutParams.WRAP_CONTENT);
			llp3.weight=1.0f;
			llp3.setMargins(0, topMargin, 0, 0);
			ll3.setGravity(Gravity.CENTER_HORIZONTAL);
			ll3.setLayoutParams(llp3);
			View itemView = inflater.inflate(R.layout.item_main_add, null);
			itemView.setLayoutParams(new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.WRAP_CONTENT));
			// INVISIBLE rather than GONE keeps the placeholders taking space, which holds the
			// visible button at one column's width.
			if (i==0) {
				itemView.setVisibility(View.VISIBLE);
			}else {
				itemView.setVisibility(View.INVISIBLE);
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				itemView.setBackground(shape);
			}
			else {
				itemView.setBackgroundDrawable(shape);
			}
			ImageView iv=(ImageView)itemView.findViewById(R.id.item_app_icon);
			iv.getLayoutParams().width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,iconSize,this.getResources().getDisplayMetrics());
			iv.getLayoutParams().height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,iconSize,this.getResources().getDisplayMetrics());
			itemView.setOnClickListener(manageClickListener);
			ll3.addView(itemView);
			ll2.addView(ll3);
			// The height is set after adding, on the same params object, which makes the button a
			// w by w square.
			itemView.getLayoutParams().height = w;
			
		}
		contentLayout.addView(ll2);
	}

	/**
	 * 打开指定ID的应用：网页应用进入WebAppActivity，本地应用检查安装和版本后启动
	 * @param activity 主页面
	 * @param appId 应用ID
	 */
	static void openApp(MainActivity activity, String appId) {
		// Scans every type list; break leaves only the inner loop, so when the same id appears in
		// a later list, that later match overwrites app and index. index is the position inside
		// the matching list, not across the map.
		boolean hasNewVersion = false;
		int index = -1;
		AppItemInfo app = null;
		for (ArrayList<AppItemInfo> applications : activity.appMap.values()) {
			for (int i = 0; i < applications.size(); i++) {
				AppItemInfo item = applications.get(i);
				if (item.getId().equalsIgnoreCase(appId)) {
					index = i;
					app = item;
					break;
				}
			}
		}
		// An id that matches no app does nothing.
		if (app != null) {
			String packageName = app.getcKey();
			String url = app.getcUrl();
			// Only addresses starting with "http" are handled; this covers web apps and packages,
			// whose address is the download link. Anything else gets the "not supported" toast.
			if (url != null && url.startsWith("http")) {
				activity.needRefresh = true;
				try {
					// The click count is changed on the object held in appMap, so onPause saves it
					// with the rest of the map.
					app.setClickCount(app.getClickCount() + 1);
					activity.appMap.get(app).set(index, app);
				}
				catch (Exception e) {
				}
				// Any target other than "package" is treated as a web app and opened in
				// WebAppActivity.
				if (!app.getTarget().equalsIgnoreCase("package")) {
					SharedPreferences shared = activity.getSharedPreferences("PortalProxy", Context.MODE_PRIVATE);
					// Until a user key is stored, the web app is not opened; the message tells a
					// failed key request apart from one still in progress.
					if (shared.getString("key_user_key", null) == null) {
						if (activity.tokenError) {
							activity.showAlert(activity.getString(R.string.msg_hint_token_error));
						} else {
							activity.showAlert("对不起,正在获取用户密钥，请稍候.");
						}
					} else {
						activity.logCallback.uploadLog(app.getcName(), "visitLog.do", app.getId());
						Intent intent = new Intent(activity, WebAppActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						String token = shared.getString("key_user_key", "");
						// The stored user key is passed to the web app as a token query parameter
						// on its address.
						intent.putExtra("url", app.getcUrl() + "?token=" + token);
						intent.putExtra("title", app.getcName());
						activity.startActivity(intent);
					}
				} else {
					if (AppUtils.isAppInstalled(app.getcKey(), activity)) {
						PackageInfo pi = null;
						try {
							// If this lookup fails, pi stays null, the version check below is
							// skipped and the installed app is simply launched.
							pi = activity.getPackageManager().getPackageInfo(packageName,
									PackageManager.GET_UNINSTALLED_PACKAGES);
						}
						catch (Exception e) {
						}
						activity.downloadUrl = app.getcUrl();
						// 已安装版本与服务器版本不一致时需要升级
						for (SubVersion version : activity.getSubVersions()) {
							if (!version.getId().equalsIgnoreCase(app.getId())) {
								continue;
							}
							if (pi != null && (pi.versionName == null || !pi.versionName.equalsIgnoreCase(version.getcVersion()))) {
								activity.downloadUrl = version.getcUrl();
								hasNewVersion = true;
							}
							break;
						}
						// The negative button gets a null label for one fixed package name, which
						// hides it; for any other package, cancel runs OpenAppListener with that
						// package.
						if (hasNewVersion) {
							// 指定应用强制升级，不显示取消按钮
							new AlertDialog.Builder(activity)
									.setCancelable(true)
									.setIcon(R.drawable.ic_launcher)
									.setTitle("发现新版本")
									.setMessage("是否升级")
									.setPositiveButton(R.string.btn_ok,
											new DownloadCurrentAppListener(activity, app))
									.setNegativeButton(packageName == null || !packageName.equalsIgnoreCase("com.ailk.ec.scyyt")
											? activity.getString(R.string.btn_cancel) : null,
											new OpenAppListener(activity, packageName, app))
									.create()
									.show();
							// Returning here means the app is launched only through the dialog's
							// buttons, not directly.
							return;
						}
						activity.logCallback.uploadLog(app.getcName(), "visitLog.do", app.getId());
						activity.launchApp(packageName);
						return;
					}
					// The app is not installed, so the user is offered a download from the app's
					// own address.
					new AlertDialog.Builder(activity)
							.setCancelable(false)
							.setIcon(R.drawable.ic_launcher)
							.setTitle("该应用未安装")
							.setMessage("是否下载安装")
							.setPositiveButton(R.string.btn_ok,
									new DownloadPackageListener(activity, url, app))
							.setNegativeButton(R.string.btn_cancel, null).create()
							.show();
				}
			} else {
				Toast.makeText(activity, "对不起，您的手机暂不支持该应用", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 显示下载进度框并下载安装包
	 * @param activity 主页面
	 * @param url 下载地址
	 * @param size 安装包大小
	 */
	static void downloadApk(MainActivity activity, String url, String size) {
		// The dialog is shown before the download starts, so onProgress has views to update.
		activity.downloadDialog.show(activity.getSupportFragmentManager(), "download_tag");
		System.err.println(url);
		// A non-numeric size makes Long.parseLong throw; the catch then shows the error toast and
		// closes the dialog. Every download goes to the same dapp.apk path, replacing the previous
		// file.
		try {
			activity.downloader.downloadWithSize(url,
					AppConfig.storagePath + File.separator + "dapp.apk",
					Long.parseLong(size));
		}
		catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(activity, "对不起，下载出错。", Toast.LENGTH_SHORT).show();
			if (activity.downloadDialog != null) {
				activity.downloadDialog.dismiss();
			}
		}
	}

	/**
	 * 根据应用的数组和要显示的类型参数，显示应用图标到主页面
	 * @param applications 要显示的APP数据集合
	 * @param layoutInflater layout
	 * @param showType 应用的显示格式类型（0：分类  1：按钮）
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void addAppItems(ArrayList<AppItemInfo> applications, LayoutInflater layoutInflater, int showType) {
		// Lays out applications row by row, `columns` tiles per row, adding the type header first
		// in type mode.
		int size = applications.size();
		Display dis=getWindowManager().getDefaultDisplay();
		DisplayMetrics dm =getResources().getDisplayMetrics();
		// Rows are rounded up: 9 apps give (9 - 1) / 4 + 1 = 3 rows, the last holding one tile and
		// three invisible cells. An empty list still gives (0 - 1) / 4 + 1 = 1 row of invisible
		// cells and no header.
		int xCount = (size - 1) / columns + 1;
		// This orange shape is the pressed and focused state of every tile; each tile's normal
		// colour comes from shape1 below.
		GradientDrawable shape = new GradientDrawable();
        int densityDpi = dm.densityDpi;
		int borderW = 3;
		int radius = 20;
		if (dm.scaledDensity > 1.5) {
			borderW = 5;
			radius = 25;
		}
		shape.setStroke(borderW, Color.WHITE);
		shape.setCornerRadius(radius);
		shape.setColor(Color.rgb(255, 102, 0));
		SharedPreferences shared=getSharedPreferences("PortalProxy", Context.MODE_PRIVATE);
		int fontSize=shared.getInt("key_sys_font_size", 2);
		int disWidth=0;
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN)
        {
        	Point point=new Point();
        	dis.getSize(point);
        	disWidth=point.x;
        }
        else
        {
        	disWidth=dis.getWidth();
        }
		int margin=(int)TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP,10,
				this.getResources().getDisplayMetrics());
		int topMargin=(int)TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP,8,
				this.getResources().getDisplayMetrics());
		int iconSize;
		if(fontSize==1)
		{
			iconSize=45;
		}
		else if(fontSize==2)
		{
			iconSize=40;
		}
		else
		{
			iconSize=35;
		}		
		int space = 20;
		switch (densityDpi) {
			case DisplayMetrics.DENSITY_LOW:
				space = 10;
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				space = 15;
				break;
			case DisplayMetrics.DENSITY_TV:
				space = 18;
				break;
			case DisplayMetrics.DENSITY_HIGH:
				space = 20;
				break;
			case DisplayMetrics.DENSITY_XHIGH:
				space = 30;
				break;
			case DisplayMetrics.DENSITY_400:
				space = 37;
				break;
			case DisplayMetrics.DENSITY_XXHIGH:
				space = 45;
				break;
			case DisplayMetrics.DENSITY_XXXHIGH:
				space = 60;
				break;
			default:
				space = 20;
				break;
		}
		space=(int)TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP,space,
				this.getResources().getDisplayMetrics());
		int w=(disWidth-margin*2-space*3)/columns;
		// 纵向遍历每一行
		for (int i = 0; i < xCount; i++) {
			LinearLayout ll2=new LinearLayout(this);
			ll2.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams llp=new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			Resources r=getResources();
			llp.setMargins(margin, 0, margin, (int)TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP,10,
					r.getDisplayMetrics()));
			ll2.setLayoutParams(llp);
			int yCount = columns;
			// 遍历每一行的每一列
			for (int j = 0; j < yCount; j++) {
				int realY = i * columns + j;
				// 如果是第一条且按分类显示，则显示分类头
				if (realY == 0 && realY < size && showType == 0) {
					addTypeHeader(applications.get(realY).getTypeName());
				}
				// 设置layout params，主要是设为平均占位
				LinearLayout ll3=new LinearLayout(this);
				ll3.setOrientation(LinearLayout.VERTICAL);
				LinearLayout.LayoutParams llp3=new LinearLayout.LayoutParams(
						0,LinearLayout.LayoutParams.WRAP_CONTENT);
				llp3.weight=1.0f;
				llp3.setMargins(0, topMargin, 0, 0);
				ll3.setGravity(Gravity.CENTER_HORIZONTAL);
				ll3.setLayoutParams(llp3);
				View itemView = layoutInflater.inflate(R.layout.item_main_app, null);
				View appName = layoutInflater.inflate(R.layout.item_app_name, null);
				// Tiles are square, w by w, using the width worked out above.
				itemView.setLayoutParams(new LinearLayout.LayoutParams(w, w));
				// APP项
				if (realY >= size) {
					itemView.setVisibility(View.INVISIBLE);
					ll3.addView(itemView);
					ll2.addView(ll3);
				} else {
					final AppItemInfo app = applications.get(realY);
					GradientDrawable shape1 = new GradientDrawable();
					shape1.setCornerRadius(radius);
					shape1.setStroke(borderW, Color.WHITE);
					// The tile colour is read from preferences under the app's cKey, falling back
					// to the first palette colour.
					shape1.setColor(shared.getInt(app.getcKey(), AppConfig.paletteColors[0]));
					final  StateListDrawable mColorDrawable = new  StateListDrawable();
					mColorDrawable.addState(new int[]{ android.R.attr.state_pressed }, shape);
					mColorDrawable.addState(new int[]{ android.R.attr.state_focused }, shape);
					mColorDrawable.addState(new int[] {}, shape1);
					RelativeLayout rl=(RelativeLayout)itemView.findViewById(R.id.item_app_bg);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						rl.setBackground(mColorDrawable);
					}
					else {
						rl.setBackgroundDrawable(mColorDrawable);
					}
					// The id in the tag is the only thing that tells the shared click listener
					// which app was tapped.
					itemView.setTag(app.getId());
					itemView.setOnClickListener(appClickListener);

					TextView tv = (TextView)appName.findViewById(R.id.item_app_name);
					tv.setText(app.getcName());
					tv.setSingleLine(true);
					// 应用图标设置
					ImageView iv= (ImageView)itemView.findViewById(R.id.item_app_icon);
					imageLoader.displayImage(app.getcIconOther(), iv);
					iv.getLayoutParams().width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,iconSize,this.getResources().getDisplayMetrics());
					iv.getLayoutParams().height
							= (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,iconSize,this.getResources().getDisplayMetrics());
					ll3.addView(itemView);
					ll3.addView(appName);
					ll2.addView(ll3);
					rl.getLayoutParams().height = w;
				}
			}
			contentLayout.addView(ll2);
		}
	}

	/**
	 * 类型标题
	 * @param typeName 类型标题名
	 */
	private void addTypeHeader(String typeName) {
		// Appends a full-width title row to contentLayout at the current end, so where headers
		// appear depends on when this is called.
		TextView tv = new TextView(this);
		tv.setTextColor(Color.rgb(73, 125, 225));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        tv.setPadding((int)TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP,10,
				this.getResources().getDisplayMetrics()), 0, 5, 0);

		tv.setText(typeName);
		tv.setBackgroundColor(getResources().getColor(R.color.type_color));
		contentLayout.addView(tv);
	}
	
	/**
	 * Launches an installed package, but only once a user key is stored. The package's ACTION_MAIN
	 * and CATEGORY_DEFAULT activities are queried, and the first one found is started by explicit
	 * component. If none match, nothing is started.
	 */
	final void launchApp(String packageName) {
		SharedPreferences shared=getSharedPreferences("PortalProxy", Context.MODE_PRIVATE);		
		if(shared.getString("key_user_key", null)==null)
		{
			showAlert("用户密钥获取失败，请退出重新登录.");
		}else{
			PackageInfo pi=null;
			try {
				pi = getPackageManager().getPackageInfo(packageName, 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			Intent intent =  new Intent(Intent.ACTION_MAIN,null);  
			intent.addCategory(Intent.CATEGORY_DEFAULT);  
			intent.setPackage(pi.packageName);  
			// 通过getPackageManager()的queryIntentActivities方法遍历得到所有能打开的app的packageName  
			List<ResolveInfo> resolveinfoList = getPackageManager()  
			        .queryIntentActivities(intent, 0);  
			ResolveInfo resolveinfo;  
			Iterator<ResolveInfo> iter = resolveinfoList.iterator();  
			if(iter.hasNext()){  
			    resolveinfo = iter.next();  
			    if (resolveinfo != null) {  
			        String packagename = resolveinfo.activityInfo.packageName;  
			        String className = resolveinfo.activityInfo.name;

					Intent LaunchIntent = new Intent(Intent.ACTION_MAIN);
					// Packages whose name contains this fixed text get no token or userName
					// extras; all others receive the stored user key as "token".
					if(!packagename.contains("com.polyvi")){
						LaunchIntent.putExtra("token", shared.getString("key_user_key", ""));	//写入的登录信息
						LaunchIntent.putExtra("userName", "");
					}
					LaunchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// 设置ComponentName参数1:packagename参数2:MainActivity路径
					LaunchIntent.addCategory(Intent.CATEGORY_DEFAULT);
					ComponentName cn = new ComponentName(packagename, className);

					LaunchIntent.setComponent(cn);
					startActivity(LaunchIntent);  
			        
			    }  

			}  
		}
	}

	public static void empty() {

	}

	/**
	 * Clears the error flag, so openApp goes back to its "please wait" message while no key is
	 * stored.
	 */
	public final void onUserKeyLoaded() {
		tokenError = false;
	}

	final boolean isEditing() {
		return editing;
	}

	final void exitEditMode() {
		editing = false;
	}

	/**
	 * Rebuilds the whole grid from saved state; onCreate, onClick, onResume and onActivityResult
	 * all call it.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void loadApps() {
		loadCount = 0;
		// If no "saveapp2" JSON is saved, the map stays empty after this clear; otherwise Gson
		// replaces it with a new map.
		appMap.clear();
		SharedPreferences shared=getSharedPreferences("PortalProxy", Context.MODE_PRIVATE);
		String saveApps = shared.getString("saveapp2", null);
		String saveTypes = shared.getString("saveapp_type", null);

		Gson gson = new Gson();
		if (saveApps != null)
		{
			appMap = gson.fromJson(saveApps,  new AppItemMapTypeToken(this).getType());
		}
		if (appTypes.size() == 0 && saveTypes != null)
		{
			appTypes = gson.fromJson(saveTypes, new AppTypeListTypeToken(this).getType());
		}

		int showType = shared.getInt("key_main_show_type", 0);
		// 显示在按钮上的应用集合
		if (showType != 0) {
			if (favoriteApps == null) {
				favoriteApps = new ArrayList<AppItemInfo>();
			} else {
				favoriteApps.clear();
			}
			if (appMap != null) {
				for (ArrayList<AppItemInfo> value : appMap.values())
				{
					favoriteApps.addAll(value);
				}
			}
			Collections.sort(favoriteApps);
		}

		// Package info is requested only when some apps exist; requestPackInfo itself may still
		// send an empty id list.
		if(appMap.size()>0)
		{
			requestPackInfo();
		}
		SharedPreferences prefs = getSharedPreferences("PortalProxy",
				Context.MODE_PRIVATE);
		// Old rows are removed before new ones are added, so repeated calls do not stack copies of
		// the grid.
		contentLayout.removeAllViews();
		LayoutInflater layoutInflater = getLayoutInflater();

		int type = prefs.getInt("key_main_show_type", 0);
		// 根据用户设置的应用类型，显示应用按钮
		if (type == 0) {// 分类
			// Types with no entry in appMap are skipped, and apps whose type id is missing from
			// appTypes are not shown in this mode.
			for (AppListResponse.AppType appType : appTypes) {
				ArrayList<AppItemInfo> applications = appMap.get(appType.getTypeId());
				if (applications != null) {
					addAppItems(applications, layoutInflater, type);
				}
			}
			addTypeHeader("应用管理");
			addAddButtons(layoutInflater);

		} else {// 按钮
			addTypeHeader("常用应用");
			addAppItems(favoriteApps, layoutInflater, type);
		}
	}
	//请求包信息
	private void requestPackInfo()
	{
		// Builds a comma list of the ids of package apps, each followed by a comma, e.g. "a1,b2,";
		// with no package apps it is the empty string.
		StringBuilder sb=new StringBuilder();
		for (ArrayList<AppItemInfo> applications : appMap.values()) {
			for (AppItemInfo info : applications) {
				if(info.getTarget().equalsIgnoreCase("package"))
				{
					sb.append(info.getId()+",");
				}
			}
		}
		String ids=sb.toString();
		packInfoCallback.loadPackInfo(ids);
	}

	@Override
	public final void onProgress(double soFar, double amountOf) {
		  // Fraction done as a whole percent: 512 of 2048 gives 25. The text reads the value back
		  // from the bar, so the text and the bar always match.
		  downloadDialog.getProgressBar().setProgress((int)(soFar / amountOf * 100));
		  downloadDialog.getMessageView().setText("已经下载:" + downloadDialog.getProgressBar().getProgress() + "%");
	}
	
	public void clickSettings(View btn) {
		Intent intent = new Intent(this,  SettingsActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// onActivityResult reloads the grid on RESULT_OK for any request code, including this one.
		startActivityForResult(intent, 2);
	}

	@Override
	public final void onComplete(String path) {
		try {
			// dismiss may throw when the dialog is not attached, so the failure is ignored and
			// installation still goes ahead.
			downloadDialog.dismiss();
		}
		catch (Exception e) {
		}
		downloader.installApk(path);
	}

	@Override
	public final void onError(String msg) {
		// The error message from the downloader is shown as it is, after closing the dialog.
		try {
			downloadDialog.dismiss();
		}
		catch (Exception e) {
		}
		Toast.makeText(this, msg,Toast.LENGTH_SHORT).show();
	}
	public final ArrayList<SubVersion> getSubVersions() {
		if (subVersions == null) {
			subVersions = new ArrayList<SubVersion>();
		}
		return subVersions;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK)
		{
			loadApps();
		}
	}

	@Override
	public void onClick(View v) {
		// Flips the display mode: 0 becomes 1, and any other value becomes 0. The button
		// background then shows the mode the next tap will switch to.
		SharedPreferences prefs = getSharedPreferences("PortalProxy",
				Context.MODE_PRIVATE);
		int showType = 0;
		//根据设置的不同，切换应用按钮显示
		if (prefs.getInt("key_main_show_type", 0) == 0) {
			showType = 1;
			typeButton.setBackgroundResource(R.drawable.btn_top_home_bg);
		} else {
			typeButton.setBackgroundResource(R.drawable.btn_top_fav_bg);
		}
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("key_main_show_type", showType);
		// The new mode is committed before loadApps because loadApps reads the mode from
		// preferences.
		editor.commit();
		loadApps();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// appTypes, appMap, contentLayout and packInfoCallback must exist before loadApps runs,
		// since it uses all four.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		typeButton = (ImageButton) findViewById(R.id.btn_top_type);
		typeButton.setOnClickListener(this);
		appTypes = new ArrayList<AppListResponse.AppType>();
		userKeyCallback=new UserKeyCallback(this);
		tokenError=false;
		userKeyCallback.requestUserKey();//请求用户密钥
		packInfoCallback=new PackInfoCallback(this);
		contentLayout = (LinearLayout) findViewById(R.id.content_layout);

		imageLoader = new ImageLoader(this);
		downloadDialog=DownloadDialogFragment.newInstance();
		downloader=new Downloader(this,this);

		appMap = new HashMap<String, ArrayList<AppItemInfo>>();
		needRefresh=false;
		loadApps();
		logCallback=new LogCallback(this);
		SharedPreferences prefs = getSharedPreferences("PortalProxy",
				Context.MODE_PRIVATE);
		// A log message saved in preferences is uploaded at start-up when it is not empty.
		String msg=prefs.getString("logMsg", "");
		if(msg.length()>0)
		{
			logCallback.uploadLog(msg, "uploadBug.do", null);
		}
		//判断是否为初始密码
		SharedPreferences shared=getSharedPreferences("PortalProxy",Context.MODE_PRIVATE);
		// When the stored password still equals a fixed value, the password change screen is
		// opened over the home screen.
		if(shared.getString("key_PWD", "").equalsIgnoreCase("03678"))
		{
			Intent intent = new Intent(MainActivity.this, UpdatePwdActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Adds a single refresh item; onOptionsItemSelected handles every item the same way.
		menu.add(1,1, 1 ,"刷新");
		return true;
	}

	@Override
	protected void onDestroy() {
		// Removes the user key, user id and admin flag so a new key must be fetched on the next
		// start, then ends the whole process after super.onDestroy.
		SharedPreferences shared = getSharedPreferences("PortalProxy", MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.remove("key_user_key");
		editor.remove("key_user_uuid");
		editor.remove("key_is_admin");
		editor.commit();
		super.onDestroy();
		System.exit(0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key asks for confirmation instead of closing the screen; returning true
		// consumes the key, and only the OK button's QuitVpnListener acts on it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(MainActivity.this)
					.setIcon(R.drawable.ic_launcher)
					.setTitle(R.string.title_alert)
					.setMessage("是否退出")
					.setPositiveButton(R.string.btn_ok,
							new QuitVpnListener(this))
					.setNegativeButton(R.string.btn_cancel, null).create()
					.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		SharedPreferences shared=getSharedPreferences("PortalProxy",Context.MODE_PRIVATE);
		// Refresh only asks for a new user key when none is stored; it does not reload the app
		// list.
		if(shared.getString("key_user_key", null)==null)
		{
			tokenError=false;
			userKeyCallback.requestUserKey();
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saves the current appMap, including changed click counts, so the next loadApps restores
		// it.
		Gson gson=new Gson();
		SharedPreferences prefs = getSharedPreferences("PortalProxy",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=prefs.edit();
		editor.putString("saveapp2", gson.toJson(appMap));
		editor.commit();

		try {
			downloadDialog.dismiss();
		}
		catch (Exception e) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences prefs=getSharedPreferences("PortalProxy", Context.MODE_PRIVATE);
		// The button background matches onClick's: type mode shows the favourites image, list mode
		// the home image.
		if (prefs.getInt("key_main_show_type", 0) == 0) {
			typeButton.setBackgroundResource(R.drawable.btn_top_fav_bg);
		} else {
			typeButton.setBackgroundResource(R.drawable.btn_top_home_bg);
		}
		if(needRefresh)
		{
			needRefresh=false;
			loadApps();
		}
	}
}
