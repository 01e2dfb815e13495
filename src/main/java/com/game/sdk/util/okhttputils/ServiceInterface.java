/*
 * Holds the server root and the relative paths the SDK appends to it. BASE_URL is mutable, and
 * tests point it at a local server; every request reads it at call time.
 */
package com.game.sdk.util.okhttputils;

/**
 * 服务器地址与接口路径
 */
public class ServiceInterface {
	public static String BASE_URL = "http://sdk.gamebox.example/";

	public static final String login = "sdk/login";
	public static final String getTrumpetTl = "sdk/trumpetTl";
	public static final String postTrumpetAdd = "sdk/trumpetAdd";
	public static final String postTrumpetTct = "sdk/trumpetTct";
	public static final String postMemberGa = "sdk/memberGa";
	public static final String postMemberAgree = "sdk/memberAgree";
	public static final String postScreenTime = "sdk/screenTime";

	// 网页
	public static final String boxDownload = "page/download";
	public static final String userCenter = "page/usercenter";
	public static final String bindPhone = "page/bindphone";
}
