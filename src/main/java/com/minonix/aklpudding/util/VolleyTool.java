/*
 * Holds one Volley RequestQueue for the app, built from the application context of the first
 * Context passed to getInstance. Later calls return that same instance and ignore their argument.
 * getRequestQueue rebuilds the queue if it is ever null.
 */
package com.minonix.aklpudding.util;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Volley 网络测试缓存引擎
 *
 */
public class VolleyTool {
	private Context context;  
	private static VolleyTool instance = null;
    private RequestQueue requestQueue;

    private VolleyTool(Context context) { 
    	this.context = context;  
    	if (requestQueue == null) { 
    		requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    		} 
		}
    
	public static synchronized VolleyTool getInstance(Context context) { 
		if (instance == null) { 
			instance = new VolleyTool(context); 
			}
		return instance; 
		}  

	public RequestQueue getRequestQueue() { 
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context.getApplicationContext()); } 
	
		return requestQueue; 	}}
