/*
 * Drives the VPN login screen. On creation it checks the preferred APN, resets any old VPN
 * session, registers the VPN status receiver, requests the phone number for the subscriber id,
 * starts SangVPNService and, when online, checks for a newer app version. attemptLogin reads the
 * account from the username field and saves it with a password taken from the pattern screen's
 * result or from onPhoneNumberEntered, then starts name/password VPN auth. The outcome arrives
 * asynchronously in vpnCallback, which switches between the login form, the SMS-code form and
 * MainActivity. A newer version found by the check can lead to an APK download, whose progress and
 * end arrive through the DownloadListener methods.
 */
package com.cyvevik.product.app.proxy.portalproxy;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvevik.product.app.proxy.portalproxy.request.PhoneNoCallback;
import com.cyvevik.product.app.proxy.portalproxy.request.VersionCheckCallback;
import com.cyvevik.product.app.proxy.portalproxy.session.AppConfig;
import com.cyvevik.product.app.proxy.portalproxy.session.DownloadDialogFragment;
import com.cyvevik.product.app.proxy.portalproxy.resp.VersionCheckResponse;
import com.cyvevik.product.app.proxy.portalproxy.view.GuidePopup;
import com.cyvevik.product.app.proxy.portalproxy.view.NinePointLineView;
import com.cyvevik.product.oa.lib.http.api.DownloadListener;
import com.cyvevik.product.oa.lib.http.api.Downloader;
import com.sangfor.ssl.IVpnDelegate;
import com.sangfor.ssl.SangforAuth;
import com.sangfor.ssl.service.setting.SystemConfiguration;

import java.io.File;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

