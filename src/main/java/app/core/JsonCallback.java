package app.core;

import org.json.JSONObject;

public interface JsonCallback {
    void run(JSONObject json);
}
