/*
 * Concrete Utf8StringRequest whose delegate returns the decoded body unchanged, so listeners
 * receive the raw UTF-8 text.
 */
package com.evrotia.app.sports.broadcast.util;

import com.android.volley.Response;

public class Utf8HttpRequest extends Utf8StringRequest<String>{

	public Utf8HttpRequest(int method, String url,
			Response.Listener<String> listener, Response.ErrorListener errlistener) {
		super(method, url, listener, errlistener);
	}

	@Override
	protected String parseNetworkResponseDelegate(String response) {
		return response;
	}
}
