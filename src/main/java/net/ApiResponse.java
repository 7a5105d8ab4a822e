/*
 * Parses a JSON reply of the form {code, msg, data} in the constructor and reads the data member
 * with the shared Gson as the given class.
 */
package net;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import util.GsonProvider;

/**
 * A JSON reply {code, msg, data} with its data read as the given class.
 */
public class ApiResponse<T> {
    private int code;
    private String msg;
    private T data;

    public ApiResponse(String json, Class<T> dataClass) {
        JsonObject object = JsonParser.parseString(json).getAsJsonObject();
        // A missing code reads as 0, so {"msg":"x"} gives code 0 and data null; input whose top
        // level is not an object throws.
        code = object.has("code") ? object.get("code").getAsInt() : 0;
        msg = object.has("msg") && !object.get("msg").isJsonNull() ? object.get("msg").getAsString() : null;
        JsonElement element = object.get("data");
        // Both an absent data key and an explicit JSON null give null data.
        data = element == null || element.isJsonNull() ? null : GsonProvider.getGson().fromJson(element, dataClass);
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
