/*
 * Typed result callback that keeps the Type explicitly, so Gson can build T at runtime despite
 * erasure; the context argument is accepted but not stored.
 */
package com.game.sdk.util.okhttputils;

import android.content.Context;

import java.lang.reflect.Type;

/**
 * 请求回调,在主线程执行。code为1时onSuccess(data),否则onFaild(code, msg),网络错误code为-1
 */
public abstract class TCallback<T> {
	public Type type;

	public TCallback(Context context, Type type) {
		this.type = type;
	}

	public abstract void onFaild(int code, String errorMsg);

	public abstract void onSuccess(T response, int id);
}
