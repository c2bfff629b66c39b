/*
 * Base Volley request that decodes every response body as UTF-8 and lets a subclass turn that text
 * into T. It calls the listener from inside parsing, while deliverResponse does nothing.
 */
package com.evrotia.app.sports.broadcast.util;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

public abstract class Utf8StringRequest<T> extends Request<T>{

	private Response.Listener<T> mListener;

	public Utf8StringRequest(int method, String url,Response.ErrorListener errlistener){
		super(method,url,errlistener);
	}

	public Utf8StringRequest(int method,String url,Response.Listener<T> listener,
            Response.ErrorListener errlistener){
		super(method,url,errlistener);
		mListener=listener;
		// Caching is turned off only in this constructor.
		this.setShouldCache(false);
	}

	@Override
	protected void deliverResponse(T response) {
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		Response result;
		try {
			// The charset is fixed to UTF-8 whatever the response headers say, unlike
			// StringRequest.
			String utf8String = new String(response.data, "UTF-8");  
			T resV=parseNetworkResponseDelegate(utf8String);
			mListener.onResponse(resV);
			result=Response.success(resV,HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			result=Response.error(new ParseError(e));
		}  
		return result;
	}

	/**
	 * Subclasses convert the decoded text into the result type.
	 */
	protected abstract T parseNetworkResponseDelegate(String content);
}
