package app.core;

import com.vallenix.cloudphoneplugin.back.StoreTool;

import org.json.JSONObject;

public class DownloadCallback implements JsonCallback {
    private final String packName;
    private final BooleanCallback callback;

    public DownloadCallback(String packName, BooleanCallback callback) {
        this.packName = packName;
        this.callback = callback;
    }

    @Override
    public void run(JSONObject json) {
        StoreTool.onUploadChunkFile(packName, callback, json);
    }
}
