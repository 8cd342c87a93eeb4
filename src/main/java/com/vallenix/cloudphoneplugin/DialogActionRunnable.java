/*
 * Deferred call carrying two payloads, first and second, whose types depend on kind. Kind 0 gives
 * a LoadActivity an update-alert binding and the downloaded File. Kind 1 gives a PluginActivity a
 * memory-monitor binding and its AlertDialog. Any other kind passes a LoadingDialog and a result
 * HashMap.
 */
package com.vallenix.cloudphoneplugin;

import android.app.Activity;
import android.app.AlertDialog;

import com.vallenix.cloudphoneplugin.databinding.ItemMemoryMonitorAlertBinding;
import com.vallenix.cloudphoneplugin.databinding.ItemUpdateAlertBinding;

import java.io.File;
import java.util.HashMap;

import app.core.LoadingDialog;

public final class DialogActionRunnable implements Runnable {
    public final int kind;
    public final Activity activity;
    public final Object first;
    public final Object second;

    public DialogActionRunnable(Activity activity, Object first, Object second, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (kind) {
            default:
                // Raw HashMap cast, so the key and value types are not checked here and are left
                // to showResultMap.
                HashMap map = (HashMap) second;
                PluginActivity.showResultMap(((PluginActivity) activity), (LoadingDialog) first, map);
                return;
            case 0:
                File tmpFile = (File) second;
                LoadActivity.handleInstallDownloadedApk(((LoadActivity) activity), (ItemUpdateAlertBinding) first, tmpFile);
                return;
            case 1:
                ItemMemoryMonitorAlertBinding binding = (ItemMemoryMonitorAlertBinding) first;
                AlertDialog dialog = (AlertDialog) second;
                PluginActivity.updateMemoryMonitorDialog(((PluginActivity) activity), binding, dialog);
                return;
        }
    }
}
