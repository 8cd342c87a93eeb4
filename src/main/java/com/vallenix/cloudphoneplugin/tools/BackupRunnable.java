/*
 * Defers a backup until the callback runs, carrying the context, data string, list adapter and
 * item binding to DataBackupRecovery. The mode picks between a backup that includes the device
 * model and a plain one.
 */
package com.vallenix.cloudphoneplugin.tools;

import android.content.Context;

import app.core.ActionCallback;

import com.vallenix.cloudphoneplugin.databinding.ItemDataBackupBinding;

public final class BackupRunnable implements ActionCallback {

    // Selects which backup run() performs
    public final int mode;

    public final Context context;

    public final String data;

    public final CheckListAdapter adapter;

    public final ItemDataBackupBinding binding;

    public BackupRunnable(int mode, Context context, ItemDataBackupBinding binding, CheckListAdapter adapter, String data) {
        this.mode = mode;
        this.context = context;
        this.data = data;
        this.adapter = adapter;
        this.binding = binding;
    }

    @Override
    public void run() {
        // Mode 0 runs the device-model backup; every other value, not only 1, falls through to the
        // plain backup.
        switch (mode) {
            case 0: {
                DataBackupRecovery.dataBackupWithDeviceModel(context, data, binding, adapter);

                break;
            }
            default: {
                DataBackupRecovery.dataBackupPlain(context, data, binding, adapter);

                break;
            }
        }
    }
}
