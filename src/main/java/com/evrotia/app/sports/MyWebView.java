package com.evrotia.app.sports;

import android.content.Context;
import android.webkit.WebView;

/**
 * 页面容器：打开 JavaScript，并把 WebApi 以 "WebApi" 为名交给页面调用
 */
public class MyWebView extends WebView {

	/** 页面中调用本地方法所用的对象名 */
	private static final String JS_NAME = "WebApi";

	/**
	 * @param context 上下文
	 * @param webapi 页面调用的本地接口
	 * @param vid 视图编号，作为该 WebView 的 id
	 */
	public MyWebView(Context context, WebApi webapi, int vid) {
		super(context);
		setId(vid);
		getSettings().setJavaScriptEnabled(true);
		addJavascriptInterface(webapi, JS_NAME);
	}
}
