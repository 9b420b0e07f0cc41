/*
 * Runs the app catalogue screen. loadAppState restores the saved per-type selection from the
 * PortalProxy preferences, builds the type tabs and calls refreshAppList, which makes one row per
 * shown app through addAppItem. Each row takes its state from install checks, from appsByType and
 * from a colour stored per app under its cKey. Its buttons are tagged with the id or the cKey for
 * separate listener classes. onActivityResult stores a colour picked for selectedColorButton, and
 * onPause saves appsByType and appTypes as JSON. The back button, back() and the back key all ask
 * for confirmation while downloadHelper is busy.
 */
package com.cyvevik.product.app.proxy.portalproxy.manage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvevik.product.app.proxy.portalproxy.BaseActivity;
import com.cyvevik.product.app.proxy.portalproxy.R;
import com.cyvevik.product.app.proxy.portalproxy.request.AppListCallback;
import com.cyvevik.product.app.proxy.portalproxy.resp.AppItemInfo;
import com.cyvevik.product.app.proxy.portalproxy.resp.AppListResponse.AppType;
import com.cyvevik.product.app.proxy.portalproxy.session.AppConfig;
import com.cyvevik.product.oa.lib.util.AppUtils;
import com.cyvevik.product.oa.lib.util.image.ImageLoader;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * 
 *  应用管理
 */
