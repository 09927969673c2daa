package com.bridafen.ekyc_sajag.req;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * A request's fields, sent to the server as one JSON object in UTF-8.
 */
public class FormJsonData {
    private final JSONObject jsonObject = new JSONObject();

    public void add(String key, Object value) {
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public byte[] getByteArr() {
        return jsonObject.toString().getBytes(StandardCharsets.UTF_8);
    }
}
