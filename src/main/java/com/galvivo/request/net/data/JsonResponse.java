package com.galvivo.request.net.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;

import util.GsonProvider;

/**
 * A JSON reply {code, msg, data, ...} kept as text; data is parsed on demand.
 */
public class JsonResponse {
    private int code = -1;
    private String msg;
    private String data;
    private transient String body;

    public JsonResponse(String json) {
        body = json;
        try {
            JsonObject object = JsonParser.parseString(json).getAsJsonObject();
            if (object.has("code")) code = object.get("code").getAsInt();
            if (object.has("msg") && !object.get("msg").isJsonNull()) msg = object.get("msg").getAsString();
            JsonElement element = object.get("data");
            if (element != null && !element.isJsonNull()) {
                data = element.isJsonPrimitive() ? element.getAsString() : element.toString();
            }
        } catch (Exception e) {
            code = -1;
        }
    }

    public boolean isSuccess() {
        return code == 200;
    }

    public int getCode() {
        return code;
    }

    /** The data member as text (JSON text when it is an object or array). */
    public String getData() {
        return data;
    }

    /** Reads the data member (fromData) or the whole reply as the given type. */
    public <T> T parse(Type type, boolean fromData) {
        String json = fromData ? data : body;
        return json == null ? null : GsonProvider.getGson().fromJson(json, type);
    }

    public <T> T parse(Class<T> clazz, boolean fromData) {
        return parse((Type) clazz, fromData);
    }
}
