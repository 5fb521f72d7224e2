/*
 * A wrapper around one JSONObject that starts with kind, eventId and a millisecond time stamp; put
 * chains so factories can add values in one expression.
 */
package com.peldadex.sdk.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One analytics event: its kind, its event id and the values that go with it.
 */
public class BaseEntity {

    private final JSONObject json = new JSONObject();

    public BaseEntity(String kind, String eventId) {
        put("kind", kind).put("eventId", eventId).put("time", System.currentTimeMillis());
    }

    public BaseEntity put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            // JSONObject.put rejects values such as NaN or infinite doubles; that comes out as an
            // unchecked exception naming the key.
            throw new IllegalArgumentException(key, e);
        }
        return this;
    }

    public JSONObject toJson() {
        // Returns the object itself, so puts made after this call still change what is sent.
        return json;
    }
}
