/*
 * Android service that keeps SDK-wide session state in public static fields and owns one floating
 * overlay view. Callers start it with startService, which first checks the running-services list
 * and skips a second start, and stop it with stopService using the Intent saved at start. Bound
 * clients get a FloatViewBinder whose getsService returns this instance, then call
 * createFloatView, showFloatView, hideFloatView and removeView. All four act on the single
 * floatView field, so show and hide do nothing until createFloatView has run.
 */
package com.game.sdk;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.game.sdk.domain.DeviceMsg;
import com.game.sdk.domain.GamePayResult;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.floatwindow.FloatView;

import java.util.ArrayList;
import java.util.List;

public class TTWAppService extends Service {

	/**
	 * 悬浮图标
	 */
	private FloatView floatView;

	/**
	 * These fields are static, so every caller in the process shares them and they outlive any one
	 * service instance; other classes such as the JavaScript bridges read and write them directly.
	 */
	public static boolean isLoginSuccess;	// 账号登录成功
	public static String gameid;
	public static String register;
	public static String agentid ;
	public static int voucherMoney ;
	public static String voucherCode ;
	public static UserInfo userinfo;
	public static int clientVersion ;

	public static int sdkVersion = 500;	// 给后端看的版本
	public static String sdkVersion2 = "5.0.0";	// 给后端看的版本

	public static int ttb;		// 剩余天天币
	public static String ttbPwd;		// 天天币密码
	public static String ttbRecord;		// 游戏充值记录
	public static int ttbrate = 10;		// 汇率比例

	public static String notice;		// 公告
	public static boolean isDownload = false;
	public static boolean isClientPay = false;

	public static boolean isShowFloatView = true;

	public static String appid;
	public static DeviceMsg dm ;

	public static String callbackUrl ;
	public static String orderid ;

	public static String isUserMsg;
	public static String isMoreMsg;
	public static String isContinuePay ;
	public static String isHasPsd ;

	public static int currentCountryCode;	// 当前区号
	public static String currentPhone;	// 当前手机号
	public static boolean hasSimCard = false;	// 是否有手机卡
	public static String service_qq;
	public static String service_tel;
	public static ArrayList<GamePayResult.PayConfig> channels;

	@Override
	public IBinder onBind(Intent arg0) {
		// Each bind returns a new binder, but every binder resolves to this same service instance.
		return new FloatViewBinder();
	}

	/**
	 * The Intent from the last start that this class issued; stopService does nothing while it is
	 * null.
	 */
	private static Intent intent_service;

	/**
	 * 启动TtwAppService
	 * 
	 * @param ctx
	 */
	public static void startService(Context ctx) {
		// When the service is already listed as running, nothing is started and intent_service
		// keeps its old value.
		if (!isServiceRunning(ctx)) {
			intent_service = new Intent(ctx, TTWAppService.class);
			intent_service.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			ctx.startService(intent_service);
		}
	}

	/**
	 * 停止TtwAppService
	 * 
	 * @param context
	 */
	public static void stopService(Context context) {
		if (intent_service != null) {
			context.stopService(intent_service);
			// Clearing the field makes a second stopService call a no-op.
			intent_service = null;
		}
	}

	/**
	 * 悬浮窗口
	 * 
	 * @param context
	 */
	public void createFloatView(Context context) {
		// The view is built only once, so repeated calls keep the first context's view until
		// removeView clears it.
		if (floatView == null) {
			floatView = new FloatView(context);
		}
	}

	/**
	 * 移除悬浮窗口
	 */
	public void removeView() {
		// Exceptions during removal are swallowed, and floatView is nulled only when removal
		// returns normally.
		try {
			if (floatView != null) {
				floatView.removeSdkFloatView();
				floatView = null;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 显示悬浮窗口
	 */
	public void showFloatView() {
		if (floatView != null) {
			floatView.showView();
		}
	}

	/**
	 * 隐藏悬浮窗口
	 */

	public void hideFloatView() {
		if (floatView != null) {
			floatView.hideView();

		}
	}

	private boolean isAppOnForeground() {
		boolean isForeground = false;
		// Returns a list of application processes that are running on the
		// device
		ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();
		// A null process list gives false, and so does any process whose name differs from the
		// package name, even by a suffix.
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null)
			return isForeground;
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				isForeground = true;
				break;
			}
		}
		return isForeground;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// Only the reference is dropped here; removeSdkFloatView is not called.
		floatView = null;
		super.onDestroy();
	}

	/**
	 * 自定义binder类,完成各种操作
	 * 
	 */
	public class FloatViewBinder extends Binder {

		/**
		 * 获得TtwAppService
		 * 
		 * @return
		 */
		public TTWAppService getsService() {
			return TTWAppService.this;
		}

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			intent.getStringExtra("login_success");
		} catch (Exception e) {
		}
		// START_STICKY lets the system recreate the service after it is killed, and it may then
		// pass a null intent, which the try block absorbs.
		return START_STICKY;
	}

	/**
	 * Matches by class name only, and a null or empty list gives false.
	 */
	public static boolean isServiceRunning(Context ctx) {
		ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> runnings = manager.getRunningServices(Integer.MAX_VALUE);
		if (runnings == null || runnings.size() == 0) {
			return false;
		}
		for (int i = 0; i < runnings.size(); i++) {
			if (runnings.get(i).service.getClassName().equals(TTWAppService.class.getName())) {
				return true;
			}
		}
		return false;
	}
}
