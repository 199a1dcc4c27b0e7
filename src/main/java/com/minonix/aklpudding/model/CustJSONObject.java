package com.minonix.aklpudding.model;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSONObject that can also be passed where a Serializable is required; JSONObject itself is not
 * Serializable, so its content travels as its JSON text.
 */
public class CustJSONObject extends JSONObject implements Serializable {

	private static final long serialVersionUID = 1L;

	public CustJSONObject() {
	}

	public CustJSONObject(JSONObject jo) throws JSONException {
		super(jo.toString());
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		out.writeObject(toString());
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		try {
			JSONObject jo = new JSONObject((String) in.readObject());
			Iterator<String> keys = jo.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				put(key, jo.get(key));
			}
		} catch (JSONException e) {
			throw new InvalidObjectException(e.getMessage());
		}
	}
}
