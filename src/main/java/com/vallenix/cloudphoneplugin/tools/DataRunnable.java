/*
 * Carries either a backup request or a delete request to DataBackupRecovery, along with the item
 * binding, list adapter and a SuShell. Each constructor fixes the mode so that the payload's type
 * matches what run casts it to: the String constructor sets 0 and the HashSet constructor sets 1.
 * Because mode is final and never taken as an argument, a mismatched cast cannot arise from these
 * constructors.
 */
package com.vallenix.cloudphoneplugin.tools;

import android.content.Context;

import com.vallenix.cloudphoneplugin.databinding.ItemDataBackupBinding;

import java.io.Serializable;
import java.util.HashSet;

import shell.SuShell;

public final class DataRunnable implements Runnable {

    // 0: payload is a String for a backup, 1: payload is a HashSet of files to delete
    public final int mode;

    public final String name;

    /**
     * Declared as Serializable so it can hold either a String or a HashSet; run casts it back
     * according to mode.
     */
    public final Serializable payload;

    public final Context context;

    public final SuShell callback;

    public final ItemDataBackupBinding binding;

    public final CheckListAdapter adapter;

    public DataRunnable(String name, String payload, Context context, ItemDataBackupBinding binding, CheckListAdapter adapter, SuShell callback) {
        this.mode = 0;
        this.name = name;
        this.payload = payload;
        this.context = context;
        this.binding = binding;
        this.adapter = adapter;
        this.callback = callback;
    }

    public DataRunnable(HashSet payload, String name, SuShell callback, Context context, ItemDataBackupBinding binding, CheckListAdapter adapter) {
        this.mode = 1;
        this.payload = payload;
        this.name = name;
        this.callback = callback;
        this.context = context;
        this.binding = binding;
        this.adapter = adapter;
    }

    @Override
    public void run() {
        // The default branch covers mode 1, the only other value either constructor sets.
        switch (this.mode) {
            case 0: {
                DataBackupRecovery.backupTask(this.name, (String) this.payload, this.context, this.binding, this.adapter, this.callback);

                break;
            }
            default: {
                DataBackupRecovery.deleteBackupFiles((HashSet) this.payload, this.name, this.callback, this.context, this.binding, this.adapter);

                break;
            }
        }
    }
}
