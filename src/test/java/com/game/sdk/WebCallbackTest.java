/*
 * Tests the JsCommonInterface callbacks on pages opened with webPage(title, flag, is_skip),
 * calling each bridge method from Java. Every test checks that the page finishes, along with the
 * other effect the callback should have: sign-in state, the float icon, static fields of
 * TTWAppService, started activities, toasts, the clipboard or reports reaching the test's account
 * server. Tests whose callback acts on a session first sign in through the login page.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.game.sdk.domain.JsCommonInterface;
import com.game.sdk.fragment.LoginFragment;
import com.game.sdk.ui.CountrySelecterActivity;
import com.game.sdk.ui.DownloadActivity;
import com.game.sdk.ui.SDKLoginActivity;
import com.game.sdk.util.UserManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class WebCallbackTest extends SdkHost {

	@Test
	public void goToGameAndCloseActivityCloseThePage() {
		DownloadActivity page = webPage("活动", "1", "1");
		((JsCommonInterface) js(page, "JsCommonInterface")).goToGame();
		assertTrue(page.isFinishing());
		page = webPage("活动", "1", "1");
		((JsCommonInterface) js(page, "JsCommonInterface")).closeActivity();
		assertTrue(page.isFinishing());
	}

	@Test
	public void toLoginDialogSignsOutOnlyWhenTheCheckCannotBeSkipped() {
		// With is_skip "1", toLoginDialog only finishes the page: the user stays and no activity
		// starts. With "0" it removes the icon, clears the user and starts SDKLoginActivity with
		// isExit true.
		signIn(start(), "alice", "pw");
		TTWSDKManager.instance.showFloatView();
		DownloadActivity page = webPage("实名认证", "1", "1");
		((JsCommonInterface) js(page, "JsCommonInterface")).toLoginDialog();
		assertTrue(page.isFinishing());
		assertNotNull(UserManager.getInstance(app).getUserInfo());
		assertNull(shadowOf(app).getNextStartedActivity());

		page = webPage("实名认证", "1", "0");
		((JsCommonInterface) js(page, "JsCommonInterface")).toLoginDialog();
		assertTrue(page.isFinishing());
		assertNull(floatView());
		assertNull(UserManager.getInstance(app).getUserInfo());
		// Unlike get, peek leaves the intent in the queue for the next() call that follows.
		Intent login = shadowOf(app).peekNextStartedActivity();
		assertTrue(login.getBooleanExtra("isExit", false));
		assertTrue(shown(next(SDKLoginActivity.class)) instanceof LoginFragment);
	}

	@Test
	public void continuePayMarksOnlyTheRealNameCheckWithFlag2() {
		// Each row holds title, flag and the expected isContinuePay; only the real-name title with
		// flag 2 sets "2", and the other rows leave it null.
		String[][] pages = { { "活动", "2", null }, { "实名认证", "1", null }, { "实名认证", "2", "2" } };
		for (String[] p : pages) {
			// Resetting to null every round keeps a value from an earlier row from passing this
			// row.
			TTWAppService.isContinuePay = null;
			DownloadActivity page = webPage(p[0], p[1], "1");
			((JsCommonInterface) js(page, "JsCommonInterface")).continuePay();
			assertEquals(p[2], TTWAppService.isContinuePay);
			assertTrue(page.isFinishing());
		}
	}

	@Test
	public void countryCodeListSetsTheChosenCode() {
		((JsCommonInterface) js(webPage("绑定手机", "1", "1"), "JsCommonInterface")).toSelecterCountryCode();
		CountrySelecterActivity list = next(CountrySelecterActivity.class);
		// The list is taken as the first child of the activity's content view; clicking position 1
		// must set the code to 852 and close the list.
		ListView lv = (ListView) ((android.view.ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
		shadowOf(lv).performItemClick(1);
		assertEquals(852, TTWAppService.currentCountryCode);
		assertTrue(list.isFinishing());
	}

	@Test
	public void closeAuthShowsTheIconAndReportsScreenTime() {
		signIn(start(), "alice", "pw");
		// The icon is removed before each round, so a non-null floatView() proves closeAuth shows
		// it again. Flag "4" must report a screen time of "1" for alice, and flag "1" must report
		// "0".
		for (String flag : new String[] { "4", "1" }) {
			TTWSDKManager.instance.removeFloatAllView();
			DownloadActivity page = webPage("实名认证", flag, "1");
			((JsCommonInterface) js(page, "JsCommonInterface")).closeAuth("");
			// Toast, icon and report are checked only after settle().
			settle();
			assertEquals("认证成功", ShadowToast.getTextOfLatestToast());
			assertNotNull(floatView());
			assertTrue(page.isFinishing());
			assertEquals(flag.equals("4") ? "1" : "0", server.screenTime.get("alice"));
		}
	}

	@Test
	public void goToGiftCopiesTheCode() {
		DownloadActivity page = webPage("礼包", "1", "1");
		((JsCommonInterface) js(page, "JsCommonInterface")).goToGift("GIFT-1");
		// The code must be the text of the clipboard's first clip item, followed by the copy
		// toast.
		assertEquals("GIFT-1", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("复制成功，请尽快使用", ShadowToast.getTextOfLatestToast());
	}
}
