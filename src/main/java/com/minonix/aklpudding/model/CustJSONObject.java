package com.minonix.aklpudding.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * JSONObject that can also be passed where a Serializable is required.
 */
public class CustJSONObject extends JSONObject implements Serializable {

	private static final long serialVersionUID = 1L;

	public CustJSONObject() {
	}

	public CustJSONObject(JSONObject jo) {
	}
}
