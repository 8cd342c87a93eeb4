/*
 * Lets one FileTask act as the JSON, progress and cancellation callback of a transfer by passing
 * each call, together with that task, to the matching FileHelper method.
 */
package com.vallenix.cloudphoneplugin.tools;

import app.core.JsonCallback;
import transfer.CancelSignal;
import transfer.ProgressCallback;

import com.vallenix.cloudphoneplugin.entity.FileTask;

import org.json.JSONObject;

public final class FileTaskCallback implements JsonCallback, ProgressCallback, CancelSignal {

    public final FileTask task;

    public FileTaskCallback(FileTask task) {this.task = task;}

    @Override

    public void onProgress(double progress) {
        FileHelper.updateProgress(task, progress);
    }

    @Override

    public boolean isCancelled() {
        return FileHelper.isTaskClosed(task);
    }

    @Override

    public void run(JSONObject response) {
        FileHelper.handleUploadToken(task, response);
    }
}
