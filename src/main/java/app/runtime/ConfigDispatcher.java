package app.runtime;

import app.core.JsonCallback;
import app.core.StringCallback;

import com.vallenix.cloudphoneplugin.back.StoreTool;
import com.vallenix.cloudphoneplugin.tools.mAppData;
import com.vallenix.cloudphoneplugin.tools.mUrl;

import org.json.JSONObject;

/**
 * Routes a reply by kind: 3 the upload check's blacklist, 5 the top notice text, 6 the store
 * server addresses.
 */
public class ConfigDispatcher implements JsonCallback, StringCallback {
    private final int kind;

    public ConfigDispatcher(int kind) {
        this.kind = kind;
    }

    @Override
    public void run(JSONObject json) {
        switch (kind) {
            case 3:
                StoreTool.onCheckAppUpload(json);
                break;
            default:
                mUrl.onConfigResponse(json);
        }
    }

    @Override
    public void onResult(String text) {
        mAppData.setTopNotice(text);
    }
}
