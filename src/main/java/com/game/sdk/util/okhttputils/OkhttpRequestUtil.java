/*
 * Sends requests to BASE_URL plus a path on one shared OkHttpClient and delivers the results to a
 * TCallback on the main thread. get puts the parameters in the query string and post sends them as
 * a form; in both, null values become empty strings. The reply must be a JSON object with an int
 * code. Code 1 passes data, parsed by Gson into callback.type, to onSuccess; any other code passes
 * msg to onFaild; a transport error reaches onFaild with code -1.
 */
package com.game.sdk.util.okhttputils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.Map;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkhttpRequestUtil {
	public static final OkHttpClient client = new OkHttpClient();
	private static final Handler handler = new Handler(Looper.getMainLooper());

	public static void get(Context context, String path, Map<String, Object> params, TCallback<?> callback) {
		HttpUrl.Builder url = HttpUrl.get(ServiceInterface.BASE_URL + path).newBuilder();
		for (Map.Entry<String, Object> e : params.entrySet()) {
			url.addQueryParameter(e.getKey(), Objects.toString(e.getValue(), ""));
		}
		send(new Request.Builder().url(url.build()).build(), callback);
	}

	public static void post(Context context, String path, Map<String, Object> params, TCallback<?> callback) {
		FormBody.Builder form = new FormBody.Builder();
		for (Map.Entry<String, Object> e : params.entrySet()) {
			form.add(e.getKey(), Objects.toString(e.getValue(), ""));
		}
		send(new Request.Builder().url(ServiceInterface.BASE_URL + path).post(form.build()).build(), callback);
	}

	private static <T> void send(Request request, final TCallback<T> callback) {
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, final IOException e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onFaild(-1, e.getMessage());
					}
				});
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// Parsing runs on OkHttp's worker thread before the post, so the main thread only
				// handles the decoded object; only the JSON code is checked here, not the HTTP
				// status.
				final JsonObject json = JsonParser.parseString(response.body().string()).getAsJsonObject();
				handler.post(new Runnable() {
					@Override
					public void run() {
						int code = json.get("code").getAsInt();
						if (code == 1) {
							// The int passed as id is the response code, which is always 1 on this
							// path.
							callback.onSuccess(new Gson().<T>fromJson(json.get("data"), callback.type), code);
						} else {
							callback.onFaild(code, json.get("msg").getAsString());
						}
					}
				});
			}
		});
	}
}