public class ManageActivity extends BaseActivity {
	/** 编辑状态 */
	public boolean editMode = false;
	/** 类别列表 */
	private ArrayList<AppType> appTypes;
	/** 应用列表 */
	private ArrayList<AppItemInfo> appItems;
	/** 应用视图 */
	private LinearLayout appListView;
	/** 我的最近使用的应用 */
	HashMap<String, ArrayList<AppItemInfo>> appsByType;
	/** 选中的标签 */
	int selectedTypeIndex = -1;
	/** 图片缓存 */
	private ImageLoader imageLoader;
	/** 下载 */
	DownloadClickListener downloadHelper;
	/** 上面标签 */
	LinearLayout topTabView;
	/** 更多标签 */
	LinearLayout moreTabView;
	/** 从手机移除应用 */
	private OnClickListener uninstallClickListener = new UninstallClickListener(
			this);
	/** 添加到我的应用 */
	private OnClickListener selectClickListener = new SelectClickListener(this);
	/** 应用安装/卸载广播 */
	private PackageChangeReceiver packageReceiver;
	/** 加载应用列表 */
	private AppListCallback appListCallback;
	/** 颜色变化 */
	ImageView selectedColorButton = null;
	/** 设置图标 */
	OnClickListener actionClickListener = new IconPickClickListener(this);
	/** 选择应用标签 */
	private OnClickListener tabClickListener = new TabClickListener(this);
	/** 更多标签点击处理 */
	private OnClickListener moreTabClickListener = new MoreToggleClickListener(
			this);

	
	/**
	 * 添加应用项目
	 * 
	 * @param info
	 * @param inflater
	 * @param random
	 */
	private void addAppItem(AppItemInfo info, LayoutInflater inflater,
			Random random) {
		/**
		 * <pre>
		 * 保存应用颜色的对象
		 * </pre>
		 */
		SharedPreferences settings = getSharedPreferences("PortalProxy", Context.MODE_PRIVATE); 
		// 加载应用
		View view = inflater.inflate(R.layout.item_app, null);
		// 图标
		ImageView icon_item = (ImageView) view.findViewById(R.id.app_icon);
		// 应用名称
		TextView app_name = (TextView) view.findViewById(R.id.app_name);
		// 应用是否安装
		TextView app_install = (TextView) view.findViewById(R.id.app_install);
		// 卸载图片按钮
		ImageButton app_action1 = (ImageButton) view
				.findViewById(R.id.app_action1);
		 // 添加到我的应用的list
		ImageButton app_action2 = (ImageButton) view
				.findViewById(R.id.app_action2);
		// 选择颜色按钮
		ImageButton app_action3 = (ImageButton) view
				.findViewById(R.id.app_action3);
		// The icon carries the app id; when this icon is selectedColorButton, onActivityResult
		// compares that tag with app ids to find whose colour to store.
		icon_item.setTag(info.getId());
		//颜色选择监听
		app_action3.setOnClickListener(actionClickListener);
		imageLoader.displayImage(info.getcIconOther(), icon_item);
		// Each app's colour lives in the PortalProxy preferences under its cKey, and -1 means none
		// is stored yet. In that case a random palette entry is chosen and committed at once, so
		// the colour stays the same on later rebuilds; with ten palette entries, nextInt(10) picks
		// an index from 0 to 9.
		int mycolor = settings.getInt(info.getcKey(),-1); 
		if (mycolor == -1) {
			Editor editor = settings.edit(); 
			mycolor = AppConfig.paletteColors[random.nextInt(AppConfig.paletteColors.length)]; 
			editor.putInt(info.getcKey(), mycolor); 
			editor.commit(); 
		}
		// This read returns the value found or just committed above; the paletteColors[0] default
		// applies only if the key is absent.
		icon_item.setBackgroundColor(settings.getInt(info.getcKey(), AppConfig.paletteColors[0])); 
		app_name.setText(info.getcName());
		// Only items whose target is "package", in any case, are checked against installed apps,
		// using cKey as the package name; other items get only the select button.
		if (info.getTarget().equalsIgnoreCase("package")) {
			// 检查是否安装
			if (AppUtils.isAppInstalled(info.getcKey(),this) ) {
				app_install.setTextColor(Color.GRAY);
				PackageInfo pi = null;
				try {
					pi = getPackageManager().getPackageInfo(
							info.getcKey(), PackageManager.GET_UNINSTALLED_PACKAGES);
				} catch (Exception e) {
				}
				// Any version name difference, higher or lower, or no version name counts as a new
				// version. If the package info could not be read, the item counts as installed and
				// current.
				if (pi != null && (pi.versionName == null || !pi.versionName.equalsIgnoreCase(info.getcVersion()))) {
					app_install.setText("有新版本");
					app_install.setTextColor(Color.RED);
					// For an update, the second button downloads instead of selecting, with the
					// item id in its tag for downloadHelper.
					app_action2.setTag(info.getId());
					app_action2.setOnClickListener(downloadHelper);
					app_action2.setBackgroundResource(R.drawable.btn_download_bg);
				} else {
					app_install.setText("已安装");
					app_action1.setVisibility(View.VISIBLE);
					AppItemInfo cachedItem = null;
					ArrayList<AppItemInfo> cachedInfos = appsByType
							.get(info.getTypeId());
					// An app counts as selected when its type's list in appsByType holds an entry
					// with the same id, compared ignoring case; a type with no list has nothing
					// selected.
					if (cachedInfos != null) {
						for (AppItemInfo inf : cachedInfos) {
							if (inf.getId().equalsIgnoreCase(info.getId())) {
								cachedItem = inf;
								break;
							}
						}
					}

					if (cachedItem != null) {
						// 是我的应用了
						app_action2.setBackgroundResource(R.drawable.btn_select_f);
					} else {
						// 没有被选中
						app_action2.setBackgroundResource(R.drawable.btn_select);
					}
					// 设置到我的应用
					app_action2.setTag(info.getId());
					app_action2.setOnClickListener(selectClickListener);
				}
				// 卸载图标
				app_action1.setBackgroundResource(R.drawable.btn_uninstall_bg);
				// The uninstall button is tagged with cKey, the package name, while the second
				// button is tagged with the id.
				app_action1.setTag(info.getcKey());
				app_action1.setOnClickListener(uninstallClickListener);
			} else {
				// 未安装
				app_install.setText("未安装");
				app_install.setTextColor(Color.RED);
				// INVISIBLE rather than GONE, so the hidden uninstall button still keeps its space
				// in the row.
				app_action1.setVisibility(View.INVISIBLE);
				app_action2.setTag(info.getId());
				app_action2.setOnClickListener(downloadHelper);
				app_action2.setBackgroundResource(R.drawable.btn_download_bg);
			}
			

		} else {
			// Items that are not packages can't be uninstalled; they only get the same selected
			// lookup and the select button.
			app_action1.setVisibility(View.INVISIBLE);
			// 查找是否已在我的应用中
			AppItemInfo cachedItem = null;
			ArrayList<AppItemInfo> cachedInfos = appsByType.get(info.getTypeId());
			if (cachedInfos != null) {
				for (AppItemInfo inf : cachedInfos) {
					if (inf.getId().equalsIgnoreCase(info.getId())) {
						cachedItem = inf;
						break;
					}
				}
			}

			if (cachedItem != null) {
				// 是我的应用了
				app_action2.setBackgroundResource(R.drawable.btn_select_f);
			} else {
				// 没有被选中
				
				app_action2.setBackgroundResource(R.drawable.btn_select);
			}

			app_action2.setTag(info.getId());
			app_action2.setOnClickListener(selectClickListener);
		}
		//加入linearlayout
		appListView.addView(view);
	}

