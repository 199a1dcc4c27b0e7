/*
 * Wraps Gson for parsing and serialising, catching and printing each parse exception instead of
 * throwing it. Most methods get a fresh Gson from createGson, which registers
 * GsonBooleanDeserializer for both Boolean and boolean; fromJson builds a plain Gson without it.
 * On failure getObject and fromJson return null, while the other list methods return an empty or
 * partly filled list.
 */
package com.minonix.aklpudding.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JsonUtil {

    public static <T> String toJsonString(T target) {
        Gson gson = createGson();
        return gson.toJson(target);
    }

    public static <T> T getObject(String jsonString, Class<T> cls) {
        T o = null;
        try {
            Gson gson = createGson();
            o = gson.fromJson(jsonString, cls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;
    }

    /**
     * Parses the array once, then converts each element separately; if one element fails the loop
     * stops and the elements converted before it are still returned, e.g. [a, bad, c] yields just
     * a.
     */
    public static <T> List<T> getObjects(String jsonString, Class<T> cls) {
        List<T> objects = new ArrayList<T>();
        try {
            Gson gson = createGson();
            JsonParser jsonParser = new JsonParser();
            JsonArray jsonArray = jsonParser.parse(jsonString).getAsJsonArray();
            for (JsonElement obj : jsonArray) {
                objects.add(gson.fromJson(obj, cls));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return objects;
    }

    public static List<?> fromJson(String jsonString, TypeToken<?> typeToken) {
        List<?> objects = null;
        try {
            Gson gson = new GsonBuilder().create();
            objects = gson.fromJson(jsonString, typeToken.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return objects;
    }

    public static List<String> getList(String jsonStringList) {
        List<String> list = new ArrayList<String>();
        try {
            Gson gson = createGson();
            // On a parse exception the empty list above is returned, but Gson itself returns null
            // for null or empty input, so callers can still get null.
            list = gson.fromJson(jsonStringList, new TypeToken<List<String>>(){}.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static List<Map<String, Object>> listKeyMap(String jsonString) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        try {
            Gson gson = createGson();
            list = gson.fromJson(jsonString, new TypeToken<List<Map<String, Object>>>(){}.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * A new builder per call, so no Gson instance is shared between calls or threads.
     */
    private static Gson createGson() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        GsonBooleanDeserializer booleanDeserializer = new GsonBooleanDeserializer();
        gsonBuilder.registerTypeAdapter(Boolean.class, booleanDeserializer);
        gsonBuilder.registerTypeAdapter(boolean.class, booleanDeserializer);

        return gsonBuilder.create();
    }
}
