/*
 * Base class for the Robolectric tests that builds a fresh SDK environment for each test. That
 * environment is an AccountServer created with port 0 with BASE_URL pointed at it, a cleared
 * manager singleton and user, a real TTWAppService whose binder is registered so bindService
 * connects, and a plain activity used as the game. The helpers drive the SDK the way a user would
 * (start, signIn, next, webPage) and read back state: the shown fragment, texts, JavaScript
 * bridges and the floating icon. settle is the synchronisation point called after every step that
 * waits on server replies.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.game.sdk.domain.LogincallBack;
import com.game.sdk.ui.DownloadActivity;
import com.game.sdk.ui.SDKLoginActivity;
import com.game.sdk.util.UserManager;
import com.game.sdk.util.okhttputils.OkhttpRequestUtil;
import com.game.sdk.util.okhttputils.ServiceInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

import stubs.AccountServer;

/** Plays the host: the stand-in server, the bound service that Robolectric does not create, a game activity. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkHost {
	protected static final String BOX = "com.upgadata.up7723";
	protected AccountServer server;
	protected Application app;
	protected Activity game;
	protected TTWAppService service;
	/**
	 * Every login result the game listener receives through start, in the order received.
	 */
	protected final List<LogincallBack> logins = new ArrayList<>();
	protected int logouts;

	@Before
	public void startHost() throws Exception {
		server = new AccountServer(0);
		ServiceInterface.BASE_URL = server.url();
		app = RuntimeEnvironment.getApplication();
		// TTWSDKManager keeps its instance and service in static fields across tests, so the
		// singleton is cleared to force getInstance to start and bind again.
		TTWSDKManager.instance = null;
		TTWAppService.isShowFloatView = true;
		// The user also lives in a static singleton; clearing it makes SDKLoginActivity begin on
		// the login form.
		UserManager.getInstance(app).setUserInfo(null);
		service = Robolectric.setupService(TTWAppService.class);
		// Robolectric delivers a binder to bindService only if one is registered for that
		// component, so the real service's binder is wired in here.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TTWAppService.class), service.onBind(null));
		game = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void stopHost() {
		server.http.stop(0);
	}

	protected SDKLoginActivity start() {
		TTWAppService.gameid = "1001";
		TTWSDKManager.getInstance(game).showLogin(game, logins::add, () -> logouts++);
		settle();
		SDKLoginActivity login = next(SDKLoginActivity.class);
		// The second settle waits for any requests the new screen starts while it is being
		// created.
		settle();
		return login;
	}

	protected SDKLoginActivity signIn(SDKLoginActivity login, String username, String password) {
		((TextView) login.findViewById(R.id.et_login_username)).setText(username);
		((TextView) login.findViewById(R.id.et_login_password)).setText(password);
		// performClick runs the click listener synchronously; settle then waits for the login
		// request and its main-thread callback.
		login.findViewById(R.id.btn_login).performClick();
		settle();
		return login;
	}

	protected static Fragment shown(SDKLoginActivity login) {
		return login.getFragmentManager().findFragmentById(android.R.id.content);
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	protected DownloadActivity webPage(String title, String flag, String isSkip) {
		Intent intent = new Intent(app, DownloadActivity.class).putExtra("title", title).putExtra("flag", flag).putExtra("is_skip", isSkip);
		return Robolectric.buildActivity(DownloadActivity.class, intent).setup().get();
	}

	protected static WebView webView(Activity page) {
		// DownloadActivity sets the WebView as its only content view, so the WebView is the first
		// child of android.R.id.content.
		return (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** The object that the page registered under this name, as its JavaScript sees it. */
	@SuppressWarnings("unchecked")
	protected static <T> T js(Activity page, String name) {
		return (T) shadowOf(webView(page)).getJavascriptInterface(name);
	}

	/** Builds the activity started last, which must be of this type. */
	protected <T extends Activity> T next(Class<T> type) {
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected void installBox(int versionCode) {
		// Util.getAppVersion later reads this version code for the package.
		PackageInfo box = new PackageInfo();
		box.packageName = BOX;
		box.versionCode = versionCode;
		ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
		packageManager.installPackage(box);
		ComponentName main = new ComponentName(BOX, BOX + ".Main");
		packageManager.addActivityIfNotPresent(main);
		// A MAIN/LAUNCHER filter lets PackageManager produce a launch intent for the installed
		// package.
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		packageManager.addIntentFilterForActivity(main, filter);
	}

	/** The floating icon, while it is in a window. */
	protected View floatView() {
		// Scans every view the shadow window manager holds and matches FloatView by its fixed SDK
		// label; returns null once the badge has been removed.
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews()) {
			if (view instanceof TextView && "SDK".contentEquals(((TextView) view).getText())) {
				return view;
			}
		}
		return null;
	}

	/** Waits (bounded) for the SDK's requests and runs their callbacks on the main thread. */
	protected static void settle() {
		// At most 250 rounds of 20 ms, about five seconds, before the test fails.
		for (int i = 0; i < 250; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			// Both conditions must hold, because a finished call posts its callback to the looper:
			// no OkHttp call may be in flight and no message may be queued.
			if (OkhttpRequestUtil.client.dispatcher().runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("requests still running");
	}
}
