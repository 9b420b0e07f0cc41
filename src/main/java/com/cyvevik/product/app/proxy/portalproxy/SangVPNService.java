/*
 * Foreground service that owns the SSL VPN session through the SangforAuth SDK. onCreate counts
 * starts in the "PortalProxy" preferences and posts an ongoing notification that opens
 * LoginActivity. It then sets up the SDK with this service as delegate, starts the VPN toward a
 * fixed host on port 443 and launches a KeepAliveRunnable thread. The SDK reports back through
 * vpnCallback, which records init state in vpnReady and broadcasts login results on the
 * "cn.sccl.app.proxy.portal.vpnAction" action with an integer "vpnAction" extra. On logout it sets
 * the "vpn_time_out" flag that BaseActivity reads. onDestroy sets stopRequested, quits the VPN and
 * resets the start count.
 */
package com.cyvevik.product.app.proxy.portalproxy;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.sangfor.ssl.IVpnDelegate;
import com.sangfor.ssl.SFException;
import com.sangfor.ssl.SangforAuth;
import com.sangfor.ssl.common.VpnCommon;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class SangVPNService extends Service implements IVpnDelegate {
	private static final String TAG = SangVPNService.class.getSimpleName();

	/**
	 * Set to true by vpnCallback on init success (result 1) and to false on init failure (result
	 * -2).
	 */
	boolean vpnReady = false;
	private Notification notification;

	/**
	 * Cleared in onCreate and in every onStartCommand, and set in onDestroy.
	 */
	boolean stopRequested = false;

	// 写入日志
	private void appendLog(String msg){
		// Each message is appended after a CRLF to the single "logMsg" preference string; nothing
		// in this class trims it.
		SharedPreferences setting1 = getSharedPreferences("PortalProxy",Context.MODE_PRIVATE);
		String logMsg=setting1.getString("logMsg", "");
		Editor editor = setting1.edit();
		editor.putString("logMsg", logMsg+"\r\n"+msg);
		editor.commit();
	}

	/**
	 * Returns false if the host address cannot be resolved or if vpnInit rejects it. The address
	 * is passed as a long from VpnCommon.ipToLong, with port 443 for HTTPS.
	 */
	private static boolean initVpn(){
		boolean ret=true;
		SangforAuth sangforAuth = SangforAuth.getInstance();

		// VPN初始化
		// 第一个参数：ip,域名转化为ip
		// 第二个参数：https用443
		InetAddress hostIP = null;
		try {
			hostIP = InetAddress.getByName("203.0.113.10");
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}

		if (hostIP != null && hostIP.getHostAddress() != null) {
			if (!sangforAuth.vpnInit(
					VpnCommon.ipToLong(hostIP.getHostAddress()), (short) 443)) {
				Log.d(TAG,
						"vpn init fail, errno is "
								+ sangforAuth.vpnGeterr());
				ret=false;
			} else {
				Log.d(TAG,
						"current vpn status is "
								+ sangforAuth.vpnQueryStatus());
			}
		} else {
			Log.d(TAG,"vpn host error");
			ret= false;

		}
		return ret;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// 进程启动次数
		SharedPreferences setting1 = getSharedPreferences("PortalProxy",Context.MODE_PRIVATE);
		Editor editor = setting1.edit();
		// A missing count reads as 1, so the first create stores 2; onDestroy writes it back to 1.
		editor.putInt("stop", setting1.getInt("stop", 1)+1);
		editor.commit();

		// 通知栏
		new android.support.v4.app.NotificationCompat.Builder(this).setSmallIcon(R.drawable.ic_launcher);
		Intent resultIntent = new Intent(this, LoginActivity.class);
		resultIntent.setAction(Intent.ACTION_MAIN);
		resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification = new android.support.v4.app.NotificationCompat.Builder(this).setSmallIcon(R.drawable.ic_launcher).setContentTitle(getText(R.string.app_name))
				.setContentIntent(contentIntent)
				.setContentText("正在运行").getNotification();

		// Runs the service in the foreground under notification id 1; stopForeground(true) in
		// onDestroy removes it.
		startForeground(1, notification);

		// 初始化VPN
		SangforAuth sangforAuth = SangforAuth.getInstance();
		// An SDK setup failure is only printed, and initVpn still runs afterwards; the login
		// connect timeout is set to "10".
		try {
			// SDK初始化

			sangforAuth.init(this, this, 1);

			// 设置vpnSdk登录过程中参数设置

			sangforAuth.setLoginParam("Auth.Connect.timeout", String.valueOf(10));//设置超时


		} catch (SFException e) {

			e.printStackTrace();

		}

		// 停止线程标志
		stopRequested = false;

		// 初始化vpn
		if(!initVpn()) {
			Log.e(TAG, "init ssl vpn fail.");
		}

		// Each onCreate starts a new keep-alive thread and passes it this service.
		new Thread(new KeepAliveRunnable(this)).start();
	}

	@Override
	public void onDestroy() {
		// 停止线程标志
		stopRequested = true;

		// 结束vpn
		try {
			// Exceptions from vpnQuit are ignored so the preference reset below still runs.
			SangforAuth.getInstance().vpnQuit();
		} catch (Exception e) {

		}

		// 进程启动次数
		SharedPreferences setting = getSharedPreferences("PortalProxy",
				Context.MODE_PRIVATE);
		Editor editor = setting.edit();
		editor.putInt("stop", 1);
		editor.commit();
		super.onDestroy();
		stopForeground(true);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 停止线程标志
		stopRequested = false;
		// START_NOT_STICKY means the system will not recreate the service after killing it.
		return START_NOT_STICKY;
	}

	/**
	 * 重新登录结果回调函数
	 */
	@Override
	public void reloginCallback(int result, int state) {
	}

	@Override
	public void vpnRndCodeCallback(byte[] randcode) {

	}


	// VPN登录结果回调
	@Override
	public void vpnCallback(int result, int state) {

		SangforAuth sangforAuth = SangforAuth.getInstance();
		// The "vpnAction" extra sent here takes the values 1 to 5, chosen from result and state in
		// the cases below.
		Intent intent = new Intent("cn.sccl.app.proxy.portal.vpnAction");

		switch (result)

		{
			case 1:
				// vpn初始化成功，可以登录,可以获取vpn的链接状态。

				Log.i(TAG, "RESULT_VPN_INIT_SUCCESS, current vpn status is "

						+ sangforAuth.vpnQueryStatus()); //获取当前vpn状态
				vpnReady=true;

				break;

			// Login result mapping: state 17 broadcasts 3 (logged in), state 2 broadcasts 4 (a
			// further auth step is needed), and any other state broadcasts 5 and shows an error
			// toast.
			case 2: // 登陆成功
				if (state == 17) {

					Log.i(TAG, "welcom to sangfor sslvpn!");

					// 广播登录成功

					intent.putExtra("vpnAction", 3);
					sendBroadcast(intent);

				} else if (state == 2) {

					Log.i(TAG,

							"auth success, and need next auth, next auth type is "

									+ state);//state ==2 说明需要下一个认证动作
					intent.putExtra("vpnAction", 4);
					sendBroadcast(intent);
				} else {

					intent.putExtra("vpnAction", 5);
					sendBroadcast(intent);

					Toast.makeText(this,
							"系统登录出错，请稍候重试",
							Toast.LENGTH_SHORT)

							.show();
				}

				break;

				// 登录失败

			case -1:

				Log.i(TAG, "RESULT_VPN_AUTH_FAIL, error is "

						+ sangforAuth.vpnGeterr());

				// Auth failure mapping: state 2 broadcasts 1 and any other state broadcasts 2.
				// Either way, the SDK error is shown as a toast and appended to the log.
				if (state == 2) {

					intent.putExtra("vpnAction", 1);
					sendBroadcast(intent);

				} else {

					intent.putExtra("vpnAction", 2); //广播vpn登录失败
					sendBroadcast(intent);

				}

				Toast.makeText(this, sangforAuth.vpnGeterr(),

						Toast.LENGTH_SHORT).show(); // 显示失败原因

				appendLog("认证失败,error is:"+ sangforAuth.vpnGeterr());
				break;

			case -2:  // vpn初始化失败

				Log.i(TAG, "RESULT_VPN_INIT_FAIL, error is "
						+ sangforAuth.vpnGeterr());
				vpnReady=false;

				Toast.makeText(this, "对不起，初始化VPN失败，请退出重试.",
						Toast.LENGTH_SHORT).show();
				appendLog("初始化VPN失败,error is:"+ sangforAuth.vpnGeterr());
				break;
			// On logout, vpn_time_out is set to true for BaseActivity.isVpnTimedOut; nothing in
			// this class sets it back to false.
			case 3:  // 退出ssl vpn服务

				Log.i(TAG, "RESULT_VPN_AUTH_LOGOUT");
				SharedPreferences setting2 = getSharedPreferences("PortalProxy",
						Context.MODE_PRIVATE);
				Editor editor2 = setting2.edit();
				editor2.putBoolean("vpn_time_out", true);
				editor2.commit();

				break;

			// Any other result is only logged.
			default:

				Log.i(TAG, "RESULT_VPN_AUTH_LOGOUT");

				break;

		}

	}
}
