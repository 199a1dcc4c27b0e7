// Stand-in for the app's backend (the server that holds accounts and commands the robot), which is not served.
// Small helpers for the {"result":..,"msg":..,"data":..} replies and for reading request fields.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Collection;

final class Json {

    private Json() {
    }

    static JsonObject ok(JsonElement data) {
        JsonObject rsp = new JsonObject();
        rsp.addProperty("result", 0);
        rsp.addProperty("msg", "ok");
        if (data != null) {
            rsp.add("data", data);
        }
        return rsp;
    }

    static JsonObject ok() {
        return ok(new JsonObject());
    }

    static JsonObject err(int result, String msg) {
        JsonObject rsp = new JsonObject();
        rsp.addProperty("result", result);
        rsp.addProperty("msg", msg);
        return rsp;
    }

    /**
     * First non-empty value among the given keys, as text (the request classes differ in naming:
     * "phonenum" or "phone" and so on).
     */
    static String str(JsonObject o, String... keys) {
        if (o == null) {
            return null;
        }
        for (String key : keys) {
            JsonElement e = o.get(key);
            if (e != null && !e.isJsonNull()) {
                String s = e.isJsonPrimitive() ? e.getAsString() : e.toString();
                if (s.length() > 0) {
                    return s;
                }
            }
        }
        return null;
    }

    static int num(JsonObject o, int def, String... keys) {
        String s = str(o, keys);
        if (s == null) {
            return def;
        }
        try {
            return (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return "true".equalsIgnoreCase(s) ? 1 : def;
        }
    }

    static boolean bool(JsonObject o, boolean def, String... keys) {
        String s = str(o, keys);
        if (s == null) {
            return def;
        }
        return "true".equalsIgnoreCase(s) || "1".equals(s);
    }

    /**
     * Ids sent as a JSON array, as one number, or as text "a,b,c".
     */
    static JsonArray ids(JsonObject o, String... keys) {
        JsonArray out = new JsonArray();
        if (o == null) {
            return out;
        }
        for (String key : keys) {
            JsonElement e = o.get(key);
            if (e == null || e.isJsonNull()) {
                continue;
            }
            if (e.isJsonArray()) {
                for (JsonElement i : e.getAsJsonArray()) {
                    out.add(i);
                }
            } else {
                for (String part : e.getAsString().split(",")) {
                    if (part.trim().length() > 0) {
                        out.add(new JsonPrimitive(part.trim()));
                    }
                }
            }
            return out;
        }
        return out;
    }

    static boolean contains(JsonArray ids, int id) {
        for (JsonElement e : ids) {
            if (e.isJsonPrimitive()) {
                try {
                    if ((int) Double.parseDouble(e.getAsString()) == id) {
                        return true;
                    }
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return false;
    }

    static JsonArray array(Collection<? extends JsonElement> items) {
        JsonArray out = new JsonArray();
        for (JsonElement e : items) {
            out.add(e);
        }
        return out;
    }

    static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            String key = String.valueOf(keyValues[i]);
            Object v = keyValues[i + 1];
            if (v == null) {
                continue;
            } else if (v instanceof JsonElement) {
                o.add(key, (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty(key, (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty(key, (Boolean) v);
            } else {
                o.addProperty(key, String.valueOf(v));
            }
        }
        return o;
    }
}
