/*
 * Wraps one Volley request queue so callers can send JSON requests and get the result through the
 * `InterCallBack` interface. The three request methods build a request (a GET with no body, a POST
 * with a JSON body, or a POST with form fields through `NormalPostRequest`), give it the same
 * retry policy and tag it with `mContext`. They then add it to `mRequestQueue`. Volley parses each
 * reply and routes it to `OnSuccess` or `OnError`. Because every request carries the same tag,
 * `ClearAll` can cancel all pending work in one call.
 */
package com.drarimex.HttpClientClass;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpQMClient {
	Context mContext=null;
	RequestQueue mRequestQueue=null;
	public HttpQMClient(Context mContext){
		this.mContext = mContext;
		// Each instance builds its own queue, so `ClearAll` on one client does not touch requests
		// sent through another client.
		mRequestQueue = Volley.newRequestQueue(mContext);
	}
	
	/**
	 * Cancels the queued requests: each request is tagged with mContext. The queue itself stays usable.
	 */
	public void ClearAll(){
		if(mRequestQueue!=null)mRequestQueue.cancelAll(mContext);
	}
	
	/**
	 * Sends a GET with no body. times is the first attempt's timeout in milliseconds.
	 */
	public void requestJsonData(String strUrl,final InterCallBack call, int times){
		// A null body makes `JsonObjectRequest` send the GET with no content.
		JSONObject jsonAlldata=null;
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, strUrl, jsonAlldata,
		        new Response.Listener<JSONObject>() {
		            @Override
		            public void onResponse(JSONObject response) {
		            	call.OnSuccess(response);
		            }
		        }, new Response.ErrorListener() {
		            @Override
		            public void onErrorResponse(VolleyError error) {
		            	 // Only the error's message text reaches the caller; the HTTP status and
		            	 // the error subtype are dropped.
		            	 call.OnError(error.getMessage());
		            }
		        });
		//设置连接超时等
		RetryPolicy netCfg=new DefaultRetryPolicy(times, 1, 1.0f);
		// Allows one retry, and a backoff of 1.0 doubles the timeout for it. For example, times
		// 10000 gives 10 s for the first try, then 20 s.
		request.setRetryPolicy(netCfg);
		request.setTag(mContext);
		mRequestQueue.add(request);
	}
	/**
	 * Sends `jsondata` serialized as the JSON request body. It uses the same timeout and single
	 * retry as the GET.
	 */
	public void requestJsonData1(String strUrl,JSONObject jsondata,final InterCallBack call, int times){
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, strUrl, jsondata,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						call.OnSuccess(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						call.OnError(error.getMessage());
					}
				});
		//设置连接超时等
		RetryPolicy netCfg=new DefaultRetryPolicy(times, 1, 1.0f);
		request.setRetryPolicy(netCfg);
		request.setTag(mContext);
		mRequestQueue.add(request);
	}
	
	/**
	 * Unlike the other two methods, this one takes `times` before the callback. The map is sent as
	 * form fields through `NormalPostRequest`.
	 */
	public void requestJsonDataParam(String strUrl,Map<String, String> params, int times,final InterCallBack call){
		Request<JSONObject> request = new NormalPostRequest(strUrl,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						call.OnSuccess(response);
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				call.OnError(error.getMessage());
			}
		}, params);
		//设置连接超时等
		RetryPolicy netCfg=new DefaultRetryPolicy(times, 1, 1.0f);
		request.setRetryPolicy(netCfg);
		request.setTag(mContext);
		mRequestQueue.add(request);
	}
	
	/**
	 * `OnSuccess` receives the parsed response object. `OnError` receives only a message string,
	 * which may be the only clue the caller gets about the failure.
	 */
	public interface InterCallBack{
		public void OnSuccess(JSONObject jobject);
		public void OnError(String strMsg);
	}
	
	/**
	 * Volley's base `Request` encodes whatever `getParams` returns into a form-encoded POST body.
	 * This subclass only has to supply the map and turn the reply bytes into a `JSONObject`.
	 */
	private class NormalPostRequest extends Request<JSONObject> {

		private Map<String, String> mMap;
		private Response.Listener<JSONObject> mListener;

		public NormalPostRequest(String url, Response.Listener<JSONObject> listener,
				Response.ErrorListener errorListener, Map<String, String> map) {
			super(Method.POST, url, errorListener);
			mListener = listener;
			mMap = map;
		}

		@Override
		protected Map<String, String> getParams() throws AuthFailureError {
			// A null or empty map makes the base class send the POST with no body.
			return mMap;
		}

		@Override
		protected Response<JSONObject> parseNetworkResponse(
				NetworkResponse response) {
			try {
				// Decodes the bytes using the charset from the `Content-Type` header, or Volley's
				// default when the header names none.
				String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

				// Cache headers from the response let Volley cache it as the server allows. A body
				// that is not a JSON object throws `JSONException` and becomes a `ParseError`,
				// which reaches `OnError`.
				return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
			} catch (UnsupportedEncodingException e) {
				return Response.error(new ParseError(e));
			} catch (JSONException je) {
				return Response.error(new ParseError(je));
			}
		}

		@Override
		protected void deliverResponse(JSONObject response) {
			mListener.onResponse(response);
		}
	}
}
