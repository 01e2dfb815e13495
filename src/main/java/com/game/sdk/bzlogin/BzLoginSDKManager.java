package com.game.sdk.bzlogin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

public class BzLoginSDKManager {
    private static Context mContext;
    private static BzLoginSDKManager instance;

    private AuthLoginBroadcastReceiver mAuthLoginReceiver;
    private static OnAuthLoginListener onLoginListener;

    /**
     * The unlocked null test keeps the common path cheap, and syncInit repeats it under the lock;
     * only the first caller's context is kept.
     */
    public static BzLoginSDKManager getInstance(Context context) {
        if (null == instance) {
            syncInit(context);
        }
        return instance;
    }

    private static synchronized void syncInit(Context context) {
        if (null == instance) {
            instance = new BzLoginSDKManager(context);
        }
    }

    private BzLoginSDKManager(Context context) {
        mContext = context;
    }

    public void authLogin(String game_id, String package_name, String package_sign,OnAuthLoginListener loginListener) {
        // Drops any receiver left from an earlier call, so at most one is registered at a time.
        onBzLoginDestroy();
        mAuthLoginReceiver = new AuthLoginBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.bzsdk.authLogin");
        mContext.getApplicationContext().registerReceiver(mAuthLoginReceiver, intentFilter);

        Intent mIntent = new Intent();
        mIntent.setData(Uri.parse("native://bzsdk/authLogin"));
        onLoginListener = loginListener;
        mIntent.putExtra("type", "authLogin");
        mIntent.putExtra("game_id", game_id);
        mIntent.putExtra("package_name", package_name);
        mIntent.putExtra("package_sign", package_sign);
        mContext.startActivity(mIntent);
    }

    public void onBzLoginDestroy() {
        try{
            // Unregistering a null or already-removed receiver throws, and the empty catch absorbs
            // it, so repeated calls are harmless.
            mContext.getApplicationContext().unregisterReceiver(mAuthLoginReceiver);
        }catch (Exception e){}
    }

    private class AuthLoginBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String openid = intent.getStringExtra("openid");
            LogincallBack callBack = new LogincallBack();
            callBack.openid = openid;
            onLoginListener.loginSuccess(callBack);
            // Unregistering after the listener call means each authLogin delivers only its first
            // broadcast.
            onBzLoginDestroy();
        }
    }

}
