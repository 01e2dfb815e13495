/*
 * Second WebView bridge that gives page scripts control over the SDK: showing or hiding the
 * floating view, logging the user out, reading session details as JSON, and sending the user to
 * another client app or its download page. Manager calls go through
 * TTWSDKManager.getInstance(TTWSDKManager.mContext) and are skipped while that context is null.
 * The context field must hold the hosting Activity, because several methods finish it or start
 * activities from it.
 */
package com.game.sdk.domain;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.game.sdk.TTWAppService;
import com.game.sdk.TTWSDKManager;
import com.game.sdk.ui.DownloadActivity;
import com.game.sdk.util.UserManager;
import com.game.sdk.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsSDKInterface {

	public Activity context;
	public String title,flag;
	public WebView wv;

	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public void showFloatView() {
		// The static flag is set before the null check, so it changes even when nothing can be
		// shown.
		TTWAppService.isShowFloatView = true;
		if(TTWSDKManager.mContext != null)
			TTWSDKManager.getInstance(TTWSDKManager.mContext).showFloatView();
	}

	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public void hideFloatView() {
		TTWAppService.isShowFloatView = false;
		if(TTWSDKManager.mContext != null)
		TTWSDKManager.getInstance(TTWSDKManager.mContext).hideFloatAllView();
		// Hiding also closes the hosting Activity, while showFloatView leaves it open.
		context.finish();
	}

	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public void logoutUser() {
		if(TTWSDKManager.mContext != null) {
			// Order: finish the Activity, log out, remove the views, clear the stored user, then
			// notify the logout listener directly.
			context.finish();
			TTWSDKManager.getInstance(TTWSDKManager.mContext).logout(TTWSDKManager.onLogoutlistener);
			TTWSDKManager.getInstance(TTWSDKManager.mContext).removeFloatAllView();
			UserManager.getInstance(TTWSDKManager.mContext).setUserInfo(null);
			TTWSDKManager.onLogoutlistener.logoutEvent();
		}
	}

	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public void restartGame() {
		if(TTWSDKManager.mContext != null) {
			// Runs exactly the same steps as logoutUser.
			context.finish();
			TTWSDKManager.getInstance(TTWSDKManager.mContext).logout(TTWSDKManager.onLogoutlistener);
			TTWSDKManager.getInstance(TTWSDKManager.mContext).removeFloatAllView();
			UserManager.getInstance(TTWSDKManager.mContext).setUserInfo(null);
			TTWSDKManager.onLogoutlistener.logoutEvent();
		}
	}

	@JavascriptInterface
	@SuppressLint("JavascriptInterface")
	public String getInfo() throws JSONException {
		JSONObject json = new JSONObject();
		// isHas7723 is "1" when the checked package is installed and "0" otherwise.
		if (Util.checkPackage(context, "com.upgadata.up7723"))
			json.put("isHas7723", "1");
		else
			json.put("isHas7723", "0");		// 手机是否已安装了7723
		json.put("game_id", TTWAppService.gameid);
		json.put("sdkVersion", TTWAppService.sdkVersion);		// 给后端看的版本
		json.put("androidVersion", Build.VERSION.RELEASE);
		// Each field re-reads UserManager and uses getUserInfo directly, so the values depend on a
		// stored user; logoutUser and restartGame store null.
		json.put("uid", UserManager.getInstance(context).getUserInfo().uid);		// 用户uid
		json.put("sdk_uid", UserManager.getInstance(context).getUserInfo().appuid);		// 用户sdk_uid
		json.put("token", UserManager.getInstance(context).getUserInfo().loginToken);		// 用户token
		json.put("username", UserManager.getInstance(context).getUserInfo().username);		// 用户账号
		json.put("nickname", UserManager.getInstance(context).getUserInfo().nickname);		// 用户昵称
		json.put("gid", UserManager.getInstance(context).getUserInfo().gid);        // 用户游戏id
		json.put("avatar", UserManager.getInstance(context).getUserInfo().avatar);        // 用户头像
		json.put("mobile", UserManager.getInstance(context).getUserInfo().phone);        // 手机号
		// Returned as a string because that is the form a JavascriptInterface method hands back to
		// page script.
		return json.toString();
	}

    @JavascriptInterface
	@SuppressLint("JavascriptInterface")
    public void toDownload7723() {
    	// Opens DownloadActivity with an empty url and only the title set.
    	web("盒子下载", "");
    }
    
    @JavascriptInterface
	@SuppressLint("JavascriptInterface")
    /**
     * to7723Client:(到盒子界面). <br/>
     *
     * @param gameid
     *            游戏id
     */
    public void to7723Client(String gameid) {
        // Outcomes: if the package is missing, or its version is below
        // TTWAppService.clientVersion, a toast shows and the download page opens; gameid "0"
        // launches the app; any other id opens the detail screen when version is 410 or more, and
        // otherwise launches the app. Example: version 405, clientVersion 400, gameid "12" gives a
        // plain launch.
        if (Util.checkPackage(context, "com.upgadata.up7723")) { 	// 盒子已安装
            int version = Util.getAppVersion(context,"com.upgadata.up7723");     // 已安装盒子版本号
            if (version >= TTWAppService.clientVersion) {
                Intent intent = new Intent();
                if ("0".equals(gameid)) {
                	intent = context.getPackageManager().getLaunchIntentForPackage("com.upgadata.up7723");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    // 410 is the lowest installed version for which the detail screen is targeted
                    // by explicit component, action and category.
                    if (version >= 410) {
                        ComponentName comp = new ComponentName("com.upgadata.up7723", "com.upgadata.up7723.game.detail.DetailGameActivity");
                        intent.setComponent(comp);
                        intent.setAction("bz.7723client.game.detail");
                        intent.addCategory("detail");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("from", "SDK");
                        intent.putExtra("id", gameid);
                        context.startActivity(intent);
                        // Only this detail path finishes the Activity; the plain launches leave it
                        // open.
                        context.finish();
                    }else{
                        intent = context.getPackageManager().getLaunchIntentForPackage("com.upgadata.up7723");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
            } else {
                Util.toastText(context, "请下载安装最新版的盒子~");
                web("盒子下载", "");
            }

        } else {
            Util.toastText(context, "请下载安装最新版的盒子~");
            web("盒子下载", "");
        }
    }
	
	public void web(String name, String url) {
        Intent it = new Intent(context,DownloadActivity.class);
        it.putExtra("url", url);
        it.putExtra("title", name);
        // setFlags replaces every flag with NEW_TASK, so the download screen starts in its own
        // task.
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(it);
    }
}
