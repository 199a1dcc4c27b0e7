/*
 * Wraps Gson with null-serializing settings and turns failures into fixed fallbacks instead of
 * exceptions.
 */
package com.minonix.video.internal.util;

import com.google.gson.ExclusionStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONObject;

public class JsonUtils {

  private final static Gson GSON = new GsonBuilder().serializeNulls().create();

  public static <T> T fromJson(String json, Class<T> classz) {
    // Parse and type errors are swallowed, so null means either a failure or a JSON null input.
    T t = null;
    try {
      t = GSON.fromJson(json, classz);
    } catch (Exception e) {
    }
    return t;
  }

  public static String toJson2(Object o) {
    String result = null;
    try {
      result = GSON.toJson(o);
    } catch (Exception e) {
      e.printStackTrace();
      // On failure, callers get the empty object "{}" rather than null.
      result = new JSONObject().toString();
    }
    return result;
  }

  public static String toJsonExcluding(Object o, ExclusionStrategy es) {
    String ret = null;
    try {
      // A new Gson is built on each call so that the given strategy applies; nulls are still
      // written.
      ret = new GsonBuilder().serializeNulls().setExclusionStrategies(es).create().toJson(o);
    } catch (Exception e) {
      ret = new JSONObject().toString();
    }
    return ret;
  }

}
