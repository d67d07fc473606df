package com.mitavio.sdk.utils.helper;

import com.mitavio.sdk.utils.model.Configurations;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the mediation SDK's config parser (an ad service, not rebuilt). The plain config is
 * JSON: {"events":{"ids":[1002]}}.
 */
public class ConfigurationHelper {

    /** Null when the text is not a JSON config. */
    public static Configurations parseFormServerResponse(String config) {
        try {
            JSONObject json = new JSONObject(config);
            Configurations configurations = new Configurations();
            JSONObject events = json.optJSONObject("events");
            if (events != null) {
                Configurations.Events parsed = new Configurations.Events();
                JSONArray ids = events.optJSONArray("ids");
                for (int i = 0; ids != null && i < ids.length(); i++) {
                    parsed.getIds().add(ids.getInt(i));
                }
                configurations.setEvents(parsed);
            }
            return configurations;
        } catch (JSONException e) {
            return null;
        }
    }
}