	/**
	 * <pre>
	 * 退出时提示
	 * </pre>
	 */
	private void showExitConfirm() {
		// Cancel has no listener and just closes the dialog; OK hands control to
		// ExitDialogListener.
		AlertDialog dia = new AlertDialog.Builder(this)
				.setIcon(R.drawable.ic_launcher).setTitle(R.string.title_alert)
				.setMessage("正在下载，是否退出?")
				.setPositiveButton(R.string.btn_ok, new ExitDialogListener(this))
				.setNegativeButton(R.string.btn_cancel, null).create();
		dia.show();
	}

	/**
	 * Rebuilds every row from scratch; clearing first keeps rows from piling up across calls.
	 * Index -1 shows the whole catalogue; otherwise only items whose type id equals, ignoring
	 * case, that of getAppTypes().get(selectedTypeIndex) are shown. One Random serves every row
	 * that needs a first colour.
	 */
	final void refreshAppList() {
		appListView.removeAllViews();
		LayoutInflater inflater = this.getLayoutInflater();
		Random random = new Random();
		// 如果是全部分类
		if (selectedTypeIndex == -1) {
			// 遍历全部应用
			for (int i = 0; i < getAppItems().size(); ++i) {
				// 添加应用
				addAppItem(getAppItems().get(i),  inflater,  random);
			}
		} else {
			// 根据应用的种类显示应用，注意选择所不属于一个类的应用
			for (int i = 0; i < getAppItems().size(); ++i) {
				AppItemInfo itemInfo = getAppItems().get(i);
				if (itemInfo.getTypeId().equalsIgnoreCase(
						getAppTypes().get(selectedTypeIndex).getTypeId())) {
					addAppItem(itemInfo, inflater, random);
				}
			}
		}
	}

	/**
	 * 创建类别标签
	 */
	private void buildTypeTabs() {
		
		// 看是否需要用更多显示
		boolean useMore = false;
		// 默认全部应用
		selectedTypeIndex = -1;
		// “所有应用”加上每个类别一个标签
		int tabCount = getAppTypes().size() + 1;
		// Up to two types fit beside the all-apps tab; with three or more, the fourth slot becomes
		// the untitled more toggle and later types go into moreTabView. For example, 2 types give
		// 3 tabs and 5 types give 4 tabs.
		if (getAppTypes().size() > 2) {
			tabCount = 4;
			useMore = true;
		}
		// 遍历
		for (int i = 0; i < tabCount; ++i) {
			Button button = new Button(this);
			if (i == 0) {
				//第一个tab是全部的应用，tag是-1
				button.setText("所有应用");
				// Tags give the type index each tab stands for: -1 for all apps, 0 and 1 for the
				// first two types, -2 for the more toggle.
				button.setTag(-1);
				button.setOnClickListener(tabClickListener);
				button.setBackgroundResource(R.drawable.tab_top_item_f);
			} else if (i == 1) {
				//第二个tab是第一个分类
				button.setTag(0);
				button.setText(getAppTypes().get(0).getTypeName());
				button.setOnClickListener(tabClickListener);
				button.setBackgroundResource(R.drawable.tab_top_item);
			} else if (i == 2) {
				//第三个tab是第二个分了
				button.setTag(1);
				button.setText(getAppTypes().get(1).getTypeName());
				button.setOnClickListener(tabClickListener);
				button.setBackgroundResource(R.drawable.tab_top_item);
			} else if (i == 3) {
				button.setTag(-2);
				button.setOnClickListener(moreTabClickListener);
				button.setBackgroundResource(R.drawable.tab_top_more);
			}
			//每个字体在一行
			button.setSingleLine(true);
			//字体的大小是14.0f
			button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					0, LinearLayout.LayoutParams.WRAP_CONTENT);
			//所有的button是均分的，所以权重是相等的
			params.weight = 1;
			//button的布局参数是Params
			button.setLayoutParams(params);
			topTabView.addView(button);
		}
		//“更多”中标签的行数，每行4个
		int rows = (getAppTypes().size() - 2 - 1) / 4 + 1;

