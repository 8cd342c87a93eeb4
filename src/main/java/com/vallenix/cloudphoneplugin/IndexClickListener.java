/*
 * Forwards a click to one of three handlers chosen by index, casting the stored object to the type
 * that handler needs.
 */
package com.vallenix.cloudphoneplugin;

import android.app.AlertDialog;
import android.view.View;

import com.vallenix.cloudphoneplugin.entity.DownloadTask;

public final class IndexClickListener implements View.OnClickListener {
    public final int index;
    public final Object routed;

    public IndexClickListener(int index, Object routed) {
        this.index = index;
        this.routed = routed;
    }

    @Override
    public final void onClick(View v) {
        // Only 0 and 1 have their own cases; any other index treats the object as an AlertDialog.
        switch (index) {
            case 0:
                StoreActivity.AppListCallbacks.onTaskClick((DownloadTask) routed, v);
                break;
            case 1:
                ((InstallHistoryActivity) routed).handleBackClick(v);
                break;
            default:
                PluginActivity.onAlertButtonClick((AlertDialog) routed, v);
        }
    }
}
