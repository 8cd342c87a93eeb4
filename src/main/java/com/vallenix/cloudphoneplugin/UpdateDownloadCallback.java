/*
 * Bridges two unrelated callbacks, so the three Object fields change meaning by use. For download
 * progress they hold an update binding, a String and the temp File for a LoadActivity. For a
 * boolean check result they hold an AtomicInteger, a Thread and a LoadingDialog for a
 * PluginActivity.
 */
package com.vallenix.cloudphoneplugin;

import android.app.Activity;

import com.vallenix.cloudphoneplugin.databinding.ItemUpdateAlertBinding;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import app.core.BooleanCallback;
import app.core.LoadingDialog;
import app.core.ProgressCallback;

public final class UpdateDownloadCallback implements ProgressCallback, BooleanCallback {
    public final Activity activity;
    public final Object state;
    public final Object value;
    public final Object extra;

    public UpdateDownloadCallback(Activity activity, Object state, Object value, Object extra) {
        this.activity = activity;
        this.state = state;
        this.value = value;
        this.extra = extra;
    }

    @Override
    public void onProgress(long current, long total) {
        // An instance works only for the method that matches how its fields were filled; calling
        // the other one throws ClassCastException.
        File tmpFile = (File) extra;
        LoadActivity.handleDownloadProgress((LoadActivity) activity, (ItemUpdateAlertBinding) state, (String) value, tmpFile, current, total);
    }

    @Override
    public void run(Boolean b) {
        Thread viewThread = (Thread) value;
        AtomicInteger counter = (AtomicInteger) state;
        PluginActivity.onCheckResult((PluginActivity) activity, counter, viewThread, (LoadingDialog) extra, b);
    }
}