		// 用更多显示所有类别tab
		if (useMore) {
			for (int r = 0; r < rows; ++r) {
				LinearLayout row = new LinearLayout(this);
				row.setOrientation(LinearLayout.HORIZONTAL);
				for (int i = 0; i < 4; ++i) {
					Button button = new Button(this);
					int index = r * 4 + i;
					
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							0, LinearLayout.LayoutParams.WRAP_CONTENT);
					params.weight = 1;
					button.setSingleLine();
					button.setLayoutParams(params);
					button.setBackgroundResource(R.drawable.tab_top_item);
					button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
					// Slots past the last type get a blank button so every row keeps four
					// equal-weight cells; with 5 types, row 0 indexes 0 to 2 show types 2 to 4 and
					// index 3 is blank.
					if (index >= getAppTypes().size() - 2) {
						row.addView(button);
					} else {
						// 类别从第2个类别开始
						button.setTag(index + 2);
						button.setText(getAppTypes().get(index + 2)
								.getTypeName());
						button.setOnClickListener(tabClickListener);
						
						button.setTextSize(TypedValue.COMPLEX_UNIT_SP,14.0f);
						row.addView(button);
					}
				}
				moreTabView.addView(row);
			}
		}
		// The more panel always starts hidden, even when it holds no rows.
		moreTabView.setVisibility(View.GONE);
	}

	/**
	 * Same rule as onBackPressed and the back key: with downloadHelper not idle, ask first,
	 * otherwise close.
	 */
	public void back(View v) {
		// 如果是下载状态询问是否退出
		if (downloadHelper != null && !downloadHelper.isIdle()) {
			showExitConfirm();
		} else {
			finish();
		}
	}

	/**
	 * Created on first use and reused afterwards, so callers always get the same non-null list to
	 * read or fill.
	 */
	public final ArrayList<AppType> getAppTypes() {
		if (appTypes == null) {
			appTypes = new ArrayList<AppType>();
		}
		return appTypes;
	}

	public final ArrayList<AppItemInfo> getAppItems() {
		if (appItems == null) {
			appItems = new ArrayList<AppItemInfo>();
		}
		return appItems;
	}

	/**
	 * Rebuilds the selection state from the saved JSON under "saveapp2" against the current
	 * catalogue in getAppItems(), then redraws the tabs and the list; call it after the catalogue
	 * is filled.
	 */
	public final void loadAppState() {
		clearSharedState();
		appsByType.clear();
		SharedPreferences settings = getSharedPreferences("PortalProxy",
				Context.MODE_PRIVATE);
		//读取保存的应用信息
		String saveapp = settings.getString("saveapp2", null);
		if (saveapp != null) {
			Gson gson = new Gson();
			HashMap<String, ArrayList<AppItemInfo>> savedMap = gson.fromJson(
					saveapp,
					new AppMapTypeToken(this).getType());
			if (savedMap != null) {
				for (AppItemInfo info : getAppItems()) {
					for (String appTypeId : savedMap.keySet()) {
						ArrayList<AppItemInfo> savedApps = savedMap
								.get(appTypeId);
						// Catalogue items are matched to saved entries by id, ignoring case. On a
						// match the click count is restored and the catalogue's own object, not
						// the parsed copy, is added under that type. The break ends only the scan
						// of one type, so an id saved under two types is added to both. Saved
						// entries with no catalogue match are dropped.
						for (AppItemInfo savedInfo : savedApps) {
							//tag id 相等
							if (info.getId().equalsIgnoreCase(savedInfo.getId())) {
								info.setClickCount(savedInfo.getClickCount());
								if (appsByType.get(appTypeId) == null) {
									ArrayList<AppItemInfo> ap = new ArrayList<AppItemInfo>();
									ap.add(info);
									appsByType.put(appTypeId, ap);
								} else {
									appsByType.get(appTypeId).add(info);
								}
								break;
							}
						}

					}
				}
			}
		}
		//根据本地绑定的信息，设置标签页
		if (getAppTypes().size() != 0) {
			buildTypeTabs();
		}
		//选择列表内显示
		refreshAppList();
	}

	/**
	 * Marks the screen as edited before an item's select, uninstall or colour action.
	 */
	final void prepareItemAction() {
		// Only sets the flag; within this class, editMode goes back to false only in onCreate.
		editMode = true;
	}

	/**
	 * Keeps a type's selected apps in the catalogue's order after its selection changed.
	 */
	final void refreshTypeItems(String typeId) {
		// retainAll keeps the catalogue entries that equals() finds in selected, so the result
		// follows getAppItems() order; for example, catalogue [A, B, C] with selected [C, A]
		// becomes [A, C]. The list object is refilled rather than replaced, so appsByType keeps
		// the same reference.
		ArrayList<AppItemInfo> selected = appsByType.get(typeId);
		if (selected != null) {
			ArrayList<AppItemInfo> ordered = new ArrayList<AppItemInfo>(getAppItems());
			ordered.retainAll(selected);
			selected.clear();
			selected.addAll(ordered);
		}
	}

	/**
	 * Needs onCreate to have run, since downloadHelper is created there.
	 */
	public final void startDownloadCheck() {
		downloadHelper.startDownload();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// 选择颜色
		if (resultCode == RESULT_OK) {
			if (selectedColorButton != null) {
				try {
					Bundle bundle = data.getExtras();
					int color = bundle.getInt("color");
					selectedColorButton.setBackgroundColor(color);
					SharedPreferences settings = getSharedPreferences("PortalProxy", Context.MODE_PRIVATE); 
					Editor editor = settings.edit(); 
					for (AppItemInfo appl : getAppItems()) {
						// The colour is stored under the matched app's cKey, the key addAppItem
						// reads, so rebuilt rows keep it; if no id matches, the commit writes
						// nothing.
						if (appl.getId().equalsIgnoreCase(selectedColorButton.getTag().toString())) {
							editor.putInt(appl.getcKey(), color); 
							break;
						}
					}
					editor.commit(); 
					// Sets this activity's own result, so the screen that opened it receives
					// RESULT_OK after a colour change.
					setResult(RESULT_OK);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// 如果是下载状态询问是否退出
		if (downloadHelper != null && !downloadHelper.isIdle()) {
			showExitConfirm();
		} else {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views, appsByType and downloadHelper are set up before the catalogue load starts, since
		// loading and the other listeners use them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manageapp);
		appListView = (LinearLayout) findViewById(R.id.app_listview);

		topTabView = (LinearLayout) findViewById(R.id.app_type_view);
		moreTabView = (LinearLayout) findViewById(R.id.app_type_view_more);
		appsByType = new HashMap<String, ArrayList<AppItemInfo>>();
		imageLoader = new ImageLoader(this);
		downloadHelper = new DownloadClickListener(this);
		editMode = false;
		// 注册程序安装/卸载广播
		packageReceiver = new PackageChangeReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.PACKAGE_ADDED");
		filter.addAction("android.intent.action.PACKAGE_REMOVED");
		filter.addAction("android.intent.action.PACKAGE_REPLACED");
		// Package broadcasts carry package: data URIs, so without this scheme the filter would
		// match none of them.
		filter.addDataScheme("package");
		registerReceiver(packageReceiver, filter);
		//加载应用列表
		appListCallback = new AppListCallback(this);
		SharedPreferences settings = getSharedPreferences("PortalProxy",Context.MODE_PRIVATE);
		// Account and user id default to empty strings when they are not stored.
		appListCallback.loadAppList(settings.getString("key_account", ""),settings.getString("key_user_uuid", ""));
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in onCreate; errors from cancel are ignored so
		// super.onDestroy still runs.
		unregisterReceiver(packageReceiver);
		if (appListCallback != null) {
			try {
				appListCallback.cancel();
			} catch (Exception e) {
			}
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here by returning true, with the same download check as back()
		// and onBackPressed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 如果是下载状态询问是否退出
			if (downloadHelper != null && !downloadHelper.isIdle()) {
				showExitConfirm();
			} else {
				finish();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 保存最近应用
		if (getAppItems().size() > 0) {

			Gson gson = new Gson();

			SharedPreferences settings = getSharedPreferences("PortalProxy",Context.MODE_PRIVATE);
			Editor editor = settings.edit();
			editor.putString("saveapp2", gson.toJson(appsByType));
			editor.putString("saveapp_type", gson.toJson(appTypes));
			editor.commit();
		}
		// 尝试取消下载

		try {
			// Any failure while cancelling is swallowed, so pausing carries on.
			downloadHelper.cancelDownload();
		} catch (Exception e) {

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
