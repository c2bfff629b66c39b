/*
 * Volley GET request that decodes the body as a String in the charset named by the response
 * headers and hands it to the listener on delivery.
 */
package com.evrotia.app.sports.broadcast.util;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

public class StringRequest<T> extends Request<T>{
    private final Response.Listener<T> listener;
	
	public StringRequest(String url, Response.Listener<T> listener,Response.ErrorListener errorListener){
		super(Method.GET, url, errorListener);
		this.listener=listener;
	}
	
	@Override
	protected void deliverResponse(T response) {
		listener.onResponse(response);
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		Response result;
		try {
			// Volley's parseCharset falls back to ISO-8859-1 when no charset is given, and an
			// unsupported charset name becomes a ParseError.
			String parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			result=Response.success(parsed,HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			result=Response.error(new ParseError(e));
		}  
		return result;
	}
}
