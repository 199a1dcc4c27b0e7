/*
 * Turns a JSON string into a PassthroughPayload, choosing the subclass from its "type" field and
 * reading booleans leniently. The Gson instance is built once in the constructor and reused by
 * every parse call.
 */
package com.minonix.video.internal.live.model.passthrough;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.minonix.video.internal.model.RuntimeTypeAdapterFactory;

import java.lang.reflect.Type;

public class MessageParser {

    private Gson gson;


    public MessageParser() {
        initGson();
    }

    /**
     * 通用 解析方法
     */
    public PassthroughPayload parse(String msg) {
        // Stays null when fromJson throws, so callers get null rather than an exception for
        // malformed input.
        PassthroughPayload message = null;
        try {
            message = gson.fromJson(msg, PassthroughPayload.class);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return message;
    }

    private void initGson() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Subtype selection keys on "type"; only "ack" is registered here, and it maps to
        // AckMessage.
        RuntimeTypeAdapterFactory rtaf =
                RuntimeTypeAdapterFactory.of(PassthroughPayload.class, "type");
        rtaf.registerSubtype(AckMessage.class, "ack");

        gsonBuilder.registerTypeAdapterFactory(rtaf);

        //解析boolean, 兼容服务端将boolean 转换成String 的问题
        BooleanDeserializer booleanDeser = new BooleanDeserializer();
        // Registered for both boxed and primitive boolean so fields of either kind follow the same
        // rules.
        gsonBuilder.registerTypeAdapter(Boolean.class, booleanDeser);
        gsonBuilder.registerTypeAdapter(boolean.class, booleanDeser);

        gson = gsonBuilder.create();
    }

    public class BooleanDeserializer implements JsonDeserializer<Object> {
        @Override
        public Object deserialize(JsonElement je, Type type, JsonDeserializationContext jdc) throws JsonParseException {
            return parseBoolean(je, type, jdc);
        }

        /**
         * Compares case-insensitively: JSON true, "TRUE" and 1 give true, while false and "0" give
         * false. Any other text falls through to false, for example "yes" or 1.0, which reads as
         * "1.0". So does any non-primitive element that makes getAsJsonPrimitive throw.
         */
        public Boolean parseBoolean(JsonElement je, Type type, JsonDeserializationContext jdc) {

            try {
                JsonPrimitive primitive = je.getAsJsonPrimitive();
                String value = primitive.getAsString();

                if ("1".equalsIgnoreCase(value.toLowerCase())  || "true".equalsIgnoreCase(value.toLowerCase()) )
                    return true;

                if ("0".equalsIgnoreCase(value.toLowerCase())  || "false".equalsIgnoreCase(value.toLowerCase()) )
                    return false;

            } catch (Exception e) {
            }

            return false;

        }
    }
}
