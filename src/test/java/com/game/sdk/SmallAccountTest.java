/*
 * End-to-end tests of the small account screen against the AccountServer. They cover signing in,
 * adding and renaming accounts, the hint dialog, the privacy prompt and the final login, logout,
 * the box-app link and server refusals. Each test signs in from start and drives views with
 * performClick, calling settle after every step that reaches the server. It then reads texts,
 * toasts and dialogs through Robolectric's shadows.
 */
package com.game.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.game.sdk.fragment.LoginFragment;
import com.game.sdk.fragment.SmallAccountFragment;
import com.game.sdk.ui.DownloadActivity;
import com.game.sdk.ui.SDKLoginActivity;
import com.game.sdk.ui.SmallAccountHintDialog;
import com.game.sdk.util.UserManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class SmallAccountTest extends SdkHost {

	private static View row(SDKLoginActivity login, int index) {
		// Rows are children of the list's RecyclerView, so the index counts only rows that are
		// currently laid out.
		return ((RecyclerView) login.findViewById(R.id.id_stickynavlayout_innerscrollview)).getChildAt(index);
	}

	/** Opens the add (or rename) dialog with this view and confirms the nickname. */
	private void add(View opener, String nickname) {
		opener.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.et_small_account_nickname)).setText(nickname);
		dialog.findViewById(R.id.btn_small_account_ok).performClick();
		settle();
	}

	@Test
	public void loginPageSignsInAndShowsTheUsername() {
		SDKLoginActivity login = signIn(start(), "alice", "pw");
		assertTrue(shown(login) instanceof SmallAccountFragment);
		assertEquals("alice", text(login, R.id.tv_account_username));
	}

	@Test
	public void listShowsEachAccountAndMarksTheUsedOne() {
		SDKLoginActivity login = signIn(start(), "alice", "pw");
		add(login.findViewById(R.id.tv_new_small_account), "one");
		add(login.findViewById(R.id.tv_new_small_account), "two");
		// Choosing the second row starts the privacy check; confirming it logs that account in,
		// which makes it the last used account.
		row(login, 1).performClick();
		settle();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_privacy_continue).performClick();

		// A fresh start reloads the list; the counter reads used over limit, here 2 of 10.
		login = start();
		assertEquals("选择小号(2/10)", text(login, R.id.tv_chose_account));
		assertEquals("one", text(row(login, 0), R.id.tv_small_account_name));
		// The first row's label is empty because only the last used account carries one.
		assertEquals("", text(row(login, 0), R.id.tv_small_account_enter_game));
		assertEquals("上次使用", text(row(login, 1), R.id.tv_small_account_enter_game));
	}

	@Test
	public void addAndRenameRefreshTheList() {
		SDKLoginActivity login = signIn(start(), "alice", "pw");
		// This time the image opener is used; the rename is then opened from the row's name text,
		// through the same dialog.
		add(login.findViewById(R.id.iv_new_small_account), "one");
		add(row(login, 0).findViewById(R.id.tv_small_account_name), "uno");
		// The rename succeeded, so the dialog dismissed itself and the count stays at one.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("选择小号(1/10)", text(login, R.id.tv_chose_account));
		assertEquals("uno", text(row(login, 0), R.id.tv_small_account_name));
	}

	@Test
	public void hintDialogOpensFromTextAndImageAndCloses() {
		SDKLoginActivity login = signIn(start(), "alice", "pw");
		// The count text and the problem icon must each open a new hint dialog, and OK must close
		// each one.
		for (int id : new int[] { R.id.tv_chose_account, R.id.iv_account_problem }) {
			login.findViewById(id).performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog instanceof SmallAccountHintDialog && dialog.isShowing());
			dialog.findViewById(R.id.btn_hint_ok).performClick();
			assertFalse(dialog.isShowing());
		}
	}

	@Test
	public void choosingAnAccountAsksPrivacyOnceThenLogsIn() {
		SDKLoginActivity login = signIn(start(), "alice", "pw");
		add(login.findViewById(R.id.tv_new_small_account), "one");
		// a failed privacy check after the login lets the user try again
		server.http.createContext("/sdk/memberGa", exchange -> {
			// This handler answers the privacy check with code 0, which send routes to onFaild, so
			// only a toast appears.
			byte[] body = "{\"code\":0,\"msg\":\"busy\"}".getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		row(login, 0).performClick();
		settle();
		assertEquals("busy", ShadowToast.getTextOfLatestToast());
		// With the override removed, the second attempt must lead to the privacy dialog.
		server.http.removeContext("/sdk/memberGa");
		row(login, 0).performClick();
		settle();
		Dialog privacy = ShadowDialog.getLatestDialog();
		assertEquals("用户隐私协议", text(privacy.getWindow().getDecorView(), R.id.tv_privacy_title));
		assertEquals(server.url() + "page/privacy", shadowOf((WebView) privacy.findViewById(R.id.wv_privacy_content)).getLastLoadedUrl());
		assertTrue(logins.isEmpty());

		privacy.findViewById(R.id.btn_privacy_continue).performClick();
		settle();
		// The game listener receives the small account's gid as username, not the account name
		// typed at sign-in.
		assertEquals(UserManager.getInstance(app).getUserInfo().gid, logins.get(0).username);
		assertEquals(UserManager.getInstance(app).getUserInfo().loginTime, logins.get(0).logintime);
		assertFalse(logins.get(0).sign.isEmpty() || logins.get(0).isAuthenticated);
		assertTrue(TTWAppService.isLoginSuccess);
		assertEquals(View.VISIBLE, floatView().getVisibility());
		List<Intent> services = shadowOf(app).getAllStartedServices();
		// The success notice goes out as a started service intent; only the newest intent is
		// checked.
		assertEquals("login_success", services.get(services.size() - 1).getStringExtra("login_success"));
		// With no phone on the user, a successful login opens the bind page and finishes the login
		// screen.
		assertEquals(server.url() + "page/bindphone", next(DownloadActivity.class).getIntent().getStringExtra("url"));
		assertTrue(login.isFinishing());

		// later logins go straight on; with a bound phone the page just closes
		UserManager.getInstance(app).getUserInfo().phone = "13800000000";
		// With a phone now on the stored user, the next login skips the bind page. The latest
		// dialog staying the earlier one shows the privacy prompt is not repeated.
		login = start();
		row(login, 0).performClick();
		settle();
		assertSame(privacy, ShadowDialog.getLatestDialog());
		assertEquals(2, logins.size());
		assertTrue(login.isFinishing());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void logoutTextShowsTheLoginPageAgain() {
		SDKLoginActivity login = signIn(start(), "alice", "pw");
		login.findViewById(R.id.tv_account_logout).performClick();
		settle();
		assertTrue(shown(login) instanceof LoginFragment);
	}

	@Test
	public void boxClientTextLaunchesTheBoxOrOpensTheWebSite() {
		SDKLoginActivity login = signIn(start(), "alice", "pw");
		// Without the box app installed, the link opens the web site with ACTION_VIEW; after
		// installBox it launches the box package instead.
		login.findViewById(R.id.tv_to_7723_client).performClick();
		Intent web = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " http://www.gamebox.example", web.getAction() + " " + web.getDataString());
		installBox(500);
		login.findViewById(R.id.tv_to_7723_client).performClick();
		assertEquals(BOX, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
	}

	@Test
	public void serverRefusalsShowItsMessageAndChangeNothing() {
		SDKLoginActivity login = signIn(start(), "alice", "pw");
		login.findViewById(R.id.tv_account_logout).performClick();
		settle();
		signIn(login, "alice", "wrong");
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertTrue(shown(login) instanceof LoginFragment);

		signIn(login, "alice", "pw");
		// The server refuses an empty nickname, so the dialog stays open and shows its message.
		add(login.findViewById(R.id.tv_new_small_account), "");
		assertEquals("请输入小号昵称", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.et_small_account_nickname)).setText("x");
		// Cancel discards the typed text without sending a request, so the count stays at 0 of 10.
		dialog.findViewById(R.id.btn_small_account_cancel).performClick();
		settle();
		assertFalse(dialog.isShowing());
		assertEquals("选择小号(0/10)", text(login, R.id.tv_chose_account));
		// Eleven adds against a limit of ten: the last one is refused and its dialog is left open,
		// and the count stops at 10/10.
		for (int i = 1; i <= 11; i++) {
			add(login.findViewById(R.id.tv_new_small_account), "n" + i);
		}
		assertEquals("小号数量已达上限", ShadowToast.getTextOfLatestToast());
		assertEquals("选择小号(10/10)", text(login, R.id.tv_chose_account));
		// Stopping the server makes the next request fail at the transport level, so onFaild
		// receives OkHttp's message, which includes the local address.
		server.http.stop(0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_small_account_ok).performClick();
		settle();
		assertTrue(ShadowToast.getTextOfLatestToast().contains("127.0.0.1"));
	}
}
