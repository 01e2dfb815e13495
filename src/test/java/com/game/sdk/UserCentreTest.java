/*
 * Tests the signed-in user centre page and its two JavaScript bridges, driving the SDK through
 * SdkHost helpers and checking results through Robolectric shadows. userCentre() stores a
 * UserInfo, shows the float icon and clicks it, then returns the DownloadActivity from next();
 * most tests begin there. Bridge objects are looked up on the page by their JavaScript name and
 * called straight from Java. The tests read and set static fields of TTWAppService, such as
 * isLoginSuccess, clientVersion and isShowFloatView, so each test sets the ones it depends on
 * before acting.
 */
package com.game.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.game.sdk.domain.JsCommonInterface;
import com.game.sdk.domain.JsSDKInterface;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.ui.DownloadActivity;
import com.game.sdk.util.UserManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

public class UserCentreTest extends SdkHost {

	/** A signed-in user taps the floating icon. */
	private DownloadActivity userCentre() {
		start();
		// The user is stored after start() and before the icon is shown, so the click runs with
		// uid 7, appuid 8 and username alice, the values the getInfo test expects.
		UserInfo user = new UserInfo();
		user.uid = "7";
		user.appuid = "8";
		user.username = "alice";
		UserManager.getInstance(app).setUserInfo(user);
		TTWSDKManager.instance.showFloatView();
		floatView().performClick();
		return next(DownloadActivity.class);
	}

	@Test
	public void serviceStartsOnceIsBoundAndStops() {
		start();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(TTWAppService.class.getName(), started.getComponent().getClassName());
		assertSame(service, TTWSDKManager.ttwAppService);

		// Registering the started component as a running service and then clearing the started
		// list makes the second startService call testable: a null next started service shows it
		// did not start again while one was listed as running.
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = started.getComponent();
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
		shadowOf(app).clearStartedServices();
		TTWAppService.startService(app);
		assertNull(shadowOf(app).getNextStartedService());
		TTWAppService.stopService(app);
		assertEquals(started.getComponent(), shadowOf(app).getNextStoppedService().getComponent());
	}

	@Test
	public void floatViewShowsHidesAndIsRemoved() {
		// The same View comes back after hide and show, so hiding only sets it to GONE, while
		// removeFloatAllView leaves floatView() returning null.
		start();
		TTWSDKManager.instance.showFloatView();
		View icon = floatView();
		assertEquals(View.VISIBLE, icon.getVisibility());
		TTWSDKManager.instance.hideFloatAllView();
		assertEquals(View.GONE, icon.getVisibility());
		TTWSDKManager.instance.showFloatView();
		assertSame(icon, floatView());
		assertEquals(View.VISIBLE, icon.getVisibility());
		TTWSDKManager.instance.removeFloatAllView();
		assertNull(floatView());
	}

	@Test
	public void webPageLoadsItsUrlAndRegistersBothInterfaces() {
		DownloadActivity page = userCentre();
		assertEquals(server.url() + "page/usercenter", shadowOf(webView(page)).getLastLoadedUrl());
		assertEquals("个人中心", page.getTitle());
		// The SDK bridge's context is the page itself.
		assertSame(page, ((JsSDKInterface) js(page, "JsSDKInterface")).context);

		// webPage takes title, flag and is_skip in that order, as the JsCommonInterface fields
		// read back below show; this title loads page/download rather than page/usercenter.
		page = webPage("实名认证", "2", "0");
		assertEquals(server.url() + "page/download", shadowOf(webView(page)).getLastLoadedUrl());
		JsCommonInterface common = js(page, "JsCommonInterface");
		assertSame(webView(page), common.wv);
		assertEquals("实名认证 2 0", common.title + " " + common.flag + " " + common.is_skip);
		assertEquals("2", ((JsSDKInterface) js(page, "JsSDKInterface")).flag);
	}

	@Test
	public void pageHidesAndShowsTheFloatView() {
		DownloadActivity page = userCentre();
		JsSDKInterface sdk = js(page, "JsSDKInterface");
		// hideFloatView clears isShowFloatView, hides the icon and finishes the page;
		// showFloatView restores the flag and visibility.
		sdk.hideFloatView();
		assertFalse(TTWAppService.isShowFloatView);
		assertEquals(View.GONE, floatView().getVisibility());
		assertTrue(page.isFinishing());
		sdk.showFloatView();
		assertTrue(TTWAppService.isShowFloatView);
		assertEquals(View.VISIBLE, floatView().getVisibility());
	}

	@Test
	public void logoutUserAndRestartGameEndTheSessionOnce() {
		// Both calls get the same checks, each on a fresh page; isLoginSuccess and logouts are
		// reset every round so that exactly one logout is counted for each call.
		for (boolean restart : new boolean[] { false, true }) {
			DownloadActivity page = userCentre();
			TTWAppService.isLoginSuccess = true;
			logouts = 0;
			JsSDKInterface sdk = js(page, "JsSDKInterface");
			if (restart) {
				sdk.restartGame();
			} else {
				sdk.logoutUser();
			}
			assertTrue(page.isFinishing());
			assertNull(floatView());
			assertNull(UserManager.getInstance(app).getUserInfo());
			assertFalse(TTWAppService.isLoginSuccess);
			assertEquals(1, logouts);
		}
	}

	@Test
	public void getInfoDescribesUserGameAndBox() throws Exception {
		JsSDKInterface sdk = js(userCentre(), "JsSDKInterface");
		// Traced: uid and sdk_uid come from the stored user (7 and 8), game_id is 1001, sdkVersion
		// 500, and isHas7723 is "0" until installBox(500) makes it "1".
		JSONObject info = new JSONObject(sdk.getInfo());
		assertEquals("7 8 alice 1001 500 0", info.getString("uid") + " " + info.getString("sdk_uid") + " " + info.getString("username") + " "
				+ info.getString("game_id") + " " + info.getInt("sdkVersion") + " " + info.getString("isHas7723"));
		installBox(500);
		assertEquals("1", new JSONObject(sdk.getInfo()).getString("isHas7723"));
	}

	@Test
	public void boxCallsLaunchTheBoxOrSendToItsDownloadPage() {
		DownloadActivity page = userCentre();
		JsSDKInterface sdk = js(page, "JsSDKInterface");
		sdk.toDownload7723();
		assertEquals("", shadowOf(app).getNextStartedActivity().getStringExtra("url"));
		// With no box installed, an id of "0" shows a toast and opens the page titled 盒子下载; box
		// version 400 with clientVersion 401 also goes there, so an installed version below
		// clientVersion counts as missing.
		sdk.to7723Client("0");
		assertEquals("请下载安装最新版的盒子~", ShadowToast.getTextOfLatestToast());
		assertEquals("盒子下载", shadowOf(app).getNextStartedActivity().getStringExtra("title"));
		installBox(400);
		TTWAppService.clientVersion = 401;
		sdk.to7723Client("0");
		assertEquals("盒子下载", shadowOf(app).getNextStartedActivity().getStringExtra("title"));

		// With clientVersion 0 the installed box is launched at BOX + ".Main". On version 400 an
		// id of 55 still leaves the page open, while on version 410 the same id is passed as the
		// id extra and the page finishes.
		TTWAppService.clientVersion = 0;
		sdk.to7723Client("55");
		assertEquals(BOX + ".Main", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		installBox(410);
		sdk.to7723Client("0");
		assertEquals(BOX + ".Main", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertFalse(page.isFinishing());
		sdk.to7723Client("55");
		assertEquals("55", shadowOf(app).getNextStartedActivity().getStringExtra("id"));
		assertTrue(page.isFinishing());
	}
}
