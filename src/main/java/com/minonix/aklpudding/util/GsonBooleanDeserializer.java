/*
 * Gson deserializer that turns loosely typed JSON values into a Boolean. It maps JSON null to null
 * and rejects arrays and objects with a JsonParseException.
 */
package com.minonix.aklpudding.util;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;

/**
 * 服务器的布尔值可能是 true/false、数字（非 0 为 true）或字符串 "true"/"1"，统一解析为 Boolean。
 */
public class GsonBooleanDeserializer implements JsonDeserializer<Boolean> {

    @Override
    public Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        if (json == null || json.isJsonNull()) {
            return null;
        }
        if (!json.isJsonPrimitive()) {
            throw new JsonParseException("not a boolean: " + json);
        }
        JsonPrimitive primitive = json.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        if (primitive.isNumber()) {
            // getAsInt drops any fraction, so 2.7 gives true and 0.5 gives false.
            return primitive.getAsInt() != 0;
        }
        // Strings are trimmed first. So " TRUE " is true, "" is false, " 0 " falls through to
        // parseInt and is false, and "yes" ends in a JsonParseException.
        String value = primitive.getAsString().trim();
        if ("true".equalsIgnoreCase(value)) {
            return true;
        }
        if ("false".equalsIgnoreCase(value) || value.isEmpty()) {
            return false;
        }
        try {
            return Integer.parseInt(value) != 0;
        } catch (NumberFormatException e) {
            throw new JsonParseException("not a boolean: " + value);
        }
    }
}