/**
 * A login screen that offers login via phone/password.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, DownloadListener, IVpnDelegate {

        /**
         * Set false in onCreate. While true, showPhoneNumberProgress shows nothing, and an empty
         * username field gets the hint to type a number instead of the wait message.
         */
        public boolean noPhoneMode;
        /**
         * Created in onCreate. onComplete and onError dismiss it, and onProgress updates its
         * progress bar and message view.
         */
        protected DownloadDialogFragment downloadDialog;
        protected Downloader downloader;
        private static final String logTag = LoginActivity.class.getSimpleName();
        private EditText usernameInput;
        private Button telUserButton;
        private Button noTelUserButton;
        /**
         * SMS verification code. doVpnLogin reads it for auth type 2, and it is cleared at the
         * start of every attemptLogin.
         */
        EditText smsCodeInput;
        /**
         * smsFormView 短信验证码输入
         * loginFormView 手机号码键盘输入
         * loginStatusView 状态视图
         */
        View loginFormView;
        View smsFormView;
        View loginStatusView;
        private TextView statusMessage;
        /**
         * 手势图
         */
        private NinePointLineView patternView;
        /**
         * 手机号码请求辅助类
         */
        private PhoneNoCallback phoneNoCallback;
        /**
         * Version-check progress shown in onCreate when online. showVersionUpdateDialog only acts
         * while it is still showing, and dismissVersionCheck sets both it and versionChecker to
         * null.
         */
        private ProgressDialog versionDialog;
        private VersionCheckCallback versionChecker;
        /**
         * Credentials passed to the VPN as name and password. account is refreshed from the
         * username field in attemptLogin; password comes from the pattern result or from
         * onPhoneNumberEntered.
         */
        private String account;
        private String password;
        /**
         * Last known number from preferences or setAccount. It is put back into the locked
         * username field when the user returns to tel-user mode.
         */
        private String cachedAccount = "";
        /**
         * VPN状态广播接收器
         */
        private VpnStatusReceiver vpnStatusReceiver;

        /**
         * True while the username field is locked to the fetched or cached number. It starts true
         * in onCreate and is toggled by the two user-type buttons. When false,
         * onPhoneNumberEntered rejects numbers matching the tel prefixes.
         */
        private boolean telUserMode;

        /**
         * Sets the login parameters for one auth step and calls vpnLogin; the real outcome arrives
         * later in vpnCallback, and the return value only says whether the call was issued. Type 1
         * sends account and password, and type 2 sends the trimmed SMS code. Type 0 and unknown
         * types make no call, so callRet stays false and a failure is logged.
         */
        void doVpnLogin(int authType) {
            Log.d(logTag, "doVpnLogin authType " + authType);
            boolean callRet = false;
            SangforAuth sangforAuth = SangforAuth.getInstance();
            switch(authType) {
                case 0:
                    break;
                case 1:
                    sangforAuth.setLoginParam("NamePasswordAuth.name", this.account);
                    sangforAuth.setLoginParam("NamePasswordAuth.password", this.password);
                    callRet = sangforAuth.vpnLogin(1);
                    break;
                case 2:
                String authCode = this.smsCodeInput.getText().toString().trim();
                sangforAuth.setLoginParam("Message.Auth.Code", authCode);
                callRet = sangforAuth.vpnLogin(2);
                    break;
                default:
                    Log.w(logTag, "default authType " + authType);
                    break;
            }

            if (callRet) {
               Log.i(logTag, "success to call login method");
            } else {
                Log.i(logTag, "fail to call login method");
            }

        }
        /**
         * Switches between the login form, the status (progress) view and the SMS form. On API 13
         * and above it fades the views with alpha animations, each with its own listener; below 13
         * it just flips visibility. With show=true and smsForm=false, the status view fades to 1
         * and the login form to 0. With smsForm=true, the SMS form fades in and the login form
         * fades out.
         */
        @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2) void showLoginProgress(boolean show, boolean smsForm) {
            // Hidden up front so the non-SMS branches start with no SMS form on screen; the SMS
            // branches make it visible again.
            this.smsFormView.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
                if (!smsForm) {
                    this.loginStatusView.setVisibility(View.VISIBLE);
                    // show=false reverses the fade: status to 0 and login form to 1, returning to
                    // the editable form.
                    this.loginStatusView.animate().setDuration(shortAnimTime).alpha(show ? 1 : 0).setListener(new ShowLoadingListener(this, show));
                    this.loginFormView.setVisibility(View.VISIBLE);
                    this.loginFormView.animate().setDuration(shortAnimTime).alpha(!show ? 1 : 0).setListener(new HideLoadingListener(this, show));
                } else {
                    this.smsFormView.setVisibility(View.VISIBLE);
                    this.smsFormView.animate().setDuration(shortAnimTime).alpha(1.0F).setListener(new ShowSmsListener(this));
                    this.loginStatusView.setVisibility(View.VISIBLE);
                    this.loginStatusView.animate().setDuration(shortAnimTime).alpha(!show ? 0 : 1).setListener(new LoginEndListener(this, show));
                    this.loginFormView.setVisibility(View.VISIBLE);
                    this.loginFormView.animate().setDuration(shortAnimTime).alpha(0.0F).setListener(new SmsEndListener(this));
                }
            } else if (smsForm) {
                this.loginStatusView.setVisibility(View.GONE);
                this.smsFormView.setVisibility(View.VISIBLE);
                this.loginFormView.setVisibility(View.GONE);
            } else {
                this.loginStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
                this.loginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
                this.smsFormView.setVisibility(View.GONE);
            }

        }
        /**
         * Hides the soft keyboard for both input fields. Any exception from the input method
         * service is swallowed so the login flow continues.
         */
        final void hideKeyboard() {
            try {
                InputMethodManager inputManager = (InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(this.usernameInput.getWindowToken(), 0);
                inputManager.hideSoftInputFromWindow(this.smsCodeInput.getWindowToken(), 0);
            } catch (Exception e) {

            }
        }
        /**
         * Requires a non-empty username, then persists account and password, shows the progress
         * view and starts name/password auth (type 1). An empty username sets a required-field
         * error and focuses the field instead. The password itself is not checked here.
         */
        private void attemptLogin() {
            // Clears any earlier SMS code so an old value is not still in the field when the SMS
            // step is reached again.
            this.smsCodeInput.setText("");
            this.hideKeyboard();
            this.usernameInput.setError(null);
            this.account = this.usernameInput.getText().toString();
            boolean cancel = false;
            View focusView = null;
            if (TextUtils.isEmpty(account)) {
                this.usernameInput.setError(this.getString(R.string.error_field_required));
                focusView = usernameInput;
                cancel = true;
            }
            if (cancel) {
                focusView.requestFocus();
            } else {
                this.statusMessage.setText(R.string.login_progress_signing_in);
                // onCreate reads key_account back on the next start to prefill the username and
                // open the pattern screen. commit() writes synchronously before login begins.
                SharedPreferences preferences = getSharedPreferences("PortalProxy", MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("key_account", account);
                editor.putString("key_PWD", password);
                editor.commit();
                this.showLoginProgress(true, false);
                this.doVpnLogin(1);
            }
        }

        /**
         * 显示短信验证码输入界面
         */
        final void showSmsForm() {
            // showLoginProgress(false, true) starts the animated switch. The two visibility calls
            // after it make the SMS form usable at once and hide the status view without waiting
            // for the fades.
            this.showLoginProgress(false, true);
            loginStatusView.setVisibility(View.INVISIBLE);
            smsFormView.setVisibility(View.VISIBLE);
            // temp_phone_no shows the account number on the SMS form; a missing view is ignored.
            try {
                TextView phoneView = (TextView) this.findViewById(R.id.temp_phone_no);
                phoneView.setText(this.account);
            } catch (Exception e) {

            }
        }

        /**
         * 显示登录界面
         */
        @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1) final void showLoginForm() {
            // Only the SMS form is hidden and the login form shown; the status view is left as it
            // is.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                int shortAnimTime = this.getResources().getInteger(android.R.integer.config_shortAnimTime);
                smsFormView.setVisibility(View.GONE);
                smsFormView.animate().setDuration(shortAnimTime).alpha(0.0F).setListener(new HideSmsListener(this));
                loginFormView.setVisibility(View.VISIBLE);
                loginFormView.animate().setDuration(shortAnimTime).alpha(1.0F).setListener(new ShowLoginListener(this));
            } else {
                loginFormView.setVisibility(View.VISIBLE);
                smsFormView.setVisibility(View.GONE);
            }
        }

        /**
         * Marks the VPN as not timed out and stores the login time in milliseconds before opening
         * MainActivity with the account as "name". CLEAR_TOP removes activities above an existing
         * MainActivity, and finish() drops the login screen from the back stack.
         */
        final void goToMain() {

            SharedPreferences preferences = this.getSharedPreferences("PortalProxy", MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("vpn_time_out", false);
            editor.putLong("key_login_time", System.currentTimeMillis());
            editor.commit();
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("name", account);
            this.startActivity(intent);
            this.finish();
        }
        /**
         * 显示获取手机号码进度对话框
         */
        final void showPhoneNumberProgress() {
            // Skipped in noPhoneMode. isAdded() keeps the shared instance from being shown again
            // while it is already attached; any failure is ignored.
            if (!this.noPhoneMode) {
                try {
                    if (!this.getSharedInstance().isAdded()) {
                        this.getSharedInstance().message = "正在获取手机号码，请稍候...";
                        this.getSharedInstance().show(this.getSupportFragmentManager(), "dlg_progress");
                    }
                } catch (Exception e) {
                }
            }
        }
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == 1) {
                SangforAuth.getInstance().onActivityResult(requestCode, resultCode);
            } else {
                if (resultCode == RESULT_OK) {
                    if (requestCode == 111 && data != null) {
                        this.password = data.getStringExtra("pwd");
                        this.attemptLogin();
                    }
                }
            }
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_tel_user:
                    telUserMode = true;
                    telUserButton.setBackgroundResource(R.drawable.btn_tel_user_f);
                    noTelUserButton.setBackgroundResource(R.drawable.btn_notel_user);
                    usernameInput.setEnabled(false);
                    // Restores the fetched or saved number that manual mode cleared.
                    usernameInput.setText(cachedAccount);
                    usernameInput.setHint("");
                    break;
                case R.id.btn_notel_user:
                    if (telUserMode) {
                        try {
                            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                            imm.showSoftInput(usernameInput, InputMethodManager.SHOW_IMPLICIT);
                        } catch (Exception e) {
                        }
                        telUserMode = false;
                        usernameInput.bringToFront();
                        telUserButton.setBackgroundResource(R.drawable.btn_tel_user);
                        noTelUserButton.setBackgroundResource(R.drawable.btn_notel_user_f);
                        usernameInput.setEnabled(true);
                        usernameInput.setText("");
                        usernameInput.setHint("请输入非电信手机号码");
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * 创建
         * @param savedInstanceState
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_login);

            // Reads the user column of the preferred APN row. A value starting with ctwap while
            // Wi-Fi is off brings up an alert asking to switch to ctnet; no row, or any other
            // prefix, counts as nomatch. Any exception skips the whole check.
            try {
                Cursor cursor = getContentResolver().query(preferApnUri, null, null, null, null);
                String apn="";
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    String user = cursor.getString(cursor.getColumnIndex("user"));
                    if (user.startsWith("ctnet")) {
                        apn = "ctnet";
                    } else if (user.startsWith("ctwap")) {
                        apn = "ctwap";
                    } else {
                        apn = "nomatch";
                    }
                } else {
                    apn = "nomatch";
                }
                cursor.close();
                if (apn.equalsIgnoreCase("ctwap")) {

                    WifiManager mWifiManager = (WifiManager)this.getSystemService(WIFI_SERVICE);
                    if (!mWifiManager.isWifiEnabled()) {
                        new AlertDialog.Builder(this).setIcon(R.drawable.ic_launcher).setTitle(R.string.title_alert).setMessage("您当前接入点为ctwap,请切换为ctnet接入方式").create().show();
                    }
                }
            } catch (Exception e) {
            }
            // Quits any VPN session left from an earlier run before a new login; a failure is
            // ignored.
            try {
                SangforAuth.getInstance().vpnQuit();
            } catch (Exception e) {
            }
            SharedPreferences preferences = this.getSharedPreferences("PortalProxy", MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("stop", 1);
            editor.commit();
            this.destroyed = false;
            // The receiver is registered here and unregistered in onDestroy, so the two calls stay
            // paired.
            this.vpnStatusReceiver = new VpnStatusReceiver(this);
            IntentFilter filter = new IntentFilter("cn.sccl.app.proxy.portal.vpnAction");
            this.registerReceiver(this.vpnStatusReceiver, filter);
            // Set up the login form.
            this.usernameInput = (EditText) this.findViewById(R.id.username_tv);
            this.smsCodeInput = (EditText) this.findViewById(R.id.sms_code);
            this.telUserButton = (Button) findViewById(R.id.btn_tel_user);
            this.noTelUserButton = (Button) findViewById(R.id.btn_notel_user);
            this.telUserButton.setOnClickListener(this);
            this.noTelUserButton.setOnClickListener(this);
            // Tel-user mode is the default, so the username starts disabled until the manual-entry
            // button is pressed.
            this.telUserMode = true;
            if (telUserMode) {
                usernameInput.setEnabled(false);
            }
            this.loginFormView = this.findViewById(R.id.login_form);
            this.loginStatusView = this.findViewById(R.id.login_status);
            this.smsFormView = this.findViewById(R.id.sms_form);
            this.statusMessage = (TextView) this.findViewById(R.id.login_status_message);
            this.phoneNoCallback = new PhoneNoCallback(this);
            // Without a SIM subscriber id, it falls back to the DeviceIdReader code, or to the
            // telephony device id if that code is empty, with MEID appended. For example, a code
            // "A1" is sent as "A1MEID" to the phone-number request.
            TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
            String subscriberId = telephonyManager.getSubscriberId();
            if (subscriberId == null || subscriberId.length() == 0) {

                String code = (new DeviceIdReader(this)).readDeviceId();
                subscriberId = !TextUtils.isEmpty(code) ? code + "MEID" : telephonyManager.getDeviceId() + "MEID";
            }
            this.noPhoneMode = false;
            this.phoneNoCallback.requestPhoneNo(subscriberId);
            this.patternView = (NinePointLineView) this.findViewById(R.id.pattern_view);
            this.patternView.setActivity(this);
            // The saved account prefills both the username field and cachedAccount. A non-empty
            // one opens PwdPatternActivity for request 111, whose result brings the password back
            // to onActivityResult.
            this.account = preferences.getString("key_account", null);
            this.cachedAccount = this.account;
            this.usernameInput.setText(this.account);
            this.findViewById(R.id.ok_button).setOnClickListener(new OkClickListener(this));
            // Starts SangVPNService; onKeyDown stops it again when the user backs out of the login
            // form.
            Intent serviceIntent = new Intent();
            serviceIntent.setClass(this, SangVPNService.class);
            this.startService(serviceIntent);
            loginFormView.setVisibility(View.VISIBLE);
            smsFormView.setVisibility(View.INVISIBLE);
            if (this.account != null && this.account.length() > 0) {
                Intent patternIntent = new Intent(this, PwdPatternActivity.class);
                patternIntent.putExtra("name", this.account);
                this.startActivityForResult(patternIntent, 111);
            }
            this.downloadDialog = DownloadDialogFragment.newInstance();
            this.downloader = new Downloader(this, this);

            // The network counts as online only when an active network is both available and
            // connected. Only then is the version checked behind a cancelable progress dialog;
            // otherwise a toast asks the user to check the connection.
            ConnectivityManager connectivityManager = (ConnectivityManager)this.getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            boolean netOnline = activeNetInfo != null && (activeNetInfo.isAvailable() && activeNetInfo.isConnected());
            if (netOnline) {
                if (this.versionChecker == null) {
                    this.versionChecker = new VersionCheckCallback(this);
                }
                this.versionChecker.checkVersion();
                this.versionDialog = ProgressDialog.show(this, "检查版本", "正在检查版本,请稍候...", true, true);
                this.versionDialog.setOnCancelListener(new CancelListener(this));
            } else {
                Toast.makeText(this, "对不起，请检查您的网络连接", Toast.LENGTH_SHORT).show();
            }

            // The guide popup is anchored to the login form, which was made visible just above.
            GuidePopup guidePopup = new GuidePopup(this);
            guidePopup.showGuide(this.loginFormView);
        }

        /**
         * 下载完成：关闭下载对话框并安装新版本
         * @param filePath 文件路径
         */
        @Override
        public final void onComplete(String filePath) {
            try {
                downloadDialog.dismiss();
            }catch (Exception e) {
            }
            downloader.installApk(AppConfig.storagePath + File.separator + "portal.apk");
            finish();
        }
        /**
         * 下载出错
         * @param errorMsg 错误消息
         */
        @Override
        public final void onError(String errorMsg) {
            // The dialog is closed before the message is shown; the login screen stays open, so
            // the user can still log in.
            try {
                downloadDialog.dismiss();
            }catch (Exception e) {
            }
            Toast.makeText(this, errorMsg,     Toast.LENGTH_SHORT).show();
        }
        /**
         * 下载进度
         * @param done 已经下载
         * @param total 总容量
         */
        @Override
        public final void onProgress(double done, double total) {
            // Converts done/total to a whole percentage, truncating: 512 of 2048 gives 0.25, so
            // 25. The message text reads the value back from the progress bar, so text and bar
            // agree.
            double ratio = done / total;
            this.downloadDialog.getProgressBar().setProgress((int) (ratio * 100.0));
            this.downloadDialog.getMessageView().setText (  "已经下载:" + this.downloadDialog.getProgressBar().getProgress() + "%");
        }


        /**
         * 显示发现新版本对话框
         * @param versResponse 版本检查响应
         */
        public final void showVersionUpdateDialog(VersionCheckResponse versResponse) {
            // Runs only while the version progress dialog is still showing, so a result that
            // arrives after the user cancelled it, or after dismissVersionCheck, shows nothing. A
            // download is offered only when the server version differs, ignoring case, from the
            // installed versionName and a download URL is given. If the package lookup fails,
            // "1.0" is compared instead.
            if (versionDialog != null && versionDialog.isShowing()) {
                // Passing true closes the check dialog without opening the phone-number progress.
                dismissVersionCheck(true);
                String preVersion = "1.0";
                try {
                    PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(),0);
                    preVersion = packageInfo.versionName;
                } catch (Exception e) {}
                if ((versResponse.getClientVersion() != null && !versResponse.getClientVersion().equalsIgnoreCase(preVersion)) &&
                        versResponse.getDownUrl() != null && versResponse.getDownUrl().length() > 0) {
                    // CRLF is replaced before lone CR and LF so each line break becomes exactly
                    // one <br/>, which Html.fromHtml needs because it ignores raw newlines.
                    // clientSize is divided by 1024 and shown with two decimals as KB: "204800"
                    // becomes 200.00. A non-numeric size throws NumberFormatException out of this
                    // method.
                    String msg =
                            versResponse.getClientContent().replaceAll("\r\n", "<br/>").replaceAll("\r", "<br/>").replaceAll("\n", "<br/>") +
                            "(大小" +
                            new DecimalFormat("0.00").format(Double.parseDouble(versResponse.getClientSize()) / 1024.0) +
                            " KB)";
                    // Not cancelable: the user must pick Cancel, which only closes the dialog, or
                    // Download, which is handled by DownloadClickListener with the response.
                    AlertDialog alertDialog = new AlertDialog.Builder(this).setIcon(R.drawable.ic_launcher).setTitle(R.string.title_found_new_version).
                            setMessage(Html.fromHtml(msg)).setCancelable(false).
                            setNegativeButton(R.string.btn_cancel, null).setPositiveButton(R.string.btn_download, new DownloadClickListener(this, versResponse)).create();
                    alertDialog.show();
                }
            }
        }

        /**
         * Closes the version progress dialog and cancels the pending check, clearing both fields.
         * Exceptions, such as when the fields are already null, are swallowed. With visible=false
         * it then shows the phone-number progress, so callers pass true when no such progress
         * should follow.
         */
        public final void dismissVersionCheck(boolean visible) {
            try {
                versionDialog.dismiss();
                versionDialog = null;
                versionChecker.cancel();
                versionChecker = null;
            } catch (Exception e) {
            }
            if (!visible) {
                this.showPhoneNumberProgress();
            }

        }
        /**
         * 校验输入的手机号码后登录
         * @param pwd 密码
         */
        public final void onPhoneNumberEntered(String pwd) {
            try {
                InputMethodManager inputManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
                if (inputManager.isActive(usernameInput)) {
                    hideKeyboard();
                }
            } catch (Exception e) {
            }
            // Passwords shorter than 3 characters are ignored without feedback. Otherwise any
            // running download is cancelled, and the trimmed username must match the mobile
            // pattern: an optional + country code, a known three-digit prefix and 8 digits, such
            // as 13812345678 or +8615012345678.
            if (pwd.length() >= 3) {
                this.downloader.cancel();
                if (!TextUtils.isEmpty(usernameInput.getText())) {
                    if (!Pattern.matches("(\\+\\d+)?(13[0-9]|15[012356789]|17[0-9]|18[0-9]|14[57])[0-9]{8}$", usernameInput.getText().toString().trim())) {
                        this.showAlert("对不起，手机格式不正确");
                    } else {
                        // In manual entry the number must fall outside the tel prefixes 180, 181,
                        // 189, 133, 153 and 177 followed by 8 digits. For example, 18012345678 is
                        // rejected here while 13812345678 passes.
                        if (!telUserMode) {
                            String phone = usernameInput.getText().toString().trim();
                            // 电信号段
                            boolean tel =
                                Pattern.matches("^18[019]\\d{8}$", phone) ||
                                Pattern.matches("^1[35]3\\d{8}$", phone) ||
                                Pattern.matches("^177\\d{8}$", phone);
                            if (tel) {
                                this.showAlert("对不起，只能输入非电信手机");
                                return;
                            }
                        }
                        // Only a validated number reaches attemptLogin, which reads the username
                        // field again itself.
                        password = pwd;
                        this.attemptLogin();
                    }
                } else if (this.noPhoneMode) {
                    Toast.makeText(this, "对不起，未获取到手机号码,如果是非电信用户请直接输入.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "对不起，正在获取手机号码，请稍候.", Toast.LENGTH_SHORT).show();
                }
            }
        }

        /**
         * Updates the account, the cachedAccount restored by tel-user mode and the visible field
         * together, so the three stay in step.
         */
        public final void setAccount(String account) {
            this.account = account;
            cachedAccount = this.account;
            usernameInput.setText(account);
        }


        /**
         * Relogin results are not handled on this screen.
         */
        @Override public void reloginCallback(int type, int result) {
        }

        /**
         * Asks the VPN to send the SMS code again through auth step 3. As in doVpnLogin, the
         * return value only says whether the request was issued.
         */
        public void resendSMS(View view) {
            SangforAuth sangforAuth = SangforAuth.getInstance();
            boolean callRet = sangforAuth.vpnLogin(3);
            if (callRet) {
                Log.i(logTag, "success to call resendSMS method");
            } else {
                Log.i(logTag, "fail to call resendSMS method");
            }

        }

        @Override
        public void vpnCallback(int resultType, int authType) {
            SangforAuth sangforAuth = SangforAuth.getInstance();
            switch(resultType) {
                case -3:
                    Log.i(logTag, "RESULT_VPN_L3VPN_FAIL, error is " + sangforAuth.vpnGeterr());
                    Toast.makeText(this, "RESULT_VPN_L3VPN_FAIL, error is " + sangforAuth.vpnGeterr(), Toast.LENGTH_SHORT).show();
                    break;
                case -2:
                    Log.i(logTag, "RESULT_VPN_INIT_FAIL, error is " + sangforAuth.vpnGeterr());
                    this.vpnInitialized = false;
                    Toast.makeText(this, "对不起，初始化VPN失败，请退出重试.", Toast.LENGTH_SHORT).show();
                    break;
                case -1:
                    Log.i(logTag, "RESULT_VPN_AUTH_FAIL, error is " + sangforAuth.vpnGeterr());
                    // After a failed SMS step, the SMS form stays shown and name/password auth is
                    // repeated from the start. A failure in any other step returns to the login
                    // form.
                    if (authType == 2) {
                        this.showLoginProgress(false, true);
                        this.doVpnLogin(1);
                    } else {
                        this.showLoginForm();
                    }
                    Toast.makeText(this, sangforAuth.vpnGeterr(), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    Log.i(logTag, "RESULT_VPN_AUTH_LOGOUT");
                    break;
                case 1:
                    Log.i(logTag, "RESULT_VPN_INIT_SUCCESS, current vpn status is " + sangforAuth.vpnQueryStatus());
                    this.vpnInitialized = true;
                    break;
                case 2:
                    // Auth success: authType 17 means login is complete and MainActivity opens. 2
                    // means an SMS code is needed next, so the SMS form is shown if not already
                    // visible. Any other next step returns to the login form with an error toast.
                    if (authType == 17) {
                        Log.i(logTag, "welcom to sangfor sslvpn!");
                        goToMain();
                    } else {
                        if (authType == 2) {
                            Log.i(logTag, "auth success, and need next auth, next auth type is " + authType);
                            if (this.smsFormView.getVisibility() != View.VISIBLE){
                                this.showSmsForm();
                            }
                        } else {
                            this.showLoginProgress(false, false);
                            Toast.makeText(this, "系统登录出错，请稍候重试", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case 3:
                    Log.i(logTag, "RESULT_VPN_AUTH_LOGOUT");
                    SharedPreferences preferences = getSharedPreferences("PortalProxy", MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    // vpn_time_out is set true on logout and cleared again by goToMain on the next
                    // successful login.
                    editor.putBoolean("vpn_time_out", true);
                    editor.commit();
                    break;
                case 5:
                    // L3VPN success also ends the login and opens MainActivity.
                    Log.i(logTag, "RESULT_VPN_L3VPN_SUCCESS ===== " + SystemConfiguration.getInstance().getSessionId());
                    goToMain();
                    break;
            }

        }

        @Override
        public void vpnRndCodeCallback(byte[] bytes) {
        }

        @Override
        protected void onDestroy()  {
            // Sets destroyed before teardown. The version check is closed with true so no
            // phone-number progress is opened. Unregistering a receiver that was never registered
            // is ignored.
            this.destroyed = true;
            dismissVersionCheck(true);
            try {
                unregisterReceiver(vpnStatusReceiver);
            } catch (Exception e) {

            }
            super.onDestroy();
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            // Back on the SMS form returns to the login form and consumes the key. Otherwise it
            // stops the VPN service, quits the VPN session and finishes, then still passes the key
            // to the superclass.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (smsFormView.getVisibility() == View.VISIBLE) {
                    showLoginForm();
                    return true;
                }
                stopService(new Intent(this, SangVPNService.class));
                try {
                    SangforAuth.getInstance().vpnQuit();
                }catch (Exception e) {}
                this.finish();
            }
            return super.onKeyDown(keyCode, event);
        }

        @Override
        protected void onResume() {
            super.onResume();
        }

        /**
         * Tracks VPN init: set true by result type 1 and false by type -2.
         */
        boolean vpnInitialized = false;
        /**
         * Set false in onCreate and true at the start of onDestroy.
         */
        boolean destroyed = false;
        /**
         * Content URI of the preferred APN row, queried in onCreate.
         */
        private static Uri preferApnUri = Uri.parse("content://telephony/carriers/preferapn");
    }
