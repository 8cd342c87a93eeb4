/*
 * Deferred recovery callback: when run, it passes the context, a name and a value string to
 * DataBackupRecovery, recovering with the device model for mode 0 and without it for any other
 * mode.
 */
package com.vallenix.cloudphoneplugin.tools;

import android.content.Context;

import app.core.ActionCallback;

public final class PathRunnable implements ActionCallback {

    // Selects which recovery run() performs
    public final int mode;

    public final Context context;

    public final String name;

    public final String value;

    /**
     * Mode is the last parameter here, whereas BackupRunnable and CheckRunnable take it first.
     */
    public PathRunnable(Context context, String name, String value, int mode) {
        this.mode = mode;
        this.context = context;
        this.name = name;
        this.value = value;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                DataBackupRecovery.dataRecoveryWithDeviceModel(context, name, value);

                break;
            }
            default: {
                DataBackupRecovery.dataRecoveryNoModel(context, name, value);

                break;
            }
        }
    }
}
