/*
 * Checks the authorised login through BzLoginSDKManager. authLogin must start an activity whose
 * data URI and extras carry the game id, package name and signature. A broadcast carrying an
 * openid must then reach the listener. After onBzLoginDestroy a second broadcast must not reach
 * it, which shows the receiver has been unregistered.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.game.sdk.bzlogin.BzLoginSDKManager;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BzLoginTest extends SdkHost {

	@Test
	public void boxAppAnswerReachesTheListenerUntilDestroyed() {
		List<String> openids = new ArrayList<>();
		BzLoginSDKManager manager = BzLoginSDKManager.getInstance(game);
		manager.authLogin("1001", "com.example.game", "sig", callBack -> openids.add(callBack.openid));
		Intent ask = shadowOf(app).getNextStartedActivity();
		assertEquals("native://bzsdk/authLogin", ask.getDataString());
		assertEquals("1001|com.example.game|sig", ask.getStringExtra("game_id") + "|" + ask.getStringExtra("package_name") + "|" + ask.getStringExtra("package_sign"));

		// the box app's part
		app.sendBroadcast(new Intent("com.bzsdk.authLogin").putExtra("openid", "open-1"));
		// Broadcasts are delivered on the main looper, so the looper is drained before the
		// listener's list is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Collections.singletonList("open-1"), openids);

		manager.onBzLoginDestroy();
		app.sendBroadcast(new Intent("com.bzsdk.authLogin").putExtra("openid", "open-2"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Collections.singletonList("open-1"), openids);
	}
}
