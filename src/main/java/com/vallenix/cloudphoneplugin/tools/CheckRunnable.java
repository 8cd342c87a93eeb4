/*
 * Hands a context, data string, item binding and check-list adapter to DataBackupRecovery when
 * executed, choosing by mode whether to refresh or reload the backup history shown in that item.
 */
package com.vallenix.cloudphoneplugin.tools;

import android.content.Context;

import com.vallenix.cloudphoneplugin.databinding.ItemDataBackupBinding;

public final class CheckRunnable implements Runnable {

    // Selects which history action run() performs
    public final int mode;

    public final Context context;

    public final String data;

    public final ItemDataBackupBinding binding;

    public final CheckListAdapter adapter;

    public CheckRunnable(int mode, Context context, ItemDataBackupBinding binding, CheckListAdapter adapter, String data) {
        this.mode = mode;
        this.context = context;
        this.data = data;
        this.binding = binding;
        this.adapter = adapter;
    }

    @Override
    public void run() {
        // Only mode 0 refreshes; any other value, negative ones included, reloads.
        switch (mode) {
            case 0: {
                DataBackupRecovery.refreshHistory(context, data, binding, adapter);

                break;
            }
            default: {
                DataBackupRecovery.reloadHistory(context, data, binding, adapter);

                break;
            }
        }
    }
}
