/*
 * Small Android helpers: a short toast, resource lookup by name, and installed-package checks. In
 * the package checks, a NameNotFoundException for a missing package becomes false or 0.
 */
package com.game.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

public class Util {

	public static void toastText(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 按名字取资源id
	 */
	public static int getResId(Context context, String name, String type) {
		// getIdentifier returns 0 when this app's package has no resource of that name and type,
		// so callers get 0 rather than an exception.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static boolean checkPackage(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 已安装应用的版本号,未安装为0
	 */
	public static int getAppVersion(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
