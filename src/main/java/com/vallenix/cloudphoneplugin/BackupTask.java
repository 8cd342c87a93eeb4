/*
 * Carries five loosely typed values for either of two jobs: reporting transfer progress, or
 * running a confirmed delete of selected backup entries. Each method casts the fields for its own
 * job.
 */
package com.vallenix.cloudphoneplugin;

import android.content.Context;

import app.core.ActionCallback;
import app.core.BooleanCallback;
import app.core.ProgressCallback;

import com.vallenix.cloudphoneplugin.databinding.ItemDataBackupBinding;
import com.vallenix.cloudphoneplugin.tools.CheckListAdapter;
import com.vallenix.cloudphoneplugin.tools.DataBackupRecovery;

import java.io.File;
import java.io.Serializable;
import java.util.HashSet;

// Wrappers used for backup and restore listeners
public final class BackupTask implements ProgressCallback, ActionCallback {

    public final Context context;

    public final String name;

    public final Serializable payload;

    public final Object target;

    public final Object extra;

    public BackupTask(Context ctx, String name, Serializable data, Object spinner, Object view) {
        this.context = ctx;
        this.name = name;
        this.payload = data;
        this.target = spinner;
        this.extra = view;
    }

    @Override
    public void onProgress(long read, long total) {
        // Progress use needs extra as a File, payload as a String, target as a BooleanCallback and
        // context as a PluginActivity, or these casts throw.
        File file = (File) this.extra;
        String dirPath = (String) this.payload;
        PluginActivity.onTransferProgress((PluginActivity) this.context, this.name, dirPath, (BooleanCallback) this.target, file, read, total);
    }

    @Override
    public void run() {
        // Delete use needs payload as a HashSet, target as a CheckListAdapter and extra as an
        // ItemDataBackupBinding.
        HashSet selected = (HashSet) this.payload;
        DataBackupRecovery.dataDeleteConfirmed(this.context, this.name, selected, (CheckListAdapter) this.target, (ItemDataBackupBinding) this.extra);
    }
}
